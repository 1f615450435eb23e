/*
 * Draws a fixed-size portrait tile in the following order: a filled background, then the portrait
 * looked up by name in Resources, then three nested rectangles, then one corner image rotated into
 * each of the four corners. When the name is null or no image is found, the "default" portrait is
 * drawn instead. The tile is display-only: it reports itself as unselectable and ignores key and
 * pointer input. Its size is derived from GameLogic.realHeadW and realHeadH plus fixed margins set
 * in the constructor.
 */
package jallano.item;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;

import util.Resources;

/**
 * 真实头像的显示界面
 * 
 */
public class RealHeadItem extends ImageItem {

	private int padding = 0;
	private String imageName;

	public RealHeadItem(String titleImageName, boolean canBeSel) {
		super(titleImageName, true);
		imageName = titleImageName;
		// A padding of 4 adds 8 to each dimension. For a 40×50 portrait, itemWidth is 40+8+8=56
		// and itemHeight is 50+10+8=68.
		padding = 4;
		itemHeight = GameLogic.realHeadH + 10 + padding * 2;
		itemWidth = GameLogic.realHeadW + 8 + padding * 2;
	}

	@Override
	public boolean canBeSelected() {
		return false;
	}

	@Override
	public void itemKeyPressed(int keyStatus, int indexItem) {
	}

	@Override
	public void itemPaint(Graphics g, int dx, int dy,
			boolean isSelected) {
		g.setColor(0xFDEFD1); // 白色的背景
		// The background is filled first, so any transparent part of the portrait shows this
		// color.
		g.fillRect(dx + 3, dy + 3, GameLogic.realHeadW, GameLogic.realHeadH);
		if (imageName != null
				&& Resources.getResources().getRHeadImage(imageName) != null) {
			g.drawImage(Resources.getResources().getRHeadImage(imageName),
					dx + 3, dy + 3, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(Resources.getResources().getRHeadImage("default"),
					dx + 3, dy + 3, Graphics.LEFT | Graphics.TOP);
		}
		// 边框及四角装饰

		g.setColor(0);
		// drawRect covers width+1 pixels. This inner black frame spans dx+2 to dx+realHeadW+3, the
		// colored frame below spans dx+1 to dx+realHeadW+4, and the outer black frame spans dx to
		// dx+realHeadW+5.
		g.drawRect(dx + 2, dy + 2, GameLogic.realHeadW + 1,
				GameLogic.realHeadH + 1);
		g.drawRect(dx, dy, GameLogic.realHeadW + 1 + 4, GameLogic.realHeadH
				+ 1 + 4);
		g.setColor(0x6C0E33);
		g.drawRect(dx + 1, dy + 1, GameLogic.realHeadW + 2 + 1,
				GameLogic.realHeadH + 2 + 1);
		// The unrotated corner image is anchored top-left at the outer frame's corner.
		g.drawImage(Resources.getMapStageImage("r/role_r.hf"),
				dx, dy, Graphics.LEFT | Graphics.TOP);
		// With a right anchor at dx+realHeadW+6, the rotated image's last column lands on
		// dx+realHeadW+5, the outer frame's right edge. The next two calls rotate 180 and 270
		// degrees for the bottom-right and bottom-left corners, using the same +2+4 offsets.
		g.drawRegion(Resources.getMapStageImage(
				"r/role_r.hf"), 0, 0,
				Resources.getMapStageImage(
						"r/role_r.hf").getWidth(),
				Resources.getMapStageImage(
						"r/role_r.hf").getHeight(),
				Sprite.TRANS_ROT90, dx + GameLogic.realHeadW
						+ 2 + 4, dy, Graphics.RIGHT
						| Graphics.TOP);
		g.drawRegion(Resources.getMapStageImage(
				"r/role_r.hf"), 0, 0,
				Resources.getMapStageImage(
						"r/role_r.hf").getWidth(),
				Resources.getMapStageImage(
						"r/role_r.hf").getHeight(),
				Sprite.TRANS_ROT180, dx + GameLogic.realHeadW
						+ 2 + 4, dy + GameLogic.realHeadH
						+ 2 + 4, Graphics.RIGHT
						| Graphics.BOTTOM);
		g.drawRegion(Resources.getMapStageImage(
				"r/role_r.hf"), 0, 0,
				Resources.getMapStageImage(
						"r/role_r.hf").getWidth(),
				Resources.getMapStageImage(
						"r/role_r.hf").getHeight(),
				Sprite.TRANS_ROT270, dx, dy
						+ GameLogic.realHeadH + 2 + 4,
				Graphics.LEFT | Graphics.BOTTOM);

	}

	@Override
	public void itemPointerPressed(int x, int y) {
	}
}
