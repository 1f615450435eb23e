/*
 * Plain holder for one entry's name, intr text, head ids, role type, sex, sort value and min/max
 * ranges for ap, hp, mp, sp and czl. It has no logic beyond getters, setters and a spriteHasAction
 * that returns null.
 */
package jallano.sprite;

public class OpenCortegeSprite {
	/**
	 * Each stat comes as a Min/Max pair, and nothing here checks that the min is not above the
	 * max.
	 */
	private int ap_iniMax;
	private int ap_iniMin;
	/**
	 * czl is the only range held as float.
	 */
	private float czlMax;
	private float czlMin;
	private int hp_iniMax;
	private int hp_iniMin;
	private String intr;
	private int mp_iniMax;
	private int mp_iniMin;
	private String name;
	private String realHeadId;
	private int roletype;
	private int sex;
	private String smallHeadName;
	private int sort;
	private int sp_iniMax;
	private int sp_iniMin;

	public int getAp_iniMax() {
		return ap_iniMax;
	}

	public int getAp_iniMin() {
		return ap_iniMin;
	}

	public float getCzlMax() {
		return czlMax;
	}

	public float getCzlMin() {
		return czlMin;
	}

	public int getHp_iniMax() {
		return hp_iniMax;
	}

	public int getHp_iniMin() {
		return hp_iniMin;
	}

	public String getIntr() {
		return intr;
	}

	public int getMp_iniMax() {
		return mp_iniMax;
	}

	public int getMp_iniMin() {
		return mp_iniMin;
	}

	public String getName() {
		return name;
	}

	public String getRealHeadId() {
		return realHeadId;
	}

	public int getRoletype() {
		return roletype;
	}

	public int getSex() {
		return sex;
	}

	public String getSmallHeadName() {
		return smallHeadName;
	}

	public int getSort() {
		return sort;
	}

	public int getSp_iniMax() {
		return sp_iniMax;
	}

	public int getSp_iniMin() {
		return sp_iniMin;
	}

	public void setAp_iniMax(int ap_iniMax) {
		this.ap_iniMax = ap_iniMax;
	}

	public void setAp_iniMin(int ap_iniMin) {
		this.ap_iniMin = ap_iniMin;
	}

	public void setCzlMax(float czlMax) {
		this.czlMax = czlMax;
	}

	public void setCzlMin(float czlMin) {
		this.czlMin = czlMin;
	}

	public void setHp_iniMax(int hp_iniMax) {
		this.hp_iniMax = hp_iniMax;
	}

	public void setHp_iniMin(int hp_iniMin) {
		this.hp_iniMin = hp_iniMin;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	public void setMp_iniMax(int mp_iniMax) {
		this.mp_iniMax = mp_iniMax;
	}

	public void setMp_iniMin(int mp_iniMin) {
		this.mp_iniMin = mp_iniMin;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealHeadId(String realHeadId) {
		this.realHeadId = realHeadId;
	}

	public void setRoletype(int roletype) {
		this.roletype = roletype;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSmallHeadName(String smallHeadName) {
		this.smallHeadName = smallHeadName;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSp_iniMax(int sp_iniMax) {
		this.sp_iniMax = sp_iniMax;
	}

	public void setSp_iniMin(int sp_iniMin) {
		this.sp_iniMin = sp_iniMin;
	}
	
	/**
	 * Returns null, as MapNpcSprite does; this class extends nothing, so the method overrides
	 * nothing.
	 */
	public String[] spriteHasAction() {
		return null;
	}
}
