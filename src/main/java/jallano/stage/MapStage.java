/*
 * Shows a scrollable world map as a game stage: it loads the world tile map from a packed binary
 * resource and draws it inside a border, with location points, names, task markers and the player
 * sprite, and lets the user pick a location by keys or pointer. Location ids are 1-based and index
 * the parallel tables cityPosition, cityNamePosition, cityNameStr and cityLevel at id-1, with 0
 * meaning no selection. setMapPosition turns the clamped world focus into the screen offsets
 * worldDx and worldDy, which every paint coordinate adds, and it refreshes selectMapId. Confirming
 * a selection opens a Menu whose entry strings menuButtonAction matches back to either a travel
 * request (request 188) or a task detail Alert.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Map;
import game.MyLayer;
import game.Stage;
import game.menu.Menu;
import game.menu.MenuButtonListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.obj.Task;
import jallano.sprite.ShowSprite;

import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * Handles both Menu button callbacks and Alert soft-key callbacks, so it can pass itself as the
 * listener to the Menu and Alert objects it creates.
 */
public class MapStage extends Stage implements AlertSoftKeyListener,MenuButtonListener
{
	/**
	 * Key bit mask from the previous move call. A direction only counts as held, and so can speed
	 * up, when its bit is set both here and in the new key state.
	 */
	private int perKeyStates;
	/**
	 * Counts the speed increases made while a direction is held. It is reset to 0 whenever no
	 * direction is held.
	 */
	private int currentFrame;
	/**
	 * Time in milliseconds of the last speed change. move measures its acceleration delays from
	 * this value.
	 */
	private long addTime;
	private int xSpeed = 10;
	private int ySpeed = 10;
	/**
	 * True while a direction key is moving the focus. StagePaint only draws the soft-key labels
	 * when this is false.
	 */
	private boolean isMove;

	//第一次移动速度
	private int firstSpeed = 10;
	private int minSpeed=4;
	
	//最大的动作帧序列
	private int maxFrame = 5;
	
	//最大的速度改变，速度增加值
	private int addSpeed = 10;
	/**
	 * Used only to compute needFrame: (40 - 10) / 10 = 3.
	 */
	private int maxSpeed = 40;

	//第1次间隔时间
	private long firstAddTime = 1000;
	//第2次以后间隔时间
	private long nextAddTime = 500;
	
	private int perW=65;
	private int perNum;
	/**
	 * Task labels mapped to Task objects for the location of the most recently opened menu.
	 * menuButtonAction looks up the chosen label here, so keyPressed must fill it before the menu
	 * is shown.
	 */
	private HashList placeTaskV;
	
	private int checkD = 10;

	/**
	 * The number of acceleration steps computed from maxSpeed, firstSpeed and addSpeed in the
	 * constructor.
	 */
	private int needFrame;
	
	/**
	 * Screen position of the crosshair. It is set from a location's world position plus worldDx
	 * and worldDy, or directly from a tap.
	 */
	private int pointX;
	private int pointY;
	/**
	 * Screen offset added to world coordinates when drawing. setMapPosition chooses it so that
	 * worldX lands at the screen centre, except near the map edges.
	 */
	private int worldDx;
	private int worldDy;
	/**
	 * World-space focus point, clamped by setMapPosition to the range 0..worldMapWidth (and
	 * 0..worldMapHeight for y). It is already multiplied by the zoom.
	 */
	private int worldX;
	private int worldY;
	private int worldMapWidth;
	private int worldMapHeight;
	
	/**
	 * The stage shown after a travel request is sent. perStage, inherited from Stage, is the one
	 * the back key returns to.
	 */
	private Stage perFatherStage;
	
	/**
	 * Minimum player level for each location, at index id-1. It is compared with myLevel when
	 * points are drawn and when travel is chosen. StagePaint indexes it with every cityPosition
	 * index, so it must be at least as long as cityPosition.
	 */
	private final int cityLevel[]=
	{
		1,2,30,2,0,0,
		7,4,3,6,10,10,10,10,10,1,1,
		10,13,10,30,30,45,
		
		10,20,20,30,0,20,30,0,40,
		20,20,20,20,15,15,0,
		
		0,30,0,40,40,40,40,40,40,40,40,40,
		60,60,60,60,60,60,60,60,60,60,60,60,60,60,
		100,100,40,100,100,100,100,
		
		0,0,0,60
	};
	
	/**
	 * Unzoomed world coordinates of each location's point, at index id-1. Entries of {0,0} are
	 * skipped when points are drawn. Every position use multiplies by MyLayer.getZoom().
	 */
	private final int cityPosition[][]=
	{
		{ 308, 42 },{ 360, 72 },{ 282, 216 },{ 424, 88 },{ 0, 0 },{ 0, 0 },
		{ 424, 24 },{ 456, 56 },{ 456, 136 },{ 488, 184 },{ 504, 216 },{ 536, 248 },{ 520, 286 },{ 600, 352 },{ 600, 264 },{ 0, 0 },
		{ 424, 184 },{ 440, 232 },{ 392, 248 },{ 360, 268 },{ 344, 184 },{ 296, 120 },{ 244, 104 },
		
		{ 568, 200 },{ 0, 0 },{ 328, 248 },{ 376, 330 },{ 0, 0 },{ 0, 0 },{ 264, 280 },
		{ 0, 0 },{ 0, 0 },{ 552, 152 },{ 552, 88 },{ 584, 56 },{ 552, 24 },{ 0, 0 },{ 0, 0 },{ 0, 0 },{ 0, 0 },
		
		{ 248, 184 },{ 216, 292 },{ 136, 270 },{ 176, 312 },{ 88, 328 },{ 134, 354 },{ 216, 424 },
		{ 88, 440 },{ 120, 488 },{ 152, 536 },{ 206, 584 },{ 328, 440 },{ 424, 488 },{ 324, 562 },
		{ 488, 408 },{ 488, 360 },{ 570, 428 },{ 648, 408 },{ 712, 462 },{ 488, 472 },{ 456, 552 },{ 552, 584 },{ 648, 568 },{ 408, 600 },{ 382, 644 },
		
		{ 200, 184 },{ 152, 216 },{ 50, 266 },{ 104, 200 },{ 136, 136 },{ 42, 198 },{ 46, 108 },
		{ 0, 0 },{ 0, 0 },{ 0, 0 },{48,144}
	};
	//左上角
	private final int cityNamePosition[][]=
	{
		{276, 50},{342,80 },{269, 218},{409,95 },{0,  0  },{0,0},{  430, 29},{447, 65 },{  465,130 },{  496,176},{ 469,208},{544,242},{526, 292  },{575, 360},{   610, 255},{0,  0  },
		
		{413, 192},{430, 240},{396, 255  },{347, 270 },{328, 192},{304, 116 },{208, 112},
		{576, 194},{0, 0},{302, 256  }	,{366, 340 },{0, 0},{436, 352 },	{253, 288 },{0, 	0 },{0, 	0 },{560, 146},{560,  84},{592, 50},{534, 32},{0, 	0 },{0,0},{0, 	0 },{0, 	0 },
		
		{236, 190},{209, 299},{118 , 278},{178 ,320 },{68,336},{121,355 },{198 ,432},{98,438},{128, 482},{126 ,544},{184 ,592  },{ 314,448},{416,496 },{308 ,570 },{478 ,416},
		 { 498,356 },{   557, 429},{656, 402  },{702,470 },{480 ,480 },{ 438, 562 },{526,592},{624,576 },{ 392, 610 },{ 369,652},
		 		 
		{186, 186},{134, 224},{32, 274},{90, 208},{124, 144},{23, 206},{36, 116},{0,0},{0,0},{0,0},{48,144}
	};
	
	/**
	 * Labels drawn at cityNamePosition. Entries are indexed by the same i as cityPosition in
	 * StagePaint.
	 */
	private final String cityNameStr[]=
		{
			"新手村外","新手村","洛阳","村外树林","","",
			"山洞二层","山洞一层","战后废墟","麦田","下邳","军营",
		    "九里山山脚","九里山山腰","九里山山顶","阴阳道",
			"战场(抢宝)","乌巢","官渡","许昌",
			"曹军驻地","曹军大营","曹军校场",
			"小沛", "","虎牢关","龙脉","","","华山脚","","",
			"琅琊","北海","渤海","北平","","","","","潼关","汉中","定军山","剑阁","绵竹关","成都","白帝城","峨嵋山","恶徒监牢","恶徒地牢",
			"恶徒死牢","长坂坡","当阳","华容道","合肥","扬州","建业","曲阿","吴郡","赤壁","临江道","精锐一营","精锐二营","羽林一营","羽林二营","长安","五丈原","祁山","陈仓","街亭","鲜卑军营","西凉","","","","铁骑军营"
		};
	
	private final byte[][] cityName =
	{
		{ 81,28,60,68 },{ 81,28,60 },{ 89,78 },{ 60,68,58,14 },{},{},
		{ 11,88,84,37 },{ 11,88,49,37 },{ 59,35,17,23 },{ 39,102 },{ 44,4 },{ 71,99 },
		{ 108,67,11,11,107 },{ 108,67,11,11,57 },{ 108,67,11,11,74 },{},{ 59,8 },{ 5,15 },
		{ 27,43 },{ 85,25 },{ 109,71,105,13 },{ 109,71,56,99 },{ 109,71,47,8 },{ 69,48 },{},
		
		{ 110,79,93 },{ 9,3 },{},{},{ 36,11,107 },{},
		{},{ 55,50 },{ 73,30 },{ 41,30 },{ 73,45 },
		{},{},{},{},{ 66,93 },{ 97,22 },{ 24,71,11 },
		
		{ 76,104 },{ 95,16,93 },{ 63,75 },{ 20,96,32 },{ 51,106,11 },{ 83,100,87,79 },{ 83,100,13,79 },
		{ 83,100,103,79 },{ 72,2,98 },{ 26,78 },{ 36,6,62 },{ 40,65 },{ 7,19 },{ 80,33 },
		{ 0,70 },{ 12,92 },{ 53,1 },{ 18,86,62 },{ 91,21,49,99 },{ 91,21,84,99 },{ 90,14,49,99 },{ 90,14,84,99 },{ 72,31 },{ 77,46,101 },{ 52,11 },{ 64,38 },
		{ 29,61 },{ 10,34,71,99 },{ 82,42 },{},{},{},{ 111,112,71,99 }
	};
	private ShowSprite paoTaskSprite;
	private ShowSprite[] zhunSprite;
	private ShowSprite taskSprite;
	private HashList taskPlace;
	private int myLevel;
	private Map map;
	private Image kuangImg[];
	private Image cornerImg;
	private int dx;
	private int dy;
	private int currentMapId;
	private Image pointImage;
	private int selectMapId;
	
	/**
	 * currentMapId must be 1 or greater, because it is used as currentMapId-1 to index
	 * cityPosition.
	 */
	public MapStage(Stage firstStage,Stage perFatherStage,int currentMapId)
	{
		super(firstStage);
		
		this.perFatherStage = perFatherStage;
		
		// The world bounds must be set before setMapPosition runs below, because it clamps against
		// them.
		worldMapWidth = 752*MyLayer.getZoom();
		worldMapHeight = 688*MyLayer.getZoom();
		
		pointImage = Resources.zoomImage(Resources.loadImageCode("w/1.hf"));
		
		cornerImg = Resources.loadImageCode("w/c.hf");
		kuangImg = new Image[2];
		kuangImg[0] = Resources.loadImageCode("w/k_0.hf");
		kuangImg[1] = Resources.loadImageCode("w/k_1.hf");
		// Offsets copied from WorldStage.map. StagePaint subtracts them from worldDx and worldDy
		// when it paints this map.
		dx = WorldStage.map.getDx();
		dy = WorldStage.map.getDy();
		
		this.currentMapId = currentMapId;

		selectMapId = currentMapId;

		// Centres the view on the current location. This also sets selectMapId through pointMapId
		// and fills in worldDx and worldDy, which pointX and pointY use a few lines later.
		setMapPosition(cityPosition[currentMapId-1][0]*MyLayer.getZoom(),cityPosition[currentMapId-1][1]*MyLayer.getZoom());
		
		// The level is read once, so the lock shading and travel checks use the level the player
		// had when the stage opened.
		myLevel =WorldStage.getMySprite().getLvl(); 

		paoTaskSprite = new ShowSprite(16,16);
		paoTaskSprite.initDefault("m/m","m/m_q_1",true);
		taskSprite = new ShowSprite(16,16);
		taskSprite.initDefault("m/m","m/m_q_2",true);
		
		zhunSprite = new ShowSprite[2];
		zhunSprite[0] = new ShowSprite(16,16);
		zhunSprite[0].initDefault("w/z","w/z_0",true);

		zhunSprite[1] = new ShowSprite(16,16);
		zhunSprite[1].initDefault("w/z","w/z_1",true);
		
		// A null result means there are no tasks, and StagePaint then draws no task markers.
		taskPlace = initTask();
		
		map = getWorldMap();
		
		needFrame = (maxSpeed-firstSpeed)/addSpeed;

		// Example: with a screen 240 pixels wide, zoom 1 and a location away from the edges,
		// worldDx is 120 minus the location's x, so pointX comes out as 120, the screen centre.
		pointX = cityPosition[this.currentMapId-1][0]*MyLayer.getZoom()+worldDx;
		pointY = cityPosition[this.currentMapId-1][1]*MyLayer.getZoom()+worldDy;
		
		super.setRightKeyName("返回");
	}
	
	/**
	 * Joins two bytes in big-endian order, with the low byte read as unsigned. For example, (1,
	 * -1) gives 256 + 255 = 511.
	 */
	private int byteToInt(int slide1,int slide2)
	{
		return (slide1<<8) + (slide2<0?slide2+256:slide2);
	}
	
//////////////////////////////////////////////////任务
	private HashList getPlaceTaskV(int selectMapId)
	{
		// 根据地点获取相关的任务
		HashList placeTaskV = null;
		// Returns null when there are no tasks, or when no task NPC is on this location, so
		// callers must test the result for null.
		if(GameLogic.taskList==null || GameLogic.taskList.size()==0)
		{
			
		}
		else
		{
			HashList list = new HashList(4,4);
			// Goes through the tasks from last to first. A task with several NPCs on the same
			// location adds one labelled entry per NPC.
			for(int i=GameLogic.taskList.size()-1;i>=0;i--)
			{
				Task mainTask = (Task)GameLogic.taskList.elementAt(i);
				for(int j=0;mainTask.getTaskNpc()!=null&&j<mainTask.getTaskNpc().length;j++)
				{
					if(mainTask.getTaskNpc()[j].getNpcMapId() == selectMapId)
					{
						StringBuffer buf = new StringBuffer();
						buf.append("<任>");
						// Type 1 and type 2 get a prefix. Any other type gets none.
						if(mainTask.getType() == 1)
						{
							buf.append("主:");
						}else if(mainTask.getType() == 2)
						{
							buf.append("镖:");
						}
						buf.append(mainTask.getTaskName()).append(" [").append(mainTask.getTaskNpc()[j].getNpcName()).append("]");
						// The built label is the key, and that exact string is what the menu later
						// reports back to menuButtonAction.
						list.add(buf.toString(),mainTask);
					}
				}
			}
			placeTaskV = (list.size() == 0)?(null):(list);
		}
		return placeTaskV;
	}
	
	/**
	 * Builds the rich-text body for the task Alert. Each optional line is put after
	 * StringUtils.strret, and the [c=...] tags colour the field captions.
	 */
	private String getShowTask(Task task)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(" [c=ccb204]名称:[/c]").append(task.getTaskName());
		if(task.getTaskPoint()!=null&&!task.getTaskPoint().equals(""))
		{
			buf.append(StringUtils.strret);
			buf.append(" [c=ccb204]提示:[/c]").append(task.getTaskPoint());
		}
		if(task.getTaskRequest()!=null&&!task.getTaskRequest().equals(""))
		{
			buf.append(StringUtils.strret);
			buf.append(" [c=ccb204]要求:[/c]").append(task.getTaskRequest());
		}
		if(task.getTaskRequest()!=null&&!task.getTaskRequest().equals(""))
		{
			buf.append(StringUtils.strret);
			buf.append(" [c=ccb204]奖励:[/c]").append(task.getTaskReward());
		}
		return buf.toString();
	}

	/**
	 * Parses the packed world map. It reads column and row counts, then a chain of sections, each
	 * led by a two-byte length: resource names, tile bytes, block records, object layers, NPC
	 * entries, hot areas and a trailing length and byte. index must move through every field in
	 * this exact order.
	 */
	private Map getWorldMap()
	{
		byte[] mapData = Resources.getResources().readByteData("w/1.bin");
		byte col = mapData[0];
		byte row = mapData[1];
		
		// Centres the map when it is narrower than the screen. For example, a cell size of 16, 10
		// columns and a width of 240 give (240 - 160) / 2 = 40; otherwise the offset is 0.
		int dx = Map.getCellSize()*col<Stage.getWidth()?(Stage.getWidth()-Map.getCellSize()*col)/2:0;
		int dy = Map.getCellSize()*row<Stage.getHeight()?(Stage.getHeight()-Map.getCellSize()*row)/2:0;
		
		int index = 2;
		// Java evaluates arguments left to right, so the two index++ reads take the high byte
		// first and then the low byte.
		int allMapNameLen = byteToInt(mapData[index++],mapData[index++]);
		byte[] allResNameByte = new byte[allMapNameLen];
		System.arraycopy(mapData,index,allResNameByte,0,allResNameByte.length);
		index+=allResNameByte.length;
		
		// Comma-separated image names. Each one is loaded as "w/<name>.hf" and scaled by
		// zoomImage.
		String[] strRes = StringUtils.split(StringUtils.BYTEtoUTF(allResNameByte),",");
		
		Image[] mapImg = new Image[strRes.length];
		for(int i=0;i<mapImg.length;i++)
		{
			mapImg[i] = Resources.zoomImage(Resources.loadImageCode("w/"+strRes[i]+".hf"));
		}
		int mapLen = byteToInt(mapData[index++],mapData[index++]);
		byte[] mapByte = new byte[mapLen];
		System.arraycopy(mapData,index,mapByte,0,mapByte.length);
		index+=mapByte.length;
		
		int blockLen = byteToInt(mapData[index++],mapData[index++]);
		byte[] blockByte = new byte[blockLen];
		System.arraycopy(mapData,index,blockByte,0,blockByte.length);
		index+=blockByte.length;
		int[] block = new int[blockByte.length];
		// Block records are 6 bytes each. The first and last bytes stay signed, and the middle
		// four are read as unsigned and multiplied by the zoom.
		for(int i=0;i<blockByte.length;i+=6)
		{
			block[i] = blockByte[i];
			block[i+1] = (blockByte[i+1]<0?blockByte[i+1]+256:(int)blockByte[i+1])*MyLayer.getZoom();
			block[i+2] = (blockByte[i+2]<0?blockByte[i+2]+256:(int)blockByte[i+2])*MyLayer.getZoom();
			block[i+3] = (blockByte[i+3]<0?blockByte[i+3]+256:(int)blockByte[i+3])*MyLayer.getZoom();
			block[i+4] = (blockByte[i+4]<0?blockByte[i+4]+256:(int)blockByte[i+4])*MyLayer.getZoom();
			block[i+5] = blockByte[i+5];
		}
		
		//获取对象层
		int objectLen = byteToInt(mapData[index++],mapData[index++]);
		byte objColNum = mapData[index++];//对象层数
		short[][][] objMatrix = new short[objColNum][][];
		// Each object layer holds rows. Each row has a two-byte entry count, followed by triples
		// of id, x and y, where x and y are scaled by the zoom. Each triple uses 6 bytes of data.
		for(byte c=0;c<objColNum;c++)
		{
			byte objRowNum = mapData[index++];
			objMatrix[c] = new short[objRowNum][];
			for(byte r=0;r<objRowNum;r++)
			{
				short regionLen = (short)byteToInt(mapData[index++],mapData[index++]);
				objMatrix[c][r] = new short[regionLen];
				for(int m=0;m<regionLen;m+=3)
				{
					objMatrix[c][r][m] = (short)byteToInt(mapData[index],mapData[index+1]);
					objMatrix[c][r][m+1] = (short)(byteToInt(mapData[index+2],mapData[index+3])*MyLayer.getZoom());
					objMatrix[c][r][m+2] = (short)(byteToInt(mapData[index+4],mapData[index+5])*MyLayer.getZoom());
					index+=6;
				}
			}
		}
		int npcLen = byteToInt(mapData[index++],mapData[index++]);
		int fbeakt = mapData[index++];
		// The NPC count is a single byte read as unsigned. For example, -56 becomes 200.
		if(fbeakt<0)
		{
			fbeakt +=256;
		}
		int[][] npcList= new int[fbeakt][3];
		for(int n=0;n<fbeakt;n++)
		{
			npcList[n][0] = mapData[index++];
			npcList[n][1] = byteToInt(mapData[index++],mapData[index++])*MyLayer.getZoom();
			npcList[n][2] = byteToInt(mapData[index++],mapData[index++])*MyLayer.getZoom();
		}

		//获取热区
		int hotLen = byteToInt(mapData[index++],mapData[index++]);
		byte hotColNum = mapData[index++];//热区层数
		short[][][] hotMatrix = new short[hotColNum][][];
		// Hot areas have the same layout as the object layers. They are parsed here so that index
		// moves past them.
		for(byte c=0;c<hotColNum;c++)
		{
			byte hotRowNum = mapData[index++];
			hotMatrix[c] = new short[hotRowNum][];
			for(byte r=0;r<hotRowNum;r++)
			{
				short regionLen = (short)byteToInt(mapData[index++],mapData[index++]);
				hotMatrix[c][r] = new short[regionLen];
				for(int m=0;m<regionLen;m+=3)
				{
					hotMatrix[c][r][m] = (short)byteToInt(mapData[index],mapData[index+1]);
					hotMatrix[c][r][m+1] = (short)(byteToInt(mapData[index+2],mapData[index+3])*MyLayer.getZoom());
					hotMatrix[c][r][m+2] = (short)(byteToInt(mapData[index+4],mapData[index+5])*MyLayer.getZoom());
					index+=6;
				}
			}
		}

		int musicsLen = byteToInt(mapData[index++],mapData[index++]);
		
		int a = mapData[index++];
		if(a<0)
		{
			a = a+256;
		}
		// The map is built from the column and row counts, images, tiles, blocks, object layers
		// and NPC list, and is placed at the centring offset worked out above.
		Map worldMap = new Map();
		worldMap.initMapData(col,row,mapImg,strRes,mapByte, block);
		worldMap.setPosition(dx,dy);
		worldMap.setObjectMatrix(objMatrix);
		worldMap.setObjectList(npcList);
		return worldMap;
	}
	
	
	private HashList initTask()
	{
		// 按任务NPC所在地点记录任务标记
		HashList taskV = null;
		// Maps a place id, as a string, to a marker: "q_1" for type-2 tasks and "q_2" for every
		// other type. Tasks with a null NPC array are skipped here and in getPlaceTaskV.
		if(GameLogic.taskList==null || GameLogic.taskList.size()==0)
		{
			
		}
		else
		{
			taskV = new HashList(4,4);
			Task mainTask;
			for(int i=GameLogic.taskList.size()-1;i>=0;i--)
			{
				mainTask = (Task)GameLogic.taskList.elementAt(i);
				if(mainTask.getTaskNpc() != null)
				{
					for(int j=0;j<mainTask.getTaskNpc().length;j++)
					{
						if(mainTask.getType() == 2)
						{
							taskV.add(String.valueOf(mainTask.getTaskNpc()[j].getNpcMapId()),"q_1");
						}
						else
						{
							taskV.add(String.valueOf(mainTask.getTaskNpc()[j].getNpcMapId()),"q_2");
						}
					}
				}
			}
		}
		return taskV;
	}

	/**
	 * Moves the world focus for one key state. A first press moves by firstSpeed, a held direction
	 * speeds up by addSpeed after delays measured from addTime, and releasing all directions snaps
	 * back to the selected location. Left and right take priority over up and down while held.
	 */
	private void move(int keyCode)
	{		
		int worldStartX = worldX;
		int worldStartY = worldY;
		if((keyCode&GameCanvas.LEFT_PRESSED)!=0&&(perKeyStates&GameCanvas.LEFT_PRESSED)!=0||(keyCode&GameCanvas.RIGHT_PRESSED)!=0&&(perKeyStates&GameCanvas.RIGHT_PRESSED)!=0)
		{
			// Each branch raises the speed at most once per call and resets the timer, so the
			// speed grows step by step and never jumps.
			if(currentFrame == 0 && System.currentTimeMillis()-addTime>firstAddTime)
			{
				currentFrame++;
				xSpeed += addSpeed;
				addTime = System.currentTimeMillis();
			}
			else if(currentFrame<maxFrame && System.currentTimeMillis()-addTime>nextAddTime)
			{
				currentFrame++;
				xSpeed += addSpeed;
				addTime = System.currentTimeMillis();
			}
			if((keyCode&GameCanvas.LEFT_PRESSED)!=0)
			{
				worldStartX -= xSpeed;
			}else if((keyCode&GameCanvas.RIGHT_PRESSED)!=0)
			{
				worldStartX += xSpeed;
			}
		}
		else if ((keyCode&GameCanvas.UP_PRESSED)!=0&&(perKeyStates&GameCanvas.UP_PRESSED)!=0||(keyCode&GameCanvas.DOWN_PRESSED)!=0&&(perKeyStates&GameCanvas.DOWN_PRESSED)!=0)
		{
			if(currentFrame == 0 && System.currentTimeMillis()-addTime>firstAddTime)
			{
				currentFrame++;
				ySpeed += addSpeed;
				addTime = System.currentTimeMillis();
			}
			else if(currentFrame<maxFrame && System.currentTimeMillis()-addTime>nextAddTime)
			{
				currentFrame++;
				ySpeed += addSpeed;
				addTime = System.currentTimeMillis();
			}
			if((keyCode&GameCanvas.UP_PRESSED)!=0)
			{
				worldStartY -= ySpeed;
			}else if((keyCode&GameCanvas.DOWN_PRESSED)!=0)
			{
				worldStartY += ySpeed;
			}
		}else
		{
			// With no direction held, the focus snaps to the selected location's point, if there
			// is one, and the next press starts again from firstSpeed.
			if(selectMapId != 0)
			{
				worldStartX = cityPosition[selectMapId-1][0]*MyLayer.getZoom();
				worldStartY = cityPosition[selectMapId-1][1]*MyLayer.getZoom();
			}
			isMove = false;
			currentFrame = 0;
		}
		
		// This block runs on a new press and also right after a release, so a single tap still
		// moves by firstSpeed.
		if(!isMove)
		{
			if((keyCode&GameCanvas.LEFT_PRESSED)!=0)
			{
				xSpeed = firstSpeed;
				worldStartX -= xSpeed;
				isMove = true;
				addTime = System.currentTimeMillis();
			}else if((keyCode&GameCanvas.RIGHT_PRESSED)!=0)
			{
				xSpeed = firstSpeed;
				worldStartX += xSpeed;
				isMove = true;
				addTime = System.currentTimeMillis();
			}
			
			if((keyCode&GameCanvas.UP_PRESSED)!=0)
			{
				ySpeed = firstSpeed;
				worldStartY -= ySpeed;
				isMove = true;
				addTime = System.currentTimeMillis();
			}else if((keyCode&GameCanvas.DOWN_PRESSED)!=0)
			{
				ySpeed = firstSpeed;
				worldStartY += ySpeed;
				isMove = true;
				addTime = System.currentTimeMillis();
			}
		}
		// Clamps the focus, reselects the location under it and recomputes the screen offsets. The
		// key state is saved afterwards so the next call can tell a key is held.
		setMapPosition(worldStartX,worldStartY);
		perKeyStates = keyCode;
	}
	
	/**
	 * Selects the first location whose zoomed point lies within 15*zoom of (x, y), using squared
	 * distances to avoid a square root. If none matches, the selection is cleared to 0. x and y
	 * must already be world coordinates.
	 */
	private void pointMapId(int x,int y)
	{
		// 选中半径15以内的地点
		for(int i=0;i<cityPosition.length;i++)
		{
			if((x-cityPosition[i][0]*MyLayer.getZoom())*(x-cityPosition[i][0]*MyLayer.getZoom())+(y-cityPosition[i][1]*MyLayer.getZoom())*(y-cityPosition[i][1]*MyLayer.getZoom())<(15*MyLayer.getZoom())*(15*MyLayer.getZoom()))
			{
				selectMapId = i+1;
				return;
			}
		}
		selectMapId = 0;
	}
	
	private void setMapPosition(int x,int y)
	{
		// The focus is clamped to the inclusive range 0..worldMapWidth. The same is done for y
		// with worldMapHeight.
		if(x<=0)
		{
			worldX = 0;
		}else if(x>=worldMapWidth)
		{
			worldX = worldMapWidth;
		}else
		{
			worldX = x;
		}
		if(y<=0)
		{
			worldY = 0;
		}else if(y>=worldMapHeight)
		{
			worldY = worldMapHeight;
		}else
		{
			worldY = y;
		}
		
		//选择区域
		pointMapId(worldX,worldY);

		int dx;
		int dy;
		
		// Away from the edges, dx keeps worldX at the screen centre. Near either edge, dx is held
		// at a fixed value based on zoom*10, so the view stops following the focus there.
		if(worldX<=10)
		{
			dx = getWidth()/2-MyLayer.getZoom()*10;
		}
		else if(worldX>=worldMapWidth-MyLayer.getZoom()*10)
		{
			dx = (getWidth()/2)-worldMapWidth+MyLayer.getZoom()*10;
		}
		else
		{
			dx = (getWidth()/2)-worldX;
		}
		
		if(worldY<=10)
		{
			dy = getHeight()/2-MyLayer.getZoom()*10;
		}
		else if(worldY>=worldMapHeight-MyLayer.getZoom()*10)
		{
			dy = (getHeight()/2)-worldMapHeight+MyLayer.getZoom()*10;
		}
		else
		{
			dy = (getHeight()/2)-worldY;
		}
		worldDx = dx;
		worldDy = dy;
	}
	
	/**
	 * Draws, in order, a black background, the clipped tile map, the border and corners, location
	 * points and names, task markers, the player at the current location, the crosshair, the key
	 * labels and the menu. Later items are drawn over earlier ones.
	 */
	public void StagePaint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0,0,getWidth(),getHeight());

		// Clips tile drawing to the map rectangle at the current offset. The clip is reset to the
		// whole screen straight after, so the overlays can draw outside the map.
		g.setClip(worldDx,worldDy,map.getWidth(),map.getHeight());
		
		map.paint(g,worldDx-dx,worldDy-dy);

		g.setClip(0,0,getWidth(),getHeight());
		
		// Draws the top edge one pixel column at a time, leaving 16 and 15 pixels at the ends for
		// the corner images. Columns off screen are skipped. The anchor 20 is TOP|LEFT.
		for(int i=16;i<map.getWidth()-15;i++)
		{
			if(worldDx+i>0&&worldDx+i<getWidth()+1&&worldDy+0>-18&&worldDy+0<getHeight()+18)
			{
				g.drawImage(kuangImg[0],worldDx+i ,worldDy+0,20);
			}
		}
		for(int i=16;i<map.getWidth()-15;i++)
		{
			if(worldDx+i>0&&worldDx+i<getWidth()+1&&map.getHeight()+worldDy>-18&&map.getHeight()+worldDy<getHeight()+18)
			{
				// The bottom edge uses the same strip rotated 180 degrees, anchored with 36, which
				// is BOTTOM|LEFT.
				g.drawRegion(kuangImg[0],0,0,kuangImg[0].getWidth(),kuangImg[0].getHeight(),Sprite.TRANS_ROT180,worldDx+i ,map.getHeight()+worldDy,36);
			}
		}
		for(int i=16;i<map.getHeight()-15;i++)
		{
			if(worldDx>-18&&worldDx<getWidth()+18&&worldDy+i>0&&worldDy+i<getHeight()+1)
			{
				g.drawImage(kuangImg[1],0+worldDx,i+worldDy,36);
			}
		}
		for(int i=16;i<map.getHeight()-15;i++)
		{
			if(map.getWidth()+worldDx>-18&&map.getWidth()+worldDx<getWidth()+18&&worldDy+i>0&&worldDy+i<getHeight()+1)
			{
				g.drawRegion(kuangImg[1],0,0,kuangImg[1].getWidth(),kuangImg[1].getHeight(),Sprite.TRANS_ROT180,map.getWidth()+worldDx,i+worldDy,40);
			}
		}
		// The corners use one image, mirrored or rotated for each corner, and anchored at TOP|LEFT
		// (20), TOP|RIGHT (24), BOTTOM|LEFT (36) and BOTTOM|RIGHT (40).
		if(0+worldDx>-38&&0+worldDy>-32)
		{
			g.drawImage(cornerImg,0+worldDx,0+worldDy,20);
		}
		
		if(map.getWidth()+worldDx<getWidth()+38&&0+worldDy>-32)
		{
			g.drawRegion(cornerImg,0,0,cornerImg.getWidth(),cornerImg.getHeight(),Sprite.TRANS_MIRROR,map.getWidth()+worldDx,0+worldDy,24);
		}
		
		if(0+worldDx>-38&&map.getHeight()+worldDy<getHeight()+32)
		{
			g.drawRegion(cornerImg,0,0,cornerImg.getWidth(),cornerImg.getHeight(),Sprite.TRANS_MIRROR_ROT180,0+worldDx,map.getHeight()+worldDy,36);
		}
		
		if(map.getWidth()+worldDx<getWidth()+38&&map.getHeight()+worldDy<getHeight()+32)
		{
			g.drawRegion(cornerImg,0,0,cornerImg.getWidth(),cornerImg.getHeight(),Sprite.TRANS_ROT180,map.getWidth()+worldDx,map.getHeight()+worldDy,40);
		}

		for(int i=0;i<cityPosition.length;i++)
		{
			// Only draws points within 16 pixels of the screen. Anchor 3 is HCENTER|VCENTER, so
			// each image is centred on the location.
			if(worldDx+cityPosition[i][0]*MyLayer.getZoom()-8>-16&&worldDx+cityPosition[i][0]*MyLayer.getZoom()-8<getWidth()+16&&worldDy+cityPosition[i][1]*MyLayer.getZoom()-8>-16&&worldDy+cityPosition[i][1]*MyLayer.getZoom()-8<getHeight()+16)
			{
				// These five indices draw a larger 40 by 28 region of the point image. The other
				// locations use a 16 by 16 cell.
				if(i==2||i==19||i==45||i==56||i==65)
				{
					g.drawRegion(pointImage,MyLayer.getZoom()*32,MyLayer.getZoom()*4,MyLayer.getZoom()*40,MyLayer.getZoom()*28,Sprite.TRANS_NONE,worldDx+cityPosition[i][0]*MyLayer.getZoom(),worldDy+cityPosition[i][1]*MyLayer.getZoom(),3);
				}
				else if(cityPosition[i][0]*MyLayer.getZoom() != 0 && cityPosition[i][1]*MyLayer.getZoom() != 0)
				{
					// The x=0 cell is used when isZhuanBoolean is true or the player's level meets
					// cityLevel. Otherwise the cell at x=16 is used.
					if(WorldStage.getMySprite().isZhuanBoolean())
					{
						g.drawRegion(pointImage,0,0,MyLayer.getZoom()*16,MyLayer.getZoom()*16,Sprite.TRANS_NONE,worldDx+cityPosition[i][0]*MyLayer.getZoom(),worldDy+cityPosition[i][1]*MyLayer.getZoom(),3);
					}
					else
					{
						if(myLevel<cityLevel[i])
							g.drawRegion(pointImage,MyLayer.getZoom()*16,0,MyLayer.getZoom()*16,MyLayer.getZoom()*16,Sprite.TRANS_NONE,worldDx+cityPosition[i][0]*MyLayer.getZoom(),worldDy+cityPosition[i][1]*MyLayer.getZoom(),3);
						else
							g.drawRegion(pointImage,0,0,MyLayer.getZoom()*16,MyLayer.getZoom()*16,Sprite.TRANS_NONE,worldDx+cityPosition[i][0]*MyLayer.getZoom(),worldDy+cityPosition[i][1]*MyLayer.getZoom(),3);
					}
				}
			}
			// Labels are drawn only when they are near the screen and have a non-zero name
			// position.
			if(worldDx+cityNamePosition[i][0]*MyLayer.getZoom()>-StringUtils.CFW*2&&worldDx+cityNamePosition[i][0]*MyLayer.getZoom()<getWidth()+StringUtils.CFW*2&&worldDy+cityNamePosition[i][1]*MyLayer.getZoom()>-StringUtils.FH&&worldDy+cityNamePosition[i][1]*MyLayer.getZoom()<getHeight()&&cityNamePosition[i][0]!=0 && cityNamePosition[i][1]!=0)
			{
				//地点名称
				g.setFont(StringUtils.font);
				// The current and selected labels get a one-pixel black outline: black is drawn at
				// four offsets, then yellow on top.
				if(i==currentMapId-1||i==selectMapId-1)
				{
					g.setColor(0);
					g.drawString(cityNameStr[i],worldDx+cityNamePosition[i][0]*MyLayer.getZoom()+1,worldDy+cityNamePosition[i][1]*MyLayer.getZoom(),Graphics.TOP|Graphics.LEFT);
					g.drawString(cityNameStr[i],worldDx+cityNamePosition[i][0]*MyLayer.getZoom()-1,worldDy+cityNamePosition[i][1]*MyLayer.getZoom(),Graphics.TOP|Graphics.LEFT);
					g.drawString(cityNameStr[i],worldDx+cityNamePosition[i][0]*MyLayer.getZoom(),worldDy+cityNamePosition[i][1]*MyLayer.getZoom()-1,Graphics.TOP|Graphics.LEFT);
					g.drawString(cityNameStr[i],worldDx+cityNamePosition[i][0]*MyLayer.getZoom(),worldDy+cityNamePosition[i][1]*MyLayer.getZoom()+1,Graphics.TOP|Graphics.LEFT);
					g.setColor(0xffff00);
					g.drawString(cityNameStr[i],worldDx+cityNamePosition[i][0]*MyLayer.getZoom(),worldDy+cityNamePosition[i][1]*MyLayer.getZoom(),Graphics.TOP|Graphics.LEFT);
				}
				else
				{
					g.setColor(0xffff00);
					g.drawString(cityNameStr[i],worldDx+cityNamePosition[i][0]*MyLayer.getZoom(),worldDy+cityNamePosition[i][1]*MyLayer.getZoom(),Graphics.TOP|Graphics.LEFT);
				}
			}
		}
		
		if(taskPlace!=null)
		{
			for(int i=0;i<taskPlace.size();i++)
			{
				// Keys are location ids stored as strings. q_1 entries use the first task sprite,
				// and every other entry uses the second.
				int placeIndex = Tools.getInt((String)taskPlace.elementKeyAt(i));
				if(((String)taskPlace.elementAt(i)).equals("q_1"))
				{
					paoTaskSprite.paint(g,worldDx+cityPosition[placeIndex-1][0]*MyLayer.getZoom(),worldDy+cityPosition[placeIndex-1][1]*MyLayer.getZoom());
					paoTaskSprite.nextFrame();
				}
				else
				{
					taskSprite.paint(g,worldDx+cityPosition[placeIndex-1][0]*MyLayer.getZoom(),worldDy+cityPosition[placeIndex-1][1]*MyLayer.getZoom());
					taskSprite.nextFrame();
				}
			}
		}
		// The selection marker, shadow and player sprite are all drawn on the current location,
		// not on the crosshair.
		GameLogic.smallSelectSprite.paint(g,worldDx+cityPosition[currentMapId-1][0]*MyLayer.getZoom(),worldDy+cityPosition[currentMapId-1][1]*MyLayer.getZoom(),0);
		GameLogic.smallSelectSprite.nextFrame();
		g.drawImage(Resources.getMapStageImage("r/shadow.hf"),worldDx+cityPosition[currentMapId-1][0]*MyLayer.getZoom(),worldDy+cityPosition[currentMapId-1][1]*MyLayer.getZoom(),3);
		WorldStage.getMySprite().paint(g,worldDx+cityPosition[currentMapId-1][0]*MyLayer.getZoom(),worldDy+cityPosition[currentMapId-1][1]*MyLayer.getZoom(),0);
		WorldStage.getMySprite().nextFrame();
		g.drawImage(Resources.getStageTempImage("w/n.hf"),getWidth()-5,10,24);
		g.setColor(0);
		//画十字星
		g.drawLine(pointX-20,pointY-1,pointX-6,pointY-1);
		g.drawLine(pointX-20,pointY,pointX-6,pointY);
		g.drawLine(pointX+5,pointY-1,pointX+19,pointY-1);
		g.drawLine(pointX+5,pointY,pointX+19,pointY);
		
		g.drawLine(pointX-1,pointY-20,pointX-1,pointY-6);
		g.drawLine(pointX,pointY-20,pointX,pointY-6);
		g.drawLine(pointX-1,pointY+5,pointX-1,pointY+19);
		g.drawLine(pointX,pointY+5,pointX,pointY+19);
		// zhunSprite[0] is drawn when nothing is under the crosshair, and zhunSprite[1] when a
		// location is selected.
		if(selectMapId == 0)
		{
			zhunSprite[0].paint(g,pointX,pointY);
			zhunSprite[0].nextFrame();
		}
		else
		{
			zhunSprite[1].paint(g,pointX,pointY);
			zhunSprite[1].nextFrame();
		}
		if(!isMove)
		{
			// The middle-key label is cleared when there is nothing to act on, and set only when
			// it is still null, so an existing label is kept.
			if(selectMapId == 0 || selectMapId == currentMapId)
			{
				super.setMiddleKeyName(null);
			}else
			{
				if(super.getMiddleKeyName() == null)
				{
					super.setMiddleKeyName("操作");
				}
			}
			paintKeyName(g);
		}
		paintMenu(g);
	}
	
	public void StageRun(int time)
	{		
		GameLogic.prepareHeartBeat();
		if(menu!=null&&menu.isActive())
		{
			
		}
	}
	
	private Menu menu;
	
	/**
	 * An active menu takes every key. Otherwise the back key or game action 12 returns to
	 * perStage, and game action 8 or 11 opens the menu for the selected location.
	 */
	public void keyPressed(int keyCode,int gameAction)
	{
		if(menu != null && menu.isActive())
		{
			menu.menuKeyPressedAction(keyCode,gameAction);
		}
		else if(keyCode == Stage.getRightKey() || gameAction == 12)
		{
			canvasControlListener.setCurrentStage(perStage);
		}
		else if(gameAction == 8 || gameAction == 11)
		{
			if(selectMapId != 0)
			{
				Vector<String> str = new Vector<String>(2, 2);
				// The travel entry is offered only for a location other than the current one.
				if(selectMapId != currentMapId)
				{
					str.addElement("前往此地");
				}
				// placeTaskV is rebuilt here, so menuButtonAction matches the labels of this menu.
				if(GameLogic.taskList != null && taskPlace!=null && taskPlace.get(String.valueOf(selectMapId)) != null)
				{
					placeTaskV = getPlaceTaskV(selectMapId);
					if(placeTaskV != null)
					{
						String taskStr;
						for(int i=placeTaskV.size()-1;i>=0;i--)
						{
							taskStr = (String)placeTaskV.elementKeyAt(i);
							str.addElement(new StringBuffer().append(taskStr).toString());
						}
					}
				}
				// If there is no entry, for example at the current location with no tasks there,
				// no menu opens.
				if(str.size() != 0)
				{
					menu = new Menu(this);
					menu.append(StringUtils.vectorToString(str));
					menu.setToCenter();
					menu.activeMenu();
				}
			}
		}
	}
	
	/**
	 * Receives the text of the chosen menu entry. The travel entry is handled first, and any other
	 * text is looked up as a task label in placeTaskV.
	 */
	public void menuButtonAction(String evt)
	{
		if(evt.equals("前往此地"))
		{
			if(selectMapId != currentMapId)
			{
				// Travel is allowed when isZhuanBoolean is true or the player's level is high
				// enough. The request sends the location id as text under code 188 and then
				// switches to perFatherStage.
				if(WorldStage.getMySprite().isZhuanBoolean())
				{
					//获取路径信息
					canvasControlListener.showAlert(new Alert("获取路径信息",11,this));
					GameLogic.getRequestListener().sendContent(188,String.valueOf(selectMapId));
					canvasControlListener.setCurrentStage(perFatherStage);
				}
				else if(cityLevel[selectMapId-1]>myLevel)
				{
					// The Alert quotes the required level, cityLevel[selectMapId-1].
					canvasControlListener.showAlert(new Alert("进入该地区需要等级达到"+cityLevel[selectMapId-1]+"级",11,this));
				}
				else
				{
					canvasControlListener.showAlert(new Alert("获取路径信息",11,this));
					GameLogic.getRequestListener().sendContent(188,String.valueOf(selectMapId));
					canvasControlListener.setCurrentStage(perFatherStage);
				}
			}
		}
		else if(placeTaskV!=null && placeTaskV.size()!=0)
		{
			Task aTask;
			// Stops at the first task whose label equals the event text and shows its details.
			for(int i=0;i<placeTaskV.size();i++)
			{
				aTask = (Task)placeTaskV.elementAt(i);
				if(evt.equals((String)placeTaskV.elementKeyAt(i)))
				{
					canvasControlListener.showAlert(new Alert(getShowTask(aTask),11,this));
					break;
				}
			}
		}
	}
	
	public void alertSoftKeyAction(int menuFlag,int softKeyIndex,int type)
	{
		
	}
	
	/**
	 * When a menu is open, dims the screen with the "back_b" block before drawing the menu over
	 * the map.
	 */
	public final void paintMenu(Graphics g)
	{
		if(menu!=null&&menu.isActive())
		{
			Resources.drawBlock(g,0,0,getWidth(),getHeight(),"back_b");
			
			menu.paint(g);
		}
	}
	
	/**
	 * A tap is turned into world coordinates by subtracting the offsets. Tapping the location that
	 * is already selected opens its menu through keyPressed(0, 8). Tapping a new location snaps
	 * the crosshair to it, and tapping empty space puts the crosshair at the tap. The method
	 * always returns -1.
	 */
	public int pointerPressed(int px,int py)
	{
		if(menu!=null&&menu.isActive())
		{
			menu.menuPointPressedAction(px,py);
		}
		else
		{
			int perMapId = selectMapId;
			pointMapId(px-worldDx,py-worldDy);
			if(selectMapId!=0&&perMapId==selectMapId)
			{
				keyPressed(0,8);
			}
			else if(selectMapId==0)
			{
				this.pointX = px;
				this.pointY = py;
			}
			else
			{
				this.pointX = cityPosition[selectMapId-1][0]*MyLayer.getZoom()+worldDx;
				this.pointY = cityPosition[selectMapId-1][1]*MyLayer.getZoom()+worldDy;
			}
		}
		return -1;
	}
	
	/**
	 * px and py are added as offsets to both the crosshair and the view offsets, so the crosshair
	 * moves with the map. worldX and worldY are left unchanged, and the next setMapPosition call
	 * recomputes the offsets from them.
	 */
	public int pointerDragged(int downpx,int downpy,int px,int py)
	{
		if(menu==null||!menu.isActive())
		{
			pointX+=px;
			pointY+=py;
			
			worldDx+=px;
			worldDy+=py;
		}
		
		return -1;
	}
	
	public void doEvent(int evtId,Object obj){}
	
	public void alertSelect(int menuFlag,int type,Object obj){}
	
	public void alertPointerPressed(int px,int py){}
}
