/*
 * Base record for an item. The constructor fixes a category code in type, and all other fields are
 * filled through setters and read back by getters; subclasses such as Stone pass their own code to
 * the constructor. Two groups of int constants are declared: slot codes 1 to 6 and category codes
 * 1 to 9. Their numbers overlap, so a value such as 6 alone does not tell which group it belongs
 * to. setHasNum keeps showNum in step with hasNum, while setShowNum can later change the displayed
 * count by itself.
 */
package jallano.obj;

public class ObjectSG {
	//头盔
	public static final int HEAD_ARMING = 1;
	//项链
	public static final int NECKLACE_ARMING = 2;
	//手腕
	public static final int WRIST_ARMING = 3;
	//武器
	public static final int WEAPON_ARMING = 4;
	//衣服
	public static final int BODY_ARMING = 5;
	//鞋子
	public static final int BOOT_ARMING = 6;
	//药剂
	public static final int HP_MEDICINE = 1;
	public static final int MP_MEDICINE = 2;
	public static final int DOUBLE_MEDICINE = 3;
	//特殊
	public static final int SPECIAL = 4;
	//矿
	public static final int MINE = 5;
	//石头
	public static final int STONE = 6;
	//服务费用
	public static final int PAY_FOR = 7;
	//任务物品
	public static final int TASK_GOODS = 8;
	//装备（用来显示）
	public static final int ARMING = 9;
	
	protected String name;
	protected String pic;
	protected String desc;
	protected String effect;// 影响范围
	//等级
	protected int level;
	//价格类型
	protected int priceType;
	protected int price;
	//usedType 1消耗品
	protected int usedType = 0;
	public boolean isHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}

	protected int id;
	protected boolean hasDetail;
	protected int hasNum;

	// 赏铜价格
	protected int hs_price;

	// 单品
	protected int present = 0;
	protected int type;

	protected int showNum;
	
	// 权重
	protected int weight;
	
	//打造费用
	private int buildPrice;

	public int getBuildPrice() {
		return buildPrice;
	}

	/**
	 * This is the only constructor, so every instance starts with a category, though setType can
	 * still change it later.
	 */
	public ObjectSG(int t){
		type = t;
	}
	public final String getDesc() {
		return desc;
	}
	//影响范围
	public String getEffect() {
		return effect;
	}
	public final int getHasNum() {
		return hasNum;
	}

	public final int getHs_price() {
		return hs_price;
	}

	public final int getId() {
		return id;
	}

	public final int getLevel() {
		return level;
	}

	public final String getName() {
		return name;
	}

	public final String getPic() {
		return pic;
	}
	
	public int getPirceType() {
		return priceType;
	}

	public final int getPresent() {
		return present;
	}

	public final int getPrice() {
		return price;
	}

	public final int getShowNum() {
		return showNum;
	}

	public final int getType() {
		return type;
	}

	public final int getUsedType() {
		return usedType;
	}
	
	public final int getWeight() {
		return weight;
	}
	
	public void setBuildPrice(int buildPrice) {
		this.buildPrice = buildPrice;
	}

	public final void setDesc(String desc) {
		this.desc = desc;
	}

	//影响范围
	public void setEffect(String effect) {
		this.effect = effect;
	}

	/**
	 * Also copies n into showNum, so getShowNum equals getHasNum after this call until setShowNum
	 * is called separately.
	 */
	public final void setHasNum(int n) {
		this.hasNum = n;
		setShowNum(n);
	}

	public final void setHs_price(int p) {
		this.hs_price = p;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setLevel(int l) {
		this.level = l;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}

	public final void setPresent(int present) {
		this.present = present;
	}

	public final void setPrice(int p) {
		this.price = p;
	}

	public void setPriceType(int p) {
		this.priceType = p;
	}

	public final void setShowNum(int n) {
		this.showNum = n;
	}

	public final void setType(int t) {
		this.type = t;
	}

	public final void setUsedType(int t) {
		this.usedType = t;
	}
	
	public final void setWeight(int t) {
		this.weight = t;
	}
}
