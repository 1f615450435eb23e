/*
 * Shows a grid of items in one of the modes 0 to 4 chosen by showType. The player moves a
 * selection with keys, taps or drags, and confirmations and menu choices become server requests
 * through GameLogic's request listener. The constructor fills showList, initPosition sizes the
 * grid, initFloatWindows places the detail popup and changeKey relabels the soft keys; each key or
 * tap that changes the selection repeats the last two. selectIndex, startRow and showList are
 * shared by painting, hit-testing and the actions, and selectIndex may rest on an empty padding
 * cell, which getNoShow detects. Server replies arrive through doEvent, and type 19 confirm alerts
 * return through alertSoftKeyAction.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;
import game.path.Block;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainMidlet;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.SGTextBox;
import jallano.item.Paragraph;
import jallano.obj.Arming;
import jallano.obj.ObjectSG;
import jallano.obj.Position;
import jallano.sprite.AutoMoveSprite;

import util.HashList;
import util.StringUtils;
import util.Tools;

/**
 * Implements AlertSoftKeyListener so that alerts created with this stage as listener report
 * soft-key choices back here.
 */
public class BagStage extends RectBaseStage implements
		AlertSoftKeyListener {
	private int infoH; // 信息区域高度
	private int rectTotalH; //包裹封面显示矩形区域的高度

	private int rectRowNum; //包裹封面显示矩形区域的行数
	private int rectColumnNum;// 包裹封面显示矩形区域的列数
	private int rectTopDY = 3; //包裹风格显示矩形区域距离顶部的距离
	private int rectLeftDX = 2;// 包裹封面显示矩形区域距离左右两边的距离
	private int startRow; //开始显示的起始行
	private int selectIndex; //选中的包裹内容顺序
	private Paragraph paragraph; //格式化文本
	private int pd = 4; //边界间距
	private HashList showList = new HashList(4, 4); //显示内容列表
	
	
	private int totalRowNum; //总行数
	/**
	 * Accumulated drag distance; pointerDragged turns every 10 units into one row of startRow and
	 * keeps it clamped to the scroll range.
	 */
	private int pointDy;
	/**
	 * Set by event 950; when non-null, confirming the type 19 alert in mode 2 opens this link
	 * instead of discarding, so the 丢弃 menu resets it to null first.
	 */
	private String jumpUrl;
	/**
	 * True only when the list needs more rows than fit; drag scrolling and the scroll bar depend
	 * on it.
	 */
	private boolean isScroll;
	/**
	 * Set only by the two-argument constructor; it swallows the right key, and a confirm in mode 3
	 * is forwarded as a right-key press instead.
	 */
	private boolean backDisplayable;
	
	/**
	 * Mode 0 lists ores of type 5 for 合成, 1 a build list fetched by listType, 2
	 * GameLogic.myObjectSG, 3 GameLogic.biaoqingList, and 4 unworn items of type 9 for 还原.
	 */
	private int showType;
	/**
	 * A non-zero value sends request 50000 carrying this value when the stage opens.
	 */
	private int listType;
	/**
	 * Passed to paintRect; it is derived from showType in the constructor and stays 0 for showType
	 * values outside 0 to 4.
	 */
	private int drawType;
	private SGTextBox textBox;

	
	/**
	 * Builds mode 3 with no message. backDisplayable is set only after the chained constructor has
	 * run changeKey, so that first pass saw it false and left the middle key empty until changeKey
	 * runs again.
	 */
	public BagStage(Stage perStage,String titleName){
		this(perStage, titleName, null,3);
		backDisplayable = true;
		this.textBox = textBox;
	}
	
	
	/**
	 * Same as the full constructor with listType 0, so no list is requested from the server.
	 */
	public BagStage(Stage perStage, String titleName, String message, int showType) {
        this(perStage, titleName, message,showType,0);
    }
	/**
	 * The order matters: the message fixes infoH and showList fixes the row count before
	 * initPosition runs, and initFloatWindows and changeKey then read that layout. Mode 1 keeps
	 * the empty default list until a server list arrives, and a null or empty message leaves infoH
	 * at 0.
	 */
	public BagStage(Stage perStage, String titleName, String message,int showType,int listType) {
		super(perStage, titleName, Stage.iconRectEdgeWidth, Stage.iconRectEdgeHeight, Stage.iconRectBlankW, Stage.iconRectBlankH);
		this.showType = showType;
		this.listType = listType;
		if (showType == 0 || showType == 1||showType == 4){
			this.drawType = 1;
		}else if (showType == 2) {
			this.drawType = 0;
		}else if (showType == 3) {
			this.drawType = 5;
		}
		super.setRightKeyName("返回");
		if (message != null&&!message.equals("")){
			initMessage(message);
		}

		// 根据显示种类获取显示列表
		if (showType == 0||showType == 4){
			initShowList();
		}else if (showType == 2) {
			showList = GameLogic.myObjectSG;
		}else if (showType == 3) {
			showList = GameLogic.biaoqingList;
		}
		if (listType != 0){
			getList();
		}
		initPosition();
		initFloatWindows();
		changeKey();
	}

	
	/**
	 * Relabels the soft keys for the current cell; a padding cell clears the left and middle keys,
	 * so getCurrentObjectSG is called only on a real item. Modes 0, 3 and 4 never set a left label
	 * here, so they keep whatever was set before.
	 */
	private void changeKey() {
		if(getNoShow()){
			super.setLeftKeyName(null);
			super.setMiddleKeyName(null);
		}else{

			switch (showType){
				case 0 :
					super.setMiddleKeyName("合成");
					break;
				case 1 :
					super.setLeftKeyName("装备详情");
					super.setMiddleKeyName("打造");
					break;
				case 2 :
					super.setMiddleKeyName("操作");
					if (getCurrentObjectSG().getUsedType() == 1 || getCurrentObjectSG().getType() == 6){//不可使用
						super.setLeftKeyName(null);
					}else {
						if (getCurrentObjectSG().getType() == 1 || getCurrentObjectSG().getType() == 2 || getCurrentObjectSG().getType() == 3){
							super.setLeftKeyName("自动吃药");
						}else {
							super.setLeftKeyName("使用");
						}
					}

					break;
				case 3 :
					if (backDisplayable)
						super.setMiddleKeyName("选择");
					else
						super.setMiddleKeyName(null);
					break;
				case 4:
					super.setMiddleKeyName("还原");
					break;
			}
		}
		
	}

	/**
	 * Builds one flag per list entry and hands the array to the base class; keyPressed reads it to
	 * reject a confirm with message s. Modes 2 and 3 return early and leave any earlier flags
	 * unchanged.
	 */
	private void checkCanUsed(HashList list) {
		if (showType == 2 || showType == 3 ){
			return;
		}
		int size = list.size();
		boolean[] canUsed = new boolean[size];
		switch (showType){
			case 1 :
				// 背包中有材料且银两足够才可打造
				for (int i = 0 ; i < size ; i++){
					Arming arming = (Arming)list.elementAt(i);
					if (GameLogic.myArmingObject.get(String.valueOf(arming.getBuildObjectId())) != null
							&& WorldStage.getMySprite().getSilver() >= arming.getBuildPrice()){
						canUsed[i] = true;
					}else {
						canUsed[i] = false;
					}
				}
				break;
			case 0 :
				// At least two of an ore are needed, which matches the 需要同样的两块矿石 message; holding
				// one gives false.
				for (int i = 0 ; i < size ; i++){
					if (((ObjectSG)list.elementAt(i)).getHasNum() > 1){
						canUsed[i] = true;
					}else {
						canUsed[i] = false;
					}
				}
				break;
			case 4 :
				for (int i = 0 ; i < size ; i++){
					canUsed[i] = true;
				}
				break;
		}
		super.setCanUsed(canUsed);
	}
	
	/**
	 * Scrolls one row at a time until the selection is visible, also after a drag has moved the
	 * view away from it. Example with 4 columns, 3 visible rows, startRow 0: index 12 gives 12 - 3*4 + 1 = 1 >
	 * 0, so startRow becomes 1.
	 */
	private void checkShowRect() {
		while ((selectIndex - startRow * rectColumnNum) < 0) {
			startRow--;
		}
		while ((selectIndex - (startRow + rectRowNum) * rectColumnNum + 1) > 0) {
			startRow++;
		}
	}
	

	/**
	 * Returns null when the selection sits on a padding cell past the end of showList.
	 */
	private ObjectSG getCurrentObjectSG() {
		return selectIndex > showList.size() - 1 ? null : (ObjectSG)showList.elementAt(selectIndex);
	}
	/**
	 * Shows a type 1 waiting alert before sending; doEvent 50620 hides an alert after it installs
	 * a list.
	 */
	private void getList() {
		canvasControlListener.showAlert(new Alert("获取打造列表", 1, this));
		GameLogic.getRequestListener().sendContent(50000, String.valueOf(listType));
	}

	/**
	 * Places the popup at x = rectLeftDX + (rectEdgeWidth + rectBlankW) * column, with y counted
	 * from the cell's row minus startRow below the info and bag-summary bands. With 4 columns,
	 * startRow 1 and selectIndex 9, that is column 1 and visible row 1. Padding cells skip the
	 * call.
	 */
	private void initFloatWindows() {
		if (selectIndex <= showList.size() - 1) {
			String string = null;
			switch (showType) {
			case 0:
				string = GameInfo.getCurrentMixMineSI(getCurrentObjectSG());
				break;
			case 1 :
				string = GameInfo.getCurrentObjectSGSI(((Arming)getCurrentObjectSG()));
				break;
			case 2 :
				string = GameInfo.getCurrentGoodsSimpleSI(getCurrentObjectSG());
				break;
			case 3 :
				// Mode 3 shows the list key in brackets as the text to type.
				String string2 = " [c=ccb204]输入：[/c]["+(String)GameLogic.biaoqingList.elementKeyAt(selectIndex)+"]";
				string = string2;
				break;
			case 4 :
				string = GameInfo.getCurrentArmingSI(((Arming)getCurrentObjectSG()));
				break;
			}
			super.initFloatWindows(
				string,
				rectLeftDX + (rectEdgeWidth + rectBlankW) * (selectIndex % rectColumnNum),
				infoH + packageInfoH + rectTopDY+ (rectEdgeHeight + rectBlankH)* ((selectIndex / rectColumnNum) - startRow));			
		}
	}

	/**
	 * menuButtonAction matches these labels literally, so any change here must also be made there.
	 * 详情 and 丢弃 are always offered.
	 */
	private void initMenu() {
		Vector vector = new Vector(4,4);
		if (getCurrentObjectSG() != null && getCurrentObjectSG().getUsedType() != 1 && getCurrentObjectSG().getType() != 6){
			vector.addElement("使用");
		}
		if (getCurrentObjectSG().getType() == 1 || getCurrentObjectSG().getType() == 2 || getCurrentObjectSG().getType() == 3){
			vector.addElement("自动吃药");
		}

		vector.addElement("详情");
		vector.addElement("丢弃");
		super.appendMidMenu(StringUtils.vectorToString(vector));
	}


	private void initMessage(String message) {
		// Wraps the message to the content width minus padding on both sides, and infoH adds the
		// same padding above and below so the grid starts under the text.
		paragraph = new Paragraph(getSolidWidth() - 2 * pd, message, 1, false);
		infoH = paragraph.getItemHeight() + 2 * pd;
	}

	private void initPosition() {
		// The margins are reworked below, so a second call (event 6100) starts again from the
		// defaults.
		rectLeftDX = 2;
		rectTopDY = 3;
		// The grid gets the height left below the message and the bag summary.
		rectTotalH = getSolidHeight() - infoH - packageInfoH;
		// Columns and rows are the number of cell strides that fit, and the margins are then
		// recomputed to center the grid. With width 176, edge width 30, blank 4 and rowNumW 6:
		// columns = (176 - 4 - 3 + 4 - 6) / 34 = 4, then rectLeftDX = (176 - 136 + 4 - 3 + 6) / 2
		// = 23.
		rectColumnNum = (getSolidWidth() - 2 * rectLeftDX - 3 + rectBlankW - rowNumW)
				/ (rectEdgeWidth + rectBlankW);
		rectLeftDX = (getSolidWidth() - (rectEdgeWidth + rectBlankW) * rectColumnNum + rectBlankW - 3 + rowNumW)
				/ 2;
		rectRowNum = (rectTotalH - 2 * rectTopDY + rectBlankH)
				/ (rectEdgeHeight + rectBlankH);
		rectTopDY = (rectTotalH - (rectEdgeHeight + rectBlankH) * rectRowNum + rectBlankH)
				/ 2;
		
		// Rows are rounded up, so 9 items in 4 columns give 3. When the rows fit, totalRowNum is
		// raised to rectRowNum, so focus wrapping and the scroll bar cover the whole visible grid,
		// padding included. rectColumnNum must be non-zero here or the modulo throws
		// ArithmeticException.
		totalRowNum = ((showList.size() % rectColumnNum) == 0 ? (showList
				.size() / rectColumnNum) : (showList.size() / rectColumnNum + 1));
		if (totalRowNum > rectRowNum) {
			isScroll = true;
		} else {
			totalRowNum = rectRowNum;
			isScroll = false;
		}
	}
	
	
	
	//初始化显示列表
	private void initShowList() {
		// Starts from a fresh list each time, so a rebuild after events 313, 314 or 335 drops
		// items that are no longer held.
		showList = new HashList(4, 4);
		if (showType == 0){//合成
		for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
			ObjectSG object = ((ObjectSG)GameLogic.myArmingObject.elementAt(i));
			// Only ores of type 5 go in, and they keep their keys from GameLogic.myArmingObject.
			if (object.getType()== 5){//原矿石
				showList.add(GameLogic.myArmingObject.elementKeyAt(i),object);
			}
		}
		checkCanUsed(showList);
		} else if (showType == 4){
			for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
				ObjectSG object = ((ObjectSG)GameLogic.myArmingObject.elementAt(i));
				// Mode 4 keeps items of type 9 that GameLogic.isNotOnBody reports as not worn.
				if (object.getType()== 9&&GameLogic.isNotOnBody(object.getId())){//未穿戴的装备
					showList.add(GameLogic.myArmingObject.elementKeyAt(i),GameLogic.myArmingObject.elementAt(i));
				}
			}
		}
	}	
	
	
	
	
	/**
	 * Each key bit moves the selection across the padded grid of totalRowNum * rectColumnNum cells
	 * and wraps at both ends. A wrap sets startRow straight to the first or last page; otherwise
	 * checkShowRect scrolls. Nothing moves while a menu is open.
	 */
	private void moveFocus(int keyState) {
		if (!super.isShowMenu()){
			// Bit 4 steps back one cell; with 4 columns, 5 rows and 3 visible, index 0 wraps to 19
			// and startRow becomes 5 - 3 = 2.
			if ((keyState & 4) != 0) {
				selectIndex--;
				if (selectIndex < 0) {
					selectIndex = totalRowNum * rectColumnNum - 1;
					startRow = totalRowNum - rectRowNum;
				} else {
					checkShowRect();
				}
				
				initFloatWindows();
				changeKey();
			}
			// Bit 0x20 steps forward one cell and wraps from the last cell to 0.
			if ((keyState & 0x20) != 0) {
				selectIndex++;
				if (selectIndex > totalRowNum * rectColumnNum - 1) {
					selectIndex = 0;
					startRow = 0;
				} else {
					checkShowRect();
				}
				
				initFloatWindows();
				changeKey();
			}
			// Bit 2 moves up one row; from index 1 with 4 columns and 5 rows it gives -3 + 20 =
			// 17, the same column in the last row.
			if ((keyState & 2) != 0) {
				selectIndex -= rectColumnNum;
				if (selectIndex < 0) {
					selectIndex = totalRowNum * rectColumnNum + selectIndex;
					startRow = totalRowNum - rectRowNum;
				} else {
					checkShowRect();
				}
				
				initFloatWindows();
				changeKey();
			}
			// Bit 0x40 moves down one row; from 18 it gives 22 - 20 = 2, the same column in the
			// first row.
			if ((keyState & 0x40) != 0) {
				selectIndex += rectColumnNum;
				if (selectIndex > totalRowNum * rectColumnNum - 1) {
					selectIndex -= totalRowNum * rectColumnNum;
					startRow = 0;
				} else {
					checkShowRect();
				}

				initFloatWindows();
				changeKey();
			}
		}
	}
	
	/**
	 * Draws nothing when no message was given.
	 */
	private void paintInfo(Graphics g,int x,int y){
		if (paragraph != null){
		g.setFont(StringUtils.font);
		g.setColor(0xffffff);
		paragraph.itemPaint(g, x + pd, y + pd, false);
		}
	}

	/**
	 * Hit-tests only the visible rows, with open bounds one cell edge plus 2 pixels wide; y is
	 * offset by getSolidY, while x is used as given. Returns the list index (row + startRow) *
	 * rectColumnNum + column, which may be a padding cell, or -1 for gaps and margins.
	 */
	private int pointPackage(int x, int y) {
		for (int i = 0; i < rectRowNum; i++) {
			for (int j = 0; j < rectColumnNum; j++) {
				if (x > (rectLeftDX + (rectEdgeWidth + rectBlankW) * j) && x < (rectLeftDX +
						(rectEdgeWidth + rectBlankW) * j + rectEdgeWidth + 2)
						&& y > (super.getSolidY() + infoH + rectTopDY + packageInfoH + (rectEdgeHeight + rectBlankH) * i)
						&& y < (super.getSolidY() + infoH + rectTopDY + packageInfoH + (rectEdgeHeight + rectBlankH) * i + rectEdgeHeight + 2)) {
					return ((i + startRow) * rectColumnNum + j);
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * Works by the item's usedType. Types 2 and 3 send request 321, but item 263 first opens a
	 * personal message and items 74 and 310 open a submenu instead. Types 4 to 10 open a target
	 * picker only when it finds a target, 11 opens UseYirongStage, and other values do nothing.
	 */
	private void use() {
		if (!getNoShow()){
			int resultType = getCurrentObjectSG().getUsedType();
			switch (resultType){
				case 2 :
				case 3 :
					if (getCurrentObjectSG().getId() == 263){//跨服通信
						GameLogic.eventSendPersonalMessage(this,GameLogic.kfPlayer,false);
					}else if (getCurrentObjectSG().getId() == 74) {//传送符
						Vector v = new Vector(2,1);
						if (WorldStage.getMySprite().getLocateId() != 0){
							// The 出发 entry appears only when a location id is stored;
							// menuButtonAction recognises these entries by their prefixes.
							v.addElement("出发[" + WorldStage.getMySprite().getLocateName() + " "+ WorldStage.getMySprite().getLocateX()+ "," + WorldStage.getMySprite().getLocateY() +"]");
						}
						v.addElement("回家[" + WorldStage.getMySprite().getHomeplace() + "]");
						v.addElement("定位");
						super.appendMidMenu(StringUtils.vectorToString(v));
						super.activeMenu();
						break;
					}else if (getCurrentObjectSG().getId() == 310) {
						super.appendMidMenu(new String[]{
							"举荐任务介绍",
							"获取推荐短信",
							"我举荐的人才"
						});
						super.activeMenu();
						break;
					}else {
						canvasControlListener.showAlert(new Alert("正在使用中", 1, this));
					}
					// Fields are joined with `B1!, as in every request built here.
					GameLogic.getRequestListener().sendContent(321, String.valueOf(resultType) + "`B1!" + getCurrentObjectSG().getId());

					break;
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					UseGoodsStage useGoods = new UseGoodsStage(this);
					if (useGoods.initSelectList(getCurrentObjectSG()))
						canvasControlListener.setCurrentStage(useGoods);
					else 
						canvasControlListener.showAlert(new Alert("没有符合条件的使用对象",11,this));
					break;
				case 11 ://祖传易容
					UseYirongStage uyr = new UseYirongStage(this);
					canvasControlListener.setCurrentStage(uyr);
					break;
			}
		}
	}

	/**
	 * The base class handles the key first, then the key bits move the focus once per call.
	 */
	public void StageRun(int keyState) {
		super.StageRun(keyState);
		moveFocus(keyState);
	}

	public void alertSelect(int returnType, int backParam, Object obj) {
	}


	/**
	 * Acts only on type 19, the confirm type used in keyPressed, menuButtonAction and event 950,
	 * and only for the left key or action 9.
	 */
	public void alertSoftKeyAction(int alertType, int softKey, int actionType) {
		if (alertType == 19) {
			if ((softKey == getLeftKey() || actionType == 9)) {
				switch (showType) {
					case 0 :
						canvasControlListener.showAlert(new Alert("正在合成中", 1, this));
						GameLogic.getRequestListener().sendContent(652, String.valueOf(getCurrentObjectSG().getId()));
						break;
					case 1 :
						canvasControlListener.showAlert(new Alert("正在打造中", 1, this));
						GameLogic.getRequestListener().sendContent(651, String.valueOf(getCurrentObjectSG().getId()));
						break;
					case 2 :
						// A null jumpUrl means the confirm came from 丢弃 of a single item, so
						// request 322 discards one unit.
						if (jumpUrl == null){
							GameLogic.getRequestListener().sendContent(
									322, String.valueOf(getCurrentObjectSG().getType()) + "`B1!" + getCurrentObjectSG().getId() + "`B1!" + "1" + "`B1!");
							canvasControlListener.showAlert(new Alert("正在丢弃中", 1, this));
						}else{
							try{
								// Any exception from platformRequest is ignored and the stage
								// stays as it is.
								MainMidlet.instance.platformRequest(jumpUrl);
							}catch (Exception e){}
						}
						break;
					case 4 :
						canvasControlListener.showAlert(new Alert("还原中", 1, this));
						GameLogic.getRequestListener().sendContent(653, String.valueOf(getCurrentObjectSG().getId()));
						break;
				}
			}
		}
	}

	
	
	/**
	 * Handles server results by id. 50620 installs a new list and redoes layout, flags, popup and
	 * keys in that order, because each reads what the one before set; 6100 redoes only layout and
	 * popup. 950 keeps the second string as jumpUrl for the confirm, and a null obj for 950, 951
	 * or 30000 shows an error alert.
	 */
	public void doEvent(int id, Object obj) {
		if (id == 313 || id == 314){
			if (showType == 0){
				initShowList();
			}else if (showType == 2) {
				initFloatWindows();
				changeKey();
			}
			
		} else if (id == 50620) {
			showList = (HashList)obj;
			initPosition();
			checkCanUsed(showList);
			initFloatWindows();
			canvasControlListener.hideAlert();
			changeKey();
		} else if (id == 6100){
			initPosition();
			initFloatWindows();
			canvasControlListener.hideAlert();
		} else if (id == 950) {
			if (obj == null){
				canvasControlListener.showAlert(new Alert("使用无效", 11, this));	
			}else {
				String[] ret = (String[])obj;
				canvasControlListener.showAlert(new Alert(ret[0] + StringUtils.strret + " [c=ffff00]<是否立即跳转查看详细？>[/c]", 19, this));
				jumpUrl = ret[1];
			}
		} else if (id == 951) {
			if (obj == null){
				canvasControlListener.showAlert(new Alert("使用无效", 11, this));
			}else {
				ListStage ls = new ListStage(this,  "奖励领取列表", 951, (Vector)obj, null,null);
				canvasControlListener.setCurrentStage(ls);
				canvasControlListener.hideAlert();
			}
		} else if(id == 30000){
			if (obj == null){
				canvasControlListener.showAlert(new Alert("暂时无法获得信息，请稍候再试！", 11, this));
			}else {
				gameLogic.changeStage(10,0,obj);
				canvasControlListener.hideAlert();
			}
		} else if (id == 335) {
			initShowList();
		}
	}

	/**
	 * True when selectIndex is on padding past the end of the list, which is always the case for
	 * an empty list.
	 */
	public boolean getNoShow() {
		return selectIndex > showList.size() - 1;
	}

	
	/**
	 * Confirm actions 8 or 11 outside a menu build the menu in mode 2, or show a type 19 confirm
	 * in the other modes. If the item's flag is false, message s is shown as type 11 and the key
	 * is consumed. Other keys reach the base class; after that, the left key or action 9 shows
	 * build details in mode 1 or uses the item in mode 2.
	 */
	public void keyPressed(int keyCode, int actionType) {
		String s = null;
		String t = null;
		if ((actionType == 8 || actionType == 11) && !super.isShowMenu()){
			if (getNoShow()){
				return;
			}
			if (showType == 2){
				initMenu();
			}else {
				switch (showType){
					case 0 :
						t = "确定合成？";
						s = "需要同样的两块矿石才可合成。";
						break;
					case 1 :
						t = "确定打造？";
						s = "无材料，无法打造。";
						break;
					case 3 :
						if (backDisplayable)
						super.keyPressed(getRightKey(), actionType);
						return;
					case 4:
						t = "确定还原？";
						s = "";
						break;
				}
				// A null flag array skips this check and goes straight to the confirm.
				if (super.getCanUsed() != null && !super.getCanUsed()[selectIndex]){
					canvasControlListener.showAlert(new Alert(s, 11, this));
					return;
				}
				canvasControlListener.showAlert(new Alert(t, 19, this));
			}
		} else if (keyCode == getRightKey() || actionType == 12) {
			// With backDisplayable set, the right key and action 12 are swallowed before the base
			// class sees them.
			if (backDisplayable){
				return;
			}
		}
		super.keyPressed(keyCode, actionType);
		if (keyCode == getLeftKey() || actionType == 9){
			if (getNoShow()){
				return;
			}
			switch (showType){
				case 1 :
					canvasControlListener.showAlert(new Alert(GameInfo.getCurrentObjectSGDetailSI(((Arming)getCurrentObjectSG())), 11, this));
					break;
				case 2 :
					if (getCurrentObjectSG().getType() == 1 || getCurrentObjectSG().getType() == 2 || getCurrentObjectSG().getType() == 3){
						canvasControlListener.showAlert(new Alert("自动吃药中，请稍候", 1, this));
						// Auto-eat sends the quick-eat setting from GameLogic.config, not the
						// selected item.
						GameLogic.getRequestListener().sendContent(616, String.valueOf(GameLogic.config.getQuickEat()));
					}else {
						use();
					}
					break;
			}
		}
	
	}
	public void menuButtonAction(String key) {
		if (key.equals("使用")){
			use();
		} else if (key.equals("自动吃药")) {
				canvasControlListener.showAlert(new Alert("自动吃药中，请稍候", 1, this));
				GameLogic.getRequestListener().sendContent(616, String.valueOf(GameLogic.config.getQuickEat()));
		} else if (key.equals("丢弃")){
			// A single item goes to a type 19 confirm that discards one. More than one opens
			// OpStage for a count up to getHasNum, which sends request 322.
			if (getCurrentObjectSG().getHasNum() == 1){
				jumpUrl = null;
				canvasControlListener.showAlert(new Alert("是否确定要丢弃 [c=00ff00]" + getCurrentObjectSG().getName() + "[/c] ？", 19, this));
			}else {
				StringBuffer sb = new StringBuffer();
				sb.append("输入您要丢弃 [c=00ff00]" + getCurrentObjectSG().getName() + "[/c] 的数量");
				sb.append(StringUtils.strret);
				sb.append("(您拥有").append(getCurrentObjectSG().getHasNum()).append("个)");
				
				OpStage opStage = new OpStage(this, sb.toString(), "个", 322, getCurrentObjectSG().getHasNum(), String.valueOf(getCurrentObjectSG().getType()) + "`B1!" + getCurrentObjectSG().getId(),0,0);
				canvasControlListener.setCurrentStage(opStage);
			}
		} else if (key.equals("详情")) {
			canvasControlListener.showAlert(new Alert(GameInfo.getCurrentGoodsDetailSI(getCurrentObjectSG(),false), 11, this));
		} else if (key.startsWith("出发") || key.startsWith("回家")) {
			if(key.startsWith("出发")){//出发地
				// Stores the saved location as id, x, y and fight type, each followed by `B1!, in
				// WorldStage.
				String str = 
					new StringBuffer().append(WorldStage.getMySprite().getLocateId()).append("`B1!").append(WorldStage.getMySprite().getLocateX()).append("`B1!").append(WorldStage.getMySprite().getLocateY()).append("`B1!").append(WorldStage.getMySprite().getLocateFightType()).append("`B1!").toString();
				WorldStage.setLSBackStr(str);
			}
			// Returns to the previous stage and spawns a mount sprite 16 left of and 8 below the
			// player. It walks toward the player when GameLogic.positionList[1] is empty, or
			// toward a random entry of that list otherwise. If setAimPosition gives no first
			// block, the sprite starts at that offset point, otherwise at the block's c and r.
			canvasControlListener.setCurrentStage(perStage);
			WorldStage.setShowPlay(true);
			AutoMoveSprite locateSprite = new AutoMoveSprite(21, 38);
			locateSprite.setResArray(GameLogic.horseRes);
			locateSprite.initDefault();
			
			if (GameLogic.positionList[1].size() == 0){
				int fx, fy;
				Block firstBlock = locateSprite.setAimPosition(WorldStage.getMySprite().getX(), WorldStage.getMySprite().getY(), 
						WorldStage.getMySprite().getX() - 16, WorldStage.getMySprite().getY() + 8);
				if (firstBlock == null){
					fx = WorldStage.getMySprite().getX() - 16;
					fy = WorldStage.getMySprite().getY() + 8;
				} else {
					fx = firstBlock.c;
					fy = firstBlock.r;
				}		
				locateSprite.setPosition(fx, fy);
				WorldStage.allSpriteV.addElement(locateSprite);
			}else {
				Position aim = (Position)GameLogic.positionList[1].elementAt(Tools.getRandomInt(GameLogic.positionList[1].size()));
				int fx, fy;
				Block firstBlock = locateSprite.setAimPosition(aim.getPositionX(),aim.getPositionY(), 
						WorldStage.getMySprite().getX() - 16, WorldStage.getMySprite().getY() + 8);
				if (firstBlock == null){
					fx = WorldStage.getMySprite().getX() - 16;
					fy = WorldStage.getMySprite().getY() + 8;
				} else {
					fx = firstBlock.c;
					fy = firstBlock.r;
				}
				locateSprite.setPosition(fx, fy);
				WorldStage.allSpriteV.addElement(locateSprite);
			}
			
			if (key.startsWith("回家")){//回家
				// 回家 sends the same request 321 as a normal use; 出发 sends request 637 with 0.
				GameLogic.getRequestListener().sendContent(321, String.valueOf(getCurrentObjectSG().getUsedType()) + "`B1!" + getCurrentObjectSG().getId());
			}else if (key.startsWith("出发")){
				GameLogic.getRequestListener().sendContent(637, String.valueOf(0));
			}
		} else if (key.equals("定位")){
			canvasControlListener.showAlert(new Alert("定位当前所在地中", 1, this));
			// Coordinates are divided by MyLayer.getZoom, so x 320 at zoom 2 sends 160.
			GameLogic.getRequestListener().sendContent(636, String.valueOf(WorldStage.getMySprite().getX()/MyLayer.getZoom()) + "`B1!" + WorldStage.getMySprite().getY()/MyLayer.getZoom());
		
		} else if (key.equals("举荐任务介绍")){
			canvasControlListener.showAlert(new Alert("获取举荐任务说明中，请稍候", 1, this));
			GameLogic.getRequestListener().sendContent(10013, "0");
		} else if (key.equals("获取推荐短信")){
			OpStage opStage = new OpStage(this, "输入您的手机号和您的名字，获取属于您的推荐短信", 8000, true);
			canvasControlListener.setCurrentStage(opStage);
		} else if (key.equals("我举荐的人才")){
			ListStage listStage = new ListStage(this, "举荐人才列表", 8002, null, true);
			canvasControlListener.setCurrentStage(listStage);
		}
	}
	
	/**
	 * Bands stack from top to bottom: the message of height infoH, then the bag summary, then the
	 * grid below packageInfoH. A scroll bar sits 6 pixels in from the right edge and spans the
	 * grid height.
	 */
	public void paintSolid(Graphics g) {
		paintInfo(g, 0, 0);		

		super.paintMyBag(g,rectLeftDX, infoH + rectTopDY);
		paintRect(g, rectLeftDX, infoH + rectTopDY + packageInfoH, true, startRow, selectIndex, showList,
				rectRowNum, rectColumnNum,drawType);
		paintScroll(g,isScroll, getSolidWidth() - 3 - 3, infoH + 1 + packageInfoH, rectTotalH - 2 - packageInfoH, totalRowNum, rectRowNum, startRow);
		
		paintFloatWindows(g);
	}

	 
	/**
	 * Clears the popup and scrolls without changing the selection. For example, pointDy 25 gives
	 * startRow 2, clamped to 0 .. totalRowNum - rectRowNum. Always returns -1.
	 */
	public int pointerDragged(int x, int y, int SID, int dir) {
		if (isScroll) {
			super.clearFloatWindows();
			pointDy -= dir;
			int temp;
			temp = pointDy / 10;
			if (temp < 0) {
				pointDy = 0;
				startRow = 0;
			} else if (temp > (totalRowNum - rectRowNum)) {
				pointDy = (totalRowNum - rectRowNum) * 10;
				startRow = totalRowNum - rectRowNum;
			} else
				startRow = temp;
		}
		return -1;
	}

	
	/**
	 * Menus get the tap first. Tapping the cell that is already selected confirms it through
	 * keyPressed with action 8; a tap on any other cell, padding included, only moves the
	 * selection.
	 */
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()){
			super.pointerPressed(x, y);
		}else {
			int t = pointPackage(x, y);
			if (t != -1) {
				if (t == selectIndex) {
					keyPressed(0, 8);
				} else {
					selectIndex = t;
					initFloatWindows();
					changeKey();
				}
			}
		}
		return -1;
	}
}
