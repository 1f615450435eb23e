/*
 * Callbacks through which an Alert reports its soft keys, list choices and taps to its owner.
 */
package game;

/**
 * Receives the soft keys and taps of the Alert shown over a stage.
 */
public interface AlertSoftKeyListener {
	public void alertSoftKeyAction(int alertType, int keyCode, int gameAction);

	public void alertSelect(int alertType, int selectIndex, Object selectObject);

	public void alertPointerPressed(int x, int y);
}
