/*
 * Plays one logged battle action frame by frame. paintAniPro is called once per frame with an
 * AttackLogs; it stores the log, advances a frame counter and dispatches on the attack type to a
 * painter for melee strikes, skills, items, fleeing, catching, summoning or swapping companions.
 * Each painter runs a timeline keyed on frame and status: it moves sprites, queues one-shot effect
 * sprites, HP/MP number pop-ups and word effects, and subtracts the logged HP/MP changes from the
 * sprites' temporary values. paintAniPro then draws and ages the three queues, and returns true
 * only once status is END and every queue is empty. init must run before each new action, because
 * frame restarts only there and at the end of the skill intro.
 */
package jallano.fight;

import game.MyLayer;
import game.MySprite;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.fight.bean.AttackLogs;
import jallano.sprite.CommonSprite;
import jallano.sprite.CortegeSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.RoleSprite;
import jallano.sprite.SkillSprite;
import jallano.stage.FightStage;

import util.Resources;
import util.StringUtils;
import util.Tools;

public class BoutAniPro {
	/**
	 * Attacker copied from the log at the start of every paintAniPro call. It is null until the
	 * first call, and the side, companion-swap and trans-type code all read it.
	 */
	private HumanSprite attackSprite; // 指令攻击方精灵
	/**
	 * Log of the action being played. paintAniPro reassigns it on every call, and setStatus(END)
	 * sets it to null, so code that reads this.log after ending the action within the same call
	 * sees null.
	 */
	public AttackLogs log; // 攻击参数
	/**
	 * One-shot effect sprites queued by addSkillSprite. The draw loop in paintAniPro paints and
	 * advances each one once per call and removes it after its last frame.
	 */
	public Vector spriteList; // 技能动画精灵容器
	/**
	 * Static, so every instance shares one queue and each construction replaces it. Entries from
	 * addHpSprite hold seven ints. Entries from addMpSprite hold eight, with a 1 at index 4 and a
	 * 0 at index 6. Because the draw loop reads index 6 as the skill type, MP entries always take
	 * the plain rising path.
	 */
	private static Vector hpmp; // 扣hpmp值容器 {状态0，x，y，增减值，0为HP 1为MP，是否为失败提示，技能攻击类型}
	/**
	 * Parallel to hpmp, index for index, and added and removed together with it. Each element is
	 * an int[digits][2]: [0] is the digit's current offset and [1] its start delay, which becomes
	 * 1000 once the digit has finished moving.
	 */
	private static Vector hpmp_y; // 扣hpmp的动画y值容器
	/**
	 * Static and shared like hpmp. Each entry counts ticks in slot 0 and is dropped once that
	 * count passes 9.
	 */
	private static Vector word_eff; // 点睛字效容器 { 状态0 , x ,y , id }
	/**
	 * Heights of the top and bottom bands kept out of the battle area. Full-area flashes clip to
	 * the space between them, and the skill curtains are anchored to their edges.
	 */
	private int topH = 0;
	private int bottomH = 0;

	/**
	 * Holds {current, target} pairs for the four closing walls of paintWr_smcg. It is null between
	 * casts so that each cast rebuilds from the target's current position; setSkillEnd also resets
	 * it.
	 */
	private int[][] skill_temp_xy = null;

	/**
	 * Holds 0 for a fresh action or one of the constants below. It is changed only through
	 * setStatus, which also clears the strike flags.
	 */
	private int status = 0;// 播放状态

	public static final int MOVING = 1; // 移动
	public static final int READY_MOVING = 2; // 准备移动
	public static final int ATTACK = 3; // 攻击
	public static final int BACK = 6; // 移动到原位
	public static final int ATT_LJ = 7;
	public static final int SKILL_MAIN = 21; // 技能主动画
	public static final int END = 100; // 播放结束

	/**
	 * Static. The constructor and every melee approach rewrite it, so the BACK phase retreats with
	 * the step computed by the most recent approach.
	 */
	public static int MOVING_X_STEP = 28; // X轴前进的像素
	public static int MOVING_Y_STEP = 10;// Y轴前进的像素
	/**
	 * Divisor that spreads a move over about nine frames. The constructor derives the default X
	 * step from it; for example, a 240-pixel-wide stage gives 240 / 9 = 26.
	 */
	public static int MOVING_Y_FRAMING = 9;// 移动的总帧数

	/**
	 * Static position of the last opposite-side target that received a number pop-up, shifted 40
	 * zoom units to the right. Only addHpMpSprite writes it here.
	 */
	public static int last_attackObject_X;
	public static int last_attackObject_Y;

	/**
	 * True when the attacker's trans type is 0. It chooses the direction of knockbacks, camera
	 * pans and effect offsets. If a log has no attacker sprite, the value from the previous action
	 * is kept.
	 */
	public boolean isMySideAttack = true;
	/**
	 * Raised on the first frame of the skill intro. Each skill lowers it at a fixed frame, and
	 * setSkillEnd always clears it.
	 */
	public boolean drawBlackBack = false;

	/**
	 * Indexed by the log's attack type id to title the skill intro. An empty string marks an id
	 * with no title.
	 */
	public String[] skillName = { "", "舍命一击", "", "呼风唤雨", "", "画地为牢", "", "", "妖火燎原", "力劈华山", "排山倒海",
			"趁火打劫", "四面楚歌", "五雷轰顶", "巫蛊极毒", "固若金汤", "", "毁天灭地", "凌波微步", "暗度陈仓", "", "金蝉脱壳", "", "", "",
			"" };


	private int[][] skill_temp_xy1 = null;
	int x = 0;

	/**
	 * One flag per wall of paintWr_smcg, each set when that wall reaches its stop position.
	 * paintWr_smcg clears all four when it finishes.
	 */
	boolean reached1,reached2,reached3,reached4;
	/**
	 * Frame at which the four walls met. The seal image, the wall drawing and the single white
	 * flash are all timed relative to it.
	 */
	int gq_frame = 0;
	/**
	 * gqStarted and screenFlashed make the wall meeting and the flash happen once per cast.
	 * blinkPhase and allowEnd drive the repeated strikes of attack type 21 and are cleared by
	 * every setStatus call.
	 */
	boolean gqStarted, screenFlashed, blinkPhase, allowEnd;

	/**
	 * Stage supplying size, translation, flashes, shake and the side lists. The constructor stores
	 * it and every painter reads it.
	 */
	private FightStage stage;
	/**
	 * Skill images are static and loaded lazily on first use. clearImageCache drops them, so the
	 * next use reloads them through Resources.
	 */
	private static Image jnyw;
	private static Image hdwl_sl;
	private static Image hdwl_wei;
	/**
	 * Sets the default step from the stage width, stores the band heights and builds fresh queues.
	 * The three static queues are replaced here, so any entries left by an earlier instance are
	 * dropped; after clear() sets them to null, only this constructor creates them again.
	 */
	public BoutAniPro(FightStage stage,int topH, int bottomH) {
		MOVING_X_STEP = stage.getWidth() / MOVING_Y_FRAMING;
		this.topH = topH;
		this.bottomH = bottomH;
		this.stage = stage;
		// 初始化加在友军头上的字符信息
		last_attackObject_X = 0;
		// The last-target position is static, so a new fight starts it back at the origin.
		last_attackObject_Y = 0;
		// 动画容器
		spriteList = new Vector(1);
		// 加血加蓝容器
		hpmp = new Vector(1);
		// 加血加蓝动画容器
		hpmp_y = new Vector(1);
		// 字效容器
		word_eff = new Vector(1);

		// 初始化动画容器
		if (spriteList != null) {
			spriteList = new Vector();
		}
		// 初始化加血加蓝容器
		if (hpmp != null) {
			hpmp = new Vector();
		}
		// 初始化加血加蓝动画容器
		if (hpmp_y != null) {
			hpmp_y = new Vector();
		}
		// 初始化字效容器
		if (word_eff != null) {
			word_eff = new Vector();
		}

	}

	/*
	 * 增减的HP MP的数字动画
	 */
	private void addHpMpSprite(HumanSprite des, int hpSum, int mpSum,
			int isNpc, int skillType) {
		// The HP pop-up is always attempted, and addHpSprite itself skips targets whose temp HP is
		// not above 0. The MP pop-up is added only for a positive MP amount.
		addHpSprite(des, hpSum, isNpc, skillType);
		// 如果是补充蓝
		if (mpSum > 0) {
			addMpSprite(des, mpSum, isNpc, skillType);
		}
		// 将坐标值赋给所有攻击点的最后一个
		if (attackSprite != null && des != null
				&& attackSprite.getFightSide() != des.getFightSide()) {
			// Recorded only when attacker and target are on different fight sides, so heals and
			// buffs on allies leave the stored position unchanged.
			last_attackObject_X = des.getFight_x() + MyLayer.getZoom() * 40;
			last_attackObject_Y = des.getFight_y();
		}
	}

	/**
	 * Records the amount with setInc_des_hp and queues a rising HP number, but only while the
	 * target's temp HP is above 0. Most callers run this before the temp values are reduced;
	 * paintUseGoods reduces them first.
	 */
	private void addHpSprite(HumanSprite des, int hpSum, int isNpc, int skillType) {
		if (des.getTempHp() > 0) {
			des.setInc_des_hp(hpSum);
			// The x position moves 20 zoom units left when my side attacks, and the number starts
			// 35 pixels above the target.
			hpmp.addElement(new int[] { 0,
					des.getFight_x() + ((isMySideAttack)? MyLayer.getZoom() * -20 : 0),
					des.getFight_y() - 35, hpSum, 0, isNpc, skillType });

			// 转换为数字数组
			int[] hpArray = Tools.getIntArray(String.valueOf(hpSum));
			// Each digit starts with offset 0 and a delay equal to its position. For 250 the
			// delays are 0, 1 and 2, so in the plain path the digits start rising on ticks 1, 2
			// and 3 of the pop-up, giving a ripple.
			int[][] hpChange = new int[hpArray.length][2];
			for (int i = 0; i < hpArray.length; i++) {
				hpChange[i][1] = i * 1;
			}
			hpmp_y.addElement(hpChange);
		}
	}

	private void addMpSprite(HumanSprite des, int mpSum, int isNpc, int skillType) {
		// Unlike HP, the MP number is queued without checking temp MP. Its x position adds
		// stage.translate, and it starts 15 zoom units above the target.
		des.setInc_des_mp(mpSum);
		hpmp.addElement(new int[] { 0, des.getFight_x() + stage.translate,
				des.getFight_y() - MyLayer.getZoom() * 15, mpSum, 1, isNpc, 0, skillType });
		// 转换为数字数组
		int[] hpArray = Tools.getIntArray(String.valueOf(mpSum));
		int[][] hpChange = new int[hpArray.length][2];
		for (int i = 0; i < hpArray.length; i++) {
			hpChange[i][1] = i * 1;
		}
		hpmp_y.addElement(hpChange);
	}

	/*
	 * 判断攻击方及攻击目标是否血为0，如果是，就加入精灵列表中，增加”失败“图片
	 */
	private void checkFailerSprite() {
		// Adds the commonName[3] picture for the attacker and for each target whose temp HP is
		// exactly 0. setShowFailPic guards against duplicates, which matters because this runs on
		// every setStatus(END) and at several skill frames. A negative temp HP does not match.
		if (this.log != null) {
			if (this.log.getAttackerSprite() != null
					&& this.log.getAttackerSprite().getTempHp() == 0
					&& !this.log.getAttackerSprite().isShowFailPic()) {
				this.log.getAttackerSprite().setShowFailPic(true);
				addSkillSprite(this.log.getAttackerSprite().getFight_x(),
						this.log.getAttackerSprite().getFight_y(),
						GameLogic.commonName[3],0);
			}
			for (int i = 0; i < this.log.getAttackObjectSprite().size(); i++) {
				if (this.log.getAttackObjectSprite(i) != null
						&& this.log.getAttackObjectSprite(i).getTempHp() == 0
						&& !this.log.getAttackObjectSprite(i).isShowFailPic()) {
					this.log.getAttackObjectSprite(i).setShowFailPic(true);
					addSkillSprite(
							this.log.getAttackObjectSprite(i).getFight_x(),
							this.log.getAttackObjectSprite(i).getFight_y(),
							GameLogic.commonName[3],0);
				}
			}
		}
	}

	/**
	 * 两个Npc移动到攻击位置
	 * 
	 * @param atter
	 * @param def
	 * @param faw
	 * @return 是否已到达
	 */
	private boolean moving(HumanSprite atter, HumanSprite def, int faw) {
		// Takes one step per call on each axis toward def and returns true once the x gap is
		// within faw and the y gap is under 15. Y moves only while the gap exceeds 5, so a gap of
		// 5 or less is left as it is, and that still counts as arrival.
		boolean check = false;
		// 先移动X轴
		if (Math.abs(atter.getFight_x() - def.getFight_x()) > faw) {// 如果X轴还没有到达
			if (atter.getFight_x() > def.getFight_x()) {
				// The last step is clamped so the attacker stops exactly faw away. For example,
				// with x = 80, def x = 50, faw = 20 and step 28: 80 − 28 = 52 is below 70, so the
				// attacker moves by −(80 − 50 − 20) = −10 and lands on 70.
				if (atter.getFight_x() - MOVING_X_STEP >= def.getFight_x()
						+ faw) {
					atter.fightMove(-MOVING_X_STEP, 0);
				} else {
					atter.fightMove(-(atter.getFight_x() - def.getFight_x()
							- faw), 0);
				}
			} else if (atter.getFight_x() < def.getFight_x()) {
				if (atter.getFight_x() + MOVING_X_STEP <= def.getFight_x()
						- faw) {
					atter.fightMove(MOVING_X_STEP, 0);
				} else {
					atter.fightMove(def.getFight_x() - faw
							- atter.getFight_x(), 0);
				}
			}
		}
		// For example, from y = 100 toward 130 with step 11, the positions are 111 and 122, then a
		// clamped move of 8 reaches 130.
		if (Math.abs(atter.getFight_y() - def.getFight_y()) > 5) {
			if (atter.getFight_y() > def.getFight_y()) {
				if (atter.getFight_y() - MOVING_Y_STEP >= def.getFight_y()) {
					atter.fightMove(0, -MOVING_Y_STEP);
				} else {
					atter.fightMove(0,
							-(atter.getFight_y() - def.getFight_y()));
				}
			} else if (atter.getFight_y() < def.getFight_y()) {
				if (atter.getFight_y() + MOVING_Y_STEP <= def.getFight_y()) {
					atter.fightMove(0, MOVING_Y_STEP);
				} else {
					atter.fightMove(0, def.getFight_y() - atter.getFight_y());
				}
			}
		}
		if (Math.abs(atter.getFight_x() - def.getFight_x()) <= faw
				&& Math.abs(atter.getFight_y() - def.getFight_y()) < 15)
			check = true;
		return check;
	}

	/**
	 * Calls to paintAniPro since init, also reset to 0 at the end of the skill intro. Every
	 * timeline in this class compares against it.
	 */
	private int frame = 0;

	/**
	 * 抓宠攻击
	 * 
	 * @param attacker
	 * @param defer
	 */
	private void paintCatchNpc(HumanSprite attacker, HumanSprite defer) {
		// Catch timeline, used for types 6, 17 and 22. On frame 1 an effect appears beside the
		// attacker, and type 22 also shows an alert. On frame 10 an effect appears beside the
		// target. On frame 19 the logged changes are subtracted. Types 17 and 22 end there; the
		// others play the target's exit motion, slide it 20 zoom units left on each of frames 20
		// to 24, and end on frame 25. The slide is always to the left, whichever side acts.
		if (frame == 1) {
			if(log.getAttackType()==22){
				stage.showAlert("精力不足，劝降失败，请用蓝药补精");					
			}
			addSkillSprite(attacker.getFight_x() + ((isMySideAttack)?MyLayer.getZoom() * -20:MyLayer.getZoom() * 20), attacker
					.getFight_y()
					- MyLayer.getZoom() * 20, GameLogic.commonName[30],attacker.getTransType());
		} else if (frame == 10) {
			addSkillSprite(defer.getFight_x() + ((isMySideAttack)?MyLayer.getZoom() * 20:MyLayer.getZoom() * -20), defer.getFight_y()
					- MyLayer.getZoom() * 20, GameLogic.commonName[30], defer.getTransType());
		} else if (frame == 19) {
			// 加血加蓝
			desIncAllSpriteTempHpMp();
			if(log.getAttackType()==17||log.getAttackType()==22){
				setStatus(END);
			}else{
				// 被捕捉者退场
				defer.setCurrentMotion(GameLogic.actionName[5],true);
			}
		} else if (frame > 19 && frame < 25) {
			defer.fightMove(MyLayer.getZoom() * -20, 0);
		} else if (frame == 25) {
			setStatus(END);
		}
	}

	/**
	 * Melee state machine for types 1, 5, 11, 12, 13, 14 and 21, with the attacker and the first
	 * target. Status 0 chooses the path, READY_MOVING waits for a ready motion, MOVING walks in,
	 * ATTACK resolves the strike, and BACK walks home. A missing attacker or target ends the
	 * action at once.
	 */
	private void paintCommandAtt(HumanSprite attacker, HumanSprite defer) {
		if (attacker == null || defer == null) {
			setStatus(END);
			return;
		}
		switch (status) {
		case 0: {
			// A self-target applies the number and temp-value change to the first target and ends
			// without any motion.
			if(attacker==defer){
				addHpMpSprite(log.getAttackObjectSprite(0), log.getAttackObject(0)[1],
						log.getAttackObject(0)[2], log.getAttackObject(0)[3], log.getAttackType());
				// 加血加蓝
				desIncSpriteTempHpMp(log.getAttackObjectSprite(0), log.getAttackObject(0)[1], log.getAttackObject(0)[2]);
				setStatus(END);
				break;
			}
			// Base role type 3 fights in place. It prepares on frame 2, strikes on frame 5 and
			// resolves on frame 6, then jumps straight to ATTACK and later ends without BACK.
			if (attacker.getBaseRoletype() == 3) {
				if (frame == 2) {
					// The ready motion is played only by role sprites and by companions whose sort
					// is 1 to 4.
					if ((attacker instanceof RoleSprite)
							|| ((attacker instanceof CortegeSprite) && ((CortegeSprite) attacker)
									.getSort() < 5
									&& ((CortegeSprite) attacker).getSort() > 0)) {
						attacker.setCurrentMotion(GameLogic.actionName[7],false);
					}
				} else if (frame == 5) {
					attacker.setCurrentMotion(GameLogic.actionName[2], false);
					attacker.setLastFrame(7);
					// A value of 0 in slot 1 is treated as a miss. Effect 100 then shows only the
					// attName[0] sprite, without the extra hit sprite.
					if (log.getAttackObject(0)[1] == 0) {
						attackEffect(100, defer);
					} else {
						// 设置攻击效果类型
						attackEffect(attacker.getAttackEffectType() > 0 ? attacker
								.getAttackEffectType()
								: getAttackEffectType(attacker.getSex(),
										attacker.getBaseRoletype()), defer);
					}
				} else if (frame == 6) {
					// 如果命中
					if (log.getAttackObject(0)[1] != 0) {
						// On a hit, the target is knocked 15 zoom units away from the attacker's
						// side and plays the hurt motion. On a miss it moves the same distance and
						// 5 zoom units up.
						defer.fightMove(
								(isMySideAttack)?-MyLayer.getZoom() * 15:MyLayer.getZoom() * 15, 0);
						defer.setCurrentMotion(GameLogic.actionName[3],
								false);
						defer.setLastFrame(6);
					} else {// 闪避
						defer.fightMove(
								(isMySideAttack)?-MyLayer.getZoom() * 15:MyLayer.getZoom() * 15,
								-MyLayer.getZoom() * 5);
					}
					// 加反击血
					addHpMpSprite(defer, log.getAttackObject(0)[1], log
							.getAttackObject(0)[2], log.getAttackObject(0)[3],
							log.getAttackType());
					// 加血加蓝
					desIncAllSpriteTempHpMp();
					setStatus(ATTACK);
					// 闪屏及字效
					if(log.getAttackType() == 11){
						stage.initFlashScene(0xFFFFFF);
					}
					if(log.getAttackType() == 12){
						stage.initFlashScene(0xFF4500);
					}
					this.addWordEff(attacker.getFight_x(), attacker.getFight_y(), log.getAttackType());
				}
			} else {
				// Role sprites and companions with sort under 5 first play motion [7] and wait in
				// READY_MOVING. Every other attacker starts walking at once.
				if ((attacker instanceof RoleSprite)
						|| ((attacker instanceof CortegeSprite) && ((CortegeSprite) attacker)
								.getSort() < 5)) {
					setStatus(READY_MOVING);
					attacker.setCurrentMotion(GameLogic.actionName[7],false);
				} else {
					// 设置移动步长
					MOVING_Y_STEP = Math.abs(attacker.getFight_y()
							- defer.getFight_y())
							/ MOVING_Y_FRAMING + 6;
					// The steps spread the approach over about nine frames. For dx = 180 and dy =
					// 45 the x step is 180 / 9 = 20 and the y step is 45 / 9 + 6 = 11, so the y
					// step is never below 6.
					MOVING_X_STEP = Math.abs(attacker.getFight_x()
							- defer.getFight_x())
							/ MOVING_Y_FRAMING;
					// 开始移动
					setStatus(MOVING);
					attacker.setCurrentMotion(GameLogic.actionName[4],true);
				}
			}
		}
			break;
		case 1: {// 如果需要移动
			// On overall frame 3, attackers for which isSuShow is true get the commonName[28]
			// sprite at their current position.
			if(frame==3 && attacker.isSuShow()){
				this.addSkillSprite(attacker.getFight_x(), attacker.getFight_y(), GameLogic.commonName[28],attacker.getTransType());
			}
			// These four names stop 2 zoom units from the target, while every other attacker stops
			// at 20.
			if (attacker.getName().equals("恶霸")|| attacker.getName().equals("小偷") || attacker.getName().equals("乡勇")
					||attacker.getName().equals("盗贼")) {
				if (moving(attacker, defer, MyLayer.getZoom() * 2 ) ) {
					// On arrival the number is queued and temp HP/MP reduced before
					// setCommandAttack switches to ATTACK.
					addHpMpSprite(log.getAttackObjectSprite(0), log.getAttackObject(0)[1],
							log.getAttackObject(0)[2], log.getAttackObject(0)[3], log.getAttackType());
					// 加血加蓝
					desIncSpriteTempHpMp(log.getAttackObjectSprite(0), log.getAttackObject(0)[1], log.getAttackObject(0)[2]);
					setCommandAttack(attacker, defer);
				}
			} else {
				if (moving(attacker, defer, MyLayer.getZoom() * 20 ) ) {
					addHpMpSprite(log.getAttackObjectSprite(0), log.getAttackObject(0)[1],
							log.getAttackObject(0)[2], log.getAttackObject(0)[3], log.getAttackType());
					// 加血加蓝
					desIncSpriteTempHpMp(log.getAttackObjectSprite(0), log.getAttackObject(0)[1], log.getAttackObject(0)[2]);
					setCommandAttack(attacker, defer);
				}
			}

		}
			break;
		case 2: {// 准备移动
			// The walk starts once the attacker's motion is [0] or [7]. The steps are computed
			// here from the positions at that moment.
			if ((attacker.currentMotionName().equals(GameLogic.actionName[0])) || attacker.currentMotionName().equals(GameLogic.actionName[7])){
				// 设置移动步长
				MOVING_Y_STEP = Math.abs(attacker.getFight_y()
						- defer.getFight_y())
						/ MOVING_Y_FRAMING + 6;
				MOVING_X_STEP = Math.abs(attacker.getFight_x()
						- defer.getFight_x())
						/ MOVING_Y_FRAMING;
				// 开始移动
				setStatus(MOVING);
				attacker.setCurrentMotion(GameLogic.actionName[4], true);
			}
		}
			break;
		case 3: {// 已移动命中或者是闪避
			// Type 21 repeats the strike. On each call where the attacker shows motion "s", the
			// target's knockback is undone and blinkPhase flips. On every second flip, log.nextLj
			// is asked whether another strike follows.
			if(log.getAttackType()==21){
				if (attacker.currentMotionName().equals("s")) {
					defer.fightMove(-defer.getFightMoveX(), 0);
					blinkPhase = !blinkPhase;
					if(!blinkPhase){
						
						// Each extra strike shows and subtracts getLjRec as HP, then calls
						// setCommandAttack. Its setStatus(ATTACK) clears blinkPhase and allowEnd,
						// so the cycle starts again.
						if(log.nextLj()){
							// 加反击血
							addHpMpSprite(log.getAttackObjectSprite(0), log.getLjRec(), 0, 0, log.getAttackType());
							// 加血加蓝
							desIncSpriteTempHpMp(log.getAttackObjectSprite(0), log.getLjRec(), 0);	
							setCommandAttack(attacker, defer);
						}else{
							allowEnd = true;
						}
					}
		
				}
			}else{
				allowEnd = true;
			}
			// The wrap-up waits for attacker motion "s". It resets the target, clears wei when
			// slot 3 is 0 and shows failure pictures. Role type 3 then ends in place; every other
			// attacker plays motion [5] and walks back.
			if (allowEnd && attacker.currentMotionName().equals("s")) {
				defer.setCurrentMotion(GameLogic.actionName[0],false);
				defer.clearFightMoveXY();
				if (log.getAttackObject(0)[3] == 0 && defer.isWeiShow()) {
					defer.setWei(false);
				}
				checkFailerSprite();
				if (attacker.getBaseRoletype() == 3) {
					attacker.setCurrentMotion(GameLogic.actionName[0],false);
					attacker.clearFightMoveXY();
					setStatus(END);
				} else {
					attacker.setCurrentMotion(GameLogic.actionName[5], true);// 默认为返回状态
					setStatus(BACK);
				}
			}
		}
			break;
		case 6:
			// fightBack runs each call with the static steps set by the approach, until isBackEnd
			// reports the attacker is home.
			attacker.fightBack(MOVING_X_STEP, MOVING_Y_STEP);
			if (attacker.isBackEnd()) {
				// 设置为站立状态
				attacker.setCurrentMotion(GameLogic.actionName[0],false);
				attacker.clearFightMoveXY();
				defer.clearFightMoveXY();
				// 播放结束状态
				setStatus(END);
			}
			break;
		}
	}

	private void paintFlee(Graphics g) {
		// Frame 1 shows the top text. Frames 2 to 7 slide each member of the fleeing side whose
		// real HP is above 0 outward by 20 zoom units per frame, to the right for my side and to
		// the left for the enemy. Frame 9 ends the action.
		if(frame==1){
			stage.initTopInfo("逃跑成功");
		}
		if (frame > 1 && frame < 8) {
			if (isMySideAttack) {
				for (int i = 0; i < stage.mySide.size(); i++) {
					HumanSprite hs = (HumanSprite) stage.mySide.elementAt(i);
					if (hs.getHp() > 0) {
						hs.fightMove(MyLayer.getZoom() * 20, 0);
					}
				}
			} else {
				for (int i = 0; i < stage.enemySide.size(); i++) {
					HumanSprite hs = (HumanSprite) stage.enemySide.elementAt(i);
					if (hs.getHp() > 0) {
						hs.fightMove(MyLayer.getZoom() * -20, 0);
					}
				}
			}
		} else if (frame == 9) {
			setStatus(END);
		}
	}

	private void paintSkill(Graphics g, HumanSprite attacker, Vector defers) {
		// With no targets, the logged changes are applied and the action ends. Because status
		// becomes END, neither branch below runs. Status 0 plays the nine-frame intro, and
		// SKILL_MAIN dispatches on the attack type id to the skill's painter.
		if (defers.size() == 0) {
			// 加血加蓝
			desIncAllSpriteTempHpMp();
			setStatus(END);
		}
		if (status == 0) {
			paintSkillFirst(g, attacker, skillName[log.getAttackTypeId()]);
		} else if (status == SKILL_MAIN) {
			// On frame 3 of the main part, a 1 in attacker slot 4 adds word effect 23, which the
			// draw loop shows with the fb_w image.
			if(frame==3 && log.getAttacker()[4] == 1){
				this.addWordEff(attacker.getFight_x(), attacker.getFight_y(), 23);
			}
			switch (log.getAttackTypeId()) {
			case 1:// 舍命一击
				paintWs_smyj(g, log, attacker, defers);
				break;
			case 3:// 呼风唤雨
				paintYr_hfhy(g, log, attacker, defers);
				break;
			case 5:// 画地为牢
				paintWr_hdwl(g, log, attacker, defers);
				break;
			case 8:// 妖火燎原
				paintYr_yhly(g, log, attacker, defers);
				break;
			case 9:// 力劈华山
				paintWs_lphs(g, log, attacker, defers);
				break;
			case 10:// 排山倒海
				paintWs_psdh(g, log, attacker, defers);
				break;
			case 11:// 趁火打劫
				paintWr_chdj(log, attacker, defers);
				break;
			case 12:// 四面楚歌
				paintWr_smcg(g, log, attacker, defers);
				break;
			case 13:// 五雷轰顶
				paintYr_wlfd(g, log, attacker, defers);
				break;
			case 14:// 巫蛊极毒
				paintYr_Wgqd(g, log, attacker, defers);
				break;
			case 15:// 固若金汤
				paintWr_grjt(log, attacker, defers);
				break;
			case 16:// 金蝉脱壳
				paintWr_jctq(log, attacker, defers);
				break;
			case 17:// 毁天灭地
				paintYr_htmd(g, log, attacker, defers);
				break;
			case 18:// 凌波微步
				paintWs_lbwb(g, log, attacker, defers);
				break;
			case 19:// 暗度陈仓
				paintWs_adcc(g, log, attacker, defers);
				break;

			}
		}
	}

	private void paintSkillFirst(Graphics g, HumanSprite attacker, String skill) {
		// Nine-frame skill intro. On frame 1 the black backdrop is raised and the intro sprites
		// are queued. Curtains and the title are drawn every frame. On frame 9 status moves to
		// SKILL_MAIN and frame goes back to 0, so each skill painter's timeline starts at 1 on the
		// next call.
		if (frame == 1) {
			drawBlackBack = true;
			addSkillSprite(attacker.getFight_x(), attacker.getFight_y()
					- MyLayer.getZoom() * 20, GameLogic.commonName[6],attacker.getTransType());
			// Attacker slot 3 chooses the extras. A value of 5 adds a second intro sprite; 2, 4
			// and 5 give a white flash on frame 2; 3, 4 and 5 draw the curtains.
			if(log.getAttacker()[3] == 5){
				addSkillSprite(attacker.getFight_x(), attacker.getFight_y(), GameLogic.commonName[7], attacker.getTransType());
			}
		}
		if(jnyw == null){
			jnyw = Resources.getStageTempImage("fs/jnyw.hf",true);
		}
		if (frame == 2) {
			// 放技能
			if (log.getAttacker()[3] == 2
					|| log.getAttacker()[3] == 4
					|| log.getAttacker()[3] == 5) {
				// The clip starts at topH, and the fill height subtracts both bands, so only the
				// battle area turns white.
				g.setClip(0, topH, stage.getWidth(), Stage.getHeight()-bottomH);
				g.setColor(0xFFFFFF);
				g.fillRect(0, topH, stage.getWidth(), Stage.getHeight()-bottomH-topH);
			}
		}
		if (log.getAttacker()[3] == 3 || log.getAttacker()[3] == 4 || log.getAttacker()[3] == 5) {
			// For trans type 2 the curtains are anchored BOTTOM|LEFT (anchor 36) and slide left
			// from the right edge by 50 zoom units per frame. Otherwise the first curtain is
			// anchored BOTTOM|RIGHT (anchor 40) and moves right from the left edge.
			if(attacker.getTransType() == 2){
				g.drawImage(jnyw, stage.getWidth() - frame * 50 * MyLayer.getZoom(), Stage.getHeight()-bottomH, 36);
				g.drawImage(jnyw, stage.getWidth() - frame * 50 * MyLayer.getZoom() + MyLayer.getZoom() * 60, Stage.getHeight()-bottomH + MyLayer.getZoom() * 6, 36);
				g.drawImage(jnyw, stage.getWidth() - frame * 50 * MyLayer.getZoom() + MyLayer.getZoom() * 184, Stage.getHeight()-bottomH + MyLayer.getZoom() * 6, 36);
			}else{
				g.drawImage(jnyw, frame * 50 * MyLayer.getZoom(), Stage.getHeight()-bottomH + MyLayer.getZoom() * 6, 40);
				g.drawImage(jnyw, stage.getWidth() - frame * 50 - MyLayer.getZoom() * 122, Stage.getHeight()-bottomH + MyLayer.getZoom() * 6, 36);
				g.drawImage(jnyw, stage.getWidth() - frame * 50 - MyLayer.getZoom() * 182, Stage.getHeight()-bottomH, 36);
			}
			
		}
		// The title is centred. For example, a 64-pixel title on a 240-pixel stage starts at (240
		// − 64) / 2 = 88, just below the top band.
		stage.drawString(g, skill,0xFFFF00,0x791414, (stage.getWidth()-StringUtils.getFontWidth(skill))/2, topH+MyLayer.getZoom()*4, 20);
		if (frame == 9) {
			setStatus(SKILL_MAIN);
			frame = 0;
		}
	}

	private void paintWr_chdj(AttackLogs log, HumanSprite attacker,Vector defers) {
		// On every even frame, two sprites are placed at random offsets around each target. On
		// frame 25 the skill resolves.
		if (frame == 1) {
			drawBlackBack = false;
		}
		if (frame % 2 == 0) {
			for (int i = 0; i < defers.size(); i++) {
				HumanSprite defer =  log.getAttackObjectSprite(i);					
				for (int j = 0; j < 2; j++) {
					addSkillSprite(defer.getFight_x()+ Tools.getRandomIntForShow(MyLayer.getZoom() * 40)- MyLayer.getZoom() * 20, 
									defer.getFight_y()	+ Tools.getRandomIntForShow(40)- MyLayer.getZoom() * 20, 
									GameLogic.commonName[14],defer.getTransType());
				}
			}
		}
		// On frame 25 the method shows failure pictures, clears the temp scene and queues numbers.
		// Targets with slot 3 equal to 0 get both luan flags and lose wei and feng. Then the skill
		// ends.
		if(frame==25){
			checkFailerSprite();
			stage.clearTempScene();
			// 加血加蓝
			hpMpAni();
			for (int i = 0; i < defers.size(); i++) {
				if(log.getAttackObject(i)[3] == 0){
					log.getAttackObjectSprite(i).setLuan(true);		
					log.getAttackObjectSprite(i).setS_luan(true);	
					//悟星
					if(log.getAttackObjectSprite(i).isWeiShow()){
						log.getAttackObjectSprite(i).setWei(false);
					}
					//悟风
					if(log.getAttackObjectSprite(i).isFengShow()){
						log.getAttackObjectSprite(i).setFeng(false);
					}					
				}
			}
			setSkillEnd(attacker, defers);
		}

	}
	private void paintWr_grjt(AttackLogs log, HumanSprite attacker,Vector defers) {
		// This is a 21-frame timeline. On frame 1 a marker appears above each target. On frame 11
		// each target gets a sprite and three randomly placed sparkles. On frame 21 the numbers
		// are queued, every target gets the gu flag, and the skill ends.
		if (frame == 1) {
			drawBlackBack = false;
			for (int i = 0; i < defers.size(); i++) {			
				addSkillSprite(log.getAttackObjectSprite(i)	.getFight_x(), log.getAttackObjectSprite(i).getFight_y() - MyLayer.getZoom() * 20,GameLogic.commonName[12],0);
			}
		}
		if(frame==11){
			for (int i = 0; i < defers.size(); i++) {			
				addSkillSprite(log.getAttackObjectSprite(i).getFight_x() ,log.getAttackObjectSprite(i).getFight_y() ,GameLogic.commonName[5],0);	
			}
			for (int i = 0; i < defers.size(); i++) {
				for (int k = 0; k < 3; k++) {		
					addSkillSprite(		log.getAttackObjectSprite(i).getFight_x()+ Tools.getRandomIntForShow(40)- MyLayer.getZoom() * 20, 
							log.getAttackObjectSprite(i).getFight_y()	- MyLayer.getZoom() * 30+ Tools.getRandomIntForShow(20), 
							GameLogic.commonName[13],0);
				}
			}			
		}
		if(frame==21){
			// 加血加蓝
			hpMpAni();
			for (int i = 0; i < defers.size(); i++) {
				log.getAttackObjectSprite(i).setS_gu(true);
			}
			setSkillEnd(attacker, defers);
		}

	}

	private void paintWr_jctq(AttackLogs log, HumanSprite attacker,Vector defers) {
		// Uses the same 21-frame timeline as the gu skill. On frame 21, targets with slot 3 equal
		// to 0 lose wei, feng and luan.
		if (frame == 1) {
			drawBlackBack = false;

			for (int i = 0; i < defers.size(); i++) {			
				addSkillSprite(log.getAttackObjectSprite(i)	.getFight_x(), log.getAttackObjectSprite(i).getFight_y() - MyLayer.getZoom() * 20,GameLogic.commonName[12],0);
			}
		}
		if(frame==11){
			for (int i = 0; i < defers.size(); i++) {			
				addSkillSprite(log.getAttackObjectSprite(i).getFight_x() ,log.getAttackObjectSprite(i).getFight_y() ,GameLogic.commonName[5],0);		
			}
			for (int i = 0; i < defers.size(); i++) {
				for (int k = 0; k < 3; k++) {				
					addSkillSprite(	log.getAttackObjectSprite(i).getFight_x()+ Tools.getRandomIntForShow(40)- MyLayer.getZoom() * 20, 
							log.getAttackObjectSprite(i).getFight_y()	- MyLayer.getZoom() * 30+ Tools.getRandomIntForShow(20),
							GameLogic.commonName[13],0);
				}
			}			
		}
		if(frame==21){
			// 加血加蓝
			hpMpAni();
			for (int i = 0; i < defers.size(); i++) {
				//悟星
				if(log.getAttackObject(i)[3] == 0){
					if(log.getAttackObjectSprite(i).isWeiShow()){
						log.getAttackObjectSprite(i).setWei(false);
					}
					//悟风
					if(log.getAttackObjectSprite(i).isFengShow()){
						log.getAttackObjectSprite(i).setFeng(false);
					}
					//悟乱
					if(log.getAttackObjectSprite(i).isLuanShow()){
						log.getAttackObjectSprite(i).setLuan(false);
					}
				}
			}
			setSkillEnd(attacker, defers);
		}

	}

	/**
	 * Number of wall tiles, computed as the stage height divided by the tile width. It is set when
	 * the wall image is first loaded.
	 */
	int num_sl = 0;
	/**
	 * Set when the approach in paintWs_psdh arrives, and cleared when that skill ends so the next
	 * cast walks in again.
	 */
	boolean psdh_moveEnd;
	/**
	 * Wall speed, a tenth of the stage width per frame; for example, 24 pixels on a 240-pixel
	 * stage. It is set with num_sl when the images load.
	 */
	int m_step = 20;
	/**
	 * 四面楚歌
	 */
	private void paintWr_smcg(Graphics g, AttackLogs log, HumanSprite attacker,Vector defers) {
		// Four walls close on the first target from the top, bottom, left and right screen edges.
		// When all four meet, the seal image appears, the screen flashes once, and on frame 25 the
		// feng flags are applied.
		HumanSprite defer = log.getAttackObjectSprite(0);
		if(hdwl_sl == null){
			hdwl_sl = Resources.getStageTempImage("fs/hdwl_sl.hf",true);
			hdwl_wei = Resources.getStageTempImage("fs/s_wei.hf",true);
			num_sl = stage.getHeight()/hdwl_sl.getWidth();
			m_step = stage.getWidth()/10;
		}
		// Built once per cast. The top wall stops 40 zoom units above the target, the bottom wall
		// at the target's y, the left wall 20 zoom units left of it and the right wall 20 to its
		// right.
		if (skill_temp_xy == null) {
			if (defer == null) {
				setStatus(END);
				return;
			}
			skill_temp_xy = new int[4][2];
			skill_temp_xy[0] = new int[] { topH,
					defer.getFight_y()
			- MyLayer.getZoom() * 40 };// 上
			skill_temp_xy[1] = new int[] { Stage.getHeight()-bottomH, defer.getFight_y() };// 下
			skill_temp_xy[2] = new int[] { 0,
					defer.getFight_x()- MyLayer.getZoom() * 20 };// 左
			skill_temp_xy[3] = new int[] {stage.getWidth(),
					defer.getFight_x()+ MyLayer.getZoom() * 20};// 右
		}	
		// 四面合拢后
		if (!gqStarted && reached1 && reached2 && reached3 && reached4) {
			gqStarted = true;
			gq_frame = frame;
			log.getAttackObjectSprite(0).setCurrentMotion(GameLogic.actionName[3], true);
			log.getAttackObjectSprite(0).setLastFrame(6);
			addSkillSprite(log.getAttackObjectSprite(0).getFight_x()+stage.object_pos, log.getAttackObjectSprite(0)
					.getFight_y()- MyLayer.getZoom() * 20, GameLogic.commonName[12],0);
		}		
		// For the five frames starting 8 after the meeting, the seal image jitters 4 pixels on odd
		// frames. After that it stays still, except that past frame 20 it shows only on even
		// frames when slot 3 is not 0.
		if (frame-gq_frame >= 8 && frame-gq_frame <=12) {
			g.drawImage(hdwl_wei, log.getAttackObjectSprite(0).getFight_x()+stage.object_pos+(frame%2)*4,
					log.getAttackObjectSprite(0).getFight_y()-MyLayer.getZoom() * 10,  3);
		} else if(frame-gq_frame >= 8 && (log.getAttackObject(0)[3] == 0 || frame<20 || frame %  2 == 0)){
			g.drawImage(hdwl_wei, log.getAttackObjectSprite(0).getFight_x()+stage.object_pos,
					log.getAttackObjectSprite(0).getFight_y()-MyLayer.getZoom() * 10,  3);
		}
		// Walls are drawn and advanced only while fewer than 8 frames have passed since gq_frame.
		if(frame-gq_frame<8){
			// The tile scroll wraps. With zoom 1, x runs 8, 16, 24, 32, 40, 48, and 48 becomes 48
			// % 44 = 4.
			x += MyLayer.getZoom() * 8;
			if( x> MyLayer.getZoom()*44){
				x = x%44*MyLayer.getZoom();
			}
			for (int i = 0; i < num_sl; i++) {
				g.drawImage(hdwl_sl,i*hdwl_sl.getWidth()-x,skill_temp_xy[0][0],20);
			}
			// Each wall moves by m_step, is clamped to its stop position, and sets its reached
			// flag on exact arrival.
			if (skill_temp_xy[0][0] < skill_temp_xy[0][1]) {
				skill_temp_xy[0][0] += m_step;
				if (skill_temp_xy[0][0] > skill_temp_xy[0][1])
					skill_temp_xy[0][0] = skill_temp_xy[0][1];
				if(!reached1 && skill_temp_xy[0][0] == skill_temp_xy[0][1])
					reached1=true;
			}
			for (int i = 0; i < num_sl; i++) {
				g.drawImage(hdwl_sl,i*hdwl_sl.getWidth()-hdwl_sl.getWidth()+x,skill_temp_xy[1][0],20);
			}
			if (skill_temp_xy[1][0] > skill_temp_xy[1][1]) {
				skill_temp_xy[1][0] -= m_step;
				if (skill_temp_xy[1][0] < skill_temp_xy[1][1])
					skill_temp_xy[1][0] = skill_temp_xy[1][1];
				if(!reached2 && skill_temp_xy[1][0] == skill_temp_xy[1][1])
					reached2=true;
			}
			for (int i = 0; i < num_sl-1; i++) {
				// Transform 5 is TRANS_ROT90, which turns the tiles into vertical columns for the
				// side walls.
				g.drawRegion(hdwl_sl, 0, 0, hdwl_sl.getWidth(), hdwl_sl.getHeight(), 5, skill_temp_xy[2][0], i*hdwl_sl.getWidth()-x, 20);
			}
			if (skill_temp_xy[2][0] < skill_temp_xy[2][1]) {
				// When my side attacks, the left wall moves m_step and the right wall twice that.
				// For the enemy side the speeds swap.
				if(isMySideAttack){
					skill_temp_xy[2][0] += m_step;
				}else{
					skill_temp_xy[2][0] += m_step*2;
				}
				if (skill_temp_xy[2][0] > skill_temp_xy[2][1])
					skill_temp_xy[2][0] = skill_temp_xy[2][1];
				if(!reached3 && skill_temp_xy[2][0] == skill_temp_xy[2][1])
					reached3=true;
			}
			for (int i = 0; i < num_sl-1; i++) {
				g.drawRegion(hdwl_sl, 0, 0, hdwl_sl.getWidth(), hdwl_sl.getHeight(), 5, skill_temp_xy[3][0],i*hdwl_sl.getWidth()-hdwl_sl.getWidth()+x, 20);
			}
			if (skill_temp_xy[3][0] > skill_temp_xy[3][1]) {
				if(isMySideAttack){
					skill_temp_xy[3][0] -= m_step*2;
				}else{
					skill_temp_xy[3][0] -= m_step;
				}
				if (skill_temp_xy[3][0] < skill_temp_xy[3][1])
					skill_temp_xy[3][0] = skill_temp_xy[3][1];
				if(!reached4 && skill_temp_xy[3][0] == skill_temp_xy[3][1])
					reached4=true;
			}
		}
		// The single flash fills the battle area shifted by −object_pos, then the clip is restored
		// to the full screen.
		if (!screenFlashed && gqStarted && frame-gq_frame == 8) {
			screenFlashed = true;
			g.setColor(0xFFFFFF);
			g.setClip(-stage.object_pos, topH, stage.getWidth(),
					Stage.getHeight() - bottomH);
			g.fillRect(-stage.object_pos, topH, stage.getWidth(),
					Stage.getHeight() - bottomH - topH);
			g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
		}
		// Frame 25 clears the wall flags and queues numbers. Targets with slot 3 equal to 0 get
		// both feng flags and lose wei and luan. The wall coordinates are then dropped so the next
		// cast rebuilds them.
		if (frame==25) {
			reached1 = false;
			reached2 = false;
			reached3 = false;
			reached4 =false;
			screenFlashed = false;
			gqStarted = false;
			// 加血加蓝
			hpMpAni();
			for (int i = 0; i < defers.size(); i++) {
				if(log.getAttackObject(i)[3] == 0){
					log.getAttackObjectSprite(i).setFeng(true);		
					log.getAttackObjectSprite(i).setS_feng(true);		
					//悟星
					if(log.getAttackObjectSprite(i).isWeiShow()){
						log.getAttackObjectSprite(i).setWei(false);
					}
					//悟乱
					if(log.getAttackObjectSprite(i).isLuanShow()){
						log.getAttackObjectSprite(i).setLuan(false);
					}					
				}
			}
			setSkillEnd(attacker, defers);
			skill_temp_xy = null;
		}

	}
	
	/**
	 * 力劈华山的动画
	 * 
	 * @param g
	 */
	private void paintWs_lphs(Graphics g, AttackLogs log, HumanSprite attacker,Vector defers) {
		// The attacker is hidden from normal drawing and painted here at scripted positions, while
		// the camera pans 20 units toward the enemy. setSkillEnd makes the attacker visible again.
		if (frame == 1) {
			attacker.setHidden(true);
			if(isMySideAttack){
				movingView(20, 5);
			}else{
				movingView(-20, 5);
			}			
		}		
		//冲击半帧
		if(frame >= 2 && frame <=5){
			if(frame ==15){
				attacker.setCurrentMotion(GameLogic.actionName[5],false);
				attacker.setLastFrame(5);
			}
			if(isMySideAttack){
				attacker.paint(g, attacker.getFight_x() + frame*20 * MyLayer.getZoom(), 
						attacker.getFight_y() , attacker.getTransType());
			}else{
				attacker.paint(g, attacker.getFight_x() -  frame*20 * MyLayer.getZoom(), 
						attacker.getFight_y() , attacker.getTransType());
			}
		}
		
		// Frame 9 fills the battle area white.
		if (frame == 9) {
			// 白屏
			g.setColor(0xFFFFFF);
			g.fillRect(0, topH, stage.getWidth(), Stage.getHeight()-bottomH-topH);
		}

		// Layer 中画上一条线，代表攻击
		if (frame == 10) {
			g.setColor(0xFFFFFF);
			g.drawLine(((HumanSprite) defers.elementAt(0)).getFight_x()+stage.object_pos, topH,
					((HumanSprite) defers.elementAt(0)).getFight_x()+stage.object_pos,
					((HumanSprite) defers.elementAt(0)).getFight_y() - MyLayer.getZoom() * 40);
		}
		// Frame 11 shakes the stage, plays the hurt motion, knocks the first target back 10 zoom
		// units and queues the explosion.
		if (frame == 11) {
			// 屏幕抖动
			shake(1,2);
			((HumanSprite) defers.elementAt(0)).setCurrentMotion(GameLogic.actionName[3],false);
			((HumanSprite) defers.elementAt(0)).setLastFrame(6);
			((HumanSprite) defers.elementAt(0)).fightMove(
					(isMySideAttack) ? -MyLayer.getZoom() * 10
							: MyLayer.getZoom() * 10, 0);
			// 单个目标才有爆炸
			addSkillSprite(((HumanSprite) defers.elementAt(0)).getFight_x()+stage.object_pos,
					((HumanSprite) defers.elementAt(0)).getFight_y(), GameLogic.commonName[8],0);
		}
		if (frame == 14) {
			addSkillSprite(((HumanSprite) defers.elementAt(0)).getFight_x()-MyLayer.getZoom() * 20+stage.object_pos,
					((HumanSprite) defers.elementAt(0)).getFight_y(),
					GameLogic.commonName[20],0);
			addSkillSprite(((HumanSprite) defers.elementAt(0)).getFight_x()+MyLayer.getZoom() * 20+stage.object_pos,
					((HumanSprite) defers.elementAt(0)).getFight_y(),
					GameLogic.commonName[20],2);
			addSkillSprite(((HumanSprite) defers.elementAt(0)).getFight_x()+stage.object_pos,
					((HumanSprite) defers.elementAt(0)).getFight_y(),
					GameLogic.commonName[2],0);
		}
		// Frame 15 shows failure pictures, lowers the backdrop and pans the camera back to 0.
		if (frame == 15) {
			checkFailerSprite();
			drawBlackBack = false;
			movingView(0, 5);
		}
		// From frame 15 the attacker is drawn moving away from the first target, 30 zoom units
		// further each frame.
		if (frame >= 15) {
			if (frame == 15) {
				hpMpAni();
				attacker.setCurrentMotion(GameLogic.actionName[5],true);
			}
			if (isMySideAttack) {
				attacker.paint(
						g,
						((HumanSprite) defers.elementAt(0)).getFight_x()+ MyLayer.getZoom() * 10 + (frame - 15) * 30
								* MyLayer.getZoom(), ((HumanSprite) defers.elementAt(0))
								.getFight_y(), attacker.getTransType());
			} else {
				attacker.paint(g, ((HumanSprite) defers.elementAt(0)).getFight_x()- MyLayer.getZoom() * 10 - (frame - 15) * 30
								* MyLayer.getZoom(), ((HumanSprite) defers.elementAt(0))
								.getFight_y(), attacker.getTransType());
			}
		}
		// Frame 18 clears wei for targets with slot 3 equal to 0 and ends the skill.
		if (frame == 18) {
			for (int i = 0; i < defers.size(); i++) {
				if(log.getAttackObject(i)[3] == 0){				
					if(log.getAttackObjectSprite(i).isWeiShow()){
						log.getAttackObjectSprite(i).setWei(false);
					}
				}		
			}			
			// 结束动作
			setSkillEnd(attacker, defers);
		}
	}

	/**
	 * 呼风唤雨的动画
	 * 
	 * @param g
	 */
	private void paintYr_hfhy(Graphics g, AttackLogs log, HumanSprite attacker, Vector defers) {
		// Rain skill. The image and particle list are created lazily. Curtains cross the screen
		// while rain particles fall diagonally, and the targets flinch in alternation.
		if (hfhy_sy == null) {
			hfhy_sy = Resources.getStageTempImage("fs/hfhy_sy.hf",true);
		}
		if(sy_yu == null){
			sy_yu = new Vector();
		}
		if(jnyw == null){
			jnyw = Resources.getStageTempImage("fs/jnyw.hf",true);
		}
		if (frame == 1) {
			attacker.setCurrentMotion(GameLogic.actionName[2],false);
			attacker.setLastFrame(15);
		}
		
		if (frame == 6) {
			for (int i = 0; i < defers.size(); i++) {
				log.getAttackObjectSprite(i).setCurrentMotion(GameLogic.actionName[3],false);
				log.getAttackObjectSprite(i).setLastFrame(18);
				
			}
		}
		// On frames 1 to 14, two particles are added. Slot 0 holds the kind (1 is an image, 2 is a
		// white streak), slot 1 the x position, slot 2 the y position and slot 3 the speed.
		if (frame < 15) {
			int[] sy = new int[4];
			sy[0] = 1;
			if(isMySideAttack){
				sy[1] = Tools.getRandomIntForShow(200) + MyLayer.getZoom() * 50;
			}else{
				sy[1] = Tools.getRandomIntForShow(200) - MyLayer.getZoom() * 10;
			}
			 sy[2] = Tools.getRandomIntForShow(100) + MyLayer.getZoom() * 30;
			 // Image drops move (random + 1) × 10 zoom units per frame, and streaks move (random +
			 // 2) × 15 zoom units per frame.
			 sy[3] = (Tools.getRandomIntForShow(3)+1) * 10 * MyLayer.getZoom();
			sy_yu.addElement(sy);
			
			int[] syd = new int[4];
			syd[0] = 2;
			if(isMySideAttack){
				syd[1] = Tools.getRandomIntForShow(200) + MyLayer.getZoom() * 50;
			}else{
				syd[1] = Tools.getRandomIntForShow(200) - MyLayer.getZoom() * 10;
			}
		    syd[2] = Tools.getRandomIntForShow(100) + MyLayer.getZoom() * 30;
			syd[3] = (Tools.getRandomIntForShow(4)+2) * 15 * MyLayer.getZoom();
			sy_yu.addElement(syd);
		}
		// On frames 6 to 19, targets whose index has the same parity as the frame are pushed back
		// 5 zoom units and get a hit sprite, while the others are reset. This alternates the
		// flinching.
		if (frame >=6 && frame<=19) {
			for (int i = 0; i < defers.size(); i++) {
				if(i%2 == frame%2){
					log.getAttackObjectSprite(i).fightMove(isMySideAttack ? -MyLayer.getZoom() * 5
									 :MyLayer.getZoom() * 5,0);
					addSkillSprite(log.getAttackObjectSprite(i).getFight_x()+stage.translate+(isMySideAttack? MyLayer.getZoom() * 5  : MyLayer.getZoom() * -5 ), 
								log.getAttackObjectSprite(i).getFight_y()	- MyLayer.getZoom() * 20,GameLogic.commonName[21],0);
				}else{
					log.getAttackObjectSprite(i).clearFightMoveXY();
				}
				

			}
		}
		//遮布
		g.drawRegion(jnyw, 0, 0, jnyw.getWidth(), jnyw.getHeight(), 1, frame*30*MyLayer.getZoom(), topH, 24);
		// Three curtains at the top slide right by 30 zoom units per frame, drawn with
		// TRANS_MIRROR_ROT180 and TOP|RIGHT anchor 24. Three curtains at the bottom slide left.
		g.drawRegion(jnyw, 0, 0, jnyw.getWidth(), jnyw.getHeight(), 1, frame*30*MyLayer.getZoom() - MyLayer.getZoom() * 60, topH - MyLayer.getZoom() * 6, 24);
		g.drawRegion(jnyw, 0, 0, jnyw.getWidth(), jnyw.getHeight(), 1, frame*30*MyLayer.getZoom() - MyLayer.getZoom() * 184, topH - MyLayer.getZoom() * 6, 24);
		g.drawImage(jnyw, this.stage.getWidth()-frame*30*MyLayer.getZoom(), Stage.getHeight()-bottomH, 36);
		g.drawImage(jnyw, this.stage.getWidth()-frame*30*MyLayer.getZoom() + MyLayer.getZoom() * 60, Stage.getHeight()-bottomH + MyLayer.getZoom() * 6, 36);
		g.drawImage(jnyw, this.stage.getWidth()-frame*30*MyLayer.getZoom() + MyLayer.getZoom() * 184, Stage.getHeight()-bottomH + MyLayer.getZoom() * 6, 36);
		// Each particle moves diagonally by its speed. For example, at speed 20 on my side it
		// moves x − 20 and y + 20. Image drops cycle through all eight MIDP transforms via (frame
		// + i) % 8.
		for (int i = 0; i < sy_yu.size(); i++) {
			int[] sy = (int[]) sy_yu.elementAt(i);
			if(sy[0] == 1){
				g.drawRegion(hfhy_sy, 0, 0, hfhy_sy.getWidth(), hfhy_sy.getHeight(), (frame+i)%8, sy[1], sy[2], 36);
			}else if(sy[0] == 2){
				g.setColor(0xFFFFFF);
				if(isMySideAttack){
					g.drawLine(sy[1], sy[2], sy[1] + MyLayer.getZoom() * 100, sy[2]-MyLayer.getZoom() * 100);
				}else{
					g.drawLine(sy[1], sy[2], sy[1] -  MyLayer.getZoom() * 100, sy[2]-MyLayer.getZoom() * 100);
				}				
			}
			if(isMySideAttack){
				sy[1] -= sy[3];
			}else{
				sy[1] += sy[3];
			}
			sy[2] += sy[3];
		}
		// Frame 22 queues numbers, clears wei for targets with slot 3 equal to 0 and ends the
		// skill. The particles are then dropped so the next cast starts empty.
		if (frame == 22) {
			// 加血加蓝
			hpMpAni();
			for (int i = 0; i < defers.size(); i++) {
				//悟星
				if(log.getAttackObject(i)[3] == 0){
					if(log.getAttackObjectSprite(i).isWeiShow()){
						log.getAttackObjectSprite(i).setWei(false);
					}
				}
			}
			setSkillEnd(attacker, defers);
			sy_yu = null;
		}
	}
	/**
	 * Effect sprites for two skills: paintYr_Wgqd and paintYr_yhly each allocate this list, use it
	 * and drop it at their end.
	 */
	private Vector wgqd_dh = null;
	/**
	 * Vertical drift for the sprite at the same index in wgqd_dh. Only paintYr_Wgqd uses it.
	 */
	private Vector wgqd_dh_step = null;
	/**
	 * 巫蛊极毒
	 */
	private void paintYr_Wgqd(Graphics g, AttackLogs log, HumanSprite attacker,Vector defers) {
		// Poison skill. Swarm sprites spawn beside the attacker and fly toward the enemy. From
		// frame 8 the targets are hit, and from frame 19 the skill resolves and the du flag is
		// set.
		if (wgqd_dh == null) {
			wgqd_dh = new Vector();
			wgqd_dh_step = new Vector();
		}
		if (frame == 1) {
			attacker.setCurrentMotion(GameLogic.actionName[2],false);
			attacker.setLastFrame(18);
		}
		
		if (frame == 6) {
			for (int i = 0; i < defers.size(); i++) {
				log.getAttackObjectSprite(i).setCurrentMotion(GameLogic.actionName[3],
						false);
				log.getAttackObjectSprite(i).setLastFrame(18);
			}
		}
		
		if(frame<11){
			// On frames 1, 3, 5, 7 and 9, two sprites are spawned near the attacker with a random
			// start frame and a random position.
			if(frame %2 ==1){			
				for (int j = 0; j < 2; j++) {
					CommonSprite hs = new CommonSprite(0, 0, 8);
					hs.setTransType(attacker.getTransType());
					hs.setCurrentMotion(GameLogic.commonName[10], true);
					hs.setCurrentFrame(Tools.getRandomIntForShow(hs.getNumberFrames()));
					hs.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
					if(attacker.getTransType() == 2){
						hs
						.setFightPos(attacker.getFight_x()+MyLayer.getZoom() * 20
								+ Tools.getRandomIntForShow(15),
								attacker.getFight_y()-MyLayer.getZoom() * 20
								+ Tools.getRandomIntForShow(10));						
					}else{
						hs
						.setFightPos(attacker.getFight_x()- MyLayer.getZoom() * 20
								- Tools.getRandomIntForShow(15),
								attacker.getFight_y() - MyLayer.getZoom() * 20
								- Tools.getRandomIntForShow(10));	
					}

					wgqd_dh.addElement(hs);
					// Each sprite's drift is random(15) − 7 × zoom pixels per frame.
					wgqd_dh_step.addElement(Tools.toInteger(Tools
							.getRandomIntForShow(15) - MyLayer.getZoom() * 7));
				}

			}
		}
		

		// Each sprite is painted, then moved 25 zoom units horizontally (right for trans type 2,
		// left otherwise) plus its drift.
		for (int i = 0; i < wgqd_dh.size(); i++) {
			MySprite hs = (MySprite) wgqd_dh.elementAt(i);
			hs.paint(g, hs.getFight_x(), hs.getFight_y(),hs.getTransType());
			// 位置偏移
			if(attacker.getTransType() == 2){
				hs.setFightPos(hs.getFight_x()+MyLayer.getZoom() * 25, hs.getFight_y()
						+ ((Integer) wgqd_dh_step.elementAt(i)).intValue());
			}else{
				hs.setFightPos(hs.getFight_x()-MyLayer.getZoom() * 25, hs.getFight_y()
						+ ((Integer) wgqd_dh_step.elementAt(i)).intValue());				
			}

			hs.nextFrame();
		}
		// Frame 8 knocks every target back 10 zoom units, shakes the stage and lowers the
		// backdrop.
		if (frame == 8) {
			for (int i = 0; i < defers.size(); i++) {
				if(isMySideAttack){
					log.getAttackObjectSprite(i).fightMove(-MyLayer.getZoom() * 10, 0);
				}else{
					log.getAttackObjectSprite(i).fightMove(MyLayer.getZoom() * 10, 0);
				}				
			}
			shake(2,6);
			drawBlackBack = false;
		}
		
	

		// On frames 9 to 15, each target gets two randomly placed hit sprites per frame.
		if (frame > 8 && frame < 16) {
			for (int i = 0; i < defers.size(); i++) {
				addSkillSprite(
						log.getAttackObjectSprite(i).getFight_x()
								+ Tools.getRandomIntForShow(40)
								- MyLayer.getZoom() * 20,
							log.getAttackObjectSprite(i).getFight_y() - MyLayer.getZoom() * 20
								+ Tools.getRandomIntForShow(40) - MyLayer.getZoom() * 20,
								GameLogic.commonName[9],attacker.getTransType());
				addSkillSprite(
						log.getAttackObjectSprite(i).getFight_x()
								+ Tools.getRandomIntForShow(40)
								- MyLayer.getZoom() * 20,
								log.getAttackObjectSprite(i).getFight_y() - MyLayer.getZoom() * 20
								+ Tools.getRandomIntForShow(40) - MyLayer.getZoom() * 20,
								GameLogic.commonName[1],attacker.getTransType());
				}
		}
		// hpMpAni runs before setSkillEnd because setSkillEnd ends the action and sets this.log to
		// null; the loop after it uses the log parameter. Once status is END, paintSkill stops
		// calling this method, so the block runs once.
		if (frame >= 19) {
			
			// 加血加蓝
			hpMpAni();
			setSkillEnd(attacker, defers);
			for (int i = 0; i < defers.size(); i++) {
				log.getAttackObjectSprite(i).setS_du(true);	
				//如果没有悟，则结束动作
				if(log.getAttackObject(i)[3] == 0 && log.getAttackObjectSprite(i).isWeiShow()){
					log.getAttackObjectSprite(i).setWei(false);
				}
			}
			wgqd_dh = null;
			wgqd_dh_step = null;
		}
	}

	private static Image hfhy_sy;

	private Vector sy_yu = null;

	/**
	 * 排山倒海
	 * 
	 * @param g
	 */
	private void paintWs_psdh(Graphics g, AttackLogs log, HumanSprite attacker,Vector defers) {
		// The attacker walks in, then strikes many times over frames 9 to 30. It is drawn here
		// while hidden, then drawn retreating until frame 37.
		if (frame == 1) {
			// 移动到目标位置
			attacker.setCurrentMotion(GameLogic.actionName[4],true);
		}
		// The approach uses moving with a 30-zoom-unit stop distance. On arrival the attacker
		// plays the attack motion and is hidden so that the manual drawing below replaces it.
		if (!psdh_moveEnd) {
			if (moving(attacker, log.getAttackObjectSprite(0), MyLayer.getZoom() * 30 )) {
				psdh_moveEnd = true;
				attacker.setCurrentMotion(GameLogic.actionName[2],false);
				attacker.setLastFrame(24);
				attacker.setHidden(true);
			}
		}

		//攻击的帧数
		if(frame==8){
			shake(2,12);
			for (int i = 0; i < defers.size(); i++) {
				//设置敌方显示被攻击动作
				log.getAttackObjectSprite(i).setCurrentMotion(GameLogic.actionName[3],false);
				log.getAttackObjectSprite(i).setLastFrame(6);
			}
		}
		
		//攻击的九到三十帧
		if (frame >= 9 && frame <= 30) {
			for (int i = 0; i < defers.size(); i++) {
				// On each frame from 9 to 30, each target gets two slash sprites at one random
				// point on the far side. Frames where frame % 4 is 1 add a commonName[25] sprite,
				// and frames where it is 3 add a commonName[22] sprite. The local x here hides the
				// field x.
				HumanSprite hs = log.getAttackObjectSprite(i);
				// 攻击点
				int x = hs.getFight_x() + stage.object_pos +
						(isMySideAttack? Tools
						.getRandomIntForShow(70) + MyLayer.getZoom() * 20
						: - Tools
						.getRandomIntForShow(70) - MyLayer.getZoom() * 20);
						
				int y = log.getAttackObjectSprite(i).getFight_y() - 20
						+ Tools.getRandomIntForShow(50)-MyLayer.getZoom()*25;
				//左砍效果
				addSkillSprite(x-stage.translate, y, GameLogic.commonName[2], log.getAttackObjectSprite(i).getTransType());
				//左砍效果
				addSkillSprite(x-stage.translate, y, GameLogic.commonName[2], log.getAttackObjectSprite(i).getTransType());
				
				if(frame%4 == 1){
					addSkillSprite(log.getAttackObjectSprite(i).getFight_x()+stage.object_pos
							+(isMySideAttack? Tools
							.getRandomIntForShow(10): -Tools
							.getRandomIntForShow(10)),
							log.getAttackObjectSprite(i).getFight_y()
							-MyLayer.getZoom()*20 + Tools.getRandomIntForShow(50)-MyLayer.getZoom()*25,
							GameLogic.commonName[25],attacker.getTransType());
				}
				else if(frame%4 == 3){

					addSkillSprite(log.getAttackObjectSprite(i).getFight_x()+stage.translate
							+ Tools.getRandomIntForShow(40) - MyLayer.getZoom()*20,
					log.getAttackObjectSprite(i).getFight_y()
							+ Tools.getRandomIntForShow(40) - MyLayer.getZoom()*20,
							GameLogic.commonName[22],0);
				}
			}			
			// The attacker is drawn at a randomly jittered spot beside the first target.
			int x_attacker = ((HumanSprite) defers.elementAt(0)).getFight_x()
					+stage.translate
					+ (isMySideAttack ? Tools
							.getRandomIntForShow(40) + MyLayer.getZoom() * 30
							: (-Tools
									.getRandomIntForShow(40)) - MyLayer.getZoom() * 30);
			attacker.paint(g, x_attacker,
					((HumanSprite) defers.elementAt(0)).getFight_y()
							+ Tools.getRandomIntForShow(40)
							- MyLayer.getZoom() * 20,
					attacker.getTransType());

		}
		// Frame 30 shows failure pictures, starts the return motion, queues numbers, lowers the
		// backdrop and pans the camera back.
		if (frame == 30) {
			checkFailerSprite();
			attacker.setCurrentMotion(GameLogic.actionName[5],true);
			attacker.setHidden(true);
			// 加血加蓝
			hpMpAni();			
			drawBlackBack = false;
			movingView(0, 5);
		}
		// From frame 30 the attacker is drawn moving away from the first target, 20 zoom units
		// further each frame.
		if (frame >=30) {
			if (isMySideAttack) {
				attacker.paint(
						g,
						((HumanSprite) defers.elementAt(0)).getFight_x()+stage.translate - MyLayer.getZoom() * 15 + (frame - 30)
								* 20 * MyLayer.getZoom(), ((HumanSprite) defers.elementAt(0))
								.getFight_y(), attacker.getTransType());
			} else {
				attacker.paint(g, ((HumanSprite) defers.elementAt(0)).getFight_x()+stage.translate + MyLayer.getZoom() * 15 - (frame - 30)
								* 20 * MyLayer.getZoom(), ((HumanSprite) defers.elementAt(0))
								.getFight_y(), attacker.getTransType());
			}
		}
		// Frame 37 clears wei for targets with slot 3 equal to 0, resets the approach flag and
		// ends the skill.
		if (frame == 37) {
			for (int i = 0; i < defers.size(); i++) {
				//如果没有悟，则结束动作
				if(log.getAttackObject(i)[3] == 0 && log.getAttackObjectSprite(i).isWeiShow()){
					log.getAttackObjectSprite(i).setWei(false);
				}
			}
			attacker.clearFightMoveXY();
			psdh_moveEnd =false;
			// 结束动作
			setSkillEnd(attacker, defers);
		}

	}

	/**
	 * 舍命一击
	 * 
	 * @param g
	 */
	private void paintWs_smyj(Graphics g, AttackLogs log, HumanSprite attacker,Vector defers) {
		// The hidden attacker is drawn beside the first target while the camera pans.
		if (frame == 1) {
			attacker.setHidden(true);
			if(isMySideAttack){
				movingView(20, 5);
			}else{
				movingView(-20, 5);
			}			
		}
		if (frame == 3) {
			// From frame 3, the stage's drawCharacter flag is false until frames 20 and 25 set it
			// back. While it is false, the first target is painted here with paintFight.
			stage.drawCharacter = false;
			((HumanSprite) defers.elementAt(0)).setCurrentMotion(GameLogic.actionName[3],true);
			((HumanSprite) defers.elementAt(0)).setLastFrame(6);
			g.setColor(0xFFFFFF);

			if (isMySideAttack) {
				g.drawLine(((HumanSprite) defers.elementAt(0)).getFight_x()+stage.translate,
						((HumanSprite) defers.elementAt(0)).getFight_y()
								- MyLayer.getZoom() * 20, stage.getWidth(),
						((HumanSprite) defers.elementAt(0)).getFight_y()
								- MyLayer.getZoom() * 20);// 击中后的直线
			} else {
				g.drawLine(stage.translate,
						((HumanSprite) defers.elementAt(0)).getFight_y()
								- MyLayer.getZoom() * 20, ((HumanSprite) defers.elementAt(0))
								.getFight_x(), ((HumanSprite) defers.elementAt(0)).getFight_y()
								- MyLayer.getZoom() * 20);// 击中后的直线
			}
		}
		// Frame 4 fills the battle area white inside a clip, then restores the full-screen clip.
		if (frame == 4) {// 白屏
			g.setColor(0xFFFFFF);
			g.setClip(0, topH,stage.getWidth(), Stage.getHeight()-bottomH);
			g.fillRect(0, topH, stage.getWidth(), Stage.getHeight()-bottomH-topH);
			g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
		}
		if (frame == 5) {
			drawBlackBack = false;
			addSkillSprite(((HumanSprite) defers.elementAt(0)).getFight_x()+stage.translate,
					((HumanSprite) defers.elementAt(0)).getFight_y()
							- MyLayer.getZoom() * 20, GameLogic.commonName[2], 0);
			addSkillSprite(((HumanSprite) defers.elementAt(0)).getFight_x()+stage.translate,
					((HumanSprite) defers.elementAt(0)).getFight_y()
							- MyLayer.getZoom() * 20, GameLogic.commonName[1],((HumanSprite) defers
							.elementAt(0)).getTransType());
		}
		if(frame == 12){
			addSkillSprite(((HumanSprite) defers.elementAt(0)).getFight_x()+stage.translate+(isMySideAttack ? MyLayer.getZoom() * -20  : MyLayer.getZoom() * 20 ), ((HumanSprite) defers.elementAt(0)).getFight_y()
					- MyLayer.getZoom() * 20 , GameLogic.commonName[23],0);
		}
		if(frame == 11){
			stage.b = true;
		}
		// On frames 3 to 19, the attacker is drawn 15 zoom units beside the first target, on the
		// attacker's side of it.
		if (frame >= 3 && frame < 20) {
			if (frame == 3) {
				attacker.setCurrentMotion(GameLogic.actionName[2], false);
				attacker.setLastFrame(5);
			}
			if(isMySideAttack){
				attacker.paint(g, ((HumanSprite) defers.elementAt(0)).getFight_x() - MyLayer.getZoom() * 15, 
						((HumanSprite) defers.elementAt(0)).getFight_y(), attacker.getTransType());
			}else{
				attacker.paint(g, ((HumanSprite) defers.elementAt(0)).getFight_x()+MyLayer.getZoom() * 15, 
						((HumanSprite) defers.elementAt(0)).getFight_y(), attacker.getTransType());
			}
		}
		if (!stage.drawCharacter) {
			((HumanSprite) defers.elementAt(0)).paintFight(g);
		}
		// Frame 20 shows failure pictures, restores the flag, clears the temp scene, queues
		// numbers and pans the camera back.
		if(frame == 20){
			checkFailerSprite();
			stage.drawCharacter = true;
			stage.clearTempScene();
			//加血加蓝
			hpMpAni();
			movingView(0, 5);
		}
		if(frame >= 20){
			if(frame == 20){
				attacker.setCurrentMotion(GameLogic.actionName[5],true);
			}
			if(isMySideAttack){
				attacker.paint(g, ((HumanSprite) defers.elementAt(0)).getFight_x()+MyLayer.getZoom() * 30 - stage.translate+(frame-20)*20*MyLayer.getZoom(), 
						((HumanSprite) defers.elementAt(0)).getFight_y(), attacker.getTransType());
			}else{
				attacker.paint(g, ((HumanSprite) defers.elementAt(0)).getFight_x()-MyLayer.getZoom() * 30 - stage.translate-(frame-20)*20*MyLayer.getZoom(), 
						((HumanSprite) defers.elementAt(0)).getFight_y(), attacker.getTransType());
			}
		}
		// Frame 25 clears wei for targets with slot 3 equal to 0 and ends the skill.
		if (frame == 25) {
			for (int i = 0; i < defers.size(); i++) {
				//如果没有悟，则结束动作
				if(log.getAttackObject(i)[3] == 0 && log.getAttackObjectSprite(i).isWeiShow()){
					log.getAttackObjectSprite(i).setWei(false);
				}
			}
			// 结束动作
			stage.drawCharacter = true;
			setSkillEnd(attacker, defers);
		}

	}

	/**
	 * Every change of status clears allowEnd and blinkPhase. END also shows failure pictures, then
	 * sets log to null. paintAniPro reassigns log on every call, so the null lasts only until that
	 * call returns.
	 */
	private void setStatus(int status) {
		this.status = status;
		if (this.status == END) {
			checkFailerSprite();
			this.log = null;
		}
		this.allowEnd = false;
		this.blinkPhase = false;
	}

	/**
	 * 增加一个精灵动画
	 * 
	 * @param x
	 * @param y
	 * @param actionName
	 * @param transType
	 */
	public void addSkillSprite(int x, int y, String actionName,int transType) {
		// Shortcut for a sprite that starts without a delay.
		addSkillSprite(x,y,actionName,transType,0);
	}
	
	public void addSkillSprite(int x, int y, String actionName,int transType,int startFrame) {
		// Creates a non-looping SkillSprite at the given fight position. startFrame delays its
		// start by that many frames. The sprite is removed from spriteList once it reaches its
		// last frame.
		SkillSprite hs = new SkillSprite(0, 0, 8);
		hs.setCurrentMotion(actionName, false);
		hs.setFightPos(x, y);
		hs.setTransType(transType);
		hs.setStartDelayFrame(startFrame);
		hs.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
		spriteList.addElement(hs);
	}
	public void addWordEff(int x,int y,int type){
		// Queues a word effect only for types 7, 8, 11, 12, 13, 14, 21 and 23, each of which has
		// an image in the draw loop. Any other type is dropped.
		if(type == 11 || type == 14 || type == 21 || type == 12 
		|| type == 13 || type == 23 || type == 7 || type == 8){
			word_eff.addElement(new int[]{0,x,y,type});
		}
	}

	/**
	 * 写在伤血的效果，可能有动画
	 * 
	 * @param aniType
	 * @param attacker
	 */
	public void attackEffect(int aniType, HumanSprite attacker) {
		// The sprite passed in only supplies the position, and callers pass the target. When my
		// side attacks, the sprites use trans type 2.
		if (aniType == 1) {
			// 刀 
			addSkillSprite(attacker.getFight_x()
					+ ((isMySideAttack) ?MyLayer.getZoom() * 10  : MyLayer.getZoom() * -10),
					attacker.getFight_y() - MyLayer.getZoom() * 10,
					GameLogic.commonName[2], isMySideAttack ? 2 : 0);
			// 切
			addSkillSprite(attacker.getFight_x()
					+ ((isMySideAttack)? MyLayer.getZoom() * 10  : MyLayer.getZoom() * -10),
					attacker.getFight_y() - MyLayer.getZoom() * 10,
					GameLogic.commonName[21], isMySideAttack ? 2 : 0);

		} else if (aniType == 2) {
			// 枪
			addSkillSprite(attacker.getFight_x()
					+ ((isMySideAttack)? MyLayer.getZoom() * 10 : MyLayer.getZoom() * -10),
					attacker.getFight_y() - MyLayer.getZoom() * 10,
					GameLogic.commonName[24], isMySideAttack ? 2 : 0);
			// 刺
			addSkillSprite(attacker.getFight_x()
					+ ((isMySideAttack) ? MyLayer.getZoom() * 10  : MyLayer.getZoom() * -10),
					attacker.getFight_y() - MyLayer.getZoom() * 15,
					GameLogic.commonName[21], isMySideAttack ? 2 : 0);

		} else if (aniType == 3 ||aniType == 100) {
			// Types 3 and 100 share the base sprite. Type 100, used for a miss, skips the second
			// sprite.
			addSkillSprite(attacker.getFight_x(), attacker.getFight_y(),
					GameLogic.attName[0],0);

			if(aniType != 100)
			addSkillSprite(attacker.getFight_x(), attacker.getFight_y(),
					GameLogic.commonName[29], isMySideAttack ? 2 : 0);
		} else if (aniType == 4||aniType == 0) {
			// 刀
			addSkillSprite(attacker.getFight_x()
					+ ((isMySideAttack)?MyLayer.getZoom() * 10 : MyLayer.getZoom() * -10)
					+ Tools.getRandomIntForShow(20)
					- MyLayer.getZoom() * 10, attacker.getFight_y() - MyLayer.getZoom() * 15,
					GameLogic.commonName[21], isMySideAttack ? 2 : 0, 2);

			// 切
			addSkillSprite(attacker.getFight_x()
					+ ((isMySideAttack) ?MyLayer.getZoom() * 10 : MyLayer.getZoom() * -10),
					attacker.getFight_y() - MyLayer.getZoom() * 25,
					GameLogic.commonName[Tools.getRandomIntForShow(2) == 0 ? 1
							: 26], isMySideAttack ? 2 : 0);

		} else if (aniType == 5) {
			// 刀
			addSkillSprite(attacker.getFight_x()
					+ ((isMySideAttack) ? MyLayer.getZoom() * 10 : MyLayer.getZoom() * -10),
					attacker.getFight_y() - MyLayer.getZoom() * 25, GameLogic.commonName[1],
							isMySideAttack ? 2 : 0);
			// The second sprite starts 3 frames after the first.
			addSkillSprite(attacker.getFight_x()
					+ ((isMySideAttack) ?MyLayer.getZoom() * 10 : MyLayer.getZoom() * -10),
					attacker.getFight_y() - MyLayer.getZoom() * 25, GameLogic.commonName[26],
					isMySideAttack ? 2 : 0, 3);
		}
	}

	/**
	 * Sets all four queues to null and releases the images. paintAniPro cannot run again until a
	 * new instance is built; init recreates only spriteList.
	 */
	public void clear() {
		spriteList = null;
		word_eff = null;
		hpmp = null;
		hpmp_y = null;
		clearImageCache();
	}

	public void clearImageCache() {
		// Clears the static image fields and removes the same files from the stage image cache, so
		// any later use loads them again.
		jnyw = null;
		wlfd_y2 = null;
		wlfd_y3 = null;
		wlfd_sd = null;
		hdwl_sl = null;
		wgjd_zd = null;
		hfhy_sy = null;
		smcg = null;
		smcg1 = null;
		s_f = null;
		hdwl_wei = null;
		Resources.cleanStageTempImageCache("fs/jnyw.hf");
		Resources.cleanStageTempImageCache("fs/hdwl_sl.hf");
		Resources.cleanStageTempImageCache("fs/s_wei.hf");
		Resources.cleanStageTempImageCache("fs/smcg.hf");
		Resources.cleanStageTempImageCache("fs/smcg1.hf");
		Resources.cleanStageTempImageCache("fs/s_f.hf");
		Resources.cleanStageTempImageCache("fs/hfhy_sy.hf");
		Resources.cleanStageTempImageCache("fs/wlfd_y1.hf");
		Resources.cleanStageTempImageCache("fs/wlfd_y2.hf");
		Resources.cleanStageTempImageCache("fs/wlfd_y3.hf");
		Resources.cleanStageTempImageCache("fs/wlfd_sd.hf");
	}

	/*
	 * 减掉攻击目标临时hpmp,全部减
	 */
	public void desIncAllSpriteTempHpMp() {
		// Subtracts the attacker's slots 1 and 2, then each target's slots 1 and 2, from their
		// temp HP and MP. Nothing happens without a log.
		if (this.log != null) {
			if (this.log.getAttackerSprite() != null) {
				desIncSpriteTempHpMp(this.log.getAttackerSprite(),this.log.getAttacker()[1], this.log.getAttacker()[2]);
			}
			for (int i = 0; i < this.log.getAttackObjectSprite().size(); i++) {
				desIncSpriteTempHpMp(
						(HumanSprite) this.log.getAttackObjectSprite()
								.elementAt(i), this.log.getAttackObject(i)[1],
						this.log.getAttackObject(i)[2]);
			}
		}
	}

	/*
	 * 减掉攻击目标临时hpmp
	 */
	public void desIncSpriteTempHpMp(HumanSprite hs, int hp, int mp) {
		// A null sprite is skipped.
		if (hs != null) {
			hs.desIncTempHp(hp);
			hs.desIncTempMp(mp);
		}
	}

	/**
	 * 取他人攻击动画效果
	 * 
	 * @param attype
	 * @param roletype
	 * @return
	 */
	public int getAttackEffectType(int attype, int roletype) {
		// Only roletype decides the result: 1, 2 and 3 map to themselves and anything else gives
		// 0.
		int att_type = 0;
		if (roletype == 1) {
			att_type = 1;// 刀
		} else if (roletype == 2) {
			att_type = 2;// 枪
		} else if (roletype == 3) {
			att_type = 3;// 抓抓
		}
		return att_type;
	}

	/**
	 * 获得攻击方精灵
	 * 
	 * @return
	 */
	public HumanSprite getAttackSprite() {
		return this.attackSprite;
	}

	/**
	 * 获得攻击方的翻转类型
	 * 
	 * @return
	 */
	public int getAttackSpriteTransType() {
		// Returns 0 when no attacker has been set.
		int transType = 0;
		if (this.attackSprite != null) {
			transType = this.attackSprite.getTransType();
		}
		return transType;
	}

	/**
	 * 取状态
	 * 
	 * @return 状态
	 */
	public int getStatus() {
		return this.status;
	}
	//hp,mp增长
	public void hpMpAni() {
		// Needs this.log, so it must run before setSkillEnd. It queues the attacker's number with
		// 0 at index 5 and each target's number with its slot 3, then subtracts everything.
		// Queuing comes first, so addHpSprite checks temp HP before the change.
		addHpMpSprite(this.log.getAttackerSprite(), this.log.getAttacker()[1],
				this.log.getAttacker()[2], 0, this.log.getAttackType());
		for (int i = 0; i < this.log.getAttackObject().size(); i++) {
			this.addHpMpSprite(this.log.getAttackObjectSprite(i), this.log
					.getAttackObject(i)[1], this.log.getAttackObject(i)[2],
					this.log.getAttackObject(i)[3], this.log.getAttackType());
		}
		// 加血加蓝
		this.desIncAllSpriteTempHpMp();
	}
	public void init(){
		// Starts a new action with status 0, frame 0 and an empty sprite list. Status 0 does not
		// trigger the END handling. The other queues are kept, so leftover pop-ups finish playing.
		setStatus(0);
		frame = 0;
		spriteList = new Vector();
	}
	/**
	 * 检测这个人是不是指令动作攻击对象
	 * 
	 * @param hs
	 * @return
	 */
	public boolean isAttackObject(HumanSprite hs) {
		// Compares by identity against the current log's targets. Returns false when no log is
		// set.
		boolean attack_object = false;
		if (this.log == null) {
			return attack_object;
		}
		Vector vector = this.log.getAttackObjectSprite();
		for (int i = 0; i < vector.size(); i++) {
			if ((HumanSprite) vector.elementAt(i) == hs) {
				return true;
			}
		}
		return attack_object;
	}
	private static Image wlfd_y2;
	private static Image wlfd_y3;
	int y_step = 0;
	public void movingView(int x,int step){
		// Sets the stage's pan target and pan step. Skills pass ±20 to pan toward the enemy and 0
		// to pan back.
		stage.object_pos = x;
		stage.step = step;
	}
	int nextTargetIndex = 0;
	int s_frame = 0;
	public boolean paintAniPro(Graphics g, AttackLogs log) {
		// The log is stored before anything else because every painter and helper reads this.log.
		this.log = log;
		this.frame++;
		attackSprite = this.log.getAttackerSprite();
		if(attackSprite != null){
			// The side is taken from the attacker's trans type: 0 means my side attacks.
			isMySideAttack = (attackSprite.getTransType() == 0)?true:false;
		}
		switch (this.log.getAttackType()) {
		case 1:
		case 5:
		case 11:
		case 12:
		case 13:
		case 14:
		case 21: {
			paintCommandAtt(this.log.getAttackerSprite(), this.log
					.getAttackObjectSprite(0));
		}
			break; // 指令攻击 默认一下是数组的第一个人进攻
		case 2: {
			paintSkill(g, this.log.getAttackerSprite(), this.log
					.getAttackObjectSprite());
		}
			break; // 技能攻击
		case 3: {
			paintUseGoods(g);
		}
			break; // 使用物品
		case 4: {
			paintFlee(g);
		}
			break; // 逃跑
		case 6:
		case 17:
		case 22:
		{// 抓宠
			paintCatchNpc(this.log.getAttackerSprite(), this.log
					.getAttackObjectSprite(0));break;
			}
		case 7: {// 召唤
			paintCallCortege(g);break;
			}
		case 8: {// 同伴轮换
			paintChangeCortege(g);break;
			}
		case 9: {// 技能的后续效果
			paintSkillLastEffect(g);break;
			}
		case 10: {// 毁天灭地的爆炸
			paintHtmdExplode(g);break;
			}
		// Types 15, 16, 19 and 20 end at once, and only queued effects keep playing.
		case 15:{
			setStatus(END);
			break;
			}
		case 16: {
			setStatus(END);break;
			}
		case 18: {// 逃跑失败
			// Type 18 shows the failure text on frames 1 to 3 and ends on frame 4.
			if(frame<=3&&frame>=1){
				stage.initTopInfo("逃跑失败");
			}else if(frame>3){
				setStatus(END);
			}
			break;
		}
		case 19: {
			setStatus(END);
			break;
		}
		case 20: {
			setStatus(END);
			break;
		}
	}
		
		// 循环攻击显示图片
		for (int i = 0; i < spriteList.size(); i++) {
			// Each effect sprite is painted and advanced. It is removed when its current frame
			// equals its frame count, and the index steps back so the next entry is not skipped.
			MySprite hs = (MySprite) spriteList.elementAt(i);

			hs.paint(g, hs.getFight_x(), hs.getFight_y(),hs.getTransType());
			hs.nextFrame();
			// 移除
			if (hs.currentFrame() == hs.getNumberFrames()) {
				spriteList.removeElementAt(i);
				i--;
			}
		}

		// 绘制 hpmp 的动画效果
		for (int i = 0; i < hpmp.size(); i++) {
			// Each pop-up ages one tick per call. It is removed after its tenth tick, or at once
			// if it is an MP entry of 0. After a removal the loop stops for this call, so the
			// entries after it are neither aged nor drawn until the next call.
			int[] hpmpInfo = (int[]) hpmp.elementAt(i);
			int[][] hpmpChange = (int[][]) hpmp_y.elementAt(i);
			hpmpInfo[0]++;
			if (hpmpInfo[0] > 9 || (hpmpInfo[4] == 1 && hpmpInfo[3] == 0)) {// 如果大于9时，就清除
				hpmp.removeElementAt(i);
				hpmp_y.removeElementAt(i);
				i--;
				break;
				// 如果是失败提示
			}else if(hpmpInfo[5] == 1){
				// A 1 at index 5 draws the wz_w image, rising 4 zoom units per tick and anchored
				// VCENTER|LEFT.
				g.drawImage(stage.getFightScreenImage("ff/wz_w.hf"), hpmpInfo[1], hpmpInfo[2]
							- (hpmpInfo[0])*4*MyLayer.getZoom(), 6);
			} 
			//加血或者加蓝
			else if (hpmpInfo[3] != 0) {

				int[] hpArray = Tools.getIntArray(String.valueOf(hpmpInfo[3]));
				for (int j = 0; j < hpArray.length; j++) {
					// Skill types 11 and 12 slide the digits sideways instead of up. With zoom 1
					// the offsets are 3, 6, then 9, which passes 6 and becomes 15; the digit then
					// stops and the age resets to 6, so the entry lasts four more ticks.
					if(hpmpInfo[6] == 11 || hpmpInfo[6] == 12){
						if (hpmpChange[j][1] != 1000) {
							hpmpChange[j][0] += MyLayer.getZoom() *3;
							if (hpmpChange[j][0] > MyLayer.getZoom() *6) {
								hpmpChange[j][0] +=  MyLayer.getZoom() *6;
								hpmpChange[j][1] = 1000;
								hpmpInfo[0] = 6;
							}
						}
						// A digit value of 12 uses the glyph cell at offset 10. Glyphs in fb_h are
						// 11 zoom units square and are drawn centred.
						if(hpArray[j] == 12){
							g.drawRegion(Resources	.getStageTempImage("r/fb_h.hf",true),MyLayer.getZoom()*10*11, 0, MyLayer.getZoom()*11, MyLayer.getZoom()*11, 0, hpmpInfo[1]+ j * MyLayer.getZoom()*11 - hpmpChange[j][0],
									hpmpInfo[2] -MyLayer.getZoom() *10
									, 3);
						}else{
							g.drawRegion(Resources	.getStageTempImage("r/fb_h.hf",true),hpArray[j]*MyLayer.getZoom()*11, 0, MyLayer.getZoom()*11, MyLayer.getZoom()*11, 0, hpmpInfo[1]+ j * MyLayer.getZoom()*11 - hpmpChange[j][0],
									hpmpInfo[2] -MyLayer.getZoom() *10
									, 3);
						}
					}else{
						// 每位数字延迟后上浮
						if (hpmpChange[j][1] != 1000 && --hpmpChange[j][1] < 0) {
							// Once a digit's delay runs out, it rises 5 zoom units per tick. With
							// zoom 1 it goes 5, 10, 15, 20, then 25, which passes 21 and is set to
							// 17 and stopped.
							hpmpChange[j][0] += MyLayer.getZoom() *5;
							if (hpmpChange[j][0] > MyLayer.getZoom() *21) {
								hpmpChange[j][0] =  MyLayer.getZoom() *17;
								hpmpChange[j][1] = 1000;
							}
						}
						// Type 9 draws HP with the fd strip and draws no MP. Other types use fe
						// for HP and fm for MP. fm glyphs are 7 × 9 but still spaced 8 apart.
						if (hpmpInfo[6] == 9) {
							//hp
							if (hpmpInfo[4] == 0) {
								if(hpArray[j] == 12){
									g.drawRegion(Resources	.getStageTempImage("r/fd.hf",true), MyLayer.getZoom()*8*10, 0, 
											MyLayer.getZoom()*8, MyLayer.getZoom()*10, 0,hpmpInfo[1]+ j * MyLayer.getZoom()*8, hpmpInfo[2]-hpmpChange[j][0], 3);
								}else{
									g.drawRegion(Resources	.getStageTempImage("r/fd.hf",true),MyLayer.getZoom()*hpArray[j]*8, 0, MyLayer.getZoom()*8, MyLayer.getZoom()*10, 0,
										hpmpInfo[1]+ j * MyLayer.getZoom()*8, hpmpInfo[2]-hpmpChange[j][0] , 3);
								}
							}
						} else {
							//hp
							if (hpmpInfo[4] == 0) {
								if(hpArray[j] == 12){
									g.drawRegion(Resources	.getStageTempImage("r/fe.hf",true), MyLayer.getZoom()*8*10, 0, 
											MyLayer.getZoom()*8, MyLayer.getZoom()*10, 0,hpmpInfo[1]+ j * MyLayer.getZoom()*8, hpmpInfo[2]-hpmpChange[j][0], 3);
								}else{
									g.drawRegion(Resources	.getStageTempImage("r/fe.hf",true), MyLayer.getZoom()*hpArray[j]*8, 0, MyLayer.getZoom()*8, MyLayer.getZoom()*10, 0,
										hpmpInfo[1]+ j * MyLayer.getZoom()*8, hpmpInfo[2]-hpmpChange[j][0] , 3);
								}
							} else {
								if(hpArray[j] == 12){
									g.drawRegion(Resources	.getStageTempImage("r/fm.hf",true), MyLayer.getZoom()*7*10, 0, 
											MyLayer.getZoom()*7, MyLayer.getZoom()*9, 0,hpmpInfo[1]+ j * MyLayer.getZoom()*8, 
											hpmpInfo[2]-hpmpChange[j][0] , 3);
								}else{
									g.drawRegion(Resources	.getStageTempImage("r/fm.hf",true), MyLayer.getZoom()*hpArray[j]*7, 0, 
											MyLayer.getZoom()*7, MyLayer.getZoom()*9, 0,hpmpInfo[1]+ j * MyLayer.getZoom()*8, 
											hpmpInfo[2]-hpmpChange[j][0] , 3);
								}							
							}
						}
					}			
				}
			}
		}
		// Word effects rise 4 zoom units per tick and are removed after their tenth tick. The loop
		// stops after a removal, as in the pop-up loop.
		for (int i = 0; i < word_eff.size(); i++) {
			int[] we = (int[]) word_eff.elementAt(i);
			we[0]++;
			if (we[0] > 9) {// 如果大于9时，就清除
				word_eff.removeElementAt(i);
				i--;
				break;
			}else if (we[3] == 11) {
				g.drawImage(this.stage.getFightScreenImage("ff/bj_w.hf"), we[1],
						we[2]- (we[0])*4*MyLayer.getZoom(), 6);
			}else if (we[3] == 14) {
				g.drawImage(this.stage.getFightScreenImage("ff/fj_w.hf"), we[1],
						we[2]- (we[0])*4*MyLayer.getZoom(), 6);
			}else if (we[3] == 21) {
				g.drawImage(this.stage.getFightScreenImage("ff/lj_w.hf"), we[1],
						we[2]- (we[0])*4*MyLayer.getZoom(), 6);
			}else if (we[3] == 12) {
				g.drawImage(this.stage.getFightScreenImage("ff/zm_w.hf"), we[1],
						we[2]- (we[0])*4*MyLayer.getZoom(), 6);
			}else if (we[3] == 13) {
				g.drawImage(this.stage.getFightScreenImage("ff/fz_w.hf"), we[1],
						we[2]- (we[0])*4*MyLayer.getZoom(), 6);
			}else if (we[3] == 23) {
				g.drawImage(this.stage.getFightScreenImage("ff/fb_w.hf"), we[1],
						we[2]- (we[0])*4*MyLayer.getZoom(), 6);
			}else if (we[3] == 7) {
				g.drawImage(this.stage.getFightScreenImage("ff/zj_w.hf"), we[1],
						we[2]- (we[0])*4*MyLayer.getZoom(), 6);
			}else if (we[3] == 8) {
				// Type 8 is anchored centred (anchor 3), while the other word effects use
				// VCENTER|LEFT (anchor 6).
				g.drawImage(this.stage.getFightScreenImage("ff/hj_w.hf"), we[1],
						we[2]- (we[0])*4*MyLayer.getZoom(), 3);
			}
		}
		// 播放结束
		if (status == END && hpmp.size() == 0 && spriteList.size() == 0&&word_eff.size() == 0) {
			// The action is finished only when status is END and all three queues have emptied.
			// Until then the caller keeps calling, and frame keeps counting.
			return true;
		}
		return false;

	}

	/**
	 * 召唤同伴
	 * 
	 * @param g
	 */
	public void paintCallCortege(Graphics g) {
		// On frame 1 a summon sprite is queued at the first target. On frame 3 the target is
		// shown, gets the type's word effect and the action ends.
		switch (this.status) {
		case 0: {
			if (this.frame == 1) {
				// 增加召唤动画
				addSkillSprite(this.log.getAttackObjectSprite(0).getFight_x(),
						this.log.getAttackObjectSprite(0).getFight_y(),
						GameLogic.commonName[4],0);
			} else if (this.frame == 3) {
				//显示目标
				this.log.getAttackObjectSprite(0).setHidden(false);
				//添加效果
				addWordEff(this.log.getAttackObjectSprite(0).getFight_x(),this.log.getAttackObjectSprite(0).getFight_y()-MyLayer.getZoom()*30,this.log.getAttackType());
				setStatus(END);
				}

		}
			break;

		}

	}

	/**
	 * 播放切换同伴功能
	 * 
	 * @param g
	 */
	public void paintChangeCortege(Graphics g) {
		// On frame 1 a summon sprite is queued at the attacker and the stage swaps companions by
		// the attacker's object index. On frame 3 the word effect is added and the action ends.
		switch (this.status) {
		case 0: {
			if (this.frame == 1) {
				// 增加召唤动画
				addSkillSprite(this.attackSprite.getFight_x(),
						this.attackSprite.getFight_y(),
						GameLogic.commonName[4],0);
				// 更改战斗，首发同伴ID及状态
				stage.changeCortege(this.attackSprite.getObjectIndex());
			} else if (this.frame == 3) {
				//添加效果
				addWordEff(this.attackSprite.getFight_x(),this.attackSprite.getFight_y()-MyLayer.getZoom()*30,this.log.getAttackType());
				setStatus(END);
				}

		}
			break;

		}

	}

	/**
	 * 毁天灭地印记的爆炸动画
	 * 
	 * @param g
	 */
	public void paintHtmdExplode(Graphics g) {
		// Detonates the marks set by paintYr_htmd. On frame 1 the stage shakes, and each target
		// plays the hurt motion, loses the hui mark, gets an HP number only and an htmd_3 sprite.
		// Then temp values are reduced, and the action ends on frame 5.
		switch (this.status) {
		case 0: {
			if (this.frame == 1) {
				shake(2,3);
				for (int i = 0; i < this.log.getAttackObjectSprite().size(); i++) {
					this.log.getAttackObjectSprite(i).setCurrentMotion(
							GameLogic.actionName[3],false);
					this.log.getAttackObjectSprite(i).setLastFrame(5);
					this.log.getAttackObjectSprite(i).setS_hui(false);
					this.addHpSprite(this.log.getAttackObjectSprite(i), this.log
							.getAttackObject(i)[1], this.log.getAttackObject(i)[3],
							this.log.getAttackType());
					addSkillSprite(this.log.getAttackObjectSprite(i).getFight_x(), this.log.getAttackObjectSprite(i).getFight_y(),"htmd_3",0);						
				}
				// 加血加蓝
				this.desIncAllSpriteTempHpMp();
			} else if (this.frame == 5) {
				// 结束动作
				setStatus(END);
			}

		}
			break;

		}

	}

	/**
	 * 播放技能后续效果
	 * 
	 * @param g
	 */
	public void paintSkillLastEffect(Graphics g) {
		// On frame 1 each target gets an HP number only, then the temp values are reduced. The
		// action ends on frame 5.
		switch (this.status) {
		case 0: {
			if (this.frame == 1) {
				for (int i = 0; i < this.log.getAttackObjectSprite().size(); i++) {
					this.addHpSprite(this.log.getAttackObjectSprite(i), this.log
							.getAttackObject(i)[1], this.log.getAttackObject(i)[3],
							this.log.getAttackType());
				}
				// 加血加蓝
				this.desIncAllSpriteTempHpMp();
			}
			if (this.frame == 5) {
				// 结束动作
				setStatus(END);
			}

		}
			break;

		}

	}

	/**
	 * 使用物品的动画 全体物体的加血加蓝效果
	 * 
	 * @param g
	 */
	public void paintUseGoods(Graphics g) {
		switch (this.status) {
		case 0: {
			// Temp values are reduced first, so the check in addHpSprite sees the value after the
			// item. Only targets with a positive HP or MP gain get a number and a sprite:
			// commonName[4] for HP and commonName[33] for MP.
			if (this.frame == 1) {
				// 加血加蓝
				this.desIncAllSpriteTempHpMp();
				for (int i = 0; i < this.log.getAttackObjectSprite().size(); i++) {
					if (this.log.getAttackObject(i)[1] > 0
							|| this.log.getAttackObject(i)[2] > 0) {
						if (this.log.getAttackObject(i)[1] > 0) {
							this.addHpSprite(this.log.getAttackObjectSprite(i),
									this.log.getAttackObject(i)[1], this.log
											.getAttackObject(i)[3], this.log
											.getAttackType());
							addSkillSprite(this.log.getAttackObjectSprite(i).getFight_x(), this.log.getAttackObjectSprite(i).getFight_y(), GameLogic.commonName[4],0);

						}
						if (this.log.getAttackObject(i)[2] > 0) {
							this.addMpSprite(this.log.getAttackObjectSprite(i),
									this.log.getAttackObject(i)[2], this.log
											.getAttackObject(i)[3], this.log
											.getAttackType());
							addSkillSprite(this.log.getAttackObjectSprite(i).getFight_x(), this.log.getAttackObjectSprite(i).getFight_y(), GameLogic.commonName[33],0);
						}
					}
				}

			} else if (this.frame == 5) {
				// 结束动作
				setStatus(END);
			}

		}
			break;

		}
	}
	/**
	 * 指令攻击
	 * 
	 * @param attacker
	 * @param defer
	 */
	public void setCommandAttack(HumanSprite attacker,HumanSprite defer) {
		// 设置移动完成
		setStatus(ATTACK);
		// The attack motion starts and status is already ATTACK. A non-zero slot 1 counts as a
		// hit: knockback, hurt motion, effect sprites, flash and word effect. A 0 only makes the
		// target dodge upward.
		attacker.setCurrentMotion(GameLogic.actionName[2],false);// 攻击
		attacker.setLastFrame(4);
		if (log.getAttackObject(0)[1] != 0) {
			defer.fightMove((isMySideAttack)?-MyLayer.getZoom() * 15:MyLayer.getZoom() * 15, 0);
			defer.setCurrentMotion(GameLogic.actionName[3],false);
			defer.setLastFrame(6);
			// 根据攻击效果类型播放动画
			attackEffect(
					attacker.getAttackEffectType() > 0 ? attacker
							.getAttackEffectType() : getAttackEffectType(
							attacker.getSex(), attacker.getBaseRoletype()),
					defer);
			// 闪屏及字效
			if(log.getAttackType() == 11){
				stage.initFlashScene(0xFFFFFF);
			}
			if(log.getAttackType() == 12){
				stage.initFlashScene(0xFF4500);
			}
			this.addWordEff(attacker.getFight_x(), attacker.getFight_y(), log.getAttackType());
		} else {// 闪避
			defer.fightMove((isMySideAttack)?-MyLayer.getZoom() * 15:MyLayer.getZoom() * 15, -MyLayer.getZoom() * 5);
		}
	}

	/**
	 * 技能结束后恢复各方状态
	 * @param attacker
	 * @param defer
	 */
	public void setSkillEnd(HumanSprite attacker, Vector defer){
		// Returns the attacker to motion [0] and makes it visible, resets every target's motion
		// and offsets, drops the temp coordinates, lowers the backdrop and ends the action. It
		// needs this.log for the targets, and setStatus(END) then sets it to null.
		attacker.setCurrentMotion(GameLogic.actionName[0],
				false);// 动作示意完成
		attacker.setHidden(false);
		for (int i = 0; i < defer.size(); i++) {
			this.log.getAttackObjectSprite(i).setCurrentMotion(
					GameLogic.actionName[0], false);// 动作示意完成
			this.log.getAttackObjectSprite(i).clearFightMoveXY();
		}
		skill_temp_xy = null;
		skill_temp_xy1 = null;
		drawBlackBack = false;
		setStatus(END);
	}
	private static Image smcg;
	private static Image smcg1;
	private static Image s_f;

	/**
	 * Per-target data for four bars, indexed [target][bar][2]. In the first array each bar holds
	 * {x, stop y}; in the second it holds {current y, hidden flag}.
	 */
	private int[][][] hdwl_skill_temp_xy = null;
	private int[][][] hdwl_skill_temp_xy1 = null;
	/**
	 * 画地为牢
	 * @param g
	 * @param log
	 * @param attacker
	 * @param defers
	 */
	private void paintWr_hdwl(Graphics g, AttackLogs log, HumanSprite attacker,
			Vector defers) {
		// The images and arrays are created together while smcg is null. The end of this skill
		// sets smcg to null again, so each cast allocates arrays sized to its own target count.
		if (smcg == null) {
			smcg = Resources.getStageTempImage("fs/smcg.hf",true);
			smcg1 = Resources.getStageTempImage("fs/smcg1.hf",true);
			s_f = Resources.getStageTempImage("fs/s_f.hf",true);
			hdwl_skill_temp_xy = new int[defers.size()][4][2];
			hdwl_skill_temp_xy1 = new int[defers.size()][4][2];
			drawBlackBack = false;
		}
		if (frame == 1) {
			// Bars are placed one every two frames: bar 0 on frame 1, bar 1 on frame 3, bar 2 on
			// frame 5 and bar 3 on frame 7. Each step places a bar at a different offset around
			// the target.
			for (int i = 0; i < hdwl_skill_temp_xy.length; i++) {
				hdwl_skill_temp_xy[i][0] = new int[] { ((HumanSprite) defers.elementAt(i))
						.getFight_x()+(isMySideAttack? MyLayer.getZoom() * 25 :MyLayer.getZoom() * -25), ((HumanSprite) defers.elementAt(i))
						.getFight_y() };// 上
			}
		}
		if (frame == 3) {
			for (int i = 0; i < hdwl_skill_temp_xy.length; i++) {
				hdwl_skill_temp_xy[i][1] = new int[] {
						((HumanSprite) defers.elementAt(i)).getFight_x()+(isMySideAttack? MyLayer.getZoom() * -20 :MyLayer.getZoom() * 20), ((HumanSprite) defers.elementAt(i))
						.getFight_y()
						- MyLayer.getZoom() * 10 };// 中上
			}
		}
		if (frame == 5) {
			for (int i = 0; i < hdwl_skill_temp_xy.length; i++) {
				hdwl_skill_temp_xy[i][2] = new int[] {
						((HumanSprite) defers.elementAt(i)).getFight_x()+(isMySideAttack? MyLayer.getZoom() * 15 :MyLayer.getZoom() * -15), ((HumanSprite) defers.elementAt(i))
						.getFight_y() + MyLayer.getZoom() * 10 };// 中下
			}
		}
		if (frame == 7) {
			for (int i = 0; i < hdwl_skill_temp_xy.length; i++) {
				hdwl_skill_temp_xy[i][3] = new int[] {
						((HumanSprite) defers.elementAt(i)).getFight_x()+(isMySideAttack? MyLayer.getZoom() * -10 :MyLayer.getZoom() * 10), ((HumanSprite) defers.elementAt(i))
						.getFight_y() + MyLayer.getZoom() * 20 };// 下
			}
		}
		// Each shown bar drops 40 zoom units per frame from y 0 and is clamped to its stop. With
		// zoom 1 and a stop at 150, it goes 40, 80, 120, then 150. A landed bar draws trimmed plus
		// smcg1; a falling one draws whole.
		for (int i = 0; i < hdwl_skill_temp_xy1.length; i++) {
			for (int j = 0; j < hdwl_skill_temp_xy1[i].length; j++) {
				if (hdwl_skill_temp_xy1[i][j][1] == 0) {
					if (hdwl_skill_temp_xy1[i][j][0] < hdwl_skill_temp_xy[i][j][1]) {
						hdwl_skill_temp_xy1[i][j][0] += MyLayer.getZoom()*40;
						if (hdwl_skill_temp_xy1[i][j][0] > hdwl_skill_temp_xy[i][j][1])
							hdwl_skill_temp_xy1[i][j][0] = hdwl_skill_temp_xy[i][j][1];
					}				
					if (hdwl_skill_temp_xy1[i][j][0] == hdwl_skill_temp_xy[i][j][1]) {
						g.drawRegion(smcg, 0, 0, smcg.getWidth(), smcg
								.getHeight()-20, 0,hdwl_skill_temp_xy[i][j][0], hdwl_skill_temp_xy1[i][j][0], 33);
						g.drawImage(smcg1,hdwl_skill_temp_xy[i][j][0], hdwl_skill_temp_xy1[i][j][0], 33);
					}
					else {
						g.drawImage(smcg,hdwl_skill_temp_xy[i][j][0], hdwl_skill_temp_xy1[i][j][0], 33);
					}
				}
			}
		}
		// On even frames from 10 to 16, the s_f image is drawn under each target and a
		// commonName[13] sprite is added. After frame 16 the image is drawn every frame, except
		// that past frame 30 odd frames skip it when the first target's slot 3 is not 0.
		if(frame>=9){
			if(frame<=16){
				if(frame%2==0){
					for (int i = 0; i < defers.size(); i++) {
						addSkillSprite(log.getAttackObjectSprite(i)
								.getFight_x(), log.getAttackObjectSprite(i)
								.getFight_y(), GameLogic.commonName[13],attacker.getTransType());
						g.drawImage(s_f,((HumanSprite) defers.elementAt(i)).getFight_x(), ((HumanSprite) defers.elementAt(i))
								.getFight_y()+MyLayer.getZoom()*5, 33);
					}					
				}
			}else{
				if(log.getAttackObject(0)[3] == 0||frame<30||frame%2==0){
					for (int i = 0; i < defers.size(); i++) {
						g.drawImage(s_f,((HumanSprite) defers.elementAt(i)).getFight_x(), ((HumanSprite) defers.elementAt(i))
								.getFight_y()+MyLayer.getZoom()*5, 33);
					}
				}
			}
		}
		// Bars blink out in reverse order, bar 3 first and bar 0 last. Each is hidden on odd
		// frames of its four-frame window and stays hidden from the window's last frame.
		if (frame >= 16 && frame <= 19) {
			for (int i = 0; i < hdwl_skill_temp_xy1.length; i++) {
				hdwl_skill_temp_xy1[i][3][1] = (frame%2);
				if(frame == 19){
					hdwl_skill_temp_xy1[i][3][1] = 1;
				}
			}
		}
		if (frame >= 20 && frame <= 23) {
			for (int i = 0; i < hdwl_skill_temp_xy1.length; i++) {
				hdwl_skill_temp_xy1[i][2][1] = (frame%2);
				if(frame == 23){
					hdwl_skill_temp_xy1[i][2][1] = 1;
				}
			}
		}
		if (frame >= 24 && frame <= 27) {
			for (int i = 0; i < hdwl_skill_temp_xy1.length; i++) {
				hdwl_skill_temp_xy1[i][1][1] = (frame%2);
				if(frame == 27){
					hdwl_skill_temp_xy1[i][1][1] = 1;
				}
			}
		}
		if (frame >= 28 && frame <= 31) {
			for (int i = 0; i < hdwl_skill_temp_xy1.length; i++) {
				hdwl_skill_temp_xy1[i][0][1] = (frame%2);
				if(frame == 31){
					hdwl_skill_temp_xy1[i][0][1] = 1;
				}
			}
		}
		// Frame 35 queues numbers, gives wei to targets with slot 3 equal to 0 and the S_wei flag
		// to every target, then ends.
		if(frame == 35){
			hpMpAni();
			for (int i = 0; i < defers.size(); i++) {
					//悟星
				if(log.getAttackObject(i)[3] == 0){
					log.getAttackObjectSprite(i).setWei(true);
				}					
				log.getAttackObjectSprite(i).setS_wei(true);
			}	
			setSkillEnd(attacker, defers);
			smcg = null;
			smcg1 = null;
			hdwl_skill_temp_xy1 = null;
			hdwl_skill_temp_xy = null;
		}
	}
	private static Image wlfd_sd;
	
	/**
	 * 五雷轰顶
	 * @param g
	 * @param log
	 * @param attacker
	 * @param defers
	 */
	private void paintYr_wlfd(Graphics g, AttackLogs log, HumanSprite attacker,
			Vector defers) {
		// Thunder skill. Frames 1 to 6 raise the stage's skill_moving_down. Frame 7 jumps straight
		// to 22, so the next call is frame 23, which brings the flash and shake, followed by
		// lightning on frames 24 to 29.
		HumanSprite defer = null;
		if(wlfd_sd == null){
			wlfd_sd = Resources.getStageTempImage("fs/wlfd_sd.hf",true);
		}
		if(frame == 1){
			attacker.setCurrentMotion(GameLogic.actionName[2],false);
			attacker.setLastFrame(35);
		}		
		// skill_moving_down rises by 30 per frame, to 180 by frame 6, then returns to 0 at the
		// jump.
		if(frame <= 6){
			stage.skill_moving_down+=30;
		}else if(frame <=22){
			frame=22;
			stage.skill_moving_down = 0;
			return;

		}
		//触发抖动击飞
		if(frame == 20 || frame == 23){
			g.setColor(0xFFFFFF);
			g.fillRect(-stage.object_pos, topH, stage.getWidth(), Stage.getHeight()-bottomH);
		}
		if(frame == 23){
			shake(1,3);
		}		
		if(frame == 24||frame ==25){
			for (int i = 0; i < defers.size(); i++) {
				defer = (HumanSprite) defers.elementAt(i);
				// Three slices of the lightning image are drawn centred on each target's feet:
				// from 42 zoom units in on frames 24 and 25, from 81 on frames 26 and 27, and from
				// 107, drawn 20 higher, on frames 28 and 29.
				g.drawRegion(wlfd_sd, MyLayer.getZoom() * 42, 0, MyLayer.getZoom() * 38,
						wlfd_sd.getHeight(), 0,
						defer.getFight_x(), defer.getFight_y()-MyLayer.getZoom() * 20, 33);
			}			
		}
		if(frame == 26||frame ==27){
			for (int i = 0; i < defers.size(); i++) {
				defer = (HumanSprite) defers.elementAt(i);
				g.drawRegion(wlfd_sd, MyLayer.getZoom() * 81, 0, MyLayer.getZoom() * 25,
						wlfd_sd.getHeight(), 0,
						defer.getFight_x(), defer.getFight_y()- MyLayer.getZoom() * 20, 33);
			}			
		}
		if(frame == 28||frame ==29){
			for (int i = 0; i < defers.size(); i++) {
				defer = (HumanSprite) defers.elementAt(i);
				g.drawRegion(wlfd_sd, MyLayer.getZoom() * 107, 0, wlfd_sd.getWidth()-MyLayer.getZoom() * 107,
						wlfd_sd.getHeight(), 0,
						defer.getFight_x(), defer.getFight_y()-MyLayer.getZoom() * 40, 33);
			}			
		}
		if(frame == 28){
			for (int i = 0; i < defers.size(); i++) {
				defer = (HumanSprite) defers.elementAt(i);
				defer.setCurrentMotion(GameLogic.actionName[3],false);
				defer.setLastFrame(10);
			}			
		}
		
		// On frames 24 to 32, each target gets one randomly placed sprite per frame.
		if(frame >= 24 && frame <=32){
			for (int i = 0; i < defers.size(); i++) {
				defer = (HumanSprite) defers.elementAt(i);
				addSkillSprite(defer.getFight_x()
						+ Tools.getRandomIntForShow(60)-MyLayer.getZoom() * 20,
					defer.getFight_y() - Tools.getRandomIntForShow(30),
				GameLogic.commonName[29],defer.getTransType());
			}
		}
		// Frame 38 clears wei for targets with slot 3 equal to 0, queues numbers and ends the
		// skill.
		if (frame == 38) {
			for (int i = 0; i < defers.size(); i++) {
				if(log.getAttackObject(i)[3] == 0){
					//悟星
					if(log.getAttackObjectSprite(i).isWeiShow()){
						log.getAttackObjectSprite(i).setWei(false);
					}
				}					
			}
			// 加血加蓝
			hpMpAni();
			setSkillEnd(attacker, defers);
		}
		
	}

	/**
	 * 妖火燎原
	 * @param g
	 * @param log
	 * @param attacker
	 * @param defers
	 */
	private void paintYr_yhly(Graphics g, AttackLogs log, HumanSprite attacker,
			Vector defers) {
		// Fire skill. Fireballs fall from a random strip on the enemy half and burst when they
		// land. The targets flinch from frame 5, and the skill resolves on frame 25.
		if (wgqd_dh == null) {
			wgqd_dh = new Vector(5);
		}
		if (frame == 1) {
			attacker.setCurrentMotion(GameLogic.actionName[2],false);
			attacker.setLastFrame(20);
		}
		// 每三帧落下一团火
		if (frame % 3 == 1 && frame < 20) {
			// One fireball every three frames, on frames 1, 4, 7, 10, 13, 16 and 19, for seven in
			// total. Its x is a random offset from 20 or 130 zoom units, depending on the
			// attacking side.
			CommonSprite fire = new CommonSprite(0, 0, 8);
			fire.setCurrentMotion(GameLogic.commonName[15], true);
			int randomX = Tools.getRandomIntForShow(100);
			fire.setFightPos((isMySideAttack ? MyLayer.getZoom() * 20 : MyLayer.getZoom() * 130) + randomX,
					Tools.getRandomIntForShow(50) + MyLayer.getZoom() * 50);
			fire.setTransType(attacker.getTransType());
			fire.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
			wgqd_dh.addElement(fire);
		}
		// Each fireball falls 15 zoom units per frame.
		for (int i = 0; i < wgqd_dh.size(); i++) {
			MySprite hs = (MySprite) wgqd_dh.elementAt(i);
			hs.paint(g, hs.getFight_x(), hs.getFight_y(),hs.getTransType());
			hs.setFightPos(hs.getFight_x(), hs.getFight_y() + MyLayer.getZoom() * 15);
			hs.nextFrame();
			// 落地后爆炸
			if (hs.getFight_y() > Tools.getRandomIntForShow(70) + MyLayer.getZoom() * 130) {
				// The landing height is rolled again every frame, between 130 zoom units and 70
				// pixels lower. On landing, the fireball shakes the stage and adds a burst at a
				// random spot on each target.
				wgqd_dh.removeElementAt(i);
				shake(1, 2);
				for (int j = 0; j < defers.size(); j++) {
					if (log.getAttackObjectSprite(j) != null) {
						addSkillSprite(log.getAttackObjectSprite(j).getFight_x() + Tools.getRandomIntForShow(60)
								- MyLayer.getZoom() * 30,
								log.getAttackObjectSprite(j).getFight_y() + Tools.getRandomIntForShow(60)
								- MyLayer.getZoom() * 30, GameLogic.commonName[31], attacker.getTransType());
					}
				}
				i--;
			}
		}
		if (frame == 5) {
			for (int i = 0; i < defers.size(); i++) {
				if (log.getAttackObjectSprite(i) != null) {
					log.getAttackObjectSprite(i).setCurrentMotion(GameLogic.actionName[3], true);
					log.getAttackObjectSprite(i).setLastFrame(6);
				}
			}
		}
		if (frame == 10) {
			drawBlackBack = false;
		}
		// Frame 25 clears wei for targets with slot 3 equal to 0, queues numbers, ends the skill
		// and drops the fireball list.
		if (frame == 25) {
			for (int i = 0; i < defers.size(); i++) {
				if(log.getAttackObject(i)[3] == 0 && log.getAttackObjectSprite(i).isWeiShow()){
					log.getAttackObjectSprite(i).setWei(false);
				}
			}
			// 加血加蓝
			hpMpAni();
			setSkillEnd(attacker, defers);
			wgqd_dh = null;
		}
	}
	private static Image wgjd_zd;
	
	
	/**
	 * Sprites for the falling orb (htmd_q) and its impact (htmd_y). Both are created on demand and
	 * set back to null when the skill ends.
	 */
	CommonSprite htmd_y;
	CommonSprite htmd_q = null;
	/**
	 *  毁天灭地 
	 * @param g
	 * @param log
	 * @param attacker
	 * @param defers
	 */
	private void paintYr_htmd(Graphics g, AttackLogs log, HumanSprite attacker,Vector defers) {
		// Mark skill. The view shifts down, the side images and a red flash appear, then the orb
		// falls onto the first target and sets the hui mark on every target, for paintHtmdExplode
		// to detonate later.
		if(wlfd_y2 == null){			
			wlfd_y2 = Resources.getStageTempImage("fs/wlfd_y2.hf",true);
		}
		if(wlfd_y3 == null){			
			wlfd_y3 = Resources.getStageTempImage("fs/wlfd_y3.hf",true);
		}
		if(frame == 1){
			attacker.setCurrentMotion(GameLogic.actionName[2],false);
			attacker.setLastFrame(18);
			if(htmd_q == null){
				htmd_q = new CommonSprite(0, 0, 8);
				htmd_q.setTransType(attacker.getTransType());
				htmd_q.setCurrentMotion("htmd_q", true);
				htmd_q.setCurrentFrame(Tools.getRandomIntForShow(htmd_q.getNumberFrames()));
				htmd_q.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
				htmd_q.setFightPos(((HumanSprite) defers.elementAt(0)).getFight_x(),0);
				// The orb starts at y 0 above the first target. For a target at y 150 the step is
				// 25, so six moves on frames 10 to 15 bring it to 150.
				y_step = ((HumanSprite) defers.elementAt(0)).getFight_y()/6;
			}		
		}		
		if(frame == 9){
			for (int i = 0; i < defers.size(); i++) {
				log.getAttackObjectSprite(i).setCurrentMotion(GameLogic.actionName[3],false);
				log.getAttackObjectSprite(i).setLastFrame(18);
			}
		}
		
		// skill_moving_down gains 30 zoom units on each of frames 1 to 6 and loses the same on
		// each of frames 10 to 15, so the net change is zero. The side images are mirrored with
		// TRANS_MIRROR for an enemy attacker.
		if(frame <= 6){
			stage.skill_moving_down+=MyLayer.getZoom()*30;
		}else if(frame <=10){
			if(isMySideAttack){
				g.drawImage(wlfd_y2, 0, topH, 20);
				g.drawImage(wlfd_y3, stage.getWidth(), topH, 24);
			}else{
				g.drawRegion(wlfd_y2, 0, 0, wlfd_y2.getWidth(), wlfd_y2.getHeight(), 2, stage.getWidth(), topH, 24);
				g.drawRegion(wlfd_y3, 0, 0, wlfd_y3.getWidth(), wlfd_y3.getHeight(), 2, 0, topH, 20);
			}		
			Resources.drawBlock(g,0,topH,Stage.getWidth(),39,"back_l");
		}
		
		//如果帧数为7或者10，则画红色背景
		if(frame == 7||frame == 10){
			// Frames 7 and 10 fill the battle area red.
			g.setColor(0xA20000);
			g.fillRect(-stage.object_pos, topH, stage.getWidth(), Stage.getHeight()-bottomH);
		}
		
		if(frame >= 10 && frame <= 15){
			htmd_q.setFightPos(htmd_q.getFight_x(),htmd_q.getFight_y()+y_step);
			if(htmd_q!=null){
				htmd_q.paint(g,htmd_q.getFight_x(), htmd_q.getFight_y(),htmd_q.getTransType());
				htmd_q.nextFrame();
			}
			if(frame == 15){
				shake(1, 3);
			}
			stage.skill_moving_down-=MyLayer.getZoom()*30;
		}
		
		// From frame 15, the impact sprite is created where the orb stopped and is drawn every
		// frame.
		if(frame >= 15){
			if(htmd_y == null){
				htmd_y = new CommonSprite(0, 0, 8);
				htmd_y.setTransType(attacker.getTransType());
				htmd_y.setCurrentMotion("htmd_y", true);
				htmd_y.setCurrentFrame(Tools.getRandomIntForShow(htmd_y.getNumberFrames()));
				htmd_y.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
				htmd_y.setFightPos(htmd_q.getFight_x(),htmd_q.getFight_y());
			}
			if(htmd_y!=null){
				htmd_y.paint(g, htmd_y.getFight_x(), htmd_y.getFight_y(),htmd_y.getTransType());
				htmd_y.nextFrame();
			}			
		}
		// Frame 15 knocks targets back 10 zoom units, shakes the stage, lowers the backdrop and
		// sets the hui mark.
		if(frame == 15){
			for (int i = 0; i < defers.size(); i++) {
				if(isMySideAttack){
					log.getAttackObjectSprite(i).fightMove(-MyLayer.getZoom() * 10, 0);
				}else{
					log.getAttackObjectSprite(i).fightMove(MyLayer.getZoom() * 10, 0);
				}
			}
			
			shake(1,3);
			drawBlackBack = false;
			//设置印记
			for (int i = 0; i < defers.size(); i++) {
				log.getAttackObjectSprite(i).setS_hui(true);
			}
		}
		// Once status is END, paintSkill stops calling this method, so this block runs once. It
		// queues numbers, ends the skill and drops both sprites.
		if(frame >=19){
			// 加血加蓝
			hpMpAni();
			setSkillEnd(attacker, defers);
			htmd_q = null;
			htmd_y = null;
		}
	}

	private void paintYr_htmd(AttackLogs log, HumanSprite attacker, Vector defers) {}

	/**
	 *  凌波微步 
	 * @param g
	 * @param log
	 * @param attacker
	 * @param defers
	 */
	private void paintWs_lbwb(Graphics g, AttackLogs log, HumanSprite attacker,Vector defers) {
		// Uses the same marker and sparkle timeline as the gu skill. On frame 21, targets with
		// slot 3 equal to 0 get the S_su flag.
		if (frame == 1) {
			drawBlackBack = false;
			for (int i = 0; i < defers.size(); i++) {			
				addSkillSprite(log.getAttackObjectSprite(i)
						.getFight_x(), log.getAttackObjectSprite(i)
						.getFight_y() - MyLayer.getZoom() * 20, GameLogic.commonName[12],0);
			}
		}
		if(frame==11){
			for (int i = 0; i < defers.size(); i++) {			
				addSkillSprite(log.getAttackObjectSprite(i)
						.getFight_x(), log.getAttackObjectSprite(i)
						.getFight_y(), GameLogic.commonName[5],0);
			}
			for (int i = 0; i < defers.size(); i++) {
				for (int k = 0; k < 3; k++) {
					addSkillSprite(log.getAttackObjectSprite(i)
							.getFight_x()
							+ Tools.getRandomIntForShow(40)
							- MyLayer.getZoom() * 20,
							log.getAttackObjectSprite(i).getFight_y()
									- MyLayer.getZoom() * 30
									+ Tools.getRandomIntForShow(20), GameLogic.commonName[13],0);
				}
			}
		}
		if(frame==21){
			// 加血加蓝
			hpMpAni();
			for (int i = 0; i < defers.size(); i++) {
				//苏星
				if(log.getAttackObject(i)[3] == 0){
					log.getAttackObjectSprite(i).setS_su(true);
				}	
			}
			setSkillEnd(attacker, defers);
		}
	}
	/**
	 *  暗度陈仓 
	 * @param g
	 * @param log
	 * @param attacker
	 * @param defers
	 */
	private void paintWs_adcc(Graphics g, AttackLogs log, HumanSprite attacker,Vector defers) {
		// On every even frame, the next unmarked target gets a sprite and s_frame records that
		// frame. The skill resolves once all targets are marked and more than 10 frames have
		// passed. With three targets, marks land on frames 2, 4 and 6 and the end comes on frame
		// 17.
		if (frame == 1) {
			drawBlackBack = false;
		}
		if (frame % 2 == 0) {
			if(nextTargetIndex <= (defers.size()-1)){
				s_frame = frame;
				addSkillSprite(log.getAttackObjectSprite(nextTargetIndex).getFight_x(),log.getAttackObjectSprite(nextTargetIndex).getFight_y(), GameLogic.commonName[27],0);
				nextTargetIndex++;
			}

		}
		// Both counters are reset after the end so the next cast starts from the first target.
		if(nextTargetIndex == defers.size()&&frame - s_frame > 10){
			//加血加蓝
			hpMpAni();
			for (int i = 0; i < defers.size(); i++) {
					log.getAttackObjectSprite(i).setS_an(true);
				}	
			setSkillEnd(attacker, defers);
				s_frame = 0;
				nextTargetIndex = 0;
		}
	}
	/**
	 * 屏幕抖动
	 */
	public void shake(int type,int num){
		// Passes the shake type and count to the stage.
		stage.shakeType = type;
		stage.shakeNum = num;
	}
}
