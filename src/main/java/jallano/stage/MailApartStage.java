/*
 * Shows the player's items, or the player's companion sprites, as a scrollable icon grid drawn
 * over the previous stage, and turns the chosen entry into a SellParagraphItem handed to
 * mailInsertListener. partType picks the source list and the tooltip format, and showContentType
 * picks the form labels, the validation rules and the text of the result. Moving with keys or the
 * pointer changes selectIndex and startRow, and the floating tooltip and soft keys are refreshed
 * from them. Confirming an entry opens a price and quantity form (showMoney), unless
 * showContentType is 3, where a Stone is appended at once. A confirmed form appends the part and
 * switches back to perStage.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.InputItem;
import jallano.item.Paragraph;
import jallano.item.SellParagraphItem;
import jallano.obj.Arming;
import jallano.obj.Medicine;
import jallano.obj.ObjectSG;
import jallano.obj.Stone;
import jallano.sprite.CortegeSprite;

import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * Also acts as the AlertSoftKeyListener for the validation alerts it raises, so those alerts
 * report back to this stage.
 */
public class MailApartStage extends RectBaseStage implements AlertSoftKeyListener {

	// 矩形X偏移
	private int rectLeftDX = 14;
	// 矩形Y偏移
	private int rectTopDY = 10;

	/**
	 * First grid row drawn; changed by checkShowRect, by the wrap-around in moveFocus and by
	 * pointerDragged.
	 */
	private int startRow;

	/** 操作矩形 */
	private int opRectX = 10;
	/**
	 * The starting value 10 serves as the outer margin in the column and row count formulas,
	 * before the constructors recenter the box.
	 */
	private int opRectY = 10;
	private int opRectW;
	private int opRectH;

	/**
	 * rectRowNum is the number of visible rows, rectColumnNum the number of columns, and
	 * totalRowNum the rows needed to hold all of showList.
	 */
	private int rectRowNum;
	private int rectColumnNum;
	private int totalRowNum;

	private MailInsertListener mailInsertListener;

	/**
	 * Candidate entries keyed by their id as a string, in the order they were added.
	 */
	private HashList showList;

	/**
	 * True while the price and quantity form covers the grid; it switches both key handling and
	 * painting to the form.
	 */
	private boolean showMoney;
	/**
	 * 0 focuses mainInputItem and 1 focuses otherInputItem.
	 */
	private int selectMoneyIndex;

	private Paragraph paragraph;

	/**
	 * initShowMoney sets this true exactly when it also creates otherInputItem, so it marks a form
	 * with two fields.
	 */
	private boolean selectNum;
	/**
	 * These labels are overwritten in the constructor according to showContentType.
	 */
	private String sellNumS = "交易数量";
	private String sellMoneyS = "交易总价";
	private String sellUser = "";
	private InputItem mainInputItem;
	private InputItem otherInputItem;

	/**
	 * Owned count of a stackable item, used as the upper bound for the quantity; reset to 0 for
	 * every form.
	 */
	private int totalNum;

	/**
	 * Geometry of the form box, computed in initShowMoney and reused by paintSelectMoney and
	 * pointerPressed.
	 */
	private int mOpRectW;
	private int mOpRectY;
	private int mOpRectX;
	private int mOpRectH;
	/**
	 * 0 lists myObjectSG entries, 1 lists all of myArmingObject, 2 lists companions, 3 lists only
	 * type 9 objects and 4 lists only type 6 objects.
	 */
	private int partType;
	/**
	 * 1 and 2 change the labels and validation in the form, 0 builds mail text, and 3 appends a
	 * Stone without a form.
	 */
	private int showContentType;

	/**
	 * Row-major index into the whole grid; it can rest on an empty cell past the end of showList,
	 * which getNoShow reports.
	 */
	private int selectIndex;

	/**
	 * Accumulated drag distance; every 10 units scroll one row.
	 */
	private int pointDy;

	public MailApartStage(Stage perStage, int partType, MailInsertListener mailInsertListener, int showContentType,
			SellParagraphItem[] sp) {

		// Companions get square cells of zoom*26 with gaps of zoom*8, while every other part type
		// uses the shared Stage icon sizes.
		super(perStage, null, partType == 2 ? MyLayer.getZoom() * 26 : Stage.iconRectEdgeWidth, partType == 2 ? MyLayer.getZoom() * 26 : Stage.iconRectEdgeHeight,
				partType == 2 ? MyLayer.getZoom() * 8 : Stage.iconRectBlankW, partType == 2 ? MyLayer.getZoom() * 8 : Stage.iconRectBlankH);

		this.partType = partType;
		this.mailInsertListener = mailInsertListener;

		this.showContentType = showContentType;
		if (showContentType == 1) {
			sellNumS = "出售数量";
			sellMoneyS = "出售单价";
		} else if (showContentType == 2) {
			sellMoneyS = "寄售价格";
			sellUser = "指定购买人ID";
		}

		// 已加入的附件，不再列出
		Hashtable isHas = new Hashtable();
		// When selling companions, those already attached as type 3 parts with state 0 are hidden
		// from the list.
		if (partType == 2) {
			if (showContentType == 1 && sp != null) {
				for (int i = 0; i < sp.length; i++) {
					if (sp[i] != null) {
						if (sp[i].getType() == 3) {
							if (sp[i].getState() == 0) {
								isHas.put(String.valueOf(sp[i].getId()), String.valueOf(sp[i].getId()));
							}
						}
					}
				}
			}
			// The companion grid is fixed at one row of five cells, and totalRowNum is 1 whatever
			// the list size; with zoom 1 the width is 28 + 34*5 - 8 = 190.
			totalRowNum = 1;
			rectRowNum = 1;
			rectColumnNum = 5;
			opRectW = rectLeftDX * 2 + (rectEdgeWidth + rectBlankW) * rectColumnNum - rectBlankW;
			opRectH = rectTopDY * 2 + (rectEdgeHeight + rectBlankH) * rectRowNum - rectBlankH;
			// Centers the box horizontally, and vertically within the area above the soft keys.
			opRectX = (getWidth() - opRectW) / 2;
			opRectY = (getHeight() - opRectH - softKeyH) / 2;

			showList = new HashList(5);
			for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); i++) {
				CortegeSprite cotges = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);

				// A companion is listed only if GameLogic reports it as not on war and it is not
				// already attached.
				if (GameLogic.isNotOnWar(cotges.getId()) && !isHas.containsKey(String.valueOf(cotges.getId()))) {
					showList.add(String.valueOf(cotges.getId()), cotges);
				}
			}
		} else {
			showList = new HashList(5, 4);
			// Attached type 1 parts hide the matching ids, and only entries with getPresent() == 0
			// are listed.
			if (partType == 0) {
				if (showContentType == 1 && sp != null) {
					for (int i = 0; i < sp.length; i++) {
						if (sp[i] != null) {
							if (sp[i].getType() == 1) {
								isHas.put(String.valueOf(sp[i].getId()), String.valueOf(sp[i].getId()));
							}
						}
					}
				}
				for (int i = 0; i < GameLogic.myObjectSG.size(); i++) {
					ObjectSG os = (ObjectSG) GameLogic.myObjectSG.elementAt(i);
					if (os.getPresent() == 0 && !isHas.containsKey(String.valueOf(os.getId()))) {
						showList.add(String.valueOf(os.getId()), os);
					}
				}
			} else if (partType == 1) {
				if (showContentType == 1 && sp != null) {
					for (int i = 0; i < sp.length; i++) {
						if (sp[i] != null) {
							if (sp[i].getType() == 2) {
								// The keys carry a prefix, so an attached type 2 part hides only a
								// type 9 object with that id, and a type 5 part hides only a type
								// 6 object; every other part matches by plain id.
								isHas.put(String.valueOf(9) + "." + String.valueOf(sp[i].getId()), String.valueOf(sp[i].getId()));
							} else if (sp[i].getType() == 5) {
								isHas.put(String.valueOf(6) + "." + String.valueOf(sp[i].getId()), String.valueOf(sp[i].getId()));
							} else {
								isHas.put(String.valueOf(sp[i].getId()), String.valueOf(sp[i].getId()));
							}
						}
					}
				}
				for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
					ObjectSG os = (ObjectSG) GameLogic.myArmingObject.elementAt(i);
					if (os.getType() == 9) {
						// Type 9 objects must also not be on the body.
						if (os.getPresent() == 0 && GameLogic.isNotOnBody(os.getId())
								&& !isHas.containsKey(String.valueOf(9) + "." + String.valueOf(os.getId()))) {
							showList.add(String.valueOf(os.getId()), os);
						}
					} else if (os.getType() == 6) {
						if (os.getPresent() == 0
								&& !isHas.containsKey(String.valueOf(6) + "." + String.valueOf(os.getId()))) {
							showList.add(String.valueOf(os.getId()), os);
						}
					} else {
						if (os.getPresent() == 0 && !isHas.containsKey(String.valueOf(os.getId()))) {
							showList.add(String.valueOf(os.getId()), os);
						}
					}

				}
			} else if (partType == 3) {
				// Unlike partType 1, the type 9 list ignores already attached parts.
				for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
					ObjectSG os = (ObjectSG) GameLogic.myArmingObject.elementAt(i);
					if (os.getType() == 9) {
						if (os.getPresent() == 0 && GameLogic.isNotOnBody(os.getId())) {
							showList.add(String.valueOf(os.getId()), os);
						}
					}
				}

			} else if (partType == 4) {
				for (int i = 0; i < GameLogic.myArmingObject.size(); i++) {
					ObjectSG os = (ObjectSG) GameLogic.myArmingObject.elementAt(i);
					if (os.getType() == 6) {
						if (os.getPresent() == 0) {
							showList.add(String.valueOf(os.getId()), os);
						}
					}
				}
			}

			// Fits as many columns as the width allows; for example, with width 240, cell 30 and
			// gap 4: (240 - 20 - 28 + 4) / 34 = 5, giving opRectW 194 and opRectX 23.
			rectColumnNum = (getWidth() - opRectX * 2 - rectLeftDX * 2 + rectBlankW) / (rectEdgeWidth + rectBlankW);

			opRectW = (rectEdgeWidth + rectBlankW) * rectColumnNum - rectBlankW + rectLeftDX * 2;
			opRectX = (getWidth() - opRectW) / 2;
			// Ceiling division: 11 entries in 5 columns need 3 rows, and an empty list needs 0
			// rows.
			totalRowNum = showList.size() % rectColumnNum == 0 ? showList.size() / rectColumnNum : showList.size() / rectColumnNum + 1;
			// Visible rows are limited by the screen height, then clamped to totalRowNum so the
			// box shrinks to fit short lists.
			rectRowNum = (getHeight() - softKeyH - opRectY * 2 - rectTopDY * 2 + rectBlankH) / (rectEdgeHeight + rectBlankH);

			if (totalRowNum < rectRowNum) {
				rectRowNum = totalRowNum;
			}

			opRectH = (rectEdgeHeight + rectBlankH) * rectRowNum - rectBlankH + rectTopDY * 2;
			opRectY = (getHeight() - softKeyH - opRectH) / 2;
		}

		// The tooltip position depends on opRectX and opRectY, so it must come after the layout is
		// final.
		initFloatWindows();

		changeKey();

	}

	/**
	 * Builds a grid of stones from the caller's list; showContentType 3 makes confirming append
	 * the entry directly as a Stone.
	 */
	public MailApartStage(Stage perStage, MailInsertListener mailInsertListener, HashList hl) {

		super(perStage, null, Stage.iconRectEdgeWidth, Stage.iconRectEdgeHeight, Stage.iconRectBlankW, Stage.iconRectBlankH);

		partType = 4;

		this.mailInsertListener = mailInsertListener;

		showContentType = 3;

		showList = hl;

		// Same layout as the non-companion branch of the other constructor; opRectX and opRectY
		// still hold their starting value of 10 here.
		rectColumnNum = (getWidth() - opRectX * 2 - rectLeftDX * 2 + rectBlankW) / (rectEdgeWidth + rectBlankW);

		opRectW = (rectEdgeWidth + rectBlankW) * rectColumnNum - rectBlankW + rectLeftDX * 2;
		opRectX = (getWidth() - opRectW) / 2;
		totalRowNum = showList.size() % rectColumnNum == 0 ? showList.size() / rectColumnNum : showList.size() / rectColumnNum + 1;
		rectRowNum = (getHeight() - softKeyH - opRectY * 2 - rectTopDY * 2 + rectBlankH) / (rectEdgeHeight + rectBlankH);

		if (totalRowNum < rectRowNum) {
			rectRowNum = totalRowNum;
		}

		opRectH = (rectEdgeHeight + rectBlankH) * rectRowNum - rectBlankH + rectTopDY * 2;
		opRectY = (getHeight() - softKeyH - opRectH) / 2;

		initFloatWindows();

		changeKey();

	}

	/**
	 * With the form open the keys offer confirm and back; on the grid the middle key appears only
	 * when the selection rests on a real entry.
	 */
	private void changeKey() {
		if (showMoney) {
			super.setLeftKeyName("确定");
			super.setRightKeyName("返回");
		} else {
			if (getNoShow()) {
				super.setLeftKeyName(null);
				super.setMiddleKeyName(null);
				super.setRightKeyName("返回");
			} else {
				super.setLeftKeyName(null);
				super.setMiddleKeyName("添加");
				super.setRightKeyName("返回");
			}

		}
	}

	/**
	 * 检查显示的范围
	 */
	private void checkShowRect() {
		// Scrolls one row at a time until the selection is visible, also after a drag has moved
		// the view away from it.
		while (selectIndex - startRow * rectColumnNum < 0) {
			startRow--;
		}
		// Example: 5 columns, 3 visible rows, startRow 0, selectIndex 15 gives 15 - 15 + 1 = 1 >
		// 0, so startRow becomes 1 and the loop stops.
		while (selectIndex - (startRow + rectRowNum) * rectColumnNum + 1 > 0) {
			startRow++;
		}
	}

	/**
	 * Returns null when the selection sits on an empty cell past the end of the list.
	 */
	private Object getSelectObject() {
		if (selectIndex > showList.size() - 1) {
			return null;
		}
		return showList.elementAt(selectIndex);
	}

	/**
	 * Builds the tooltip text with the renderer's inline markup tags, passed through as written;
	 * the content depends on partType and on the object's type.
	 */
	private String getSelectObjectSI(Object object) {
		StringBuffer sb = new StringBuffer();
		if (partType == 0) {
			ObjectSG os = (ObjectSG) object;

			sb.append(os.getName());
			if (os.getType() == 1) {

				sb.append(StringUtils.strret);
				// For types 1 to 3 the object is cast to Medicine; a zero flat amount makes the
				// text show the rate value followed by an icon.
				if (((Medicine) object).getAdd_hp() == 0) {
					sb.append("血[n=10]" + ((Medicine) object).getAdd_hp_rate() + "[/n][i=3]r/11.hf[/i]");
				} else {
					sb.append("血[n=10]" + ((Medicine) object).getAdd_hp() + "[/n]");
				}
			} else if (os.getType() == 2) {
				sb.append(StringUtils.strret);

				if (((Medicine) object).getAdd_mp() == 0) {
					sb.append("精[n=10]" + ((Medicine) object).getAdd_mp_rate() + "[/n][i=3]r/11.hf[/i]");
				} else {
					sb.append("精[n=10]" + ((Medicine) object).getAdd_mp() + "[/n]");
				}

			} else if (os.getType() == 3) {
				sb.append(StringUtils.strret);
				sb.append("血[n=10]" + ((Medicine) object).getAdd_hp_rate() + "[/n][i=3]r/11.hf[/i],精[n=10]" + ((Medicine) object).getAdd_mp_rate()
						+ "[/n][i=3]r/11.hf[/i]");
			} else if (os.getType() == 6) {
				sb.append(StringUtils.strret);
				sb.append(os.getDesc());
			} else {
				if (os.getEffect() != null) {
					sb.append(StringUtils.strret);
					sb.append(os.getEffect());
				}
			}
		} else if (partType == 1) {
			ObjectSG os = (ObjectSG) object;
			// Type 9 objects are described through GameInfo as Arming; type 6 objects show name,
			// level and description.
			if (os.getType() == 9) {
				Arming arming = (Arming) os;
				sb.append(GameInfo.armingName(arming));
				sb.append(StringUtils.strret);
				sb.append(GameInfo.getBaseArmingInfo(arming));
			} else if (os.getType() == 6) {
				sb.append(os.getName());
				sb.append("[l]" + os.getLevel() + "[/l]");
				sb.append(StringUtils.strret);
				sb.append(os.getDesc());
			} else {
				sb.append(os.getName());
				if (os.getEffect() != null) {
					sb.append(StringUtils.strret);
					sb.append(os.getEffect());
				}
			}
		} else if (partType == 3) {
			Arming arming = (Arming) object;
			sb.append(GameInfo.armingName(arming));
			sb.append(StringUtils.strret);
			sb.append(GameInfo.getBaseArmingInfo(arming));
		} else if (partType == 4) {
			ObjectSG os = (ObjectSG) object;
			sb.append(os.getName());
			sb.append("[l]" + os.getLevel() + "[/l]");
			sb.append(StringUtils.strret);
			sb.append(os.getDesc());
		} else if (partType == 2) {
			// Companions show the name, then role type and level on a second line.
			CortegeSprite cs = (CortegeSprite) object;
			sb.append(cs.getName());
			sb.append(StringUtils.strret);
			sb.append(" [l]" + cs.getRoletype() + "," + cs.getLvl() + "," + "[/l]");
		}

		return sb.toString();
	}

	private void initFloatWindows() {
		if (selectIndex <= showList.size() - 1) {
			// Anchors the tooltip at the selected cell's top-left corner; for example, selectIndex
			// 7 with 5 columns and startRow 1 gives column 2 and visible row 0.
			super.initFloatWindows(getSelectObjectSI(getSelectObject()), opRectX + rectLeftDX + (rectEdgeWidth + rectBlankW) * (selectIndex % rectColumnNum),
					opRectY + rectTopDY + (rectEdgeHeight + rectBlankH) * (selectIndex / rectColumnNum - startRow));
		}
	}

	/**
	 * Builds the form for the selected entry; totalNum, otherInputItem and selectMoneyIndex are
	 * reset first so nothing carries over from a previous form.
	 */
	private void initShowMoney() {
		totalNum = 0;
		otherInputItem = null;
		selectMoneyIndex = 0;
		if (partType == 2) {

			CortegeSprite js = (CortegeSprite) getSelectObject();
			if (showContentType == 2) {
				// Companions get only a price field, plus a buyer id field when showContentType is
				// 2.
				selectNum = true;
			} else {
				selectNum = false;
			}

			mOpRectW = super.getBaseWidth();
			mOpRectX = (RectBaseStage.getWidth() - super.getBaseWidth()) / 2;
			StringBuffer sb = new StringBuffer();
			sb.append("[i=3]" + js.getSmallHeader() + "[/i]");
			sb.append("   ");
			sb.append(js.getName());

			sb.append("[l]" + js.getRoletype() + "," + js.getLvl() + "," + "[/l]");

			paragraph = new Paragraph(sb.toString(), 1, false);

			// Input width mOpRectW - 16 leaves the same 8-pixel margins that paintSelectMoney and
			// pointerPressed use.
			mainInputItem = new InputItem(sellMoneyS, "0", 7, 1, false, mOpRectW - 16);
			if (showContentType == 2) {
				otherInputItem = new InputItem(sellUser, "0", 7, 1, false, mOpRectW - 16);
				// Height is the header paragraph, 16 pixels of padding (8 above and 8 below), and
				// each input item.
				mOpRectH = paragraph.getItemHeight() + 16 + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
			} else {
				mOpRectH = paragraph.getItemHeight() + 16 + mainInputItem.getItemHeight();
			}
			mOpRectY = (RectBaseStage.getHeight() - mOpRectH - softKeyH) / 2;

		} else if (partType == 1 || partType == 3 || partType == 4) {
			ObjectSG os = (ObjectSG) getSelectObject();
			// Type 5 objects always get a quantity field starting at "1", with the owned count in
			// its label, plus a price field.
			if (os.getType() == 5) {

				selectNum = true;
				totalNum = os.getShowNum();
				mOpRectW = super.getBaseWidth();
				mOpRectX = (RectBaseStage.getWidth() - super.getBaseWidth()) / 2;
				StringBuffer sb = new StringBuffer();
				sb.append("[i=3]" + "icon/" + os.getPic() + ".hf[/i]");
				sb.append("   ");
				sb.append(os.getName());
				paragraph = new Paragraph(sb.toString(), 1, false);

				mainInputItem = new InputItem(sellNumS + " [共" + totalNum + "]", "1", 7, 1, false, mOpRectW - 16);

				otherInputItem = new InputItem(sellMoneyS, "0", 7, 1, false, mOpRectW - 16);
				mOpRectH = paragraph.getItemHeight() + 16 + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
				mOpRectY = (RectBaseStage.getHeight() - mOpRectH - softKeyH) / 2;

			} else {
				if (showContentType == 2) {
					selectNum = true;
				} else {
					selectNum = false;
				}

				mOpRectW = super.getBaseWidth();
				mOpRectX = (RectBaseStage.getWidth() - super.getBaseWidth()) / 2;
				StringBuffer sb = new StringBuffer();
				sb.append("[i=3]" + "icon/" + os.getPic() + ".hf[/i]");
				sb.append("   ");
				sb.append(os.getName());

				paragraph = new Paragraph(sb.toString(), 1, false);

				mainInputItem = new InputItem(sellMoneyS, "0", 7, 1, false, mOpRectW - 16);
				if (showContentType == 2) {
					otherInputItem = new InputItem(sellUser, "0", 7, 1, false, mOpRectW - 16);
					mOpRectH = paragraph.getItemHeight() + 16 + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
				} else {
					mOpRectH = paragraph.getItemHeight() + 16 + mainInputItem.getItemHeight();
				}
				mOpRectY = (RectBaseStage.getHeight() - mOpRectH - softKeyH) / 2;
			}

		} else if (partType == 0) {
			// In partType 0, type 6 objects get only a price field and every other object gets
			// quantity and price.
			ObjectSG os = (ObjectSG) showList.elementAt(selectIndex);
			if (os.getType() == 6) {
				selectNum = false;
				mOpRectW = super.getBaseWidth();
				mOpRectX = (RectBaseStage.getWidth() - super.getBaseWidth()) / 2;
				StringBuffer sb = new StringBuffer();
				sb.append("[i=3]" + "icon/" + os.getPic() + ".hf[/i]");
				sb.append("   ");
				sb.append(os.getName());
				paragraph = new Paragraph(sb.toString(), 1, false);

				mainInputItem = new InputItem(sellMoneyS, "0", 7, 1, false, mOpRectW - 16);

				mOpRectH = paragraph.getItemHeight() + 16 + mainInputItem.getItemHeight();
				mOpRectY = (RectBaseStage.getHeight() - mOpRectH - softKeyH) / 2;
			} else {

				selectNum = true;
				totalNum = os.getShowNum();
				mOpRectW = super.getBaseWidth();
				mOpRectX = (RectBaseStage.getWidth() - super.getBaseWidth()) / 2;
				StringBuffer sb = new StringBuffer();
				sb.append("[i=3]" + "icon/" + os.getPic() + ".hf[/i]");
				sb.append("   ");
				sb.append(os.getName());
				paragraph = new Paragraph(sb.toString(), 1, false);

				mainInputItem = new InputItem(sellNumS + " [共" + totalNum + "]", "1", 7, 1, false, mOpRectW - 16);

				otherInputItem = new InputItem(sellMoneyS, "0", 7, 1, false, mOpRectW - 16);
				mOpRectH = paragraph.getItemHeight() + 16 + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
				mOpRectY = (RectBaseStage.getHeight() - mOpRectH - softKeyH) / 2;
			}

		}

	}

	private void moveFocus(int keyCode) {
		if (!super.isShowMenu()) {
			// Each set bit in keyCode is handled in turn, so one call can move along both axes.
			if ((keyCode & 4) != 0) {
				selectIndex--;
				if (selectIndex < 0) {
					// Stepping back from cell 0 wraps to the last grid cell, which may be empty,
					// and scrolls to the last page.
					selectIndex = totalRowNum * rectColumnNum - 1;
					startRow = (totalRowNum - rectRowNum);
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}

			if ((keyCode & 0x20) != 0) {
				selectIndex++;
				if (selectIndex > totalRowNum * rectColumnNum - 1) {
					selectIndex = 0;
					startRow = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}

			if ((keyCode & 2) != 0) {

				selectIndex -= rectColumnNum;
				if (selectIndex < 0) {
					// Wraps within the same column; for example, with 3 rows of 5, index 2 becomes
					// -3, then 12.
					selectIndex = selectIndex + totalRowNum * rectColumnNum;
					startRow = (totalRowNum - rectRowNum);
				} else {
					checkShowRect();
				}
				initFloatWindows();

				changeKey();
			}

			if ((keyCode & 0x40) != 0) {
				selectIndex += rectColumnNum;
				if (selectIndex > totalRowNum * rectColumnNum - 1) {
					// Mirrors the upward wrap: moving down past the last row returns to the same
					// column in row 0.
					selectIndex -= totalRowNum * rectColumnNum;
					startRow = 0;
				} else {
					checkShowRect();
				}
				initFloatWindows();
				changeKey();
			}

		}
	}

	/**
	 * Covers the whole screen with the back_b block, then draws a black box with four nested frame
	 * colors.
	 */
	private void paintSelectMoney(Graphics g) {
		Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");

		g.setColor(0);
		g.fillRect(mOpRectX, mOpRectY, mOpRectW, mOpRectH);

		int ltdX = 0;
		int ltdY = 0;
		// 绘制rect
		g.setColor(0x701808);
		g.drawRect(mOpRectX, mOpRectY, mOpRectW - 1, mOpRectH - 1);
		g.setColor(0xf8e868);
		g.drawRect(mOpRectX + 1, mOpRectY + ltdY + 1, mOpRectW - 1 - 2, mOpRectH - 1 - 2);
		g.setColor(0x882820);
		g.drawRect(mOpRectX + 2, mOpRectY + ltdY + 2, mOpRectW - 1 - 4, mOpRectH - 1 - 4);
		g.setColor(0xa2623b);
		g.drawRect(mOpRectX + 3, mOpRectY + ltdY + 3, mOpRectW - 1 - 6, mOpRectH - 1 - 6);

		// 绘制四边
		g.drawImage(alertCImage, mOpRectX, mOpRectY, Graphics.TOP | Graphics.LEFT);
		// The corner image is drawn with the MIDP transforms 2, 1 and 3 (mirror, mirror plus 180
		// degrees, and 180 degrees), so one image serves all four corners.
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 2, mOpRectW + ltdX + mOpRectX, mOpRectY
				+ ltdY, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 1, mOpRectX + ltdX, mOpRectY + ltdY
				+ mOpRectH, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 3, mOpRectW + ltdX + mOpRectX, mOpRectY + ltdY
				+ mOpRectH, Graphics.BOTTOM | Graphics.RIGHT);

		paragraph.itemPaint(g, mOpRectX + 8, mOpRectY + 8, false);

		// The input fields are stacked under the paragraph, and the one matching selectMoneyIndex
		// is drawn as focused.
		mainInputItem.itemPaint(g, mOpRectX + 8, mOpRectY + 8 + paragraph.getItemHeight(), selectMoneyIndex == 0 ? true : false);

		if (otherInputItem != null) {
			otherInputItem.itemPaint(g, mOpRectX + 8, mOpRectY + 8 + paragraph.getItemHeight() + mainInputItem.getItemHeight(),
					selectMoneyIndex == 1 ? true : false);
		}

	}

	/**
	 * Hit-tests only the visible cells, each extended by 2 pixels with strict bounds, and returns
	 * the row-major index offset by startRow, or -1 on a miss; the index can point past the list
	 * end.
	 */
	private int pointPackage(int x, int y) {
		for (int i = 0; i < rectRowNum; i++) {
			for (int j = 0; j < rectColumnNum; j++) {
				if (x > opRectX + rectLeftDX + (rectEdgeWidth + rectBlankW) * j && x < opRectX + rectLeftDX + (rectEdgeWidth + rectBlankW) * j + rectEdgeWidth + 2
						&& y > opRectY + rectTopDY + (rectEdgeHeight + rectBlankH) * i && y < opRectY + rectTopDY + (rectEdgeHeight + rectBlankH) * i + rectEdgeHeight + 2) {
					return (i + startRow) * rectColumnNum + j;
				}

			}
		}
		return -1;
	}

	@Override
	public void StagePaint(Graphics g) {

		// Paints the previous stage first so the grid appears as an overlay; the form and the key
		// names are painted last so they sit on top.
		perStage.StagePaint(g);

		g.setColor(0);
		g.fillRect(opRectX, opRectY, opRectW, opRectH);
		int ltdX = 0;
		int ltdY = 0;
		// 绘制rect
		g.setColor(0x701808);
		g.drawRect(opRectX, opRectY, opRectW - 1, opRectH - 1);
		g.setColor(0xf8e868);
		g.drawRect(opRectX + 1, opRectY + ltdY + 1, opRectW - 1 - 2, opRectH - 1 - 2);
		g.setColor(0x882820);
		g.drawRect(opRectX + 2, opRectY + ltdY + 2, opRectW - 1 - 4, opRectH - 1 - 4);
		g.setColor(0xa2623b);
		g.drawRect(opRectX + 3, opRectY + ltdY + 3, opRectW - 1 - 6, opRectH - 1 - 6);

		// 绘制四边
		g.drawImage(alertCImage, opRectX, opRectY, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 2, opRectW + ltdX + opRectX, opRectY + ltdY,
				Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 1, opRectX + ltdX, opRectY + ltdY + opRectH,
				Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 3, opRectW + ltdX + opRectX, opRectY + ltdY + opRectH,
				Graphics.BOTTOM | Graphics.RIGHT);

		paintRect(g, opRectX + rectLeftDX, opRectY + rectTopDY, true, startRow, selectIndex, showList, rectRowNum, rectColumnNum, partType);
		// 绘制提示
		paintFloatWindows(g);
		if (showMoney) {
			paintSelectMoney(g);
		}
		super.paintKeyName(g);
	}

	@Override
	public void StageRun(int keyCode) {
		// Grid navigation runs only while the form is closed.
		super.StageRun(keyCode);
		if (!showMoney) {
			moveFocus(keyCode);
		}
	}

	/**
	 * Alerts raised here pass this stage as their listener; these callbacks take no action.
	 */
	@Override
	public void alertPointerPressed(int x, int y) {

	}

	@Override
	public void alertSelect(int alertIndex, int selectSoftKeyIndex, Object strMess) {

	}

	@Override
	public void alertSoftKeyAction(int keyCode, int action, int type) {

	}

	@Override
	public boolean getNoShow() {
		// Also true for an empty list, where any selection counts as empty.
		return selectIndex > showList.size() - 1;
	}

	public boolean hasShow() {
		return showList.size() > 0;
	}

	@Override
	public void keyPressed(int keyCode, int action) {
		// In form mode, actions 1 and 6 switch fields only when there are two fields, actions 8
		// and 11 go to the focused input, right key or 12 closes the form, and left key or 9
		// confirms.
		if (showMoney) {
			if (action == 1 || action == 6) {
				if (selectNum) {
					selectMoneyIndex = selectMoneyIndex == 0 ? 1 : 0;
				} else {
					selectMoneyIndex = 0;
				}
			} else if (action == 8 || action == 11) {

				if (selectMoneyIndex == 0) {
					mainInputItem.itemKeyPressed(keyCode, action);
				} else if (selectMoneyIndex == 1) {
					otherInputItem.itemKeyPressed(keyCode, action);
				}

			} else if (keyCode == getRightKey() || action == 12) {

				showMoney = false;
				changeKey();
			} else if (keyCode == getLeftKey() || action == 9) {
				StringBuffer info = new StringBuffer();
				int price = 0;
				int num = 0;

				// With a buyer field (type 2) the main field is the price; otherwise the main
				// field is the quantity and the other field is the price.
				if (selectNum) {
					if (showContentType == 2) {
						price = Tools.getInt(mainInputItem.getInputText());
					} else {

						num = Tools.getInt(mainInputItem.getInputText());
						price = Tools.getInt(otherInputItem.getInputText());

					}

					// Every failed check shows an alert and returns, leaving the form open for
					// correction; quantity must be between 1 and totalNum.
					if (showContentType != 2) {
						if (num > totalNum) {
							canvasControlListener.showAlert(new Alert("您没有这么多该物品", 11, this));
							return;
						} else if (num == 0) {
							canvasControlListener.showAlert(new Alert("数量不能为“0”", 11, this));
							return;
						} else if (num < 0) {
							canvasControlListener.showAlert(new Alert("请输入正确的出售数量", 11, this));
							return;
						}
					}
					if (showContentType == 1) {
						if (price < 0) {
							canvasControlListener.showAlert(new Alert("请设定您要出售的单价", 11, this));
							return;
						}
					} else if (showContentType == 0) {
						if (price < 0) {
							canvasControlListener.showAlert(new Alert("请输入正确的出售价格", 11, this));
							return;
						}
					} else if (showContentType == 2) {
						if (price <= 0) {
							canvasControlListener.showAlert(new Alert("请输入正确的寄售价格", 11, this));
							return;
						}
					}

					// Type 0 shows the item, the count, and either a gift marker when the price is
					// 0 or the price; the other types list price, count and name on separate
					// lines.
					if (showContentType == 0) {
						info.append(paragraph.getContent());
						info.append("[[c=ffff00]");
						info.append(num);
						info.append("[/c]个]");
						info.append(price == 0 ? "[赠送]" : ("[提取需[i=3]r/y.hf[/i][n=9]" + price + "[/n]]"));
					} else {
						info.append(" [c=ccb204]出售单价：[/c][i=3]r/y.hf[/i][n=9]" + price + "[/n]");
						info.append(StringUtils.strret);
						info.append(" [c=ccb204]出售数量：[/c][c=ffff00]");
						info.append(num);
						info.append("[/c]");
						info.append(StringUtils.strret);
						info.append(" [c=ccb204]名称：[/c]");
						info.append(paragraph.getContent());
					}

				} else {
					// With a single field, num stays 0. Type 2 builds no text, and type 1 rejects
					// a zero price and reports a count of 1.
					price = Tools.getInt(mainInputItem.getInputText());
					if (price < 0) {
						canvasControlListener.showAlert(new Alert("请输入正确的出售价格", 11, this));
						return;
					} else if (showContentType == 0) {
						info.append(paragraph.getContent());
						info.append(price == 0 ? "[赠送]" : ("[提取需[i=3]r/y.hf[/i][n=9]" + price + "[/n]银两]"));
					} else if (showContentType == 2) {
						// 寄售只需价格，不生成说明
					} else {
						if (price == 0) {
							canvasControlListener.showAlert(new Alert("请设定您要出售的单价", 11, this));
							return;
						}
						info.append(" [c=ccb204]出售单价：[/c][i=3]r/y.hf[/i][n=9]" + price + "[/n]");
						info.append(StringUtils.strret);
						info.append(" [c=ccb204]出售数量：[/c][c=ffff00]");
						info.append(1);
						info.append("[/c]");
						info.append(StringUtils.strret);
						info.append(" [c=ccb204]名称：[/c]");
						info.append(paragraph.getContent());
					}
				}

				SellParagraphItem item;
				if (showContentType == 0) {
					item = new SellParagraphItem(info.toString(), 1);
				} else {
					// Types other than 0 use the wider constructor, sized at getBaseWidth() + 16.
					item = new SellParagraphItem(super.getBaseWidth() + 16, info.toString(), 1, false);

				}

				if (showContentType == 2) {
					// For consignment, the buyer id text travels with the item.
					item.setOtherInfo(otherInputItem.getInputText());

				}
				if (partType == 2) {
					CortegeSprite cs = (CortegeSprite) getSelectObject();
					item.setId(cs.getId());
					item.setName(cs.getName());

					item.setLevel(cs.getLvl());
					item.setNum(num);
					item.setPic(cs.getSmallHeader());
					item.setPrice(price);
					item.setObject(cs);
					// The companion warning for sort 3 at level 40 or above is only an alert; the
					// part is still appended below.
					item.setType(3);
					if (cs.getSort() == 3) {
						if (cs.getLvl() >= 40) {
							canvasControlListener.showAlert(new Alert("交易40级以上(含40级)将才将损失副将忠诚度！", 11, this));
						}
					}
				} else {
					ObjectSG os = (ObjectSG) showList.elementAt(selectIndex);
					item.setId(os.getId());
					item.setName(os.getName());
					item.setLevel(os.getLevel());
					item.setNum(num);
					item.setPic(os.getPic());
					item.setPrice(price);
					// Type codes set here (1 plain, 2 equipment, 3 companion, 5 type 6 object) are
					// the same ones the constructor checks in sp to hide parts already attached.
					if (partType == 0) {
						if (os.getType() == 6) {
							item.setObject(os);
							item.setType(5);
						} else {
							item.setObject(os);
							item.setType(1);
						}
					} else if (partType == 1 || partType == 3 || partType == 4) {
						if (os.getType() == 6) {
							item.setObject(os);
							item.setType(5);
						} else if (os.getType() == 5) {
							item.setObject(os);
							item.setType(1);
						} else {
							item.setObject(os);
							item.setType(2);
						}
						if (partType == 3 || partType == 4) {
							item.setOtherInfo(otherInputItem.getInputText());
						}
					}
				}

				// After the listener takes the part, control goes back to perStage and the form is
				// closed, so a later visit starts on the grid.
				mailInsertListener.appendPart(item);

				canvasControlListener.setCurrentStage(perStage);
				showMoney = false;
				changeKey();
			}
		} else {
			// On the grid the right key is handled by the base class, and actions 8 and 11 act on
			// the selected entry; they do nothing on an empty cell.
			if (keyCode == getRightKey() || action == 12) {
				super.keyPressed(keyCode, action);
			} else if (action == 8 || action == 11) {

				if (getSelectObject() != null) {
					if (showContentType == 3) {
						// Stones are appended as an item with empty text and the Stone as its
						// object, without a form.
						SellParagraphItem item = new SellParagraphItem("", 1);

						item.setObject((Stone) showList.elementAt(selectIndex));
						mailInsertListener.appendPart(item);
						canvasControlListener.setCurrentStage(perStage);
					} else {
						// changeKey depends only on showMoney, so calling it before initShowMoney
						// shows the right keys.
						showMoney = true;
						changeKey();
						initShowMoney();
					}
				}
			}

		}

	}

	@Override
	public int pointerDragged(int x, int y, int downX, int downY) {
		// Dragging scrolls only when there are more rows than fit, and it hides the tooltip while
		// scrolling.
		if (totalRowNum > rectRowNum) {
			super.clearFloatWindows();
			pointDy -= downY;
			// For example, pointDy 0 with downY -25 gives 25, so row 2; values are clamped to 0 to
			// totalRowNum - rectRowNum, and pointDy is reset to the bound.
			int row = pointDy / 10;
			if (row < 0) {
				pointDy = 0;
				startRow = 0;
			} else if (row > totalRowNum - rectRowNum) {
				pointDy = (totalRowNum - rectRowNum) * 10;
				startRow = (totalRowNum - rectRowNum);
			} else {
				startRow = row;
			}
		}
		return -1;
	}

	@Override
	public int pointerPressed(int x, int y) {
		if (super.isShowMenu()) {
			super.pointerPressed(x, y);
		} else {
			if (showMoney) {
				// In the form, a tap inside the input column picks a field by its vertical band
				// and sends it action 8.
				if (x > mOpRectX + 8 && x < mOpRectX + 8 + mOpRectW - 16) {
					if (mainInputItem != null && y > mOpRectY + 8 + paragraph.getItemHeight() && y < mOpRectY + 8 + paragraph.getItemHeight() + mainInputItem.getItemHeight()) {
						selectMoneyIndex = 0;
						mainInputItem.itemKeyPressed(0, 8);
					}
					if (otherInputItem != null && y > mOpRectY + 8 + paragraph.getItemHeight() + mainInputItem.getItemHeight()
							&& y < mOpRectY + 8 + paragraph.getItemHeight() + mainInputItem.getItemHeight() + otherInputItem.getItemHeight()) {
						selectMoneyIndex = 1;
						otherInputItem.itemKeyPressed(0, 8);
					}
				}
			} else {
				int index = pointPackage(x, y);
				if (index != -1) {
					// Tapping the selected cell acts like action 8 on the grid; tapping another
					// cell only selects it and moves the tooltip.
					if (index == selectIndex) {
						keyPressed(0, 8);
					} else {
						selectIndex = index;
						initFloatWindows();
					}
				}
			}
		}

		return -1;
	}

}
