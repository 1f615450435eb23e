/*
 * Builds a one-to-one chat screen: a fixed header area holding the other player's head, a bubble
 * paragraph describing them and an input box, followed by one paragraph per stored message. The
 * history lives in GameLogic.personalChatTable under the plain player id for players of the own
 * area (or area 0), and under "areaId_id" for players of another area. send() stores the message
 * under that key, sends it to the server and rebuilds the list through initChat(). The left key
 * sends directly or, for a stranger of the own area, opens a menu handled by menuButtonAction; the
 * right key writes own-area histories to RMS.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.item.InputItem;
import jallano.item.Paragraph;
import jallano.obj.ListUnit;
import jallano.sprite.Player;

import util.RmsUtils;
import util.StringUtils;

//与某人聊天
public class PersonalChatStage extends BaseStage implements
		AlertSoftKeyListener {
	
	//左右边框的距离
	private final int horizontalMargin = 8;
	//头像区域的宽
	private final int headW = 6 + GameLogic.realHeadW;
	//聊天气泡的宽
	private final int showW = getSolidWidth() - 8 - headW;
	//聊天气泡内容可显示的宽度
	private final int contentW = showW - 16; 
	//头像区域的高
	private final int headH = 10 + GameLogic.realHeadH;
	//聊天信息气泡的最小高度
	private final int minH = headH;
	//输入框和聊天气泡的间隔
	private final int gap = 4;
	//聊天对方信息
	private Player player;
	//输入框
	private InputItem inputItem;
	//聊天框
	private Paragraph paragraph;
	//聊天气泡的高度
	private int showH;
	//整个对话框的高度
	private int solidH;

	public PersonalChatStage(Stage perStage, Player player, boolean showPerStage) {
		super(perStage, "与 " + player.getName() + " 聊天");
		this.player = player;
		super.setShowPerStage(showPerStage);
		inputItem = new InputItem("我说", null, 30, 0, false, super
				.getBaseWidth()
				- 2 * horizontalMargin - 2 * 3, true);

		if (player.getId() == 1001) {
			paragraph = new Paragraph(contentW, "我是乱舞三国的客服，有什么需要帮忙的么？", 1, false);
		} else {
			paragraph = new Paragraph(contentW, getRelationShip(player),
					1, false);
		}

		// The bubble is the paragraph height plus 8 pixels of padding, but never lower than minH,
		// so the head always fits. For example, with a paragraph of 20 and realHeadH of 30, showH
		// is max(28, 40) = 40.
		showH = paragraph.getItemHeight() + 8;
		showH = Math.max(showH, minH);

		// The header area holds the input item, the gap and the bubble, plus 2 pixels; paintSolid
		// and pointerPressed use the same offsets.
		solidH = inputItem.getItemHeight() + gap + showH + 2;

		super.setLayout(24);
		super.appendSolid(solidH, 1);
		// The label "操作" appears only under the same test that keyPressed uses to open the menu
		// instead of sending, so the two conditions must stay in step.
		if (player.getRelation() == 0 && player.getId() != 1001
				&& (player.getAreaId() == 0
						|| player.getAreaId() == GameLogic.config.getMyAreaId())) {
			super.setLeftKeyName("操作");
		} else {
			super.setLeftKeyName("发送");
		}
		super.setRightKeyName("返回");
		initChat();
	}

	/**
	 * Returns markup in which [c=...] tags colour text and [l] tags wrap the role type and level.
	 * A player of another area (non-zero area id different from the own one) gets only name, type,
	 * level and title. Otherwise a relation label and the sect name may follow. For example,
	 * relation 110 has a non-zero hundreds digit and shows "师傅", even though its tens digit is
	 * also set.
	 */
	public static String getRelationShip(Player player) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[c=ffff00]");
		buffer.append(player.getName());
		buffer.append("[/c]");
		buffer.append("[l]");
		buffer.append(player.getRoleType()+","+player.getLevel()+",");
		buffer.append("[/l]");
		if (player.getTitleName() != null
				&& !player.getTitleName().equals("")) {
			buffer.append(" ");
			buffer.append(player.getTitleName());
		}
		//非本区服务器玩家直接显示玩家信息，无需判断关系
		if (player.getAreaId() != 0
				&& player.getAreaId() != GameLogic.config.getMyAreaId()) {
			
		} else {
			if (player.getRelation() > 0) {
				buffer.append(StringUtils.strret);
				buffer.append("您的 ");
				buffer.append("[c=ffff00]");
				// The relation flags are decimal place values (10000, 1000, 100, 10, 1) tested
				// digit by digit, and the first match wins. Sex 1 shows "夫君", anything else
				// "娘子". A sworn relation with a sex other than 0 or 1 appends no label.
				if (player.getRelation() / 10000 % 10 != 0) {
					if (player.getSex() == 1) {
						buffer.append("夫君");
					} else {
						buffer.append("娘子");
					}
				} else if (player.getRelation() / 1000 % 10 != 0) {
					if (player.getSex() == 0) {
						buffer.append("姐妹");
					} else if (player.getSex() == 1) {
						buffer.append("兄弟");
					}
				} else if (player.getRelation() / 100 % 10 != 0) {
					buffer.append("师傅");
				} else if (player.getRelation() / 10 % 10 != 0) {
					buffer.append("徒弟");
				} else if (player.getRelation() % 10 != 0) {
					buffer.append("好友");
				}
				buffer.append("[/c]");
			} 
			if (player.getDescByKey("sectName") != null
					&& !player.getDescByKey("sectName").equals("")) {
				buffer.append("，");
				buffer.append("所属");
				buffer.append(player.getDescByKey("sectName"));
			}
		}

		return buffer.toString();
	}

	/**
	 * Drops all items and appends one paragraph per stored entry, so repeated calls never
	 * duplicate lines; without a table entry the list stays empty.
	 */
	private void initChat() {
		super.clearItem();
		
		String pid = String.valueOf(player.getId());
		// The key must match the one used by send() and keyPressed, or history written under one
		// key is never read under the other.
		if(player.getAreaId() != 0 && player.getAreaId() != GameLogic.config.getMyAreaId()){
			pid = player.getAreaId() + "_" +pid;
		}
		Vector vContent = (Vector)GameLogic.personalChatTable.get(pid);
		if(vContent != null){
			for (int i = 0; i < vContent.size(); i++) {
				ListUnit lu = (ListUnit)vContent.elementAt(i);
				Paragraph paragraph = new Paragraph(super.getBaseWidth()- 2 * horizontalMargin, lu.getListContent(),1, true, false);
				paragraph.setMoreHeight(false);
				super.append(paragraph);
			}
		}
		
	}

	// 按确定、左键时发起消息
	private void send() {
		// Null or empty input only raises alert 11; nothing is stored or sent.
		if(inputItem.getInputText() == null || inputItem.getInputText().equals("")){
			canvasControlListener.showAlert(new Alert("输入的内容不能为空",11, this));
		} else {
			String pid = String.valueOf(player.getId());
			GameLogic.insertPsersonalMessage(player.getAreaId() != 0 && player.getAreaId() != GameLogic.config.getMyAreaId() ? player.getAreaId() + "_" +pid : pid, inputItem.getInputText());
			// Request 72 carries the last chat id, the target id, the text and the area id, each
			// followed by the "`B1!" separator.
			GameLogic.getRequestListener().sendContent(
					72,
					GameLogic.getLastChatId() + "`B1!" + player.getId() + "`B1!" + inputItem.getInputText() + "`B1!" + player.getAreaId() +"`B1!");
			GameLogic.orderLastContact(player);
			// initChat re-reads the table after the insert, and the input is cleared last because
			// the text was needed for both the table and the request.
			initChat();
			inputItem.setText(null);
		}
	}

	public void StageRun(int delta) {
		super.StageRun(delta);
	}

	public void alertSelect(int index, int id, Object obj) {

	}

	public void alertSoftKeyAction(int id, int key, int eventState) {
		
	}

	public void doEvent(int eventType, Object obj) {
		if (eventType == 7300) {
			// 新与某人聊天的时候，提示相关信息～～
			initChat();
			//删除与该人的所有新消息
			int playerId = player.getId();
			// Walking backwards lets removeAt drop entries whose second value is this player's id
			// without skipping the element that shifts into the freed slot.
			for (int i = WorldStage.newNoticeV.size() - 1; i >= 0; i--) {
				int[] newTip = (int[]) WorldStage.newNoticeV.elementAt(i);
				if (newTip[1] == playerId) {
					WorldStage.newNoticeV.removeAt(i);
				}
			}
		}
	}

	public void keyPressed(int keyCode, int gameKeyCode) {
		// While no menu is shown, game keys 8 and 11 go only to the input item and bypass the base
		// handling.
		if (!super.isShowMenu() && (gameKeyCode == 8 || gameKeyCode == 11)) {
			if (inputItem != null) {
				inputItem.itemKeyPressed(keyCode, gameKeyCode);
			}
			return;
		}
		super.keyPressed(keyCode, gameKeyCode);
		// The menu state is checked again after the base call, because that call may have opened
		// or closed the menu.
		if (inputItem != null && !super.isShowMenu()) {
			if (keyCode == getLeftKey() || gameKeyCode == 9) {
				if(player.getRelation() == 0 && player.getId() != 1001
						&& (player.getAreaId() == 0
								|| player.getAreaId() == GameLogic.config.getMyAreaId())) {
					super.appendMidMenu(new String[] { "发送", "加为好友" });
					super.activeMenu();
				} else {
					send();
				}				
			} else if (keyCode == getRightKey() || gameKeyCode == 12) {
				String pid = String.valueOf(player.getId());
				boolean self = true;
				if(player.getAreaId() != 0 && player.getAreaId() != GameLogic.config.getMyAreaId()){
					pid = player.getAreaId() + "_" +pid;
					self = false;
				}
				
				Vector vContent = (Vector)GameLogic.personalChatTable.get(pid);
				// The entries are joined with StringUtils.strret after each one and saved as UTF-8
				// under "myId_pid", but only for own-area players; any exception from encoding or
				// saving is swallowed.
				if(vContent != null && vContent.size()!=0){
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < vContent.size(); i++) {
						ListUnit lu = (ListUnit)vContent.elementAt(i);
						sb.append(lu.getListContent());
						sb.append(StringUtils.strret);
					}
					if(self){
						try{
							RmsUtils.savePersonalChat(WorldStage.getMyId()+"_"+pid, sb.toString().getBytes("UTF-8"));
						} catch (Exception e) {
						}					
					}
				}
			} else if (keyCode >= 48 && keyCode <= 57) {
				inputItem.itemKeyPressed(keyCode, gameKeyCode);
			}
		}
	}

	public void menuButtonAction(String buttonText) {
		if (buttonText.equals("发送")) {
			send();
		} else if (buttonText.equals("加为好友")) {
			GameLogic.eventAddFriend(player.getId(), this);
		}
	}

	public void paintSolid(Graphics g) {
		g.setColor(0x602815);
		g.fillRect(0, 0, super.getBaseWidth() + 0, super.getSolidHeight());

		// /画头像
		super.paintRealHead(g, 8, 4, true, player.getRealHeadId(), player.getRoleType() > 10);
		// /画paragraph气泡
		paragraph.itemPaint(g, 8 + headW + 8, 8, false);
		// /画输入框
		inputItem.itemPaint(g, 8, showH + 2 + 4, true);

	}

	
	public int pointerPressed(int x, int y) {
		super.pointerPressed(x, y);

		// A tap inside the input box rectangle is replayed as game key 8, which keyPressed
		// forwards to the input item.
		if (x > horizontalMargin
				&& x < (horizontalMargin + contentW)
				&& y > super.getSolidY() + showH + 2
						+ gap
						&& y < super.getSolidY() + showH + 2
								+ gap + inputItem.getItemHeight()) {
			keyPressed(0, 8);
		}
		return -1;
	}
}
