/*
 * Shows a login or quick-registration screen with two text inputs, checks the entered account and
 * password, saves them in the game config and sends a login or registration request. The
 * constructor fills the inputs from the saved config or the application properties, and sets the
 * title and soft-key labels. StagePaint draws the header, the input band and the hint. keyPressed
 * moves the selection, edits an input or submits the form. doEvent then stores the server list,
 * and either opens ServerSelectStage or shows the returned message as an alert.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.item.InputItem;
import jallano.item.Paragraph;

import util.Config;
import util.Resources;
import util.RmsUtils;
import util.StringUtils;

public class LoginStage extends Stage implements AlertSoftKeyListener{
	public static final int REGISTER=0;
	public static final int LOGIN=1;
	/**
	 * Holds REGISTER or LOGIN and is set once in the constructor. It decides the title, the
	 * left-key label, the extra registration length checks and which request code, 2 or 3, is
	 * sent.
	 */
	private int loginType;//登录或者注册
	
	/**
	 * Filled by event 4 and handed to ServerSelectStage on events 20 and 30; it stays null if
	 * those events arrive first.
	 */
	private Vector serverV;//服务器列表
	/**
	 * One-pixel step used to offset the border lines drawn around the input band.
	 */
	protected final int dH=1;
	protected String topStr;
	
	/**
	 * Header height: font height plus 10 pixels. The header fill stops 4 pixels above it, and the
	 * separator lines below are placed relative to it.
	 */
	protected final int topH=StringUtils.FH+2+8;
	protected int th=2;//双线缓冲
	/**
	 * UP and DOWN cycle this through 0, 1 and 2. Values 0 and 1 highlight and edit the account and
	 * password inputs; 2 highlights neither.
	 */
	private int selectIndex;//当前编辑框序号
	
	private InputItem oneInputItem;//帐号
	private InputItem twoInputItem;//密码
	
	/**
	 * Height of the input band, seven input-item heights. The inputs sit at 2/7 and 4/7 of it,
	 * which is two and four item heights below topH.
	 */
	private int selectBarH;
	
	/**
	 * Hint paragraph, created only in registration mode; painting skips it while it is null.
	 */
	private Paragraph infoP;
	private GameLogic gameLogic;
	/**
	 * @param type 登陆或者注册
	 */
	public LoginStage(Stage perStage,int type,GameLogic gameLogic) {
		super(perStage);
		this.gameLogic=gameLogic;
		this.loginType=type;
		String username=null;//读取配置中的用户名和密码
		String password=null;
		// Only login mode reads saved credentials, so registration starts with both inputs empty.
		if(loginType==LOGIN&&gameLogic.config!=null){
			username=gameLogic.config.getUsername();
			password=gameLogic.config.getPassword();
		}
		if(loginType==LOGIN){
			// If either saved value is missing, both are replaced by the User-Id and User-Pass
			// application properties. A saved username is therefore never paired with a property
			// password.
			if((username==null ||username.equals("")) ||(password==null||password.equals(""))){
				username=MainMidlet.instance.getAppProperty("User-Id");
				password=MainMidlet.instance.getAppProperty("User-Pass");
			}
		}
		
		oneInputItem=new InputItem("帐号",username,20,6,false,getWidth()-30);
		
		// The password input gets a different fifth argument only when the resource cid equals
		// 5524.
		if(Resources.getResources().getCid().equals("5524")){
			twoInputItem=new InputItem("密码", password,20,5,false,getWidth()-30);
		}else {
			twoInputItem=new InputItem("密码", password,20,6,false,getWidth()-30);
		}
		
		if(loginType==LOGIN)
			selectBarH=oneInputItem.getItemHeight()*7;
		else
			selectBarH=oneInputItem.getItemHeight()*7;
		
		if(loginType==REGISTER)
		{
			topStr="快速注册";
			super.setLeftKeyName("注册");
			String knowledge=null;
			if(Resources.getResources().getCid().equals("5333"))
				knowledge="注：用户名密码只可以使用英文字母和数字组成，密码长度为6-16位。";
			else 
				knowledge="注：用户名密码只可以使用英文字母和数字组成，最短4位，最长20位。";
			// Wrapped to 40 pixels less than the screen width and painted at x 10.
			infoP=new Paragraph(getWidth()-40,knowledge,1,false);
		}
		else if(loginType==LOGIN)
		{
			topStr="登录";
			super.setLeftKeyName("登录");
		}
		
		super.setRightKeyName("返回");
		// Header strip image, loaded once per stage and tiled row by row in StagePaint.
		barImage=Resources.loadImageCode("r/bar.hf");
	}
	private Image barImage;
	/**
	* 检测
	*/
	private boolean checkContent(String str)
	{
		// Returns true only for a non-null string of length zero. Null and any non-empty text give
		// false, so the callers' alerts fire only for empty input.
		if(str!=null){
			int length=str.toCharArray().length;
			if (length<=0)
			{ 
				return true;
			}
		}
		return false;
	}
	public void StageRun(int type) 
	{

	}
 
	public void StagePaint(Graphics g) 
	{
		g.setFont(StringUtils.font);
		g.setColor(0);
		// Clears the whole screen to black before the layers are drawn over it.
		g.fillRect(0,0, getWidth(), getHeight());
		
		g.setColor(0x790000);
		g.fillRect(0, 0, getWidth(), topH-4); 
		// For each pixel row of the header, the bar image is drawn twice: once ending at the
		// centre, and once mirrored and starting at the centre. This gives a symmetric strip.
		for(int i=0;i<topH-4;i++){
			g.drawImage(barImage, getWidth()/2,i, Graphics.RIGHT|Graphics.TOP);
			g.drawRegion(barImage, 0, 0, barImage.getWidth(), barImage.getHeight(), Sprite.TRANS_MIRROR, getWidth()/2,i, Graphics.LEFT|Graphics.TOP);
		}
		
		g.setColor(0x190a76);
		g.drawLine(0,topH,getWidth(), topH);
		
		g.setColor(0x86bd);
		g.drawLine(0, topH, getWidth(),topH);
		
		g.setColor(0x671f19);
		g.drawLine(0,topH-4,getWidth(), topH-4);
		g.setColor(0xfdfd71);
		g.drawLine(0,topH-3,getWidth(), topH-3);
		g.setColor(0xde841d);
		g.drawLine(0,topH-2,getWidth(), topH-2);
		
		g.setColor(0x671f19);
		g.drawLine(0,topH-1,getWidth(), topH-1);
		g.setColor(0x660000);
		// The title is drawn four times in dark red, shifted one pixel left, right, up and down,
		// and then once in yellow at the centre, which outlines the caption.
		g.drawString(topStr,(getWidth()>>1)+1,5,Graphics.HCENTER|Graphics.TOP);
		g.drawString(topStr,(getWidth()>>1)-1,5,Graphics.HCENTER|Graphics.TOP);
		g.drawString(topStr,(getWidth()>>1),4,Graphics.HCENTER|Graphics.TOP);
		g.drawString(topStr,(getWidth()>>1),6,Graphics.HCENTER|Graphics.TOP);
		g.setColor(0xffe400);
		g.drawString(topStr,(getWidth()>>1),5,Graphics.HCENTER|Graphics.TOP);
		
		
		g.setColor(0xae6b33);
		g.drawLine(0,topH+1,getWidth(), topH+1);
		
		g.setColor(0x5d301c);
		g.fillRect(0,topH+1+dH,getWidth(), selectBarH-2*dH);
		
		g.setColor(0x671f19);
		g.drawLine(0,topH+1+selectBarH-dH,getWidth(), topH+1+selectBarH-dH);
		
		g.setColor(0xf7b848);
		g.drawLine(0,topH+1+selectBarH,getWidth(), topH+1+selectBarH);
		g.setColor(0x410200);
		g.drawLine(0,topH+1+selectBarH+dH,getWidth(), topH+1+selectBarH+dH);
		g.setColor(0x46190b);
		g.drawLine(0,topH+1+selectBarH+2*dH,getWidth(), topH+1+selectBarH+2*dH);
		
		g.setColor(0x723500);
		g.drawLine(0,topH+1+selectBarH+2*dH,getWidth(), topH+1+selectBarH+2*dH);

		g.setColor(0x3f1f14);
		// The bottom panel fills from just below the band to the bottom of the screen.
		g.fillRect(0,topH+1+selectBarH+3,getWidth(), getHeight()-(topH+1+selectBarH+2*dH));
		
		// With an item height of 20, selectBarH is 140, so the account input is drawn at topH+40
		// and the password at topH+80. pointerPressed tests the same rows.
		oneInputItem.itemPaint(g,15,topH+selectBarH*2/7, (selectIndex==0));
		twoInputItem.itemPaint(g,15,topH+selectBarH*4/7,(selectIndex==1));
		
		// Centres the hint vertically in the gap between the band and the soft-key bar. The y
		// value is topH+selectBarH plus half of what remains after subtracting softKeyH and the
		// paragraph height.
		if(infoP!=null)
			infoP.itemPaint(g,10,topH+selectBarH+(getHeight()-topH-selectBarH-softKeyH-infoP.getItemHeight())/2, false);
		

		// Drawn last so the soft-key labels appear above everything else.
		super.paintKeyName(g);
	}
	

	/**
	 * Events 20 and 30 are handled alike, as are 21 and 31.
	 */
	public void doEvent(int eType, Object jData) {
		switch (eType) {
		case 4:
			if(jData!=null){
				// A null payload keeps any earlier list.
				serverV=(Vector)jData;
			}
			break;
		case 20:
		case 30:
			// The new stage gets perStage rather than this stage as its previous stage, plus a
			// flag telling it whether this was a registration.
			ServerSelectStage serverS=new ServerSelectStage(perStage,serverV,gameLogic,(loginType==REGISTER?true:false));
			canvasControlListener.setCurrentStage(serverS);
			// Removes the waiting alert shown when the request was sent.
			canvasControlListener.hideAlert();
			break;
		case 21:
		case 31:
			// The payload is the text to show, and this stage is the alert's listener.
			canvasControlListener.showAlert(new Alert((String)jData, 11,this));
			break;
		}
	}

	public void keyPressed(int keyCode, int gameAction) 
	{
		// The right soft key or game action 12 returns to the previous stage without saving
		// anything.
		if(keyCode==super.getRightKey()||gameAction==12)
		{
			canvasControlListener.setCurrentStage(perStage);
			return;
		}
		else if(gameAction==Canvas.UP){
			selectIndex--;
			// Wraps around, so UP from 0 goes to 2 and DOWN from 2 goes to 0.
			if(selectIndex<0)selectIndex=2;
		}else if(gameAction==Canvas.DOWN){
			selectIndex++;
			if(selectIndex>2)selectIndex=0;
		}
		else if(gameAction==Canvas.FIRE||gameAction==11)
		{
			// Only FIRE or action 11 passes the key into the selected input; with selectIndex at 2
			// nothing is edited.
			if(selectIndex==0){oneInputItem.itemKeyPressed(keyCode, gameAction);}
			else if(selectIndex==1){twoInputItem.itemKeyPressed(keyCode, gameAction);}
		}
		else if(keyCode==this.getLeftKey()||gameAction==9)
		{
			// The checks run in order: empty username, empty password, registration username of at
			// least 4 characters, registration password length, then checkContent. The first
			// failure shows an alert and stops. Login skips both length checks.
			if(oneInputItem.getInputText()==null || oneInputItem.getInputText().equals("")){
				canvasControlListener.showAlert(new Alert("用户名不能为空",11,this));
			}else if(twoInputItem.getInputText()==null ||twoInputItem.getInputText().equals("")){
				canvasControlListener.showAlert(new Alert("密码不能为空",11,this));
				return;
			}
			else if(loginType!=REGISTER||oneInputItem.getInputText().length()>=4){
				//判断密码长度
				if(Resources.getResources().getCid().equals("5333"))
				{
					// With cid 5333, a registration password must be 6 to 16 characters long, so 5
					// or 17 characters are rejected.
					if(loginType==REGISTER &&(twoInputItem.getInputText().length()<6||twoInputItem.getInputText().length()>16)){
						canvasControlListener.showAlert(new Alert("请输入符合要求的密码，6-16位字母或数字！",11,this));
						return;
					}
				}
				else
				{
					// Other cids only require at least 4 characters, with no upper bound here.
					if(loginType==REGISTER && twoInputItem.getInputText().length()<4){
						canvasControlListener.showAlert(new Alert("密码不足4位，请重新输入",11,this));
						return;
					}
				}
				
				
				
				//检测登陆用户名和设备名
				if(checkContent(oneInputItem.getInputText())){
					canvasControlListener.showAlert(new Alert("用户名只允许数字和字母",11,this));
				}else if(checkContent(twoInputItem.getInputText())){
					canvasControlListener.showAlert(new Alert("密码只允许数字和字母",11,this));
				}else
				{
					// The credentials are written to the record store before the request is sent,
					// so they are kept even if the request fails. In login mode the constructor
					// reads them back from this config.
					if(gameLogic.config==null)//将用户名密码存放到游戏配置
						gameLogic.config=new Config();
					gameLogic.config.setUsername(oneInputItem.getInputText());
					gameLogic.config.setPassword(twoInputItem.getInputText());
					RmsUtils.saveConfig(gameLogic.config);//更新游戏配置文件
					
					if(loginType==REGISTER){
						canvasControlListener.showAlert(new Alert("正在注册中",1,this));
						// Registration request 2 joins, with the `B1! separator: username,
						// password, platform, screen size, channel value, version and 11. The
						// channel value is 5333 when the cid is 5333; otherwise it is 5997 if the
						// config reports an earlier registration, and the cid if not.
						// GameLogic.config is reached through the class here, so it is static and
						// the same object as gameLogic.config above.
						GameLogic.getRequestListener().sendContent(2,oneInputItem.getInputText()+"`B1!"
								+twoInputItem.getInputText()+"`B1!"
								+MainMidlet.platform+"`B1!"
								+Stage.getScreenSize()+"`B1!"
								+(Resources.getResources().getCid().equals("5333")?"5333":(GameLogic.config.isAlreadyReg()?String.valueOf(5997):Resources.getResources().getCid()))+"`B1!"
								+MainMidlet.version+"`B1!"
								+11);
					}else if(loginType==LOGIN)
					{
						canvasControlListener.showAlert(new Alert("正在登录中",1,this));
						// Login history is cleared before request 3 is sent. Its fields are
						// username, password, cid, version, platform, screen size and 11, in a
						// different order from registration.
						GameLogic.config.clearLoginHistroy();//清空登陆历史
						GameLogic.getRequestListener().sendContent(3,oneInputItem.getInputText()+"`B1!"
								+twoInputItem.getInputText()+"`B1!"
								+Resources.getResources().getCid()+"`B1!"
								+MainMidlet.version+"`B1!"
								+MainMidlet.platform+"`B1!"
								+Stage.getScreenSize()+"`B1!"
								+11);
					}
					
				}
			}
			else
				canvasControlListener.showAlert(new Alert("用户名不足4位，请重新输入",11,this));
			
		}
	}

	public int pointerDragged(int x, int y, int oldx, int oldy) {
		return 0;
	}
	/**
	 * A tap inside the account or password row opens that input as if FIRE were pressed. The
	 * bounds are exclusive, selectIndex is not changed, and the method always returns -1.
	 */
	public int pointerPressed(int x, int y) {
		if(y>topH+selectBarH*2/7&&y<topH+selectBarH*2/7+oneInputItem.getItemHeight()){
			oneInputItem.itemKeyPressed(0,Canvas.FIRE);
		}else if(y>topH+selectBarH*4/7&&y<topH+selectBarH*4/7+oneInputItem.getItemHeight()){
			twoInputItem.itemKeyPressed(0,Canvas.FIRE);
		}
		return -1;
	}

	/**
	 * Alert callbacks are accepted but do nothing, so alerts on this stage only display messages.
	 */
	@Override
	public void alertSelect(int selectIndex, int type, Object selectObj) {
		
	}
	@Override
	public void alertSoftKeyAction(int type, int code, int index) {
	}
	@Override
	public void alertPointerPressed(int x, int y) {
		
	}

}
