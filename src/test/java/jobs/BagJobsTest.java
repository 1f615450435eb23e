package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.MyLayer;
import game.MySprite;
import game.Stage;
import jallano.GameLogic;
import jallano.obj.Arming;
import jallano.obj.ObjectSG;
import jallano.sprite.CortegeSprite;
import jallano.stage.ArmingStage;
import jallano.stage.BagStage;
import jallano.stage.BaseStage;
import jallano.stage.FunctionStage;
import jallano.stage.InsertStage;
import jallano.stage.ListStage;
import jallano.stage.MailApartStage;
import jallano.stage.MixStoneStage;
import jallano.stage.OpStage;
import jallano.stage.UseGoodsStage;
import jallano.stage.UseYirongStage;
import jallano.stage.WaitStage;
import jallano.stage.WorldStage;
import util.HashList;

import org.junit.Test;

/**
 * Group E: the bag, equipment and crafting, from the quick try (a level-1 hero on 新手村外 at 320,240). Seeds: goods
 * 金创药 ×5 (on self or a follower), 村长的信, 传送符 ×3 (item 74), 易容面具, 宝箱 ×2 (used at once), 经验丹 ×2 (on a
 * follower), 技能书 and 副将技能书 (on a skill of the hero or of a follower); ores 金矿 ×3; gems 红宝石 ×2 (any part),
 * 蓝宝石 (clothes and boots only); arms 木剑, 布衣, 青铜剑 (level 30); the smith 铁匠 (360,280) forges 铁剑 from a 金矿
 * and 铁盔 from a 银矿 nobody has.
 */
public class BagJobsTest extends JobTest {
	private WorldStage world;

	/** Opens 我的物品 as a player does: the right soft key's 快捷菜单, then 物品 (key f). */
	private BagStage openBag() throws Exception {
		world = enterWorld();
		r.run("key -101\nkey fire\nkey f");
		return (BagStage) r.waitFor(BagStage.class, 3000);
	}

	/** Opens 装备 from the world menu: 人物 (the third row), then its first entry. */
	private ArmingStage openArms() throws Exception {
		world = enterWorld();
		r.run("key -100\nkey 3\nkey 1");
		return (ArmingStage) r.waitFor(ArmingStage.class, 3000);
	}

	/** Walks to the smith by tapping him, then picks the menu row (0 打造武器 … 5 修补抗性). */
	private void smith(int row) throws Exception {
		world = enterWorld();
		for (Object o : WorldStage.allSpriteV) {
			MySprite s = (MySprite) o;
			if ("铁匠".equals(s.getName())) {
				r.step("tap " + (s.getX() + MyLayer.getDx() + WorldStage.map.getX()) + " "
						+ (s.getY() + MyLayer.getDy() + WorldStage.map.getY() - 20));
			}
		}
		assertTrue(r.waitFor(FunctionStage.class, 8000) instanceof FunctionStage);
		for (int i = 0; i < row; i++) {
			r.step("key down");
		}
		r.step("key fire");
	}

	/** Selects the cell of the named thing in a grid screen's list by a tap, unless it is selected already. */
	private void select(String listField, String name) throws Exception {
		tapCell(listField, name, false);
	}

	/** Selects the cell, then taps it again: its menu opens, or it acts. */
	private void act(String listField, String name) throws Exception {
		tapCell(listField, name, true);
	}

	private void tapCell(String listField, String name, boolean act) throws Exception {
		Stage s = stage();
		HashList list = field(s, listField);
		int i = 0;
		while (!((ObjectSG) list.elementAt(i)).getName().equals(name)) {
			i++;
		}
		int w = field(s, "rectEdgeWidth"), h = field(s, "rectEdgeHeight"), cols = field(s, "rectColumnNum");
		int pw = w + this.<Integer>field(s, "rectBlankW"), ph = h + this.<Integer>field(s, "rectBlankH");
		int x = this.<Integer>field(s, "rectLeftDX") + pw * (i % cols) + w / 2;
		int y = ((BaseStage) s).getSolidY() + this.<Integer>field(s, "infoH") + this.<Integer>field(s, "rectTopDY")
				+ this.<Integer>field(s, "packageInfoH") + ph * (i / cols) + h / 2;
		boolean selected = this.<Integer>field(s, "selectIndex") == i && (s instanceof BagStage || !this.<Boolean>field(s, "activeBody"));
		if (!selected) {
			r.step("tap " + x + " " + y);
		}
		if (act && !((BaseStage) s).isShowMenu() && alert() == null) {
			r.step("tap " + x + " " + y);
		}
	}

	/** Waits for an alert whose text holds the words. */
	private void expect(String words) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; r.pause(50)) {
			String text = alertText();
			if (text != null && text.contains(words)) {
				return;
			}
		}
		assertEquals(words, alertText());
	}

	/** Lets the game run until c holds (at most 3 s). */
	private void until(java.util.concurrent.Callable<Boolean> c) throws Exception {
		for (long end = System.currentTimeMillis() + 3000; !c.call() && System.currentTimeMillis() < end;) {
			r.pause(50);
		}
	}

	private int count(HashList table, String key) {
		ObjectSG o = (ObjectSG) table.get(key);
		return o == null ? 0 : o.getHasNum();
	}

	// ---- E1 我的物品

	@Test
	public void bagShowsGoodsUsesAndDrops() throws Exception {
		BagStage bag = openBag();
		assertEquals(GameLogic.myObjectSG, field(bag, "showList"));
		assertEquals(2, count(GameLogic.myObjectSG, "76"));
		// 宝箱: 使用 (the first row of its menu) asks the server at once
		act("showList", "宝箱");
		r.step("key 1");
		expect("使用了宝箱");
		assertEquals(1, count(GameLogic.myObjectSG, "76"));
		// a single 村长的信: 丢弃 (the third row) asks to confirm
		r.step("key -101");
		act("showList", "村长的信");
		r.step("key 5");
		expect("是否确定要丢弃");
		r.step("key -100");
		expect("丢弃了1个村长的信");
		assertNull(GameLogic.myObjectSG.get("3"));
	}

	@Test
	public void medicineAutoEatsStacksDropByNumberAndDetailsAreLocal() throws Exception {
		BagStage bag = openBag();
		// the first cell, 金创药 ×5: the left key is 自动吃药
		assertEquals("自动吃药", bag.getLeftKeyName());
		r.step("key -100");
		expect("不用吃药");
		r.step("key -101");
		// 详情 (the third row after 使用 and 自动吃药) is built from the item itself
		act("showList", "金创药");
		r.step("key 5");
		expect("金创药");
		r.step("key -101");
		// 丢弃 of a stack asks how many: one more than the one offered, then the left key
		act("showList", "金创药");
		r.step("key 7");
		assertTrue(r.waitFor(OpStage.class, 2000) instanceof OpStage);
		r.run("key right\nkey -100");
		expect("丢弃了2个金创药");
		assertEquals(3, count(GameLogic.myObjectSG, "1"));
		assertTrue(stage() instanceof BagStage);
	}

	// ---- E2 对象、易容、传送符

	@Test
	public void itemUsedOnAFollowerOrRefusedWithoutTarget() throws Exception {
		openBag();
		// 金创药 restores HP, but the hero and every follower are full
		act("showList", "金创药");
		r.step("key 1");
		expect("没有符合条件的使用对象");
		r.step("key -101");
		// 经验丹 goes to a follower picked from the list
		act("showList", "经验丹");
		r.step("key 1");
		UseGoodsStage pick = (UseGoodsStage) r.waitFor(UseGoodsStage.class, 2000);
		assertEquals(GameLogic.myCortegeSpriteTable.size(), this.<java.util.Vector<?>>field(pick, "selectListV").size());
		r.step("key fire");
		expect("使用了经验丹，关平的经验增加到500");
		assertEquals(500, ((CortegeSprite) GameLogic.myCortegeSpriteTable.get("2001")).getExp());
		assertTrue(stage() instanceof BagStage);
		assertEquals(1, count(GameLogic.myObjectSG, "77"));
	}

	@Test
	public void skillBooksGoOnASkillOfTheHeroOrOfAFollower() throws Exception {
		openBag();
		// 技能书 lists the hero's skills, and fire uses it on the first; for 副将技能书 fire picks the follower, and a
		// second fire one of his skills
		String[][] books = { { "264", "技能书", "key fire" }, { "265", "副将技能书", "key fire\nkey fire" } };
		for (String[] book : books) {
			act("showList", book[1]);
			r.step("key 1");
			r.waitFor(UseGoodsStage.class, 2000);
			r.run(book[2]);
			expect("使用了" + book[1]);
			assertNull(GameLogic.myObjectSG.get(book[0]));
			r.step("key -101");
		}
	}

	@Test
	public void portraitChangesToTheChosenHead() throws Exception {
		openBag();
		act("showList", "易容面具");
		r.step("key 1");
		UseYirongStage heads = (UseYirongStage) r.waitFor(UseYirongStage.class, 2000);
		// the server lists the heads of the hero's sex, and sends the first page's images
		until(() -> this.<java.util.Hashtable<?, ?>>field(heads, "headTable").size() == 3);
		assertEquals(3, this.<java.util.Hashtable<?, ?>>field(heads, "headTable").size());
		r.run("key right\nkey fire");
		expect("确定更换为这个头像");
		r.step("key -100");
		expect("头像已更换");
		assertEquals(this.<String[]>field(heads, "headNames")[1], WorldStage.getMySprite().getRealHeadId());
		assertNull(GameLogic.myObjectSG.get("75"));
	}

	@Test
	public void teleportCharmLocatesThenTakesTheHeroBack() throws Exception {
		openBag();
		// without a marked place the charm offers 回家 and 定位
		act("showList", "传送符");
		r.run("key 1\nkey 3");
		until(() -> WorldStage.getMySprite().getLocateId() != 0);
		assertEquals(1, WorldStage.getMySprite().getLocateId());
		assertEquals(320, WorldStage.getMySprite().getLocateX());
		// now 出发[新手村外 320,240] leads the menu; 回家 (its second row) spends a charm, and back on the world a horse
		// comes to fetch the hero home
		act("showList", "传送符");
		r.step("key 1");
		Object first = this.<java.util.Vector<?>>field(field(stage(), "menu"), "menuV").elementAt(0);
		assertEquals("出发[新手村外 320,240]", ((game.menu.MenuModule) first).getButtonName());
		r.run("key 3\nkey -101");
		assertEquals(world, stage());
		until(() -> count(GameLogic.myObjectSG, "74") == 2);
		assertEquals(2, count(GameLogic.myObjectSG, "74"));
		assertTrue(r.waitFor(WaitStage.class, 15000) instanceof WaitStage);
		assertEquals(world, r.waitFor(WorldStage.class, 10000));
		assertEquals(1, WorldStage.map.getId());
		assertEquals(320 * MyLayer.getZoom(), WorldStage.getMySprite().getX());
	}

	// ---- E3 装备、镶嵌

	@Test
	public void armsAreWornRemovedOrRefused() throws Exception {
		ArmingStage arms = openArms();
		// the menu asks the server, whose event 1601 opens the screen on the world
		assertEquals(world, arms.getPerStage());
		select("armList", "木剑");
		assertEquals("装备", arms.getLeftKeyName());
		r.step("key -100");
		expect("装备成功");
		assertEquals(1, GameLogic.bodyArming[1]);
		assertNull(this.<HashList>field(arms, "armList").get("9.1"));
		// 青铜剑 needs level 30
		r.step("key -101");
		select("armList", "青铜剑");
		r.step("key -100");
		expect("无法装备");
		// the weapon slot (top right) holds 木剑: 卸下
		r.step("key -101");
		r.step("tap " + (this.<int[][]>field(arms, "myArmPosition")[1][0] + 20) + " "
				+ (arms.getSolidY() + this.<int[][]>field(arms, "myArmPosition")[1][1] + 20));
		assertEquals("卸下", arms.getLeftKeyName());
		r.step("key -100");
		expect("已卸下");
		assertEquals(0, GameLogic.bodyArming[1]);
		// 丢弃 (the fourth row of an arm's menu) after a confirm
		r.step("key -101");
		act("armList", "布衣");
		r.run("key 7\nkey -100");
		expect("装备已丢弃");
		assertNull(GameLogic.myArmingObject.get("9.2"));
	}

	@Test
	public void gemsSocketIntoFittingPartsAndHolesWash() throws Exception {
		openArms();
		// 木剑: 镶嵌宝石 (the third row)
		act("armList", "木剑");
		r.step("key 5");
		InsertStage insert = (InsertStage) r.waitFor(InsertStage.class, 2000);
		act("stoneList", "红宝石");
		expect("真的要镶嵌这个宝石么");
		r.step("key -100");
		expect("镶嵌成功");
		Arming sword = field(insert, "insertArming");
		assertEquals("红宝石", sword.getXqStone()[0].getName());
		assertEquals(1, count(GameLogic.myArmingObject, "30"));
		// 蓝宝石 fits clothes and boots only
		r.step("key -101");
		act("stoneList", "蓝宝石");
		expect("该宝石无法装配在武器上");
		// the first hole: 洗孔 destroys its gem
		r.step("key -101");
		int x = this.<Integer>field(insert, "pd") + util.StringUtils.CFW * 4 + 10;
		int y = insert.getSolidY() + this.<Integer>field(insert, "pd")
				+ this.<jallano.item.Paragraph>field(insert, "paragraph").getItemHeight() + 10;
		r.run("tap " + x + " " + y + "\ntap " + x + " " + y);
		expect("确定要洗孔么");
		r.step("key -100");
		expect("洗孔完成");
		assertEquals(9500, silver()); // 500 for a level-1 gem
		assertNull(this.<Arming>field(insert, "insertArming").getXqStone()[0]);
	}

	// ---- E4 打造、合成、还原

	@Test
	public void smithForgesFromOreOrRefusesWithoutIt() throws Exception {
		smith(0);
		BagStage list = (BagStage) r.waitFor(BagStage.class, 2000);
		until(() -> alert() == null);
		assertEquals("铁剑", ((ObjectSG) this.<HashList>field(list, "showList").elementAt(0)).getName());
		r.step("key fire");
		expect("确定打造");
		r.step("key -100");
		expect("打造成功，得到铁剑");
		assertEquals(9500, silver()); // 铁剑's forge price
		assertEquals(2, count(GameLogic.myArmingObject, "20"));
		int iron = 0;
		for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
			iron += ((ObjectSG) GameLogic.myArmingObject.elementAt(i)).getName().equals("铁剑") ? 1 : 0;
		}
		assertEquals(1, iron);
		// 打造头盔: 铁盔 needs a 银矿, so the cell is locked
		r.run("key -101\nkey -101\nkey down\nkey fire");
		r.waitFor(BagStage.class, 2000);
		until(() -> alert() == null);
		r.step("key fire");
		expect("无材料，无法打造");
	}

	@Test
	public void oresMergeAndArmsTurnBackIntoOre() throws Exception {
		smith(2);
		r.waitFor(BagStage.class, 2000);
		r.step("key fire");
		expect("确定合成");
		r.step("key -100");
		expect("合成成功，得到2级金矿");
		assertEquals(9900, silver());
		assertEquals(1, count(GameLogic.myArmingObject, "20"));
		assertEquals(1, count(GameLogic.myArmingObject, "22"));
		// 装备还原矿石 lists the arms not worn: 木剑 first
		r.run("key -101\nkey -101\nkey down\nkey fire");
		BagStage list = (BagStage) r.waitFor(BagStage.class, 2000);
		assertEquals(3, this.<HashList>field(list, "showList").size());
		r.step("key fire");
		expect("确定还原");
		r.step("key -100");
		expect("还原成功，得到金矿");
		assertEquals(9800, silver()); // 100 for a level-1 arm
		assertNull(GameLogic.myArmingObject.get("9.1"));
		assertEquals(2, this.<HashList>field(list, "showList").size());
		assertEquals(2, count(GameLogic.myArmingObject, "20"));
	}

	@Test
	public void twoGemsOfALevelSynthesise() throws Exception {
		smith(4);
		MixStoneStage mix = (MixStoneStage) r.waitFor(MixStoneStage.class, 2000);
		// each slot: 添加 picks a gem in the picker (红宝石 first, then the other gem of that level)
		r.step("key fire");
		r.waitFor(MailApartStage.class, 2000);
		r.step("key fire");
		r.step("key right");
		r.step("key fire");
		r.waitFor(MailApartStage.class, 2000);
		r.step("key fire");
		assertEquals(mix, stage());
		assertEquals("合成", mix.getLeftKeyName());
		r.step("key -100");
		expect("确定合成");
		r.step("key -100");
		expect("合成成功，得到2级红宝石");
		assertEquals(9800, silver()); // 100 × (level 1 + 1)
		assertEquals(1, count(GameLogic.myArmingObject, "32"));
		assertEquals(0, count(GameLogic.myArmingObject, "31"));
		assertNull(mix.getLeftKeyName());
	}

	// ---- E5 修补抗性

	@Test
	public void resistancesRepairWithSkillProficiency() throws Exception {
		smith(5);
		// the hero, then followers of a changed class
		assertTrue(r.waitFor(FunctionStage.class, 2000) instanceof FunctionStage);
		r.step("key fire");
		ListStage list = (ListStage) r.waitFor(ListStage.class, 2000);
		until(() -> alert() == null);
		assertEquals("修补", list.getLeftKeyName());
		// 廖化's level-5 skill of 27000 proficiency (the seed) is listed; 兑换 asks how much of the 3000 above 24000 to
		// spend: 1000 a point, taken from his proficiency
		r.step("key -100");
		until(() -> stage() != list);
		assertEquals(41002, (int) this.<Integer>field(stage(), "orderId"));
		r.step("key -100");
		assertTrue(r.waitFor(OpStage.class, 2000) instanceof OpStage);
		r.run("key fire\nwait 300\ntext 3000\nkey -100");
		expect("修补了3点抗性");
		assertEquals(list, stage());
		until(() -> ((jallano.obj.ListUnit) this.<java.util.Vector<?>>field(list, "listVector").elementAt(0)).getSign() == 17);
		assertEquals(17, ((jallano.obj.ListUnit) this.<java.util.Vector<?>>field(list, "listVector").elementAt(0)).getSign());
		assertEquals(24000, ((CortegeSprite) GameLogic.myCortegeSpriteTable.get("2003")).getSkill()[0].getSld());
	}
}
