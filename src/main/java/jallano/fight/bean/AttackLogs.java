/*
 * Records one combat action: who acted, its action type code, the targets as both int arrays and
 * HumanSprite objects, a description, and an optional chain of repeat values stepped through with
 * nextLj and getLjRec. Indexed getters return null for an index outside the list instead of
 * throwing.
 */
package jallano.fight.bean;

import java.util.Vector;

import jallano.sprite.HumanSprite;

public class AttackLogs {
	/**
	 * Action codes for setAttackType, numbered 1 to 23, with each value used once.
	 */
	public static final int COMMMON_ATT=1;
	public static final int SKILL_ATT=2;
	public static final int USE_GOODS=3;
	public static final int FLEE_ATT=4;
	public static final int DEFEND_ATT=5;
	public static final int CATCH_NPC=6;
	public static final int CALL_CORTEGE=7;
	public static final int CHANGE_CORTEGE=8;
	public static final int DU_LAST_HURT=9;
	public static final int HUI_TIAN_SKILL_LAST_HURT=10;
	public static final int COMMMON_BJ=11;
	public static final int COMMMON_ZM=12;
	public static final int COMMMON_FZ=13;
	public static final int COMMMON_FJ=14;
	
	public static final int MP_BZ=15;
	public static final int GOODS_OVER=16;
	public static final int CATCH_FAIL=17;
	public static final int FLEE_FAIL=18;
	public static final int CHANGE_CORTEGE_FAIL=19;
	public static final int CALL_CORTEGE_FAIL=20;
	public static final int COMMMON_LJ=21;
	public static final int CATCH_FAIL_NO_MP=22;
	public static final int COMMMON_FSBJ=23;
	
	/**
	 * 行动发起者
	 */
	private HumanSprite attackerSprite;
	/**
	 * Targets as int arrays, supplied whole by setAttackObject; null until set.
	 */
	private Vector attackObject;
	/**
	 * Target sprites, appended one by one with addAttackObjectSprite and searched by
	 * isAttackObject.
	 */
	private Vector attackObjectSprite=new Vector();
	private int[] attacker;
	private int attackType;
	private String descr;
	private int attackTypeId;
	
	/**
	 * ljRec holds the chained values, and ljIndex counts how many of them have been reached,
	 * starting at 0.
	 */
	private int[] ljRec;
	private int ljIndex;
	public void addAttackObjectSprite(HumanSprite attackObjectSprite) {
		this.attackObjectSprite.addElement(attackObjectSprite);
	}
	public Vector getAttackObject() {
		return attackObject;
	}
	public int[] getAttackObject(int index) {
		if(attackObject==null||index>=attackObject.size()||index<0)
			return null;
		return (int[])attackObject.elementAt(index);
	}
	public Vector getAttackObjectSprite() {
		return attackObjectSprite;
	}
	public HumanSprite getAttackObjectSprite(int index) {
		if(attackObjectSprite==null||index>=attackObjectSprite.size()||index<0)
			return null;
		return (HumanSprite)attackObjectSprite.elementAt(index);
	}
	public int getAttackType() {
		return attackType;
	}
	public int getAttackTypeId() {
		return attackTypeId;
	}
	public int[] getAttacker() {
		return attacker;
	}
	
	public HumanSprite getAttackerSprite() {
		return attackerSprite;
	}
	public String getDescr() {
		return descr;
	}
	/**
	 * Reads the entry that nextLj last advanced to, so nextLj must have returned true at least
	 * once before this call. With an ljRec of length 2, the first two nextLj calls make this
	 * return ljRec[0] and then ljRec[1], and a third nextLj returns false.
	 */
	public int getLjRec() {
		return ljRec[ljIndex-1];
	}
	
	public boolean isAttackObject(int objectIndex) {
		// Linear scan that skips null entries and stops at the first sprite whose object index
		// matches.
		boolean result=false;
		for(int i=0;i<attackObjectSprite.size();i++){
			HumanSprite target=(HumanSprite)attackObjectSprite.elementAt(i);
			if(target!=null&&target.getObjectIndex()==objectIndex){
				result=true;
				break;
			}
		}
		return result;
	}
	
	public boolean nextLj(){
		boolean result=false;
		if(ljRec!=null&&ljIndex<ljRec.length){
			ljIndex++;
			result=true;
		}
		return result;
	}
	public void setAttackObject(Vector attackObject) {
		this.attackObject = attackObject;
	}
	public void setAttackType(int attackType) {
		this.attackType = attackType;
	}
	public void setAttackTypeId(int attackTypeId) {
		this.attackTypeId = attackTypeId;
	}
	public void setAttacker(int[] attacker) {
		this.attacker = attacker;
	}
	
	public void setAttackerSprite(HumanSprite attackerSprite) {
		this.attackerSprite = attackerSprite;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public void setLjRec(int[] ljRec) {
		this.ljRec = ljRec;
	}
	
	public String toString() {
		// Lists the target object indexes, each preceded by three spaces, for example "   2   5"
		// for targets 2 and 5.
		String str="";
		if(attackObjectSprite!=null){
			for(int i=0;i<attackObjectSprite.size();i++){
				str+="   "+((HumanSprite)attackObjectSprite.elementAt(i)).getObjectIndex();
			}
		}
		return str;
	}
}
