/*
 * Central controller: it keeps session state in public static fields, builds the world stage and
 * its two menus, opens its own list and tab pages, and receives every server event from the
 * Parser. Events go through parserEvent, which updates static state or runs its own flow first and
 * then passes the event to the current stage and current Alert. Its own pages send keys, taps,
 * events and reloads back here and are told apart by stageType. Text input is started by input or
 * eventSendFightAsk, which record inputType, and comes back in setText.
 */
package jallano;

import connect.CommunicationManager;

import game.Alert;
import game.AlertSoftKeyListener;
import game.CanvasControlListener;
import game.CanvasEvent;
import game.KeyListener;
import game.MyCanvas;
import game.MyLayer;
import game.SimpleChatAlert;
import game.Stage;
import game.menu.Menu;
import game.menu.MenuButtonListener;
import game.menu.MenuItem;
import game.menu.MenuTree;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.MainMidlet;

import jallano.item.Paragraph;
import jallano.obj.Arming;
import jallano.obj.ListUnit;
import jallano.obj.Sect;
import jallano.obj.Skill;
import jallano.sprite.CortegeSprite;
import jallano.sprite.FunctionSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.Player;
import jallano.sprite.PlayerSprite;
import jallano.sprite.RoleSprite;
import jallano.sprite.ShowSprite;
import jallano.stage.AttributeConfigStage;
import jallano.stage.BagStage;
import jallano.stage.BaseStage;
import jallano.stage.FightStage;
import jallano.stage.FunctionStage;
import jallano.stage.GroupChatListStage;
import jallano.stage.HorseStage;
import jallano.stage.ListStage;
import jallano.stage.LogoStage;
import jallano.stage.MySectStage;
import jallano.stage.MySkillStage;
import jallano.stage.NewMailStage;
import jallano.stage.OpStage;
import jallano.stage.PersonalChatStage;
import jallano.stage.PlayerDetailStage;
import jallano.stage.PlayerVsPlayerStage;
import jallano.stage.SettingStage;
import jallano.stage.SimpleOPStage;
import jallano.stage.TabListStage;
import jallano.stage.UIListStage;
import jallano.stage.UITabListStage;
import jallano.stage.WorldStage;

import util.Cache;
import util.Config;
import util.HashList;
import util.Resources;
import util.RmsUtils;
import util.StringUtils;

/**
 * 游戏中枢：全局状态与常量表、两个世界菜单、changeStage 打开的界面（UIListStage/UITabListStage，
 * 按键、事件、菜单、重载都回到这里），以及 Parser 交来的每个事件 parserEvent。
 *
 * GameLogic 自己的界面用 Stage.stageType 记类型（changeStage 的 type；类型 11 另加 orderId*1000）。
 *
 * 客户端代码里没有号的请求，由 GameLogic 定义（桩服务器按此应答，回复只有提示文字时走 Parser 的 0 号事件）：
 *   10    心跳，body null
 *   76    加好友 playerId
 *   77    切磋邀请 playerId`B1!留言
 *   557   存款 数额；558 取款 数额（先由 559 取得余额）
 *   752   发布我的拜师贴 文字（"" 为删除）；753 收徒贴，同上
 *   4900  充值 payForChannel`B1!金额
 * GameLogic 自己处理的事件号：-1 全局状态（格式见 Parser），0 提示文字，559 余额，
 *   2012 对战开始 Object[]{Integer 战斗类型, 己方 HumanSprite[], 对方 HumanSprite[]}（各带 objectIndex、fightSide），
 *   2002 战斗结果面板 String（FightStage.setFightResult 的格式；打怪时是 fightOrderId 的回复，对战结束时随事件 2 到），
 *   7000 提示 Object[]{int[]{类型,id,区}, Player 或 String}，7001 被踢下线 String；
 *   70/71 新聊天 ListUnit（70：sign2 为频道；71：key 为私聊对象键）。
 */
public class GameLogic implements KeyListener, TextBoxListener, CanvasEvent, MenuButtonListener, ReloadStageListener,
		AlertSoftKeyListener {
	// ---- 常量表 ----
	public static String[] actionName = { "s", "walk", "attack", "hurt", "cast", "back", "done", "ready", "sit" };
	/**
	 * Filled by the static block as "eff0" to "eff33".
	 */
	public static String[] commonName = new String[34];
	public static String[] attName = { "att" };
	/**
	 * Filled by the static block as "scene0" to "scene10".
	 */
	public static String[] scene_sprite_name = new String[11];
	public static String[] chineseNum = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	public static String[] roleTypeName = { "猛将", "谋士", "术士" };
	public static String[] sexStr = { "男", "女" };
	public static String[] channelName = { "世界", "军团", "本地", "系统", "队伍", "战场", "私聊" };
	public static String[] mapType = { "安全区域", "新手区域", "练级区域", "危险区域", "野外区域", "战场区域", "活动区域" };
	public static String[] part = { "头盔", "项链", "手镯", "武器", "衣服", "鞋子" }; // 按 typeId-1，同 ObjectSG 的部位常量
	public static String[] buildingLevel = { "无", "茅屋", "瓦房", "宅院", "府邸" };
	public static int[] showPersonNum = { 10, 20 };
	public static String[] menuStr2 = { "排行榜", "军团列表" };
	public static String[] menuStr21 = { "等级", "财富", "声望", "杀敌" };
	public static String[] menuStr22 = { "实力", "人数" };
	public static String[] updataStr;
	public static String[] horseRes = { "locate", "locate", "locate" };
	public static int[][] jtMaxHp = new int[10][2];
	public static int[][] jtPosition_m = { { 300, 200 }, { 900, 200 } };
	public static int[][] jtPosition_q = { { 350, 260 }, { 850, 260 } };
	public static int[][][] jtPosition_w = { { { 280, 150 }, { 320, 150 } }, { { 880, 150 }, { 920, 150 } } };
	public static int[][] goldPosition = { { 200, 200 }, { 300, 260 }, { 400, 220 } };
	/**
	 * Head image size scaled by the shared zoom, so 80 x 100 on a 2x screen; reading MyLayer here
	 * loads it, so GameLogic itself may only be loaded once the screen is set up.
	 */
	public static int realHeadW = 40 * MyLayer.getZoom();
	public static int realHeadH = 50 * MyLayer.getZoom();

	static {
		for (int i = 0; i < commonName.length; i++) {
			commonName[i] = "eff" + i;
		}
		for (int i = 0; i < scene_sprite_name.length; i++) {
			scene_sprite_name[i] = "scene" + i;
		}
		// 军团战城门[0]与军旗[1]的耐久，按建筑等级
		for (int i = 0; i < jtMaxHp.length; i++) {
			// Index i gives (i + 1) * 10000 and (i + 1) * 5000, e.g. i = 2 gives 30000 and 15000.
			jtMaxHp[i][0] = (i + 1) * 10000;
			jtMaxHp[i][1] = (i + 1) * 5000;
		}
	}

	// ---- 会话状态（initWorld 重置，Parser 的 -1 事件写入） ----
	public static Config config;
	/**
	 * Replaced by initWorld; between worlds setState copies new contents into these same HashList
	 * objects, so stages holding a reference see the change.
	 */
	public static HashList currentHuoDong, myObjectSG, myArmingObject, myCortegeSpriteTable, myHorseSpriteTable;
	public static HashList teamMemberList, taskKillRecord, noticePlayerTable;
	/** 功能 NPC，id → FunctionSprite，供 showFunSprite 放到地图上 */
	public static HashList funSprites;
	public static HashList[] positionList;
	public static int[] bodyArming;
	public static Sect mySect;
	public static boolean isTeamLead, hasNewGongGao;
	public static int teamState, fightOrderId, payForChannel, lastChatId;
	public static Vector teamHistroy, systemNotice, taskList, deadSprite, funSpriteConfigChangeList;
	public static Vector[] snsPlayerList, worldChat;
	public static Cache playerCache;
	public static Hashtable personalChatTable, groupEmenyTable, funSpriteConfig, pointList;
	public static CortegeSprite mercenary, npcFightTemp;
	public static String dataVerifyWaring;
	/**
	 * Last attack choice of the hero: object id, object type, attack type, attack id, in the order
	 * setPlayerAttackTemp writes them.
	 */
	public static int[] palyerAttackTemp = new int[4];
	/**
	 * Per-companion attack choices in the same four-int layout, keyed by the cortege id as a
	 * string.
	 */
	private static Hashtable cortegeAttackTemp = new Hashtable();
	public static WorldStage worldStage;

	// ---- init() 建立（依赖资源） ----
	public static SimpleChatAlert simpleChatAlert;
	public static Player kfPlayer;
	public static Paragraph noSectChatP;
	public static ShowSprite dianjiSprite, canReachSprite, unReachSprite, bigSelectSprite, smallSelectSprite;
	public static ShowSprite topCortegeSprite, zhuanSprite, yanHuaSprite;
	public static ShowSprite[] firghtSprite;
	public static HashList biaoqingList;

	/**
	 * Set by the constructor; static so the static helpers can switch stages and show alerts.
	 */
	private static MyCanvas canvas;
	private static CommunicationManager requestListener;
	/**
	 * Time of the last heartbeat; it starts at 0, so the first check in the world sends at once.
	 */
	private static long beatTime;
	/** 等待 setText 的输入：13 充值，14/15 帖子，17/18 存取款，77 切磋 */
	private static int inputType, inputArg;
	/**
	 * Set by repeatPaper and consumed by the next 559 reply; 0 means nothing is waiting.
	 */
	private int paperType;

	/**
	 * Reads the saved config from RMS before the logo stage is shown; objects that need resources
	 * are made in init instead.
	 */
	public GameLogic(MyCanvas canvas) {
		GameLogic.canvas = canvas;
		config = RmsUtils.findConfig();
		canvas.setCurrentStage(new LogoStage(this, true));
	}

	private static ShowSprite newSprite(String name, boolean loop) {
		// All helper sprites use a 40 x 40 frame, and the name is passed as both resource names.
		ShowSprite s = new ShowSprite(40, 40);
		s.initDefault(name, name, loop);
		return s;
	}

	public void init() {
		dianjiSprite = newSprite("m/dianji", false);
		dianjiSprite.setVisible(false);
		canReachSprite = newSprite("m/reach", false);
		unReachSprite = newSprite("m/unreach", false);
		bigSelectSprite = newSprite("m/select_b", true);
		smallSelectSprite = newSprite("m/select_s", true);
		topCortegeSprite = newSprite("m/top", true);
		zhuanSprite = newSprite("m/zhuan", true);
		firghtSprite = new ShowSprite[5];
		// Five fight sprites, resources m/fight1 to m/fight5.
		for (int i = 0; i < firghtSprite.length; i++) {
			firghtSprite[i] = newSprite("m/fight" + (i + 1), true);
		}
		String[] emotes = { "微笑", "大笑", "哭泣", "生气", "害羞", "惊讶" };
		biaoqingList = new HashList();
		for (int i = 0; i < emotes.length; i++) {
			ShowSprite face = new ShowSprite(16, 16); // 表情与文字排在一行（Paragraph）：大小是表情图的大小
			face.initDefault("m/bq" + (i + 1), "m/bq" + (i + 1), true);
			biaoqingList.add(emotes[i], face);
		}
		simpleChatAlert = new SimpleChatAlert(0, false, false);
		kfPlayer = new Player();
		kfPlayer.setId(1001);
		kfPlayer.setName("客服");
		noSectChatP = new Paragraph(Stage.getWidth() - 4, "[c=aaaaaa]您还没有加入军团[/c]", 1, false);
	}

	/**
	 * Must be called before any request, since every sendContent goes through getRequestListener.
	 */
	public void initRequestListener(CommunicationManager rl) {
		requestListener = rl;
	}

	public static CommunicationManager getRequestListener() {
		return requestListener;
	}

	public CanvasControlListener getCanvasControlListener() {
		return canvas;
	}

	/**
	 * 新建世界界面和两个世界菜单，并重置会话状态。
	 */
	public Stage initWorld() {
		// Every table is replaced with a new object, so references kept from a previous world no
		// longer receive updates.
		currentHuoDong = new HashList();
		myObjectSG = new HashList();
		myArmingObject = new HashList();
		myCortegeSpriteTable = new HashList();
		myHorseSpriteTable = new HashList();
		teamMemberList = new HashList();
		taskKillRecord = new HashList();
		noticePlayerTable = new HashList();
		funSprites = new HashList();
		positionList = new HashList[] { new HashList(), new HashList() };
		// One slot per body part, indexed like part.
		bodyArming = new int[part.length];
		mySect = null;
		isTeamLead = false;
		teamState = 0;
		teamHistroy = new Vector();
		systemNotice = new Vector();
		taskList = new Vector();
		deadSprite = new Vector();
		funSpriteConfigChangeList = new Vector();
		snsPlayerList = new Vector[] { new Vector(), new Vector() };
		// Six logs, indexed by the channel number sign2 carried by event 70.
		worldChat = new Vector[6];
		for (int i = 0; i < worldChat.length; i++) {
			worldChat[i] = new Vector();
		}
		playerCache = new Cache(100, false);
		personalChatTable = new Hashtable();
		groupEmenyTable = new Hashtable();
		funSpriteConfig = new Hashtable();
		pointList = new Hashtable();
		// newNoticeV is a static of WorldStage and outlives the stage, so it is emptied here.
		WorldStage.newNoticeV.clear();

		worldStage = new WorldStage();
		Menu m0 = new Menu(this);
		m0.append(new MenuItem("属性"));
		m0.addSeparator();
		m0.append(new MenuTree("人物", new String[] { "装备", "技能", "坐骑", "称号" }, false));
		m0.addSeparator();
		m0.append(new MenuTree("好友", new String[] { "我的好友", "搜索好友" }, false));
		m0.addSeparator();
		m0.append(new MenuTree("社交", new String[] { "我的军团", "队伍列表", "邮件列表", "我的评价", "仇人列表", "PK记录" }, false));
		m0.addSeparator();
		m0.append(new MenuTree("排行", new String[] { "人物排行", "军团排行", "副将排行" }, false));
		m0.addSeparator();
		m0.append(new MenuItem("财神"));
		m0.addSeparator();
		m0.append(new MenuTree("系统", new String[] { "充值", "游戏设置", "返回登录", "退出游戏" }, false));
		Menu m1 = new Menu(this);
		m1.append(new String[] { "快捷菜单", "频道聊天", "表情列表" });
		// Both menus are built with this GameLogic, and menuButtonAction dispatches their entries
		// by label text.
		worldStage.appendMenu(new Menu[] { m0, m1 });
		return worldStage;
	}

	// ---- changeStage：GameLogic 自己的界面 ----

	public void changeStage(int type) {
		changeStage(type, 0);
	}

	/**
	 * 1 人物（tab 为打开的页）、2 好友、13 充值、14/15 我的拜师贴/收徒贴（等 754/755 回复）。
	 */
	public void changeStage(int type, int tab) {
		Stage cur = canvas.getCurrentStage();
		BaseStage s;
		if (type == 1) {
			// tab sets the starting page; reload fills the text for it.
			s = new UITabListStage(cur, "人物", new String[] { "属性", "技能", "资料" }, this, this, this, this);
			s.setTabIndex(tab);
		} else if (type == 2) {
			s = new UITabListStage(cur, "好友", new String[] { "好友", "关系" }, this, this, this, this);
			s.setLeftKeyName("搜索好友");
			s.appendMidMenu(new String[] { "查看资料", "私聊", "发邮包", "切磋" });
		} else if (type == 13) {
			// The charge page only shows text; its left key label then reaches menuButtonAction,
			// which asks for the amount because stageType is 13.
			newPage(cur, type, "充值", "充值渠道：" + payForChannel + StringUtils.strret + "1元 = 100金砖，按左键输入充值金额。")
					.setLeftKeyName("充值");
			return;
		} else {
			newPage(cur, type, type == 14 ? "我的拜师贴" : "我的收徒贴", null);
			return;
		}
		// Only the two tab pages get here; every other type returned after newPage.
		s.setLayout(BaseStage.TAB | BaseStage.ITEM_LIST);
		s.setStageType(type);
		s.setRightKeyName("返回");
		canvas.setCurrentStage(s);
	}

	/**
	 * 10 文字页、100 活动结束页（返回世界），data 为 String[]{标题, 内容}。
	 */
	public void changeStage(int type, int arg, Object data) {
		String[] str = (String[]) data;
		// Type 100 uses worldStage as the previous page instead of the current stage.
		newPage(type == 100 ? worldStage : canvas.getCurrentStage(), type, str[0], str[1]);
	}

	/**
	 * 11 分页文字（orderId 请求，content 为前缀）；14/15 直接给出帖子文字 content。
	 */
	public void changeStage(int type, String title, int orderId, String content) {
		if (type == 11) {
			UIListStage s = new UIListStage(canvas.getCurrentStage(), title, orderId, content, this, this, this, this);
			s.setLayout(BaseStage.ITEM_LIST);
			// stageType packs the request number: orderId 812 gives 812011, and doEvent uses %
			// 1000 for the type and / 1000 to match the reply event.
			s.setStageType(orderId * 1000 + type);
			s.setLeftKeyName("上一页");
			s.setLeftSecondKeyName("下一页");
			s.setRightKeyName("返回");
			canvas.setCurrentStage(s);
			// Requests the first page at once with next set to true; the replies arrive in doEvent
			// as event orderId.
			s.getNoticeList(this, true);
		} else {
			newPage(canvas.getCurrentStage(), type, type == 14 ? "我的拜师贴" : "我的收徒贴", content);
		}
	}

	private UIListStage newPage(Stage per, int type, String title, String text) {
		// Every page gets type as stageType and a back key; pages 14 and 15 also get publish and
		// delete keys, and with null text they are shown empty until the post reply fills them.
		UIListStage s = new UIListStage(per, title, this, this, this, this);
		s.setLayout(BaseStage.ITEM_LIST);
		s.setStageType(type);
		s.setRightKeyName("返回");
		if (type == 14 || type == 15) {
			s.setLeftKeyName("发布");
			s.setLeftSecondKeyName("删除");
			if (text == null) {
				// 帖子文字由 754/755 回复送来，等待提示由调用者显示
				canvas.setCurrentStage(s);
				return s;
			}
		}
		// appendText clears first, so the page always holds exactly one paragraph.
		appendText(s, text);
		canvas.setCurrentStage(s);
		return s;
	}

	private static void appendText(BaseStage s, String text) {
		// Replaces all items with one paragraph 16 pixels narrower than the page's base width.
		s.clearItem();
		s.append(new Paragraph(s.getBaseWidth() - 16, text, 1, false));
	}

	/**
	 * 登记一张待开的“纸”：下一个 559（钱庄余额）回复到达时打开存款(17)/取款(18)输入。
	 */
	public void repeatPaper(int type, String title, int orderId, String content) {
		// Only type is kept; the 559 case in parserEvent checks it for 17 or 18.
		paperType = type;
	}

	// ---- 全局状态与事件 ----

	/**
	 * Parser 按顺序交来每个事件（通讯线程）：先改全局状态、处理自己的流程，再交给当前界面和当前提示框。
	 */
	public void parserEvent(int orderId, Object obj) {
		// Cases that return are handled here alone; those that break also reach the current stage
		// and the current alert at the end.
		switch (orderId) {
		// State updates are never forwarded to stages or alerts.
		case -1:
			setState((Object[]) obj);
			return;
		case 0:
			canvas.showAlert(new Alert((String) obj, 11, this));
			return;
		case 70: {
			ListUnit line = (ListUnit) obj;
			// The newest line goes first; index 30 is dropped once the log holds 31, so each
			// channel keeps 30 lines.
			worldChat[line.getSign2()].insertElementAt(line, 0);
			if (worldChat[line.getSign2()].size() > 30) {
				worldChat[line.getSign2()].removeElementAt(30);
			}
			// The same line also appears in the chat strip under its channel.
			simpleChatAlert.addSimpleChat(new Paragraph(Stage.getWidth() - 4, line.getListContent(), 1, true, false), line.getSign2());
			break;
		}
		case 71: {
			ListUnit line = (ListUnit) obj;
			// A private log is created on the first line for its key; lines are appended, so the
			// oldest comes first, unlike the channel logs.
			Vector v = (Vector) personalChatTable.get(line.getKey());
			if (v == null) {
				v = new Vector();
				personalChatTable.put(line.getKey(), v);
			}
			line.setParagraph(line.getListContent());
			v.addElement(line);
			break;
		}
		case 1141:
		case 1147:
		case 1102:
		case 1103: {
			// 下载的地图图片、精灵数据和图片：名字 → 字节，先放进资源表和缓存，读图界面再存进 RMS
			Hashtable t = (Hashtable) obj;
			for (java.util.Enumeration e = t.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				byte[] b = (byte[]) t.get(name);
				// 1102 goes to the sprite binary table and 1103 to the sprite image cache; 1141
				// and 1147 both keep the raw bytes in the map table and cache a zoomed image.
				if (orderId == 1102) {
					Resources.getSpriteBin(name, b);
				} else if (orderId == 1103) {
					Resources.addSpriteImageCache(name, Resources.zoomImage(Image.createImage(b, 0, b.length)));
				} else {
					Resources.netMapImgTable.put(name, b);
					Resources.addMapElementImageCache(name, Resources.zoomImage(Image.createImage(b, 0, b.length)));
				}
			}
			break;
		}
		case 559:
			// Every 559 reply is consumed here and never forwarded; only a pending 17 or 18 opens
			// input, and paperType is reset so later balance replies do nothing.
			if (paperType == 17 || paperType == 18) {
				canvas.hideAlert();
				// inputType tells setText which request to send with the amount.
				inputType = paperType;
				paperType = 0;
				final String prompt = inputType == 17 ? "身上银两" + WorldStage.getMySprite().getSilver() + "，输入存入数额"
						: "钱庄存款" + obj + "，输入取出数额";
				// The input box is opened on the UI thread because parserEvent runs on the
				// communication thread.
				MainMidlet.instance.runOnUiThread(new Runnable() {
					public void run() {
						// The entered amount may be up to 10 characters long.
						MainMidlet.canvas.showLocalInput(prompt, null, 2, 10, GameLogic.this, false);
					}
				});
			}
			return;
		case 2012: {
			// 服务器开始一场对战：建好界面、放上双方，载图时交给 WaitStage，否则立即显示
			Object[] fight = (Object[]) obj;
			PlayerVsPlayerStage pvp = new PlayerVsPlayerStage(worldStage, ((Integer) fight[0]).intValue());
			HumanSprite[] side = (HumanSprite[]) fight[1];
			for (int i = 0; i < side.length; i++) {
				pvp.addMySideObject(side[i]);
			}
			side = (HumanSprite[]) fight[2];
			for (int i = 0; i < side.length; i++) {
				pvp.addEnemySideObject(side[i]);
			}
			// obj is replaced by the built stage, so the current stage and alert below receive the
			// PlayerVsPlayerStage instead of the raw array; during a map load that is how the
			// loading stage gets it.
			obj = pvp;
			if (canvas.getCurrentStage().getStageId() != Stage.CHANGE_MAP) {
				canvas.setCurrentStage(pvp);
				canvas.hideAlert();
			}
			break;
		}
		case 2002:
			// Handed to FightStage and not forwarded.
			FightStage.setFightResult((String) obj);
			return;
		case 7000: {
			Object[] n = (Object[]) obj;
			int[] notice = (int[]) n[0];
			// Types up to 2 with a nonzero area get an area prefix: type 1, id 55, area 3 gives
			// key 3_55 and notice key 1_3_55; type 5, id 55 gives 55 and 5_55.
			String key = (notice[0] <= 2 && notice[2] != 0 ? notice[2] + "_" : "") + notice[1];
			// A Player is filed under the key, any other non-null payload joins the system
			// notices, and null adds only the notice entry.
			if (n[1] instanceof Player) {
				noticePlayerTable.add(key, n[1]);
			} else if (n[1] != null) {
				systemNotice.addElement(n[1]);
			}
			WorldStage.addNewNotice(notice[0] + "_" + key, notice);
			return;
		}
		case 7001:
			// Any key on this alert goes back to the title, as alertSoftKeyAction shows.
			canvas.showAlert(new Alert((String) obj, Alert.KICK_OUT, this));
			return;
		case 5001:
			// 寻路的路径归世界界面：要路的任务列表已退回快捷菜单时，当前界面收不到
			worldStage.doEvent(orderId, obj);
			return;
		case 110:
			// 回世界的去处（传送符回家/出发）：包裹已退回快捷菜单时世界界面收不到，先替它记下；载图界面自己处理
			if (canvas.getCurrentStage().getStageId() != Stage.CHANGE_MAP) {
				WorldStage.setLSBackStr((String) obj);
			}
			break;
		case 384:
		case 385:
			// Only an int[] payload changes the line-up; any other payload is just forwarded.
			if (obj instanceof int[]) {
				// 出战副将：按 id 从 myCortegeSpriteTable 取出，依次放进主角的副将位，换下地图上原来的
				int[] ids = (int[]) obj;
				// The old companions leave the map before the slots are cleared, since clearing
				// first would lose the references needed to remove them.
				myCortegesOnMap(false);
				WorldStage.getMySprite().clearCortegeSprite();
				for (int i = 0; i < ids.length; i++) {
					WorldStage.getMySprite().initCortegeSprite((CortegeSprite) myCortegeSpriteTable.get(String.valueOf(ids[i])), i);
				}
				myCortegesOnMap(true);
			}
			break;
		}
		// Cases that break end here: the current stage and then the current alert see the same
		// event.
		canvas.getCurrentStage().doEvent(orderId, obj);
		Alert alert = canvas.getCurrentAlert();
		if (alert != null) {
			alert.doEvent(orderId, obj);
		}
	}

	/**
	 * -1 事件：Object[]{名字, 值, …}。"sid"、"config.属性"、"WorldStage.mySprite"，其余 "类名.静态字段"
	 * （GameLogic 或 jallano.stage 下的类）。已有的 HashList 就地换内容，界面手里的引用随之更新。
	 */
	private static void setState(Object[] state) {
		// Entries come as name, value pairs, so state.length must be even.
		for (int i = 0; i < state.length; i += 2) {
			String name = (String) state[i];
			Object value = state[i + 1];
			// Each pair has its own try, so a bad name or value is printed and skipped while the
			// rest still apply.
			try {
				if (name.equals("sid")) {
					CommunicationManager.setSid((String) value);
					// The sid takes effect on the next request and is also saved to RMS with the
					// config.
					config.setSid((String) value);
					RmsUtils.saveConfig(config);
				} else if (name.startsWith("config.") || name.startsWith("mySprite.") || name.indexOf("].") > 0) {
					// config.属性 存进配置；mySprite.属性 改主角（银两、金砖等）；表[键].属性 改 GameLogic 那张 HashList
					// 里的对象（副将、坐骑、物品），界面手里的同一对象随之更新。值为 Object[] 时点后是方法名、值是参数（如 mySprite.initDefault）
					int dot = name.indexOf("].") > 0 ? name.indexOf("].") + 1 : name.indexOf('.');
					Object to = name.startsWith("config.") ? (Object) config : name.startsWith("mySprite.") ? WorldStage.getMySprite()
							: ((HashList) GameLogic.class.getField(name.substring(0, name.indexOf('['))).get(null)).get(name.substring(name.indexOf('[') + 1, dot - 1));
					// Only an exact Object[] counts as an argument list; any other value, null
					// included, becomes a single argument.
					Object[] args = value != null && value.getClass() == Object[].class ? (Object[]) value : new Object[] { value };
					// args != value is true exactly when the value was wrapped: a single value
					// means a setter, while a list means the text after the dot is the method
					// name.
					String setter = args != value ? "set" + Character.toUpperCase(name.charAt(dot + 1)) + name.substring(dot + 2) : name.substring(dot + 1);
					Method[] ms = to.getClass().getMethods();
					for (int k = 0; k < ms.length; k++) {
						// Every public method with that name and argument count is invoked,
						// overloads included; with no match nothing happens.
						if (ms[k].getName().equals(setter) && ms[k].getParameterTypes().length == args.length) {
							ms[k].invoke(to, args);
						}
					}
					// Config changes are saved at once.
					if (to == config) {
						RmsUtils.saveConfig(config);
					}
				} else if (name.equals("WorldStage.mySprite")) {
					// The pair WorldStage.mySprite must come before WorldStage.allSpriteV in the
					// array, because the latter adds the current hero and its companions to the
					// new list.
					WorldStage.setMySprite((RoleSprite) value);
				} else if (name.equals("WorldStage.allSpriteV")) {
					// 新地图的精灵表：主角自己也在其中，才会被排序、画出
					WorldStage.allSpriteV = (Vector) value;
					WorldStage.allSpriteV.addElement(WorldStage.getMySprite());
					myCortegesOnMap(true);
				} else {
					int dot = name.indexOf('.');
					// GameLogic.x names one of GameLogic's own public static fields; any other
					// prefix is taken as a class in jallano.stage, e.g. WorldStage.map.
					Class c = name.startsWith("GameLogic.") ? GameLogic.class : Class.forName("jallano.stage." + name.substring(0, dot));
					Field f = c.getField(name.substring(dot + 1));
					Object old = f.get(null);
					// HashList into HashList copies entries into the existing object so references
					// held elsewhere stay valid; any other combination replaces the field.
					if (old instanceof HashList && value instanceof HashList) {
						HashList to = (HashList) old, from = (HashList) value;
						to.clear();
						for (int k = 0; k < from.size(); k++) {
							to.add(from.elementKeyAt(k), from.elementAt(k));
						}
					} else {
						f.set(null, value);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 主角出战的副将跟在主角身边：放进（或撤出）地图的精灵表 */
	private static void myCortegesOnMap(boolean on) {
		CortegeSprite[] cs = WorldStage.getMySprite().getCortegeSprite();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] != null && on) {
				WorldStage.allSpriteV.addElement(cs[i]);
			} else if (cs[i] != null) {
				WorldStage.allSpriteV.removeElement(cs[i]);
			}
		}
	}

	/**
	 * GameLogic 自己的界面（UIListStage/UITabListStage）转来的事件。这里不再回交界面，免得循环。
	 */
	public void doEvent(int eventType, Object obj) {
		Stage cur = canvas.getCurrentStage();
		// % 1000 strips the orderId packed into type 11 pages; a stageType of 0 is ignored.
		int type = cur.getStageType() % 1000;
		if (type == 0) {
			return;
		}
		BaseStage s = (BaseStage) cur;
		// A type 11 page accepts only the event whose number equals its packed orderId, e.g. 812
		// for stageType 812011.
		if (type == 11 && eventType == s.getStageType() / 1000) {
			// A Vector adds one paragraph per element and a String adds one, while null marks the
			// end of the pages.
			if (obj instanceof Vector) {
				Vector v = (Vector) obj;
				for (int i = 0; i < v.size(); i++) {
					s.append(new Paragraph(s.getBaseWidth() - 16, v.elementAt(i).toString(), 1, true));
				}
			} else {
				s.append(new Paragraph(s.getBaseWidth() - 16, obj == null ? "没有更多内容了" : (String) obj, 1, false));
			}
			hideWait();
		} else if ((type == 14 || type == 15) && eventType == 740 + type) {
			appendText(s, obj == null ? "您还没有发布帖子，按左键发布" : (String) obj);
			hideWait();
		} else if (type == 1 && (eventType == 305 || eventType == 386)) {
			canvas.showAlert(new Alert((String) obj, 11, this));
			reload();
		} else if (type == 1 && (eventType == 303 || eventType == 313 || eventType == 314)) {
			reload();
		}
	}

	/** 只关等待提示，期间弹出的提示文字（类型 11）留着 */
	private static void hideWait() {
		if (canvas.getShowAlertType() != 11) {
			canvas.hideAlert();
		}
	}

	/**
	 * 人物、好友界面显示时（及换页签时）按当前数据重建内容。
	 */
	public void reload() {
		BaseStage s = (BaseStage) canvas.getCurrentStage();
		if (s.getStageType() == 1) {
			RoleSprite me = WorldStage.getMySprite();
			StringBuffer b = new StringBuffer();
			char r = StringUtils.strret;
			// Tab 0 shows the stats with the 加点 key, tab 1 the skills, and any other tab the
			// profile; each tab sets its own left key.
			if (s.getTabIndex() == 0) {
				b.append("[c=ffff00]").append(me.getName()).append("[/c] ").append(me.getLvl()).append("级").append(r);
				b.append("气血：").append(me.getHp()).append(r).append("精力：").append(me.getMp()).append(r);
				b.append("攻击：").append(me.getAp()).append(r).append("防御：").append(me.getDf()).append(r);
				b.append("速度：").append(me.getSp()).append(r).append("可分配属性点：").append(me.getAttpoint());
				s.setLeftKeyName("加点");
			} else if (s.getTabIndex() == 1) {
				Skill[] skill = me.getSkill();
				// A null skill array leaves the page empty.
				for (int i = 0; skill != null && i < skill.length; i++) {
					b.append(skill[i].getName()).append(" ").append(skill[i].getLevel()).append("级").append(r);
				}
				s.setLeftKeyName("技能");
			} else {
				// getBaseRoletype is 1-based: 1 gives 猛将.
				b.append("职业：").append(roleTypeName[me.getBaseRoletype() - 1]).append(r);
				b.append("经验：").append(me.getExp()).append(r);
				b.append("银两：").append(me.getSilver()).append(r).append("金砖：").append(me.getGold()).append(r);
				b.append("军团：").append(mySect == null ? "无" : me.getSectName()).append(r);
				b.append("称号：").append(me.getTitleName() == null ? "无" : me.getTitleName()).append(r);
				b.append("所在：").append(WorldStage.map.getName());
				s.setLeftKeyName("称号");
			}
			appendText(s, b.toString());
		} else if (s.getStageType() == 2) {
			// The tab index picks the list: 0 friends, 1 relations, in the order of the tab
			// labels.
			Vector v = snsPlayerList[s.getTabIndex()];
			s.clearItem();
			for (int i = 0; i < v.size(); i++) {
				s.append(new Paragraph(v.elementAt(i).toString(), 1, true));
			}
			// The middle key appears only when the list has entries.
			s.setMiddleKeyName(v.size() > 0 ? "操作" : null);
		}
	}

	// ---- 自己界面的按键：左键、第二左键按其标签走 menuButtonAction，其余照 BaseStage ----

	public void keyPressed(int keyCode, int gameAction) {
		BaseStage s = (BaseStage) canvas.getCurrentStage();
		// The left key or GAME_A (9) runs the left label and GAME_B (10) the second left label,
		// both only while no menu is open; everything else goes to the stage.
		if (!s.isShowMenu() && (keyCode == Stage.getLeftKey() || gameAction == 9) && s.getLeftKeyName() != null) {
			menuButtonAction(s.getLeftKeyName());
		} else if (!s.isShowMenu() && gameAction == 10 && s.getLeftSecondKeyName() != null) {
			menuButtonAction(s.getLeftSecondKeyName());
		} else {
			int tab = s.getTabIndex();
			s.stageKeyPressed(keyCode, gameAction);
			// A key that changed the tab rebuilds the content.
			if (tab != s.getTabIndex()) {
				reload();
			}
		}
	}

	public int pointerPressed(int x, int y) {
		BaseStage s = (BaseStage) canvas.getCurrentStage();
		int ret = s.stagePointerPressed(x, y);
		if (ret == BaseStage.POINT_DO_ITEM) {
			// A tap on an item becomes keyPressed(0, 8), the same path as FIRE.
			keyPressed(0, 8);
		} else if (ret == BaseStage.POINT_TAB) {
			reload();
		}
		return ret;
	}

	/**
	 * 世界菜单、自己界面的中间菜单和左键标签。新界面都以当前界面为上一级。
	 */
	public void menuButtonAction(String label) {
		Stage cur = canvas.getCurrentStage();
		RoleSprite me = WorldStage.getMySprite();
		// Dispatch is by exact label text, so a renamed menu entry or key label must be matched
		// here.
		if (label.equals("属性")) {
			changeStage(1);
		} else if (label.equals("装备")) {
			// 装备界面由服务器的 1601 在世界界面上打开，同时带来最新的装备
			canvas.showAlert(new Alert("获取装备中", 1, this));
			// The equipment page opens only when the 1601 reply arrives.
			getRequestListener().sendContent(1601, "0");
		} else if (label.equals("技能")) {
			canvas.setCurrentStage(new MySkillStage(cur, me.getSkill(), me.getLvl(), me.getRoletype(), me.isZhuanBoolean()));
		} else if (label.equals("加点")) {
			canvas.setCurrentStage(new AttributeConfigStage(cur, 0, me, false));
		} else if (label.equals("坐骑")) {
			if (myHorseSpriteTable.size() == 0) {
				canvas.showAlert(new Alert("您还没有坐骑", 11, this));
			} else {
				canvas.setCurrentStage(new HorseStage(cur, 0));
			}
		} else if (label.equals("称号")) {
			if (me.getTitleV() == null || me.getTitleV().size() == 0) {
				canvas.showAlert(new Alert("您还没有任何称号", 11, this));
			} else {
				canvas.setCurrentStage(new ListStage(cur, "我的称号", 0, me.getTitleV(), null, null));
			}
		} else if (label.equals("我的好友")) {
			changeStage(2);
		} else if (label.equals("搜索好友")) {
			canvas.setCurrentStage(new OpStage(cur, "输入要搜索的玩家名字", 88, null, 1, 8, null));
		} else if (label.equals("我的军团")) {
			if (mySect == null) {
				canvas.showAlert(new Alert("您还没有加入军团", 11, this));
			} else {
				canvas.setCurrentStage(new MySectStage(cur, mySect, true));
			}
		} else if (label.equals("队伍列表")) {
			canvas.setCurrentStage(new ListStage(cur, "队伍列表", 6013, null, false));
		} else if (label.equals("邮件列表")) {
			canvas.setCurrentStage(new TabListStage(cur, "邮件列表", new String[] { "收件箱", "发件箱" }, 0, 812, true));
		} else if (label.equals("我的评价")) {
			ListStage ls = new ListStage(cur, "我的评价", 83, String.valueOf(WorldStage.getMyId()), true);
			ls.appendMidMenu(new String[] { "新建[10金砖]", "删除[10金砖]", "赞同", "票数详情" });
			canvas.setCurrentStage(ls);
		} else if (label.equals("仇人列表")) {
			ListStage ls = new ListStage(cur, "仇人列表", 19, null, true);
			ls.appendMidMenu(playerMenu());
			canvas.setCurrentStage(ls);
		} else if (label.equals("PK记录")) {
			canvas.setCurrentStage(new ListStage(cur, "PK记录", 6161, null, true));
		} else if (label.equals("人物排行")) {
			TabListStage ts = new TabListStage(cur, menuStr2[0], menuStr21, 0, 180, true);
			ts.appendMidMenu(playerMenu());
			canvas.setCurrentStage(ts);
		} else if (label.equals("军团排行")) {
			TabListStage ts = new TabListStage(cur, menuStr2[1], menuStr22, 0, 182, true);
			ts.appendMidMenu(new String[] { "加入", "军团资料", "军团历史" });
			canvas.setCurrentStage(ts);
		} else if (label.equals("副将排行")) {
			ListStage ls = new ListStage(cur, "副将排行", 181, null, true);
			ls.appendMidMenu(new String[] { "副将信息", "主公信息" });
			canvas.setCurrentStage(ls);
		} else if (label.equals("财神")) {
			// 财神的菜单脚本是 funSpriteConfig["98"]
			FunctionSprite caiShen = new FunctionSprite(0, 0);
			caiShen.setId(98);
			caiShen.setName("财神");
			canvas.setCurrentStage(new FunctionStage(cur, caiShen));
		} else if (label.equals("充值")) {
			// The menu entry opens the charge page; on that page the same label, used as its left
			// key, asks for the amount.
			if (cur.getStageType() == 13) {
				input(13, "输入充值金额（元）", 4);
			} else {
				changeStage(13);
			}
		} else if (label.equals("游戏设置")) {
			canvas.setCurrentStage(new SettingStage(cur));
		} else if (label.equals("返回登录")) {
			backToTitle();
		} else if (label.equals("退出游戏")) {
			canvas.showAlert(new Alert("确定退出游戏？", Alert.CHECK_OP, this));
		} else if (label.equals("快捷菜单")) {
			canvas.setCurrentStage(new SimpleOPStage(cur));
		} else if (label.equals("频道聊天")) {
			canvas.setCurrentStage(new GroupChatListStage(cur, simpleChatAlert.getCurrentChannelIndex(), false));
		} else if (label.equals("表情列表")) {
			canvas.setCurrentStage(new BagStage(cur, "表情"));
		} else if (label.equals("上一页") || label.equals("下一页")) {
			((UIListStage) cur).getNoticeList(this, label.equals("下一页"));
		} else if (label.equals("发布")) {
			// stageType 14 or 15 becomes inputType, so setText sends 752 or 753.
			input(cur.getStageType(), "输入帖子内容", 30);
		} else if (label.equals("删除")) {
			canvas.showAlert(new Alert("删除帖子中", 1, this));
			// 738 + stageType gives 752 for page 14 and 753 for page 15; the empty body deletes
			// the post.
			getRequestListener().sendContent(738 + cur.getStageType(), "");
		} else if (cur.getStageType() == 2) {
			// 好友界面的中间菜单
			Vector v = snsPlayerList[((BaseStage) cur).getTabIndex()];
			// An empty list stops here so elementAt below has an entry to read.
			if (v.size() == 0) {
				return;
			}
			// The selection indexes the list of the current tab.
			Player p = (Player) v.elementAt(((BaseStage) cur).getCurrentSelectIndex());
			if (label.equals("查看资料")) {
				eventShowPlayerDetail(cur, p, this);
			} else if (label.equals("私聊")) {
				eventSendPersonalMessage(cur, p, false);
			} else if (label.equals("发邮包")) {
				eventSendMail(cur, p);
			} else if (label.equals("切磋")) {
				eventSendFightAsk(p.getId(), this);
			}
		}
	}

	private static String[] playerMenu() {
		// Map type 5 (战场区域 in mapType) drops 切磋.
		return WorldStage.map.getType() == 5 ? new String[] { "查看资料", "私聊", "发邮包" }
				: new String[] { "查看资料", "私聊", "发邮包", "切磋" };
	}

	/** 回到标题画面，之后的请求发往登录服务器 */
	private void backToTitle() {
		// A null worldStage also stops prepareHeartBeat.
		worldStage = null;
		CommunicationManager.setServer("login.portal.example", "/game_portal/service?v=hf");
		canvas.setCurrentStage(new LogoStage(this, false));
	}

	/** 打开系统输入框，结果到 setText */
	private void input(int type, String title, int maxLen) {
		inputType = type;
		MainMidlet.canvas.showLocalInput(title, null, 0, maxLen, this, false);
	}

	public void setText(String t) {
		// 77 is tested before the empty check, so an invite goes out even with no message; every
		// other type ignores empty input.
		if (inputType == 77) {
			canvas.showAlert(new Alert("已向对方发起切磋邀请", Alert.SHORT_SHOW_MESSAGE, this));
			getRequestListener().sendContent(77, inputArg + "`B1!" + t);
		} else if (t.equals("")) {
			return;
		} else if (inputType == 13) {
			canvas.showAlert(new Alert("提交充值请求中", 1, this));
			// The body is the channel number, a separator, then the amount as typed.
			getRequestListener().sendContent(4900, payForChannel + "`B1!" + t);
		} else if (inputType == 14 || inputType == 15) {
			// The post is shown locally before the server replies.
			appendText((BaseStage) canvas.getCurrentStage(), t);
			canvas.showAlert(new Alert("发布帖子中", 1, this));
			getRequestListener().sendContent(738 + inputType, t);
		} else if (inputType == 17 || inputType == 18) {
			canvas.showAlert(new Alert(inputType == 17 ? "存款中" : "取款中", 1, this));
			// 540 + inputType: 17 sends 557 (deposit) and 18 sends 558 (withdraw).
			getRequestListener().sendContent(540 + inputType, t);
		}
	}

	// ---- 提示框 ----

	public void alertSoftKeyAction(int alertType, int keyCode, int gameAction) {
		// Any key on the kick-out alert goes back to the title; the exit prompt quits only on the
		// left key or GAME_A (9), and other keys do nothing here.
		if (alertType == Alert.KICK_OUT) {
			canvas.hideAlert();
			backToTitle();
		} else if (alertType == Alert.CHECK_OP && (keyCode == Stage.getLeftKey() || gameAction == 9)) {
			MainMidlet.instance.destroyApp(Resources.getResources().getExitUrl());
		}
	}

	public void alertSelect(int alertType, int selectIndex, Object selectObject) {
	}

	public void alertPointerPressed(int x, int y) {
	}

	// ---- 静态事件与查询 ----

	public static void eventShowPlayerDetail(Stage from, Player p, AlertSoftKeyListener l) {
		// Copies the list entry into a 21 x 38 PlayerSprite, the form the detail page takes.
		PlayerSprite ps = new PlayerSprite(21, 38);
		ps.setId(p.getId());
		ps.setAreaId(p.getAreaId());
		ps.setName(p.getName());
		ps.setRoletype(p.getRoleType());
		ps.setSex(p.getSex());
		ps.setLvl(p.getLevel());
		ps.setSingleSmallHeader(p.getSingleSmallHeader());
		ps.setRealHeadId(p.getRealHeadId());
		eventShowPlayerDetail(from, ps, l);
	}

	public static void eventShowPlayerDetail(Stage from, PlayerSprite p, AlertSoftKeyListener l) {
		canvas.setCurrentStage(new PlayerDetailStage(from, p));
	}

	public static void eventSendPersonalMessage(Stage from, PlayerSprite p, boolean showPerStage) {
		// The reverse conversion, which also carries the relation digits.
		Player player = new Player();
		player.setId(p.getId());
		player.setAreaId(p.getAreaId());
		player.setName(p.getName());
		player.setRoleType(p.getRoletype());
		player.setSex(p.getSex());
		player.setLevel(p.getLvl());
		player.setRelation(p.getRelation());
		player.setSingleSmallHeader(p.getSingleSmallHeader());
		eventSendPersonalMessage(from, player, showPerStage);
	}

	/**
	 * 打开私聊；同区玩家的聊天记录若未在内存，从 RMS 读回（PersonalChatStage 离开时存入）。
	 */
	public static void eventSendPersonalMessage(Stage from, Player p, boolean showPerStage) {
		// Area 0 or the player's own area counts as the same area; the key is the bare id there
		// and area_id otherwise, e.g. area 3, id 55 gives 3_55.
		boolean sameArea = p.getAreaId() == 0 || p.getAreaId() == config.getMyAreaId();
		String key = sameArea ? String.valueOf(p.getId()) : p.getAreaId() + "_" + p.getId();
		playerCache.add(key, p);
		if (sameArea && personalChatTable.get(key) == null) {
			// Only same-area chats are read back; the RMS key puts the player's own id first, so
			// own id 7 and key 55 give 7_55.
			byte[] b = RmsUtils.findPersonalChat(WorldStage.getMyId() + "_" + key);
			if (b != null) {
				// The stored text is UTF-8, split on strret, with one ListUnit per line.
				String[] lines = StringUtils.split(new String(b, StandardCharsets.UTF_8), String.valueOf(StringUtils.strret));
				Vector v = new Vector();
				for (int i = 0; i < lines.length; i++) {
					ListUnit lu = new ListUnit();
					lu.setListContent(lines[i]);
					lu.setParagraph(lines[i]);
					v.addElement(lu);
				}
				personalChatTable.put(key, v);
			}
		}
		canvas.setCurrentStage(new PersonalChatStage(from, p, showPerStage));
	}

	public static void eventSendMail(Stage from, Player p) {
		eventSendMail(from, p.getId(), p.getName());
	}

	public static void eventSendMail(Stage from, int playerId, String name) {
		canvas.setCurrentStage(new NewMailStage(from, playerId, name));
	}

	public static void eventAddFriend(int playerId, AlertSoftKeyListener l) {
		canvas.showAlert(new Alert("已发送好友请求", Alert.SHORT_SHOW_MESSAGE, l));
		// The body is just the player id as text.
		getRequestListener().sendContent(76, String.valueOf(playerId));
	}

	/** 切磋：先输入留言，setText 再发出 77 */
	public static void eventSendFightAsk(int playerId, TextBoxListener l) {
		// The target and type stay in statics until setText sends 77.
		inputType = 77;
		inputArg = playerId;
		MainMidlet.canvas.showLocalInput("切磋留言", null, 0, 20, l, false);
	}

	/** 换地图时清掉本地图的精灵和位置 */
	public static void clearForChangeMap() {
		WorldStage.allSpriteV.removeAllElements();
		WorldStage.showSpriteV.removeAllElements();
		WorldStage.areaPlayerSprites.clear();
		WorldStage.juntuanSpriteList.clear();
		for (int i = 0; i < positionList.length; i++) {
			positionList[i].clear();
		}
		deadSprite.removeAllElements();
		// 传送符的过场（上下黑边，BagStage 打开）到换图为止
		WorldStage.setShowPlay(false);
	}

	/** 游戏中每帧调用：空闲 15 秒发一次空轮询（10），把服务器推送带回来 */
	public static void prepareHeartBeat() {
		// No beat while an alert is up or outside the world.
		if (worldStage != null && canvas.noAlertToShow() && System.currentTimeMillis() - beatTime > 15000) {
			beatTime = System.currentTimeMillis();
			getRequestListener().sendContent(10, null);
		}
	}

	public static void jumpForUpdate() {
		try {
			// Opens updataStr[1] through platformRequest; any exception, including an unset
			// updataStr, is ignored.
			MainMidlet.instance.platformRequest(updataStr[1]);
		} catch (Exception e) {
		}
	}

	/** 把该 id 的功能 NPC（funSprites 中）放到当前地图上 */
	public static void showFunSprite(int funSpriteId) {
		Object fs = funSprites.get(String.valueOf(funSpriteId));
		// Never added twice; the sprites are re-sorted after adding.
		if (fs != null && !WorldStage.allSpriteV.contains(fs)) {
			WorldStage.allSpriteV.addElement(fs);
			WorldStage.sequenceSprite();
		}
	}

	public static void addFunSpriteConfig(String key, String script) {
		funSpriteConfig.put(key, script);
	}

	/** 离开武士区：撤下该区的功能 NPC（215） */
	public static void removeWuShiQu() {
		WorldStage.allSpriteV.removeElement(funSprites.get("215"));
		WorldStage.sequenceSprite();
	}

	public static boolean isFriend(int playerId) {
		// Searches both lists, friends and relations.
		for (int i = 0; i < snsPlayerList.length; i++) {
			for (int j = 0; j < snsPlayerList[i].size(); j++) {
				if (((Player) snsPlayerList[i].elementAt(j)).getId() == playerId) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasMaster() {
		return WorldStage.getMySprite().getMasterId() != 0;
	}

	/** 50 级以上、徒弟少于 3 个可以收徒 */
	public static boolean isCanAcceptDisciple() {
		return WorldStage.getMySprite().getLvl() >= 50 && WorldStage.getMySprite().getDiscipleNum() < 3;
	}

	/** 装备没穿在自己或副将身上 */
	public static boolean isNotOnBody(int armingId) {
		// Checks the hero's part slots first, then each companion's equipment, skipping null
		// arrays and empty slots.
		for (int i = 0; i < bodyArming.length; i++) {
			if (bodyArming[i] == armingId) {
				return false;
			}
		}
		for (int i = 0; i < myCortegeSpriteTable.size(); i++) {
			Arming[] a = ((CortegeSprite) myCortegeSpriteTable.elementAt(i)).getArmingG();
			for (int j = 0; a != null && j < a.length; j++) {
				if (a[j] != null && a[j].getId() == armingId) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isNotOnWar(int cortegeId) {
		CortegeSprite[] cs = WorldStage.getMySprite().getCortegeSprite();
		for (int i = 0; cs != null && i < cs.length; i++) {
			if (cs[i] != null && cs[i].getId() == cortegeId) {
				return false;
			}
		}
		return true;
	}

	/** 关系标记为十进制位：10000 夫妻、1000 结拜、100 师傅、10 徒弟、1 好友 */
	public static String getRelationShip(int relation, int sex, boolean prefix, boolean color) {
		// The highest set digit wins: 10110 gives 夫君 or 娘子 although the 师傅 and 徒弟 digits are set;
		// sex 1 picks the first word.
		String s = relation / 10000 % 10 != 0 ? (sex == 1 ? "夫君" : "娘子")
				: relation / 1000 % 10 != 0 ? (sex == 1 ? "兄弟" : "姐妹")
				: relation / 100 % 10 != 0 ? "师傅"
				: relation / 10 % 10 != 0 ? "徒弟"
				: relation % 10 != 0 ? "好友" : "陌生人";
		if (color) {
			s = "[c=ffff00]" + s + "[/c]";
		}
		return prefix ? "您的" + s : s;
	}

	public static int getLastChatId() {
		return lastChatId;
	}

	/** 把自己说的一句记进与 key 的私聊记录 */
	public static void insertPsersonalMessage(String key, String text) {
		Vector v = (Vector) personalChatTable.get(key);
		if (v == null) {
			v = new Vector();
			personalChatTable.put(key, v);
		}
		ListUnit lu = new ListUnit();
		lu.setListContent("[c=00ff00]我说：[/c]" + text);
		lu.setParagraph(lu.getListContent());
		v.addElement(lu);
	}

	/** 最近联系人存为 "id`B3#区`B3#名字"，每条后接 `B2@（StringUtils.split 丢掉最后一个分隔符之后的字），最新在前，最多 10 个；登录时作为 79 的内容 */
	public static void orderLastContact(Player p) {
		// head ends with a separator, so id 5 does not match an entry for id 55.
		String head = p.getId() + "`B3#" + p.getAreaId() + "`B3#";
		StringBuffer sb = new StringBuffer(head + p.getName() + "`B2@");
		String old = loadLastContact();
		if (old != null) {
			String[] rs = StringUtils.split(old, "`B2@");
			// n starts at 1 for the new entry, so at most nine old entries are kept and any old
			// entry for the same player is dropped.
			for (int i = 0, n = 1; i < rs.length && n < 10; i++) {
				if (!rs[i].startsWith(head)) {
					sb.append(rs[i]).append("`B2@");
					n++;
				}
			}
		}
		RmsUtils.saveLastContact(String.valueOf(config.getRoleId()), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static String loadLastContact() {
		byte[] b = RmsUtils.findLastContact(String.valueOf(config.getRoleId()));
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	/** 角色类型十位为转生次数 */
	public static int getTransformTimes(int roleType) {
		// For example 23 gives 2.
		return roleType / 10;
	}

	public static int getUserMaxFightCortege(int lvl) {
		// Below 30: 2; 30 to 59: 3; 60 and above: 4.
		return lvl < 30 ? 2 : lvl < 60 ? 3 : 4;
	}

	public static void setPlayerAttackTemp(int objectId, int objectType, int attackType, int attackId) {
		palyerAttackTemp[0] = objectId;
		palyerAttackTemp[1] = objectType;
		palyerAttackTemp[2] = attackType;
		palyerAttackTemp[3] = attackId;
	}

	public static void setCortegeAttackTemp(int cortegeId, int objectId, int objectType, int attackType, int attackId) {
		cortegeAttackTemp.put(String.valueOf(cortegeId), new int[] { objectId, objectType, attackType, attackId });
	}

	public static int[] getCortegeAttackTemp(int cortegeId) {
		// Returns the stored array itself, so callers write through it; an unknown id gets a
		// zeroed array, which is stored.
		int[] t = (int[]) cortegeAttackTemp.get(String.valueOf(cortegeId));
		if (t == null) {
			t = new int[4];
			cortegeAttackTemp.put(String.valueOf(cortegeId), t);
		}
		return t;
	}

	public static void clearAttackTemp() {
		// The player's array is replaced rather than zeroed.
		palyerAttackTemp = new int[4];
		cortegeAttackTemp.clear();
	}

	/**
	 * 六件装备穿齐时，按其中最低的需求等级定外观等级（每 30 级一档，1 至 5），否则为 1；refresh 时重载外观。
	 */
	public static void initArmingLevel(boolean refresh) {
		int min = Integer.MAX_VALUE;
		// Keys are "9." plus the item id; once a slot is empty or unknown, min stays 0 and the
		// level is 1. Lowest need 65 gives 1 + 65 / 30 = 3, and 150 gives 6, capped to 5.
		for (int i = 0; i < bodyArming.length; i++) {
			Arming a = (Arming) myArmingObject.get("9." + bodyArming[i]);
			min = a == null ? 0 : Math.min(min, a.getN_level());
		}
		RoleSprite me = WorldStage.getMySprite();
		me.setArmingLevel(Math.min(5, 1 + min / 30));
		if (refresh) {
			// Reloads the look with the first action name, "s".
			me.initDefault(actionName[0], true);
		}
	}
}
