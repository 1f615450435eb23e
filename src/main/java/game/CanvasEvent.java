/*
 * One callback taking an event number and its payload object.
 */
package game;

/**
 * Receives the events a stage forwards, as Stage.doEvent does.
 */
public interface CanvasEvent {
	public void doEvent(int eventType, Object obj);
}
