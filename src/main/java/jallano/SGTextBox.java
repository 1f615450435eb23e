/*
 * Class whose only member is a private TextBoxListener field.
 */
package jallano;

public class SGTextBox {
	private TextBoxListener textBoxListener;
	
}
