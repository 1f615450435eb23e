/*
 * Exercises the social screens against seeded players, either from the quick try or from the
 * seeded account "demo" logged in through login(). Helpers read the open middle menu's MenuItem
 * labels and the stage's Paragraph rows by reflection. Menus are driven by keys: entries and
 * separators alternate, so an entry's index is twice its label position. Rows are found by text
 * and reached with downs from the top. Most server answers come back as type-11 alerts, which the
 * tests wait for before checking text, lists and GameLogic state.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import game.MyLayer;
import game.MySprite;
import game.menu.MenuItem;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.sprite.Player;
import jallano.stage.FunctionStage;
import jallano.stage.ListStage;
import jallano.stage.LocalPlayerStage;
import jallano.stage.MySectStage;
import jallano.stage.NoticeOPStage;
import jallano.stage.OpStage;
import jallano.stage.PlayerDetailStage;
import jallano.stage.ServerSelectStage;
import jallano.stage.TabListStage;
import jallano.stage.TeamDetailStage;
import jallano.stage.UIListStage;
import jallano.stage.UITabListStage;
import jallano.stage.WorldStage;

import org.junit.Test;

/**
 * Group I: players, friends, team, sect, rankings, master and apprentice, marriage and brotherhood. Seeds: online players
 * on 新手村外 (曹操 55, 孙权 8, 孙尚香 20, 关羽 60 drawn there; 大乔, 周瑜 on the next page of 本地); every new role has the
 * friends 孙尚香 and 周瑜; 曹操 leads a team with 孙权, has the apprentice 关羽, two evaluations and a 收徒贴; 孙权 has a
 * 拜师贴; 张飞 (demo) leads the sect 桃园 (孙权 applies) and is sworn to 刘备, whose brotherhood invites every new role;
 * 曹操 leads 魏武. The NPCs 月老, 老夫子 and 军团使者 stand at x 100 of 新手村外.
 */
public class SocialJobsTest extends JobTest {

	/** 登录游戏 with an account, then the first (or second) role card, until the world shows. */
	private void login(String user, String password, boolean second) throws Exception {
		// Opens the login form, types the account and password into the two fields, and sends them
		// with the left soft key.
		r.run("key 5\nkey 5\ntap 150 622\ntap 240 155\ntext " + user + "\ntap 240 260\ntext " + password + "\nkey -100");
		r.waitFor(ServerSelectStage.class, 5000);
		// The extra tap picks the second role card only when second is true.
		r.run("wait 500\ntap 240 82\nwait 500" + (second ? "\ntap 240 130\nwait 500" : "") + "\nkey -100");
		r.waitFor(WorldStage.class, 30000);
		r.pause(1000);
		while (alert() != null) {
			r.step("key -101");
		}
	}

	/** 菜单, then the main entry and its sub-entry (0 first) by digit keys (main entries and separators alternate). */
	private void menu(int main, int sub) throws Exception {
		// Digit keys pick entries directly: main entry m is digit 1 + 2m, and sub-entry s is digit
		// 1 + s. For example, menu(3, 1) presses 7 and then 2. Only main entries 0 to 4 map to
		// digits.
		r.run("key -100\nkey " + (char) ('1' + 2 * main) + "\nkey " + (char) ('1' + sub));
	}

	/** The labels of the current stage's middle menu. */
	private List<String> menuLabels() throws Exception {
		List<String> l = new ArrayList<>();
		// Only MenuItem entries become labels, so separators are skipped and label positions count
		// entries alone.
		for (Object m : this.<Vector<?>>field(field(stage(), "menu"), "menuV")) {
			if (m instanceof MenuItem) {
				l.add(((MenuItem) m).getButtonName());
			}
		}
		return l;
	}

	/** Picks an entry of the open middle menu by keys (entries and separators alternate). */
	private void choose(String label) throws Exception {
		Object menu = field(stage(), "menu");
		// A missing label gives indexOf -1, so to is -2 and the assertion fails before any key is
		// pressed.
		int at = field(menu, "menuIndex"), to = 2 * menuLabels().indexOf(label);
		assertTrue(label + " in " + menuLabels(), to >= 0);
		for (int k = at; k < to; k += 2) {
			r.step("key down");
		}
		for (int k = at; k > to; k -= 2) {
			r.step("key up");
		}
		r.step("key fire");
	}

	/** Opens the middle menu on the selected row and picks an entry. */
	private void act(String label) throws Exception {
		r.step("key fire");
		choose(label);
	}

	/** The text of the rows the stage shows. */
	private List<String> rows() throws Exception {
		List<String> l = new ArrayList<>();
		Vector<?> items = field(stage(), "itemVector");
		// A stage without itemVector gives an empty list instead of failing.
		for (int i = 0; items != null && i < items.size(); i++) {
			if (items.get(i) instanceof Paragraph) {
				l.add(((Paragraph) items.get(i)).getContent());
			}
		}
		return l;
	}

	/** Moves the selection to the first row that shows text. */
	private void select(String text) throws Exception {
		List<String> rows = rows();
		int i = 0;
		// Finds the first row containing the text. The downs assume the selection starts on the
		// first row.
		while (i < rows.size() && !rows.get(i).contains(text)) {
			i++;
		}
		assertTrue(text + " in " + rows, i < rows.size());
		for (int k = 0; k < i; k++) {
			r.step("key down");
		}
	}

	/** Waits for a stage, then for its loading alert to close. */
	private <T> T show(Class<T> c) throws Exception {
		r.waitFor(c, 8000);
		// Alert type 1 is taken as the loading alert and waited out for up to 5 seconds. Other
		// alerts stay up for the test to read.
		for (int i = 0; i < 100 && alert() != null && alert().getAlertType() == 1; i++) {
			r.pause(50);
		}
		return c.cast(stage());
	}


	/** Walks left from the start point to an NPC at x 100 and talks to it. */
	private FunctionStage visit(String npc) throws Exception {
		// Holding left for 2 seconds walks the hero toward the NPCs at x 100.
		r.step("hold left 2000");
		MySprite s = sprite(npc);
		r.step("tap " + (s.getX() + MyLayer.getDx() + WorldStage.map.getX()) + " " + (s.getY() + MyLayer.getDy() + WorldStage.map.getY() - 20));
		return show(FunctionStage.class);
	}

	/** In a function NPC's menu: the option at index i (the menu keeps its selection). */
	private void option(int i) throws Exception {
		for (int k = this.<Integer>field(stage(), "selectIndex"); k != i; k += k < i ? 1 : -1) {
			r.step(k < i ? "key down" : "key up");
		}
		r.step("key fire");
	}

	private static boolean lists(Vector<?> v, String name) {
		for (Object p : v) {
			// Matches players by name only.
			if (name.equals(((Player) p).getName())) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- I1

	@Test
	public void i1LocalPlayersMenuAndPages() throws Exception {
		enterWorld();
		assertTrue("the first four online players are drawn on the map", sprite("关羽") != null && sprite("大乔") == null);
		assertEquals(5, WorldStage.areaPlayerSprites.size());
		r.step("tap 180 775");
		LocalPlayerStage ls = show(LocalPlayerStage.class);
		// 7 local players: 5 on the first page and 2 on the next.
		assertEquals("本地玩家[共7人]", field(ls, "topStr"));
		assertEquals(5, rows().size());
		select("曹操");
		r.step("key fire");
		// a level-1 hero without a master, on a map of type 1: no team invite, no 收徒, no PK
		assertEquals(List.of("拜他为师", "私聊", "加为好友", "查看资料", "发邮包", "切磋"), menuLabels());
		choose("拜他为师");
		waitAlert(11, 3000);
		assertEquals("已向曹操发出拜师请求", alertText());
		// The first pending notice's int array starts with type 20.
		assertEquals("曹操 answers 我想收你为徒 (notice 20)", 20, ((int[]) WorldStage.newNoticeV.elementAt(0))[0]);
		r.step("key -101");
		// 下一页: the players beyond the local ones come from the server (14)
		r.step("tap 180 775");
		show(LocalPlayerStage.class);
		assertEquals(2, rows().size());
		// Numbering continues on the second page, so its first row is number 6.
		assertTrue(rows().get(0).contains("6.") && rows().get(0).contains("大乔"));
		// 下一页 past the last one: the alert says so and the page stays as it was
		r.step("tap 180 775");
		waitAlert(11, 3000);
		assertEquals("没有更多的本地玩家", alertText());
		r.step("key -101");
		// After the refusal, the second page is still shown unchanged.
		assertEquals(2, rows().size());
		assertTrue(rows().get(0).contains("大乔"));
		// The first soft key goes back to the first page of 5 rows.
		r.step("tap 60 775");
		assertEquals(5, rows().size());
	}

	@Test
	public void i1MenuFollowsRelationAndRefusesSelf() throws Exception {
		enterWorld();
		r.step("tap 180 775");
		show(LocalPlayerStage.class);
		select("孙尚香");
		r.step("key fire");
		assertFalse("a friend is not offered again", menuLabels().contains("加为好友"));
		assertFalse("no master under level 50", menuLabels().contains("拜他为师"));
		r.step("key -101");
		for (int i = 0; i < 3; i++) {
			// Three ups move the selection from 孙尚香 to the hero's own row.
			r.step("key up");
		}
		act("私聊");
		assertEquals("无法对自己进行这个操作", alertText());
	}

	// ---------------------------------------------------------------- I2

	@Test
	public void i2DetailTabsAndVotes() throws Exception {
		enterWorld();
		r.step("tap 180 775");
		show(LocalPlayerStage.class);
		select("曹操");
		act("查看资料");
		PlayerDetailStage pd = show(PlayerDetailStage.class);
		assertEquals("曹操", field(pd, "topStr"));
		// Two rights reach the relations tab.
		r.run("key right\nkey right");
		assertTrue("his relations: 关羽 is his apprentice", rows().get(0).contains("徒弟") && rows().get(0).contains("关羽"));
		r.step("key right");
		show(PlayerDetailStage.class);
		assertEquals(2, rows().size());
		assertTrue(rows().get(0).contains("奸雄") && rows().get(0).contains("1票"));
		act("赞同");
		waitAlert(11, 3000);
		assertEquals("投票成功", alertText());
		// The vote raises the first evaluation from 1 to 2 votes.
		assertTrue(rows().get(0).contains("2票"));
		r.step("key -101");
		act("新增[10金砖]");
		assertEquals("他不是您的好友,无法对他进行评价", alertText());
	}

	@Test
	public void i2EvaluateFriendForTenGold() throws Exception {
		enterWorld();
		r.step("tap 180 775");
		show(LocalPlayerStage.class);
		select("孙尚香");
		act("查看资料");
		show(PlayerDetailStage.class);
		r.run("key right\nkey right\nkey right");
		waitAlert(11, 3000);
		assertEquals("该玩家还没有被评价", alertText());
		r.step("key -101");
		act("新增[10金砖]");
		r.step("text 巾帼");
		waitAlert(11, 3000);
		assertEquals("评价已发表，花费10金砖", alertText());
		// Writing an evaluation costs 10 gold: 100 - 10 = 90.
		assertEquals(90, WorldStage.getMySprite().getGold());
		assertTrue(rows().get(0).contains("巾帼"));
	}

	@Test
	public void i2FirstEvaluationFromAnEmptyList() throws Exception {
		enterWorld();
		// 社交 - 我的评价: none yet; 新建 (left key) writes the first one
		menu(3, 3);
		show(ListStage.class);
		waitAlert(11, 3000);
		assertEquals("无对应列表信息", alertText());
		r.run("key -101\nkey -100\ntext 初来乍到");
		waitAlert(11, 3000);
		assertEquals("评价已发表，花费10金砖", alertText());
		assertTrue(rows().get(0).contains("初来乍到"));
	}

	// ---------------------------------------------------------------- I3

	@Test
	public void i3FriendListSearchAndAdd() throws Exception {
		enterWorld();
		menu(2, 0);
		UITabListStage friends = show(UITabListStage.class);
		assertEquals(2, rows().size());
		assertTrue(rows().get(0).contains("孙尚香"));
		r.step("key right");
		assertEquals("no other relations yet", 0, rows().size());
		// 搜索好友 (left key): a name, then the result list
		r.run("key -100");
		r.waitFor(OpStage.class, 2000);
		r.run("key fire\ntext 曹\nkey -100");
		show(ListStage.class);
		assertEquals(1, rows().size());
		act("加为好友");
		assertEquals("已发送好友请求", alertText());
		// 曹操's id, read from the search result, is used to follow the friendship.
		int caoCao = ((Player) this.<Vector<?>>field(stage(), "listVector").get(0)).getId();
		// Sending the request alone doesn't make him a friend.
		assertFalse(GameLogic.isFriend(caoCao));
		// his request back waits in the notices: 常用 opens it, 同意 makes him a friend
		backTo(WorldStage.class);
		// On the world screen, the right soft key opens the notices.
		r.step("key -101");
		show(NoticeOPStage.class);
		r.run("key down\nkey fire");
		r.pause(1000);
		assertTrue(GameLogic.isFriend(caoCao));
		assertTrue(lists(GameLogic.snsPlayerList[0], "曹操"));
		// Asserts only that the friends screen was obtained earlier.
		assertNotNull(friends);
	}

	@Test
	public void i3SearchWithoutResult() throws Exception {
		enterWorld();
		menu(2, 1);
		r.waitFor(OpStage.class, 2000);
		r.run("key fire\ntext 无此人\nkey -100");
		show(ListStage.class);
		waitAlert(11, 3000);
		assertEquals("无搜索结果", alertText());
	}

	// ---------------------------------------------------------------- I4

	@Test
	public void i4TeamListCreateInviteDisbandJoinLeave() throws Exception {
		// The first role of "demo" is 张飞.
		login("demo", "demo1234", false);
		menu(3, 1);
		show(ListStage.class);
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).contains("曹操的队伍 [2/5]"));
		act("队伍详情");
		TeamDetailStage td = show(TeamDetailStage.class);
		assertEquals("队伍详情", field(td, "topStr"));
		assertEquals(5, rows().size());
		assertTrue(rows().get(1).contains("孙权") && rows().get(2).contains("(未加入)"));
		r.step("key -101");
		// 创建队伍: my team, the HUD on the map
		r.step("key -100");
		td = show(TeamDetailStage.class);
		assertEquals("我的队伍", field(td, "topStr"));
		// Creating a team sets teamState to 1 and makes the hero its lead.
		assertEquals(1, GameLogic.teamState);
		assertTrue(GameLogic.isTeamLead);
		assertTrue(rows().get(0).contains("张飞"));
		r.step("key -100");
		choose("本地邀请");
		show(ListStage.class);
		// Two local players are within 10 levels of 张飞.
		assertEquals("local players within 10 levels", 2, rows().size());
		select("孙尚香");
		act("邀请加入");
		// she accepts at once: the list goes back to 我的队伍, which lists her
		waitAlert(11, 3000);
		assertEquals("孙尚香加入了队伍", alertText());
		backTo(TeamDetailStage.class);
		assertTrue(rows().get(1).contains("孙尚香"));
		r.step("key -100");
		choose("解散队伍");
		r.waitFor(ListStage.class, 3000);
		assertEquals(0, GameLogic.teamState);
		// Disbanding resets teamState and empties the member list.
		assertEquals(0, GameLogic.teamMemberList.size());
		// 申请加入 曹操的队伍: the leader agrees; the team mark on the map opens 我的队伍 as a member: 离队
		backTo(WorldStage.class);
		menu(3, 1);
		show(ListStage.class);
		act("申请加入");
		waitAlert(11, 3000);
		assertEquals("张飞加入了队伍", alertText());
		// 曹操, 孙权 and now 张飞 make 3 members.
		assertEquals(3, GameLogic.teamMemberList.size());
		assertFalse(GameLogic.isTeamLead);
		backTo(WorldStage.class);
		// Tapping the team mark at the top left opens the team screen, whose left key reads 离队 for
		// a member.
		r.step("tap 10 10");
		assertEquals("离队", show(TeamDetailStage.class).getLeftKeyName());
		r.step("key -100");
		r.waitFor(WorldStage.class, 3000);
		assertEquals(0, GameLogic.teamState);
	}

	@Test
	public void i4CreateTeamNeedsLevelTen() throws Exception {
		enterWorld();
		menu(3, 1);
		show(ListStage.class);
		r.step("key -100");
		assertEquals("等级大于10级才能创建队伍", alertText());
	}

	// ---------------------------------------------------------------- I5

	@Test
	public void i5MySectApproveMembersAndSlogan() throws Exception {
		login("demo", "demo1234", false);
		menu(3, 0);
		MySectStage ms = show(MySectStage.class);
		assertTrue(this.<Paragraph>field(ms, "paragraph").getContent().contains("桃园"));
		r.step("key fire");
		assertTrue(menuLabels().toString(), menuLabels().contains("参军申请[1人]"));
		choose("参军申请[1人]");
		show(ListStage.class);
		assertTrue(rows().get(0).contains("孙权"));
		act("批准");
		waitAlert(11, 3000);
		assertEquals("已批准孙权参军", alertText());
		// The approved application leaves the list empty.
		assertEquals(0, rows().size());
		backTo(MySectStage.class);
		r.step("key right");
		show(MySectStage.class);
		assertEquals("张飞, 刘备, 孙尚香 and now 孙权", 4, rows().size());
		assertTrue(rows().get(0).contains("主公"));
		r.step("key left");
		act("修改口号");
		r.waitFor(OpStage.class, 2000);
		r.run("key fire\ntext 义气为先\nkey -100");
		waitAlert(11, 3000);
		assertEquals("口号已修改", alertText());
		assertTrue(this.<Paragraph>field(stage(), "paragraph").getContent().contains("义气为先"));
	}

	@Test
	public void i5SectListJoinAndDetails() throws Exception {
		// The second role card of "demo" is 小乔.
		login("demo", "demo1234", true);
		assertNull("小乔 is in no sect", GameLogic.mySect);
		menu(4, 1);
		show(TabListStage.class);
		assertTrue(rows().get(0).contains("桃园") && rows().get(1).contains("魏武"));
		act("军团资料");
		MySectStage ms = show(MySectStage.class);
		assertEquals("桃园", field(ms, "topStr"));
		r.step("key -101");
		select("魏武");
		act("加入");
		waitAlert(11, 3000);
		assertEquals("您已加入魏武", alertText());
		assertEquals("魏武", GameLogic.mySect.getName());
		r.step("key -101");
		act("加入");
		// Joining a second time is refused with a message.
		assertEquals("您已经是魏武的成员了", alertText());
	}

	@Test
	public void i5NoSectLowLevelAndCreateNeedsThirty() throws Exception {
		enterWorld();
		menu(3, 0);
		assertEquals("您还没有加入军团", alertText());
		r.step("key -101");
		menu(4, 1);
		show(TabListStage.class);
		act("加入");
		assertEquals("您的等级未满10级,无法加入军团!", alertText());
		backTo(WorldStage.class);
		visit("军团使者");
		// Option 1 of 军团使者 is creating a sect.
		option(1);
		assertEquals("您的等级不够30级，无法创建军团", alertText());
	}

	// ---------------------------------------------------------------- I6

	@Test
	public void i6RankingsByTab() throws Exception {
		enterWorld();
		menu(4, 0);
		TabListStage ts = show(TabListStage.class);
		assertTrue(rows().get(0).contains("关羽") && rows().get(0).contains("60级"));
		assertTrue(rows().get(1).contains("曹操"));
		assertTrue(this.<Paragraph[]>field(ts, "intrP")[0].getContent().contains("等级排行榜"));
		r.step("key right");
		show(TabListStage.class);
		// The second tab ranks by silver, shown in 两.
		assertTrue(rows().get(0).contains("两"));
		select("曹操");
		act("查看资料");
		assertEquals("曹操", field(show(PlayerDetailStage.class), "topStr"));
	}

	// ---------------------------------------------------------------- I7

	@Test
	public void i7PostsListsAndRequests() throws Exception {
		login("demo", "demo1234", false);
		visit("老夫子");
		option(0);
		show(ListStage.class);
		assertTrue(rows().get(0).contains("孙权"));
		act("帖子详情");
		r.waitFor(UIListStage.class, 2000);
		assertTrue(rows().get(0).contains("求一位师傅带我练级"));
		r.step("key -101");
		act("收他为徒");
		waitAlert(11, 3000);
		assertEquals("已向孙权发出收徒邀请", alertText());
		backTo(FunctionStage.class);
		// 我的拜师贴: none yet, 发布 puts one up
		option(2);
		show(UIListStage.class);
		assertTrue(rows().get(0).contains("您还没有发布帖子"));
		// The left soft key asks for the post's text and publishes it.
		r.run("key -100\ntext 愿拜名师");
		r.pause(1000);
		assertTrue(rows().get(0).contains("愿拜名师"));
		r.step("key -101");
		option(0);
		show(ListStage.class);
		assertTrue("my post is listed too", rows().toString().contains("张飞"));
	}

	@Test
	public void i7NamelessHeroCannotPost() throws Exception {
		enterWorld();
		visit("老夫子");
		option(0);
		assertTrue(alertText().contains("您还没有名字"));
	}

	// ---------------------------------------------------------------- I8

	@Test
	public void i8ProposeMarryAndDivorce() throws Exception {
		enterWorld();
		visit("月老");
		option(0);
		show(ListStage.class);
		assertEquals("the opposite-sex friend", 1, rows().size());
		assertTrue(rows().get(0).contains("孙尚香"));
		r.step("key fire");
		// The second entry of the row's middle menu is used, whatever its label.
		choose(menuLabels().get(1));
		waitAlert(11, 3000);
		assertEquals("已向孙尚香求婚，请等待回复", alertText());
		backTo(FunctionStage.class);
		option(1);
		show(ListStage.class);
		assertTrue(rows().get(0).contains("孙尚香"));
		r.step("key fire");
		choose(menuLabels().get(1));
		waitAlert(11, 3000);
		assertEquals("恭喜！您与孙尚香结为夫妻", alertText());
		// Marriage moves her into snsPlayerList[1]. After the divorce she is back in
		// snsPlayerList[0], the friends.
		assertTrue(lists(GameLogic.snsPlayerList[1], "孙尚香"));
		// 协议离婚: 孙尚香 asks back (notice 52, H4); 同意 answers 6098 and she is a friend again
		backTo(FunctionStage.class);
		option(6);
		r.step("key -100");
		waitAlert(11, 3000);
		assertEquals("已向孙尚香提出离婚，请等待回复", alertText());
		backTo(WorldStage.class);
		r.step("key -101");
		// The notice that opens is of type LI_HUN.
		assertEquals(NoticeOPStage.LI_HUN, (int) this.<Integer>field(show(NoticeOPStage.class), "noticeType"));
		r.run("key down\nkey fire");
		waitAlert(11, 3000);
		assertEquals("您与孙尚香已经离婚", alertText());
		assertTrue(lists(GameLogic.snsPlayerList[0], "孙尚香"));
	}

	@Test
	public void i8FoundAndJoinBrotherhood() throws Exception {
		enterWorld();
		visit("月老");
		option(2);
		r.waitFor(OpStage.class, 2000);
		r.run("key fire\ntext 金兰\nkey -100");
		show(ListStage.class);
		// The new brotherhood shows 5 seats, all empty except the founder's.
		assertEquals(5, rows().size());
		assertTrue(rows().get(1).contains("<空>"));
		r.step("key down");
		// The left key label on an empty seat shows who may invite.
		assertEquals("only the founder invites to an empty seat", "邀请好友", ((ListStage) stage()).getLeftKeyName());
		r.step("key -100");
		show(ListStage.class);
		select("周瑜");
		act("邀请结拜");
		backTo(FunctionStage.class);
		option(4);
		show(ListStage.class);
		// 周瑜 takes the second seat and the third stays empty.
		assertTrue(rows().get(1).contains("周瑜") && rows().get(2).contains("<空>"));
		r.step("key -101");
		// 邀请我结拜的好友: 刘备's 桃园结义, its seats
		option(3);
		show(ListStage.class);
		assertTrue(rows().get(0).contains("刘备") && rows().get(0).contains("桃园结义"));
		act("与Ta结拜");
		show(ListStage.class);
		assertTrue(rows().get(0).contains("刘备") && rows().get(1).contains("张飞"));
		// 退出结拜 leaves 金兰: 周瑜 answers in kind (notice 55, H4); 谅解 answers 6150
		backTo(FunctionStage.class);
		option(5);
		r.step("key -100");
		waitAlert(11, 3000);
		assertEquals("您已退出金兰", alertText());
		assertTrue(lists(GameLogic.snsPlayerList[0], "周瑜"));
		backTo(WorldStage.class);
		r.step("key -101");
		// The notice that opens is of type JB_PJ. Agreeing to it returns to the world screen.
		assertEquals(NoticeOPStage.JB_PJ, (int) this.<Integer>field(show(NoticeOPStage.class), "noticeType"));
		r.run("key down\nkey fire");
		assertTrue(stage() instanceof WorldStage);
	}
}
