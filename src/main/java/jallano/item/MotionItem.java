/*
 * Wraps a ShowSprite, either a shared GameLogic sprite picked by a type string or one passed in,
 * and sizes itself to it; painting hands the sprite the item's horizontal centre and bottom edge,
 * then advances its frame.
 */
package jallano.item;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.sprite.ShowSprite;

/** 显示动画用的 */
public class MotionItem extends Item {

	private ShowSprite showSprite;

	public MotionItem(String type) {
		// A type matching none of the four cases leaves showSprite null, and getWidth below then
		// throws.
		if (type.equals("top")) {
			showSprite = GameLogic.topCortegeSprite;
		} else if (type.equals("jt_att")) {
			showSprite = GameLogic.firghtSprite[4];
		} else if (type.equals("att")) {
			showSprite = GameLogic.firghtSprite[1];
		} else if (type.endsWith("z")) {
			showSprite = GameLogic.zhuanSprite;
		}
		itemWidth = showSprite.getWidth();
		itemHeight = showSprite.getHeight();
	}

	/** 显示动画，传入精灵 */
	public MotionItem(ShowSprite giveSprite) {
		showSprite = giveSprite;
		itemWidth = showSprite.getWidth();
		itemHeight = showSprite.getHeight();
	}

	public boolean canBeSelected() {
		return false;
	}

	public void itemKeyPressed(int key, int gameAction) {

	}

	public void itemPaint(Graphics g, int x, int y, boolean isSelected) {
		showSprite.paint(g, x + itemWidth / 2,y + itemHeight);
		showSprite.nextFrame();
	}

	public void itemPointerPressed(int x, int y) {

	}

}
