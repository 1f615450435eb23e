/*
 * Holds the state of one skill effect: one hurt value for the subject chosen by main_subject_index
 * and a separate value for other subjects, plus a bout counter and a start flag.
 */
package jallano.fight.bean;

public class HtmdSkillBean {
	private int bout_count;
	private int main_subject_index;
	private int main_subject_hurt_value;
	private int other_subject_hurt_value;
	private boolean start;
	/**
	 * Starts with bout_count at 0 and start false. The index comes last in the parameter list,
	 * after both hurt values.
	 */
	public HtmdSkillBean(int main_subject_hurt_value,int other_subject_hurt_value,int main_subject_index){
		this.main_subject_index=main_subject_index;
		this.main_subject_hurt_value=main_subject_hurt_value;
		this.other_subject_hurt_value=other_subject_hurt_value;
		this.bout_count=0;
	}
	public int getBout_count() {
		return bout_count;
	}
	public int getMain_subject_hurt_value() {
		return main_subject_hurt_value;
	}
	public int getMain_subject_index() {
		return main_subject_index;
	}
	
	public int getOther_subject_hurt_value() {
		return other_subject_hurt_value;
	}
	/**
	 * Adds one per call, with no upper limit here.
	 */
	public void increateBoutCount(){
		this.bout_count++;
	}
	public boolean isStart() {
		return start;
	}
	public void setMain_subject_hurt_value(int main_subject_hurt_value) {
		this.main_subject_hurt_value = main_subject_hurt_value;
	}
	public void setMain_subject_index(int main_subject_index) {
		this.main_subject_index = main_subject_index;
	}
	
	public void setOther_subject_hurt_value(int other_subject_hurt_value) {
		this.other_subject_hurt_value = other_subject_hurt_value;
	}

	public void setStart(boolean start) {
		this.start = start;
	}
}
