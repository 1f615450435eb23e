/*
 * Lists hireable companions per tab, shows the selected one's details, and sends hire, fight and
 * rest requests. Opening a tab with no cached list clears the items, shows a loading alert and
 * requests the list with orderId and the tab index. The 8005 reply fills listVector for that tab,
 * and later visits reuse it. Hiring goes through a type-19 confirmation alert that sends 8006.
 * Fight or rest requests send 8007, and their reply updates the selected sprite and rebuilds the
 * rows, intro paragraphs and soft-key labels.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.item.TwoPartStringItem;
import jallano.sprite.CortegeSprite;

import util.StringUtils;
import util.Tools;

public class EmployStage extends BaseStage implements AlertSoftKeyListener {

	private Paragraph intrParagraph;

	private Paragraph nameParagraph;

	/**
	 * Size of the box framing the selected sprite in the solid area; paintSolid centres the sprite
	 * and places the intro text from these values.
	 */
	private int perRectW = 26;

	private int perRectH = 40;

	private int perRowW = getBaseWidth() + 0 - 3;

	/**
	 * Indexed directly by getFightState(), so a fight state outside 0..2 would throw in initList.
	 */
	private String[] stateStr = { "未雇佣", "已雇佣", "已出战" };

	private String[] tabStr;

	private String loadingStr = "获取信息中，请稍候";

	private int orderId;

	/**
	 * One cached list per tab, null until that tab's 8005 reply arrives; an empty Vector marks a
	 * tab that returned nothing.
	 */
	private Vector[] listVector;

	public EmployStage(Stage parent, String pubTitle, String[] tabStr,
			int orderId) {
		super(parent, pubTitle);
		super.appendTab(tabStr);
		this.tabStr = tabStr;
		this.orderId = orderId;
		loadingStr = "获取" + pubTitle + "中，请稍候";
		listVector = new Vector[tabStr.length];
		// Solid height fits one name row of at least 16 px plus three font lines for the sprite
		// box and intro, with 4 px padding after each part.
		int tmpSolidH = Math.max(StringUtils.FH, 16) + 4 + StringUtils.FH * 3
				+ 4;
		super.setLayout(21);
		super.appendSolid(tmpSolidH, 1);
		changeKey();
		getNoticeList();
	}

	/**
	 * The right key is always "back"; the middle and left keys are set only when the current tab
	 * has rows, and the left label follows the selected fight state: 0 hire, 1 fight, 2 rest.
	 */
	private void changeKey() {
		super.setRightKeyName("返回");
		if (!(listVector == null || listVector[super.getTabIndex()] == null || listVector[super
				.getTabIndex()].size() == 0)) {
			super.setMiddleKeyName("详情");
			CortegeSprite tmpCortege = getSelectCortege();
			if (tmpCortege.getFightState() == 0) {
				super.setLeftKeyName("雇佣");
			} else if (tmpCortege.getFightState() == 1) {
				super.setLeftKeyName("出战");
			} else if (tmpCortege.getFightState() == 2) {
				super.setLeftKeyName("休息");
			}
		}
	}

	/**
	 * The list reply arrives later through doEvent with 8005, which hides this loading alert.
	 */
	private void getNoticeList() {
		super.clearItem();
		canvasControlListener.showAlert(new Alert(loadingStr, 1, this));
		GameLogic.getRequestListener().sendContent(orderId,
				String.valueOf(super.getTabIndex()));
	}

	/**
	 * Returns null when the current tab has no rows; otherwise it returns the element at the base
	 * stage's selection index.
	 */
	private CortegeSprite getSelectCortege() {
		return (listVector == null || listVector[super.getTabIndex()] == null || listVector[super
				.getTabIndex()].size() == 0) ? null
				: (CortegeSprite) listVector[super.getTabIndex()]
						.elementAt(super.getCurrentSelectIndex());
	}

	/**
	 * Rebuilds both paragraphs for the selection; the bracketed tags are markup read by Paragraph.
	 */
	private void initCortegeIntr() {
		CortegeSprite tmpCortege = getSelectCortege();
		nameParagraph = null;
		if (tmpCortege != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(" [c=ffff00]").append(tmpCortege.getName()).append(
					"[/c]").append(
					StringUtils.getSortName(tmpCortege.getSort())).append(" [l]")
					.append(
							tmpCortege.getRoletype() + ","
									+ tmpCortege.getLvl() + ",").append("[/l]")
					.append("[p]");
			sb.append(tmpCortege.getHp()).append(",").append(
					tmpCortege.getHp_max()).append(",");
			sb.append(tmpCortege.getMp()).append(",").append(
					tmpCortege.getMp_max()).append(",");
			sb.append("[/p]");
			nameParagraph = new Paragraph(sb.toString(), 1, false);
			nameParagraph.setMoreHeight(false);

			StringBuffer sbIntr = new StringBuffer();
			sbIntr.append(tmpCortege.getIntr());
			sbIntr.append(StringUtils.strret);
			// The hire fee depends only on the tab: 120 on tab 0 and 288 on every other tab, the
			// same figures keyPressed shows.
			if (tmpCortege.getFightState() == 0) {
				// 雇佣费
				sbIntr.append(" [c=ffff00]雇佣费：[/c]");
				if (super.getTabIndex() == 0) {
					sbIntr.append("[i=3]r/z.hf[/i][n=9]120[/n]");
				} else {
					sbIntr.append("[i=3]r/z.hf[/i][n=9]288[/n]");
				}
			} else if (tmpCortege.getFightState() == 1) {
				sbIntr.append(" [c=ffff00]已雇佣[/c]");
			} else if (tmpCortege.getFightState() == 2) {
				sbIntr.append(" [c=ffff00]已出战[/c]");
			}
			intrParagraph = new Paragraph(super.getBaseWidth(), sbIntr
					.toString(), 1, false);
			intrParagraph.setMoreHeight(false);
		}
	}

	/**
	 * Caches v under the current tab before rebuilding, so a later tab switch can redraw it
	 * without a new request.
	 */
	private void initList(Vector v) {
		listVector[super.getTabIndex()] = v;
		super.clearItem();
		if (!(v == null || v.size() == 0)) {
			for (int i = 0; i < v.size(); i++) {
				CortegeSprite tmpCortege = (CortegeSprite) v.elementAt(i);
				String state = stateStr[tmpCortege.getFightState()];
				// getState() is taken as seconds and turned into whole hours, used for the day
				// count only when the companion is hired or fighting.
				int tmpHour = tmpCortege.getState() / 3600;
				if (tmpCortege.getFightState() > 0) {
					if (tmpHour < 24) {
						state += "(小于1天)";
					} else {
						// Partial days round up: 50 hours gives 50/24=2 with remainder 2, so
						// "(3天)"; 48 hours gives exactly "(2天)".
						state += (tmpHour % 24 == 0) ? "(" + (tmpHour / 24)
								+ "天)" : "(" + (tmpHour / 24 + 1) + "天)";
					}
				}
				append(new TwoPartStringItem(tmpCortege.getName(), state, 1,
						perRowW));
			}
		}
	}

	public void alertSelect(int alertType, int index, Object alertData) {

	}

	/**
	 * Only the type-19 hire confirmation acts here; its left key or keyCode 9 sends hire order
	 * 8006 with the selected id.
	 */
	public void alertSoftKeyAction(int alertType, int index, int keyCode) {
		if (alertType == 19) {
			if (index == BaseStage.getLeftKey() || keyCode == 9) {
				canvasControlListener.showAlert(new Alert("提交雇佣请求中", 1, this));
				GameLogic.getRequestListener().sendContent(8006,
						String.valueOf(getSelectCortege().getId()));
			}
		}
	}

	public void doEvent(int orderId, Object v) {
		if (orderId == 8005) {
			if (v == null) {
				// A null reply is stored as an empty list so the tab counts as loaded and is not
				// requested again.
				initList(new Vector());
				changeKey();
				canvasControlListener.showAlert(new Alert("无对应的信息", 11, this));
			} else {
				initList((Vector) v);
				initCortegeIntr();
				changeKey();
				// Keeps an information alert of type 11 open; only the loading alert is hidden.
				if (!(canvasControlListener.getShowAlertType() == 11)) {
					canvasControlListener.hideAlert();
				}
			}
		} else if (orderId == 8007) {
			// The 8007 reply carries the new fight state as a string for the selected companion,
			// and the rows are then rebuilt so their status labels update.
			getSelectCortege().setFightState(Tools.getInt((String) v));
			initList(listVector[super.getTabIndex()]);
			initCortegeIntr();
			changeKey();
			canvasControlListener.hideAlert();
		} else if (orderId == 811) {
			canvasControlListener.showAlert(new Alert(GameInfo
					.getCurrentCortegeDetail((CortegeSprite) v), 11, this));
		}
	}

	public void keyPressed(int kc, int ga) {
		// Details come from the cached sprite when it already has them; otherwise they are
		// requested with 811 and shown when that reply arrives.
		if (ga == 8 || ga == 11) {
			if (getSelectCortege() == null) {
				return;
			}
			if (getSelectCortege().isHasDetail()) {
				canvasControlListener.showAlert(new Alert(GameInfo
						.getCurrentCortegeDetail(getSelectCortege()), 11, this));
			} else {
				canvasControlListener.showAlert(new Alert("获取佣兵详情中", 1, this));
				GameLogic.getRequestListener().sendContent(811,
						"10`B1!" + getSelectCortege().getId());
			}
		} else if (kc == BaseStage.getLeftKey() || ga == 9) {
			if (getSelectCortege() == null) {
				return;
			}
			if (getSelectCortege().getFightState() == 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("是否要花费");
				if (super.getTabIndex() == 0) {
					sb.append("[i=3]r/z.hf[/i][n=9]120[/n]");
				} else {
					sb.append("[i=3]r/z.hf[/i][n=9]288[/n]");
				}
				sb.append("雇用 [c=00ff00]").append(
						getSelectCortege().getName()).append("[/c]");
				canvasControlListener.showAlert(new Alert(sb.toString(), 19,
						this));
			} else if (getSelectCortege().getFightState() == 1) {
				canvasControlListener.showAlert(new Alert("提交出战请求中", 1, this));
				// Suffix 2 asks a hired companion to fight, and the 2-state branch below sends 1
				// to make it rest, matching fightState values.
				GameLogic.getRequestListener().sendContent(8007,
						String.valueOf(getSelectCortege().getId())
								+ "`B1!2");
			} else if (getSelectCortege().getFightState() == 2) {
				canvasControlListener.showAlert(new Alert("提交休息请求中", 1, this));
				GameLogic.getRequestListener().sendContent(8007,
						String.valueOf(getSelectCortege().getId())
								+ "`B1!1");
			}
		} else if (ga == 2 || ga == 5) {
			// The base stage changes the tab first, so the following calls see the new tab index.
			super.keyPressed(kc, ga);
			if (listVector[super.getTabIndex()] == null) {
				getNoticeList();
			} else {
				initList(listVector[super.getTabIndex()]);
				initCortegeIntr();
			}
			changeKey();
		} else if (ga == 1 || ga == 6) {
			// Only the selection moved, so just the intro paragraphs and key labels are rebuilt.
			super.keyPressed(kc, ga);
			initCortegeIntr();
			changeKey();
		} else {
			super.keyPressed(kc, ga);
		}
	}

	public void paintSolid(Graphics g) {
		g.setColor(0x602815);
		g.fillRect(0, 0, getBaseWidth() + 0, super.getSolidHeight());
		if (!(listVector == null || listVector[super.getTabIndex()] == null || listVector[super
				.getTabIndex()].size() == 0)) {
			if (nameParagraph != null) {
				nameParagraph.itemPaint(g, 8, 2, false);
			}
			g.setColor(0xaf8f70);
			// The box's left edge is at perRectW/2+8 (21 px), so its centre sits at perRectW+8 (34
			// px), the x used for the sprite.
			g.drawRect(perRectW / 2 + 8, StringUtils.FH + 4
					+ ((StringUtils.FH * 3 - perRectH) / 2), perRectW,
					perRectH);
			// The sprite is drawn at y = box top + (perRectH+38)/2, 39 px below the top with the
			// default 40 px box.
			getSelectCortege().paint(
					g,
					perRectW + 8,
					StringUtils.FH + 4
							+ ((StringUtils.FH * 3 - perRectH) / 2)
							+ ((perRectH + 38) / 2), 2);
			// Advancing the frame on every paint animates the sprite while the stage is repainted.
			getSelectCortege().nextFrame();
			if (intrParagraph != null) {
				intrParagraph.itemPaint(g, perRectW * 2 + 24,
						StringUtils.FH + 4, false);
			}
		}
	}

	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int tmpIndex = super.getTabIndex();
			int result = super.pointerPressed(x, y);
			if (result == 2 && tmpIndex != super.getTabIndex()) {
				// Orders 692 and 693 are tied to tabs 0 and 1, so the reload below asks for the
				// list matching the new tab.
				if (orderId == 692 || orderId == 693) {
					if (super.getTabIndex() == 0) {
						orderId = 692;
					} else if (super.getTabIndex() == 1) {
						orderId = 693;
					}
				}
				listCount = 0;
				if (listVector[super.getTabIndex()] == null) {
					getNoticeList();
				} else {
					initList(listVector[super.getTabIndex()]);
					initCortegeIntr();
				}
				changeKey();
			} else if (result == 4) {
				// A result of 4 is handled like game action 8 and opens the selected companion's
				// details.
				keyPressed(0, 8);
			} else if (result == 3) {
				listCount = 0;
				initCortegeIntr();
				changeKey();
			}
		}
		// Always returns -1, whatever the base stage reported.
		return -1;
	}

}
