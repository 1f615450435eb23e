/*
 * Runs one battle screen from intro to result. A status value, changed through setStatus, decides
 * what StagePaint draws each frame and which handler keyPressed and pointerPressed call. The
 * constructor picks the intro images and builds the slot tables. loadImage then loads the battle
 * images and the two BoutAniPro players, and paintStart leaves the intro once loadImage's status
 * -99 follows frame 20. In status 101 queued AttackLogs play two at a time; aniEndLogic then
 * returns to status 0 or moves on to the prize box (106) and the result screen (102). Static
 * fields filled by setFightResult and the static resource-name lists outlive each instance.
 */
package jallano.stage;
import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.MySprite;
import game.Stage;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.fight.BoutAniPro;
import jallano.fight.FightLogic;
import jallano.fight.SelectMenu;
import jallano.fight.SkillEffect;
import jallano.fight.bean.AttackLogs;
import jallano.item.FightItem;
import jallano.item.Paragraph;
import jallano.obj.Medicine;
import jallano.obj.ObjectSG;
import jallano.obj.Skill;
import jallano.sprite.CommonSprite;
import jallano.sprite.CortegeSprite;
import jallano.sprite.FunctionSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.NPCSprite;
import jallano.sprite.Player;
import jallano.sprite.PlayerSprite;
import jallano.sprite.RoleSprite;
import jallano.sprite.ShowSprite;
import jallano.sprite.SkillSprite;

import util.Cache;
import util.FightMath;
import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * 战场界面
 *
 * Battle screen stage: paints the opening intro, the HP/MP bars, damage digits, status icons and
 * the attack and target menus. It also listens for alert soft keys.
 */
public class FightStage extends Stage implements AlertSoftKeyListener{

	/**
	 * Start-up status values. The constructor sets -101, paintStart sets -100 at intro frame 20,
	 * and loadImage sets -99. paintStart only hands over to status 0 when it sees -99 after frame
	 * 20, so loadImage has to run after that frame or frame 20 overwrites its -99. keyPressed
	 * ignores every key while status is -100, and StageRun skips dismounting during -101 and -100.
	 */
	protected static final int INIT = -101;
	protected static final int LOADING_IMAGE = -100;
	protected static final int INIT_END = -102;
	protected static final int LOADING_IMAGE_END = -99;
    
	//加入多种状态
	protected final static int PLAYER_SELECT_ATTACK_TYPE = 1; 
	/**
	 * Menu-phase status values. The paint, key and pointer code tests the raw numbers rather than
	 * these names. 1 and 3 show the action menu, 2 and 5 pick an enemy target, 12, 15, 16 and 17
	 * pick an own-side target, and 6 to 11 show the scrolling list. Each group is drawn the same
	 * way for the player and for a cortege.
	 */
	protected final static int PLAYER_SELECT_ATTACK_ENEMY = 2;
	protected final static int PLAYER_CALL_CORTEGE_SELECT = 10;
	protected final static int CORTEGE_SELECT_ATTACK_TYPE = 3;
	protected final static int CORTEGE_SELECT_ATTACK_ENEMY = 5;
	protected final static int PLAYER_SELECT_GOODS = 6;
	protected final static int CORTEGE_SELECT_GOODS = 8;
	protected final static int PLAYER_SELECT_SKILL = 7;
	protected final static int CORTEGE_SELECT_SKILL = 9;
	
	protected final static int PLAYER_SELECT_CORTEGE_OBJECT = 16;
	protected final static int CORTEGE_SELECT_CORTEGE_OBJECT = 17;
	protected final static int CORTEGE_CHANGE_CORTEGE_SELECT = 11;
	protected final static int PLAYER_SELECT_OWN_OBJECT = 12;
	protected final static int CORTEGE_SELECT_OWN_OBJECT = 15;
	
	/**
	 * Bout and result status values. In 101, StagePaint plays the queued logs through
	 * boutAniProPaint and draws HP bars only for sprites in a running attack. 106 shows the prize
	 * box for about sixteen frames before 102. 102 paints only the result screen, and 103 is set
	 * when a result-menu entry is confirmed. setStatus(100) starts the top-bar swords sliding out.
	 */
	protected final static int BOUT_ANIMATION_PROCESSING_INIT = 100;
	protected final static int BOUT_ANIMATION_PROCESSING_START = 101;
	protected final static int FIGHT_RESULT = 102;
	protected final static int FIGHT_OVER = 103;
	protected final static int WAIT_FIGHT_RESULT = 105;
	protected final static int SHOW_PRIZE_BOX = 106;

	/**
	 * Static so the static getWidth below can return it. Each constructor overwrites both values,
	 * so they hold the latest battle's size. fightHeight is the screen height less bottomH.
	 */
	protected static int fightWidth,fightHeight;
	/**
	 * Text shown on the result screen. The constructor sets a waiting message, and setFightResult
	 * replaces it with the second field of the result string. paintFightResult builds ppp from it
	 * when ppp is still null.
	 */
	public static String jl_info;//加入经历信息。

    /**
     * Indexed by roletype % 10 when labelling corteges. Index 0 is empty, so a remainder of 0 puts
     * nothing between the brackets; the valid remainders are 0 to 3.
     */
    public static final String[] roleyshotname  = {"", "武", "文", "异"};

    	
	/**
	 * Names of sprite images and matrix data loaded for this fight. Sprites add to these lists
	 * through clearImageCache, and clearFightSpriteRes releases every listed name from Resources
	 * and then starts fresh lists.
	 */
	public static HashList needClearSpriteImageTable = new HashList(30);
	public static HashList needClearSpriteBinTable = new HashList(30);
	/**
	 * Cortege sprites swapped in during a bout, keyed by the id given to addChangeCortege, as a
	 * string. The table is created on the first add and set to null by aniEndLogic, so
	 * getChangeCortege can only be used between an add and the end of that bout.
	 */
	private Hashtable change_cortege_temp;

	/**
	 * Per-cortege result rows from setFightResult, four fields each. Column 1 is the experience
	 * printed, column 2 the cortege id looked up on the own side, and column 3 is "1" when the
	 * level-up effect is shown.
	 */
	public static String[][] fj_jy = (String[][])null;
	/**
	 * Player result fields from setFightResult: [0] is the experience, [1] the silver, [2] is "1"
	 * when the shown level rises by one, and [3] is the value printed on the horse row.
	 */
	public static String[] p_info = null;
	/**
	 * 胜利失败信息文本段落对象
	 */
	public static Paragraph ppp = null;
	/**
	 * 战斗结果文本段落对象
	 */
	public static Paragraph prize_goods = null;
	
	/**
	 * Drawn inside the intro text box when non-null.
	 */
	public Paragraph startParagraph;
	/**
	 * setGuide builds it narrower than the screen by tw on each side; passing null clears it.
	 */
	private Paragraph guideParagraph;
	/**
	 * p1 and p2 are the name-and-level labels of the first enemy and the first own sprite.
	 * addEnemySideObject and addMySideObject set them, and paintStart draws them beside the heads.
	 */
	public Paragraph p1;
	public Paragraph p2;
	
	/**
	 * Level label on the result screen, built once on the first result frame.
	 */
	private Paragraph roleP;

	/**
	 * The last enemy of sprite type 1 that was added. The result menu opens its details, and hides
	 * the details entry when it is an AI NPC.
	 */
	public PlayerSprite emenySprite;
	/**
	 * Position in attackTypeMenuTemp, not in attackTypeMenu; setAttTypeIndex wraps it at both
	 * ends.
	 */
	protected int attTypeIndex;
	
	/**
	 * 攻击对列
	 */
	protected Vector attackObject;

	/**
	 * Read by aniEndLogic once all queued logs have played, to choose between the next bout and
	 * the result screen.
	 */
	protected boolean fightOver;

	/**
	 * Two players, so that two attack logs can animate at the same time; boutAniProPaint keeps one
	 * log in each.
	 */
	protected BoutAniPro aniPro1;
	protected BoutAniPro aniPro2;
	
	/** 滚动选择菜单 */
	SelectMenu item;
	 
	/**
	 * The controlled role. Its state, level, pay record and auto-fight flag gate the auto-fight
	 * toggle, and its stats fill the result screen. StagePaint reads it on every frame after the
	 * intro.
	 */
	protected RoleSprite me;

	/**
	 * While drawStart is true, StagePaint draws only the intro and returns. loadImage sets
	 * drawCharacter, which enables painting of both sides and the prize box.
	 */
	public boolean drawStart;
	public boolean drawCharacter;
	public boolean drawEnd;
	public int rectDY;
	/**
	 * Toggled by openMenuBar and closeMenuBar. setStatus opens the menu bar when entering status 1
	 * or 3 and closes it when leaving them.
	 */
	boolean menuClose;
	
	/**
	 * Taken from the last own-side sprite added.
	 */
	protected int sideFlag;
	
	protected int lvl1;
	protected int lvl2;
	
	/**
	 * A fight counts as won when winer equals me's id and winerAreaid is 0 or the player's own
	 * area. The same test picks the win or loss title and the winner's name.
	 */
	protected int winer;
	
	protected int winerAreaid;

	/**
	 * Slide offsets of the result title. After result frame 7, each grows by a quarter of wz_x_m
	 * or wz_y_m per frame until it reaches that value.
	 */
	int wz_x;
	int wz_y;

	/**
	 * Set by the list-init methods from aboveRowH times the menu length.
	 */
	protected int aboveH;
	protected int aboveW;
	
	/**
	 * rowH is the height of one result-menu row, set on the first result frame. line grows by 50
	 * zoom units on each of result frames 11 to 13.
	 */
	int line;
	int rowH;
	
	/**
	 * Action labels. attackTypeMenuTemp holds indexes into this array, and the same index picks a
	 * 28-zoom-unit row of the menuItem_2 sheet. getAttactType turns the chosen label into an
	 * action code.
	 */
	protected String[] attackTypeMenu = {"攻击", "技能", "物品", "招将", "逃跑", "休息", "劝降", "换将"};
	
	
	/**
	 * Parallel to attackTypeMenu, with one description per action.
	 */
	protected String[] attackTypeIntro={"普通攻击","发动技能","恢复血精","招出副将","逃离战斗","本次休息","收为己用","更换副将"};
	/**
	 * One row per shown action: [0] is the current x and [1] the target x. setAttackTypeMenuTemp
	 * fills both, and paintAttackTypeList slides [0] toward [1].
	 */
	protected int[][] menuXE = null;
	
	// 状态
	protected int perStatus = 0;
	// 当前状态
	protected int status = 0;
	public String newStatus;
	protected boolean forceOut = false;
	
	protected boolean NPC_RESULT_RECEIVED = false;
	
	/**
	 * 选中的精灵在mySide或enemySide中的下标
	 */
    protected int selectObjectIndex = 0;
	
	/**
	 * Id of the skill or item picked from the scrolling list. 0 means nothing is picked, and
	 * rollMenuKeyPressed then ignores the confirm.
	 */
	protected int attId = 0;
	
	
	/**
	 * 当前行动精灵
	 */
	protected HumanSprite turnSprite;
	/**
	 * Counts frames for paintAlter, which resets it to 0 when the alert is done.
	 */
	protected int animationCounter = 0;
    /**
     * Reset to 0 by each target-list init.
     */
    protected int loadIndex = 0;
	/**
	 * Ids and role types of the first enemy added (the 1 fields) and the first own sprite added
	 * (the 2 fields).
	 */
	protected int roleid1;
	protected int roleid2;
	protected int roletype1;
	protected int roletype2;
	public String name1;
	public String name2;
	
	/**
	 * Head image ids for the intro and the result screen; "default" replaces a null id.
	 */
	public String header1;
	public String header2;
    
	/**
	 * Also part of aboveRowH, which adds two of these gaps to the font height.
	 */
	protected int th = MyLayer.getZoom() * 2;//两个头像间的间距，名字以下不画
	
	protected int enemyH = MyLayer.getZoom() * 60;//战斗初始化image的高度
	protected int playerH = MyLayer.getZoom() * 60;//战斗初始化image的高度
	/**
	 * allowSelect runs parallel to attackTypeMenuTemp. A value of 1 greys that entry: it is drawn
	 * from menuItem_3 and pointerPressed ignores taps on it.
	 */
	protected int attackTypeMenuTemp[] = null;
	protected int allowSelect[] = null;
	
	// 屏幕中心切割线X轴的位置
	public int splitX;
	// 屏幕中心切割线Y轴的位置
	public int splitY;
	
	protected int selectMenuX = MyLayer.getZoom() * 100;
	/**
	 * Height of the top bar. Most vertical layout, including the scene bands and the menus, starts
	 * below it.
	 */
	protected int topH = MyLayer.getZoom() * 32;
	/**
	 * Zero, so the bottom strip that StagePaint fills has no height and the auto-fight image sits
	 * on the bottom edge of the screen.
	 */
	protected int bottomH = 0;
	protected int aboveRowH = (StringUtils.FH + th * 2);
	/**
	 * Extra vertical shift for the character layer; StagePaint adds it and removes it together
	 * with the other translations.
	 */
	public int skill_moving_down =0;
	
	/**
	 * Intro text box, inset by rectX on both sides. At zoom 1 on a 240-wide screen, rectX is 20
	 * and rectW is 200.
	 */
	public int rectX = MyLayer.getZoom() * 20;
	public int rectW = Stage.getWidth() - rectX * 2;
    public int rectH = MyLayer.getZoom() * 20 + StringUtils.FH * 3;
    
	/**
	 * Intro layout. headH is the head area. headDY is a third of the height left after headH and
	 * the text box, and rectY puts the box two gaps below the heads. Example at zoom 1, font
	 * height 12, screen height 320: headH 97, rectH 56, headDY (320-97-56)/3 = 55, rectY 207.
	 */
	protected int headH = MyLayer.getZoom() * 60 + MyLayer.getZoom() * 25 + StringUtils.FH;
    
    /**
     * sHeadX centres a 240-zoom-unit strip, so it is 0 on a 240-wide screen at zoom 1. Each head
     * moves headDX per intro frame.
     */
    protected int headDX = MyLayer.getZoom() * 40;
    protected int sHeadX = (Stage.getWidth() - MyLayer.getZoom() * 240) / 2;//阵型中间间隔
    protected int headDY = (Stage.getHeight() - headH - rectH) / 3;//头像部分上下幅度
	protected int rectY = headH + headDY * 2;

    /**
     * Status icon images and sprites. Each is created on first use in paintSkillStatus and then
     * shared by every fighter that shows that status.
     */
    private Image s_an;
    private Image s_f;
    private Image s_gu;
    private Image s_su;
    private CommonSprite s_du;
    private CommonSprite s_wei;
    private CommonSprite s_luan;
    /**
     * scene_gd is tiled along the top of the lower band, and scene_yj is centred above it;
     * loadImage loads both.
     */
    private Image scene_gd; 
    private Image scene_dm; 
    public Image scene_yj; 
    private Image scene_jj;
    private Image scene_jj_1;

	/**
	 * Holds the single drifting scene sprite made by initNormalSceneSpriteElement.
	 */
	private CommonSprite[] scene_sprite = null;
    private Image[] scene_element = null;
    
    /**
     * Set from the map's fight type in loadImage.
     */
    private int scene_index = 0;//场景index
    private int rand_element_pos_Index = 0;
    /**
     * Either 0 or 2 (Sprite.TRANS_MIRROR), chosen at random. It also picks the drift direction in
     * paintNormalFightScene.
     */
    private int scene_transType;
    /**
     * Horizontal shift applied to the whole frame in StagePaint. The hit tests add it to sprite
     * and menu coordinates.
     */
    protected int scene_x_offset;
    private int[][][][] scene_sprite_array =
    {
    		{{{0,25,35}},{{1,-10,60}}},
    		{{{2,80,60}},{{2,180,60}},{{2,70,150}},{{2,170,150}}},
    		{},
    		{{{7,38,40}},{{8,0,15}}},
    		{{{6,85,30}}},
    		{{{5,137,40},{5,181,50}},
        	{{9,137,40},{9,181,50}}},
        	{{{4,171,60}}},
        	{},{}
    };
    
    //添加随机干涉元素。
    private int[][][][] scene_element_array =
    {{{{15,104},{192,93}},
    	{{6,192},{228,106}},{{229,105},{7,200}}},
    	{{{1, 143},{57,127},{234,140},{233,123}},
    	{{3,160},{229,129},{12,164},{99,133}},
    	{{238,151},{237,170},{16,110},{77,121}}},{{{242,104}},{{13,101}}},
    	{{{208,161},{40,130}},{{227,122},{48,150}}},
    	{{{94,100},{146,100},{20,117},{238,110}},{{94,100},{146,100},{230,130},{6,118}}},
    	{{{198,195},{40,117},{193,128}},
    	{{229,118},{77,116},{180,168}},
    	{{11,162},{67,154},{180,138}}},{},{},{}
    };
    
    
    /**
     * Added to each slot's y and to the menu rows, so the whole battlefield can move down as one.
     */
    int scene_offset_y = 0; 
    
    /**
     * sp_back is drawn behind a sprite's spindex digit.
     */
    public Image sp_back;
    
    /**
     * Image used for both top-bar swords; the right one is drawn mirrored.
     */
    public Image top_bar_sword;

	/**
	 * One-frame colour fill. initFlashScene sets it, and StagePaint clears it after painting it
	 * once.
	 */
	private boolean flash_scene = false;
	private int flash_RGB = 0;
	
	private int f1 = 0;
	private int f2 = 0;
	private int f3 = 0;
	private int f5;
	private int f6;
	
	/**
	 * Target y for the selected-action badge; setStatus and setSelectObjectName reset it.
	 */
	int endX = topH + MyLayer.getZoom() * 15;

    /**
     * Margin that setGuide leaves on each side.
     */
    private int tw = 8;
    
    /**
     * Incremented on every StagePaint. paintStart times the intro from it and resets it to 0 when
     * the intro ends. StageRun dismounts riders when it reads 25, about 25 frames into the battle.
     */
    public int curframe = 0;
    /**
     * Horizontal shift of the character layer. paintNormalFightScene also receives it and moves
     * the drifting sprite by half of it.
     */
    public int translate = 0;
   
    /**
     * boutAniProPaint changes object_pos by 10 zoom units when an attack starts and back again
     * when it ends; step is set to 3 each time.
     */
    public int object_pos = 0;

    public int step = 3;
    
    //震动
    public int shakeX = 0;
    /**
     * shakeX and shakeY are the current shake offsets; translate() updates them once per frame.
     */
    public int shakeY = 0;
    //震动种类
    public int shakeType = 0; // 屏幕抖动形式：0，不抖动，1垂直抖动，2水平抖动
    //震动次数
    public int shakeNum = 0; // 抖动次数
    /**
     * Set when the auto-fight toggle is used without the required pay record. StagePaint then
     * scrolls a notice for 41 frames instead of drawing the auto-fight image.
     */
    private boolean autoNotice = false;

    int chibi_secne_y = 0;
    int chibi_secne_frame_step = 1;
    int chibi_secne_frame = 0;
    int bb = 0;
    int s_x = 0;
    
    /**
     * paintSelectItem draws the selected name only while this is non-empty; entering status 0
     * empties it, and so does aniEndLogic.
     */
    private String selectObjectName = "";
    
    /**
     * a_x slides toward end_a_x in paintSelectItem and is used as the y of the name label.
     */
    int a_x = 0;
    int end_a_x = topH;
    
    /**
     * sword_pos is the horizontal distance of each top-bar sword from the centre. sword_type is
     * the state that topBarPaint steps through.
     */
    private int sword_pos = MyLayer.getZoom() * -30;
    public int sword_type = 0;
    /**
     * Set for one frame when the swords finish sliding out, which skips drawing them on the next
     * frame.
     */
    boolean a = false;
    /**
     * While true, paintFightTempScene widens splitX by 3 each frame; clearTempScene resets it.
     */
    public boolean b;
    /**
     * Result-screen slide distances. paintFightResult adds to them on fixed frames 9 to 12 and
     * never lowers them, so the entry animation plays once per instance.
     */
    int e;
    int ddd;
    int gg;
    int hh;
    int hmX;
    
    
    //用于各种数据储存
    private Cache spriteIntrCache = new Cache(14, false);
    private Cache spritePositionCache = new Cache(14, false);
    
    /**
     * x position of the drifting scene sprite, wrapped in paintNormalFightScene.
     */
    int hulao_dy;
    /**
     * Counts result-screen frames; paintFightResult schedules its steps by this value.
     */
    int result_frame;
    /**
     * x of the scrolling list while it slides in from the right edge.
     */
    int itemX = 0;


    HumanSprite cortegeTemp = null;


	/**
	 * Target offsets for the result title. The field initializer calls the static getWidth, which
	 * returns fightWidth before the constructor has set it for this battle, so the constructor
	 * recomputes wz_x_m.
	 */
	int wz_x_m = this.getWidth()/2 - MyLayer.getZoom() * 48;
	int wz_y_m = this.getHeight()/2 - MyLayer.getZoom() * 68;
	
	/**
	 * Three widths that grow by 50 zoom units per frame after result frames 13, 14 and 15, each
	 * capped at showWidth.
	 */
	int[] back_line = new int[3];
	
	/**
	 * kuan_x eases toward kuan_d, which paintFightResult moves on frames 13 and 17.
	 */
	int kuan_x = MyLayer.getZoom() * 95;
	int kuan_d = MyLayer.getZoom() * 95;
	
	/**
	 * select_y is the height of the bottom menu band. Result frame 1 sets it to fit every entry
	 * plus 18 zoom units.
	 */
	int select_y = MyLayer.getZoom() * -10;
	int select_d = MyLayer.getZoom() * -10;
	
	/**
	 * Highlighted result-menu entry; up and down keys wrap it at both ends.
	 */
	int menu_index = 0;

	/**
	 * Width cut from select_back so that each mirrored half fits half a row: the image width minus
	 * (selectW / 2 - 6), never below 0.
	 */
	int selectBackCutW;
	Image selectBackImage;
	int selectStartX;
	int selectW;
	int selectX;
	int showWidth;
	int sprite_tran;
    
	/**
	 * Set on the first result frame; result-screen keys do nothing before that.
	 */
	boolean allowKeyPress = false;
	/**
	 * Result-menu labels and their parallel action types. Type 3 opens the opponent's details
	 * before status 103. paintFightResult replaces both arrays on its first frame for most fight
	 * types.
	 */
	String[] menu = {"返回场景", "快速吃药"};
	int[] menu_type = {2, 0};
	
	/**
	 * x of the result text when it is wider than the screen. It moves left by scrollSpeed per
	 * frame and restarts at the right edge once it is fully off the left.
	 */
	private int noticeX = this.getWidth(); 
	private int scrollSpeed = MyLayer.getZoom() * 4;
	private int showH = MyLayer.getZoom() * 60;

 	/**
 	 * Column x and row index of the current cell in the result grid.
 	 */
 	int w = 0;
 	int h = 0;
 	
 	/**
 	 * Level-up effect sprites for the player and for corteges, each created the first time it is
 	 * needed.
 	 */
 	CommonSprite p_u = null;
 	CommonSprite c_u = null;
 	
 	/**
 	 * Slot tables indexed [side size - 1][slot], each giving {x, y}. initPos builds them once, for
 	 * one to four fighters per side.
 	 */
 	private int[][][] playerSidePos;
 	private int[][][] enemySidePos;
 	private int enemySideRoleId;
	/**
	 * Zoomed images keyed by resource name. getFightScreenImage fills it, and the clear methods
	 * empty it in stages.
	 */
	private Cache fightScreenFor40Cache = new Cache(100, false);

	/**
	 * Turn panel state. ff is the shown width of the panel and tt the depth of the shaded band;
	 * close makes both shrink, and openTopInfo makes them grow.
	 */
	boolean close = true;
	int ff = 0;
	int tt = 0;
	/** 顶部提示信息*/
	private String topInfo = "";
	/**
	 * y of the bottom edge of the top-info band; paintTopBlackForInfo slides it between 0 and
	 * topH.
	 */
	private int a_f = 0;
	/** 顶部提示信息状态 状态：0 不显示 1 显示中 2 显示完成*/
	private int b_t = 0;
	/**
	 * Number of frames the top-info band has stayed fully open.
	 */
	private int aaaa = 0;
	int cc = 0;
	/**
	 * Offset of the action highlight. setAttTypeIndex sets it to 70 zoom units, and
	 * paintAttackTypeList shrinks it by 25 per frame down to 0.
	 */
	int moX = 0;
	
	
    /**
     * The order of steps matters. fightType must be set before initStart, which picks the intro
     * images from it. fightWidth, fightHeight and apartDy must be set before initPos, which builds
     * the slot tables from them. spriteList is created here because addSkillSprite and
     * paintSkillSprite use it on every frame.
     */
    public FightStage(Stage father,int fightType) 
    {

        super(father);

        status = INIT;

		this.fightType = fightType;  
		
		initStart();

        fightWidth = Stage.getWidth();//Logic里如果用 getWidth()或者getHeight()
        			//一定要注意是否是全局变量，如果不是此处赋值是无效的！
        wz_x_m = this.getWidth()/2 - MyLayer.getZoom() * 48;
        fightHeight =Stage.getHeight() - bottomH;
        
        // Static result data from a previous battle is cleared, so this result screen waits for
        // new data.
        fj_jy = (String[][])null;
        jl_info = "战斗结果正在计算中，请稍等...";
        ppp = null;
        prize_goods = null;
        spriteList = new Vector(1);

        forceOut = false;
        
        // Scales 30 units of a 222-unit reference height to this screen. Example: height 320, topH
        // 32, bottomH 0 gives (320-32)*30/(222-32) = 8640/190 = 45.
        apartDy = (fightHeight - topH) * 30 / (222 - topH);
        initPos();
        
    }
	
	/**
	 * When six descriptions are held, the last one, which is the most recently added, is dropped
	 * before appending. The vector therefore never holds more than six, and the first five entries
	 * stay. Each text is wrapped to 200 pixels.
	 */
	private void addFightBoutDescr(String descr) {
		if (fightBoutDescr.size() > 5) {
			fightBoutDescr.removeElementAt(fightBoutDescr.size() - 1);
		}
		Paragraph paragraph = new Paragraph(200, descr, 1, false);
		fightBoutDescr.addElement(paragraph);
	}

	/**
	 * Drops the whole image cache and starts an empty one; systemGc calls this.
	 */
	private void clearFightResultStageTempImage() {
		fightScreenFor40Cache.clear();
		fightScreenFor40Cache = new Cache(100, false);
	}

	/**
	 * Each list is replaced only when it held names, and only after every name has been released
	 * from the Resources caches.
	 */
	private void clearFightSpriteRes() {
		if (needClearSpriteImageTable.size() > 0) {
			for (int i = 0; i < needClearSpriteImageTable.size(); i++) {
				Resources.cleanSpriteImageCache((String) needClearSpriteImageTable.elementAt(i));
			}
			needClearSpriteImageTable = new HashList(30);
		}
		if (needClearSpriteBinTable.size() > 0) {
			for (int i = 0; i < needClearSpriteBinTable.size(); i++) {
				Resources.cleanMatrixCache((String) needClearSpriteBinTable.elementAt(i));
			}
			needClearSpriteBinTable = new HashList(30);
		}
	}

	/**
	 * Drops the battle images on entering the result screen while keeping the result-screen
	 * images, then clears the temporary caches in Resources.
	 */
	private void clearFightingStageTempImage() {
		fightScreenFor40Cache.remove("ff/bj_w.hf");
		fightScreenFor40Cache.remove("ff/fj_w.hf");
		fightScreenFor40Cache.remove("ff/lj_w.hf");
		fightScreenFor40Cache.remove("ff/zm_w.hf");
		fightScreenFor40Cache.remove("ff/fz_w.hf");
		fightScreenFor40Cache.remove("ff/fb_w.hf");
		fightScreenFor40Cache.remove("ff/wz_w.hf");
		fightScreenFor40Cache.remove("ff/sel_tit_1.hf");
		fightScreenFor40Cache.remove("ff/sel_tit_2.hf");
		fightScreenFor40Cache.remove("ff/sel_tit_3.hf");
		fightScreenFor40Cache.remove("ff/select_flag.hf");
		fightScreenFor40Cache.remove("ff/select_flag1.hf");
		fightScreenFor40Cache.remove("ff/mo.hf");
		fightScreenFor40Cache.remove("ff/xuanzhong.hf");
		fightScreenFor40Cache.remove("ff/sword.hf");
		fightScreenFor40Cache.remove("ff/hpmpcao.hf");
		fightScreenFor40Cache.remove("ff/sp_back.hf");
		fightScreenFor40Cache.remove("ff/auto_str1.hf");
		fightScreenFor40Cache.remove("ff/auto_str2.hf");
		fightScreenFor40Cache.remove("ff/auto_str3.hf");
		Resources.cleanMatrixTempCache();
		Resources.cleanSpriteImageTempCache();
	}

	/**
	 * Drops the intro images once the intro ends. fight_name_back stays because the battle screen
	 * and the result screen reuse it.
	 */
	private void clearStartStageTempImage() {
		fightScreenFor40Cache.remove("ff/back_1.hf");
		fightScreenFor40Cache.remove("ff/j.hf");
		fightScreenFor40Cache.remove("ff/j-ray.hf");
		fightScreenFor40Cache.remove("ff/p.hf");
		fightScreenFor40Cache.remove("ff/k.hf");
		fightScreenFor40Cache.remove("ff/v.hf");
		fightScreenFor40Cache.remove("ff/s.hf");
	}

	/**
	 * Builds the label for a fighter's info box, with level markup followed by the name, once per
	 * key. The flag only selects the "0_" or "1_" key prefix; the enemy-side paint and the enemy
	 * hit test pass true.
	 */
	private Paragraph getSpriteParagraph(HumanSprite sprite, boolean playerSide) {
		String key = (playerSide ? "0_" : "1_") + String.valueOf(sprite.getId());
		Paragraph paragraph = (Paragraph) spriteIntrCache.get(key);
		if (paragraph == null) {
			StringBuffer buffer = new StringBuffer().append("[l]")
					.append(sprite.getRoletype() + "," + sprite.getLvl() + ",").append("[/l]").append("[c=ffff00]")
					.append(sprite.getName()).append("[/c]");
			paragraph = new Paragraph(Stage.getWidth(), buffer.toString(), 1, false);
			spriteIntrCache.add(key, paragraph);
		}
		return paragraph;
	}

	// returns {x, y, width, height} of the info box beside the sprite
	private int[] getSpritePosition(Paragraph paragraph, HumanSprite sprite, boolean playerSide) {
		// The flag chooses the layout. true puts the box to the right of the sprite. false ends it
		// 24 zoom units left of the sprite and makes it 10 taller, for the MP row. Either way the
		// bottom of the box sits 3 zoom units above fight_y. Example at zoom 1, text height 12,
		// fight_y 150, flag true: height 24, y = 150 - 10 - 17 = 123, bottom 147.
		String key = (playerSide ? "0_" : "1_") + String.valueOf(sprite.getId());
		int[] pos = (int[]) spritePositionCache.get(key);
		if (pos == null) {
			pos = new int[4];
			if (playerSide) {
				pos[2] = paragraph.getUseWidth() + MyLayer.getZoom() * 8;
				pos[0] = sprite.getFight_x() + MyLayer.getZoom() * 24;
				pos[3] = paragraph.getItemHeight() + MyLayer.getZoom() * 12;
				pos[1] = sprite.getFight_y() - MyLayer.getZoom() * 10 - (pos[3] - MyLayer.getZoom() * 7);
			} else {
				pos[2] = paragraph.getUseWidth() + MyLayer.getZoom() * 8;
				pos[0] = sprite.getFight_x() - MyLayer.getZoom() * 24 - pos[2];
				pos[3] = paragraph.getItemHeight() + MyLayer.getZoom() * 12 + MyLayer.getZoom() * 10;
				pos[1] = sprite.getFight_y() - MyLayer.getZoom() * 10 - (pos[3] - MyLayer.getZoom() * 7);
			}
		}
		return pos;
	}

	/**
	 * Hides the base width. Every getWidth call in this class, including calls in field
	 * initializers, returns fightWidth.
	 */
	public static int getWidth() {
		return fightWidth;
	}

	/**
	 * A nonzero random value gives TRANS_NONE (0) and zero gives TRANS_MIRROR (2). The sprite
	 * registers its resources for cleanup at the end of the fight.
	 */
	private void initNormalSceneSpriteElement() {
		scene_transType = Tools.getRandomInt(2) != 0 ? 0 : 2;
		scene_sprite = new CommonSprite[1];
		scene_sprite[0] = new CommonSprite(0, 0, 8);
		scene_sprite[0].setCurrentMotion(GameLogic.scene_sprite_name[10], true);
		scene_sprite[0].clearImageCache(needClearSpriteImageTable, needClearSpriteBinTable);
	}
	
	/**
	 * Height of the upper scene band. The rows of fighter slots start 35 below topH + apartDy.
	 */
	private int apartDy;
	
	/**
	 * y of the first action row. Rows are 28 zoom units plus rowDh apart, the same spacing
	 * pointMenuIndex uses.
	 */
	int menuStartPaintY = MyLayer.getZoom() * 76 + Stage.rowDh * 2;
	/**
	 * Full bar width. The drawn length is (paintHMpW - 2) * current / max; for example, 34 at zoom
	 * 1 with 50 HP of 200 gives 32 * 50 / 200 = 8.
	 */
	public int paintHMpW = MyLayer.getZoom() * 34;
	
	/**
	 * Scratch widths shared by the two bar painters and recomputed for each sprite.
	 */
	public int hpW = 0;
	public int mpW = 0;
	public int incdesHpW = 0;
	public int incdesMpW = 0;
	
    //加几个内容，让战斗过程能够显示的细化。
    AttackLogs log1 = null;
	/**
	 * log1 and log2 are the logs held by aniPro1 and aniPro2. logNstart is true while that log
	 * plays. logN_tran records that the scene shift for that log is applied, so it is undone only
	 * once.
	 */
	AttackLogs log2 = null;
	
	boolean log1start = false;
	boolean log2start = false;
	boolean log1_tran = false;
	boolean log2_tran = false;


	/**
	 * Short descriptions of the current bout. addFightBoutDescr limits their number, and they are
	 * cleared when a new bout starts.
	 */
	private Vector fightBoutDescr = new Vector(5);
	
	/**
	 * Picks the intro images (one set for 0 or 1, one for 21, one for any other type) and the
	 * result-menu entries.
	 */
	private int fightType;
	 
    /**
     * For fight types 0 and 1, a loss reduces the result menu to one entry.
     */
    protected boolean playerFail = false;
 
	/**
	 * 敌方对象列表
	 */
	public Vector enemySide = new Vector(1) ;
	/**
	 * 己方对象列表
	 */
	public Vector mySide = new Vector(1);
	
	 /**
	  * Short-lived effect sprites drawn above the characters and removed once their last frame is
	  * reached.
	  */
	 public Vector spriteList;

	/**
	 * Running offset that places the gu and su icons beside the du icon; paintSkillStatus resets
	 * it to 0 after each fighter.
	 */
	private int statusTranX;

	/** 当前行动人物信息栏宽度 */
	private int turnRoleW;

	/**
	 * Intro images chosen by fight type and released when the intro ends.
	 */
	private Image Left_w;

	private Image Right_w;

  /**
   * Intro timers counted from curframe by paintStart. startFrame1 moves the intro images,
   * startFrame3 splits the name plates, and headSlideFrame moves the heads.
   */
  private int            startFrame1    = 0;
  private int            startFrame2    = 0;
  private int            startFrame3    = 0;
  private int            headSlideFrame;
  private int            startOffsetY;

	/**
	 * Menu sheets. menuItem_2 has one 28-zoom-unit row per menu index; menuItem_3 has one
	 * 22-zoom-unit row per getMenuItem_3 value.
	 */
	private Image menuItem_1;

	private Image menuItem_2;

	private Image menuItem_3;

	private Image mo;

	/**
	 * Height of the result text; it pushes down the reward grid below it.
	 */
	private int jl_info_height;

	/**
	 * Shared animation drawn for every fallen sprite of type 1, created on first use.
	 */
	private ShowSprite xuRuoGuangSprite;

	private NPCSprite xuRuoSprite;

	/**
	 * Result title image. While it is null, paintFightResult treats the frame as the first one and
	 * loads its images.
	 */
	Image wz;

	/**
	 * 选中精灵
	 */
	private HumanSprite selectSprite;

	/**
	 * Half of the selection mark. paintSelect draws it on one side of the fighter and its mirror
	 * on the other.
	 */
	private Image xuanzhongImage;

	/**
	 * Name-plate background used in the intro, in the target name label and on the result screen.
	 */
	private Image fight_name_back;

	/**
	 * Height of the prize row: 0 unless prize_goods exists. Every result row below it shifts by
	 * this amount.
	 */
	private int goods_show_height;

	Image goods_icon;

	Image silver;
	 	
    Image hld_back;
    Image hld_s;

    Image b1;
    Image b2;
    Image b3;
    
	private Image select_flag;
	
	private Image select_flag1;

	public Image secen_temp1;
	
	public Image secen_temp2;

	public Image hpmpcao;

	Image exp;

	Image exp_l;

	Image exp_f;

	/**
	 * Label and value from setAttackEffectValue for the chosen action against the selected target;
	 * both are empty when no estimate applies.
	 */
	private String attackEffectName;
	private String attackEffectValue;
	
	/** 当前行动人物等级段落 */
	private Paragraph trunLvlP;

	/**
	 * Sprites for the two phases of the status that isHuiShow reports, each created on first use.
	 */
	private CommonSprite htmd_1;

	private CommonSprite htmd_2;
 	
 	/**
 	 * Number of frames the auto-fight notice has scrolled so far.
 	 */
 	private int autoNoticeFrame; 

	/**
	 * Prize box placed by initPrizeBoxSprite and painted together with the characters.
	 */
	private FunctionSprite boxSprite;

	/**
	 * Number of frames spent in status 106.
	 */
	int showBoxFrame;

	/**
	 * Rows sit at fifths of the height below topH + apartDy, offset by 35. One fighter uses 2/5;
	 * two use 2/5 and 3/5; three use 1/5 to 3/5; four use 1/5 to 4/5. The own side stands 30/240
	 * of the width from the right edge and enemies 30/240 from the left. Example width 240, height
	 * 320, topH 32, apartDy 45: rows at 160, 209, 257 and 306.
	 */
	private void initPos() {
		playerSidePos = new int[][][] {
				{ { fightWidth - 30 * fightWidth / 240,
						topH + apartDy + 35 + (getHeight() - topH - apartDy)
								* 2 / 5 } },
				{
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 } },
				{
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) / 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 } },
				{
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) / 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 4
										/ 5 } }

		};

		enemySidePos = new int[][][] {
				{ { 30 * fightWidth / 240,
						topH + apartDy + 35 + (getHeight() - topH - apartDy)
								* 2 / 5 } },
				{
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 } },
				{
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) / 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 } },
				{
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) / 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 4
										/ 5 } }

		};
	}

	/**
	 * Three passes, so that every bar is drawn over all bodies and the info boxes over both. The
	 * first pass draws bodies or graves, the second bars and status icons, the third info boxes
	 * during target selection (status 2 or 5). A fighter counts as fallen when its temp HP is 0 or
	 * less and isShowFailPic is true.
	 */
	private void paintEnemySide(Graphics g) {
		if (enemySide == null) {
			return;
		}
		for (int i = 0; i < enemySide.size(); i++) {
			HumanSprite si = (HumanSprite) enemySide.elementAt(i);
			// The mark is drawn before the body so it appears beneath it, and only on a target
			// that is alive or still standing.
			if (selectObjectIndex == i && (status == 2 || status == 5)) {
				// 画选中标记
				if (si != null && !si.isHidden()
						&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
					paintSelect(g, si);
				}
			}
			if (si != null && !si.isHidden()) {
				// 死亡则变成坟墓
				if (si.getTempHp() <= 0 && si.isShowFailPic())
				{
					// 画坟地
					if (si.getSpriteType() == 1) {
						getXuRuoSprite().paint(g, si.getFight_x(),
								si.getFight_y(), Sprite.TRANS_MIRROR);
						getXuRuoSprite().nextFrame();
						getXuRuoGuangSprite().paint(g, si.getFight_x(),
								si.getFight_y(), Sprite.TRANS_NONE);
						getXuRuoGuangSprite().nextFrame();
					} else {
						g.drawImage(
								Resources.getStageTempImage("r/dead.hf",
										true), si.getFight_x(),
								si.getFight_y() + 10,
								Graphics.HCENTER | Graphics.BOTTOM);
					}
				} else {
					si.paintFight(g);
					// Sprites reporting isWeiShow keep their current frame.
					if (!si.isWeiShow()) {
						si.nextFrame();
					}
				}
			}
		}
		// 画生命值值
		for (int i = 0; i < enemySide.size(); i++) {
			HumanSprite si = (HumanSprite) enemySide.elementAt(i);
			if (si != null && !si.isHidden()
					&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
				// During status 101, only fighters in a running attack get bars; isAn hides an
				// enemy's bar.
				if (status != 101
						|| aniPro1.isAttackObject(si)
						|| aniPro2.isAttackObject(si)) {
					if (!si.isAn())
					{
						paintEnemySideHMP(g, si);
					}
				}
				paintSkillStatus(g, si);
			}
		}
		if (status == 2
				|| status == 5) {
			for (int i = 0; i < enemySide.size(); i++) {
				HumanSprite si = (HumanSprite) enemySide.elementAt(i);
				if (si != null && !si.isHidden()
						&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
					paintSelectSpriteInfo(g, si, true, i == selectObjectIndex);
				}
			}
		}
	}

	/**
	 * Draws two captured halves moving apart. The first shifts right by splitX, and the second
	 * shifts left by splitX, starting at row splitY.
	 */
	private void paintFightTempScene(Graphics g) {
		if (secen_temp1 == null || secen_temp2 == null) {
			return;
		}
		if (b) {
			splitX = splitX + 3;
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(secen_temp1, splitX, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(secen_temp2, -splitX, splitY, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Same three passes as paintEnemySide, with two differences. The mark follows
	 * selectObjectIndex in statuses 12, 15, 16 and 17 and follows turnSprite in 1, 3, 2 and 5.
	 * Own-side bars ignore isAn.
	 */
	private void paintMySide(Graphics g) {
		if (mySide == null) {
			return;
		}
		for (int i = 0; i < mySide.size(); i++) {
			HumanSprite si = (HumanSprite) mySide.elementAt(i);
			if (status == 12
					|| status == 15
					|| status == 16
					|| status == 17) {
				if (selectObjectIndex == i && si != null && !si.isHidden()) {
					paintSelect(g, si);
				}
			} else if (status == 1
					|| status == 3
					|| status == 2
					|| status == 5) {
				if (si == turnSprite) {
					paintSelect(g, si);
				}
			}
			if (si != null && !si.isHidden()) {
				if (si.getTempHp() <= 0 && si.isShowFailPic())
				{
					// 画坟地
					if (si.getSpriteType() == 1) {
						getXuRuoSprite().paint(g, si.getFight_x(),
								si.getFight_y(), Sprite.TRANS_NONE);
						getXuRuoSprite().nextFrame();
						getXuRuoGuangSprite().paint(g, si.getFight_x(),
								si.getFight_y(), Sprite.TRANS_NONE);
						getXuRuoGuangSprite().nextFrame();
					} else {
						// The grave is mirrored here so it faces the other way from the one on the
						// enemy side.
						g.drawRegion(
								Resources.getStageTempImage("r/dead.hf",
										true),
								0,
								0,
								Resources.getStageTempImage("r/dead.hf",
										true).getWidth(),
								Resources.getStageTempImage("r/dead.hf",
										true).getHeight(), Sprite.TRANS_MIRROR,
								si.getFight_x(), si.getFight_y() + MyLayer.getZoom()
										* 10, Graphics.HCENTER | Graphics.BOTTOM);
					}
				} else {
					si.paintFight(g);
					if (!si.isWeiShow()) {
						si.nextFrame();
					}
				}
			}
		}
		for (int i = 0; i < mySide.size(); i++) {
			HumanSprite si = (HumanSprite) mySide.elementAt(i);
			if (si != null && !si.isHidden()
					&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
				if (status != 101
						|| aniPro1.isAttackObject(si)
						|| aniPro2.isAttackObject(si)) {
					paintMySideHMP(g, si);
				}
				paintSkillStatus(g, si);
			}
		}
		if (status == 12
				|| status == 15
				|| status == 16
				|| status == 17) {
			for (int i = 0; i < mySide.size(); i++) {
				HumanSprite si = (HumanSprite) mySide.elementAt(i);
				if (si != null && !si.isHidden()
						&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
					paintSelectSpriteInfo(g, si, false, i == selectObjectIndex);
				}
			}
		}
	}

	/**
	 * Paints the default field: two colour bands split at topH + apartDy - 9, edge images, the
	 * tiled strip and the drifting sprite, which dTran moves by half its value. The tile count
	 * rounds up: with fightWidth 240 and 50-wide tiles, 240 % 50 = 40, so 240 / 50 + 1 = 5 tiles
	 * are drawn.
	 */
	private void paintNormalFightScene(Graphics g, int transType,
			int dTran) {
		int warttertop = topH + apartDy;
		g.setColor(10566429);
		g.fillRect(((Stage.getWidth() - fightWidth) / 2), topH, fightWidth,
				apartDy - 9);
		g.setColor(10124883);
		g.fillRect(((Stage.getWidth() - fightWidth) / 2), topH + apartDy - 9,
				fightWidth, fightHeight - topH - apartDy + 9);
		g.drawRegion(Resources.getStageTempImage("c/d1.hf", true), 0, 0,
				Resources.getStageTempImage("c/d1.hf", true).getWidth(),
				Resources.getStageTempImage("c/d1.hf", true).getHeight(),
				Sprite.TRANS_MIRROR,
				((Stage.getWidth() + fightWidth) / 2 + 10),
				topH + apartDy - 10,
				Graphics.RIGHT | Graphics.TOP);
		g.drawRegion(
				Resources.getStageTempImage("c/d2.hf", true),
				0,
				0,
				Resources.getStageTempImage("c/d2.hf", true).getWidth(),
				Resources.getStageTempImage("c/d2.hf", true).getHeight(),
				Sprite.TRANS_MIRROR,
				((Stage.getWidth() + fightWidth) / 2 + 10 - Resources
						.getStageTempImage("c/d1.hf", true).getWidth()),
				topH + apartDy - 10
						+ Resources.getStageTempImage("c/d1.hf", true)
								.getHeight(), Graphics.HCENTER | Graphics.TOP);
		g.drawImage(
				Resources.getStageTempImage("c/d1.hf", true),
				((Stage.getWidth() - fightWidth) / 2),
				fightHeight,
				Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(scene_yj, Stage.getWidth() / 2, topH + apartDy - 24,
				Graphics.HCENTER | Graphics.BOTTOM);
		int num = ((fightWidth % scene_gd.getWidth()) == 0) ? (fightWidth / scene_gd
				.getWidth())
				: ((fightWidth / scene_gd.getWidth()) + 1);
		for (int i = 0; i < num; i++) {
			g.drawImage(scene_gd,
					(Stage.getWidth() - fightWidth)
							/ 2 + scene_gd.getWidth() * i,
					warttertop,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		if (scene_sprite != null) {
			sprite_tran = dTran / 2;
			// Mirrored sprites move left 2 per frame and wrap from below -20 to 460 zoom units.
			// Others move right 1 per frame and wrap from above 260 to -200.
			if (scene_transType != 0) {
				hulao_dy -= 2;
				if (hulao_dy < MyLayer.getZoom() * -20) {
					hulao_dy = MyLayer.getZoom() * 460;
				}
			} else {
				hulao_dy += 1;
				if (hulao_dy > MyLayer.getZoom() * 260) {
					hulao_dy = MyLayer.getZoom() * -200;
				}
			}
			scene_sprite[0].paint(g, hulao_dy + sprite_tran, topH
					+ apartDy
					- MyLayer.getZoom() * 40, scene_transType);
			scene_sprite[0].nextFrame();
		}
	}

	/**
	 * Each call advances the shared small select sprite, so drawing several marks in one frame
	 * speeds up its animation.
	 */
	private void paintSelect(Graphics g, HumanSprite si) {
		GameLogic.smallSelectSprite.paint(g, si.getFight_x(),
				si.getFight_y(), 0);
		GameLogic.smallSelectSprite.nextFrame();
		g.drawImage(xuanzhongImage, si.getFight_x() - MyLayer.getZoom() * 15, si
				.getFight_y(), Graphics.LEFT | Graphics.BOTTOM);
		g.drawRegion(xuanzhongImage, 0, 0, xuanzhongImage.getWidth(),
				xuanzhongImage.getHeight(), Sprite.TRANS_MIRROR, si
						.getFight_x()
						+ MyLayer.getZoom()
						* 15, si.getFight_y(), Graphics.RIGHT
						| Graphics.BOTTOM);
	}

	/**
	 * Draws the flag first, then the fill, border lines, inner rectangle, label and digits. The
	 * flag image and the 7-pixel gap cut from one vertical edge sit on the outer side: the left
	 * edge for isEnemy, the right edge otherwise. Enemy boxes show HP only, and isAn hides it; own
	 * boxes show HP and MP.
	 */
	private void paintSelectSpriteInfo(Graphics g, HumanSprite si,
			boolean isEnemy, boolean isSelect) {
		Paragraph pa = getSpriteParagraph(si, isEnemy);
		int[] info = getSpritePosition(pa, si, isEnemy);
		if (isSelect) {
			if (isEnemy) {
				g.drawImage(select_flag1, info[0] + MyLayer.getZoom() * 5, si.getFight_y() - MyLayer.getZoom() * 9,
						Graphics.RIGHT | Graphics.TOP);
			} else {
				g.drawRegion(select_flag1, 0, 0, select_flag1.getWidth(), select_flag1.getHeight(), 2,
						info[0] + info[2] - MyLayer.getZoom() * 5, si.getFight_y() - MyLayer.getZoom() * 9,
						Graphics.LEFT | Graphics.TOP);
			}
		} else {
			if (isEnemy) {
				g.drawImage(select_flag, info[0] + MyLayer.getZoom() * 5, si.getFight_y() - MyLayer.getZoom() * 9,
						Graphics.RIGHT | Graphics.TOP);
			} else {
				g.drawRegion(select_flag, 0, 0, select_flag.getWidth(), select_flag.getHeight(), 2,
						info[0] + info[2] - MyLayer.getZoom() * 5, si.getFight_y() - MyLayer.getZoom() * 9,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		if (isSelect) {
			g.setColor(0x004f82);
		} else {
			g.setColor(0x632719);
		}
		g.fillRect(info[0] + 2, info[1] + 2, info[2] - 3, info[3] - 3);
		if (isSelect) {
			g.setColor(0x4892c1);
		} else {
			g.setColor(0x000000);
		}
		g.drawLine(info[0] + 1, info[1], info[0] + info[2] - 1, info[1]);
		g.drawLine(info[0] + 1, info[1] + info[3], info[0] + info[2] - 1, info[1] + info[3]);
		if (isEnemy) {
			g.drawLine(info[0], info[1] + 1, info[0], info[1] + info[3] - 7);
			g.drawLine(info[0] + info[2], info[1] + 1, info[0] + info[2], info[1] + info[3] - 1);
		} else {
			g.drawLine(info[0], info[1] + 1, info[0], info[1] + info[3] - 1);
			g.drawLine(info[0] + info[2], info[1] + 1, info[0] + info[2], info[1] + info[3] - 7);
		}

		if (isSelect) {
			g.setColor(0xa3dbff);
		} else {
			g.setColor(0xe9993f);
		}
		g.drawRect(info[0] + 1, info[1] + 1, info[2] - 2, info[3] - 2);
		pa.itemPaint(g, info[0] + 5, info[1] + 3, false);
		if (isEnemy) {
			if (!si.isAn()) {
				paintNum(g, String.valueOf(si.getHp()), info[0] + info[2] - MyLayer.getZoom() * 6, info[1] + MyLayer.getZoom() * 3
						+ pa.getItemHeight() + MyLayer.getZoom() * 2, 8, "fh");
			}
		} else {
			paintNum(g, String.valueOf(si.getHp()), info[0] + info[2] - MyLayer.getZoom() * 6, info[1] + MyLayer.getZoom() * 3
					+ pa.getItemHeight() + MyLayer.getZoom() * 2, 8, "fh");
			paintNum(g, String.valueOf(si.getMp()), info[0] + info[2] - MyLayer.getZoom() * 6, info[1] + MyLayer.getZoom() * 3
					+ pa.getItemHeight() + MyLayer.getZoom() * 2 + MyLayer.getZoom() * 10, 8, "fm");
		}
	}

	/**
	 * Fills the bar and draws bar.hf once per row, the left half as is and the right half mirrored
	 * about the centre, then adds three lines along its bottom edge. The enemy leader's name
	 * (name1) goes on the left and the own leader's (name2) on the right.
	 */
	private void paintTop(Graphics g) {
		// 画顶部状态栏
		g.setColor(0x721600);
		g.fillRect(0, 0, getWidth(), topH);
		
		for (int i = 0; i < topH; i++) {
			g.drawImage(Resources.getStageTempImage("r/bar.hf", true), getWidth() / 2, i, Graphics.RIGHT
					| Graphics.TOP);
			g.drawRegion(Resources.getStageTempImage("r/bar.hf", true), 0, 0, Resources.getStageTempImage(
					"r/bar.hf", true).getWidth(), Resources.getStageTempImage("r/bar.hf", true).getHeight(), 2,
					getWidth() / 2, i, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(0x671f19);
		g.drawLine(0, topH - 1, getWidth() - 1, topH - 1);
		g.setColor(0xfdfd71);
		g.drawLine(0, topH - 2, getWidth() - 1, topH - 2);
		g.setColor(0xde841d);
		g.drawLine(0, topH - 3, getWidth() - 1, topH - 3);

		drawString(g, name1, 0xfeff92, 0, MyLayer.getZoom() * 20,
				(topH - MyLayer.getZoom() * 2 - StringUtils.FH) / 2, Graphics.LEFT | Graphics.TOP);
		drawString(g, name2, 0xfeff92, 0, getWidth() - MyLayer.getZoom() * 20,
				(topH - MyLayer.getZoom() * 2 - StringUtils.FH) / 2, Graphics.RIGHT | Graphics.TOP);
	}

	/**
	 * Hit test over the sprite and its info box together. x runs from 12 left of the sprite to the
	 * right edge of the box, and y spans both the 40-zoom-unit body and the box. It passes the
	 * same flag value as paintEnemySide so the cached label matches. Returns the first hit, or -1.
	 */
	private int pointEmenyIndex(int x, int y) {
		for (int i = 0; i < enemySide.size(); i++) {
			HumanSprite si = (HumanSprite) enemySide.elementAt(i);
			Paragraph pa = getSpriteParagraph(si, true);
			int[] pos = getSpritePosition(pa, si, true);
			if (x > scene_x_offset + si.getFight_x() - 12
					&& x < pos[0] + pos[2]
					&& y > Math.min(scene_offset_y + si.getFight_y() - MyLayer.getZoom() * 40, pos[1])
					&& y < Math.max(scene_offset_y + si.getFight_y(), pos[1] + pos[3])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tests the same column and row bands that paintFightResult draws the menu in: each row is
	 * rowH tall, starting 8 zoom units below the top of the menu band.
	 */
	private int pointEndMenuIndex(int x, int y) {
		if (x > selectStartX + selectX && x < selectStartX + selectX + selectW) {
			for (int i = 0; i < menu.length; i++) {
				if (y > getHeight() - select_y + MyLayer.getZoom() * 8 + rowH * i + 1 && y < getHeight() - select_y + MyLayer.getZoom() * 8 + rowH * i + 1 + rowH) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Tests a 50-zoom-unit column around the centre; each row reaches 14 zoom units above and
	 * below its centre y.
	 */
	private int pointMenuIndex(int x, int y) {
		if (x > scene_x_offset + getWidth() / 2 - MyLayer.getZoom() * 20
				&& x < scene_x_offset + getWidth() / 2 + MyLayer.getZoom() * 30) {
			for (int i = 0; i < attackTypeMenuTemp.length; i++) {
				if (y > menuStartPaintY + (MyLayer.getZoom() * 28 + rowDh) * i + scene_offset_y - MyLayer.getZoom() * 14
						&& y < menuStartPaintY + (MyLayer.getZoom() * 28 + rowDh) * i + scene_offset_y + MyLayer.getZoom() * 14) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Mirror of pointEmenyIndex for the own side: x runs from the left edge of the box to 12 right
	 * of the sprite.
	 */
	private int pointMyIndex(int x, int y) {
		for (int i = 0; i < mySide.size(); i++) {
			HumanSprite si = (HumanSprite) mySide.elementAt(i);
			Paragraph pa = getSpriteParagraph(si, false);
			int[] pos = getSpritePosition(pa, si, false);
			if (x > pos[0] && x < scene_x_offset + si.getFight_x() + 12
					&& y > Math.min(scene_offset_y + si.getFight_y() - MyLayer.getZoom() * 40, pos[1])
					&& y < Math.max(scene_offset_y + si.getFight_y(), pos[1] + pos[3])) {
				return i;
			}
		}
		return -1;
	}

    /**
     * Empty body. aniEndLogic calls it after each bout, and keyPressed calls it after a toggle
     * outside status 101.
     */
    public void autoFight() {

    }

    /**
     * For skills (type 2), finds turnSprite's skill whose id is attId and asks SkillEffect for its
     * effect. A "%" after the first character labels the value 机率; anything else is prefixed with
     * "-" and labelled 威力. For plain attacks (type 1), the value is "-" plus the damage FightMath
     * gives for the actor's ap against the target's df and k_wl / 100. Other types leave both
     * strings empty.
     */
    private void setAttackEffectValue() {
        attackEffectValue = "";
        attackEffectName = "";
        if (turnSprite == null || selectSprite == null)
            return;
        int attackType = getAttactType();
        if (attackType == 2) // 技 能
        {
            // 设置选中技能效果
            Skill[] sks = turnSprite.getSkill();
            if (sks == null || sks.length == 0)
                return;
            Skill ChooseSkill = null;
            for (int i = 0; i < sks.length; i++) {
                if (sks[i] != null && sks[i].getId() == attId) {
                    ChooseSkill = sks[i];
                    break;
                }
            }
            if (ChooseSkill != null) {
                String effect = SkillEffect.getCurSkillEffect(attId, ChooseSkill.getLevel(),
                                                              ChooseSkill.getSld(), turnSprite.getMp());

                attackEffectValue = effect;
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

    /**
     * The string splits on "`B1!" into [0] cortege rows, [1] result text and [2] player summary.
     * The summary splits on "`B2@": fields 0, 1, 3 and 4 go to p_info, and field 2 is the prize
     * list. Prizes split on "`B3#", and each prize splits on "`B4$" into icon id and text. Being
     * static, it can run whenever; paintFightResult reads what it leaves. Example: prize list
     * "12`B4$x2`B3#7`B4$x1" gives "[i=3]icon/12.hf[/i] x2  [i=3]icon/7.hf[/i] x1  ".
     */
    public static void setFightResult(String data) {
        String[] temp = StringUtils.split(data, "`B1!");

        jl_info = temp[1];
        ppp = new Paragraph(jl_info,1,false);
        String[] s = StringUtils.split(temp[2], "`B2@");

        if (s.length > 0) {
            p_info = new String[4];
            p_info[0] = s[0];
            p_info[1] = s[1];
            p_info[2] = s[3];
            p_info[3] = s[4];
        }

        if (s[2].length() > 0) {
            StringBuffer sb = new StringBuffer();
            String[] boss_other = StringUtils.split(s[2], "`B3#");
            for (int i = 0; i < boss_other.length; i++) {
                String[] ss = StringUtils.split(boss_other[i], "`B4$");
                sb.append("[i=3]icon/" + ss[0] + ".hf[/i] ");
                sb.append(ss[1]);
                sb.append("  ");
            }
            prize_goods = new Paragraph(sb.toString(),1,false);
        }

        // Each cortege row splits on "`B3#" into the four fj_jy columns.
        String[] t = StringUtils.split(temp[0], "`B2@");

        if (t.length > 0) {
            fj_jy = new String[t.length][4];

            for (int i = 0; i < t.length; i++) {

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

    /**
     * Only a non-null player replaces the target and recomputes the estimate.
     */
    private void setSelectSprite(HumanSprite player, boolean refresh) {
        if (player != null) {
            this.selectSprite = player;
            setAttackEffectValue();
        }

    }

    /**
     * Flips the offset every frame but counts down only on frames where it is positive, so each
     * count lasts two frames. Example: type 1 with a count of 2 gives shakeY 3, -3, then 3 (count
     * now 0), and the next call resets everything to 0. The values scale with zoom.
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

    /**
     * Per-frame draw order: the intro alone, or the result screen alone. Otherwise: background
     * with shake, optional black or flash cover, characters with translate and skill_moving_down,
     * turn panel, effect sprites, top-info band, the status's own layer, the auto-fight line, the
     * bottom strip and the top bar. Each translation is undone before the next layer, and
     * scene_x_offset wraps the whole frame.
     */
    @Override
    public void StagePaint(Graphics g) {
        curframe++;
        if (drawStart) {
            paintStart(g);
            return;
        }

        // The test uses a post-increment: showBoxFrame values 0 to 15 fail it, so the switch to
        // 102 happens on the seventeenth frame. The same call then goes on to paint the result
        // screen.
        if (status == 106) {
            if (showBoxFrame++ > 15) {
                setStatus(102);
                clearFightingStageTempImage();
                clearFightSpriteRes();
            }

        }

        if (status == 102) {
            paintFightResult(g);
            return;
        }

        translate();
        g.translate(scene_x_offset, 0);
        g.translate(shakeX, shakeY);
        if (secen_temp1 == null || secen_temp2 == null) {
            paintNormalFightScene(g,0,translate);
        } else {
            paintFightTempScene(g);
        }
        g.translate(-shakeX, -shakeY);
        // A running animation can ask for a black field over the background.
        if (aniPro1.drawBlackBack || aniPro2.drawBlackBack) {
            g.setColor(0);
            g.fillRect(0, topH, getWidth(), Stage.getHeight() - bottomH - topH);
        }
        if (flash_scene) {
            flash_scene = false;
            g.setColor(flash_RGB);
            g.fillRect(0, topH, getWidth(), Stage.getHeight() - bottomH - topH);
        }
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



        // Auto-fight line, shown for level 20 and above in state 1 during the action menu or a
        // bout. While autoNotice is set, a notice scrolls 8 pixels left per frame, changes colour
        // every third frame and ends after 41 frames. Otherwise the on or off image is drawn.
        if (me.getState() == 1 && me.getLvl() >= 20 && (status == 1 || status == 3 || status == 101)) {

            if (autoNotice) {
                g.setClip(0,getHeight() - bottomH - StringUtils.FH,getWidth(),StringUtils.FH);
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
        // Resets any positive x translation left over, so it does not carry into the next frame.
        if (g.getTranslateX() > 0) {
            g.translate(-g.getTranslateX(),0);
        }


    }

    /**
     * Always false here, so initPlayerAttackTypeSelectList greys action index 6.
     */
    public boolean allowCatch() {
        return false;
    }

    /**
     * Checks both sides every frame. At curframe 25, outside start-up, a mounted fighter dismounts
     * once; setNotShowHorse stops a repeat. A fighter reporting isWeiJc gets setWeiJc called and a
     * one-shot effect queued at its position with no delay.
     */
    @Override
    public void StageRun(int frame) {
        GameLogic.prepareHeartBeat();
        int size = mySide.size();
        for (int i = 0; i < size; i++) {
            HumanSprite hs = (HumanSprite) mySide.elementAt(i);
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
     * Creates the table on first use. A second add with the same id replaces the earlier sprite.
     */
    public void addChangeCortege(int id, HumanSprite hs) {
        if (change_cortege_temp == null) {
            change_cortege_temp = new Hashtable(2);
        }
        change_cortege_temp.put(String.valueOf(id),hs);
    }

    /**
     * With four or more enemies, the new one takes the first slot held by a fallen non-player;
     * otherwise it is appended. A type-1 enemy becomes emenySprite. If no Player record is cached
     * for it, one is added to GameLogic.playerCache, keyed by id with an "areaId_" prefix when it
     * comes from another area: area 3, own area 1 and id 1001 give "3_1001". The first enemy added
     * names the left side.
     */
    public void addEnemySideObject(HumanSprite enemy) {

        int ix = -1;
        if (enemySide.size() >= 4) {
            for (int i = 0; i < enemySide.size(); i++) {
                HumanSprite hs = (HumanSprite) enemySide.elementAt(i);
                if (hs != null && hs.getSpriteType() != 1 && hs.getTempHp() <= 0) {
                    ix = i;
                    break;
                }
            }
        }

        if (enemy.getSpriteType() == 1) { // 玩家形象
            emenySprite = (PlayerSprite) enemy;

            boolean b = false;

            if (emenySprite.getAreaId() != 0 && emenySprite.getAreaId() != GameLogic.config.getMyAreaId()) {
                b = true;
            }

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
        enemy.setTransType(Sprite.TRANS_MIRROR);
        if (ix >= 0) {
            this.enemySide.setElementAt(enemy,ix);
        } else {
            this.enemySide.addElement(enemy);
        }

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

    /**
     * Same slot rule as addEnemySideObject, but unmirrored. The first own sprite added names the
     * right side; its label puts the level before the name, while the enemy label does the
     * reverse.
     */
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

        mysp.setTransType(Sprite.TRANS_NONE);
        if (ix >= 0) {
            this.mySide.setElementAt(mysp,ix);
        } else {
            this.mySide.addElement(mysp);
        }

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

    /**
     * The alert callbacks do nothing here.
     */
    @Override
    public void alertPointerPressed(int mx, int my) {
    }

    @Override
    public void alertSoftKeyAction(int KeyCode, int KeyIndex, int index) {
    }

    @Override
    public void alertSelect(int select_id, int select_index, Object param) {
    }

    /**
     * Creates an effect sprite at the given fight position that waits frameCount frames before
     * playing. It registers its resources for cleanup, and paintSkillSprite removes it after its
     * last frame.
     */
    public void addSkillSprite(int x, int y, String info, int transtype, int frameCount) {

        SkillSprite skill = new SkillSprite(0,0,8);
        skill.setCurrentMotion(info,false);
        skill.setFightPos(x, y);
        skill.setTransType(transtype);

        skill.setStartDelayFrame(frameCount);
        skill.clearImageCache(FightStage.needClearSpriteImageTable,FightStage.needClearSpriteBinTable);
        this.spriteList.addElement(skill);
    }

    /**
     * Resolves attacker and target object indexes to sprites. A target found on neither side is
     * looked up in change_cortege_temp, so swapped-in corteges need addChangeCortege first. Logs
     * of type 4 move to the back of the queue in their original order; i steps back after each
     * removal so the next log is not skipped.
     */
    protected void boutAniProInit() {
        Vector tempvt = new Vector(1);
        for (int i = 0; i < attackObject.size(); i++) {
            AttackLogs logs = (AttackLogs) attackObject.elementAt(i);

            if (logs.getAttacker() != null) {
                HumanSprite sprite = getHumanSprite(logs.getAttacker()[0]);
                logs.setAttackerSprite(sprite);

            }
            if (logs.getAttackObject() != null) {
                for (int j = 0; j < logs.getAttackObject().size(); j++) {
                    int[] heads = (int[]) logs.getAttackObject().elementAt(j);
                    HumanSprite obj = getHumanSprite(heads[0]);
                    logs.addAttackObjectSprite(obj == null?getChangeCortege(heads[0]):obj);
                }
            }

            // 类型为 4 的记录移到队尾
            if (logs.getAttackType() == 4) {
                tempvt.addElement(logs);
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

    /**
     * Runs when the queue and both lanes are empty. It resets both players and starts the swords
     * sliding back (sword_type 2). If the fight is over, it records the winner: the own leader
     * when won, the enemy leader otherwise. It then goes to the prize box at the last target, or
     * straight to the result screen with cleanup. Otherwise it clears the bout text and returns to
     * status 0.
     */
    public void aniEndLogic(){
        aniPro1.init();
        aniPro2.init();
        sword_type = 2;
        change_cortege_temp = null;


        if (fightOver) {

            aniPro1.clear();
            aniPro2.clear();


            this.addFightBoutDescr(FightLogic.getA_C((winer == me.getId() &&
                    (winerAreaid == 0 || winerAreaid == GameLogic.config.getMyAreaId()))?this.name2:this.name1) +
                                   "战胜!");

            if (prize_goods != null) {
                this.initPrizeBoxSprite(BoutAniPro.last_attackObject_X,BoutAniPro.last_attackObject_Y);
                this.setStatus(106);
            } else {
                setStatus(102);
                clearFightingStageTempImage();
                clearFightSpriteRes();
            }
        } else {
            fightBoutDescr.removeAllElements();
            selectObjectName="";
            setStatus(0);
            autoFight();
        }
    }

	public void changeCortege(int cortegeIndex){

	}

	/**
	 * Returns StagePaint to the normal scene.
	 */
	public void clearTempScene(){
		secen_temp1=null;
		secen_temp2=null;
		b=false;
	}

	/** 关闭底部选择栏 */
	public void closeMenuBar(){
		menuClose = true;
	}

	/** 关闭顶部信息显示栏 */
	public void closeTopInfo(){
		close = true;
	}

	/**
	 * Code 384 resets every own-side sprite to TRANS_NONE. Code 309 carries a numeric string that
	 * is stored as me's body number, which the result screen prints.
	 */
	@Override
	public void doEvent(int code,Object data){
		if(code == 384){
			for(int i=0;i<mySide.size();i++){
				HumanSprite sprite = (HumanSprite) mySide.elementAt(i);
				if(sprite != null){
					sprite.setTransType(0);
				}
			}
		}else if(code == 309){
			me.setBodyNum(Tools.getInt((String) data));
		}
	}

	/** 显示一些文字描述的效果 **/
	public void drawString(Graphics g,String txt,int color1,int color2,int x,int y,int anchor){
		// Outlines the text by drawing it in color2 one pixel up, down, left and right, then draws
		// it in color1 on top. Null text draws nothing.
		if(txt != null){
			g.setFont(StringUtils.font);
			g.setColor(color2);
			g.drawString(txt,x, y-1, anchor);
			g.drawString(txt,x, y+1, anchor);
			g.drawString(txt,x-1, y, anchor);
			g.drawString(txt,x+1, y, anchor);

			g.setColor(color1);
			g.drawString(txt,x, y, anchor);
		}
	}

	/**
	 * Two lanes. Lane 1 takes the next log when it is free. The log starts if lane 2 is empty or
	 * stopped (status 100), or if lane 2 is at status 6, neither log targets the other's attacker,
	 * and the attackers differ. Lane 2 follows the same rule against lane 1, and lane 1 picks
	 * first each frame. A started log's description is added, and the lane is freed when
	 * paintAniPro returns true. Once the queue and both lanes are empty, aniEndLogic runs inside
	 * this paint call.
	 */
	public void boutAniProPaint(Graphics g){
		if(log1==null && attackObject.size()>0 && !log1start){
			log1 = (AttackLogs)attackObject.elementAt(0);
			attackObject.removeElementAt(0);
		}
		if(log1!=null && !log1start){
			// the other animation has finished (6) without sharing sprites, or was broken off (100)
			if(log2==null || 
					((aniPro2.getStatus()==6) &&
							(!log1.isAttackObject(log2.getAttackerSprite().getObjectIndex())) &&
							(!log2.isAttackObject(log1.getAttackerSprite().getObjectIndex())) &&
							(log2.getAttacker()[0] != log1.getAttacker()[0])) ||
							aniPro2.getStatus()==100){
				log1start = true;
				aniPro1.init();
				addFightBoutDescr(log1.getDescr());
			}
		}
		if(log1start){
			if(aniPro1.paintAniPro(g,log1)){
				log1 = null;
				log1start = false;
				aniPro1.clearImageCache();
			}
		}

		if(log2==null && attackObject.size()>0 && !log2start){
			log2 = (AttackLogs)attackObject.elementAt(0);
			attackObject.removeElementAt(0);
		}
		if(log2!=null && !log2start){
			if(log1==null || 
					((aniPro1.getStatus()==6) &&
							(!log2.isAttackObject(log1.getAttackerSprite().getObjectIndex())) &&
							(!log1.isAttackObject(log2.getAttackerSprite().getObjectIndex())) &&
							(log2.getAttacker()[0] != log1.getAttacker()[0]))|| aniPro1.getStatus()==100){
				log2start = true;
				aniPro2.init();
				addFightBoutDescr(log2.getDescr());
			}

		}
		if(log2start){
			if(aniPro2.paintAniPro(g,log2)){
				log2 = null;
				log2start = false;
				aniPro2.clearImageCache();
			}
		}

		// shift the scene while an attack runs and shift it back once it has finished
		if((log2_tran == false) && (aniPro2.getStatus() == 1)){
			// An attack facing TRANS_MIRROR (2) moves object_pos left by 10 zoom units at
			// animation status 1 and right again at status 6; any other facing does the reverse.
			// The tran flags make each shift happen only once per attack.
			if(aniPro2.getAttackSpriteTransType()==2){
				object_pos-=10*MyLayer.getZoom();
				step = 3;
			}else{
				object_pos+=10*MyLayer.getZoom();
				step = 3;
			}
			log2_tran = true;
		}else if((log2_tran == true) && (aniPro2.getStatus() == 6)){
			if(aniPro2.getAttackSpriteTransType()==2){
				object_pos+=10*MyLayer.getZoom();
				step = 3;
			}else{
				object_pos-=10*MyLayer.getZoom();
				step = 3;
			}
			log2_tran = false;
		}

		if((log1_tran == false) && (aniPro1.getStatus() == 1)){
			if(aniPro1.getAttackSpriteTransType()==2){
				object_pos-=10*MyLayer.getZoom();
				step = 3;
			}else{
				object_pos+=10*MyLayer.getZoom();
				step = 3;
			}
			log1_tran = true;
		}else if((log1_tran == true) && (aniPro1.getStatus() == 6)){
			if(aniPro1.getAttackSpriteTransType()==2){
				object_pos+=10*MyLayer.getZoom();
				step = 3;
			}else{
				object_pos-=10*MyLayer.getZoom();
				step = 3;
			}
			log1_tran = false;
		}

		if(log1==null && log2==null && attackObject.size()==0){
			aniEndLogic();
		}
	}

	/**
	 * Own side only: clears skill status and fight movement, lets riders show their horse again
	 * and resets the default motion.
	 */
	public void endInitSpriteStatus(){
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
			if(sprite != null){
				sprite.initSkillStatus();
				sprite.clearFightMoveXY();
				sprite.setNotShowHorse(false);
				sprite.initDefault(GameLogic.actionName[0],true);
			}
		}
	}

	/**
	 * Compares the chosen label, so the code depends on the label text, not on its position.
	 * Codes: 攻击 1, 技能 2, 物品 3, 逃跑 4, 休息 5, 劝降 6, 招将 7, 换将 8, and anything else 1. Example:
	 * attackTypeMenuTemp {0,1,2,5,7} with attTypeIndex 3 gives the label 休息 and code 5.
	 */
	protected int getAttactType() {
		int attactType = 1;
		if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]] != null){
			if(!attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("攻击")){
				if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("技能")){
					attactType = 2;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("物品")){
					attactType = 3;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("休息")){
					attactType = 5;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("逃跑")){
					attactType = 4;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("劝降")){
					attactType = 6;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("招将")){
					attactType = 7;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("换将")){
					attactType = 8;
				}
			}
		}
		return attactType;
	}

	/**
	 * Matches on the sprite's object index, not the id it was stored under, and requires
	 * change_cortege_temp to exist.
	 */
	public HumanSprite getChangeCortege(int objectIndex){
		HumanSprite changecortege = null;
		Enumeration en = change_cortege_temp.elements();
		while (en.hasMoreElements()) {
			HumanSprite sprite = (HumanSprite)en.nextElement();
			if(sprite != null){
				if(sprite.getObjectIndex()==objectIndex){
					changecortege = sprite;
					break;
				}
			}
		}
		return changecortege;
	}

	protected int getGoodsUseCount(int objectIndex) {
		return 0;
	}

	/**
	 * Loads, zooms and caches the image on the first request. Later calls reuse the cached image
	 * until a clear method drops it.
	 */
	public Image getFightScreenImage(String name){
		Image img = (Image)fightScreenFor40Cache.get(name);
		if(img == null){
			img = Resources.zoomImage(Resources.loadImageCode(name));
			fightScreenFor40Cache.add(name, img);
		}
		return img;
	}

	public int getFightType() {
		return fightType;
	}

	/**
	 * Searches the own side first, then the enemies, and returns the first sprite whose object
	 * index matches, or null.
	 */
	public HumanSprite getHumanSprite(int objectIndex) {
		if(mySide!=null){
			for(int i=0;i<mySide.size();i++){
				HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
				if(sprite!=null){
					if(sprite.getObjectIndex() == objectIndex){
						return sprite;
					}
				}
			}
		}
		if(enemySide!=null){
			for(int i=0;i<enemySide.size();i++){
				HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
				if(sprite!=null){
					if(sprite.getObjectIndex() == objectIndex){
						return sprite;
					}
				}
			}
		}
		return null;
	}

	protected long getMarginTime() {
		return 0;
	}

	/**
	 * Maps an action index to its row in menuItem_3: 2 to 2, 3 to 3, 6 to 1, 7 to 4, and every
	 * other index to row 0.
	 */
	public int getMenuItem_3(int key_code) {
		int menuType = 0;
		switch(key_code){
		case 2: menuType = 2;break;
		case 3: menuType = 3;break;
		case 6: menuType = 1;break;
		case 7: menuType = 4;break;
		}
		return menuType;
	}

	/**
	 * Only sprites of type 2 on the own side are checked.
	 */
	public HumanSprite getMyCortegeById(int srcId) {
		HumanSprite myCortege = null;
		if(mySide!=null){
			for(int i=0;i<mySide.size();i++){
				HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
				if(sprite!=null){
					if(sprite.getSpriteType() == 2){
						if(sprite.getId() == srcId){
							myCortege = sprite;
							break;
						}
					}
				}
			}
		}
		return myCortege;
	}

	public int getMyFightCortegeCount(int roleId) {
		return 0;
	}

	/**
	 * Returns the own-side sprite missing the most HP (max minus current). It skips object index
	 * id and fallen sprites that are not type 1. A candidate wins only when its gap is larger than
	 * the best so far, so ties keep the earlier sprite: gaps 30, 50, 50 pick the second sprite.
	 * Returns null when nobody is hurt.
	 */
	public HumanSprite getMySideMinHp(int id) {
		HumanSprite defense = null;
		int hpGap = 0;
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite) mySide.elementAt(i);
			if(sprite != null){
				if(sprite.getObjectIndex()!=id){
					int gap = sprite.getHp_max()-sprite.getHp();
					if(!((hpGap!=0) && (hpGap>=gap)) &&
							(((sprite.getTempHp() > 0) || (sprite.getSpriteType() == 1)))
							&& (gap > 0)){
						defense = sprite;
						hpGap = gap;
					}
				}
			}
		}
		return defense;
	}

	/**
	 * Picks at random among own-side sprites other than object index havePet that are alive or of
	 * type 1; returns null when there are none.
	 */
	public HumanSprite getRandMySide(int havePet) {
		int filter  = 0;
		Vector hpList = new Vector();
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite) mySide.elementAt(i);
			if(sprite != null){
				if(sprite.getObjectIndex() != havePet){
					if((sprite.getTempHp() > 0) || (sprite.getSpriteType() == 1)){
						hpList.addElement(sprite);
					}
				}
			}
		}
		if(hpList.size()>0){
			filter = Tools.getRandomInt(hpList.size());
			return (HumanSprite)hpList.elementAt(filter);
		}else{
			return null;
		}
	}

	/**
	 * Returns null here, so setStatus leaves turnSprite null and the turn panel and the effect
	 * estimate stay empty.
	 */
	public HumanSprite getTurn() {
		return null;
	}

	/**
	 * Built once and shared by every fallen type-1 sprite, so they all animate together.
	 */
	protected ShowSprite getXuRuoGuangSprite() {
		if(xuRuoGuangSprite == null){
			xuRuoGuangSprite = new ShowSprite(0,0);
			xuRuoGuangSprite.initDefault("fs/kulou","fs/xrxg",true);
		}
		return xuRuoGuangSprite;
	}

	protected NPCSprite getXuRuoSprite() {
		if(xuRuoSprite == null){
			xuRuoSprite = new NPCSprite(21,38);
			String[] resArray = new String[3];
			resArray[0] = "xr_h";
			resArray[1] = "xr_b";
			resArray[2] = "xr";
			xuRuoSprite.setResArray(resArray);
			xuRuoSprite.initDefault(GameLogic.actionName[0],true);
		}
		return xuRuoSprite;
	}

	/**
	 * Pre-selects the first enemy with HP above 0, or index 0 if there is none.
	 */
	protected void initAttackEnemyList() {
		selectObjectIndex = 0;
		loadIndex = 0;
		for(int i=0;i<enemySide.size();i++){
			HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
			if(sprite != null){
				if (sprite != null && sprite.getHp()>0) {
					selectObjectIndex = i;
					break;
				}
			}
		}

		aboveW = 80;
		aboveH = aboveRowH * attackTypeMenuTemp.length-1;
	}

	/**
	 * Lists corteges with more than 5 HP that are at most 10 levels above me (unless
	 * me.isZhuanBoolean) and not already fighting. The argument is only checked for null, and null
	 * gives an empty list. Labels read level, 级, name and the role short name: level 12, name X
	 * and roletype 12 give "12级X(文)". The ids are cortege ids.
	 */
	protected void initCallChangeCortegeList(HashList is) {
		if (is != null) {
			Vector menuTemp = new Vector();
			for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
				CortegeSprite sprite = (CortegeSprite)GameLogic.myCortegeSpriteTable.elementAt(i);
				if ((sprite.getHp()>5) && (sprite.getLvl() - me.getLvl() <= 10 || me.isZhuanBoolean()) && (!isFightCortege(sprite.getId()))) {
					menuTemp.addElement(sprite);
				}
			}
			String[] labels = new String[menuTemp.size()];
			String[] descrs = new String[menuTemp.size()];
			int[] indexs = new int[menuTemp.size()];
			for (int i = 0; i < menuTemp.size(); i++){
				CortegeSprite sprite = (CortegeSprite)menuTemp.elementAt(i);
				labels[i] = sprite.getLvl()+"级"+sprite.getName()+"("+roleyshotname[(sprite.getRoletype() % 10)]+")";
				descrs[i] = "忠诚度:"+sprite.getZcd();
				indexs[i] = sprite.getId();
			}
			initRollMenuList(labels, descrs, indexs, false);
		}else{
			initRollMenuList(null,null,null, false);
		}
	}

	/**
	 * Below level 5 on maps 1 and 2, only the attack action is offered; otherwise actions 0, 1, 2,
	 * 5 and 7 are. On maps 1 and 2 nothing is greyed. Elsewhere, positions 1 (skills), 2 (items)
	 * and 4 (change) are greyed when turnSprite has no skills, no item of type 1 to 3 is held, or
	 * no cortege qualifies. turnSprite must be set before this runs.
	 */
	public void initCortegeAttackTypeSelectList() {
		if(WorldStage.getMySprite().getLvl()<5 &&
				(WorldStage.map.getId()==1||WorldStage.map.getId()==2)){
			setAttackTypeMenuTemp(new int[]{0});
		}else{
			setAttackTypeMenuTemp(new int[]{0,1,2,5,7});
		}
		attTypeIndex = 0;
		attId = 0;

		selectObjectIndex = 0;
		if (attackTypeMenuTemp != null) {
			allowSelect = new int[attackTypeMenuTemp.length];
			if(WorldStage.map.getId()==1 || WorldStage.map.getId()==2){
				return;
			}

			if(turnSprite.getSkill()==null || turnSprite.getSkill().length==0){
				allowSelect[1] = 1;
			}
			boolean isHave = false;
			for(int i=0;i<GameLogic.myObjectSG.size();i++){
				ObjectSG sprite = (ObjectSG) GameLogic.myObjectSG.elementAt(i);
				if(sprite.getType() == 1 || sprite.getType() == 2 || sprite.getType() == 3){
					isHave = true;
					break;
				}
			}
			if(!isHave){
				allowSelect[2] = 1;
			}
			Vector menuTemp = new Vector();
			for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
				CortegeSprite sprite = (CortegeSprite)GameLogic.myCortegeSpriteTable.elementAt(i);
				if ((sprite.getHp()>5) && (sprite.getLvl() - me.getLvl() <= 10 || me.isZhuanBoolean()) && (!isFightCortege(sprite.getId()))) {
					menuTemp.addElement(sprite);
				}
			}
			if(menuTemp.size()==0){
				allowSelect[4] = 1;
			}
			for(int i=0;i<enemySide.size();i++){
				HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
				if(sprite != null){
					if (sprite!=null && sprite.getHp()>0) {
						selectObjectIndex = i;
						break;
					}
				}
			}

			aboveW = 80*MyLayer.getZoom();
			aboveH = aboveRowH * attackTypeMenuTemp.length-1;
		}
	}

	/**
	 * Places enemies by their position in enemySide, unlike initPlayerSidePos, which sorts first.
	 */
	public void initEnemySidePos(){
		for(int i=0;i<enemySide.size();i++){
			HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
			if(sprite != null){
				sprite.setCurrentMotion(GameLogic.actionName[0],true);
				sprite.setFightPos(enemySidePos[enemySide.size()-1][i][0],enemySidePos[enemySide.size()-1][i][1]+scene_offset_y);
			}
		}
	}

	/**
	 * Stores the colour; StagePaint fills the field with it on the next frame only.
	 */
	public void initFlashScene(int flash_RGB){
		this.flash_RGB=flash_RGB;
		flash_scene=true;
	}

	/**
	 * Pre-selects the first live fighter that is not of type 1, or index 0.
	 */
	protected void initOwnCortegeObjectList() {
		selectObjectIndex = 0;
		loadIndex = 0;
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
			if(sprite != null){
				if (sprite != null && (sprite.getHp()>0) && (sprite.getSpriteType() != 1)) {
					selectObjectIndex = i;
					break;
				}
			}
		}

		aboveW = 80;
		aboveH = aboveRowH * attackTypeMenuTemp.length-1;
	}

	/**
	 * Pre-selects the first fighter that is of type 1 or has HP above 0, or index 0.
	 */
	protected void initOwnObjectList() {
		selectObjectIndex = 0;
		loadIndex = 0;
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
			if(sprite != null){
				if (sprite != null && ((sprite.getSpriteType() == 1) || (sprite.getHp()>0))) {
					selectObjectIndex = i;
					break;
				}
			}
		}

		aboveW = 80;
		aboveH = aboveRowH * attackTypeMenuTemp.length-1;
	}

	/**
	 * Greys entries by action: 1 when me has no skills, 2 when no item of type 1 to 3 is held, 6
	 * when allowCatch is false, and 3 when the fighting-cortege count has reached GameLogic's
	 * limit for me's level or no cortege qualifies. It then pre-selects the first live enemy.
	 */
	protected void initPlayerAttackTypeSelectList(int[] menuID) {
		attTypeIndex = 0;
		attId = 0;
		setAttackTypeMenuTemp(menuID);
		selectObjectIndex = 0;
		if (attackTypeMenuTemp != null) {
			allowSelect = new int[attackTypeMenuTemp.length];

			for(int i=0;i<attackTypeMenuTemp.length;i++){
				if(attackTypeMenuTemp[i] == 1){
					if(me != null && me.getSkill()==null || me.getSkill().length==0){
						allowSelect[i] = 1;
					}
				}else if(attackTypeMenuTemp[i] == 2){
					boolean isHave = false;
					for(int j=0;j<GameLogic.myObjectSG.size();j++){
						ObjectSG sprite = (ObjectSG) GameLogic.myObjectSG.elementAt(j);
						if(sprite.getType() == 1 || sprite.getType() == 2 || sprite.getType() == 3){
							isHave = true;
							break;
						}
					}
					if(!isHave){
						allowSelect[i] = 1;
					}
				}else if(attackTypeMenuTemp[i] == 6){
					if(!allowCatch()){
						allowSelect[i] = 1;
					}
				}else if(attackTypeMenuTemp[i] == 3){
					Vector menuTemp = new Vector();
					for (int j = 0; j < GameLogic.myCortegeSpriteTable.size(); j++) {
						CortegeSprite sprite = (CortegeSprite)GameLogic.myCortegeSpriteTable.elementAt(j);
						if ((sprite.getHp()>5) && (!isFightCortege(sprite.getId()))) {
							menuTemp.addElement(sprite);
						}
					}
					if(getMyFightCortegeCount(me.getId())>=GameLogic.getUserMaxFightCortege(me.getLvl()) || menuTemp.size()==0){
						allowSelect[i] = 1;
					}
				}
			}
			for(int i=0;i<enemySide.size();i++){
				HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
				if(sprite != null){
					if (sprite != null && sprite.getHp()>0) {
						selectObjectIndex = i;
						break;
					}
				}
			}

			aboveW = 80;
			aboveH = aboveRowH * attackTypeMenuTemp.length-1;
		}
	}

    /**
     * Keeps items of type 1 (HP), 2 (MP) or 3 (both) that have some left after getGoodsUseCount.
     * Each row holds name, effect, id, remaining, picture and level. A flat effect of 0 falls back
     * to the rate, so add_hp 0 with rate 30 reads 血+30%.
     */
    protected void initPlayerGoodsList() {
        Vector moparr = new Vector();
        for (int i = 0; i < GameLogic.myObjectSG.size(); i++) {
            ObjectSG sg = (ObjectSG) GameLogic.myObjectSG.elementAt(i);
            if ((sg.getType() == 1 || sg.getType() == 2 || sg.getType() == 3) && sg.getHasNum() - getGoodsUseCount(sg.getId()) > 0) {
                moparr.addElement(sg);
            }
        }

        String[][] items = new String[moparr.size()][6];

        for (int i = 0; i < moparr.size(); i++) {
            ObjectSG sg = (ObjectSG) moparr.elementAt(i);
            items[i][0] = sg.getName();

            if (sg.getType() == 1) {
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
                items[i][1] = "血+" + ((Medicine) sg).getAdd_hp_rate() + "%,精+" + ((Medicine) sg).getAdd_mp_rate() + "%";
            }
            items[i][2] = String.valueOf(sg.getId());
            items[i][3] = String.valueOf(sg.getHasNum() - getGoodsUseCount(sg.getId()));
            items[i][4] = sg.getPic();
            items[i][5] = String.valueOf(sg.getLevel());
        }

        item = new FightGoodsStage(items);
        itemX = getWidth();
    }

    /**
     * Assigns slots in ascending object index: entries with indexes 7, 2, 5 get slots 2, 0, 1. The
     * first loop reads every entry, so entries must be non-null here.
     */
    public void initPlayerSidePos() {
        //排个序
        int[][] index = new int[mySide.size()][2];
        for (int i = 0; i < mySide.size(); i++) {
            HumanSprite player = (HumanSprite) mySide.elementAt(i);
            index[i][0] = player.getObjectIndex();
            index[i][1] = i;
        }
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
                player.setFightPos(
                        playerSidePos[mySide.size() - 1][i][0],
                        playerSidePos[mySide.size() - 1][i][1] + scene_offset_y);
            }
        }
    }

    /**
     * A box placed left of centre is moved to the middle of the field on both axes, so a prize
     * never opens at the left edge.
     */
    public void initPrizeBoxSprite(int offsetX, int offsetY) {

        this.boxSprite = new FunctionSprite(
                MyLayer.getZoom() * 30, MyLayer.getZoom() * 40);
        this.boxSprite.setId(90);
        this.boxSprite.setName("箱子");
        this.boxSprite.setRealHeadId("gn_30");

        if (offsetX < getWidth() / 2) {
            offsetX = getWidth() / 2;
            offsetY = (Stage.getHeight() - bottomH) / 2;
        }
        boxSprite.setPosition(offsetX, offsetY);

        String item = "gn1_90_h|gn1_14_arm|gn1_90|";
        String[] actions = StringUtils.split(item, "|");
        this.boxSprite.setResArray(actions);
        this.boxSprite.initDefault();
    }

    /**
     * The flag is not passed on. itemX starts at the screen width so the list slides in.
     */
    protected void initRollMenuList(String[] names, String[] descriptions, int[] ids, boolean flag) {
        item = new FightItem(names, descriptions, ids, false);
        itemX = getWidth();
    }

    /**
     * Each skill gets the first matching description. First, a fixed message when skillNeedMp
     * exceeds mp. Next, a second message for skill 1 when HP is below 10% of max (90 of 1000
     * qualifies). Next, for roletype % 10 == 2, the SkillEffect chance for skills 5, 11, 12, 16
     * and 19 plus sld and skillNeedMp. Otherwise, the effect, sld and skillNeedMp. The ids are
     * skill ids.
     */
    protected void initSkillList(Skill[] skills, int roleType, int mp, int hp, int hpMax) {
        if (skills != null) {
            String[] names = new String[skills.length];
            String[] descriptions = new String[skills.length];
            int[] ids = new int[skills.length];
            for (int i = 0; i < skills.length; i++) {
                Skill skill = skills[i];
                names[i] = skill.getName();
                int skillNeedMp = SkillEffect.getSkillNeedMp(roleType, skill.getEffectType(), skill.getLevel(), skill.getSld());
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
            initRollMenuList(null, null, null, true);
        }
    }

    /**
     * Fight types 0 and 1 use one pair of images, 21 another, and any other type a third. Setting
     * drawStart makes StagePaint show the intro.
     */
    public void initStart() {
        String a;
        String b;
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

    /**
     * Starts the top-info band sliding in.
     */
    public void initTopInfo(String topInfo) {
        this.topInfo = topInfo;
        b_t = 1;
        aaaa = 0;
    }

    public boolean isDrawWindows() {
        return drawStart || drawEnd;
    }

    /**
     * Always false here, so no cortege is treated as already fighting.
     */
    protected boolean isFightCortege(int index) {
        return false;
    }

    public boolean isPlayerFlee() {
        return false;
    }

    /**
     * Status -100 ignores every key. keyCode 109 or 48 opens a list stage chosen by map id and
     * running event, or group chat elsewhere. The auto-fight toggle is checked before the status
     * handlers. With enough pay record it flips auto fight on me and on the world sprite and
     * returns; otherwise it sets the notice, and the key still reaches the handler.
     */
    @Override
    public void keyPressed(int keyCode, int gameAction) {
        if (status != -100) {
            if (keyCode == 109 || keyCode == 48) {
                if (WorldStage.map.getId() == 29 && GameLogic.currentHuoDong.get(String.valueOf(29)) != null) {
                    String[] options = WorldStage.map.getType() == 5
                            ? new String[]{"\u672c\u573a\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                            "\u53d1\u90ae\u5305"}
                            : new String[]{"\u672c\u573a\u6218\u7ee9", "\u67e5\u770b\u8d44\u6599", "\u79c1\u804a",
                            "\u53d1\u90ae\u5305", "\u5207\u78cb"};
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
            // On the result screen, UP and DOWN wrap the highlight. FIRE, GAME_A, GAME_C or the
            // left soft key confirm: type 3 first opens the opponent's details, then the status
            // becomes 103. The right soft key and GAME_D do nothing here.
            if (status == 102) {
                if (allowKeyPress) {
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
                        // After the handler moves the index, the target and the estimate are
                        // refreshed from it.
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

    /**
     * Must run before the battle is painted, since the paint code uses the images and both
     * BoutAniPro players created here. It ends with status -99, which lets paintStart finish the
     * intro.
     */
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
        // Draws the box with the text plus the counter, 1 to 15, on successive calls. The
        // sixteenth call draws nothing, resets the counter and returns true.
        boolean finished = false;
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

    /**
     * Each row slides from its staggered start toward its target by a third of the target per
     * frame. Example width 240, zoom 1: the target is 108, and row 0 goes 240, 204, 168, 132, then
     * 96, which is clamped to 108. Greyed rows come from menuItem_3; the others get the mo
     * backing, offset by moX, and their menuItem_2 row.
     */
    protected void paintAttackTypeList(Graphics g) {
        if (moX > 0) {
            moX -= MyLayer.getZoom() * 25;
            if (moX < 0) {
                moX = 0;
            }
        }
        for (int i = 0; i < attackTypeMenuTemp.length; i++) {
            // slide the menu entry towards its end position
            if (menuXE[i][0] > menuXE[i][1]) {
                menuXE[i][0] -= menuXE[i][1] / 3;
                if (menuXE[i][0] < menuXE[i][1]) {
                    menuXE[i][0] = menuXE[i][1];
                }
            }
            int rowY = menuStartPaintY + (MyLayer.getZoom() * 28 + Stage.rowDh) * i;
            if (allowSelect[i] == 1) {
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

    /**
     * Bar lengths are scaled to the bar width. A non-zero value too small to show is drawn 1 pixel
     * long, and a zero max gives 0. A positive spindex draws its digit cell from r/n.hf, 5 zoom
     * units per digit. Only the HP lines are drawn, as two rows one pixel apart.
     */
    protected void paintEnemySideHMP(Graphics g, HumanSprite sprite) {
        if (sprite.getHp_max() == 0) {
            hpW = 0;
        } else {
            hpW = (paintHMpW - 2) * sprite.getTempHp() / sprite.getHp_max();
        }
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

	/**
	 * Draws the animated fight result screen: result title, player status,
	 * rewards and the result menu.
	 */
	public void paintFightResult(Graphics g) {

		// On the first frame only, this picks the menu by fight type, loads the result images,
		// sets the row size and builds the level label. The label shows level + 1 when p_info[2]
		// is "1".
		result_frame++;
		if (this.wz == null) {
			if (ppp == null && jl_info != null) {
				ppp = new Paragraph(jl_info, 1, false);
			}
			// Fight types other than 0 and 1: one entry against an AI NPC, two otherwise; map 29
			// with its event running gets three.
			if (fightType != 0 && fightType != 1) {
				if (emenySprite != null && emenySprite.isAiNpc()) {
					menu = new String[] { "返回场景" };
				} else {
					menu = new String[] { "返回场景", "对手资料" };
				}
				menu_type = new int[] { 2, 3 };
				if (WorldStage.map.getId() == 29
						&& GameLogic.currentHuoDong.get(String
								.valueOf(29)) != null) {
					menu = new String[] { "返回斗将", "离开斗将", "对手资料" };
					menu_type = new int[] { 2, 1, 3 };
				}
			} else {
				if (playerFail) {
					menu = new String[] { "返回阴阳道" };
				}
			}
			selectStartX = 0;
			selectX = MyLayer.getZoom() * 5;
			selectW = Stage.getWidth() - selectX * 2;
			showWidth = Stage.getWidth();
			String name = "ff/li.hf";
			if (winer == me.getId()
					&& (winerAreaid == 0 || winerAreaid == GameLogic.config
							.getMyAreaId())) {
				name = "ff/li.hf";
			} else {
				name = "ff/bai.hf";
			}
			b1 = getFightScreenImage("ff/b1.hf");
			b2 = getFightScreenImage("ff/b2.hf");
			b3 = getFightScreenImage("ff/b3.hf");
			hld_back = getFightScreenImage("ff/hld_back.hf");
			hld_s = getFightScreenImage("ff/hld_s.hf");
			exp_l = getFightScreenImage("ff/exp_l.hf");
			exp_f = getFightScreenImage("ff/exp_f.hf");
			wz = getFightScreenImage(name);
			exp = Resources.getStageTempImage("r/exp.hf", true);
			selectBackImage = Resources
					.getStageTempImage("r/select_back.hf", true);
			silver = Resources.getStageTempImage("r/y.hf", true);
			selectBackCutW = selectBackImage.getWidth() - (selectW / 2 - 6);
			if (selectBackCutW < 0) {
				selectBackCutW = 0;
			}
			rowH = StringUtils.FH + MyLayer.getZoom() * 10 + rowDh * 2;
			StringBuffer sb = new StringBuffer();
			if (p_info != null && p_info[2].equals("1")) {
				sb.append("[l]" + (me.getLvl() + 1) + "[/l]");
			} else {
				sb.append("[l]" + me.getLvl() + "[/l]");
			}
			roleP = new Paragraph(sb.toString(), 1, false);

		}
		// ddd grows by 20 zoom units per frame up to 100, sliding the name plates apart.
		if (ddd < MyLayer.getZoom() * 100) {
			ddd += MyLayer.getZoom() * 20;
		}
		// Fixed-frame steps that move the player panel, the head and the grid into place.
		if (result_frame == 9) {
			gg += MyLayer.getZoom() * 10;
			hh += MyLayer.getZoom() * 12;
		}
		if (result_frame == 10) {
			e += MyLayer.getZoom() * 46;
			gg += MyLayer.getZoom() * 46;
			hh += MyLayer.getZoom() * 12;
			hmX += MyLayer.getZoom() * 55;
		}
		if (result_frame == 11) {
			gg += MyLayer.getZoom() * 40;
			hh += MyLayer.getZoom() * 12;
			hmX += MyLayer.getZoom() * 55;
			line += MyLayer.getZoom() * 50;
		}
		if (result_frame == 12) {
			gg += MyLayer.getZoom() * 30;
			hmX += MyLayer.getZoom() * 55;
			line += MyLayer.getZoom() * 50;
		}
		if (result_frame == 13) {
			line += MyLayer.getZoom() * 50;
			kuan_d = MyLayer.getZoom() * 70;
		}

		// Eases by a third of the gap plus one each frame: from 95 toward 70 it runs 86, 80, 76,
		// 73, 71, 70.
		if (kuan_x > kuan_d) {
			kuan_x = kuan_x + (kuan_d - kuan_x) / 3 - 1;
			if (kuan_x < kuan_d) {
				kuan_x = kuan_d;
			}
		}
		if (select_y < select_d) {

			select_y = select_y + (select_d - select_y) / 3 + MyLayer.getZoom() * 1;
			if (select_y > select_d) {
				select_y = select_d;
			}
		}
		if (result_frame > 13) {
			if (back_line[0] < showWidth) {
				back_line[0] = back_line[0] + MyLayer.getZoom() * 50;
			}
			if (back_line[0] > showWidth) {
				back_line[0] = showWidth;
			}
		}
		if (result_frame > 14) {
			if (back_line[1] < showWidth) {
				back_line[1] += MyLayer.getZoom() * 50;
			}
			if (back_line[1] > showWidth) {
				back_line[1] = showWidth;
			}
		}
		if (result_frame == 17) {
			kuan_d = MyLayer.getZoom() * -10;
		}
		// Frame 1 sizes the menu band and enables keys.
		if (result_frame == 1) {
			select_y = menu.length * rowH + MyLayer.getZoom() * 18;
			allowKeyPress = true;
		}
		if (result_frame > 15) {
			if (back_line[2] < showWidth) {
				back_line[2] += MyLayer.getZoom() * 50;
			}
			if (back_line[2] > showWidth) {
				back_line[2] = showWidth;
			}
		}
		if (result_frame > 7) {
			if (wz_x < wz_x_m) {
				wz_x += wz_x_m / 4;
				if (wz_x > wz_x_m) {
					wz_x = wz_x_m;
				}
			}

			if (wz_y < wz_y_m) {
				wz_y += wz_y_m / 4;
				if (wz_y > wz_y_m) {
					wz_y = wz_y_m;
				}
			}

		}
		g.setColor(0x2d140c);
		g.fillRect(0, 0, Stage.getWidth(), getHeight());
		g.setColor(0x731c00);
		g.fillRect(0, getHeight() - select_y, Stage.getWidth(), select_y);

		// The clips split the title plates: the first plate shows only right of the centre, the
		// mirrored one only left of it, and the title only above the menu band.
		g.setClip(0, 0, showWidth, getHeight());
		g.setClip(
				showWidth / 2 - wz_x - MyLayer.getZoom() * 20, 0,
				showWidth, getHeight());
		g.drawImage(this.fight_name_back, showWidth / 2
				- MyLayer.getZoom() * 35 + ddd - wz_x, getHeight() / 2
				- MyLayer.getZoom() * 35 - wz_y, Graphics.RIGHT | Graphics.VCENTER);
		g.setClip(
				0,
				0,
				showWidth / 2
						- wz_x + MyLayer.getZoom() * 20, getHeight());
		g.drawRegion(fight_name_back, 0, 0, fight_name_back.getWidth(),
				fight_name_back.getHeight(), Sprite.TRANS_MIRROR, showWidth
						/ 2 + MyLayer.getZoom() * 35 - ddd - wz_x, getHeight()
						/ 2 - MyLayer.getZoom() * 10 - wz_y, Graphics.LEFT | Graphics.VCENTER);

		g.setClip(0, 0, showWidth, getHeight() - select_y);
		g.drawImage(wz, showWidth / 2 - wz_x, getHeight() / 2
				- MyLayer.getZoom() * 25 - wz_y, Graphics.HCENTER | Graphics.VCENTER);
		g.drawRegion(fight_name_back, 0, 0, fight_name_back.getWidth(),
				fight_name_back.getHeight(), Sprite.TRANS_MIRROR, showWidth
						- gg, showH, Graphics.LEFT | Graphics.BOTTOM);

		drawString(g, me.getName(), 0xffff00, 0x791414, showWidth - gg + MyLayer.getZoom() * 20, showH - 10, Graphics.LEFT | Graphics.BOTTOM);

		// b1, a 22-zoom-unit column of b2 and b3 together make the player panel.
		g.drawImage(b1, showWidth - hmX, showH, Graphics.LEFT
				| Graphics.BOTTOM);
		for (int i = 0; i < MyLayer.getZoom() * 22; i++) {

			g.drawImage(b2, showWidth - hmX, showH + i,
					Graphics.LEFT | Graphics.TOP);
		}
		g.drawImage(b3, showWidth - hmX, showH + MyLayer.getZoom() * 22,
				Graphics.LEFT | Graphics.TOP);

		paintNum(g,
				String.valueOf(me.getHp() + "/" + me.getHp_max()),
				showWidth - hmX + MyLayer.getZoom() * 100, showH + MyLayer.getZoom() * 6, Graphics.RIGHT,
				"fh");
		paintNum(g,
				String.valueOf(me.getMp() + "/" + me.getMp_max()),
				showWidth - hmX + MyLayer.getZoom() * 100, showH + MyLayer.getZoom() * 16, Graphics.RIGHT,
				"fm");
		g.drawImage(this.hld_back, showWidth - hmX + MyLayer.getZoom() * 108, showH
				+ MyLayer.getZoom() * 3, Graphics.LEFT | Graphics.TOP);
		// Fight state 0, 1 or 2 picks the first, second or third 25-zoom-unit cell of hld_s.
		if ((me).getFightState() == 0) {
			g.drawRegion(this.hld_s, 0, 0, MyLayer.getZoom() * 25, this.hld_s.getHeight(),
					0, showWidth - hmX + MyLayer.getZoom() * 110, showH
							+ MyLayer.getZoom() * 4, Graphics.LEFT | Graphics.TOP);
		} else if ((me).getFightState() == 1) {
			g.drawRegion(this.hld_s, MyLayer.getZoom() * 25, 0, MyLayer.getZoom() * 25,
					this.hld_s.getHeight(), 0, showWidth - hmX
							+ MyLayer.getZoom() * 110, showH + MyLayer.getZoom() * 4, Graphics.LEFT
							| Graphics.TOP);
		} else if ((me).getFightState() == 2) {
			g.drawRegion(this.hld_s, MyLayer.getZoom() * 50, 0, MyLayer.getZoom() * 25,
					this.hld_s.getHeight(), 0, showWidth - hmX + MyLayer.getZoom() * 110,
					showH + MyLayer.getZoom() * 4, Graphics.LEFT | Graphics.TOP);
		}
		paintNum(g, String.valueOf(me.getBodyNum()), showWidth - hmX
				+ MyLayer.getZoom() * 139, showH + MyLayer.getZoom() * 6, Graphics.LEFT
				| Graphics.TOP, "0");

		// level-up effect
		if (result_frame > 13 && p_info != null && p_info[2].equals("1")) {
			// p_u is created on first use and drawn with rise_3 next to the head.
			if (p_u == null) {
				p_u = new CommonSprite(0, 0, 8);
				p_u.setCurrentMotion("p_u", true);
			}
			p_u.paint(g, showWidth - e + MyLayer.getZoom() * 15,
					showH, 0);
			p_u.nextFrame();
			g.drawImage(Resources.getStageTempImage("m/rise_3.hf", true),
					showWidth - e, showH - MyLayer.getZoom() * 35, Graphics.RIGHT
							| Graphics.BOTTOM);
		}
		if (Resources.getResources().getRHeadImage(header2) != null) {
			g.drawImage(Resources.getResources().getRHeadImage(header2),
					showWidth - e, showH, Graphics.LEFT | Graphics.BOTTOM);
		} else {
			g.drawImage(Resources.getResources().getRHeadImage("default"),
					showWidth - e, showH, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (result_frame > 13) {
			g.setColor(0x592c15);
			g.drawLine(0, showH + MyLayer.getZoom() * 25, showWidth, showH
					+ MyLayer.getZoom() * 25);
			g.setColor(0x3a1a10);
			g.fillRect(0, showH + MyLayer.getZoom() * 26, showWidth, MyLayer.getZoom() * 20);
			g.drawImage(exp, MyLayer.getZoom() * 20, showH + MyLayer.getZoom() * 30,
					Graphics.LEFT | Graphics.TOP);
			if (p_info != null) {
				// A "+" is added only for positive values. The silver icon's x shifts 3 pixels per
				// character of the experience text.
				paintNum(g, (Tools.getInt(p_info[0]) > 0 ? "+" : "")
						+ p_info[0], MyLayer.getZoom() * 42, showH + MyLayer.getZoom() * 31,
						Graphics.LEFT | Graphics.TOP, "0");
			}
			if (p_info != null) {
				g.drawImage(silver, MyLayer.getZoom() * 45 + p_info[0].length() * 3
						+ MyLayer.getZoom() * 15, showH + MyLayer.getZoom() * 31,
						Graphics.LEFT | Graphics.TOP);
				paintNum(g, (Tools.getInt(p_info[1]) > 0 ? "+" : "")
						+ p_info[1], MyLayer.getZoom() * 45 + p_info[0].length() * 3
						+ MyLayer.getZoom() * 35, showH + MyLayer.getZoom() * 31,
						Graphics.LEFT | Graphics.TOP, "0");
			}
			g.setColor(0x592c15);
			g.drawLine(0, showH + MyLayer.getZoom() * 46, showWidth, showH
					+ MyLayer.getZoom() * 46);

			// Prizes get a fixed 20-zoom-unit row, centred on the screen.
			if (prize_goods != null) {
				goods_show_height = MyLayer.getZoom() * 20;
				g.setColor(0x1e0e08);
				g.fillRect(0, showH + MyLayer.getZoom() * 47, showWidth,
						goods_show_height);
				prize_goods.itemPaint(g,
						(showWidth - prize_goods.getItemWidth()) / 2, showH
								+ MyLayer.getZoom() * 47, false);

			}
			g.setColor(0x592c15);
			g.drawLine(0, showH + MyLayer.getZoom() * 47 + goods_show_height,
					showWidth, showH + MyLayer.getZoom() * 47 + goods_show_height);

			if (ppp != null) {
				jl_info_height = ppp.getItemHeight();

				// Text wider than the screen scrolls; narrower text is centred.
				if (ppp.getItemWidth() > showWidth) {
					noticeX -= scrollSpeed;
					if (noticeX + ppp.getItemWidth() < 0) {
						noticeX = showWidth;
					}
					ppp.itemPaint(g, noticeX, showH
							+ MyLayer.getZoom() * 46 + goods_show_height, false);
				} else {
					ppp.itemPaint(g,
							(showWidth - ppp.getItemWidth()) / 2,
							showH + MyLayer.getZoom() * 46 + goods_show_height, false);
				}
			}
			// One grid row per two corteges, rounded up, plus one for the horse. Three corteges
			// and a horse give 2 + 1 = 3 rows, a band 78 zoom units tall.
			int item_num = 0;
			if (fj_jy != null) {

				if (fj_jy.length % 2 == 0) {
					item_num = fj_jy.length / 2;
				} else {
					item_num = fj_jy.length / 2 + 1;
				}

			}
			if (me.getHorse() > 0 && p_info != null) {
				item_num++;
			}

			if (item_num > 0) {
				g.setColor(0x000000);
				g.drawLine(0, showH + MyLayer.getZoom() * 46
						+ goods_show_height + jl_info_height + 1, showWidth,
						showH + MyLayer.getZoom() * 46 + goods_show_height
								+ jl_info_height + 1);
				g.setColor(0xffff00);
				g.drawLine(0, showH + MyLayer.getZoom() * 46
						+ goods_show_height + jl_info_height + 2, showWidth,
						showH + MyLayer.getZoom() * 46 + goods_show_height
								+ jl_info_height + 2);
				g.setColor(0x000000);
				g.drawLine(0, showH + MyLayer.getZoom() * 46
						+ goods_show_height + jl_info_height + 3, showWidth,
						showH + MyLayer.getZoom() * 46 + goods_show_height
								+ jl_info_height + 3);

				g.setColor(0x3a1a10);
				g.fillRect(0, showH + MyLayer.getZoom() * 46 + goods_show_height
						+ jl_info_height + 4, showWidth, item_num * 26
						* MyLayer.getZoom());

				w = MyLayer.getZoom() * 10;
				h = 0;
				if (fj_jy != null) {
					// Entries 0 and 2 sit in the left column and the rest in the right; from entry
					// 2 on, entries use the second row. Corteges not found on the own side are
					// skipped.
					for (int i = 0; i < fj_jy.length; i++) {
						if (i == 0 || i == 2) {
							w = MyLayer.getZoom() * 10;
						} else {
							w = showWidth / 2 + MyLayer.getZoom() * 10;
						}
						if (i == 2) {
							h = 1;
						}
						cortegeTemp = getMyCortegeById(Tools
								.getInt(fj_jy[i][2]));

						if (cortegeTemp != null) {
							// A third field of "1" adds the level-up sprite after the name.
							if (fj_jy[i][3].equals("1")) {
								if (c_u == null) {
									c_u = new CommonSprite(0, 0, 8);
									c_u.setCurrentMotion("c_u", true);
								}

								c_u
										.paint(
												g,
												w + MyLayer.getZoom() * 20 + 2
														+ cortegeTemp.getName()
																.length()
														* StringUtils.CFW + 8,
												showH + MyLayer.getZoom() * 46
														+ goods_show_height
														+ jl_info_height + h
														* 26 * MyLayer.getZoom()
														+ MyLayer.getZoom() * 11, 0);
								c_u.nextFrame();
							}
							g
									.drawImage(
											Resources.getSpriteImage(cortegeTemp.getSmallHeader()),
											w,
											showH + MyLayer.getZoom() * 46
													+ goods_show_height
													+ jl_info_height + h * 26
													* MyLayer.getZoom()
													+ MyLayer.getZoom() * 4, Graphics.LEFT
													| Graphics.TOP);
							drawString(g, cortegeTemp.getName(), 0xffff00,
									0x791414, w + MyLayer.getZoom() * 22, showH
											+ MyLayer.getZoom() * 46
											+ goods_show_height + jl_info_height
											+ h * 26 * MyLayer.getZoom() + 4
											+ (22 - StringUtils.FH) / 2,
									Graphics.LEFT | Graphics.TOP);

							g
									.drawImage(
											this.exp,
											w
													+ MyLayer.getZoom()
													* 24
													+ cortegeTemp.getName()
															.length()
													* StringUtils.CFW,
											showH + MyLayer.getZoom() * 46
													+ goods_show_height
													+ jl_info_height + h * 26
													* MyLayer.getZoom()
													+ MyLayer.getZoom() * 4
													+ (22 - this.exp.getHeight()) / 2,
											Graphics.LEFT | Graphics.TOP);
							paintNum(g, (Tools
									.getInt(fj_jy[i][1]) > 0 ? "+"
									: "")
									+ fj_jy[i][1], w
									+ MyLayer.getZoom()
									* 25
									+ cortegeTemp.getName().length()
									* StringUtils.CFW + MyLayer.getZoom() * 21, showH
									+ MyLayer.getZoom() * 46 + goods_show_height
									+ jl_info_height + h * 26 * MyLayer.getZoom()
									+ MyLayer.getZoom() * 4 + 7, Graphics.LEFT
									| Graphics.TOP, "0");

						}
					}
				}
				// The horse goes on the last row. Horse values above 9 index the name list by
				// horse / 10 - 1, others by horse - 1: 23 uses entry 1, and 4 uses entry 3.
				w = MyLayer.getZoom() * 10;
				if (me.getHorse() > 0 && p_info != null) {
					h = item_num - 1;
					g.drawImage(getFightScreenImage("role/h" + me.getHorse()
							+ ".hf"), w, showH + MyLayer.getZoom() * 46
							+ goods_show_height + jl_info_height + h * 26
							* MyLayer.getZoom() + MyLayer.getZoom() * 4,
							Graphics.LEFT | Graphics.TOP);
					String[] horseName_list = Resources
							.getArrayText("horseName");
					if (me.getHorse() > 9) {
						drawString(g, horseName_list[(me.getHorse() / 10) - 1],
								0xffff00,
								0x791414,
								w + MyLayer.getZoom() * 22,
								showH + MyLayer.getZoom() * 46 + goods_show_height
										+ jl_info_height + h * 26
										* MyLayer.getZoom() + MyLayer.getZoom() * 4
										+ (22 - StringUtils.FH) / 2, Graphics.LEFT
										| Graphics.TOP);
						g
								.drawImage(
										this.exp,
										w
												+ MyLayer.getZoom()
												* 24
												+ horseName_list[(me
														.getHorse() / 10) - 1]
														.length()
												* StringUtils.CFW,
										showH + MyLayer.getZoom() * 46
												+ goods_show_height
												+ jl_info_height + h * 26
												* MyLayer.getZoom()
												+ MyLayer.getZoom() * 4
												+ (22 - this.exp.getHeight()) / 2,
										Graphics.LEFT | Graphics.TOP);
						paintNum(
								g,
								(Tools.getInt(p_info[3]) > 0 ? "+" : "")
										+ p_info[3],
								w
										+ MyLayer.getZoom()
										* 25
										+ horseName_list[(me.getHorse() / 10) - 1]
												.length()
										* StringUtils.CFW
										+ (MyLayer.getZoom() * 21),
								showH + MyLayer.getZoom() * 46 + goods_show_height
										+ jl_info_height + h * 26
										* MyLayer.getZoom() + MyLayer.getZoom() * 11,
								Graphics.LEFT | Graphics.TOP, "0");

					} else {
						drawString(g, horseName_list[(me.getHorse()) - 1],
								0xffff00,
								0x791414,
								w + MyLayer.getZoom() * 22,
								showH + MyLayer.getZoom() * 46 + goods_show_height
										+ jl_info_height + h * 26
										* MyLayer.getZoom() + MyLayer.getZoom() * 4
										+ (22 - StringUtils.FH) / 2, Graphics.LEFT
										| Graphics.TOP);
						g
								.drawImage(
										this.exp,
										w
												+ MyLayer.getZoom()
												* 24
												+ horseName_list[(me.getHorse()) - 1]
														.length()
												* StringUtils.CFW,
										showH + MyLayer.getZoom() * 46
												+ goods_show_height
												+ jl_info_height + h * 26
												* MyLayer.getZoom()
												+ MyLayer.getZoom() * 4
												+ (22 - this.exp.getHeight()) / 2,
										Graphics.LEFT | Graphics.TOP);
						paintNum(
								g,
								(Tools.getInt(p_info[3]) > 0 ? "+" : "")
										+ p_info[3],
								w
										+ MyLayer.getZoom()
										* 25
										+ horseName_list[(me.getHorse()) - 1]
												.length()
										* StringUtils.CFW
										+ (MyLayer.getZoom() * 21),
								showH + MyLayer.getZoom() * 46 + goods_show_height
										+ jl_info_height + h * 26
										* MyLayer.getZoom() + MyLayer.getZoom() * 11,
								Graphics.LEFT | Graphics.TOP, "0");

					}

				}

				g.setColor(0x592c15);
				g.drawLine(0, showH + MyLayer.getZoom() * 46 + goods_show_height
						+ jl_info_height + (h + 1) * 26 * MyLayer.getZoom()
						+ MyLayer.getZoom() * 4, showWidth, showH + MyLayer.getZoom()
						* 46 + goods_show_height + jl_info_height + (h + 1)
						* 26 * MyLayer.getZoom() + MyLayer.getZoom() * 4);

			}

			// The cast applies to 89 * lastExp before the division, which is an integer division.
			// Last exp 50 with 200 needed at zoom 1 gives 4450 / 200 = 22. A negative last exp or
			// a non-positive exp gives 0.
			int expLen = (int) (89.0F * WorldStage.getMySprite().getLastExp())
					/ FightMath.getUpdateNeedExp(me.getLvl()) * MyLayer.getZoom();
			if (WorldStage.getMySprite().getLastExp() < 0 || me.getExp() <= 0) {
				expLen = 0;
			}
			me.getExp();

			g.setColor(0xffff00);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 22, showWidth, showH + MyLayer.getZoom() * 22);
			g.setColor(0);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 23, showWidth, showH + MyLayer.getZoom() * 23);
			g
					.drawImage(exp_l, showWidth - MyLayer.getZoom() * 89
							- MyLayer.getZoom() * 36 + expLen, showH + MyLayer.getZoom()
							* 24, Graphics.LEFT | Graphics.TOP);
			g
					.drawImage(exp_l, showWidth - MyLayer.getZoom() * 89
							- MyLayer.getZoom() * 36 + expLen, showH + MyLayer.getZoom()
							* 25, Graphics.LEFT | Graphics.TOP);
			g
					.drawImage(exp_l, showWidth - MyLayer.getZoom() * 89
							- MyLayer.getZoom() * 36 + expLen, showH + MyLayer.getZoom()
							* 26, Graphics.LEFT | Graphics.TOP);
			g
					.drawImage(exp_l, showWidth - MyLayer.getZoom() * 89
							- MyLayer.getZoom() * 36 + expLen, showH + MyLayer.getZoom()
							* 27, Graphics.LEFT | Graphics.TOP);
			g.setColor(0);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 28, showWidth, showH + MyLayer.getZoom() * 28);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 30, showWidth, showH + MyLayer.getZoom() * 30);
			g.setColor(0xffff00);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 29, showWidth, showH + MyLayer.getZoom() * 29);
			g
					.drawImage(exp_f, showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom()
							* 36, showH + MyLayer.getZoom() * 22,
							Graphics.RIGHT | Graphics.TOP);
		}
		// roleP slides in together with hh.
		roleP.itemPaint(g, showWidth - hh, showH + MyLayer.getZoom() * 19,
				false);
		g.setClip(0, 0, Stage.getWidth(), getHeight());
		// Each row gets side lines, two frames, a fill, highlight lines, and a mirrored background
		// pair drawn once per pixel row. Every row except the highlighted one also gets a dimming
		// block.
		for (int i = 0; i < menu.length; i++) {

			g.setColor(0xde671d);
			g.drawLine(selectStartX + selectX, getHeight() - select_y + 8 + rowH
					* i + 1, selectStartX + selectX, getHeight() - select_y
					+ 8 + rowH * i + 1 + rowH - 3);
			g.drawLine(selectStartX + selectX + selectW - 1, getHeight()
					- select_y + 8 + rowH * i + 1, selectStartX + selectX
					+ selectW - 1, getHeight() - select_y + 8 + rowH * i + 1
					+ rowH - 3);
			g.setColor(0xe59517);
			g.drawRect(selectStartX + selectX + 1, getHeight() - select_y + 8
					+ rowH * i + 1, selectW - 3, rowH - 3);

			g.setColor(0x410008);
			g.drawRect(selectStartX + selectX + 2, getHeight() - select_y + 8
					+ rowH * i + 2, selectW - 5, rowH - 5);

			g.setColor(0x6d1b0f);
			g.fillRect(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + 3, selectW - 6, rowH - 6);
			g.drawLine(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + 3, selectStartX + selectX + selectW - 4,
					getHeight() - select_y + 8 + rowH * i + 3);

			g.setColor(0x0086bd);
			g.drawLine(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + 3, selectW + selectStartX + selectX - 4,
					getHeight() - select_y + 8 + rowH * i + 3);

			g.setColor(0xdf2700);
			g.fillRect(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + 4, selectW - 6, rowH - 8);

			for (int k = 0; k < rowH - 8; k++) {
				g.drawRegion(selectBackImage, 0, 0, selectBackImage
						.getWidth()
						- selectBackCutW, selectBackImage.getHeight(), 0,
						selectW / 2 + selectStartX + selectX, getHeight()
								- select_y + 8 + rowH * i + 4 + k,
						Graphics.RIGHT | Graphics.TOP);
				g.drawRegion(selectBackImage, 0, 0, selectBackImage
						.getWidth()
						- selectBackCutW, selectBackImage.getHeight(),
						Sprite.TRANS_MIRROR, selectW / 2 + selectStartX
								+ selectX,
						getHeight() - select_y + 8 + rowH * i + 4 + k,
						Graphics.LEFT | Graphics.TOP);
			}
			g.setColor(0x0086bd);
			g.drawLine(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + rowH - 4, selectStartX + selectX + selectW
					- 4, getHeight() - select_y + 8 + rowH * i + rowH - 4);

			if (i != menu_index) {
				Resources.drawBlock(g, selectStartX + selectX, getHeight()
						- select_y + 8 + rowH * i + 1, selectW, rowH - 1,
						"unselect_on");
			}
			if (i == menu_index) {
				g.setColor(0xffff00);
			} else {
				g.setColor(0xcaca00);
			}
			g.drawString(menu[i], selectStartX + selectX + selectW / 2,
					getHeight() - select_y + 8 + rowH * i + 5 + rowDh,
					Graphics.HCENTER | Graphics.TOP);

		}
	}

  /**
   * Own-side bars. The frame is mirrored and placed left of the sprite, and both HP and MP lines
   * are drawn, MP below HP. The width rules match paintEnemySideHMP.
   */
  protected void paintMySideHMP(final Graphics g, final HumanSprite sp) {
    if (sp.getHp_max() == 0) {
      this.hpW = 0;
    }
    else {
      this.hpW = (this.paintHMpW - 2) * sp.getTempHp() / sp.getHp_max();
    }
    if (this.hpW == 0 && sp.getTempHp() != 0) {
      this.hpW = 1;
    }
    if (sp.getMp_max() == 0) {
      this.mpW = 0;
    }
    else {
      this.mpW = (this.paintHMpW - 2) * sp.getTempMp() / sp.getMp_max();
    }
    if (this.mpW == 0 && sp.getTempMp() != 0) {
      this.mpW = 1;
    }
    if (sp.getSpindex() > 0) {
      g.drawImage(this.sp_back, sp.getFight_x() - MyLayer.getZoom() * 18, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9, 33);
      final Image im = Resources.getMapStageImage("r/n.hf", true);
      g.drawRegion(im, MyLayer.getZoom() * (sp.getSpindex() * 5), 0, MyLayer.getZoom() * 5, MyLayer.getZoom() * 7, 0, sp.getFight_x() - MyLayer.getZoom() * 18, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9 - MyLayer.getZoom() * 7, 3);
    }
    g.drawRegion(this.hpmpcao, 0, 0, this.hpmpcao.getWidth(), this.hpmpcao.getHeight(), 2, sp.getFight_x() - MyLayer.getZoom() * 17, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9, 20);
    g.drawRegion(this.hpmpcao, 0, 0, this.hpmpcao.getWidth(), this.hpmpcao.getHeight(), 2, sp.getFight_x() - MyLayer.getZoom() * 20, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 12, 20);
    g.setColor(255);
    g.drawLine(sp.getFight_x() - MyLayer.getZoom() * 17, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 7, sp.getFight_x() - MyLayer.getZoom() * 17 + this.mpW, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 7);
    g.drawLine(sp.getFight_x() - MyLayer.getZoom() * 16, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 6, sp.getFight_x() - MyLayer.getZoom() * 16 + this.mpW, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 6);
    g.setColor(16711680);
    g.drawLine(sp.getFight_x() - MyLayer.getZoom() * 18, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 10, sp.getFight_x() - MyLayer.getZoom() * 18 + this.hpW, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 10);
    g.drawLine(sp.getFight_x() - MyLayer.getZoom() * 17, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9, sp.getFight_x() - MyLayer.getZoom() * 17 + this.hpW, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9);
  }

  /**
   * Draws digits from r/<color>.hf. Sheets fb_h, fd, fe, fh and fm have 11 cells, and others 10;
   * values 11 to 13 come from their own images. Sheet "0" (also used for null) spaces cells 1
   * pixel apart, and other sheets overlap them by 1. LEFT draws left to right from x and RIGHT
   * right to left; without either bit nothing is drawn. TOP moves the digits 4 zoom units down,
   * BOTTOM 4 up. Example: "25" on a 100-wide "0" sheet has 10-wide cells, with 2 at x 0 and 5 at x
   * 11.
   */
  protected void paintNum(final Graphics g, final String light_str, final int x, final int y, final int anchor, String color) {
    if (null == color) {
      color = "0";
    }
    int startPos = 0;
    if (color.equals("0")) {
      startPos = 1;
    }
    else {
      startPos = -1;
    }
    final int[] nums = Tools.getIntArray(light_str);
    g.translate(x, y);
    int dx = 0;
    if ((anchor & 16) == 16) {
      dx = MyLayer.getZoom() * 4;
    }
    else if ((anchor & 32) == 32) {
      dx = MyLayer.getZoom() * -4;
    }
    int startX = 0;
    final Image im = Resources.getMapStageImage("r/" + color + ".hf", true);
    int w;
    final int h = im.getHeight();
    // these digit sheets carry an extra glyph, so they are split into 11 cells
    if (color.equals("fb_h") || color.equals("fd") || color.equals("fe") || color.equals("fh") || color.equals("fm")) {
      w = im.getWidth() / 11;
    }
    else {
      w = im.getWidth() / 10;
    }
    if ((anchor & 4) == 4) {
      for (int i = 0; i < nums.length; ++i) {
        if (nums[i] == 11) {
          g.drawImage(Resources.getMapStageImage("r/11.hf", true), startX, dx, 6);
        }
        else if (nums[i] == 12) {
          g.drawImage(Resources.getMapStageImage("r/12.hf", true), startX, dx, 6);
        }
        else if (nums[i] == 13) {
          g.drawImage(Resources.getMapStageImage("r/13.hf", true), startX, dx, 6);
        }
        else {
          g.drawRegion(im, nums[i] * w, 0, w, h, 0, startX, dx, 6);
        }
        startX += startPos + w;
      }
    }
    else if ((anchor & 8) == 8) {
      for (int i = nums.length - 1; i > -1; --i) {
        if (nums[i] == 11) {
          g.drawImage(Resources.getMapStageImage("r/11.hf", true), startX, dx, 10);
        }
        else if (nums[i] == 12) {
          g.drawImage(Resources.getMapStageImage("r/12.hf", true), startX, dx, 10);
        }
        else if (nums[i] == 13) {
          g.drawImage(Resources.getMapStageImage("r/13.hf", true), startX, dx, 10);
        }
        else {
          g.drawRegion(im, nums[i] * w, 0, w, h, 0, startX, dx, 10);
        }
        startX -= startPos + w;
      }
    }
    g.translate(-x, -y);
  }

  /**
   * Moves the list toward its resting x (width minus WIN_W) each frame, then paints it 80 zoom
   * units down.
   */
  public void paintRollMenuList(final Graphics g) {
    if (this.itemX > getWidth() - this.item.WIN_W) {
      this.itemX += (getWidth() - this.item.WIN_W - this.itemX) / 2 + MyLayer.getZoom() * 1;
      if (this.itemX < getWidth() - this.item.WIN_W) {
        this.itemX = getWidth() - this.item.WIN_W;
      }
    }
    if (this.item != null) {
      this.item.itemPaint(g, this.itemX, MyLayer.getZoom() * 80 + this.scene_offset_y);
    }
  }

  /**
   * s_x eases toward endX by a third of the gap plus one; setStatus starts it at half the height
   * when leaving the action menu. Draws the chosen action's menuItem_2 row on its backing.
   */
  public final void paintSelectAttackType(final Graphics g) {
    if (this.s_x > this.endX) {
      this.s_x += (this.endX - this.s_x) / 3 - 1;
      if (this.s_x < this.endX) {
        this.s_x = this.endX;
      }
    }
    g.drawImage(this.mo, getWidth() / 2 - MyLayer.getZoom() * 30, this.s_x, 6);
    g.drawRegion(this.menuItem_2, 0, MyLayer.getZoom() * (this.attackTypeMenuTemp[this.attTypeIndex] * 28), MyLayer.getZoom() * 50, MyLayer.getZoom() * 28, 0, getWidth() / 2 + MyLayer.getZoom() * 5, this.s_x, 3);
  }

  /**
   * Draws the picked skill or item's name on a mirrored plate, which slides by a third of the gap
   * plus one each frame.
   */
  public final void paintSelectItem(final Graphics g) {
    if (this.selectObjectName.length() > 0) {
      if (this.a_x > this.end_a_x) {
        this.a_x += (this.end_a_x - this.a_x) / 3 - 1;
        if (this.a_x < this.end_a_x) {
          this.a_x = this.end_a_x;
        }
      }
      g.drawRegion(this.fight_name_back, 0, 0, this.fight_name_back.getWidth(), this.fight_name_back.getHeight(), 2, getWidth() / 2 + MyLayer.getZoom() * 20, this.a_x + this.scene_offset_y, 20);
      this.drawString(g, this.selectObjectName, 16776960, 7934996, getWidth() / 2 + MyLayer.getZoom() * 55, this.a_x + MyLayer.getZoom() * 3 + this.scene_offset_y, 20);
    }
  }

  /**
   * Advances every effect and removes one once its current frame equals its frame count; i steps
   * back so the next effect is not skipped.
   */
  public void paintSkillSprite(final Graphics g) {
    for (int i = 0; i < this.spriteList.size(); ++i) {
      final MySprite spite = (MySprite) this.spriteList.elementAt(i);
      spite.paint(g, spite.getFight_x(), spite.getFight_y(), spite.getTransType());
      spite.nextFrame();
      if (spite.currentFrame() == spite.getNumberFrames()) {
        this.spriteList.removeElementAt(i);
        --i;
      }
    }
  }

  /**
   * Draws each status shown on the fighter, in a fixed order. Mirrored fighters (transType 2) get
   * the du, gu and su icons on the right, others on the left; statusTranX pushes later icons
   * further out. Status sprites are shared, so each fighter painted with a status advances that
   * animation. htmd frames use the fighter's initial position: bout count 0 or 1 draws the first,
   * 2 the second.
   */
  public void paintSkillStatus(final Graphics g, final HumanSprite hs) {
    if (hs.isFengShow()) {
      if (this.s_wei == null) {
        (this.s_wei = new CommonSprite(0, 0, 8)).setCurrentMotion(GameLogic.commonName[17], true);
        this.s_wei.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
      }
      this.s_wei.paint(g, hs.getFight_x(), hs.getFight_y() - MyLayer.getZoom() * 10, 0);
      this.s_wei.nextFrame();
    }
    if (hs.isWeiShow()) {
      if (this.s_f == null) {
        this.s_f = Resources.getStageTempImage("fs/s_f.hf", true);
      }
      g.drawImage(this.s_f, hs.getFight_x(), hs.getFight_y() + MyLayer.getZoom() * 5, 33);
    }
    if (hs.isLuanShow()) {
      if (this.s_luan == null) {
        (this.s_luan = new CommonSprite(0, 0, 8)).setCurrentMotion(GameLogic.commonName[19], true);
        this.s_luan.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
      }
      this.s_luan.paint(g, hs.getFight_x(), hs.getFight_y() - MyLayer.getZoom() * 30, 0);
      this.s_luan.nextFrame();
    }
    if (hs.isHuiShow()) {
      if (hs.getHtmdBoutCount() == 1 || hs.getHtmdBoutCount() == 0) {
        if (this.htmd_1 == null) {
          (this.htmd_1 = new CommonSprite(0, 0, 8)).setCurrentMotion("htmd_1", true);
          this.htmd_1.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
        }
        this.htmd_1.paint(g, hs.getFightInit_x(), hs.getFightInit_y(), 0);
        this.htmd_1.nextFrame();
      }
      else if (hs.getHtmdBoutCount() == 2) {
        if (this.htmd_2 == null) {
          (this.htmd_2 = new CommonSprite(0, 0, 8)).setCurrentMotion("htmd_2", true);
          this.htmd_2.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
        }
        this.htmd_2.paint(g, hs.getFightInit_x(), hs.getFightInit_y(), 0);
        this.htmd_2.nextFrame();
      }
    }
    if (hs.isDuShow()) {
      if (this.s_du == null) {
        (this.s_du = new CommonSprite(0, 0, 8)).setCurrentMotion(GameLogic.commonName[18], true);
        this.s_du.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
      }
      if (hs.getTransType() == 2) {
        this.s_du.paint(g, hs.getFight_x() + MyLayer.getZoom() * 10, hs.getFight_y() - MyLayer.getZoom() * 35, 0);
      }
      else {
        this.s_du.paint(g, hs.getFight_x() - MyLayer.getZoom() * 10, hs.getFight_y() - MyLayer.getZoom() * 35, 0);
      }
      this.s_du.nextFrame();
      this.statusTranX += MyLayer.getZoom() * 5;
    }
    if (hs.isGuShow()) {
      if (this.s_gu == null) {
        this.s_gu = Resources.getStageTempImage("fs/s_gu.hf", true);
      }
      if (hs.getTransType() == 2) {
        g.drawImage(this.s_gu, hs.getFight_x() + MyLayer.getZoom() * 10 + this.statusTranX, hs.getFight_y() - MyLayer.getZoom() * 30, 36);
      }
      else {
        g.drawImage(this.s_gu, hs.getFight_x() - MyLayer.getZoom() * 10 - this.statusTranX, hs.getFight_y() - MyLayer.getZoom() * 30, 40);
      }
      this.statusTranX += MyLayer.getZoom() * 12;
    }
    if (hs.isSuShow()) {
      if (this.s_su == null) {
        this.s_su = Resources.getStageTempImage("fs/s_su.hf", true);
      }
      if (hs.getTransType() == 2) {
        g.drawRegion(this.s_su, 0, 0, this.s_su.getWidth(), this.s_su.getHeight(), 2, hs.getFight_x() + MyLayer.getZoom() * 10 + this.statusTranX, hs.getFight_y() - MyLayer.getZoom() * 30, 36);
      }
      else {
        g.drawImage(this.s_su, hs.getFight_x() - MyLayer.getZoom() * 10 - this.statusTranX, hs.getFight_y() - MyLayer.getZoom() * 30, 40);
      }
      this.statusTranX += 12;
    }
    if (hs.isAnShow()) {}
    this.statusTranX = 0;
  }

  /**
   * Intro timeline from curframe: frames 1 to 4 move the intro images, 4 to 9 slide the heads by
   * headDX per frame, and 7 to 9 split the name plates by 22 zoom units per frame. Frame 20 sets
   * -100, and after frame 20 with status -99 the intro ends and its images are dropped. Example
   * width 240, zoom 1, sHeadX 0, headDX 40: at frame 9 the own head's right edge is at 240 and the
   * enemy head's left edge at 0.
   */
  public void paintStart(final Graphics g) {
    if (this.curframe <= 4) {
      ++this.startFrame1;
    }
    if (this.curframe >= 4 && this.curframe <= 6) {
      ++this.startFrame2;
    }
    if (this.curframe >= 7 && this.curframe <= 9) {
      ++this.startFrame3;
    }
    if (this.curframe >= 4 && this.curframe <= 9) {
      ++this.headSlideFrame;
    }
    this.startOffsetY += MyLayer.getZoom() * 15;
    if (getHeight() - this.startOffsetY < this.rectY) {
      this.startOffsetY = getHeight() - this.rectY;
    }
    g.setColor(2300182);
    g.fillRect(0, 0, Stage.getWidth(), Stage.getHeight());
    if (this.startFrame2 > 0) {}
    if (this.startFrame3 > 0) {
      g.setClip(Stage.getWidth() / 2 - MyLayer.getZoom() * 10, 0, Stage.getWidth() / 2, Stage.getHeight());
      g.drawImage(this.fight_name_back, Stage.getWidth() / 2 + this.startFrame3 * 22 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 25, 40);
      g.setClip(0, 0, Stage.getWidth() / 2 + MyLayer.getZoom() * 10, Stage.getHeight());
      g.drawRegion(this.fight_name_back, 0, 0, this.fight_name_back.getWidth(), this.fight_name_back.getHeight(), 2, Stage.getWidth() / 2 - this.startFrame3 * 22 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 21, 20);
    }
    g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
    if (this.headSlideFrame > 0) {
      if (Resources.getResources().getRHeadImage(this.header2) == null) {
        g.drawImage(Resources.getResources().getRHeadImage("default"), this.sHeadX + this.headSlideFrame * this.headDX, this.headH + this.headDY, 40);
      }
      else {
        g.drawImage(Resources.getResources().getRHeadImage(this.header2), this.sHeadX + this.headSlideFrame * this.headDX, this.headH + this.headDY, 40);
      }
      if (this.p2 != null) {
        this.p2.itemPaint(g, this.sHeadX + this.headSlideFrame * this.headDX - this.p2.getItemWidth(), this.headH + this.headDY, false);
      }
      if (Resources.getResources().getRHeadImage(this.header1) == null) {
        g.drawImage(Resources.getResources().getRHeadImage("default"), Stage.getWidth() - this.headSlideFrame * this.headDX - this.sHeadX, this.headH + this.headDY - 25, 36);
      }
      else {
        g.drawImage(Resources.getResources().getRHeadImage(this.header1), Stage.getWidth() - this.headSlideFrame * this.headDX - this.sHeadX, this.headH + this.headDY - 25, 36);
      }
      if (this.p1 != null) {
        this.p1.itemPaint(g, Stage.getWidth() - this.headSlideFrame * this.headDX - this.sHeadX, this.headH + this.headDY - 25, false);
      }
    }
    // For fight types 0 and 1, four copies move in for three steps, then a pair of Left_w images
    // meets at the centre. Other types bring two images in from opposite sides.
    if (this.fightType == 0 || this.fightType == 1) {
      if (this.startFrame1 <= 3) {
        g.drawImage(this.Right_w, this.startFrame1 * 40 + -20 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 30, 10);
        g.drawImage(this.Left_w, this.startFrame1 * 40 - MyLayer.getZoom() * 30, this.headH + this.headDY - MyLayer.getZoom() * 25, 3);
        g.drawRegion(this.Right_w, 0, 0, this.Right_w.getWidth(), this.Right_w.getHeight(), 2, Stage.getWidth() - (this.startFrame1 * 30 - 10) * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 30, 6);
        g.drawRegion(this.Left_w, 0, 0, this.Left_w.getWidth(), this.Left_w.getHeight(), 2, Stage.getWidth() - this.startFrame1 * 30 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 25, 3);
      }
      else {
        g.drawImage(this.Left_w, Stage.getWidth() / 2, this.headH + this.headDY - MyLayer.getZoom() * 25, 3);
        g.drawRegion(this.Left_w, 0, 0, this.Left_w.getWidth(), this.Left_w.getHeight(), 2, Stage.getWidth() / 2, this.headH + this.headDY - MyLayer.getZoom() * 25, 3);
      }
    }
    else if (this.startFrame1 <= 3) {
      g.drawImage(this.Left_w, this.startFrame1 * 45, this.headH + this.headDY - MyLayer.getZoom() * 10, 40);
      g.drawImage(this.Right_w, Stage.getWidth() - this.startFrame1 * 47 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 30, 20);
    }
    else {
      g.drawImage(this.Left_w, Stage.getWidth() / 2 + MyLayer.getZoom() * 10, this.headH + this.headDY - MyLayer.getZoom() * 10, 40);
      g.drawImage(this.Right_w, Stage.getWidth() / 2 - MyLayer.getZoom() * 15, this.headH + this.headDY - MyLayer.getZoom() * 30, 20);
    }
    if (this.startParagraph != null) {
      g.setColor(6829857);
      g.fillRect(this.rectX, this.rectY, this.rectW, this.rectH);
      g.setColor(6758169);
      g.drawRect(this.rectX, this.rectY, this.rectW - 1, this.rectH - 1);
      g.setColor(16645489);
      g.drawRect(this.rectX + 1, this.rectY + 1, this.rectW - 3, this.rectH - 3);
      g.setColor(14582813);
      g.drawRect(this.rectX + 2, this.rectY + 2, this.rectW - 5, this.rectH - 5);
      this.startParagraph.itemPaint(g, this.rectX + (this.rectW - this.startParagraph.getItemWidth()) / 2, this.rectY + this.rectDY, false);
    }
    if (this.curframe == 20) {
      this.setStatus(-100);
    }
    if (this.curframe > 20 && this.status == -99) {
      this.setStatus(0);
      this.drawStart = false;
      this.Left_w = null;
      this.Right_w = null;
      this.curframe = 0;
      this.clearStartStageTempImage();
    }
  }

	/**
	 * With b_t 1, the band slides down 15 zoom units per frame to topH and is held for four
	 * frames. b_t 2 then slides it back, and b_t 0 hides it. The band repeats keyBImage, rotated,
	 * once per pixel column under the top bar.
	 */
	public void paintTopBlackForInfo(Graphics g) {
		if(b_t ==0){
			return;
		}
		
		if(b_t ==2){
			if (a_f > 0) {
				a_f -= MyLayer.getZoom() * 15;
				if (a_f < 0) {
					a_f = 0;
					b_t=0;
				}
			}
		}else{
			if (a_f < topH) {
				a_f += MyLayer.getZoom() * 15;
				if (a_f > topH) {
					a_f = topH;
				}
			}
			
			if(a_f == topH){
				if(aaaa++>2){
					b_t =2;
					aaaa = 0;
				}
			}
		}
		
		g.setClip(0, topH , Stage.getWidth(), Stage.getHeight());
		for (int j = 0; j < getWidth(); j++) {
			g.drawRegion(keyBImage, 0, 0, keyBImage.getWidth(), keyBImage
					.getHeight(), Sprite.TRANS_ROT180, j, a_f,
					Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
		drawString(g, topInfo, 0xffff00, 0x791414, (getWidth() - StringUtils
				.getFontWidth(topInfo)) / 2, topH + MyLayer.getZoom()*4,
				Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * @功能 画顶层轮流行动人物信息
	 * @param g
	 */
	public void paintTurnSpriteTopInfo(Graphics g) {
		// When open, ff grows by a sixth of turnRoleW per frame and tt by 5, up to topH. When
		// closed, ff shrinks by 25 zoom units and tt by 5 per frame, down to 0. A turnRoleW of 120
		// opens in six frames of 20.
		if (close) {
			if (ff > 0) {
				ff -=MyLayer.getZoom() * 25;
				if (ff < 0) {
					ff = 0;
				}
			}
			if (tt > 0) {
				tt -= 5;
				if (tt < 0) {
					tt = 0;
				}
			}
		} else {
			if (ff < turnRoleW) {
				ff += turnRoleW / 6;
				if (ff > turnRoleW) {
					ff = turnRoleW;
				}
			}
			if (tt < topH) {
				tt += 5;
				if (tt > topH) {
					tt = topH;
				}
			}
		}
		if (turnSprite != null) {
			g.setClip(0, topH , Stage.getWidth(), Stage.getHeight());
			for (int j = 0; j < getWidth(); j++) {
				g.drawRegion(keyBImage, 0, 0, keyBImage.getWidth(), keyBImage
						.getHeight(), Sprite.TRANS_ROT180, j, tt,
						Graphics.LEFT | Graphics.TOP);
			}
			g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
			
			//绘制名称等
			g.setColor(0x602815);
			g.fillRect(getWidth() - ff, topH,
					ff, StringUtils.FH+6);
			g.setColor(0x511b0d);	
			g.drawRect((getWidth() - ff)+1, topH+1, (ff),
					StringUtils.FH+3);
			g.setColor(0xf7b848);	
			g.drawRect((getWidth() - ff)+2, topH+2, (ff),
					StringUtils.FH+1);
			g.setColor(0x7d472d);	
			g.drawRect((getWidth() - ff)+3, topH+3, (ff),
					StringUtils.FH-1);

			if (turnSprite != null) {
				drawString(g, turnSprite.getName(), 0xffff00, 0x791414,
						getWidth()+MyLayer.getZoom() * 17-ff, topH +MyLayer.getZoom() * 3,
						Graphics.LEFT | Graphics.TOP);
			}
			if (trunLvlP != null && turnSprite != null) {
				trunLvlP.itemPaint(g,getWidth()+MyLayer.getZoom() * 17
								+ StringUtils.getFontWidth(turnSprite.getName())-ff, topH + MyLayer.getZoom() * 3
								+ (StringUtils.FH - MyLayer.getZoom() * 14) / 2,false);
			}
			
			

			if (turnSprite != null) {
				paintNum(g, String.valueOf(turnSprite.getHp()), getWidth()
						+MyLayer.getZoom() * 17
						+ StringUtils.getFontWidth(turnSprite.getName())
						+MyLayer.getZoom() * 40 +MyLayer.getZoom() * 6-ff, topH + MyLayer.getZoom() * 8
						+ (StringUtils.FH - MyLayer.getZoom() * 16) / 2,
						Graphics.LEFT, "fh");
				

				paintNum(g, String.valueOf(turnSprite.getMp()), getWidth()
						+MyLayer.getZoom() * 17
						+ StringUtils.getFontWidth(turnSprite.getName())
						+MyLayer.getZoom() * 40 +MyLayer.getZoom() * 6 -ff, topH
						+MyLayer.getZoom() * 16
						+ (StringUtils.FH - MyLayer.getZoom() * 16) / 2,
						Graphics.LEFT, "fm");
			}
		}
	}

	 /**
	  * Drags reach the scrolling list only in statuses 6 to 11.
	  */
	 @Override
	 public int pointerDragged(int x, int y, int deltaX, int deltaY) {
		 if (status ==6 ||status ==8
				|| status ==7||status ==9 ||status ==10 ||status ==11) {
			 item.pointerDragged( x, y, deltaX, deltaY);
		 }
	        return 0;
	    }

	/**
	 * A tap on an unselected entry or fighter selects it, and a tap on the one already selected
	 * sends FIRE through keyPressed. A tap on the auto-fight image sends the right soft key. In
	 * statuses 16 and 17, slot 0 cannot be chosen. Always returns -1.
	 */
	@Override
	public int pointerPressed(int x,int y){
	    		if(status==102){
	    			int point = pointEndMenuIndex(x,y);
		    		if(point!=-1){
		    			if(menu_index==point){
		    				keyPressed(0,Canvas.FIRE);			    				
		    			}else{
		    				menu_index=point;
		    			}	    			
		    		}	    			
	    		}
	    	else if(!isDrawWindows()
	    			&& y > getHeight() - bottomH - this.getFightScreenImage("ff/auto_str1.hf").getHeight()
            			&& y < getHeight() - bottomH
            			&& x > (getWidth() - this.getFightScreenImage("ff/auto_str1.hf").getWidth()) / 2
            			&& x < (getWidth() + this.getFightScreenImage("ff/auto_str1.hf").getWidth()) / 2) {
	    			keyPressed(Stage.getRightKey(), 0);
	    	}
	    	else if(status == 1||status == 3){
	    			int point = pointMenuIndex(x,y);
	    			if(point!=-1&&allowSelect[point]!=1){
	    				attTypeIndex=point;
	    			
	    				this.keyPressed(0,Canvas.FIRE);  
	    			}
	    	}
	    	else if(status==2||status==5){
	    		int point = pointEmenyIndex(x,y);
	    		if(point!=-1){
	    			if(selectObjectIndex==point){
	    				//已经选择该对象
	    				keyPressed(0,Canvas.FIRE);	    				

	    			}else{
	    				//选择该对象
	    				selectObjectIndex=point;
	    				setSelectSprite((HumanSprite)enemySide.elementAt(selectObjectIndex),true);
	    			}
	    		}
	    	}else if(status==12||status==15){
	    		int point = pointMyIndex(x,y);
	    		if(point!=-1){
	    			if(selectObjectIndex==point){
	    				//已经选择该对象
	    				keyPressed(0,Canvas.FIRE);

	    			}else{
	    				//选择该对象
	    				selectObjectIndex=point;
	    				setSelectSprite((HumanSprite)mySide.elementAt(selectObjectIndex),false);
	    			}
	    		}
	    	}else if(status==16||status==17){
	    		int point = pointMyIndex(x,y);
	    		if(point!=-1&&point != 0){
	    			if(selectObjectIndex==point){
	    				//已经选择该对象
	    				keyPressed(0,Canvas.FIRE);	    				

	    			}else{
	    				//选择该对象
	    				selectObjectIndex=point;
	    			}
	    		}
	    	}else if((status==6||status==8||status==7||status==9||status==10||status==11)
	    			&& x > scene_x_offset + getWidth() - item.WIN_W && x < scene_x_offset + getWidth()
	    			&& y > MyLayer.getZoom() * 80 + scene_offset_y
	    			&& y < MyLayer.getZoom() * 80 + scene_offset_y + item.WIN_H
	    			&& item.point(x - (scene_x_offset + getWidth() - item.WIN_W),
	    					y - (MyLayer.getZoom() * 80 + scene_offset_y)) == 0){
	    		// 点中滚动菜单的确认项
	    		keyPressed(0,Canvas.FIRE);
	    	}
	    return -1;
	  }

	//移除换身精灵
	public HumanSprite removeChangeCortege(int index){
	   // The key is the index as a string, matching the id given to addChangeCortege.
	   return (HumanSprite)change_cortege_temp.remove(index+"");
	}

	/**
	 * The right soft key or GAME_D goes back to status 0. 'r','t','y','f','g','h','v','b' or '1'
	 * to '8' pick entry 1 to 8 and, when the pick is accepted, confirm by calling this method
	 * again with the left soft key and FIRE. Confirming routes by status. Items go to own-side
	 * targets. Skills 6, 7, 15, 16, 18 and 19 go to the own side and other skills to enemies. The
	 * cortege lists call setAttack.
	 */
	public void rollMenuKeyPressed(int keyCode, int gameAction) {
	    
        if (keyCode == Stage.getRightKey() || gameAction == Canvas.GAME_D) {
            setStatus(0);
        } else if (keyCode == 'r' || keyCode == '1' ) {
            if (item.setSelectIndex(1)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }else if (keyCode == 't'  || keyCode == '2' ) {
            if (item.setSelectIndex(2)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }
        else if( keyCode == 'y' || keyCode == '3'){
            if (item.setSelectIndex(3)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }else if( keyCode == 'f' || keyCode == '4' ){
            if (item.setSelectIndex(4)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }
        else if( keyCode == 'g' || keyCode == '5' ){

            if (item.setSelectIndex(5)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }
        else if( keyCode == 'h' || keyCode == '6' ){

                if (item.setSelectIndex(6)) {
                    rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
                }
            }
        else if( keyCode == 'v' || keyCode == '7' ){

                if (item.setSelectIndex(7)) {
                    rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
                }
        }else if( keyCode == 'b' || keyCode == '8' ){

            if (item.setSelectIndex(8)) {
                rollMenuKeyPressed(Stage.getLeftKey(), Canvas.FIRE);
            }
        }        
        
        else {
            if (gameAction == Canvas.FIRE || keyCode == getLeftKey()
                    || gameAction == Canvas.GAME_A || gameAction == Canvas.GAME_C) {
                attId = item.getSelectId();
                if (attId == 0) {
                    return;
                } else if (status == 6) {
                    initOwnObjectList();
                    setStatus(12);
                    setSelectObjectName(item.getSelectName());
                } else if (status == 7) {
                    if (attId == 6 || attId == 16 || attId == 7
                            || attId == 15 || attId == 18 || attId == 19) {
                        initOwnObjectList();
                        setStatus(12);
                    } else {
                        initAttackEnemyList();
                        setStatus(2);
                    }
                    setSelectObjectName(item.getSelectName());
                } else if (status == 8) {
                    initOwnObjectList();
                    setStatus(15);
                    setSelectObjectName(item.getSelectName());
                } else if (status == 9) {
                    if (attId == 6 || attId == 16 || attId == 7
                            || attId == 15 || attId == 18 || attId == 19) {
                        initOwnObjectList();
                        setStatus(15);
                    } else {
                        initAttackEnemyList();
                        setStatus(5);
                    }
                    setSelectObjectName(item.getSelectName());
                } else if (status == 10) {
                    setAttack(0, 2,getAttactType(),attId,0);
                } else if (status == 11) {
                    setAttack(this.turnSprite.getId(), 2, getAttactType(), attId, this.turnSprite
                            .getObjectIndex());
                }
            } else if (gameAction == Canvas.UP) {
                item.up();
            } else if (gameAction == Canvas.DOWN) {
                item.down();
            } else if (gameAction == Canvas.LEFT) {
                item.left();
            } else if (gameAction == Canvas.RIGHT) {
                item.right();
            }
        }
    }

	//选择属性攻击对象
	protected void selectAttactTypeKeyPressed(int keyCode, int gameAction){
	    
	}

	// 选择敌方战将目标
	protected void selectAttactObjectKeyPressed(int keyCode, int gameAction) {
	}

	// 选择己方
	protected void selectOwnObjectKeyPressed(int keyCode, int gameAction) {
	}

	protected void selectOwnCortegeObjectKeyPressed(int keyCode, int gameAction) {
	}

	/**
	 * Out-of-range values wrap: with five entries, -1 becomes 4 and 5 becomes 0. Resetting moX
	 * restarts the highlight slide.
	 */
	public void setAttTypeIndex(int typeIndex){
		if(typeIndex<0)
			typeIndex =attackTypeMenuTemp.length-1;
		else if(typeIndex>attackTypeMenuTemp.length-1)
			typeIndex =0;
		this.attTypeIndex= typeIndex;	
		moX = 70 * MyLayer.getZoom();
	}

	public void setEnemySideRoleId(int enemySideRoleId) {
		this.enemySideRoleId = enemySideRoleId;
	}

	public void setAttack(int attackId,int cmd,int attacktype, int item, int to) {
		
	}

	/**
	 * Makes one int[3] row per action. The starts are staggered 20 zoom units apart beyond the
	 * right edge, and every target is 12 zoom units left of the centre.
	 */
	public void setAttackTypeMenuTemp(int[] attackType) {
		this.attackTypeMenuTemp = attackType;
		int[] dimensions = { attackTypeMenuTemp.length, 3 };
		menuXE = (int[][]) Array.newInstance(int.class, dimensions);
		for (int i2 = 0; i2 < attackTypeMenuTemp.length; i2++) {
			menuXE[i2][0] =getWidth() + i2 * 20*MyLayer.getZoom();
			menuXE[i2][1] = getWidth() / 2 - 12 * MyLayer.getZoom();
		}
	}

	public void setFightType(int fightType) {
		this.fightType = fightType;
	}

	/**
	 * Also restarts the name slide from half the screen width and resets endX.
	 */
	public void setSelectObjectName(String selectObjectName) {
		this.selectObjectName = selectObjectName;
		a_x = getWidth() / 2;
		endX = topH + MyLayer.getZoom() * 15;
	}

	/**
	 * Only flags passed as false are applied, clearing that status; a true flag leaves it as it
	 * is. The own side is searched first, and only the first sprite with that object index is
	 * changed.
	 */
	public void setSkillStatusAniEnd(int objectId, boolean feng, boolean luan, boolean wei,
			boolean geng,boolean du,boolean su,boolean an) {
		if (mySide != null) {
			for (int i = 0; i < mySide.size(); i++) {
				HumanSprite hs = (HumanSprite) mySide.elementAt(i);
				if (hs != null && hs.getObjectIndex() == objectId) {
					if(!feng)
						hs.setFeng(feng);
					if(!luan)
						hs.setLuan(luan);
					if(!wei)
						hs.setWei(wei);
					if(!geng)
						hs.setGu(geng);
					if(!du)
						hs.setDu(du);
					if(!su)
						hs.setSu(su);
					if(!an)
						hs.setAn(an);
					return;
				}
			}
		}
		if (enemySide != null) {
			for (int i = 0; i < enemySide.size(); i++) {
				HumanSprite hs = (HumanSprite) enemySide.elementAt(i);
				if (hs != null && hs.getObjectIndex() == objectId) {
					if(!feng)
						hs.setFeng(feng);
					if(!luan)
						hs.setLuan(luan);
					if(!wei)
						hs.setWei(wei);
					if(!geng)
						hs.setGu(geng);
					if(!du)
						hs.setDu(du);
					if(!su)
						hs.setSu(su);
					if(!an)
						hs.setAn(an);
					return;
				}
			}
		}
	}

	public void setSpriteHorseStatus() {
	}

	/**
	 * Records the previous status, fetches the turn sprite and sizes the turn panel: turnRoleW is
	 * the wider of the HP and MP digit widths, plus the name width, plus 63 zoom units. Example at
	 * zoom 1 with HP 1200, MP 80 and a name 36 wide: 32 + 36 + 40 + 23 = 131. Entering a target
	 * status refreshes the selected sprite, so selectObjectIndex must be valid for that side.
	 */
	public void setStatus(int New) {
		perStatus = status;
		status = New;
		this.turnSprite = getTurn();
		if ( turnSprite != null) {
			trunLvlP = new Paragraph("[l]" + turnSprite.getLvl() + "[/l]", 1, false);
			trunLvlP.setMoreHeight(false);

			turnRoleW = Math.max(8*MyLayer.getZoom() * String.valueOf(turnSprite.getHp()).toCharArray().length, String
					.valueOf(turnSprite.getMp()).toCharArray().length * 8)
					+ (StringUtils.getFontWidth(turnSprite.getName()) + 40*MyLayer.getZoom()) + 11 * MyLayer.getZoom()
					+ 12 * MyLayer.getZoom();
		}
		if (status == 0) {
			setSelectObjectName("");
		}else  if (status == 1||status == 3) {
			
		
			// 选择属性攻击类型
			setAttTypeIndex(attTypeIndex);
			openTopInfo();	
			openMenuBar();
		} else if (status == 2
				||status == 5) {
			// 选择敌方战将啊对象
			setSelectSprite((HumanSprite) enemySide.elementAt(selectObjectIndex),true);
			closeTopInfo();
			
		}  else if (status == 12
				||status == 15||status == 16||status == 17) {
			
			setSelectSprite((HumanSprite) mySide.elementAt(selectObjectIndex),false);
			closeTopInfo();	
		} 
		else if (status == 100 //第一次自动战斗 
				) {			
			sword_type = 1;			
			closeTopInfo();			
		} else if (status == 7||status == 6
				||status == 8||status == 9) {			
			closeTopInfo();		
		}
		
		
		// Leaving the action menu restarts the badge slide and closes the menu bar; for statuses
		// 10 and 11 the badge sits lower.
		if ( (perStatus == 1||perStatus == 3)) {
			s_x = getHeight() / 2;
			endX = topH + 15;
			if (status == 10
					|| status == 11) {
				closeTopInfo();	
				endX = topH + 25;
			}
		}
		if ( (perStatus == 1||perStatus == 3)) {
			closeMenuBar();
		}
		
	}

	public void showAlert(String info) {
		Alert prompt = new Alert(info, 11, this);
		this.canvasControlListener.showAlert(prompt);
	}

	/**
	 * 刷新自主战斗界面的攻击步骤同步数据
	 * 
	 */
	public void synchrodata() {

	}

	// 战斗 清除数据
	public void systemGc() {
		// Drops references so they can be collected. mySide and enemySide become null, so StageRun
		// and the paint code must not run on this instance afterwards. Also clears the static
		// result text and prizes.
		mo = null;
		menuItem_3 = null;
		menuItem_2 = null;
		menuItem_1 = null;
		top_bar_sword = null;
		
		selectSprite = null;
		turnSprite = null;
		mySide = null;
		hpmpcao = null;

		enemySide = null;
		attackObject = null;
		scene_sprite = null;
		scene_element = null;
		sp_back = null;
		fight_name_back = null;
		aniPro1.clear();
		aniPro2.clear();
		boxSprite = null;

		ppp = null;
		prize_goods = null;
		clearFightResultStageTempImage();
		System.gc();

	}

	@Override
	public String toString() {
		return "";
	}

	/**
	 * Sword states: 1 and 3 slide the swords out 10 zoom units per frame to -3. State 3 then
	 * becomes 2; state 1 becomes 0 and the swords are skipped for one frame. State 2 slides them
	 * back to -30 and becomes 100. In state 100, outside status 105, a countdown from
	 * getMarginTime (clamped at 0) is shown. From -30 at zoom 1, state 1 takes three frames: -20,
	 * -10, then -3.
	 */
	public final void topBarPaint(Graphics g){
		paintTop(g);
		if(sword_type==1 ||sword_type == 3){
			sword_pos += 10*MyLayer.getZoom();
			if(sword_pos > -3*MyLayer.getZoom()){
				sword_pos = -3*MyLayer.getZoom();
				if(sword_type == 3){
					sword_type = 2;
				}else {
					sword_type = 0;
					a = true;
				}
			}
		}
		else if(sword_type==2){
			sword_pos -= 10*MyLayer.getZoom();
			if(sword_pos <= -30*MyLayer.getZoom()){
				sword_pos = -30*MyLayer.getZoom();
				sword_type=100;				
			}
		}
		if (!a) {			
			g.drawImage(top_bar_sword, getWidth()/2 + sword_pos, 17 * MyLayer.getZoom(), Graphics.HCENTER | Graphics.VCENTER);
			g.drawRegion(top_bar_sword, 0, 0, top_bar_sword.getWidth(), top_bar_sword.getHeight(),
					Sprite.TRANS_MIRROR, getWidth()/2 - sword_pos, 17 * MyLayer.getZoom(), Graphics.HCENTER
							| Graphics.VCENTER);
			

		} else {
			a = false;
		}
		
		if (status != 105 && sword_type == 100) {
			
			long time = getMarginTime() < 0L ? 0L : getMarginTime();
			paintNum(g, String.valueOf(time), this.getWidth()/2 + 14 * MyLayer.getZoom(), 17 * MyLayer.getZoom(), Graphics.RIGHT, "ft");
		}
		
	}
}
