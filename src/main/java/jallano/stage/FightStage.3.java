package jallano.stage;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.fight.BoutAniPro;
import jallano.fight.FightLogic;
import jallano.fight.SkillEffect;
import jallano.fight.bean.AttackLogs;
import jallano.item.Paragraph;
import jallano.obj.Skill;
import jallano.sprite.FunctionSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.Player;
import jallano.sprite.PlayerSprite;
import jallano.sprite.RoleSprite;
import jallano.sprite.SkillSprite;
import util.FightMath;
import util.HashList;
import util.StringUtils;

public class FightStage extends Stage implements AlertSoftKeyListener {
    public static String jl_info;
    public static HashList needClearSpriteImageTable = new HashList(30);
    public static HashList needClearSpriteBinTable = new HashList(30);
    public static Paragraph ppp = null;
    protected RoleSprite me;
    protected int roleid1;
    protected int roleid2;
    protected int roletype1;
    protected int roletype2;
    protected int winer;
    protected int winerAreaid;

    protected int scene_x_offset;

    public boolean drawStart;
    public boolean drawCharacter;

    public String name1;
    public String name2;
    public String header1;
    public String header2;
    public Paragraph p2;
    protected int lvl1;
    protected int lvl2;

    public Image secen_temp1;
    public Image secen_temp2;

    protected BoutAniPro aniPro1;
    protected BoutAniPro aniPro2;

    protected Vector attackObject;

    public Vector spriteList;

    protected boolean fightOver;

    protected HumanSprite turnSprite;

    private HumanSprite selectSprite;

    protected int sideFlag;

    protected int topH = MyLayer.getZoom() * 32;
    protected int bottomH = 0;
    protected int status = 0;

    protected int attId = 0;

    private String attackEffectName;
    private String attackEffectValue;

    private Hashtable change_cortege_temp;


    private FunctionSprite boxSprite;
    int showBoxFrame;
    private boolean flash_scene = false;
    private int flash_RGB = 0;
    private int tw = 8;
    private int autoNoticeFrame;
    private boolean autoNotice = false;
    public int curframe = 0;
    public int skill_moving_down = 0;
    public int translate = 0;
    public int shakeX = 0;
    public int shakeY = 0;
    public int shakeType = 0; // 屏幕抖动形式：0，不抖动，1垂直抖动，2水平抖动
    public int shakeNum = 0; // 抖动次数
    private String selectObjectName="";
    public int sword_type = 0;
    private Vector fightBoutDescr = new Vector(5);

    public void autoFight() {

    }

    private void setAttackEffectValue() {
        attackEffectValue = "";
        attackEffectName = "";
        if (turnSprite == null || selectSprite == null)
            return;
        // Type 2 is a skill and type 1 is a normal attack. Any other type leaves both strings
        // empty.
        int attackType = getAttactType();
        if (attackType == 2) // 技 能
        {
            // 设置选中技能效果
            Skill[] sks = turnSprite.getSkill();
            if (sks == null || sks.length == 0)
                return;
            Skill ChooseSkill = null;
            for (int i = 0; i < sks.length; i++) {
                // Only the learned skill whose id matches attId supplies the level and sld. If
                // none matches, nothing is shown.
                if (sks[i] != null && sks[i].getId() == attId) {
                    ChooseSkill = sks[i];
                    break;
                }
            }
            if (ChooseSkill != null) {
                String effect = SkillEffect.getCurSkillEffect(attId, ChooseSkill.getLevel(),
                                                              ChooseSkill.getSld(), turnSprite.getMp());

                attackEffectValue = effect;
                // An effect with a percent sign after its first character is shown as a chance.
                // Any other effect is shown as damage with a leading minus.
                if (attackEffectValue.indexOf("%") > 0) {
                    attackEffectName = "机率";
                } else {
                    attackEffectValue = "-" + attackEffectValue;
                    attackEffectName = "威力";
                }
            }
        } else if (attackType == 1)
        {
            // 攻击力对选中目标防御力的伤害值
            attackEffectValue = "-" + FightMath.getHurtValue(FightMath.getAttValue(turnSprite.getAp(), 0.0F, false),
                    FightMath.getRecValue(selectSprite.getDf()), selectSprite.getK_wl() / 100f);
            attackEffectName = "威力";
        }
    }

    public static String[] p_info = null;
    public static Paragraph prize_goods = null;
    public static String[][] fj_jy = null;

    /**
     * Parses the fight result text, which is split by markers into three parts. temp[0] holds the
     * per-row values, temp[1] the reward text and temp[2] the summary fields, so the input must
     * split into at least three parts.
     */
    public static void setFightResult(String data) {
        String[] temp = StringUtils.split(data, "`B1!");

        jl_info = temp[1];
        ppp = new Paragraph(jl_info,1,false);
        // The summary must split into at least five fields, because s[0] to s[4] are read below.
        String[] s = StringUtils.split(temp[2], "`B2@");

        if (s.length > 0) {
            p_info = new String[4];
            p_info[0] = s[0];
            p_info[1] = s[1];
            // s[2] is left out of p_info because it carries the goods list, which is handled next.
            p_info[2] = s[3];
            p_info[3] = s[4];
        }

        // An empty goods field leaves prize_goods unchanged. aniEndLogic shows the prize box only
        // when prize_goods is not null.
        if (s[2].length() > 0) {
            StringBuffer sb = new StringBuffer();
            String[] boss_other = StringUtils.split(s[2], "`B3#");
            for (int i = 0; i < boss_other.length; i++) {
                String[] ss = StringUtils.split(boss_other[i], "`B4$");
                // Each goods entry becomes an icon tag followed by its text. For example, the
                // parts "12" and "x3" give "[i=3]icon/12.hf[/i] x3  ".
                sb.append("[i=3]icon/" + ss[0] + ".hf[/i] ");
                sb.append(ss[1]);
                sb.append("  ");
            }
            prize_goods = new Paragraph(sb.toString(),1,false);
        }

        String[] t = StringUtils.split(temp[0], "`B2@");

        if (t.length > 0) {
            fj_jy = new String[t.length][4];

            for (int i = 0; i < t.length; i++) {

                // Each row must split into at least four fields, or the reads below go out of
                // range.
                String[] info2 = StringUtils.split(t[i], "`B3#");


                fj_jy[i][0] = info2[0];
                fj_jy[i][1] = info2[1];
                fj_jy[i][2] = info2[2];
                fj_jy[i][3] = info2[3];
            }
        }
    }

    private void setGuide(String guide) {

        if (guide == null) {
            guideParagraph = null;
        } else {
            guideParagraph = new Paragraph(Stage.getWidth() - tw * 2,guide,1,false);
        }
    }

    private Paragraph guideParagraph;
    public Paragraph p1;

    private void setSelectSprite(HumanSprite player, boolean refresh) {
        if (player != null) {
            this.selectSprite = player;
            setAttackEffectValue();
        }

    }

    /**
     * Flips the shake offset each frame between 3*zoom and -3*zoom. shakeNum drops only when the
     * offset is positive, so one count is a full back-and-forth. With zoom 1 and shakeNum 2 the
     * offsets run 3, -3, 3, -3, and the next call resets everything to 0.
     */
    private void translate() {
        if (shakeType != 0) {
            if (shakeNum > 0) {
                if (shakeType == 1) {
                    shakeY = shakeY == 0 ? 3 * MyLayer.getZoom() : -shakeY;
                } else if (shakeType == 2) {
                    shakeX = shakeX == 0 ? 3 * MyLayer.getZoom() : -shakeX;
                }
                if (shakeX > 0 || shakeY > 0) {
                    shakeNum--;
                }
            } else {
                shakeType = 0;
                shakeNum = 0;
                shakeX = 0;
                shakeY = 0;
            }

        }

    }

    @Override
    public void StagePaint(Graphics g) {
        curframe++;
        if (drawStart) {
            paintStart(g);
            return;
        }

        // The prize box stays on screen for 16 frames before the result page replaces it and the
        // fight resources are released.
        if (status == 106) {
            if (showBoxFrame++ > 15) {
                setStatus(102);
                clearFightingStageTempImage();
                clearFightSpriteRes();
            }

        }

        // The result page takes over the whole paint, so no scene or menu is drawn under it.
        if (status == 102) {
            paintFightResult(g);
            return;
        }

        translate();
        // Every translate here is undone later in reverse order. An unmatched one would shift the
        // next frame's drawing.
        g.translate(scene_x_offset, 0);
        g.translate(shakeX, shakeY);
        if (secen_temp1 == null || secen_temp2 == null) {
            paintNormalFightScene(g,0,translate);
        } else {
            paintFightTempScene(g);
        }
        g.translate(-shakeX, -shakeY);
        if (aniPro1.drawBlackBack || aniPro2.drawBlackBack) {
            g.setColor(0);
            g.fillRect(0, topH, getWidth(), Stage.getHeight() - bottomH - topH);
        }
        if (flash_scene) {
            flash_scene = false;
            g.setColor(flash_RGB);
            g.fillRect(0, topH, getWidth(), Stage.getHeight() - bottomH - topH);
        }
        // Characters and the prize box are also shifted by the skill scroll and the downward skill
        // motion. The matching undo comes after them.
        g.translate(translate + shakeX, shakeY + skill_moving_down);

        if (drawCharacter) {

            paintMySide(g);
            paintEnemySide(g);
            if (boxSprite != null) {
                boxSprite.paint(g,boxSprite.getX(),boxSprite.getY(),0);
                boxSprite.nextFrame();
            }

        }

        g.translate(-translate - shakeX, -shakeY - skill_moving_down);
        // The top info for the acting sprite is hidden during bout animation and on the result
        // page.
        if (status != 101 && status != 102) {

            paintTurnSpriteTopInfo(g);

        }

        paintSkillSprite(g);

        paintTopBlackForInfo(g);

        switch (status) {
            case 101:
                g.translate(shakeX, shakeY);
                boutAniProPaint(g);
                g.translate(-shakeX, -shakeY);
                break;
            case 1:
            case 3:
                paintAttackTypeList(g);
                break;
            case 16:
            case 17:
            case 2:
            case 5:
            case 12:
            case 15:
                paintSelectItem(g);
                paintSelectAttackType(g);

                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                paintRollMenuList(g);
                paintSelectAttackType(g);
                break;
        }



        // The auto-fight hint is shown only to a player in state 1 at level 20 or above, and only
        // while choosing an action or during a bout.
        if (me.getState() == 1 && me.getLvl() >= 20 && (status == 1 || status == 3 || status == 101)) {

            if (autoNotice) {
                g.setClip(0,getHeight() - bottomH - StringUtils.FH,getWidth(),StringUtils.FH);
                // The hint scrolls left 8 pixels per frame and changes colour every third frame.
                // After 41 frames it is turned off again.
                drawString(g,"使用过充值卡即可永久开启自动战斗",autoNoticeFrame % 3 == 0?0xfffafa:0xffff00,
                                0x791414,getWidth() - autoNoticeFrame * 8,
                                getHeight() - bottomH - StringUtils.FH,
                                Graphics.TOP | Graphics.LEFT);
                g.setClip(0,0,Stage.getWidth(),Stage.getHeight());
                if (++autoNoticeFrame > 40) {
                    autoNoticeFrame = 0;
                    autoNotice = false;
                }

            } else {
                g.drawImage(me.isAutoFight()?
                            this.getFightScreenImage("ff/auto_str1.hf"):
                            this.getFightScreenImage("ff/auto_str2.hf"),getWidth() / 2,
                            getHeight() - bottomH,
                            Graphics.BOTTOM | Graphics.HCENTER);
            }

        } else if (status == 2 || status == 5 || status == 12 || status == 15 || status == 16 ||
                   status == 17 || status == 6 || status == 8 || status == 7 || status == 9 ||
                   status == 10 || status == 11) {

            g.drawImage(this.getFightScreenImage("ff/auto_str3.hf"),getWidth() / 2,
                        getHeight() - bottomH,
                        Graphics.BOTTOM | Graphics.HCENTER);

        }
        g.setColor(0);
        g.fillRect(0,Stage.getHeight() - bottomH,Stage.getWidth(),bottomH);

        topBarPaint(g);
        g.translate(-scene_x_offset, 0);
        g.setClip(0,0,Stage.getWidth(),Stage.getHeight());
        // Clears any leftover positive x translation so the next stage starts drawing from the
        // origin.
        if (g.getTranslateX() > 0) {
            g.translate(-g.getTranslateX(),0);
        }


    }

    public boolean allowCatch() {
        return false;
    }

    public Vector enemySide = new Vector(1);
    public Vector mySide = new Vector(1);

    @Override
    public void StageRun(int frame) {
        GameLogic.prepareHeartBeat();
        int size = mySide.size();
        for (int i = 0; i < size; i++) {
            HumanSprite hs = (HumanSprite) mySide.elementAt(i);
            if (null != hs) {
                // At frame 25 each mounted sprite is switched once to its default action without
                // the horse. Statuses -100 and -101 keep the horse shown.
                if (!hs.isNotShowHorse() && hs.getHorse() > 0 && status != -101 && status != -100 && curframe == 25) {
                    hs.setNotShowHorse(true);
                    hs.initDefault(GameLogic.actionName[0],true);
                }

                // setWeiJc is called before the effect is queued at the sprite's fight position,
                // with the sprite's own facing.
                if (hs.isWeiJc()) {
                    hs.setWeiJc();
                    this.addSkillSprite(hs.getFight_x(),hs.getFight_y(),GameLogic.commonName[32],
                                        hs.getTransType(),0);
                }
            }
        }
        size = enemySide.size();
        for (int i = 0; i < size; i++) {
            HumanSprite hs = (HumanSprite) enemySide.elementAt(i);
            if (null != hs) {
                if (!hs.isNotShowHorse() && hs.getHorse() > 0 && status != -101 && status != -100 && curframe == 25) {
                    hs.setNotShowHorse(true);
                    hs.initDefault(GameLogic.actionName[0],true);
                }
                if (hs.isWeiJc()) {
                    hs.setWeiJc();
                    this.addSkillSprite(hs.getFight_x(),hs.getFight_y(),GameLogic.commonName[32],
                                        hs.getTransType(),0);
                }
            }
        }
    }

    /**
     * Ids are stored as strings. A second sprite with the same id replaces the first.
     */
    public void addChangeCortege(int id, HumanSprite hs) {
        if (change_cortege_temp == null) {
            change_cortege_temp = new Hashtable(2);
        }
        change_cortege_temp.put(String.valueOf(id),hs);
    }

    public void addEnemySideObject(HumanSprite enemy) {

        int ix = -1;
        // A slot is reused only once the side already holds four or more entries, and only for a
        // non-player sprite with no remaining hp.
        if (enemySide.size() >= 4) {
            for (int i = 0; i < enemySide.size(); i++) {
                HumanSprite hs = (HumanSprite) enemySide.elementAt(i);
                if (hs != null && hs.getSpriteType() != 1 && hs.getTempHp() <= 0) {
                    ix = i;
                    break;
                }
            }
        }

        // Player enemies are put in the shared player cache so their details can be shown later.
        if (enemy.getSpriteType() == 1) { // 玩家形象
            emenySprite = (PlayerSprite) enemy;

            boolean b = false;

            if (emenySprite.getAreaId() != 0 && emenySprite.getAreaId() != GameLogic.config.getMyAreaId()) {
                b = true;
            }

            // Players from another area are cached under an area prefix. For example, area 5 and
            // id 77 give "5_77", while the same area gives just "77".
            Player player = (Player) GameLogic.playerCache.get((b?(emenySprite.getAreaId() + "_"):"") + emenySprite.getId());
            if (null == player) {
                player = new Player();
                player.setId(emenySprite.getId());
                player.setLevel(emenySprite.getLvl());
                player.setRoleType(emenySprite.getRoletype());
                player.setName(emenySprite.getName());
                player.setRealHeadId(emenySprite.getRealHeadId());
                player.setOnline(1);
                player.setSex(emenySprite.getSex());
                player.setSingleSmallHeader(emenySprite.getSingleSmallHeader());
                player.setTitleName(emenySprite.getTitleName());
                player.setAreaId(emenySprite.getAreaId());
                player.setAreaName(emenySprite.getAreaName());

                GameLogic.playerCache.add((b?(emenySprite.getAreaId() + "_"):"") + emenySprite.getId(),player);
            }
        }
        // Enemies are mirrored so they face the player's side.
        enemy.setTransType(Sprite.TRANS_MIRROR);
        if (ix > 0) {
            this.enemySide.setElementAt(enemy,ix);
        } else {
            this.enemySide.addElement(enemy);
        }

        // Only the first enemy added sets the name, head, level and top-bar paragraph for that
        // side.
        if (name1 == null) {
            name1 = enemy.getName();
            header1 = enemy.getRealHeadId();
            lvl1 = enemy.getLvl();
            roleid1 = enemy.getId();
            roletype1 = enemy.getRoletype();
            if (header1 == null) {
                header1 = "default";
            }

            p1 = new Paragraph("[c=ffff00]"+name1+"[/c][l]" +roletype1 + "," + lvl1+ ",[/l]" ,1,false);
        }
    }

    public PlayerSprite emenySprite;

    public void addMySideObject(HumanSprite mysp) {
        int ix = -1;
        if (mySide.size() >= 4) {

            for (int i = 0; i < mySide.size(); i++) {
                HumanSprite hs = (HumanSprite) mySide.elementAt(i);
                if (hs != null && hs.getSpriteType() != 1 && hs.getTempHp() <= 0) {
                    ix = i;
                    break;
                }
            }
        }

        // The player's side is drawn unmirrored, opposite to the enemies.
        mysp.setTransType(Sprite.TRANS_NONE);
        if (ix > 0) {
            this.mySide.setElementAt(mysp,ix);
        } else {
            this.mySide.addElement(mysp);
        }

        // Each addition overwrites sideFlag, so the last sprite added decides it.
        sideFlag = mysp.getFightSide();

        if (name2 == null) {
            name2 = mysp.getName();
            header2 = mysp.getRealHeadId();
            lvl2 = mysp.getLvl();
            roleid2 = mysp.getId();
            roletype2 = mysp.getRoletype();
            if (header2 == null) {
                header2 = "default";
            }

            p2 = new Paragraph("[l]" +roletype2 + "," + lvl2+ ",[/l]" + "[c=ffff00]" + name2 + "[/c]",1,false);
        }

    }

    @Override
    public void alertPointerPressed(int mx, int my) {
    }

    @Override
    public void alertSoftKeyAction(int KeyCode, int KeyIndex, int index) {
    }

    @Override
    public void alertSelect(int select_id, int select_index, Object param) {
    }

    public void addSkillSprite(int x, int y, String info, int transtype, int frameCount) {

        SkillSprite skill = new SkillSprite(0,0,8);
        skill.setCurrentMotion(info,false);
        skill.setFightPos(x, y);
        skill.setTransType(transtype);

        // The effect waits frameCount frames before it starts to play.
        skill.setStartDelayFrame(frameCount);
        skill.clearImageCache(FightStage.needClearSpriteImageTable,FightStage.needClearSpriteBinTable);
        this.spriteList.addElement(skill);
    }

    protected void boutAniProInit() {
        Vector tempvt = new Vector(1);
        for (int i = 0; i < attackObject.size(); i++) {
            AttackLogs logs = (AttackLogs) attackObject.elementAt(i);

            if (logs.getAttacker() != null) {
                // Attacker and target ids are resolved to sprites once per bout, before any
                // animation runs.
                HumanSprite sprite = getHumanSprite(logs.getAttacker()[0]);
                logs.setAttackerSprite(sprite);

            }
            if (logs.getAttackObject() != null) {
                for (int j = 0; j < logs.getAttackObject().size(); j++) {
                    int[] heads = (int[]) logs.getAttackObject().elementAt(j);
                    HumanSprite obj = getHumanSprite(heads[0]);
                    // Targets not found on either side are looked up in the cortege swap table
                    // filled by addChangeCortege.
                    logs.addAttackObjectSprite(obj == null?getChangeCortege(heads[0]):obj);
                }
            }

            // 类型为 4 的记录移到队尾
            if (logs.getAttackType() == 4) {
                tempvt.addElement(logs);
                // The i-- keeps the loop on the element that moved into the removed slot. Type-4
                // records keep their relative order when appended.
                attackObject.removeElementAt(i);
                i--;
            }
        }
        if (tempvt.size() > 0) {
            for (int i = 0; i < tempvt.size(); i++) {
                attackObject.addElement(tempvt.elementAt(i));
            }
        }
    }


    public void aniEndLogic(){
        aniPro1.init();
        aniPro2.init();
        sword_type = 2;
        // The cortege swap table lives for one bout only, and is rebuilt for the next.
        change_cortege_temp = null;


        if (fightOver) {

            aniPro1.clear();
            aniPro2.clear();


            // The winner is shown as the player's own name only when both the id and the area
            // match the player. Area 0 counts as the player's area.
            this.addFightBoutDescr(FightLogic.getA_C((winer == me.getId() &&
                    (winerAreaid == 0 || winerAreaid == GameLogic.config.getMyAreaId()))?this.name2:this.name1) +
                                   "战胜!");

            // When there are prize goods, the box animates at the last target's position before
            // the result page. Otherwise the result page shows at once.
            if (prize_goods != null) {
                this.initPrizeBoxSprite(BoutAniPro.last_attackObject_X,BoutAniPro.last_attackObject_Y);
                this.setStatus(106);
            } else {
                setStatus(102);
                clearFightingStageTempImage();
                clearFightSpriteRes();
            }
        } else {
            // When the fight is not over, the bout text and selection are cleared and status 0
            // starts the next round.
            fightBoutDescr.removeAllElements();
            selectObjectName="";
            setStatus(0);
            autoFight();
        }
    }
}
