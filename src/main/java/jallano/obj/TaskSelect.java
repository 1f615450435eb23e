/*
 * Holds one selectable option together with where the next NPC is; the coordinate setters also
 * decide whether path finding is wanted.
 */
package jallano.obj;

public class TaskSelect {
	private int selectId;
	private String selectName;
	private int nextNpcMapId;
	private boolean nextIsSameNpc;

	private int nextNpcX;
	private int nextNpcY;
	private boolean isPathFind;
	
	public boolean getNextIsSameNpc() {
		return nextIsSameNpc;
	}
	public int getNextNpcMapId() {
		return nextNpcMapId;
	}
	public int getNextNpcX() {
		return nextNpcX;
	}
	public int getNextNpcY() {
		return nextNpcY;
	}
	public int getSelectId() {
		return selectId;
	}
	public String getSelectName() {
		return selectName;
	}
	public boolean isIsPathFind() {
		return isPathFind;
	}
	public void setNextIsSameNpc(boolean nextIsSameNpc) {
		this.nextIsSameNpc = nextIsSameNpc;
	}
	public void setNextNpcMapId(int nextNpcMapId) {
		this.nextNpcMapId = nextNpcMapId;
	}
	/**
	 * A 0 is ignored, leaving both the old x and isPathFind untouched, while any other value is
	 * stored and sets isPathFind to true. No setter here sets it back to false, so setNextNpcX(0)
	 * followed by setNextNpcY(12) gives isPathFind true with nextNpcX still 0.
	 */
	public void setNextNpcX(int nextNpcX) {
		if(nextNpcX != 0){
			this.isPathFind = true;
			this.nextNpcX = nextNpcX;
		}
	}
	public void setNextNpcY(int nextNpcY) {
		if(nextNpcY != 0){
			this.isPathFind = true;
			this.nextNpcY = nextNpcY;
		}
	}
	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}
	public void setSelectName(String selectName) {
		this.selectName = selectName;
	}
}
