/*
 * Drives a fresh MainMidlet activity from a text script. The constructor resets static game state,
 * starts a StandInServer on port 0, points the game at the port it got and builds the activity.
 * Each step then feeds input to MainMidlet.canvas on the test thread, drains the main looper,
 * sleeps so the game loop and network threads can work, and finally saves and logs the screen.
 * Call close once when done.
 */
package play;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import game.Alert;
import game.Stage;
import main.MainMidlet;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Plays a script of a player's inputs against MainMidlet under Robolectric, with the stand-in server on
 * loopback. One step a line ('#' starts a comment):
 *   key CODE     a key press and release: an integer key code as the game reads it (soft keys -100/-101),
 *                one character (a digit or a letter: its character code), or up/down/left/right/fire
 *   tap X Y      a tap at screen pixel X,Y
 *   wait MS      let the game run MS milliseconds
 *   hold KEY MS  keeps a key down MS milliseconds (the hero walks while a direction key is held)
 *   play MS      like wait, with the screen drawn every 80 ms as a phone's display does (screens that move on in
 *                their paint, such as fights, need it)
 *   text WORDS   type WORDS into the open input dialog and press its OK button
 * After each step it saves the screen as a PNG and prints the stage shown.
 */
public class ScriptRunner {
	public final StandInServer server;
	public final MainMidlet midlet;
	private final File outDir;
	/**
	 * Count of finished steps, which also numbers the screenshots from 1, so the first step's
	 * screen is step-01.png.
	 */
	private int step;

	/**
	 * The statics are cleared before buildActivity, so the activity's setup starts from empty
	 * stores and unloaded stages.
	 */
	public ScriptRunner(File outDir) throws Exception {
		this.outDir = outDir;
		outDir.mkdirs();
		// The J2ME record stores, like the game's statics, outlive an activity in one sandbox: start from none.
		java.lang.reflect.Field opened = javax.microedition.rms.RecordStore.class.getDeclaredField("opened");
		opened.setAccessible(true);
		((java.util.Map<?, ?>) opened.get(null)).clear();
		// So do the game's cache of open stores and its once-a-run loading (LogoStage.loadOver, which also binds the
		// stages to the canvas and builds the network): clear them, so each run loads afresh on its own canvas.
		java.lang.reflect.Field dbs = util.RmsUtils.class.getDeclaredField("cacheRmsDb");
		dbs.setAccessible(true);
		((java.util.Hashtable<?, ?>) dbs.get(null)).clear();
		java.lang.reflect.Field loaded = jallano.stage.LogoStage.class.getDeclaredField("loadOver");
		loaded.setAccessible(true);
		loaded.set(null, false);
		server = StandInServer.start(0);
		System.setProperty("server.override", "127.0.0.1:" + server.getPort());
		// setup() takes the activity through create, start and resume.
		midlet = Robolectric.buildActivity(MainMidlet.class).setup().get();
	}

	public void run(String script) throws Exception {
		// Splitting on \n alone leaves a trailing \r on CRLF scripts; trim removes it. Blank lines
		// and '#' lines are never run.
		for (String line : script.split("\n")) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				step(line);
			}
		}
	}

	public void step(String line) throws Exception {
		// Only the command word is split off, so text keeps its inner spaces: "text hello world"
		// gives arg "hello world". A bare command gives an empty arg, which parseInt rejects for
		// wait and play.
		String[] f = line.split("\\s+", 2);
		String arg = f.length > 1 ? f[1] : "";
		if (f[0].equals("key")) {
			int code = keyCode(arg);
			onMain(() -> { MainMidlet.canvas.keyPressed(code); MainMidlet.canvas.keyReleased(code); });
		} else if (f[0].equals("hold")) {
			// Needs both a key and a duration: "hold right 1000" presses code -4 and releases it
			// about 1000 ms later, with the looper idled in between.
			String[] km = arg.split("\\s+");
			int code = keyCode(km[0]);
			onMain(() -> MainMidlet.canvas.keyPressed(code));
			pause(Integer.parseInt(km[1]));
			onMain(() -> MainMidlet.canvas.keyReleased(code));
		} else if (f[0].equals("tap")) {
			String[] xy = arg.split("\\s+");
			int x = Integer.parseInt(xy[0]), y = Integer.parseInt(xy[1]);
			onMain(() -> { MainMidlet.canvas.pointerPressed(x, y); MainMidlet.canvas.pointerReleased(x, y); });
		} else if (f[0].equals("wait")) {
			pause(Integer.parseInt(arg));
		} else if (f[0].equals("play")) {
			play(Integer.parseInt(arg));
		} else if (f[0].equals("text")) {
			// Uses the latest AlertDialog Robolectric has recorded. Its view must be the EditText,
			// or the cast throws.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(arg);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			throw new IllegalArgumentException("unknown step: " + line);
		}
		// Every step, even wait, ends with a 300 ms pause, so the screen can settle before the
		// shot. A step therefore lasts at least that long.
		pause(300);
		step++;
		shot(new File(outDir, String.format("step-%02d.png", step)));
		Alert alert = MainMidlet.canvas.getCurrentAlert();
		System.out.println("step " + step + ": " + line + " -> " + stageName()
				+ (alert == null ? "" : " [alert " + alert.getAlertType() + "]"));
	}

	/**
	 * The direction words map to -1 through -5. A single character gives its char code: "5" gives
	 * 53 and "a" gives 97. Anything longer must parse as an int, so "-100" passes through
	 * unchanged and a wrong word throws NumberFormatException.
	 */
	static int keyCode(String k) {
		switch (k) {
		case "up": return -1;
		case "down": return -2;
		case "left": return -3;
		case "right": return -4;
		case "fire": return -5;
		}
		return k.length() == 1 ? k.charAt(0) : Integer.parseInt(k);
	}

	/**
	 * Runs the input on the calling thread, then runs whatever it posted to the main looper before
	 * the step moves on.
	 */
	private void onMain(Runnable r) {
		r.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the game loop and the network run for ms milliseconds, keeping the main looper going. */
	public void pause(long ms) throws InterruptedException {
		// As a do-while it always idles and sleeps at least once, even for 0 or negative ms. The
		// end can overshoot by up to one 20 ms sleep.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Like pause, drawing the screen every 80 ms (the game loop's frame) as a phone's display does. */
	public void play(long ms) throws InterruptedException {
		// One bitmap of the canvas's size is reused for every frame and never saved; only the draw
		// calls matter. Each turn lasts about 80 to 100 ms, so play 1000 draws about ten to twelve
		// frames.
		Bitmap bmp = Bitmap.createBitmap(MainMidlet.canvas.getWidth(), MainMidlet.canvas.getHeight(), Bitmap.Config.ARGB_8888);
		long end = System.currentTimeMillis() + ms;
		do {
			MainMidlet.canvas.draw(new android.graphics.Canvas(bmp));
			pause(80);
		} while (System.currentTimeMillis() < end);
	}

	/** Waits up to ms for the stage shown to be of the given class; returns the stage shown then. */
	public Stage waitFor(Class<?> stageClass, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Polls in pause(50) turns. On timeout it returns whatever stage is shown, so the caller
		// must check the class itself.
		while (!stageClass.isInstance(stage()) && System.currentTimeMillis() < end) {
			pause(50);
		}
		return stage();
	}

	public Stage stage() {
		return MainMidlet.canvas.getCurrentStage();
	}

	public String stageName() {
		Stage s = stage();
		// Gives "none" when no stage is set, as after close.
		return s == null ? "none" : s.getClass().getSimpleName();
	}

	public void shot(File png) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(MainMidlet.canvas.getWidth(), MainMidlet.canvas.getHeight(), Bitmap.Config.ARGB_8888);
		MainMidlet.canvas.draw(new android.graphics.Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Stops the server, and the game loop of this canvas from running a stage (its thread never ends). */
	public void close() throws Exception {
		// Stops the server first, then clears the canvas's private currentStage by reflection, so
		// the loop thread keeps running but has no stage to run.
		server.stop();
		java.lang.reflect.Field stage = game.MyCanvas.class.getDeclaredField("currentStage");
		stage.setAccessible(true);
		stage.set(MainMidlet.canvas, null);
	}
}
