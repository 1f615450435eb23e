/*
 * Renders two right-aligned number lines, "hp / maxhp" and below it "mp / maxmp", with digit
 * sprite sheets. Tools.getIntArray turns the strings into int arrays at construction, and painting
 * walks each array from its end, drawing glyphs leftward from the item's right edge.
 */
package jallano.item;

import game.MyLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import util.Resources;
import util.Tools;

public class HMPItem extends Item
{
    private Image fhImg = Resources.getStageTempImage("r/fh.hf", true);
    private Image fmImg = Resources.getStageTempImage("r/fm.hf", true);
    /**
     * Each sheet is split into 11 equal frames; the frame size comes from the hp sheet and is also
     * used for the mp sheet.
     */
    private int perW = fhImg.getWidth() / 11;
    private int perH = fhImg.getHeight();
    private int[] hpArray;
    private int[] mpArray;

    public HMPItem( int hp, int maxhp, int mp, int maxmp, boolean isSelect )
    {
        StringBuffer hpString = new StringBuffer();
        hpString.append( hp );
        hpString.append( " / " );
        hpString.append( maxhp );
        StringBuffer mpString = new StringBuffer();
        mpString.append( mp );
        mpString.append( " / " );
        mpString.append( maxmp );
        hpArray = Tools.getIntArray(hpString.toString());
        mpArray = Tools.getIntArray(mpString.toString());
        // Width allows 6 pixels per zoom for each array entry plus 2, taken from the longer of the
        // two lines.
        itemWidth = Math.max(hpArray.length * 6 * MyLayer.getZoom() + 2 * MyLayer.getZoom(), mpArray.length * 6 * MyLayer.getZoom() + 2 * MyLayer.getZoom());
        itemHeight = 20 * MyLayer.getZoom();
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
        int offX = itemWidth;
        for ( int i = hpArray.length - 1; i >= 0; i-- )
        {
            // Negative entries draw nothing and only shift the next glyph one pixel left.
            if ( hpArray[i] < 0 )
            {
                offX--;
            }
            else if ( hpArray[i] > 9 )
            {
                // Entries above 9 use the eleventh frame.
                g.drawRegion(fhImg, perW * 10, 0, perW, perH, Sprite.TRANS_NONE, x + offX, y, Graphics.TOP | Graphics.RIGHT );
                // Each glyph advances perW - 1, so neighbouring glyphs overlap by one pixel.
                offX -= perW - 1;
            }
            else
            {
                g.drawRegion(fhImg, perW * hpArray[i], 0, perW, perH, Sprite.TRANS_NONE, x + offX, y, Graphics.TOP | Graphics.RIGHT );
                offX -= perW - 1;
            }
        }
        offX = itemWidth;
        for ( int i = mpArray.length - 1; i >= 0; i-- )
        {
            if ( mpArray[i] < 0 )
            {
                offX--;
            }
            else if ( mpArray[i] > 9 )
            {
                // The mp line sits 9 pixels per zoom below the hp line.
                g.drawRegion(fmImg, perW * 10, 0, perW, perH, Sprite.TRANS_NONE, x + offX, y + 9 * MyLayer.getZoom(), Graphics.TOP | Graphics.RIGHT );
                offX -= perW - 1;
            }
            else
            {
                g.drawRegion(fmImg, perW * mpArray[i], 0, perW, perH, Sprite.TRANS_NONE, x + offX, y + 9 * MyLayer.getZoom(), Graphics.TOP | Graphics.RIGHT );
                offX -= perW - 1;
            }
        }
    }

    public void itemPointerPressed(int x, int y)
    {
    }
}
