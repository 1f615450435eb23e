/*
 * Adds only a state number to ListUnit, stored and returned unchanged.
 */
package jallano.obj;

/**
 * One title of the player; the row text is the ListUnit content.
 */
public class Title extends ListUnit {
	// 2 = 当前显示的称号
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
