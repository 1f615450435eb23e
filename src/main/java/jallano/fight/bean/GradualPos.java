/*
 * Holds a current value and a target value, each set and read independently.
 */
package jallano.fight.bean;

public class GradualPos {
	private int tar;

	private int cur;

	public int getCur() {
		return cur;
	}

	public int getTar() {
		return tar;
	}

	public void setCur(int cur) {
		this.cur = cur;
	}

	public void setTar(int tar) {
		this.tar = tar;
	}
}
