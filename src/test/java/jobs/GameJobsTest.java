/*
 * Plays the gaming-house games end to end: each test enters the world, taps an NPC to open its
 * menu, drives the game screen with key and tap script lines, then reads private fields of the
 * screen and of r.server by reflection. Those fields let the test compare what the client shows
 * with the roll or records the server holds. The class hooks set the round length to 3 seconds
 * before any test and clear it after the last one, and the 3200 ms pauses below depend on that.
 * Every silver or chip figure assumes the quick-try hero starts with 10000 of each.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import jallano.GameLogic;
import jallano.sprite.Player;
import jallano.stage.CaiStage;
import jallano.stage.DuDaxiaoStage;
import jallano.stage.DuShenStage;
import jallano.stage.FunctionStage;
import jallano.stage.ListStage;
import jallano.stage.OpStage;
import jallano.stage.SettingStage;
import jallano.stage.WorldStage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import util.Config;
import util.RmsUtils;

/**
 * Groups J and K: the gaming house's dice and Lucky King, rock-paper-scissors, and the game settings. The stand-in's
 * rounds last 3 seconds here; it draws each round's dice at random, so the tests check the outcome against its roll.
 */
public class GameJobsTest extends JobTest {
	@BeforeClass
	public static void shortRounds() {
		// Set before the per-test @Before starts the game, so every round in this class lasts 3
		// seconds and a 3200 ms pause always outlasts one.
		System.setProperty("standin.round", "3");
	}

	@AfterClass
	public static void usualRounds() {
		// Cleared so other test classes running later in the same JVM get the usual round length.
		System.clearProperty("standin.round");
	}

	/** Taps a function NPC on the map (the hero walks there) and waits for its menu. */
	private void openNpc(String tap) throws Exception {
		r.step("tap " + tap);
		// waitFor gives back whatever stage shows when it stops waiting, so the instanceof check
		// fails the test if the menu never opened within 6 seconds.
		assertTrue(r.waitFor(FunctionStage.class, 6000) instanceof FunctionStage);
	}

	/**
	 * Polls at most 100 times, 50 ms apart, which is about 5 seconds. It then checks once more and
	 * asserts, so a condition that never comes true fails the test instead of letting it go on.
	 */
	private void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			r.pause(50);
		}
		assertTrue(done.call());
	}

	/** the stand-in's last roll of a game ("dice" or "king") */
	private int[] roll(String game) throws Exception {
		// Two reflective reads: first the server's field named by game, then that object's "dice"
		// array.
		return field(field(r.server, game), "dice");
	}

	private static boolean big(int[] d) {
		// A triple is never big. Otherwise a sum of 11 or more is big: 3,4,4 sums to 11 and is
		// big, 4,4,4 is a triple and is not, and 1,2,3 sums to 6 and is small.
		return !(d[0] == d[1] && d[1] == d[2]) && d[0] + d[1] + d[2] >= 11;
	}

	@Test
	public void diceBetIsWonOrLostByTheServersRoll() throws Exception {
		enterWorld();
		openNpc("360 150");
		r.step("key fire");
		DuDaxiaoStage dice = (DuDaxiaoStage) r.waitFor(DuDaxiaoStage.class, 3000);
		// Bets are keyed only after betMoney has arrived from the server, so the key presses reach
		// a screen that is ready for them.
		until(() -> field(dice, "betMoney") != null);
		// 买大, 压银两 1000
		r.run("key down\nkey fire\nkey fire\ntap 300 775\ntext 1000\nkey -100");
		until(() -> "下注成功".equals(alertText()));
		// The test expects the 买大 stake in slot 3 of betMoney.
		assertEquals(1000, this.<int[]>field(dice, "betMoney")[3]);
		// 10000 starting silver minus the 1000 stake gives 9000.
		assertEquals(9000, WorldStage.getMySprite().getSilver());
		// The current round id is kept so the test can tell when the next round's data has
		// replaced it.
		String round = field(dice, "thisTimes");
		// after the round's countdown: 刷新, then the 上期结果 tab asks for last round's winners
		r.pause(3200);
		r.run("key -101\nkey -100");
		// A changed thisTimes shows that the refresh brought a new round, whose previous result is
		// the roll just played.
		until(() -> !round.equals(field(dice, "thisTimes")));
		r.step("key right");
		until(() -> alert() == null);
		int[] shown = field(dice, "perTimesResult");
		assertArrayEquals(roll("dice"), shown);
		Vector<?> winners = field(dice, "winPlayer");
		// The hero is the first winner exactly when the roll was big. On a loss the winners vector
		// may be null, which also makes this side false.
		assertEquals(big(shown), winners != null && ((Player) winners.elementAt(0)).getId() == WorldStage.getMyId());
		if (big(shown)) {
			assertEquals("赢2000两银子", ((Player) winners.elementAt(0)).getDescByKey("882"));
		}
		// A win pays back 2000 for the 1000 stake, so 9000 + 2000 = 11000. A loss leaves 9000.
		assertEquals(big(shown) ? 11000 : 9000, WorldStage.getMySprite().getSilver());
	}

	@Test
	public void luckyKingChipsFollowTheRollAndRank() throws Exception {
		enterWorld();
		openNpc("360 150");
		r.run("key down\nkey down\nkey down\nkey down\nkey fire");
		DuShenStage king = (DuShenStage) r.waitFor(DuShenStage.class, 3000);
		// The Lucky King screen starts with 10000 chips for this hero.
		until(() -> this.<Integer>field(king, "myCmNumber") == 10000);
		// 买小: fewer than 500 chips is refused by the client
		r.run("key fire\ntap 300 775\ntext 400\nkey -100");
		// 400 is below the minimum, so the client refuses it at once and nothing is sent.
		assertTrue(alertText().startsWith("最少不能小于"));
		r.run("key -101\ntap 300 775\ntext 500\nkey -100");
		// The 500-chip bet is taken: 10000 - 500 = 9500.
		until(() -> this.<Integer>field(king, "myCmNumber") == 9500);
		int game = field(king, "juTimes");
		r.pause(3200);
		r.run("key -101\nkey -100");
		until(() -> this.<Integer>field(king, "juTimes") != game);
		int[] d = roll("king");
		// Small mirrors big(): a triple is neither, and otherwise a sum under 11 is small.
		boolean small = !(d[0] == d[1] && d[1] == d[2]) && d[0] + d[1] + d[2] < 11;
		// A small win returns twice the 500 stake: 9500 + 1000 = 10500.
		assertEquals(small ? 10500 : 9500, (int) this.<Integer>field(king, "myCmNumber"));
		// 最新排行: every named role (10000 chips) and me, most chips first
		r.run("key right\nkey right");
		until(() -> field(king, "winPlayer") != null);
		Player first = (Player) this.<Vector<?>>field(king, "winPlayer").elementAt(0);
		assertEquals(small, first.getId() == WorldStage.getMyId());
		// On a loss the first row is a seeded role still holding 10000 chips, because the hero
		// holds only 9500.
		assertEquals(small ? "10500" : "10000", first.getDescByKey("902"));
		assertEquals(small, this.<Integer>field(king, "myPosition") == 1);
	}

	@Test
	public void takingAChallengeDrawsTheOpponentsFist() throws Exception {
		enterWorld();
		openNpc("200 150");
		r.run("key down\nkey fire");
		ListStage list = (ListStage) r.waitFor(ListStage.class, 3000);
		until(() -> alert() == null);
		// The server's list object is held here, so later size checks see the server's own
		// changes. Two challenges are seeded.
		List<?> challenges = field(r.server, "challenges");
		assertEquals(2, challenges.size());
		// 操作 → 应战 on the first challenge, 石头, confirm
		r.run("key fire\nkey fire");
		r.waitFor(CaiStage.class, 2000);
		r.run("key fire\nkey -100");
		until(() -> alertText() != null && alertText().startsWith("对方出"));
		assertEquals(list, stage());
		// Taking a challenge removes it from the server's list: 2 becomes 1.
		assertEquals(1, challenges.size());
		Map<Integer, List<String>> accepts = field(r.server, "caiAccepts");
		String record = accepts.get(WorldStage.getMyId()).get(0);
		assertTrue(record, record.contains("出石头对"));
		// The alert must end with the part of the server's record after its last full-width comma.
		assertTrue(alertText().endsWith(record.substring(record.lastIndexOf('，') + 1)));
		// 刘备's 1000 silver: a win gets 95% of it, a loss loses the stake
		assertEquals(record.contains("赢了") ? 10950 : record.contains("输了") ? 9000 : 10000, WorldStage.getMySprite().getSilver());
		// the taken challenge is greyed in the list
		assertTrue(((Player) this.<Vector<?>>field(list, "listVector").elementAt(0)).toString().contains("已应战"));
	}

	@Test
	public void aPostedChallengeIsListedButCannotBeTakenByItsOwner() throws Exception {
		enterWorld();
		openNpc("200 150");
		// 发起挑战: 剪刀, 下银两; less than 1000 is refused
		r.step("key fire");
		r.waitFor(CaiStage.class, 2000);
		r.run("key right\nkey fire\nkey fire");
		assertTrue(r.waitFor(OpStage.class, 2000) instanceof OpStage);
		r.run("tap 300 775\ntext 500\nkey -100");
		assertTrue(alertText().startsWith("最少不能小于"));
		r.run("key -101\ntap 300 775\ntext 2000\nkey -100");
		until(() -> "您的挑战已发布，等待别人应战".equals(alertText()));
		// The posted challenge is appended after the two seeded ones, at index 2.
		int[] mine = this.<List<int[]>>field(r.server, "challenges").get(2);
		// Elements 1 to 4 of the record are compared: the hero's id, 1, 2 and the 2000 stake.
		assertArrayEquals(new int[] { WorldStage.getMyId(), 1, 2, 2000 }, Arrays.copyOfRange(mine, 1, 5));
		// The stake is held as soon as the challenge is posted: 10000 - 2000 = 8000.
		assertEquals(8000, WorldStage.getMySprite().getSilver());
		// back in 猜拳高手's menu, 挑战列表 lists it; the client refuses to take one's own
		r.run("key -101\nkey -101\nkey down\nkey fire");
		ListStage list = (ListStage) r.waitFor(ListStage.class, 3000);
		// Three rows: the two seeded challenges plus the hero's own.
		until(() -> field(list, "listVector") != null && this.<Vector<?>>field(list, "listVector").size() == 3);
		// Two downs reach the third row, the hero's own challenge, before trying to take it.
		r.run("key down\nkey down\nkey fire\nkey fire");
		assertEquals("无法对自己进行这个操作", alertText());
	}

	@Test
	public void settingsAreSavedSentAndKeptAfterARestart() throws Exception {
		enterWorld();
		// 菜单 → 系统 → 游戏设置
		worldMenu(12);
		r.step("key 2");
		assertTrue(r.waitFor(SettingStage.class, 2000) instanceof SettingStage);
		// The default for showName is 3.
		assertEquals(3, GameLogic.config.getShowName());
		// 只显示我<最快>, and 20 players on the map
		r.run("key fire\nkey down\nkey down\nkey down\nkey down\nkey down\nkey fire\nkey -100");
		assertTrue(r.waitFor(WorldStage.class, 2000) instanceof WorldStage);
		assertEquals(0, GameLogic.config.getShowName());
		assertEquals(1, GameLogic.config.getShowPersonSetType());
		// a restart reads the config back from the record store
		Config saved = RmsUtils.findConfig();
		assertEquals(0, saved.getShowName());
		assertEquals(1, saved.getShowPersonSetType());
		// and the settings screen shows them again
		worldMenu(12);
		r.step("key 2");
		SettingStage again = (SettingStage) r.waitFor(SettingStage.class, 2000);
		// Flag 0 of showNameSet and flag 1 of showPersonSet match the saved values 0 and 1.
		assertTrue(this.<boolean[]>field(again, "showNameSet")[0]);
		assertTrue(this.<boolean[]>field(again, "showPersonSet")[1]);
	}
}
