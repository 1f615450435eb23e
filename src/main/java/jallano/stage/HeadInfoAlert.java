/*
 * Draws a modal box with a framed portrait and a name on the left and a wrapped message on the
 * right. Both constructors record a head id, a name and a relive flag, then call init, which sizes
 * the box from the message height and centres it vertically. StagePaint draws the background,
 * frame, portrait, paragraph and key names in that order. paintRealHead assembles the portrait
 * frame from corner images mirrored and rotated around the head size. Only the MySprite
 * constructor keeps a sprite, and it is animated in place of a missing head image.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MySprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.sprite.Player;

import util.Resources;
import util.StringUtils;

public class HeadInfoAlert extends Alert {
	/**
	 * Horizontal gap between the box edge and the portrait.
	 */
	private final int dw = 3;
	private MySprite mySprite;
	private String realHeadId;
	private String name;

	/**
	 * Minimum box height: head, a 10-pixel gap, one text line for the name and a margin.
	 */
	private final int minH = GameLogic.realHeadH + 10 + StringUtils.FH + 6;
	/**
	 * Portrait width including the 6-pixel frame; the paragraph width is reduced by this amount.
	 */
	private final int headW = GameLogic.realHeadW + 6;
	private boolean isRelive;

	public HeadInfoAlert(MySprite drawable, String message, boolean isRelive,
			AlertSoftKeyListener softKeyListener) {
		// The sprite variant always uses alert type 23, so init gives it no left key.
		super(23, softKeyListener);
		this.mySprite = drawable;
		this.realHeadId = drawable.getRealHeadId();
		this.name = drawable.getName();
		this.isRelive = isRelive;
		init(message);
	}

	public HeadInfoAlert(Player player, String message, boolean flag,
			AlertSoftKeyListener softKeyListener, int alertType) {
		super(alertType, softKeyListener);
		// A role type above 10 selects the relive frame; mySprite stays null here, so a missing
		// head image falls back to the default image.
		boolean isRelive = (player.getRoleType() > 10);
		this.realHeadId = player.getRealHeadId();
		this.name = player.getName();
		this.isRelive = isRelive;
		init(message);
	}

	private void init(String message) {
		
		// Only types 19 and 20 get a confirm key.
		if (super.alertType == 19 ||
				super.alertType == 20) {
			super.setLeftKeyName("确认");
		}
		super.setRightKeyName("返回");		

		paragraph = new Paragraph(alertW - 6 - headW, message, 1, false);
		// For example, a 30-pixel paragraph with alertTH 10 gives 50, but if minH is 60 the box is
		// 60 high.
		alertShowH = Math.max(minH, paragraph.getItemHeight() + alertTH * 2);
		alertY = (getHeight() - alertShowH) / 2;
	    alertY = (getHeight() - alertShowH) / 2;
	}

	private void paintHeadImg(Graphics g, int m_dx, int by, String id,
			String name, boolean isRelive) {
		paintRealHead(g, m_dx, by, id, isRelive);

		g.setColor(0x00ffff00);
		// The name is centred under the portrait, 10 pixels below the head height.
		g.drawString(name, m_dx + headW / 2, by
				+ GameLogic.realHeadH + 10, Graphics.HCENTER | Graphics.TOP);
	}

	public void StagePaint(Graphics g) {
		g.setColor(0);
		g.fillRect(alertD, alertY, alertW, alertShowH);
		paintRect(g);
		
		// Centres a block of minH - 12 in the box: alertY 100, alertShowH 80 and minH 72 give a
		// top of 100 + 40 - 30 = 110.
		paintHeadImg(g, alertD + dw, alertY + alertShowH / 2 - (minH - 12) / 2, realHeadId,
				name, isRelive);
		g.setFont(StringUtils.font);
		g.setColor(0x00ffff00);
		paragraph.itemPaint(g, alertD + headW + dw, alertY + 6, false);
		paintKeyName(g);
	}

	public void doEvent(int event, Object object) {
	}

	// 头像
	protected void paintRealHead(Graphics g, int dx, int dy, String headId, boolean isRelive) {
		// One corner image is drawn four times, plain, mirrored, mirror-rotated and rotated, with
		// each copy anchored to a corner of the head area offset by 3.
		Image pj = Resources.getMapStageImage(
				isRelive ? "r/role_bz_s.hf" : "r/role_b_s.hf", true);

		g.drawImage(pj, dx + 3, dy + 3, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(pj, 0, 0, pj.getWidth(), pj.getHeight(),
				Sprite.TRANS_MIRROR, dx + 3 + GameLogic.realHeadW - 1, dy + 3,
				Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(pj, 0, 0, pj.getWidth(), pj.getHeight(),
				Sprite.TRANS_MIRROR_ROT180, dx + 3, dy + 3 + GameLogic.realHeadH - 1,
				Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(pj, 0, 0, pj.getWidth(), pj.getHeight(),
				Sprite.TRANS_ROT180, dx + 3 + GameLogic.realHeadW - 1, dy + 3
						+ GameLogic.realHeadH - 1, Graphics.BOTTOM
						| Graphics.RIGHT);
		// Without a head image, the sprite (if kept) is painted and advanced one frame on each
		// paint; otherwise the default image is drawn.
		Image realHead = Resources.getResources().getRHeadImage(headId);
		if (realHead == null) {
			if (mySprite == null) {
				g.drawImage(Resources.getResources().getRHeadImage("default"), dx + 3, dy + 3,
						Graphics.LEFT | Graphics.TOP);
			} else {
				mySprite.paint(g, dx + 3 + GameLogic.realHeadW / 2, dy + 3
						+ GameLogic.realHeadH / 2 + 20, 2);
				mySprite.nextFrame();
			}
		} else {
			g.drawImage(realHead, dx + 3, dy + 3, Graphics.LEFT | Graphics.TOP);
		}

		// 四条黑线
		g.setColor(0x000000);
		// Edges start 8 pixels in to leave room for the corner pieces; rows 0 to 2 form a
		// three-colour border on each side.
		g.drawLine(dx + 8, dy + 0, dx + 6 + GameLogic.realHeadW - 9, dy + 0);
		g.drawLine(dx + 8, dy + 6 + GameLogic.realHeadH - 1, dx + 6
				+ GameLogic.realHeadW - 9, dy + 6 + GameLogic.realHeadH - 1);
		g.drawLine(dx, dy + 8, dx, dy + 6 + GameLogic.realHeadH - 9);
		g.drawLine(dx + 6 + GameLogic.realHeadW - 1, dy + 8, dx + 6
				+ GameLogic.realHeadW - 1, dy + 6 + GameLogic.realHeadH - 9);
		g.setColor(0xF9ED9B);
		g.drawLine(dx + 8, dy + 1, dx + 6 + GameLogic.realHeadW - 9, dy + 1);
		g.drawLine(dx + 8, dy + 6 + GameLogic.realHeadH - 2, dx + 6
				+ GameLogic.realHeadW - 9, dy + 6 + GameLogic.realHeadH - 2);
		g.drawLine(dx + 1, dy + 8, dx + 1, dy + 6 + GameLogic.realHeadH - 9);
		g.drawLine(dx + 6 + GameLogic.realHeadW - 2, dy + 8, dx + 6
				+ GameLogic.realHeadW - 2, dy + 6 + GameLogic.realHeadH - 9);
		g.setColor(0x651A01);
		g.drawLine(dx + 8, dy + 2, dx + 6 + GameLogic.realHeadW - 9, dy + 2);
		g.drawLine(dx + 8, dy + 6 + GameLogic.realHeadH - 3, dx + 6
				+ GameLogic.realHeadW - 9, dy + 6 + GameLogic.realHeadH - 3);
		g.drawLine(dx + 2, dy + 8, dx + 2, dy + 6 + GameLogic.realHeadH - 9);
		g.drawLine(dx + 6 + GameLogic.realHeadW - 3, dy + 8, dx + 6
				+ GameLogic.realHeadW - 3, dy + 6 + GameLogic.realHeadH - 9);
		g.setColor(0x1B0572);
		// Below the head area sit two dark rows, one orange row and a black row.
		g.drawLine(dx + 8, dy + 6 + GameLogic.realHeadH, dx + 6
				+ GameLogic.realHeadW - 9, dy + 6 + GameLogic.realHeadH);
		g.drawLine(dx + 8, dy + 6 + GameLogic.realHeadH + 1, dx + 6
				+ GameLogic.realHeadW - 9, dy + 6 + GameLogic.realHeadH + 1);
		g.setColor(0xFFA436);
		g.drawLine(dx + 8, dy + 6 + GameLogic.realHeadH + 2, dx + 6
				+ GameLogic.realHeadW - 9, dy + 6 + GameLogic.realHeadH + 2);
		// 黑线
		g.setColor(0x000000);
		g.drawLine(dx + 8, dy + 6 + GameLogic.realHeadH + 3, dx + 6
				+ GameLogic.realHeadW - 9, dy + 6 + GameLogic.realHeadH + 3);

		// 头挂
		g.drawImage(Resources.getMapStageImage("r/role_s_b.hf"), (GameLogic.realHeadW + 6)/ 2
				+ dx, dy + 6 + GameLogic.realHeadH, Graphics.TOP
				| Graphics.RIGHT);
		// The same piece is mirrored about the centre line (realHeadW + 6) / 2, one anchored right
		// and one left, so the two halves meet.
		g.drawRegion(Resources.getMapStageImage("r/role_s_b.hf"), 0, 0, Resources
				.getMapStageImage("r/role_s_b.hf").getWidth(), Resources.getMapStageImage(
				"r/role_s_b.hf").getHeight(), Sprite.TRANS_MIRROR, dx + (GameLogic.realHeadW + 6)/ 2, 
				GameLogic.realHeadH + (dy + 6),
				Graphics.LEFT | Graphics.TOP);
		// End pieces sit at both bottom corners, 4 pixels above the frame bottom.
		g
				.drawImage(Resources.getMapStageImage("r/role_e.hf"), dx + 0,
						dy + 6 + GameLogic.realHeadH - 4,
						Graphics.LEFT | Graphics.TOP);
		g.drawRegion(Resources.getMapStageImage("r/role_e.hf"), 0, 0,
				Resources.getMapStageImage("r/role_e.hf").getWidth(),
				Resources.getMapStageImage("r/role_e.hf").getHeight(),
				Sprite.TRANS_MIRROR, GameLogic.realHeadW + (dx + 6), dy + 6
						+ GameLogic.realHeadH - 4, Graphics.TOP
						| Graphics.RIGHT);

		// 四周的红
		g.drawImage(Resources.getMapStageImage("r/role_r.hf"), dx + 0, dy + 0,
				Graphics.LEFT | Graphics.TOP);
		// Red corners are placed at the outer frame corners, realHeadW + 6 by realHeadH + 6 from
		// the origin.
		g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0,
				Resources.getMapStageImage("r/role_r.hf").getWidth(), Resources
						.getMapStageImage("r/role_r.hf").getHeight(),
				Sprite.TRANS_MIRROR, GameLogic.realHeadW + (dx + 6), dy + 0,
				Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0, Resources
				.getMapStageImage("r/role_r.hf").getWidth(), Resources
				.getMapStageImage("r/role_r.hf").getHeight(),
				Sprite.TRANS_MIRROR_ROT180, dx + 0, GameLogic.realHeadH + (dy + 6),
				Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0, Resources
				.getMapStageImage("r/role_r.hf").getWidth(), Resources
				.getMapStageImage("r/role_r.hf").getHeight(),
				Sprite.TRANS_ROT180, GameLogic.realHeadW + (dx + 6),
				GameLogic.realHeadH + (dy + 6), Graphics.BOTTOM | Graphics.RIGHT);
	}
}
