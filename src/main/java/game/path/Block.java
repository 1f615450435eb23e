/*
 * A* search node holding grid position, path costs and step count; f is recomputed from g and h in
 * both the constructor and setG.
 */
package game.path;

/**
 * A* node of PathFinding. r and c are pixel y and x on the step grid; parent links lead back
 * along the path found.
 */
public class Block {
	public int r, c;
	// g: 起点到此的代价, h: 到终点的估计代价, f = g + h
	public int g, h, f;
	// 距起点的步数
	public int level;
	public Block parent;

	public Block(int r, int c, int g, int h, int level) {
		this.r = r;
		this.c = c;
		this.g = g;
		this.h = h;
		this.f = g + h;
		this.level = level;
	}

	public void setG(int g) {
		this.g = g;
		this.f = g + h;
	}
}
