package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import game.MyLayer;
import game.MySprite;
import game.Stage;
import jallano.GameLogic;
import jallano.sprite.GroupSprite;
import jallano.sprite.RoleSprite;
import jallano.stage.DialogStage;
import jallano.stage.FunctionStage;
import jallano.stage.OpStage;
import jallano.stage.PlayerVsNpcStage;
import jallano.stage.WaitStage;
import jallano.stage.WorldStage;

import org.junit.Test;

/**
 * Group B: the world, from the quick try (a nameless level-1 hero at 320,240 on 新手村, map 1). Seeds: 村长 (280,200)
 * with the options 先取个名字 / 我知道了 (two notices) / 村里出了什么事？ (a next dialog: walk to 守卫 on 城郊, walk to 猎户,
 * fight 山贼头目); 车夫 (430,270) takes the hero to 城郊 (map 2) by op 50 or by the server's 650; exit 1 at 600,240 leads
 * to 城郊, exit 2 (40,240 there) back; a rock stands at cells 13-15 x 9-11 of every map; three tasks.
 */
public class WorldJobsTest extends JobTest {
	private WorldStage world;

	private void play() throws Exception {
		world = enterWorld();
	}

	/** Lets the game run until c is true (at most ms). */
	private void until(Callable<Boolean> c, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; !c.call() && System.currentTimeMillis() < end;) {
			r.pause(50);
		}
	}

	private RoleSprite me() {
		return WorldStage.getMySprite();
	}

	/** The sprite of that name on the map shown. */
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
		r.step("tap " + (s.getX() + MyLayer.getDx() + WorldStage.map.getX()) + " " + (s.getY() + MyLayer.getDy() + WorldStage.map.getY() - 20));
	}

	/** Taps the screen over a map point (zoomed map pixels). */
	private void tapMap(int x, int y) throws Exception {
		r.step("tap " + (x + WorldStage.map.getX() + game.Map.getDx()) + " " + (y + WorldStage.map.getY() + game.Map.getDy()));
	}

	private MySprite focus() throws Exception {
		return field(world, "focusNPC");
	}

	/** Waits for the world to show the map of that id after a map change. */
	private void arrive(int mapId) throws Exception {
		r.waitFor(WaitStage.class, 3000);
		until(() -> stage() == world && WorldStage.map.getId() == mapId, 15000);
		assertEquals(mapId, WorldStage.map.getId());
		assertTrue(WorldStage.allSpriteV.contains(me()));
		while (alert() != null) {
			r.step("key -101");
		}
	}

	/** Activates the focused NPC by tapping its name, top right. */
	private Stage talk() throws Exception {
		r.step("tap 460 42");
		return stage();
	}

	/** In a dialog: the option at index i (0 first), chosen by keys. */
	private void choose(int i) throws Exception {
		for (int k = 0; k < i; k++) {
			r.step("key down");
		}
		r.step("key fire");
	}

	/** Names the hero from an open name input. */
	private void typeName(String name) throws Exception {
		r.waitFor(OpStage.class, 2000);
		r.run("key fire\ntext " + name + "\nkey -100");
	}

	// ---------------------------------------------------------------- B1

	@Test
	public void b1HeroWalksTapsFindPathAndFocusesNearest() throws Exception {
		play();
		assertTrue("the hero is drawn with the map's sprites", WorldStage.showSpriteV.contains(me()));
		assertEquals("村长", focus().getName());
		int x = me().getX();
		r.step("hold right 600");
		assertTrue(me().getX() > x);
		// the rock is no floor: no path, the no-reach mark
		tapMap(14 * 32 + 16, 10 * 32 + 16);
		assertEquals(1, (int) field(world, "pointState"));
		assertFalse(this.<Boolean>field(WorldStage.class, "autoPathFinding"));
		// beyond the rock: a path round it, the reach mark, and the hero walks there
		int tx = 13 * 32 + 16, ty = 8 * 32 + 16;
		tapMap(tx, ty);
		assertEquals(2, (int) field(world, "pointState"));
		until(() -> Math.abs(me().getX() - tx) < 16 && Math.abs(me().getY() - ty) < 16, 8000);
		assertTrue(Math.abs(me().getY() - ty) < 16);
		// tapping an NPC walks to it and talks on arrival
		tap(sprite("村长"));
		r.waitFor(DialogStage.class, 8000);
		assertEquals("村长", focus().getName());
		assertTrue(stage() instanceof DialogStage);
	}

	@Test
	public void b1MonstersWalkChaseAndFight() throws Exception {
		play();
		tap(sprite("车夫"));
		r.waitFor(FunctionStage.class, 6000);
		r.step("key fire");
		arrive(2);
		GroupSprite g = (GroupSprite) sprite("山贼");
		int gx = g.getX(), gy = g.getY();
		until(() -> g.getX() != gx || g.getY() != gy, 6000);
		assertTrue("the group walks", g.getX() != gx || g.getY() != gy);
		// walk at it: it chases, touching it starts the fight
		r.step("hold right 3000");
		r.waitFor(PlayerVsNpcStage.class, 3000);
		assertTrue(stage() instanceof PlayerVsNpcStage);
		assertFalse(WorldStage.allSpriteV.contains(g));
	}

	// ---------------------------------------------------------------- B2

	@Test
	public void b2ExitLoadsNextMap() throws Exception {
		play();
		r.step("hold right 7000");
		// nameless on map 1: the naming prompt; the right key goes on all the same
		assertNotNull(alert());
		r.step("key -101");
		arrive(2);
		assertEquals("城郊", WorldStage.map.getName());
		assertEquals(80 * 2, me().getX());
		// exit 2 back, from the map info (100); the packed map's cells (1140): the rock
		boolean exit = false;
		for (Object o : WorldStage.allSpriteV) {
			exit |= ((MySprite) o).getSpriteType() == 7 && ((MySprite) o).getId() == 2;
		}
		assertTrue(exit);
		assertTrue(WorldStage.map.currentCells(14 * 32, 10 * 32) < 0);
	}

	@Test
	public void b2TeleportAndServerOrderedMove() throws Exception {
		play();
		tap(sprite("车夫"));
		r.waitFor(FunctionStage.class, 6000);
		r.step("key fire");
		arrive(2);
		assertEquals(160, me().getX());
		// back through exit 2, a short walk left
		r.step("hold left 1500");
		arrive(1);
		assertEquals(560 * 2, me().getX());
		tap(sprite("车夫"));
		r.waitFor(FunctionStage.class, 8000);
		r.step("key down");
		r.step("key fire");
		arrive(2);
		assertEquals("城郊", WorldStage.map.getName());
	}

	// ---------------------------------------------------------------- B3

	@Test
	public void b3NameFromDialog() throws Exception {
		play();
		assertTrue(me().isNoName());
		talk();
		choose(0);
		typeName("关羽");
		until(() -> stage() == world, 5000);
		assertEquals("关羽", me().getName());
		assertFalse(me().isNoName());
	}

	@Test
	public void b3NameRulesAtExit() throws Exception {
		play();
		r.step("hold right 7000");
		// the map-1 exit asks for a name; the left key opens the input
		assertNotNull(alert());
		r.step("key -100");
		r.waitFor(OpStage.class, 2000);
		r.step("key -100");
		assertEquals("内容不能为空", alertText());
		r.step("key -101");
		r.run("key fire\ntext 赵\nkey -100");
		waitAlert(11, 3000);
		assertEquals("名字须为2-4个字", alertText());
		assertTrue(me().isNoName());
		// off the exit and on again: asked again
		r.run("key -101\nhold left 400\nhold right 800\nkey -100");
		r.waitFor(OpStage.class, 2000);
		// the input holds four characters at most
		r.run("key fire\ntext 诸葛孔明亮\nkey -100");
		arrive(2);
		assertEquals("诸葛孔明", me().getName());
	}

	// ---------------------------------------------------------------- B4

	@Test
	public void b4StoryDialogNextTalkAndTaskFight() throws Exception {
		play();
		DialogStage d = (DialogStage) talk();
		choose(2);
		DialogStage next = (DialogStage) r.waitFor(DialogStage.class, 3000);
		assertTrue(next != d);
		r.step("key fire");
		choose(2);
		r.waitFor(PlayerVsNpcStage.class, 3000);
		assertTrue(stage() instanceof PlayerVsNpcStage);
	}

	@Test
	public void b4GoToNpcOptions() throws Exception {
		play();
		talk();
		choose(2);
		r.waitFor(DialogStage.class, 3000);
		r.step("key fire");
		// same map: walks to 猎户 and talks to him there
		choose(1);
		until(() -> stage() instanceof DialogStage, 10000);
		assertEquals("猎户", focus().getName());
	}
}
