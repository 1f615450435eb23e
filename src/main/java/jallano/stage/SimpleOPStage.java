/*
 * Shows a 3-by-4 grid of twelve labelled cells over the previous stage and opens the screen, alert
 * or toggle tied to the chosen cell. Key presses, taps and the soft keys change selectIndex, which
 * StagePaint uses to highlight a cell, and all of them run options through runMenuOption. The
 * panel size and position are computed once in the constructor. StagePaint and pointIndex must use
 * the same cell layout: each cell is perRect wide and high, with a one-pixel divider between cells
 * and a 4-pixel frame inside the panel.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;

import util.StringUtils;

public class SimpleOPStage extends BaseStage implements AlertSoftKeyListener {
	/**
	 * Row-major cell index from 0 to 11: column is index % 3 and row is index / 3.
	 */
	private int selectIndex;
	private String[] name = { "属性", "地图", "好友", "物品", "排行", "邮包", "副将", "宝库", "任务", "发言", "频道", "简聊" };
	/**
	 * Size of one cell, without the divider lines.
	 */
	private int perRectW;
	private int perRectH;
	/**
	 * Panel bounds, centered on the screen.
	 */
	private int opRectW;
	private int opRectH;
	private int opRectX;
	private int opRectY;

	public void doEvent(int eventID, Object obj) {
	}

	public SimpleOPStage(Stage perStage) {
		super(perStage, null);
		// Cell width is the width of a two-character label plus 3*rowDh of padding. Cell height is
		// the font height plus 4 plus 4*rowDh, so a label drawn 2+2*rowDh below the cell top sits
		// vertically centered.
		perRectW = StringUtils.getFontWidth("好友") + rowDh * 3;
		perRectH = StringUtils.FH + 4 + rowDh * 4;
		// The width adds 2 pixels for the two column dividers and 8 for the frame. The height adds
		// 3 for the row dividers and 8 for the frame.
		opRectW = 3 * perRectW + 2 + 8;
		opRectH = 4 * perRectH + 3 + 8;
		opRectX = (getWidth() - opRectW) / 2;
		opRectY = (getHeight() - opRectH) / 2;
		super.setRightKeyName("返回");
		super.setLeftKeyName("选择");

	}

	private void runMenuOption(int selectIndex) {
		Vector taskList;
		MapStage mapStage;
		TabListStage tabListStage;
		// Each case matches the label at the same position in name. Cases that refuse show an
		// Alert and stay on this stage.
		switch (selectIndex) {
			case 0: {
				gameLogic.changeStage(1);
				break;
			}
			case 1: {
				// Map ids 16, 27, 29, 37, 38, 25, 73, 74 and 75 refuse the global map. Any other
				// map opens MapStage with the current map id.
				if (WorldStage.map.getId() == 16) {
					canvasControlListener.showAlert(new Alert(
							"无法在阴阳道查看全局地图", 11, this));
				} else if (WorldStage.map.getId() == 27
						|| WorldStage.map.getId() == 29
						|| WorldStage.map.getId() == 37
						|| WorldStage.map.getId() == 38
						|| WorldStage.map.getId() == 25
						|| WorldStage.map.getId() == 73
						|| WorldStage.map.getId() == 74
						|| WorldStage.map.getId() == 75) {
					canvasControlListener.showAlert(new Alert("无法在活动场景查看全局地图",
							11, this));
				} else {
					mapStage = new MapStage(this, this.perStage,
							WorldStage.map.getId());
					canvasControlListener.setCurrentStage(mapStage);
				}
				break;
			}
			case 2: {
				gameLogic.changeStage(2);
				break;
			}
			case 3: {
				BagStage thisStage = new BagStage(this, "我的物品", null, 2);
				canvasControlListener.setCurrentStage(thisStage);
				break;
			}
			case 4: {
				String[] temp;
				// On maps of type 5 the fourth action is left out, so the list gets three actions.
				if (WorldStage.map.getType() == 5) {
					temp = new String[] { "查看资料", "私聊", "发邮包" };
				} else {
					temp = new String[] { "查看资料", "私聊", "发邮包", "切磋" };
				}
				tabListStage = new TabListStage(canvasControlListener
						.getCurrentStage(), GameLogic.menuStr2[0],
						GameLogic.menuStr21, 0, 180, true);
				tabListStage.appendMidMenu(temp);
				canvasControlListener.setCurrentStage(tabListStage);
				break;
			}
			case 5: {
				NewMailStage stage = new NewMailStage(this);
				canvasControlListener.setCurrentStage(stage);
				break;
			}
			case 6: {
				if (GameLogic.myCortegeSpriteTable == null
						|| GameLogic.myCortegeSpriteTable.size() == 0) {
					canvasControlListener.showAlert(new Alert("我还没有任何副将",
							11, this));
				} else {
					MyCortegeStage cores = new MyCortegeStage(this);
					canvasControlListener.setCurrentStage(cores);
				}
				break;
			}
			case 7: {
				BusinessStage stage = new BusinessStage(this, 3, 600);
				canvasControlListener.setCurrentStage(stage);
				break;
			}
			case 8: {
				// A null or empty task list still yields an empty Vector. The list stage gets its
				// own Vector, though the elements in it are the same objects.
				if (GameLogic.taskList == null
						|| GameLogic.taskList.size() == 0) {
					taskList = new Vector();
				} else {
					taskList = new Vector(GameLogic.taskList.size());
					for (int loop = 0; loop < GameLogic.taskList.size(); loop++) {
						taskList.addElement(GameLogic.taskList.elementAt(loop));
					}
				}
				// The hint line is shown only while the player's level is below 11.
				ListStage task = new ListStage(this, "任务列表", -1, taskList,
						(WorldStage.getMySprite().getLvl() < 11) ? " [c=fffccf]按[/c] [c=fff9a1]中间键[/c] [c=fffccf]寻路[/c]"
								: null, null);
				canvasControlListener.setCurrentStage(task);
				break;
			}
			case 9: {
				// On channel 3 nothing happens.
				if (GameLogic.simpleChatAlert.getCurrentChannel() == 3) {
					break;
				}
				if (WorldStage.getMySprite().isNoName()) {
					// A player without a name is asked to pick one instead, and
					// worldStage.opForName is set.
					canvasControlListener.showAlert(new HeadInfoAlert(
							GameLogic.kfPlayer, "您还没有名字，说话了也认不出你。马上取个名字吧？", false,
							GameLogic.worldStage, 20));
					GameLogic.worldStage.opForName = true;
					break;
				}
				// Channel 1 needs a sect that the player has joined as a full member.
				if (GameLogic.simpleChatAlert.getCurrentChannel() == 1) {
					if (GameLogic.mySect == null) {
						canvasControlListener.showAlert(new Alert("您还没有军团，无法在军团频道发言",
								11, this));
						break;
					}
					if (!GameLogic.mySect.getIsIn()) {
						canvasControlListener.showAlert(new Alert("您还不是正式成员，无法在军团频道发言",
								11, this));
						break;
					}
				}
				OpStage opStage = new OpStage(this, "您想说什么？",
						GameLogic.simpleChatAlert.getCurrentChannel(),
						0,
						GameLogic.channelName[GameLogic.simpleChatAlert
								.getCurrentChannel()]);
				canvasControlListener.setCurrentStage(opStage);
				break;
			}
			case 10: {
				GroupChatListStage stage = new GroupChatListStage(this, 0,
						false);
				canvasControlListener.setCurrentStage(stage);
				break;
			}
			case 11: {
				// Flips the chat alert's visibility and returns to the previous stage.
				GameLogic.simpleChatAlert
						.setVisible(GameLogic.simpleChatAlert.isVisible() ? false
								: true);
				canvasControlListener.setCurrentStage(this.perStage);
				break;
			}
			default: {
				break;
			}
		}
	}

	// Returns the menu cell under the given point, or -1 if none.
	private int pointIndex(int x, int y) {
		int index = -1;
		for (int loop = 0; loop < 12; loop++) {
			// Uses strict bounds on every side, so a point on a divider or on the frame matches no
			// cell. For example, with perRectW 40, column 2 covers x from opRectX+85 to
			// opRectX+123.
			if (y > opRectY + perRectH * (loop / 3) + (loop / 3) + 4
					&& y < opRectY + perRectH * (loop / 3 + 1)
							+ (loop / 3) + 4
					&& x > opRectX + perRectW * (loop % 3) + (loop % 3) + 4
					&& x < opRectX + perRectW * (loop % 3 + 1) + (loop % 3)
							+ 4) {
				index = loop;
				break;
			}
		}
		return index;
	}

	public void StagePaint(Graphics g) {
		// The previous stage is painted first, so the menu appears over it.
		perStage.StagePaint(g);
		g.setColor(0x77341b);
		// A fill and four nested one-pixel frames make the 4-pixel border that the cell offsets of
		// 4 skip past.
		g.fillRect(opRectX, opRectY, opRectW, opRectH);
		g.setColor(0x701808);
		g.drawRect(opRectX, opRectY, opRectW - 1, opRectH - 1);
		g.setColor(0xf8e868);
		g.drawRect(opRectX + 1, opRectY + 1, opRectW - 3, opRectH - 3);
		g.setColor(0x882820);
		g.drawRect(opRectX + 2, opRectY + 2, opRectW - 5, opRectH - 5);
		g.setColor(0xa2623b);
		g.drawRect(opRectX + 3, opRectY + 3, opRectW - 7, opRectH - 7);
		g.setColor(0xaaaaaa);
		// Three horizontal dividers between the four rows, then two vertical dividers between the
		// three columns.
		for (int loop = 0; loop < 3; loop++) {
			g.drawLine(opRectX + 4, opRectY + perRectH * (loop + 1)
					+ loop + 4, opRectX + opRectW - 4, opRectY
					+ perRectH * (loop + 1) + loop + 4);
		}
		for (int loop = 0; loop < 2; loop++) {
			g.drawLine(opRectX + perRectW * (loop + 1) + loop + 4,
					opRectY + 4, opRectX + perRectW * (loop + 1)
							+ loop + 4, opRectY + opRectH - 4);
		}
		g.setFont(StringUtils.font);
		for (int loop = 0; loop < name.length; loop++) {
			if (selectIndex == loop) {
				g.setColor(0x3f1f14);
				g.fillRect(opRectX + (perRectW + 1) * (loop % 3) + 4, opRectY
						+ (perRectH + 1) * (loop / 3) + 4, perRectW,
						perRectH);
				// The selected cell's outline is drawn for only three of every six loadCount
				// values, so it blinks.
				if (loadCount % 6 > 2) {
					g.setColor(0x4892c1);
					g.drawRect(opRectX + (perRectW + 1) * (loop % 3)
							+ 4, opRectY + (perRectH + 1) * (loop / 3)
							+ 4, perRectW - 1, perRectH - 1);
					g.setColor(0xa3dbff);
					g.drawRect(opRectX + (perRectW + 1) * (loop % 3)
							+ 4 - 1, opRectY + (perRectH + 1)
							* (loop / 3) + 4 - 1, perRectW + 1,
							perRectH + 1);
				}
				g.setColor(0xffff00);
			} else {
				g.setColor(0xdddddd);
			}
			g.drawString(name[loop], opRectX + (perRectW + 1) * (loop % 3)
					+ 4 + rowDh, opRectY + (perRectH + 1) * (loop / 3)
					+ 4 + 2 + rowDh * 2, Graphics.TOP
					| Graphics.LEFT);
		}
		super.paintKeyName(g);
	}

	public void keyPressed(int keyCode, int curAction) {
		// Twelve letter keys map to cells 0 to 11 in row order. These run the option without
		// moving the selection.
		if (keyCode == 'r') {
			this.runMenuOption(0);
		} else if (keyCode == 't') {
			this.runMenuOption(1);
		} else if (keyCode == 'y') {
			this.runMenuOption(2);
		} else if (keyCode == 'f') {
			this.runMenuOption(3);
		} else if (keyCode == 'g') {
			this.runMenuOption(4);
		} else if (keyCode == 'h') {
			this.runMenuOption(5);
		} else if (keyCode == 'v') {
			this.runMenuOption(6);
		} else if (keyCode == 'b') {
			this.runMenuOption(7);
		} else if (keyCode == 'n') {
			this.runMenuOption(8);
		} else if (keyCode == 'u') {
			this.runMenuOption(9);
		} else if (keyCode == 'j') {
			this.runMenuOption(10);
		} else if (keyCode == 'm') {
			this.runMenuOption(11);
		}

		else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
			// Keys 1 to 9 select and run cells 0 to 8.
			selectIndex = keyCode - Canvas.KEY_NUM1;
			runMenuOption(keyCode - Canvas.KEY_NUM1);
		} else {
			if (curAction == Canvas.UP) {
				// Up and down move by one row, left and right by one cell, and all of them wrap
				// over the twelve cells. For example, up from 1 gives -2+12=10, and left from 0
				// gives 11.
				selectIndex -= 3;
				if (selectIndex < 0) {
					selectIndex += 12;
				}
			} else if (curAction == Canvas.DOWN) {
				selectIndex += 3;
				if (selectIndex > 11) {
					selectIndex -= 12;
				}
			} else if (curAction == Canvas.LEFT) {
				selectIndex--;
				if (selectIndex < 0) {
					selectIndex += 12;
				}
			} else if (curAction == Canvas.RIGHT) {
				selectIndex++;
				if (selectIndex > 11) {
					selectIndex -= 12;
				}
			} else if (curAction == Canvas.FIRE || keyCode == BaseStage.getLeftKey()
					|| curAction == Canvas.GAME_A || curAction == Canvas.GAME_C) {
				runMenuOption(selectIndex);
			}
			else if(keyCode == 42)
			{
				selectIndex = 9;
				runMenuOption(9);
			}
			else if(keyCode == Canvas.KEY_NUM0)
			{
				selectIndex = 10;
				runMenuOption(10);
			}
			else if (keyCode == 35) {
				selectIndex = 11;
				runMenuOption(11);
			} else if (keyCode == BaseStage.getRightKey() || curAction == Canvas.GAME_D) {
				super.keyPressed(keyCode, curAction);
			}
		}
	}

	public int pointerPressed(int x, int y) {
		// A first tap on a cell only selects it, and a second tap on the selected cell runs it.
		// Taps outside every cell do nothing, and -1 is returned in every case.
		int index = pointIndex(x, y);
		if (index != -1) {
			if (index == selectIndex) {
				this.runMenuOption(index);
			} else {
				selectIndex = index;
			}
		}
		return -1;

	}

	/**
	 * Nothing happens when an alert raised by this menu is answered.
	 */
	public void alertSelect(int index, int button, Object value) {
	}

	public void alertSoftKeyAction(int param, int type, int keycode) {
	}
}
