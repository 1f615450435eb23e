/*
 * Shows a labelled text field whose value is edited on a separate input screen, not in place. A
 * constructor fixes the layout (label beside or above the box, box position and size, item height)
 * and then calls setText. setText stores the value and derives the shortened, possibly masked
 * string that itemPaint draws. Two game actions hand the label, text, constraints, maxSize and
 * this item to MainMidlet.canvas.showLocalInput.
 */
package jallano.item;

import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;

import main.MainMidlet;

import jallano.TextBoxListener;

import util.StringUtils;

public class InputItem extends Item implements TextBoxListener {

	private static final int PAD = 6;
	private int topPadding = 2;
	private int baseOffset = 1;
	private int textIndent = 7;
	private int rowNum = 1;
	private static int cursorCount;

	private String label;
	private String text;
	private String showText;

	private int constraints;
	private int boxX;
	private int boxWidth;
	private int boxHeight;
	private boolean isTwoRow;
	private boolean isPassword;
	private int maxSize;
	private boolean needBiaoQing;

	// 输入任意字母，数字
	public static final int ANY = 0;

	// 输入数字
	public static final int NUMERIC = 1;

	// 输入英文，字母，数字
	public static final int CHAR = 2;

	public static final int NUM_AND_CHAR = 6;

	// 列表选联框处理方式
	public static final int CHOICE_LIST = 4;

	public static final int PASSWORD = 5;

	public static final int PHONENUMBER = 7;

	/**
	 * InputItem构造器
	 * 
	 * @param label
	 *            输入框前面的标签显示 同一行显示
	 * @param text
	 *            默认已输入的文本
	 * @param itemWidth
	 *            键值对的总宽度
	 * 
	 */
	public InputItem(String label, String text, int itemWidth) {
		this.itemWidth = itemWidth;
		this.label = label;
		if (this.label == null) {
			this.label = "";
		}
		constraints = CHOICE_LIST;
		itemHeight = StringUtils.FH * rowNum + 8
				+ Stage.rowDh * 2;
		if (isTwoRow) {
			boxX = 0;
		} else {
			boxX = StringUtils.getFontWidth(this.label) + PAD;
		}
		boxWidth = this.itemWidth - boxX;
		boxHeight = StringUtils.FH + PAD;
		setText(text);
	}

	/**
	 * InputItem构造器
	 * 
	 * @param label
	 *            输入框前面的标签显示
	 * @param text
	 *            默认已输入的文本
	 * @param maxSize
	 *            输入文本内容最大值
	 * @param constraints
	 *            输入文本内容限制
	 * @param isTwoRow
	 *            标签否和输入框显示在同一行
	 */
	public InputItem(String label, String text, int maxSize, int constraints,
			boolean isTwoRow) {
		// The default width fits the label, PAD and five StringUtils.CFW units; e.g. a 30-pixel
		// label gives 36 + 5 * CFW, so after boxX is subtracted boxWidth is 5 * CFW.
		this(label, text, maxSize, constraints, isTwoRow, StringUtils
				.getFontWidth(label)
				+ PAD * 1 + StringUtils.CFW * 5);
	}

	/**
	 * InputItem构造器
	 * 
	 * @param label
	 *            输入框前面的标签显示
	 * @param text
	 *            默认已输入的文本
	 * @param maxSize
	 *            输入文本内容最大值
	 * @param constraints
	 *            输入文本内容限制
	 * @param isTwoRow
	 *            标签否和输入框显示在同一行
	 * @param itemWidth
	 *            键值对的总宽度
	 * 
	 */
	public InputItem(String label, String text, int maxSize, int constraints,
			boolean isTwoRow, int itemWidth) {
		this.isTwoRow = isTwoRow;
		this.itemWidth = itemWidth;
		if (isTwoRow) {
			rowNum = 2;
		}
		this.label = label;
		if (this.label == null) {
			this.label = "";
		}
		// PASSWORD only switches masking on; the value is still kept in constraints and passed to
		// the input screen.
		if (constraints == PASSWORD) {
			isPassword = true;
		}
		this.constraints = constraints;
		this.maxSize = maxSize;
		// With zoom 1 and two rows this is 2 * StringUtils.FH + 8 + 2 * Stage.rowDh; the box
		// height below also scales its margin with zoom.
		itemHeight = StringUtils.FH * rowNum + 8 * MyLayer.getZoom() + Stage.rowDh * 2;
		if (isTwoRow) {
			// In two-row mode the box starts at the item's left edge and takes the full width;
			// otherwise it starts PAD pixels after the label text.
			boxX = 0;
		} else {
			boxX = StringUtils.getFontWidth(this.label) + PAD;
		}
		boxWidth = this.itemWidth - boxX;
		boxHeight = StringUtils.FH + 6 * MyLayer.getZoom();
		// setText must run last because its cut width depends on boxWidth.
		setText(text);
	}
	
	/***
	 * 构造函数
	 * @param label 标签
	 * @param text	输入值
	 * @param maxSize 最大值
	 * @param constraints 类型
	 * @param isTwoRow
	 * @param itemWidth
	 * @param needBiaoQing 是否需要表情
	 */
	public InputItem(String label, String text, int maxSize, int constraints,
			boolean isTwoRow, int itemWidth,boolean needBiaoQing) {
		this(label, text, maxSize, constraints, isTwoRow,itemWidth);
		this.needBiaoQing = needBiaoQing;
	}

	public boolean canBeSelected() {
		return true;
	}

	public String getInputText() {
		return text;
	}

	public void itemKeyPressed(int key, int gameAction) {
		// Only game actions 8 and 11 open the input screen, and other keys are ignored; the item
		// passes itself, a TextBoxListener, as the callback target.
		if (gameAction == 8 || gameAction == 11) {
			MainMidlet.canvas.showLocalInput(label, text, constraints, maxSize,
					this , needBiaoQing);
		}
	}

	public void itemPaint(Graphics g, int x, int y, boolean isSeletced) {
		 if (y > Stage.getHeight() && (itemHeight + y) < 0) {
		return;
		 }
		g.setFont(StringUtils.font);

		g.setColor(0xffff00);
		// The label gets rowDh added by hand because the translate that shifts the box comes after
		// it.
		g.drawString(label, x, topPadding + y + baseOffset+Stage.rowDh, Graphics.LEFT
				| Graphics.TOP);
		
		// Every translate in this method is reversed at its end, so the Graphics origin is left as
		// it was for whatever is painted next.
		g.translate(0, Stage.rowDh);

		// 画出边并涂上背景色
		if (isTwoRow) {
			g.translate(0, StringUtils.FH + 2);
		}
		
		g.setColor(0xffff99);
		g.fillRect(boxX + x + 3, y + 4, boxWidth - 6, boxHeight - 6);
		
		g.setColor(0x4d0200);
		g.drawRect(boxX + x, y + 1, boxWidth - 1, boxHeight - 1);
		g.drawRect(boxX + 2 + x, y + 3, boxWidth - 5, boxHeight - 5);

		// Light lines on the top edge and upper half of both sides and darker ones on the bottom
		// and lower half give a bevel; (boxHeight - 2) / 2 splits the sides at the midpoint.
		g.setColor(0xfff90a);
		g.drawLine(1 + boxX + x, 2 + y, 1 + boxX + boxWidth - 3 + x, 2 + y);
		g.drawLine(1 + boxX + x, 2 + y, 1 + boxX + x, 2 + y
				+ (boxHeight - 2) / 2 - 1);
		g.drawLine(1 + boxX + boxWidth - 3 + x, 2 + y, 1 + boxX + boxWidth - 3
				+ x, 2 + y + (boxHeight - 2) / 2 - 1);

		g.setColor(0xE9A213);
		g.drawLine(1 + boxX + x, 1 + y + boxHeight - 2, 1 + boxX + boxWidth
				- 3 + x, 1 + y + boxHeight - 2);
		g.drawLine(1 + boxX + x, 2 + y + (boxHeight - 2) / 2, 1 + boxX + x, 1
				+ y + boxHeight - 2);
		g.drawLine(1 + boxX + boxWidth - 3 + x, 2 + y + (boxHeight - 2) / 2, 1
				+ boxX + boxWidth - 3 + x, 1 + y + boxHeight - 2);

		if (showText == null || showText.equals("")) {
			g.setColor(0x999999);
			g.drawString("<未输入>", boxX + textIndent + x, topPadding + y
					+ baseOffset, Graphics.LEFT | Graphics.TOP);
		} else {
			g.setColor(0x0);
				g.drawString(showText, boxX + textIndent + x , topPadding + y
						+ baseOffset,0x14);
		}
		
		if (isTwoRow) {
			g.translate(0, -StringUtils.FH - 2);
		}
		
		g.translate(0, -Stage.rowDh);

	}

	public void itemPointerPressed(int x, int y) {

	}

	public void setText(String text) {
		this.text = text;
		if (this.text == null) {
			this.text = "";
		}
		int showTextW = StringUtils.getFontWidth(this.text);
		// The visible width leaves textIndent on both sides: a 100-pixel box gives 86 pixels, and
		// a wider value is cut to 86 - StringUtils.CFW.
		int boxShowWidth = boxWidth - textIndent * 2;
		if (showTextW > boxShowWidth) {
			showText = StringUtils.cutString(this.text, boxShowWidth
					- StringUtils.CFW, true);
		} else {
			showText = this.text;
		}
		// Each character of the shortened showText is replaced, so the star count matches what is
		// shown while text keeps the real value.
		if (isPassword) {
			StringBuffer sb = new StringBuffer();
			int len = showText.length();
			for (int i = 0; i < len; i++) {
				sb.append("*");
			}
			showText = sb.toString();
		}
	}
}
