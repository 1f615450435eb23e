/*
 * Feeds hand-built replies through the game's own Parser and records which events the shown stage
 * receives, in what order and with what value. One test covers every value tag and shows that one
 * undecodable value stops every event of its reply; the other shows that events -1 and 0 stay in
 * GameLogic, -1 setting globals before later events are delivered and 0 raising an alert.
 */
package jallano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Vector;

import connect.CommunicationManager;
import game.MyLayer;
import game.Stage;
import jallano.sprite.RoleSprite;
import jobs.JobTest;
import main.MainMidlet;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import standin.Reply;
import standin.Reply.Action;
import standin.Reply.Arr;
import standin.Reply.Keyed;
import standin.Reply.Obj;
import standin.Reply.Zoomed;
import util.HashList;
import util.RmsUtils;

/** The Parser on each value tag of its wire format, and GameLogic.parserEvent on the events it keeps (-1, 0). */
public class ParserTest extends JobTest {
	/** what the stage shown got: {event id, object, GameLogic.fightOrderId at that moment} */
	private final Vector<Object[]> got = new Vector<>();

	/** Shows a stage that records its doEvent calls, then decodes the reply with the game's own Parser. */
	private void parse(Reply reply) throws Exception {
		// An empty stage whose only job is to record doEvent calls.
		MainMidlet.canvas.setCurrentStage(new Stage(null) {
			public void StagePaint(Graphics g) {
			}

			public void StageRun(int t) {
			}

			public void keyPressed(int keyCode, int gameAction) {
			}

			public int pointerDragged(int x, int y, int lastX, int lastY) {
				return 0;
			}

			public int pointerPressed(int x, int y) {
				return 0;
			}

			public void doEvent(int id, Object obj) {
				// fightOrderId is captured at delivery, showing what the -1 event had already set.
				got.add(new Object[] { id, obj, GameLogic.fightOrderId });
			}
		});
		// The GameLogic comes from Stage's static gameLogic field, so events go to whatever stage
		// is shown.
		new Parser(field(Stage.class, "gameLogic"), null).parse(reply.toBytes());
	}

	private Object value(int i) {
		// The id check also proves order: the i-th delivery must be event 9000 + i.
		assertEquals(9000 + i, got.get(i)[0]);
		return got.get(i)[1];
	}

	@Test
	public void decodesEveryValueTag() throws Exception {
		// "b" goes in before "a", so elementKeyAt(0) being "b" shows HashList keeps insertion
		// order.
		Keyed keyed = new Keyed();
		keyed.put("b", 2);
		keyed.put("a", 1);
		Hashtable<String, Object> table = Reply.table();
		table.put("k", "v");
		// The position in this array is the event offset from 9000 that carries the value.
		Object[] values = { null, "文字", 7, 8L, true, 1.5f, new byte[] { 1, 2 }, new String[] { "x", "y" },
				new int[][] { { 1, 2 }, { 3 } }, Reply.vec("s", 3), keyed, table,
				new Arr("jallano.sprite.RoleSprite", new Obj("jallano.sprite.RoleSprite", 21, 38).call("setId", 5).call("setName", "甲")),
				new Zoomed(10), new Action(1) };
		Reply reply = new Reply();
		for (int i = 0; i < values.length; i++) {
			reply.ev(9000 + i, values[i]);
		}
		parse(reply);
		assertEquals(values.length, got.size());
		assertNull(value(0));
		for (int i = 1; i <= 5; i++) {
			assertEquals(values[i], value(i));
		}
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) value(6));
		assertArrayEquals(new String[] { "x", "y" }, (String[]) value(7));
		assertArrayEquals(new int[] { 3 }, ((int[][]) value(8))[1]);
		assertEquals(Reply.vec("s", 3), value(9));
		HashList h = (HashList) value(10);
		assertEquals("b", h.elementKeyAt(0));
		assertEquals(1, h.get("a"));
		assertEquals("v", ((Hashtable<?, ?>) value(11)).get("k"));
		RoleSprite[] roles = (RoleSprite[]) value(12);
		assertEquals(5, roles[0].getId());
		assertEquals("甲", roles[0].getName());
		// A zoomed value arrives multiplied by MyLayer.getZoom().
		assertEquals(10 * MyLayer.getZoom(), value(13));
		assertEquals("walk", value(14));

		// the whole reply is decoded before any event goes out: one bad value, and none of its events arrive
		got.clear();
		try {
			// The second event names a setter the class lacks, so decoding throws before "first"
			// is delivered.
			parse(new Reply().ev(9000, "first").ev(9001, new Obj("jallano.obj.Server").call("setNoSuchThing", 1)));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(got.isEmpty());
		}
	}

	@Test
	public void stateEventSetsGlobalsFirstAndMessageEventShowsAlert() throws Exception {
		// The -1 array alternates a field name with its value.
		parse(new Reply().ev(-1, new Arr("java.lang.Object", "GameLogic.fightOrderId", 77, "config.username", "zhang", "sid", "s9"))
				.ev(9000, "after").ev(0, "服务器的话"));
		// -1 and 0 stay in GameLogic; the event after -1 already sees its state
		assertEquals(1, got.size());
		// The only event delivered is 9000, and by then fightOrderId is already 77.
		assertEquals(77, got.get(0)[2]);
		assertEquals("zhang", RmsUtils.findConfig().getUsername());
		assertEquals("s9", field(CommunicationManager.class, "sid"));
		// Event 0 shows its text in an alert of type 11.
		assertEquals(11, alert().getAlertType());
		assertEquals("服务器的话", alertText());
	}
}
