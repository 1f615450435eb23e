/*
 * Draws and drives a collapsible chat strip that sits just above the soft keys, with a row of
 * channel tabs and the latest lines of the selected channel. init picks the channel list from
 * CHAT_CONFIG by world state and pvp flag, and sets the strip height and tab count; keyPressed and
 * setCurrentChannelIndex move the selection. addSimpleChat stores messages per channel id and
 * marks unseen channels so StagePaint blinks their icons. StagePaint runs every frame and advances
 * the open animation and blink counter. Panel height and animation step are static, so all
 * instances share them.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ListUnit;
import jallano.stage.WorldStage;

import util.Resources;
import util.StringUtils;

public class SimpleChatAlert {

	// 每种世界状态的频道组，第二组用于pvp
	private final int[][][] CHAT_CONFIG = new int[][][] {
			{ { 0, 1, 2, 3 }, { 6, 0, 1 } },
			{ { 4, 0, 1, 2, 3 }, { 6, 4, 0, 1 } },
			{ { 5, 0, 1, 3 }, { 6, 5, 0, 1 } }, };
	/**
	 * Horizontal step between tabs: the icon width plus rowDh padding on each side.
	 */
	public final int perChannelW = 14 * MyLayer.getZoom() + Stage.rowDh * 2;
	public static final int NORMAL = 0, IN_TEAM = 1, MULTI = 2, WAR_PERSONAL = 6;
	/** 是否处于战争状态 */
	public boolean inWar;
	/** 是否处于pvp状态 **/
	public boolean isPvp;
	/** 当前简聊的频道索引 */
	private int simpleChannelIndex;
	/**
	 * Channel ids shown as tabs in order, one row of CHAT_CONFIG; simpleChannelIndex indexes into
	 * it, and the id it yields indexes simpleChat and channelState.
	 */
	private int[] chatGroup;
	/** 聊天栏的框高 */
	private static int showSimpleHeight, showSimpleCount;
	/** 简聊框顶部频道栏高度 */
	public static final int showSimpleChatTopH = Stage.rowDh * 2 + 18 * MyLayer.getZoom();
	/**
	 * Number of paint frames the open animation takes, which is also the number of text lines the
	 * open panel holds.
	 */
	private static final int showSimpleChatLine = 3;
	public int worldState;
	/** 战争状态的简聊框高度 **/
	private static int WAR_SHOW_MAX_HEIGHT;
	/** 非战争状态的简聊框高度 **/
	public static int WORLD_SHOW_MAX_HEIGHT = showSimpleChatTopH + StringUtils.FH * 3;
	// 各频道的简聊内容
	private Vector[] simpleChat;
	/**
	 * Width of one icon frame in Stage.channelImage; each channel id owns two adjacent frames.
	 */
	private final int channelW = 14 * MyLayer.getZoom();
	private final int channelH = 13 * MyLayer.getZoom();
	private final static int channelToRight = 4 * MyLayer.getZoom();
	/**
	 * Indexed by channel id 0..6: 0 idle icon frame, 1 selected frame, 2 unread, which blinks
	 * between both frames.
	 */
	private int[] channelState = new int[] { 1, 0, 0, 0, 0, 0, 0 };
	private int areaId, playerId;
	/**
	 * Lookup key into GameLogic.personalChatTable for channel 6, built by setWarPlayerId.
	 */
	private String key;
	/**
	 * Tab slot count: outside war it is one more than chatGroup, and the extra slot holds the
	 * trailing icon.
	 */
	private int chatNum;
	private boolean visible;
	/**
	 * Frame counter bumped once per paint; only its value divided by 3, mod 2, is used, to flip
	 * unread icons every three frames.
	 */
	private int loadIndex;

	public SimpleChatAlert(int worldState, boolean inWar, boolean isPvp) {
		initChat();
		init(worldState, inWar, isPvp);
	}

	public static int getWORLD_SHOW_MAX_HEIGHT() {
		return WORLD_SHOW_MAX_HEIGHT;
	}

	/**
	 * Paints the strip from the bottom up: y base is screen height minus softKeyH minus
	 * showSimpleHeight, the tab bar fills showSimpleChatTopH below that, and text follows.
	 */
	public void StagePaint(Graphics g) {
		if (inWar) {
			g.setColor(0);
			g.fillRect(0, Stage.getHeight() - Stage.softKeyH - showSimpleHeight, Stage.getWidth(), showSimpleHeight);
		} else if (visible) {
			if (showSimpleCount < showSimpleChatLine) {
				showSimpleCount++;
			}
			// Opening animation: with WORLD_SHOW_MAX_HEIGHT 60 the height goes 20, 40, 60 over the
			// first three visible paints, then stays.
			showSimpleHeight = showSimpleCount * WORLD_SHOW_MAX_HEIGHT / showSimpleChatLine;
			// 画底部框 填充
			Resources.drawBlock(g, 0, Stage.getHeight() - Stage.softKeyH - showSimpleHeight, Stage.getWidth(),
					showSimpleChatTopH, "back_l");
			// The body block is drawn only once the height passes the tab bar, so early animation
			// frames show just the bar.
			if (showSimpleHeight > showSimpleChatTopH)
				Resources.drawBlock(g, 0, Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH,
						Stage.getWidth(), showSimpleHeight - showSimpleChatTopH, "back_l");
		}
		loadIndex++;
		// 画频道
		// 分隔线
		g.setColor(0xDE841D);
		// Three-pixel bevel along the bottom of the tab bar, split into a left and a right piece,
		// leaving a gap under the selected tab so it looks open into the body.
		g.drawLine(0, Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH, Stage.getWidth()
				- (chatNum - simpleChannelIndex) * perChannelW - channelToRight + 1, Stage.getHeight()
				- Stage.softKeyH - showSimpleHeight + showSimpleChatTopH);
		g.drawLine(
				Stage.getWidth() - (chatNum - simpleChannelIndex - 1) * perChannelW - channelToRight + 1,
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH,
				Stage.getWidth(),
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH);
		g.setColor(0x410200);
		g.drawLine(0,
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH - 1,
				Stage.getWidth() - (chatNum - simpleChannelIndex) * perChannelW - channelToRight,
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH - 1);
		g.drawLine(
				Stage.getWidth() - (chatNum - simpleChannelIndex - 1) * perChannelW - channelToRight + 2,
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH - 1,
				Stage.getWidth(),
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH - 1);
		g.drawLine(
				0,
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH + 1,
				Stage.getWidth() - (chatNum - simpleChannelIndex) * perChannelW - channelToRight + 2,
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH + 1);
		g.drawLine(
				Stage.getWidth() - (chatNum - simpleChannelIndex - 1) * perChannelW - channelToRight,
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH + 1,
				Stage.getWidth(),
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH + 1);
		// Tab i's left edge is width - (chatNum - i) * perChannelW - channelToRight; e.g. width
		// 240, perChannelW 20, channelToRight 4, chatNum 5 gives tab 0 at 136 and tab 4 at 216.
		for (int i = 0; i < chatNum; i++) {
			// The two dividers bounding the selected tab (its own left edge and the next tab's)
			// use the highlight colours; the rest are grey and black.
			if (i != simpleChannelIndex && i != simpleChannelIndex + 1) {
				g.setColor(0xCCCCCC);
				g.drawLine(
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + 1,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight,
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + 1,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH - 1);
				g.setColor(0);
				g.drawLine(Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight,
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight, Stage.getHeight()
								- Stage.softKeyH - showSimpleHeight + showSimpleChatTopH - 1);
				g.drawLine(Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + 2,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight, Stage.getWidth() - (chatNum - i)
								* perChannelW - channelToRight + 2, Stage.getHeight() - Stage.softKeyH
								- showSimpleHeight + showSimpleChatTopH - 1);
			} else {
				g.setColor(0xDE841D);
				g.drawLine(
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + 1,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight,
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + 1,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH - 1);
				g.setColor(0x410200);
				g.drawLine(Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight,
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight, Stage.getHeight()
								- Stage.softKeyH - showSimpleHeight + showSimpleChatTopH - 1);
				g.drawLine(Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + 2,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight, Stage.getWidth() - (chatNum - i)
								* perChannelW - channelToRight + 2, Stage.getHeight() - Stage.softKeyH
								- showSimpleHeight + showSimpleChatTopH - 1);
			}
		}
		// 活动进行中的地图使用另一张标题图
		if ((WorldStage.map.getId() == 29 && GameLogic.currentHuoDong.get(String.valueOf(29)) != null)
				|| (WorldStage.map.getId() == 37 && GameLogic.currentHuoDong.get(String.valueOf(37)) != null)
				|| (WorldStage.map.getId() == 38 && GameLogic.currentHuoDong.get(String.valueOf(38)) != null)
				|| (WorldStage.map.getId() == 25 && GameLogic.currentHuoDong.get(String.valueOf(25)) != null)
				|| (WorldStage.map.getId() == 73 && GameLogic.currentHuoDong.get(String.valueOf(73)) != null)
			)
			g.drawImage(Resources.getStageTempImage("r/chat_t1.hf", true),
					4,
					Stage.getHeight() - Stage.softKeyH - showSimpleHeight + (showSimpleChatTopH - (channelH - 1)) / 2,
					Graphics.TOP | Graphics.LEFT);
		else g.drawImage(Resources.getStageTempImage("r/chat_t.hf", true),
				4,
				Stage.getHeight() - Stage.softKeyH - showSimpleHeight + (showSimpleChatTopH - (channelH - 1)) / 2,
				Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < chatNum; i++) {
			// The trailing slot outside war draws everything in the sheet from frame 14 on, past
			// the 7 channels' frame pairs (ids 0..6 use frames 0..13).
			if (!inWar && i == chatNum - 1) {
				g.drawRegion(Stage.channelImage,
						channelW * 14,
						0,
						Stage.channelImage.getWidth() - channelW * 14,
						channelH,
						0,
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + 4,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight + (showSimpleChatTopH - (channelH - 1))
								/ 2,
						Graphics.TOP | Graphics.LEFT);
				continue;
			}
			int ci = chatGroup[i];
			// Frame x is ci * 2 * channelW plus the state, so state 1 selects the second frame of
			// the pair.
			if (channelState[ci] < 2) {
				g.drawRegion(Stage.channelImage,
						channelW * ci * 2 + channelState[ci] * channelW,
						0,
						channelW,
						channelH,
						0,
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + Stage.rowDh,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight + (showSimpleChatTopH - (channelH - 1))
								/ 2,
						Graphics.TOP | Graphics.LEFT);
			} else {
				// Unread channels alternate between their two frames every three paints via
				// loadIndex.
				g.drawRegion(Stage.channelImage,
						ci * channelW * 2 + (loadIndex / 3 % 2) * channelW,
						0,
						channelW,
						channelH,
						0,
						Stage.getWidth() - (chatNum - i) * perChannelW - channelToRight + Stage.rowDh,
						Stage.getHeight() - Stage.softKeyH - showSimpleHeight + (showSimpleChatTopH - (channelH - 1))
								/ 2,
						Graphics.TOP | Graphics.LEFT);
			}
		}
		// 画聊天内容
		int pY = Stage.getHeight() - Stage.softKeyH - showSimpleHeight + showSimpleChatTopH;
		// The personal channel reads its lines from the shared table by key; with no key set it
		// falls through to simpleChat[6].
		if (chatGroup[simpleChannelIndex] == 6 && key != null) {
			Vector vt = (Vector) GameLogic.personalChatTable.get(key);
			if (vt != null) {
				for (int i = 0; i < vt.size(); i++) {
					Paragraph p = ((ListUnit) vt.elementAt(i)).getParagraph();
					p.itemPaint(g, 2, pY, false);
					pY += p.getItemHeight();
					// Drawing stops once a paragraph ends below the soft-key line, so long
					// paragraphs cut off the rest.
					if (pY > Stage.getHeight() - Stage.softKeyH) {
						break;
					}
				}
			}
		} else {
			// Channel 1 shows a fixed notice paragraph instead of messages while the player has no
			// sect.
			if (GameLogic.mySect == null && chatGroup[simpleChannelIndex] == 1) {
				GameLogic.noSectChatP.itemPaint(g, 2, pY, false);
			} else {
				// Messages are stored newest first, so the newest is drawn at the top.
				for (int i = 0; i < simpleChat[chatGroup[simpleChannelIndex]].size(); i++) {
					Paragraph p = (Paragraph) simpleChat[chatGroup[simpleChannelIndex]].elementAt(i);
					p.itemPaint(g, 2, pY, false);
					pY += p.getItemHeight();
					if (pY > Stage.getHeight() - Stage.softKeyH) {
						break;
					}
				}
			}
		}
		// Four-line border drawn just above the strip's top edge, after all content.
		g.setColor(0x651A01);
		g.drawLine(0, Stage.getHeight() - Stage.softKeyH - showSimpleHeight - 4 + 0, Stage.getWidth(), Stage
				.getHeight() - Stage.softKeyH - showSimpleHeight - 4 + 0);
		g.setColor(0xFFFDA0);
		g.drawLine(0, Stage.getHeight() - Stage.softKeyH - showSimpleHeight - 4 + 1, Stage.getWidth(), Stage
				.getHeight() - Stage.softKeyH - showSimpleHeight - 4 + 1);
		g.setColor(0xF4761C);
		g.drawLine(0, Stage.getHeight() - Stage.softKeyH - showSimpleHeight - 4 + 2, Stage.getWidth(), Stage
				.getHeight() - Stage.softKeyH - showSimpleHeight - 4 + 2);
		g.setColor(0x651A01);
		g.drawLine(0, Stage.getHeight() - Stage.softKeyH - showSimpleHeight - 4 + 3, Stage.getWidth(), Stage
				.getHeight() - Stage.softKeyH - showSimpleHeight - 4 + 3);
	}

	/**
	 * chatColor is a channel id and must be 0..6. Keeps at most three lines per channel: at size 3
	 * the oldest, index 2, is dropped before the new one is put at index 0.
	 */
	public void addSimpleChat(Paragraph turns, int chatColor) {
		if (simpleChat == null || simpleChat[chatColor] == null)
			return;
		if (simpleChat[chatColor].size() > 2) {
			simpleChat[chatColor].removeElementAt(2);
		}
		simpleChat[chatColor].insertElementAt(turns, 0);
		// A message for a channel that is not on screen marks it unread.
		if (chatColor != chatGroup[simpleChannelIndex]) {
			channelState[chatColor] = 2;
		}
	}

	public int[] getChatGroup() {
		return chatGroup;
	}

	public int getCurrentChannel() {
		return chatGroup[simpleChannelIndex];
	}

	public int getCurrentChannelIndex() {
		return simpleChannelIndex;
	}

	public int getSimpleHeight() {
		return showSimpleHeight;
	}

	/**
	 * worldState must be 0..2 and picks the CHAT_CONFIG row; pvp picks the second group. In war
	 * the strip opens at once at WAR_SHOW_MAX_HEIGHT; otherwise it starts collapsed.
	 */
	public void init(int worldState, boolean inWar, boolean isPvp) {
		this.worldState = worldState;
		this.inWar = inWar;
		this.chatGroup = CHAT_CONFIG[worldState][isPvp ? 1 : 0];
		if (inWar) {
			showSimpleHeight = WAR_SHOW_MAX_HEIGHT;
			chatNum = chatGroup.length;
		} else {
			showSimpleHeight = 0;
			chatNum = chatGroup.length + 1;
		}
		if (worldState == 1) {
			GameLogic.teamState = 1;
		} else {
			GameLogic.teamState = 0;
		}
		simpleChannelIndex = 0;
		// The first channel becomes selected; others that were selected drop to idle, but unread
		// (2) marks are kept.
		for (int i = 0; i < chatGroup.length; i++) {
			if (i == 0) {
				channelState[chatGroup[i]] = 1;
			} else if (channelState[chatGroup[i]] == 1) {
				channelState[chatGroup[i]] = 0;
			}
		}
	}

	/**
	 * Re-initialises with the world state stored by the last full init.
	 */
	public void init(boolean inWar, boolean isPvp) {
		init(worldState, inWar, isPvp);
	}

	/**
	 * One message list per channel id 0..6, each starting with room for 3 lines.
	 */
	public void initChat() {
		simpleChat = new Vector[7];
		for (int i = 0; i < simpleChat.length; i++) {
			simpleChat[i] = new Vector(3, 4);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * keyAction is ignored. Outside war, with group {0,1,2,3}: a press while hidden only shows
	 * channel 0, later presses go to 1, 2, 3, and the press after 3 wraps to 0 and hides the
	 * strip.
	 */
	public void keyPressed(int keyCode, int keyAction) {
		// 'j' 或 '#' 键切换频道
		if (keyCode == 106 || keyCode == 35) {
			if (inWar) {
				// Leaving a channel clears its state, and entering one sets it to selected, which
				// also stops an unread blink.
				channelState[chatGroup[simpleChannelIndex]] = 0;
				simpleChannelIndex++;
				if (simpleChannelIndex > chatGroup.length - 1) {
					simpleChannelIndex = 0;
				}
				channelState[chatGroup[simpleChannelIndex]] = 1;
			} else if (visible) {
				channelState[chatGroup[simpleChannelIndex]] = 0;
				simpleChannelIndex++;
				if (simpleChannelIndex > chatGroup.length - 1) {
					simpleChannelIndex = 0;
					setVisible(false);
				}
				channelState[chatGroup[simpleChannelIndex]] = 1;
			} else {
				setVisible(true);
			}
		}
	}

	public void setChannelState(int state) {
		channelState[chatGroup[simpleChannelIndex]] = state;
	}

	/**
	 * The index must lie within chatGroup; only the newly chosen channel's state is set.
	 */
	public void setCurrentChannelIndex(int simpleChannelIndex) {
		this.simpleChannelIndex = simpleChannelIndex;
		channelState[chatGroup[this.simpleChannelIndex]] = 1;
	}

	/**
	 * Stored in a static and applied only by the next init that has inWar set.
	 */
	public void setSimpleHeightInWar(int costH) {
		WAR_SHOW_MAX_HEIGHT = costH;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		// Resetting the step and height makes the strip animate open from zero again on the next
		// paints.
		showSimpleCount = 0;
		showSimpleHeight = 0;
	}

	public void setWarPlayerId(int id, int serverId) {
		this.playerId = id;
		this.areaId = serverId;
		// Players on the same area use the bare id as key; others are prefixed, e.g. server 5, id
		// 1234 gives "5_1234".
		if (serverId == 0 || serverId == GameLogic.config.getMyAreaId()) {
			key = String.valueOf(id);
		} else {
			key = String.valueOf(serverId) + "_" + String.valueOf(id);
		}
	}
}
