/*
 * Runs one quiz round at a time: a 6601 request fetches a question, its reply builds the page, a
 * key or a tap sends the chosen answer as 6602, and the reply is shown as an alert. The question
 * field gates these steps: the 6601 reply sets it and a submit clears it, so each question is
 * answered once.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.item.Paragraph;

/*
 * 文曲星答题页面: 6601 取题 {题目, 答案1..4}, 6602 提交所选答案(1..4), 回复结果文字
 */
public class WenQuXingStage extends BaseStage implements AlertSoftKeyListener {

	private String[] question;
	private Paragraph questionParagraph;

	public WenQuXingStage(Stage s) {
		super(s, "文曲星");
		super.setRightKeyName("返回");
		getQuestion();
	}

	private void getQuestion() {
		canvasControlListener.showAlert(new Alert("获取题目", 1, this));
		GameLogic.getRequestListener().sendContent(6601, "0");
	}

	private void initQuestion() {
		super.initBase();
		super.setLayout(20);
		// The question text sits in the fixed area above the list; its height plus 6 leaves the
		// 3-pixel margin that paintSolid uses on each side.
		this.questionParagraph = new Paragraph(super.getSolidWidth() - 6, this.question[0], 1, false);
		super.appendSolid(this.questionParagraph.getItemHeight() + 6, 1);
		// Entries 1 to 4 become answer rows labelled A to D: i of 1 gives 'A' and i of 4 gives
		// 'D'.
		for (int i = 1; i < 5; i++) {
			super.append(new Paragraph(super.getBaseWidth() - 16, "[c=ffff00]" + (char) ('A' + i - 1) + ".[/c]"
					+ this.question[i], 1, true));
		}
		super.setLeftKeyName("换题");
		super.setMiddleKeyName("回答");
	}

	public void alertPointerPressed(int x, int y) {
	}

	public void alertSelect(int index, int menuType, Object data) {
	}

	public void alertSoftKeyAction(int alertType, int keyCode, int logicKey) {
	}

	public void doEvent(int protocol, Object data) {
		if (protocol == 6601) {
			// A null reply leaves the old page as it was; the waiting alert is hidden either way.
			if (data != null) {
				this.question = (String[]) data;
				initQuestion();
			}
			this.canvasControlListener.hideAlert();
		} else if (protocol == 6602) {
			super.setLeftKeyName("下一题");
			super.setMiddleKeyName(null);
			this.canvasControlListener.showAlert(new Alert((String) data, 11, this));
		}
	}

	public void keyPressed(int keyCode, int gameKey) {
		// 每题只回答一次: 提交后question置空, 直到取到下一题
		if ((gameKey == Canvas.FIRE || gameKey == Canvas.GAME_C) && this.question != null) {
			this.question = null;
			this.canvasControlListener.showAlert(new Alert("提交答案", 1, this));
			// The row index 0..3 is sent as the answer 1..4.
			GameLogic.getRequestListener().sendContent(6602, String.valueOf(super.getCurrentSelectIndex() + 1));
		} else if (keyCode == BaseStage.getLeftKey() || gameKey == Canvas.GAME_A) {
			getQuestion();
		} else {
			super.keyPressed(keyCode, gameKey);
		}
	}

	public void paintSolid(Graphics g) {
		super.paintSolid(g);
		this.questionParagraph.itemPaint(g, 3, 3, false);
	}

	public int pointerPressed(int x, int y) {
		if (super.pointerPressed(x, y) == BaseStage.POINT_DO_ITEM) {
			this.keyPressed(0, Canvas.FIRE);
		}
		return -1;
	}
}
