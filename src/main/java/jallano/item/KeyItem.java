/*
 * Draws a level key: a fixed backdrop with its number centred on top, taken from a ten-cell digit
 * strip or, above 9, from an image of its own.
 */
package jallano.item;

import game.MyLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.Resources;
import util.Tools;

public class KeyItem extends Item {

	private Image keyBackImg;
	private Image keyNumImg;

	private int keyNum;
	private int perW, perH;

	/** 关卡钥匙 */
	public KeyItem(String keyNum) {
		itemWidth=MyLayer.getZoom()*14;
		itemHeight=MyLayer.getZoom()*14;
		keyBackImg = Resources
				.getMapStageImage("r/key.hf", true);
		keyNumImg = Resources
				.getMapStageImage("r/0.hf", true);

		// The strip is split into ten equal cells, so digit 3 is cut from x = 3 * perW.
		perW = keyNumImg.getWidth() / 10;
		perH = keyNumImg.getHeight();
		// Only the first value parsed from the string is kept.
		this.keyNum = Tools.getIntArray(keyNum)[0];
	}

	public boolean canBeSelected() {
		return false;
	}

	public void itemKeyPressed(int key, int gameAction) {
	}

	public void itemPaint(Graphics g, int x, int y, boolean isSelected) {
		g.drawImage(keyBackImg, x, y, Graphics.LEFT
				| Graphics.TOP);
		// Values above 9 load "r/<keyNum>.hf" on every paint instead of cutting the strip.
		if (keyNum > 9) {
			g.drawImage(Resources.getMapStageImage("r/" + keyNum + ".hf",
					true), x + itemWidth / 2, y + itemHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawRegion(keyNumImg, perW * keyNum, 0, perW, perH, 0, x
					+ itemWidth / 2, y + itemHeight / 2, Graphics.HCENTER
					| Graphics.VCENTER);
		}
	}

	public void itemPointerPressed(int x, int y) {
	}

}
