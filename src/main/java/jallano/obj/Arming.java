/*
 * An equipment record extending ObjectSG, holding a flat set of int stats: ids, upgrade levels and
 * per-level bonuses, base attack, defence, hp, mp and sp, scaled percentage effects, gem slots and
 * a lock flag. The constructor fixes the ObjectSG argument to 9 and marks the item as single
 * through setHasNum(1). The _f getters turn the scaled integers into floats by dividing by 100f.
 * No setter validates or clamps its input.
 */
package jallano.obj;

public class Arming extends ObjectSG {
	private int buildObjectId = 0;
	private int class_id = 0; // 分类 (用来区别装备 )

	private int base_id = 0; // 转化成基类的ID
	/**
	 * Arming's own type code, read by getTypeId; it is independent of the value passed to the
	 * ObjectSG constructor.
	 */
	private int type_id = 0; // 类型

	private int n_qx = 0; // 千锻
	private int n_jl = 0; // 精炼
	private int n_ll = 0; // 玲洛
	private int n_mj = 0; // 名将
	private int n_level = 0; // 限制等级
	private int roleType=0;//对应的人物
	
	/**
	 * Stored scaled: a k_wl of 1250 reads back as 12.5 through getK_wl_f.
	 */
	private int k_wl = 0; // 暴物击 (百分比 x100)
	private int k_xj = 0; // 穿刺 (百分比 x100)
	private int k_suo = 0; // 减速 (百分比 x100)
	private int k_luan = 0; // 混乱 (百分比 x100)
	private int k_wei = 0; // 放大伤害 (百分比 x100)
	private int k_sha = 0; // 灼伤 防暴击 (百分比 x100)
	private int k_yao = 0; // 吸引 防冲撞 (百分比 x100)
	private int k_du = 0; // 图腾 (百分比 x100)
	private int k_ll = 0; // 中毒 免疫 (百分比 x100)

	private int ap = 0; // 攻击
	private int df = 0; // 防御
	private int hp = 0; // 生命
	private int mp = 0; // 法力
	private int sp = 0; // 斗气

	private int a_qx = 0; // 千锻 (千锻 1 级加成 此属性 )
	private int a_jl = 0; // 精炼 (一级加成 此属性 )
	private int a_ll = 0; // 玲洛
	private int a_mj = 0; // 名将

	private int r_mz = 0; // 命中 (百分比 x100)
	/**
	 * Unlike its neighbors, r_lj has no scaling note and no _f getter; read it only with getR_lj.
	 */
	private int r_lj = 0; // 灵焦
	private int r_bj = 0; // 暴击 (百分比 x100)
	private int r_fj = 0; // 反击 (百分比 x100)
	private int r_zm = 0; // 致命 (百分比 x100)
	private int r_mf = 0; // 魔法爆发 (百分比 x100)
	private int r_fz = 0; // 反震 (百分比 x100)
	private int r_hb = 0; // 各属性抗性 .. (百分比 x100)
	private int lj_count = 0; // 灵焦次数
	private int state = 0; // 状态

	/**
	 * Nothing here ties the length of xqStone to xqk.
	 */
	private int xqk = 0; // 宝石孔
	private Stone[] xqStone; // 镶嵌宝石
	private int is_lock = 0; // 锁定

	public Arming() {
		// Passes 9 to the same ObjectSG constructor that Medicine feeds its type_id. This is
		// separate from the type_id field above, which only setTypeId changes.
		super(9);
		super.setHasNum(1);// 设置为单一

	}

	public int getA_jl() {
		return a_jl;
	}

	public int getA_ll() {
		return a_ll;
	}

	public int getA_mj() {
		return a_mj;
	}

	public int getA_qx() {
		return a_qx;
	}

	public int getAp() {
		return ap;
	}

	public int getBase_id() {
		return base_id;
	}

	public int getBuildObjectId() {
		return buildObjectId;
	}

	public int getClass_id() {
		return class_id;
	}

	public int getDf() {
		return df;
	}

	public int getHp() {
		return hp;
	}

	public int getIs_lock() {
		return is_lock;
	}

	public int getK_du() {
		return k_du;
	}

	/**
	 * Dividing by 100f rather than 100 avoids integer division: a k_du of 75 gives 0.75, not 0.
	 */
	public float getK_du_f() {
		return k_du / 100f;
	}

	public int getK_ll() {
		return k_ll;
	}

	public float getK_ll_f() {
		return k_ll / 100f;
	}

	public int getK_luan() {
		return k_luan;
	}

	public float getK_luan_f() {
		return k_luan / 100f;
	}

	public int getK_sha() {
		return k_sha;
	}

	public float getK_sha_f() {
		return k_sha / 100f;
	}

	public int getK_suo() {
		return k_suo;
	}

	public float getK_suo_f() {
		return k_suo / 100f;
	}

	public int getK_wei() {
		return k_wei;
	}

	public float getK_wei_f() {
		return k_wei / 100f;
	}

	public int getK_wl() {
		return k_wl;
	}

	public float getK_wl_f() {
		return k_wl / 100f;
	}

	public int getK_xj() {
		return k_xj;
	}

	public float getK_xj_f() {
		return k_xj / 100f;
	}

	public int getK_yao() {
		return k_yao;
	}

	public float getK_yao_f() {
		return k_yao / 100f;
	}

	public int getLj_count() {
		return lj_count;
	}

	public int getMp() {
		return mp;
	}

	public int getN_jl() {
		return n_jl;
	}

	public int getN_level() {
		return n_level;
	}

	public int getN_ll() {
		return n_ll;
	}

	public int getN_mj() {
		return n_mj;
	}

	public int getN_qx() {
		return n_qx;
	}

	public int getR_bj() {
		return r_bj;
	}

	public float getR_bj_f() {
		return r_bj / 100f;
	}

	public int getR_fj() {
		return r_fj;
	}

	public float getR_fj_f() {
		return r_fj / 100f;
	}

	public int getR_fz() {
		return r_fz;
	}

	public float getR_fz_f() {
		return r_fz / 100f;
	}

	public int getR_hb() {
		return r_hb;
	}

	public float getR_hb_f() {
		return r_hb / 100f;
	}

	/**
	 * No float form exists for r_lj, so callers get the raw stored integer.
	 */
	public int getR_lj() {
		return r_lj;
	}

	public int getR_mf() {
		return r_mf;
	}

	public float getR_mf_f() {
		return r_mf / 100f;
	}

	public int getR_mz() {
		return r_mz;
	}

	public float getR_mz_f() {
		return r_mz / 100f;
	}

	public int getR_zm() {
		return r_zm;
	}

	public float getR_zm_f() {
		return r_zm / 100f;
	}

	public int getRoleType() {
		return roleType;
	}

	public int getSp() {
		return sp;
	}

	public int getState() {
		return state;
	}

	/**
	 * Returns Arming's type_id field, not whatever ObjectSG stores from its constructor argument.
	 */
	public int getTypeId() {
		return type_id;
	}

	public Stone[] getXqStone() {
		return xqStone;
	}

	public int getXqk() {
		return xqk;
	}

	public void setA_jl(int a_jl) {
		this.a_jl = a_jl;
	}

	public void setA_ll(int a_ll) {
		this.a_ll = a_ll;
	}

	public void setA_mj(int a_mj) {
		this.a_mj = a_mj;
	}

	public void setA_qx(int a_qx) {
		this.a_qx = a_qx;
	}

	public void setAp(int ap) {
		this.ap = ap;
	}

	public void setBase_id(int base_id) {
		this.base_id = base_id;
	}

	public void setBuildObjectId(int buildObjectId) {
		this.buildObjectId = buildObjectId;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public void setDf(int df) {
		this.df = df;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public void setIs_lock(int is_lock) {
		this.is_lock = is_lock;
	}

	/**
	 * Setters for the scaled fields take the integer, not the float: to make getK_du_f return
	 * 12.5, pass 1250.
	 */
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

	public void setLj_count(int lj_count) {
		this.lj_count = lj_count;
	}

	public void setMp(int mp) {
		this.mp = mp;
	}

	public void setN_jl(int n_jl) {
		this.n_jl = n_jl;
	}

	public void setN_level(int n_level) {
		this.n_level = n_level;
	}

	public void setN_ll(int n_ll) {
		this.n_ll = n_ll;
	}

	public void setN_mj(int n_mj) {
		this.n_mj = n_mj;
	}

	public void setN_qx(int n_qx) {
		this.n_qx = n_qx;
	}

	/**
	 * Same scaling as the k_ setters: pass the percentage times 100.
	 */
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

	
	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public void setSp(int sp) {
		this.sp = sp;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Writes only Arming's type_id field.
	 */
	public void setTypeId(int type_id) {
		this.type_id = type_id;
	}

	/**
	 * Keeps the caller's array reference, so later changes to that array show through getXqStone.
	 */
	public void setXqStone(Stone[] xqStone) {
		this.xqStone = xqStone;
	}

	/**
	 * Not checked against the length of xqStone.
	 */
	public void setXqk(int xqk) {
		this.xqk = xqk;
	}
}
