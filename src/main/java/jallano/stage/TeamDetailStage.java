/*
 * Shows a team's roster as five fixed rows and, for the player's own team, a fixed pane of team
 * history text above them. The left soft key offers join, leave, disband or manage, chosen from
 * whether the team is the player's own and whether they lead it. Selecting a member row opens a
 * menu whose choices menuButtonAction handles, either locally (profile, chat, add friend, path
 * finding) or by sending a request behind a waiting alert. Replies arrive in doEvent, which
 * reloads the roster from GameLogic.teamMemberList or returns to the previous stage. Events it
 * does not handle are passed to that stage.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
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

public class TeamDetailStage extends BaseStage implements AlertSoftKeyListener{

	/**
	 * History text drawn in the fixed pane; it stays null when the team is not the player's own,
	 * so paintSolid draws nothing extra.
	 */
	private Paragraph solidParagraph;
	/**
	 * Roster in display order: row i shows element i, and getCurrentPlayer relies on that match
	 * between row index and list index.
	 */
	private HashList playerV;
	private boolean isMine;
	/**
	 * Identifies the viewed team; it is sent only with a join request.
	 */
	private String teamKey;
	
	public TeamDetailStage(Stage perStage, HashList playerV, boolean isMine, String teamKey) {
		super(perStage, isMine ? "我的队伍" : "队伍详情");
		this.playerV = playerV;
		this.isMine = isMine;
		this.teamKey = teamKey;
		if (isMine) {
			super.setLayout(20);
			// The history pane takes whatever height remains after five rows, each at least 22
			// (zoomed) pixels or the font height if taller.
			super.appendSolid(super.getHasHeight() - 5 * Math.max(22 * MyLayer.getZoom(), StringUtils.FH) - 8, 2);
			// The history pane is built only for the player's own team, matching the fixed area
			// reserved just above.
			this.initSolidParagraph();
		} else {
			super.setLayout(4);
		}
		super.setRightKeyName("返回");
		// The rows are built before changeKey runs, because changeKey compares the selected row
		// with the roster size.
		initList();
		this.changeKey();
	}
	
	/**
	 * Recomputes the soft-key labels from ownership, leadership, roster size and selection. A
	 * leader with 3 members sees "管理" (manage); with 5, the team is full and the key becomes "解散"
	 * (disband). The middle key is cleared on placeholder rows: with 3 members (indices 0 to 2),
	 * selecting row 3 gives 3 > 2, so there is no "操作".
	 */
	private void changeKey() {
		if (isMine) {
			if (GameLogic.isTeamLead) {
				if (playerV.size() < 5) {
					super.setLeftKeyName("管理");		
				} else {
					super.setLeftKeyName("解散");	
				}
			} else {
				super.setLeftKeyName("离队");		
			}
		} else {
			super.setLeftKeyName("加入");	
		}
		if (super.getCurrentSelectIndex() > playerV.size() - 1) {
			super.setMiddleKeyName(null);		
		} else {
			super.setMiddleKeyName("操作");		
		}
	}
	
	private Player getCurrentPlayer() {
		return (Player) playerV.elementAt(super.getCurrentSelectIndex());
	}
	
	/**
	 * Builds the candidates for an invitation, keeping only others within 10 levels of the player.
	 * Mode 0 takes online players from both social lists, list 1 first. Mode 1 copies each nearby
	 * sprite into a new Player so ListStage gets the same type either way. Any other mode, and an
	 * empty result, return null, which callers treat as no one to invite.
	 */
	private Vector getPlayerSpriteVector(int viewType) {
		Vector tmp = new Vector(4, 4);
		
		if (viewType == 0) {
			Player player;
			for (int i = 0; i < GameLogic.snsPlayerList[1].size(); i++) {
				player = (Player) GameLogic.snsPlayerList[1].elementAt(i);
				if (player.getId() != WorldStage.getMyId() && Math.abs(player.getLevel() - WorldStage.getMySprite().getLvl()) <= 10 && (!(viewType == 0) || player.getOnline() != 0)) {
					tmp.addElement(player);
				}
			}
			for (int i = 0; i < GameLogic.snsPlayerList[0].size(); i++) {
				player = (Player) GameLogic.snsPlayerList[0].elementAt(i);
				if (player.getId() != WorldStage.getMyId() && Math.abs(player.getLevel() - WorldStage.getMySprite().getLvl()) <= 10 && (!(viewType == 0) || player.getOnline() != 0)) {
					tmp.addElement(player);
				}
			}			
		} else if (viewType == 1) {
			for (int i = 0; i < WorldStage.areaPlayerSprites.size(); i++) {
				if (((RoleSprite) WorldStage.areaPlayerSprites.elementAt(i)).getId() != WorldStage.getMyId()) {
					PlayerSprite o = (PlayerSprite) WorldStage.areaPlayerSprites.elementAt(i);
					if (Math.abs(o.getLvl() - WorldStage.getMySprite().getLvl()) <= 10 && (!(viewType == 0) || o.getOnline() != 0)) {
						Player p = new Player();
						p.setId(o.getId());
						p.setName(o.getName());
						p.setLevel(o.getLvl());
						p.setRoleType(o.getRoletype());
						p.setSex(o.getSex());
						p.setRelation(o.getRelation());
						p.setFriendlyPoint(o.getFriendlyPoint());
						p.setRealHeadId(o.getRealHeadId());
						p.setSingleSmallHeader(o.getSingleSmallHeader());
						p.setTitleName(o.getTitleName());
						p.setOnline(o.getOnline());
						tmp.addElement(p);
					}
				}
			}
		} else {
			return null;
		}
		return tmp.size() > 0 ? tmp : null;
	}
	
	/**
	 * Always rebuilds exactly five rows. With 2 members, rows 0 and 1 show icon, header, name and
	 * contribution, and rows 2 to 4 show the grey "(未加入)" (not joined) placeholder. The player's
	 * own name is wrapped in a yellow colour tag. A missing or empty contribution value prints as
	 * 0. Nothing is rebuilt when playerV is null.
	 */
	private void initList() {
		this.clearItem();
		if (playerV != null) {
			StringBuffer desc;
			Player p;
			for (int i = 0; i < 5; i++) {
				desc = new StringBuffer();
				if (i < playerV.size()) {
					p = (Player) playerV.elementAt(i);
					// A member whose "6001" value is "1" gets a third icon; otherwise row 0 gets
					// one icon and every later row another.
					if (p.getDescByKey("6001") != null && p.getDescByKey("6001").equals("1")) {
						desc.append(" [i=3]r/t2.hf[/i] ");					
					} else {
						if (i == 0) {
							desc.append(" [i=3]r/t0.hf[/i] ");					
						} else {
							desc.append(" [i=3]r/t1.hf[/i] ");				
						}
					}
					desc.append("[i=3]" + p.getSmallHeader() + "[/i]");
					if (p.getId() == WorldStage.getMyId()) {
						desc.append("[c=ffff00]");
					}
					desc.append(p.getName());
					if (p.getId() == WorldStage.getMyId()) {
						desc.append("[/c]");
					}
					desc.append(" [c=57ff57]贡献");
					String point = p.getDescByKey(String.valueOf(6012));
					if (point != null && !point.equals("")) {
						desc.append(point);					
					} else {
						desc.append(0);		
					}
					desc.append("点经验");
					desc.append("[/c]");
				} else {
					desc.append(" [i=3]r/t1.hf[/i] ");				
					desc.append("[c=8a8a8a](未加入)[/c]");
				}
				super.append(new Paragraph(desc.toString(), 1, true));
			}
		}
	}
	
	/**
	 * Joins the history entries, each with a leading space and a line break, into one paragraph 16
	 * pixels narrower than the stage (8 on each side).
	 */
	private void initSolidParagraph() {
		StringBuffer desc = new StringBuffer();
		for (int i = 0; i < GameLogic.teamHistroy.size(); i++) {
			desc.append(" ");
			desc.append((String) GameLogic.teamHistroy.elementAt(i));
			desc.append(StringUtils.strret);
		}
		solidParagraph = new Paragraph(super.getBaseWidth() - 8 * 2, desc.toString(), 1, false);
	}
	
	public void alertSelect(int index, int id, Object res) {
	}

	public void alertSoftKeyAction(int key, int id, int index) {
	}
	
	/**
	 * Reloads for 6005 rebuild the history as well as the roster, while 6015 and 6001 rebuild the
	 * roster only. For 6007 the reply string picks the outcome: "0" returns to the previous stage
	 * and "1" redraws the rows. 6006 and 6008 close the alert and go back.
	 */
	public void doEvent(int eventType, Object res) {
		if (eventType == 6005) {
			playerV = GameLogic.teamMemberList;
			this.initList();
			this.initSolidParagraph();
		} else if (eventType == 6015 
			|| eventType == 6001) {
			this.playerV = GameLogic.teamMemberList;
			this.initList();
		} else if (eventType == 6007) {
			canvasControlListener.hideAlert();
			String op = (String) res;
			if (op.equals("0")) {
				canvasControlListener.setCurrentStage(perStage);				
			} else if (op.equals("1")) {
				this.initList();
			}
		} else if (eventType == 6006 
				|| eventType == 6008) {
			canvasControlListener.hideAlert();
			canvasControlListener.setCurrentStage(perStage);				
		} else {
			perStage.doEvent(eventType, res);
		}
	}
	
	/**
	 * On types 8 or 11 the member menu is set up before the base handler runs, so that handler can
	 * show it. Placeholder rows get no menu. Only leaders of their own team get "移除" (remove), and
	 * "寻找" (find) is offered only for the own team.
	 */
	public void keyPressed(int keyCode, int type) {
		if (!isShowMenu() && (type == 8 || type == 11)) {
			if (super.getCurrentSelectIndex() > playerV.size() - 1) {
				return;	
			}
			if (isMine) {
				if (GameLogic.isTeamLead) {
					super.appendMidMenu(new String[]{"私聊", "查看资料", "加为好友", "寻找", "移除"});
				} else {
					super.appendMidMenu(new String[]{"私聊", "查看资料", "加为好友", "寻找"});
				}
			} else {
				super.appendMidMenu(new String[]{"私聊", "查看资料", "加为好友"});
			}
		}
		super.keyPressed(keyCode, type);
		if (!isShowMenu()) {
			// For types 1 and 6 the labels are recomputed instead of acting on the left key, so
			// the middle key follows the selected row. The left key's action is chosen by its
			// current label, which changeKey set.
			if (type != 1 && type != 6) {
				if (keyCode == BaseStage.getLeftKey() || type == 9) {
					if (super.getLeftKeyName().equals("加入")) {
						canvasControlListener.showAlert(new Alert("申请已提交,等待队长同意", 25, this));
						GameLogic.getRequestListener().sendContent(6001, teamKey);
					} else if (super.getLeftKeyName().equals("离队")) {
						canvasControlListener.showAlert(new Alert("提交离队请求中", 1, this));
						GameLogic.getRequestListener().sendContent(6007, "0");
					} else if (super.getLeftKeyName().equals("解散")) {
						canvasControlListener.showAlert(new Alert("解散队伍中,请稍候", 1, this));
						GameLogic.getRequestListener().sendContent(6008, "0");
					} else if (super.getLeftKeyName().equals("管理")) {
						super.appendMidMenu(new String[]{"好友邀请", "本地邀请", "解散队伍"});
						super.activeMenu();
					} 				
				}
			} else {
				this.changeKey();
			}
		}
	}
	
	/**
	 * Team-wide choices are matched first. Any other label is a member action on the selected row,
	 * which the guard in keyPressed keeps within the roster.
	 */
	public void menuButtonAction(String value) {
		if (value.equals("解散队伍")) {
			canvasControlListener.showAlert(new Alert("解散队伍中,请稍候", 1, this));
			GameLogic.getRequestListener().sendContent(6008, "0");			
		} else if (value.equals("好友邀请")) {
			Vector vector = getPlayerSpriteVector(0);
			if (vector == null) {
				canvasControlListener.showAlert(new Alert("没有符合邀请条件的在线好友" + StringUtils.strret + "(等级差10级以内可被邀请)", 11, this));		
			} else {
				String[] menu = new String[]{"邀请加入", "查看资料", "私聊"};
				ListStage stage = new ListStage(this, "好友邀请", 6009, vector, null, null);
				stage.appendMidMenu(menu);
				canvasControlListener.setCurrentStage(stage);
			}
		} else if (value.equals("本地邀请")) {
			if (WorldStage.areaPlayerSprites == null || WorldStage.areaPlayerSprites.size() == 0) {
				canvasControlListener.showAlert(new Alert("该地区没有其他玩家可供邀请加入", 11, this));		
			} else {
				Vector vector = getPlayerSpriteVector(1);
				if (vector == null) {
					canvasControlListener.showAlert(new Alert("没有符合邀请条件的本地玩家" + StringUtils.strret + "(等级差10级以内可被邀请)", 11, this));		
				} else {
					String[] menu = new String[]{"邀请加入", "查看资料", "私聊"};
					ListStage stage = new ListStage(this, "本地邀请", 6009, vector, null, null);
					stage.appendMidMenu(menu);
					canvasControlListener.setCurrentStage(stage);
				}
			}
		} else {
			Player player = this.getCurrentPlayer();
			if (player.getId() == WorldStage.getMyId()) {
				canvasControlListener.showAlert(new Alert("无法对自己进行这个操作", 11, this));					
				return;
			}			
			if (value.equals("查看资料")) {
				GameLogic.eventShowPlayerDetail(this, player, this);
			} else if (value.equals("私聊")) {
				GameLogic.eventSendPersonalMessage(this, player, false);
			} else if (value.equals("寻找")) {
				// A member found among the sprites in the current area is reached by local path
				// finding. Otherwise a route request is sent. In both cases the stage returns to
				// the previous one.
				PlayerSprite sprite = (PlayerSprite) (WorldStage.areaPlayerSprites.get(String.valueOf(player.getId())));
				if (sprite == null) {
					canvasControlListener.showAlert(new Alert("获取寻找对方路线中", 11, this));
					GameLogic.getRequestListener().sendContent(782, String.valueOf(player.getId()));
				} else {
					WorldStage.doPathFind(sprite.getX(), sprite.getY());
				}
				canvasControlListener.setCurrentStage(perStage);
			} else if (value.equals("移除")) {
				canvasControlListener.showAlert(new Alert("移除成员中", 1, this));				
				GameLogic.getRequestListener().sendContent(6006, String.valueOf(player.getId()));				
			} else if (value.equals("加为好友")) {
				GameLogic.eventAddFriend(player.getId(), this);
			}
		}
	}
	
	public void paintSolid(Graphics g) {
		super.paintSolid(g);
		if (solidParagraph != null) {
			solidParagraph.itemPaint(g, 0, 0, false);				
		}
	}
	
	/**
	 * A base result of 4 is treated like a type-8 key, opening the member menu. A result of 3
	 * refreshes the labels. The return value is always -1.
	 */
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int res = super.pointerPressed(x, y);
			if (res == 4) {
				this.keyPressed(0, 8);
			} else if (res == 3) {
				this.changeKey();
			}
		}
		return -1;
	}
}
