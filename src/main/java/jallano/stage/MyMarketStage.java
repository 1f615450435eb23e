/*
 * Shows one market stall, either the player's own or another player's, as five slots in a
 * selectable row, with the current tab index choosing which slot's sale item fills the item area
 * below a heading paragraph. Key and pointer input, menu buttons and server replies all funnel
 * into the shared Market, and each change is followed by changeKey, init or initSellDetail to
 * rebuild the soft-key labels, heading and detail item. Requests go out through GameLogic's
 * request listener with codes 811, 878 and 879, while OpStage screens are opened with codes 876,
 * 877 and 892. Replies come back through doEvent, and MailApartStage hands chosen goods back
 * through appendPart.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.item.SellParagraphItem;
import jallano.obj.Arming;
import jallano.obj.Market;
import jallano.obj.ObjectSG;
import jallano.sprite.CortegeSprite;

import util.Resources;
import util.StringUtils;

/**
 * Uses isMine to pick between owner behaviour (add, delete, list, rename, bundle) and visitor
 * behaviour (view details, buy one slot or buy the whole bundle).
 */
public class MyMarketStage extends BaseStage implements AlertSoftKeyListener,
		MailInsertListener {
	private Paragraph mainParagraph;
	private int rectX;
	private int selectH;
	/**
	 * Slot icon boxes take the base icon edge sizes; dw is the horizontal gap between boxes and dh
	 * the margin above and below them.
	 */
	private int rectW = iconRectEdgeWidth;
	private int rectH = iconRectEdgeHeight;
	private int dw = 10;
	private int dh = 12;
	
	private String menuStr[] = new String[] { "出摊", "修改摊名", "打包出售",  };

	private boolean isMine;
	private Market market;

	public MyMarketStage(Stage perStage, boolean isMine) {
		super(perStage, isMine ? "我的摊位" : "摊位详情");
		this.isMine = isMine;
		market = new Market();
		changeKey();
		init(false);
	}

	/**
	 * Labels are compared as strings in keyPressed ("购买" and "打包购买"), so changing their text
	 * changes which purchase path runs. For visitors, a nonzero bundle price makes the left key
	 * "打包购买" even on an empty slot, while a zero bundle price offers single-slot "购买" only when
	 * the current slot holds an item.
	 */
	private void changeKey() {
		if (isMine) {
			super.setLeftKeyName("操作");
			if (null == market.getSellPG()
					|| null == market.getSellPG()[super.getTabIndex()]) {
				super.setMiddleKeyName("增加");
			} else {
				super.setMiddleKeyName("详情");
			}
		} else {
			if (null == market.getSellPG()) {
				super.setLeftKeyName(null);
			} else if (market.getAllPrice() == 0) {
				if (null == market.getSellPG()[super.getTabIndex()]) {
					super.setLeftKeyName(null);
				} else {
					super.setLeftKeyName("购买");
				}
			} else {
				super.setLeftKeyName("打包购买");
			}
			if (null == market.getSellPG()
					|| null == market.getSellPG()[super.getTabIndex()]) {
				super.setMiddleKeyName(null);
			} else {
				super.setMiddleKeyName("详情");
			}
		}
		super.setRightKeyName("返回");
	}

	/**
	 * Rebuilds the whole layout; isOper replaces the bundle-price line with a yellow notice that
	 * some slots are not yet listed, so the two lines never appear together.
	 */
	private void init(boolean isOper) {
		super.initBase();
		super.setLayout(26);
		StringBuffer ret = new StringBuffer();
		ret.append("摊位名称：");
		if (null != market && null != market.getMarketName()) {
			ret.append(market.getMarketName());
		}

		if (isOper) {
			ret.append(StringUtils.strret);
			ret.append(" [c=ffff00](摊位中有商品未出摊)[/c]");
		} else if (null != market && market.getAllPrice() != 0) {
			ret.append(StringUtils.strret);
			ret.append(" [c=ffff00]打包出售价格：[/c]");
			ret.append("[i=3]r/y.hf[/i]");
			ret.append("[n=9]" + market.getAllPrice() + "[/n]");
		}

		// Width and the extra solid height both allow 8 pixels of padding per side, matching the
		// 8,8 offset used in paintSolid.
		mainParagraph = new Paragraph(getBaseWidth() - 8 * 2, ret.toString(), 1,
				false);
		super.appendSolid(mainParagraph.getItemHeight() + 8 * 2, 1);

		// Centres five boxes with four gaps between them; for example, with a base width of 240
		// and a box width of 32, rectX = (240 - 160 - 40) / 2 = 20.
		rectX = (getBaseWidth() - rectW * 5 - dw * 4) / 2;
		// The select band is the box height plus the dh margin above and below, so with dh = 12 it
		// is rectH + 24.
		selectH = rectH + dh * 2;
		super.appendSelect(selectH, 5);
		initSellDetail();
	}

	/**
	 * Called after any tab or market change so the item area holds either a placeholder paragraph
	 * or the SellParagraphItem of the current slot.
	 */
	private void initSellDetail() {
		super.clearItem();
		if (null != market) {
			if (null == market.getSellPG()
					|| null == market.getSellPG()[super.getTabIndex()]) {
				super.append(new Paragraph(
						getBaseWidth() - 8 * 2, "(空位)", 1,
						false));
			} else {
				super.append(market.getSellPG()[super.getTabIndex()]);
			}
		}
	}

	/**
	 * Maps a tap to a slot index using the same geometry as paintSelect, taking tabY as the band's
	 * top. Box edges and the gaps between boxes are excluded, so those taps return -1.
	 */
	private int pointIndex(int x, int y) {
		if (y <= super.getTabY() + dh
				|| y >= super.getTabY() + dh + rectH) {
			return -1;
		}
		for (int i = 0; i < 5; i++) {
			if (x > rectX + (rectW + dw) * i && x < rectX + (rectW + dw) * i + rectW) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void paintSelect(Graphics g) {
		// The fill starts at y = 3 because rows 0 to 2 are drawn as a three-line border just
		// below.
		g.setColor(0x602815);
		g.fillRect(0, 3, getBaseWidth() + 0,
				super.getTabHeight() - 3);
		g.setColor(0x511b0d);
		g.drawLine(0, 0, getBaseWidth() + 0 - 1, 0);
		g.setColor(0xecff51);
		g.drawLine(0, 1, getBaseWidth() + 0 - 1, 1);
		g.setColor(0x511b0d);
		g.drawLine(0, 2, getBaseWidth() + 0 - 1, 2);

		for (int i = 0; i < 5; i++) {
			g.setColor(0x818181);
			g.drawRect(rectX + (rectW + dw) * i, dh,
					rectW - 1, rectH - 1);
			// The selected slot gets two extra yellow outlines, 1 and 2 pixels outside its grey
			// box.
			if (super.getTabIndex() == i) {
				g.setColor(0xffff00);
				g.drawRect(rectX + (rectW + dw) * i - 1,
						dh - 1, rectW - 1 + 2, rectH - 1 + 2);
				g.drawRect(rectX + (rectW + dw) * i - 2,
						dh - 2, rectW - 1 + 4, rectH - 1 + 4);
			}
		}

		g.setColor(0xffff00);
		// Draws an upward triangle 10 pixels wide under the centre of the selected box; its base
		// sits on selectH and its tip is 5 pixels higher.
		g.fillTriangle(rectX + (rectW + dw) * super.getTabIndex()
				+ rectW / 2 - 5, selectH - 8 + 8,
				rectX + (rectW + dw) * super.getTabIndex() + rectW / 2 - 5
				+ 5, selectH - 8 + 3, rectX + (rectW + dw)
				* super.getTabIndex() + rectW / 2 - 5 + 10,
				selectH - 8 + 8);

		if (null != market && null != market.getSellPG()) {
			for (int i = 0; i < 5; i++) {
				if (null != market.getSellPG()[i]) {
					Image src = null;
					// Type 3 items take their picture from the paragraph show images and every
					// other type from the icon images; the icon is inset by 1 pixel inside the box
					// outline.
					if (market.getSellPG()[i].getType() == 3) {
						src = Resources.getParagraphShowImage(market
								.getSellPG()[i].getPic());
					} else {
						src = Resources.getIconImage(market.getSellPG()[i]
								.getPic());
					}
					if (null != src) {
						g.drawImage(src, rectX + (rectW + dw) * i
								+ 1, dh + 1, Graphics.TOP
								| Graphics.LEFT);
					}
				}
			}
		}
	}

	@Override
	public void paintSolid(Graphics g) {

		super.paintSolid(g);

		mainParagraph.itemPaint(g, 8, 8, false);
	}

	// type 1/5: goods, 2: arming, 3: cortege
	private void showDetail(int type, Object obj) {
		// The object must match the type, since a mismatch makes the cast throw; unlisted type
		// values show nothing.
		if (obj == null)
			return;
		switch (type) {
		case 1:
		case 5:
			ObjectSG goods = (ObjectSG) obj;
			canvasControlListener.showAlert(new Alert(GameInfo
					.getCurrentGoodsDetailSI(goods, false), 11,
					this));
			break;
		case 2:
			Arming aa = (Arming) obj;
			canvasControlListener.showAlert(new Alert(GameInfo
					.getCurrentArmingDetail(aa), 11, this));
			break;
		case 3:
			CortegeSprite cs = (CortegeSprite) obj;
			canvasControlListener.showAlert(new Alert(GameInfo
					.getCurrentCortegeDetail(cs), 11, this));
			break;
		}
	}

	@Override
	public void keyPressed(int keyCode, int action) {
		if (isMine) {
			if (!super.isShowMenu()
					&& (action == 8 || action == 11)) {
				// An empty slot queues the three sell options and then falls through to the base
				// key handling below.
				if (market.getSellPG() == null
						|| market.getSellPG()[super.getTabIndex()] == null) {
					super.appendMidMenu(new String[] { "出售物品", "出售装备",
							"出售副将" });
				} else {
					SellParagraphItem sp = market.getSellPG()[super
							.getTabIndex()];
					// Without a cached detail object, a waiting alert is shown and request 811 is
					// sent as type`B1!id. The early return skips the base handling, and the reply
					// is cached in doEvent.
					if (null == sp.getObject()) {
						canvasControlListener.showAlert(new Alert(
								"获取商品详情中", 1, this));
						GameLogic.getRequestListener().sendContent(
								811,
								((SellParagraphItem) getCurrentItem())
										.getType()
										+ "`B1!"
										+ ((SellParagraphItem) getCurrentItem())
												.getId());
						return;
					}
					showDetail(sp.getType(), sp.getObject());
					return;
				}
			} else if (!super.isShowMenu()
					&& (keyCode == super.getLeftKey() || action == 9)) {
				super.appendMidMenu(new String[] { "出摊", "删除", "修改摊名",
						"打包出售" });
				super.activeMenu();
				return;
			}
		} else {
			if (action == 8 || action == 11) {
				if (market.getSellPG() == null
						|| market.getSellPG()[super.getTabIndex()] == null) {
					return;
				}

				SellParagraphItem sp = market.getSellPG()[super
						.getTabIndex()];
				if (null == sp.getObject()) {
					canvasControlListener.showAlert(new Alert(
							"获取商品详情中", 1, this));
					GameLogic.getRequestListener().sendContent(
							811,
							((SellParagraphItem) getCurrentItem())
									.getType()
									+ "`B1!"
									+ ((SellParagraphItem) getCurrentItem())
											.getId());
				} else {
					showDetail(sp.getType(), sp.getObject());
				}
			} else if (keyCode == super.getLeftKey() || action == 9) {
				if (super.getLeftKeyName() == null)
					return;
				else if (super.getLeftKeyName().equals("购买")) {
					SellParagraphItem sp = market.getSellPG()[super
							.getTabIndex()];
					// For multiple units the buyer must afford at least one. The quantity limit is
					// the smaller of affordable units and stock, so 250 silver, a unit price of
					// 100 and 5 in stock allow at most 2.
					if (sp.getNum() > 1) {
						long price = WorldStage.getMySprite()
								.getSilver();
						if (price < sp.getPrice()) {
							canvasControlListener
									.showAlert(new Alert(
											"您携带的银两不够[i=3]r/z.hf[/i][n=9]"
													+ sp.getPrice() + "[/n]"
													+ "，无法购买",
											11, this));
							return;
						}
						OpStage os = new OpStage(this,
								"请输入您要购买的数量" + StringUtils.strret + "(商品以单价[i=3]r/y.hf[/i][n=9]"
										+ sp.getPrice() + "[/n]出售[c=ffff00]"
										+ sp.getNum() + "[/c]个)", "个",
								892,
								Math.min((int) (price / sp.getPrice()),
										sp.getNum()), market.getUserId()
										+ "`B1!" + super.getTabIndex(), sp
										.getPrice(), 1);
						canvasControlListener.setCurrentStage(os);
					} else {
						// A single unit is bought by entering its exact price, with the price as
						// both the lower and upper bound.
						OpStage os = new OpStage(this,
								"请输入您购买需要花费的银两数[i=3]r/y.hf[/i][n=9]"
										+ sp.getPrice() + "[/n]",
								892, null, 0, sp
										.getPrice(), sp.getPrice(), 10, 1,
								market.getUserId() + "`B1!"
										+ super.getTabIndex());
						canvasControlListener.setCurrentStage(os);
					}
				} else if (super.getLeftKeyName().equals("打包购买")) {
					// The bundle purchase also fixes the amount at the bundle price, and its
					// payload is the seller id joined to the current tab index.
					OpStage os = new OpStage(
							this,
							"请输入您打包购买需要花费的银两数[i=3]r/y.hf[/i][n=9]"
									+ market.getAllPrice() + "[/n]",
							892, null, 0,
							market.getAllPrice(), market.getAllPrice(), 10, 1,
							market.getUserId() + "`B1!" + super.getTabIndex());
					canvasControlListener.setCurrentStage(os);
				}
			}
		}

		super.keyPressed(keyCode, action);

		// Runs after the base class has handled the key so the detail item and labels follow
		// whatever tab index it now holds.
		if (!super.isShowMenu()
				&& (action == 2 || action == 5)) {
			initSellDetail();
			changeKey();
		}
	}

	@Override
	public void menuButtonAction(String butName) {
		if (butName.equals("出售物品")) {
			// Values 0, 1 and 2 select goods, armings or corteges; the current slot array is
			// passed along, and a stage with nothing to show is replaced by an alert.
			MailApartStage as = new MailApartStage(this,
					0, this, 1,
					null == market ? null : market.getSellPG());
			if (as.hasShow()) {
				canvasControlListener.setCurrentStage(as);
			} else {
				canvasControlListener.showAlert(new Alert("无可出售的物品",
						11, this));
			}
		} else if (butName.equals("出售装备")) {
			MailApartStage as = new MailApartStage(this,
					1, this, 1,
					null == market ? null : market.getSellPG());
			if (as.hasShow()) {
				canvasControlListener.setCurrentStage(as);
			} else {
				canvasControlListener.showAlert(new Alert("无可出售的装备",
						11, this));
			}
		} else if (butName.equals("出售副将")) {
			MailApartStage as = new MailApartStage(this,
					2, this, 1,
					null == market ? null : market.getSellPG());
			if (as.hasShow()) {
				canvasControlListener.setCurrentStage(as);
			} else {
				canvasControlListener.showAlert(new Alert("无可出售的副将",
						11, this));
			}
		} else if (butName.equals("删除")) {
			if (market.getSellPG() != null
					&& market.getSellPG()[super.getTabIndex()] != null) {
				// State 0 marks a slot added locally but not yet listed, so it is simply cleared;
				// a listed slot needs request 879 with the slot index and stays until the server
				// answers.
				if (market.getSellPG()[super.getTabIndex()].getState() == 0) {
					market.setSellPG(super.getTabIndex(), null);
					initSellDetail();
				} else {
					canvasControlListener.showAlert(new Alert("删除该出售物中",
							1, this));
					GameLogic
							.getRequestListener()
							.sendContent(
									879,
									String.valueOf(super.getTabIndex()));
				}
			}
		} else if (butName.equals("出摊")) {
			if (WorldStage.getMySprite().getLvl() < 20) {
				canvasControlListener.showAlert(new Alert(
						"您未满20级，无法使用摊位功能！", 11, this));
			} else {
				if (market == null || market.getSellPG() == null) {
					canvasControlListener.showAlert(new Alert("您还没有添加要出售的商品",
							11, this));
				} else {
					// Each unlisted slot becomes index, type, id, count and price, each followed
					// by `B2@, and the record ends with `B1!. For example, slot 2 holding type 1,
					// id 7, 3 units at 50 becomes "2`B2@1`B2@7`B2@3`B2@50`B2@`B1!".
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < market.getSellPG().length; i++) {
						if (null != market.getSellPG()[i]
								&& market.getSellPG()[i].getState() == 0) {
							sb.append(i);
							sb.append("`B2@");

							sb.append(market.getSellPG()[i].getType());
							sb.append("`B2@");

							sb.append(market.getSellPG()[i].getId());
							sb.append("`B2@");

							sb.append(market.getSellPG()[i].getNum());
							sb.append("`B2@");

							sb.append(market.getSellPG()[i].getPrice());
							sb.append("`B2@");
							sb.append("`B1!");
						}
					}
					if (sb.toString().equals("")) {
						canvasControlListener.showAlert(new Alert(
								"您的摊位没有任何变动,不需要再次出摊", 11, this));
					} else {
						canvasControlListener.showAlert(new Alert("提交出摊请求中",
								0, this));
						GameLogic.getRequestListener().sendContent(
								878, sb.toString());
					}
				}
			}
		} else if (butName.equals("修改摊名")) {
			String defaultName;
			if (null != market && null != market.getMarketName()) {
				defaultName = market.getMarketName();
			} else {
				defaultName = WorldStage.getMySprite().getName() + "的摊位";
			}
			OpStage si = new OpStage(this, "输入新摊位名称",
					876, defaultName, 4,
					8, null);
			canvasControlListener.setCurrentStage(si);
		} else if (butName.equals("打包出售")) {
			if (WorldStage.getMySprite().getLvl() < 20) {
				canvasControlListener.showAlert(new Alert(
						"您未满20级，无法使用摊位功能！", 11, this));
			} else {
				// Bundling is refused while any slot is unlisted; the price entered must fall
				// between 1 and 99999999.
				if (market != null && market.getSellPG() != null) {
					for (int i = 0; i < market.getSellPG().length; i++) {
						if (null != market.getSellPG()[i]
								&& market.getSellPG()[i].getState() == 0) {
							canvasControlListener.showAlert(new Alert(
									"您还有商品未出摊，无法打包出售", 11,
									this));
							return;
						}
					}
					OpStage os = new OpStage(this, "请设定打包购买所有商品的价格",
							877, null, 1, 1,
							99999999L, 8, 1);
					canvasControlListener.setCurrentStage(os);
				} else {
					canvasControlListener.showAlert(new Alert(
							"您还没有添加要出售的商品，无法打包出售", 11, this));
				}
			}
		}
	}

	@Override
	public void doEvent(int type, Object obj) {
		switch (type) {
		case 875:
		case 871:
			// Alerts of type 11 are left visible, so a message already on screen survives the
			// reply.
			if (canvasControlListener.getShowAlertType() != 11) {
				canvasControlListener.hideAlert();
			}
			if (null == obj) {
				// A null reply to 871 leaves this stage for the previous one, while a null reply
				// to 875 shows an empty stall and tells the owner nothing is listed.
				if (type == 871) {
					canvasControlListener.setCurrentStage(perStage);
					return;
				} else if (type == 875) {
					market = new Market();
					init(false);
					canvasControlListener.showAlert(new Alert("您还未出摊",
							11, this));
					return;
				}
			}
			market = (Market) obj;
			changeKey();
			init(false);
			break;
		case 811:
			// The detail is stored in whichever slot is current when the reply arrives, so a tab
			// change while waiting attaches it to that slot.
			SellParagraphItem sp = market.getSellPG()[super.getTabIndex()];
			sp.setObject(obj);
			canvasControlListener.hideAlert();
			showDetail(sp.getType(), sp.getObject());
			break;
		}
	}

	@Override
	public void alertSoftKeyAction(int keyType, int inputType, int direction) {

	}

	@Override
	public void alertSelect(int alertType, int selectIndex, Object userObject) {

	}

	@Override
	public void appendPart(SellParagraphItem sp) {
		market.setSellPG(super.getTabIndex(), sp);
		boolean isOper = false;
		for (int i = 0; i < market.getSellPG().length; i++) {
			if (market.getSellPG()[i] != null
					&& market.getSellPG()[i].getState() == 0) {
				isOper = true;
			}
		}
		changeKey();
		init(isOper);
	}

	@Override
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			int action = super.pointerPressed(x, y);
			// Base action 4 is replayed as a left soft-key press.
			if (action == 4) {
				keyPressed(super.getLeftKey(), 0);
			}
			int index = pointIndex(x, y);
			if (index != -1) {
				// Tapping the already selected slot acts like select action 8; tapping another
				// slot only moves the selection and refreshes. The method returns -1 in every
				// case.
				if (index == super.getTabIndex()) {
					keyPressed(0, 8);
				} else {
					super.setTabIndex(index);
					initSellDetail();
					changeKey();
				}
			}
		}

		return -1;
	}

}
