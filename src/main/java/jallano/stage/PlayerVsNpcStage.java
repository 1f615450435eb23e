/*
 * Runs one turn-based fight between the player's side and a group of enemy sprites, built either
 * from a roaming group's random config or from a fixed enemy array tied to a focused sprite.
 * StageRun drives a status machine: -101 calls initFight to build the bout through FightLogic and
 * place every sprite, 0 opens the attack-type menu for whoever holds the turn, 100 pulls the
 * attack logs from the bout and starts the round animation, and 103 tears the fight down and
 * returns to the previous stage. Key handlers and autoFight all end in a setPlayerAttack or
 * setCortegeAttack call on the bout, and a true result moves the status to 100. When the bout is
 * over, synchrodata packs the results into strings joined by separator tokens and sends them
 * through the request listener.
 */
package jallano.stage;

import game.Alert;
import game.MySprite;
import game.Stage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jallano.GameLogic;
import jallano.fight.FightAtt;
import jallano.fight.FightLogic;
import jallano.fight.PlayerVsNpcBout;
import jallano.fight.SkillEffect;
import jallano.fight.bean.Counter;
import jallano.item.Paragraph;
import jallano.obj.Point;
import jallano.obj.Skill;
import jallano.sprite.CortegeSprite;
import jallano.sprite.Emeny;
import jallano.sprite.EmenySprite;
import jallano.sprite.GroupSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.NPCSprite;

import util.Resources;
import util.StringUtils;
import util.Tools;

public class PlayerVsNpcStage extends FightStage{
	
	/**
	 * Fight engine for this stage; null until initFight succeeds and again after status 103, and
	 * StageRun returns early every frame while it is null.
	 */
	private PlayerVsNpcBout bout;
	/**
	 * Set only by the first constructor; when set, it is stamped with the current time and added
	 * to GameLogic.deadSprite both when the fight ends and when it cannot start.
	 */
	private GroupSprite gs;
	/**
	 * Enemy sprites built by either constructor and handed to FightLogic in initFight; if it is
	 * empty, initFight abandons the fight and returns to perStage.
	 */
	private Vector npcSpriteGroup;
	/**
	 * Builds the enemy list from a group's config and passes 0 to the parent as the fight kind,
	 * where the other constructor passes 1.
	 */
	public PlayerVsNpcStage(Stage paraent,GroupSprite gs) {
		 super(paraent,0);
		 this.gs=gs;
		 gs.initSprite();//如果是周围的随机组，就得现在初始化怪物。
		 // Each row holds an enemy id at index 0 and two values at 1 and 2 that Tools.randomResult
		 // uses to decide whether that enemy joins; a row whose roll fails adds nothing, so the
		 // group can end up empty.
		 int as[][]=gs.getEmenyConfig();
		 npcSpriteGroup=new Vector();
		 for(int i=0;i<as.length;i++){
			if(Tools.randomResult(as[i][1],as[i][2])){
				// The id is looked up as a string key, so every id in the config must be present
				// in GameLogic.groupEmenyTable.
				Emeny e=(Emeny)GameLogic.groupEmenyTable.get(String.valueOf(as[i][0]));
				EmenySprite es=new EmenySprite(21,38);
				es.setResArray(e.getResArray());
				Resources.checkRoleConfig(e.getResArray(),es.spriteHasAction(),true,2);
				es.setId(e.getId());
				// The head id comes from the group rather than from the enemy definition, so every
				// enemy in this group shares it.
				es.setRealHeadId(gs.getRealHeadId());
				es.setLvl(e.getLevel());
				es.setName(e.getName());
				es.setHp(e.getHp());
				es.setMp(e.getMp());
				es.setSp(e.getSp());
				es.setAp(e.getAp());
				es.setHp_p(e.getHp_p());
				es.setMp_p(e.getMp_p());
				es.setSp_p(e.getSp_p());
				es.setAp_p(e.getAp_p());
				es.setHp_ini(e.getHpIni());
				es.setMp_ini(e.getMpIni());
				es.setSp_ini(e.getSpIni());
				es.setAp_ini(e.getApIni());
				es.setHp_max(e.getHp_max());
				es.setMp_max(e.getMp_max());
				es.setCzl(e.getCzl());
				es.setR_mz(e.getR_mz());
				es.setR_bj(e.getR_bj());
				es.setR_fj(e.getR_fj());
				es.setR_zm(e.getR_zm());
				es.setR_mf(e.getR_mf());
				es.setR_fz(e.getR_fz());
				es.setR_hb(e.getR_hb());
				es.setR_lj(e.getR_lj());
				es.setLj_count(e.getLj_count());
				es.setK_wl(e.getK_wl());
				es.setK_xj(e.getK_xj());
				es.setK_luan(e.getK_luan());
				es.setK_wei(e.getK_wei());
				es.setK_suo(e.getK_suo());
				es.setK_sha(e.getK_sha());
				es.setK_yao(e.getK_yao());
				es.setK_du(e.getK_du());
				es.setK_ll(e.getK_ll());
				es.setSkill(e.getSkill());
				es.setRoletype(e.getRoleType());
				es.setAttackEffectType(e.getFightType());
				es.setSort(e.getSort());
				es.setCanCatch(e.isCanCatch());
				// Starts the sprite in the first entry of GameLogic.actionName, the same motion
				// changeCortege resets a swapped-in cortege to.
				es.initDefault(GameLogic.actionName[0],true);
				npcSpriteGroup.addElement(es);
			}
		}
	}
	/**
	 * Set only by the second constructor; after a win it drives the NPC's action change and
	 * activeFocusNPC, and its id is sent with request 50 when the bout's fight mode is 1.
	 */
	private MySprite focusNPC;
	/**
	 * Adds every entry of es with no random roll, takes the head id from s, and leaves gs null so
	 * no dead-group bookkeeping happens for this fight.
	 */
	public PlayerVsNpcStage(Stage paraent, Emeny[] es,MySprite s) {
		super(paraent, 1);
		focusNPC=s;
		npcSpriteGroup=new Vector();
		for(int i=0;i<es.length;i++){
			EmenySprite e=new EmenySprite(21,38);
			e.setResArray(es[i].getResArray());
			Resources.checkRoleConfig(es[i].getResArray(),e.spriteHasAction(),true,2);
			e.setId(es[i].getId());
			e.setRealHeadId(s.getRealHeadId());
			e.setLvl(es[i].getLevel());
			e.setName(es[i].getName());
			e.setHp(es[i].getHp());
			e.setMp(es[i].getMp());
			e.setSp(es[i].getSp());
			e.setAp(es[i].getAp());
			e.setHp_p(es[i].getHp_p());
			e.setMp_p(es[i].getMp_p());
			e.setSp_p(es[i].getSp_p());
			e.setAp_p(es[i].getAp_p());
			e.setHp_ini(es[i].getHpIni());
			e.setMp_ini(es[i].getMpIni());
			e.setSp_ini(es[i].getSpIni());
			e.setAp_ini(es[i].getApIni());
			e.setHp_max(es[i].getHp_max());
			e.setMp_max(es[i].getMp_max());
			e.setCzl(es[i].getCzl());
			e.setR_mz(es[i].getR_mz());
			e.setR_bj(es[i].getR_bj());
			e.setR_fj(es[i].getR_fj());
			e.setR_zm(es[i].getR_zm());
			e.setR_mf(es[i].getR_mf());
			e.setR_fz(es[i].getR_fz());
			e.setR_hb(es[i].getR_hb());
			e.setR_lj(es[i].getR_lj());
			e.setLj_count(es[i].getLj_count());
			e.setK_wl(es[i].getK_wl());
			e.setK_xj(es[i].getK_xj());
			e.setK_luan(es[i].getK_luan());
			e.setK_wei(es[i].getK_wei());
			e.setK_suo(es[i].getK_suo());
			e.setK_sha(es[i].getK_sha());
			e.setK_yao(es[i].getK_yao());
			e.setK_du(es[i].getK_du());
			e.setK_ll(es[i].getK_ll());
			e.setSkill(es[i].getSkill());
			e.setRoletype(es[i].getRoleType());
			e.setSort(es[i].getSort());
			e.setCanCatch(es[i].isCanCatch());
			e.setAttackEffectType(es[i].getFightType());
			e.initDefault(GameLogic.actionName[0],true);
			npcSpriteGroup.addElement(e);
		}
		
	}
	/*
	 * 设置人物不显示马。
	 */
	 public void setSpriteHorseStatus(){
		 me.setNotShowHorse(true);
	 }
	/**
	 * newSkillStatus is a list of records split on "`B1!", each holding fields split on "`B2@": an
	 * int followed by seven values where 1 means true; every record must have at least eight
	 * fields or the index lookups throw.
	 */
	public void aniEndLogic(){
		this.newStatus=bout.newSkillStatus;
		String newStatus_array[]=StringUtils.split(this.newStatus, "`B1!");
		if(newStatus_array.length>0){
			for(int i=0;i<newStatus_array.length;i++){
				String newStatus_a[]=StringUtils.split(newStatus_array[i], "`B2@");
				super.setSkillStatusAniEnd(
						Tools.getInt(newStatus_a[0]),Tools.getInt(newStatus_a[1])==1,
						Tools.getInt(newStatus_a[2])==1,Tools.getInt(newStatus_a[3])==1,
						Tools.getInt(newStatus_a[4])==1,Tools.getInt(newStatus_a[5])==1,
						Tools.getInt(newStatus_a[6])==1,Tools.getInt(newStatus_a[7])==1);

			}
		}
		// The parent's end-of-animation logic runs only after all the new skill statuses are
		// applied, and then the bout's last fight time is recorded.
		super.aniEndLogic();
		bout.setLastFightTime();
	}
	
	public void StageRun(int time){
		try {
			// Never changed below, so a finished bout the NPCs did not lose sets winer to 0.
			int winerID=0;
			super.StageRun(time);
			if(status==-101){
				initFight();
			}
			if(status==-100){
				loadImage();
			}
			// While a window is on screen, or before initFight has produced a bout, no turn logic
			// runs.
			if(isDrawWindows()||bout==null){
				return;
			}
			loadIndex++;
			// A running bout whose timeout check fires is pushed straight to status 100 so the
			// round resolves with whatever attacks are set; status 102 is left alone.
			if(!bout.isFigthboutOver()&&bout.checkTimeOut()&&status!=102){
				setStatus(100);
			}
			if(status==0){
				// A null turn leaves the status at 0, so the check repeats on the next frame.
				HumanSprite hs=getTurn();
				if(hs!=null){
					// Sprite type 1 is handled as the player here, matching autoFight, which
					// replays GameLogic.palyerAttackTemp for type 1.
					if(hs.getSpriteType()==1){
						// Below level 5 the menu is cut down by map: a level 3 player on map 1
						// gets {0}, on map 2 gets {0,1}, and on any other map gets all seven, as
						// does any player of level 5 or more.
						if(WorldStage.getMySprite().getLvl()<5 && WorldStage.map.getId()==1 ){//小于5级只能使用物理攻击
							initPlayerAttackTypeSelectList(new int[]{0});
						}else if(WorldStage.getMySprite().getLvl()<5 && WorldStage.map.getId()==2 ){
							initPlayerAttackTypeSelectList(new int[]{0,1});
						}else{
							initPlayerAttackTypeSelectList(new int[]{0,1,2,3,4,5,6});
						}
						setStatus(1);
					}else{
						// Every other turn gets the cortege menu and status 3, which
						// selectAttactTypeKeyPressed handles with its own type table.
						initCortegeAttackTypeSelectList();
						setStatus(3);
					}
				}
			}else if(status==100){//玩家选中即开始攻击
					// The logs are fetched before the over check, so the final round still gets
					// animated before the teardown at status 103.
					this.attackObject=bout.getAttackLogs();
					if(bout.isFigthboutOver()){
						fightOver=true;
						WorldStage.getMySprite().setState(0);
						this.me.setState(0);
						// winer is the player's id only when the NPCs failed; otherwise it takes
						// winerID, which is 0.
						if(bout.isNpcFail()){
							winer=me.getId();
						}else{
							winer=winerID;
						}
						// Must run after winer is set, because synchrodata writes the win flag
						// from it and sends request 50 only on a win.
						synchrodata();
						// Only a player at exactly 0 hp who did not win counts as failed, so
						// fleeing with hp left does not trigger the defeat handling at 103.
						if(this.me.getHp()==0&&winer!=me.getId()){
							playerFail=true;
						}
					}
					try{
						// A cortege swapped in this round (change index above 0) is queued with
						// addChangeCortege and takes that index; a living, unswapped cortege with
						// no sprite at its index is added to the player's side; the change index
						// is then reset to 0 so the swap is not replayed next round.
						for(Enumeration e=this.bout.getCorteges().elements();e.hasMoreElements();){
							FightAtt fta=(FightAtt)e.nextElement();
							if(fta!=null){
								if(fta.getChangeCortegeIndex()>0){
									super.addChangeCortege(fta.getChangeCortegeIndex(), fta.getSprite());
									fta.setObjectIndex(fta.getChangeCortegeIndex());
								}
								if(fta!=null&&fta.isAlive()&&this.getHumanSprite(fta.getObjectIndex())==null&&fta.getChangeCortegeIndex()==0){
									addMySideObject(fta.getSprite());
								}
								
								fta.setChangeCortegeIndex(0);
							}
						}
					}catch(Exception e){}
					initPlayerSidePos();
					boutAniProInit();
					// Status 101 holds the round in its animation, and aniEndLogic runs once the
					// animation ends.
					status=101;
			}else if(status==103){
				// Clearing the bout makes later frames stop at the null check, so bout-delegating
				// methods such as allowCatch and isPlayerFlee must not be called after this.
				this.bout=null;
				WorldStage.getMySprite().setState(0);
				WorldStage.getMySprite().setAutoFight(false);
				this.me.setState(0);
				this.me.setAutoFight(false);
				GameLogic.clearAttackTemp();
				if(this.gs!=null){
					this.gs.setDeadTime(System.currentTimeMillis());
					GameLogic.deadSprite.addElement(gs);
				}

				// Only a won fight against an NPCSprite switches that NPC to action index 6.
				if(this.focusNPC!=null
						&&focusNPC instanceof NPCSprite
						&&winer==me.getId()){
					((NPCSprite)focusNPC).initDefault(GameLogic.actionName[6],true);
				}
				// When the chosen end menu entry has type 0, an alert is shown and request 616 is
				// sent with the quick-eat setting from the config.
				if(menu_type[this.menu_index]==0){
					this.canvasControlListener.showAlert(new Alert("自动吃药中",1,this));
					GameLogic.getRequestListener().sendContent(616, String.valueOf(GameLogic.config.getQuickEat()));
				}
				// On defeat, a player below level 16 goes back to perStage with an alert of type
				// 11; from level 16 upward a WaitStage over perStage takes over with
				// setSpaceMap(-1), and the map state is cleared.
				if(playerFail){
					if(WorldStage.getMySprite().getLvl()<16){
						this.canvasControlListener.setCurrentStage(this.perStage);
						this.canvasControlListener.showAlert(new Alert("\u60a8\u6b63\u5904\u4e8e\u65b0\u624b\u4fdd\u62a4\u4e2d\uff0c\u539f\u5730\u6ee1\u8840\u590d\u6d3b\u3002"
								+StringUtils.strret
								+"\u5728\u4e0b\u6b21\u6218\u6597\u7ed3\u675f\u7684\u65f6\u5019\uff0c\u8bb0\u5f97\u9009[c=ffff00]\u81ea\u52a8\u5403\u836f[/c]",
								11, this));
					}else{
						WaitStage ws=new WaitStage(this.perStage);
						ws.setSpaceMap(-1);
						this.canvasControlListener.setCurrentStage(ws);
						GameLogic.clearForChangeMap();
					}
				}else{
					// On a win or a flee the previous stage resumes; after beating an NPCSprite,
					// perStage is cast to WorldStage, so it must be one in that case.
					this.canvasControlListener.setCurrentStage(this.perStage);
					if(focusNPC!=null
							&&focusNPC instanceof NPCSprite
							&&winer==me.getId()){
						((WorldStage)perStage).activeFocusNPC();
					}
				}
				GameLogic.simpleChatAlert.init(false, false);
				this.endInitSpriteStatus();
				this.systemGc();
			}
		}catch (Exception e) {
		}
		
	}
	
	@Override
	public boolean allowCatch(){
		return this.bout.allowCatch();
	}
	
	@Override
	public void autoFight(){
		// Walks the player's side in order and stops at the first sprite whose attack the bout
		// accepts. With auto-fight on, type 1 replays the saved player template, auto-attacking
		// type 2 corteges use their AI odds, and other corteges replay their own template; with it
		// off, only living auto-attacking type 2 corteges act.
		boolean attackSet=false;
		for(int i=0;i<mySide.size();i++){
			HumanSprite hs=(HumanSprite)mySide.elementAt(i);
			if(hs!=null){
				if(me.isAutoFight()){
					if(hs.getSpriteType()==1){
						// This is the shared GameLogic array itself, so the fallbacks below change
						// the saved template for later rounds too. Indices 1 to 3 are passed in
						// the positions of object type, attack type and attack id.
						int attackTemp[]=GameLogic.palyerAttackTemp;
						// A saved attack type of 0, 7 or 8, or an id of 0, falls back to type 1
						// with id 0 and object type 0; the fallback matches its own test again
						// each time, so it stays in place.
						if(attackTemp[2]==0||attackTemp[3]==0||attackTemp[2]==7||attackTemp[2]==8){
							attackTemp[1]=0;
							attackTemp[2]=1;
							attackTemp[3]=0;
						}
						// A saved skill only stays if the sprite still has a skill with that id
						// and enough mp for it; for example, 10 mp against a skill needing 15
						// falls back to type 1.
						if(attackTemp[2]==2){
							Skill skills[]=hs.getSkill();
							Skill usedSkill=null;
							for(int j=0;j<skills.length;j++){
								if(skills[j]!=null&&skills[j].getId()==attackTemp[3]){
									usedSkill=skills[j];
									break;
								}
							}
							if(usedSkill==null||hs.getMp()==0||hs.getMp()
									<SkillEffect.getSkillNeedMp(hs.getRoletype(),usedSkill.getEffectType(),
									usedSkill.getLevel(),usedSkill.getSld())){
								attackTemp[1]=0;
								attackTemp[2]=1;
								attackTemp[3]=0;
							}
						}
						// The target is a random enemy index, not the object id stored in the
						// template.
						attackSet=bout.setPlayerAttack(Tools.getRandomInt(enemySide.size()),attackTemp[1],
								attackTemp[2],attackTemp[3]);
					}else if(hs.getSpriteType()==2&&hs.isAutoAttack()){
						// The same roll picks the AI choice and, under choice 1, the skill. aiRand
						// holds three (low, high] ranges for choices 1, 2 and 3, checked in that
						// order; with {0,50,50,80,80,100} a roll of 65 gives choice 2, and a null
						// array or no matching range gives choice 1.
						int randomInt=Tools.getRandomInt(100);
						int aiRand[]=hs.getAiRand();
						int aiChoice;
						if(aiRand!=null){
							if(randomInt>aiRand[0]&&randomInt<=aiRand[1]){
								aiChoice=1;
							}else if(randomInt>aiRand[2]&&randomInt<=aiRand[3]){
								aiChoice=2;
							}else if(randomInt>aiRand[4]&&randomInt<=aiRand[5]){
								aiChoice=3;
							}else{
								aiChoice=1;
							}
						}else{
							aiChoice=1;
						}
						if(aiChoice==1){
							if(hs.getSkill()!=null){
								for(int j=0;j<hs.getSkill().length;j++){
									Skill skill=hs.getSkill()[j];
									// The first skill whose (bran, eran] window holds the roll is
									// used as attack type 2; if none matches, this sprite sets no
									// attack and the loop goes on to the next sprite.
									if(randomInt>skill.getNpcSkillBran()&&randomInt<=skill.getNpcSkillEran()){
										attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),
												0,2,skill.getId());
										break;
									}
								}
							}else{
								attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),0,1,0);
							}
						}else if(aiChoice==2){
							attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),0,1,0);
						}else if(aiChoice==3){
							// Choice 3 lets sprite 829 target the lowest-hp ally through
							// getMySideMinHp with type 3 and id 14, or else make the (0,2,5,0)
							// call; any other sprite picks a random ally for the same type 3 call,
							// or else attacks a random enemy.
							if(hs.getId()==829){
								HumanSprite minHpSprite=getMySideMinHp(hs.getObjectIndex());
								attackSet=minHpSprite!=null
										?bout.setCortegeAttack(hs.getId(),minHpSprite.getId(),
										minHpSprite.getSpriteType(),3,14)
										:bout.setCortegeAttack(hs.getId(),0,2,5,0);
							}else{
								HumanSprite randSprite=getRandMySide(hs.getObjectIndex());
								if(randSprite!=null){
									attackSet=bout.setCortegeAttack(hs.getId(),randSprite.getId(),
											randSprite.getSpriteType(),3,14);
								}else{
									attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),0,
											1,0);
								}
							}
						}
					}else{
						// Unlike the player branch, this first fallback keeps the saved index 1;
						// only the skill check below resets it.
						int attackTemp[]=GameLogic.getCortegeAttackTemp(hs.getId());
						if(attackTemp[2]==0||attackTemp[3]==0||attackTemp[2]==7||attackTemp[2]==8){
							attackTemp[2]=1;
							attackTemp[3]=0;
						}
						if(attackTemp[2]==2){
							Skill skills[]=hs.getSkill();
							Skill usedSkill=null;
							for(int j=0;j<skills.length;j++){
								if(skills[j]!=null&&skills[j].getId()==attackTemp[3]){
									usedSkill=skills[j];
									break;
								}
							}
							if(usedSkill==null||hs.getMp()==0||hs.getMp()
									<SkillEffect.getSkillNeedMp(hs.getRoletype(),usedSkill.getEffectType(),
									usedSkill.getLevel(),usedSkill.getSld())){
								attackTemp[1]=0;
								attackTemp[2]=1;
								attackTemp[3]=0;
							}
						}
						attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),
								attackTemp[1],attackTemp[2],attackTemp[3]);
					}
				}else if(hs.isAutoAttack()&&hs.getHp()>0&&hs.getSpriteType()==2){
					int randomInt=Tools.getRandomInt(100);
					int aiRand[]=hs.getAiRand();
					int aiChoice;
					if(aiRand!=null){
						if(randomInt>aiRand[0]&&randomInt<=aiRand[1]){
							aiChoice=1;
						}else if(randomInt>aiRand[2]&&randomInt<=aiRand[3]){
							aiChoice=2;
						}else if(randomInt>aiRand[4]&&randomInt<=aiRand[5]){
							aiChoice=3;
						}else{
							aiChoice=1;
						}
					}else{
						aiChoice=1;
					}
					if(aiChoice==1){
						if(hs.getSkill()!=null){
							for(int j=0;j<hs.getSkill().length;j++){
								Skill skill=hs.getSkill()[j];
								if(randomInt>skill.getNpcSkillBran()&&randomInt<=skill.getNpcSkillEran()){
									attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),0,
											2,skill.getId());
									break;
								}
							}
						}else{
							attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),0,1,0);
						}
					}else if(aiChoice==2){
						attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),0,1,0);
					}else if(aiChoice==3){
						if(hs.getId()==829){
							HumanSprite minHpSprite=getMySideMinHp(hs.getObjectIndex());
							attackSet=minHpSprite!=null
									?bout.setCortegeAttack(hs.getId(),minHpSprite.getId(),
									minHpSprite.getSpriteType(),3,14)
									:bout.setCortegeAttack(hs.getId(),0,2,5,0);
						}else{
							HumanSprite randSprite=getRandMySide(hs.getObjectIndex());
							if(randSprite!=null){
								attackSet=bout.setCortegeAttack(hs.getId(),randSprite.getId(),
										randSprite.getSpriteType(),3,14);
							}else{
								attackSet=bout.setCortegeAttack(hs.getId(),Tools.getRandomInt(enemySide.size()),0,1,0);
							}
						}
					}
				}
			}
			// Checked after each sprite, so one accepted attack sets status 100, counts one
			// auto-fight round and ends the walk.
			if(attackSet){
				setStatus(100);
				me.increatAutoFightBoutNum();
				break;
			}
		}
	}
	
	@Override
	public void changeCortege(int objectIndex){
		HumanSprite hs=removeChangeCortege(objectIndex);
		if(hs!=null){
			hs.setCurrentMotion(GameLogic.actionName[0],true);
			hs.setTransType(0);
			if(objectIndex>0){
				for(int i=0;i<mySide.size();i++){
					HumanSprite old=(HumanSprite)mySide.elementAt(i);
					if(old!=null&&old.getObjectIndex()==objectIndex){
						hs.setFightPos(old.getFight_x(),old.getFight_y());
						mySide.setElementAt(hs,i);
						sideFlag=hs.getFightSide();
						// The second name header is filled only the first time, from the first
						// cortege swapped in; a missing head id becomes "default".
						if(name2==null){
							name2=hs.getName();
							header2=hs.getRealHeadId();
							lvl2=hs.getLvl();
							roleid2=hs.getId();
							roletype2=hs.getRoletype();
							if(header2==null){
								header2="default";
							}
							p2=new Paragraph("[l]"+roletype2+","+lvl2+",[/l][c=ffff00]"+name2+"[/c]",1,
									false);
						}
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void doEvent(int eventId,Object o){
		super.doEvent(eventId,o);
	}
	
	/**
	 * Builds the bout only when there is no data verification warning and at least one enemy;
	 * otherwise the group is marked dead and the previous stage resumes, with the warning shown if
	 * there is one.
	 */
	public void initFight(){
		if(GameLogic.dataVerifyWaring==null&&this.npcSpriteGroup!=null&&npcSpriteGroup.size()>0){
			// The fighter is taken from clone() of the world sprite, and an hp of 0 or below is
			// raised to 1 so the bout can start.
			me=WorldStage.getMySprite().clone();
			if(me.getHp()<=0){
				me.setHp(1);
			}
			bout=FightLogic.initPlayerVsNpcBoutFight(me, npcSpriteGroup, getFightType());
			// When FightLogic returns null, nothing here changes the status.
			if(bout!=null){
				// The player is added first, then the corteges, then the enemies, and this order
				// sets the side indices that the selection handlers step through.
				this.addMySideObject(bout.getPlayer().getSprite());
				for(Enumeration e=bout.getCorteges().elements();e.hasMoreElements();){
					FightAtt ca=(FightAtt)e.nextElement();
					if(ca!=null){
						addMySideObject(ca.getSprite());
					}
				}
				Vector v=bout.getNpcs();
				for(int i=0;i<v.size();i++){
					FightAtt fa=(FightAtt)v.elementAt(i);
					if(fa!=null){
						addEnemySideObject(fa.getSprite());
					}
				}
				initPlayerSidePos();
				initEnemySidePos();
				if(bout.waringinfo!=null&&bout.waringinfo.length()>0){
					// The warning is centred vertically: with rectH 200 and a paragraph 60 high,
					// rectDY becomes 70.
					startParagraph=new Paragraph(rectW-20,bout.waringinfo,1,false);
					rectDY=(rectH-startParagraph.getItemHeight())/2;
				}
				// Both sprites enter fight state before autoFight, so with auto-fight on the first
				// attack can be set during initFight itself.
				WorldStage.getMySprite().setState(1);
				me.setState(1);
				autoFight();
				GameLogic.getRequestListener().sendContent(1,"");
				sword_type=3;
				setStatus(-102);
			}
		}else{
			if(this.gs!=null){
				this.gs.setDeadTime(System.currentTimeMillis());
				GameLogic.deadSprite.addElement(gs);
			}
			canvasControlListener.setCurrentStage(perStage);
			if(GameLogic.dataVerifyWaring!=null){
				canvasControlListener.showAlert(new Alert(GameLogic.dataVerifyWaring,1,this));
			}
		}
	}
	
	@Override
	public boolean isPlayerFlee(){
		return this.bout.isPlayerFlee();
	}
	
	@Override
	public void selectAttactObjectKeyPressed(int keyEvent,int gameAction){
		if(gameAction==8||keyEvent==getLeftKey()||gameAction==9||gameAction==11){
			this.setAttack(this.selectObjectIndex,0,this.getAttactType(),attId);
		}else if(keyEvent==getRightKey()||gameAction==12){
			this.setStatus(0);
		}else if(gameAction==1){
			selectObjectIndex--;
			if(selectObjectIndex<0){
				selectObjectIndex=enemySide.size()-1;
			}
			HumanSprite hs=(HumanSprite)enemySide.elementAt(selectObjectIndex);
			// When the new slot is empty or dead, the scan runs from the end down and takes the
			// first living index below the current one, or else the highest living index; with
			// enemies alive at 0 and 2 and index 1 dead, it lands on 0. With no living enemy the
			// index becomes -1.
			if(hs==null||hs.getHp()<=0){
				int firstIndex=-1;
				boolean found=false;
				for(int i=enemySide.size()-1;i>=0;i--){
					HumanSprite other=(HumanSprite)enemySide.elementAt(i);
					if(other!=null&&other.getHp()>0){
						if(firstIndex==-1){
							firstIndex=i;
						}
						if(i<selectObjectIndex){
							selectObjectIndex=i;
							found=true;
							break;
						}
					}
				}
				if(!found){
					selectObjectIndex=firstIndex;
				}
			}
		}else if(gameAction==6){
			selectObjectIndex++;
			if(selectObjectIndex>enemySide.size()-1){
				selectObjectIndex=0;
			}
			HumanSprite hs=(HumanSprite)enemySide.elementAt(selectObjectIndex);
			// Mirror of the backward scan: the first living index above the current one, or else
			// the lowest living one; with 0 and 2 alive and 1 dead, it lands on 2.
			if(hs==null||hs.getHp()<=0){
				int firstIndex=-1;
				boolean found=false;
				for(int i=0;i<enemySide.size();i++){
					HumanSprite other=(HumanSprite)enemySide.elementAt(i);
					if(other!=null&&other.getHp()>0){
						if(firstIndex==-1){
							firstIndex=i;
						}
						if(i>selectObjectIndex){
							selectObjectIndex=i;
							found=true;
							break;
						}
					}
				}
				if(!found){
					selectObjectIndex=firstIndex;
				}
			}
		}
	}
	
	public void selectAttactTypeKeyPressed(int keyEvent,int gameAction){
		int attTypeIndexTemp;
		// A tutorial point named "selectEvent" whose key code matches the highlighted menu entry
		// is advanced before the key is handled.
		Point warPoint=Resources.getResources().getCurrentWarPoint();
		if(warPoint!=null&&warPoint.getPointName().equals("selectEvent")
				&&warPoint.getKeyCode()==attackTypeMenuTemp[attTypeIndex]){
			Resources.getResources().toWarPointNext();
		}
		// 字母快捷键或数字键1-8直接选择对应的攻击方式
		if(keyEvent==114||keyEvent==49){
			 // A shortcut runs only when its entry is not marked 1 in allowSelect; it then sets
			 // the index and calls this method again with the left key and action 8, so it acts
			 // exactly like a confirm on that entry.
			 if(allowSelect[0]!=1){
				 attTypeIndex=0;
				 selectAttactTypeKeyPressed(Stage.getLeftKey(),8);
			 }
		}else if(keyEvent==116||keyEvent==50){
			 if(allowSelect[1]!=1){
				 attTypeIndex=1;
				 selectAttactTypeKeyPressed(Stage.getLeftKey(),8);
			 }
		}else if(keyEvent==121||keyEvent==51){
			 if(allowSelect[2]!=1){
				 attTypeIndex=2;
				 selectAttactTypeKeyPressed(Stage.getLeftKey(),8);
			 }
		}else if(keyEvent==102||keyEvent==52){
			 // From the fourth shortcut on, the length check stops the lookup when the menu has
			 // fewer entries.
			 if(allowSelect.length>=4){
				 if(allowSelect[3]!=1){
					 attTypeIndex=3;
					 selectAttactTypeKeyPressed(Stage.getLeftKey(),8);
				 }
			 }
		}else if(keyEvent==103||keyEvent==53){
			 if(allowSelect.length>=5){
				 if(allowSelect[4]!=1){
					 attTypeIndex=4;
					 selectAttactTypeKeyPressed(Stage.getLeftKey(),8);
				 }
			 }
		}else if(keyEvent==104||keyEvent==54){
			 if(allowSelect.length>=6){
				 if(allowSelect[5]!=1){
					 attTypeIndex=5;
					 selectAttactTypeKeyPressed(Stage.getLeftKey(),8);
				 }
			 }
		}else if(keyEvent==118||keyEvent==55){
			 if(allowSelect.length>=7){
				 if(allowSelect[6]!=1){
					 attTypeIndex=6;
					 selectAttactTypeKeyPressed(Stage.getLeftKey(),8);
				 }
			 }
		}else if(keyEvent==98||keyEvent==56){
			 if(allowSelect.length>=8){
				 if(allowSelect[7]!=1){
					 attTypeIndex=7;
					 selectAttactTypeKeyPressed(Stage.getLeftKey(),8);
				 }
			 }
		}else if(gameAction==8||keyEvent==this.getLeftKey()||gameAction==9||gameAction==11){		
			// Status 1 is the player's turn: types 4 and 5 commit at once, 3 opens goods (status
			// 6), 2 opens the player's skills (7), 7 opens the change-cortege list (10), 6 is
			// checked by level, and every other type opens the enemy target list (2).
			if(status==1){
				if(this.getAttactType()==5||this.getAttactType()==4){
					this.setAttack(this.selectObjectIndex, 0,this.getAttactType(),attId);
				}else if(this.getAttactType()==3){
					initPlayerGoodsList();
					this.setStatus(6);
				}else if(this.getAttactType()==2){
					this.initSkillList(this.me.getSkill(),this.me.getRoletype(),this.me.getMp(),this.me.getHp(),this.me.getHp_max());
					this.setStatus(7);
				}else if(this.getAttactType()==7){
					initCallChangeCortegeList(GameLogic.myCortegeSpriteTable);
					this.setStatus(10);
				}else if(this.getAttactType()==6){
					HumanSprite hs=this.getHumanSprite(this.selectObjectIndex);
					// Type 6 is refused only when the target is more than 10 levels above the
					// player: level 25 against 14 is refused, level 24 against 14 goes through.
					if(hs!=null&&hs.getLvl()-this.me.getLvl()>10){
						canvasControlListener.showAlert(new Alert("\u5bf9\u65b9\u7ea7\u522b\u6bd4\u60a8\u592710\u7ea7\uff0c\u65e0\u6cd5\u4f7f\u7528", 25, this));
					}else{
						this.setAttack(this.selectObjectIndex, 0,this.getAttactType(),attId);
					}
				}else{
					this.initAttackEnemyList();
					this.setStatus(2);
				}
			}else if(status==3){
				if(getAttactType()==5||this.getAttactType()==4){
					this.setAttack(this.selectObjectIndex, 0,this.getAttactType(),attId);
				}else if(this.getAttactType()==3){
					initPlayerGoodsList();
					this.setStatus(8);
				}else if(this.getAttactType()==2){  
					FightAtt ca=bout.getMyTurnCortege();
					this.initSkillList(ca.getSprite().getSkill(),ca.getSprite().getRoletype(),ca.getSprite().getMp(),ca.getSprite().getHp(),ca.getSprite().getHp_max());
					this.setStatus(9);
				}else if(this.getAttactType()==8){
					initCallChangeCortegeList(GameLogic.myCortegeSpriteTable);
					this.setStatus(11);
				}else{
					this.setStatus(5);
					this.initAttackEnemyList();
				}
			}
		}else if(keyEvent!=this.getRightKey()&&gameAction!=12){
			if(gameAction==1){
				setAttTypeIndex(attTypeIndex-1);
				// If the entry moved to is marked 1, the scan from the end takes the first allowed
				// entry below it, or else the highest allowed entry; the final check covers the
				// case where no entry below was found.
				if(allowSelect[attTypeIndex]==1){
					attTypeIndexTemp=-1;
					for(int i=allowSelect.length-1;i>=0;i--){
						if(attTypeIndexTemp==-1&&allowSelect[i]==0){
							attTypeIndexTemp=i;
						}
						if(i<attTypeIndex&&allowSelect[i]==0){
							this.setAttTypeIndex(i);
							break;
						}
					}
					if(allowSelect[attTypeIndex]==1){
						this.setAttTypeIndex(attTypeIndexTemp);
					}
				}
			}else if(gameAction==6){	
				setAttTypeIndex(attTypeIndex+1);
				// Forward mirror: the first allowed entry above, or else the lowest allowed entry.
				if(allowSelect[attTypeIndex]==1){
					attTypeIndexTemp=-1;
					for(int i=0;i<allowSelect.length;i++){
						if(attTypeIndexTemp==-1&&allowSelect[i]==0){
							attTypeIndexTemp=i;
						}
						if(i>attTypeIndex&&allowSelect[i]==0){
							this.setAttTypeIndex(i);
							break;
						}
					}
					if(allowSelect[attTypeIndex]==1){
						this.setAttTypeIndex(attTypeIndexTemp);
					}
				}
			}
		}
	}
	
	@Override
	public void selectOwnCortegeObjectKeyPressed(int keyEvent,int gameAction){
		if(gameAction==8||keyEvent==getLeftKey()||gameAction==9||gameAction==11){
			HumanSprite hs=(HumanSprite)mySide.elementAt(selectObjectIndex);
			if(hs!=null){
				this.setAttack(hs.getId(),2,this.getAttactType(),attId);
			}
		}else if(keyEvent==getRightKey()||gameAction==12){
			this.setStatus(0);
		}else if(gameAction==1){
			selectObjectIndex--;
			if(selectObjectIndex<0){
				selectObjectIndex=mySide.size()-1;
			}
			HumanSprite hs=(HumanSprite)mySide.elementAt(selectObjectIndex);
			// A landing slot that is empty, dead or holds the player (type 1) starts the scan, and
			// the scan itself accepts any sprite with hp above 0.
			if(hs==null||hs.getHp()<=0||hs.getSpriteType()==1){
				int firstIndex=-1;
				boolean found=false;
				for(int i=mySide.size()-1;i>=0;i--){
					HumanSprite other=(HumanSprite)mySide.elementAt(i);
					if(other!=null&&other.getHp()>0){
						if(firstIndex==-1){
							firstIndex=i;
						}
						if(i<selectObjectIndex){
							selectObjectIndex=i;
							found=true;
							break;
						}
					}
				}
				if(!found){
					selectObjectIndex=firstIndex;
				}
			}
		}else if(gameAction==6){
			selectObjectIndex++;
			if(selectObjectIndex>mySide.size()-1){
				selectObjectIndex=0;
			}
			HumanSprite hs=(HumanSprite)mySide.elementAt(selectObjectIndex);
			if(hs==null||hs.getHp()<=0||hs.getSpriteType()==1){
				int firstIndex=-1;
				boolean found=false;
				for(int i=0;i<mySide.size();i++){
					HumanSprite other=(HumanSprite)mySide.elementAt(i);
					if(other!=null&&other.getHp()>0){
						if(firstIndex==-1){
							firstIndex=i;
						}
						if(i>selectObjectIndex){
							selectObjectIndex=i;
							found=true;
							break;
						}
					}
				}
				if(!found){
					selectObjectIndex=firstIndex;
				}
			}
		}
	}
	
	@Override
	public void selectOwnObjectKeyPressed(int keyEvent,int gameAction){
		if(gameAction==8||keyEvent==getLeftKey()||gameAction==9||gameAction==11){
			HumanSprite hs=(HumanSprite)mySide.elementAt(selectObjectIndex);
			if(hs!=null){
				this.setAttack(hs.getId(),hs.getSpriteType(),this.getAttactType(),attId);
			}
		}else if(keyEvent==getRightKey()||gameAction==12){
			this.setStatus(0);
		}else if(gameAction==1){
			selectObjectIndex--;
			if(selectObjectIndex<0){
				selectObjectIndex=mySide.size()-1;
			}
			HumanSprite hs=(HumanSprite)mySide.elementAt(selectObjectIndex);
			// && binds tighter than ||, so only an empty slot or a dead non-player starts the
			// scan; the player stays selectable even at 0 hp.
			if(hs==null||hs.getHp()<=0&&hs.getSpriteType()!=1){
				int firstIndex=-1;
				boolean found=false;
				for(int i=mySide.size()-1;i>=0;i--){
					HumanSprite other=(HumanSprite)mySide.elementAt(i);
					if(other!=null&&(other.getSpriteType()==1||other.getHp()>0)){
						if(firstIndex==-1){
							firstIndex=i;
						}
						if(i<selectObjectIndex){
							selectObjectIndex=i;
							found=true;
							break;
						}
					}
				}
				if(!found){
					selectObjectIndex=firstIndex;
				}
			}
		}else if(gameAction==6){
			selectObjectIndex++;
			if(selectObjectIndex>mySide.size()-1){
				selectObjectIndex=0;
			}
			HumanSprite hs=(HumanSprite)mySide.elementAt(selectObjectIndex);
			if(hs==null||hs.getHp()<=0&&hs.getSpriteType()!=1){
				int firstIndex=-1;
				boolean found=false;
				for(int i=0;i<mySide.size();i++){
					HumanSprite other=(HumanSprite)mySide.elementAt(i);
					if(other!=null&&(other.getSpriteType()==1||other.getHp()>0)){
						if(firstIndex==-1){
							firstIndex=i;
						}
						if(i>selectObjectIndex){
							selectObjectIndex=i;
							found=true;
							break;
						}
					}
				}
				if(!found){
					selectObjectIndex=firstIndex;
				}
			}
		}
	}
	
	/**
	 * Four-argument form, passing an extra value of 0.
	 */
	public void setAttack(int objectId,int objectType,int attackType,int attackId){
		setAttack(objectId,objectType,attackType,attackId,0);
	}
	
	@Override
	public void setAttack(int objectId,int objectType,int attackType,int attackId,int attackExtra){
		// Player-turn statuses (12, 1, 2, 16, 10) save the choice as the player template before
		// the bout call; a rejected attack returns to status 0 so the player chooses again.
		// Statuses not listed here are ignored.
		if(status==12||status==1||status==2||status==16||status==10){
			GameLogic.setPlayerAttackTemp(objectId,objectType,attackType,attackId);
			if(bout.setPlayerAttack(objectId,objectType,attackType,attackId)){
				setStatus(100);
				me.increatAutoFightBoutNum();
			}else{
				setStatus(0);
			}
		}else if(status==15||status==3||status==5||status==11){
			// Cortege-turn statuses save the template under turnSprite's id, so turnSprite must be
			// set whenever one of these statuses is active.
			GameLogic.setCortegeAttackTemp(turnSprite.getId(),objectId,objectType,attackType,attackId);
			if(bout.setCortegeAttack(objectId,objectType,attackType,attackId)){
				setStatus(100);
				me.increatAutoFightBoutNum();
			}else{
				setStatus(0);
			}
		}
	}
	
	public int getMyFightCortegeCount(int cid){
		// Like the next three methods, this only delegates to the bout and needs it to be
		// non-null.
		return this.bout.getMyFightCortegeCount(cid);
	}
	
	protected int getGoodsUseCount(int goodsID){
		return this.bout.getGoodsUseCount(goodsID);
	}
	
	protected long getMarginTime(){
		return this.bout.getMarginTime();
	}
	
	protected boolean isFightCortege(int objectID){
		return this.bout.isFightCortege(objectID);
	}
	
	/**
	 * Returns null when there is no bout, no turn, or the turn has no sprite; StageRun treats null
	 * as nothing to do this frame.
	 */
	public HumanSprite getTurn(){
		HumanSprite hs=null;
		if(bout!=null&&bout.getTurn()!=null){
			try{
				hs=this.bout.getTurn().getSprite();
			}catch(NullPointerException e){
			}
		}
		return hs;
	}
	
	 /**
	  * Sends the fight results in order: goods use (2001), player skill counts (2031), cortege
	  * skill counts (2032), player and cortege stats (2006), the result record
	  * (GameLogic.fightOrderId), then request 50 on a win in fight mode 1. Records are joined by
	  * "`B1!", fields by "`B2@", and sub-fields by "`B3#".
	  */
	 public void synchrodata(){
			long time=System.currentTimeMillis();
			StringBuffer mybuffer=new StringBuffer();
			StringBuffer spritebuffer=new StringBuffer();
			for(Enumeration eb=this.bout.getGoodsUseCount();eb.hasMoreElements();){
				Counter co=(Counter)eb.nextElement();
				mybuffer.append(co.getId());
				mybuffer.append("`B2@");
				mybuffer.append(co.getCount());
				mybuffer.append("`B1!");
			}
			// Each of the first three requests is sent only if something was appended, and the
			// buffer is renewed after sending, so mybuffer is empty again by the result section.
			if(mybuffer.length()>0){
				GameLogic.getRequestListener().sendContent(
						2001,
						mybuffer.toString());
				mybuffer=new StringBuffer();
			}
			// Player skill entries put the count before the id, the reverse of the goods and
			// cortege skill entries.
			for(Enumeration eb=this.bout.getPlayer().getSkillList();eb.hasMoreElements();){
				Counter co=(Counter)eb.nextElement();
				mybuffer.append(co.getCount());
				mybuffer.append("`B2@");
				mybuffer.append(co.getId());
				mybuffer.append("`B1!");
			}
			if(mybuffer.length()>0){
				GameLogic.getRequestListener().sendContent(
						2031,
						mybuffer.toString());
				mybuffer=new StringBuffer();
			}
			Hashtable h=this.bout.getCorteges();
			for(Enumeration eb=h.elements();eb.hasMoreElements();){
				FightAtt ca=(FightAtt)eb.nextElement();
				for(Enumeration esq=ca.getSkillList();esq.hasMoreElements();){
					Counter co=(Counter)esq.nextElement();
					mybuffer.append(co.getId());
					mybuffer.append("`B2@");
					mybuffer.append(co.getCount());
					mybuffer.append("`B2@");
					// Each cortege skill entry adds the owning cortege's object id as a third
					// field.
					mybuffer.append(ca.getObjectID());
					mybuffer.append("`B1!");
				}
			}
			if(mybuffer.length()>0){
				GameLogic.getRequestListener().sendContent(
						2032,
						mybuffer.toString());
				mybuffer=new StringBuffer();
			}
			spritebuffer.append(WorldStage.getMySprite().getHp());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getMp());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getAp());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getDf());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getSp());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getR_mz());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getR_bj());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getR_fj());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getR_zm());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getR_mf());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getR_fz());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getR_hb());
			spritebuffer.append("`B2@");
			spritebuffer.append(WorldStage.getMySprite().getK_wl());
			spritebuffer.append("`B2@");
			// The player's stats end with a "`B2@" before "`B1!", leaving an empty last field.
			spritebuffer.append("`B1!");
			CortegeSprite cs[]=WorldStage.getMySprite().getCortegeSprite();
			// Empty cortege slots are skipped; each cortege record joins its fields with "`B3#"
			// and ends with "`B2@".
			for(int i=0;i<cs.length;i++){
				CortegeSprite c=cs[i];
				if(c!=null){
					spritebuffer.append(c.getId());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getMqd());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getHp());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getMp());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getAp());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getDf());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getSp());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getR_mz());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getR_bj());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getR_fj());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getR_zm());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getR_mf());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getR_fz());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getR_hb());
					spritebuffer.append("`B3#");
					spritebuffer.append(c.getK_wl());
					spritebuffer.append("`B3#");
					spritebuffer.append("`B2@");
				}
			}
			spritebuffer.append("`B1!");
			// The player section was always appended, so request 2006 is always sent.
			if(spritebuffer.length()>0){
				GameLogic.getRequestListener().sendContent(
						2006,
						spritebuffer.toString());
			}
			// The result flag is 2 for a flee, 1 for a win and 0 otherwise; flee is checked first,
			// so it takes precedence.
			if(this.bout.getPlayer().isFlee()){
				mybuffer.append("2");
			}else if(me.getId()==winer){
				mybuffer.append("1");
			}else{
				mybuffer.append("0");
			}
			mybuffer.append("`B1!");
			Vector v=bout.getNpcs();
			// Null NPC entries are skipped; each entry is object id and level.
			for(int i=0;i<v.size();i++){
				FightAtt fa=(FightAtt)v.elementAt(i);
				if(fa!=null){
					mybuffer.append(
						fa.getObjectID());
					mybuffer.append("`B3#");
					mybuffer.append(
						fa.getLvl());
					mybuffer.append("`B2@");
				}
			}
			mybuffer.append("`B1!");
			mybuffer.append(me.getId());
			mybuffer.append("`B2@");
			mybuffer.append(me.getHp());
			mybuffer.append("`B2@");
			mybuffer.append(me.getMp());
			mybuffer.append("`B2@");
			mybuffer.append(WorldStage.map.getId());
			mybuffer.append("`B2@");
			mybuffer.append(me.getExp());
			mybuffer.append("`B1!");
			h=this.bout.getCorteges();
			for(Enumeration eb=h.elements();eb.hasMoreElements();){
				FightAtt ca=(FightAtt)eb.nextElement();
				mybuffer.append(
						ca.getObjectID());
				mybuffer.append("`B3#");
				mybuffer.append(
						ca.getMp());
				mybuffer.append("`B3#");
				mybuffer.append(
						ca.getHp());
				mybuffer.append("`B3#");
				// The dead flag is written inverted: 0 for a living cortege, 1 for a dead one.
				if(ca.isAlive()){
					mybuffer.append(0);
				}else{
					mybuffer.append(1);
				}
				mybuffer.append("`B3#");
				mybuffer.append(
						ca.getLvl());
				mybuffer.append("`B3#");
				mybuffer.append(
						ca.getExp());
				mybuffer.append("`B3#");
				mybuffer.append(
						ca.getMqd());
				mybuffer.append("`B2@");
			}
			mybuffer.append("`B1!");
			if(mybuffer.length()>0){
				// The timestamp is the one taken when the method began, not the time of sending.
				mybuffer.append(time);
				mybuffer.append("`B1!");
				GameLogic.getRequestListener().sendContent(
						GameLogic.fightOrderId,
						mybuffer.toString());	
			}
			if(me.getId()==winer){
				if(bout!=null){
					// Fight mode 1 reads focusNPC, so that mode needs the second constructor,
					// which is the only one that sets it.
					if(this.bout.getFightMode()==1){
						GameLogic.getRequestListener().sendContent(
								50,
								this.focusNPC.getId()+"");	
					}
				}
			}
		}
}
