/*
 * A stage that shows another player's details on five tabs: stats, retinue, relations, personality
 * entries and life story. The constructor shows a loading alert and sends request 16. Server
 * replies come back through doEvent, which stores the data on playerSprite and then calls
 * initTabInfo and changeKey. initTabInfo rebuilds the current tab's items and calls
 * initShowParagraph for the text. Key and pointer handlers change the tab or the retinue selection
 * and rebuild in the same order, and paintSolid draws whatever the current tab does not draw
 * through appended items. setText sends a new personality entry after newJudge has opened the text
 * input.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.TextBoxListener;
import jallano.item.HMPItem;
import jallano.item.LevelItem;
import jallano.item.Paragraph;
import jallano.item.TwoPartStringItem;
import jallano.obj.ListUnit;
import jallano.obj.Skill;
import jallano.sprite.PlayerSprite;

import util.Resources;
import util.StringUtils;

public class PlayerDetailStage extends BaseStage implements AlertSoftKeyListener , TextBoxListener{
	private Paragraph paragraph;
	/**
	 * Passed to appendTab on every rebuild, and its order matches cases 0 to 4 of getTabIndex
	 * throughout the class.
	 */
	private String tabStr[]={"属性","副将","关系","个性","生平"};
	private HMPItem hmpItem;
	private LevelItem levelItem;
	private PlayerSprite playerSprite;
	
	/**
	 * The base spacing unit, scaled by zoom; at zoom 2 it is 8 pixels.
	 */
	private int dh=MyLayer.getZoom()*4;
	
	
	/**
	 * initTabInfo first builds the tabs from whatever the passed sprite already holds. The reply
	 * to request 16 (player id, the "`B1!" separator, then area id) later replaces the sprite in
	 * doEvent and rebuilds everything.
	 */
	public PlayerDetailStage(Stage parentStage,PlayerSprite playerSprite){
		super(parentStage,playerSprite.getName());
		this.playerSprite=playerSprite;
		this.playerSprite.initDefault(GameLogic.actionName[0], true);
	
		initTabInfo();
		canvasControlListener.showAlert(new Alert("获取详情中",1,this));
		GameLogic.getRequestListener().sendContent(16,playerSprite.getId()+"`B1!"+playerSprite.getAreaId());
		// A zero area id counts as the player's own area. Otherwise any area other than the
		// configured one disables all middle-key actions.
		if(playerSprite.getAreaId()!=0&&playerSprite.getAreaId()!=GameLogic.config.getMyAreaId()){			
			isMyArea=false;
		}
	}
	/**
	 * Field initializers run before the constructor body, so the false set in the constructor is
	 * not overwritten by this true.
	 */
	private boolean isMyArea=true;
	/**
	 * Picks the middle soft-key label for the current tab. Tab 2 gets a label only when relation
	 * data exists, tab 3 always gets one, and the other tabs get none. Outside the own area there
	 * is never a label, while the left and right labels stay the same on every tab.
	 */
	private void changeKey(){
		if(isMyArea){
			
			switch(this.getTabIndex()){
			case 0:
			case 1:
			case 4:
				this.setMiddleKeyName(null);
				break;
			case 2:
				if(playerSprite.getSnsPlayer()==null){
					this.setMiddleKeyName(null);
				}else{
					this.setMiddleKeyName("操作");
				}
				break;
			case 3:
				this.setMiddleKeyName("操作");
				break;
			}
		}else{
			this.setMiddleKeyName(null);
		}
		
		this.setLeftKeyName("私聊");
		this.setRightKeyName("返回");
	}
	private int solidH;
	/**
	 * Tab 1 layout values, set in initTabInfo and shared by pointIndex and paintSolid, so hit
	 * testing and drawing use the same geometry.
	 */
	private int perRectW,perRectH,rectDh;
	

	private int rightInfoW;
	/**
	 * Builds the text content of the current tab. Tabs 2 and 3 append one Paragraph per entry. Tab
	 * 1 only replaces the paragraph field, which paintSolid draws by hand, so repeated calls on
	 * selection changes add no items. Tab 4 both appends the paragraph and keeps it for
	 * paintSolid, and tab 0 adds nothing here.
	 */
	private void initShowParagraph(){
		int i=0;
		StringBuffer buffer=null;
		switch(this.getTabIndex()){
		case 3:
			if(playerSprite.getJudgeV()!=null){
				ListUnit listUnit=null;
				for(;i<playerSprite.getJudgeV().size();i++){
					listUnit=(ListUnit)playerSprite.getJudgeV().elementAt(i);
					// Entries are numbered from 1, so element 0 is shown as "1." inside the ccb204
					// tag.
					buffer=new StringBuffer()
					.append("[c=ccb204]").append(i+1).append(".[/c]")
					.append(listUnit.toString());
					
					super.append(new Paragraph(buffer.toString(),1,true));
				}
			}
			break;
		case 2:
			if(playerSprite.getSnsPlayer()!=null){
				buffer=null;
				for(int j= 0;j<playerSprite.getSnsPlayer().length;j++){
					// One buffer is reused across entries and emptied with delete before each new
					// line.
					if(buffer==null){
						buffer=new StringBuffer();
					}else{
						buffer.delete(0, buffer.length());
					}
					buffer.append("  ");
					buffer.append(GameLogic.getRelationShip(playerSprite.getSnsPlayer()[j].getRelation(), playerSprite.getSnsPlayer()[j].getSex(), false, true));
					buffer.append(".");
					buffer.append("[i=3]").append(playerSprite.getSnsPlayer()[j].getSmallHeader()).append("[/i]");
					buffer.append(playerSprite.getSnsPlayer()[j].getName())
					.append("[l]").append(playerSprite.getSnsPlayer()[j].getBaseRoleType())
					.append(",").append(playerSprite.getSnsPlayer()[j].getLevel())
					.append(",").append("[/l]")
					;
					super.append(new Paragraph(buffer.toString(),1,true));
				}
			}
			break;
		case 1:
			buffer=new StringBuffer();
			// A null array or an empty slot at selectIndex shows a placeholder. selectIndex is
			// kept between 0 and 2 by the key and pointer handlers.
			if(playerSprite.getCortegeSprite()==null||playerSprite.getCortegeSprite()[this.selectIndex]==null){
				buffer.append("(无)");
			}else{
				buffer.append(playerSprite.getCortegeSprite()[this.selectIndex].getName());
				buffer.append(StringUtils.getSortName(playerSprite.getCortegeSprite()[this.selectIndex].getSort()));
				buffer.append(" [l]"+playerSprite.getCortegeSprite()[this.selectIndex].getRoletype()+","+playerSprite.getCortegeSprite()[this.selectIndex].getLvl()
				+",[/l]");
				buffer.append(StringUtils.strret);
				
				buffer.append(playerSprite.getCortegeSprite()[this.selectIndex].getFightDesc());
				buffer.append(StringUtils.strret);
				
				buffer.append(" [c=ccb204]成长率：[/c]");
				buffer.append(playerSprite.getCortegeSprite()[this.selectIndex].getCzl());
				buffer.append(StringUtils.strret);
				buffer.append(" [c=ccb204]气血初值：[/c]");
				buffer.append(playerSprite.getCortegeSprite()[this.selectIndex].getHp_ini());
				buffer.append(StringUtils.strret);
				buffer.append(" [c=ccb204]精力初值：[/c]");
				buffer.append(playerSprite.getCortegeSprite()[this.selectIndex].getMp_ini());
				buffer.append(StringUtils.strret);
				buffer.append(" [c=ccb204]攻击初值：[/c]");
				buffer.append(playerSprite.getCortegeSprite()[this.selectIndex].getAp_ini());
				buffer.append(StringUtils.strret);
				buffer.append(" [c=ccb204]速度初值：[/c]");
				buffer.append(playerSprite.getCortegeSprite()[this.selectIndex].getSp_ini());
				buffer.append(StringUtils.strret);
				buffer.append(" [c=ccb204]抗性：[/c]");
				buffer.append(playerSprite.getCortegeSprite()[this.selectIndex].getKDesc());
			}
			// Narrower than rightInfoW by 10 so the text fits inside the right-hand box that
			// paintSolid outlines.
			paragraph=new Paragraph(this.rightInfoW-10,buffer.toString(),1,true);
			
			break;
		case 4:
			buffer=new StringBuffer();
			if(playerSprite.getDescByKey("personalQueue")!=null&&!playerSprite.getDescByKey("personalQueue").equals("")){
				// The stored value is split on StringUtils.strret and re-joined with a separator
				// after each piece, so two lines "a" and "b" become "a；b；" on one line.
				String ss[]=StringUtils.split(playerSprite.getDescByKey("personalQueue"),String.valueOf(StringUtils.strret));
				buffer.append(" [c=ffff00]");
				for(i=0;i<ss.length;i++){
					buffer.append(ss[i]).append("；");
				}
				buffer.append("[/c]");
				buffer.append(StringUtils.strret);
			}
			if(playerSprite.getIntr()!=null){
				buffer.append(playerSprite.getIntr());
			}else{
				buffer.append("(无相关信息)");
			}
			
			paragraph=new Paragraph(super.getBaseWidth()-12-16,buffer.toString(),1,false);
			
			super.append(paragraph);
			
			break;
		
		}
	}
	
	
	/**
	 * Evaluated once when the object is built, after the super constructor has returned, as the
	 * base width minus 3.
	 */
	protected final int twoPartW=super.getBaseWidth()+0-3;
	

	
	
	/**
	 * Runs super.initBase before anything is appended, and clears paragraph so a tab that does not
	 * set it paints nothing left over from the previous tab.
	 */
	private void initTabInfo(){
		super.initBase();
		this.paragraph=null;
		switch(this.getTabIndex()){
		case 0:
			this.setLayout(25);
			super.appendTab(tabStr);
			// At zoom 1 this is realHeadH + 10 + 8, room for the head, name line and level row
			// drawn in paintSolid.
			solidH=GameLogic.realHeadH+MyLayer.getZoom()*10+dh*2;
			super.appendSolid(solidH,1);
	
			super.setRightKeyName("返回");
			
			hmpItem=new HMPItem(playerSprite.getHp(),playerSprite.getHp_max(),playerSprite.getMp(),playerSprite.getMp_max(),true);
			levelItem=new LevelItem(playerSprite.getRoletype(),playerSprite.getLvl());
			super.append(new TwoPartStringItem("阶层",(playerSprite.getDescByKey("line")==null?"无":playerSprite.getDescByKey("line")),twoPartW,false));
			super.append(new TwoPartStringItem("称号",(playerSprite.getTitleName()==null?"无":playerSprite.getTitleName()),twoPartW,false));
			super.append(new TwoPartStringItem("军团",(playerSprite.getSectName()==null?"无":playerSprite.getSectName()),twoPartW,false));
			super.append(new TwoPartStringItem("房产",GameLogic.buildingLevel[playerSprite.getBuildingLevel()],twoPartW,false));
			super.append(new TwoPartStringItem("活力值",String.valueOf(playerSprite.getHuoyuedu()),twoPartW,false));
			super.append(new TwoPartStringItem("已杀",String.valueOf(playerSprite.getKillNum()),twoPartW,false));
			super.append(new TwoPartStringItem("抗性",(playerSprite.getKDesc()==null?"无":playerSprite.getKDesc()),twoPartW,false));
			super.append(new TwoPartStringItem("攻击",String.valueOf(playerSprite.getAp()),twoPartW,false));
			super.append(new TwoPartStringItem("防御",String.valueOf(playerSprite.getDf()),twoPartW,false));
			
			
			break;
		
		case 1:
			this.setLayout(17);
			super.appendTab(tabStr);
			
			solidH=super.getHasHeight();
			super.appendSolid(solidH,1);
			
			perRectW=MyLayer.getZoom()*26;
			
			perRectH=MyLayer.getZoom()*40;			
			// Splits the leftover height into four equal gaps around three frames. With solidH 200
			// at zoom 1 (perRectH 40) each gap is (200 − 120) / 4 = 20.
			rectDh=(solidH-perRectH*3)/4;
			// The width left for the info box after the two frame-widths of the frame column and
			// four dh margins; at zoom 1 it is solidWidth − 2 − 52 − 16.
			rightInfoW=this.getSolidWidth()-2-perRectW*2-dh*2-dh*2;
			
			
			initShowParagraph();
			
			break;
			
		case 2:
			this.setLayout(5);
			super.appendTab(tabStr);
			initShowParagraph();
			break;
		case 3:
			this.setLayout(5);
			super.appendTab(tabStr);
			// hasJudgeList makes request 83 go out at most once per stage, and only if no entry
			// list is cached yet.
			if(!this.hasJudgeList){
				if(playerSprite.getJudgeV()==null){
					this.hasJudgeList=true;
					canvasControlListener.showAlert(new Alert("获取性格列表中",1,this));
					GameLogic.getRequestListener().sendContent(83,""+playerSprite.getId());
				}
			}
			initShowParagraph();
			break;
		case 4:
			this.setLayout(9);
			super.appendTab(tabStr);
			// Unlike tab 3, request 17 is sent again every time this tab is opened while the life
			// story is still null.
			if(playerSprite.getIntr()==null){
				canvasControlListener.showAlert(new Alert("获取生平中",1,this));
				GameLogic.getRequestListener().sendContent(17,""+playerSprite.getId());
			}
			initShowParagraph();
			break;
		}
	}
	public Skill getSelectSkill(int index){
		// Indexes the sprite's skill array directly, so the index must lie within it.
		return playerSprite.getSkill()[index];
	}
	private boolean hasJudgeList=false;
	// Returns the index of the retinue frame under the pointer, or -1
	private int pointIndex(int px,int py){
		// The x range starts one pixel left of the frame, matching the highlight rectangle in
		// paintSolid, and the y test adds getSolidY to turn the solid area's offsets into screen
		// coordinates. At zoom 1 both bounds are strict, so px from 19 to 44 hits.
		int index;
		if(px>(dh+perRectW/2+2-1)&&px<(dh+perRectW/2+2-1+perRectW-1+2)){
			for(index=0;index<3;index++){
				if(py>(super.getSolidY()+rectDh+(perRectH+rectDh)*index-1)&&py<(super.getSolidY()+rectDh+(perRectH+rectDh)*index-1+perRectH-1+2)){
					return index;
				}
			}
		}
		return -1;
	}
	
	/**
	 * The selected retinue slot, from 0 to 2; it is reset to 0 whenever the tab changes.
	 */
	private int selectIndex=0;
	
	
	
	
	@Override
	public void keyPressed(int keyCode, int gameAction) {
		// FIRE or GAME_C, while no menu is shown, opens the middle menu for tabs 2 and 3 before
		// super handles the key. Outside the own area the method returns early, so
		// super.keyPressed is skipped for these keys.
		if(!super.isShowMenu()&&(gameAction==Canvas.FIRE||gameAction==Canvas.GAME_C)){
			if(!isMyArea){
				return;
			}
			switch(this.getTabIndex()){
			case 0:
			case 1:
				return;
			case 2:
				if(playerSprite.getSnsPlayer()==null){
					return;
				}
				// When the map type is 5 the menu drops its fourth option.
				if(WorldStage.map.getType()==5){
					this.appendMidMenu(new String[]{"查看资料","私聊","发邮包"});
				}else{
					this.appendMidMenu(new String[]{"查看资料","私聊","发邮包","切磋"});
				}
				break;
			case 3:
				if(playerSprite.getJudgeV()==null){
					// With no cached entries only the add option is offered, because the other two
					// options need an entry at the current index.
					this.appendMidMenu(new String[]{"新增[10金砖]"});
				}else{
					this.appendMidMenu(new String[]{"赞同","新增[10金砖]","票数详情"});
				}
				break;
			}
		}
		
		super.keyPressed(keyCode, gameAction);
		
		// Checked after super has handled the key. LEFT or RIGHT is taken to have switched tabs,
		// so selection is reset and the tab is rebuilt. UP and DOWN wrap on tab 1: from 0 UP goes
		// to 2, and from 2 DOWN goes to 0.
		if(!super.isShowMenu()){
			if(gameAction==Canvas.LEFT||gameAction==Canvas.RIGHT){
				selectIndex=0;
				initTabInfo();
				changeKey();
			}else if(gameAction==Canvas.UP){
				switch(this.getTabIndex()){
				case 1:
					if(selectIndex>0){
						selectIndex--;
					}else{
						selectIndex=2;
					}
					initShowParagraph();
					break;
				}
			}else if(gameAction==Canvas.DOWN){
				switch(this.getTabIndex()){
				case 1:
					if(selectIndex<2){
						selectIndex++;
					}else{
						selectIndex=0;
					}
					initShowParagraph();
					break;
				}
			}else if(keyCode==BaseStage.getLeftKey()||gameAction==Canvas.GAME_A){
				GameLogic.eventSendPersonalMessage(this,playerSprite,false);
			}
		}
	}
	
	@Override
	public void StageRun(int tickNum) {
		super.StageRun(tickNum);
		loadIndex++;
	}
	
	
	@Override
	public void doEvent(int requestType, Object content) {
		if(requestType==16){
			if(content!=null){
				this.playerSprite=(PlayerSprite)content;
			}
			this.setTopStr(playerSprite.getName());
			this.initTabInfo();
			this.changeKey();
			canvasControlListener.hideAlert();
		}else if(requestType==17){
			String ss[]=(String [])content;
			playerSprite.addDesc("personalQueue",ss[0]);
			playerSprite.setIntr(ss[1]);
			this.initTabInfo();
			this.changeKey();
			canvasControlListener.hideAlert();
		}else if(requestType==83){
			if(content==null){
				canvasControlListener.showAlert(new Alert("该玩家还没有被评价",11,this));
			}else{
				playerSprite.setJudgeV((Vector)content);
				this.initTabInfo();
				this.changeKey();
				// Hides only the loading alert, so a type 11 message already showing stays up.
				if(canvasControlListener.getShowAlertType()!=11){
					canvasControlListener.hideAlert();
				}
			}
		}
		
	}
	
	@Override
	public void alertSoftKeyAction(int alerType, int softKeyId,int softKeyType) {
		
	}
	
	@Override
	public void alertSelect(int alerType, int selectIndex, Object data) {
		
	}
	
	@Override
	public void menuButtonAction(String menuName) {
		switch(this.getTabIndex()){
		case 2:
			if(menuName.equals("查看资料")){
				GameLogic.eventShowPlayerDetail(this,playerSprite.getSnsPlayer()[this.getCurrentSelectIndex()],this);
			}else if(menuName.equals("私聊")){
				GameLogic.eventSendPersonalMessage(this,playerSprite.getSnsPlayer()[this.getCurrentSelectIndex()],false);
			}else if(menuName.equals("发邮包")){
				GameLogic.eventSendMail(this,playerSprite.getSnsPlayer()[this.getCurrentSelectIndex()]);
			}else if(menuName.equals("切磋")){
				GameLogic.eventSendFightAsk(playerSprite.getSnsPlayer()[this.getCurrentSelectIndex()].getId(),this.textBoxListener);
			}
			
			break;
		case 3:
			if(menuName.equals("赞同")){
				canvasControlListener.showAlert(new Alert("提交投票中",1,this));
				// The vote request carries the player id and the entry's id, joined by the same
				// "`B1!" separator used for other requests.
				GameLogic.getRequestListener().sendContent(85,playerSprite.getId()+"`B1!"+((ListUnit)playerSprite.getJudgeV().elementAt(this.getCurrentSelectIndex())).getId());
			}else if(menuName.equals("新增[10金砖]")){
				this.newJudge();
			}else if(menuName.equals("票数详情")){
				String s[]=null;
				if(WorldStage.map.getType()==5){
					s=new String[]{"查看资料","私聊","发邮包"};
				}else{
					s=new String[]{"查看资料","私聊","发邮包","切磋"};
				}
				// Opens a list stage of request type 86 for the selected entry's id, giving it the
				// same map-dependent menu as the relations tab.
				ListStage listStage=new ListStage(this,"投票列表",86,String.valueOf(((ListUnit)playerSprite.getJudgeV().elementAt(this.getCurrentSelectIndex())).getId()),true);
				listStage.appendMidMenu(s);
				canvasControlListener.setCurrentStage(listStage);
			}
			break;
		}
	}
	/**
	 * Checks the friend test first and then that the own sprite holds at least 10 gold. Only then
	 * does it open the text input, whose result arrives in setText.
	 */
	private void newJudge(){
		if(!GameLogic.isFriend(playerSprite.getId())){
			canvasControlListener.showAlert(new Alert("他不是您的好友,无法对他进行评价",11,this));
			return ;
		}
		if(WorldStage.getMySprite().getGold()<10){
			canvasControlListener.showAlert(new Alert("您拥有的金砖数不足[i=3]r/z.hf[/i][n=9]10[/n],无法发表评价,请返回",11,this));
			return ;
		}
		MainMidlet.canvas.showLocalInput("输入您的评价",null,0,6,this,false);
	}
	/**
	 * Draws val marks 2 pixels apart on a black strip. Values up to 10 use one column 2 pixels
	 * wide. Above 10 the strip is 5 wide and the extra marks go in a second column 3 pixels to the
	 * right, so 13 gives 10 marks at x and 3 at x + 3.
	 */
	protected void paintLevel(Graphics g,int x,int y,int h,int val){
		if(val<11){
			g.setColor(0);
			g.fillRect(x,y,2,h);
			g.setColor(0xffff00);
			for(int i=0;i<val;i++){
				g.drawLine(x,y+i*2,x+1,y+i*2);			
			}
		}else{
			g.setColor(0);
			g.fillRect(x,y,5,h);
			g.setColor(0xffff00);
			for(int i=0;i<10;i++){
				g.drawLine(x,y+i*2,x+1,y+i*2);			
			}
			for(int i2=0;i2<val-10;i2++){
				g.drawLine(x+3,y+i2*2,x+1+3,y+i2*2);			
			}
		}
	}
	
	@Override
	public int pointerPressed(int px, int py) {
		//根据点击的坐标选中差处:
		if(super.isShowMenu()){
			super.pointerPressed(px,py);
			return -1;
		}
		int oldTabIndex=super.getTabIndex();
		int index=super.pointerPressed(px,py);
		if(index==2&&oldTabIndex!=super.getTabIndex()){
			selectIndex=0;
			initTabInfo();
			changeKey();
		}else if(index==4){
			this.keyPressed(0,Canvas.FIRE);
		}else if(index==3){
			switch(this.getTabIndex()){
			case 1:
				initShowParagraph();
				break;
			}
		}else{
			switch(this.getTabIndex()){
			case 1:
				int i=pointIndex(px,py);
				if(i!=-1){
					// Tapping the frame that is already selected sends FIRE, and tapping another
					// frame only moves the selection.
					if(i==this.selectIndex){
						keyPressed(0,Canvas.FIRE);
					}else{
						this.selectIndex=i;
						initShowParagraph();
					}
				}
				break;
			}
		}
		return -1;
	}
	private int loadIndex=0;
	@Override
	public void paintSolid(Graphics g) {
		g.setColor(0x602815);
		g.fillRect(0,0,super.getBaseWidth()+0,super.getSolidHeight());
		switch(this.getTabIndex()){
		case 1:
			for(int i=0;i<3;i++){
				g.setColor(0xAF8F70);
				g.drawRect(dh+perRectW/2+2,rectDh+(perRectH+rectDh)*i,perRectW,perRectH);
				// The highlight is drawn on three of every six ticks, so the selected frame
				// blinks.
				if(selectIndex==i&&loadIndex%6>2){
					g.setColor(0xffff00);
					g.drawRect(dh+perRectW/2+2-1,rectDh+(perRectH+rectDh)*i-1,perRectW-1+2,perRectH-1+2);
				}
			}
			
			if(playerSprite.getCortegeSprite()!=null){
				for(int i=0;i<3;i++){
					if(playerSprite.getCortegeSprite()[i]!=null){
						if(playerSprite.getCortegeSprite()[i].isIsTop()){
							GameLogic.topCortegeSprite.paint(g,dh+perRectW/2+2+1-9,rectDh+(perRectH+rectDh)*i+18);
						}
						playerSprite.getCortegeSprite()[i].paint(g,dh+perRectW/2+2+perRectW/2,rectDh+(perRectH+rectDh)*i+(perRectH+38)/2,2);
						// Frames advance once per paint, so the animation speed follows the
						// repaint rate.
						playerSprite.getCortegeSprite()[i].nextFrame();
					}
				}
			}
			
			
			
			g.setColor(0xffff00);
			// The info box starts just right of the frame column, at dh*2 + 2 + perRectW*2, and is
			// as tall as solidH.
			g.drawRect(dh*2+2+perRectW*2,0,this.getSolidWidth()-(dh*2+2+perRectW*2+2),solidH);
			if(paragraph!=null){
				paragraph.itemPaint(g,dh*2+2+perRectW*2+dh,1,false);
			}
			break;
		case 0:
			
			super.paintRealHead(g,MyLayer.getZoom()*6,dh+2,true,playerSprite.getRealHeadId(),playerSprite.getRoletype()>10);
			g.setColor(0xffff00);
			g.drawString(playerSprite.getName()+"[ID:"+playerSprite.getId()+"]",GameLogic.realHeadW+16+6,4,Graphics.TOP|Graphics.LEFT);
			
			hmpItem.itemPaint(g,GameLogic.realHeadW+16+MyLayer.getZoom()*6,MyLayer.getZoom()*4+StringUtils.FH+MyLayer.getZoom()*3,false);
			
			levelItem.itemPaint(g,GameLogic.realHeadW+16+MyLayer.getZoom()*6,solidH-MyLayer.getZoom()*4-MyLayer.getZoom()*12,false);
			
			
			
			if(playerSprite.getHorseSprite()!=null){
				playerSprite.getHorseSprite().paint(g,super.getBaseWidth()-MyLayer.getZoom()*40,solidH-MyLayer.getZoom()*4-MyLayer.getZoom()*9,0);
				playerSprite.getHorseSprite().nextFrame();
				g.drawImage(Resources.getStageTempImage("r/lv.hf",true),super.getBaseWidth()-MyLayer.getZoom()*40-MyLayer.getZoom()*13,solidH-MyLayer.getZoom()*4-MyLayer.getZoom()*12,Graphics.LEFT|Graphics.TOP);
				super.paintNum(g,playerSprite.getHorseSprite().getLvl(),super.getBaseWidth()-MyLayer.getZoom()*40-MyLayer.getZoom()*13+MyLayer.getZoom()*32,solidH-MyLayer.getZoom()*4-MyLayer.getZoom()*9,24,"g");
			}
			break;
		case 4:
			// paragraph is not null here, because initShowParagraph's case 4 always assigns it
			// during initTabInfo.
			paragraph.itemPaint(g,5,5,false);
			break;
		}
	}
	
	@Override
	public void setText(String text) {
		canvasControlListener.showAlert(new Alert("提交评价信息中",1,this));
		GameLogic.getRequestListener().sendContent(82,playerSprite.getId()+"`B1!"+text);
	}
}
