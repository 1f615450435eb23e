package jallano.stage;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.fight.BoutAniPro;
import jallano.fight.bean.AttackLogs;
import jallano.obj.ObjectSG;
import jallano.sprite.CortegeSprite;
import jallano.sprite.HumanSprite;
import jallano.sprite.NPCSprite;
import jallano.sprite.RoleSprite;
import jallano.sprite.ShowSprite;

import util.Cache;
import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

public class FightStage extends Stage implements AlertSoftKeyListener{
	public static final String[] roleyshotname = new String[]{"", "武", "文", "异"};
	boolean menuClose;
	boolean close = true;

	protected String[] attackTypeMenu = {"攻击", "技能", "物品", "招将", "逃跑", "休息", "劝降", "换将"};
	protected int[] attackTypeMenuTemp = null;

	protected int[] allowSelect = null;

	protected int aboveW;
	protected int aboveH;

	protected int aboveRowH = StringUtils.FH + th * 2;
	protected int selectObjectIndex = 0;

	protected HumanSprite turnSprite;
	protected RoleSprite  me;
	protected int attTypeIndex;
	protected int attId = 0;

	protected int loadIndex = 0;

	protected Vector attackObject;
	protected BoutAniPro aniPro1;
	protected BoutAniPro aniPro2;

	int scene_offset_y=0;
	private boolean flash_scene=false;
	private int flash_RGB=0;

	public Image secen_temp1;
	public Image secen_temp2;
	public boolean b;

	public int object_pos=0;
	public int step=3;
	private Hashtable change_cortege_temp;

	private ShowSprite xuRuoGuangSprite;
	private NPCSprite xuRuoSprite;

	private int[][][] enemySidePos;

	private int fightType;

	AttackLogs log1 = null;
	AttackLogs log2 = null;
	boolean log1start = false;
	boolean log2start = false;
	boolean log1_tran = false;
	boolean log2_tran = false;

	public Vector enemySide = new Vector(1);
	public Vector mySide = new Vector(1);

	private Cache fightScreenFor40Cache = new Cache(100,false);

	public void changeCortege(int cortegeIndex){

	}

	public void clearTempScene(){
		secen_temp1=null;
		secen_temp2=null;
		b=false;
	}

	/** 关闭底部选择栏 */
	public void closeMenuBar(){
		menuClose = true;
	}

	/** 关闭顶部信息显示栏 */
	public void closeTopInfo(){
		close = true;
	}

	@Override
	public void doEvent(int code,Object data){
		if(code == 384){
			for(int i=0;i<mySide.size();i++){
				HumanSprite sprite = (HumanSprite) mySide.elementAt(i);
				if(sprite != null){
					sprite.setTransType(0);
				}
			}
		}else if(code == 309){
			me.setBodyNum(Tools.getInt((String) data));
		}
	}

	/** 显示一些文字描述的效果 **/
	public void drawString(Graphics g,String txt,int color1,int color2,int x,int y,int anchor){
		if(txt != null){
			g.setFont(StringUtils.font);
			g.setColor(color2);
			g.drawString(txt,x, y-1, anchor);
			g.drawString(txt,x, y+1, anchor);
			g.drawString(txt,x-1, y, anchor);
			g.drawString(txt,x+1, y, anchor);

			g.setColor(color1);
			g.drawString(txt,x, y, anchor);
		}
	}

	public void boutAniProPaint(Graphics g){
		// Two attack logs can animate at once, one in each of aniPro1 and aniPro2; each slot takes
		// the next log from the head of attackObject only while it is empty and not started, so
		// logs start in queue order.
		if(log1==null && attackObject.size()>0 && !log1start){
			log1 = (AttackLogs)attackObject.elementAt(0);
			attackObject.removeElementAt(0);
		}
		if(log1!=null && !log1start){
			// the other animation has finished (6) without sharing sprites, or was broken off (100)
			if(log2==null || 
					((aniPro2.getStatus()==6) &&
							(!log1.isAttackObject(log2.getAttackerSprite().getObjectIndex())) &&
							(!log2.isAttackObject(log1.getAttackerSprite().getObjectIndex())) &&
							(log2.getAttacker()[0] != log1.getAttacker()[0])) ||
							aniPro2.getStatus()==100){
				log1start = true;
				aniPro1.init();
				addFightBoutDescr(log1.getDescr());
			}
		}
		if(log1start){
			// paintAniPro returning true ends this log; the slot is cleared and its image cache
			// released so the next queued log can take it on a later frame.
			if(aniPro1.paintAniPro(g,log1)){
				log1 = null;
				log1start = false;
				aniPro1.clearImageCache();
			}
		}

		if(log2==null && attackObject.size()>0 && !log2start){
			log2 = (AttackLogs)attackObject.elementAt(0);
			attackObject.removeElementAt(0);
		}
		// Slot 2 starts under the same rule as slot 1 with the roles swapped: the other slot is
		// empty, or its animation is at status 6 with neither log hitting the other's attacker and
		// different first attackers, or its animation is at status 100.
		if(log2!=null && !log2start){
			if(log1==null || 
					((aniPro1.getStatus()==6) &&
							(!log2.isAttackObject(log1.getAttackerSprite().getObjectIndex())) &&
							(!log1.isAttackObject(log2.getAttackerSprite().getObjectIndex())) &&
							(log2.getAttacker()[0] != log1.getAttacker()[0]))|| aniPro1.getStatus()==100){
				log2start = true;
				aniPro2.init();
				addFightBoutDescr(log2.getDescr());
			}

		}
		if(log2start){
			if(aniPro2.paintAniPro(g,log2)){
				log2 = null;
				log2start = false;
				aniPro2.clearImageCache();
			}
		}

		// shift the scene while an attack runs and shift it back once it has finished
		if((log2_tran == false) && (aniPro2.getStatus() == 1)){
			if(aniPro2.getAttackSpriteTransType()==2){
				object_pos-=10*MyLayer.getZoom();
				step = 3;
			}else{
				object_pos+=10*MyLayer.getZoom();
				step = 3;
			}
			log2_tran = true;
		}else if((log2_tran == true) && (aniPro2.getStatus() == 6)){
			if(aniPro2.getAttackSpriteTransType()==2){
				object_pos+=10*MyLayer.getZoom();
				step = 3;
			}else{
				object_pos-=10*MyLayer.getZoom();
				step = 3;
			}
			log2_tran = false;
		}

		if((log1_tran == false) && (aniPro1.getStatus() == 1)){
			if(aniPro1.getAttackSpriteTransType()==2){
				object_pos-=10*MyLayer.getZoom();
				step = 3;
			}else{
				object_pos+=10*MyLayer.getZoom();
				step = 3;
			}
			log1_tran = true;
		}else if((log1_tran == true) && (aniPro1.getStatus() == 6)){
			if(aniPro1.getAttackSpriteTransType()==2){
				object_pos+=10*MyLayer.getZoom();
				step = 3;
			}else{
				object_pos-=10*MyLayer.getZoom();
				step = 3;
			}
			log1_tran = false;
		}

		// The round's animation logic ends only when both slots are empty and the queue is
		// drained, so it runs on a frame where nothing else is left to play.
		if(log1==null && log2==null && attackObject.size()==0){
			aniEndLogic();
		}
	}

	public void endInitSpriteStatus(){
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
			if(sprite != null){
				sprite.initSkillStatus();
				sprite.clearFightMoveXY();
				sprite.setNotShowHorse(false);
				sprite.initDefault(GameLogic.actionName[0],true);
			}
		}
	}

	/**
	 * The menu label chosen through attackTypeMenuTemp decides the action code: 攻击 gives 1, 技能 2,
	 * 物品 3, 逃跑 4, 休息 5, 劝降 6, 招将 7, 换将 8. A label that matches none of these keeps the default of
	 * 1.
	 */
	protected int getAttactType() {
		int attactType = 1;
		if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]] != null){
			if(!attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("攻击")){
				if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("技能")){
					attactType = 2;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("物品")){
					attactType = 3;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("休息")){
					attactType = 5;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("逃跑")){
					attactType = 4;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("劝降")){
					attactType = 6;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("招将")){
					attactType = 7;
				}else if(attackTypeMenu[attackTypeMenuTemp[attTypeIndex]].equals("换将")){
					attactType = 8;
				}
			}
		}
		return attactType;
	}

	public HumanSprite getChangeCortege(int objectIndex){
		HumanSprite changecortege = null;
		Enumeration en = change_cortege_temp.elements();
		while (en.hasMoreElements()) {
			HumanSprite sprite = (HumanSprite)en.nextElement();
			if(sprite != null){
				if(sprite.getObjectIndex()==objectIndex){
					changecortege = sprite;
					break;
				}
			}
		}
		return changecortege;
	}

	protected int getGoodsUseCount(int objectIndex) {
		return 0;
	}

	public Image getFightScreenImage(String name){
		Image img = (Image)fightScreenFor40Cache.get(name);
		if(img == null){
			img = Resources.zoomImage(Resources.loadImageCode(name));
			fightScreenFor40Cache.add(name, img);
		}
		return img;
	}

	public int getFightType() {
		return fightType;
	}

	public HumanSprite getHumanSprite(int objectIndex) {
		if(mySide!=null){
			for(int i=0;i<mySide.size();i++){
				HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
				if(sprite!=null){
					if(sprite.getObjectIndex() == objectIndex){
						return sprite;
					}
				}
			}
		}
		if(enemySide!=null){
			for(int i=0;i<enemySide.size();i++){
				HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
				if(sprite!=null){
					if(sprite.getObjectIndex() == objectIndex){
						return sprite;
					}
				}
			}
		}
		return null;
	}

	protected long getMarginTime() {
		return 0;
	}

	public int getMenuItem_3(int key_code) {
		int menuType = 0;
		switch(key_code){
		case 2: menuType = 2;break;
		case 3: menuType = 3;break;
		case 6: menuType = 1;break;
		case 7: menuType = 4;break;
		}
		return menuType;
	}

	public HumanSprite getMyCortegeById(int srcId) {
		HumanSprite myCortege = null;
		if(mySide!=null){
			for(int i=0;i<mySide.size();i++){
				HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
				if(sprite!=null){
					if(sprite.getSpriteType() == 2){
						if(sprite.getId() == srcId){
							myCortege = sprite;
							break;
						}
					}
				}
			}
		}
		return myCortege;
	}

	public int getMyFightCortegeCount(int roleId) {
		return 0;
	}

	/**
	 * Picks the sprite on my side, other than id, with the largest missing HP (max minus current).
	 * It must be alive by temp HP or be of sprite type 1. A sprite at full HP is never picked, so
	 * this returns null when everyone is full.
	 */
	public HumanSprite getMySideMinHp(int id) {
		HumanSprite defense = null;
		int hpGap = 0;
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite) mySide.elementAt(i);
			if(sprite != null){
				if(sprite.getObjectIndex()!=id){
					int gap = sprite.getHp_max()-sprite.getHp();
					// The first sprite with a gap is taken because hpGap starts at 0. After that,
					// a sprite replaces the current pick only with a strictly larger gap, so on
					// ties the earlier sprite wins.
					if(!((hpGap!=0) && (hpGap>=gap)) &&
							(((sprite.getTempHp() > 0) || (sprite.getSpriteType() == 1)))
							&& (gap > 0)){
						defense = sprite;
						hpGap = gap;
					}
				}
			}
		}
		return defense;
	}

	/**
	 * havePet is compared against object indexes, so the sprite with that index is left out of the
	 * random pick. Returns null when no sprite qualifies.
	 */
	public HumanSprite getRandMySide(int havePet) {
		int filter  = 0;
		Vector hpList = new Vector();
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite) mySide.elementAt(i);
			if(sprite != null){
				if(sprite.getObjectIndex() != havePet){
					if((sprite.getTempHp() > 0) || (sprite.getSpriteType() == 1)){
						hpList.addElement(sprite);
					}
				}
			}
		}
		if(hpList.size()>0){
			filter = Tools.getRandomInt(hpList.size());
			return (HumanSprite)hpList.elementAt(filter);
		}else{
			return null;
		}
	}

	public HumanSprite getTurn() {
		return null;
	}

	protected ShowSprite getXuRuoGuangSprite() {
		if(xuRuoGuangSprite == null){
			xuRuoGuangSprite = new ShowSprite(0,0);
			xuRuoGuangSprite.initDefault("fs/kulou","fs/xrxg",true);
		}
		return xuRuoGuangSprite;
	}

	protected NPCSprite getXuRuoSprite() {
		if(xuRuoSprite == null){
			xuRuoSprite = new NPCSprite(21,38);
			String[] resArray = new String[3];
			resArray[0] = "xr_h";
			resArray[1] = "xr_b";
			resArray[2] = "xr";
			xuRuoSprite.setResArray(resArray);
			xuRuoSprite.initDefault(GameLogic.actionName[0],true);
		}
		return xuRuoSprite;
	}

	protected void initAttackEnemyList() {
		selectObjectIndex = 0;
		loadIndex = 0;
		for(int i=0;i<enemySide.size();i++){
			HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
			if(sprite != null){
				if (sprite != null && sprite.getHp()>0) {
					selectObjectIndex = i;
					break;
				}
			}
		}

		aboveW = 80;
		// This evaluates as (aboveRowH * rows) - 1, not aboveRowH * (rows - 1). For example, with
		// rows of 20 px and 5 entries it gives 99.
		aboveH = aboveRowH * attackTypeMenuTemp.length-1;
	}

	protected void initCallChangeCortegeList(HashList is) {
		if (is != null) {
			Vector menuTemp = new Vector();
			for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
				CortegeSprite sprite = (CortegeSprite)GameLogic.myCortegeSpriteTable.elementAt(i);
				// A cortege is listed only with more than 5 HP, at most 10 levels above the player
				// unless isZhuanBoolean is set, and only if it is not already fighting.
				if ((sprite.getHp()>5) && (sprite.getLvl() - me.getLvl() <= 10 || me.isZhuanBoolean()) && (!isFightCortege(sprite.getId()))) {
					menuTemp.addElement(sprite);
				}
			}
			String[] labels = new String[menuTemp.size()];
			String[] descrs = new String[menuTemp.size()];
			int[] indexs = new int[menuTemp.size()];
			for (int i = 0; i < menuTemp.size(); i++){
				CortegeSprite sprite = (CortegeSprite)menuTemp.elementAt(i);
				// roletype % 10 indexes roleyshotname, which has 4 entries, so it must give 0 to
				// 3.
				labels[i] = sprite.getLvl()+"级"+sprite.getName()+"("+roleyshotname[(sprite.getRoletype() % 10)]+")";
				descrs[i] = "忠诚度:"+sprite.getZcd();
				indexs[i] = sprite.getId();
			}
			initRollMenuList(labels, descrs, indexs, false);
		}else{
			initRollMenuList(null,null,null, false);
		}
	}

	/**
	 * Below level 5 on map 1 or 2 the menu holds only 攻击. On those maps the method returns right
	 * after allowSelect is created, so every entry stays enabled and selectObjectIndex and the
	 * above sizes are left unchanged.
	 */
	public void initCortegeAttackTypeSelectList() {
		if(WorldStage.getMySprite().getLvl()<5 &&
				(WorldStage.map.getId()==1||WorldStage.map.getId()==2)){
			setAttackTypeMenuTemp(new int[]{0});
		}else{
			setAttackTypeMenuTemp(new int[]{0,1,2,5,7});
		}
		attTypeIndex = 0;
		attId = 0;

		selectObjectIndex = 0;
		if (attackTypeMenuTemp != null) {
			// allowSelect lines up with attackTypeMenuTemp; a 1 greys out that entry. The fixed
			// indexes 1, 2 and 4 below refer to positions in {0,1,2,5,7}, which are skill, goods
			// and call-cortege.
			allowSelect = new int[attackTypeMenuTemp.length];
			if(WorldStage.map.getId()==1 || WorldStage.map.getId()==2){
				return;
			}

			if(turnSprite.getSkill()==null || turnSprite.getSkill().length==0){
				allowSelect[1] = 1;
			}
			boolean isHave = false;
			for(int i=0;i<GameLogic.myObjectSG.size();i++){
				ObjectSG sprite = (ObjectSG) GameLogic.myObjectSG.elementAt(i);
				if(sprite.getType() == 1 || sprite.getType() == 2 || sprite.getType() == 3){
					isHave = true;
					break;
				}
			}
			if(!isHave){
				allowSelect[2] = 1;
			}
			Vector menuTemp = new Vector();
			for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
				CortegeSprite sprite = (CortegeSprite)GameLogic.myCortegeSpriteTable.elementAt(i);
				if ((sprite.getHp()>5) && (sprite.getLvl() - me.getLvl() <= 10 || me.isZhuanBoolean()) && (!isFightCortege(sprite.getId()))) {
					menuTemp.addElement(sprite);
				}
			}
			if(menuTemp.size()==0){
				allowSelect[4] = 1;
			}
			// The first enemy with HP above 0 becomes the default target. If there is none,
			// selectObjectIndex stays 0.
			for(int i=0;i<enemySide.size();i++){
				HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
				if(sprite != null){
					if (sprite!=null && sprite.getHp()>0) {
						selectObjectIndex = i;
						break;
					}
				}
			}

			// Only this list scales its width by zoom; the other lists use a fixed width of 80.
			aboveW = 80*MyLayer.getZoom();
			aboveH = aboveRowH * attackTypeMenuTemp.length-1;
		}
	}

	public void initEnemySidePos(){
		for(int i=0;i<enemySide.size();i++){
			HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
			if(sprite != null){
				sprite.setCurrentMotion(GameLogic.actionName[0],true);
				// The layout is chosen by enemy count, using row count - 1, so enemySidePos needs
				// a layout for every team size that can occur, each with at least that many
				// positions.
				sprite.setFightPos(enemySidePos[enemySide.size()-1][i][0],enemySidePos[enemySide.size()-1][i][1]+scene_offset_y);
			}
		}
	}

	public void initFlashScene(int flash_RGB){
		this.flash_RGB=flash_RGB;
		flash_scene=true;
	}

	protected void initOwnCortegeObjectList() {
		selectObjectIndex = 0;
		loadIndex = 0;
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
			if(sprite != null){
				if (sprite != null && (sprite.getHp()>0) && (sprite.getSpriteType() != 1)) {
					selectObjectIndex = i;
					break;
				}
			}
		}

		aboveW = 80;
		aboveH = aboveRowH * attackTypeMenuTemp.length-1;
	}

	protected void initOwnObjectList() {
		selectObjectIndex = 0;
		loadIndex = 0;
		for(int i=0;i<mySide.size();i++){
			HumanSprite sprite = (HumanSprite)mySide.elementAt(i);
			if(sprite != null){
				// Sprite type 1 can be selected even at 0 HP; other sprites need HP above 0.
				if (sprite != null && ((sprite.getSpriteType() == 1) || (sprite.getHp()>0))) {
					selectObjectIndex = i;
					break;
				}
			}
		}

		aboveW = 80;
		aboveH = aboveRowH * attackTypeMenuTemp.length-1;
	}

	protected void initPlayerAttackTypeSelectList(int[] menuID) {
		attTypeIndex = 0;
		attId = 0;
		setAttackTypeMenuTemp(menuID);
		selectObjectIndex = 0;
		if (attackTypeMenuTemp != null) {
			allowSelect = new int[attackTypeMenuTemp.length];

			// Each action is checked against the menu id it holds rather than its position: 1
			// skill, 2 goods, 6 persuade, 3 call cortege.
			for(int i=0;i<attackTypeMenuTemp.length;i++){
				if(attackTypeMenuTemp[i] == 1){
					if(me != null && me.getSkill()==null || me.getSkill().length==0){
						allowSelect[i] = 1;
					}
				}else if(attackTypeMenuTemp[i] == 2){
					boolean isHave = false;
					for(int j=0;j<GameLogic.myObjectSG.size();j++){
						ObjectSG sprite = (ObjectSG) GameLogic.myObjectSG.elementAt(j);
						if(sprite.getType() == 1 || sprite.getType() == 2 || sprite.getType() == 3){
							isHave = true;
							break;
						}
					}
					if(!isHave){
						allowSelect[i] = 1;
					}
				}else if(attackTypeMenuTemp[i] == 6){
					if(!allowCatch()){
						allowSelect[i] = 1;
					}
				}else if(attackTypeMenuTemp[i] == 3){
					Vector menuTemp = new Vector();
					for (int j = 0; j < GameLogic.myCortegeSpriteTable.size(); j++) {
						CortegeSprite sprite = (CortegeSprite)GameLogic.myCortegeSpriteTable.elementAt(j);
						if ((sprite.getHp()>5) && (!isFightCortege(sprite.getId()))) {
							menuTemp.addElement(sprite);
						}
					}
					// Calling a cortege is disabled when the player already has the most corteges
					// allowed for their level in the fight, or when no cortege qualifies. Unlike
					// the cortege menu, this check has no level-gap rule.
					if(getMyFightCortegeCount(me.getId())>=GameLogic.getUserMaxFightCortege(me.getLvl()) || menuTemp.size()==0){
						allowSelect[i] = 1;
					}
				}
			}
			for(int i=0;i<enemySide.size();i++){
				HumanSprite sprite = (HumanSprite)enemySide.elementAt(i);
				if(sprite != null){
					if (sprite != null && sprite.getHp()>0) {
						selectObjectIndex = i;
						break;
					}
				}
			}

			aboveW = 80;
			aboveH = aboveRowH * attackTypeMenuTemp.length-1;
		}
	}
}
