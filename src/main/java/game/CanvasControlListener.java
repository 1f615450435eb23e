/*
 * Stage-side view of the canvas: switching the current stage, showing, hiding and querying the
 * single Alert over it, and posting floating messages at the top or bottom.
 */
package game;

import java.util.Vector;

/**
 * What stages may ask of the canvas: the current stage, the Alert shown over it and the floating
 * messages.
 */
public interface CanvasControlListener {
	public boolean canDoMove();

	public Alert getCurrentAlert();

	public Stage getCurrentStage();

	public int getCurrentStageId();

	public int getShowAlertType();

	public void hideAlert();

	public boolean noAlertToShow();

	public void setCurrentStage(Stage stage);

	public void setScreen();

	public void showAlert(Alert alert);

	public void showBottomAirAlert(Vector floatMessage);

	public void showTopAirAlert(Vector floatMessage);
}
