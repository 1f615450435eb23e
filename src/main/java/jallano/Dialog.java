/*
 * Steps through a scripted conversation held as rows of speaker and text, and builds the
 * paragraphs to draw, one slot per speaker. Callers advance with nextTalk or toEndTalk and then
 * call getCurrentParagraph. On the last row it also appends the reward and, when choices exist,
 * builds one paragraph per choice, each choice's height and the y offset where the list starts.
 */
package jallano;

import java.util.Vector;

import jallano.item.Paragraph;
import jallano.obj.TaskSelect;
import jallano.stage.WorldStage;

import util.Tools;

public class Dialog {
	private int id;
	private int index;
	private Paragraph[] paragraph = new Paragraph[2];

	private String rewardStr;
	private Vector selectV;
	private String[][] talkStr;
	private int end;
	private String name;
	private Paragraph[] selectParagraph;
	private int selectY;
	private int[] selectH;

	/**
	 * The current speaker's slot is rebuilt in every branch. When the same speaker talks twice in
	 * a row the other slot is cleared; otherwise the other speaker's previous line stays on
	 * screen. Speaker values index the two-slot array, so they must be 0 or 1.
	 */
	public Paragraph[] getCurrentParagraph(int w) {
		//第一句，或说话者和前一句不同
		if (index == 0) {
			int person = getCurrentTalkPerson();
			paragraph[person] = new Paragraph(w, talkStr[index][1], 1, false);
		} else if (getCurrentTalkPerson() == getTalkPerson(index - 1)) {
			int person = getCurrentTalkPerson();			
			for (int i = 0; i < 2; i++) {
				if (i == person) {
					paragraph[i] = new Paragraph(w, talkStr[index][1], 1, false);
				} else {
					paragraph[i] = null;
				}
			}
		} else {
			int person = getCurrentTalkPerson();
			paragraph[person] = new Paragraph(w, talkStr[index][1], 1, false);
		}

		//最后一句，显示奖励和请选择
		if (this.hasNextTalk() == false) {
			if (paragraph[1] == null) {
				paragraph[1] = new Paragraph(w, "", 1, false);
			}

			if (getReward() != null && !getReward().equals("")) {
				paragraph[1].appendContent("(" + getReward() + ")");
			}
			
			if (getSelectV() != null && getSelectV().size() > 0) {
				this.selectH = new int[this.getSelectV().size()];
				end = 1;
				if (paragraph[1] == null) {
					paragraph[1] = new Paragraph(w,
							" [c=afafaf]请选择：[/c]",
							1, false);
				} else {
					paragraph[1]
							.appendContent(" [c=afafaf]请选择：[/c]");
				}
				selectY = paragraph[1].getItemHeight();
				selectParagraph = new Paragraph[getSelectV().size()];
				// A choice labelled as picking a name first is relabelled to telling her the name
				// once the player's sprite already has a name.
				for (int i = 0; i < getSelectV().size(); i++) {
					TaskSelect ts = (TaskSelect) getSelectV().elementAt(i);
					if (ts.getSelectName().equals("先取个名字")
							&& !WorldStage
									.getMySprite().isNoName())
						ts.setSelectName("告诉她名字");
					selectParagraph[i] = new Paragraph(w, i + 1 + "."
							+ ts.getSelectName(), 1, false);
					selectH[i] = selectParagraph[i].getItemHeight();
				}
			}
		}
		return paragraph;
	}

	public int getCurrentTalkPerson() {
		// Once end is 1, which is set when the last row builds its choices, this returns 3 instead
		// of reading the row.
		int num = end == 1 ? 3 : Tools.getInt(talkStr[index][0]);
		return num;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getReward() {
		return rewardStr;
	}

	public int[] getSelectH() {
		return selectH;
	}

	public Paragraph[] getSelectParagraph() {
		return selectParagraph;
	}

	public Vector getSelectV() {
		return selectV;
	}

	public int getSelectY() {
		return selectY;
	}

	public int getTalkPerson(int i) {
		return Tools.getInt(talkStr[i][0]);
	}

	public boolean hasNextTalk() {
		// True only while a row follows the current one: with 3 rows, index 1 gives true and index
		// 2 gives false.
		if (talkStr == null || index + 1 > talkStr.length - 1) {
			return false;
		}
		return true;
	}

	public void nextTalk() {
		index++;
		if (index > talkStr.length - 1) {
			index = talkStr.length - 1;
		}
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReward(String reward) {
		this.rewardStr = reward;
	}

	public void setSelectH(int[] selectH) {
		this.selectH = selectH;
	}

	public void setSelectV(Vector selectV) {
		this.selectV = selectV;
	}

	public void setTalk(String[][] talk) {
		this.talkStr = talk;
	}

	public void toEndTalk() {
		index = talkStr.length - 1;
	}
}
