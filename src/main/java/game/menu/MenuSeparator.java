/*
 * An unselectable divider row, 2 * mrw + 2 pixels high, that Menu skips when moving and ignores on
 * shortcuts or taps.
 */
package game.menu;

import javax.microedition.lcdui.Graphics;

public class MenuSeparator extends MenuModule {
	public MenuSeparator () {
		moduleHeight = 2 * Menu.mrw + 2;
	}

	@Override
	public boolean canBeSelected () {
		return false;
	}

	@Override
	public void paint ( Graphics g, int x, int y, int menutWidth ) {
		// Two lines, dark then light, one pixel apart.
		g.setColor( 0x441100 );
		g.drawLine( x, y + Menu.mrw, x + menutWidth - 1, y + Menu.mrw );
		g.setColor( 0xE97E49 );
		g.drawLine( x, y + Menu.mrw + Menu.mrw, x + menutWidth - 1, y + Menu.mrw + Menu.mrw );
	}

	@Override
	public void paintTree ( Graphics g, int x, int y, int maxWidth ) {
	}
}
