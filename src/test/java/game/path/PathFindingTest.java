/*
 * Builds 5x5 maps from text rows and checks PathFinding.finding: a path found around a wall, and
 * null when the current cell is walled in or equals the aim. Pixel positions come from px, which
 * needs ts and so needs map() to have run first.
 */
package game.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.Map;
import main.MainMidlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import play.J2meRunner;

/**
 * finding(map, curX, curY, aimX, aimY, speed) searches from the aim to the current position and returns the
 * node at the current position; its parent links lead to the aim. Cells > 0 are passable.
 */
@RunWith(J2meRunner.class)
public class PathFindingTest {
	/**
	 * Tile size in pixels, copied from Map.tileSize each time map() builds a map.
	 */
	private static int ts;

	/** A 5x5 map, one string a row, '#' blocked; MyLayer reads the screen size of MainMidlet.instance. */
	private static Map map(String... rows) {
		// The activity is built once and reused by later maps.
		if (MainMidlet.instance == null) {
			MainMidlet.instance = Robolectric.buildActivity(MainMidlet.class).get();
		}
		Map m = new Map();
		ts = Map.tileSize;
		byte[] cells = new byte[25];
		for (int i = 0; i < 25; i++) {
			// Row i / 5, column i % 5; each row must have five characters, and anything but '#' is
			// passable (1).
			cells[i] = (byte) (rows[i / 5].charAt(i % 5) == '#' ? 0 : 1);
		}
		m.initMapData(5, 5, null, null, cells, new int[6]);
		return m;
	}

	/** Pixel of the centre of a cell. */
	private static int px(int cell) {
		// With ts 32, cell 4 gives 4 * 32 + 16 = 144.
		return cell * ts + ts / 2;
	}

	@Test
	public void pathGoesAroundWallFromCurrentPositionToAim() {
		Map m = map(
				"..#..",
				"..#..",
				"..#..",
				"..#..",
				".....");
		// an aim off the step grid is snapped to it; unsnapped, the search could never close the node at (0,0)
		Block b = new PathFinding().finding(m, px(0), px(0), px(4) + 3, px(0) + 2, ts);
		assertNotNull(b);
		assertEquals(px(0), b.c);
		assertEquals(px(0), b.r);
		// Follows the parent links and checks that every step moves at most one tile on each axis
		// and lands on a passable cell.
		for (; b.parent != null; b = b.parent) {
			assertTrue(Math.abs(b.parent.c - b.c) <= ts && Math.abs(b.parent.r - b.r) <= ts);
			assertTrue("blocked at " + b.parent.c + "," + b.parent.r, m.getCell(b.parent.c / ts, b.parent.r / ts) > 0);
		}
		assertEquals(px(4), b.c);
		assertEquals(px(0), b.r);
	}

	@Test
	public void walledInCurrentPositionGivesNull() {
		Map m = map(
				".#...",
				"##...",
				".....",
				".....",
				".....");
		// (1,0), (0,1) and (1,1) are blocked, so (0,0) has no passable neighbour.
		assertNull(new PathFinding().finding(m, px(0), px(0), px(4), px(0), ts));
	}

	@Test
	public void aimOnCurrentPositionGivesNull() {
		Map m = map(".....", ".....", ".....", ".....", ".....");
		assertNull(new PathFinding().finding(m, px(2), px(2), px(2), px(2), ts));
	}
}
