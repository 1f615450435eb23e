/*
 * Shows a companion's equipped items in a row of body slots above a scrollable grid of unequipped
 * items of type 9 from GameLogic.myArmingObject, and lets the user equip, unequip or open
 * InsertStage for gem inlay. Focus is either on a body slot (activeBody with selectBodyIndex) or
 * on a grid cell (selectIndex with startRow as the first visible row). Keys, taps and drags change
 * that focus, then initFloatWindows and changeKey refresh the tooltip and soft key names. Equip
 * and unequip first show a type 19 confirmation alert, and alertSoftKeyAction then sends the
 * request. Events 333 and 335 rebuild the list and layout.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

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

public class CortegeArmingStage extends RectBaseStage implements AlertSoftKeyListener {
	private Paragraph paragraph;
	private CortegeSprite cortegeSprite;
	private HashList armingList;

	/**
	 * True only when the list needs more rows than fit on screen, which enables dragging and the
	 * scroll bar.
	 */
	private boolean isScroll;
	private int startRow;
	/**
	 * Rows in the grid, never fewer than rectRowNum after initPosition, so empty cells pad the
	 * last visible page.
	 */
	private int totalRowNum;

	/**
	 * These two margins are only starting values: initPosition recomputes both to centre the grid.
	 */
	private int rectLeftDX = 2;
	private int rectTopDY = 3;
	private int rectRowNum;
	private int rectColumnNum;
	private int infoH;
	/**
	 * Height left for the grid below the header.
	 */
	private int rectTotalH;
	/**
	 * Drag accumulator: every 10 units equal one scrolled row.
	 */
	private int pointDy;
	/**
	 * Absolute index over all grid cells, not only the visible ones; it can point past the list
	 * end at an empty cell.
	 */
	private int selectIndex;
	private int selectBodyIndex;	// 副将当前装备index
	private boolean activeBody;		// 选择副将身上装备

	private int pd=4;
	private String hole=" 装备：";

	public CortegeArmingStage(Stage parent, CortegeSprite cortegeSprite) {
		super(parent, "副将装备", Stage.iconRectEdgeWidth, Stage.iconRectEdgeHeight, Stage.iconRectBlankW,
				Stage.iconRectBlankH);
		this.cortegeSprite = cortegeSprite;
		super.setRightKeyName("返回");
		super.setLayout(16);
		// Order matters: initPosition reads the paragraph height from init and the list size from
		// initArmingList, and the float window and key names need both.
		init(cortegeSprite);
		initArmingList();
		initPosition();
		initFloatWindows();
		changeKey();
	}

	// 改变命令键
	private void changeKey() {
		// An occupied body slot offers unequip and inlay, an empty body slot or empty grid cell
		// clears both keys, and a filled cell offers equip and inlay.
		if (activeBody) {
			if (cortegeSprite.getArmingG() != null && cortegeSprite.getArmingG()[selectBodyIndex] != null) {
				super.setLeftKeyName("卸下");
				super.setMiddleKeyName("镶嵌宝石");
			} else {
				super.setLeftKeyName(null);
				super.setMiddleKeyName(null);
			}
		} else if (selectIndex > armingList.size() - 1) {
			super.setLeftKeyName(null);
			super.setMiddleKeyName(null);
		} else {
			super.setLeftKeyName("装备");
			super.setMiddleKeyName("镶嵌宝石");
		}
	}

	private void checkShowRect() {
		// Scrolls one row at a time while the selection is past the visible window, which a drag
		// can leave more than one row away.
		while (selectIndex - startRow * rectColumnNum < 0)
			startRow--;
		// Example with 7 columns and 3 visible rows: at startRow 0, selectIndex 21 gives 21-21+1 =
		// 1 > 0, so startRow becomes 1, then 21-28+1 < 0 stops, leaving row 3 as the bottom
		// visible row.
		while (selectIndex - (startRow + rectRowNum) * rectColumnNum + 1 > 0)
			startRow++;
	}

	private Arming getCurrentArming() {
		// Returns null for empty padding cells, so callers must check.
		if (selectIndex > armingList.size() - 1)
			return null;
		return (Arming) armingList.elementAt(selectIndex);
	}

	// 副将可装备的数量，按类型和等级决定
	private int getNum() {
		// Roletype 10 or below and level 89 or below allow 0, 1 or 2 items by level; anything else
		// allows 3. Example: roletype 5 at level 45 gives 1, and roletype 12 gives 3 at any level.
		return (cortegeSprite.getRoletype() <= 10 && cortegeSprite.getLvl() <= 89) ?
			(cortegeSprite.getLvl() > 59 ? 2 : cortegeSprite.getLvl() > 29 ? 1 : 0) : 3;
	}

	private void init(CortegeSprite cs) {
		// Builds the header markup with the small portrait, name, sort name and roletype/level,
		// wrapped to the solid width minus padding on both sides.
		StringBuffer sb = new StringBuffer();
		sb.append("[c=ccb204]");
		sb.append("[/c]").append("[i=3]"+cs.getSmallHeader()+"[/i]");
		sb.append("[c=ffff00]").append(cs.getName()).append("[/c]");
		sb.append(StringUtils.getSortName(cs.getSort()));
		sb.append(" [l]").append(cs.getRoletype()+","+cs.getLvl()+",").append("[/l]");
		paragraph=new Paragraph(getSolidWidth()-pd*2, sb.toString(),1,false);
	}

	private void initArmingList() {
		armingList = new HashList(4, 4);
		for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
			ObjectSG os = (ObjectSG) GameLogic.myArmingObject.elementAt(i);
			// Only type 9 items not already worn by anyone are listed, and each keeps its key from
			// myArmingObject.
			if (os.getType() == 9 && GameLogic.isNotOnBody(os.getId())) {
					armingList.add(GameLogic.myArmingObject.elementKeyAt(i), os);		// 列表中添加装备
			}
		}
	}

	private void initFloatWindows() {
		String info;
		int x, y;
		if (activeBody) {
			// An empty body slot gets no float window; the previous one is left as it was.
			if (cortegeSprite.getArmingG() == null || cortegeSprite.getArmingG()[selectBodyIndex] == null) 
				return;
			info = GameInfo.getCurrentCortegeArmingSimpleSI(cortegeSprite.getArmingG()[selectBodyIndex]);
			// Body slots sit right of the hole label, offset by StringUtils.CFW*4 and then one
			// slot pitch per index, on the line under the header paragraph.
			x = pd+StringUtils.CFW*4+(rectEdgeWidth + rectBlankW) * selectBodyIndex + 1;
			y = pd+paragraph.getItemHeight() + 1;
			
		} else {
			if (selectIndex > armingList.size() - 1) {
				return;
			}
			info = GameInfo.getCurrentArmingSimpleSI(getCurrentArming());
			x = rectLeftDX + (rectEdgeWidth + rectBlankW) * (selectIndex % rectColumnNum);
			// Grid cells are placed by column and by row relative to startRow, below the header
			// and the bag info line.
			y = infoH + packageInfoH 
					+ rectTopDY
					+ (rectEdgeHeight + rectBlankH) * ((selectIndex / rectColumnNum) - startRow);
		}
		super.initFloatWindows(info, x, y);
	}

	private void initPosition() {
		rectLeftDX = 2;
		rectTopDY = 3;
		infoH = paragraph.getItemHeight() + Math.max(rectEdgeHeight + rectBlankH, StringUtils.FH)+pd;
		rectTotalH = getSolidHeight() - infoH;

		// Example: solid width 176, cell 20 and gap 4, rowNumW 0: (176-4-3+4)/24 = 7 columns, then
		// rectLeftDX = (176-168+4-3)/2 = 4 centres them.
		rectColumnNum = (getSolidWidth() - rectLeftDX * 2 - 3 + rectBlankW - rowNumW)
				/ (rectEdgeWidth + rectBlankW);
		rectLeftDX = (getSolidWidth() - (rectEdgeWidth + rectBlankW) * rectColumnNum + rectBlankW
				- 3 + rowNumW) / 2;
		rectRowNum = (rectTotalH - rectTopDY * 2 - packageInfoH + rectBlankH)
				/ (rectEdgeHeight + rectBlankH);
		rectTopDY = (rectTotalH - (rectEdgeHeight + rectBlankH) * rectRowNum + rectBlankH - packageInfoH) / 2;

		// Ceiling of list size over columns: 10 items in 7 columns give 2 rows.
		totalRowNum = (armingList.size() % rectColumnNum == 0) ? armingList.size()
				/ rectColumnNum : armingList.size() / rectColumnNum + 1;
		if (totalRowNum > rectRowNum)
			isScroll = true;
		else {
			totalRowNum = rectRowNum;
			isScroll = false;
		}
	}

	/**
	 * For each j whose whole bit mask is set in the stone's insert part, appends that part name
	 * and a comma, keeping the trailing comma. The result is empty when no mask matches.
	 */
	private String insertPart(Stone s) {
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < Stone.insertPartValue.length; j++) {
			if ((s.getInsertPart() & Stone.insertPartValue[j]) == Stone.insertPartValue[j]) {
				sb.append(GameLogic.part[j]);
				sb.append(",");
			}
		}
		return sb.toString();
	}

	private void moveFocus(int keys) {
		// Focus moves through the three body slots and the grid as one loop: leaving slot 0 to the
		// left or going up lands on the last grid cell with the last page shown. Leaving slot 2 to
		// the right or going down lands on cell 0.
		if (activeBody) {
			if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
				selectBodyIndex--;
				if (selectBodyIndex < 0) {
					activeBody = false;
					selectIndex = totalRowNum * rectColumnNum - 1;
					startRow = totalRowNum - rectRowNum;
				}
				initFloatWindows();
				changeKey();
			}
			if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
				selectBodyIndex++;
				// Body navigation always spans indexes 0 to 2, whatever getNum allows.
				if (selectBodyIndex > 2) {
					activeBody = false;
					selectIndex = 0;
					startRow = 0;
				}
				initFloatWindows();
				changeKey();
			}
			if ((keys & GameCanvas.UP_PRESSED) != 0) {
				activeBody = false;
				selectIndex = totalRowNum * rectColumnNum - 1;
				startRow = totalRowNum - rectRowNum;
				initFloatWindows();
				changeKey();
			}
			if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
				activeBody = false;
				selectIndex = 0;
				startRow = 0;
				initFloatWindows();
				changeKey();
			}
			
		} else {
			if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
				selectIndex--;
				// Going left past cell 0 or up out of row 0 wraps to body slot 2, and going right
				// past the last cell or down out of the last row wraps to slot 0. Either way the
				// grid is reset to the top.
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
			if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
				selectIndex++;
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
			if ((keys & GameCanvas.UP_PRESSED) != 0) {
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
			if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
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

	private void paintArmingInfo(Graphics g, int x, int y) {
		g.setFont(StringUtils.font);
		paragraph.itemPaint(g, x + pd, y + pd, false);
		g.setColor(0xccb204);
		g.drawString(hole, x+pd, y+pd+paragraph.getItemHeight(), Graphics.TOP|Graphics.LEFT);
		// Only getNum() slots are drawn, each as a filled cell with a border.
		for (int j = 0; j < getNum(); j++) {
			g.setColor(0x3B1711);
			g.fillRect(x + pd + StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW) * j,
					y + pd + paragraph.getItemHeight(), rectEdgeWidth, rectEdgeHeight);
			g.setColor(0xAF8F70);
			g.drawRect(x + pd + StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW) * j,
					y + pd + paragraph.getItemHeight(), rectEdgeWidth-1, rectEdgeHeight-1);
			// The highlight shows when loadIndex % 6 is 3, 4 or 5, so it is visible for half of
			// every six values.
			if (activeBody && j == selectBodyIndex && loadIndex % 6 > 2) {
				g.setColor(0xFFFF00);
				g.drawRect(x + pd + StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW) * j+1 - 2,
						y + pd + paragraph.getItemHeight()+1 - 2, rectEdgeWidth-1 + 2, rectEdgeHeight-1 + 2);
			}

			if (cortegeSprite.getArmingG() != null && cortegeSprite.getArmingG()[j] != null) {
				Image image = Resources.getMapStageImage("icon/t.hf", true);
				// The background tile comes from a sheet three tiles wide with 20-pixel tiles:
				// base_id 5 gives column (4%3)=1 and row (4/3)=1, so offset (20,20) before zoom.
				int sx = ((cortegeSprite.getArmingG()[j].getBase_id() - 1) % 3) * 20;
				g.drawRegion(image, sx * MyLayer.getZoom(),
						((cortegeSprite.getArmingG()[j].getBase_id() - 1) / 3) * 20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(),
						0, x + pd + StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW) * j + 1,
						y + pd + paragraph.getItemHeight() + 1, Graphics.TOP | Graphics.LEFT);
				// With no index in iconName the icon is loaded on its own; otherwise it is cut
				// from a sheet ten icons wide of 18x20 cells, so index 23 is column 3, row 2.
				int index = iconIndex(iconName, cortegeSprite.getArmingG()[j].getPic());
				if (index == -1) {
					g.drawImage(Resources.getIconImage(cortegeSprite.getArmingG()[j].getPic()), x + pd
							+ StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW)
							* j + 1, y + pd + paragraph.getItemHeight() + 1, Graphics.TOP | Graphics.LEFT);
				} else {
					Image temp = Resources.getMapStageImage("icon/icon.hf", true);
					int x1 = (index % 10) * 18 * MyLayer.getZoom();
					int y1 = (index / 10) * 20;
					g.drawRegion(temp, x1, y1 * MyLayer.getZoom(), 18
							* MyLayer.getZoom(), 20 * MyLayer.getZoom(),
							0, x + pd + StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW) * j
									+ 1, y + pd + paragraph.getItemHeight() + 1,
							Graphics.TOP | Graphics.LEFT);
				}
				paintLevel(g, x + pd + StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW) * j + 1, y
						+ pd + paragraph.getItemHeight() + 1, rectEdgeHeight - 2,
						cortegeSprite.getArmingG()[j].getLevel());
			}
		}
	}

	private int pointMyArming(int px, int py) {
		// Hits need strict bounds, so edge pixels miss. All three slots are tested, whatever
		// getNum allows.
		if (py > super.getSolidY() + pd + paragraph.getItemHeight()
				&& py < super.getSolidY() + pd + paragraph.getItemHeight() + rectEdgeHeight) {
			for (int i = 0; i < 3; i++) {
				if (px > pd + StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW) * i
						&& px < pd + StringUtils.CFW * 4 + (rectEdgeWidth + rectBlankW)
								* i + rectEdgeWidth)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Only visible rows are tested, and startRow is added back to give an absolute index. An empty
	 * padding cell can be returned.
	 */
	private int pointPackage(int px, int py) {
		for (int i = 0; i < rectRowNum; i++) {
			for (int j = 0; j < rectColumnNum; j++) {
				if (px > rectLeftDX + (rectEdgeWidth + rectBlankW) * j
						&& px < rectLeftDX + (rectEdgeWidth + rectBlankW) * j
								+ rectEdgeWidth + 2 // 变大点 好选择
						&& py > super.getSolidY() + 
						infoH + rectTopDY + 
						packageInfoH + 
						(rectEdgeHeight + rectBlankH) * i
						&& py < super.getSolidY() + infoH + 
						rectTopDY + packageInfoH
								+ (rectEdgeHeight + rectBlankH) * i + rectEdgeHeight + 2)
					return (i + startRow) * rectColumnNum + j;
			}
		}
		return -1;
	}

	public void StageRun(int keys) {
		// Runs each tick, so held keys move the focus through moveFocus as a bit mask.
		super.StageRun(keys);
		moveFocus(keys);
	}

	public void alertSelect(int alertType, int selected, Object data) {

	}

	/* (non-Javadoc)
	 * @see game.AlertSoftKeyListener#alertSoftKeyAction(int, int, int)
	 */
	public void alertSoftKeyAction(int alertType, int key, int keyCode) {
		// Type 19 is the confirmation shown by keyPressed, and the left soft key or keyCode 9
		// confirms it. Unequip sends 398 with the companion id, the 1-based slot number and the
		// item id. Equip sends 397 with the companion id and the item id, separated by "`B1!".
		if (alertType == 19) {
			if (key == getLeftKey() || keyCode == 9) {
				if (activeBody) {
					canvasControlListener.showAlert(new Alert("提交解除装备请求中", 1, this));
					GameLogic.getRequestListener().sendContent(
							398,
							String.valueOf(cortegeSprite.getId()) + "`B1!" + (selectBodyIndex + 1)
									+ "`B1!" + cortegeSprite.getArmingG()[selectBodyIndex].getId());
				} else {
					canvasControlListener.showAlert(new Alert("提交装备请求中", 1, this));
					GameLogic.getRequestListener().sendContent(
							397,
							String.valueOf(cortegeSprite.getId()) + "`B1!"
									+ getCurrentArming().getId());
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see game.Stage#doEvent(int, java.lang.Object)
	 */
	public void doEvent(int eventID, Object data) {
		if (eventID == 341 || eventID == 342) {
			// Events 341 and 342 show their data string as a type 11 message alert.
			canvasControlListener.showAlert(new Alert((String) data, 11, this));
		} else if (eventID == 335 || eventID == 333) {
			// The list is rebuilt and the layout recomputed, so totalRowNum and isScroll follow
			// the new list size.
			initArmingList();
			initPosition();
			initFloatWindows();
			changeKey();
		}
	}

	/**
	 * True when the focused slot or cell holds nothing.
	 */
	public boolean getNoShow() {
		if (activeBody)
			return cortegeSprite.getArmingG() == null || cortegeSprite.getArmingG()[selectBodyIndex] == null;
		return selectIndex > armingList.size() - 1;
	}

	public void keyPressed(int keyCode, int gameKey) {
		super.keyPressed(keyCode, gameKey);
		if (activeBody) {
			// Game keys 8 and 11 open inlay for the focused item; the body version also passes the
			// companion id.
			if (gameKey == 8 || gameKey == 11) {
				if (cortegeSprite.getArmingG() != null
						&& cortegeSprite.getArmingG()[selectBodyIndex] != null) {
					InsertStage insert = new InsertStage(this, cortegeSprite.getArmingG()[selectBodyIndex], cortegeSprite.getId());	// 镶嵌宝石
					canvasControlListener.setCurrentStage(insert);
				}
			} else if (keyCode == getLeftKey() || gameKey == 9) {
				if (cortegeSprite.getArmingG() != null
						&& cortegeSprite.getArmingG()[selectBodyIndex] != null) {
					// Unequipping asks first, because the message warns that loyalty drops to 0.
					String content = "卸下副将装备后副将忠诚度将变为“0”" + StringUtils.strret + "确定要卸下这件装备么？";
					canvasControlListener.showAlert(new Alert(content, 19, this));
				}
			}
		} else {
			if (gameKey == 8 || gameKey == 11) {
				if (getCurrentArming() != null
						&& getCurrentArming().getType() == 9) {
					Arming arming = getCurrentArming();
					InsertStage insert = new InsertStage(this, arming);	// 镶嵌宝石
					canvasControlListener.setCurrentStage(insert);
				}
			} else if (keyCode == getLeftKey() || gameKey == 9) {
				if (selectIndex < armingList.size()) {
					// Example: at level 45 and roletype 5 getNum is 1, so a companion already
					// wearing one item is refused.
					if (cortegeSprite.getArmingG() != null
							&& cortegeSprite.getArmingNum() >= getNum()) {
						canvasControlListener.showAlert(new Alert("该副将不能再装备更多了", 11, this));
						return;
					}
					canvasControlListener.showAlert(new Alert("确定给这个副将装备么？", 19, this));
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see jallano.stage.RectBaseStage#paintSolid(javax.microedition.lcdui.Graphics)
	 */
	public void paintSolid(Graphics g) {
		// Drawing order puts the float window last so it lies over the grid and header.
		paintArmingInfo(g, 0, 0);
		super.paintMyBag(g, 8, infoH + rectTopDY + 1);
		paintRect(g, rectLeftDX, infoH + rectTopDY + packageInfoH, !activeBody, startRow, selectIndex, armingList,
				 rectRowNum, rectColumnNum, 1);
		paintScroll(g, isScroll, getSolidWidth() - 3 - 3, infoH + rectTopDY + packageInfoH,
						super.getSolidHeight() - (infoH + rectTopDY + packageInfoH) - 6, totalRowNum, rectRowNum, startRow);
		paintFloatWindows(g);
	}

	public int pointerDragged(int x, int y, int oldX, int oldY) {
		if (isScroll) {
			super.clearFloatWindows();
			// Each 10 units of pointDy is one row, so 25 gives startRow 2. Integer division makes
			// -1 to -9 yield 0 and fall to the else branch, leaving pointDy negative. Values at or
			// below -10 clamp to 0, and values past the last page clamp to it. The float window is
			// cleared since its anchor may have scrolled.
			pointDy -= oldY;
			if (pointDy / 10 < 0) {
				pointDy = 0;
				startRow = 0;
			} else if (pointDy / 10 > totalRowNum - rectRowNum) {
				pointDy = (totalRowNum - rectRowNum) * 10;
				startRow = totalRowNum - rectRowNum;
			} else
				startRow = pointDy / 10;
		}
		return -1;
	}

	public int pointerPressed(int x, int y) {
		if(super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int index = pointMyArming(x, y);
			if (index != -1) {
				activeBody = true;
				// Tapping the already focused slot or cell acts like game key 8 and opens inlay,
				// while another tap only moves the focus.
				if (index == selectBodyIndex) keyPressed(0, 8);
				else {
					selectBodyIndex = index;
					initFloatWindows();
					changeKey();
				}
			} else {
				index = pointPackage(x, y);
				if (index != -1) {
					activeBody = false;
					if (index == selectIndex) keyPressed(0, 8);
					else {
						selectIndex = index;
						initFloatWindows();
						changeKey();
					}
				}
			}
		}
		return -1;
	}

	public void reload(int tag) {
		// Unlike doEvent this does not rerun initPosition, so totalRowNum and isScroll keep their
		// earlier values.
		initArmingList();
		initFloatWindows();
		changeKey();
	}
}
