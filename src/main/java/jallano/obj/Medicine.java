/*
 * A consumable extending ObjectSG that stores flat hp and mp amounts alongside rate-based ones.
 * The caller supplies the type id that is passed to ObjectSG.
 */
package jallano.obj;

public class Medicine extends ObjectSG {
	private int add_hp; // 生命
	private int add_mp; // 法力
	private int add_hp_rate; // 生命百分百
	private int add_mp_rate; // 法力百分百(一次性添加)

	/**
	 * Unlike Arming, the ObjectSG argument comes from the caller, and hasNum is not set here.
	 */
	public Medicine(int type_id) {
		super(type_id);
	}

	public int getAdd_hp() {
		return add_hp;
	}

	public int getAdd_hp_rate() {
		return add_hp_rate;
	}

	public int getAdd_mp() {
		return add_mp;
	}

	public int getAdd_mp_rate() {
		return add_mp_rate;
	}

	public void setAdd_hp(int add_hp) {
		this.add_hp = add_hp;
	}

	public void setAdd_hp_rate(int add_hp_rate) {
		this.add_hp_rate = add_hp_rate;
	}

	public void setAdd_mp(int add_mp) {
		this.add_mp = add_mp;
	}

	public void setAdd_mp_rate(int add_mp_rate) {
		this.add_mp_rate = add_mp_rate;
	}
}
