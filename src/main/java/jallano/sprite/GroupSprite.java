/*
 * Runs a roaming enemy group as a four-state machine around a home point (fx, fy): MOVE wanders in
 * random eight-way steps, FOLLOW chases the aim point, HIDE runs to a spot away from it, and BACK
 * returns home. setPosition fixes home and a random direction, setAimPosition supplies the target,
 * and each doAction call dispatches to doFreeMove or doMoveTo, which switch states. Internal moves
 * use super.setPosition so home stays fixed. Random speech lines come from talk by state and show
 * above the name for talkTime ms.
 */
package jallano.sprite;

import game.MyLayer;
import game.MySprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;

import util.Resources;
import util.StringUtils;
import util.Tools;

public class GroupSprite extends MySprite {

	/**
	 * State codes; MOVE, FOLLOW and HIDE also serve as row indices into talk.
	 */
	private static final int MOVE       = 0;
	private static final int FOLLOW     = 1;
	private static final int HIDE 		= 2;
	private static final int BACK 		= 3;

	//最大移动距离
	private static final int moveD =  MyLayer.getZoom() * 30;
	//跟随模式的最大距离
	private static final int followD =  MyLayer.getZoom() * 60;

	private static final int sightD = MyLayer.getZoom() * 50;

	private int fx;
	private int fy;
	//控制方向
	private int fdirection = 0;

	//控制状态
	private int state;
	private long startStandTime;
	private static final long standTime = 3000;
	private int level;
	//移动速度
	private int walkSpeed = 2 * MyLayer.getZoom();
	private int walkCount;
	//跟随速度
	private int fallowSpeed = 4 * MyLayer.getZoom();

	private int aimX,aimY;
	private int aimLevel;

	private int hideX,hideY;
	/**
	 * Static, so each setAimPosition call changes the hide threshold for every GroupSprite.
	 */
	private static int moreLevel = 5;

	/**
	 * Bits 2-3 hold the x step and bits 0-1 the y step, 1 meaning -1, 2 meaning +1 and 0 none;
	 * e.g. 10 is binary 1010, +1 on both axes, and 6 is 0110, -1 x and +1 y.
	 */
	private static final int[] eightDirection = {8,10,2,6,4,5,1,9};

	private String[][] talk;
	private int signIndex;
	private long showTalkTime;
	private String talkStr;
	private static final long talkTime = 3000;
	private String[] resArray;
	private int[][] emenyConfig;
	private long deadTime;

	public GroupSprite(int x, int y){
		super(x, y, 4);
		talk = new String[][] {{"还没人来","巡逻苦啊","吹个大气球","天气不错","好大的太阳","妈咪妈咪轰","般若般罗密","寻寻觅觅","郁闷中…","漫漫长路","颓废也是美","我很彪悍","我本佳人","谁来招降我","最近想砍人","独孤求败"},
							{"留下买路财!","纳命来!","哪里跑!","打打..打劫!","找死!","砍你!","呔!受死!","扁你!","你死定了!","打劫脚底板!","来将通名!"},
							{"哎呀妈呀","大侠饶命","算你狠","高手,快闪","饿地神呢~","下次收拾你","什么情况","风紧,扯呼","鬼啊~~","别追我","来打我呀","你厉害","甘拜下风"}};
		this.signIndex = Tools.getRandomInt(3);
	}

	/**
	 * Compares squared distances to skip a square root; true once the group is followD or more
	 * from home.
	 */
	private boolean checkFollowMax(){
		//是否超出跟随距离
		int xd = getX() - fx;
		int yd = getY() - fy;
		int dd = xd * xd + yd * yd;
		return dd >= followD * followD;
	}

	private boolean checkMoveMax(){
		int xd = (getX() - fx);
		int yd = (getY() - fy);
		int dd = xd * xd + yd * yd;
		// True only when already moveD or more from home and the next step would not bring it
		// closer, so a group past the limit can still walk back.
		int cxd = getX() + getXDirection() * walkSpeed - fx;
		int cyd = getY() + getYDirection() * walkSpeed - fy;
		int cdd = cxd * cxd + cyd * cyd;
		return cdd >= dd && dd >= moveD * moveD;
	}

	private boolean checkSightDistance(){
		int arx = getX() - aimX;
		int ary = getY() - aimY;
		return arx * arx + ary * ary <= sightD * sightD;
	}

	private int getXDirection() {
		int direction = (fdirection >> 2) & 0x3;
		int extra = 1;
		if (direction == 1)
			extra = -1;
		else if (direction == 2) {
			extra = 1;
		} else {
			extra = direction;
		}
		return extra;
	}

	private int getYDirection() {
		int direction = fdirection & 0x3;
		int extra = 1;
		if (direction == 1)
			extra = -1;
		else if (direction == 2) {
			extra = 1;
		} else {
			extra = direction;
		}
		return extra;
	}

	private void initDirection() {
		initTalkStr();
		//随机选一个方向，与当前方向相同则原地站立
		int num = Tools.getRandomInt(eightDirection.length);
		int direction = eightDirection[num];
		if (fdirection == direction) {
			startStandTime = System.currentTimeMillis();
			setDefaultMotion();
		} else {
			fdirection = direction;
			if (!currentMotionName().equals(
					GameLogic.actionName[1])) {
				setCurrentMotion(GameLogic.actionName[1],
						true);
			}
			// x fields 0 and 2 (vertical or rightward) draw mirrored; leftward draws unmirrored.
			if (((fdirection >> 2) & 0x3) % 2 == 0) {
				setTransType(Sprite.TRANS_MIRROR);
			} else {
				setTransType(Sprite.TRANS_NONE);
			}
		}
	}

	private void initTalkStr(){
		// Only when no line is showing, with a 10 in 200 chance; the row follows the current
		// state.
		if(showTalkTime == 0L && Tools.getRandomInt(200) < 10){
			talkStr = talk[state][Tools.getRandomInt(talk[state].length)];
			showTalkTime = System.currentTimeMillis();
		}
	}

	public void doAction(){
		// Zeroing showTalkTime hides the line and lets initTalkStr pick again.
		if(this.showTalkTime != 0L && System.currentTimeMillis() - this.showTalkTime > talkTime)
		{
			showTalkTime = 0L;
		}
		switch (state){
		case MOVE :
			doFreeMove();
			break;
		case FOLLOW :
			doMoveTo(aimX, aimY);
			break;
		case HIDE :
			doMoveTo(hideX, hideY);
			break;
		case BACK :
			doMoveTo(fx, fy);
			break;
		}
	}

	public void doFreeMove(){
		if(checkSightDistance()){
			// A target more than moreLevel levels above triggers hiding; aim level 30 against
			// level 20 with moreLevel 5 gives 10 > 5.
			if(aimLevel - level > moreLevel && state != HIDE){
				int arx = aimX - getX();
				int ary = aimY - getY();
				// Each axis takes the opposite sign of the target offset, 24 units on a straight
				// line or 16 per axis diagonally, measured from home rather than the current spot.
				int ix = arx == 0 ? 0 : - arx / Math.abs(arx);
				int iy = ary == 0 ? 0 : - ary / Math.abs(ary);
				if(ix == 0){
					hideX = fx;
					hideY = fy + iy * 24;
				}else if(iy == 0){
					hideX = fx + ix * 24;
					hideY = fy;
				}else{
					hideX = fx + ix * 16;
					hideY = fy + iy * 16;
				}
				// Cleared so doMoveTo starts a pause when the hide spot is reached.
				startStandTime = 0L;
				state = HIDE;
				initTalkStr();
			}else{
				state = FOLLOW;
				initTalkStr();
			}
		}
		// After a state switch above, this call still finishes its pause or walk step.
		if (startStandTime != 0L) {
			if (System.currentTimeMillis() - startStandTime > standTime) {
				startStandTime = 0L;
				initDirection();
			}
		} else {
			// walkCount goes back to 0 and is then incremented to 1, so after the first leg a new
			// direction is drawn every six walking calls.
			if (walkCount > 5) {
				walkCount = 0;
				initDirection();
			} else if (checkMoveMax()) {
				initDirection();
			}
			walkCount++;
			super.setPosition(getX() + getXDirection() * walkSpeed,
					getY() + getYDirection() * walkSpeed);
		}
	}

	public void doMoveTo(int x, int y){
		// (0, 0) is treated as no target; aimX and aimY stay 0 until setAimPosition is called.
		if(x == 0 && y == 0)return;
		int arx = x - getX();
		int ary = y - getY();
		// Arrival means under 3 units per axis; arriving in FOLLOW changes nothing, arriving at
		// the hide spot starts a pause and returns to MOVE.
		if(Math.abs(arx) < 3 && Math.abs(ary) < 3){
			if(state == HIDE && startStandTime == 0L){
				startStandTime = System.currentTimeMillis();
				setDefaultMotion();
				state = MOVE;
			}
		}else{
			// Moves up to one fallowSpeed step per axis toward the target, so diagonal steps are longer
			// than straight ones.
			int ix = arx == 0 ? 0 : arx / Math.abs(arx);
			int iy = ary == 0 ? 0 : ary / Math.abs(ary);
			if (!currentMotionName().equals(
					GameLogic.actionName[1])) {
				setCurrentMotion(GameLogic.actionName[1],
						true);
			}
			if (ix == 1) {
				setTransType(Sprite.TRANS_MIRROR);
			} else {
				setTransType(Sprite.TRANS_NONE);
			}
			// Each axis step is capped at the remaining distance, so with 2 units left and
			// fallowSpeed 4 it moves just 2 and never overshoots.
			super.setPosition(getX() + ix * Math.min(fallowSpeed, Math.abs(arx)), getY() + iy * Math.min(fallowSpeed, Math.abs(ary)));
			// FOLLOW gives up past followD from home; BACK ends with a pause once within 3 units
			// of home.
			if(state == FOLLOW && checkFollowMax()){
				state = BACK;
			}else if(state == BACK && Math.abs(getX() - fx) < 3 && Math.abs(getY() - fy) < 3){
				state = MOVE;
				startStandTime = System.currentTimeMillis();
				setDefaultMotion();
			}
		}
	}

	public long getDeadTime() {
		return deadTime;
	}

	public int[][] getEmenyConfig() {
		return emenyConfig;
	}

	public int getLevel() {
		return level;
	}

	public void initDefault(String motionName, boolean forever) {
		String tmpAniPath;
		String tmpAniIdxPath;
		// Index 2 names the animation; 0 and 1 are body layers, and 3 and 9 are optional layers
		// left null for shorter arrays, so resArray needs at least three entries.
		String[] bodyarray = new String[] { "role/" + resArray[0] + ".hf",
				"role/" + resArray[1] + ".hf", resArray.length > 3 ? "role/" + resArray[3] + ".hf": null, resArray.length > 9 ? "role/" + resArray[9] + ".hf" : null};

		Resources.getSpriteBin("role/" + resArray[2] + "_"
				+ motionName);
		tmpAniPath = "role/" + resArray[2] + "_" + motionName
				+ ".bin";
		tmpAniIdxPath = "role/" + resArray[2] + "_" + motionName
				+ "_i.bin";
		super.initDefault(motionName, bodyarray, tmpAniPath,
				tmpAniIdxPath, forever);
	}

	public void initSprite() {
		state = MOVE;
		super.setPosition(fx, fy);
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
		signIndex++;
		if(this.visible && this.showName){
			int heightaddition = 0;
			if(getName() != null && ((this.showNameType == 0 ||
			    this.showNameType == 2) && getSelect() ||
			        this.showNameType == 1 || this.showNameType == 3)){
				// Lifts the speech line one font height so it sits above the name.
				heightaddition = StringUtils.FH ;
				graphics.setFont(StringUtils.font);
				graphics.setColor(0x000000);
                graphics.drawString(getName(), getX() + getDx()+1, getY() + getDy() - this.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawString(getName(), getX() + getDx(), getY() + getDy() - this.getHeight()-1, Graphics.BOTTOM | Graphics.HCENTER);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(getName(), getX() + getDx(), getY() + getDy() - this.getHeight(),
                        Graphics.BOTTOM | Graphics.HCENTER);
			}
			if(this.talkStr != null && this.showTalkTime != 0L)
			{
			    graphics.setFont(StringUtils.font);
				graphics.setColor(0x000000);
				graphics.drawString(talkStr, getX() + getDx()+1, getY() + getDy() - this.getHeight()- heightaddition,
						Graphics.BOTTOM | Graphics.HCENTER);
				graphics.drawString(talkStr, getX() + getDx(), getY() + getDy() - this.getHeight()-1- heightaddition,
						Graphics.BOTTOM | Graphics.HCENTER);
				graphics.setColor(0x00FFFF);
				graphics.drawString(talkStr, getX() + getDx(), getY() + getDy() - this.getHeight()- heightaddition,
						Graphics.BOTTOM | Graphics.HCENTER);
				Image draw = Resources.getMapStageImage("r/npc3.hf", true);
				// The bob offset runs 0,1,2,2; with a speech line showing, the icon is lifted a
				// further font height above it.
				graphics.drawImage(draw, getX() + getDx(),
						getY() + getDy() - this.getHeight()+2 - heightaddition + (((signIndex/2) % 4 <= 1 ? (signIndex/2) % 4 : 2)) - StringUtils.FH, Graphics.BOTTOM | Graphics.HCENTER);
			}else{
				Image draw = Resources.getMapStageImage("r/npc3.hf", true);
				graphics.drawImage(draw, getX() + getDx(),
						getY() + getDy() - this.getHeight()+2 - heightaddition + (((signIndex/2) % 4 <= 1 ? (signIndex/2) % 4 : 2)), Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	//设置目标位置
	public void setAimPosition(int level, int x, int y){
		this.aimLevel = level;
		this.aimX = x;
		this.aimY = y;
		// Targets under level 20 need only a 3-level gap to make the group hide, others a 5-level
		// gap.
		if(level < 20){
			moreLevel = 3;
		}else{
			moreLevel = 5;
		}
	}

	public void setCurrentMotion(String motionName, boolean forever) {
		String tmpAniPath;
		String tmpAniIdxPath;
		String[] bodyarray = new String[] { "role/" + resArray[0] + ".hf",
				"role/" + resArray[1] + ".hf", resArray.length > 3 ? "role/" + resArray[3] + ".hf": null, resArray.length > 9 ? "role/" + resArray[9] + ".hf" : null};
		Resources.getSpriteBin("role/" + resArray[2] + "_"
				+ motionName);
		tmpAniPath = "role/" + resArray[2] + "_" + motionName
				+ ".bin";
		tmpAniIdxPath = "role/" + resArray[2] + "_" + motionName
				+ "_i.bin";
		super.setCurrentMotion(motionName, bodyarray, tmpAniPath,
				tmpAniIdxPath, forever);
	}


	public void setDeadTime(long deadTime) {
		this.deadTime = deadTime;
	}

	public void setEmenyConfig(int[][] emenyConfig) {
		this.emenyConfig = emenyConfig;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPosition(int x, int y) {
		// Sets the home point used by every distance check and by initSprite.
		this.fx = x;
		this.fy = y;
		//随机选一个初始方向
		int num = Tools.getRandomInt(eightDirection.length);
		fdirection = eightDirection[num];
		if(((fdirection >> 2) & 0x3) % 2 == 0){
			setTransType(Sprite.TRANS_MIRROR);
		}else{
			setTransType(Sprite.TRANS_NONE);
		}
		super.setPosition(x, y);
	}

	public void setResArray(String[] resArray) {
		this.resArray = resArray;
	}

	public String[] spriteHasAction() {
		return new String[] { GameLogic.actionName[0],
				GameLogic.actionName[1] };
	}
}
