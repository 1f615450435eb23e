/*
 * Base row type for Menu: it holds the label, the Y offset Menu assigns while stacking rows, and
 * the width and height Menu reads for layout. The tree and point hooks default to false or doing
 * nothing, so a plain row fires directly; subclasses say whether they can be selected and how they
 * paint.
 */
package game.menu;

import game.MyLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.StringUtils;

public abstract class MenuModule {
	/** 初始模块字体色*/
	protected int menuFontColor;
	/** 模块值 */
	protected String buttonName;
	/** 初识Y轴位置*/
	protected int moduleY;
	/** 额外宽度 */
	protected int dw;
	/** 模块X轴位置（左边界）*/
	protected int moduleX;
	/** 模块高度*/
	protected int moduleHeight;
	/** 模块宽度*/
	protected int moduleWidth;
	/** 主菜单菜单项图标 */
	protected Image menuIcon;
	/** 菜单项按钮响应类 */
	private MenuButtonListener menuButtonListener;

	public MenuModule () {
		menuFontColor = 0xFFFFFF;
		dw = 0;
	}

	public MenuModule ( String buttonName ) {
		this();
		this.buttonName = buttonName;
		// Width is the label's pixel width plus CFW scaled by zoom plus dw, which the no-arg
		// constructor has set to 0; separators use that constructor and keep width 0, so they
		// never widen a menu.
		moduleWidth = StringUtils.font.stringWidth( this.buttonName ) + StringUtils.CFW * MyLayer.getZoom() + dw;
	}

	public MenuModule ( String buttonName, Image menuIcon ) {
		this( buttonName );
		this.menuIcon = menuIcon;
	}

	/**
	 * 是否显示下级菜单 @return
	 */
	public boolean beShowTree () {
		return false;
	}

	/**
	 * 当前模块能否被选中 @return
	 */
	public abstract boolean canBeSelected ();

	public void defaultMenuItemKeyAction ( int keyCode, int keyAction ) {
	}

	/**
	 * 
	 * @param x
	 * @param y
	 * @return 返回true代表选中菜单，应退出，否则代表在菜单上
	 */
	public boolean defaultMenuItemPointAction ( int x, int y ) {
		return false;
	}

	/**
	 * 是否指令(不需要按下左软键)
	 * 
	 * @return boolean
	 */
	public boolean doOrder () {
		// Menu consults doOrder only for rows whose beShowTree is true.
		return false;
	}

	/**
	 * @return buttonName
	 */
	public String getButtonName () {
		return buttonName;
	}

	/**
	 * 获取当前moduleHeight
	 * 
	 * @return moduleHeight
	 */
	public int getModuleHeight () {
		return moduleHeight;
	}

	/**
	 * @return moduleWidth
	 */
	public int getModuleWidth () {
		return moduleWidth;
	}

	/**
	 * @return moduleX
	 */
	public int getModuleX () {
		return moduleX;
	}

	/**
	 * @return moduleY
	 */
	public int getModuleY () {
		return moduleY;
	}

	public void hideTree () {
	}

	public boolean isShowTree () {
		return false;
	}

	/**
	 * 画menuModule
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param menutWidth
	 */
	public abstract void paint ( Graphics g, int x, int y, int menutWidth );

	public abstract void paintTree ( Graphics g, int x, int y, int maxWidth );

	public void setMenuButtonListener ( MenuButtonListener menuButtonAdapter ) {
		menuButtonListener = menuButtonAdapter;
	}

	public void setModuleY ( int moduleY ) {
		this.moduleY = moduleY;
	}
}
