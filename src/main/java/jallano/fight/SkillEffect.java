/*
 * Computes and applies the effects of combat skills in two classes, chosen by EFFECTTYPE_COMMAND
 * (0) and EFFECTTYPE_HUAJING (1), each tuned by a level and a proficiency value. Lookup methods
 * turn class, level and proficiency into MP cost, damage, hit rate, target count, duration or
 * display text. The effect methods reuse getSkillNeedMp and the private hit checks, change
 * FightAtt state, deduct MP and append records through the fight bout's addAttackLogs. Every
 * effect method first raises the caster's use count for the skill and then adds that count to the
 * skill's stored proficiency, so this cast's count already feeds this cast's numbers. Multi-target
 * effects take the given target first and fill remaining slots by walking the bout's fight queue
 * from its last index to its first, and damaging effects offer each HP loss to checkSkillFz for a
 * possible reflect record.
 */
package jallano.fight;

import java.util.Vector;

import jallano.fight.bean.AttackLogs;
import jallano.fight.bean.FightQueue;
import jallano.obj.Skill;

import util.Tools;

/**
 * 华劲和军令技能效果
 */
public class SkillEffect {

	/** 军令级别 */
	public static int EFFECTTYPE_COMMAND = 0;
	/** 华劲级别 */
	public static int EFFECTTYPE_HUAJING = 1;
	/** 华劲技能熟练度上限 */
	public static int EACH_HUAJING_SKILL_PRO_MAX = 20000;
	/** 军令技能每级熟练度上限 */
	public static int EACH_COMMAND_SKILL_PRO_MAX = 6000;
	/** 军令技能熟练度上限 */
	public static int COMMAND_SKILL_PRO_MAX = 30000;

	/** 
	 * 佣兵技能--MP是否足够释放
	 * @param roletype 角色类型
	 * @param curMp 当前MP
	 * @param skilltype 技能类别（军令/华劲）
	 * @param effectGrade 技能级别
	 * @param skillpro 技能熟练度值
	 */
	public static boolean allowCortegeUseSkill(int roletype, int curMp,int skilltype,int effectGrade, int skillpro) {
		// The cost comes from getSkillNeedMp and is compared with curMp, so a cost equal to curMp
		// still allows the cast. A roletype whose last digit is not 1, 2 or 3, or an unknown class
		// or level, yields a cost of 0, which passes for any curMp of 0 or more.
		int needMstaminaBase = getSkillNeedMp(roletype, skilltype, effectGrade, skillpro);
		if(needMstaminaBase > curMp){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 主将技能--MP是否足够释放
	 * @param roletype 角色类型
	 * @param curMp 当前MP
	 * @param skilltype 技能类别（军令/华劲）
	 * @param effectGrade 技能级别
	 * @param skillpro 技能熟练度值
	 */
	public static boolean allowPlayerUseSkill(int roletype, int curMp,int skilltype,int effectGrade, int skillpro) {
		// Gives the same answer as allowCortegeUseSkill for the same arguments. Example: roletype
		// 11, command level 1, skillpro 6000 costs 220 + 110 = 330, so curMp 330 allows the cast
		// and curMp 329 does not.
		int needMstaminaBase = getSkillNeedMp(roletype, skilltype,effectGrade, skillpro);
		if(needMstaminaBase > curMp){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 技能是否反震
	 * @param attk 施法者
	 * @param dfak 受击者
	 * @param damage 造成的伤害
	 * @return 反震的攻击记录，未反震时为null
	 */
	public static AttackLogs checkSkillFz(FightAtt attk, FightAtt dfak,int damage){
		// A reflect record is built only when the target is alive, is neither smcg-locked nor
		// locked, FightLogic.isFz reports true for it, and the damage is positive; in every other
		// case null is returned. The caster loses exactly the damage it dealt, so the full amount
		// comes back rather than a share of it.
		AttackLogs fzAttackLogs;
		if(dfak.isAlive() && !dfak.isSmcgLock() && !dfak.isLock() && FightLogic.isFz(dfak) && damage > 0){
			fzAttackLogs = new AttackLogs();
			// The HP change happens here, before the record is built, so it takes effect as soon
			// as this method is called, independent of what the caller does with the returned
			// record.
			attk.descreateHp(damage);
			Vector attkObj = new Vector(1);
			// Target entry layout matches the other skill records: object index, HP change as a
			// negative number, MP change, and a trailing flag.
			attkObj.addElement(new int[]{attk.getObjectIndex(),-damage,0,damage>0?0:1});
			// The reflecting target is written into the attacker slot of this record, with zeros
			// in its remaining four slots.
			fzAttackLogs.setAttacker(new int[]{dfak.getObjectIndex(),0,0,0,0});
			fzAttackLogs.setAttackObject(attkObj);
			// Attack type 13 and skill id 0 set this record apart from the skill's own record,
			// which every effect method here logs with type 2 and the real skill id.
			fzAttackLogs.setAttackType(13);
			fzAttackLogs.setAttackTypeId(0);//技能id为0
			fzAttackLogs.setDescr("技能反震");
		}else{
			fzAttackLogs = null;
		}
		return fzAttackLogs;
	}

	/** 获取当前技能对应熟练度的效果，用以显示（按军令技能计算） */
	public static String getCurSkillEffect(int skillid,int libraryid,int pro,int signid){
		// Passes the literal 0, which equals EFFECTTYPE_COMMAND's initial value, so callers that
		// give no class always get the command-class formulas.
		return getCurSkillEffect(skillid,libraryid,pro,0,signid);
	}

	/**
	 * 技能当前效果，用以显示
	 * @param skillid 技能ID
	 * @param libraryid 技能级别
	 * @param pro 熟练度
	 * @param typid 技能类别（军令/华劲）
	 * @param signid 未使用
	 * @return
	 */
	public static String getCurSkillEffect(int skillid,int libraryid,int pro,int typid,int signid){
		// Picks a formula by skillid, then by class and level, and renders the result as text:
		// whole numbers for amounts and a number followed by % for rates. An unlisted class or
		// level leaves count or fcount at zero and renders "0" or "0%"; an unlisted skillid
		// returns the empty string the method starts with.
		int count=0;
		float fcount=0.0f;
		String skillEffect = "";
		switch(skillid){
		case 1:
		{
			// Integer division: pro 3000 gives hppro 1000, so command level 1 shows 1000 + 600 =
			// 1600. This is the ID1 damage without the attack term that ws_Skill_1_ID1_Effect
			// adds.
			int hppro = pro/3;
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				// Command levels 1 to 5 add 600, 1600, 2800, 4200 and 6000, the same bases used by
				// ws_Skill_1_ID1_Effect and ws_skill_effect_id1.
				case 1:count = Tools.floatToint(hppro+600);break;
				case 2:count = Tools.floatToint(hppro+1600);break;
				case 3:count = Tools.floatToint(hppro+2800);break;
				case 4:count = Tools.floatToint(hppro+4200);break;
				case 5:count = Tools.floatToint(hppro+6000);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				// Huajing grows linearly with pro up to 20000: pro 10000 adds 3500, so level 1
				// shows 21500.
				case 1:count =Tools.floatToint(18000+pro*7000/20000f);break;
				case 2:count =Tools.floatToint(25000+pro*7000/20000f);break;
				}
			}
			skillEffect =""+count;
			break;
		}
		// Same damage as yr_skill_effect_id3 for the levels listed here; command level 2 at pro
		// 15000 adds 1250 to 900 and shows 2150.
		case 3:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:count = Tools.floatToint(400+pro*2500/30000f);break;
				case 2:count = Tools.floatToint(900+pro*2500/30000f);break;
				case 3:count = Tools.floatToint(1100+pro*2500/30000f);break;
				case 4:count = Tools.floatToint(2000+pro*2500/30000f);break;
				case 5:count = Tools.floatToint(2500+pro*2500/30000f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:count = Tools.floatToint(6000+pro*3000/20000f);break;
				case 2:count = Tools.floatToint(9000+pro*3000/20000f);break;
				}
			}
			skillEffect =""+count;
			break;
		// Mirrors the hit rate of is_wr_Skill_1_Mz with the resistance term replaced by 0 (the
		// trailing - 0f). All command levels share one formula, so pro 15000 shows 15 + 60 = 75.
		case 5:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:count = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 2:count = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 3:count = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 4:count = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 5:count = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:count = Tools.floatToint(100f + 10f*pro/20000f - 0f);break;
				case 2:count = Tools.floatToint(110f + 10f*pro/20000f - 0f);break;
				}
			}
			skillEffect =""+count;
			break;
		// Same formulas as case 3, matching yr_skill_effect_id8.
		case 8:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:count = Tools.floatToint(400+pro*2500/30000f);break;
				case 2:count = Tools.floatToint(900+pro*2500/30000f);break;
				case 3:count = Tools.floatToint(1100+pro*2500/30000f);break;
				case 4:count = Tools.floatToint(2000+pro*2500/30000f);break;
				case 5:count = Tools.floatToint(2500+pro*2500/30000f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:count = Tools.floatToint(6000+pro*3000/20000f);break;
				case 2:count = Tools.floatToint(9000+pro*3000/20000f);break;
				}
			}
			skillEffect =""+count;
			break;
		// Rates are kept as fractions in fcount and turned into whole percents by the int cast
		// after multiplying by 100, which truncates: command level 5 with pro 0 gives 0.25, shown
		// as 25%.
		case 9:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:fcount = 0.17f+pro/30000f*0.2f;break;
				case 2:fcount = 0.19f+pro/30000f*0.2f;break;
				case 3:fcount = 0.21f+pro/30000f*0.2f;break;
				case 4:fcount = 0.23f+pro/30000f*0.2f;break;
				case 5:fcount = 0.25f+pro/30000f*0.2f;break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:fcount = 0.03f*pro/20000f + 0.47f;break;
				case 2:fcount = 0.04f*pro/20000f + 0.5f;break;
				}
			}
			skillEffect =""+((int)(fcount*100))+"%";
			break;
		// Matches ws_skill_effect_id10; command level 1 at pro 30000 reaches 0.15 + 0.11 = 0.26
		// before the same truncating cast.
		case 10:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:fcount = pro/30000f*0.15f + 0.11f;break;
				case 2:fcount = pro/30000f*0.15f + 0.12f;break;
				case 3:fcount = pro/30000f*0.15f + 0.13f;break;
				case 4:fcount = pro/30000f*0.15f + 0.14f;break;
				case 5:fcount = pro/30000f*0.15f + 0.15f;break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:fcount = 0.02f*pro/20000f + 0.31f;break;
				case 2:fcount = 0.02f*pro/20000f + 0.33f;break;
				}
			}
			skillEffect =""+((int)(fcount*100))+"%";
			break;
		// These rates are already percents, so fcount is printed without scaling; the values match
		// wr_Skill_id11_Mz for levels 1 and 2, and huajing level 1 scales by 20 where level 2
		// scales by 10.
		case 11:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 2:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 3:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 4:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 5:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:fcount = Tools.floatToint(100f + 20f*pro/20000f - 0f);break;
				case 2:fcount = Tools.floatToint(120f + 10f*pro/20000f - 0f);break;
				}
			}
			skillEffect =""+((int)(fcount))+"%";
			break;
		// Identical formulas to case 11, matching wr_Skill_id12_Mz.
		case 12:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 2:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 3:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 4:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				case 5:fcount = Tools.floatToint(pro/30000f*30f + 60f - 0f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:fcount = Tools.floatToint(100f + 20f*pro/20000f - 0f);break;
				case 2:fcount = Tools.floatToint(120f + 10f*pro/20000f - 0f);break;
				}
			}
			skillEffect =""+((int)(fcount))+"%";
			break;
		// Matches yr_skill_effect_id13 and yr_skill_effect_id17 for command levels 1 to 5 and
		// huajing levels 1 and 2.
		case 13:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:count = Tools.floatToint(600f+pro*6000/30000f);break;
				case 2:count = Tools.floatToint(1600f+pro*6000/30000f);break;
				case 3:count = Tools.floatToint(2800f+pro*6000/30000f);break;
				case 4:count = Tools.floatToint(4200f+pro*6000/30000f);break;
				case 5:count = Tools.floatToint(6000f+pro*6000/30000f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:count = Tools.floatToint(14000f+pro*6000/20000f);break;
				case 2:count = Tools.floatToint(pro*6000/20000f+20000f);break;
				}
			}
			skillEffect =""+count;
			break;
		// Per-bout amount shared with yr_skill_effect_id14; command pro 30000 adds the full 1250
		// on top of the level base.
		case 14:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:count = Tools.floatToint(200f+pro*1250/30000f);break;
				case 2:count = Tools.floatToint(450f+pro*1250/30000f);break;
				case 3:count = Tools.floatToint(550f+pro*1250/30000f);break;
				case 4:count = Tools.floatToint(1000f+pro*1250/30000f);break;
				case 5:count = Tools.floatToint(1250f+pro*1250/30000f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:count = Tools.floatToint(3000f+pro*1500/20000f);break;
				case 2:count = Tools.floatToint(4500f+pro*1500/20000f);break;
				}
			}
			skillEffect =""+count;
			break;
		// Command percent starts at 0 and reaches 15 at pro 30000, matching
		// ws_skill_effect_id15_kwl; huajing starts at 15 or 20 and gains up to 5.
		case 15:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:fcount = Tools.floatToint(15f * (pro/30000f));break;
				case 2:fcount = Tools.floatToint(15f * (pro/30000f));break;
				case 3:fcount = Tools.floatToint(15f * (pro/30000f));break;
				case 4:fcount = Tools.floatToint(15f * (pro/30000f));break;
				case 5:fcount = Tools.floatToint(15f * (pro/30000f));break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:fcount = Tools.floatToint(15f + pro/20000f*5f);break;
				case 2:fcount = Tools.floatToint(20f + pro/20000f*5f);break;
				}
			}
			skillEffect =""+((int)(fcount))+"%";
			break;
		// Success chance of the state-clearing skill, the same formula as wr_Skill_id16_Mz and
		// wr_Skill_6_ID16_Effect: command pro 12000 shows 35 + 10 = 45%.
		case 16:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:fcount = Tools.floatToint(35f + pro/30000f*25f);break;
				case 2:fcount = Tools.floatToint(35f + pro/30000f*25f);break;
				case 3:fcount = Tools.floatToint(35f + pro/30000f*25f);break;
				case 4:fcount = Tools.floatToint(35f + pro/30000f*25f);break;
				case 5:fcount = Tools.floatToint(35f + pro/30000f*25f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:fcount = Tools.floatToint(65f + pro/20000f*5f);break;
				case 2:fcount = Tools.floatToint(70f + pro/20000f*5f);break;
				}
			}
			skillEffect =""+((int)(fcount))+"%";
			break;
		// Same numbers as case 13, matching yr_skill_effect_id17.
		case 17:
			if(typid == EFFECTTYPE_COMMAND){
				switch(libraryid){
				case 1:count = Tools.floatToint(600f+pro*6000/30000f);break;
				case 2:count = Tools.floatToint(1600f+pro*6000/30000f);break;
				case 3:count = Tools.floatToint(2800f+pro*6000/30000f);break;
				case 4:count = Tools.floatToint(4200f+pro*6000/30000f);break;
				case 5:count = Tools.floatToint(6000f+pro*6000/30000f);break;
				}
			}else if(typid == EFFECTTYPE_HUAJING){
				switch(libraryid){
				case 1:count = Tools.floatToint(14000f+pro*6000/20000f);break;
				case 2:count = Tools.floatToint(pro*6000/20000f+20000f);break;
				}
			}
			skillEffect =""+count;
			break;
		default:
			break;
		}
		return skillEffect;
	}

	/**
	 * 技能熟练度上限
	 * @param libraryid 技能级别
	 * @param typid 技能类别（军令/华劲）
	 * @return
	 */
	public static int getSkillMaxSLD(int libraryid,int typid){
		// Command caps grow by 6000 per level, equal to EACH_COMMAND_SKILL_PRO_MAX times the level
		// and ending at COMMAND_SKILL_PRO_MAX's value of 30000 at level 5. Huajing levels 1 to 3
		// share 20000, the value of EACH_HUAJING_SKILL_PRO_MAX. Any other class or level returns
		// 0.
		int skillpro = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(libraryid){
			case 1:skillpro = 6000;break;
			case 2:skillpro = 12000;break;
			case 3:skillpro = 18000;break;
			case 4:skillpro = 24000;break;
			case 5:skillpro = 30000;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(libraryid){
			case 1:skillpro = 20000;break;
			case 2:skillpro = 20000;break;
			case 3:skillpro = 20000;break;
			}
		}
		return skillpro;
	}

	/**
	 * 释放技能需要的MP
	 * @param roletype 角色类型，按个位区分
	 * @param tYpeid 技能类别（军令/华劲）
	 * @param grade 技能级别
	 * @param skillpro 技能熟练度
	 */
	public static int getSkillNeedMp(int roletype,int tYpeid,int grade,int skillpro){
		// Chooses a cost table by the last decimal digit of roletype, so 11 and 21 both use table
		// 1 and digits other than 1, 2 and 3 cost 0. Each entry is a base plus an extra scaled by
		// skillpro over a divisor; for the command class the divisor is that level's cap from
		// getSkillMaxSLD and the extra is half the base, so reaching the cap costs 1.5 times the
		// base.
		int needMpBase = 0;
		switch(roletype % 10){
		case 1:
			if(tYpeid == EFFECTTYPE_COMMAND){
				switch(grade){
				// The products are int arithmetic, so the division truncates before
				// Tools.floatToint runs: skillpro 3000 gives 110*3000/6000 = 55 and a cost of 275,
				// while skillpro 100 gives 1 and a cost of 221.
				case 1:needMpBase = Tools.floatToint(220+(110*skillpro/6000));
				break;
				case 2:needMpBase = Tools.floatToint(500+(250*skillpro/12000));
				break;
				case 3:needMpBase = Tools.floatToint(1100+(550*skillpro/18000));
				break;
				case 4:needMpBase = Tools.floatToint(1700+(850*skillpro/24000));
				break;
				case 5:needMpBase = Tools.floatToint(2800+(1400*skillpro/30000));
				break;
				}
			}else{
				switch(grade){
				// Huajing level 1 at skillpro 20000 costs 3900 + 1900 = 5800; levels outside 1 to
				// 3 cost 0.
				case 1:needMpBase = Tools.floatToint(3900+(1900*skillpro/20000));
				break;
				case 2:needMpBase = Tools.floatToint(4600+(2400*skillpro/20000));
				break;
				case 3:needMpBase = Tools.floatToint(5600+(2800*skillpro/20000));
				break;
				}
			}
			break;
		case 2:
			if(tYpeid == EFFECTTYPE_COMMAND){
				switch(grade){
				// Table 2 has the same shape with larger bases; command level 1 at its cap of 6000
				// costs 260 + 130 = 390.
				case 1:needMpBase = Tools.floatToint(260+(130*skillpro/6000));
				break;
				case 2:needMpBase = Tools.floatToint(600+(300*skillpro/12000));
				break;
				case 3:needMpBase = Tools.floatToint(1200+(600*skillpro/18000));
				break;
				case 4:needMpBase = Tools.floatToint(2000+(1000*skillpro/24000));
				break;
				case 5:needMpBase = Tools.floatToint(3200+(1600*skillpro/30000));
				break;
				}
			}else{
				switch(grade){
				case 1:needMpBase = Tools.floatToint(4500+(2200*skillpro/20000));
				break;
				case 2:needMpBase = Tools.floatToint(5400+(2600*skillpro/20000));
				break;
				case 3:needMpBase = Tools.floatToint(6400+(3200*skillpro/20000));
				break;
				}
			}
			break;
		case 3:
			if(tYpeid == EFFECTTYPE_COMMAND){
				switch(grade){
				// Table 3 has the largest bases; command level 5 at skillpro 30000 costs 3600 +
				// 1800 = 5400.
				case 1:needMpBase = Tools.floatToint(300+(150*skillpro/6000));
				break;
				case 2:needMpBase = Tools.floatToint(700+(350*skillpro/12000));
				break;
				case 3:needMpBase = Tools.floatToint(1400+(700*skillpro/18000));
				break;
				case 4:needMpBase = Tools.floatToint(2200+(1100*skillpro/24000));
				break;
				case 5:needMpBase = Tools.floatToint(3600+(1800*skillpro/30000));
				break;
				}
			}else{
				switch(grade){
				// Huajing level 3 here at skillpro 20000 costs 7200 + 3600 = 10800, the highest
				// value in any table.
				case 1:needMpBase = Tools.floatToint(5000+(2600*skillpro/20000));
				break;
				case 2:needMpBase = Tools.floatToint(6000+(3100*skillpro/20000));
				break;
				case 3:needMpBase = Tools.floatToint(7200+(3600*skillpro/20000));
				break;
				}
			}
			break;
		default:
			break;
		}
		return needMpBase;
	}

	/**
	 * 释放技能时法术暴击判定
	 * @param attacker 施法者
	 * */
	private static boolean isFsBjl(FightAtt attacker) {
		// getFsbjl is a fraction turned into a percent, so 0.25 becomes 25, and the crit succeeds
		// when the shifted random value is below that percent. A percent above 100 skips the roll
		// and always crits.
		int random = Tools.getRandomInt(100)+1;
		int attBjl = Tools.floatToint(attacker.getFsbjl()*100f);
		if(attBjl > 100 || random < attBjl)
			return true;
		else 
			return false;
	}

	/**
	 * 锁定命中率计算，目标抗性取kwk
	 * @param skill2
	 * @param attacker
	 * @param defender
	 * @return true 命中 false 未命中
	 */
	private static boolean is_wr_Skill_1_Mz(Skill skill2,FightAtt attacker,FightAtt defender){
		// Proficiency here includes the use count the caller has just raised. The rate is a
		// percent reduced by getKwk()*100: command skillpro 15000 against getKwk 0.2 gives 15 + 60
		// - 20 = 55, and the check passes when getRandomInt(100) returns a value below 55. Any
		// other class or level leaves rate at 0.
		int skillpro = skill2.getSld();
		skillpro = attacker.getSkillUseCount(skill2.getId()) + skillpro;
		int rate = 0;
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKwk()*100f));break;
			case 2:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKwk()*100f));break;
			case 3:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKwk()*100f));break;
			case 4:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKwk()*100f));break;
			case 5:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKwk()*100f));break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			// Huajing level 1 starts at 100 before resistance, so against getKwk 0 the rate is at
			// least 100.
			case 1:rate = Tools.floatToint(skillpro*10f/20000f + 100f - (defender.getKwk()*100f));break;
			case 2:rate = Tools.floatToint(110f + skillpro*10f/20000f - (defender.getKwk()*100f));break;
			}
		}
		return (Tools.getRandomInt(100) < rate);
	}
	/**
	 * 混乱命中率计算，目标抗性取krl
	 * @param skill2
	 * @param attacker
	 * @param defender
	 * @return true 命中 false 未命中
	 */
	private static boolean is_wr_Skill_4_Mz(Skill skill2,FightAtt attacker,FightAtt defender){
		// Same structure as is_wr_Skill_1_Mz but subtracts getKrl()*100, and huajing level 1
		// scales by 20 instead of 10: skillpro 10000 with getKrl 0.3 gives 10 + 100 - 30 = 80.
		int skillpro = skill2.getSld();
		skillpro = attacker.getSkillUseCount(skill2.getId()) + skillpro;
		int rate = 0;
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKrl()*100f));break;
			case 2:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKrl()*100f));break;
			case 3:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKrl()*100f));break;
			case 4:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKrl()*100f));break;
			case 5:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKrl()*100f));break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:rate = Tools.floatToint(20f*skillpro/20000f + 100f - (defender.getKrl()*100f));break;
			case 2:rate = Tools.floatToint(120f + skillpro*10f/20000f - (defender.getKrl()*100f));break;
			}
		}
		return (Tools.getRandomInt(100) < rate);
	}
	/**
	 * 封锁命中率计算，目标抗性取kfjn
	 * @param skill2
	 * @param attacker
	 * @param defender
	 * @return true 命中 false 未命中
	 */
	private static boolean is_wr_Skill_5_Mz(Skill skill2,FightAtt attacker,FightAtt defender){
		// Same formulas as is_wr_Skill_4_Mz with getKfjn() as the subtracted value; command level
		// 3, skillpro 6000 and getKfjn 0.1 give 6 + 60 - 10 = 56.
		int skillpro = skill2.getSld();
		skillpro = attacker.getSkillUseCount(skill2.getId()) + skillpro;
		int rate = 0;
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKfjn()*100f));break;
			case 2:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKfjn()*100f));break;
			case 3:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKfjn()*100f));break;
			case 4:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKfjn()*100f));break;
			case 5:rate = Tools.floatToint(skillpro/30000f*30f + 60f - (defender.getKfjn()*100f));break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:rate = Tools.floatToint(20f*skillpro/20000f + 100f - (defender.getKfjn()*100f));break;
			case 2:rate = Tools.floatToint(120f + skillpro*10f/20000f - (defender.getKfjn()*100f));break;
			}
		}
		return (Tools.getRandomInt(100) < rate);
	}

	/**
	 * 对敌方群体施加锁定
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void wr_Skill_1_ID5_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// The use count is raised before proficiency is read, so this cast's count already feeds
		// the target count, the MP cost and, through is_wr_Skill_1_Mz, the hit rate. The MP cost
		// comes from the same combined proficiency.
		attacker.increateSkillUseCount(skill2);
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int tarNum = 0;
		float boutun = 0;
		int boutNum = 0;
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		// Each level sets the target count, the value passed to setHdwlsxjl and the lock duration
		// in bouts. Level 2 reaches 2 targets from skillpro 1501, and levels 3 to 5 reach 3
		// targets from 5001.
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:tarNum=1;boutun=0.2f;boutNum = 3;
			break;
			case 2:tarNum=1;
			if(skillpro>1500){
				tarNum=2;
			}
			boutun=0.1f;boutNum = 4;
			break;
			case 3:tarNum=2;
			if(skillpro>5000){
				tarNum=3;
			}
			boutun=0f;boutNum = 4;
			break;
			case 4:tarNum=2;
			boutNum = 5;
			if(skillpro>5000){
				tarNum=3;
			}
			boutun=-0.1f;
			break;
			case 5:tarNum=2;
			boutNum = 5;
			if(skillpro>5000){
				tarNum=3;
			}
			boutun=-0.2f;
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:tarNum=3;
			boutNum = 5;
			boutun=-0.2f;
			break;
			case 2:tarNum=3;
			boutNum = 5;
			boutun=-0.2f;
			break;
			}
		}
		// An attacker whose getObjectType() is 0 is limited to one target whatever its level.
		if(attacker.getObjectType() == 0){
			tarNum = 1;
		}
		// MP is taken before any target is checked, so it is spent even when the given target is
		// dead and no other target is found.
		attacker.descreateMp(needmp);
		int hit_nun = 0;
		int isimmune = 1;
		Vector defobj = new Vector(1);
		int idx_num = 0;
		// A target that is already luan or smcg-locked is listed but flagged immune, so lock is
		// never applied on top of those states; a missed roll is also listed with flag 1.
		if(defender.isAlive()){//第一个必然是指定的攻击目标
			boolean ismz = is_wr_Skill_1_Mz(skill2,attacker,defender);
			if(ismz && !defender.isLuan() && !defender.isSmcgLock()){
				isimmune = 0;//1为免疫
				defender.setLock(true);
				defender.setLockBout(boutNum);
				defender.setHdwlsxjl(boutun);
				hit_nun++;
			}
			idx_num++;
			defobj.addElement(new int[]{defender.getObjectIndex(),0,0,isimmune});
		}
		// Extra targets are sought only while fewer than tarNum were taken; if the given target
		// was dead, idx_num is still 0 and up to tarNum queue entries are taken instead.
		if(idx_num < tarNum){
			//指定目标之外，按队列从后往前再选取目标
			PlayerVsNpcBout attackBout = attacker.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			// Walks queue indices from last to first, skipping null entries, the caster's own
			// entry (type 1 matched to getObjectID, type 2 to getCortegeid) and the given target.
			// Only type 0 entries are resolved, through getNpcs() by key; any other entry stays
			// null and is skipped, so extra targets come only from that list.
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null)continue;
				if(fq.getType() == 1 && fq.getKey() == attacker.getObjectID())continue;//主将
				if(fq.getType() == 2 && fq.getKey() == attacker.getCortegeid())continue;//佣兵
				if(fq.getObjectIndex() == defender.getObjectIndex())continue;//指定目标已处理
				FightAtt obj = null;
				if(fq.getType() == 0){
					obj = (FightAtt)attackBout.getNpcs().elementAt(fq.getKey());
				}
				if(obj==null || !obj.isAlive())continue;
				// Reset for each candidate so an earlier hit does not mark a later miss as hit.
				isimmune = 1;
				boolean ismz = is_wr_Skill_1_Mz(skill2,attacker,obj);
				if(ismz && !obj.isLuan() && !obj.isSmcgLock()){
					isimmune = 0;//1为免疫
					obj.setLock(true);
					obj.setLockBout(boutNum);
					obj.setHdwlsxjl(boutun);
					hit_nun++;
				}
				// Every living candidate is listed, hit or immune, and counts toward tarNum, so a
				// miss still uses up a slot.
				defobj.addElement(new int[]{obj.getObjectIndex(),0,0,isimmune});
				idx_num++;
				// Checked only after a candidate is added, so the walk stops as soon as the count
				// reaches tarNum and never overshoots it.
				if(idx_num == tarNum){
					break;//结束
				}
			}
		}
		// Caster entry: object index, no HP change, MP change as a negative number, skill level,
		// and 0 in the last slot, which the yr_ damage effects set to 1 on a crit.
		int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
		// The description reports hit_nun, the number of targets actually locked, not the number
		// listed.
		String descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + "命中" + FightLogic.getH_C(hit_nun) + "目标";
		attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
	}
	/**
	 * 对敌方施加混乱
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void wr_Skill_4_ID11_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// Same flow as wr_Skill_1_ID5_Effect but applies luan through setLuan, setLuanBout and
		// setSxjl. Every listed level targets one enemy, so the queue walk below runs only when
		// the given target is dead.
		attacker.increateSkillUseCount(skill2);
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int tarNum = 0;
		float boutun = 0;
		int boutNum = 0;
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro); 
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:tarNum=1;boutun=0.2f;boutNum=3;
			break;
			case 2:tarNum=1;boutun=0.1f;boutNum=3;
			break;
			case 3:tarNum=1;boutNum = 4;
			boutun=0f;
			break;
			case 4:tarNum=1;boutNum = 4;
			boutun=-0.1f;
			break;
			case 5:tarNum=1;boutNum = 5;
			boutun=-0.2f;
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:tarNum=1;
			boutNum = 5;
			boutun=-0.2f;
			break;
			case 2:tarNum=1;
			boutNum = 5;
			boutun=-0.2f;
			break;
			}
		}
		if(attacker.getObjectType() == 0){
			tarNum = 1;
		}
		attacker.descreateMp(needmp);
		int hit_num = 0;
		Vector defobj = new Vector(1);
		int isimmune = 1;
		int idx_num = 0;
		// Unlike the lock effect, luan is applied to a hit target whatever its current lock or
		// smcg state.
		if(defender.isAlive()){//必然是指定的攻击目标
			boolean ismz = is_wr_Skill_4_Mz(skill2,attacker,defender);
			if(ismz){
				isimmune = 0;//1为免疫
				defender.setLuan(true);
				defender.setLuanBout(boutNum);
				defender.setSxjl(boutun);
				hit_num++;
			}
			idx_num++;
			defobj.addElement(new int[]{defender.getObjectIndex(),0,0,isimmune});
		}
		if(idx_num < tarNum){
			//指定目标之外，按队列从后往前再选取目标
			PlayerVsNpcBout attackBout = attacker.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null)continue;
				if(fq.getType() == 1 && fq.getKey() == attacker.getObjectID())continue;//主将
				if(fq.getType() == 2 && fq.getKey() == attacker.getCortegeid())continue;//佣兵
				if(fq.getObjectIndex() == defender.getObjectIndex())continue;//指定目标已处理
				FightAtt obj = null;
				if(fq.getType() == 0){
					obj = (FightAtt)attackBout.getNpcs().elementAt(fq.getKey());
				}
				if(obj==null || !obj.isAlive())continue;
				boolean ismz = is_wr_Skill_4_Mz(skill2,attacker,obj);
				// For extra candidates only hits are listed; a miss is left out of the record yet
				// still counts in idx_num, so the walk stops after tarNum living candidates either
				// way.
				if(ismz){
					obj.setLuan(true);
					obj.setLuanBout(boutNum);
					obj.setSxjl(boutun);
					defobj.addElement(new int[]{obj.getObjectIndex(),0,0,0});
					hit_num++;
				}
				idx_num++;
				if(idx_num == tarNum){
					break;//结束
				}
			}
		}
		int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
		String descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + "命中" + FightLogic.getH_C(hit_num) + "目标";
		attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
	}
	/**
	 * 对敌方施加封锁
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void wr_Skill_5_ID12_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// Same flow as wr_Skill_4_ID11_Effect, applying smcg lock through setSmcgLock,
		// setSmcgLockBout and setSmcgsxjl. The value passed to setSmcgsxjl falls from -0.1 at
		// command level 1 to -0.5 at level 5; huajing level 1 uses -0.5 and level 2 uses -0.2.
		attacker.increateSkillUseCount(skill2);
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int tarNum = 0;
		float boutun = 0;
		int boutNum = 0;
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro); 
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:tarNum=1;boutun=-0.1f;boutNum = 3;
			break;
			case 2:tarNum=1;boutun=-0.2f;boutNum = 3;
			break;
			case 3:tarNum=1;boutNum = 4;
			boutun=-0.3f;
			break;
			case 4:tarNum=1;boutNum = 4;
			boutun=-0.4f;
			break;
			case 5:tarNum=1;boutNum = 5;
			boutun=-0.5f;
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:tarNum=1;
			boutNum = 5;
			boutun=-0.5f;
			break;
			case 2:tarNum=1;
			boutNum = 5;
			boutun=-0.2f;
			break;
			}
		}
		if(attacker.getObjectType() == 0){
			tarNum = 1;
		}
		attacker.descreateMp(needmp);
		Vector defobj = new Vector(1);
		int isimmune = 1;
		int hit_nun = 0;
		int idx_num = 0;
		// The hit test subtracts getKfjn via is_wr_Skill_5_Mz. A hit target becomes smcg-locked,
		// which also makes it immune to a later lock from wr_Skill_1_ID5_Effect and stops
		// checkSkillFz from reflecting its damage.
		if(defender.isAlive()){//必然是指定的攻击目标
			boolean ismz = is_wr_Skill_5_Mz(skill2,attacker,defender);
			if(ismz){
				isimmune = 0;//1为免疫
				defender.setSmcgLock(true);
				defender.setSmcgLockBout(boutNum);
				defender.setSmcgsxjl(boutun);
				hit_nun++;
			}
			idx_num++;
			defobj.addElement(new int[]{defender.getObjectIndex(),0,0,isimmune});
		}
		if(idx_num < tarNum){
			//指定目标之外，按队列从后往前再选取目标
			PlayerVsNpcBout attackBout = attacker.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null)continue;
				if(fq.getType() == 1 && fq.getKey() == attacker.getObjectID())continue;//主将
				if(fq.getType() == 2 && fq.getKey() == attacker.getCortegeid())continue;//佣兵
				if(fq.getObjectIndex() == defender.getObjectIndex())continue;//指定目标已处理
				FightAtt obj = null;
				if(fq.getType() == 0){
					obj = (FightAtt)attackBout.getNpcs().elementAt(fq.getKey());
				}
				if(obj==null || !obj.isAlive())continue;
				boolean ismz = is_wr_Skill_5_Mz(skill2,attacker,obj);
				if(ismz){
					obj.setSmcgLock(true);
					obj.setSmcgLockBout(boutNum);
					obj.setSmcgsxjl(boutun);
					defobj.addElement(new int[]{obj.getObjectIndex(),0,0,0});
					hit_nun++;
				}
				idx_num++;
				if(idx_num == tarNum){
					break;//结束
				}
			}
		}
		int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
		String descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + "命中" + FightLogic.getH_C(hit_nun) + "目标";
		attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
	}
	/**
	 * 解除目标的中计状态
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void wr_Skill_6_ID16_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// Rolls once against the given target with no resistance and no alive check. On success
		// smcgInit, lockInit and luanInit reset all three states together, even if only one was
		// set. MP is deducted whether or not the roll succeeds.
		attacker.increateSkillUseCount(skill2);//增加次数
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int rate = 0;
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			// Command success is 35% plus up to 25% at skillpro 30000; skillpro 12000 gives 35 +
			// 10 = 45.
			case 1:rate = Tools.floatToint(skillpro/30000f*25f + 35f);
			break;
			case 2:rate = Tools.floatToint(skillpro/30000f*25f + 35f);
			break;
			case 3:rate = Tools.floatToint(skillpro/30000f*25f + 35f);
			break;
			case 4:rate = Tools.floatToint(skillpro/30000f*25f + 35f);
			break;
			case 5:rate = Tools.floatToint(skillpro/30000f*25f + 35f);
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			// Huajing starts at 65 for level 1 or 70 for level 2 and gains up to 5 at skillpro
			// 20000.
			case 1:rate = Tools.floatToint(skillpro/20000f*5f + 65f);
			break;
			case 2:rate = Tools.floatToint(skillpro/20000f*5f + 70f);
			break;
			}
		}
		attacker.descreateMp(needmp);
		int hit_nun = 0;
		Vector defobj = new Vector(1);
		int isimmune = 1;
		// Passes when getRandomInt(100) is below rate; the target is always listed, with flag 1
		// when the roll fails.
		if(Tools.getRandomInt(100) < rate){
			isimmune = 0;//1为免疫
			hit_nun=1;
			defender.smcgInit();
			defender.lockInit();
			defender.luanInit();//各种解除
		}
		defobj.addElement(new int[]{defender.getObjectIndex(),0,0,isimmune});
		int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
		// The ending of the description is chosen by hit_nun, so it always agrees with the flag
		// written above.
		String descr = FightLogic.getA_C(attacker.getName()) + "使用" + FightLogic.getJ_C(skill2.getName());
		if(hit_nun == 1){
			descr += "成功解除" + FightLogic.getF_C(defender.getName()) + "中计状态";
		}else{
			descr += "计策失败未能解救目标";
		}
		attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
	}
	/**
	 * ID11命中率
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_Skill_id11_Mz(int typid, int grade, int skillpro){
		// Display copy of the luan hit rate from is_wr_Skill_4_Mz without the resistance term;
		// command skillpro 15000 gives 75. Huajing levels 1 to 3 are covered, and any other input
		// returns 0.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 2:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 3:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 4:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 5:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = Tools.floatToint(100f + 20f*skillpro/20000f);break;
			case 2:mz = Tools.floatToint(120f + skillpro*10f/20000f);break;
			case 3:mz = Tools.floatToint(130f + skillpro*10f/20000f);break;
			}
		}
		return mz;
	}
	/**
	 * ID12命中率
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_Skill_id12_Mz(int typid, int grade, int skillpro){
		// Returns the same values as wr_Skill_id11_Mz for every input; is_wr_Skill_5_Mz uses these
		// base formulas before subtracting getKfjn()*100.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 2:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 3:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 4:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 5:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = Tools.floatToint(100f + 20f*skillpro/20000f);break;
			case 2:mz = Tools.floatToint(120f + skillpro*10f/20000f);break;
			case 3:mz = Tools.floatToint(130f + skillpro*10f/20000f);break;
			}
		}
		return mz;
	}
	/**
	 * ID16成功率
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_Skill_id16_Mz(int typid, int grade, int skillpro){
		// Same success formula as wr_Skill_6_ID16_Effect; huajing level 2 at skillpro 20000 gives
		// 70 + 5 = 75.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = Tools.floatToint(skillpro/30000f*25f + 35f);break;
			case 2:mz = Tools.floatToint(skillpro/30000f*25f + 35f);break;
			case 3:mz = Tools.floatToint(skillpro/30000f*25f + 35f);break;
			case 4:mz = Tools.floatToint(skillpro/30000f*25f + 35f);break;
			case 5:mz = Tools.floatToint(skillpro/30000f*25f + 35f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = Tools.floatToint(65f + skillpro/20000f*5f);break;
			case 2:mz = Tools.floatToint(70f + skillpro/20000f*5f);break;
			}
		}
		return mz;
	}
	/**
	 * ID19成功率
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_Skill_id19_Mz(int typid, int grade, int skillpro){
		// Matches the rateright computed in ws_Skill_ID19_Effect; command skillpro 15000 gives 30
		// + 20 = 50.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = Tools.floatToint(skillpro/30000f*40f + 30f);break;
			case 2:mz = Tools.floatToint(skillpro/30000f*40f + 30f);break;
			case 3:mz = Tools.floatToint(skillpro/30000f*40f + 30f);break;
			case 4:mz = Tools.floatToint(skillpro/30000f*40f + 30f);break;
			case 5:mz = Tools.floatToint(skillpro/30000f*40f + 30f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = Tools.floatToint(75f + skillpro/20000f*5f);break;
			case 2:mz = Tools.floatToint(80f + skillpro/20000f*5f);break;
			case 3:mz = Tools.floatToint(85f + skillpro/20000f*5f);break;
			}
		}
		return mz;
	}
	/**
	 * ID5命中率
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_Skill_id5_Mz(int typid, int grade, int skillpro){
		// Lock hit rate before the getKwk term of is_wr_Skill_1_Mz; huajing levels start 10 apart
		// at 100, 110 and 120.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 2:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 3:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 4:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			case 5:mz = Tools.floatToint(skillpro/30000f*30f + 60f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = Tools.floatToint(100f + skillpro*10f/20000f);break;
			case 2:mz = Tools.floatToint(110f + skillpro*10f/20000f);break;
			case 3:mz = Tools.floatToint(120f + skillpro*10f/20000f);break;
			}
		}
		return mz;
	}
	/**
	 * ID19目标数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_skill_id19_attNum(int typid, int grade, int skillpro){
		// Command level 4 moves from 2 to 3 targets above skillpro 1500, and level 5 jumps from 2
		// to 4 above 5000; huajing levels 1 to 3 give 4.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 1;break;
			case 2:num = 2;break;
			case 3:num = 3;break;
			case 4:num = 2;
			if(skillpro>1500){
				num = 3;
			}
			break;
			case 5:num = 2;
			if(skillpro>5000){
				num = 4;
			}
			break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 4;break;
			case 2:num = 4;break;
			case 3:num = 4;break;
			}
		}
		return num;
	}
	/**
	 * ID19持续回合数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_skill_id19_boutNum(int typid, int grade, int skillpro){
		// Duration depends only on class and level; skillpro is not read.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 3;break;
			case 2:num = 3;break;
			case 3:num = 4;break;
			case 4:num = 4;break;
			case 5:num = 5;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 5;break;
			case 2:num = 5;break;
			case 3:num = 5;break;
			}
		}
		return num;
	}
	/**
	 * ID5目标数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_skill_id5_attNum(int typid, int grade, int skillpro){
		// Same thresholds as the tarNum chosen in wr_Skill_1_ID5_Effect: command level 2 gives 2
		// above 1500, levels 3 to 5 give 3 above 5000 and 2 otherwise.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = 1;break;
			case 2:mz = 1;
			if(skillpro>1500){
				mz=2;
			}
			break;
			case 3:
			if(skillpro>5000){
				mz=3;
			}else{
				mz=2;
			}
			break;
			case 4:
			if(skillpro>5000){
				mz=3;
			}else{
				mz=2;
			}
			break;
			case 5:
			if(skillpro>5000){
				mz=3;
			}else{
				mz=2;
			}
			break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = 3;break;
			case 2:mz = 3;break;
			case 3:mz = 3;break;
			}
		}
		return mz;
	}
	/**
	 * ID5持续回合数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_skill_id5_boutNum(int typid, int grade, int skillpro){
		// Same bout counts that wr_Skill_1_ID5_Effect passes to setLockBout; skillpro is not read.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = 3;break;
			case 2:mz = 4;break;
			case 3:mz = 4;break;
			case 4:mz = 5;break;
			case 5:mz = 5;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = 5;break;
			case 2:mz = 5;break;
			case 3:mz = 5;break;
			}
		}
		return mz;
	}
	/**
	 * ID12持续回合数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_skill_id12_boutNum(int typid, int grade, int skillpro){
		// Same durations as those passed to setSmcgLockBout in wr_Skill_5_ID12_Effect for the
		// levels that method handles; skillpro is not read.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = 3;break;
			case 2:mz = 3;break;
			case 3:mz = 4;break;
			case 4:mz = 4;break;
			case 5:mz = 5;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = 5;break;
			case 2:mz = 5;break;
			case 3:mz = 5;break;
			}
		}
		return mz;
	}
	/**
	 * ID11持续回合数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int wr_skill_id11_boutNum(int typid, int grade, int skillpro){
		// Same durations as those passed to setLuanBout in wr_Skill_4_ID11_Effect; skillpro is not
		// read.
		int mz = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:mz = 3;break;
			case 2:mz = 3;break;
			case 3:mz = 4;break;
			case 4:mz = 4;break;
			case 5:mz = 5;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:mz = 5;break;
			case 2:mz = 5;break;
			case 3:mz = 5;break;
			}
		}
		return mz;
	}
	/**
	 * 消耗自身气血对单个目标造成伤害
	 * @param skill2
	 * @param a 施法者
	 * @param d 目标
	 */
	public static void ws_Skill_1_ID1_Effect(Skill skill2, FightAtt a,
			FightAtt d) {
		// Trades the HP of a for damage to d: the command class costs skillpro/3 HP and the
		// huajing class a fixed amount growing with skillpro, and both add half of a.getAp() to
		// the damage. Nothing is deducted and nothing is logged when d is already dead.
		a.increateSkillUseCount(skill2);//增加次数
		int skillpro = skill2.getSld() + a.getSkillUseCount(skill2.getId());
		// Integer division, so skillpro 3001 costs 1000 HP.
		int shp = skillpro/3;//消耗的气血
		int h_val = 0;
		int needmp = getSkillNeedMp(a.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			// Example: level 2, skillpro 3000, getAp 1000 gives 1000 + 1600 + 500 = 3100 damage
			// before resistance.
			case 1:h_val = Tools.floatToint(shp + 600 + a.getAp()*0.5f);
			break;
			case 2:h_val = Tools.floatToint(shp + 1600 + a.getAp()*0.5f);
			break;
			case 3:h_val = Tools.floatToint(shp + 2800 + a.getAp()*0.5f);
			break;
			case 4:h_val = Tools.floatToint(shp + 4200 + a.getAp()*0.5f);
			break;
			case 5:h_val = Tools.floatToint(shp + 6000 + a.getAp()*0.5f);
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			// Huajing replaces the HP cost set above: level 1 at skillpro 20000 costs 12500 HP and
			// deals 18000 + 7000 = 25000 plus half the attack.
			case 1:h_val = Tools.floatToint((18000+skillpro*7000/20000.0f) + a.getAp()*0.5f);
			shp = Tools.floatToint((10000f+(skillpro/20000f*2500)));
			break;
			case 2:h_val = Tools.floatToint((25000+skillpro*7000/20000.0f) + a.getAp()*0.5f);
			shp = Tools.floatToint((12500f+(skillpro/20000f*2500)));
			break;
			}
		}
		// a must hold more than 10% of its max HP; at exactly 10% or below only a failure record
		// with null entries is logged and no MP is spent.
		if(a.getHp() > 0.1f*a.getMaxHp()){
			if(d.isAlive()){
				// Caps the cost so a is left with 1 HP: holding 800 HP against a cost of 1000
				// spends 799.
				if(a.getHp() < shp){
					shp = a.getHp() - 1;
				}
				// HP and MP are taken only after both the HP threshold and the alive check pass.
				a.descreateHp(shp);//扣HP
				a.descreateMp(needmp);//扣MP
				
				// getKwldj scales damage down: 1.0 or more leaves exactly 1 damage, and 0.2 turns
				// 3100 into 3100 * 0.8 = 2480.
				if(h_val > 0){
					float kwldj = d.getKwldj();
					if(kwldj >= 1.0f){
						h_val = 1;
					}else{
						h_val = Tools.floatToint(h_val * (1.0f - kwldj));
					}
					d.descreateHp(h_val);
				}
				
				// This caster entry carries the HP cost as well as the MP cost, while the other
				// effect methods leave the HP slot at 0.
				int[] a_ob = new int[]{a.getObjectIndex(),-shp,-needmp,skill2.getLevel(),0};
				Vector defobj = new Vector(1);
				defobj.addElement(new int[]{d.getObjectIndex(),-h_val,0,h_val>0?0:1});
				String descr = FightLogic.getA_C(a.getName()) + FightLogic.getJ_C(skill2.getName()) + FightLogic.getD_C("攻") + FightLogic.getF_C(d.getName()) + FightLogic.getH_C(h_val) + "血";
				// Checked after the HP change, so the defeat suffix is added when this hit
				// finished d.
				if(!d.isAlive()){
					descr += FightLogic.getF_C(d.getName()) + "被打败";
				}
				a.getFightBout().addAttackLogs(2,skill2.getId(),a_ob,defobj,descr);
				// Reflect is checked with the reduced damage after d's HP was already lowered, so
				// a d no longer alive at that point does not reflect.
				a.getFightBout().addAttackLogs(checkSkillFz(a,d,h_val));
			}
		}else{
			// The failure text reports the HP cost computed above, not a.getHp().
			String descr = "气血不足" + Math.abs(shp) + "点,无法使用" + FightLogic.getJ_C(skill2.getName());
			a.getFightBout().addAttackLogs(2,skill2.getId(),null,null,descr);
		}
	}
	/**
	 * 按比例削减目标的气血和精力
	 * @param skill2
	 * @param a 施法者
	 * @param d 目标
	 */
	public static void ws_Skill_4_ID9_Effect(Skill skill2, FightAtt a,
			FightAtt d) {
		// Cuts a share of d's current HP and MP plus a fixed amount per level; the shares and
		// fixed amounts equal ws_skill_effect_id9 and ws_skill_base_effect_id9 for levels both
		// handle. Because the share applies to current values, later casts on the same target
		// remove less.
		a.increateSkillUseCount(skill2);//增加次数
		int skillpro = skill2.getSld() + a.getSkillUseCount(skill2.getId());
		int hp = 0;
		int mp = 0;
		int needmp = getSkillNeedMp(a.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			// Example: level 5 at skillpro 0 against 10000 HP gives 10000 * 0.25 + 500 = 3000 HP
			// lost.
			case 1:hp = Tools.floatToint(d.getHp()*(0.17f+skillpro/30000f*0.2f)) + 100;
			mp = Tools.floatToint((skillpro/30000f*0.2f+0.17f)*d.getMp()) + 100;
			break;
			case 2:hp = Tools.floatToint(d.getHp()*(0.19f+skillpro/30000f*0.2f)) + 200;
			mp = Tools.floatToint((skillpro/30000f*0.2f+0.19f)*d.getMp()) + 200;
			break;
			case 3:hp = Tools.floatToint(d.getHp()*(0.21f+skillpro/30000f*0.2f)) + 300;
			mp = Tools.floatToint((skillpro/30000f*0.2f+0.21f)*d.getMp()) + 300;
			break;
			case 4:hp = Tools.floatToint(d.getHp()*(0.23f+skillpro/30000f*0.2f)) + 400;
			mp = Tools.floatToint((skillpro/30000f*0.2f+0.23f)*d.getMp()) + 400;
			break;
			case 5:hp = Tools.floatToint(d.getHp()*(0.25f+skillpro/30000f*0.2f)) + 500;
			mp = Tools.floatToint((skillpro/30000f*0.2f+0.25f)*d.getMp()) + 500;
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:hp = Tools.floatToint(d.getHp()*(0.47f+0.03f*skillpro/20000f)) + 600;
			mp = Tools.floatToint((skillpro*0.03f/20000f+0.47f)*d.getMp()) + 600;
			break;
			case 2:hp = Tools.floatToint(d.getHp()*(0.5f+0.04f*skillpro/20000f)) + 800;
			mp = Tools.floatToint((skillpro*0.04f/20000f+0.5f)*d.getMp()) + 800;
			break;
			}
		}
		// The amounts are computed first, but the dead-target check comes before MP is spent, so a
		// cast on a dead target costs nothing and logs nothing.
		if(!d.isAlive()){
			return;
		}
		a.descreateMp(needmp);
		// The positive checks skip the calls when an unknown level left both amounts at 0.
		if(hp > 0){
			d.descreateHp(hp);
		}
		if(mp > 0){
			d.descreateMp(mp);
		}
		int[] a_ob = new int[]{a.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
		Vector defobj = new Vector(1);
		// Record carries both losses, HP in the second slot and MP in the third, and always flag
		// 0.
		defobj.addElement(new int[]{d.getObjectIndex(),-hp,-mp,0});
		String descr = FightLogic.getA_C(a.getName()) + FightLogic.getJ_C(skill2.getName()) + FightLogic.getD_C("攻") + FightLogic.getF_C(d.getName()) + FightLogic.getH_C(hp)+"血,"+FightLogic.getM_C(mp)+"精";
		if(!d.isAlive()){
			descr += FightLogic.getF_C(d.getName()) + "被打败";
		}
		a.getFightBout().addAttackLogs(2,skill2.getId(),a_ob,defobj,descr);
		// Only the HP loss is offered for reflect; the MP loss is never reflected.
		a.getFightBout().addAttackLogs(checkSkillFz(a,d,hp));
	}
	/**
	 * 按比例削减多个敌方目标的气血和精力
	 * @param skill2
	 * @param a 施法者
	 * @param d 指定目标
	 */
	public static void ws_Skill_5_ID10_Effect(Skill skill2, FightAtt a,
			FightAtt d) {
		// Group form of the ID9 cut: each target loses shp_width of its own current HP and MP plus
		// shp_base, matching ws_skill_effect_id10, ws_skill_base_effect_id10 and
		// ws_skill_id10_attNum for levels both handle. There is no hit roll.
		a.increateSkillUseCount(skill2);//增加次数
		int skillpro = skill2.getSld() + a.getSkillUseCount(skill2.getId());
		int shp = 0;
		float shp_width = 0;
		int shp_num = 0;
		int needmp = getSkillNeedMp(a.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		int shp_base = 0;
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:shp_base = 50;shp_num=2;shp_width=0.11f+skillpro/30000f*0.15f;
			break;
			case 2:shp_base = 100;shp_num=2;shp_width=0.12f+skillpro/30000f*0.15f;
			break;
			case 3:shp_base = 150;shp_num=2;shp_width=0.13f+skillpro/30000f*0.15f;
			break;
			case 4:shp_base = 200;shp_num=2;
				// Inclusive threshold: skillpro exactly 10000 already gives 3 targets, whereas the
				// other group skills here use strict greater-than checks.
				if(skillpro >= 10000){
					shp_num=3;
				}
				shp_width=0.14f+skillpro/30000f*0.15f;
			break;
			case 5:shp_base = 250;shp_num=2;
				if(skillpro >= 10000){
					shp_num=3;
				}
				shp_width=0.15f+skillpro/30000f*0.15f;
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:shp_base = 300;shp_num=3;shp_width=0.31f+0.02f*skillpro/20000f;
			break;
			case 2:shp_base = 400;shp_num=3;shp_width=0.33f+0.02f*skillpro/20000f;
			break;
			}
		}
		// An attacker whose getObjectType() is 0 hits only one target.
		if(a.getObjectType() == 0){
			shp_num = 1;
		}
		// MP is spent before any target's state is checked, so a cast with every target dead still
		// costs MP.
		a.descreateMp(needmp);
		int a_id = a.getObjectIndex();
		Vector defobj = new Vector(1);
		Vector attFz = new Vector();//反震的攻击记录
		int hit_num = 0;
		int shp_call = 0;
		int mhp_call = 0;
		// Both amounts are computed from the given target before its alive check and are applied
		// only if it is alive.
		shp = Tools.floatToint(d.getHp() * shp_width) + shp_base;
		int smp = Tools.floatToint(d.getMp() * shp_width) + shp_base;
		int idx_num = 0;
		if(d.isAlive()){
			if(shp > 0){
				d.descreateHp(shp);//扣HP
				// Reflect records are collected here and logged after the main record, so they
				// follow the skill's own record in the log.
				AttackLogs fz_logs = checkSkillFz(a,d,shp);
				attFz.addElement(fz_logs);
			}
			if(smp > 0){
				d.descreateMp(smp);//扣MP
			}
			defobj.addElement(new int[]{d.getObjectIndex(),-shp,-smp,0});
			hit_num++;
			shp_call = shp_call + shp;
			mhp_call = mhp_call + smp;
			idx_num++;
		}
		if(idx_num < shp_num){
			PlayerVsNpcBout attackBout = a.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null)continue;
				if(fq.getType() == 1 && fq.getKey() == a.getObjectID())continue;//主将
				if(fq.getType() == 2 && fq.getKey() == a.getCortegeid())continue;//佣兵
				// Same walk filters as the other enemy-side group skills: caster's own entry and
				// the given target are skipped, and only type 0 entries resolve.
				if(fq.getObjectIndex() == d.getObjectIndex())continue;//指定目标已处理
				FightAtt obj = null;
				if(fq.getType() == 0){
					obj = (FightAtt)attackBout.getNpcs().elementAt(fq.getKey());
				}
				if(obj==null || !obj.isAlive())continue;
				// hit_num counts every living candidate reached, since this skill has no hit roll.
				hit_num++;
				int shp_call2 = Tools.floatToint(obj.getHp() * shp_width) + shp_base;
				int smp_call2 = Tools.floatToint(obj.getMp() * shp_width) + shp_base;
				shp_call = shp_call + shp_call2;
				mhp_call = mhp_call + smp_call2;
				if(shp_call2 > 0){
					obj.descreateHp(shp_call2);//扣HP
					AttackLogs fz_logs = checkSkillFz(a,obj,shp_call2);
					attFz.addElement(fz_logs);
				}
				if(smp_call2 > 0){
					obj.descreateMp(smp_call2);//扣MP
				}
				defobj.addElement(new int[]{obj.getObjectIndex(),-shp_call2,-smp_call2,0});
				idx_num++;
				if(idx_num == shp_num){
					break;//结束
				}
			}
		}
		int[] a_ob = new int[]{a_id,0,-needmp,skill2.getLevel(),0};
		// The description totals HP and MP losses over all listed targets.
		String descr = FightLogic.getA_C(a.getName()) + FightLogic.getJ_C(skill2.getName()) + FightLogic.getD_C("命中") + FightLogic.getH_C(hit_num) + "目标,共伤" + FightLogic.getH_C(shp_call) + "血," + FightLogic.getM_C(mhp_call) + "精";
		a.getFightBout().addAttackLogs(2,skill2.getId(),a_ob,defobj,descr);
		// Reflects are logged in the order the targets were hit.
		for(int i=0; i<attFz.size(); i++){
			a.getFightBout().addAttackLogs((AttackLogs)attFz.elementAt(i));
		}
	}
	/**
	 * 提高本方成员的防御和各项抗性
	 * @param skill2
	 * @param a 施法者
	 * @param d 指定目标
	 */
	public static void ws_Skill_6_ID15_Effect(Skill skill2, FightAtt a,
			FightAtt d) {
		// Buffs the given target and then up to shp_num - 1 more living members on the caster's
		// side: setDf_skill receives a flat value, setKwldj_skill its own value, and seven
		// k*_skill setters all receive one shared value. The given target is buffed without an
		// alive check and always counts as the first of shp_num.
		a.increateSkillUseCount(skill2);//增加次数
		int skillpro = skill2.getSld() + a.getSkillUseCount(skill2.getId());
		int shp_num = 0;
		int boutNum = 0;
		int fangyu = 0;
		float kwl_width = 0;//物理抗性
		float mp_width_kfs = 0;//法术抗性
		int needmp = getSkillNeedMp(a.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			// Command values scale only with skillpro, so at 6000 kwl_width is 0.03 and
			// mp_width_kfs 0.02 at every level, while level sets defence and duration; the target
			// count steps up above 1500, 5000 and, at level 5, 15000.
			case 1:kwl_width = skillpro/30000f*0.15f;fangyu = 200;boutNum = 3;
			shp_num = skillpro > 1500 ? 2:1;
			mp_width_kfs = 0.1f*(skillpro/30000f);
			break;
			case 2:kwl_width = skillpro/30000f*0.15f;fangyu = 400;boutNum = 3;
			shp_num = skillpro > 1500 ? 2:1;
			mp_width_kfs = 0.1f*(skillpro/30000f);
			break;
			case 3:kwl_width = skillpro/30000f*0.15f;fangyu = 600;boutNum = 3;
			shp_num = skillpro > 1500 ? 2:1;
			mp_width_kfs = 0.1f*(skillpro/30000f);
			break;
			case 4:kwl_width = skillpro/30000f*0.15f;fangyu = 800;boutNum = 4;
			shp_num = skillpro > 5000 ? 3:(skillpro > 1500 ? 2:1);
			mp_width_kfs = 0.1f*(skillpro/30000f);
			break;
			case 5:kwl_width = skillpro/30000f*0.15f;fangyu = 1000;boutNum = 5;
			shp_num = skillpro > 15000 ? 4:(skillpro > 5000 ? 3:(skillpro > 1500 ? 2:1));
			mp_width_kfs = 0.1f*(skillpro/30000f);
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:shp_num = 4;boutNum = 5;fangyu = 1500;
			// Huajing adds a level base to both values: level 1 at skillpro 20000 gives 0.2 and
			// 0.15, with 1500 defence.
			kwl_width = 0.15f+0.05f*(skillpro/20000f);
			mp_width_kfs = 0.03f*(skillpro/20000f)+0.12f;
			break;
			case 2:shp_num = 4;boutNum = 5;fangyu = 2000;
			kwl_width = 0.2f+0.05f*(skillpro/20000f);
			mp_width_kfs = 0.03f*(skillpro/20000f)+0.15f;
			break;
			}
		}
		if(a.getObjectType() == 0){
			shp_num = 1;
		}
		// Floors both values at 0.01, so skillpro 0 still applies a small buff instead of none.
		if(kwl_width < 0.01f)
			kwl_width = 0.01f;
		if(mp_width_kfs < 0.01f)
			mp_width_kfs = 0.01f;
		a.descreateMp(needmp);
		// The given target's buff is set in full before the walk, so it applies even when no ally
		// is found.
		d.setKwldj_skill(kwl_width);
		d.setDf_skill(fangyu);
		d.setKrl_skill(mp_width_kfs);
		d.setKwk_skill(mp_width_kfs);
		d.setKfjn_skill(mp_width_kfs);
		d.setKfs_skill(mp_width_kfs);
		d.setKyh_skill(mp_width_kfs);
		d.setKll_skill(mp_width_kfs);
		d.setKd_skill(mp_width_kfs);
		d.setGrjtskillBout(boutNum);
		d.setGrjtskill(true);
		Vector defobj = new Vector(1);
		int hit_num = 1;
		defobj.addElement(new int[]{d.getObjectIndex(),0,0,0});
		// The walk runs only when more than one target is allowed.
		if(1 < shp_num){
			PlayerVsNpcBout attackBout = a.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				// Type 0 entries are skipped here, so only type 1 entries (resolved to
				// getPlayer()) and type 2 entries (looked up in getCorteges() by key) can be
				// buffed.
				if(fq == null || fq.getType() == 0)continue;
				FightAtt obj = null;
				if(fq.getType() == 1){
					// Skips the entry whose key equals a.getAttObject() when its type matches
					// a.getAttObjectType().
					if(a.getAttObjectType() == 1 && fq.getKey() == a.getAttObject())continue;//主将
					obj = attackBout.getPlayer();
				}else if(fq.getType() == 2){
					if(a.getAttObjectType() == 2 && fq.getKey() == a.getAttObject())continue;//佣兵
					obj = (FightAtt)attackBout.getCorteges().get(Tools.toInteger(fq.getKey()));
				}
				// A candidate must share the caster's getObjectSide and be alive to receive the
				// buff.
				if(obj == null || obj.getObjectSide() != a.getObjectSide() 
						|| !obj.isAlive())continue;//检查阵营
				obj.setKwldj_skill(kwl_width);
				obj.setDf_skill(fangyu);
				obj.setKrl_skill(mp_width_kfs);
				obj.setKwk_skill(mp_width_kfs);
				obj.setKfjn_skill(mp_width_kfs);
				obj.setKfs_skill(mp_width_kfs);
				obj.setKyh_skill(mp_width_kfs);
				obj.setKll_skill(mp_width_kfs);
				obj.setKd_skill(mp_width_kfs);
				obj.setGrjtskillBout(boutNum);
				obj.setGrjtskill(true);
				defobj.addElement(new int[]{obj.getObjectIndex(),0,0,0});
				hit_num++;
				if(hit_num == shp_num){
					break;//结束
				}
			}
		}
		int[] a_ob = new int[]{a.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
		String descr = FightLogic.getA_C(a.getName()) + "使用" + FightLogic.getJ_C(skill2.getName()) + ",";
		// The description shows the two percentages shared by all listed targets.
		descr += "提高" + FightLogic.getH_C(Tools.floatToint(100f*kwl_width))+"%物理抗性和" + FightLogic.getH_C(Tools.floatToint(100f*mp_width_kfs))+"%法术抗性";
		a.getFightBout().addAttackLogs(2,skill2.getId(),a_ob,defobj,descr);
	}
	/**
	 * 提高本方成员速度
	 * @param skill2
	 * @param a 施法者
	 * @param d 指定目标
	 */
	public static void ws_Skill_ID18_Effect(Skill skill2, FightAtt a,
			FightAtt d) {
		// Raises speed for the given target and up to shp_num - 1 allies, using the same ally walk
		// as ws_Skill_6_ID15_Effect. setSkillIncrSp receives a multiplier above 1 (command
		// skillpro 15000 gives 1 + 0.04 = 1.04) and setSkillApMulLastBout the duration from
		// prostep.
		a.increateSkillUseCount(skill2);//增加次数
		int skillpro = skill2.getSld() + a.getSkillUseCount(skill2.getId());
		int shp_num = 0;
		float speed_width = 0;//速度倍率
		int prostep = 0;
		int needmp = getSkillNeedMp(a.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro); 
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:shp_num = 1;speed_width = 1 + skillpro/30000f*0.08f;prostep = 3;
			break;
			// Target count rises above 1500 from level 2, above 5000 at levels 4 and 5, and above
			// 15000 at level 5, the same counts as ws_skill_id18_attNum.
			case 2:shp_num = skillpro > 1500 ? 2:1;speed_width = 1 + skillpro/30000f*0.08f;prostep = 3;
			break;
			case 3:shp_num = skillpro > 1500 ? 2:1;speed_width = 1 + skillpro/30000f*0.08f;prostep = 4;
			break;
			case 4:shp_num = skillpro > 5000 ? 3:(skillpro > 1500 ? 2:1);speed_width = 1 + skillpro/30000f*0.08f;prostep = 4;
			break;
			case 5:shp_num = skillpro > 15000 ? 4:(skillpro > 5000 ? 3:(skillpro > 1500 ? 2:1));speed_width = 1 + skillpro/30000f*0.08f;prostep = 5;
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			// Huajing always allows 4 targets and starts at a higher multiplier, 1.08 or 1.1,
			// before skillpro adds up to 0.02.
			case 1:shp_num = 4;speed_width = 1.08f+skillpro*0.02f/20000f;prostep = 5;
			break;
			case 2:shp_num = 4;speed_width = 1.1f+skillpro*0.02f/20000f;prostep = 5;
			break;
			}
		}
		
		// An attacker whose getObjectType() is 0 affects only the given target.
		if(a.getObjectType() == 0){
			shp_num = 1;
		}
		a.descreateMp(needmp);
		Vector defobj = new Vector(1);
		d.setSkillIncrSp(speed_width);
		d.setSkillApMulLastBout(prostep);
		d.setUseSkill7(true);
		// Each target's new getSp() is pushed into the bout queue right after its multiplier is
		// set, so every changed speed is recorded before the re-sort at the end.
		d.getFightBout().changeQueueSp(d.getObjectIndex(), d.getSp());
		defobj.addElement(new int[]{d.getObjectIndex(),0,0,0});
		int hit_num = 1;
		if(1 < shp_num){
			PlayerVsNpcBout attackBout = a.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null || fq.getType() == 0)continue;
				FightAtt obj = null;
				if(fq.getType() == 1){
					if(a.getAttObjectType() == 1 && fq.getKey() == a.getAttObject())continue;//主将
					obj = attackBout.getPlayer();
				}else if(fq.getType() == 2){
					if(a.getAttObjectType() == 2 && fq.getKey() == a.getAttObject())continue;//佣兵
					obj = (FightAtt)attackBout.getCorteges().get(Tools.toInteger(fq.getKey()));
				}
				if(obj == null || obj.getObjectSide() != a.getObjectSide() 
						|| !obj.isAlive())continue;//检查阵营
				obj.setSkillIncrSp(speed_width);
				obj.setSkillApMulLastBout(prostep);
				obj.setUseSkill7(true);
				obj.getFightBout().changeQueueSp(obj.getObjectIndex(), obj.getSp());
				defobj.addElement(new int[]{obj.getObjectIndex(),0,0,0});
				hit_num++;
				if(hit_num == shp_num){
					break;//结束
				}
			}
		}
		int[] a_ob = new int[]{a.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
		String descr = FightLogic.getA_C(a.getName()) + "提高本方成员速度";
		a.getFightBout().addAttackLogs(2,skill2.getId(),a_ob,defobj,descr);
		// Re-sorts the queue once, after every target and the log record have been updated.
		a.getFightBout().queueReSort();
	}
	/**
	 * 隐藏本方成员部分战斗数据
	 * @param skill2
	 * @param a 施法者
	 * @param d 指定目标
	 */
	public static void ws_Skill_ID19_Effect(Skill skill2, FightAtt a,
			FightAtt d) {
		// Rolls rateright separately for each target reached; a success sets setAdccskill and its
		// duration. Command target counts are fixed per level (1, 2, 3, 3, 4) rather than
		// depending on skillpro.
		a.increateSkillUseCount(skill2);//增加次数
		int skillpro = skill2.getSld() + a.getSkillUseCount(skill2.getId());
		int shp_num = 0,rateright=0;
		int prostep = 0;
		int needmp = getSkillNeedMp(a.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro); 
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			// Command success chance is 30% plus up to 40% at skillpro 30000, the same at every
			// level.
			case 1:shp_num = 1;rateright = Tools.floatToint(30f+skillpro/30000f*40f);prostep = 3;
			break;
			case 2:shp_num = 2;rateright = Tools.floatToint(30f+skillpro/30000f*40f);prostep = 3;
			break;
			case 3:shp_num = 3;rateright = Tools.floatToint(30f+skillpro/30000f*40f);prostep = 4;
			break;
			case 4:shp_num = 3;rateright = Tools.floatToint(30f+skillpro/30000f*40f);prostep = 4;
			break;
			case 5:shp_num = 4;rateright = Tools.floatToint(30f+skillpro/30000f*40f);prostep = 5;
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:rateright = Tools.floatToint(75f+skillpro/20000f*5f);shp_num = 4;prostep = 5;
			break;
			case 2:rateright = Tools.floatToint(80f+skillpro/20000f*5f);shp_num = 4;prostep = 5;
			break;
			}
		}
		
		if(a.getObjectType() == 0){
			shp_num = 1;
		}
		a.descreateMp(needmp);
		Vector defobj = new Vector(1);
		int hit_num = 0;
		// The given target is listed and counted whenever it is alive, even when its roll fails,
		// whereas extra allies are listed only on success.
		if(d.isAlive()){
			if(Tools.getRandomInt(100) < rateright){
				d.setAdccskill(true);
				d.setAdccskillBout(prostep);
			}
			hit_num++;
			defobj.addElement(new int[]{d.getObjectIndex(),0,0,0});
		}
		if(hit_num < shp_num){
			PlayerVsNpcBout attackBout = a.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null || fq.getType() == 0)continue;
				FightAtt obj = null;
				if(fq.getType() == 1){
					if(a.getAttObjectType() == 1 && fq.getKey() == a.getAttObject())continue;//主将
					obj = attackBout.getPlayer();
				}else if(fq.getType() == 2){
					if(a.getAttObjectType() == 2 && fq.getKey() == a.getAttObject())continue;//佣兵
					obj = (FightAtt)attackBout.getCorteges().get(Tools.toInteger(fq.getKey()));
				}
				if(obj == null || obj.getObjectSide() != a.getObjectSide() 
						|| !obj.isAlive())continue;//检查阵营
				if(Tools.getRandomInt(100) < rateright){
					obj.setAdccskill(true);
					obj.setAdccskillBout(prostep);
					defobj.addElement(new int[]{obj.getObjectIndex(),0,0,0});
				}
				// Failed rolls still count toward shp_num, so the walk stops after shp_num living
				// targets were tried.
				hit_num++;
				if(hit_num == shp_num){
					break;//结束
				}
			}
		}
		int[] a_ob = new int[]{a.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
		// The description is the same whether or not any roll succeeded.
		String descr = FightLogic.getA_C(a.getName()) + "使用暗度陈仓隐藏自己部分战斗数据";
		a.getFightBout().addAttackLogs(2,skill2.getId(),a_ob,defobj,descr);
	}

	/**
	 * ID9附加的固定削减值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @return
	 */
	public static int ws_skill_base_effect_id9(int typid, int grade){
		// Fixed amount added to the percentage cut in ws_Skill_4_ID9_Effect; levels outside the
		// table give 0.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = 100;break;
			case 2:baseEffect = 200;break;
			case 3:baseEffect = 300;break;
			case 4:baseEffect = 400;break;
			case 5:baseEffect = 500;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = 600;break;
			case 2:baseEffect = 800;break;
			case 3:baseEffect = 1000;break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID10附加的固定削减值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @return
	 */
	public static int ws_skill_base_effect_id10(int typid, int grade){
		// Fixed amount added per target in ws_Skill_5_ID10_Effect, half of the
		// ws_skill_base_effect_id9 value at each listed level.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = 50;break;
			case 2:baseEffect = 100;break;
			case 3:baseEffect = 150;break;
			case 4:baseEffect = 200;break;
			case 5:baseEffect = 250;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = 300;break;
			case 2:baseEffect = 400;break;
			case 3:baseEffect = 500;break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID1伤害值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @param ap 攻击
	 * @return
	 */
	public static int ws_skill_effect_id1(int typid, int grade, int skillpro, int ap){
		// Damage preview combining the HP cost from ws_skill_id1_usedHP with the level base and
		// half of ap; command level 1, skillpro 3000, ap 1000 gives 1000 + 600 + 500 = 2100.
		// Huajing damage does not use usedHp.
		int usedHp = ws_skill_id1_usedHP(typid, grade, skillpro);
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(usedHp + 600 + ap*0.5f);break;
			case 2:baseEffect = Tools.floatToint(usedHp + 1600 + ap*0.5f);break;
			case 3:baseEffect = Tools.floatToint(usedHp + 2800 + ap*0.5f);break;
			case 4:baseEffect = Tools.floatToint(usedHp + 4200 + ap*0.5f);break;
			case 5:baseEffect = Tools.floatToint(usedHp + 6000 + ap*0.5f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(18000f + skillpro*7000/20000f + ap*0.5f);break;
			case 2:baseEffect = Tools.floatToint(25000f + skillpro*7000/20000f + ap*0.5f);break;
			case 3:baseEffect = Tools.floatToint(34000f + skillpro*12000/20000f + ap*0.5f);break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID9削减百分比
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_effect_id9(int typid, int grade, int skillpro){
		// Returns a whole percent by truncating the fraction times 100; huajing level 2 at
		// skillpro 0 gives 0.5, returned as 50.
		float baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = 0.17f+skillpro/30000f*0.2f;break;
			case 2:baseEffect = 0.19f+skillpro/30000f*0.2f;break;
			case 3:baseEffect = 0.21f+skillpro/30000f*0.2f;break;
			case 4:baseEffect = 0.23f+skillpro/30000f*0.2f;break;
			case 5:baseEffect = 0.25f+skillpro/30000f*0.2f;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = 0.47f+skillpro*0.03f/20000f;break;
			case 2:baseEffect = 0.5f+0.04f*skillpro/20000f;break;
			case 3:baseEffect = 0.54f+skillpro*0.03f/20000f;break;
			}
		}
		return (int)(baseEffect*100);
	}
	/**
	 * ID10削减百分比
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_effect_id10(int typid, int grade, int skillpro){
		// Same truncating conversion as ws_skill_effect_id9, applied to the per-target share used
		// in ws_Skill_5_ID10_Effect.
		float baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = 0.11f+skillpro/30000f*0.15f;break;
			case 2:baseEffect = 0.12f+skillpro/30000f*0.15f;break;
			case 3:baseEffect = 0.13f+skillpro/30000f*0.15f;break;
			case 4:baseEffect = 0.14f+skillpro/30000f*0.15f;break;
			case 5:baseEffect = skillpro/30000f*0.15f+0.15f;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = 0.31f+skillpro*0.02f/20000f;break;
			case 2:baseEffect = 0.33f+skillpro*0.02f/20000f;break;
			case 3:baseEffect = 0.35f+skillpro*0.02f/20000f;break;
			}
		}
		return (int)(baseEffect*100);
	}
	/**
	 * ID18提高速度的百分比
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_effect_id18(int typid, int grade, int skillpro){
		// Returns the speed multiplier, not the increase, as a whole percent, so values start at
		// 100; command skillpro 15000 gives 1.04, returned as roughly 104 after truncation.
		float baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = skillpro/30000f*0.08f+1;break;
			case 2:baseEffect = skillpro/30000f*0.08f+1;break;
			case 3:baseEffect = skillpro/30000f*0.08f+1;break;
			case 4:baseEffect = skillpro/30000f*0.08f+1;break;
			case 5:baseEffect = skillpro/30000f*0.08f+1;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = 1.08f+skillpro*0.02f/20000f;break;
			case 2:baseEffect = 1.1f+skillpro*0.02f/20000f;break;
			case 3:baseEffect = 1.12f+skillpro*0.02f/20000f;break;
			}
		}
		return (int)(baseEffect*100);
	}
	/**
	 * ID15提高目标物理抗性的百分比
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_effect_id15_kwl(int typid, int grade, int skillpro){
		// Command value is 0 at skillpro 0 here, while ws_Skill_6_ID15_Effect floors the applied
		// value at 0.01.
		float baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = skillpro/30000f*0.15f;break;
			case 2:baseEffect = skillpro/30000f*0.15f;break;
			case 3:baseEffect = skillpro/30000f*0.15f;break;
			case 4:baseEffect = skillpro/30000f*0.15f;break;
			case 5:baseEffect = skillpro/30000f*0.15f;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = skillpro/20000f*0.05f + 0.15f;break;
			case 2:baseEffect = skillpro/20000f*0.05f + 0.2f;break;
			case 3:baseEffect = skillpro/20000f*0.05f + 0.25f;break;
			}
		}
		return (int)(baseEffect*100);
	}
	/**
	 * ID15提高目标法术抗性的百分比
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_effect_id15_kfs(int typid, int grade, int skillpro){
		// The single shared value that ws_Skill_6_ID15_Effect passes to all seven k*_skill
		// setters, as a whole percent.
		float baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = skillpro/30000f*0.1f;break;
			case 2:baseEffect = skillpro/30000f*0.1f;break;
			case 3:baseEffect = skillpro/30000f*0.1f;break;
			case 4:baseEffect = skillpro/30000f*0.1f;break;
			case 5:baseEffect = skillpro/30000f*0.1f;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = skillpro/20000f*0.03f + 0.12f;break;
			case 2:baseEffect = skillpro/20000f*0.03f + 0.15f;break;
			case 3:baseEffect = skillpro/20000f*0.03f + 0.18f;break;
			}
		}
		return (int)(baseEffect*100);
	}
	/**
	 * ID15提高目标防御
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_effect_id15_fangyu(int typid, int grade, int skillpro){
		// Flat defence bonus that ws_Skill_6_ID15_Effect passes to setDf_skill; skillpro is not
		// read.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = 200;break;
			case 2:baseEffect = 400;break;
			case 3:baseEffect = 600;break;
			case 4:baseEffect = 800;break;
			case 5:baseEffect = 1000;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = 1500;break;
			case 2:baseEffect = 2000;break;
			case 3:baseEffect = 2500;break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID10目标数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_id10_attNum(int typid, int grade, int skillpro){
		// The 10000 threshold is inclusive, as in ws_Skill_5_ID10_Effect.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 2;break;
			case 2:num = 2;break;
			case 3:num = 2;break;
			case 4:num = 2;
				if(skillpro>=10000){
					num = 3;
				}
			break;
			case 5:num = 2;
				if(skillpro>=10000){
					num = 3;
				}
			break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 3;break;
			case 2:num = 3;break;
			case 3:num = 3;break;
			}
		}
		return num;
	}
	/**
	 * ID15目标数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_id15_attNum(int typid, int grade, int skillpro){
		// Default 2, dropping to 1 at skillpro 1500 or below and rising to 3 above 5000 at levels
		// 4 and 5 or to 4 above 15000 at level 5, which gives the same counts as the ternaries in
		// ws_Skill_6_ID15_Effect.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 2;
				if(skillpro<=1500){
					num = 1;
				}
			break;
			case 2:num = 2;
				if(skillpro<=1500){
					num = 1;
				}
			break;
			case 3:num = 2;
				if(skillpro<=1500){
					num = 1;
				}
			break;
			case 4:num = 2;
				if(skillpro>5000){
					num = 3;
				}else if(skillpro<=1500){
					num = 1;
				}
			break;
			case 5:num = 2;
				if(skillpro>15000){
					num = 4;
				}else if(skillpro>5000){
					num = 3;
				}else if(skillpro<=1500){
					num = 1;
				}
			break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 4;break;
			case 2:num = 4;break;
			case 3:num = 4;break;
			}
		}
		return num;
	}
	/**
	 * ID15持续回合数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_id15_boutNum(int typid, int grade, int skillpro){
		// Same durations as boutNum in ws_Skill_6_ID15_Effect; skillpro is not read.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 3;break;
			case 2:num = 3;break;
			case 3:num = 3;break;
			case 4:num = 4;break;
			case 5:num = 5;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 5;break;
			case 2:num = 5;break;
			case 3:num = 5;break;
			}
		}
		return num;
	}
	/**
	 * ID18目标数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_id18_attNum(int typid, int grade, int skillpro){
		// Starts from 1 and steps up with skillpro, the same counts as shp_num in
		// ws_Skill_ID18_Effect.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 1;
			break;
			case 2:num = 1;
				if(skillpro>1500){
					num = 2;
				}
			break;
			case 3:num = 1;
				if(skillpro>1500){
					num = 2;
				}
			break;
			case 4:num = 1;
				if(skillpro>5000){
					num = 3;
				}else if(skillpro>1500){
					num = 2;
				}
			break;
			case 5:num = 1;
				if(skillpro>15000){
					num = 4;
				}else if(skillpro>5000){
					num = 3;
				}else if(skillpro>1500){
					num = 2;
				}
			break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 4;break;
			case 2:num = 4;break;
			case 3:num = 4;break;
			}
		}
		return num;
	}
	/**
	 * ID18持续回合数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_id18_boutNum(int typid, int grade, int skillpro){
		// Same durations as prostep in ws_Skill_ID18_Effect; skillpro is not read.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 3;break;
			case 2:num = 3;break;
			case 3:num = 4;break;
			case 4:num = 4;break;
			case 5:num = 5;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 5;break;
			case 2:num = 5;break;
			case 3:num = 5;break;
			}
		}
		return num;
	}
	/**
	 * ID1消耗的HP
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int ws_skill_id1_usedHP(int typid, int grade, int skillpro){
		// The command class, and any class or level outside the huajing table, use skillpro/3 with
		// integer division; huajing levels 1 to 3 start at 10000, 12500 and 15000 and add up to
		// 2500 at skillpro 20000.
		int hp = skillpro/3;
		if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:hp = Tools.floatToint((10000f+(skillpro/20000f*2500)));break;
			case 2:hp = Tools.floatToint((12500f+(skillpro/20000f*2500)));break;
			case 3:hp = Tools.floatToint((15000f+(skillpro/20000f*2500)));break;
			}
		}
		return hp;
	}
	/**
	 * 对敌方群体法术伤害，目标抗性取kfs
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void yr_Skill_1_ID3_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// Computes one base damage, possibly raised by a crit, then reduces it per target by that
		// target's getKfs(). There is no hit roll; every living target reached takes damage.
		attacker.increateSkillUseCount(skill2);
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int damage = 0;
		int tarNum = 0;
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:tarNum = 2;damage = Tools.floatToint(400f + skillpro*2500/30000f);
			break;
			case 2:tarNum = 2;damage = Tools.floatToint(900f + skillpro*2500/30000f);
			break;
			case 3:tarNum = skillpro > 5000 ? 3:2;damage = Tools.floatToint(1100f + skillpro*2500/30000f);
			break;
			case 4:tarNum = skillpro > 5000 ? 3:2;damage = Tools.floatToint(2000f + skillpro*2500/30000f);
			break;
			// Level 5 targets rise to 3 above skillpro 5000 and 4 above 15000, matching
			// yr_skill_id3_attNum.
			case 5:tarNum = skillpro > 15000 ? 4:(skillpro > 5000 ? 3:2);damage = Tools.floatToint(2500f + skillpro*2500/30000f);
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:tarNum = 4;damage = Tools.floatToint(6000f + skillpro*3000/20000f);
			break;
			case 2:tarNum = 4;damage = Tools.floatToint(9000f + skillpro*3000/20000f);
			break;
			}
		}
		// An attacker whose getObjectType() is 0 hits only one target.
		if(attacker.getObjectType() == 0){
			tarNum = 1;
		}
		attacker.descreateMp(needmp);
		// The crit roll happens once per cast, so every target takes the same raised base: 2000
		// becomes 3000.
		boolean isBj = isFsBjl(attacker);
		if(isBj){
			damage = Tools.floatToint(damage*1.5f);
		}
		int hit_num = 0;
		int hp_call = 0;
		float kfs = defender.getKfs();
		int shp;
		// getKfs of 1 or more leaves 1 damage, a value between 0 and 1 scales by 1 - kfs (0.25
		// turns 3000 into 2250), and 0 or below leaves full damage.
		if(kfs > 0){
			if(kfs >= 1.0f){
				shp = 1;
			}else{
				shp = Tools.floatToint((1.0f - kfs)*damage);
			}
		}else{
			shp = damage;
		}
		Vector defobj = new Vector(1);
		Vector attFz = new Vector();//反震的攻击记录
		int idx_num = 0;
		// Damage lands on the given target only if it is alive; MP was already spent above either
		// way.
		if(defender.isAlive()){
			defender.descreateHp(shp);
			// Whatever checkSkillFz returns is stored in attFz and later passed to addAttackLogs
			// one by one.
			attFz.addElement(checkSkillFz(attacker,defender,shp));
			defobj.addElement(new int[]{defender.getObjectIndex(),-shp,0,0});
			hit_num = 1;
			hp_call = shp;
			idx_num = 1;
		}
		// Extra targets come from type 0 queue entries, walked from last to first with the caster
		// and the given target skipped.
		if(idx_num < tarNum){
			PlayerVsNpcBout attackBout = attacker.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null)continue;
				if(fq.getType() == 1 && fq.getKey() == attacker.getObjectID())continue;//主将
				if(fq.getType() == 2 && fq.getKey() == attacker.getCortegeid())continue;//佣兵
				if(fq.getObjectIndex() == defender.getObjectIndex())continue;//指定目标已处理
				FightAtt obj = null;
				if(fq.getType() == 0){
					obj = (FightAtt)attackBout.getNpcs().elementAt(fq.getKey());
				}
				// Each candidate's own getKfs is applied to the shared crit-adjusted damage, so
				// targets can take different amounts.
				if(obj==null || !obj.isAlive())continue;
				float objKfs = obj.getKfs();
				int objHp;
				if(objKfs > 0){
					if(objKfs >= 1.0f){
						objHp = 1;
					}else{
						objHp = Tools.floatToint((1.0f - objKfs)*damage);
					}
				}else{
					objHp = damage;
				}
				hit_num++;
				hp_call = hp_call + objHp;
				obj.descreateHp(objHp);
				attFz.addElement(checkSkillFz(attacker,obj,objHp));
				defobj.addElement(new int[]{obj.getObjectIndex(),-objHp,0,0});
				idx_num++;
				if(idx_num == tarNum){
					break;//结束
				}
			}
		}
		// The last slot of the caster entry flags the crit with 1.
		int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),isBj?1:0};
		String descr;
		if(isBj){
			// On a crit the total is split back into its base part, hp_call/1.5, and the bonus: a
			// total of 3000 is shown as 2000 + 1000.
			descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + FightLogic.getD_C("法术暴击") + FightLogic.getH_C(hit_num) + "目标,共伤" + FightLogic.getH_C(Tools.floatToint(hp_call/1.5f)) + "+" + FightLogic.getH_C(hp_call - Tools.floatToint(hp_call/1.5f)) + "血";
		}else{
			descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + "命中" + FightLogic.getH_C(hit_num) + "目标,共伤" + FightLogic.getH_C(hp_call) + "血";
		}
		attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
		for(int i=0; i<attFz.size(); i++){
			attacker.getFightBout().addAttackLogs((AttackLogs)attFz.elementAt(i));
		}
	}
	/**
	 * 对敌方群体法术伤害，目标抗性取kyh
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void yr_Skill_3_ID8_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// Same flow and numbers as yr_Skill_1_ID3_Effect, including the single crit roll, but each
		// target's reduction comes from getKyh() instead of getKfs().
		attacker.increateSkillUseCount(skill2);
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int damage = 0;
		int tarNum = 0;
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:tarNum = 2;damage = Tools.floatToint(400f + skillpro*2500/30000f);
			break;
			case 2:tarNum = 2;damage = Tools.floatToint(900f + skillpro*2500/30000f);
			break;
			case 3:tarNum = skillpro > 5000 ? 3:2;damage = Tools.floatToint(1100f + skillpro*2500/30000f);
			break;
			case 4:tarNum = skillpro > 5000 ? 3:2;damage = Tools.floatToint(2000f + skillpro*2500/30000f);
			break;
			case 5:tarNum = skillpro > 15000 ? 4:(skillpro > 5000 ? 3:2);damage = Tools.floatToint(2500f + skillpro*2500/30000f);
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:tarNum = 4;damage = Tools.floatToint(6000f + skillpro*3000/20000f);
			break;
			case 2:tarNum = 4;damage = Tools.floatToint(9000f + skillpro*3000/20000f);
			break;
			}
		}
		if(attacker.getObjectType() == 0){
			tarNum = 1;
		}
		attacker.descreateMp(needmp);
		boolean isBj = isFsBjl(attacker);
		if(isBj){
			damage = Tools.floatToint(damage*1.5f);
		}
		int hit_num = 0;
		int hp_call = 0;
		// The given target's getKyh is read before its alive check and used only if that target is
		// alive.
		float kyh = defender.getKyh();
		int shp;
		if(kyh > 0){
			if(kyh >= 1.0f){
				shp = 1;
			}else{
				shp = Tools.floatToint((1.0f - kyh)*damage);
			}
		}else{
			shp = damage;
		}
		Vector defobj = new Vector(1);
		Vector attFz = new Vector();//反震的攻击记录
		int idx_num = 0;
		if(defender.isAlive()){
			defender.descreateHp(shp);
			attFz.addElement(checkSkillFz(attacker,defender,shp));
			hit_num = 1;
			hp_call = shp;
			idx_num = 1;
			defobj.addElement(new int[]{defender.getObjectIndex(),-shp,0,0});
		}
		if(idx_num < tarNum){
			PlayerVsNpcBout attackBout = attacker.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null)continue;
				if(fq.getType() == 1 && fq.getKey() == attacker.getObjectID())continue;//主将
				if(fq.getType() == 2 && fq.getKey() == attacker.getCortegeid())continue;//佣兵
				if(fq.getObjectIndex() == defender.getObjectIndex())continue;//指定目标已处理
				FightAtt obj = null;
				if(fq.getType() == 0){
					obj = (FightAtt)attackBout.getNpcs().elementAt(fq.getKey());
				}
				if(obj==null || !obj.isAlive())continue;
				float objKyh = obj.getKyh();
				int objHp;
				if(objKyh > 0){
					if(objKyh >= 1.0f){
						objHp = 1;
					}else{
						objHp = Tools.floatToint((1.0f - objKyh)*damage);
					}
				}else{
					objHp = damage;
				}
				hit_num++;
				hp_call = hp_call + objHp;
				obj.descreateHp(objHp);
				attFz.addElement(checkSkillFz(attacker,obj,objHp));
				defobj.addElement(new int[]{obj.getObjectIndex(),-objHp,0,0});
				idx_num++;
				if(idx_num == tarNum){
					break;//结束
				}
			}
		}
		int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),isBj?1:0};
		String descr;
		// Same split of the total into base and crit bonus as in yr_Skill_1_ID3_Effect.
		if(isBj){
			descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + FightLogic.getD_C("法术暴击") + FightLogic.getH_C(hit_num) + "目标,共伤" + FightLogic.getH_C(Tools.floatToint(hp_call/1.5f)) + "+" + FightLogic.getH_C(hp_call - Tools.floatToint(hp_call/1.5f)) + "血";
		}else{
			descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + "命中" + FightLogic.getH_C(hit_num) + "目标,共伤" + FightLogic.getH_C(hp_call) + "血";
		}
		attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
		for(int i=0; i<attFz.size(); i++){
			attacker.getFightBout().addAttackLogs((AttackLogs)attFz.elementAt(i));
		}
	}
	/**
	 * 对单个目标法术伤害，目标抗性取kll
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void yr_Skill_4_ID13_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// Single-target spell: when the target is dead nothing happens, not even MP or a log
		// record. Damage matches yr_skill_effect_id13 and is scaled by the target's getKll().
		attacker.increateSkillUseCount(skill2);
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		int damage = 0;
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:damage = Tools.floatToint(skillpro*6000/30000f + 600f);
			break;
			case 2:damage = Tools.floatToint(skillpro*6000/30000f + 1600f);
			break;
			case 3:damage = Tools.floatToint(skillpro*6000/30000f + 2800f);
			break;
			case 4:damage = Tools.floatToint(skillpro*6000/30000f + 4200f);
			break;
			case 5:damage = Tools.floatToint(skillpro*6000/30000f + 6000f);
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			// Example: huajing level 1 at skillpro 10000 gives 10000*6000/20000 = 3000 plus 14000,
			// 17000 in all; a crit raises it to 25500 and getKll 0.5 halves that to 12750.
			case 1:damage = Tools.floatToint(skillpro*6000/20000f + 14000f);
			break;
			case 2:damage = Tools.floatToint(skillpro*6000/20000f + 20000f);
			break;
			}
		}
		if(defender.isAlive()){
			// MP and the crit roll both happen only inside the alive branch.
			attacker.descreateMp(needmp);
			boolean isBj = isFsBjl(attacker);
			if(isBj){
				damage = Tools.floatToint(damage*1.5f);
			}
			// A zero from an unknown level skips resistance and the HP change, and the target
			// entry is then flagged 1.
			if(damage > 0){
				float kll = defender.getKll();
				if(kll > 0){
					if(kll >= 1.0f){
						damage = 1;
					}else{
						damage = Tools.floatToint(damage*(1.0f - kll));
					}
				}
				defender.descreateHp(damage);
			}
			Vector defobj = new Vector(1);
			defobj.addElement(new int[]{defender.getObjectIndex(),-damage,0,damage>0?0:1});
			int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),isBj?1:0};
			String descr;
			if(isBj){
				// The crit text splits the final damage back into base and bonus by dividing by
				// 1.5, after resistance was applied.
				descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + FightLogic.getD_C("法术暴击") + FightLogic.getF_C(defender.getName()) + FightLogic.getH_C(Tools.floatToint(damage/1.5f)) + "+" + FightLogic.getH_C(damage - Tools.floatToint(damage/1.5f)) + "血";
			}else{
				descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + "攻击" + FightLogic.getF_C(defender.getName()) + FightLogic.getH_C(damage) + "血";
			}
			attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
			// Reflect uses the final damage after crit and resistance.
			attacker.getFightBout().addAttackLogs(checkSkillFz(attacker,defender,damage));
		}
	}
	/**
	 * 对敌方群体持续伤害，目标抗性取kd
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void yr_Skill_5_ID14_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// Deals an immediate hit and also hands the same amount to each target's setWgjd together
		// with boutNum, using the same crit roll and target walk as yr_Skill_1_ID3_Effect but
		// scaled by getKd().
		attacker.increateSkillUseCount(skill2);
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int tarNum = 0;
		int boutNum = 0;
		int damage = 0;
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			case 1:damage = Tools.floatToint(200f + skillpro*1250/30000f);tarNum = 2;boutNum = 2;
			break;
			case 2:damage = Tools.floatToint(450f + skillpro*1250/30000f);tarNum = 2;boutNum = 2;
			break;
			// Levels 3 to 5 last 3 bouts and levels 1 and 2 last 2; the target count thresholds
			// match yr_skill_id14_attNum.
			case 3:damage = Tools.floatToint(550f + skillpro*1250/30000f);boutNum = 3;tarNum = skillpro > 5000 ? 3:2;
			break;
			case 4:damage = Tools.floatToint(1000f + skillpro*1250/30000f);boutNum = 3;tarNum = skillpro > 5000 ? 3:2;
			break;
			case 5:damage = Tools.floatToint(1250f + skillpro*1250/30000f);boutNum = 3;tarNum = skillpro > 15000 ? 4:(skillpro > 5000 ? 3:2);
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:damage = Tools.floatToint(3000f + skillpro*1500/20000f);tarNum = 4;boutNum = 3;
			break;
			case 2:damage = Tools.floatToint(4500f + skillpro*1500/20000f);tarNum = 4;boutNum = 3;
			break;
			}
		}
		// An attacker whose getObjectType() is 0 hits only one target.
		if(attacker.getObjectType() == 0){
			tarNum = 1;
		}
		attacker.descreateMp(needmp);
		boolean isBj = isFsBjl(attacker);
		if(isBj){
			damage = Tools.floatToint(damage*1.5f);
		}
		int hit_num = 0;
		int hp_call = 0;
		int idx_num = 0;
		Vector defobj = new Vector(1);
		Vector attFz = new Vector();//反震的攻击记录
		float kd = defender.getKd();
		int shp;
		// Checks 1.0 before 0, which gives the same results as the nested form in the other
		// spells: getKd 1.0 or more gives 1, between 0 and 1 scales by 1 - kd, and 0 or below is
		// full damage.
		if(kd >= 1.0f){
			shp = 1;
		}else if(kd > 0){
			shp = Tools.floatToint((1.0f - kd)*damage);
		}else{
			shp = damage;
		}
		if(defender.isAlive()){
			// setWgjd receives the reduced, crit-adjusted amount, and is called before the
			// immediate HP change is applied.
			defender.setWgjd(shp, boutNum);
			defender.descreateHp(shp);
			attFz.addElement(checkSkillFz(attacker,defender,shp));
			hp_call = shp;
			hit_num = 1;
			idx_num = 1;
			defobj.addElement(new int[]{defender.getObjectIndex(),-shp,0,0});
		}
		if(idx_num < tarNum){
			PlayerVsNpcBout attackBout = attacker.getFightBout();
			int[] fqi = attackBout.getFightqueueindex();
			Vector attkQueue = attackBout.getFightqueue();
			for(int i=fqi.length-1;i>=0;i--){//从后往前轮询
				FightQueue fq = (FightQueue)attkQueue.elementAt(fqi[i]);
				if(fq == null)continue;
				if(fq.getType() == 1 && fq.getKey() == attacker.getObjectID())continue;//主将
				if(fq.getType() == 2 && fq.getKey() == attacker.getCortegeid())continue;//佣兵
				if(fq.getObjectIndex() == defender.getObjectIndex())continue;//指定目标已处理
				FightAtt obj = null;
				if(fq.getType() == 0){
					obj = (FightAtt)attackBout.getNpcs().elementAt(fq.getKey());
				}
				if(obj==null || !obj.isAlive())continue;
				float objKd = obj.getKd();
				int objHp;
				if(objKd >= 1.0f){
					objHp = 1;
				}else if(objKd > 0){
					objHp = Tools.floatToint((1.0f - objKd)*damage);
				}else{
					objHp = damage;
				}
				// Each extra target gets its own reduced amount stored through setWgjd with the
				// same boutNum.
				obj.setWgjd(objHp, boutNum);
				obj.descreateHp(objHp);
				attFz.addElement(checkSkillFz(attacker,obj,objHp));
				defobj.addElement(new int[]{obj.getObjectIndex(),-objHp,0,0});
				hp_call = hp_call + objHp;
				hit_num++;
				idx_num++;
				if(idx_num == tarNum){
					break;//结束
				}
			}
		}
		int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),isBj?1:0};
		String descr;
		if(isBj){
			// Same split of the total into base and crit bonus as the other group spells.
			descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + FightLogic.getD_C("法术暴击") + FightLogic.getH_C(hit_num) + "目标,共伤" + FightLogic.getH_C(Tools.floatToint(hp_call/1.5f)) + "+" + FightLogic.getH_C(hp_call - Tools.floatToint(hp_call/1.5f)) + "血";
		}else{
			descr = FightLogic.getA_C(attacker.getName()) + FightLogic.getJ_C(skill2.getName()) + "命中" + FightLogic.getH_C(hit_num) + "目标,共伤" + FightLogic.getH_C(hp_call) + "血";
		}
		attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
		for(int i=0; i<attFz.size(); i++){
			attacker.getFightBout().addAttackLogs((AttackLogs)attFz.elementAt(i));
		}
	}
	/**
	 * 对目标施加延迟引爆的法术
	 * @param skill2
	 * @param attacker
	 * @param defender
	 */
	public static void yr_Skill_6_ID17_Effect(Skill skill2, FightAtt attacker,
			FightAtt defender) {
		// Deals no damage now: it stores damage, otherDamage and the target index on the caster
		// through setHtmdSkillAttacker. The values follow yr_skill_effect_id17 and
		// yr_skill_other_effect_id17, and no crit or resistance is applied here.
		attacker.increateSkillUseCount(skill2);
		int skillpro = skill2.getSld() + attacker.getSkillUseCount(skill2.getId());
		int needmp = getSkillNeedMp(attacker.getBaseRoletype(), skill2.getEffectType(), skill2.getLevel(), skillpro);
		int damage = 0;
		int otherDamage = 0;
		if(skill2.getEffectType() == EFFECTTYPE_COMMAND){
			switch(skill2.getLevel()){
			// Example: command level 1 at skillpro 15000 stores 600 + 3000 = 3600 and 400 + 1250 =
			// 1650.
			case 1:damage = Tools.floatToint(600f + skillpro*6000/30000f);
			otherDamage = Tools.floatToint(skillpro*2500/30000f + 400f);
			break;
			case 2:damage = Tools.floatToint(1600f + skillpro*6000/30000f);
			otherDamage = Tools.floatToint(skillpro*2500/30000f + 900f);
			break;
			case 3:damage = Tools.floatToint(2800f + skillpro*6000/30000f);
			otherDamage = Tools.floatToint(skillpro*2500/30000f + 1100f);
			break;
			case 4:damage = Tools.floatToint(4200f + skillpro*6000/30000f);
			otherDamage = Tools.floatToint(skillpro*2500/30000f + 2000f);
			break;
			case 5:damage = Tools.floatToint(6000f + skillpro*6000/30000f);
			otherDamage = Tools.floatToint(skillpro*2500/30000f + 2500f);
			break;
			}
		}else if(skill2.getEffectType() == EFFECTTYPE_HUAJING){
			switch(skill2.getLevel()){
			case 1:damage = Tools.floatToint(14000f + skillpro*6000/20000f);
			otherDamage = Tools.floatToint(skillpro*3000/20000f + 6000f);
			break;
			case 2:damage = Tools.floatToint(skillpro*6000/20000f + 20000f);
			otherDamage = Tools.floatToint(skillpro*3000/20000f + 9000f);
			break;
			}
		}
		// When the target is dead nothing is stored, no MP is spent and nothing is logged.
		if(defender.isAlive()){
			attacker.descreateMp(needmp);
			attacker.setHtmdSkillAttacker(damage, otherDamage, defender.getObjectIndex());
			Vector defobj = new Vector(1);
			defobj.addElement(new int[]{defender.getObjectIndex(),0,0,0});
			int[] attacker_ob = new int[]{attacker.getObjectIndex(),0,-needmp,skill2.getLevel(),0};
			// The text always states 3 bouts; that number is a literal, not derived from level or
			// skillpro.
			String descr = FightLogic.getA_C(attacker.getName()) + "对" + FightLogic.getF_C(defender.getName()) + "使用" + FightLogic.getJ_C(skill2.getName()) + "," + FightLogic.getH_C(3) + "回合后法术引爆";
			attacker.getFightBout().addAttackLogs(2,skill2.getId(),attacker_ob,defobj,descr);
		}
	}
	/**
	 * ID13伤害值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_effect_id13(int typid, int grade, int skillpro){
		// Direct damage used by yr_Skill_4_ID13_Effect before crit and getKll; huajing level 3
		// adds up to 10000 on a base of 29000.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(600f + skillpro*6000/30000f);break;
			case 2:baseEffect = Tools.floatToint(1600f + skillpro*6000/30000f);break;
			case 3:baseEffect = Tools.floatToint(2800f + skillpro*6000/30000f);break;
			case 4:baseEffect = Tools.floatToint(4200f + skillpro*6000/30000f);break;
			case 5:baseEffect = Tools.floatToint(6000f + skillpro*6000/30000f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(14000f + skillpro*6000/20000f);break;
			case 2:baseEffect = Tools.floatToint(skillpro*6000/20000f + 20000f);break;
			case 3:baseEffect = Tools.floatToint(29000f + skillpro*10000/20000f);break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID14伤害值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_effect_id14(int typid, int grade, int skillpro){
		// Per-hit amount before crit and getKd; huajing level 3 grows by up to 2400 on a base of
		// 6600.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(200f + skillpro*1250/30000f);break;
			case 2:baseEffect = Tools.floatToint(450f + skillpro*1250/30000f);break;
			case 3:baseEffect = Tools.floatToint(550f + skillpro*1250/30000f);break;
			case 4:baseEffect = Tools.floatToint(1000f + skillpro*1250/30000f);break;
			case 5:baseEffect = Tools.floatToint(1250f + skillpro*1250/30000f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(3000f + skillpro*1500/20000f);break;
			case 2:baseEffect = Tools.floatToint(4500f + skillpro*1500/20000f);break;
			case 3:baseEffect = Tools.floatToint(6600f + skillpro*2400/20000f);break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID17引爆伤害值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_effect_id17(int typid, int grade, int skillpro){
		// Returns the same values as yr_skill_effect_id13 for every input.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(600f + skillpro*6000/30000f);break;
			case 2:baseEffect = Tools.floatToint(1600f + skillpro*6000/30000f);break;
			case 3:baseEffect = Tools.floatToint(2800f + skillpro*6000/30000f);break;
			case 4:baseEffect = Tools.floatToint(4200f + skillpro*6000/30000f);break;
			case 5:baseEffect = Tools.floatToint(6000f + skillpro*6000/30000f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(14000f + skillpro*6000/20000f);break;
			case 2:baseEffect = Tools.floatToint(skillpro*6000/20000f + 20000f);break;
			case 3:baseEffect = Tools.floatToint(29000f + skillpro*10000/20000f);break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID3伤害值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_effect_id3(int typid, int grade, int skillpro){
		// Base damage before crit and getKfs, equal to what yr_skill_effect_id8 returns for the
		// same input.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(400f + skillpro*2500/30000f);break;
			case 2:baseEffect = Tools.floatToint(900f + skillpro*2500/30000f);break;
			case 3:baseEffect = Tools.floatToint(1100f + skillpro*2500/30000f);break;
			case 4:baseEffect = Tools.floatToint(2000f + skillpro*2500/30000f);break;
			case 5:baseEffect = Tools.floatToint(2500f + skillpro*2500/30000f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(6000f + skillpro*3000/20000f);break;
			case 2:baseEffect = Tools.floatToint(9000f + skillpro*3000/20000f);break;
			case 3:baseEffect = Tools.floatToint(13500f + skillpro*4500/20000f);break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID8伤害值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_effect_id8(int typid, int grade, int skillpro){
		// Same values as yr_skill_effect_id3; the ID8 effect differs only in using getKyh when
		// damage is applied.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(400f + skillpro*2500/30000f);break;
			case 2:baseEffect = Tools.floatToint(900f + skillpro*2500/30000f);break;
			case 3:baseEffect = Tools.floatToint(1100f + skillpro*2500/30000f);break;
			case 4:baseEffect = Tools.floatToint(2000f + skillpro*2500/30000f);break;
			case 5:baseEffect = Tools.floatToint(2500f + skillpro*2500/30000f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(6000f + skillpro*3000/20000f);break;
			case 2:baseEffect = Tools.floatToint(9000f + skillpro*3000/20000f);break;
			case 3:baseEffect = Tools.floatToint(13500f + skillpro*4500/20000f);break;
			}
		}
		return baseEffect;
	}
	/**
	 * ID14目标数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_id14_attNum(int typid, int grade, int skillpro){
		// Same target counts as yr_skill_id3_attNum and yr_skill_id8_attNum.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 2;break;
			case 2:num = 2;break;
			case 3:num = 2;
				if(skillpro>5000){
					num = 3;
				}
			break;
			case 4:num = 2;
				if(skillpro>5000){
					num = 3;
				}
			break;
			case 5:num = 2;
				if(skillpro>15000){
					num = 4;
				}else if(skillpro>5000){
					num = 3;
				}
			break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 4;break;
			case 2:num = 4;break;
			case 3:num = 4;break;
			}
		}
		return num;
	}
	/**
	 * ID14持续回合数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_id14_boutNum(int typid, int grade, int skillpro){
		// Matches boutNum in yr_Skill_5_ID14_Effect; skillpro is not read.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 2;break;
			case 2:num = 2;break;
			case 3:num = 3;break;
			case 4:num = 3;break;
			case 5:num = 3;break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 3;break;
			case 2:num = 3;break;
			case 3:num = 3;break;
			}
		}
		return num;
	}
	/**
	 * ID3目标数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_id3_attNum(int typid, int grade, int skillpro){
		// Counts 2 by default, 3 above 5000 at levels 3 to 5 and 4 above 15000 at level 5, the
		// same as tarNum in yr_Skill_1_ID3_Effect; huajing levels 1 to 3 give 4.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 2;break;
			case 2:num = 2;break;
			case 3:num = 2;
				if(skillpro>5000){
					num = 3;
				}
			break;
			case 4:num = 2;
				if(skillpro>5000){
					num = 3;
				}
			break;
			case 5:num = 2;
				if(skillpro>15000){
					num = 4;
				}else if(skillpro>5000){
					num = 3;
				}
			break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 4;break;
			case 2:num = 4;break;
			case 3:num = 4;break;
			}
		}
		return num;
	}
	/**
	 * ID8目标数
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_id8_attNum(int typid, int grade, int skillpro){
		// Same counts as yr_skill_id3_attNum for every input.
		int num = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:num = 2;break;
			case 2:num = 2;break;
			case 3:num = 2;
				if(skillpro>5000){
					num = 3;
				}
			break;
			case 4:num = 2;
				if(skillpro>5000){
					num = 3;
				}
			break;
			case 5:num = 2;
				if(skillpro>15000){
					num = 4;
				}else if(skillpro>5000){
					num = 3;
				}
			break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:num = 4;break;
			case 2:num = 4;break;
			case 3:num = 4;break;
			}
		}
		return num;
	}
	/**
	 * ID17附加伤害值
	 * @param typid 技能类别
	 * @param grade 技能级别
	 * @param skillpro 熟练度
	 * @return
	 */
	public static int yr_skill_other_effect_id17(int typid, int grade, int skillpro){
		// Second value stored by the ID17 effect; for each class and level it equals the ID3
		// damage from yr_skill_effect_id3.
		int baseEffect = 0;
		if(typid == EFFECTTYPE_COMMAND){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(400f + skillpro*2500/30000f);break;
			case 2:baseEffect = Tools.floatToint(900f + skillpro*2500/30000f);break;
			case 3:baseEffect = Tools.floatToint(1100f + skillpro*2500/30000f);break;
			case 4:baseEffect = Tools.floatToint(2000f + skillpro*2500/30000f);break;
			case 5:baseEffect = Tools.floatToint(2500f + skillpro*2500/30000f);break;
			}
		}else if(typid == EFFECTTYPE_HUAJING){
			switch(grade){
			case 1:baseEffect = Tools.floatToint(6000f + skillpro*3000/20000f);break;
			case 2:baseEffect = Tools.floatToint(9000f + skillpro*3000/20000f);break;
			case 3:baseEffect = Tools.floatToint(13500f + skillpro*4500/20000f);break;
			}
		}
		return baseEffect;
	}
}
