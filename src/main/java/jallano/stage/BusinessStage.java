/*
 * Drives a two-bar grid screen for trading, warehouse storage and cortege storage. Bar 0
 * (showList[0]) holds the shop or warehouse contents received from the server, and bar 1
 * (showList[1]) holds the player's own items or corteges, rebuilt from GameLogic and WorldStage.
 * The constructor picks the mode from objectType, may request a list, then fills bar 1, computes
 * the grid geometry, places the floating info window and sets the soft-key labels, in that order.
 * Key, pointer and menu input change the shared selection state (currentRectIndex, selectIndex,
 * startRow) and send numbered requests through GameLogic's request listener, usually after a
 * waiting Alert. Server replies come back through doEvent, which replaces or patches the lists and
 * re-runs the layout, float-window and key-label updates.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.obj.Arming;
import jallano.obj.ObjectSG;
import jallano.sprite.CortegeSprite;

import util.HashList;
import util.Resources;
import util.StringUtils;

public class BusinessStage extends RectBaseStage implements AlertSoftKeyListener  {

	/**
	 * Mode codes: the tens digit picks the screen family (0 trade, 1 warehouse, 2 cortege storage)
	 * and indexes topTitles, e.g. STORE_ARMING 11 / 10 = 1. In this class the _HOME variants
	 * differ only in sending 2 instead of 1 as the location flag in withdraw requests.
	 */
	public static final int MEDICINE = 1;
	public static final int ARMING = 4;
	public static final int PAY_FOR = 3;				 
	public static final int OTHER = 5;
	public static final int STORE_ARMING = 11;			//STORE_ARMING 仓库武器
	public static final int STORE_OTHER = 13;			//STORE_OTHER 仓库其他
	public static final int STORE_CORTEGE = 21;			//STORE_CORTEGE 仓库副将
	public static final int STORE_ARMING_HOME = 12;
	public static final int STORE_OTHER_HOME = 14;
	public static final int STORE_CORTEGE_HOME = 22;
	
	private static final String[] topTitles = {"买卖","储物箱","副将存储"};					
	
	/**
	 * Which bar has focus, 0 or 1; most of the per-bar arrays below are indexed by it.
	 */
	private int currentRectIndex;	
	/**
	 * Number of entries at the front of showList[1] that came from the sprite's battle slots;
	 * initMenu, menuButtonAction and paintSolid treat indices below it as in battle.
	 */
	private int warNum;	//出战副将的数量
	
	/**
	 * Starts at 3 but initPosition overwrites it to spread leftover height; both bars share this
	 * one value.
	 */
	private int rectTopDY = 3;	
	private int bottomSpace = 2;
	/**
	 * Per-bar accumulated drag distance in pixels; pointerDragged scrolls one row for every 10
	 * pixels.
	 */
	private int[] pointDy = new int[2];
	
	private int objectType;	
	private int listType;		//listType是点击买卖的时候类型，从50000传给服务器	
	
	private Image fightSignImg;		//	出战图标
	
	/**
	 * Passed to paintRect for non-cortege drawing: 1 for arming modes, 2 for cortege modes, 0
	 * otherwise.
	 */
	private int rectType;    	//两个矩形框的类型
	
	private int[] rectLeftDX;	//数组，每个矩形栏的左边距离
	private int[] selectIndex; //数组，每个矩形栏被选中的矩形框的索引
	private int[] startRow;	//开始显示的行
	private int[] rectColumnNum;	//矩形框（列）的数目
	private int[] rectRowNum;			//矩形框（行）的数目
	/**
	 * Never less than rectRowNum. When the list fits, it is padded up so the cursor can move onto
	 * empty cells, where getCurrentObject returns null.
	 */
	private int[] totalRowNum;		//总共的行数目
	private int[] rectTotalH;	//矩形框总的高
	
	private boolean[] isScroll;	//是否需要滚动
	/**
	 * [0] is the server-supplied shop or warehouse list, [1] the player's own items or corteges.
	 */
	private HashList[] showList;	//两个用来显示物体集合
	
	/**
	 * Opens the screen without a server list request, because listType 0 makes the main
	 * constructor skip getList.
	 */
	public BusinessStage(Stage lastStage, int _objectType) {
		this(lastStage, _objectType, 0);
	}
	
	public BusinessStage(Stage lastStage, int _objectType ,int _listType) {
		// The super arguments choose the title by objectType / 10. For cortege storage they use
		// zoom-scaled 26-pixel cells with 8-pixel gaps instead of the Stage icon defaults.
		super(lastStage, topTitles[_objectType / 10], _objectType / 10 == 2 ? MyLayer.getZoom() * 26 : Stage.iconRectEdgeWidth,
				_objectType / 10 == 2 ? MyLayer.getZoom() * 26 : Stage.iconRectEdgeHeight,
				_objectType / 10 == 2 ? MyLayer.getZoom() * 8 : Stage.iconRectBlankW,
				_objectType / 10 == 2 ? MyLayer.getZoom() * 8 : Stage.iconRectBlankH);
		objectType = _objectType;
		listType = _listType;		
		if (_objectType == ARMING || _objectType == STORE_ARMING || _objectType == STORE_ARMING_HOME) {
			rectType = 1;
		} else if (_objectType == STORE_CORTEGE || _objectType == STORE_CORTEGE_HOME) {
			rectType = 2;
		} else {
			rectType = 0;
		}
		super.setRightKeyName("返回");
		
		super.setLayout(Graphics.TOP);
		
		// In cortege mode the battle-sign image height becomes packageInfoH, the band reserved
		// between the two bars, so it must be set before initPosition runs.
		if (_objectType / 10 == 2) {
			fightSignImg = Resources.getStageTempImage("r/t2.hf", true);
			packageInfoH = fightSignImg.getHeight();
		}
		
		rectLeftDX = new int[2];
		showList = new HashList[2];
		showList[0] = new HashList(4, 4);
		showList[1] = new HashList(4, 4);
		
		selectIndex = new int[2];
		startRow = new int[2];
		rectColumnNum = new int[2];
		rectRowNum = new int[2];
		totalRowNum = new int[2];
		isScroll = new boolean[2];
		rectTotalH = new int[2];
		
		// Sends the list request first so its waiting alert is up while the local layout is built;
		// the reply arrives through doEvent 50600, 50610 or 50620.
		if (_listType != 0) {
			getList();
		}
		
		// Order matters: layout needs the list sizes, the float window needs the geometry and
		// selection, and the key labels need the selected object.
		initObjectList();
		initPosition();
		initFloatWindows();
		changeKey();
		
	}
		
	/**
	 * Sets the soft-key labels from the focused bar and the selected entry; an empty cell clears
	 * both the left and middle keys. Bar 0 offers withdraw when objectType is above 10 and buy
	 * otherwise. Bar 1 offers store in warehouse and cortege modes and sell in trade modes.
	 */
	private void changeKey() {		
		if (getCurrentObject() == null) {
			super.setMiddleKeyName(null);
			super.setLeftKeyName(null);
		} else if (currentRectIndex == 0) {
			if (objectType > 10) {
				super.setLeftKeyName("提取");
			} else {
				super.setLeftKeyName("购买");
			}
			if (objectType > 20) {
				super.setMiddleKeyName("操作");
			} else {
				super.setMiddleKeyName("详情");
			}
		} else if (currentRectIndex == 1) {
			if (objectType > 10) {
				super.setLeftKeyName("存储");
			} else if (objectType > 20) {
				super.setLeftKeyName("留守");
			}
			else {
				// In trade mode, selling is offered for types 5 and 6 or when checkCanSell allows
				// it; otherwise the left key is removed.
				if (getCurrentObjectSG().getType() == 5 || getCurrentObjectSG().getType() == 6 || checkCanSell()) {
					super.setLeftKeyName("出售");
				} else {
					super.setLeftKeyName(null);
				}	
			}
			
			
			if (objectType > 20) {
				super.setMiddleKeyName("操作");
			} else {
				super.setMiddleKeyName("详情");
			}
		}
	}
	
	//判断是否可以出售
	private boolean checkCanSell() {
		// Types 5 and 6 are always sellable. In medicine mode (objectType 1) another item is
		// sellable only if showList[0] has a key equal to its id as a string; every other case
		// returns false. A selected ObjectSG must exist.
		boolean flag = false;
		if (getCurrentObjectSG().getType() == 5 || getCurrentObjectSG().getType() == 6) {
			flag = true;
		} else {
			if (objectType == 1) {		//对于药品要判断自己是否拥有并且可以进行买卖
				flag = showList[0].containsKey(String.valueOf(getCurrentObjectSG().getId()));
			}
		}
		return flag;
	}
	
	//判断矩形栏是否需要滚动，需要则更新
	private void checkShowRect() {
		// Scrolls the focused bar just enough to keep the selection between startRow*cols and
		// (startRow+rows)*cols - 1. Example with 5 columns, 3 visible rows, startRow 0 and
		// selection 15: 15 - 15 + 1 > 0 moves startRow to 1, and then 15 - 20 + 1 = -4 ends the
		// loop.
		while (selectIndex[currentRectIndex] - startRow[currentRectIndex] * rectColumnNum[currentRectIndex] < 0) {
			startRow[currentRectIndex]--;
		}
		while (selectIndex[currentRectIndex] - (startRow[currentRectIndex] + rectRowNum[currentRectIndex])
				* rectColumnNum[currentRectIndex] + 1 > 0) {
			startRow[currentRectIndex]++;
		}
	}
	
	//获得副将的信息
	private String getCurrentCortegeSI(CortegeSprite _cortegeSprite) {
		// Float text: name and sort name, a line break, then role type and level wrapped in
		// [l]...[/l] tags.
		return _cortegeSprite.getName() + StringUtils.getSortName(_cortegeSprite.getSort()) + StringUtils.strret
				+ " [l]" + _cortegeSprite.getRoletype() + "," + _cortegeSprite.getLvl() + ",[/l]";
	}
	
	//获取当前选中的物体，可能为副将可能为商品
	private Object getCurrentObject() {
		// Returns null when the selection lies past the end of the list, e.g. 7 entries and
		// selectIndex 9, which happens on the padded empty cells.
		return selectIndex[currentRectIndex] > (showList[currentRectIndex].size() - 1) ? null
				: showList[currentRectIndex].elementAt(selectIndex[currentRectIndex]);
	}
	
	//获取当前选中的游戏物体
	private ObjectSG getCurrentObjectSG() {
		// Precondition: the selected entry must be an ObjectSG, as in trade and warehouse modes;
		// cortege lists hold CortegeSprite entries.
		return getCurrentObject() == null ? null : (ObjectSG)getCurrentObject();
	}
	
	//从服务器获取列表
	private void getList() {
		// Picks a waiting message by listType (600, 611/612, 615, anything else), then sends
		// request 50000 with the listType as its body.
		switch (listType) {
		case 600:	//获得宝物列表
			canvasControlListener.showAlert(new Alert("获取宝物列表", 1, this));
			break;
		case 611:
		case 612:	//获得药品列表
			canvasControlListener.showAlert(new Alert("获取药品列表", 1, this));
			break;
		case 615:		//获得杂物列表
			canvasControlListener.showAlert(new Alert("获取杂物列表", 1, this));
			break;
		default:
			canvasControlListener.showAlert(new Alert("获取武器列表", 1, this));
			break;
		}
		GameLogic.getRequestListener().sendContent(50000, String.valueOf(listType));
	}
	
	//物品类型对应的详情请求类型
	private int getRequestType(int _objectSGType) {
		// Maps an item type to the category number placed first in a detail request 811: types
		// 1-5, 7 and 8 give 1, 9 gives 2, 6 gives 5, and anything else gives 0. Cortege details
		// use 3 directly in menuButtonAction.
		int type = 0;
		switch (_objectSGType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
			type = 1;
			break;
		case 9:
			type = 2;
			break;
		case 6:
			type = 5;
			break;
		default:
			type = 0;
			break;
		}
		return type;
	}
	
	//初始化浮动窗口
	private void initFloatWindows() {
		// Does nothing on an empty cell.
		if (selectIndex[currentRectIndex] <= showList[currentRectIndex].size() - 1) {
			String floatWindowInfo = null;
			// Cortege modes show name and role. Warehouse modes show only the name, or name plus
			// description, until details have been fetched. Trade mode lets GameInfo build the
			// text from whether bar 0 has focus and whether the item can be sold.
			if (objectType > 20) {	//是否是仓库武将
				floatWindowInfo = getCurrentCortegeSI((CortegeSprite)getCurrentObject());
			}
			else if (objectType > 10) {	//仓库物品
				if (objectType == STORE_OTHER || objectType == STORE_OTHER_HOME) {
					//判断当前是在点前的仓库的还是已拥有的
					if (currentRectIndex == 0 && !getCurrentObjectSG().isHasDetail()) {
						if (getCurrentObjectSG().getType() == 1 ||
								getCurrentObjectSG().getType() == 2 ||
								getCurrentObjectSG().getType() == 3) {
							floatWindowInfo = getCurrentObjectSG().getName() + StringUtils.strret + getCurrentObjectSG().getDesc();
						} else {
							floatWindowInfo = getCurrentObjectSG().getName();
						}
						
					} else {
						floatWindowInfo = GameInfo.getCurrentGoodsSimpleSI(getCurrentObjectSG());
					}
					
				} else if (objectType == STORE_ARMING || objectType == STORE_ARMING_HOME) {
					//判断当前是在点前的仓库的还是已拥有的
					if (currentRectIndex == 0 && !getCurrentObjectSG().isHasDetail()) {
						if (getCurrentObjectSG().getType() == 9 ||
								getCurrentObjectSG().getType() == 6) {
							floatWindowInfo = getCurrentObjectSG().getName() + StringUtils.strret + getCurrentObjectSG().getDesc();
						} else {
							floatWindowInfo = getCurrentObjectSG().getName();
						}
					} else {
						// Only type 9 entries are cast to Arming for the equipment summary; other
						// types in this list use the generic goods summary.
						if (getCurrentObjectSG().getType() == 9) {
							floatWindowInfo = GameInfo.getCurrentArmingSimpleSI((Arming)getCurrentObjectSG());
						} else {
							floatWindowInfo = GameInfo.getCurrentGoodsSimpleSI(getCurrentObjectSG());
						}
					}
				}
			} else {
				floatWindowInfo = GameInfo.getCurrentObjectSGSI(getCurrentObjectSG(), currentRectIndex == 0,
						checkCanSell());
			}
			
			// Cell position: the column is selectIndex % columns and the visible row is
			// selectIndex / columns - startRow. Example with 5 columns, selection 7 and startRow
			// 0: column 2, row 1, so floatLeft is rectLeftDX plus two cell widths including gaps.
			int floatLeft = rectLeftDX[currentRectIndex]
					+ (rectEdgeWidth + rectBlankW) * (selectIndex[currentRectIndex] % rectColumnNum[currentRectIndex]);
			// Bar 1 is pushed down by one bar height plus the packageInfoH band between the bars.
			int floatTop = rectTopDY + rectTotalH[currentRectIndex] * currentRectIndex
					+ (currentRectIndex == 1 ? packageInfoH : 0)
					+ (rectEdgeHeight + rectBlankH) * (selectIndex[currentRectIndex] / rectColumnNum[currentRectIndex] - startRow[currentRectIndex]);
			if (objectType > 20) {	//是否是仓库武将
				// Cortege bars have different heights, so bar 1 starts below rectTotalH[0] plus
				// the battle-sign image height instead.
				floatTop = rectTopDY + (currentRectIndex == 1 ? rectTotalH[0] + fightSignImg.getHeight() : 0)
				+ (rectEdgeHeight + rectBlankH) * (selectIndex[currentRectIndex] / rectColumnNum[currentRectIndex] - startRow[currentRectIndex]);
			}
			super.initFloatWindows(floatWindowInfo, floatLeft, floatTop);
		}
	}
	
	// 根据类型获取物品集合
	private void initObjectList() {
		// Rebuilds bar 1 from scratch on each call, so server events that change the player's
		// inventory simply call this again; bar 0 is left untouched.
		showList[1] = new HashList(4, 4);
		if (objectType == ARMING) {	//武器界面
			for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
				showList[1].add(GameLogic.myArmingObject.elementKeyAt(i), GameLogic.myArmingObject.elementAt(i));
			}
		} else if (objectType == STORE_ARMING || objectType == STORE_ARMING_HOME) {	//仓库武器
			for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
				ObjectSG objectSG = (ObjectSG)GameLogic.myArmingObject.elementAt(i);
				// Skips type 9 entries for which GameLogic.isNotOnBody returns false; all other
				// owned arming entries are listed.
				if (objectSG.getType() == 9 && !GameLogic.isNotOnBody(objectSG.getId())) {
					continue;
				}
				showList[1].add(GameLogic.myArmingObject.elementKeyAt(i), GameLogic.myArmingObject.elementAt(i));
			}
		} else if (objectType == STORE_CORTEGE || objectType == STORE_CORTEGE_HOME) {	//仓库副将
			// Battle-slot corteges are added first so they occupy indices 0 to warNum - 1. Null
			// slots are skipped, so warNum counts only filled slots.
			for (int i = 0; i < WorldStage.getMySprite().getCortegeSprite().length; i++) {	//将自己出战将领添加到仓库中
				if (WorldStage.getMySprite().getCortegeSprite()[i] != null) {
					showList[1].add(String.valueOf(WorldStage.getMySprite().getCortegeSprite()[i].getId()), WorldStage.getMySprite().getCortegeSprite()[i]);
				}
			}
			warNum = showList[1].size();
			for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {	//将非出战副将添加到仓库中
				Object tempObject = GameLogic.myCortegeSpriteTable.elementAt(i);
				// Corteges already added from the battle slots are not added again; the check uses
				// the object itself, not its key.
				if (!showList[1].contains(tempObject)) {
					showList[1].add(GameLogic.myCortegeSpriteTable.elementKeyAt(i), tempObject);
				}
			}
			// Recomputes the lower bar's left offset and fixed row total. On first construction,
			// initPosition() runs afterwards and sets the cortege geometry.
			initPosition(1);
		} else if (objectType == STORE_OTHER || objectType == STORE_OTHER_HOME) {	//仓库其他组织(药品以及杂物）
			for (int i = 0; i < GameLogic.myObjectSG.size(); i++) {
				showList[1].add(GameLogic.myObjectSG.elementKeyAt(i), GameLogic.myObjectSG.elementAt(i));
			}
		} else {	//处于买卖中每种具体分类
			// Trade modes filter owned goods by type: medicine takes 1-3, PAY_FOR takes 7, OTHER
			// takes 4-6, and any other objectType adds nothing. Keys are the id as a string.
			for (int i = 0; i < GameLogic.myObjectSG.size(); i++) {
				ObjectSG objectSG = (ObjectSG)GameLogic.myObjectSG.elementAt(i);
				if (objectType == 1) {
					if (objectSG.getType() == 2 || objectSG.getType() == 1 || objectSG.getType() == 3) {
						showList[1].add(String.valueOf(objectSG.getId()), objectSG);
					}
				} else if (objectType == 3) {
					if (objectSG.getType() == 7) {
						showList[1].add(String.valueOf(objectSG.getId()), objectSG);
					}
				} else if (objectType == 5) {
					if (objectSG.getType() == 4 || objectSG.getType() == 5 || objectSG.getType() == 6) {
						showList[1].add(String.valueOf(objectSG.getId()), objectSG);
					}
				}
			}
		}		
	}
	
	/**
	 * Computes grid geometry for both bars from the solid area size. It must run after the lists
	 * are filled, because non-cortege row totals depend on their sizes.
	 */
	private void initPosition() {
		rectLeftDX[0] = 2;
		rectLeftDX[1] = 2;
		// Cortege layout: bar 1 is a fixed single row of 5 battle slots and bar 0 takes the
		// remaining rows. rectTopDY is recomputed so the leftover height splits into four equal
		// margins, two per bar.
		if (objectType / 10 == 2) {
			int objectTotalH = getSolidHeight() - bottomSpace - packageInfoH;
			int temprectRowNum = (objectTotalH - rectTopDY * 4 + rectBlankH) / (rectEdgeHeight + rectBlankH);
			rectTopDY = (objectTotalH - (rectEdgeHeight + rectBlankH) * temprectRowNum + rectBlankH * 2) / 4;
			rectColumnNum[1] = 5;
			rectRowNum[1] = 1;
			totalRowNum[1] = 1;
			rectRowNum[0] = temprectRowNum - rectRowNum[1];
			rectTotalH[0] = (rectEdgeHeight + rectBlankH) * rectRowNum[0] - rectBlankH + rectTopDY * 2;
			rectTotalH[1] = (rectEdgeHeight + rectBlankH) * rectRowNum[1] - rectBlankH + rectTopDY * 2;
			// Centres the 5 slots horizontally. rectColumnNum[0] is not set here; initPosition(0)
			// fills it in.
			rectLeftDX[1] = (getSolidWidth() - (rectEdgeWidth + rectBlankW) * rectColumnNum[1] + rectBlankW - 3
					+ rowNumW) / 2;
		} else {
			// Non-cortege layout splits the height equally. Example with height 200, bottomSpace
			// 2, packageInfoH 20, cell height 24 and gap 4: each bar is 89, rows are (89 - 6 + 4)
			// / 28 = 3, and rectTopDY becomes (89 - 84 + 4) / 2 = 4.
			rectTotalH[0] = rectTotalH[1] = (getSolidHeight() - bottomSpace - packageInfoH) / 2;
			rectRowNum[0] = (rectTotalH[0] - rectTopDY * 2 + rectBlankH) / (rectEdgeHeight + rectBlankH);
			rectRowNum[1] = (rectTotalH[1] - rectTopDY * 2 + rectBlankH) / (rectEdgeHeight + rectBlankH);
			for (int i = 0; i < 2; i++) {
				// rectTopDY is shared, so bar 1's value is the one kept; with equal bar heights
				// both iterations give the same result.
				rectTopDY = (rectTotalH[i] - (rectEdgeHeight + rectBlankH) * rectRowNum[i] + rectBlankH) / 2;
				// Columns fit the width minus margins, a 3-pixel border and the rowNumW strip, and
				// the left offset then centres them. Example with width 176, rowNumW 10, cell
				// width 24 and gap 4: (176 - 4 - 3 - 10 + 4) / 28 = 5 columns and a left offset of
				// (176 - 140 + 4 - 3 + 10) / 2 = 23.
				rectColumnNum[i] = (getSolidWidth() - rectLeftDX[i] * 2 - 3 - rowNumW + rectBlankW)
						/ (rectEdgeWidth + rectBlankW);
				rectLeftDX[i] = (getSolidWidth() - (rectEdgeWidth + rectBlankW) * rectColumnNum[i] + rectBlankW - 3
						+ rowNumW) / 2;
				// Rows needed are rounded up: 12 entries in 5 columns give 3 rows. When that is no
				// more than the visible rows, totalRowNum is padded to rectRowNum and scrolling is
				// off.
				totalRowNum[i] = showList[i].size() % rectColumnNum[i] == 0 ? showList[i].size() / rectColumnNum[i]
						: showList[i].size() / rectColumnNum[i] + 1;
				if (totalRowNum[i] > rectRowNum[i]) {
					isScroll[i] = true;
				} else {
					totalRowNum[i] = rectRowNum[i];
					isScroll[i] = false;
				}
			}
		}
	}
	
	/**
	 * Re-lays out one bar without touching the other. For bar 0 it recomputes the columns and the
	 * row total from the list size. For bar 1 it keeps the column count and fixes the total to the
	 * visible rows, so bar 1 never scrolls here.
	 */
	private void initPosition(int index) {
		rectLeftDX[index] = 2;
		
		if (index == 0) {
			rectColumnNum[index] = (getSolidWidth() - rectLeftDX[index] * 2 + rectBlankW - 3
					- rowNumW) / (rectEdgeWidth + rectBlankW);
		}
		rectLeftDX[index] = (getSolidWidth() - (rectEdgeWidth + rectBlankW) * rectColumnNum[index] + rectBlankW - 3
				+ rowNumW) / 2;
		if (index == 0) {
			totalRowNum[index] = showList[index].size() % rectColumnNum[index] == 0 ? showList[index].size() / rectColumnNum[index]
					: showList[index].size() / rectColumnNum[index] + 1;
		} else {
			totalRowNum[index] = rectRowNum[index];
		}
		if (totalRowNum[index] > rectRowNum[index]) {
			isScroll[index] = true;
		} else {
			totalRowNum[index] = rectRowNum[index];
			isScroll[index] = false;
		}
	}
	
	// 方向键状态：4 左，0x20 右，2 上，0x40 下
	private void moveFocus(int key) {
		// Ignored while the menu is shown. Each set direction bit is handled in turn (left, right,
		// up, down), so one call may apply several moves.
		if (!super.isShowMenu()) {
			if ((key & 4) != 0) {
				selectIndex[currentRectIndex]--;
				// Moving before cell 0 switches focus to the other bar and resets its selection
				// and scroll to the top, instead of wrapping within the bar.
				if (selectIndex[currentRectIndex] < 0) {
					selectIndex[currentRectIndex]++;
					currentRectIndex = currentRectIndex == 0 ? 1 : 0;
					selectIndex[currentRectIndex] = 0;
					startRow[currentRectIndex] = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}
			if ((key & 0x20) != 0) {
				selectIndex[currentRectIndex]++;
				// The limit is the last cell of the padded grid, totalRowNum * columns - 1, so
				// empty cells are reachable; passing it switches bars the same way.
				if (selectIndex[currentRectIndex] > totalRowNum[currentRectIndex]
						* rectColumnNum[currentRectIndex] - 1) {
					selectIndex[currentRectIndex]--;
					currentRectIndex = currentRectIndex == 0 ? 1 : 0;
					selectIndex[currentRectIndex] = 0;
					startRow[currentRectIndex] = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}
			if ((key & 2) != 0) {
				// Up and down move by a whole row; moving off the top or bottom also switches
				// bars.
				selectIndex[currentRectIndex] -= rectColumnNum[currentRectIndex];
				if (selectIndex[currentRectIndex] < 0) {
					selectIndex[currentRectIndex] += rectColumnNum[currentRectIndex];
					currentRectIndex = currentRectIndex == 0 ? 1 : 0;
					selectIndex[currentRectIndex] = 0;
					startRow[currentRectIndex] = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}
			if ((key & 0x40) != 0) {
				selectIndex[currentRectIndex] += rectColumnNum[currentRectIndex];
				if (selectIndex[currentRectIndex] > totalRowNum[currentRectIndex]
						* rectColumnNum[currentRectIndex] - 1) {
					selectIndex[currentRectIndex] -= rectColumnNum[currentRectIndex];
					currentRectIndex = currentRectIndex == 0 ? 1 : 0;
					selectIndex[currentRectIndex] = 0;
					startRow[currentRectIndex] = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}
		}
	}
	
	/**
	 * Hit-tests the visible cells of the focused bar with a 2-pixel tolerance past the cell edge,
	 * and returns the list index including the scroll offset. Example with startRow 2 and 5
	 * columns: a tap on visible row 1, column 3 gives (1 + 2) * 5 + 3 = 18. A result of -1 means
	 * no cell was hit.
	 */
	private int pointPackage(int x, int y) {
		for (int r = 0; r < rectRowNum[currentRectIndex]; r++) {
			for (int c = 0; c < rectColumnNum[currentRectIndex]; c++) {
				if (x > rectLeftDX[currentRectIndex] + (rectEdgeWidth + rectBlankW) * c
						&& x < rectLeftDX[currentRectIndex] + (rectEdgeWidth + rectBlankW) * c
								+ rectEdgeWidth + 2) {
					// Vertical origin is solid Y plus rectTopDY plus 3; bar 1 rows start further
					// down by rectTotalH[0] plus packageInfoH.
					if (y > super.getSolidY() + rectTopDY + 3 + (currentRectIndex == 1 ? rectTotalH[0] + packageInfoH : 0)
							+ (rectEdgeHeight + rectBlankH) * r) {
						if (y < super.getSolidY() + rectTopDY + 3 + (currentRectIndex == 1 ? rectTotalH[0] + packageInfoH : 0)
								+ (rectEdgeHeight + rectBlankH) * r + rectEdgeHeight + 2) {
							return (r + startRow[currentRectIndex]) * rectColumnNum[currentRectIndex] + c;
						}
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Finds which bar's vertical band contains y, accepting any x inside the base width; returns
	 * -1 above, between or below the bars.
	 */
	private int pointRectIndex(int x, int y) {
		for (int i = 0; i < 2; i++) {
			if (x > 0 && x < super.getBaseWidth()) {
				if (y > super.getSolidY() + rectTopDY + 3 + (i == 1 ? packageInfoH + rectTotalH[0] : 0)) {
					if (y < super.getSolidY() + rectTopDY + rectTotalH[i] + 3 + (i == 1 ? packageInfoH + rectTotalH[0] : 0)) {
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	// 功能：方向键的移动的响应
	public void StageRun(int key) {
		// Runs the base-stage step before applying this screen's focus movement.
		super.StageRun(key);
		moveFocus(key);
	}
	
	@Override
	public void alertSoftKeyAction(int alertType, int userSelect, int actionType) {
		//alertType:Alert类型；userSelect:选择的数字；actionType:引起动作的类型 
		switch (alertType) {
		// Type 19 is the confirmation alert raised by the sell and dismiss actions; it proceeds on
		// the left key or on actionType 9.
		case 19:
			if (userSelect == getLeftKey() || actionType == 9) {
				// Cortege modes send request 390 with the cortege id. Otherwise a sale of one unit
				// is sent as 612, with category 1 for type 6, 2 for type 5 and 3 otherwise, the
				// same category prefixes the quantity screens use.
				if (objectType > 20) {
					canvasControlListener.showAlert(new Alert("提交解雇请求中", 1, this));
					GameLogic.getRequestListener().sendContent(390, "" + ((CortegeSprite)getCurrentObject()).getId());
				} else {
					canvasControlListener.showAlert(new Alert("出售中", 1, this));
					if (getCurrentObjectSG().getType() == 6) {
						GameLogic.getRequestListener().sendContent(612, "1`B1!"+String.valueOf(getCurrentObjectSG().getId())+"`B1!1");
					} else if (getCurrentObjectSG().getType() == 5) {
						GameLogic.getRequestListener().sendContent(612, "2`B1!"+String.valueOf(getCurrentObjectSG().getId())+"`B1!1");
					} else {
						GameLogic.getRequestListener().sendContent(612, "3`B1!"+String.valueOf(getCurrentObjectSG().getId())+"`B1!1");
					}
				}	
			}
			break;
		}
	}

	@Override
	public void alertSelect(int alertType, int select, Object obj) {
		
	}

	// 功能：处理服务器返回的事件
	public void doEvent(int eventId, Object paramObject) {
		// Dispatches server replies by event id; most branches change a list, then refresh the
		// layout, float window and key labels.
		switch (eventId) {
		case 50600:	//点击以下分类中获得服务器传来的列表
		case 50610:
		case 50620:
			// A null list keeps the old bar 0 and shows an error alert instead of hiding the
			// waiting one.
			if (paramObject == null) {
				canvasControlListener.showAlert(new Alert("获得物品列表失败，请重试", 11, this));
			} else {
				// The received list replaces bar 0, so the layout is redone before the float
				// window and keys.
				showList[0] = (HashList)paramObject;
				initPosition();
				initFloatWindows();
				changeKey();
				canvasControlListener.hideAlert();
			}
			break;
		case 335:
		case 330:
		case 385:
		case 381:
		case 384:
			// These events rebuild only bar 1, so the float window is refreshed only when bar 1
			// has focus.
			initObjectList();
			if (currentRectIndex == 1) {
				initFloatWindows();
			}
			changeKey();
			break;
		case 641:
		case 642:
		case 6407:
		case 6406:
			initFloatWindows();
			// Here paramObject must be the message text.
			canvasControlListener.showAlert(new Alert((String)paramObject, 11, this));
			break;
		case 711:	//添加物品
			if (paramObject != null) {
				ObjectSG objectSG = (ObjectSG)paramObject;
				// Items are keyed as type.id, e.g. type 2 and id 40 give "2.40". An existing entry
				// only has its count raised (3 held plus 2 received becomes 5) and needs no
				// relayout.
				String id = objectSG.getType() + "." + objectSG.getId();
				ObjectSG temp = (ObjectSG)showList[0].get(id);
				if (temp == null) {
					showList[0].insertElementAt(id, paramObject, 0);
					initPosition();
				} else {
					int hasNum = temp.getHasNum();
					temp.setHasNum(objectSG.getHasNum() + hasNum);
				}
			}
			break;
		case 712:	//减少物品
			if (paramObject != null) {
				// The payload is an int array of id, type and count. The entry is removed when the
				// count equals what is held, otherwise reduced, e.g. 5 held minus 2 leaves 3.
				int []temp = (int []) paramObject;
				String id = temp[1] + "." + temp[0];
				ObjectSG objectSG = (ObjectSG)showList[0].get(id);
				if (objectSG != null) {
					if (objectSG.getHasNum() == temp[2]) {
						showList[0].removeByKey(id);
						initPosition();
					} else {
						objectSG.setHasNum(objectSG.getHasNum() - temp[2]);
					}
				}
			}
			break;
		case 715:	//添加装备
			if (paramObject != null) {
				Arming arming = (Arming)paramObject;
				// Arming entries use type 9 in the type.id key, and new ones go to the front.
				showList[0].insertElementAt(String.valueOf(9) + "." + String
						.valueOf(arming.getId()), arming, 0);
				initPosition();
			}
			break;
		case 716:	//删除装备
			if (paramObject != null) {
				showList[0].removeByKey(String.valueOf(9) + "." + paramObject);
				initPosition();
			}
			break;
		case 811:	//物品或副将详情
			// A null detail reply only closes the waiting alert.
			if (paramObject == null) {
				canvasControlListener.hideAlert();
			} else {
				if (objectType > 20) {
					CortegeSprite cortegeSprite = (CortegeSprite)paramObject;
					// The detailed cortege is stored under its id in the focused bar before its
					// detail alert is shown.
					showList[currentRectIndex].add(String.valueOf(cortegeSprite.getId()), cortegeSprite);
					canvasControlListener.showAlert(new Alert(GameInfo.getCurrentCortegeDetail(cortegeSprite), 11, this));
				} else {
					// The detailed object is stored under the selected entry's key; the held count
					// is copied from the old entry first so it is kept.
					Object key = showList[currentRectIndex].elementKeyAt(selectIndex[currentRectIndex]);
					ObjectSG oldObjectSG = (ObjectSG)showList[currentRectIndex].elementAt(selectIndex[currentRectIndex]);
					((ObjectSG)paramObject).setHasNum(oldObjectSG.getHasNum());
					showList[currentRectIndex].add(key, paramObject);
					if (objectType == STORE_OTHER || objectType == STORE_OTHER_HOME) {
						canvasControlListener.showAlert(new Alert(GameInfo.getCurrentGoodsDetailSI((ObjectSG)paramObject, false), 11, this));
					} else if (objectType == STORE_ARMING || objectType == STORE_ARMING_HOME) {
						if (getCurrentObjectSG().getType() == 9) {
							canvasControlListener.showAlert(new Alert(GameInfo.getCurrentArmingDetail((Arming)paramObject), 11, this));
						} else {
							canvasControlListener.showAlert(new Alert(GameInfo.getCurrentGoodsDetailSI((ObjectSG)paramObject, false), 11, this));
						}
					}
				}
				initFloatWindows();
			}
			break;
		case 643:
			if (paramObject == null) {
				showList[0] = new HashList(4, 4);
			} else {
				showList[0] = (HashList)paramObject;
			}
			// Only bar 0 is re-laid out; bar 1 geometry is unchanged.
			initPosition(0);
			if (currentRectIndex == 0) {
				initFloatWindows();
			}
			changeKey();
			canvasControlListener.hideAlert();
			break;
		case 644:
		case 645:
		case 382:
			// Shared message branch; only 644 and 645 refresh the float window first.
			if (eventId == 644 || eventId == 645) {
				initFloatWindows();
			}
			canvasControlListener.showAlert(new Alert((String)paramObject, 11, this));
			break;
		case 713:	//添加副将
			if (paramObject != null) {
				CortegeSprite cortegeSprite = (CortegeSprite)paramObject;
				// Cortege add and remove change bar 0 without a relayout call.
				showList[0].insertElementAt(String.valueOf(cortegeSprite.getId()), cortegeSprite, 0);
			}
			break;
		case 714:	//删除副将
			if (paramObject != null) {
				showList[0].removeByKey(paramObject);
			}
			break;
		case 6400:
		case 6408:
			// Applies only when the event matches the warehouse kind on screen: 6400 for other
			// goods, 6408 for arming. A mismatch falls through into the default branch.
			if ((eventId == 6400 && (objectType == STORE_OTHER || objectType == STORE_OTHER_HOME))
					|| (eventId == 6408 && (objectType == STORE_ARMING || objectType == STORE_ARMING_HOME))) {
				if (paramObject == null) {
					showList[0] = new HashList(4, 4);
				} else {
					showList[0] = (HashList)paramObject;
				}
				initPosition();
				if (currentRectIndex == 0) {
					initFloatWindows();
				}
				changeKey();
				canvasControlListener.hideAlert();
				break;
			}
			// 仓库类型不符时按默认处理
		default:
			// Unlisted events: cortege modes re-lay out bar 0 only; other modes rebuild bar 1 and
			// the whole layout.
			if (objectType > 20) {
				initPosition(0);
				initFloatWindows();
			} else {
				initObjectList();
				initPosition();
			}
			break;
		}
	}
	
	// 功能：判断是否显示物体
	public boolean getNoShow() {
		// True on a padded empty cell; it is the same test getCurrentObject uses to return null.
		return selectIndex[currentRectIndex] > showList[currentRectIndex].size() - 1;
	}
	
	// 功能：子类实现，添加底部菜单
	protected void initMenu() {
		// Builds the cortege operation menu only when a cortege is selected. In bar 1, indices
		// below warNum are battle-slot corteges and get the rest option instead of deploy and
		// dismiss.
		if (getCurrentObject() != null) {
			String []middleMenuStrings = null;
			if (currentRectIndex == 0) {		//对于副将按钮，前两个为提取和详情，对于不同选择，有不同的最后一个项
				middleMenuStrings = new String[]{"提取", "详情", "解雇"};
			} else if (currentRectIndex == 1) {
				middleMenuStrings = selectIndex[currentRectIndex] < warNum ? new String[]{"留守", "休息", "详情"}
						: new String[]{"留守", "出战", "详情", "解雇"};
			}
			super.appendMidMenu(middleMenuStrings);
		}
	}
	
	/**
	 * Keys 8 and 11 act as select: in cortege mode they open the operation menu, otherwise they
	 * show or fetch details. The left soft key or key 9 runs the mode's main action. The early
	 * returns skip super.keyPressed, and the cortege-menu branch never calls it.
	 */
	public void keyPressed(int keyCode, int key) {
		//副将存储界面，按下中键且菜单未显示时弹出操作菜单
		if (objectType / 10 == 2 && (key == 8 || key == 11) && !super.isShowMenu()) {
			if (getCurrentObject() != null) {
				initMenu();
				super.activeMenu();
			}
		} else {
			if (!super.isShowMenu() && (key == 8 || key == 11)) {				//查看详情
				if (getCurrentObject() == null) {
					return ;
				}					
				if (objectType == STORE_OTHER || objectType == STORE_OTHER_HOME) {
					// Bar 0 entries without details send request 811 with getRequestType's
					// category and the id; doEvent 811 handles the reply.
					if (currentRectIndex == 0 && !getCurrentObjectSG().isHasDetail()) {
						canvasControlListener.showAlert(new Alert("获取商品详情中", 1, this));
						GameLogic.getRequestListener().sendContent(811, getRequestType(getCurrentObjectSG().getType())
								+ "`B1!" + getCurrentObjectSG().getId());
					} else {
						canvasControlListener.showAlert(new Alert(GameInfo.getCurrentGoodsDetailSI(getCurrentObjectSG(), false) , 11, this));
					}
				} else if (objectType == STORE_ARMING || objectType == STORE_ARMING_HOME) {
					if (getCurrentObjectSG().getType() == 9) {
						if (currentRectIndex == 0 && !getCurrentObjectSG().isHasDetail()) {
							canvasControlListener.showAlert(new Alert("获取商品详情中", 1, this));
							GameLogic.getRequestListener().sendContent(811, getRequestType(getCurrentObjectSG().getType())
								+ "`B1!" + getCurrentObjectSG().getId());
						} else {
							canvasControlListener.showAlert(new Alert(GameInfo.getCurrentArmingDetail((Arming)getCurrentObjectSG()), 11, this));
						}
					} else {
						if (currentRectIndex == 0 && !getCurrentObjectSG().isHasDetail()) {
							canvasControlListener.showAlert(new Alert("获取商品详情中", 1, this));
							GameLogic.getRequestListener().sendContent(811, getRequestType(getCurrentObjectSG().getType())
								+ "`B1!" + getCurrentObjectSG().getId());
						} else {
							canvasControlListener.showAlert(new Alert(GameInfo.getCurrentGoodsDetailSI(getCurrentObjectSG(), false) , 11, this));
						}
					}
				} else {
					// Trade modes show detail text straight from GameInfo without a request.
					canvasControlListener.showAlert(new Alert(GameInfo.getCurrentObjectSGDetailSI(getCurrentObjectSG(), 
							currentRectIndex == 0, checkCanSell()), 11, this));
				}				
			} else if (keyCode == getLeftKey() || key == 9) {
				if (getCurrentObject() == null) {
					return ;
				}
				
				if (objectType == STORE_OTHER || objectType == STORE_OTHER_HOME) {
					// A count other than 1 opens a quantity screen capped at 50, so 120 held
					// allows at most 50. Withdraw requests carry the home flag 2 for
					// STORE_OTHER_HOME, else 1.
					int num = getCurrentObjectSG().getHasNum();
					if (num != 1) {
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append(currentRectIndex == 0 ? "共可提取" : "共可存储");
						stringBuffer.append("[n]" + num + "[/n]");
						stringBuffer.append("个");
						String s = null;
						if (currentRectIndex == 0) {
							s = getCurrentObjectSG().getType() + "`B1!" + getCurrentObjectSG().getId() + "`B1!"
								+ (objectType == STORE_OTHER_HOME ? 2 : 1);
						} else if (currentRectIndex == 1) {
							s = getCurrentObjectSG().getType() + "`B1!" + getCurrentObjectSG().getId();
						}
						OpStage opStage = new OpStage(this, stringBuffer.toString(), "个", currentRectIndex == 0 ? 642
								: 641, Math.min(50, num), s, 0, 0);
						canvasControlListener.setCurrentStage(opStage);
					} else {
						if (currentRectIndex == 0) {
							canvasControlListener.showAlert(new Alert("提交提取请求中", 1, this));
							GameLogic.getRequestListener().sendContent(642, getCurrentObjectSG().getType()
									+ "`B1!" + getCurrentObjectSG().getId() + "`B1!" + (objectType == STORE_OTHER_HOME ? 2 : 1) + "`B1!" + 1);
						} else if (currentRectIndex == 1) {
							canvasControlListener.showAlert(new Alert("提交存储请求中", 1, this));
							GameLogic.getRequestListener().sendContent(641, getCurrentObjectSG().getType()
									+ "`B1!" + getCurrentObjectSG().getId() + "`B1!1");
						}
					}
				} else if (objectType == STORE_ARMING || objectType == STORE_ARMING_HOME) {
					// Arming follows the same flow but asks for a quantity only when more than one
					// is held. Its fields are ordered id, flag, type rather than type, id, flag.
					int num = getCurrentObjectSG().getHasNum();
					if (num > 1) {
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append(currentRectIndex == 0 ? "共可提取" : "共可存储");
						stringBuffer.append("[n]" + num + "[/n]");
						stringBuffer.append("个");
						String s = null;
						if (currentRectIndex == 0) {
							s = getCurrentObjectSG().getId() + "`B1!"
								+ (objectType == STORE_ARMING_HOME ? 2 : 1) + "`B1!" + getCurrentObjectSG().getType();
						} else if (currentRectIndex == 1) {
							s = getCurrentObjectSG().getId() + "`B1!" + getCurrentObjectSG().getType();
						}
						OpStage opStage = new OpStage(this, stringBuffer.toString(), "个", currentRectIndex == 0 ? 
								6407 : 6406, Math.min(50, num), s, 0, 0);
						canvasControlListener.setCurrentStage(opStage);
					} else {
						if (currentRectIndex == 0) {
							canvasControlListener.showAlert(new Alert("提交提取请求中", 1, this));
							GameLogic.getRequestListener().sendContent(6407, getCurrentObjectSG().getId()
									+ "`B1!" + (objectType == STORE_ARMING_HOME ? 2 : 1) + "`B1!" + getCurrentObjectSG().getType() + "`B1!" + 1);
						} else if (currentRectIndex == 1) {
							canvasControlListener.showAlert(new Alert("提交存储请求中", 1, this));
							GameLogic.getRequestListener().sendContent(6406, getCurrentObjectSG().getId()
									+ "`B1!" + getCurrentObjectSG().getType() + "`B1!1");
						}
					}
				} else {
					// Cortege withdraw sends 645 with the id and home flag; storing from bar 1
					// sends 644 with the id.
					if (objectType > 20) {
						if (currentRectIndex == 0) {
							canvasControlListener.showAlert(new Alert("提取副将中", 1, this));
							GameLogic.getRequestListener().sendContent(645, ((CortegeSprite)getCurrentObject()).getId() + "`B1!" + (objectType == STORE_CORTEGE_HOME ? 2 : 1));
						} else if (currentRectIndex == 1) {
							canvasControlListener.showAlert(new Alert("留守副将中", 1, this));
							GameLogic.getRequestListener().sendContent(644, "" + ((CortegeSprite)getCurrentObject()).getId());
						}
					} else {
						if (currentRectIndex == 0) {
							StringBuffer stringBuffer = new StringBuffer();
							stringBuffer.append("输入您要购买的数量");
							stringBuffer.append(StringUtils.strret);
							stringBuffer.append("(您拥有");
							int num = 0;
							// Price type 0 uses gold and type 1 silver, and the affordable count
							// is capped at 100. Example: 350 gold at price 100 allows 3; a result
							// of 0 shows the shortfall alert and returns.
							if (getCurrentObjectSG().getPirceType() == 0) {		//表示此时消耗的金砖
								num = Math.min(100, (int)(WorldStage.getMySprite().getGold() / getCurrentObjectSG().getPrice()));
								if (num == 0) {
									canvasControlListener.showAlert(new Alert("您携带的金砖不够[i=3]r/z.hf[/i][n=9]"
											+ getCurrentObjectSG().getPrice() + "[/n]，无法购买", 11, this));
									return ;
								} else {
									stringBuffer.append("[i=3]r/z.hf[/i]");
									stringBuffer.append("[n=9]" + WorldStage.getMySprite().getGold() + "[/n]");
									stringBuffer.append(",可以购买");
									stringBuffer.append("[n]" + num + "[/n]");
									stringBuffer.append("个)");
								}
							} else if (getCurrentObjectSG().getPirceType() == 1) {
								ObjectSG helpObject = null;
								// For arming priced in silver below level 4, an owned item keyed
								// by level plus 285 is looked up (level 2 gives key "287"). If it
								// is present, exactly one unit is offered by exchange instead of
								// by silver.
								if (objectType == ARMING && getCurrentObjectSG().getLevel() < 4) {
									helpObject =
										(ObjectSG)GameLogic.myObjectSG.get(String.valueOf(getCurrentObjectSG().getLevel() + 285));
								}
								if (helpObject != null) {
									stringBuffer.append("一个" + helpObject.getName() + "，可以兑换一件装备。)");
									num = 1;
								} else {
									num = Math.min(100, (int)(WorldStage.getMySprite().getSilver() / getCurrentObjectSG().getPrice()));
									if (num == 0) {
										canvasControlListener.showAlert(new Alert("您携带的银两不够[i=3]r/y.hf[/i][n=9]"
											+ getCurrentObjectSG().getPrice() + "[/n]，无法购买", 11, this));
										return ;
									} else {
										stringBuffer.append("[i=3]r/y.hf[/i]");
										stringBuffer.append("[n=9]" + WorldStage.getMySprite().getSilver() + "[/n]");
										stringBuffer.append(",可以购买");
										stringBuffer.append("[n]" + num + "[/n]");
										stringBuffer.append("个)");
									}
								}
							} else {
								// Any other price type leaves num at 0.
								num = 0;
							}
							OpStage opStage = null;
							// The quantity screen's request code depends on the trade mode: 601
							// for PAY_FOR, 611 for MEDICINE and OTHER, 621 for ARMING. The last
							// argument is 1 for silver pricing and 2 otherwise.
							if (objectType == PAY_FOR) {
								opStage = new OpStage(this, stringBuffer.toString(), "个",
										601, num, String.valueOf(getCurrentObjectSG().getId()), getCurrentObjectSG().getPrice(),
										getCurrentObjectSG().getPirceType() == 1 ? 1 : 2);
							} else if (objectType == MEDICINE || objectType == OTHER) {
								opStage = new OpStage(this, stringBuffer.toString(), "个",
										611, num, getCurrentObjectSG().getType() + "`B1!" + getCurrentObjectSG().getId(),
										getCurrentObjectSG().getPrice(), getCurrentObjectSG().getPirceType() == 1 ? 1 : 2);
							} else if (objectType == ARMING) {
								opStage = new OpStage(this, stringBuffer.toString(), "个",
										621, num, String.valueOf(getCurrentObjectSG().getId()), getCurrentObjectSG().getPrice(),
										getCurrentObjectSG().getPirceType() == 1 ? 1 : 2);
							}
							canvasControlListener.setCurrentStage(opStage);
						} else if (currentRectIndex == 1) {
							// Type 6 always confirms a single sale. Type 5 and other sellable
							// goods confirm directly when one is held; otherwise they open a
							// quantity screen capped at 100, with category 2 or 3 before the id.
							if (getCurrentObjectSG().getType() == 6) {
								canvasControlListener.showAlert(new Alert("确定出售？", 19, this));
							} else if (getCurrentObjectSG().getType() == 5) {
								if (getCurrentObjectSG().getHasNum() == 1) {
									canvasControlListener.showAlert(new Alert("确定出售？", 19, this));
								} else {
									StringBuffer stringBuffer = new StringBuffer().append("输入您要出售的数量(您共有")
									.append("[n]" + getCurrentObjectSG().getHasNum() + "[/n]").append("个)");
									OpStage opStage = new OpStage(this, stringBuffer.toString(), "个",
											612, Math.min(getCurrentObjectSG().getHasNum(), 100), 
											"2`B1!" + getCurrentObjectSG().getId(), 0, 0);
									canvasControlListener.setCurrentStage(opStage);
								}
							} else {
								if (checkCanSell()) {
									if (getCurrentObjectSG().getHasNum() == 1) {
										canvasControlListener.showAlert(new Alert("确定出售？", 19, this));
									} else {
										StringBuffer stringBuffer = new StringBuffer().append("输入您要出售的数量(您共有")
										.append("[n]" + getCurrentObjectSG().getHasNum() + "[/n]").append("个)");
										OpStage opStage = new OpStage(this, stringBuffer.toString(), "个",
												612, Math.min(getCurrentObjectSG().getHasNum(), 100),
												"3`B1!" + getCurrentObjectSG().getId(), 0, 0);
										canvasControlListener.setCurrentStage(opStage);
									}
								}
								
							}
						}
					}
				}
			}
			super.keyPressed(keyCode, key);
		}
	}

	
	/**
	 * Handles the labels built by initMenu. Every branch casts the selection to CortegeSprite, so
	 * it fits cortege mode only.
	 */
	public void menuButtonAction(String label) {
		if (label.equals("提取")) {
			canvasControlListener.showAlert(new Alert("提取副将中", 1, this));
			GameLogic.getRequestListener().sendContent(645, ((CortegeSprite)getCurrentObject()).getId() + "`B1!" + (objectType == STORE_CORTEGE_HOME ? 2 : 1));
		} else if (label.equals("留守")) {
			canvasControlListener.showAlert(new Alert("留守副将中", 1, this));
			GameLogic.getRequestListener().sendContent(644, "" + ((CortegeSprite)getCurrentObject()).getId());
		} else if (label.equals("出战") || label.equals("休息")) {
			canvasControlListener.showAlert(new Alert("提交请求中", 1, this));
			// Request 382 sends 1 when the bar 1 selection is at or past warNum (a reserve
			// cortege) and 2 for a battle-slot one; it reads selectIndex[1].
			GameLogic.getRequestListener().sendContent(382, ((CortegeSprite)getCurrentObject()).getId() + "`B1!"
					+ (selectIndex[1] >= warNum ? 1 : 2));
		} else if (label.equals("解雇")) {
			// Dismissal only asks for confirmation; alertSoftKeyAction sends the request.
			canvasControlListener.showAlert(new Alert("确定要解雇" + ((CortegeSprite)getCurrentObject()).getName(), 19, this));
		} else if (label.equals("详情")) {
			// Bar 0 corteges without details are fetched with request 811 and category 3.
			if (currentRectIndex == 0 && !((CortegeSprite)getCurrentObject()).isHasDetail()) {
				canvasControlListener.showAlert(new Alert("获取副将详情中", 1, this));
				GameLogic.getRequestListener().sendContent(811, "3`B1!" + ((CortegeSprite)getCurrentObject()).getId());
			} else {
				canvasControlListener.showAlert(new Alert(GameInfo.getCurrentCortegeDetail((CortegeSprite)getCurrentObject()), 11, this));
			}
		}
	}
	
	// 功能：绘制两个矩形栏及其附加内容
	public void paintSolid(Graphics g) {
		// Draws both bars with their scroll bars, then the battle signs or the bag band, and the
		// float window last so it is painted over them.
		for (int i = 0; i < 2; i++) {
			if (objectType > 20) {
				// Cortege bars use rect type 2, with bar 1 placed below rectTotalH[0] plus the
				// battle-sign height, as in initFloatWindows. The scroll bar sits 6 pixels in from
				// the right edge.
				paintRect(g, rectLeftDX[i], rectTopDY + (i == 1 ? rectTotalH[0] + fightSignImg.getHeight() : 0), currentRectIndex == i,
						startRow[i], selectIndex[i], showList[i],
						rectRowNum[i], rectColumnNum[i], 2);
				paintScroll(g, isScroll[i], super.getSolidWidth() - 3 - 3, rectTopDY + (i == 1 ? rectTotalH[0] + fightSignImg.getHeight() : 0),
						(rectEdgeHeight + rectBlankH) * rectRowNum[i], totalRowNum[i], rectRowNum[i], startRow[i]);
			} else {
				// Non-cortege bar i starts i bar heights down plus 3, with packageInfoH added for
				// bar 1.
				paintRect(g, rectLeftDX[i], rectTopDY +
					(rectTotalH[i] * i + 3) + (i == 1 ? packageInfoH : 0), currentRectIndex == i,
						startRow[i], selectIndex[i], showList[i],
							rectRowNum[i], rectColumnNum[i], rectType);
				paintScroll(g, isScroll[i], super.getSolidWidth() - 3 - 3, rectTopDY +
					(rectTotalH[i] * i + 1) + (i == 1 ? packageInfoH : 0),
						(rectEdgeHeight + rectBlankH) * rectRowNum[i], totalRowNum[i], rectRowNum[i], startRow[i]);
			}
		}
		
		if (objectType / 10 == 2) {
			// One battle sign is centred above each of the first warNum cells of bar 1.
			for (int i = 0; i < warNum; i++) {
				if (i < warNum) {
					g.drawImage(fightSignImg, rectLeftDX[1] + (rectEdgeWidth + rectBlankW) * i + rectEdgeWidth / 2,
							rectTopDY + rectTotalH[0] - 4, Graphics.HCENTER|Graphics.TOP);
				}
			}
		} else {
			// The bag info is painted in the band between the bars.
			super.paintMyBag(g, 8, rectTopDY + rectTotalH[0]);
		}
		
		paintFloatWindows(g);
	}

	/**
	 * Dragging inside a bar focuses it and hides the float window. If the bar scrolls, the drag is
	 * added to pointDy at 10 pixels per row, clamped from 0 to totalRowNum - rectRowNum. Example:
	 * pointDy 25 gives startRow 2; with 6 rows total and 3 visible, 45 clamps to 30 and startRow
	 * 3. The selection does not move.
	 */
	public int pointerDragged(int x, int y, int px, int py) {
		int index = pointRectIndex(x, y);
		if (index != -1) {
			super.clearFloatWindows();
			currentRectIndex = index;	
			if (isScroll[currentRectIndex]) {
				pointDy[currentRectIndex] -= py;
				if (pointDy[currentRectIndex] / 10 < 0) {
					pointDy[currentRectIndex] = 0;
					startRow[currentRectIndex] = 0;
				} else if (pointDy[currentRectIndex] / 10 > totalRowNum[currentRectIndex] - rectRowNum[currentRectIndex]) {
					pointDy[currentRectIndex] = (totalRowNum[currentRectIndex] - rectRowNum[currentRectIndex]) * 10;
					startRow[currentRectIndex] = totalRowNum[currentRectIndex] - rectRowNum[currentRectIndex];
				} else {
					startRow[currentRectIndex] = pointDy[currentRectIndex] / 10;
				}
			}	
		}
		return -1;
	}

	/**
	 * With the menu open, taps go to the base stage. Tapping the selected cell of the focused bar
	 * acts like key 8 if it holds an entry, and tapping another cell selects it. Tapping the other
	 * bar moves focus there and selects the hit cell, keeping the old selection if none was hit.
	 * Always returns -1.
	 */
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
   		} else {
   			int index = pointRectIndex(x, y);
   			if (index != -1) {
   				if (index == currentRectIndex) {
   					int packageIndex = pointPackage(x, y);
   					if (packageIndex == -1) {
   						this.changeKey();
   					} else {
   						if (selectIndex[currentRectIndex] == packageIndex) {
   							if (getCurrentObject() == null) {
   								this.changeKey();
   							} else {
   								// Same as pressing the select key, so details or the cortege menu
   								// open.
   								keyPressed(0, 8);
   							}
		    			} else {
		    				selectIndex[currentRectIndex] = packageIndex;
	    					initFloatWindows();
	    					changeKey();
		    			}
   					}
	    		} else {
	    			currentRectIndex = index;
	    			int packageIndex = pointPackage(x, y);
    				if (packageIndex == -1) {
    					this.changeKey();
    					initFloatWindows();
    				} else {
    					selectIndex[currentRectIndex] = packageIndex;
    					this.changeKey();
    					initFloatWindows();
    				}	
	    		}	
   			}
   		}
		return -1;
	}
}
