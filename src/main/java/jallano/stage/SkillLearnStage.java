/*
 * Builds a list screen of the player's retinue sprites and lets the user learn a skill, upgrade a
 * skill or change profession for the selected sprite. Each listed sprite gets a header row
 * followed by one skill row, or two skill rows when its roletype is above 10. init() rebuilds
 * every row from GameLogic.myCortegeSpriteTable, and changeKey() then relabels the soft keys from
 * the selected row. keyPressed and alertSoftKeyAction choose a request from those labels and from
 * the row's type, state and id. Events 392 or 381 rebuild the list and labels, so init must always
 * run before changeKey.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import jallano.GameLogic;
import jallano.item.SellParagraphItem;
import jallano.item.SeparatorItem;
import jallano.sprite.CortegeSprite;

import util.StringUtils;

/**
 * 武将学习技能
 */
public class SkillLearnStage extends BaseStage implements AlertSoftKeyListener {


    /**
     * Layout is set before init fills the items, and changeKey must run after init because it
     * reads the currently selected item.
     */
    public SkillLearnStage(Stage preStage,String strMain,String pict){
        super(preStage,strMain);
        super.setLayout(8);
        init();
        changeKey();
    }

    /**
     * Header rows carry type 3. Skill rows carry state 1 only when they hold an existing skill.
     * Left and middle labels are set only when the selection is a SellParagraphItem; otherwise
     * they keep their previous values.
     */
    private void changeKey(){
        super.setRightKeyName("返回");
        if(super.getCurrentItem() instanceof SellParagraphItem) {
            SellParagraphItem curItem = (SellParagraphItem) super.getCurrentItem();
            CortegeSprite cs = (CortegeSprite) (curItem).getObject();
            if (curItem.getType() == 3) {
                // A roletype of exactly 10 falls to the learn label here, although init lists no
                // sprite with that roletype.
                if(cs.getRoletype()>10){
                    super.setLeftKeyName("更换职业");
                }else {
                    super.setLeftKeyName("学新技能");
                }
                super.setMiddleKeyName(null);
            } else {
                super.setLeftKeyName("学新技能");
                // State 1 is what makes the upgrade key appear, so placeholder and empty skill
                // rows show no middle key.
                if (curItem.getState() == 1) {
                    super.setMiddleKeyName("升级技能");
                } else {
                    super.setMiddleKeyName(null);
                }
            }
        }
    }

    /**
     * Clears all items and appends rows again. index counts only the sprites actually listed, so a
     * table with sorts [1, 6, 2] numbers its rows 1 and 2.
     */
    private void init(){
        super.clearItem();
        int index = 0;
        for(int i=0;i<GameLogic.myCortegeSpriteTable.size();i++){
            CortegeSprite cs = (CortegeSprite)GameLogic.myCortegeSpriteTable.elementAt(i);
            StringBuffer sb = new StringBuffer();

            // Sprites with sort 5 or above add no rows, but they still reach the separator step
            // below.
            if(cs.getSort()<5) {
                // Roletype below 10 gets one skill slot and above 10 gets two. Exactly 10 adds no
                // rows.
                if(cs.getRoletype()<10) {
                    // Below level 10 a fixed placeholder row replaces the skill, with no id or
                    // state set.
                    if (cs.getLvl() < 10) {
                        sb.append(" [c=ccb204]").append(++index).append(".").append("[/c]");
                        if (cs.isIsTop()) {
                            sb.append("[m]top[/m]");
                        } else {
                            sb.append("  ");
                        }
                        // The [l] section carries "roletype,lvl,", so roletype 3 at level 12
                        // yields "[l]3,12,[/l]".
                        sb.append("[i=3]" + cs.getSmallHeader() + "[/i]").append("[c=ffff00]").append(cs.getName()).
                                append("[/c]").append(StringUtils.getSortName(cs.getSort())).append("[l]").
                                append(cs.getRoletype() + "," + cs.getLvl() + ",").append("[/l]");
                        // Type 3 marks the header row. The sprite is stored on every row so the
                        // key handlers can reach it from any row.
                        SellParagraphItem spi = new SellParagraphItem(getBaseWidth() - 16, sb.toString(), 1, true);
                        spi.setType(3);
                        spi.setObject(cs);
                        super.append(spi);

                        StringBuffer sb2 = new StringBuffer().append("[c=eeff7e]<技>[/c][c=aaaaaa]满10级可学[/c]");
                        SellParagraphItem spi2 = new SellParagraphItem(getBaseWidth() - 16, sb2.toString(), 1, true);
                        // Skill rows are right-aligned and are never given type 3, which is how
                        // changeKey tells them apart from headers.
                        spi2.setToRight();
                        spi2.setObject(cs);
                        super.append(spi2);
                    } else {
                        sb.append(" [c=ccb204]").append(++index).append(".").append("[/c]");
                        if (cs.isIsTop()) {
                            sb.append("[m]top[/m]");
                        } else {
                            sb.append("  ");
                        }
                        sb.append("[i=3]" + cs.getSmallHeader() + "[/i]").append("[c=ffff00]").append(cs.getName()).
                                append("[/c]").append(StringUtils.getSortName(cs.getSort())).append("[l]").
                                append(cs.getRoletype() + "," + cs.getLvl() + ",").append("[/l]");
                        SellParagraphItem spi = new SellParagraphItem(getBaseWidth() - 16, sb.toString(), 1, true);
                        spi.setType(3);
                        spi.setObject(cs);
                        super.append(spi);
                        StringBuffer sb2 = new StringBuffer();
                        // A null skill array or an empty first slot is shown as "无".
                        if (cs.getSkill() == null || cs.getSkill()[0] == null) {
                            sb2.append("[c=eeff7e]<技>[/c][c=aaaaaa]无[/c]");
                        } else {
                            sb2.append("[c=eeff7e]<技>[/c][c=00ff00]");
                            // Effect type 1 adds the "化境" prefix before the level text.
                            if (cs.getSkill()[0].getEffectType() == 1) {
                                sb2.append("化境");
                            }
                            // chineseNum is indexed by level minus one, so level 3 reads
                            // chineseNum[2]. The level must be at least 1.
                            sb2.append(GameLogic.chineseNum[cs.getSkill()[0].getLevel() - 1] + "级" + cs.getSkill()[0].getName());
                            sb2.append("(" + cs.getSkill()[0].getSld() + "熟)");
                            sb2.append("[/c]");
                        }
                        SellParagraphItem spi2 = new SellParagraphItem(getBaseWidth() - 16, sb2.toString(), 1, true);

                        // The skill id and state 1 are set only when the first slot holds a skill.
                        // The upgrade request later sends that id.
                        if (cs.getSkill() != null && cs.getSkill()[0] != null) {
                            spi2.setId(cs.getSkill()[0].getId());
                            spi2.setState(1);
                        }
                        spi2.setToRight();
                        spi2.setObject(cs);
                        super.append(spi2);
                    }
                }else if(cs.getRoletype()>10) {

                    if (cs.getLvl() < 10) {
                        sb.append(" [c=ccb204]").append(++index).append(".").append("[/c]");
                        if (cs.isIsTop()) {
                            sb.append("[m]top[/m]");
                        } else {
                            sb.append("  ");
                        }
                        sb.append("[i=3]" + cs.getSmallHeader() + "[/i]").append("[c=ffff00]").append(cs.getName()).
                                append("[/c]").append(StringUtils.getSortName(cs.getSort())).append("[l]").
                                append(cs.getRoletype() + "," + cs.getLvl() + ",").append("[/l]");
                        SellParagraphItem spi = new SellParagraphItem(getBaseWidth() - 16, sb.toString(), 1, true);
                        spi.setType(3);
                        spi.setObject(cs);
                        super.append(spi);
                        // Two numbered placeholder rows appear, labelled 技1 and 技2.
                        for(int j=0;j<2;j++) {

                            StringBuffer sb2 = new StringBuffer().append("[c=eeff7e]<技"+(j+1)+">[/c][c=aaaaaa]满10级可学[/c]");
                            SellParagraphItem spi2 = new SellParagraphItem(getBaseWidth() - 16, sb2.toString(), 1, true);
                            spi2.setToRight();
                            spi2.setObject(cs);
                            super.append(spi2);

                        }
                    } else {
                        sb.append(" [c=ccb204]").append(++index).append(".").append("[/c]");
                        if (cs.isIsTop()) {
                            sb.append("[m]top[/m]");
                        } else {
                            sb.append("  ");
                        }
                        sb.append("[i=3]" + cs.getSmallHeader() + "[/i]").append("[c=ffff00]").append(cs.getName()).
                                append("[/c]").append(StringUtils.getSortName(cs.getSort())).append("[l]").
                                append(cs.getRoletype() + "," + cs.getLvl() + ",").append("[/l]");
                        SellParagraphItem spi = new SellParagraphItem(getBaseWidth() - 16, sb.toString(), 1, true);
                        spi.setType(3);
                        spi.setObject(cs);
                        super.append(spi);

                        // With no skill array, both slots show "无" and get no id or state.
                        if(cs.getSkill()==null){
                            for(int j=0;j<2;j++) {
                                StringBuffer sb2 = new StringBuffer().append("[c=eeff7e]<技"+(j+1)+">[/c][c=aaaaaa]无[/c]");
                                SellParagraphItem spi2 = new SellParagraphItem(getBaseWidth() - 16, sb2.toString(), 1, true);
                                spi2.setToRight();
                                spi2.setObject(cs);
                                super.append(spi2);
                            }
                        }else{
                            for(int j=0;j<2;j++) {
                                StringBuffer sb2 = new StringBuffer();
                                // The length check lets a one-element array show slot 2 as "无"
                                // instead of indexing past its end.
                                if(cs.getSkill().length>=j+1&&cs.getSkill()[j]!=null) {
                                    sb2.append("[c=eeff7e]<技" + (j + 1) + ">[/c][c=00ff00]");
                                    if (cs.getSkill()[j].getEffectType() == 1) {
                                        sb2.append("化境");
                                    }
                                    sb2.append(GameLogic.chineseNum[cs.getSkill()[j].getLevel() - 1] + "级" + cs.getSkill()[j].getName());
                                    sb2.append("(" + cs.getSkill()[j].getSld() + "熟)");
                                    sb2.append("[/c]");
                                }else{
                                    sb2.append("[c=eeff7e]<技" + (j + 1) + ">[/c][c=aaaaaa]无[/c]");
                                }
                                SellParagraphItem spi2 = new SellParagraphItem(getBaseWidth() - 16, sb2.toString(), 1, true);

                                // Repeats the presence test so that only rows showing a real skill
                                // become upgradable.
                                if (cs.getSkill() != null && cs.getSkill().length>j&&cs.getSkill()[j] != null) {
                                    spi2.setId(cs.getSkill()[j].getId());
                                    spi2.setState(1);
                                }
                                spi2.setToRight();
                                spi2.setObject(cs);
                                super.append(spi2);
                            }
                        }
                    }
                }
            }
            // The test uses the table index, so no separator follows the last table entry. A
            // filtered sprite still adds one.
            if(i<GameLogic.myCortegeSpriteTable.size()-1) {
                super.append(new SeparatorItem(2,6,super.getBaseWidth() - 12));
            }

        }
    }

    /**
     * Any other event id is ignored. The rebuild then refreshes the labels, since the selected
     * item may have changed.
     */
    public void doEvent(int arg0, Object arg1) {
        if(arg0==392||arg0==381){
            init();
            changeKey();
        }
    }

    /**
     * The left key or keyType 9 acts on the left label, and keyType 8 or 11 acts on the middle
     * label. Every other key is passed to the base class for navigation.
     */
    public void keyPressed(int key, int keyType) {
        if (key == BaseStage.getLeftKey() || keyType == 9) {
            if (!(super.getCurrentItem() instanceof SellParagraphItem)) {
                return;
            }
            SellParagraphItem curItem = (SellParagraphItem) super.getCurrentItem();
            CortegeSprite cs = (CortegeSprite) curItem.getObject();

            // The action is picked from the label text, so it matches the screen only if changeKey
            // ran after the last change of selection.
            if (super.getLeftKeyName() != null && super.getLeftKeyName().equals("学新技能")) {
                // The cost warning appears when zhuan is 1 or the row already holds a skill. Both
                // prompts use alert id 19, which alertSoftKeyAction handles.
                if((cs.getZhuan()==1||curItem.getState()==1)){
                    canvasControlListener.showAlert(new Alert("花费[i=3]r/z.hf[/i][n=9]50[/n]学习新技能将清空原有技能的熟练度", 19, this));
                }else {
                    canvasControlListener.showAlert(new Alert("是否要学习技能？", 19, this));
                }
            }else if (super.getLeftKeyName() != null && super.getLeftKeyName().equals("更换职业")) {
                // OpStage receives this stage as its previous stage, the base roletype, a prompt
                // built from the same name and [l] markup as the header, the sprite id as text,
                // and 14.
                OpStage os = new OpStage(this,cs.getBaseRoletype(),"选择[c=ffff00]"+cs.getName()+"[/c][l]"+cs.getRoletype()+","+cs.getLvl()+",[/l]要更换的职业"+ StringUtils.strret+"更换职业将清空技能",String.valueOf(cs.getId()),14);
                canvasControlListener.setCurrentStage(os);
            }
        }else if(keyType == 8||keyType==11){
            // The upgrade label exists only on state-1 skill rows, so curItem.getId() is the skill
            // id stored by init. Sprite 25 with skill 7 sends "25`B1!7" under 674.
            if(super.getMiddleKeyName()!=null&&super.getMiddleKeyName().equals("升级技能")){
                SellParagraphItem curItem = (SellParagraphItem) super.getCurrentItem();
                CortegeSprite cs = (CortegeSprite) curItem.getObject();
                canvasControlListener.showAlert(new Alert("提交升级请求中", 1, this));
                GameLogic.getRequestListener().sendContent(674,String.valueOf(cs.getId())+"`B1!"+curItem.getId());
            }
        } else {
            super.keyPressed(key, keyType);
            // After navigation with keyType 1 or 6, the labels are refreshed to match the newly
            // selected row.
            if (keyType == 1 || keyType == 6) {
                changeKey();
            }
        }
    }

    /**
     * While the menu is shown, the base class handles the touch and its result is ignored.
     * Otherwise result 4 runs the middle-key path through keyPressed(0, 8), and result 3 refreshes
     * the labels. The method always returns -1.
     */
    public int pointerPressed(int x, int y) {
        if(super.isShowMenu()){
            super.pointerPressed(x,y);
        }else {
            int ret = super.pointerPressed(x, y);
            if (ret == 4) {
                keyPressed(0, 8);
            }else if(ret==3){
                changeKey();
            }
        }
        return -1;
    }

    /**
     * Only alert 19, confirmed by the left key or type 9, sends a request. Zhuan 0 sends 673 with
     * the sprite id alone. Any other zhuan sends 675 with the sprite id and the selected row's id,
     * which init sets only on rows holding a skill.
     */
    public void alertSoftKeyAction(int id, int keyCode, int type) {
        if (id == 19) {
            if (keyCode == super.getLeftKey()||type == 9) {
                SellParagraphItem curItem = (SellParagraphItem) super.getCurrentItem();
                CortegeSprite cs = (CortegeSprite) curItem.getObject();
                 canvasControlListener.showAlert(new Alert("提交升级请求中", 1, this));
                    if(cs.getZhuan()==0) {
                        GameLogic.getRequestListener().sendContent(673, String.valueOf(cs.getId()));
                    }else {
                        GameLogic.getRequestListener().sendContent(675, String.valueOf(cs.getId()) + "`B1!" + curItem.getId());
                    }
            }
        }

    }

    public void alertSelect(int id, int which, Object data) {

    }
}
