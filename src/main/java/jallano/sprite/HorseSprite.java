/*
 * Holds a mount's stats (level, rebirth count, experience, HP, MP, attack, speed, state, growth
 * rate) through plain getters and setters, and draws it as an animated sprite over a shadow. The
 * type and showType must be set before initDefault, because they select which animation and image
 * files are loaded. A type of 0 means no mount, and initDefault then loads nothing.
 */
package jallano.sprite;

import game.MySprite;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;

import util.Resources;

/**
 * 坐骑精灵
 */
public class HorseSprite extends MySprite {
    /** 普通战骑 */
    public static final int NOMAL_HORSE = 1;

    /** 中级战骑 */
    public static final int MIDDLET_HORSE = 2;

    /** 高级战骑 */
    public static final int ADVANCE_HORSE = 3;

    /** 战骑类型，0=没有战骑；大于9时以十位为类型 */
    protected int type;

    /** 等级 */
    protected int lvl;

    /** 转数 */
    protected int zhuan;

    /** 经验 */
    protected int exp;

    /** 生命值 */
    protected int hp;

    /** 法术值 */
    protected int mp;

    /** 攻击力 */
    protected int ap;

    /** 速度 */
    protected int sp;

    /** 图片编号 */
    protected int showType;

    /** 状态 */
    protected int state;

    /** 成长率 */
    private float growthRate;

    /**
     * The raw type is kept as given, possibly as a two-digit code, and is decoded only by getType.
     */
    public HorseSprite(int type) {
        super(40, 40, 11);

        this.type = type;
    }

    public int getAp() {
        return ap;
    }

    public float getCzl() {
        return growthRate;
    }

    public int getExp() {
        return exp;
    }

    public int getHp() {
        return hp;
    }

    public int getLvl() {
        return lvl;
    }

    public int getMp() {
        return mp;
    }

    public int getShowType() {
        return showType;
    }

    public int getSp() {
        return sp;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        // Codes above 9 keep only the tens digit: 23 gives 2 and 10 gives 1, while 7 stays 7.
        return type > 9 ? type / 10 : type;
    }

    @Override
    public String[] spriteHasAction() {
        // Returns null rather than a list of action names.
        return null;
    }

    public int getZhuan() {
        return zhuan;
    }

    public void initDefault(boolean isLoop) {
        // With no mount, the base initializer is never called, so the sprite keeps no loaded
        // frames.
        if (type == 0) {
            return;
        }

        // The animation file is named from showType, so with showType unset it is role/h_0.hf.
        String path[] = { "role/h_" + showType + ".hf" };
        String imageFile = "role/h_1_s";

        // Image set is picked from the decoded type (tens digit for codes above 9): 1 uses h_1_s,
        // 2 to 5 use h_2_s, 6 to 9 use h_3_s; types below 1 fall back to h_1_s.
        int t = getType();
        if (t > 1 && t < 6) {
            imageFile = "role/h_2_s";
        } else if (t > 5 && t < 10) {
            imageFile = "role/h_3_s";
        }

        String info_path = imageFile + ".bin";
        String image_type_path = imageFile + "_i.bin";
        // Called for the chosen image set before the base initializer reads its two .bin files;
        // its result is not kept.
        Resources.getSpriteBin(imageFile);

        super.initDefault(GameLogic.actionName[0], path, info_path,
                image_type_path, isLoop);
    }

    @Override
    public void paint(Graphics g, int sprite_x, int sprite_y, int dir) {
        // The shadow is drawn first so the mount frame, centred on the same point, covers it.
        g.drawImage(Resources.getMapStageImage("r/shadow.hf"), sprite_x,
                sprite_y, Graphics.HCENTER | Graphics.VCENTER);

        super.paint(g, sprite_x, sprite_y, dir);
    }

    public void setAp(int ap) {
        this.ap = ap;
    }

    /**
     * The czl value is stored as the growth rate returned by getCzl.
     */
    public void setCzl(float czl) {
        this.growthRate = czl;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public void setMp(int mp) {
        this.mp = mp;
    }

    public void setShowType(int s) {
        this.showType = s;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZhuan(int z) {
        this.zhuan = z;
    }
}
