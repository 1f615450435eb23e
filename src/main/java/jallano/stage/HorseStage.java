/*
 * Shows either the player's own mounts or a stable of nine mounts as a tilted ring of sprites that
 * turns one slot per left or right input, with a text panel below describing the mount in front.
 * The constructor fills horseSpriteG, places each sprite on an ellipse in placeXY and sorts
 * indexList by depth. StageRun then animates each turn over frame ticks, switching selectIndex
 * partway through and refreshing the soft keys and detail text through changeKey and
 * initHorseDetail. Keys, drags and taps on the arrows all go through keyPressed, which ignores
 * input while doMotion is set. Ride, rest, training and adoption each send a request through
 * GameLogic's request listener and show a waiting alert, which doEvent closes when a matching
 * event arrives.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.Skill;
import jallano.sprite.HorseSprite;

import util.Resources;
import util.StringUtils;

/**
 * 坐骑舞台
 */
public class HorseStage extends BaseStage implements AlertSoftKeyListener {
	/**
	 * A value of 0 selects the player's own mounts and any other value selects the stable; it is
	 * fixed for the life of the stage.
	 */
	private int showType=0;
	/**
	 * The constructor always replaces this array, sizing it to the owned count or to nine.
	 */
	private HorseSprite[] horseSpriteG=new HorseSprite[9];
	/**
	 * Owned flags for the stable, indexed by mount type minus one, so it covers types 1 to 9 only.
	 */
	private int[] hasHorse=new int[9];
	public HorseStage(Stage parentStage, int showType) {
		super(parentStage, showType==0?"我的坐骑":"马棚");
		this.showType=showType;
		super.setLayout(24);
		if(showType==0){//我的坐骑
			horseNum=GameLogic.myHorseSpriteTable.size();
			horseSpriteG=new HorseSprite[horseNum];
			// The scan keeps the last mount whose state is 1 (ridden), and the next loop rotates
			// the list so that mount sits at index 0, the front slot; four mounts with the ridden
			// one at 2 end up in the order 2,3,0,1.
			int useIndex=0;
			for(int i=0;i<horseNum;i++){
				HorseSprite sprite=(HorseSprite)GameLogic.myHorseSpriteTable.elementAt(i);
				if(sprite.getState()==1) useIndex=i;
			}
			for(int i=0;i<horseNum;i++){
				horseSpriteG[i]=(HorseSprite)GameLogic.myHorseSpriteTable.elementAt((useIndex+i)%horseNum);
				Resources.checkHorseSpriteRes(horseSpriteG[i], 1);
			}
		}else{//马棚
			horseSpriteG=new HorseSprite[9];
			for(int i=0;i<horseSpriteG.length;i++){
				// Stable slot i holds type i+1, so in the stable the slot index always equals the
				// type minus one.
				int horseType=i+1;
				horseSpriteG[i]=new HorseSprite(horseType);
				//第一匹坐骑按角色性别显示
				if(i==0) horseType=WorldStage.getMySprite().getSex()+10;
				horseSpriteG[i].setShowType(horseType);
				horseSpriteG[i].initDefault(true);
				Resources.checkHorseSpriteRes(horseSpriteG[i], 1);
			}
			initHasHorse();
			horseNum=horseSpriteG.length;
		}
		super.setRightKeyName("返回");
		smallImgW=MyLayer.getZoom()*38;
		smallImgH=MyLayer.getZoom()*34;
		// Ring size steps with screen width: zoom 1 on a 240-pixel screen gives diameter 180 and
		// radius 90-19=71, which keeps the icons inside the ring.
		if(getWidth()>320) diameter=MyLayer.getZoom()*(360-120);
		else if(getWidth()>176) diameter=MyLayer.getZoom()*(288-108);
		else diameter=MyLayer.getZoom()*(160-32);
		radius=diameter/2-smallImgW/2;
		angel=360/horseNum; // 每间隔角度
		// Integer division: nine mounts give 40 degrees per slot, and with frame 4 that is 10
		// degrees per tick.
		perAngle = angel/ frame;
		placeXY=new int[horseNum][2];
		indexList=new int[horseNum]; //选中层级显示顺序控制
		for(int i=0;i<placeXY.length;i++){
			indexList[i]=i;
			// Slot i sits at 90 degrees plus its offset from the selection. sin 90 is 1, the
			// largest y, so the selected mount is lowest on screen and nearest the viewer, and the
			// y term is squashed by sin dyAngle to make a tilted ellipse.
			double tempAng=((90+angel*(i-selectIndex))*Math.PI/180);
			placeXY[i][0]=(int) (radius*Math.cos(tempAng));
			placeXY[i][1]=(int) (radius*Math.sin(tempAng)*Math.sin(dyAngle*Math.PI/180));
		}
		// Bubble sort of indexList by ascending y, so mounts further back are painted first and
		// the front ones overlap them.
		for(int i=indexList.length-1;i>0;i--)
			for(int j=0;j<i;j++)
				if(placeXY[indexList[j]][1]>placeXY[indexList[j+1]][1]){
					int temp=indexList[j];
					indexList[j]=indexList[j+1];
					indexList[j+1]=temp;
				}
		// The selected slot has the largest y, radius*sin15°; a radius of 71 gives 18, so the ring
		// spans -18 to 18 around its centre.
		showR=placeXY[selectIndex][1];
		blank=gapH;
		// Solid area height is the ring's vertical extent plus gaps, room for the icon, and one
		// text line for the name and the arrows.
		iconH=showR*2+gapH*2+MyLayer.getZoom()*30+StringUtils.FH;
		super.appendSolid(iconH, 1);
		// Both read selectIndex and the filled arrays, so they run last.
		changeKey();
		initHorseDetail();
	}
	
	/**
	 * Marks each owned mount's type; the flags here are only ever set to 1.
	 */
	private void initHasHorse(){
		for(int i=0;i<GameLogic.myHorseSpriteTable.size();i++){
			HorseSprite sprite=(HorseSprite)GameLogic.myHorseSpriteTable.elementAt(i);
			hasHorse[sprite.getType()-1]=1;
		}
	}
	
	/**
	 * Sets the soft keys for the front mount: train plus ride or rest in my-mounts mode; in the
	 * stable, adopt only for unowned mounts and no middle key.
	 */
	private void changeKey(){
		if(showType==0){
			super.setLeftKeyName("训练");
			if(horseSpriteG[selectIndex].getState()==1)
				super.setMiddleKeyName("休息");
			else
				super.setMiddleKeyName("骑乘");
		}else{
			if(hasHorse[selectIndex]==1)
				super.setLeftKeyName(null);
			else
				super.setLeftKeyName("领养");
			super.setMiddleKeyName(null);
		}
	}
	
	/**
	 * Builds the training prompt with the client's colour, icon and number tags; type 1 costs 2000
	 * shown with one icon, and any other type costs 20 shown with another.
	 */
	private String getAlertStr(HorseSprite horseSprite){
		StringBuffer content=new StringBuffer();
		content.append("训练一次[c=ffff00]").append(Resources.getArrayText("horseName")[horseSprite.getType()-1]).append("[/c]需要花费");
		if(horseSprite.getType()==1){
			content.append("[i=3]r/y.hf[/i]");
			content.append("[n=9]2000[/n]。");
		}else{
			content.append("[i=3]r/z.hf[/i]");
			content.append("[n=9]"+20+"[/n]。");
		}
		content.append(StringUtils.strret).append("是否训练？");
		return content.toString();
	}
	
	/**
	 * Rebuilds the single paragraph under the ring for selectIndex, so it must run whenever the
	 * selection or mount data changes; stable prices go by type (1 free, 2-5 at 2980, 6-9 at
	 * 8880), and the intro text is looked up by slot index.
	 */
	private void initHorseDetail(){
		super.clearItem();
		StringBuffer buffer=new StringBuffer();
		if(showType==0){
			buffer.append(" [c=ffff00]移动速度提高");
			// Speed bonus by type: 25% for type 1, 50% for types 2 to 5, 75% for all others.
			if(horseSpriteG[selectIndex].getType()==1)
				buffer.append("25%");
			else if(horseSpriteG[selectIndex].getType()>1&&horseSpriteG[selectIndex].getType()<6)
				buffer.append("50%");
			else
				buffer.append("75%");
			buffer.append("[/c]");
			buffer.append(StringUtils.strret);
			
			buffer.append(" [c=ccb204]等级：[/c]").append(horseSpriteG[selectIndex].getLvl());
			buffer.append(StringUtils.strret);
			buffer.append(" [c=ccb204]升级所需经验：[/c]").append(horseSpriteG[selectIndex].getExp());
			buffer.append(StringUtils.strret);
			buffer.append(" [c=ccb204]气血加成：[/c]").append(horseSpriteG[selectIndex].getHp());
			buffer.append(StringUtils.strret);
			buffer.append(" [c=ccb204]精力加成：[/c]").append(horseSpriteG[selectIndex].getMp());
			buffer.append(StringUtils.strret);
			buffer.append(" [c=ccb204]攻击加成：[/c]").append(horseSpriteG[selectIndex].getAp());
			buffer.append(StringUtils.strret);
			buffer.append(" [c=ccb204]速度加成：[/c]").append(horseSpriteG[selectIndex].getSp());
			buffer.append(StringUtils.strret);
		}else{
			if(hasHorse[selectIndex]==1){
				buffer.append("[c=ff0000]已拥有[/c]");
				buffer.append(StringUtils.strret);
			}else if(horseSpriteG[selectIndex].getType()==1){
				buffer.append("[c=ffff00]免费领养[/c]");
				buffer.append(StringUtils.strret);
			}else if(horseSpriteG[selectIndex].getType()>1&&horseSpriteG[selectIndex].getType()<6){
				buffer.append("购买：[i=3]r/z.hf[/i][n=9]2980[/n]");
				buffer.append(StringUtils.strret);
			}else if(horseSpriteG[selectIndex].getType()>5&&horseSpriteG[selectIndex].getType()<10){
				buffer.append("购买：[i=3]r/z.hf[/i][n=9]8880[/n]");
				buffer.append(StringUtils.strret);
			}
			buffer.append(Resources.getArrayText("horseIntr")[selectIndex]);
		}
		super.append(new Paragraph(super.getBaseWidth()-16, buffer.toString(), 1, false));
	}
	
	/**
	 * 坐骑舞台运行，处理旋转动画
	 * @param currentTicks
	 */
	public void StageRun(int currentTicks) {
		super.StageRun(currentTicks);
		if(doMotion){
            motionCount ++;
            for(int i=0;i<placeXY.length;i++){
            	// Each tick adds wayType*perAngle degrees to every slot, so after frame ticks the
            	// ring has turned one slot (4*10=40 with nine mounts), matching the anchorIndex
            	// step below.
            	double tempAng=((90+angel*(anchorIndex+i)+ wayType *motionCount*perAngle)*Math.PI/180);
            	placeXY[i][0]=(int) (radius*Math.cos(tempAng));
            	placeXY[i][1]=(int) (radius*Math.sin(tempAng)*Math.sin(dyAngle*Math.PI/180));
            }
            for(int i=indexList.length-1;i>0;i--)
    			for(int j=0;j<i;j++)
    				if(placeXY[indexList[j]][1]>placeXY[indexList[j+1]][1]){
    					int temp=indexList[j];
    					indexList[j]=indexList[j+1];
    					indexList[j+1]=temp;
    				}
            // At tick 3 of 4 the mount now nearest the front becomes the selection, so the text
            // updates before the turn ends; selectIndex moves against wayType, and with nine
            // mounts index 0 and wayType 1 give 8.
            if(motionCount==frame*3/4){
            	int showI=selectIndex-(int) wayType*1;
            	while(showI<0) showI=showI+horseNum;
            	selectIndex= showI%horseNum;
            	changeKey();
            	initHorseDetail();
            }else if(motionCount>=frame){
            	// When the turn completes, the offset is folded into anchorIndex and wrapped into
            	// 0..horseNum-1, so the next turn starts from the resting positions.
            	anchorIndex=(int) (anchorIndex+ wayType *1);
            	if(anchorIndex>horseNum-1) anchorIndex=0;
            	else if(anchorIndex<0) anchorIndex=horseNum-1;
            	motionCount=0;
            	doMotion=false;
            }
		}
	}
	
	//弹出框点击事件
	public void alertPointerPressed(int x, int y) {
		
	}
	
	//弹出框软键事件
	public void alertSoftKeyAction(int id, int keyName, int keycode){
		// Only the training prompt (alert id 19) acts here; confirming sends request 356 with the
		// selected mount's id.
		if(id==19)
		if(keyName==BaseStage.getLeftKey()||keycode==9){
			canvasControlListener.showAlert(new Alert("提交训练请求中", 1, this));
			GameLogic.getRequestListener().sendContent(356, String.valueOf(horseSpriteG[selectIndex].getId()));//传递
		}
	}
	
	public void alertSelect(int id, int keyCode, Object object) {
		
	}
	
	public void doEvent(int event,Object eventData){
		switch(event){
		// 352 is the ride or rest request sent from keyPressed; these results only close the
		// waiting alert and redraw from current data.
		case 352:
		case 354:
		case 353:
			//关闭等待提示
			canvasControlListener.hideAlert();
			initHorseDetail();
			changeKey();
			break;
		// The adopt result refreshes the owned flags, the detail text and the soft keys.
		case 351:
			initHasHorse();
			initHorseDetail();
			changeKey();
			//关闭等待提示
			canvasControlListener.hideAlert();
			break;
		}
	}

	/**
	 * Returns the player's skill at index, with no bounds check of its own.
	 */
	public Skill getSelectSkill(int index){
		return WorldStage.getMySprite().getSkill()[index];
	}
	
	public void keyPressed(int keyCode, int gameAction) {
		// Input is dropped during a turn so that selectIndex and anchorIndex stay in step with the
		// animation.
		if(doMotion) return;
		if(gameAction==8||gameAction==11){
			if(showType==1) return;
			String msgInfo=horseSpriteG[selectIndex].getState()==1?"休息":"乘骑";
			canvasControlListener.showAlert(new Alert("提交"+msgInfo+"请求中", 1, this));
			// The payload is the mount id, a fixed separator and the requested state, which is the
			// opposite of the current one: 1 to ride, 0 to rest.
			GameLogic.getRequestListener().sendContent(352, horseSpriteG[selectIndex].getId()+"`B1!"+(horseSpriteG[selectIndex].getState()==0?"1":"0"));//选择
		}else if(keyCode==BaseStage.getLeftKey()||gameAction==9){
			if(showType==0){
				canvasControlListener.showAlert(new Alert(getAlertStr(horseSpriteG[selectIndex]), 19, this));
			}else if(hasHorse[selectIndex]!=1){
				// Any stable mount except the first needs level 50 unless isZhuanBoolean is true;
				// the adopt request sends selectIndex+1, which is the mount type.
				if(selectIndex>0&&!WorldStage.getMySprite().isZhuanBoolean()&&WorldStage.getMySprite().getLvl()<50){
					canvasControlListener.showAlert(new Alert("未满50级无法领养该坐骑", 11, this));
				}else{
					canvasControlListener.showAlert(new Alert("领养该坐骑中", 1, this));
					GameLogic.getRequestListener().sendContent(351, String.valueOf(selectIndex+1));
				}
			}
		}else if(gameAction==2){
			//左键
			changeKey();
			//切换到上一匹坐骑
			wayType = 1;
			// Setting doMotion starts the turn in StageRun; wayType 1 moves the selection back one
			// slot and -1 moves it forward.
			doMotion=true;
		}else if(gameAction==5){
			//右键
			changeKey();
			//切换到下一匹坐骑
			wayType = -1;
			doMotion=true;
		}else
			super.keyPressed(keyCode, gameAction);
	}
	
	/**
	 * Paints in indexList order, back to front; in my-mounts mode the ridden mount is drawn as the
	 * player sprite instead of the bare horse, and y is shifted by blank+showR+gapH so the back of
	 * the ring clears the top.
	 */
	public void paintSolid(Graphics g){
		super.paintSolid(g);
		g.setColor(0x000000);
		g.setFont(StringUtils.font);
		for(int i=0;i<indexList.length;i++){
			if(showType==0){
				if(horseSpriteG[indexList[i]].getState()==1){
					WorldStage.getMySprite().paint(g, placeXY[indexList[i]][0]+(getBaseWidth()>>1), placeXY[indexList[i]][1]+(blank+showR+gapH)+smallImgH/2, 0);
					WorldStage.getMySprite().nextFrame();
				}else{
					horseSpriteG[indexList[i]].paint(g, placeXY[indexList[i]][0]+(getBaseWidth()>>1), placeXY[indexList[i]][1]+(blank+showR+gapH)+smallImgH/2, 0);
					horseSpriteG[indexList[i]].nextFrame();
				}
			}else{
				horseSpriteG[indexList[i]].paint(g, placeXY[indexList[i]][0]+(getBaseWidth()>>1), placeXY[indexList[i]][1]+(blank+showR+gapH)+smallImgH/2, 0);
				horseSpriteG[indexList[i]].nextFrame();
			}
		}
		// The name is hidden during a turn, because selectIndex changes partway through it.
		if(motionCount==0){
			g.setColor(0xffffff);
			g.drawString(Resources.getArrayText("horseName")[horseSpriteG[selectIndex].getType()-1],getBaseWidth()/2, iconH-StringUtils.FH-StringUtils.FH/2,Graphics.HCENTER | Graphics.TOP);
		}
		//画左右箭头
		Image arrowImg=Resources.getStageTempImage("r/arrow.hf", true);
		int arrowL=getBaseWidth()/2-perListW/2;
		// On the first tick of a turn, the arrow for that direction moves 5 pixels outward as
		// press feedback.
		g.drawImage(arrowImg, arrowL+(wayType==1&&motionCount==1?-5:0), iconH-StringUtils.FH, Graphics.HCENTER|Graphics.VCENTER);
		Image arrowImg1=Resources.getStageTempImage("r/arrow.hf", true);
		int imgWidth0=Resources.getStageTempImage("r/arrow.hf", true).getWidth();
		int imgHeight0=Resources.getStageTempImage("r/arrow.hf", true).getHeight();
		int midL=getBaseWidth()/2+perListW/2;
		// Transform 2 is the MIDP mirror, so the same arrow image points the other way.
		g.drawRegion(arrowImg1,0,0,imgWidth0,imgHeight0,2, midL+(wayType==-1&&motionCount==1?5:0), iconH-StringUtils.FH, Graphics.HCENTER|Graphics.VCENTER);
		g.setColor(0xffffff);
		g.setColor(0xffff00);
		// A small upward triangle centred at the bottom of the icon area, 10 pixels wide and 5
		// high.
		g.fillTriangle(getBaseWidth()/2-5, iconH-8+8, getBaseWidth()/2-5+5, iconH-8+3, getBaseWidth()/2-5+10, iconH-8+8);
	}
	
	/**
	 * Index into horseSpriteG of the front mount.
	 */
	private int selectIndex;
	/**
	 * Whole-slot rotation of the ring, kept in 0..horseNum-1.
	 */
	private int anchorIndex;
	private boolean doMotion;
	/**
	 * Ticks into the current turn; 0 when idle.
	 */
	private int motionCount;
	private int gapH=MyLayer.getZoom()*12;
	private int horseNum;
	private int smallImgW, smallImgH;//坐骑图标
	/**
	 * 环绕平面的倾斜角度
	 */
	private double dyAngle=15;
	/**
	 * Ticks per one-slot turn.
	 */
	private int frame=4;
	private int radius;//环绕半径
	/**
	 * Degrees between slots and degrees moved per tick.
	 */
	private double angel, perAngle;
	/**
	 * Each slot's x and y offset from the ring centre.
	 */
	private int[][] placeXY;
	private int[] indexList;
	/**
	 * Vertical half-extent of the ring, and the top margin above it.
	 */
	private int showR, blank;
	private int iconH;
	private int moveTotal;
	/**
	 * +1 or -1, the direction of the latest turn.
	 */
	private double wayType;
	/**
	 * Horizontal distance between the two arrow centres.
	 */
	private final int perListW=StringUtils.CFW*7;
	/**
	 * Only a default; the constructor sets it from the screen width.
	 */
	private int diameter=MyLayer.getZoom()*180;
	public int pointerDragged(int x, int y, int offX, int offY) {
		// Horizontal drag builds up a running total; in the upper half, passing a third of the
		// width (81 pixels on a 240-wide screen) turns one slot and restarts the total, and a
		// leftward total acts as the left key.
		moveTotal+=offX;
		if(y>0&&y<getHeight()/2){//向左右切换子项目
			if(moveTotal>getWidth()/3||moveTotal<-getWidth()/3)
				draggedController=true;
			if(draggedController){
				if(moveTotal<0)
					keyPressed(0, 2);
				else if(moveTotal>0)
					keyPressed(0, 5);
				moveTotal=0;
				draggedController=false;
			}
		}else
			super.pointerDragged(x, y, offX, offY);
		return -1;
	}
	
	private boolean draggedController=false;
	public int pointerPressed(int x, int y) {
		// Hit test on a band one arrow tall, centred on the arrow row and offset by the solid
		// area's top; x is checked against each arrow's centre, so taps elsewhere do nothing here.
		if(y>super.getSolidY()+iconH-StringUtils.FH-Resources.getStageTempImage("r/arrow.hf", true).getHeight()/2
			&&y<super.getSolidY()+iconH-StringUtils.FH+Resources.getStageTempImage("r/arrow.hf", true).getHeight()/2){
			//向左向右切换
			if(x>getBaseWidth()/2-perListW/2-Resources.getStageTempImage("r/arrow.hf", true).getWidth()/2
			&&x<getBaseWidth()/2-perListW/2+Resources.getStageTempImage("r/arrow.hf", true).getWidth()/2){
				keyPressed(0, 2);
			}else if(x>getBaseWidth()/2+perListW/2-Resources.getStageTempImage("r/arrow.hf", true).getWidth()/2
			&&x<getBaseWidth()/2+perListW/2+Resources.getStageTempImage("r/arrow.hf", true).getWidth()/2){
				keyPressed(0, 5);
			}
		}
		return -1;
	}
}
