/*
 * Shows a map exit as a sprite that loads one fixed asset set when it is built and loops action 0.
 * It carries the destination's id, name, description, fight type and allowed level range. When
 * showName is set, paint draws the destination name and a level-range line above the sprite in
 * yellow text with a black outline. levelDesc is rebuilt only by initLevelDesc.
 */
package jallano.sprite;

import game.MySprite;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;

import util.Resources;
import util.StringUtils;

public class ExitSprite extends MySprite {
	private int enterLevel;
	private int nextId;
	private int fightType;
	private int maxLevel;
	private int minLevel;
	private String levelDesc;
	private String nextName;
	private String nextDesc;

	public ExitSprite(int w, int h) {
		super(w, h, 7);
		// Called in the constructor, so every exit has its art loaded before any setter runs.
		initDefault();
	}

	public int getEnterLevel() {
		return enterLevel;
	}

	public int getFightType() {
		return fightType;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public int getMinLevel() {
		return minLevel;
	}

	public String getNextDesc() {
		return nextDesc;
	}

	public int getNextId() {
		return nextId;
	}

	public String getNextName() {
		return nextName;
	}

	public void initDefault() {
		String[] imageName;
		String pngName;
		String binName;
		String charName;
		imageName = new String[1];
		pngName = "m/es";
		imageName[0] = "m/es.hf";
		Resources.getSpriteBin(pngName);
		binName = "m/es.bin";
		charName = "m/es_i.bin";
		// Only the local names are swapped here: the ".bin" file is still passed third and the
		// "_i.bin" file fourth, the same order the human sprites use.
		super.initDefault(GameLogic.actionName[0], imageName, binName, charName,
				true);
	}

	public void initLevelDesc() {
		// Call this after setMinLevel or setMaxLevel, because levelDesc does not update on its
		// own; min 10 and max 20 give "10级-20级".
		levelDesc = minLevel + "级-" + maxLevel + "级";
	}

	/**
	 * Each line is drawn in black at four one-pixel offsets and then in yellow at the centre,
	 * which makes the outline. The name's bottom edge sits zoom * 35 above the sprite's anchor
	 * point (getX() + getDx(), getY() + getDy()), and the level line sits StringUtils.FH lower.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (showName) {
			g.setFont(StringUtils.font);
			g.setColor(0x000000);
			g.drawString(nextName, getX() + getDx() - 1, getY() + getDy()
					- zoom * 35, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString(nextName, getX() + getDx() + 1, getY() + getDy()
					- zoom * 35, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString(nextName, getX() + getDx(), getY() + getDy() - zoom
					* 35 - 1, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString(nextName, getX() + getDx(), getY() + getDy() - zoom
					* 35 + 1, Graphics.HCENTER | Graphics.BOTTOM);
			g.setColor(0xffff00);
			g.drawString(nextName, getX() + getDx(), getY() + getDy() - zoom
					* 35, Graphics.HCENTER | Graphics.BOTTOM);
			g.setFont(StringUtils.font);
			g.setColor(0x000000);
			g.drawString(levelDesc, getX() + getDx() - 1, getY() + getDy()
					- zoom * 35 + StringUtils.FH, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawString(levelDesc, getX() + getDx() + 1, getY() + getDy()
					- zoom * 35 + StringUtils.FH, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawString(levelDesc, getX() + getDx(), getY() + getDy() - zoom
					* 35 + StringUtils.FH - 1, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.drawString(levelDesc, getX() + getDx(), getY() + getDy() - zoom
					* 35 + StringUtils.FH + 1, Graphics.HCENTER
					| Graphics.BOTTOM);
			g.setColor(0xffff00);
			g.drawString(levelDesc, getX() + getDx(), getY() + getDy() - zoom
					* 35 + StringUtils.FH, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	public void setEnterLevel(int enterLevel) {
		this.enterLevel = enterLevel;
	}

	public void setFightType(int fightType) {
		this.fightType = fightType;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}

	public void setNextDesc(String nextDesc) {
		this.nextDesc = nextDesc;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public void setNextName(String nextName) {
		this.nextName = nextName;
	}

	/**
	 * Only action 0 is listed, matching the single looping action loaded in initDefault.
	 */
	public String[] spriteHasAction() {
		return new String[] { GameLogic.actionName[0] };
	}

}
