/*
 * Holds one task's fields and turns them into a marked-up display line in toString, using the
 * attached TaskNpc entries for the map and NPC names.
 */
package jallano.obj;

public class Task {
	private int taskId;
	private String taskName;
	private String taskPoint;
	private String taskRequest;
	private int status;
	private int type;
	private TaskNpc[] taskNpcG;
	private String taskReward;
	private int lelve;
	
	public int getLelve() {
		return lelve;
	}
	public int getStatus() {
		return status;
	}
	public int getTaskId() {
		return taskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public TaskNpc[] getTaskNpc() {
		return taskNpcG;
	}
	public String getTaskPoint() {
		return taskPoint;
	}
	public String getTaskRequest() {
		return taskRequest;
	}
	public String getTaskReward() {
		return taskReward;
	}
	public int getType() {
		return type;
	}
	public void setLelve(int lelve) {
		this.lelve = lelve;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public void setTaskNpc(TaskNpc[] taskNpcG) {
		this.taskNpcG = taskNpcG;
	}
	public void setTaskPoint(String taskPoint) {
		this.taskPoint = taskPoint;
	}
	public void setTaskRequest(String taskRequest) {
		this.taskRequest = taskRequest;
	}
	public void setTaskReward(String taskReward) {
		this.taskReward = taskReward;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Types 1 and 2 get their own colored prefix and a closing [/c] after the name, and any other
	 * type shows the bare name. A null or empty NPC array adds nothing more.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(getType() == 1){
			sb.append("[c=ffff00]主：");
		}else if(getType() == 2){
			sb.append("[c=4aff4a]镖：");
		}
		sb.append(getTaskName());
		if(getType() == 1){
			sb.append("[/c]");
		}else if(getType() == 2){
			sb.append("[/c]");
		}
		if(getTaskNpc() != null){
			// A single NPC gives one bracketed part with the map name and the NPC name in separate
			// colors; for example, map A and NPC B yield [[c=dfdfdf]找A[/c] [c=00ff00]B[/c]].
			if(getTaskNpc().length == 1){
				sb.append("[");
				sb.append("[c=dfdfdf]找");
				sb.append(getTaskNpc()[0].getNpcMapName());
				sb.append("[/c]");
				sb.append(" [c=00ff00]");
				sb.append(getTaskNpc()[0].getNpcName());
				sb.append("[/c]");
				sb.append("]");
			}else if(getTaskNpc().length > 1){
				sb.append("[");
				sb.append("[c=dfdfdf]找[/c]");
				
				// Each NPC adds its map and name in the same colors. The separator goes only
				// between entries, so two NPCs give one separator and no trailing one.
				for (int i = 0; i < getTaskNpc().length; i++) {
					sb.append("[c=dfdfdf]");
					sb.append(getTaskNpc()[i].getNpcMapName());
					sb.append("[/c]");
					sb.append(" [c=00ff00]");
					sb.append(getTaskNpc()[i].getNpcName());
					sb.append("[/c]");
					if(!(i == getTaskNpc().length-1)){
						sb.append(" 或 ");
					}
				}
				sb.append("]");
			}
		}
		
		return sb.toString();
	}
}
