/*
 * A grid search in the style of A* over pixel positions spaced `speed` apart: it starts from an
 * object's position and searches toward a target point. Positions reachable in one step are read
 * from map tiles; 8-way moves cost 10 straight or 14 diagonal, and the heuristic is Manhattan
 * distance times 10. Open and closed sets are Hashtables keyed "r/c". finding seeds the search,
 * and then scanningAround and getMinBlockRemove alternate until the target is reached or the open
 * set runs empty. The returned target Block leads back to the start through its parent links.
 */
package game.path;

import game.Map;

import java.util.Enumeration;
import java.util.Hashtable;

public class PathFinding {

	/**
	 * Neighbour tables share one order: aroundG holds the step cost, and rInt/cInt hold the row
	 * and column direction of each of the eight neighbours. currentCellBlocks produces its cells
	 * in the same order.
	 */
	private int[] aroundG = { 14, 10, 14, 10, 10, 14, 10, 14 };
	private int[] rInt = { -1, -1, -1, 0, 0, 1, 1, 1 };
	private int[] cInt = { -1, 0, 1, -1, 1, -1, 0, 1 };

	private Map map;
	private int speed;
	private Hashtable openList;
	private Hashtable closeList;

	private int endC;
	private int endR;
	private int startC;
	private int startR;

	/**
	 * x is a column and y is a row in pixels; each neighbour one step of speed away is converted
	 * to tile coordinates before getCell.
	 */
	private int[] currentCellBlocks(int x, int y) {
		int[] cellBlocks = { 
			map.getCell((x - 1 * speed) / Map.tileSize,
					(y - 1 * speed) / Map.tileSize),
			map.getCell(x / Map.tileSize, (y - 1 * speed) / Map.tileSize),
			map.getCell((x + 1 * speed) / Map.tileSize,
					(y - 1 * speed) / Map.tileSize),
			map.getCell((x - 1 * speed) / Map.tileSize, y / Map.tileSize),
			map.getCell((x + 1 * speed) / Map.tileSize, y / Map.tileSize),
			map.getCell((x - 1 * speed) / Map.tileSize,
					(y + 1 * speed) / Map.tileSize),
			map.getCell(x / Map.tileSize, (y + 1 * speed) / Map.tileSize),
			map.getCell((x + 1 * speed) / Map.tileSize,
					(y + 1 * speed) / Map.tileSize), };
		return cellBlocks;
	}

	private int getH(int r, int c, int endR, int endC) {
		return (Math.abs(r - endR) + Math.abs(c - endC)) * 10;
	}

	/**
	 * Linear scan for the open block with the lowest f; on ties the first one enumerated is kept,
	 * and Hashtable enumeration order is unspecified. The chosen block moves to the closed set.
	 */
	private Block getMinBlockRemove() {
		Block bb = null;
		for (Enumeration e = openList.elements(); e.hasMoreElements();) {
			Block temp = (Block) e.nextElement();
			if (bb == null) {
				bb = temp;
			} else {
				if (bb.f > temp.f) {
					bb = temp;
				}
			}
		}
		if (bb != null) {
			openList.remove(String.valueOf(bb.r) + "/" + String.valueOf(bb.c));
			insertClose(bb);
		}
		return bb;
	}

	private void insertClose(Block bb) {
		closeList.put(String.valueOf(bb.r) + "/" + String.valueOf(bb.c), bb);
	}

	private void insertOpen(Block bb) {
		openList.put(String.valueOf(bb.r) + "/" + String.valueOf(bb.c), bb);
	}

	private void paint(Block b) {
		if (b != null) {
			paint(b.parent);
		}
	}

	private void release() {
		openList.clear();
		closeList.clear();
		openList = null;
		closeList = null;
		map = null;
		endC = 0;
		endR = 0;
		startC = 0;
		startR = 0;
	}

	private boolean scanningAround(Block currentBlock) {
		boolean endflag = false;
		// Because the start is snapped to multiples of speed from the target, differences below
		// speed mean the current block is the target itself.
		if (Math.abs(endR - currentBlock.r) < speed
				&& Math.abs(endC - currentBlock.c) < speed) {
			endflag = true;
		} else {
			int[] blocks = currentCellBlocks(currentBlock.c, currentBlock.r);
			for (int i = 0; i < blocks.length; i++) {
				// Only neighbours whose tile value is positive are stepped onto.
				if (blocks[i] > 0) {
					int r = currentBlock.r + rInt[i] * speed;
					int c = currentBlock.c + cInt[i] * speed;
					String hk = String.valueOf(r) + "/" + String.valueOf(c);
					if (!closeList.containsKey(hk)) {
						if (openList.containsKey(hk)) {
							Block b = (Block) openList.get(hk);
							// An open neighbour is re-parented when the route through the current
							// block is cheaper.
							if (b.g > currentBlock.g + aroundG[i]) {
								b.setG(currentBlock.g + aroundG[i]);
								b.parent = currentBlock;
								b.level = currentBlock.level+1;
							}
						} else {
							Block temp = new Block(r, c, currentBlock.g
									+ aroundG[i], getH(r, c, endR, endC),
									currentBlock.level+1);
							temp.parent = currentBlock;
							insertOpen(temp);
						}
					}
				}
			}
		}
		return endflag;
	}

	public Block finding(Map map, int mapX, int mapY, int objX, int objY, int speed){
		// Snaps the start onto the grid anchored at the target; for example, with mapX 5, objX 27
		// and speed 10, (22/10)*10 + 5 gives 25.
		objX = (objX-mapX)/speed*speed+mapX;
		objY = (objY-mapY)/speed*speed+mapY;
		this.map = map;
		this.speed = speed;
		openList = new Hashtable();
		closeList = new Hashtable();
		endC = mapX;
		endR = mapY;
		startC = objX;
		startR = objY;
		// Returns null when the start already equals the target.
		if(startC == endC && startR == endR){
			return null;
		}else{
			Block currentBlock = new Block(startR, startC, 0, 0, 0);
			insertClose(currentBlock);
			boolean endflag = scanningAround(currentBlock);
			while (!endflag) {
				currentBlock = getMinBlockRemove();
				if (currentBlock == null) {
					break;
				} else {
					endflag = scanningAround(currentBlock);
				}
			}
			// Null if the open set emptied before the target was closed.
			return (Block) closeList.get(String.valueOf(endR) + "/" + String.valueOf(endC));
		}
	}
}
