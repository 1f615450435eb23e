package jallano.stage;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.fight.BoutAniPro;
import jallano.fight.SelectMenu;
import jallano.fight.SkillEffect;
import jallano.item.FightItem;
import jallano.obj.Medicine;
import jallano.obj.ObjectSG;
import jallano.obj.Skill;
import jallano.sprite.FunctionSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.PlayerSprite;
import jallano.sprite.RoleSprite;
import util.Resources;
import util.StringUtils;

public class FightStage extends Stage implements AlertSoftKeyListener {
    private Image Left_w;
    private Image Right_w;
    protected BoutAniPro aniPro1;
    protected BoutAniPro aniPro2;
    private FunctionSprite boxSprite;
    public boolean drawCharacter;
    public boolean drawEnd;
    public boolean drawStart;
    public PlayerSprite emenySprite;
    private Image fight_name_back;
    public Image hpmpcao;
    SelectMenu item;
    protected RoleSprite me;
    boolean menuClose;
    private Image menuItem_1;
    private Image menuItem_2;
    private Image menuItem_3;
    private Image mo;
    private int[][][] playerSidePos;
    private Image scene_gd;
    public Image scene_yj;
    private Image select_flag;
    private Image select_flag1;
    public Image sp_back;
    public Image top_bar_sword;
    private Image xuanzhongImage;
    protected int[][] menuXE = null;
    protected int[] attackTypeMenuTemp = null;
    protected int[] allowSelect = null;
    protected int topH = MyLayer.getZoom() * 32;
    protected int bottomH = 0;
    protected int status = 0;
    protected int selectObjectIndex = 0;
    protected int animationCounter = 0;
    private int scene_index = 0;
    int scene_offset_y = 0;
    private boolean autoNotice = false;
    int itemX = 0;
    int menu_index = 0;
    boolean allowKeyPress = false;
    String[] menu = {"\u8fd4\u56de\u573a\u666f", "\u5feb\u901f\u5403\u836f"};
    int[] menu_type = {2, 0};
    boolean close = true;
    private String topInfo = "";
    private int b_t = 0;
    private int aaaa = 0;
    int moX = 0;
    int menuStartPaintY = MyLayer.getZoom() * 76 + Stage.rowDh * 2;
    public int paintHMpW = MyLayer.getZoom() * 34;
    public int hpW = 0;
    public int mpW = 0;
    public Vector enemySide = new Vector(1);
    public Vector mySide = new Vector(1);
    private int fightType;

    protected void initPlayerGoodsList() {
        Vector moparr = new Vector();
        for (int i = 0; i < GameLogic.myObjectSG.size(); i++) {
            ObjectSG sg = (ObjectSG) GameLogic.myObjectSG.elementAt(i);
            // Only consumables of type 1, 2 or 3 with stock left after this fight's uses are
            // listed; an item whose stock is fully used up is dropped rather than shown with 0.
            if ((sg.getType() == 1 || sg.getType() == 2 || sg.getType() == 3) && sg.getHasNum() - getGoodsUseCount(sg.getId()) > 0) {
                moparr.addElement(sg);
            }
        }

        // Each row has six columns: name, effect text, id, remaining count, picture and level, all
        // as strings. With no usable goods the array has zero rows.
        String[][] items = new String[moparr.size()][6];

        for (int i = 0; i < moparr.size(); i++) {
            ObjectSG sg = (ObjectSG) moparr.elementAt(i);
            items[i][0] = sg.getName();

            if (sg.getType() == 1) {
                // A flat amount of 0 means the medicine heals by rate, so the percentage is shown
                // instead. For example, rate 30 gives "血+30%".
                if (((Medicine) sg).getAdd_hp() == 0) {
                    items[i][1] = "血+" + ((Medicine) sg).getAdd_hp_rate() + "%";
                } else {
                    items[i][1] = "血+" + ((Medicine) sg).getAdd_hp();
                }
            } else if (sg.getType() == 2) {
                if (((Medicine) sg).getAdd_mp() == 0) {
                    items[i][1] = "精+" + ((Medicine) sg).getAdd_mp_rate() + "%";
                } else {
                    items[i][1] = "精+" + ((Medicine) sg).getAdd_mp();
                }
            } else if (sg.getType() == 3) {
                // Type 3 restores both bars, and only the rate fields are shown for it, even if
                // flat amounts are set.
                items[i][1] = "血+" + ((Medicine) sg).getAdd_hp_rate() + "%,精+" + ((Medicine) sg).getAdd_mp_rate() + "%";
            }
            items[i][2] = String.valueOf(sg.getId());
            // The remaining count is stock minus this fight's uses. For example, 5 held and 2 used
            // shows 3, the same rule the filter above applied.
            items[i][3] = String.valueOf(sg.getHasNum() - getGoodsUseCount(sg.getId()));
            items[i][4] = sg.getPic();
            items[i][5] = String.valueOf(sg.getLevel());
        }

        item = new FightGoodsStage(items);
        // Starting the menu at the full screen width places it off-screen to the right, ready to
        // slide in.
        itemX = getWidth();
    }

    public void initPlayerSidePos() {
        //排个序
        int[][] index = new int[mySide.size()][2];
        for (int i = 0; i < mySide.size(); i++) {
            HumanSprite player = (HumanSprite) mySide.elementAt(i);
            index[i][0] = player.getObjectIndex();
            index[i][1] = i;
        }
        // This is a plain exchange sort by object index, ascending. The list is tiny, so its
        // quadratic cost does not matter. Equal indices keep no guaranteed order.
        for (int i = 0; i < index.length; i++) {
            for (int j = i + 1; j < index.length; j++) {
                if (index[j][0] < index[i][0]) {
                    int[] temp = index[i];
                    index[i] = index[j];
                    index[j] = temp;
                }
            }
        }
        for (int i = 0; i < index.length; i++) {
            HumanSprite player = (HumanSprite) mySide.elementAt(index[i][1]);
            if (player != null) {
                player.setCurrentMotion(GameLogic.actionName[0], true);
                // playerSidePos is indexed by team size minus one, then by sorted rank. It
                // therefore needs a layout for every possible mySide size, and an empty mySide
                // never reaches this line. The vertical offset of the scene is added on top.
                player.setFightPos(
                        playerSidePos[mySide.size() - 1][i][0],
                        playerSidePos[mySide.size() - 1][i][1] + scene_offset_y);
            }
        }
    }

    public void initPrizeBoxSprite(int offsetX, int offsetY) {

        this.boxSprite = new FunctionSprite(
                MyLayer.getZoom() * 30, MyLayer.getZoom() * 40);
        this.boxSprite.setId(90);
        this.boxSprite.setName("箱子");
        this.boxSprite.setRealHeadId("gn_30");

        // A box dropped on the left half is moved to the centre of the area above the bottom bar.
        // Its offsetY is replaced as well, so the caller's value is ignored there.
        if (offsetX < getWidth() / 2) {
            offsetX = getWidth() / 2;
            offsetY = (Stage.getHeight() - bottomH) / 2;
        }
        boxSprite.setPosition(offsetX, offsetY);

        // The trailing "|" leaves whatever empty last element StringUtils.split produces, and that
        // element goes into the resource array too.
        String item = "gn1_90_h|gn1_14_arm|gn1_90|";
        String[] actions = StringUtils.split(item, "|");
        this.boxSprite.setResArray(actions);
        this.boxSprite.initDefault();
    }

    protected void initRollMenuList(String[] names, String[] descriptions, int[] ids, boolean flag) {
        // The flag argument is not passed on; FightItem always receives false.
        item = new FightItem(names, descriptions, ids, false);
        itemX = getWidth();
    }

    protected void initSkillList(Skill[] skills, int roleType, int mp, int hp, int hpMax) {
        if (skills != null) {
            String[] names = new String[skills.length];
            String[] descriptions = new String[skills.length];
            int[] ids = new int[skills.length];
            for (int i = 0; i < skills.length; i++) {
                Skill skill = skills[i];
                names[i] = skill.getName();
                int skillNeedMp = SkillEffect.getSkillNeedMp(roleType, skill.getEffectType(), skill.getLevel(), skill.getSld());
                // Lack of mana takes priority over the low-health warning and over the stats text,
                // so an unaffordable skill shows only the mana hint.
                if (skillNeedMp > mp) {
                    descriptions[i] = "\u7cbe\u529b\u4e0d\u591f\n\u8bf7\u7528\u84dd\u836f\u8865\u7cbe\u529b";
                } else if (skill.getId() == 1 && hp < 0.1F * hpMax) {
                    descriptions[i] = "\u6c14\u8840\u4e0d\u591f\n\u8bf7\u7528\u7ea2\u836f\u8865\u6c14\u8840";
                } else if (roleType % 10 == 2) {
                    descriptions[i] = "\u51e0\u7387:";
                    switch (skill.getId()) {
                        case 5:
                            descriptions[i] = descriptions[i] + SkillEffect.wr_Skill_id5_Mz(skill.getEffectType(), skill.getLevel(),
                                    skill.getSld()) + "%";
                            break;
                        case 11:
                            descriptions[i] = descriptions[i] + SkillEffect.wr_Skill_id11_Mz(skill.getEffectType(), skill.getLevel(),
                                    skill.getSld()) + "%";
                            break;
                        case 12:
                            descriptions[i] = descriptions[i] + SkillEffect.wr_Skill_id12_Mz(skill.getEffectType(), skill.getLevel(),
                                    skill.getSld()) + "%";
                            break;
                        case 16:
                            descriptions[i] = descriptions[i] + SkillEffect.wr_Skill_id16_Mz(skill.getEffectType(), skill.getLevel(),
                                    skill.getSld()) + "%";
                            break;
                        case 19:
                            descriptions[i] = descriptions[i] + SkillEffect.wr_Skill_id19_Mz(skill.getEffectType(), skill.getLevel(),
                                    skill.getSld()) + "%";
                            break;
                        default:
                            break;
                    }
                    descriptions[i] = descriptions[i] + "\n\u719f\u7ec3\u5ea6:" + skill.getSld() + "\n\u9700\u7cbe\u529b:" + skillNeedMp;
                } else {
                    descriptions[i] = "\u5a01\u529b:" + skill.getEffect() + "\n\u719f\u7ec3\u5ea6:" + skill.getSld()
                            + "\n\u9700\u7cbe\u529b:" + skillNeedMp;
                }
                ids[i] = skill.getId();
            }
            initRollMenuList(names, descriptions, ids, true);
        } else {
            // A null skill array still builds the menu, so the selection state stays consistent
            // with an empty list.
            initRollMenuList(null, null, null, true);
        }
    }

    public void initStart() {
        String a;
        String b;
        // Fight types 0 and 1 share the same intro images, type 21 has its own pair, and every
        // other type falls back to the third pair.
        if (fightType == 0 || fightType == 1) {
            a = "ff/j.hf";
            b = "ff/j-ray.hf";
        } else if (fightType == 21) {
            a = "ff/p.hf";
            b = "ff/k.hf";
        } else {
            a = "ff/v.hf";
            b = "ff/s.hf";
        }
        Left_w = getFightScreenImage(a);
        Right_w = getFightScreenImage(b);
        fight_name_back = getFightScreenImage("ff/fight_name_back.hf");
        drawStart = true;
    }

    public void initTopInfo(String topInfo) {
        this.topInfo = topInfo;
        // Setting b_t to 1 and resetting aaaa restarts the top info display for the new text.
        b_t = 1;
        aaaa = 0;
    }

    public boolean isDrawWindows() {
        return drawStart || drawEnd;
    }

    protected boolean isFightCortege(int index) {
        return false;
    }

    public boolean isPlayerFlee() {
        return false;
    }

    @Override
    public void keyPressed(int keyCode, int gameAction) {
        // Status -100 ignores all keys.
        if (status != -100) {
            // Key codes 109 and 48 open the fight-status list for an active event on maps 29, 37,
            // 38, 25, 75 and 73. On any other map they open group chat instead.
            if (keyCode == 109 || keyCode == 48) {
                if (WorldStage.map.getId() == 29 && GameLogic.currentHuoDong.get(String.valueOf(29)) != null) {
                    // Map type 5 leaves out the last option from the event menu.
                    String[] options = WorldStage.map.getType() == 5
                            ? new String[]{"\u672c\u573a\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                            "\u53d1\u90ae\u5305"}
                            : new String[]{"\u672c\u573a\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                            "\u53d1\u90ae\u5305", "\u5207\u78cb"};
                    // This condition was already checked by the enclosing if, so the first title
                    // is always the one chosen.
                    String title = GameLogic.currentHuoDong.get(String.valueOf(29)) != null
                            ? "\u67e5\u8be2\u672c\u573a\u6218\u51b5\u4e2d"
                            : "\u67e5\u8be2\u4e0a\u573a\u6218\u51b5\u4e2d";
                    ListStage stage = new ListStage(this, title, 2025, null, true);
                    stage.appendMidMenu(options);
                    canvasControlListener.setCurrentStage(stage);
                } else if (WorldStage.map.getId() == 37 && GameLogic.currentHuoDong.get(String.valueOf(37)) != null) {
                    String title = GameLogic.currentHuoDong.get(String.valueOf(37)) != null ? "\u672c\u573a\u6218\u51b5"
                            : "\u4e0a\u573a\u6218\u51b5";
                    ListStage stage = new ListStage(this, title, 6051, null, false);
                    canvasControlListener.setCurrentStage(stage);
                } else if (WorldStage.map.getId() == 38 && GameLogic.currentHuoDong.get(String.valueOf(38)) != null) {
                    gameLogic.changeStage(11, "\u5f53\u524d\u6218\u51b5", 6068, null);
                } else if (WorldStage.map.getId() == 25 && GameLogic.currentHuoDong.get(String.valueOf(25)) != null) {
                    ListStage stage = new ListStage(this, "\u5f53\u524d\u6218\u51b5", 6177, null, true);
                    canvasControlListener.setCurrentStage(stage);
                } else if (WorldStage.map.getId() == 75 && GameLogic.currentHuoDong.get(String.valueOf(75)) != null) {
                    ListStage stage = new ListStage(this, "\u5f53\u524d\u6218\u51b5", 106177, null, true);
                    canvasControlListener.setCurrentStage(stage);
                } else {
                    // Group chat opens and returns here. Only map 73 with an active event falls
                    // through to its own status list.
                    if (WorldStage.map.getId() != 73 || GameLogic.currentHuoDong.get(String.valueOf(73)) == null) {
                        GroupChatListStage stage = new GroupChatListStage(this,
                                GameLogic.simpleChatAlert.getCurrentChannelIndex(), true);
                        canvasControlListener.setCurrentStage(stage);
                        return;
                    }
                    ListStage stage = new ListStage(this, "\u5f53\u524d\u6218\u51b5", 6203, null, true);
                    canvasControlListener.setCurrentStage(stage);
                }
            }
            // toggle auto fight with the right soft key
            if (me != null && me.getState() == 1 && me.getLvl() >= 20 && (status == 1 || status == 3 || status == 101)
                    && (keyCode == getRightKey() || gameAction == 12)) {
                // Only a pay record above 1 actually toggles it; otherwise autoNotice is set so a
                // notice can be shown. Both the fight sprite and the world sprite are flipped,
                // which keeps them in step. In status 101 the flag changes but autoFight is not
                // started.
                if (me.getPayRecord() > 1) {
                    me.setAutoFight(!me.isAutoFight());
                    WorldStage.getMySprite().setAutoFight(!WorldStage.getMySprite().isAutoFight());
                    if (status != 101) {
                        autoFight();
                    }
                    return;
                }
                autoNotice = true;
            }
            if (status == 102) {
                if (allowKeyPress) {
                    // Confirm or back, meaning game actions 8, 9 and 11 or either soft key, closes
                    // the menu in status 102 and moves to 103. Up and down wrap menu_index around
                    // the list.
                    if (gameAction != 8 && keyCode != getLeftKey() && gameAction != 9 && gameAction != 11) {
                        if (keyCode != getRightKey() && gameAction != 12) {
                            if (gameAction == 1) {
                                menu_index--;
                                if (menu_index < 0) {
                                    menu_index = menu.length - 1;
                                }
                            } else if (gameAction == 6) {
                                menu_index++;
                                if (menu_index >= menu.length) {
                                    menu_index = 0;
                                }
                            }
                        }
                    } else {
                        if (menu_type[menu_index] == 3) {
                            GameLogic.eventShowPlayerDetail(this, emenySprite, this);
                        }
                        setStatus(103);
                    }
                }
            } else if (status != 1 && status != 3) {
                if (status != 2 && status != 5) {
                    if (status != 12 && status != 15) {
                        if (status != 16 && status != 17) {
                            if (status == 6 || status == 8 || status == 7 || status == 9 || status == 10 || status == 11) {
                                rollMenuKeyPressed(keyCode, gameAction);
                            }
                        } else {
                            selectOwnCortegeObjectKeyPressed(keyCode, gameAction);
                        }
                    } else {
                        selectOwnObjectKeyPressed(keyCode, gameAction);
                        // After moving, the highlighted target is refreshed, so selectObjectIndex
                        // must stay a valid index into mySide. Enemy selection below does the same
                        // with enemySide.
                        setSelectSprite((HumanSprite) mySide.elementAt(selectObjectIndex), false);
                    }
                } else {
                    selectAttactObjectKeyPressed(keyCode, gameAction);
                    setSelectSprite((HumanSprite) enemySide.elementAt(selectObjectIndex), true);
                }
            } else {
                selectAttactTypeKeyPressed(keyCode, gameAction);
            }
        }
    }

    public void loadImage() {
        scene_index = WorldStage.map.getFightType();
        initNormalSceneSpriteElement();
        menuItem_1 = getFightScreenImage("ff/sel_tit_1.hf");
        menuItem_2 = getFightScreenImage("ff/sel_tit_2.hf");
        menuItem_3 = getFightScreenImage("ff/sel_tit_3.hf");
        select_flag = getFightScreenImage("ff/select_flag.hf");
        select_flag1 = getFightScreenImage("ff/select_flag1.hf");
        mo = getFightScreenImage("ff/mo.hf");
        xuanzhongImage = getFightScreenImage("ff/xuanzhong.hf");
        top_bar_sword = getFightScreenImage("ff/sword.hf");
        hpmpcao = getFightScreenImage("ff/hpmpcao.hf");
        sp_back = getFightScreenImage("ff/sp_back.hf");

        scene_yj = Resources.getStageTempImage("c/y1.hf", true);
        scene_gd = Resources.getStageTempImage("c/y2.hf", true);
        drawCharacter = true;

        // aniPro1 and aniPro2 are created after topH and bottomH are final, because each one keeps
        // the values it is given.
        stageId = 300;
        aniPro1 = new BoutAniPro(this, topH, bottomH);
        aniPro2 = new BoutAniPro(this, topH, bottomH);
        setStatus(-99);
    }

    public void openMenuBar() {
        menuClose = false;
    }

    public void openTopInfo() {
        close = false;
    }

    /**
     * Draws a short alert box with a running counter; returns true once the animation has finished.
     */
    protected boolean paintAlter(Graphics g, String text) {
        boolean finished = false;
        // The box stays up for 15 frames, each drawn with the current count. On the 16th call the
        // counter resets and the method reports true, drawing nothing that frame.
        if (animationCounter < 15) {
            animationCounter++;
            g.setFont(StringUtils.font);
            g.setColor(35043);
            g.fillRect((getWidth() - MyLayer.getZoom() * 100) / 2, (getHeight() - MyLayer.getZoom() * 30) / 2,
                    MyLayer.getZoom() * 100, MyLayer.getZoom() * 30);
            g.setFont(StringUtils.font);
            g.setColor(16777215);
            g.drawString(text + animationCounter, getWidth() / 2, getHeight() / 2 - MyLayer.getZoom() * 5, 17);
        } else {
            animationCounter = 0;
            finished = true;
        }
        return finished;
    }

    protected void paintAttackTypeList(Graphics g) {
        // Each frame the "mo" image slides left by 25 zoomed pixels, clamped at 0.
        if (moX > 0) {
            moX -= MyLayer.getZoom() * 25;
            if (moX < 0) {
                moX = 0;
            }
        }
        for (int i = 0; i < attackTypeMenuTemp.length; i++) {
            // slide the menu entry towards its end position
            if (menuXE[i][0] > menuXE[i][1]) {
                // Each entry steps a third of its target x per frame. For example, target 30
                // starting at 120 goes 110, 100 and so on until it is clamped at 30. A target of 0
                // or less never moves because of the outer check.
                menuXE[i][0] -= menuXE[i][1] / 3;
                if (menuXE[i][0] < menuXE[i][1]) {
                    menuXE[i][0] = menuXE[i][1];
                }
            }
            int rowY = menuStartPaintY + (MyLayer.getZoom() * 28 + Stage.rowDh) * i;
            if (allowSelect[i] == 1) {
                // Selectable entries take their 22-pixel strip from menuItem_3 via getMenuItem_3.
                // Other entries take a 28-pixel strip of menuItem_2, indexed directly by the
                // attack type.
                g.drawRegion(menuItem_3, 0, MyLayer.getZoom() * (getMenuItem_3(attackTypeMenuTemp[i]) * 22),
                        MyLayer.getZoom() * 38, MyLayer.getZoom() * 22, 0, menuXE[i][0], scene_offset_y + rowY, 6);
            } else {
                g.setColor(16777215);
                g.drawImage(mo, getWidth() / 2 + moX - MyLayer.getZoom() * 30,
                        menuStartPaintY + MyLayer.getZoom() * 4 + (MyLayer.getZoom() * 28 + Stage.rowDh) * i
                        + scene_offset_y, 6);
                g.drawRegion(menuItem_2, 0, MyLayer.getZoom() * (attackTypeMenuTemp[i] * 28),
                        MyLayer.getZoom() * 50, MyLayer.getZoom() * 28, 0, MyLayer.getZoom() * 5 + menuXE[i][0],
                        scene_offset_y + rowY, 3);
            }
        }
    }

    protected void paintEnemySideHMP(Graphics g, HumanSprite sprite) {
        if (sprite.getHp_max() == 0) {
            hpW = 0;
        } else {
            // Bar width is proportional inside paintHMpW minus 2. For example, with zoom 1 the
            // width is 32, so 50 of 200 hp gives 32*50/200 = 8. A zero maximum gives an empty bar,
            // avoiding division by zero.
            hpW = (paintHMpW - 2) * sprite.getTempHp() / sprite.getHp_max();
        }
        // Any nonzero value keeps at least 1 pixel of bar, so near-empty never looks like empty.
        if (hpW == 0 && sprite.getTempHp() != 0) {
            hpW = 1;
        }
        if (sprite.getMp_max() == 0) {
            mpW = 0;
        } else {
            mpW = (paintHMpW - 2) * sprite.getTempMp() / sprite.getMp_max();
        }
        if (mpW == 0 && sprite.getTempMp() != 0) {
            mpW = 1;
        }
        if (sprite.getSpindex() > 0) {
            g.drawImage(sp_back, sprite.getFight_x() + MyLayer.getZoom() * 18,
                    sprite.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9, 33);
            Image numberImage = Resources.getMapStageImage("r/n.hf");
            // The digit glyphs are 5 pixels wide in r/n.hf, so spindex selects column spindex*5.
            // This assumes spindex stays within the digits the image holds.
            int numberX = sprite.getSpindex() * 5;
            g.drawRegion(numberImage, MyLayer.getZoom() * numberX, 0, MyLayer.getZoom() * 5, MyLayer.getZoom() * 7,
                    0, sprite.getFight_x() + MyLayer.getZoom() * 18,
                    sprite.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9 - MyLayer.getZoom() * 7, 3);
        }
        g.drawImage(hpmpcao, sprite.getFight_x() + MyLayer.getZoom() * 20,
                sprite.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 12, 24);
        g.setColor(16711680);
        g.drawLine(sprite.getFight_x() - MyLayer.getZoom() * 16,
                sprite.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 10,
                sprite.getFight_x() - MyLayer.getZoom() * 16 + hpW,
                sprite.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 10);
        g.drawLine(sprite.getFight_x() - MyLayer.getZoom() * 17,
                sprite.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9,
                sprite.getFight_x() - MyLayer.getZoom() * 17 + hpW,
                sprite.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9);
    }

}
