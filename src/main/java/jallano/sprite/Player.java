/*
 * Holds display data for one player (name, area, role type, level, head image, online state) and
 * renders it as a markup string in toString. Some setters derive extra state: setAreaName builds a
 * short area prefix for getName, and setRoleType splits the value into baseRoleType and
 * zhuanBoolean. setShowOnlineType greys offline players and reads online as it stands, so
 * setOnline has to be called first.
 */
package jallano.sprite;

import java.util.Hashtable;

import jallano.GameLogic;
import jallano.stage.WorldStage;

import util.StringUtils;

public class Player {
	private int areaId;
	private String areaName;

	private int baseRoleType = 1;
	private String frontStr, backStr;
	private Hashtable descTable;
	private int friendlyPoint;
	private int id;

	private int level;
	private String name;
	private int online;

	private String realHeadId;
	private int relation = 0;
	private int roleType = 1;
	private int sex;
	private String shortAreaName;
	private String smallHeader;

	private boolean showGrey, showOnlineType;
	private String titleName;
	private String toStringResult;

	private boolean zhuanBoolean;

	/**
	 * descTable is created on first use with capacity 6; Hashtable rejects null keys and values.
	 */
	public void addDesc(String key, String value) {
		if (descTable == null) {
			descTable = new Hashtable(6);
		}
		descTable.put(key, value);
	}

	public int getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public int getBaseRoleType() {
		return baseRoleType;
	}

	public String getDescByKey(String key) {
		// Returns null before any addDesc call.
		return descTable == null ? null : (String) descTable.get(key);
	}

	public int getFriendlyPoint() {
		return friendlyPoint;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		// With areaName "North" and name "abc", the result is "<N>abc".
		return shortAreaName == null ? name : shortAreaName + name;
	}

	public int getOnline() {
		return online;
	}
	public String getOnlyName(){
		return name;
	}

	public String getRealHeadId() {
		return realHeadId;
	}

	public int getRelation() {
		return relation;
	}

	public int getRoleType() {
		return roleType;
	}

	public int getSex() {
		return sex;
	}

	public String getSingleSmallHeader() {
		return smallHeader;
	}

	public String getSmallHeader() {
		// A null or empty custom header falls back to a file named from sex, roleType and level.
		if (smallHeader != null && !smallHeader.equals("")) {
			return "role/" + smallHeader + ".hf";
		} else {
			return StringUtils.getPngName(sex, roleType, level) + "_h.hf";
		}
	}

	public String getTitleName() {
		return titleName;
	}

	public boolean isZhuanBoolean() {
		return zhuanBoolean;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
		if (this.areaName != null && this.areaName.length() > 0) {
			// Keeps only the first character, so "North" becomes "<N>"; a null or empty name
			// clears the prefix.
			this.shortAreaName = "<" + areaName.substring(0, 1) + ">";
		} else {
			shortAreaName = null;
		}
	}

	public void setBackStr(String backStr) {
		this.backStr = backStr;
	}

	public void setFriendlyPoint(int friendlyPoint) {
		this.friendlyPoint = friendlyPoint;
	}

	public void setFrontStr(String frontStr) {
		this.frontStr = frontStr;
	}


	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setRealHeadId(String realHeadId) {
		this.realHeadId = realHeadId;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
		// 13 gives baseRoleType 3 and zhuanBoolean true; 10 gives base 0 and false, because the
		// test is strictly above 10.
		this.baseRoleType = roleType % 10;
		if (roleType > 10) {
			zhuanBoolean = true;
		} else {
			zhuanBoolean = false;
		}
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setShowGrey(boolean showGrey) {
		this.showGrey = showGrey;
	}

	public void setShowOnlineType(boolean showOnlineType) {
		this.showOnlineType = showOnlineType;
		// Replaces any frontStr and forces showGrey, and a later online value does not undo it.
		if (online == 0) {
			frontStr = "[c=a8a8a8][离线][/c]";
			showGrey = true;
		}
	}

	public void setSingleSmallHeader(String smallHeader) {
		this.smallHeader = smallHeader;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public void setToStringResult(String toStringResult) {
		this.toStringResult = toStringResult;
	}
	public String toString() {
		String rst;
		// id 0 yields a fixed placeholder, and a preset toStringResult is returned unchanged.
		if (id == 0) {
			rst = "<空>";
		} else if (toStringResult != null) {
			rst = toStringResult;
		} else {
			StringBuffer sb = new StringBuffer();
			if (frontStr != null) {
				sb.append(frontStr);
			}
			sb.append("[i=3]" + getSmallHeader() + "[/i]");
			// Grey takes precedence over the own-player highlight, which applies only when areaId
			// is 0 or matches the configured own area.
			if(showGrey){
				sb.append("[c=a8a8a8]");
			}else if (id == WorldStage.getMyId()) {
				if(areaId==0 || areaId == GameLogic.config.getMyAreaId()){
					sb.append("[c=ffff00]");
				}
			}

			// Uses the full area name here, not the short prefix that getName adds.
			if (areaName != null && !areaName.equals("")) {
				sb.append("<" + areaName + ">");
			}
			if (name != null) {
				sb.append(name);
			}
			// Repeats the opening branches' test so that each opened colour tag is closed.
			if(showGrey || id == WorldStage.getMyId() && (areaId==0 || areaId == GameLogic.config.getMyAreaId())){
				sb.append("[/c]");
			}
			// Role type and level go into an [l] tag: roleType 13 and level 45 give
			// "[l]13,45,[/l]".
			sb.append("[l]" + roleType + ","+ level + ",[/l]");
			if (backStr != null) {
				sb.append(backStr);
			}
			rst = sb.toString();
		}
		return rst;
	}
}
