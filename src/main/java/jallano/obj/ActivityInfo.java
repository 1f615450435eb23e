/*
 * Holds the state of one activity: its type code, status, a counter, a map id, a message vector
 * with its id and short text, description paragraphs, a display time, a name string and a 2D info
 * table. Only the two paragraph setters do more than store their argument: they switch off the
 * extra height on each paragraph they receive.
 */
package jallano.obj;

import java.util.Vector;

import jallano.item.Paragraph;

/**
 * 活动信息
 * 
 */

public class ActivityInfo {
	/**
	 * Fixed activity type codes; nothing in this class checks currentActivityType against them.
	 */
	public static final int DOU_JIANG = 29;// 斗将
	public static final int CHI_BI = 25;// 赤壁
	public static final int WA_BAO = 27;// 挖宝
	public static final int HEQU_WAR = 75;
	public static final int JUNTUAN_ZIGE = 37; // 军团争戈
	public static final int JUNTUAN_JUESAI = 38; // 军团争戈
	public static final int XINGYUNWANG = 999;
	public static final int WENQUXING = 998;
	
	public static final int JUE_DOU = 73;
	public static final int HUASHAN_LUNJIAN = 74;
	/** 当前活动类型 */
	private int currentActivityType;
	/** 活动状态信息 */
	private int state;
	/**
	 * Starts at 0 until setCount is called.
	 */
	private int count = 0;
	/** 包含活动描述的段落 */
	private Paragraph[] hdmParagraphG;
	private Paragraph hdmSingleParagraph;
	/** 返回消息的Vector */
	private Vector activityMessage;
	/** 返回消息的id */
	private long activityMessageId;
	/** 返回消息的简短描述 */
	private String activityShortMessage;
	/** 于该对象相关的地图ID */
	private int activityMapId;
	private long showTime;
	private String cbName;
	/**
	 * Stored and returned as the same array reference; neither accessor copies it.
	 */
	private int[][] jtInfo;

	public final int getActivityMapId() {
		return activityMapId;
	}

	public final Vector getActivityMessage() {
		return activityMessage;
	}

	public final long getActivityMessageId() {
		return activityMessageId;
	}

	public final String getActivityShortMessage() {
		return activityShortMessage;
	}

	public String getCbName() {
		return cbName;
	}

	public final int getCount() {
		return count;
	}

	public final int getCurrentActivityType() {
		return currentActivityType;
	}

	public final Paragraph[] getHdmParagraphG() {
		return hdmParagraphG;
	}

	public final Paragraph getHdmSingleParagraph() {
		return hdmSingleParagraph;
	}

	public int[][] getJtInfo() {
		return jtInfo;
	}

	public long getShowTime() {
		return showTime;
	}

	public int getState() {
		return state;
	}

	public final void setActivityMapId(int activityMapId) {
		this.activityMapId = activityMapId;
	}

	public final void setActivityMessage(Vector activityMessage) {
		this.activityMessage = activityMessage;
	}

	public final void setActivityMessageId(long activityMessageId) {
		this.activityMessageId = activityMessageId;
	}

	public final void setActivityShortMessage(String activityShortMessage) {
		this.activityShortMessage = activityShortMessage;
	}

	public void setCbName(String cbName) {
		this.cbName = cbName;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setCurrentActivityType(int currentActivityType) {
		this.currentActivityType = currentActivityType;
	}

	public final void setHdmParagraphG(Paragraph hdmParagraphG[]) {
		this.hdmParagraphG = hdmParagraphG;
		// A null array is stored as is, and null entries are skipped. setMoreHeight(false) is
		// called on each other paragraph directly, so the caller's objects change too.
		if (this.hdmParagraphG != null) {
			for (int i = 0; i < this.hdmParagraphG.length; i++) {
				if (this.hdmParagraphG[i] != null) {
					this.hdmParagraphG[i].setMoreHeight(false);
				}
			}
		}
	}

	public final void setHdmSingleParagraph(Paragraph hdmSingleParagraph) {
		this.hdmSingleParagraph = hdmSingleParagraph;
		// Requires a non-null paragraph, because setMoreHeight is called on it straight away.
		this.hdmSingleParagraph.setMoreHeight(false);
	}

	public void setJtInfo(int[][] jtInfo) {
		this.jtInfo = jtInfo;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public void setState(int state) {
		this.state = state;
	}

}
