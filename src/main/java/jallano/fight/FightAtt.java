/*
 * Tracks one combatant's per-battle state around a HumanSprite. HP, MP and experience changes go
 * straight to the sprite and are clamped to their limits. Combat rates are stored as base,
 * equipment (_arming), skill (_skill) and site (_site) parts that the getters add together, and
 * the resistance getters cap their sum at 1.0. Each status effect (lock, luan, smcg lock, adcc,
 * grjt, the htmd and wgjd bean lists) has a duration and a counter. Per-bout increate* calls
 * advance those counters and call the matching init method to clear the effect, while
 * checkSkillStatusEnd clears effects that would run out in the current bout. Setting luan or smcg
 * lock clears the other immobilising debuffs.
 */
package jallano.fight;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jallano.fight.bean.Counter;
import jallano.fight.bean.HtmdSkillBean;
import jallano.fight.bean.WgjdBean;
import jallano.obj.Skill;
import jallano.sprite.HumanSprite;

import util.Tools;

public class FightAtt {
	/**
	 * Side markers; unlike the constants below they are not final.
	 */
	public static int WE = 0;	//我方标示
	public static int ENEMY = 1;	//敌方标示
	public static final int NPC=0;		//npc
	public static final int PLAYER=1;	//玩家
	public static final int CORTEGE=2;	//军团
	public static final int COMMMON_ATT=1;	//普通攻击
	public static final int SKILL_ATT=2;	//普通技能
	public static final int USE_GOODS=3;	//使用道具
	public static final int FLEE_ATT=4;		//逃跑
	public static final int DEFEND_ATT=5;	//防御
	public static final int CATCH_NPC=6;	//捕捉Npc
	public static final int CALL_CORTEGE=7;	//召唤
	public static final int CHANGE_CORTEGE=8;	//切换
	int attId;
	private int cortegeid;			//参战军团id
	private int changeCortegeIndex;
	private int bout;		//回合
	private boolean attacked;	//是否被攻击
	private int honour;		//荣誉值
	private int incMoney;	//打怪所得银两
	private boolean lock;	//定身
	private int lockBout;	//定身几回合
	private int lockedBoutCount;	//定身回合数计数器
	private int adccskillBout;	//AdccSkill回合（挨打debuff）
	private int adccskillBoutCount = 0;		//AdccSkill回合计数器
	private boolean adccskill;	//挨打debuff
	/**
	 * Holds HtmdSkillBean entries; null, not an empty Vector, means none, and isHtmd_attacker
	 * relies on that.
	 */
	Vector htmdSkill = null;		//汇攻目标（单体）
	private boolean htmd_main_subject;
	/**
	 * Holds WgjdBean entries; it is set back to null once emptied so that isWgjd reports false.
	 */
	Vector wgjdskill = null;		//围攻击打(群体)
	private boolean luan;	//乱
	private int luanBout;	//乱几回合
	private int luanedBoutCount;	//乱回合数计数器
	private boolean smcglock;	//神秘锦囊定身
	private int smcglockBout;	//神秘锦囊定身几回合
	private int smcglockedBoutCount;	//神秘锦囊回合数
	private int attObject;	//攻击目标id
	private int attObjectType;	//攻击目标类型（npc、玩家）
	private int getExp = 0;		//获得的经验值
	private int loseExp = 0;	//损失的经验值
	private PlayerVsNpcBout fightBout;
	private HumanSprite sprite;
	private int objectType;	//攻击方类型 npc、玩家
	int attType;	//战斗方式
	private int df_skill;
	private boolean grjtskill;
	private int grjtskillBout;
	private int grjtskillBoutCount;
	/**
	 * Skill-granted parts of the rates. initGrjt and initLbwb zero some of them when their effects
	 * end.
	 */
	private float kwldj_skill;
	private float krl_skill;
	private float kwk_skill;
	private float kfjn_skill;
	private float kfs_skill;
	private float kyh_skill;
	private float kll_skill;
	private float kd_skill;
	private float kwb_skill;
	private float ljl_skill;	//连击率
	private float dsl_skill;	//毒伤率
	private float fsbjl_skill;	//反伤百分比
	private float fjl_skill;	//反击率
	private float wlbjl_skill;	//物理暴击率
	private float mzl_skill;	//命中率
	private float zml_skill;	//招募率
	private float fzl_skill;	//封印率
	private float smcgSxjl;	//神秘锦囊-失效率
	private boolean useSkill7;
	private float sxjl;		//失效率
	/**
	 * Base parts of the rates, replaced whole by the plain setters.
	 */
	private float kwldj;
	private float krl;
	private float kwk;
	private float kfjn;
	private float kfs;
	private float kyh;
	private float kll;
	private float kd;
	private float kwb;
	private float kxhp;
	private float ljl;	//连击率
	private float dsl;	//毒伤率
	private float fsbjl;	//反伤百分比
	private float fjl;	//反击率
	private float mzl;	//命中率
	private float zml;	//招募率
	private float fzl;	//封印率
	private float wlbjl;	//物理暴击率
	/**
	 * Site parts of the rates, added only into the rate getters (ljl, dsl, fsbjl, fjl, mzl, zml,
	 * fzl, wlbjl), not into the capped resistance getters.
	 */
	private float ljl_site;	//连击率
	private float dsl_site;	//毒伤率
	private float fsbjl_site;	//反伤百分比
	private float fjl_site;	//反击率
	private float mzl_site;	//命中率
	private float zml_site;	//招募率
	private float fzl_site;	//封印率
	private float wlbjl_site;	//物理暴击率
	/**
	 * Equipment parts, built up through the inc*_arming methods, which add to the stored value
	 * instead of replacing it.
	 */
	private float kwldj_arming;
	private float krl_arming;
	private float kwk_arming;
	private float kfjn_arming;
	private float kfs_arming;
	private float kyh_arming;
	private float kll_arming;
	private float kd_arming;
	private float kwb_arming;
	private float kxhp_arming;
	private float hdwlsxjl;	//定身失效率
	private float ljl_arming;	//连击率
	private float dsl_arming;	//毒伤率
	private float fsbjl_arming;	//反伤百分比
	private float fjl_arming;	//反击率
	private float mzl_arming;	//命中率
	private float zml_arming;	//招募率
	private float fzl_arming;	//封印率
	private float wlbjl_arming;	//物理暴击率
	private int lj_count_arming;	//连击次数
	private boolean fight;
	/**
	 * Maps the skill id, converted by Tools.toInteger, to a Counter of uses in this fight.
	 */
	private Hashtable skillCounter;		//普通技能使用次数计数器
	Skill[] npcSkillList = null;//npc技能列表
	private int firstCortegeid;
	private String masterName;
	private int npcsort;
	private int spouse;
	private boolean flee;
	private boolean delete;	//此角色是否删除
	private boolean canCatch = true;
	private boolean isAutoUnLock;	//是否自动解除定身
	private int pk_flag;	//pk等级
	/**
	 * Signed sum of HP changes since the last clearLastdesHp: damage subtracts and healing adds.
	 */
	private int lastdesHp;	//上一回合减少的hp
	private float skillSpMul;	//行动力加成倍数
	private float skillMpMul;	//战法加成倍数
	private float skillHpMul;	//气血加成倍数
	private int mqd;
	private int masterId;
	private int masterRoleType = 0;
	private float skillApMul;	//攻击力加成倍数
	private int skillApMulLastBout;
	private float kxhp_skill;
	/**
	 * Starts every combatant on a normal attack with fight set to true. It also snapshots current
	 * HP and MP into the sprite's temp values, which isAliveTemp and getTempHp read.
	 */
	public FightAtt(HumanSprite sprite, int objectType) {
		this.sprite=sprite;
		this.objectType=objectType;
		bout=0;
		attType=COMMMON_ATT;
		fight=true;
		skillCounter=new Hashtable();
		//初始化 创建角色时参战军团临时Hp，Mp
		sprite.setTempHp(sprite.getHp());
		sprite.setTempMp(sprite.getMp());
	}
	/**
	 * Clears the adcc debuff. The duration goes back to 0 as well, because setAdccskillBout adds
	 * to it rather than replacing it.
	 */
	private void initAdcc(){
		adccskillBoutCount = 0;
		adccskillBout = 0;
		adccskill = false;		
	}
	/**
	 * Ends the grjt effect. It zeroes the grjt counters, the kwldj, krl, kwk, kfjn, kfs, kyh, kll
	 * and kd skill parts, and df_skill.
	 */
	private void initGrjt(){
		grjtskill = false;
		grjtskillBoutCount = 0;
		grjtskillBout = 0;
		setKwldj_skill(0);
		setKrl_skill(0);
		setKwk_skill(0);
		setKfjn_skill(0);
		setKfs_skill(0);
		setKyh_skill(0);
		setKll_skill(0);
		setKd_skill(0);
		setDf_skill(0);
	}
	/**
	 * @param cortegeid 参战军团id，用于主角更换
	 */
	public void changeCortegeid(int cortegeid){
		// firstCortegeid keeps the first nonzero id passed in; later calls change only cortegeid.
		if(this.firstCortegeid == 0){
			this.firstCortegeid = cortegeid;
		}
		this.cortegeid = cortegeid;
	}
	/**
	 * 检查状态剩余回合数是否在此回合结束
	 */
	public void checkSkillStatusEnd(){
		// Clears each effect whose next count would equal its duration, so it ends in this bout.
		// Example: lockBout 3 with lockedBoutCount 2 unlocks now. setAutoUnLock must run before
		// lockInit, because it records the flag only while lock is still true.
		if(isLock() && (lockedBoutCount+1) == lockBout){	//计算定身回合
			setAutoUnLock(true);
			this.lockInit();
		}
		if(isAdccskill() && (adccskillBoutCount+1) == adccskillBout){	//计算挨打debuff回合
			this.initAdcc();
		}
		if(isLuan() && (luanedBoutCount+1) == luanBout){	//计算乱回合
			this.luanInit();
		}
		if(isSmcgLock() && (smcglockedBoutCount+1) == smcglockBout){	//计算神秘锦囊定身回合
			this.smcgInit();
		}
		if(isGrjtskill() && (grjtskillBoutCount+1) == grjtskillBout){	//计算grjt技能回合
			this.initGrjt();
		}
		if(isHtmd_attacker()){
		}
		// Removes beans whose next done count would pass their last bout. i-- keeps the loop on
		// the element that slides into the removed slot.
		if(wgjdskill != null){	//计算围攻击打（群体）
			for(int i=0;i<wgjdskill.size();i++){
				WgjdBean b = (WgjdBean)wgjdskill.elementAt(i);
				if(b.getDoneBoutCount()+1 > b.getLastBout()){
					wgjdskill.removeElementAt(i);
					i--;
				}
			}
			if(wgjdskill.size()==0)
				wgjdskill=null;
		}
		// Fires only when exactly one bout of the attack bonus is left. The counter itself is not
		// changed here.
		if(skillApMulLastBout-1 == 0){		//技能加成回合计算
			this.initLbwb();
		}
	}
	public void clearLastdesHp(){
		this.lastdesHp = 0;
	}
	public void descreateExp(int exp) {
		// loseExp records the full amount even when the sprite's experience is clamped at 0.
		// Example: exp 20, loss 50 gives exp 0 and loseExp +50.
		loseExp+=exp;
		sprite.setExp(sprite.getExp()-exp);
		if(sprite.getExp()<0){
			sprite.setExp(0);
		}
	}
	public void descreateHp(int hp) {
		// Any positive damage breaks a lock immediately. Unlike the timed unlock, this path does
		// not set the auto-unlock flag.
		if(isLock() && hp > 0){
			this.lockInit();
		}
		sprite.setHp(sprite.getHp()-hp);
		// Stores damage as a negative change: descreateHp(30) followed by increateHp(10) leaves
		// lastdesHp at -20.
		lastdesHp+=-hp;
		if(sprite.getHp()<0){
			sprite.setHp(0);
			// Once HP would drop below zero, the htmd bean list is discarded along with the clamp.
			htmdSkill=null;		//死亡,所有汇攻目标作废
		}
	}
	public void descreateMp(int mp) {
		// Combatants whose sprite reports isAiNpc never lose MP through this method.
		if(!this.getSprite().isAiNpc()){
			sprite.setMp(sprite.getMp()-mp);
			if(sprite.getMp()<0){
				sprite.setMp(0);
			}
		}
	}
	/**
	 * 一次pk减一次pk_flag如果pk_flag小于-5则为-5,直接减
	 */
	public void descreateOnePkFlag(){
		pk_flag--;
		// Only this path and increateOnePkFlag keep pk_flag within -5..5; setPk_flag stores any
		// value.
		if(pk_flag < -5)pk_flag = -5;
	}
	/**
	 * 技能加成剩余回合数减一，到0时重置加成
	 */
	public void descreateSkillApMulLastBout(){
		// Counts down only while positive, so repeated calls at 0 do nothing. Example: 2 goes to
		// 1, then to 0, which resets the bonuses through initLbwb.
		if(skillApMulLastBout>0){
			if(--skillApMulLastBout == 0){
				this.initLbwb();
			}
		}
	}
	/**
	 * 亲密度减少 最小值为0
	 * @param mqd
	 */
	public void desreateMqd(int mqd){
		this.mqd -= mqd;
		if(this.mqd <0){
			this.mqd = 0;
		}
	}
	public int getAdccskillBout() {
		return adccskillBout;
	}
	public int getAp() {
		return sprite.getAp();
	}
	public int getAttId() {
		return attId;
	}
	public int getAttObject() {
		return attObject;
	}
	public int getAttObjectType() {
		return attObjectType;
	}
	public int getAttType() {
		return attType;
	}
	/**
	 * Read-once flag: it returns 1 and clears the flag if an automatic unlock was recorded,
	 * otherwise 0.
	 */
	public int getAutoUnLock() {
		int flag = 0;
		if(isAutoUnLock){
			isAutoUnLock = false;
			flag = 1;
		}
		return flag;
	}
	public int getBaseRoletype() {
		return sprite.getBaseRoletype();
	}
	public int getBout() {
		return bout;
	}
	public int getChangeCortegeIndex() {
		return changeCortegeIndex;
	}
	public int getCortegeid() {
		return cortegeid;
	}
	public int getDf() {
		// When the sprite's defence multiplier is positive, base defence is scaled before the
		// skill bonus is added. Example: df 50, mulDf 2, df_skill 10 gives 110; with mulDf 0 it
		// gives 60.
		return sprite.getMulDf()>0?(sprite.getMulDf()*sprite.getDf()+df_skill):(sprite.getDf()+df_skill);
	}
	public int getDf_skill() {
		return df_skill;
	}
	public float getDsl() {
		// The rate getters add four parts with no cap, unlike the resistance getters below.
		return dsl+dsl_arming+dsl_skill+dsl_site;
	}
	public int getExp() {
		return sprite.getExp();
	}
	public PlayerVsNpcBout getFightBout() {
		return fightBout;
	}
	public int getFirstCortegeid() {
		return firstCortegeid;
	}
	public float getFjl() {
		return fjl+fjl_arming+fjl_skill+fjl_site;
	}
	public float getFsbjl() {
		return fsbjl+fsbjl_arming+fsbjl_skill+fsbjl_site;
	}
	public float getFzl() {
		return fzl+fzl_arming+fzl_skill+fzl_site;
	}
	public int getGrjtskillBout() {
		return grjtskillBout;
	}
	public int getGrjtskillBoutCount() {
		return grjtskillBoutCount;
	}
	public float getHdwlsxjl() {
		return hdwlsxjl;
	}
	public int getHonour() {
		return honour;
	}
	public int getHp() {
		return sprite.getHp();
	}
	/**
	 * 获得第一个已开始的汇攻技能
	 * @return
	 */
	public HtmdSkillBean getHtmdSkillStart(){
		// Returns the first started bean in insertion order. It returns null when the list is null
		// or no bean has started, and it skips null entries.
		if(htmdSkill != null){
			for(int i=0;i<htmdSkill.size();i++){
				HtmdSkillBean temp=(HtmdSkillBean)htmdSkill.elementAt(i);
				if(temp != null && temp.isStart()){
					return temp;
				}
			}
		}
		return null;
	}
	public int getIncMoney() {
		return incMoney;
	}
	public float getKd() {
		// The resistance getters add base, equipment and skill parts and cap the result at 1.0.
		// Example: 0.6 + 0.3 + 0.2 returns 1.0.
		return kd+kd_arming+kd_skill > 1.0f? 1.0f:kd+kd_arming+kd_skill;
	}
	public float getKfjn() {
		return kfjn+kfjn_arming+kfjn_skill > 1.0f? 1.0f:kfjn+kfjn_arming+kfjn_skill;
	}
	public float getKfs() {
		return kfs+kfs_arming+kfs_skill > 1.0f? 1.0f:kfs+kfs_arming+kfs_skill;
	}
	public float getKll() {
		return kll+kll_arming+kll_skill > 1.0f? 1.0f:kll+kll_arming+kll_skill;
	}
	public float getKrl() {
		return krl+krl_arming+krl_skill > 1.0f? 1.0f:krl+krl_arming+krl_skill;
	}
	public float getKwb() {
		return kwb+kwb_arming+kwb_skill > 1.0f? 1.0f:kwb+kwb_arming+kwb_skill;
	}
	public float getKwk() {
		return kwk+kwk_arming+kwk_skill > 1.0f? 1.0f:kwk+kwk_arming+kwk_skill;
	}
	public float getKwldj() {
		return kwldj+kwldj_arming+kwldj_skill > 1.0f? 1.0f:kwldj+kwldj_arming+kwldj_skill;
	}
	public float getKxhp(){
		return kxhp+kxhp_arming+kxhp_skill > 1.0f? 1.0f:kxhp+kxhp_arming+kxhp_skill;
	}
	public float getKyh() {
		return kyh+kyh_arming+kyh_skill > 1.0f? 1.0f:kyh+kyh_arming+kyh_skill;
	}
	public String getLastdesHp() {
		// Formats the change for display: -30 gives "-30", 25 gives "+25", and 0 gives an empty
		// string.
		return lastdesHp<0?""+lastdesHp:lastdesHp>0?"+"+lastdesHp:"";
	}
	public int getLj_count_arming() {
		return lj_count_arming;
	}
	public float getLjl() {
		return ljl+ljl_arming+ljl_skill+ljl_site;
	}
	public int getLockBout() {
		return lockBout;
	}
	public int getLockedBoutCount() {
		return lockedBoutCount;
	}
	public int getLoseExp() {
		return loseExp;
	}
	public int getLuanedBoutCount() {
		return luanedBoutCount;
	}
	public int getLvl() {
		return sprite.getLvl();
	}
	public int getMasterId() {
		return masterId;
	}
	public String getMasterName() {
		return masterName;
	}
	public int getMasterRoleType() {
		return masterRoleType;
	}
	public int getMaxHp() {
		return sprite.getHp_max();
	}
	public int getMaxMp() {
		return sprite.getMp_max();
	}
	public int getMp() {
		return sprite.getMp();
	}
	public int getMqd() {
		return mqd;
	}
	public float getMzl() {
		return mzl+mzl_arming+mzl_skill+mzl_site;
	}
	public String getName() {
		return sprite.getName();
	}
	public Skill[] getNpcSkillList() {
		return npcSkillList;
	}
	public int getNpcsort() {
		return npcsort;
	}
	public int getObjectID() {
		return sprite.getId();
	}
	public int getObjectIndex() {
		return sprite.getObjectIndex();
	}
	public int getObjectSide() {
		return sprite.getFightSide();
	}
	public int getObjectType() {
		return objectType;
	}
	public int getPk_flag() {
		return pk_flag;
	}
	public int getRoletype() {
		return sprite.getRoletype();
	}
	public float getSkillApMul() {
		return skillApMul;
	}
	public float getSkillHpMul() {
		return skillHpMul;
	}
	public Enumeration getSkillList(){
		return skillCounter.elements();
	}
	public float getSkillMpMul() {
		return skillMpMul;
	}
	public float getSkillSpMul() {
		return skillSpMul;
	}
	public int getSkillUseCount(int skillid) {
		// Skill ids never used in this fight report 0 instead of failing the lookup.
		return skillCounter.containsKey(Tools.toInteger(skillid)) ? ((Counter)skillCounter.get(Tools.toInteger(skillid))).getCount() : 0;
	}
	public int getSmcgLockBout() {
		return smcglockBout;
	}
	public int getSmcgLockedBoutCount() {
		return smcglockedBoutCount;
	}
	public float getSmcgsxjl() {
		return smcgSxjl;
	}
	public int getSp() {
		int sp=sprite.getSp();
		// A positive multiplier scales speed and truncates to int; 0 leaves raw speed. Example: sp
		// 33 with 1.5 gives 49.
		return skillSpMul>0?(int)(sprite.getSp()*skillSpMul):sp;
	}
	public int getSpouse() {
		return spouse;
	}
	public HumanSprite getSprite() {
		return sprite;
	}
	public float getSxjl() {
		return sxjl;
	}
	public int getTempHp() {
		return sprite.getTempHp();
	}
	public int getTempMp() {
		return sprite.getTempMp();
	}
	public int getWgjdHurtHp(){
		// Adds up the hurt HP of every active wgjd bean; returns 0 when there are none.
		int hurtHp=0;
		if(wgjdskill != null){
			for(int i=0;i<wgjdskill.size();i++){
				WgjdBean b = (WgjdBean)wgjdskill.elementAt(i);
				hurtHp+=b.getHurtHp();
			}
		}
		return hurtHp;
	}
	public float getWlbjl() {
		return wlbjl+wlbjl_arming+wlbjl_skill+wlbjl_site;
	}
	public float getZml() {
		return zml+zml_arming+zml_skill+zml_site;
	}
	/**
	 * 定身失效率计算
	 */
	public void hdwlSxjl(){
		// The chance to break free is the kfjn resistance plus the lock's own sxjl rate, as a
		// percentage. Example: 0.2 + 0.1 gives about 30, and a Tools.getRandomInt(100) roll at or
		// below it unlocks and records the auto-unlock flag.
		int kfjn = Tools.floatToint((this.getKfjn()+this.hdwlsxjl)*100);
		int hdwl_val=Tools.getRandomInt(100);
		if(hdwl_val<=kfjn){
			this.setAutoUnLock(true);
			this.lockInit();
		}
	}
	/**
	 * 免疫毒伤率
	 * @param dsl_arming
	 */
	public void incDsl_arming(float dsl_arming) {
		this.dsl_arming+=dsl_arming;
	}
	/**
	 * 反击率 装备
	 * @param fjl_arming
	 */
	public void incFjl_arming(float fjl_arming) {
		this.fjl_arming+=fjl_arming;
	}
	/**
	 * 反伤百分比
	 * @param fsbjl_arming
	 */
	public void incFsbjl_arming(float fsbjl_arming) {
		this.fsbjl_arming+=fsbjl_arming;
	}
	/**
	 * 封印率
	 * @param fzl_arming
	 */
	public void incFzl_arming(float fzl_arming) {
		this.fzl_arming+=fzl_arming;
	}
	/**
	 * kd 装备
	 * @param kd_arming
	 */
	public void incKd_arming(float kd_arming) {
		this.kd_arming+=kd_arming;
	}
	/**
	 * kfjn 装备
	 * @param kfjn_arming
	 */
	public void incKfjn_arming(float kfjn_arming) {
		this.kfjn_arming+=kfjn_arming;
	}
	/**
	 * 减免束缚
	 * @param kfs_arming
	 */
	public void incKfs_arming(float kfs_arming) {
		this.kfs_arming+=kfs_arming;
	}
	/**
	 * 减免恐惧率
	 * @param kll_arming
	 */
	public void incKll_arming(float kll_arming) {
		this.kll_arming+=kll_arming;
	}
	/**
	 * 减免窒息率
	 * @param krl_arming
	 */
	public void incKrl_arming(float krl_arming) {
		this.krl_arming+=krl_arming;
	}
	/**
	 * 五系、攻系法派减免五系、攻系法术伤害百分比
	 * @param kwb_arming
	 */
	public void incKwb_arming(float kwb_arming) {
		this.kwb_arming+=kwb_arming;
	}
	/**
	 * 减免物理攻击伤害
	 * @param kwk_arming
	 */
	public void incKwk_arming(float kwk_arming) {
		this.kwk_arming+=kwk_arming;
	}
	/**
	 * 减免无力倒伽
	 * @param kwldj_arming
	 */
	public void incKwldj_arming(float kwldj_arming) {
		this.kwldj_arming+=kwldj_arming;
	}
	/**
	 * 减免吸气hp
	 * @param kxhp_arming
	 */
	public void incKxhp_arming(float kxhp_arming) {
		this.kxhp_arming+=kxhp_arming;
	}
	/**
	 * 减免阳火焚烧率
	 * @param kyh_arming
	 */
	public void incKyh_arming(float kyh_arming) {
		this.kyh_arming+=kyh_arming;
	}
	/**
	 * 连击 装备
	 * @param ljl_arming
	 */
	public void incLjl_arming(float ljl_arming) {
		this.ljl_arming+=ljl_arming;
	}
	/**
	 * 命中
	 * @param mzl_arming
	 */
	public void incMzl_arming(float mzl_arming) {
		this.mzl_arming+=mzl_arming;
	}
	/**
	 * 物暴
	 * @param wlbjl_arming
	 */
	public void incWlbjl_arming(float wlbjl_arming) {
		this.wlbjl_arming+=wlbjl_arming;
	}
	/**
	 * 招募率
	 * @param zml_arming
	 */
	public void incZml_arming(float zml_arming) {
		this.zml_arming+=zml_arming;
	}
	/**
	 * 挨打debuff计数器++
	 */
	public void increateAdccBoutCount(){
		adccskillBoutCount++;
		// Clears only once the count exceeds the duration. Example: with adccskillBout 2, the
		// third call ends the debuff.
		if(adccskillBoutCount>adccskillBout)
			this.initAdcc();
	}
	public void increateExp(int exp) {
		// Experience is gained only below level 100.
		if(this.getLvl()<100){	//100级及以上经验不再增加
			sprite.setExp(sprite.getExp()+exp);
		}
	}
	public void increateGrjtBoutCount() {
		grjtskillBoutCount++;
		// Like the adcc counter, this clears only after the count passes the duration, not when it
		// reaches it.
		if(grjtskillBoutCount>grjtskillBout)
			this.initGrjt();
	}
	public void increateHp(int hp) {
		sprite.setHp(sprite.getHp()+hp);
		// lastdesHp records the full heal even when HP is capped. Example: HP 95 of 100 healed by
		// 10 ends at 100 but adds +10.
		lastdesHp+=hp;
		if(sprite.getHp()>sprite.getHp_max()){
			sprite.setHp(sprite.getHp_max());
		}
	}
	/**
	 * 汇攻目标 回合计数器++ 一结束执行
	 */
	public void increateHtmdSkillBoutCount(){
		if(htmdSkill != null){
			// A bean that has not started counts one bout per call and is marked started once its
			// count reaches 3. An already started bean is removed on the next call, so a bean
			// stays started for one call interval. Null entries are left in place.
			for(int i=0;i<htmdSkill.size();i++){
				HtmdSkillBean temp=(HtmdSkillBean)htmdSkill.elementAt(i);
				if(temp != null){
					if(!temp.isStart()){
						temp.increateBoutCount();
						if(temp.getBout_count()>=3){
							temp.setStart(true);
						}
					}else{
						htmdSkill.removeElementAt(i);
						i--;
					}
				}
			}
			if(htmdSkill.size()==0){
				htmdSkill=null;	//如果此时汇攻技能为空,直接全部置空
			}
		}
	}
	/**
	 * 定身回合数计数器++
	 */
	public void increateLockedBoutCount(){
		lockedBoutCount++;
		// The duration is reached on the call that makes the count equal lockBout. Example:
		// lockBout 3 gives escape rolls after calls 1 and 2 and unlocks on call 3; a lockBout of 0
		// or 1 unlocks on the first call.
		if(lockedBoutCount>=lockBout){
			setAutoUnLock(true);
			this.lockInit();
		}else{
			this.hdwlSxjl();
		}
	}
	/**
	 * 乱 回合计数器++
	 */
	public void increateLuanedBoutCount(){
		luanedBoutCount++;
		// Same schedule as the lock counter, but the escape roll in luanSxjl uses the krl
		// resistance.
		if(luanedBoutCount>=luanBout){
			this.luanInit();
		}else{
			this.luanSxjl();
		}
	}
	/**
	 * 加MP
	 * @param mp
	 */
	public void increateMp(int mp) {
		sprite.setMp(sprite.getMp()+mp);
		if(sprite.getMp()>sprite.getMp_max()){
			sprite.setMp(sprite.getMp_max());
		}
	}
	/**
	 * 加亲密度，超过20w，直接设为20w
	 * @param mqd
	 */
	public void increateMqd(int mqd){
		// Example: 199990 plus 50 gives 200000 rather than 200040.
		if(this.mqd+mqd>200000){
			this.mqd=200000;
		}else{
			this.mqd+=mqd;
		}
	}
	/**
	 * 一次pk加一次pk_flag如果pk_flag大于5则为5,直接加
	 */
	public void increateOnePkFlag(){
		pk_flag++;
		if(pk_flag > 5)pk_flag = 5;
	}
	/**加战斗普通技能使用次数
	 * @param skill 
	 */
	public void increateSkillUseCount(Skill skill) {
		//加heshtable记录普通技能使用次数
		if(skillCounter.containsKey(Tools.toInteger( skill.getId() ))){
			Counter counter=(Counter)skillCounter.get(Tools.toInteger( skill.getId() ));
			counter.increateCount(1);
		}else{
			Counter counter=new Counter(skill.getId());
			counter.increateCount(1);
			skillCounter.put(Tools.toInteger( skill.getId() ), counter);
		}
	}
	/**
	 * 神秘锦囊定身回合数计数器++
	 */
	public void increateSmcgLockedBoutCount(){
		smcglockedBoutCount++;
		// Same schedule as the lock counter; the escape roll in smcgSxjl uses the kfjn resistance
		// plus smcgSxjl.
		if(smcglockedBoutCount>=smcglockBout){
			this.smcgInit();
		}else{
			this.smcgSxjl();
		}
	}
	/**
	 * 围攻 回合计数器++ 一结束执行
	 */
	public void increateWgjdCount(){
		if(wgjdskill != null){
			// Each bean's done count rises first, then beans past their last bout are dropped. The
			// list becomes null when the last bean goes.
			for(int i=0;i<wgjdskill.size();i++){
				WgjdBean b = (WgjdBean)wgjdskill.elementAt(i);
				b.increateDoneBoutCount();
				if(b.getDoneBoutCount()>b.getLastBout()){
					wgjdskill.removeElementAt(i);
					i--;
				}
			}
			if(wgjdskill.size()==0)
				wgjdskill=null;
		}
	}
	/**
	 * 初始化 技能加成（置为原始值）
	 */
	public void initLbwb(){
		// Resets the speed and attack multipliers, the mzl, wlbjl, fzl and zml skill parts, and
		// useSkill7. skillMpMul and skillHpMul keep their values.
		this.skillSpMul=0;
		this.skillApMul=0;
		this.mzl_skill=0;
		this.wlbjl_skill=0;
		this.fzl_skill=0;
		this.zml_skill=0;
		this.useSkill7=false;
	}
	public boolean isAdccskill() {
		return adccskill;
	}
	public boolean isAlive() {
		return sprite.getHp()>0;
	}
	public boolean isAliveTemp() {
		return sprite.getTempHp()>0;
	}
	public boolean isAttacked() {
		return attacked;
	}
	public boolean isAutoAttack() {
		return sprite.isAutoAttack();
	}
	public boolean isCanCatch() {
		return canCatch;
	}
	public boolean isDelete() {
		return delete;
	}
	public boolean isFight() {
		return fight;
	}
	public boolean isFlee() {
		return flee;
	}
	public boolean isGrjtskill() {
		return grjtskill;
	}
	/**
	 * 是否汇攻攻击者
	 * @return
	 */
	public boolean isHtmd_attacker() {
		return htmdSkill != null;
	}
	public boolean isHtmd_main_subject() {
		return htmd_main_subject;
	}
	public boolean isLock() {
		return lock;
	}
	public boolean isLuan() {
		return luan;
	}
	/**
	 * 是否为玩家
	 * @return
	 */
	public boolean isPlayer() {
		return objectType==PLAYER;
	}
	public boolean isSmcgLock() {
		return smcglock;
	}
	public boolean isUseSkill7() {
		return useSkill7;
	}
	/**
	 * 是否处于围攻击打
	 * @return
	 */
	public boolean isWgjd() {
		return wgjdskill != null;
	}
	/**
	 * 定身初始化
	 */
	public void lockInit(){
		// Leaves isAutoUnLock as it was, so a flag recorded before this call survives until
		// getAutoUnLock reads it.
		setLock(false);
		lockBout=0;
		this.setHdwlsxjl(0);
		lockedBoutCount=0;
	}
	/**
	 * 乱 初始化
	 */
	public void luanInit(){
		setLuan(false);
		luanBout=0;
		this.setSxjl(0);
		luanedBoutCount=0;
	}
	/**
	 * 乱失效率计算
	 */
	public void luanSxjl(){
		// Percentage from the krl resistance plus this debuff's sxjl. A Tools.getRandomInt(100)
		// roll at or below it ends luan.
		int krl = Tools.floatToint((this.getKrl()+this.sxjl)*100);
		int sxjl_val=Tools.getRandomInt(100);
		if(sxjl_val<=krl){
			this.luanInit();
		}
	}
	public void nextBout() {
		bout++;
	}
	public void setAdccskill(boolean adccskill) {
		this.adccskill = adccskill;
	}
	public void setAdccskillBout(int adccskillBout) {
		// Adds to the current duration, so two 2-bout applications give 4. initAdcc is the only
		// reset.
		this.adccskillBout += adccskillBout;	//回合数累加
	}
	public void setAttId(int attId) {
		this.attId = attId;
	}
	public void setAttObject(int attObject) {
		this.attObject = attObject;
	}
	public void setAttObjectType(int attObjectType) {
		this.attObjectType = attObjectType;
	}
	public void setAttType(int attType) {
		this.attType = attType;
	}
	public void setAttacked(boolean attacked) {
		this.attacked = attacked;
	}
	public void setAutoAttack(boolean autoAttack) {
		sprite.setAutoAttack(autoAttack);
	}
	public void setAutoUnLock(boolean isAutoUnLock) {
		// Records the flag only while locked. Callers must therefore call this before lockInit,
		// which sets lock to false.
		if(lock){
			this.isAutoUnLock = isAutoUnLock;
		}
	}
	public void setCanCatch(boolean canCatch) {
		this.canCatch = canCatch;
	}
	public void setChangeCortegeIndex(int changeCortegeIndex) {
		this.changeCortegeIndex = changeCortegeIndex;
	}
	public void setCortegeid(int cortegeid) {
		this.cortegeid = cortegeid;
	}
	public void setDelete(boolean delete) {
		this.delete = delete;
	}
	public void setDf_skill(int df_skill) {
		this.df_skill = df_skill;
	}
	public void setDsl(float dsl) {
		this.dsl = dsl;
	}
	public void setDsl_site(float dsl_site) {
		this.dsl_site = dsl_site;
	}
	public void setDsl_skill(float dsl_skill) {
		this.dsl_skill = dsl_skill;
	}
	public void setFight(boolean fight) {
		this.fight = fight;
	}
	public void setFightBout(PlayerVsNpcBout fightBout) {
		this.fightBout = fightBout;
	}
	public void setFjl(float fjl) {
		this.fjl = fjl;
	}
	public void setFjl_site(float fjl_site) {
		this.fjl_site = fjl_site;
	}
	public void setFjl_skill(float fjl_skill) {
		this.fjl_skill = fjl_skill;
	}
	public void setFlee(boolean flee) {
		this.flee = flee;
	}
	public void setFsbjl(float fsbjl) {
		this.fsbjl = fsbjl;
	}
	public void setFsbjl_site(float fsbjl_site) {
		this.fsbjl_site = fsbjl_site;
	}
	public void setFsbjl_skill(float fsbjl_skill) {
		this.fsbjl_skill = fsbjl_skill;
	}
	public void setFzl(float fzl) {
		this.fzl = fzl;
	}
	public void setFzl_site(float fzl_site) {
		this.fzl_site = fzl_site;
	}
	public void setFzl_skill(float fzl_skill) {
		this.fzl_skill = fzl_skill;
	}
	public void setGrjtskill(boolean grjtskill) {
		this.grjtskill = grjtskill;
	}
	public void setGrjtskillBout(int grjtskillBout) {
		// Setting a new duration restarts the count, so the effect gets the full number of bouts
		// again.
		this.grjtskillBout = grjtskillBout;
		this.grjtskillBoutCount = 0;
	}
	public void setGrjtskillBoutCount(int grjtskillBoutCount) {
		this.grjtskillBoutCount = grjtskillBoutCount;
	}
	public void setHdwlsxjl(float hdwlsxjl) {
		this.hdwlsxjl = hdwlsxjl;
	}
	public void setHonour(int honour) {
		this.honour = honour;
	}
	public void setHp(int hp) {
		sprite.setHp(hp);
	}
	public void setHpFull() {
		sprite.setHp(sprite.getHp_max());
	}
	public void setHpZero() {
		this.setHp(0);
	}
	/**
	 * 汇攻攻击者
	 * @param masterId 汇攻攻击者id
	 * @param roleSort
	 * @param skillId
	 */
	public void setHtmdSkillAttacker(int masterId,int roleSort,int skillId) {
		// Beans accumulate; each call adds one even for the same master and skill.
		if(htmdSkill==null){
			htmdSkill=new Vector();
		}
		htmdSkill.addElement(new HtmdSkillBean(masterId,roleSort,skillId));
	}
	public void setHtmd_main_subject(boolean htmd_main_subject) {
		this.htmd_main_subject = htmd_main_subject;
	}
	public void setIncMoney(int incMoney) {
		this.incMoney = incMoney;
	}
	public void setKd(float kd) {
		this.kd = kd;
	}
	/**
	 * kd 技能
	 * @param kd_skill
	 */
	public void setKd_skill(float kd_skill) {
		this.kd_skill = kd_skill;
	}
	public void setKfjn(float kfjn) {
		this.kfjn = kfjn;
	}
	/**
	 * kfjn 技能
	 * @param kfjn_skill
	 */
	public void setKfjn_skill(float kfjn_skill) {
		this.kfjn_skill = kfjn_skill;
	}
	public void setKfs(float kfs) {
		this.kfs = kfs;
	}
	/**
	 * 束缚 技能
	 * @param kfs_skill
	 */
	public void setKfs_skill(float kfs_skill) {
		this.kfs_skill = kfs_skill;
	}
	public void setKll(float kll) {
		this.kll = kll;
	}
	/**
	 * 恐惧率 技能
	 * @param kll_skill
	 */
	public void setKll_skill(float kll_skill) {
		this.kll_skill = kll_skill;
	}
	public void setKrl(float krl) {
		this.krl = krl;
	}
	/**
	 * krl 技能
	 * @param krl_skill
	 */
	public void setKrl_skill(float krl_skill) {
		this.krl_skill = krl_skill;
	}
	public void setKwb(float kwb) {
		this.kwb = kwb;
	}
	/**
	 * 减五系、攻系法派法术伤害	技能
	 * @param kwb_skill
	 */
	public void setKwb_skill(float kwb_skill) {
		this.kwb_skill = kwb_skill;
	}
	public void setKwk(float kwk) {
		this.kwk = kwk;
	}
	/**
	 * 物攻 技能
	 * @param kwk_skill
	 */
	public void setKwk_skill(float kwk_skill) {
		this.kwk_skill = kwk_skill;
	}
	public void setKwldj(float kwldj) {
		this.kwldj = kwldj;
	}
	/**
	 * 无力倒伽 技能
	 * @param kwldj_skill
	 */
	public void setKwldj_skill(float kwldj_skill) {
		this.kwldj_skill = kwldj_skill;
	}
	public void setKxhp(float kxhp) {
		this.kxhp = kxhp;
	}
	public void setKxhp_skill(float kxhp_skill){
		this.kxhp_skill = kxhp_skill;
	}
	public void setKyh(float kyh) {
		this.kyh = kyh;
	}
	/**
	 * 阳火 技能
	 * @param kyh_skill
	 */
	public void setKyh_skill(float kyh_skill) {
		this.kyh_skill = kyh_skill;
	}
	public void setLj_count_arming(int lj_count_arming) {
		this.lj_count_arming = lj_count_arming;
	}
	public void setLjl(float ljl) {
		this.ljl = ljl;
	}
	public void setLjl_site(float ljl_site) {
		this.ljl_site = ljl_site;
	}
	public void setLjl_skill(float ljl_skill) {
		this.ljl_skill = ljl_skill;
	}
	public void setLock(boolean lock) {
		this.lock = lock;
	}
	public void setLockBout(int lockBout) {
		this.lockBout = lockBout;
		// Restarts the count so a reapplied lock lasts its full new duration.
		this.lockedBoutCount=0;
	}
	public void setLuan(boolean luan) {
		// Records auto-unlock while the lock is still set, then clears smcg lock and lock.
		// Clearing with false has no side effects.
		if(luan){
			this.setAutoUnLock(true);
			//设置乱则去除定身debuff、神秘锦囊
			this.smcgInit();
			this.lockInit();
		}
		this.luan = luan;
	}
	public void setLuanBout(int luanBout) {
		this.luanBout = luanBout;
		this.luanedBoutCount=0;
	}
	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}
	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}
	public void setMasterRoleType(int masterRoleType) {
		this.masterRoleType = masterRoleType;
	}
	public void setMpFull() {
		sprite.setMp(sprite.getMp_max());
	}
	public void setMqd(int mqd) {
		this.mqd = mqd;
	}
	public void setMulDf(int mulDf) {
		sprite.setMulDf(mulDf);
	}
	public void setMzl(float mzl) {
		this.mzl = mzl;
	}
	public void setMzl_site(float mzl_site) {
		this.mzl_site = mzl_site;
	}
	/**
	 * 命中率 技能
	 * @param mzl_skill
	 */
	public void setMzl_skill(float mzl_skill) {
		this.mzl_skill = mzl_skill;
	}
	public void setNpcSkillList(Skill[] npcSkillList) {
		this.npcSkillList = npcSkillList;
	}
	public void setNpcsort(int npcsort) {
		this.npcsort = npcsort;
	}
	public void setObjectIndex(int objectIndex) {
		sprite.setObjectIndex(objectIndex);
	}
	public void setObjectSide(int objectSide) {
		sprite.setFightSide(objectSide);
	}
	public void setPk_flag(int pk_flag) {
		this.pk_flag = pk_flag;
	}
	/**
	 * Plain setter with no reset. descreateSkillApMulLastBout and checkSkillStatusEnd act on
	 * whatever value is stored.
	 */
	public void setSkillApMulLastBout(int skillApMulLastBout) {
		this.skillApMulLastBout = skillApMulLastBout;
	}
	/**
	 * 技能攻击力加成倍数
	 * @param skillApMul
	 */
	public void setSkillIncrAp(float skillApMul) {
		this.skillApMul = skillApMul;
	}
	/**
	 * 技能气血加成倍数
	 * @param skillHpMul
	 */
	public void setSkillIncrHp(float skillHpMul) {
		this.skillHpMul = skillHpMul;
	}
	/**
	 * 技能战法加成倍数
	 * @param skillMpMul
	 */
	public void setSkillIncrMp(float skillMpMul) {
		this.skillMpMul = skillMpMul;
	}
	/**
	 * 技能行动力加成倍数
	 * @param skillSpMul
	 */
	public void setSkillIncrSp(float skillSpMul) {
		this.skillSpMul = skillSpMul;
	}
	public void setSmcgLock(boolean smcglock) {
		// Mirrors setLuan: a new smcg lock records auto-unlock, then clears luan and the normal
		// lock.
		if(smcglock){
			this.setAutoUnLock(true);
			//设置神秘锦囊则去除乱debuff、定身debuff
			this.luanInit();
			this.lockInit();
		}
		this.smcglock = smcglock;
	}
	public void setSmcgLockBout(int smcgLockBout) {
		this.smcglockBout = smcgLockBout;
		this.smcglockedBoutCount=0;
	}
	public void setSmcgsxjl(float smcgsxjl) {
		this.smcgSxjl = smcgsxjl;
	}
	public void setSpouse(int spouse) {
		this.spouse = spouse;
	}
	public void setSxjl(float sxjl) {
		this.sxjl = sxjl;
	}
	public void setUseSkill7(boolean useSkill7) {
		this.useSkill7 = useSkill7;
	}
	/**
	 * 围攻击打对象
	 * @param masterId 攻击者id
	 * @param roleSort 技能分类
	 */
	public void setWgjd(int masterId,int roleSort) {
		// Each call appends a new bean, so several wgjd effects can run at once and their hurt HP
		// adds up in getWgjdHurtHp.
		if(wgjdskill==null){
			wgjdskill=new Vector();
		}
		wgjdskill.addElement(new WgjdBean(masterId,roleSort));
	}
	public void setWlbjl(float wlbjl) {
		this.wlbjl = wlbjl;
	}
	public void setWlbjl_site(float wlbjl_site) {
		this.wlbjl_site = wlbjl_site;
	}
	/**
	 * 物理暴击 技能
	 * @param wlbjl_skill
	 */
	public void setWlbjl_skill(float wlbjl_skill) {
		this.wlbjl_skill = wlbjl_skill;
	}
	public void setZml(float zml) {
		this.zml = zml;
	}
	public void setZml_site(float zml_site) {
		this.zml_site = zml_site;
	}	
	/**
	 * 招募率技能
	 * @param zml_skill
	 */
	public void setZml_skill(float zml_skill) {
		this.zml_skill = zml_skill;
	}
	/**
	 * 神秘锦囊初始化
	 */
	public void smcgInit(){
		// Passing false skips the clearing branch in setSmcgLock, so this does not recurse into
		// luanInit or lockInit.
		setSmcgLock(false);		//定身
		smcglockBout=0;
		this.setSmcgsxjl(0);
		smcglockedBoutCount=0;
	}
	/**
	 * 神秘失效率计算
	 */
	public void smcgSxjl(){
		// Uses the same kfjn resistance as the lock roll, plus smcgSxjl. Example: 0.1 + 0.15 gives
		// about 25, and a roll at or below it ends the smcg lock.
		int kfjn = Tools.floatToint((this.getKfjn()+this.smcgSxjl)*100);
		int smcgsxjl_val=Tools.getRandomInt(100);
		if(smcgsxjl_val<=kfjn){
			this.smcgInit();
		}
	}
}
