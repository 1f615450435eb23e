/*
 * Drives the NPC service menus from the quick-try hero. It walks to an NPC by tapping it, picks
 * menu rows by moving the selection with up and down keys, and checks the alerts, list rows and
 * private fields of the screens that follow. talkTo enters the world only on the first call in a
 * test and keeps that WorldStage. join compares the screen with that kept WorldStage to know when
 * the same world screen is back on a new map. The gold, silver and stamina sums assume the hero's
 * starting stock of 100 gold bricks, 10000 silver and 100 stamina.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import game.MyLayer;
import game.MySprite;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ListUnit;
import jallano.sprite.AliveBuildingSprite;
import jallano.stage.BagStage;
import jallano.stage.BaseStage;
import jallano.stage.FunctionStage;
import jallano.stage.ListStage;
import jallano.stage.LocalPlayerStage;
import jallano.stage.OpStage;
import jallano.stage.TabListStage;
import jallano.stage.UIListStage;
import jallano.stage.WenQuXingStage;
import jallano.stage.WorldStage;
import util.HashList;

import org.junit.Test;

/**
 * Group C: NPC service menus and activities, from the quick try (a nameless level-1 hero with 100 gold bricks,
 * 10000 silver, 100 stamina and a level-3 house, at 320,240 on 新手村外). The menus are the stand-in's scripts:
 * 钱庄掌柜 (bank), 训练教头 (training), 管家 (密室 / 演武厅), 活动使者 (activities and 文曲星), 万事通 (news, 举荐, 帐号安全);
 * 财神 from the world menu; the 奖励礼包 in the bag.
 */
public class ServiceJobsTest extends JobTest {
	/**
	 * Set by the first talkTo, or directly by a test. JUnit makes a new instance per test, so each
	 * test enters the world once.
	 */
	private WorldStage world;

	/** Walks to the NPC of that name by tapping it, until its menu shows. */
	private FunctionStage talkTo(String name) throws Exception {
		// Entering only when world is null lets a test talk to several NPCs without starting the
		// game again.
		if (world == null) {
			world = enterWorld();
		}
		// Taps every sprite with that name. The assertion after the loop fails if none was found
		// and no menu opened.
		for (Object o : WorldStage.allSpriteV) {
			MySprite s = (MySprite) o;
			if (name.equals(s.getName())) {
				r.step("tap " + (s.getX() + MyLayer.getDx() + WorldStage.map.getX()) + " "
						+ (s.getY() + MyLayer.getDy() + WorldStage.map.getY() - 20));
			}
		}
		assertTrue(r.waitFor(FunctionStage.class, 8000) instanceof FunctionStage);
		return (FunctionStage) stage();
	}

	/** Moves the menu's selection to the row (up / down keys) and chooses it. */
	private void choose(int row) throws Exception {
		// Starts from the menu's current selectIndex and moves one row per key until it reaches
		// the target, so the path never wraps around.
		for (int at = field(stage(), "selectIndex"); at != row; at += at < row ? 1 : -1) {
			r.step(at < row ? "key down" : "key up");
		}
		r.step("key fire");
	}

	/** The labels of a menu's options. */
	private String labels(FunctionStage fs) throws Exception {
		StringBuilder b = new StringBuilder();
		// Joins each option's nameParagraph text with spaces. trim drops the space left after the
		// last label.
		for (Object o : this.<Object[]>field(fs, "funSelectG")) {
			b.append(this.<Paragraph>field(o, "nameParagraph").getContent()).append(' ');
		}
		return b.toString().trim();
	}

	private void until(Callable<Boolean> c, long ms) throws Exception {
		// Unlike the polling helper in GameJobsTest, this one only waits and never asserts:
		// callers check the result themselves.
		for (long end = System.currentTimeMillis() + ms; !c.call() && System.currentTimeMillis() < end;) {
			r.pause(50);
		}
	}

	/** Waits for an alert whose text holds the words. */
	private void expect(String words) throws Exception {
		until(() -> alertText() != null && alertText().contains(words), 6000);
		// On a match both sides are the words. Otherwise the actual alert text is compared, so a
		// failure message shows what the screen said.
		assertEquals(words, alertText() != null && alertText().contains(words) ? words : alertText());
	}

	/** The text of a page GameLogic shows (its first paragraph). */
	private String pageText() {
		// Expects item 0 of the page to be a Paragraph.
		return ((Paragraph) ((BaseStage) stage()).getItem(0)).getContent();
	}

	/** The rows a list screen got from the server. */
	private Vector<?> rows(Class<?> list) throws Exception {
		r.waitFor(list, 4000);
		until(() -> field(stage(), "listVector") != null, 4000);
		Object v = field(stage(), "listVector");
		// listVector is either one Vector or an array with one Vector per tab. In the array case
		// the rows of the current tab are returned.
		return v instanceof Vector ? (Vector<?>) v : ((Vector<?>[]) v)[((BaseStage) stage()).getTabIndex()];
	}

	/** Joins an activity from 活动使者's row; returns when its map shows. */
	private void join(int row, int mapId) throws Exception {
		talkTo("活动使者");
		choose(row);
		// The same WorldStage object must be showing again with the activity's map id: being back
		// on the world is not enough.
		until(() -> stage() == world && WorldStage.map.getId() == mapId, 15000);
		assertEquals(mapId, WorldStage.map.getId());
		// Closes whatever arrival alerts the activity map brings.
		while (alert() != null) {
			r.step("key -101");
		}
	}

	// ---- C1 the menu script and its requirements

	@Test
	public void c1MenuScriptRequirementsStopAtTheFirstFailing() throws Exception {
		FunctionStage fs = talkTo("活动使者");
		// Row numbers used below follow this label order, counting from 0.
		assertEquals("参加斗将 斗将战况 斗将月榜 参加跨服斗将 参加军团战 入围军团 军团决战 参加赤壁 赤壁战功 参加擂台 参加决斗 决斗记录 去挖宝 文曲星答题 文曲星排行",
				labels(fs));
		// 军团战 {ju}3|100#1|10: the silver passes, the level-1 hero is stopped by the level
		choose(4);
		expect("您的等级还不满[c=ffff00]10级[/c]哦！");
		r.step("key -101");
		// 跨服斗将 {ju}11|0: no class change; 擂台 {ju}7|0: no name yet
		choose(3);
		expect("您还没转职哦！");
		r.step("key -101");
		choose(9);
		expect("您还没取名哦！");
		r.step("key -101");
		// A failed requirement leaves the NPC's first menu on screen.
		assertEquals(fs, stage());
	}

	@Test
	public void c1OptionsMessageNestedMenuAndInput() throws Exception {
		FunctionStage fs = talkTo("万事通");
		// op 5: a message only
		choose(9);
		expect("万事通提供公告、攻略、举荐人才和帐号安全服务。");
		r.step("key -101");
		// op 25: the nested menu 9901 for the same NPC; back returns to the first menu
		choose(6);
		// configKey tells the nested menu apart from the first one.
		assertEquals("9901", field(stage(), "configKey"));
		assertEquals("帐号保护短信 解除帐号保护", labels((FunctionStage) stage()));
		r.step("key -101");
		assertEquals(fs, stage());
		// op 4: a free text input sent under the option id (780), answered by the server
		choose(7);
		assertTrue(r.waitFor(OpStage.class, 2000) instanceof OpStage);
		// Fire opens the text field, text fills it, and the left soft key sends it.
		r.run("key fire\ntext 张飞\nkey -100");
		expect("张飞在新手村外");
		assertEquals(fs, stage());
	}

	// ---- C2 activities

	@Test
	public void c2JoinLoadsTheMapThenEntersAndShowsStandings() throws Exception {
		// Row 0, 参加斗将, leads to map 29.
		join(0, 29);
		// 1146 brought the map data, 1147 its tile image (kept in the record store), then 2016 moved the hero
		assertEquals("斗将台", WorldStage.map.getName());
		assertNotNull(GameLogic.currentHuoDong.get("29"));
		// on the activity map key 0 shows this match's standings (2025)
		r.step("key 0");
		assertTrue(rows(ListStage.class).size() > 0);
		// orderId records which request filled the list.
		assertEquals(2025, (int) field(stage(), "orderId"));
	}

	@Test
	public void c2BattlefieldFlagsAndLists() throws Exception {
		// Row 7, 参加赤壁, leads to map 25.
		join(7, 25);
		// 赤壁: two flags; 本地 (the second soft key) lists our side (6171 with the activity's state)
		int flags = 0;
		for (Object o : WorldStage.allSpriteV) {
			// Counts the map's AliveBuildingSprite objects, which are the flags.
			flags += o instanceof AliveBuildingSprite ? 1 : 0;
		}
		assertEquals(2, flags);
		r.step("tap 180 775");
		assertTrue(rows(ListStage.class).size() > 0);
		assertEquals(6171, (int) field(stage(), "orderId"));
		r.step("key -101");
		// key 0: the current status (6177), text rows only
		r.step("key 0");
		assertEquals("赤壁：双方战功 0 比 0", rows(ListStage.class).get(0).toString());
	}

	@Test
	public void c2BattlefieldLocalKeyAfterContinue() throws Exception {
		join(7, 25);
		// 菜单 - 系统 - 返回登录, then 继续游戏: back on 赤壁 before the activity is told again
		r.run("key -100\nkey up\nkey fire\nkey down\nkey down\nkey fire\ntap 240 550");
		// Logging in again builds a new WorldStage, so stage() != world is how the test knows the
		// game has continued.
		until(() -> stage() instanceof WorldStage && stage() != world, 10000);
		assertEquals(25, WorldStage.map.getId());
		// 本地 still answers: the local players, or a word that there are none
		r.step("tap 180 775");
		assertTrue(stage() + " / " + alertText(), stage() instanceof LocalPlayerStage || alertText() != null);
	}

	@Test
	public void c2StandingsFromTheNpc() throws Exception {
		talkTo("活动使者");
		// Row 8 is 赤壁战功. Row 11 below is 决斗记录, and row 14 is 文曲星排行.
		choose(8);
		// 赤壁战功: three tabs (全部 / 曹军 / 孙刘联军) of players
		assertTrue(rows(TabListStage.class).size() > 0);
		assertEquals(3, ((BaseStage) stage()).getTabNum());
		r.step("key -101");
		choose(11);
		assertEquals(6205, (int) field(stage(), "orderId"));
		assertEquals(3, rows(ListStage.class).size());
		r.step("key -101");
		choose(14);
		assertEquals(6603, (int) field(stage(), "orderId"));
		assertEquals("nobody has answered yet", 0, rows(ListStage.class).size());
	}

	@Test
	public void c2WenQuXingAsksAndJudges() throws Exception {
		talkTo("活动使者");
		// Row 13 is 文曲星答题.
		choose(13);
		assertTrue(r.waitFor(WenQuXingStage.class, 3000) instanceof WenQuXingStage);
		until(() -> field(stage(), "question") != null, 4000);
		// Element 0 of the question array holds the question's text.
		assertEquals("三顾茅庐请出的是谁？", this.<String[]>field(stage(), "question")[0]);
		// A. 诸葛亮 is right
		r.step("key fire");
		expect("回答正确！");
		r.step("key -101");
		// 下一题 (the left key): 桃园结义; A. 刘备 is wrong
		r.step("key -100");
		until(() -> field(stage(), "question") != null, 4000);
		assertEquals("桃园结义中年纪最小的是谁？", this.<String[]>field(stage(), "question")[0]);
		r.step("key fire");
		expect("回答错误，正确答案是张飞");
		// 文曲星排行: one right answer
		backTo(FunctionStage.class);
		choose(14);
		// The one right answer given above shows in the ranking's first row.
		assertTrue(rows(ListStage.class).get(0).toString().contains("答对1题"));
	}

	// ---- C3 info and account services

	@Test
	public void c3ArticlesAndGuides() throws Exception {
		FunctionStage fs = talkTo("万事通");
		choose(0);
		Vector<?> news = rows(TabListStage.class);
		assertEquals("开服公告", news.get(0).toString());
		assertEquals(2, news.size());
		// 详情: the article (521) as a text page
		r.step("key fire");
		until(() -> stage() instanceof UIListStage, 4000);
		assertEquals("青龙区今日开服，各位少侠快来闯荡三国。", pageText());
		// The test expects the first news row's sign to be 1 once its detail has been shown.
		assertEquals(1, ((ListUnit) news.get(0)).getSign());
		r.run("key -101\nkey -101");
		// 新手指南: a message whose left key opens article 3 as a paged text (521 id`B1!10`B1!page)
		assertEquals(fs, stage());
		choose(2);
		expect("要看全文吗？");
		r.step("key -100");
		until(() -> stage() instanceof UIListStage && ((BaseStage) stage()).getItem(0) != null, 4000);
		assertEquals("打怪、做任务都能升级；钱庄可以存取银两，也能借金砖。", pageText());
	}

	@Test
	public void c3RechargeAnswersUnpaid() throws Exception {
		world = enterWorld();
		// 菜单 → 财神 (the row above 系统)
		r.run("key -100\nkey up\nkey up\nkey fire");
		assertTrue(r.waitFor(FunctionStage.class, 2000) instanceof FunctionStage);
		// 首充礼包 {ju}6|0: only after a recharge
		choose(1);
		expect("您还没使用过充值卡充值哦！");
		r.step("key -101");
		// 充值: the first-recharge text over the recharge page; its left key asks the amount
		choose(0);
		expect("首次充值可以领取一份新手礼包。");
		r.step("key -101");
		// 13 is the stage type of the recharge page that stays after the alert closes.
		assertEquals(13, stage().getStageType());
		r.run("key -100\ntext 10");
		expect("充值未完成：未支付");
	}

	@Test
	public void c3RewardsFromTheBag() throws Exception {
		world = enterWorld();
		// Opens the bag from the world screen. "key f" is passed to the runner as written.
		r.run("key -101\nkey fire\nkey f");
		BagStage bag = (BagStage) r.waitFor(BagStage.class, 3000);
		HashList goods = field(bag, "showList");
		// Position of the reward pack, under key "78", among the bag's shown goods.
		int i = goods.indexOfKey("78");
		int w = field(bag, "rectEdgeWidth"), h = field(bag, "rectEdgeHeight"), cols = field(bag, "rectColumnNum");
		// Cell centre x = left margin + (cell width + gap) × column + half a cell. For example, i
		// = 5 with 4 columns gives column 1 and row 1.
		int x = this.<Integer>field(bag, "rectLeftDX") + (w + this.<Integer>field(bag, "rectBlankW")) * (i % cols) + w / 2;
		int y = bag.getSolidY() + this.<Integer>field(bag, "infoH") + this.<Integer>field(bag, "rectTopDY")
				+ this.<Integer>field(bag, "packageInfoH") + (h + this.<Integer>field(bag, "rectBlankH")) * (i / cols) + h / 2;
		// 奖励礼包: 使用 → the reward list (951): 新手礼 claimable, 十级礼 not yet
		r.run("tap " + x + " " + y + "\ntap " + x + " " + y + "\nkey 1");
		Vector<?> list = rows(ListStage.class);
		// Sign 1 marks a reward that can be claimed now and 0 one that cannot yet. After the
		// claim, 2 marks it as taken.
		assertEquals(1, ((ListUnit) list.get(0)).getSign());
		assertEquals(0, ((ListUnit) list.get(1)).getSign());
		r.step("key down");
		r.step("key fire");
		expect("未达到领取此奖励的要求");
		r.run("key -101\nkey up\nkey fire");
		expect("已领取新手礼：金创药×5");
		assertEquals(2, ((ListUnit) rows(ListStage.class).get(0)).getSign());
		// The test expects 10 of item "1" after the claim.
		assertEquals(10, ((jallano.obj.ObjectSG) GameLogic.myObjectSG.get("1")).getHasNum());
	}

	@Test
	public void c3RecommendAndAccountSafety() throws Exception {
		FunctionStage fs = talkTo("万事通");
		// 获取推荐短信: the phone must have 11 digits
		choose(4);
		// 12345 has only 5 digits, so it is refused.
		r.run("key fire\ntext 12345\nkey down\nkey fire\ntext 张三\nkey -100");
		expect("请输入正确的手机号");
		// Up goes back to the phone field and the number is typed again. The name 张三 is kept.
		r.run("key -101\nkey up\nkey fire\ntext 13800138000\nkey -100");
		expect("推荐短信已发到13800138000（张三）");
		r.step("key -101");
		// 我举荐的人才: 领取 claims one recommendation reward (8003)
		choose(5);
		rows(ListStage.class);
		r.step("key fire");
		expect("举荐奖励已领取");
		r.run("key -101\nkey -101");
		// 帐号安全 → 帐号保护短信 (op 7): the account and password are checked
		assertEquals(fs, stage());
		choose(6);
		// Row 6 opens 帐号安全, then row 0 of that nested menu is 帐号保护短信.
		choose(0);
		String user = GameLogic.config.getUsername();
		r.run("key fire\ntext " + user + "\nkey down\nkey fire\ntext wrong\nkey -100");
		expect("帐号或密码错误");
		r.step("key -101");
		choose(0);
		r.run("key fire\ntext " + user + "\nkey down\nkey fire\ntext " + GameLogic.config.getPassword() + "\nkey -100");
		expect("帐号" + user + "的保护短信已发出");
	}

	// ---- C4 the bank

	@Test
	public void c4DepositAndWithdraw() throws Exception {
		talkTo("钱庄掌柜");
		// 存款: the balance (559) first, then the amount
		choose(0);
		// The pause lets the balance answer (559) arrive before the amount is typed.
		r.pause(1000);
		r.step("text 500");
		// Bank 10000 + 500 = 10500, and silver 10000 - 500 = 9500.
		expect("已存入500两，钱庄余额10500两");
		assertEquals(9500, WorldStage.getMySprite().getSilver());
		r.step("key -101");
		choose(1);
		r.pause(1000);
		r.step("text 200");
		// Withdrawing 200: bank 10500 - 200 = 10300, and silver 9500 + 200 = 9700.
		expect("已取出200两，钱庄余额10300两");
		assertEquals(9700, WorldStage.getMySprite().getSilver());
	}

	@Test
	public void c4BorrowAndRepayGoldBricks() throws Exception {
		talkTo("钱庄掌柜");
		// 借金砖: credit and limit (6506), then a count of 1000s: at most 5
		choose(2);
		assertTrue(r.waitFor(OpStage.class, 3000) instanceof OpStage);
		// The count is in thousands of bricks, with 5 as the limit.
		assertEquals(5L, (long) field(stage(), "maxNum"));
		// Right raises the count from 1 to 2, so 2000 bricks are borrowed: gold 100 + 2000 = 2100.
		r.run("key right\nkey -100");
		expect("借到2000金砖，共欠2000金砖");
		assertEquals(2100, WorldStage.getMySprite().getGold());
		r.step("key -101");
		// 还金砖: the debt (6508) to confirm, then 6510
		choose(3);
		expect("您共借 [i=3]r/z.hf[/i][n=9]2000[/n]");
		r.step("key -100");
		expect("已归还2000金砖");
		// Repaying the 2000 brings gold back to 100.
		assertEquals(100, WorldStage.getMySprite().getGold());
	}

	// ---- C5 training and cultivation

	@Test
	public void c5TrainingHoursAreLimitedByGoldAndStamina() throws Exception {
		FunctionStage fs = talkTo("训练教头");
		// 100 gold at 20 an hour and 100 stamina at 20 an hour: at most 5 hours
		choose(0);
		assertTrue(r.waitFor(OpStage.class, 2000) instanceof OpStage);
		// min(100 gold / 20, 100 stamina / 20) = 5 hours.
		assertEquals(5L, (long) field(stage(), "maxNum"));
		r.step("key -100");
		expect("确认要训练[c=ffff00]1[/c]小时么？");
		r.step("key -100");
		expect("好，训练1小时，时间到了再来找我。");
		assertEquals(fs, stage());
		// One hour costs 20 gold and 20 stamina: 100 - 20 = 80 of each.
		assertEquals(80, WorldStage.getMySprite().getGold());
		assertEquals(80, WorldStage.getMySprite().getBodyNum());
		r.step("key -101");
		choose(0);
		// While the first hour runs, a second session is refused.
		expect("您的上次训练还没有结束");
		r.step("key -101");
		// 正在训练 / 完成训练: the trainee lists (692 / 693): the hero trains
		choose(1);
		assertEquals(1, rows(TabListStage.class).size());
		assertEquals(692, (int) field(stage(), "orderId"));
	}

	@Test
	public void c5CultivationInTheHouse() throws Exception {
		FunctionStage fs = talkTo("管家");
		// 密室 of a level-3 house: five book grades (634), 50 to 120 gold each
		choose(0);
		until(() -> stage() != fs, 2000);
		assertEquals("634", field(stage(), "configKey"));
		choose(0);
		assertTrue(r.waitFor(OpStage.class, 2000) instanceof OpStage);
		// The first grade costs 50, so 100 gold buys at most 2 books.
		assertEquals(2L, (long) field(stage(), "maxNum"));
		r.step("key -100");
		expect("开始修炼1本技能书");
		// One book at 50: 100 - 50 = 50 gold.
		assertEquals(50, WorldStage.getMySprite().getGold());
		r.run("key -101\nkey -101");
		// while a book is in training the room only shows the time left
		assertEquals(fs, stage());
		choose(0);
		expect("您正在修炼 技能书");
		r.step("key -101");
		// 演武厅 of a level-3 house: only the basic heart-method book (40 gold, one of them left), for a follower who is not fighting
		choose(1);
		until(() -> stage() != fs, 2000);
		assertEquals("6334", field(stage(), "configKey"));
		choose(0);
		until(() -> "633".equals(field(stage(), "configKey")), 2000);
		assertTrue(labels((FunctionStage) stage()).contains("周仓")); // the followers who are not fighting
		choose(0);
		assertTrue(r.waitFor(OpStage.class, 2000) instanceof OpStage);
		// Only one heart-method book is left, so the limit is 1 even though 50 gold could pay for
		// more. After it, 50 - 40 = 10 gold.
		assertEquals(1L, (long) field(stage(), "maxNum"));
		r.step("key -100");
		expect("开始修炼1本心法书");
		assertEquals(10, WorldStage.getMySprite().getGold());
	}
}
