/*
 * Callback interface with a single reload method for implementers.
 */
package jallano;

public interface ReloadStageListener {
	public void reload();
}
