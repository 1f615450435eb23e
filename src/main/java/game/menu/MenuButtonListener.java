/*
 * Called with the text label of the chosen menu entry.
 */
package game.menu;

/**
 * Receives the label of the menu entry chosen.
 */
public interface MenuButtonListener {
	public void menuButtonAction(String buttonName);
}
