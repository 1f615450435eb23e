/*
 * Plays fights in the running game, reaching seeded groups and players by walking, by NPC dialogs,
 * by menus or through notices, and drives each fight to its result page. Fights advance only while
 * painted, so polling goes through r.play rather than plain pauses. Turns are sent straight to the
 * canvas with press, bypassing the script runner. The helpers chain: toOutskirts or enterWorldAs
 * sets the scene, walkInto or fight waits for the first action, fightToResult plays it out, and
 * the assertions read FightStage's static result fields and the hero's sprite.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import game.MyLayer;
import game.MySprite;
import jallano.GameLogic;
import jallano.fight.PlayerVsNpcBout;
import jallano.item.Paragraph;
import jallano.obj.ObjectSG;
import jallano.sprite.HumanSprite;
import jallano.stage.DialogStage;
import jallano.stage.FightStage;
import jallano.stage.FunctionStage;
import jallano.stage.ListStage;
import jallano.stage.NoticeOPStage;
import jallano.stage.PlayerVsNpcStage;
import jallano.stage.PlayerVsPlayerStage;
import jallano.stage.WorldStage;
import main.MainMidlet;

import org.junit.Test;

/**
 * Group D: fights. Seeds: on 新手村 (map 2, through the exit of 新手村外) the groups 山贼 (170,240), 流寇 (300,140) and
 * 猛虎 (80,440, far too strong), and 马贼 (290,380, level 28: it does not flee from level 30); a win over 山贼 gives
 * 10 exp, 5 silver and a 金创药. 吕布 (fighter/fight1234, level 30, has paid) and 赵云 (duel/duel1234, level 20, an
 * unfinished spar with 小乔) start on 新手村 at 200,380, 捕快 (通缉榜) on their left; 张飞 waits to spar with 吕布 for a
 * stake of 100. The stand-in's PvP opponent attacks once a round (15 HP),
 * each of our hits takes 40 of its 100 HP. Fights move on in their paint, so the screen is drawn while they run.
 */
public class FightJobsTest extends JobTest {
	/** Lets the game run, the screen drawn as on a phone, until c is true (at most ms). */
	private void until(Callable<Boolean> c, long ms) throws Exception {
		// Unlike the chat tests' until, this one never asserts: when ms runs out it just returns,
		// and the test's own assertions report the failure. Each round plays 80 ms with drawing.
		for (long end = System.currentTimeMillis() + ms; !c.call() && System.currentTimeMillis() < end;) {
			r.play(80);
		}
	}

	private int status() throws Exception {
		// Phase 1 asks for the first action and phase 102 is the result page.
		return this.<Integer>field(stage(), "status");
	}

	private void press(int key) {
		// Pressing and releasing together makes the key count as one stroke.
		MainMidlet.canvas.keyPressed(key);
		MainMidlet.canvas.keyReleased(key);
	}

	/** Waits for a fight stage of that class to ask for the first action. */
	private <T> T fight(Class<T> c) throws Exception {
		until(() -> c.isInstance(stage()) && status() == 1, 20000);
		// A zero wait gives the stage one more step after it became ready, before the caller's
		// next keys.
		r.step("wait 0");
		return c.cast(stage());
	}

	/** Walks at the group where it stands now (or toward it, off the screen), again while it roams, until its fight asks for the first action. */
	private PlayerVsNpcStage walkInto(MySprite group) throws Exception {
		until(() -> {
			if (stage() instanceof WorldStage) {
				// The group's map position becomes a screen position by adding the layer's and the
				// map's offsets; y is aimed 20 pixels higher.
				int x = group.getX() + MyLayer.getDx() + WorldStage.map.getX();
				int y = group.getY() + MyLayer.getDy() + WorldStage.map.getY() - 20;
				// The tap is clamped to 10..470 across and 80..700 down. A group off the screen
				// therefore gets a tap at the nearest edge and the hero walks toward it; the loop
				// taps again while the group roams.
				r.step("tap " + Math.max(10, Math.min(470, x)) + " " + Math.max(80, Math.min(700, y)));
			}
			// 400 ms of play between taps gives the walk time to reach the group and the fight
			// time to start.
			r.play(400);
			return stage() instanceof PlayerVsNpcStage;
		}, 20000);
		return fight(PlayerVsNpcStage.class);
	}

	/** Plays the fight until its result page: each turn takes the key (the first entry: 攻击) and the first target. */
	private void fightToResult(int key) throws Exception {
		until(() -> {
			int s = status();
			// Phases 1 and 3 take the action key, and phases 2 and 5 take -5, which picks the
			// first target; other phases take no key while the fight moves on.
			if (s == 1 || s == 3) {
				press(key);
			} else if (s == 2 || s == 5) {
				press(-5);
			}
			// The page counts only once it accepts keys; a result still animating would swallow
			// the next key.
			return s == 102 && this.<Boolean>field(stage(), "allowKeyPress");
		}, 90000);
		// Another second of play lets the page settle, and the assert checks that it stayed at
		// 102.
		r.play(1000);
		r.step("wait 0");
		assertEquals(102, status());
	}

	/** The entries of the result page's menu. */
	private String[] resultMenu() throws Exception {
		return field(stage(), "menu");
	}

	/** From the quick try through the exit of 新手村外 (nameless: the right key goes on) to 新手村. */
	private void toOutskirts() throws Exception {
		enterWorld();
		// Holding right for 7 s walks through the exit of 新手村外; the right key then goes past the
		// naming prompt.
		r.step("hold right 7000");
		r.step("key -101");
		until(() -> stage() instanceof WorldStage && WorldStage.map.getId() == 2, 15000);
		closeAlerts();
	}

	private void closeAlerts() throws Exception {
		// Each alert is closed with the right key until none is left, so none takes the next taps.
		while (alert() != null) {
			r.step("key -101");
		}
	}

	/** The fighter at i on a side of the fight shown ("mySide" or "enemySide"). */
	private HumanSprite side(String name, int i) throws Exception {
		return (HumanSprite) this.<java.util.Vector<?>>field(stage(), name).elementAt(i);
	}

	private int count(String itemId) {
		Object o = GameLogic.myObjectSG.get(itemId);
		// An item missing from the bag counts as 0, so counting before the first pickup works.
		return o == null ? 0 : ((ObjectSG) o).getHasNum();
	}

	// ---------------------------------------------------------------- D1

	@Test
	public void d1WalkIntoMonstersFightAndWin() throws Exception {
		toOutskirts();
		MySprite group = sprite("山贼");
		// Counted before the fight, so the prize shows as exactly one more.
		int medicine = count("1");
		PlayerVsNpcStage f = walkInto(group);
		// the enemy rows come from GameLogic.groupEmenyTable; below level 5 on 新手村 only 攻击 and 技能
		assertEquals("山贼", side("enemySide", 0).getName());
		assertArrayEquals(new int[] { 0, 1 }, this.<int[]>field(f, "attackTypeMenuTemp"));
		// -5 for every action: 攻击 each turn, on the first enemy.
		fightToResult(-5);
		// the result reported (fightOrderId) is answered with the result page: exp, silver and the prize
		assertEquals("战斗胜利", FightStage.jl_info);
		assertEquals("10", FightStage.p_info[0]);
		assertEquals("5", FightStage.p_info[1]);
		// The hero's silver is the starting amount plus the 5 won: 10000 + 5 = 10005.
		assertEquals(10005, WorldStage.getMySprite().getSilver());
		assertTrue(FightStage.prize_goods.getContent().contains("金创药"));
		assertEquals(medicine + 1, count("1"));
		assertArrayEquals(new String[] { "返回场景", "快速吃药" }, resultMenu());
		r.step("key fire");
		until(() -> stage() instanceof WorldStage, 5000);
		// the group is gone from the map until it comes back
		assertFalse(WorldStage.allSpriteV.contains(group));
		assertTrue(GameLogic.deadSprite.contains(group));
		assertTrue(WorldStage.getMySprite().getExp() >= 10);
	}

	@Test
	public void d1TaskNpcFightWon() throws Exception {
		enterWorld();
		// 村长: 村里出了什么事？ - next page - 就在这里教训山贼: the server's task fight (5005)
		tap(sprite("村长"));
		until(() -> stage() instanceof DialogStage, 8000);
		r.run("key down\nkey down\nkey fire\nwait 500\nkey fire\nkey down\nkey down\nkey fire");
		PlayerVsNpcStage f = fight(PlayerVsNpcStage.class);
		PlayerVsNpcBout bout = field(f, "bout");
		assertEquals(1, (int) this.<Integer>field(bout, "fightMode"));
		assertEquals("山贼头目", side("enemySide", 0).getName());
		fightToResult(-5);
		assertEquals("战斗胜利", FightStage.jl_info);
		assertTrue(FightStage.prize_goods.getContent().contains("宝箱"));
		// back on the map the hero talks to the NPC again (the win also went to the server: 50)
		r.step("key fire");
		until(() -> stage() instanceof DialogStage, 5000);
		assertTrue(stage() instanceof DialogStage);
	}

	@Test
	public void d1GoodsSkillThenAutoFight() throws Exception {
		enterWorldAs("fighter", "fight1234");
		closeAlerts();
		// 马贼 (level 28) does not flee from a level-30 hero: it comes at him
		PlayerVsNpcStage f = walkInto(sprite("马贼"));
		// level 30: every action, 攻击 技能 物品 招将 逃跑 休息 劝降
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6 }, this.<int[]>field(f, "attackTypeMenuTemp"));
		int medicine = count("1");
		// 物品 (key 3): the first goods, 金创药, on himself
		r.run("key 3\nkey fire\nkey fire");
		// Using goods ends the turn; the next turn begins when status is 1 again.
		until(() -> status() == 1, 20000);
		// 技能 (key 2): the first skill, on the enemy; the right key turns auto fight on (level 20 and paid)
		r.run("key 2\nkey fire\nkey fire\nkey -101");
		// Auto fight plays the remaining rounds, so no keys are sent until the result page.
		assertTrue(WorldStage.getMySprite().isAutoFight());
		until(() -> status() == 102, 60000);
		assertEquals("战斗胜利", FightStage.jl_info);
		// the goods used went to the server (2001), which took them out of the bag
		assertEquals(medicine - 1, count("1"));
		// the 气血 left went with the result (fightOrderId) and comes back to the hero
		int hp = this.<HumanSprite>field(f, "me").getHp();
		assertTrue("马贼 hit him", hp < 100);
		until(() -> WorldStage.getMySprite().getHp() == hp, 5000);
		assertEquals(hp, WorldStage.getMySprite().getHp());
		// 快速吃药 (616) eats 金创药 (50 each) until he is full
		r.play(1000);
		r.run("key down\nkey fire");
		until(() -> stage() instanceof WorldStage && WorldStage.getMySprite().getHp() == 100, 5000);
		assertEquals(100, WorldStage.getMySprite().getHp());
		// Each 金创药 heals 50 and eating stops at 100, so it takes the ceiling of (100 - hp) / 50,
		// written as (149 - hp) / 50. At hp 40 that is 109 / 50 = 2, on top of the one used in the
		// fight.
		assertEquals(medicine - 1 - (149 - hp) / 50, count("1"));
		assertFalse("auto fight ends with the fight", WorldStage.getMySprite().isAutoFight());
	}

	@Test
	public void d1LostBelowLevel16RevivesOnTheSpot() throws Exception {
		toOutskirts();
		walkInto(sprite("猛虎"));
		assertEquals("猛虎", side("enemySide", 0).getName());
		fightToResult(-5);
		assertEquals("战斗失败", FightStage.jl_info);
		// A lost fight offers only the single return entry.
		assertArrayEquals(new String[] { "返回阴阳道" }, resultMenu());
		r.step("key fire");
		until(() -> stage() instanceof WorldStage && alert() != null, 5000);
		assertTrue(alertText().startsWith("您正处于新手保护中，原地满血复活。"));
		// The hero stays on map 2 instead of being sent away.
		assertEquals(2, WorldStage.map.getId());
	}

	// ---------------------------------------------------------------- D2

	@Test
	public void d2FightResumedWhileLoadingFleeLoses() throws Exception {
		// 赵云's unfinished spar (2012) arrives while the map loads; the fight shows when loading ends
		enterWorldAs("duel", "duel1234");
		PlayerVsPlayerStage f = fight(PlayerVsPlayerStage.class);
		closeAlerts();
		// The resumed fight is a spar (QC), and its opponent, 小乔, comes from the unfinished fight.
		assertEquals(PlayerVsPlayerStage.QC, f.getFightType());
		assertEquals("小乔", this.<String>field(f, "name1"));
		// 攻击 技能 物品 招将 逃跑 休息; one round through the server (2013): both sides hit
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, this.<int[]>field(f, "attackTypeMenuTemp"));
		r.run("key fire\nkey fire");
		until(() -> status() == 1, 20000);
		// Each of our hits takes 40 of the opponent's 100 HP, and it hits back for 15 a round: 100
		// - 40 = 60 for it and 100 - 15 = 85 for the hero.
		assertEquals(60, side("enemySide", 0).getHp());
		assertEquals(85, side("mySide", 0).getHp());
		// 逃跑 (key 5): the server ends the fight, the opponent won
		fightToResult('5');
		assertEquals("切磋失败", FightStage.jl_info);
		assertArrayEquals(new String[] { "返回场景", "对手资料" }, resultMenu());
		r.step("key fire");
		until(() -> stage() instanceof WorldStage, 5000);
		// The hero's state returns to 0 once the fight is over.
		assertEquals(0, WorldStage.getMySprite().getState());
	}

	// ---------------------------------------------------------------- D3

	@Test
	public void d3SparFromFriendsMenuWon() throws Exception {
		enterWorld();
		// 菜单 - 好友 - 我的好友, the middle menu's 切磋 on the first friend, and a word with the invitation (77)
		r.run("key -100\nkey down\nkey down\nkey fire\nkey fire\nwait 500\nkey fire\nkey down\nkey down\nkey down\nkey fire\nwait 300");
		r.step("text 请赐教");
		PlayerVsPlayerStage f = fight(PlayerVsPlayerStage.class);
		assertEquals(PlayerVsPlayerStage.QC, f.getFightType());
		// The opponent is the first entry of the first friends list.
		assertEquals(((jallano.sprite.Player) GameLogic.snsPlayerList[0].elementAt(0)).getName(), this.<String>field(f, "name1"));
		fightToResult(-5);
		assertEquals("切磋胜利", FightStage.jl_info);
		r.step("key fire");
		until(() -> stage() instanceof WorldStage, 5000);
	}

	@Test
	public void d3PkFromWantedList() throws Exception {
		enterWorldAs("fighter", "fight1234");
		closeAlerts();
		// 捕快 - 通缉榜 (21) lists the players; the middle menu's PK (2008)
		tap(sprite("捕快"));
		r.waitFor(FunctionStage.class, 6000);
		r.step("key fire");
		ListStage list = (ListStage) r.waitFor(ListStage.class, 3000);
		r.step("wait 500");
		// The 500 ms wait lets the list fill before its first row is read.
		assertEquals("张飞", ((jallano.sprite.Player) this.<java.util.Vector<?>>field(list, "listVector").elementAt(0)).getName());
		r.run("key fire\nkey fire");
		PlayerVsPlayerStage f = fight(PlayerVsPlayerStage.class);
		assertEquals(PlayerVsPlayerStage.PK, f.getFightType());
		assertEquals("张飞", this.<String>field(f, "name1"));
		// A PK puts the hero's sprite in state 3 while it lasts.
		assertEquals(3, WorldStage.getMySprite().getState());
		fightToResult(-5);
		assertEquals("PK胜利", FightStage.jl_info);
		r.step("key fire");
		until(() -> stage() instanceof WorldStage, 5000);
		assertEquals(0, WorldStage.getMySprite().getState());
	}

	@Test
	public void d3PkLostByFleeingIsInThePkRecords() throws Exception {
		enterWorldAs("fighter", "fight1234");
		closeAlerts();
		tap(sprite("捕快"));
		r.waitFor(FunctionStage.class, 6000);
		r.step("key fire");
		r.waitFor(ListStage.class, 3000);
		r.run("wait 500\nkey fire\nkey fire");
		fight(PlayerVsPlayerStage.class);
		fightToResult('5');
		assertEquals("PK失败", FightStage.jl_info);
		r.step("key fire");
		until(() -> stage() instanceof WorldStage, 5000);
		// 菜单 → 社交 → PK记录: 张飞 PKed him at level 30 on 新手村
		r.run("key -100\nkey 7\nkey 6");
		ListStage pk = (ListStage) r.waitFor(ListStage.class, 3000);
		// The PK records arrive later, so the poll waits for the one entry before opening it.
		until(() -> this.<java.util.Vector<?>>field(pk, "listVector").size() == 1, 3000);
		r.step("key fire");
		assertTrue(alertText(), alertText().startsWith(" [c=ffff00]30级[/c]时 在新手村 被 [c=ffff00]张飞[/c] PK"));
	}

	@Test
	public void d3AnswerSparRequestWithStake() throws Exception {
		enterWorldAs("fighter", "fight1234");
		closeAlerts();
		// 张飞's request waits in the notices: the right key opens it
		r.step("key -101");
		NoticeOPStage n = (NoticeOPStage) r.waitFor(NoticeOPStage.class, 3000);
		assertTrue(this.<Paragraph>field(n, "alertShowP").getContent().contains("赌注：100两"));
		// 同意 (2011): waiting for the fight, then the fight
		r.run("key down\nkey fire");
		PlayerVsPlayerStage f = fight(PlayerVsPlayerStage.class);
		assertEquals("张飞", this.<String>field(f, "name1"));
		assertEquals(PlayerVsPlayerStage.QC, f.getFightType());
		// won: 张飞's stake is his
		fightToResult(-5);
		assertEquals("切磋胜利", FightStage.jl_info);
		// p_info[1] is the silver won, here 张飞's stake of 100, bringing the hero to 10000 + 100 =
		// 10100.
		assertEquals("100", FightStage.p_info[1]);
		assertEquals(10100, WorldStage.getMySprite().getSilver());
	}
}
