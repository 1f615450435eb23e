/*
 * Defensive building sprite for sieges. From the type and index given to initDefault, it picks an
 * intact or destroyed gate or wall image set, or a side banner, then loads the matching cell and
 * index matrices and loops that one default motion. The constructor fixes maxHp and starts hp
 * full, and setHP changes hp later. paint scales a red bar and an hp/maxHp label above the sprite
 * from those two values. initDefault must run before painting so the motion fields are filled.
 */
package jallano.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;

import util.Resources;
import util.StringUtils;

/**
 * 攻防用的城防建筑
 */
public class AliveBuildingSprite extends FunctionSprite {

    //完好城防的图片，按 index % 10 选取。
    public static final String[][] menImageG = {//0是空图片
    new String[0],
    {//1函牢关图片
        "hulao-pass-towers_a", "weilan"},
    {//2城门图片
        "tuqiangg", "tuqiang3_a", "battile-fire_a", "hulao-pass-gateground_a", "hulao-pass-light_a", "tuqiang1_a", "tuqiang5_a", "tuqiang4_a"},
    {//3和4只有城墙和房子没有正门和营门
        "chengdu-citywallcornerg", "chengdu-gate1", "chengdu-minorgate_a", "chengdu-house_a", "chengdu-housegate_a"}
    };
    //损坏的城防。
    public static final String[][] menDestroyImageG = {{
        "battile-brokenleaf_b", "battile-fence_a"},
    {
        "hulao-pass-towers_a", "battile-brokenleaf_b"},
    {
        "tuqiangg", "tuqiangc_a", "tuqiang1_a", "tuqianga_a", "tuqiangb_a"},
    {"poqiang1", "chengdu-houseg", "chengdu-citywallcornerg", "chengdu-minorgate_a", "battile-offaltimber1_a"}
    };
    //2个阵营旗。
    public static final String[][] qiImageG = {{
        "jiaopai-banner", "chibi-Tower"},
    {
        "jiaopai-bulebanner", "chibi-Tower"}};
    //最大HP
    private final int maxHp;
    //当前HP
    private int hp;
    //归属谁的
    private int belongArea;

    public int getBelongArea() {
        return belongArea;
    }

    public int getHp() {
        return hp;
    }

    private int level;

    public int getLevel() {
        return level;
    }

    public int getMaxHp() {
        return maxHp;
    }

    /**
     * Only bType 3 (gates and walls) and bType 1 (banners) choose resource names; any other value
     * leaves the name fields as they already are before the matrices and images below are loaded
     * from them.
     */
    public final void initDefault(int bType, int index) {
        defaultMotionName = GameLogic.actionName[0];

        switch (bType) {
            case 3:
                // index packs state and slot: tens digit 0 means intact, any other tens digit
                // means destroyed, and the ones digit picks the table row. E.g. index 2 gives
                // intact row 2 with jt_door_2 files, index 4 is read as row 3, and index 10 gives
                // destroyed row 0 with jt_bdoor_0.
                int type = index / 10;
                int pos = index % 10;
                if (pos == 0) {//0 总是用损坏的图片
                    type = 1;
                }
                if (pos == 4) {//4 和 3 共用同一套资源
                    pos = 3;
                }

                if (type == 0) {//活的门
                    defaultMotionImageName = menImageG[pos];
                    Resources.getSpriteBin("role/jt_door_" + pos);
                    defaultMotionCellMatrixName = "role/jt_door_" + pos + ".bin";
                    defaultMotionIndexMatrixName = "role/jt_door_" + pos + "_i.bin";
                } else {//死的门
                    defaultMotionImageName = menDestroyImageG[pos];
                    Resources.getSpriteBin("role/jt_bdoor_" + pos);
                    defaultMotionCellMatrixName = "role/jt_bdoor_" + pos + ".bin";
                    defaultMotionIndexMatrixName = "role/jt_bdoor_" + pos + "_i.bin";
                }
                break;
            case 1:
                // index picks one of the two banner rows, so only 0 and 1 are in range.
                defaultMotionImageName = qiImageG[index];
                Resources.getSpriteBin("role/jt_qi");
                defaultMotionCellMatrixName = "role/jt_qi.bin";
                defaultMotionIndexMatrixName = "role/jt_qi_i.bin";
                break;
        }

        // Matrices and images load only after the switch has set the names, and setDefaultMotion
        // and initPaintPosition run last, once every default motion field is filled.
        defaultMotionCellMatrix = Resources.getSpriteCellMatrix(defaultMotionCellMatrixName);
        defaultMotionIndexMatrix = Resources.getSpriteIndexMatrix(defaultMotionIndexMatrixName);
        // One image per name, in table order, so image i belongs to name i.
        defaultMotionImage = new Image[defaultMotionImageName.length];
        for (int i = 0; i < defaultMotionImageName.length; i++) {
            defaultMotionImage[i] = Resources.getMapSpriteElementImage(defaultMotionImageName[i]);
        }
        defaultIsLoop = true;
        setDefaultMotion();
        initPaintPosition();
    }
    //可以通过。

    public boolean isCanThrough() {
        return canThrough;
    }
    private boolean canThrough;

    public void nextFrame() {
        // selectIndex advances once per frame, before the parent takes its own frame step.
        selectIndex++;
        super.nextFrame();
    }

    /**
     * 画出动作和血条。
     * @param g
     */
    public void paint(Graphics g) {
        super.paint(g);
        // A building with maxHp 0 draws no bar or label, which also keeps the division below from
        // dividing by zero.
        if (maxHp != 0) {
            g.setColor(0xff0000);
            // Bar width is 60 * hp / maxHp in integer math, multiplying first so precision is
            // kept: hp 50 of 200 gives 15 px, and full hp gives 60. The fill ends at x + 30 and
            // starts num pixels left of it, so it shrinks toward the right end of the 59-pixel
            // outline that starts at x - 30.
            int num = 15 * 4 * hp / maxHp;
            g.fillRect(getX() + getDx() + 30 - num, getY() + getDy() - getHeight()
                    - StringUtils.FH - 1 - 9, num, 6);
            g.setColor(0xffffff);
            g.drawRect(getX() + getDx() - 30, getY() + getDy() - getHeight()
                    - StringUtils.FH - 1 - 9, 59, 5);
            // The label is drawn black one pixel right and one pixel up, then yellow on top,
            // giving a shadow; 0x21 is Graphics.HCENTER | Graphics.BOTTOM.
            g.setColor(0);
            g.drawString(hp + "/" + maxHp, getX() + getDx() + 1, getY() + getDy() - getHeight()
                    - StringUtils.FH - 1 - 10, 0x21);

            g.setColor(0xffff00);
            g.drawString(hp + "/" + maxHp, getX() + getDx(), getY() + getDy() - getHeight()
                    - StringUtils.FH - 10, 0x21);
        }
    }

    public void setBelongArea(int belongArea) {
        this.belongArea = belongArea;
    }

    /**
     * Not clamped to 0..maxHp; paint scales whatever value is stored.
     */
    public void setHP(int hp) {
        this.hp = hp;
    }

    /**
     * 建筑没有可选的动作。
     * @return 
     */
    public String[] spriteHasAction() {
        return null;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 建筑初始化。
     * @param maxHp
     * @param canThrough
     */
    public AliveBuildingSprite(int maxHp, boolean canThrough) {
        super(0, 40);
        this.maxHp = maxHp;
        // hp starts equal to maxHp, so a new building shows a full bar.
        this.hp = maxHp;
        this.canThrough = canThrough;
        this.mapImageCache = true;//游戏中的地前面常驻内存的不关闭。
        super.setSpriteComplete(true);
    }
}
