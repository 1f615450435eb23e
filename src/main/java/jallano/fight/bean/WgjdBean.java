/*
 * Stores a base hurt value and a bout limit, and counts the bouts that have been done.
 */
package jallano.fight.bean;

import util.Tools;

public class WgjdBean {
	private int lastBout;
	private int doneBoutCount=0;
	private int hurtHp;
	public WgjdBean(int hurtHp,int lastBout){
		this.hurtHp=hurtHp;
		this.lastBout=lastBout;
	}
	public int getDoneBoutCount() {
		return doneBoutCount;
	}
	public int getHurtHp() {
		// Each done bout keeps 75% of the value: a base of 100 after 2 bouts gives 56.25 before
		// Tools.floatToint converts it.
		float hurtHp=this.hurtHp;
		for(int i=1;i<=doneBoutCount;i++)
			hurtHp=hurtHp*0.75F;
		return Tools.floatToint(hurtHp);
	}
	public int getLastBout() {
		return lastBout;
	}
	public void increateDoneBoutCount(){
		doneBoutCount++;
	}
	
	public void setHurtHp(int hurtHp) {
		this.hurtHp = hurtHp;
	}
	
	public void setLastBout(int lastBout) {
		this.lastBout = lastBout;
	}
}
