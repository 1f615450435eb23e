/*
 * Draws one option of a single-choice group: several items share one boolean array, and each owns
 * the slot at its choiceIndex. A confirming key press clears the whole array and sets this item's
 * slot, and painting shows a checked or unchecked box followed by a label coloured by that slot.
 */
package jallano.item;

import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import util.Resources;
import util.StringUtils;

public class ChoiceItem extends Item
{
    private int textTop = 0;
    private int labelGap = 8 * MyLayer.getZoom();
    private int boxGap = 6 * MyLayer.getZoom();
    private int labelX = StringUtils.CFW * 2 + boxGap;

    private static int selectW;
    private static Image selectImg;

    private String label;
    private int choiceIndex;
    private boolean[] result;

    public ChoiceItem( String label, int choiceIndex,  boolean[] result, int itemWidth)
    {
        this.label = label;
        this.choiceIndex = choiceIndex;
        this.result = result;
        this.itemWidth = itemWidth;

        // selectImg and selectW are static, so every construction reloads the image and overwrites
        // the one shared by all instances.
        selectImg = Resources.getStageTempImage("r/s.hf", true);

        itemHeight = StringUtils.FH + textTop * 2 + Stage.rowDh * 2;
        // The image holds two square frames side by side: the left one is drawn when the slot is
        // false, the right one when it is true.
        selectW = selectImg.getWidth() / 2;

        // Keeps the row at least as tall as the box plus a margin of 2 pixels per zoom.
        if (itemHeight < selectW + 2 * MyLayer.getZoom()) itemHeight = selectW + 2 * MyLayer.getZoom();
    }

    public boolean canBeSelected()
    {
        return true;
    }

    public void itemKeyPressed(int keyCode, int state)
    {
        if (state == 8 || state == 11)
        {
            for ( int i = 0; i < result.length; i++ )
            {
                result[i] = false;
            }
            // Every slot was just cleared, so this always leaves this slot true; pressing an
            // already checked option keeps it checked.
            result[choiceIndex] = !result[choiceIndex];

        }
    }

    public void itemPaint(Graphics g, int x, int y, boolean isActive)
    {
        g.drawRegion(selectImg, result[choiceIndex] ? selectW : 0, 0, selectW, selectW, Sprite.TRANS_NONE, x + labelX, y + itemHeight / 2, Graphics.VCENTER | Graphics.LEFT);

        g.setFont(StringUtils.font);

        if (result[choiceIndex])
        {
            g.setColor(0xffff00);
        } else
        {
            g.setColor(0x999999);
        }
        g.drawString(label, x + labelX + selectW + labelGap, y + textTop + Stage.rowDh, 20);
        
    }

    public void itemPointerPressed(int x, int y)
    {

    }
}
