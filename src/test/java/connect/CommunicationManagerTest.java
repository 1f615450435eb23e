/*
 * Drives the start menu through the runner r to see what the request layer does when a request
 * fails, is cancelled, or is answered after the screen has changed. Tests that hold r.server's
 * monitor keep the answer back, so taps and stage switches happen while the request is still in
 * flight, and waitIdle then lets it end.
 */
package connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.Stage;
import jallano.GameLogic;
import jallano.stage.LoginStage;
import jallano.stage.ServerSelectStage;
import jobs.JobTest;
import main.MainMidlet;

import org.junit.Test;

/**
 * The network's error paths, played on the start menu. While a test holds the stand-in's lock, the server takes the
 * request but answers nothing: the request is out.
 */
public class CommunicationManagerTest extends JobTest {
	/**
	 * Taps the two input fields in turn and types into each.
	 */
	private void typeLogin(String user, String password) throws Exception {
		r.run("tap 240 155\ntext " + user + "\ntap 240 260\ntext " + password);
	}

	/** Lets the game run until the request in flight has ended (answered, dropped or failed). */
	private void waitIdle() throws Exception {
		// Polls the listener's private worker field every 50 ms; it is null once no request is
		// running, and the loop gives up after 5 seconds either way.
		for (long end = System.currentTimeMillis() + 5000; field(GameLogic.getRequestListener(), "worker") != null
				&& System.currentTimeMillis() < end;) {
			r.pause(50);
		}
	}

	@Test
	public void failedRequestAsksToRetryAndResendsItsBatch() throws Exception {
		String live = System.getProperty("server.override");
		// The override points at an address nothing answers, so the first request fails and the
		// retry question appears.
		System.setProperty("server.override", "127.0.0.1:1");
		r.step("tap 240 550");
		assertEquals(2, waitAlert(2, 10000).getAlertType());
		assertEquals("网络连接失败，是否重试？", alertText());
		// the server is back: 重试 sends the failed quick try (order 1) again, and its answer opens role creation
		System.setProperty("server.override", live);
		r.step("key -100");
		ServerSelectStage s = (ServerSelectStage) r.waitFor(ServerSelectStage.class, 5000);
		assertTrue(this.<Boolean>field(s, "isQuick"));
		assertNull(alert());
	}

	@Test
	public void cancelledRequestDropsItsReply() throws Exception {
		r.step("tap 150 622");
		typeLogin("demo", "demo1234");
		// While the monitor is held the reply cannot arrive, so key -101 acts on a request that is
		// still out.
		synchronized (r.server) {
			r.step("key -100");
			assertEquals(1, alert().getAlertType());
			r.step("key -101");
		}
		waitIdle();
		assertTrue(stage() instanceof LoginStage);
		assertNull(alert());
		// No session id, because the cancelled request's reply was dropped.
		assertNull(GameLogic.config.getSid());
		// the next request goes out and is answered as usual
		r.step("key -100");
		assertTrue(r.waitFor(ServerSelectStage.class, 5000) instanceof ServerSelectStage);
	}

	@Test
	public void replyGoesToTheStageShownWhenItArrives() throws Exception {
		r.step("tap 330 622");
		typeLogin("fresh1", "pass1");
		Stage register = stage();
		synchronized (r.server) {
			r.step("key -100");
			// The stage is switched while the reply is held back, so it reaches the start menu
			// rather than the register screen.
			MainMidlet.canvas.setCurrentStage(register.getPerStage());
		}
		// the start menu got event 20: the plain server list, where the register screen would open role creation
		ServerSelectStage s = (ServerSelectStage) r.waitFor(ServerSelectStage.class, 5000);
		assertEquals(0, (int) this.<Integer>field(s, "state"));
		assertFalse(this.<Boolean>field(s, "isQuick"));
		assertNull(alert());
	}
}
