package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import game.MySprite;
import jallano.GameLogic;
import jallano.stage.FightStage;
import jallano.stage.PlayerVsNpcStage;
import jallano.stage.WorldStage;
import main.MainMidlet;

import org.junit.Test;

/**
 * Group D: fights. Seeds: on 城郊 (map 2, through the exit of 新手村) the groups 山贼 (170,240: 山贼, and 流寇 half the
 * time), 流寇 (300,140) and 猛虎 (80,440: far too strong); a win over 山贼 gives 10 exp, 5 silver and a 金创药. 吕布
 * (fighter/fight1234, level 30, has paid) and 赵云 (duel/duel1234, level 20, an unfinished spar) start on 城郊 at
 * 120,300 by 捕快 (通缉榜); 张飞 (101) waits to spar with 吕布. The stand-in's PvP opponent attacks once a round.
 */
public class FightJobsTest extends JobTest {
	/** Lets the game run, the screen drawn as on a phone, until c is true (at most ms). */
	private void until(Callable<Boolean> c, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; !c.call() && System.currentTimeMillis() < end;) {
			r.play(80);
		}
	}

	private int status() throws Exception {
		return this.<Integer>field(stage(), "status");
	}

	private void press(int key) {
		MainMidlet.canvas.keyPressed(key);
		MainMidlet.canvas.keyReleased(key);
	}

	/** Plays the fight: the first action and the first target for every turn, until the result page. */
	private void fightToResult() throws Exception {
		until(() -> {
			int s = status();
			if (s == 1 || s == 2 || s == 3 || s == 5) {
				press(-5);
			}
			return s == 102 && this.<Boolean>field(stage(), "allowKeyPress");
		}, 90000);
		r.play(1500);
		r.step("wait 0");
		assertEquals(102, status());
	}

	/** From the quick try through the exit of 新手村 (nameless: the right key goes on) to 城郊. */
	private void toOutskirts() throws Exception {
		enterWorld();
		r.step("hold right 7000");
		r.step("key -101");
		until(() -> stage() instanceof WorldStage && WorldStage.map.getId() == 2, 15000);
		while (alert() != null) {
			r.step("key -101");
		}
	}

	/** Logs in with a seeded account and enters the world with its role. */
	private void login(String user, String password) throws Exception {
		r.run("key 5\nkey 5\ntap 150 622\nkey fire\ntext " + user + "\nkey down\nkey fire\ntext " + password
				+ "\nkey -100\nwait 1500\nkey -100\nwait 1000\nkey -100");
		until(() -> !(stage() instanceof jallano.stage.WaitStage) && !(stage() instanceof jallano.stage.ServerSelectStage), 15000);
	}

	private MySprite sprite(String name) {
		for (Object o : WorldStage.allSpriteV) {
			if (name.equals(((MySprite) o).getName())) {
				return (MySprite) o;
			}
		}
		return null;
	}

	/** Taps a sprite's body, where the player sees it. */
	private void tap(MySprite s) throws Exception {
		r.step("tap " + (s.getX() + game.MyLayer.getDx() + WorldStage.map.getX()) + " "
				+ (s.getY() + game.MyLayer.getDy() + WorldStage.map.getY() - 20));
	}

	private int count(String itemId) {
		Object o = GameLogic.myObjectSG.get(itemId);
		return o == null ? 0 : ((jallano.obj.ObjectSG) o).getHasNum();
	}

	// ---------------------------------------------------------------- D1

	@Test
	public void d1WalkIntoMonstersFightAndWin() throws Exception {
		toOutskirts();
		MySprite group = null;
		for (Object o : WorldStage.allSpriteV) {
			group = "山贼".equals(((MySprite) o).getName()) ? (MySprite) o : group;
		}
		int medicine = count("1");
		r.step("hold right 3000");
		until(() -> stage() instanceof PlayerVsNpcStage && status() == 1, 15000);
		PlayerVsNpcStage f = (PlayerVsNpcStage) stage();
		// below level 5 on 城郊 the hero may only attack or use a skill
		assertArrayEquals(new int[] { 0, 1 }, this.<int[]>field(f, "attackTypeMenuTemp"));
		fightToResult();
		assertEquals("战斗胜利", FightStage.jl_info);
		assertTrue(Integer.parseInt(FightStage.p_info[0]) >= 10);
		assertNotNull("the prize: 金创药", FightStage.prize_goods);
		assertEquals(medicine + 1, count("1"));
		int exp = WorldStage.getMySprite().getExp();
		r.step("key fire");
		until(() -> stage() instanceof WorldStage, 5000);
		assertTrue(GameLogic.deadSprite.contains(group));
		assertTrue(exp > 0);
	}

	@Test
	public void d3PkFromWantedList() throws Exception {
		login("fighter", "fight1234");
		while (alert() != null) {
			r.step("key -101");
		}
		tap(sprite("捕快"));
		r.waitFor(jallano.stage.FunctionStage.class, 6000);
		r.step("key fire");
		r.waitFor(jallano.stage.ListStage.class, 3000);
		r.run("wait 500\nkey fire\nkey fire\nwait 500");
		until(() -> stage() instanceof jallano.stage.PlayerVsPlayerStage && status() == 1, 15000);
		r.step("wait 0");
		fightToResult();
		r.step("key fire");
		r.step("wait 3000");
	}
}
