/*
 * Drives the game through the runner r inherited from JobTest, with scripted taps, keys and text,
 * to exercise trading: the NPC shop and treasure shop, storage, the gold-brick exchange, the pawn
 * shop, stalls and mail. Each test starts from a fresh login: enterAsTrader for the seeded trader,
 * or enterWorld for a new role. It reaches a feature through npc/menu or the quick grid, then
 * checks the alert text, the shared GameLogic tables and the stage's private fields read with
 * field(). The expected silver, gold and item counts are worked out from the seeded starting
 * state, so each test depends on starting from a fresh login.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import game.Stage;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ListUnit;
import jallano.obj.Market;
import jallano.obj.ObjectSG;
import jallano.sprite.CortegeSprite;
import jallano.stage.BaseStage;
import jallano.stage.BusinessStage;
import jallano.stage.FunctionStage;
import jallano.stage.GoldBusinessStage;
import jallano.stage.ListStage;
import jallano.stage.MailApartStage;
import jallano.stage.MailDetailStage;
import jallano.stage.MyMarketStage;
import jallano.stage.NewMailStage;
import jallano.stage.OpStage;
import jallano.stage.PawnStage;
import jallano.stage.TabListStage;
import jallano.stage.WorldStage;
import main.MainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import util.HashList;

/** Group G: shops, storage, the gold-brick exchange, the pawn shop, stalls and mail. */
public class TradeJobsTest extends JobTest {
	// the function NPCs on the screen of a player who has just entered map 1 at 320,240
	private static final String SHOP = "80 545", STORE = "240 545", PAWN = "400 545", MARKET = "80 385";

	/** Logs in as the seeded level-30 trader 貂蝉 (pay record 0x22) and enters the world. */
	private void enterAsTrader() throws Exception {
		// Types the account and password into the login form and presses the left soft key three
		// times; the waits between the presses give each server reply time to arrive before the
		// next press.
		r.run("key 5\nkey 5\ntap 150 622\nkey fire\ntext trader\nkey down\nkey fire\ntext trade1234\nkey -100\nwait 1500\nkey -100\nwait 1000\nkey -100");
		// Login and the first map load can be slow, so the world gets a 15 second budget.
		r.waitFor(WorldStage.class, 15000);
		r.pause(500); // the welcome text may come a little after the world
		// Dismisses every alert with the right soft key, so the first scripted input after this
		// reaches the world and not a message.
		while (alert() != null) {
			r.step("key -101");
		}
	}

	/** Walks to a function NPC, opens its menu and picks option n (from 0); returns the stage shown then. */
	private Stage npc(String at, int n) throws Exception {
		// Builds on menu: with the cursor on option n, fire picks it, and the one second pause
		// lets the screen it opens load before stage() is read.
		menu(at, n);
		r.step("key fire");
		r.pause(1000);
		return stage();
	}

	/** Walks to a function NPC, opens its menu and moves to option n (from 0). */
	private void menu(String at, int n) throws Exception {
		r.step("tap " + at);
		// waitFor returns whatever stage is shown when it gives up, so this is false when the tap
		// only walked the hero over without opening the menu; tapping the focused name then opens
		// it.
		if (!(r.waitFor(FunctionStage.class, 3000) instanceof FunctionStage)) {
			r.step("tap 440 40"); // the focus NPC's name, top right
		}
		// Options are reached by moving down from the first, so n = 2 means two down presses.
		for (int i = 0; i < n; i++) {
			r.step("key down");
		}
	}

	/** the text of the alert shown, which must be there */
	private String text(game.Alert a) throws Exception {
		// Fails the test when no alert is shown, instead of returning text left over from an
		// earlier alert.
		assertNotNull(a);
		return alertText();
	}

	/**
	 * Bag or box quantity of an item key, with 0 for an absent key, so an item that was given away
	 * entirely reads as 0 rather than throwing.
	 */
	private static int count(HashList table, String key) {
		ObjectSG o = (ObjectSG) table.get(key);
		return o == null ? 0 : o.getHasNum();
	}

	@Test
	public void g1ShopBuysAndSellsMedicine() throws Exception {
		enterAsTrader();
		Stage shop = npc(SHOP, 0);
		assertTrue(shop instanceof BusinessStage);
		// showList[0] is the first tab's goods list.
		assertEquals(2, this.<HashList[]>field(shop, "showList")[0].size()); // 金创药, 回气丹 for silver
		r.step("key -100"); // 购买 the first good: the quantity picker
		assertTrue(stage() instanceof OpStage);
		// Worked cap: 10000 silver at 100 per 金创药 gives a picker maximum of 100.
		assertEquals(100, (int) this.<Long>field(stage(), "maxNum").longValue());
		// Two right presses raise the quantity from 1 to 3 before confirming.
		r.run("key right\nkey right\nkey -100");
		assertEquals("购买了3个金创药，花费300两银子", text(waitAlert(11, 3000)));
		// 10000 - 3 × 100 = 9700.
		assertEquals(9700, silver());
		// The trader starts with 5 金创药, so 5 + 3 = 8.
		assertEquals(8, count(GameLogic.myObjectSG, "1"));
		r.run("key -101\ntap 65 440\nkey -100"); // the bag's 金创药: 出售, one of 8
		assertTrue(stage() instanceof OpStage);
		r.step("key -100");
		assertEquals("卖出1个金创药，得到50两银子", text(waitAlert(11, 3000)));
		// 9700 + 50 = 9750, and the bag drops from 8 to 7.
		assertEquals(9750, silver());
		assertEquals(7, count(GameLogic.myObjectSG, "1"));
	}

	@Test
	public void g1TreasureShopSellsForGoldOnly() throws Exception {
		enterWorld(); // a new role: 100 gold
		r.run("tap 420 775\nkey fire\nkey b"); // 常用 → 快捷菜单 → 宝库
		Stage shop = r.waitFor(BusinessStage.class, 3000);
		r.pause(1000);
		r.step("key -100"); // 双倍经验卡 costs 10 gold: at most 10
		// 100 gold at 10 per card allows at most 10.
		assertEquals(10, (int) this.<Long>field(stage(), "maxNum").longValue());
		r.run("key -101\ntap 117 70\nkey -100"); // 至尊宝箱 costs 500
		// 500 gold is more than the 100 carried, so the shop stays on screen with a refusal.
		assertTrue(stage() == shop && text(alert()).startsWith("您携带的金砖不够"));
	}

	@Test
	public void g2StorageKeepsItemsAndArms() throws Exception {
		enterAsTrader();
		Stage box = npc(STORE, 0); // 储物箱
		r.run("tap 65 440\nkey -100\nkey right\nkey -100"); // 存储 2 of the 5 金创药
		assertEquals("存入了2个金创药", text(waitAlert(11, 3000)));
		// The bag's 5 less the 2 stored leaves 3; the box keeps the item under "1.1", not the
		// bag's "1".
		assertEquals(3, count(GameLogic.myObjectSG, "1"));
		assertEquals(2, count(this.<HashList[]>field(box, "showList")[0], "1.1"));
		r.run("key -101\ntap 65 70\nkey -100\nkey -100"); // 提取 1 of them
		assertEquals("取出了1个金创药", text(waitAlert(11, 3000)));
		assertEquals(4, count(GameLogic.myObjectSG, "1"));
		// Taking 1 back gives the bag 4 and leaves 1 in the box.
		assertEquals(1, count(this.<HashList[]>field(box, "showList")[0], "1.1"));
		r.run("key -101\nkey -101\nkey down\nkey fire\nwait 1000"); // 装备存储: ores and gems, then the arms
		// The arms screen replaces the items box, so box is read again.
		box = stage();
		r.run("tap 221 440\nkey -100"); // 木剑, one: stored at once
		assertEquals("存入了1个木剑", text(waitAlert(11, 3000)));
		// The sword moves under the same key "9.1" from myArmingObject into the box.
		assertNotNull(this.<HashList[]>field(box, "showList")[0].get("9.1"));
		assertNull(GameLogic.myArmingObject.get("9.1"));
	}

	@Test
	public void g2FollowersStayAtTheStoreAndComeBack() throws Exception {
		enterWorld(); // a new role brings four followers, 关平 fighting
		// Option 2 of the store NPC opens follower storage.
		Stage box = npc(STORE, 2); // 副将存储: nobody kept yet
		assertTrue(box instanceof BusinessStage);
		r.run("tap 110 707\nkey fire\nkey fire"); // 关平 → 留守
		assertEquals("关平留守了", text(waitAlert(11, 3000)));
		assertNotNull(this.<HashList[]>field(box, "showList")[0].get("2001"));
		// The kept follower 2001 leaves myCortegeSpriteTable, and since he was fighting, sprite
		// slot 0 is emptied too.
		assertNull(GameLogic.myCortegeSpriteTable.get("2001"));
		assertNull(WorldStage.getMySprite().getCortegeSprite()[0]);
		r.run("key -101\ntap 77 65\nkey fire\nkey fire"); // back to the store's 关平 → 提取
		assertEquals("关平回到了身边", text(waitAlert(11, 3000)));
		// Taking him back empties the box again.
		assertEquals(0, this.<HashList[]>field(box, "showList")[0].size());
		assertNotNull(GameLogic.myCortegeSpriteTable.get("2001"));
	}

	@Test
	public void g3GoldExchangePostsAndCancelsAnOrder() throws Exception {
		enterAsTrader();
		menu(MARKET, 2);
		// Going through the canvas, not r.step, lets the test paint the stage itself before its
		// lists arrive.
		MainMidlet.canvas.keyPressed(-5); // 金砖交易, drawn at once as a phone draws it: before its two lists come
		MainMidlet.canvas.keyReleased(-5);
		Stage gold = stage();
		assertTrue(gold instanceof GoldBusinessStage);
		// One paint into a 480×800 bitmap must work with both lists still missing; the pause then
		// lets them arrive.
		gold.StagePaint(new Graphics(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))));
		r.pause(1000);
		// The best buy is 110 and the lowest sell is 130, so a buy at 130 matches at once.
		assertEquals(110L, (long) this.<Long>field(gold, "buyHeightPrice"));
		assertEquals(130L, (long) this.<Long>field(gold, "sellLowPrice"));
		r.run("key -100\nkey -100"); // 求购金砖: one at the lowest offer, 130: it trades with 刘备 at once
		assertEquals("订单已提交，成交1块金砖", text(waitAlert(11, 3000)));
		// 10000 - 130 = 9870 silver, and gold rises from the trader's 100 to 101.
		assertEquals(9870, silver());
		assertEquals(101, WorldStage.getMySprite().getGold());
		// A buy at 120 is below the lowest sell of 130, so nothing matches and the order stays
		// open.
		r.run("key -101\nkey -100\nkey fire\ntext 120\nkey -100"); // 求购金砖 at 120: nobody sells that low, it stays
		assertEquals("订单已提交", text(waitAlert(11, 3000)));
		assertEquals(2, this.<Vector[]>field(gold, "listVector")[0].size());
		r.run("key -101\nkey fire\nwait 1000"); // 我的订单: the open buy; 已成交 the trade
		Stage mine = stage();
		assertTrue(mine instanceof TabListStage);
		// In 我的订单, list 0 holds the open orders (the 120 buy) and list 1 the completed trades.
		assertEquals(1, this.<Vector[]>field(mine, "listVector")[0].size());
		assertEquals("向刘备买入1块金砖，单价130两，付130两", ((ListUnit) this.<Vector[]>field(mine, "listVector")[1].get(0)).getKey());
		r.run("key -100\nkey -100"); // 撤单, confirmed
		assertEquals("订单已撤销", text(waitAlert(11, 3000)));
		// Cancelling leaves no open order.
		assertEquals(0, this.<Vector[]>field(mine, "listVector")[0].size());
	}

	@Test
	public void g4PawnShopConsignsAndWithdraws() throws Exception {
		enterAsTrader();
		Stage pawn = npc(PAWN, 0); // 我的寄售品: none yet
		assertTrue(pawn instanceof PawnStage);
		r.run("key fire\ntap 240 368\nkey fire"); // 添加寄售 → 装备 → 木剑
		assertTrue(stage() instanceof MailApartStage);
		r.run("key fire\ntext 80\nkey -100"); // 寄售价格 80
		assertEquals("寄售成功", text(waitAlert(11, 3000)));
		// Consigning at 80 takes 2000 from 10000.
		assertEquals(8000, silver()); // the fee
		// Once a consignment is listed, the left soft key becomes its withdrawal.
		assertEquals("撤销", pawn.getLeftKeyName());
		// The sword leaves the bag while consigned and comes back under the same key on
		// withdrawal.
		assertNull(GameLogic.myArmingObject.get("9.1"));
		r.run("key -101\nkey -100\nkey -100"); // 撤销, confirmed
		assertEquals("已撤销寄售，寄售品已放回包裹", text(waitAlert(11, 3000)));
		assertNotNull(GameLogic.myArmingObject.get("9.1"));
	}

	@Test
	public void g4BuysAConsignedArm() throws Exception {
		enterAsTrader();
		Stage list = npc(PAWN, 1); // 寄售商品: 小乔's 红宝石 for 20 gold, 刘备's 青铜剑 for 50
		assertEquals(2, this.<Vector>field(list, "listVector").size());
		// key down moves to the second entry, the 青铜剑.
		r.run("key down\nkey fire\nkey fire\nkey fire\ntext 50\nkey -100"); // 购买 the 青铜剑, paying 50
		assertEquals("购买成功", text(waitAlert(11, 3000)));
		// 100 gold - 50 = 50.
		assertEquals(50, WorldStage.getMySprite().getGold());
		// A bought arm is appended, so it is the last element.
		assertEquals("青铜剑", ((ObjectSG) GameLogic.myArmingObject.elementAt(GameLogic.myArmingObject.size() - 1)).getName());
		// The consignment list refreshes after the purchase; the pause lets it drop from 2 entries
		// to 1.
		r.pause(500);
		assertEquals(1, this.<Vector>field(list, "listVector").size());
	}

	@Test
	public void g5BuysFromAStall() throws Exception {
		enterAsTrader();
		Stage market = npc(MARKET, 0); // 跳蚤市场: 小乔的杂货摊
		assertTrue(market instanceof TabListStage);
		r.run("key fire\nkey fire\nwait 1000"); // 摊位详情
		Stage stall = stage();
		assertTrue(stall instanceof MyMarketStage);
		r.run("key -100\nkey right\nkey -100"); // 购买 2 金创药 at 80
		assertEquals("购买成功，花费160两银子", text(waitAlert(11, 3000)));
		// 2 × 80 = 160, so 10000 - 160 = 9840; the bag goes from 5 to 7.
		assertEquals(9840, silver());
		assertEquals(7, count(GameLogic.myObjectSG, "1"));
		// The stall's first good keeps 3 after the sale.
		assertEquals(3, this.<Market>field(stall, "market").getSellPG()[0].getNum());
		r.run("key -101\nkey -101\nkey fire\nkey down\nkey down\nkey down\nkey fire\nwait 1000"); // 摊主成交记录
		// The first item of the record screen is the sale just made.
		assertEquals("貂蝉买走了2个金创药，共160两", ((Paragraph) ((BaseStage) stage()).getItem(0)).getContent());
	}

	@Test
	public void g5PutsGoodsOnMyStall() throws Exception {
		enterAsTrader();
		Stage stall = npc(MARKET, 1); // 我的摊位: none yet
		// With no stall yet, an alert comes first and must be dismissed before 增加.
		assertEquals("您还未出摊", text(waitAlert(11, 3000)));
		r.run("key -101\nkey fire\nkey fire\nkey fire"); // 增加 → 出售物品 → 金创药
		r.run("key down\nkey fire\ntext 90\nkey -100"); // one at 90 each
		// A good added to the stall has state 0 until the stall is opened, then 1.
		assertEquals(0, this.<Market>field(stall, "market").getSellPG()[0].getState());
		r.run("key -100\nkey fire"); // 操作 → 出摊
		r.pause(1000);
		Market m = this.<Market>field(stall, "market");
		assertEquals("貂蝉的摊位", m.getMarketName());
		assertEquals(1, m.getSellPG()[0].getState());
		assertEquals(90, m.getSellPG()[0].getPrice());
		// The one 金创药 put on the stall leaves the bag at 5 - 1 = 4.
		assertEquals(4, count(GameLogic.myObjectSG, "1"));
	}

	@Test
	public void g6SendsMailWithSilverAndAnItem() throws Exception {
		enterAsTrader();
		r.run("tap 420 775\nkey fire\nkey h"); // 常用 → 快捷菜单 → 邮包
		assertTrue(stage() instanceof NewMailStage);
		r.run("key fire\ntext 无名氏\nkey down\nkey fire\ntext 100\nkey -100\nkey -100"); // nobody of that name
		assertEquals("没有叫无名氏的玩家，邮包没有发出", text(waitAlert(11, 3000)));
		// A failed send takes nothing: silver stays at 10000.
		assertEquals(10000, silver());
		r.run("key -101\nkey -101\nkey h"); // a new one
		r.run("key fire\ntext 张飞\nkey down\nkey fire\ntext 100\nkey down\nkey fire\ntext 你好");
		r.run("tap 180 775\nkey fire\nkey fire\nkey -100"); // 添加附件 → 物品 → 金创药, one, free
		// The 金创药 attachment is removed again, so only the 回气丹 goes out.
		r.run("key down\nkey fire\nkey down\nkey fire"); // the 金创药 row → 删除附件
		r.run("tap 180 775\nkey fire\ntap 110 347\ntap 110 347\nkey -100"); // 添加附件 → 物品 → 回气丹
		r.run("key -100\nkey -100"); // 发送, confirmed
		assertEquals("邮包已发送给张飞", text(waitAlert(11, 3000)));
		// The 100 silver sent: 10000 - 100 = 9900; 金创药 stays at 5 and 回气丹 drops from 3 to 2.
		assertEquals(9900, silver());
		assertEquals(5, count(GameLogic.myObjectSG, "1"));
		assertEquals(2, count(GameLogic.myObjectSG, "2"));
	}

	@Test
	public void g6ItemPriceGoesToTheFieldShown() throws Exception {
		enterAsTrader();
		r.run("tap 420 775\nkey fire\nkey h"); // 常用 → 快捷菜单 → 邮包
		r.run("tap 180 775\nkey down\nkey fire"); // 添加附件 → 装备: 金矿 first, 木剑 fourth
		r.run("key fire\nkey down\nkey -101"); // 金矿: 交易数量 and 交易总价, down to the price, then back
		r.run("tap 214 374\nkey fire\nkey fire\ntext 50\nkey -100"); // 木剑: its one field, the price, 50
		// The attachment form's rows; only the sword's single price row should remain.
		Vector<?> parts = field(stage(), "tempShowItemV");
		assertEquals(1, parts.size());
		// The price 50 must land in the sword's own field and not in the 金矿's total; the content
		// is the failure message.
		assertTrue(((Paragraph) parts.get(0)).getContent(), ((Paragraph) parts.get(0)).getContent().contains("[n=9]50[/n]"));
	}

	@Test
	public void g6MailsAFollowerAndTakesHimBack() throws Exception {
		enterAsTrader(); // 貂蝉's follower 周仓 rests
		r.run("tap 420 775\nkey fire\nkey h"); // 常用 → 快捷菜单 → 邮包, to herself
		r.run("key fire\ntext 貂蝉\nkey down\nkey down\nkey fire\ntext 周仓");
		// Adds 周仓 as the attachment; the waits let each list load before the next key.
		r.run("tap 180 775\nkey down\nkey down\nkey fire\nwait 500\nkey fire\nwait 500\nkey -100\nwait 500");
		r.run("key -100\nkey -100"); // 发送, confirmed
		assertEquals("邮包已发送给貂蝉", text(waitAlert(11, 3000)));
		// A mailed follower leaves the follower table at once.
		assertEquals(0, GameLogic.myCortegeSpriteTable.size());
		// 菜单 → 社交 → 邮件列表: under the welcome mail; 查看, then 提取 him
		backTo(WorldStage.class);
		// Same path as the mailbox test: menu, down three to 社交, then down two to 邮件列表.
		r.run("key -100\nkey down\nkey down\nkey down\nkey fire\nkey down\nkey down\nkey fire\nwait 1000");
		r.run("key down\nkey fire\nkey fire");
		assertTrue(stage() instanceof MailDetailStage);
		r.step("key -100");
		assertEquals("已提取周仓", text(waitAlert(11, 3000)));
		// Taken back, 周仓 is the only follower, at index 0.
		assertEquals("周仓", ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(0)).getName());
	}

	@Test
	public void g7MailboxTakesAttachmentsAndDeletes() throws Exception {
		enterAsTrader();
		r.run("key -100\nkey down\nkey down\nkey down\nkey fire\nkey down\nkey down\nkey fire\nwait 1000"); // 菜单 → 社交 → 邮件列表
		Stage box = stage();
		// The trader's inbox starts with one mail.
		assertEquals(1, this.<Vector[]>field(box, "listVector")[0].size()); // the system's welcome mail
		r.run("key fire\nkey fire"); // 查看
		assertTrue(stage() instanceof MailDetailStage);
		r.step("key -100"); // 提取 the 1000 silver
		assertEquals("已提取银两", text(waitAlert(11, 3000)));
		// 10000 + 1000 = 11000.
		assertEquals(11000, silver());
		r.run("key -101\nkey down\nkey down\nkey -100\nkey fire\ntext 50\nkey -100"); // 回气丹 costs 50 to take
		assertEquals("已提取回气丹", text(waitAlert(11, 3000)));
		// Taking the 回气丹 costs 50: 11000 - 50 = 10950, and the bag goes from 3 to 4.
		assertEquals(10950, silver());
		assertEquals(4, count(GameLogic.myObjectSG, "2"));
		r.run("key -101\nkey fire\nkey down\nkey fire\nwait 1000"); // 删除邮包
		// Deleting returns to the same list stage, now empty.
		assertTrue(stage() == box && this.<Vector[]>field(box, "listVector")[0].isEmpty());
	}

	@Test
	public void guestIsRefusedMailAndThePawnShop() throws Exception {
		enterWorld(); // level 1, never paid
		r.run("tap 420 775\nkey fire\nkey h\nkey fire\ntext 张飞\nkey down\nkey fire\ntext 100\nkey -100");
		// A level-1 role is refused before anything is sent.
		assertEquals("您未满15级，无法使用邮包功能！", text(alert()));
		r.run("key -101\nkey -101\nkey -101");
		npc(PAWN, 0);
		assertTrue(text(alert()).endsWith("无法使用当铺寄售功能。"));
	}

	@Test
	public void guestIsRefusedAStallAndGoldItLacks() throws Exception {
		enterWorld();
		npc(MARKET, 1);
		// An unpaid role cannot open a stall; the dismissed alert leaves the market menu open for
		// the exchange.
		assertEquals("您未使用充值卡进行充值，无法使用摊位出售物品。", text(alert()));
		r.run("key -101\nkey down\nkey fire\nwait 1000\ntap 180 775"); // 金砖交易 → 出售金砖
		r.run("key down\nkey fire\ntext 200\nkey -100"); // 200 bricks
		// 200 bricks exceed the 100 gold of a new role.
		assertEquals("您没有足够的金砖", text(alert()));
	}
}
