/*
 * Lists the players in the current area as a paged list, with a fixed detail panel on top for the
 * selected player: head, name, role and level, title, legion and master. Page 0 renders
 * WorldStage.areaPlayerSprites directly. Later pages are requested from the server ten at a time
 * and arrive in doEvent as a HashList of Player, so the render, panel, menu and action paths all
 * branch on currentPage to cast entries as RoleSprite or Player. Selection changes rebuild the
 * panel through initSolidParagraph, and the middle key builds a menu from initMenu whose choice
 * menuButtonAction turns into a request.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.sprite.Player;
import jallano.sprite.PlayerSprite;
import jallano.sprite.RoleSprite;

import util.HashList;
import util.StringUtils;

/**
 * 本地玩家列表
 */
public class LocalPlayerStage extends BaseStage implements AlertSoftKeyListener {

	/**
	 * Sizes the fixed panel before any real data exists, then renders page 0 and the panel for the
	 * initial selection.
	 */
	public LocalPlayerStage(Stage preWevView) {
		super(preWevView, "本地玩家[共" + WorldStage.areaPlayerNum + "人]");
		super.setLayout(20);
		
		// Page keys are labelled only when the area count announced by the world is larger than
		// the sprites held locally, since only then can the server supply further pages.
		if(WorldStage.areaPlayerNum > WorldStage.areaPlayerSprites.size()){
			super.setLeftKeyName("上一页");
			super.setLeftSecondKeyName("下一页");	
		}
		super.setMiddleKeyName("操作");
		super.setRightKeyName("返回");
		
		// Width left for the panel text after the head portrait column; the paragraph is drawn to
		// the right of the head in paintSolid.
		showW = getBaseWidth() - GameLogic.realHeadW - 6 -24;
		// 用占位内容计算右侧固定区域所需高度
		StringBuffer right = new StringBuffer();
		right.append("[l]");
		right.append(1 + "," + 0 + ",");
		right.append("[/l]");
		right.append(StringUtils.strret);
		right.append("称号:[c=ffff00]");
		right.append("a");
		right.append("[/c]");
		right.append(StringUtils.strret);
		right.append("军团:[c=ffff00]");
		right.append("a");
		right.append("[/c]");
		right.append(StringUtils.strret);
		right.append("师傅:[c=ffff00]");
		right.append("a");
		right.append("[/c]");
		solidParagraph = new Paragraph(showW, right.toString(), 1, false);
		// Panel height is the taller of the head column (portrait, 16 pixels of spacing and one
		// text line for the name) and the placeholder text with all three labelled lines, so real
		// content of up to three lines fits.
		solidH = Math.max(GameLogic.realHeadH + 6+ 10 +StringUtils.FH, solidParagraph.getItemHeight());
		super.appendSolid(solidH, 2);
		
		initItem();
		initSolidParagraph();
	}
	

	/**
	 * Nulling all three fields makes paintSolid draw an empty panel while a page request is
	 * pending.
	 */
	private void clearSolid() {
		showRealHeadId = null;
		showName = null;
		solidParagraph = null;
	}

	/**
	 * Zero means the local sprite list; any higher value is a server page already requested or
	 * loaded.
	 */
	private int currentPage; //当前页码
	
	/**
	 * Holds RoleSprite entries on page 0 and Player entries on later pages, so every reader must
	 * check currentPage before casting.
	 */
	private	HashList showList;
	/**
	 * Empties the list and panel first, then shows a waiting alert. The request carries map id,
	 * page number and page size 10, separated by the same delimiter used elsewhere, and the reply
	 * comes back through doEvent type 14.
	 */
	private void getList(){
		super.clearItem();
		this.clearSolid();
		canvasControlListener.showAlert(new Alert("获取列表中", 1, this));
		GameLogic.getRequestListener().sendContent(14, WorldStage.map.getId() + "`B1!" + currentPage + "`B1!" + 10);
	}
	/**
	 * On page 0 the list is re-pointed at the live area sprites, so it reflects whatever the world
	 * currently holds; on later pages it renders the last HashList received.
	 */
	private void initItem() {
		super.clearItem();
		if(currentPage == 0){
			showList = WorldStage.areaPlayerSprites;
			for (int i = 0; i < showList.size(); i++) {
				RoleSprite player = (RoleSprite) showList.elementAt(i);
				StringBuffer buffer = new StringBuffer();
				buffer.append(" [c=ccb204]");
				int addPage = 0;
				if(currentPage > 0){
					addPage = (currentPage - 1) * 10 + WorldStage.areaPlayerSprites.size();
				}
				buffer.append(i + 1 + addPage);
				buffer.append(".");
				buffer.append("[/c]");
				buffer.append("[i=3]" + player.getSmallHeader() + "[/i]");
				if (player.isRedName()) {
					buffer.append("[c=ff0000]");
					
				}else if(player.getId() == WorldStage.getMyId() && player.getAreaId() == GameLogic.config.getMyAreaId()){
				    buffer.append("[c=ffff00]");
				}
				buffer.append(player.getName());
				if (player.isRedName()) {
					buffer.append("[/c]");
					
				}else if(player.getId() == WorldStage.getMyId() && player.getAreaId() == GameLogic.config.getMyAreaId()){
				   buffer.append("[/c]");
				}
					
				if (player.getTitleName() != null
						&& !player.getTitleName().equals("")) {
					buffer.append(" [");
					buffer.append(player.getTitleName());
					buffer.append("]");
				}
				buffer.append("[l]" + player.getRoletype() + "," + player.getLvl() + ","+"[/l]");

				Paragraph paragraph = new Paragraph(buffer.toString(), 1, true);
				super.append(paragraph);
			}
		}else{
			for (int i = 0; i <showList.size(); i++) {
				Player player = (Player) showList.elementAt(i);
				StringBuffer buffer = new StringBuffer();
				buffer.append(" [c=ccb204]");
				int addPage = 0;
				if(currentPage > 0){
					// Row numbers continue after the local page: with 3 local sprites, page 2
					// gives an offset of (2-1)*10+3 = 13, so its first row is numbered 14.
					addPage = (currentPage - 1) * 10 + WorldStage.areaPlayerSprites.size();
				}
				buffer.append(i + 1 + addPage);
				buffer.append(".");
				buffer.append("[/c]");
				buffer.append("[i=3]" + player.getSmallHeader() + "[/i]");
				boolean ifred = false;
				
				// Server pages carry red-name as a description value, marked by the string "1";
				// any other value, or none, leaves the name uncoloured.
				if (player.getDescByKey("redName") != null && player.getDescByKey("redName").equals("1")) {
					buffer.append("[c=ff0000]");
					ifred = true;
					
				}
				buffer.append(player.getName());
				if (ifred) {
					buffer.append("[/c]");
					
				}
					
				if (player.getTitleName() != null
						&& !player.getTitleName().equals("")) {
					buffer.append("[");
					buffer.append(player.getTitleName());
					buffer.append("]");
				}
				buffer.append("[l]" + player.getRoleType() + "," + player.getLevel() + ","+"[/l]");

				Paragraph paragraph = new Paragraph(buffer.toString(), 1, true);
				super.append(paragraph);
			}
		}
	}
	/**
	 * 根据所选项的不同初始化列表 包括收徒 组队邀请 拜师 私聊 加好友 查看资料 发邮包 切磋 pk 说明 各种选项只有满足了条件才会添加入队列
	 */
	private String[] initMenu(int id, int areaId, int lvl, boolean hasMaster,
			boolean canBeFather) {
		boolean canOperate = false;// 是否本服玩家可操作部分

		// Area 0 is treated the same as the player's own area, so such players get the full set of
		// operations; players from other areas only get private chat and view details.
		if (areaId == 0 || areaId == GameLogic.config.getMyAreaId()) {
			canOperate = true;
		}

		Vector operates = new Vector(6, 4);
		// Team invite needs this player to be leader of a team below 5 members, with a level gap
		// of at most 10: a level 40 player can invite 30 to 50, but not 52.
		if (canOperate && GameLogic.isTeamLead
				&& GameLogic.teamMemberList.size() < 5 && Math.abs(WorldStage.getMySprite().getLvl() - lvl) <= 10) {// 加入邀请入队的条件
			operates.addElement("邀请入队");
		}
		// The target must be lower level than this player and have no master; callers pass
		// hasMaster as false when the master name is null, empty or "无".
		if (canOperate && GameLogic.isCanAcceptDisciple() && lvl < WorldStage.getMySprite().getLvl() && !hasMaster) {// 对方没有师傅且本自己玩家等级够
			operates.addElement("收他为徒");
		}
		// Offered only when this player is below level 50, this player's own master name is
		// non-empty, and the target reports canBeFather.
		if (canOperate
				&& WorldStage.getMySprite().getLvl() < 50
				&& WorldStage.getMySprite().getMasterName() != null
				&& !WorldStage.getMySprite().getMasterName().equals("")
				&& canBeFather
				
				) {// 自己等级低于50且对方可收徒
			operates.addElement("拜他为师");
		}
		operates.addElement("私聊");
		if (canOperate && !GameLogic.isFriend(id)) {
			operates.addElement("加为好友");
		}
		operates.addElement("查看资料");
		if (canOperate) {
			operates.addElement("发邮包");
		}
		

		// Map type 5 removes sparring; types 1, 5 and 6 remove PK as well.
		if (canOperate && WorldStage.map.getType() != 5) {
			operates.addElement("切磋");
		}
		if (canOperate && WorldStage.map.getType() != 6 
				&& WorldStage.map.getType() != 5 
				&& WorldStage.map.getType() !=1) {
			operates.addElement("PK");
		}
		return StringUtils.vectorToString(operates);
	}

	/**
	 * Builds the panel from the entry at the current selection index and also updates the head id,
	 * name and reborn flag that paintSolid reads.
	 */
	private void initSolidParagraph() {
		StringBuffer buffer = new StringBuffer();
		if(currentPage == 0){
			RoleSprite sprite = (RoleSprite) showList.elementAt(super
					.getCurrentSelectIndex());
			// A null entry on page 0 means the selected sprite has gone; the panel then shows a
			// notice with no head and an empty name.
			if (sprite == null) {
				showRealHeadId = null;
				showName = "";
				buffer.append("该玩家已经离开本场景");

			} else {
				buffer.append("[l]");
				buffer.append(sprite.getRoletype() + ","
						+ sprite.getLvl() + ","
						);
				buffer.append("[/l]");
				if (sprite.getTitleName() != null
						&& !sprite.getTitleName().equals("")) {
					buffer.append(StringUtils.strret);
					buffer.append("称号:[c=ffff00]");
					buffer.append(sprite.getTitleName());
					buffer.append("[/c]");
				}
				if (sprite.getSectName() != null
						&& !sprite.getSectName().equals("")) {
					buffer.append(StringUtils.strret);
					buffer.append("军团:[c=ffff00]");
					buffer.append(sprite.getSectName());
					buffer.append("[/c]");
				}
				if (sprite.getMasterName() != null
						&& !sprite.getMasterName().equals("") && !sprite.getMasterName().equals("无")) {
					buffer.append(StringUtils.strret);
					buffer.append("师傅:[c=ffff00]");
					buffer.append(sprite.getMasterName());
					buffer.append("[/c]");
				}
				showRealHeadId = sprite.getRealHeadId();
				showName = sprite.getName();
				// Role types above 10 are drawn with the reborn variant of the head portrait.
				isRelive = sprite.getRoletype() > 10;
			}
		}else{
			Player player = (Player) showList.elementAt(super
					.getCurrentSelectIndex());
			buffer.append("[l]");
			buffer.append(player.getRoleType() + ","
					+ player.getLevel() + ",");
			buffer.append("[/l]");
			if (player.getTitleName() != null
					&& !player.getTitleName().equals("")) {
				buffer.append(StringUtils.strret);
				buffer.append("称号:[c=ffff00]");
				buffer.append(player.getTitleName());
				buffer.append("[/c]");
			}
			if (player.getDescByKey("sectName") != null
					&& !player.getDescByKey("sectName").equals("")) {
				buffer.append(StringUtils.strret);
				buffer.append("军团:[c=ffff00]");
				buffer.append(player.getDescByKey("sectName"));
				buffer.append("[/c]");
			}
			if (player.getDescByKey("masterName") != null
					&& !player.getDescByKey("masterName").equals("")) {
				buffer.append(StringUtils.strret);
				buffer.append("师傅:[c=ffff00]");
				buffer.append(player.getDescByKey("masterName"));
				buffer.append("[/c]");
			}
			showRealHeadId = player.getRealHeadId();
			showName = player.getName();
			isRelive = player.getRoleType() > 10;
		}
		
		solidParagraph = new Paragraph(showW, buffer.toString(), 1, false);
	}

	private String showRealHeadId;
	private String showName;
	private boolean isRelive;

	private Paragraph solidParagraph;
	private int showW, solidH;

	@Override
	public void alertSelect(int id, int type, Object value) {

	}

	@Override
	public void alertSoftKeyAction(int id, int type, int value) {
		// Every alert on this stage is dismissed by any soft key.
		canvasControlListener.hideAlert();
	}

	@Override
	public void doEvent(int type, Object value) {
		// A null reply means the requested page has no players: the page number is rolled back and
		// the previous list is redrawn. On a return to 0, initItem switches back to the local
		// sprites.
		if(type == 14){
			if(value == null){
				//没有更多玩家了
				canvasControlListener.showAlert(new Alert("没有更多的本地玩家",11,this));
				currentPage--;
				initItem();
				initSolidParagraph();
	
			}else{
				showList = (HashList)value;
				initItem();
				initSolidParagraph();
				canvasControlListener.hideAlert();
			}
		}else {
			// Types 12 and 13 refresh the page key labels, clearing them when all players are
			// local. Only page 0 is redrawn, because server pages are snapshots that these events
			// do not change.
			if(type == 13
					|| type == 12
					){
				if(WorldStage.areaPlayerNum > WorldStage.areaPlayerSprites.size()){
					super.setLeftKeyName("上一页");
					super.setLeftSecondKeyName("下一页");	
				}else{
					super.setLeftKeyName(null);
					super.setLeftSecondKeyName(null);
				}
				if(currentPage == 0){
					initItem();
					initSolidParagraph();
				}
			}else if(type == 11){
				// Type 11 refreshes the title count and, when paging becomes needed, the page key
				// labels.
				super.setTopStr("本地玩家[共" + WorldStage.areaPlayerNum + "人]");
				if(WorldStage.areaPlayerNum > WorldStage.areaPlayerSprites.size()){
					super.setLeftKeyName("上一页");
					super.setLeftSecondKeyName("下一页");	
				}
				
			}
		}
	}

	@Override
	public void keyPressed(int keyCode, int gameKeyCode) {
		if(!super.isShowMenu()){
			// Keys 8 and 11 open the operation menu for the selection; on page 0 a departed sprite
			// opens nothing.
			if(gameKeyCode == 8 || gameKeyCode == 11 ){
				if(currentPage == 0){
					RoleSprite player = (RoleSprite) showList.elementAt(super
							.getCurrentSelectIndex());
					if (player == null) {
						return;
					}
					super.appendMidMenu(initMenu(player.getId(),
							player.getAreaId(), player.getLvl(), player
							.getMasterName() != null
							&& !player.getMasterName()
							.equals("") && !player.getMasterName().equals("无"), 
							player.isCanBeFather()));
				}else{
					Player player = (Player) showList.elementAt(super
							.getCurrentSelectIndex());
					super.appendMidMenu(initMenu(player.getId(),
							player.getAreaId(), player.getLevel(), player
							.getDescByKey("masterName") != null
							&& !player.getDescByKey("masterName")
							.equals("") && !player.getDescByKey("masterName").equals("无"), 
							player.getDescByKey("canBeFather").equals("1")));
				}
				super.activeMenu();
				return;
			}
		}	
		// Keys 10 and 9 page forward and back only when paging is possible and no menu is open.
		// Going back to page 0 needs no request, since it is rendered from local sprites.
		if(!super.isShowMenu() 
				&& WorldStage.areaPlayerNum > WorldStage.areaPlayerSprites.size()){
			if(gameKeyCode == 10){
				this.currentPage++;
				getList();
				return;
			}else if (gameKeyCode == 9) {
				if(currentPage == 0){
					return;
				}
				this.currentPage--;
				if(currentPage > 0){
					getList();
				}else{
					initItem();
					initSolidParagraph();
				}
				return;
			}
		}
		// After the base class has handled keys 1 and 6, the panel is rebuilt from the current
		// selection index.
		super.keyPressed(keyCode, gameKeyCode);
		
		if(!super.isShowMenu() && (gameKeyCode == 1 || gameKeyCode == 6)){
			initSolidParagraph();
		}
			
	}

	@Override
	public void menuButtonAction(String button) {
		// Acting on oneself is refused using the same id-plus-area test as the yellow highlight,
		// so a same-id player from another area can still be targeted.
		if(currentPage == 0){
			RoleSprite tempPlayer = (RoleSprite) showList.elementAt(super
					.getCurrentSelectIndex());
			if (tempPlayer == null) {
				return;
			}
			if ((tempPlayer.getAreaId() == 0 || tempPlayer.getAreaId() == GameLogic.config
					.getMyAreaId())
					&& tempPlayer.getId() == WorldStage.getMyId()) {
				canvasControlListener.showAlert(new Alert("无法对自己进行这个操作", 11,
						this));
				return;
			}
			PlayerSprite player = (PlayerSprite) showList.elementAt(super
					.getCurrentSelectIndex());
			

			if (button.equals("私聊")) {
				GameLogic.eventSendPersonalMessage(this, player, false);

			} else if (button.equals("加为好友")) {
				GameLogic.eventAddFriend(player.getId(), this);

			} else if (button.equals("查看资料")) {
				GameLogic.eventShowPlayerDetail(this, player, this);

			} else if (button.equals("发邮包")) {
				// Page 0 mail takes the id and unique name of the sprite, while the server-page
				// branch passes the whole Player.
				GameLogic
						.eventSendMail(this, player.getId(), player.getOnlyName());

			} else if (button.equals("切磋")) {
				GameLogic.eventSendFightAsk(player.getId(), this.textBoxListener);

			} else if (button.equals("PK")) {
				canvasControlListener.showAlert(new Alert("已向对方发起PK，请等待开战",
						25, this));
				GameLogic.getRequestListener().sendContent(
						2008,
						String.valueOf(player.getId()) + "`B1!0");
			
			}else if(button.equals("收他为徒")){
				canvasControlListener.showAlert(new Alert("已向对方发送收徒邀请，等待他的回复",
						25, this));
				GameLogic.getRequestListener().sendContent(756,String.valueOf(player.getId()));
				}
				else if(button.equals("邀请入队")){
				canvasControlListener.showAlert(new Alert("已向对方发送组队邀请，等待他的回复",
						25, this));
				GameLogic.getRequestListener().sendContent(6009,String.valueOf(player.getId()));
				}
				else if(button.equals("拜他为师")){
				canvasControlListener.showAlert(new Alert("已向对方发送拜师请求，等待他的回复",
						1, this));
				GameLogic.getRequestListener().sendContent(758,String.valueOf(player.getId()));
			}
		}else{
			Player tempPlayer = (Player)showList.elementAt(super
					.getCurrentSelectIndex());
			if ((tempPlayer.getAreaId() == 0 || tempPlayer.getAreaId() == GameLogic.config
					.getMyAreaId())
					&& tempPlayer.getId() == WorldStage.getMyId()) {
				canvasControlListener.showAlert(new Alert("无法对自己进行这个操作", 11,
						this));
				return;
			}
			Player player = (Player) showList.elementAt(super
					.getCurrentSelectIndex());
			if (button.equals("私聊")) {
				GameLogic.eventSendPersonalMessage(this, player, false);

			} else if (button.equals("加为好友")) {
				GameLogic.eventAddFriend(player.getId(), this);

			} else if (button.equals("查看资料")) {
				GameLogic.eventShowPlayerDetail(this, player, this);

			} else if (button.equals("发邮包")) {
				GameLogic
						.eventSendMail(this, player);

			} else if (button.equals("切磋")) {
				GameLogic.eventSendFightAsk(player.getId(), this.textBoxListener);

			} else if (button.equals("PK")) {
				canvasControlListener.showAlert(new Alert("已向对方发起PK，请等待开战",
						25, this));
				GameLogic.getRequestListener().sendContent(
						2008,
						String.valueOf(player.getId()) + "`B1!0");
			}else if(button.equals("收他为徒")){
				canvasControlListener.showAlert(new Alert("已向对方发送收徒邀请，等待他的回复",
						25, this));
				GameLogic.getRequestListener().sendContent(756,String.valueOf(player.getId()));
				}
				else if(button.equals("邀请入队")){
				canvasControlListener.showAlert(new Alert("已向对方发送组队邀请，等待他的回复",
						25, this));
				GameLogic.getRequestListener().sendContent(6009,String.valueOf(player.getId()));
				}
				else if(button.equals("拜他为师")){
				canvasControlListener.showAlert(new Alert("已向对方发送拜师请求，等待他的回复",
						1, this));
				GameLogic.getRequestListener().sendContent(758,String.valueOf(player.getId()));
			}
		}
		
	}

	@Override
	public void paintSolid(Graphics g) {
		super.paintSolid(g);
		if (showRealHeadId != null) {
			// Head drawn at (8,4); the name is centred under it at x = (realHeadW+6)/2+8 and y =
			// realHeadH+14, and the text starts right of the head column.
			super.paintRealHead(g, 8, 4, true, showRealHeadId, isRelive);
		}
		if (showName != null) {
			g.setFont(StringUtils.font);
			g.setColor(0xffff00);
			g.drawString(showName, (GameLogic.realHeadW + 6) / 2 + 8, 10+ GameLogic.realHeadH + 4, Graphics.HCENTER | Graphics.TOP);
		}
		if (solidParagraph != null) {
			solidParagraph.itemPaint(g, GameLogic.realHeadW + 16 + 6, 2, false);
		}
		
	}

	@Override
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
			return -1;
		}
		int res = super.pointerPressed(x, y);
		// Pointer result 4 is handled like key 8, opening the menu. Result 3 rebuilds the panel.
		// All paths return -1 to the caller.
		if (res == 4) {
			keyPressed(0, 8);
		} else if (res == 3) {
			initSolidParagraph();
		}
		return -1;
	}

}
