/*
 * Stores one server entry with its connection fields and status values, plus the array of role
 * sprites attached to it. roleNum is derived from that array rather than set on its own.
 */
package jallano.obj;

import jallano.sprite.RoleSprite;

public class Server {
	private int serverId;
	private int state;
	private String serverName;
	private String serverIp;
	private String serverPath;
	private String intr;
	private String sendNumber;
	private String sendContent;
	private int state2;
	private int lastServerSign;
	private int roleNum;
	private RoleSprite[] roleList;
	
	public String getIntr() {
		return intr;
	}
	public int getLastServerSign() {
		return lastServerSign;
	}
	public int getRoleNum() {
		return roleNum;
	}
	/**
	 * Returns the stored array itself, so changes made through it show up here without roleNum
	 * being updated.
	 */
	public RoleSprite[] getRoleSprite() {
		return roleList;
	}
	public String getSendContent() {
		return sendContent;
	}
	public String getSendNumber() {
		return sendNumber;
	}
	public int getServerId() {
		return serverId;
	}
	public String getServerIp() {
		return serverIp;
	}
	public String getServerName() {
		return serverName;
	}

	public String getServerPath() {
		return serverPath;
	}
	public int getState() {
		return state;
	}

	public int getState2() {
		return state2;
	}

	public void setIntr(String intr) {
		this.intr = intr;
	}

	public void setLastServerSign(int lastServerSign) {
		this.lastServerSign = lastServerSign;
	}
	/**
	 * Keeps the given array, not a copy, and sets roleNum to its length; for example, three
	 * sprites give 3. A null array clears roleList but leaves roleNum at its previous count, so
	 * getRoleNum can then report roles that getRoleSprite no longer returns.
	 */
	public void setRoleSprite(RoleSprite[] roleList){
		this.roleList = roleList;
		if(roleList!=null)roleNum = roleList.length;
	}
	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}
	public void setSendNumber(String sendNumber) {
		this.sendNumber = sendNumber;
	}
	public void setServerId(int id) {
		this.serverId = id;
	}
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	public void setServerName(String name) {
		this.serverName = name;
	}
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setState2(int state2) {
		this.state2 = state2;
	}

}
