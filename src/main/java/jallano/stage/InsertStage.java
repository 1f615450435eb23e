/*
 * Shows a screen for setting gems into the three holes of one equipment item and for wiping a
 * filled hole. The top area holds the item's effect text and the three hole slots; below it is a
 * scrollable grid of the player's gems. Focus is either on a hole (activeBody) or on a grid cell.
 * Key and pointer input move the focus, then refresh the tooltip and the middle key label. A
 * confirming alert sends a request to the server, and doEvent then shows the reply, replaces the
 * item, or rebuilds the gem list and layout.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.Arming;
import jallano.obj.ObjectSG;
import jallano.obj.Stone;
import jallano.sprite.CortegeSprite;

import util.HashList;
import util.Resources;
import util.StringUtils;

/**
 * Acts as listener for its own alerts, so every Alert created here reports back to
 * alertSoftKeyAction and alertSelect.
 */
public class InsertStage extends RectBaseStage implements AlertSoftKeyListener {
	/** 焦点是否在装备的镶嵌孔上 */
	private boolean activeBody;
	/** 已装备的物品、包裹、锻造部分的长、短宽度分,选中物品左、上偏移 */
	private int rectLeftDX = 2, rectTopDY = 3, pd = 4;
	/**
	 * Item being edited; doEvent replaces it on event 333 or on a cortege change (381), after
	 * which paragraph and layout are rebuilt from it.
	 */
	private Arming insertArming;
	// -------------------------- 左侧已装备装备信息及孔信息数据 --------------
	private Paragraph paragraph;
	/** 装备属性信息高度 ,包裹的片段高度 */
	private int infoH, rectTotalH;
	/** 包裹的格子列数,每列格子数、总行数，起始行,总包裹数 */
	private int rectRowNum, rectColumnNum, totalRowNum, startRow;
	/** 索引,当前在身上武器的索引，镶嵌孔的索引,屏幕Down点Y坐标 */
	private int selectIndex, selectBodyIndex, pointDy;
	/** 页面是否滚动 */
	private boolean isScroll;
	/** 宝石孔 */
	private String hole = " 宝石孔:";
	/** 宝石列表 */
	private HashList stoneList;
	/** 清除money */
	private int[] cleanMoney = { 500, 1000, 2000, 4000, 8000, 12000, 18000,
			25000, 40000, 60000 };

	/**
	 * 孔内宝石图标的水平偏移
	 */
	int iconPadX = 2;

	/**
	 * Zero from the two-argument constructor; when positive, requests use the 361/362 codes with
	 * this id appended, and event 381 looks the item up in this cortege's equipment.
	 */
	private int cortegeId;

	/**
	 * 镶嵌入口
	 * 
	 * @param insertArming
	 */
	public InsertStage(Stage parentStage, Arming insertArming) {
		// A cortege id of 0 selects the player's own equipment request codes.
		this(parentStage, insertArming, 0);
	}

	/**
	 * 镶嵌入口
	 * 
	 * @param insertArming
	 * @param cortegeId
	 *            武将id,大于0时镶嵌该武将的装备
	 */
	public InsertStage(Stage parentStage, Arming insertArming, int cortegeId) {
		// 标题,边缘宽度和补白
		super(parentStage, "宝石镶嵌", Stage.iconRectEdgeWidth,
				Stage.iconRectEdgeHeight, Stage.iconRectBlankW,
				Stage.iconRectBlankH);

		this.cortegeId = cortegeId;

		this.insertArming = insertArming;

		super.setRightKeyName("返回");
		super.setLayout(Graphics.TOP);

		// Order matters: initPosition reads the paragraph height and stoneList size, and
		// initFloatWindows uses the layout it computes.
		initInsertArming(this.insertArming);
		initStoneList();
		initPosition();
		initFloatWindows();

		changeKey();
	}

	/**
	 * Middle key gets a label only when the focus is on something actionable: a filled hole offers
	 * a wipe, and a grid cell holding a gem offers insertion; these are the same conditions
	 * getNoShow tests.
	 */
	private void changeKey() {
		if (activeBody) {
			if (insertArming.getXqStone() == null
					|| insertArming.getXqStone()[selectBodyIndex] == null) {
				super.setMiddleKeyName(null);
			} else {
				super.setMiddleKeyName("洗孔");
			}
		} else {
			if (selectIndex > stoneList.size() - 1) {
				super.setMiddleKeyName(null);
			} else {
				super.setMiddleKeyName("镶嵌");
			}
		}
	}

	/**
	 * Scrolls one row at a time until the focus is visible, also after a drag has moved the view
	 * away from it. With 4 columns, startRow 2 and 3 visible rows, index 20 gives 20-(2+3)*4+1 = 1 > 0, so
	 * startRow becomes 3.
	 */
	private void checkShowRect() {
		// 当前选中项起始位置
		while (selectIndex - startRow * rectColumnNum < 0) {
			startRow--;
		}

		while (selectIndex - (startRow + rectRowNum) * rectColumnNum + 1 > 0) {
			startRow++;
		}

	}

	private Stone getCurrentStone() {
		// The grid has totalRowNum * rectColumnNum cells, which can exceed the list size; cells
		// past the end are empty and give null.
		return selectIndex > stoneList.size() - 1 ? null : (Stone) stoneList
				.elementAt(selectIndex);
	}

	private String getCurrentStoneSI(Stone stone) {
		// Tooltip text: name and level, a line break, the description, another line break, then
		// the part names from insertPart.
		return new StringBuffer().append(stone.getName()).append(
				" [l]" + stone.getLevel() + "[/l]").append(StringUtils.strret)
				.append(stone.getDesc()).append(StringUtils.strret).append(
						" [c=ccb204]嵌于:[/c]").append(insertPart(stone))
				.toString();

	}

	private void initFloatWindows() {
		String str;
		int x, y;
		if (activeBody) {
			// 可编辑装备
			if (insertArming.getXqStone() == null
					|| insertArming.getXqStone()[selectBodyIndex] == null) {
				return;
			} else {
				str = getCurrentStoneSI(insertArming.getXqStone()[selectBodyIndex]);
				// Same x as the hole slot drawn by paintArmingInfo: past four character widths of
				// the label, plus one pixel, plus one slot pitch per hole.
				x = pd + StringUtils.CFW * 4 + 1 + selectBodyIndex
						* (rectEdgeWidth + rectBlankW);
				y = pd + paragraph.getItemHeight() + 1;
			}
		} else {
			if (selectIndex > stoneList.size() - 1) {
				return;
			} else {
				str = getCurrentStoneSI(getCurrentStone());
				x = rectLeftDX + (selectIndex % rectColumnNum)
						* (rectEdgeWidth + rectBlankW);
				// Offsets are relative to the solid area; the row is relative to startRow, e.g.
				// index 9 with 4 columns and startRow 1 lands one row below the first visible row.
				y = infoH
						+ rectTopDY
						+ packageInfoH
						+ (selectIndex / rectColumnNum - startRow)
						* (rectEdgeHeight + rectBlankH);
			}
		}

		super.initFloatWindows(str, x, y);
	}

	/**
	 * 初始化已装备的装备
	 * 
	 * @param arming
	 */
	private void initInsertArming(Arming arming) {
		// Wraps the effect text to the solid width minus pd on both sides.
		paragraph = new Paragraph(getSolidWidth() - pd * 2, GameInfo
				.insertArmingEffect(arming), 1, false);
	}

	private void initPosition() {
		rectLeftDX = 2;
		rectTopDY = 3;

		// Info block height is the paragraph plus the hole row (the taller of a slot and a font
		// line) plus pd.
		infoH = paragraph.getItemHeight()
				+ Math.max(rectEdgeHeight + rectBlankH, StringUtils.FH) + pd;

		rectTotalH = getSolidHeight() - infoH;

		// 显示物品包裹
		rectColumnNum = (getSolidWidth() - rectLeftDX * 2 - 3 + rectBlankW - rowNumW)
				/ (rectEdgeWidth + rectBlankW);
		// Recentres the grid by halving the leftover width; with the numbers above,
		// (176-154+2-3)/2 = 10.
		rectLeftDX = (getSolidWidth() - (rectEdgeWidth + rectBlankW)
				* rectColumnNum + rectBlankW - 3 + rowNumW) / 2;

		// Rows are computed the same way from the height below the info block, less the bag header
		// packageInfoH.
		rectRowNum = (rectTotalH - rectTopDY * 2 - packageInfoH + rectBlankH)
				/ (rectEdgeHeight + rectBlankH);
		rectTopDY = (rectTotalH - (rectEdgeHeight + rectBlankH) * rectRowNum
				+ rectBlankH - packageInfoH)
				/ 2;

		// Ceiling division: 9 gems in 4 columns need 3 rows.
		totalRowNum = stoneList.size() % rectColumnNum == 0 ? stoneList.size()
				/ rectColumnNum : stoneList.size() / rectColumnNum + 1;

		// With fewer rows than fit, totalRowNum is raised to a full page, so focus can still walk
		// every visible cell and the scroll bar is off.
		if (totalRowNum > rectRowNum) {
			isScroll = true;
		} else {
			totalRowNum = rectRowNum;
			isScroll = false;
		}
	}

	/**
	 * 初始化宝石
	 */
	private void initStoneList() {
		// Rebuilt from scratch each call, so gems used or lost after a request disappear.
		stoneList = new HashList(4, 4);
		ObjectSG obj;
		for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
			obj = (ObjectSG) GameLogic.myArmingObject.elementAt(i);
			if (obj.getType() == 6) {
				// Only objects of type 6 are kept, under their key from myArmingObject;
				// getCurrentStone later casts them to Stone.
				stoneList.add(GameLogic.myArmingObject.elementKeyAt(i), obj);
			}
		}
	}

	private String insertPart(Stone stone) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Stone.insertPartValue.length; i++) {
			// Each insertPartValue entry is a bit mask; when all its bits are set in the stone's
			// part value, the part name at the same index is added, each followed by a comma.
			if ((stone.getInsertPart() & Stone.insertPartValue[i]) == Stone.insertPartValue[i]) {
				sb.append(GameLogic.part[i]);
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * keyCode is a bit set and each direction bit is checked in turn, so one call can apply
	 * several moves. Focus runs in a ring: left from hole 0 and up from the holes go to the last
	 * grid cell, right from hole 2 and down go to cell 0, and leaving the grid at either end
	 * returns to the holes.
	 */
	private void moveFocus(int keyCode) {
		if (activeBody) {
			if ((keyCode & 4) != 0) {
				// 左移
				selectBodyIndex--;
				if (selectBodyIndex < 0) {
					activeBody = false;
					// Shows the last page, e.g. totalRowNum 5 and rectRowNum 3 give startRow 2.
					selectIndex = totalRowNum * rectColumnNum - 1;
					startRow = totalRowNum - rectRowNum;
				}
				initFloatWindows();
				changeKey();
			}
			if ((keyCode & 0x20) != 0) {
				// 右移
				selectBodyIndex++;
				if (selectBodyIndex > 2) {
					activeBody = false;
					selectIndex = 0;
					startRow = 0;
				}
				initFloatWindows();
				changeKey();
			}
			if ((keyCode & 2) != 0) {
				// 上移
				activeBody = false;
				selectIndex = totalRowNum * rectColumnNum - 1;
				startRow = totalRowNum - rectRowNum;
				initFloatWindows();
				changeKey();
			}
			if ((keyCode & 0x40) != 0) {
				// 下移
				activeBody = false;
				selectIndex = 0;
				startRow = 0;
				initFloatWindows();
				changeKey();
			}
		} else {
			if ((keyCode & 4) != 0) {
				// 左移
				if (--selectIndex < 0) {
					activeBody = true;
					selectBodyIndex = 2;
					selectIndex = 0;
					startRow = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}
			if ((keyCode & 0x20) != 0) {
				// 右移
				if (++selectIndex > totalRowNum * rectColumnNum - 1) {
					activeBody = true;
					selectBodyIndex = 0;
					selectIndex = 0;
					startRow = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}
			if ((keyCode & 2) != 0) {
				// 上移
				selectIndex -= rectColumnNum;
				if (selectIndex < 0) {
					activeBody = true;
					selectBodyIndex = 2;
					selectIndex = 0;
					startRow = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}
			if ((keyCode & 0x40) != 0) {
				// 下移
				selectIndex += rectColumnNum;
				if (selectIndex > totalRowNum * rectColumnNum - 1) {
					activeBody = true;
					selectBodyIndex = 0;
					selectIndex = 0;
					startRow = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}
		}
	}

	/**
	 * 画装备信息及镶嵌孔
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	private void paintArmingInfo(Graphics g, int x, int y) {
		g.setFont(StringUtils.font);
		paragraph.itemPaint(g, x + pd, y + pd, false);
		g.setColor(13414916);
		g.drawString(hole, x + pd, y + pd + paragraph.getItemHeight(),
				Graphics.LEFT | Graphics.TOP);
		// 画镶嵌孔
		for (int i = 0; i < 3; i++) {
			// 画孔里面
			g.setColor(3872529);
			// The fill sits one pixel inside the border drawn next, which starts at the unshifted
			// slot position.
			g.fillRect(x + pd + StringUtils.CFW * 4 + 1
					+ (rectEdgeWidth + rectBlankW) * i, y + pd
					+ paragraph.getItemHeight() + 1, rectEdgeWidth,
					rectEdgeHeight);
			// 画孔边界
			g.setColor(11505520);
			g.drawRect(x + pd + StringUtils.CFW * 4
					+ (rectEdgeWidth + rectBlankW) * i, y + pd
					+ paragraph.getItemHeight(), rectEdgeWidth - 1,
					rectEdgeHeight - 1);

			// The selection frame appears only while loadIndex mod 6 is 3, 4 or 5, so it blinks as
			// loadIndex advances.
			if (activeBody && i == selectBodyIndex && loadIndex % 6 > 2) {
				// 画选中框
				g.setColor(16776960);
				g.drawRect(x + pd + StringUtils.CFW * 4
						+ (rectEdgeWidth + rectBlankW) * i - 1, y + pd
						+ paragraph.getItemHeight() - 1, rectEdgeWidth - 1 + 2,
						rectEdgeHeight - 1 + 2);
			}

			if (insertArming.getXqStone() == null
					|| insertArming.getXqStone()[i] == null) {

			} else {
				// 画宝石图片
				int iconIndex = iconIndex(iconName, insertArming.getXqStone()[i]
						.getPic());
				if (iconIndex == -1) {
					g
							.drawImage(
									Resources.getIconImage(insertArming
											.getXqStone()[i].getPic()),
									x + pd + StringUtils.CFW * 4
											+ (rectEdgeWidth + rectBlankW) * i
											+ 1 + iconPadX, y + pd
											+ paragraph.getItemHeight() + 1,
									Graphics.LEFT | Graphics.TOP);
				} else {
					// The sheet holds 10 icons per row, each 18 by 20 scaled by zoom; index 23
					// reads column 3, row 2, at (54, 40) times zoom.
					g
							.drawRegion(
									Resources.getMapStageImage("icon/icon.hf",
											true),
									(iconIndex % 10) * 18
											* MyLayer.getZoom(),
									(iconIndex / 10) * 20
											* MyLayer.getZoom(), 18
											* MyLayer.getZoom(), 20
											* MyLayer.getZoom(), 0,
									iconPadX + x + pd + StringUtils.CFW * 4
											+ (rectEdgeWidth + rectBlankW) * i
											+ 1, y + pd
											+ paragraph.getItemHeight() + 1,
									Graphics.LEFT | Graphics.TOP);
				}

				// 画等级
				paintLevel(g, x + pd + StringUtils.CFW * 4
						+ (rectEdgeWidth + rectBlankW) * i + 1, y + pd
						+ paragraph.getItemHeight() + 1, rectEdgeHeight - 2,
						insertArming.getXqStone()[i].getLevel());

			}

		}
	}

	/**
	 * 按到身上装备
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private int pointMyArming(int x, int y) {
		// Returns the hole 0 to 2 whose slot strictly contains the point, or -1 when the point is
		// outside the hole row.
		if (y > super.getSolidY() + pd + paragraph.getItemHeight()
				&& y < super.getSolidY() + pd + paragraph.getItemHeight()
						+ rectEdgeHeight) {
			for (int i = 0; i < 3; i++) {
				if (x > pd + StringUtils.CFW * 4 + i
						* (rectEdgeWidth + rectBlankW)
						&& x < pd + StringUtils.CFW * 4 + i
								* (rectEdgeWidth + rectBlankW) + rectEdgeWidth) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 点到包裹
	 * @param x
	 * @param y
	 * @return
	 */
	private int pointPackage(int x, int y) {
		// Only visible rows are tested, and the hit box extends 2 pixels past each cell. The
		// result adds startRow, so it is an absolute index that may point to an empty cell.
		for (int i = 0; i < rectRowNum; i++) {
			for (int j = 0; j < rectColumnNum; j++) {
				if (x > rectLeftDX + j * (rectEdgeWidth + rectBlankW)
						&& x < rectLeftDX + j * (rectEdgeWidth + rectBlankW)
								+ rectEdgeWidth + 2
						&& y > getSolidY() + infoH + rectTopDY + packageInfoH
								+ i * (rectEdgeHeight + rectBlankH)
						&& y < getSolidY() + infoH + rectTopDY + packageInfoH
								+ i * (rectEdgeHeight + rectBlankH)
								+ rectEdgeHeight + 2) {
					return (startRow + i) * rectColumnNum + j;
				}
			}
		}
		return -1;
	}

	/**
	 * Each run passes the key state to moveFocus after the base stage's own handling.
	 */
	public void StageRun(int key) {
		super.StageRun(key);
		moveFocus(key);
	}

	public void alertSelect(int what, int index, Object data) {
	}

	public void alertSoftKeyAction(int what, int key, int keyCode) {
		// Alerts of kind 19 are the confirmations opened by keyPressed; the left key or keyCode 9
		// accepts them.
		if (what == 19) {
			if (key == getLeftKey() || keyCode == 9) {
				if (activeBody) {
					// 发送洗孔请求
					canvasControlListener.showAlert(new Alert("提交洗孔请求中", 1,
							this));
					// Fields are joined with "`B1!", and the hole is sent 1-based.
					if (cortegeId > 0) {
						// 武将装备洗孔
						GameLogic.getRequestListener().sendContent(
								362,
								insertArming.getId() + "`B1!"
										+ (selectBodyIndex + 1) + "`B1!"
										+ cortegeId);
					} else {
						GameLogic.getRequestListener().sendContent(
								342,
								insertArming.getId() + "`B1!"
										+ (selectBodyIndex + 1));
					}
				} else {
					// 发送镶嵌请求
					canvasControlListener.showAlert(new Alert("提交镶嵌请求中", 1,
							this));
					// Sends the item id and the id of the gem under focus, plus the cortege id for
					// a cortege's item.
					if (cortegeId > 0) {
						// 武将装备镶嵌
						GameLogic.getRequestListener().sendContent(
								361,
								insertArming.getId() + "`B1!"
										+ getCurrentStone().getId() + "`B1!"
										+ cortegeId);
					} else {
						GameLogic.getRequestListener().sendContent(
								341,
								insertArming.getId() + "`B1!"
										+ getCurrentStone().getId());
					}
				}
			}
		}
	}

	public void doEvent(int code, Object data) {
		// Replies to the four request codes carry message text, shown in a plain alert.
		if (code == 341 || code == 342 || code == 361 || code == 362) {
			canvasControlListener.showAlert(new Alert((String) data, 11, this));
		} else if (code == 333) {
			// Swaps in the updated item and recomputes the layout for its new text height; the gem
			// list is kept.
			insertArming = (Arming) data;
			initInsertArming(insertArming);
			initPosition();
		} else if (code == 381) {
			// 武将改变
			CortegeSprite tmpSprite = (CortegeSprite) GameLogic.myCortegeSpriteTable
					.get(String.valueOf(cortegeId));
			// Finds the item with the same id among the cortege's equipment; if none matches, the
			// current item is kept.
			if (tmpSprite.getArmingG() != null
					&& tmpSprite.getArmingG().length > 0) {
				// 如果当前武将装备不为空
				for (int i = 0; i < tmpSprite.getArmingG().length; i++) {
					if (tmpSprite.getArmingG()[i] != null
							&& tmpSprite.getArmingG()[i].getId() == insertArming
									.getId()) {
						insertArming = tmpSprite.getArmingG()[i];
						break;
					}
				}
			}
			// 重新初始化一下武将装备
			initInsertArming(insertArming);
			initStoneList();
			initPosition();
			initFloatWindows();
		} else {
			// 宝石镶嵌完毕和宝石洗孔完毕
			initStoneList();
			changeKey();
			initFloatWindows();
		}
	}

	/**
	 * True when nothing is under focus, by the same tests as changeKey.
	 */
	public boolean getNoShow() {
		if (activeBody) {
			return insertArming.getXqStone() == null
					|| insertArming.getXqStone()[selectBodyIndex] == null;
		} else {
			return selectIndex > stoneList.size() - 1;
		}
	}

	public void keyPressed(int keyCode, int key) {
		super.keyPressed(keyCode, key);
		if (activeBody) {
			if ((key == 8 || key == 11)) {
				// 洗孔
				if (insertArming.getXqStone() != null
						&& insertArming.getXqStone()[selectBodyIndex] != null) {
					// The price is chosen by the hole's gem level: level 1 costs 500 and level 3
					// costs 2000.
					canvasControlListener.showAlert(new Alert(
							"洗孔将摧毁已镶嵌宝石,并花费[i=3]r/y.hf[/i][n=9]"
									+ cleanMoney[insertArming
											.getXqStone()[selectBodyIndex]
											.getLevel() - 1] + "[/n]."
									+ StringUtils.strret + "确定要洗孔么？", 19, this));
				}
			}
		} else {
			if ((key == 8 || key == 11)
					&& selectIndex < stoneList.size()) {
				// 镶嵌
				if (insertArming.getXqStone() != null
						&& insertArming.getXqk() >= 3) {
					canvasControlListener.showAlert(new Alert("该装备无空余宝石孔",
							11, this));
				} else if (!getCurrentStone().canInsert(
						insertArming.getTypeId() - 1)) {
					canvasControlListener.showAlert(new Alert("该宝石无法装配在"
							+ GameLogic.part[insertArming.getTypeId() - 1]
							+ "上", 11, this));
				} else {
					canvasControlListener.showAlert(new Alert("真的要镶嵌这个宝石么？",
							19, this));
				}
			}
		}
	}

	/**
	 * The tooltip is painted last so it stays above the item info, the bag header, the grid and
	 * the scroll bar.
	 */
	public void paintSolid(Graphics g) {
		// 画装备信息
		paintArmingInfo(g, 0, 0);
		// 画 包裹信息
		super.paintMyBag(g, 8, infoH + rectTopDY + 1);
		// 画包裹
		paintRect(g, rectLeftDX,
				infoH + rectTopDY + packageInfoH, !activeBody, startRow,
				selectIndex, stoneList, rectRowNum, rectColumnNum, 1);
		// 画滚动条
		paintScroll(g, isScroll, getSolidWidth() - 3 - 3, infoH
				+ rectTopDY + packageInfoH, super.getSolidHeight()
				- (infoH + rectTopDY + packageInfoH + 6), totalRowNum,
				rectRowNum, startRow);

		paintFloatWindows(g);
	}

	/**
	 * pointDy moves against the slide, and every 10 units scroll one row. For example, pointDy 35
	 * gives row 3, clamped to the range 0 to totalRowNum - rectRowNum. The tooltip is cleared
	 * because its cell moves.
	 */
	public int pointerDragged(int x, int y, int pointer, int sliding) {
		if (isScroll) {
			super.clearFloatWindows();

			pointDy -= sliding;
			int i = pointDy / 10;
			if (i < 0) {
				pointDy = 0;
				startRow = 0;
			} else if (i > totalRowNum - rectRowNum) {
				pointDy = (totalRowNum - rectRowNum) * 10;
				startRow = totalRowNum - rectRowNum;
			} else {
				startRow = i;
			}
		}

		return -1;
	}

	/**
	 * The first tap on a hole or cell moves focus there; a second tap on the same target acts like
	 * key 8 and opens the confirmation. Taps go to the base class while a menu is open.
	 */
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int index = pointMyArming(x, y);
			if (index != -1) {
				activeBody = true;
				if (index == selectBodyIndex) {
					keyPressed(0, 8);
				} else {
					selectBodyIndex = index;
					initFloatWindows();
					changeKey();
				}
			} else {
				index = pointPackage(x, y);
				if (index != -1) {
					activeBody = false;
					if (index == selectIndex) {
						keyPressed(0, 8);
					} else {
						selectIndex = index;
						initFloatWindows();
						changeKey();
					}
				}
			}
		}

		return -1;
	}
}
