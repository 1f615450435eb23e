/*
 * Holds the battle and display state of a character sprite on top of MySprite: numeric stats,
 * resistance and skill-point values, status-effect flags, mount, portrait path and a level-up
 * overlay animation. Each numeric stat is kept as two ints: a random offset drawn from
 * Tools.getRandomInt(10000) on every set, and the value minus that offset. Each stat getter adds
 * the two back, so callers only ever see the sum. Status effects pair an active flag with an s_
 * display flag; the Show getters need both, and clearing an active flag clears its display flag.
 * The level-up overlay is loaded by setUpgradeMotion, stepped by nextFrame and drawn by paint over
 * the base sprite until its last frame has passed.
 */
package jallano.sprite;

import game.MySprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.obj.Skill;

import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * Abstract because subclasses must supply spriteHasAction. The constructor only forwards id, row
 * and col to MySprite, so every stat reads as zero until it is set, except for the role types.
 */
public abstract class HumanSprite extends MySprite {


	/**
	 * Starts at 1, with baseRoleType also 1, which matches what setRoletype(1) would give. Change
	 * both only through setRoletype so they and zhuanBoolean stay in step.
	 */
	private int roletype = 1;// 角色类型

	private int baseRoleType = 1;// 角色类型对10取余

	/**
	 * Read by getWalkSpeed and getShowHorse; 0 gives the unmounted walk speed.
	 */
	protected int horse; // 坐骑资源索引

	/**
	 * Each stat from here on is paired with an R field. The plain field holds the value minus the
	 * offset in its R field, so neither field alone is the stat. Write them only through the
	 * setters, which redraw the offset each time.
	 */
	private int hp; // 当前气血
	private int hpR; // 当前气血随机数

	private int mp; // 当前法力
	private int mpR; // 当前法力随机数

	private int lj_count;
	private int lj_countR;
	private int exp; // 当前经验
	private int expR; // 当前经验随机数

	private int hp_ini; // 基本气血
	private int hp_iniR; // 基本气血随机数

	private int mp_ini; // 基本法力
	private int mp_iniR; // 基本法力随机数

	private int sp_ini; // 基本速度
	private int sp_iniR; // 基本速度随机数

	private int hp_max; // 最大气血
	private int hp_maxR;// 最大气血随机数

	private int mp_max; // 最大法力
	private int mp_maxR; // 最大法力随机数

	private int hp_p;// 加强后气血
	private int hp_pR;// 加强后气血随机数

	private int mp_p; // 加强后法力
	private int mp_pR; // 加强后法力随机数

	private int sp_p; // 加强后速度
	private int sp_pR; // 加强后速度随机数

	private int lvl; // 等级
	private int lvlR; // 等级随机数

	private int sort = 0;// 角色排序

	private int sp; // 速度
	private int spR; // 速度随机数

	private int ap_p; // 加强后攻击力
	private int ap_pR; // 加强后攻击力随机数

	private int ap_ini; // 基本攻击力
	private int ap_iniR;

	private int ap; // 攻击力
	private int apR; // 攻击力随机数

	private int df; // 防御力
	private int dfR; // 防御力随机数

	/**
	 * Set by setRoletype to whether the role type is above 10; being protected, subclasses can
	 * also write it directly.
	 */
	protected boolean zhuanBoolean;//转生

	private float czl;// 出招率

	protected Skill[] skill; // 拥有技能集合
	private boolean autoAttack; // 自动出招标记

	private boolean canCatch;//能否捕捉

	private int k_wlR;// 抵抗封攻随机数
	private int k_wl;// 抵抗封攻
	private int k_xjR;// 抵抗法攻随机数
	private int k_xj;// 抵抗法攻
	private int k_suoR;// 抵抗封锁随机数
	private int k_suo;// 抵抗封锁
	private int k_luanR;// 抵抗混乱随机数
	private int k_luan;// 抵抗混乱
	private int k_weiR;// 抵抗威慑随机数
	private int k_wei;// 抵抗威慑
	private int k_shaR;// 抵抗震慑随机数
	private int k_sha;// 抵抗震慑
	private int k_yaoR;// 抵抗妖术随机数
	private int k_yao;// 抵抗妖术
	private int k_duR;// 抵抗毒封随机数
	private int k_du;// 抵抗毒封
	private int k_llR;// 抵抗灵惑穴随机数
	private int k_ll;// 抵抗灵惑穴

	private int r_mzR;
	private int r_mz; // 美惑穴
	private int r_bjR;
	private int r_bj; // 必杀穴
	private int r_fjR;
	private int r_fj; // 复击穴
	private int r_zmR;
	private int r_zm; // 追命穴
	private int r_mfR;
	private int r_mf; // 分身穴
	private int r_fzR;
	private int r_fz; // 封干扰
	private int r_hbR;
	private int r_hb; // 回避穴
	private int r_ljR;
	private int r_lj; // 连击穴

	/**
	 * Active status flags; each has an s_ partner below that the matching isXShow getter also
	 * requires.
	 */
	private boolean feng;
	private boolean luan;
	private boolean wei;
	private boolean gu;
	private boolean du;
	private boolean su;
	private boolean an;
	private boolean mie;
	private boolean hui;// 禁止存在显示所需 
	private boolean s_feng;
	private boolean s_luan;
	private boolean s_wei;
	private boolean s_gu;
	private boolean s_du;
	private boolean s_su;
	private boolean s_an;
	private boolean s_mie;
	/**
	 * Set by setWei(false) in place of clearing an active wei; setWeiJc then clears this flag, wei
	 * and s_wei together.
	 */
	private boolean weiJc;// 倒计时消除威慑
	
	private boolean s_hui;// 中毒回合恢复
	/**
	 * setS_hui lets s_hui be switched off only while this holds -1.
	 */
	private int htmdBoutCount;// 回天秘丹回合数

	private String smallHeader;

	protected String[] resArray;

	protected boolean notShowHorse; // true= 坐骑不显示
	
	/**
	 * Bounded by its setter against the temporary hp and the max hp; inc_des_mp below is stored
	 * unbounded.
	 */
	private int inc_des_hp; // * 物品变化增加或者减少hp
	private int inc_des_mp; // 物品变化增加或者减少mp

	private boolean aiNpc; // 是否是厉害的npc ，配角等

	private int[] aiRand;// 繁体ai模式
	
	private int spindex;//速度顺序

	/**
	 * Kept within 0 to max hp by desIncTempHp, but setTempHp itself accepts any value.
	 */
	private int tempHp;// 临时气血用于物品
	private int tempHpR;

	private int tempMp; // 临时法力用于物品
	private int tempMpR;

	private boolean showFailPic;

	private int attackEffectType = 0;// 攻击特效类型

	private int mulDf = 0;

	private int fightSide;// 战斗中队伍的标志 区分主将和伴将

	private int objectIndex;

	/**
	 * Level-up overlay data: four images, an index matrix with six ints per module, and one cell
	 * row of triplets per frame. All are null before setUpgradeMotion runs and again after the
	 * overlay ends.
	 */
	private Image[] upgradeMotionImage;
	private int[] upgradeIndexMatrix;
	private short[][] upgradeCellMatrix;
	private int upgradeNumberFrames;
	private int upgradeSequenceIndex;
	private boolean showUpgrade;

	private boolean hidden;// 是否隐藏

	public HumanSprite(int id, int row, int col) {
		super(id, row, col);
	}

	/**
	 * Makes three set calls, each drawing a new offset, and clamps to 0 to max hp. For example,
	 * temp 50 with max 100 and inc 80 gives 130, which becomes 100.
	 */
	public void desIncTempHp(int inc) {
		this.setTempHp(this.getTempHp() + inc);
		if (this.getTempHp() < 0) {
			this.setTempHp(0);
		}
		if (this.getTempHp() > this.getHp_max()) {
			this.setTempHp(this.getHp_max());
		}
	}

	/**
	 * Same clamp as desIncTempHp, but bounded by the max mp.
	 */
	public void desIncTempMp(int inc) {
		this.setTempMp(this.getTempMp() + inc);
		if (this.getTempMp() < 0) {
			this.setTempMp(0);
		}
		if (this.getTempMp() > this.getMp_max()) {
			this.setTempMp(this.getMp_max());
		}
	}

	public int[] getAiRand() {
		return aiRand;
	}

	/**
	 * Adds the offset back. For example, setAp(250) with a drawn offset of 7000 stores -6750 and
	 * 7000, and this returns 250.
	 */
	public int getAp() {
		return this.ap + this.apR;
	}

	public int getAp_ini() {
		return this.ap_ini + this.ap_iniR;
	}

	public int getAp_p() {
		return this.ap_p + this.ap_pR;
	}

	public int getAttackEffectType() {
		return attackEffectType;
	}

	public int getBaseRoletype() {
		return this.baseRoleType;
	}
	
	public float getCzl() {
		return czl;
	}

	public int getDf() {
		return this.df + this.dfR;
	}

	public int getExp() {
		return this.exp + this.expR;
	}

	public int getFightSide() {
		return fightSide;
	}

	public int getHorse() {
		return horse;
	}

	public int getHp() {
		return this.hp + this.hpR;
	}

	public int getHp_ini() {
		return this.hp_ini + this.hp_iniR;
	}

	public int getHp_max() {
		return this.hp_max + this.hp_maxR;
	}

	public int getHp_p() {
		return this.hp_p + this.hp_pR;
	}

	public int getHtmdBoutCount() {
		return htmdBoutCount;
	}

	public int getInc_des_hp() {
		return inc_des_hp;
	}

	public int getInc_des_mp() {
		return inc_des_mp;
	}

	public int getK_du() {
		return k_du + k_duR;
	}

	public int getK_ll() {
		return k_ll + k_llR;
	}

	public int getK_luan() {
		return k_luan + k_luanR;
	}

	public int getK_sha() {
		return k_sha + k_shaR;
	}

	public int getK_suo() {
		return k_suo + k_suoR;
	}

	public int getK_wei() {
		return k_wei + k_weiR;
	}

	public int getK_wl() {
		return k_wl + k_wlR;
	}

	public int getK_xj() {
		return k_xj + k_xjR;
	}

	public int getK_yao() {
		return k_yao + k_yaoR;
	}

	public int getLj_count() {
		return lj_count + lj_countR;
	}

	public int getLvl() {
		return this.lvl + this.lvlR;
	}

	public int getMp() {
		return this.mp + this.mpR;
	}

	public int getMp_ini() {
		return this.mp_ini + this.mp_iniR;
	}

	public int getMp_max() {
		return this.mp_max + this.mp_maxR;
	}

	public int getMp_p() {
		return this.mp_p + this.mp_pR;
	}

	public int getMulDf() {
		return mulDf;
	}

	public int getObjectIndex() {
		return objectIndex;
	}

	public int getR_bj() {
		return this.r_bj + this.r_bjR;
	}

	public int getR_fj() {
		return this.r_fj + this.r_fjR;
	}

	public int getR_fz() {
		return this.r_fz + this.r_fzR;
	}

	public int getR_hb() {
		return this.r_hb + this.r_hbR;
	}

	public int getR_lj() {
		return this.r_lj + this.r_ljR;
	}

	public int getR_mf() {
		return this.r_mf + this.r_mfR;
	}

	public int getR_mz() {
		return this.r_mz + this.r_mzR;
	}

	public int getR_zm() {
		return this.r_zm + this.r_zmR;
	}

	public String[] getResArray() {
		return resArray;
	}

	public int getRoletype() {
		return this.roletype;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * Only mount 1 is split by sex: sex 0 gives 10 and sex 1 gives 11. Any other mount index is
	 * returned as is.
	 */
	public int getShowHorse() {
		return (horse == 1) ? horse * 10 + sex : horse;
	}

	public String getSingleSmallHeader() {
		return smallHeader;
	}

	public Skill[] getSkill() {
		return skill;
	}

	// 取得头像标识
	public String getSmallHeader() {
		// A nonempty single header takes priority over both fallbacks below.
		if (smallHeader != null && !smallHeader.equals("")) {
			return "role/" + smallHeader + ".hf";
		}
		// Without resArray, the name is built from sex, role type and level via
		// StringUtils.getPngName plus "_h.hf"; otherwise the first resArray entry is used.
		return resArray == null ? StringUtils.getPngName(this.getSex(), this
				.getRoletype(), this.getLvl())
				+ "_h.hf" : "role/" + resArray[0] + ".hf";
	}

	public int getSort() {
		return this.sort;
	}

	public int getSp() {
		return this.sp + this.spR;
	}

	public int getSp_ini() {
		return sp_ini + sp_iniR;
	}

	public int getSp_p() {
		return this.sp_p + this.sp_pR;
	}

	public int getSpindex() {
		return spindex;
	}

	public int getTempHp() {
		return tempHp + tempHpR;
	}

	public int getTempMp() {
		return tempMp + tempMpR;
	}

	/**
	 * Speed is a multiple of zoom chosen by mount index. For example, zoom 2 with horse 3 falls in
	 * 2 to 5 and gives 12. Indexes not listed, such as negatives or 12 and above, get the same 4
	 * as no mount.
	 */
	public int getWalkSpeed() {
		if (this.horse == 0) {
			return (zoom * 4);
		} else if (this.horse == 1 || this.horse == 11 || this.horse == 10) {
			return (zoom * 5);
		} else if (this.horse > 1 && this.horse < 6) {
			return (zoom * 6);
		} else if (this.horse > 5 && this.horse < 10) {
			return (zoom * 7);
		} else {
			return (zoom * 4);
		}

	}

	public void initDefault(String playerType, boolean isPlayer) {

	}

	/**
	 * setWei(false) here only sets weiJc if wei was active, so wei stays on. setS_hui(false) takes
	 * effect only while htmdBoutCount is -1, and hui itself is left unchanged.
	 */
	public void initSkillStatus() {
		setFeng(false);
		setLuan(false);
		setWei(false);
		setGu(false);
		setDu(false);
		setSu(false);
		setAn(false);
		setMie(false);
		setS_feng(false);
		setS_luan(false);
		setS_wei(false);
		setS_gu(false);
		setS_du(false);
		setS_su(false);
		setS_an(false);
		setS_mie(false);
		setS_hui(false);
	}

	public boolean isAiNpc() {
		return aiNpc;
	}

	public boolean isAn() {
		return an;
	}

	public boolean isAnShow() {
		return an && s_an;
	}

	/**
	 * 判断;[是|否] 自动出招
	 * 
	 * @return
	 */
	public boolean isAutoAttack() {
		return autoAttack;
	}
	
	/**
	 * 能否捕捉
	 * @return
	 */
	public boolean isCanCatch() {
		return canCatch;
	}

	public boolean isDu() {
		return du;
	}

	public boolean isDuShow() {
		return du && s_du;
	}

	public boolean isFeng() {
		return feng;
	}

	public boolean isFengShow() {
		return feng && s_feng;
	}

	public boolean isGu() {
		return gu;
	}

	public boolean isGuShow() {
		return gu && s_gu;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isHui() {
		return hui;
	}

	/**
	 * Unlike the other Show getters, this ignores hui and reads s_hui alone.
	 */
	public boolean isHuiShow() {
		return s_hui;
	}

	public boolean isLuan() {
		return luan;
	}

	public boolean isLuanShow() {
		return luan && s_luan;
	}

	public boolean isMie() {
		return mie;
	}

	public boolean isMieShow() {
		return mie && s_mie;
	}

	public boolean isNotShowHorse() {
		return notShowHorse;
	}

	public boolean isShowFailPic() {
		return showFailPic;
	}

	public boolean isSu() {
		return su;
	}

	public boolean isSuShow() {
		return su && s_su;
	}

	public boolean isWei() {
		return wei;
	}
	
	public boolean isWeiJc() {
		return weiJc;
	}
	
	public boolean isWeiShow() {		
		return wei && s_wei;
	}
	
	public boolean isZhuanBoolean() {
		return zhuanBoolean;
	}

	/**
	 * Each concrete sprite returns its own array.
	 */
	@Override
	public abstract String[] spriteHasAction();

	@Override
	public void nextFrame() {
		// Ends the overlay once the last frame has been shown. With 3 frames, indexes 0, 1 and 2
		// are painted, then the next call clears everything.
		if (showUpgrade && upgradeSequenceIndex >= upgradeNumberFrames - 1) {
			showUpgrade = false;
			upgradeSequenceIndex = 0;
			upgradeNumberFrames = 0;
			upgradeMotionImage = null;
			upgradeIndexMatrix = null;
			upgradeCellMatrix = null;
		} else if (showUpgrade) {
			// Because the end check runs first, the modulo never actually wraps back to 0 while
			// the overlay is running.
			upgradeSequenceIndex = (upgradeSequenceIndex + 1)
					% upgradeNumberFrames;
		}
		// The base sprite animation advances whether or not the overlay is running.
		super.nextFrame();
	}

	@Override
	public void paint(Graphics g) {
		// Base sprite first, so the overlay is drawn on top of it.
		super.paint(g);
		if (showUpgrade) {
			// Each frame row is a run of triplets: module index, x offset, y offset.
			for (int l = 0; l < upgradeCellMatrix[upgradeSequenceIndex].length; l += 3) {
				int modele = upgradeCellMatrix[upgradeSequenceIndex][l];
				// The module index selects a block of six ints: image index, clip x, clip y,
				// width, height and transform.
				int imageIndex = upgradeIndexMatrix[modele * 6];
				int clipX = upgradeIndexMatrix[modele * 6 + 1];
				int clipY = upgradeIndexMatrix[modele * 6 + 2];
				int clipWidth = upgradeIndexMatrix[modele * 6 + 3];
				int clipHeight = upgradeIndexMatrix[modele * 6 + 4];
				int transform = upgradeIndexMatrix[modele * 6 + 5];
				// Clip coordinates are read as unsigned bytes, so -16 becomes 240.
				if (clipX < 0) {
					clipX += 256;
				}
				if (clipY < 0) {
					clipY += 256;
				}

				// Cells are placed relative to the sprite position plus its dx and dy, and centred
				// on that point.
				int offsetX = getX() + getDx();
				int offsetY = getY() + getDy();

				g.drawRegion(
						this.upgradeMotionImage[imageIndex],
						clipX,
						clipY,
						clipWidth,
						clipHeight,
						transform,
						offsetX
								+ upgradeCellMatrix[upgradeSequenceIndex][l + 1],
						offsetY
								+ upgradeCellMatrix[upgradeSequenceIndex][l + 2],
						Graphics.HCENTER | Graphics.VCENTER);

			}
		}
	}

	public void setAiNpc(boolean aiNpc) {
		this.aiNpc = aiNpc;
	}

	public void setAiRand(int[] aiRand) {
		this.aiRand = aiRand;
	}

	public void setAn(boolean an) {
		// Pattern shared by the active-flag setters: switching off also hides the effect, while
		// switching on leaves s_an for the caller to set.
		this.an = an;
		if (!an) {
			s_an = false;
		}
	}

	public void setAp(int ap) {
		// A fresh offset is drawn on every call, so the stored pair changes even when the same
		// value is set again.
		this.apR = Tools.getRandomInt(10000);
		this.ap = ap - this.apR;
	}

	public void setAp_ini(int ap_ini) {
		this.ap_iniR = Tools.getRandomInt(10000);
		this.ap_ini = ap_ini - this.ap_iniR;
	}

	public void setAp_p(int ap_p) {
		this.ap_pR = Tools.getRandomInt(10000);
		this.ap_p = ap_p - this.ap_pR;
	}

	public void setArmingLevel(int armingLevel) {
	}

	public void setAttackEffectType(int attackEffectType) {
		this.attackEffectType = attackEffectType;
	}

	public void setAutoAttack(boolean autoAttack) {
		this.autoAttack = autoAttack;
	}
	
	public void setCanCatch(boolean canCatch) {
		this.canCatch = canCatch;
	}

	public void setCzl(float czl) {
		this.czl = czl;
	}

	public void setDf(int df) {
		this.dfR = Tools.getRandomInt(10000);
		this.df = df - this.dfR;
	}

	public void setDu(boolean du) {
		this.du = du;
		if (!du) {
			s_du = false;
		}
	}

	public void setExp(int exp) {
		this.expR = Tools.getRandomInt(10000);
		this.exp = exp - this.expR;
	}

	public void setFeng(boolean feng) {
		this.feng = feng;
		if (!feng) {
			s_feng = false;
		}
	}

	public void setFightSide(int fightSide) {
		this.fightSide = fightSide;
	}

	public void setGu(boolean gu) {
		this.gu = gu;
		if (!gu) {
			s_gu = false;
		}
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setHorse(int horse) {
		this.horse = horse;
	}

	public void setHp(int hp) {
		this.hpR = Tools.getRandomInt(10000);
		this.hp = hp - this.hpR;

	}

	public void setHp_ini(int hp_ini) {
		this.hp_iniR = Tools.getRandomInt(10000);
		this.hp_ini = hp_ini - this.hp_iniR;
	}

	/**
	 * setHp does not check against this; only the temporary hp and inc_des_hp are bounded by it.
	 */
	public void setHp_max(int hp_max) {
		this.hp_maxR = Tools.getRandomInt(10000);
		this.hp_max = hp_max - this.hp_maxR;
	}

	public void setHp_p(int hp_p) {
		this.hp_pR = Tools.getRandomInt(10000);
		this.hp_p = hp_p - this.hp_pR;
	}

	public void setHtmdBoutCount(int htmdBoutCount) {
		this.htmdBoutCount = htmdBoutCount;
	}

	public void setHui(boolean hui) {
		this.hui = hui;
		if (!hui) {
			s_hui = false;
		}
	}

	public void setInc_des_hp(int inc_des_hp) {
		// A loss is capped at the current temporary hp and a gain at the max hp. For example, temp
		// 30 and -50 gives -30; max 100 and 150 gives 100.
		if(inc_des_hp < 0 && Math.abs(inc_des_hp) > this.getTempHp()) {
			inc_des_hp = - this.getTempHp();
		} else if(inc_des_hp > 0 && inc_des_hp > this.getHp_max()) {
			inc_des_hp = this.getHp_max();
		}
		this.inc_des_hp = inc_des_hp;
	}

	public void setInc_des_mp(int inc_des_mp) {
		// Stored exactly as given, with no bound against temporary or max mp.
		this.inc_des_mp = inc_des_mp;
	}

	public void setK_du(int k_du) {
		this.k_duR = Tools.getRandomInt(10000);
		this.k_du = k_du - this.k_duR;
	}

	public void setK_ll(int k_ll) {
		this.k_llR = Tools.getRandomInt(10000);
		this.k_ll = k_ll - this.k_llR;
	}

	public void setK_luan(int k_luan) {
		this.k_luanR = Tools.getRandomInt(10000);
		this.k_luan = k_luan - this.k_luanR;
	}

	public void setK_sha(int k_sha) {
		this.k_shaR = Tools.getRandomInt(10000);
		this.k_sha = k_sha - this.k_shaR;
	}

	public void setK_suo(int k_suo) {
		this.k_suoR = Tools.getRandomInt(10000);
		this.k_suo = k_suo - this.k_suoR;
	}

	public void setK_wei(int k_wei) {
		this.k_weiR = Tools.getRandomInt(10000);
		this.k_wei = k_wei - this.k_weiR;
	}

	public void setK_wl(int k_wl) {
		this.k_wlR = Tools.getRandomInt(10000);
		this.k_wl = k_wl - this.k_wlR;
	}

	public void setK_xj(int k_xj) {
		this.k_xjR = Tools.getRandomInt(10000);
		this.k_xj = k_xj - this.k_xjR;
	}

	public void setK_yao(int k_yao) {
		this.k_yaoR = Tools.getRandomInt(10000);
		this.k_yao = k_yao - this.k_yaoR;
	}

	public void setLj_count(int lj_count) {
		this.lj_countR = Tools.getRandomInt(10000);
		this.lj_count = lj_count - this.lj_countR;
	}

	public void setLuan(boolean luan) {
		this.luan = luan;
		if (!luan) {
			s_luan = false;
		}
	}

	public void setLvl(int lvl) {
		this.lvlR = Tools.getRandomInt(10000);
		this.lvl = lvl - this.lvlR;
	}

	public void setMie(boolean mie) {
		this.mie = mie;
		if (!mie) {
			s_mie = false;
		}
	}

	public void setMp(int mp) {
		this.mpR = Tools.getRandomInt(10000);
		this.mp = mp - this.mpR;
	}

	public void setMp_ini(int mp_ini) {
		this.mp_iniR = Tools.getRandomInt(10000);
		this.mp_ini = mp_ini - this.mp_iniR;
	}

	public void setMp_max(int mp_max) {
		this.mp_maxR = Tools.getRandomInt(10000);
		this.mp_max = mp_max - this.mp_maxR;
	}

	public void setMp_p(int mp_p) {
		this.mp_pR = Tools.getRandomInt(10000);
		this.mp_p = mp_p - this.mp_pR;
	}

	public void setMulDf(int mulDf) {
		this.mulDf = mulDf;
	}

	public void setNotShowHorse(boolean notShowHorse) {
		this.notShowHorse = notShowHorse;
	}

	public void setObjectIndex(int objectIndex) {
		this.objectIndex = objectIndex;
	}

	public void setR_bj(int r_bj) {
		this.r_bjR = Tools.getRandomInt(10000);
		this.r_bj = r_bj - this.r_bjR;
	}

	public void setR_fj(int r_fj) {
		this.r_fjR = Tools.getRandomInt(10000);
		this.r_fj = r_fj - this.r_fjR;
	}

	public void setR_fz(int r_fz) {
		this.r_fzR = Tools.getRandomInt(10000);
		this.r_fz = r_fz - this.r_fzR;
	}

	public void setR_hb(int r_hb) {
		this.r_hbR = Tools.getRandomInt(10000);
		this.r_hb = r_hb - this.r_hbR;
	}

	public void setR_lj(int r_lj) {
		this.r_ljR = Tools.getRandomInt(10000);
		this.r_lj = r_lj - this.r_ljR;
	}

	public void setR_mf(int r_mf) {
		this.r_mfR = Tools.getRandomInt(10000);
		this.r_mf = r_mf - this.r_mfR;
	}

	public void setR_mz(int r_mz) {
		this.r_mzR = Tools.getRandomInt(10000);
		this.r_mz = r_mz - this.r_mzR;
	}

	public void setR_zm(int r_zm) {
		this.r_zmR = Tools.getRandomInt(10000);
		this.r_zm = r_zm - this.r_zmR;
	}

	public void setResArray(String[] resArray) {
		this.resArray = resArray;
	}

	public void setRoletype(int roleType) {
		// Example: 12 gives a base of 2 with zhuanBoolean true. 10 gives a base of 0 with
		// zhuanBoolean false, since only values above 10 count.
		this.roletype = roleType;
		this.baseRoleType = roleType % 10;
		if(roleType > 10) {
			zhuanBoolean = true;
		} else {
			zhuanBoolean = false;
		}
	}

	public void setS_an(boolean s_an) {
		this.s_an = s_an;
	}

	public void setS_du(boolean s_du) {
		this.s_du = s_du;
	}

	public void setS_feng(boolean s_feng) {
		this.s_feng = s_feng;
	}

	public void setS_gu(boolean s_gu) {
		this.s_gu = s_gu;
	}

	public void setS_hui(boolean s_hui) {
		// Turning on always applies; turning off is ignored unless htmdBoutCount is -1.
		if (s_hui || htmdBoutCount == -1) {
			this.s_hui = s_hui;
		}
	}

	public void setS_luan(boolean s_luan) {
		this.s_luan = s_luan;
	}

	public void setS_mie(boolean s_mie) {
		this.s_mie = s_mie;
	}

	public void setS_su(boolean s_su) {
		this.s_su = s_su;
	}

	public void setS_wei(boolean s_wei) {
		this.s_wei = s_wei;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setShowFailPic(boolean showFailPic) {
		this.showFailPic = showFailPic;
	}

	public void setSingleSmallHeader(String smallHeader) {
		this.smallHeader = smallHeader;
	}

	public void setSkill(Skill[] skill) {
		this.skill = skill;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSp(int sp) {
		this.spR = Tools.getRandomInt(10000);
		this.sp = sp - this.spR;
	}

	public void setSp_ini(int sp_ini) {
		this.sp_iniR = Tools.getRandomInt(10000);
		this.sp_ini = sp_ini - this.sp_iniR;
	}

	public void setSp_p(int sp_p) {
		this.sp_pR = Tools.getRandomInt(10000);
		this.sp_p = sp_p - this.sp_pR;
	}

	public void setSpindex(int spindex) {
		this.spindex = spindex;
	}

	public void setSu(boolean su) {
		this.su = su;
		if (!su) {
			s_su = false;
		}
	}

	public void setTempHp(int tempHp) {
		// Clamping is left to desIncTempHp; this only splits the value into a new offset pair.
		this.tempHpR = Tools.getRandomInt(10000);
		this.tempHp = tempHp - this.tempHpR;
	}

	public void setTempMp(int tempMp) {
		this.tempMpR = Tools.getRandomInt(10000);
		this.tempMp = tempMp - this.tempMpR;
	}

	// 设置升级动作
	public void setUpgradeMotion() {
		// Four images, so each image index in the index matrix must be 0 to 3.
		upgradeMotionImage = new Image[] { Resources
				.getSpriteImage("m/rise_0.hf"),
				Resources.getSpriteImage("m/rise_1.hf"),
				Resources.getSpriteImage("m/rise_2.hf"),
				Resources.getSpriteImage("m/rise_3.hf") };
		Resources.getSpriteBin("m/rise");
		upgradeCellMatrix = Resources.getSpriteCellMatrix("m/rise.bin");
		upgradeIndexMatrix = Resources.getSpriteIndexMatrix("m/rise_i.bin");
		// One frame per cell-matrix row. Playback restarts at frame 0 even if an overlay was
		// already running.
		upgradeNumberFrames = upgradeCellMatrix.length;
		this.upgradeSequenceIndex = 0;
		showUpgrade = true;
	}

	public void setWei(boolean wei) {
		// Clearing an active wei is deferred: only weiJc is raised, and wei and s_wei stay on
		// until setWeiJc. Setting true, or false when already off, applies directly.
		if(this.wei && !wei) {
			weiJc = true;
		} else {
			this.wei = wei;
			if (!wei) {
				s_wei = false;
			}
		}
	}
	
	/**
	 * Completes a deferred clear from setWei and resets the weiJc marker.
	 */
	public void setWeiJc() {
		weiJc = false;
		this.wei = false;
		s_wei = false;
	}
}
