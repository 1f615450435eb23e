/*
 * Displays a block of read-only text, wrapped to the given width once when the item is built and
 * painted in yellow line by line; it cannot be selected and ignores keys and pointer input.
 */
package jallano.item;

import game.MyLayer;

import javax.microedition.lcdui.Graphics;

import util.StringUtils;

public class ChoiceGroupItem extends Item
{
    private int paddingY = 1 * MyLayer.getZoom();
    private String[] showtext;

    private boolean[] result;

    public ChoiceGroupItem(String text, int maxWidth)
    {
        if (text == null)
            throw new NullPointerException();

        itemWidth = maxWidth;
        showtext = StringUtils.autoWrapString(text, itemWidth);

        // Height covers every wrapped line plus one padding band above and below, e.g. three lines
        // give 3 * FH + 2 * paddingY.
        itemHeight = showtext.length * StringUtils.FH + paddingY * 2;
        
    }

    public boolean canBeSelected()
    {
        return false;
    }

    public void itemAbovePaint(Graphics g)
    {

    }

    public void itemKeyPressed(int keyCode, int state)
    {

    }

    public void itemPaint(Graphics g, int x, int y, boolean isActive)
    {
        //文本
        g.setFont(StringUtils.font);
        g.setColor(0xffff00);
        for (int i = 0; i < showtext.length; i++)
        {
            g.drawString(showtext[i], x, y  + paddingY + i * StringUtils.FH, 20);
        }
    }

    public void itemPointerPressed(int x, int y)
    {

    }
}
