/*
 * Draws an NPC over HumanSprite's body, adding a name label, a task marker and a pointer animation
 * chosen from hasNextMission, canDoNextMission, showPointMe and the selection state. It also
 * stores talkStr, failStr, reward, taskStatus and selectV for other code to set and read.
 * signIndex, advanced in nextFrame, sets the phase of every marker animation. initDefault and
 * setCurrentMotion build resource paths from resArray slots before handing them to HumanSprite.
 */
package jallano.sprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;

import util.Resources;
import util.StringUtils;

public class NPCSprite extends HumanSprite {
	private boolean hasNextMission;
	private boolean hasMoreTalk = false;
	private boolean canDoNextMission;
	private int signIndex;
	private int[][] taskStatus;
	private String[][] talkStr;

	private String reward;
	private String[][] failStr;
	/**
	 * Set only by checkShowPointMe, and nothing in this class clears it.
	 */
	private boolean showPointMe;
	
	private Vector selectV;

	public NPCSprite(int id, int species) {
		super(id, species, 0);
	}

	/**
	 * Turns showPointMe on when a next mission exists and can be done; a later false state does
	 * not turn it off.
	 */
	public void checkShowPointMe() {
		if(hasNextMission && canDoNextMission){
			showPointMe=true;
		}
	}

	public String[][] getFailStr() {
		return failStr;
	}

	public String getReward() {
		return reward;
	}

	public Vector getSelectV() {
		return selectV;
	}

	public String[][] getTalkStr() {
		return talkStr;
	}

	public int[][] getTaskStatus() {
		return taskStatus;
	}

	/**
	 * For actionName[0] and [1], images come from resArray slots 0, 1 and 3, and the third is null
	 * when there is no slot 3; matrices come from slot 2. actionName[6] uses images 0, 1 and 7
	 * with matrices from slot 8, and returns without initialising if slot 8 is absent or null. Any
	 * other motion name passes null paths to HumanSprite.
	 */
	public void initDefault(String defaultMotionName, boolean defaultIsLoop) {
		String[] imageName = null;
			String cellName = null;
			String indexName = null;
		
			if(defaultMotionName.equals(GameLogic.actionName[0]) || defaultMotionName.equals(GameLogic.actionName[1])){
				imageName = new String[3];
				imageName[0] = "role/" + resArray[0] + ".hf";
				imageName[1] = "role/" + resArray[1] + ".hf";
				imageName[2] = resArray.length>3? "role/" + resArray[3] + ".hf" : null;
					Resources.getSpriteBin("role/" + resArray[2] + "_" + defaultMotionName);
					cellName = "role/" + resArray[2] + "_" + defaultMotionName + ".bin";
					indexName = "role/" + resArray[2] + "_" + defaultMotionName + "_i.bin";
			}else if(defaultMotionName.equals(GameLogic.actionName[6])) {
				if(resArray.length<=8||resArray[8]==null)return;			
				imageName=new String[]{"role/" + resArray[0]+".hf","role/" + resArray[1]+".hf","role/" + resArray[7]+".hf"};
				Resources.getSpriteBin("role/" + resArray[8] + "_" + defaultMotionName);
				cellName = "role/" + resArray[8] + "_" + defaultMotionName + ".bin";
				indexName = "role/" + resArray[8] + "_" + defaultMotionName + "_i.bin";
			}
 
			super.initDefault(defaultMotionName, imageName, cellName, indexName, defaultIsLoop);
	
	}

	public boolean isCanDoNextMission() {
		return canDoNextMission;
	}

	public boolean isHasMoreTalk() {
		return hasMoreTalk;
	}

	public boolean isHasNextMission() {
		return hasNextMission;
	}

	public boolean isShowPointMe() {
		return showPointMe;
	}

	public void nextFrame() {
		super.nextFrame();
		// signIndex only grows; each marker takes its phase from it by division and modulo.
		signIndex++;
	}

    public void paint(Graphics g) {
        super.paint(g);
		// && binds tighter than ||, so types 0 and 2 show the name only while selected, and types
		// 1 and 3 show it whenever the sprite is visible and named.
		if(visible && showName){
            if(getName()!=null
					&&((showNameType==0 || showNameType==2) && getSelect()
								|| showNameType==1 || showNameType==3)){
				// When selected, a filled box framed by three rectangles sits in the FH pixels
				// above the head line, with an icon at its left edge and the name in yellow.
				if(getSelect()){
	                g.setFont(StringUtils.font);
					g.setColor(0xbb5029);
					// The box is the name width, centred on the sprite's screen x: nameWidth 40 at
					// screen x 100 spans 80 to 120.
					g.fillRect(getX() + getDx()-getNameWidth()/2, getY() + getDy() - getHeight()-StringUtils.FH, getNameWidth(), StringUtils.FH);
					g.setColor(0x4A0100);
					g.drawRect(getX() + getDx()-getNameWidth()/2 - 1, getY() + getDy() - getHeight() -StringUtils.FH -1, getNameWidth() + 1, StringUtils.FH + 1);
					g.setColor(0xffca4d);
					g.drawRect(getX() + getDx()-getNameWidth()/2 - 2, getY() + getDy() - getHeight() -StringUtils.FH -2, getNameWidth() + 3, StringUtils.FH + 3);
					g.setColor(0x4A0100);
					g.drawRect(getX() + getDx()-getNameWidth()/2 - 3, getY() + getDy() - getHeight() -StringUtils.FH -3, getNameWidth() + 5, StringUtils.FH + 5);
					g.drawImage(Resources.getMapStageImage("r/p_s.hf"), getX() + getDx()-getNameWidth()/2 + 1, getY() + getDy() - getHeight(), Graphics.TOP
										| Graphics.LEFT);
					g.setColor(0xffff00);
					g.drawString(getName(), getX() + getDx(), getY() + getDy() - getHeight(), Graphics.HCENTER
										| Graphics.BOTTOM);
				}else{
	                // When not selected, two black copies shifted 1 px right and 1 px up are drawn
	                // under a green copy as a shadow.
	                g.setFont(StringUtils.font);
					g.setColor(0x000000);
					g.drawString(getName(), getX() + getDx()+1, getY() + getDy() - getHeight(), Graphics.HCENTER
								| Graphics.BOTTOM);
					g.drawString(getName(), getX() + getDx(), getY() + getDy() - getHeight() - 1, Graphics.HCENTER
							| Graphics.BOTTOM);
					g.setColor(0x00ff00);
					g.drawString(getName(), getX() + getDx(), getY() + getDy() - getHeight(), Graphics.HCENTER
							| Graphics.BOTTOM);
				}
			}
		}
		
		// Markers bob by (signIndex/2)%4 capped at 2: signIndex 0-1 gives 0, 2-3 gives 1 and 4-7
		// gives 2, repeating every 8 ticks.
		if(hasNextMission && canDoNextMission){
			if(getSelect()){
				Image npc2 = Resources.getMapStageImage("r/npc4.hf",true);
				g.drawImage(npc2, getX() + getDx(), getY() + getDy() - getHeight() -StringUtils.FH+2+(signIndex/2%4 >1? 2 : signIndex/2%4), Graphics.HCENTER
						| Graphics.BOTTOM);
			}else{
				Image npc2 = Resources.getMapStageImage("r/sign.hf",true);
				// Sign strip frames are zoom*10 wide. signIndex%14 from 0 to 9 holds frame 0, and
				// 10 to 13 play frames 1 to 4; with zoom 2 and signIndex 26 (remainder 12), the
				// source x is 60.
				g.drawRegion(npc2,	zoom*10*(signIndex%14>9 ? signIndex%14-9 : 0),
							0, zoom*10, zoom*24, 0, getX() + getDx(), getY() + getDy() - getHeight() -StringUtils.FH+4+(signIndex/2%4 >1? 2 : signIndex/2%4), Graphics.HCENTER
						| Graphics.BOTTOM);
			}
			if(showPointMe && getSelect()){
				Image dian = Resources.getMapStageImage("r/dian.hf",true);
				// The pointer switches between two zoom*60-wide frames every two ticks and sits
				// zoom*24 above the selected task marker.
				g.drawRegion(dian,
						(signIndex / 2) % 2 * zoom*60,
						0, zoom*60,zoom*30, 0, getX() + getDx(), getY() + getDy() - getHeight() -StringUtils.FH+2 -zoom*24+(signIndex/2%4 >1? 2 : signIndex/2%4), Graphics.HCENTER
						| Graphics.BOTTOM);
			}
		}else if(getSelect()){
			// A selected NPC with no available mission gets this plain marker instead.
			Image npc2 = Resources.getMapStageImage("r/npc1.hf",true);
			g.drawImage(npc2, getX() + getDx(), getY() + getDy() - getHeight() -StringUtils.FH+2+(signIndex/2%4 >1? 2 : signIndex/2%4), Graphics.HCENTER
					| Graphics.BOTTOM);
		}
		
	}

	public void setCanDoNextMission(boolean canDoNextMission) {
		this.canDoNextMission = canDoNextMission;
	}

	public void setCurrentMotion(String defaultMotionName, boolean defaultIsLoop) {
		// Unlike initDefault, this reads resArray[3] without a length check, so resArray needs at
		// least four entries here.
		String[] imageName = new String[]{"role/" + resArray[0]+".hf", "role/" + resArray[1]+".hf", "role/" + resArray[3]+".hf"};
		Resources.getSpriteBin("role/" + resArray[2] + "_" + defaultMotionName);
		String cellName = "role/" + resArray[2] + "_" + defaultMotionName + ".bin";
		String indexName = "role/" + resArray[2] + "_" + defaultMotionName + "_i.bin";
		super.setCurrentMotion(defaultMotionName, imageName, cellName, indexName, defaultIsLoop);
	}

	public void setFailStr(String[][] failStr) {
		this.failStr = failStr;
	}

	public void setHasMoreTalk(boolean hasMoreTalk) {
		this.hasMoreTalk = hasMoreTalk;
	}

	public void setHasNextMission(boolean hasNextMission) {
		this.hasNextMission = hasNextMission;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setSelectV(Vector selectV) {
		this.selectV = selectV;
	}

	public void setTalkStr(String[][] talkStr) {
		this.talkStr = talkStr;
	}

	public void setTaskStatus(int[][] taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String[] spriteHasAction() {
		// Reports actionName[0] as this sprite's only action.
		return new String []{GameLogic.actionName[0]};
	}

}
