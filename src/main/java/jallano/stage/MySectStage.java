/*
 * Shows one legion (sect) in three tabs: tab 0 lists its attributes, and tabs 1 and 2 list members
 * and aces in server-fetched pages of ten. A header paragraph with the name, level and intro is
 * drawn in a fixed strip above the tabs. List tabs send request 191 or 192 through getList, and
 * the reply comes back through doEvent, which caches the player vector per tab and builds the
 * rows. The middle-key menu from getMidMenuStr depends on whether the sect is the player's own, on
 * membership and on office type. Destructive actions set checkType first and then show a type-19
 * confirm alert, whose left key in alertSoftKeyAction sends the matching request.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.TextBoxListener;
import jallano.item.Paragraph;
import jallano.item.TwoPartStringItem;
import jallano.obj.Sect;
import jallano.sprite.Player;

import util.StringUtils;

public class MySectStage extends BaseStage implements AlertSoftKeyListener,
		TextBoxListener {
	/**
	 * Parallel to KANG_ID: the name at index i belongs to the id at the same index; id 1 has no
	 * entry, so kangName(1) yields "".
	 */
	public static final String[] KANG_NAMES = { "抗物理", "抗封", "抗乱", "抗围",
			"抗风", "抗火", "抗毒", "抗雷" };
	public static final int[] KANG_ID = { 0, 2, 3, 4, 5, 6, 7, 8 };

	private Sect sect;
	/**
	 * Indexed by tab minus one; each value is the list request code, the reply event code in
	 * doEvent, and the descriptor key whose value ends each list row.
	 */
	private int listType[] = {191, 192};
	/**
	 * One cached list per list tab; null means not fetched yet, which makes a tab switch call
	 * getList instead of initList.
	 */
	private Vector[] playerVector;
	/**
	 * Zero-based page per list tab; pages hold ten players, matching the "10" sent in getList and
	 * the rank arithmetic in initList.
	 */
	private int[] currentPage;// 0 成员 ，1 名将
	private Paragraph paragraph;
	private final int twoPartW = getBaseWidth() + 0 - 3;
	/**
	 * Must stay parallel to officeName and officeId; it is set from the chosen office name in
	 * menuButtonAction and read when an appointment is confirmed.
	 */
	private int selectOfficeIndex;// 0左丞相、1右丞相、2，骠骑将军，3，车骑将军，4.征西将军，5征北将军，6，征东将军，7，征南将军，8，精英
	private String[] officeName = { "左丞相", "右丞相", "骠骑将军", "车骑将军", "征西将军",
			"征北将军", "征东将军", "征南将军", "精英" };
	/**
	 * Each id is sent as two fields, tens digit then units digit: 53 becomes 5 and 3, 30 becomes 3
	 * and 0.
	 */
	private int[] officeId = { 30, 40, 51, 52, 53, 54, 55, 56, 60 };
	private boolean isMySect;
	private String menuStr_0 = "说明";
	private String menuStr_1 = "军团聊天";
	private String menuStr_2 = "军内群发";
	private String menuStr_3 = "退位让贤";
	private String menuStr_4 = "叛军出走";
	private String menuStr_5 = "任命";
	private String menuStr_51 = "免职";
	private String menuStr_6 = "开除";
	private String menuStr_12 = "撤销申请";
	private String menuStr_13 = "参军申请";
	private String menuStr_15 = "抗性设置";
	private String menuStr_16 = "参军限制";
	private String menuStr_17 = "修改口号";
	private String menuStr_18 = "刷新";
	
	/**
	 * sect must be non-null in both modes, because initSectInfo reads it right away; the title
	 * falls back to the sect's own name when it is not the player's legion.
	 */
	public MySectStage(Stage perStage, Sect sect, boolean isMySect) {
		super(perStage, isMySect ? "我的军团" : sect.getName());
		this.isMySect = isMySect;
		this.sect = sect;
		initSectInfo();
	}

	/**
	 * On tab 0, when viewing another legion while already in one, the left key name is left as it
	 * was. On list tabs the middle key is hidden until a non-empty page has loaded.
	 */
	private void changeKey() {
		if (super.getTabIndex() == 0) {
			if (isMySect) {
				super.setLeftKeyName("军团排行");
				
			} else {
				if (GameLogic.mySect == null)
					super.setLeftKeyName("加入");
			}
			super.setMiddleKeyName("操作");
			super.setLeftSecondKeyName(null);
		} else {
			super.setLeftKeyName("上一页");							
			super.setLeftSecondKeyName("下一页");
			
			
			if (playerVector[super.getTabIndex() - 1] == null
					|| playerVector[super.getTabIndex() - 1].size() == 0) {
				super.setMiddleKeyName(null);
			} else {
				super.setMiddleKeyName("操作");
			}
		}
		super.setRightKeyName("返回");
	}

	/**
	 * Valid only on tabs 1 and 2 with a loaded list; the base selection index is used directly as
	 * the vector index.
	 */
	private Player getCurrentPlayer() {
		return (Player) playerVector[super.getTabIndex() - 1]
				.elementAt(super.getCurrentSelectIndex());
	}

	/**
	 * Clears the rows and shows a waiting alert before sending. The body is sect id, page size and
	 * page, so sect 7 on page 2 sends "7`B1!10`B1!2"; the reply arrives in doEvent as 191 or 192.
	 */
	private void getList() {
		super.clearItem();		
		super.canvasControlListener.showAlert(new Alert("获取列表中", 1, this));
		GameLogic.getRequestListener().sendContent(listType[super.getTabIndex() - 1],sect.getId() + "`B1!10`B1!" +currentPage[super.getTabIndex() - 1]);
	}

	/**
	 * Returns null when the selected list player is the user; keyPressed relies on that null to
	 * refuse self-actions. Otherwise the options grow with the office type: type 1 gets full
	 * management, type 2 can kick, and any other type only chats and can defect.
	 */
	private String[] getMidMenuStr() {
		Vector str = new Vector(4, 4);
		if (isMySect) {
			if (super.getTabIndex() == 0) {
				if (sect.getIsIn()) {
					// Office type 1 also sees the pending-application entry with its count, resign
					// (only once the sect state is 2), the join limit and the slogan.
					if (sect.getOfficeType() == 1) {
						if (sect.getAddNum() != 0) {
							str.addElement(menuStr_13 + "[" + sect.getAddNum()
									+ "人" + "]");
						}
						str.addElement(menuStr_1);
						str.addElement(menuStr_2);
						if (sect.getState() == 2)
							str.addElement(menuStr_3);
						str.addElement(menuStr_16);					
						str.addElement(menuStr_17);
					} else if (sect.getOfficeType() == 2) {
						if (sect.getAddNum() != 0) {
							str.addElement(menuStr_13 + "[" + sect.getAddNum()
									+ "人" + "]");
						}
						str.addElement(menuStr_1);					
						str.addElement(menuStr_2);
						if (sect.getState() == 2)
							str.addElement(menuStr_4);
					} else {	
						str.addElement(menuStr_1);
						if (sect.getState() == 2)
							str.addElement(menuStr_4);
					}
					// Resistance settings, like resigning and defecting, are offered only when the
					// sect state is 2.
					if (sect.getState() == 2)
						str.addElement(menuStr_15);									
					
				} else {
					str.addElement(menuStr_1);
				}
				str.addElement(menuStr_0);
				str.addElement(menuStr_18);
			} else {
				Player player = getCurrentPlayer();
				if (player.getId() == WorldStage.getMyId()){
					return null;
				}
				
				if (sect.getIsIn()) {
					if (sect.getOfficeType() == 1) {
						str.addElement("私聊");
						if (!GameLogic.isFriend(player.getId()))
							str.addElement("加为好友");										
						str.addElement("查看资料");
						str.addElement("发邮包");
						// Sparring is left out on maps of type 5.
						if (WorldStage.map.getType() != 5)
							str.addElement("切磋");
						// Offers appoint when the player has no non-empty sectOfficeName
						// descriptor, and dismiss when they do.
						if (player.getDescByKey("sectOfficeName") == null
								|| player.getDescByKey("sectOfficeName").equals("")) {
							str.addElement(menuStr_5);
						} else {
							str.addElement(menuStr_51);
						}
						str.addElement(menuStr_6);
					} else if (sect.getOfficeType() == 2) {
						str.addElement("私聊");
						if (!GameLogic.isFriend(player.getId()))
							str.addElement("加为好友");	
						str.addElement("查看资料");
						str.addElement("发邮包");
						if (WorldStage.map.getType() != 5)
							str.addElement("切磋");
						str.addElement(menuStr_6);
					} else {
						str.addElement("私聊");
						if (!GameLogic.isFriend(player.getId()))
							str.addElement("加为好友");	
						str.addElement("查看资料");
						str.addElement("发邮包");
						if (WorldStage.map.getType() != 5)
							str.addElement("切磋");
					}
				} else {
					str.addElement("私聊");
					if (!GameLogic.isFriend(player.getId()))
						str.addElement("加为好友");	
					str.addElement("查看资料");
					str.addElement("发邮包");
					if (WorldStage.map.getType() != 5)
						str.addElement("切磋");
				}
			}
		} else {
			if (super.getTabIndex() == 0) {
				str.addElement(menuStr_0);
			} else {
				Player player = getCurrentPlayer();
				str.addElement("私聊");
				if (!GameLogic.isFriend(player.getId()))
					str.addElement("加为好友");	
				str.addElement("查看资料");
				str.addElement("发邮包");
				if (WorldStage.map.getType() != 5)
					str.addElement("切磋");
			}
		}
		return StringUtils.vectorToString(str);
	}

	/**
	 * Rebuilds the current list tab from its cached vector. The grey and yellow colour tags are
	 * opened and closed under matching conditions, so each opened tag is closed once.
	 */
	private void initList()

	{
		super.clearItem();
		StringBuffer sb;
		for (int i = 0; i < playerVector[super.getTabIndex() - 1].size(); i++) {
			Player player = (Player) playerVector[super.getTabIndex() - 1]
					.elementAt(i);
			sb = new StringBuffer();
			sb.append(" [c=ccb204]");
			// Rank number across pages: on page 2, the third row (i = 2) shows 2 * 10 + 1 + 2 =
			// 23.
			sb.append(currentPage[super.getTabIndex() - 1] * 10 + 1 + i );// 位置
			sb.append(".");
			sb.append("[/c]");			
			if (player.getOnline() == 0) {
				sb.append("[c=a8a8a8]");// 灰色       
				sb.append("[离线]");
				sb.append("[/c]");
			}
			sb.append("[i=3]" + player.getSmallHeader() + "[/i]");
			if (player.getId() == WorldStage.getMyId()) {
				sb.append("[c=ffff00]");// 黄色
			} else if (player.getOnline() == 0) {
				sb.append("[c=a8a8a8]");// 灰色
				
			}
			sb.append(player.getName());
			if (player.getId() == WorldStage.getMyId()
			|| player.getOnline() == 0 ) {
				sb.append("[/c]");
			}
			sb.append("[l]" + player.getRoleType() + "," + player.getLevel() + ",[/l]");
			// The bracketed value comes from the descriptor keyed by the request code as text,
			// "191" or "192".
			sb.append("[" + player.getDescByKey(listType[super.getTabIndex() - 1] + "") + "]");
			
			super.append(new Paragraph(sb.toString(), 1,
					true));

		}
	}

	/**
	 * Replies that arrive while tab 0 is showing are dropped; otherwise the list is stored under
	 * whichever list tab is showing.
	 */
	private void initList(Vector _playerList) {
		if (super.getTabIndex() == 0)
			return;
		playerVector[super.getTabIndex() - 1] = _playerList;
		initList();
	}

	/**
	 * Rebuilds the whole stage. Fresh playerVector and currentPage arrays drop every cached list
	 * and reset both pages to 0. The header shows level, reputation and intro once the state is 2,
	 * and a forming marker otherwise. Its measured height plus 4 sizes the solid strip that
	 * paintSolid draws it into.
	 */
	private void initSectInfo() {
		super.initBase();
		playerVector = new Vector[2];
		currentPage = new int[2];
		
		StringBuffer sb = new StringBuffer();
		sb.append("[c=ffff00]");
		sb.append(sect.getName());
		sb.append("[/c]");
		if (sect.getState() == 2){
			sb.append("["
					+ "[c=ffff00]" + sect.getLevel() + "级" + "." + "声望:[/c][n]"
					+ sect.getPopular() + "[/n]]");
			sb.append(StringUtils.strret);
			sb.append("——");
			sb.append(sect.getIntr());
		}else{
			sb.append("[[c=ffff00]成立中[/c]]");
		}
		if (sect.getOfficeType() == 1){
			sb.append(StringUtils.strret);
			sb.append(" [c=cccccc](连续7天不登陆将自动退位)[/c]");
		}
		paragraph = new Paragraph(getBaseWidth() - 20, sb.toString(),
				1, false);
		int h = paragraph.getItemHeight() + 4;

		super.setLayout(21);// 设置竖放的布局
		super.appendSolid(h, 1);// 填充一个等高度的solid
		String[] tabStr = { "属性", "成员", "名将" };// 增加tab项，这里是3个tab
		super.appendTab(tabStr);
		initTabOne();
		changeKey();
	}

	/**
	 * The third argument of each TwoPartStringItem is the event id that showEventIntr explains
	 * when the 说明 menu entry is chosen. Sect state 1 shows only the join level and member counts.
	 */
	private void initTabOne() {
		super.clearItem();
		if (isMySect) {
			if (sect.getState() == 1){
				super
				.append(new TwoPartStringItem("入会要求", "达到" + sect.getMinLevelIn()
						+ "级", 0, twoPartW));
				super.append(new TwoPartStringItem("军团成员[名将]", sect.getMemberNum()
						+ "[" + sect.getAceNum() + "]", 1, twoPartW));
				
			}else{
				StringBuffer str = new StringBuffer();
				// Stored resistance slots are off by one from KANG_ID: a slot value of 3 looks up
				// id 2 and gives "抗封"; 0 or less means the slot is empty.
				if (sect.getSectK_1() > 0){
					str.append(kangName(sect.getSectK_1() - 1));
					str.append(sect.getK_1());
					str.append("%,");
				}
				if (sect.getSectK_2() > 0){
					str.append(kangName(sect.getSectK_2() - 1));			
					str.append(sect.getK_2());
					str.append("%,");
				}				
				// When neither slot is set, 无 is shown in place of a blank value; a set slot keeps
				// its trailing comma.
				if (str.toString().equals(""))
					str.append("(无)");
				super.append(new TwoPartStringItem("军团声望", sect.getPopular(), 2, twoPartW));
				super.append(new TwoPartStringItem("军团资金", sect.getMoney(), 3, twoPartW));
				super.append(new TwoPartStringItem("入会要求", "达到" + sect.getMinLevelIn()
						+ "级", 0, twoPartW));
				super.append(new TwoPartStringItem("成员[一/二/三线]", sect.getMemberNum()
						+ "[" + sect.getFirstAceNum() + "/" + sect.getSecondAceNum()
						+ "/" + sect.getThirdAceNum() + "]", 1, twoPartW));
				
				super.append(new TwoPartStringItem("我的贡献度", sect.getSupply()+"/15000", 4, twoPartW));
				super.append(new TwoPartStringItem("享受能力", str.toString(), 5, twoPartW));
			}
		} else {
			// Only this branch guards against missing values: null reputation shows "" and null
			// funds show "0".
			super.append(new TwoPartStringItem("军团声望", sect.getPopular() == null ? "" : sect.getPopular(), 2, twoPartW));
			super.append(new TwoPartStringItem("军团资金", sect.getMoney() == null ? "0"
					: sect.getMoney(), 3, twoPartW));
			
			super.append(new TwoPartStringItem("入会要求", "达到" + sect.getMinLevelIn()
					+ "级", 0, twoPartW));
			super.append(new TwoPartStringItem("军团成员[名将]", sect.getMemberNum()
					+ "[" + sect.getAceNum() + "]", 1, twoPartW));
		}
	}

	/**
	 * Linear search over the parallel arrays; an unknown id returns "".
	 */
	public static String kangName(int id) {
		for (int i = 0; i < KANG_ID.length; i++) {
			if (id == KANG_ID[i]){
				return KANG_NAMES[i];
			}
		}
		return "";
	}
	/**
	 * Ids 0 to 5 match the event ids given to the tab-0 rows; any other id returns "", never null.
	 */
	private String showEventIntr(int eventId) {
		String intr = "";
		switch (eventId) {
		case 0:
			intr = "等级需要达到" + sect.getMinLevelIn() + "级，才被允许申请参军";
			break;
		case 1:
			intr = "军内成员数量，及各线名将数量" + StringUtils.strret +
			"我的军团共有：一线名将" + sect.getFirstAceNum() + "人；二线名将" + sect.getSecondAceNum() +
					"人；三线名将" + sect.getThirdAceNum() + "人";
			break;
		case 2:
			intr = "升级军团的条件之一。声望增长通过军团战获得：周一至周五资格战，军团成员获胜一次即获得1声望，五天累计最多20声望；周末冠军战,冠军100声望,亚军80声望,季军50声望。";
			break;
		case 3:
			intr = "升级军团的另一个条件。通过军团成员贡献获得。主公,丞相,将军,每周的俸禄由此扣除。当军团资金为0时,军团会自动解散";
			break;	
		case 4:
			intr = "贡献度上限15000,向军团捐献100两可增加增加1贡献度,贡献度每周衰减1%";
			break;	
		case 5:
			intr = "根据您对军团的贡献度折算您实际获得抗性加成";
			break;						
		}
		return intr;
	}

	public void alertSelect(int type, int buttonIndex, Object para) {
	}

	/**
	 * Only type-19 confirm alerts act, on the left soft key or keyCode 9. checkType decides which
	 * request is sent, and getCurrentPlayer is read at confirm time, so the selection must not
	 * change between menu and confirmation.
	 */
	public void alertSoftKeyAction(int type, int key, int keyCode) {
		if (type == 19) {
			if (key == super.getLeftKey() || keyCode == 9) {
				if (checkType == 100){
					super.canvasControlListener.showAlert(new Alert(
							"提交任命请求", 1, this));
					// Appointment sends sect id, player id, and the office id split into tens and
					// units digits.
					GameLogic.getRequestListener().sendContent(
							197,
							sect.getId() + "`B1!" + 
							getCurrentPlayer().getId() + "`B1!" +
							officeId[selectOfficeIndex]/10 + "`B1!" +
							officeId[selectOfficeIndex]%10
							);
				}else if (checkType == 101){
					super.canvasControlListener.showAlert(new Alert(
							"提交免职请求", 1, this));
					GameLogic.getRequestListener().sendContent(
							198,
							sect.getId() + "`B1!" +
							getCurrentPlayer().getId()
							);
				}else if (checkType == 102){
					super.canvasControlListener.showAlert(new Alert(
							"提交开除请求", 1, this));
					// Kick sends only the player id, with no sect id.
					GameLogic.getRequestListener().sendContent(
							207,
							getCurrentPlayer().getId() + "");
				}else if (checkType == 103){
					super.canvasControlListener.showAlert(new Alert(
							"叛逃中", 1, this));
					GameLogic.getRequestListener().sendContent(
							204,
							sect.getId() + "");
				}else if (checkType == 104){
					super.canvasControlListener.showAlert(new Alert(
							"退位中", 1, this));
					GameLogic.getRequestListener().sendContent(
							205,
							sect.getId() + "");
				}
			}
		}
	}

    /**
     * checkType codes; the initial 0 matches no branch, so a confirm before any action sends
     * nothing.
     */
    private final int RENMING = 100;
    private final int MIANZHI = 101;
    private final int KAICHU = 102;
    private final int PANTAO = 103;
    private final int TUIWEI = 104;
    private int checkType = 0;

	/**
	 * Handles server replies. After an appointment or dismissal (197, 198) the current page is
	 * refetched so office names refresh. 194 rebuilds tab 0 after its message, and 211 replaces
	 * the sect.
	 */
	public void doEvent(int eventCode, Object object) {
		if (eventCode == 191 || eventCode == 192) {
			if (object == null) {
				canvasControlListener.showAlert(new Alert(
						"无对应成员", 11, this));
				return;
			} else {
				initList((Vector) object);
				canvasControlListener.hideAlert();
			}
		} else if (eventCode == 197
				|| eventCode == 198) {
			canvasControlListener.showAlert(new Alert((String) object,
					11, this));
			getList();
		} else if (eventCode == 194) {
			canvasControlListener.showAlert(new Alert((String) object,
					11, this));
			initTabOne();
		} else if (eventCode == 195) {
			canvasControlListener.showAlert(new Alert((String) object,
					11, this));
		} else if (eventCode == 211) {
			if (object == null) {
				canvasControlListener.showAlert(new Alert("无此军团信息",
						11, this));
			} else {
				sect = (Sect) object;
				initSectInfo();
				initTabOne();
				canvasControlListener.hideAlert();
			}
		} else if (eventCode == 190) {
			// A null refresh result returns to the previous stage. Otherwise initSectInfo resets
			// the pages, so a list tab refetches page 0.
			if (object == null) {
				canvasControlListener.setCurrentStage(perStage);
			} else {
				sect = (Sect) object;
				initSectInfo();
				if (super.getTabIndex() > 0) {
					getList();
					listCount = 0;
				}
			}
			canvasControlListener.hideAlert();
		}
	}

	/**
	 * Middle keys (8, 11) open the action menu unless a list tab is empty or unloaded. Page keys
	 * 10 and 9 are handled before the base class sees them; the previous-page key stops at 0.
	 */
	public void keyPressed(int keyCode, int gameAction) {
		
		if (!super.isShowMenu()) {// 显示中键菜单
			if ((gameAction == 8 || gameAction == 11)) {
				if (super.getTabIndex() > 0
						&& (playerVector[super.getTabIndex() - 1] == null || playerVector[super
								.getTabIndex() - 1].size() == 0))
					return;
				if(getMidMenuStr() == null){
					canvasControlListener.showAlert(new Alert("无法对自己进行操作", 11, this));
					return;					
				}
				super.appendMidMenu(getMidMenuStr());
			}
		}
		if (!isShowMenu() && super.getTabIndex() > 0) {
			if (gameAction == 10) {
				// The next page has no upper bound here; an empty server reply is reported by
				// doEvent as 无对应成员.
				currentPage[super.getTabIndex() - 1]++;

				getList();

				listCount = 0;
				return;
			} else if (gameAction == 9) {
				if (currentPage[super.getTabIndex() - 1] != 0) {
					currentPage[super.getTabIndex() - 1]--;
					getList();
					listCount = 0;
				}
				return;
			}
		}
		super.keyPressed(keyCode, gameAction);
		if (!super.isShowMenu()) {
			// Actions 2 and 5 are the tab changes the base class just applied, so the soft keys
			// and contents are rebuilt for the new tab.
			if (gameAction == 2 || gameAction == 5) {

				changeKey();
				if (super.getTabIndex() != 0) {
					if (playerVector[super.getTabIndex() - 1] == null) {
						getList();
					} else {
						initList();
					}
				} else if (super.getTabIndex() == 0) {
					initTabOne();
				}
				listCount = 0;
			} else if (gameAction == 1) {
				listCount = 0;
			} else if (gameAction == 6) {
				listCount = 0;
			} else if (keyCode == super.getLeftKey() || gameAction == 9) {
				
				if (super.getTabIndex() == 0) {
					if (isMySect) {
						TabListStage s = new TabListStage(this, GameLogic.menuStr2[1], GameLogic.menuStr22, 0, 182, true);
						s.appendMidMenu(new String[]{"加入", "军团资料", "军团历史"});
						canvasControlListener.setCurrentStage(s);

					}else {
						if (GameLogic.mySect == null) {
							if (WorldStage.getMySprite().getLvl() < 10){
								canvasControlListener.showAlert(new Alert("您的等级未满10级,无法加入军团!", 11, this));

								return;
							}
							canvasControlListener.showAlert(new Alert("提交申请中",
									1, this));
							GameLogic.getRequestListener().sendContent(
									200,
									sect.getId() + "");
						}
					}
				}
			}
		}
	}

	/**
	 * Dispatches a chosen menu text. Any text not matched below is taken as an office name from
	 * the appointment submenu.
	 */
	public void menuButtonAction(String str) {
		if (str.equals(menuStr_0)) {
			// Valid only on tab 0, where every item is a TwoPartStringItem carrying an event id.
			String showStr = showEventIntr(((TwoPartStringItem)getItem(super.getCurrentSelectIndex())).getEventId());
			if (showStr != null)
				canvasControlListener.showAlert(new Alert(showStr, 11,this));;			
		} else if (str.equals(menuStr_1)) {
			super.canvasControlListener.setCurrentStage(this.perStage);
			Stage stage = new GroupChatListStage(this, 1, false);
			super.canvasControlListener.setCurrentStage(stage);
		} else if (str.equals(menuStr_2)) {
			// The typed broadcast text comes back through setText.
			MainMidlet.canvas.showLocalInput("输入群发信息", null, 0,30, this, true);
		} else if (str.equals(menuStr_3)) {
			checkType = TUIWEI;
			canvasControlListener.showAlert(new Alert("确认要退位让贤么？" + StringUtils.strret + "注:退位后将由官职高的成员接任主公职位,如果没有官员可继任,则自动解散。", 19,
					this));
		} else if (str.equals(menuStr_4)) {
			checkType = PANTAO;
			canvasControlListener.showAlert(new Alert("确认要从" + sect.getName()
					+ "叛逃出走么？", 19, this));
		} else if (str.equals(menuStr_5)) {
			// Replaces the menu with office names, so the next selection falls through to the
			// final else branch.
			this.appendMidMenu(officeName);
			super.activeMenu();
		} else if (str.equals(menuStr_51)) {
			checkType = MIANZHI;
			canvasControlListener.showAlert(new Alert("确认要免职？", 19,
					this));
		} else if (str.equals(menuStr_6)) {
			checkType = KAICHU;
			canvasControlListener.showAlert(new Alert("确认要开除？", 19,
					this));
		} else if (str.equals("私聊")) {
			GameLogic.eventSendPersonalMessage(this, getCurrentPlayer(), false);
		} else if (str.equals("加为好友")) {			
			GameLogic.eventAddFriend(getCurrentPlayer().getId(), this);
		} else if (str.equals("查看资料")) {			
			GameLogic.eventShowPlayerDetail(this, getCurrentPlayer(), this);
		} else if (str.equals("发邮包")) {
			GameLogic.eventSendMail(this, getCurrentPlayer());
		} else if (str.equals("切磋")) {
			GameLogic.eventSendFightAsk(getCurrentPlayer().getId(), this.textBoxListener);
		} else if (str.equals(menuStr_12)) {
			canvasControlListener.showAlert(new Alert("发送撤销申请中",1, this));
			GameLogic.getRequestListener().sendContent(201, sect.getId() + "");
		} else if (str.startsWith(menuStr_13)) {
			ListStage stage = new ListStage(this, "申请列表", 202, sect.getId() + "", true);
			stage.appendMidMenu(new String[]{"查看资料", "批准", "不批准"});
			canvasControlListener.setCurrentStage(stage);
		} else if (str.equals(menuStr_15)) {
			OpStage opStage = new OpStage(this,"选择您的军团抗性(主副抗性不能重复)",sect.getSectK_1(),sect.getSectK_2());
			canvasControlListener.setCurrentStage(opStage);
		}else if (str.equals(menuStr_16)) {
			OpStage opStage = new OpStage(this,"设置加入军团的最低等级",195,null,sect.getMinLevelIn(),0,99L,3,3);
			canvasControlListener.setCurrentStage(opStage);
		}else if (str.equals(menuStr_17)) {
			OpStage opStage = new OpStage(this,"军团口号:",210,null,0,20, null);
			canvasControlListener.setCurrentStage(opStage);
		}else if(str.equals(menuStr_18)){
			//刷新
			canvasControlListener.showAlert(new Alert("刷新军团信息中，请稍候",1,this));
			// Its reply is handled as event 190 in doEvent.
			GameLogic.getRequestListener().sendContent(190, "0");
		} else {
			// If no office name matches, selectOfficeIndex keeps its previous value.
			for (int i = 0; i < officeName.length; i++) {
				if (str.equals(officeName[i])) {
					selectOfficeIndex = i;
					break;
				}
			}
			checkType = RENMING;
			canvasControlListener.showAlert(new Alert("确认要把 "
					+ getCurrentPlayer().getName() + " 任命为"
					+ officeName[selectOfficeIndex] + "？",
					19, this));
		}
	}

	/**
	 * Draws the header inside the strip reserved by appendSolid in initSectInfo.
	 */
	public void paintSolid(Graphics g) {
		super.paintSolid(g);
		paragraph.itemPaint(g, 8, 2, false);
	}

	/**
	 * Mirrors keyPressed for touch. A tab change (direction 2) rebuilds like keys 2 and 5, and
	 * direction 4 acts as middle key 8. The return value is always -1.
	 */
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int tabIndex = super.getTabIndex();
			int direction = super.pointerPressed(x, y);
			if (direction == 2
					&& tabIndex != super.getTabIndex()) {
				changeKey();
				if (super.getTabIndex() != 0) {
					if (playerVector[super.getTabIndex() - 1] == null) {
						getList();
					} else {
						initList();
					}
				} else if (super.getTabIndex() == 0) {
					initTabOne();
				}
				listCount = 0;
			} else if (direction == 4) {
				keyPressed(0, 8);
			} else if (direction == 3) {
				listCount = 0;
			}
		}
		return -1;
	}

	/**
	 * Callback from the broadcast input; null means the input was cancelled. Otherwise request 199
	 * sends sect id and text after the sent alert is shown.
	 */
	public void setText(String str) {
		if (str != null) {
			canvasControlListener.showAlert(new Alert("已经发送",
					11, this));
			GameLogic.getRequestListener().sendContent(
					199, sect.getId() + "`B1!" + str);
		}
	}
	
}
