package jallano.sprite;

import jallano.obj.Skill;

/**
 * Every member is a field or a plain accessor; no setter validates or clamps its input.
 */
public class Emeny {
	private int id;
	private int sex;
	private int roleType;
	private String[] resArray;
	/**
	 * Stored as a float, unlike the other int stats.
	 */
	private float czl;
	private int sort;
	private int hp_max;
	private int hp_ini;
	private int hp_p;
	private int ap;
	private int ap_ini;
	private int ap_p;
	private int mp_max;
	private int mp_ini;
	private int mp_p;
	private int hp;
	private int mp;
	private boolean canCatch;
	private int sp;
	private int sp_ini;
	private int sp_p;
	/**
	 * setSkill and getSkill pass this array reference in and out unchanged, so callers that edit
	 * it change this enemy's skills.
	 */
	protected Skill skill[];
	private String name;
	private int fightType;
	private int level;
	protected int lj_count;
	/**
	 * The k_ values start at 0 explicitly, as the r_ values below do; both are protected and can
	 * be reached from the same package.
	 */
	protected int k_wl = 0;
	protected int k_xj = 0;
	protected int k_suo = 0;
	protected int k_luan = 0;
	protected int k_wei = 0;
	protected int k_sha = 0;
	protected int k_yao = 0;
	protected int k_du = 0;
	protected int k_ll = 0;

	protected int r_mz = 0;
	protected int r_bj = 0;
	protected int r_lj = 0;
	protected int r_fj = 0;
	protected int r_zm = 0;
	protected int r_mf = 0;
	protected int r_fz = 0;
	protected int r_hb = 0;

	public int getAp() {
		return ap;
	}

	/**
	 * Reads ap_ini even though its name drops the underscore; the Hp, Mp and Sp Ini accessors
	 * follow the same pattern.
	 */
	public int getApIni() {
		return ap_ini;
	}

	public int getAp_p() {
		return ap_p;
	}

	public float getCzl() {
		return czl;
	}

	public int getFightType() {
		return fightType;
	}

	public int getHp() {
		return hp;
	}

	public int getHpIni() {
		return hp_ini;
	}

	public int getHp_max() {
		return hp_max;
	}

	public int getHp_p() {
		return hp_p;
	}

	public int getId() {
		return id;
	}

	public int getK_du() {
		return k_du;
	}

	public int getK_ll() {
		return k_ll;
	}

	public int getK_luan() {
		return k_luan;
	}

	public int getK_sha() {
		return k_sha;
	}

	public int getK_suo() {
		return k_suo;
	}

	public int getK_wei() {
		return k_wei;
	}

	public int getK_wl() {
		return k_wl;
	}

	public int getK_xj() {
		return k_xj;
	}

	public int getK_yao() {
		return k_yao;
	}

	public int getLevel() {
		return level;
	}

	public int getLj_count() {
		return lj_count;
	}

	public int getMp() {
		return mp;
	}

	public int getMpIni() {
		return mp_ini;
	}

	public int getMp_max() {
		return mp_max;
	}

	public int getMp_p() {
		return mp_p;
	}

	public String getName() {
		return name;
	}

	public int getR_bj() {
		return r_bj;
	}

	public int getR_fj() {
		return r_fj;
	}

	public int getR_fz() {
		return r_fz;
	}

	public int getR_hb() {
		return r_hb;
	}

	public int getR_lj() {
		return r_lj;
	}

	public int getR_mf() {
		return r_mf;
	}

	public int getR_mz() {
		return r_mz;
	}

	public int getR_zm() {
		return r_zm;
	}

	/**
	 * Returns the stored array itself, so changes made through it are seen by this object.
	 */
	public String[] getResArray() {
		return resArray;
	}

	public int getRoleType() {
		return roleType;
	}

	public int getSex() {
		return sex;
	}

	public Skill[] getSkill() {
		return skill;
	}

	public int getSort() {
		return sort;
	}

	public int getSp() {
		return sp;
	}

	public int getSpIni() {
		return sp_ini;
	}

	public int getSp_p() {
		return sp_p;
	}

	public boolean isCanCatch() {
		return canCatch;
	}

	public void setAp(int ap) {
		this.ap = ap;
	}

	public void setApIni(int apIni) {
		ap_ini = apIni;
	}

	public void setAp_p(int ap_p) {
		this.ap_p = ap_p;
	}

	public void setCanCatch(boolean canCatch) {
		this.canCatch = canCatch;
	}

	public void setCzl(float czl) {
		this.czl = czl;
	}

	public void setFightType(int fightType) {
		this.fightType = fightType;
	}

	/**
	 * hp is not compared with hp_max, so it can be set above the maximum or below zero.
	 */
	public void setHp(int hp) {
		this.hp = hp;
	}

	public void setHpIni(int hpIni) {
		hp_ini = hpIni;
	}

	public void setHp_max(int hp_max) {
		this.hp_max = hp_max;
	}

	public void setHp_p(int hp_p) {
		this.hp_p = hp_p;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setK_du(int k_du) {
		this.k_du = k_du;
	}

	public void setK_ll(int k_ll) {
		this.k_ll = k_ll;
	}

	public void setK_luan(int k_luan) {
		this.k_luan = k_luan;
	}

	public void setK_sha(int k_sha) {
		this.k_sha = k_sha;
	}

	public void setK_suo(int k_suo) {
		this.k_suo = k_suo;
	}

	public void setK_wei(int k_wei) {
		this.k_wei = k_wei;
	}

	public void setK_wl(int k_wl) {
		this.k_wl = k_wl;
	}

	public void setK_xj(int k_xj) {
		this.k_xj = k_xj;
	}

	public void setK_yao(int k_yao) {
		this.k_yao = k_yao;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLj_count(int lj_count) {
		this.lj_count = lj_count;
	}

	public void setMp(int mp) {
		this.mp = mp;
	}

	public void setMpIni(int mpIni) {
		mp_ini = mpIni;
	}

	public void setMp_max(int mp_max) {
		this.mp_max = mp_max;
	}

	public void setMp_p(int mp_p) {
		this.mp_p = mp_p;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setR_bj(int r_bj) {
		this.r_bj = r_bj;
	}

	public void setR_fj(int r_fj) {
		this.r_fj = r_fj;
	}

	public void setR_fz(int r_fz) {
		this.r_fz = r_fz;
	}

	public void setR_hb(int r_hb) {
		this.r_hb = r_hb;
	}

	public void setR_lj(int r_lj) {
		this.r_lj = r_lj;
	}

	public void setR_mf(int r_mf) {
		this.r_mf = r_mf;
	}

	public void setR_mz(int r_mz) {
		this.r_mz = r_mz;
	}

	public void setR_zm(int r_zm) {
		this.r_zm = r_zm;
	}

	public void setResArray(String[] resArray) {
		this.resArray = resArray;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSkill(Skill[] skill) {
		this.skill = skill;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSp(int sp) {
		this.sp = sp;
	}

	public void setSpIni(int spIni) {
		sp_ini = spIni;
	}

	public void setSp_p(int sp_p) {
		this.sp_p = sp_p;
	}

}
