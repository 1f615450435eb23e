/*
 * Shows a gold-brick trading panel over the world view. Up to three entries of one offer list sit
 * above a divider and the entries of a second list sit below it, with the player's gold and silver
 * at the bottom. The constructor lays out the panel, names the soft keys and requests listings
 * with topic 565 while a waiting alert is shown; doEvent later replaces both lists and the best
 * buy and sell prices. Keys move one selection across both lists as a single index, open
 * price-entry stages or the order list, and tapping the selected row opens a player menu for that
 * entry.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.obj.ListUnit;

import util.StringUtils;
import util.Tools;

/**
 * 金币求购舞台
 */
public class GoldBusinessStage extends BaseStage implements AlertSoftKeyListener {
	/**
	 * Index 0 holds the upper list and index 1 the lower; both are replaced at once by the array
	 * arriving with topic 565, so these capacity-3 vectors only serve until that reply comes.
	 */
	private Vector[] listVector = new Vector[2];

	private int opRectX = 10 * MyLayer.getZoom();

	/**
	 * Overwritten in the constructor to centre the panel vertically above the soft key bar.
	 */
	private int opRectY = 10 * MyLayer.getZoom();

	private int opRectW;

	private int opRectH;

	/**
	 * One selection across both lists: values below listVector[0].size() address the upper list,
	 * larger values address the lower list after subtracting that size.
	 */
	private int selectIndex;

	/**
	 * Highest buy bid and lowest sell offer, parsed from topics 5651 and 5652; both stay zero
	 * until received, and a zero bid is shown as no bids yet.
	 */
	private long buyHeightPrice, sellLowPrice;

	private String name[] = { "我要购买", "我要出售" };

	public GoldBusinessStage(Stage superStage) {
		super(superStage, null);
		opRectW = getWidth() - opRectX * 2;
		// Six rows of FH + 2 * rowDh, two 8 px gaps, and one more row plus 4 for the account bar;
		// e.g. FH 12 and rowDh 2 give rows of 16 and a height of 96 + 16 + 20 = 132.
		opRectH = (StringUtils.FH + Stage.rowDh * 2) * 6 + 8 + 8 + StringUtils.FH
				+ Stage.rowDh * 2 + 4;
		// Centres the panel above the soft keys; height 320, softKeyH 30 and opRectH 132 give (320
		// - 30 - 132) / 2 = 79.
		opRectY = (getHeight() - softKeyH - opRectH) / 2;
		listVector[0] = new Vector(3);
		listVector[1] = new Vector(3);
		changeKey();
		getList();
	}

	private void changeKey() {
		super.setLeftKeyName("求购金砖");
		super.setLeftSecondKeyName("出售金砖");
		super.setRightKeyName("返回");
		super.setMiddleKeyName("我的订单");
	}

	/**
	 * Maps selectIndex onto the two lists and returns the chosen entry's unit vector; e.g. with
	 * sizes 2 and 3, index 3 gives element 1 of the lower list. Returns null when the index is
	 * past both lists.
	 */
	private Vector getCurrentSelectPlayerV() {
		Vector v1;
		if (selectIndex < listVector[0].size()) {
			v1 = ((ListUnit) listVector[0].elementAt(selectIndex))
					.getListUnit();
		} else if (selectIndex - listVector[0].size() < listVector[1].size()) {
			v1 = ((ListUnit) listVector[1].elementAt(selectIndex
					- listVector[0].size())).getListUnit();
		} else {
			v1 = null;
		}
		return v1;
	}

	private void getList() {
		// Alert type 1 stays up until doEvent receives the 565 reply and hides it.
		canvasControlListener.showAlert(new Alert("获取供求信息中", 1, this));
		GameLogic.getRequestListener().sendContent(565, "0");
	}

	/**
	 * Hit test for rows: x must lie strictly inside the panel less an 8 px margin on each side,
	 * and y is matched against upper rows 3 - size to 2 and lower rows from 3 on. It returns the
	 * same combined index that selectIndex uses, or -1 when nothing is hit.
	 */
	private int pointIndex(int x, int y) {
		if (x <= opRectX + 8 || x >= opRectX + opRectW - 8) {
			return -1;
		}
		// Upper entries are bottom-aligned in the first three rows; with two entries i runs 1 to 2
		// while j runs 0 to 1, so the list sits right above the divider.
		for (int i = 3 - listVector[0].size(),j = 0; i < 3; i++,j++) {
			if (y > opRectY + 6 + (StringUtils.FH + Stage.rowDh * 2) * i
					&& y < opRectY + 6 + (StringUtils.FH + Stage.rowDh * 2)
							* (i + 1)) {
				return j;
			}
		}
		for (int i = 0; i < listVector[1].size(); i++) {
			if (y > opRectY + 6 + (StringUtils.FH + Stage.rowDh * 2) * (i + 3)
					&& y < opRectY + 6 + (StringUtils.FH + Stage.rowDh * 2)
							* (i + 4)) {
				return i + listVector[0].size();
			}
		}
		return -1;
	}

	public void StagePaint(Graphics g) {
		GameLogic.worldStage.StagePaint(g);
		g.setColor(0xa4512f);
		g.fillRect(opRectX, opRectY, opRectW, 6);
		g.setColor(0x602815);
		// The body fill stops FH + 10 short of the bottom, leaving room for the lighter account
		// bar drawn next.
		g.fillRect(opRectX, opRectY + 6, opRectW, opRectH - (StringUtils.FH + 10));
		g.setColor(0xa4512f);
		g.fillRect(opRectX, opRectY + opRectH - 4 - StringUtils.FH * MyLayer.getZoom(), opRectW, StringUtils.FH * MyLayer.getZoom()+4);

		for (int i = 3 - listVector[0].size(),j = 0; i < 3; i++,j++) {
			if (selectIndex == j) {
				g.setColor(0x3F1F14);
				g.fillRect(opRectX, opRectY + 6 + (StringUtils.FH + Stage.rowDh * 2)
						* i, opRectW, StringUtils.FH + Stage.rowDh * 2);
				// The selected row's outline blinks on the frame counter: three of every six
				// frames show a double blue outline, the rest a single red one.
				if (loadCount % 6 > 2) {
					g.setColor(0x4892c1);
					g.drawRect(opRectX + 0, opRectY + 6 + (StringUtils.FH + Stage.rowDh
							* 2)
							* i, opRectW - 1 + 0, StringUtils.FH + Stage.rowDh * 2
							- 1);
					g.setColor(0xa3dbff);
					g.drawRect(opRectX - 1 + 0, opRectY - 1 + 6 + (StringUtils.FH + Stage.rowDh
							* 2)
							* i, opRectW + 1 + 0, StringUtils.FH + Stage.rowDh * 2
							+ 1);
				} else {
					g.setColor(0xb01814);
					g.drawRect(opRectX + 0, opRectY + 6 + (StringUtils.FH + Stage.rowDh
							* 2)
							* i, opRectW - 1 + 0, StringUtils.FH + Stage.rowDh * 2
							- 1);
				}
			}
			((ListUnit) listVector[0].elementAt(j)).getParagraph().itemPaint(g, opRectX + 16,
					opRectY + 6 + (StringUtils.FH + Stage.rowDh * 2) * i, true);
		}
		g.setColor(0x441100);
		// A two-tone divider under the third row separates the lists; lower rows are drawn with
		// offset 12 instead of 6 to clear it.
		g.drawLine(opRectX + 8, opRectY + 8 + (StringUtils.FH + Stage.rowDh * 2) * 3,
				opRectX + 8 + opRectW - 16, opRectY + 8
						+ (StringUtils.FH + Stage.rowDh * 2) * 3);
		g.setColor(0xe97e49);
		g.drawLine(opRectX + 8, opRectY + 8 + (StringUtils.FH + Stage.rowDh * 2) * 3
				+ 1, opRectX + 8 + opRectW - 16,
				opRectY + 8 + (StringUtils.FH + Stage.rowDh * 2) * 3 + 1);
		for (int i = 0; i < listVector[1].size(); i++) {
			if (selectIndex == i + listVector[0].size()) {
				g.setColor(0x3F1F14);
				g.fillRect(opRectX, opRectY + 12 + (StringUtils.FH + Stage.rowDh * 2)
						* (i + 3), opRectW, StringUtils.FH + Stage.rowDh * 2);
				if (loadCount % 6 > 2) {
					g.setColor(0x4892c1);
					g.drawRect(opRectX + 0, opRectY + 12 + (StringUtils.FH + Stage.rowDh
							* 2)
							* (i + 3), opRectW - 1 + 0, StringUtils.FH + Stage.rowDh
							* 2 - 1);
					g.setColor(0xa3dbff);
					g.drawRect(opRectX - 1 + 0, opRectY - 1 + 12 + (StringUtils.FH + Stage.rowDh
							* 2)
							* (i + 3), opRectW + 1 + 0, StringUtils.FH + Stage.rowDh
							* 2 + 1);
				} else {
					g.setColor(0xb01814);
					g.drawRect(opRectX + 0, opRectY + 12 + (StringUtils.FH + Stage.rowDh
							* 2)
							* (i + 3), opRectW - 1 + 0, StringUtils.FH + Stage.rowDh
							* 2 - 1);
				}
			}
			((ListUnit) listVector[1].elementAt(i)).getParagraph().itemPaint(g,
					opRectX + 16,
					opRectY + 12 + (StringUtils.FH + Stage.rowDh * 2) * (i + 3),
					true);
		}
		/**显示钱**/
		g.setColor(0);
		// The label is drawn in black at four 1 px offsets and then in yellow on top, which gives
		// outlined text.
		g.drawString("我的帐户:", opRectX + 12 - 1, opRectY+opRectH-2 - StringUtils.FH * MyLayer.getZoom(), 0x14);
		g.drawString("我的帐户:", opRectX + 12 + 1, opRectY+opRectH-2 - StringUtils.FH * MyLayer.getZoom(), 0x14);
		g.drawString("我的帐户:", opRectX + 12, opRectY+opRectH-2 - StringUtils.FH * MyLayer.getZoom()-1, 0x14);
		g.drawString("我的帐户:", opRectX + 12, opRectY+opRectH-2 - StringUtils.FH * MyLayer.getZoom()+1, 0x14);
		g.setColor(0xffff00);
		g.drawString("我的帐户:", opRectX + 12, opRectY+opRectH-2 - StringUtils.FH * MyLayer.getZoom(), 0x14);
		paintMoney(g, opRectX + opRectW - 12, opRectY+opRectH-2 - MyLayer.getZoom()*16, WorldStage.getMySprite()
				.getGold(),WorldStage.getMySprite()
				.getSilver());
		
		
		// Four nested rectangles, each inset by one pixel, form the panel border.
		g.setColor(0x701808);
		g.drawRect(opRectX, opRectY, opRectW - 1, opRectH - 1);
		g.setColor(0xf8e868);
		g.drawRect(opRectX + 1, opRectY + 1, opRectW - 3, opRectH - 3);
		g.setColor(0x882820);
		g.drawRect(opRectX + 2, opRectY + 2, opRectW - 5, opRectH - 5);
		g.setColor(0xa2623b);
		g.drawRect(opRectX + 3, opRectY + 3, opRectW - 7, opRectH - 7);
		
		// One corner image is placed at all four corners, mirrored or rotated so that each copy
		// faces outward.
		g.drawImage(alertCImage, opRectX, opRectY, Graphics.LEFT
    			| Graphics.TOP);
    	g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage
    			.getHeight(), Sprite.TRANS_MIRROR, opRectX + opRectW, opRectY,
    			Graphics.RIGHT | Graphics.TOP);
    	g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage
    			.getHeight(), Sprite.TRANS_MIRROR_ROT180, opRectX, opRectY
    			+ opRectH, Graphics.LEFT | Graphics.BOTTOM);
    	g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage
    			.getHeight(), Sprite.TRANS_ROT180, opRectX + opRectW, opRectY
    			+ opRectH, Graphics.RIGHT | Graphics.BOTTOM);
        
        paintKeyName(g);
		paintMenu(g);
	
	}

	public void alertSelect(int index, int gameKey, Object content) {
	}

	public void alertSoftKeyAction(int key, int gameKey, int alertType) {
	}

	public void doEvent(int topicId, Object content) {
		// Topics 5651 and 5652 carry prices as strings; 565 carries the two list vectors.
		if (topicId == 5651) {
			buyHeightPrice = Tools.getLong((String) content);
		} else if (topicId == 5652) {
			sellLowPrice = Tools.getLong((String) content);
		} else if (topicId == 565) {
			listVector = (Vector[]) content;
			// Only alert types 0 and 1 are dismissed, so any other alert showing at this point
			// stays up.
			if (canvasControlListener.getShowAlertType() == 0
					|| canvasControlListener.getShowAlertType() == 1)
				canvasControlListener.hideAlert();
		}
	}

	public void keyPressed(int keyCode, int gameKey) {
		// Buying starts from the current lowest sell price. OpStage gets mode 1 for buying and 2
		// for selling, with the best opposite price as its initial value.
		if ((keyCode == getLeftKey() || gameKey == 9)) {
			StringBuffer sb = new StringBuffer().append("当前出售最低价:").append("[i=3]r/y.hf[/i][n=9]").append(sellLowPrice).append(
					"[/n]/").append("[i=3]r/z.hf[/i][n=9]1[/n]");
			sb.append(StringUtils.strret).append("输入您要购入的价格和数量");
			OpStage opStage = new OpStage(this, sb.toString(), String
					.valueOf(sellLowPrice), 1);
			canvasControlListener.setCurrentStage(opStage);
		} else if (gameKey == 10) {
			StringBuffer sb = new StringBuffer();
			if (buyHeightPrice == 0) {
				sb.append("当前还没有人出价求购");
			} else {
				sb.append("当前求购最高价:").append("[i=3]r/y.hf[/i][n=9]").append(buyHeightPrice).append(
						"[/n]/").append("[i=3]r/z.hf[/i][n=9]1[/n]");
			}

			sb.append(StringUtils.strret).append("输入您要出售的价格和数量");
			OpStage opStage = new OpStage(this, sb.toString(), String
					.valueOf(buyHeightPrice), 2);
			canvasControlListener.setCurrentStage(opStage);
		} else if ((gameKey == 8 || gameKey == 11)) {
			// Opens the player's own orders in two tabs, unfilled and filled, with 567 passed as
			// the topic.
			TabListStage superStage = new TabListStage(this,"我的订单",new String[]{"未成交","已成交"},0,567,false);
				canvasControlListener.setCurrentStage(superStage);
		} else if (keyCode == getRightKey() || gameKey == 12) {
			super.keyPressed(keyCode, gameKey);
		} else if ((gameKey == 1)) {
			// Up and down wrap around the combined length; e.g. with sizes 2 and 3, moving up from
			// 0 lands on 4.
			selectIndex--;
			if (selectIndex < 0) {
				selectIndex = listVector[0].size() + listVector[1].size() - 1;
			}
		} else if ((gameKey == 6)) {
			selectIndex++;
			if (selectIndex > listVector[0].size() + listVector[1].size() - 1) {
				selectIndex = 0;
			}
		}
	}

	public int pointerPressed(int x, int y) {
		// While the menu is open, taps go to the base stage. Otherwise the first tap on a row only
		// selects it, and a second tap on the same row opens the player menu.
		if (isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int pressIndex = pointIndex(x, y);
			if (pressIndex != -1) {
				if (pressIndex == selectIndex) {
					String[] midmenu;
					// On map type 5 the sparring option is left out of the menu.
					if (WorldStage.map.getType() == 5) {
						midmenu = new String[] { "查看资料", "私聊", "发邮包" };
					} else {
						midmenu = new String[] { "查看资料", "私聊", "发邮包", "切磋" };
					}
					ListStage listStage = new ListStage(this, "供求名单", 565,
							getCurrentSelectPlayerV(), null, null);
					listStage.appendMidMenu(midmenu);
					canvasControlListener.setCurrentStage(listStage);
				} else {
					selectIndex = pressIndex;
				}
			}
		}
		return -1;
	}
}
