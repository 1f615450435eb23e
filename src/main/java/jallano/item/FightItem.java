/*
 * A scrolling list menu that shows showNum rows of a larger set of names at a time, with
 * selectIndex holding the absolute selected entry and offset the first visible one. up, down,
 * point, pointerDragged and setSelectIndex change these two values and clear curInfo, and
 * itemPaint then lazily wraps the selected entry's info text into a popup drawn to the left of the
 * menu. The name, info and ID arrays are read in parallel at selectIndex.
 */
package jallano.item;

import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;

import jallano.fight.SelectMenu;

import util.StringUtils;

public class FightItem extends SelectMenu
{
    /**
     * Number of rows visible at once; it also fixes WIN_H in the constructor.
     */
    int showNum = 5;
    int selectIndex;
    int entryHeight = StringUtils.FH + 2 * MyLayer.getZoom() + Stage.rowDh;
    int entryWidth = StringUtils.CFW + 2;
    int offset;
    int[] selectMenuId;
    String[] menuName;
    String[] menuInfo;
    boolean showButton = false;
    /**
     * Cached wrapped lines of the selected entry's info; null means they are rebuilt on the next
     * paint.
     */
    String[] curInfo;
    /**
     * When false, setSelectIndex refuses to jump.
     */
    boolean drawFastIndex = true;
    /**
     * Accumulated drag distance; every 10 pixels scroll one row.
     */
    private int pointDy;
    boolean itemFlag = false;

    int floatWidth = 0;

    /*
     * isselect : 是否可选,
     */
    public FightItem(String[] menuNames, String[] menuInfo, int[] selectMenuId, boolean isselect)
    {
        for (int i = 0; i < menuNames.length; i++)
        {
            // Widens the window to the widest name plus the 18-pixel inset on both sides and the
            // row padding.
            if (StringUtils.getFontWidth(menuNames[i]) + 4 * Stage.rowDh + 18 * 2 > WIN_W) WIN_W = StringUtils.getFontWidth(menuNames[i]) + 4 * Stage.rowDh + 18 * 2;
        }

        this.showNum = showNum;

        this.menuName = menuNames;
        this.menuInfo = menuInfo;
        this.selectMenuId = selectMenuId;

        // The list scrolls only when there are more names than visible rows.
        showButton = menuNames.length > showNum ? true : false;
        WIN_H = showNum * (entryHeight + 1);
        drawFastIndex = isselect;
    }

    private int pointIndex(int pY)
    {
        int index = -1;
        for (int i = 0; i < showNum; i++)
        {
            // Rows start 4 pixels below the top, and no origin is added, so pY must be measured
            // from the menu's top edge; the result is the absolute entry index.
            if (pY > i * entryHeight + 4 && pY < i * entryHeight + 4 + entryHeight - 2)
            {
                index = i + offset;
                break;
            }
        }
        return index;
    }

    public void down()
    {
        if (selectIndex < menuName.length - 1)
        {
            selectIndex++;
        }
        // With 8 names and showNum 5, moving to index 5 sets offset to 1, so the selection stays
        // on the last visible row.
        if (selectIndex >= showNum && menuName.length - offset > showNum) offset++;
        curInfo = null;
    }

    public int getSelectId()
    {
        return selectMenuId[selectIndex];
    }

    public String getSelectInfo()
    {
        return menuInfo[selectIndex];
    }

    public String getSelectName()
    {
        return menuName[selectIndex];
    }

    public void itemPaint(Graphics g, int x, int y)
    {
        g.setColor(0x602815);
        g.fillRect(x, y, WIN_W, WIN_H);
        g.setColor(0x7D472D);
        for (int i = 0; i < showNum; i++)
        {
            g.drawLine(x + 4, i * entryHeight + y + 3, WIN_W + x, i * entryHeight + y + 3);
        }
        g.setColor(0x511B0D);
        g.drawRect(x + 1, y + 1, WIN_W, WIN_H - 2);
        g.setColor(0xF7B848);
        g.drawRect(x + 2, y + 2, WIN_W, WIN_H - 4);
        g.setColor(0x7D472D);
        g.drawRect(x + 3, y + 3, WIN_W, WIN_H - 6);
        for (int i = 0; i < showNum; i++)
        {
            //显示所有的字体
            g.setColor(0xffffff);
            //在画选中的
            if (offset + i == selectIndex)
            {
                // Wrapping happens once per selection; floatWidth becomes the widest line plus row
                // padding and sizes the popup.
                if (curInfo == null && menuInfo != null && menuInfo.length - 1 >= offset + i && menuInfo[offset + i].length() > 0)
                {
                    curInfo = StringUtils.autoWrapString(menuInfo[offset + i]);
                    floatWidth = 0;
                    for (int j = 0; j < curInfo.length; j++)
                    {
                        floatWidth = Math.max(StringUtils.getFontWidth(curInfo[j]) + Stage.rowDh, floatWidth);
                    }
                }
                if (curInfo != null && curInfo.length > 0)
                {
                    g.setColor(0x3F1F14);
                    g.fillRect(x - floatWidth - 3, i * entryHeight + y, floatWidth, StringUtils.FH * curInfo.length + 2);
                    g.setColor(0x511B0D);
                    g.drawRect(x - floatWidth - 5, i * entryHeight + y - 2, floatWidth + 3, StringUtils.FH * curInfo.length + 5);
                    g.setColor(0xFD8D26);
                    g.drawRect(x - floatWidth - 4, i * entryHeight + y - 1, floatWidth + 1, StringUtils.FH * curInfo.length + 3);
                    g.setColor(0xEDE1BC);
                    for (int j = 0; j < curInfo.length; j++)
                    {
                        g.drawString(curInfo[j], x - floatWidth - 4 + Stage.rowDh / 2, i * entryHeight + y + StringUtils.FH * j + 1, 20);
                    }
                }
                //方框
                g.setColor(0x6D290F);
                // The selected row gets layered fills and outlines before its name is drawn in
                // yellow; other rows are drawn in white.
                g.fillRect(x + 4, i * entryHeight + y + 4, WIN_W, entryHeight - 2);
                g.setColor(0xffff00);
                g.drawRect(x + 4, i * entryHeight + y + 4, WIN_W, entryHeight - 2);
                g.setColor(0x4F82);
                g.fillRect(x + 4, i * entryHeight + y + 4, WIN_W, entryHeight - 2);
                g.setColor(0x4892C1);
                g.drawRect(x + 4 - 2, i * entryHeight + y + 4 - 2, WIN_W + 3, entryHeight - 2 + 3);
                g.setColor(0xA3DBFF);
                g.fillRect(x + 4 - 1, i * entryHeight + y + 4 - 1, WIN_W + 1, entryHeight - 2 + 1);
                g.setColor(0x4F82);
                g.fillRect(x + 4, i * entryHeight + y + 4, WIN_W - 1, entryHeight - 2 - 1);
                g.setColor(0xffff00);
                if (offset + i < menuName.length)
                {
                    g.drawString(menuName[offset + i], x + 18 + Stage.rowDh, i * entryHeight + y + 4, 20);
                }
            }
            if (offset + i < menuName.length)
            {
                g.drawString(menuName[offset + i], x + 18 + Stage.rowDh, i * entryHeight + y + 4, 20);
            }
        }
    }

    public void left()
    {

    }

    public int point(int pX, int pY)
    {
        if (pX > 4 && pX < WIN_W)
        {
            int index = pointIndex(pY);
            if (index != -1 && index <= menuName.length - 1)
            {
                // Tapping the already selected row returns 0; a hit on another row selects it and
                // returns -1, as do misses.
                if (index == selectIndex) return 0;
                else
                {
                    selectIndex = index;
                    curInfo = null;
                }
            }
        }
        return -1;
    }

    public int pointerDragged(int x, int y, int ox, int oy)
    {
        if (menuName.length > showNum)
        {
            pointDy -= oy;
            // Example with 8 names and showNum 5: pointDy 34 gives cut 3 and offset 3; pointDy 45
            // gives cut 4, which is clamped to pointDy 30 and offset 3.
            int cut = pointDy / 10;
            if (cut < 0)
            {
                pointDy = 0;
                offset = 0;
            } else if (cut > menuName.length - showNum)
            {
                pointDy = (menuName.length - showNum) * 10;
                offset = menuName.length - showNum;

            } else offset = cut;
        }
        return -1;
    }

    public void right()
    {

    }

    public boolean setSelectIndex(int index)
    {
        if (drawFastIndex && index <= menuName.length)
        {
            // index is 1-based; e.g. index 7 with offset 0 and showNum 5 gives selectIndex 6 and
            // offset 2, which puts the entry on the bottom row.
            selectIndex = index - 1;
            if (selectIndex < offset) offset = Math.max(0, selectIndex);
            else if (selectIndex >= offset + showNum) offset = selectIndex - showNum + 1;
            curInfo = null;
            return true;
        }
        return false;
    }

    public void up()
    {
        if (selectIndex > 0)
        {
            selectIndex--;
        }
        // Each step up also moves the window up one row while offset is positive, except when the
        // selection reaches the first entry.
        if (offset > 0 && selectIndex != 0) offset--;
        curInfo = null;
    }
}
