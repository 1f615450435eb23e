/*
 * Abstract drawable with a world position, size, visibility flag, server id and name; subclasses
 * supply paint. Position and size belong to each layer, while the zoom and the camera offset dx/dy
 * are static and shared by every layer, so setOffsetPosition shifts the whole scene at once. Width
 * and height change only through the protected setters.
 */
package game;

import javax.microedition.lcdui.Graphics;

import main.MainMidlet;

/**
 * Base of every drawn layer (the map and the sprites): world position, size, visibility, server id
 * and name. The camera offset dx/dy and the zoom are shared by all layers.
 */
public abstract class MyLayer {
	// 界面整体放大倍数: 短边不小于480像素的屏幕为2, 否则为1. 只能在MIDlet.initScreen之后加载本类
	protected static int zoom = Math.min(MainMidlet.instance.getWidth(), MainMidlet.instance.getHeight()) >= 480 ? 2 : 1;
	// 镜头偏移, 绘制时加到每个图层的世界坐标上
	protected static int dx, dy;
	protected int x, y;
	protected boolean visible = true;
	protected String name;
	private int width, height;
	private int id;

	public MyLayer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static int getZoom() {
		return zoom;
	}

	public static int getDx() {
		return dx;
	}

	public static int getDy() {
		return dy;
	}

	public static void setOffsetPosition(int x, int y) {
		dx = x;
		dy = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Shifts by a delta; the parameters shadow the static camera offset, which stays untouched.
	 */
	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	protected void setWidthImpl(int width) {
		this.width = width;
	}

	protected void setHeightImpl(int height) {
		this.height = height;
	}

	public abstract void paint(Graphics g);
}
