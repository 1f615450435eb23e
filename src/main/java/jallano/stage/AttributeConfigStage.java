/*
 * Overlays a point-allocation panel on the previous stage, where the player spreads attribute
 * points over four stats. This works either for the player's own role (type 0) or for a cortege
 * (type 1), and the panel previews the derived values each change would add. The constructors copy
 * the sprite's points and values into parallel arrays. Key and pointer input edit showPointList,
 * and changeValueR or changeValueC turns the differences into addPoint and addValueList, which
 * StagePaint draws beside the base values. In suppose mode edits only predict a level at eight
 * points per level and nothing is sent. Otherwise the left key opens a confirm alert,
 * alertSoftKeyAction sends the deltas as request 305 or 386, and doEvent shows the server's
 * replies.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.sprite.CortegeSprite;
import jallano.sprite.RoleSprite;

import util.FightMath;
import util.Resources;
import util.StringUtils;

/**
 * Registers itself as the listener of every Alert it opens, so confirm dialogs of kind 19 come
 * back through alertSoftKeyAction.
 */
public class AttributeConfigStage extends BaseStage implements
		AlertSoftKeyListener {
	/**
	 * Horizontal margin: one third of the width left after both columns and the borders, computed
	 * in the constructors.
	 */
	private int dx = 0;
	private int leftMinW = 0;
	private int rightMinW = 0;
	/**
	 * Digit width; this and jW and jH hold unscaled sizes until a constructor multiplies them by
	 * the zoom.
	 */
	private int numW = 5;
	/**
	 * jImg holds the minus icon at x 0 and the plus icon at x 15*zoom, and StagePaint cuts both
	 * out of it.
	 */
	private Image jImg = Resources.getStageTempImage("r/j.hf", true);
	private Image j3img = Resources.getStageTempImage("r/13.hf", true);
	private Image j4img = Resources.getStageTempImage("r/12.hf", true);
	private int jW = (15), jH = (17);
	// 类型0,自己配点；1，宿将配点
	private int type = 0;
	/**
	 * True for prediction mode, which only shows a forecast level and never submits.
	 */
	private boolean beSuppose;
	private int level;
	private int roleType;
	/**
	 * Rows 0 to 3 are the four stats; index opTotalRowNum (4) is the extra reset row below them.
	 */
	private int opSelectIndex;
	private int opRectH;
	private int opRectY;
	/**
	 * pointList and the arrays below run in parallel by index: showPointList is the edited value,
	 * firstPointList the starting value, and addPoint their difference.
	 */
	private String[] pointList;
	private String[] pointValueList;
	private int[] showPointList;
	private int[] firstPointList;
	/**
	 * One derived delta per entry of pointValueList: six for a role (with weight) and five for a
	 * cortege.
	 */
	private int[] addValueList;
	private int[] addPoint;
	private int[] firstValueList;
	private int opTotalRowNum;
	/**
	 * Unspent points in normal mode; in suppose mode, the points still missing to fill the
	 * predicted level.
	 */
	private int restAttPoint;
	private int showLevel;
	/**
	 * Predicted level the last time it was accepted, so a RIGHT press can tell when the level goes
	 * up.
	 */
	private int perShowLevel;
	private boolean needConfig;
	private int spriteId;
	/**
	 * Growth factor passed to the cortege formulas; it stays 0 for a role.
	 */
	private float czl;

	public AttributeConfigStage(Stage perStage, int opSelectIndex, RoleSprite roleSprite, boolean beSuppose) {
		super(perStage, null);
		// Scaling has to happen before the layout sums below, which all use the scaled widths.
		numW *= MyLayer.getZoom();
		jW *= MyLayer.getZoom();
		jH *= MyLayer.getZoom();
		this.beSuppose = beSuppose;
		this.level = roleSprite.getLvl();
		// Taken one lower than the sprite's base role type before it goes to the FightMath role
		// formulas.
		this.roleType = roleSprite.getBaseRoletype()-1;
		this.opSelectIndex = opSelectIndex;
		leftMinW = StringUtils.CFW + jW + numW * 3 + 1*MyLayer.getZoom() + jW;
		rightMinW = StringUtils.CFW * 2 + numW * 6 + 1*MyLayer.getZoom() + numW
				+ numW * 6 + 1*MyLayer.getZoom();
		// Example at zoom 1 with width 240, CFW 12, jW 15 and numW 5: leftMinW = 12+15+15+1+15 =
		// 58, rightMinW = 24+30+1+5+30+1 = 91, so dx = (240-58-91-6-1)/3 = 28.
		dx = (getWidth() - leftMinW - rightMinW - 6*MyLayer.getZoom() - 1*MyLayer.getZoom()) / 3;
		// Height covers padding, six rows of max(jH, FH), two header lines and a margin; opRectY
		// then centres the panel above the soft-key bar.
		opRectH = 16*MyLayer.getZoom() + Math.max(jH, StringUtils.FH) * 6 + StringUtils.FH * 2
				+ 4*MyLayer.getZoom();
		opRectY = (getHeight() - opRectH - softKeyH) / 2;
		pointList = new String[] { "体", "智", "力", "敏" };
		pointValueList = new String[] { "气血", "精力", "攻击", "防御", "速度","负重" };
		showPointList = new int[] { roleSprite.getHp_p(), roleSprite.getMp_p(),
				roleSprite.getAp_p(), roleSprite.getSp_p() };
		firstPointList = new int[] { roleSprite.getHp_p(),
				roleSprite.getMp_p(), roleSprite.getAp_p(), roleSprite.getSp_p() };
		addValueList = new int[6];
		addPoint = new int[4];
		firstValueList = new int[] { roleSprite.getHp_max(),
				roleSprite.getMp_max(), roleSprite.getAp(), roleSprite.getDf(), roleSprite.getSp() ,roleSprite.getMax_weight()};
		opTotalRowNum = pointList.length;
		restAttPoint = roleSprite.getAttpoint();
		// 预测等级
		if (beSuppose) {
			int tempTotal = roleSprite.getHp_p() + roleSprite.getMp_p()
					+ roleSprite.getAp_p() + roleSprite.getSp_p();
			// Level is the total divided by 8, rounded up. Example: points 5,4,3,3 total 15, which
			// gives level 2 and leaves 16-15 = 1 point in that level.
			showLevel = tempTotal % 8 == 0 ? tempTotal / 8 : tempTotal / 8 + 1;
			perShowLevel = showLevel;
			restAttPoint = showLevel * 8 - tempTotal;
		}
		// needConfig is set only in normal mode and stays false in suppose mode.
		if (!beSuppose) {
			if (restAttPoint == 0) {
				needConfig = false;
			} else {
				needConfig = true;
			}
		}

		changeKey();
	}

	/**
	 * 宿将配点的构造函数
	 */
	public AttributeConfigStage(Stage perStage, CortegeSprite roleSprite, boolean beSuppose) {
		super(perStage, null);
		numW *= MyLayer.getZoom();
		jW *= MyLayer.getZoom();
		jH *= MyLayer.getZoom();
		this.beSuppose = beSuppose;
		// type 1 makes key handling use changeValueC and makes the submit send request 386, with
		// spriteId put first.
		type = 1;
		this.spriteId = roleSprite.getId();
		level = roleSprite.getLvl();
		czl = roleSprite.getCzl();

		leftMinW = StringUtils.CFW + jW + numW * 3 + 1*MyLayer.getZoom() + jW;
		rightMinW = StringUtils.CFW * 2 + numW * 6 + 1*MyLayer.getZoom() + numW
				+ numW * 6 + 1*MyLayer.getZoom();
		dx = (getWidth() - leftMinW - rightMinW - 6*MyLayer.getZoom() - 1*MyLayer.getZoom()) / 3;
		// Sized for five value rows, because a cortege has no weight row.
		opRectH = Math.max(jH, StringUtils.FH) * 5+16 + StringUtils.FH * 2 + 4*MyLayer.getZoom();
		opRectY = (getHeight() - opRectH - softKeyH) / 2;
		pointList = new String[] { "体", "智", "力", "敏" };
		pointValueList = new String[] { "气血", "精力", "攻击", "防御", "速度" };
		showPointList = new int[] { roleSprite.getHp_p(), roleSprite.getMp_p(),
				roleSprite.getAp_p(), roleSprite.getSp_p() };
		firstPointList = new int[] { roleSprite.getHp_p(),
				roleSprite.getMp_p(), roleSprite.getAp_p(), roleSprite.getSp_p() };
		addValueList = new int[5];
		addPoint = new int[4];
		firstValueList = new int[] { roleSprite.getHp_max(),
				roleSprite.getMp_max(), roleSprite.getAp(), roleSprite.getDf(), roleSprite.getSp()};
		opTotalRowNum = pointList.length;
		restAttPoint = roleSprite.getAttpoint();
		// 预测等级
		if (beSuppose) {
			int tempTotal = roleSprite.getHp_p() + roleSprite.getMp_p()
					+ roleSprite.getAp_p() + roleSprite.getSp_p();
			showLevel = tempTotal % 8 == 0 ? tempTotal / 8 : tempTotal / 8 + 1;
			perShowLevel = showLevel;
			restAttPoint = showLevel * 8 - tempTotal;
		}
		if (!beSuppose) {
			if (restAttPoint == 0) {
				needConfig = false;
			} else {
				needConfig = true;
			}
		}

		changeKey();
	}

	/**
	 * Left key means reset-to-level-1 in suppose mode and submit when points are left; with
	 * nothing to assign it gets no label. The middle key asks for a reference allocation.
	 */
	private void changeKey() {
		if (beSuppose) {
			super.setLeftKeyName("重置为1级");
		} else {
			if (needConfig) {
				super.setLeftKeyName("提交");
			} else {
				super.setLeftKeyName(null);
			}
		}
		super.setMiddleKeyName("参考配点");
		super.setRightKeyName("返回");
	}

	/**
	 * Hit-tests the left column. The row bands use the same top offset as StagePaint plus the
	 * icons' (FH-jH)/2 shift, and x must fall inside the highlight bar. It returns -1 on a miss.
	 */
	private int pointIndex(int x, int y) {
		// When the sprite is flagged for reset, only the four stat rows can be hit; otherwise the
		// fifth (reset) row is included.
		if (WorldStage.getMySprite().isResetPoint()) {
			if (x > 3 * 2 && x < dx * 3 / 2 + 3 * 2 + leftMinW) {
				for (int i = 0; i < this.pointList.length; i++) {
					// Example with opRectY 50, FH 16 and jH 17: the base is 50+8+32+8 = 98, and
					// the offset (16-17)/2 truncates to 0. Row 1 therefore spans y 115 to 132,
					// bounds excluded.
					if (y > opRectY + 8 + StringUtils.FH * 2 + 8
							+ Math.max(jH, StringUtils.FH) * i
							+ (StringUtils.FH - jH) / 2
							&& y < opRectY + 8 + StringUtils.FH * 2 + 8
									+ Math.max(jH, StringUtils.FH) * (i + 1)
									+ (StringUtils.FH - jH) / 2) {
						return i;
					}
				}
			}
		} else {
			if (x > 3 * 2 && x < dx * 3 / 2 + 3 * 2 + leftMinW) {
				for (int i = 0; i < this.pointList.length + 1; i++) {
					if (y > opRectY + 8 + StringUtils.FH * 2 + 8
							+ Math.max(jH, StringUtils.FH) * i
							+ (StringUtils.FH - jH) / 2
							&& y < opRectY + 8 + StringUtils.FH * 2 + 8
									+ Math.max(jH, StringUtils.FH) * (i + 1)
									+ (StringUtils.FH - jH) / 2) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public void StagePaint(Graphics g) {
		// The previous stage is painted first, so the panel shows over it.
		perStage.StagePaint(g);
		int tempColor = 0;
		g.setColor(tempColor);
		g.fillRect(2, opRectY, getWidth() - 2 * 2, opRectH);

		g.setColor(0x701808);
		// Four nested rectangles, each one pixel further in, make the frame. The corner image is
		// then mirrored or rotated into the four corners.
		g.drawRect(2, opRectY, (getWidth() - 2 * 2) - 1, opRectH - 1);
		g.setColor(0xf8e868);
		g.drawRect(3, opRectY + 1, (getWidth() - 2 * 2) - 3, opRectH - 3);
		g.setColor(0x882820);
		g.drawRect(4, opRectY + 2, (getWidth() - 2 * 2) - 5, opRectH - 5);
		g.setColor(0xa2623b);
		g.drawRect(5, opRectY + 3, (getWidth() - 2 * 2) - 7, opRectH - 7);

		g.drawImage(alertCImage, 2, opRectY, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(),
				alertCImage.getHeight(), Sprite.TRANS_MIRROR, (getWidth() + 2
						- 2 * 2), opRectY, Graphics.TOP | Graphics.RIGHT);

		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(),
				alertCImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, 2,
				opRectY + opRectH, Graphics.BOTTOM | Graphics.LEFT);

		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(),
				alertCImage.getHeight(), Sprite.TRANS_ROT180,
				(getWidth() + 2 - 2 * 2), opRectY + opRectH,
				Graphics.BOTTOM | Graphics.RIGHT);

		g.setFont(StringUtils.font);
		// 打印头
		g.setColor(0xffffff);
		// Suppose mode shows the current level, the predicted level and the points left in the
		// predicted level; normal mode shows the level and the unspent points.
		if(beSuppose){
			g.drawString("当前等级", dx, opRectY + 8, Graphics.LEFT | Graphics.TOP);
			paintNum(g, level, dx+StringUtils.CFW * 5 + numW * 4,
					opRectY + 8+(StringUtils.FH - 7*MyLayer.getZoom())/2,
					Graphics.TOP | Graphics.RIGHT, null);
			g.drawString("预测等级", dx+StringUtils.CFW * 6 + numW * 4, opRectY + 8,
					Graphics.LEFT | Graphics.TOP);
			paintNum(g, showLevel, dx+StringUtils.CFW * 6 + numW * 4 + StringUtils.CFW * 5 + numW * 4,
					opRectY + 8+(StringUtils.FH - 7*MyLayer.getZoom())/2,
					Graphics.TOP | Graphics.RIGHT, null);
			g.drawString("本级剩余属性点", dx, opRectY + StringUtils.FH + 8, Graphics.LEFT
					| Graphics.TOP);
			paintNum(g, restAttPoint, dx + StringUtils.CFW * 8 + numW * 4,
					(opRectY + StringUtils.FH + 8+(StringUtils.FH - 7*MyLayer.getZoom())/2),
					Graphics.TOP | Graphics.RIGHT, null);
			
		}else{
		g.drawString("当前等级", dx, opRectY + 8, Graphics.LEFT | Graphics.TOP);
		paintNum(g, level, dx + StringUtils.CFW * 5 + numW * 4,
				(opRectY + 8+(StringUtils.FH - 7*MyLayer.getZoom())/2),
				Graphics.TOP | Graphics.RIGHT, null);
		g.drawString("剩余属性点", dx, opRectY + StringUtils.FH + 8, Graphics.LEFT
				| Graphics.TOP);
		paintNum(g, restAttPoint, dx + StringUtils.CFW * 5 + numW * 4,
				(opRectY + StringUtils.FH + 8+(StringUtils.FH - 7*MyLayer.getZoom())/2),
				Graphics.TOP | Graphics.RIGHT, null);
		}

		// 选中
		g.setColor(0x6b6b6b);
		// Highlight bar for the selected row; at index 4 it lies behind the reset image.
		g.fillRect(3 * 2, opRectY + 8 + StringUtils.FH * 2 + 8
				+ Math.max(jH, StringUtils.FH) * opSelectIndex, dx * 3 / 2
				+ leftMinW, Math.max(jH, StringUtils.FH));

		// 基本信息
		for (int i = 0; i < pointList.length; i++) {
			// 字
			g.setColor(0xffffff);
			g.drawString(pointList[i], dx, opRectY + 8 + StringUtils.FH * 2 + 8
					+ Math.max(jH, StringUtils.FH) * i, Graphics.LEFT
					| Graphics.TOP);
			// 减号
			g.drawRegion(jImg, 0, 0, 15*MyLayer.getZoom(), 17*MyLayer.getZoom(), Sprite.TRANS_NONE, dx
					+ StringUtils.CFW, opRectY + 8 + StringUtils.FH * 2 + 8
					+ Math.max(jH, StringUtils.FH) * i
					+ (StringUtils.FH - jH) / 2, Graphics.LEFT | Graphics.TOP);

			// 数字
			paintNum(g, showPointList[i], dx + StringUtils.CFW + jW + numW * 3
					+ 1, opRectY + 8 + StringUtils.FH * 2 + 8
					+ Math.max(jH, StringUtils.FH) * i
					+(+StringUtils.FH - 7*MyLayer.getZoom())/2,
					Graphics.TOP | Graphics.RIGHT, null);

			// 加号
			g.drawRegion(jImg, 15*MyLayer.getZoom(), 0, 15*MyLayer.getZoom(), 17*MyLayer.getZoom(),
					Sprite.TRANS_NONE, dx + StringUtils.CFW + jW + numW * 3
							+ 1, opRectY + 8 + StringUtils.FH * 2 + 8
							+ Math.max(jH, StringUtils.FH) * i
							+ (StringUtils.FH - jH) / 2, Graphics.LEFT
							| Graphics.TOP);
		}
		// Same condition that lets UP and DOWN reach row 4, so the reset row is drawn exactly when
		// the keys can select it.
		if (type == 0 && !beSuppose && !WorldStage.getMySprite().isResetPoint()) {
			// 打印reset
			g.drawImage(Resources.getStageTempImage("r/reset.hf", true), (dx * 3 / 2 + leftMinW)/2+3*2, opRectY + 8 + StringUtils.FH * 2 + 8
					 + Math.max(jH, StringUtils.FH) *4 + Math.max(jH, StringUtils.FH)/2, Graphics.VCENTER
					| Graphics.HCENTER);
		}

		g.setColor(0xffffff);
		// 右边的值
		for (int i = 0; i < pointValueList.length; i++) {
			// 字
			g.drawString(pointValueList[i], dx + StringUtils.CFW + jW + numW
					* 3 + 1 + jW + dx + 1, opRectY + 8 + StringUtils.FH * 2 + 8
					+ Math.max(jH, StringUtils.FH) * i, Graphics.LEFT
					| Graphics.TOP);

			// 数字
			paintNum(g, firstValueList[i], dx + StringUtils.CFW + jW + numW * 3
					+ 1 + jW + dx + 1 + StringUtils.CFW * 2 + numW * 6 + 1,
					opRectY + 8 + StringUtils.FH * 2 + 8
							+ Math.max(jH, StringUtils.FH) * i
							+ (StringUtils.FH - 7*MyLayer.getZoom())
							/ 2, Graphics.TOP
							| Graphics.RIGHT, null);
			// A zero delta draws nothing. A negative one draws j4img and a positive one j3img, and
			// both print the magnitude only.
			if (addValueList[i] != 0) {
				if (addValueList[i] < 0) {
					g.drawImage(j4img, dx + StringUtils.CFW + jW + numW
							* 3 + 1 + jW + dx + 1 + StringUtils.CFW * 2 + numW
							* 6 + 1 + 2, opRectY + 8 + StringUtils.FH * 2 + 8
							+ Math.max(jH, StringUtils.FH) * i + (StringUtils.FH - j3img.getHeight())
							/ 2, Graphics.LEFT
							| Graphics.TOP);
					paintNum(g, Math.abs(addValueList[i]), dx + StringUtils.CFW + jW + numW
							* 3 + 1 + jW + dx + StringUtils.CFW * 2 +1+ numW
							* 6 + 1 + numW+numW
							* 6 + 1, opRectY + 8 + StringUtils.FH * 2 + 8
							+ Math.max(jH, StringUtils.FH) * i
							+ (StringUtils.FH - 7*MyLayer.getZoom())/ 2, Graphics.TOP
							| Graphics.RIGHT, null);
					
				} else {
					g.drawImage(j3img, dx + StringUtils.CFW + jW + numW
							* 3 + 1 + jW + dx + 1 + StringUtils.CFW * 2 + numW
							* 6 + 1 + 2, opRectY + 8 + StringUtils.FH * 2 + 8
							+ Math.max(jH, StringUtils.FH) * i + (StringUtils.FH - j3img.getHeight())
							/ 2, Graphics.LEFT
							| Graphics.TOP);
					paintNum(g, Math.abs(addValueList[i]), dx + StringUtils.CFW + jW + numW
							* 3 + 1 + jW + dx + StringUtils.CFW * 2 +1+ numW
							* 6 + 1 + numW+numW
							* 6 + 1, opRectY + 8 + StringUtils.FH * 2 + 8
							+ Math.max(jH, StringUtils.FH) * i
							+ (StringUtils.FH - 7*MyLayer.getZoom())/ 2, Graphics.TOP
							| Graphics.RIGHT, null);
				}
			}
		}

		// 打印软件键
		super.paintKeyName(g);

	}

	@Override
	public void StageRun(int timer) {

	}

	@Override
	public void alertSelect(int selectIndex, int alertType, Object object) {

	}

	/**
	 * Runs for the confirm alerts (kind 19) on the left key or gameAction 9. The reset row sends
	 * request 8008; any other row submits the point deltas.
	 */
	@Override
	public void alertSoftKeyAction(int alertKind, int keyCode, int gameAction) {
		if (alertKind == 19 && (keyCode == getLeftKey()
				|| gameAction == 9)) {
			if(opSelectIndex == opTotalRowNum){
				if (alertKind == 19) {
					// 重置20级以前自动分配的属性点
					canvasControlListener.showAlert(new Alert("提交请求中，请稍候",
							1, this));
					GameLogic.getRequestListener().sendContent(8008,"0");
				}	
			}else {
					if (type == 0) {
						// Example: addPoint {2,0,1,0} sends "2`B1!0`B1!1`B1!0"; for a cortege with
						// spriteId 7 the payload is "7`B1!2`B1!0`B1!1`B1!0".
						GameLogic.getRequestListener().sendContent(305,
								addPoint[0] + "`B1!" + addPoint[1] + "`B1!"
										+ addPoint[2] + "`B1!" + addPoint[3]);
					} else if (type == 1) {
						GameLogic.getRequestListener().sendContent(386,
								spriteId + "`B1!" + addPoint[0] + "`B1!"
										+ addPoint[1] + "`B1!" + addPoint[2]
										+ "`B1!" + addPoint[3]);
					}
					// Returns to the previous stage before the progress alert is shown.
					canvasControlListener.setCurrentStage(perStage);
					canvasControlListener.showAlert(new Alert("提交分配中",
							1, this));
				}

		}

	}
	/**
	 * Cortege version, using the growth factor. Defense comes from the index-0 points, and the
	 * result fills five entries. It must run after every change to showPointList so the painted
	 * deltas stay current.
	 */
	public void changeValueC(){
		addPoint[0] = showPointList[0] - firstPointList[0];
		addPoint[1] = showPointList[1] - firstPointList[1];
		addPoint[2] = showPointList[2] - firstPointList[2];
		addPoint[3] = showPointList[3] - firstPointList[3];

		addValueList[0] = FightMath.getNpcAddHp(level,addPoint[0],czl);
		addValueList[1] = FightMath.getNpcAddMp(level,addPoint[1],czl);
		addValueList[2] = FightMath.getNpcAddAp(level,addPoint[2],czl);
		addValueList[3] = FightMath.getAddDf(addPoint[0]);
		addValueList[4] = FightMath.getNpcAddSp(addPoint[3],czl);
	}
	/**
	 * Role version, using roleType. It fills six entries: defense from the index-0 points and
	 * weight from the index-2 points.
	 */
	public void changeValueR(){
		addPoint[0] = showPointList[0] - firstPointList[0];
		addPoint[1] = showPointList[1] - firstPointList[1];
		addPoint[2] = showPointList[2] - firstPointList[2];
		addPoint[3] = showPointList[3] - firstPointList[3];

		addValueList[0] = FightMath.getAddMaxHp(level,addPoint[0],roleType);
		addValueList[1] = FightMath.getAddMaxMp(level,addPoint[1],roleType);
		addValueList[2] = FightMath.getAddMaxAp(level,addPoint[2],roleType);
		addValueList[3] = FightMath.getAddDf(addPoint[0]);
		addValueList[4] = FightMath.getAddMaxSp(addPoint[3],roleType);
		addValueList[5] = FightMath.getAddWeight(addPoint[2]);
	}

	@Override
	public void doEvent(int type, Object arg) {
		// Replies to the two submit requests carry text that is shown as an alert.
		if (type == 386 || type == 305) {

			canvasControlListener.showAlert(new Alert((String) arg,
					11, this));

		} else if (type == 10100 || type == 10200 || type == 10300) {
			// 参考配点信息
			if (arg == null) {// 没有数据
				canvasControlListener.showAlert(new Alert("暂时无法获得信息，请稍候再试！",
						11, this));
			} else {
				String[] command = {"参考配点",(String) arg};
				// The reference text is handed to stage 10 under a title, and the progress alert
				// is closed.
				gameLogic.changeStage(10, 0, command);
				canvasControlListener.hideAlert();
			}
		} else if (type == 8008) {
			canvasControlListener.hideAlert();
			canvasControlListener.setCurrentStage(perStage);
		}
	}

	@Override
	public void keyPressed(int code, int gameAction) {
		// UP and DOWN wrap around; the range includes row opTotalRowNum only when the reset row is
		// shown.
		if (gameAction == Canvas.UP) {
			if (type == 0 && !beSuppose && !WorldStage.getMySprite().isResetPoint()) {
				if (opSelectIndex > 0) {
					opSelectIndex--;
				} else {
					opSelectIndex = opTotalRowNum;
				}
			} else {
				if (opSelectIndex > 0) {
					opSelectIndex--;
				} else {
					opSelectIndex = opTotalRowNum - 1;
				}
			}
			changeKey();
		} else if (gameAction == Canvas.DOWN) {
			if (type == 0 && !beSuppose && !WorldStage.getMySprite().isResetPoint()) {
				if (opSelectIndex < opTotalRowNum) {
					opSelectIndex++;
				} else {
					opSelectIndex = 0;
				}
			} else {
				if (opSelectIndex < opTotalRowNum - 1) {
					opSelectIndex++;
				} else {
					opSelectIndex = 0;
				}
			}
			changeKey();
		} else if (gameAction == Canvas.LEFT) {
			if (opSelectIndex <= opTotalRowNum - 1) {
				if(beSuppose){
					// In suppose mode a stat cannot drop below 1.
					if(showPointList[opSelectIndex] > 1){
						showPointList[opSelectIndex]--;
					}else{
						return;
					}
					if(type == 0){
						changeValueR();
					}else if(type==1){
						changeValueC();
					}
					int tempTotal = showPointList[0] + showPointList[1]
							+ showPointList[2] + showPointList[3];
					showLevel = tempTotal % 8 == 0 ? tempTotal / 8
							: tempTotal / 8 + 1;
					// Undoes the step if the predicted level would exceed the smallest stat.
					// Example: 2,3,3,3 (total 11, level 2) to 1,3,3,3 gives total 10 and level 2,
					// and 2 > 1, so the step is undone.
					if(showLevel > Math.min(Math.min(showPointList[0],showPointList[1]),Math.min(showPointList[2],showPointList[3]))){
						showPointList[opSelectIndex]++;
						if(type == 0){
							changeValueR();
						}else if(type==1){
							changeValueC();
						}
						 tempTotal = showPointList[0] + showPointList[1]
									+ showPointList[2] + showPointList[3];
						showLevel = tempTotal % 8 == 0 ? tempTotal / 8
									: tempTotal / 8 + 1;
					}
						perShowLevel = showLevel;
					

					restAttPoint = showLevel * 8 - tempTotal;
				}else{
					// Normal mode can lower a stat only back to its starting value, refunding one
					// point each time.
					if(showPointList[opSelectIndex] > firstPointList[opSelectIndex]){
						showPointList[opSelectIndex]--;
						restAttPoint++;
						if(type == 0){
							changeValueR();
						}
						else if(type==1){
							changeValueC();
						}
					}
				}
				
			}
		} else if (gameAction == Canvas.RIGHT) {
			if (opSelectIndex <= opTotalRowNum - 1) {
				if(beSuppose){
					showPointList[opSelectIndex]++;
					if(type == 0){
						changeValueR();
					}else if(type==1){
						changeValueC();
					}
					int tempTotal = showPointList[0] + showPointList[1]
							+ showPointList[2] + showPointList[3];
					showLevel = tempTotal % 8 == 0 ? tempTotal / 8
							: tempTotal / 8 + 1;
					// When the level goes up, every stat gains one point. Example: 2,2,2,2 (level
					// 1) plus one gives total 9 and level 2, then 4,3,3,3 totals 13, leaving 16-13
					// = 3.
					if(showLevel > perShowLevel){
						showPointList[0]++;
						showPointList[1]++;
						showPointList[2]++;
						showPointList[3]++;
						if(type == 0){
							changeValueR();
						}else if(type==1){
							changeValueC();
						}
						tempTotal = showPointList[0] + showPointList[1]
									+ showPointList[2] + showPointList[3];
						perShowLevel = showLevel;
					}
					restAttPoint = showLevel * 8 - tempTotal;
				}else{
					// Normal mode spends one unspent point per press and stops at zero.
					if(restAttPoint > 0){
						showPointList[opSelectIndex]++;
						restAttPoint--;
						if(type == 0){
							changeValueR();
						}else if(type==1){
							changeValueC();
						}
						
					}
				}
				
			}
		} else if (code != getRightKey() && gameAction != 12) {
			if (code != getLeftKey() && gameAction != 9) {
				// 中间键：重置自动配点或获取参考配点
				if (gameAction == 8 || gameAction == 11) {
					// The middle key on the reset row asks for confirmation; anywhere else it
					// requests the reference allocation for the player's base role type.
					if (type == 0 && !beSuppose && opSelectIndex == opTotalRowNum) {
						canvasControlListener.showAlert(new Alert(
								"是否重置20级以前为您自动分配的属性点数？",
								19, this));
					} else {
						canvasControlListener.showAlert(new Alert("获取参考分配信息中",
								1, this));
						GameLogic.getRequestListener().sendContent(
								WorldStage.getMySprite().getBaseRoletype() * 100 + 10000, "0");
					}
				}
			} else if (beSuppose) {
				// 重置为1级
				showPointList[0] = 1;
				showPointList[1] = 1;
				showPointList[2] = 1;
				showPointList[3] = 1;
				if(type == 0){
					changeValueR();
				}else if(type==1){
					changeValueC();
				}
				showLevel = 1;
				perShowLevel = showLevel;
				restAttPoint = showLevel * 8 - 4;
			} else if (needConfig) {
				// Submitting goes through a confirm alert whose answer arrives in
				// alertSoftKeyAction.
				canvasControlListener.showAlert(new Alert("确定分配吗?",
						19, this));
			}
		} else {
			super.keyPressed(code, gameAction);
		}

	}

	/**
	 * Selects the touched row. A touch on a stat row's minus or plus icon replays LEFT or RIGHT
	 * through keyPressed with code 0, so the same limits apply. The shown code returns -1.
	 */
	@Override
	public int pointerPressed(int x, int y) {
		int index = pointIndex(x, y);
		if (index != -1) {
			opSelectIndex = index;
			changeKey();
			if(index == opTotalRowNum){
				// In suppose mode, touching the reset row only selects it.
				if(beSuppose){
					
				}else{
					canvasControlListener.showAlert(new Alert("是否重置20级以前为您自动分配的属性点数？",
							19, this));
				}
			}else{
				if(x>dx+StringUtils.CFW&&x<dx+StringUtils.CFW+jW){
					this.keyPressed(0, Canvas.LEFT);
				}else if(x>dx + StringUtils.CFW + jW
						+ numW * 3 + 1&&x<dx + StringUtils.CFW + jW
						+ numW * 3 + 1+jW){
					this.keyPressed(0, Canvas.RIGHT);
				}
			}
		}

		return -1;
	}

}
