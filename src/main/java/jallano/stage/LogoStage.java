/*
 * Runs the startup screen: an optional pre-intro wait, a studio splash with a segmented loading
 * bar while a background thread loads resources and wires up networking, a logo slide, and then a
 * button menu. StageRun advances the integer state and its frame counter, StagePaint draws from
 * both, and keyPressed and pointerPressed act only once the menu state is reached. Menu choices
 * either open a login stage or send requests through the shared request listener. Replies come
 * back through doEvent, which can open a server-select stage or build the world and switch to a
 * wait stage. The static loadOver flag lets loading be skipped once it has completed.
 */
package jallano.stage;

import connect.CommunicationManager;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMidlet;

import jallano.GameLogic;
import jallano.Parser;
import jallano.sprite.RoleSprite;
import jallano.sprite.ShowSprite;

import util.Resources;
import util.RmsUtils;
import util.StringUtils;
import util.Tools;

public class LogoStage extends Stage implements AlertSoftKeyListener {
	private Image logoImage;
	private Image logoBackImage;
	private Image girlImage;
	private Image versionImage;
	private Image bImage;
	private Image blueButtonImage[];
	private Image redButtonImage;
	private Image stuidoImage;
	/**
	 * Menu action labels. selectIndex points into this array, and keyPressed picks the action by
	 * matching the chosen entry against each position, so the order here fixes which action each
	 * index runs.
	 */
	private String list[] = { "快速体验", "注册帐号", "继续游戏", "登录游戏", "游戏关于", "退出游戏", "修复游戏",};
	private ShowSprite btSprite;
	private ShowSprite hlSprite,hlSprite1;
	
	/**
	 * Screen phase: -1 pre-intro wait, 0 studio splash and loading, 1 logo slide, 2 interactive
	 * menu. StageRun moves between them and resets count at each change.
	 */
	private int state = 0;
	/**
	 * Ticks spent in the current state. In state 0 it is held at 12 while loading runs.
	 */
	private int count = 0;
	/** 登陆方式 */
	private int redType;
	/** 加载显示数 */
	private int showLoadingNum;
	/** 主菜单的宽度 */
	private int menuW = MyLayer.getZoom() * 110;
	private int menuH;
	private int menuY;
	private int perRowH = MyLayer.getZoom() * 27 + Stage.rowDh * 2;
	private int totalRow;
	/**
	 * Index into list. pointerPressed sets it before it simulates a key press.
	 */
	private int selectIndex;
	private int dHeight;
	
	/**
	 * Rectangle of the button panel, set by initButtonPlace and shared by StagePaint and
	 * pointerPressed hit tests.
	 */
	private int bpX, bpY, bpW, bpH;
	/**
	 * dx is the gap from the screen centre to the inner edge of each blue button. dy is the
	 * vertical gap unit between rows, and mdy is the extra top margin left over after four dy
	 * gaps.
	 */
	private int dx, dy, mdy;
	
	private int girlY;
	
	/** 动画循环的起始索引 */
	private int startFront,startBack;
	
	/** 海浪动画循环的起始索引 */
	private int hlstartFront,hlstartBack;
	
	/**
	 * 加载器相关的属性
	 */
	private Vector sy_yu = new Vector();
	/**
	 * Left edge of the loading bar. initStudio recomputes it so the bar is centred.
	 */
	private int loadingX = 30;
	private int loadingDX =2;
	/**
	 * Number of cells in the loading bar. showLoadingNum counts half cells, so a full bar is 2 *
	 * loadingNum.
	 */
	private int loadingNum;
	private int loadingW;
	/**加载进度的小油彩数量最大值*/
	private int loadingMaxNum = 1;
	private int backY;
	private int frontY;
	/**
	 * 动画的属性
	 */
	private int motionNum = (Stage.getWidth() + 200) / 135 + 2;
	private int frontPosition[] = new int[motionNum];
	private int backPosition[] = new int[motionNum];
	
	/**
	 * Wave slots spaced 340 px apart. For example, width 240 gives 640 / 340 = 1, plus 2, so 3
	 * slots.
	 */
	private int hlmotionNum = (Stage.getWidth() + 400 ) / 340 + 2;
	private int hlfrontPosition[] = new int[hlmotionNum];
	private int hlbackPosition[] = new int[hlmotionNum];
	
	/**
	 * Static, so it outlives this stage. A second LogoStage finds it true, skips loading, and
	 * leaves state 0 after counting to 20.
	 */
	private static boolean loadOver;
	
	private int hlbackY;
	private int hlfrontY;
	
	private int loadingIndex;
	
	private GameLogic gameLogic;
	
	/**
	 * With isLogo false, the intro is skipped: logo images load immediately and the menu (state 2)
	 * shows at once. Otherwise the studio splash runs, and images load later in LoadRes. initMenu
	 * runs last because it needs the stage size and loads the button images that initButtonPlace
	 * measures.
	 */
	public LogoStage(GameLogic gameLogic, boolean isLogo) {
		super(null);
		// Scroll layers start evenly spaced, with the back layer offset 50 px left of the front
		// one.
		for (int i = 0; i < motionNum; i++) {
			frontPosition[i] = 0 + i * 135;
			backPosition[i] = 0 + i * 135 - 50;
		}
		// Wave layers start off-screen to the right. The back row is shifted a further half screen
		// width.
		for (int i = 0; i < hlmotionNum; i++) {
			hlfrontPosition[i] = 0 + getWidth() + i * 340;
			hlbackPosition[i] = 0 + getWidth() + getWidth() / 2 + i * 340;
		}
		CommunicationManager.loginTime = System.currentTimeMillis();
		this.gameLogic = gameLogic;
		if (!isLogo) {
			this.initNextImage();
			this.state = 2;
		} else {
			// When the resource cid equals this value, the intro begins in the -1 wait state,
			// which lasts about ten ticks before state 0.
			if (Resources.getResources().getCid().equals("5003")) {
				this.state = -1;
			}
			this.initStudio();
		}
		initMenu();
	}
	/**
	 * Adds 2/5 of the cell count to the loading cap and clamps it at a full bar. With loadingNum
	 * 10, five calls take it 1, 5, 9, 13, 17, then 21, which is clamped to 20.
	 */
	private void growLoadingMax() {
		this.loadingMaxNum += this.loadingNum * 2 / 5;
		if(this.loadingNum * 2 < this.loadingMaxNum) {
			this.loadingMaxNum = this.loadingNum * 2;
		}
	}
	/**
	 * Needs redButtonImage and blueButtonImage loaded first, because gaps are derived from their
	 * sizes. Example at zoom 1 and width 240: bpX = 30 and bpW = 180. With 70 px wide blue
	 * buttons, dx = (180 - 140) / 4 = 10.
	 */
	private void initButtonPlace() {
		this.bpX = this.getWidth() * 30 / 240;
		this.bpW = this.getWidth() - this.bpX * 2;
		this.bpH = MyLayer.getZoom() * 112;
		this.bpY = this.getHeight() - this.bpH - ((MyLayer.getZoom() - 1) * 54 + 16);
		
		// Spare panel height, after one red row and two blue rows, is split into four dy gaps. The
		// integer remainder is halved into mdy.
		this.dy = (this.bpH - this.redButtonImage.getHeight() - this.blueButtonImage[0].getHeight() * 2) / 4;
		this.mdy = (this.bpH - this.redButtonImage.getHeight() - this.blueButtonImage[0].getHeight() * 2 - this.dy * 4) / 2;
		this.dx = (this.bpW - this.blueButtonImage[0].getWidth() * 2) / 4;
		// At zoom 1 the girl image's bottom edge sits below 480 by a third of the extra height.
		// For example, height 320 gives -160 / 3 = -53 (truncated toward zero), plus 480, so 427.
		// Otherwise it sits at the screen bottom.
		this.girlY = MyLayer.getZoom() == 1 ? (this.getHeight() - 480) / 3 + 480 : this.getHeight();
	}
	/**
	 * Picks the red button from the saved config. With no saved username or password, redType is
	 * 0. With credentials plus non-empty sid, server IP, server path and a non-zero role id, it is
	 * 2. With credentials only, it is 3. redType becomes selectIndex when the red button is
	 * tapped.
	 */
	private void initMenu() {
		if ((GameLogic.config != null) && (GameLogic.config.getUsername() != null) && (GameLogic.config.getPassword() != null)) {
			if ((GameLogic.config.getSid() != null) && !GameLogic.config.getSid().equals("")
					&& (GameLogic.config.getServerIp() != null) && !GameLogic.config.getServerIp().equals("")
					&& (GameLogic.config.getServerPath() != null) && !GameLogic.config.getServerPath().equals("")
					&& GameLogic.config.getRoleId() != 0) {
				redButtonImage = Resources.getStageTempImage("r/red2_" + MyLayer.getZoom() + ".hf");
				redType = 2;
			} else {
				redButtonImage = Resources.getStageTempImage("r/red3_" + MyLayer.getZoom() + ".hf");
				redType = 3;
			}
		} else {
			redButtonImage = Resources.getStageTempImage("r/red1_" + MyLayer.getZoom() + ".hf");
			redType = 0;
		}
		this.blueButtonImage = new Image[4];
		this.blueButtonImage[0] = Resources.getStageTempImage("r/blue1_" + MyLayer.getZoom() + ".hf");
		this.blueButtonImage[1] = Resources.getStageTempImage("r/blue2_" + MyLayer.getZoom() + ".hf");
		this.blueButtonImage[2] = Resources.getStageTempImage("r/blue3_" + MyLayer.getZoom() + ".hf");
		this.blueButtonImage[3] = Resources.getStageTempImage("r/blue4_" + MyLayer.getZoom() + ".hf");
		menuH = totalRow * perRowH + 6;
		// menuH and menuY are computed from totalRow and perRowH. StagePaint lays out the buttons
		// from the bp fields instead.
		menuY = getHeight() * 5 / 8 - menuH / 2 - 10;
		// Distance the logo travels in state 1, from mid-screen up to its menu position at height
		// / 5 - 10.
		dHeight = getHeight() / 2 - (getHeight() / 5 - 10);
		this.initButtonPlace();
	}
	
	/**
	 * Loads the logo, background, version and sprite assets. The background is scaled by width /
	 * 240 so it fills the screen width.
	 */
	private void initNextImage() {
		logoImage = Resources.getStageTempImage("r/logo_" + MyLayer.getZoom() + ".hf");
		logoBackImage = Resources.zoomImage(Resources.loadImageCode("r/logoback.hf"), getWidth() / 240.0f);
		girlImage = Resources.getStageTempImage("r/girl_" + MyLayer.getZoom() + ".hf");
		versionImage = Resources.getStageTempImage("r/version.hf");
		bImage = Resources.getStageTempImage("r/b.hf", true);
		btSprite = new ShowSprite(40, 40);
		btSprite.initDefault("r/botao", "r/botao", true);
		hlSprite = new ShowSprite(40, 40);
		hlSprite.initDefault("r/hailang", "r/hailang", true);
		hlSprite1 = new ShowSprite(40, 40);
		hlSprite1.initDefault("r/hailang","r/hailang", true);
		testImg = Resources.loadImageCode("role/n1_221_arm.hf");
		
	}
	
	/**
	 * Sizes the loading bar as two end caps, padding, and as many 1 px-spaced cells as fit. For
	 * example, with 12 px caps and 13 px cells at width 240: (240 - 60 - 28 + 1) / 14 = 10 cells,
	 * loadingW = 28 + 140 - 1 = 167, and loadingX = (240 - 167) / 2 = 36.
	 */
	private void initStudio() {
		stuidoImage = Resources.getStageTempImage("r/studio_" + MyLayer.getZoom() + ".hf");
		loadingNum = (getWidth() - this.loadingX * 2 - (Resources.getStageTempImage("r/lt.hf").getWidth() * 2 + this.loadingDX * 2) + 1) / (Resources.getStageTempImage("r/li.hf").getWidth() + 1);
		this.loadingW = Resources.getStageTempImage("r/lt.hf").getWidth() * 2 + this.loadingDX * 2 + (Resources.getStageTempImage("r/li.hf").getWidth() + 1) * loadingNum - 1;
		this.loadingX = (getWidth() - this.loadingW) / 2;
	}

	/**
	 * Background loader started once from StageRun at count 11. Steps run in a fixed order, with
	 * growLoadingMax between them so the bar advances. loadOver is set last, so state 0 only ends
	 * after the parser, listeners and communication manager are wired to gameLogic.
	 */
	class LoadRes extends Thread {
		public void run() {
			if (!loadOver) {
				Stage.initKey();
				growLoadingMax();
				initNextImage();
				growLoadingMax();
				Stage.initStageImage();
				growLoadingMax();
				Resources.getResources().initRes();
				growLoadingMax();
				Resources.getResources().initStrRes();
				growLoadingMax();
				gameLogic.init();
				Parser paser = new Parser(gameLogic, gameLogic);
				Stage.initListener(gameLogic.getCanvasControlListener(),gameLogic,gameLogic);
				CommunicationManager requestListener = new CommunicationManager(gameLogic, paser);
				gameLogic.initRequestListener(requestListener);
				loadOver = true;
			}
		}
	}
	private Image testImg;
	
	/**
	 * Draws the bar frame as horizontal lines and a filled body. The left cap is drawn TOP|LEFT
	 * and a mirrored copy (TRANS_MIRROR) TOP|RIGHT at the far end. Empty cells are drawn at a 14
	 * px pitch, then filled cells over them.
	 */
	private void paintLoading(Graphics g, int x, int y) {
		g.setColor(0x651a01);
		g.drawLine(x + 12, y + 0, x + this.loadingW - 13, y + 0);
		g.drawLine(x + 12, y + 2, x + this.loadingW - 13, y + 2);
		g.drawLine(x + 12, y + 12, x + this.loadingW - 13, y + 12);
		g.drawLine(x + 12, y + 14, x + this.loadingW - 13, y + 14);
		g.setColor(0xffc847);
		g.drawLine(x + 12, y + 1, x + this.loadingW - 13, y + 1);
		g.drawLine(x + 12, y + 13, x + this.loadingW - 13, y + 13);
		g.setColor(0x633302);
		g.fillRect(x + 9, y + 3, this.loadingW - 18, 9);
		g.drawImage(Resources.getStageTempImage("r/lt.hf"), x, y, 0x14);
		g.drawRegion(Resources.getStageTempImage("r/lt.hf"), 0, 0, Resources.getStageTempImage("r/lt.hf").getWidth(), Resources.getStageTempImage("r/lt.hf").getHeight(), 0x02, x + this.loadingW, y, 0x18);
		for (int i = 0; i < this.loadingNum; i++) {
			g.drawImage(Resources.getStageTempImage("r/li.hf"), x + 14 + i * 14, y + 4, 0x14);
		}
		for (int i = 0; i < this.showLoadingNum / 2; i++) {
			g.drawImage(Resources.getStageTempImage("r/li_1.hf"), x + 14 + i * 14, y + 4, 0x14);
		}
		// An odd showLoadingNum adds the left 7 px of the next filled cell, a half step. For
		// example, a value of 7 draws 3 full cells and half of the fourth.
		if (this.showLoadingNum / 2 < this.loadingNum) {
			if (this.showLoadingNum % 2 == 1) {
				g.drawRegion(Resources.getStageTempImage("r/li_1.hf"), 0, 0, 7, Resources.getStageTempImage("r/li_1.hf").getHeight(), 0x00, x + 14 + this.showLoadingNum / 2 * 14, y + 4, 0x14);
			}
		}
	}
	
	public void StagePaint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(StringUtils.font);
		switch (state) {
		case 0: {
			// Splash timing: black at count 0, the studio image until count 20, black after that.
			// The loading bar shows from count 11 until loadOver.
			if (count < 1) {
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
			} else if (count < 20) {
				g.setColor(0x031112);
				g.fillRect(0, 0, getWidth(), getHeight());
				if (count > 10 && !LogoStage.loadOver) {
					this.paintLoading(g, this.loadingX, this.getHeight() * 7 / 8);
				}
				Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");
				g.drawImage(stuidoImage, getWidth() / 2, getHeight()
						* 2 / 5, 3);
				// While count is below 5, the back_b block is drawn 5 - count more times. The
				// overlays go from 4 at count 1 down to 1 at count 4.
				if (count < 5) {
					for (int i = 0; i < 5 - count; i++) {
						Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");
					}
				}
			} else {
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}
			break;
		case 1:
			if (count < 3) {
				g.setColor(0x0f5050);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(logoBackImage, getWidth() >> 1, 0, 0x11);
				g.drawImage(girlImage, getWidth() >> 1, this.girlY, 0x21);
				Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_l");
				g.drawImage(logoImage, getWidth() >> 1, getHeight() / 2, 3);
				Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_l");
				// In the first three ticks, back_b is laid over the logo 3 - count times.
				for (int i = 0; i < 3 - count; i++) {
					Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");
				}

			} else if (count < 10) {
				g.setColor(0x0f5050);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(logoBackImage, getWidth() >> 1, 0, 0x11);
				g.drawImage(girlImage, getWidth() >> 1, this.girlY, 0x21);
				Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_l");
				g.drawImage(logoImage, getWidth() >> 1, getHeight() / 2, 3);
			} else if (count < 16) {
				g.setColor(0x0f5050);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(logoBackImage, getWidth() >> 1, 0, 0x11);
				g.drawImage(girlImage, getWidth() >> 1, this.girlY, 0x21);

				// The logo slides up over counts 10 to 15. With height 320, dHeight is 106, so at
				// count 12 y = 160 - 106 * 3 / 6 = 107. At count 15 it reaches 54, matching state
				// 2.
				g.drawImage(logoImage, getWidth() >> 1, getHeight()
						/ 2 - dHeight * (count - 9) / 6, 3);
			}

			break;

		case 2:
		{
			g.setColor(0x0f5050);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(logoBackImage, getWidth() >> 1, 0, 0x11);
			g.drawImage(girlImage, getWidth() >> 1, this.girlY, 0x21);

			g.drawImage(logoImage, getWidth() >> 1, getHeight() / 5 - 10, 3);
			g.drawImage(versionImage, getWidth()/2, getHeight()-2, 0x21);
			
			// The red button sits centred below mdy + dy. The blue buttons form two rows, drawn
			// TOP|RIGHT left of centre and TOP|LEFT right of centre, leaving a 2 * dx gap between
			// them.
			Resources.drawBlock(g, this.bpX, this.bpY, this.bpW, this.bpH, "back_l");

			g.drawImage(redButtonImage, getWidth() / 2, this.bpY + this.mdy + this.dy, 0x11);
			
			g.drawImage(this.blueButtonImage[0], getWidth() / 2 - this.dx, this.bpY + (this.mdy + this.dy) * 2 + this.redButtonImage.getHeight() , 0x18);
			g.drawImage(this.blueButtonImage[1], getWidth() / 2 + this.dx, this.bpY + (this.mdy + this.dy) * 2 + this.redButtonImage.getHeight() , 0x14);
			g.drawImage(this.blueButtonImage[2], getWidth() / 2 - this.dx, this.bpY + (this.mdy + this.dy) * 2 + this.redButtonImage.getHeight()  + blueButtonImage[0].getHeight() + this.dy, 0x18);
			g.drawImage(this.blueButtonImage[3], getWidth() / 2 + this.dx, this.bpY + (this.mdy + this.dy) * 2 + this.redButtonImage.getHeight()  + blueButtonImage[0].getHeight() + this.dy, 0x14);
			
		}	break;
			

		}
	}
	/**
	 * Advances the state machine by one tick. In state 0, count climbs to 11, where the loader
	 * starts, and is held at 12 until loadOver. It then climbs past 19 before switching to state
	 * 1. State 1 switches to the menu at count 15.
	 */
	public void StageRun(int runTime) {
		if (state == -1 && count > 9) {
			state = 0;
			count = 0;
		} else if (state == 1 && count >= 15) {
			state = 2;
			count = 0;
		} else if (state == 0) {
			if (!loadOver) {
				if (count == 11) {
					LoadRes loadRes = new LoadRes();
					loadRes.start();
					count = 12;
				} else if (count < 11) {
					count++;
				}
			} else {
				if (count > 19) {
					state = 1;
					count = 0;
				} else {
					count++;
				}
			}
		} else {
			count++;
		}
		// Scrolls the layers left each tick in states 1 and 2. A slot that passes -200 (or -300
		// for waves) jumps forward one full cycle, and the start index moves to the following
		// slot, wrapping to 0.
		if (this.state > 0) {
			for (int i = 0; i < motionNum; i++) {
				frontPosition[i] -= 3;
				backPosition[i] -= 2;
				if (frontPosition[i] < -200) {
					frontPosition[i] += motionNum * 135;
					startFront = i + 1;
					if (startFront > motionNum - 1) {
						startFront = 0;
					}
				}
				if (backPosition[i] < -200) {
					backPosition[i] += motionNum * 135;
					startBack = i + 1;
					if (startBack > motionNum - 1) {
						startBack = 0;
					}
				}
			}
			for (int i = 0; i < hlmotionNum; i++) {
				hlfrontPosition[i] -= 4;
				if (hlfrontPosition[i] < -300) {
					hlfrontPosition[i] += hlmotionNum * 340;
					hlstartFront = i + 1;
					if (hlstartFront > hlmotionNum - 1 ) {
						hlstartFront = 0;
					}
				}
				
				
				hlbackPosition[i] -= 3;
				if (hlbackPosition[i] < -300) {
					hlbackPosition[i] += hlmotionNum * 340;
					hlstartBack = i + 1;
					if (hlstartBack > hlmotionNum - 1) {
						hlstartBack = 0;
					}
				}
				
			}
			
		}
		// The shown fill grows one half cell per tick but never passes the cap that LoadRes has
		// reached so far.
		if (this.state == 0 && this.count > 10 && !LogoStage.loadOver) {
			this.showLoadingNum ++;
			if(this.loadingMaxNum < this.showLoadingNum) {
				this.showLoadingNum = this.loadingMaxNum;
			}
		}
		
		
		
	}
	public void alertPointerPressed(int x, int y) {

	}
	public void alertSelect(int index, int selectIndex,Object obj) {

	}
	/**
	 * Handles the soft keys of type 19 confirm alerts. It reads the field selectIndex, not the
	 * parameter. When the field is 5, the app exits with the exit URL. Otherwise the left key or
	 * aroundId 9 clears stored map and sprite data, then shows a completion alert.
	 */
	public void alertSoftKeyAction(int type, int selectIndex,int aroundId) {
		if (type == 19) {
			if (this.selectIndex == 5) {
				MainMidlet.instance.destroyApp(Resources.getResources().getExitUrl());
			} else if (selectIndex == getLeftKey() || aroundId == 9) {
				canvasControlListener.showAlert(new Alert("正在修复游戏中,请稍候", 0, this));
				RmsUtils.clearOldData();
				RmsUtils.emptyMapBin();
				RmsUtils.emptyMapImg();
				RmsUtils.emptySpriteBin();
				RmsUtils.emptySpriteImg();
				canvasControlListener.showAlert(new Alert("清理完成,请登录游戏", 11, this));
			}
		}
	}
	/**
	 * Handles server replies by order code. 4 stores the server list that orders 10, 20 and 30
	 * pass to ServerSelectStage (with true for 10, false otherwise). 6 is the verify reply for
	 * continuing a game. 9 is the role entry reply.
	 */
	public void doEvent(int order, Object obj) {
		if (order == 1) {
			canvasControlListener.showAlert(new Alert((String) obj, 11, this));
		} else if (order == 10) {
			ServerSelectStage serverSelectStage = new ServerSelectStage(this, serverV, gameLogic, true);
			canvasControlListener.setCurrentStage(serverSelectStage);
			canvasControlListener.hideAlert();
		} else if (order == 4) {
			if (obj != null) {
				serverV = (Vector) obj;
			}
		} else if (order == 20 || order == 30) {
			ServerSelectStage serverSelectStage;
			serverSelectStage = new ServerSelectStage(this, serverV, gameLogic, false);
			canvasControlListener.setCurrentStage(serverSelectStage);
			canvasControlListener.hideAlert();
		} else if (order == 6) {
			// A result of 1 reuses the saved sid and server and requests entry for the saved role
			// id. Any other value asks the user to log in instead.
			if (Tools.getInt((String) obj) == 1) {
				CommunicationManager.setSid(GameLogic.config.getSid());
				CommunicationManager.setServer(GameLogic.config.getServerIp(), GameLogic.config.getServerPath());
				canvasControlListener.showAlert(new Alert("正在进入游戏中", 0, this));
				GameLogic.getRequestListener().sendContent(9,
						String.valueOf(GameLogic.config.getRoleId()));
			} else {
				canvasControlListener.showAlert(new Alert("帐号验证未通过，请使用[c=ffff00]登陆游戏[/c]进入！", 11, this));
			}
		} else if (order == 9) {
			int state = 0;
			int startMap;
			// Fields are split on the protocol separator. ss[0] is the result. ss[5] and ss[6] are
			// optional, so shorter replies keep the old values. The success branch also reads
			// ss[1] as the start map.
			String ss[] = StringUtils.split((String) obj, "`B1!");
			state = Tools.getInt(ss[0]);

			if (ss.length > 5) {
				GameLogic.payForChannel = Tools.getInt(ss[5]);
			}
			if (ss.length > 6) {
				GameLogic.config.setMyAreaId(Tools.getInt(ss[6]));
			}

			if (state == 0) {
				canvasControlListener.showAlert(new Alert("登录游戏中,请稍候", 0, this));
				GameLogic.getRequestListener().insertContent(5,
						GameLogic.config.getRoleId() + "`B1!" + MainMidlet.version + "`B1!" + System.currentTimeMillis());
				// The first-login defaults are saved once, guarded by the hasDefaultPersonNumber
				// flag.
				if (!GameLogic.config.isHasDefaultPersonNumber()) {
					GameLogic.config.setHasDefaultPersonNumber(true);
					RmsUtils.saveConfig(GameLogic.config);
					GameLogic.config.setShowName(3);
					RmsUtils.saveConfig(GameLogic.config);
					GameLogic.getRequestListener().insertContent(1502, 10 + "");
				}
				GameLogic.getRequestListener().insertContent(690, 0 + "");
				GameLogic.getRequestListener().insertContent(630, 0 + "");
				GameLogic.getRequestListener().insertContent(1677, 1 + "");

				// Builds the world, shows a wait stage on the start map, and registers a new
				// sprite for the player's role before clearing map-change state.
				WaitStage waitStage = new WaitStage(gameLogic.initWorld());
				startMap = Tools.getInt(ss[1]);
				waitStage.setStartMap(startMap);
				canvasControlListener.hideAlert();
				canvasControlListener.setCurrentStage(waitStage);
				RoleSprite me = new RoleSprite(21, 38);
				me.setId(GameLogic.config.getRoleId());
				WorldStage.setMySprite(me);
				GameLogic.clearForChangeMap();

				String lastContact = GameLogic.loadLastContact();
				if (lastContact != null && !lastContact.equals("")) {
					GameLogic.getRequestListener().insertContent(79, lastContact);
				}
			} else if (state == 1) {
				canvasControlListener.showAlert(new Alert("获取服务器信息中,请稍候", 0, this));
				CommunicationManager.setServer("login.portal.example", "/game_portal/service?v=hf");
				GameLogic.getRequestListener().sendContent(3,
									GameLogic.config.getUsername() + "`B1!" + GameLogic.config.getPassword() + "`B1!"
											+ Resources.getResources().getCid() + "`B1!" + MainMidlet.version + "`B1!"
											+ MainMidlet.platform + "`B1!" + Stage.getScreenSize() + "`B1!11");

			}
		}
	}
	/**
	 * Does nothing in states -1 and 0. Any key in state 1 skips straight to the menu. In the menu,
	 * the left soft key or keys 8, 9 or 11 run the action for list[selectIndex].
	 */
	public void keyPressed(int keyCode, int key) {
		if (this.state < 1) {
			return;
		}
		if (this.state < 2 && this.state > 0) {
			this.state = 2;
			return;
		}
		if (keyCode == getLeftKey() || key == 8 || key == 9 || key == 11) {
			// Quick play registers by sending platform, screen size, cid and version.
			if (list[selectIndex].equals(list[0])) {
				canvasControlListener.showAlert(new Alert("正在注册中", 0, this));
				GameLogic.getRequestListener().sendContent(1,
									MainMidlet.platform + "`B1!" + Stage.getScreenSize() + "`B1!"
											+ Resources.getResources().getCid() + "`B1!" + MainMidlet.version +"`B1!11");
			} else if (list[selectIndex].equals(list[1])) {
				CommunicationManager.setServer("login.portal.example", "/game_portal/service?v=hf");
				LoginStage loginStage = new LoginStage(this, 0, gameLogic);
				canvasControlListener.setCurrentStage(loginStage);
			} else if (list[selectIndex].equals(list[2])) {
				// Continue game sends the saved username, password and cid. The reply arrives at
				// doEvent order 6.
				canvasControlListener.showAlert(new Alert("正在验证帐号中", 0, this));
				GameLogic.getRequestListener().sendContent(6,
									GameLogic.config.getUsername() + "`B1!" + GameLogic.config.getPassword() + "`B1!"
											+ Resources.getResources().getCid());
			} else if (list[selectIndex].equals(list[3])) {
				CommunicationManager.setServer("login.portal.example", "/game_portal/service?v=hf");
				LoginStage loginStage = new LoginStage(this, 1, gameLogic);
				canvasControlListener.setCurrentStage(loginStage);
			} else if (list[selectIndex].equals(list[4])) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(" [c=ffff00]乱舞三国OL[/c]");
				buffer.append(StringUtils.strret);
				buffer.append(" [c=ffff00]星河工作室出品[/c]");
				buffer.append(StringUtils.strret);
				buffer.append(" [c=00ff00]当前版本号：");
				buffer.append(MainMidlet.version);
				buffer.append("[/c]");
				if (Resources.getResources().getCid().equals("5333")) {
					buffer.append(StringUtils.strret);
					buffer.append(" [c=ffff00]客服电话：");
					buffer.append("[/c]");
					buffer.append("010-00000000");
				}
				canvasControlListener.showAlert(new Alert(buffer.toString(), 11, this));
			} else if (list[selectIndex].equals(list[5])) {
				canvasControlListener.showAlert(new Alert("哎呀！点错了吧？选择   [c=00ff00]取消[/c]   继续玩！", 19, this));
			} else if (list[selectIndex].equals(list[6])) {
				canvasControlListener.showAlert(new Alert("修复后将不影响游戏正常运行。"  + StringUtils.strret + "确认要进行修复么？", 19, this));
			}
		}
	}

	public int pointerDragged(int x, int y, int lastPressX, int lastPressY) {
		return 0;
	}
	/**
	 * Same state gating as keyPressed. Each hit box matches where StagePaint draws a button. The
	 * box selects an action index and replays it as key 8, so taps and keys share one path. Bounds
	 * are strict, so edge pixels miss.
	 */
	public int pointerPressed(int x, int y) {
		if (this.state < 1) {
			return -1;
		}
		if (this.state < 2 && this.state > 0) {
			this.state = 2;
			return -1;
		}
		if (x > getWidth() / 2 - redButtonImage.getWidth() / 2 && x < getWidth() / 2 + redButtonImage.getWidth() / 2
				&& y > this.bpY + this.mdy + this.dy && y < this.bpY + this.mdy + this.dy + redButtonImage.getHeight()) {
			// The red button runs the action chosen by initMenu: quick play, continue, or login.
			this.selectIndex = this.redType;
			this.keyPressed(getLeftKey(), 8);
		} else if (x > getWidth() / 2 - this.dx - this.blueButtonImage[0].getWidth() && x < getWidth() / 2 - this.dx && y > this.bpY + (this.mdy + this.dy) * 2 + redButtonImage.getHeight()
				&& y < this.bpY + (this.mdy + this.dy) * 2 + redButtonImage.getHeight() + this.blueButtonImage[0].getHeight()) {
			this.selectIndex = 3;
			this.keyPressed(getLeftKey(), 8);
		} else if (x > getWidth() / 2 + this.dx && x < getWidth() / 2 + this.dx + this.blueButtonImage[0].getWidth() && y > this.bpY + (this.mdy + this.dy) * 2 + redButtonImage.getHeight()
				&& y < this.bpY + (this.mdy + this.dy) * 2 + redButtonImage.getHeight() + this.blueButtonImage[0].getHeight()) {
			this.selectIndex = 1;
			this.keyPressed(getLeftKey(), 8);
		} else if (x > getWidth() / 2 - this.dx - this.blueButtonImage[0].getWidth() && x < getWidth() / 2 - this.dx && y > this.bpY + (this.mdy + this.dy) * 2 + redButtonImage.getHeight() + this.blueButtonImage[0].getHeight()  + this.dy
				&& y < this.bpY + (this.mdy + this.dy) * 2 + redButtonImage.getHeight() + this.blueButtonImage[0].getHeight() + this.blueButtonImage[0].getHeight() + this.dy) {
			this.selectIndex = 6;
			this.keyPressed(getLeftKey(), 8);
		} else if (x > getWidth() / 2 + this.dx && x < getWidth() / 2 + this.dx + this.blueButtonImage[0].getWidth() && y > this.bpY + (this.mdy + this.dy) * 2 + redButtonImage.getHeight() + this.blueButtonImage[0].getHeight()  + this.dy
				&& y < this.bpY + (this.mdy + this.dy) * 2 + redButtonImage.getHeight() + this.blueButtonImage[0].getHeight() + this.blueButtonImage[0].getHeight() + this.dy) {
			this.selectIndex = 4;
			this.keyPressed(getLeftKey(), 8);
		} else if (x > getWidth() - getWidth()*35/240 && x < getWidth() && y > 0 && y < getWidth()*27/240) {
			this.selectIndex = 5;
			this.keyPressed(getLeftKey(), 8);
		}
		return -1;
	}
	/**
	 * Rebuilds the button images and layout, so the red button reflects any credentials saved
	 * since the last build.
	 */
	public void reload(int type) {
		initMenu();
	}
	/** 读取服务器列表的列表 */
	private Vector serverV;
}
