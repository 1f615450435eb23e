/*
 * Tests RmsUtils config saving and loading against record stores placed in a new temporary folder
 * for each test, so no test reads another test's files.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Config through RmsUtils.saveConfig / findConfig and the record stores on disk; each read-back closes the
 * cached store first, so it comes from the files, not from memory.
 */
public class ConfigTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void setUp() {
		// Must run before any store is opened, so the store files land in this test's folder.
		RecordStore.setDirectory(dir.getRoot());
	}

	@After
	public void tearDown() {
		// Drops the cached config store, so the next test does not reuse a handle from this
		// folder.
		RmsUtils.closeRmsDb(RmsUtils.APP_NAME + RmsUtils.CONFIG);
	}

	/**
	 * Without the close, findConfig could return the cached store, and the test would pass without
	 * reading the files on disk.
	 */
	private static Config reload() {
		RmsUtils.closeRmsDb(RmsUtils.APP_NAME + RmsUtils.CONFIG);
		return RmsUtils.findConfig();
	}

	@Test
	public void nothingStoredGivesDefaults() {
		Config c = RmsUtils.findConfig();
		assertNull(c.getUsername());
		assertEquals(0, c.getRoleId());
	}

	@Test
	public void everyFieldSurvivesSaveAndReopen() {
		Config c = new Config();
		// A non-ASCII username checks that multi-byte text survives the round trip.
		c.setUsername("玩家01");
		c.setPassword("pw");
		// A null sid must come back as null, not as an empty string.
		c.setSid(null);
		c.setServerIp("10.0.0.1:80");
		c.setServerPath("/s");
		c.setRoleId(1);
		c.setMyAreaId(2);
		c.setStrangeChatSetType(3);
		c.setStrangeMailSetType(4);
		c.setShowPersonSetType(5);
		c.setCortegeShowType(6);
		c.setShowName(7);
		c.setQuickEat(8);
		c.setMapShowCortege(9);
		c.setHasDefaultPersonNumber(true);
		c.setAlreadyReg(true);
		assertTrue(RmsUtils.saveConfig(c) > 0);

		Config r = reload();
		assertEquals("玩家01", r.getUsername());
		assertEquals("pw", r.getPassword());
		assertNull(r.getSid());
		assertEquals("10.0.0.1:80", r.getServerIp());
		assertEquals("/s", r.getServerPath());
		// Each field gets a different value from 1 to 9, so a pair of fields swapped in the save
		// or the load would fail.
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, new int[] { r.getRoleId(), r.getMyAreaId(),
				r.getStrangeChatSetType(), r.getStrangeMailSetType(), r.getShowPersonSetType(), r.getCortegeShowType(),
				r.getShowName(), r.getQuickEat(), r.getMapShowCortege() });
		assertTrue(r.isHasDefaultPersonNumber());
		assertTrue(r.isAlreadyReg());
	}

	/** After a reopen the key comes from the index on disk, and saving again must overwrite that record. */
	@Test
	public void resaveAfterReopenReplacesStoredConfig() {
		Config c = new Config();
		c.setUsername("u");
		c.setSid("s1");
		c.setRoleId(7);
		RmsUtils.saveConfig(c);

		Config r = reload();
		// This changes sid and role only in memory. The save made by addFreshAlertType writes them
		// too, as the null sid and role 0 after the next reload show, while the username stays.
		r.clearLoginHistroy();
		r.addFreshAlertType(2); // saves at once

		r = reload();
		assertEquals("u", r.getUsername());
		assertNull(r.getSid());
		assertEquals(0, r.getRoleId());
		assertTrue(r.hasFreshAlertType(2));
		assertFalse(r.hasFreshAlertType(1));
	}
}
