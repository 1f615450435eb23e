/*
 * Plain holder of a place's name, type and x/y; the name and type can be set, but only the
 * coordinates are read back.
 */
package jallano.obj;

/**
 * A named place on the current map (type 0 = exit); x and y are map pixels, already zoomed.
 */
public class Position {
	private String positionName;
	private int type;
	private int positionX;
	private int positionY;

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getPositionX() {
		return positionX;
	}
	public int getPositionY() {
		return positionY;
	}
	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}
	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}
}
