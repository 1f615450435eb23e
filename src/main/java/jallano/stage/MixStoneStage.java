/*
 * Runs a screen where the player places two stones into two slots and asks the server to combine
 * them. The constructor sets up two tabs (one per slot) plus a rules paragraph. The slot-filling
 * path is: keyPressed or pointerPressed opens a MailApartStage with a filtered stone list, and
 * that stage's pick comes back through appendPart. After every change to the stone array,
 * changeKey and initFloatWindows refresh the soft keys and the info window. Confirming the type 19
 * alert sends request 41005, and doEvent then clears slots on event 41005 or 343.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.item.SellParagraphItem;
import jallano.obj.ObjectSG;
import jallano.obj.Stone;

import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

public class MixStoneStage extends RectBaseStage implements
		AlertSoftKeyListener, MailInsertListener {
	private int rectX;
	private Paragraph paragraph;
	private int infoH;
	/**
	 * Scaled by the zoom factor so spacing grows with the rest of the layout.
	 */
	private int paddingY = 12 * MyLayer.getZoom();
	private int slotSpacingX = 10 * MyLayer.getZoom() + 2 * Stage.rowDh;
	private int solidH;
	/**
	 * Two slots whose indices match the tab index, so getTabIndex() selects the slot being edited.
	 */
	private Stone[] stone = new Stone[2];
	private String[] menu = { "删除", "详情" };
	/**
	 * Width of one level bar column, also used to shift the stone icon right past the bars.
	 */
	int columnWidth = 2;
	int columnGap = 1;

	public MixStoneStage(Stage currentStage) {
		super(currentStage, "宝石合成", Stage.iconRectEdgeWidth,
				Stage.iconRectEdgeHeight, Stage.iconRectBlankW,
				Stage.iconRectBlankH);
		super.setRightKeyName("返回");
		super.setLayout(10);
		// Left edge of the first slot, used by painting, hit testing and float window placement
		// alike.
		rectX = (getBaseWidth() - Stage.iconRectEdgeWidth * 2 - slotSpacingX * 2) / 2;
		paragraph = new Paragraph(getSolidWidth() - 8, "选择两块同等级宝石进行合成", 1,
				false);
		infoH = paragraph.getItemHeight();
		// Height of the select area: the hint text, padding above and below the slot row, one slot
		// height, and 30 zoomed pixels for the bag strip drawn at the bottom.
		solidH = infoH + paddingY + Stage.iconRectEdgeWidth + paddingY * 2
				+ 30 * MyLayer.getZoom();
		super.appendSelect(solidH, 2);
		initDetail();
		super.appendMidMenu(menu);
		changeKey();
	}

	/**
	 * The combine key appears only when both slots hold stones. The middle key reads "添加" on an
	 * empty slot, which keyPressed compares against to decide whether to open the picker.
	 */
	private void changeKey() {
		if (stone == null || stone[0] == null || stone[1] == null) {
			super.setLeftKeyName(null);
		} else {
			super.setLeftKeyName("合成");
		}
		if (stone == null || stone[super.getTabIndex()] == null) {
			super.setMiddleKeyName("添加");
		} else {
			super.setMiddleKeyName("操作");
		}
		super.setRightKeyName("返回");
	}

	private String getCurrentStoneSI(Stone stone) {
		StringBuffer si = new StringBuffer();
		si.append(stone.getName()).append(" [l]" + stone.getLevel() + "[/l]");
		si.append(StringUtils.strret);
		si.append(stone.getDesc());
		si.append(StringUtils.strret);
		si.append(" [c=ccb204]嵌于:[/c]");
		si.append(insertPart(stone));
		return si.toString();
	}

	/**
	 * Keeps the id and level of the last filled slot. With nothing chosen, it lists every object
	 * of type 6 with present 0. Otherwise it also drops that stone's id and requires the same
	 * level unless that level is 0. Entries are keyed by the id as a string.
	 */
	private HashList getShowList() {
		int stoneId=0;
		int stoneLevel=0;
		for (int i = 0; i < stone.length; i++) {
			if (stone[i] != null) {
				stoneId =stone[i].getId();
				stoneLevel=stone[i].getLevel();
			}
		}
		HashList list = new HashList(4, 4);
		if (stoneId == 0) {
			for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
				ObjectSG temp = (ObjectSG) GameLogic.myArmingObject.elementAt(i);
				if (temp.getType() == 6
						&& temp.getPresent() == 0) {
					list.add(String.valueOf(temp.getId()), temp);
				}
			}
		} else {
			for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
				ObjectSG temp = (ObjectSG) GameLogic.myArmingObject.elementAt(i);
				if (temp.getType() == 6
						&& temp.getPresent() == 0
						&& temp.getId() != stoneId
						&& ((stoneLevel==0)|| (temp.getLevel() == stoneLevel))) {
					list.add(String.valueOf(temp.getId()), temp);
				}
			}
		}
		return list;
	}

	private void initDetail() {
		StringBuffer buf = new StringBuffer();
		buf.append("[c=ffff00]合成规则：[/c]").append(StringUtils.strret);
		buf
				.append(
						" [c=00ff00]1.必须为两块同样等级的宝石才能合成；[/c]")
				.append(StringUtils.strret);
		buf
				.append(
						" [c=00ff00]2.10级宝石合成，只提升宝石属性，不提高宝石等级；[/c]")
				.append(StringUtils.strret);
		buf
				.append(
						" [c=00ff00]3.合成存在一定的失败几率，失败后会失去其中的一块宝石，合成宝石等级越高，失败几率越低。[/c]");
		super.append(new Paragraph(getSolidWidth() - 8, buf.toString(), 1, false));
	}

	/**
	 * Shows nothing for an empty slot, so the previous window content stays as it was.
	 */
	private void initFloatWindows() {
		if (stone[super.getTabIndex()] != null) {
			super.initFloatWindows(getCurrentStoneSI(stone[super.getTabIndex()]),
					rectX + (Stage.iconRectEdgeWidth + slotSpacingX) * super.getTabIndex(), infoH + paddingY
							* 2);
		}
	}

	/**
	 * Appends the part name for each bit of Stone.insertPartValue fully set in the stone's mask,
	 * each followed by a comma.
	 */
	private String insertPart(Stone stone) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < Stone.insertPartValue.length; i++) {
			if ((stone.getInsertPart() & Stone.insertPartValue[i]) == Stone.insertPartValue[i]) {
				buf.append(GameLogic.part[i]);
				buf.append(",");

			}
		}
		return buf.toString();
	}

	/**
	 * Hits use strict inequalities, so a tap on a slot's border line counts as a miss and returns
	 * -1.
	 */
	private int pointIndex(int px, int py) {
		if (py > super.getTabY() + infoH + paddingY * 2
				&& py < super.getTabY() + infoH + paddingY * 2 + Stage.iconRectEdgeWidth) {
			for (int i = 0; i < super.getTabNum(); i++) {
				if (px > rectX + (Stage.iconRectEdgeWidth + slotSpacingX) * i
						&& px < rectX + (Stage.iconRectEdgeWidth + slotSpacingX) * i
								+ Stage.iconRectEdgeWidth) {
					return i;
				}
			}
		}
		return -1;
	}

	public void alertSelect(int type, int id, Object data) {
	}

	/**
	 * Only the confirmation alert of type 19 triggers the request. It sends both slot ids, each
	 * followed by "`B1!", after showing a progress alert.
	 */
	public void alertSoftKeyAction(int type, int keyId, int keyCode) {
		if (type == 19) {
			if (keyId == getLeftKey() || keyCode == 9) {
				canvasControlListener.showAlert(new Alert("合成中", 1,
						this));
				GameLogic.getRequestListener().sendContent(41005,
						stone[0].getId() + "`B1!" + stone[1].getId() + "`B1!");
			}
		}
	}

	public void appendPart(SellParagraphItem part) {
		stone[super.getTabIndex()] = (Stone) part.getObject();
		changeKey();
		initFloatWindows();
	}

	/**
	 * Event 343 empties both slots. Event 41005 carries an id as a string and clears only the
	 * first slot holding it, because of the break.
	 */
	public void doEvent(int id, Object data) {
		if (id == 343) {
			stone = new Stone[2];
			changeKey();
		} else if (id == 41005) {
			int deleteId = Tools.getInt((String) data);
			for (int i = 0; i < 2; i++) {
				if (stone[i] != null && stone[i].getId() == deleteId) {
					stone[i] = null;
					break;
				}
			}
			changeKey();
			initFloatWindows();
			return;
		}
	}

	public boolean getNoShow() {
		return stone[super.getTabIndex()] == null;
	}

	/**
	 * Fire (gameKey 8 or 11) on an empty slot opens the picker, or an alert when no stone
	 * qualifies. Other keys go to the base class first, so menu and tab movement are handled
	 * before the checks below.
	 */
	public void keyPressed(int keyCode, int gameKey) {
		if ((gameKey == 8 || gameKey == 11)
				&& super.getMiddleKeyName() != null
				&& super.getMiddleKeyName().equals("添加")) {
			HashList hashList = getShowList();
			if (hashList == null || hashList.size() == 0) {
				canvasControlListener.showAlert(new Alert("您没有可以用来合成的宝石", 11,
						this));
				return;
			}
			MailApartStage mailStage = new MailApartStage(this, this, hashList);
			canvasControlListener.setCurrentStage(mailStage);
		} else {
			super.keyPressed(keyCode, gameKey);
			if (!super.isShowMenu()) {
				// The left key name is non-null only when both slots are filled, so stone[0] is
				// present here.
				if ((keyCode == RectBaseStage.getLeftKey() || gameKey == 9)
						&& super.getLeftKeyName() != null) {
					canvasControlListener.showAlert(new Alert("合成宝石将花费[i=3]r/y.hf"
							+ "[/i][n=9]"
							+ 100
							* (stone[0].getLevel() + 1)
							+ "[/n]。合成失败将损失其中一块宝石。"
							+ StringUtils.strret + "确定合成？", 19,
							this));
				} else if (gameKey == 2 || gameKey == 5) {
					changeKey();
					initFloatWindows();
				}
			}
		}
	}

	public void menuButtonAction(String name) {
		if (name.equals("删除")) {
			stone[super.getTabIndex()] = null;
			changeKey();
			initFloatWindows();
		} else if (name.equals("详情")) {
			canvasControlListener.showAlert(
							new Alert(GameInfo.getCurrentGoodsDetailSI(stone[super
											.getTabIndex()], false),
									11, this));
		}
	}

	/**
	 * Draws one yellow line every 2 pixels per level on a black strip. For level 13, the first
	 * column gets 10 lines and the second, at x + 3, gets 3 lines.
	 */
	protected void paintLevel(Graphics g, int x, int y, int classj,
			int stageClass) {
		if (stageClass < 11) {
			g.setColor(0);
			g.fillRect(x, y, columnWidth, classj);
			g.setColor(0xffff00);
			for (int i = 0; i < stageClass; i++) {
				g.drawLine(x, y + i * 2, x + columnWidth - 1, y + i * 2);

			}
		} else {
			// 超过10级时分两列显示，左列表示前10个等级，右列表示其余等级
			g.setColor(0);
			g.fillRect(x, y, columnWidth * 2 + columnGap, classj);
			g.setColor(0xffff00);
			for (int i = 0; i < 10; i++) {
				g.drawLine(x, y + i * 2, x + columnWidth - 1, y + i * 2);
			}

			for (int i = 0; i < stageClass - 10; i++) {
				g.drawLine(x + columnWidth + columnGap, y + i * 2, x
						+ columnWidth - 1 + columnWidth + columnGap, y + i * 2);
			}
		}
	}

	public void paintSelect(Graphics g) {
		g.setColor(0x511B0D);
		g.drawLine(0, 0, 0 + getBaseWidth() - 1, 0);
		g.setColor(0xECFF51);
		g.drawLine(0, 1, 0 + getBaseWidth() - 1, 1);
		g.setColor(0x511B0D);
		g.drawLine(0, 2, 0 + getBaseWidth() - 1, 2);
		paragraph.itemPaint(g, 4, paddingY, false);
		for (int i = 0; i < super.getTabNum(); i++) {
			g.setColor(0x818181);
			g.drawRect(rectX + (Stage.iconRectEdgeWidth + slotSpacingX) * i, infoH + paddingY
					* 2, Stage.iconRectEdgeWidth - 1,
					Stage.iconRectEdgeWidth - 1);
			if (super.getTabIndex() == i) {
				g.setColor(0xffff00);
				g.drawRect(rectX + (Stage.iconRectEdgeWidth + slotSpacingX) * i - 1, infoH
						+ paddingY * 2 - 1, Stage.iconRectEdgeWidth - 1 + 2,
						Stage.iconRectEdgeWidth - 1 + 2);
			}
			if (stone != null && stone.length > 0 && i < stone.length
					&& stone[i] != null) {
				// Returns -1 when the picture is not in the shared icon sheet, and then the icon
				// is loaded on its own.
				int tempIndex = iconIndex(this.iconName, stone[i]
						.getPic());
				if (tempIndex == -1) {
					g.drawImage(Resources.getIconImage(stone[i].getPic()),
							rectX + (Stage.iconRectEdgeWidth + slotSpacingX) * i + 1
									+ columnWidth, infoH + paddingY * 2 + 1, Graphics.TOP
									| Graphics.LEFT);
				} else {
					Image icon = Resources
							.getMapStageImage("icon/icon.hf", true);
					// The sheet holds 10 cells per row, each 18 by 20 zoomed pixels. For index 23
					// this gives column 3, row 2, so the source is (54, 40) times zoom.
					g.drawRegion(icon, tempIndex % 10 * 18
							* MyLayer.getZoom(), tempIndex / 10 * 20
							* MyLayer.getZoom(), 18 * MyLayer.getZoom(),
							20 * MyLayer.getZoom(), 0, rectX
									+ (Stage.iconRectEdgeWidth + slotSpacingX) * i + 1
									+ columnWidth, infoH + paddingY * 2 + 1,
							Graphics.TOP | Graphics.LEFT);
				}
				if (stone[i].getShowNum() > 1) {
					paintNum(g, stone[i].getShowNum(), rectX
							+ (Stage.iconRectEdgeWidth + slotSpacingX) * i + 1 + columnWidth, infoH
							+ paddingY * 2 + 1, Graphics.BOTTOM | Graphics.RIGHT, "n");
				}
				paintLevel(g, rectX
						+ (Stage.iconRectEdgeWidth + slotSpacingX) * i + 1, infoH
						+ paddingY * 2 + 1, Stage.iconRectEdgeHeight - 2,
						stone[i].getLevel());
			}
		}
		super.paintMyBag(g, 8, solidH - 30 * MyLayer.getZoom());
		// Painted after everything else so the window sits on top of the slots and bag.
		super.paintFloatWindows(g);// 最后画
	}

	/**
	 * Tapping a different slot selects it. Tapping the selected slot replays fire via
	 * keyPressed(0, 8). The result is always -1.
	 */
	public int pointerPressed(int px, int py) {
		if (super.isShowMenu()) {
			super.pointerPressed(px, py);
		} else {
			int index = this.pointIndex(px, py);
			if (index != -1) {
				if (index != super.getTabIndex()) {
					super.setTabIndex(index);
					changeKey();
					initFloatWindows();
				} else {
					keyPressed(0, 8);
				}
			}
		}
		return -1;
	}
}
