/*
 * Builds combat participants (FightAtt) from player, cortege and enemy sprites, and runs one round
 * of a player-versus-NPC bout. initPlayerVsNpcBoutFight gathers the player, the corteges that pass
 * their checks, an optional mercenary or token-summoned helper, and the enemies into a
 * PlayerVsNpcBout. playerVsNpcBoutFightLogic then walks the bout's sorted queue: it applies
 * poison, then detonations, then each participant's chosen action through attack. Actions are
 * settled with percentage rolls and written to the bout through addAttackLogs as an action code,
 * per-target result arrays and colour-tagged text. Shared state comes from static GameLogic and
 * WorldStage fields and the two token arrays declared here.
 */
package jallano.fight;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jallano.GameLogic;
import jallano.fight.bean.FightQueue;
import jallano.fight.bean.HtmdSkillBean;
import jallano.obj.Medicine;
import jallano.obj.ObjectSG;
import jallano.obj.Skill;
import jallano.sprite.CortegeSprite;
import jallano.sprite.EmenySprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.RoleSprite;
import jallano.stage.WorldStage;

import util.FightMath;
import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * Stateless helper class; every member is static, and the only mutable state it owns is the pair
 * of token lookup arrays.
 */
public class FightLogic {
	/**
	 * Returns null when the cortege is missing, has 5 HP or less, or fails a loyalty (zcd) roll.
	 * Loyalty below 11 never fights; 11 to 40 fights only on a roll under 30; 41 to 70 only on a
	 * roll under 50; 71 and above always fights. Rates are stored as fractions: each raw
	 * percentage is divided by 100, and most also get a bonus from mqd.
	 */
	public static FightAtt loadCortegeFightAtt(int roleid,String rolename,CortegeSprite cs,int roleType){
		FightAtt f=null;
		boolean canfight=true;
		if(cs!=null && cs.getHp()>5){
			// The roll is drawn even when loyalty is high enough that it is never read.
			int i=Tools.getRandomInt(100)+1;
			if(cs.getZcd()<11){
				canfight=false;
			}else if(cs.getZcd()<41){
				if(i>=30){
					canfight=false;
				}
			}else if(cs.getZcd()<71){
				if(i>=50){
					canfight=false;
				}
			}
			if(canfight){
				f=new FightAtt(cs,2);
				f.setMasterId(roleid);
				f.setMasterName(rolename);
				f.setMasterRoleType(roleType);
				f.setMqd(cs.getMqd());
				// Example: r_mz 20 and mqd 100000 give 0.20 + (100000/200000)*0.15 = 0.275. Other
				// rates use 0.1 or 0.05 as the mqd weight, and fzl gets no mqd bonus.
				f.setMzl(cs.getR_mz()/100f+(cs.getMqd()/200000f)*0.15f);
				f.setWlbjl(cs.getR_bj()/100f+(cs.getMqd()/200000f)*0.1f);
				f.setLjl(cs.getR_lj()/100f+(cs.getMqd()/200000f)*0.1f);
				f.setFjl(cs.getR_fj()/100f+(cs.getMqd()/200000f)*0.1f);
				f.setZml(cs.getR_zm()/100f+(cs.getMqd()/200000f)*0.05f);
				f.setFsbjl(cs.getR_mf()/100f+(cs.getMqd()/200000f)*0.15f);
				f.setDsl(cs.getR_hb()/100f+(cs.getMqd()/200000f)*0.1f);
				f.setFzl(cs.getR_fz()/100f);
				// Site bonuses apply when the decimal text of the map's inc_roletype contains the
				// base role type as a substring. For example, inc_roletype 13 matches role types 1
				// and 3.
				if(String.valueOf(WorldStage.map.getInc_roletype()).indexOf(String.valueOf(f.getBaseRoletype()))>=0){
					f.setMzl_site(WorldStage.map.getInc_mzl());
					f.setWlbjl_site(WorldStage.map.getInc_wlbjl());
					f.setLjl_site(WorldStage.map.getInc_ljl());
					f.setFjl_site(WorldStage.map.getInc_fjl());
					f.setZml_site(WorldStage.map.getInc_zml());
					f.setFsbjl_site(WorldStage.map.getInc_fsbjl());
					f.setFzl_site(WorldStage.map.getInc_fzl());
					f.setDsl_site(WorldStage.map.getInc_dsl());
				}
				// Resistances (kwldj, kxhp, krl and the rest) are stored as fractions, so 25
				// becomes 0.25. Later code reads 1 or more as full resistance (see the kll
				// handling in the detonation pass).
				f.setKwldj(cs.getK_wl()/100f);
				f.setKxhp(cs.getK_xj()/100f);
				f.setKrl(cs.getK_luan()/100f);
				f.setKwk(cs.getK_wei()/100f);
				f.setKfjn(cs.getK_suo()/100f);
				f.setKfs(cs.getK_sha()/100f);
				f.setKyh(cs.getK_yao()/100f);
				f.setKd(cs.getK_du()/100f);
				f.setKll(cs.getK_ll()/100f);
				// lj_count_arming adds extra hits to every combo this cortege lands in
				// commonAttack.
				f.setLj_count_arming(cs.getLj_count());
			}
		}else{
			f=null;
		}
		return f;
	}

	/**
	 * Enemy version of the loader. It takes the raw rates with no mqd or map-site bonus, sets no
	 * combo rate (ljl) and records the npc sort, which catchNpcSuccess reads. Returns null only
	 * for a null sprite.
	 */
	private static FightAtt loadNpcFightAtt(EmenySprite em){
		FightAtt f=null;
		if(em==null){
			f=null;
		}else{
			f=new FightAtt(em,0);
			f.setNpcsort(em.getSort());
			f.setMzl(em.getR_mz()/100f);
			f.setWlbjl(em.getR_bj()/100f);
			f.setFjl(em.getR_fj()/100f);
			f.setZml(em.getR_zm()/100f);
			f.setFsbjl(em.getR_mf()/100f);
			f.setDsl(em.getR_hb()/100f);
			f.setFzl(em.getR_fz()/100f);
			f.setKwldj(em.getK_wl()/100f);
			f.setKxhp(em.getK_xj()/100f);
			f.setKrl(em.getK_luan()/100f);
			f.setKwk(em.getK_wei()/100f);
			f.setKfjn(em.getK_suo()/100f);
			f.setKfs(em.getK_sha()/100f);
			f.setKyh(em.getK_yao()/100f);
			f.setKd(em.getK_du()/100f);
			f.setKll(em.getK_ll()/100f);
		}
		return f;
	}

	/**
	 * Player version of the loader. It copies the PK flag and spouse id, then applies the same
	 * map-site bonus rule as the cortege loader, with no mqd term. Returns null only for a null
	 * sprite.
	 */
	public static FightAtt loadPlayerFightAtt(RoleSprite rs){
		FightAtt f=null;
		if(rs==null){
			f=null;
		}else{
			f=new FightAtt(rs,1);
			f.setPk_flag(rs.getPk_flag());
			f.setSpouse(rs.getSpouseId());
			f.setMzl(rs.getR_mz()/100f);
			f.setWlbjl(rs.getR_bj()/100f);
			f.setLjl(rs.getR_lj()/100f);
			f.setFjl(rs.getR_fj()/100f);
			f.setZml(rs.getR_zm()/100f);
			f.setFsbjl(rs.getR_mf()/100f);
			f.setFzl(rs.getR_fz()/100f);
			f.setDsl(rs.getR_hb()/100f);
			f.setLj_count_arming(rs.getLj_count());
			if(String.valueOf(WorldStage.map.getInc_roletype()).indexOf(String.valueOf(f.getBaseRoletype()))>=0){
				f.setMzl_site(WorldStage.map.getInc_mzl());
				f.setWlbjl_site(WorldStage.map.getInc_wlbjl());
				f.setLjl_site(WorldStage.map.getInc_ljl());
				f.setFjl_site(WorldStage.map.getInc_fjl());
				f.setZml_site(WorldStage.map.getInc_zml());
				f.setFsbjl_site(WorldStage.map.getInc_fsbjl());
				f.setFzl_site(WorldStage.map.getInc_fzl());
				f.setDsl_site(WorldStage.map.getInc_dsl());
			}
			f.setKwldj(rs.getK_wl()/100f);
			f.setKxhp(rs.getK_xj()/100f);
			f.setKrl(rs.getK_luan()/100f);
			f.setKwk(rs.getK_wei()/100f);
			f.setKfjn(rs.getK_suo()/100f);
			f.setKfs(rs.getK_sha()/100f);
			f.setKyh(rs.getK_yao()/100f);
			f.setKd(rs.getK_du()/100f);
			f.setKll(rs.getK_ll()/100f);
		}
		return f;
	}

	/**
	 * 命中判定
	 * @param att
	 * @param def
	 * @return
	 */
	public static boolean isMz(FightAtt att,FightAtt def){
		// A rate of 0.85 gives i1 = 85, and the hit lands when the roll is below 85. Any i1 above
		// 100 always hits. The same pattern is used by every judgement method below.
		int i=Tools.getRandomInt(100)+1;
		// FightMath.getMzl combines the attacker's hit rate with the defender's dodge rate (dsl)
		// before scaling to a percentage.
		int i1=Tools.floatToint(FightMath.getMzl(att.getMzl(), def.getDsl())*100);
		return (i1>100) || (i<i1);
	}

	/**
	 * 暴击判定
	 * @param att
	 * @return
	 */
	private static boolean isCritical(FightAtt att){
		// Uses only the attacker's physical critical rate; the defender's stats play no part.
		int i=Tools.getRandomInt(100)+1;
		int i1=Tools.floatToint(att.getWlbjl()*100);
		return (i1>100) || (i<i1);
	}

	/**
	 * 致命打击判定
	 * @param att
	 * @return
	 */
	private static boolean isFatalStrike(FightAtt att){
		// Chance of a fatal strike. commonAttack only rolls it after the critical roll has failed.
		int i=Tools.getRandomInt(100)+1;
		int i1=Tools.floatToint(att.getZml()*100);
		return (i1>100) || (i<i1);
	}

	/**
	 * 反震判定
	 * @param att
	 * @return
	 */
	public static boolean isFz(FightAtt att){
		// Public because skill code may reuse it. Here it is rolled on the defender after a hit.
		int i=Tools.getRandomInt(100)+1;
		int i1=Tools.floatToint(att.getFzl()*100);
		return (i1>100) || (i<i1);
	}

	/**
	 * 反击判定
	 * @param att
	 * @return
	 */
	private static boolean isCounterAttack(FightAtt att){
		// Rolled on the defender after a hit. It can succeed in the same turn as a counter-shock.
		int i=Tools.getRandomInt(100)+1;
		int i1=Tools.floatToint(att.getFjl()*100);
		return (i1>100) || (i<i1);
	}

	/**
	 * 连击判定
	 * @param att
	 * @return
	 */
	private static boolean isCombo(FightAtt att){
		// Combo chance. The number of hits is decided separately in commonAttack.
		int i=Tools.getRandomInt(100)+1;
		int i1=Tools.floatToint(att.getLjl()*100);
		return (i1>100) || (i<i1);
	}

	/**
	 * The colour helpers wrap text in [c=...][/c] markup for the battle log. A_C is used for the
	 * actor's name, F_C for the target's name, D_C for the action word, H_C for amounts and J_C
	 * for skill or item names.
	 */
	public static String getA_C(String s){
		return "[c=ffffff]"+s+"[/c]";
	}

	public static String getD_C(String s){
		return "[c=ffff00]"+s+"[/c]";
	}

	public static String getF_C(String s){
		return "[c=ffffff]"+s+"[/c]";
	}

	public static String getH_C(int i){
		return "[c=ffa000]"+i+"[/c]";
	}

	public static String getJ_C(String s){
		return "[c=489800]"+s+"[/c]";
	}

	/**
	 * Same tagging as getH_C, with a different colour, for an integer value.
	 */
	public static String getM_C(int i){
		return "[c=00ffFF]"+i+"[/c]";
	}

	/**
	 * Parallel arrays: lingPai_NpcId[i] is an NPC id, and lingPaiId[i] is the token item whose
	 * possession lets that NPC join the player's side in initPlayerVsNpcBoutFight.
	 */
	public static int[] lingPaiId=null;
	public static int[] lingPai_NpcId=null;

	/**
	 * 根据执行动作的类型进行不同的处理
	 * @param att
	 * @param def
	 */
	private static void attack(FightAtt att,FightAtt def){
		// Action codes: 1 normal attack, 2 skill, 3 item, 4 flee, 6 capture, 7 summon a cortege, 8
		// swap a cortege. Code 5 and any other value do nothing.
		switch(att.getAttType()){
		case 1:
			// Damaging actions are skipped against a dead target, so a queued attack on an ally or
			// enemy killed earlier in the round is dropped.
			if(att!=null && def!=null && def.isAlive()){
				commonAttack(att, def);
			}
			break;
		case 2:
			if(att!=null && def!=null && def.isAlive()){
				skillAttack(att, def);
			}
			break;
		case 3:
			// No alive check here, because useGoods decides for itself whether a dead target (the
			// player) may be treated.
			if(att!=null && def!=null){
				useGoods(att,def);
			}
			break;
		case 4:
			// A locked participant cannot flee. Summon and swap carry no lock check here;
			// changeCortege checks locks itself.
			if(att!=null && !att.isLock()){
				playerFlee(att);
			}
			break;
		case 5:
			if(att!=null && !att.isLock() && !att.isSmcgLock()){
			}
			break;
		case 6:
			if(att!=null && def!=null){
				catchNpc(att,def);
			}
			break;
		case 7:
			if(att!=null){
				callCortege(att);
			}
			break;
		case 8:
			if(att!=null){
				changeCortege(att,def);
			}
			break;
		}
	}

	/**
	 * Returns null if there is no role, no enemies, the role is already fighting, or the player is
	 * not alive. Otherwise it fills the bout in this order: player, own corteges, optional helper,
	 * enemies. addSortQueue is called only after every participant has been added.
	 */
	public static PlayerVsNpcBout initPlayerVsNpcBoutFight(RoleSprite rs,Vector npclist,int fightType){
		PlayerVsNpcBout bout=null;
		if(rs==null){
			bout=null;
		}else if(npclist==null || npclist.size()==0){
			bout=null;
		}else if(rs.isFighting()){
			bout=null;
		}else{
			FightAtt p=loadPlayerFightAtt(rs);
			if(p==null || !p.isAlive()){
				bout=null;
			}else{
				p.setObjectSide(FightAtt.WE);
				bout=new PlayerVsNpcBout(p,fightType);
				p.setFightBout(bout);
				// Corteges with 5 HP or less go into warnStr. Those that fail the loyalty roll in
				// loadCortegeFightAtt go into warnStr_0. Each entry ends in a comma that is
				// trimmed off later.
				CortegeSprite[] cs=rs.getCortegeSprite();
				StringBuffer warnStr=new StringBuffer();
				StringBuffer warnStr_0=new StringBuffer();
				for(int i=0;i<cs.length;i++){
					if(cs[i]!=null){
						if(cs[i].getHp()>5){
							FightAtt att=loadCortegeFightAtt(rs.getId(),rs.getName(),cs[i],rs.getRoletype());
							if(att!=null){
								att.setFightBout(bout);
								bout.addCortege(att);
							}else{
								warnStr_0.append("[i=3]"+cs[i].getSmallHeader()+"[/i]");
								warnStr_0.append("[c=ffff00]");
								warnStr_0.append(cs[i].getName());
								warnStr_0.append("[/c],");
							}
						}else{
							warnStr.append("[i=3]"+cs[i].getSmallHeader()+"[/i]");
							warnStr.append("[c=ffff00]");
							warnStr.append(cs[i].getName());
							warnStr.append("[/c],");
						}
					}
				}
				StringBuffer stringBuffer=new StringBuffer();
				// A helper joins only while fewer than 3 of this role's corteges are fighting. The
				// mercenary takes priority over the NPC token helper.
				if(bout.getMyFightCortegeCount(rs.getId())<3){
					if(GameLogic.mercenary!=null){
						if(GameLogic.mercenary!=null){
							if(GameLogic.mercenary.getResArray()==null){
								Resources.checkCortegeSpriteLikeRoleSpriteRes(GameLogic.mercenary, true, 2);
							}else{
								Resources.checkRoleConfig(GameLogic.mercenary.getResArray(), GameLogic.mercenary.spriteHasAction(), true, 2);
							}
						}
						// Loyalty 100 passes the roll in loadCortegeFightAtt unconditionally. Full
						// HP and MP are set before loading so the HP > 5 test also passes.
						GameLogic.mercenary.setZcd(100);
						GameLogic.mercenary.setMp(GameLogic.mercenary.getMp_max());
						GameLogic.mercenary.setHp(GameLogic.mercenary.getHp_max());
						FightAtt att=loadCortegeFightAtt(rs.getId(),rs.getName(),GameLogic.mercenary,rs.getRoletype());
						if(att!=null){
							att.setNpcSkillList(GameLogic.mercenary.getSkill());
							// Helpers run on auto-attack with their own sprite's skill list, since
							// the player issues no orders to them.
							att.setAutoAttack(true);
							att.setFightBout(bout);
							bout.addCortege(att);
							stringBuffer.append("佣兵[c=00ff00]"+att.getName()+"[/c]");
							stringBuffer.append("出战助你一臂之力");
						}
					}else if(lingPaiId!=null && GameLogic.npcFightTemp!=null){
						int lingPai=0;
						// Finds the token tied to the NPC currently being fought. lingPai stays 0,
						// meaning none, when no entry matches.
						for(int i=0;i<lingPai_NpcId.length;i++){
							if(lingPai_NpcId[i]==GameLogic.npcFightTemp.getId()){
								lingPai=lingPaiId[i];
								break;
							}
						}
						if(lingPai!=0){
							ObjectSG os=(ObjectSG)GameLogic.myObjectSG.get(String.valueOf(lingPai));
							if(os!=null && os.getHasNum()>0){
								if(GameLogic.npcFightTemp!=null){
									if(GameLogic.npcFightTemp.getResArray()==null){
										Resources.checkCortegeSpriteLikeRoleSpriteRes(GameLogic.npcFightTemp, true, 2);
									}else{
										Resources.checkRoleConfig(GameLogic.npcFightTemp.getResArray(), GameLogic.npcFightTemp.spriteHasAction(), true, 1);
									}
								}
								// The token is counted as used through the bout's goods use count,
								// the same counter useGoods uses to decide how many of an item
								// remain this bout.
								bout.increateGoodsUseCount(lingPai);
								GameLogic.npcFightTemp.setZcd(100);
								FightAtt att=loadCortegeFightAtt(rs.getId(),rs.getName(),GameLogic.npcFightTemp,rs.getRoletype());
								if(att!=null){
									att.setNpcSkillList(GameLogic.npcFightTemp.getSkill());
									att.setAutoAttack(true);
									att.setFightBout(bout);
									bout.addCortege(att);
									stringBuffer.append("[c=00ff00]"+att.getName()+"[/c]");
									stringBuffer.append("出战助你一臂之力");
								}
							}
						}
					}

				}else{
					if(GameLogic.mercenary!=null){
						stringBuffer.append("您已设置3个副将出战，所以[c=00ff00]"+GameLogic.mercenary.getName()+"[/c]佣兵将无法出战相助");
					}
				}
					StringBuffer w=new StringBuffer();
					// Builds the warning shown at bout start: helper text first, then the
					// low-loyalty list, then the low-HP list, separated by StringUtils.strret.
					if(stringBuffer.length()>0){
						w.append(stringBuffer);
					}
					if(warnStr_0.length()>0){
						if(w.length()>0){
							w.append(StringUtils.strret);
						}
						// substring drops the trailing comma left by the last name appended in the
						// cortege loop.
						w.append(warnStr_0.toString().substring(0,warnStr_0.length()-1));
						w.append(StringUtils.strret);
						w.append(" [c=d6d6d6]无法出战[/c]<忠诚度太低>");
					}
					if(warnStr.length()>0){
						if(w.length()>0){
							w.append(StringUtils.strret);
						}
						w.append(warnStr.toString().substring(0,warnStr.length()-1));
						w.append(StringUtils.strret);
						w.append(" [c=d6d6d6]无法出战[/c]<气血值太低>");
					}
					bout.waringinfo=w.toString();
				for(int i=0;i<npclist.size();i++){
					EmenySprite em=(EmenySprite)npclist.elementAt(i);
					if(em!=null){
						// An enemy with level 0 is scaled to the player's level, with a minimum of
						// 30.
						if(em.getLvl()==0){
							initNpcLvl(em,p.getLvl());
						}
						FightAtt npc=loadNpcFightAtt(em);
						npc.setNpcSkillList(em.getSkill());
						if(npc!=null){
							npc.setCanCatch(em.isCanCatch());
							npc.setFightBout(bout);
							npc.setObjectSide(FightAtt.ENEMY);
							bout.addNpc(npc);
						}
					}
				}
				bout.addSortQueue();
			}
		}
		return bout;
	}

	/**
	 * 根据执行动作的类型进行不同的处理
	 * @param bout
	 */
	public  static void playerVsNpcBoutFightLogic(PlayerVsNpcBout bout){
		// The round runs three passes over the same order, each iterating sortIndex from its last
		// slot to its first: poison ticks, detonations, then actions. Queue entry types are 1 for
		// the player, 0 for an NPC (its index in npcs) and 2 for a cortege (its key in the
		// corteges table).
		Vector list=bout.getFightqueue();
		int[] sortIndex=bout.getFightqueueindex();
		Hashtable cortege=bout.getCorteges();
		Vector npc=bout.getNpcs();
		FightAtt curattobj=null;//本次战斗攻击方
		/******毒持续伤害 start***********/
		for(int i=sortIndex.length-1;i>=0;i--){
			FightQueue f=(FightQueue)list.elementAt(sortIndex[i]);
			if(f!=null){
				if(f.getType()==1){
					curattobj=bout.getPlayer();
				}else if(f.getType()==0){
					curattobj=(FightAtt)npc.elementAt(f.getKey());
				}else if(f.getType()==2){
					curattobj=(FightAtt)cortege.get(Tools.toInteger(f.getKey()));
				}
				// Poison from the previous round is taken before anyone acts this round. It is
				// logged with action code 9 and a negative HP delta.
				if(curattobj!=null && curattobj.isAlive() && curattobj.getWgjdHurtHp()>0){
					// Sets the participant's auto-unlock flag before the poison tick is applied.
					curattobj.setAutoUnLock(true);
					curattobj.descreateHp(curattobj.getWgjdHurtHp());
					Vector result=new Vector(1);
					result.addElement(new int[]{curattobj.getObjectIndex(),-curattobj.getWgjdHurtHp(),0,0});
					String info="上回合毒效果持续伤害"+getF_C(curattobj.getName())+getH_C(curattobj.getWgjdHurtHp())+"血";
					curattobj.getFightBout().addAttackLogs(9, 0, null, result, info);
				}
			}
		}
		/******毒持续伤害 end***********/

		/******毁天灭地法术引爆  start*********/
		FightAtt curdefobj=null;
		for(int i=sortIndex.length-1;i>=0;i--){
			FightQueue f=(FightQueue)list.elementAt(sortIndex[i]);
			if(f!=null){
				if(f.getType()==1){
					curattobj=bout.getPlayer();
				}else if(f.getType()==0){
					curattobj=(FightAtt)npc.elementAt(f.getKey());
				}else if(f.getType()==2){
					curattobj=(FightAtt)cortege.get(Tools.toInteger(f.getKey()));
				}
				if(curattobj!=null && curattobj.isAlive()){
					// A pending detonation hits every living opponent once. The player and
					// corteges hit NPCs; NPCs hit the player and corteges.
					HtmdSkillBean hsb=curattobj.getHtmdSkillStart();
					if(hsb!=null){
						Vector result=new Vector(1);
						int hurtValue=0;
						float subin=0f;
						for(int j=sortIndex.length-1;j>=0;j--){
							FightQueue f1=(FightQueue)list.elementAt(sortIndex[j]);
							if(f1!=null){
								if(	(curattobj.getObjectType()==1 && f1.getType()==0) ||
										(curattobj.getObjectType()==0 && (f1.getType()==1 || f1.getType()==2)) ||
										(curattobj.getObjectType()==2 && (f1.getType()==0))
								){
									if(f1.getType()==1){
										curdefobj=bout.getPlayer();
									}else if(f1.getType()==0){
										curdefobj=(FightAtt)npc.elementAt(f1.getKey());
									}else if(f1.getType()==2){
										curdefobj=(FightAtt)cortege.get(Tools.toInteger(f1.getKey()));
									}
									if(curdefobj!=null && curdefobj.isAlive()){
										// The main target takes the main damage and every other
										// opponent takes the secondary damage. Each is reduced by
										// the target's kll: kll 1 or more leaves 1 damage, and kll
										// 0.25 turns 400 into 300.
										if(curdefobj.getObjectIndex()==hsb.getMain_subject_index()){
											hurtValue=hsb.getMain_subject_hurt_value();
											subin=curdefobj.getKll();
											if(subin>=1){
												hurtValue=1;
											}else if(subin>0){
												hurtValue=Tools.floatToint((float)hurtValue*(1f-subin));
											}
											curdefobj.descreateHp(hurtValue);
										}else{
											hurtValue=hsb.getOther_subject_hurt_value();
											subin=curdefobj.getKll();
											if(subin>=1){
												hurtValue=1;
											}else if(subin>0){
												hurtValue=Tools.floatToint((float)hurtValue*(1f-subin));
											}
											curdefobj.descreateHp(hurtValue);
										}
										result.addElement(new int[]{curdefobj.getObjectIndex(),-hurtValue,0,0});
									}
								}
							}
						}
						String info=getA_C(curattobj.getName())+"毁天灭地法术引爆";
						// Logged as action code 10. The result holds one entry per opponent hit.
						curattobj.getFightBout().addAttackLogs(10,0,null, result, info);
					}
				}
			}
		}
		/******毁天灭地法术引爆  end*********/
		
		for(int i=sortIndex.length-1;i>=0;i--){
			FightQueue f=(FightQueue)list.elementAt(sortIndex[i]);
			if(f!=null){
				if(f.getType()==1){
					FightAtt player=bout.getPlayer();
					if(player!=null && player.isAlive()){
						// If the chosen enemy is dead, the player retargets the first NPC in list
						// order that is alive and still fighting. If none is found, the player
						// does nothing.
						if(player.getAttObjectType()==0){
							FightAtt np=(FightAtt)npc.elementAt(player.getAttObject());
							if(!np.isAlive()){
								for(int l=0;l<npc.size();l++){
									FightAtt np1=(FightAtt)npc.elementAt(l);
									if(np1.isAlive() && np1.isFight()){
										attack(player, np1);
										break;
									}
								}
							}else{
								attack(player, np);
							}
						}else if(player.getAttObjectType()==1){
							attack(player, bout.getPlayer());
						}else if(player.getAttObjectType()==2){
							FightAtt c=(FightAtt)cortege.get(Tools.toInteger(player.getAttObject()));
							attack(player, c);
						}
					}
				}else if(f.getType()==0){
					FightAtt n=(FightAtt)npc.elementAt(f.getKey());
					if(n!=null && n.isAlive() && n.isFight()){
						// A confused NPC has its target and action overwritten before targeting is
						// read, so it may attack its own side.
						playerVsNpcRaoLuan(bout,n);
						if(n.getAttObjectType()==1){
							FightAtt player=bout.getPlayer();
							if(player.isAlive() && !player.isFlee()){
								attack(n, player);
							}
						}else if(n.getAttObjectType()==2){
							FightAtt c=(FightAtt)cortege.get(Tools.toInteger(n.getAttObject()));
							// A missing, dead or fled cortege target falls back to the first
							// living, non-fled cortege in the table's enumeration order.
							if(c==null || !c.isAlive() || c.isFlee()){
								Enumeration en=cortege.elements();
								while(en.hasMoreElements()){
									FightAtt c_1=(FightAtt)en.nextElement();
									if(c_1.isAlive() && !c_1.isFlee()){
										attack(n, c_1);
										break;
									}
								}
							}else{
								attack(n, c);
							}
						}else if(n.getAttObjectType()==0){
							FightAtt np=(FightAtt)npc.elementAt(n.getAttObject());
							if(np.isAlive()){
								attack(n, np);
							}else{
								for(int l=0;l<npc.size();l++){
									FightAtt np1=(FightAtt)npc.elementAt(l);
									if(np1.isAlive() && np1.isFight()){
										attack(n, np1);
										break;
									}
								}
							}
						}
					}
				}else if(f.getType()==2){
					FightAtt c=(FightAtt)cortege.get(Tools.toInteger(f.getKey()));
					if(c!=null && c.isAlive()){
						if(c.getAttObjectType()==0){
							FightAtt np=(FightAtt)npc.elementAt(c.getAttObject());
							if(!np.isAlive()){
								for(int l=0;l<npc.size();l++){
									FightAtt np1=(FightAtt)npc.elementAt(l);
									if(np1.isAlive() && np1.isFight()){
										attack(c, np1);
										break;
									}
								}
							}else{
								attack(c, np);
							}
						}else if(c.getAttObjectType()==1){
							FightAtt player=bout.getPlayer();
							attack(c, player);
						}else if(c.getAttObjectType()==2){
							FightAtt c_1=(FightAtt)cortege.get(Tools.toInteger(c.getAttObject()));
							attack(c, c_1);
						}
					}
				}
				// Marks the queue entry handled once this pass has processed it, whether or not an
				// action actually fired.
				f.setDone(true);
			}
		}
	}

	/**
	 * Only confused (isLuan) participants are affected. About half the time the target is a random
	 * cortege, or the player if no cortege is available; otherwise it is a random living NPC. The
	 * pick is then corrected so the attacker does not hit itself.
	 */
	private static void playerVsNpcRaoLuan(PlayerVsNpcBout bout,FightAtt att){

		if(att!=null && att.isLuan()){
			int randnumber=Tools.getRandomInt(100);
			int raoluanType=1;
			int raoluanObj=0;
			int index;
			// raoluanObj records which side was drawn: 2 cortege, 1 player, 0 NPC.
			if(randnumber<=50){
				index=bout.getRandCortegeAttObject();
				if(index==-1){
					index=bout.getPlayer().getObjectID();
					raoluanObj=1;
				}else{
					raoluanObj=2;
				}
			}else{
				index=bout.getRandAliveNpcIndex();
				raoluanObj=0;
			}
			// 混乱时不能攻击自己，重新选择目标
			if(raoluanObj==0 && att.getObjectType()==0
					&& bout.getNpcByIndex(index).getObjectIndex()==att.getObjectIndex()){
				index=bout.getRandCortegeAttObject();
				if(index==-1){
					index=bout.getPlayer().getObjectID();
				}else{
					raoluanType=2;
				}
			}else if(raoluanObj==2 && att.getObjectType()==2 && att.getObjectID()==index){
				index=bout.getRandAliveNpcIndex();
				if(index==-1){
					index=bout.getPlayer().getObjectID();
				}else{
					raoluanType=0;
				}
			}else{
				// When no self-hit was found, the drawn side becomes the target type unchanged.
				raoluanType=raoluanObj;
			}
			raoLuan(att,raoluanType,index);
		}
	}

	/**
	 * 乱攻击
	 */
	private static void raoLuan(FightAtt att,int typeid,int actionID){
		// Forces a normal attack (type 1) on the chosen target, replacing any skill or item order
		// for this turn.
		att.setAttObjectType(typeid);
		att.setAttObject(actionID);
		att.setAttType(1);
	}

	/**
	 * Every stat point pool is lvl*8/4, so level 45 gives 90 each. The max values from FightMath
	 * become current HP/MP, and the same values are copied into hp_max and mp_max so the NPC
	 * starts full.
	 */
	private static void initNpcLvl(EmenySprite em,int lvl){
		if(lvl<30){
			lvl=30;
		}
		em.setLvl(lvl);
		em.setAp_p(lvl*8/4);
		em.setMp_p(lvl*8/4);
		em.setSp_p(lvl*8/4);
		em.setHp_p(lvl*8/4);

		em.setAp(FightMath.calcNpcMaxAp(em.getLvl(),em.getAp_p(),em.getCzl(),em.getAp_ini()));
		em.setSp(FightMath.calcNpcMaxSp(em.getCzl(),em.getSp_p(),em.getSp_ini()));
		em.setHp(FightMath.calcNpcMaxHp(em.getLvl(),em.getHp_p(),em.getCzl(),em.getHp_ini()));
		em.setMp(FightMath.calcNpcMaxMp(em.getLvl(),em.getMp_p(),em.getCzl(),em.getMp_ini()));
		em.setHp_max(em.getHp());
		em.setMp_max(em.getMp());
	}

	/**
	 * 普通攻击
	 * @param att
	 * @param def
	 */
	private static void commonAttack(FightAtt att,FightAtt def){
		// Locked or smcg-locked attackers lose their turn and nothing is logged.
		if(att.isLock() || att.isSmcgLock()){
			return;
		}
		if(isMz(att,def)){
			int[] hurtarr=null;
			// Base damage from attack power, skill multiplier, the defender's defence and physical
			// resistance kwldj. A critical hit recomputes it with the critical flag set.
			int realhurt=FightMath.getHurtValue(FightMath.getAttValue(att.getAp(), att.getSkillApMul(),false),FightMath.getRecValue(def.getDf()),def.getKwldj());
			int combohurt=0;
			String actionInfo=null;
			int actiontype=1;
			// Only one special outcome applies per hit: critical first, then fatal strike, then
			// combo.
			if(isCritical(att)){
				realhurt=FightMath.getHurtValue(FightMath.getAttValue(att.getAp(), att.getSkillApMul(),true),FightMath.getRecValue(def.getDf()),def.getKwldj());
				actiontype=11;
				actionInfo=getA_C(att.getName())+getD_C("暴击")+getF_C(def.getName())+getH_C(realhurt)+"血";
			}else if(isFatalStrike(att)){
				// 致命打击额外造成对方当前气血的20%
				realhurt=Tools.floatToint(def.getHp()*0.2f)+realhurt;
				actiontype=12;
				actionInfo=getA_C(att.getName())+getD_C("致命打击")+getF_C(def.getName())+getH_C(realhurt)+"血";
			}else if(isCombo(att)){
				int comboCount=0;
				// Extra hits number 1 to 3 plus the attacker's lj_count_arming, and each is half
				// the previous one. For example, 200 base damage with 2 extra hits gives 100 and
				// 50, for 350 in total; the message counts 3 hits.
				comboCount=Tools.getRandomInt(3)+1+att.getLj_count_arming();
				int tmp=realhurt;
				hurtarr=new int[comboCount];
				for(int i=0;i<comboCount;i++){
					tmp=Tools.floatToint(tmp*0.5f);
					hurtarr[i]=-tmp;
					combohurt+=tmp;
				}
				actiontype=21;
				actionInfo=getA_C(att.getName())+getD_C("连续攻击")+getF_C(def.getName())+(comboCount+1)+"下,"+"共伤"+getH_C(realhurt+combohurt)+"血";
			}else{
				actiontype=1;
				actionInfo=getA_C(att.getName())+getD_C("攻击")+getF_C(def.getName())+getH_C(realhurt)+"血";
			}

			// The defender's HP drops only when the base damage is positive. The last result field
			// is 1 when no damage was dealt.
			if(realhurt>0){
				def.descreateHp(realhurt+combohurt);
			}
			Vector result=new Vector(1);
			result.addElement(new int[]{def.getObjectIndex(),-realhurt,0,realhurt>0?0:1});
			att.getFightBout().addAttackLogs(actiontype,0,new int[]{att.getObjectIndex(),0,0,0,0}, result,hurtarr, actionInfo);
			//反震判断
			if(def.isAlive() && !def.isSmcgLock() && !def.isLock() && isFz(def)){
				int comshockhurt=realhurt;
				att.descreateHp(comshockhurt);
				actionInfo=getA_C(def.getName())+getD_C("反震")+getF_C(att.getName())+getH_C(comshockhurt)+"血";
				result=new Vector(1);
				result.addElement(new int[]{att.getObjectIndex(),-comshockhurt,0,comshockhurt>0?0:1});
				att.getFightBout().addAttackLogs(13, 0, new int[]{def.getObjectIndex(),0,0,0,0}, result, actionInfo);
			}
			//反击判断
			if(def.isAlive() && !def.isSmcgLock() && !def.isLock() && isCounterAttack(def)){
				int realhurt1=0;
				realhurt1=FightMath.getHurtValue(FightMath.getAttValue(def.getAp(), def.getSkillApMul(),false),FightMath.getRecValue(att.getDf()),att.getKwldj());
				att.descreateHp(realhurt1);
				actionInfo=getA_C(def.getName())+getD_C("反击")+getF_C(att.getName())+getH_C(realhurt1)+"血";
				result=new Vector(1);
				result.addElement(new int[]{att.getObjectIndex(),-realhurt1,0,realhurt1>0?0:1});
				att.getFightBout().addAttackLogs(14, 0, new int[]{def.getObjectIndex(),0,0,0,0}, result, actionInfo);
			}
		}else{
			// A miss logs code 1 with a zero delta and the no-damage flag set.
			Vector result=new Vector(1);
			result.addElement(new int[]{def.getObjectIndex(),0,0,1});
			String actionInfo=getA_C(att.getName())+getD_C("攻击")+getF_C(def.getName())+"未中";
			att.getFightBout().addAttackLogs(1,0,new int[]{att.getObjectIndex(),0,0,0,0}, result,  actionInfo);
		}
	}

	/**
	 * 技能攻击
	 * @param att
	 * @param def
	 */
	private static void skillAttack(FightAtt att,FightAtt def){
		// The skill is looked up by att.getAttId() in the sprite's own skill list, so an id the
		// sprite does not own does nothing.
		if(att.isLock() || att.isSmcgLock()){
			return;
		}
		HumanSprite sprite=att.getSprite();
		if(sprite!=null){
			Skill[] s=sprite.getSkill();
			if(s!=null && s.length!=0){
				Skill actSkill=null;
				for(int i=0;i<s.length;i++){
					if(s[i]!=null && s[i].getId()==att.getAttId()){
						actSkill=s[i];
						break;
					}
				}
				if(actSkill!=null){
					boolean canuse=false;
					// Players and corteges must pass the SkillEffect MP/level/proficiency check;
					// NPCs (type 0) always may cast. Ids not listed in the switch have no effect.
					if(att.getObjectType()==1){
						canuse=SkillEffect.allowPlayerUseSkill(att.getBaseRoletype(),att.getMp(),actSkill.getEffectType(),actSkill.getLevel(),actSkill.getSld());
					}else if(att.getObjectType()==2){
						canuse=SkillEffect.allowCortegeUseSkill(att.getBaseRoletype(),att.getMp(),actSkill.getEffectType(),actSkill.getLevel(),actSkill.getSld());
					}else if(att.getObjectType()==0){
						canuse=true;
					}
					if(canuse){
						switch(actSkill.getId()){
						case 1:
							SkillEffect.ws_Skill_1_ID1_Effect(actSkill,att,def);
							break;
						case 3:
							SkillEffect.yr_Skill_1_ID3_Effect(actSkill,att,def);
							break;
						case 5:
							SkillEffect.wr_Skill_1_ID5_Effect(actSkill,att,def);
							break;
						case 8:
							SkillEffect.yr_Skill_3_ID8_Effect(actSkill,att,def);
							break;
						case 9:
							SkillEffect.ws_Skill_4_ID9_Effect(actSkill,att,def);
							break;
						case 10:
							SkillEffect.ws_Skill_5_ID10_Effect(actSkill,att,def);
							break;
						case 11:
							SkillEffect.wr_Skill_4_ID11_Effect(actSkill,att,def);
							break;
						case 12:
							SkillEffect.wr_Skill_5_ID12_Effect(actSkill,att,def);
							break;
						case 13:
							SkillEffect.yr_Skill_4_ID13_Effect(actSkill,att,def);
							break;
						case 14:
							SkillEffect.yr_Skill_5_ID14_Effect(actSkill,att,def);
							break;
						case 15:
							SkillEffect.ws_Skill_6_ID15_Effect(actSkill,att,def);
							break;
						case 16:
							SkillEffect.wr_Skill_6_ID16_Effect(actSkill,att,def);
							break;
						case 17:
							SkillEffect.yr_Skill_6_ID17_Effect(actSkill,att,def);
							break;
						case 18:
							SkillEffect.ws_Skill_ID18_Effect(actSkill,att,def);
							break;
						case 19:
							SkillEffect.ws_Skill_ID19_Effect(actSkill,att,def);
							break;
						}
					}else{
						String actionInfo=getA_C(att.getName())+"精力不够,无法使用"+getJ_C(actSkill.getName())+"技能";
						// Logs code 15 with the skill id when the MP or requirement check fails.
						att.getFightBout().addAttackLogs(15,actSkill.getId(),new int[]{att.getObjectIndex(),0,0,0}, null,actionInfo);
					}
				}
			}
		}
	}

	private static void useGoods(FightAtt att,FightAtt def){
		// Dead or smcg-locked users cannot use items. The target may be dead only when it is the
		// player (object type 1).
		if(!att.isAlive() || att.isSmcgLock()){
			return;
		}
		if(def.getObjectType()==1 || def.isAlive()){
			Medicine m=(Medicine)GameLogic.myObjectSG.get(String.valueOf(att.getAttId()));
			// AI NPCs ignore the inventory and use a single in-memory potion that restores 50% of
			// max HP. It is never counted as used, so they can use it every turn.
			if(att.getSprite().isAiNpc()){
				m=new Medicine(1);
				m.setHasNum(1);
				m.setName("镇魂露");
				m.setId(att.getAttId());
				m.setAdd_hp_rate(50);
			}
			// Items left this bout = held count minus this bout's use count. Holding 3 and having
			// used 3 gives 0, which logs code 16 instead.
			if(m!=null && (m.getHasNum()-att.getFightBout().getGoodsUseCount(att.getAttId()))>0){
				int[] addvalue=goodsIncreateAtt(def,m);
				String actionInfo=null;
				if(att.getObjectIndex()==def.getObjectIndex()){
					actionInfo=getA_C(att.getName())+"使用"+getJ_C(m.getName());
					if(addvalue[0]>0){
						actionInfo+=",气血加"+getH_C(addvalue[0]);
					}
					if(addvalue[1]>0){
						actionInfo+=",精力加"+getH_C(addvalue[1]);
					}
				}else{
					actionInfo=getA_C(att.getName())+"给"+getF_C(def.getName())+"使用"+getJ_C(m.getName());
					if(addvalue[0]>0){
						actionInfo+=",气血加"+getH_C(addvalue[0]);
					}
					if(addvalue[1]>0){
						actionInfo+=",精力加"+getH_C(addvalue[1]);
					}
				}
				Vector result=new Vector(1);
				result.addElement(new int[]{def.getObjectIndex(),addvalue[0],addvalue[1],0});
				att.getFightBout().addAttackLogs(3,m.getId(),new int[]{att.getObjectIndex(),0,0,0,0}, result,actionInfo);
				if(!att.getSprite().isAiNpc()){
					att.getFightBout().increateGoodsUseCount(att.getAttId());
				}
			}else{
				String actionInfo=getA_C(att.getName())+"物品使用完";
				att.getFightBout().addAttackLogs(16,0,new int[]{att.getObjectIndex(),0,0,0,0}, null,actionInfo);
			}
		}
	}

	/**
	 * A flat amount takes precedence over a percentage. For example, add_hp_rate 50 on a 1200 max
	 * HP target restores 600. Returns {hp, mp} as planned, and the text and result arrays use
	 * these figures.
	 */
	private static int[] goodsIncreateAtt(FightAtt att,Medicine m){
		int addhp=0;
		int addmp=0;
		if(m.getAdd_hp()>0){
			addhp=m.getAdd_hp();
		}else if(m.getAdd_hp_rate()>0){
			addhp=Tools.floatToint(m.getAdd_hp_rate()/100f*att.getMaxHp());
		}
		if(m.getAdd_mp()>0){
			addmp=m.getAdd_mp();
		}else if(m.getAdd_mp_rate()>0){
			addmp=Tools.floatToint(m.getAdd_mp_rate()/100f*att.getMaxMp());
		}
		if(addhp>0){
			att.increateHp(addhp);
		}
		if(addmp>0){
			att.increateMp(addmp);
		}
		return new int[]{addhp,addmp};
	}

	/**
	 * 抓捕NPC
	 * @param att
	 * @param def
	 */
	private static void catchNpc(FightAtt att,FightAtt def){
		// Capturing costs level*20 MP, for example 600 MP for a level 30 target. It is refused,
		// with code 22 and no cost, if MP is short or the target is more than 10 levels above the
		// catcher.
		if(att.getMp()<(def.getLvl()*20) || (def.getLvl()-att.getLvl())>10){
			Vector result=new Vector(1);
			result.addElement(new int[]{def.getObjectIndex(),0,0,0});
			String actionInfo="精力不足，收降副将失败，请用蓝约补精";
			att.getFightBout().addAttackLogs(22,0,new int[]{att.getObjectIndex(),0,0,0,0}, result,actionInfo);
			return;
		}

		// MP is spent before the roll, so a failed attempt still costs it.
		att.descreateMp(def.getLvl()*20);
		boolean issuccess=catchNpcSuccess(att,def);
		String actionInfo=null;
		Vector result=null;
		if(issuccess){
			// A captured target leaves the fight by dropping to zero HP. Request 2007 with its
			// object id reports the capture.
			def.setHpZero();
			//catch success
			GameLogic.getRequestListener().sendContent(2007, String.valueOf(def.getObjectID()));
			result=new Vector(1);
			result.addElement(new int[]{def.getObjectIndex(),0,0,0});
			actionInfo=getA_C(att.getName())+"已成功收降副将";
			att.getFightBout().addAttackLogs(6,0,new int[]{att.getObjectIndex(),0,-(def.getLvl()*20),0,0,0}, result,actionInfo);
		}else{
			result=new Vector(1);
			result.addElement(new int[]{def.getObjectIndex(),0,0,0});
			actionInfo=getA_C(att.getName())+"收降副将失败";
			att.getFightBout().addAttackLogs(17,0,new int[]{att.getObjectIndex(),0,-(def.getLvl()*20),0,0}, result,actionInfo);
		}
	}

	/**
	 * Only living NPCs of sort 5 can be caught. The chance comes from FightMath.getCatchMzl using
	 * their HP ratio and both levels, and is compared with the roll like the other judgements.
	 */
	private static boolean catchNpcSuccess(FightAtt att,FightAtt def){
		boolean b=false;
		if(def.isAlive()){
			if(def.getNpcsort()==5){
				int mzl=FightMath.getCatchMzl(def.getHp(), def.getMaxHp(), att.getLvl(), def.getLvl(), false);
				int i=Tools.getRandomInt(100)+1;
				if(mzl>100 || i<mzl){
					b=true;
				}else{
					b=false;
				}
			}
		}
		return b;
	}

	/**
	 * 召唤副将
	 * @param att
	 */
	private static void callCortege(FightAtt att){
		if(att.isSmcgLock()){
			return;
		}
		boolean success=true;
		// The cap comes from GameLogic based on the summoner's level; the current count is per
		// master id.
		int maxcortenum=GameLogic.getUserMaxFightCortege(att.getLvl());
		if(att.getFightBout().getMyFightCortegeCount(att.getObjectID())<maxcortenum){
			Object obj=GameLogic.myCortegeSpriteTable.get(String.valueOf(att.getAttId()));
			if(obj!=null){
				((CortegeSprite)obj).setHidden(true);
				FightAtt cortege=loadCortegeFightAtt(att.getObjectID(),att.getName(),(CortegeSprite)obj,att.getRoletype());
				if(cortege!=null){
					// A summoner with no transform count cannot field a cortege more than 10
					// levels above them. A transformed cortege needs a transformed summoner.
					if(GameLogic.getTransformTimes(att.getRoletype())<=0 && (cortege.getLvl()-att.getLvl())>10){
						success=false;
					}else{
						if(GameLogic.getTransformTimes(cortege.getRoletype())!=0 && GameLogic.getTransformTimes(att.getRoletype())<=0){
							success=false;
						}else{
							att.getFightBout().addCortege(cortege);
							cortege.setFightBout(att.getFightBout());
							Vector result=new Vector(1);
							result.addElement(new int[]{cortege.getObjectIndex(),0,0,0});
							String actionInfo=getA_C(att.getName())+"招出副将"+getF_C(cortege.getName());
							att.getFightBout().addAttackLogs(7,0,new int[]{att.getObjectIndex(),0,0,0,0}, result,actionInfo);
						}
					}
				}else{
					success=false;
				}
			}else{
				success=false;
			}
		}else{
			success=false;
		}
		if(!success){
			String actionInfo=getA_C(att.getName())+"招出副将失败";
			att.getFightBout().addAttackLogs(20,0,new int[]{att.getObjectIndex(),0,0,0,0}, null,actionInfo);
		}
	}

	/**
	 * 更换副将
	 * @param att
	 * @param def
	 */
	private static void changeCortege(FightAtt att,FightAtt def){
		if(att.isLock() ||att.isSmcgLock()){
			return;
		}
		if(def==null){
			return;
		}
		boolean success=true;
		// The cortege named by attId must not already be fighting in this bout, or the swap fails.
		if(!att.getFightBout().isFightCortege(att.getAttId())){
			Object obj=GameLogic.myCortegeSpriteTable.get(String.valueOf(att.getAttId()));
			if(obj!=null){
				// The incoming cortege is built against att's master, so it inherits that owner
				// and is checked against the master's transform status.
				FightAtt cortege=loadCortegeFightAtt(att.getMasterId(),att.getMasterName(),(CortegeSprite)obj,att.getMasterRoleType());
				if(cortege!=null){
					cortege.setFightBout(att.getFightBout());
					if(GameLogic.getTransformTimes(cortege.getRoletype())!=0 && GameLogic.getTransformTimes(att.getMasterRoleType())<=0){
						success=false;
					}else{
						// def's slot index is recorded on the newcomer, and the bout replaces the
						// cortege whose object id is def's.
						cortege.setChangeCortegeIndex(def.getObjectIndex());
						att.getFightBout().updateCortege(cortege,def.getObjectID());
						Vector result=new Vector(1);
						result.addElement(new int[]{cortege.getObjectIndex(),0,0,0});
						String actionInfo=getA_C(att.getName())+"换成"+getA_C(def.getName())+"副将出战！";
						att.getFightBout().addAttackLogs(8,0,new int[]{att.getObjectIndex(),0,0,0,0}, result,actionInfo);
					}
				}else{
					success=false;
				}
			}else{
				success=false;
			}
		}else{
			success=false;
		}
		if(!success){
			String actionInfo=getA_C(att.getName())+"副将更换失败";
			att.getFightBout().addAttackLogs(19,0,new int[]{att.getObjectIndex(),0,0,0,0}, null,actionInfo);
		}
	}




	private static void playerFlee(FightAtt att){
		if(att.isSmcgLock()){
			return;
		}
		int flag=4;
		// Fleeing succeeds only when the roll is below 33. Success logs code 4 and sets the flee
		// flag, which the action pass checks before NPCs target the player. Failure logs code 18.
		int rand=Tools.getRandomInt(100);
		String info=null;
		if(rand<33){
			att.setFlee(true);
			info=getA_C(att.getName())+"已经逃跑";
		}else{
			flag=18;
			info=getA_C(att.getName())+"逃跑失败";
		}
		att.getFightBout().addAttackLogs(flag,0,new int[]{att.getObjectIndex(),0,0,0,0}, null,info);
	}

}
