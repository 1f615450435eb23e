/*
 * Shows the role's skills as a row of icon slots above a text panel that details the selected
 * slot, as a stage built on BaseStage. The constructor works out the slot count from roleType and
 * isChange, centres the row, hands its height and count to the base class and builds the first
 * detail. paintSelect draws the strip and pointIndex hit-tests the same slot geometry, so both
 * depend on the shared rectX, rectW, dw and dh fields. pointerPressed and keyPressed change the
 * base's tab index and then call initSkillDetail, which clears the base's items and appends either
 * a requirement line or one Paragraph of formatted stats.
 */
package jallano.stage;

import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.fight.SkillEffect;
import jallano.item.Paragraph;
import jallano.item.StringItem;
import jallano.obj.Skill;

import util.Resources;
import util.StringUtils;

/**
 * 技能
 */

public class MySkillStage
        extends BaseStage {
    /**
     * Role type as passed in. At 10 or above it allows more slots, above 10 it raises
     * currentLearnType to 2, and it is passed to SkillEffect.getSkillNeedMp for the energy cost.
     */
    private int roleType;

    /**
     * Learned skills, where the skill at index i fills slot i. Slots at or past its length show as
     * empty or locked, and the array may be null.
     */
    private Skill[] skillG;
    /**
     * Indexed by slot, so it needs an entry for the largest slot count, which is 4. Slot i is
     * locked while currentLearnType is below learnType[i].
     */
    private int[] learnType; //1-10级以上 2-转职后
    /**
     * Requirement text shown in a locked empty slot, parallel to learnType.
     */
    private String[] learnPoint;
    /**
     * Stays 0 unless the constructor raises it. 0 locks every slot, 1 unlocks the first three and
     * 2 unlocks all four.
     */
    private int currentLearnType;

    /**
     * X of the first slot's left edge, chosen so the whole row sits centred in the base width.
     */
    private int rectX;
    private int rectW;
    /**
     * Horizontal gap between neighbouring slots, so slot i starts at rectX + (rectW + dw) * i.
     */
    private int dw;
    /**
     * Top margin above the slot row, also counted once more below it in solidH.
     */
    private int dh;
    /**
     * Full strip height: one slot plus dh above and dh below. The selection triangle sits on its
     * bottom edge.
     */
    private int solidH;

    /**
     * Sets up all layout state before appendSelect and initSkillDetail run, because both read it.
     * For example, isChange true with roleType 12 gives 4 slots, and isChange false with roleType
     * 5 gives 1.
     */
    public MySkillStage(Stage father, Skill[] skillG, int roleLev,
                        int roleType, boolean isChange) {
        super(father, "技能");
        learnPoint =
                new String[] {"10级以上学习", "10级以上学习", "10级以上学习", "转职后学习"};
        learnType = new int[] {1, 1, 1, 2};

            // Slot side scales with the layer zoom, so a zoom of 2 gives 44-pixel slots.
            rectW = 22 * MyLayer.getZoom();
            dw = Stage.rowDh * 2 + 25;
            dh = 20;

        this.skillG = skillG;
        this.roleType = roleType;

        // Starts at 3, which stays for isChange with roleType below 10. isChange with 10 or more
        // gives 4, and without isChange the count is 1 below 10 and 2 otherwise.
        int tableNum = 3;
        if (isChange){
            if (roleType >= 10)
                tableNum = 4;
        }
        else {
            if (roleType < 10)
                tableNum = 1;
            else
                tableNum = 2;
        }

        super.setRightKeyName("返回");
        super.setLayout(10);

        // Centres n slots and n - 1 gaps. For example, base width 240, rectW 22, dw 45 and two
        // slots give (240 - 44 - 45) / 2 = 75 by integer division.
        rectX = (super.getBaseWidth() - rectW*tableNum - dw*(tableNum-1)) /
                2;
        solidH =  rectW + dh*2;

        // Hands the strip height and slot count to the base class. The loops below use getTabNum
        // rather than tableNum.
        super.appendSelect(solidH, tableNum);

        // The checks run in this order so that a roleType above 10 overrides the level result. A
        // level-10 role of type 10 gets 1, while type 11 gets 2 at any level.
        if (roleLev >= 10)
            currentLearnType = 1;
        if (roleType > 10)
            currentLearnType = 2;

        // Fills the panel for whatever tab index the base holds at this point.
        initSkillDetail();
    }

    /**
     * This stage handles no events.
     */
    public void doEvent(int eventId, Object eventArg) {
    }

    /**
     * Rebuilds the panel for the current tab index and must run after every change of that index.
     * Each call clears the base's items first, so repeated calls never stack up panels.
     */
    private void initSkillDetail() {
        super.clearItem();
        if (!(skillG != null && skillG.length > 0 &&
              super.getTabIndex() < skillG.length)) {
            if (currentLearnType < learnType[super.getTabIndex()])
                super.append(new StringItem(0xffffff, learnPoint[super.getTabIndex()],
                                            super.getBaseWidth() - 10 - 3));
            else
                super.append(new StringItem(0xffffff, "(请找许昌的左慈天师学习)",
                                            super.getBaseWidth() - 10 - 3));
            // Returning here keeps the lookups below from indexing past the end of skillG.
            return;
        }

        Skill skill = skillG[super.getTabIndex()];
        // maxSLD is the proficiency cap for this level and effect type. Most stats below are shown
        // twice, at the current proficiency and at this cap, in the form value(最高cap).
        int maxSLD = SkillEffect.getSkillMaxSLD(skill.getLevel(),
                skill.getEffectType());

        StringBuffer sb = new StringBuffer();
        // Each label is wrapped in [c=ccb204]...[/c] markup and each line ends with
        // StringUtils.strret. New lines should follow the same pattern so all labels match.
        sb.append(" [c=ccb204]技能：[/c]");
        sb.append(skill.getName());
        sb.append("(");
        // Effect type 0 shows the plain level, so level 3 gives 3级. Any other effect type shows 化境
        // plus chineseNum[level - 1], so the level must be at least 1 there.
        sb.append(skill.getEffectType() == 0 ?
                  skill.getLevel() + "级" :
                  ("化境" + GameLogic.chineseNum[skill.getLevel() - 1] + "级"));
        sb.append(")");
        sb.append(StringUtils.strret);
        sb.append(" [c=ccb204]熟练度：[/c]" + skill.getSld());
        sb.append("(最高");
        sb.append(maxSLD);
        sb.append(")");
        sb.append(StringUtils.strret);
        sb.append(" [c=ccb204]消耗精力：[/c]");

        // The energy cost also takes roleType, so the same skill can show a different cost for a
        // different role.
        sb.append(SkillEffect.getSkillNeedMp(roleType, skill.getEffectType(),
                                             skill.getLevel(), skill.getSld()));
        sb.append(StringUtils.strret);

        // Each case appends the stats for one skill id and then a 克制 line naming the resistance it
        // counts against. Ids without a case, such as 2, 4, 6 and 7, get only the header lines and
        // the description.
        switch (skill.getId()) {
        case 1:
            //ws_skill_effect_id1
            sb.append(" [c=ccb204]技能威力：[/c]");
            // This is the only case whose figure also takes the player sprite's AP from
            // WorldStage, so the number follows that sprite's current AP.
            sb.append(SkillEffect.ws_skill_effect_id1(skill.getEffectType(),
                    skill.getLevel(), skill.getSld(),
                    WorldStage.getMySprite().getAp()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_effect_id1(skill.getEffectType(),
                    skill.getLevel(), maxSLD,
                    WorldStage.getMySprite().getAp()));
            sb.append(")");
            sb.append(StringUtils.strret);
            //ws_skill_id1_usedHP
            sb.append(" [c=ccb204]自损：[/c]");
            // The self-damage line uses the same current and capped proficiency pair as the power
            // line above it.
            sb.append(SkillEffect.ws_skill_id1_usedHP(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_id1_usedHP(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //相克
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗物理");
            sb.append(StringUtils.strret);
            break;
        // This spell skill shows power and target count, both with caps.
        case 3:
            //yr_skill_effect_id3
            sb.append(" [c=ccb204]法术威力：[/c]");
            sb.append(SkillEffect.yr_skill_effect_id3(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_effect_id3(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //yr_skill_id3_attNum
            sb.append(" [c=ccb204]目标数：[/c]");
            sb.append(SkillEffect.yr_skill_id3_attNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_id3_attNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //相克
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗风沙");
            sb.append(StringUtils.strret);
            break;
        case 5:
            //wr_Skill_id5_Mz
            sb.append(" [c=ccb204]成功率：[/c]");
            // Rate lines put a percent sign after the value and after the cap, as in 40%(最高60%).
            sb.append(SkillEffect.wr_Skill_id5_Mz(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("%(最高");
            sb.append(SkillEffect.wr_Skill_id5_Mz(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append("%)");
            sb.append(StringUtils.strret);
            //wr_skill_id5_attNum
            sb.append(" [c=ccb204]目标数：[/c]");
            // The target count and round count below also scale with proficiency, each shown
            // against its cap.
            sb.append(SkillEffect.wr_skill_id5_attNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.wr_skill_id5_attNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //wr_skill_id5_boutNum
            sb.append(" [c=ccb204]回合数：[/c]");
            sb.append(SkillEffect.wr_skill_id5_boutNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.wr_skill_id5_boutNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);

            //相克
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗围困");
            sb.append(StringUtils.strret);
            break;
        case 8:
            //yr_skill_effect_id8
            sb.append(" [c=ccb204]法术威力：[/c]");
            // Power and target count work the same way as in case 3, using the id-8 formulas.
            sb.append(SkillEffect.yr_skill_effect_id8(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_effect_id8(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //yr_skill_id8_attNum
            sb.append(" [c=ccb204]目标数：[/c]");
            sb.append(SkillEffect.yr_skill_id8_attNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_id8_attNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //相克
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗妖火");
            sb.append(StringUtils.strret);
            break;
        case 9:
            //ws_skill_base_effect_id9
            sb.append(" [c=ccb204]基础威力：[/c]");
            // Base power takes no proficiency argument, so it has no cap part. Only the 玄击 damage
            // line scales with proficiency.
            sb.append(SkillEffect.ws_skill_base_effect_id9(skill.getEffectType(),
                    skill.getLevel()));
            sb.append(StringUtils.strret);
            //ws_skill_effect_id9
            sb.append(" [c=ccb204]玄击伤害：[/c]");
            sb.append(SkillEffect.ws_skill_effect_id9(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("%(最高");
            sb.append(SkillEffect.ws_skill_effect_id9(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append("%)");
            sb.append(StringUtils.strret);
            //相克
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗玄击");
            sb.append(StringUtils.strret);
            break;
        case 10:
            //ws_skill_base_effect_id10
            sb.append(" [c=ccb204]基础威力：[/c]");
            // Same layout as case 9, plus a target count line.
            sb.append(SkillEffect.ws_skill_base_effect_id10(skill.getEffectType(),
                    skill.getLevel()));
            sb.append(StringUtils.strret);
            //ws_skill_effect_id10
            sb.append(" [c=ccb204]玄击伤害：[/c]");
            sb.append(SkillEffect.ws_skill_effect_id10(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("%(最高");
            sb.append(SkillEffect.ws_skill_effect_id10(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append("%)");
            sb.append(StringUtils.strret);
            //ws_skill_id10_attNum
            sb.append(" [c=ccb204]目标数：[/c]");
            sb.append(SkillEffect.ws_skill_id10_attNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_id10_attNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //相克
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗玄击");
            sb.append(StringUtils.strret);
            break;
        case 11:
            //wr_Skill_id11_Mz
            sb.append(" [c=ccb204]成功率：[/c]");
            // This case shows the rate and round count only, with no target count.
            sb.append(SkillEffect.wr_Skill_id11_Mz(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("%(最高");
            sb.append(SkillEffect.wr_Skill_id11_Mz(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append("%)");
            sb.append(StringUtils.strret);
            //wr_skill_id11_boutNum
            sb.append(" [c=ccb204]回合数：[/c]");
            sb.append(SkillEffect.wr_skill_id11_boutNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.wr_skill_id11_boutNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //相克
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗扰乱");
            sb.append(StringUtils.strret);
            break;
        case 12:
            //wr_Skill_id12_Mz
            sb.append(" [c=ccb204]成功率：[/c]");
            sb.append(SkillEffect.wr_Skill_id12_Mz(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("%(最高");
            sb.append(SkillEffect.wr_Skill_id12_Mz(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append("%)");
            sb.append(StringUtils.strret);
            //wr_skill_id12_boutNum
            sb.append(" [c=ccb204]回合数：[/c]");
            sb.append(SkillEffect.wr_skill_id12_boutNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.wr_skill_id12_boutNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //相克
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗封锁");
            sb.append(StringUtils.strret);
            break;
        case 13:
            //yr_skill_effect_id13
            sb.append(" [c=ccb204]法术威力：[/c]");
            // This case has a power line only, followed by the counter line.
            sb.append(SkillEffect.yr_skill_effect_id13(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_effect_id13(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);

            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗落雷");
            sb.append(StringUtils.strret);
            break;
        case 14:
            //yr_skill_effect_id14
            sb.append(" [c=ccb204]法术威力：[/c]");
            sb.append(SkillEffect.yr_skill_effect_id14(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_effect_id14(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //yr_skill_id14_attNum
            sb.append(" [c=ccb204]目标数：[/c]");
            sb.append(SkillEffect.yr_skill_id14_attNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_id14_attNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //yr_skill_id14_boutNum
            sb.append(" [c=ccb204]回合数：[/c]");
            sb.append(SkillEffect.yr_skill_id14_boutNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_id14_boutNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);

            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗毒术");
            sb.append(StringUtils.strret);
            break;
        case 15:
            //ws_skill_effect_id15_fangyu
            sb.append(" [c=ccb204]提升防御：[/c]");
            // The defence boost is shown without a cap, unlike the two resistances, target count
            // and round count that follow it.
            sb.append(SkillEffect.ws_skill_effect_id15_fangyu(
                    skill.getEffectType(), skill.getLevel(), skill.getSld()));
            sb.append(StringUtils.strret);
            //ws_skill_effect_id15_kwl
            sb.append(" [c=ccb204]抗物理：[/c]");
            sb.append(SkillEffect.ws_skill_effect_id15_kwl(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_effect_id15_kwl(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //ws_skill_effect_id15_kfs
            sb.append(" [c=ccb204]抗法术：[/c]");
            sb.append(SkillEffect.ws_skill_effect_id15_kfs(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_effect_id15_kfs(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //ws_skill_id15_attNum
            sb.append(" [c=ccb204]目标数：[/c]");
            sb.append(SkillEffect.ws_skill_id15_attNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_id15_attNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //ws_skill_id15_boutNum
            sb.append(" [c=ccb204]回合数：[/c]");
            sb.append(SkillEffect.ws_skill_id15_boutNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_id15_boutNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);

            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("(无)");
            sb.append(StringUtils.strret);
            break;
        case 16:
            //wr_Skill_id16_Mz
            sb.append(" [c=ccb204]成功率：[/c]");
            // This case shows the success rate alone, and its counter line reads (无).
            sb.append(SkillEffect.wr_Skill_id16_Mz(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("%(最高");
            sb.append(SkillEffect.wr_Skill_id16_Mz(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append("%)");
            sb.append(StringUtils.strret);
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("(无)");
            sb.append(StringUtils.strret);
            break;
        case 17:
            //yr_skill_effect_id17
            sb.append(" [c=ccb204]法术威力：[/c]");
            sb.append(SkillEffect.yr_skill_effect_id17(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_effect_id17(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //yr_skill_other_effect_id17
            sb.append(" [c=ccb204]溅射效果：[/c]");
            // The splash line uses the same current and capped pair as the power line, and each of
            // the two ends with its own line break.
            sb.append(SkillEffect.yr_skill_other_effect_id17(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.yr_skill_other_effect_id17(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");

            sb.append(StringUtils.strret);
            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("抗落雷");
            sb.append(StringUtils.strret);
            break;
        case 18:
            //ws_skill_effect_id18
            sb.append(" [c=ccb204]技能效果：[/c]");
            // The effect is a percentage, so value and cap both carry a percent sign.
            sb.append(SkillEffect.ws_skill_effect_id18(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("%(最高");
            sb.append(SkillEffect.ws_skill_effect_id18(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append("%)");
            sb.append(StringUtils.strret);
            //ws_skill_id18_attNum
            sb.append(" [c=ccb204]目标数：[/c]");
            sb.append(SkillEffect.ws_skill_id18_attNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_id18_attNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //ws_skill_id18_boutNum
            sb.append(" [c=ccb204]回合数：[/c]");
            sb.append(SkillEffect.ws_skill_id18_boutNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.ws_skill_id18_boutNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);

            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("(无)");
            sb.append(StringUtils.strret);
            break;
        case 19:
            //wr_Skill_id19_Mz
            sb.append(" [c=ccb204]成功率：[/c]");
            // The same three-line pattern as case 5, using the id-19 formulas, but with no
            // resistance named.
            sb.append(SkillEffect.wr_Skill_id19_Mz(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("%(最高");
            sb.append(SkillEffect.wr_Skill_id19_Mz(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append("%)");
            sb.append(StringUtils.strret);
            //wr_skill_id19_attNum
            sb.append(" [c=ccb204]目标数：[/c]");
            sb.append(SkillEffect.wr_skill_id19_attNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.wr_skill_id19_attNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);
            //wr_skill_id19_boutNum
            sb.append(" [c=ccb204]回合数：[/c]");
            sb.append(SkillEffect.wr_skill_id19_boutNum(skill.getEffectType(),
                    skill.getLevel(), skill.getSld()));
            sb.append("(最高");
            sb.append(SkillEffect.wr_skill_id19_boutNum(skill.getEffectType(),
                    skill.getLevel(), maxSLD));
            sb.append(")");
            sb.append(StringUtils.strret);

            sb.append(" [c=ccb204]克制：[/c]");
            sb.append("(无)");
            sb.append(StringUtils.strret);
            break;
        }

        // The description comes from the skillDesc text array at id - 1. Ids therefore start at 1,
        // and the array needs an entry for every id that can appear.
        sb.append(" [c=ccb204]介绍：[/c]" +
                  Resources.getArrayText("skillDesc")[skill.getId() - 1]);
        // All the text goes into one Paragraph, 16 narrower than the base width.
        super.append(new Paragraph(super.getBaseWidth() - 16, sb.toString(),
                                   1, false));
    }

    /**
     * Maps a touch point to a slot index, or -1 when it misses every slot. It uses the same
     * geometry that paintSelect draws with, shifted down by getTabY.
     */
    private int pointIndex(int x, int y) {
        // Both bounds are strict, so border pixels do not count as a hit. With getTabY 40, dh 20
        // and rectW 22, y must be from 61 to 81.
        if (y > super.getTabY() + dh && y < super.getTabY() + dh + rectW) {
            // With rectX 75, rectW 22 and dw 45, slot 1 accepts x from 143 to 163. The 45-pixel
            // gaps between slots match nothing.
            for (int i = 0; i < super.getTabNum(); i++)
                if (x > rectX + (rectW + dw) * i && x < rectX + (rectW + dw) * i + rectW)
                    return i;
        }
        // -1 means outside every slot, and pointerPressed ignores it.
        return -1;
    }

    /**
     * Draws in coordinates where the strip's top is 0, whereas pointIndex offsets its test by
     * getTabY.
     */
    public void paintSelect(Graphics g) {
        //绘制图标
        g.setColor(0x602815);
        // The background starts at y 3, under the three one-pixel rules drawn at y 0 to 2.
        g.fillRect(0, 3, super.getBaseWidth() + 0, super.getTabHeight() - 3);

        g.setColor(0X511b0d);
        g.drawLine(0, 0, super.getBaseWidth() + 0 - 1, 0);
        g.setColor(0xECFF51);
        g.drawLine(0, 1, super.getBaseWidth() + 0 - 1, 1);
        g.setColor(0X511b0d);
        g.drawLine(0, 2, super.getBaseWidth() + 0 - 1, 2);

        // Every slot gets a grey frame rectW pixels square, with its top at dh.
        for (int i = 0; i < super.getTabNum(); i++) {
            g.setColor(0x818181);
            g.drawRect(rectX + (rectW + dw) * i, dh, rectW - 1, rectW - 1);
            // The selected slot also gets a yellow frame one pixel outside the grey one on each
            // side, making it 2 pixels wider and taller.
            if (super.getTabIndex() == i) {
                g.setColor(0Xffff00);
                g.drawRect(rectX + (rectW + dw) * i - 1, dh - 1, rectW - 1 + 2,
                           rectW - 1 + 2);
            }

            // The icon path is built from the skill id, so id 5 loads skill/s5s.hf. The image is
            // drawn one pixel inside the frame.
            if (skillG != null && skillG.length > 0 && i < skillG.length)
                g.drawImage(Resources.getStageTempImage(
                                   "skill/s" + skillG[i].getId() + "s.hf",
                                   true), rectX + (rectW + dw) * i + 1, dh + 1,
                            Graphics.TOP | Graphics.LEFT);
            else if(currentLearnType < learnType[i]) {
                // A locked empty slot gets a grey X from corner to corner. An unlocked empty slot
                // is left as a bare frame.
                g.setColor(0x818181);
                g.drawLine(rectX + (rectW + dw) * i, dh,
                           rectX + (rectW + dw) * i + rectW - 1,
                           dh + rectW - 1);
                g.drawLine(rectX + (rectW + dw) * i, dh + rectW - 1,
                           rectX + (rectW + dw) * i + rectW - 1, dh);
            }
        }

        // The yellow marker under the selected slot is an upward triangle 10 wide and 5 tall, with
        // its base at y solidH and centred on the slot. With a slot left edge of 142 and rectW 22,
        // its points are (148, solidH), (153, solidH - 5) and (158, solidH).
        g.setColor(0Xffff00);
        g.fillTriangle(rectX + (rectW + dw) * super.getTabIndex() + rectW / 2 -
                       5,
                       solidH - 8 + 8,
                       rectX + (rectW + dw) * super.getTabIndex() + rectW / 2 -
                       5 + 5, solidH - 8 + 3,
                       rectX + (rectW + dw) * super.getTabIndex() + rectW / 2 -
                       5 + 10, solidH - 8 + 8);
    }

    /**
     * Tapping a different slot selects it and rebuilds the panel. Tapping the selected slot or
     * empty space changes nothing, and the method always returns -1.
     */
    public int pointerPressed(int x, int y) {
        int index = pointIndex(x, y);
        if (index != -1 && index != super.getTabIndex()) {
            super.setTabIndex(index);
            initSkillDetail();
        }
        return -1;
    }


    /**
     * The base handles the key first, so its tab index is already updated when actions 2 and 5
     * rebuild the panel. Other actions leave the text unchanged.
     */
    public void keyPressed(int keyCode, int keyAction) {
        super.keyPressed(keyCode, keyAction);
        if (keyAction == 2 || keyAction == 5)
                        initSkillDetail();
    }

}
