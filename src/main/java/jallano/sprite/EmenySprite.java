/*
 * Animates an enemy sprite on HumanSprite, building every file name only from resArray, with no
 * fallback. resArray must therefore be set before initDefault or setCurrentMotion is called.
 * Actions 0 and 1 load a base set of layers, action 6 uses optional extra slots, and actions 2 to
 * 5 use five layers.
 */
package jallano.sprite;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;

import util.Resources;

public class EmenySprite extends HumanSprite {
	private int open_lvl;

	public EmenySprite(int w, int h) {
		super(w, h, 4);
	}

	public int getOpen_lvl() {
		return open_lvl;
	}

	public void initDefault(String actionName, boolean loop) {
		String armName[] = null;
		String charName = null;
		String binName = null;

		if (actionName.equals(GameLogic.actionName[0])
				|| actionName.equals(GameLogic.actionName[1])) {
			armName = new String[3];
			armName[0] = "role/" + resArray[0] + ".hf";
			armName[1] = "role/" + resArray[1] + ".hf";
			// With three or fewer entries, the third layer is null instead of reading past the
			// array.
			armName[2] = (resArray.length > 3 ? "role/" + resArray[3] + ".hf"
					: null);

			Resources.getSpriteBin("role/" + resArray[2] + "_" + actionName);
			charName = "role/" + resArray[2] + "_" + actionName + ".bin";
			binName = "role/" + resArray[2] + "_" + actionName + "_i.bin";
		} else if (actionName.equals(GameLogic.actionName[6])) {
			if (resArray.length > 8 && resArray[8] != null) {
				armName = new String[3];
				armName[0] = "role/" + resArray[0] + ".hf";
				armName[1] = "role/" + resArray[1] + ".hf";
				// Action 6 draws slot 7 in place of slot 3.
				armName[2] = "role/" + resArray[7] + ".hf";

				Resources.getSpriteBin("role/" + resArray[8] + "_" + actionName);
				charName = "role/" + resArray[8] + "_" + actionName + ".bin";
				binName = "role/" + resArray[8] + "_" + actionName + "_i.bin";
			} else
				return;
		}
		// Actions other than 0, 1 and 6 reach here with every name null.
		super.initDefault(actionName, armName, charName, binName, loop);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public void setCurrentMotion(String actionName, boolean loop) {
		String armName[] = null;
		String charName = null;
		String binName = null;
		// Only action 0 gets the base layers here; action 1, unlike in initDefault, falls through
		// with null names.
		if (actionName.equals(GameLogic.actionName[0])) {
			armName = new String[3];
			armName[0] = "role/" + resArray[0] + ".hf";
			armName[1] = "role/" + resArray[1] + ".hf";
			armName[2] = (resArray.length > 3 ? "role/" + resArray[3] + ".hf"
					: null);

			Resources.getSpriteBin("role/" + resArray[2] + "_" + actionName);
			charName = "role/" + resArray[2] + "_" + actionName + ".bin";
			binName = "role/" + resArray[2] + "_" + actionName + "_i.bin";
		} else if (actionName.equals(GameLogic.actionName[2])
				|| actionName.equals(GameLogic.actionName[3])
				|| actionName.equals(GameLogic.actionName[4])
				|| actionName.equals(GameLogic.actionName[5])) {
			// Needs at least seven resArray entries: image slots 0, 1, 3, 4 and 5, and data slot
			// 6.
			armName = new String[5];
			armName[0] = "role/" + resArray[0] + ".hf";
			armName[1] = "role/" + resArray[1] + ".hf";
			armName[2] = "role/" + resArray[3] + ".hf";
			armName[3] = "role/" + resArray[4] + ".hf";
			armName[4] = "role/" + resArray[5] + ".hf";

			Resources.getSpriteBin("role/" + resArray[6] + "_" + actionName);
			charName = "role/" + resArray[6] + "_" + actionName + ".bin";
			binName = "role/" + resArray[6] + "_" + actionName + "_i.bin";
		}
		super.setCurrentMotion(actionName, armName, charName, binName, loop);
	}

	public void setOpen_lvl(int openLvl) {
		open_lvl = openLvl;
	}

	/**
	 * Lists actions 0 to 5; action 6 is not included, even though initDefault can load it.
	 */
	public String[] spriteHasAction() {
		return new String[] { GameLogic.actionName[0],
				GameLogic.actionName[1], GameLogic.actionName[2],
				GameLogic.actionName[3], GameLogic.actionName[4],
				GameLogic.actionName[5] };
	}

}
