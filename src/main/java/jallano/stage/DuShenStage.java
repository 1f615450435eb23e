/*
 * Runs a dice betting contest screen with three tabs: the current round with bets placed, the last
 * round's dice, and a paged ranking. Server replies reach doEvent, which stores them in fields.
 * initTabInfo then rebuilds the selected tab's items from those fields, and changeKey relabels the
 * soft keys, in that order. The ranking is fetched the first time tab 2 is entered, and again each
 * time the page changes. Fire on tab 0 opens a bet entry stage, and fire on tab 2 opens a player
 * menu handled by menuButtonAction.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.sprite.Player;

import util.StringUtils;
import util.Tools;

public class DuShenStage extends BaseStage implements AlertSoftKeyListener {

	/**
	 * Header text for tabs 0 and 1, drawn by paintSolid; it stays null until the first 901 reply
	 * reaches initTabInfo.
	 */
	private Paragraph topParagraph;
	/**
	 * The last round's three stored dice faces, taken from reply fields 10 to 12.
	 */
	private int[] perTimesResult;
	private String[] tabStr = { "当前局", "上局结果", "最新排行" };
	/**
	 * Indexed by the selected row, so the order must match betMoney and the five rows built on tab
	 * 0; index+1 is sent to OpStage as the bet type.
	 */
	private String[] betName = { "买小", "买大", "买单", "买双", "买豹子" };
	private String openTime = "";
	/**
	 * Chips already bet on each option, taken from reply fields 5 to 9.
	 */
	private int[] betMoney = new int[5];
	private int thisTimes;
	private int juTimes;
	private int myCmNumber;
	private int myPosition;
	/**
	 * Zero-based ranking page; displayed ranks are offset by currentPage*10.
	 */
	private int currentPage;
	/**
	 * Players on the current ranking page; null means not fetched yet, which triggers a 902
	 * request when tab 2 is entered.
	 */
	private Vector winPlayer;

	public DuShenStage(Stage s) {
		super(s, "幸运王大赛");
		super.setLayout(4);
		getBetInfo();
		changeKey();
	}

	/**
	 * Sets the soft key labels for the selected tab, and hides the paging and menu keys while tab
	 * 2 has no players.
	 */
	private void changeKey() {
		super.setRightKeyName("返回");
		switch (super.getTabIndex()) {
		case 0:
			super.setLeftKeyName("刷新");
			super.setMiddleKeyName("下注");
			super.setLeftSecondKeyName(null);
			break;
		case 1:
			super.setLeftKeyName(null);
			super.setMiddleKeyName(null);
			super.setLeftSecondKeyName(null);
			break;
		case 2:
			if (winPlayer == null || winPlayer.size() == 0) {
				super.setMiddleKeyName(null);
				super.setLeftKeyName(null);
				super.setLeftSecondKeyName(null);
				break;
			}
			super.setLeftKeyName("上一页");
			super.setLeftSecondKeyName("下一页");
			super.setMiddleKeyName("操作");
			break;
		}
	}

	// 获得上局信息和当前信息
	private void getBetInfo() {
		// The loading alert stays up until doEvent hides it on the reply.
		canvasControlListener.showAlert(new Alert("获取当前场次信息",
				1, this));
		GameLogic.getRequestListener().sendContent(901,
				"0");
	}

	// 获得当前统计榜。每次获得的为该页的数据
	private void getPerWinPlayer() {
		canvasControlListener.showAlert(new Alert("获取当前排行",
				1, this));
		// The payload joins "10" and the page number with the same separator used to split 901
		// replies.
		GameLogic.getRequestListener().sendContent(
				902,
				"10`B1!" + this.currentPage);
	}

	/**
	 * Clears the base items and rebuilds them from stored fields only; it sends no request.
	 */
	private void initTabInfo() {
		super.initBase();
		switch (super.getTabIndex()) {
		case 0:
			super.setLayout(21);
			super.appendTab(tabStr);
			StringBuffer sbTop = new StringBuffer();
			sbTop.append("第").append(this.thisTimes);
			sbTop.append("届幸运王第").append(this.juTimes);
			sbTop.append("局").append(this.openTime).append(StringUtils.strret);
			sbTop.append("您当前有[i=3]icon/cm.hf[/i][n=9]" + this.myCmNumber + "[/n]，第"
					+ this.myPosition + "名");
			this.topParagraph = new Paragraph(super.getBaseWidth() - 16,
					sbTop.toString(), 1, false);
			// Reserves an area tall enough for the header plus 4 pixels, which paintSolid fills at
			// offset (8,2).
			super.appendSolid(topParagraph.getItemHeight() + 4, 1);

			// The five rows follow betName's order, so getCurrentSelectIndex maps a row directly
			// to a bet option.
			StringBuffer sb1 = new StringBuffer();
			sb1.append("[c=ffff00]").append("买小(1赔2)").append("[/c] 已下");
			sb1.append("[i=3]icon/cm.hf[/i]");
			sb1.append("[n=9]").append(this.betMoney[0]).append("[/n]");
			super.append(new Paragraph(super.getBaseWidth() - 16,
					sb1.toString(), 1, true));

			StringBuffer sb2 = new StringBuffer();
			sb2.append("[c=ffff00]").append("买大(1赔2)").append("[/c] 已下");
			sb2.append("[i=3]icon/cm.hf[/i]");
			sb2.append("[n=9]").append(this.betMoney[1]).append("[/n]");
			super.append(new Paragraph(super.getBaseWidth() - 16,
					sb2.toString(), 1, true));

			StringBuffer sb3 = new StringBuffer();
			sb3.append("[c=ffff00]").append("买单(1赔2)").append("[/c] 已下");
			sb3.append("[i=3]icon/cm.hf[/i]");
			sb3.append("[n=9]").append(this.betMoney[2]).append("[/n]");
			super.append(new Paragraph(super.getBaseWidth() - 16,
					sb3.toString(), 1, true));

			StringBuffer sb4 = new StringBuffer();
			sb4.append("[c=ffff00]").append("买双(1赔2)").append("[/c] 已下");
			sb4.append("[i=3]icon/cm.hf[/i]");
			sb4.append("[n=9]").append(this.betMoney[3]).append("[/n]");
			super.append(new Paragraph(super.getBaseWidth() - 16,
					sb4.toString(), 1, true));

			StringBuffer sb5 = new StringBuffer();
			sb5.append("[c=ffff00]").append("买豹子(1赔10)").append("[/c] 已下");
			sb5.append("[i=3]icon/cm.hf[/i]");
			sb5.append("[n=9]").append(this.betMoney[4]).append("[/n]");
			super.append(new Paragraph(super.getBaseWidth() - 16,
					sb5.toString(), 1, true));
			break;
		case 1:
			super.setLayout(17);
			super.appendTab(tabStr);
			super.appendSolid(super.getHasHeight(), 1);
			StringBuffer sb = new StringBuffer();
			// Round 1 has no earlier round in the same contest, so it shows the placeholder even
			// when faces were received.
			if (this.perTimesResult == null || this.juTimes == 1) {
				sb.append(" [c=cfcfcf]<还没有上局信息>[/c]");
			} else {
				sb.append("上局结果：");
				sb.append(StringUtils.strret);
				for (int i = 0; i < this.perTimesResult.length; i++) {
					// [n=7] draws frame k of r/dx.hf, which shows face k+1, so a stored face is
					// drawn at index face-1. result() sums the stored faces.
					sb.append(" [n=7]" + (this.perTimesResult[i] - 1) + "[/n]");
				}
				sb.append(this.result(this.perTimesResult));
				sb.append(StringUtils.strret);
			}
			this.topParagraph = new Paragraph(super.getBaseWidth() - 16,
					sb.toString(), 1, false);
			break;
		case 2:
			super.setLayout(5);
			super.appendTab(tabStr);
			if (this.winPlayer == null || this.winPlayer.size() == 0) {
				break;
			}
			for (int i = 0; i < this.winPlayer.size(); i++) {
				Player player = (Player) this.winPlayer.elementAt(i);
				StringBuffer sbPlayer = new StringBuffer();
				sbPlayer.append(" [c=ccb204]");
				// Ranks continue across pages: row 0 on page 2 shows 21.
				sbPlayer.append(i + 1 + this.currentPage * 10);
				sbPlayer.append(".");
				sbPlayer.append("[/c]");
				sbPlayer.append("[i=3]" + player.getSmallHeader() + "[/i]");
				// The viewer's own entry is wrapped in yellow.
				if (player.getId() == WorldStage.getMyId()) {
					sbPlayer.append("[c=ffff00]");
				}
				sbPlayer.append(player.getName());
				if (player.getId() == WorldStage.getMyId()) {
					sbPlayer.append("[/c]");
				}
				sbPlayer.append("[l]" + player.getRoleType() + ","
						+ player.getLevel() + ",[/l]");
				// The score comes from the player's description under key "902", converted by
				// Tools.getInt.
				sbPlayer.append("  [i=3]icon/cm.hf[/i][n=9]"
						+ Tools.getInt(player.getDescByKey("902")) + "[/n]");
				super.append(new Paragraph(sbPlayer.toString(), 1, true));
			}
			break;
		}
	}

	/**
	 * Labels a three-face result; any other length gives "". A triple returns only the triple
	 * label; otherwise a sum below 11 is small and 11 or more is big, plus odd or even. Example:
	 * 2,4,5 sums to 11, which gives big and odd.
	 */
	private String result(int[] ints) {
		if (ints.length != 3) {
			return "";
		}
		if (ints[0] == ints[1] && ints[0] == ints[2]) {
			return StringUtils.strret + " [c=ffff00]豹子(1赔10)[/c]";
		}
		int all = ints[0] + ints[1] + ints[2];
		StringBuffer ss = new StringBuffer();
		ss.append(StringUtils.strret);
		ss.append(" [c=ffff00]");
		if (all < 11) {
			ss.append("小(1赔2)、");
		} else {
			ss.append("大(1赔2)、");
		}
		if (all % 2 == 0) {
			ss.append("双(1赔2)");
		} else {
			ss.append("单(1赔2)");
		}
		ss.append("[/c]");
		return ss.toString();
	}

	/**
	 * Empty callbacks required by AlertSoftKeyListener.
	 */
	public void alertPointerPressed(int x, int y) {

	}

	public void alertSelect(int index, int menuType, Object data) {

	}

	public void alertSoftKeyAction(int keyType, int alertMenuType,
			int alertType) {
	}

	public void doEvent(int protocol, Object data) {
		if (protocol == 901) {
			// On failure the tab is rebuilt from the old fields and the soft keys are left
			// unchanged.
			if (data == null) {// 出错了
				initTabInfo();
				this.canvasControlListener.hideAlert();
			} else {
				// Fields by position: 0 contest, 1 chips, 2 rank, 3 round, 4 seconds until the
				// draw, 5 to 9 bets, 10 to 12 faces; at least 13 fields are read.
				String[] ss = StringUtils.split((String) data, "`B1!");
				// 得到当前局，当前局的时间，当前的时间准确时间，我的cm数，我的排名
				int nextTimes = Tools.getInt(ss[0]);
				// Clearing the list makes the next visit to tab 2 fetch a fresh ranking.
				this.winPlayer = null;
				this.thisTimes = nextTimes;
				this.myCmNumber = Tools.getInt(ss[1]);
				this.myPosition = Tools.getInt(ss[2]);
				this.juTimes = Tools.getInt(ss[3]);
				int showTime = Tools.getInt(ss[4]);
				// A negative delay is clamped to 0, so the countdown target is the current time.
				if (showTime < 0) {
					showTime = 0;
				}
				// Stores an absolute target time: a delay of 30 gives now + 30000 ms.
				this.openTime = "[t]"
						+ (System.currentTimeMillis() + showTime * 1000)
						+ ",请下注,正在开奖,[/t]";
				this.betMoney = new int[5];
				for (int i = 0; i < 5; i++) {
					this.betMoney[i] = Tools.getInt(ss[5 + i]);
				}
				this.perTimesResult = new int[3];
				for (int i = 0; i < 3; i++) {
					this.perTimesResult[i] = Tools.getInt(ss[10 + i]);
				}
				initTabInfo();
				// An alert of type 11, the kind shown by the 216 branch, is left open.
				if (this.canvasControlListener.getShowAlertType() != 11) {
					this.canvasControlListener.hideAlert();
				}
				changeKey();
			}
		} else if (protocol == 902) {
			// initTabInfo and menuButtonAction cast each element of this list to Player.
			this.winPlayer = (Vector) data;
			initTabInfo();
			changeKey();
			this.canvasControlListener.hideAlert();
		} else if (protocol == 216) {
			this.canvasControlListener.showAlert(new Alert("幸运王已结束",
					11, this));
			// Contest over: shows the notice and returns to the previous stage.
			this.canvasControlListener.setCurrentStage(this.perStage);
		}

	}

	/**
	 * Order matters: fire is handled first, then paging keys on tab 2 take and consume their key,
	 * then the base class moves selection or tab, and last the tab is rebuilt or refreshed.
	 */
	public void keyPressed(int keyCode, int gameKey) {
		if (gameKey == Canvas.FIRE || gameKey == Canvas.GAME_C) {
			if (super.getTabIndex() == 0) {
				// The bet stage caps the amount at myCmNumber and sends protocol 903 with the
				// option number, 1 to 5.
				OpStage op = new OpStage(
						this,
						"您有[i=3]icon/cm.hf[/i][n=9]" + this.myCmNumber + "[/n]",
						903,
						"输入" + this.betName[super.getCurrentSelectIndex()]
								+ "的筹码数", 500, 500, this.myCmNumber, 4, 4,
						String.valueOf(super.getCurrentSelectIndex() + 1));
				this.canvasControlListener.setCurrentStage(op);
				return;
			} else if (super.getTabIndex() == 2) {
				if (!super.isShowMenu()) {
					if (this.winPlayer == null || this.winPlayer.size() == 0) {
						return;
					}
					// 弹出菜单
					if (WorldStage.map.getType() == 5) {
						super.appendMidMenu(new String[] { "查看资料", "私聊",
								"发邮包" });
					} else {
						super.appendMidMenu(new String[] { "查看资料", "私聊",
								"发邮包", "切磋" });
					}
				}
			} else {
				return;
			}
		}
		if (!super.isShowMenu() && super.getTabIndex() == 2) {
			if (keyCode == BaseStage.getLeftKey() || gameKey == Canvas.GAME_A) {
				// The page never goes below 0; going forward has no upper bound here, and each
				// change re-requests 902.
				if (this.currentPage > 0) {
					this.currentPage--;
					this.getPerWinPlayer();
				}
				return;
			} else if (gameKey == Canvas.GAME_B) {
				this.currentPage++;
				this.getPerWinPlayer();
				return;
			}
		}

		super.keyPressed(keyCode, gameKey);
		if (super.isShowMenu()) {
			return;
		}
		// A tab switch rebuilds the tab, fetching the ranking only if it was never loaded.
		if (gameKey == Canvas.RIGHT || gameKey == Canvas.LEFT) {
			if (this.winPlayer == null && (super.getTabIndex() == 2)) {
				this.getPerWinPlayer();
			}
			initTabInfo();
			changeKey();
		} else if ((keyCode == BaseStage.getLeftKey() || gameKey == Canvas.GAME_A)
				&& (super.getTabIndex() == 0)) {
			// On tab 0 the left key refreshes the round through 901.
			this.getBetInfo();
		}
	}

	/**
	 * The target is the winPlayer entry at the selected row; button names must match the labels
	 * added in keyPressed.
	 */
	public void menuButtonAction(String btnName) {
		Player target = (Player) this.winPlayer.elementAt(super
				.getCurrentSelectIndex());
		if (btnName.equals("查看资料")) {
			GameLogic.eventShowPlayerDetail(this, target, this);
		} else if (btnName.equals("私聊")) {
			GameLogic.eventSendPersonalMessage(this, target, false);
		} else if (btnName.equals("发邮包")) {
			GameLogic.eventSendMail(this, target);
		} else if (btnName.equals("切磋")) {
			GameLogic.eventSendFightAsk(target.getId(), this.textBoxListener);
		}
	}

	/**
	 * Offsets differ because tab 0 reserves its header area at 2 pixels from the top, while tab 1
	 * draws at 8.
	 */
	public void paintSolid(Graphics g) {
		super.paintSolid(g);
		switch (super.getTabIndex()) {
		case 0:
			topParagraph.itemPaint(g, 8, 2, false);
			break;
		case 1:
			topParagraph.itemPaint(g, 8, 8, false);
			break;
		default:
			break;
		}

	}

	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			// The tab index is read before the base call so that a tab change made by the tap can
			// be detected.
			int tabIndex = super.getTabIndex();
			int result = super.pointerPressed(x, y);
			// Result 4 is treated as a fire key press, and result 2 with a changed tab as a tab
			// switch; the method always returns -1.
			if (result == 4) {
				this.keyPressed(0, Canvas.FIRE);
			} else if (result == 2
					&& tabIndex != super.getTabIndex()) {
				if (this.winPlayer == null && (super.getTabIndex() == 2)) {
					this.getPerWinPlayer();
				}
				initTabInfo();
				changeKey();
			}
		}
		return -1;
	}
}
