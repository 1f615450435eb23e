/*
 * Modal message box drawn centred on the screen; its buttons, timer and optional animated icon
 * depend on the alert type it is given. The constructors choose the button labels and ids for that
 * type, lay the text out in a Paragraph, and derive the box height and its centred y. Painting
 * reuses those values for the frame, the text, the icon and the buttons. Key and pointer input are
 * passed to the AlertSoftKeyListener together with the alert type. getPointerPosition turns a tap
 * on a drawn button into the screen point of the matching soft key.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.item.Paragraph;
import jallano.sprite.AliveBuildingSprite;
import jallano.sprite.ShowSprite;

import util.Resources;
import util.StringUtils;

/**
 * 提示框，继承Stage
 *
 */
public class Alert extends Stage{
	
    public static final int NET_CONNECT = 0;//请稍候
    public static final int NET_CONNECT_CAN_CANCEL = 1;//可取消
    public static final int NET_ERROR = 2;
    protected int selectIndex;
    public static final int EXIT = 9;
    public static final int KICK_OUT = 10;
    public static final int MESSAGE = 11;
    public static final int GET_MAP_DATA = 12;
    public static final int CHECK_OP = 19;
    public static final int CHECK_OP_SP = 20;
    public static final int DETAIL_WIDTH_REALHEAD = 23;
    public static final int SHORT_SHOW_MESSAGE = 25;
    public static final int SHORT_SHOW_MESSAGE_NOT_KEY = 27;
    public static final int DL_MAP_SHOW_MESSAGE_NOT_KEY = 28;
    public static final int ALERT_PATH = 71;
    public static final int ALERT_NOTICE = 72;//公告内容通知
    public static final int ALERT_JUMP = 73;//队友跳转提示
    public static final int JT_ATT_BUILDING = 100;//节点被进攻了
    
    public static final int UPDATE_CAN_CANCEL = 80;//可取消  提示更新
    public static final int UPDATE_NO_CANCEL = 81;//不可取消  提示更新
    
    /**
     * Margin and inner padding scale with the layer zoom. At zoom 1 on a 240-wide screen, alertD
     * is 12 and alertW is 216.
     */
    protected int alertD = MyLayer.getZoom() * 12,alertTW = MyLayer.getZoom() * 10,alertTH = MyLayer.getZoom() * 10;
    protected int alertW = getWidth() - alertD * 2;
    protected final int rowDH = 3;
    protected int alertRowSelectH = StringUtils.FH + rowDH * 2;
    protected final int dH = 2,space = 6;//选择项与背景框的间距
    
    /**
     * alertStrW is the width available to the text inside the padding. alertKeyH stays 0 unless
     * the type has buttons.
     */
    private int alertStrW = alertW - alertTW * 2,alertKeyH = 0;
    protected int alertType;
    private AlertSoftKeyListener alertSoftKeyListener;
    
    /**
     * 0 draws centred text only; 1 draws the animated icon on the left with the text to its right.
     */
    private int motionType;
    private ShowSprite showSprite;
    private int trans;
    protected Paragraph paragraph;
    protected int alertShowH;
    protected int alertY;
	/**
	 * keyNameG and keyIdG are parallel arrays. Id 0 maps to the left soft key and id 1 to the
	 * right. A null keyNameG means no buttons are drawn or hit-tested.
	 */
	private String[] keyNameG;
	private int[] keyIdG;
	private long showTime;
	private long startShowTime;
	private AliveBuildingSprite aliveBuildingSprite;
	private long restHp;
	private String aliveIntr;
	protected int otherId;
	private int loadCount;

	public Alert(int messID,AlertSoftKeyListener alertSoftKeyListener){
		super(null);
		this.alertType = messID;
		this.alertSoftKeyListener = alertSoftKeyListener;
	}

	/**
	 * 正常提示
	 * @param info
	 * @param messID
	 * @param alertSoftKeyListener
	 */
	public Alert(String info,int messID,AlertSoftKeyListener alertSoftKeyListener){
		super(null);
		this.alertType = messID;
		this.alertSoftKeyListener = alertSoftKeyListener;
		switch (alertType) {
		case NET_CONNECT_CAN_CANCEL:
		case GET_MAP_DATA:
		case JT_ATT_BUILDING:
		super.setRightKeyName("取消");
		keyNameG = new String[]{"取消"};
		keyIdG = new int[]{1};
		break;

		case EXIT:
		case CHECK_OP:
		case CHECK_OP_SP:
		case NET_ERROR:
			super.setLeftKeyName("确定");
			super.setRightKeyName("取消");
			keyNameG = new String[]{"确定","取消"};
			keyIdG = new int[]{0,1};
			
			break;
		case UPDATE_CAN_CANCEL://提示更新返回键是取消
			super.setLeftKeyName("立即更新");
			super.setRightKeyName("取消");
			keyNameG = new String[]{"立即更新","取消"};
			keyIdG = new int[]{0,1};
			break;
		case UPDATE_NO_CANCEL:
			super.setLeftKeyName("立即更新");
			keyNameG = new String[]{"立即更新"};
			keyIdG = new int[]{0};
			
			break;	
		case KICK_OUT:
			super.setLeftKeyName("确定");
			keyNameG = new String[]{"确定"};
			keyIdG = new int[]{0};
			break;	
		case ALERT_PATH:
			super.setLeftKeyName("立即前往");
			super.setRightKeyName("返回");
			keyNameG = new String[]{"立即前往","返回"};
			keyIdG = new int[]{0,1};
			break;
		case ALERT_NOTICE:
			super.setLeftKeyName("详情");
			super.setRightKeyName("返回");
			keyNameG = new String[]{"详情","返回"};
			keyIdG = new int[]{0,1};
			break;
		case ALERT_JUMP:
			super.setLeftKeyName("立即查看");
			super.setRightKeyName("返回");
			keyNameG = new String[]{"立即查看","返回"};
			keyIdG = new int[]{0,1};
			break;
		case SHORT_SHOW_MESSAGE:

			// Timed types record their start here; doDisappearMessage compares against it.
			showTime = 3000;
			startShowTime = System.currentTimeMillis();
			break;
		case SHORT_SHOW_MESSAGE_NOT_KEY:
			showTime = 6000;
 			startShowTime = System.currentTimeMillis();
 			break;
		case DL_MAP_SHOW_MESSAGE_NOT_KEY:
			showTime = 80000;
			startShowTime = System.currentTimeMillis();
			break;
		case MESSAGE:
			break;
		

		default:
			break;
		}
		// The connection-wait, map-data and attack types get an icon, so their text width shrinks
		// by the icon width plus one padding. Their height must fit whichever is taller: the text
		// or the icon.
		if (alertType!=NET_CONNECT
				&& alertType!=NET_CONNECT_CAN_CANCEL 
				&& alertType!=GET_MAP_DATA
				&& alertType != JT_ATT_BUILDING) {
			paragraph = new Paragraph(alertStrW, info, 1, false);
			if (alertType == MESSAGE) {
				// MESSAGE reserves an extra padding plus one font row for the yellow hint line
				// that StagePaint draws above the buttons. For example, with paragraph height 40
				// and alertTH 10, the result is 40 + 20 + 10 + FH.
				alertShowH = paragraph.getItemHeight() + alertTH * 2 + alertTH + StringUtils.FH;
			}else {
				alertShowH = paragraph.getItemHeight() + alertTH * 2;
			}
		}else {
			motionType = 1;
			showSprite = new ShowSprite(40,40);
			showSprite.initDefault("m/a_n", "m/a_n", true);
			trans = Sprite.TRANS_NONE;
			alertStrW = alertStrW - alertTW  - showSprite.getWidth();
			paragraph = new Paragraph(alertStrW, info, 1, false);
			alertShowH = Math.max(paragraph.getItemHeight() + alertTH * 2,showSprite.getHeight() + alertTH * 2);
		}
		// The button row sits inside the box, so its height is added before the box is centred
		// vertically.
		if (keyNameG != null) {
			alertKeyH = Stage.softKeyH;
			alertShowH += alertKeyH;
			
		}
		alertY = (this.getHeight() - alertShowH) / 2;
		

	}
	/**
	 * 受击提示
	 * @param sprite
	 * @param alertSoftKeyListener
	 */
	public Alert(AliveBuildingSprite sprite,AlertSoftKeyListener alertSoftKeyListener){
		// Delegating first gives the cancel button and the icon layout. The icon is then replaced
		// with the attack animation, and a font row is added for the durability line.
		this("正在进攻"+sprite.getName()+"中，无法移动。",JT_ATT_BUILDING, alertSoftKeyListener);
		this.aliveBuildingSprite = sprite;
		restHp = aliveBuildingSprite.getHp();
		// A negative hp is shown as 0. doEvent repeats this so the text stays in step.
		aliveIntr = "耐久" + (restHp > 0 ? restHp : 0) + "/" + aliveBuildingSprite.getMaxHp();
		motionType = 1;
		showSprite = new ShowSprite(40,40);
		showSprite.initDefault("m/jt_att", "m/jt_att", true);
		trans = Sprite.TRANS_NONE;
		alertStrW = alertStrW - alertTW  + showSprite.getWidth();
		alertShowH += StringUtils.FH;
		alertShowH = Math.max(alertShowH,showSprite.getHeight() + alertTH * 2);
		if (keyNameG != null) {
			alertKeyH = Stage.softKeyH;
			alertShowH += alertKeyH;
			
		}
		alertY = (this.getHeight() - alertShowH) / 2;
		
	}

	private void paintShowParagraph(Graphics g){
		if (paragraph!=null) {
			this.paintRect(g);
			switch (motionType) {
			case 0:
				paragraph.itemPaint(g, (this.getWidth() - paragraph.getUseWidth()) / 2, alertY + alertTH, false);
				break;
			case 1:
				showSprite.paint(g, alertD + alertTW + MyLayer.getZoom() * 15,
						alertY + (alertShowH - alertKeyH + MyLayer.getZoom() * 40) / 2, trans);
				// The frame advances on each paint, so the animation speed follows the paint rate.
				showSprite.nextFrame();
				paragraph.itemPaint(g, alertD + alertTW * 2 + MyLayer.getZoom() * 30, 
						alertY + (alertShowH - alertKeyH - paragraph.getItemHeight()) / 2, false);
				if (alertType == JT_ATT_BUILDING && aliveIntr != null) {
					g.setColor(0xffffff);
					// The durability line is placed half a text height below the centre line,
					// under the paragraph, in the row the attack constructor reserved.
					g.drawString(aliveIntr, alertD + alertTW * 2 + MyLayer.getZoom() * 30, 
							alertY + (alertShowH - alertKeyH + paragraph.getItemHeight()-Stage.rowDh) / 2, Graphics.LEFT | Graphics.TOP); 
				}
				break;

			default:
				break;
			}
		}
	}
	
	public void StagePaint(Graphics g){
		// The whole screen is covered with the background block before the box is drawn over it.
		Resources.drawBlock(g, 0, 0, getWidth(), getHeight(),"back_l");
		g.setFont(StringUtils.font);
 		g.setColor(0xffffff);
		switch (alertType) {

		case DL_MAP_SHOW_MESSAGE_NOT_KEY:
		case EXIT:
		case KICK_OUT:
		case NET_CONNECT:
		case NET_CONNECT_CAN_CANCEL:
		case NET_ERROR:
		case CHECK_OP:
		case CHECK_OP_SP:
		case MESSAGE:
		case GET_MAP_DATA:
		case JT_ATT_BUILDING:
		case SHORT_SHOW_MESSAGE_NOT_KEY:
		case SHORT_SHOW_MESSAGE:
		case UPDATE_CAN_CANCEL:
		case UPDATE_NO_CANCEL:
		case ALERT_PATH:
		case ALERT_NOTICE:
		case ALERT_JUMP:
			this.paintShowParagraph(g);
			if (alertType == MESSAGE) {
				
				
				g.setColor(0xd2d200);
				// The hint sits one font row and one padding above the button row, in the space
				// the MESSAGE branch of the constructor reserved.
				g.drawString("<点击屏幕返回>", this.getWidth() / 2 , alertY + alertShowH - StringUtils.FH - alertTH - alertKeyH, Graphics.HCENTER | Graphics.TOP); 
			}
			break;
		}
		this.paintKeyName(g);
	}
	
	public void StageRun(int tick){
		loadCount++;
	}

	/**
	 * 显示时间到后返回2，否则返回0
	 */
	 public int doDisappearMessage(){
		// Types that never set a timer leave both fields at 0, so this returns 2 right away for
		// them.
		if ((System.currentTimeMillis() - this.startShowTime) >  this.showTime){
			return 2;
		}else return 0;
	
	}

	public void doEvent(int messageType, Object content) {
		// 6075：刷新被攻击建筑的耐久
		if (messageType == 6075 && aliveBuildingSprite != null) {
			 restHp = aliveBuildingSprite.getHp();
			 aliveIntr = "耐久" + (restHp > 0 ? restHp : 0) + "/" + aliveBuildingSprite.getMaxHp();
		}
		
	}

	public int getAlertType() {
		return this.alertType;
	}
	
	public int[] getPointerPosition(int x,int y){
		int[] position = null;
		if(this.keyNameG == null){
			return null;
		}else if(y > this.alertY + this.alertShowH - 4 - softKeyH && y < this.alertY + this.alertShowH - 4){
			if(this.keyNameG.length == 1 && 
					x > this.alertD + this.alertW / 4 && x < this.alertD + this.alertW / 4 + this.alertW / 2){
				if(keyIdG[0] == 0){
					// Soft-key points are at one eighth or seven eighths of the screen width, in
					// the vertical middle of the soft-key bar.
					position = new int[]{this.getWidth() / 8, this.getHeight() - softKeyH / 2};
				}else if(keyIdG[0] == 1){
					position = new int[]{this.getWidth() * 7 / 8, this.getHeight() - softKeyH / 2};
				}
			}else if(this.keyNameG.length == 2){
				// Two buttons split the box width minus 8 into equal left and right halves. A tap
				// on the exact boundary matches neither half and returns null.
				if(x > this.alertD + 4 && x < this.alertD + 4 + (this.alertW - 8) / 2){
					position = new int[]{this.getWidth() / 8, this.getHeight() - softKeyH / 2};
				}else if(x > this.alertD + 4 + (this.alertW - 8) / 2 && 
						x < this.alertD + 4 + (this.alertW - 8) / 2 + (this.alertW - 8) / 2){
					position = new int[]{this.getWidth() * 7 / 8, this.getHeight() - softKeyH / 2};
				}
			}
		}else{
			return null;
		}
		return position;
	}
	
	public void keyPressed(int keyCode,int keyDirect){
		// The alert type is passed along so one listener can tell which alert the key belongs to.
		this.alertSoftKeyListener.alertSoftKeyAction(alertType, keyCode, keyDirect);
	}
	
	public void paintKeyName(Graphics g){
		 
		if (keyNameG!=null) {
			if (keyNameG.length == 1) {
				// The button geometry here must match getPointerPosition, or taps and drawn
				// buttons will disagree.
				this.paintBackRect(g, alertD + alertW / 4, alertY + alertShowH - 4 - softKeyH, alertW / 2, softKeyH, keyNameG[0]); 
			}else if (keyNameG.length == 2) {
				this.paintBackRect(g, alertD + 4, alertY + alertShowH - 4 - softKeyH, (alertW - 8) / 2, softKeyH, keyNameG[0]); 
				this.paintBackRect(g, alertD + 4 + (alertW - 8) / 2, alertY + alertShowH - 4 - softKeyH, (alertW - 8) / 2, softKeyH, keyNameG[1]); 
			}
		}
		
	}
	
	protected  final void paintRect(Graphics g){
		g.setColor(0x000000);
		// The box is filled in black and then framed with four one-pixel rectangles, each inset by
		// one more pixel.
		g.fillRect(alertD , alertY, alertW , alertShowH);
		g.setColor(0x701808);
		g.drawRect(alertD , alertY , alertW - 1, alertShowH - 1);
		g.setColor(0xf8e868);
		g.drawRect(alertD + 1, alertY + 1, alertW - 3, alertShowH - 3);
		g.setColor(0x882820);
		g.drawRect(alertD + 2, alertY + 2, alertW - 5, alertShowH - 5);
		g.setColor(0xa2623b);
		g.drawRect(alertD + 3, alertY + 3, alertW - 7, alertShowH - 7);
		
		// One corner image is drawn at each of the four corners, mirrored or rotated so that each
		// copy faces outward.
		g.drawImage(this.alertCImage, alertD , alertY, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(this.alertCImage, 0, 0, this.alertCImage.getWidth(), this.alertCImage.getHeight(), 
                Sprite.TRANS_MIRROR, alertD + alertW , alertY, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(this.alertCImage, 0, 0, this.alertCImage.getWidth(), this.alertCImage.getHeight(), 
                Sprite.TRANS_MIRROR_ROT180, alertD , alertY + alertShowH, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(this.alertCImage, 0, 0, this.alertCImage.getWidth(), this.alertCImage.getHeight(), 
                Sprite.TRANS_ROT180, alertD + alertW , alertY + alertShowH, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public int pointerDragged(int x, int y, int precX, int precY) {
		return 0;
	}
	
	public int pointerPressed(int x, int y) {
		// Every tap is forwarded to the listener, and -1 is always returned whatever the position.
		alertSoftKeyListener.alertPointerPressed(x, y);
		return -1;
	}
}
