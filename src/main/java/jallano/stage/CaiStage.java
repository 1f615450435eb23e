/*
 * Shows a rock-paper-scissors panel over the previous stage. The panel either places a wager
 * (creat true, first constructor) or answers a challenge (creat false, second constructor, which
 * keeps the challenge content). Both constructors compute one layout, which StagePaint draws and
 * pointIndex hit-tests, so the two must stay in step. Arrow keys or taps change selectIndex. The
 * middle key then opens the silver/gold menu, leading to an OpStage with request 921, or raises a
 * type-19 confirm alert whose acceptance sends request 922 and returns to the previous stage.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.item.Paragraph;

import util.Resources;
import util.StringUtils;

/*
 * 猜拳页面
 */
public class CaiStage extends BaseStage implements AlertSoftKeyListener{
	
	private int opRectX = 10;
	private int opRectY = 10;
	private int opRectW;
	private int opRectH;
	
	private int rectW = 32;
	private int rectX;
	/**
	 * dw is the horizontal gap after each box; dh is the vertical margin above the box row and
	 * again below its labels.
	 */
	private int dw = Stage.rowDh*2 + 16;
	private int dh = Stage.rowDh*2 + 12;
	
	
	private String[] name = {"石头","剪刀","布"};
	private int selectIndex;
	
	private String[] menu = {"下银两","下金子"};
	
	private Paragraph paragraph;
	
	/**
	 * The strip's height serves as the side of each square frame, and frame i starts at x =
	 * i*imageW.
	 */
	private int imageW = Resources.getStageTempImage("r/cai.hf", true).getHeight();
	
	private boolean creat;
	private String content;
	/**
	  * constructor
	  */
	public CaiStage(Stage perStage) {
		super(perStage, null);
		
		rectW = imageW+2;
		creat = true;
		
		opRectW = getWidth()-opRectX*2;
		
		String strSpr = "选择您要出的拳后，选择您要压注的类型和金额：";
		paragraph = new Paragraph(opRectW-16, strSpr , 1,false);
		
		// Panel height is the text band (paragraph plus 6), the box row, two dh margins and one
		// label line; the next line centres the panel in the space above the soft-key bar.
		opRectH = paragraph.getItemHeight()+6+rectW +dh*2+StringUtils.FH;
		opRectY = (getHeight()-opRectH-softKeyH)/2;
		
		// Centres three boxes plus three gaps inside the panel, e.g. with opRectW 220, rectW 26
		// and dw 40, rectX = (220-78-120)/2 = 11.
		rectX = (opRectW-rectW*3-dw*3)/2;
		
		changeKey();
	}
	
	public CaiStage(Stage perStage,String petName,String content) {
		super(perStage, null);
		
		rectW = imageW+2;
		creat = false;
		
		this.content = content;
		
		opRectW = getWidth()-opRectX*2;
		
		String strSpr = "选择您应战要出的拳，获胜后将获得"+petName+"的[c=ffff00]95%[/c]";
		paragraph = new Paragraph(opRectW-16, strSpr , 1,false);
		
		opRectH = paragraph.getItemHeight()+6+rectW +dh*2+StringUtils.FH;
		opRectY = (getHeight()-opRectH-softKeyH)/2;
		
		rectX = (opRectW-rectW*3-dw*3)/2;
		
		changeKey();
	}
	//初始化按键
	private void changeKey(){
		super.setRightKeyName("返回");
		if(creat)
			super.setMiddleKeyName("下注");
		else
			super.setMiddleKeyName("应战");
	}
	
	/**
	 * Returns 0 to 2 for the box under the point, else -1; the bounds are strict, so a box's
	 * one-pixel edges miss. The coordinates must match those used in StagePaint.
	 */
	private int pointIndex(int x,int y){
		if(y>opRectY+6+paragraph.getItemHeight()+dh && y<opRectY+6+paragraph.getItemHeight()+dh+rectW){
			for (int i = 0; i < 3; i++) {	
				if(x>opRectX+rectX+(rectW+dw)*i && x<opRectX+rectX+(rectW+dw)*i+rectW)
					return i;
			}
		}
		return -1;
	}
	

	/**
	  * 绘制方法
	  * @param g Graphics
	  */
	public void StagePaint(Graphics g) {
		// Drawing the previous stage first makes this panel appear as an overlay on it.
		perStage.StagePaint(g);
		
		g.setColor(0xa4512f);
		g.fillRect(opRectX, opRectY, opRectW, paragraph.getItemHeight()+6);
		
		g.setColor(0x602815);
		g.fillRect(opRectX,opRectY+6+paragraph.getItemHeight(), opRectW, rectW +dh*2+StringUtils.FH);
		
		paragraph.itemPaint(g, opRectX+8, opRectY+4, false);
		
		
		for (int i = 0; i < 3; i++) {
			g.setColor(0x818181);
			g.drawRect(opRectX+rectX+(rectW+dw)*i,opRectY+6+paragraph.getItemHeight()+dh, rectW-1, rectW-1);
			
			// The yellow selection frame is drawn one pixel outside the grey box.
			if(selectIndex==i){
				g.setColor(0xffff00);
				g.drawRect(opRectX+rectX+(rectW+dw)*i-1,opRectY+6+paragraph.getItemHeight()+dh-1, rectW-1+2, rectW-1+2);
			}
			
			//图片
			g.drawRegion(Resources.getStageTempImage("r/cai.hf", true), i*imageW, 0, imageW, imageW, Sprite.TRANS_NONE, opRectX+rectX+(rectW+dw)*i+1,opRectY+6+paragraph.getItemHeight()+dh+1, Graphics.TOP|Graphics.LEFT);
			
			g.setColor(0xffff00);
			g.drawString(name[i], opRectX+rectX+(rectW+dw)*i+1+rectW/2,opRectY+6+paragraph.getItemHeight()+dh+1+rectW+2, Graphics.TOP|Graphics.HCENTER);
		}
		
		g.setColor(0x701808);
		g.drawRect(opRectX, opRectY, opRectW-1, opRectH-1);
		
		g.setColor(0xf8e868);
		g.drawRect(opRectX+1, opRectY+1, opRectW-3, opRectH-3);
		
		g.setColor(0x882820);
		g.drawRect(opRectX+2, opRectY+2, opRectW-5, opRectH-5);
		
		g.setColor(0xa2623b);
		g.drawRect(opRectX+3, opRectY+3, opRectW-7, opRectH-7);
		
		// One corner image is mirrored or rotated to fit each of the four corners.
		g.drawImage(alertCImage, opRectX, opRectY, Graphics.TOP|Graphics.LEFT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_MIRROR, opRectX+opRectW, opRectY, Graphics.TOP|Graphics.RIGHT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, opRectX, opRectY+opRectH, Graphics.BOTTOM|Graphics.LEFT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_ROT180, opRectX+opRectW,opRectY+opRectH, Graphics.BOTTOM|Graphics.RIGHT);
		
		// Key names and the menu are drawn last so they sit above the panel.
		paintKeyName(g);
		
		paintMenu(g);
	}



	@Override
	public void alertSelect(int selectId, int type, Object obj) {

	}

	@Override
	public void alertSoftKeyAction(int alertType, int keyCode, int logicKey) {
		// Type 19 is the confirm alert raised by keyPressed in challenge mode.
		if(alertType==19){
			if(keyCode==BaseStage.getLeftKey()||logicKey==9){
				canvasControlListener.showAlert(new Alert("提交应战中，请稍候",1 ,this));
				// The choice is sent 1-based (1 to 3), appended to the stored challenge content,
				// while the alert text shows the 0-based index.
				GameLogic.getRequestListener().sendContent(922, content+"`B1!"+( selectIndex+1));
				perStage.reload(1);
				canvasControlListener.setCurrentStage(perStage);
			}else if(keyCode==BaseStage.getRightKey()||logicKey==12){
				canvasControlListener.hideAlert();
			}
		}
	}

	/**
	  * 工作线程事件方法
	  * @param eventId int,事件ID
	  * @param eventValue Object,事件值
	  */
	public void doEvent(int eventId, Object eventValue) {
	}

	/**
	  * 按键处理方法
	  * @param mode int,按键类型
	  * @param keyCode int,按键编码
	  */
	public void keyPressed(int mode, int keyCode) {
		// Keys 8 and 11 act only while no menu is open; in challenge mode the return keeps the
		// base class from also handling the key.
		if(!super.isShowMenu()&&(keyCode==8||keyCode==11)){
			if(creat){
				super.appendMidMenu(menu);
			}else{
				canvasControlListener.showAlert(new Alert("您确定出[n=6]"+(selectIndex)+"[/n]应战么？", 19,this));
				return;
			}
		}
		super.keyPressed(mode, keyCode);
		if(!super.isShowMenu()){//如果不是 菜单 状态
			// Keys 2 and 5 cycle the choice with wrap-around, e.g. 0 minus one becomes 2, and 2
			// plus one becomes 0.
			if(keyCode==2){
				selectIndex--;
				if(selectIndex<0)
					selectIndex=2;
			}else if(keyCode==5){
				selectIndex++;
				if(selectIndex>2)
					selectIndex = 0;
			}
		}
	}

	@Override
	public void menuButtonAction(String name) {
		// Labels are matched by text, so they must equal the strings in menu. Silver bets are
		// capped at the lower of holdings and 100000; gold bets at the lower of holdings and
		// 10000.
		if(name.equals("下银两")){
			OpStage opStage = new OpStage(this, "您出[n=6]"+(selectIndex)+"[/n]，" +
					"您有[i=3]r/y.hf[/i][n=9]"+WorldStage.getMySprite().getSilver()+"[/n]"+StringUtils.strret
					+"提示：娱乐心态切莫贪婪！"+StringUtils.strret
					, 921, "请输入下注银两数", 1000, 1000, Math.min(WorldStage.getMySprite().getSilver(),100000L), 10, 1,String.valueOf(selectIndex+1));
			canvasControlListener.setCurrentStage(opStage);
		}else if(name.equals("下金子")){
			OpStage opStage = new OpStage(this, "您出[n=6]"+(selectIndex)+"[/n]，" +
					"您有[i=3]r/z.hf[/i][n=9]"+WorldStage.getMySprite().getGold()+"[/n]"+StringUtils.strret
					+"提示：娱乐心态切莫贪婪！"+StringUtils.strret
					, 921, "请输入下注金砖数", 100, 100, Math.min(WorldStage.getMySprite().getGold(),10000L), 10, 2,String.valueOf(selectIndex+1));
			canvasControlListener.setCurrentStage(opStage);
		}
	}

	@Override
	public int pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		int index = this.pointIndex(x, y);
		if(index!=-1){
			// Tapping the already chosen box acts like pressing key 8; tapping another box only
			// selects it.
			if(index==selectIndex)
				keyPressed(0, 8);
			else
				selectIndex = index;
		}
		return -1;
	}
	
}
