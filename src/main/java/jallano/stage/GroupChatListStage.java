/*
 * Shows one chat channel per tab. The channel list comes from GameLogic.simpleChatAlert. Messages
 * come from the GameLogic.worldChat vectors, or, for channel 6, from the per-player history in
 * GameLogic.personalChatTable. initItem rebuilds the list and the middle menu for the selected
 * tab, and changeKey then sets the soft keys, so every tab change or refresh calls both in that
 * order. Key and pointer input can switch tabs, open an OpStage to write a message, or reach
 * menuButtonAction, which acts on the sender of the selected message. The current channel is held
 * in shared GameLogic state, not in this object.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ListUnit;
import jallano.sprite.Player;

import util.StringUtils;

public class GroupChatListStage extends BaseStage implements
		AlertSoftKeyListener {

	private Paragraph noSectChatP;
	/**
	 * Target of a private chat, used only on channel 6; both stay 0 when the three-argument
	 * constructor is used alone.
	 */
	private int playerId;
	private int areaId;

	public GroupChatListStage(Stage perStage, int tabIndex, boolean isShowAlert) {
		super(perStage, "频道聊天");
		// Tab i is titled with the name of channel getChatGroup()[i], so a tab index maps to a
		// channel number through the chat group.
		int len = GameLogic.simpleChatAlert.getChatGroup().length;
		String[] tabName = new String[len];
		for (int i = 0; i < len; i++) {
			tabName[i] = GameLogic.channelName[GameLogic.simpleChatAlert
					.getChatGroup()[i]];
		}
		super.setShowPerStage(isShowAlert);
		super.setTabIndex(tabIndex);
		super.setLayout(5);
		super.appendTab(tabName);
		super.setRightKeyName("返回");
		// The hint paragraph is built whatever the sect; initItem shows it on channel 1 whenever
		// the player has no sect, also after leaving one while this screen is open.
		StringBuffer b = new StringBuffer();
		b.append("[c=00ff00]左键菜单-排行-军团排行，加入军团，争霸天下！[/c]");
		noSectChatP = new Paragraph(super.getBaseWidth() - 16, b.toString(), 1,
				false);
		// Here playerId and areaId are still 0; the five-argument constructor rebuilds once more
		// after setting them.
		initItem();
		changeKey();
	}

	public GroupChatListStage(Stage perStage, int tabIndex, boolean isShowAlert,
			int playerId, int areaId) {
		this(perStage, tabIndex, isShowAlert);
		this.playerId = playerId;
		this.areaId = areaId;
		// A second rebuild, so a channel-6 tab loads the history under the now-known player and
		// area.
		initItem();
	}

	private void changeKey() {
		int currentChannel = GameLogic.simpleChatAlert.getCurrentChannel();

		// channels 3 and 6 offer no operation menu
		if (currentChannel != 3 && 
				currentChannel != 6 && GameLogic.worldChat[currentChannel].size() > 0) {
			super.setMiddleKeyName("操作");
		} else {
			super.setMiddleKeyName(null);
		}
		// Channel 3 also loses the left key, matching keyPressed, which returns early on that
		// channel.
		if (currentChannel == 3) {
			super.setLeftKeyName(null);
		} else {
			super.setLeftKeyName("发言");
		}
	}

	/**
	 * Assumes the current channel's vector is non-empty and the selection index is in range;
	 * otherwise elementAt throws.
	 */
	private int getCurrentPlayerId() {
		int currentChannel = GameLogic.simpleChatAlert.getCurrentChannel();

		return ((ListUnit) GameLogic.worldChat[currentChannel].elementAt(super
				.getCurrentSelectIndex())).getId();
	}

	private void initItem() {
		super.clearItem();
		// The tab must become the current channel before any getCurrentChannel call below reads
		// it.
		GameLogic.simpleChatAlert.setChannelState(0);
		GameLogic.simpleChatAlert.setCurrentChannelIndex(super.getTabIndex());
		if (GameLogic.simpleChatAlert.getCurrentChannel() == 6) {
			String key = String.valueOf(playerId);
			// A player of another area gets an area prefix. For example, player 42 in area 7, seen
			// from area 3, gives "7_42", while area 0 or the own area keeps "42". menuButtonAction
			// builds its cache key the same way.
			if (areaId != 0 && areaId != GameLogic.config.getMyAreaId()) {
				key = String.valueOf(areaId) + "_" + key;
			}
			Vector vector = (Vector) GameLogic.personalChatTable.get(key);

			// With no stored history the list stays empty and no middle menu is added.
			if (vector != null) {
				for (int index = 0; index < vector.size(); index++)
					super
							.append(new Paragraph(super.getBaseWidth() - 16,
									((ListUnit) vector.elementAt(index))
											.getListContent(), 1, true, false));
			}
		} else if (GameLogic.simpleChatAlert.getCurrentChannel() ==
			1 && GameLogic.mySect == null) {
			super.append(noSectChatP);
		} else if (GameLogic.worldChat[GameLogic.simpleChatAlert.getCurrentChannel()].size() > 0) {
			for (int index = 0; index < GameLogic.worldChat[GameLogic.simpleChatAlert
					.getCurrentChannel()].size(); index++) {
				ListUnit unit1 = (ListUnit) GameLogic.worldChat[GameLogic.simpleChatAlert
						.getCurrentChannel()].elementAt(index);

				super
						.append(new Paragraph(super.getBaseWidth() - 16, unit1
								.getListContent(), 1, true, true));
			}

			Vector vector = new Vector(5, 4);
			vector.addElement("查看资料");
			vector.addElement("私聊");
			vector.addElement("加为好友");
			vector.addElement("发邮包");
			// The challenge entry is left out on maps of type 5; menuButtonAction checks the same
			// type again.
			if (WorldStage.map.getType() != 5)
				vector.addElement("切磋");
			super.appendMidMenu(StringUtils.vectorToString(vector));
		}
	}

	public void StageRun(int ii) {
		// When opened over a fight, the fight keeps running instead of this stage's own loop.
		if (this.perStage instanceof FightStage)
			this.perStage.StageRun(ii);
		else
			super.StageRun(ii);
	}

	// 软键按下事件监听
	public void alertSoftKeyAction(int i, int j, int k) {
		switch (i) {
		case 19:
			// Only alert type 19 is handled; that is the no-name HeadInfoAlert opened by
			// keyPressed, and confirming it leads to an OpStage for entering a name.
			if ((j == super.getLeftKey()) || (k == 9)) {
				canvasControlListener.hideAlert();
				OpStage stage = new OpStage(this, "输入您的名字(2-4个字)",
						900, null, 0, 4, "2");
				canvasControlListener.setCurrentStage(stage);
			}
			break;
		}
	}
	
	// 按钮弹起事件监听
	public void alertSelect(int i, int j, Object obj) {
	}
	
	public void alertPointerPressed(int x, int y)
	{
		
	}

	public void doEvent(int i, Object obj) {
		switch (i) {
		// Events 70 and 71 refresh the list and keys; every other event is passed to the previous
		// stage.
		case 70:
		case 71:
			initItem();
			changeKey();
			break;
		default:
			perStage.doEvent(i, obj);
			break;
		}
	}

	public void keyPressed(int i, int j) {
		int id = 0;
		int currentChannel = GameLogic.simpleChatAlert.getCurrentChannel();
		// The key is ignored only when the menu is closed, j is 8 or 11, and the channel is out of
		// range, empty, or its selected message has id 1000. The short-circuit order keeps
		// getCurrentPlayerId from running on an empty vector.
		if (super.isShowMenu() || !((j == 8) || (j == 11))
				|| ((currentChannel <= GameLogic.worldChat.length - 1) && (GameLogic.worldChat[currentChannel]
						.size() != 0) && (getCurrentPlayerId() != 1000))) {
			super.keyPressed(i, j);
			if (!super.isShowMenu()) {
				if (j == 1 || j == 6) {
					changeKey();
				} else if (j == 2 || j == 5) {
					initItem();
					changeKey();
				} else if (i == super.getLeftKey() || i == 42
						|| j == 9) {
					// Checks run in order: channel 3 cannot be written to; a nameless player gets
					// the type-19 alert; channel 1 needs a sect and full membership.
					if (currentChannel == 3) {
						return;
					} else if (WorldStage.getMySprite().isNoName()) {
						canvasControlListener
								.showAlert(new HeadInfoAlert(GameLogic.kfPlayer, "您还没有名字，说话了也认不出你。马上取个名字吧？", false, this, 19));
							return;
						}
					if (currentChannel == 1) {
						if (GameLogic.mySect == null) {
							canvasControlListener.showAlert(new Alert(
									"您还没有军团，无法在军团频道发言",
									11, this));
							return;
						}
						if (!GameLogic.mySect.getIsIn()) {
							canvasControlListener.showAlert(new Alert(
									"您还不是正式成员，无法在军团频道发言",
									11, this));
							return;
						}
					}
					OpStage stage = null;
					// Channel 6 passes the target player and area, while other channels pass the
					// channel number with 0.
					if (currentChannel == 6) {
						stage = new OpStage(this, "您想说什么？", playerId, areaId,
												GameLogic.channelName[currentChannel]);
					} else {
						stage = new OpStage(this, "您想说什么？", currentChannel, 0,
								GameLogic.channelName[currentChannel]);
					}
					canvasControlListener.setCurrentStage(stage);
				} else if (i == 48) {
					canvasControlListener.setCurrentStage(perStage);
				} else if (i == 35) {
					id = super.getTabIndex();
					// Moves to the next tab with wrap-around: with three channels, index 2 becomes
					// 3, which exceeds 2, so it returns to 0.
					super.setTabIndex(++id <= (GameLogic.simpleChatAlert
							.getChatGroup().length - 1) ? id : 0);
					initItem();
					changeKey();
				}
			}
		}
	}

	/**
	 * Resolves the sender of the selected message to a Player. It first looks for a cached player
	 * under the same area-prefixed key as initItem, with the unit's getSign value as the area.
	 * Failing that, it builds a bare Player with id, name and area from the ListUnit.
	 */
	public void menuButtonAction(String s) {
		int currentChannel = GameLogic.simpleChatAlert.getCurrentChannel();
		ListUnit unit = (ListUnit) GameLogic.worldChat[currentChannel].elementAt(super
				.getCurrentSelectIndex());
		String key = String.valueOf(unit.getId());
		if (unit.getSign() != 0 && unit.getSign()!= GameLogic.config.getMyAreaId()) {
			key = String.valueOf(unit.getSign()) + "_" + key;
		}
		Player player = (Player) GameLogic.playerCache.get(key);
		if (player == null) {
			player = new Player();
			player.setId(unit.getId());
			player.setName(unit.getName());
			player.setAreaId(unit.getSign());
		}
		// Every action is refused on one's own message: matching id with area 0 or the own area.
		if (((player.getAreaId() == 0 || player.getAreaId() == GameLogic.config.getMyAreaId())
						&& player.getId() == WorldStage.getMyId())) {
			canvasControlListener.showAlert(new Alert("无法对自己进行这个操作",
					11, this));
			return;
		}
		if (s.equals("查看资料")) {
			GameLogic.eventShowPlayerDetail(this, player, this);
		} else if (s.equals("私聊")) {
			GameLogic.eventSendPersonalMessage(this, player, true);
		} else if (s.equals("加为好友")) {
			// Friend requests, mail and challenges are sent only to players in area 0 or the own
			// area; others get an alert.
			if (player.getAreaId() == 0 || player.getAreaId() == GameLogic.config.getMyAreaId()) {
				GameLogic.eventAddFriend(player.getId(), this);
			} else {
				canvasControlListener.showAlert(new Alert("对方和您不再一个分区，无法进行这项操作",
						11, this));
			}
		} else if (s.equals("发邮包")) {
			if (player.getAreaId() == 0 || player.getAreaId() == GameLogic.config.getMyAreaId()) {
				GameLogic.eventSendMail(this, player);
			} else {
				canvasControlListener.showAlert(new Alert("对方和您不再一个分区，无法进行这项操作",
						11, this));
			}
		} else if (s.equals("切磋")) {
			// Repeats the map-type check that hid this entry in initItem.
			if (WorldStage.map.getType() == 5) {
				canvasControlListener.showAlert(new Alert("活动场景无法进行这项操作",
					11, this));				
			} else {
				if (player.getAreaId() == 0 || player.getAreaId() == GameLogic.config.getMyAreaId()) {
					GameLogic.eventSendFightAsk(player.getId(), textBoxListener);
				} else {
					canvasControlListener.showAlert(new Alert("对方和您不再一个分区，无法进行这项操作",
							11, this));
				}
			}
		}
	}

	/**
	 * Result 2 with a changed tab rebuilds the list; 4 is routed through keyPressed as code 8; 3
	 * only refreshes the keys. The return value is always -1.
	 */
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int tabIndex = super.getTabIndex();

			int i = super.pointerPressed(x, y);
			if ((i == 2) && (tabIndex !=
					super.getTabIndex())) {
				initItem();
				changeKey();
			} else if (i == 4) {
				keyPressed(0, 8);
			} else if (i == 3) {
				changeKey();
			}
		}
		return -1;
	}

	/**
	 * The argument is ignored, since the rebuild uses the current tab, and the soft keys are not
	 * refreshed.
	 */
	public void reload(int tabIndex) {
		initItem();
	}
}
