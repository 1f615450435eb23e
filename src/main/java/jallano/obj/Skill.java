/*
 * Holds one skill's values as plain fields, filled and read through paired setters and getters
 * with no checks or derived values. Per the comment on it, used marks whether the skill is
 * unlocked.
 */
package jallano.obj;

//技能
public class Skill {
	
	private int id;
	private int effectType;
	private int level;
	/**
	 * This is free text kept next to effectType; nothing in this class links the two.
	 */
	private String effect;
	//技能对应的等级
	private int sld;
	
	private String name;
	
	private int npcSkillBran;
	private int npcSkillEran;
	
	//技能是否解锁的标示
	private int used;

	public String getEffect() {
		return effect;
	}
	public int getEffectType() {
		return effectType;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public int getNpcSkillBran() {
		return npcSkillBran;
	}

	public int getNpcSkillEran() {
		return npcSkillEran;
	}

	public int getSld() {
		return sld;
	}

	/**
	 * Returned as the raw int; this class gives no meaning to its values beyond the comment on the
	 * field.
	 */
	public int getUsed() {
		return used;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public void setEffectType(int effectType) {
		this.effectType = effectType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNpcSkillBran(int npcSkillBran) {
		this.npcSkillBran = npcSkillBran;
	}

	public void setNpcSkillEran(int npcSkillEran) {
		this.npcSkillEran = npcSkillEran;
	}

	public void setSld(int sld) {
		this.sld = sld;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	
	
}
