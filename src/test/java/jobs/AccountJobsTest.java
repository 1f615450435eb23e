/*
 * Drives the start menu, login, registration, server list and role screens through the scripted
 * runner r inherited from JobTest. Each test sends tap, key and text commands, waits for a stage
 * class or an alert, then checks the stage's private fields read by reflection and the saved
 * Config. The helpers build on one another: login taps 登录, type fills both rows, the left key
 * (-100) submits, and the wait for ServerSelectStage lasts up to 5 s. As the tests assert it,
 * state is 0 on the server list, 1 on a server's roles and 2 on role creation.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.Server;
import jallano.sprite.RoleSprite;
import jallano.stage.LogoStage;
import jallano.stage.ServerSelectStage;
import jallano.stage.WorldStage;

import org.junit.Test;

import util.Config;
import util.RmsUtils;

/**
 * Group A: start, account, server and role, from the start menu (480x800, zoom 2). Start menu taps: red button
 * 240,550; 登录 150,622; 注册 330,622; 修复 150,688; 关于 330,688; the top right corner quits. Seeds: demo/demo1234
 * with 张飞 (level 12) and 小乔 (level 35) on 青龙区; test/test1234 with 刘备; 朱雀区 is full, 玄武区 closed.
 */
public class AccountJobsTest extends JobTest {
	/** LoginStage: types the account and the password into the input dialogs its two rows open. */
	private void type(String user, String password) throws Exception {
		// The commands are newline-separated and run in order: each tap opens a row's input
		// dialog, and the text after it fills that dialog, so the account must come before the
		// password.
		r.run("tap 240 155\ntext " + user + "\ntap 240 260\ntext " + password);
	}

	private ServerSelectStage login(String user, String password) throws Exception {
		r.step("tap 150 622");
		type(user, password);
		r.step("key -100");
		// The cast takes whatever waitFor returns, so the caller gets the ServerSelectStage the
		// game is showing after the server has answered.
		return (ServerSelectStage) r.waitFor(ServerSelectStage.class, 5000);
	}

	private int state(Object stage) throws Exception {
		// field reads the private member by name, and the type argument only fixes the cast, so a
		// changed field type fails here as a ClassCastException.
		return this.<Integer>field(stage, "state");
	}

	private Server server(ServerSelectStage s, int i) throws Exception {
		// The index follows the order of serverV, and Vector.elementAt throws
		// ArrayIndexOutOfBoundsException past its end.
		return (Server) this.<Vector<?>>field(s, "serverV").elementAt(i);
	}

	/** Lets the game run until the server's answer has made c true (at most 5 s). */
	private void until(Callable<Boolean> c) throws Exception {
		// c is tested before every pause, so a condition that already holds costs no wait. After 5
		// s the loop just stops, and the caller's next assertion reports the timeout.
		for (long end = System.currentTimeMillis() + 5000; !c.call() && System.currentTimeMillis() < end;) {
			r.pause(50);
		}
	}

	private String waitText() throws Exception {
		// It waits up to 5 s for an alert of type 11, the kind these tests read server replies
		// from, so answers that travel over the network are not read too early.
		waitAlert(11, 5000);
		return alertText();
	}

	@Test
	public void a1SplashLoadsThenStartMenu() throws Exception {
		// Passing a Class rather than an instance reads the static field.
		assertTrue(this.<Boolean>field(LogoStage.class, "loadOver"));
		assertNotNull(GameLogic.getRequestListener());
		// nothing saved yet: the red button is 快速体验
		assertEquals(0, (int) this.<Integer>field(stage(), "redType"));
	}

	@Test
	public void a2QuickTryMakesGuestRoleInWorld() throws Exception {
		enterWorld();
		RoleSprite me = WorldStage.getMySprite();
		assertTrue(GameLogic.config.getUsername().startsWith("guest"));
		assertEquals(GameLogic.config.getRoleId(), me.getId());
		assertEquals(1, me.getLvl());
		assertEquals(1, GameLogic.config.getMyAreaId());
	}

	@Test
	public void a3RegisterChecksInputThenCreatesRole() throws Exception {
		r.step("tap 330 622");
		// Empty rows are refused locally, so alertText is read at once. The duplicate account
		// below needs the server's reply, so it goes through waitText instead.
		r.step("key -100");
		assertEquals("用户名不能为空", alertText());
		// The right key (-101) dismisses each alert before the next attempt, so type starts from
		// the login rows again.
		r.step("key -101");
		type("newbie", "pw");
		r.step("key -100");
		// "pw" has two characters, below the four the check requires.
		assertEquals("密码不足4位，请重新输入", alertText());
		r.step("key -101");
		type("demo", "pass1");
		r.step("key -100");
		assertEquals("该帐号已被注册，请换一个", waitText());
		r.step("key -101");
		type("newbie", "pass1");
		r.step("key -100");
		// a new account goes straight to quick role creation on the first server
		ServerSelectStage s = (ServerSelectStage) r.waitFor(ServerSelectStage.class, 5000);
		assertEquals(2, state(s));
		// RmsUtils.findConfig reads the stored record, so this shows the new account was saved and
		// not only held in memory.
		assertEquals("newbie", RmsUtils.findConfig().getUsername());
	}

	@Test
	public void a4LoginRejectsWrongPasswordThenListsServers() throws Exception {
		r.step("tap 150 622");
		type("demo", "wrong");
		r.step("key -100");
		assertEquals("帐号或密码错误", waitText());
		r.step("key -101");
		// Only the password row is retyped; the account row still holds "demo" from the failed
		// attempt.
		r.run("tap 240 260\ntext demo1234\nkey -100");
		ServerSelectStage s = (ServerSelectStage) r.waitFor(ServerSelectStage.class, 5000);
		assertEquals(0, state(s));
		assertEquals(4, this.<Vector<?>>field(s, "serverV").size());
		assertEquals("张飞", server(s, 0).getRoleSprite()[0].getName());
		// A session id exists only after the server accepts the account.
		assertTrue(GameLogic.config.getSid().length() > 0);
	}

	@Test
	public void a5ContinueEntersWithSavedSession() throws Exception {
		enterWorld();
		RoleSprite before = WorldStage.getMySprite();
		// 菜单 - 系统 - 返回登录
		r.run("key -100\nkey up\nkey fire\nkey down\nkey down\nkey fire");
		// redType 2 here, against 0 on a fresh start, is the saved-session form of the red button.
		assertEquals(2, (int) this.<Integer>field(stage(), "redType"));
		r.step("tap 240 550");
		r.waitFor(WorldStage.class, 10000);
		assertTrue(stage() instanceof WorldStage);
		// A fresh sprite object with the old id shows that the world was rebuilt from the saved
		// session and not kept in memory.
		assertNotSame(before, WorldStage.getMySprite());
		assertEquals(before.getId(), WorldStage.getMySprite().getId());
	}

	/** 继续游戏 with a stale saved session: a changed password fails the account check; a gone role logs in again. */
	@Test
	public void continueWithStaleSession() throws Exception {
		// The test writes the shared GameLogic.config directly to fake a saved session, with a
		// wrong password and role 999, which is none of the seeded roles.
		Config c = GameLogic.config;
		c.setUsername("demo");
		c.setPassword("old");
		c.setSid("sid0");
		// The address points at the runner's local server, whose port is only known at run time.
		c.setServerIp("127.0.0.1:" + r.server.getPort());
		c.setServerPath("/game_portal/service?v=hf&area=1");
		c.setRoleId(999);
		// reload makes the start menu read the changed config again, so the red button turns into
		// 继续游戏 before it is tapped.
		stage().reload(0);
		r.step("tap 240 550");
		assertTrue(waitText().startsWith("帐号验证未通过"));
		r.step("key -101");
		// Once the password is right, the unknown role leads back to the server list (state 0)
		// instead of into the world.
		c.setPassword("demo1234");
		r.step("tap 240 550");
		assertEquals(0, state(r.waitFor(ServerSelectStage.class, 5000)));
	}

	@Test
	public void a6AboutRepairAndQuit() throws Exception {
		r.step("tap 330 688");
		assertTrue(alertText().contains("当前版本号：2.0.1"));
		r.step("key -101");
		// A stored map record gives 修复 something to delete; the null check further down proves it
		// was cleared.
		RmsUtils.saveMapBin("1", new byte[] { 1 });
		r.step("tap 150 688");
		// Type 19 is the confirmation alert that 修复 shows before it clears anything; the left key
		// accepts it.
		assertEquals(19, alert().getAlertType());
		r.step("key -100");
		assertEquals("清理完成,请登录游戏", alertText());
		assertEquals(null, RmsUtils.findMapBinByKey("1"));
		r.step("key -101");
		// The quit corner asks first: the right key keeps the midlet running, and the left key on
		// a second try finishes it.
		r.step("tap 450 20");
		r.step("key -101");
		assertFalse(r.midlet.isFinishing());
		r.step("tap 450 20");
		r.step("key -100");
		assertTrue(r.midlet.isFinishing());
	}

	@Test
	public void a7ChooseServer() throws Exception {
		ServerSelectStage s = login("demo", "demo1234");
		// a tap selects 白虎区, a second tap enters it: no roles there, so the left key creates
		r.run("tap 240 132\ntap 240 132");
		assertEquals(1, state(s));
		assertEquals("创建", s.getLeftKeyName());
		// Entering 白虎区 switches both the area id and the area parameter in the service path to 2.
		assertEquals(2, GameLogic.config.getMyAreaId());
		assertTrue(GameLogic.config.getServerPath().endsWith("area=2"));
		// 朱雀区 is full: a warning, then its roles all the same
		r.run("key -101\nkey down\nkey -100");
		assertEquals("服务器人数已满，请选择其他服务器登录。", alertText());
		assertEquals(1, state(s));
		// 玄武区 is closed: its text, and it cannot be entered
		r.run("key -101\nkey -101\nkey down\nkey -100");
		assertEquals("玄武区停机维护中，请选择其他服务器", alertText());
		assertEquals(0, state(s));
	}

	@Test
	public void a8DeleteThenEnterRole() throws Exception {
		ServerSelectStage s = login("demo", "demo1234");
		r.step("key -100");
		// 小乔 is level 35: 操作 - 删除 refuses
		r.run("key right\ntap 300 770\ntap 240 429");
		assertEquals("只能删除小于30级的角色！", alertText());
		// 张飞 is level 12: confirmed, order 90 removes him
		r.run("key -101\nkey left\ntap 300 770\ntap 240 429");
		assertEquals(19, alert().getAlertType());
		r.step("key -100");
		// The deletion is answered by the server, so the test waits until the first server holds a
		// single role.
		until(() -> server(s, 0).getRoleSprite().length == 1);
		assertEquals("小乔", server(s, 0).getRoleSprite()[0].getName());
		r.step("key -100");
		r.waitFor(WorldStage.class, 10000);
		// 102 has to be 小乔's seeded id, since she is the only role left to enter.
		assertEquals(102, WorldStage.getMySprite().getId());
		assertEquals(102, GameLogic.config.getRoleId());
	}

	/** social/social1234 has six roles on 青龙区: the strip shows three at a time. */
	@Test
	public void a8MoreThanThreeRoles() throws Exception {
		ServerSelectStage s = login("social", "social1234");
		// the fourth role, 关羽: the strip now starts at 孙权, and the detail names 关羽
		r.run("key -100\nkey right\nkey right\nkey right");
		assertTrue(this.<Paragraph>field(s, "roleParagraph").getContent().contains("关羽"));
		// the middle slot holds 孙尚香: a tap selects her, a second tap enters
		int y = this.<Integer>field(s, "topH") + this.<Integer>field(s, "perRoleH") / 2;
		r.run("tap 240 " + y + "\ntap 240 " + y);
		r.waitFor(WorldStage.class, 10000);
		assertEquals(122, WorldStage.getMySprite().getId());
	}

	@Test
	public void a9CreateRole() throws Exception {
		ServerSelectStage s = login("test", "test1234");
		// second slot is empty: 创建, then 谋士, the other sex, the second head
		r.run("key -100\nkey right\nkey -100");
		assertEquals(2, state(s));
		r.run("key right\nkey down\nkey right\nkey down\nkey right\nkey -100");
		// The new role arrives with the server's reply, so the test waits for a second entry on
		// the server.
		until(() -> server(s, 0).getRoleSprite().length == 2);
		RoleSprite made = server(s, 0).getRoleSprite()[1];
		assertEquals(2, made.getRoletype());
		assertEquals(1, made.getSex());
		assertEquals("12_2", made.getRealHeadId());
		// After creating a role the stage returns to the role view (state 1), with 进入 on the left
		// key.
		assertEquals(1, state(s));
		assertEquals("进入", s.getLeftKeyName());
	}
}
