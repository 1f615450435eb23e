/*
 * Plays the world of a fresh login with scripted taps and keys, and checks walking, path finding,
 * focus, map changes, naming, story dialogs, tasks, the world map and the menus. The helpers share
 * the world field set at entry: until polls a condition, arrive waits out a map change, back
 * returns to a bare world, and opened reports what an entry brought up. press feeds keys straight
 * to the canvas for long menu walks. Many checks read private fields of WorldStage, the menu and
 * stages through field(), so they depend on those names. Map points are in zoomed pixels, twice
 * the map data's numbers: exit x 80 arrives at 160.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import game.MySprite;
import game.Stage;
import jallano.GameLogic;
import jallano.sprite.GroupSprite;
import jallano.sprite.RoleSprite;
import jallano.stage.BaseStage;
import jallano.stage.DialogStage;
import jallano.stage.FunctionStage;
import jallano.stage.GroupChatListStage;
import jallano.stage.ListStage;
import jallano.stage.MapStage;
import jallano.stage.OpStage;
import jallano.stage.PlayerVsNpcStage;
import jallano.stage.SimpleOPStage;
import jallano.stage.WaitStage;
import jallano.stage.WorldStage;

import main.MainMidlet;

import org.junit.Test;

/**
 * Group B: the world, from the quick try (a nameless level-1 hero at 320,240 on 新手村外, map 1). Seeds: 村长 (280,200)
 * with the options 先取个名字 / 我知道了 (two notices) / 村里出了什么事？ (a next dialog: walk to 守卫 on 新手村, walk to 猎户,
 * fight 山贼头目); 车夫 (430,270) takes the hero to 新手村 (map 2) by op 50 or by the server's 650; exit 1 at 600,240 leads
 * to 新手村, exit 2 (40,240 there) back; a rock stands at cells 13-15 x 9-11 of every map; three tasks.
 */
public class WorldJobsTest extends JobTest {
	/**
	 * The world stage of this test, compared by identity so a new screen or a new world instance
	 * reads as left.
	 */
	private WorldStage world;

	private void play() throws Exception {
		world = enterWorld();
	}

	/** Lets the game run until c is true (at most ms). */
	private void until(Callable<Boolean> c, long ms) throws Exception {
		// Polls every 50 ms and stops on success or at the deadline without failing, so callers
		// assert afterwards.
		for (long end = System.currentTimeMillis() + ms; !c.call() && System.currentTimeMillis() < end;) {
			r.pause(50);
		}
	}

	private RoleSprite me() {
		return WorldStage.getMySprite();
	}

	/** Taps the screen over a map point (zoomed map pixels). */
	private void tapMap(int x, int y) throws Exception {
		// Converts a map point to the screen by adding the map's offset and Map's dx/dy, so the
		// tap lands on that map cell wherever the view scrolled.
		r.step("tap " + (x + WorldStage.map.getX() + game.Map.getDx()) + " " + (y + WorldStage.map.getY() + game.Map.getDy()));
	}

	private boolean menuActive() throws Exception {
		game.menu.Menu m = field(world, "menu");
		// The menu field is null until a menu has been built.
		return m != null && m.isActive();
	}

	private MySprite focus() throws Exception {
		return field(world, "focusNPC");
	}

	/** Waits for the world to show the map of that id after a map change. */
	private void arrive(int mapId) throws Exception {
		// A map change shows WaitStage first; the world then has to come back with the new map id,
		// within 15 seconds, before alerts are cleared.
		r.waitFor(WaitStage.class, 3000);
		until(() -> stage() == world && WorldStage.map.getId() == mapId, 15000);
		assertEquals(mapId, WorldStage.map.getId());
		assertTrue(WorldStage.allSpriteV.contains(me()));
		while (alert() != null) {
			r.step("key -101");
		}
	}

	/** Taps the NPC: the hero walks to it and talks on arrival. */
	private Stage talkTo(String name) throws Exception {
		tap(sprite(name));
		// Returns the stage that replaced the world, or the world itself if 8 seconds pass.
		until(() -> stage() != world, 8000);
		return stage();
	}

	/** The NPC, function NPC or gold nearest the hero within 60 (zoomed), as WorldStage picks the focus. */
	private MySprite nearest() {
		MySprite best = null;
		// Squared distances avoid a root; d shrinks to the best one found, and the strict < keeps
		// the earlier sprite on a tie.
		long d = 120 * 120;
		for (Object o : WorldStage.showSpriteV) {
			MySprite s = (MySprite) o;
			long dx = s.getX() - me().getX(), dy = s.getY() - me().getY();
			// Only sprite types 0, 3 and 9 can take the focus.
			if ((s.getSpriteType() == 0 || s.getSpriteType() == 3 || s.getSpriteType() == 9) && dx * dx + dy * dy < d) {
				best = s;
				d = dx * dx + dy * dy;
			}
		}
		return best;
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
		// Fire opens the text input, and the left soft key confirms the typed name.
		r.run("key fire\ntext " + name + "\nkey -100");
	}

	/** Opens the 12-cell grid: 常用, then 快捷菜单. */
	private void grid() throws Exception {
		// Polls up to 100 × 100 ms for the menu to become active before its first entry is picked.
		press(-101);
		for (int i = 0; i < 100 && !menuActive(); i++) {
			r.pause(100);
		}
		press('1');
		assertTrue(r.waitFor(SimpleOPStage.class, 10000) instanceof SimpleOPStage);
	}

	/** Talks to 车夫 and picks his option (0: op 50 to 新手村, 1: the server's 650 to 新手村). */
	private void cart(int option) throws Exception {
		talkTo("车夫");
		assertTrue(stage() instanceof FunctionStage);
		for (int k = 0; k < option; k++) {
			r.step("key down");
		}
		r.step("key fire");
	}

	/** Taps a place of the world map (MapStage.cityPosition, 1-based). */
	private void tapPlace(MapStage m, int place) throws Exception {
		// Places are 1-based, so place 2 is row 1.
		int[] p = this.<int[][]>field(m, "cityPosition")[place - 1];
		// Stored positions are doubled and shifted by the map screen's offsets to reach screen
		// pixels.
		r.step("tap " + (p[0] * 2 + this.<Integer>field(m, "worldDx")) + " " + (p[1] * 2 + this.<Integer>field(m, "worldDy")));
	}

	/** A key press without a screenshot (for long walks through menus). */
	private void press(int code) throws Exception {
		MainMidlet.canvas.keyPressed(code);
		MainMidlet.canvas.keyReleased(code);
		// The pause gives the game loop time to handle the key before the next one.
		r.pause(120);
	}

	/** Back to the world with nothing open. */
	private void back() throws Exception {
		// At most six right soft key presses, 200 ms apart; it stops once the world is shown with
		// no alert and no menu.
		for (int i = 0; i < 6 && (stage() != world || alert() != null || menuActive()); i++) {
			r.pause(200);
			press(-101);
		}
		assertSame(world, stage());
		assertNull(alert());
	}

	/** What an entry opened: a new screen's class, else the text of the alert it showed. */
	private String opened() throws Exception {
		// Waits up to 5 s while still on the world or the grid with no alert, then 300 ms more so
		// the result settles.
		for (int i = 0; i < 50 && (stage() == world || stage() instanceof SimpleOPStage) && alert() == null; i++) {
			r.pause(100);
		}
		r.pause(300);
		// Yields a simple class name or an alert text, which the tests match against alternatives
		// such as "HorseStage|您还没有坐骑".
		return stage() != world && !(stage() instanceof SimpleOPStage) ? stage().getClass().getSimpleName() : alertText();
	}

	/** Opens menu 0 on its item (0 属性 … 6 系统) as a player does: down from where the cursor is, then fire. */
	private void menu0(int item) throws Exception {
		press(-100);
		game.menu.Menu m = field(world, "menu");
		// menuIndex / 2 is the item under the cursor; the + 7 keeps the result non-negative
		// because Java's % keeps the sign. Example: cursor on item 5 (menuIndex 10) and item 2
		// wanted gives (2 - 5 + 7) % 7 = 4 downs, wrapping past 6 to 0.
		for (int k = (item - this.<Integer>field(m, "menuIndex") / 2 + 7) % 7; k > 0; k--) {
			press(-2);
		}
		press(-5);
	}

	// ---------------------------------------------------------------- B1

	@Test
	public void b1HeroWalksTapsFindPathAndFocusesNearest() throws Exception {
		play();
		assertTrue("the hero is drawn with the map's sprites", WorldStage.showSpriteV.contains(me()));
		// Right after entry the focus must be the sprite nearest the hero.
		assertEquals(nearest(), focus());
		int x = me().getX();
		r.step("hold right 600");
		assertTrue(me().getX() > x);
		// the rock is no floor: no path, the no-reach mark
		tapMap(14 * 32 + 16, 10 * 32 + 16);
		// The rock cell is 14,10, whose centre is map pixel 464,336.
		assertEquals(1, (int) this.<Integer>field(world, "pointState"));
		// autoPathFinding is a static field, read on the class.
		assertFalse(this.<Boolean>field(WorldStage.class, "autoPathFinding"));
		// floor: a path, the reach mark, and the hero walks there
		int tx = 17 * 32 + 16, ty = 17 * 32 + 16;
		tapMap(tx, ty);
		assertEquals(2, (int) this.<Integer>field(world, "pointState"));
		// Arrival counts within 16 px on both axes.
		until(() -> Math.abs(me().getX() - tx) < 16 && Math.abs(me().getY() - ty) < 16, 8000);
		assertTrue(Math.abs(me().getY() - ty) < 16);
		// tapping an NPC walks to it and talks on arrival; tapping the focused one's name, top right, talks too
		assertTrue(talkTo("村长") instanceof DialogStage);
		assertEquals("村长", focus().getName());
		r.step("key -101");
		// Right key closes the dialog first; the name tap then reopens it.
		r.step("tap 460 42");
		assertTrue(stage() instanceof DialogStage);
	}

	@Test
	public void b1MonstersWalkChaseAndFight() throws Exception {
		play();
		// The 山贼 group stands on map 2, so the cart takes the hero there.
		cart(0);
		arrive(2);
		GroupSprite g = (GroupSprite) sprite("山贼");
		int gx = g.getX(), gy = g.getY();
		// Up to 20 s for the group to take a step of its own.
		until(() -> g.getX() != gx || g.getY() != gy, 20000);
		assertTrue("the group walks", g.getX() != gx || g.getY() != gy);
		// walk at it: in sight it chases (state 1), touching it starts the fight and takes it off the map
		boolean[] chased = { false };
		MainMidlet.canvas.keyPressed(-4);
		// The |= records a chase seen on any poll, so it still counts after the fight starts and
		// the state changes.
		until(() -> (chased[0] |= this.<Integer>field(g, "state") == 1) && stage() instanceof PlayerVsNpcStage, 5000);
		MainMidlet.canvas.keyReleased(-4);
		assertTrue(chased[0]);
		assertTrue(stage() instanceof PlayerVsNpcStage);
		// The fight's group sprite is no longer among the map's sprites.
		assertFalse(WorldStage.allSpriteV.contains(field(stage(), "gs")));
	}

	// ---------------------------------------------------------------- B2

	@Test
	public void b2ExitLoadsNextMap() throws Exception {
		play();
		// Seven seconds right reaches exit 1 at x 600.
		r.step("hold right 7000");
		// nameless on map 1: the naming prompt; the right key goes on all the same
		assertNotNull(alert());
		r.step("key -101");
		arrive(2);
		assertEquals("新手村", WorldStage.map.getName());
		// Arrival x 80 in map units is 160 zoomed.
		assertEquals(80 * 2, me().getX());
		// exit 2 back, from the map info (100); the packed map's cells (1140): the rock
		boolean exit = false;
		for (Object o : WorldStage.allSpriteV) {
			// Exits are sprites of type 7; exit 2 leads back to map 1.
			exit |= ((MySprite) o).getSpriteType() == 7 && ((MySprite) o).getId() == 2;
		}
		assertTrue(exit);
		// The rock's cells read negative in the new map too.
		assertTrue(WorldStage.map.currentCells(14 * 32, 10 * 32) < 0);
		assertNotNull("its tile image (1141)", util.Resources.getMapElementImageInCache("st_tile2"));
		// the head: the role sheet's 所在 names the map he is on now
		r.step("tap 20 20");
		assertTrue(((jallano.item.Paragraph) this.<java.util.List<?>>field(stage(), "itemVector").get(0)).getContent().endsWith("所在：新手村"));
	}

	@Test
	public void b2TeleportThenNamedAtMap2Exit() throws Exception {
		play();
		cart(0);
		arrive(2);
		// The cart puts the hero at the same arrival point, 160.
		assertEquals(160, me().getX());
		// back through exit 2, a short walk left: nameless on map 2, the name input first, then the exit
		r.step("hold left 1500");
		typeName("孟获");
		arrive(1);
		assertEquals("孟获", me().getName());
		// Exit 2 brings him to x 560, 1120 zoomed.
		assertEquals(560 * 2, me().getX());
	}

	@Test
	public void b2ServerOrderedMove() throws Exception {
		play();
		cart(1);
		// 650 from the server: WaitStage.setChangeMap, the map info by 103
		arrive(2);
		assertEquals("新手村", WorldStage.map.getName());
	}

	// ---------------------------------------------------------------- B3

	@Test
	public void b3NameFromDialog() throws Exception {
		play();
		assertTrue(me().isNoName());
		talkTo("村长");
		choose(0);
		typeName("石敢当");
		until(() -> stage() == world, 5000);
		assertEquals("石敢当", me().getName());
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
		// An empty name is refused.
		assertEquals("内容不能为空", alertText());
		r.step("key -101");
		r.run("key fire\ntext 赵\nkey -100");
		waitAlert(11, 3000);
		// One character is refused, and the hero stays nameless.
		assertEquals("名字须为2-4个字", alertText());
		assertTrue(me().isNoName());
		// off the exit and on again: asked again
		r.run("key -101\nhold left 400\nhold right 800\nkey -100");
		r.waitFor(OpStage.class, 2000);
		// the input holds four characters at most
		r.run("key fire\ntext 诸葛孔明亮\nkey -100");
		arrive(2);
		// The fifth character was cut by the input, and the four-character name is accepted.
		assertEquals("诸葛孔明", me().getName());
	}

	// ---------------------------------------------------------------- B4

	@Test
	public void b4StoryDialogNextTalkAndTaskFight() throws Exception {
		play();
		DialogStage d = (DialogStage) talkTo("村长");
		choose(2);
		// The third option brings a next dialog, a different instance from the first.
		DialogStage next = (DialogStage) r.waitFor(DialogStage.class, 3000);
		assertTrue(next != d);
		r.step("key fire");
		choose(2);
		// Fire moves on to the options, and the third one starts the fight.
		r.waitFor(PlayerVsNpcStage.class, 3000);
		assertTrue(stage() instanceof PlayerVsNpcStage);
	}

	@Test
	public void b4GoToNpcOptions() throws Exception {
		play();
		talkTo("村长");
		choose(2);
		r.waitFor(DialogStage.class, 3000);
		r.step("key fire");
		// same map: walks to 猎户 and talks to him there
		choose(1);
		until(() -> stage() instanceof DialogStage, 10000);
		assertEquals("猎户", focus().getName());
	}

	@Test
	public void b4GoToNpcOnOtherMap() throws Exception {
		play();
		talkTo("村长");
		choose(2);
		r.waitFor(DialogStage.class, 3000);
		r.step("key fire");
		// 守卫 is on 新手村: order 168, the path (5001) leads through exit 1
		choose(0);
		// The path arrives after the order's reply; each row starts with a map id.
		until(() -> this.<int[][]>field(WorldStage.class, "path") != null, 3000);
		int[][] path = field(WorldStage.class, "path");
		assertEquals(1, path[0][0]);
		// Row 0 goes through map 1 at x 600, the exit; row 1 continues on map 2.
		assertEquals(600, path[0][1]);
		assertEquals(2, path[1][0]);
		r.step("key -101");
		// nameless at the exit: the prompt; the right key goes on
		waitAlert(20, 10000);
		r.step("key -101");
		arrive(2);
		until(() -> stage() instanceof DialogStage, 8000);
		assertEquals("守卫", focus().getName());
	}

	// ---------------------------------------------------------------- B5

	@Test
	public void b5TaskListDetailsAndPaths() throws Exception {
		play();
		grid();
		r.step("key n");
		ListStage list = (ListStage) stage();
		assertEquals("任务列表", field(list, "topStr"));
		// The three seeded tasks.
		assertEquals(3, this.<java.util.Vector<?>>field(list, "listVector").size());
		assertNotNull("below level 11: the tip", field(list, "intrStrP"));
		// 详情
		r.step("key -100");
		// 详情 opens an alert naming the task, its goal and its silver reward.
		assertTrue(alertText().contains("剿灭山贼"));
		assertTrue(alertText().contains("打败山贼头目"));
		assertTrue(alertText().contains("银两50"));
		r.step("key -101");
		// 寻路 to 村长 on this map, back to the grid; out of it the hero walks there and talks
		r.step("key fire");
		assertTrue(stage() instanceof SimpleOPStage);
		r.step("key -101");
		until(() -> stage() instanceof DialogStage, 10000);
		assertEquals("村长", focus().getName());
		r.step("key -101");
		// 打听消息 has two NPCs: a menu 找猎户 / 找守卫; 猎户 is on this map
		grid();
		r.run("key n\nkey down\nkey down\nkey fire");
		assertTrue(((BaseStage) stage()).isShowMenu());
		r.run("key fire\nkey -101");
		assertSame(world, stage());
		until(() -> !this.<Boolean>field(WorldStage.class, "autoPathFinding"), 10000);
		// The walk to 猎户 ends at 180,320, 360,640 zoomed, within 8 px.
		assertEquals(180 * 2, me().getX(), 8);
		assertEquals(320 * 2, me().getY(), 8);
		// 送信: 守卫 is on 新手村, order 168 brings the path
		grid();
		r.run("key n\nkey down\nkey fire");
		until(() -> this.<int[][]>field(WorldStage.class, "path") != null, 3000);
		// Row 1 of the path is on map 2, where 守卫 stands.
		assertEquals(2, this.<int[][]>field(WorldStage.class, "path")[1][0]);
	}

	// ---------------------------------------------------------------- B6

	@Test
	public void b6WorldMapTravelAndRefusals() throws Exception {
		// 张飞 (demo, level 12) on map 1: 新手村 needs level 2
		enterWorldAs("demo", "demo1234");
		// The world stage is taken from the screen, since play() is not used here.
		world = (WorldStage) stage();
		arrive(1);
		grid();
		r.step("key t");
		MapStage m = (MapStage) stage();
		// the hero is marked at the place of his map's id, which bears the map's name
		assertEquals(WorldStage.map.getName(), this.<String[]>field(m, "cityNameStr")[this.<Integer>field(m, "currentMapId") - 1]);
		// place 2 新手村: order 188, the path through exit 1 to map 2's reset point
		tapPlace(m, 2);
		tapPlace(m, 2);
		r.step("key fire");
		// While the path is fetched an alert shows; the path then has rows for map 1 and map 2.
		assertEquals("获取路径信息", alertText());
		until(() -> this.<int[][]>field(WorldStage.class, "path") != null, 3000);
		assertEquals(1, this.<int[][]>field(WorldStage.class, "path")[0][0]);
		assertEquals(2, this.<int[][]>field(WorldStage.class, "path")[1][0]);
		r.step("key -101");
		arrive(2);
		assertEquals("新手村", WorldStage.map.getName());
		// 洛阳 (place 3) needs level 30
		grid();
		r.step("key t");
		m = (MapStage) stage();
		tapPlace(m, 3);
		tapPlace(m, 3);
		r.step("key fire");
		// Level 12 is below the 30 that 洛阳 needs.
		assertEquals("进入该地区需要等级达到30级", alertText());
		backTo(WorldStage.class);
		// refused on an activity map: join 挖宝 at 活动使者 on map 1
		r.step("hold left 1500");
		arrive(1);
		FunctionStage f = (FunctionStage) talkTo("活动使者");
		Object[] options = field(f, "funSelectG");
		// Moves down until the option with id 515 is under the cursor, or stops after the last
		// option.
		for (int i = 0; i < options.length && this.<Integer>field(options[i], "id") != 515; i++) {
			r.step("key down");
		}
		r.step("key fire");
		// Joining takes the hero to map 27, an activity map.
		arrive(27);
		grid();
		r.step("key t");
		assertEquals("无法在活动场景查看全局地图", alertText());
	}

	// ---------------------------------------------------------------- B7

	@Test
	public void b7SoftKeysHeadAndKeys() throws Exception {
		play();
		r.step("key -100");
		assertTrue(menuActive());
		r.step("key -101");
		// The right soft key closes the menu the left opened.
		assertFalse(menuActive());
		// the bottom bar: 本地 (no players here), 聊天 (the chat bar), 常用 (menu 1)
		r.step("tap 180 780");
		assertTrue(opened().matches("LocalPlayerStage|无本地玩家"));
		back();
		boolean chat = GameLogic.simpleChatAlert.isVisible();
		r.step("tap 300 780");
		// Compared with the state before the tap, so the test holds whether the bar started shown
		// or hidden.
		assertTrue(chat != GameLogic.simpleChatAlert.isVisible());
		r.step("tap 420 780");
		assertTrue(menuActive());
		r.step("key -101");
		// the head: my role sheet on its third tab
		r.step("tap 20 20");
		// The role sheet opens on tab index 2, its third.
		assertEquals(2, ((BaseStage) stage()).getTabIndex());
		back();
		r.step("key m");
		assertTrue(stage() instanceof GroupChatListStage);
		back();
		// speaking while nameless: asked for a name
		r.step("key u");
		assertEquals(20, alert().getAlertType());
	}

	@Test
	public void b7WorldMenusReachTheirScreens() throws Exception {
		play();
		// 菜单: 属性, 人物 (装备 技能 坐骑 称号), 好友 (我的好友 搜索好友), 社交 (我的军团 队伍列表 邮件列表 我的评价 仇人列表 PK记录),
		// 排行 (人物 军团 副将), 财神, 系统 (充值 游戏设置; 返回登录 and 退出游戏 below); screens, or the alert when there is nothing
		String[][] menu0 = { { "UITabListStage" }, { "ArmingStage", "MySkillStage", "HorseStage|您还没有坐骑", "ListStage|您还没有任何称号" },
				{ "UITabListStage", "OpStage" }, { "MySectStage|您还没有加入军团", "ListStage", "TabListStage", "ListStage", "ListStage", "ListStage" },
				{ "TabListStage", "TabListStage", "ListStage" }, { "FunctionStage" }, { "UIListStage", "SettingStage" } };
		for (int item = 0; item < menu0.length; item++) {
			// Items with one entry open directly; the others need a digit, '1' for the first.
			for (int sub = 0; sub < menu0[item].length; sub++) {
				menu0(item);
				if (menu0[item].length > 1) {
					press('1' + sub);
				}
				String got = opened();
				assertTrue(item + "." + sub + ": " + got, got.matches(menu0[item][sub]));
				back();
			}
		}
		String[] menu1 = { "SimpleOPStage", "GroupChatListStage", "BagStage" };
		for (int item = 0; item < menu1.length; item++) {
			press(-101);
			// Digits 1, 3 and 5 of menu 1 pick 快捷菜单, the chat list and the bag.
			press('1' + 2 * item);
			assertEquals(menu1[item], stage().getClass().getSimpleName());
			if (item == 2) {
				press(-5); // the emote list is left by picking one
			}
			back();
		}
		// 系统 / 退出游戏 asks first; 返回登录 goes back to the start menu
		menu0(6);
		// In 系统, digit 4 is 退出游戏 and digit 3 is 返回登录.
		press('4');
		assertEquals("确定退出游戏？", opened());
		press(-101);
		menu0(6);
		press('3');
		assertEquals("LogoStage", opened());
	}

	@Test
	public void b7MenuLetterPastTheListPicksNothing() throws Exception {
		play();
		// 好友 has two entries: y (the third) picks none and the list stays open; t picks 搜索好友
		menu0(2);
		// A letter past the list's end picks nothing and keeps the menu open.
		press('y');
		assertSame(world, stage());
		assertTrue(menuActive());
		press('t');
		assertEquals("OpStage", opened());
	}

	@Test
	public void b7GridCellsReachTheirScreens() throws Exception {
		play();
		String keys = "rtyfghvbnj";
		String[] want = { "UITabListStage", "MapStage", "UITabListStage", "BagStage", "TabListStage", "NewMailStage",
				"MyCortegeStage|我还没有任何副将", "BusinessStage", "ListStage", "GroupChatListStage" };
		// Each key opens the grid again, since back() closed it.
		for (int i = 0; i < keys.length(); i++) {
			grid();
			press(keys.charAt(i));
			String got = opened();
			assertTrue(keys.charAt(i) + ": " + got, got.matches(want[i]));
			back();
		}
		// 发言 while nameless: asked for a name; 简聊 shows or hides the chat bar and goes back
		grid();
		press('u');
		// 发言 while nameless brings the naming alert, type 20.
		assertEquals(20, alert().getAlertType());
		back();
		boolean chat = GameLogic.simpleChatAlert.isVisible();
		grid();
		press('m');
		// 简聊 only toggles the bar and leaves the world showing.
		assertSame(world, stage());
		assertTrue(chat != GameLogic.simpleChatAlert.isVisible());
	}

	// ---------------------------------------------------------------- B8

	@Test
	public void b8NoticesOpenOneAtATime() throws Exception {
		play();
		talkTo("村长");
		// 我知道了: the server sends a system notice and a mail notice
		choose(1);
		// The two notices arrive after the reply; each right key opens the next one.
		until(() -> WorldStage.newNoticeV.size() == 2, 3000);
		assertEquals(2, WorldStage.newNoticeV.size());
		r.step("key -101");
		assertEquals("系统信息", field(stage(), "topStr"));
		// Opening the system notice takes it off the queue.
		assertEquals(1, WorldStage.newNoticeV.size());
		r.step("key -101");
		assertSame(world, stage());
		r.step("key -101");
		assertEquals("邮件列表", field(stage(), "topStr"));
		back();
		// the inbox is empty: 常用 opens menu 1 again
		r.step("key -101");
		// With no notice left, the right soft key opens menu 1.
		assertTrue(menuActive());
	}
}
