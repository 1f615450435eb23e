/*
 * Abstract base for list entries: it holds an item's view position and size, which each subclass
 * sets in its constructor and which the getters expose for layout, painting and input handling.
 */
package jallano.item;

import javax.microedition.lcdui.Graphics;

public abstract class Item {
	protected int viewX, viewY;

	protected int itemWidth, itemHeight;

	/**
	 * addItemViewY and modifyViewY both add the offset to viewY.
	 */
	public void addItemViewY(int offsetY) {
		viewY += offsetY;
	}

	public abstract boolean canBeSelected();

	public int getItemHeight() {
		return itemHeight;
	}

	public int getItemViewX() {
		return viewX;
	}

	public int getItemViewY() {
		return viewY;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public abstract void itemKeyPressed(int key, int gameAction);

	public abstract void itemPaint(Graphics g, int x, int y, boolean isSelected);

	public abstract void itemPointerPressed(int x, int y);

	public void modifyViewY(int offsetY) {
		viewY += offsetY;
	}

	public void setItemViewX(int viewX) {
		this.viewX = viewX;
	}

	public void setItemViewY(int viewY) {
		this.viewY = viewY;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
}
