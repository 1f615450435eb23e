/*
 * Tests Resources: its stage and map-stage image caches, zooming, sprite lookup, server requests
 * for sprite data the assets lack, and guide points. Before each test a MainMidlet activity is
 * built but not set up, so asset reads have an instance while the game itself never starts.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import connect.CommunicationManager;

import game.Stage;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import main.MainMidlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import play.J2meRunner;

/** Resources reads the packaged assets (src/main/assets) through MainMidlet.instance. */
@RunWith(J2meRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ResourcesTest {
	@Before
	public void setUp() {
		// buildActivity without setup only constructs the activity, and no lifecycle method runs.
		MainMidlet.instance = Robolectric.buildActivity(MainMidlet.class).get();
	}

	@Test
	public void clearingStageCacheReloadsStageImagesButKeepsMapStageImages() {
		Image stage = Resources.getStageTempImage("r/0.hf");
		Image kept = Resources.getMapStageImage("r/0.hf");
		assertNotNull(stage);
		assertSame(stage, Resources.getStageTempImage("r/0.hf"));
		// Clearing drops only the stage-image cache. The map-stage cache is separate, so kept
		// stays the same object.
		Resources.clearStageTempImage();
		assertNotSame(stage, Resources.getStageTempImage("r/0.hf"));
		assertSame(kept, Resources.getMapStageImage("r/0.hf"));
	}

	@Test
	public void zoomOneKeepsImageAndZoomTwoDoublesIt() {
		Image img = Resources.loadImageCode("r/0.hf");
		// A zoom of 1 returns the very same Image rather than a copy.
		assertSame(img, Resources.zoomImage(img, 1f));
		Image big = Resources.zoomImage(img, 2f);
		assertEquals(img.getWidth() * 2, big.getWidth());
		assertEquals(img.getHeight() * 2, big.getHeight());
	}

	@Test
	public void spriteDataIsRegisteredUnderBothNames() {
		// Loading m/appear registers its cell and index data under the .bin and _i.bin names.
		Resources.getSpriteBin("m/appear");
		assertNotNull(Resources.getSpriteCellMatrix("m/appear.bin"));
		assertNotNull(Resources.getSpriteIndexMatrix("m/appear_i.bin"));
	}

	/** checkRoleConfig asks the server (1102 data, 1103 images) only for what the assets lack: here role/zz_s. */
	@Test
	public void missingSpriteDataIsNullAndRequested() throws Exception {
		final Vector sent = new Vector();
		// Replaces the static requestListener with one that records each send instead of using the
		// network. The finally block restores the old one, so later tests get the original.
		Field f = GameLogic.class.getDeclaredField("requestListener");
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, new CommunicationManager(null, null) {
			public void sendContent(int orderId, String content) {
				sent.addElement(orderId + " " + content);
			}
		});
		try {
			String[] res = { "0100_b", "", "zz", "", "", "", "01" };
			// With actions s and attack, role/01_attack is in the assets and role/zz_s is not.
			// That gives exactly one 1102 request, listing only role/zz_s followed by a comma.
			Resources.checkRoleConfig(res, new String[] { "s", "attack" }, true, 0);
		} finally {
			f.set(null, old);
		}
		assertNull(Resources.getSpriteCellMatrix("role/zz_s.bin"));
		assertNotNull(Resources.getSpriteCellMatrix("role/01_attack.bin"));
		assertEquals(1, sent.size());
		assertEquals("1102 role/zz_s,", sent.elementAt(0));
	}

	@Test
	public void guidePointsAdvanceToNull() {
		StringUtils.initFont(); // a point's text is laid out to the screen width, as MyCanvas sets it up
		Stage.initScreen(480, 800);
		Resources r = Resources.getResources();
		r.initRes();
		int n = 0;
		for (; n < 10 && r.getCurrentPoint() != null; n++) {
			r.toPointNext();
		}
		// The packaged guide data gives two points and one war point. The cap of 10 ends a loop
		// whose current point would never become null.
		assertEquals(2, n);
		for (n = 0; n < 10 && r.getCurrentWarPoint() != null; n++) {
			r.toWarPointNext();
		}
		assertEquals(1, n);
	}
}
