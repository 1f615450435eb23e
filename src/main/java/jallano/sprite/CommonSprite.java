/*
 * Generic animated sprite for effects and scene decorations. setCurrentMotion maps a motion name
 * to a folder and a list of .hf files, derives the .bin and _i.bin names from the folder and name,
 * and installs them as the default motion. clearImageCache hands those same image and matrix names
 * back to caller-owned lists. paint draws only while the current frame is below the frame count,
 * so setCurrentFrame can move the sprite to a frame that hides it. scene_rand_index is a plain
 * value kept for callers.
 */
package jallano.sprite;

import game.MySprite;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;

import util.HashList;
import util.Resources;

public class CommonSprite extends MySprite {

    public CommonSprite(int spriteX, int spriteY, int layer) {
        super(spriteX, spriteY, layer);
    }

    /**
     * Records every default image name and both matrix names in the caller's lists, each keyed by
     * itself; it frees nothing itself. It needs the default motion names to be set first, since
     * the loop reads defaultMotionImageName.
     */
    public void clearImageCache(HashList dynImg, HashList dynMap) {
        for (int i = 0; i < defaultMotionImageName.length; i++) {
            dynImg.add(defaultMotionImageName[i], defaultMotionImageName[i]);
        }
        dynMap.add(this.defaultMotionCellMatrixName, this.defaultMotionCellMatrixName);
        dynMap.add(this.defaultMotionIndexMatrixName, this.defaultMotionIndexMatrixName);

    }

    public int getScene_rand_index() {
        return scene_rand_index;
    }

    public void paint(Graphics g, int offsetX, int offsetY, int anchor) {
        // A frame index at or past getNumberFrames draws nothing, so a frame set beyond the end
        // hides the sprite instead of painting it.
        if (super.currentFrame() < this.getNumberFrames()) {
            super.paint(g, offsetX, offsetY, anchor);
        }
    }

    /**
     * 设置当前帧
     *
     * @param frame
     */
    public void setCurrentFrame(int frame) {
        // Writes sequenceIndex directly with no range check; paint's frame guard covers indexes
        // past the end.
        this.sequenceIndex = frame;

    }

    /**
     * Branches are tested top to bottom and the first equal name wins; a name with no branch
     * changes nothing. motionName must be non-null, since equals is called on it. Each branch
     * follows the same pattern: it builds folder/name.bin and folder/name_i.bin, calls
     * getSpriteBin on folder/name, then calls initDefault, which replaces the default motion.
     */
    public void setCurrentMotion(String motionName, boolean isLoop) {

        // E.g. commonName[10] uses the fs folder with one .hf file; the later ff, fs and
        // fightscene branches differ only in folder and .hf list.
        if (motionName.equals(GameLogic.commonName[10])) {
            String[] aniHfs = new String[]{"fs/wgjd_dh.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            // isLoop is passed through unchanged in every branch, so the caller alone decides
            // whether the animation repeats.
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.commonName[11])) {
            String[] aniHfs = new String[]{"ff/xuanzhong.hf"};
            String binName = "ff/" + motionName + ".bin";
            String indexBinName = "ff/" + motionName + "_i.bin";
            Resources.getSpriteBin("ff/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.commonName[15])) {
            String[] aniHfs = new String[]{"fs/yhly.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.commonName[17])) {
            String[] aniHfs = new String[]{"fs/s_wei.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.commonName[18])) {
            String[] aniHfs = new String[]{"fs/s_du.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.commonName[19])) {
            String[] aniHfs = new String[]{"fs/s_luan.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[0])) {
            String[] aniHfs = new String[]{"fightscene/s0_s_sb.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[1])) {
            // Two sheets are passed here, and the first is named at the root without a folder,
            // unlike the fightscene path of the second.
            String[] aniHfs = new String[]{"taohuaa.hf", "fightscene/s0_s_sy.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[2])) {
            String[] aniHfs = new String[]{"fightscene/s1_s_hy.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[4])) {
            // Three background sheets feed one motion, in the order they are passed to
            // initDefault.
            String[] aniHfs = new String[]{"fightscene/hole-background1.hf", "fightscene/hole-background2.hf", "fightscene/hole-background3.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[5])) {
            // Indexes 5 and 9 share the same .hf file but read different .bin files, because the
            // .bin names come from the motion name, not from the sheet.
            String[] aniHfs = new String[]{"fightscene/butterfly.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[6])) {
            String[] aniHfs = new String[]{"fightscene/s4_fire.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[7])) {
            String[] aniHfs = new String[]{"fightscene/s3_flag.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[8])) {
            String[] aniHfs = new String[]{"fightscene/s3_dayan.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[9])) {
            String[] aniHfs = new String[]{"fightscene/butterfly.hf"};
            String binName = "fightscene/" + motionName + ".bin";
            String indexBinName = "fightscene/" + motionName + "_i.bin";
            Resources.getSpriteBin("fightscene/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals("p_u")) {
            String[] aniHfs = new String[]{"ff/p_u.hf"};
            String binName = "ff/" + motionName + ".bin";
            String indexBinName = "ff/" + motionName + "_i.bin";
            Resources.getSpriteBin("ff/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals("c_u")) {
            String[] aniHfs = new String[]{"ff/c_u.hf"};
            String binName = "ff/" + motionName + ".bin";
            String indexBinName = "ff/" + motionName + "_i.bin";
            Resources.getSpriteBin("ff/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals(GameLogic.scene_sprite_name[10])) {
            String[] aniHfs = new String[]{"c/dayan.hf"};
            String binName = "c/" + motionName + ".bin";
            String indexBinName = "c/" + motionName + "_i.bin";
            Resources.getSpriteBin("c/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals("htmd_1")) {
            String[] aniHfs = new String[]{"fs/htmd_1.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals("htmd_2")) {
            String[] aniHfs = new String[]{"fs/htmd_2.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals("htmd_3")) {
            String[] aniHfs = new String[]{"fs/htmd_3.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals("htmd_q")) {
            String[] aniHfs = new String[]{"fs/htmd_q.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        } else if (motionName.equals("htmd_y")) {
            String[] aniHfs = new String[]{"fs/htmd_y.hf"};
            String binName = "fs/" + motionName + ".bin";
            String indexBinName = "fs/" + motionName + "_i.bin";
            Resources.getSpriteBin("fs/" + motionName);
            super.initDefault(motionName, aniHfs, binName, indexBinName, isLoop);
        }
    }

    /**
     * Nothing in this class reads scene_rand_index; it only stores what callers set.
     */
    public void setScene_rand_index(int scene_rand_index) {
        this.scene_rand_index = scene_rand_index;
    }
    private int scene_rand_index;

    /**
     * 没有可选的动作。
     * @return 
     */
    public String[] spriteHasAction() {
        return null;
    }
}
