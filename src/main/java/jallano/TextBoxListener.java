/*
 * Callback interface that receives a text string through setText.
 */
package jallano;

public interface TextBoxListener {
	public void setText(String t);
}
