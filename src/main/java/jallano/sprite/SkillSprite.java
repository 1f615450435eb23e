/*
 * Runs a skill or item effect animation that can wait a number of frames before starting and then
 * plays once without wrapping. setCurrentMotion picks the image file for a known action name and
 * loads its matrices under fs/. nextFrame counts down the start delay, then advances until the
 * last frame is passed. paint draws only after the delay has run out and while a frame remains.
 * clearImageCache reports the resource names this sprite used into lists supplied by the caller.
 */
package jallano.sprite;

import game.MySprite;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;

import util.HashList;
import util.Resources;

public class SkillSprite extends MySprite {

	/**
	 * Frames still to wait before the effect shows; zero or any negative value means no delay.
	 */
	private int startDelayFrame;
	private boolean isAdd;

	public SkillSprite(int x, int y, int numFrame) {
		super(x, y, numFrame);
		startDelayFrame = 0;
		isAdd = false;
	}

	/**
	 * Only records names, each as both key and value, into the given lists; nothing is removed
	 * here, so freeing is left to the caller. Every default image name goes to imageVector, and
	 * both matrix names go to matrixVector.
	 */
	public void clearImageCache(HashList imageVector, HashList matrixVector) {
		for (int i = 0; i < defaultMotionImageName.length; i++) {
			imageVector.add(defaultMotionImageName[i], defaultMotionImageName[i]);
		}
		matrixVector.add(defaultMotionCellMatrixName,
				defaultMotionCellMatrixName);
		matrixVector.add(defaultMotionIndexMatrixName,
				defaultMotionIndexMatrixName);
	}

	public void nextFrame() {
		// The delay uses up whole calls: with a delay of 2, the first two calls only count down,
		// and the third moves to the next frame.
		if (startDelayFrame > 0)
			startDelayFrame--;
		else {
			// Advancing stops once currentFrame() reaches getNumberFrames(), so the index never
			// wraps and paint stops drawing after the last frame.
			if (currentFrame() < getNumberFrames()) {
				sequenceIndex++;
			}
		}
	}

	public void paint(Graphics g, int x, int y, int direction) {
		// Nothing is drawn while the delay is running, even though the sprite exists.
		if (startDelayFrame > 0)
			return;
		if (currentFrame() < getNumberFrames())
			super.paint(g, x, y, direction);
	}

	/**
	 * Selects one image set per known action and loads matrix resources under fs/. An action that
	 * matches no branch leaves the current motion unchanged. In every branch,
	 * Resources.getSpriteBin runs before initDefault, the same order ShowSprite uses.
	 */
	public void setCurrentMotion(String action, boolean isLoopAction) {
		// Attack effects are matched against GameLogic.attName; all other effects are matched
		// against GameLogic.commonName.
		if (action.equals(GameLogic.attName[0])) {
			// The image file name differs from the action name here, so only the .bin and _i.bin
			// names are built from the action.
			String imageName[] = { "fs/3_att_eff.hf" };
			Resources.getSpriteBin("fs/" + action);

			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[1])) {
			String imageName[] = { "fs/explode.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[2])) {
			String imageName[] = { "fs/sword_light.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[3])) {
			String imageName[] = { "fs/kulou.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[4])) {
			String imageName[] = { "fs/sy_goods_hp.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[33])) {
			// This action uses its own image but loads the shared sy_goods matrices rather than
			// files named after the action.
			String imageName[] = { "fs/sy_goods_mp.hf" };
			Resources.getSpriteBin("fs/" + "sy_goods");
			super.initDefault(action, imageName, "fs/" + "sy_goods.bin",
					"fs/" + "sy_goods" + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[5])) {
			String imageName[] = { "fs/mf_skill_sg.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[6])) {
			String imageName[] = { "fs/skill_sg.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[7])) {
			String imageName[] = { "fs/skill_qc.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[8])) {
			String imageName[] = { "fs/lphs.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[9])) {
			String imageName[] = { "fs/wgjd_zd.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[12])) {
			String imageName[] = { "fs/skill_mf_gq.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[13])) {
			String imageName[] = { "fs/xuehua.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[14])) {
			String imageName[] = { "fs/chdj.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[20])) {
			String imageName[] = { "fs/qc_hc.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[21])) {
			String imageName[] = { "fs/xh_s.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[22])) {
			String imageName[] = { "fs/xh_m.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[23])) {
			String imageName[] = { "fs/xh_b.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[24])) {
			String imageName[] = { "fs/sword_light_oblique.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[25])) {
			String imageName[] = { "fs/explode1.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[26])) {
			String imageName[] = { "fs/explode2.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[27])) {
			String imageName[] = { "fs/adcc.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[28])) {
			String imageName[] = { "fs/cy.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[29])) {
			String imageName[] = { "fs/explode3.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[30])) {
			String imageName[] = { "fs/npc_talk.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[31])) {
			// This is the only branch that passes two image files, listed in this order.
			String imageName[] = { "fs/yhly_explode_h.hf", "fs/yhly_explode_b.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals(GameLogic.commonName[32])) {
			String imageName[] = { "fs/simianchuge_h.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		} else if (action.equals("htmd_3")) {
			String imageName[] = { "fs/htmd_3.hf" };
			Resources.getSpriteBin("fs/" + action);
			super.initDefault(action, imageName, "fs/" + action + ".bin",
					"fs/" + action + "_i.bin", isLoopAction);
		}
	}

	/**
	 * Overwrites any remaining delay; the countdown restarts from this value on the next nextFrame
	 * call.
	 */
	public void setStartDelayFrame(int delayFrames) {
		startDelayFrame = delayFrames;
	}

	/**
	 * Reports no action list at all, unlike ShowSprite, which returns a one-element array.
	 */
	public String[] spriteHasAction() {
		return null;
	}
}
