/*
 * Shows a countdown to a fixed end time as text with hour, minute and second units, and switches
 * to a fixed result string once that time has passed. The static checkTime offset is subtracted
 * for every instance, and the remaining time is recomputed on each paint.
 */
package jallano.item;

import javax.microedition.lcdui.Graphics;

import util.StringUtils;

public class ClockItem extends Item
{
    private long endLong;
    public static long checkTime = 0;
    private String intr;
    private String result;
    private boolean isOver;

    public ClockItem(long endLong, String intr, String result)
    {
        this.endLong = endLong;
        this.intr = intr;
        this.result = result;
        // Width is measured once, from the countdown text at construction and from the result
        // text; later strings are not measured again.
        itemWidth = Math.max(StringUtils.getFontWidth(getLastTime()), StringUtils.getFontWidth(result));
        itemHeight = StringUtils.FH;
    }

    private String getLastTime()
    {
        long time = endLong - checkTime - System.currentTimeMillis();
        if (time < 0)
        {
            // isOver is set only here, so getIsOver reflects the most recent call, which may be
            // the constructor's.
            isOver = true;
            return result;
        }
        // With 3,725,000 ms left: hour is 1, minute is 62 - 60 = 2 and second is 3725 - 3600 - 120
        // = 5, giving intr + "1时02分05秒".
        int hour = (int) ((time) / (60 * 60 * 1000));
        int minute = (int) (((time) / (60 * 1000)) - 60 * hour);
        int second = (int) (((time) / 1000) - 60 * 60 * hour - 60 * minute);
        StringBuffer lastTime = new StringBuffer();
        lastTime.append(intr);
        if (hour > 0)
        {
            lastTime.append(hour);
            lastTime.append("时");//小时
        }

        if (minute > 0)
        {
            if (minute > 9)
            {
                lastTime.append(minute);
            } else if (minute > 0)
            {
                lastTime.append('0');
                lastTime.append(minute);
            }
            lastTime.append("分");//分钟
        } else
        {
            // A zero minute is still written as "00分" when hours are shown; with no hours it is
            // left out.
            if (hour > 0)
            {
                lastTime.append("00分");//分钟
            }
        }

        if (second > 0)
        {
            if (second > 9)
            {
                lastTime.append(second);
            } else if (second > 0)
            {
                lastTime.append('0');
                lastTime.append(second);
            }
            lastTime.append("秒");//秒
        } else
        {
            // A zero second is written as "00秒" only when minutes were shown.
            if (minute > 0)
            {
                lastTime.append("00秒");//秒
            }
        }
        return lastTime.toString();
    }

    public boolean canBeSelected()
    {
        return false;
    }

    public boolean getIsOver()
    {
        return isOver;
    }

    public void itemKeyPressed(int keyCode, int state)
    {

    }

    public void itemPaint(Graphics g, int x, int y, boolean isActive)
    {
        g.setFont(StringUtils.font);
        g.setColor(0xffff00);
        g.drawString(getLastTime(), x, y, 20);
    }

    public void itemPointerPressed(int x, int y)
    {

    }
}
