/*
 * Keys do not reach this Canvas from the platform as they do in MIDP: the activity must pass its
 * onKeyDown and onKeyUp to onKeyDownCanvas and onKeyUpCanvas, while touches arrive through the
 * View's own onTouchEvent.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

// Stands in for the J2ME layer on Android: a MIDP Canvas that is an android View.
public abstract class Canvas extends View {
	public static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8, GAME_A = 9, GAME_B = 10, GAME_C = 11, GAME_D = 12;
	public static final int KEY_NUM0 = 48, KEY_NUM1 = 49, KEY_NUM9 = 57, KEY_STAR = 42, KEY_POUND = 35;

	public Canvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The D-pad codes -1..-5 give UP, DOWN, LEFT, RIGHT, FIRE; every other key gives 0. */
	public int getGameAction(int keyCode) {
		// MIDP throws IllegalArgumentException for a key code that is not valid; here no code
		// throws.
		switch (keyCode) {
		case -1:
			return UP;
		case -2:
			return DOWN;
		case -3:
			return LEFT;
		case -4:
			return RIGHT;
		case -5:
			return FIRE;
		}
		return 0;
	}

	/**
	 * Not MIDP: the key code the game reads for an Android key. Digits, * and # keep their MIDP
	 * codes, letters become their lower-case character, the D-pad gives -1..-5 (centre and enter
	 * fire), MENU / left soft key -100 and BACK / right soft key -101 (the game's soft key codes).
	 * 0 means the key is not the game's.
	 */
	private static int midpKeyCode(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
		}
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			return 'a' + keyCode - KeyEvent.KEYCODE_A;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_STAR:
			return KEY_STAR;
		case KeyEvent.KEYCODE_POUND:
			return KEY_POUND;
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -100;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -101;
		}
		return 0;
	}

	/** Not MIDP: fed by the Activity's onKeyDown; true when the key is the game's. */
	public boolean onKeyDownCanvas(int keyCode, KeyEvent event) {
		int code = midpKeyCode(keyCode);
		if (code == 0) {
			return false;
		}
		if (event.getRepeatCount() > 0) {
			keyRepeated(code);
		} else {
			keyPressed(code);
		}
		return true;
	}

	/** Not MIDP: fed by the Activity's onKeyUp. */
	public boolean onKeyUpCanvas(int keyCode, KeyEvent event) {
		int code = midpKeyCode(keyCode);
		if (code == 0) {
			return false;
		}
		keyReleased(code);
		return true;
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		int n = canvas.save();
		paint(new Graphics(canvas));
		canvas.restoreToCount(n);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			pointerReleased(x, y);
			break;
		}
		return true;
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}
}
