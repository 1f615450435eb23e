/*
 * Builds the markup strings that the game's panels show for equipment, consumables, gems, ore and
 * squad members. Each public method fills a StringBuffer with tags: [c=rrggbb] for colour, [n=...]
 * for numbers, [l] for a level and [i=3] for an image path, with StringUtils.strret as the line
 * break. The shared helpers are armingName for the coloured name, armingEffect for the non-zero
 * stats, getBaseArmingInfo for the level and hole icons, armingRequest for requirements and
 * getKangStr for the top resistances. armingRequest reads the player's sprite from
 * WorldStage.getMySprite(), so every method that uses it needs that sprite to exist. The only
 * other state is the constant price table.
 */
package jallano;

import java.util.Vector;

import jallano.obj.Arming;
import jallano.obj.Medicine;
import jallano.obj.ObjectSG;
import jallano.obj.Stone;
import jallano.sprite.CortegeSprite;
import jallano.stage.WorldStage;

import util.StringUtils;

/**
 * 用来生成各种描述信息的工具类
 * **/
public class GameInfo {
	
	//按装备等级排列的花费
	private static int[] restoreArmingPrice={100,200,400,700,1100,1600,2200,2900,3700,4600};
	
	/**
	 * Walks the stats in a fixed order: the base attributes, then the resistances, then the other
	 * rates. Each non-zero value is written as its label plus [n=10]value[/n] and a trailing
	 * comma. The check is != 0, so negative values are shown too. If every stat is zero, the
	 * result is an empty string.
	 */
	public static String armingEffect(Arming ar){
		StringBuffer n_qx=new StringBuffer();
		if(ar.getA_qx()!=0){
			n_qx.append("体");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getA_qx());
			n_qx.append("[/n],");
		
		}
		if(ar.getA_jl()!=0){
			n_qx.append("智");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getA_jl());
			n_qx.append("[/n],");
		}
		if(ar.getA_ll()!=0){
			n_qx.append("力");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getA_ll());
			n_qx.append("[/n],");
		}
		if(ar.getA_mj()!=0){
			n_qx.append("敏");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getA_mj());
			n_qx.append("[/n],");
		}
		if(ar.getHp()!=0){
			n_qx.append("血");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getHp());
			n_qx.append("[/n],");
		}
		if(ar.getMp()!=0){
			n_qx.append("精");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getMp());
			n_qx.append("[/n],");
		}
		if(ar.getAp()!=0){
			n_qx.append("攻");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getAp());
			n_qx.append("[/n],");
		}
		if(ar.getSp()!=0){
			n_qx.append("速");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getSp());
			n_qx.append("[/n],");
		}
		if(ar.getDf()!=0){
			n_qx.append("防");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getDf());
			n_qx.append("[/n],");
		}
		
		//抗属性
		if(ar.getK_wl()!=0){
			n_qx.append("抗物理");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_wl());
			n_qx.append("[/n],");
		}
		if(ar.getK_xj()!=0){
			n_qx.append("抗玄击");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_xj());
			n_qx.append("[/n],");
		}
		if(ar.getK_suo()!=0){
			n_qx.append("抗封");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_suo());
			n_qx.append("[/n],");
		}
		if(ar.getK_luan()!=0){
			n_qx.append("抗乱");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_luan());
			n_qx.append("[/n],");
		}
		if(ar.getK_wei()!=0){
			n_qx.append("抗围");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_wei());
			n_qx.append("[/n],");
		}
		if(ar.getK_sha()!=0){
			n_qx.append("抗风");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_sha());
			n_qx.append("[/n],");
		}
		if(ar.getK_yao()!=0){
			n_qx.append("抗火");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_yao());
			n_qx.append("[/n],");
		}
		if(ar.getK_du()!=0){
			n_qx.append("抗毒");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_du());
			n_qx.append("[/n],");
		}
		if(ar.getK_ll()!=0){
			n_qx.append("抗雷");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getK_ll());
			n_qx.append("[/n],");
		}
		//其它属性
		if(ar.getR_mz()!=0){
			n_qx.append("命中");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getR_mz());
			n_qx.append("[/n],");
		}
		if(ar.getR_bj()!=0){
			n_qx.append("暴击");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getR_bj());
			n_qx.append("[/n],");
		}
		if(ar.getR_fj()!=0){
			n_qx.append("反击");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getR_fj());
			n_qx.append("[/n],");
		}
		if(ar.getR_zm()!=0){
			n_qx.append("致命");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getR_zm());
			n_qx.append("[/n],");
		}
		if(ar.getR_mf()!=0){
			n_qx.append("法暴");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getR_mf());
			n_qx.append("[/n],");
		}
		if(ar.getR_fz()!=0){
			n_qx.append("反震");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getR_fz());
			n_qx.append("[/n],");
		}
		if(ar.getR_hb()!=0){
			n_qx.append("躲避");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getR_hb());
			n_qx.append("[/n],");
		}
		if(ar.getR_lj()!=0){
			n_qx.append("连击");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getR_lj());
			n_qx.append("[/n],");
		}
		if(ar.getLj_count()!=0){
			n_qx.append("连击数");
			n_qx.append("[n="+10+"]");
			n_qx.append(ar.getLj_count());
			n_qx.append("[/n],");				
		}
		
		// The guard is needed because deleteCharAt(-1) on an empty buffer throws
		// StringIndexOutOfBoundsException. Otherwise it drops the final comma. For example, an
		// item with only ap 5 gives "攻[n=10]5[/n]".
		if(n_qx.length()>0)
			n_qx.deleteCharAt(n_qx.length()-1);
		return n_qx.toString();
	 }
	 
	/**
	 * Colours the name and adds a type tag according to base_id. Base 5 gets plain text with no
	 * colour tags. A base_id outside 1 to 6 matches no case, so the result is an empty string.
	 */
	public static String armingName(Arming ar){
		StringBuffer name=new StringBuffer();
		switch(ar.getBase_id()){
		case 1:
			name.append("[c=ff00ff]"+ar.getName()+"[/c]");
			name.append("([c=ff00ff]力量型[/c])");
			break;
		case 2:
			name.append("[c=ff0000]"+ar.getName()+"[/c]");
			name.append("([c=ff0000]气血型[/c])");
			break;
		case 3:
			name.append("[c=009cff]"+ar.getName()+"[/c]");
			name.append("([c=009cff]精力型[/c])");
			break;
		case 4:
			name.append("[c=ffff00]"+ar.getName()+"[/c]");
			name.append("([c=ffff00]敏捷型[/c])");
			break;
		case 5:
			name.append(ar.getName());
			name.append("(均衡型)");
			break;
		case 6:
			name.append("[c=00ff00]"+ar.getName()+"[/c]");
			name.append("([c=00ff00]等级型[/c])");
			break;
		}
		return name.toString();
	}
	
	/**
	 * Lists the item's requirements and checks each one against the current player's sprite. Any
	 * requirement the player does not meet is wrapped in red [c=ff0000] tags, and met ones are
	 * left in the default colour. The threshold numbers are always shown in yellow.
	 */
	private static String armingRequest(Arming ar){
		StringBuffer request=new StringBuffer();
		request.append(" [c=ccb204]装备要求：[/c] ");
		// A role type of zero or less means no class restriction, so no class line is written.
		if(ar.getRoleType()>0){
			if(ar.getRoleType()!=WorldStage.getMySprite().getBaseRoletype())
		        request.append("[c=ff0000]");
			// Role types start at 1, so the value minus one indexes GameLogic.roleTypeName.
			request.append(GameLogic.roleTypeName[ar.getRoleType()-1]+"专属");
			if(ar.getRoleType()!=WorldStage.getMySprite().getBaseRoletype())
				request.append("[/c]");
			request.append(",");
		}
		// Base 6 has no case here, so only the class and level requirements apply to it. The four
		// single-stat cases compare the item's N_ value with the matching allocated point value on
		// the sprite.
		switch(ar.getBase_id()){
			case 1:
				if(ar.getN_ll()>WorldStage.getMySprite().getAp_p())
					request.append("[c=ff0000]");
				request.append("力量点满 ");
				if(ar.getN_ll()>WorldStage.getMySprite().getAp_p())
					request.append("[/c]");
				request.append("[c=ffff00]"+ar.getN_ll()+"[/c]");
				request.append(",");
				break;
			case 2:
				if(ar.getN_qx()>WorldStage.getMySprite().getHp_p())
					request.append("[c=ff0000]");
				request.append("体质点满 ");
				if(ar.getN_qx()>WorldStage.getMySprite().getHp_p())
					request.append("[/c]");
				request.append("[c=ffff00]"+ar.getN_qx()+"[/c]");
				request.append(",");
				break;
			case 3:
				if(ar.getN_jl()>WorldStage.getMySprite().getMp_p())
					request.append("[c=ff0000]");
				request.append("智力点满 ");
				if(ar.getN_jl()>WorldStage.getMySprite().getMp_p())
					request.append("[/c]");
				request.append("[c=ffff00]"+ar.getN_jl()+"[/c]");
				request.append(",");
				break;
			case 4:
				if(ar.getN_mj()>WorldStage.getMySprite().getSp_p())
					request.append("[c=ff0000]");
				request.append("敏捷点满 ");
				if(ar.getN_mj()>WorldStage.getMySprite().getSp_p())
					request.append("[/c]");
				request.append("[c=ffff00]"+ar.getN_mj()+"[/c]");
				request.append(",");
				break;
			case 5:
				// The balanced type counts how many of the four attributes the sprite already
				// meets. It turns red only when fewer than two are met.
				int count=0;
				if(ar.getN_ll()<=WorldStage.getMySprite().getAp_p())
					count++;
				if(ar.getN_mj()<=WorldStage.getMySprite().getSp_p())
					count++;
				if(ar.getN_jl()<=WorldStage.getMySprite().getMp_p())
					count++;
				if(ar.getN_qx()<=WorldStage.getMySprite().getHp_p())
					count++;
				if(count<2)
				    request.append("[c=ff0000]");
				request.append("任意两种属性点满 ");
				if(count<2)
				    request.append("[/c]");
				// The number shown is level*10, not any of the N_ fields; a level 3 item shows 30.
				request.append("[c=ffff00]"+ar.getLevel()*10+"[/c]");
				request.append(",");
				break;			
		}
		// A level requirement of zero or less is skipped. Otherwise it is red when it exceeds the
		// sprite's getLvl().
		if(ar.getN_level()>0){
			if(ar.getN_level()>WorldStage.getMySprite().getLvl())
			    request.append("[c=ff0000]");
			request.append("等级满 ");
			if(ar.getN_level()>WorldStage.getMySprite().getLvl())
			    request.append("[/c]");
			request.append("[c=ffff00]"+ar.getN_level()+"[/c]");
			request.append(",");
		}
		// The buffer is never empty because of the prefix. When at least one requirement was
		// written, this removes its trailing comma. When none was written, it removes the space at
		// the end of the prefix.
		if(request.length()>0)
			request.deleteCharAt(request.length()-1);
		return request.toString();
	}
	
	//添加装备等级和宝石孔信息,但却不添加抗、其它属性
	public static String getBaseArmingInfo(Arming ar){
		// Writes the level tag and then exactly three hole icons. The first getXqk() holes use
		// hole2 and the rest use hole1, so a value above 3 still shows three icons and a value of
		// 0 or less shows three hole1 icons.
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(" [l]"+ar.getLevel()+"[/l]");
		for(int i=0;i<3;i++){
			if(i<ar.getXqk())
				arming_si.append(" [i=3]r/hole2.hf[/i]");
			else
				arming_si.append(" [i=3]r/hole1.hf[/i]");
		}
		return arming_si.toString();
	}
    //装备点击详情时展现的信息
	public static String getCurrentArmingDetail(Arming ar) {
		// Full detail view: name, level, weight, effects, description, hole icons, then
		// requirements, each on its own line. Because it calls armingRequest, the player sprite
		// must be available.
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(" [c=ccb204]名称：[/c]");
		arming_si.append(armingName(ar));
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]等级：[/c]");
		arming_si.append("[c=ffff00]"+ar.getLevel()+"[/c]");
		arming_si.append(" 级");
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]总重：[/c]");
		arming_si.append("[c=ffff00]"+ar.getWeight()+"[/c]");
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]效果：[/c]");
		arming_si.append(armingEffect(ar));
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]介绍：[/c]");
		arming_si.append(ar.getDesc());	
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]宝石孔：[/c]");
		// Uses the same three-icon hole logic as getBaseArmingInfo but without the level tag,
		// since the level is printed above.
		for(int i=0;i<3;i++){
			if(i<ar.getXqk())
				arming_si.append(" [i=3]r/hole2.hf[/i]");
			else
				arming_si.append(" [i=3]r/hole1.hf[/i]");
		}
		arming_si.append(StringUtils.strret);
		arming_si.append(armingRequest(ar));
		arming_si.append(StringUtils.strret);
		return arming_si.toString();
	}
	
    //点选装备时显示装备名称，等级，花费，效果
	public static String getCurrentArmingSI(Arming ar) {
		// A null item gives null rather than an empty string, so callers must handle null.
		if(ar==null)
			return null;
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(armingName(ar));
		arming_si.append(StringUtils.strret);
		arming_si.append(getBaseArmingInfo(ar));
		arming_si.append(StringUtils.strret);
		arming_si.append("花费：");
		arming_si.append("[i=3]r/y.hf[/i]");
		// The repair cost is looked up by level minus one in the ten-entry table, so this needs
		// the level to be between 1 and 10. For example, level 4 costs 700.
		arming_si.append("[n]"+restoreArmingPrice[ar.getLevel()-1]+"[/n]");
		arming_si.append(StringUtils.strret);
		arming_si.append(armingEffect(ar));
		return arming_si.toString();
	}

    //显示装备简要信息（不含重量）
	public static String getCurrentArmingSimpleSI(Arming ar) {
		// This matches getCurrentArmingSI without the cost line, and it has no null check.
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(armingName(ar));
		arming_si.append(StringUtils.strret);
		arming_si.append(getBaseArmingInfo(ar));
		arming_si.append(StringUtils.strret);
		arming_si.append(armingEffect(ar));	
		return arming_si.toString();
	}
	
	//三国 显示小队装备的简要信息
	public static String getCurrentCortegeArmingSimpleSI(Arming ar) {
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(armingName(ar));
		arming_si.append(StringUtils.strret);
		arming_si.append(getBaseArmingInfo(ar));
		// Each non-null gem description is followed by "/", null slots are skipped, and the last
		// gem also ends with "/". If every slot is null, the line break is still added.
		if(ar.getXqStone()!=null&&ar.getXqStone().length>0)
		{
			arming_si.append(StringUtils.strret);
			for(int i=0;i<ar.getXqStone().length;i++)
			{
				if(ar.getXqStone()[i]==null)
					continue;
				arming_si.append(ar.getXqStone()[i].getDesc());
				arming_si.append("/");
			}
		}
		
		return arming_si.toString();
	}
    //三国 显示小队的武将信息
	public static String getCurrentCortegeDetail(CortegeSprite cs) {
		// Starts with the name in yellow, the sort name, and a [l] tag holding the role type and
		// level separated by commas.
		StringBuffer si = new StringBuffer();
		si.append("[c=ffff00]");
		si.append(cs.getName());
		si.append("[/c]");
		si.append(StringUtils.getSortName(cs.getSort()));
		si.append(" [l]");
		si.append(cs.getRoletype()+","+cs.getLvl()+",");
		si.append("[/l]");
		// Skills are listed only when sort is below 5 and the level is at least 10.
		if (cs.getSort() < 5 && cs.getLvl() > 9) {
			si.append(StringUtils.strret);
			si.append(" [c=ccb204]技能：[/c]");
			if (cs.getSkill() == null)
				si.append("(未学)");
			else {
				// Shows up to zhuan+1 skills, capped by the length of the skill array. For
				// example, zhuan 1 with three skills shows the first two. A skill's level indexes
				// GameLogic.chineseNum at level minus one, so it must be at least 1.
				for (int i = 0; i < cs.getZhuan() + 1; i++) {
					if (i < cs.getSkill().length) {
						si.append(cs.getSkill()[i].getName());
						// A non-zero effect type marks the skill as 化境.
						si.append(cs.getSkill()[i].getEffectType() == 0 ? ""
								: "化境");
						si
								.append(GameLogic.chineseNum[cs.getSkill()[i]
										.getLevel() - 1]);
						si.append("级");
						si.append("(" + cs.getSkill()[i].getSld() + "熟)");
					}
				}
			}
		}
		
		si.append(StringUtils.strret);
		si.append(" [c=ccb204]初值(成长/血/精/攻/速)：[/c]");
		si.append(StringUtils.strret);
		si.append(cs.getCzl()).append(" / ").append(cs.getHp_ini()).append(" / ").append(cs.getMp_ini()).
		       append(" / ").append(cs.getAp_ini()).append(" / ").append(cs.getSp_ini());
		
		si.append(StringUtils.strret);
		si.append(" [c=ccb204]数值(血/精/攻/速)：[/c]");
		si.append(StringUtils.strret);
		si.append(cs.getHp_max()).append(" / ").append(cs.getMp_max()).append(" / ").append(cs.getAp()).
        append(" / ").append(cs.getSp()); 
		
		si.append(StringUtils.strret);
		si.append(" [c=ccb204]属性(体/智/力/敏/[未配])：[/c]");
		si.append(StringUtils.strret);
		si.append(cs.getHp_p()).append(" / ").append(cs.getMp_p()).
		       append(" / ").append(cs.getAp_p()).append(" / ").append(cs.getSp_p()).append(" / [").append(cs.getAttpoint()).append("]");

		si.append(StringUtils.strret);
		// The header shows how many items are equipped, and getKangStr adds at most the three
		// highest resistances.
		si.append(" [c=ccb204]抗性：(含"+cs.getArmingNum()+"件装备)[/c]");
		si.append(StringUtils.strret);
		si.append(getKangStr(cs));
		return si.toString();
	}
    //点选物品时显示的信息
	public static String getCurrentGoodsDetailSI(ObjectSG obj,boolean forUse) {
		// Types 1, 2 and 3 are cast to Medicine and type 6 to Stone, so the object must really be
		// of that class for those type codes. The other types show only the shared fields.
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(" [c=ccb204]名称：[/c]");
		arming_si.append(obj.getName());
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]等级：[/c]");
		arming_si.append("[c=ffff00]"+obj.getLevel()+"[/c]");
		arming_si.append(" 级");
		if(obj.getType()==1)//药品类型是1
		{
			arming_si.append(StringUtils.strret);
			arming_si.append(" [c=ccb204]效果：[/c]");
			// A fixed restore amount of zero means the item restores by rate instead. In that case
			// the rate is printed followed by an image tag.
			if(((Medicine)obj).getAdd_hp()==0)
				arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp_rate()+"[/n][i=3]r/11.hf[/i]");
			else
				arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp()+"[/n]");
		}
		else if(obj.getType()==2)
		{
			arming_si.append(StringUtils.strret);
			arming_si.append(" [c=ccb204]效果：[/c]");
			if(((Medicine)obj).getAdd_mp()==0)
				arming_si.append("精[n="+10+"]"+((Medicine)obj).getAdd_mp_rate()+"[/n][i=3]r/11.hf[/i]");
			else
				arming_si.append("精[n="+10+"]"+((Medicine)obj).getAdd_mp()+"[/n]");
	
		}
		else if(obj.getType()==3)
		{
			arming_si.append(StringUtils.strret);
			arming_si.append(" [c=ccb204]效果：[/c]");
			// Type 3 always shows both rates, even if fixed amounts are set.
			arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp_rate()+"[/n][i=3]r/11.hf[/i]");
			arming_si.append(","+"精[n="+10+"]"+((Medicine)obj).getAdd_mp_rate()+"[/n][i=3]r/11.hf[/i]");
			
		}
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]每个重：[/c]");
		arming_si.append(" [c=ffff00]"+obj.getWeight()+"[/c]");
	    
		
		// The count held is shown only when forUse is set.
		if(forUse){
			arming_si.append(StringUtils.strret);
			arming_si.append(" [c=ccb204]拥有数量：[/c]");
			arming_si.append(" [c=ffff00]"+obj.getHasNum()+"[/c]");
		}
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]介绍：[/c]");
	    arming_si.append(obj.getDesc());	
		// Gems add the list of slots they fit, decoded from the insert-part bit mask.
		if(obj.getType()==6){
			arming_si.append(StringUtils.strret);
			arming_si.append(" [c=ccb204]嵌于：[/c]");
			arming_si.append(insertPart((Stone)obj));
		}
		return arming_si.toString();
	}
    //点选物品时，简要显示的信息
	public static String getCurrentGoodsSimpleSI(ObjectSG obj){
		
		
		
		// The short form follows the same Medicine and Stone type rules as the detail view. It
		// ends with the total weight instead of the weight of one item.
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(obj.getName());
		arming_si.append(" [l]"+obj.getLevel()+"[/l]");
		
		
		if(obj.getType()==1)//药品类型是1
		{
			arming_si.append(StringUtils.strret);
			if(((Medicine)obj).getAdd_hp()==0)
				arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp_rate()+"[/n][i=3]r/11.hf[/i]");
		
			else
				arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp()+"[/n]");

		}
		else if(obj.getType()==2)
		{
			arming_si.append(StringUtils.strret);
			if(((Medicine)obj).getAdd_mp()==0)
				arming_si.append("精[n="+10+"]"+((Medicine)obj).getAdd_mp_rate()+"[/n][i=3]r/11.hf[/i]");
		
			else
				arming_si.append("精[n="+10+"]"+((Medicine)obj).getAdd_mp()+"[/n]");
	
		}
		else if(obj.getType()==3)
		{
			arming_si.append(StringUtils.strret);
				arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp_rate()+"[/n][i=3]r/11.hf[/i]");
				arming_si.append(","+"精[n="+10+"]"+((Medicine)obj).getAdd_mp_rate()+"[/n][i=3]r/11.hf[/i]");
			
		}
		else if(obj.getType()==6){//宝石的类型是6
			arming_si.append(StringUtils.strret);
			arming_si.append(obj.getDesc());
			arming_si.append(StringUtils.strret);
			arming_si.append(" [c=ccb204]嵌于：[/c]");
			arming_si.append(insertPart((Stone)obj));
		}
		arming_si.append(StringUtils.strret);
		arming_si.append("总重：");
		// The total weight is weight*hasNum; weight 2 with 5 held shows 10 and then "(共5个)". The
		// count is added only when more than one is held.
		arming_si.append("[c=ffff00]"+obj.getWeight()*obj.getHasNum()+"[/c]");
		if(obj.getHasNum()>1){
			arming_si.append("([c=ffff00]共"+obj.getHasNum()+"个[/c])");
		}
		return arming_si.toString();
	}

	//矿石合成信息
	public static String getCurrentMixMineSI(ObjectSG mm) {
		// Returns null for a null item. Below level 10 the build price is shown; at level 10 or
		// above the ore is marked as unable to combine.
		if(mm==null)
			return null;
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(mm.getName());
		arming_si.append(" [l]"+mm.getLevel()+"[/l]");
		if(mm.getLevel()<10){
			arming_si.append(StringUtils.strret);
			arming_si.append("花费:[i=3]r/y.hf[/i][n]"+mm.getBuildPrice()+"[/n]");
		}else{
			arming_si.append(StringUtils.strret);
			arming_si.append("(无法合成)");		
		}
		return arming_si.toString();
	}

	/**
	 * Combines the Arming summary, which includes the ore cost and build price, with the
	 * requirement lines. It therefore needs the player sprite.
	 */
	public static String getCurrentObjectSGDetailSI(Arming ar) {
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(getCurrentObjectSGSI(ar));
		arming_si.append(StringUtils.strret);
		arming_si.append(armingRequest(ar));
		return arming_si.toString();
	}

    //商行 点选物品时的详细信息
	public static String getCurrentObjectSGDetailSI(ObjectSG obj, boolean forSale,boolean forRecycle) {
		// Type 9 objects are cast to Arming to get the coloured name and requirements, so that
		// type code must only be used for Arming instances.
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(" [c=ccb204]名称：[/c]");
		if(obj.getType()==9)
	        arming_si.append(armingName(((Arming)obj)));
		else
			arming_si.append(obj.getName());
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]等级：[/c]");
		arming_si.append(" [c=ffff00]"+obj.getLevel()+"[/c]");
		arming_si.append(" 级");
		arming_si.append(StringUtils.strret);
		
		
		// forSale takes precedence over forRecycle. Price type 0 or 1 picks the currency icon, and
		// any other price type prints the number with no icon.
		if(forSale){
			arming_si.append(" [c=ccb204]出售价格：[/c]");
			if(obj.getPirceType()==0)
				arming_si.append("[i=3]r/z.hf[/i]");
			else if(obj.getPirceType()==1)
				arming_si.append("[i=3]r/y.hf[/i]");
			arming_si.append("[n=9]"+obj.getPrice()+"[/n]");
		}else if(forRecycle){
			arming_si.append(" [c=ccb204]回收价格：[/c]");
			arming_si.append("[i=3]r/y.hf[/i]");
			arming_si.append("[n=9]"+obj.getHs_price()+"[/n]");
		}else{
			arming_si.append("不可出售");
		}
		
		// The effect line is written only for a non-null, non-empty effect string.
		if(obj.getEffect()!=null&&!obj.getEffect().equals("")){
			arming_si.append(StringUtils.strret);
			arming_si.append(" [c=ccb204]效果：[/c]");
			arming_si.append(obj.getEffect());
		}
		
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]介绍：[/c]");
	    arming_si.append(obj.getDesc());	
	    // Only equipment adds the requirement lines, and these read the player sprite.
	    if(obj.getType()==9){
	    	Arming ar=(Arming)obj;
	        arming_si.append(StringUtils.strret);
		    arming_si.append(armingRequest(ar));
	    }
		return arming_si.toString();
	}

	/**
	 * Shows the effect text and the build cost: the item's level, the ore kind by typeId, and the
	 * build price. A typeId outside 1 to 6 writes no ore name, so the level is followed directly
	 * by the price.
	 */
	public static String getCurrentObjectSGSI(Arming ar) {
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(armingName(ar));
		arming_si.append(" [l]"+ar.getLevel()+"[/l]");
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]效果：[/c]");
		arming_si.append(ar.getEffect());
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]消耗：[/c]");
		arming_si.append("[c=ffff00]"+ar.getLevel()+"[/c]");
		arming_si.append(" 级");
		switch(ar.getTypeId()){
		      case 1:
		      case 6:
		    	arming_si.append("银矿");
		    	break;
		      case 2:
		      case 3:
		    	arming_si.append("铁矿");
		    	break;
			  case 4:
		      case 5:
		    	arming_si.append("金矿");
			break;
		}
		   arming_si.append(",[i=3]r/y.hf[/i]");
		   arming_si.append("[n=9]"+ar.getBuildPrice()+"[/n]");
		return arming_si.toString();
	}

    //商行
	public static String getCurrentObjectSGSI(ObjectSG obj, boolean forSale,boolean forRecycle) {
		// Shop summary. Unlike the detail view, it shows "not for sale" in red and ends with the
		// weight instead of the description. It also shows medicine restore values when there is
		// no effect string.
		StringBuffer arming_si=new StringBuffer();
		arming_si.append(" [c=ccb204]名称：[/c]");
		if(obj.getType()==9)//如果是装备，使用装备的名字
	        arming_si.append(armingName(((Arming)obj)));
		else
		   arming_si.append(obj.getName());
		
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]等级：[/c]");
		arming_si.append(" [c=ffff00]"+obj.getLevel()+"[/c]");
		arming_si.append(" 级");
		arming_si.append(StringUtils.strret);
		
		if(forSale){
			arming_si.append(" [c=ccb204]出售价格：[/c]");
			if(obj.getPirceType()==0)
				arming_si.append("[i=3]r/z.hf[/i]");
			else if(obj.getPirceType()==1)
				arming_si.append("[i=3]r/y.hf[/i]");
			arming_si.append("[n=9]"+obj.getPrice()+"[/n]");
		}else if(forRecycle){
			arming_si.append(" [c=ccb204]回收价格：[/c]");
			arming_si.append("[i=3]r/y.hf[/i]");
			arming_si.append("[n=9]"+obj.getHs_price()+"[/n]");
		}else{
			arming_si.append(" [c=ff0000]不可出售[/c]");
		}
		
		if(obj.getEffect()!=null&&!obj.getEffect().equals("")){
			arming_si.append(StringUtils.strret);
			arming_si.append(" [c=ccb204]效果：[/c]");
			arming_si.append(obj.getEffect());
		}else if(!forSale){
		    if (obj.getType() == 1)// 如果是药物,显示恢复数值
		   {
			    arming_si.append(StringUtils.strret);
			    arming_si.append(" [c=ccb204]效果：[/c]");
			if (((Medicine) obj).getAdd_hp() == 0)
				// 百分比回复血量
				arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp_rate()+"[/n][i=3]r/11.hf[/i]");
			else
			    // 固定值回复血量
			    arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp()+"[/n]");
	    	}
		   else if (obj.getType() == 2)// 如果是药物,恢复精力
		   {
			  arming_si.append(StringUtils.strret);
			  arming_si.append(" [c=ccb204]效果：[/c]");
		   if (((Medicine) obj).getAdd_mp() == 0)
			   // 百分比回复精力
			   arming_si.append("精[n="+10+"]"+((Medicine)obj).getAdd_mp_rate()+"[/n][i=3]r/11.hf[/i]");
		   else
			   // 固定值回复精力
			   arming_si.append("精[n="+10+"]"+((Medicine)obj).getAdd_mp()+"[/n]");
	      }
		  else if (obj.getType() == 3)// 同时回复血和精
		   {// 百分比
			  arming_si.append(StringUtils.strret);
			  arming_si.append(" [c=ccb204]效果：[/c]");
			  arming_si.append("血[n="+10+"]"+((Medicine)obj).getAdd_hp_rate()+"[/n][i=3]r/11.hf[/i]");
			  arming_si.append(","+"精[n="+10+"]"+((Medicine)obj).getAdd_mp_rate()+"[/n][i=3]r/11.hf[/i]");
			
          }
		
		}
		arming_si.append(StringUtils.strret);
		arming_si.append(" [c=ccb204]重：[/c]");
		arming_si.append(" [c=ffff00]"+obj.getWeight()+"[/c]");
		return arming_si.toString();
	}

    //生成某个小队抗性最高的三项字符串
	private static String getKangStr(CortegeSprite sprite) {
		// Collects each non-zero resistance into two parallel vectors. Each value and its label
		// share the same index, and every move below must keep that pairing.
		Vector kangs=new Vector(4,4);
		Vector name=new Vector(4,4);
		int rate;
		if(sprite.getK_wl()!=0){
			rate=sprite.getK_wl();
			kangs.addElement(new Integer(rate));
			name.addElement("抗物理");
		}
		if(sprite.getK_xj()!=0){
			rate=sprite.getK_xj();
			name.addElement("抗玄击");
			kangs.addElement(new Integer(rate));
		}
		if(sprite.getK_suo()!=0){
			rate=sprite.getK_suo();
			name.addElement("抗封锁");
			kangs.addElement(new Integer(rate));
		}
		
		if(sprite.getK_luan()!=0){
			rate=sprite.getK_luan();
			name.addElement("抗扰乱");
			kangs.addElement(new Integer(rate));
		}
		
		if(sprite.getK_wei()!=0){
			rate=sprite.getK_wei();
			name.addElement("抗围困");
			kangs.addElement(new Integer(rate));
		}
		
		if(sprite.getK_sha()!=0){
			rate=sprite.getK_sha();
			name.addElement("抗风沙");
			kangs.addElement(new Integer(rate));
		}
		
		if(sprite.getK_yao()!=0){
			rate=sprite.getK_yao();
			name.addElement("抗妖火");
			kangs.addElement(new Integer(rate));
		}
		
		if(sprite.getK_du()!=0){
			rate=sprite.getK_du();
			name.addElement("抗毒术");
			kangs.addElement(new Integer(rate));
		}
		
		if(sprite.getK_ll()!=0){
			rate=sprite.getK_ll();
			name.addElement("抗落雷");
			kangs.addElement(new Integer(rate));
		}
		
		//按抗性值从高到低排序
		int size=kangs.size();
		// Selection sort from highest to lowest. The largest remaining value is removed and
		// inserted at i instead of swapped, so the others keep their relative order. With a strict
		// < comparison, the earlier of two equal values wins. For example, 10, 30, 20 becomes 30,
		// 10, 20 and then 30, 20, 10.
		for(int i=0;i<size-1;i++){
			rate=((Integer)kangs.elementAt(i)).intValue();
			int pos=i;
			for(int j=i+1;j<size;j++){
				int r=((Integer)kangs.elementAt(j)).intValue();
				if(rate<r){
					pos=j;
					rate=r;
				}
			}
			if(pos!=i){
				Object r=kangs.elementAt(pos);
				kangs.removeElementAt(pos);
				kangs.insertElementAt(r, i);
				Object n=name.elementAt(pos);
				name.removeElementAt(pos);
				name.insertElementAt(n, i);
			}
		}
		StringBuffer str=new StringBuffer();
		// Writes at most the first three entries as name, value and "%", joined by a full-width
		// comma. With no resistances the result is an empty string.
		for(int i=0;i<Math.min(3,kangs.size());i++){
			if(i>0)
				str.append("，");
			str.append(name.elementAt(i));
			str.append(kangs.elementAt(i));
			str.append("%");
		}
		return str.toString();
	}
	
    /**
     * Shows name, level tag and effects for an item being socketed, with no requirement check, so
     * it does not need the player sprite.
     */
    public static String insertArmingEffect(Arming arming){
    	StringBuffer buff=new StringBuffer();
    	buff.append(" [c=ccb204]装备名称：[/c]");
    	buff.append(armingName(arming));
    	buff.append(StringUtils.strret);
    	buff.append(" [c=ccb204]装备等级：[/c]");
    	buff.append(" [l]"+arming.getLevel()+"[/l]");
    	buff.append(StringUtils.strret);
    	buff.append(" [c=ccb204]装备效果：[/c]");
    	buff.append(armingEffect(arming));
    	return buff.toString();
    }
    
    
    /**
     * Decodes the gem's bit mask by testing each value in Stone.insertPartValue. Each match adds
     * GameLogic.part at the same index followed by a comma, so part must be at least as long as
     * insertPartValue.
     */
    private static String insertPart(Stone gem){
    	StringBuffer buff=new StringBuffer();
    	for(int i=0;i<Stone.insertPartValue.length;i++){
    		// The test needs every bit of the table value to be set, not just one of them. If
    		// nothing matches, the result is an empty string.
    		if((gem.getInsertPart()&Stone.insertPartValue[i])==Stone.insertPartValue[i]){
    			buff.append(GameLogic.part[i]);
    			buff.append(",");
    		}
    	}
    	return buff.toString();
    }

}
