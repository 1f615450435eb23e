/*
 * A row showing a left-aligned label and a right-aligned value, on one line when both fit and on
 * two lines otherwise. Selectable rows get Stage.rowDh of extra space above and below the text,
 * and a brighter color when selected. The first constructor always makes a selectable row that
 * carries an event id.
 */
package jallano.item;

import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;

import util.StringUtils;

public class TwoPartStringItem extends Item {

	private String part_1;
	private String part_2;
	private boolean showTwoRow;
	/**
	 * Horizontal inset of the text from each side, scaled by zoom.
	 */
	private int dx = 5 * MyLayer.getZoom();
	/**
	 * Vertical gap above and below the text, scaled by zoom.
	 */
	private int th = 2 * MyLayer.getZoom();
	private boolean moreHeight = true;
	private boolean canBeSelected;
	// 此一项的事件id
	private int eventId;

	public TwoPartStringItem(String part_1, String part_2, int eventId,
			int width) {
		this(part_1, part_2, width, true);
		// Only this constructor sets eventId; the other leaves it at 0.
		this.eventId = eventId;
	}

	public TwoPartStringItem(String part_1, String part_2, int width,
			boolean canBeSel) {
        int moreHeight=0;
		itemWidth = width;
		canBeSelected = canBeSel;
		this.part_1 = part_1;
		this.part_2 = part_2;
		this.moreHeight = canBeSelected;
		// The local moreHeight shadows the field and holds the extra pixels: two rowDh for
		// selectable rows, 0 otherwise.
		moreHeight = this.moreHeight?Stage.rowDh*2:0;
		// The parts fit when both widths plus two CFW stay within width minus both insets.
		// Example: with width 200 and zoom 1 the limit is 190, so parts of 100 and 80 with a CFW
		// of 12 total 204 and go to two rows.
		if (StringUtils.getFontWidth(this.part_1)
				+ StringUtils.getFontWidth(this.part_2)
				+ StringUtils.CFW * 2 > width - dx * 2) {
			showTwoRow = true;
			itemHeight = StringUtils.FH * 2 + th * 2 + moreHeight;
		} else {
			showTwoRow = false;
			itemHeight = StringUtils.FH + 1 + th * 2 + moreHeight;
		}
	}

	@Override
	public boolean canBeSelected() {
		return canBeSelected;
	}

	public int getEventId() {
		return eventId;
	}

	@Override
	public void itemKeyPressed(int keyStatus, int indexItem) {
	}

	@Override
	public void itemPaint(Graphics g, int dx, int dy, boolean isSelected) {
		// Selected rows use the pale color and unselected selectable rows use the deeper one;
		// non-selectable rows always use the pale color.
		if (canBeSelected) {
			if (isSelected) {
				g.setColor(0xFFE79E);
			} else {
				g.setColor(0xFFB200);
			}
		} else {
			g.setColor(0xFFE79E);
		}
		if (showTwoRow) {// 两行的显示 (在画的时候 按照参数来 )
			g.drawString(part_1, dx + this.dx, dy + th
					+ (this.moreHeight ? Stage.rowDh : 0), Graphics.LEFT
					| Graphics.TOP);
			// In two-row mode the value drops one font height below the label.
			g.drawString(part_2, dx + itemWidth - this.dx, dy + th
					+ StringUtils.FH + (this.moreHeight ? Stage.rowDh : 0),
					Graphics.RIGHT | Graphics.TOP);
		} else {// 一行显示完 (同样根据参数画)
			g.drawString(part_1, dx + this.dx, dy + th
					+ (this.moreHeight ? Stage.rowDh : 0), Graphics.LEFT
					| Graphics.TOP);
			g.drawString(part_2, dx + itemWidth - this.dx, dy + th
					+ (this.moreHeight ? Stage.rowDh : 0), Graphics.RIGHT
					| Graphics.TOP);
		}
	}

	@Override
	public void itemPointerPressed(int x, int y) {
	}
}
