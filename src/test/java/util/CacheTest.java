/*
 * Checks Cache with a capacity of 2. Adding a third new key drops the oldest one, while replacing
 * an existing key or adding a null value evicts nothing. remove frees a slot and ignores keys it
 * does not hold.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CacheTest {
	@Test
	public void newKeyInFullCacheDropsOldest() {
		Cache c = new Cache(2, false);
		c.add("a", "1");
		c.add("b", "2");
		// With a and b held, the new key c pushes out a, the first one added.
		c.add("c", "3");
		assertNull(c.get("a"));
		assertEquals("2", c.get("b"));
		assertEquals("3", c.get("c"));
	}

	@Test
	public void existingKeyOrNullValueInFullCacheEvictsNothing() {
		Cache c = new Cache(2, false);
		c.add("a", "1");
		c.add("b", "2");
		c.add("a", "1b");
		c.add("x", null);
		assertEquals("1b", c.get("a"));
		assertEquals("2", c.get("b"));
		assertNull(c.get("x"));
	}

	@Test
	public void removeFreesASlotAndIgnoresMissingKey() {
		Cache c = new Cache(2, false);
		c.add("a", "1");
		c.add("b", "2");
		c.remove("zz");
		c.remove("a");
		c.add("c", "3");
		assertNull(c.get("a"));
		assertEquals("2", c.get("b"));
		assertEquals("3", c.get("c"));
	}
}
