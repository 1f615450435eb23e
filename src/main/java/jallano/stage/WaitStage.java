/*
 * Runs the loading screen shown while the player moves to another map, and builds the new Map from
 * local or server data before handing control back. One of the set*Map methods picks a transfer
 * mode and queues the first request. StageRun then polls each frame, loads or requests the map
 * binary and sends further requests. doEvent receives the server replies and sets bits in
 * dataState. Once all four bits are set, changeMap installs the map on WorldStage and switches the
 * stage. The bird animation and the loading bar are drawn meanwhile from fields that StageRun
 * advances.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Map;
import game.MyLayer;
import game.Stage;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ActivityInfo;
import jallano.obj.Position;
import jallano.sprite.AliveBuildingSprite;
import jallano.sprite.ExitSprite;
import jallano.sprite.GoldSprite;
import jallano.sprite.MapNpcSprite;
import jallano.sprite.ShowSprite;

import util.Resources;
import util.RmsUtils;
import util.StringUtils;
import util.Tools;

/**
 * Loading stage shown while switching maps: clears the old map elements,
 * requests and reads the new map's data and images, then returns to the world.
 */
public class WaitStage extends Stage implements AlertSoftKeyListener {
	/**
	 * Set to false by the constructor. While either flag is true, messages 5888, 1102 and 1103 do
	 * not mark the role data as ready; 1102 clears waitGetBin and 1103 clears waitGetImage.
	 */
	public static boolean	waitGetImage			= false;
	public static boolean	waitGetBin				= false;
	
	/**
	 * Transfer mode: 1 means the target map id is known, so StageRun fetches the map binary; 4
	 * means it is not, so StageRun sends message 10 first, and message 100 later supplies the id
	 * and switches to 1.
	 */
	private int				changeMapState			= 0;
	/**
	 * True while a request from StageRun is outstanding, which keeps it from being resent every
	 * frame; the replies to messages 100 and 1140 set it back to false.
	 */
	private boolean			waitResult				= false;
	
	/**
	 * Status text drawn above the loading bar; initMap, StageRun and message 5998 replace it as
	 * loading moves on.
	 */
	private String			waitStateStr			= "";
	/**
	 * Id used to look up the local map binary and, with exitId 10000, sent in message 103; in mode
	 * 4 it is taken from the received map id.
	 */
	private int				nextMapId;
	/**
	 * Raw map binary, either read from local resources or received with message 1140; loadMapData
	 * parses it.
	 */
	private byte[]			mapData;
	private Map				map;
	
	/**
	 * Selects the request in netGetMapInfo: a positive id other than 1000 and 10000 sends message
	 * 100, a negative one sends 101 with the current coordinates, and 10000 sends 103; 0 and 1000
	 * send nothing.
	 */
	private int				exitId;
	/**
	 * Player coordinates divided by the zoom factor, so they are in unzoomed map units when sent
	 * with message 101.
	 */
	private int				nowX;
	private int				nowY;
	
	/**
	 * Map object groups parsed from the binary: group, then entry, then a flat run of (id, x, y)
	 * triples with x and y already zoomed.
	 */
	private short			objectByte[][][];
	
	/**
	 * Six ints per entry from the matrix section of the binary; the four middle values are read
	 * unsigned and multiplied by the zoom factor.
	 */
	private int				indexInt[];
	
	/**
	 * One row per placed object: the signed type byte, then the x and y, both zoomed.
	 */
	private int				showObjectPositon[][];
	
	private String			imageName[];
	
	private int				w, h;
	
	private byte[]			cellByte;
	
	// bits of dataState; all four set means the new map is ready
	private static final int	getRealMapName				= 1;
	private static final int	getRoleData					= 8;
	private static final int	getStopNetQuestion			= 4;
	private static final int	getPositionType				= 2;
	
	/**
	 * Getting all four bits set takes several events: getRealMapName from the map binary,
	 * getPositionType from message 100, getStopNetQuestion once the map images are settled, and
	 * getRoleData once the role downloads are done.
	 */
	private int				dataState;
	
	private Image			versionImage;
	private Paragraph		paragraph;
	
	/**
	 * Left edge of the loading bar. Its starting value 30 only acts as the side margin in the
	 * slot-count formula; the constructor then recentres the bar.
	 */
	private int				loadingX					= 30;
	private int				loadingDX					= 2;
	/**
	 * Highest step the bar may show now; growLoadingMax raises it at each milestone, and
	 * showLoadingNum creeps up to it one step per frame.
	 */
	private int				loadingMaxNum				= 1;
	/**
	 * Number of slots in the bar; each slot is two steps, so a full bar is loadingNum * 2 steps.
	 */
	private int				loadingNum;
	private int				loadingW;
	/**
	 * Steps drawn at the moment, capped by loadingMaxNum; odd values draw a half slot.
	 */
	private int				showLoadingNum;
	
	// x,y pairs of the two birds flying over the map picture
	private int[][]			flyPath						= {
				// fly1
				{1, 5, 4, 10, 8, 15, 12, 20, 17, 24, 22, 27, 27, 30, 33, 33, 39, 35, 46, 36, 53, 37, 60, 37, 65, 37, 70, 37, 74,
						37, 78, 36, 82, 35, 86, 34, 90, 33, 94, 32, 97, 31, 100, 30, 103, 29, 106, 28, 109, 27, 112, 26, 115, 25,
						118, 24, 121, 23, 124, 22, 128, 21, 132, 20, 136, 19, 140, 18, 144, 17, 148, 16, 152, 15, 156, 15, 160, 14,
						164, 14, 169, 14, 174, 14, 179, 14, 184, 14, 189, 14, 195, 14, 201, 14, 206, 14, 211, 14, 217, 14, 222, 15,
						228, 15, 234, 16, 239, 17 },
				{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 26, 6, 29, 10, 32, 14, 34, 18, 36, 22, 38, 27, 40,
						32, 42, 38, 43, 44, 44, 51, 44, 58, 44, 64, 44, 69, 44, 73, 43, 77, 43, 81, 42, 85, 41, 89, 40, 93, 39, 97,
						38, 101, 38, 104, 37, 107, 36, 110, 35, 113, 35, 116, 34, 119, 34, 122, 33, 125, 32, 129, 31, 133, 30, 137,
						29, 141, 28, 145, 28, 149, 27, 153, 27, 157, 26, 161, 26, 165, 25, 169, 25, 173, 25, 177, 25, 181, 25, 185,
						25, 191, 25, 197, 25, 203, 25, 209, 26, 215, 27, 221, 27, 227, 28, 233, 29, 239, 31 },
				// fly2
				{239, 42, 232, 47, 225, 51, 218, 55, 211, 57, 205, 59, 199, 61, 192, 63, 184, 65, 177, 65, 170, 65, 165, 62,
						160, 61, 154, 60, 149, 58, 145, 57, 140, 56, 136, 55, 132, 54, 128, 53, 124, 52, 120, 51, 117, 50, 114, 49,
						111, 48, 108, 47, 105, 46, 102, 45, 99, 44, 96, 44, 92, 44, 89, 44, 86, 43, 83, 42, 80, 41, 77, 40, 73, 40,
						70, 39, 66, 38, 62, 37, 58, 37, 55, 37, 52, 36, 49, 35, 46, 34, 42, 34, 38, 34, 33, 35, 27, 37, 21, 38, 16,
						40, 11, 42, 6, 44, 1, 46 },
				{0, 0, 0, 0, 0, 0, 0, 0, 239, 52, 235, 55, 230, 58, 224, 61, 217, 62, 210, 62, 205, 62, 200, 60, 195, 61, 190,
						60, 186, 59, 182, 58, 178, 57, 174, 56, 170, 54, 167, 52, 163, 51, 159, 50, 155, 49, 151, 48, 147, 47, 143,
						46, 139, 46, 135, 46, 130, 46, 125, 48, 120, 49, 114, 50, 108, 50, 103, 51, 98, 51, 93, 51, 88, 51, 84, 51,
						80, 50, 76, 49, 72, 49, 68, 48, 65, 47, 61, 46, 57, 45, 53, 45, 49, 44, 45, 44, 41, 44, 37, 44, 33, 44, 29,
						44, 25, 45, 20, 46, 15, 47, 9, 49, 3, 51 }								};
	/**
	 * 0 uses flyPath rows 0 and 1 (first flight), 1 uses rows 2 and 3; StageRun toggles it after
	 * each pass.
	 */
	private int				flyState					= 0;
	private ShowSprite		birdsSprite1;
	private ShowSprite		birdsSprite2;
	/**
	 * Point counts of the two current paths (array length / 2); a bird is drawn only while
	 * currentFrame is below its count.
	 */
	private int				frame1, frame2;
	/**
	 * Index into the path pairs. It is set to -1 during a pause and is drawn only when above 0, so
	 * nothing shows until the pause ends and two more steps pass.
	 */
	private int				currentFrame;
	/**
	 * Pause before the next step. It starts at 0 and startWaitTime starts at 0, so the first
	 * flight begins at once; each return flight waits 2500 ms.
	 */
	private long			waitTime;
	private long			startWaitTime;
	
	/**
	 * Set once message 100 has been applied, so changeMap resumes path finding on the new map.
	 */
	private boolean			needContiunePathFind		= false;
	public boolean			showFunSprite;
	/**
	 * Set by initMap; until then StageRun neither grows the bar nor checks or requests data, so
	 * nothing loads before a set*Map call.
	 */
	private boolean			doPaintSign;
	
	private int				mapY						= getHeight() / 3;
	/**
	 * Centres the 240-unit map picture scaled by the zoom factor; at zoom 1 on a 320-wide screen
	 * mapX is (320 - 240) / 2 = 40.
	 */
	private int				mapX						= (getWidth() - MyLayer.getZoom() * 240) / 2;
	/**
	 * Frame height: the picture's 70 units scaled by zoom plus 8 pixels for the four nested frame
	 * lines.
	 */
	private int				mapH						= MyLayer.getZoom() * 70 + 8;
	
	/**
	 * Stage received with message 2012; if set, changeMap switches to it instead of staying on
	 * perStage, and messages 2010 and 2015 are passed on to it.
	 */
	private Stage			fightStage;
	
	/**
	 * False until the first StageRun, which clears the old map's element images and image tables
	 * only once.
	 */
	private boolean			doNotNeedClean;
	
	/**
	 * Builds the screen state: a random tip paragraph, the slot count and position of the loading
	 * bar, and the two bird sprites on a randomly chosen path pair. The static download flags are
	 * cleared so that a past transfer cannot hold back the role data bit.
	 */
	public WaitStage(Stage perStage) {
		super(perStage);
		this.stageId = 400;
		
		map = new Map();
		// Tip text width: 25 and 90 pixels are kept free on screens wider than 240, otherwise 30
		// in total.
		int w = (getWidth() > 240) ? (getWidth() - 25 - 90) : (getWidth() - 30);
		
		versionImage = Resources.loadImageCode("r/version.hf");
		
		paragraph = new Paragraph(w, "[c=ffff00]\u201c"
				+ Resources.getArrayText("tipS")[Tools.getRandomInt(Resources.getArrayText("tipS").length)] + "\u201d[/c]", 1, false);
		
		// Fits as many slots as the room allows after both margins, the two end caps and their
		// gaps. For example, a 240 screen with a 12-wide cap and a 13-wide slot gives (240 - 60 -
		// 28 + 1) / 14 = 10 slots.
		loadingNum = (getWidth() - loadingX * 2 - (Resources.getStageTempImage("r/lt.hf").getWidth() * 2 + loadingDX * 2) + 1)
				/ (Resources.getStageTempImage("r/li.hf").getWidth() + 1);
		loadingW = Resources.getStageTempImage("r/lt.hf").getWidth() * 2 + loadingDX * 2
				+ (Resources.getStageTempImage("r/li.hf").getWidth() + 1) * loadingNum - 1;
		// With the same numbers loadingW is 24 + 4 + 14 * 10 - 1 = 167, so the bar starts at (240
		// - 167) / 2 = 36.
		loadingX = (getWidth() - loadingW) / 2;
		
		flyState = Tools.getRandomInt(2);
		
		birdsSprite1 = new ShowSprite(0, 0);
		birdsSprite1.initDefault("w/niao", "w/niao1", true);
		birdsSprite1.setPosition(flyPath[flyState * 2 + 0][0] * MyLayer.getZoom(), mapY + 4 + flyPath[flyState * 2 + 0][1] * MyLayer.getZoom());
		birdsSprite2 = new ShowSprite(0, 0);
		birdsSprite2.initDefault("w/niao", "w/niao2", true);
		birdsSprite2.setPosition(flyPath[flyState * 2 + 1][0] * MyLayer.getZoom(), mapY + 4 + flyPath[flyState * 2 + 1][1] * MyLayer.getZoom());
		
		frame1 = flyPath[flyState * 2 + 0].length / 2;
		frame2 = flyPath[flyState * 2 + 1].length / 2;
		currentFrame = 0;
		
		// These are static and shared with other code, so they are reset here for each new loading
		// screen.
		waitGetImage = false;
		waitGetBin = false;
	}
	
	/**
	 * Combines a high and a low byte into an int; the low byte is read unsigned.
	 */
	private int byteToInt(int v1, int v2) {
		if (v2 < 0) {
			v2 += 256;
		}
		// The high byte keeps its sign. For example (1, -56) gives 256 + 200 = 456, and (-1, 0)
		// gives -256.
		return (v1 << 8) + v2;
	}
	
	/**
	 * Installs the loaded map on WorldStage once every data bit is set. It resets the player and
	 * escort sprites to their first action, gives the world the new map and camera position, and
	 * leaves this stage. A one-time hint is then chosen in order of the fresh-alert flags; map 1
	 * shows its hint on every entry. A centre banner, resumed path finding and an optional fun
	 * sprite follow. It returns early while the player sprite has no details, and StageRun calls
	 * it again on a later frame.
	 */
	private void changeMap() {
		if (WorldStage.getMySprite() == null || !WorldStage.getMySprite().getHasDetail()) {
			return;
		}
		
		WorldStage.getMySprite().initDefault(GameLogic.actionName[0], true);
		for (int i = 0; i < WorldStage.getMySprite().getCortegeSprite().length; i++) {
			if (WorldStage.getMySprite().getCortegeSprite()[i] != null) {
				WorldStage.getMySprite().getCortegeSprite()[i].initDefault(GameLogic.actionName[0], true);
			}
		}
		// Starts an empty image table for the new map, so images collected during loading are not
		// kept in it.
		Resources.netMapImgTable = new Hashtable<>();
		
		WorldStage.setMap(map);
		WorldStage.setMapPosition(WorldStage.getMySprite().getX(), WorldStage.getMySprite().getY());
		WorldStage.sequenceSprite();
		
		// Returns to the stage that opened this one; a pending fight stage further down overrides
		// this.
		canvasControlListener.setCurrentStage(perStage);
		
		// Each hint is shown once: its flag is stored in config as soon as the alert is raised,
		// and only the first matching branch runs.
		if (map.getId() == 16 && !GameLogic.config.hasFreshAlertType(1)) {
			canvasControlListener.showAlert(new Alert("\u548c\u53f3\u4e0b\u89d2\u7684[c=00ff00]\u5b5f\u5a46[/c]\u5bf9\u8bdd\uff0c\u53ef\u4ee5\u8fd4\u56de\u4e0a\u4e2a\u573a\u666f\uff0c\u4e5f\u53ef\u4ee5\u56de\u5bb6\u54e6\uff01", 11, this));
			GameLogic.config.addFreshAlertType(1);
		} else if (WorldStage.map.getId() != 1 && WorldStage.getMySprite().getLvl() < 30 && map.getType() == 2
				&& !GameLogic.config.hasFreshAlertType(2)) {
			canvasControlListener.showAlert(new Alert("\u60a8\u5df2\u8fdb\u5165" + GameLogic.mapType[map.getType()]
					+ "\uff0c\u548c\u6807\u793a\u6709 [i=3]r/npc3.hf[/i] \u7684\u654c\u4eba\u63a5\u89e6\u5c06\u4f1a\u8fdb\u5165\u6218\u6597\u3002",
					11, this));
			GameLogic.config.addFreshAlertType(2);
		} else if (WorldStage.getMySprite().getLvl() > 1 && WorldStage.getMySprite().getLvl() < 30 && map.getType() == 3
				&& !GameLogic.config.hasFreshAlertType(4)) {
			canvasControlListener.showAlert(new Alert("\u60a8\u5df2\u8fdb\u5165" + GameLogic.mapType[map.getType()]
					+ "\uff0c\u88ab\u6807\u793a\u4e3a [i=3]r/npc3.hf[/i] \u7684\u654c\u4eba\u6570\u91cf\u8f83\u5927\uff0c\u5c0f\u5fc3\uff01\u8bb0\u5f97\u6218\u6597\u7ed3\u675f\u540e"
					+ "[c=ffff00]\u5feb\u901f\u5403\u836f[/c]\u3002",
					11, this));
			GameLogic.config.addFreshAlertType(4);
		} else if (map.getId() == 1) {
			canvasControlListener.showAlert(new Alert("[c=00ff00]\u6551\u547d\u554a\uff01\uff01\uff01\u5feb\u7528\u624b\u6307\u70b9\u6211\u548c\u6211\u8bf4\u8bdd\uff01\uff01\uff01[/c]" + StringUtils.strret + "\uff08\u4e00\u5973\u5b50\u7684\u547c\u558a\u58f0\u4f20\u6765\uff09",
					11, this));
		}
		// map name banner shown at the centre of the screen
		StringBuffer str = new StringBuffer();
		str.append(" [c=ffff00]" + map.getName() + "[/c] ");
		int y = 0;
		// Map 16 gets a two-line banner placed lower (50) with an extra line of text; other maps
		// show their name and type name at 30.
		if (map.getId() == 16) {
			y = 50;
			str.append(StringUtils.strret);
			str.append("<\u5230\u53f3\u4e0b\u89d2\u627e[c=00ff00]\u5b5f\u5a46[/c]\u8fd8\u9633>");
		} else {
			y = 30;
			str.append(GameLogic.mapType[map.getType()]);
		}
		WorldStage.setShowAlertAtCenterOfScreen(str.toString(), y);
		
		if (needContiunePathFind) {
			WorldStage.contiunePathFind(map.getId());
		}
		if (showFunSprite) {
			showFunSprite = false;
			GameLogic.showFunSprite(40);
		}
		
		if (fightStage != null) {
			canvasControlListener.setCurrentStage(fightStage);
		}
		
		System.gc();
	}
	
	/**
	 * Requests the missing map images from the server, or stores the known ones.
	 */
	private void dealMapImage(boolean isNeedGet) {
		// Does nothing until StageRun has created the table on its first frame.
		if (Resources.needMapImgTable == null) {
			return;
		}
		
		if (isNeedGet) {
			StringBuffer buf = new StringBuffer();
			
			for (int i = 0; i < Resources.mapImgRecordKey.length; i++) {
				// For each record key, moves the names under "net_" + key to "getnet_" + key and
				// joins them with a trailing comma, so names a and b give "a,b,".
				Vector itemV = (Vector) Resources.needMapImgTable.get("net_" + Resources.mapImgRecordKey[i]);
				
				if (itemV != null && itemV.size() > 0) {
					for (int j = 0; j < itemV.size(); j++) {
						buf.append((String) itemV.elementAt(j));
						buf.append(",");
					}
					
					Resources.needMapImgTable.put("getnet_" + Resources.mapImgRecordKey[i], itemV);
				}
				
				// The "net_" entry is removed even when it was empty, so a later call finds
				// nothing left to request.
				Resources.needMapImgTable.remove("net_" + Resources.mapImgRecordKey[i]);
			}
			
			// If names were collected they are requested with message 1141, and the table is
			// stored later when its reply calls this method with false.
			if (buf.length() > 0) {
				GameLogic.getRequestListener().sendContent(1141, buf.toString());
				return;
			}
		}
		// The last argument is true only when no request is made, which is the step after the
		// images arrive or when none were missing.
		RmsUtils.rmsReadAndWrite("mapImg_new", Resources.needMapImgTable, Resources.netMapImgTable, !isNeedGet);
	}
	
	/**
	 * Raises the bar's target by two fifths of the slot count at each milestone, capped at a full
	 * bar. With 10 slots the target goes 1, 5, 9, 13, 17, 20.
	 */
	private void growLoadingMax(String str) {
		loadingMaxNum += loadingNum * 2 / 5;
		if (loadingNum * 2 < loadingMaxNum) {
			loadingMaxNum = loadingNum * 2;
		}
	}
	
	/**
	 * Shared tail of every set*Map method: sets the status text, raises the bar target, sends the
	 * position request and lets StageRun start working.
	 */
	private void initMap(String informationStr) {
		if (informationStr == null) {
			waitStateStr = "\u68c0\u67e5\u8d44\u6e90\u4e2d";
		} else {
			waitStateStr = informationStr;
		}
		growLoadingMax("start");
		
		netGetMapInfo();
		// Set last, so StageRun does nothing until the request above has been queued.
		doPaintSign = true;
	}
	
	/**
	 * Parses the map binary in a fixed order: size, image names, cells, matrix, objects, object
	 * positions, NPCs and NPC positions. Each section starts with a two-byte length read by
	 * byteToInt, and `next` is the running read offset. The NPCs go into WorldStage.allSpriteV and
	 * the rest into map. Any section shorter than its counts claim makes the reads go past the
	 * array.
	 */
	private void loadMapData(byte bin[]) {
		int next = 0;
		// background
		w = (int) bin[0];
		h = (int) bin[1];
		int x = 0;
		int y = 0;
		// Maps smaller than the screen are centred. For example, 10 cells of 16 pixels on a
		// 240-wide screen gives x = (240 - 160) / 2 = 40.
		if (w * Map.getCellSize() < Stage.getWidth()) {
			x = (Stage.getWidth() - w * Map.getCellSize()) / 2;
		}
		if (h * Map.getCellSize() < Stage.getHeight()) {
			y = (Stage.getHeight() - h * Map.getCellSize()) / 2;
		}
		
		// image names
		int imgN = byteToInt(bin[2], bin[3]);
		// The names section starts at offset 4 because the width, height and two length bytes come
		// first.
		byte tmpB[] = new byte[imgN];
		System.arraycopy(bin, 4, tmpB, 0, tmpB.length);
		next += 4 + imgN;
		imageName = StringUtils.split(StringUtils.BYTEtoUTF(tmpB), ",");
		
		// The image check covers the map's own names plus the building images needed by maps 38,
		// 25 and 75, which are appended below.
		Vector tmpImg = new Vector(imageName.length, 4);
		for (int i = 0; i < imageName.length; i++) {
			tmpImg.addElement(imageName[i]);
		}
		
		// extra building images used by the special maps
		if (map.getId() == 38) {
			for (int i = 0; i < AliveBuildingSprite.menImageG.length; i++) {
				for (int j = 0; j < AliveBuildingSprite.menImageG[i].length; j++) {
					tmpImg.addElement(AliveBuildingSprite.menImageG[i][j]);
				}
			}
			for (int i = 0; i < AliveBuildingSprite.menDestroyImageG.length; i++) {
				for (int j = 0; j < AliveBuildingSprite.menDestroyImageG[i].length; j++) {
					tmpImg.addElement(AliveBuildingSprite.menDestroyImageG[i][j]);
				}
			}
			for (int i = 0; i < AliveBuildingSprite.qiImageG.length; i++) {
				for (int j = 0; j < AliveBuildingSprite.qiImageG[i].length; j++) {
					tmpImg.addElement(AliveBuildingSprite.qiImageG[i][j]);
				}
			}
			for (int i = 0; i < MapNpcSprite.qiangImageG.length; i++) {
				for (int j = 0; j < MapNpcSprite.qiangImageG[i].length; j++) {
					tmpImg.addElement(MapNpcSprite.qiangImageG[i][j]);
				}
			}
		} else if (map.getId() == 25 || map.getId() == 75) {
			for (int i = 0; i < AliveBuildingSprite.qiImageG.length; i++) {
				for (int j = 0; j < AliveBuildingSprite.qiImageG[i].length; j++) {
					tmpImg.addElement(AliveBuildingSprite.qiImageG[i][j]);
				}
			}
		}
		
		// When images are missing they are requested and getStopNetQuestion waits for message
		// 1141; otherwise the table is stored at once and the bit is set here.
		if (Resources.checkMapImage(StringUtils.vectorToString(tmpImg))) {
			waitStateStr = "\u83b7\u53d6\u5730\u56fe\u8d44\u6e90\u4e2d";
			dealMapImage(true);
		} else {
			dealMapImage(false);
			dataState |= WaitStage.getStopNetQuestion;
		}
		
		// cells
		tmpB = null;
		cellByte = null;
		
		// The cell bytes are kept as read and passed to the map unchanged.
		imgN = byteToInt(bin[next++], bin[next++]);
		tmpB = new byte[imgN];
		System.arraycopy(bin, next, tmpB, 0, tmpB.length);
		cellByte = tmpB;
		next += imgN;
		// matrix
		tmpB = null;
		imgN = byteToInt(bin[next++], bin[next++]);
		tmpB = new byte[imgN];
		System.arraycopy(bin, next, tmpB, 0, tmpB.length);
		next += imgN;
		
		// six values per entry; the four middle ones unsigned and zoomed
		indexInt = new int[tmpB.length];
		// The matrix length must be a multiple of six, because each pass reads six bytes without
		// checking the bound.
		for (int i = 0; i < tmpB.length;) {
			indexInt[i] = tmpB[i];
			i++;
			indexInt[i] = tmpB[i] < 0 ? tmpB[i] + 256 : tmpB[i];
			indexInt[i] *= MyLayer.getZoom();
			i++;
			indexInt[i] = tmpB[i] < 0 ? tmpB[i] + 256 : tmpB[i];
			indexInt[i] *= MyLayer.getZoom();
			i++;
			indexInt[i] = tmpB[i] < 0 ? tmpB[i] + 256 : tmpB[i];
			indexInt[i] *= MyLayer.getZoom();
			i++;
			indexInt[i] = tmpB[i] < 0 ? tmpB[i] + 256 : tmpB[i];
			indexInt[i] *= MyLayer.getZoom();
			i++;
			indexInt[i] = tmpB[i];
			i++;
		}
		
		// map objects
		imgN = byteToInt(bin[next++], bin[next++]);
		// The two length bytes are only consumed; the group count in the next single signed byte
		// drives the loop.
		objectByte = new short[(int) bin[next++]][][];
		
		for (byte i = 0; i < objectByte.length; i++) {
			objectByte[i] = new short[(int) bin[next++]][];
			
			for (int j = 0; j < objectByte[i].length; j++) {
				tmpB = new byte[byteToInt(bin[next++], bin[next++])];
				objectByte[i][j] = new short[tmpB.length];
				// Each entry's length counts shorts, in triples of (id, x, y). For example, bytes
				// 0,5,1,44,0,100 at zoom 2 give id 5, x 600 and y 200.
				for (int k = 0; k < objectByte[i][j].length;) {
					objectByte[i][j][k++] = (short) byteToInt(bin[next++], bin[next++]);
					objectByte[i][j][k++] = (short) (byteToInt(bin[next++], bin[next++]) * MyLayer.getZoom());
					objectByte[i][j][k++] = (short) (byteToInt(bin[next++], bin[next++]) * MyLayer.getZoom());
				}
			}
		}
		tmpB = null;
		
		// object positions
		imgN = byteToInt(bin[next++], bin[next++]);
		int num;
		// The count byte is read unsigned, so up to 255 placed objects; each takes five bytes: a
		// signed type, then x and y.
		if ((num = (int) bin[next++]) < 0) {
			num += 256;
		}
		showObjectPositon = new int[num][3];
		for (int i = 0; i < num; i++) {
			showObjectPositon[i][0] = (int) bin[next++];
			showObjectPositon[i][1] = byteToInt(bin[next++], bin[next++]) * MyLayer.getZoom();
			showObjectPositon[i][2] = byteToInt(bin[next++], bin[next++]) * MyLayer.getZoom();
		}
		// Npc
		short objectNpc[][][];
		// NPC templates use the same layout as the object groups.
		imgN = byteToInt(bin[next++], bin[next++]);
		objectNpc = new short[(int) bin[next++]][][];
		
		for (int i = 0; i < objectNpc.length; i++) {
			objectNpc[i] = new short[(int) bin[next++]][];
			
			for (int j = 0; j < objectNpc[i].length; j++) {
				objectNpc[i][j] = new short[byteToInt(bin[next++], bin[next++])];
				
				for (int k = 0; k < objectNpc[i][j].length;) {
					objectNpc[i][j][k++] = (short) byteToInt(bin[next++], bin[next++]);
					objectNpc[i][j][k++] = (short) (byteToInt(bin[next++], bin[next++]) * MyLayer.getZoom());
					objectNpc[i][j][k++] = (short) (byteToInt(bin[next++], bin[next++]) * MyLayer.getZoom());
				}
			}
		}
		
		// Npc positions
		imgN = byteToInt(bin[next++], bin[next++]);
		// The NPC placement count is unsigned like the object one.
		if ((num = (int) bin[next++]) < 0) {
			num += 256;
		}
		
		int npcPos[][] = new int[num][3];
		
		for (int i = 0; i < npcPos.length; i++) {
			npcPos[i][0] = (int) bin[next++];
			npcPos[i][1] = byteToInt(bin[next++], bin[next++]) * MyLayer.getZoom();
			npcPos[i][2] = byteToInt(bin[next++], bin[next++]) * MyLayer.getZoom();
		}
		
		for (int i = 0; i < npcPos.length; i++) {
			MapNpcSprite mapNpcSprite = new MapNpcSprite(0, 0);
			
			// The first placement value is a 1-based index into the NPC templates, so a value of 1
			// uses objectNpc[0].
			mapNpcSprite.initDefault(
					GameLogic.actionName[0], imageName, objectNpc[npcPos[i][0] - 1], indexInt, true);
			
			mapNpcSprite.setPosition(npcPos[i][1], npcPos[i][2]);
			WorldStage.allSpriteV.addElement(mapNpcSprite);
		}
		
		// The image array is created empty with one slot per name; the names are passed alongside.
		map.initMapData(w, h, new Image[imageName.length], imageName, cellByte, indexInt);
		map.setPosition(x, y);
		
		map.setObjectMatrix(objectByte);
		map.setObjectList(showObjectPositon);
		growLoadingMax("finish read map");
	}
	
	/**
	 * Queues the request that asks the server where the player will stand. It is skipped once
	 * message 100 has already set getPositionType.
	 */
	private void netGetMapInfo() {
		if ((dataState & getPositionType) == 0) {
			if (exitId > 0 && exitId != 1000 && exitId != 10000) {
				GameLogic.getRequestListener().insertContent(100, exitId + "");
			} else if (exitId < 0) {
				// For example, exitId -7 at (120, 88) sends "7`B1!120`B1!88".
				GameLogic.getRequestListener().insertContent(101,
						Math.abs(exitId) + "`B1!" + nowX + "`B1!" + nowY);
			} else if (exitId == 10000) {
				GameLogic.getRequestListener().insertContent(103,String.valueOf(nextMapId));
			}
		}
	}
	
	/**
	 * Draws the status text above the bar, then the frame lines, the fill, the end caps, the empty
	 * slots and the filled part. Slots sit 14 pixels apart starting 14 pixels in.
	 */
	private void paintLoading(Graphics g, int x, int y) {
		g.setFont(StringUtils.font);
		g.setColor(0xffff00);
		g.drawString(waitStateStr, getWidth() / 2, y - StringUtils.FH, Graphics.HCENTER | Graphics.TOP);
		
		// frame lines
		g.setColor(0x651a01);
		// The lines stop 12 pixels short of each end so the end cap images cover the corners.
		g.drawLine(x + 12, y + 0, loadingW + x - 13, y + 0);
		g.drawLine(x + 12, y + 2, loadingW + x - 13, y + 2);
		g.drawLine(x + 12, y + 12, loadingW + x - 13, y + 12);
		g.drawLine(x + 12, y + 14, loadingW + x - 13, y + 14);
		
		g.setColor(0xffc847);
		g.drawLine(x + 12, y + 1, loadingW + x - 13, y + 1);
		g.drawLine(x + 12, y + 13, loadingW + x - 13, y + 13);
		
		// background
		g.setColor(0x633302);
		g.fillRect(x + 9, y + 3, loadingW - 18, 9);
		
		// left and mirrored right end caps
		g.drawImage(Resources.getStageTempImage("r/lt.hf"), x, y, Graphics.LEFT | Graphics.TOP);
		
		// The right cap is the left image mirrored and anchored at the bar's right edge.
		g.drawRegion(Resources.getStageTempImage("r/lt.hf"), 0, 0, Resources.getStageTempImage("r/lt.hf").getWidth(), Resources.getStageTempImage(
				"r/lt.hf").getHeight(), Sprite.TRANS_MIRROR, x + loadingW, y, Graphics.RIGHT | Graphics.TOP);
		// empty slots
		for (int i = 0; i < loadingNum; i++) {
			g.drawImage(Resources.getStageTempImage("r/li.hf"), x + 14 + i * 14, y + 4, Graphics.LEFT | Graphics.TOP);
		}
		
		// filled slots, two steps per slot
		for (int i = 0; i < showLoadingNum / 2; i++) {
			// Two steps make one full slot, so 7 steps draw 3 full slots.
			g.drawImage(Resources.getStageTempImage("r/li_1.hf"), x + 14 + i * 14, y + 4, Graphics.LEFT | Graphics.TOP);
		}
		// half-filled slot
		if (showLoadingNum / 2 < loadingNum && showLoadingNum % 2 == 1) {
			// An odd step count adds the left 7 pixels of the next slot, unless every slot is
			// already full.
			g.drawRegion(Resources.getStageTempImage("r/li_1.hf"), 0, 0, 7,
					Resources.getStageTempImage("r/li_1.hf").getHeight(), Sprite.TRANS_NONE, x + 14
							+ showLoadingNum / 2 * 14, y + 4, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * Applies the map info received with message 100.
	 */
	private void setMapOtherData(String backType) {
		// Fields split on "`B1!" are: 0 id, 1 type, 2 stand type, 3 name, 4 area, 5 exits, 6-7
		// reset point, 8-9 player position, 10 fight type. Entries 11-19 are read when more than
		// 11 are present, and 20 and 21 each only if present. Position values are multiplied by
		// the zoom factor. It returns without setting getPositionType if the split gives nothing.
		String tmp[] = StringUtils.split(backType, "`B1!");
		if (tmp == null || tmp.length <= 0) {
			return;
		}
		
		map.setId(Tools.getInt(tmp[0]));
		map.setType(Tools.getInt(tmp[1]));
		
		// Map types 5 and 6 show the chat box, in mode 2 on maps 74 and 75; all other types reset
		// it to mode 0 and hide it.
		if (map.getType() == 6 || map.getType() == 5) {
			if (map.getId() == 74 || map.getId() == 75) {
				GameLogic.simpleChatAlert.init(2, false, false);
			} else {
				GameLogic.simpleChatAlert.init(0, false, false);
			}
			GameLogic.simpleChatAlert.setVisible(true);
		} else {
			GameLogic.simpleChatAlert.init(0, false, false);
			GameLogic.simpleChatAlert.setVisible(false);
		}
		
		map.setStandType(Tools.getInt(tmp[2]));
		map.setName(tmp[3]);
		map.setArea(tmp[4]);
		
		// exits
		if (tmp[5].length() > 0) {
			// Exits are split on "`B2@", and each exit's ten fields on "`B3#": id, x, y, min and
			// max level, next name, next description, next id, enter level and fight type.
			String tmp1[] = StringUtils.split(tmp[5], "`B2@");
			
			if (tmp1 != null && tmp1.length > 0) {
				int position[][] = new int[tmp1.length][2];
				
				for (int i = 0; i < tmp1.length; i++) {
					String tmp2[] = StringUtils.split(tmp1[i], "`B3#");
					
					position[i][0] = Tools.getInt(tmp2[1]) * MyLayer.getZoom();
					position[i][1] = Tools.getInt(tmp2[2]) * MyLayer.getZoom();
					
					ExitSprite exit = new ExitSprite(0, 0);
					exit.setId(Tools.getInt(tmp2[0]));
					exit.setPosition(position[i][0], position[i][1]);
					exit.setMinLevel(Tools.getInt(tmp2[3]));
					exit.setMaxLevel(Tools.getInt(tmp2[4]));
					exit.setNextName(tmp2[5]);
					exit.setNextDesc(tmp2[6]);
					exit.setNextId(Tools.getInt(tmp2[7]));
					exit.setEnterLevel(Tools.getInt(tmp2[8]));
					exit.initLevelDesc();
					exit.setFightType(Tools.getInt(tmp2[9]));
					WorldStage.allSpriteV.addElement(exit);
					
					Position pos = new Position();
					pos.setPositionName("\u51fa\u53e3:" + exit.getNextName());
					pos.setType(0);
					pos.setPositionX(position[i][0]);
					pos.setPositionY(position[i][1]);
					// Each exit is also listed in positionList[1] under its id, named with its
					// next map's name.
					GameLogic.positionList[1].add(String.valueOf(exit.getId()), pos);
				}
				
				map.setExitPostiton(position);
			}
		}
		
		// Field 6-7 sets the map's reset point, while field 8-9 moves the player further down.
		map.setResetPosition(Tools.getInt(tmp[6]) * MyLayer.getZoom(), Tools.getInt(tmp[7]) * MyLayer.getZoom());
		map.setFightType(Tools.getInt(tmp[10]));
		// Once this branch runs, entries up to index 19 must exist, since each is read without a
		// length check.
		if (tmp.length > 11) {
			map.setInc_dsl(Tools.getFloat(tmp[11]));
			map.setInc_fjl(Tools.getFloat(tmp[12]));
			map.setInc_fsbjl(Tools.getFloat(tmp[13]));
			map.setInc_fzl(Tools.getFloat(tmp[14]));
			map.setInc_ljl(Tools.getFloat(tmp[15]));
			map.setInc_mzl(Tools.getFloat(tmp[16]));
			map.setInc_wlbjl(Tools.getFloat(tmp[17]));
			map.setInc_zml(Tools.getFloat(tmp[18]));
			map.setInc_roletype(Tools.getInt(tmp[19]));
		}

		
		if (tmp.length > 20) {
			map.setEnforceNotShowCortege(Tools.getInt(tmp[20]) == 1);
		}
		if (tmp.length > 21) {
			map.setWeather(Tools.getInt(tmp[21]));
		}
		// The bit is set before the player is moved, so any exception after this point still
		// leaves position data counted as received.
		dataState |= getPositionType;
		
		WorldStage.getMySprite().resetPosition(Tools.getInt(tmp[8]) * MyLayer.getZoom(), Tools.getInt(tmp[9]) * MyLayer.getZoom());
		
		// Path finding is resumed only for transfers that got a message 100, since this is the
		// only place that sets the flag.
		needContiunePathFind = true;
		
		growLoadingMax("get 100 message");
		
		// Special maps add their own sprites: gold spots on 27, gates, flags and walls on 38, and
		// two flags on 25 and 75.
		if (map.getId() == 27) {
			WorldStage.emptyGoldSprite = new Vector(4, 4);
			
			for (int i = 0; i < GameLogic.goldPosition.length; i++) {
				GoldSprite goldSprite = new GoldSprite();
				goldSprite.setName("\u6316\u6211");
				goldSprite.initDefault();
				goldSprite.setPosition(GameLogic.goldPosition[i][0] * MyLayer.getZoom(), GameLogic.goldPosition[i][1] * MyLayer.getZoom());
				WorldStage.allSpriteV.addElement(goldSprite);
			}
		} else if (map.getId() == 38) {
			// gates, flags and walls of both sides
			ActivityInfo huodong = (ActivityInfo) GameLogic.currentHuoDong.get(String.valueOf(38));
			// Row 0 of the activity's info is the side with area -1 and row 1 the side with area
			// 1; column 0 is the key prefix and column 1 the level, which picks the HP, name and
			// look.
			if (huodong != null && huodong.getJtInfo() != null) {
				// Gates use id 200 and HP column 0 and are stored under key + "_m"; the flags
				// built next use id 201 and HP column 1, under key + "_q".
				AliveBuildingSprite juntuanBuilding = new AliveBuildingSprite(GameLogic.jtMaxHp[huodong.getJtInfo()[0][1]][0], true);
				juntuanBuilding.setId(200);
				juntuanBuilding.setPosition(GameLogic.jtPosition_m[0][0] * MyLayer.getZoom(), GameLogic.jtPosition_m[0][1] * MyLayer.getZoom());
				juntuanBuilding.setBelongArea(-1);
				juntuanBuilding.setName(GameLogic.chineseNum[huodong.getJtInfo()[0][1]] + "\u7ea7\u57ce\u95e8");
				juntuanBuilding.setRealHeadId("gn_200");
				juntuanBuilding.setLevel(huodong.getJtInfo()[0][1]);
				juntuanBuilding.initDefault(3, huodong.getJtInfo()[0][1]);
				WorldStage.juntuanSpriteList.add(huodong.getJtInfo()[0][0] + "_m", juntuanBuilding);
				WorldStage.allSpriteV.addElement(juntuanBuilding);
				
				juntuanBuilding = new AliveBuildingSprite(GameLogic.jtMaxHp[huodong.getJtInfo()[1][1]][0], true);
				juntuanBuilding.setId(200);
				juntuanBuilding.setPosition(GameLogic.jtPosition_m[1][0] * MyLayer.getZoom(), GameLogic.jtPosition_m[1][1] * MyLayer.getZoom());
				juntuanBuilding.setBelongArea(1);
				juntuanBuilding.setName(GameLogic.chineseNum[huodong.getJtInfo()[1][1]] + "\u7ea7\u57ce\u95e8");
				juntuanBuilding.setRealHeadId("gn_200");
				juntuanBuilding.setLevel(huodong.getJtInfo()[1][1]);
				juntuanBuilding.initDefault(3, huodong.getJtInfo()[1][1]);
				WorldStage.juntuanSpriteList.add(huodong.getJtInfo()[1][0] + "_m", juntuanBuilding);
				WorldStage.allSpriteV.addElement(juntuanBuilding);
				
				juntuanBuilding = new AliveBuildingSprite(GameLogic.jtMaxHp[huodong.getJtInfo()[0][1]][1], true);
				juntuanBuilding.setId(201);
				juntuanBuilding.setPosition(GameLogic.jtPosition_q[0][0] * MyLayer.getZoom(), GameLogic.jtPosition_q[0][1] * MyLayer.getZoom());
				juntuanBuilding.setBelongArea(-1);
				juntuanBuilding.setName(GameLogic.chineseNum[huodong.getJtInfo()[0][1]] + "\u7ea7\u519b\u65d7");
				juntuanBuilding.setRealHeadId("gn_201");
				juntuanBuilding.initDefault(1, 0);
				WorldStage.juntuanSpriteList.add(huodong.getJtInfo()[0][0] + "_q", juntuanBuilding);
				WorldStage.allSpriteV.addElement(juntuanBuilding);
				
				juntuanBuilding = new AliveBuildingSprite(GameLogic.jtMaxHp[huodong.getJtInfo()[1][1]][1], true);
				juntuanBuilding.setId(201);
				juntuanBuilding.setPosition(GameLogic.jtPosition_q[1][0] * MyLayer.getZoom(), GameLogic.jtPosition_q[1][1] * MyLayer.getZoom());
				juntuanBuilding.setBelongArea(1);
				juntuanBuilding.setName(GameLogic.chineseNum[huodong.getJtInfo()[1][1]] + "\u7ea7\u519b\u65d7");
				juntuanBuilding.setRealHeadId("gn_201");
				juntuanBuilding.initDefault(1, 1);
				WorldStage.juntuanSpriteList.add(huodong.getJtInfo()[1][0] + "_q", juntuanBuilding);
				WorldStage.allSpriteV.addElement(juntuanBuilding);
				
				// Wall pieces are placed at the listed points for each side, using that side's
				// level.
				int posi[][] = GameLogic.jtPosition_w[0];
				for (int i = 0; i < posi.length; i++) {
					MapNpcSprite qiDetailSprite = new MapNpcSprite();
					qiDetailSprite.setPosition(posi[i][0] * MyLayer.getZoom(), posi[i][1] * MyLayer.getZoom());
					qiDetailSprite.initDefault(huodong.getJtInfo()[0][1]);
					WorldStage.allSpriteV.addElement(qiDetailSprite);
				}
				
				posi = GameLogic.jtPosition_w[1];
				for (int i = 0; i < posi.length; i++) {
					MapNpcSprite qiDetailSprite = new MapNpcSprite();
					qiDetailSprite.setPosition(posi[i][0] * MyLayer.getZoom(), posi[i][1] * MyLayer.getZoom());
					qiDetailSprite.initDefault(huodong.getJtInfo()[1][1]);
					WorldStage.allSpriteV.addElement(qiDetailSprite);
				}
			}
			
		} else if (map.getId() == 25) {
			// The flag at area 1 takes the first name when the activity state is 1, and the one at
			// area 2 when it is 2; otherwise both take the other name. Map 75 does the same with
			// id 203.
			ActivityInfo huodong = (ActivityInfo) GameLogic.currentHuoDong.get(String.valueOf(25));
			if (huodong != null) {
				int freeQiSTate = huodong.getState();
				
				AliveBuildingSprite flag1 = new AliveBuildingSprite(0, true);
				flag1.setId(202);
				flag1.setPosition(320 * MyLayer.getZoom(), 272 * MyLayer.getZoom());
				flag1.setBelongArea(1);
				flag1.setName(freeQiSTate == 1 ? "\u6211\u65b9\u519b\u65d7" : "\u654c\u65b9\u519b\u65d7");
				flag1.setRealHeadId("gn_201");
				flag1.initDefault(1, 0);
				WorldStage.allSpriteV.addElement(flag1);
				
				AliveBuildingSprite flag2 = new AliveBuildingSprite(0, true);
				flag2.setId(202);
				flag2.setPosition(576 * MyLayer.getZoom(), 384 * MyLayer.getZoom());
				flag2.setBelongArea(2);
				flag2.setName(freeQiSTate == 2 ? "\u6211\u65b9\u519b\u65d7" : "\u654c\u65b9\u519b\u65d7");
				flag2.setRealHeadId("gn_201");
				flag2.initDefault(1, 1);
				WorldStage.allSpriteV.addElement(flag2);
			}
		} else if (map.getId() == 75) {
			ActivityInfo huodong = (ActivityInfo) GameLogic.currentHuoDong.get(String.valueOf(75));
			if (huodong != null) {
				int freeQiSTate = huodong.getState();
				
				AliveBuildingSprite flag1 = new AliveBuildingSprite(0, true);
				flag1.setId(203);
				flag1.setPosition(320 * MyLayer.getZoom(), 272 * MyLayer.getZoom());
				flag1.setBelongArea(1);
				flag1.setName(freeQiSTate == 1 ? "\u6211\u65b9\u519b\u65d7" : "\u654c\u65b9\u519b\u65d7");
				flag1.setRealHeadId("gn_201");
				flag1.initDefault(1, 0);
				WorldStage.allSpriteV.addElement(flag1);
				
				AliveBuildingSprite flag2 = new AliveBuildingSprite(0, true);
				flag2.setId(203);
				flag2.setPosition(576 * MyLayer.getZoom(), 384 * MyLayer.getZoom());
				flag2.setBelongArea(2);
				flag2.setName(freeQiSTate == 2 ? "\u6211\u65b9\u519b\u65d7" : "\u654c\u65b9\u519b\u65d7");
				flag2.setRealHeadId("gn_201");
				flag2.initDefault(1, 1);
				WorldStage.allSpriteV.addElement(flag2);
			}
		}
		
	}
	
	/**
	 * Draws the whole screen each frame: background, tip, map picture with the birds, the
	 * four-colour map frame, the loading bar and the version image. It also steps the bird
	 * sprites' own frames, so each paint changes their animation.
	 */
	public void StagePaint(Graphics g) {
		g.setFont(StringUtils.font);
		g.setColor(0x031112);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// tip text
		paragraph.itemPaint(g, MyLayer.getZoom() * 15, getHeight() / 5 - paragraph.getItemHeight() / 2, false);
		
		g.setColor(0xffffff);
		// The picture is chosen by zoom factor, for example "w/changemap_2.hf" at zoom 2.
		g.drawImage(Resources.getStageTempImage("w/changemap" + "_" + MyLayer.getZoom() + ".hf"), getWidth() / 2, mapY + 4, Graphics.HCENTER
				| Graphics.TOP);
		
		// Each bird is drawn at its path point scaled by zoom and offset to the picture's corner;
		// a bird whose path is shorter disappears once currentFrame passes its count.
		if (currentFrame > 0) {
			if (currentFrame < frame1) {
				birdsSprite1.paint(g, mapX + flyPath[flyState * 2 + 0][currentFrame * 2] * MyLayer.getZoom(), mapY + 4
						+ flyPath[flyState * 2 + 0][currentFrame * 2 + 1] * MyLayer.getZoom());
				birdsSprite1.nextFrame();
			}
			if (currentFrame < frame2) {
				birdsSprite2.paint(g, mapX + flyPath[flyState * 2 + 1][currentFrame * 2] * MyLayer.getZoom(), mapY + 4
						+ flyPath[flyState * 2 + 1][currentFrame * 2 + 1] * MyLayer.getZoom());
				birdsSprite2.nextFrame();
			}
		}
		
		// map frame
		g.setColor(0x651a01);
		// Four nested rectangles, each 1 pixel further in and 2 pixels smaller, form the frame
		// around the map picture.
		g.drawRect(mapX - 4, mapY, MyLayer.getZoom() * 240 + 7, mapH);
		
		g.setColor(0xfffda0);
		g.drawRect(mapX - 3, mapY + 1, MyLayer.getZoom() * 240 + 5, mapH - 3);
		
		g.setColor(0xf4761c);
		g.drawRect(mapX - 2, mapY + 2, MyLayer.getZoom() * 240 + 3, mapH - 5);
		
		g.setColor(0x651a01);
		g.drawRect(mapX - 1, mapY + 3, MyLayer.getZoom() * 240 + 1, mapH - 7);
		
		paintLoading(g, loadingX, getHeight() * 3 / 4);
		
		g.drawImage(versionImage, getWidth() / 2, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
	}
	
	/**
	 * Called every frame. It advances the birds, clears the old map's images once, and after
	 * initMap grows the bar and calls changeMap when every bit of dataState is set. It also sends
	 * the next request for the current mode when none is outstanding.
	 */
	public void StageRun(int frame) {
		// bird animation; after a pass the birds fly back mirrored following a pause
		if (System.currentTimeMillis() - startWaitTime > waitTime) {
			// The step count runs to the longer of the two paths, so both birds finish before the
			// direction flips.
			if (currentFrame < Math.max(frame1, frame2)) {
				currentFrame++;
			} else {
				// Each finished pass switches to the other path pair, mirrors the sprites when
				// flying back and waits 2500 ms.
				if (flyState == 0) {
					birdsSprite1.setTransType(Sprite.TRANS_MIRROR);
					birdsSprite2.setTransType(Sprite.TRANS_MIRROR);
					flyState = 1;
					frame1 = flyPath[flyState * 2 + 0].length / 2;
					frame2 = flyPath[flyState * 2 + 1].length / 2;
					startWaitTime = System.currentTimeMillis();
					waitTime = 2500;
					currentFrame = -1;
				} else {
					birdsSprite1.setTransType(Sprite.TRANS_NONE);
					birdsSprite2.setTransType(Sprite.TRANS_NONE);
					flyState = 0;
					frame1 = flyPath[flyState * 2 + 0].length / 2;
					frame2 = flyPath[flyState * 2 + 1].length / 2;
					startWaitTime = System.currentTimeMillis();
					waitTime = 2500;
					currentFrame = -1;
				}
			}
		}
		
		// Runs on the first frame rather than in the constructor; the two tables start empty, and
		// dealMapImage relies on them existing.
		if (!doNotNeedClean) {
			doNotNeedClean = true;
			Resources.clearMapElementImage();
			Resources.netMapImgTable = new Hashtable();
			Resources.needMapImgTable = new Hashtable();
		}
		
		if (doPaintSign) {
			showLoadingNum++;
			if (loadingMaxNum < showLoadingNum) {
				showLoadingNum = loadingMaxNum;
			}
			
			// Checked before the request step below, so a map completed in this frame is installed
			// on the next one.
			if (dataState == (getRealMapName | getPositionType | getStopNetQuestion | getRoleData)) {
				changeMap();
			}
			
			if (!waitResult) {
				// Mode 4 only asks for message 10; the reply with message 100 supplies the map id
				// and sets mode 1.
				if (changeMapState == 4) {
					waitStateStr = "\u83b7\u53d6\u5730\u56fe\u4fe1\u606f\u4e2d";
					
					waitResult = true;
					GameLogic.getRequestListener().sendContent(10, null);
				} else if (changeMapState == 1) {
					// local map data first, otherwise ask the server
					if (mapData == null) {
						// Reuses a binary already received with message 1140, and otherwise tries
						// local resources.
						mapData = Resources.getMapBin(nextMapId+"");
					}
					if (mapData == null) {
						waitStateStr = "\u83b7\u53d6\u5730\u56fe\u6570\u636e\u4e2d";
						
						waitResult =true;
						GameLogic.getRequestListener().sendContent(1140, nextMapId + "");
					}else{
						// With a local binary the map is parsed at once and message 10 is sent; a
						// server binary instead comes through message 1140, then the next frame
						// takes this branch.
						dataState |= getRealMapName;
						waitResult =true;
						waitStateStr = "\u83b7\u53d6\u5730\u56fe\u4fe1\u606f\u4e2d";
						loadMapData(mapData);
						
						GameLogic.getRequestListener().sendContent(10, null);
					}
				}
			}
		}
	}
	
	public int pointerPressed(int x, int y) {
		return -1;
	}
	
	public void keyPressed(int keyCode, int gameAction) {
	}
	
	public int pointerDragged(int x, int y, int dragX, int dragY) {
		return 0;
	}
	
	public void alertSelect(int id, int menuIndex, Object menuItemData) {
	}
	
	public void alertPointerPressed(int x, int y) {
	}
	
	public void alertSoftKeyAction(int ID, int messageType, int keyId) {
	}
	
	/**
	 * Receives the results of the requests. 100 applies the position data, 1140 stores the binary,
	 * 1141 stores the fetched images, and 1102, 1103 and 5888 settle the role data bit. 110 starts
	 * a new back-to-world transfer, and 2010, 2012 and 2015 deal with a fight stage.
	 */
	public void doEvent(int id, Object ob) {
		if (id == 100) {
			setMapOtherData((String) ob);
			
			// A mode 4 transfer learns its map id here and is set back to waiting so StageRun
			// loads that map.
			if (changeMapState == 4) {
				changeMapState = 1;
				nextMapId = map.getId();
				waitResult = false;
			}
		} else if (id == 1140) {
			mapData = (byte[]) ob;
			
			dataState |= getRealMapName;
			
			// The switch happens only when StageRun is waiting for this reply, so a binary that
			// arrives unasked is stored but not parsed until a request runs.
			if (waitResult) {
				changeMapState = 1;
				waitResult = false;
			}
		} else if (id == 1141) {
			// The images asked for by dealMapImage have arrived, so the table is stored and the
			// image bit is set.
			dealMapImage(false);
			
			dataState |= getStopNetQuestion;
		} else if (id == 110) {
			String str = (String) ob;
			
			// The whole reply is passed on in message 102, and its first "`B1!" field becomes the
			// id of the next map.
			GameLogic.getRequestListener().insertContent(102, str);
			
			setBackToWorld(Tools.getInt(StringUtils.split(str, "`B1!")[0]));
			
		} else if (id == 2012) {
			if (ob != null) {
				fightStage = (Stage) ob;
			}
			
		} else if (id == 2015) {
			if (fightStage != null) fightStage.doEvent(2015, ob);
		} else if (id == 2010) {
			if (fightStage != null) fightStage.doEvent(2010, ob);
		} else if (id == 5888) {
			// The role data bit is set only if no role download is still pending.
			if (!waitGetImage && !waitGetBin) {
				dataState |= getRoleData;
			}
		} else if (id == 1102) {
			// Clearing one flag sets the bit only when the other is already clear.
			waitGetBin = false;
			
			if (!waitGetImage && !waitGetBin) {
				dataState |= getRoleData;
				growLoadingMax("start read role Data 1102 " + dataState);
			}
		} else if (id == 1103) {
			waitGetImage = false;
			if (!waitGetImage && !waitGetBin) {
				dataState |= getRoleData;
				growLoadingMax("start read role Data 1103 " + dataState);
			}
		} else if (id == 5998) {
			waitStateStr = "\u52a0\u8f7d\u4eba\u7269\u6570\u636e\u4e2d";
		}
	}
	
	
	/**
	 * Starts a transfer through an exit to a known map: mode 1, with message 100 sent for that
	 * exit.
	 */
	public void setNextMap(int exitId, int nextMapId) {
		this.exitId = exitId;
		this.nextMapId = nextMapId;
		
		changeMapState = 1;
		
		initMap(null);
	}
	
	/**
	 * Starts a transfer whose target map is not known yet: mode 4, with the current position saved
	 * for message 101.
	 */
	public void setSpaceMap(int exitId) {
		this.exitId = exitId;
		
		changeMapState = 4;
		
		nowX = WorldStage.getMySprite().getX() / MyLayer.getZoom();
		nowY = WorldStage.getMySprite().getY() / MyLayer.getZoom();
		
		initMap(null);
	}
	
	/**
	 * Known target with exitId 10000, so message 103 carries the map id.
	 */
	public void setChangeMap(int nextMapId) {
		this.nextMapId = nextMapId;
		
		changeMapState = 1;
		exitId = 10000;
		initMap(null);
	}
	
	/**
	 * Known target with exitId 1000, so no position request is sent; the position is saved but not
	 * sent.
	 */
	public void setBackToWorld(int nextMapId) {
		this.nextMapId = nextMapId;
		this.exitId = 1000;
		
		changeMapState = 1;
		
		nowX = WorldStage.getMySprite().getX() / MyLayer.getZoom();
		nowY = WorldStage.getMySprite().getY() / MyLayer.getZoom();
		
		initMap(null);
	}
	
	/**
	 * Known target that keeps the current exitId, which is 0 on a new stage, so no position
	 * request is sent.
	 */
	public void setStartMap(int nextMapId) {
		this.nextMapId = nextMapId;
		
		changeMapState = 1;
		
		initMap(null);
	}
	
}
