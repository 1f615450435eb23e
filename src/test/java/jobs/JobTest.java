/*
 * Base for the job tests: each test runs under J2meRunner on a 480x800 screen with a ScriptRunner
 * whose screens are saved under a folder named after the class and the test. Before the test body
 * runs, it waits until the logo screen's state field reaches 2. Subclasses drive the game through
 * the shared runner r with script lines ("key", "tap", "text", "wait", "hold"). They read the
 * canvas's current alert and the game's private fields through field(), which also searches
 * superclasses. stopGame closes the runner after every test, so nothing carries over between
 * tests.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import java.io.File;

import game.Alert;
import game.MyLayer;
import game.MySprite;
import game.Stage;
import jallano.stage.LogoStage;
import jallano.stage.WorldStage;
import main.MainMidlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import play.J2meRunner;
import play.ScriptRunner;

/**
 * A player's job, played from the program's start against the stand-in server: each test starts MainMidlet on
 * the start menu, with screens saved under target/jobs/CLASS/TEST.
 */
@RunWith(J2meRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class JobTest {
	@Rule
	public TestName name = new TestName();
	protected ScriptRunner r;

	@Before
	public void startGame() throws Exception {
		// The folder depends on the test's method name, so each test's screens are kept apart from
		// the others'.
		r = new ScriptRunner(new File("target/jobs/" + getClass().getSimpleName() + "/" + name.getMethodName()));
		r.waitFor(LogoStage.class, 10000);
		// Polls for up to 30 seconds (300 × 100 ms). There is no assertion here: if the state
		// stays below 2, the test still goes on and fails at its first step.
		for (int i = 0; i < 300 && this.<Integer>field(r.stage(), "state") < 2; i++) {
			r.pause(100);
		}
	}

	@After
	public void stopGame() throws Exception {
		r.close();
	}

	/** Quick try (the red button), creating a role with the defaults, until the world shows. */
	protected WorldStage enterWorld() throws Exception {
		// Key 5 twice, then a tap on the red button, which is the quick try.
		r.run("key 5\nkey 5\ntap 240 550");
		r.waitFor(jallano.stage.ServerSelectStage.class, 20000);
		r.run("wait 1000\nkey -100");
		WorldStage world = (WorldStage) r.waitFor(WorldStage.class, 30000);
		// Waits at most 2 seconds for the type-11 hint. If it doesn't come, the loop below simply
		// finds no alert.
		waitAlert(11, 2000); // 新手村外's hint comes just after the world shows
		while (alert() != null) {
			// The right soft key closes one alert at a time until none is left.
			r.step("key -101");
		}
		return world;
	}

	/** Logs in with a seeded account and its role, until the screen after loading shows. */
	protected void enterWorldAs(String user, String password) throws Exception {
		r.run("key 5\nkey 5\ntap 150 622\nkey fire\ntext " + user + "\nkey down\nkey fire\ntext " + password
				+ "\nkey -100\nwait 1500\nkey -100\nwait 1000\nkey -100");
		// Advances the game in 80 ms slices while a waiting or server-select screen is up, and
		// gives up after 15 seconds without failing.
		for (long end = System.currentTimeMillis() + 15000; (stage() instanceof jallano.stage.WaitStage
				|| stage() instanceof jallano.stage.ServerSelectStage) && System.currentTimeMillis() < end;) {
			r.play(80);
		}
	}

	protected Alert alert() {
		return MainMidlet.canvas.getCurrentAlert();
	}

	/** Waits up to ms for an alert of the given type (the server's answer comes on another thread); returns the alert shown then. */
	protected Alert waitAlert(int type, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// Keeps waiting while there is no alert or the alert is of another type. It returns
		// whatever alert is showing when the time runs out, which may be null.
		while ((alert() == null || alert().getAlertType() != type) && System.currentTimeMillis() < end) {
			r.pause(50);
		}
		return alert();
	}

	/** The text an alert shows. */
	protected String alertText() throws Exception {
		Alert a = alert();
		// Null when no alert is up. The text comes from the alert's private paragraph field.
		jallano.item.Paragraph text = a == null ? null : this.<jallano.item.Paragraph>field(a, "paragraph");
		return text == null ? null : text.getContent();
	}

	protected Stage stage() {
		return r.stage();
	}

	/** the hero's silver, as the server last sent it */
	protected static long silver() {
		return WorldStage.getMySprite().getSilver();
	}

	protected MySprite sprite(String name) {
		// Returns the first sprite on the map with that exact name, or null if none is drawn.
		for (Object o : WorldStage.allSpriteV) {
			if (name.equals(((MySprite) o).getName())) {
				return (MySprite) o;
			}
		}
		return null;
	}

	/** The right soft key (closing alerts first) until a stage of that class shows. */
	protected void backTo(Class<?> c) throws Exception {
		// At most six presses, and each one closes an alert or leaves a screen. The assertion then
		// fails if the wanted stage still isn't showing.
		for (int i = 0; i < 6 && (alert() != null || !c.isInstance(stage())); i++) {
			r.step("key -101");
		}
		assertTrue(c.isInstance(stage()));
	}

	/** Taps a sprite's body, where the player sees it. */
	protected void tap(MySprite s) throws Exception {
		// Screen position = sprite position + layer offset + map offset. The y is raised 20 px so
		// the tap lands on the body.
		r.step("tap " + (s.getX() + MyLayer.getDx() + WorldStage.map.getX()) + " " + (s.getY() + MyLayer.getDy() + WorldStage.map.getY() - 20));
	}

	/** 菜单 (left key), down to the entry at index (0 属性, 2 人物 … 8 排行, 10 财神, 12 系统: separators between) and fire */
	protected void worldMenu(int index) throws Exception {
		r.step("key -100");
		// menuIndex is where the world menu's selection stands now, counted with separators.
		int at = field(this.<Object[]>field(stage(), "worldMenu")[0], "menuIndex");
		// Entries sit every 2 indexes and there are 7 of them, so the count wraps. From 0 to 12:
		// (12/2 + 7) % 7 = 6 downs. From 12 to 0: (-6 + 7) % 7 = 1 down.
		for (int i = 0; i < ((index - at) / 2 + 7) % 7; i++) {
			r.step("key down");
		}
		r.step("key fire");
	}

	/** Reads a field of the game's own classes that no accessor shows. */
	@SuppressWarnings("unchecked")
	protected <T> T field(Object o, String name) throws Exception {
		// Given a Class, the field is read as a static field, with null as the instance.
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		while (c != null) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				// The field isn't declared in this class, so the search climbs to the superclass.
				// Past Object, c becomes null and NoSuchFieldException is thrown.
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}
}
