/*
 * A selectable one-line row, sized from the font height, mrw and Stage.rowDh, whose tree flag
 * answers both beShowTree and doOrder.
 */
package game.menu;

import game.Stage;

import javax.microedition.lcdui.Graphics;

import util.StringUtils;

public class MenuItem extends MenuModule {
	private boolean showTree;

	public MenuItem ( String buttonName ) {
		super( buttonName );
		moduleHeight = StringUtils.FH + Menu.mrw + Stage.rowDh * 2;
	}

	public MenuItem ( String buttonName, boolean isShowTree ) {
		this( buttonName );
		showTree = isShowTree;
		moduleHeight = StringUtils.FH + Menu.mrw + Stage.rowDh * 2;
	}

	@Override
	public boolean beShowTree () {
		return showTree;
	}

	@Override
	public boolean canBeSelected () {
		return true;
	}

	@Override
	public boolean doOrder () {
		return showTree;
	}

	@Override
	public void paint ( Graphics g, int x, int y, int maxWidth ) {
		g.setFont( StringUtils.font );
		g.setColor( 0x000000 );
		g.drawString( buttonName, StringUtils.CFW / 2 + x, y + Menu.mrw + Stage.rowDh + Menu.mrw, Graphics.TOP
				| Graphics.LEFT );
		g.setColor( menuFontColor );
		g.drawString( buttonName, StringUtils.CFW / 2 + x, y + Menu.mrw + Stage.rowDh, Graphics.TOP | Graphics.LEFT );
	}

	@Override
	public void paintTree ( Graphics g, int x, int y, int maxWidth ) {

	}
}
