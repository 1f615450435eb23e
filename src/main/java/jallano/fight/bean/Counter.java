/*
 * Running total tied to an id; count starts at 0, and increateCount adds v, which may be negative.
 */
package jallano.fight.bean;

public class Counter {
	private int id;
	private int count;
	public Counter(int id){
		this.id=id;
	}
	public int getCount() {
		return count;
	}
	public int getId() {
		return id;
	}
	public void increateCount(int v){
		this.count+=v;
	}
}
