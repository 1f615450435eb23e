package jallano.stage;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.fight.BoutAniPro;
import jallano.item.Paragraph;
import jallano.sprite.CommonSprite;
import jallano.sprite.HumanSprite;
import util.Resources;
import util.StringUtils;

public class FightStage extends Stage implements AlertSoftKeyListener {

	public Image secen_temp1;
	public Image secen_temp2;
	// 屏幕中心切割线X轴的位置
	public int splitX;
	// 屏幕中心切割线Y轴的位置
	public int splitY;
	protected int scene_x_offset;
	protected int topH = MyLayer.getZoom() * 32;
	protected HumanSprite turnSprite;
	protected BoutAniPro aniPro1;
	protected BoutAniPro aniPro2;
	// 状态
	protected int status = 0;
	protected int[] attackTypeMenuTemp = null;
	/**
	 * 选中的精灵在mySide或enemySide中的下标
	 */
	protected int selectObjectIndex = 0;
	private Image xuanzhongImage;
	private CommonSprite[] scene_sprite = null;
	int scene_offset_y = 0;
	int sprite_tran;
	private int scene_transType;
	int hulao_dy;
	int select_y = MyLayer.getZoom() * -10;
	String[] menu = { "返回场景", "快速吃药" };
	int rowH;
	int selectStartX, selectW, selectX;
	int menuStartPaintY = MyLayer.getZoom() * 76 + rowDh * 2;
	public boolean b;
	protected static int fightHeight;
	protected static int fightWidth;
	public String name1;
	public String name2;
	private Image select_flag;
	private Image select_flag1;

	public Image scene_yj;
	private Image scene_gd;
	private int apartDy;

	public Vector enemySide = new Vector(1);
	public Vector mySide = new Vector(1);
	private int[][][] enemySidePos;
	private int[][][] playerSidePos;

	/**
	 * Reads topH, apartDy, fightWidth and getHeight(), so it must run after those are set, and
	 * again whenever they change.
	 */
	private void initPos() {
		// Slot tables indexed first by side size minus one, then by position: one fighter sits at
		// 2/5 of the area below the top bar and the gap, two at 2/5 and 3/5, three at 1/5 to 3/5,
		// four at 1/5 to 4/5. Sides larger than four have no row.
		playerSidePos = new int[][][] {
				{ { fightWidth - 30 * fightWidth / 240,
						topH + apartDy + 35 + (getHeight() - topH - apartDy)
								* 2 / 5 } },
				{
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 } },
				{
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) / 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 } },
				{
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) / 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 },
						{
								fightWidth - 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 4
										/ 5 } }

		};

		// Mirror of playerSidePos on the left. The x of 30 * fightWidth / 240 scales a 30-pixel
		// inset from a 240-wide layout; at fightWidth 480 it becomes 60.
		enemySidePos = new int[][][] {
				{ { 30 * fightWidth / 240,
						topH + apartDy + 35 + (getHeight() - topH - apartDy)
								* 2 / 5 } },
				{
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 } },
				{
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) / 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 } },
				{
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) / 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 2
										/ 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 3
										/ 5 },
						{ 30 * fightWidth / 240,
								topH + apartDy + 35
										+ (getHeight() - topH - apartDy) * 4
										/ 5 } }

		};
	}

	private void paintEnemySide(Graphics g) {
		if (enemySide == null) {
			return;
		}
		for (int i = 0; i < enemySide.size(); i++) {
			HumanSprite si = (HumanSprite) enemySide.elementAt(i);
			// The marker is painted before the sprite so the sprite is drawn over it. Status 2 and
			// 5 are the states in which an enemy is being picked.
			if (selectObjectIndex == i && (status == 2 || status == 5)) {
				// 画选中标记
				if (si != null && !si.isHidden()
						&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
					paintSelect(g, si);
				}
			}
			if (si != null && !si.isHidden()) {
				// 死亡则变成坟墓
				if (si.getTempHp() <= 0 && si.isShowFailPic())
				{
					// 画坟地
					if (si.getSpriteType() == 1) {
						// Mirrored here and unmirrored on my side so the animation faces the same
						// way as that side's fighters.
						getXuRuoSprite().paint(g, si.getFight_x(),
								si.getFight_y(), Sprite.TRANS_MIRROR);
						getXuRuoSprite().nextFrame();
						getXuRuoGuangSprite().paint(g, si.getFight_x(),
								si.getFight_y(), Sprite.TRANS_NONE);
						getXuRuoGuangSprite().nextFrame();
					} else {
						g.drawImage(
								Resources.getStageTempImage("r/dead.hf",
										true), si.getFight_x(),
								si.getFight_y() + 10,
								Graphics.HCENTER | Graphics.BOTTOM);
					}
				} else {
					si.paintFight(g);
					if (!si.isWeiShow()) {
						si.nextFrame();
					}
				}
			}
		}
		// 画生命值值
		for (int i = 0; i < enemySide.size(); i++) {
			HumanSprite si = (HumanSprite) enemySide.elementAt(i);
			if (si != null && !si.isHidden()
					&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
				// During status 101 only the fighters involved in either bout animation show their
				// bars. Both aniPro1 and aniPro2 must be non-null in that state.
				if (status != 101
						|| aniPro1.isAttackObject(si)
						|| aniPro2.isAttackObject(si)) {
					// isAn hides the enemy's HP bar, and the HP number in paintSelectSpriteInfo,
					// for this fighter.
					if (!si.isAn())
					{
						paintEnemySideHMP(g, si);
					}
				}
				paintSkillStatus(g, si);
			}
		}
		// Info boxes come last so they lie over every sprite and bar.
		if (status == 2
				|| status == 5) {
			for (int i = 0; i < enemySide.size(); i++) {
				HumanSprite si = (HumanSprite) enemySide.elementAt(i);
				if (si != null && !si.isHidden()
						&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
					paintSelectSpriteInfo(g, si, true, i == selectObjectIndex);
				}
			}
		}
	}
   
	private void paintFightTempScene(Graphics g) {
		if (secen_temp1 == null || secen_temp2 == null) {
			return;
		}
		if (b) {
			// While b is set, every frame moves the split 3 pixels: the upper half slides right
			// and the lower half slides left, uncovering the black fill beneath.
			splitX = splitX + 3;
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(secen_temp1, splitX, 0, Graphics.LEFT | Graphics.TOP);
		g.drawImage(secen_temp2, -splitX, splitY, Graphics.LEFT | Graphics.TOP);
	}

	private void paintMySide(Graphics g) {
		if (mySide == null) {
			return;
		}
		for (int i = 0; i < mySide.size(); i++) {
			HumanSprite si = (HumanSprite) mySide.elementAt(i);
			// In statuses 12 and 15 to 17 a fighter on my side is being picked by index. In 1, 2,
			// 3 and 5 the acting fighter, turnSprite, is marked.
			if (status == 12
					|| status == 15
					|| status == 16
					|| status == 17) {
				if (selectObjectIndex == i && si != null && !si.isHidden()) {
					paintSelect(g, si);
				}
			} else if (status == 1
					|| status == 3
					|| status == 2
					|| status == 5) {
				if (si == turnSprite) {
					paintSelect(g, si);
				}
			}
			if (si != null && !si.isHidden()) {
				if (si.getTempHp() <= 0 && si.isShowFailPic())
				{
					// 画坟地
					if (si.getSpriteType() == 1) {
						getXuRuoSprite().paint(g, si.getFight_x(),
								si.getFight_y(), Sprite.TRANS_NONE);
						getXuRuoSprite().nextFrame();
						getXuRuoGuangSprite().paint(g, si.getFight_x(),
								si.getFight_y(), Sprite.TRANS_NONE);
						getXuRuoGuangSprite().nextFrame();
					} else {
						// Mirrored so the grave faces the other way to the enemy side's grave.
						g.drawRegion(
								Resources.getStageTempImage("r/dead.hf",
										true),
								0,
								0,
								Resources.getStageTempImage("r/dead.hf",
										true).getWidth(),
								Resources.getStageTempImage("r/dead.hf",
										true).getHeight(), Sprite.TRANS_MIRROR,
								si.getFight_x(), si.getFight_y() + MyLayer.getZoom()
										* 10, Graphics.HCENTER | Graphics.BOTTOM);
					}
				} else {
					si.paintFight(g);
					if (!si.isWeiShow()) {
						si.nextFrame();
					}
				}
			}
		}
		for (int i = 0; i < mySide.size(); i++) {
			HumanSprite si = (HumanSprite) mySide.elementAt(i);
			if (si != null && !si.isHidden()
					&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
				// Same rule as for enemies, except that bars on my side are never hidden by isAn.
				if (status != 101
						|| aniPro1.isAttackObject(si)
						|| aniPro2.isAttackObject(si)) {
					paintMySideHMP(g, si);
				}
				paintSkillStatus(g, si);
			}
		}
		if (status == 12
				|| status == 15
				|| status == 16
				|| status == 17) {
			for (int i = 0; i < mySide.size(); i++) {
				HumanSprite si = (HumanSprite) mySide.elementAt(i);
				if (si != null && !si.isHidden()
						&& (si.getTempHp() > 0 || !si.isShowFailPic())) {
					paintSelectSpriteInfo(g, si, false, i == selectObjectIndex);
				}
			}
		}
	}



	private void paintNormalFightScene(Graphics g, int transType,
			int dTran) {
		int warttertop = topH + apartDy;
		g.setColor(10566429);
		// The field is centred horizontally: its left edge is half the spare width. A 9-pixel
		// strip of the lower colour reaches up into the gap band so the two fills overlap.
		g.fillRect(((Stage.getWidth() - fightWidth) / 2), topH, fightWidth,
				apartDy - 9);
		g.setColor(10124883);
		g.fillRect(((Stage.getWidth() - fightWidth) / 2), topH + apartDy - 9,
				fightWidth, fightHeight - topH - apartDy + 9);
		g.drawRegion(Resources.getStageTempImage("c/d1.hf", true), 0, 0,
				Resources.getStageTempImage("c/d1.hf", true).getWidth(),
				Resources.getStageTempImage("c/d1.hf", true).getHeight(),
				Sprite.TRANS_MIRROR,
				((Stage.getWidth() + fightWidth) / 2 + 10),
				topH + apartDy - 10,
				Graphics.RIGHT | Graphics.TOP);
		g.drawRegion(
				Resources.getStageTempImage("c/d2.hf", true),
				0,
				0,
				Resources.getStageTempImage("c/d2.hf", true).getWidth(),
				Resources.getStageTempImage("c/d2.hf", true).getHeight(),
				Sprite.TRANS_MIRROR,
				((Stage.getWidth() + fightWidth) / 2 + 10 - Resources
						.getStageTempImage("c/d1.hf", true).getWidth()),
				topH + apartDy - 10
						+ Resources.getStageTempImage("c/d1.hf", true)
								.getHeight(), Graphics.HCENTER | Graphics.TOP);
		g.drawImage(
				Resources.getStageTempImage("c/d1.hf", true),
				((Stage.getWidth() - fightWidth) / 2),
				fightHeight,
				Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(scene_yj, Stage.getWidth() / 2, topH + apartDy - 24,
				Graphics.HCENTER | Graphics.BOTTOM);
		int num = ((fightWidth % scene_gd.getWidth()) == 0) ? (fightWidth / scene_gd
				.getWidth())
				: ((fightWidth / scene_gd.getWidth()) + 1);
		for (int i = 0; i < num; i++) {
			g.drawImage(scene_gd,
					(Stage.getWidth() - fightWidth)
							/ 2 + scene_gd.getWidth() * i,
					warttertop,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		if (scene_sprite != null) {
			// Scene sprite x is wrapped: the right-to-left transform scrolls 2 pixels left per
			// frame and re-enters at zoom*460, the other direction moves 1 pixel right and
			// restarts at zoom*-200.
			sprite_tran = dTran / 2;
			if (scene_transType != 0) {
				hulao_dy -= 2;
				if (hulao_dy < MyLayer.getZoom() * -20) {
					hulao_dy = MyLayer.getZoom() * 460;
				}
			} else {
				hulao_dy += 1;
				if (hulao_dy > MyLayer.getZoom() * 260) {
					hulao_dy = MyLayer.getZoom() * -200;
				}
			}
			scene_sprite[0].paint(g, hulao_dy + sprite_tran, topH
					+ apartDy
					- MyLayer.getZoom() * 40, scene_transType);
			scene_sprite[0].nextFrame();
		}
	}

	private void paintSelect(Graphics g, HumanSprite si) {
		GameLogic.smallSelectSprite.paint(g, si.getFight_x(),
				si.getFight_y(), 0);
		GameLogic.smallSelectSprite.nextFrame();
		g.drawImage(xuanzhongImage, si.getFight_x() - MyLayer.getZoom() * 15, si
				.getFight_y(), Graphics.LEFT | Graphics.BOTTOM);
		g.drawRegion(xuanzhongImage, 0, 0, xuanzhongImage.getWidth(),
				xuanzhongImage.getHeight(), Sprite.TRANS_MIRROR, si
						.getFight_x()
						+ MyLayer.getZoom()
						* 15, si.getFight_y(), Graphics.RIGHT
						| Graphics.BOTTOM);
	}

	private void paintSelectSpriteInfo(Graphics g, HumanSprite si,
			boolean isEnemy, boolean isSelect) {
		Paragraph pa = getSpriteParagraph(si, isEnemy);
		// info is {x, y, width, height} of the info box. The box is drawn from these.
		int[] info = getSpritePosition(pa, si, isEnemy);
		if (isSelect) {
			if (isEnemy) {
				g.drawImage(select_flag1, info[0] + MyLayer.getZoom() * 5, si.getFight_y() - MyLayer.getZoom() * 9,
						Graphics.RIGHT | Graphics.TOP);
			} else {
				// Transform 2 is a mirror, so the flag on my side faces the opposite way to the
				// enemy's.
				g.drawRegion(select_flag1, 0, 0, select_flag1.getWidth(), select_flag1.getHeight(), 2,
						info[0] + info[2] - MyLayer.getZoom() * 5, si.getFight_y() - MyLayer.getZoom() * 9,
						Graphics.LEFT | Graphics.TOP);
			}
		} else {
			if (isEnemy) {
				g.drawImage(select_flag, info[0] + MyLayer.getZoom() * 5, si.getFight_y() - MyLayer.getZoom() * 9,
						Graphics.RIGHT | Graphics.TOP);
			} else {
				g.drawRegion(select_flag, 0, 0, select_flag.getWidth(), select_flag.getHeight(), 2,
						info[0] + info[2] - MyLayer.getZoom() * 5, si.getFight_y() - MyLayer.getZoom() * 9,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		if (isSelect) {
			g.setColor(0x004f82);
		} else {
			g.setColor(0x632719);
		}
		g.fillRect(info[0] + 2, info[1] + 2, info[2] - 3, info[3] - 3);
		if (isSelect) {
			g.setColor(0x4892c1);
		} else {
			g.setColor(0x000000);
		}
		g.drawLine(info[0] + 1, info[1], info[0] + info[2] - 1, info[1]);
		g.drawLine(info[0] + 1, info[1] + info[3], info[0] + info[2] - 1, info[1] + info[3]);
		if (isEnemy) {
			// The side edge next to the flag stops 7 pixels short so the flag's notch stays open;
			// the enemy's is on the left and mine on the right.
			g.drawLine(info[0], info[1] + 1, info[0], info[1] + info[3] - 7);
			g.drawLine(info[0] + info[2], info[1] + 1, info[0] + info[2], info[1] + info[3] - 1);
		} else {
			g.drawLine(info[0], info[1] + 1, info[0], info[1] + info[3] - 1);
			g.drawLine(info[0] + info[2], info[1] + 1, info[0] + info[2], info[1] + info[3] - 7);
		}

		if (isSelect) {
			g.setColor(0xa3dbff);
		} else {
			g.setColor(0xe9993f);
		}
		g.drawRect(info[0] + 1, info[1] + 1, info[2] - 2, info[3] - 2);
		pa.itemPaint(g, info[0] + 5, info[1] + 3, false);
		if (isEnemy) {
			if (!si.isAn()) {
				paintNum(g, String.valueOf(si.getHp()), info[0] + info[2] - MyLayer.getZoom() * 6, info[1] + MyLayer.getZoom() * 3
						+ pa.getItemHeight() + MyLayer.getZoom() * 2, 8, "fh");
			}
		} else {
			paintNum(g, String.valueOf(si.getHp()), info[0] + info[2] - MyLayer.getZoom() * 6, info[1] + MyLayer.getZoom() * 3
					+ pa.getItemHeight() + MyLayer.getZoom() * 2, 8, "fh");
			paintNum(g, String.valueOf(si.getMp()), info[0] + info[2] - MyLayer.getZoom() * 6, info[1] + MyLayer.getZoom() * 3
					+ pa.getItemHeight() + MyLayer.getZoom() * 2 + MyLayer.getZoom() * 10, 8, "fm");
		}
	}

	private void paintTop(Graphics g) {
		// 画顶部状态栏
		g.setColor(0x721600);
		g.fillRect(0, 0, getWidth(), topH);
		
		// bar.hf is drawn once per pixel row of the top bar, left half as is and right half
		// mirrored about the centre, so the stripe fills the full height.
		for (int i = 0; i < topH; i++) {
			g.drawImage(Resources.getStageTempImage("r/bar.hf", true), getWidth() / 2, i, Graphics.RIGHT
					| Graphics.TOP);
			g.drawRegion(Resources.getStageTempImage("r/bar.hf", true), 0, 0, Resources.getStageTempImage(
					"r/bar.hf", true).getWidth(), Resources.getStageTempImage("r/bar.hf", true).getHeight(), 2,
					getWidth() / 2, i, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(0x671f19);
		g.drawLine(0, topH - 1, getWidth() - 1, topH - 1);
		g.setColor(0xfdfd71);
		g.drawLine(0, topH - 2, getWidth() - 1, topH - 2);
		g.setColor(0xde841d);
		g.drawLine(0, topH - 3, getWidth() - 1, topH - 3);

		// The names are centred vertically in the bar, less its 2-pixel-per-zoom border: (topH -
		// zoom*2 - FH) / 2.
		drawString(g, name1, 0xfeff92, 0, MyLayer.getZoom() * 20,
				(topH - MyLayer.getZoom() * 2 - StringUtils.FH) / 2, Graphics.LEFT | Graphics.TOP);
		drawString(g, name2, 0xfeff92, 0, getWidth() - MyLayer.getZoom() * 20,
				(topH - MyLayer.getZoom() * 2 - StringUtils.FH) / 2, Graphics.RIGHT | Graphics.TOP);
	}

	/**
	 * Hit test over the sprite body and its info box together. The x range runs from 12 pixels
	 * left of the sprite to the right edge of the box, and the y range covers both the 40-per-zoom
	 * sprite height and the box. Returns -1 when nothing is hit.
	 */
	private int pointEmenyIndex(int x, int y) {
		for (int i = 0; i < enemySide.size(); i++) {
			HumanSprite si = (HumanSprite) enemySide.elementAt(i);
			Paragraph pa = getSpriteParagraph(si, true);
			int[] pos = getSpritePosition(pa, si, true);
			if (x > scene_x_offset + si.getFight_x() - 12
					&& x < pos[0] + pos[2]
					&& y > Math.min(scene_offset_y + si.getFight_y() - MyLayer.getZoom() * 40, pos[1])
					&& y < Math.max(scene_offset_y + si.getFight_y(), pos[1] + pos[3])) {
				return i;
			}
		}
		return -1;
	}

	private int pointEndMenuIndex(int x, int y) {
		if (x > selectStartX + selectX && x < selectStartX + selectX + selectW) {
			for (int i = 0; i < menu.length; i++) {
				// Rows start zoom*8 + 1 below getHeight() - select_y and are rowH tall. Both
				// bounds are strict, so the boundary pixel between rows matches neither.
				if (y > getHeight() - select_y + MyLayer.getZoom() * 8 + rowH * i + 1 && y < getHeight() - select_y + MyLayer.getZoom() * 8 + rowH * i + 1 + rowH) {
					return i;
				}
			}
		}
		return -1;
	}

	private int pointMenuIndex(int x, int y) {
		if (x > scene_x_offset + getWidth() / 2 - MyLayer.getZoom() * 20
				&& x < scene_x_offset + getWidth() / 2 + MyLayer.getZoom() * 30) {
			// Entries are spaced zoom*28 + rowDh apart and the hit band is ±zoom*14 around each
			// centre. attackTypeMenuTemp must be non-null when this is called.
			for (int i = 0; i < attackTypeMenuTemp.length; i++) {
				if (y > menuStartPaintY + (MyLayer.getZoom() * 28 + rowDh) * i + scene_offset_y - MyLayer.getZoom() * 14
						&& y < menuStartPaintY + (MyLayer.getZoom() * 28 + rowDh) * i + scene_offset_y + MyLayer.getZoom() * 14) {
					return i;
				}
			}
		}
		return -1;
	}

	private int pointMyIndex(int x, int y) {
		for (int i = 0; i < mySide.size(); i++) {
			HumanSprite si = (HumanSprite) mySide.elementAt(i);
			Paragraph pa = getSpriteParagraph(si, false);
			int[] pos = getSpritePosition(pa, si, false);
			// Mirror of pointEmenyIndex. The x range runs from the box's left edge to 12 pixels
			// right of the sprite.
			if (x > pos[0] && x < scene_x_offset + si.getFight_x() + 12
					&& y > Math.min(scene_offset_y + si.getFight_y() - MyLayer.getZoom() * 40, pos[1])
					&& y < Math.max(scene_offset_y + si.getFight_y(), pos[1] + pos[3])) {
				return i;
			}
		}
		return -1;
	}

}
