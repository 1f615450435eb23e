/*
 * Here the class extends Object, not Canvas as in MIDP.
 */
package javax.microedition.lcdui.game;

// Stands in for the J2ME layer on Android: only the MIDP key state bits (1 << game action) are used.
public abstract class GameCanvas {
	public static final int UP_PRESSED = 1 << 1, LEFT_PRESSED = 1 << 2, RIGHT_PRESSED = 1 << 5, DOWN_PRESSED = 1 << 6;
}
