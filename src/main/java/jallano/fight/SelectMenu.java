/*
 * Abstract base for a menu that subclasses draw and navigate by keys or by pointer, with the
 * window width and height held in public fields.
 */
package jallano.fight;

import javax.microedition.lcdui.Graphics;

public abstract class SelectMenu {

	/**
	 * Both sizes stay 0 until setWIN_W and setWIN_H are called.
	 */
	public int WIN_W ;

	public int WIN_H ;

	public int getWIN_H() {
		return WIN_H;
	}
	public int getWIN_W() {	
		return WIN_W;
	}

	public abstract void itemPaint(Graphics g,int x,int y);


	public abstract void up();

	public abstract void down();

	public abstract void left();

	public abstract void right();
    public abstract String getSelectInfo();
    public abstract String getSelectName();
    public abstract int getSelectId();
    public abstract boolean setSelectIndex(int selectIndex);
	
	public abstract int point(int x, int y);

	public abstract int pointerDragged(int x, int y,int action,int pressX);

	

	public void setWIN_H(int winH) {
		WIN_H = winH;
	}
	public void setWIN_W(int winW) {
		WIN_W = winW;
	}
}
