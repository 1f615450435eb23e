package jallano.stage;

import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.sprite.CommonSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.PlayerSprite;
import jallano.sprite.RoleSprite;
import util.FightMath;
import util.Resources;
import util.StringUtils;
import util.Tools;

public class FightStage extends Stage implements AlertSoftKeyListener {
	public static String jl_info;
	public static String[][] fj_jy = null;
	public static String[] p_info = null;
	public static Paragraph ppp = null;
	public static Paragraph prize_goods = null;
	Image b1;
	Image b2;
	Image b3;
	int ddd;
	int e;
	public PlayerSprite emenySprite;
	Image exp;
	Image exp_f;
	Image exp_l;
	private Image fight_name_back;
	int gg;
	private int goods_show_height;
	public String header2;
	int hh;
	Image hld_back;
	Image hld_s;
	int hmX;
	private int jl_info_height;
	int line;
	protected RoleSprite me;
	int result_frame;
	private Paragraph roleP;
	int rowH;
	int selectBackCutW;
	Image selectBackImage;
	int selectStartX;
	int selectW;
	int selectX;
	int showWidth;
	Image silver;
	protected int winer;
	protected int winerAreaid;
	Image wz;
	int wz_x;
	int wz_y;
	HumanSprite cortegeTemp = null;
	int wz_x_m = getWidth() / 2 - MyLayer.getZoom() * 48;
	int wz_y_m = getHeight() / 2 - MyLayer.getZoom() * 68;
	int[] back_line = new int[3];
	int kuan_x = MyLayer.getZoom() * 95;
	int kuan_d = MyLayer.getZoom() * 95;
	int select_y = MyLayer.getZoom() * -10;
	int select_d = MyLayer.getZoom() * -10;
	int menu_index = 0;
	boolean allowKeyPress = false;
	String[] menu = { "返回场景", "快速吃药" };
	int[] menu_type = { 2, 0 };
	private int noticeX = getWidth();
	private int scrollSpeed = MyLayer.getZoom() * 4;
	private int showH = MyLayer.getZoom() * 60;
	int w = 0;
	int h = 0;
	CommonSprite p_u = null;
	CommonSprite c_u = null;
	protected boolean playerFail = false;
	private int fightType;

	/**
	 * Draws the animated fight result screen: result title, player status,
	 * rewards and the result menu.
	 */
	public void paintFightResult(Graphics g) {

		result_frame++;
		// One-time setup runs on the first frame, keyed on wz being unset. Once wz is loaded, the
		// menus, images and the level paragraph are not rebuilt until wz is cleared.
		if (this.wz == null) {
			if (ppp == null && jl_info != null) {
				ppp = new Paragraph(jl_info, 1, false);
			}
			// Fight types 0 and 1 keep the default menu, or a single return entry when the player
			// lost. Other types offer opponent info, except against an AI NPC. Map 29 with an
			// active event 29 replaces the menu with three entries.
			if (fightType != 0 && fightType != 1) {
				if (emenySprite != null && emenySprite.isAiNpc()) {
					menu = new String[] { "返回场景" };
				} else {
					menu = new String[] { "返回场景", "对手资料" };
				}
				// menu_type must stay the same length as menu, or at least as long. For the AI-NPC
				// case this leaves two types for one entry.
				menu_type = new int[] { 2, 3 };
				if (WorldStage.map.getId() == 29
						&& GameLogic.currentHuoDong.get(String
								.valueOf(29)) != null) {
					menu = new String[] { "返回斗将", "离开斗将", "对手资料" };
					menu_type = new int[] { 2, 1, 3 };
				}
			} else {
				if (playerFail) {
					menu = new String[] { "返回阴阳道" };
				}
			}
			selectStartX = 0;
			selectX = MyLayer.getZoom() * 5;
			selectW = Stage.getWidth() - selectX * 2;
			showWidth = Stage.getWidth();
			String name = "ff/li.hf";
			// The victory title is shown only when this role won and the winner's area is 0 or
			// matches the player's area. Every other outcome shows the defeat title.
			if (winer == me.getId()
					&& (winerAreaid == 0 || winerAreaid == GameLogic.config
							.getMyAreaId())) {
				name = "ff/li.hf";
			} else {
				name = "ff/bai.hf";
			}
			b1 = getFightScreenImage("ff/b1.hf");
			b2 = getFightScreenImage("ff/b2.hf");
			b3 = getFightScreenImage("ff/b3.hf");
			hld_back = getFightScreenImage("ff/hld_back.hf");
			hld_s = getFightScreenImage("ff/hld_s.hf");
			exp_l = getFightScreenImage("ff/exp_l.hf");
			exp_f = getFightScreenImage("ff/exp_f.hf");
			wz = getFightScreenImage(name);
			exp = Resources.getStageTempImage("r/exp.hf", true);
			selectBackImage = Resources
					.getStageTempImage("r/select_back.hf", true);
			silver = Resources.getStageTempImage("r/y.hf", true);
			// This is how much of the select background to trim so that each mirrored half fits in
			// half the menu width. It is clamped at zero so a narrow image is never widened.
			selectBackCutW = selectBackImage.getWidth() - (selectW / 2 - 6);
			if (selectBackCutW < 0) {
				selectBackCutW = 0;
			}
			rowH = StringUtils.FH + MyLayer.getZoom() * 10 + rowDh * 2;
			StringBuffer sb = new StringBuffer();
			// When p_info[2] is "1" the player levelled up in this fight, so the shown level is
			// one more than the stored one.
			if (p_info != null && p_info[2].equals("1")) {
				sb.append("[l]" + (me.getLvl() + 1) + "[/l]");
			} else {
				sb.append("[l]" + me.getLvl() + "[/l]");
			}
			roleP = new Paragraph(sb.toString(), 1, false);

		}
		// The title backing slides in by 20 pixels per frame until it has moved 100, both scaled
		// by zoom.
		if (ddd < MyLayer.getZoom() * 100) {
			ddd += MyLayer.getZoom() * 20;
		}
		// Frames 9 to 13 step the name banner (gg), level text (hh), head (e), status panel (hmX)
		// and line offsets in fixed increments, so panels enter at staggered times. Each step
		// happens once because it is keyed on an exact frame.
		if (result_frame == 9) {
			gg += MyLayer.getZoom() * 10;
			hh += MyLayer.getZoom() * 12;
		}
		if (result_frame == 10) {
			e += MyLayer.getZoom() * 46;
			gg += MyLayer.getZoom() * 46;
			hh += MyLayer.getZoom() * 12;
			hmX += MyLayer.getZoom() * 55;
		}
		if (result_frame == 11) {
			gg += MyLayer.getZoom() * 40;
			hh += MyLayer.getZoom() * 12;
			hmX += MyLayer.getZoom() * 55;
			line += MyLayer.getZoom() * 50;
		}
		if (result_frame == 12) {
			gg += MyLayer.getZoom() * 30;
			hmX += MyLayer.getZoom() * 55;
			line += MyLayer.getZoom() * 50;
		}
		if (result_frame == 13) {
			line += MyLayer.getZoom() * 50;
			kuan_d = MyLayer.getZoom() * 70;
		}

		// Each frame moves kuan_x a third of the way toward its target and one pixel more, so it
		// always converges. It is clamped so it never overshoots.
		if (kuan_x > kuan_d) {
			kuan_x = kuan_x + (kuan_d - kuan_x) / 3 - 1;
			if (kuan_x < kuan_d) {
				kuan_x = kuan_d;
			}
		}
		// The menu panel height eases toward select_d in the same way and is clamped at the
		// target. Frame 1 sets the starting height from the menu size.
		if (select_y < select_d) {

			select_y = select_y + (select_d - select_y) / 3 + MyLayer.getZoom() * 1;
			if (select_y > select_d) {
				select_y = select_d;
			}
		}
		// The three background lines grow by 50 pixels per frame, each starting one frame after
		// the previous, and are capped at the screen width.
		if (result_frame > 13) {
			if (back_line[0] < showWidth) {
				back_line[0] = back_line[0] + MyLayer.getZoom() * 50;
			}
			if (back_line[0] > showWidth) {
				back_line[0] = showWidth;
			}
		}
		if (result_frame > 14) {
			if (back_line[1] < showWidth) {
				back_line[1] += MyLayer.getZoom() * 50;
			}
			if (back_line[1] > showWidth) {
				back_line[1] = showWidth;
			}
		}
		if (result_frame == 17) {
			kuan_d = MyLayer.getZoom() * -10;
		}
		// Keys are enabled on the first frame, once menu has been finalised by the setup above.
		if (result_frame == 1) {
			select_y = menu.length * rowH + MyLayer.getZoom() * 18;
			allowKeyPress = true;
		}
		if (result_frame > 15) {
			if (back_line[2] < showWidth) {
				back_line[2] += MyLayer.getZoom() * 50;
			}
			if (back_line[2] > showWidth) {
				back_line[2] = showWidth;
			}
		}
		// After frame 7 the title moves toward its resting offset in quarter steps, clamped at the
		// target.
		if (result_frame > 7) {
			if (wz_x < wz_x_m) {
				wz_x += wz_x_m / 4;
				if (wz_x > wz_x_m) {
					wz_x = wz_x_m;
				}
			}

			if (wz_y < wz_y_m) {
				wz_y += wz_y_m / 4;
				if (wz_y > wz_y_m) {
					wz_y = wz_y_m;
				}
			}

		}
		g.setColor(0x2d140c);
		g.fillRect(0, 0, Stage.getWidth(), getHeight());
		g.setColor(0x731c00);
		g.fillRect(0, getHeight() - select_y, Stage.getWidth(), select_y);

		// This first clip is replaced at once by the next one. The two clips split the screen so
		// each half of the title backing shows only on its own side of the title.
		g.setClip(0, 0, showWidth, getHeight());
		g.setClip(
				showWidth / 2 - wz_x - MyLayer.getZoom() * 20, 0,
				showWidth, getHeight());
		g.drawImage(this.fight_name_back, showWidth / 2
				- MyLayer.getZoom() * 35 + ddd - wz_x, getHeight() / 2
				- MyLayer.getZoom() * 35 - wz_y, Graphics.RIGHT | Graphics.VCENTER);
		g.setClip(
				0,
				0,
				showWidth / 2
						- wz_x + MyLayer.getZoom() * 20, getHeight());
		g.drawRegion(fight_name_back, 0, 0, fight_name_back.getWidth(),
				fight_name_back.getHeight(), Sprite.TRANS_MIRROR, showWidth
						/ 2 + MyLayer.getZoom() * 35 - ddd - wz_x, getHeight()
						/ 2 - MyLayer.getZoom() * 10 - wz_y, Graphics.LEFT | Graphics.VCENTER);

		// Drawing below this point is clipped above the rising menu panel.
		g.setClip(0, 0, showWidth, getHeight() - select_y);
		g.drawImage(wz, showWidth / 2 - wz_x, getHeight() / 2
				- MyLayer.getZoom() * 25 - wz_y, Graphics.HCENTER | Graphics.VCENTER);
		g.drawRegion(fight_name_back, 0, 0, fight_name_back.getWidth(),
				fight_name_back.getHeight(), Sprite.TRANS_MIRROR, showWidth
						- gg, showH, Graphics.LEFT | Graphics.BOTTOM);

		drawString(g, me.getName(), 0xffff00, 0x791414, showWidth - gg + MyLayer.getZoom() * 20, showH - 10, Graphics.LEFT | Graphics.BOTTOM);

		g.drawImage(b1, showWidth - hmX, showH, Graphics.LEFT
				| Graphics.BOTTOM);
		for (int i = 0; i < MyLayer.getZoom() * 22; i++) {

			g.drawImage(b2, showWidth - hmX, showH + i,
					Graphics.LEFT | Graphics.TOP);
		}
		g.drawImage(b3, showWidth - hmX, showH + MyLayer.getZoom() * 22,
				Graphics.LEFT | Graphics.TOP);

		paintNum(g,
				String.valueOf(me.getHp() + "/" + me.getHp_max()),
				showWidth - hmX + MyLayer.getZoom() * 100, showH + MyLayer.getZoom() * 6, Graphics.RIGHT,
				"fh");
		paintNum(g,
				String.valueOf(me.getMp() + "/" + me.getMp_max()),
				showWidth - hmX + MyLayer.getZoom() * 100, showH + MyLayer.getZoom() * 16, Graphics.RIGHT,
				"fm");
		g.drawImage(this.hld_back, showWidth - hmX + MyLayer.getZoom() * 108, showH
				+ MyLayer.getZoom() * 3, Graphics.LEFT | Graphics.TOP);
		// Fight states 0, 1 and 2 each select a 25-pixel-wide frame (at zoom 1) from the status
		// strip. Other states draw no icon.
		if ((me).getFightState() == 0) {
			g.drawRegion(this.hld_s, 0, 0, MyLayer.getZoom() * 25, this.hld_s.getHeight(),
					0, showWidth - hmX + MyLayer.getZoom() * 110, showH
							+ MyLayer.getZoom() * 4, Graphics.LEFT | Graphics.TOP);
		} else if ((me).getFightState() == 1) {
			g.drawRegion(this.hld_s, MyLayer.getZoom() * 25, 0, MyLayer.getZoom() * 25,
					this.hld_s.getHeight(), 0, showWidth - hmX
							+ MyLayer.getZoom() * 110, showH + MyLayer.getZoom() * 4, Graphics.LEFT
							| Graphics.TOP);
		} else if ((me).getFightState() == 2) {
			g.drawRegion(this.hld_s, MyLayer.getZoom() * 50, 0, MyLayer.getZoom() * 25,
					this.hld_s.getHeight(), 0, showWidth - hmX + MyLayer.getZoom() * 110,
					showH + MyLayer.getZoom() * 4, Graphics.LEFT | Graphics.TOP);
		}
		paintNum(g, String.valueOf(me.getBodyNum()), showWidth - hmX
				+ MyLayer.getZoom() * 139, showH + MyLayer.getZoom() * 6, Graphics.LEFT
				| Graphics.TOP, "0");

		// level-up effect
		if (result_frame > 13 && p_info != null && p_info[2].equals("1")) {
			if (p_u == null) {
				p_u = new CommonSprite(0, 0, 8);
				p_u.setCurrentMotion("p_u", true);
			}
			p_u.paint(g, showWidth - e + MyLayer.getZoom() * 15,
					showH, 0);
			p_u.nextFrame();
			g.drawImage(Resources.getStageTempImage("m/rise_3.hf", true),
					showWidth - e, showH - MyLayer.getZoom() * 35, Graphics.RIGHT
							| Graphics.BOTTOM);
		}
		if (Resources.getResources().getRHeadImage(header2) != null) {
			g.drawImage(Resources.getResources().getRHeadImage(header2),
					showWidth - e, showH, Graphics.LEFT | Graphics.BOTTOM);
		} else {
			g.drawImage(Resources.getResources().getRHeadImage("default"),
					showWidth - e, showH, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (result_frame > 13) {
			g.setColor(0x592c15);
			g.drawLine(0, showH + MyLayer.getZoom() * 25, showWidth, showH
					+ MyLayer.getZoom() * 25);
			g.setColor(0x3a1a10);
			g.fillRect(0, showH + MyLayer.getZoom() * 26, showWidth, MyLayer.getZoom() * 20);
			g.drawImage(exp, MyLayer.getZoom() * 20, showH + MyLayer.getZoom() * 30,
					Graphics.LEFT | Graphics.TOP);
			if (p_info != null) {
				paintNum(g, (Tools.getInt(p_info[0]) > 0 ? "+" : "")
						+ p_info[0], MyLayer.getZoom() * 42, showH + MyLayer.getZoom() * 31,
						Graphics.LEFT | Graphics.TOP, "0");
			}
			if (p_info != null) {
				// The silver icon is offset by 3 pixels per character of the experience string, so
				// it stays clear of a longer number.
				g.drawImage(silver, MyLayer.getZoom() * 45 + p_info[0].length() * 3
						+ MyLayer.getZoom() * 15, showH + MyLayer.getZoom() * 31,
						Graphics.LEFT | Graphics.TOP);
				paintNum(g, (Tools.getInt(p_info[1]) > 0 ? "+" : "")
						+ p_info[1], MyLayer.getZoom() * 45 + p_info[0].length() * 3
						+ MyLayer.getZoom() * 35, showH + MyLayer.getZoom() * 31,
						Graphics.LEFT | Graphics.TOP, "0");
			}
			g.setColor(0x592c15);
			g.drawLine(0, showH + MyLayer.getZoom() * 46, showWidth, showH
					+ MyLayer.getZoom() * 46);

			// goods_show_height is set only when goods exist and is never reset here. Later rows
			// rely on it keeping its last value.
			if (prize_goods != null) {
				goods_show_height = MyLayer.getZoom() * 20;
				g.setColor(0x1e0e08);
				g.fillRect(0, showH + MyLayer.getZoom() * 47, showWidth,
						goods_show_height);
				prize_goods.itemPaint(g,
						(showWidth - prize_goods.getItemWidth()) / 2, showH
								+ MyLayer.getZoom() * 47, false);

			}
			g.setColor(0x592c15);
			g.drawLine(0, showH + MyLayer.getZoom() * 47 + goods_show_height,
					showWidth, showH + MyLayer.getZoom() * 47 + goods_show_height);

			if (ppp != null) {
				jl_info_height = ppp.getItemHeight();

				// Reward text wider than the screen scrolls left and wraps back to the right edge
				// once fully off screen. Narrower text is centred.
				if (ppp.getItemWidth() > showWidth) {
					noticeX -= scrollSpeed;
					if (noticeX + ppp.getItemWidth() < 0) {
						noticeX = showWidth;
					}
					ppp.itemPaint(g, noticeX, showH
							+ MyLayer.getZoom() * 46 + goods_show_height, false);
				} else {
					ppp.itemPaint(g,
							(showWidth - ppp.getItemWidth()) / 2,
							showH + MyLayer.getZoom() * 46 + goods_show_height, false);
				}
			}
			int item_num = 0;
			if (fj_jy != null) {

				// Companion rows hold two entries each, so the row count is the entry count
				// divided by two, rounded up: 3 entries need 2 rows.
				if (fj_jy.length % 2 == 0) {
					item_num = fj_jy.length / 2;
				} else {
					item_num = fj_jy.length / 2 + 1;
				}

			}
			// The horse gets a row of its own below the companions, but only when reward info
			// exists, since its gain is read from p_info[3].
			if (me.getHorse() > 0 && p_info != null) {
				item_num++;
			}

			if (item_num > 0) {
				g.setColor(0x000000);
				g.drawLine(0, showH + MyLayer.getZoom() * 46
						+ goods_show_height + jl_info_height + 1, showWidth,
						showH + MyLayer.getZoom() * 46 + goods_show_height
								+ jl_info_height + 1);
				g.setColor(0xffff00);
				g.drawLine(0, showH + MyLayer.getZoom() * 46
						+ goods_show_height + jl_info_height + 2, showWidth,
						showH + MyLayer.getZoom() * 46 + goods_show_height
								+ jl_info_height + 2);
				g.setColor(0x000000);
				g.drawLine(0, showH + MyLayer.getZoom() * 46
						+ goods_show_height + jl_info_height + 3, showWidth,
						showH + MyLayer.getZoom() * 46 + goods_show_height
								+ jl_info_height + 3);

				g.setColor(0x3a1a10);
				g.fillRect(0, showH + MyLayer.getZoom() * 46 + goods_show_height
						+ jl_info_height + 4, showWidth, item_num * 26
						* MyLayer.getZoom());

				w = MyLayer.getZoom() * 10;
				h = 0;
				if (fj_jy != null) {
					for (int i = 0; i < fj_jy.length; i++) {
						// Entries 0 and 2 start in the left column and all others in the right
						// one. Only index 2 moves down to row 1, so this layout places at most
						// four entries.
						if (i == 0 || i == 2) {
							w = MyLayer.getZoom() * 10;
						} else {
							w = showWidth / 2 + MyLayer.getZoom() * 10;
						}
						if (i == 2) {
							h = 1;
						}
						cortegeTemp = getMyCortegeById(Tools
								.getInt(fj_jy[i][2]));

						if (cortegeTemp != null) {
							// A "1" in the fourth field marks a companion whose level rose, and
							// that companion gets the looping level-up effect beside its name. One
							// shared sprite is created lazily for this.
							if (fj_jy[i][3].equals("1")) {
								if (c_u == null) {
									c_u = new CommonSprite(0, 0, 8);
									c_u.setCurrentMotion("c_u", true);
								}

								c_u
										.paint(
												g,
												w + MyLayer.getZoom() * 20 + 2
														+ cortegeTemp.getName()
																.length()
														* StringUtils.CFW + 8,
												showH + MyLayer.getZoom() * 46
														+ goods_show_height
														+ jl_info_height + h
														* 26 * MyLayer.getZoom()
														+ MyLayer.getZoom() * 11, 0);
								c_u.nextFrame();
							}
							g
									.drawImage(
											Resources.getSpriteImage(cortegeTemp.getSmallHeader()),
											w,
											showH + MyLayer.getZoom() * 46
													+ goods_show_height
													+ jl_info_height + h * 26
													* MyLayer.getZoom()
													+ MyLayer.getZoom() * 4, Graphics.LEFT
													| Graphics.TOP);
							drawString(g, cortegeTemp.getName(), 0xffff00,
									0x791414, w + MyLayer.getZoom() * 22, showH
											+ MyLayer.getZoom() * 46
											+ goods_show_height + jl_info_height
											+ h * 26 * MyLayer.getZoom() + 4
											+ (22 - StringUtils.FH) / 2,
									Graphics.LEFT | Graphics.TOP);

							g
									.drawImage(
											this.exp,
											w
													+ MyLayer.getZoom()
													* 24
													+ cortegeTemp.getName()
															.length()
													* StringUtils.CFW,
											showH + MyLayer.getZoom() * 46
													+ goods_show_height
													+ jl_info_height + h * 26
													* MyLayer.getZoom()
													+ MyLayer.getZoom() * 4
													+ (22 - this.exp.getHeight()) / 2,
											Graphics.LEFT | Graphics.TOP);
							paintNum(g, (Tools
									.getInt(fj_jy[i][1]) > 0 ? "+"
									: "")
									+ fj_jy[i][1], w
									+ MyLayer.getZoom()
									* 25
									+ cortegeTemp.getName().length()
									* StringUtils.CFW + MyLayer.getZoom() * 21, showH
									+ MyLayer.getZoom() * 46 + goods_show_height
									+ jl_info_height + h * 26 * MyLayer.getZoom()
									+ MyLayer.getZoom() * 4 + 7, Graphics.LEFT
									| Graphics.TOP, "0");

						}
					}
				}
				w = MyLayer.getZoom() * 10;
				if (me.getHorse() > 0 && p_info != null) {
					// The horse row is always the last row, so h is item_num - 1 whatever row the
					// companion loop left h on.
					h = item_num - 1;
					g.drawImage(getFightScreenImage("role/h" + me.getHorse()
							+ ".hf"), w, showH + MyLayer.getZoom() * 46
							+ goods_show_height + jl_info_height + h * 26
							* MyLayer.getZoom() + MyLayer.getZoom() * 4,
							Graphics.LEFT | Graphics.TOP);
					String[] horseName_list = Resources
							.getArrayText("horseName");
					// Horse ids above 9 index the name list by their tens digit, so 23 uses entry
					// 1. Smaller ids index it directly, so 3 uses entry 2. Either way an id must
					// map to an index inside horseName_list.
					if (me.getHorse() > 9) {
						drawString(g, horseName_list[(me.getHorse() / 10) - 1],
								0xffff00,
								0x791414,
								w + MyLayer.getZoom() * 22,
								showH + MyLayer.getZoom() * 46 + goods_show_height
										+ jl_info_height + h * 26
										* MyLayer.getZoom() + MyLayer.getZoom() * 4
										+ (22 - StringUtils.FH) / 2, Graphics.LEFT
										| Graphics.TOP);
						g
								.drawImage(
										this.exp,
										w
												+ MyLayer.getZoom()
												* 24
												+ horseName_list[(me
														.getHorse() / 10) - 1]
														.length()
												* StringUtils.CFW,
										showH + MyLayer.getZoom() * 46
												+ goods_show_height
												+ jl_info_height + h * 26
												* MyLayer.getZoom()
												+ MyLayer.getZoom() * 4
												+ (22 - this.exp.getHeight()) / 2,
										Graphics.LEFT | Graphics.TOP);
						paintNum(
								g,
								(Tools.getInt(p_info[3]) > 0 ? "+" : "")
										+ p_info[3],
								w
										+ MyLayer.getZoom()
										* 25
										+ horseName_list[(me.getHorse() / 10) - 1]
												.length()
										* StringUtils.CFW
										+ (MyLayer.getZoom() * 21),
								showH + MyLayer.getZoom() * 46 + goods_show_height
										+ jl_info_height + h * 26
										* MyLayer.getZoom() + MyLayer.getZoom() * 11,
								Graphics.LEFT | Graphics.TOP, "0");

					} else {
						drawString(g, horseName_list[(me.getHorse()) - 1],
								0xffff00,
								0x791414,
								w + MyLayer.getZoom() * 22,
								showH + MyLayer.getZoom() * 46 + goods_show_height
										+ jl_info_height + h * 26
										* MyLayer.getZoom() + MyLayer.getZoom() * 4
										+ (22 - StringUtils.FH) / 2, Graphics.LEFT
										| Graphics.TOP);
						g
								.drawImage(
										this.exp,
										w
												+ MyLayer.getZoom()
												* 24
												+ horseName_list[(me.getHorse()) - 1]
														.length()
												* StringUtils.CFW,
										showH + MyLayer.getZoom() * 46
												+ goods_show_height
												+ jl_info_height + h * 26
												* MyLayer.getZoom()
												+ MyLayer.getZoom() * 4
												+ (22 - this.exp.getHeight()) / 2,
										Graphics.LEFT | Graphics.TOP);
						paintNum(
								g,
								(Tools.getInt(p_info[3]) > 0 ? "+" : "")
										+ p_info[3],
								w
										+ MyLayer.getZoom()
										* 25
										+ horseName_list[(me.getHorse()) - 1]
												.length()
										* StringUtils.CFW
										+ (MyLayer.getZoom() * 21),
								showH + MyLayer.getZoom() * 46 + goods_show_height
										+ jl_info_height + h * 26
										* MyLayer.getZoom() + MyLayer.getZoom() * 11,
								Graphics.LEFT | Graphics.TOP, "0");

					}

				}

				g.setColor(0x592c15);
				// The closing line sits below row h, which ends as the last drawn row.
				g.drawLine(0, showH + MyLayer.getZoom() * 46 + goods_show_height
						+ jl_info_height + (h + 1) * 26 * MyLayer.getZoom()
						+ MyLayer.getZoom() * 4, showWidth, showH + MyLayer.getZoom()
						* 46 + goods_show_height + jl_info_height + (h + 1)
						* 26 * MyLayer.getZoom() + MyLayer.getZoom() * 4);

			}

			// Experience bar width scales the last gained experience to an 89-pixel track at zoom
			// 1: with 500 needed and 250 gained, 89.0 * 250 / 500 = 44.5, truncated to 44, then
			// times zoom. The float product is cast to int before the division, so the division is
			// integer.
			int expLen = (int) (89.0F * WorldStage.getMySprite().getLastExp())
					/ FightMath.getUpdateNeedExp(me.getLvl()) * MyLayer.getZoom();
			// A negative last gain or a non-positive current experience draws an empty bar instead
			// of pushing the marker left of the track.
			if (WorldStage.getMySprite().getLastExp() < 0 || me.getExp() <= 0) {
				expLen = 0;
			}
			me.getExp();

			g.setColor(0xffff00);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 22, showWidth, showH + MyLayer.getZoom() * 22);
			g.setColor(0);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 23, showWidth, showH + MyLayer.getZoom() * 23);
			g
					.drawImage(exp_l, showWidth - MyLayer.getZoom() * 89
							- MyLayer.getZoom() * 36 + expLen, showH + MyLayer.getZoom()
							* 24, Graphics.LEFT | Graphics.TOP);
			g
					.drawImage(exp_l, showWidth - MyLayer.getZoom() * 89
							- MyLayer.getZoom() * 36 + expLen, showH + MyLayer.getZoom()
							* 25, Graphics.LEFT | Graphics.TOP);
			g
					.drawImage(exp_l, showWidth - MyLayer.getZoom() * 89
							- MyLayer.getZoom() * 36 + expLen, showH + MyLayer.getZoom()
							* 26, Graphics.LEFT | Graphics.TOP);
			g
					.drawImage(exp_l, showWidth - MyLayer.getZoom() * 89
							- MyLayer.getZoom() * 36 + expLen, showH + MyLayer.getZoom()
							* 27, Graphics.LEFT | Graphics.TOP);
			g.setColor(0);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 28, showWidth, showH + MyLayer.getZoom() * 28);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 30, showWidth, showH + MyLayer.getZoom() * 30);
			g.setColor(0xffff00);
			g.drawLine(showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom() * 36, showH
					+ MyLayer.getZoom() * 29, showWidth, showH + MyLayer.getZoom() * 29);
			g
					.drawImage(exp_f, showWidth - MyLayer.getZoom() * 89 - MyLayer.getZoom()
							* 36, showH + MyLayer.getZoom() * 22,
							Graphics.RIGHT | Graphics.TOP);
		}
		roleP.itemPaint(g, showWidth - hh, showH + MyLayer.getZoom() * 19,
				false);
		g.setClip(0, 0, Stage.getWidth(), getHeight());
		for (int i = 0; i < menu.length; i++) {

			g.setColor(0xde671d);
			g.drawLine(selectStartX + selectX, getHeight() - select_y + 8 + rowH
					* i + 1, selectStartX + selectX, getHeight() - select_y
					+ 8 + rowH * i + 1 + rowH - 3);
			g.drawLine(selectStartX + selectX + selectW - 1, getHeight()
					- select_y + 8 + rowH * i + 1, selectStartX + selectX
					+ selectW - 1, getHeight() - select_y + 8 + rowH * i + 1
					+ rowH - 3);
			g.setColor(0xe59517);
			g.drawRect(selectStartX + selectX + 1, getHeight() - select_y + 8
					+ rowH * i + 1, selectW - 3, rowH - 3);

			g.setColor(0x410008);
			g.drawRect(selectStartX + selectX + 2, getHeight() - select_y + 8
					+ rowH * i + 2, selectW - 5, rowH - 5);

			g.setColor(0x6d1b0f);
			g.fillRect(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + 3, selectW - 6, rowH - 6);
			g.drawLine(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + 3, selectStartX + selectX + selectW - 4,
					getHeight() - select_y + 8 + rowH * i + 3);

			g.setColor(0x0086bd);
			g.drawLine(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + 3, selectW + selectStartX + selectX - 4,
					getHeight() - select_y + 8 + rowH * i + 3);

			g.setColor(0xdf2700);
			g.fillRect(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + 4, selectW - 6, rowH - 8);

			// Each menu row background is painted one pixel line at a time from two mirrored
			// halves that meet at the centre of the row.
			for (int k = 0; k < rowH - 8; k++) {
				g.drawRegion(selectBackImage, 0, 0, selectBackImage
						.getWidth()
						- selectBackCutW, selectBackImage.getHeight(), 0,
						selectW / 2 + selectStartX + selectX, getHeight()
								- select_y + 8 + rowH * i + 4 + k,
						Graphics.RIGHT | Graphics.TOP);
				g.drawRegion(selectBackImage, 0, 0, selectBackImage
						.getWidth()
						- selectBackCutW, selectBackImage.getHeight(),
						Sprite.TRANS_MIRROR, selectW / 2 + selectStartX
								+ selectX,
						getHeight() - select_y + 8 + rowH * i + 4 + k,
						Graphics.LEFT | Graphics.TOP);
			}
			g.setColor(0x0086bd);
			g.drawLine(selectStartX + selectX + 3, getHeight() - select_y + 8
					+ rowH * i + rowH - 4, selectStartX + selectX + selectW
					- 4, getHeight() - select_y + 8 + rowH * i + rowH - 4);

			// Rows other than the selected one are dimmed with the unselect overlay, and their
			// text uses a darker yellow.
			if (i != menu_index) {
				Resources.drawBlock(g, selectStartX + selectX, getHeight()
						- select_y + 8 + rowH * i + 1, selectW, rowH - 1,
						"unselect_on");
			}
			if (i == menu_index) {
				g.setColor(0xffff00);
			} else {
				g.setColor(0xcaca00);
			}
			g.drawString(menu[i], selectStartX + selectX + selectW / 2,
					getHeight() - select_y + 8 + rowH * i + 5 + rowDh,
					Graphics.HCENTER | Graphics.TOP);

		}
	}

}
