/*
 * Runs one play session as a JUnit test at a 480x800 mdpi screen: a ScriptRunner starts the game,
 * waits three seconds for it to load, then plays the script file if one is given, and is closed
 * even when a step throws.
 */
package play;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The start command: starts the stand-in server and MainMidlet, then plays the script named by -Dscript
 * (see ScriptRunner), saving a PNG of the screen after each step under -Dout (default target/play).
 */
@RunWith(J2meRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Play {
	@Test
	public void play() throws Exception {
		String script = System.getProperty("script");
		ScriptRunner runner = new ScriptRunner(new File(System.getProperty("out", "target/play")));
		try {
			runner.step("wait 3000");
			// Without -Dscript only the opening wait runs, which leaves a single screenshot.
			if (script != null) {
				runner.run(new String(Files.readAllBytes(new File(script).toPath()), StandardCharsets.UTF_8));
			}
		} finally {
			runner.close();
		}
	}
}
