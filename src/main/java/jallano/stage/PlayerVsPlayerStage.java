/*
 * Runs the client side of a turn-based fight between players. Each frame, StageRun moves a numeric
 * status forward and asks for an action for each own-side sprite in turn. The key handlers pick an
 * action type and a target, and setAttack stores one choice per acting sprite in attackFlag. Once
 * every living own-side sprite has a choice, all of them go to the server in one delimited
 * message. Server events arrive through doEvent, which starts the bout animation, adds or swaps
 * sprites, applies skill states and records how the fight ends. Status 103 then leaves the stage
 * for the destination those records pick.
 */
package jallano.stage;

import game.Alert;
import game.Stage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jallano.GameLogic;
import jallano.obj.ActivityInfo;
import jallano.sprite.CortegeSprite;
import jallano.sprite.HumanSprite;

import util.StringUtils;
import util.Tools;

/**
 * 玩家对战场景
 */
public class PlayerVsPlayerStage extends FightStage {

	/**
	 * 行动时间间隔
	 */
	protected static long intervalTime = 60000;

	/**
	 * Time in milliseconds when the stage was last built or a bout animation last ended;
	 * getMarginTime counts down from it. It is static, so every instance shares it.
	 */
	protected static long lastfighttime = 0;

	public static final int QC = 11;

	/**
	 * 竞技场
	 */
	public static final int ARENAPK = 12;

	/**
	 * 掠夺
	 */
	public static final int PLUNDER = 16;

	/**
	 * 门派PK
	 */
	public static final int SECT_PK = 17;

	/**
	 * 门派资格赛PK
	 */
	public static final int SECT_QUALIFY_PK = 18;
	
	/**
	 * 私斗
	 */
	public static final int DUEL = 19;
	
	/**
	 * 赤壁对战
	 */
	public static final int CHIBI = 20;
	
	/**
	 * killpk
	 */
	public static final int PK = 21;

	/**
	 * 创建
	 * 
	 * @param perStage
	 *            上一个场景
	 */
	public PlayerVsPlayerStage(Stage perStage, int stageIndex) {
		super(perStage, stageIndex);
		// Restarting the clock here gives each new fight a full action interval before its first
		// bout.
		lastfighttime = System.currentTimeMillis();
		attackFlag = new Hashtable(1);
		fightCortege = new Hashtable(1);
	}

	/**
	 * Set by event 2008 with a non-null parameter. At status 103 it sends huodongContent to
	 * changeStage instead of going back to the previous stage.
	 */
	private boolean huodongEnd;

	private String[] huodongContent;

	private boolean kickOut;

	/**
	 * Third "|" field of the first "#" record in FunctionStage.deadToBack, captured by event 2017
	 * and sent with request 102 when the fight exits.
	 */
	private String kickPlaceStr;

	/**
	 * sign1 is the fourth field of that same record and is passed to setBackToWorld on exit.
	 */
	private int sign1, sign2;

	/**
	 * Object index of the slot a replacement sprite should take. Event 5 sets it and event 6 uses
	 * it, then resets it to 0, so an event 6 with no positive index pending does nothing.
	 */
	private int replaceObjectIndex;

	/**
	 * Choices for the current round, keyed by the acting sprite's object index as an Integer. Each
	 * value is int[8]: actor index, actor type, actor id, target id, target type, attack type, id2
	 * and target index. A key being present means that sprite has already chosen.
	 */
	private Hashtable attackFlag;
	
	/**
	 * Ids of own-side type-2 sprites that joined this fight. The values are empty strings; only
	 * the keys are ever checked.
	 */
	private Hashtable fightCortege;

	/**
	 * 刷新
	 * 
	 * @param time
	 *            刷新时间
	 */
	@Override
	public void StageRun(int time) {
		// The parent update runs first, so status changes it makes are seen by the checks below in
		// the same frame.
		super.StageRun(time);
		if (status == -101) {
			initFight();
		}
		if (status == -100) {
			loadImage();
		}

		// forceOut comes from event 6163. Both sprite states go back to 0 before the stage returns
		// to perStage and shows the alert.
		if (forceOut) {
			WorldStage.getMySprite().setState(0);
			me.setState(0);
			canvasControlListener.setCurrentStage(perStage);
			canvasControlListener.showAlert(new Alert("服务器已重启，战斗自动结束，请重新发启战斗。",
					11, this));
		}

		// Turn logic runs only while no window is being drawn.
		if (!isDrawWindows()) {
			loadIndex++;
			if (status == 0) {
				// If getTurn returns null, for example when every sprite has chosen, status stays
				// 0 and nothing is prompted.
				HumanSprite hs = getTurn();
				if (hs != null) {
					// Type-1 sprites get the six-entry player action list and status 1. Every
					// other sprite gets the companion list and status 3, the two states that
					// selectAttactTypeKeyPressed tells apart.
					if (hs.getSpriteType() == 1) {
						initPlayerAttackTypeSelectList(new int[] { 0, 1, 2, 3,
								4, 5 });
						setStatus(1);
					} else {
						initCortegeAttackTypeSelectList();
						setStatus(3);
					}
				}

			}

			else if (status == 100) {
				// Status 100 is set by event 1. The animation is set up once and status moves to
				// 101 so this is not repeated.
				boutAniProInit();
				status = 101;
			} else if (status == 103) {
				// The exit destination is picked in this order: kickOut first, then huodongEnd,
				// then a lost fight of type 21, otherwise the previous stage.
				synchrodata();
				WorldStage.getMySprite().setState(0);
				me.setState(0);
				if (kickOut) {
					GameLogic.getRequestListener().insertContent(
							102, kickPlaceStr);
					WaitStage ws = new WaitStage(perStage);
					ws.showFunSprite = true;
					ws.setBackToWorld(sign1);
					canvasControlListener.setCurrentStage(ws);
					GameLogic.clearForChangeMap();
				} else if (huodongEnd) {
					gameLogic.changeStage(100, 0, huodongContent);
				} else if (getFightType() == 21 && playerFail) {
					WaitStage ws = new WaitStage(perStage);
					ws.setSpaceMap(-1);
					canvasControlListener.setCurrentStage(ws);
					GameLogic.clearForChangeMap();
				} else {
					canvasControlListener.setCurrentStage(perStage);
				}

				// The chosen menu entry then adds a follow-up. Entry 0 sends the quick-eat setting
				// as request 616. Entry 1 re-reads deadToBack and moves there; for example
				// "a|b|P|7" inserts "P" and backs to world 7. Entry 2 does nothing more.
				if (menu_type[menu_index] == 0) {
					canvasControlListener.showAlert(new Alert("自动吃药中",
							1, this));
					GameLogic.getRequestListener().sendContent(
							616,
							String.valueOf(GameLogic.config.getQuickEat()));
				} else if (menu_type[menu_index] == 1) {
					String[] dead = StringUtils.split(FunctionStage.deadToBack
							.toString(), "#");
					if (dead.length > 0) {
						String[] s = StringUtils.split(dead[0], "|");
						GameLogic.getRequestListener().insertContent(
								102, s[2]);
						WaitStage ws = new WaitStage(perStage);
						ws.showFunSprite = true;
						ws.setBackToWorld(Tools.getInt(s[3]));
						canvasControlListener.setCurrentStage(ws);
						GameLogic.clearForChangeMap();
					}
				} else if (menu_type[menu_index] == 2) { // do nothing
				}
				GameLogic.simpleChatAlert.init(false, false);
				endInitSpriteStatus();
				systemGc();
			}
		}
	}

	@Override
	public void addMySideObject(HumanSprite hs) {
		super.addMySideObject(hs);
		// Only type-2 sprites are recorded as fight companions. An exception from converting the
		// id is swallowed, so that sprite is simply not recorded.
		if(hs.getSpriteType() == 2){
			try{
				fightCortege.put(Tools.toInteger(hs.getId()), "");
			}catch(Exception e){
				
			}
		}
	}

	@Override
	public void aniEndLogic() {
		// newStatus comes from event 2015. Records are split on "`B1!" and fields on "`B2@". Field
		// 0 is the object index, and fields 4 to 7 and 9 to 11 are read as flags that are true
		// when the value is 1, so each record needs at least twelve fields.
		String[] bout = StringUtils.split(newStatus, "`B1!");
		if(bout.length > 0){
			for(int i = 0 ; i < bout.length;i++){
				String[] attr = StringUtils.split(bout[i], "`B2@");
				setSkillStatusAniEnd(Tools.getInt(attr[0]),Tools.getInt(attr[6])==1,Tools.getInt(attr[5])==1,Tools.getInt(attr[4])==1,Tools.getInt(attr[7])==1,Tools.getInt(attr[9])==1,Tools.getInt(attr[10])==1,Tools.getInt(attr[11])==1);
			}
		}
		super.aniEndLogic();
		// Resetting after the animation restarts the countdown that getMarginTime reports for the
		// next round of choices.
		lastfighttime = System.currentTimeMillis();
	}

	@Override
	public void autoFight() {
		// Auto-fight does nothing on this stage, so every action needs player input.
		return;
	}

	@Override
	public void changeCortege(int index) {
		// The parent returns the sprite to put back into the slot with this object index, or null,
		// in which case nothing happens.
		HumanSprite oldHs = super.removeChangeCortege(index);
		if (oldHs != null) {
			oldHs
					.setCurrentMotion(
							GameLogic.actionName[0],
							true);
			// The sprite takes the position and list slot of the first sprite with a matching
			// object index, own side searched first. On the enemy side it also gets trans type 2.
			if (mySide != null) {
				for (int i = 0; i < mySide.size(); i++) {
					HumanSprite hs = (HumanSprite) mySide.elementAt(i);
					if (hs != null) {
						if (hs.getObjectIndex() == index) {
							oldHs.setFightPos(hs.getFight_x(), hs.getFight_y());
							mySide.setElementAt(oldHs, i);
							return;
						}
					}
				}
			}
			if (enemySide != null) {
				for (int i = 0; i < enemySide.size(); i++) {
					HumanSprite hs = (HumanSprite) enemySide.elementAt(i);
					if (hs != null) {
						if (hs.getObjectIndex() == index) {
							oldHs.setTransType(2);
							oldHs.setFightPos(hs.getFight_x(), hs.getFight_y());
							enemySide.setElementAt(oldHs, i);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 处理事件
	 * 
	 * @param type
	 *            事件类型
	 * @param para
	 *            参数
	 */
	@Override
	public void doEvent(int type, Object para) {
		if (type == 1) { // 开始攻击
			// Clearing the choices here starts the next round fresh. Status 100 makes the next
			// StageRun start the bout animation.
			attackObject = (Vector) para;
			attackFlag.clear();
			setStatus(100);
		}

		else if (type == 2) { // 战斗结束
			// The activity stored under key "29" gets a message time 15000 ms from now.
			ActivityInfo info = (ActivityInfo) GameLogic.currentHuoDong
					.get(String.valueOf(29));
			if (info != null) {
				info.setActivityMessageId(System.currentTimeMillis() + 15000);
			}
			WorldStage.getMySprite().setState(0);
			WorldStage.initHdmP1();
			String[] arg = (String[]) para;
			// arg[1] holds the winner's id and arg[2] the winner's area id.
			winer = Tools.getInt(arg[1]);
			winerAreaid = Tools.getInt(arg[2]);
			fightOver = true;
			// Counts as a loss only if own hp is exactly 0 and the winner differs by id or by
			// area. The same id in another area still counts as someone else.
			if (me.getHp() == 0) {
				if (winer != me.getId()
						|| winerAreaid != GameLogic.config.getMyAreaId()) {
					playerFail = true;
				}
			}
		} else if (type == 3) {
			// A sprite joining the fight starts hidden. Own-side sprites take the skill of the
			// same id from myCortegeSpriteTable when it is non-null, and that side's positions are
			// then laid out again.
			HumanSprite h = (HumanSprite) para;
			if (h != null) {
				h.setHidden(true);
				if (h.getFightSide() == this.sideFlag) {
					if(GameLogic.myCortegeSpriteTable.containsKey(String.valueOf(h.getId()))){
						HumanSprite hs = (HumanSprite) GameLogic.myCortegeSpriteTable.get(String.valueOf(h.getId()));
						if(hs.getSkill()!= null){
							h.setSkill(hs.getSkill());
						}
					}
					addMySideObject(h);
					initPlayerSidePos();
				} else {
					addEnemySideObject(h);
					initEnemySidePos();
				}
			}
		}

		else if (type == 5) {
			replaceObjectIndex = Tools.getInt((String) para);
		}

		else if (type == 6) {
			// Event 6 brings the replacement for the slot stored by event 5. An own-side sprite
			// takes the skill of its id from myCortegeSpriteTable, or null if that id is absent,
			// and is recorded in fightCortege.
			if (replaceObjectIndex > 0) {
				HumanSprite hs = (HumanSprite) para;
				if (hs != null) {
					if (hs.getFightSide() == this.sideFlag) {
						CortegeSprite cs = (CortegeSprite)GameLogic.myCortegeSpriteTable.get(String.valueOf(hs.getId()));
						if(cs != null){
							hs.setSkill(cs.getSkill());
						}else{
							hs.setSkill(null);
						}
						this.fightCortege.put(Tools.toInteger(hs.getId()), "");
					}
					super.addChangeCortege(replaceObjectIndex, hs);
					replaceObjectIndex = 0;
				}
			}
		} else if (type == 2010) {
			showSkillStatusWhenReLoadFight();
		} else if (type == 2015) {
			// The status string is kept for aniEndLogic, and start states apply now. Each record
			// needs fourteen fields: index, spindex, hp, mp, flags in fields 4 to 12, and a bout
			// count in field 13.
			newStatus = (String)para;
			String[] bout = StringUtils.split(newStatus, "`B1!");
			if(bout.length > 0){
				for(int i = 0 ; i < bout.length;i++){
					String[] attr = StringUtils.split(bout[i], "`B2@");
					setSkillStatusAniStart(Tools.getInt(attr[0]),Tools.getInt(attr[1]),Tools.getInt(attr[2]),Tools.getInt(attr[3]),Tools.getInt(attr[6])==1,Tools.getInt(attr[5])==1,Tools.getInt(attr[4])==1,Tools.getInt(attr[7])==1,Tools.getInt(attr[9])==1,Tools.getInt(attr[10])==1,Tools.getInt(attr[11])==1,Tools.getInt(attr[12])==1,Tools.getInt(attr[13]));
				}
			}
		} else if (type == 2017) {
			// Only the first "#" record of deadToBack is read. kickOut is set even when that
			// string splits into no records, which leaves the place fields as they were.
			if (FunctionStage.deadToBack != null) {
				kickOut = true;
				String[] dead = StringUtils.split(FunctionStage.deadToBack
						.toString(), "#");
				if (dead.length > 0) {
					String[] s = StringUtils.split(dead[0], "|");
					kickPlaceStr = s[2];
					sign1 = Tools.getInt(s[3]);
					sign2 = Tools.getInt(s[4]);
				}
			}
		} else if (type == 2008) {
			// A null parameter is handled exactly like event 2017.
			if (para == null) {
				doEvent(2017, null);
			} else {
				huodongEnd = true;
				huodongContent = (String[]) para;
			}
		} else if (type == 6163) {
			forceOut = true;
		} else {
			super.doEvent(type, para);
		}
	}

	/**
	 * No goods use is counted on this stage, so every id gives 0.
	 */
	@Override
	protected int getGoodsUseCount(int id) {
		return 0;
	}

	/**
	 * Whole seconds left of the 60000 ms interval. For example, 45500 ms elapsed gives 14500/1000
	 * = 14, and 61000 ms gives -1. Division truncates toward zero, so 60500 ms gives 0.
	 */
	@Override
	protected long getMarginTime() {
		return (intervalTime - (System.currentTimeMillis() - lastfighttime)) / 1000;
	}

	/**
	 * 获取行动主人
	 * 
	 * @return 当前行动的精灵
	 */
	@Override
	public HumanSprite getTurn() {
		// Returns the own-side sprite with the lowest object index that has no attackFlag entry
		// yet. Dead non-player sprites are skipped, but a type-1 sprite is returned whatever its
		// hp. For example, with indices 2, 1 and 3 where 1 has chosen, the result is 2.
		HumanSprite result = null;
		for (int i = 0; i < mySide.size(); i++) {
			HumanSprite hs = (HumanSprite) mySide.elementAt(i);
			if (hs != null) {
				if (hs.getSpriteType() != 1 && hs.getHp() <= 0) {
					hs = null;
				}
			}

			if (hs != null) {
				if (!attackFlag.containsKey(Tools.toInteger(hs
						.getObjectIndex()))) {
					if (result == null
							|| result.getObjectIndex() > hs.getObjectIndex()) {
						result = hs;
					}
				}
			}
		}
		return result;
	}

	public void initFight() {
		// Sides are laid out before the fight starts. Fight type PK puts the world sprite and me
		// in state 3, and other types use state 2.
		me = WorldStage.getMySprite().clone();
		initPlayerSidePos();
		initEnemySidePos();
		sword_type = 3;
		if (getFightType() == PK) {
			WorldStage.getMySprite().setState(3);
			me.setState(3);
		} else {
			WorldStage.getMySprite().setState(2);
			me.setState(2);
		}
		setStatus(-102);
	}

	public boolean isAttackEnd() {
		// True when every non-null own-side sprite with hp above 0 has an attackFlag entry. An
		// empty side also gives true.
		boolean result = false;
		for (int i = 0; i < mySide.size(); i++) {
			HumanSprite hs = (HumanSprite) mySide.elementAt(i);
			if (hs == null || hs.getHp() <= 0)
				continue;
			if (!attackFlag.containsKey(Tools.toInteger(hs.getObjectIndex()))) {

				return result;
			}
		}
		result = true;
		return result;
	}

	@Override
	protected boolean isFightCortege(int id) {
		return fightCortege.containsKey(Tools.toInteger(id));
	}

	/**
	 * 选择攻击目标按键
	 * 
	 * @param KeyCode
	 *            按键码
	 * @param KeyAction
	 *            按键动作
	 */
	@Override
	public void selectAttactObjectKeyPressed(int KeyCode, int KeyAction) {
		// Actions 8, 9 and 11 or the left key confirm the highlighted enemy. The right key or
		// action 12 go back to status 0 to pick an action again.
		if (KeyAction == 8 || KeyCode == getLeftKey()
				|| KeyAction == 9 || KeyAction == 11) {
			HumanSprite hs = (HumanSprite) enemySide.elementAt(selectObjectIndex);
			setAttack(hs.getId(), hs.getSpriteType(), getAttactType(), attId, hs
					.getObjectIndex());
		} else if (KeyCode == getRightKey() || KeyAction == 12) {
			setStatus(0);
		} else if (KeyAction == 1) {
			// The left step wraps to the last slot. If that slot is null or dead, the scan from
			// the end takes the nearest living slot below it, with temp2 as the fallback for the
			// highest living slot (-1 if none). For example, with four slots, current 0, slot 3
			// dead and slot 2 alive, the selection becomes 2.
			int temp = selectObjectIndex;
			temp = temp - 1;
			if (temp < 0) {
				temp = enemySide.size() - 1;
			}
			HumanSprite hs = (HumanSprite) enemySide.elementAt(temp);
			if (hs == null || hs.getHp() <= 0) {
				int temp2 = -1;
				boolean find = false;
				for (int i = enemySide.size() - 1; i >= 0; i--) {
					hs = (HumanSprite) enemySide.elementAt(i);
					if (hs == null || hs.getHp() <= 0) {

					} else {
						if (temp2 == -1) {
							temp2 = i;
						}
						if (i < temp) {
							selectObjectIndex = i;
							find = true;
							break;
						}
					}
				}
				if (!find) {
					selectObjectIndex = temp2;
				}
			} else {
				selectObjectIndex = temp;
			}
		} else if (KeyAction == 6) {
			// This mirrors the left step: it wraps to 0 and falls back to the lowest living slot
			// when none lies above.
			int temp = selectObjectIndex;
			temp = temp + 1;
			if (temp > enemySide.size() - 1) {
				temp = 0;
			}
			HumanSprite hs = (HumanSprite) enemySide.elementAt(temp);
			if (hs == null || hs.getHp() <= 0) {
				int temp2 = -1;
				boolean find = false;
				for (int i = 0; i < enemySide.size(); i++) {
					hs = (HumanSprite) enemySide.elementAt(i);
					if (hs == null || hs.getHp() <= 0) {

					} else {
						if (temp2 == -1) {
							temp2 = i;
						}
						if (i > temp) {
							selectObjectIndex = i;
							find = true;
							break;
						}
					}
				}
				if (!find) {
					selectObjectIndex = temp2;
				}
			} else {
				selectObjectIndex = temp;
			}
		}
	}

	/**
	 * 选择攻击方式按键
	 * 
	 * @param KeyCode
	 *            按键码
	 * @param KeyAction
	 *            按键动作
	 */
	@Override
	public void selectAttactTypeKeyPressed(int KeyCode, int KeyAction) {
		// Keys 1 to 8, or their letter pair, pick an action type unless allowSelect marks it 1,
		// then recurse as a confirm press. Indexes from 3 up first check the array length.
		if (KeyCode == '1' || KeyCode == 'r') {
			if (allowSelect[0] != 1) {
				attTypeIndex = 0;
				selectAttactTypeKeyPressed(Stage.getLeftKey(), 8);
			}
		} else if (KeyCode == '2' || KeyCode == 't') {
			if (allowSelect[1] != 1) {
				attTypeIndex = 1;
				selectAttactTypeKeyPressed(Stage.getLeftKey(), 8);
			}
		} else if (KeyCode == '3' || KeyCode == 'y') {
			if (allowSelect[2] != 1) {
				attTypeIndex = 2;
				selectAttactTypeKeyPressed(Stage.getLeftKey(), 8);
			}
		} else if (KeyCode == '4' || KeyCode == 'f') {
			if (allowSelect.length >= 4) {
				if (allowSelect[3] != 1) {
					attTypeIndex = 3;
					selectAttactTypeKeyPressed(Stage.getLeftKey(), 8);
				}
			}
		} else if (KeyCode == '5' || KeyCode == 'g') {
			if (allowSelect.length >= 5) {
				if (allowSelect[4] != 1) {
					attTypeIndex = 4;
					selectAttactTypeKeyPressed(Stage.getLeftKey(), 8);
				}
			}
		} else if (KeyCode == '6' || KeyCode == 'h') {
			if (allowSelect.length >= 6) {
				if (allowSelect[5] != 1) {
					attTypeIndex = 5;
					selectAttactTypeKeyPressed(Stage.getLeftKey(), 8);
				}
			}

		} else if (KeyCode == '7' || KeyCode == 'v') {
			if (allowSelect.length >= 7) {
				if (allowSelect[6] != 1) {
					attTypeIndex = 6;
					selectAttactTypeKeyPressed(Stage.getLeftKey(), 8);
				}
			}
		} else if (KeyCode == '8' || KeyCode == 'b') {
			if (allowSelect.length >= 8) {
				if (allowSelect[7] != 1) {
					attTypeIndex = 7;
					selectAttactTypeKeyPressed(Stage.getLeftKey(), 8);
				}
			}

		} else if (KeyAction == 8 || KeyCode == getLeftKey()
				|| KeyAction == 9 || KeyAction == 11) {
			// Status 1 is the player's list. Types 4 and 5 attack the highlighted enemy at once,
			// while 3, 2 and 7 open the goods, skill and companion lists (statuses 6, 7 and 10).
			// Anything else opens enemy selection.
			if (status == 1) {
				if (getAttactType() == 5
						|| getAttactType() == 4) {
					HumanSprite hs = (HumanSprite) enemySide.elementAt(selectObjectIndex);
					setAttack(hs.getId(), hs.getSpriteType(), getAttactType(),
							attId, hs.getObjectIndex());
				} else if (getAttactType() == 3) {
					initPlayerGoodsList();
					setStatus(6);
				} else if (getAttactType() == 2) {
					// Player skills come from me, but the role type, mp and hp come from
					// turnSprite.
					initSkillList(me.getSkill(), turnSprite.getRoletype(),
							turnSprite.getMp(), turnSprite.getHp(), turnSprite
									.getHp_max());
					setStatus(7);
				} else if (getAttactType() == 7) {
					initCallChangeCortegeList(GameLogic.myCortegeSpriteTable);
					setStatus(10);
				} else {
					initAttackEnemyList();
					setStatus(2);
				}
			} else if (status == 3) {
				if (getAttactType() == 5
						|| getAttactType() == 4) {
					HumanSprite hs = (HumanSprite) enemySide.elementAt(selectObjectIndex);
					setAttack(hs.getId(), hs.getSpriteType(), getAttactType(),
							attId, hs.getObjectIndex());
				} else if (getAttactType() == 3) {
					initPlayerGoodsList();
					setStatus(8);
				} else if (getAttactType() == 8) {
					initCallChangeCortegeList(GameLogic.myCortegeSpriteTable);
					setStatus(11);
				} else if (getAttactType() == 2) {
					initSkillList(turnSprite.getSkill(), turnSprite
							.getRoletype(), turnSprite.getMp(), turnSprite
							.getHp(), turnSprite.getHp_max());
					setStatus(9);
				} else {
					setStatus(5);
					initAttackEnemyList();
				}
			}
		} else if (KeyCode == getRightKey() || KeyAction == 12) {

		} else if (KeyAction == 1) {
			// If the step lands on a disabled entry, the search looks for the nearest enabled
			// entry below it. temp keeps the highest enabled entry as a fallback when none lies
			// below.
			setAttTypeIndex(attTypeIndex - 1);
			if (allowSelect[attTypeIndex] == 1) {
				int temp = -1;
				for (int i = allowSelect.length - 1; i >= 0; i--) {
					if (temp == -1) {
						if (allowSelect[i] == 0) {
							temp = i;
						}
					}
					if (i < attTypeIndex) {
						if (allowSelect[i] == 0) {
							setAttTypeIndex(i);
							break;
						}
					}
				}
				if (allowSelect[attTypeIndex] == 1) {
					setAttTypeIndex(temp);
				}
			}
		} else if (KeyAction == 6) {
			// This mirrors the upward step: it searches above and falls back to the lowest enabled
			// entry.
			setAttTypeIndex(attTypeIndex + 1);
			if (allowSelect[attTypeIndex] == 1) {
				int temp = -1;
				for (int i = 0; i < allowSelect.length; i++) {
					if (temp == -1) {
						if (allowSelect[i] == 0) {
							temp = i;
						}
					}
					if (i > attTypeIndex) {
						if (allowSelect[i] == 0) {
							setAttTypeIndex(i);
							break;
						}
					}
				}
				if (allowSelect[attTypeIndex] == 1) {
					setAttTypeIndex(temp);
				}
			}
		}
	}

	/**
	 * 选择己方随从目标按键
	 * 
	 * @param KeyCode
	 *            按键码
	 * @param KeyAction
	 *            按键动作
	 */
	@Override
	public void selectOwnCortegeObjectKeyPressed(int KeyCode, int KeyAction) {
		if (KeyAction == 8 || KeyCode == getLeftKey()
				|| KeyAction == 9 || KeyAction == 11) {
			// Confirming picks the highlighted own-side sprite, and a null slot is ignored.
			HumanSprite hs = (HumanSprite) mySide.elementAt(selectObjectIndex);
			if (hs != null) {
				setAttack(hs.getId(), hs.getSpriteType(), getAttactType(), attId, hs
						.getObjectIndex());
			}
		} else if (KeyCode == getRightKey() || KeyAction == 12) {
			setStatus(0);
		} else if (KeyAction == 1) {
			int temp = selectObjectIndex;
			temp = temp - 1;
			if (temp < 0) {
				temp = mySide.size() - 1;
			}
			HumanSprite hs = (HumanSprite) mySide.elementAt(temp);
			// The first neighbour is rejected if null, dead or type 1. The scan that follows
			// checks only for null and hp.
			if (hs == null || hs.getHp() <= 0 || hs.getSpriteType() == 1) {
				int temp2 = -1;
				boolean find = false;
				for (int i = mySide.size() - 1; i >= 0; i--) {
					hs = (HumanSprite) mySide.elementAt(i);
					if (hs == null || hs.getHp() <= 0) {

					} else {
						if (temp2 == -1) {
							temp2 = i;
						}
						if (i < temp) {
							selectObjectIndex = i;
							find = true;
							break;
						}
					}
				}
				if (!find) {
					selectObjectIndex = temp2;
				}
			} else {
				selectObjectIndex = temp;
			}
		} else if (KeyAction == 6) {
			int temp = selectObjectIndex;
			temp = temp + 1;
			if (temp > mySide.size() - 1) {
				temp = 0;
			}
			HumanSprite hs = (HumanSprite) mySide.elementAt(temp);
			if (hs == null || hs.getHp() <= 0 || hs.getSpriteType() == 1) {
				int temp2 = -1;
				boolean find = false;
				for (int i = 0; i < mySide.size(); i++) {
					hs = (HumanSprite) mySide.elementAt(i);
					if (hs == null || hs.getHp() <= 0) {

					} else {
						if (temp2 == -1) {
							temp2 = i;
						}
						if (i > temp) {
							selectObjectIndex = i;
							find = true;
							break;
						}
					}
				}
				if (!find) {
					selectObjectIndex = temp2;
				}
			} else {
				selectObjectIndex = temp;
			}
		}
	}

	@Override
	public void selectOwnObjectKeyPressed(int KeyCode, int KeyAction) {
		if (KeyAction == 8 || KeyCode == getLeftKey()
				|| KeyAction == 9 || KeyAction == 11) {
			HumanSprite hs = (HumanSprite) mySide.elementAt(selectObjectIndex);
			if (hs != null) {
				setAttack(hs.getId(), hs.getSpriteType(), getAttactType(), attId, hs
						.getObjectIndex());
			}
		} else if (KeyCode == getRightKey() || KeyAction == 12) {
			setStatus(0);
		} else if (KeyAction == 1) {
			int temp = selectObjectIndex;
			temp = temp - 1;
			if (temp < 0) {
				temp = mySide.size() - 1;
			}
			HumanSprite hs = (HumanSprite) mySide.elementAt(temp);
			// Here only dead non-player sprites are skipped, so a type-1 sprite stays selectable
			// at 0 hp.
			if (hs == null
					|| (hs.getHp() <= 0 && hs.getSpriteType() != 1)) {
				int temp2 = -1;
				boolean find = false;
				for (int i = mySide.size() - 1; i >= 0; i--) {
					hs = (HumanSprite) mySide.elementAt(i);
					if (hs == null
							|| (hs.getHp() <= 0 && hs.getSpriteType() != 1)) {

					} else {
						if (temp2 == -1) {
							temp2 = i;
						}
						if (i < temp) {
							selectObjectIndex = i;
							find = true;
							break;
						}
					}
				}
				if (!find) {
					selectObjectIndex = temp2;
				}
			} else {
				selectObjectIndex = temp;
			}
		} else if (KeyAction == 6) {
			int temp = selectObjectIndex;
			temp = temp + 1;
			if (temp > mySide.size() - 1) {
				temp = 0;
			}
			HumanSprite hs = (HumanSprite) mySide.elementAt(temp);
			if (hs == null
					|| (hs.getHp() <= 0 && hs.getSpriteType() != 1)) {
				int temp2 = -1;
				boolean find = false;
				for (int i = 0; i < mySide.size(); i++) {
					hs = (HumanSprite) mySide.elementAt(i);
					if (hs == null
							|| (hs.getHp() <= 0 && hs.getSpriteType() != 1)) {

					} else {
						if (temp2 == -1) {
							temp2 = i;
						}
						if (i > temp) {
							selectObjectIndex = i;
							find = true;
							break;
						}
					}
				}
				if (!find) {
					selectObjectIndex = temp2;
				}
			} else {
				selectObjectIndex = temp;
			}
		}
	}

	@Override
	public void setAttack(int id, int spriteType, int attackType, int id2,
			int objectIndex) {
		// The choice is stored for whoever's turn it is, keyed by object index, so choosing again
		// for the same sprite replaces its earlier entry.
		HumanSprite hs = this.getTurn();
		if (hs != null) {
			attackFlag.put(Tools.toInteger(hs.getObjectIndex()), new int[] {
					hs.getObjectIndex(), hs.getSpriteType(), hs.getId(), id,
					spriteType, attackType, id2, objectIndex });
		}

		// When everyone has chosen, status 105 is set and each entry is written as eight
		// "`B2@"-joined fields ending in "`B1!". For example, {1,1,500,700,1,0,0,4} becomes
		// "1`B2@1`B2@500`B2@700`B2@1`B2@0`B2@0`B2@4`B1!". Records follow Hashtable order, not
		// object index.
		if (isAttackEnd()) {
			setStatus(105);
			StringBuffer sb = new StringBuffer();
			Enumeration en = attackFlag.elements();
			while (en.hasMoreElements()) {
				int[] arguments = (int[]) en.nextElement();
				sb.append(arguments[0]);
				sb.append("`B2@");
				sb.append(arguments[1]);
				sb.append("`B2@");
				sb.append(arguments[2]);
				sb.append("`B2@");
				sb.append(arguments[3]);
				sb.append("`B2@");
				sb.append(arguments[4]);
				sb.append("`B2@");
				sb.append(arguments[5]);
				sb.append("`B2@");
				sb.append(arguments[6]);
				sb.append("`B2@");
				sb.append(arguments[7]);
				sb.append("`B1!");
			}
			GameLogic.getRequestListener().sendContent(
					2013, sb.toString());
			attackFlag.clear();
		} else {
			// Back to status 0 so StageRun prompts the next sprite from getTurn.
			setStatus(0);
		}
	}
	
	/**
	 * Applies one record to the first sprite with this object index, own side first, and returns
	 * after that match. Spindex, hp, mp and bout count are always written. The flags are only ever
	 * set true; deleteWei clears wei before wei may set it again, so when both are true wei ends
	 * true. An unknown index changes nothing.
	 */
	public void setSkillStatusAniStart(int objectIndex,int spindex,int hp,int mp,boolean feng,boolean luan,boolean wei,boolean gu,boolean du,boolean su,boolean an,boolean deleteWei,int bout){
		if(mySide != null){
			for(int i = 0 ; i < mySide.size();i++){
				HumanSprite hs = (HumanSprite)mySide.elementAt(i);
				if(hs != null){
					if(hs.getObjectIndex() == objectIndex){
						hs.setSpindex(spindex);
						hs.setHp(hp);
						hs.setMp(mp);
						if(feng){
							hs.setFeng(feng);
						}
						if(luan){
							hs.setLuan(luan);
						}
						if(deleteWei){
							hs.setWei(false);
						}
						if(wei){
							hs.setWei(wei);
						}
						if(gu){
							hs.setGu(gu);
						}
						if(du){
							hs.setDu(du);
						}
						if(su){
							hs.setSu(su);
						}
						if(an){
							hs.setAn(an);
						}
						hs.setHtmdBoutCount(bout);
						return ;
					}
				}
			}
		}
		if(enemySide != null){
			for(int i = 0 ; i < enemySide.size();i++){
				HumanSprite hs = (HumanSprite)enemySide.elementAt(i);
				if(hs != null){
					if(hs.getObjectIndex() == objectIndex){
						hs.setSpindex(spindex);
						hs.setHp(hp);
						hs.setMp(mp);
						if(feng){
							hs.setFeng(feng);
						}
						if(luan){
							hs.setLuan(luan);
						}
						if(deleteWei){
							hs.setWei(false);
						}
						if(wei){
							hs.setWei(wei);
						}
						if(gu){
							hs.setGu(gu);
						}
						if(du){
							hs.setDu(du);
						}
						if(su){
							hs.setSu(su);
						}
						if(an){
							hs.setAn(an);
						}
						hs.setHtmdBoutCount(bout);
						return ;
					}
				}
			}
		}
	}
	
	@Override
	public void setSpriteHorseStatus(){
		// On the own side, the first type-1 sprite has its horse hidden. On the enemy side it is
		// the first sprite whose object index is 1.
		if(mySide != null){
			for(int i = 0 ; i < mySide.size();i++){
				HumanSprite hs = (HumanSprite)mySide.elementAt(i);
				if(hs != null){
					if(hs.getSpriteType() == 1){
						hs.setNotShowHorse(true);
						break;
					}
				}
			}
		}
		if(enemySide != null){
			for(int i = 0 ; i < enemySide.size();i++){
				HumanSprite hs = (HumanSprite)enemySide.elementAt(i);
				if(hs != null){
					if(hs.getObjectIndex() == 1){
						hs.setNotShowHorse(true);
						return ;
					}
				}
			}
		}
	}
	
	/**
	 * For every sprite on both sides, each status flag that is set also sets its display flag.
	 * Flags that are false leave the display flags as they were.
	 */
	public void showSkillStatusWhenReLoadFight(){
		if(mySide != null){
			for(int i = 0 ; i < mySide.size();i++){
				HumanSprite hs = (HumanSprite)mySide.elementAt(i);
				if(hs != null){
					if(hs.isFeng()){
						hs.setS_feng(true);
					}
					if(hs.isWei()){
						hs.setS_wei(true);
					}
					if(hs.isLuan()){
						hs.setS_luan(true);
					}
					if(hs.isDu()){
						hs.setS_du(true);
					}
					if(hs.isSu()){
						hs.setS_su(true);
					}
					if(hs.isGu()){
						hs.setS_gu(true);
					}
				}
			}
		}
		if(enemySide != null){
			for(int i = 0 ; i < enemySide.size();i++){
				HumanSprite hs = (HumanSprite)enemySide.elementAt(i);
				if(hs != null){
					if(hs.isFeng()){
						hs.setS_feng(true);
					}
					if(hs.isWei()){
						hs.setS_wei(true);
					}
					if(hs.isLuan()){
						hs.setS_luan(true);
					}
					if(hs.isDu()){
						hs.setS_du(true);
					}
					if(hs.isSu()){
						hs.setS_su(true);
					}
					if(hs.isGu()){
						hs.setS_gu(true);
					}
				}
			}
		}
	}
}
