/*
 * Drives the screens shown before entering the game world: a scrolling server list, a strip of
 * three role cards for the chosen server, and a role-creation screen where the player picks a role
 * type, a sex and a portrait. The int field state selects what StagePaint draws and which branch
 * keyPressed and pointerPressed take. initTopStr must follow every change of state, selection or
 * role array, because the role screen's left key reads the label it sets. Server and role data
 * arrive through doEvent, and initServer applies the chosen server to CommunicationManager and
 * saves it in GameLogic.config. inGame queues the start-up requests and hands control to a
 * WaitStage, while StageRun advances the counters behind the notice scroll, the blinking key label
 * and the sideways slide.
 */
package jallano.stage;

import connect.CommunicationManager;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;
import game.menu.Menu;
import game.menu.MenuButtonListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.Server;
import jallano.sprite.RoleSprite;
import jallano.sprite.SkillSprite;

import util.Resources;
import util.RmsUtils;
import util.StringUtils;

/**
 * Every Alert this stage creates is given this as its listener, and the Menu is built with it too,
 * so both the alert callbacks and menuButtonAction arrive here.
 */
public class ServerSelectStage extends Stage implements AlertSoftKeyListener,MenuButtonListener{

	/**
	 * Holds one of SELECT_SERVER, SELECT_ROLE or CREAT_ROLE. It starts at SELECT_SERVER unless the
	 * constructor runs in quick mode.
	 */
	private int state=0;
	
	/**
	 * Values of state. StagePaint, keyPressed, pointerPressed and initTopStr all branch on them.
	 */
	private final int SELECT_SERVER=0;
	private final int SELECT_ROLE=1;
	private final int CREAT_ROLE=2;
	
	private int scrollW=8;
	/**
	 * The constructor overwrites this, picking 90 or 74 zoomed pixels by screen height and adding
	 * a text line for the card numbers.
	 */
	private int perRoleH=MyLayer.getZoom()*90;
	private int dx=4;
	protected final int dH=1;
	/**
	 * The title band is one font line plus padding. Its lowest four pixel rows hold the coloured
	 * rules that StagePaint draws under the title.
	 */
	protected final int topH=StringUtils.FH+2+8;
	protected String topStr;
	protected int th=2;
	
	/**
	 * perRoleW is a sixth of the usable width, and each card slot spans two of them. perRoleDX is
	 * the margin that centres the six widths.
	 */
	private int perRoleW,perRoleDX;
	
	private Image selectBackImage;
	private Image roleSImage,roleCImage,roleImage;
	private Image selectBImage;
	private Image serverNewImage;
	private Image serverTuiImage;
	private Image serverStatusImage;
	private Image barImage;
	
	private int arrawDw;
	private int infoH;
	/**
	 * Left edge of the scrolling notice. It starts at the right screen edge and StageRun moves it
	 * left by scrollSpeed each frame while the role screen is shown.
	 */
	private int noticeX;
	private int scrollSpeed=4;
	private int roleSpace=6;
	private Image arrowImage;
	
	private Paragraph roleParagraph;
	private Paragraph perRoleParagraph;
	private Paragraph noticeParagraph;
	private int roleType;
	private int wayType;
	
	private Image AngleImage,selectAngleImage,headAngleImage,headBarImage,headCImage;
	private Image roleBackImage;
	private Image shadowImage;
	
	/**
	 * Elements are Server objects; getServer casts them.
	 */
	private Vector serverV;
	private int showRowNum;
	/**
	 * First visible server row. When the list is longer than the screen, keyPressed and
	 * pointerDragged keep it between 0 and totalRowNum-showRowNum, so the painted rows never run
	 * past the list.
	 */
	private int startIndex;
	/**
	 * Frame counter advanced only on the creation screen. It drives the blinking left-key label.
	 */
	private int loadIndex;
	/**
	 * Focused row on the creation screen: 0 is role type, 1 is sex, 2 is portrait. The key
	 * handlers wrap it within 0 to 2.
	 */
	private int selectRowIndex;
	/**
	 * Index into serverV of the highlighted server. getCurrentServer reads it, so every action on
	 * the role screen refers to this server.
	 */
	private int selectServerIndex;
	private int selectRoleIndex;
	private int selectRoleStartIndex;
	/**
	 * Chosen portrait slot, 0 to 2. paintHeadList frames this slot, and the creation request sends
	 * head+1.
	 */
	private int head;
	
	private int accountH;
	private int listH;
	private int rowH;
	private int roleH;
	
	private int selectH;
	private boolean isQuick;
	private GameLogic gameLogic;
	private boolean isShowServerScrollBar;
	private int totalRowNum;
	
	private RoleSprite roleSprite;
	private int selectDY;
	private int selectKW;
	private int selectW;
	private int selectKDX;
	private int selectSpace;
	private int selectDX;
	
	private int selectH1;
	private int selectDY1;
	private int selectKW1;
	private int selectSpace1;
	private int screenD;
	
	private int headNameH;
	private int headSpace;
	private int headDX;
	
	private int headH;
	private int intrH;
	
	/**
	 * Role index shown before the last sideways move. During a slide StagePaint moves its panel
	 * out while the new one comes in, and StageRun resets it to 0 when the slide ends.
	 */
	private int perSelectRoleIndex;
	
	private SkillSprite skillSprite;
	private SkillSprite skillSprite_1;
	
	private int sex;
	/**
	 * Paint counter for the creation preview. Passing 20 resets it to 0 and advances the preview's
	 * motion.
	 */
	private int frameState;
	/**
	 * Drag distance accumulated on the server list, in pixels. Every 10 pixels moves the visible
	 * window by one row.
	 */
	private int pointDy;
	/**
	 * True while a sideways slide runs. motionCount counts its frames, and wayType gives its
	 * direction: -1 or 1 while moving, 0 when idle.
	 */
	private boolean doMotion;
	private int motionCount;
	
	/**
	 * Horizontal offset of the preview sprite in unzoomed pixels. During the attack phase it is
	 * set to -30 for every base type except 3, and back to 0 afterwards.
	 */
	private int spriteDx;
	
	private Menu menu;

	/**
	 * serverV may be null while the list is still being fetched; doEvent with key 4 supplies it
	 * later. isQuick opens straight on the creation screen and preloads the portrait images that
	 * screen needs.
	 */
	public ServerSelectStage(Stage perStage, Vector serverV,GameLogic gameLogic,boolean isQuick) {
		super(perStage);
		selectH=MyLayer.getZoom()*76+Stage.rowDh*2;
		arrawDw=MyLayer.getZoom()*2+Stage.rowDh;
		this.noticeX=super.getWidth();
		
		selectH1=Stage.rowDh*2+76;
		arrawDw1=Stage.rowDh+2;
		headNameH=StringUtils.FH+4;
		headH=MyLayer.getZoom()*80;
		intrH=super.getHeight()-(topH+5+selectH+headNameH+headH+softKeyH);
		// Eighteen portrait names, each two digits, an underscore and 1 to 3. This is the same
		// shape as the ids built by getHeadImage plus a slot number.
		name=new String []{"01_1","01_2","01_3","02_1","02_2","02_3","03_1","03_2","03_3",
				"11_1","11_2","11_3","12_1","12_2","12_3","13_1","13_2","13_3"};
		
		// A slide moves perDX pixels per frame, a quarter of the width. On a 240-pixel screen
		// perDX is 60, and StageRun ends the slide on its fourth call.
		perDX=super.getWidth()/4;
		// Taller screens get a taller card strip. A text line is added afterwards for the card
		// numbers drawn at the strip's bottom.
		if(super.getHeight()>240){
			perRoleH=MyLayer.getZoom()*90;
		}else{
			perRoleH=MyLayer.getZoom()*74;
		}
		perRoleH+=StringUtils.FH+4;
		
		// Drawn by paintRealHead whenever a head id is null or has no cached image.
		defaultImage=Resources.zoomImage(Resources.loadImageCode("head/default.hf"));
		this.serverV=serverV;
		this.gameLogic=gameLogic;
		this.isQuick=isQuick;
		// Quick mode sets state before initTopStr below, so the title and left key read as
		// creation. When the list is already known, initServer also points the connection at the
		// current server straight away; otherwise event 4 does it.
		if(isQuick){
			state=CREAT_ROLE;
			initRoleSprite();
			initRoleDetail();
			if(serverV!=null&&serverV.size()>0){
				initServer();
			}
		}
		initTopStr();
		// Only the parameter is replaced here; initVector below stores it, so the row count starts
		// at 0. The waiting alert stays up until doEvent key 4 hides it.
		if(serverV==null){
			serverV=new Vector(4,4);
			super.canvasControlListener.showAlert(new Alert("获取列表中",0,this));
		}
		accountH=StringUtils.FH+2+2+1;
		listH=super.getHeight()-accountH-this.topH-softKeyH-1;
		// rowH starts as a text line plus padding. showRowNum is how many such rows fit in the
		// list area less 8 pixels, and rowH is then stretched to share that area evenly. Example:
		// 200 pixels to share with an initial rowH of 36 gives five rows of 40.
		rowH=StringUtils.FH+6+2+2+Stage.rowDh*2;
		showRowNum=(listH-8)/rowH;
		rowH=(listH-8)/showRowNum;
		// Example at width 240: 232/6 gives perRoleW 38, and the 4 leftover pixels give perRoleDX
		// 2. The card centres then land at x 44, 120 and 196.
		perRoleW=(super.getWidth()-8)/6;
		perRoleDX=(super.getWidth()-8-perRoleW*6)/2;
		
		// Height of the role-information band under the card strip: what is left after the title,
		// the strip, the soft keys and one text line for the scrolling notice.
		infoH=super.getHeight()-topH-softKeyH-perRoleH-StringUtils.FH-Stage.rowDh*2-2;
		
		selectBackImage=Resources.zoomImage(Resources.loadImageCode("r/select_back.hf"));
		this.roleSImage=Resources.loadImageCode("r/role_s.hf");
		this.roleCImage=Resources.loadImageCode("r/role_c.hf");
		this.roleImage=Resources.loadImageCode("r/role.hf");
		
		this.selectBImage=Resources.loadImageCode("r/select_b.hf");
		this.serverNewImage=Resources.loadImageCode("r/s_n.hf");
		this.serverTuiImage=Resources.loadImageCode("r/s_t.hf");
		this.serverStatusImage=Resources.zoomImage(Resources.loadImageCode("r/s_s.hf"));
		barImage=Resources.zoomImage(Resources.loadImageCode("r/bar.hf"));
		arrowImage=Resources.zoomImage(Resources.loadImageCode("r/arrow.hf"));
		AngleImage=Resources.zoomImage(Resources.loadImageCode("r/angle1.hf"));
		
		this.selectAngleImage=Resources.zoomImage(Resources.loadImageCode("r/angle2.hf"));
		this.headAngleImage=Resources.zoomImage(Resources.loadImageCode("r/angle3.hf"));
		headBarImage=Resources.zoomImage(Resources.loadImageCode("r/bar1.hf"));
		headCImage=Resources.zoomImage(Resources.loadImageCode("r/cc.hf"));
		
		roleBackImage=Resources.zoomImage(Resources.loadImageCode("r/role_st1.hf"));
		shadowImage=Resources.zoomImage(Resources.loadImageCode("r/shadow.hf"));
		
		// Must run after showRowNum is known, because initVector compares the list length with it
		// to decide whether the list scrolls.
		initVector(serverV);
		
		
		// Height of one selection button on the creation screen: a text line plus 10 pixels.
		roleH=StringUtils.FH+10;
		selectDY=(selectH-roleH*2)/3;
		// These widths are measured from a three-character sample string, so they follow the font
		// in use.
		selectKW=StringUtils.getFontWidth("啊啊啊")+selectBImage.getWidth()*2;
		selectW=StringUtils.getFontWidth("啊啊啊")+selectKW+arrowImage.getWidth()*2+arrawDw*2;
		selectKDX=StringUtils.getFontWidth("啊啊啊")+arrowImage.getWidth()+arrawDw;
		selectSpace=(super.getWidth()-selectW-65)/3;
		selectDX=(super.getWidth()-selectW-65-selectSpace*3)/2;
	
		selectDY1=(selectH1-roleH*2)/3;
		selectKW1=StringUtils.getFontWidth("啊啊啊");
		// Splits the width left after three buttons and a two-character label into five gaps.
		// Example: width 240 with 36-pixel buttons and a 24-pixel label leaves 108, so each gap is
		// 21.
		selectSpace1=(super.getWidth()-(selectKW1*3+StringUtils.getFontWidth("啊啊")))/5;
	
		// Extra vertical room on tall screens, split into thirds and spread between the creation
		// bands. Otherwise it stays 0. Example: height 400, zoom 1, softKeyH 30 and headNameH 20
		// give 10.
		if(super.getHeight()/MyLayer.getZoom()>320){
			screenD=(super.getHeight()-320-softKeyH-headNameH)/3;
		}
		// Three portrait frames, each realHeadW+6 wide, with four equal gaps, and headDX centres
		// the remainder. Example: width 240 and realHeadW 50 use 168 pixels, so headSpace is 18
		// and headDX is 0.
		headSpace=(super.getWidth()-(GameLogic.realHeadW+6)*3)/4;
		headDX=(super.getWidth()-(GameLogic.realHeadW+6)*3-headSpace*4)/2;
	
		// Quick mode adds each of the eighteen zoomed portraits to the resource head cache under
		// its file path before the creation screen draws.
		if(isQuick){
			for (int i = 0; i < name.length; i++) {
				String inStr="head/"+name[i]+".hf";
				Resources.addRHeadImageCache(inStr, Resources.zoomImage(Resources.loadImageCode(inStr)));
			}
		}
		
		// Two-entry menu opened by the middle key on the role screen. menuButtonAction receives
		// the chosen label text.
		menu=new Menu(this);
		menu.append(new String[]{"进入","删除"});
		menu.setToCenter();
	}
	
	/**
	 * Repaints the whole screen: clears it, draws the shared title band, then the body for the
	 * current state, the soft keys, and finally the menu on top when it is active. Painting also
	 * advances sprite frames, and on the creation screen it advances the preview's motion cycle,
	 * so each call changes animation state.
	 */
	public void StagePaint(Graphics g) {
		g.setFont(StringUtils.font);
		g.setColor(0);
		g.fillRect(0, 0, super.getWidth(), super.getHeight());
		
		g.setColor(7476736);
		g.fillRect(0, 0, super.getWidth(), this.topH-4);
		// For each pixel row of the band, barImage ends at the centre and its mirrored copy starts
		// there, giving a symmetric gradient.
		for (int i = 0; i < this.topH-4; i++) {
			g.drawImage(barImage, super.getWidth()/2, i, Graphics.TOP|Graphics.RIGHT);
			g.drawRegion(barImage, 0, 0, barImage.getWidth(), barImage.getHeight(), Sprite.TRANS_MIRROR, super.getWidth()/2, i, Graphics.TOP|Graphics.LEFT);
		}
		
		g.setColor(34493);
		g.drawLine(0, this.topH,super.getWidth(), this.topH);
		
		g.setColor(6758169);
		g.drawLine(0, this.topH-4, super.getWidth(), this.topH-4);
		
		g.setColor(16645489);
		g.drawLine(0, this.topH-3, super.getWidth(), this.topH-3);
		
		g.setColor(14582813);
		g.drawLine(0, this.topH-2, super.getWidth(), this.topH-2);
		
		g.setColor(6758169);
		g.drawLine(0, this.topH-1, super.getWidth(), this.topH-1);
		
		// Four copies offset by one pixel in each direction, then one centred copy in another
		// colour, outline the title text. The account line below uses the same technique.
		g.setColor(6684672);
		g.drawString(topStr, (super.getWidth()>>1)+1, 5, Graphics.TOP|Graphics.HCENTER);
        g.drawString(topStr, (super.getWidth()>>1)-1, 5, Graphics.TOP|Graphics.HCENTER);
        g.drawString(topStr, (super.getWidth()>>1), 4, Graphics.TOP|Graphics.HCENTER);
        g.drawString(topStr, (super.getWidth()>>1), 6, Graphics.TOP|Graphics.HCENTER);
        g.setColor(16770048);
        g.drawString(topStr, (super.getWidth()>>1), 5, Graphics.TOP|Graphics.HCENTER);
		
		if(this.state==SELECT_SERVER){
			
			g.setColor(10970680);
			g.drawRect(0, this.topH+1, super.getWidth()-1, accountH-2);
			
			g.setColor(12881492);
			g.fillRect(1, this.topH+2, super.getWidth()-2, accountH-3);
			
			g.setColor(0);
			g.drawString("帐号："+GameLogic.config.getUsername(), 20+3, this.topH+1+2, Graphics.TOP|Graphics.LEFT);
			g.drawString("帐号："+GameLogic.config.getUsername(), 20+1, this.topH+1+2, Graphics.TOP|Graphics.LEFT);
			g.drawString("帐号："+GameLogic.config.getUsername(), 20+2, this.topH+1+2+1, Graphics.TOP|Graphics.LEFT);
			g.drawString("帐号："+GameLogic.config.getUsername(), 20+2, this.topH+1+2-1, Graphics.TOP|Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString("帐号："+GameLogic.config.getUsername(), 20+2, this.topH+1+2, Graphics.TOP|Graphics.LEFT);
			g.setColor(4136724);
			g.fillRect(0, this.topH+accountH, super.getWidth(), listH);
			
			// Draws at most showRowNum rows, starting with server startIndex. Row i begins rowH*i
			// pixels below a point 8 pixels under the account line, and pointIndex uses the same
			// layout.
			for (int i = 0; i < Math.min(showRowNum, totalRowNum); i++) {
				g.setColor(14575389);
				g.drawLine(0, this.topH+accountH+8+rowH*i+1, 0, this.topH+accountH+8+rowH*i+1+rowH-3);
				g.drawLine(super.getWidth()-1, this.topH+accountH+8+rowH*i+1, super.getWidth()-1, this.topH+accountH+8+rowH*i+1+rowH-3);
				
				g.setColor(15045911);
				g.drawRect(1, this.topH+accountH+8+rowH*i+1, super.getWidth()-3, rowH-3);
				
				g.setColor(4259848);
				g.drawRect(2, this.topH+accountH+8+rowH*i+2, super.getWidth()-5, rowH-5);
				
				g.setColor(7150351);
				g.fillRect(3, this.topH+accountH+8+rowH*i+3, super.getWidth()-6, rowH-6);
				
				g.drawLine(3, this.topH+accountH+8+rowH*i+3, super.getWidth()-7, this.topH+accountH+8+rowH*i+3);
				
				g.setColor(34493);
				g.drawLine(3, this.topH+accountH+8+rowH*i+3, super.getWidth()-4, this.topH+accountH+8+rowH*i+3);
				
				g.setColor(14624512);
				g.fillRect(3, this.topH+accountH+8+rowH*i+4, super.getWidth()-6, rowH-8);
				// For each inner pixel row, the mirrored bar ends at the centre and the plain bar
				// starts there.
				for (int k = 0; k < rowH-8; k++) {
					g.drawRegion(barImage, 0, 0, selectBackImage.getWidth(), selectBackImage.getHeight(),
							Sprite.TRANS_MIRROR, super.getWidth()/2, this.topH+accountH+8+rowH*i+4+k, Graphics.TOP|Graphics.RIGHT);
					g.drawImage(barImage, super.getWidth()/2, this.topH+accountH+8+rowH*i+4+k, Graphics.TOP|Graphics.LEFT);
				}
				
				g.setColor(34493);
				g.drawLine(3, this.topH+accountH+8+rowH*i+rowH-4, super.getWidth()-4, this.topH+accountH+8+rowH*i+rowH-4);
				
				
				// Every row except the highlighted one gets the unselect_on block drawn over it,
				// so only the selected row shows the bare background.
				if((startIndex+i)!=selectServerIndex){
					Resources.drawBlock(g, 0, this.topH+accountH+8+rowH*i+1, super.getWidth(), rowH-1, "unselect_on");
				}
				if((startIndex+i)==selectServerIndex){
					g.setColor(0xffff00);
				}else{
					g.setColor(13289984);
				}

				String serverName=getServer(startIndex+i).getServerName();
				
				// Appends the number of role sprites in parentheses, so a server named S1 holding
				// two roles shows as S1(2). A null or empty role array leaves the bare name.
				if(getServer(startIndex+i).getRoleSprite()!=null){
					if(getServer(startIndex+i).getRoleSprite().length!=0){
						serverName=getServer(startIndex+i).getServerName()+"("+getServer(startIndex+i).getRoleSprite().length+")";
					}
				}
				g.drawString(serverName, super.getWidth()/2, this.topH+accountH+8+rowH*i+5+Stage.rowDh, Graphics.TOP|Graphics.HCENTER);
				// getState 4 and 3 each put a marker image just left of the name. Other values
				// draw no marker.
				if(getServer(startIndex+i).getState()==4){
					g.drawImage(serverNewImage, super.getWidth()/2-StringUtils.CFW*4, this.topH+accountH+8+rowH*i+rowH/2, Graphics.VCENTER|Graphics.RIGHT);
				}else if(getServer(startIndex+i).getState()==3){
					g.drawImage(serverTuiImage, super.getWidth()/2-StringUtils.CFW*4, this.topH+accountH+8+rowH*i+rowH/2, Graphics.VCENTER|Graphics.RIGHT);
				}
				// serverStatusImage holds four equal frames side by side. getState2 values 1, 2
				// and 5 pick frames 1, 2 and 3 and add a shadowed label; any other value picks
				// frame 0 with no label.
				if(getServer(startIndex+i).getState2()==1){
					
					g.drawRegion(serverStatusImage,  serverStatusImage.getWidth()/4, 0, serverStatusImage.getWidth()/4, serverStatusImage.getHeight(),
			        		Sprite.TRANS_NONE, super.getWidth()/2+StringUtils.CFW*3, this.topH+accountH+8+rowH*i+rowH/2, 
			        		Graphics.LEFT|Graphics.VCENTER);
					
					g.setColor(0);
					g.drawString("繁忙", super.getWidth()/2+StringUtils.CFW*3+12+1, this.topH+accountH+8+rowH*i+5+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					g.drawString("繁忙", super.getWidth()/2+StringUtils.CFW*3+12, this.topH+accountH+8+rowH*i+5-1+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					g.setColor(16776960);
					g.drawString("繁忙", super.getWidth()/2+StringUtils.CFW*3+12, this.topH+accountH+8+rowH*i+5+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					
				}else if(getServer(startIndex+i).getState2()==2){
					
					g.drawRegion(serverStatusImage,  serverStatusImage.getWidth()*2/4, 0, serverStatusImage.getWidth()/4, serverStatusImage.getHeight(),
			        		Sprite.TRANS_NONE, super.getWidth()/2+StringUtils.CFW*3, this.topH+accountH+8+rowH*i+rowH/2, 
			        		Graphics.LEFT|Graphics.VCENTER);
					
					g.setColor(0xffcccc);
					g.drawString("爆满", super.getWidth()/2+StringUtils.CFW*3+12+1, this.topH+accountH+8+rowH*i+5+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					g.drawString("爆满", super.getWidth()/2+StringUtils.CFW*3+12, this.topH+accountH+8+rowH*i+5-1+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					g.setColor(0xff0000);
					g.drawString("爆满", super.getWidth()/2+StringUtils.CFW*3+12, this.topH+accountH+8+rowH*i+5+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					
				}else if(getServer(startIndex+i).getState2()==5){
					
					g.drawRegion(serverStatusImage,  serverStatusImage.getWidth()*3/4, 0, serverStatusImage.getWidth()/4, serverStatusImage.getHeight(),
			        		Sprite.TRANS_NONE, super.getWidth()/2+StringUtils.CFW*3, this.topH+accountH+8+rowH*i+rowH/2, 
			        		Graphics.LEFT|Graphics.VCENTER);
					
					g.setColor(0x494949);
					g.drawString("关闭", super.getWidth()/2+StringUtils.CFW*3+12+1, this.topH+accountH+8+rowH*i+5+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					g.drawString("关闭", super.getWidth()/2+StringUtils.CFW*3+12, this.topH+accountH+8+rowH*i+5-1+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					g.setColor(0xc6c5c5);
					g.drawString("关闭", super.getWidth()/2+StringUtils.CFW*3+12, this.topH+accountH+8+rowH*i+5+Stage.rowDh, Graphics.TOP|Graphics.LEFT);
					
				}else{
					g.drawRegion(serverStatusImage,  0, 0, serverStatusImage.getWidth()/4, serverStatusImage.getHeight(),
			        		Sprite.TRANS_NONE, super.getWidth()/2+StringUtils.CFW*3, this.topH+accountH+8+rowH*i+rowH/2, 
			        		Graphics.LEFT|Graphics.VCENTER);
				}
	        }
			
		}else if(this.state==SELECT_ROLE){
			// Role screen: the three-card strip, the framed selection, the role details panel and
			// the scrolling notice.
			g.setColor(11167798);
			g.drawLine(0, this.topH+1, super.getWidth(), this.topH+1);
			
			g.setColor(6041373);
			g.fillRect(0, this.topH+2, super.getWidth(), perRoleH);
			
			g.setColor(6758169);
			g.drawLine(0, this.topH+2+perRoleH, super.getWidth(), this.topH+2+perRoleH);
			
			
			g.setColor(16234568);
			g.drawLine(0, this.topH+3+perRoleH, super.getWidth(), this.topH+3+perRoleH);
			g.setColor(4260352);
			g.drawLine(0, this.topH+4+perRoleH, super.getWidth(), this.topH+4+perRoleH);
			g.setColor(6633479);
			g.drawLine(0, this.topH+5+perRoleH, super.getWidth(), this.topH+5+perRoleH);
			
			int rs;
			// Slot i is centred at perRoleDX+4+perRoleW+2*perRoleW*i. Each card is one quarter
			// image drawn four times with mirror and rotation transforms around that point, using
			// roleSImage for the slot whose absolute index equals selectRoleIndex.
			for (int i = 0; i < 3; i++) {
				rs=selectRoleStartIndex+i;
				if(rs==selectRoleIndex){
					g.drawImage(roleSImage, perRoleDX+4+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2, Graphics.BOTTOM|Graphics.RIGHT);
					g.drawRegion(roleSImage, 0, 0, roleSImage.getWidth(), roleSImage.getHeight(), 
							Sprite.TRANS_MIRROR, perRoleDX+3+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2, Graphics.BOTTOM|Graphics.LEFT);
					
					g.drawRegion(roleSImage, 0, 0, roleSImage.getWidth(), roleSImage.getHeight(), 
							Sprite.TRANS_MIRROR_ROT180, perRoleDX+4+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2-1, Graphics.TOP|Graphics.RIGHT);
					g.drawRegion(roleSImage, 0, 0, roleSImage.getWidth(), roleSImage.getHeight(), 
							Sprite.TRANS_ROT180, perRoleDX+3+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2-1, Graphics.TOP|Graphics.LEFT);
				}else{
					g.drawImage(roleImage, perRoleDX+4+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2, Graphics.BOTTOM|Graphics.RIGHT);
					g.drawRegion(roleImage, 0, 0, roleImage.getWidth(), roleImage.getHeight(), 
							Sprite.TRANS_MIRROR, perRoleDX+3+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2, Graphics.BOTTOM|Graphics.LEFT);
					
					g.drawRegion(roleImage, 0, 0, roleImage.getWidth(), roleImage.getHeight(), 
							Sprite.TRANS_MIRROR_ROT180, perRoleDX+4+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2-1, Graphics.TOP|Graphics.RIGHT);
					g.drawRegion(roleImage, 0, 0, roleImage.getWidth(), roleImage.getHeight(), 
							Sprite.TRANS_ROT180, perRoleDX+3+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2-1, Graphics.TOP|Graphics.LEFT);
				}
			}
			
			// Card numbers appear only when the server reports more than three roles. They show
			// 1-based absolute indices, so window start 2 labels the cards 3, 4 and 5.
			if(getCurrentServer().getRoleNum()>3){
				g.setColor(0xffff00);
				for (int i = 0; i < 3; i++) {
					g.drawString(""+(selectRoleStartIndex+i+1), perRoleDX+4+perRoleW+perRoleW*2*i, this.topH+2+perRoleH-2-StringUtils.FH, Graphics.TOP|Graphics.HCENTER);
				}
			}
			
			// Four rotated copies of roleCImage plus three passes of diagonal lines frame the
			// selected card. Every coordinate offsets from the same slot centre, so moving
			// selectRoleIndex moves the whole frame.
			g.drawImage(roleCImage, perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2, 
					this.topH+2+perRoleH/2-30, Graphics.BOTTOM|Graphics.RIGHT);
			g.drawRegion(roleCImage, 0, 0, roleCImage.getWidth(), roleCImage.getHeight(), 
					Sprite.TRANS_ROT90, perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+30, 
					this.topH+2+perRoleH/2+2, Graphics.BOTTOM|Graphics.LEFT);
			
			g.drawRegion(roleCImage, 0, 0, roleCImage.getWidth(), roleCImage.getHeight(), 
					Sprite.TRANS_ROT180, perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2, 
					this.topH+2+perRoleH/2-1+30, Graphics.TOP|Graphics.RIGHT);
			
			g.drawRegion(roleCImage, 0, 0, roleCImage.getWidth(), roleCImage.getHeight(), 
					Sprite.TRANS_ROT270, perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)-30-5, 
					this.topH+2+perRoleH/2-1-2, Graphics.TOP|Graphics.LEFT);
			
			g.setColor(16381090);
			g.drawLine(perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)-30-5+2, this.topH+2+perRoleH/2-1-2-1
					, perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2-6, this.topH+2+perRoleH/2-30-4);
			
			g.drawLine(perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+30+3, this.topH+2+perRoleH/2+2
					, perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2, this.topH+2+perRoleH/2-1+30+3);
			
			g.setColor(16362578);
			g.drawLine(perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2, this.topH+2+perRoleH/2-30-4
					, perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+30+3, this.topH+2+perRoleH/2+2-6);
			
			g.drawLine(perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2-6, this.topH+2+perRoleH/2-1+30+3
					, perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)-30-5+2, this.topH+2+perRoleH/2-1-2+5);
			
			g.setColor(0);
			g.drawLine(perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)-30-5+2-1, this.topH+2+perRoleH/2-1-2-1
					, perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2-6, this.topH+2+perRoleH/2-30-4-1);
			g.drawLine(perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)-30-5+2+1, this.topH+2+perRoleH/2-1-2-1
					, perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2-6, this.topH+2+perRoleH/2-30-4+1);
			
			g.drawLine(perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+30+3-1, this.topH+2+perRoleH/2+2
					, perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2, this.topH+2+perRoleH/2-1+30+3-1);
			g.drawLine(perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+30+3+1, this.topH+2+perRoleH/2+2
					, perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2, this.topH+2+perRoleH/2-1+30+3+1);
			
			
			g.drawLine(perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2, this.topH+2+perRoleH/2-30-4-1
					, perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+30+3+1, this.topH+2+perRoleH/2+2-6);
			
			g.drawLine(perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2, this.topH+2+perRoleH/2-30-4+1
					, perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+30+3-1, this.topH+2+perRoleH/2+2-6);
			
			g.drawLine(perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2-6, this.topH+2+perRoleH/2-1+30+3-1
					, perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)-30-5+2+1, this.topH+2+perRoleH/2-1-2+5);
			
			g.drawLine(perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2-6, this.topH+2+perRoleH/2-1+30+3+1
					, perRoleDX+3+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)-30-5+2-1, this.topH+2+perRoleH/2-1-2+5);
			
			// For each slot the role array can fill, draws a shadow and the role sprite at the
			// slot centre, then advances the sprite's frame.
			if(getCurrentServer().getRoleSprite()!=null){
			
				for (int i = 0; i < 3; i++) {
					
					if(getCurrentServer().getRoleSprite().length>i){
						g.drawImage(Resources.getMapStageImage("r/shadow.hf",true), perRoleDX+4+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2+21-4, Graphics.HCENTER|Graphics.VCENTER);
						
						getCurrentServer().getRoleSprite()[selectRoleStartIndex+i].paint(g, perRoleDX+4+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2+21-4, 0);
						
						getCurrentServer().getRoleSprite()[selectRoleStartIndex+i].nextFrame();
						
						// Roles whose getAllowLogin is 1 get an extra image above them. The same
						// value makes the enter action show getAllowIntr instead of logging in.
						if(getCurrentServer().getRoleSprite()[selectRoleStartIndex+i].getAllowLogin()==1){
							g.drawImage(Resources.getStageTempImage("r/jin.hf",true), perRoleDX+4+perRoleW+perRoleW*2*i, this.topH+2+perRoleH/2+21-4-20, Graphics.HCENTER|Graphics.VCENTER);
						}
					}
				}
			}
			
			// The rotated arrow under the strip points at the selected slot.
			g.drawRegion(Resources.getStageTempImage("r/arrow.hf",true), 0, 0, Resources.getStageTempImage("r/arrow.hf",true).getWidth(), Resources.getStageTempImage("r/arrow.hf",true).getHeight(), Sprite.TRANS_ROT90, 
					perRoleDX+4+perRoleW+perRoleW*2*(selectRoleIndex-selectRoleStartIndex)+2-7, this.topH+5+perRoleH, Graphics.BOTTOM|Graphics.LEFT);
			
			g.setColor(4136724);
			g.fillRect(0, this.topH+6+perRoleH, super.getWidth(), infoH-6);
			
			// During a slide, the previous panel (perSelectRoleIndex with perRoleParagraph) shifts
			// by motionCount*perDX in the wayType direction. The new panel starts a full width
			// away on the other side and follows it. Example at width 240, wayType 1, motionCount
			// 2: the old panel sits 120 pixels right of rest and the new one 120 pixels left.
			if(doMotion){
				paintRoleIntr(g,super.getWidth()/3-GameLogic.realHeadW/2+motionCount*perDX*wayType,this.topH+1+perRoleH+infoH/2-GameLogic.realHeadH/2,perSelectRoleIndex,perRoleParagraph);
				paintRoleIntr(g,super.getWidth()/3-GameLogic.realHeadW/2+wayType*-1*super.getWidth()+motionCount*perDX*wayType,this.topH+1+perRoleH+infoH/2-GameLogic.realHeadH/2,selectRoleIndex,roleParagraph);
			}else{
				paintRoleIntr(g,super.getWidth()/3-GameLogic.realHeadW/2,this.topH+1+perRoleH+infoH/2-GameLogic.realHeadH/2,selectRoleIndex,roleParagraph);
			}
			if(noticeParagraph!=null){
				noticeParagraph.itemPaint(g, noticeX, topH+perRoleH+infoH+1, false);
			}
			
		}else if(this.state==CREAT_ROLE){
			// Creation screen: the animated role preview, the role-type and sex button rows, and
			// the portrait row.
			g.setColor(0);
			g.fillRect(0, this.topH+1, super.getWidth(), this.selectH1+screenD);
			g.drawImage(roleBackImage, super.getWidth()/2, this.topH+1+selectH1/2+Stage.rowDh*3/2+screenD/2, Graphics.HCENTER|Graphics.VCENTER);
			
			// preview animation: stand, mount, walk, attack, then back to stand
			frameState++;
			// Every 21 paints the motion advances. Standing without a horse mounts and keeps
			// standing; standing mounted becomes action 1; action 1 mounted dismounts and stays in
			// action 1; action 1 unmounted becomes action 4; actions 2 and 4 dismount and stand.
			if(frameState>20){
				frameState=0;
				if(roleSprite.currentMotionName().equals(GameLogic.actionName[0])){
					if(roleSprite.getHorse()==0){
						roleSprite.setHorse(1);
	                    roleSprite.setCurrentMotion(GameLogic.actionName[0],true);
	                }else{
	                	roleSprite.setCurrentMotion(GameLogic.actionName[1],true);
	                }
	            }else if(roleSprite.currentMotionName().equals(GameLogic.actionName[1])){
	            	if(roleSprite.getHorse()==0){
	            		roleSprite.setCurrentMotion(GameLogic.actionName[4],true);
	                }else{
	                	roleSprite.setHorse(0);
	                    roleSprite.setCurrentMotion(GameLogic.actionName[1],true);
	                }
	            }else if(roleSprite.currentMotionName().equals(GameLogic.actionName[2])||roleSprite.currentMotionName().equals(GameLogic.actionName[4])){
	            	roleSprite.setHorse(0);
	            	roleSprite.setCurrentMotion(GameLogic.actionName[0],true);
	            }
			}
			
			g.drawImage(shadowImage, super.getWidth()/2+(spriteDx+20)*MyLayer.getZoom(),
                    this.topH+1+selectH1/2+10+Stage.rowDh*3/2+screenD/2, Graphics.HCENTER|Graphics.VCENTER);
			
            roleSprite.paint(g, super.getWidth()/2+(spriteDx+20)*MyLayer.getZoom(),
                    this.topH+1+selectH1/2+10+Stage.rowDh*3/2+screenD/2, 0);
            roleSprite.nextFrame();
            // Action 4 is left on the first even frameState, which is the very paint that set it,
            // since frameState was just reset to 0. Action 2 then lasts until frameState next
            // reaches a multiple of 6, frames 1 to 6. After that the role stands, the skill
            // sprites are rebuilt and the offset clears.
            if(roleSprite.currentMotionName().equals(GameLogic.actionName[4])){
            	if(frameState%2==0){
            		// Base type 3 keeps its place, while every other type steps 30 unzoomed pixels
            		// left for the attack.
            		if(roleSprite.getBaseRoletype()!=3){
            			spriteDx=-30;
            		}
            		roleSprite.setCurrentMotion(GameLogic.actionName[2],true);
            	}
            }else if(roleSprite.currentMotionName().equals(GameLogic.actionName[2])){
            	if(frameState%6==0){
            		roleSprite.setCurrentMotion(GameLogic.actionName[0],true);
            		initSkillSprite();
            		spriteDx=0;
            	}
            }
            
            // During action 2, base type 3 draws both skill sprites at a fixed spot 20 zoomed
            // pixels left of centre. Other types draw skillSprite on the role during actions 4 and
            // 2, and add skillSprite_1 30 pixels further left and 10 pixels higher during action 2
            // only.
            if(roleSprite.currentMotionName().equals(GameLogic.actionName[2])&&roleSprite.getBaseRoletype()==3){
            	skillSprite.paint(g, super.getWidth()/2+MyLayer.getZoom()*-20, this.topH+1+selectH1/2+10+Stage.rowDh*3/2+screenD/2, 0);
                skillSprite.nextFrame();
                skillSprite_1.paint(g, super.getWidth()/2+MyLayer.getZoom()*-20, this.topH+1+selectH1/2+10+Stage.rowDh*3/2+screenD/2, 0);
                skillSprite_1.nextFrame();
            }else if(roleSprite.currentMotionName().equals(GameLogic.actionName[4])||roleSprite.currentMotionName().equals(GameLogic.actionName[2])){
            	skillSprite.paint(g, super.getWidth()/2+(spriteDx+20)*MyLayer.getZoom(), this.topH+1+selectH1/2+10+Stage.rowDh*3/2+screenD/2, 0);
	            skillSprite.nextFrame();
	            if(roleSprite.currentMotionName().equals(GameLogic.actionName[2])){
		            skillSprite_1.paint(g, super.getWidth()/2+(spriteDx+20)*MyLayer.getZoom()-30, 
		            		this.topH+1+selectH1/2+10+Stage.rowDh*3/2-10+screenD/2, 2);
		            skillSprite_1.nextFrame();
	            }
            }
            
            
			g.setColor(15709451);
			g.drawLine(0, this.topH+2+this.selectH1+screenD, super.getWidth(), this.topH+2+this.selectH1+screenD);
			
			g.setColor(0x000000);
			g.drawLine(0, this.topH+3+this.selectH1+screenD, super.getWidth(), this.topH+3+this.selectH1+screenD);
			
			g.setColor(4136724);
			g.fillRect(0, this.topH+4+this.selectH1+screenD, super.getWidth(), this.selectH1+screenD);
			
			// kdx is the stride between buttons, one gap plus one button width. Button i sits at
			// (i+1)*kdx in the translated space, which leaves slot 0 for the row label.
			int kdx=selectSpace1+selectKW1; 
			
			
			g.setColor(0xffff00);
			g.drawString("职业", selectSpace1-Stage.rowDh, 
					this.topH+4+selectDY1+selectH1+5+screenD+screenD/2-Stage.rowDh+Stage.rowDh/4, Graphics.TOP|Graphics.LEFT);
			
			// Moves the origin to the row's top-left so each button can be drawn in local
			// coordinates.
			g.translate(selectSpace1-Stage.rowDh, this.topH+4+selectDY1+selectH1+screenD+screenD/2-Stage.rowDh);
			for (int i = 0; i < GameLogic.roleTypeName.length; i++) {
				// The selected button (roleType equal to i) gets the lighter fill, border colour
				// and corner image. Each button is a filled rectangle, three one-pixel border
				// rings and four 5x5 corners cut from one image by mirror and rotation.
				g.setColor(roleType==i?16578400:7950396);
				g.fillRect((i+1)*kdx+3-Stage.rowDh/2, 3, selectKW1-6+Stage.rowDh, roleH-6+Stage.rowDh);
				
				g.setColor(0);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, 1, (i+1)*kdx+6+selectKW1-10+Stage.rowDh/2, 1);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, roleH-2+Stage.rowDh, (i+1)*kdx+4+selectKW1-10+Stage.rowDh/2, roleH-2+Stage.rowDh);
				
				g.drawLine((i+1)*kdx-Stage.rowDh/2, 5, (i+1)*kdx-Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+selectKW1-1+Stage.rowDh/2, 5, (i+1)*kdx+selectKW1-1+Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				
				g.setColor(roleType==i?16776960:16748544);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, 2, (i+1)*kdx+6+selectKW1-10+Stage.rowDh/2, 2);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, roleH-3+Stage.rowDh, (i+1)*kdx+4+selectKW1-10+Stage.rowDh/2, roleH-3+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+1-Stage.rowDh/2, 5, (i+1)*kdx+1-Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+selectKW1-2+Stage.rowDh/2, 5, (i+1)*kdx+selectKW1-2+Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				
				g.setColor(7738112);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, 3, (i+1)*kdx+6+selectKW1-10+Stage.rowDh/2, 3);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, roleH-4+Stage.rowDh, (i+1)*kdx+4+selectKW1-10+Stage.rowDh/2, roleH-4+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+2-Stage.rowDh/2, 5, (i+1)*kdx+2-Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+selectKW1-3+Stage.rowDh/2, 5, (i+1)*kdx+selectKW1-3+Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				
				g.drawRegion(roleType==i?selectAngleImage:AngleImage, 0, 0, 5, 5, Sprite.TRANS_NONE, 
						(i+1)*kdx-Stage.rowDh/2, 1, Graphics.TOP|Graphics.LEFT);
				g.drawRegion(roleType==i?selectAngleImage:AngleImage, 0, 0, 5, 5, Sprite.TRANS_MIRROR, 
						(i+1)*kdx+selectKW1+Stage.rowDh/2, 1, Graphics.TOP|Graphics.RIGHT);
				g.drawRegion(roleType==i?selectAngleImage:AngleImage, 0, 0, 5, 5, Sprite.TRANS_MIRROR_ROT180, 
						(i+1)*kdx-Stage.rowDh/2, roleH-1+Stage.rowDh, Graphics.BOTTOM|Graphics.LEFT);
				g.drawRegion(roleType==i?selectAngleImage:AngleImage, 0, 0, 5, 5, Sprite.TRANS_ROT180, 
						(i+1)*kdx+selectKW1+Stage.rowDh/2, roleH-1+Stage.rowDh, Graphics.BOTTOM|Graphics.RIGHT);
				
				
				g.setColor(roleType==i?0:16762368);
				g.drawString(GameLogic.roleTypeName[i], (i+1)*kdx+selectKW1/2, Stage.rowDh/4+5, Graphics.TOP | Graphics.HCENTER);
			}
			
			g.translate(-(selectSpace1-Stage.rowDh), -(this.topH+4+this.selectDY1+this.selectH1+screenD+screenD/2-Stage.rowDh+Stage.rowDh/4));
			
			
			g.setColor(0xffff00);
			g.drawString("性别", selectSpace1-Stage.rowDh, 
					this.topH+4+selectDY1+roleH+selectDY1+Stage.rowDh+selectH1+5+screenD+screenD/2+Stage.rowDh/2+Stage.rowDh/4, Graphics.TOP|Graphics.LEFT);
			
			kdx=selectSpace1+selectKW1;
			g.translate(selectSpace1-Stage.rowDh, this.topH+4+this.selectDY1+roleH+selectDY1+Stage.rowDh+this.selectH1+screenD+screenD/2+Stage.rowDh/2+Stage.rowDh/4);
			// Same button drawing as the role-type row, two buttons long and selected by sex. Sex
			// 0 is the first button.
			for (int i = 0; i < 2; i++) {
				
				g.setColor(sex==i?16578400:7950396);
				g.fillRect((i+1)*kdx+3-Stage.rowDh/2, 3, selectKW1-6+Stage.rowDh, roleH-6+Stage.rowDh);
				
				g.setColor(0);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, 1, (i+1)*kdx+6+selectKW1-10+Stage.rowDh/2, 1);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, roleH-2+Stage.rowDh, (i+1)*kdx+4+selectKW1-10+Stage.rowDh/2, roleH-2+Stage.rowDh);
				
				g.drawLine((i+1)*kdx-Stage.rowDh/2, 5, (i+1)*kdx-Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+selectKW1-1+Stage.rowDh/2, 5, (i+1)*kdx+selectKW1-1+Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				g.setColor(sex==i?16776960:16748544);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, 2, (i+1)*kdx+6+selectKW1-10+Stage.rowDh/2, 2);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, roleH-3+Stage.rowDh, (i+1)*kdx+4+selectKW1-10+Stage.rowDh/2, roleH-3+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+1-Stage.rowDh/2, 5, (i+1)*kdx+1-Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+selectKW1-2+Stage.rowDh/2, 5, (i+1)*kdx+selectKW1-2+Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				
				g.setColor(7738112); 
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, 3, (i+1)*kdx+6+selectKW1-10+Stage.rowDh/2, 3);
				
				g.drawLine((i+1)*kdx+5-Stage.rowDh/2, roleH-4+Stage.rowDh, (i+1)*kdx+4+selectKW1-10+Stage.rowDh/2, roleH-4+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+2-Stage.rowDh/2, 5, (i+1)*kdx+2-Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				g.drawLine((i+1)*kdx+selectKW1-3+Stage.rowDh/2, 5, (i+1)*kdx+selectKW1-3+Stage.rowDh/2, roleH+4-10+Stage.rowDh);
				
				
				g.drawRegion(sex==i?selectAngleImage:AngleImage, 0, 0, 5, 5, Sprite.TRANS_NONE, 
						(i+1)*kdx-Stage.rowDh/2, 1, Graphics.TOP|Graphics.LEFT);
				g.drawRegion(sex==i?selectAngleImage:AngleImage, 0, 0, 5, 5, Sprite.TRANS_MIRROR, 
						(i+1)*kdx+selectKW1+Stage.rowDh/2, 1, Graphics.TOP|Graphics.RIGHT);
				g.drawRegion(sex==i?selectAngleImage:AngleImage, 0, 0, 5, 5, Sprite.TRANS_MIRROR_ROT180, 
						(i+1)*kdx-Stage.rowDh/2, roleH-1+Stage.rowDh, Graphics.BOTTOM|Graphics.LEFT);
				g.drawRegion(sex==i?selectAngleImage:AngleImage, 0, 0, 5, 5, Sprite.TRANS_ROT180, 
						(i+1)*kdx+selectKW1+Stage.rowDh/2, roleH-1+Stage.rowDh, Graphics.BOTTOM|Graphics.RIGHT);
				
				
				g.setColor(sex==i?0:16762368);
				g.drawString(i==0?"女":"男", (i+1)*kdx+selectKW1/2, Stage.rowDh/4+5, Graphics.TOP | Graphics.HCENTER);
			}
			
			g.translate(-(selectSpace1-Stage.rowDh), -(this.topH+4+this.selectDY1+roleH+selectDY1+Stage.rowDh+this.selectH1+screenD+screenD/2+Stage.rowDh/2+Stage.rowDh/4));
			
			g.setColor(15709451);
			g.drawLine(0, this.topH+4+this.selectH1*2+screenD*2-Stage.rowDh/2, super.getWidth(), this.topH+4+this.selectH1*2+screenD*2-Stage.rowDh/2);
			
			g.setColor(7484672);
			g.drawLine(0, this.topH+5+this.selectH1*2+screenD*2-Stage.rowDh/2, super.getWidth(), this.topH+5+this.selectH1*2+screenD*2-Stage.rowDh/2);
			
			// Tiles headBarImage across the width. The one extra tile covers the remainder when
			// the width is not a multiple of the tile width.
			for (int i = 0; i < super.getWidth()/headBarImage.getWidth()+1; i++) {
				g.drawImage(headBarImage, 0+headBarImage.getWidth()*i,
						this.topH+4+this.selectH1*2+1+screenD*2-Stage.rowDh/2, Graphics.TOP|Graphics.LEFT);
			}
            
			g.setColor(4264708);
			// The caption box takes the taller of the text line and two stacked corner images.
			// With a tall font it is FH+2 high, with fill strips between the upper and lower
			// corners; otherwise the corners alone set its height.
			if(StringUtils.FH+2>this.headAngleImage.getHeight()*2){
				g.fillRect(super.getWidth()/2-StringUtils.CFW*3, this.topH+7+this.selectH1*2+screenD*2, StringUtils.CFW*3, StringUtils.FH+2);
				g.fillRect(super.getWidth()/2, this.topH+7+this.selectH1*2+screenD*2, StringUtils.CFW*3, StringUtils.FH+2);
            
				g.drawImage(headAngleImage, super.getWidth()/2-StringUtils.CFW*3, this.topH+7+this.selectH1*2+screenD*2, Graphics.TOP|Graphics.RIGHT);
				g.drawRegion(headAngleImage, 0, 0, headAngleImage.getWidth(), headAngleImage.getHeight(),
	            		Sprite.TRANS_MIRROR, super.getWidth()/2+StringUtils.CFW*3, this.topH+7+this.selectH1*2+screenD*2, Graphics.TOP|Graphics.LEFT);
				g.drawRegion(headAngleImage, 0, 0, headAngleImage.getWidth(), headAngleImage.getHeight(),
	            		Sprite.TRANS_MIRROR_ROT180, super.getWidth()/2-StringUtils.CFW*3, this.topH+7+this.selectH1*2+StringUtils.FH+2+screenD*2, Graphics.BOTTOM|Graphics.RIGHT);
				g.drawRegion(headAngleImage, 0, 0, headAngleImage.getWidth(), headAngleImage.getHeight(),
	            		Sprite.TRANS_ROT180, super.getWidth()/2+StringUtils.CFW*3, this.topH+7+this.selectH1*2+StringUtils.FH+2+screenD*2, Graphics.BOTTOM|Graphics.LEFT);
				g.fillRect(super.getWidth()/2-StringUtils.CFW*3-headAngleImage.getWidth(), this.topH+7+this.selectH1*2+headAngleImage.getHeight()+screenD*2, headAngleImage.getWidth(), this.topH+7+this.selectH1*2+StringUtils.FH+2-headAngleImage.getHeight()-(this.topH+7+this.selectH1*2+headAngleImage.getHeight()));
				g.fillRect(super.getWidth()/2+StringUtils.CFW*3, this.topH+7+this.selectH1*2+headAngleImage.getHeight()+screenD*2, headAngleImage.getWidth(), this.topH+7+this.selectH1*2+StringUtils.FH+2-headAngleImage.getHeight()-(this.topH+7+this.selectH1*2+headAngleImage.getHeight()));
			}else{
				g.fillRect(super.getWidth()/2-StringUtils.CFW*3, this.topH+7+this.selectH1*2+screenD*2, StringUtils.CFW*3, headAngleImage.getHeight()*2);
				g.fillRect(super.getWidth()/2, this.topH+7+this.selectH1*2+screenD*2, StringUtils.CFW*3, headAngleImage.getHeight()*2);
				
				g.drawImage(headAngleImage, super.getWidth()/2-StringUtils.CFW*3, this.topH+7+this.selectH1*2+screenD*2, Graphics.TOP|Graphics.RIGHT);
				g.drawRegion(headAngleImage, 0, 0, headAngleImage.getWidth(), headAngleImage.getHeight(),
	            		Sprite.TRANS_MIRROR, super.getWidth()/2+StringUtils.CFW*3, this.topH+7+this.selectH1*2+screenD*2, Graphics.TOP|Graphics.LEFT);
				g.drawRegion(headAngleImage, 0, 0, headAngleImage.getWidth(), headAngleImage.getHeight(),
	            		Sprite.TRANS_MIRROR_ROT180, super.getWidth()/2-StringUtils.CFW*3, this.topH+7+this.selectH1*2+headAngleImage.getHeight()+screenD*2, Graphics.TOP|Graphics.RIGHT);
				g.drawRegion(headAngleImage, 0, 0, headAngleImage.getWidth(), headAngleImage.getHeight(),
	            		Sprite.TRANS_ROT180, super.getWidth()/2+StringUtils.CFW*3, this.topH+7+this.selectH1*2+headAngleImage.getHeight()+screenD*2, Graphics.TOP|Graphics.LEFT);
			}
			
			// Decoration images on both sides of the caption box, arrawDw1 pixels beyond the
			// corner pieces.
			g.drawImage(headCImage, super.getWidth()/2-StringUtils.CFW*3-headAngleImage.getWidth()-arrawDw1, this.topH+6+this.selectH1*2+2+StringUtils.FH/2+screenD*2, 
					Graphics.VCENTER|Graphics.RIGHT);
			g.drawImage(headCImage, super.getWidth()/2+StringUtils.CFW*3+headAngleImage.getWidth()+arrawDw1, this.topH+6+this.selectH1*2+2+StringUtils.FH/2+screenD*2,
					Graphics.VCENTER|Graphics.LEFT);
			
			g.setColor(0xffffff);
			g.drawString("头像选择", super.getWidth()/2, this.topH+6+this.selectH1*2+2+screenD*2, Graphics.TOP|Graphics.HCENTER);
			
			g.setColor(15709451);
			g.drawLine(0, this.topH+9+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2, super.getWidth(), this.topH+9+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2);
			g.setColor(7484672);
			g.drawLine(0, this.topH+10+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2, super.getWidth(), this.topH+10+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2);
			
			g.setColor(4136724);
			g.fillRect(0, this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2, super.getWidth(), super.getHeight()-(this.topH+8+this.selectH1*2+headNameH));
			
			// Same slide as on the role screen, applied to the portrait row. Both copies take
			// their ids from getHeadImage for the current preview sprite, and the second starts
			// one width away on the side opposite wayType.
			if(doMotion){
				
				paintHeadList(g,motionCount*perDX*wayType+dx,this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2+(super.getHeight()-softKeyH-(this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2))/2-(GameLogic.realHeadH+10)/2,getHeadImage());
				paintHeadList(g,dx-wayType*1*super.getWidth()+motionCount*perDX*wayType,this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2+(super.getHeight()-softKeyH-(this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2))/2-(GameLogic.realHeadH+10)/2,getHeadImage());
			}else{
				
				paintHeadList(g,dx,this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2+(super.getHeight()-softKeyH-(this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2))/2-(GameLogic.realHeadH+10)/2,getHeadImage());
			}
		}
		super.paintKeyName(g);
		// Background box behind the left soft key, drawn after the key names.
		super.paintBackRect(g, 0, this.getHeight()-this.softKeyH, super.getWidth()/2, softKeyH, super.getLeftKeyName());
		
		// blinking left key label in quick-create mode
		if(isQuick&& this.state==this.CREAT_ROLE){
			// Blink period is six loadIndex ticks: remainders 3 to 5 draw the label in one colour
			// and 0 to 2 in another, each over a dark outline.
			if(loadIndex%6>2){
				g.setColor(0);
	            g.drawString(super.getLeftKeyName(), super.getWidth()/4+1, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
	            g.drawString(super.getLeftKeyName(), super.getWidth()/4-1, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
				g.drawString(super.getLeftKeyName(), super.getWidth()/4, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
				g.drawString(super.getLeftKeyName(), super.getWidth()/4, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
				g.setColor(0xff00);
				g.drawString(super.getLeftKeyName(), super.getWidth()/4, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
			}else{
				g.setColor(0);
	            g.drawString(super.getLeftKeyName(), super.getWidth()/4+1, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
	            g.drawString(super.getLeftKeyName(), super.getWidth()/4-1, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
				g.drawString(super.getLeftKeyName(), super.getWidth()/4, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
				g.drawString(super.getLeftKeyName(), super.getWidth()/4, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
				g.setColor(0xffffff);
				g.drawString(super.getLeftKeyName(), super.getWidth()/4, super.getHeight()-this.softKeyH+3+2+rowDh, Graphics.TOP|Graphics.HCENTER);
			}
		}
		
		// The active menu draws last, over two passes of the back_b block that cover the whole
		// screen.
		if(menu!=null&&menu.isActive()){
			Resources.drawBlock(g, 0, 0, super.getWidth(), super.getHeight(), "back_b");
			Resources.drawBlock(g, 0, 0, super.getWidth(), super.getHeight(), "back_b");
			menu.paint(g);
		}
	}

	/**
	 * Points CommunicationManager at the highlighted server and saves its address, path and id in
	 * GameLogic.config through RmsUtils. With no current server it changes nothing.
	 */
	private void initServer(){
		if(getCurrentServer()!=null){
			CommunicationManager.setServer(getCurrentServer().getServerIp(), getCurrentServer().getServerPath());
			GameLogic.config.setServerIp(getCurrentServer().getServerIp());
			GameLogic.config.setServerPath(getCurrentServer().getServerPath());
			GameLogic.config.setMyAreaId(getCurrentServer().getServerId());
			RmsUtils.saveConfig(GameLogic.config);
		}
	}
	
	/**
	 * Sets the title and soft-key labels from state. The role screen's left-key branch in
	 * keyPressed compares the label text, so this must run after every change of state,
	 * selectRoleIndex or the role array.
	 */
	private void initTopStr(){
		if(state==this.SELECT_SERVER){
			this.topStr="选择服务器";
			super.setLeftKeyName("进入");
			super.setRightKeyName("返回");
			super.setMiddleKeyName(null);
		}else if(state==this.SELECT_ROLE){
			topStr="选择角色";
			// An empty slot (null array or index past its end) gets the create label and no middle
			// key. A filled slot gets the enter label plus the middle key that opens the menu.
			if(getCurrentServer().getRoleSprite()==null||getCurrentServer().getRoleSprite().length-1<selectRoleIndex){
				super.setLeftKeyName("创建");
				super.setMiddleKeyName(null);
			}else{
				super.setLeftKeyName("进入");
				super.setMiddleKeyName("操作");
			}
			super.setRightKeyName("返回");
		}else if(state==this.CREAT_ROLE){
			topStr="创建角色";
			// Quick mode leaves the middle label as it was.
			if(isQuick){
				super.setLeftKeyName("立即创建");
			}else{
				super.setLeftKeyName("创建");
				super.setMiddleKeyName(null);
			}
			super.setRightKeyName("返回");
		}
	}
	
	/**
	 * Stores the list, using an empty Vector for null, and counts its rows. isShowServerScrollBar
	 * decides whether wrapping past the first row moves the window to the end.
	 */
	private void initVector(Vector serverV){
		this.serverV=serverV;
		if(this.serverV==null){
			this.serverV=new Vector(4,4);
		}
		totalRowNum=this.serverV.size();
		
		if(totalRowNum>showRowNum){
			isShowServerScrollBar=true;
		}
	}
	
	private Server getCurrentServer(){
		return getServer(selectServerIndex);
	}
	
	/**
	 * Needs index inside the list, since Vector.elementAt throws ArrayIndexOutOfBoundsException
	 * otherwise. With an empty list even getCurrentServer fails, so callers must have at least one
	 * server.
	 */
	private Server getServer(int index){
		return (Server)serverV.elementAt(index);
	}
	
	/**
	 * Rebuilds roleParagraph for the current screen. The creation screen takes the description for
	 * roleType from the roleIntr text array, 20 pixels narrower than the screen. The role screen
	 * builds marked-up text for the role at selectRoleIndex.
	 */
	private void initRoleDetail(){
		if(state==CREAT_ROLE){
			roleParagraph=new Paragraph(super.getWidth()-20,Resources.getArrayText("roleIntr")[roleType],1,false);
		}else{
			// Keeps the outgoing paragraph so a slide can paint the previous panel beside the new
			// one.
			perRoleParagraph=roleParagraph;
			StringBuffer strb=new StringBuffer();
			
			// A null or empty role array, or an index past its end, produces a single grey-tagged
			// line instead of role details.
			if((getCurrentServer().getRoleSprite() ==null)||getCurrentServer().getRoleSprite().length<=0||selectRoleIndex >= getCurrentServer().getRoleSprite().length ){
				strb.append("[c=959595]");
				strb.append("未创建");
				strb.append("[/c]");
			}else{
				// A filled slot shows the name in a colour tag, then type and level inside an [l]
				// tag, then the current map name, with lines separated by StringUtils.strret.
				strb.append(" [c=ffff00]");
				strb.append(getCurrentServer().getRoleSprite()[selectRoleIndex].getName());
				strb.append("[/c]");
				strb.append(StringUtils.strret);
				strb.append(" [l]");
				strb.append(getCurrentServer().getRoleSprite()[selectRoleIndex].getRoletype());
				strb.append(",");
				strb.append(getCurrentServer().getRoleSprite()[selectRoleIndex].getLvl());
				strb.append(",");
				strb.append("[/l]");
				strb.append(StringUtils.strret);
				strb.append(" [c=ffcc00]");
				strb.append("在");
				strb.append("[/c]");
				strb.append(getCurrentServer().getRoleSprite()[selectRoleIndex].getCurrentMapName());
			}
			roleParagraph=new Paragraph(super.getWidth(),strb.toString(),1,false);
		}
	}
	
	/**
	 * Builds a fresh preview sprite at level 0 from roleType and sex, standing in action 0.
	 */
	private void initRoleSprite(){
		roleSprite=new RoleSprite(21, 38);
		// Sprite role types are 1-based, so roleType 0 becomes 1. The creation request sends the
		// same roleType+1.
		roleSprite.setRoletype(roleType+1);
		roleSprite.setSex(sex);
		roleSprite.setLvl(0);
		roleSprite.initDefault(GameLogic.actionName[0], true);
	}
	
	/**
	 * Dispatches on state. keyCode is compared with the stage's soft keys, and i carries a second
	 * key code whose values pick movement or confirm. pointerPressed reuses this with
	 * keyPressed(0, 8) for confirm and keyPressed(getLeftKey(), 0) for the left key.
	 */
	public void keyPressed(int keyCode, int i) {
		if(state==this.SELECT_SERVER){
			if(i==1){
				
				// Moving back from the window's first row scrolls the window up one row before the
				// selection moves.
				if(selectServerIndex>0){
					if(selectServerIndex==startIndex){
						startIndex--;
					}
					selectServerIndex--;
				}else{
					// From row 0 the selection wraps to the last server. A scrolling list also
					// moves its window to the end, so 12 servers with 5 visible rows gives
					// startIndex 7, showing rows 7 to 11.
					selectServerIndex=totalRowNum-1;
					if(isShowServerScrollBar){
						startIndex=totalRowNum-showRowNum;
					}
				}
			}else if(i==6){
				// Moving forward from the window's last row scrolls it down one. Wrapping past the
				// end returns both the selection and the window to 0.
				if(selectServerIndex<totalRowNum-1){
					if(selectServerIndex==startIndex+showRowNum-1){
						startIndex++;
					}
					selectServerIndex++;
				}else{
					selectServerIndex=0;
					startIndex=0;
				}
			}else if(keyCode==super.getLeftKey() || i==8 || i==9 || i==10 || i==11){
				if(GameLogic.updataStr!=null){
					StringBuffer toStr=new StringBuffer();
					toStr.append("游戏版本已更新至[c=ffff00]");
					toStr.append(GameLogic.updataStr[0]);
					toStr.append("[/c],立即更新？");
					toStr.append(StringUtils.strret);
					toStr.append("(当前版本为[c=ffff00]");
					toStr.append(MainMidlet.version);
					toStr.append("[/c])");
					super.canvasControlListener.showAlert(new Alert(toStr.toString(),19,this));
					return;
				}
				
				// getState2 2 shows a notice but still goes on into the server. getState2 5 shows
				// the server's own text and stops there.
				if(getCurrentServer().getState2()==2){
					super.canvasControlListener.showAlert(new Alert("服务器人数已满，请选择其他服务器登录。",11,this));
				}else if(getCurrentServer().getState2()==5){
					super.canvasControlListener.showAlert(new Alert(getCurrentServer().getIntr(),11,this));
					return;
				}
				
				// state changes first because initTopStr and initRoleDetail both branch on it.
				state=this.SELECT_ROLE;
				initTopStr();
				initRoleDetail();
				// The notice is rebuilt for each server. A null or empty text leaves no notice
				// line, and StagePaint and pointerPressed check for that.
				noticeParagraph=null;
				if(getCurrentServer().getIntr()!=null&&(!getCurrentServer().getIntr().equals(""))){
					noticeParagraph=new Paragraph(getCurrentServer().getIntr(),1,false);
				}
				initServer();
			}else if(keyCode==super.getRightKey()||i==12){
				super.canvasControlListener.setCurrentStage(perStage);
			}
		}else if(state==this.SELECT_ROLE){
			if(menu!=null&&menu.isActive()){
				menu.menuKeyPressedAction(keyCode, i);
			}else{
				// Back: the connection returns to the fixed portal address, the list is shown
				// again and the card window resets to the first slot.
				if(keyCode==super.getRightKey()||i==12){
					CommunicationManager.setServer("login.game.example", "/game_portal/service?v=hf");
					state=SELECT_SERVER;
					initTopStr();
					selectRoleStartIndex=0;
					selectRoleIndex=0;
				}else if(i==2){
					// Remembers the outgoing index for the slide. With fewer than four roles the
					// selection wraps over the three fixed slots 0 to 2, filled or not. With four
					// or more it walks the whole list and scrolls the three-card window, so with
					// five roles stepping back from 0 selects 4 with window start 2.
					perSelectRoleIndex=selectRoleIndex;
					if(getCurrentServer().getRoleNum()<4){
						selectRoleIndex--;
						if(selectRoleIndex < 0){
							selectRoleIndex=2;
						}
					}else{
						if(selectRoleIndex>0){
							if(selectRoleIndex==selectRoleStartIndex){
								selectRoleStartIndex--;
							}
							selectRoleIndex--;
						}else{
							selectRoleIndex=getCurrentServer().getRoleNum()-1;
							selectRoleStartIndex=getCurrentServer().getRoleNum()-3;
						}
					}
					// Details and labels are rebuilt for the new slot before the slide starts.
					// wayType -1 here and 1 in the forward branch set which side the new panel
					// enters from.
					initRoleDetail();
					initTopStr();
					wayType=-1;
					
					doMotion=true;
					
				}else if(i==5){
					perSelectRoleIndex=selectRoleIndex;
					if(getCurrentServer().getRoleNum()<4){
						selectRoleIndex++;
						if(selectRoleIndex > 2){
							selectRoleIndex=0;
						}
					}else{
						// With five roles, index 2 and start 0, the next step selects 3 and moves
						// the start to 1. From the last role it wraps to 0 with start 0.
						if(selectRoleIndex<getCurrentServer().getRoleNum()-1){
							if(selectRoleIndex==selectRoleStartIndex+3-1){
								selectRoleStartIndex++;
							}
							selectRoleIndex++;
						}else{
							selectRoleIndex=0;
							selectRoleStartIndex=0;
						}
					}
					
					initRoleDetail();
					initTopStr();
					wayType=1;
					doMotion=true;
					
				}else if(keyCode==super.getLeftKey() || i==9 || i==10){
					// The connection points at the current server before either action runs.
					CommunicationManager.setServer(getCurrentServer().getServerIp(), getCurrentServer().getServerPath());
					// Chooses by the label initTopStr set. The enter label logs in unless the
					// role's getAllowLogin is 1; the create label opens the creation screen with a
					// fresh preview and skill sprites.
					if(super.getLeftKeyName().equals("进入")){
						// selectRoleIndex indexes the whole role list; selectRoleStartIndex only
						// places the three-card window on screen.
						if(getCurrentServer().getRoleSprite()[selectRoleIndex].getAllowLogin() == 1){
							super.canvasControlListener.showAlert(new Alert(getCurrentServer().getRoleSprite()[selectRoleIndex].getAllowIntr(),11,this));
						}else{
							super.canvasControlListener.showAlert(new Alert("初始化中，请稍候",0,this));
							inGame();
						}
					}else if(super.getLeftKeyName().equals("创建")){
						initRoleSprite();
						initSkillSprite();
						state=CREAT_ROLE;
						initTopStr();
						initRoleDetail();
					}
				}else if((i==8||i==11) &&(super.getMiddleKeyName()!=null)){
					// Opens the menu only when initTopStr set a middle label, which it does for a
					// filled slot.
					menu.activeMenu();
				}
			}
			
		}else if(state==this.CREAT_ROLE){
			// Back from creation returns to the role screen and rebuilds its details, because
			// roleParagraph was holding the creation text.
			if(keyCode==super.getRightKey()||i==12){
				state=SELECT_ROLE;
				initTopStr();
				initRoleDetail();
			}else if(i==1){
				// The focused row wraps within 0 to 2.
				selectRowIndex--;
				if(selectRowIndex < 0){
					selectRowIndex=2;
				}
			}else if(i==6){
				selectRowIndex++;
				if(selectRowIndex > 2){
					selectRowIndex=0;
				}
			}else if(i==2){
				// A change in row 0 or 1 starts a slide, and a portrait change does not. After any
				// change the preview and skill sprites are rebuilt, so the preview restarts from
				// standing.
				if(selectRowIndex==0){
					roleType--;
					if(roleType<0){
						roleType=2;
					}
					initRoleDetail();
					
					wayType=-1;
					doMotion=true;
				}else if(selectRowIndex==1){
					// Sex only toggles between 0 and 1, so both directions give the same result.
					sex=sex==0?1:0;
					
					wayType=-1;
					doMotion=true;
				}else if(selectRowIndex==2){
					head--;
					if(head<0){
						head=2;
					}
				}
				
				roleSprite.setRoletype(roleType+1);
				roleSprite.setSex(sex);
				roleSprite.initDefault(GameLogic.actionName[0], true);
				initSkillSprite();
			}else if(i==5){
				if(selectRowIndex==0){
					roleType++;
					if(roleType>2){
						roleType=0;
					}
					initRoleDetail();
					wayType=1;
					doMotion=true;
				}else if(selectRowIndex==1){
					sex=sex==0?1:0;
					wayType=1;
					doMotion=true;
				}else if(selectRowIndex==2){
					head++;
					if(head>2){
						head=0;
					}
				}
				roleSprite.setRoletype(roleType+1);
				roleSprite.setSex(sex);
				roleSprite.initDefault(GameLogic.actionName[0], true);
				initSkillSprite();
			}else if(keyCode==super.getLeftKey() || i==9 || i==10 || i==8 || i==11){
				// Sends request 7 with four fields joined by `B1!: roleType+1, sex, the portrait
				// id and 1. The portrait id is the sprite's sex, base type, an underscore and
				// head+1, so sex 1, base type 2 and slot 0 give 12_1. That is the same id
				// paintHeadList shows in that slot.
				canvasControlListener.showAlert(new Alert("正在创建中",0,this));
				StringBuffer headImageStr=new StringBuffer();
				headImageStr.append(roleSprite.getSex());
				headImageStr.append(roleSprite.getBaseRoletype());
				headImageStr.append("_");
				headImageStr.append(head+1);
				GameLogic.getRequestListener().sendContent(7, 
						"`B1!"+(roleType+1)+"`B1!"+sex+"`B1!"+headImageStr.toString()+"`B1!"+"1");
				// Normal mode returns to the role screen at once. Quick mode stays and waits for
				// doEvent key 7, which enters the game.
				if(!isQuick){
					state=SELECT_ROLE;
					initTopStr();
					initRoleDetail();
				}
			}
		}
	}
	
	/**
	 * Receives results: the server list, the current server's roles, a message to show, and the
	 * outcome of a deletion. Each branch needs a non-null obj except key 90, where null means
	 * failure.
	 */
	public void doEvent(int eventKey,Object obj){
		if(eventKey==4 &&obj!=null){ // server list
			serverV=(Vector)obj;
			initVector(serverV);
			super.canvasControlListener.hideAlert();
			// On the creation screen, the current server of the newly arrived list is applied at
			// once.
			if(state==CREAT_ROLE){
				initServer();
			}
		}
		
		else if(eventKey==7&&obj!=null){ // roles of the current server
			// Stores the roles on the current server. Quick mode enters the game directly with the
			// role at selectRoleIndex; otherwise labels and details are refreshed for the new
			// array.
			getCurrentServer().setRoleSprite((RoleSprite[])obj);
			if(isQuick){
				inGame();
			}else{
				initRoleDetail();
				initTopStr();
			}
			super.canvasControlListener.hideAlert();
		}
		else if(eventKey==8&&obj!=null){
			canvasControlListener.showAlert(new Alert((String)obj,11,this));
		}else if(eventKey==90){ // role deleted: {serverId, roleId}
			if(obj!=null){
				int[] arrayInt=(int[])obj;
				// Finds the first server whose id matches and whose role array is non-empty. Its
				// roles are replaced by an array one shorter that holds every other role in the
				// same order.
				for (int i = 0; i < serverV.size();i++) {
					Server server=getServer(i);
					if(server.getServerId()==arrayInt[0]&&server.getRoleSprite().length>0){
						RoleSprite[] roleSprites=new RoleSprite[server.getRoleSprite().length-1];
						int k=0;
						for (int j = 0; j < server.getRoleSprite().length; j++) {
							if(server.getRoleSprite()[j].getId()!=arrayInt[1]){
								roleSprites[k]=server.getRoleSprite()[j];
								k++;
							}
						}
						server.setRoleSprite(roleSprites);
						break;
					}
				}
				// The selection returns to the first slot, because the old index may now lie past
				// the end.
				selectRoleStartIndex=0;
				selectRoleIndex=0;
				initRoleDetail();
				initTopStr();
				super.canvasControlListener.hideAlert();
			}else{
				canvasControlListener.showAlert(new Alert("删除角色失败",11,this));
			}
		}
	}

	/**
	 * Saves the chosen role id, queues the start-up requests, then switches to the wait stage. The
	 * role is taken from selectRoleIndex, which indexes the whole role list.
	 */
	private void inGame(){
		// Saves the chosen role id before any request is queued.
		GameLogic.config.setRoleId(getCurrentServer().getRoleSprite()[selectRoleIndex].getId());
		RmsUtils.saveConfig(GameLogic.config);
		
		// Queues request 5 with the role id, the client version and the current time in
		// milliseconds, joined by `B1!.
		GameLogic.getRequestListener().insertContent(5, 
				getCurrentServer().getRoleSprite()[selectRoleIndex].getId()+"`B1!"+MainMidlet.version+"`B1!"+System.currentTimeMillis());
		
		// Only while the config flag is unset: it sets the flag and the showName setting, saving
		// after each, and queues request 1502 with 10.
		if(!GameLogic.config.isHasDefaultPersonNumber()){
			GameLogic.config.setHasDefaultPersonNumber(true);
			RmsUtils.saveConfig(GameLogic.config);
			
			GameLogic.config.setShowName(3);
			RmsUtils.saveConfig(GameLogic.config);
			
			GameLogic.getRequestListener().insertContent(1502, String.valueOf(10));
		}
		
		// These three requests are queued on every entry.
		GameLogic.getRequestListener().insertContent(690, String.valueOf(0));
		GameLogic.getRequestListener().insertContent(630, String.valueOf(0));
		GameLogic.getRequestListener().insertContent(1677, "1");
		
		// A non-empty last-contact string from GameLogic is forwarded as request 79.
		String lastStr=GameLogic.loadLastContact();
		
		if(lastStr!=null&&(!lastStr.equals(""))){
			GameLogic.getRequestListener().insertContent(79, lastStr);
		}
		
		// The wait stage is built from gameLogic.initWorld() and given the role's current map. The
		// alert is hidden before the stage switch.
		WaitStage waitStage=new WaitStage(gameLogic.initWorld());
		waitStage.setStartMap(getCurrentServer().getRoleSprite()[selectRoleIndex].getCurrentMapId());
		canvasControlListener.hideAlert();
		canvasControlListener.setCurrentStage(waitStage);  
		// The player sprite is handed to WorldStage after the switch, and
		// GameLogic.clearForChangeMap runs last.
		WorldStage.setMySprite(getCurrentServer().getRoleSprite()[selectRoleIndex]);
		
		GameLogic.clearForChangeMap();
	}
	
	/**
	 * Handles the menu's two entries by label text. Both act on the role at selectRoleIndex of the
	 * current server.
	 */
	public void menuButtonAction(String s) {
		if(s.equals("进入")){
			// Same enter rule as the left key: getAllowLogin 1 shows the role's message instead of
			// logging in.
			if(getCurrentServer().getRoleSprite()[selectRoleIndex].getAllowLogin() == 1){
				canvasControlListener.showAlert(new Alert(getCurrentServer().getRoleSprite()[selectRoleIndex].getAllowIntr(),11,this));
			}else{
				canvasControlListener.showAlert(new Alert("初始化中，请稍候",0,this));
				inGame();
			}
		}else if(s.equals("删除")){
			// Reconnects to the portal first. Only roles below level 30 get a type-19 confirmation
			// that shows their detail text, so level 29 passes and 30 gets the refusal;
			// alertSoftKeyAction sends the deletion on confirmation.
			CommunicationManager.setServer("login.game.example", "/game_portal/service?v=hf");
			if(getCurrentServer().getRoleSprite()[selectRoleIndex].getLvl()<30){
				StringBuffer toStr=new StringBuffer();
				toStr.append("确定要删除这个角色么？");
				toStr.append(StringUtils.strret);
				toStr.append(roleParagraph.getContent());
				canvasControlListener.showAlert(new Alert(toStr.toString(),19,this));
			}else{
				canvasControlListener.showAlert(new Alert("只能删除小于30级的角色！",11,this));
			}
		}
	}
	
	/**
	 * Maps y to a visible row index using StagePaint's list layout. A y on a row boundary or
	 * outside the rows gives -1. Example with topH 20, accountH 17 and rowH 40: rows start at 45,
	 * so row 1 covers y 86 to 124.
	 */
	private int pointIndex(int x,int y){
		for (int i = 0; i < Math.min(showRowNum, totalRowNum); i++) {
			if(y > this.topH+accountH+8+rowH*i
					&&y < this.topH+accountH+8+rowH*(i+1)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Turns a touch into the same actions as the keys. An active menu takes every touch first, and
	 * the method always returns -1.
	 */
	public int pointerPressed(int x, int y){
		if(menu!=null&&menu.isActive()){
			menu.menuPointPressedAction(x, y);
		}else if(state==this.SELECT_SERVER){
			int index=pointIndex(x,y);
			if(index!=-1){
				// Tapping the highlighted row confirms it through keyPressed. Tapping another row
				// only moves the highlight.
				if((startIndex+index)==selectServerIndex){
					keyPressed(0, 8);
				}else{
					selectServerIndex=index+startIndex;
				}
			}
		}else if(state==this.SELECT_ROLE){
			// Touches within 30 pixels above or below the strip's centre line pick a card. The
			// slot index is then made absolute by adding selectRoleStartIndex.
			if(y>this.topH+perRoleH/2-30&&y<this.topH+perRoleH/2+30){
				int index=getSelectIndex(x);
				if(index!=-1){
					index+=selectRoleStartIndex;
				}
				// Tapping the selected card acts as the left key. Another card slides in from the
				// side matching the direction of travel.
				if(index==selectRoleIndex){
					
					keyPressed(Stage.getLeftKey(),0);
					
				}else if(index!=-1){
					if(index>selectRoleIndex){
						wayType=1;
					}else{
						wayType=-1;
					}
					selectRoleIndex=index;
					initRoleDetail();
					initTopStr();
					doMotion=true;
				}
			}else if(noticeParagraph!=null
					&&y > this.topH+perRoleH+infoH+1
					&&y < this.topH+perRoleH+infoH+1+noticeParagraph.getItemHeight()){
				//公告
				canvasControlListener.showAlert(new Alert(getCurrentServer().getIntr(),11,this));
			}
		}else if(state==this.CREAT_ROLE){
			// The bands match the painted role-type and sex rows. A hit sets the value directly
			// and rebuilds the preview as the key handlers do, always sliding with wayType 1.
			if(y>this.topH+4+this.selectDY1+this.selectH1+screenD+screenD/2-Stage.rowDh
					&&y<this.topH+4+this.selectDY1+this.selectH1+screenD+screenD/2-Stage.rowDh+roleH+Stage.rowDh){
				int index=getSelectRole(x,GameLogic.roleTypeName.length);
				if(index!=-1){
					roleType=index;
					wayType=1;
					initRoleDetail();
					doMotion=true;
					roleSprite.setRoletype(roleType+1);
					roleSprite.setSex(sex);
					roleSprite.initDefault(GameLogic.actionName[0], true);
					initSkillSprite();
				}
			}else if(y>this.topH+4+this.selectDY1+roleH+this.selectDY1+Stage.rowDh+this.selectH1+screenD+screenD/2+Stage.rowDh/2
					&&y<this.topH+4+this.selectDY1+roleH+this.selectDY1+Stage.rowDh+this.selectH1+screenD+screenD/2+Stage.rowDh/2+roleH+Stage.rowDh){
				int index=getSelectRole(x,2);
				if(index!=-1){
					sex=index;
					wayType=1;
					doMotion=true;
					roleSprite.setRoletype(roleType+1);
					roleSprite.setSex(sex);
					roleSprite.initDefault(GameLogic.actionName[0], true);
					initSkillSprite();
				}
			}else if(y>this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2+(super.getHeight()-softKeyH-(this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2))/2-GameLogic.realHeadH/2
					&&y<this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2+(super.getHeight()-softKeyH-(this.topH+11+this.selectH1*2+screenD*2+StringUtils.FH+2+Stage.rowDh/2))/2-GameLogic.realHeadH/2+GameLogic.realHeadH){
				
				// The portrait band is realHeadH high, centred in the space between the caption
				// rule and the soft keys.
				int index=getSelectHead(x);
				if(index!=-1){
					head=index;
				}
			}else if(y<super.getHeight()&&
					y>super.getHeight()-StringUtils.FH*3/2
					&&x>0
					&&x<StringUtils.CFW*8){
				// A touch in the bottom-left area, less than one and a half text lines high and
				// eight character widths wide, acts as the left key.
				keyPressed(Stage.getLeftKey(),0);
			}
		}
		return -1;
	}

	
	/**
	 * Returns the card slot, 0 to 2, whose x lies within 30 pixels of the slot centre, else -1.
	 * Example at width 240: centres are at 43, 119 and 195, so a tap at x 100 hits slot 1.
	 */
	private int getSelectIndex(int tx){
		for (int i = 0; i < 3; i++) {
			if(tx>perRoleDX+3+perRoleW+perRoleW*2*i-30&&tx<perRoleDX+3+perRoleW+perRoleW*2*i+30){
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the button index under tx for a row of wlen buttons, matching the translated layout
	 * in StagePaint. Example with gap 21, button 36 and rowDh 0: button 0 spans x 78 to 114 and
	 * button 1 spans 135 to 171.
	 */
	private int getSelectRole(int tx,int wlen){
		for (int i = 0; i <wlen; i++) {
			if(tx>selectSpace1+(i+1)*(selectSpace1+selectKW1)-Stage.rowDh
					&&tx<selectSpace1+(i+1)*(selectSpace1+selectKW1)+selectKW1){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Hit zones step by realHeadW+6+headSpace, the same stride paintHeadList uses. Each zone is
	 * realHeadW wide and starts 4 pixels after the slot's base position.
	 */
	private int getSelectHead(int tx){
		for (int i = 0; i < 3; i++) {
			if(tx>headDX+4+headSpace+(GameLogic.realHeadW+6+headSpace)*i
					&&tx<headDX+4+headSpace+(GameLogic.realHeadW+6+headSpace)*i+GameLogic.realHeadW){
				return i;
			}
		}
		return -1;
	}
	
	private Image defaultImage;

	private int perDX;
	
	private String[] name;
	
	/**
	 * Draws three portrait slots, offset by x for sliding. Slot i shows id head+(i+1), and only
	 * the slot equal to the field head gets the framed style; the parameter shadows the field, so
	 * the field is read as this.head.
	 */
	private void paintHeadList(Graphics g,int x,int y,String head){
		for(int i=0;i<3;i++){
			if(this.head==i){
				paintRealHead(g, headDX+headSpace+(GameLogic.realHeadW+6+headSpace)*i+x,y+5, head+(i+1), true, false);
			}else{
				paintRealHead(g, headDX+headSpace+(GameLogic.realHeadW+6+headSpace)*i+x,y+5, head+(i+1), false, false);
			}
		}
	}
	
	/**
	 * Draws a frame realHeadW+6 wide and realHeadH+6 high, with the portrait inset 3 pixels.
	 * isShowKuang picks the framed style, and otherwise the plain style fills the inset first. A
	 * null id, or one with no cached image, draws defaultImage.
	 */
	private void paintRealHead(Graphics g,int x,int y,String head,boolean isShowKuang,boolean b){
		String underRe="r/role_bz_s.hf";
        if(!b){
        	underRe="r/role_b_s.hf";
        }
		
		if(isShowKuang){
			Resources.getMapStageImage(underRe, true);
			
			// One corner image placed four times through mirror and rotation transforms.
			g.drawImage(Resources.getMapStageImage("r/role_b_s.hf",true), 3+x, 3+y,Graphics.TOP|Graphics.LEFT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_b_s.hf", true), 0, 0, Resources.getMapStageImage("r/role_b_s.hf", true).getWidth(),
					Resources.getMapStageImage("r/role_b_s.hf", true).getHeight(), Sprite.TRANS_MIRROR, 
					(3+GameLogic.realHeadW)+x-1,   y+3, Graphics.TOP|Graphics.RIGHT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_b_s.hf", true), 0, 0, Resources.getMapStageImage("r/role_b_s.hf", true).getWidth(),
					Resources.getMapStageImage("r/role_b_s.hf", true).getHeight(), Sprite.TRANS_MIRROR_ROT180,   
					x+3, y+3+GameLogic.realHeadH-1, Graphics.BOTTOM|Graphics.LEFT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_b_s.hf", true), 0, 0, Resources.getMapStageImage("r/role_b_s.hf", true).getWidth(),
					Resources.getMapStageImage("r/role_b_s.hf", true).getHeight(), Sprite.TRANS_ROT180,   
					(3+GameLogic.realHeadW)+x-1,  y+3+GameLogic.realHeadH-1, Graphics.BOTTOM|Graphics.RIGHT);
			
			if(head!=null&&(Resources.getResources().getRHeadImage(head)!=null)){
				g.drawImage(Resources.getResources().getRHeadImage(head), 3+x, 3+y, Graphics.TOP | Graphics.LEFT);
			}else{
				g.drawImage(defaultImage, 3+x, 3+y, Graphics.TOP | Graphics.LEFT);
			}
			
			// Each side gets three one-pixel border lines that start 8 pixels in from the corners,
			// so the corner images cover the ends. The lines just below the frame form a base
			// strip.
			g.setColor(0);
			g.drawLine(8+x, y+0, GameLogic.realHeadW+6-9+x, y+0);
			g.drawLine(8+x, y+6+GameLogic.realHeadH-1, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH-1);
			
			g.drawLine(x+0, y+8, x+0, y+6+GameLogic.realHeadH-9);
			g.drawLine(GameLogic.realHeadW+6-1+x, y+8, GameLogic.realHeadW+6-1+x, y+6+GameLogic.realHeadH-9);
			
			g.setColor(16379291);
			g.drawLine(8+x, y+1, GameLogic.realHeadW+6-9+x, y+1);
			g.drawLine(8+x, y+6+GameLogic.realHeadH-2, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH-2);
			
			g.drawLine(x+1, y+8, x+1, y+6+GameLogic.realHeadH-9);
			g.drawLine(GameLogic.realHeadW+6-2+x, y+8, GameLogic.realHeadW+6-2+x, y+6+GameLogic.realHeadH-9);
			
			g.setColor(6625793);
			g.drawLine(8+x, y+2, GameLogic.realHeadW+6-9+x, y+2);
			g.drawLine(8+x, y+6+GameLogic.realHeadH-3, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH-3);
			
			g.drawLine(x+2, y+8, x+2, y+6+GameLogic.realHeadH-9);
			g.drawLine(GameLogic.realHeadW+6-3+x, y+8, GameLogic.realHeadW+6-3+x, y+6+GameLogic.realHeadH-9);
			
			g.setColor(1770866);
			g.drawLine(8+x, y+6+GameLogic.realHeadH, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH);
			g.drawLine(8+x, y+6+GameLogic.realHeadH+1, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH+1);
			
			g.setColor(16753718);
			g.drawLine(8+x, y+6+GameLogic.realHeadH+2, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH+2);
			
			g.setColor(0);
			g.drawLine(8+x, y+6+GameLogic.realHeadH+3, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH+3);
			
			g.drawImage(Resources.getMapStageImage("r/role_s_b.hf"), (GameLogic.realHeadW+6)/2+x, 6+GameLogic.realHeadH+y,
					Graphics.TOP|Graphics.RIGHT);
			g.drawRegion(Resources.getMapStageImage("r/role_s_b.hf"), 0, 0, Resources.getMapStageImage("r/role_s_b.hf").getWidth(),
					Resources.getMapStageImage("r/role_s_b.hf").getHeight(), Sprite.TRANS_MIRROR,
					(GameLogic.realHeadW+6)/2+x, GameLogic.realHeadH+6+y, 
					Graphics.TOP|Graphics.LEFT);
			
			
			g.drawImage(Resources.getMapStageImage("r/role_e.hf"), x+0, y+6+GameLogic.realHeadH -4, Graphics.TOP | Graphics.LEFT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_e.hf"), 0, 0, Resources.getMapStageImage("r/role_e.hf").getWidth(),
					Resources.getMapStageImage("r/role_e.hf").getHeight(), Sprite.TRANS_MIRROR,
					GameLogic.realHeadW+6+x, y+6+GameLogic.realHeadH -4, 
					Graphics.TOP|Graphics.RIGHT);
			
			g.drawImage(Resources.getMapStageImage("r/role_r.hf"), x+0, y+0, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0, Resources.getMapStageImage("r/role_r.hf").getWidth(),
					Resources.getMapStageImage("r/role_r.hf").getHeight(), Sprite.TRANS_MIRROR,
					GameLogic.realHeadW+6+x, y+0, 
					Graphics.TOP|Graphics.RIGHT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0, Resources.getMapStageImage("r/role_r.hf").getWidth(),
					Resources.getMapStageImage("r/role_r.hf").getHeight(), Sprite.TRANS_MIRROR_ROT180,
					x+0,GameLogic.realHeadH+6+y, 
					Graphics.BOTTOM|Graphics.LEFT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0, Resources.getMapStageImage("r/role_r.hf").getWidth(),
					Resources.getMapStageImage("r/role_r.hf").getHeight(), Sprite.TRANS_ROT180,   
					GameLogic.realHeadW+6+x, GameLogic.realHeadH+6+y, Graphics.BOTTOM|Graphics.RIGHT);
			
		}else{
			
			// Plain style: the inset is filled first so a transparent portrait shows a solid
			// background.
			g.setColor(7546382);
			g.fillRect(x+3, y+3, GameLogic.realHeadW, GameLogic.realHeadH);
			if(head!=null&&(Resources.getResources().getRHeadImage(head)!=null)){
				g.drawImage(Resources.getResources().getRHeadImage(head), 3+x, 3+y, Graphics.TOP | Graphics.LEFT);
			}else{
				g.drawImage(defaultImage, 3+x, 3+y, Graphics.TOP | Graphics.LEFT);
			}
			 
			g.setColor(0);
			g.drawLine(8+x, y+0, GameLogic.realHeadW+6-9+x, y+0);
			g.drawLine(8+x, y+6+GameLogic.realHeadH-1, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH-1);
			
			g.drawLine(x+0, y+8, x+0, y+6+GameLogic.realHeadH-9);
			g.drawLine(GameLogic.realHeadW+6-1+x, y+8, GameLogic.realHeadW+6-1+x, y+6+GameLogic.realHeadH-9);
			
			g.setColor(9850116);
			g.drawLine(8+x, y+1, GameLogic.realHeadW+6-9+x, y+1);
			g.drawLine(8+x, y+6+GameLogic.realHeadH-2, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH-2);
			
			g.drawLine(x+1, y+8, x+1, y+6+GameLogic.realHeadH-9);
			g.drawLine(GameLogic.realHeadW+6-2+x, y+8, GameLogic.realHeadW+6-2+x, y+6+GameLogic.realHeadH-9);
			
			g.setColor(3866624);
			g.drawLine(8+x, y+2, GameLogic.realHeadW+6-9+x, y+2);
			g.drawLine(8+x, y+6+GameLogic.realHeadH-3, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH-3);
			
			g.drawLine(x+2, y+8, x+2, y+6+GameLogic.realHeadH-9);
			g.drawLine(GameLogic.realHeadW+6-3+x, y+8, GameLogic.realHeadW+6-3+x, y+6+GameLogic.realHeadH-9);
			
			g.setColor(4136724);
			g.drawLine(8+x, y+6+GameLogic.realHeadH, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH);
			
			g.setColor(0);
			g.drawLine(8+x, y+6+GameLogic.realHeadH+1, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH+1);
			
			g.setColor(7880196);
			g.drawLine(8+x, y+6+GameLogic.realHeadH+2, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH+2);
			
			g.setColor(0);
			g.drawLine(8+x, y+6+GameLogic.realHeadH+3, GameLogic.realHeadW+6-9+x, y+6+GameLogic.realHeadH+3);
			
			g.drawImage(Resources.getMapStageImage("r/role_e_un.hf"), x+0, y+6+GameLogic.realHeadH -4, Graphics.TOP | Graphics.LEFT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_e_un.hf"), 0, 0, Resources.getMapStageImage("r/role_e_un.hf").getWidth(),
					Resources.getMapStageImage("r/role_e_un.hf").getHeight(), Sprite.TRANS_MIRROR,
					GameLogic.realHeadW+6+x, y+6+GameLogic.realHeadH -4, 
					Graphics.TOP|Graphics.RIGHT);
			
			g.drawImage(Resources.getMapStageImage("r/role_r_un.hf"), x+0, y+0, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0, Resources.getMapStageImage("r/role_r_un.hf").getWidth(),
					Resources.getMapStageImage("r/role_r_un.hf").getHeight(), Sprite.TRANS_MIRROR,
					GameLogic.realHeadW+6+x, y+0, 
					Graphics.TOP|Graphics.RIGHT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0, Resources.getMapStageImage("r/role_r_un.hf").getWidth(),
					Resources.getMapStageImage("r/role_r_un.hf").getHeight(), Sprite.TRANS_MIRROR_ROT180,
					x+0,GameLogic.realHeadH+6+y, 
					Graphics.BOTTOM|Graphics.LEFT);
			
			g.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0, Resources.getMapStageImage("r/role_r_un.hf").getWidth(),
					Resources.getMapStageImage("r/role_r_un.hf").getHeight(), Sprite.TRANS_ROT180,   
					GameLogic.realHeadW+6+x, GameLogic.realHeadH+6+y, Graphics.BOTTOM|Graphics.RIGHT);
			// Only the plain style adds side pieces, placed 7 pixels below the top and one pixel
			// outside each edge.
			g.drawImage(Resources.getMapStageImage("r/role_k_un.hf"), x-1, 6+1+y, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(Resources.getMapStageImage("r/role_k_un.hf"), 0, 0, Resources.getMapStageImage("r/role_k_un.hf").getWidth(),
					Resources.getMapStageImage("r/role_k_un.hf").getHeight(), Sprite.TRANS_MIRROR,
					GameLogic.realHeadW+6+1+x, 6+1+y, 
					Graphics.TOP|Graphics.RIGHT);
		}
	}
	
	/**
	 * Advances the per-frame counters that StagePaint reads; it draws nothing itself.
	 */
	public void StageRun(int frameCount) {
		
		if(state==this.SELECT_ROLE){
			// scroll the server notice from right to left
			noticeX=noticeX-scrollSpeed;
			// Once the notice's right edge passes the left screen edge, it restarts at the right.
			// Example: width 240, notice 300 wide, speed 4 restarts on frame 136.
			if(noticeParagraph!=null){
				if((noticeX+noticeParagraph.getItemWidth())<0){
					noticeX=super.getWidth();
				}
			}
		}
		if(state==CREAT_ROLE){
			loadIndex++;
		}
		
		
		// The slide ends when one more step would pass the screen width. That clears the direction
		// and the previous-panel state used by StagePaint.
		if(doMotion){
			motionCount++;
			if((motionCount+1)*perDX>super.getWidth()){
				doMotion=false;
				motionCount=0;
				wayType=0;
				perRoleParagraph=null;
				perSelectRoleIndex=0;
			}
		}
	}
	
	/**
	 * Portrait id prefix: sex, then base type, then an underscore. paintHeadList appends 1 to 3,
	 * so sex 0 with base type 3 yields 03_1 to 03_3.
	 */
	private String getHeadImage(){
		StringBuffer headImageStr=new StringBuffer();
		headImageStr.append(roleSprite.getSex());
		headImageStr.append(roleSprite.getBaseRoletype());
		headImageStr.append("_");
		return headImageStr.toString();
	}
	
	/**
	 * Scrolls the server list by dragging whenever it is longer than the screen, whatever the
	 * state, and always returns -1. Dragging up (negative dy) raises pointDy. With 12 servers and
	 * 5 rows, pointDy is held within 0 to 70 and startIndex within 0 to 7, and pointDy 34 gives
	 * row 3.
	 */
	public int pointerDragged(int x, int y,int dx,int dy) {
		
		if(totalRowNum > showRowNum){
			pointDy-=dy;
			// Integer division truncates toward zero, so pointDy from -9 to 9 gives row 0, and
			// only -10 or less triggers the reset to 0.
			int index=pointDy/10;
			if(index<0){
				pointDy=0;
				startIndex=0;
			}else if(index>totalRowNum-showRowNum){
				pointDy=(totalRowNum-showRowNum)*10;
				startIndex=totalRowNum-showRowNum;
			}else{
				startIndex=index;
			}
		}
		return -1;
	}

	public void alertSelect(int index, int value, Object data) {
	}
	
	/**
	 * Acts only on type-19 alerts confirmed with the left key or index 9, and state tells the two
	 * uses apart. On the server list it opens updataStr[1] through the platform and ends the
	 * MIDlet. On the role screen it sends request 90 with the server id and role id, each followed
	 * by the separator.
	 */
	public void alertSoftKeyAction(int type, int keyCode, int index) {
		if(type==19&&(keyCode==Stage.getLeftKey() ||index==9)){
			if(state==this.SELECT_SERVER){
				try {
					MainMidlet.instance.platformRequest(GameLogic.updataStr[1]);
					MainMidlet.instance.notifyDestroyed();
				} catch (Exception e) {}
			}else if(state==this.SELECT_ROLE){
				super.canvasControlListener.showAlert(new Alert("正在删除角色中",0,this));
				GameLogic.getRequestListener().sendContent(90, getCurrentServer().getServerId()+"`B1!"+getCurrentServer().getRoleSprite()[selectRoleIndex].getId()+"`B1!");
			}
		}
	}

	public void alertPointerPressed(int tx, int ty) {
	}

	/**
	 * Draws one role panel at x, y: the portrait frame, then the paragraph to its right. An empty
	 * slot gets the plain frame with the default portrait, and a filled slot gets the framed style
	 * with the role's real head id.
	 */
	private void paintRoleIntr(Graphics g,int x,int y,int index,Paragraph paragraph){
		if(getCurrentServer().getRoleSprite() ==null||getCurrentServer().getRoleSprite().length <=index){
			paintRealHead(g,x+0,y+0,null,false,false);
		}else{
			paintRealHead(g,x+0,y+0,getCurrentServer().getRoleSprite()[index].getRealHeadId(),true,getCurrentServer().getRoleSprite()[index].getRoletype()>10);
		}
		
		// The text is centred in a 70-pixel band, so a paragraph 40 pixels high starts 15 pixels
		// below y.
		paragraph.itemPaint(g, GameLogic.realHeadW+6+roleSpace+x, (70-paragraph.getItemHeight())/2+y, false);
	}

	/**
	 * Gap between the portrait caption box and its side decorations, set to rowDh+2 in the
	 * constructor.
	 */
	private int arrawDw1;
	
	/**
	 * Creates new skill sprites, so their animation starts over, choosing motions by the preview
	 * sprite's base type. Type 3 uses attName[0] with commonName[29]. Others use commonName[28],
	 * plus commonName[2] for type 1 or for type 2 with sex 0, and commonName[24] otherwise.
	 */
	private void initSkillSprite(){
		if(roleSprite.getBaseRoletype()==3){
			skillSprite=new SkillSprite(0, 0, 8);
			skillSprite.setCurrentMotion(GameLogic.attName[0],false);
			
			skillSprite_1=new SkillSprite(0, 0, 8);
			skillSprite_1.setCurrentMotion(GameLogic.commonName[29],false);
		}else{
			skillSprite=new SkillSprite(0, 0, 8);
			skillSprite.setCurrentMotion(GameLogic.commonName[28],false);
			
			String motionName;
			
			if(roleSprite.getBaseRoletype()==1|| (roleSprite.getBaseRoletype()==2&&roleSprite.getSex()==0)){
				motionName=GameLogic.commonName[2];
			}else{
				motionName=GameLogic.commonName[24];
			}
			
			
			skillSprite_1=new SkillSprite(0, 0, 8);
			skillSprite_1.setCurrentMotion(motionName,false);
		}
		
	}
	
}
