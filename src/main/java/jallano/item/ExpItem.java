/*
 * Paints an experience bar: the left part, one icon wide, is left as space, then comes a dark
 * framed track whose filled part is proportional to exp over totalExp, drawn one pixel column at a
 * time with the ex image.
 */
package jallano.item;

import game.MyLayer;

import javax.microedition.lcdui.Graphics;

import util.Resources;

public class ExpItem extends Item
{
    private int imgW;
    private int exp;
    private int totalExp;
    private int paintW;

    public ExpItem(int exp, int totalExp)
    {
        this.exp = exp;
        this.totalExp = totalExp;
        paintW = 80 * MyLayer.getZoom();
        imgW = Resources.getStageTempImage("r/ex.hf", true).getWidth();
        itemWidth = paintW + imgW;
        itemHeight = 16 * MyLayer.getZoom();
    }

    public boolean canBeSelected()
    {
        return false;
    }

    public void itemKeyPressed(int keyCode, int state)
    {

    }

    public void itemPaint(Graphics g, int x, int y, boolean isActive)
    {
        int paint = 0;
        // A zero total fills the whole inner track instead of dividing by zero.
        if (totalExp == 0)
        {
            paint = paintW - 2 * MyLayer.getZoom();
        } else
        {
            paint = (paintW - 2 * MyLayer.getZoom()) * exp / totalExp;
        }
        // A nonzero exp that rounds down to nothing still shows a sliver; e.g. zoom 1, exp 1 and
        // totalExp 100 give 78 * 1 / 100 = 0, which is raised to 1.
        if (paint == 0 && exp != 0)
        {
            paint = 1 * MyLayer.getZoom();
        }
        g.setColor(0x3B3B3B);
        g.fillRect(x + imgW, y + 5 * MyLayer.getZoom(), paintW, 6 * MyLayer.getZoom());
        g.setColor(0);
        g.drawRect(x + imgW, y + 5 * MyLayer.getZoom(), paintW - 1, 5 * MyLayer.getZoom());
        for (int i = 0; i < paint; i++)
        {
            g.drawImage(Resources.getStageTempImage("r/ex.hf", true), x + i + 1 * MyLayer.getZoom() + imgW, y + 6 * MyLayer.getZoom(), 20);
        }
    }

    public void itemPointerPressed(int x, int y)
    {

    }
}
