/*
 * Parses one point event from a row already split into strings and keeps the results for its
 * getters.
 */
package jallano.obj;

import game.Stage;

import jallano.item.Paragraph;

import util.StringUtils;
import util.Tools;

/**
 * 
 * 描述：点事件
 */
public class Point {
	// aaa, 315928, 过码头, 306, 214
	private String pointName;

	private int keyCode;
	
	private String menuName;

	private Paragraph showParagraph;

	private int place;

	public Point(String[] str) {
		initPoint(str);
	}


	/**
	 * Needs at least four entries, or an index exception is thrown; in the sample row above, the
	 * fifth value is never read. A 'menuEvent' row keeps str[1] as menuName and leaves keyCode 0,
	 * while other rows leave menuName null.
	 */
	private void initPoint(String[] str) {
		this.pointName = str[0].trim();
		if (pointName.equals("menuEvent")){
			this.menuName = str[1].trim();
		}else{
			this.keyCode = Tools.getInt(str[1].trim());
		}
		// Each '#' becomes StringUtils.strret plus a space before the text is laid out at stage
		// width.
		String description = StringUtils.replaceAll(str[2].trim(), "#", StringUtils.strret+" ");
		showParagraph = new Paragraph(Stage.getWidth(), description, 1, false);
		place = Tools.getInt(str[3].trim());
	}


	public int getKeyCode() {
		return keyCode;
	}

	public String getMenuName() {
		return menuName;
	}

	public int getPlace() {
		return place;
	}

	public String getPointName() {
		return pointName;
	}

	public Paragraph getShowParagraph() {
		return showParagraph;
	}

}
