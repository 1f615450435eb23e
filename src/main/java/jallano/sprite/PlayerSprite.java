/*
 * Moves a player sprite step by step along a path of Block nodes, and holds the player's
 * equipment, map position, horse and social data. setAimPosition asks PathFinding for a path on
 * WorldStage.map and stores the returned node in currentBlock. Each doAction call then steps
 * toward that node's parent by getWalkSpeed on each axis, following parent links until none is
 * left. The other members are plain accessors with no logic.
 */
package jallano.sprite;

import game.path.Block;
import game.path.PathFinding;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.obj.Arming;
import jallano.stage.WorldStage;

public class PlayerSprite extends RoleSprite {

	

	/**
	 * Path node the sprite is currently on; its parent is the next target, and null means the
	 * sprite is idle.
	 */
	private Block currentBlock = null;

	private Vector judgeV;
	private Arming[] bodyArming;
	private String kDesc;

	private int currentMapX, currentMapY;
	private HorseSprite horseSprite;

	private int friendlyPoint = 0;//好友度
	private int online = 0;
	private int relation = 0;// 与当前玩家关系
	private Player[] snsPlayer; // 好友

	private int[] snsType;

	public PlayerSprite(int x, int y) {
		super(x, y);
	}
	
	public void doAction(){
		
		if (currentBlock != null) {
			if (currentBlock.parent == null) {
				currentBlock = null;
			} else {
				int nextX = currentBlock.parent.c;// col
				int nextY = currentBlock.parent.r;// row
				int dx = nextX - getX();
				int dy = nextY - getY();

				// A node counts as reached when both distances are under the walk speed. With
				// speed 4, target c=100 and x=90, the sprite moves to 94, then 98, and then dx=2
				// counts as arrived. The position is not set onto the node, so the leftover offset
				// carries into the next leg.
				if (Math.abs(dx) < getWalkSpeed()
						&& Math.abs(dy) < getWalkSpeed()) {
					// 已到达下一格,继续沿路径前进;路径走完则停下
					currentBlock = currentBlock.parent;
					if (currentBlock.parent != null) {
						nextX = currentBlock.parent.c;
						nextY = currentBlock.parent.r;
						dx = nextX - getX();
						dy = nextY - getY();
					} else {
						// The path is used up, so the method stops here without taking a step on
						// this call.
						currentBlock = null;
						setDefaultMotion();
						return;
					}
				} else {
					// The walking motion is set only when it is not already playing, so its
					// animation is not restarted on every call.
					if (!currentMotionName().equals(
							GameLogic.actionName[1])) {
						setCurrentMotion(
								GameLogic.actionName[1],
								true);
					}
				}

				int xDirect;
				int yDirect;

				if (dx == 0) {
					xDirect = 0;
				} else {
					// Each distance is reduced to -1, 0 or 1, so a diagonal step moves the full
					// walk speed on both axes.
					xDirect = dx / Math.abs(dx);
				}
				if (dy == 0) {
					yDirect = 0;
				} else {
					yDirect = dy / Math.abs(dy);
				}
				// The image is mirrored only when heading right; leftward and purely vertical
				// moves use unmirrored frames.
				if(xDirect==1){
					setTransType( Sprite.TRANS_MIRROR);
				}else{
					setTransType(Sprite.TRANS_NONE);			
					}
				super.move(getWalkSpeed() * xDirect, getWalkSpeed() * yDirect);
			}
		}
	}

	public Arming[] getArming() {
		return bodyArming;
	}

	public int getCurrentMapX() {
		return currentMapX;
	}

	public int getCurrentMapY() {
		return currentMapY;
	}
	

	public int getFriendlyPoint() {
		return friendlyPoint;
	}

	public HorseSprite getHorseSprite() {
		return horseSprite;
	}
	

	public Vector getJudgeV() {
		return judgeV;
	}

	public String getKDesc() {
		return kDesc;
	}

	public int getOnline() {
		return online;
	}

	public int getRelation() {
		return relation;
	}

	public Player[] getSnsPlayer() {
		return snsPlayer;
	}

	public int[] getSnsType() {
		return snsType;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if(horse>0){
		}
	}

	public void setAimPosition(int x, int y) {
		currentBlock = new PathFinding().finding(
				WorldStage.map, getX(), getY(), x, y,
				getWalkSpeed());
		// When no path is found, the sprite jumps straight to the target instead.
		if (currentBlock == null) {
			setPosition(x, y);
		}
	}

	public void setArming(Arming[] arming) {
		this.bodyArming = arming;
	}

	public void setCurrentMapPosition(int currentMapX, int currentMapY) {
		this.currentMapX = currentMapX;
		this.currentMapY = currentMapY;
	}

	public void setFriendlyPoint(int friendlyPoint) {
		this.friendlyPoint = friendlyPoint;
	}
	
	public void setHorseSprite(HorseSprite horseSprite) {
		this.horseSprite = horseSprite;
	}

	public void setJudgeV(Vector judgeV) {
		this.judgeV = judgeV;
	}

	public void setKDesc(String desc) {
		kDesc = desc;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setSns(int[] snsType, Player[] snsPlayer) {
		this.snsType = snsType;
		this.snsPlayer = snsPlayer;
	}

}
