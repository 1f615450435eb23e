/*
 * Key and tap callbacks; a tap also reports which item was hit.
 */
package game;

/**
 * Receives keys and taps forwarded by a stage.
 */
public interface KeyListener {
	public void keyPressed(int keyCode, int gameAction);

	/**
	 * 返回点中的条目索引, 未点中为-1
	 */
	public int pointerPressed(int x, int y);
}
