/*
 * Exercises HashList, a keyed list that keeps insertion order. It starts at capacity 2, which five
 * adds outgrow, then goes through an update of an existing key and removals by key, by index and
 * by value.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HashListTest {
	private static String keys(HashList l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.size(); i++) {
			sb.append(l.elementKeyAt(i));
		}
		return sb.toString();
	}

	@Test
	public void keepsInsertionOrderAndKeyLookupThroughGrowthAndRemovals() {
		HashList l = new HashList(2);
		for (String k : new String[] { "a", "b", "c", "d", "e" }) {
			l.add(k, k.toUpperCase());
		}
		l.add("b", "B2"); // an existing key is updated where it stands
		assertEquals("abcde", keys(l));
		l.removeByKey("b");
		// After b is removed, index 0 holds a, so this removes a. The next line then drops key d
		// by its value "D".
		l.removeAt(0);
		l.remove("D"); // by value
		l.add("f", "F");
		assertEquals("cef", keys(l));
		assertEquals("C", l.get("c"));
		assertEquals("F", l.get("f"));
		// After the removals e sits at index 1 of c, e, f, so indexes move up as entries are
		// removed.
		assertEquals(1, l.indexOfKey("e"));
		assertNull(l.get("a"));
		assertNull(l.get("b"));
		assertFalse(l.containsKey("d"));
		assertEquals("F", l.lastElement());
	}
}
