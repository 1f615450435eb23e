/*
 * Builds and drives a popup list of MenuModule rows. append stacks rows by giving each the running
 * totalHeight as its Y offset and tracks the widest row; a setTo method then places the box. After
 * activeMenu, paint draws it, and the key and pointer handlers either move menuIndex or fire
 * menuButtonListener with the chosen row's button name and close the menu. Layout reads Stage's
 * static screen size and MyLayer's zoom, so those must be set before a Menu is built or placed.
 */
package game.menu;

import game.MyLayer;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jallano.obj.Point;

import util.Resources;
import util.StringUtils;

public class Menu {
	protected static final byte scrollW = 6;
	protected static final byte mrw = 1;
	protected static final byte d = 1;
	protected static final byte mrowSpacing = 1;
	
	protected static final byte menuMaxNum = 10;
	protected static final byte mdy = 2;
	private int showHeight;
	/*
	 * 以下是菜单变量
	 */
	private Vector menuV = new Vector ( 4, 4 );
	private int menuNum;
	private int dx;
	private int dy;
	private int totalHeight;
	private int maxMenuWidth;
	/** 按钮响应事件类 */
	private MenuButtonListener menuButtonListener;
	/** 选中菜单项索引 */
	private int menuIndex;
	/** 是否显示菜单滚动条 */
	private boolean isShowMenuScrollBar;
	/** 菜单滚动条vy */
	private int scrollY;

	private boolean beActive;
	
	/**
	 * Padding scaled by zoom: the box is moreX wider and moreY taller than its rows, half on each
	 * side.
	 */
	private int moreY;
	private int moreX;

	public Menu ( MenuButtonListener menuButtonAdapter ) {
		moreY = 10 * MyLayer.getZoom();
		moreX = 8 * MyLayer.getZoom();
		menuButtonListener = menuButtonAdapter;
	}

	/**
	 * Advances Resources to its next point only when its current point is a "menuEvent" point
	 * whose menu name equals the fired button name; a null point or any mismatch changes nothing.
	 * Every firing path calls this just before menuButtonListener.
	 */
	private void checkPoint ( String name ) {
		Point point = Resources.getResources().getCurrentPoint();
		if ( point == null )
			return;
		if ( !point.getPointName().equals( "menuEvent" ) )
			return;
		if ( !point.getMenuName().equals( name ) ) {
			return;
		}
		Resources.getResources().toPointNext();
	}

	/**
	 * 
	 * @param g
	 * @param rx
	 *            左上x坐标
	 * @param ry
	 *            左上y坐标
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 */
	private void drawRect ( Graphics g, int rx, int ry, int w, int h ) {
		// Four nested one-pixel outlines, each inset one more pixel, so the frame fills the outer
		// 4 pixels.
		g.setColor( 0x9A5C34 );
		g.fillRect( rx, ry, w, h );
		g.setColor( 0x882820 );
		g.drawRect( rx, ry, w - 1, h - 1 );// 边框（最外层）
		g.setColor( 0xF7B848 );
		g.drawRect( rx + 1, ry + 1, w - 2 - 1, h - 2 - 1 );// 1级
		g.setColor( 0xC54C1F );
		g.drawRect( rx + 2, ry + 2, w - 4 - 1, h - 4 - 1 );// 3级
		g.setColor( 0x671F19 );
		g.drawRect( rx + 3, ry + 3, w - 6 - 1, h - 6 - 1 );// 2级
	}

	/**
	 * 向下选中最近的可选菜单项，必要时滚动
	 */
	private final void findNearestNeighborDown () {
		// Moves only while the current row's bottom lies within showHeight, else it just scrolls
		// by one font height if the scroll bar is shown. The walk wraps from the last row to 0 and
		// skips unselectable rows; e.g. items at 0, 2, 4 and separators at 1, 3 make down on 4
		// select 0.
		if ( getCurrentMenuModule().getModuleY() + getCurrentMenuModule().getModuleHeight() - scrollY <= showHeight ) {
			int i = menuIndex;
			while ( true ) {
				if ( getCurrentMenuModule().getModuleY() + getCurrentMenuModule().getModuleHeight() - scrollY > showHeight ) {
					if ( isShowMenuScrollBar && scrollY < totalHeight - showHeight ) {
						scrollY += StringUtils.FH;
					}
					return;
				}
				i++;
				if ( i >= menuV.size() ) {
					i = 0;
				}
				MenuModule tempModule = ( MenuModule ) menuV.elementAt( i );
				if ( tempModule.getModuleY() + tempModule.getModuleHeight() - scrollY > showHeight ) {
					if ( tempModule.canBeSelected() ) {
						menuIndex = i;
					}
					if ( isShowMenuScrollBar ) {
						scrollY += StringUtils.FH;
					}
					return;
				}
				if ( tempModule.canBeSelected() ) {
					menuIndex = i;
					return;
				}
			}
		} else if ( isShowMenuScrollBar && scrollY < totalHeight - showHeight ) {
			scrollY += StringUtils.FH;
		}
	}

	/**
	 * 向上选中最近的可选菜单项，必要时滚动
	 */
	private final void findNearestNeighborUp () {
		// Mirror of findNearestNeighborDown: walks to lower indexes, wrapping from 0 to the last
		// row, and checks tops against the scrolled view.
		if ( getCurrentMenuModule().getModuleY() - scrollY >= 0 ) {
			int i = menuIndex;
			while ( true ) {
				if ( getCurrentMenuModule().getModuleY() - scrollY < 0 ) {
					if ( isShowMenuScrollBar && scrollY > 0 ) {
						scrollY -= StringUtils.FH;
					}
					return;
				}
				i--;
				if ( i < 0 ) {
					i = menuV.size() - 1;
				}
				MenuModule tempModule = ( MenuModule ) menuV.elementAt( i );
				if ( tempModule.getModuleY() - scrollY < 0 ) {
					if ( tempModule.canBeSelected() ) {
						menuIndex = i;
					}
					if ( isShowMenuScrollBar ) {
						scrollY -= StringUtils.FH;
					}
					return;
				}
				if ( tempModule.canBeSelected() ) {
					menuIndex = i;
					return;
				}
			}
		} else if ( isShowMenuScrollBar && scrollY > 0 ) {
			scrollY -= StringUtils.FH;
		}
	}

	/**
	 * 取出当前menuIndex下的{@code MenuModule}
	 * 
	 * @return {@code MenuModule}
	 */
	private MenuModule getCurrentMenuModule () {
		return ( MenuModule ) menuV.elementAt( menuIndex );
	}

	/**
	 *初始化菜单项 
	 */
	private void initMenu () {
		// 取出菜单项个数
		menuNum = menuV.size();
		// 其他控制量赋初识值
		isShowMenuScrollBar = false;
	}

	public void activeMenu () {
		beActive = true;
	}

	/**
	 * 增加分割线
	 */
	public void addSeparator () {
		append( new MenuSeparator() );
	}

	/**
	 * 追加{@code MenuModule}
	 * 
	 * @param menuModule
	 * @return 追加后menuModule索引
	 */
	public int append ( MenuModule menuModule ) {
		// Rows with heights 20, 4, 20 get Y 0, 20 and 24, and totalHeight ends at 44. Width only
		// grows; initMenu refreshes menuNum.
		menuModule.setMenuButtonListener( menuButtonListener );
		menuModule.setModuleY( totalHeight );
		menuV.addElement( menuModule );
		totalHeight += menuModule.getModuleHeight();
		showHeight = totalHeight;
		if ( maxMenuWidth < menuModule.getModuleWidth() ) {
			maxMenuWidth = menuModule.getModuleWidth();
		}
		initMenu();
		return menuV.size() - 1;
	}

	/**
	 * 追加{@code MenuModule MenuItem[]}
	 * 
	 * @param menuString
	 * @return 追加后最后一个menuModule索引
	 */
	public int append ( String[] menuString ) {
		// Separators go between names but not after the last, so three names add five rows and 4
		// is returned.
		for ( int i = 0; i < menuString.length; i++ ) {
			append( new MenuItem( menuString[ i ] ) );
			if ( i < menuString.length - 1 ) {
				append( new MenuSeparator() );
			}
		}
		return menuV.size() - 1;
	}

	public boolean isActive () {
		return beActive;
	}

	public void menuKeyPressedAction ( int keyCode, int keyAction ) {
		// The right soft key or action 12 closes the menu without firing.
		if ( keyCode == Stage.getRightKey() || keyAction == 12 ) {
			getCurrentMenuModule().hideTree();
			beActive = false;
			return;
		}
		// A tree-showing row gets the key first; the menu fires only if the row then reports
		// doOrder and the key is fire, action 11, a digit or a shortcut letter.
		if ( getCurrentMenuModule().beShowTree() ) {
			getCurrentMenuModule().defaultMenuItemKeyAction( keyCode, keyAction );
			if ( getCurrentMenuModule().doOrder()
					&& ( keyAction == Canvas.FIRE || keyAction == 11 || ( keyCode >= '0' && keyCode <= '9' )
							|| keyCode == 'r' || keyCode == 't' || keyCode == 'y' || keyCode == 'f' || keyCode == 'g' || keyCode == 'h'
							|| keyCode == 'v' || keyCode == 'b' || keyCode == 'n' || keyCode == 'm' ) ) {
				checkPoint( getCurrentMenuModule().getButtonName() );
				menuButtonListener.menuButtonAction( getCurrentMenuModule().getButtonName() );
				beActive = false;
			}
		} else if ( keyCode >= '0' && keyCode <= '9' || keyCode == 'r' || keyCode == 't' || keyCode == 'y' || keyCode == 'f' || keyCode == 'g'
				|| keyCode == 'h' || keyCode == 'v' || keyCode == 'b' || keyCode == 'n' || keyCode == 'm' ) {
			// Shortcuts index rows counting separators: '1' to '9' give 0 to 8, and r, t, y, f, g,
			// h, v, b, n, m give 0 to 9. After append(String[]) names sit at even indexes, so '3'
			// fires the second name and '2' hits a separator and does nothing.
			int index = 0;
			if ( keyCode >= '0' && keyCode <= '9' ) {
				index = keyCode - '0' - 1;
			} else {
				index = 0;
				switch ( keyCode ) {
				case 'r':
					index = 0;
					break;
				case 't':
					index = 1;
					break;
				case 'y':
					index = 2;
					break;
				case 'f':
					index = 3;
					break;
				case 'g':
					index = 4;
					break;
				case 'h':
					index = 5;
					break;
				case 'v':
					index = 6;
					break;
				case 'b':
					index = 7;
					break;
				case 'n':
					index = 8;
					break;
				case 'm':
					index = 9;
					break;
				}
			}
			// '0' yields -1 here and maps to the tenth row.
			if ( index < 0 )
				index = 9;
			if ( index > menuV.size() - 1 )
				return;
			MenuModule module = ( MenuModule ) menuV.elementAt( index );
			if ( module instanceof MenuSeparator ) {
				return;
			}
			menuIndex = index;
			// Selection moves first; a row whose isShowTree returns true stays open without
			// firing.
			if ( module.isShowTree() )
				return;
			checkPoint( module.getButtonName() );
			menuButtonListener.menuButtonAction( module.getButtonName() );
			beActive = false;
		} else if ( keyAction == Canvas.UP ) {
			findNearestNeighborUp();
		} else if ( keyAction == Canvas.DOWN ) {
			findNearestNeighborDown();
		} else if ( keyAction == Canvas.RIGHT ) {
			getCurrentMenuModule().isShowTree();
		} else if ( keyAction == Canvas.FIRE || keyAction == 11 ) {
			if ( getCurrentMenuModule().isShowTree() ) {
				return;
			}
			checkPoint( getCurrentMenuModule().getButtonName() );
			menuButtonListener.menuButtonAction( getCurrentMenuModule().getButtonName() );
			beActive = false;
		}
	}

	public void menuPointPressedAction ( int x, int y ) {
		// Only a true result from the tree row's defaultMenuItemPointAction ends handling here,
		// firing when it reports doOrder.
		if ( getCurrentMenuModule().beShowTree() && getCurrentMenuModule().defaultMenuItemPointAction( x, y ) ) {
			if ( getCurrentMenuModule().doOrder() ) {
				checkPoint( getCurrentMenuModule().getButtonName() );
				menuButtonListener.menuButtonAction( getCurrentMenuModule().getButtonName() );
				beActive = false;
			}
		} else if ( x > dx && x < dx + maxMenuWidth + moreX
				&& y > dy + Stage.getHeight() - totalHeight - moreY
				&& y < dy + Stage.getHeight() - totalHeight - moreY + totalHeight + moreY ) {
			for ( int i = 0; i < menuV.size(); i++ ) {
				MenuModule module = ( MenuModule ) menuV.elementAt( i );
				if ( y > dy + Stage.getHeight() - totalHeight - moreY + moreY / 2 + module.getModuleY()
						&& y < dy + Stage.getHeight() - totalHeight - moreY + moreY / 2 + module.getModuleY() + module.getModuleHeight() ) {
					if ( module instanceof MenuSeparator ) {
						return;
					}
					menuIndex = i;
					if ( module.isShowTree() ) {
						module.isShowTree();
						return;
					}
					checkPoint( module.getButtonName() );
					menuButtonListener.menuButtonAction( module.getButtonName() );
					beActive = false;
					return;
				}
			}
		} else {
			// A tap outside the box closes it like the right soft key.
			menuKeyPressedAction( Stage.getRightKey(), 0 );
		}
	}

	public void paint ( Graphics g ) {
		if ( !beActive )
			return;
		if ( menuV.size() == 0 )
			return;
		// The box top is dy + screen height - totalHeight - moreY; height 320, totalHeight 100 and
		// zoom 1 put it at 210 and the first row at 215.
		drawRect( g, dx + 0, dy + Stage.getHeight() - totalHeight - moreY, maxMenuWidth + moreX, totalHeight + moreY );
		for ( int i = 0; i < menuNum; i++ ) {
			MenuModule module = ( ( MenuModule ) menuV.elementAt( i ) );
			module.paint( g, dx + moreX / 2, dy + Stage.getHeight() - totalHeight - moreY + moreY / 2 + module.getModuleY(), maxMenuWidth );
		}
		// The selected row's tree is painted last, over the rows.
		MenuModule module = ( ( MenuModule ) menuV.elementAt( menuIndex ) );
		module.paintTree( g, dx + moreX / 2, dy + Stage.getHeight() - totalHeight - moreY + moreY / 2 + module.getModuleY(), maxMenuWidth );
	}

	/**
	 * 根据索引替换menuModule
	 * 
	 * @param menuModule
	 *            新增{@code MenuModule}
	 * @param index
	 *            索引
	 * @return boolean
	 */
	public boolean setMenuModule ( MenuModule menuModule, int index ) {
		// The new row takes the old Y and every later row shifts by the height difference, e.g. 20
		// replaced by 30 moves them down 10. An index past the end returns false; a negative one
		// makes elementAt throw.
		if ( index > menuV.size() - 1 ) {
			return false;
		}
		if ( maxMenuWidth < menuModule.getModuleWidth() ) {
			maxMenuWidth = menuModule.getModuleWidth();
		}
		MenuModule oldModule = ( MenuModule ) menuV.elementAt( index );
		menuModule.setMenuButtonListener( menuButtonListener );
		menuModule.setModuleY( oldModule.getModuleY() );
		int delta = menuModule.getModuleHeight() - oldModule.getModuleHeight();
		for ( int i = index + 1; i < menuV.size(); i++ ) {
			MenuModule m = ( MenuModule ) menuV.elementAt( i );
			m.setModuleY( m.getModuleY() + delta );
		}
		totalHeight += delta;
		showHeight = totalHeight;
		menuV.removeElementAt( index );
		menuV.insertElementAt( menuModule, index );
		return true;
	}

	/**
	 * 在添加全部menuModule后方可使用
	 */
	public void setToCenter () {
		// Calling this before any sized row is appended throws NullPointerException.
		if ( totalHeight == 0 || maxMenuWidth == 0 ) {
			throw new NullPointerException();
		}
		dx = ( Stage.getWidth() - maxMenuWidth - moreX ) / 2;
		// Height 320, totalHeight 100, FH 12 and moreY 10 give dy -99 and a box spanning 111 to
		// 221.
		dy = -( Stage.getHeight() - totalHeight - StringUtils.FH - moreY ) / 2;
	}

	/**
	 * 在添加全部menuModule后方可使用
	 */
	public void setToLeftTopCorner () {
		if ( totalHeight == 0 || maxMenuWidth == 0 ) {
			throw new NullPointerException();
		}
		// Puts the box top exactly one font height below the screen top, since dy cancels the
		// other terms of paint's top formula; dx is kept.
		dy = -( Stage.getHeight() - totalHeight - StringUtils.FH ) + moreY;
	}

	/**
	 * 在添加全部menuModule后方可使用
	 */
	public void setToRightCorner () {
		if ( totalHeight == 0 || maxMenuWidth == 0 ) {
			throw new NullPointerException();
		}
		// Puts the box's right edge at the screen's right edge; dy is kept.
		dx = Stage.getWidth() - maxMenuWidth - moreX;
	}
}
