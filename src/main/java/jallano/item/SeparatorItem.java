/*
 * A non-selectable list row that draws a one-pixel rule, a two-tone double rule, or nothing. It
 * draws at its own stored x offset rather than at the x passed to paint, so a blank row only takes
 * up vertical space.
 */
package jallano.item;

import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;

/**
 * 用于分隔列表的项目,如果是空白可以用来补全的高度
 * 
 * 
 */
public class SeparatorItem extends Item {

	public static final int SINGLE_LINE = 0;
	public static final int DOUBLE_LINE = 1;
	public static final int BLANK = 2;
	private int type;
	private int dx;

	public SeparatorItem(int type, int dx, int width) {
		this.type = type;
		this.dx = dx;
		itemWidth = width;
		// Heights scale with MyLayer.getZoom(): at zoom 2, single is 2, double is 4 and blank is
		// 8. Any other type leaves itemHeight untouched and paints nothing.
		switch (this.type) {
		case 0:
			itemHeight = 1 * MyLayer.getZoom();
			break;
		case 1:
			itemHeight = 2 * MyLayer.getZoom();
			break;
		case 2:
			itemHeight = 4 * MyLayer.getZoom();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean canBeSelected() {
		return false;
	}

	public void doActive() {
	}

	public void itemAbovePaint(Graphics g2) {
	}

	@Override
	public void itemKeyPressed(int keyStatus, int indexItem) {
	}

	@Override
	public void itemPaint(Graphics g, int x, int y,
			boolean isSelected) {
		if (y > Stage.getHeight() && itemHeight + y < 0) {
			return;
		}
		// BLANK has no case here, so it draws nothing.
		switch (type) {
		case SINGLE_LINE:
			g.setColor(0x3D3D3D);
			g.drawLine(dx, y, dx + itemWidth, y);
			break;
		case DOUBLE_LINE:
			g.setColor(0x441100);
			// The dark line sits on the row's top pixel and the light line directly beneath it,
			// filling the two pixels a double rule reserves at zoom 1.
			g.drawLine(dx, y, dx + itemWidth, y);
			g.setColor(0xE97E49);
			g.drawLine(dx, y + 1, dx + itemWidth, y + 1);
			break;
		}
	}

	@Override
	public void itemPointerPressed(int x, int y) {
	}

}
