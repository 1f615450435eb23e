/*
 * Runs the main map screen: it keeps the player, every sprite on the map and the camera in step
 * each tick, then draws them with the on-screen status display. StageRun is the per-tick driver.
 * It handles scripted map changes, timed-task expiry and respawns, rebuilds and depth-sorts the
 * visible sprite list, moves the player by keys or along a path chain, and picks the nearest
 * usable sprite as the focus. StagePaint draws the map, sprites and status overlays in that sorted
 * order, while keyPressed, pointerPressed, alertSoftKeyAction and doEvent turn input and server
 * results into new stages, alerts or path requests. Most state is static and shared (map,
 * mySprite, the sprite vectors, path data), so setMap must have run before any tick or paint
 * dereferences map.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Map;
import game.MyLayer;
import game.MySprite;
import game.SimpleChatAlert;
import game.Stage;
import game.menu.Menu;
import game.path.Block;
import game.path.PathFinding;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.Dialog;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ActivityInfo;
import jallano.obj.Arming;
import jallano.obj.KillRecord;
import jallano.obj.ObjectSG;
import jallano.obj.Point;
import jallano.sprite.AutoMoveSprite;
import jallano.sprite.CortegeSprite;
import jallano.sprite.Emeny;
import jallano.sprite.ExitSprite;
import jallano.sprite.FunctionSprite;
import jallano.sprite.GoldSprite;
import jallano.sprite.GroupSprite;
import jallano.sprite.NPCSprite;
import jallano.sprite.Player;
import jallano.sprite.PlayerSprite;
import jallano.sprite.RoleSprite;

import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * Stage id 100 is what StagePaint compares with the current stage id to decide whether the full
 * status display is drawn.
 */
public class WorldStage extends Stage implements AlertSoftKeyListener {

	/**
	 * Current map, read by the static camera, path and sorting helpers; null until setMap or
	 * NEW_MAP_EVENT supplies one.
	 */
	public static Map map = null;
	/** 主角本身 **/
	public static RoleSprite mySprite;
	/**
	 * Gold sprite being dug: set in activeFocusNPC before request 510 is sent, then stamped with a
	 * dead time when event 510 comes back.
	 */
	private GoldSprite tempGoldSprite;
	/** 场景上所有精灵集合 **/
	public static Vector allSpriteV = new Vector(4, 4);
	/** 场景上显示的精灵集合 **/
	public static Vector showSpriteV = new Vector(4, 4);
	/**
	 * Only its emptiness is checked here: with any entry, the local-player key opens
	 * LocalPlayerStage, otherwise a no-local-players alert is shown.
	 */
	public static HashList areaPlayerSprites = new HashList(4, 4);

	public static HashList juntuanSpriteList = new HashList(4, 4);

	public static int areaPlayerNum = 1;
	/**
	 * Cache of the player's id, refreshed on every getMyId call.
	 */
	public static int myId;

	/**
	 * Pending notices keyed by the string given to addNewNotice; each value is an int[] whose [0]
	 * is the notice type, [1] a player or follower id and [2] an extra value; showNotice always
	 * consumes index 0 first.
	 */
	public static HashList newNoticeV = new HashList(4, 4);// 提示列表

	/**
	 * Queue of centre-screen messages; paintAlertAtCenterOfScreen starts the head entry whenever
	 * no message is on screen.
	 */
	public static Vector showStrList = new Vector(1, 1);

	/**
	 * When true, arriving at the end of an auto path calls activeFocusNPC; any direction key or a
	 * map tap clears it.
	 */
	public static boolean taskAutoPath = false;
	public static String taskTips;

	/**
	 * Phase of the centre message: 0 unfolds the band, 1 holds it with text, 2 folds it away;
	 * count is the frame counter inside the current phase.
	 */
	private static int showState = 0;
	private static int count = 0;
	/**
	 * Number of frames phase 1 holds the message; overwritten by each setShowAlertAtCenterOfScreen
	 * call.
	 */
	private static int showCenterCount = 30;
	private static boolean showInMap = false;
	/**
	 * Total pixel height of the centre message band: the sum of its paragraph heights plus 4.
	 */
	private static int showCenterAlertH;
	/**
	 * Pixels the band grows or shrinks per frame, a third of its height.
	 */
	private static int centerFoldSpeed;
	private static Paragraph[] centerAlertP;

	/**
	 * Command codes handled by doEvent, next to the numeric server codes it also switches on.
	 */
	public static final int MAP_P_EVENT = 5000;
	public static final int AUTO_PATH_EVENT = 5001;
	public static final int NEW_MAP_EVENT = 5003;
	public static final int SHOW_DIALOG_EVENT = 5004;
	public static final int MISSION_NPC_FIGHT = 5005;

	/**
	 * Menu currently receiving keys and taps; while it is active StageRun stops after the
	 * heartbeat and the world does not move.
	 */
	protected Menu menu;// 当前游戏菜单

	/**
	 * Index 0 is opened by the left soft key, index 1 by the right soft key when no notice is
	 * pending.
	 */
	private Menu[] worldMenu;// 世界菜单

	public static boolean isSameNpcToPush = false;

	public static Image cortegeSimpleShowImage;
	/**
	 * 120 seconds: in sequenceSprite a gold sprite whose dead time is older than this gets its
	 * dead time reset to 0, which makes it diggable again.
	 */
	private static final long aliveTime = 120 * 1000;
	/**
	 * 60 seconds: fullGold moves a sprite from emptyGoldSprite back into allSpriteV once its dead
	 * time is this old.
	 */
	private final long goldFullTime = 60 * 1000;

	/**
	 * Letterbox mode: while set, StageRun grows playCutY toward playCutH and the map viewport
	 * loses that many pixels at top and bottom.
	 */
	private static boolean showPlay = false;
	private static int playCutY;
	/**
	 * Half of the screen's height minus width; for a 240x320 screen this is 40, and with cutDY =
	 * 40 / 5 = 8 the letterbox closes in five ticks.
	 */
	private int playCutH;

	/**
	 * Interaction radius, 60 units times zoom; it is always compared squared against squared
	 * distances, so at zoom 1 the limit is 3600.
	 */
	private final int activeDistance = 60 * MyLayer.getZoom();
	/**
	 * Rows of {map id, x, y} in unzoomed units; contiunePathFind uses the first row whose id
	 * matches the current map.
	 */
	private static int[][] path;
	private static boolean autoPathFinding = false;
	/**
	 * Current node of the path chain returned by PathFinding; playerAutoPathFinding steps toward
	 * its parent until a node without a parent is reached.
	 */
	private static Block currentBlock = null;
	/**
	 * Sprite that was tapped or found near a path target; when auto walking ends, a non-null value
	 * here together with a focus triggers activeFocusNPC.
	 */
	private MySprite pointSprite;
	/**
	 * Tap marker: 0 none, 1 unreachable marker shown, 2 reachable marker shown; StagePaint resets
	 * it to 0 once the marker sprite hides itself.
	 */
	private int pointState;
	private int autoX;
	private int autoY;
	private boolean pointerPath;
	/**
	 * Nearest usable sprite chosen each StageRun; it can be an NPC, a function sprite, gold or an
	 * exit the player stands on, and dialogs and alerts act on it.
	 */
	private MySprite focusNPC = null;

	private String taskKT = "键查任务";

	/** 等待重新出现的金币精灵 **/
	public static Vector emptyGoldSprite;

	/**
	 * Per-tick growth of playCutY; the constructor recomputes it as playCutH / 5.
	 */
	private int cutDY = 8;

	/**
	 * Cycles 0..4 each tick; the notice icon is drawn only when it is above 2, so the icon blinks
	 * on two of every five ticks.
	 */
	private int showNotice = 0;

	/**
	 * Frame counter driving blinking colours, guide-arrow animation and the rotation of activity
	 * messages.
	 */
	private int loadIndex = 0;

	/**
	 * Nine rising thresholds ending at 1.0; paintGuide picks the first one larger than dy² / (dx²
	 * + dy²) of the target offset as the arrow frame index.
	 */
	private static double[] rSinV = { 0.0096, 0.0843, 0.2222, 0.4025, 0.5975,
			0.7778, 0.9157, 0.9904, 1.0 };

	/**
	 * Source x offset and width, in unzoomed pixels, of the nine guide-arrow frames, indexed by
	 * the same position as rSinV.
	 */
	private static int[][] cutX = { { 0, 21 }, { 21, 21 }, { 42, 21 },
			{ 63, 20 }, { 83, 20 }, { 63, 20 }, { 42, 21 }, { 21, 21 },
			{ 0, 21 } };

	/** 时间任务结束时间 **/
	private static long timeWorkEndTime = 0;
	private static int timeWorkType = 0;
	private static Paragraph timeWorkParagraph;

	/**
	 * Set by event 110; if still non-null when an automatic map change fires, it is sent with
	 * request 102 and decides the map returned to, then it is cleared.
	 */
	private static String backStr = null;
	/**
	 * Set in sequenceSprite from each AutoMoveSprite's doAction, so the last such sprite in
	 * allSpriteV decides; StageRun acts on true and then resets it.
	 */
	private static boolean doChange = false;
	/**
	 * Ticks the firework sprite has been visible; after 100 the sprite is hidden and dropped.
	 */
	private int showYHTimes = 0;// 烟花显示时间

	/**
	 * Blocked-exit state: [0] is the reason (1 level too low, 2 unnamed on map 1, 3 unnamed on map
	 * 2) and [1] becomes 1 once its alert has been shown; it goes back to null when no exit is
	 * touched, so each contact raises one alert.
	 */
	private int[] spriteEvent = null;

	private int autoMoveCount = 4;

	/**
	 * The constructor fixes the stage id, soft-key labels and letterbox size; cutDY depends on
	 * playCutH, so those two lines must stay in this order.
	 */
	public WorldStage() {
		super(null);
		stageId = 100;
		super.setLeftKeyName("菜单");
		super.setLeftSecondKeyName("本地");
		super.setMiddleKeyName("聊天");
		super.setRightKeyName("常用");
		cortegeSimpleShowImage = Resources.zoomImage(Resources
				.loadImageCode("r/cs.hf"));
		playCutH = (Stage.getHeight() - Stage.getWidth()) / 2;
		cutDY = playCutH / 5;
	}

	/**
	 * Shows a one-line banner for known notice types, with a hint for players below level 20, then
	 * always files the notice, including unknown types, under key s; a repeated key is handled by
	 * HashList.add.
	 */
	public static void addNewNotice(String s, int[] notice) {
		Vector tips = new Vector();
		StringBuffer sb = new StringBuffer();
		// Types 3, 110, 113, 114, 203, 400 and 401 are announced as system messages, and types 4
		// to 60 as invitations; the same grouping chooses the icon in StagePaint.
		switch (notice[0]) {
		case 1:
		case 2:
			sb.append(" [c=00ff00]收到一条私人消息[/c]");
			if (getMySprite().getLvl() < 20) {
				sb.append(" [c=d2d200]<点击右下角图标查看>[/c]");
			}
			tips.addElement(sb.toString());
			canvasControlListener.showTopAirAlert(tips);
			break;
		case 3:
		case 110:
		case 113:
		case 114:
		case 203:
		case 400:
		case 401:
			sb.append(" [c=00ff00]收到一条系统信息[/c]");
			if (getMySprite().getLvl() < 20) {
				sb.append(" [c=d2d200]<点击右下角图标查看>[/c]");
			}
			tips.addElement(sb.toString());
			canvasControlListener.showTopAirAlert(tips);
			break;
		case 4:
		case 5:
		case 9:
		case 20:
		case 21:
		case 22:
		case 23:
		case 50:
		case 51:
		case 52:
		case 55:
		case 60:
			sb.append(" [c=00ff00]收到一条邀请信息[/c]");
			if (getMySprite().getLvl() < 20) {
				sb.append(" [c=d2d200]<点击右下角图标查看>[/c]");
			}
			tips.addElement(sb.toString());
			canvasControlListener.showTopAirAlert(tips);
			break;
		case 116:
			sb.append(" [c=00ff00]收到一个邮包[/c]");
			if (getMySprite().getLvl() < 20) {
				sb.append(" [c=d2d200]<点击右下角图标查看>[/c]");
			}
			tips.addElement(sb.toString());
			canvasControlListener.showTopAirAlert(tips);
			break;
		default:
			break;
		}
		newNoticeV.add(s, notice);
	}

	/**
	 * True when the map forbids showing followers or the config setting equals 1; sequenceSprite
	 * then hides other players' followers.
	 */
	public static boolean isNotShowCortege() {
		return (map.isEnforceNotShowCortege() || GameLogic.config
				.getMapShowCortege() == 1);
	}

	public static void setMySprite(RoleSprite sprite) {
		mySprite = sprite;
	}

	/**
	 * Goes through getMySprite, so it never throws on a missing player and refreshes the cached id
	 * each call.
	 */
	public static int getMyId() {
		myId = getMySprite().getId();
		return myId;
	}

	/**
	 * Lazily creates a default RoleSprite(21, 38) so callers always get an object; code reading
	 * the mySprite field directly can still see null.
	 */
	public static RoleSprite getMySprite() {
		if (mySprite == null) {
			mySprite = new RoleSprite(21, 38);
		}
		return mySprite;
	}

	/** 更新精灵集合是否是显示 **/
	public static void sequenceSprite() {
		showSpriteV = new Vector(40, 4);
		int showSize = 0;
		for (int i = 0; i < allSpriteV.size(); i++) {
			MySprite cSprite = (MySprite) allSpriteV.elementAt(i);
			// Type 2 sprites are followers; only the player's own followers stay visible when
			// follower display is off.
			if (isNotShowCortege() && cSprite.getSpriteType() == 2
					&& !GameLogic.myCortegeSpriteTable.contains(cSprite)) {
				cSprite.setVisible(false);
			} else {
				int[] area = cSprite.getArea();
				// area[1] and area[3] are compared with 0 and area[0] and area[2] with screen
				// width and map height, so a sprite is shown when its box overlaps the visible map
				// area.
				if (area[1] > 0 && area[0] < getWidth() && area[3] > 0
						&& area[2] < getMapHeight()) {
					cSprite.setVisible(true);
					showSpriteV.addElement(cSprite);
					showSize++;
				} else {
					cSprite.setVisible(false);
				}

				// Monster groups get the player's level and position and act only while visible,
				// so off-screen groups stay idle.
				if (cSprite.getSpriteType() == 4) {// 是否是怪群
					if (cSprite.isVisible()) {// 可视的话做攻击处理
						((GroupSprite) cSprite).setAimPosition(getMySprite()
								.getLvl(), getMySprite().getX(), getMySprite()
								.getY());
						((GroupSprite) cSprite).doAction();
					}
				} else if (cSprite instanceof PlayerSprite) {
					((PlayerSprite) cSprite).doAction();
				} else if (cSprite instanceof AutoMoveSprite) {
					doChange = ((AutoMoveSprite) cSprite).doAction();
				} else if (cSprite.getSpriteType() == 9) {// 金币
					// A gold sprite whose dead time is older than aliveTime becomes diggable again
					// by having its dead time reset to 0.
					if (((GoldSprite) cSprite).getDeadTime() != 0
							&& System.currentTimeMillis()
									- ((GoldSprite) cSprite).getDeadTime() > aliveTime) {
						((GoldSprite) cSprite).setDeadTime(0);
					}
				} else if (map.getId() == 1
						&& cSprite.getSpriteType() == 0) {
					((NPCSprite) cSprite).checkShowPointMe();
				}
			}
		}

		// Selection sort on y * 1000 + x ascending, so sprites higher on the map are drawn first
		// and lower ones overlap them; for example y=50, x=20 gives 50020 and sorts before y=51,
		// x=0 giving 51000, with x only breaking ties while it stays below 1000.
		int showSize2 = showSpriteV.size();
		for (int i = 0; i < showSize2 - 1; i++) {
			MySprite mySprite = (MySprite) showSpriteV.elementAt(i);
			// Gold is moved to the front so it is drawn under every other sprite.
			if (mySprite.getSpriteType() == 9) {// 金币最先显示
				showSpriteV.removeElementAt(i);
				showSpriteV.insertElementAt(mySprite, 0);
			} else {
				int minY = mySprite.getY() * 1000 + mySprite.getX();
				int spriteIndex = i;
				for (int j = i + 1; j < showSize2; j++) {
					MySprite oldMySprite = (MySprite) showSpriteV.elementAt(j);
					int tempY = oldMySprite.getY() * 1000 + oldMySprite.getX();
					if (minY > tempY) {
						minY = tempY;
						spriteIndex = j;
					}
				}
				if (spriteIndex != i) {
					MySprite mySprite2 = (MySprite) showSpriteV
							.elementAt(spriteIndex);
					showSpriteV.removeElementAt(spriteIndex);
					showSpriteV.insertElementAt(mySprite2, i);
				}
			}
		}
	}

	public static void setMap(Map map) {
		WorldStage.map = null;
		WorldStage.map = map;
	}

	/**
	 * 地图移动,画Map的偏移量
	 */
	public static void setMapPosition(int x, int y) {
		if (x <= 0)
			x = 0;
		else if (x >= map.getWidth())
			x = map.getWidth();
		if (y <= 0)
			y = 0;
		else if (y >= map.getHeight())
			y = map.getHeight();

		int dx = map.getX() + x;
		int dy = map.getY() + y;
		int zoomedX = 0;
		// Example with a 240 wide screen and an 800 wide map: x = 400 gives 120 - 400 = -280; once
		// x >= 800 - 120 = 680 the offset stays at 240 - 800 = -560; maps narrower than the screen
		// are not scrolled.
		if (map.getWidth() < getWidth()) {
			zoomedX = 0;
		} else {// 判断中轴线
			if (dx <= getWidth() / 2) {// 靠左
				zoomedX = 0;
			} else {
				if (x >= map.getWidth() - getWidth() / 2) {// 靠右
					zoomedX = getWidth() - map.getWidth();
				} else {// 居中
					zoomedX = getWidth() / 2 - x;
				}
			}
		}
		int zoomedY = 0;
		// The vertical case uses the map height minus both letterbox bands as the visible height,
		// and the result is shifted down by playCutY so the map starts below the top band.
		if (map.getHeight() < getMapHeight() - playCutY * 2) {
			zoomedY = 0;
		} else if (dy <= (getMapHeight() - playCutY * 2) / 2) {// 靠上
			zoomedY = 0;
		} else {
			if (y >= map.getHeight() - (getMapHeight() - playCutY * 2) / 2) {// 靠下
				zoomedY = getMapHeight() - playCutY * 2 - map.getHeight();
			} else {
				zoomedY = (getMapHeight() - playCutY * 2) / 2 - y;
			}
		}
		MyLayer.setOffsetPosition(zoomedX, zoomedY + playCutY);
	}

	public static void setLSBackStr(String str) {
		backStr = str;
	}

	/**
	 * Turning letterbox off resets the band height immediately; turning it on lets StageRun grow
	 * it gradually.
	 */
	public static void setShowPlay(boolean play) {
		showPlay = play;
		if (!showPlay) {
			playCutY = 0;
		}
	}

	/**
	 * Stores the end time and builds the banner paragraph with the end time inside a [t]...[/t]
	 * tag; StagePaint shows it only while the current time is before the end.
	 */
	public static void setTimeWork(int timeWorkType, int minutes, String title) {
		WorldStage.timeWorkType = timeWorkType;
		timeWorkEndTime = System.currentTimeMillis() + minutes * 60 * 1000;
		StringBuffer sb = new StringBuffer().append("[c=00ff00]")
				.append(title).append("-[/c]").append("[t]")
				.append(timeWorkEndTime).append(",,[/t]");
		timeWorkParagraph = new Paragraph(Stage.getWidth() - 8, sb.toString(),
				1, false);
	}

	public static void cleanTimeWork() {
		timeWorkType = 0;
		timeWorkEndTime = 0;
		timeWorkParagraph = null;
	}

	/**
	 * Starts a new centre message at once, replacing any message on screen; a line separator is
	 * appended when missing so the split yields every line.
	 */
	public static void setShowAlertAtCenterOfScreen(String alertStr,
			int showCenterCount) {
		if (!alertStr.endsWith(String.valueOf(StringUtils.strret))) {
			alertStr += String.valueOf(StringUtils.strret);
		}
		WorldStage.showCenterCount = showCenterCount;
		String[] contents = StringUtils.split(alertStr, String
				.valueOf(StringUtils.strret));
		// Each line becomes its own paragraph 20 pixels narrower than the screen; two 14 pixel
		// lines give a height of 14 + 14 + 4 = 32 and a fold speed of 10.
		centerAlertP = new Paragraph[contents.length];
		showCenterAlertH = 0;
		for (int i = 0; i < contents.length; i++) {
			centerAlertP[i] = new Paragraph(getWidth() - 20, contents[i],
					1, false);
			showCenterAlertH += centerAlertP[i].getItemHeight();
		}
		showCenterAlertH += 4;
		centerFoldSpeed = showCenterAlertH / 3;
		WorldStage.showInMap = true;
		showState = 0;
	}

	public static void addShowAlertAtCenterOfScreen(String alertStr) {
		showStrList.addElement(alertStr);
	}

	/**
	 * Advances the centre message one frame per paint, so its timing follows the paint rate; with
	 * no message on screen it only pulls the next queued string with a 30-frame hold.
	 */
	private void paintAlertAtCenterOfScreen(Graphics g) {
		if (!showInMap) {
			if (showStrList.size() > 0) {
				setShowAlertAtCenterOfScreen((String) showStrList.elementAt(0),
						30);
				showStrList.removeElementAt(0);
			}
		} else {
			switch (showState) {
			case 0:
				// The band is centred on two fifths of the screen height and grows by
				// centerFoldSpeed each frame; with height 32 and speed 10 phase 0 lasts while
				// count <= 32 / 10 - 1 = 2, which is three frames.
				Resources.drawBlock(g, 0, getHeight() * 2 / 5 - count
						* centerFoldSpeed / 2, getWidth(), count
						* centerFoldSpeed + 1, "back_b");
				Resources.drawBlock(g, 0, getHeight() * 2 / 5 - count
						* centerFoldSpeed / 2, getWidth(), count
						* centerFoldSpeed + 1, "back_b");
				count++;
				if (count > showCenterAlertH / centerFoldSpeed - 1) {
					showState = 1;
					count = 0;
				}
				break;
			case 1:
				Resources.drawBlock(g, 0, getHeight() * 2 / 5
						- showCenterAlertH / 2 + 2, getWidth(),
						showCenterAlertH, "back_b");
				Resources.drawBlock(g, 0, getHeight() * 2 / 5
						- showCenterAlertH / 2 + 2, getWidth(),
						showCenterAlertH, "back_b");
				int tempH = 2;
				// Each line is centred horizontally on its own used width and stacked downward
				// from 2 pixels below the band top.
				for (int i = 0; i < centerAlertP.length; i++) {
					centerAlertP[i].itemPaint(g, getWidth() / 2
							- centerAlertP[i].getUseWidth() / 2, getHeight()
							* 2 / 5 - showCenterAlertH / 2 + tempH, false);
					tempH += centerAlertP[i].getItemHeight();
				}
				count++;
				if (count > showCenterCount) {
					showState = 2;
					count = 0;
				}
				break;
			case 2:
				// Phase 2 mirrors phase 0, shrinking the band around the same centre line before
				// clearing showInMap so the next queued message can start.
				Resources.drawBlock(g, 0, getHeight() * 2 / 5
						- (showCenterAlertH / 2 - count * centerFoldSpeed / 2),
						getWidth(), showCenterAlertH - count * centerFoldSpeed,
						"back_b");
				Resources.drawBlock(g, 0, getHeight() * 2 / 5
						- (showCenterAlertH / 2 - count * centerFoldSpeed / 2),
						getWidth(), showCenterAlertH - count * centerFoldSpeed,
						"back_b");
				count++;
				if (count > showCenterAlertH / centerFoldSpeed - 1) {
					showInMap = false;
					showState = 0;
					count = 0;
				}
				break;
			}
		}
	}

	/**
	 * Opens a DialogStage that returns to this stage; the cast requires focusNPC to be null or an
	 * NPCSprite at that moment.
	 */
	public void setDialog(Dialog dialog) {
		if (dialog != null)
			canvasControlListener.setCurrentStage(new DialogStage(this, dialog,
					(NPCSprite) focusNPC));
	}

	/**
	 * Turns every character below 32 into a space and trims the ends, so "\ta b\n" becomes "a b".
	 */
	public static String getFormatString(String param) {
		int i = 0;
		while (i < 32) {
			param = param.replace((char) i, ' ');
			i++;
		}
		return param.trim();
	}

	/**
	 * Builds the status line for activity 29 from its short message and, when a message id is set,
	 * a [t] tag with that id; the entry is stored in currentHuoDong only when some text was
	 * produced.
	 */
	public static void initHdmP1() {
		ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
				.get(String.valueOf(29));
		if (ai == null) {
			ai = new ActivityInfo();
			ai.setCurrentActivityType(29);
		}
		StringBuffer sb = new StringBuffer();
		if (ai.getActivityShortMessage() != null
				&& !ai.getActivityShortMessage().equals("")) {
			sb.append(ai.getActivityShortMessage());
		}
		if (ai.getActivityMessageId() != 0) {
			sb.append(" [t]");
			sb.append(ai.getActivityMessageId());
			sb.append(",保护期,等待挑战中,[/t]");
		}
		if (sb.length() != 0) {
			ai.setHdmSingleParagraph(new Paragraph(Stage.getWidth() - 10,
					sb.toString(), 1, false));
			GameLogic.currentHuoDong.add(String.valueOf(29), ai);
		}

	}

	/**
	 * Same as initHdmP1 but for activity 74.
	 */
	public static void initHdmP2() {
		ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
				.get(String.valueOf(74));
		if (ai == null) {
			ai = new ActivityInfo();
			ai.setCurrentActivityType(74);
		}
		StringBuffer sb = new StringBuffer();
		if (ai.getActivityShortMessage() != null
				&& !ai.getActivityShortMessage().equals("")) {
			sb.append(ai.getActivityShortMessage());
		}
		if (ai.getActivityMessageId() != 0) {
			sb.append(" [t]");
			sb.append(ai.getActivityMessageId());
			sb.append(",保护期,等待挑战中,[/t]");
		}
		if (sb.length() != 0) {
			ai.setHdmSingleParagraph(new Paragraph(Stage.getWidth() - 10,
					sb.toString(), 1, false));
			GameLogic.currentHuoDong.add(String.valueOf(74), ai);
		}
	}

	/**
	 * Draws up to three follower portraits down the left edge, each slot 28 units lower; display
	 * type 1 shows level only, types 2 and 3 add HP and MP bars, type 3 draws nothing on map type
	 * 6, and type 0 draws nothing.
	 */
	private void paintCortegeLeftTop(Graphics g) {
		if (mySprite.getCortegeSprite() != null
				&& GameLogic.config.getCortegeShowType() != 0) {
			if (GameLogic.config.getCortegeShowType() == 1) {
				for (int i = 0; i < 3; i++) {
					// The loop reads slots 0 to 2, so getCortegeSprite must return an array of at
					// least three entries, with null marking an empty slot.
					if (mySprite.getCortegeSprite()[i] != null) {
						g.drawImage(llvImage, 14 * MyLayer.getZoom(),
								(50 + i * 28) * MyLayer.getZoom(),
								Graphics.TOP | Graphics.LEFT);
						paintNum(g, mySprite.getCortegeSprite()[i].getLvl(),
								38 * MyLayer.getZoom(),
								(51 + i * 28) * MyLayer.getZoom());
						g.drawImage(lcImage, 0, (35 + i * 28)
								* MyLayer.getZoom(), Graphics.TOP
								| Graphics.LEFT);
						Image sheadHF = Resources
								.getSpriteImageInCache(mySprite
										.getCortegeSprite()[i].getSmallHeader());
						if (sheadHF != null) {
							g.drawRegion(sheadHF,0,0,Resources
									.getSpriteImage(
											mySprite.getCortegeSprite()[i]
													.getSmallHeader()).getWidth(),Resources
									.getSpriteImage(
											mySprite.getCortegeSprite()[i]
													.getSmallHeader()).getHeight(),  Sprite.TRANS_MIRROR, MyLayer.getZoom() * 13, MyLayer.getZoom() * (58 + i * 28), Graphics.BOTTOM|Graphics.HCENTER);
						}
					}
				}
			} else if (GameLogic.config.getCortegeShowType() == 2) {
				for (int i = 0; i < 3; i++) {
					if (mySprite.getCortegeSprite()[i] != null) {
						g.drawImage(llvImage, 14 * MyLayer.getZoom(),
								(50 + i * 28) * MyLayer.getZoom(),
								Graphics.TOP | Graphics.LEFT);
						paintNum(g, mySprite.getCortegeSprite()[i].getLvl(),
								38 * MyLayer.getZoom(),
								(51 + i * 28) * MyLayer.getZoom());
						// Bars are drawn before the frame image so the frame overlays their edges;
						// the portrait comes last, mirrored and anchored at its bottom centre.
						paintHMP(g, 26 * MyLayer.getZoom(),
								(45 + 28 * i) * MyLayer.getZoom(),
								mySprite.getCortegeSprite()[i].getMp(),
								mySprite.getCortegeSprite()[i].getMp_max(), 1,
								true);
						paintHMP(g, 24 * MyLayer.getZoom(),
								(40 + 28 * i) * MyLayer.getZoom(),
								mySprite.getCortegeSprite()[i].getHp(),
								mySprite.getCortegeSprite()[i].getHp_max(), 0,
								true);
						g.drawImage(lcImage, 0, (35 + i * 28)
								* MyLayer.getZoom(), Graphics.TOP
								| Graphics.LEFT);
						Image sheadHF = Resources.getSpriteImageInCache(mySprite
								.getCortegeSprite()[i].getSmallHeader());
						if (sheadHF != null) {
							g.drawRegion(sheadHF,0,0,Resources
									.getSpriteImage(
											mySprite.getCortegeSprite()[i]
													.getSmallHeader()).getWidth(),Resources
									.getSpriteImage(
											mySprite.getCortegeSprite()[i]
													.getSmallHeader()).getHeight(), Sprite.TRANS_MIRROR, MyLayer.getZoom() * 13, MyLayer.getZoom() * (58 + i * 28), Graphics.BOTTOM|Graphics.HCENTER);
						}
					}
				}
			} else if (GameLogic.config.getCortegeShowType() == 3) {
				if (map.getType() != 6) {
					for (int i = 0; i < 3; i++) {
						if (mySprite.getCortegeSprite()[i] != null) {
							g.drawImage(llvImage, 14 * MyLayer.getZoom(),
									(50 + i * 28) * MyLayer.getZoom(),
									Graphics.TOP | Graphics.LEFT);
							paintNum(g, mySprite.getCortegeSprite()[i].getLvl(),
									38 * MyLayer.getZoom(),
									(51 + i * 28) * MyLayer.getZoom());
							paintHMP(g, 26 * MyLayer.getZoom(),
									(45 + 28 * i) * MyLayer.getZoom(),
									mySprite.getCortegeSprite()[i].getMp(),
									mySprite.getCortegeSprite()[i].getMp_max(),
									1, true);
							paintHMP(g, 24 * MyLayer.getZoom(),
									(40 + 28 * i) * MyLayer.getZoom(),
									mySprite.getCortegeSprite()[i].getHp(),
									mySprite.getCortegeSprite()[i].getHp_max(),
									0, true);
							g.drawImage(lcImage, 0, (35 + i * 28)
									* MyLayer.getZoom(), Graphics.TOP
									| Graphics.LEFT);
							Image sheadHF = Resources
									.getSpriteImageInCache(mySprite
											.getCortegeSprite()[i].getSmallHeader());
							if (sheadHF != null) {
								g.drawRegion(sheadHF,0,0,Resources
										.getSpriteImage(
												mySprite.getCortegeSprite()[i]
														.getSmallHeader()).getWidth(),Resources
										.getSpriteImage(
												mySprite.getCortegeSprite()[i]
														.getSmallHeader()).getHeight(), Sprite.TRANS_MIRROR, MyLayer.getZoom() * 13, MyLayer.getZoom() * (58 + i * 28), Graphics.BOTTOM|Graphics.HCENTER);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws the player's own level, MP bar, HP bar and frame at the top left, then the mirrored
	 * portrait if its image is already cached.
	 */
	private void paintLeftTop(Graphics g) {
		if (mySprite != null) {
			g.drawImage(llvImage, 27 * MyLayer.getZoom(), 21 * MyLayer.getZoom(),
					Graphics.TOP | Graphics.LEFT);
			paintNum(g, mySprite.getLvl(), 50 * MyLayer.getZoom(),
					22 * MyLayer.getZoom());
			paintHMP(g, 38 * MyLayer.getZoom(), 16 * MyLayer.getZoom(), mySprite.getMp(),
					mySprite.getMp_max(), 1, false);
			paintHMP(g, 36 * MyLayer.getZoom(), 9 * MyLayer.getZoom(), mySprite.getHp(),
					mySprite.getHp_max(), 0, false);
			g.drawImage(lrImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if (Resources.getSpriteImageInCache(mySprite.getSmallHeader()) != null)
				g.drawRegion(Resources
						.getSpriteImageInCache(mySprite.getSmallHeader()), 0,
						0, Resources.getSpriteImageInCache(
								mySprite.getSmallHeader()).getWidth(),
						Resources.getSpriteImageInCache(
								mySprite.getSmallHeader()).getHeight(),
						Sprite.TRANS_MIRROR, 22 * MyLayer.getZoom(), 27
								* MyLayer.getZoom(), Graphics.BOTTOM
								| Graphics.HCENTER);

		}

	}

	/**
	 * Draws a number right-aligned at x from a strip of ten equal-width glyphs: digits go from
	 * last to first and each step moves left by one pixel less than a glyph, so neighbouring
	 * glyphs overlap by a pixel; with a 60 pixel strip uph is 6, so for 25 the 5 ends at x and the
	 * 2 at x - 5.
	 */
	private void paintNum(Graphics g, int num, int x, int y) {
		int[] numArray = Tools.getIntArray(String.valueOf(num));
		Image hmImage = Resources.getMapStageImage("r/g.hf", true);
		int uph = hmImage.getWidth() / 10;
		int downh = hmImage.getHeight();
		int j = numArray.length - 1, q = 0;
		for (; j > -1; j--) {
			g.drawRegion(hmImage, numArray[j] * uph, 0, uph, downh, 0, x + q,
					y, Graphics.TOP | Graphics.RIGHT);
			q -= uph - 1;
		}

	}

	/**
	 * Draws a bar whose dark part covers the missing share of a 30 or 35 unit width; with width
	 * 35, max 100 and cur 50, h = 50 * 35 / 100 = 17, so the rightmost 17 pixels are darkened.
	 */
	protected void paintHMP(Graphics g, int x, int y, int cur, int max, int type, boolean isLeft) {
		// A zero max would divide by zero below, so nothing is drawn.
		if (max == 0) return;
		int width = isLeft ? (30 * MyLayer.getZoom()) : (35 * MyLayer.getZoom());
		int h = (max - cur) * width / max;

		int h2 = width;
		// If the empty part comes out equal to the whole width while cur is nonzero, it is trimmed
		// by one zoom unit so a sliver of fill stays visible.
		if (h == h2 && cur != 0) {
			h = h2 - 1 * MyLayer.getZoom();
		}

		if (type == 0) {// hp
			g.setColor(0xa30c00);
		} else {
			g.setColor(0x110d7d);
		}
		g.drawRect(x - 1 * MyLayer.getZoom(), y - 1 * MyLayer.getZoom(), h2 + 1 * MyLayer.getZoom(), 3 * MyLayer.getZoom());
		g.drawRect(x - 1 * MyLayer.getZoom() + 1, y - 1 * MyLayer.getZoom() + 1, h2 + 1 * MyLayer.getZoom() - 2, 3 * MyLayer.getZoom() - 2);

		if (isLeft && type == 0) {
			g.drawRegion(hmkImage, 0, 0, hmkImage.getWidth(),
					hmkImage.getHeight() - MyLayer.getZoom() * 1, 0, x - 4 * MyLayer.getZoom() - (35 * MyLayer.getZoom() - h2), y - 3 * MyLayer.getZoom(),
					Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(hmkImage, x - 4 * MyLayer.getZoom() - (35 * MyLayer.getZoom() - h2), y - 3 * MyLayer.getZoom(), Graphics.TOP | Graphics.LEFT);
		}
		// The source region starts at 35 * zoom - h2, so a narrower bar uses the right end of the
		// fill strip, and type times zoom selects its row; the row is repeated to make the bar 2
		// pixels thick, or 4 when zoomed.
		g.drawRegion(hmpImage, 35 * MyLayer.getZoom() - h2, type * MyLayer.getZoom(), h2, 1, 0, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(hmpImage, 35 * MyLayer.getZoom() - h2, type * MyLayer.getZoom(), h2, 1, 0, x, y + 1, Graphics.TOP | Graphics.LEFT);
		if (MyLayer.getZoom() > 1) {
			g.drawRegion(hmpImage, 35 * MyLayer.getZoom() - h2, type * MyLayer.getZoom(), h2, 1, 0, x, y + 2, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(hmpImage, 35 * MyLayer.getZoom() - h2, type * MyLayer.getZoom(), h2, 1, 0, x, y + 3, Graphics.TOP | Graphics.LEFT);
		}

		if (h != 0) {
			g.setColor(0x390000);
			g.fillRect(x + h2 - h, y, h, 2 * MyLayer.getZoom());
		}
	}

	/**
	 * Paints the map and sprites in map coordinates, then resets translation and clip and, only
	 * when this stage is current and not letterboxed, paints the status display on top.
	 */
	@Override
	public void StagePaint(Graphics g) {
		g.setColor(0x31112);
		g.fillRect(0, 0, getWidth(), getHeight());

		if (showPlay) {
			Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "wen_10p");
		}

		g.translate(map.getX(), map.getY());
		// The clip starts at the letterbox band and is no larger than the map or the screen, so
		// sprites cannot draw into the bands or past the map edge.
		g.setClip(Math.max(Map.getDx(), 0), Math.max(Map.getDy(), playCutY),
				(map.getWidth() < getWidth() ? map.getWidth() : getWidth()),
				(map.getHeight() < getMapHeight() - playCutY * 2 ? map
						.getHeight() : getMapHeight() - playCutY * 2));
		map.paint(g);
		MySprite cSprite = null;
		/** 是否为世界地图场景 **/
		boolean isWorldStage;
		// When another stage is current, only map and sprites are drawn and sprite names are
		// switched off.
		if (canvasControlListener.getCurrentStageId() == 100) {
			isWorldStage = true;
		} else {
			isWorldStage = false;
		}
		int spriteId = -1;
		for (int i = 0; i < showSpriteV.size(); i++) {
			cSprite = (MySprite) showSpriteV.elementAt(i);
			spriteId = cSprite.getSpriteType();
			if (isWorldStage && cSprite.getSelect()
					&& cSprite.getId() != 200) {
				// Function sprites with ids 28 to 39, 201 or 202 get the large selection marker;
				// all other selected sprites get the small one, drawn before the sprite so it sits
				// underneath.
				if (spriteId == 3
						&& ((cSprite.getId() > 27 && cSprite.getId() < 40)
								|| cSprite.getId() == 201 || cSprite.getId() == 202)) {
					GameLogic.bigSelectSprite.setPosition(cSprite.getX(),
							cSprite.getY());
					GameLogic.bigSelectSprite.paint(g);
					GameLogic.bigSelectSprite.nextFrame();
				} else {
					GameLogic.smallSelectSprite.setPosition(cSprite.getX(),
							cSprite.getY());
					GameLogic.smallSelectSprite.paint(g);
					GameLogic.smallSelectSprite.nextFrame();
				}
			}
			cSprite.setShowNameType(GameLogic.config.getShowName());
			cSprite.setShowName(isWorldStage);
			cSprite.paint(g);
			cSprite.nextFrame();
			// The sprite with id 200 gets its marker after being painted, so the marker lies on
			// top of it.
			if (isWorldStage && cSprite.getSelect()
					&& cSprite.getId() == 200) {
				GameLogic.smallSelectSprite.setPosition(cSprite.getX(),
						cSprite.getY());
				GameLogic.smallSelectSprite.paint(g);
				GameLogic.smallSelectSprite.nextFrame();
			}
			if (spriteId == 1) {
				int state = ((RoleSprite) cSprite).getState();
				// A role state greater than 0 and other than 4 picks firghtSprite[state - 1],
				// drawn 40 pixels plus a font height above the sprite.
				if (state > 0 && state != 4) {
					GameLogic.firghtSprite[state - 1].setPosition(
							cSprite.getX(), cSprite.getY() - 40
									- StringUtils.FH);
					GameLogic.firghtSprite[state - 1].paint(g);
					GameLogic.firghtSprite[state - 1].nextFrame();
				}
			} else if (spriteId == 2) {
				CortegeSprite cs = ((CortegeSprite) cSprite);
				if (cs.isIsTop()) {
					GameLogic.topCortegeSprite.setPosition(cSprite.getX(),
							cSprite.getY() - 35);
					GameLogic.topCortegeSprite.paint(g);
					GameLogic.topCortegeSprite.nextFrame();
				}
			}

		}

		if (isWorldStage) {
			// Tap markers play until their animation hides them, then pointState returns to 0 so
			// they stop being painted.
			if (pointState == 1) {
				GameLogic.unReachSprite.paint(g);
				GameLogic.unReachSprite.nextFrame();
				if (!GameLogic.unReachSprite.isVisible()) {
					pointState = 0;
				}
			} else if (pointState == 2) {
				GameLogic.canReachSprite.paint(g);
				GameLogic.canReachSprite.nextFrame();
				if (!GameLogic.canReachSprite.isVisible()) {
					pointState = 0;
				}
			}
			/** 烟花 **/
			if (GameLogic.yanHuaSprite != null) {
				if (GameLogic.yanHuaSprite.isVisible()) {
					GameLogic.yanHuaSprite.paint(g);
					GameLogic.yanHuaSprite.nextFrame();
				}
			}
		}
		// Translation and clip must be undone here, because everything after this is drawn in
		// screen coordinates over the full screen.
		g.translate(-map.getX(), -map.getY());
		g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
		if (isWorldStage && !showPlay) {
			paintLeftTop(g);
			if (GameLogic.teamState == 1) {
				if (GameLogic.isTeamLead) {
					g.drawImage(Resources.getMapStageImage("r/t0.hf"), 1
							* MyLayer.getZoom(), 1 * MyLayer.getZoom(), Graphics.TOP
							| Graphics.LEFT);
				} else {
					g.drawImage(Resources.getMapStageImage("r/t1.hf"), 1
							* MyLayer.getZoom(), 1 * MyLayer.getZoom(), Graphics.TOP
							| Graphics.LEFT);
				}
				int yStart = 0;
				// Lists every team member except the player, one font height apart; a member whose
				// 6001 entry equals "1" gets icon t2, the first list entry gets the leader icon t0
				// and the rest t1; names get a black shadow under yellow text.
				for (int i = 0; i < GameLogic.teamMemberList.size(); i++) {
					Player player = (Player) (GameLogic.teamMemberList
							.elementAt(i));
					if (player.getId() != getMyId()) {
						if (player.getDescByKey("6001") != null
								&& player.getDescByKey("6001").equals("1")) {
							g
									.drawImage(Resources.getMapStageImage(
											"r/t2.hf", true), 1
											* MyLayer.getZoom(), 35
											* MyLayer.getZoom() + StringUtils.FH
											* yStart + StringUtils.FH / 2,
											Graphics.LEFT | Graphics.VCENTER);
						} else if (i == 0) {
							g
									.drawImage(Resources.getMapStageImage(
											"r/t0.hf", true), 1
											* MyLayer.getZoom(), 35
											* MyLayer.getZoom() + StringUtils.FH
											* yStart + StringUtils.FH / 2,
											Graphics.LEFT | Graphics.VCENTER);
						} else {
							g
									.drawImage(Resources.getMapStageImage(
											"r/t1.hf", true), 1
											* MyLayer.getZoom(), 35
											* MyLayer.getZoom() + StringUtils.FH
											* yStart + StringUtils.FH / 2,
											Graphics.LEFT | Graphics.VCENTER);
						}
						g.setColor(0);
						g.drawString(player.getName(), 18 * MyLayer.getZoom(), 35
								* MyLayer.getZoom() + StringUtils.FH * yStart - 1,
								Graphics.LEFT | Graphics.TOP);
						g.drawString(player.getName(), 17 * MyLayer.getZoom(), 35
								* MyLayer.getZoom() + StringUtils.FH * yStart, Graphics.LEFT
								| Graphics.TOP);
						g.setColor(0xffff00);
						g.drawString(player.getName(), 18 * MyLayer.getZoom(), 35
								* MyLayer.getZoom() + StringUtils.FH * yStart, Graphics.LEFT
								| Graphics.TOP);

						yStart++;
					}
				}
			} else {
				paintCortegeLeftTop(g);
			}
			if (GameLogic.pointList == null || GameLogic.pointList.size() <= 0) {

			} else {
				// On map 16 players below level 30 are guided to the fixed point (400, 320);
				// elsewhere the target comes from pointList for the map id, and maps with no entry
				// get no arrow.
				if (map.getId() == 16 && mySprite.getLvl() < 30) {
					paintGuide(g, 400 * MyLayer.getZoom(), 320 * MyLayer.getZoom());
				} else {
					int[] guide = (int[]) GameLogic.pointList.get(String
							.valueOf(map.getId()));
					if (guide != null) {
						paintGuide(g, guide[0] * MyLayer.getZoom(), guide[1] * MyLayer
								.getZoom());
					}
				}
			}
			paintAlertAtCenterOfScreen(g);
			g.setFont(StringUtils.font);
			ActivityInfo worldking = (ActivityInfo) GameLogic.currentHuoDong
					.get(String.valueOf(map.getId()));
			// The task line is drawn only when the map has no activity banner; a task tip takes
			// priority over the first kill record, and below level 21 the text alternates yellow
			// and green every two frames.
			if (worldking == null) {
				if (taskTips != null) {
					g.setColor(0x0);
					g.drawString(taskTips, getWidth() - 2 - 1, 2, Graphics.TOP
							| Graphics.RIGHT);
					g.drawString(taskTips, getWidth() - 2 + 1, 2, Graphics.TOP
							| Graphics.RIGHT);
					g.drawString(taskTips, getWidth() - 2, 1, Graphics.TOP
							| Graphics.RIGHT);
					g.drawString(taskTips, getWidth() - 2, 3, Graphics.TOP
							| Graphics.RIGHT);
					if (getMySprite().getLvl() < 21) {
						if (loadIndex / 2 % 2 == 1) {
							g.setColor(0xffff00);
						} else {
							g.setColor(0x00ff00);
						}
					} else {
						g.setColor(0xffff00);
					}
					g.drawString(taskTips, getWidth() - 2, 2, Graphics.TOP
							| Graphics.RIGHT);
				} else {
					if (GameLogic.taskKillRecord != null
							&& GameLogic.taskKillRecord.size() > 0) {
						KillRecord kr = (KillRecord) GameLogic.taskKillRecord
								.elementAt(0);
						String killShow = "杀死" + kr.getNpcName() + ":"
								+ kr.getKillNum() + "/" + kr.getTotalNum();
						g.setColor(0x0);
						g.drawString(killShow, getWidth() - 2 - 1, 2,
								Graphics.TOP | Graphics.RIGHT);
						g.drawString(killShow, getWidth() - 2 + 1, 2,
								Graphics.TOP | Graphics.RIGHT);
						g.drawString(killShow, getWidth() - 2, 1, Graphics.TOP
								| Graphics.RIGHT);
						g.drawString(killShow, getWidth() - 2, 3, Graphics.TOP
								| Graphics.RIGHT);
						if (getMySprite().getLvl() < 21) {
							if (loadIndex / 2 % 2 == 1) {
								g.setColor(0xffff00);
							} else {
								g.setColor(0x00ff00);
							}
						} else {
							g.setColor(0xffff00);
						}
						g.drawString(killShow, getWidth() - 2, 2, Graphics.TOP
								| Graphics.RIGHT);

					}
				}
			}
			// Name box at the top right for the focused sprite; pointerPressed tests the same
			// rectangle to activate it.
			if (focusNPC != null && focusNPC.getName() != null) {
				paintBackRect(g, getWidth() - StringUtils.CFW
						* focusNPC.getName().length() - 6 - 6,
						StringUtils.FH + 2, StringUtils.CFW
								* focusNPC.getName().length() + 6 + 6, StringUtils.FH
								+ 6 + rowDh * 2, focusNPC.getName());
			}

			// With the chat bar open the timed-task banner sits just above it; otherwise the map
			// name and the player's position divided by zoom are shown at the bottom, with the
			// banner above that line.
			if (GameLogic.simpleChatAlert.isVisible()) {
				GameLogic.simpleChatAlert.StagePaint(g);
				// 显示任务计时
				if (timeWorkEndTime != 0
						&& System.currentTimeMillis() < timeWorkEndTime
						&& timeWorkParagraph != null) {
					Resources.drawBlock(g, 0, getMapHeight()
							- GameLogic.simpleChatAlert.getSimpleHeight()
							- timeWorkParagraph.getItemHeight() - 4,
							getWidth(), timeWorkParagraph.getItemHeight(),
							"back_l");
					timeWorkParagraph.itemPaint(g, 4, getMapHeight()
							- GameLogic.simpleChatAlert.getSimpleHeight()
							- timeWorkParagraph.getItemHeight() - 4, false);
				}
			} else {
				String pointStr = map.getName()+"["+(mySprite.getX() / MyLayer.getZoom())+","+(mySprite.getY() / MyLayer.getZoom())+"]";
				g.setColor(0x0);
				g.drawString(pointStr, getWidth() / 2 - 1, getMapHeight()
						- StringUtils.FH, Graphics.TOP | Graphics.HCENTER);
				g.drawString(pointStr, getWidth() / 2 + 1, getMapHeight()
						- StringUtils.FH, Graphics.TOP | Graphics.HCENTER);
				g.drawString(pointStr, getWidth() / 2, getMapHeight()
						- StringUtils.FH - 1, Graphics.TOP | Graphics.HCENTER);
				g.drawString(pointStr, getWidth() / 2, getMapHeight()
						- StringUtils.FH + 1, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0xffff00);
				g.drawString(pointStr, getWidth() / 2, getMapHeight()
						- StringUtils.FH, Graphics.TOP | Graphics.HCENTER);

				// 显示任务计时
				if (timeWorkEndTime != 0
						&& System.currentTimeMillis() < timeWorkEndTime
						&& timeWorkParagraph != null) {
					Resources.drawBlock(g, 0, getMapHeight() - StringUtils.FH
							- timeWorkParagraph.getItemHeight(), getWidth(),
							timeWorkParagraph.getItemHeight(), "back_l");
					timeWorkParagraph.itemPaint(g, 4, getMapHeight()
							- StringUtils.FH - timeWorkParagraph.getItemHeight(),
							false);
				}
			}

			super.paintKeyName(g);
			if (worldking != null) {
				Paragraph[] showMsg = worldking.getHdmParagraphG();
				Paragraph activeMsg = worldking.getHdmSingleParagraph();
				if (showMsg != null && activeMsg != null) {
					// loadIndex / 20 % showMsg.length switches the rotating activity message every
					// 20 frames; the single status line is placed beneath it.
					Resources.drawBlock(g, 0, 0, getWidth(), showMsg[loadIndex
							/ 20 % showMsg.length].getItemHeight()
							+ activeMsg.getItemHeight() + 10, "back_l");
					showMsg[loadIndex / 20 % showMsg.length].itemPaint(g, 5,
							5, false);
					activeMsg.itemPaint(g, 5, showMsg[loadIndex / 20
							% showMsg.length].getItemHeight()
							+ 5, false);
				} else if (showMsg == null && activeMsg != null) {
					Resources.drawBlock(g, 0, 0, getWidth(), activeMsg
							.getItemHeight() + 10, "back_l");
					activeMsg.itemPaint(g, 5, 5, false);
				} else if (showMsg != null && activeMsg == null) {
					Resources.drawBlock(g, 0, 0, getWidth(), showMsg[loadIndex
							/ 20 % showMsg.length].getItemHeight() + 10,
							"back_l");
					showMsg[loadIndex / 20 % showMsg.length].itemPaint(g, 5, 5,
							false);
				}
			}
			if (newNoticeV != null && newNoticeV.size() > 0) {
				paintBackRect(g, getWidth() * 3 / 4, getHeight() - softKeyH,
						getWidth() / 4, softKeyH, "");
				if (showNotice > 2) {
					int showX = getWidth() * 7 / 8;
					int showY = getMapHeight() + Stage.softKeyH / 2;
					// The icon for the oldest notice comes from 20-unit columns of noticeImage:
					// column 0 for private messages, 20 for invitations, 40 for system notices and
					// 60 for mail.
					switch (((int[]) newNoticeV.elementAt(0))[0]) {
					case 1:
					case 2:
						g.drawRegion(noticeImage, 0, 0, 20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0,
								showX, showY, Graphics.VCENTER
										| Graphics.HCENTER);
						break;
					case 3:
					case 110:
					case 113:
					case 114:
					case 203:
					case 400:
					case 401:
						g.drawRegion(noticeImage, 40 * MyLayer.getZoom(), 0, 20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0,
								showX, showY, Graphics.VCENTER
										| Graphics.HCENTER);
						break;
					case 4:
					case 5:
					case 9:
					case 20:
					case 21:
					case 22:
					case 23:
					case 50:
					case 51:
					case 52:
					case 55:
					case 60:
						g.drawRegion(noticeImage, 20 * MyLayer.getZoom(), 0, 20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(),
								0, showX, showY, Graphics.VCENTER
										| Graphics.HCENTER);
						break;
					case 116:
						g.drawRegion(noticeImage, 60 * MyLayer.getZoom(), 0, 20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(),
								0, showX, showY, Graphics.VCENTER
										| Graphics.HCENTER);
						break;
					}
				}
			}

			// An active menu is drawn last, over a darkened full-screen block, so it covers
			// everything else.
			if (menu != null && menu.isActive()) {// 若当前游戏菜单有效则画菜单和遮罩
				Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");
				Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");
				menu.paint(g);
			}
		}
	}

	/**
	 * Per-tick update; the steps before the menu check run even while a menu is open, everything
	 * after it only when no menu is active.
	 */
	@Override
	public void StageRun(int keyState) {
		loadIndex++;
		showNotice++;
		if (showNotice > 4)
			showNotice = 0;
		if (showPlay) {
			// Grows the letterbox by cutDY up to playCutH and recentres the camera each tick,
			// because the visible map height shrinks as the bands grow.
			playCutY += cutDY;
			if (playCutY >= playCutH) {
				playCutY = playCutH;
			}
			setMapPosition(mySprite.getX(), mySprite.getY());
		}
		// Automatic map change: with no stored return string a plain WaitStage takes over;
		// otherwise request 102 is queued with backStr and the first field before the separator is
		// the map id to return to. Auto walking is stopped and both flags are cleared so the
		// change happens once.
		if (doChange)// 自动切换场景
		{
			// 清除掉当前弹出框
			canvasControlListener.hideAlert();
			if (backStr == null) {
				WaitStage aws = new WaitStage(this);
				canvasControlListener.setCurrentStage(aws);
				GameLogic.clearForChangeMap();
			} else {
				GameLogic.getRequestListener().insertContent(102, backStr);
				WaitStage aws = new WaitStage(this);
				aws.setBackToWorld(Tools.getInt(StringUtils
						.split(backStr, "`B1!")[0]));
				canvasControlListener.setCurrentStage(aws);
				GameLogic.clearForChangeMap();
			}
			stopAutoPathFinding();
			doChange = false;
			backStr = null;
		}
		// Zeroing the end time first means request 861 with the task type is sent only once per
		// timed task.
		if (timeWorkEndTime != 0
				&& System.currentTimeMillis() > timeWorkEndTime) {
			timeWorkEndTime = 0;
			GameLogic.getRequestListener().sendContent(861,
					String.valueOf(timeWorkType));
		}
		// The heartbeat is prepared before the menu check so it keeps running while a menu is
		// open.
		GameLogic.prepareHeartBeat();
		if (menu != null && menu.isActive()) {// 若当前游戏菜单有效
			return;
		}
		// Map 27 is the only map where dug gold is refilled.
		if (map.getId() == 27) {
			fullGold();
		}
		aliveEmeny();
		sequenceSprite();
		if (mySprite != null && canvasControlListener.canDoMove()) {
			if (GameLogic.yanHuaSprite != null) {
				if (GameLogic.yanHuaSprite.isVisible()) {
					showYHTimes++;
					if (showYHTimes > 100) {
						GameLogic.yanHuaSprite.setVisible(false);
						GameLogic.yanHuaSprite = null;
						showYHTimes = 0;
					}
				}
			}
			if (autoPathFinding) {
				// Key bits 4, 0x20, 2 and 0x40 are left, right, up and down as playerMove reads
				// them; pressing any of them cancels auto walking and task walking.
				if ((keyState & 4) != 0 || (keyState & 0x20) != 0
						|| (keyState & 2) != 0 || (keyState & 0x40) != 0) {
					stopAutoPathFinding();
					taskAutoPath = false;
				}
			}
			// 设置主人物动作
			if (!autoPathFinding && keyState == 0) {
				if (mySprite != null
						&& mySprite.currentMotionName() != null
						&& !mySprite.currentMotionName().equals(
								GameLogic.actionName[0])
						&& !mySprite.currentMotionName().equals(
								GameLogic.actionName[8]))
					if (mySprite.getHorse() == 0
							&& mySprite.getBaseRoletype() == 2) {
						mySprite
								.setCurrentMotion(GameLogic.actionName[8],
										false);
					} else {
						mySprite.setDefaultMotion();
					}
			} else {
				if (!mySprite.currentMotionName().equals(
						GameLogic.actionName[1])) {
					mySprite.setCurrentMotion(GameLogic.actionName[1], true);
				}
			}


			if (autoPathFinding) {
				// playerAutoPathFinding returns true when no path is left; a remembered target
				// sprite with a focus is then cleared and activated once.
				if (playerAutoPathFinding()) {
					if(pointSprite!=null && focusNPC!=null){
						pointSprite = null;
						activeFocusNPC();
					}
				}
			} else {
				playerMove(keyState);
			}

			MySprite specialSprite = null;
			MySprite sp = null;
			boolean isOver = false;
			// Scans visible sprites for focus candidates: NPCs (types 0 and 6), function sprites
			// (type 3) and gold that is not dug go on to the distance check, while players,
			// monster groups, exits and other types skip it with continue.
			for (int i = 0; i < showSpriteV.size() && !isOver; i++) {
				MySprite cs = (MySprite) showSpriteV.elementAt(i);
				int csType = cs.getSpriteType();
				switch(csType){
				case 0:
				case 6:
					NPCSprite ns = (NPCSprite) cs;
					// An NPC is marked able to continue when its next-mission conditions hold, or
					// when any kill record names it as parent NPC.
					if (!ns.isCanDoNextMission()) {
						if (ns.isHasNextMission() && ns.getTaskStatus() != null
								&& ns.getTaskStatus().length > 0
								&& checkMissionNpcCanCon(ns.getTaskStatus())) {
							ns.setCanDoNextMission(true);
							break;
						}
						if (GameLogic.taskKillRecord != null
								&& GameLogic.taskKillRecord.size() > 0) {
							for (int k = 0; k < GameLogic.taskKillRecord
									.size(); k++) {
								KillRecord task_kr = (KillRecord) GameLogic.taskKillRecord
										.elementAt(k);
								if (ns.getId() == task_kr.getNpcParentId()) {
									ns.setCanDoNextMission(true);
									break;
								}
							}
						}
					}
					break;
				case 1:
					if(((RoleSprite)cs).getState() == 4){
					}
					continue;
				case 3:
					break;
				case 4:
					// Touching a monster group opens a battle and removes the group from
					// allSpriteV, except while a player below level 21 is walking automatically;
					// no battle is started when the current stage is already a battle.
					if (autoPathFinding && getMySprite().getLvl() < 21) {
					} else if (cs.collidesWith(mySprite)) {
						if (!(canvasControlListener.getCurrentStage() instanceof PlayerVsNpcStage)) {
							allSpriteV.removeElement(cs);
							PlayerVsNpcStage pns = new PlayerVsNpcStage(this,
									(GroupSprite) cs);
							canvasControlListener.setCurrentStage(pns);
						}
					}
					continue;
				case 7:
					ExitSprite es = (ExitSprite) cs;
					// Touching an exit makes it the special sprite and the initial candidate; the
					// map changes at once only when no blocked state exists and none of the level
					// or naming checks block it, and a block ends the scan via isOver.
					if (cs.collidesWith(mySprite)) {// 碰撞到
						specialSprite = cs;
						sp = cs;
						if (spriteEvent == null) {
							if (mySprite.getLvl() < es.getEnterLevel()
									&& !mySprite.isZhuanBoolean()) {
								spriteEvent = new int[2];
								spriteEvent[0] = 1;
								isOver = true;
								continue;
							} else if (map.getId() == 1
									&& mySprite.isNoName()) {
								spriteEvent = new int[2];
								spriteEvent[0] = 2;
								isOver = true;
								continue;
							} else if (map.getId() == 2
									&& mySprite.isNoName()) {
								spriteEvent = new int[2];
								spriteEvent[0] = 3;
								isOver = true;
								continue;
							} else {
								changeMap((ExitSprite) cs);
							}
						}
					}
					continue;
				case 9:// 金币
					GoldSprite gs = (GoldSprite) cs;
					// A dug gold sprite is deselected and never becomes the focus until its dead
					// time is reset.
					if (gs.getDeadTime() > 0) {
						cs.setSelect(false);
						continue;
					}
					break;
				default:
					continue;
				}
				// Squared distance from the player; at zoom 1, an offset of (30, 40) gives 2500,
				// inside the 3600 limit, and the candidate replaces the current one only if it is
				// strictly closer.
				int selfToSpriteDis = mySprite.getX() - cs.getX();
				selfToSpriteDis = selfToSpriteDis * selfToSpriteDis;
				int tempTemp = mySprite.getY() - cs.getY();
				// Every candidate is deselected here; only the final focus is reselected below, so
				// exactly one selection marker shows.
				cs.setSelect(false);
				selfToSpriteDis += tempTemp * tempTemp;
				if (selfToSpriteDis < activeDistance * activeDistance) {
					if (sp == null) {
						sp = cs;
					} else {
						tempTemp = mySprite.getX() - sp.getX();
						tempTemp = tempTemp * tempTemp;
						tempTemp += (mySprite.getY() - sp.getY())
								* (mySprite.getY() - sp.getY());
						if (tempTemp > selfToSpriteDis) {
							sp = cs;
						}
					}
				}

			}
			// Leaving every exit clears the blocked state, so the next contact can raise its alert
			// again.
			if (specialSprite == null) {
				spriteEvent = null;
			} else {
				// The alert for a blocked exit is raised once and spriteEvent[1] is set so it is
				// not repeated while the player stays on the exit.
				if (spriteEvent != null && spriteEvent[1] == 0) {
					switch (spriteEvent[0]) {
					case 1://如果等级不够
						canvasControlListener.showAlert(new Alert("您的等级不够"
								+ ((ExitSprite) specialSprite).getEnterLevel()
								+ "级，无法进入这个场景。(按方向键离开)", 11, this));
						break;
					case 2://如果名字不存在
						canvasControlListener
								.showAlert(new HeadInfoAlert(
										GameLogic.kfPlayer,
										"您还没有名字，不好混的。马上取个名字吧？", false, this,
										20));
						break;
					case 3:
						OpStage os_name = new OpStage(this, "输入您的名字(2-4个字)",
								900, null, 0, 4,
								"3");
						canvasControlListener.setCurrentStage(os_name);
						break;
					}
					spriteEvent[1] = 1;
				}
			}

			// Exits become the focus but are not marked selected, so they get no marker.
			focusNPC = sp;
			if (focusNPC != null) {
				if (focusNPC.getSpriteType() != 7) {
					focusNPC.setSelect(true);
				}
			}

		}
	}

	/**
	 * Draws an animated arrow near the player pointing toward the guide target; it is hidden when
	 * the target is within 20 zoomed units.
	 */
	private void paintGuide(Graphics g, int point_x, int point_y) {
		int dh = 0;
		int dir = 0;
		int tx = 0;
		int ty = 0;
		double dy = point_y - getMySprite().getY();// y坐标
		double dx = point_x - getMySprite().getX();// x坐标
		double pl = dy * dy + dx * dx;
		if (pl < 20 * MyLayer.getZoom() * 20 * MyLayer.getZoom()) {// 距离太近则不显示
			return;
		}
		// Each quadrant or axis sets the sign of the offset (tx, ty) and two candidate transforms:
		// dh for mostly horizontal frames and dir for steeper ones.
		if (dy > 0 && dx > 0) {
			dir = 1;
			tx = 1;
			ty = 1;
			dh = 5;
		} else if (dy > 0 && dx < 0) {
			dir = 3;
			tx = -1;
			ty = 1;
			dh = 4;
		} else if (dy < 0 && dx < 0) {
			dir = 2;
			tx = -1;
			ty = -1;
			dh = 6;
		} else if (dy < 0 && dx > 0) {
			dir = 0;
			tx = 1;
			ty = -1;
			dh = 7;
		} else if (dy == 0) {// 水平
			if (dx > 0) {
				dir = 5;
				tx = 1;
				ty = 0;
				dh = 5;
			} else {
				dir = 6;
				tx = -1;
				ty = 0;
				dh = 6;
			}
		} else if (dx == 0) {// 垂直
			if (dy > 0) {
				dir = 3;
				tx = 0;
				ty = 1;
				dh = 3;
			} else {
				dir = 0;
				tx = 0;
				ty = -1;
				dh = 0;
			}
		}
		// Squared sine of the direction; straight down gives 1.0, which no threshold exceeds, so
		// hc falls back to 0 and the transform is dh, here 3.
		double yp = dy * dy / (dx * dx + dy * dy);
		int hc = 0;

		// 找到第一个大于比例的分段，找不到时取0
		for (; hc < rSinV.length; hc++) {
			if (yp < rSinV[hc]) {
				break;
			}
		}
		if (hc >= rSinV.length) {
			hc = 0;
		}
		int trans;
		if (hc < 4) {
			trans = dh;
		} else {
			trans = dir;
		}
		// The arrow distance is a quarter of the squared distance, capped at (80 * zoom)², then
		// split along the axes; at zoom 1 a target 200 to the right gives (40000 - 100) / 4 =
		// 9975, capped to 6400, so the arrow sits 80 pixels right of the player.
		pl = pl - 100 * MyLayer.getZoom();
		pl = pl / 4.0;
		pl = Math.min(80 * 80 * MyLayer.getZoom() * MyLayer.getZoom(), pl);
		int dx2 = (int) Math.sqrt(pl * dx * dx / (dx * dx + dy * dy));
		int dy2 = (int) Math.sqrt(pl * (dy * dy) / (dy * dy + dx * dx));
		dx2 = getMySprite().getX() + RoleSprite.getDx() + tx
				* dx2;
		dy2 = getMySprite().getY() + RoleSprite.getDy() + ty
				* dy2;
		g.translate(map.getX(), map.getY());
		Image guide = Resources.getMapStageImage("r/guide.hf", true);
		// loadIndex % 2 alternates between two 24-unit frame rows each paint, animating the arrow.
		g.drawRegion(guide, cutX[hc][0] * MyLayer.getZoom(), (loadIndex % 2) * 24
				* MyLayer.getZoom(), cutX[hc][1] * MyLayer.getZoom(), 24 * MyLayer.getZoom(),
				trans, dx2, dy2, Graphics.HCENTER | Graphics.VCENTER);
		g.translate(-map.getX(), -map.getY());
	}

	/**
	 * Walks the list backwards so removing an entry does not skip the next one; each sprite empty
	 * for over 60 seconds gets its dead time cleared and goes back into allSpriteV.
	 */
	private void fullGold() {
		if (emptyGoldSprite == null) {
			return;
		} else {
			int size = emptyGoldSprite.size();
			if (size == 0) {
				return;
			} else {
				for (int i = size - 1; i >= 0; i--) {
					GoldSprite goldSprite = (GoldSprite) emptyGoldSprite
							.elementAt(i);
					if (System.currentTimeMillis()
							- goldSprite.getDeadTime() > goldFullTime) {
						goldSprite.setDeadTime(0);
						emptyGoldSprite.removeElement(goldSprite);
						allSpriteV.addElement(goldSprite);
					}
				}
			}
		}
	}

	/**
	 * Respawns defeated monster groups: any group dead for over two minutes is cleared and
	 * returned to allSpriteV, iterating backwards for safe removal.
	 */
	private void aliveEmeny() {
		int deadSize = GameLogic.deadSprite.size();
		if (deadSize == 0) {
			return;
		}
		for (int j = deadSize - 1; j >= 0; j--) {
			GroupSprite gs = (GroupSprite) GameLogic.deadSprite.elementAt(j);
			if (System.currentTimeMillis() - gs.getDeadTime() > 2 * 60 * 1000) {
				gs.setDeadTime(0);
				GameLogic.deadSprite.removeElement(gs);
				allSpriteV.addElement(gs);
			}
		}
	}

	/**
	 * Squared distance from the player to (x1, y1), avoiding a square root.
	 */
	private int getDistance(int x1, int y1) {
		x1 = x1 - getMySprite().getX();
		y1 = y1 - getMySprite().getY();
		return x1 * x1 + y1 * y1;
	}

	/**
	 * Expects at least two menus: index 0 for the left soft key and index 1 for the right one.
	 */
	public final void appendMenu(Menu[] menus) {
		worldMenu = menus;
	}

	@Override
	public void keyPressed(int keyCode, int keyState) {
		if (menu != null && menu.isActive()) {
			menu.menuKeyPressedAction(keyCode, keyState);
		} else if (keyCode == 109 || keyCode == 48) {
			if (map.getId() == 29
					&& GameLogic.currentHuoDong
							.get(String.valueOf(29)) != null) {
				String[] str = { "本场战绩", "查看资料", "私聊", "发邮包" };
				ListStage ls = new ListStage(this, "查询本场战况中",
						2025, null, true);
				ls.appendMidMenu(str);
				canvasControlListener.setCurrentStage(ls);
			} else if (map.getId() == 74
					&& GameLogic.currentHuoDong
							.get(String.valueOf(74)) != null) {
				String[] str = { "本场战绩", "查看资料" };
				ListStage ls = new ListStage(this, "查询本场战况中",
						102025, null, true);
				ls.appendMidMenu(str);
				canvasControlListener.setCurrentStage(ls);
			} else if (map.getId() == 37
					&& GameLogic.currentHuoDong.get(String
							.valueOf(37)) != null) {
				ListStage ls = new ListStage(this, "本场战况", 6051,
						null, true);
				canvasControlListener.setCurrentStage(ls);
			} else if (map.getId() == 38
					&& GameLogic.currentHuoDong.get(String
							.valueOf(38)) != null) {
				gameLogic.changeStage(11, "当前战况", 6068, null);
			} else if (map.getId() == 25
					&& GameLogic.currentHuoDong.get(String
							.valueOf(25)) != null) {
				ListStage ls = new ListStage(this, "当前战况", 6177,
						null, true);
				canvasControlListener.setCurrentStage(ls);
			} else if (map.getId() == 75
					&& GameLogic.currentHuoDong.get(String
							.valueOf(75)) != null) {
				ListStage ls = new ListStage(this, "当前战况", 106177,
						null, true);
				canvasControlListener.setCurrentStage(ls);
			} else if (map.getId() == 73
					&& GameLogic.currentHuoDong.get(String
							.valueOf(73)) != null) {
				ListStage ls = new ListStage(this, "当前战况", 6203,
						null, true);
				canvasControlListener.setCurrentStage(ls);
			} else {
				GroupChatListStage gc = new GroupChatListStage(this,GameLogic.simpleChatAlert.getCurrentChannelIndex(), false);
				canvasControlListener.setCurrentStage(gc);
			}
		} else if (keyCode == 117 || keyCode == 42) {
			// Channel 3 never opens text entry; unnamed players are asked for a name first, and
			// channel 1 also requires a sect of which the player is a full member.
			if (GameLogic.simpleChatAlert.getCurrentChannel() != 3) {
				if (getMySprite().isNoName()) {
					canvasControlListener
							.showAlert(new HeadInfoAlert(
									GameLogic.kfPlayer,
									"您还没有名字，说话了也认不出你。马上取个名字吧？",
									false, this,
									20));
					opForName = true;
				} else {
					if (GameLogic.simpleChatAlert.getCurrentChannel() == 1) {
						if (GameLogic.mySect==null) {
							canvasControlListener.showAlert(new Alert(
									"您还没有军团，无法在军团频道发言",
									11, this));
							return;
						}
						if (!GameLogic.mySect.getIsIn()) {
							canvasControlListener.showAlert(new Alert(
									"您还不是正式成员，无法在军团频道发言",
									11, this));
							return;
						}
					}
					OpStage tos = new OpStage(this, "您想说什么？",
							GameLogic.simpleChatAlert.getCurrentChannel(), 0,
							GameLogic.channelName[GameLogic.simpleChatAlert
									.getCurrentChannel()]);
					canvasControlListener.setCurrentStage(tos);
				}
			}
		} else if (keyState == 8 || keyState == 11) {
			GameLogic.simpleChatAlert.setVisible(!GameLogic.simpleChatAlert.isVisible());
		} else if (keyState == 10) {
			// Opens a player list suited to the map: battlefield members on map 38, own side on
			// maps 25 and 75 while their activity runs, opponents on map 73, otherwise local
			// players or an alert when there are none.
			if (map.getId() == 38) {
				TabListStage tls = new TabListStage(this, "战场人员",
						new String[] { "本区敌对", "我方全部" }, 0, 6066, true);
				tls.appendMidMenu(new String[] { "攻击", "查看资料" });
				canvasControlListener.setCurrentStage(tls);
			} else if (map.getId() == 25
					&& GameLogic.currentHuoDong.get(String
							.valueOf(25)) != null) {
				ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
						.get(String.valueOf(25));
				ListStage ls = new ListStage(this, "我方成员", 6171,
						String.valueOf(ai.getState()), true);
				canvasControlListener.setCurrentStage(ls);
			} else if (map.getId() == 75
					&& GameLogic.currentHuoDong.get(String
							.valueOf(75)) != null) {
				ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
						.get(String.valueOf(75));
				ListStage ls = new ListStage(this, "我方成员", 106171,
						String.valueOf(ai.getState()), true);
				canvasControlListener.setCurrentStage(ls);
			} else if (map.getId() == 73) {
				ListStage ls = new ListStage(this, "对手列表", 6201, null, true);
				canvasControlListener.setCurrentStage(ls);
			} else if (areaPlayerSprites != null && areaPlayerSprites.size() != 0) {
				LocalPlayerStage lps = new LocalPlayerStage(this);
				canvasControlListener.setCurrentStage(lps);
			} else {
				canvasControlListener.showAlert(new Alert("无本地玩家", 11, this));
			}
		} else if (worldMenu != null && (keyCode == getLeftKey() || keyState == 9)) {
			if (!worldMenu[0].isActive()) {
				menu = worldMenu[0];
				menu.activeMenu();
			}
		} else if (keyCode == Stage.getRightKey() || keyState == 12) {
			// A pending notice takes priority over the right-hand menu, so repeated presses work
			// through notices one at a time.
			if (newNoticeV != null && newNoticeV.size() != 0) {
				showNotice();
			} else {
				if (!worldMenu[1].isActive()) {
					worldMenu[1].setToCenter();
					menu = worldMenu[1];
					menu.activeMenu();
				}
			}
		}
	}

	/**
	 * Marks that the naming alert came from the chat key, so alertSoftKeyAction handles it as a
	 * naming request instead of an exit or a server request.
	 */
	public boolean opForName = false;

	@Override
	public int pointerDragged(int x, int y, int dx, int dy) {
		return 0;
	}

	@Override
	public int pointerPressed(int x, int y) {
		if (menu != null && menu.isActive()) {
			stopAutoPathFinding();
			menu.menuPointPressedAction(x, y);
			return -1;
		} else if (GameLogic.teamState == 1
				&& x < MyLayer.getZoom() * 15
				&& y < MyLayer.getZoom() * 13) {
			TeamDetailStage tds = new TeamDetailStage(this,
					GameLogic.teamMemberList, true, null);
			canvasControlListener.setCurrentStage(tds);
		} else if (x < 38 * MyLayer.getZoom() * MyLayer.getZoom() && y < 32 * MyLayer.getZoom()) {
			gameLogic.changeStage(1, 2);
		} else {
			if (GameLogic.teamState == 1) {
				int tempSize = GameLogic.teamMemberList.size();
				if (tempSize > 1
						&& y > 35 * MyLayer.getZoom() + StringUtils.FH / 2) {
					if (y < 35 * MyLayer.getZoom() + StringUtils.FH * tempSize
							+ StringUtils.FH / 2
							&& x < MyLayer.getZoom() * 13
							+ StringUtils.CFW * 2) {
						TeamDetailStage tds = new TeamDetailStage(this,
								GameLogic.teamMemberList, true, null);
						canvasControlListener.setCurrentStage(tds);
						return -1;
					}
				}
			}
			if (focusNPC != null) {
				if (x > getWidth()
						- StringUtils.CFW * focusNPC.getName().length() - 6 - 6
						&& x < getWidth() && y > StringUtils.FH + 2
						&& y < StringUtils.FH + 2 + StringUtils.FH + 6) {
					activeFocusNPC();
					return -1;
				}
			}
			if (GameLogic.simpleChatAlert.isVisible()
					&& y > getMapHeight()
							- GameLogic.simpleChatAlert.getSimpleHeight()
					&& y < getMapHeight()
							- GameLogic.simpleChatAlert.getSimpleHeight()
							+ SimpleChatAlert.showSimpleChatTopH - 1) {
				// The chat tabs sit at the right end: with perChannelW 20, four groups and width
				// 240, startX = 240 - 100 - 3 = 137; a tap at x = 150 rounds up to tab 1, which
				// selects channel index 0, and a tap at x = 230 gives tab 5, the extra tab that
				// hides the chat bar.
				int startX = getWidth()
						- GameLogic.simpleChatAlert.perChannelW
						* (GameLogic.simpleChatAlert.getChatGroup().length + 1)
						- 4 + 1;
				if (x > startX && x < getWidth()) {
					int clickX = x - startX;
					if (clickX % GameLogic.simpleChatAlert.perChannelW == 0) {
						clickX = clickX
								/ GameLogic.simpleChatAlert.perChannelW;
					} else {
						clickX = clickX
								/ GameLogic.simpleChatAlert.perChannelW + 1;
					}
					if (clickX == GameLogic.simpleChatAlert.getChatGroup().length + 1) {
						GameLogic.simpleChatAlert.setVisible(false);
					} else if (clickX > 0
							&& clickX < GameLogic.simpleChatAlert
									.getChatGroup().length + 1) {
						GameLogic.simpleChatAlert
								.setChannelState(0);
						GameLogic.simpleChatAlert.setCurrentChannelIndex(
								clickX - 1);
					}
					return -1;
				} else if (x > 0 && x < 35 * MyLayer.getZoom()) {
					keyPressed(42, 0);
					return -1;
				} else if (x > 35 * MyLayer.getZoom()
						&& x < (35 + 42) * MyLayer.getZoom()) {
					keyPressed(48, 0);
					return -1;
				}
			}
			// From here tap positions are turned into map coordinates; the label test matches the
			// region above the focused sprite where its name is drawn.
			int tx = x - map.getX();
			int ty = y - map.getY();
			if (focusNPC != null) {
				if (focusNPC.getName() != null) {
					int itemW = StringUtils.getFontWidth(focusNPC.getName());
					if (tx > focusNPC.getX() + MySprite.getDx() - itemW / 2
							&& tx < focusNPC.getX() + MySprite.getDx() + itemW
									/ 2
							&& ty > focusNPC.getY() + MySprite.getDy()
									- 34 * MyLayer.getZoom() - StringUtils.FH
									- 5 * MyLayer.getZoom()
							&& ty < focusNPC.getY() + MySprite.getDy()) {
						activeFocusNPC();
						return -1;
					} else if (map.getId() == 1
							&& focusNPC.getSpriteType() == 0) {
						NPCSprite ns = ((NPCSprite) focusNPC);
						if (ns.isShowPointMe()
								&& tx > ns.getX() + NPCSprite.getDx() - 30
										* MyLayer.getZoom()
								&& tx < ns.getX() + NPCSprite.getDx() + 30
										* MyLayer.getZoom()
								&& ty > ns.getY() + NPCSprite.getDy() - 34
										* MyLayer.getZoom() - StringUtils.FH
										+ (-52) * MyLayer.getZoom()
								&& ty < ns.getY() + NPCSprite.getDy() - 34
										* MyLayer.getZoom() - StringUtils.FH
										+ (-22) * MyLayer.getZoom()) {
							activeFocusNPC();
							return -1;
						}
					}
				}
			}
			// Path targets also subtract the map's drawing offset; the current path is dropped
			// first, so a tap on an obstacle leaves no path and shows the unreachable marker.
			tx = x - map.getX() - Map.getDx();
			ty = y - map.getY() - Map.getDy();
			stopAutoPathFinding();
			taskAutoPath = false;
			// This local shadows the field of the same name and holds the tapped cell value; the
			// field is written below through this.
			int pointState = map.currentCells(tx, ty);
			if (pointState >= 0) {// 不是障碍物
				doPathFind(tx, ty);
			}
			// The tapped sprite is remembered so StageRun activates it when the walk ends.
			pointSprite = bePointedSprite(x - map.getX(), y - map.getY());
			if (currentBlock == null) {
				this.pointState = 1;
				pointerPath = false;
				GameLogic.unReachSprite.setVisible(true);
				GameLogic.unReachSprite.setPosition(tx, ty);
				GameLogic.unReachSprite.setDefaultMotion();
			} else {
				this.pointState = 2;
				pointerPath = true;
				GameLogic.canReachSprite.setVisible(true);
				GameLogic.canReachSprite.setPosition(tx, ty);
				GameLogic.canReachSprite.setDefaultMotion();
			}
		}
		return -1;
	}

	/**
	 * Event 19 is the offer to buy dig attempts: the left key sends request 511, the right key
	 * closes the alert. Event 20 is the naming prompt raised by an unnamed player.
	 */
	@Override
	public void alertSoftKeyAction(int alertCurrentEvent, int keyCode,
			int keyState) {
		switch (alertCurrentEvent) {
		case 19:
			if (keyCode == getLeftKey() || keyState == 9) {
				canvasControlListener.showAlert(new Alert("购买中", 1, this));
				GameLogic.getRequestListener().sendContent(511,
						String.valueOf(0));
			} else if (keyCode == getRightKey() || keyState == 12) {
				canvasControlListener.hideAlert();
			}
			break;
		case 20:
			if (keyCode == getRightKey()
					|| keyState == 12) {
				// Declining a naming prompt from chat only clears the flag; otherwise on map 1 the
				// blocked exit in focusNPC is taken anyway, and elsewhere the pending request is
				// cancelled.
				if (opForName) {
					opForName = false;
				} else {
					if (map.getId() == 1) {
						changeMap((ExitSprite) focusNPC);
					} else {
						GameLogic.getRequestListener().cancelRequest();
					}
				}
				canvasControlListener.hideAlert();
			} else if (keyCode == getLeftKey()
					|| keyState == 9) {
				// Accepting opens the 2 to 4 character name entry tagged "2"; for a prompt not
				// raised by chat, this happens only on map 1.
				if (opForName) {
					canvasControlListener.hideAlert();
					OpStage os_name = new OpStage(this, "输入您的名字(2-4个字)",
							900, null, 0, 4,
							"2");
					canvasControlListener.setCurrentStage(os_name);
					opForName = false;
				} else {
					if (map.getId() == 1) {
						canvasControlListener.hideAlert();
						OpStage os_name = new OpStage(this, "输入您的名字(2-4个字)",
								900, null, 0, 4,
								"2");
						canvasControlListener.setCurrentStage(os_name);
					}
				}
			}
			break;
		}
	}

	@Override
	public void alertSelect(int currentSelectItemIndex, int currentEvent,
			Object currentSelect) {
	}

	/**
	 * Dispatches commands from other stages and server replies; most cases either open a stage,
	 * adjust an alert or update shared state.
	 */
	@Override
	public void doEvent(int cmd, Object data) {
		switch (cmd) {
		case MAP_P_EVENT:
			if (map != null) {
				// The position arrives as one number x * 10000 + y, so "1230456" moves the camera
				// to (123, 456).
				long temp = Long.parseLong((String) data);
				setMapPosition((int) (temp / 10000), (int) (temp % 10000));
			}
			break;
		case AUTO_PATH_EVENT:
			// The path must be stored before continuing, since contiunePathFind reads it and looks
			// up the row for the current map.
			setPath((int[][]) data);
			contiunePathFind(map.getId());
			break;
		case NEW_MAP_EVENT:
			setMap((Map) data);
			break;
		case SHOW_DIALOG_EVENT:
			setDialog((Dialog) data);
			break;
		case MISSION_NPC_FIGHT:
			PlayerVsNpcStage pns = new PlayerVsNpcStage(this, (Emeny[]) data,
					focusNPC);
			canvasControlListener.setCurrentStage(pns);
			canvasControlListener.hideAlert();
			break;
		// Closes a plain alert; when isSameNpcToPush is set the flag is cleared and the focused
		// NPC's dialog reopens, showing its failure text when mission conditions are unmet and its
		// normal talk otherwise.
		case 160:
			if (!canvasControlListener.noAlertToShow()) {
				if (!isSameNpcToPush) {
					if (canvasControlListener.getShowAlertType() == 0
							|| canvasControlListener.getShowAlertType() == 1) {
						canvasControlListener.hideAlert();
					}
				} else {
					isSameNpcToPush = false;
					if (canvasControlListener.getShowAlertType() == 0
							|| canvasControlListener.getShowAlertType() == 1) {
						canvasControlListener.hideAlert();
					}
					if (focusNPC != null && focusNPC instanceof NPCSprite) {
						NPCSprite ns = (NPCSprite) focusNPC;
						if (!ns.isCanDoNextMission()
								&& ns.getTaskStatus() != null
								&& ns.getTaskStatus().length != 0
								&& !checkMissionNpcCanCon(ns.getTaskStatus())) {
							if (ns.getFailStr() != null) {
								Dialog temp = new Dialog();
								temp.setTalk(ns.getFailStr());
								temp.setId(ns.getId());
								temp.setName(ns.getName());
								setDialog(temp);
							}
						} else if (ns.getTalkStr() != null) {
							Dialog temp = new Dialog();
							temp.setTalk(ns.getTalkStr());
							temp.setSelectV(ns.getSelectV());
							temp.setReward(ns.getReward());
							temp.setId(ns.getId());
							temp.setName(ns.getName());
							setDialog(temp);
						}
					}
				}
			}
			break;
		case 1604:
			canvasControlListener.hideAlert();
			gameLogic.changeStage(1, 2);
			break;
		case 1601:
			canvasControlListener.hideAlert();
			ArmingStage ca = new ArmingStage(this);
			canvasControlListener.setCurrentStage(ca);
			break;
		// Stores the return string used by the next automatic map change.
		case 110:
			backStr = (String) data;
			break;
		case 510:
			canvasControlListener.showAlert(new Alert((String) data,
					11, this));
			ActivityInfo digInfo = (ActivityInfo) GameLogic.currentHuoDong
					.get(String.valueOf(27));
			// A dig result stamps the dug gold with the current time while activity 27 has a count
			// of 0 or more, which keeps it out of the focus until aliveTime passes.
			if (digInfo != null && digInfo.getCount() >= 0) {
				tempGoldSprite.setDeadTime(System.currentTimeMillis());
			}
			break;
		case 2012:
			canvasControlListener.hideAlert();
			break;
		case 900:
			// Null data closes the alert; otherwise str[0] below 0 means str[1] is an error to
			// show, and any other value accepts str[1] as the new name and resumes a map change
			// when the focus is an exit.
			if (data == null) {
				canvasControlListener.hideAlert();
			} else {
				String[] str = (String[]) data;
				int from = Tools.getInt(str[0]);
				if (from < 0) {
					canvasControlListener.showAlert(new Alert(str[1],
							11, this));
				} else {
					canvasControlListener.hideAlert();
					getMySprite().setName(str[1]);
					if (focusNPC != null) {
						if (focusNPC instanceof ExitSprite) {
							changeMap((ExitSprite) focusNPC);
						}
					}
				}
			}
			break;
		case 2017:
			// The stored return text is split at "#" and its second part at "|"; params[2] is
			// queued with request 102 and params[3] is the map to return to.
			if (FunctionStage.deadToBack != null) {
				String[] strs = StringUtils.split(FunctionStage.deadToBack
						.toString(), "#");
				if (strs.length > 0) {
					String[] params = StringUtils.split(strs[1], "|");
					GameLogic.getRequestListener().insertContent(102,
							params[2]);
					WaitStage waitStage = new WaitStage(this);
					waitStage.setBackToWorld(Tools.getInt(params[3]));
					canvasControlListener.setCurrentStage(waitStage);
					GameLogic.clearForChangeMap();
				}
			}
			break;
		case 201:
			// Each of these shows a function sprite, except case 215 which shows it on every map,
			// and the others only when the map type is not 5.
			if (map.getType() != 5) {
				GameLogic.showFunSprite(40);
			}
			break;
		case 205:
			if (map.getType() != 5) {
				GameLogic.showFunSprite(45);
			}
			break;
		case 207:
			if (map.getType() != 5) {
				GameLogic.showFunSprite(47);
			}
			break;
		case 865:
			if (map.getType() != 5) {
				GameLogic.showFunSprite(58);
			}
			break;
		case 210:
			if (map.getType() != 5) {
				GameLogic.showFunSprite(210);
			}
			break;
		case 212:
			if (map.getType() != 5) {
				GameLogic.showFunSprite(213);
			}
			break;
		case 215:
			GameLogic.showFunSprite(215);
			break;
		case 221:
			if (map.getType() != 5) {
				GameLogic.showFunSprite(100);
			}
			break;
		case 7113:
			if (data != null) {
				((CortegeSprite) GameLogic.myCortegeSpriteTable.get(data))
						.setUpgradeMotion();
			}
			break;
		case 7114:
			getMySprite().initDefault(GameLogic.actionName[0], true);
			getMySprite().setUpgradeMotion();
			break;
		case 386:
		case 305:
			canvasControlListener.showAlert(new Alert((String) data,
					11, this));
			break;
		// Joins all messages of activity 27 into one paragraph, one per line, as that activity's
		// rotating banner.
		case 512:
			ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
					.get(String.valueOf(27));
			if (ai != null) {
				StringBuffer strb = new StringBuffer();
				for (int i = 0; i < ai.getActivityMessage().size(); i++) {
					strb.append(ai.getActivityMessage().elementAt(i));
					strb.append(StringUtils.strret);
				}
				ai.setHdmParagraphG(new Paragraph[] { new Paragraph(
						getWidth() - 10, strb.toString(), 1,
						false) });
			}
			break;
		}
	}

	/**
	 * Acts on the focused sprite by type: NPCs open a dialog, function sprites open a
	 * FunctionStage, and undug gold starts a dig; other types do nothing.
	 */
	public void activeFocusNPC() {
		if (focusNPC != null) {
			if (focusNPC.getSpriteType() == 0) {
				Point gp = Resources.getResources().getCurrentPoint();
				// When the current guide step is an NPC event for this id, the guide moves to its
				// next step.
				if (gp != null
						&& gp.getPointName().equals("jqnpcEvent") && gp.getKeyCode() == focusNPC.getId()) {
					Resources.getResources().toPointNext();
				}
				NPCSprite ns = (NPCSprite) focusNPC;
				// The NPC named as parent in the first kill record always opens its normal talk,
				// skipping the condition check.
				if (GameLogic.taskKillRecord != null
						&& GameLogic.taskKillRecord.size() > 0) {
					KillRecord kr = (KillRecord) GameLogic.taskKillRecord.elementAt(0);
					if (focusNPC.getId() == kr.getNpcParentId()) {
						Dialog temp = new Dialog();
						temp.setTalk(ns.getTalkStr());
						temp.setSelectV(ns.getSelectV());
						temp.setReward(ns.getReward());
						temp.setId(ns.getId());
						temp.setName(ns.getName());
						setDialog(temp);
						return;
					}
				}
				if (!ns.isCanDoNextMission() && ns.getTaskStatus() != null
						&& ns.getTaskStatus().length != 0
						&& !checkMissionNpcCanCon(ns.getTaskStatus())) {
					if (ns.getFailStr() != null) {
						Dialog temp = new Dialog();
						temp.setTalk(ns.getFailStr());
						temp.setId(ns.getId());
						temp.setName(ns.getName());
						setDialog(temp);
					}
				} else if (ns.getTalkStr() != null) {
					Dialog temp = new Dialog();
					temp.setTalk(ns.getTalkStr());
					temp.setSelectV(ns.getSelectV());
					temp.setReward(ns.getReward());
					temp.setId(ns.getId());
					temp.setName(ns.getName());
					setDialog(temp);
				}
			} else if (focusNPC.getSpriteType() == 3) {
				Point gp = Resources.getResources().getCurrentPoint();
				if (gp != null
						&& gp.getPointName().equals("gnnpcEvent") && gp.getKeyCode() == focusNPC.getId()) {
					Resources.getResources().toPointNext();
				}
				canvasControlListener.setCurrentStage(new FunctionStage(this,
						(FunctionSprite) focusNPC));
			} else if (focusNPC.getSpriteType() == 9
					&& ((GoldSprite) focusNPC).getDeadTime() == 0) {
				// Digging requires a payment record of at least 2; a remaining count of 0 offers
				// the purchase alert, and a missing activity record still lets the dig request go
				// out.
				if (getMySprite().getPayRecord()<2) {
					canvasControlListener.showAlert(new Alert("您未使用充值卡进行充值，无法参加挖宝活动。",11, this));
					return;
				}
				ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
						.get(String.valueOf(27));
				if (ai != null && ai.getCount() == 0) {
					canvasControlListener
							.showAlert(new Alert(
									"您的剩余挖掘次数为0，是否花10000两购买100次挖掘次数？",
									19, this));
				} else {
					tempGoldSprite = (GoldSprite) focusNPC;
					canvasControlListener.showAlert(new Alert("我挖啊挖啊挖",
							1, this));
					GameLogic.getRequestListener().sendContent(510,
							String.valueOf(0));
				}
			}
		}
	}

	/**
	 * Turns auto walking on before any block exists; contiunePathFind then supplies the first
	 * segment.
	 */
	public void setPath(int[][] path) {
		WorldStage.path = path;
		autoPathFinding = true;
		mySprite.setAutoPath(autoPathFinding);
	}

	/**
	 * Walks toward the first path row matching map id, scaled by zoom, and chooses the sprite to
	 * activate on arrival; with no matching row or no stored path auto walking is turned off.
	 */
	public static void contiunePathFind(int id) {
		if (autoPathFinding && path != null) {
			currentBlock = null;
			for (int i = 0; i < path.length; i++) {
				if (path[i][0] == id) {
					doPathFind(path[i][1] * MyLayer.getZoom(),
							path[i][2] * MyLayer.getZoom());
					GameLogic.worldStage.checkPointerSprite(
							path[i][1] * MyLayer.getZoom(),
							path[i][2] * MyLayer.getZoom());
					return;
				}
			}
			autoPathFinding = false;
			mySprite.setAutoPath(autoPathFinding);
		} else {
			autoPathFinding = false;
			mySprite.setAutoPath(autoPathFinding);
		}
	}

	/** 搜索到精灵后进行选择次函数 **/
	public void checkPointerSprite(int targetX, int targetY) {
		pointSprite = bePointedSprite(Map.getDx() + targetX, Map.getDy()
				+ targetY);
		if (pointSprite == null) {
			MySprite tempSprite = null;
			for (int i = 0; i < allSpriteV.size(); i++) {
				MySprite cSprite = (MySprite) allSpriteV.elementAt(i);
				boolean active = false;
				switch (cSprite.getSpriteType()) {
				case 0:
					active = true;
					break;
				case 3:
					active = true;
					break;
				case 9:// 金币
					active = true;
					break;
				}
				if (active) {
					int accSize = (Map.getDx() + targetX - cSprite.getX())
							* (Map.getDx() + targetX - cSprite.getX())
							+ (Map.getDy() + targetY - cSprite.getY())
							* (Map.getDy() + targetY - cSprite.getY());
					if (accSize < activeDistance * activeDistance) {
						if (tempSprite == null) {
							tempSprite = cSprite;
						} else {
							int tempSize = (Map.getDx() + targetX - tempSprite
									.getX())
									* (Map.getDx() + targetX - tempSprite.getX())
									+ (Map.getDy() + targetY - tempSprite
											.getY())
									* (Map.getDy() + targetY - tempSprite
											.getY());
							if (tempSize > accSize) {
								tempSprite = cSprite;
							}
						}
					}
				}
			}
			pointSprite = tempSprite;
		}
	}

	/**
	 * Asks PathFinding for a block chain from the player to the target at the player's walk speed;
	 * auto walking is on exactly when a chain was returned.
	 */
	public static void doPathFind(int targetX, int targetY) {
		PathFinding pfd = new PathFinding();
		currentBlock = pfd.finding(map, mySprite.getX(), mySprite.getY(),
				targetX, targetY, mySprite.getWalkSpeed());
		if (currentBlock == null) {
			autoPathFinding = false;
			mySprite.setAutoPath(autoPathFinding);
		} else {
			autoPathFinding = true;
			mySprite.setAutoPath(autoPathFinding);
		}
	}

	/**
	 * Also drops the stored path, so the next map does not continue it.
	 */
	public static void stopAutoPathFinding() {
		autoPathFinding = false;
		mySprite.setAutoPath(autoPathFinding);
		currentBlock = null;
		path = null;
	}

	/**
	 * Moves the player one step along the chain, treating c as x and r as y; returns false while
	 * moving and true when there is no chain or the last node was reached, activating the focus if
	 * a task walk was running.
	 */
	private boolean playerAutoPathFinding() {
		boolean over = true;
		if (currentBlock != null) {
			if (currentBlock.parent == null) {
				stopAutoPathFinding();
				if (taskAutoPath) {
					taskAutoPath = false;
					activeFocusNPC();
				}
			} else {
				int tx = currentBlock.parent.c - mySprite.getX();
				int ty = currentBlock.parent.r - mySprite.getY();
				// A node counts as reached when both axis offsets are below the walk speed, and
				// the next node is then targeted in the same tick.
				if (Math.abs(tx) < mySprite.getWalkSpeed()
						&& Math.abs(ty) < mySprite.getWalkSpeed()) {
					currentBlock = currentBlock.parent;
					if (currentBlock.parent == null) {
						stopAutoPathFinding();
						if (taskAutoPath) {
							taskAutoPath = false;
							activeFocusNPC();
						}
						return over;
					}
					tx = currentBlock.parent.c - mySprite.getX();
					ty = currentBlock.parent.r - mySprite.getY();
				}

				// Each axis is reduced to its sign and moved a full walk speed, so an offset of
				// (10, 2) at speed 4 moves (4, 4); the sprite is mirrored when moving right.
				if (tx == 0) {
					tx = 0;
				} else {
					tx /= Math.abs(tx);
				}

				if (ty == 0) {
					ty = 0;
				} else {
					ty /= Math.abs(ty);
				}
				if (tx == 1) {
					mySprite.setTransType(Sprite.TRANS_MIRROR);
				} else {
					mySprite.setTransType(Sprite.TRANS_NONE);
				}
				mySprite
						.move(tx * mySprite.getWalkSpeed(), ty
								* mySprite.getWalkSpeed());
				setMapPosition(mySprite.getX(), mySprite.getY());
				over = false;
			}
		}
		return over;
	}

	/**
	 * Each pressed direction is applied in turn, so two keys give a diagonal step; the camera
	 * follows at the end.
	 */
	private void playerMove(int keyState) {
		// The neighbour checks read pos as 0 to 2 for the row above, 3 and 4 for left and right,
		// and 5 to 7 for the row below; a negative value blocks and a slide needs strictly
		// positive values.
		int[] pos = map.currentCells(mySprite.getX(), mySprite.getY(), mySprite
				.getWalkSpeed());
		if ((keyState & 4) != 0) {// 左
			mySprite.setTransType(Sprite.TRANS_NONE);
			// When the way left is blocked but both up-left and up are free the player slides up,
			// otherwise down if both lower cells are free; the other directions slide the same
			// way.
			if (pos[3] < 0) {
				if (pos[0] > 0 && pos[1] > 0) {
					mySprite.move(0, -mySprite.getWalkSpeed());
				} else if (pos[5] > 0 && pos[6] > 0) {
					mySprite.move(0, mySprite.getWalkSpeed());
				}
			} else {
				mySprite.move(-mySprite.getWalkSpeed(), 0);
			}
		}
		if ((keyState & 0x20) != 0) {// 右
			mySprite.setTransType(Sprite.TRANS_MIRROR);
			if (pos[4] < 0) {
				if (pos[2] > 0 && pos[1] > 0) {
					mySprite.move(0, -mySprite.getWalkSpeed());
				} else if (pos[7] > 0 && pos[6] > 0) {
					mySprite.move(0, mySprite.getWalkSpeed());
				}
			} else {
				mySprite.move(mySprite.getWalkSpeed(), 0);
			}
		}
		if ((keyState & 2) != 0) {// 上
			if (pos[1] < 0) {
				if (pos[0] > 0 && pos[3] > 0) {
					mySprite.setTransType(Sprite.TRANS_NONE);
					mySprite.move(-mySprite.getWalkSpeed(), 0);
				} else if (pos[2] > 0 && pos[4] > 0) {
					mySprite.setTransType(Sprite.TRANS_MIRROR);
					mySprite.move(mySprite.getWalkSpeed(), 0);
				}
			} else {
				mySprite.move(0, -mySprite.getWalkSpeed());
			}
		}
		if ((keyState & 0x40) != 0) {// 下
			if (pos[6] < 0) {
				if (pos[5] > 0 && pos[3] > 0) {
					mySprite.setTransType(Sprite.TRANS_NONE);
					mySprite.move(-mySprite.getWalkSpeed(), 0);
				} else if (pos[7] > 0 && pos[4] > 0) {
					mySprite.setTransType(Sprite.TRANS_MIRROR);
					mySprite.move(mySprite.getWalkSpeed(), 0);
				}
			} else {
				mySprite.move(0, mySprite.getWalkSpeed());
			}
		}
		setMapPosition(mySprite.getX(), mySprite.getY());
	}

	/** 场景切换处理 **/
	private void changeMap(ExitSprite es) {
		WaitStage waitStage = new WaitStage(this);
		waitStage.setNextMap(es.getId(), es.getNextId());
		canvasControlListener.setCurrentStage(waitStage);
		GameLogic.clearForChangeMap();
	}

	/**
	 * Rows are {type, param, param}; any failing required condition returns false at once, and the
	 * result is true only when at least one row set haveOneCanDo. For example
	 * {{7,0,10},{16,0,500}} with level 12 and 600 gold is true, while {{7,0,10}} alone is false
	 * because the level row never sets the flag.
	 */
	private boolean checkMissionNpcCanCon(int[][] tasks) {
		boolean haveAllTaskCons = false;
		boolean haveOneCanDo = false;
		for (int i = 0; i < tasks.length; i++) {
			switch (tasks[i][0]) {
			case 1:
				if (GameLogic.myArmingObject == null) {
					return haveAllTaskCons;
				}
				for (int j = 0; j < GameLogic.bodyArming.length; j++) {
					if (GameLogic.bodyArming[j] != 0) {
						if (((Arming) GameLogic.myArmingObject.get(String
								.valueOf(9)
								+ "."
								+ String.valueOf(GameLogic.bodyArming[j])))
								.getClass_id() == tasks[i][1]) {
							haveOneCanDo = true;
						}
					}
				}
				if (!haveOneCanDo) {
					return haveAllTaskCons;
				}
				break;
			case 2:
				if (GameLogic.myObjectSG == null
						|| GameLogic.myObjectSG.size() == 0) {
					return haveAllTaskCons;
				}
				haveOneCanDo = checkHasArming(tasks[i][1]);
				if (!haveOneCanDo) {
					return haveAllTaskCons;
				}
				break;
			// A kill row ends the check immediately with its own result, so rows after it are
			// never examined.
			case 3:
				KillRecord kr = (KillRecord) GameLogic.taskKillRecord
						.get(String.valueOf(tasks[i][1]));
				if (kr != null && kr.getKillNum() >= tasks[i][2]) {
					haveAllTaskCons = true;
				}
				return haveAllTaskCons;
			case 4:
				if (mySprite.getAttpoint() <= 0) {
					haveOneCanDo = true;
				} else {
					return haveAllTaskCons;
				}
				break;
			case 5:
				if (GameLogic.myObjectSG == null
						|| GameLogic.myObjectSG.size() == 0) {
					return haveAllTaskCons;
				}
				ObjectSG cty = (ObjectSG) GameLogic.myObjectSG.get(String
						.valueOf(tasks[i][1]));
				if (cty != null && cty.getHasNum() >= tasks[i][2]) {
					haveOneCanDo = true;
				} else {
					return haveAllTaskCons;
				}
				break;
			case 7:
				if (mySprite.getLvl() >= tasks[i][2]) {
				} else {
					return haveAllTaskCons;
				}
				break;
			case 8:
				haveOneCanDo = true;
				break;
			case 9:
				if (mySprite.getBaseRoletype() == tasks[i][1]) {
					haveOneCanDo = true;
				} else {
					return haveAllTaskCons;
				}
				break;
			case 10:
				if (mySprite.getSex()==(tasks[i][1])) {
					haveOneCanDo = true;
				} else {
					return haveAllTaskCons;
				}
				break;
			case 11:
				if (GameLogic.myCortegeSpriteTable == null
						|| GameLogic.myCortegeSpriteTable.size() == 0) {
					return haveAllTaskCons;
				} else {
					for (int j = 0; j < GameLogic.myCortegeSpriteTable.size(); j++) {
						CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable
								.elementAt(j);
						if (cs != null) {
							if (cs.getParentId() == tasks[i][1]) {
								haveOneCanDo = true;
							}
						}
					}
				}
				break;
			case 12:
				break;
			case 13:
				for (int j = 0; j < getMySprite().getSkill().length; j++) {
					if (getMySprite().getSkill()[j].getId()==tasks[i][1] && getMySprite().getSkill()[j].getSld()>=tasks[i][2]) {
						haveOneCanDo = true;
					}
				}
				break;
			case 15:
				if (GameLogic.myObjectSG == null
						|| GameLogic.myObjectSG.size() == 0) {
					return haveAllTaskCons;
				}
				if (GameLogic.myObjectSG.get(String
						.valueOf(6)
						+ "." + String.valueOf(tasks[i][1])) != null) {
					haveOneCanDo = true;
				} else {
					return haveAllTaskCons;
				}
				break;
			case 16:
				if (mySprite.getGold()>=tasks[i][2]) {
					haveOneCanDo=true;
				}else {
					return haveAllTaskCons;
				}
				break;
			case 17:
				if (mySprite.getSilver()>=tasks[i][2]) {
					haveOneCanDo=true;
				}else {
					return haveAllTaskCons;
				}
				break;
			case 18:
				if (GameLogic.myArmingObject == null
						|| GameLogic.myArmingObject.size() == 0) {
					return haveAllTaskCons;
				}
				boolean haveLvl = false;
				for (int j = 0; j < GameLogic.myArmingObject.size(); j++) {
					ObjectSG os = (ObjectSG) GameLogic.myArmingObject
							.elementAt(j);
					if (os.getType() != 9) {
						continue;
					}
					if (!haveLvl) {
						if (((Arming) os).getLevel() == tasks[i][2]) {
							haveLvl = true;
						}
					}
				}
				if (haveLvl) {
					haveOneCanDo = true;
				}
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
				// Types 20 to 39 read the mission-state string at index type - 20, so type 23
				// needs '1' at index 3.
				if (getMySprite().getMissionState().toCharArray()[tasks[i][0] - 20] == '1') {
					haveOneCanDo = true;
				} else {
					return haveAllTaskCons;
				}
				break;
			default:
				break;
			}
		}
		haveAllTaskCons = haveOneCanDo;
		return haveAllTaskCons;
	}

	/**
	 * True when myArmingObject holds an Arming of type 9 with the given class id; other types are
	 * skipped.
	 */
	private boolean checkHasArming(int id) {
		for (int j = 0; j < GameLogic.myArmingObject.size(); j++) {
			ObjectSG os = (ObjectSG) GameLogic.myArmingObject.elementAt(j);
			if (os.getType() != 9) {
				continue;
			}
			if (((Arming) os).getClass_id() == id) {
				return true;
			}
		}
		return false;
	}

	/** 玩家现在点击的精灵 **/
	private MySprite bePointedSprite(int touchX, int touchY) {
		int oldX;
		int oldY;
		for (int i = 0; i < allSpriteV.size(); i++) {
			MySprite cSprite = (MySprite) allSpriteV.elementAt(i);
			boolean active = false;
			switch (cSprite.getSpriteType()) {
			case 0:
				active = true;
				break;
			case 3:
				active = true;
				break;
			case 9://金币
				active = true;
				break;
			}
			if (active) {
				oldX = cSprite.getX() + MySprite.getDx()
						- cSprite.getNameWidth() / 2;
				oldY = cSprite.getY() + MySprite.getDy() - 34 * MyLayer.getZoom()
						- StringUtils.FH - 5 * MyLayer.getZoom();
				if (touchX >= oldX
						&& touchX <= oldX + cSprite.getNameWidth() / 2
								+ cSprite.getNameWidth() / 2
						&& touchY >= oldY
						&& touchY <= oldY
								+ (cSprite.getY() + MySprite.getDy() - oldY)) {
					cSprite.bePointed();
					return cSprite;
				}

			}
		}
		return null;
	}

	/**
	 * A player's entry may be dropped only when no pending notice still names that player in index
	 * 1.
	 */
	private boolean canClearNoticePlayerSprite(int playerId) {
		for (int i = 0; i < newNoticeV.size(); i++) {
			if (playerId == ((int[]) newNoticeV.elementAt(i))[1]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Called after the notice has been removed from the list, so only other notices for the same
	 * player keep the entry.
	 */
	private void clearNoticePlayerSprite(int playerId) {
		if (canClearNoticePlayerSprite(playerId)) {
			GameLogic.noticePlayerTable.removeByKey(String.valueOf(playerId));
		}
	}

	/** 显示通知 **/
	private void showNotice() {
		if (newNoticeV != null && newNoticeV.size() != 0) {
			try {
				int[] notice = (int[]) newNoticeV.elementAt(0);
				newNoticeV.removeAt(0);
				switch (notice[0]) {
				case 1:
				case 2: {
					// Private messages from id 1001 open a chat with the service player; otherwise
					// a nonzero notice[2] prefixes the lookup key, as in "7_1234".
					if (notice[1] == 1001) {
						canvasControlListener.setCurrentStage(new PersonalChatStage(
								this, GameLogic.kfPlayer, false));
						break;
					}
					String tableKey = String.valueOf(notice[1]);
					if (notice[2] != 0) {
						tableKey = String.valueOf(notice[2]) + "_"
								+ String.valueOf(notice[1]);
					}
					PersonalChatStage chatStage = new PersonalChatStage(this,
							(Player) GameLogic.noticePlayerTable.get(tableKey),
							false);
					clearNoticePlayerSprite(notice[1]);
					canvasControlListener.setCurrentStage(chatStage);
					break;
				}
				case 3:
				case 110:
				case 203: {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < GameLogic.systemNotice.size(); i++) {
						sb.append((String) GameLogic.systemNotice.elementAt(i));
						sb.append(StringUtils.strret);
					}
					gameLogic.changeStage(10, 0, new String[] {
							"系统信息", sb.toString() });
					break;
				}
				case 4:
				case 20:
				case 21:
				case 50:
				case 51:
				case 52:
				case 55: {
					// Invitation types map to NoticeOPStage modes: 4 to 15, 20 to 17, 21 to 18, 50
					// to 30, 51 to 31, while 52 and 55 keep their own value.
					int type = notice[0] == 4 ? 15
							: notice[0] == 20 ? 17
							: notice[0] == 21 ? 18
							: notice[0] == 50 ? 30
							: notice[0] == 51 ? 31
							: notice[0] == 52 ? 52
							: notice[0] == 55 ? 55 : 0;
					Player player = (Player) GameLogic.noticePlayerTable
							.get(String.valueOf(notice[1]));
					clearNoticePlayerSprite(notice[1]);
					canvasControlListener.setCurrentStage(new NoticeOPStage(
							this, player, type));
					break;
				}
				case 5:
				case 22:
				case 23: {
					// Types 5, 22 and 23 confirm a friend, master or apprentice link and show the
					// matching greeting.
					String msg = notice[0] == 5 ? "我们已经是好友了，多联系！"
							: notice[0] == 22 ? "师傅好，以后请多多关照！"
							: notice[0] == 23 ? "好徒弟，有困难可以找为师！"
							: null;
					Player player = (Player) GameLogic.noticePlayerTable
							.get(String.valueOf(notice[1]));
					clearNoticePlayerSprite(notice[1]);
					canvasControlListener.setCurrentStage(new NoticeOPStage(
							this, msg, player));
					break;
				}
				case 9: {
					Player player = (Player) GameLogic.noticePlayerTable
							.get(String.valueOf(notice[1]));
					clearNoticePlayerSprite(notice[1]);
					canvasControlListener.setCurrentStage(new NoticeOPStage(
							this, player, String.valueOf(notice[2])));
					break;
				}
				case 60:
					canvasControlListener.setCurrentStage(new NoticeOPStage(
							this, GameLogic.kfPlayer, 60));
					break;
				// Follower notices 113, 400 and 401 look up the follower by id and open modes 21,
				// 22 and 23.
				case 113: {
					CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable
							.get(String.valueOf(notice[1]));
					canvasControlListener.setCurrentStage(new NoticeOPStage(
							this, cs, 21));
					break;
				}
				case 114:
					canvasControlListener.setCurrentStage(new NoticeOPStage(this));
					break;
				case 116: {
					TabListStage tls = new TabListStage(this, "邮件列表",
							new String[] { "收件箱", "发件箱" }, 0, 812, true);
					canvasControlListener.setCurrentStage(tls);
					break;
				}
				case 400: {
					CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable
							.get(String.valueOf(notice[1]));
					canvasControlListener.setCurrentStage(new NoticeOPStage(
							this, cs, 22));
					break;
				}
				case 401: {
					CortegeSprite cs = (CortegeSprite) GameLogic.myCortegeSpriteTable
							.get(String.valueOf(notice[1]));
					canvasControlListener.setCurrentStage(new NoticeOPStage(
							this, cs, 23));
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void alertPointerPressed(int sx, int sy) {
	}
}
