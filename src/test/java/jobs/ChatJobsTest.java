/*
 * Drives the running game through scripted key, tap and text steps on r, then checks what the chat
 * does with lines that are echoed or answered. The helpers chain together: namedInChat gives a
 * nameless role a name and lands on the channel list, chatWithTheFirstRanked opens a private chat
 * from the character ranking, and say sends a line there. Answers arrive later, so each test polls
 * shared static state with until: GameLogic.worldChat, personalChatTable, simpleChatAlert and
 * WorldStage.newNoticeV. Every key step assumes the screen left by the step before it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.Callable;

import game.SimpleChatAlert;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ListUnit;
import jallano.sprite.Player;
import jallano.stage.BagStage;
import jallano.stage.GroupChatListStage;
import jallano.stage.HeadInfoAlert;
import jallano.stage.NoticeOPStage;
import jallano.stage.OpStage;
import jallano.stage.PersonalChatStage;
import jallano.stage.WorldStage;

import org.junit.Test;

import util.RmsUtils;

/**
 * Group H: channel chat, private chat (also with the customer service), the chat bar and emotes, and answering the
 * requests the server pushes as notices. The stand-in echoes a channel line; a private line comes back from the other
 * side with a private-message notice; a request to another player comes back as the same request from that player.
 */
public class ChatJobsTest extends JobTest {
	/**
	 * Polls done up to 100 times with a 50 ms pause between, about five seconds in all, then
	 * checks once more, so a condition that is still false fails here rather than in a later
	 * assertion.
	 */
	private void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			r.pause(50);
		}
		assertTrue(done.call());
	}

	/**
	 * Assumes the current stage is a BaseStage whose item i is a Paragraph; anything else fails
	 * with a cast error.
	 */
	private String item(int i) {
		return ((Paragraph) ((jallano.stage.BaseStage) stage()).getItem(i)).getContent();
	}

	/** Quick try, then the chat screen (key m); its 发言 first asks a nameless role for a name. */
	private GroupChatListStage namedInChat(String name) throws Exception {
		enterWorld();
		// Opening chat as a nameless role raises the HeadInfoAlert checked next instead of the
		// chat screen.
		r.run("key m\nkey -100");
		assertTrue(alert() instanceof HeadInfoAlert);
		// Closes that alert, taps 发言, types the name and confirms it; the name only shows once the
		// answer arrives, hence the poll on the sprite's name.
		r.run("key -100\ntap 300 775\ntext " + name + "\nkey -100");
		until(() -> name.equals(WorldStage.getMySprite().getName()));
		return (GroupChatListStage) r.waitFor(GroupChatListStage.class, 2000);
	}

	/** 菜单 → 排行 → 人物排行, 操作 → 私聊 with the first row (a stranger); returns that player. */
	private Player chatWithTheFirstRanked() throws Exception {
		r.run("key -100\nkey 9\nkey 1");
		until(() -> alert() == null);
		// The ranking keeps its rows in listVector, one Vector per tab; element 0 of the first is
		// the top row, read before the menu moves the cursor.
		Player first = (Player) this.<Vector<?>[]>field(stage(), "listVector")[0].elementAt(0);
		// Opens 操作 on the selected row, moves one down to 私聊 and picks it.
		r.run("key fire\nkey down\nkey fire");
		r.waitFor(PersonalChatStage.class, 2000);
		return first;
	}

	/** types a line into the private chat's input and sends it */
	private void say(String text) throws Exception {
		r.run("key fire\ntext " + text + "\nkey -100");
		// With a stranger the confirm key opens the 操作 menu instead of sending, so one more fire
		// picks its first entry; when the menu is closed the line has already gone.
		if (stage() instanceof PersonalChatStage && ((PersonalChatStage) stage()).isShowMenu()) {
			r.step("key fire"); // a stranger's 操作 menu: 发送
		}
	}

	@Test
	public void channelLineIsEchoedIntoTheChannelAndTheChatBar() throws Exception {
		GroupChatListStage chat = namedInChat("聊天客");
		r.run("key -100");
		assertTrue(r.waitFor(OpStage.class, 2000) instanceof OpStage);
		r.run("tap 300 775\ntext 大家好[大笑]\nkey -100");
		// The channel grows only when the echo comes back, so the poll waits for exactly one line
		// in channel 0.
		until(() -> GameLogic.worldChat[0].size() == 1);
		assertEquals(chat, stage());
		assertEquals("聊天客：大家好[大笑]", item(0));
		assertEquals("操作", chat.getMiddleKeyName());
		// simpleChat holds one Vector per channel, as worldChat does; index 0 is the channel the
		// line was sent in.
		Vector<?>[] bar = field(GameLogic.simpleChatAlert, "simpleChat");
		Paragraph line = (Paragraph) bar[0].elementAt(0);
		assertEquals("聊天客：大家好[大笑]", line.getContent());
		// the emote is drawn as its face in the bar, as in the channel
		assertTrue(this.<Vector<?>>field(line, "itemVector").lastElement() instanceof jallano.item.MotionItem);
		// the line is mine: the menu on it refuses to act on myself
		r.run("key fire\nkey down\nkey fire");
		assertEquals("无法对自己进行这个操作", alertText());
	}

	@Test
	public void sectChannelNeedsASectAndSystemChannelIsReadOnly() throws Exception {
		GroupChatListStage chat = namedInChat("频道客");
		r.step("key right");
		assertEquals(1, GameLogic.simpleChatAlert.getCurrentChannel());
		assertTrue(item(0).contains("加入军团"));
		r.step("key -100");
		assertEquals("您还没有军团，无法在军团频道发言", alertText());
		// The right key closes the refusal alert, and two more rights reach channel 3, which
		// offers no left key, so -100 leaves the screen as it was.
		r.run("key -101\nkey right\nkey right");
		assertEquals(3, GameLogic.simpleChatAlert.getCurrentChannel());
		assertNull(chat.getLeftKeyName());
		r.step("key -100");
		assertEquals(chat, stage());
	}

	@Test
	public void privateLineComesBackAndIsKeptInTheRecordStore() throws Exception {
		enterWorld();
		Player peer = chatWithTheFirstRanked();
		String key = String.valueOf(peer.getId());
		PersonalChatStage chat = (PersonalChatStage) stage();
		say("你好");
		// Two lines are expected under the peer's id: my own, added at once, and the answer. The
		// null check comes first so the cast cannot fail before the table has the entry.
		until(() -> GameLogic.personalChatTable.get(key) != null && ((Vector<?>) GameLogic.personalChatTable.get(key)).size() == 2);
		Vector<?> lines = (Vector<?>) GameLogic.personalChatTable.get(key);
		assertEquals("[c=00ff00]我说：[/c]你好", ((ListUnit) lines.elementAt(0)).getListContent());
		assertEquals("[c=ffff00]" + peer.getName() + "说：[/c]你好", ((ListUnit) lines.elementAt(1)).getListContent());
		// the private-message notice of the answer is dropped while its chat is open
		assertEquals(0, WorldStage.newNoticeV.size());
		// The last-contact record starts with the peer's id, area id and name, joined by `B3#.
		assertTrue(GameLogic.loadLastContact().startsWith(key + "`B3#" + peer.getAreaId() + "`B3#" + peer.getName()));
		// leaving saves the history under myId_peerId, and the next session reads it back
		r.step("key -101");
		assertFalse(stage() == chat);
		// The record is found by my id and the peer's id joined by an underscore, and is read as
		// UTF-8 text.
		String saved = new String(RmsUtils.findPersonalChat(WorldStage.getMyId() + "_" + key), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains(peer.getName() + "说：[/c]你好"));
		r.step("key -101");
		// 菜单 → 系统 → 返回登录, then Continue: a new session
		worldMenu(12);
		r.step("key 3");
		r.waitFor(jallano.stage.LogoStage.class, 3000);
		// LogoStage's state must reach 2 before the Continue tap at 240,550 is taken.
		until(() -> this.<Integer>field(stage(), "state") >= 2);
		r.step("tap 240 550");
		r.waitFor(WorldStage.class, 10000);
		// The new session starts with no history for the peer; it comes back from the record store
		// only when his chat is opened again.
		assertNull(GameLogic.personalChatTable.get(key));
		// Alerts raised on entering the world would take the next keys, so they are closed first.
		while (alert() != null) {
			r.step("key -101");
		}
		chatWithTheFirstRanked();
		assertEquals(2, ((Vector<?>) GameLogic.personalChatTable.get(key)).size());
		// last contacts: one entry a player, the newest first
		say("再见");
		until(() -> ((Vector<?>) GameLogic.personalChatTable.get(key)).size() == 4);
		// After a second line the record still has a single entry for the peer, closed by `B2@, so
		// repeated contact does not add him twice.
		assertEquals(key + "`B3#" + peer.getAreaId() + "`B3#" + peer.getName() + "`B2@", GameLogic.loadLastContact());
		r.run("key -101\nkey -101\nkey -100\nkey 9\nkey 1");
		until(() -> alert() == null);
		// The second row of the same ranking gives another player; one extra down reaches him
		// before the menu opens.
		Player second = (Player) this.<Vector<?>[]>field(stage(), "listVector")[0].elementAt(1);
		r.run("key down\nkey fire\nkey down\nkey fire");
		say("你好");
		// The newer contact moves to the front, and the earlier one follows as the last entry.
		until(() -> GameLogic.loadLastContact().startsWith(second.getId() + "`B3#"));
		assertTrue(GameLogic.loadLastContact().endsWith("`B2@" + key + "`B3#" + peer.getAreaId() + "`B3#" + peer.getName() + "`B2@"));
	}

	@Test
	public void customerServiceAnswersAndAsksForARatingThatCannotBeSkipped() throws Exception {
		enterWorld();
		// 常用 → 快捷菜单 → 物品, then use 跨服通信 (item 263)
		r.run("key -101\nkey 1\nkey f");
		assertTrue(r.waitFor(BagStage.class, 2000) instanceof BagStage);
		// The bag has 8 cells to a row, 52 pixels apart, starting at 65,123; index 10 is column 2,
		// row 1, so the tap lands at 169,175. The first tap selects the cell, the second opens it,
		// and fire uses the item.
		int at = GameLogic.myObjectSG.indexOf(GameLogic.myObjectSG.get("263"));
		String cell = "tap " + (65 + at % 8 * 52) + " " + (123 + at / 8 * 52);
		r.run(cell + "\n" + cell + "\nkey fire");
		PersonalChatStage chat = (PersonalChatStage) r.waitFor(PersonalChatStage.class, 2000);
		r.step("key -101"); // the item's "使用了跨服通信"
		assertEquals("发送", chat.getLeftKeyName());
		say("怎么升级");
		// The customer service's answer leaves its notice in newNoticeV, unlike the peer chat,
		// where the notice for the open chat was dropped.
		until(() -> WorldStage.newNoticeV.size() == 1);
		assertEquals("[c=ffff00]客服说：[/c]怎么升级",
				((ListUnit) ((Vector<?>) GameLogic.personalChatTable.get("1001")).elementAt(1)).getListContent());
		// back on the map the rating waits behind 常用; 忽略 does not close it
		backTo(WorldStage.class);
		r.step("key -101");
		NoticeOPStage rating = (NoticeOPStage) r.waitFor(NoticeOPStage.class, 2000);
		// 忽略 leaves the rating stage on top; only fire returns to the map.
		r.step("key -101");
		assertEquals(rating, stage());
		r.step("key fire");
		assertTrue(stage() instanceof WorldStage);
	}

	@Test
	public void friendRequestIsAnsweredThroughTheNotice() throws Exception {
		enterWorld();
		chatWithTheFirstRanked();
		// 操作 → 加为好友: the stand-in has the other one ask me back
		r.run("key -100\nkey down\nkey fire");
		until(() -> WorldStage.newNoticeV.size() == 1);
		backTo(WorldStage.class);
		r.step("key -101");
		NoticeOPStage ask = (NoticeOPStage) r.waitFor(NoticeOPStage.class, 2000);
		// noticeType tells which request a notice carries; a friend request carries ADD_FRIENDS.
		assertEquals(NoticeOPStage.ADD_FRIENDS, (int) this.<Integer>field(ask, "noticeType"));
		// 同意: the answer 75, then the other one's "我们已经是好友了"
		r.run("key down\nkey fire");
		r.waitFor(WorldStage.class, 2000);
		until(() -> WorldStage.newNoticeV.size() == 1);
		r.step("key -101");
		NoticeOPStage done = (NoticeOPStage) r.waitFor(NoticeOPStage.class, 2000);
		assertEquals("我们已经是好友了，多联系！", this.<Paragraph>field(done, "alertShowP").getContent());
	}

	@Test
	public void chatBarTogglesAndEmotePickerShowsTheCodes() throws Exception {
		enterWorld();
		SimpleChatAlert bar = GameLogic.simpleChatAlert;
		r.step("tap 300 775");
		assertTrue(bar.isVisible());
		// its tabs, right-aligned: 世界 军团 本地 系统, then the close tab
		int x = game.Stage.getWidth() - bar.perChannelW * 5 - 3 + bar.perChannelW / 2;
		r.step("tap " + (x + bar.perChannelW) + " " + (game.Stage.getMapHeight() - bar.getSimpleHeight() + 9));
		assertEquals(1, bar.getCurrentChannel());
		r.step("tap " + (x + 4 * bar.perChannelW) + " " + (game.Stage.getMapHeight() - bar.getSimpleHeight() + 9));
		assertFalse(bar.isVisible());
		// 常用 → 表情列表
		r.run("key -101\nkey 5");
		BagStage emotes = (BagStage) r.waitFor(BagStage.class, 2000);
		assertEquals(GameLogic.biaoqingList, field(emotes, "showList"));
		// Tapping the first cell puts that emote's code into the floating input line, after the
		// colored 输入： label.
		r.step("tap 118 123");
		assertEquals(" [c=ccb204]输入：[/c][大笑]", this.<Paragraph>field(emotes, "floatParagraph").getContent());
	}
}
