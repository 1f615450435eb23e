/*
 * Draws a level number from a digit strip in one of three layouts chosen at construction: a bare
 * level badge, or a role icon plus badge, with an animated marker added in the third. showType 0
 * comes from the one-argument constructor, and the two-argument one picks 1 or 2 from roleType. In
 * every layout the digits run leftwards from a fixed right edge.
 */
package jallano.item;

import game.MyLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;

import util.Resources;
import util.Tools;

/** 显示等级 */
public class LevelItem extends Item {

	private Image numImg;

	private int perW, imgH;
	private int[] numArray;

	private int showType;
	private int roleType;

	public LevelItem(int level) {
		itemHeight = MyLayer.getZoom() * 15;
		itemWidth = MyLayer.getZoom() * 38;
		this.numArray = Tools.getIntArray(String.valueOf(level));
		numImg = Resources.getMapStageImage("r/g.hf", true);
		perW = numImg.getWidth() / 10;
		imgH = numImg.getHeight();
		showType = 0;
	}

	/**
	 * 显示自己和他人的等级用的
	 * 
	 * @param roleType
	 *            用来判定职业
	 * @param level
	 *            等级
	 */
	public LevelItem(int roleType, int level) {
		// A roleType of 0 is treated as 1, so it shows role image 1 in layout 1.
		if (roleType == 0) {
			roleType = 1;
		}
		// Below 10 gives layout 1, and 10 or more gives the wider layout 2 with the marker;
		// roleType % 10 then picks the role image, e.g. 13 gives layout 2 with "r/role3.hf".
		if (roleType < 10) {
			this.showType = 1;
			itemHeight = MyLayer.getZoom() * 17;
			itemWidth = MyLayer.getZoom() * 51;
		} else {
			this.showType = 2;
			itemHeight = MyLayer.getZoom() * 17;
			itemWidth = MyLayer.getZoom() * 67;
		}
		this.roleType = roleType % 10;
		this.numArray = Tools.getIntArray(String.valueOf(level));
		numImg = Resources.getMapStageImage("r/g.hf", true);
		perW = numImg.getWidth() / 10;
		imgH = numImg.getHeight();
	}

	public boolean canBeSelected() {
		return false;
	}

	public void itemKeyPressed(int key, int gameAction) {
	}

	public void itemPaint(Graphics g, int x, int y, boolean isSelect) {

		switch (showType) {
		case 0:
			g.drawImage(Resources.getStageTempImage("r/lv.hf",
					true), x, y, Graphics.LEFT | Graphics.TOP);
			int addX = 0;
			// Digits are drawn from the last entry back with a RIGHT anchor, each step moving left
			// by perW - 1, so neighbours overlap one pixel and the number stays right-aligned at
			// zoom * 34.
			for (int i = numArray.length - 1; i > -1; i--) {
				g.drawRegion(numImg, perW * numArray[i], 0, perW, imgH, 0, x
						+ MyLayer.getZoom() * 34 + addX, y + itemHeight / 2, Graphics.RIGHT
						| Graphics.VCENTER);
				addX -= perW - 1;
			}
			break;
		case 1:
			g.drawImage(Resources.getStageTempImage("r/lv.hf",
					true), x + MyLayer.getZoom() * 13, y + 1, Graphics.LEFT
					| Graphics.TOP);
			g.drawImage(Resources.getStageTempImage("r/role"
					+ roleType + ".hf", true), x, y,
					Graphics.LEFT | Graphics.TOP);

			int addX1 = 0;
			for (int i = numArray.length - 1; i > -1; i--) {
				g.drawRegion(numImg, perW * numArray[i], 0, perW, imgH, 0, x
						+ MyLayer.getZoom() * 47 + addX1, y + MyLayer.getZoom() * 1 + itemHeight / 2,
						Graphics.RIGHT | Graphics.VCENTER);
				addX1 -= perW - 1;
			}
			break;
		case 2:
			g.drawImage(Resources.getStageTempImage("r/lv.hf",
					true), x + MyLayer.getZoom() * 29, y + 1, Graphics.LEFT
					| Graphics.TOP);
			g.drawImage(Resources.getStageTempImage("r/role"
					+ roleType + ".hf", true), x + MyLayer.getZoom() * 16, y
					, Graphics.LEFT | Graphics.TOP);
			// 专属
			GameLogic.zhuanSprite.paint(g, x
					+ GameLogic.zhuanSprite.getWidth()/2,y+GameLogic.zhuanSprite.getHeight());
			// zhuanSprite is shared through GameLogic, so each paint here advances the same
			// animation that other users of that sprite show.
			GameLogic.zhuanSprite.nextFrame();

			// addX1 is declared in case 1 and is still in scope here, but it is unassigned when
			// control jumps straight to case 2, so it must be set.
			addX1 = 0;
			for (int i = numArray.length - 1; i > -1; i--) {
				g.drawRegion(numImg, perW * numArray[i], 0, perW, imgH, 0, x
						+ MyLayer.getZoom() * 63 + addX1, y + MyLayer.getZoom() * 1 + itemHeight / 2,
						Graphics.RIGHT | Graphics.VCENTER);
				addX1 -= perW - 1;
			}
			break;
		}

	}

	public void itemPointerPressed(int x, int y) {
	}

}
