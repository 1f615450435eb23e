/*
 * Shows the player's six worn equipment slots and the message panel across the top band, with a
 * scrolling grid of carried items below it. Focus is either on a slot (activeBody with
 * selectBodyIndex) or on a grid cell (selectIndex with startRow). Each change of focus rebuilds
 * the stat-change paragraph, the floating info window and the soft-key names. Actions send a
 * request through GameLogic.getRequestListener() and show a waiting alert. doEvent applies the
 * reply to GameLogic.bodyArming and rebuilds the grid. Worn items are looked up in
 * GameLogic.myArmingObject under the key "9." plus the id stored in bodyArming.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.Arming;
import jallano.obj.ObjectSG;

import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

public class ArmingStage extends RectBaseStage implements AlertSoftKeyListener{
    /**
     * activeBody is true while focus is on the six slots and false while it is on the grid.
     * isScroll is true only when the items need more rows than the grid shows.
     */
    private boolean activeBody, isScroll;
    private HashList armList;
    private Paragraph paragraph;

    /**
     * These start as minimum margins and are used only to work out how many columns and rows fit.
     * The constructor then overwrites them with offsets that centre the grid.
     */
    private int rectLeftDX = MyLayer.getZoom() * 2, rectTopDY = MyLayer.getZoom() * 3;
    private int rectRowNum, rectColumnNum;
    /**
     * selectIndex counts cells from the first row, not from startRow, and can point past the last
     * item into the empty padding cells. pointDy adds up drag distance, and every 10 units equal
     * one row. selectBodyIndex stays within 0..5, the range of bodyMatch and myArmPosition.
     */
    private int startRow, totalRowNum, selectIndex, pointDy, selectBodyIndex;
    //装备类型对应的身上位置
    private final int[] bodyMatch = {0, 3, 4, 1, 2, 5};

    /**
     * infoH is the height of the top band and also its width for the slot area. The message panel
     * therefore starts at x = infoH and is messageW wide.
     */
    private int messageW, infoH, rectTotalH;
    private int pd = MyLayer.getZoom() * 4;

    /**
     * Positions of the six slots relative to the solid area, indexed the same way as
     * GameLogic.bodyArming.
     */
    private int[][] myArmPosition;

    /**
     * menuButtonAction compares the chosen label with these fields through equals, so the labels
     * passed to appendMidMenu must be these same strings.
     */
    private String insert = "镶嵌宝石";
    private String load = "装备";
    private String unload = "卸下";
    private String drap = "丢弃";

    public ArmingStage(Stage preStage) {
        super(preStage, "装备", iconRectEdgeWidth, iconRectEdgeHeight,
                iconRectBlankW, iconRectBlankH);
        super.setRightKeyName("返回");
        super.setLayout(16);
        // Three slot rows, each one cell plus three gaps, plus margins. For example, with edge
        // height 20, gap 2 and zoom 1: (20 + 6) * 3 + 6 = 84.
        infoH = (rectEdgeHeight + rectBlankH * 3) * 3 + MyLayer.getZoom() * 6;
        messageW = getSolidWidth() - infoH;

        // The layout is three columns with a step of one cell plus three gaps. Slots 0 and 1 sit
        // in the top row's middle and right columns, slots 2 and 4 in the left column, and slots 3
        // and 5 in the right column, which leaves the centre below the top row for the sprite.
        int[][] position = {
                {rectEdgeWidth + rectBlankW * 3 + MyLayer.getZoom() * 4,
                        MyLayer.getZoom() * 4},
                {(rectEdgeWidth + rectBlankW * 3) * 2 + MyLayer.getZoom() * 4,
                        MyLayer.getZoom() * 4},
                {MyLayer.getZoom() * 4, rectEdgeHeight + rectBlankH * 3 + MyLayer.getZoom() * 4},
                {(rectEdgeWidth + rectBlankW * 3) * 2 + MyLayer.getZoom() * 4,
                        rectEdgeHeight + rectBlankH * 3 + MyLayer.getZoom() * 4},
                {MyLayer.getZoom() * 4,
                        (rectEdgeHeight + rectBlankH * 3) * 2 + MyLayer.getZoom() * 4},
                {(rectEdgeWidth + rectBlankW * 3) * 2 + MyLayer.getZoom() * 4,
                        (rectEdgeHeight + rectBlankH * 3) * 2 + MyLayer.getZoom() * 4},
        };
        myArmPosition = position;

        // The grid gets whatever height is left below the top band.
        rectTotalH = super.getSolidHeight() - infoH;

        // rectColumnNum is still 0 here, so initArmingList skips its own row count. The grid size
        // is computed next.
        initArmingList();

        // Cells are cell width plus gap, and one gap is added back because the last column has no
        // gap after it. The result is rounded down to whole columns.
        rectColumnNum = (getSolidWidth() - rectLeftDX * 2 - 3 - rowNumW + rectBlankW) / (rectEdgeWidth + rectBlankW);
        // The width left over after the whole columns is split between the two sides to centre the
        // grid.
        rectLeftDX = (getSolidWidth() - (rectEdgeWidth + rectBlankW) * rectColumnNum + rectBlankW - 3 + rowNumW) / 2;
        // The same fit for rows, with the package header height packageInfoH also taken from the
        // space.
        rectRowNum = (rectTotalH - rectTopDY * 2 - packageInfoH + rectBlankH) / (rectEdgeHeight + rectBlankH);
        rectTopDY = (rectTotalH - (rectEdgeHeight + rectBlankH) * rectRowNum + rectBlankH - packageInfoH) / 2;

        initRowNum();

        initParagraph();
        initFloatWindows();
        changeKey();
    }

    /**
     * armList keeps the keys of GameLogic.myArmingObject and its order. Type 9 objects, which the
     * code casts to Arming, are listed only when GameLogic.isNotOnBody says they are not worn.
     * Other types are always listed.
     */
    private void initArmingList() {
        armList = new HashList(4, 4);
        for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
            ObjectSG objectSG = (ObjectSG) GameLogic.myArmingObject.elementAt(i);
            if (objectSG.getType() == 9) {
                if (GameLogic.isNotOnBody(objectSG.getId())) {
                    //未穿装备
                    armList.add(GameLogic.myArmingObject.elementKeyAt(i), GameLogic.myArmingObject.elementAt(i));
                }
            } else {
                armList.add(GameLogic.myArmingObject.elementKeyAt(i), GameLogic.myArmingObject.elementAt(i));
            }
        }
        //此处判断能否装备
        boolean[] canUsed = new boolean[armList.size()];
        // canUsed is indexed in parallel with armList. Entries for non-type-9 items keep Java's
        // default false, but the equip paths return for those items before reading canUsed.
        for (int i = 0; i < canUsed.length; i++) {
            ObjectSG os = (ObjectSG) armList.elementAt(i);
            if (os.getType() == 9) {
                canUsed[i] = checkCanUsed((Arming) os);
            }
        }
        super.setCanUsed(canUsed);
        // The constructor counts the rows itself once the grid size is known.
        if (rectColumnNum > 0) {
            initRowNum();
        }
    }

    /**
     * This is a ceiling division. For example, 9 items in 4 columns need 3 rows. When the items
     * fit, totalRowNum is raised to rectRowNum so the visible grid always has full rows of empty
     * cells to move through. A shorter list pulls the view and the selection back into the grid.
     */
    private void initRowNum() {
        // rectColumnNum must be positive here, or the modulus throws ArithmeticException.
        totalRowNum = armList.size() % rectColumnNum == 0 ? armList.size() / rectColumnNum
                : armList.size() / rectColumnNum + 1;
        if (totalRowNum > rectRowNum) isScroll = true;
        else {
            isScroll = false;
            totalRowNum = rectRowNum;
        }
        if (startRow > totalRowNum - rectRowNum) startRow = totalRowNum - rectRowNum;
        if (selectIndex > rectColumnNum * totalRowNum - 1) {
            selectIndex = rectColumnNum * totalRowNum - 1;
            startRow = totalRowNum - rectRowNum;
        }
    }

    /**
     * With an empty slot, or a grid cell past the last item, the method returns without calling
     * super.initFloatWindows.
     */
    private void initFloatWindows() {
        String informationImage = null;
        int centerX = -1;
        int centerY = -1;
        if (activeBody) {
            //body
            if (GameLogic.bodyArming[selectBodyIndex] == 0) return;
            Arming arm = (Arming) GameLogic.myArmingObject.get(String.valueOf(9) + "." +
                    String.valueOf(GameLogic.bodyArming[selectBodyIndex]));
            if (null == arm) return;
            informationImage = GameInfo.getCurrentArmingSimpleSI(arm);
            centerX = myArmPosition[selectBodyIndex][0];
            centerY = myArmPosition[selectBodyIndex][1];
        } else {
            //rect
            if (selectIndex > armList.size() - 1) return;
            if (getCurrentObjectSG().getType() == 9) {//装备
                informationImage = GameInfo.getCurrentArmingSimpleSI((Arming) getCurrentObjectSG());
            } else {
                informationImage = GameInfo.getCurrentGoodsSimpleSI(getCurrentObjectSG());
            }
            int startX = rectLeftDX;
            // The window is anchored to the selected cell's column and visible row. For example,
            // with 4 columns, selectIndex 9 and startRow 1, it uses column 1 and visible row 1.
            // StringUtils.FH moves it one text line lower.
            centerX = startX + (rectEdgeWidth + rectBlankW) * (selectIndex % rectColumnNum);
            centerY = infoH + rectTopDY + (rectEdgeHeight + rectBlankH) * ((selectIndex / rectColumnNum) - startRow) + StringUtils.FH;
        }
        super.initFloatWindows(informationImage, centerX, centerY);
    }

    /**
     * Builds the stat-change text for the selected type 9 item against whatever is worn in its
     * slot. Other selections leave paragraph null, and paintMessage then draws only the
     * background.
     */
    private void initParagraph() {
        if (getCurrentObjectSG() == null ||
                getCurrentObjectSG().getType() != 9) {
            paragraph = null;
            return;
        }
        Arming check = (Arming) getCurrentObjectSG();
        if (check == null) {
            paragraph = null;
            return;
        }
        int type = check.getTypeId();
        // bodyMatch turns the item's typeId, counted from 1, into its slot. An empty slot holds 0,
        // and if that lookup yields null, compareArming counts every worn stat as 0, so the full
        // stats of the new item are shown.
        int id = GameLogic.bodyArming[bodyMatch[type - 1]];
        Arming tempArm = (Arming) GameLogic.myArmingObject.get(String.valueOf(9) + "." + String.valueOf(id));
        // On a slot the paragraph is built with empty text, because a worn item has nothing to be
        // compared with.
        if (activeBody) {
            paragraph = new Paragraph(messageW - pd * 2, "", 1, false);
        } else {
            paragraph = new Paragraph(messageW - pd * 2,
                    "[c=ccb204]" + "变化:" + "[/c]" +
                            compareArming(tempArm, (Arming) getCurrentObjectSG()),
                    1, false);
        }
    }

    /**
     * Returns null for an empty slot or for a padding cell. Callers must check the selection
     * before dereferencing the result.
     */
    private ObjectSG getCurrentObjectSG() {
        ObjectSG objectSG = null;
        if (activeBody) {
            if (GameLogic.bodyArming[selectBodyIndex] != 0)
                objectSG = (Arming) GameLogic.myArmingObject.get(String.valueOf(9) + "."
                        + String.valueOf(GameLogic.bodyArming[selectBodyIndex]));
        } else {
            if (selectIndex <= armList.size() - 1) objectSG = (ObjectSG) armList.elementAt(selectIndex);
        }
        return objectSG;
    }

    /**
     * Each bit set in keyState is handled in turn within the same call. Bits 4 and 2 step back by
     * one and by two slots, and bits 0x20 and 0x40 step forward the same way. Stepping out of
     * range moves focus to the other area.
     */
    private void moveFocus(int keyState) {
        if (super.isShowMenu()) return;
        if (activeBody) {
            if ((keyState & 4) != 0) {
                selectBodyIndex--;
                // Leaving the slots backwards lands on the grid's last cell, which may be an empty
                // padding cell, and scrolls to the bottom.
                if (selectBodyIndex < 0) {
                    activeBody = false;
                    selectIndex = rectColumnNum * totalRowNum - 1;
                    startRow = totalRowNum - rectRowNum;
                }
                paragraph = null;
                initParagraph();
                initFloatWindows();
                changeKey();
            }
            if ((keyState & 0x20) != 0) {
                selectBodyIndex++;
                // Leaving the slots forwards lands on grid cell 0 at the top.
                if (selectBodyIndex > bodyMatch.length - 1) {
                    activeBody = false;
                    selectIndex = 0;
                    startRow = 0;
                }
                paragraph = null;
                initParagraph();
                initFloatWindows();
                changeKey();
            }
            if ((keyState & 2) != 0) {
                selectBodyIndex -= 2;
                if (selectBodyIndex < 0) {
                    activeBody = false;
                    selectIndex = rectColumnNum * totalRowNum - 1;
                    startRow = totalRowNum - rectRowNum;
                }
                paragraph = null;
                initParagraph();
                initFloatWindows();
                changeKey();
            }
            if ((keyState & 0x40) != 0) {
                selectBodyIndex += 2;
                if (selectBodyIndex > bodyMatch.length - 1) {
                    activeBody = false;
                    selectIndex = 0;
                    startRow = 0;
                }
                paragraph = null;
                initParagraph();
                initFloatWindows();
                changeKey();
            }
        } else {
            if ((keyState & 4) != 0) {
                selectIndex--;
                // Moving before cell 0 moves focus to the last slot. selectIndex and startRow are
                // reset so that the grid is at its start when focus returns.
                if (selectIndex < 0) {
                    activeBody = true;
                    selectBodyIndex = bodyMatch.length - 1;
                    selectIndex = 0;
                    startRow = 0;
                } else {
                    checkShowRect();
                }
                initParagraph();
                initFloatWindows();
                changeKey();
            }
            if ((keyState & 0x20) != 0) {
                selectIndex++;
                // Moving past the last cell, padding included, moves focus to slot 0. For example,
                // with 4 columns and 3 rows, moving down a row from cell 10 gives 14 > 11.
                if (selectIndex > rectColumnNum * totalRowNum - 1) {
                    activeBody = true;
                    selectBodyIndex = 0;
                    selectIndex = 0;
                    startRow = 0;
                } else {
                    checkShowRect();
                }
                initParagraph();
                initFloatWindows();
                changeKey();
            }
            if ((keyState & 2) != 0) {
                // A row step moves by one row's worth of cells.
                selectIndex -= rectColumnNum;
                if (selectIndex < 0) {
                    activeBody = true;
                    selectBodyIndex = bodyMatch.length - 1;
                    selectIndex = 0;
                    startRow = 0;
                } else {
                    checkShowRect();
                }
                initParagraph();
                initFloatWindows();
                changeKey();
            }
            if ((keyState & 0x40) != 0) {
                selectIndex += rectColumnNum;
                if (selectIndex > rectColumnNum * totalRowNum - 1) {
                    activeBody = true;
                    selectBodyIndex = 0;
                    selectIndex = 0;
                    startRow = 0;
                } else {
                    checkShowRect();
                }
                initParagraph();
                initFloatWindows();
                changeKey();
            }
        }
    }

    //记录滚动条坐标
    private void checkShowRect() {
        // Scrolls up until the selected row is visible. For example, with 4 columns, startRow 2
        // and index 5: 5 - 8 < 0, so startRow becomes 1, and 5 - 4 = 1 stops the loop.
        while (selectIndex - startRow * rectColumnNum < 0) {
            startRow--;
        }
        // True once selectIndex is past the last visible cell. For example, with 4 columns, 3
        // visible rows and startRow 0, index 12 gives 12 - 12 + 1 = 1 > 0, so the grid scrolls by
        // one row, and again while it is still past.
        while (selectIndex - (startRow + rectRowNum) * rectColumnNum + 1 > 0) {
            startRow++;
        }
    }

    /**
     * A null name clears a soft key. The left key offers taking off an item on a slot and putting
     * on a type 9 item in the grid. The middle key opens the action menu whenever something is
     * selected.
     */
    private void changeKey() {
        if (activeBody) {
            //身上操作 穿脱 + 查询
            if (GameLogic.bodyArming[selectBodyIndex] == 0) {
                super.setLeftKeyName(null);
                super.setMiddleKeyName(null);
            } else {
                super.setLeftKeyName("卸下");
                super.setMiddleKeyName("操作");
            }
        } else {
            //背包内操作 使用 + 查询
            if (selectIndex > armList.size() - 1) {
                super.setLeftKeyName(null);
                super.setMiddleKeyName(null);
            } else {
                if (getCurrentObjectSG().getType() == 9) {//装备
                    super.setLeftKeyName("装备");
                } else {
                    super.setLeftKeyName(null);
                }
                super.setMiddleKeyName("操作");
            }
        }
    }

    //比较两个装备之间的属性差异
    private String compareArming(Arming first, Arming second) {
        // For each stat the code appends the new value minus the worn value, with a missing worn
        // item counted as 0, and leaves out stats whose difference is 0. For example, attack 15
        // against a worn 10 gives the label, the [n=10] tag, 5 and [/n].
        StringBuffer sb = new StringBuffer();
        if (second.getA_qx() - (first == null ? 0 : first.getA_qx()) != 0) {
            sb.append("体").append("[n=10]").append(second.getA_qx() - (first == null ? 0 : first.getA_qx())).append("[/n],");
        }
        if (second.getA_jl() - (first == null ? 0 : first.getA_jl()) != 0) {
            sb.append("智").append("[n=10]").append(second.getA_jl() - (first == null ? 0 : first.getA_jl())).append("[/n],");
        }
        if (second.getA_ll() - (first == null ? 0 : first.getA_ll()) != 0) {
            sb.append("力").append("[n=10]").append(second.getA_ll() - (first == null ? 0 : first.getA_ll())).append("[/n],");
        }
        if (second.getA_mj() - (first == null ? 0 : first.getA_mj()) != 0) {
            sb.append("敏").append("[n=10]").append(second.getA_mj() - (first == null ? 0 : first.getA_mj())).append("[/n],");
        }
        if (second.getDf() - (first == null ? 0 : first.getDf()) != 0) {
            sb.append("防").append("[n=10]").append(second.getDf() - (first == null ? 0 : first.getDf())).append("[/n],");
        }
        if (second.getHp() - (first == null ? 0 : first.getHp()) != 0) {
            sb.append("血").append("[n=10]").append(second.getHp() - (first == null ? 0 : first.getHp())).append("[/n],");
        }
        if (second.getMp() - (first == null ? 0 : first.getMp()) != 0) {
            sb.append("精").append("[n=10]").append(second.getMp() - (first == null ? 0 : first.getMp())).append("[/n],");
        }
        if (second.getAp() - (first == null ? 0 : first.getAp()) != 0) {
            sb.append("攻").append("[n=10]").append(second.getAp() - (first == null ? 0 : first.getAp())).append("[/n],");
        }
        if (second.getSp() - (first == null ? 0 : first.getSp()) != 0) {
            sb.append("速").append("[n=10]").append(second.getSp() - (first == null ? 0 : first.getSp())).append("[/n],");
        }
        if (second.getK_wl() - (first == null ? 0 : first.getK_wl()) != 0) {
            sb.append("抗物理").append("[n=10]").append(second.getK_wl() - (first == null ? 0 : first.getK_wl())).append("[/n],");
        }
        if (second.getK_xj() - (first == null ? 0 : first.getK_xj()) != 0) {
            sb.append("抗玄击").append("[n=10]").append(second.getK_xj() - (first == null ? 0 : first.getK_xj())).append("[/n],");
        }
        if (second.getK_suo() - (first == null ? 0 : first.getK_suo()) != 0) {
            sb.append("抗封").append("[n=10]").append(second.getK_suo() - (first == null ? 0 : first.getK_suo())).append("[/n],");
        }
        if (second.getK_luan() - (first == null ? 0 : first.getK_luan()) != 0) {
            sb.append("抗乱").append("[n=10]").append(second.getK_luan() - (first == null ? 0 : first.getK_luan())).append("[/n],");
        }
        if (second.getK_wei() - (first == null ? 0 : first.getK_wei()) != 0) {
            sb.append("抗围").append("[n=10]").append(second.getK_wei() - (first == null ? 0 : first.getK_wei())).append("[/n],");
        }
        if (second.getK_sha() - (first == null ? 0 : first.getK_sha()) != 0) {
            sb.append("抗风").append("[n=10]").append(second.getK_sha() - (first == null ? 0 : first.getK_sha())).append("[/n],");
        }
        if (second.getK_yao() - (first == null ? 0 : first.getK_yao()) != 0) {
            sb.append("抗火").append("[n=10]").append(second.getK_yao() - (first == null ? 0 : first.getK_yao())).append("[/n],");
        }
        if (second.getK_du() - (first == null ? 0 : first.getK_du()) != 0) {
            sb.append("抗毒").append("[n=10]").append(second.getK_du() - (first == null ? 0 : first.getK_du())).append("[/n],");
        }
        if (second.getK_ll() - (first == null ? 0 : first.getK_ll()) != 0) {
            sb.append("抗雷").append("[n=10]").append(second.getK_ll() - (first == null ? 0 : first.getK_ll())).append("[/n],");
        }
        if (second.getR_mz() - (first == null ? 0 : first.getR_mz()) != 0) {
            sb.append("命中").append("[n=10]").append(second.getR_mz() - (first == null ? 0 : first.getR_mz())).append("[/n],");
        }
        if (second.getR_bj() - (first == null ? 0 : first.getR_bj()) != 0) {
            sb.append("暴击").append("[n=10]").append(second.getR_bj() - (first == null ? 0 : first.getR_bj())).append("[/n],");
        }
        if (second.getR_fj() - (first == null ? 0 : first.getR_fj()) != 0) {
            sb.append("反击").append("[n=10]").append(second.getR_fj() - (first == null ? 0 : first.getR_fj())).append("[/n],");
        }
        if (second.getR_zm() - (first == null ? 0 : first.getR_zm()) != 0) {
            sb.append("致命").append("[n=10]").append(second.getR_zm() - (first == null ? 0 : first.getR_zm())).append("[/n],");
        }
        if (second.getR_mf() - (first == null ? 0 : first.getR_mf()) != 0) {
            sb.append("法暴").append("[n=10]").append(second.getR_mf() - (first == null ? 0 : first.getR_mf())).append("[/n],");
        }
        if (second.getR_fz() - (first == null ? 0 : first.getR_fz()) != 0) {
            sb.append("反震").append("[n=10]").append(second.getR_fz() - (first == null ? 0 : first.getR_fz())).append("[/n],");
        }
        if (second.getR_hb() - (first == null ? 0 : first.getR_hb()) != 0) {
            sb.append("躲避").append("[n=10]").append(second.getR_hb() - (first == null ? 0 : first.getR_hb())).append("[/n],");
        }
        // Each entry ends with a comma, so the last comma is removed. If nothing differs, the
        // result is an empty string.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Both branches require the role type to be 0 or to equal the sprite's base role type, and the
     * required level to be no higher than the sprite's level.
     */
    private boolean checkCanUsed(Arming arm) {
        if (arm.getBase_id() == 5) {
            //四项需求中满足两项即可
            if (arm.getRoleType() == 0 || arm.getRoleType() == WorldStage.getMySprite().getBaseRoletype()) {
                if (arm.getN_level() <= WorldStage.getMySprite().getLvl()) {
                    // For example, if only the strength and the health requirements are met, num
                    // is 2 and the item can be used.
                    int num = 0;
                    if (arm.getN_ll() <= WorldStage.getMySprite().getAp_p())
                        num++;
                    if (arm.getN_mj() <= WorldStage.getMySprite().getSp_p())
                        num++;
                    if (arm.getN_jl() <= WorldStage.getMySprite().getMp_p())
                        num++;
                    if (arm.getN_qx() <= WorldStage.getMySprite().getHp_p())
                        num++;
                    if (num >= 2) return true;
                }
            }
        } else if (arm.getRoleType() == 0 || arm.getRoleType() == WorldStage.getMySprite().getBaseRoletype()) {
            if (arm.getN_level() <= WorldStage.getMySprite().getLvl()) {
                if (arm.getN_ll() <= WorldStage.getMySprite().getAp_p()
                        && arm.getN_mj() <= WorldStage.getMySprite().getSp_p()
                        && arm.getN_jl() <= WorldStage.getMySprite().getMp_p()
                        && arm.getN_qx() <= WorldStage.getMySprite().getHp_p())
                    return true;
            }
        }
        // Reached whenever a check fails, including a base_id 5 item with the wrong role or level.
        return false;
    }

    private void paintMessage(Graphics g, int sx, int sy) {
        g.setColor(0x77341B);
        g.fillRect(sx, sy, messageW, infoH);
        // The text is inset by pd on both axes, matching the width of messageW - pd * 2 that
        // initParagraph uses.
        if (null != paragraph)
            paragraph.itemPaint(g, sx + pd, sy + pd, false);
    }

    private void paintMyArming(Graphics g, int x, int y) {
        for (int i = 0; i < myArmPosition.length; i++) {
            g.setColor(0xA4512F);
            g.fillRect(myArmPosition[i][0] + x + 1, myArmPosition[i][1] + y + 1,
                    rectEdgeWidth - 2, rectEdgeHeight - 2);
            g.setColor(0xAF8F70);
            g.drawRect(myArmPosition[i][0] + x, myArmPosition[i][1] + y, rectEdgeWidth, rectEdgeHeight);
            if (activeBody && i == selectBodyIndex) {
                // loadIndex % 6 > 2 holds for 3 of every 6 values, so the highlight blinks.
                if (loadIndex % 6 > 2) {
                    g.setColor(0xffff00);
                    g.drawRect(myArmPosition[i][0] + x - 1, myArmPosition[i][1] + y - 1, rectEdgeWidth - 1 + 2,
                            rectEdgeHeight - 1 + 2);
                }
            } else if (!activeBody && getCurrentObjectSG() != null &&
                    getCurrentObjectSG().getType() == 9 &&
                    i == bodyMatch[((Arming) getCurrentObjectSG()).getTypeId() - 1]) {
                if (loadIndex % 6 > 2) {
                    g.setColor(0x00ff00);
                    g.drawRect(myArmPosition[i][0] + x - 1, myArmPosition[i][1] + y - 1, rectEdgeWidth - 1 + 2,
                            rectEdgeHeight - 1 + 2);
                }
            }
            if (GameLogic.bodyArming[i] != 0) {
                Arming temp = (Arming) GameLogic.myArmingObject.get(String.valueOf(9) + "."
                        + String.valueOf(GameLogic.bodyArming[i]));
                if (null != temp) {
                    Image star = Resources.getMapStageImage("icon/t.hf", true);
                    // The background sheet has 3 tiles of 20 by 20 per row, scaled by zoom and
                    // chosen by base_id - 1. For example, base_id 5 gives index 4, so column 1 and
                    // row 1, at (20, 20) times zoom.
                    int startX = (temp.getBase_id() - 1) % 3 * 20;
                    startX = startX * MyLayer.getZoom();
                    int startY = (temp.getBase_id() - 1) / 3 * 20;
                    g.drawRegion(star, startX, startY * MyLayer.getZoom(),
                            20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0,
                            myArmPosition[i][0] + x + 1, myArmPosition[i][1] + y + 1, Graphics.TOP | Graphics.LEFT);

                    // When iconIndex returns -1, the item's own icon image is drawn. Otherwise a
                    // tile is cut from the shared sheet, which has 10 tiles of 18 by 20 per row.
                    // For example, index 23 gives (54, 40) times zoom.
                    int index = iconIndex(iconName, temp.getPic());
                    if (index == -1) {
                        Image pic = Resources.getIconImage(temp.getPic());
                        g.drawImage(pic, myArmPosition[i][0] + x + 1 + 2, myArmPosition[i][1] + y + 1, Graphics.TOP | Graphics.LEFT);
                    } else {
                        Image icon = Resources.getMapStageImage("icon/icon.hf", true);
                        int sx = (index % 10) * 18;
                        sx = sx * MyLayer.getZoom();
                        int sy = (index / 10) * 20;
                        g.drawRegion(icon, sx, sy * MyLayer.getZoom(), 18 * MyLayer.getZoom(), 20 * MyLayer.getZoom(),
                                0, myArmPosition[i][0] + x + 1 + 2, myArmPosition[i][1] + y + 1, Graphics.TOP | Graphics.LEFT);
                    }
                    paintLevel(g, myArmPosition[i][0] + x + 1, myArmPosition[i][1] + y + 1,
                            rectEdgeHeight - 2, temp.getLevel());
                }
            }
        }
        // The sprite is drawn centred across the slot area, near the bottom of the top band.
        WorldStage.getMySprite().paint(g, infoH / 2 + x, infoH + y - 4, 0);
    }

    /**
     * The bounds are strict, so the edge pixels of a slot do not count. y is shifted by
     * getSolidY(), while x is compared with the slot position directly.
     */
    private int pointMyArming(int x, int y) {
        for (int i = 0; i < 6; i++) {
            if (x > myArmPosition[i][0] &&
                    x < myArmPosition[i][0] + rectEdgeWidth &&
                    y > super.getSolidY() + myArmPosition[i][1] &&
                    y < super.getSolidY() + myArmPosition[i][1] + rectEdgeHeight)
                return i;
        }
        return -1;
    }

    private int pointPackage(int x, int y) {
        // Only the visible rows are tested. The result counts from the top of the list, so with
        // startRow 2 and 4 columns a hit on visible row 0, column 1 returns 9. It can be an empty
        // padding cell.
        for (int r = 0; r < rectRowNum; r++) {
            for (int c = 0; c < rectColumnNum; c++) {
                if (x > rectLeftDX + (rectEdgeWidth + rectBlankW) * c
                        && x < rectLeftDX + (rectEdgeWidth + rectBlankW) * c + rectEdgeWidth + 2
                        && y > super.getSolidY() + infoH + rectTopDY + packageInfoH + (rectEdgeHeight + rectBlankH) * r
                        && y < super.getSolidY() + infoH + rectTopDY + packageInfoH + (rectEdgeHeight + rectBlankH) * r + rectEdgeHeight + 2)
                    return (r + startRow) * rectColumnNum + c;
            }
        }
        return -1;
    }

    public void StageRun(int cmd) {
        // The base class handles cmd first, and then cmd is used as the key bits for moveFocus.
        super.StageRun(cmd);
        moveFocus(cmd);
    }

    //确认丢弃
    public void alertSoftKeyAction(int alertsStage, int left, int key) {
        // Only the confirmation alert that menuButtonAction opens with stage 19 is acted on,
        // confirmed by the left key or key code 9.
        if (alertsStage == 19 && (left == super.getLeftKey() || key == 9)) {
            if (getCurrentObjectSG().getType() == 9) {
                GameLogic.getRequestListener().sendContent(334,
                        String.valueOf(getCurrentObjectSG().getId()));
                canvasControlListener.showAlert(new Alert("正在丢弃中", 1, this));
            } else {
                // Fields are joined with the "`B1!" separator. The count field is 1 because
                // menuButtonAction opens this dialog for a non-type-9 item only when getHasNum()
                // is 1.
                GameLogic.getRequestListener().sendContent(322,
                        String.valueOf(getCurrentObjectSG().getType()) + "`B1!" + getCurrentObjectSG().getId()
                                + "`B1!1`B1!");
                canvasControlListener.showAlert(new Alert("正在丢弃中", 1, this));
            }
        }
    }

    public void keyPressed(int left, int keyCode) {
        if (!isShowMenu()) {
            if (activeBody) {
                // Key codes 8 and 11 build the menu for the current selection before the key
                // reaches super.keyPressed. Nothing is added for an empty slot or a padding cell.
                if (keyCode == 8 || keyCode == 11) {
                    if (GameLogic.bodyArming[selectBodyIndex] == 0) return;
                    super.appendMidMenu(new String[]{unload, "详情", insert});
                }
            } else {
                if (keyCode == 8 || keyCode == 11) {
                    if (selectIndex >= armList.size()) return;
                    if (getCurrentObjectSG().getType() == 9) {//装备
                        super.appendMidMenu(new String[]{load, "详情", insert, drap});
                    } else {
                        super.appendMidMenu(new String[]{"详情", drap});
                    }
                }
            }
        }
        super.keyPressed(left, keyCode);
        // While the menu is open, the left key and key code 9 are not used below.
        if (isShowMenu()) return;
        if (activeBody) {
            // Taking off sends request 332 with id and typeId. doEvent clears the slot when the
            // reply arrives.
            if (left == super.getLeftKey() || keyCode == 9) {
                if (GameLogic.bodyArming[selectBodyIndex] == 0) return;
                canvasControlListener.showAlert(new Alert("提交请求中", 1,
                        this));
                //卸下装备
                Arming temp = (Arming) GameLogic.myArmingObject.get(String.valueOf(9) + "." +
                        String.valueOf(GameLogic.bodyArming[selectBodyIndex]));
                GameLogic.getRequestListener().sendContent(332,
                        temp.getId() + "`B1!" + temp.getTypeId());
            }
        } else {
            if (left == super.getLeftKey() || keyCode == 9) {
                if (getCurrentObjectSG() == null ||
                        getCurrentObjectSG().getType() != 9)
                    return;
                // The length check keeps the index within canUsed, which has one entry per armList
                // item.
                if (selectIndex < super.getCanUsed().length && !super.getCanUsed()[selectIndex]) {
                    canvasControlListener.showAlert(new Alert("无法装备",
                            11, this));
                } else {
                    canvasControlListener.showAlert(new Alert("提交请求中", 1,
                            this));
                    GameLogic.getRequestListener().sendContent(331,
                            getCurrentObjectSG().getId() + "`B1!"
                                    + ((Arming) getCurrentObjectSG()).getTypeId());
                }
            }
        }
    }

    public void menuButtonAction(String name) {
        // The detail alert uses stage 11, which alertSoftKeyAction ignores.
        if (name.equals("详情")) {
            String detailInfo;
            if (activeBody) {
                Arming arm = (Arming) GameLogic.myArmingObject.get(String.valueOf(9) + "." +
                        String.valueOf(GameLogic.bodyArming[selectBodyIndex]));
                detailInfo = GameInfo.getCurrentArmingDetail(arm);
            } else {
                if (getCurrentObjectSG().getType() == 9) {
                    detailInfo = GameInfo.getCurrentArmingDetail((Arming) getCurrentObjectSG());
                } else {
                    detailInfo = GameInfo.getCurrentGoodsDetailSI(getCurrentObjectSG(), false);
                }
            }
            canvasControlListener.showAlert(new Alert(detailInfo, 11,
                    this));
        } else if (name.equals(unload)) {
            if (GameLogic.bodyArming[selectBodyIndex] == 0) return;
            canvasControlListener.showAlert(new Alert("提交请求中", 1,
                    this));
            Arming arm = (Arming) GameLogic.myArmingObject.get(String.valueOf(String.valueOf(9)
                    + "." + GameLogic.bodyArming[selectBodyIndex]));
            GameLogic.getRequestListener().sendContent(332,
                    arm.getId() + "`B1!"
                            + arm.getTypeId());
        } else if (name.equals(load)) {
            if (getCurrentObjectSG() == null ||
                    getCurrentObjectSG().getType() != 9)
                return;
            // The menu that offers load is built only for a listed type 9 item, so selectIndex is
            // within canUsed here.
            if (!super.getCanUsed()[selectIndex]) {
                canvasControlListener.showAlert(new Alert("无法装备",
                        11, this));
            } else {
                canvasControlListener.showAlert(new Alert("提交请求中", 1,
                        this));
                GameLogic.getRequestListener().sendContent(331,
                        getCurrentObjectSG().getId() + "`B1!"
                                + ((Arming) getCurrentObjectSG()).getTypeId());
            }
        } else if (name.equals(insert)) {
            Arming temp;
            if (activeBody) {
                //当前穿戴装备
                temp = (Arming) GameLogic.myArmingObject.get(String.valueOf(9) + "." +
                        String.valueOf(GameLogic.bodyArming[selectBodyIndex]));
            } else {
                //从背包选取
                if (getCurrentObjectSG().getType() != 9) return;
                temp = (Arming) getCurrentObjectSG();
            }
            // The stage is passed as the previous stage of InsertStage, and the worn or selected
            // Arming as the item to work on.
            InsertStage insertStage = new InsertStage(this, temp);
            canvasControlListener.setCurrentStage(insertStage);
        } else if (name.equals(drap)) {
            // Equipment, or an item held once, is dropped only after a yes-or-no confirmation.
            // Larger stacks open OpStage to ask how many, with getHasNum() as the maximum and the
            // same request 322 prefix that alertSoftKeyAction uses.
            if (getCurrentObjectSG().getType() == 9 ||
                    getCurrentObjectSG().getHasNum() == 1) {
                //弹出对话框
                canvasControlListener.showAlert(new Alert("是否确定丢弃？", 19, this));
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("输入您要丢弃的数量").append(StringUtils.strret).append("(您拥有").append
                        (getCurrentObjectSG().getHasNum()).append("个)");
                OpStage opStage = new OpStage(this, sb.toString(),
                        "个", 322,
                        getCurrentObjectSG().getHasNum(),
                        String.valueOf(getCurrentObjectSG().getType()) + "`B1!" +
                                getCurrentObjectSG().getId(), 0, 0);
                canvasControlListener.setCurrentStage(opStage);
            }
        }
    }

    public void paintSolid(Graphics g) {
        // The drawing order sets the layering: slots, the message panel at x = infoH, the grid,
        // the bag header, the scrollbar, and the floating window last, so it is on top.
        paintMyArming(g, 0, 0);
        paintMessage(g, infoH, 3);
        paintRect(g, rectLeftDX, infoH + rectTopDY + packageInfoH, !activeBody,
                startRow, selectIndex, armList, rectRowNum, rectColumnNum, 1);
        super.paintMyBag(g, 8, infoH + rectTopDY + 1);
        paintScroll(g, isScroll, super.getSolidWidth() - 2 - 3, infoH + rectTopDY + packageInfoH,
                super.getSolidHeight() - (infoH + rectTopDY + packageInfoH) - 6,
                totalRowNum, rectRowNum, startRow);
        paintFloatWindows(g);
    }

    public void doEvent(int eventType, Object event) {
        // Event 335 rebuilds the grid and everything derived from the selection.
        if (eventType == 335) {
            //恢复绘制
            initArmingList();
            initFloatWindows();
            initParagraph();
            changeKey();
        } else if (eventType == 331
                || eventType == 332) {
            //消息反馈
            String[] temp = (String[]) event;
            int armId = Tools.getInt(temp[1]);
            int typeId = Tools.getInt(temp[2]);
            String mess = temp[3];
            switch (eventType) {
                case 331:
                    // bodyArming is updated before the rebuilds below, because initFloatWindows,
                    // initParagraph and changeKey read it. For example, typeId 2 writes to slot 3.
                    GameLogic.bodyArming[bodyMatch[typeId - 1]] = armId;
                    break;
                case 332:
                    GameLogic.bodyArming[bodyMatch[typeId - 1]] = 0;
                    break;
            }
            //状态恢复显示
            initArmingList();
            initFloatWindows();
            initParagraph();
            canvasControlListener.showAlert(new Alert(mess, 11, this));
            GameLogic.initArmingLevel(true);
            changeKey();
        } else if (eventType == 313
                || eventType == 314
                || eventType == 344) {
            initArmingList();
            initFloatWindows();
            changeKey();
        }
    }

    public int pointerDragged(int x, int y, int dx, int dy) {
        if (isScroll) {//可拖拽
            super.clearFloatWindows();
            // pointDy moves against the drag and is clamped to 0 .. (totalRowNum - rectRowNum) *
            // 10. For example, pointDy 34 shows from row 3 if that many hidden rows exist.
            pointDy -= dy;
            int t = pointDy / 10;
            if (t < 0) {
                pointDy = 0;
                startRow = 0;
            } else if (t > totalRowNum - rectRowNum) {
                pointDy = (totalRowNum - rectRowNum) * 10;
                startRow = totalRowNum - rectRowNum;
            } else {
                startRow = t;
            }
        }
        // Always returns -1.
        return -1;
    }

    public int pointerPressed(int x, int y) {
        if (super.isShowMenu()) {
            super.pointerPressed(x, y);
        } else {
            int temp = pointMyArming(x, y);
            if (temp != -1) {
                //body
                activeBody = true;
                // The first tap selects a slot. A second tap on the selected slot opens its menu
                // by sending key code 8 to super.keyPressed, but only if something is worn there.
                if (temp == selectBodyIndex) {
                    if (GameLogic.bodyArming[selectBodyIndex] == 0) return -1;
                    super.appendMidMenu(new String[]{unload, "详情", insert});
                    super.keyPressed(0, 8);
                } else {
                    selectBodyIndex = temp;
                    paragraph = null;
                    initParagraph();
                    initFloatWindows();
                    changeKey();
                }
            } else {//rect
                temp = pointPackage(x, y);
                if (temp != -1) {
                    activeBody = false;
                    if (temp == selectIndex) {
                        // A second tap on an empty padding cell does nothing.
                        if (selectIndex >= armList.size()) return -1;
                        if (getCurrentObjectSG().getType() == 9) {//装备
                            super.appendMidMenu(new String[]{load, "详情", insert, drap});
                        } else {
                            super.appendMidMenu(new String[]{"详情", drap});
                        }
                        super.keyPressed(0, 8);
                    } else {
                        selectIndex = temp;
                        initParagraph();
                        initFloatWindows();
                        changeKey();
                    }
                }
            }
        }
        return -1;
    }

    public void alertSelect(int alertsStage, int flag, Object param) {
    }

    /**
     * True when the selection has nothing to show: an empty slot, or a cell past the last item.
     */
    public boolean getNoShow() {
        return activeBody ?
                GameLogic.bodyArming[selectBodyIndex] == 0 : selectIndex > armList.size() - 1;
    }

    /**
     * Rebuilds the grid and the floating window, but leaves the paragraph and the soft keys as
     * they were.
     */
    public void reload(int kind) {
        initArmingList();
        initFloatWindows();
    }
}
