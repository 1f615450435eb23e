/*
 * Mutable record for one fight queue entry: sp, type, object index and key values, plus a done
 * flag that stays false until setDone changes it.
 */
package jallano.fight.bean;

public class FightQueue {
	private int sp;
	private int type;
	private int objectIndex;
	private int key;
	private boolean done;

	public int getKey() {
		return key;
	}
	public int getObjectIndex() {
		return objectIndex;
	}
	
	public int getSp() {
		return sp;
	}
	public int getType() {
		return type;
	}
	public boolean isDone() {
		return done;
	}
	public void setDone(boolean done) {
		this.done = done;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public void setObjectIndex(int objectIndex) {
		this.objectIndex = objectIndex;
	}

	
	public void setSp(int sp) {
		this.sp = sp;
	}
	public void setType(int type) {
		this.type = type;
	}
}
