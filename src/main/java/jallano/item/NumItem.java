/*
 * Renders a number as a row of image cells: colorType picks the strip and cell size, numType adds
 * a sign or suffix, and entries above 9 are loaded as images of their own.
 */
package jallano.item;

import game.MyLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.Resources;
import util.Tools;

public class NumItem extends Item {

	private String colorType;
	private int cType;
	private int[] numArray;
	private int perW;

	// drawRegion 使用的变换参数
	private int trans = 0;

	public NumItem(int num, int colorType, int numType) {
		this.cType = colorType;
		switch (colorType) {
		// For two or more digits only the last digit is kept, and Graphics.VCENTER's value 2 is
		// passed on as the drawRegion transform.
		case 6:
			if (num / 10 > 0) {
				trans = Graphics.VCENTER;
				num = num % 10;
			}
			this.colorType = "cai";
			perW = 30 * MyLayer.getZoom();
			itemHeight=30*MyLayer.getZoom();
			break;
		case 7:
			this.colorType = "dx";
			perW = 30 * MyLayer.getZoom();
			itemHeight=30*MyLayer.getZoom();
			break;
		case 8:
			this.colorType = "g";
			perW = 6 * MyLayer.getZoom();
			itemHeight = 8 * MyLayer.getZoom();
			break;
		case 9:
			this.colorType = "m";
			perW = 7 * MyLayer.getZoom();
			itemHeight = 10 * MyLayer.getZoom();
			break;
		default:
			this.colorType = "0";
			perW = 4 * MyLayer.getZoom();
			itemHeight = 8 * MyLayer.getZoom();
			break;
		}
		String type = "";
		String suffix = "";
		switch (numType) {
		case 1:
			if (num > 0) {
				type = "+";
			}
			break;
		case 2:
			type = "*";
			break;
		case 3:
			suffix = "%";
			break;
		}
		numArray = Tools.getIntArray(type + String.valueOf(num) + suffix);
		// This tests the colorType parameter: type 0 adds one pixel per cell, e.g. three entries
		// at zoom 1 give (4 + 1) * 3 + 1 = 16.
		itemWidth = (perW + (colorType==0?1:0)) * numArray.length + 1;
	}

	public boolean canBeSelected() {
		return false;
	}

	public void itemKeyPressed(int key, int gameAction) {
	}

	public void itemPaint(Graphics g, int x, int y, boolean isSelected) {
		int tmpX = 0;
		for (int i = 0; i < numArray.length; i++) {
			if (numArray[i] > 9) {
				g.drawImage(Resources.getMapStageImage("r/"
						+ String.valueOf(numArray[i]) + ".hf", true), x
						+ tmpX, +itemHeight / 2 + y, Graphics.VCENTER
						| Graphics.LEFT);
			} else {
				// On the "m" strip, entries more than four places from the end come from the row
				// below (source y = itemHeight); with six entries, the first two do.
				if (colorType.equals("m") && numArray.length - i > 4) {
					g.drawRegion(Resources.getMapStageImage("r/"
							+ colorType + ".hf", true), perW * numArray[i],
							itemHeight, perW, itemHeight, trans, x + tmpX,
							y + itemHeight / 2, Graphics.VCENTER
									| Graphics.LEFT);
				} else {

					g.drawRegion(Resources.getMapStageImage("r/"
							+ colorType + ".hf", true), perW * numArray[i], 0,
							perW, itemHeight, trans, x + tmpX, y + itemHeight
									/ 2, Graphics.VCENTER | Graphics.LEFT);
				}
			}
			// Cells advance by perW + 1 for type 0 and by perW - 1, overlapping a pixel,
			// otherwise.
			tmpX += perW + (cType==0?1:-1);
		}
	}

	public void itemPointerPressed(int x, int y) {
	}

}
