/*
 * A non-selectable text row drawn in one color with StringUtils.font. It is either a single
 * unwrapped line or text wrapped to a given width, with one font height per line.
 */
package jallano.item;

import javax.microedition.lcdui.Graphics;

import util.StringUtils;

public class StringItem extends Item{

	private String[] strG = null;
	private int color = 0;
	
	public StringItem(int color,String content){
		this.color = color;
		strG = new String[]{content};
		// The single-line form does not set itemWidth.
		itemHeight =  StringUtils.FH;
	}
	
	public StringItem(int color,String content,int itemWidth){
		this.color = color;
		this.itemWidth = itemWidth;
		strG = StringUtils.autoWrapString(content, this.itemWidth);
		// Height grows with the wrapped line count: three lines at a font height of 12 give 36.
		itemHeight =  StringUtils.FH*strG.length;
	}
	
	@Override
	public boolean canBeSelected() {
		return false;
	}

	@Override
	public void itemKeyPressed(int keyStatus, int indexItem) {
	}

	@Override
	public void itemPaint(Graphics g, int x, int y, boolean isSelected) {
		g.setFont(StringUtils.font);
		for(int i=0;i<strG.length;i++){
			g.setColor(color);
			g.drawString(strG[i],x,y+StringUtils.FH*i, Graphics.LEFT | Graphics.TOP);
		}
	}

	@Override
	public void itemPointerPressed(int x, int y) {
	}
}
