/*
 * A tabbed, paged list screen whose behaviour is picked by the request code orderId given at
 * construction. getNoticeList clears the rows, builds a parameter string from the tab and page,
 * shows a loading alert and sends a request under orderId. Replies come back through doEvent,
 * which caches the list for the current tab, or for every tab with code 567, then rebuilds
 * numbered rows with initList and resets the soft keys with changeKey. Key, touch and menu
 * handlers cast the selected entry of the current tab's list to a type that depends on orderId,
 * then send follow-up requests or open other stages. Each tab keeps its own list, page number and
 * description in arrays indexed by tab.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.ActivityInfo;
import jallano.obj.ListUnit;
import jallano.obj.Mail;
import jallano.obj.Sect;
import jallano.sprite.Player;

import util.StringUtils;

/**
 * Each Alert is given this object, so the soft-key choices on confirmation alerts come back to
 * alertSoftKeyAction.
 */
public class TabListStage extends BaseStage implements AlertSoftKeyListener {
	/**
	 * Holds one list per tab, null until that tab first loads. A null slot makes a tab switch send
	 * a request, while a filled slot is redrawn from the cache. Reply 873 replaces the whole array
	 * and so drops every cached list.
	 */
	private Vector listVector[];
	/**
	 * Holds default text only; the constructor replaces it with text built from the title.
	 */
	private String loadingStr = "获取信息中，请稍候";
	/**
	 * Decides the request sent, the type each entry is cast to and the menus offered. For 692 and
	 * 693 it is rewritten on every tab switch, so it follows the current tab.
	 */
	private int orderId;
	private boolean hasMore;
	/**
	 * Zero-based page number for each tab. It is sent with the request and used to number the
	 * rows: on page 2, entry 3 is shown as 2*10+1+3 = 24.
	 */
	private int currentPage[];
	/**
	 * Reset to 0 on every tab switch and advanced by paintSolid while the description is wider
	 * than the screen.
	 */
	private int descCount;// 上面描述滚动计数变量
	/**
	 * Filled for the current tab by reply 1800 and drawn by paintSolid.
	 */
	private Paragraph intrP[];// 标签的描述内容

	public TabListStage(Stage per, String title, String tabName[], int showTab,
			int orderId, boolean hasMore) {
		super(per, title);
		super.appendTab(tabName);
		super.setTabIndex(showTab);
		this.orderId = orderId;
		this.loadingStr = "获取" + title + "中，请稍候";
		this.hasMore = hasMore;
		super.setMorePage(hasMore);
		// Every per-tab array gets the tab count as its length, so each tab index has exactly one
		// slot.
		listVector = new Vector[tabName.length];
		this.currentPage = new int[tabName.length];
		intrP= new Paragraph[tabName.length];
		
		// Only code 180 also reserves a solid area of StringUtils.FH plus two row heights, which
		// paintSolid fills.
		if (orderId == 180) {
			super.setLayout(21);
			super.appendSolid(StringUtils.FH + Stage.rowDh * 2, 2);
		} else if (orderId == 890) {
			super.setLayout(9);
		} else {
			super.setLayout(5);
		}
		// 初始化菜单按钮
		changeKey();
		// 获取列表
		getNoticeList();
	}

	/**
	 * 改变按键
	 */
	private void changeKey() {
		// The middle key is cleared whenever the current tab has no entries, so later handlers
		// never read a missing selection.
		super.setRightKeyName("返回");
		if ((listVector[super.getTabIndex()] == null || listVector[super
				.getTabIndex()].size() == 0)) {
			super.setMiddleKeyName(null);
		} else if (orderId == 520) {
			super.setMiddleKeyName("详情");
		} else if (orderId == 6171
				|| orderId == 106171) {

			// For 6171 and 106171 only tab 0 offers the attack action.
			if (super.getTabIndex() == 0) {
				super.setLeftKeyName(null);
				super.setMiddleKeyName("攻击");
			} else {
				super.setLeftKeyName(null);
				super.setMiddleKeyName(null);
			}

		} else if (orderId == 567) {
			if ((listVector[super.getTabIndex()] == null || 
					listVector[super.getTabIndex()].size() == 0)) {
				super.setMiddleKeyName(null);
			} else {
				super.setMiddleKeyName("详情");
			}
			// For 567 the cancel-order key appears only on tab 0, and only when that tab holds
			// entries.
			if (super.getTabIndex() == 0) {
				if (listVector[0] != null && listVector[0].size() != 0) {
					super.setLeftKeyName("撤单");
				} else {
					super.setLeftKeyName(null);
				}
			} else if (super.getTabIndex() == 1) {
				super.setLeftKeyName(null);
			}
		} else {
			if ((listVector[super.getTabIndex()] == null || 
					listVector[super.getTabIndex()].size() == 0)) {
				super.setMiddleKeyName(null);
			} else if (orderId != 924 && orderId != 923) {
				super.setMiddleKeyName("操作");
			}
		}
		// This runs after every branch above, so on paged lists the page keys replace any left key
		// set earlier, including "撤单".
		if (this.hasMore) {
			super.setLeftKeyName("上一页");
			super.setLeftSecondKeyName("下一页");
		}
	}

	// 获取列表
	private void getNoticeList() {
		// Rows are cleared at once, so the old page is gone while the new one loads.
		super.clearItem();
		StringBuffer buffer = new StringBuffer();
		// The first parameter depends on the code: the raw tab index, the tab index plus one, or
		// for 106176 a value read from activity 75.
		if (orderId == 6176 || orderId == 890
				|| orderId == 812) {
			buffer.append(super.getTabIndex());
		} else if (orderId == 923 || orderId == 924
				|| orderId == 180
				|| orderId == 182 || orderId == 183
				|| orderId == 520
				||orderId == 6066) {
			buffer.append(super.getTabIndex() + 1);
		} else if (orderId == 106176) {
			ActivityInfo huo = (ActivityInfo) GameLogic.currentHuoDong
					.get(String.valueOf(75));
			// For 106176, tab 1 sends the activity state and tab 2 sends its opposite. With state
			// 1, tab 1 sends 1 and tab 2 sends 2; any other state gives tab 2 the value 1. Tab 0
			// sends 0.
			if (super.getTabIndex() == 1) {
				buffer.append(huo.getState());
			} else if (super.getTabIndex() == 2) {
				buffer.append(huo.getState() == 1 ? 2 : 1);
			} else {
				buffer.append(super.getTabIndex());
			}
		}
		if (hasMore) {
			// 参数之间用 "`B1!" 分隔：每页条数、页码
			if (buffer.length() > 0)
				buffer.append("`B1!");
			// The page size is fixed at 10, matching the *10 row numbering in initList.
			buffer.append(10);
			buffer.append("`B1!");
			buffer.append(currentPage[super.getTabIndex()]);
		}
		if (buffer.length() == 0) { // 保证没有条件即可
			// Unpaged codes outside the lists above therefore send "0".
			buffer.append("0");
		}
		// The type-1 loading alert stays up until doEvent hides it.
		this.canvasControlListener.showAlert(new Alert(loadingStr, 1,this));
		GameLogic.getRequestListener().sendContent(orderId, buffer.toString());
	}

	// 初始化列表
	private void initList() {
		// Builds one paragraph per cached entry from its toString, prefixed by the coloured
		// absolute row number.
		super.clearItem();
		for (int i = 0; i < listVector[super.getTabIndex()].size(); i++) {
			Object obj = listVector[super.getTabIndex()].elementAt(i);
			StringBuffer buf = new StringBuffer();
			buf.append(" [c=ccb204]")
					.append(currentPage[super.getTabIndex()] * 10 + 1 + i)
					.append(".").append("[/c]").append(obj.toString());
			super.append(new Paragraph(buf.toString(),
					1, true));
		}
	}

	// 初始化列表
	private void initList(Vector list) {
		// The reply is stored under whichever tab is current when it arrives, not the tab that
		// sent the request.
		listVector[super.getTabIndex()] = list;
		initList();
	}
	
	
	/**
	 * Handles server replies by code. List codes store the list for the current tab, and some
	 * codes are passed on to the previous stage.
	 */
	public void doEvent(int orderId, Object arg) {
		if (orderId == 520
				|| orderId == 870 || orderId == 890
				|| orderId == 692
				|| orderId == 693 || orderId == 6176
				|| orderId == 106176|| orderId == 6171
				|| orderId == 106171
				|| orderId == 923 || orderId == 924
				|| orderId == 1801 || orderId == 182
				|| orderId == 183 || orderId == 181
				|| orderId == 6066
				|| orderId == 801 || orderId == 802) {
			if (arg == null) {
				// A null reply is stored as an empty list rather than null, so switching back to
				// this tab redraws it instead of asking again.
				initList(new Vector());
				changeKey();
				canvasControlListener.showAlert(new Alert("无对应的信息",
						11,this));
			} else {
				initList((Vector) arg);
				changeKey();
				// Hides the loading alert unless a type-11 message alert is showing, so a message
				// already on screen stays visible.
				if (this.canvasControlListener.getShowAlertType() != 11) {
					this.canvasControlListener.hideAlert();
				}
			}
		} else if (orderId == 873) {
			// Reply 873 drops every cached list and reloads the current tab, then shows the reply
			// text as a message.
			listVector = new Vector[super.getTabNum()];
			getNoticeList();
			canvasControlListener.showAlert(new Alert((String) arg, 11, this));
		} else if (orderId == 1800) {
			if (arg == null) {
				canvasControlListener.hideAlert();
			} else {
				intrP[super.getTabIndex()] = new Paragraph((String) arg, 1, false);
				canvasControlListener.hideAlert();
			}
		} else if (orderId == 5651) {
			perStage.doEvent(5651, arg);
		} else if (orderId == 5652) {
			perStage.doEvent(5652, arg);
		} else if (orderId == 565) {
			perStage.doEvent(565, arg);
		} else if (orderId == 567) {
			// Reply 567 carries the lists for all tabs at once, replacing the array.
			listVector = (Vector[]) arg;
			initList();
			changeKey();
			if (this.canvasControlListener.getShowAlertType() != 11) {
				this.canvasControlListener.hideAlert();
			}
		} else if (orderId == 803) {
			// Reply 803, sent after a mail is deleted, reloads the current page.
			getNoticeList();
		}
		else if (orderId == 30000) {
			if (arg == null) {
				this.canvasControlListener.showAlert(new Alert(
						"暂时无法获得信息，请稍候再试！", 11, this));
			} else {
				// A non-null reply 30000 is handed to stage 10 and the alert is hidden.
				gameLogic.changeStage(10, 0, arg);
				this.canvasControlListener.hideAlert();
			}
		}
	}
	
	public void keyPressed(int keyCode, int gameKey) {
		// 判断菜单项是否存在
		if (!super.isShowMenu()
				&& (gameKey == 8 || gameKey == 11)) {
			// Game keys 8 and 11 act on the selection only when no menu is open and the tab has
			// entries.
			if ((listVector[super.getTabIndex()] == null || listVector[super
					.getTabIndex()].size() == 0)) {
				return;
			}
			if (orderId == 520) {
				ListUnit unit = (ListUnit) listVector[super.getTabIndex()]
						.elementAt(super.getCurrentSelectIndex());
				// The unit is marked with sign 1 and the rows are redrawn before article request
				// 521 is sent with its id.
				unit.setSign(1);
				initList();
				this.canvasControlListener.showAlert(new Alert("获取文章内容中",
						1,this));
				GameLogic.getRequestListener()
						.sendContent(521,
								String.valueOf(unit.getId()));
				return;
			} else if (orderId == 6171
					|| orderId == 106171) {
				Player player = (Player) listVector[super.getTabIndex()]
						.elementAt(super.getCurrentSelectIndex());
				this.canvasControlListener.showAlert(new Alert("发送战斗请求中",
						1,this));
				GameLogic.getRequestListener().sendContent(
						6172,
						String.valueOf(player.getId()));
				return;
			} else if (orderId == 567) {
				if (this.listVector[super.getTabIndex()] == null
						|| this.listVector[super.getTabIndex()].size() == 0) {
					return;
				}
				ListUnit unit = (ListUnit) listVector[super.getTabIndex()]
						.elementAt(super.getCurrentSelectIndex());
				// A unit with no key has no trade record to show, so a fixed message is shown
				// instead of the key.
				if (unit.getKey() == null) {
					this.canvasControlListener.showAlert(new Alert("无成交记录",
							11,this));
					return;
				}
				this.canvasControlListener.showAlert(new Alert(unit.getKey(),
						11,this));
				return;
			} else if (orderId == 6066 && super.getTabIndex() == 1) {
				// The menu branches below do not return, so the same key also reaches
				// super.keyPressed further down.
				super.appendMidMenu(new String[] { "查看资料", "私聊", "发邮包",
						"加为好友" });
			} else if (orderId == 890) {
				if (super.getTabIndex() == 0) {
					super.appendMidMenu(new String[] { "摊位详情", "关键词搜索",
							"和摊主私聊", "摊主成交记录", "摊主资料", "顶起我的摊位" });
				} else {
					super.appendMidMenu(new String[] { "购买", "关键词搜索",
							"和摊主私聊", "摊主成交记录", "摊主资料" });
				}
			} else if (orderId == 812) {
				if (super.getTabIndex() == 0) {
					super.appendMidMenu(new String[] { "查看", "回复", "新邮包",
							"删除", "查看资料", "加为好友" });
				} else if (super.getTabIndex() == 1) {
					super.appendMidMenu(new String[] { "查看", "新邮包", "删除",
							"查看资料", "加为好友" });
				}
			}

		}
		// 判断左右翻页 是否存在
		if (!super.isShowMenu() && hasMore) {
			// When paging, game key 10 moves to the next page with no upper limit and 9 moves
			// back, stopping at page 0. Both return before base handling, so on a paged 567 list
			// key 9 never reaches the cancel check below.
			if (gameKey == 10) {// 下一页
				currentPage[super.getTabIndex()] += 1;
				getNoticeList();
				return;
			} else if (gameKey == 9) {
				if (currentPage[super.getTabIndex()] != 0) {
					currentPage[super.getTabIndex()] -= 1;
					getNoticeList();
				}
				return;
			}
		}
		// Base handling may change the tab or the selection, so the checks after it read the tab
		// state again.
		super.keyPressed(keyCode, gameKey);
		if (!super.isShowMenu()) {// 如果当前没有菜单弹出
			// For 567 the left key on tab 0 asks for confirmation with mode 19, which
			// alertSoftKeyAction answers.
			if (orderId == 567
					&& (keyCode == this.getLeftKey() || gameKey == 9)) {
				if ((listVector[super.getTabIndex()] == null || listVector[super
						.getTabIndex()].size() == 0)) {
					return;
				} else {
					if (super.getTabIndex() == 0) {
						this.canvasControlListener.showAlert(new Alert("是否要撤销这个订单？",
								19,this));
						return;
					}
				}
			}
			// Codes 692 and 693 share one screen: tab 0 uses 692 and tab 1 uses 693, set before
			// any reload.
			if (orderId == 692
					|| orderId == 693) {
				if (super.getTabIndex() == 0) {
					orderId = 692;
				} else if (super.getTabIndex() == 1) {
					orderId = 693;
				}
			}
			// Game keys 2 and 5 are treated as a tab switch. They reset both scroll counters,
			// reload an uncached tab or redraw a cached one, then refresh the keys. Keys 1 and 6
			// reset only listCount.
			if ((gameKey == 2) || (gameKey == 5)) {
				listCount = 0;
				descCount = 0;
				if (listVector[super.getTabIndex()] == null) {
					this.getNoticeList();
				} else {
					this.initList();
				}
				this.changeKey();
			} else if ((gameKey == 1) || (gameKey == 6)) {
				listCount = 0;
			}
		}
	}

	public void alertSelect(int mode, int index, Object object) {
	}

	// 触摸事件
	public int pointerPressed(int x, int y) {
		// While a menu is open, touches go only to the base stage and skip the tab logic.
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int tabIndex = super.getTabIndex();
			int key = super.pointerPressed(x, y);
			// A key-2 result with a changed tab repeats the tab-switch steps from keyPressed.
			if (key == 2 && tabIndex!=super.getTabIndex()) {
				if (orderId == 692
						|| orderId == 693) {
					if (super.getTabIndex() == 0) {
						orderId = 692;
					} else if (super.getTabIndex() == 1) {
						orderId = 693;
					}
				}
				listCount = 0;
				descCount = 0;
				if (listVector[super.getTabIndex()] == null) {
					this.getNoticeList();
				} else {
					this.initList();
				}
				this.changeKey();
			} else if (key == 4) {
				// 直接触发ok按钮
				this.keyPressed(0, 8);
			} else if( key == 3){
				// Result 4 is handled above as an OK key press; result 3 resets only the list
				// scroll.
				listCount = 0;
			}
		}
		// Returns -1 whatever the touch did.
		return -1;
	}

	/**
	 * 页面绘制
	 */
	public void paintSolid(Graphics g) {
		// Fills the solid area with one colour, then draws the current tab's description if there
		// is one.
		g.setColor(6301717);
		g.fillRect(0, 0, getBaseWidth(), this.getSolidHeight());
		if (this.intrP[super.getTabIndex()] != null) {
			// A description wider than the screen scrolls left 2 pixels per paint, drawn at x = 8
			// - 2*descCount. For a 300-wide text on a 240-wide screen the limit is 180, so
			// descCount resets on reaching 91 and the farthest left it is drawn is x = -172.
			if (this.intrP[super.getTabIndex()].getItemWidth() > getBaseWidth()) {
				descCount++;
				if (descCount * 2 > this.intrP[super.getTabIndex()]
						.getItemWidth()
						- (getBaseWidth() >> 1)) {
					descCount = 0;
				}
			}
			this.intrP[super.getTabIndex()].itemPaint(g,
					8 - descCount * 2, 1, false);
		}
	}

	public void alertSoftKeyAction(int mode, int softKeyMode, int key) {
		// Mode 19 confirmations are accepted by the left soft key or key 9.
		if (mode == 19
				&& (softKeyMode == this.getLeftKey() || key == 9)) {
			if (orderId == 567) {
				// 提交撤销订单
				ListUnit unit = (ListUnit) this.listVector[0]
						.elementAt(super.getCurrentSelectIndex());
				// The cancel always reads from tab 0's list at the current selection and sends its
				// sign and id joined by "`B1!".
				this.canvasControlListener.showAlert(new Alert(
						"提交撤销中", 1,this));
				GameLogic.getRequestListener().sendContent(
						563,
						String.valueOf(unit.getSign()) + "`B1!"
								+ unit.getId());
			} else if (orderId == 890) {
				// 提交顶起请求
				this.canvasControlListener.showAlert(new Alert("提交顶起请求中",
						1,this));
				// Request 873 asks to bump the own stall; its reply is handled by doEvent, which
				// reloads the lists.
				GameLogic.getRequestListener().sendContent(
						873, "0");
			}
		}
	}

	public void alertPointerPressed(int x, int y) {
	}

	public void menuButtonAction(String name) {

		// For 890, tab 0 holds Player entries and other tabs hold ListUnit entries.
		if (orderId == 890) {
			if (super.getTabIndex() == 0) {
				Player player = (Player) listVector[super.getTabIndex()]
						.elementAt(super.getCurrentSelectIndex());
				if (name.equals("摊位详情")) {
					this.canvasControlListener.showAlert(new Alert(
							"获取玩家摊位信息中", 1,this));
					GameLogic.getRequestListener().sendContent(
							871,
							String.valueOf(player.getId()));
					// The stall request is sent and MyMarketStage is shown at once; its flag is
					// true when the stall is the player's own.
					MyMarketStage stage = new MyMarketStage(this,
							player.getId() == WorldStage.getMyId());
					this.canvasControlListener.setCurrentStage(stage);
				} else if (name.equals("摊主成交记录")) {
					this.gameLogic.changeStage(11, "成交记录", 872,
							String.valueOf(player.getId()));
				} else if (name.equals("摊主资料")) {
					GameLogic.eventShowPlayerDetail(this, player, this);
				} else if (name.equals("顶起我的摊位")) {
					// Shows a mode-19 confirmation that alertSoftKeyAction turns into request 873.
					this.canvasControlListener.showAlert(new Alert(
							"顶起我的摊位将花费[i=3]r/y.hf[/i][n=9]500[/n]!"
									+ StringUtils.strret + "确认顶起么?", 19,this));
				} else if (name.equals("和摊主私聊")) {
					if (player.getId() == WorldStage.getMyId()) {
						this.canvasControlListener.showAlert(new Alert(
								"无法和自己聊天", 11,this));
					} else {
						GameLogic.eventSendPersonalMessage(this, player, false);
					}
				} else if (name.equals("关键词搜索")) {
					OpStage stage = new OpStage(this, "输入要查询的内容", 891,
							null, 0, 8, null);
					this.canvasControlListener.setCurrentStage(stage);
				}
			} else {
				ListUnit unit = (ListUnit) listVector[super.getTabIndex()]
						.elementAt(super.getCurrentSelectIndex());
				// The player is looked up in playerCache by the unit id; on a miss a new Player
				// carrying only that id is used.
				Player player = (Player) GameLogic.playerCache.get(String
						.valueOf(unit.getId()));
				if (player == null) {
					player = new Player();
					player.setId(unit.getId());
				}
				if (name.equals("购买")) {
					this.canvasControlListener.showAlert(new Alert(
							"获取玩家摊位信息中", 1,this));
					GameLogic.getRequestListener().sendContent(
							871,
							String.valueOf(unit.getId()));
					MyMarketStage stage = new MyMarketStage(this,
							unit.getId() == WorldStage.getMyId());
					this.canvasControlListener.setCurrentStage(stage);
				} else if (name.equals("摊主成交记录")) {
					this.gameLogic.changeStage(11, "成交记录", 872,
							String.valueOf(unit.getId()));
				} else if (name.equals("摊主资料")) {
					GameLogic.eventShowPlayerDetail(this, player, this);
				} else if (name.equals("和摊主私聊")) {
					if (unit.getId() == WorldStage.getMyId()) {
						this.canvasControlListener.showAlert(new Alert(
								"无法和自己聊天", 11,this));
					} else {
						GameLogic.eventSendPersonalMessage(this, player, false);
					}
				} else if (name.equals("关键词搜索")) {
					OpStage stage = new OpStage(this, "输入要查询的内容", 891,
							null, 0, 8, null);
					this.canvasControlListener.setCurrentStage(stage);
				}
			}
		}
		
		else if (orderId == 182) {
			// For 182 the entries are Sect objects.
			Sect sect = (Sect) listVector[super.getTabIndex()].elementAt(super
					.getCurrentSelectIndex());
			if (name.equals("加入")) {
				// Joining is sent only when the player has no sect and is level 10 or above;
				// otherwise the message depends on getIsIn.
				if (GameLogic.mySect == null) {
					if (WorldStage.getMySprite().getLvl() < 10) {
						this.canvasControlListener.showAlert(new Alert(
								"您的等级未满10级,无法加入军团!", 11,this));
					} else {
						this.canvasControlListener.showAlert(new Alert(
								"提交申请中", 1,this));
						GameLogic.getRequestListener().sendContent(200,
								String.valueOf(sect.getId()));
					}
				} else if (GameLogic.mySect.getIsIn()) {
					this.canvasControlListener.showAlert(new Alert("您已经是"
							+ GameLogic.mySect.getName() + "的成员了", 11,this));
				} else {
					this.canvasControlListener.showAlert(new Alert("您已经申请加入"
							+ GameLogic.mySect.getName()
							+ "，无法再申请加入其他军团.", 11,this));
				}
			} else if (name.equals("军团资料")) {
				// The player's own sect opens from GameLogic.mySect with no request, while any
				// other sect requests 211 and opens with the list entry.
				if (GameLogic.mySect != null
						&& sect.getId() == GameLogic.mySect.getId()) {
					MySectStage stage = new MySectStage(this,
							GameLogic.mySect, true);
					this.canvasControlListener.setCurrentStage(stage);
				} else {
					this.canvasControlListener.showAlert(new Alert(
							"获取军团资料中", 1,this));
					GameLogic.getRequestListener().sendContent(211,
							String.valueOf(sect.getId()));
					MySectStage stage = new MySectStage(this, sect, false);
					this.canvasControlListener.setCurrentStage(stage);
				}
			} else if (name.equals("军团历史")) {
				this.gameLogic.changeStage(11, "成交记录", 196,
						String.valueOf(sect.getId()));
			}
		}

		else if (orderId == 812) {
			// For 812 the entries are Mail objects, and the detail stage is told whether tab 0 is
			// showing.
			Mail mail = (Mail) listVector[super.getTabIndex()].elementAt(super
					.getCurrentSelectIndex());
			if (name.equals("查看")) {
				MailDetailStage stage = new MailDetailStage(this, mail,
						super.getTabIndex() == 0);
				this.canvasControlListener.setCurrentStage(stage);
			} else if (name.equals("回复")) {
				NewMailStage stage = new NewMailStage(this,
						mail.getSenderId(), mail.getSenderName());
				this.canvasControlListener.setCurrentStage(stage);
			} else if (name.equals("新邮包")) {
				NewMailStage stage = new NewMailStage(this);
				this.canvasControlListener.setCurrentStage(stage);
			} else if (name.equals("删除")) {
				this.canvasControlListener.showAlert(new Alert("删除邮件中",
						1,this));
				// The delete request's reply, 803, reloads the current page through doEvent.
				GameLogic.getRequestListener().sendContent(803,
						String.valueOf(mail.getId()));
			} else if (name.equals("查看资料")) {
				// The profile uses a Player built only from the sender's id and name.
				Player player = new Player();
				player.setId(mail.getSenderId());
				player.setName(mail.getSenderName());
				GameLogic.eventShowPlayerDetail(this, player, this);
			} else if (name.equals("加为好友")) {
				GameLogic.eventAddFriend(mail.getSenderId(), this);
			}
		}

		else if (orderId == 692 || orderId == 693
				|| orderId == 6176 || orderId == 106176
				|| orderId == 180 || orderId == 183
				|| orderId == 6066) {
			// For the remaining codes the entries are Player objects.
			Player player = (Player) listVector[super.getTabIndex()]
					.elementAt(super.getCurrentSelectIndex());
			// The detailed record is handled only for 6176 and 106176, and both return before the
			// self check. 106176 sends the area id and the player id joined by "`B1!".
			if (name.equals("详细战绩")) {
				if (orderId == 6176) {
					// On map type 5 the sparring ("切磋") option is left out of the sub-menu.
					String[] cmb = WorldStage.map.getType() == 5
							? new String[] { "查看资料", "私聊", "发邮包" }
							: new String[] { "查看资料", "私聊", "发邮包", "切磋" };
					ListStage stage = new ListStage(this, "详细战绩", 6178,
							String.valueOf(player.getId()), true);
					stage.appendMidMenu(cmb);
					this.canvasControlListener.setCurrentStage(stage);
					return;
				}
				if (orderId == 106176) {
					String[] cmb = new String[] { "查看资料", "私聊" };
					ListStage stage = new ListStage(this, "详细战绩", 106178,
							String.valueOf(player.getAreaId()) + "`B1!"
									+ String.valueOf(player.getId()), true);
					stage.appendMidMenu(cmb);
					this.canvasControlListener.setCurrentStage(stage);
					return;
				}
			}
			// When the selected player is the user, every action below is refused with one
			// message.
			if (player.getId() == WorldStage.getMyId()) {
				this.canvasControlListener.showAlert(new Alert(
						"无法对自己进行这个操作", 11,this));
			} else if (name.equals("查看资料")) {
				GameLogic.eventShowPlayerDetail(this, player, this);
			} else if (name.equals("私聊")) {
				GameLogic.eventSendPersonalMessage(this, player, false);
			} else if (name.equals("发邮包")) {
				GameLogic.eventSendMail(this, player);
			} else if (name.equals("切磋")) {
				// The sparring request is given this stage's textBoxListener.
				GameLogic.eventSendFightAsk(player.getId(), textBoxListener);
			} else if (name.equals("加为好友")) {
				GameLogic.eventAddFriend(player.getId(), this);
			} else if (name.equals("攻击")) {
				this.canvasControlListener.showAlert(new Alert(
						"已向对方发起攻击.", 1,this));
				GameLogic.getRequestListener().sendContent(6061,
						String.valueOf(player.getId()));
			}
		}
	}

	
	
}
