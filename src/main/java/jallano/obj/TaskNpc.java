/*
 * Holds one NPC location for a task: its name, map id and map name, and x and y coordinates.
 * Task.toString reads only the map name and the NPC name.
 */
package jallano.obj;

public class TaskNpc {
	private String npcName;
	private int npcMapId;
	private int npcX;
	private int npcY;
	private String npcMapName;
	
	public int getNpcMapId() {
		return npcMapId;
	}
	public String getNpcMapName() {
		return npcMapName;
	}
	public String getNpcName() {
		return npcName;
	}
	public int getNpcX() {
		return npcX;
	}
	public int getNpcY() {
		return npcY;
	}
	public void setNpcMapId(int npcMapId) {
		this.npcMapId = npcMapId;
	}
	public void setNpcMapName(String npcMapName) {
		this.npcMapName = npcMapName;
	}
	public void setNpcName(String npcName) {
		this.npcName = npcName;
	}
	public void setNpcX(int npcX) {
		this.npcX = npcX;
	}
	public void setNpcY(int npcY) {
		this.npcY = npcY;
	}
}
