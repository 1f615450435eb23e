/*
 * Runs a dice betting screen with two tabs: the current round, where players bet, and the previous
 * round's result with its winners. Request 880 is sent at construction and on refresh. Its reply
 * in doEvent fills the shared round fields, then initTabInfo rebuilds the tab's content and
 * changeKey resets the soft keys. Opening the result tab sends request 882 for the previous
 * round's winners, but only while winPlayer is null; a new round number clears it. Bets go through
 * a menu: silver and gold open an OpStage with code 881, and vouchers are sent directly as request
 * 886.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ObjectSG;
import jallano.sprite.Player;

import util.StringUtils;
import util.Tools;

/**
 * 骰子猜大小
 *
 */
public class DuDaxiaoStage extends BaseStage implements AlertSoftKeyListener{
	// 本期结果,上期结果
	private String[] tabStr = { "本期结果", "上期结果" };
	// 本次开奖时间
	private String openTime = "";
	// 当前期数
	private String thisTimes;
	// 本期下注
	private int[] betMoney = new int[10];
	// 上期结果,赢家共赚
	private int[] perTimesResult = new int[0], perGetBetMoney = new int[2];
	// 获胜玩家
	private Vector winPlayer;
	// 顶部段落
	private Paragraph topParagraph;
	// 押注名字
	private String[] betName = { "买小", "买大", "买单", "买双", "买豹子" };

	public DuDaxiaoStage(Stage backStage) {
		super(backStage, "骰子猜大小");
		super.setLayout(4);
		// The info request must go out first; the tab content is only built once its 880 reply
		// arrives in doEvent.
		getBetInfo();
		changeKey();
	}

	// 改变按键
	private void changeKey() {
		super.setRightKeyName("返回");
		// Tab 0 gets refresh and bet keys, and tab 1 clears the left and middle keys. Any other
		// index leaves the keys as they were.
		switch (super.getTabIndex()) {
		case 0:
			super.setLeftKeyName("刷新");
			super.setMiddleKeyName("下注");
			break;
		case 1:
			super.setLeftKeyName(null);
			super.setMiddleKeyName(null);
			break;
		}
	}

	/**
	 * 获得下注信息
	 */
	private void getBetInfo() {
		// 向游戏服务器发送请求
		canvasControlListener.showAlert(new Alert("获取当前场次信息", 1,
				this));
		// The reply comes back through doEvent with key 880, and the alert stays up until then.
		GameLogic.getRequestListener().sendContent(880, "0");
	}

	/**
	 * 获得上期获胜玩家
	 */
	private void getPerWinPlayer() {
		// 向游戏服务器发送请求
		canvasControlListener.showAlert(new Alert("获取上期获胜玩家",
				1, this));
		// Asks for the round before the current one, so round "57" requests "56".
		GameLogic.getRequestListener().sendContent(882,
				String.valueOf(Tools.getInt(thisTimes) - 1));
	}

	// 初始化内容
	private void initTabInfo() {
		// initBase clears the previous content, so the layout, tabs and paragraphs are appended
		// again on every call.
		super.initBase();
		switch (super.getTabIndex()) {
		case 0:
			super.setLayout(21);
			super.appendTab(tabStr);
			StringBuffer thisInfo = new StringBuffer();
			thisInfo.append("第").append(thisTimes).append("期").append(openTime)
					.append(StringUtils.strret);
			thisInfo.append("各位客官赶快下啦买定离手咯！");
			// 段落
			topParagraph = new Paragraph(super.getBaseWidth() - 16, thisInfo
					.toString(), Graphics.HCENTER, false);
			// 实线
			super.appendSolid(topParagraph.getItemHeight() + 4, 1);
			// 段落
			StringBuffer optionBuffer = new StringBuffer();
			// Each option shows two totals, gold (r/z.hf, the icon shown beside the gold balance)
			// then silver (r/y.hf). So option k reads betMoney[2k] and betMoney[2k+1], matching
			// bet codes 2k+1 for gold and 2k+2 for silver.
			optionBuffer.append("[c=ffff00]").append("买小(1赔2)").append("[/c]")
					.append(" 已下").append("[i=3]r/z.hf[/i]").append("[n=9]")
					.append(betMoney[0]).append("[/n]").append("[i=3]r/y.hf[/i]")
					.append("[n=9]").append(betMoney[1]).append("[/n]");
			append(new Paragraph(super.getBaseWidth() - 16, optionBuffer
					.toString(), Graphics.HCENTER, true));
			// 段落
			optionBuffer = new StringBuffer();
			optionBuffer.append("[c=ffff00]").append("买大(1赔2)").append("[/c]")
					.append(" 已下").append("[i=3]r/z.hf[/i]").append("[n=9]")
					.append(betMoney[2]).append("[/n]").append("[i=3]r/y.hf[/i]")
					.append("[n=9]").append(betMoney[3]).append("[/n]");
			append(new Paragraph(super.getBaseWidth() - 16, optionBuffer
					.toString(), Graphics.HCENTER, true));
			// 段落
			optionBuffer = new StringBuffer();
			optionBuffer.append("[c=ffff00]").append("买单(1赔2)").append("[/c]")
					.append(" 已下").append("[i=3]r/z.hf[/i]").append("[n=9]")
					.append(betMoney[4]).append("[/n]").append("[i=3]r/y.hf[/i]")
					.append("[n=9]").append(betMoney[5]).append("[/n]");
			append(new Paragraph(super.getBaseWidth() - 16, optionBuffer
					.toString(), Graphics.HCENTER, true));
			// 段落
			optionBuffer = new StringBuffer();
			optionBuffer.append("[c=ffff00]").append("买双(1赔2)").append("[/c]")
					.append(" 已下").append("[i=3]r/z.hf[/i]").append("[n=9]")
					.append(betMoney[6]).append("[/n]").append("[i=3]r/y.hf[/i]")
					.append("[n=9]").append(betMoney[7]).append("[/n]");
			append(new Paragraph(super.getBaseWidth() - 16, optionBuffer
					.toString(), Graphics.HCENTER, true));
			// 段落
			optionBuffer = new StringBuffer();
			optionBuffer.append("[c=ffff00]").append("买豹子(1赔10)").append("[/c]")
					.append(" 已下").append("[i=3]r/z.hf[/i]").append("[n=9]")
					.append(betMoney[8]).append("[/n]").append("[i=3]r/y.hf[/i]")
					.append("[n=9]").append(betMoney[9]).append("[/n]");
			append(new Paragraph(super.getBaseWidth() - 16, optionBuffer
					.toString(), Graphics.HCENTER, true));
			break;
		case 1:
			// An empty winner list uses layout 17 and a "no winner" line; otherwise layout 21
			// leaves room for the list.
			if (winPlayer == null || winPlayer.size() == 0) {
				super.setLayout(17);
			} else {
				super.setLayout(21);
			}
			super.appendTab(tabStr);
			// 段落
			StringBuffer info = new StringBuffer();
			info.append("上期结果：");
			info.append(StringUtils.strret);
			for (int i = 0; i < perTimesResult.length; i++) {
				// [n=7] draws frame k of r/dx.hf, which shows face k+1, so a stored face is drawn
				// at index face-1. Stored 2,4,6 show as 2 4 6, and the sum 12 gives big and even.
				info.append(" [n=7]" + (perTimesResult[i] - 1) + "[/n]");
			}
			// Adds the big/small and odd/even verdict after the dice faces. It stays empty until a
			// reply has filled three dice.
			info.append(result(perTimesResult));
			info.append(StringUtils.strret);
			info.append("赢家共赚：");
			info.append("[i=3]r/z.hf[/i]");
			info.append("[n=9]");
			info.append(perGetBetMoney[0]);
			info.append("[/n]");
			info.append("[i=3]r/y.hf[/i]");
			info.append("[n=9]");
			info.append(perGetBetMoney[1]);
			info.append("[/n]");
			if (winPlayer == null || winPlayer.size() == 0) {
				info.append(StringUtils.strret);
				info.append("(无赢家信息)");
			}
			// 段落
			topParagraph = new Paragraph(super.getBaseWidth() - 16, info
					.toString(), Graphics.HCENTER, false);
			// 实线
			if (winPlayer != null && winPlayer.size() != 0) {
				// With winners, the divider sits 16 pixels below the result paragraph so the list
				// starts underneath it.
				super.appendSolid(topParagraph.getItemHeight() + 16,
						1);
			} else {
				super.appendSolid(super.getHasHeight(), 1);
			}
			// 内容
			if (winPlayer != null) {
				for (int i = 0; i < winPlayer.size(); i++) {
					Player p = (Player) winPlayer.elementAt(i);
					StringBuffer buffer = new StringBuffer();
					buffer.append(" [c=ccb204]");
					buffer.append(i + 1);
					buffer.append(".");
					buffer.append("[/c]");
					buffer.append("[i=3]" + p.getSmallHeader() + "[/i]");
					// The player's own entry is highlighted in yellow by comparing ids with
					// WorldStage.getMyId().
					if (p.getId() == WorldStage.getMyId()) {
						buffer.append("[c=ffff00]");
					}
					buffer.append(p.getName());
					if (p.getId() == WorldStage.getMyId()) {
						buffer.append("[/c]");
					}
					buffer.append("[l]" + p.getRoleType() + "," + p.getLevel()
							+ ",[/l]");
					// Each winner's extra text is looked up under the request code 882 as a string
					// key.
					buffer.append("[" + p.getDescByKey(String.valueOf(882))
							+ "]");
					super.append(new Paragraph(buffer.toString(), Graphics.HCENTER,
							true));
				}
			}
			break;
		}
	}

	// 结果
	private String result(int[] result) {
		// Only exactly three dice are judged. The initial empty array, shown before any reply,
		// yields no verdict.
		if (result.length != 3) {
			return "";
		}
		// A triple such as 3,3,3 pays only as leopard and skips the big/small and odd/even checks.
		if (result[0] == result[1] && result[0] == result[2]) {
			return StringUtils.strret + " [c=ffff00]豹子(1赔10)" + "[/c]";
		}
		StringBuffer buffer = new StringBuffer();
		int num = result[0] + result[1] + result[2];
		buffer.append(StringUtils.strret);
		buffer.append(" [c=ffff00]");
		// Sums of 10 or less count as small and 11 or more as big; for example, 1,4,6 sums to 11
		// and reads as big and odd.
		if (num < 11) {
			buffer.append("小(1赔2)、");
		} else {
			buffer.append("大(1赔2)、");
		}
		if (num % 2 == 0) {
			buffer.append("双(1赔2)");
		} else {
			buffer.append("单(1赔2)");
		}
		buffer.append("[/c]");
		return buffer.toString();
	}

	public void doEvent(int key, Object obj) {
		if (key == 880) {// 获取信息
			if (obj == null) {
				canvasControlListener.hideAlert();
				return;
			}
			// Fields are separated by "`B1!": 0 is the round, 1 is the seconds until the draw, 2
			// to 11 are the bet totals, 12 to 14 are the previous dice and 15 to 16 are the
			// winnings. That means 17 fields are read.
			String[] info = StringUtils.split((String) obj, "`B1!");
			// A changed round number drops the cached winners, so the result tab fetches them
			// again.
			if (!info[0].equals(thisTimes)) {
				winPlayer = null;
			}
			thisTimes = info[0];
			int time = Tools.getInt(info[1]);
			// A negative countdown is clamped to zero, so the open time is never earlier than now.
			if (time < 0) {
				time = 0;
			}
			// 开奖时间
			long openMillis = time * 1000 + System.currentTimeMillis();
			openTime = "[t]" + openMillis + ",请下注,正在开奖,[/t]";

			// 下注信息
			betMoney = new int[10];
			for (int i = 0; i < betMoney.length; i++) {
				betMoney[i] = Tools.getInt(info[i + 2]);
			}
			// 上期结果
			perTimesResult = new int[3];
			for (int i = 0; i < 3; i++) {
				perTimesResult[i] = Tools.getInt(info[i + 12]);
			}
			// 上期赚钱
			perGetBetMoney = new int[2];
			for (int i = 0; i < 2; i++) {
				perGetBetMoney[i] = Tools.getInt(info[i + 15]);
			}
			initTabInfo();
			// An alert of type 11 is left showing; any other alert is dismissed once the data is
			// in.
			if (canvasControlListener.getShowAlertType() != 11) {
				canvasControlListener.hideAlert();
			}
			changeKey();
		} else if (key == 882) {// 获取获胜玩家
			// 获胜玩家
			winPlayer = (Vector) obj;
			initTabInfo();
			canvasControlListener.hideAlert();
		} 
	}

	public void keyPressed(int keyCode, int trueKeyCode) {
		// True key 8 or 11 opens the bet menu, but only on tab 0 and only when no menu is already
		// open.
		if (!super.isShowMenu() && (trueKeyCode == 8 || trueKeyCode == 11)) {
			if (super.getTabIndex() != 0) {
				return;
			}
			// 弹出菜单
			Vector buf=new Vector(2,1);
			buf.addElement("压银两");
			buf.addElement("压金子");
			// Each voucher option is listed at most once, when the item list holds id 123, 124 or
			// 125; each loop stops at its first match.
			for (int i = 0; i < GameLogic.myObjectSG.size(); i++) {
				ObjectSG ost = (ObjectSG) GameLogic.myObjectSG
						.elementAt(i);
				if (ost.getId() == 123) {// 1000银两代金券
					buf.addElement("压1000银两代金券");
					break;
				}
			}
			for (int i = 0; i < GameLogic.myObjectSG.size(); i++) {
				ObjectSG ost = (ObjectSG) GameLogic.myObjectSG
						.elementAt(i);
				if (ost.getId() == 124) {// 2000银两代金券
					buf.addElement("压2000银两代金券");
					break;
				}
			}
			for (int i = 0; i < GameLogic.myObjectSG.size(); i++) {
				ObjectSG ost = (ObjectSG) GameLogic.myObjectSG
						.elementAt(i);
				if (ost.getId() == 125) {// 3000银两代金券
					buf.addElement("压3000银两代金券");
					break;
				}
			}
			super.appendMidMenu(StringUtils.vectorToString(buf));
		}
		// The base class handles the key first, so the checks below see the tab index as updated
		// by that key.
		super.keyPressed(keyCode, trueKeyCode);
		if (!super.isShowMenu()) {
			// True keys 2 and 5 rebuild the content for whichever tab is now selected. Winners are
			// fetched only if none are cached.
			if (trueKeyCode == 2 || trueKeyCode == 5) {
				// 选择显示结果
				if (super.getTabIndex() == 1 && winPlayer == null) {
					getPerWinPlayer();
				}
				initTabInfo();
				changeKey();
			} else if (super.getTabIndex() == 0
					&& (keyCode == getLeftKey() || trueKeyCode == 9)) {
				// Refreshes the round data with the left key or true key 9, but only on tab 0.
				getBetInfo();
			}
		}
	}

	public void menuButtonAction(String command) {
		if (command.equals("压银两")) {
			// The silver balance is the amount limit, and the bet code is 2k+2 for the selected
			// option k; for example, 买大 at index 1 sends "4".
			OpStage stage = new OpStage(
					this,
					"您有[i=3]r/y.hf[/i][n=9]"
							+ WorldStage.getMySprite().getSilver()
							+ "[/n]"
							+ StringUtils.strret
							+ "提示：娱乐心态切莫贪婪！",
					881,
					"输入"
							+ betName[super.getCurrentSelectIndex()]
							+ "的银两数",
					1, 1, WorldStage.getMySprite()
							.getSilver(), 10, 1, String
							.valueOf((super.getCurrentSelectIndex() * 2 + 2)));
			canvasControlListener.setCurrentStage(stage);
		} else if (command.equals("压金子")) {
			// Gold uses bet code 2k+1, so 买大 at index 1 sends "3", one below its silver code.
			OpStage stage = new OpStage(
					this,
					"您有[i=3]r/z.hf[/i][n=9]"
							+ WorldStage.getMySprite().getGold()
							+ "[/n]"
							+ StringUtils.strret
							+ "提示：娱乐心态切莫贪婪！",
					881,
					"输入"
							+ betName[super.getCurrentSelectIndex()]
							+ "的金子数",
					1, 1, WorldStage.getMySprite()
							.getGold(), 10, 2, String
							.valueOf((super.getCurrentSelectIndex() * 2 + 1)));
			canvasControlListener.setCurrentStage(stage);
		} else if (command.equals("压1000银两代金券")) {
			// Voucher bets skip the amount screen and send the silver bet code with the voucher's
			// item id; for example, 买小 with the 1000 voucher sends "2`B1!123".
			canvasControlListener.showAlert(new Alert("下注中，请稍候",
					1, this));
			// 向游戏服务器发送请求
			GameLogic.getRequestListener().sendContent(886,
					String.valueOf((super.getCurrentSelectIndex() * 2 + 2))
							+ "`B1!" + "123");
		} else if (command.equals("压2000银两代金券")) {
			canvasControlListener.showAlert(new Alert("下注中，请稍候",
					1, this));
			// 向游戏服务器发送请求
			GameLogic.getRequestListener().sendContent(886,
					String.valueOf((super.getCurrentSelectIndex() * 2 + 2))
							+ "`B1!" + "124");
		} else if (command.equals("压3000银两代金券")) {
			canvasControlListener.showAlert(new Alert("下注中，请稍候",
					1, this));
			// 向游戏服务器发送请求
			GameLogic.getRequestListener().sendContent(886,
					String.valueOf((super.getCurrentSelectIndex() * 2 + 2))
							+ "`B1!" + "125");
		}
	}

	/**
	 * The header paragraph is painted here, not as tab content, at offset 8,2 on tab 0 and 8,8 on
	 * tab 1.
	 */
	public void paintSolid(Graphics g) {
		super.paintSolid(g);
		switch (super.getTabIndex()) {
		case 0:	
			// 本期信息
			topParagraph.itemPaint(g, 8, 2,
					false);
			break;
		case 1:
			// 上期结果
			topParagraph.itemPaint(g, 8, 8,
					false);
			break;
		}		
	}
	
	/**
	 * Returns -1 whatever was touched; the content is rebuilt only when the touch actually changed
	 * the tab.
	 */
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int curentTab = super.getTabIndex();
			int sta = super.pointerPressed(x, y);
			switch (sta) {
			case 2:
				// 点中标签
				if(curentTab != super.getTabIndex()){
					if (super.getTabIndex() == 1 && winPlayer == null) {
						getPerWinPlayer();
					}
					initTabInfo();
					changeKey();
				}
				break;
			// Status 4 is treated as a press of true key 8, which opens the same bet menu as the
			// key.
			case 4:
				keyPressed(0, 8);
				break;				
			}
		}
		return -1;
	}

	public void alertSoftKeyAction(int AlertType, int AlertTime, int keyCode) {
	}

	public void alertSelect(int AlertType, int btnID, Object data) {
	}
}
