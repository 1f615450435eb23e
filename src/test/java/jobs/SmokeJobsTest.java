package jobs;

import static org.junit.Assert.assertNotNull;

import jallano.stage.WorldStage;

import org.junit.Test;

public class SmokeJobsTest extends JobTest {
	@Test
	public void quickTryEntersWorld() throws Exception {
		enterWorld();
		assertNotNull(WorldStage.getMySprite());
	}
}
