/*
 * Shows a named paragraph image, optionally with 4 pixels of padding on every side; it is not
 * selectable and ignores input.
 */
package jallano.item;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.Resources;

public class ImageItem extends Item
{
    private int padding = 0;
    private String imageName;

    public ImageItem(String imageName, boolean isItemPadding)
    {
        this.imageName = imageName;
        if (isItemPadding)
        {
            padding = 4;
        }
        // Size is set only when the image loads; otherwise itemWidth and itemHeight keep their
        // inherited values.
        Image img = Resources.getParagraphShowImage(imageName);
        if (img != null)
        {
            itemHeight = img.getHeight() + padding * 2;
            itemWidth = img.getWidth() + padding * 2;
        }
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
        // The image is looked up again on every paint and skipped when it is not available.
        if (Resources.getParagraphShowImage(imageName) != null)
        {
            g.drawImage(Resources.getParagraphShowImage(imageName), padding + x, padding + y, 20);
        }
    }

    public void itemPointerPressed(int x, int y)
    {
    }
}
