/*
 * Draws a sprite from the fixed m/gold assets: while deadTime is zero it plays the normal
 * animation and, when selected, a flickering dig icon; once deadTime is set it draws a fixed slice
 * of the gold image instead. nextFrame advances selectIndex, which paint uses to switch the dig
 * icon's frame, and a selected sprite also gets a boxed name label.
 */
package jallano.sprite;

import game.MySprite;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;

import util.Resources;
import util.StringUtils;

public class GoldSprite extends MySprite {

	private long deadTime;

	public GoldSprite() {
		super(0, 0, 9);
	}

	public long getDeadTime()
	{ return this.deadTime; }

	public void initDefault()
	{
		String[] bodyarray = new String[] { "m/gold.hf" };
		Resources.getSpriteBin("m/gold");
		String tmpAniPath = "m/gold.bin";
		String tmpAniIdxPath = "m/gold_i.bin";
		super.initDefault(GameLogic.actionName[0], bodyarray, tmpAniPath,
				tmpAniIdxPath, true);
	}

	public void nextFrame() {
		this.selectIndex += 1;
		super.nextFrame();
	}

	public void paint(Graphics graphics) {
		if (graphics == null) {
			throw new NullPointerException();
		}
		if (this.visible) {
			if (this.getSelect()) {
				graphics.setFont(StringUtils.font);
				graphics.setColor(0xBB5029);
				// The name box sits a fixed zoom * 25 above the anchor instead of using the
				// sprite's height.
				graphics.fillRect(getX() + getDx() - getNameWidth() / 2,
						getY() + getDy() - zoom * 25 - StringUtils.FH, getNameWidth(),
						StringUtils.FH);
				graphics.setColor(0x4A0100);
				graphics.drawRect(getX() + getDx() - getNameWidth() / 2 - 1,
						getY() + getDy() - zoom * 25 - StringUtils.FH - 1, getNameWidth() + 1,
						StringUtils.FH + 1);
				graphics.setColor(0xFFCA4D);
				graphics.drawRect(getX() + getDx() - getNameWidth() / 2 - 2,
						getY() + getDy() - zoom * 25 - StringUtils.FH - 2, getNameWidth() + 3,
						StringUtils.FH + 3);
				graphics.setColor(0x4A0100);
				graphics.drawRect(getX() + getDx() - getNameWidth() / 2 - 3,
						getY() + getDy() - zoom * 25 - StringUtils.FH - 3, getNameWidth() + 5,
						StringUtils.FH + 5);
				graphics.drawImage(Resources.getMapStageImage("r/p_s.hf"),
						getX() + getDx() - getNameWidth() / 2 + 1, getY() + getDy() - zoom * 25,
						Graphics.LEFT | Graphics.TOP);
				graphics.setColor(0xFFFF00);
				graphics.drawString(getName(), getX() + getDx(), getY() + getDy() - zoom * 25,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
			// Zero means the normal animation; any other deadTime replaces it with the static
			// slice below.
			if (this.deadTime == 0L) {
				super.paint(graphics);
				if (super.getSelect()) {
					// Only one value of selectIndex in three shows the 13x13 top region; the
					// others show the 15x12 region starting 13 * zoom down, e.g. selectIndex 3
					// gives the top one, 4 and 5 the lower one.
					if (this.selectIndex % 3 == 0)
					{
						graphics.drawRegion(Resources.getSpriteImage("m/dig.hf"), 0, 0, 13 * zoom,
								13 * zoom, 0, (getX() + getDx() + 6
										* zoom), (getY()
										+ getDy() - 15 * zoom), Graphics.HCENTER | Graphics.VCENTER);
					}
					else {
						graphics.drawRegion(Resources.getSpriteImage("m/dig.hf"), 0, 13 * zoom,
								15 * zoom,
                                12 * zoom, 0, (getX() + getDx() + 5
                                        * zoom),
                                (getY() + getDy() - 7 * zoom),
                                Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			} else {
				// Cuts a band 23 * zoom wide and the image's full height, starting 17 * zoom into
				// gold.hf.
				graphics.drawRegion(Resources.getSpriteImage("m/gold.hf"),
						17 * zoom, 0, 23 * zoom,
						Resources.getSpriteImage("m/gold.hf").getHeight(), 0,
						getX() + getDx() - 12 * zoom,
						(getY() + getDy() - 6 * zoom),
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	public void setDeadTime(long deadTime) {
		this.deadTime = deadTime;
	}

	public String[] spriteHasAction() {
		return null;
	}
}
