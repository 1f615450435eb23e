/*
 * Tracks progress toward killing a required number of one named enemy; the record is complete once
 * the current count reaches the target.
 */
package jallano.obj;

public class KillRecord {
	// 当前完成进度
	private int killNum;
	// 仇敌名称
	private String npcName;
	// 仇敌Id
	private int npcParentId;
	// 要求完成进度
	private int totalNum;

	public int getKillNum() {
		return killNum;
	}

	public String getNpcName() {
		return npcName;
	}

	public int getNpcParentId() {
		return npcParentId;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public boolean isComplete() {
		// Going past the target still counts as complete. A fresh record with both counts at 0
		// reads as complete until setTotalNum is called.
		if (killNum >= totalNum) {
			return true;
		} else {
			return false;
		}
	}

	public void setKillNum(int killnum) {
		this.killNum = killnum;
	}

	public void setNpcName(String npcName) {
		this.npcName = npcName;
	}

	public void setNpcParentId(int npcParentId) {
		this.npcParentId = npcParentId;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
