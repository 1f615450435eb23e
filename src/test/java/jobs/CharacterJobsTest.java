/*
 * Tests the role sheet, attribute points, skills, titles, followers, follower equipment and
 * training, mercenaries, class changes and horses. The screens are reached through world-menu
 * taps, the 快捷菜单 shortcut or the NPC 军师's menu. After each step the tests check the hero sprite,
 * the GameLogic follower and horse tables, and private stage fields read by reflection. text
 * flattens a stage's rows into one string, one row per line, so visible content can be matched.
 * answer waits for the server-reply alert, and settle waits for the loading alert to go away
 * before a screen's data is read.
 */
package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import game.Stage;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.item.StringItem;
import jallano.item.TwoPartStringItem;
import jallano.sprite.CortegeSprite;
import jallano.sprite.HorseSprite;
import jallano.sprite.RoleSprite;
import jallano.stage.AttributeConfigStage;
import jallano.stage.BaseStage;
import jallano.stage.CortegeArmingStage;
import jallano.stage.CortegeListStage;
import jallano.stage.CortegeTrainStage;
import jallano.stage.EmployStage;
import jallano.stage.FunctionStage;
import jallano.stage.HorseStage;
import jallano.stage.InsertStage;
import jallano.stage.ListStage;
import jallano.stage.MyCortegeStage;
import jallano.stage.MySkillStage;
import jallano.stage.NoticeOPStage;
import jallano.stage.OpStage;
import jallano.stage.SkillLearnStage;
import jallano.stage.UIListStage;
import jallano.stage.WorldStage;

import org.junit.Test;

import util.HashList;

/**
 * Group F: the role sheet and points, skills, titles, followers and horses. The quick-try role starts with the seed's
 * followers 关平 (level 35, fighting), 周仓 (110), 廖化 (120, reborn) and 马良 (5), horses of types 2 and 3, the titles
 * 新手上路 (shown) and 百战勇士, 5 points to spend and three 将军令; the NPC 军师 (scripts/f-character.txt) offers the
 * rest.
 */
public class CharacterJobsTest extends JobTest {
	/** world menu 人物 → item i (0 装备, 1 技能, 2 坐骑, 3 称号) */
	private void person(int i) throws Exception {
		// The left key opens the world menu and the tap at 40,565 opens 人物; its entries are 41
		// pixels apart, so for i = 2 the tap lands at y 647.
		r.run("key -100\ntap 40 565\ntap 110 " + (565 + 41 * i));
	}

	/** 常用 → 快捷菜单 → 副将 */
	private MyCortegeStage followers() throws Exception {
		// The tap at 420,770 opens 常用, the tap at 240,368 opens 快捷菜单, and key v is its 副将 entry.
		r.run("tap 420 770\ntap 240 368\nkey v");
		return (MyCortegeStage) r.waitFor(MyCortegeStage.class, 3000);
	}

	/** opens the screen's menu and chooses item i (from 0) with the down key */
	private void choose(int i) throws Exception {
		// For i = 0 the script is "key fire" twice, which chooses the first item; each extra step
		// adds one down press between the two fires.
		r.run("key fire" + "\nkey down".repeat(i) + "\nkey fire");
	}

	/** walks to 军师 (a tap on him) and opens his menu */
	private void junshi() throws Exception {
		// The tap makes the hero walk to 军师 first, so the menu may take up to 10 s to open.
		r.step("tap 160 660");
		assertTrue(r.waitFor(FunctionStage.class, 10000) instanceof FunctionStage);
	}

	/** row of 军师's menu (0 属性预测 … 11 马棚): a tap selects it, a second tap chooses it */
	private void option(int row) throws Exception {
		// Rows are 40 pixels apart from y 218, so row 6 is tapped at y 458.
		r.run("tap 100 " + (218 + 40 * row) + "\ntap 100 " + (218 + 40 * row));
	}

	/** waits until the waiting message of a request is gone */
	private void settle() throws Exception {
		// It waits at most 60 × 50 ms = 3 s and returns even if the alert is still up.
		for (int i = 0; i < 60 && alert() != null; i++) {
			r.pause(50);
		}
	}

	/** the message the server's answer shows */
	private String answer() throws Exception {
		waitAlert(11, 3000);
		return alertText();
	}

	/** the text of a screen's rows */
	private String text(Stage s) throws Exception {
		StringBuilder b = new StringBuilder();
		// Each kind of row keeps its text in its own field; rows of other kinds add only an empty
		// line.
		for (Object item : this.<Vector<?>>field(s, "itemVector")) {
			if (item instanceof Paragraph) {
				b.append(((Paragraph) item).getContent());
			} else if (item instanceof TwoPartStringItem) {
				b.append(this.<String>field(item, "part_1")).append(' ').append(this.<String>field(item, "part_2"));
			} else if (item instanceof StringItem) {
				b.append(String.join("", this.<String[]>field(item, "strG")));
			}
			// Every row ends with a newline, so a test can match the end of a row with "\n".
			b.append('\n');
		}
		return b.toString();
	}

	private CortegeSprite follower(int id) {
		// The table is keyed by the id as a string, so the number is converted first.
		return (CortegeSprite) GameLogic.myCortegeSpriteTable.get(String.valueOf(id));
	}

	// ---- F1 the role sheet and points

	@Test
	public void roleSheetSpendsPoints() throws Exception {
		enterWorld();
		// The tap at 40,524 opens the role sheet, which is stage type 1.
		r.run("key -100\ntap 40 524");
		assertEquals(1, stage().getStageType());
		assertTrue(text(stage()).contains("可分配属性点：5"));
		r.step("key -100");
		AttributeConfigStage a = (AttributeConfigStage) stage();
		// Two right presses put two of the five points into the first attribute, leaving 3.
		r.run("key right\nkey right");
		assertTrue(this.<int[]>field(a, "addValueList")[0] > 0);
		assertEquals(3, (int) field(a, "restAttPoint"));
		// The hero's 气血 before spending is taken as 100, so the previewed value is 100 plus the
		// increase shown for the first attribute.
		int hp = 100 + this.<int[]>field(a, "addValueList")[0];
		// The left key applies the points and the second left key confirms; only then does the
		// server change the role.
		r.run("key -100\nkey -100");
		assertEquals("属性点已分配，还剩3点", answer());
		RoleSprite me = WorldStage.getMySprite();
		assertEquals(3, me.getAttpoint());
		assertEquals(4, me.getHp_p());
		// the previewed 气血 is the role's
		assertEquals(hp, me.getHp_max());
		assertTrue(text(stage()).contains("气血：" + hp));
		assertTrue(text(stage()).contains("可分配属性点：3"));
	}

	@Test
	public void autoPointsResetAndSuggestedAllocation() throws Exception {
		enterWorld();
		// On the allocation screen fire opens the suggestion list for the automatic allocation.
		r.run("key -100\ntap 40 524\nkey -100\nkey fire");
		assertEquals("体质与力量各加一半。", text(r.waitFor(UIListStage.class, 3000)).trim());
		// The right key leaves the list; up and fire choose option 4, which resets the points
		// after the type-19 confirmation.
		r.run("key -101\nkey up\nkey fire");
		assertEquals(4, (int) field(stage(), "opSelectIndex"));
		assertEquals(19, alert().getAlertType());
		r.step("key -100");
		assertEquals("属性点已重置，可分配属性点9点", answer());
		assertEquals(9, WorldStage.getMySprite().getAttpoint());
		assertEquals(1, WorldStage.getMySprite().getSp_p());
	}

	@Test
	public void pointPreviewStaysLocal() throws Exception {
		enterWorld();
		junshi();
		// 属性预测 is 军师's first row, so fire opens it at once.
		r.step("key fire");
		AttributeConfigStage a = (AttributeConfigStage) stage();
		assertEquals(1, (int) field(a, "showLevel"));
		// one more point than level 1 holds: level 2, and every attribute one more
		r.step("key right");
		assertEquals(2, (int) field(a, "showLevel"));
		assertArrayEquals(new int[] { 4, 3, 3, 3 }, field(a, "showPointList"));
		assertEquals(3, (int) field(a, "restAttPoint"));
		// 防御 shows +4: two for each of the two more 体
		assertEquals(4, this.<int[]>field(a, "addValueList")[3]);
		// no attribute goes below the level
		r.run("key left\nkey left\nkey left");
		assertArrayEquals(new int[] { 2, 3, 3, 3 }, field(a, "showPointList"));
		// the left key goes back to level 1: 预测等级 shows 1
		r.step("key -100");
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, field(a, "showPointList"));
		assertEquals(1, (int) field(a, "showLevel"));
		// The preview leaves the role's own 5 points untouched.
		assertEquals(5, WorldStage.getMySprite().getAttpoint());
		// a follower's preview: 副将属性预测 lists them, 关平 first
		r.step("key -101");
		// Row 1 is 副将属性预测; fire previews the first follower, whose level 35 is 关平's.
		option(1);
		r.step("key fire");
		a = (AttributeConfigStage) stage();
		assertEquals(35, (int) field(a, "showLevel"));
		assertEquals(1, (int) field(a, "type"));
	}

	// ---- F2 skills

	@Test
	public void skillScreens() throws Exception {
		enterWorld();
		person(1);
		assertTrue(stage() instanceof MySkillStage);
		assertTrue(text(stage()).contains("横扫千军(1级)"));
		r.step("key -101");
		followers();
		// Three right presses from 关平 reach the fourth follower, 马良; menu item 4 is his skills.
		r.run("key right\nkey right\nkey right");
		assertEquals("马良", ((MyCortegeStage) stage()).getSelectCortege().getName());
		choose(4);
		assertTrue(stage() instanceof MySkillStage);
		assertEquals("10级以上学习\n", text(stage()));
		// Two left presses go back to 周仓, whose skill page shows where to learn instead of a level
		// limit.
		r.run("key -101\nkey left\nkey left");
		choose(4);
		assertEquals("(请找许昌的左慈天师学习)\n", text(stage()));
	}

	// ---- F3 titles

	@Test
	public void titleShownAndCancelled() throws Exception {
		enterWorld();
		assertEquals("新手上路", WorldStage.getMySprite().getTitleName());
		person(3);
		ListStage list = (ListStage) r.waitFor(ListStage.class, 3000);
		assertEquals("取消显示", list.getMiddleKeyName());
		// fire uses the middle key, 取消显示, which the server answers before the title is cleared.
		r.step("key fire");
		assertEquals("已取消显示称号", answer());
		assertNull(WorldStage.getMySprite().getTitleName());
		assertEquals("显示", list.getMiddleKeyName());
		// The right key dismisses the reply, and the down key moves to 百战勇士, which fire then
		// shows.
		r.run("key -101\nkey down\nkey fire");
		assertEquals("称号已更换", answer());
		assertEquals("百战勇士", WorldStage.getMySprite().getTitleName());
		assertEquals(4002, WorldStage.getMySprite().getTitleId());
	}

	// ---- F4 followers

	@Test
	public void manageFollowers() throws Exception {
		enterWorld();
		MyCortegeStage s = followers();
		CortegeSprite guanPing = s.getSelectCortege();
		assertEquals("关平", guanPing.getName());
		// 关平 already fights, so he holds the first of the hero's follower slots.
		assertEquals(guanPing, WorldStage.getMySprite().getCortegeSprite()[0]);
		// As this test uses it, the follower menu runs 0 出战 or 休息, 1 奖赏, 5 宴请, 6 战斗数据, 8 biography
		// and 9 遣散.
		choose(1);
		assertEquals("关平的忠诚提高到100", answer());
		assertEquals(100, guanPing.getZcd());
		r.step("key -101");
		choose(5);
		assertEquals("宴请了关平，默契提高到2000", answer());
		assertEquals(2000, guanPing.getMqd());
		// 周仓 goes to fight beside the hero, then rests again
		r.run("key -101\nkey right");
		choose(0);
		assertEquals("周仓出战了", answer());
		assertEquals("周仓", WorldStage.getMySprite().getCortegeSprite()[1].getName());
		r.step("key -101");
		choose(0);
		assertEquals("周仓休息了", answer());
		assertNull(WorldStage.getMySprite().getCortegeSprite()[1]);
		// the fight data page and the biography are local
		r.run("key -101\nkey left");
		choose(6);
		assertEquals("战斗数据", field(stage(), "topStr"));
		r.step("key -101");
		choose(8);
		// The biography needs no server: it is shown as an alert straight away.
		assertNotNull(alert());
		// dismissing 马良 (the tenth item of an idle follower) asks first
		r.run("key -101\nkey right\nkey right\nkey right");
		choose(9);
		assertEquals(19, alert().getAlertType());
		r.step("key -100");
		assertEquals("已遣散马良", answer());
		assertNull(follower(2004));
		// Dismissing 马良 leaves three of the four seeded followers.
		assertEquals(3, GameLogic.myCortegeSpriteTable.size());
	}

	@Test
	public void seedRoleHasNoFollowerHorseOrTitle() throws Exception {
		// It logs in as demo through the start menu, taps the first server row and enters the
		// world with the seeded role.
		r.run("key 5\nkey 5\ntap 150 622\ntap 240 155\ntext demo\ntap 240 260\ntext demo1234\nkey -100\nwait 500\ntap 240 82\nwait 500\nkey -100");
		r.waitFor(WorldStage.class, 30000);
		// Any notices on arrival are closed with the right key so that the later taps reach the
		// world.
		while (alert() != null) {
			r.step("key -101");
		}
		r.run("tap 420 770\ntap 240 368\nkey v");
		assertEquals("我还没有任何副将", answer());
		r.run("key -101\nkey -101");
		person(2);
		assertEquals("您还没有坐骑", answer());
		r.step("key -101");
		person(3);
		assertEquals("您还没有任何称号", answer());
	}

	// ---- F5 follower equipment

	@Test
	public void equipFollower() throws Exception {
		enterWorld();
		followers();
		// Item 3 of the follower menu opens his equipment; the bag's size is recorded to check one
		// piece leaving and coming back.
		choose(3);
		CortegeArmingStage a = (CortegeArmingStage) stage();
		CortegeSprite guanPing = field(a, "cortegeSprite");
		int inBag = this.<HashList>field(a, "armingList").size();
		// The left key picks the first arm and the second left key confirms; the piece goes from
		// the bag to 关平's first slot.
		r.run("key -100\nkey -100");
		assertTrue(answer().startsWith("关平装备上了"));
		assertNotNull(guanPing.getArmingG()[0]);
		assertEquals(inBag - 1, this.<HashList>field(a, "armingList").size());
		// level 35 holds one piece
		r.run("key -101\nkey -100");
		assertEquals("该副将不能再装备更多了", answer());
		// the body slot: a tap on the second slot, then on the first selects it; 镶嵌宝石 sockets the first gem (红宝石)
		r.run("key -101\ntap 130 108\ntap 80 108\nkey fire");
		InsertStage insert = (InsertStage) stage();
		// The first cell is column 0, row 0, so its centre is the left edge plus half a cell
		// across, and the grid top plus half a cell down.
		int x = this.<Integer>field(insert, "rectLeftDX") + this.<Integer>field(insert, "rectEdgeWidth") / 2;
		int y = insert.getSolidY() + this.<Integer>field(insert, "infoH") + this.<Integer>field(insert, "rectTopDY")
				+ this.<Integer>field(insert, "packageInfoH") + this.<Integer>field(insert, "rectEdgeHeight") / 2;
		r.run("tap " + x + " " + y + "\ntap " + x + " " + y + "\nkey -100");
		assertEquals("镶嵌成功", answer());
		assertEquals("红宝石", guanPing.getArmingG()[0].getXqStone()[0].getName());
		// 卸下 takes the piece off
		r.run("key -101\nkey -101");
		assertEquals("卸下", a.getLeftKeyName());
		r.run("key -100\nkey -100");
		// Taking the piece off sets his loyalty to 0; the notice checked further down raises it
		// again.
		assertEquals("已卸下，关平的忠诚变为0", answer());
		assertNull(guanPing.getArmingG()[0]);
		assertEquals(inBag, this.<HashList>field(a, "armingList").size());
		// 马良 is below level 30
		r.run("key -101\nkey -101\nkey right\nkey right\nkey right");
		choose(3);
		assertEquals("到达30级后可以进行装备提高抗性", answer());
		// the loyalty lost brings a notice (400, H4): 奖赏副将 (383) raises it to 100
		backTo(WorldStage.class);
		r.step("key -101");
		NoticeOPStage loyalty = (NoticeOPStage) r.waitFor(NoticeOPStage.class, 2000);
		assertTrue(this.<Paragraph>field(loyalty, "alertShowP").getContent().endsWith("[忠诚度:0]"));
		// fire chooses the notice's reward, and the notice text then shows the new loyalty.
		r.step("key fire");
		assertEquals("关平的忠诚提高到100", answer());
		assertTrue(this.<Paragraph>field(loyalty, "alertShowP").getContent().endsWith("[忠诚度:100]"));
	}

	// ---- F6 training

	@Test
	public void trainFollower() throws Exception {
		enterWorld();
		followers();
		// Item 7 is training; settle waits for the growth values to load before realValue is read.
		choose(7);
		CortegeTrainStage t = (CortegeTrainStage) stage();
		settle();
		assertEquals("1.30", this.<String[]>field(t, "realValue")[0]);
		CortegeSprite guanPing = follower(2001);
		// Each fire spends one 将军令: the first raises the growth to 1.01 and leaves 2.
		r.step("key fire");
		r.pause(500);
		assertEquals(1.01f, guanPing.getCzl(), 0.001);
		assertEquals(2, (int) field(t, "num"));
		// The down key moves to the next attribute, and two more fires raise 气血 to 102 and use the
		// last order.
		r.run("key down\nkey fire\nwait 500\nkey fire\nwait 500");
		assertEquals(102, guanPing.getHp_ini());
		assertEquals(0, (int) field(t, "num"));
		r.step("key fire");
		assertEquals("您没有多余的将军令", answer());
	}

	// ---- F7 follower skills and class

	@Test
	public void followerSkillsAndClass() throws Exception {
		enterWorld();
		junshi();
		option(6);
		SkillLearnStage s = (SkillLearnStage) stage();
		assertEquals("学新技能", s.getLeftKeyName());
		// The left key picks 学新技能 and the second left key confirms; a new skill starts at 0
		// proficiency.
		r.run("key -100\nkey -100");
		assertEquals("关平学会了破釜沉舟", answer());
		assertEquals("破釜沉舟", follower(2001).getSkill()[0].getName());
		assertEquals(0, follower(2001).getSkill()[0].getSld());
		// the skill row offers 升级技能
		r.run("key -101\nkey down");
		assertEquals("升级技能", s.getMiddleKeyName());
		r.step("key fire");
		assertEquals("破釜沉舟升到2级", answer());
		assertEquals(2, follower(2001).getSkill()[0].getLevel());
		// a reborn follower's header offers 更换职业, which clears the skills
		r.step("key -101");
		// The down key is pressed until the first row whose left key is 更换职业, the header of the
		// reborn follower.
		while (!"更换职业".equals(s.getLeftKeyName())) {
			r.step("key down");
		}
		r.step("key -100");
		assertTrue(stage() instanceof OpStage);
		r.step("key -100");
		assertTrue(answer().startsWith("廖化已改为"));
		// Changing class removes all skills and gives a class number above 10.
		assertNull(follower(2003).getSkill());
		assertTrue(follower(2003).getRoletype() > 10);
		// 军师's upgrade list
		r.run("key -101\nkey -101");
		// Row 7 lists skills to upgrade; fire raises 破釜沉舟 once more, from 2 to 3.
		option(7);
		r.step("key fire");
		assertEquals("破釜沉舟升到3级", answer());
	}

	// ---- F8 appreciation and mercenaries

	@Test
	public void appreciationAndMercenaries() throws Exception {
		// 刘备 (test, level 20, 1000 gold bricks): 15级可雇 mercenaries only
		r.run("key 5\nkey 5\ntap 150 622\ntap 240 155\ntext test\ntap 240 260\ntext test1234\nkey -100\nwait 500\ntap 240 82\nwait 500\nkey -100");
		r.waitFor(WorldStage.class, 30000);
		while (alert() != null) {
			r.step("key -101");
		}
		// sprite and tap locate 军师 on the map and tap him, since this role's world differs from
		// the quick try's.
		tap(sprite("军师"));
		assertTrue(r.waitFor(FunctionStage.class, 10000) instanceof FunctionStage);
		option(2);
		CortegeListStage l = (CortegeListStage) r.waitFor(CortegeListStage.class, 3000);
		settle();
		// Names are matched by position in the flattened text, so the order of the rows is
		// checked.
		assertTrue(text(l).indexOf("诸葛亮") < text(l).indexOf("赵云"));
		assertTrue(text(l).indexOf("赵云") < text(l).indexOf("马超"));
		// The right key changes the view; the row shows the range 120 to 160, and the order stays
		// the same.
		r.step("key right");
		assertTrue(text(l).contains("赵云[/c]( 120 ~ 160 )\n"));
		assertTrue(text(l).indexOf("赵云") < text(l).indexOf("马超"));
		// Item 0 of the menu opens the details alert, with the range of growth rates.
		choose(0);
		assertTrue(alertText().contains("成长率：1.2 ~ 1.35"));
		r.run("key -101\nkey -101");
		option(5);
		EmployStage e = (EmployStage) r.waitFor(EmployStage.class, 3000);
		settle();
		assertEquals("雇佣", e.getLeftKeyName());
		r.run("key -100\nkey -100");
		assertEquals("雇佣成功", answer());
		// Hiring costs 120 of the 1000 gold bricks, leaving 880.
		assertEquals(880, WorldStage.getMySprite().getGold());
		assertEquals("李典", GameLogic.mercenary.getName());
		assertTrue(text(e).startsWith("李典 已雇佣"));
		// The left key sends 李典 to fight; the pause lets the row text refresh before it is read.
		r.run("key -101\nkey -100\nwait 500");
		assertTrue(text(e).startsWith("李典 已出战"));
		assertEquals("休息", e.getLeftKeyName());
		r.step("key fire");
		assertTrue(answer().contains("李典"));
		// The right key moves to the next mercenary, who needs level 25 while the hero is at 20.
		r.run("key -101\nkey right");
		settle();
		r.run("key -100\nkey -100");
		assertEquals("未满25级，无法雇佣", answer());
		// no followers of his own: 副将技能学习 lists none, and its left key leaves it open
		r.run("key -101\nkey -101");
		// With no followers the list is empty, so the left key changes nothing and SkillLearnStage
		// stays open.
		option(6);
		r.step("key -100");
		assertTrue(stage() instanceof SkillLearnStage);
	}

	// ---- F9 class change and ascension

	@Test
	public void classChangeAndAscension() throws Exception {
		enterWorld();
		junshi();
		option(8);
		r.step("key -100");
		assertEquals("转职成功，现在是男猛将", answer());
		// The hero's class number becomes 11 after the change, and the changed-class flag is set.
		assertEquals(11, WorldStage.getMySprite().getRoletype());
		assertTrue(WorldStage.getMySprite().isZhuanBoolean());
		// 副将转职: 关平 is below level 110, 周仓 can change
		r.step("key -101");
		option(9);
		r.step("key fire");
		assertEquals("[c=ffff00]关平[/c]还未达到110级，无法进行转职", answer());
		// 关平 is refused, so the down key moves to 周仓, whose change is confirmed in OpStage.
		r.run("key -101\nkey down\nkey fire");
		assertTrue(stage() instanceof OpStage);
		r.step("key -100");
		assertTrue(answer().startsWith("周仓转职为"));
		assertTrue(follower(2002).getRoletype() > 10);
		// 坐骑飞升: the level 100 horse
		r.run("key -101\nkey -101");
		option(10);
		// The down key moves to the second horse, keyed 3002, whose 飞升 count becomes 1.
		r.run("key down\nkey fire");
		assertEquals("飞升成功", answer());
		assertEquals(1, ((HorseSprite) GameLogic.myHorseSpriteTable.get("3002")).getZhuan());
	}

	// ---- F10 horses

	@Test
	public void myHorsesAndTheStable() throws Exception {
		enterWorld();
		person(2);
		HorseStage h = (HorseStage) stage();
		HorseSprite first = (HorseSprite) GameLogic.myHorseSpriteTable.get("3001");
		// fire rides the first horse: its state becomes 1, and the hero's horse becomes 2, that
		// horse's type.
		r.step("key fire");
		r.pause(500);
		assertEquals(1, first.getState());
		assertEquals(2, WorldStage.getMySprite().getHorse());
		assertEquals("休息", h.getMiddleKeyName());
		// The left key chooses 训练 and the second left key confirms, raising the horse to level 21.
		r.run("key -100\nkey -100");
		assertEquals("训练成功，升到21级", answer());
		assertEquals(21, first.getLvl());
		assertEquals(80, WorldStage.getMySprite().getGold()); // G 20 for a 青鬃马
		// the stable: 黄骠马 (type 1) is free, the others need level 50
		r.run("key -101\nkey -101");
		junshi();
		option(11);
		h = (HorseStage) stage();
		assertEquals("领养", h.getLeftKeyName());
		r.step("key -100");
		assertEquals("领养成功，可以在我的坐骑里骑乘", answer());
		// the adopted horse shows 已拥有 and no 领养 key
		assertNull(h.getLeftKeyName());
		assertTrue(text(h).startsWith("[c=ff0000]已拥有[/c]"));
		assertEquals(3, GameLogic.myHorseSpriteTable.size());
		// The left key moves to another horse, which needs level 50; the hero has not changed
		// class in this test.
		r.run("key -101\nkey left\nwait 500\nkey -100");
		assertEquals("未满50级无法领养该坐骑", answer());
		assertFalse(WorldStage.getMySprite().isZhuanBoolean());
	}
}
