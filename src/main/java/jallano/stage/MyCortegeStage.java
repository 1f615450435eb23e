/*
 * Shows the player's companions as a row of five selectable boxes above a scrollable list of the
 * selected companion's details, and turns menu choices into server requests. The constructor sets
 * up the layout, then fills showCortegeV with companions from the player sprite's cortege array
 * first, so the first warNum entries are the fighting ones, followed by the rest of
 * GameLogic.myCortegeSpriteTable. The base stage's tab index picks an entry from that vector.
 * initIntrList rebuilds the name line, HP/MP item and stat rows for it, and changeKey updates the
 * soft keys. Server replies arrive in doEvent, which either rebuilds the vector and detail list or
 * shows a message alert.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.item.HMPItem;
import jallano.item.Paragraph;
import jallano.item.TwoPartStringItem;
import jallano.sprite.CortegeSprite;

import util.Resources;
import util.StringUtils;

/**
 * Implements the alert soft-key callbacks so that the dismissal confirmation alert (event 19)
 * reports back to this stage.
 */
public class MyCortegeStage extends BaseStage implements AlertSoftKeyListener {
	/** 矩形边框宽度 */
	private int rectW = MyLayer.getZoom() * 26;
	/** 矩形边框高度 */
	private int rectH = MyLayer.getZoom() * 40;
	/**
	 * Horizontal gap between neighbouring boxes. It is used with rectW wherever a box's x position
	 * is computed, as rectX + (rectW + dw) * i.
	 */
	private int dw = MyLayer.getZoom() * 10 + rowDh * 2;

	/**
	 * Vertical padding placed between the fight image, the box row and the info panel.
	 */
	private int dh = MyLayer.getZoom() * 6;

	/**
	 * Padding above and below the name/HP line, counted twice in baseInfoH.
	 */
	private int dbH = MyLayer.getZoom() * 3;

	/**
	 * Left edge of the first box, computed once in the constructor so that pointIndex and
	 * paintSelect agree on box positions.
	 */
	private int rectX;

	/**
	 * Set together with nameParagraph in initIntrList and left null when the selected box is
	 * empty, so paintSelect draws neither.
	 */
	private HMPItem hmpItem;

	private Paragraph nameParagraph;

	/**
	 * Height of the framed info panel drawn under the box row.
	 */
	private int baseInfoH;

	/** 双面板绘制宽 */
	private final int twoPartW = getBaseWidth() - 3;
	/** 副将列表 */
	private Vector showCortegeV;
	/** 出战人数 */
	private int warNum;
	/**
	 * Drawn above each box whose index is below warNum, marking the companions that are fighting.
	 */
	private Image fightImg;
	/**
	 * Level hint shown in the solid area. It is assigned only when the player is below level 40.
	 */
	private Paragraph paragraph;

	public MyCortegeStage(Stage sprite) {
		super(sprite, "随身副将");
		super.setRightKeyName("返回");

		// Loaded before the layout is built because its height is part of the select area's
		// height.
		fightImg = Resources.getStageTempImage("r/t2.hf", true);
		// Below level 40 the stage gets an extra solid row for a hint (below 20 it mentions the
		// two-companion limit, from 20 to 39 the three-companion limit). From level 40 there is no
		// hint row.
		if (WorldStage.getMySprite().getLvl() < 40) {// 等级不足40
			// 20级
			if (WorldStage.getMySprite().getLvl() < 20) {
				paragraph = new Paragraph(getBaseWidth() - MyLayer.getZoom() * 8, "满[c=ffff00]20级[/c]可以设置两名参战副将", 1, false);
			} else if (WorldStage.getMySprite().getLvl() < 40) {
				paragraph = new Paragraph(getBaseWidth() - MyLayer.getZoom() * 8, "满[c=ffff00]40级[/c]可以设置三名参战副将", 1, false);
			}
			paragraph.setMoreHeight(false);

			super.setLayout(22);
			super.appendSolid(paragraph.getItemHeight(), 1);

			// Centres five boxes and four gaps. For example, with a base width of 240, rectW 26
			// and dw 14, rectX = (240 - 130 - 56) / 2 = 27.
			rectX = (getBaseWidth() - rectW * 5 - dw * 4) / 2;
			baseInfoH = Math.max(paragraph.getItemHeight(), 16) + dbH * 2;
			// The select area stacks padding, fight image, padding, box, padding and info panel.
			// With zoom 1 that is 6 + image height + 6 + 40 + 6 + baseInfoH.
			super.appendSelect(dh + fightImg.getHeight() + dh + rectH + dh + baseInfoH, 5);
		} else {
			super.setLayout(6);
			rectX = (getBaseWidth() - rectW * 5 - dw * 4) / 2;
			baseInfoH = Math.max(StringUtils.FH, 16 * MyLayer.getZoom()) + dbH * 2;// 16 是基本数据item的高

			super.appendSelect(dh + fightImg.getHeight() + dh + rectH + dh + baseInfoH, 5);
		}

		// The list must be built before initIntrList and changeKey, because both read
		// getSelectCortege, which indexes showCortegeV.
		this.initCortegeList();
		this.initIntrList();
		changeKey();
	}

	/**
	 * Clears the left and middle soft keys when the selected box has no companion, so an empty box
	 * offers only the back key.
	 */
	private void changeKey() {
		if (getSelectCortege() == null) {
			super.setLeftKeyName(null);
			super.setMiddleKeyName(null);
		} else {
			super.setLeftKeyName("说明");
			super.setMiddleKeyName("操作");
		}
	}

	/**
	 * 获取副将战斗详细数据
	 */
	private String getFightStr() {
		// Returns null when nothing is selected. Otherwise the text is handed to the battle-data
		// stage from menuButtonAction.
		if (getSelectCortege() == null) {
			return null;
		}

		StringBuffer bufAll = new StringBuffer();
		// Each rate shows the base value plus a rapport bonus of getMqd() * factor / 200000
		// percent, using integer division. With factor 15, a rapport of 200000 gives 15%, while
		// 10000 gives 150000 / 200000 = 0, so the line then appears only if the base rate is
		// nonzero.
		if (getSelectCortege().getR_mz() != 0 || getSelectCortege().getMqd() * 15 / 200000 != 0) {
			bufAll.append(" [c=ccb204]命中率：[/c]");
			bufAll.append(getSelectCortege().getR_mz());
			bufAll.append("%");
			bufAll.append(" + ");
			bufAll.append("[c=ffff00]");
			bufAll.append(getSelectCortege().getMqd() * 15 / 200000);
			bufAll.append("%");
			bufAll.append("[/c]");
			bufAll.append(StringUtils.strret);
		}

		if (getSelectCortege().getR_bj() != 0 || getSelectCortege().getMqd() * 10 / 200000 != 0) {
			// Crit uses factor 10, so the full 200000 rapport adds 10%. Counter, dodge and combo
			// use the same factor.
			bufAll.append(" [c=ccb204]暴击率：[/c]");
			bufAll.append(getSelectCortege().getR_bj());
			bufAll.append("%");
			bufAll.append(" + ");
			bufAll.append("[c=ffff00]");
			bufAll.append(getSelectCortege().getMqd() * 10 / 200000);
			bufAll.append("%");
			bufAll.append("[/c]");
			bufAll.append(StringUtils.strret);
		}

		if (getSelectCortege().getR_fj() != 0 || getSelectCortege().getMqd() * 10 / 200000 != 0) {
			bufAll.append(" [c=ccb204]反击率：[/c]");
			bufAll.append(getSelectCortege().getR_fj());
			bufAll.append("%");
			bufAll.append(" + ");
			bufAll.append("[c=ffff00]");
			bufAll.append(getSelectCortege().getMqd() * 10 / 200000);
			bufAll.append("%");
			bufAll.append("[/c]");
			bufAll.append(StringUtils.strret);
		}

		// Fatal rate uses the smallest factor, 5, so it needs a rapport of at least 40000 before
		// the bonus reaches 1%.
		if (getSelectCortege().getR_zm() != 0 || getSelectCortege().getMqd() * 5 / 200000 != 0) {
			bufAll.append(" [c=ccb204]致命率：[/c]");
			bufAll.append(getSelectCortege().getR_zm());
			bufAll.append("%");
			bufAll.append(" + ");
			bufAll.append("[c=ffff00]");
			bufAll.append(getSelectCortege().getMqd() * 5 / 200000);
			bufAll.append("%");
			bufAll.append("[/c]");
			bufAll.append(StringUtils.strret);
		}

		if (getSelectCortege().getR_mf() != 0 || getSelectCortege().getMqd() * 15 / 200000 != 0) {
			bufAll.append(" [c=ccb204]法术暴：[/c]");
			bufAll.append(getSelectCortege().getR_mf());
			bufAll.append("%");
			bufAll.append(" + ");
			bufAll.append("[c=ffff00]");
			bufAll.append(getSelectCortege().getMqd() * 15 / 200000);
			bufAll.append("%");
			bufAll.append("[/c]");
			bufAll.append(StringUtils.strret);
		}

		// Rebound rate has no rapport bonus and is listed only when nonzero.
		if (getSelectCortege().getR_fz() != 0) {
			bufAll.append(" [c=ccb204]反震率：[/c]");
			bufAll.append(getSelectCortege().getR_fz());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}

		if (getSelectCortege().getR_hb() != 0 || getSelectCortege().getMqd() * 10 / 200000 != 0) {
			bufAll.append(" [c=ccb204]躲避率：[/c]");
			bufAll.append(getSelectCortege().getR_hb());
			bufAll.append("%");
			bufAll.append(" + ");
			bufAll.append("[c=ffff00]");
			bufAll.append(getSelectCortege().getMqd() * 10 / 200000);
			bufAll.append("%");
			bufAll.append("[/c]");
			bufAll.append(StringUtils.strret);
		}

		if (getSelectCortege().getR_lj() != 0 || getSelectCortege().getMqd() * 10 / 200000 != 0) {
			bufAll.append(" [c=ccb204]连击率：[/c]");
			bufAll.append(getSelectCortege().getR_lj());
			bufAll.append("%");
			bufAll.append(" + ");
			bufAll.append("[c=ffff00]");
			bufAll.append(getSelectCortege().getMqd() * 10 / 200000);
			bufAll.append("%");
			bufAll.append("[/c]");
			bufAll.append(StringUtils.strret);
		}

		// This blank line separating rates from resistances is always appended, so the returned
		// text is never empty.
		bufAll.append(StringUtils.strret);
		// Each resistance is listed only when nonzero and never gets a rapport bonus.
		if (getSelectCortege().getK_wl() != 0) {
			bufAll.append(" [c=ccb204]抗物理：[/c]");
			bufAll.append(getSelectCortege().getK_wl());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}

		if (getSelectCortege().getK_xj() != 0) {
			bufAll.append(" [c=ccb204]抗玄击：[/c]");
			bufAll.append(getSelectCortege().getK_xj());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}
		if (getSelectCortege().getK_suo() != 0) {
			bufAll.append(" [c=ccb204]抗封锁：[/c]");
			bufAll.append(getSelectCortege().getK_suo());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}
		if (getSelectCortege().getK_luan() != 0) {
			bufAll.append(" [c=ccb204]抗扰乱：[/c]");
			bufAll.append(getSelectCortege().getK_luan());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}
		if (getSelectCortege().getK_wei() != 0) {
			bufAll.append(" [c=ccb204]抗围困：[/c]");
			bufAll.append(getSelectCortege().getK_wei());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}
		if (getSelectCortege().getK_sha() != 0) {
			bufAll.append(" [c=ccb204]抗风沙：[/c]");
			bufAll.append(getSelectCortege().getK_sha());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}
		if (getSelectCortege().getK_yao() != 0) {
			bufAll.append(" [c=ccb204]抗妖火：[/c]");
			bufAll.append(getSelectCortege().getK_yao());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}
		if (getSelectCortege().getK_du() != 0) {
			bufAll.append(" [c=ccb204]抗毒术：[/c]");
			bufAll.append(getSelectCortege().getK_du());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}
		if (getSelectCortege().getK_ll() != 0) {
			bufAll.append(" [c=ccb204]抗落雷：[/c]");
			bufAll.append(getSelectCortege().getK_ll());
			bufAll.append("%");
			bufAll.append(StringUtils.strret);
		}
		return bufAll.toString();
	}

	/**
	 * 初始化副将列表
	 */
	private void initCortegeList() {
		// Fighting companions come from the player sprite's array, skipping null slots. Their
		// count becomes warNum, so tab indices below warNum are the fighting ones.
		showCortegeV = new Vector(4, 4);
		for (int i = 0; i < WorldStage.getMySprite().getCortegeSprite().length; i++) {
			if (WorldStage.getMySprite().getCortegeSprite()[i] != null) {
				showCortegeV.addElement(WorldStage.getMySprite().getCortegeSprite()[i]);
			}
		}

		warNum = showCortegeV.size();
		// Adds the remaining companions from the table. The contains check keeps a companion
		// already taken from the fighting array from appearing twice.
		for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
			Object temp = GameLogic.myCortegeSpriteTable.elementAt(i);
			if (!showCortegeV.contains(temp))
				showCortegeV.addElement(temp);
		}
	}

	/**
	 * Rebuilds the detail rows from scratch. The integer passed to each TwoPartStringItem is the
	 * event id that showEventIntr later maps to its explanation.
	 */
	private void initIntrList() {
		super.clearItem();
		nameParagraph = null;
		hmpItem = null;
		if (getSelectCortege() != null) {
			StringBuffer nameBuf = new StringBuffer();

			nameBuf.append("[c=ffff00]").append(this.getSelectCortege().getName()).append("[/c]");
			nameBuf.append(StringUtils.getSortName(this.getSelectCortege().getSort()));
			nameBuf.append(" [l]").append(this.getSelectCortege().getRoletype() + "," + this.getSelectCortege().getLvl() + ",").append("[/l]");
			nameParagraph = new Paragraph(nameBuf.toString(), 1, false);
			nameParagraph.setMoreHeight(false);

			hmpItem = new HMPItem(getSelectCortege().getHp(), getSelectCortege().getHp_max(), getSelectCortege().getMp(), getSelectCortege().getMp_max(), false);
			// Skill rows appear only for sort below 5 and level 10 or higher.
			if (getSelectCortege().getSort() < 5 && getSelectCortege().getLvl() > 9) {
				if (getSelectCortege().getSkill() == null) {
					append(new TwoPartStringItem("技能", "(未学)", 0, twoPartW));
				} else {
					// Shows getZhuan() + 1 skill slots, numbered only when getZhuan() is 1. Slots
					// past the skill array show "(无)". Skill level n reads chineseNum[n - 1].
					for (int i = 0; i < (this.getSelectCortege().getZhuan() + 1); i++) {
						if (i < this.getSelectCortege().getSkill().length)
							append(new TwoPartStringItem("技能" + (getSelectCortege().getZhuan() == 1 ? (i + 1) + "" : ""), ((getSelectCortege().getSkill()[i].getEffectType() == 1) ? "化境" : "") + GameLogic.chineseNum[getSelectCortege().getSkill()[i].getLevel() - 1] + "级" + getSelectCortege().getSkill()[i].getName() + "(" + getSelectCortege().getSkill()[i].getSld() + "熟)", 0, twoPartW));
						else
							append(new TwoPartStringItem("技能" + (getSelectCortege().getZhuan() == 1 ? (i + 1) + "" : ""), "(无)", 0, twoPartW));
					}
				}
			}
			// sortStr is indexed by sort - 1, so sort values start at 1.
			append(new TwoPartStringItem("头衔", CortegeSprite.sortStr[this.getSelectCortege().getSort() - 1], 1, twoPartW));
			append(new TwoPartStringItem("默契", this.getSelectCortege().getMqd() + "", 2, twoPartW));
			append(new TwoPartStringItem("升级经验", this.getSelectCortege().getExp() + "", 3, twoPartW));
			append(new TwoPartStringItem("忠诚", this.getSelectCortege().getZcd() + "", 4, twoPartW));

			append(new TwoPartStringItem("攻击", this.getSelectCortege().getAp() + "", 5, twoPartW));
			// Adds a slow-down note to the speed value when the base role type is 2.
			append(new TwoPartStringItem("速度", this.getSelectCortege().getSp() + (this.getSelectCortege().getBaseRoletype() == 2 ? "(减速10%)" : ""), 6, twoPartW));
			append(new TwoPartStringItem("防御", this.getSelectCortege().getDf() + "", 7, twoPartW));

			append(new TwoPartStringItem("可分配属性点", this.getSelectCortege().getAttpoint() + "", 8, twoPartW));
			append(new TwoPartStringItem("体质点", this.getSelectCortege().getHp_p() + "", 9, twoPartW));
			append(new TwoPartStringItem("智力点", this.getSelectCortege().getMp_p() + "", 10, twoPartW));
			append(new TwoPartStringItem("力量点", this.getSelectCortege().getAp_p() + "", 11, twoPartW));
			append(new TwoPartStringItem("敏捷点", this.getSelectCortege().getSp_p() + "", 12, twoPartW));
		}
	}

	/**
	 * 返回坐标所在的副将框序号，未命中返回-1
	 */
	private int pointIndex(int x, int y) {
		// A tap counts only strictly inside a box. With rectX 27, rectW 26 and dw 14, box 1 spans
		// x 68 to 92, so x = 67 or a tap in a gap returns -1.
		if (y > super.getTabY() + StringUtils.FH + dh && y < super.getTabY() + StringUtils.FH + dh + rectH) {
			for (int i = 0; i < 5; i++) {
				if (x > rectX + (rectW + dw) * i && x < rectX + (rectW + dw) * i + rectW) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Maps the event id stored on a detail row to its explanation, returning an empty string for
	 * unknown ids. Case 3 reads the selected companion, so it is only reached with a selection.
	 */
	private String showEventIntr(int eventID) {
		String intr = "";
		switch (eventID) {
		case 0:
			intr = "英才和将才副将，满10级后都可以找左慈天师学习技能";
			break;
		case 1:
			intr = " [c=ccb204]副将分类：[/c]常人，英才，将才" + StringUtils.strret + "将才是综合素质最高的一类副将。英才和将才在10级以后可以学习技能，常人不可以。";
			break;
		case 2:
			intr = " [c=ccb204]默契度提升：[/c][c=ffff00]每次战斗+1，升级+100，死亡-20，宴请一次+1000，通过邮寄或摊位购入将损失10%，上限为20万[/c]" + StringUtils.strret + StringUtils.strret + "默契度越高副将的战斗力越高，提升效果可查看副将战斗数据。";
			break;
		case 3:
			intr = "还差[c=ffff00]" + this.getSelectCortege().getExp() + "[/c]点经验升到[c=ffff00]" + (this.getSelectCortege().getLvl() + 1) + "级[/c]";
			break;
		case 4:
			intr = "当副将忠诚度低于70时，在战斗中有可能不出战，可通过奖赏提高副将忠诚度。" + StringUtils.strret + "[c=ffff00]40级以上(含40级)将才副将在邮寄或购入时忠诚度为重置为0[/c]";
			break;
		case 5:
			intr = "攻击数值决定了物理攻击的效果";
			break;
		case 6:
			intr = "速度决定了出手的快慢";
			break;
		case 7:
			intr = "防御数值决定了防御物理打击的效果";
			break;
		case 8:
			intr = "未分配的属性点数";
			break;
		case 9:
			intr = "决定气血和防御值";
			break;
		case 10:
			intr = "决定精力值";
			break;
		case 11:
			intr = "决定攻击和负重";
			break;
		case 12:
			intr = "决定速度";

			break;
		}
		return intr;
	}

	public void alertPointerPressed(int x, int y) {
	}

	public void alertSelect(int eventID, int index, Object object) {
	}

	/**
	 * Confirming the dismissal alert with the left key or soft-key code 9 shows a waiting alert
	 * and sends request 390 with the companion's id.
	 */
	public void alertSoftKeyAction(int eventID, int softKey, int softKeyCode) {
		if (eventID == 19
				&& (softKey == BaseStage.getLeftKey() || softKeyCode == 9)) {
			canvasControlListener.showAlert(new Alert("提交解雇请求中", 1, this));
			GameLogic.getRequestListener().sendContent(390, "" + this.getSelectCortege().getId());
		}
	}

	/**
	 * Reply 381 refreshes the details only. Replies 384 and 385 rebuild the companion list first,
	 * since the order of fighting and resting entries can change. The other listed codes show
	 * returnData as a message.
	 */
	public void doEvent(int event_type, Object returnData) {
		if (event_type == 381) {
			this.initIntrList();
		} else if (event_type == 382 || event_type == 386 || event_type == 305) {
			canvasControlListener.showAlert(new Alert((String) returnData, 11, this));
		} else if (event_type == 384 || event_type == 385) {
			initCortegeList();
			this.initIntrList();
		}
	}

	public CortegeSprite getSelectCortege() {
		return getSelectCortege(super.getTabIndex());
	}

	public CortegeSprite getSelectCortege(int index) {
		// Indices past the list, such as empty boxes, give null, which callers treat as "no
		// selection".
		if (index >= showCortegeV.size()) {
			return null;
		}
		return (CortegeSprite) showCortegeV.elementAt(index);
	}

	protected void initMenu() {
		if (getSelectCortege() == null) {
			return;
		} else {
			// Tabs below warNum get "休息" (rest) instead of "出战" (fight), and only non-fighting
			// companions can be dismissed. Equipment and skill details are offered only for sort
			// below 5.
			super.appendMidMenu(super.getTabIndex() < warNum ? (getSelectCortege().getSort() < 5) ? new String[] { "休息", "奖赏", "分配属性点", "装备", "技能详情", "宴请[90金]", "战斗数据", "副将培养", "查看生平" } : new String[] { "休息", "奖赏", "分配属性点", "宴请[90金]", "战斗数据", "副将培养", "查看生平" } : (getSelectCortege().getSort() < 5) ? new String[] { "出战", "奖赏", "分配属性点", "装备", "技能详情", "宴请[90金]", "战斗数据", "副将培养", "查看生平", "解雇" } : new String[] { "出战", "奖赏", "分配属性点", "宴请[90金]", "战斗数据", "副将培养", "查看生平", "解雇" });
		}
	}

	public void keyPressed(int key, int gameAction) {
		// With the menu closed, gameAction 8 or 11 builds the menu only when a companion is
		// selected. Otherwise the key is swallowed before the base stage sees it.
		if ((gameAction == 8 || gameAction == 11) && !super.isShowMenu()) {
			if (getSelectCortege() == null) {
				return;
			} else {
				initMenu();
			}
		}
		super.keyPressed(key, gameAction);
		if (!super.isShowMenu()) {
			// After the base stage handles the key, the details and soft keys are rebuilt for
			// whichever tab is now selected.
			if (gameAction == 2 || gameAction == 5) {
				initIntrList();
				changeKey();
			} else if ((key == BaseStage.getLeftKey() || gameAction == 9) && getSelectCortege() != null) {
				// The left key or action 9 explains the currently highlighted detail row, using
				// its event id.
				canvasControlListener.showAlert(new Alert(showEventIntr(((TwoPartStringItem) this.getCurrentItem()).getEventId()), 11, this));
			}
		}
	}

	public void menuButtonAction(String itemStr) {
		if (itemStr.equals("出战") || itemStr.equals("休息")) {
			canvasControlListener.showAlert(new Alert("提交请求中", 1, this));
			// The trailing flag is 1 when sending a resting companion to fight and 2 when resting
			// a fighting one. For example, id 57 at a tab at or after warNum sends "57`B1!1".
			GameLogic.getRequestListener().sendContent(382, this.getSelectCortege().getId() + "`B1!" + ((super.getTabIndex() >= warNum) ? 1 : 2));
		} else if (itemStr.equals("奖赏")) {
			canvasControlListener.showAlert(new Alert("提交请求中", 1, this));
			GameLogic.getRequestListener().sendContent(383, this.getSelectCortege().getId() + "");
		} else if (itemStr.equals("装备")) {
			// Equipment is refused only when the role type is under 10 and the level is under 29.
			if (this.getSelectCortege().getRoletype() < 10 && this.getSelectCortege().getLvl() < 29) {
				canvasControlListener.showAlert(new Alert("到达30级后可以进行装备提高抗性", 11, this));
			} else {
				CortegeArmingStage aas = new CortegeArmingStage(this, this.getSelectCortege());
				canvasControlListener.setCurrentStage(aas);
			}
		} else if (itemStr.startsWith("宴请")) {
			canvasControlListener.showAlert(new Alert("宴请副将中", 1, this));
			GameLogic.getRequestListener().sendContent(391, this.getSelectCortege().getId() + "");
		} else if (itemStr.equals("分配属性点")) {
			AttributeConfigStage attr = new AttributeConfigStage(this, this.getSelectCortege(), false);
			canvasControlListener.setCurrentStage(attr);
		} else if (itemStr.equals("战斗数据")) {

			// Opens stage 10 with a title and the text built by getFightStr.
			gameLogic.changeStage(10, 0, new String[] { "战斗数据", getFightStr() });
		} else if (itemStr.equals("查看生平")) {
			canvasControlListener.showAlert(new HeadInfoAlert(this.getSelectCortege(), this.getSelectCortege().getIntr(), this.getSelectCortege().getRoletype() > 10, this));
		} else if (itemStr.equals("副将培养")) {
			// The training stage is made current before the waiting alert and request 387 are
			// issued.
			CortegeTrainStage cts = new CortegeTrainStage(this, this.getSelectCortege());
			canvasControlListener.setCurrentStage(cts);
			canvasControlListener.showAlert(new Alert("获取真将信息中", 1, this));
			GameLogic.getRequestListener().sendContent(387, this.getSelectCortege().getId() + "");
		} else if (itemStr.equals("解雇")) {
			// Alert type 19 is the confirmation whose answer returns through alertSoftKeyAction.
			canvasControlListener.showAlert(new Alert("确定要解雇" + this.getSelectCortege().getName() + "[l]" + this.getSelectCortege().getRoletype() + "," + this.getSelectCortege().getLvl() + ",[/l]", 19, this));
		} else if (itemStr.equals("技能详情")) {
			// The skill stage's parent is the listener's current stage rather than this object.
			Stage st = this.canvasControlListener.getCurrentStage();
			MySkillStage mss = new MySkillStage(st, this.getSelectCortege().getSkill(), this.getSelectCortege().getLvl(), getSelectCortege().getRoletype(), false);
			canvasControlListener.setCurrentStage(mss);
		}
	}

	public void paintSelect(Graphics g) {
		g.setColor(0x602815);
		// Fills the background below the three-pixel border drawn next: dark, bright, dark lines.
		g.fillRect(0, 3, getBaseWidth(), super.getTabHeight() - 3);

		g.setColor(0x511b0d);
		g.drawLine(0, 0, getBaseWidth() - 1, 0);
		g.setColor(0xecff51);
		g.drawLine(0, 1, getBaseWidth() - 1, 1);
		g.setColor(0x511b0d);
		g.drawLine(0, 2, getBaseWidth() - 1, 2);

		g.setFont(StringUtils.font);
		for (int i = 0; i < 5; i++) {
			// 底线
			g.setColor(0xaf8f70);
			g.drawRect(rectX + (rectW + dw) * i, dh + fightImg.getHeight() + dh, rectW, rectH);

			// The selected box gets two extra yellow outlines, 1 and 2 pixels outside its frame.
			if (super.getTabIndex() == i) {
				g.setColor(0xffff00);
				g.drawRect(rectX + (rectW + dw) * i - 1, dh + fightImg.getHeight() + dh - 1, rectW - 1 + 2, rectH - 1 + 2);
				g.drawRect(rectX + (rectW + dw) * i - 2, dh + fightImg.getHeight() + dh - 2, rectW - 1 + 4, rectH - 1 + 4);
			}

			if (getSelectCortege(i) != null) {
				if (i < warNum) {
					// The fight image is centred horizontally over the box at the top padding.
					g.drawImage(fightImg, rectX + (rectW + dw) * i + rectW / 2, dh, Graphics.HCENTER | Graphics.TOP);
				}

				if (getSelectCortege(i).isIsTop()) {// 绘制选中图样，头上三角图
					GameLogic.topCortegeSprite.paint(g, rectX + (rectW + dw) * i + 1 + 4, StringUtils.FH + 1 + dh+8);
					GameLogic.topCortegeSprite.nextFrame();
				}

				// The sort badge image is anchored by its right edge near the box's top-right
				// corner.
				g.drawImage(Resources.getMapStageImage("r/c_" + getSelectCortege(i).getSort() + ".hf"), rectX + (rectW + dw) * i + 1 + rectW - 1 + 2 + 3, StringUtils.FH + 1 + dh - 6, Graphics.RIGHT | Graphics.TOP);

				getSelectCortege(i).paint(g, rectX + (rectW + dw) * i + rectW / 2, StringUtils.FH + rectH + dh, 0);

				getSelectCortege(i).nextFrame();
			}
		}
		g.setColor(0xffff00);
		// Draws an upward-pointing yellow triangle, 10 pixels wide and 5 tall, centred under the
		// selected box.
		g.fillTriangle(rectX + (rectW + dw) * super.getTabIndex() + rectW / 2 - 5, dh + StringUtils.FH + rectH + dh - 8+8, rectX + (rectW + dw) * super.getTabIndex() + rectW / 2 - 5 + 5, dh + StringUtils.FH + rectH + dh - 8+3, rectX + (rectW + dw) * super.getTabIndex() + rectW / 2 - 5 + 10, dh + StringUtils.FH + rectH + dh - 8+8);
		g.drawRect(1, rectH + StringUtils.FH + dh + dh, getBaseWidth() - 8, baseInfoH);

		if (nameParagraph != null) {
			nameParagraph.itemPaint(g, 10, rectH + StringUtils.FH + dh + dbH + dh, false);
		}
		if (hmpItem != null) {
			// Drawn to the right of the name line. Both items are created together in
			// initIntrList, so nameParagraph is set whenever hmpItem is.
			hmpItem.itemPaint(g, nameParagraph.getItemWidth() + 10, rectH + StringUtils.FH + dh + dbH + dh, false);
		}

	}
	
				
	public void paintSolid(Graphics g) {
		super.paintSolid(g);
		// Draws the level hint at the top-left of the solid area.
		paragraph.itemPaint(g, 0, 0, false);
	}

	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			// A result of 4 from the base stage marks the left soft-key area and is handled like a
			// left-key press.
			if (super.pointerPressed(x, y) == 4) {// 左键
				keyPressed(BaseStage.getLeftKey(), 0);
			}
			int index = pointIndex(x, y);
			if (index != -1) {
				// Tapping the selected box again opens its menu through action 8. Tapping another
				// box selects it and refreshes the details and keys.
				if (index == super.getTabIndex()) {
					keyPressed(0, 8);
				} else {
					super.setTabIndex(index);
					this.initIntrList();
					changeKey();

				}
			}
		}
		// Always returns -1, whatever was hit.
		return -1;
	}

	public void reload(int reloadObject) {
		// Rebuilds only the detail rows. The companion list and warNum stay as they are.
		this.initIntrList();
	}
}
