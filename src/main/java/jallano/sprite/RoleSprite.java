/*
 * Represents a player character on the map, with profile, currency, social and map data held in
 * plain fields alongside its rendering logic. Each move shifts a 20-slot history of facing and
 * position, and up to three follower sprites are placed at history slots 5, 9 and 13, so they
 * trail the leader. The motion methods pick header, armour, mount and .bin resource names from
 * sex, role type, level, arming level and horse, then pass them to HumanSprite. paint draws the
 * HumanSprite body first, then follower badges, the self marker, the title and name with a dark
 * outline, and an auto-path banner.
 */
package jallano.sprite;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.stage.WorldStage;

import util.Resources;
import util.StringUtils;

public class RoleSprite extends HumanSprite {
	private int userid; // 用户ID
	private String areaName; // 区域名字
	private String intr; // 角色说明
	private int areaId; // 区域ID
	private int sectId; // 门派ID
	private int masterId; // 师父ID
	private String masterName; // 师父名字
	private int spouseId; // 配偶ID
	private int attpoint; // 玩家的属性点
	private long silver; // 银币
	private long gold; // 金币
	private int yanState; // 宴会状态
	private String yanTime; // 宴会时间
	private int miState; // 秘籍状态
	private String miTime; // 秘籍时间
	private int effect; // 影响值
	private int[] effectValue; // 影响属性值
	private int killNum; // 杀人次数
	private int discipleNum; // 弟子数量
	private int bodyNum;
	private int userBodyNum;
	private int canGetBodyNum;
	private int weight;
	private int max_weight;
	private int buildingLevel; // 建筑等级
	private long moreWeightTime; // 负重加成时间
	private String sectName; // 门派名
	private String homeplace; // 籍贯
	private int homeplaceId; // 籍贯Id
	private String missionState; // 任务状态
	private boolean isShowTitle;
	private String officialname; // 官职
	// 战斗状态
	public static final int NORMAL = 0;
	public static final int FIGHT_NORMAL = 1;
	public static final int FIGHT_QC = 2;
	public static final int FIGHT_PK = 3;
	public static final int SELL = 4;
	public static final int JUNTUAN_ATT_BUILDING = 5;

	/**
	 * Holds one of the constants above; isFighting treats only FIGHT_NORMAL, FIGHT_QC and FIGHT_PK
	 * as combat, so SELL and JUNTUAN_ATT_BUILDING count as not fighting.
	 */
	private int state = NORMAL;

	private boolean autoPath; // 是否正在自动寻路
	private boolean autoFight; // 是否正在自动战斗
	private int autoFightNum; // 自动打怪次数

	private int locateX;
	private int locateY;
	private String locateName;
	private int locateId;
	private int locateFightType;

	private int pk_flag; // pk标记

	private int fightState; // 战斗状态

	/**
	 * Grows by one on every paint call; signIndex % 5 indexes order, so the self marker cycles
	 * through frame columns 0,1,2,1,0.
	 */
	private int signIndex; // "我"标记的动画帧计数

	public final int getLocateX() {
		return locateX;
	}

	public final void setLocateX(int locateX) {
		this.locateX = locateX;
	}

	public final int getLocateY() {
		return locateY;
	}

	public final void setLocateY(int locateY) {
		this.locateY = locateY;
	}

	public final String getLocateName() {
		return locateName;
	}

	public final void setLocateName(String locateName) {
		this.locateName = locateName;
	}

	public final int getLocateId() {
		return locateId;
	}

	public final void setLocateId(int locateId) {
		this.locateId = locateId;
	}

	public final int getLocateFightType() {
		return locateFightType;
	}

	public final void setLocateFightType(int locateFightType) {
		this.locateFightType = locateFightType;
	}

	public long getMoreWeightTime() {
		return moreWeightTime;
	}

	public void setMoreWeightTime(long moreWeightTime) {
		this.moreWeightTime = moreWeightTime;
	}

	// 后面是构造函数
	public RoleSprite(int width, int height) {
		super(width, height, 1); // 普通精灵

		// 记录历史位置
		positionHistroy = new int[20][3];

		corteId = new int[3];
		cortegeSprite = new CortegeSprite[3];
	}

	/**
	 * Each row is {transType, x, y}, and row 0 is the newest. A row whose x or y is 0 is treated
	 * as unset, and no follower is placed from it.
	 */
	protected int[][] positionHistroy;

	private boolean isRedName;

	private boolean isGetBodyNum;

	/**
	 * Always three slots, indexed the same way as the history offsets in initCortegeSprite and
	 * move; a null slot means there is no follower there.
	 */
	protected CortegeSprite[] cortegeSprite;

	protected int[] corteId;

	private int hdIsEmeny;

	/**
	 * Free-form text lookup; Hashtable throws NullPointerException on a null key or value, so
	 * addDesc needs both to be non-null.
	 */
	private Hashtable descTable = new Hashtable(6);

	private Vector titleV;

	/**
	 * Starts at 1 and never becomes 0 through setArmingLevel; it is spliced into the "_arm.hf"
	 * armour resource name.
	 */
	private int armingLevel = 1;

	private int titleId;

	private String titleName;

	private Paragraph listShowParagraph;

	private int jtzAtPlace;

	private int[] tempCorteId;

	private long lastExp;

	private boolean isResetPoint;

	/**
	 * Ping-pong frame sequence for the self marker; its length 5 matches the signIndex % 5 in
	 * paint.
	 */
	private int[] order = { 0, 1, 2, 1, 0 };

	public boolean isResetPoint() {
		return isResetPoint;
	}

	public void setResetPoint(boolean isResetPoint) {
		this.isResetPoint = isResetPoint;
	}

	public long getLastExp() {
		return lastExp;
	}

	public void setLastExp(long lastExp) {
		this.lastExp = lastExp;
	}

	public int[] getTempCorteId() {
		return tempCorteId;
	}

	public void setTempCorteId(int[] tempCorteId) {
		this.tempCorteId = tempCorteId;
	}

	public int getJtzAtPlace() {
		return jtzAtPlace;
	}

	public void setJtzAtPlace(int jtzAtPlace) {
		this.jtzAtPlace = jtzAtPlace;
	}

	public int getAutoFightNum() {
		return autoFightNum;
	}

	public void increatAutoFightBoutNum() {
	}

	public boolean isRedName() {
		return isRedName;
	}

	public void setRedName(boolean isRedName) {
		this.isRedName = isRedName;
	}

	/**
	 * Fills the history as if the sprite had been walking straight: row i keeps the current facing
	 * and x, and its y is getY() - i. For example, at (40, 100), row 5 is (40, 95) and row 13 is
	 * (40, 87). Followers placed from these rows therefore stand a few pixels away instead of on
	 * top of the leader.
	 */
	private void initPosition() {
		for (int i = 0; i < positionHistroy.length; i++) {
			if (i == 0) {
				positionHistroy[i][0] = transType;
				positionHistroy[i][1] = getX();
				positionHistroy[i][2] = getY();
			} else {
				positionHistroy[i][0] = positionHistroy[i - 1][0];
				positionHistroy[i][1] = positionHistroy[i - 1][1];
				positionHistroy[i][2] = positionHistroy[i - 1][2] - 1;
			}
		}
	}

	@Override
	public void setPosition(int x, int y) {
		// The super call must run first so that getX and getY return the new spot before the
		// history is rebuilt from it.
		super.setPosition(x, y);
		initPosition();
	}

	public void addDesc(String descName, String desc) {
		descTable.put(descName, desc);
	}

	public String getDescByKey(String descName) {
		String desc = null;

		desc = (String) descTable.get(descName);

		return desc;
	}

	/**
	 * Swaps in a fresh three-slot array; a caller still holding the old array from
	 * getCortegeSprite keeps the old followers.
	 */
	public void clearCortegeSprite() {
		cortegeSprite = null;
		cortegeSprite = new CortegeSprite[3];
	}

	/**
	 * index must be 0 to 2, because it addresses the three-slot array and history row index*4+5.
	 * If that row is unset (x or y is 0), the follower takes the leader's position and facing.
	 * Otherwise it takes the recorded position and facing, so index 1 stands where the leader was
	 * 9 steps back.
	 */
	public void initCortegeSprite(CortegeSprite cortegeSprite, int index) {
		cortegeSprite.setTransType(transType);
		if (positionHistroy[index * 4 + 5][1] == 0
				|| positionHistroy[index * 4 + 5][2] == 0) {
			cortegeSprite.setPosition(getX(), getY());
		} else {
			cortegeSprite.setTransType(positionHistroy[index * 4 + 5][0]);
			cortegeSprite.setPosition(positionHistroy[index * 4 + 5][1],
					positionHistroy[index * 4 + 5][2]);
		}
		this.cortegeSprite[index] = cortegeSprite;
	}

	@Override
	public RoleSprite clone() {
		// The copy gets fresh history and follower arrays from the constructor, and
		// initSkillStatus runs before any stat is copied.
		RoleSprite clone = new RoleSprite(this.getWidth(), this.getHeight());
		clone.initSkillStatus();
		clone.setId(this.getId());
		clone.setName(this.getName());
		clone.setRoletype(this.getRoletype());

		clone.setSex(this.getSex());
		clone.setExp(this.getExp());
		clone.setLvl(this.getLvl());
		clone.setArmingLevel(this.getArmingLevel());

		clone.setHp(this.getHp());
		// tempHp is taken from the clone's freshly set hp, so it matches hp rather than this
		// sprite's tempHp; tempMp below works the same way.
		clone.setTempHp(clone.getHp());
		clone.setHp_max(this.getHp_max());
		clone.setHp_ini(this.getHp_ini());
		clone.setHp_p(this.getHp_p());
		clone.setMp(this.getMp());
		clone.setTempMp(clone.getMp());
		clone.setMp_max(this.getMp_max());
		clone.setMp_ini(this.getMp_ini());
		clone.setMp_p(this.getMp_p());
		clone.setSp(this.getSp());
		clone.setSp_ini(this.getSp_ini());
		clone.setSp_p(this.getSp_p());
		clone.setAp(this.getAp());
		clone.setAp_ini(this.getAp_ini());
		clone.setAp_p(this.getAp_p());
		clone.setDf(this.getDf());
		clone.setMulDf(this.getMulDf());
		clone.setCzl(this.getCzl());

		clone.setSort(this.getSort());
		clone.setLj_count(this.getLj_count());
		clone.setAutoAttack(this.isAutoAttack());
		clone.setResArray(this.getResArray());
		clone.setSingleSmallHeader(this.getSingleSmallHeader());
		clone.setRealHeadId(getRealHeadId());
		clone.setHorse(getHorse());

		clone.setSkill(getSkill());

		clone.setNotShowHorse(isNotShowHorse());

		clone.setAutoFight(isAutoFight());

		Resources.checkRoleSpriteRes(this, true, 2);
		// Sex, role type, level, arming level, horse, resArray and notShowHorse are all set above,
		// because initDefault builds resource names from them.
		clone.initDefault(GameLogic.actionName[0], true);

		clone.setFightState(getFightState());
		clone.setBodyNum(getBodyNum());

		// Followers are copied through their own clone, so the copy does not share follower sprite
		// objects with this one.
		for (int i = 0; i < cortegeSprite.length; i++) {
			if (cortegeSprite[i] != null) {
				clone.cortegeSprite[i] = cortegeSprite[i].clone();
			}
		}
		clone.setPk_flag(getPk_flag());
		clone.setSpouseId(getSpouseId());

		/**
		 * 充值
		 */
		clone.setPayRecord(getPayRecord());

		/** 荣誉属性 */
		clone.setR_mz(getR_mz());
		clone.setR_bj(getR_bj());
		clone.setR_lj(getR_lj());
		clone.setR_fj(getR_fj());
		clone.setR_zm(getR_zm());
		clone.setR_mf(getR_mf());
		clone.setR_fz(getR_fz());
		clone.setR_hb(getR_hb());

		/** 科技属性 */
		clone.setK_wl(getK_wl());
		clone.setK_xj(getK_xj());
		clone.setK_luan(getK_luan());
		clone.setK_wei(getK_wei());
		clone.setK_suo(getK_suo());
		clone.setK_sha(getK_sha());
		clone.setK_yao(getK_yao());
		clone.setK_du(getK_du());
		clone.setK_ll(getK_ll());
		return clone;
	}

	public int getState() {
		return state;
	}

	public int getHuoyuedu() {
		return huoyuedu;
	}

	public void setHuoyuedu(int huoyuedu) {
		this.huoyuedu = huoyuedu;
	}

	@Override
	public void initDefault(String actionName, boolean preLoadImage) {
		String[] defaultRes = null;
		String defaultSpriteBinName = null;
		String defaultSpriteHBinName = null;

		String headerName = StringUtils.getPngName(getSex(), getRoletype(),
				getLvl());
		String sprBigName = StringUtils.getDataName(getSex(),
				getBaseRoletype(), actionName);
		if (actionName.equals(GameLogic.actionName[0])
				|| actionName.equals(GameLogic.actionName[1])) {
			// Worked case: horse = 7 fails both the 1/10/11 test and the 2..5 range, so the "_h2"
			// branch yields sprBigName + "_h2.bin" and sprBigName + "_h2_i.bin".
			if (horse != 0 && !notShowHorse) {
				if (horse != 1 && horse != 10 && horse != 11) {
					if (horse > 1 && horse < 6) {
						defaultRes = new String[] {
								getSmallHeader(),
								headerName + "_b.hf",
								"role/" + getBaseRoletype() + "_"
										+ armingLevel + "_arm.hf",
								"role/h_" + getShowHorse() + ".hf" };
						Resources.getSpriteBin(sprBigName + "_h1");
						defaultSpriteBinName = sprBigName + "_h1.bin";
						defaultSpriteHBinName = sprBigName + "_h1_i.bin";
					} else if (horse > 5) {
						defaultRes = new String[] {
								getSmallHeader(),
								headerName + "_b.hf",
								"role/" + getBaseRoletype() + "_"
										+ armingLevel + "_arm.hf",
								"role/h_" + getShowHorse() + ".hf" };
						Resources.getSpriteBin(sprBigName + "_h2");
						defaultSpriteBinName = sprBigName + "_h2.bin";
						defaultSpriteHBinName = sprBigName + "_h2_i.bin";
					}
				} else {
					defaultRes = new String[] {
							getSmallHeader(),
							headerName + "_b.hf",
							"role/" + getBaseRoletype() + "_"
									+ armingLevel + "_arm.hf",
							"role/h_" + getShowHorse() + ".hf" };
					Resources.getSpriteBin(sprBigName + "_h");
					defaultSpriteBinName = sprBigName + "_h.bin";
					defaultSpriteHBinName = sprBigName + "_h_i.bin";
				}
			} else if (resArray != null) {
				defaultRes = new String[] {
						"role/" + resArray[0] + ".hf",
						"role/" + resArray[1] + ".hf", };
				Resources.getSpriteBin("role/" + resArray[2] + "_"
						+ actionName);
				defaultSpriteBinName = "role/" + resArray[2] + "_"
						+ actionName + ".bin";
				defaultSpriteHBinName = "role/" + resArray[2] + "_"
						+ actionName + "_i.bin";
			} else {
				defaultRes = new String[] {
						getSmallHeader(),
						headerName + "_b.hf",
						"role/" + getBaseRoletype() + "_"
								+ armingLevel + "_arm.hf", };
				Resources.getSpriteBin(sprBigName);
				defaultSpriteBinName = sprBigName + ".bin";
				defaultSpriteHBinName = sprBigName + "_i.bin";
			}
		}

		super.initDefault(actionName, defaultRes, defaultSpriteBinName,
				defaultSpriteHBinName, preLoadImage);
	}

	// 穿装备动作
	@Override
	public void setArmingLevel(int newArmingLevel) {
		// Maps 0 to 1, so the armour file name never contains level 0; any other value, negative
		// included, is stored as given.
		armingLevel = newArmingLevel == 0 ? 1 : newArmingLevel;
	}

	public int getArmingLevel() {
		return armingLevel;
	}

	@Override
	public void setCurrentMotion(String actionName, boolean preLoadImage) {

		String[] newRes = null;
		String newHresName = null;
		String newSpriteBinName = null;

		String headerName = StringUtils.getPngName(getSex(), getRoletype(),
				getLvl());
		String sprBigName = StringUtils.getDataName(getSex(),
				getBaseRoletype(), actionName);

		if (actionName.equals(GameLogic.actionName[0])
				|| actionName.equals(GameLogic.actionName[1])) {
			if (horse != 0 && !notShowHorse) {
				// 骑马
				if (horse != 1 && horse != 10 && horse != 11) {
					if (horse > 1 && horse < 6) {
						// 普通坐骑
						newRes = new String[] {
								getSmallHeader(),
								headerName + "_b.hf",
								"role/" + getBaseRoletype() + "_"
										+ armingLevel + "_arm.hf",
								"role/h_" + getShowHorse() + ".hf" };
						Resources.getSpriteBin(sprBigName + "_h" + 1);
						newSpriteBinName = sprBigName + "_h1.bin";
						newHresName = sprBigName + "_h1_i.bin";
					} else if (horse > 5) {
						// 进阶坐骑

						newRes = new String[] {
								getSmallHeader(),
								headerName + "_b.hf",
								"role/" + getBaseRoletype() + "_"
										+ armingLevel + "_arm.hf",
								"role/h_" + getShowHorse() + ".hf" };
						Resources.getSpriteBin(sprBigName + "_h" + 2);
						newSpriteBinName = sprBigName + "_h2.bin";
						newHresName = sprBigName + "_h2_i.bin";
					}
				} else {
					newRes = new String[] {
							getSmallHeader(),
							headerName + "_b.hf",
							"role/" + getBaseRoletype() + "_"
									+ armingLevel + "_arm.hf",
							"role/h_" + getShowHorse() + ".hf" };

					String hMotion = sprBigName + "_h";
					Resources.getSpriteBin(sprBigName + "_h");
					newSpriteBinName = sprBigName + "_h.bin";
					newHresName = sprBigName + "_h_i.bin";
				}
			} else {
				newRes = new String[] {
						getSmallHeader(),
						headerName + "_b.hf",
						"role/" + getBaseRoletype() + "_"
								+ armingLevel + "_arm.hf", };
				Resources.getSpriteBin(sprBigName);
				newSpriteBinName = sprBigName + ".bin";
				newHresName = sprBigName + "_i.bin";
			}

			super.setCurrentMotion(actionName, newRes, newSpriteBinName,
					newHresName, preLoadImage);
			for (int i = 0; i < cortegeSprite.length; i++) {
				if (cortegeSprite[i] != null) {
					cortegeSprite[i].setCurrentMotion(actionName, preLoadImage);
				}
			}
		} else if (actionName.equals(GameLogic.actionName[2])
				|| actionName.equals(GameLogic.actionName[3])
				|| actionName.equals(GameLogic.actionName[4])
				|| actionName.equals(GameLogic.actionName[5])
				|| actionName.equals(GameLogic.actionName[7])
				|| actionName.equals(GameLogic.actionName[8])) {
			newRes = new String[] {
					getSmallHeader(),
					headerName + "_b.hf",
					"role/" + getBaseRoletype() + "_"
							+ armingLevel + "_arm.hf",
					headerName + "_att.hf" };

			Resources.getSpriteBin(sprBigName);
			newSpriteBinName = sprBigName + ".bin";

			super.setCurrentMotion(actionName, newRes, newSpriteBinName,
					sprBigName + "_i.bin", preLoadImage);
		}

	}

	@Override
	public void setDefaultMotion() {
		// Followers are reset after the leader, so they do not keep an old motion.
		super.setDefaultMotion();
		for (int i = 0; i < cortegeSprite.length; i++) {
			if (cortegeSprite[i] != null) {
				cortegeSprite[i].setDefaultMotion();
			}
		}
	}

	@Override
	public String[] spriteHasAction() {
		// Lists the same eight actions that setCurrentMotion handles; index 6 is left out to
		// match.
		return new String[] { GameLogic.actionName[0],
				GameLogic.actionName[1],
				GameLogic.actionName[2],
				GameLogic.actionName[3],
				GameLogic.actionName[4],
				GameLogic.actionName[5],
				GameLogic.actionName[7],
				GameLogic.actionName[8] };
	}

	@Override
	public void move(int xMove, int yMove) {
		super.move(xMove, yMove);
		for (int i = positionHistroy.length - 1; i >= 0; i--) {
			if (i == 0) {
				positionHistroy[i][0] = transType;
				positionHistroy[i][1] = getX();
				positionHistroy[i][2] = getY();
			} else {
				positionHistroy[i][0] = positionHistroy[i - 1][0];
				positionHistroy[i][1] = positionHistroy[i - 1][1];
				positionHistroy[i][2] = positionHistroy[i - 1][2];
			}
		}
		// 随从 i 跟随主角第 i * 4 + 5 步之前的位置
		for (int i = cortegeSprite.length - 1; i >= 0; i--) {
			if (cortegeSprite[i] != null
					&& positionHistroy[i * 4 + 5][1] != 0
					&& positionHistroy[i * 4 + 5][2] != 0) {
				cortegeSprite[i].setTransType(positionHistroy[i * 4 + 5][0]);
				cortegeSprite[i].setPosition(positionHistroy[i * 4 + 5][1],
						positionHistroy[i * 4 + 5][2]);
			}
		}
	}

	/**
	 * setPosition rebuilds the history, so followers land on the synthetic rows. At (40, 100) they
	 * go to (40, 95), (40, 91) and (40, 87), unless a computed y comes out 0.
	 */
	public void resetPosition(int x, int y) {
		this.setPosition(x, y);
		for (int i = cortegeSprite.length - 1; i >= 0; i--) {
			if (cortegeSprite[i] != null
					&& positionHistroy[i * 4 + 5][1] != 0
					&& positionHistroy[i * 4 + 5][2] != 0) {
				cortegeSprite[i].setTransType(positionHistroy[i * 4 + 5][0]);
				cortegeSprite[i].setPosition(positionHistroy[i * 4 + 5][1],
						positionHistroy[i * 4 + 5][2]);
			}
		}
	}

	@Override
	public void paint(Graphics g) {

		// The body is drawn first, so the overlays below sit on top of it.
		super.paint(g);

		// Base height of the overlay text above the sprite, raised from 34 to 46 zoom units when
		// mounted.
		int name_y = zoom * 34;
		if (horse > 0) {
			name_y = zoom * 46;
		}

		signIndex++;
		// Small follower badges are drawn only for other players, only when
		// WorldStage.isNotShowCortege() is true, and only for followers whose sort is above 2.
		// Sort 3 reads source column 0 and sort 4 reads column 10 * zoom of
		// cortegeSimpleShowImage.
		if (!isMe && this.visible && WorldStage.isNotShowCortege()) {
			// When facing type 0, badges run rightward from x + 12, spaced 6 * zoom apart;
			// otherwise they mirror leftward. The loop runs from slot 2 down to 0, so slot 0 is
			// drawn last and overlaps the others.
			if (transType == 0) {
				for (int i = 2; i >= 0; i--) {
					if (cortegeSprite[i] != null
							&& cortegeSprite[i].getSort() > 2) {
						g.drawRegion(WorldStage.cortegeSimpleShowImage, zoom
								* ((cortegeSprite[i].getSort() - 3) * 10), 0,
								zoom * 10, zoom * 13, 0,
								getX() + getDx() + 12 + i * 6 * zoom,
								getY() + getDy() - name_y, Graphics.TOP
										| Graphics.LEFT);
					}
				}
			} else {
				for (int i = 2; i >= 0; i--) {
					if (cortegeSprite[i] != null
							&& cortegeSprite[i].getSort() > 2) {
						g.drawRegion(WorldStage.cortegeSimpleShowImage, zoom
								* ((cortegeSprite[i].getSort() - 3) * 10), 0,
								zoom * 10, zoom * 13, 0,
								getX() + getDx() - 12 - i * 6 * zoom,
								getY() + getDy() - name_y, Graphics.TOP
										| Graphics.RIGHT);
					}
				}
			}
		}

		// 标记指向我
		if (isMe) {
			// Lifted one font height above the name row, or two when a title is shown, so the
			// marker sits above the top text line.
			g.drawRegion(Resources.getMapStageImage("r/me.hf"),
					order[signIndex % 5] * 17, 0, 17, 22, 0,
					getDx() + getX(), getY()
							+ getDy()
							- name_y
							- (getTitleName() == null ? StringUtils.FH
									: StringUtils.FH * 2) + 4,
					Graphics.HCENTER | Graphics.BOTTOM);
		}

		if (visible && showName) {
			// Titles show for the own character under name modes 0 and 1, and for everyone under
			// modes 2 and 3. The text is drawn in black one pixel right and one pixel up, then in
			// colour on top, which gives a simple outline.
			if (getTitleName() != null
					&& (((showNameType == 0 || showNameType == 1) && isMe)
							|| showNameType == 2
							|| showNameType == 3)) {
				g.setFont(StringUtils.font);
				g.setColor(0);
				g.drawString(getTitleName(), getX() + getDx() + 1, getY()
						+ getDy() - name_y - StringUtils.FH, Graphics.HCENTER
						| Graphics.BOTTOM);
				g.drawString(getTitleName(), getX() + getDx(), getY() + getDy()
						- name_y - StringUtils.FH - 1,
						Graphics.HCENTER | Graphics.BOTTOM);
				if (isShowTitle) {
					g.setColor(0x33ffff);
				} else {
					g.setColor(0xffff00);
				}

				g.drawString(getTitleName(), getX() + getDx(), getY() + getDy()
						- name_y - StringUtils.FH, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
			if (getName() != null) {
				// Red names ignore showNameType and appear for anyone flagged red or marked enemy
				// with hdIsEmeny == 1. Other names follow the same mode rule as titles, in yellow.
				if (isRedName || hdIsEmeny == 1) {
					g.setFont(StringUtils.font);
					g.setColor(0);
					g.drawString(getName(), getX() + getDx() + 1, getY()
							+ getDy() - name_y, Graphics.HCENTER
							| Graphics.BOTTOM);
					g.drawString(getName(), getX() + getDx(), getY()
							+ getDy() - name_y - 1, Graphics.HCENTER
							| Graphics.BOTTOM);
					g.setColor(0xff3333);
					g.drawString(getName(), getX() + getDx(), getY()
							+ getDy() - name_y, Graphics.HCENTER
							| Graphics.BOTTOM);
					if (isZhuanBoolean()) {

						// The x works out to the name's left edge minus half the mark width. With
						// a 60 px name and a 12 px mark that is x + dx - 30 - 12 + 6 = x + dx -
						// 36, centring the mark just left of the name. The y centres it within the
						// font height. getName includes the area prefix, so the prefix counts in
						// the width.
						GameLogic.zhuanSprite
								.paint(
										g,
										getX()
												+ getDx()
												- StringUtils
														.getFontWidth(getName())
												/ 2
												- GameLogic.zhuanSprite
														.getWidth()
												+ GameLogic.zhuanSprite
														.getWidth()
												/ 2,
										getY()
												+ getDy()
												- name_y
												- (StringUtils.FH - GameLogic.zhuanSprite
														.getHeight()) / 2);

						// The mark is reached through GameLogic and is advanced on every paint
						// that shows it, so its animation speed depends on how often it is drawn.
						GameLogic.zhuanSprite.nextFrame();
					}

				} else if (((showNameType == 0 || showNameType == 1) && isMe)
						|| showNameType == 2
						|| showNameType == 3) {
					g.setFont(StringUtils.font);
					g.setColor(0);
					g.drawString(getName(), getX() + getDx() + 1, getY()
							+ getDy() - name_y, Graphics.HCENTER
							| Graphics.BOTTOM);
					g.drawString(getName(), getX() + getDx(), getY() + getDy()
							- name_y - 1, Graphics.HCENTER | Graphics.BOTTOM);
					g.setColor(0xffff00);
					g.drawString(getName(), getX() + getDx(), getY() + getDy()
							- name_y, Graphics.HCENTER | Graphics.BOTTOM);
					if (isZhuanBoolean()) {
						GameLogic.zhuanSprite
								.paint(
										g,
										getX()
												+ getDx()
												- StringUtils
														.getFontWidth(getName())
												/ 2
												- GameLogic.zhuanSprite
														.getWidth()
												+ GameLogic.zhuanSprite
														.getWidth()
												/ 2,
										getY()
												+ getDy()
												- name_y
												- (StringUtils.FH - GameLogic.zhuanSprite
														.getHeight()) / 2);
						GameLogic.zhuanSprite.nextFrame();
					}
				}

			}
		}

		// 画[自动寻路]
		if (autoPath) {
			g.setFont(StringUtils.font);
			g.setColor(0x3f1f14);
			g.fillRect(getX() + getDx() - StringUtils.CFW * 6 / 2, getY()
					+ getDy() - name_y - StringUtils.FH + 4 - StringUtils.FH,
					StringUtils.CFW * 6, StringUtils.FH);
			g.setColor(0x4a0100);
			g.drawRect(getX() + getDx() - StringUtils.CFW * 6 / 2 - 1, getY()
					+ getDy() - name_y - StringUtils.FH + 4 - StringUtils.FH - 1,
					StringUtils.CFW * 6 + 1, StringUtils.FH + 1);
			g.setColor(0xffca4d);
			g.drawRect(getX() + getDx() - StringUtils.CFW * 6 / 2 - 2, getY()
					+ getDy() - name_y - StringUtils.FH + 4 - StringUtils.FH - 2,
					StringUtils.CFW * 6 + 3, StringUtils.FH + 3);
			g.setColor(0x4a0100);
			g.drawRect(getX() + getDx() - StringUtils.CFW * 6 / 2 - 3, getY()
					+ getDy() - name_y - StringUtils.FH + 4 - StringUtils.FH - 3,
					StringUtils.CFW * 6 + 5, StringUtils.FH + 5);
			g.setColor(0x49f9ff);
			g.drawString("自动寻路中", getX() + getDx(), getY() + getDy() - name_y
					+ 4 - StringUtils.FH, Graphics.HCENTER | Graphics.BOTTOM);
		}

	}

	public boolean isFighting() {
		return (this.state == FIGHT_NORMAL || this.state == FIGHT_QC || this.state == FIGHT_PK);
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getOnlyName() {
		return super.getName();
	}

	@Override
	public String getName() {
		// Other players' names carry the "<X>" area prefix built in setAreaName; the own character
		// and getOnlyName skip it.
		if (!isMe && shortAreaName != null) {
			return shortAreaName + super.getName();
		}
		return super.getName();
	}

	public String getIntr() {
		return intr;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	public String getAreaName() {
		return areaName;
	}

	private String shortAreaName;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	/**
	 * Keeps only the first character inside angle brackets, so "东区" becomes "<东>". A null or empty
	 * name clears the prefix so that getName returns the bare name.
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
		if (this.areaName != null && this.areaName.length() > 0) {
			shortAreaName = "<" + areaName.substring(0, 1) + ">";
		} else {
			shortAreaName = null;
		}
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getSectId() {
		return sectId;
	}

	public void setSectId(int sectId) {
		this.sectId = sectId;
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public int getAttpoint() {
		return attpoint;
	}

	public void setAttpoint(int attpoint) {
		this.attpoint = attpoint;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(int silver) {
		this.silver = silver;
	}

	public int getYanState() {
		return yanState;
	}

	public void setYanState(int yanState) {
		this.yanState = yanState;
	}

	public String getYanTime() {
		return yanTime;
	}

	public void setYanTime(String yanTime) {
		this.yanTime = yanTime;
	}

	public int getMiState() {
		return miState;
	}

	public void setMiState(int miState) {
		this.miState = miState;
	}

	public String getMiTime() {
		return miTime;
	}

	public void setMiTime(String miTime) {
		this.miTime = miTime;
	}

	public int getEffect() {
		return effect;
	}

	public void setEffect(int effect) {
		this.effect = effect;
	}

	public int[] getEffectValue() {
		return effectValue;
	}

	public void setEffectValue(int[] effectValue) {
		this.effectValue = effectValue;
	}

	public int getKillNum() {
		return killNum;
	}

	public void setKillNum(int killNum) {
		this.killNum = killNum;
	}

	public int getDiscipleNum() {
		return discipleNum;
	}

	public void setDiscipleNum(int discipleNum) {
		this.discipleNum = discipleNum;
	}

	public int getHomePlaceId() {
		return homeplaceId;
	}

	public void setHomePlaceId(int homeplaceId) {
		this.homeplaceId = homeplaceId;
	}

	public String getHomeplace() {
		return homeplace;
	}

	public void setHomeplace(String homeplace) {
		this.homeplace = homeplace;
	}

	public void setIsGetBodyNum(boolean isGetBodyNum) {
		this.isGetBodyNum = isGetBodyNum;
	}

	public int getBodyNum() {
		return bodyNum;
	}

	public void setBodyNum(int bodyNum) {
		this.bodyNum = bodyNum;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getUserBodyNum() {
		return userBodyNum;
	}

	public void setUserBodyNum(int userBodyNum) {
		this.userBodyNum = userBodyNum;
	}

	public int getCanGetBodyNum() {
		return canGetBodyNum;
	}

	public void setCanGetBodyNum(int canGetBodyNum) {
		this.canGetBodyNum = canGetBodyNum;
	}

	public int getMax_weight() {
		return max_weight;
	}

	public void setMax_weight(int max_weight) {
		this.max_weight = max_weight;
	}

	public int getBuildingLevel() {
		return buildingLevel;
	}

	public void setBuildingLevel(int buildingLevel) {
		this.buildingLevel = buildingLevel;
	}

	public String getAllowIntr() {
		return allowIntr;
	}

	public void setAllowIntr(String allowIntr) {
		this.allowIntr = allowIntr;
	}

	public boolean isAutoPath() {
		return autoPath;
	}

	/**
	 * 设置主角是否自动寻路
	 * 
	 * @param autoPath
	 */
	public void setAutoPath(boolean autoPath) {
		this.autoPath = autoPath;
	}

	/**
	 * Returns the live array, so changes made by callers affect what move and paint use.
	 */
	public CortegeSprite[] getCortegeSprite() {
		return cortegeSprite;
	}

	public String getSectName() {
		return sectName;
	}

	public void setSectName(String sectName) {
		this.sectName = sectName;
	}

	public int getHuodongIsEmeny() {
		return hdIsEmeny;
	}

	public void setHuodongIsEmeny(int hdIsEmeny) {
		this.hdIsEmeny = hdIsEmeny;
	}

	public boolean isIsGetBodyNum() {
		return isGetBodyNum;
	}

	public void setAutoFight(boolean autoFight) {
		this.autoFight = autoFight;
	}

	public boolean isAutoFight() {
		return autoFight;
	}

	public void setAllowLogin(int allowLogin) {
		this.allowLogin = allowLogin;
	}

	public int getAllowLogin() {
		return allowLogin;
	}

	public int getPk_flag() {
		return pk_flag;
	}

	public void setPk_flag(int pk_flag) {
		this.pk_flag = pk_flag;
	}

	public int getFightState() {
		return fightState;
	}

	public void setFightState(int fightState) {
		this.fightState = fightState;
	}

	public String getCurrentMapName() {
		return currentMapName;
	}

	public void setCurrentMapName(String currentMapName) {
		this.currentMapName = currentMapName;
	}

	public int getCurrentMapId() {
		return currentMapId;
	}

	public void setCurrentMapId(int currentMapId) {
		this.currentMapId = currentMapId;
	}

	public boolean getHasDetail() {
		return hasDetail;
	}

	public void setHasDetail(boolean hasDetail) {
		this.hasDetail = hasDetail;
	}

	public int getSpouseId() {
		return this.spouseId;
	}

	public void setSpouseId(int spouseId) {
		this.spouseId = spouseId;
	}

	public String getMissionState() {
		return missionState;
	}

	public void setMissionState(String missionState) {
		this.missionState = missionState;
	}

	public String getSpouseName() {
		return spouseName;
	}

	public void setSpouseName(String spouseName) {
		this.spouseName = spouseName;
	}

	public boolean isShowTitle() {
		return isShowTitle;
	}

	public void setShowTitle(boolean isShowTitle) {
		this.isShowTitle = isShowTitle;
	}

	public String getOfficialname() {
		return officialname;
	}

	public void setOfficialname(String officialname) {
		this.officialname = officialname;
	}

	public int getCurrentMapFirghtType() {
		return currentMapFirghtType;
	}

	public void setCurrentMapFirghtType(int currentMapFirghtType) {
		this.currentMapFirghtType = currentMapFirghtType;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public Vector getTitleV() {
		return titleV;
	}

	public void setTitleV(Vector titleV) {
		this.titleV = titleV;
	}

	public boolean isCanBeFather() {
		return canBeFather;
	}

	public void setCanBeFather(boolean canBeFather) {
		this.canBeFather = canBeFather;
	}

	public void setIsMe(boolean isMe) {
		// Switches off the area prefix in getName and follower badges in paint, and switches on
		// the animated self marker.
		this.isMe = isMe;
	}

	/**
	 * 充值金额
	 */
	private int payRecord;

	public int getPayRecord() {
		return payRecord;
	}

	public void setPayRecord(int payRecord) {
		this.payRecord = payRecord;
	}

	/**
	 * 地图类型
	 * 
	 */
	private int currentMapFirghtType;
	/** 配偶名称 */
	private String spouseName;

	private boolean hasDetail; // 是否有详细信息
	private String allowIntr; // 个性声明
	private String currentMapName; // 当前地图
	private int currentMapId;
	private int allowLogin;
	/** 是否可以收徒标记 */
	private boolean canBeFather;

	private int huoyuedu;// 活跃度

	private boolean isMe;

	/**
	 * Has no setter in this class, so it returns null unless the field is assigned some other way.
	 */
	public Paragraph getListShowParagraph() {
		return listShowParagraph;
	}

}
