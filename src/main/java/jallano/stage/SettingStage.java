/*
 * Shows the game settings as option groups. Each group is a boolean array with one flag per
 * option, set at the index currently stored in GameLogic.config, and the same array is handed to
 * every ChoiceItem of that group. On save, saveConfig takes the first true index of each array,
 * writes it back into config, sends two packed values to the server and stores config in RMS, and
 * then the previous stage is shown again.
 */
package jallano.stage;

import game.Stage;

import jallano.GameLogic;
import jallano.item.ChoiceGroupItem;
import jallano.item.ChoiceItem;
import jallano.item.SeparatorItem;
import jallano.item.StringItem;

import util.RmsUtils;

//设置相关
public class SettingStage extends BaseStage {
	/**
	 * Both the stranger chat group and the stranger mail group use these labels, so index 0 means
	 * receive and index 1 means do not receive.
	 */
	private final String[] strangeStr = { "接收", "不接收" };
	private final String[] cortegeShowStr = { "不显示", "简化显示", "完整显示", "进城隐藏" };
	private final String[] showName = { "只显示我<最快>", "显示我和npc", "显示我和其他玩家", "显示所有人" };
	private final String[] quickEat = { "普通模式", "节约模式" };
	private final String[] showCortege = { "显示其他玩家副将",  "不显示其他玩家副将"};
	private boolean[] strangeChatSet;
	private boolean[] strangeMailSet;
	private boolean[] showPersonSet;//场景显示玩家数
	private boolean[] showCortegeTypeSet;
	private boolean[] showNameSet;
	private boolean[] quickEatSet;
	private boolean[] showCortegeSet;

	public SettingStage(Stage preStage) {
		super(preStage, "游戏设置");
		super.setLayout(8);
		super.setLeftKeyName("保存");
		super.setMiddleKeyName("选择");
		super.setRightKeyName("返回");

		strangeChatSet = new boolean[strangeStr.length];
		// Each stored config index is used directly as an array index, so a value outside the
		// option count throws ArrayIndexOutOfBoundsException here.
		strangeChatSet[GameLogic.config.getStrangeChatSetType()] = true;

		strangeMailSet = new boolean[strangeStr.length];
		strangeMailSet[GameLogic.config.getStrangeMailSetType()] = true;

		// This array is sized by GameLogic.showPersonNum rather than by a label array, because its
		// labels are the numbers themselves.
		showPersonSet = new boolean[GameLogic.showPersonNum.length];
		showPersonSet[GameLogic.config.getShowPersonSetType()] = true;
		
		showCortegeTypeSet = new boolean[cortegeShowStr.length];		
		showCortegeTypeSet [GameLogic.config.getCortegeShowType()] = true;

		showNameSet= new boolean[showName.length];
		showNameSet[GameLogic.config.getShowName()] = true;
		
		quickEatSet = new boolean[quickEat.length];
		quickEatSet[GameLogic.config.getQuickEat()] = true;
		
		showCortegeSet= new boolean[showCortege.length];
		showCortegeSet[GameLogic.config.getMapShowCortege()] = true;
		appendSetting();		
		super.findNearestNeighborDown();
	}

	private void appendSetting() {
		// Items are appended in a fixed order, so pointerPressed's index test depends on this
		// sequence.
		super.append(new StringItem(0xff00, "注：显示名字、玩家数量和出战副将，这三项显示的内容越少游戏运行速度越快。", super.getBaseWidth() - 20));
		super.append(new ChoiceGroupItem("* 人物名字显示设置：",
				super.getBaseWidth()));
		for (int i = 0; i < showName.length; i++) {
			super.append(new ChoiceItem(showName[i], i, showNameSet, super
					.getBaseWidth()));
		}
		super.append(new SeparatorItem(1,
				6, super.getBaseWidth() - 12));
		
		
		super.append(new ChoiceGroupItem("* 场景玩家显示数量：",
				super.getBaseWidth()));
		// Only the first two showPersonNum values get a choice; the labels are the numeric counts.
		for (int i = 0; i < 2; i++) {
			super.append(new ChoiceItem(String.valueOf(GameLogic.showPersonNum[i]), i,
					showPersonSet, super.getBaseWidth()));
		}
		super.append(new SeparatorItem(1,
				6, super.getBaseWidth() - 12));
		
		super.append(new ChoiceGroupItem("* 其他玩家随行副将显示设置：",
				super.getBaseWidth()));
		for (int i = 0; i < showCortege.length; i++) {
			super.append(new ChoiceItem(showCortege[i], i,
					showCortegeSet, super.getBaseWidth()));
		}
		super.append(new SeparatorItem(1,
				6, super.getBaseWidth() - 12));
		
		super.append(new ChoiceGroupItem("我的副将信息显示方式：",
				super.getBaseWidth()));
		for (int i = 0; i < cortegeShowStr.length; i++) {
			super.append(new ChoiceItem(cortegeShowStr[i], i,
					showCortegeTypeSet, super.getBaseWidth()));
		}
		super.append(new SeparatorItem(1,
				6, super.getBaseWidth() - 12));
		
		
		super.append(new ChoiceGroupItem("是否接受陌生人消息？", super
				.getBaseWidth()));
		for (int i = 0; i < strangeStr.length; i++) {
			super.append(new ChoiceItem(strangeStr[i], i, strangeChatSet, super
					.getBaseWidth()));
		}
		super.append(new SeparatorItem(1,
				6, super.getBaseWidth() - 12));
		
		super.append(new ChoiceGroupItem("是否接受陌生人邮件？", super
				.getBaseWidth()));
		for (int i = 0; i < strangeStr.length; i++) {
			super.append(new ChoiceItem(strangeStr[i], i, strangeMailSet, super
					.getBaseWidth()));
		}
		super.append(new SeparatorItem(1,
				6, super.getBaseWidth() - 12));

		
		
		super.append(new ChoiceGroupItem("快捷吃药模式：", super.getBaseWidth()));
		for (int i = 0; i < quickEat.length; i++) {
			super.append(new ChoiceItem(quickEat[i], i,
					quickEatSet, super.getBaseWidth()));
		}
	}

	public void doEvent(int eventType, Object obj) {
	}

	public void keyPressed(int keyCode, int gameKeyCode) {
		super.keyPressed(keyCode, gameKeyCode);
		// The left key or game key 9 saves and returns to perStage; game keys 8 and 11 go to the
		// focused item.
		if (keyCode == BaseStage.getLeftKey() || gameKeyCode == 9) {
			saveConfig();
			canvasControlListener.setCurrentStage(perStage);
		} else if (gameKeyCode == 8 || gameKeyCode == 11) {
			super.getCurrentItem().itemKeyPressed(keyCode, gameKeyCode);
		}
	}
	
	private void saveConfig(){
		 // aa packs the stranger chat index into bit 0 and the mail index into bit 1. For example,
		 // chat index 1 and mail index 1 give 1 | 2 = 3, and chat 0 with mail 1 gives 2.
		 int aa = 0;
		for (int i = 0; i < strangeChatSet.length; i++) {
			if (strangeChatSet[i]) {
				aa = i;
				GameLogic.config.setStrangeChatSetType(i);
				break;
			}
		}

		for (int i = 0; i < strangeMailSet.length; i++) {
			if (strangeMailSet[i]) {
				aa |= i << 1;
				GameLogic.config.setStrangeMailSetType(i);
				break;
			}
		}

		// bb holds the chosen count from showPersonNum, not its index; if no flag is set, bb stays
		// 0 and config keeps its old value.
		int bb = 0;
		for (int i = 0; i < showPersonSet.length; i++) {
			if (showPersonSet[i]) {
				bb = GameLogic.showPersonNum[i];
				GameLogic.config.setShowPersonSetType(i);
				break;
			}
		}
		
		for (int i = 0; i < showCortegeTypeSet.length; i++) {
			if (showCortegeTypeSet[i]) {
				GameLogic.config.setCortegeShowType(i);				
				break;
			}
		}
		
		for (int i = 0; i < showNameSet.length; i++) {
			if (showNameSet[i]) {
				GameLogic.config.setShowName(i);
				break;
			}
		}		
		
		for (int i = 0; i < quickEatSet.length; i++) {
			if (quickEatSet[i]) {
				GameLogic.config.setQuickEat(i);
				break;
			}
		}		
		
		for (int i = 0; i < showCortegeSet.length; i++) {
			if (showCortegeSet[i]) {
				GameLogic.config.setMapShowCortege(i);
				break;
			}
		}		
		
		//置入各项设置保存
		GameLogic.getRequestListener().insertContent(1501, String.valueOf(aa));
		GameLogic.getRequestListener().sendContent(1502, String.valueOf(bb));
		RmsUtils.saveConfig(GameLogic.config);
	}
	public int pointerPressed(int x, int y) {
		int index = super.pointerPressed(x, y);
		// Taps that resolve to index 3 or 4 are replayed as game key 8, which keyPressed forwards
		// to the current item.
		if (index == 3 || index == 4) {
			keyPressed(0, 8);
		}
		return -1;
	}
}
