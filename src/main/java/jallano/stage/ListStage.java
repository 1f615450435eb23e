/*
 * Displays a server-supplied list as a scrollable screen and acts on the selected row. The list
 * kind is picked by orderId. The first constructor requests rows through getNoticeList, and the
 * answer arrives in doEvent. That answer goes through initList, which rebuilds the paragraphs, and
 * then through changeKey, which relabels the soft keys for the current selection. keyPressed,
 * menuButtonAction and pointerPressed cast the selected element to the type that orderId implies.
 * They then send follow-up requests, open child stages, or flip pages, and a page flip re-requests
 * with a new page index. listVector, currentPage and intrStrP are shared by all of these steps, so
 * any new list kind has to be added consistently to the orderId checks in each method.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.TextBoxListener;
import jallano.item.Paragraph;
import jallano.obj.ActivityInfo;
import jallano.obj.ListUnit;
import jallano.obj.Sect;
import jallano.obj.Task;
import jallano.obj.TaskNpc;
import jallano.obj.Title;
import jallano.sprite.CortegeSprite;
import jallano.sprite.Player;

import util.HashList;
import util.StringUtils;
import util.Tools;

public class ListStage extends BaseStage implements AlertSoftKeyListener,
		TextBoxListener {
	// 页索引
	private int currentPage;

	/**
	 * Holds the row objects behind the displayed paragraphs, in the same order. It stays null
	 * until initList receives data. Its element type (Player, ListUnit, Sect, Title, Task,
	 * CortegeSprite) depends on orderId.
	 */
	private Vector listVector;

	// 请求的页面ID
	private int orderId;

	/**
	 * Forms the leading part of the request payload; the second constructor passes a composite key
	 * instead. The 6171 and 106171 lists compare it with the activity state, and the 41006 and
	 * 41002 lists append it to the keys they build.
	 */
	private String content;

	// 是否具有翻页的特性
	private boolean hasMore;

	// 提示信息
	private Paragraph intrStrP;

	/**
	 * The first constructor replaces this with a text built from the title; the setter can
	 * override it before the next request.
	 */
	private String loadingStr = "获取信息中，请稍候";

	/**
	 * Setting up layout and header before the final request matters: initList and paintSolid read
	 * the layout bits and intrStrP later. The request is sent straight away, so the list is empty
	 * until doEvent receives the answer.
	 */
	public ListStage(Stage perStage, String title, int pageId, String content,
			boolean hasMore) {
		// super is called with perStage, which doEvent 6130, the task path-finding branches and
		// the 与他结拜 menu entry use to return or re-parent.
		super(perStage, title);
		this.orderId = pageId;
		this.content = content;
		this.hasMore = hasMore;
		// Also passed to the base stage so it knows the list has more than one page; the local
		// copy decides the request format and page-key handling.
		super.setMorePage(hasMore);
		loadingStr = "获取" + title + "中，请稍候";
		// The layout values are bit sets: initList tests bit 8 to narrow its paragraphs, so the
		// 6205 layout gets the narrower width and 20 and 4 do not.
		if (pageId == 6205) {
			// 列表（提示内容+列表+操作菜单）
			super.setLayout(8);
		} else if (pageId == 2025 || pageId == 102025 || pageId == 920
				|| pageId == 181 || pageId == 83) {
			// 列表（提示内容+列表）
			super.setLayout(20);
			// 设置信息头
			if (pageId == 920) {
				// For 2025, 102025 and 181 no header text exists yet; doEvent 2026 or 1810 can
				// supply one later, and the space reserved below already allows for one line.
				intrStrP = new Paragraph("应战后按左键刷新", 1,
						true);
			} else if (pageId == 83) {
				// Width is the base width minus 8 pixels each side, so the tagged text wraps
				// inside the screen.
				intrStrP = new Paragraph(super.getBaseWidth() - 2 * 8,
						" [c=e4e4e4]说明:新建或删除评价需要支付[/c][c=ffff00]10金砖[/c][c=e4e4e4],好友间可以互相评价。[/c]",
						1, true);
			}
			// 加入到列表
			if (intrStrP == null) {
				// The solid area gets one font height plus two row gaps when no header is known
				// yet, enough for a single-line header painted at rowDh + 1.
				super.appendSolid(StringUtils.FH + Stage.rowDh * 2,
						2);
			} else {
				// Sized from the wrapped header so a multi-line explanation is not clipped.
				super.appendSolid(intrStrP.getItemHeight() + Stage.rowDh * 2,
						2);
			}
		} else {
			// 列表（列表）
			super.setLayout(4);
		}
		// changeKey runs before any data arrives, so lists that depend on listVector start with
		// their empty-list labels.
		changeKey();
		// Also shows the loading alert; doEvent later hides it or replaces it with a message.
		getNoticeList();
	}

	/**
	 * Builds a list from rows the caller already has, so no request is sent. Here content is the
	 * composite key that later actions append to, for example 41002 appends it after the owner and
	 * skill ids.
	 */
	public ListStage(Stage perStage, String title, int orderId,
			Vector listVector, String headStr, String key) {
		super(perStage, title);
		this.orderId = orderId;
		this.content = key;
		if (headStr == null) {
			// 列表（列表）
			super.setLayout(4);
		} else {
			// The header space is fixed at one font height plus two row gaps, so headStr is
			// expected to fit on one line.
			super.setLayout(20);
			// 信息头
			super.appendSolid(StringUtils.FH + Stage.rowDh * 2,
					2);
			intrStrP = new Paragraph(headStr, 1, true);
		}
		// changeKey needs listVector set, so it must run after initList here.
		initList(listVector);
		changeKey();
	}

	/**
	 * Labels depend on orderId and, for several lists, on the current row, so this runs after
	 * every rebuild and every selection change. When hasMore is set, the final block overwrites
	 * the left keys with page labels regardless of the branch taken.
	 */
	private void changeKey() {
		super.setRightKeyName("返回");
		if (orderId == 6013) {
			super.setLeftKeyName("创建队伍");
			// For 6013 the middle action depends on the row's sign: 1 offers an operations menu,
			// anything else goes straight to a detail request, which matches how keyPressed
			// handles the select key.
			if (getCurrentListUnit() == null) {
				super.setMiddleKeyName(null);
			} else if (((ListUnit) getCurrentListUnit()).getSign() == 1) {
				super.setMiddleKeyName("操作");
			} else {
				super.setMiddleKeyName("详情");
			}
		} else if (orderId == 6051 || orderId == 6055 || orderId == 6080) {
			if (getCurrentListUnit() == null) {
				super.setLeftKeyName(null);
				super.setMiddleKeyName(null);
			} else {
				super.setLeftKeyName("军团资料");
				if (orderId == 6080) {
					super.setMiddleKeyName("战功排行");
				} else {
					super.setMiddleKeyName("军团战绩");
				}
			}
		} else if (orderId == 6120 || orderId == 6128 || orderId == 6151) {
			if (getCurrentListUnit() == null) {
				// An empty list returns here, before the paging labels at the end are applied.
				return;
			} else {
				// A positive id offers the profile view. Otherwise the invite option appears only
				// when the current user's sprite id equals FunctionStage.mateCreater.
				if (((Player) getCurrentListUnit()).getId() > 0) {
					super.setLeftKeyName("查看资料");
				} else if (FunctionStage.mateCreater == WorldStage
						.getMySprite().getId()) {
					// 只允许媒人邀请
					super.setLeftKeyName("邀请好友");
				} else {
					super.setLeftKeyName(null);
				}
			}
		} else if (orderId == 0) {
			// Casts the current row to Title; the labels follow the title state, with state 2
			// giving the cancel-display label.
			if (((Title) getCurrentListUnit()).getState() == 2) {
				super.setMiddleKeyName("取消显示");
			} else {
				super.setMiddleKeyName("显示");
			}
		} else if (orderId == 6161) {
			// 查看PK信息
			super.setLeftKeyName(null);
			super.setMiddleKeyName("详情");
		} else if (orderId == 6201) {
			// 活动战斗
			super.setLeftKeyName(null);
			// The attack option depends only on whether the activity keyed "73" is present in
			// GameLogic.currentHuoDong.
			ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
					.get(String.valueOf(73));
			if (ai != null) {
				super.setMiddleKeyName("攻击");
			} else {
				super.setMiddleKeyName(null);
			}
		} else if (orderId == 6171) {
			// 擂台
			super.setLeftKeyName(null);
			ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
					.get(String.valueOf(25));
			// Attack is offered only when activity "25" exists and its state, as a string, differs
			// from the content this list was opened with; a matching state keeps the list
			// view-only.
			if (ai != null && !content.equals(String.valueOf(ai.getState()))) {
				// 活动开启后是发起攻击的
				super.setMiddleKeyName("攻击");
			} else {
				// 查看包括我在内的所有玩家信息时
				super.setMiddleKeyName(null);
			}
		} else if (orderId == 106171) {
			// 包含区域的擂台查看
			super.setLeftKeyName(null);
			ActivityInfo ai = (ActivityInfo) GameLogic.currentHuoDong
					.get(String.valueOf(75));
			// Same rule as 6171, but checked against activity "75".
			if (ai != null && !content.equals(String.valueOf(ai.getState()))) {
				// 活动开启后是发起攻击的
				super.setMiddleKeyName("攻击");
			} else {
				// 查看包括我在内的所有玩家信息时
				super.setMiddleKeyName(null);
			}
		} else if (orderId == 920) {
			super.setLeftKeyName("刷新");
			// Refresh stays on the left key; the operate label needs at least one row.
			if (listVector != null && listVector.size() > 0) {
				super.setMiddleKeyName("操作");
			} else {
				super.setMiddleKeyName(null);
			}
		} else if (orderId == 8002) {
			if (listVector == null || listVector.size() == 0) {
				super.setMiddleKeyName(null);
			} else {
				// Reads the current Player directly from listVector, so the selection index must
				// be within the list, which the size check above ensures.
				Player player = (Player) listVector.elementAt(super
						.getCurrentSelectIndex());
				int state = Tools.getInt(player.getDescByKey("8002_state"));
				String type = player.getDescByKey("8002_sname");
				// A row with no "8002_sname" gets the full operations menu. A row with one gets
				// the claim label only while "8002_state" parses to 0, and no middle key
				// otherwise.
				if (type == null || type.equals("")) {
					super.setMiddleKeyName("操作");
				} else if (state == 0) {
					super.setMiddleKeyName("领取");
				} else {
					super.setMiddleKeyName(null);
				}
			}
		} else if (orderId == 951) {
			if (listVector == null || listVector.size() == 0) {
				super.setMiddleKeyName(null);
			} else {
				super.setMiddleKeyName("领取");
			}
		} else if (orderId == -1) {
			if (listVector == null || listVector.size() == 0) {
				super.setLeftKeyName(null);
				super.setMiddleKeyName(null);
			} else {
				super.setLeftKeyName("详情");
				super.setMiddleKeyName("寻路");
			}
		} else if (orderId == 83) {
			if (listVector == null || listVector.size() == 0) {
				super.setLeftKeyName("新建");
				super.setMiddleKeyName(null);
			} else {
				super.setLeftKeyName(null);
				super.setMiddleKeyName("操作");
			}
		} else if (orderId == 41006) {
			// 修补
			if (listVector == null || listVector.size() == 0) {
				super.setLeftKeyName(null);
			} else {
				// Only rows whose sign is positive can be repaired, and keyPressed for 41006 acts
				// only on a nonzero sign.
				if (((ListUnit) getCurrentListUnit()).getSign() > 0) {
					super.setLeftKeyName("修补");
				} else {
					super.setLeftKeyName(null);
				}
			}
		} else if (orderId == 41002) {
			// 选择兑换
			super.setLeftKeyName("兑换");
		} else if (listVector == null || listVector.size() == 0) {
			super.setMiddleKeyName(null);
		} else if (orderId == 6512 || orderId == 904 || orderId == 884
				|| orderId == 905 || orderId == 883 || orderId == 6177
				|| orderId == 106177 || orderId == 6203 || orderId == 102022
				|| orderId == 6205) {
			// 这些列表不设置操作键
		} else {
			super.setMiddleKeyName("操作");
		}
		// Paging labels are set last so they win over any left label chosen above; keyPressed maps
		// actions 9 and 10 to the previous and next page for these lists.
		if (hasMore) {
			super.setLeftKeyName("上一页");
			super.setLeftSecondKeyName("下一页");
		}
	}

	// 获取主将、副将可用于修补的技能熟练度列表
	private Vector getCanUseList() {
		Vector temp = new Vector(4, 4);
		for (int i = 0; i < WorldStage.getMySprite().getSkill().length; i++) {
			StringBuffer buf = new StringBuffer();
			int sld = 0;
			// The first rule takes any skill with an effect type and positive proficiency in full.
			// Otherwise a skill of level 5 or more counts only for proficiency above 24000, and
			// only the excess is usable: level 6 with 30000 gives 6000.
			if (WorldStage.getMySprite().getSkill()[i].getEffectType() > 0
					&& WorldStage.getMySprite().getSkill()[i].getSld() > 0) {
				buf.append(WorldStage.getMySprite().getName());
				buf.append("[c=eeff7e]<技>[/c][c=00ff00]");
				buf
						.append(WorldStage.getMySprite().getSkill()[i]
								.getName());
				sld = WorldStage.getMySprite().getSkill()[i].getSld();
				buf.append("[/c](" + sld + ")");
			} else if (WorldStage.getMySprite().getSkill()[i].getLevel() >= 5
					&& WorldStage.getMySprite().getSkill()[i].getSld() > 24000) {
				buf.append(WorldStage.getMySprite().getName());
				buf.append("[c=eeff7e]<技>[/c][c=00ff00]");
				buf
						.append(WorldStage.getMySprite().getSkill()[i]
								.getName());
				sld = WorldStage.getMySprite().getSkill()[i].getSld() - 24000;
				buf.append("[/c](" + sld + ")");
			} else {
				continue;
			}
			// Sign 0 marks the player's own skill; the companion loop below stores the companion
			// id here instead. The 41002 list sends this value as the first key part.
			ListUnit unit = new ListUnit();
			unit.setId(WorldStage.getMySprite().getSkill()[i].getId());
			unit.setSign(0);
			unit.setSign2(sld);
			unit.setListContent(buf.toString());
			temp.addElement(unit);
		}
		// Companions with no skill array are skipped; the same two eligibility rules as above
		// apply to each of their skills.
		for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
			CortegeSprite cortege = (CortegeSprite) GameLogic.myCortegeSpriteTable
					.elementAt(i);
			if (cortege.getSkill() == null) {
				continue;
			}
			for (int j = 0; j < cortege.getSkill().length; j++) {
				StringBuffer buf = new StringBuffer();
				int sld = 0;
				if (cortege.getSkill()[j].getEffectType() > 0
						&& cortege.getSkill()[j].getSld() > 0) {
					buf.append(cortege.getName());
					buf.append("[c=eeff7e]<技>[/c][c=00ff00]");
					buf.append(cortege.getSkill()[j].getName());
					sld = cortege.getSkill()[j].getSld();
					buf.append("[/c](" + sld + ")");
				} else if (cortege.getSkill()[j].getLevel() >= 5
						&& cortege.getSkill()[j].getSld() > 24000) {
					buf.append(cortege.getName());
					buf.append("[c=eeff7e]<技>[/c][c=00ff00]");
					buf.append(cortege.getSkill()[j].getName());
					sld = cortege.getSkill()[j].getSld() - 24000;
					buf.append("[/c](" + sld + ")");
				} else {
					continue;
				}
				ListUnit unit = new ListUnit();
				unit.setId(cortege.getSkill()[j].getId());
				unit.setSign(cortege.getId());
				unit.setSign2(sld);
				unit.setListContent(buf.toString());
				temp.addElement(unit);
			}
		}
		return temp;
	}

	// 获得列表的当前项
	private Object getCurrentListUnit() {
		Object obj = null;
		// A ClassCastException here means the server rows do not match the type this orderId is
		// mapped to.
		if (listVector != null && listVector.size() != 0 && orderId != 6177
				&& orderId != 106177 && orderId != 6203 && orderId != 6205) {
			if (orderId == 6051 || orderId == 6055 || orderId == 6080) {
				obj = (Sect) listVector.elementAt(super.getCurrentSelectIndex());
			} else if (orderId == 883 || orderId == 904 || orderId == 905
					|| orderId == 6013 || orderId == 884 || orderId == 891
					|| orderId == 951 || orderId == 83 || orderId == 6501
					|| orderId == 6512 || orderId == 102020
					|| orderId == 41006 || orderId == 41002) {
				obj = (ListUnit) listVector.elementAt(super
						.getCurrentSelectIndex());
			} else if (orderId == 6052 || orderId == 2021
					|| orderId == 102021 || orderId == 202
					|| orderId == 2025 || orderId == 102025
					|| orderId == 86 || orderId == 885 || orderId == 750
					|| orderId == 751 || orderId == 762 || orderId == 2020
					|| orderId == 565 || orderId == 88 || orderId == 6090
					|| orderId == 6092 || orderId == 6120
					|| orderId == 6009 || orderId == 6127
					|| orderId == 6125 || orderId == 6128
					|| orderId == 6151 || orderId == 19 || orderId == 6161
					|| orderId == 6081 || orderId == 6178
					|| orderId == 106178 || orderId == 6201
					|| orderId == 6176 || orderId == 106176
					|| orderId == 6171 || orderId == 106171 || orderId == 920
					|| orderId == 8002 || orderId == 902
					|| orderId == 102022 || orderId == 102026
					|| orderId == 6603) {
				obj = (Player) listVector.elementAt(super
						.getCurrentSelectIndex());
			} else if (orderId == 0) {
				obj = (Title) listVector.elementAt(super
						.getCurrentSelectIndex());
			}
		}
		return obj;
	}

	// 请求列表数据
	private void getNoticeList() {
		// Rows are cleared before the request so the old page is not shown while the answer is
		// pending; listVector itself keeps the old rows until doEvent replaces it.
		super.clearItem();
		canvasControlListener.showAlert(new Alert(loadingStr, 1, this));
		StringBuffer context = new StringBuffer();
		if (content != null) {
			context.append(content);
		}
		if (hasMore) {
			// The separator is added only when content came first, so a paged list with no content
			// starts directly with the page size.
			if (context.length() > 0) {
				context.append("`B1!");
			}
			context.append(10);
			context.append("`B1!");
			context.append(currentPage);
		}
		// An empty payload is never sent; lists without content or paging send "0".
		if (context.length() == 0) {
			context.append("0");
		}
		GameLogic.getRequestListener().sendContent(orderId, context.toString());
	}

	/**
	 * Replaces listVector and rebuilds one paragraph per row: a number prefix, then the row's
	 * toString. A null table leaves the list empty and listVector null. Numbering continues across
	 * pages at ten rows each, so row index 3 on page 2 is numbered 24.
	 */
	private void initList(Vector table) {
		this.listVector = table;
		Paragraph nameP;
		super.clearItem();
		if (this.listVector == null) {
			return;
		}
		for (int i = 0; i < this.listVector.size(); i++) {
			Object obj = this.listVector.elementAt(i);
			StringBuffer buff = new StringBuffer();
			// The ranking lists use a "第N名" rank format instead of a plain sequence number; the
			// arithmetic is the same, so index 0 on page 1 reads 第11名.
			if (orderId == 2020 || orderId == 2025 || orderId == 102025) {
				buff.append("[c=ffff00]");
				buff.append("第" + (i + 1 + currentPage * 10) + "名");
				buff.append("[/c] ");
			} else {
				// 非排行榜，显示序号
				buff.append(" [c=ccb204]");
				buff.append(currentPage * 10 + 1 + i);
				buff.append(".");
				buff.append("[/c]");
			}
			buff.append(obj.toString());
			// Layout bit 8 means the list shares the screen with a side area, so paragraphs wrap
			// 16 pixels narrower than the base width.
			if ((super.getLayout() & 8) == 8) {
				nameP = new Paragraph(super.getBaseWidth() - 2 * 8, buff
						.toString(), 1, true);
			} else {
				nameP = new Paragraph(buff.toString(), 1,
						true);
			}
			super.append(nameP);
		}
	}

	/**
	 * Posting an evaluation needs gold: with a balance of exactly 0 only a message is shown.
	 * Otherwise the local text input opens with this stage as listener, and setText receives the
	 * result.
	 */
	private void newJudge() {
		if (WorldStage.getMySprite().getGold() == 0) {
			canvasControlListener.showAlert(new Alert(
					"您金砖数为“0”,无法发表评价,请返回", 11, this));
		} else {
			// 输入评价内容
			MainMidlet.canvas.showLocalInput("输入您的评价", null,
					0, 6, this, false);
		}
	}

	public void alertSelect(int id, int action, Object obj) {
	}

	/**
	 * Only the alert with id 19 is handled, and only on the 83 list, where the left key or action
	 * 9 starts a new evaluation and closes the alert.
	 */
	public void alertSoftKeyAction(int id, int keyCode, int gameAction) {
		if (id == 19) {
			if (orderId == 83
					&& (keyCode == BaseStage.getLeftKey() || gameAction == 9)) {
				// 评价
				newJudge();
				// The alert is hidden after newJudge, so a no-gold message shown by newJudge is
				// hidden again straight away.
				canvasControlListener.hideAlert();
			}
		}
	}

	/**
	 * Receives server answers keyed by eventId. List answers rebuild the rows and relabel the
	 * keys. Other ids change a single row, set the header text, or show a result message.
	 */
	public void doEvent(int eventId, Object obj) {
		// These two lists close the loading alert unconditionally, even when obj is null, and
		// initList(null) then leaves the list empty.
		if (eventId == 6013 || eventId == 951) {
			// 列表事件
			initList((Vector) obj);
			changeKey();
			canvasControlListener.hideAlert();
		} else if (eventId == 6012) {
			// 队伍详情
			if (obj == null) {
				canvasControlListener.showAlert(new Alert(
						"无法查看队伍详情,该队伍可能已经解散", 11, this));
			} else {
				// The detail stage is given the key of the row that was selected when the request
				// was sent, so the selection must not move while the 6012 request is in flight.
				TeamDetailStage teamDetailStage = new TeamDetailStage(this,
						(HashList) obj, false, ((ListUnit) getCurrentListUnit())
								.getKey());
				canvasControlListener.setCurrentStage(teamDetailStage);
				canvasControlListener.hideAlert();
			}
		} else if (eventId == 6000) {
			// 队伍创建事件
			TeamDetailStage stage = new TeamDetailStage(this.perStage,
					GameLogic.teamMemberList, true, null);
			canvasControlListener.setCurrentStage(stage);
			canvasControlListener.hideAlert();
		} else if (eventId == 86 || eventId == 202 || eventId == 750
				|| eventId == 751 || eventId == 6090 || eventId == 6092
				|| eventId == 885 || eventId == 6120 || eventId == 6127
				|| eventId == 6125 || eventId == 6128 || eventId == 6151
				|| eventId == 2020 || eventId == 2021 || eventId == 102021
				|| eventId == 2022 || eventId == 2025 || eventId == 102025
				|| eventId == 6052 || eventId == 6066 || eventId == 19
				|| eventId == 6051 || eventId == 6055 || eventId == 883
				|| eventId == 884 || eventId == 762 || eventId == 88
				|| eventId == 6161 || eventId == 6080 || eventId == 6081
				|| eventId == 891 || eventId == 6177 || eventId == 106177
				|| eventId == 6203 || eventId == 6178 || eventId == 106178
				|| eventId == 6202 || eventId == 6205 || eventId == 6201
				|| eventId == 6171 || eventId == 106171 || eventId == 6176
				|| eventId == 106176 || eventId == 920 || eventId == 8002
				|| eventId == 904 || eventId == 905 || eventId == 902
				|| eventId == 6501 || eventId == 6512 || eventId == 181
				|| eventId == 172 || eventId == 173 || eventId == 83
				|| eventId == 102020 || eventId == 102022
				|| eventId == 102026 || eventId == 41006
				|| eventId == 6603) {
			// 列表事件（列表）
			if (obj == null && eventId != 6171 && eventId != 106171) {
				String info = "无对应列表信息";
				if (eventId == 88) {
					info = "无搜索结果";
				} else if (eventId == 6177 || eventId == 106177) {
					info = "无当前战况";
				} else if (eventId == 6176 || eventId == 106176) {
					info = "无当前战功";
				}
				initList(new Vector());
				changeKey();
				canvasControlListener
						.showAlert(new Alert(info, 11, this));
			} else {
				initList((Vector) obj);
				changeKey();
				// A message alert (type 11) is left open; only a loading alert is dismissed here.
				if (canvasControlListener.getShowAlertType() != 11) {
					canvasControlListener.hideAlert();
				}
			}
		} else if (eventId == 8003) {
			((Player) listVector.elementAt(super.getCurrentSelectIndex()))
					.addDesc("8002_state", ((String) obj));
		} else if (eventId == 197 || eventId == 198) {
			canvasControlListener
					.showAlert(new Alert((String) obj, 11, this));
			// After the message, the whole list is requested again so it reflects the change the
			// server reported.
			getNoticeList();
		} else if (eventId == 203) {
			// 批准处理返回提示
			listVector.removeElementAt(super.getCurrentSelectIndex());
			initList(listVector);
			changeKey();
			canvasControlListener
					.showAlert(new Alert((String) obj, 11, this));
		} else if (eventId == 303) {
			// 刷新称号列表
			if (orderId == 0) {
				// Only the title list rebuilds, from the sprite's own title vector rather than
				// from obj.
				initList(WorldStage.getMySprite().getTitleV());
				changeKey();
			}
		} else if (eventId == 2026) {
			// 获取个人在本场斗将中的名次
			if (obj != null) {
				// A rank of 0 means no participation; any other value is shown as the player's
				// place. The header is replaced, and paintSolid shows the new text on its next
				// paint.
				int rank=Tools.getInt((String)obj);
				if(rank==0){
					intrStrP = new Paragraph( "您未参加本场斗将", 1, true);
				}else{
				intrStrP = new Paragraph( "您排名[c=ffff00]第"+rank+"[/c]", 1, true);
				}
			}
		} else if (eventId == 1810) {
			// The alert is hidden whether or not header text came back; a null keeps the current
			// header.
			if (obj == null) {
				canvasControlListener.hideAlert();
			} else {
				intrStrP = new Paragraph((String) obj,
						1, true);
				canvasControlListener.hideAlert();
			}
		} else if (eventId == 82 || eventId == 84 || eventId == 85) {
			canvasControlListener
					.showAlert(new Alert((String) obj, 11, this));
		} else if (eventId == 6130) {
			canvasControlListener
					.showAlert(new Alert((String) obj, 11, this));
			// Returns to the previous stage after the message.
			canvasControlListener.setCurrentStage(this.perStage);
		}
	}

	/**
	 * Handling runs in up to three phases while no menu is open. First, select actions 8 and 11
	 * act on the row; many branches return, and a few open a menu and fall through. Next, when
	 * paging is on, actions 10 and 9 change the page and return. Otherwise the base stage handles
	 * the key, and if no menu is now showing, the per-list left-key actions below run.
	 */
	public void keyPressed(int keyCode, int gameAction) {
		if (!isShowMenu()) {
			if (gameAction == 8 || gameAction == 11) {
				if (listVector == null || listVector.size() == 0) {
					return;
				}
				if (orderId == 6013) {
					// 队伍
					if (((ListUnit) getCurrentListUnit()).getSign() != 1) {
						canvasControlListener.showAlert(new Alert("获取队伍信息中",
								1, this));
						GameLogic.getRequestListener().sendContent(6012,
								((ListUnit) getCurrentListUnit()).getKey());
						return;
					} else {
						super.appendMidMenu(new String[] { "申请加入", "队伍详情" });
					}
				} else if (orderId == 6051 || orderId == 6055) {
					Sect sect = (Sect) listVector.elementAt(super
							.getCurrentSelectIndex());
					ListStage stage;
					String mainStr[] = {};
					// Map type 5 omits the sparring entry from the child list's menu, and the same
					// rule is repeated for the other player sub-lists.
					if (WorldStage.map.getType() == 5) {
						// 战场
						mainStr = new String[] { "查看资料", "私聊", "发邮包" };
					} else {
						// 普通场景
						mainStr = new String[] { "查看资料", "私聊", "发邮包", "切磋" };
					}
					// The child list requests its own paged data in its constructor, keyed by the
					// sect id.
					stage = new ListStage(this, "军团详细战绩", 6052, String
							.valueOf(sect.getId()), true);
					stage.appendMidMenu(mainStr);
					canvasControlListener.setCurrentStage(stage);
					return;
				} else if (orderId == 6080) {
					Sect sect = (Sect) listVector.elementAt(super
							.getCurrentSelectIndex());
					ListStage stage;
					String mainStr[] = {};
					if (WorldStage.map.getType() == 5) {
						// 战场
						mainStr = new String[] { "查看资料", "私聊", "发邮包" };
					} else {
						// 普通场景
						mainStr = new String[] { "查看资料", "私聊", "发邮包", "切磋" };
					}
					stage = new ListStage(this, "军团战功排行", 6081, String
							.valueOf(sect.getId()), true);
					stage.appendMidMenu(mainStr);
					canvasControlListener.setCurrentStage(stage);
					return;
				} else if (orderId == 0) {
					// 称号
					Title title = (Title) getCurrentListUnit();
					// 称号显示
					if (title.getState() == 2) {
						// 取消显示称号
						canvasControlListener.showAlert(new Alert("取消显示这个称号中",
								1, this));
						// Request 61 with "0" clears the shown title; any other value sets the
						// title with that id, and doEvent 303 later rebuilds the list.
						GameLogic.getRequestListener().sendContent(61,
								String.valueOf(0));
					} else {
						// 显示称号
						canvasControlListener.showAlert(new Alert("设定显示称号中",
								1, this));
						GameLogic.getRequestListener().sendContent(61,
								String.valueOf(title.getId()));
					}
					return;
				} else if (orderId == 6161) {
					// PK
					Player player = (Player) getCurrentListUnit();
					// Builds the tagged detail text of one PK record from the "6161_" description
					// keys of the selected player and shows it as a message alert.
					StringBuffer buff = new StringBuffer();
					buff.append(" [c=ffff00]");
					buff.append(player.getDescByKey("6161_mylevel"));
					buff.append("级[/c]时 在");
					buff.append(player.getDescByKey("6161_place"));
					buff.append(" 被 [c=ffff00]");
					buff.append(player.getName());
					buff.append("[/c] PK");
					buff.append(StringUtils.strret);
					buff.append(" [c=ccb204]损失：[/c]");
					buff.append(player.getDescByKey("6161_exp"));
					buff.append("经验 ");
					buff.append("[i=3]r/y.hf[/i][n=9]");
					buff.append(player.getDescByKey("6161_money"));
					buff.append("[/n]");
					buff.append(StringUtils.strret);
					buff.append(" [c=ccb204]时间：[/c]");
					buff.append(player.getDescByKey("6161_time"));
					canvasControlListener.showAlert(new Alert(buff.toString(),
							11, this));
					return;
				} else if (orderId == 6201) {
					// 活动战斗
					Player player = (Player) getCurrentListUnit();
					// Rows flagged "1" in "6201_fight" are refused locally without a request.
					if (player.getDescByKey("6201_fight") != null
							&& player.getDescByKey("6201_fight").equals("1")) {
						// 对方正在战斗中
						canvasControlListener.showAlert(new Alert(
								"对方正在战斗中，请选择其他玩家", 11, this));
						return;
					}
					canvasControlListener.showAlert(new Alert("发送战斗请求中",
							1, this));
					GameLogic.getRequestListener().sendContent(6202,
							String.valueOf(player.getId()));
					return;
				} else if (orderId == 6171) {
					// 擂台
					Player player = (Player) listVector.elementAt(super
							.getCurrentSelectIndex());
					canvasControlListener.showAlert(new Alert("发送战斗请求中",
							1, this));
					GameLogic.getRequestListener().sendContent(6172,
							String.valueOf(player.getId()));
					return;
				} else if (orderId == 106171) {
					// 包含区域擂台
					Player player = (Player) listVector.elementAt(super
							.getCurrentSelectIndex());
					canvasControlListener.showAlert(new Alert("发送战斗请求中",
							1, this));
					// The area-wide variant sends the area id ahead of the player id so the server
					// can find a player from another area.
					GameLogic.getRequestListener().sendContent(106172,
							String.valueOf(player.getAreaId())
									+ "`B1!"
									+ String.valueOf(player.getId()));
					return;
				} else if (orderId == 8002) {
					Player player = (Player) listVector.elementAt(super
							.getCurrentSelectIndex());
					int state = Tools.getInt(player.getDescByKey("8002_state"));
					String type = player.getDescByKey("8002_sname");
					// No reward type means the row is an ordinary player, so a menu is opened and
					// handling falls through. An unclaimed reward (state 0) sends the claim
					// directly. An already claimed one does nothing and also falls through.
					if (type == null || type.equals("")) {
						String mainStr[] = null;
						if (WorldStage.map.getType() == 5) {
							// 战场
							mainStr = new String[] { "领取奖励", "查看资料", "私聊",
									"发邮包" };
						} else {
							// 普通场景
							mainStr = new String[] { "领取奖励", "查看资料", "私聊",
									"发邮包", "切磋" };
						}
						appendMidMenu(mainStr);
					} else if (state == 0) {
						// 领取奖励
						canvasControlListener.showAlert(new Alert("领取奖励中",
								1, this));
						GameLogic.getRequestListener()
								.sendContent(
										8003,
										player.getDescByKey("8002_lid")
												+ "`B1!"
												+ player.getId()
												+ "`B1!"
												+ player.getDescByKey("8002_sid"));
						return;
					}
				} else if (orderId == 951) {
					// 领取奖励
					ListUnit unit = (ListUnit) listVector.elementAt(super
							.getCurrentSelectIndex());
					// Sign 0 means the requirement is not met, 1 means claimable, 2 means already
					// claimed; other values show nothing.
					if (unit.getSign() == 0) {
						canvasControlListener.showAlert(new Alert("未达到领取此奖励的要求",
								11, this));
					} else if (unit.getSign() == 1) {
						canvasControlListener.showAlert(new Alert("领取奖励中，请稍候",
								1, this));
						GameLogic.getRequestListener().sendContent(951,
								String.valueOf(unit.getId()));
					} else if (unit.getSign() == 2) {
						canvasControlListener.showAlert(new Alert("奖励已领取",
								11, this));
					}
					return;
				} else if (orderId == -1) {
					// 任务
					Task task = (Task) listVector.elementAt(super
							.getCurrentSelectIndex());
					// Tasks without NPCs are ignored. A single NPC is routed to directly. Several
					// NPCs produce a menu whose entries menuButtonAction matches by their "找" +
					// name prefix.
					if (task == null || task.getTaskNpc() == null) {
						return;
					} else if (task.getTaskNpc().length == 1) {
						if (task.getTaskNpc()[0].getNpcMapId() == WorldStage.map
								.getId()) {
							// 同一地图内直接寻路
							canvasControlListener.showAlert(new Alert(
									"获取路径信息中", 11, this));
							// NPC tile coordinates are scaled by the layer zoom before path
							// finding.
							WorldStage.doPathFind(
									task.getTaskNpc()[0].getNpcX()
											* MyLayer.getZoom(),
									task.getTaskNpc()[0].getNpcY()
											* MyLayer.getZoom());
							GameLogic.worldStage.checkPointerSprite(task
									.getTaskNpc()[0].getNpcX()
									* MyLayer.getZoom(), task.getTaskNpc()[0]
									.getNpcY()
									* MyLayer.getZoom());
							canvasControlListener.hideAlert();
						} else {
							canvasControlListener.showAlert(new Alert(
									"获取路径信息中", 11, this));
							// For another map, the raw NPC tile coordinates go to the server with
							// request 168, unscaled, unlike the local path-find above.
							GameLogic.getRequestListener().sendContent(
									168,
									task.getTaskNpc()[0].getNpcMapId()
											+ "`B1!"
											+ task.getTaskNpc()[0].getNpcX()
											+ "`B1!"
											+ task.getTaskNpc()[0].getNpcY());
						}
						// Both routes leave the list for the previous stage, so the player sees
						// the walk or the cross-map route.
						canvasControlListener.setCurrentStage(this.perStage);
						return;
					} else if (task.getTaskNpc().length > 1) {
						String[] str = new String[task.getTaskNpc().length];
						for (int i = 0; i < task.getTaskNpc().length; i++) {
							str[i] = "找"
									+ task.getTaskNpc()[i].getNpcName()
									+ " ["
									+ task.getTaskNpc()[i].getNpcMapName()
									+ "]";
						}
						super.appendMidMenu(str);
					}
				}
			}
		}
		// On paged lists action 9 is consumed here, so the left-key branches below only react to
		// action 9 on lists without paging. There is no upper bound on the page; a page past the
		// end comes back empty or null.
		if (!isShowMenu() && hasMore) {
			// 下一页
			if (gameAction == 10) {
				currentPage++;
				getNoticeList();
				return;
			}
			// 上一页
			if (gameAction == 9) {
				if (currentPage != 0) {
					currentPage--;
					getNoticeList();
				}
				return;
			}
		}
		// The base stage moves the selection or opens the menu; the per-list handling below runs
		// only if no menu ended up showing.
		super.keyPressed(keyCode, gameAction);
		if (isShowMenu()) {
			return;
		}
		if (orderId == 6013) {
			if (keyCode == BaseStage.getLeftKey() || gameAction == 9) {
				// 队伍
				if (WorldStage.getMySprite().getLvl() < 10) {
					canvasControlListener.showAlert(new Alert("等级大于10级才能创建队伍",
							11, this));
					return;
				} else {
					canvasControlListener.showAlert(new Alert("创建队伍中",
							1, this));
					GameLogic.getRequestListener().sendContent(6000, "0");
				}
			}
			changeKey();
		} else if (orderId == 6120 || orderId == 6128 || orderId == 6151) {
			if (keyCode == BaseStage.getLeftKey() || gameAction == 9) {
				Player player = (Player) listVector.elementAt(super
						.getCurrentSelectIndex());
				// The action is chosen by the left label that changeKey set, so the two must stay
				// in step.
				if ("邀请好友".equals(super.getLeftKeyName())) {
					ListStage stage = new ListStage(this, "可邀请结拜好友列表", 6125,
							null, true);
					stage.appendMidMenu(new String[] { "查看资料", "邀请结拜" });
					canvasControlListener.setCurrentStage(stage);
				} else if ("查看资料".equals(super.getLeftKeyName())) {
					GameLogic.eventShowPlayerDetail(this, player, this);
				}
			}
			changeKey();
		} else if (orderId == 6051 || orderId == 6055 || orderId == 6080) {
			// 军团
			if (keyCode == BaseStage.getLeftKey() || gameAction == 9) {
				Sect sect = (Sect) listVector.elementAt(super
						.getCurrentSelectIndex());
				canvasControlListener.showAlert(new Alert("获取军团资料中",
						1, this));
				// The sect info request goes out before the sect stage becomes current, so that
				// stage receives the answer.
				GameLogic.getRequestListener().sendContent(211,
						String.valueOf(sect.getId()));
				// 列表进入军团
				MySectStage stage = new MySectStage(this, sect, false);
				canvasControlListener.setCurrentStage(stage);
			}
		} else if (orderId == 920) {
			if (keyCode == BaseStage.getLeftKey() || gameAction == 9) {
				// 刷新
				getNoticeList();
				// The vector is replaced after the request so changeKey sees an empty list and
				// drops the operate label until doEvent 920 supplies new rows.
				listVector = new Vector(10, 4);
				changeKey();
			}
		} else if (orderId == -1) {
			if (keyCode == BaseStage.getLeftKey() || gameAction == 9) {
				// 详情
				Task task = (Task) listVector.elementAt(super
						.getCurrentSelectIndex());
				if (task != null) {
					StringBuffer buff = new StringBuffer();
					buff.append(" [c=ccb204]名称:[/c]");
					buff.append(task.getTaskName());
					if (task.getTaskPoint() != null
							&& !task.getTaskPoint().equals("")) {
						buff.append(StringUtils.strret);
						buff.append(" [c=ccb204]提示:[/c]");
						buff.append(task.getTaskPoint());
					}
					if (task.getTaskRequest() != null
							&& !task.getTaskRequest().equals("")) {
						buff.append(StringUtils.strret);
						buff.append(" [c=ccb204]要求:[/c]");
						buff.append(task.getTaskRequest());
					}
					if (task.getTaskReward() != null
							&& !task.getTaskReward().equals("")) {
						buff.append(StringUtils.strret);
						buff.append(" [c=ccb204]奖励:[/c]");
						buff.append(task.getTaskReward());
					}
					canvasControlListener.showAlert(new Alert(buff.toString(),
							11, this));
				}
			}
		} else if (orderId == 83) {
			if ((keyCode == BaseStage.getLeftKey() || gameAction == 9)
					&& (listVector == null || listVector.size() == 0)) {
				newJudge();
			}
		} else if (orderId == 41006) {
			// Unlike most lists, 41006 takes the left key or action 8 as its repair trigger;
			// actions 1 and 6 just relabel for the new selection.
			if (keyCode == BaseStage.getLeftKey() || gameAction == 8) {
				if (listVector == null || listVector.size() == 0) {
					return;
				}
				ListUnit unit = (ListUnit) getCurrentListUnit();
				if (unit.getSign() != 0) {
					Vector temp = getCanUseList();
					if (temp.size() == 0) {
						canvasControlListener
								.showAlert(new Alert(
										"当前没有5级技能熟练度（大于24000）或化境技能熟练度用于修补",
										11, this));
					} else {
						// The child list's key is the repaired unit id, a separator, then this
						// list's content; 41002 later prepends the owner and skill id to it.
						ListStage stage = new ListStage(this, "选择兑换", 41002,
								temp, unit.getListContent(), unit.getId()
										+ "`B1!" + content);
						canvasControlListener.setCurrentStage(stage);
					}
				}
			} else if (gameAction == 6 || gameAction == 1) {
				changeKey();
			}
		} else if (orderId == 41002) {
			if (keyCode == BaseStage.getLeftKey() || gameAction == 8) {
				// Sends owner sign, skill id and the inherited key, so owner 0, skill 301, unit 12
				// and content "5" give "0`B1!301`B1!12`B1!5". The OpStage is parented to this
				// list's previous stage, which is the 41006 list.
				OpStage stage = new OpStage(this.perStage, ((ListUnit) getCurrentListUnit())
						.getListContent(), 41002, null, 0, 0,
						((ListUnit) getCurrentListUnit()).getSign2(), 5, 5,
						((ListUnit) getCurrentListUnit()).getSign()
								+ "`B1!"
								+ ((ListUnit) getCurrentListUnit()).getId()
								+ "`B1!" + content);
				canvasControlListener.setCurrentStage(stage);
			}
		} else {
			// Other lists relabel after actions 1 and 6, so labels that depend on the row follow
			// the selection.
			if (gameAction == 6 || gameAction == 1) {
				changeKey();
			}
		}
	}

	/**
	 * Dispatches a chosen menu entry by orderId and by its label text, so each label here must
	 * match the exact strings passed to appendMidMenu.
	 */
	public void menuButtonAction(String labelStr) {
		if (orderId == 6013) {
			// 队伍
			if (labelStr.equals("申请加入")) {
				canvasControlListener.showAlert(new Alert("申请已提交,等待队长同意",
						25, this));
				GameLogic.getRequestListener().sendContent(6001,
						((ListUnit) getCurrentListUnit()).getKey());
			} else if (labelStr.equals("队伍详情")) {
				canvasControlListener.showAlert(new Alert("获取队伍信息中",
						1, this));
				GameLogic.getRequestListener().sendContent(6012,
						((ListUnit) getCurrentListUnit()).getKey());
			}
		} else if (orderId == 6052 || orderId == 2021 || orderId == 102021
				|| orderId == 202 || orderId == 2025 || orderId == 102025
				|| orderId == 86 || orderId == 885 || orderId == 750
				|| orderId == 751 || orderId == 762 || orderId == 2020
				|| orderId == 565 || orderId == 88 || orderId == 6090
				|| orderId == 6092 || orderId == 6009 || orderId == 6127
				|| orderId == 6125 || orderId == 6128 || orderId == 19 || orderId == 6081
				|| orderId == 6178 || orderId == 106178 || orderId == 6176
				|| orderId == 106176 || orderId == 920 || orderId == 902
				|| orderId == 8002 || orderId == 21
				|| orderId == 102026 || orderId == 6603) {
			// 玩家列表
			Player player = (Player) listVector.elementAt(super
					.getCurrentSelectIndex());
			// Self-targeting is blocked only for a player in the local area (area 0 or this user's
			// area) whose id is the user's own; the three stat and challenge labels remain
			// allowed.
			if (player.getAreaId() == 0
					|| player.getAreaId() == GameLogic.config.getMyAreaId()) {
				if (player.getId() == WorldStage.getMyId()
						&& (!labelStr.equals("本场战绩")
								&& !labelStr.equals("详细战绩") && !labelStr
								.equals("发起挑战"))) {
					canvasControlListener.showAlert(new Alert("无法对自己进行这个操作",
							11, this));
					return;
				}
			}
			if (labelStr.equals("详细战绩")) {
				String mainStr[] = {};
				ListStage stage;
				// Only 6176 and 106176 open a detail list; for other player lists this label does
				// nothing.
				if (orderId == 6176) {
					if (WorldStage.map.getType() == 5) {
						// 战场
						mainStr = new String[] { "查看资料", "私聊", "发邮包" };
					} else {
						// 普通场景
						mainStr = new String[] { "查看资料", "私聊", "发邮包", "切磋" };
					}
					stage = new ListStage(this, "详细战绩", 6178, String
							.valueOf(player.getId()), true);
					stage.appendMidMenu(mainStr);
					canvasControlListener.setCurrentStage(stage);
				} else if (orderId == 106176) {
					mainStr = new String[] { "查看资料", "私聊" };
					// The area variant's key is area id, separator, player id, and its menu omits
					// mail and sparring.
					stage = new ListStage(this, "详细战绩", 106178, String
							.valueOf(player.getAreaId())
							+ "`B1!"
							+ String.valueOf(player.getId()), true);
					stage.appendMidMenu(mainStr);
					canvasControlListener.setCurrentStage(stage);
				}
			} else if (labelStr.equals("查看资料")) {
				GameLogic.eventShowPlayerDetail(this, player, this);
			} else if (labelStr.equals("私聊")) {
				GameLogic.eventSendPersonalMessage(this, player, false);
			} else if (labelStr.equals("发邮包")) {
				GameLogic.eventSendMail(this, player);
			} else if (labelStr.equals("切磋")) {
				GameLogic.eventSendFightAsk(player.getId(), this.textBoxListener);
			} else if (labelStr.equals("批准")) {
				canvasControlListener.showAlert(new Alert("提交批准请求", 1,
						this));
				GameLogic.getRequestListener().sendContent(203,
						String.valueOf(player.getId()) + "`B1!"
								+ "1");
			} else if (labelStr.equals("不批准")) {
				canvasControlListener.showAlert(new Alert("提交不批准请求", 1,
						this));
				GameLogic.getRequestListener().sendContent(203,
						String.valueOf(player.getId()) + "`B1!"
								+ "2");
			} else if (labelStr.equals("收他为徒")) {
				canvasControlListener.showAlert(new Alert("提交收徒请求", 1,
						this));
				GameLogic.getRequestListener().sendContent(756,
						String.valueOf(player.getId()));
			} else if (labelStr.equals("拜他为师")) {
				canvasControlListener.showAlert(new Alert("提交拜师请求", 1,
						this));
				GameLogic.getRequestListener().sendContent(758,
						String.valueOf(player.getId()));
			} else if (labelStr.equals("帖子详情")) {
				String title = null;
				// Only lists 750 and 751 have a title; other lists pass null as the title.
				if (orderId == 750) {
					title = player.getName() + "的拜师贴";
				} else if (orderId == 751) {
					title = player.getName() + "的招徒贴";
				}
				// Another player's post opens a read-only view. The user's own post opens an
				// editable stage, 14 or 15, chosen by the list kind.
				if (player.getId() != WorldStage.myId) {
					// 其他玩家的帖子
					gameLogic.changeStage(10, 0, new String[] {
							title, player.getDescByKey("750_1") });
				} else {
					// My tie
					if (orderId == 750) {
						gameLogic.changeStage(14, null, 0,
								player.getDescByKey("750_1"));
					} else {
						gameLogic.changeStage(15, null,
								0, player.getDescByKey("750_1"));
					}
				}
			} else if (labelStr.equals("本场战绩")) {
				// 查看参加本场斗将的战绩
				if (orderId == 2025) {
					String mainStr[] = {};
					if (WorldStage.map.getType() == 5) {
						// 战场
						mainStr = new String[] { "查看资料", "私聊", "发邮包" };
					} else {
						// 普通场景
						mainStr = new String[] { "查看资料", "私聊", "发邮包", "切磋" };
					}
					ListStage stage = new ListStage(this, "本场详细战绩", 2021,
							String.valueOf(player.getId()), true);
					stage.appendMidMenu(mainStr);
					canvasControlListener.setCurrentStage(stage);
				} else if (orderId == 102025) {
					String mainStr[] = {};
					if (WorldStage.map.getType() == 5) {
						// 战场
						mainStr = new String[] { "查看资料" };
					} else {
						// 普通场景
						mainStr = new String[] { "查看资料", "切磋" };
					}
					ListStage stage = new ListStage(this, "本场详细战绩", 102021,
							String.valueOf(player.getAreaId())
									+ "`B1!"
									+ String.valueOf(player.getId()), true);
					stage.appendMidMenu(mainStr);
					canvasControlListener.setCurrentStage(stage);
				}
			} else if (labelStr.equals("加为好友")) {
				GameLogic
						.eventAddFriend(player.getId(), this);
			} else if (labelStr.equals("邀请加入")) {
				canvasControlListener.showAlert(new Alert("已向对方发送组队邀请,等待他的回复.",
						25, this));
				GameLogic.getRequestListener().sendContent(6009,
						String.valueOf(player.getId()));
			} else if (labelStr.equals("攻击")) {
				canvasControlListener.showAlert(new Alert("已向对方发起攻击.",
						1, this));
				GameLogic.getRequestListener().sendContent(6061,
						String.valueOf(player.getId()));
			} else if (labelStr.equals("向他求婚") || labelStr.equals("向她求婚")) {
				// 求婚
				canvasControlListener.showAlert(new Alert("正在"
						+ labelStr, 1, this));
				GameLogic.getRequestListener().sendContent(6091,
						"" + player.getId());
			} else if (labelStr.equals("我要嫁他") || labelStr.equals("我要娶她")) {
				canvasControlListener.showAlert(new Alert("月老正在牵线...", 1,
						this));
				GameLogic.getRequestListener().sendContent(6095,
						player.getId() + "`B1!" + "0");
			} else if (labelStr.equals("与他结拜") || labelStr.equals("与她结拜")
					|| labelStr.equals("与Ta结拜")) {
				// The seat list is parented to this list's previous stage and has no paging, so
				// leaving it skips this list.
				ListStage stage = new ListStage(this.getPerStage(), "结拜席位", 6128,
						player.getDescByKey("mateid"), false);
				stage.appendMidMenu(new String[] { "查看资料" });
				canvasControlListener.setCurrentStage(stage);
			} else if (labelStr.equals("邀请结拜")) {
				canvasControlListener.showAlert(new Alert("已向对方发送结拜邀请,请等待他的回复.",
						25, this));
				GameLogic.getRequestListener().sendContent(6126,
						String.valueOf(player.getId()));
			} else if (labelStr.equals("PK")) {
				canvasControlListener.showAlert(new Alert(
						"已向对方发起PK,请等待开战.", 25, this));
				GameLogic.getRequestListener().sendContent(2008,
						String.valueOf(player.getId()) + "`B1!"
								+ "0");
			} else if (labelStr.equals("应战")) {
				// 应战
				CaiStage stage = new CaiStage(this, player.getDescByKey("920*"),
						player.getDescByKey("920_"));
				canvasControlListener.setCurrentStage(stage);
			} else if (labelStr.equals("发起挑战")) {
				CaiStage stage = new CaiStage(this);
				canvasControlListener.setCurrentStage(stage);
			} else if (labelStr.equals("领取奖励")) {
				canvasControlListener.showAlert(new Alert("领取奖励中", 1, this));
				GameLogic.getRequestListener().sendContent(
						8003,
						player.getDescByKey("8002_lid") + "`B1!"
								+ player.getId() + "`B1!"
								+ player.getDescByKey("8002_sid"));
			}
		} else if (orderId == 891) {
			// 摊位
			ListUnit unit = (ListUnit) listVector.elementAt(super
					.getCurrentSelectIndex());
			// Uses the cached player if known; otherwise a stub with only the id, which the detail
			// and chat actions receive.
			Player player = (Player) GameLogic.playerCache.get(String
					.valueOf(unit.getId()));
			if (player == null) {
				player = new Player();
				player.setId(unit.getId());
			}
			if (labelStr.equals("摊位详情")) {
				canvasControlListener.showAlert(new Alert("获取玩家摊位信息中",
						1, this));
				GameLogic.getRequestListener().sendContent(871,
						String.valueOf(unit.getId()));
				// The market stage is told whether the stall is the user's own, by comparing the
				// unit id with this user's id.
				MyMarketStage stage = new MyMarketStage(this, unit.getId() == WorldStage.getMyId());
				canvasControlListener.setCurrentStage(stage);
			} else if (labelStr.equals("摊主成交记录")) {
				gameLogic.changeStage(11, "成交记录", 872,
						String.valueOf(unit.getId()));
			} else if (labelStr.equals("摊主资料")) {
				GameLogic.eventShowPlayerDetail(this, player, this);
			} else if (labelStr.equals("和摊主私聊")) {
				if (unit.getId() == WorldStage.getMyId()) {
					canvasControlListener.showAlert(new Alert("无法和自己聊天",
							11, this));
				} else
					GameLogic.eventSendPersonalMessage(this, player, false);
			}
		} else if (orderId == 6501) {
			ListUnit unit = (ListUnit) listVector.elementAt(super
					.getCurrentSelectIndex());
			if (labelStr.equals("购买")) {
				// The cost is the unit's sign, used as both the prompt figure and two of the
				// numeric arguments, and the unit id is the key.
				OpStage stage = new OpStage(this, "请输入您购买需要花费的金砖数"
						+ "[i=3]r/z.hf[/i][n=9]"
						+ unit.getSign() + "[/n]", 6505, null, 0, unit
						.getSign(), unit.getSign(), 10, 2,
						String.valueOf(String.valueOf(unit.getId())));
				canvasControlListener.setCurrentStage(stage);
			} else if (labelStr.equals("寄售品详情")) {
				PawnStage stage = new PawnStage(this,unit.getId());
				canvasControlListener.setCurrentStage(stage);
			} else if (labelStr.equals("卖主资料")) {
				Player player = (Player) GameLogic.playerCache.get(String
						.valueOf(unit.getId()));
				if (player == null) {
					// The fallback stub also carries the unit's name, so the detail view has
					// something to show before the server answers.
					player = new Player();
					player.setId(unit.getId());
					player.setName(unit.getName());
				}
				GameLogic.eventShowPlayerDetail(this, player, this);
			}
		} else if (orderId == 181) {
			// 副将
			CortegeSprite cortegeSprite = (CortegeSprite) listVector.elementAt(super
					.getCurrentSelectIndex());
			if (labelStr.equals("副将信息")) {
				StringBuffer buff = new StringBuffer();
				// Builds the companion summary from its header image, name, sort label, role type
				// and level.
				buff.append("[i=3]" + cortegeSprite.getSmallHeader() + "[/i]");
				buff.append(cortegeSprite.getName());
				buff.append(StringUtils.getSortName(cortegeSprite.getSort()));
				buff.append(StringUtils.strret);
				buff.append(" [l]"
						+ cortegeSprite.getRoletype()
						+ "," + cortegeSprite.getLvl() + ",[/l]");
				canvasControlListener.showAlert(new Alert(buff.toString(),
						11, this));
			} else if (labelStr.equals("主公信息")) {
				Player player = (Player) GameLogic.playerCache.get(String
						.valueOf(cortegeSprite.getOwnerId()));
				if (player == null) {
					player = new Player();
					player.setId(cortegeSprite.getOwnerId());
					player.setName(cortegeSprite.getOwnerName());
				}
				GameLogic.eventShowPlayerDetail(this, player, this);
			}
		} else if (orderId == -1) {
			// 任务
			if (labelStr.startsWith("找")) {
				Task task = (Task) listVector.elementAt(super
						.getCurrentSelectIndex());
				TaskNpc npc = null;
				// Finds the first NPC in array order whose "找" + name starts the label, so an NPC
				// whose name is a prefix of another's will match first.
				for (int i = 0; i < task.getTaskNpc().length; i++) {
					if (labelStr.startsWith("找"
							+ task.getTaskNpc()[i].getNpcName())) {
						npc = task.getTaskNpc()[i];
						break;
					}
				}
				if (npc == null) {
					return;
				} else if (npc.getNpcMapId() == WorldStage.map.getId()) {
					canvasControlListener.showAlert(new Alert("获取路径信息中",
							11, this));
					WorldStage.doPathFind(npc.getNpcX() * MyLayer.getZoom(), npc.getNpcY() * MyLayer.getZoom());
					canvasControlListener.hideAlert();
				} else {
					canvasControlListener.showAlert(new Alert("获取路径信息中",
							11, this));
					GameLogic.getRequestListener().sendContent(
							168,
							npc.getNpcMapId() + "`B1!"
									+ npc.getNpcX() + "`B1!"
									+ npc.getNpcY());
				}
				// Leaves the list in both cases, as in the single-NPC path in keyPressed.
				canvasControlListener.setCurrentStage(this.perStage);
			}
		} else if (orderId == 83) {
			ListUnit unit = (ListUnit) listVector.elementAt(super
					.getCurrentSelectIndex());
			// Deleting or creating costs gold on the server side, as the labels state; a created
			// comment comes back through setText with request 82.
			if (labelStr.equals("新建[10金砖]")) {
				newJudge();
			} else if (labelStr.equals("删除[10金砖]")) {
				// 提交删除
				canvasControlListener.showAlert(new Alert("提交评价信息中",
						1, this));
				GameLogic.getRequestListener().sendContent(84, "" + unit.getId());
			} else if (labelStr.equals("赞同")) {
				canvasControlListener.showAlert(new Alert("提交投票中", 1, this));
				// A vote sends this user's id and the comment's id; the answer comes back as event
				// 85.
				GameLogic.getRequestListener().sendContent(85, WorldStage.getMyId() + "`B1!"
						+ unit.getId());
			} else if (labelStr.equals("票数详情")) {
				String mainStr[] = {};
				if (WorldStage.map.getType() == 5) {
					// 战场
					mainStr = new String[] { "查看资料", "私聊", "发邮包" };
				} else {
					// 普通场景
					mainStr = new String[] { "查看资料", "私聊", "发邮包", "切磋" };
				}
				ListStage stage = new ListStage(this, "投票列表", 86, String
						.valueOf(unit.getId()), true);
				stage.appendMidMenu(mainStr);
				canvasControlListener.setCurrentStage(stage);
			}
		} else if (orderId == 102020) {
			ListUnit unit = (ListUnit) listVector.elementAt(super
					.getCurrentSelectIndex());
			ListStage stage = new ListStage(this, "详细排名", 102022, String
					.valueOf(unit.getId()), true);
			canvasControlListener.setCurrentStage(stage);
		}
	}

	/**
	 * Paints the header centred horizontally just under the first row gap, inside the area
	 * reserved by appendSolid.
	 */
	public void paintSolid(Graphics g) {
		if (intrStrP != null) {
			intrStrP.itemPaint(g, (super.getBaseWidth() - intrStrP
					.getItemWidth()) / 2, Stage.rowDh + 1, false);
		}
	}

	/**
	 * A tap result of 4 is treated as the select action (gameAction 8), and 3 as a selection
	 * change that needs relabelling. The method always returns -1.
	 */
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int ret = super.pointerPressed(x, y);
			if (ret == 4) {
				keyPressed(0, 8);
			} else if (ret == 3) {
				changeKey();
			}
		}
		return -1;
	}

	/**
	 * Called when a child stage ends. The 6501 and 41006 lists re-request their data. The 920
	 * list, with end type 1, greys the selected row and marks it as answered locally.
	 */
	public void reload(int endShowType) {
		if (orderId == 6501) {
			getNoticeList();
		} else if (endShowType == 1 && orderId == 920) {
			if (listVector != null) {
				Player player = (Player) listVector.elementAt(super
						.getCurrentSelectIndex());
				player.setShowGrey(true);
				player.setBackStr(" [c=aaaaaa]已应战[/c]");
				initList(listVector);
			}
		} else if (orderId == 41006) {
			getNoticeList();
		}
	}

	public void setLoadingStr(String str) {
		this.loadingStr = str;
	}

	/**
	 * Receives the evaluation text from the input opened by newJudge. Empty input only shows a
	 * message; otherwise the text is sent after the user's id and a separator, and the result
	 * arrives as event 82.
	 */
	public void setText(String text) {
		if (text == null || text.equals("")) {
			canvasControlListener.showAlert(new Alert("您未输入任何内容", 11, this));
		} else {
			canvasControlListener.showAlert(new Alert("提交评价信息中", 1, this));
			GameLogic.getRequestListener().sendContent(82,
					WorldStage.getMyId() + "`B1!" + text);
		}
	}
}
