/*
 * Holds one sect's data as plain fields set one by one through setters, plus a small string-keyed
 * table of description texts. Only two members derive anything from their input: setIsIn turns an
 * int flag into a boolean, and toString returns whatever text was last given to setSectStr.
 */
package jallano.obj;

import java.util.Hashtable;

public class Sect {
	private int id;
	private int level;
	private int state;
	private String popular;
	private int memberNum;
	private String intr;
	private String name;
	private boolean isIn;
	private String money;
	private String supply;
	private String k_1;
	private String k_2;
	private String sectStr;
	
	private int sectK_1;
	private int sectK_2;
	
	private int firstAceNum;
	private int secondAceNum;
	private int thirdAceNum;
	//npcId
	private int jtzPlace;
	
	private String chairmanName;
	private int chairmanId;
	
	private int minLevelIn;
	
	private int officeType;
	
	private int addNum;
	
	private int aceNum;
	
	/**
	 * The initial capacity of 6 is only a sizing hint; the table grows as addDesc adds more keys.
	 */
	private Hashtable descTable = new Hashtable(6);
	
	/**
	 * A second call with the same id replaces the earlier text, and Hashtable rejects a null id or
	 * desc with a NullPointerException.
	 */
	public void addDesc(String id,String desc){
		descTable.put(id, desc);
	}
	
	public int getAceNum() {
		return aceNum;
	}
	public int getAddNum() {
		return addNum;
	}
	public int getChairmanId() {
		return chairmanId;
	}
	public String getChairmanName() {
		return chairmanName;
	}
	/**
	 * Returns null when no text was added under that key.
	 */
	public String getDescByKey(String name){
		return (String) descTable.get(name);
	}
	public int getFirstAceNum() {
		return firstAceNum;
	}
	public int getId() {
		return id;
	}

	public String getIntr() {
		return intr;
	}

	/**
	 * Reports the boolean derived in setIsIn, not the raw int that was passed in.
	 */
	public boolean getIsIn() {
		return isIn;
	}
	public int getJtzPlace() {
		return jtzPlace;
	}
	public String getK_1() {
		return k_1;
	}
	public String getK_2() {
		return k_2;
	}

	public int getLevel() {
		return level;
	}
	
	public int getMemberNum() {
		return memberNum;
	}
	public int getMinLevelIn() {
		return minLevelIn;
	}

	public String getMoney() {
		return money;
	}
	public String getName() {
		return name;
	}

	public int getOfficeType() {
		return officeType;
	}
	public String getPopular() {
		return popular;
	}

	public int getSecondAceNum() {
		return secondAceNum;
	}
	public int getSectK_1() {
		return sectK_1;
	}
	public int getSectK_2() {
		return sectK_2;
	}
	public int getState() {
		return state;
	}

	public String getSupply() {
		return supply;
	}
	public int getThirdAceNum() {
		return thirdAceNum;
	}
	public void setAceNum(int aceNum) {
		this.aceNum = aceNum;
	}
	public void setAddNum(int addNum) {
		this.addNum = addNum;
	}
	public void setChairmanId(int chairmanId) {
		this.chairmanId = chairmanId;
	}
	public void setChairmanName(String chairmanName) {
		this.chairmanName = chairmanName;
	}
	public void setFirstAceNum(int firstAceNum) {
		this.firstAceNum = firstAceNum;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIntr(String intr) {
		this.intr = intr;
	}
	/**
	 * Inverts the usual sense: 0 stores true, and any other value, such as 1 or -1, stores false.
	 */
	public void setIsIn(int isIn) {
		this.isIn = isIn==0;
	}
	public void setJtzPlace(int jtzPlace) {
		this.jtzPlace = jtzPlace;
	}
	public void setK_1(String k_1) {
		this.k_1 = k_1;
	}
	public void setK_2(String k_2) {
		this.k_2 = k_2;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}
	public void setMinLevelIn(int minLevelIn) {
		this.minLevelIn = minLevelIn;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOfficeType(int officeType) {
		this.officeType = officeType;
	}
	public void setPopular(String popular) {
		this.popular = popular;
	}
	public void setSecondAceNum(int secondAceNum) {
		this.secondAceNum = secondAceNum;
	}
	public void setSectK_1(int sectK_1) {
		this.sectK_1 = sectK_1;
	}
	public void setSectK_2(int sectK_2) {
		this.sectK_2 = sectK_2;
	}
	/**
	 * This value is read back only through toString; there is no getter.
	 */
	public void setSectStr(String sectStr) {
		this.sectStr = sectStr;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setSupply(String supply) {
		this.supply = supply;
	}
	public void setThirdAceNum(int thirdAceNum) {
		this.thirdAceNum = thirdAceNum;
	}
	/**
	 * Returns null until setSectStr has been called; none of the other fields play a part.
	 */
	public String toString(){
		return sectStr;
	}
}
