/*
 * Queues floating notices and shows them one at a time in a full-width banner at the top or bottom
 * of the screen. Callers add messages with addFloatMessage and call showNextFloatMessage every
 * frame. Once the current message has been up longer than showTime, the next one is laid out by
 * initFloatMessage and the timer restarts. StagePaint draws only while a paragraph exists, so
 * clearing or draining the queue hides the banner.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.item.Paragraph;

import util.Resources;

public class AirAlert{
public static final int TOP = 1;
public static final int BOTTOM = 0;
private int pos;
//提示语------------------------------

private int alertTW = 4,alertTH = 2;
//浮动信息字符串
private Vector floatMessageV = new Vector(4,4);
private Paragraph paragraph;
private int alertShowH;
private int alertY;
//信息显示时间
private long showTime = 3000;
private long startShowTime;
private int currentStageType;

	public AirAlert(int pos) {
		this.pos = pos;
	}
	
	private void initFloatMessage(String floatMessage){
			paragraph = new Paragraph(Stage.getWidth()-alertTH*2, floatMessage, 1, true, false);
			paragraph.setMoreHeight(false);
			alertShowH = paragraph.getItemHeight() + alertTH*2;
		// The banner is anchored so that its bottom edge meets the screen bottom; StagePaint
		// shifts it further up by the soft-key height.
		alertY = Stage.getHeight() -alertShowH;
		startShowTime = System.currentTimeMillis();
	}
	
	public void StagePaint(Graphics g){
		int x = 0;
		if(paragraph != null){
			// pos is compared with the literal 0, which equals BOTTOM. Any other value pins the
			// banner to y 0.
			if(pos == 0){
				Resources.drawBlock(g, x, alertY - Stage.softKeyH, Stage.getWidth(), alertShowH, "back_l");
				paragraph.itemPaint(g, this.alertTW, alertY + this.alertTH - Stage.softKeyH, false);
			}else {
				Resources.drawBlock(g, x, 0, Stage.getWidth(), alertShowH,"back_l");
				paragraph.itemPaint(g, this.alertTW, this.alertTH, false);
			}

	}	
}
	/**
	 * добавляет бегущие сообщения
	 * @param floatMessage
	 */
	public void addFloatMessage(Vector floatMessage){
		for (int i = 0; i < floatMessage.size(); i++){
			floatMessageV.addElement(floatMessage.elementAt(i));
		}
	}

	public void cleanFloatMessage(){
		floatMessageV.removeAllElements();
		paragraph = null;
	}
	
	public void setCurrentStageType(int currentStageType) {
		this.currentStageType = currentStageType;
	}
	
	/**
	 * 显示时间到后取出下一条信息；没有信息时返回1，否则返回0
	 */
	public int showNextFloatMessage(){
		if ((System.currentTimeMillis() - this.startShowTime) > this.showTime)
		{	
			if (this.floatMessageV.size()<=0) {
				this.paragraph = null;
				return 1;
			}
			// Messages are taken from the end of the vector, so the one added last is shown first.
			String floatMessage = (String)this.floatMessageV.elementAt(this.floatMessageV.size()-1);
			this.floatMessageV.removeElementAt(this.floatMessageV.size()-1);
			this.initFloatMessage(floatMessage);
		}
		return 0;
	}

}
