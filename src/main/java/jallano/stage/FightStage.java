package jallano.stage;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.fight.BoutAniPro;
import jallano.fight.SelectMenu;
import jallano.fight.bean.AttackLogs;
import jallano.item.Paragraph;
import jallano.sprite.CommonSprite;
import jallano.sprite.FunctionSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.NPCSprite;
import jallano.sprite.PlayerSprite;
import jallano.sprite.RoleSprite;
import jallano.sprite.ShowSprite;

import util.Cache;
import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

public class FightStage extends Stage implements AlertSoftKeyListener{

	protected static final int INIT = -101;
	protected static final int LOADING_IMAGE = -100;
	protected static final int INIT_END = -102;
	protected static final int LOADING_IMAGE_END = -99;
    
	//加入多种状态
	protected final static int PLAYER_SELECT_ATTACK_TYPE = 1; 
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
	
	protected final static int BOUT_ANIMATION_PROCESSING_INIT = 100;
	protected final static int BOUT_ANIMATION_PROCESSING_START = 101;
	protected final static int FIGHT_RESULT = 102;
	protected final static int FIGHT_OVER = 103;
	protected final static int WAIT_FIGHT_RESULT = 105;
	protected final static int SHOW_PRIZE_BOX = 106;

	protected static int fightWidth,fightHeight;
	public static String jl_info;//加入经历信息。

    public static final String[] roleyshotname  = {"", "武", "文", "异"};

    	
	public static HashList needClearSpriteImageTable = new HashList(30);
	public static HashList needClearSpriteBinTable = new HashList(30);
	private Hashtable change_cortege_temp;

	public static String[][] fj_jy = (String[][])null;
	public static String[] p_info = null;
	public static Paragraph ppp = null;
	public static Paragraph prize_goods = null;
	
	public Paragraph startParagraph;
	private Paragraph guideParagraph;
	public Paragraph p1;
	public Paragraph p2;
	
	private Paragraph roleP;

	public PlayerSprite emenySprite;
	protected int attTypeIndex;
	
	protected Vector attackObject;

	protected boolean fightOver;

	protected BoutAniPro aniPro1;
	protected BoutAniPro aniPro2;
	
	SelectMenu item;
	 
	protected RoleSprite me;

	public boolean drawStart;
	public boolean drawCharacter;
	public boolean drawEnd;
	public int rectDY;
	boolean menuClose;
	
	protected int sideFlag;
	
	protected int lvl1;
	protected int lvl2;
	
	protected int winer;
	
	protected int winerAreaid;

	int wz_x;
	int wz_y;

	protected int aboveH;
	protected int aboveW;
	
	int line;
	int rowH;
	
	protected String[] attackTypeMenu = {"攻击", "技能", "物品", "招将", "逃跑", "休息", "劝降", "换将"};
	
	
	/**
	 * Each intro must stay at the same index as its entry in attackTypeMenu, because the two
	 * arrays are read in parallel.
	 */
	protected String[] attackTypeIntro={"普通攻击","发动技能","恢复血精","招出副将","逃离战斗","本次休息","收为己用","更换副将"};
	protected int[][] menuXE = null;
	
	protected int perStatus = 0;
	protected int status = 0;
	public String newStatus;
	protected boolean forceOut = false;
	
	protected boolean NPC_RESULT_RECEIVED = false;
	
    protected int selectObjectIndex = 0;
	
	protected int attId = 0;
	
	
	protected HumanSprite turnSprite;
	protected int animationCounter = 0;
    protected int loadIndex = 0;
	protected int roleid1;
	protected int roleid2;
	protected int roletype1;
	protected int roletype2;
	public String name1;
	public String name2;
	
	public String header1;
	public String header2;
    
	protected int th = MyLayer.getZoom() * 2;//两个头像间的间距，名字以下不画
	
	/**
	 * Both heights are 60 units scaled by zoom, so the layout scales with the screen zoom and not
	 * with pixel sizes.
	 */
	protected int enemyH = MyLayer.getZoom() * 60;//战斗初始化image的高度
	protected int playerH = MyLayer.getZoom() * 60;//战斗初始化image的高度
	protected int attackTypeMenuTemp[] = null;
	protected int allowSelect[] = null;
	
	public int splitX;
	public int splitY;
	
	protected int selectMenuX = MyLayer.getZoom() * 100;
	protected int topH = MyLayer.getZoom() * 32;
	protected int bottomH = 0;
	protected int aboveRowH = (StringUtils.FH + th * 2);
	public int skill_moving_down =0;
	
	public int rectX = MyLayer.getZoom() * 20;
	public int rectW = Stage.getWidth() - rectX * 2;
    public int rectH = MyLayer.getZoom() * 20 + StringUtils.FH * 3;
    
	protected int headH = MyLayer.getZoom() * 60 + MyLayer.getZoom() * 25 + StringUtils.FH;
    
    protected int headDX = MyLayer.getZoom() * 40;
    /**
     * A negative value means the screen is narrower than 240 zoom units.
     */
    protected int sHeadX = (Stage.getWidth() - MyLayer.getZoom() * 240) / 2;//阵型中间间隔
    /**
     * The space left after the heads and the text box is split into three parts; rectY below uses
     * two of them, so the box sits one part above the bottom.
     */
    protected int headDY = (Stage.getHeight() - headH - rectH) / 3;//头像部分上下幅度
	protected int rectY = headH + headDY * 2;

    private Image s_an;
    private Image s_f;
    private Image s_gu;
    private Image s_su;
    private CommonSprite s_du;
    private CommonSprite s_wei;
    private CommonSprite s_luan;
    private Image scene_gd; 
    private Image scene_dm; 
    public Image scene_yj; 
    private Image scene_jj;
    private Image scene_jj_1;

	private CommonSprite[] scene_sprite = null;
    private Image[] scene_element = null;
    
    private int scene_index = 0;//场景index
    private int rand_element_pos_Index = 0;
    private int scene_transType;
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
    
    
    int scene_offset_y = 0; 
    
    public Image sp_back;
    
    public Image top_bar_sword;

	private boolean flash_scene = false;
	private int flash_RGB = 0;
	
	private int f1 = 0;
	private int f2 = 0;
	private int f3 = 0;
	private int f5;
	private int f6;
	
	int endX = topH + MyLayer.getZoom() * 15;

    private int tw = 8;
    
    public int curframe = 0;
    public int translate = 0;
   
    public int object_pos = 0;

    public int step = 3;
    
    //震动
    public int shakeX = 0;
    public int shakeY = 0;
    //震动种类
    public int shakeType = 0;
    //震动次数
    public int shakeNum = 0;
    private boolean autoNotice = false;

    int chibi_secne_y = 0;
    int chibi_secne_frame_step = 1;
    int chibi_secne_frame = 0;
    int bb = 0;
    int s_x = 0;
    
    private String selectObjectName = "";
    
    int a_x = 0;
    int end_a_x = topH;
    
    private int sword_pos = MyLayer.getZoom() * -30;
    public int sword_type = 0;
    boolean a = false;
    public boolean b;
    int e;
    int ddd;
    int gg;
    int hh;
    int hmX;
    
    
    //用于各种数据储存
    private Cache spriteIntrCache = new Cache(14, false);
    private Cache spritePositionCache = new Cache(14, false);
    
    int hulao_dy;
    int result_frame;
    int itemX = 0;


    HumanSprite cortegeTemp = null;


	int wz_x_m = this.getWidth()/2 - MyLayer.getZoom() * 48;
	int wz_y_m = this.getHeight()/2 - MyLayer.getZoom() * 68;
	
	int[] back_line = new int[3];
	
	int kuan_x = MyLayer.getZoom() * 95;
	int kuan_d = MyLayer.getZoom() * 95;
	
	int select_y = MyLayer.getZoom() * -10;
	int select_d = MyLayer.getZoom() * -10;
	
	int menu_index = 0;

	int selectBackCutW;
	Image selectBackImage;
	int selectStartX;
	int selectW;
	int selectX;
	int showWidth;
	int sprite_tran;
    
	boolean allowKeyPress = false;
	String[] menu = {"返回场景", "快速吃药"};
	int[] menu_type = {2, 0};
	
	private int noticeX = this.getWidth(); 
	private int scrollSpeed = MyLayer.getZoom() * 4;
	private int showH = MyLayer.getZoom() * 60;

 	int w = 0;
 	int h = 0;
 	
 	CommonSprite p_u = null;
 	CommonSprite c_u = null;
 	
 	private int[][][] playerSidePos;
 	private int[][][] enemySidePos;
 	private int enemySideRoleId;
	private Cache fightScreenFor40Cache = new Cache(100, false);

	boolean close = true;
	int ff = 0;
	int tt = 0;
	private String topInfo = "";
	private int a_f = 0;
	private int b_t = 0;
	private int aaaa = 0;
	int cc = 0;
	int moX = 0;
	
	
    public FightStage(Stage father,int fightType) 
    {

        super(father);

        // Every fight starts in INIT. The loading states use negative values so they never clash
        // with the selection states (1 to 17) or the bout and result states (100 to 106).
        status = INIT;

		this.fightType = fightType;  
		
		initStart();

        // Fields that are set before the constructor body runs used the values from before this
        // fight; wz_x_m is worked out again here for that reason.
        fightWidth = Stage.getWidth();//Logic里如果用 getWidth()或者getHeight()
        			//一定要注意是否是全局变量，如果不是此处赋值是无效的！
        wz_x_m = this.getWidth()/2 - MyLayer.getZoom() * 48;
        // bottomH is 0 at this point, so the fight height is the full stage height.
        fightHeight =Stage.getHeight() - bottomH;
        
        // These are static, so their values from the last fight are reset here before any result
        // from the new fight comes in.
        fj_jy = (String[][])null;
        jl_info = "战斗结果正在计算中，请稍等...";
        ppp = null;
        prize_goods = null;
        // The sprite list is made before initPos runs, so positioning has a list to work on.
        spriteList = new Vector(1);

        forceOut = false;
        
        // Scales a spacing of 30 that was designed for a 222-high layout to the height left below
        // the top bar. For example, with a fight height of 254 and topH of 32, this gives
        // 222*30/190 = 35.
        apartDy = (fightHeight - topH) * 30 / (222 - topH);
        initPos();
        
    }
	
	private void addFightBoutDescr(String descr) {
		// Keeps at most six descriptions: a seventh call drops the newest entry, not the oldest,
		// before appending, so the list never goes past six and the last slot is always the latest
		// one.
		if (fightBoutDescr.size() > 5) {
			fightBoutDescr.removeElementAt(fightBoutDescr.size() - 1);
		}
		// Each description is laid out once at a fixed width of 200 and kept, so it is not wrapped
		// again on each frame.
		Paragraph paragraph = new Paragraph(200, descr, 1, false);
		fightBoutDescr.addElement(paragraph);
	}

	private void clearFightResultStageTempImage() {
		fightScreenFor40Cache.clear();
		// Clearing and then making a new cache means later lookups get fresh loads, not images
		// kept from the screen before.
		fightScreenFor40Cache = new Cache(100, false);
	}

	private void clearFightSpriteRes() {
		if (needClearSpriteImageTable.size() > 0) {
			// Each entry is a resource name that was added by clearImageCache on a scene sprite;
			// freeing it here is what lets a later fight reload it.
			for (int i = 0; i < needClearSpriteImageTable.size(); i++) {
				Resources.cleanSpriteImageCache((String) needClearSpriteImageTable.elementAt(i));
			}
			// Both lists are static, so they fill up across fights; giving them new objects once
			// their entries are freed means the next fight starts empty and the same names are not
			// freed twice.
			needClearSpriteImageTable = new HashList(30);
		}
		if (needClearSpriteBinTable.size() > 0) {
			for (int i = 0; i < needClearSpriteBinTable.size(); i++) {
				Resources.cleanMatrixCache((String) needClearSpriteBinTable.elementAt(i));
			}
			needClearSpriteBinTable = new HashList(30);
		}
	}

	private void clearFightingStageTempImage() {
		// Only the images for the fighting screen are dropped here; the start and result screen
		// entries stay in the cache until their own clear method runs.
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
		// The temporary matrix and sprite image caches are emptied along with the fighting images
		// so frames loaded during bouts do not stay in memory.
		Resources.cleanMatrixTempCache();
		Resources.cleanSpriteImageTempCache();
	}

	private void clearStartStageTempImage() {
		fightScreenFor40Cache.remove("ff/back_1.hf");
		fightScreenFor40Cache.remove("ff/j.hf");
		fightScreenFor40Cache.remove("ff/j-ray.hf");
		fightScreenFor40Cache.remove("ff/p.hf");
		fightScreenFor40Cache.remove("ff/k.hf");
		fightScreenFor40Cache.remove("ff/v.hf");
		fightScreenFor40Cache.remove("ff/s.hf");
	}

	private Paragraph getSpriteParagraph(HumanSprite sprite, boolean playerSide) {
		// The key starts with "0_" for the player side and "1_" for the enemy side, so one id
		// shown on both sides gets two cache entries.
		String key = (playerSide ? "0_" : "1_") + String.valueOf(sprite.getId());
		Paragraph paragraph = (Paragraph) spriteIntrCache.get(key);
		// The text is built only on a miss; a change in level or name after that is not shown
		// until the cache entry is gone.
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
		String key = (playerSide ? "0_" : "1_") + String.valueOf(sprite.getId());
		int[] pos = (int[]) spritePositionCache.get(key);
		if (pos == null) {
			pos = new int[4];
			if (playerSide) {
				// The box is 8 zoom units wider than the text. The player box sits 24 zoom units
				// to the right of the sprite, and the enemy box ends 24 zoom units to its left.
				pos[2] = paragraph.getUseWidth() + MyLayer.getZoom() * 8;
				pos[0] = sprite.getFight_x() + MyLayer.getZoom() * 24;
				pos[3] = paragraph.getItemHeight() + MyLayer.getZoom() * 12;
				// The bottom of the box sits 3 zoom units below sprite y (y - 10 - (h - 7)). With
				// zoom 1 and a text height of 20, h = 32 and y = fight_y - 35.
				pos[1] = sprite.getFight_y() - MyLayer.getZoom() * 10 - (pos[3] - MyLayer.getZoom() * 7);
			} else {
				pos[2] = paragraph.getUseWidth() + MyLayer.getZoom() * 8;
				pos[0] = sprite.getFight_x() - MyLayer.getZoom() * 24 - pos[2];
				// The enemy box is 10 zoom units taller than the player box, so its top is 10 zoom
				// units higher for the same text.
				pos[3] = paragraph.getItemHeight() + MyLayer.getZoom() * 12 + MyLayer.getZoom() * 10;
				pos[1] = sprite.getFight_y() - MyLayer.getZoom() * 10 - (pos[3] - MyLayer.getZoom() * 7);
			}
		}
		return pos;
	}

	/**
	 * This static getter hides the instance getWidth and gives the width saved in the constructor,
	 * so it always matches the last FightStage that was built.
	 */
	public static int getWidth() {
		return fightWidth;
	}

	private void initNormalSceneSpriteElement() {
		// Picks transition type 0 or 2 with equal odds; type 1 is never picked here.
		scene_transType = Tools.getRandomInt(2) != 0 ? 0 : 2;
		scene_sprite = new CommonSprite[1];
		scene_sprite[0] = new CommonSprite(0, 0, 8);
		scene_sprite[0].setCurrentMotion(GameLogic.scene_sprite_name[10], true);
		// This records the new sprite's resources in the static clear lists so clearFightSpriteRes
		// can free them when the fight ends.
		scene_sprite[0].clearImageCache(needClearSpriteImageTable, needClearSpriteBinTable);
	}
	
	private int apartDy;
	
	int menuStartPaintY = MyLayer.getZoom() * 76 + Stage.rowDh * 2;
	public int paintHMpW = MyLayer.getZoom() * 34;
	
	public int hpW = 0;
	public int mpW = 0;
	public int incdesHpW = 0;
	public int incdesMpW = 0;
	
    //加几个内容，让战斗过程能够显示的细化。
    AttackLogs log1 = null;
	AttackLogs log2 = null;
	
	boolean log1start = false;
	boolean log2start = false;
	boolean log1_tran = false;
	boolean log2_tran = false;


	private Vector fightBoutDescr = new Vector(5);
	
	private int fightType;
	 
    protected boolean playerFail = false;
 
	public Vector enemySide = new Vector(1) ;
	public Vector mySide = new Vector(1);
	
	 public Vector spriteList;

	private int statusTranX;

	private int turnRoleW;

	private Image Left_w;

	private Image Right_w;

	private Image menuItem_1;

	private Image menuItem_2;

	private Image menuItem_3;

	private Image mo;

	private int jl_info_height;

	private ShowSprite xuRuoGuangSprite;

	private NPCSprite xuRuoSprite;

	Image wz;

	private HumanSprite selectSprite;

	private Image xuanzhongImage;

	private Image fight_name_back;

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

	private String attackEffectName;
	private String attackEffectValue;
	
	private Paragraph trunLvlP;

	private CommonSprite htmd_1;

	private CommonSprite htmd_2;
 	
 	private int autoNoticeFrame; 

	private FunctionSprite boxSprite;

	int showBoxFrame;
}
