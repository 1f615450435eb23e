/*
 * Represents a party-follower character sprite on top of HumanSprite, holding its stats, gear,
 * owner and text fields. It can copy itself into a new sprite and chooses which image layers and
 * frame-data files to load for each action. When resArray is null, file names are built through
 * StringUtils from sex, role type and level. Otherwise they are read from fixed slots of resArray.
 * clone, initDefault and setCurrentMotion all depend on that naming. spriteHasAction supplies the
 * action list that clone passes to the resource check.
 */
package jallano.sprite;

import jallano.GameLogic;
import jallano.obj.Arming;

import util.Resources;
import util.StringUtils;

public class CortegeSprite extends HumanSprite {
	private int ownerId;
	private String ownerName;
	private int state;
	/**
	 * Public table of six display labels, one per entry; nothing in this class reads it by index.
	 */
	public final static String sortStr[] = { "\u56fd\u58eb",
			"\u5e05\u624d", "\u5c06\u624d", "\u82f1\u624d", "\u5e38\u4eba", "\u4efb\u52a1" };
	private int parentId;
	private int attpoint;
	private boolean hasDetail;
	private String fightDesc;
	private Arming[] armingG;
	private int armingNum;
	private int fightState;

	private int zhuan = 0;
	private String intr;
	private int mqd = 0;
	private int zcd = 0;
	private String kDesc;
	/**
	 * Returned as-is by toString, so it stays null until setCortegeSpriteStr is called.
	 */
	private String cortegeSpriteStr;
	private boolean isTop;

	public CortegeSprite(int w, int h) {
		// The third constructor argument is fixed at 2 here; EmenySprite passes 4 for its own
		// type.
		super(w, h, 2);
	}

	/**
	 * The copy's skill status is initialised first, then identity and stats are copied. Its
	 * resources are checked, and it is animated with action 0 looping. Resistance values are
	 * copied last, after initDefault.
	 */
	public CortegeSprite clone() {
		CortegeSprite newCortegeSpr = new CortegeSprite(getWidth(), getHeight());
		newCortegeSpr.initSkillStatus();
		newCortegeSpr.setId(getId());
		newCortegeSpr.setName(getName());
		newCortegeSpr.setRoletype(getRoletype());
		newCortegeSpr.setSex(getSex());
		newCortegeSpr.setExp(getExp());
		newCortegeSpr.setLvl(getLvl());
		newCortegeSpr.setHp(getHp());
		// Uses the copy's hp, assigned just above, so the copy's temporary hp starts equal to its
		// current hp; the same holds for mp below.
		newCortegeSpr.setTempHp(newCortegeSpr.getHp());
		newCortegeSpr.setHp_max(getHp_max());
		newCortegeSpr.setHp_ini(getHp_ini());
		newCortegeSpr.setHp_p(getHp_p());
		newCortegeSpr.setMp(getMp());
		newCortegeSpr.setTempMp(newCortegeSpr.getMp());
		newCortegeSpr.setMp_max(getMp_max());
		newCortegeSpr.setMp_ini(getMp_ini());
		newCortegeSpr.setMp_p(getMp_p());
		newCortegeSpr.setSp(getSp());
		newCortegeSpr.setSp_ini(getSp_ini());
		newCortegeSpr.setSp_p(getSp_p());
		newCortegeSpr.setAp(getAp());
		newCortegeSpr.setAp_ini(getAp_ini());
		newCortegeSpr.setAp_p(getAp_p());
		newCortegeSpr.setDf(getDf());
		newCortegeSpr.setMulDf(getMulDf());
		newCortegeSpr.setCzl(getCzl());
		newCortegeSpr.setSort(getSort());
		newCortegeSpr.setMqd(getMqd());
		newCortegeSpr.setZcd(getZcd());
		newCortegeSpr.setZhuan(getZhuan());
		newCortegeSpr.setParentId(getParentId());
		newCortegeSpr.setLj_count(getLj_count());
		newCortegeSpr.setAutoAttack(isAutoAttack());
		newCortegeSpr.setResArray(getResArray());
		newCortegeSpr.setSingleSmallHeader(getSingleSmallHeader());
		newCortegeSpr.setRealHeadId(getRealHeadId());
		newCortegeSpr.setSkill(getSkill());
		
		newCortegeSpr.setNotShowHorse(isNotShowHorse());
		
		// The check uses this sprite's resArray and action list and runs before the copy's
		// initDefault, which loads sprite data. Without resArray, the whole sprite is handed to
		// the fallback check.
		if (getResArray() != null) {
			Resources.checkRoleConfig(getResArray(),
					spriteHasAction(), true,
					2);
		}

		else {
			Resources.checkCortegeSpriteLikeRoleSpriteRes(this, true,
					2);
		}

		// initDefault reads resArray, sex, role type, level and small header. Those are all copied
		// above, so this call must stay after them.
		newCortegeSpr.initDefault(GameLogic.actionName[0], true);

		newCortegeSpr.setR_mz(getR_mz());
		newCortegeSpr.setR_bj(getR_bj());
		newCortegeSpr.setR_lj(getR_lj());
		newCortegeSpr.setR_fj(getR_fj());
		newCortegeSpr.setR_zm(getR_zm());
		newCortegeSpr.setR_mf(getR_mf());
		newCortegeSpr.setR_fz(getR_fz());
		newCortegeSpr.setR_hb(getR_hb());

		newCortegeSpr.setK_wl(getK_wl());
		newCortegeSpr.setK_xj(getK_xj());
		newCortegeSpr.setK_luan(getK_luan());
		newCortegeSpr.setK_wei(getK_wei());
		newCortegeSpr.setK_suo(getK_suo());
		newCortegeSpr.setK_sha(getK_sha());
		newCortegeSpr.setK_yao(getK_yao());
		newCortegeSpr.setK_du(getK_du());
		newCortegeSpr.setK_ll(getK_ll());

		return newCortegeSpr;
	}

	/**
	 * Equipment art tier: lvl / 10 + 1, capped at 10. For example, lvl 25 gives 3, lvl 95 gives
	 * 10, and lvl 120 gives 13, which is cut to 10.
	 */
	public int getArmLevel() {
		int i = getLvl() / 10 + 1;
		return (i > 10) ? 10 : i;
	}
 
	public Arming[] getArmingG() {
		return armingG;
	}

	public int getArmingNum() {
		return armingNum;
	}

	public int getAttpoint() {
		return attpoint;
	}

	public String getFightDesc() {
		return fightDesc;
	}

	public int getFightState() {
		return fightState;
	}

	public String getIntr() {
		return intr;
	}

	public String getKDesc() {
		return kDesc;
	}

	public int getMqd() {
		return mqd;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public int getParentId() {
		return parentId;
	}

	public int getState() {
		return state;
	}

	public int getZcd() {
		return zcd;
	}

	public int getZhuan() {

		return zhuan;
	}

	/**
	 * Only actions 0 and 1 get assets; any other action passes null layers and data names to the
	 * superclass. The no-resArray path uses the small header, pngName + "_b.hf" and the role art
	 * for getArmLevel, e.g. base role type 3 at lvl 25 gives "role/3_3_arm.hf".
	 */
	public void initDefault(String actionName, boolean loop) {
		String armName[] = null;
		String logoName = null;
		String imageName = null;
		String charName = null;
		String pngName = StringUtils.getPngName(getSex(), getRoletype(),
				getLvl());
		String binName = StringUtils.getDataName(getSex(), 
				getBaseRoletype(), actionName);

		if (actionName.equals(GameLogic.actionName[0])
				|| actionName.equals(GameLogic.actionName[1])) {
			if (resArray == null) {
				armName = new String[3];
				armName[0] = getSmallHeader();
				logoName = pngName + "_b.hf";
				imageName = "role/" + getBaseRoletype() + "_" + getArmLevel()
						+ "_arm.hf";

				armName[1] = logoName;
				armName[2] = imageName;
				// getSpriteBin receives the bare data name before the suffixes are added below.
				Resources.getSpriteBin(binName);
				charName = binName + ".bin";
				// binName is reassigned only after charName has taken the bare name, so charName
				// ends in ".bin" and binName in "_i.bin".
				binName = binName + "_i.bin";
			} else {
				// resArray slots 0, 1 and 3 are image layers and slot 2 is the data base name, so
				// the array needs at least four entries.
				armName = new String[3];
				armName[0] = "role/" + resArray[0] + ".hf";
				armName[1] = "role/" + resArray[1] + ".hf";
				armName[2] = "role/" + resArray[3] + ".hf";
				Resources.getSpriteBin("role/" + resArray[2] + "_" + actionName);
				charName = "role/" + resArray[2] + "_" + actionName + ".bin";
				binName = "role/" + resArray[2] + "_" + actionName + "_i.bin";
			}
		} else {
			armName = null;
			charName = null;
			binName = null;
		}

		super.initDefault(actionName, armName, charName, binName, loop);
	}

	public boolean isHasDetail() {
		return hasDetail;
	}

	public boolean isIsTop() {
		return isTop;
	}

	public void setArmingG(Arming[] tarmingG) {
		armingG = tarmingG;
	}

	public void setArmingNum(int i) {
		armingNum = i;
	}

	public void setAttpoint(int attpoint) {
		this.attpoint = attpoint;
	}

	public void setCortegeSpriteStr(String cortegeSpriteStr) {
		this.cortegeSpriteStr = cortegeSpriteStr;
	}

	/**
	 * Actions 0 and 1 load the same three layers as initDefault. Actions 2, 3, 4, 5 and 7 add
	 * weapon art. Any other action leaves every name null before the final superclass call.
	 */
	public void setCurrentMotion(String actionName, boolean loop) {
		String armName[] = null;
		String logoName = null;
		String imageName = null;
		String charName = null;
		String pngName = StringUtils.getPngName(getSex(), getRoletype(),
				getLvl());
		String binName = StringUtils.getDataName(getSex(), getBaseRoletype(),
				actionName);

		if (actionName.equals(GameLogic.actionName[0])
				|| actionName.equals(GameLogic.actionName[1])) {
			if (resArray == null) {
				armName = new String[3];
				armName[0] = getSmallHeader();
				logoName = pngName + "_b.hf";
				imageName = "role/" + getBaseRoletype() + "_" + getArmLevel()
						+ "_arm.hf";

				armName[1] = logoName;
				armName[2] = imageName;
				Resources.getSpriteBin(binName);
				charName = binName + ".bin";
				binName = binName + "_i.bin";
			} else {
				armName = new String[3];
				armName[0] = "role/" + resArray[0] + ".hf";
				armName[1] = "role/" + resArray[1] + ".hf";
				armName[2] = "role/" + resArray[3] + ".hf";
				Resources.getSpriteBin("role/" + resArray[2] + "_" + actionName);
				charName = "role/" + resArray[2] + "_" + actionName + ".bin";
				binName = "role/" + resArray[2] + "_" + actionName + "_i.bin";
			}
		} else if (actionName.equals(GameLogic.actionName[2])
				|| actionName.equals(GameLogic.actionName[3])
				|| actionName.equals(GameLogic.actionName[4])
				|| actionName.equals(GameLogic.actionName[5])
				|| actionName.equals(GameLogic.actionName[7])) {
			if (resArray == null) {
				// Four layers: the three used when standing plus pngName + "_att.hf" as the weapon
				// layer.
				armName = new String[4];
				armName[0] = getSmallHeader();
				logoName = pngName + "_b.hf";
				imageName = "role/" + getBaseRoletype() + "_" + getArmLevel()
						+ "_arm.hf";
				String weaponName = pngName + "_att.hf";

				armName[1] = logoName;
				armName[2] = imageName;
				armName[3] = weaponName;
				Resources.getSpriteBin(binName);
				charName = binName + ".bin";
				binName = binName + "_i.bin";
				super.setCurrentMotion(actionName, armName, charName, binName,
						loop);
			} else {
				// Five image layers come from resArray slots 0, 1, 3, 4 and 5, and data from slot
				// 6, so the array needs at least seven entries.
				armName = new String[5];
				armName[0] = "role/" + resArray[0] + ".hf";
				armName[1] = "role/" + resArray[1] + ".hf";
				armName[2] = "role/" + resArray[3] + ".hf";
				armName[3] = "role/" + resArray[4] + ".hf";
				armName[4] = "role/" + resArray[5] + ".hf";
				Resources.getSpriteBin("role/" + resArray[6] + "_" + actionName);
				charName = "role/" + resArray[6] + "_" + actionName + ".bin";
				binName = "role/" + resArray[6] + "_" + actionName + "_i.bin";
			}
		}
		super.setCurrentMotion(actionName, armName, charName, binName, loop);
	}

	public void setFightDesc(String fightDesc) {
		this.fightDesc = fightDesc;
	}

	public void setFightState(int fightState) {
		this.fightState = fightState;

	}

	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	/**
	 * Only index 1 sets the flag; every other value, including 0 and negatives, clears it.
	 */
	public void setIsTop(int index) {
		this.isTop = (index == 1);
	}

	public void setKDesc(String kStr) {
		kDesc = kStr;
	}

	public void setMqd(int mqd) {
		this.mqd = mqd;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerName(String onwerName) {
		this.ownerName = onwerName;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setZcd(int zcd) {
		this.zcd = zcd;
	}

	public void setZhuan(int zhuan) {
		this.zhuan = zhuan;
	}

	/**
	 * A sort below 5 adds action 7 to the six shared actions, giving seven; any other sort gets
	 * six.
	 */
	public String[] spriteHasAction() {
		if(this.getSort()<5){
			return new String[] { GameLogic.actionName[0],GameLogic.actionName[1],
					GameLogic.actionName[2],GameLogic.actionName[3],GameLogic.actionName[4],GameLogic.actionName[5],GameLogic.actionName[7]};
		}
		else{
			return new String[] { GameLogic.actionName[0],GameLogic.actionName[1],
					GameLogic.actionName[2],GameLogic.actionName[3],GameLogic.actionName[4],GameLogic.actionName[5]};
		}
	}

	public String toString() {
		return cortegeSpriteStr;
	}

}
