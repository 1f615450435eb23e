/*
 * Shows the dialogue panel of a function NPC or building: a head picture, an intro paragraph and a
 * scrollable list of options, all parsed from a tagged menu string stored in
 * GameLogic.funSpriteConfig under a config key. Most keys are filled from outside this class,
 * while newConfig builds some menus from the player's current state, stores them under a key and
 * then a new FunctionStage is opened on that key. Choosing an option runs funBeSelect, which
 * checks the option's {ju} requirements and dispatches on the first {op} field; ids it does not
 * handle itself fall through to eventSelect, which opens other stages, shows alerts or sends
 * requests. Server replies come back through doEvent and alert buttons through alertSoftKeyAction,
 * and several of both read the option at selectIndex, so that index is shared state that must
 * still point at the option that made the request. Public static fields hold training, study and
 * task-tip state that this class reads when those options are chosen.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MySprite;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.TextBoxListener;
import jallano.item.Paragraph;
import jallano.obj.ActivityInfo;
import jallano.sprite.AliveBuildingSprite;
import jallano.sprite.CortegeSprite;
import jallano.sprite.FunctionSprite;
import jallano.sprite.HorseSprite;

import util.Resources;
import util.RmsUtils;
import util.StringUtils;
import util.Tools;

/**
 * Implements AlertSoftKeyListener so alerts it shows report button presses to alertSoftKeyAction,
 * and TextBoxListener so text typed into the local input opened by option 6079 comes back through
 * setText.
 */
public class FunctionStage extends BaseStage implements AlertSoftKeyListener, TextBoxListener {

    /**
     * Option, building and request ids matched against the number before '#' in a {c} block or the
     * first {op} field. Several names share a value (BAO and WENQUXING are both 100, MARKET and
     * baiShiTie both 50, JUNTUAN_CHENGMEN and xyLiHun both 200), so a switch can hold only one
     * label per value and the name that appears there does not decide which meaning applies.
     */
    public static final int ACTNPC = 58;
    public static final int ARM_1 = 7;
    public static final int ARM_2 = 56;
    public static final int ARM_3 = 57;
    public static final int BANK = 4;
    public static final int BAO = 100;
    public static final int BAOZANG_QIANG_1 = 30;
    public static final int BAOZANG_QIANG_10 = 39;
    public static final int BAOZANG_QIANG_2 = 31;
    public static final int BAOZANG_QIANG_3 = 32;
    public static final int BAOZANG_QIANG_4 = 33;
    public static final int BAOZANG_QIANG_5 = 34;
    public static final int BAOZANG_QIANG_6 = 35;
    public static final int BAOZANG_QIANG_7 = 36;
    public static final int BAOZANG_QIANG_8 = 37;
    public static final int BAOZANG_QIANG_9 = 38;
    public static final int BIANQUE = 42;
    public static final int BUTOU = 12;
    public static final int CAISHEN = 43;
    public static final int CHIBI_IN = 210;
    public static final int CHIBI_JUNQI = 202;
    public static final int CHIBI_OUT_1 = 211;
    public static final int CHIBI_OUT_2 = 212;
    public static final int CHUANZHI = 216;
    public static final int CHU_XINFA = 80;
    public static final int DATING = 18;
    public static final int DOUJIANG_IN = 40;
    public static final int DOUJIANG_OUT = 41;
    public static final int DU_CHUANG = 21;
    public static final int DU_DAXIAO = 20;
    /**
     * F_1, F_2 and Fbr hold the same separators the parser uses as literals: '#' between fields,
     * '|' inside a {ju} pair and {br/} between options.
     */
    public static final String F_1 = "#";
    public static final String F_2 = "|";
    public static final String Fbr = "{br/}";
    public static final int GAO_XINFA = 81;
    public static final int GONGGAO = 99;
    public static final int GUAN_ER_GE = 55;
    public static final int HEQU_JUNQI = 203;
    public static final int HORSE_SEAL = 44;
    public static final int HOUSE_MANAGER = 16;
    public static final int HOUSE_MISHI = 161;
    public static final int HOUSE_YANWU = 162;
    public static final int IRON = 6;
    public static final int JUEDOU_IN = 213;
    public static final int JUEDOU_OUT = 214;
    public static final int JUNTUAN_CHENGMEN = 200;
    public static final int JUNTUAN_JUESAI_IN = 47;
    public static final int JUNTUAN_JUESAI_OUT = 48;
    public static final int JUNTUAN_JUNQI = 201;
    public static final int JUNTUAN_ZIGE_IN = 45;
    public static final int JUNTUAN_ZIGE_OUT = 46;
    public static final int KONG = 11;
    public static final int LONG_IN = 28;
    public static final int LONG_OUT = 29;
    public static final int L_HOSPITAL = 2;
    public static final int MARKET = 50;
    public static final int MATONG = 3;
    public static final int MENGPO = 22;
    public static final int PAOHUAN_10 = 24;
    public static final int PAOHUAN_100 = 27;
    public static final int PAOHUAN_30 = 25;
    public static final int PAOHUAN_5 = 23;
    public static final int PAOHUAN_60 = 26;
    public static final int PAWN_SHOP = 8;
    public static final int SANCAI = 19;
    public static final int SECT_MANAGER = 17;
    public static final int SELECT_CHANGREN_TO_LOOK = 65;
    public static final int SELECT_CORTEGE_FOLLOWED = 70;
    public static final int SELECT_CORTEGE_TO_LEARN_SKILL = 68;
    public static final int SELECT_CORTEGE_TO_UPDATA_SKILL = 69;
    public static final int SELECT_CORTEGE_TYPE_TO_LOOK = 62;
    public static final int SELECT_DAZAO_PART = 60;
    public static final int SELECT_JIANGCAI_TO_LOOK = 63;
    public static final int SELECT_ROLETYPE_SKILL = 71;
    public static final int SELECT_WR_SKILL = 73;
    public static final int SELECT_WS_SKILL = 72;
    public static final int SELECT_YINGCAI_TO_LOOK = 64;
    public static final int SELECT_YR_SKILL = 74;
    public static final int SELECT_ZHAOXIAN_TYPE = 61;
    public static final int SKILL_SCHOOL = 14;
    public static final int S_HOSPITAL = 1;
    public static final int TEMPLE = 9;
    public static final int TE_XINFA = 82;
    public static final int TRAIN_PLACE = 15;
    public static final int WENQUXING = 100;
    public static final int WU_SHIQU = 90;
    /**
     * WanChengXunLian and ZhengZaiXunLian are consecutive so eventSelect can derive a tab index
     * and a list id from their difference to 291.
     */
    public static final int WanChengXunLian = 292;
    public static final int XINGYUNWANG = 215;
    public static final int YONGBING = 220;
    public static final int YUELAO = 10;
    public static final int ZAHUO = 5;
    public static final int ZHAOXIAN = 13;
    public static final int ZhengZaiXunLian = 291;
    public static final int baiShiTie = 50;
    public static final int buyBuilding = 73;
    public static final int buyHorse = 82;
    public static final int caiBao = 80;
    public static final int cancelQiuHun = 202;
    public static final int chuanSong = 3;
    public static final int cortegeChangeRoleType = 36;
    public static final int cortegeSkillLearn = 34;
    public static final int cortegeSkillUpdate = 35;
    public static final int cortegeZhuan = 344;
    public static final int cunKuan = 9;
    public static final int daZaoZhuangBei = 13;
    public static final int dazaoHuWan = 65;
    public static final int dazaoTouKui = 61;
    public static final int dazaoWuqi = 62;
    public static final int dazaoXiangLian = 64;
    public static final int dazaoYiFu = 63;
    public static final int dazaoZhanXue = 66;
    public static StringBuffer deadToBack;
    public static final int duChuang = 44;
    public static final int duDaXiao = 43;
    public static final int fuJiangShangXi = 32;
    public static final int getReward = 81;
    public static final int gmArm1 = 94;
    public static final int gmArm2 = 95;
    public static final int gmArm3 = 96;
    public static final int goldBusiness = 10;
    public static final int gouMaiJiShouPin = 20;
    public static final int gouMaiZaWu = 18;
    public static final int heChengBaoShi = 15;
    public static final int heChengKuangShi = 16;
    public static final int horseZhuan = 345;
    public static final int huanYuanKuangShi = 17;
    public static final int huiShouBaoShi = 14;
    public static final int jb_create = 210;
    public static final int jb_delete = 211;
    public static final int jb_jb = 216;
    public static final int jb_join = 215;
    public static final int jb_quit = 212;
    public static final int jb_xwList = 217;
    public static final int jiShouGuiZhongPin = 19;
    public static final int jieBai = 45;
    public static final int jieHun = 25;
    public static final int jieShouXunLian = 29;
    public static final int jinZhuanGuiHuan = 79;
    public static final int jinZhuanJieYong = 21;
    public static final int kangRepair = 343;
    public static final int lingQuTiLiDan = 22;
    public static final int maiYao = 2;
    public static int mateCreater;
    /**
     * Read by the miShi branch, which prints it inside a [t] tag while miState is 1.
     */
    public static long miEndTime;
    public static final int miShi = 75;
    /**
     * When 1, choosing miShi shows the remaining time instead of rebuilding the study menu; any
     * other value lets the menu open.
     */
    public static int miState;
    public static final int myBaiShi = 52;
    public static final int myZhaoTu = 53;
    /**
     * Text shown by option 667; response 669 clears it to null before showing the reply text.
     */
    public static String paohuanTaskTips;
    public static final int payFor = 49;
    public static final int playerSearch = 42;
    public static final int qiFu = 23;
    public static final int qiuQian_c = 70;
    public static final int qiuQian_me = 24;
    public static final int quKuan = 8;
    public static final int qzLiHun = 203;
    public static final int san100J = 28;
    public static final int san10WY = 26;
    public static final int san50J = 27;
    public static final int sectCreat = 37;
    public static final int sectHistroy = 40;
    public static final int sectList = 41;
    public static final int sectPay = 411;
    public static final int sectPayfor = 39;
    public static final int sectSet = 412;
    public static final int sectUpdate = 38;
    public static final int selectChangRenLook = 48;
    public static final int selectCortegeToLearnSkill = 341;
    public static final int selectJangCaiLook = 46;
    public static final int selectRealIntr = 342;
    public static final int selectYingCaiLook = 47;
    public static final int showCortegeQiuQian = 71;
    public static final int skillIntr = 83;
    public static final int skillUpdate = 33;
    public static final int tongJiBang = 30;
    /**
     * Shown nowhere in this class; only trainPrice, trainPerHourExp, trainIntr and trainState feed
     * the jieShouXunLian checks.
     */
    public static long trainEndTime;
    /**
     * Shown as the whole alert when trainState is 0.
     */
    public static String trainIntr;
    /**
     * Experience per hour quoted in every training alert.
     */
    public static int trainPerHourExp;
    /**
     * Gold price of one hour of training; the player's gold is divided by it to find how many
     * hours can be afforded.
     */
    public static int trainPrice;
    /**
     * 0 shows trainIntr, 2 blocks a new session as still running; other values continue to the
     * hour count.
     */
    public static int trainState;
    public static final int updateBuilding = 74;
    public static final int wangHun = 201;
    public static final int wrSkill = 92;
    public static final int wsSkill = 91;
    public static final int wuPinSuo = 7;
    public static final int xyLiHun = 200;
    /**
     * Counterpart of miEndTime for yanWuTing, read while yanState is 1.
     */
    public static long yanEndTime;
    public static int yanState;
    public static final int yanWuTing = 76;
    public static final int yrSkill = 93;
    public static final int zhaoMuFuJiang = 31;
    public static final int zhaoTuTie = 51;
    public static final int zhaoXinRen = 54;

    /**
     * Left and right margin of the panel, derived from the parent's row padding; being static it
     * is computed once when the class is initialised.
     */
    private static int alertD = rowDh + 4;
    /**
     * Top of the panel; initListW centres it vertically in the space above the soft-key bar.
     */
    private int alertY;
    /**
     * One entry per {br/} segment of the current menu string, replaced whenever initFunConfig
     * parses a new string.
     */
    private FunSelect[] funSelectG;
    /**
     * True when the options outnumber the rows that fit, which enables the scrollbar, wrap-to-end
     * scrolling and dragging.
     */
    private boolean isShowScrollBar;
    /**
     * Number of option rows visible at once; after initListW it is at most totalRow.
     */
    private int maxRow;
    /**
     * Pixel width of each option label, used to decide whether the selected label must scroll
     * sideways.
     */
    private int[] perListTotalW;
    /**
     * Accumulated drag distance; every 10 units moves the visible window by one row.
     */
    private int pointDy;
    /**
     * Absolute index of the highlighted option in funSelectG, not relative to the visible window.
     */
    private int selectIndex;
    /**
     * Screen y of the first visible option row, just below the intro area.
     */
    private int selectRowY;
    /**
     * Height of the intro area, at least minH so the head picture and its name fit.
     */
    private int showH;
    private Paragraph showIntrParagraph;
    /**
     * Index of the first visible option; the window covers startIndex to startIndex + maxRow - 1.
     */
    private int startIndex;
    /**
     * Set from the first field of response 780; 0 gives a plain alert and positive values a
     * confirm alert.
     */
    private int tempId;
    /**
     * Full panel height: intro, visible rows, gap and 16 pixels of padding.
     */
    private int totalH;
    /**
     * Count of parsed options, equal to funSelectG.length after initListW.
     */
    private int totalRow;
    /**
     * Vertical gap between the intro area and the option rows.
     */
    private final int blank = 3;
    private final int rowD = 2;
    /**
     * Panel width: the screen width minus the margin on both sides.
     */
    private final int alertW = getWidth() - alertD * 2;
    private final int alertDW = 8;
    private final int dw = 3;
    /**
     * Box for the NPC head picture plus padding; headH adds room for the name drawn below it.
     */
    private final int headW = GameLogic.realHeadW + 6;
    private final int headH = GameLogic.realHeadH + 10;
    /**
     * Smallest intro height: the head box plus one text line for the name.
     */
    private final int minH = headH + StringUtils.FH;
    private final int hcW = 8;
    /**
     * Width of the talk bar to the right of the head: panel width minus inner margins, head width
     * and the gap hcW.
     */
    private final int showW = alertW - alertDW * 2 - headW - hcW;
    /**
     * Wrap width for the intro paragraph, 16 pixels narrower than the talk bar so text stays
     * inside its frame.
     */
    private final int contentW = showW - 16;
    /**
     * Option row height: text height plus 4 and twice the row padding, but at least 26; e.g. a
     * 16-pixel font with padding 2 gives 24, which is raised to 26.
     */
    private final int alertRowSelectH = Math.max(StringUtils.FH + 4 + rowDh * 2, 26);
    /**
     * Width of an option row, the panel width less both inner margins.
     */
    private final int slertRowSelectW = alertW - alertDW * 2;
    /**
     * Four x,y destinations written into the gate options built for JUNTUAN_CHENGMEN; which pair
     * is used depends on the side and on whether the sect's jtzPlace is -1.
     */
    private final int[][] throughPositon = { { 260, 164 }, { 340, 252 }, { 516, 328 }, { 624, 404 } };
    /**
     * The NPC or building whose head and name are drawn and whose id picks some shop variants; the
     * battlefield menus cast it to AliveBuildingSprite.
     */
    private FunctionSprite funSprite;
    /**
     * Key into GameLogic.funSpriteConfig for this stage's menu string, also checked against the
     * change list by reload and doEvent.
     */
    private String configKey;

    /**
     * Uses the sprite's id as the config key, so a sprite with id 16 reads the menu stored under
     * "16".
     */
    public FunctionStage(Stage per, FunctionSprite funSprite) {
        this(per, funSprite, String.valueOf(funSprite.getId()));
    }

    /**
     * Takes an explicit key so nested menus such as "634" or "633" can be shown for the same
     * sprite.
     */
    public FunctionStage(Stage per, FunctionSprite funSprite, String configKey) {
        super(per, null);

        this.funSprite = funSprite;
        this.configKey = configKey;

        // The key is parsed as a number only to decide whether the menu must be built locally
        // first.
        int funId = Tools.getInt(configKey);
        // the battlefield buildings build their menu locally
        if (funId == xyLiHun || funId == qzLiHun || funId == wangHun || funId == cancelQiuHun) {
            // These four ids share their values 200 to 203 with JUNTUAN_CHENGMEN, JUNTUAN_JUNQI,
            // CHIBI_JUNQI and HEQU_JUNQI, the building cases newConfig handles, so those menus are
            // rebuilt from the building's current hp and side every time the stage opens.
            newConfig(funId);
            String s = (String) GameLogic.funSpriteConfig.get(configKey);
        } else {
            String s = (String) GameLogic.funSpriteConfig.get(configKey);
        }

        // A key with no stored string passes null, which leaves the option list empty and sizes
        // the panel for the intro area only.
        initFunConfig((String) GameLogic.funSpriteConfig.get(configKey));
        // Replacing the list drops pending change flags for every key, so changes flagged before
        // this stage opened are not picked up later by reload or response 665.
        GameLogic.funSpriteConfigChangeList = new Vector();

        // Soft-key labels must be set after parsing because the middle key depends on whether any
        // option exists.
        changeKey();
    }

    /**
     * Sets the right soft-key label, clears the left one and shows the middle label only when at
     * least one option was parsed; doEvent calls it again after replies that may have reparsed the
     * menu.
     */
    private void changeKey() {
        super.setRightKeyName("\u8fd4\u56de");
        super.setLeftKeyName(null);
        if (funSelectG != null && funSelectG.length != 0) {
            super.setMiddleKeyName("\u9009\u62e9");
        } else {
            super.setMiddleKeyName(null);
        }
    }

    /**
     * Handles an option that opens a stage or shows information.
     */
    private void eventSelect(int id, int el, String[] s) {
        // Any alert is hidden first so each branch starts clean. el is the option's id, or the
        // first {op} field for options routed from funBeSelect's default case; s holds that
        // option's {op} fields and is null when the option has none, so only branches reached from
        // {op} options may read s. The id parameter is not read.
        canvasControlListener.hideAlert();
        switch (el) {
            case maiYao: {
                // Sprite id 1 opens shop 611, every other sprite shop 612.
                BusinessStage stage = new BusinessStage(this, 1, funSprite.getId() == 1 ? 611 : 612);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case quKuan: {
                // A waiting alert of type 1 is shown before request 559 is sent; this branch and
                // cunKuan differ only in the repeatPaper code, 18 here and 17 there.
                canvasControlListener.showAlert(new Alert("\u83b7\u53d6\u94f6\u884c\u5b58\u6b3e\u6570", 1, this));
                gameLogic.repeatPaper(18, null, 0, null);
                GameLogic.getRequestListener().sendContent(559, "0");
                break;
            }
            case cunKuan: {
                canvasControlListener.showAlert(new Alert("\u83b7\u53d6\u94f6\u884c\u5b58\u6b3e\u6570", 1, this));
                gameLogic.repeatPaper(17, null, 0, null);
                GameLogic.getRequestListener().sendContent(559, "0");
                break;
            }
            case goldBusiness: {
                // Opens the dedicated stage directly; no request is sent from here.
                GoldBusinessStage stage = new GoldBusinessStage(this);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case heChengBaoShi: {
                MixStoneStage stage = new MixStoneStage(this);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case heChengKuangShi: {
                // The same BagStage serves two functions, told apart by the last argument: 0 here
                // and 4 for huanYuanKuangShi.
                BagStage stage = new BagStage(this, "\u77ff\u77f3\u5408\u6210",
                        "\u4e24\u5757\u540c\u6837\u7684\u77ff\u77f3\u53ef\u5408\u6210\u4e3a\u4e00\u5757\u66f4\u9ad8\u7ea7\u7684\u77ff\u77f3",
                        0);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case huanYuanKuangShi: {
                BagStage stage = new BagStage(this, "\u88c5\u5907\u8fd8\u539f\u77ff\u77f3",
                        "\u652f\u4ed8\u4e00\u5b9a\u8d39\u7528\uff0c\u53ef\u4ee5\u5c06\u88c5\u5907\u8fd8\u539f\u6210\u77ff\u77f3",
                        4);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case gouMaiZaWu: {
                BusinessStage stage = new BusinessStage(this, 5, 615);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case jiShouGuiZhongPin: {
                // Requires bit 0x20 of the pay record: 0x23 passes, 0x1F is refused with an alert.
                if ((WorldStage.getMySprite().getPayRecord() & 0x20) != 32) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u5145\u503c\u603b\u989d\u672a\u8fbe\u5230[i=3]r/z.hf[/i][n=9]10000[/n]\uff0c\u65e0\u6cd5\u4f7f\u7528\u5f53\u94fa\u5bc4\u552e\u529f\u80fd\u3002",
                            11, this));
                    break;
                }
                PawnStage stage = new PawnStage(this);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case gouMaiJiShouPin: {
                // List 6501 gets three middle-menu actions appended before it is shown.
                ListStage stage = new ListStage(this, "\u5bc4\u552e\u5546\u54c1", 6501, null, true);
                stage.appendMidMenu(new String[]{"\u8d2d\u4e70", "\u5bc4\u552e\u54c1\u8be6\u60c5",
                        "\u5356\u4e3b\u8d44\u6599"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case qiuQian_me: {
                AttributeConfigStage stage = new AttributeConfigStage(this, 0, WorldStage.getMySprite(), true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case jieHun: {
                ListStage stage = new ListStage(this, "\u6211\u7684\u59fb\u7f18\u8584", 6090, null, true);
                // The second menu item's pronoun is chosen by the player's sex, 0 selecting the
                // first form.
                stage.appendMidMenu(new String[]{"\u67e5\u770b\u8d44\u6599",
                        new StringBuilder().append("\u5411")
                                .append(WorldStage.getMySprite().getSex() == 0 ? "\u4ed6" : "\u5979").append("\u6c42\u5a5a")
                                .toString()});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case jieShouXunLian: {
                // The checks run in a fixed order, gold against one hour's price, body at least
                // 20, trainState, then the affordable hour count; the first that fails shows an
                // alert and ends the branch.
                if (WorldStage.getMySprite().getGold() < trainPrice) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u60a8\u62e5\u6709\u7684\u91d1\u7816\u4e0d\u591f\u652f\u4ed8\u8bad\u7ec3\uff0c\u65e0\u6cd5\u8fdb\u884c\u8bad\u7ec3\uff01");
                    buffer.append(StringUtils.strret);
                    buffer.append("[c=afafaf](\u5f53\u524d\u7ea7\u522b\u53c2\u52a0\u8bad\u7ec3\uff0c\u6bcf\u5c0f\u65f6\u5c06\u83b7\u5f97"
                            + trainPerHourExp + "\u70b9\u7ecf\u9a8c\u3002\u60a8\u79bb\u5347\u7ea7\u8fd8\u9700"
                            + WorldStage.getMySprite().getLastExp() + "\u70b9\u7ecf\u9a8c\u3002)[/c]");
                    // The recharge hint is appended only for players below level 26; the same
                    // cut-off applies to the body-value hints below.
                    if (WorldStage.getMySprite().getLvl() < 26) {
                        buffer.append(StringUtils.strret);
                        buffer.append("\u5145\u503c\u63d0\u793a\uff1a1\u5143 = [i=3]r/z.hf[/i][n=9]100[/n]\uff0c\u53ef\u4ee5\u901a\u8fc7[c=00ff00]\u83dc\u5355-\u7cfb\u7edf-\u5145\u503c[/c]\u6216\u8005[c=00ff00]\u83dc\u5355-\u8d22\u795e[/c]\u5bf9\u8bdd\u540e\u9009\u62e9\u5145\u503c");
                    }
                    canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
                    break;
                }
                if (WorldStage.getMySprite().getBodyNum() < 20) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u60a8\u7684\u4f53\u529b\u503c\u4e0d\u591f[c=ffff00]20[/c]\u70b9\uff0c\u65e0\u6cd5\u8fdb\u884c\u8bad\u7ec3\uff01");
                    if (WorldStage.getMySprite().getLvl() < 26) {
                        buffer.append(StringUtils.strret);
                        buffer.append("[c=afafaf](\u8fbe\u523020\u7ea7\u540e\u6bcf\u65e5\u53ef\u4ee5\u5230\u4e3b\u6301\u5904\u9886\u53d6\u4f53\u529b\u503c\uff0c\u4e5f\u53ef\u4ee5\u8d2d\u4e70\u4f53\u529b\u4e39\u8865\u5145\u4f53\u529b)[/c]");
                    }
                    canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
                    break;
                }
                // trainState 0 shows trainIntr alone, 2 reports the last session as unfinished;
                // any other value goes on to count hours.
                if (trainState == 0) {
                    canvasControlListener.showAlert(new Alert(trainIntr, 11, this));
                    break;
                }
                if (trainState == 2) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u7684\u4e0a\u6b21\u8bad\u7ec3\u8fd8\u6ca1\u6709\u7ed3\u675f",
                            11, this));
                    break;
                }
                // Hours are capped at 10 and by gold: 250 gold at a price of 60 gives 4.
                int maxByGold = Math.min(10, (int) (WorldStage.getMySprite().getGold() / trainPrice));
                if (maxByGold == 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u60a8\u643a\u5e26\u7684\u91d1\u7816\u4e0d\u591f[i=3]r/z.hf[/i][n=9]"
                            + trainPrice + "[/n]\uff0c\u65e0\u6cd5\u8fdb\u884c\u8bad\u7ec3\uff01");
                    buffer.append(StringUtils.strret);
                    buffer.append("[c=afafaf](\u5f53\u524d\u7ea7\u522b\u53c2\u52a0\u8bad\u7ec3\uff0c\u6bcf\u5c0f\u65f6\u5c06\u83b7\u5f97"
                            + trainPerHourExp + "\u70b9\u7ecf\u9a8c\u3002\u60a8\u79bb\u5347\u7ea7\u8fd8\u9700"
                            + WorldStage.getMySprite().getLastExp() + "\u70b9\u7ecf\u9a8c\u3002)[/c]");
                    if (WorldStage.getMySprite().getLvl() < 26) {
                        buffer.append(StringUtils.strret);
                        buffer.append("\u5145\u503c\u63d0\u793a\uff1a1\u5143 = [i=3]r/z.hf[/i][n=9]100[/n]\uff0c\u53ef\u4ee5\u901a\u8fc7[c=00ff00]\u83dc\u5355-\u7cfb\u7edf-\u5145\u503c[/c]\u6216\u8005[c=00ff00]\u83dc\u5355-\u8d22\u795e[/c]\u5bf9\u8bdd\u540e\u9009\u62e9\u5145\u503c");
                    }
                    canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
                    break;
                }
                // Each hour also costs 20 body points: body 50 allows 2, so with the example above
                // maxHours is min(4, 2) = 2.
                int maxHours = Math.min(maxByGold, WorldStage.getMySprite().getBodyNum() / 20);
                if (maxHours == 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\u60a8\u7684\u4f53\u529b\u503c\u4e0d\u591f[c=ffff00]20[/c]\u70b9\uff0c\u65e0\u6cd5\u8fdb\u884c\u8bad\u7ec3\uff01");
                    if (WorldStage.getMySprite().getLvl() < 26) {
                        buffer.append(StringUtils.strret);
                        buffer.append("[c=afafaf](\u8fbe\u523020\u7ea7\u540e\u6bcf\u65e5\u53ef\u4ee5\u5230\u4e3b\u6301\u5904\u9886\u53d6\u4f53\u529b\u503c\uff0c\u4e5f\u53ef\u4ee5\u8d2d\u4e70\u4f53\u529b\u4e39\u8865\u5145\u4f53\u529b)[/c]");
                    }
                    canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
                    break;
                }
                // The prompt lists hourly experience, the player's gold and body, and the computed
                // hour limit.
                StringBuffer buffer = new StringBuffer()
                        .append("\u60a8\u73b0\u5728\u7684\u7b49\u7ea7\uff0c\u6bcf\u5c0f\u65f6\u53ef\u83b7\u5f97:")
                        .append(StringUtils.strret).append(" [c=ffff00]").append(trainPerHourExp)
                        .append("\u70b9\u7ecf\u9a8c[/c]").append(StringUtils.strret)
                        .append("\u9009\u62e9\u8bad\u7ec3\u65f6\u95f4\uff1a").append(StringUtils.strret)
                        .append("(\u60a8\u62e5\u6709").append("[i=3]r/z.hf[/i]")
                        .append("[n=9]" + WorldStage.getMySprite().getGold() + "[/n]").append("\u53ca")
                        .append(WorldStage.getMySprite().getBodyNum()).append("\u70b9\u4f53\u529b\u503c")
                        .append("\uff0c\u53ef\u4ee5\u8bad\u7ec3").append("[c=ffff00]" + maxHours + "[/c]")
                        .append("\u5c0f\u65f6)");
                // The hour picker is limited to maxHours and carries the unit price; 691 is also a
                // response id that doEvent shows as a head-info alert.
                OpStage stage = new OpStage(this, buffer.toString(), "\u5c0f\u65f6", 691, maxHours, null, trainPrice, 2);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case tongJiBang: {
                // The wanted-list is requested for the current map id.
                ListStage stage = new ListStage(this, "\u901a\u7f09\u699c", 21,
                        String.valueOf(WorldStage.map.getId()), true);
                stage.appendMidMenu(new String[]{"PK", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                        "\u53d1\u90ae\u5305"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case sectCreat: {
                // Creating a sect is refused while GameLogic.mySect is set or below level 30;
                // otherwise the requirements alert is built and the creation input opened.
                if (GameLogic.mySect != null) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u73b0\u5728\u4ecd\u5728\u519b\u56e2\u4e2d\uff0c\u65e0\u6cd5\u521b\u5efa\u65b0\u519b\u56e2",
                            11, this));
                    break;
                }
                if (WorldStage.getMySprite().getLvl() < 30) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u7684\u7b49\u7ea7\u4e0d\u591f30\u7ea7\uff0c\u65e0\u6cd5\u521b\u5efa\u519b\u56e2",
                            11, this));
                    break;
                }
                canvasControlListener.showAlert(new Alert("\u521b\u5efa\u519b\u56e2\u9700\u8981\u7b49\u7ea7\u8fbe\u523030\u7ea7\uff0c\u62e5\u6709[i=3]r/y.hf[/i][n=9]500000[/n]\u6216\u8005\u519b\u56e2\u4ee4\u724c\uff0c\u624d\u53ef\u4ee5\u521b\u5efa\u3002\u5e76\u4e14\u8981\u6c42\u5728\u521b\u5efa\u540e24\u5c0f\u65f6\u5185\u5165\u4f1a\u4eba\u6570\u8d85\u8fc710\u4eba\uff0c\u624d\u80fd\u6210\u7acb\u6210\u529f\u3002",
                        11, this));
                canvasControlListener.hideAlert();
                OpStage stage = new OpStage(this, "\u521b\u5efa\u519b\u56e2");
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case sectPayfor: {
                // At least 100 silver is needed before the donation picker opens with request id
                // 778 and the player's current silver.
                if (WorldStage.getMySprite().getSilver() < 100L) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u7684\u94f6\u5b50\u4e0d\u591f[i=3]r/y.hf[/i][n=9]100[/n]",
                            11, this));
                    break;
                }
                OpStage stage = new OpStage(this,
                        "\u8d21\u732e\u5ea6\u4e0a\u965015000\uff0c\u5411\u519b\u56e2\u6350\u732e[i=3]r/y.hf[/i][n=9]100[/n]\u53ef\u589e\u52a0\u589e\u52a01\u8d21\u732e\u5ea6\uff0c\u8d21\u732e\u5ea6\u6bcf\u5468\u8870\u51cf1%",
                        778, null, 100, 100, WorldStage.getMySprite().getSilver(), 10, 1);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case sectHistroy: {
                // GameLogic.mySect must be set here; its id keys the history list.
                gameLogic.changeStage(11, "\u519b\u56e2\u5386\u53f2", 196, String.valueOf(GameLogic.mySect.getId()));
                break;
            }
            case sectList: {
                // The tab list is parented on the current stage rather than on this one.
                TabListStage stage = new TabListStage(canvasControlListener.getCurrentStage(),
                        GameLogic.menuStr2[1], GameLogic.menuStr22, 0, 182, true);
                stage.appendMidMenu(new String[]{"\u52a0\u5165", "\u519b\u56e2\u8d44\u6599",
                        "\u519b\u56e2\u5386\u53f2"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case duDaXiao: {
                DuDaxiaoStage stage = new DuDaxiaoStage(this);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case selectJangCaiLook: {
                CortegeListStage stage = new CortegeListStage(this, "\u5c06\u624d\u8d4f\u6790", 3);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case selectYingCaiLook: {
                CortegeListStage stage = new CortegeListStage(this, "\u82f1\u624d\u8d4f\u6790", 4);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case selectChangRenLook: {
                CortegeListStage stage = new CortegeListStage(this, "\u5e38\u4eba\u8d4f\u6790", 5);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case payFor: {
                // Players whose pay record is below 2 see a first-pay note, but the recharge stage
                // opens in either case.
                if (WorldStage.getMySprite().getPayRecord() < 2) {
                    canvasControlListener.showAlert(new Alert(Resources.getText("firstPay"), 11, this));
                }
                gameLogic.changeStage(13);
                break;
            }
            case baiShiTie: {
                // A player without a name gets a head-info alert from GameLogic.kfPlayer with id
                // 19 instead of the list; zhaoTuTie does the same.
                if (WorldStage.getMySprite().isNoName()) {
                    canvasControlListener.showAlert(new HeadInfoAlert(GameLogic.kfPlayer,
                            "\u60a8\u8fd8\u6ca1\u6709\u540d\u5b57\uff0c\u8bf4\u8bdd\u4e86\u4e5f\u8ba4\u4e0d\u51fa\u4f60\u3002\u9a6c\u4e0a\u53d6\u4e2a\u540d\u5b57\u5427\uff1f",
                            false, this, 19));
                    break;
                }
                ListStage stage = new ListStage(this, "\u62dc\u5e08\u8d34\u5217\u8868", 750, null, true);
                stage.appendMidMenu(new String[]{"\u67e5\u770b\u8d44\u6599", "\u5e16\u5b50\u8be6\u60c5",
                        "\u6536\u4ed6\u4e3a\u5f92"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case zhaoTuTie: {
                if (WorldStage.getMySprite().isNoName()) {
                    canvasControlListener.showAlert(new HeadInfoAlert(GameLogic.kfPlayer,
                            "\u60a8\u8fd8\u6ca1\u6709\u540d\u5b57\uff0c\u8bf4\u8bdd\u4e86\u4e5f\u8ba4\u4e0d\u51fa\u4f60\u3002\u9a6c\u4e0a\u53d6\u4e2a\u540d\u5b57\u5427\uff1f",
                            false, this, 19));
                    break;
                }
                ListStage stage = new ListStage(this, "\u6536\u5f92\u8d34\u5217\u8868", 751, null, true);
                stage.appendMidMenu(new String[]{"\u67e5\u770b\u8d44\u6599", "\u5e16\u5b50\u8be6\u60c5",
                        "\u62dc\u4ed6\u4e3a\u5e08"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case myBaiShi: {
                // Players who already have a master get an alert and no request.
                if (GameLogic.hasMaster()) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u5df2\u7ecf\u6709\u5e08\u5085\u4e86\uff0c\u4e0d\u9700\u8981\u518d\u53d1\u62dc\u5e08\u8d34",
                            11, this));
                    break;
                }
                canvasControlListener.showAlert(new Alert("\u6b63\u5728\u83b7\u53d6\u6211\u7684\u62dc\u5e08\u8d34", 1,
                        this));
                // The stage is switched before request 754 is sent; "`B1!" separates fields in
                // request bodies here and throughout the class.
                gameLogic.changeStage(14);
                GameLogic.getRequestListener().sendContent(754, String.valueOf(10) + "`B1!0");
                break;
            }
            case myZhaoTu: {
                canvasControlListener.showAlert(new Alert("\u6b63\u5728\u83b7\u53d6\u6211\u7684\u6536\u5f92\u8d34", 1,
                        this));
                gameLogic.changeStage(15);
                // Same pattern as myBaiShi with stage 15 and request 755.
                GameLogic.getRequestListener().sendContent(755, String.valueOf(10) + "`B1!0");
                break;
            }
            case zhaoXinRen: {
                ListStage stage = new ListStage(this, "\u65b0\u4eba\u5217\u8868", 762, null, false);
                stage.appendMidMenu(new String[]{"\u6536\u4ed6\u4e3a\u5f92", "\u67e5\u770b\u8d44\u6599",
                        "\u79c1\u804a"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case dazaoTouKui:
            case dazaoWuqi:
            case dazaoYiFu:
            case dazaoXiangLian:
            case dazaoHuWan:
            case dazaoZhanXue: {
                // part runs 1 to 6 for ids 61 to 66. Parts 1 to 3 add ten times the base role
                // type: helmet id 61 with base role type 2 gives base 6220 and bag id 6221, while
                // id 65 gives part 5, base 6200 and bag id 6205.
                int part = el - 60;
                // the first three parts depend on the player's base role type
                int base = (part > 3 ? 0 : WorldStage.getMySprite().getBaseRoletype() * 10) + 6200;
                BagStage stage = new BagStage(this, "\u6253\u9020\u88c5\u5907", null, 1, part + base);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case showCortegeQiuQian: {
                // s[1] is the key of the chosen cortege in GameLogic.myCortegeSpriteTable, written
                // by funBeSelect's type 26 list.
                CortegeSprite sprite = (CortegeSprite) GameLogic.myCortegeSpriteTable.get(s[1]);
                AttributeConfigStage stage = new AttributeConfigStage(this, sprite, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case miShi: {
                // While studying, the remaining time is shown through a [t] tag built from
                // miEndTime; otherwise the study menu is rebuilt under key 634 and a nested stage
                // opened on it.
                if (miState == 1) {
                    StringBuffer buffer = new StringBuffer().append("\u60a8\u6b63\u5728\u4fee\u70bc \u6280\u80fd\u4e66")
                            .append(StringUtils.strret)
                            .append(" [t]" + miEndTime + ",\u5269\u4f59,\u5373\u5c06\u4fee\u70bc\u5b8c\u6210,[/t]");
                    canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
                    break;
                }
                newConfig(el);
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(634)));
                break;
            }
            case yanWuTing: {
                // Same pattern as miShi, using yanState, yanEndTime and key 6334.
                if (yanState == 1) {
                    StringBuffer buffer = new StringBuffer().append("\u60a8\u6b63\u5728\u4fee\u70bc \u5fc3\u6cd5\u4e66")
                            .append(StringUtils.strret)
                            .append(" [t]" + yanEndTime + ",\u5269\u4f59,\u5373\u5c06\u4fee\u70bc\u5b8c\u6210,[/t]");
                    canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
                    break;
                }
                newConfig(el);
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(6334)));
                break;
            }
            case caiBao: {
                BusinessStage stage = new BusinessStage(this, 3, 600);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case buyHorse: {
                HorseStage stage = new HorseStage(this, 1);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case gmArm1:
            case gmArm2:
            case gmArm3: {
                int shopId = 0;
                // The shop id adds ten times the base role type to 107, 207 or 307: base role type
                // 2 gives shops 127, 227 and 327.
                if (el == gmArm1) {
                    shopId = WorldStage.getMySprite().getBaseRoletype() * 10 + 107;
                } else if (el == gmArm2) {
                    shopId = WorldStage.getMySprite().getBaseRoletype() * 10 + 207;
                } else if (el == gmArm3) {
                    shopId = WorldStage.getMySprite().getBaseRoletype() * 10 + 307;
                }
                BusinessStage stage = new BusinessStage(this, 4, shopId);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case wangHun: {
                ListStage stage = new ListStage(this, "\u5411\u60a8\u6c42\u5a5a\u7684\u597d\u53cb", 6092, null,
                        true);
                stage.appendMidMenu(new String[]{"\u67e5\u770b\u8d44\u6599",
                        new StringBuilder().append("\u6211\u8981")
                                .append(WorldStage.getMySprite().getSex() == 0 ? "\u5ac1\u4ed6" : "\u5a36\u5979").toString()});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case jb_join: {
                ListStage stage = new ListStage(this,
                        "\u9080\u8bf7\u6211\u52a0\u5165\u7ed3\u62dc\u7684\u597d\u53cb", 6127, null, true);
                stage.appendMidMenu(new String[]{"\u67e5\u770b\u8d44\u6599", "\u4e0eTa\u7ed3\u62dc"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case jb_xwList: {
                ListStage stage = new ListStage(this, "\u7ed3\u62dc\u5e2d\u4f4d", 6151, null, false);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case ZhengZaiXunLian:
            case WanChengXunLian: {
                String[] menu = {"\u67e5\u770b\u8d44\u6599", "\u79c1\u804a", "\u53d1\u90ae\u5305", "\u5207\u78cb"};
                // The tab index is el - 291 and the list id el + 692 - 291, so 291 opens tab 0 of
                // list 692 and 292 tab 1 of list 693.
                TabListStage stage = new TabListStage(this, "\u8bad\u7ec3\u573a",
                        new String[]{"\u6b63\u5728\u8bad\u7ec3", "\u5b8c\u6210\u8bad\u7ec3"}, el - 291,
                        el + 692 - 291, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case selectRealIntr: {
                canvasControlListener.showAlert(new Alert(Resources.getText("realIntr"), 11, this));
                break;
            }
            case kangRepair: {
                // The repair menu is built under key 41006 and opened in a nested stage;
                // cortegeZhuan and horseZhuan follow the same pattern with 344 and 345.
                newConfig(41006);
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(41006)));
                break;
            }
            case cortegeZhuan: {
                newConfig(344);
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(344)));
                break;
            }
            case horseZhuan: {
                newConfig(345);
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(345)));
                break;
            }
            case sectSet: {
                // The picker is seeded with the sect's two current resistances, so
                // GameLogic.mySect must be set.
                OpStage stage = new OpStage(this,
                        "\u9009\u62e9\u60a8\u7684\u519b\u56e2\u6297\u6027(\u4e3b\u526f\u6297\u6027\u4e0d\u80fd\u91cd\u590d)",
                        GameLogic.mySect.getSectK_1(), GameLogic.mySect.getSectK_2());
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 633:
            case 634: {
                // Reached from the study menus: s[2] is the price per book and s[1] the book
                // grade, or "grade`B1!cortegeId" for menus built under 633. A price above the
                // player's gold ends here with an alert.
                if (WorldStage.getMySprite().getGold() < Tools.getInt(s[2])) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u7684\u91d1\u5b50\u4e0d\u591f\u652f\u4ed8\u4fee\u70bc",
                            11, this));
                    break;
                }
                // Books are limited by gold only: 175 gold at 50 per book allows 3.
                int maxBooks = (int) (WorldStage.getMySprite().getGold() / Tools.getInt(s[2]));
                if (maxBooks == 0) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u643a\u5e26\u7684\u91d1\u7816\u4e0d\u591f[i=3]r/z.hf[/i][n=9]"
                            + Tools.getInt(s[2]) + "[/n]\uff0c\u65e0\u6cd5\u4fee\u70bc", 11, this));
                    break;
                }
                StringBuffer buffer = new StringBuffer().append("\u9009\u62e9\u4fee\u70bc\u6570\u91cf\uff1a")
                        .append(StringUtils.strret).append("(\u60a8\u62e5\u6709").append("[i=3]r/z.hf[/i]")
                        .append("[n=9]" + WorldStage.getMySprite().getGold() + "[/n]")
                        .append("\uff0c\u53ef\u4ee5\u4fee\u70bc").append("[n]" + maxBooks + "[/n]").append("\u672c)");
                // el is passed on, so 633 and 634 stay distinct downstream, together with s[1] and
                // the price.
                OpStage stage = new OpStage(this, buffer.toString(), "\u672c", el, maxBooks, s[1], Tools.getInt(s[2]),
                        2);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 643: {
                // Sprite 16 uses variant 22, others 21; the stage is set before the waiting alert
                // and request 643, so the alert appears over the new stage.
                BusinessStage stage = new BusinessStage(this, funSprite.getId() == 16 ? 22 : 21);
                canvasControlListener.setCurrentStage(stage);
                canvasControlListener.showAlert(new Alert("\u83b7\u53d6\u7559\u5b88\u526f\u5c06\u5217\u8868", 1,
                        this));
                GameLogic.getRequestListener().sendContent(643, "0");
                break;
            }
            case 667: {
                // Shows the stored task tip, which may be null after response 669.
                canvasControlListener.showAlert(new Alert(paohuanTaskTips, 11, this));
                break;
            }
            case 673: {
                SkillLearnStage stage = new SkillLearnStage(this, "\u526f\u5c06\u6280\u80fd\u5b66\u4e60", null);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 674: {
                // The skill-upgrade menu is rebuilt under 674 from the current cortege skills
                // before the nested stage opens.
                newConfig(el);
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(674)));
                break;
            }
            case 870: {
                // Five tabs over list id 890, opening on tab 0.
                TabListStage stage = new TabListStage(this, "\u8df3\u86a4\u5e02\u573a",
                        new String[]{"\u644a\u4f4d", "\u836f\u54c1", "\u4e66\u7c4d", "\u5b9d\u77f3", "\u526f\u5c06"},
                        0, 890, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 875: {
                // The stall needs a pay record of at least 2 and level 20; only then is request
                // 875 sent and the stall stage opened.
                if (WorldStage.getMySprite().getPayRecord() < 2) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u672a\u4f7f\u7528\u5145\u503c\u5361\u8fdb\u884c\u5145\u503c\uff0c\u65e0\u6cd5\u4f7f\u7528\u644a\u4f4d\u51fa\u552e\u7269\u54c1\u3002",
                            11, this));
                    break;
                }
                if (WorldStage.getMySprite().getLvl() < 20) {
                    canvasControlListener.showAlert(new Alert("\u60a8\u672a\u6ee120\u7ea7\uff0c\u65e0\u6cd5\u4f7f\u7528\u644a\u4f4d\u529f\u80fd\uff01",
                            11, this));
                    break;
                }
                canvasControlListener.showAlert(new Alert("\u83b7\u53d6\u6211\u7684\u644a\u4f4d\u4fe1\u606f\u4e2d",
                        1, this));
                GameLogic.getRequestListener().sendContent(875, "0");
                MyMarketStage stage = new MyMarketStage(this, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 883: {
                ListStage stage = new ListStage(this, "\u5f80\u671f\u7ed3\u679c", 883, null, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 884: {
                ListStage stage = new ListStage(this, "\u6295\u6ce8\u8bb0\u5f55", 884, null, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 885: {
                // On maps of type 5 the last menu entry is left out; lists 902, 2025, 6176, 6603
                // and 106176 repeat this choice.
                String[] menu = WorldStage.map.getType() == 5
                        ? new String[]{"\u67e5\u770b\u8d44\u6599", "\u79c1\u804a", "\u53d1\u90ae\u5305"}
                        : new String[]{"\u67e5\u770b\u8d44\u6599", "\u79c1\u804a", "\u53d1\u90ae\u5305",
                        "\u5207\u78cb"};
                ListStage stage = new ListStage(this, "\u8d5a\u94b1\u6392\u884c", 885, null, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 901: {
                DuShenStage stage = new DuShenStage(this);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 902: {
                String[] menu = WorldStage.map.getType() == 5
                        ? new String[]{"\u67e5\u770b\u8d44\u6599", "\u79c1\u804a", "\u53d1\u90ae\u5305"}
                        : new String[]{"\u67e5\u770b\u8d44\u6599", "\u79c1\u804a", "\u53d1\u90ae\u5305",
                        "\u5207\u78cb"};
                ListStage stage = new ListStage(this, "\u4e0a\u573a\u6392\u884c", 902, null, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 904: {
                ListStage stage = new ListStage(this, "\u5386\u53f2\u8bb0\u5f55", 904, null, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 905: {
                ListStage stage = new ListStage(this, "\u6295\u6ce8\u8bb0\u5f55", 905, null, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 920: {
                String[] menu = {"\u5e94\u6218", "\u53d1\u8d77\u6311\u6218", "\u67e5\u770b\u8d44\u6599",
                        "\u79c1\u804a", "\u53d1\u90ae\u5305", "\u5207\u78cb"};
                ListStage stage = new ListStage(this, "\u6311\u6218\u5217\u8868", 920, null, false);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 921: {
                CaiStage stage = new CaiStage(this);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 923: {
                TabListStage stage = new TabListStage(this, "\u731c\u62f3\u8bb0\u5f55",
                        new String[]{"\u6311\u6218\u8bb0\u5f55", "\u5e94\u6218\u8bb0\u5f55"}, 0, 923, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 924: {
                TabListStage stage = new TabListStage(this, "\u731c\u62f3\u6392\u884c",
                        new String[]{"\u8d5a\u94b1\u6392\u884c", "\u8d62\u5bb6\u6392\u884c"}, 0, 924, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 2020: {
                OpStage stage = new OpStage(this, "\u8f93\u5165\u9700\u8981\u67e5\u8be2\u7684\u6708\u4efd", 2020);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 2025: {
                String[] menu = WorldStage.map.getType() == 5
                        ? new String[]{"\u672c\u573a\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                        "\u53d1\u90ae\u5305"}
                        : new String[]{"\u672c\u573a\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                        "\u53d1\u90ae\u5305", "\u5207\u78cb"};
                // The title depends on whether GameLogic.currentHuoDong holds an entry under "29".
                String title = GameLogic.currentHuoDong.get(String.valueOf(29)) != null ? "\u672c\u573a\u6218\u51b5"
                        : "\u4e0a\u573a\u6218\u51b5";
                ListStage stage = new ListStage(this, title, 2025, null, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 5200: {
                // 5200 and 5201 open the same two-tab list 520, on tab 0 and tab 1 respectively.
                TabListStage stage = new TabListStage(canvasControlListener.getCurrentStage(), "\u4e07\u4e8b\u901a",
                        new String[]{"\u5b98\u65b9\u516c\u544a", "\u6e38\u620f\u653b\u7565"}, 0, 520, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 5201: {
                TabListStage stage = new TabListStage(canvasControlListener.getCurrentStage(), "\u4e07\u4e8b\u901a",
                        new String[]{"\u5b98\u65b9\u516c\u544a", "\u6e38\u620f\u653b\u7565"}, 1, 520, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6051:
            case 6055: {
                String title = null;
                // For 6051 the title depends on activity entry "37"; 6055 uses a fixed title.
                if (el == 6051) {
                    title = GameLogic.currentHuoDong.get(String.valueOf(37)) != null ? "\u672c\u573a\u6218\u51b5"
                            : "\u4e0a\u573a\u6218\u51b5";
                } else if (el == 6055) {
                    title = "\u5165\u56f4\u519b\u56e2";
                }
                ListStage stage = new ListStage(this, title, el, null, false);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6068: {
                gameLogic.changeStage(11, "\u5f53\u524d\u6218\u51b5", 6068, null);
                break;
            }
            case 6071: {
                // Returns to the previous stage, shows the building alert on top and sends 6071
                // with s[1], which the building menus set to 1 for a gate and 2 for a banner;
                // funSprite must be an AliveBuildingSprite.
                canvasControlListener.setCurrentStage(perStage);
                canvasControlListener.showAlert(new Alert((AliveBuildingSprite) funSprite, this));
                GameLogic.getRequestListener().sendContent(6071, s[1]);
                break;
            }
            case 6079: {
                // The typed text returns through setText, which sends it as request 6079.
                MainMidlet.canvas.showLocalInput("\u8f93\u5165\u6307\u6325\u4fe1\u606f", null, 0, 30, this, false);
                break;
            }
            case 6080: {
                ListStage stage = new ListStage(this, "\u53c2\u8d5b\u519b\u56e2", 6080, null, false);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6081: {
                ListStage stage = new ListStage(this, "\u6218\u529f\u6392\u884c", 6081,
                        String.valueOf(GameLogic.mySect.getId()), true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6171: {
                // s[1] is the side written by the CHIBI_JUNQI menu.
                ListStage stage = new ListStage(this, "\u654c\u519b\u5217\u8868", 6171, s[1], true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6176: {
                String[] menu = WorldStage.map.getType() == 5
                        ? new String[]{"\u8be6\u7ec6\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                        "\u53d1\u90ae\u5305"}
                        : new String[]{"\u8be6\u7ec6\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                        "\u53d1\u90ae\u5305", "\u5207\u78cb"};
                TabListStage stage = new TabListStage(this, "\u6218\u529f\u6392\u884c",
                        new String[]{"\u5168\u90e8", "\u66f9\u519b", "\u5b59\u5218\u8054\u519b"}, 0, 6176, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6205: {
                ListStage stage = new ListStage(this, "\u6218\u6597\u8bb0\u5f55", 6205, null, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6330: {
                // Builds the cortege list under 633 for grade 1; 6331 and 6332 below build the
                // same key for the higher grades.
                newConfig(el);
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(633)));
                break;
            }
            case 6331:
            case 6332: {
                newConfig(el);
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(633)));
                break;
            }
            case 6400: {
                // Sprite 16 opens storage variant 14, others 13; 6408 uses 12 and 11 the same way.
                BusinessStage stage = new BusinessStage(this, funSprite.getId() == 16 ? 14 : 13);
                canvasControlListener.setCurrentStage(stage);
                canvasControlListener.showAlert(new Alert("\u83b7\u53d6\u5df2\u5b58\u50a8\u7269\u54c1", 1, this));
                GameLogic.getRequestListener().sendContent(6400, "0");
                break;
            }
            case 6408: {
                BusinessStage stage = new BusinessStage(this, funSprite.getId() == 16 ? 12 : 11);
                canvasControlListener.setCurrentStage(stage);
                canvasControlListener.showAlert(new Alert("\u83b7\u53d6\u5df2\u5b58\u50a8\u88c5\u5907", 1, this));
                GameLogic.getRequestListener().sendContent(6408, "0");
                break;
            }
            case 6512: {
                ListStage stage = new ListStage(this, "\u6210\u4ea4\u8bb0\u5f55", 6512, null, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6601: {
                WenQuXingStage stage = new WenQuXingStage(this);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 6603: {
                String[] menu = WorldStage.map.getType() == 5
                        ? new String[]{"\u67e5\u770b\u8d44\u6599", "\u79c1\u804a", "\u53d1\u90ae\u5305"}
                        : new String[]{"\u67e5\u770b\u8d44\u6599", "\u79c1\u804a", "\u53d1\u90ae\u5305",
                        "\u5207\u78cb"};
                ListStage stage = new ListStage(this, "\u6587\u66f2\u661f\u6392\u884c", 6603, null, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 8000: {
                OpStage stage = new OpStage(this,
                        "\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u548c\u60a8\u7684\u540d\u5b57\uff0c\u83b7\u53d6\u5c5e\u4e8e\u60a8\u7684\u63a8\u8350\u77ed\u4fe1",
                        8000, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 8002: {
                ListStage stage = new ListStage(this, "\u4e3e\u8350\u4eba\u624d\u5217\u8868", 8002, null, true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 8005: {
                EmployStage stage = new EmployStage(this, "\u96c7\u4f63\u5217\u8868",
                        new String[]{"15\u7ea7\u53ef\u96c7", "25\u7ea7\u53ef\u96c7"}, 8005);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 10005: {
                canvasControlListener.showAlert(new Alert(Resources.getText("tiliIntr"), 11, this));
                break;
            }
            case 10007: {
                StringBuffer buffer = new StringBuffer();
                // A PK flag above 2 selects the first note, otherwise the second.
                buffer.append("\u60a8\u4eca\u65e5\u7684PK\u6807\u8bb0\u6570\u4e3a ");
                buffer.append(WorldStage.getMySprite().getPk_flag());
                buffer.append(StringUtils.strret);
                if (WorldStage.getMySprite().getPk_flag() > 2) {
                    buffer.append("(\u5f53\u524d\u5904\u4e8e\u88ab\u901a\u7f09\u72b6\u6001)");
                } else {
                    buffer.append("(\u660e\u65e5\u5c06\u81ea\u52a8\u6e05\u7a7a)");
                }
                canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
                break;
            }
            case 41000: {
                // Opens the stage's default input with no arguments.
                OpStage stage = new OpStage(this);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 41001: {
                // Fields come from the cortegeZhuan menu: s[1] the base role type, s[2] the
                // cortege id and s[3] the prompt.
                OpStage stage = new OpStage(this, Tools.getInt(s[1]), s[3], s[2], 13);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 41006: {
                // s[1] is 0 for the player or a cortege id, as written by the 41006 menu.
                ListStage stage = new ListStage(this, "\u4fee\u8865\u6297\u6027\u5217\u8868", 41006, s[1], false);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 61761: {
                // s[1] is the player's side state from the CHIBI_JUNQI menu; 1061761 does the same
                // for list 106176.
                ListStage stage = new ListStage(this, "\u6218\u529f\u6392\u884c", 6176, s[1], true);
                stage.appendMidMenu(new String[]{"\u8be6\u7ec6\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599",
                        "\u79c1\u804a", "\u53d1\u90ae\u5305"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 102020: {
                String[] menu = {"\u8be6\u7ec6\u6392\u540d"};
                ListStage stage = new ListStage(this, "\u5386\u5c4a\u699c\u5355", 102020, null, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 102026: {
                String[] menu = {"\u67e5\u770b\u8d44\u6599", "\u79c1\u804a", "\u53d1\u90ae\u5305", "\u5207\u78cb"};
                ListStage stage = new ListStage(this, "\u53c2\u8d5b\u540d\u5355", 102026, null, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 106171: {
                ListStage stage = new ListStage(this, "\u654c\u519b\u5217\u8868", 106171, s[1], true);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 106176: {
                String[] menu = WorldStage.map.getType() == 5
                        ? new String[]{"\u8be6\u7ec6\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                        "\u53d1\u90ae\u5305"}
                        : new String[]{"\u8be6\u7ec6\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                        "\u53d1\u90ae\u5305", "\u5207\u78cb"};
                TabListStage stage = new TabListStage(this, "\u6218\u529f\u6392\u884c",
                        new String[]{"\u5168\u90e8", "\u6211\u65b9", "\u654c\u65b9"}, 0, 106176, true);
                stage.appendMidMenu(menu);
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            case 1061761: {
                ListStage stage = new ListStage(this, "\u6218\u529f\u6392\u884c", 106176, s[1], true);
                stage.appendMidMenu(new String[]{"\u8be6\u7ec6\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599",
                        "\u79c1\u804a", "\u53d1\u90ae\u5305"});
                canvasControlListener.setCurrentStage(stage);
                break;
            }
            default:
                // Unknown ids only leave the alert hidden.
                break;
        }
    }

    /**
     * Checks the option's requirements, then runs its operation.
     */
    private void funBeSelect(FunSelect funSelect) {
        // A null option is ignored. Requirements are checked before any operation so a failed
        // check stops the whole selection.
        if (funSelect != null) {
            if (funSelect.judgeG != null) {
                for (int i = 0; i < funSelect.judgeG.length; i++) {
                    // Each judgeG row is a pair of type and value parsed from {ju}:
                    // "{ju}1|30#4|100{/ju}" gives [[1,30],[4,100]], meaning level at least 30 and
                    // gold at least 100.
                    switch (funSelect.judgeG[i][0]) {
                        // The level limits in cases 1 and 2 are skipped for players whose
                        // isZhuanBoolean is true; each failed check shows its alert and returns,
                        // so later checks and the operation do not run.
                        case 1: {
                            // minimum level
                            if (!WorldStage.getMySprite().isZhuanBoolean() && WorldStage.getMySprite().getLvl() < funSelect.judgeG[i][1]) {
                                canvasControlListener.showAlert(new Alert("\u60a8\u7684\u7b49\u7ea7\u8fd8\u4e0d\u6ee1[c=ffff00]"
                                        + funSelect.judgeG[i][1] + "\u7ea7[/c]\u54e6\uff01", 11, this));
                                return;
                            }
                            break;
                        }
                        case 2: {
                            // maximum level
                            if (!WorldStage.getMySprite().isZhuanBoolean() && WorldStage.getMySprite().getLvl() > funSelect.judgeG[i][1]) {
                                canvasControlListener.showAlert(new Alert("\u60a8\u7684\u7b49\u7ea7\u8d85\u8fc7[c=ffff00]"
                                        + funSelect.judgeG[i][1] + "\u7ea7[/c]\u54e6\uff01", 11, this));
                                return;
                            }
                            break;
                        }
                        case 3: {
                            // Silver and gold are compared with the pair's value as given, with no
                            // conversion.
                            if (WorldStage.getMySprite().getSilver() < funSelect.judgeG[i][1]) {
                                canvasControlListener.showAlert(new Alert("\u60a8\u7684\u94f6\u4e24\u4e0d\u591f[i=3]r/y.hf[/i][n=9]"
                                        + funSelect.judgeG[i][1] + "[/n]\u54e6\uff01", 11, this));
                                return;
                            }
                            break;
                        }
                        case 4: {
                            if (WorldStage.getMySprite().getGold() < funSelect.judgeG[i][1]) {
                                canvasControlListener.showAlert(new Alert("\u60a8\u7684\u91d1\u7816\u4e0d\u591f[i=3]r/z.hf[/i][n=9]"
                                        + funSelect.judgeG[i][1] + "[/n]\u54e6\uff01", 11, this));
                                return;
                            }
                            break;
                        }
                        case 5: {
                            if (WorldStage.getMySprite().getBodyNum() < funSelect.judgeG[i][1]) {
                                canvasControlListener.showAlert(new Alert("\u60a8\u7684\u4f53\u529b\u503c\u4e0d\u591f[c=ffff00]"
                                        + funSelect.judgeG[i][1] + "\u70b9[/c]\u54e6\uff01", 11, this));
                                return;
                            }
                            break;
                        }
                        case 6: {
                            // Type 6 ignores the pair's value and requires a pay record of at
                            // least 2.
                            if (WorldStage.getMySprite().getPayRecord() < 2) {
                                canvasControlListener.showAlert(new Alert("\u60a8\u8fd8\u6ca1\u4f7f\u7528\u8fc7\u5145\u503c\u5361\u5145\u503c\u54e6\uff01",
                                        11, this));
                                return;
                            }
                            break;
                        }
                        case 7: {
                            if (WorldStage.getMySprite().isNoName()) {
                                canvasControlListener.showAlert(new Alert("\u60a8\u8fd8\u6ca1\u53d6\u540d\u54e6\uff01",
                                        11, this));
                                return;
                            }
                            break;
                        }
                        case 11: {
                            // Type 11 requires isZhuanBoolean to be true, the opposite of the
                            // bypass used by the level checks.
                            if (!WorldStage.getMySprite().isZhuanBoolean()) {
                                canvasControlListener.showAlert(new Alert("\u60a8\u8fd8\u6ca1\u8f6c\u804c\u54e6\uff01",
                                        11, this));
                                return;
                            }
                            break;
                        }
                        // Unknown requirement types pass silently.
                        default:
                            break;
                    }
                }
            }

            // Options without an {op} block go straight to eventSelect with their own id.
            if (funSelect.operateG != null && funSelect.operateG.length != 0) {
                // Field 0 chooses the operation: "634#1#50#" yields 634, which is not listed below
                // and falls to the default branch.
                int type = Tools.getInt(funSelect.operateG[0]);
                switch (type) {
                    case 1:
                    case 2:
                    case 3: {
                        // Types 1 to 3 open the goods stage with that type and the option id.
                        UseGoodsStage stage = new UseGoodsStage(this, type, funSelect.id);
                        canvasControlListener.setCurrentStage(stage);
                        break;
                    }
                    case 4: {
                        // Type 4 needs at least six fields: field 1 is the prompt, replaced by a
                        // default when empty, fields 3 and 4 are parsed as numbers and fields 2
                        // and 5 are passed as text.
                        String prompt = funSelect.operateG[1].equals("") ? "\u8bf7\u8f93\u5165\u5185\u5bb9"
                                : funSelect.operateG[1];
                        OpStage stage = new OpStage(this, prompt, funSelect.id, funSelect.operateG[2],
                                Tools.getInt(funSelect.operateG[3]), Tools.getInt(funSelect.operateG[4]),
                                funSelect.operateG[5]);
                        canvasControlListener.setCurrentStage(stage);
                        break;
                    }
                    case 5: {
                        // Type 5 shows field 1 as text; field 2, when present, overrides the
                        // default alert type 11. The grayed-out entries built by newConfig use
                        // this form.
                        int alertType = funSelect.operateG.length > 2 ? Tools.getInt(funSelect.operateG[2]) : 11;
                        canvasControlListener.showAlert(new Alert(funSelect.operateG[1], alertType, this));
                        break;
                    }
                    case 6: {
                        // Type 6 shows field 1 as a waiting alert and sends field 2 under the
                        // option's id: "6#wait#12`B1!7#" on option 674 sends body "12`B1!7" as
                        // request 674. Field 3, when present, overrides alert type 1.
                        int alertType = funSelect.operateG.length > 3 ? Tools.getInt(funSelect.operateG[3]) : 1;
                        canvasControlListener.showAlert(new Alert(funSelect.operateG[1], alertType, this));
                        GameLogic.getRequestListener().sendContent(funSelect.id, funSelect.operateG[2]);
                        break;
                    }
                    case 7: {
                        // ask for the account password
                        OpStage stage = new OpStage(canvasControlListener.getCurrentStage(), funSelect.id, 3,
                                "\u8bf7\u8f93\u5165\u60a8\u5f53\u524d\u7684\u5e10\u53f7\u5bc6\u7801");
                        canvasControlListener.setCurrentStage(stage);
                        break;
                    }
                    case 20: {
                        // Type 20 only asks: field 1 is shown in an alert with id 19, and on
                        // confirmation alertSoftKeyAction shows field 2 and sends field 3 under
                        // the option id.
                        canvasControlListener.showAlert(new Alert(funSelect.operateG[1], 19, this));
                        break;
                    }
                    case 25: {
                        // Type 25 opens a nested menu whose key is field 1; a key with nothing
                        // stored yields a stage with only the intro area.
                        canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, funSelect.operateG[1]));
                        break;
                    }
                    case 26: {
                        // list of the player's corteges to choose from
                        if (Tools.getInt(funSelect.operateG[1]) == 1) {
                            StringBuffer ts = new StringBuffer();
                            if (GameLogic.myCortegeSpriteTable != null && GameLogic.myCortegeSpriteTable.size() != 0) {
                                ts.append("{show}");
                                ts.append("\u53ea\u80fd\u4e00\u4e2a\u4e00\u4e2a\u6765\u5662\uff01");
                                ts.append("{/show}");
                                // Each cortege becomes an option with id SELECT_CORTEGE_FOLLOWED
                                // (70) and op "71#cortegeId#"; 71 is showCortegeQiuQian, so
                                // choosing one reaches that eventSelect branch through the default
                                // case with the cortege key in s[1].
                                for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
                                    CortegeSprite sprite = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
                                    ts.append("{c}");
                                    ts.append(SELECT_CORTEGE_FOLLOWED);
                                    ts.append("#");
                                    // Top corteges get a marker; others get two spaces so labels
                                    // stay aligned.
                                    if (sprite.isIsTop()) {
                                        ts.append("[m]top[/m]");
                                    } else {
                                        ts.append("  ");
                                    }
                                    ts.append("[i=3]" + sprite.getSmallHeader() + "[/i]");
                                    ts.append("[c=ffff00]");
                                    ts.append(sprite.getName());
                                    ts.append("[/c]");
                                    ts.append("[l]" + sprite.getRoletype() + "," + sprite.getLvl() + ",[/l]");
                                    ts.append("{/c}");
                                    ts.append("{op}");
                                    ts.append(SELECT_CORTEGE_FOLLOWED + 1);
                                    ts.append("#");
                                    ts.append(sprite.getId());
                                    ts.append("#");
                                    ts.append("{/op}");
                                    ts.append("{br/}");
                                }
                            } else {
                                ts.append("{show}");
                                ts.append("\u7b49\u4f60\u6709\u526f\u5c06\u548c\u4f60\u4e00\u8d77\u6765\u7684\u65f6\u5019\u518d\u8bf4\uff01");
                                ts.append("{/show}");
                            }
                            // The built list is stored under key "70" before the nested stage
                            // opens on that key.
                            GameLogic.addFunSpriteConfig(String.valueOf(SELECT_CORTEGE_FOLLOWED), ts.toString());
                            canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(SELECT_CORTEGE_FOLLOWED)));
                        }
                        break;
                    }
                    case 29: {
                        // Type 29: field 1 is the map id and field 2 the activity name. Joining
                        // happens here only when map data and images are already stored; otherwise
                        // doEvent responses 1146 and 1147 finish the join.
                        if (getActivityMapInfo(Tools.getInt(funSelect.operateG[1]), funSelect.operateG[2])) {
                            inActivityMap(funSelect.operateG[2], funSelect.id);
                        }
                        break;
                    }
                    // Types 30 and 31 are accepted and do nothing.
                    case 30:
                    case 31:
                        break;
                    case 50: {
                        // Type 50 queues request 102 with fields 1 to 3 parsed as numbers, each
                        // followed by "`B1!": "50#12#300#200#" queues "12`B1!300`B1!200`B1!".
                        GameLogic.getRequestListener().insertContent(102,
                                Tools.getInt(funSelect.operateG[1]) + "`B1!" + Tools.getInt(funSelect.operateG[2])
                                        + "`B1!" + Tools.getInt(funSelect.operateG[3]) + "`B1!");
                        // The wait stage is told to return to the world on map field 1, then map
                        // state is cleared.
                        WaitStage stage = new WaitStage(perStage);
                        stage.setBackToWorld(Tools.getInt(funSelect.operateG[1]));
                        canvasControlListener.setCurrentStage(stage);
                        GameLogic.clearForChangeMap();
                        break;
                    }
                    default: {
                        // Any other first field is taken as an eventSelect id, with all {op}
                        // fields passed as s.
                        eventSelect(0, Tools.getInt(funSelect.operateG[0]), funSelect.operateG);
                        break;
                    }
                }
            } else {
                eventSelect(0, funSelect.id, null);
            }
        }
    }

    /**
     * Requests the map images that are still missing; returns true when the map can be entered.
     */
    private boolean getActivityMapImage(int mapId, byte[] mapBin, String mapName) {
        // isSafe stays false, so the early return reports that the map cannot be entered yet.
        boolean isSafe = false;
        // Only when this check returns true are pending image names gathered; otherwise the method
        // returns true at once.
        if (Resources.checkMapImageComplete(mapId, mapBin)) {
            StringBuffer s = new StringBuffer();
            // For each record key the names listed under "net_" are joined with a trailing comma,
            // e.g. "a,b,".
            for (int j = 0; j < Resources.mapImgRecordKey.length; j++) {
                Vector names = (Vector) Resources.needMapImgTable.get("net_" + Resources.mapImgRecordKey[j]);
                if (names != null && names.size() > 0) {
                    for (int k = 0; k < names.size(); k++) {
                        s.append((String) names.elementAt(k));
                        s.append(",");
                    }
                    // The requested names are kept under a "getnet_" key before the "net_" entry
                    // is removed.
                    Resources.needMapImgTable.put("getnet_" + Resources.mapImgRecordKey[j], names);
                }
                // The "net_" entry is removed for every key, including those with no names.
                Resources.needMapImgTable.remove("net_" + Resources.mapImgRecordKey[j]);
            }
            // Any collected name means images must be fetched: a type 12 alert is shown, request
            // 1147 carries the name list, and the method returns false; doEvent 1147 then joins.
            if (s.length() > 0) {
                canvasControlListener.showAlert(new Alert(mapName
                        + "\u5730\u56fe\u56fe\u7247\u83b7\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u5019", 12, this));
                GameLogic.getRequestListener().sendContent(1147, s.toString());
                return isSafe;
            }
        }
        return true;
    }

    /**
     * Requests the map data if it is not stored yet; returns true when the map can be entered.
     */
    private boolean getActivityMapInfo(int mapId, String name) {
        // Map data is looked up by map id as a string key.
        byte[] mapbin = Resources.getMapBin(String.valueOf(mapId));
        boolean isSafe;
        // Stored, non-empty data goes on to the image check.
        if (mapbin != null && mapbin.length != 0) {
            isSafe = getActivityMapImage(mapId, mapbin, name);
        } else {
            // Missing data shows a type 12 alert and sends request 1146 with the map id; doEvent
            // 1146 resumes with the received bytes.
            canvasControlListener.showAlert(new Alert(name
                    + "\u5730\u56fe\u6570\u636e\u83b7\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u5019", 12, this));
            GameLogic.getRequestListener().sendContent(1146, String.valueOf(mapId));
            isSafe = false;
        }
        return isSafe;
    }

    /**
     * Sends the join request using the second argument as the request id with body "0"; callers
     * pass the selected option's id, not a map id.
     */
    private void inActivityMap(String activityName, int mapId) {
        canvasControlListener.showAlert(new Alert("\u8bf7\u6c42\u52a0\u5165" + activityName + "\u4e2d", 1, this));
        GameLogic.getRequestListener().sendContent(mapId, "0");
    }

    @Override
    public void alertSelect(int alertId, int subSelect, Object alertO) {
    }

    @Override
    public void alertSoftKeyAction(int alertId, int softKey, int action) {
        // Alert 19 is the confirm alert from type 20 options, response 6508 and positive tempId
        // replies; the left key or action 9 confirms.
        if (alertId == 19) {
            if (softKey == getLeftKey() || action == 9) {
                // The repayment confirmation is recognised by the selected option's id 6508 and
                // answered with request 6510 body "1".
                if (funSelectG[selectIndex].id == 6508) {
                    canvasControlListener.showAlert(new Alert("\u8fd8\u6b3e\u4e2d\uff0c\u8bf7\u7a0d\u5019", 1, this));
                    GameLogic.getRequestListener().sendContent(6510, "1");
                } else {
                    // Other confirmations need at least four {op} fields; field 4, when present,
                    // overrides alert type 1.
                    int t = funSelectG[selectIndex].operateG.length > 4
                            ? Tools.getInt(funSelectG[selectIndex].operateG[4]) : 1;
                    canvasControlListener.showAlert(new Alert(funSelectG[selectIndex].operateG[2], t, this));
                    GameLogic.getRequestListener().sendContent(funSelectG[selectIndex].id, funSelectG[selectIndex].operateG[3]);
                }
            }
        } else if (alertId == 100) {
            // Alert 100 reacts to the right key or action 12 by sending 6071 with body "3".
            if (softKey == getRightKey() || action == 12) {
                GameLogic.getRequestListener().sendContent(6071, "3");
                canvasControlListener.hideAlert();
            }
        } else if (alertId == 71) {
            if (softKey == getLeftKey() || action == 9) {
                // Alert 71 expects fields 3 to 5 to be map id, x and y; with fewer than six fields
                // it only closes.
                if (funSelectG[selectIndex].operateG.length < 6) {
                    canvasControlListener.hideAlert();
                } else {
                    // On the current map the path is found locally; otherwise request 168 asks for
                    // the route with the three fields.
                    if (Tools.getInt(funSelectG[selectIndex].operateG[3]) == WorldStage.map.getId()) {
                        WorldStage.doPathFind(Tools.getInt(funSelectG[selectIndex].operateG[4]),
                                Tools.getInt(funSelectG[selectIndex].operateG[5]));
                        canvasControlListener.hideAlert();
                    } else {
                        canvasControlListener.showAlert(new Alert("\u83b7\u53d6\u8def\u5f84\u4fe1\u606f", 11, this));
                        GameLogic.getRequestListener().sendContent(168, funSelectG[selectIndex].operateG[3] + "`B1!"
                                + funSelectG[selectIndex].operateG[4] + "`B1!" + funSelectG[selectIndex].operateG[5]);
                    }
                    // The stage goes back to its parent in both path cases.
                    canvasControlListener.setCurrentStage(perStage);
                }
            }
        } else if (alertId == 72) {
            if (softKey == getLeftKey() || action == 9) {
                // Alert 72 reads a list id from field 3; 0 just closes, other values open list 521
                // titled with the option label.
                int sid = Tools.getInt(funSelectG[selectIndex].operateG[3]);
                if (sid == 0) {
                    canvasControlListener.hideAlert();
                } else {
                    gameLogic.changeStage(11, funSelectG[selectIndex].nameParagraph.getContent(), 521, String.valueOf(sid));
                }
            }
        } else if (alertId == 73 && (softKey == getLeftKey() || action == 9)) {
            // Alert 73 passes field 3 to the platform request; any exception is ignored and the
            // alert stays open.
            String s = funSelectG[selectIndex].operateG[3];
            if (s == null) {
                canvasControlListener.hideAlert();
            } else {
                try {
                    MainMidlet.instance.platformRequest(s);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * One option of the menu: the text in {c}, the requirements in {ju} and the operation in {op}.
     */
    class FunSelect {
        /**
         * Parsed from the text before the first '#' in {c}; 0 when the segment has no {c} block or
         * is a grayed entry built by newConfig.
         */
        int id;
        /**
         * One row per '#'-separated pair in {ju}, each row holding the '|'-separated values; null
         * when the option has no requirements.
         */
        int[][] judgeG;
        /**
         * Label text after the first '#' in {c}; its width drives sideways scrolling of the
         * selected row.
         */
        Paragraph nameParagraph;
        /**
         * Raw '#'-separated fields of {op}; field 0 picks the operation in funBeSelect and null
         * means no {op} block.
         */
        String[] operateG;
    }

    /**
     * Builds the menu text of the options that are generated locally.
     */
    private void newConfig(int funId) {
        // Each case writes a full menu string (intro, options, {br/} separators) and stores it
        // with GameLogic.addFunSpriteConfig under the key that a nested FunctionStage then opens.
        StringBuffer ts = new StringBuffer();

        switch (funId) {
            case miShi: {
                ts.append("{show}");
                // The building level picks both the intro text and the study time, so levels 1 to
                // 5 are expected: level 3 reads index 2, which is 90 minutes.
                ts.append(GameLogic.chineseNum[WorldStage.getMySprite().getBuildingLevel() - 1]);
                ts.append("\u7ea7\u5bc6\u5ba4\u6bcf\u70bc\u4e00\u672c\u6280\u80fd\u4e66\u9700\u8981");
                int level = WorldStage.getMySprite().getBuildingLevel() - 1;
                ts.append((new int[]{150, 120, 90, 60, 30})[level]);
                ts.append("\u5206\u949f\u3002");
                ts.append("{/show}");
                // Five book grades priced 50 to 120; grade 1 becomes
                // "{c}634#1.…{/c}{op}634#1#50#{/op}", which reaches eventSelect case 634 with s[1]
                // = "1" and s[2] = "50".
                int[] prices = {50, 60, 80, 100, 120};
                for (int i = 0; i < 5; i++) {
                    ts.append("{c}");
                    ts.append(634);
                    ts.append("#");
                    ts.append(i + 1);
                    ts.append(".");
                    ts.append(GameLogic.chineseNum[i]);
                    ts.append("\u7ea7\u6280\u80fd\u4e66[i=3]icon/jineng" + (i + 1) + ".hf[/i]");
                    ts.append("([i=3]r/z.hf[/i][n=9]" + prices[i] + "[/n]/\u672c)");
                    ts.append("{/c}");
                    ts.append("{op}");
                    ts.append(634);
                    ts.append("#");
                    ts.append(i + 1);
                    ts.append("#");
                    ts.append(prices[i]);
                    ts.append("#");
                    ts.append("{/op}");
                    ts.append("{br/}");
                }
                GameLogic.addFunSpriteConfig(String.valueOf(634), ts.toString());
                break;
            }
            case yanWuTing: {
                ts.append("{show}");
                // Building levels 3 to 5 map to index 0 to 2, giving 60, 40 or 20 minutes.
                ts.append(GameLogic.chineseNum[WorldStage.getMySprite().getBuildingLevel() - 3]);
                ts.append("\u7ea7\u6f14\u6b66\u5385\u6bcf\u70bc\u4e00\u672c\u5fc3\u6cd5\u4e66\u9700");
                int level = WorldStage.getMySprite().getBuildingLevel() - 3;
                ts.append((new int[]{60, 40, 20})[level]);
                ts.append("\u5206\u949f\u3002");
                // Level 3 and higher levels get different notes; below 3 nothing is added.
                if (WorldStage.getMySprite().getBuildingLevel() == 3) {
                    ts.append("\u9700\u6307\u6d3e\u4e00\u540d\u82f1\u624d\u6216\u5c06\u624d\u3002");
                } else if (WorldStage.getMySprite().getBuildingLevel() > 3) {
                    ts.append("\u82f1\u624d\u53ea\u80fd\u4fee\u70bc\u521d\u7ea7\u526f\u5c06\u5fc3\u6cd5\u4e66\u3002");
                }
                ts.append("{/show}");
                // 2: a cortege of sort below 4 is free, 1: only one of sort 4, 0: none
                int bestSort = 0;
                // Only corteges not at war count; the first with sort below 4 sets 2 and ends the
                // loop, while a sort 4 sets 1 that a later sort below 4 can still raise to 2.
                for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
                    CortegeSprite sprite = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
                    if (GameLogic.isNotOnWar(sprite.getId()) && sprite != null) {
                        if (sprite.getSort() < 4) {
                            bestSort = 2;
                            break;
                        }
                        if (sprite.getSort() < 5) {
                            bestSort = 1;
                        }
                    }
                }
                // Highest grade index allowed by the building: level 3 gives 0, so only the first
                // grade opens, and level 5 gives 2.
                int maxBook = WorldStage.getMySprite().getBuildingLevel() - 2 - 1;
                String[] grades = {"\u521d", "\u9ad8", "\u7279"};
                // Each of three grades is written either enabled, with id 633i and op
                // "633i#i+1#price#", or grayed, with id 0 and op "5#reason#". With bestSort 1 only
                // grade 0 is enabled; with 2 every grade up to maxBook is.
                for (int i = 0; i < 3; i++) {
                    if (bestSort != 0 && i <= maxBook) {
                        if (bestSort == 1) {
                            if (i == 0) {
                                ts.append("{c}");
                                // The grade index is appended after 633, giving ids 6330, 6331 and
                                // 6332; the price (i + 4) * 10 gives 40, 50 and 60. Choosing one
                                // reaches eventSelect case 633i through funBeSelect's default
                                // path.
                                ts.append(633);
                                ts.append(i);
                                ts.append("#");
                                ts.append(i + 1);
                                ts.append(".");
                                ts.append(grades[i]);
                                ts.append("\u7ea7\u526f\u5c06\u5fc3\u6cd5\u4e66[i=3]icon/ebook" + (i + 1)
                                        + ".hf[/i]");
                                ts.append("([i=3]r/z.hf[/i][n=9]" + (i + 4) * 10 + "[/n]/\u672c)");
                                ts.append("{/c}");
                                ts.append("{op}");
                                ts.append(633);
                                ts.append(i);
                                ts.append("#");
                                ts.append(i + 1);
                                ts.append("#");
                                ts.append((i + 4) * 10);
                                ts.append("#");
                                ts.append("{/op}");
                                ts.append("{br/}");
                            } else {
                                ts.append("{c}");
                                ts.append(0);
                                ts.append("#");
                                ts.append(i + 1);
                                ts.append(".[c=aaaaaa]");
                                ts.append(grades[i]);
                                ts.append("\u7ea7\u526f\u5c06\u5fc3\u6cd5\u4e66[/c][i=3]icon/ebook" + (i + 1)
                                        + ".hf[/i][c=aaaaaa]");
                                ts.append("([/c][i=3]r/z.hf[/i][n=9]" + (i + 4) * 10
                                        + "[/n][c=aaaaaa]/\u672c)[/c]");
                                ts.append("{/c}");
                                ts.append("{op}");
                                ts.append(5);
                                ts.append("#");
                                // The reason text tells a building that is too low apart from a
                                // missing cortege.
                                if (i > maxBook) {
                                    ts.append("\u60a8\u7684\u623f\u5b50\u672a\u8fbe\u5230\u4fee\u70bc\u8981\u6c42\u7684\u7b49\u7ea7");
                                } else {
                                    ts.append("\u65e0\u5c06\u624d\u53ef\u6307\u6d3e\u4fee\u70bc");
                                }
                                ts.append("#");
                                ts.append("{/op}");
                                ts.append("{br/}");
                            }
                        } else if (i > maxBook) {
                            ts.append("{c}");
                            ts.append(0);
                            ts.append("#");
                            ts.append(i + 1);
                            ts.append(".[c=aaaaaa]");
                            ts.append(grades[i]);
                            ts.append("\u7ea7\u526f\u5c06\u5fc3\u6cd5\u4e66[/c][i=3]icon/ebook" + (i + 1)
                                    + ".hf[/i][c=aaaaaa]");
                            ts.append("([/c][i=3]r/z.hf[/i][n=9]" + (i + 4) * 10 + "[/n][c=aaaaaa]/\u672c)[/c]");
                            ts.append("{/c}");
                            ts.append("{op}");
                            ts.append(5);
                            ts.append("#");
                            ts.append("\u60a8\u7684\u623f\u5b50\u672a\u8fbe\u5230\u4fee\u70bc\u8981\u6c42\u7684\u7b49\u7ea7");
                            ts.append("#");
                            ts.append("{/op}");
                            ts.append("{br/}");
                        } else {
                            ts.append("{c}");
                            ts.append(633);
                            ts.append(i);
                            ts.append("#");
                            ts.append(i + 1);
                            ts.append(".");
                            ts.append(grades[i]);
                            ts.append("\u7ea7\u526f\u5c06\u5fc3\u6cd5\u4e66[i=3]icon/ebook" + (i + 1)
                                    + ".hf[/i]");
                            ts.append("([i=3]r/z.hf[/i][n=9]" + (i + 4) * 10 + "[/n]/\u672c)");
                            ts.append("{/c}");
                            ts.append("{op}");
                            ts.append(633);
                            ts.append(i);
                            ts.append("#");
                            ts.append(i + 1);
                            ts.append("#");
                            ts.append((i + 4) * 10);
                            ts.append("#");
                            ts.append("{/op}");
                            ts.append("{br/}");
                        }
                    } else {
                        ts.append("{c}");
                        ts.append(0);
                        ts.append("#");
                        ts.append(i + 1);
                        ts.append(".[c=aaaaaa]");
                        ts.append(grades[i]);
                        ts.append("\u7ea7\u526f\u5c06\u5fc3\u6cd5\u4e66[/c][i=3]icon/ebook" + (i + 1)
                                + ".hf[/i][c=aaaaaa]");
                        ts.append("([/c][i=3]r/z.hf[/i][n=9]" + (i + 4) * 10 + "[/n][c=aaaaaa]/\u672c)[/c]");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(5);
                        ts.append("#");
                        if (i > maxBook) {
                            ts.append("\u60a8\u7684\u623f\u5b50\u672a\u8fbe\u5230\u4fee\u70bc\u8981\u6c42\u7684\u7b49\u7ea7");
                        } else {
                            ts.append("\u65e0\u82f1\u624d\u6216\u5c06\u624d\u53ef\u6307\u6d3e\u4fee\u70bc");
                        }
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    }
                }
                // Stored under 6334, the key the yanWuTing branch opens.
                GameLogic.addFunSpriteConfig(String.valueOf(6334), ts.toString());
                break;
            }
            case JUNTUAN_CHENGMEN: {
                // This menu is only valid for AliveBuildingSprite buildings.
                AliveBuildingSprite building = (AliveBuildingSprite) this.funSprite;
                // The side sums the building's area, the sect's jtzPlace and the player's
                // jtzAtPlace and takes the absolute value: 1 + (-1) + 0 gives side 0. Sides 0 and
                // 1 describe the opposing gate, 2 and 3 the player's own.
                int side = Math.abs(building.getBelongArea() + GameLogic.mySect.getJtzPlace()
                        + WorldStage.getMySprite().getJtzAtPlace());
                ts.append("{show}");
                switch (side) {
                    case 0:
                    case 1: {
                        // maxHp 0 and hp 0 each pick a fixed text; only a gate with both non-zero
                        // shows the hp/maxHp line.
                        if (building.getMaxHp() == 0) {
                            ts.append("\u654c\u519b\u57ce\u95e8\u5f62\u540c\u865a\u8bbe\uff0c\u5168\u519b\u6740\u5165\u57ce\u5185\uff0c\u5168\u529b\u8fdb\u653b\u654c\u519b\u519b\u65d7\uff01");
                            break;
                        }
                        if (building.getHp() == 0) {
                            ts.append("\u6211\u519b\u5148\u950b\u5df2\u653b\u7834\u654c\u519b\u57ce\u95e8\uff01\u73b0\u5728\u5168\u519b\u53ef\u6740\u8fdb\u57ce\u5185\uff0c\u5168\u529b\u8fdb\u653b\u654c\u519b\u519b\u65d7\uff01");
                            break;
                        }
                        ts.append("\u654c\u519b\u57ce\u95e8\u8010\u4e45" + StringUtils.strret
                                + building.getHp() + "/" + building.getMaxHp());
                        break;
                    }
                    case 2:
                    case 3: {
                        if (building.getMaxHp() == 0) {
                            ts.append("\u6211\u519b\u57ce\u95e8\u5f62\u540c\u865a\u8bbe\uff0c\u987b\u5c3d\u5feb\u5347\u7ea7\u519b\u56e2\uff01\u52a0\u5f3a\u57ce\u95e8\u9632\u5fa1\uff01");
                            break;
                        }
                        if (building.getHp() == 0) {
                            ts.append("\u6211\u519b\u57ce\u95e8\u5df2\u88ab\u653b\u7834\uff0c\u5168\u529b\u4fdd\u62a4\u6211\u519b\u519b\u65d7");
                            break;
                        }
                        ts.append("\u6211\u519b\u57ce\u95e8\u8010\u4e45" + StringUtils.strret
                                + building.getHp() + "/" + building.getMaxHp());
                        break;
                    }
                    default:
                        break;
                }
                ts.append("{/show}");
                // The option set depends on the same side value; sides outside 0 to 3 get no
                // options.
                switch (side) {
                    case 0: {
                        // On side 0 a broken gate offers a move through request 6065 (op type 6);
                        // a standing gate offers an attack with op "6071#1#".
                        if (building.getHp() == 0) {
                            ts.append("{c}");
                            ts.append(6065);
                            ts.append("#");
                            ts.append("\u6740\u8fdb\u654c\u57ce");
                            ts.append("{/c}");
                            ts.append("{op}");
                            ts.append(6);
                            ts.append("#");
                            ts.append("\u6740\u8fdb\u654c\u57ce\u4e2d");
                            ts.append("#");
                            // The type 6 body is "3`B1!x`B1!y`B1!state`B1!", the leading code
                            // differing by side: 3 here, 1 for sides 1 and 3, 2 for side 2.
                            ts.append(3);
                            ts.append("`B1!");
                            // With jtzPlace -1 sides 0 to 3 use positions 3, 2, 0 and 1; otherwise
                            // they use 0, 1, 3 and 2.
                            if (GameLogic.mySect.getJtzPlace() == -1) {
                                ts.append(throughPositon[3][0]);
                                ts.append("`B1!");
                                ts.append(throughPositon[3][1]);
                                ts.append("`B1!");
                            } else {
                                ts.append(throughPositon[0][0]);
                                ts.append("`B1!");
                                ts.append(throughPositon[0][1]);
                                ts.append("`B1!");
                            }
                            // The player's state is appended last in each move body.
                            ts.append(WorldStage.getMySprite().getState());
                            ts.append("`B1!");
                            ts.append("#");
                            ts.append("{/op}");
                            ts.append("{br/}");
                            break;
                        }
                        ts.append("{c}");
                        ts.append(6071);
                        ts.append("#");
                        ts.append("\u8fdb\u653b\u57ce\u95e8");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(6071);
                        ts.append("#");
                        ts.append(1);
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                        break;
                    }
                    case 1: {
                        ts.append("{c}");
                        ts.append(6065);
                        ts.append("#");
                        ts.append("\u51fa\u57ce");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(6);
                        ts.append("#");
                        ts.append("\u51fa\u57ce\u4e2d");
                        ts.append("#");
                        ts.append(1);
                        ts.append("`B1!");
                        if (GameLogic.mySect.getJtzPlace() == -1) {
                            ts.append(throughPositon[2][0]);
                            ts.append("`B1!");
                            ts.append(throughPositon[2][1]);
                            ts.append("`B1!");
                        } else {
                            ts.append(throughPositon[1][0]);
                            ts.append("`B1!");
                            ts.append(throughPositon[1][1]);
                            ts.append("`B1!");
                        }
                        ts.append(WorldStage.getMySprite().getState());
                        ts.append("`B1!");
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                        break;
                    }
                    case 2: {
                        ts.append("{c}");
                        ts.append(6065);
                        ts.append("#");
                        ts.append("\u56de\u57ce\u9632\u5b88");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(6);
                        ts.append("#");
                        ts.append("\u56de\u57ce\u4e2d");
                        ts.append("#");
                        ts.append(2);
                        ts.append("`B1!");
                        if (GameLogic.mySect.getJtzPlace() == -1) {
                            ts.append(throughPositon[0][0]);
                            ts.append("`B1!");
                            ts.append(throughPositon[0][1]);
                            ts.append("`B1!");
                        } else {
                            ts.append(throughPositon[3][0]);
                            ts.append("`B1!");
                            ts.append(throughPositon[3][1]);
                            ts.append("`B1!");
                        }
                        ts.append(WorldStage.getMySprite().getState());
                        ts.append("`B1!");
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                        break;
                    }
                    case 3: {
                        ts.append("{c}");
                        ts.append(6065);
                        ts.append("#");
                        ts.append("\u51fa\u57ce\u8fce\u6218");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(6);
                        ts.append("#");
                        ts.append("\u51fa\u57ce\u4e2d");
                        ts.append("#");
                        ts.append(1);
                        ts.append("`B1!");
                        if (GameLogic.mySect.getJtzPlace() == -1) {
                            ts.append(throughPositon[1][0]);
                            ts.append("`B1!");
                            ts.append(throughPositon[1][1]);
                            ts.append("`B1!");
                        } else {
                            ts.append(throughPositon[2][0]);
                            ts.append("`B1!");
                            ts.append(throughPositon[2][1]);
                            ts.append("`B1!");
                        }
                        ts.append(WorldStage.getMySprite().getState());
                        ts.append("`B1!");
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                        break;
                    }
                    default:
                        break;
                }
                // Stored under "200", the key the constructor opens for this building.
                GameLogic.addFunSpriteConfig(String.valueOf(200), ts.toString());
                break;
            }
            case JUNTUAN_JUNQI: {
                AliveBuildingSprite building = (AliveBuildingSprite) this.funSprite;
                ts.append("{show}");
                // The banner is the player's own when its area equals the sect's jtzPlace, which
                // picks both the text and the options.
                if (building.getBelongArea() == GameLogic.mySect.getJtzPlace()) {
                    ts.append("\u6211\u519b\u519b\u65d7\u8010\u4e45" + StringUtils.strret + building.getHp()
                            + "/" + building.getMaxHp());
                } else {
                    ts.append("\u654c\u519b\u519b\u65d7\u8010\u4e45" + StringUtils.strret + building.getHp()
                            + "/" + building.getMaxHp());
                }
                ts.append("{/show}");
                if (building.getBelongArea() == GameLogic.mySect.getJtzPlace()) {
                    // Only office types 1 and 2 get the command option; 6079 and 6081 carry no
                    // {op}, so selection calls eventSelect with the id.
                    if (GameLogic.mySect.getOfficeType() == 1 || GameLogic.mySect.getOfficeType() == 2) {
                        ts.append("{c}");
                        ts.append(6079);
                        ts.append("#");
                        ts.append("\u6307\u6325\u6218\u6597");
                        ts.append("{/c}");
                        ts.append("{br/}");
                    }
                    ts.append("{c}");
                    ts.append(6081);
                    ts.append("#");
                    ts.append("\u5f53\u524d\u6218\u529f\u6392\u884c");
                    ts.append("{/c}");
                    ts.append("{br/}");
                } else {
                    // An enemy banner offers an attack through op "6071#2#".
                    ts.append("{c}");
                    ts.append(6071);
                    ts.append("#");
                    ts.append("\u8fdb\u653b\u519b\u65d7");
                    ts.append("{/c}");
                    ts.append("{op}");
                    ts.append(6071);
                    ts.append("#");
                    ts.append(2);
                    ts.append("#");
                    ts.append("{/op}");
                    ts.append("{br/}");
                }
                GameLogic.addFunSpriteConfig(String.valueOf(201), ts.toString());
                break;
            }
            case CHIBI_JUNQI: {
                AliveBuildingSprite building = (AliveBuildingSprite) this.funSprite;
                // Activity entry "25" supplies the side state; without it only a grey text is
                // written and no option is added.
                ActivityInfo info = (ActivityInfo) GameLogic.currentHuoDong.get(String.valueOf(25));
                ts.append("{show}");
                if (info != null) {
                    if (building.getBelongArea() == info.getState()) {
                        ts.append("\u67e5\u770b\u6211\u65b9\u4eba\u5458\u6218\u529f\u6392\u884c");
                    } else {
                        ts.append("\u9009\u62e9\u654c\u65b9\u4eba\u5458\u6218\u6597\uff01");
                    }
                } else {
                    ts.append("[c=aaaaaa]\uff08\u8fd9\u662f\u4e00\u9762\u519b\u65d7\uff09[/c]");
                }
                ts.append("{/show}");
                if (info != null) {
                    if (building.getBelongArea() == info.getState()) {
                        ts.append("{c}");
                        ts.append(61761);
                        ts.append("#");
                        ts.append("\u672c\u65b9\u6218\u529f\u6392\u884c");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(61761);
                        ts.append("#");
                        ts.append(info.getState());
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    } else {
                        ts.append("{c}");
                        ts.append(6171);
                        ts.append("#");
                        ts.append("\u9009\u62e9\u653b\u51fb\u5bf9\u8c61");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(6171);
                        ts.append("#");
                        // The attack list targets the opposite side: state 1 gives 2, any other
                        // state gives 1.
                        ts.append(info.getState() != 1 ? 1 : 2);
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    }
                }
                GameLogic.addFunSpriteConfig(String.valueOf(202), ts.toString());
                break;
            }
            case HEQU_JUNQI: {
                AliveBuildingSprite building = (AliveBuildingSprite) this.funSprite;
                // Same layout as CHIBI_JUNQI but with activity entry "75" and ids 1061761 and
                // 106171.
                ActivityInfo info = (ActivityInfo) GameLogic.currentHuoDong.get(String.valueOf(75));
                ts.append("{show}");
                if (info != null) {
                    if (building.getBelongArea() == info.getState()) {
                        ts.append("\u67e5\u770b\u6211\u65b9\u4eba\u5458\u6218\u529f\u6392\u884c");
                    } else {
                        ts.append("\u9009\u62e9\u654c\u65b9\u4eba\u5458\u6218\u6597\uff01");
                    }
                } else {
                    ts.append("[c=aaaaaa]\uff08\u8fd9\u662f\u4e00\u9762\u519b\u65d7\uff09[/c]");
                }
                ts.append("{/show}");
                if (info != null) {
                    if (building.getBelongArea() == info.getState()) {
                        ts.append("{c}");
                        ts.append(1061761);
                        ts.append("#");
                        ts.append("\u672c\u65b9\u6218\u529f\u6392\u884c");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(1061761);
                        ts.append("#");
                        ts.append(info.getState());
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    } else {
                        ts.append("{c}");
                        ts.append(106171);
                        ts.append("#");
                        ts.append("\u9009\u62e9\u653b\u51fb\u5bf9\u8c61");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(106171);
                        ts.append("#");
                        ts.append(info.getState() != 1 ? 1 : 2);
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    }
                }
                GameLogic.addFunSpriteConfig(String.valueOf(203), ts.toString());
                break;
            }
            case cortegeZhuan: {
                ts.append("{show}");
                ts.append("\u9009\u62e9\u8981\u8f6c\u804c\u7684\u526f\u5c06");
                ts.append("{/show}");
                for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
                    CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
                    // Only corteges with sort below 5 and role type below 10 are listed; level 110
                    // or more gets an enabled entry with op "41001#baseRoletype#id#prompt#".
                    if (cs.getSort() < 5 && cs.getRoletype() < 10) {
                        if (cs.getLvl() >= 110) {
                            ts.append("{c}");
                            ts.append(41001);
                            ts.append("#");
                            if (cs.isIsTop()) {
                                ts.append("[m]top[/m]");
                            } else {
                                ts.append("");
                            }
                            ts.append("[i=3]" + cs.getSmallHeader() + "[/i]");
                            ts.append("[c=ffff00]");
                            ts.append(cs.getName());
                            ts.append("[/c]");
                            ts.append(StringUtils.getSortName(cs.getSort()));
                            ts.append("[l]");
                            ts.append(cs.getRoletype() + "," + cs.getLvl() + ",");
                            ts.append("[/l]");
                            ts.append("{/c}");
                            ts.append("{op}");
                            ts.append(41001);
                            ts.append("#");
                            ts.append(cs.getBaseRoletype());
                            ts.append("#");
                            ts.append(cs.getId());
                            ts.append("#");
                            ts.append("\u9009\u62e9[c=ffff00]" + cs.getName()
                                    + "[/c]\u8f6c\u804c\u540e\u7684\u804c\u4e1a");
                            ts.append("#");
                            ts.append("{/op}");
                            ts.append("{br/}");
                        } else {
                            ts.append("{c}");
                            ts.append(41001);
                            ts.append("#");
                            if (cs.isIsTop()) {
                                ts.append("[m]top[/m]");
                            } else {
                                ts.append("");
                            }
                            ts.append("[i=3]" + cs.getSmallHeader() + "[/i]");
                            ts.append("[c=aaaaaa]");
                            ts.append(cs.getName());
                            ts.append("[/c]");
                            ts.append(StringUtils.getSortName(cs.getSort()));
                            ts.append("[l]");
                            ts.append(cs.getRoletype() + "," + cs.getLvl() + ",");
                            ts.append("[/l]");
                            ts.append("{/c}");
                            ts.append("{op}");
                            ts.append(5);
                            ts.append("#");
                            ts.append("[c=ffff00]");
                            ts.append(cs.getName());
                            ts.append("[/c]\u8fd8\u672a\u8fbe\u5230110\u7ea7\uff0c\u65e0\u6cd5\u8fdb\u884c\u8f6c\u804c");
                            ts.append("#");
                            ts.append("{/op}");
                            ts.append("{br/}");
                        }
                    }
                }
                GameLogic.addFunSpriteConfig(String.valueOf(344), ts.toString());
                break;
            }
            case horseZhuan: {
                ts.append("{show}");
                ts.append("\u9009\u62e9\u8981\u98de\u5347\u7684\u5750\u9a91");
                ts.append("{/show}");
                for (int i = 0; i < GameLogic.myHorseSpriteTable.size(); i++) {
                    HorseSprite cs = (HorseSprite) GameLogic.myHorseSpriteTable.elementAt(i);
                    // Only horses with zhuan 0 are listed; level 100 or more sends a type 6
                    // request under id 41004 with the horse id.
                    if (cs.getZhuan() == 0) {
                        if (cs.getLvl() >= 100) {
                            ts.append("{c}");
                            ts.append(41004);
                            ts.append("#");
                            ts.append("[i=3]role/h" + cs.getShowType() + ".hf[/i]");
                            ts.append("[c=ffff00]");
                            // The horse type is used as a 1-based index into the name array, so
                            // type 1 reads entry 0.
                            ts.append(Resources.getArrayText("horseName")[cs.getType() - 1]);
                            ts.append("[/c]");
                            ts.append("[l]");
                            ts.append(cs.getLvl());
                            ts.append("[/l]");
                            ts.append("{/c}");
                            ts.append("{op}");
                            ts.append(6);
                            ts.append("#");
                            ts.append("\u8bf7\u6c42\u98de\u5347\u4e2d\uff0c\u8bf7\u7a0d\u5019");
                            ts.append("#");
                            ts.append(cs.getId());
                            ts.append("#");
                            ts.append("{/op}");
                            ts.append("{br/}");
                        } else {
                            ts.append("{c}");
                            ts.append(41004);
                            ts.append("#");
                            ts.append("[i=3]role/h" + cs.getShowType() + ".hf[/i]");
                            ts.append("[c=aaaaaa]");
                            ts.append(Resources.getArrayText("horseName")[cs.getType() - 1]);
                            ts.append("[/c]");
                            ts.append("[l]");
                            ts.append(cs.getLvl());
                            ts.append("[/l]");
                            ts.append("{/c}");
                            ts.append("{op}");
                            ts.append(5);
                            ts.append("#");
                            ts.append("[c=ffff00]");
                            ts.append(Resources.getArrayText("horseName")[cs.getType() - 1]);
                            ts.append("[/c]\u8fd8\u672a\u8fbe\u5230100\u7ea7\uff0c\u65e0\u6cd5\u8fdb\u884c\u98de\u5347");
                            ts.append("#");
                            ts.append("{/op}");
                            ts.append("{br/}");
                        }
                    }
                }
                GameLogic.addFunSpriteConfig(String.valueOf(345), ts.toString());
                break;
            }
            case 673: {
                ts.append("{show}");
                ts.append("\u8bb0\u4f4f\u54e6\uff0c\u91cd\u5b66\u6280\u80fd\u5c06\u6e05\u7a7a\u539f\u6709\u6280\u80fd\u719f\u7ec3\u5ea6\uff01");
                ts.append("{/show}");
                for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
                    CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
                    // Corteges above level 9 with sort below 5 are listed; each op is
                    // "20#question#waiting#cortegeId#", so confirmation sends the cortege id as
                    // request 673.
                    if (cs.getLvl() > 9 && cs.getSort() < 5) {
                        ts.append("{c}");
                        ts.append(673);
                        ts.append("#");
                        if (cs.isIsTop()) {
                            ts.append("[m]top[/m]");
                        } else {
                            ts.append("  ");
                        }
                        ts.append("[i=3]" + cs.getSmallHeader() + "[/i]");
                        ts.append("[c=ffff00]");
                        ts.append(cs.getName());
                        ts.append("[/c]");
                        ts.append("[l]");
                        ts.append(cs.getRoletype() + "," + cs.getLvl() + ",");
                        ts.append("[/l]");
                        // Corteges without skills show a fixed empty marker; others list level and
                        // name for every skill, joined without separators.
                        if (cs.getSkill() == null) {
                            ts.append(" [c=eeff7e]<\u6280>[/c][c=aaaaaa]\u65e0[/c]");
                        } else {
                            ts.append(" [c=eeff7e]<\u6280>[/c][c=00ff00]");
                            for (int j = 0; j < cs.getSkill().length; j++) {
                                ts.append(cs.getSkill()[j].getLevel() + "\u7ea7"
                                        + cs.getSkill()[j].getName());
                            }
                            ts.append("[/c]");
                        }
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(20);
                        ts.append("#");
                        // The confirm question differs for corteges with and without skills.
                        if (cs.getSkill() == null) {
                            ts.append("\u662f\u5426\u8981\u5b66\u4e60\u6280\u80fd\uff1f");
                        } else {
                            ts.append("\u82b1\u8d39[i=3]r/z.hf[/i][n=9]50[/n]\u5b66\u4e60\u65b0\u6280\u80fd\u5c06\u6e05\u7a7a\u539f\u6709\u6280\u80fd\u7684\u719f\u7ec3\u5ea6");
                        }
                        ts.append("#");
                        ts.append("\u63d0\u4ea4\u5b66\u4e60\u8bf7\u6c42\u4e2d\uff0c\u8bf7\u7a0d\u5019");
                        ts.append("#");
                        ts.append(cs.getId());
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    }
                }
                GameLogic.addFunSpriteConfig(String.valueOf(673), ts.toString());
                break;
            }
            case 674: {
                ts.append("{show}");
                ts.append("\u6211\u53ef\u4ee5\u63d0\u5347\u526f\u5c06\u7684\u6280\u80fd\u7b49\u7ea7\u54e6\uff01");
                ts.append("{/show}");
                for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
                    CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
                    // One option per skill of each cortege; the type 6 body "cortegeId`B1!skillId"
                    // is sent as request 674.
                    if (cs.getSkill() != null) {
                        for (int j = 0; j < cs.getSkill().length; j++) {
                            ts.append("{c}");
                            ts.append(674);
                            ts.append("#");
                            if (cs.isIsTop()) {
                                ts.append("[m]top[/m]");
                            } else {
                                ts.append("  ");
                            }
                            ts.append("[i=3]" + cs.getSmallHeader() + "[/i]");
                            ts.append("[c=ffff00]");
                            ts.append(cs.getName());
                            ts.append("[/c]");
                            ts.append("[l]");
                            ts.append(cs.getRoletype() + "," + cs.getLvl() + ",");
                            ts.append("[/l]");
                            ts.append(" [c=eeff7e]<\u6280>[/c][c=00ff00]");
                            ts.append(cs.getSkill()[j].getLevel() + "\u7ea7"
                                    + cs.getSkill()[j].getName());
                            ts.append("[/c]");
                            ts.append("{/c}");
                            ts.append("{op}");
                            ts.append(6);
                            ts.append("#");
                            ts.append("\u63d0\u4ea4\u5347\u7ea7\u8bf7\u6c42\u4e2d\uff0c\u8bf7\u7a0d\u5019");
                            ts.append("#");
                            ts.append(cs.getId() + "`B1!" + cs.getSkill()[j].getId());
                            ts.append("#");
                            ts.append("{/op}");
                            ts.append("{br/}");
                        }
                    }
                }
                GameLogic.addFunSpriteConfig(String.valueOf(674), ts.toString());
                break;
            }
            case 6330: {
                ts.append("{show}");
                ts.append("\u4f60\u5f97\u6d3e\u4e2a\u4eba\u6765\u624d\u80fd\u4fee\u70bc\u54e6\uff01");
                ts.append("{/show}");
                for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
                    CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
                    // Corteges in the player's fighting list are left out via isFight; grade 1
                    // allows sort below 5.
                    if (cs != null && !isFight(cs.getId()) && cs.getSort() < 5) {
                        ts.append("{c}");
                        ts.append(633);
                        ts.append("#");
                        if (cs.isIsTop()) {
                            ts.append("[m]top[/m]");
                        } else {
                            ts.append("  ");
                        }
                        ts.append("[i=3]" + cs.getSmallHeader() + "[/i]");
                        ts.append("[c=ffff00]");
                        ts.append(cs.getName());
                        ts.append("[/c]");
                        ts.append("[l]" + cs.getRoletype() + "," + cs.getLvl() + ",[/l]");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(633);
                        ts.append("#");
                        // funId % 10 + 1 turns 6330 into grade 1 in the body "1`B1!cortegeId"; the
                        // price here is fixed at 40.
                        ts.append(funId % 10 + 1 + "`B1!" + cs.getId());
                        ts.append("#");
                        ts.append(40);
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    }
                }
                // All three grades store under key 633, each build replacing the last.
                GameLogic.addFunSpriteConfig(String.valueOf(633), ts.toString());
                break;
            }
            case 6331:
            case 6332: {
                ts.append("{show}");
                ts.append("\u4f60\u5f97\u6d3e\u4e2a\u4eba\u6765\u624d\u80fd\u4fee\u70bc\u54e6\uff01");
                ts.append("{/show}");
                for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
                    CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
                    // Higher grades allow only sort below 4.
                    if (cs != null && !isFight(cs.getId()) && cs.getSort() < 4) {
                        ts.append("{c}");
                        ts.append(633);
                        ts.append("#");
                        if (cs.isIsTop()) {
                            ts.append("[m]top[/m]");
                        } else {
                            ts.append("  ");
                        }
                        ts.append("[i=3]" + cs.getSmallHeader() + "[/i]");
                        ts.append("[c=ffff00]");
                        ts.append(cs.getName());
                        ts.append("[/c]");
                        ts.append("[l]" + cs.getRoletype() + "," + cs.getLvl() + ",[/l]");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(633);
                        ts.append("#");
                        ts.append(funId % 10 + 1 + "`B1!" + cs.getId());
                        ts.append("#");
                        // The price follows the grade: 6331 gives (1 + 4) * 10 = 50 and 6332 gives
                        // 60.
                        ts.append((funId % 10 + 4) * 10);
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    }
                }
                GameLogic.addFunSpriteConfig(String.valueOf(633), ts.toString());
                break;
            }
            case 41006: {
                // The player comes first with payload 0, then every cortege with role type above
                // 10.
                ts.append("{show}");
                ts.append("\u53ef\u75285\u7ea7\u4ee5\u4e0a\u6280\u80fd\u719f\u7ec3\u5ea6\u6765\u4fee\u8865\u8f6c\u804c\u524d\u804c\u4e1a\u6297\u6027");
                ts.append("{/show}");
                ts.append("{c}");
                ts.append(41006);
                ts.append("#");
                ts.append("[i=3]" + WorldStage.getMySprite().getSmallHeader() + "[/i]");
                ts.append("[c=ffff00]");
                ts.append(WorldStage.getMySprite().getName());
                ts.append("[/c]");
                ts.append("[l]");
                ts.append(WorldStage.getMySprite().getRoletype() + "," + WorldStage.getMySprite().getLvl() + ",");
                ts.append("[/l]");
                ts.append("{/c}");
                ts.append("{op}");
                ts.append(41006);
                ts.append("#");
                ts.append(0);
                ts.append("#");
                ts.append("{/op}");
                ts.append("{br/}");
                for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
                    CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
                    if (cs.getRoletype() > 10) {
                        ts.append("{c}");
                        ts.append(41006);
                        ts.append("#");
                        if (cs.isIsTop()) {
                            ts.append("[m]top[/m]");
                        } else {
                            ts.append("");
                        }
                        ts.append("[i=3]" + cs.getSmallHeader() + "[/i]");
                        ts.append("[c=ffff00]");
                        ts.append(cs.getName());
                        ts.append("[/c]");
                        ts.append(StringUtils.getSortName(cs.getSort()));
                        ts.append("[l]");
                        ts.append(cs.getRoletype() + "," + cs.getLvl() + ",");
                        ts.append("[/l]");
                        ts.append("{/c}");
                        ts.append("{op}");
                        ts.append(41006);
                        ts.append("#");
                        ts.append(cs.getId());
                        ts.append("#");
                        ts.append("{/op}");
                        ts.append("{br/}");
                    }
                }
                GameLogic.addFunSpriteConfig(String.valueOf(41006), ts.toString());
                break;
            }
            default:
                break;
        }
    }

    protected void paintNpcHead(Graphics g) {
        // The head sits 8 pixels inside the panel; the talk bar follows after the head width and
        // the gap hcW, and the intro text is inset 8 - dw pixels inside the bar.
        paintHeadImg(g, this.funSprite, alertD + 8, alertY + 8);
        paintTalkBar(g, alertD + 8 + headW + hcW, alertY + 8, showW, showH, false);
        if (showIntrParagraph != null) {
            showIntrParagraph.itemPaint(g, alertD + 8 + headW + hcW + 8 - dw, alertY + 8 + 6, false);
        }
    }

    protected void paintSelectList(Graphics g, FunSelect[] funSelectG) {
        // Nothing is drawn when there are no options.
        if (funSelectG != null && funSelectG.length != 0) {
            g.setColor(0x000000);
            // Only the visible rows are filled; the clip then keeps labels from drawing past the
            // row area.
            g.fillRect(alertD + 8, selectRowY, slertRowSelectW, alertRowSelectH * maxRow);
            g.setClip(alertD + 8, selectRowY, slertRowSelectW, selectRowY + alertRowSelectH * (maxRow + 1));
            g.setFont(StringUtils.font);
            for (int i = 0; i < maxRow; i++) {
                // The highlighted row gets a filled background and a border.
                if (selectIndex == startIndex + i) {
                    g.setColor(0x4F82);
                    g.fillRect(alertD + 8, selectRowY + alertRowSelectH * i, slertRowSelectW, alertRowSelectH);
                    // The border blinks: loadCount % 6 from 3 to 5 draws three outlines, 0 to 2 a
                    // single one, so the look changes every three frames.
                    if (loadCount % 6 > 2) {
                        g.setColor(0xA3DBFF);
                        g.drawRect(alertD + 8, selectRowY + alertRowSelectH * i, slertRowSelectW - 1, alertRowSelectH - 1);
                        g.setColor(0x4892C1);
                        g.drawRect(alertD + 8 - 1, selectRowY + alertRowSelectH * i - 1, slertRowSelectW + 1, alertRowSelectH + 1);
                        g.drawRect(alertD + 8 + 1, selectRowY + alertRowSelectH * i + 1, slertRowSelectW - 3, alertRowSelectH - 3);
                    } else {
                        g.setColor(0x4892C1);
                        g.drawRect(alertD + 8, selectRowY + alertRowSelectH * i, slertRowSelectW - 1, alertRowSelectH - 1);
                    }
                }
                Paragraph p = funSelectG[startIndex + i].nameParagraph;
                if (p != null) {
                    if (startIndex + i == selectIndex) {
                        // scroll a selected name that is wider than the row
                        if (perListTotalW[startIndex + i] > slertRowSelectW
                                && ++listCount * 2 > perListTotalW[startIndex + i] - (slertRowSelectW >> 1)) {
                            // With a row 200 pixels wide and a label 300 wide, listCount resets
                            // once listCount * 2 exceeds 300 - 100, at 101, to -(100 / 2) = -50,
                            // so the label restarts 100 pixels right of its rest position.
                            listCount = -((slertRowSelectW >> 1) / 2);
                        }
                        // The selected label is shifted left by listCount * 2 pixels; other rows
                        // draw at the rest position.
                        p.itemPaint(g, alertD + 8 + 8 - listCount * 2, selectRowY + 2 + alertRowSelectH * i, false);
                    } else {
                        p.itemPaint(g, alertD + 8 + 8, selectRowY + 2 + alertRowSelectH * i, false);
                    }
                }
            }
            // The clip is reset to the full screen so later drawing is not cut off.
            g.setClip(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public void StagePaint(Graphics g) {
        // The world is drawn first as the backdrop, then panel fill, head, options and scrollbar,
        // then the frame, so the frame lies over the content.
        GameLogic.worldStage.StagePaint(g);
        g.setColor(0x602815);
        g.fillRect(alertD, alertY, alertW, totalH);
        g.setFont(StringUtils.font);
        paintNpcHead(g);
        paintSelectList(g, this.funSelectG);
        // Scrollbar sizes are in pixels: maxRow rows visible out of totalRow, offset by startIndex
        // rows.
        paintScroll(g, alertD + alertW - alertDW - 3, selectRowY, maxRow * alertRowSelectH, totalRow * alertRowSelectH,
                startIndex * alertRowSelectH, isShowScrollBar);
        // Four nested outlines, each 1 pixel further in, form the panel border.
        g.setColor(0x651A01);
        g.drawRect(alertD, alertY, alertW - 1, totalH - 1);
        g.setColor(0xFFFDA0);
        g.drawRect(alertD + 1, alertY + 1, alertW - 3, totalH - 3);
        g.setColor(0xF4761C);
        g.drawRect(alertD + 2, alertY + 2, alertW - 5, totalH - 5);
        g.setColor(0x651A01);
        g.drawRect(alertD + 3, alertY + 3, alertW - 7, totalH - 7);
        // One corner image is drawn in four orientations, one per panel corner.
        g.drawImage(alertCImage, alertD - 1, alertY - 1, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_MIRROR,
                alertD + alertW + 1, alertY - 1, Graphics.RIGHT | Graphics.TOP);
        g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_MIRROR_ROT180,
                alertD - 1, alertY + totalH + 1, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_ROT180,
                alertD + alertW + 1, alertY + totalH + 1, Graphics.RIGHT | Graphics.BOTTOM);
        // Key names and the menu are drawn last so they sit above the panel.
        super.paintKeyName(g);
        paintMenu(g);
    }

    @Override
    public void keyPressed(int keyCode, int action) {
        // Without options only the right key or action 12 is handled, passed on to the parent;
        // other keys return at once.
        if (keyCode != getRightKey() && action != 12) {
            if (funSelectG == null || funSelectG.length == 0) {
                return;
            }
        } else {
            super.keyPressed(keyCode, action);
        }

        // Action 1 moves up; when the selection is at the top of the window the window scrolls up
        // with it.
        if (action == 1) {
            listCount = 0;
            if (selectIndex > 0) {
                if (selectIndex == startIndex) {
                    startIndex--;
                }
                selectIndex--;
            } else {
                // Moving up from the first option wraps to the last, and with a scrollbar the
                // window moves to the end: 8 options with 5 rows give startIndex 3.
                selectIndex = totalRow - 1;
                if (isShowScrollBar) {
                    startIndex = totalRow - maxRow;
                }
            }
        } else if (action == 6) {
            listCount = 0;
            if (selectIndex < totalRow - 1) {
                if (selectIndex == startIndex + maxRow - 1) {
                    startIndex++;
                }
                selectIndex++;
            } else {
                selectIndex = 0;
                startIndex = 0;
            }
        } else if (action == 8 || action == 11) {
            // Actions 8 and 11 choose the highlighted option.
            this.funBeSelect(funSelectG[selectIndex]);
        }
    }

    /**
     * Parses the menu text: {show} intro, then options split by {br/}.
     */
    private void initFunConfig(String funIntr) {
        // A null string only recomputes the layout, keeping any options from an earlier parse.
        if (funIntr == null) {
            initListW();
        } else {
            int start = funIntr.indexOf("{show}");
            int end = funIntr.indexOf("{/show}");
            if (start != -1 && end != -1) {
                // 6 and 7 skip the lengths of the opening and closing intro tags.
                start += 6;
                String str = funIntr.substring(start, end);
                this.showIntrParagraph = new Paragraph(contentW, str == null ? "" : str, 1, false);
                showIntrParagraph.setMoreHeight(false);
                funIntr = funIntr.substring(end + 7);
            }

            // The text after the intro is split into one segment per option.
            String[] fls = StringUtils.split(funIntr, "{br/}");

            this.funSelectG = new FunSelect[fls.length];
            for (int i = 0; i < fls.length; i++) {
                funSelectG[i] = new FunSelect();

                // "{c}634#1.x{/c}" gives id 634 and label "1.x"; the id is read up to the first
                // '#'.
                start = fls[i].indexOf("{c}");
                end = fls[i].indexOf("{/c}");
                if (start == -1 || end == -1) {
                } else {
                    String str = fls[i];
                    str = str.substring(start + 3, end);
                    int index = str.indexOf("#");
                    funSelectG[i].id = Tools.getInt(str.substring(0, index));
                    str = str.substring(index + 1);
                    funSelectG[i].nameParagraph = new Paragraph(str == null ? "" : str, 1, false);
                }

                // Requirement pairs are split by '#', their values by '|'.
                start = fls[i].indexOf("{ju}");
                end = fls[i].indexOf("{/ju}");
                if (start == -1 || end == -1) {
                } else {
                    String str = fls[i];
                    str = str.substring(start + 4, end);
                    String[] ss = StringUtils.split(str, "#");
                    funSelectG[i].judgeG = new int[ss.length][];
                    for (int j = 0; j < ss.length; j++) {
                        String[] s2 = StringUtils.split(ss[j], "|");
                        funSelectG[i].judgeG[j] = new int[s2.length];
                        for (int k = 0; k < s2.length; k++) {
                            funSelectG[i].judgeG[j][k] = Tools.getInt(s2[k]);
                        }
                    }
                }

                // "{op}6#wait#12`B1!7#{/op}" gives fields "6", "wait" and "12`B1!7".
                start = fls[i].indexOf("{op}");
                end = fls[i].indexOf("{/op}");
                if (start == -1 || end == -1) {
                } else {
                    String str = fls[i];
                    str = str.substring(start + 4, end);
                    funSelectG[i].operateG = StringUtils.split(str, "#");
                }
            }
            // Layout is recomputed each time the options change.
            initListW();
        }
    }

    private void initListW() {
        // The selection goes back to the first option whenever the layout is recomputed.
        selectIndex = 0;
        if (this.showIntrParagraph == null) {
            this.showH = minH;
        } else {
            // The intro area is as tall as the wrapped intro, but never below minH.
            this.showH = Math.max(this.showIntrParagraph.getItemHeight(), minH);
        }

        // Rows that fit below the intro: screen 320, intro 80, gap 3 and soft keys 30 with
        // 26-pixel rows give (320 - 80 - 3 - 30) / 26 = 7.
        maxRow = (this.getHeight() - showH - blank - softKeyH) / alertRowSelectH;
        if (funSelectG == null) {
            // Without options the panel holds only the intro plus 16 pixels of padding.
            totalH = this.showH + 16;
            alertY = (this.getHeight() - totalH - softKeyH) / 2;
        } else {
            totalRow = funSelectG.length;
            perListTotalW = new int[totalRow];
            for (int i = 0; i < totalRow; i++) {
                // Every option needs a label here, since its width is read for each row.
                perListTotalW[i] = funSelectG[i].nameParagraph.getItemWidth();
            }
            // More options than rows turn on the scrollbar; otherwise maxRow shrinks to the option
            // count so the panel fits its content.
            if (maxRow < totalRow) {
                isShowScrollBar = true;
            } else {
                maxRow = totalRow;
                isShowScrollBar = false;
            }
            // With intro 80 and 7 rows of 26 the panel is 80 + 182 + 3 + 16 = 281 pixels tall.
            totalH = (this.showH + alertRowSelectH * maxRow + blank + 16);
            this.alertY = (this.getHeight() - totalH - softKeyH) / 2;
            // Rows start below the intro, the gap hcW and the blank line.
            selectRowY = (this.showH + hcW + blank + alertY);
        }
    }

    /**
     * Whether the cortege with this id is among the player's fighting corteges.
     */
    private static boolean isFight(int fjId) {
        // Scans the player's fighting corteges for the id, skipping empty slots.
        boolean isfj = false;
        for (int i = 0; i < WorldStage.getMySprite().getCortegeSprite().length; i++) {
            if (WorldStage.getMySprite().getCortegeSprite()[i] != null && WorldStage.getMySprite().getCortegeSprite()[i].getId() == fjId) {
                isfj = true;
                break;
            }
        }
        return isfj;
    }

    @Override
    public void setText(String info) {
        // A null text sends nothing; otherwise the text is sent as request 6079 after a
        // sent-notice alert.
        if (info != null) {
            canvasControlListener.showAlert(new Alert("\u5df2\u7ecf\u53d1\u9001,\u8bf7\u8fd4\u56de", 11, this));
            GameLogic.getRequestListener().sendContent(6079, info);
        }
    }

    @Override
    public void reload(int type) {
        // Reparses only when the key was flagged as changed, then clears the flag so a later call
        // does not reparse again.
        if (GameLogic.funSpriteConfigChangeList.contains(configKey)) {
            initFunConfig((String) GameLogic.funSpriteConfig.get(configKey));
            GameLogic.funSpriteConfigChangeList.removeElement(configKey);
        }
    }

    private void paintHeadImg(Graphics g, MySprite ms, int x, int y) {
        // The sprite's name is centred under the head box, 10 pixels below the picture.
        super.paintRealHead(g, x, y, true, ms.getRealHeadId(), false);
        g.setColor(0xffff00);
        g.drawString(ms.getName(), (GameLogic.realHeadW + 6) / 2 + x, GameLogic.realHeadH + y + 10, Graphics.TOP | Graphics.HCENTER);
    }

    private void paintTalkBar(Graphics g, int x, int y, int w, int h, boolean isLeft) {
        // The upper three quarters of each side edge use a lighter colour than the lowest quarter.
        g.setColor(0x3F1F14);
        g.fillRect(x + 4, y + 4, w - 8, h - 8);
        g.setColor(0x701808);
        g.drawLine(x + 7, y, x + w - 8, y);
        g.drawLine(x + 7, y + h - 1, x + w - 8, y + h - 1);
        g.drawLine(x, y + 7, x, y + h - 8);
        g.drawLine(x + w - 1, y + 7, x + w - 1, y + h - 8);
        g.setColor(0xF8E868);
        g.drawLine(x + 7, y + 1, x + w - 8, y + 1);
        g.drawLine(x + 1, y + 7, x + 1, y + h * 3 / 4 - 8);
        g.drawLine(x + w - 1 - 1, y + 7, x + w - 1 - 1, y + h * 3 / 4 - 8);
        g.setColor(0xF8B028);
        g.drawLine(x + 7, y + h - 1 - 1, x + w - 8, y + h - 1 - 1);
        g.drawLine(x + 1, y + h * 3 / 4 - 8, x + 1, y + h - 8);
        g.drawLine(x + w - 1 - 1, y + h * 3 / 4 - 8, x + w - 1 - 1, y + h - 8);
        g.setColor(0xF5C533);
        g.drawLine(x + 7, y + 2, x + w - 8, y + 2);
        g.drawLine(x + 7, y + h - 1 - 2, x + w - 8, y + h - 1 - 2);
        g.drawLine(x + 2, y + 7, x + 2, y + h - 8);
        g.drawLine(x + w - 1 - 2, y + 7, x + w - 1 - 2, y + h - 8);
        g.setColor(0x671F19);
        g.drawLine(x + 7, y + 3, x + w - 8, y + 3);
        g.drawLine(x + 7, y + h - 1 - 3, x + w - 8, y + h - 1 - 3);
        g.drawLine(x + 3, y + 7, x + 3, y + h - 8);
        g.drawLine(x + w - 1 - 3, y + 7, x + w - 1 - 3, y + h - 8);
        // Corner images are mirrored for the right side; the pointer image is drawn outside the
        // left edge unless isLeft moves it to the right.
        g.drawImage(Resources.getMapStageImage("r/t_t_c.hf"), x, y, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(Resources.getMapStageImage("r/t_t_c.hf"), 0, 0, Resources.getMapStageImage("r/t_t_c.hf").getWidth(), Resources.getMapStageImage("r/t_t_c.hf").getHeight(), Sprite.TRANS_MIRROR, x + w, y, Graphics.RIGHT | Graphics.TOP);
        g.drawImage(Resources.getMapStageImage("r/t_b_c.hf"), x, y + h, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(Resources.getMapStageImage("r/t_b_c.hf"), 0, 0, Resources.getMapStageImage("r/t_b_c.hf").getWidth(), Resources.getMapStageImage("r/t_b_c.hf").getHeight(), Sprite.TRANS_MIRROR, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);

        if (isLeft) {
            g.drawRegion(Resources.getMapStageImage("r/t_t_j.hf"), 0, 0, Resources.getMapStageImage("r/t_t_j.hf").getWidth(), Resources.getMapStageImage("r/t_t_j.hf").getHeight(), Sprite.TRANS_MIRROR, x + w + 10, y + 5, Graphics.RIGHT | Graphics.TOP);
        } else {
            g.drawImage(Resources.getMapStageImage("r/t_t_j.hf"), x - 10, y + 5, Graphics.LEFT | Graphics.TOP);
        }
    }

    private int pointIndex(int nowPointX, int nowPointY) {
        // The hit test uses strict comparisons, so a press exactly on a row edge matches no row.
        for (int i = 0; i < maxRow; i++) {
            if (nowPointX > alertD + 8 && nowPointX < alertD + 8 + slertRowSelectW &&
                    nowPointY > selectRowY + alertRowSelectH * i && nowPointY < selectRowY + alertRowSelectH * (i + 1)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int pointerDragged(int nowPointX, int nowPointY, int perPointY, int startPointX) {
        // Dragging moves only the window, never the selection, and only when a scrollbar exists.
        int retnValue = -1;
        if (isShowScrollBar) {
            // The fourth argument is subtracted from the accumulated distance; every 10 units is
            // one row, so 35 gives startIndex 3.
            pointDy -= startPointX;
            int y = pointDy / 10;
            // The distance and window are clamped to the range 0 to totalRow - maxRow.
            if (y < 0) {
                pointDy = 0;
                startIndex = 0;
            } else if (y > totalRow - maxRow) {
                pointDy = (totalRow - maxRow) * 10;
                startIndex = totalRow - maxRow;
            } else {
                startIndex = y;
            }
        }
        return retnValue;
    }

    @Override
    public int pointerPressed(int nowPointX, int nowPointY) {
        int retnValue = -1;
        // ms is the row within the visible window, so startIndex is added to get the option index.
        int ms = pointIndex(nowPointX, nowPointY);
        if (ms != -1) {
            if (startIndex + ms == selectIndex) {
                // tapping the selected row chooses it
                keyPressed(0, 8);
            } else {
                // Tapping another row only moves the highlight and restarts the label scroll.
                listCount = 0;
                this.selectIndex = ms + startIndex;
            }
        }
        return retnValue;
    }

    @Override
    public void doEvent(int response, Object data) {
        // 665 reparses this stage's menu if its key was flagged as changed.
        if (response == 665) {
            if (GameLogic.funSpriteConfigChangeList.contains(configKey)) {
                initFunConfig((String) GameLogic.funSpriteConfig.get(configKey));
                GameLogic.funSpriteConfigChangeList.removeElement(configKey);
            }
        } else if (response == 670) {
            // 670 reparses key 671 in place when this stage already shows it; otherwise it opens a
            // new stage on 671.
            if (configKey.equals(String.valueOf(671))
                    && GameLogic.funSpriteConfigChangeList.contains(String.valueOf(671))) {
                initFunConfig((String) GameLogic.funSpriteConfig.get(String.valueOf(671)));
                GameLogic.funSpriteConfigChangeList.removeElement(String.valueOf(671));
            } else {
                canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(671)));
                canvasControlListener.hideAlert();
            }
        } else if (response == 381) {
            // 381 and 353 rebuild this key's menu locally and reparse it, so they only apply to
            // keys newConfig knows.
            newConfig(Tools.getInt(configKey));
            initFunConfig((String) GameLogic.funSpriteConfig.get(configKey));
            initListW();
        } else if (response == 353) {
            newConfig(Tools.getInt(configKey));
            initFunConfig((String) GameLogic.funSpriteConfig.get(configKey));
            initListW();
        } else if (response == 2023) {
            // 2023 opens the menu stored under 2024.
            canvasControlListener.setCurrentStage(new FunctionStage(this, funSprite, String.valueOf(2024)));
            canvasControlListener.hideAlert();
        } else if (response == 667 || response == 669) {
            // 669 also clears paohuanTaskTips; both show the reply text.
            if (response == 669) {
                paohuanTaskTips = null;
            }
            canvasControlListener.showAlert(new Alert((String) data, 11, this));
        } else if (response == 650) {
            // 650 needs an int array whose first value is the map to change to.
            if (data == null) {
                return;
            }
            int[] is = (int[]) data;
            WaitStage stage = new WaitStage(GameLogic.worldStage);
            stage.setChangeMap(is[0]);
            canvasControlListener.setCurrentStage(stage);
            canvasControlListener.hideAlert();
            GameLogic.clearForChangeMap();
        } else if (response == 781) {
            if (data == null) {
                return;
            }
            int[] is = (int[]) data;
            // 781 needs at least four values, reordered as 0, 2, 3, 1 in the queued 102 body: [12,
            // 5, 300, 200] gives "12`B1!300`B1!200`B1!5`B1!".
            if (is.length < 4) {
                return;
            }
            canvasControlListener.hideAlert();
            StringBuffer buffer = new StringBuffer().append(is[0]).append("`B1!").append(is[2]).append("`B1!")
                    .append(is[3]).append("`B1!").append(is[1]).append("`B1!");
            GameLogic.getRequestListener().insertContent(102, buffer.toString());
            WaitStage stage = new WaitStage(perStage);
            stage.setBackToWorld(is[0]);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 515) {
            // The following replies differ only in the space-map code passed to the wait stage, -2
            // to -9.
            canvasControlListener.hideAlert();
            WaitStage stage = new WaitStage(perStage);
            stage.setSpaceMap(-2);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 2016) {
            canvasControlListener.hideAlert();
            WaitStage stage = new WaitStage(perStage);
            stage.setSpaceMap(-3);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 102016) {
            canvasControlListener.hideAlert();
            WaitStage stage = new WaitStage(perStage);
            stage.setSpaceMap(-8);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 6050) {
            canvasControlListener.hideAlert();
            WaitStage stage = new WaitStage(perStage);
            stage.setSpaceMap(-4);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 6060) {
            canvasControlListener.hideAlert();
            WaitStage stage = new WaitStage(perStage);
            stage.setSpaceMap(-5);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 6170) {
            canvasControlListener.hideAlert();
            WaitStage stage = new WaitStage(perStage);
            stage.setSpaceMap(-6);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 106170) {
            canvasControlListener.hideAlert();
            WaitStage stage = new WaitStage(perStage);
            stage.setSpaceMap(-9);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 6200) {
            canvasControlListener.hideAlert();
            WaitStage stage = new WaitStage(perStage);
            stage.setSpaceMap(-7);
            canvasControlListener.setCurrentStage(stage);
            GameLogic.clearForChangeMap();
        } else if (response == 6065) {
            canvasControlListener.hideAlert();
            // 6065 answers the gate moves and returns to the parent stage.
            canvasControlListener.setCurrentStage(perStage);
        } else if (response == 194 || response == 691) {
            // 194 and 691 show the reply text as a head-info alert of this NPC.
            canvasControlListener.showAlert(new HeadInfoAlert(funSprite, (String) data, false, this));
        } else if (response == 780) {
            if (data == null) {
                canvasControlListener.hideAlert();
            } else {
                String[] ss = (String[]) data;
                tempId = Tools.getInt(ss[0]);
                // 780: the first field picks a plain alert for 0 or a confirm alert for positive
                // values; negative values leave any current alert.
                if (tempId == 0) {
                    canvasControlListener.showAlert(new Alert(ss[1], 11, this));
                } else if (tempId > 0) {
                    canvasControlListener.showAlert(new Alert(ss[1], 19, this));
                }
            }
        } else if (response == 179) {
            // 179 clears the wu-shi state, returns to the parent and shows the reply.
            GameLogic.removeWuShiQu();
            canvasControlListener.setCurrentStage(perStage);
            canvasControlListener.showAlert(new Alert((String) data, 11, this));
        } else if (response == 20234) {
            canvasControlListener.hideAlert();
        } else if (response == 2008) {
            if (data == null) {
                canvasControlListener.hideAlert();
                return;
            }
            // 2008 hands non-null data to stage 100.
            gameLogic.changeStage(100, 0, data);
        } else if (response == 1146) {
            if (data == null) {
                canvasControlListener.showAlert(new Alert("\u65e0\u6cd5\u83b7\u53d6\u5730\u56fe\u6570\u636e",
                        11, this));
                return;
            }
            // The reply is matched to the request only through the current selection. The option's
            // id, its operateG[1] map id and its operateG[2] name must still be those of the option
            // that asked for the map.
            if (getActivityMapImage(Tools.getInt(funSelectG[selectIndex].operateG[1]), (byte[]) data,
                    funSelectG[selectIndex].operateG[2])) {
                inActivityMap(funSelectG[selectIndex].operateG[2], funSelectG[selectIndex].id);
            }
        } else if (response == 1147) {
            // 1147 means images arrived: they are written to storage, then the join request is
            // sent for the selected option.
            RmsUtils.mapImageWrite("mapImg_new", Resources.needMapImgTable, Resources.netMapImgTable);
            inActivityMap(funSelectG[selectIndex].operateG[2], funSelectG[selectIndex].id);
        } else if (response == 6506) {
            if (data == null) {
                canvasControlListener.showAlert(new Alert("\u65e0\u6cd5\u83b7\u53d6\u501f\u7528\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5",
                        11, this));
                return;
            }
            // 6506 needs exactly three values: credit, borrowable amount and current debt.
            int[] is = (int[]) data;
            if (is.length != 3) {
                canvasControlListener.showAlert(new Alert("\u65e0\u6cd5\u83b7\u53d6\u8fd8\u6b3e\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5",
                        11, this));
                return;
            }
            canvasControlListener.hideAlert();
            StringBuffer buffer = new StringBuffer();
            buffer.append("\u60a8\u5f53\u524d\u4fe1\u7528 [c=ffff00]");
            buffer.append(is[0]);
            buffer.append("[/c]");
            buffer.append(StringUtils.strret);
            if (is[2] == 0) {
                // Without debt the limit is rounded down to thousands: 12345 shows 12000.
                buffer.append("\u60a8\u5f53\u524d\u6ca1\u6709\u501f\u6b3e\uff0c\u5171\u53ef\u501f [i=3]r/z.hf[/i][n=9]"
                        + is[1] / 1000 * 1000 + "[/n]");
                buffer.append(StringUtils.strret);
                buffer.append("\u60a8\u8981\u501f");
            } else {
                buffer.append("\u60a8\u6b20 [i=3]r/z.hf[/i][n=9]" + is[2] + "[/n]\uff0c");
                // With debt, less than 1000 left to borrow ends with an alert.
                if (is[1] < 1000) {
                    buffer.append("\u5f53\u524d\u53ef\u501f\u4f59\u989d\u4e0d\u8db3[i=3]r/z.hf[/i][n=9]1000[/n]\u65e0\u6cd5\u7ee7\u7eed\u501f\u6b3e");
                    canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
                    return;
                }
                buffer.append("\u60a8\u53ef\u501f [i=3]r/z.hf[/i][n=9]" + is[1] + "[/n]");
                buffer.append(StringUtils.strret);
                buffer.append("\u60a8\u8981\u501f");
            }
            StringBuffer note = new StringBuffer().append(" [c=00ff00]\u6ce8\uff1a[/c]")
                    .append(StringUtils.strret)
                    .append(" [c=00ff00]1.\u4e09\u5929\u5185\u5f52\u8fd8\u53ea\u97001%\u5229\u606f\uff0c\u8d85\u8fc7\u4e09\u5929\u6bcf\u5929\u589e\u52a01%\u5229\u606f\uff1b[/c]")
                    .append(StringUtils.strret)
                    .append(" [c=00ff00]2.\u6bcf\u6b21\u4e09\u5929\u5185\u5f52\u8fd8\u53ef\u589e\u52a0\u4fe1\u7528\u989d\u5ea6\uff0c\u5373\u80fd\u63d0\u9ad8\u501f\u91d1\u7816\u7684\u6570\u91cf\u3002[/c]");
            // The picker counts units of 1000 up to is[1] / 1000, e.g. 12 for 12345, and sends
            // request 6507.
            OpStage stage = new OpStage(this, buffer.toString(), note.toString(),
                    "x [i=3]r/z.hf[/i][n=9]1000[/n]", 6507, is[1] / 1000, null);
            canvasControlListener.setCurrentStage(stage);
        } else if (response == 6508) {
            if (data == null) {
                canvasControlListener.showAlert(new Alert("\u65e0\u6cd5\u83b7\u53d6\u8fd8\u6b3e\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5",
                        11, this));
                return;
            }
            int[] is = (int[]) data;
            if (is.length != 3) {
                canvasControlListener.showAlert(new Alert("\u65e0\u6cd5\u83b7\u53d6\u8fd8\u6b3e\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5",
                        11, this));
                return;
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("\u60a8\u5f53\u524d\u4fe1\u7528 [c=ffff00]");
            buffer.append(is[0]);
            buffer.append("[/c]");
            // 6508 shows the repayment confirmation; the credit gain line appears only when is[2]
            // is not 0, and confirmation sends 6510.
            if (is[2] != 0) {
                buffer.append(" \u4eca\u5929\u8fd8\u6b3e\u5c06\u589e\u52a0 [c=ffff00]");
                buffer.append(is[2]);
                buffer.append("[/c] \u4fe1\u7528");
            }
            buffer.append(StringUtils.strret)
                    .append("\u60a8\u5171\u501f [i=3]r/z.hf[/i][n=9]" + is[1] + "[/n]")
                    .append(StringUtils.strret)
                    .append("\u786e\u5b9a\u8981\u5f52\u8fd8\u60a8\u501f\u7684\u91d1\u7816\u4e48\uff1f")
                    .append(StringUtils.strret).append(StringUtils.strret).append(" [c=00ff00]\u6ce8\uff1a[/c]")
                    .append(StringUtils.strret)
                    .append(" [c=00ff00]1.\u4e09\u5929\u5185\u5f52\u8fd8\u53ea\u97001%\u5229\u606f\uff0c\u8d85\u8fc7\u4e09\u5929\u6bcf\u5929\u589e\u52a01%\u5229\u606f\uff1b[/c]")
                    .append(StringUtils.strret)
                    .append(" [c=00ff00]2.\u6bcf\u6b21\u4e09\u5929\u5185\u5f52\u8fd8\u53ef\u589e\u52a0\u4fe1\u7528\u989d\u5ea6\uff0c\u5373\u80fd\u63d0\u9ad8\u501f\u91d1\u7816\u7684\u6570\u91cf\u3002[/c]");
            canvasControlListener.showAlert(new Alert(buffer.toString(), 19, this));
        } else if (response == 30000) {
            if (data == null) {
                canvasControlListener.showAlert(new Alert("\u6682\u65f6\u65e0\u6cd5\u83b7\u5f97\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01",
                        11, this));
                return;
            }
            // 30000 hands the data to stage 10 and closes the alert.
            gameLogic.changeStage(10, 0, data);
            canvasControlListener.hideAlert();
        }
        // Soft keys are refreshed after every reply that did not return early, since some replies
        // reparse the menu.
        changeKey();
    }
}
