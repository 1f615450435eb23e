/*
 * Draws a framed training dialog over the previous stage, listing five stats of one CortegeSprite
 * plus an owner row, and sends a training request for the selected stat. The constructor builds
 * the header paragraph, then derives the layout sizes from its height, so initTrainParagraph must
 * run before opRectH is computed. Key and pointer input move trainSelectIndex over six rows, 0 to
 * 4 for the stats and 5 for the owner. doEvent applies server replies: event 387 overwrites the
 * stats, owner and best values, while 313 and 314 rebuild the header so the order count is
 * re-read.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ObjectSG;
import jallano.sprite.CortegeSprite;
import jallano.sprite.Player;

import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * 功能说明： 训练将领
 */
public class CortegeTrainStage extends BaseStage implements
		AlertSoftKeyListener {
	/**
	 * Header text with the order count and the sprite's name, type and level; its height shifts
	 * every row below it.
	 */
	private Paragraph paragraph;
	private int opRectH;
	private int opRectY;
	/**
	 * Text width of the stat label, used as the left column width.
	 */
	private int typeW;
	/**
	 * Starts as the width of a sample number and is later widened by the constructor into the
	 * spacing between the stat column and the best-value column.
	 */
	private int dataW;
	private int rowH;
	private CortegeSprite cortegeSprite;
	private int realBelongId;
	private String realBelongName;
	private String[] trainName = { "成长", "气血", "精力", "攻击", "速度" };
	/**
	 * Selected row, always kept in 0 to 5 by keyPressed and pointerPressed; 5 selects the owner
	 * row instead of a stat.
	 */
	private int trainSelectIndex;
	/**
	 * Combined held quantity of the objects keyed "68" and "266", recounted only by
	 * initTrainParagraph.
	 */
	private int num;
	/**
	 * Stays null until the first matching 387 event, and while null the best-value column is not
	 * drawn.
	 */
	private String[] realValue;

	public CortegeTrainStage(Stage perStage, CortegeSprite cortegeSprite) {
		super(perStage, null);
		rowH = StringUtils.FH + rowDh * 2;
		this.cortegeSprite = cortegeSprite;
		typeW = StringUtils.getFontWidth("成长：");
		dataW = StringUtils.getFontWidth("0.89");
		initTrainParagraph();
		// Height is the paragraph plus seven rows and fixed padding; for example a 30 pixel
		// paragraph with rowH 16 gives 30 + 8 + 112 + 2 + 6 = 158.
		opRectH = paragraph.getItemHeight() + 8 + rowH * 7 + 2 + 6;
		opRectY = (getBaseHeight() - opRectH) / 2;
		// Splits the free width between the two number columns; with width 240, typeW 40 and a
		// sample width of 24 this gives (240 - 40 - 48 - 16) / 2 + 24 = 92.
		dataW = (getBaseWidth() - typeW - dataW * 2 - 16) / 2 + dataW;
		changeKey();
	}

	/**
	 * 描述： 更改软键的名称
	 */
	private void changeKey() {
		// Index 5 is the owner row, so the middle key opens details there instead of training.
		if (trainSelectIndex == 5) {
			setMiddleKeyName("详细资料");
		} else {
			setMiddleKeyName("培养");
		}
		setLeftKeyName("真将说明");
		setRightKeyName("返回");
	}

	private void initTrainParagraph() {
		num = 0;
		// A missing entry counts as zero, so num is 0 when neither object is held.
		ObjectSG objectSG1 = (ObjectSG) GameLogic.myObjectSG.get("68");
		ObjectSG objectSG2 = (ObjectSG) GameLogic.myObjectSG.get("266");
		if (objectSG1 != null) {

			num = objectSG1.getHasNum();
		}
		if (objectSG2 != null) {

			num += objectSG2.getHasNum();
		}
		StringBuffer sb = new StringBuffer();
		sb.append(" [c=ffff00]培养一次消耗[/c]").append("[c=00ff00]").append(1)
				.append("[/c]").append("[c=ffff00]").append("枚将军令，您共有[/c]")
				.append(" [c=00ff00]").append(num).append("[/c]")
				.append("[c=ffff00]").append("枚").append("[/c]")
				.append(" [i=3]icon/order1.hf[/i]").append("[c=ffff00]")
				.append("将军令 ").append("[/c]").append(StringUtils.strret)
				.append("副将名：").append(cortegeSprite.getName())
				.append("[l]").append(cortegeSprite.getRoletype()).append(",")
				.append(cortegeSprite.getLvl()).append(",[/l]");
		// The paragraph is 16 pixels narrower than the base width, matching the 8 pixel margin
		// used when it is painted.
		paragraph = new Paragraph(getBaseWidth() - 16, sb.toString(), 1, false);
	}

	/**
	 * Maps a tap to a row index: row i lies strictly between base + rowH*(i+1) and base +
	 * rowH*(i+2), where base is the paragraph bottom. Taps on a boundary pixel, outside 1 < x <
	 * width-1, or outside the six rows return -1.
	 */
	private int pointerIndex(int x, int y) {
		if (x > 1 && x < getBaseWidth() + 1 - 2) {
			for (int i = 0; i < 6; i++) {
				if (y > opRectY + 3 + 4 + 1 + paragraph.getItemHeight() + rowH
						* (i + 1)
						&& y < opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
								+ rowH * (i + 2)) {
					return i;
				}
			}
		}
		return -1;
	}

	public void StagePaint(Graphics g) {
		// The previous stage is painted first so this dialog appears on top of it.
		perStage.StagePaint(g);

		g.setColor(0x000000);
		// Four nested rectangles, each inset by one more pixel, form the dialog border.
		g.fillRect(2, opRectY, getWidth() - 4, opRectH);
		g.setColor(0x701808);
		g.drawRect(2, opRectY, getWidth() - 4 - 1, opRectH - 1);
		g.setColor(0xF8E868);
		g.drawRect(2 + 1, opRectY + 1, getWidth() - 4 - 3, opRectH - 3);
		g.setColor(0x882820);
		g.drawRect(2 + 2, opRectY + 2, getWidth() - 4 - 5, opRectH - 5);
		g.setColor(0xA2623B);
		g.drawRect(2 + 3, opRectY + 3, getWidth() - 4 - 7, opRectH - 7);
		// One corner image is reused for all four corners, mirrored or rotated so each one faces
		// inward.
		g.drawImage(alertCImage, 2, opRectY, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(),
				alertCImage.getHeight(), Sprite.TRANS_MIRROR, 2
						+ getWidth() - 4, opRectY, Graphics.TOP
						| Graphics.RIGHT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(),
				alertCImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, 2,
				opRectY + opRectH, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(),
				alertCImage.getHeight(), Sprite.TRANS_ROT180, 2 + getWidth() - 4,
				opRectY + opRectH, Graphics.BOTTOM | Graphics.RIGHT);

		g.setFont(StringUtils.font);
		paragraph.itemPaint(g, 8, opRectY + 3 + 2 + 1, false);
		// Column headers sit one row above the first stat, right-aligned to the same x as the stat
		// values.
		g.drawString("我的", 8 + typeW + dataW - 2 + 0, opRectY + 3 + 4 + 1
				+ paragraph.getItemHeight(), Graphics.TOP | Graphics.RIGHT);
		// 焦点框
		if (trainSelectIndex < 5) {
			// 被选择
			g.setColor(0x4F82);
			// The focus frame is offset by trainSelectIndex + 1 rows because the first row holds
			// the headers.
			g.fillRect(1, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
					+ rowH * (trainSelectIndex + 1), getBaseWidth() - 2, rowH);
			g.setColor(0xA3DBFF);
			g.drawRect(1, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
					+ rowH * (trainSelectIndex + 1), getBaseWidth() - 2 - 1,
					rowH - 1);
			g.drawRect(1 + 1, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
					+ rowH * (trainSelectIndex + 1) + 1, getBaseWidth() - 2
					- 3, rowH - 3);

			g.setColor(0x4892C1);
			g.drawRect(0, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
					+ rowH * (trainSelectIndex + 1) - 1, getBaseWidth() - 2
					+ 1, rowH + 1);
			g.drawRect(2 + 1, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
					+ rowH * (trainSelectIndex + 1) + 2, getBaseWidth() - 2
					- 5, rowH - 5);
		} else if (trainSelectIndex == 5) {
			// 被选择
			g.setColor(0x4F82);
			// The owner row frame is drawn at row 6.
			g.fillRect(1, opRectY + 3 + 6 + 1 + paragraph.getItemHeight()
					+ rowH * 6, getBaseWidth() - 2, rowH);
			g.setColor(0xA3DBFF);
			g.drawRect(1, opRectY + 3 + 6 + 1 + paragraph.getItemHeight()
					+ rowH * 6, getBaseWidth() - 2 - 1, rowH - 1);
			g.drawRect(1 + 1, opRectY + 3 + 6 + 1 + paragraph.getItemHeight()
					+ rowH * 6 + 1, getBaseWidth() - 2 - 3, rowH - 3);

			g.setColor(0x4892C1);
			g.drawRect(0, opRectY + 3 + 6 + 1 + paragraph.getItemHeight()
					+ rowH * 6 - 1, getBaseWidth() - 2 + 1, rowH + 1);
			g.drawRect(2 + 1, opRectY + 3 + 6 + 1 + paragraph.getItemHeight()
					+ rowH * 6 + 2, getBaseWidth() - 2 - 5, rowH - 5);
		}

		g.setColor(0xCCB204);
		g.drawString(trainName[0], 8, opRectY + 3 + 4 + 1
				+ paragraph.getItemHeight() + rowH * 1 + rowDh,
				Graphics.TOP | Graphics.LEFT);
		g.drawString(trainName[1], 8, opRectY + 3 + 4 + 1
				+ paragraph.getItemHeight() + rowH * 2 + rowDh,
				Graphics.TOP | Graphics.LEFT);
		g.drawString(trainName[2], 8, opRectY + 3 + 4 + 1
				+ paragraph.getItemHeight() + rowH * 3 + rowDh,
				Graphics.TOP | Graphics.LEFT);
		g.drawString(trainName[3], 8, opRectY + 3 + 4 + 1
				+ paragraph.getItemHeight() + rowH * 4 + rowDh,
				Graphics.TOP | Graphics.LEFT);
		g.drawString(trainName[4], 8, opRectY + 3 + 4 + 1
				+ paragraph.getItemHeight() + rowH * 5 + rowDh,
				Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		// Stat values are right-aligned at 8 + typeW + dataW - 2, so numbers of any length end at
		// the same edge.
		g.drawString(String.valueOf(cortegeSprite.getCzl()), 8 + typeW + dataW
				- 2 + 0, opRectY + 3 + 4 + 1 + paragraph.getItemHeight() + rowH
				+ rowDh, Graphics.TOP | Graphics.RIGHT);
		g.drawString(String.valueOf(cortegeSprite.getHp_ini()), 8 + typeW
				+ dataW - 2 + 0, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
				+ rowH * 2 + rowDh, Graphics.TOP | Graphics.RIGHT);
		g.drawString(String.valueOf(cortegeSprite.getMp_ini()), 8 + typeW
				+ dataW - 2 + 0, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
				+ rowH * 3 + rowDh, Graphics.TOP | Graphics.RIGHT);
		g.drawString(String.valueOf(cortegeSprite.getAp_ini()), 8 + typeW
				+ dataW - 2 + 0, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
				+ rowH * 4 + rowDh, Graphics.TOP | Graphics.RIGHT);
		g.drawString(String.valueOf(cortegeSprite.getSp_ini()), 8 + typeW
				+ dataW - 2 + 0, opRectY + 3 + 4 + 1 + paragraph.getItemHeight()
				+ rowH * 5 + rowDh, Graphics.TOP | Graphics.RIGHT);
		g.setColor(0xFFFF00);
		// The best-value column and its header appear only after a 387 reply has filled realValue.
		if (realValue != null) {
			g.drawString("最优", 8 + typeW + dataW * 2 + 0, opRectY + 3 + 4 + 1
					+ paragraph.getItemHeight(), Graphics.TOP | Graphics.RIGHT);
			g.drawString(realValue[0], 8 + typeW + dataW * 2 + 2 + 0,
					opRectY + 3 + 4 + 1 + paragraph.getItemHeight() + rowH
							+ rowDh, Graphics.TOP | Graphics.RIGHT);
			g.drawString(realValue[1], 8 + typeW + dataW * 2 + 2 + 0,
					opRectY + 3 + 4 + 1 + paragraph.getItemHeight() + rowH * 2
							+ rowDh, Graphics.TOP | Graphics.RIGHT);
			g.drawString(realValue[2], 8 + typeW + dataW * 2 + 2 + 0,
					opRectY + 3 + 4 + 1 + paragraph.getItemHeight() + rowH * 3
							+ rowDh, Graphics.TOP | Graphics.RIGHT);
			g.drawString(realValue[3], 8 + typeW + dataW * 2 + 2 + 0,
					opRectY + 3 + 4 + 1 + paragraph.getItemHeight() + rowH * 4
							+ rowDh, Graphics.TOP | Graphics.RIGHT);
			g.drawString(realValue[4], 8 + typeW + dataW * 2 + 2 + 0,
					opRectY + 3 + 4 + 1 + paragraph.getItemHeight() + rowH * 5
							+ rowDh, Graphics.TOP | Graphics.RIGHT);
		}

		if (realBelongName != null && !realBelongName.equals("")) {

			// An empty or null owner name leaves the owner row blank.
			g.drawString("此将属于：" + realBelongName, 8 + typeW + dataW * 2 + 4 + 0,
					opRectY + 3 + 6 + 1 + paragraph.getItemHeight() + rowH * 6,
					Graphics.TOP | Graphics.RIGHT);
		}
		super.paintKeyName(g);
	}

	public void doEvent(int eventId, Object e) {
		// infos must hold at least 14 entries; fields 2 to 13 are applied only when infos[0]
		// equals this sprite's id, so replies for other sprites just close the alert.
		if (eventId == 387) {
			String[] infos = (String[]) e;
			int sid = Tools.getInt(infos[0]);
			if (cortegeSprite.getId() == sid) {

				cortegeSprite.setCzl(Tools.getFloat(infos[2]));
				cortegeSprite.setHp_ini(Tools.getInt(infos[3]));
				cortegeSprite.setMp_ini(Tools.getInt(infos[4]));
				cortegeSprite.setAp_ini(Tools.getInt(infos[5]));
				cortegeSprite.setSp_ini(Tools.getInt(infos[6]));
				realBelongId = Tools.getInt(infos[7]);
				realBelongName = infos[8];
				realValue = new String[5];
				realValue[0] = infos[9];
				realValue[1] = infos[10];
				realValue[2] = infos[11];
				realValue[3] = infos[12];
				realValue[4] = infos[13];
			}
			// An alert of type 11 is left showing, so a message shown with that type stays up when
			// a reply arrives.
			if (canvasControlListener.getShowAlertType() != 11) {
				canvasControlListener.hideAlert();
			}
		} else if (eventId == 313 || eventId == 314) {
			// Rebuilding the paragraph re-reads num, which is how the count drops after a
			// training; keyPressed itself never changes num.
			initTrainParagraph();
			canvasControlListener.hideAlert();
		}
	}

	public void keyPressed(int keyCode, int gameKey) {
		// UP and DOWN wrap around the six rows, for example UP from 0 goes to 5.
		if (gameKey == Canvas.UP) {
			if (trainSelectIndex > 0) {
				trainSelectIndex--;
			} else {
				trainSelectIndex = 5;
			}
			changeKey();
		} else if (gameKey == Canvas.DOWN) {
			if (trainSelectIndex < 5) {
				trainSelectIndex++;
			} else {
				trainSelectIndex = 0;
			}
			changeKey();
		} else if (keyCode == getRightKey() || gameKey == Canvas.GAME_D) {
			super.keyPressed(keyCode, gameKey);
		} else if (gameKey == Canvas.FIRE || gameKey == Canvas.GAME_C) {
			if (trainSelectIndex < 5) {
				// Sends no request while num is 0, and shows a message alert instead.
				if (num == 0) {
					canvasControlListener.showAlert(new Alert("您没有多余的将军令",
							11, this));
				} else {
					canvasControlListener.showAlert(new Alert("培养"
							+ trainName[trainSelectIndex] + "中",
							1, this));
					// The request carries the sprite id and the stat number trainSelectIndex + 1,
					// so the stats are numbered 1 to 5.
					GameLogic.getRequestListener().sendContent(
							388,
							cortegeSprite.getId() + "`B1!"
									+ (trainSelectIndex + 1));
				}
			} else if (trainSelectIndex == 5) {
				// Reuses a cached Player when one exists; otherwise a new Player gets only the id
				// and name from the last 387 reply, which are still 0 and null before any reply.
				Player p = (Player) GameLogic.playerCache
						.get(String.valueOf(realBelongId));
				if (p == null) {
					p = new Player();
				}
				p.setId(realBelongId);
				p.setName(realBelongName);
				GameLogic.eventShowPlayerDetail(this, p, this);
			}
		} else if (keyCode == getLeftKey() || gameKey == Canvas.GAME_A) {
			canvasControlListener.showAlert(new Alert(
					Resources.getText("realIntr"),
					11, this));
		}
	}

	public int pointerPressed(int x, int y) {
		int pointerIndex = pointerIndex(x, y);
		if (pointerIndex != -1) {
			// Tapping the row that is already selected acts like FIRE; tapping any other row only
			// selects it.
			if (pointerIndex == trainSelectIndex) {
				keyPressed(0, Canvas.FIRE);
			} else {
				trainSelectIndex = pointerIndex;
				changeKey();
			}
		}
		// Always returns -1, whatever was tapped.
		return -1;
	}

	public void alertSelect(int id, int alertType, Object param) {
	}

	public void alertSoftKeyAction(int id, int alertType, int keyCode) {
	}

}
