/*
 * Turns a markup string into a list of positioned child items and paints them as one block. parser
 * scans for '[' tags: text between tags goes to addString, and each recognised tag body becomes a
 * specialised item such as coloured text, an image, a number, a level, a timer, a key or a motion.
 * In wrap mode, items collect in tempVector as the open row, tracked by totalWidth and perRowH.
 * When a row ends, it is flushed into itemVector and itemHeight grows by the row height. In
 * no-wrap mode, every item goes straight onto a single row that widens itemWidth. A [w] image
 * narrows maxWidth and shifts later text sideways until restoreData sees enough rows below it, and
 * itemPaint draws each item at its stored offset.
 */
package jallano.item;

import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.sprite.ShowSprite;
import jallano.stage.WorldStage;

import util.StringUtils;
import util.Tools;

public class Paragraph extends Item {
	/**
	 * Anchor values choose where a shorter item sits inside a taller row: TOP gives offset 0,
	 * CENTER gives half the height difference, and BOTTOM gives the full difference (see
	 * getItemDViewY).
	 */
	public static final int TOP = 0;
	public static final int CENTER = 1;
	public static final int BOTTOM = 2;
	/**
	 * Finished items, placed relative to the paragraph's top left; this is the only list itemPaint
	 * draws.
	 */
	private Vector itemVector;
	/**
	 * Items of the row currently being filled in wrap mode; it is moved into itemVector whenever
	 * the row ends.
	 */
	private Vector tempVector;
	/**
	 * Width available to the current row; it is reduced while a [w] image sits beside the text and
	 * given back by restoreData.
	 */
	private int maxWidth;
	/**
	 * Width already used in the open row, which is also the x where the next item goes (plus
	 * mixTempX).
	 */
	private int totalWidth;
	/**
	 * Widest row width seen so far, returned by getUseWidth and used by setToRight.
	 */
	private int useMaxWidth;
	/**
	 * Height of the tallest item in the open row; it is added to itemHeight when the row is
	 * flushed.
	 */
	private int perRowH;
	private int anchor;
	private boolean needWrap;
	private String content;
	private boolean canBeSelected; // 是否可以被选中
	/**
	 * When true, itemPaint moves every item down by Stage.rowDh, matching the top padding that
	 * getItemHeight includes.
	 */
	private boolean moreHeight = true;
	/**
	 * Extra horizontal shift applied at paint time; only setToRight changes it.
	 */
	private int dx = 0;
	private boolean showBiaoQing;

	private final String openBracket = "[";
	private final String closeTagPrefix = "[/";
	private final String closeBracket = "]";
	private final String equalSign = "=";
	private final String userNameTag = "[u]";

	/**
	 * State of an active [w] image: mixTempX is the x offset for text beside it, mixTempH is its
	 * height, mixTempHeight is the itemHeight where it started, and mixTempMaxWidth is the saved
	 * full width (0 means no image is active).
	 */
	private int mixTempX;
	private int mixTempH;
	private int mixTempHeight;
	private int mixTempMaxWidth;

	/**
	 * 
	 * @param itemWidth
	 *            该Item最大的宽度
	 * @param content
	 *            段落中包括图片、中英文在内的内容
	 * @param anchor
	 *            段落对齐的方式
	 * @param canBeSelected
	 *            是否可以被选中
	 */
	public Paragraph(int itemWidth, String content, int anchor,
			boolean canBeSelected) {
		// Passes showBiaoQing as false, so emoticon keys in brackets stay as plain text.
		this(itemWidth, content, anchor, false, canBeSelected);
	}

	public Paragraph(int itemWidth, String content, int anchor,
			boolean showBiaoQing, boolean canBeSelected) {
		itemVector = new Vector(4, 4);
		tempVector = new Vector(4, 4);
		this.itemWidth = itemWidth;
		maxWidth = itemWidth;
		this.anchor = anchor;
		needWrap = true;
		this.content = content;
		this.canBeSelected = canBeSelected;
		this.showBiaoQing = showBiaoQing;
		// parser must run last because it reads anchor, needWrap, showBiaoQing and the two vectors
		// set above.
		parser(content);
	}

	/**
	 * 段落不允许换行 宽度无限制
	 * 
	 * @param anchor
	 *            段落对齐的方式
	 * @param content
	 */
	public Paragraph(String content, int anchor, boolean canBeSelected) {
		// No-wrap mode leaves tempVector uncreated; every layout path taken when needWrap is false
		// writes straight into itemVector, and [w] tags are ignored.
		itemVector = new Vector(4, 4);
		this.anchor = anchor;
		needWrap = false;
		this.content = content;
		parser(content);
		this.canBeSelected = canBeSelected;
	}

	/**
	 * 经验与铜币的显示
	 * 
	 * @param s
	 */
	private void addExp(String s) {
		// The body holds two comma-separated values; for example "120,30" gives ExpItem(120, 30).
		// A body with fewer than two values throws when indexing tmpS.
		String[] tmpS = StringUtils.split(s, ",");
		int exp = Tools.getInt(tmpS[0]);
		int tongqian = Tools.getInt(tmpS[1]);
		addItem(new ExpItem(exp, tongqian));
	}

	/**
	 * 气血精力的显示
	 * 
	 * @param s
	 */
	private void addHMP(String s) {
		// The body needs four comma-separated integers, in the order hp, mp, gongji, fangyu.
		String[] tmpS = StringUtils.split(s, ",");
		int hp = Tools.getInt(tmpS[0]);
		int mp = Tools.getInt(tmpS[1]);
		int gongji = Tools.getInt(tmpS[2]);
		int fangyu = Tools.getInt(tmpS[3]);
		addItem(new HMPItem(hp, mp, gongji, fangyu, false));
	}

	/**
	 * 人物头像以及未知的显示
	 * 
	 * @param imageName
	 */
	private void addImage(String imageName, int type) {
		// Types 1 and 2 are rewritten into a path and then handled as type 3; any other type adds
		// nothing.
		if (needWrap) {
			if (type == 1) {
				// For type 1, only the part before the first '|' is used; for example "hero|x"
				// becomes "role/hero.hf".
				String[] a = StringUtils.split(imageName, "|");
				if (a.length <= 0) {
					return;
				}
				imageName = StringUtils.replaceAll("role/" + a[0] + ".png",
						".png", ".hf");
				type = 3;
			} else if (type == 2) {
				imageName = "icon/" + imageName;
				imageName = StringUtils.replaceAll(imageName + ".png", ".png",
						".hf");
				type = 3;
			}
			if (type == 3) {
				// Called before measuring, so a [w] image whose rows are finished has already
				// given its width back.
				restoreData();
				ImageItem image = new ImageItem(StringUtils.replaceAll(
						imageName, ".png", ".hf"), false);
				int tempWidth = image.getItemWidth();
				if (tempWidth <= maxWidth - totalWidth) {
					image.setItemViewX(totalWidth + mixTempX);
					image.setItemViewY(itemHeight);
					// Row alignment: a taller image pushes the items already in the row down by
					// the anchor offset, and a shorter one is offset itself. With CENTER, perRowH
					// 16 and an image 24 high, dy is 4.
					if (perRowH != image.getItemHeight()) {
						if (perRowH < image.getItemHeight()) {
							int dy = getItemDViewY(image.getItemHeight()
									- perRowH);
							perRowH = image.getItemHeight();
							for (int i = 0; i < tempVector.size(); i++) {
								((Item) tempVector.elementAt(i))
										.addItemViewY(dy);
							}
						} else if (perRowH > image.getItemHeight()) {
							image.addItemViewY(getItemDViewY(perRowH
									- image.getItemHeight()));
						}
					}
					tempVector.addElement(image);
					totalWidth += tempWidth;
					useMaxWidth = Math.max(useMaxWidth, totalWidth);
				} else {
					// The image does not fit, so the open row is flushed and the image starts a
					// new row at x = mixTempX. An image wider than maxWidth is still placed alone
					// on that row.
					for (int i = 0; i < tempVector.size(); i++) {
						itemVector.addElement(tempVector.elementAt(i));
					}
					tempVector.removeAllElements();
					itemHeight += perRowH;
					useMaxWidth = Math.max(useMaxWidth, totalWidth);
					totalWidth = 0;
					perRowH = 0;
					image.setItemViewX(totalWidth + mixTempX);
					image.setItemViewY(itemHeight);
					tempVector.addElement(image);
					perRowH = image.getItemHeight();
					totalWidth = tempWidth;
					useMaxWidth = Math.max(useMaxWidth, totalWidth);
				}
			}
		} else {
			if (type == 1) {
				String[] a = StringUtils.split(imageName, "|");
				if (a.length <= 0) {
					return;
				}
				imageName = StringUtils.replaceAll("role/" + a[0] + ".png",
						".png", ".hf");
				type = 3;
			} else if (type == 2) {
				imageName = "icon/" + imageName;
				imageName = StringUtils.replaceAll(imageName + ".png", ".png",
						".hf");
				type = 3;
			}
			if (type == 3) {
				ImageItem image = new ImageItem(StringUtils.replaceAll(
						imageName, ".png", ".hf"), false);
				int tempWidth = image.getItemWidth();
				// In no-wrap mode itemHeight acts as the height of the single row, and the image
				// is appended at the current right edge.
				image.setItemViewX(itemWidth + mixTempX);
				if (itemHeight != image.getItemHeight()) {
					if (itemHeight < image.getItemHeight()) {
						int dy = getItemDViewY(image.getItemHeight()
								- itemHeight);
						itemHeight = image.getItemHeight();
						for (int i = 0; i < itemVector.size(); i++) {
							((Item) itemVector.elementAt(i)).addItemViewY(dy);
						}
					} else if (itemHeight > image.getItemHeight()) {
						image.addItemViewY(getItemDViewY(itemHeight
								- image.getItemHeight()));
					}
				}
				itemVector.addElement(image);
				itemWidth += tempWidth;
			}
		}
	}

	/**
	 * 添加一个Item 所有的添加Item都用这个方法
	 * 
	 * @param item
	 */
	private void addItem(Item item) {
		// Uses the same row-filling rules as addImage's type 3 path; the wrap-mode tag handlers
		// (e, k, l, m, n, p, t) all place their items through here, as do emoticon motions.
		int tempWidth = item.getItemWidth();
		if (needWrap) {
			restoreData();
			if (tempWidth <= maxWidth - totalWidth) {
				item.setItemViewX(totalWidth + mixTempX);
				item.setItemViewY(itemHeight);
				if (perRowH != item.getItemHeight()) {
					if (perRowH < item.getItemHeight()) {
						int dy = getItemDViewY(item.getItemHeight() - perRowH);
						perRowH = item.getItemHeight();
						for (int i = 0; i < tempVector.size(); i++) {
							((Item) tempVector.elementAt(i)).addItemViewY(dy);
						}
					} else if (perRowH > item.getItemHeight()) {
						item.addItemViewY(getItemDViewY(perRowH
								- item.getItemHeight()));
					}
				}
				tempVector.addElement(item);
				totalWidth += tempWidth;
				useMaxWidth = Math.max(useMaxWidth, totalWidth);
			} else {
				for (int i = 0; i < tempVector.size(); i++) {
					itemVector.addElement(tempVector.elementAt(i));
				}
				tempVector.removeAllElements();
				// After the flush, itemHeight is the y of the new row.
				itemHeight += perRowH;
				totalWidth = 0;
				perRowH = 0;
				item.setItemViewX(totalWidth + mixTempX);
				item.setItemViewY(itemHeight);
				tempVector.addElement(item);
				perRowH = item.getItemHeight();
				totalWidth = tempWidth;
				useMaxWidth = Math.max(useMaxWidth, totalWidth);
			}
		} else {
			item.setItemViewX(itemWidth + mixTempX);
			if (itemHeight != item.getItemHeight()) {
				if (itemHeight < item.getItemHeight()) {
					int dy = getItemDViewY(item.getItemHeight() - itemHeight);
					itemHeight = item.getItemHeight();
					for (int i = 0; i < itemVector.size(); i++) {
						((Item) itemVector.elementAt(i)).addItemViewY(dy);
					}
				} else if (itemHeight > item.getItemHeight()) {
					item
							.addItemViewY(getItemDViewY(itemHeight
									- item.getItemHeight()));
				}
			}
			itemVector.addElement(item);
			itemWidth += tempWidth;
		}
	}

	/**
	 * 键盘的显示
	 * 
	 * @param str
	 *            键盘键值
	 */
	private void addKey(String str) {
		KeyItem tmp = new KeyItem(str);
		addItem(tmp);
	}

	/**
	 * 等级的显示
	 * 
	 * @param s
	 */
	private void addLevel(String s) {
		LevelItem item = null;
		// The body is either "level" or "level,second"; a body with more than two comma-separated
		// parts adds nothing.
		if (s.indexOf(",") == -1) {
			item = new LevelItem(Tools.getInt(s));
		} else {
			String[] tmpS = StringUtils.split(s, ",");
			if (tmpS.length == 1) {
				item = new LevelItem(Tools.getInt(tmpS[0]));
			} else if (tmpS.length == 2) {
				item = new LevelItem(Tools.getInt(tmpS[0]), Tools
						.getInt(tmpS[1]));
			} else {
				return;
			}
		}
		addItem(item);
	}

	/**
	 * 混排图片
	 * 
	 * @param str
	 */
	private void addMixImage(String str, int version) {
		// Only wrap mode handles [w]; in no-wrap mode the tag is consumed and nothing is drawn.
		if (needWrap) {
			// The open row is flushed first, so the image's top lines up with a fresh row at
			// itemHeight.
			for (int i = 0; i < tempVector.size(); i++) {
				itemVector.addElement(tempVector.elementAt(i));
			}
			tempVector.removeAllElements();
			itemHeight += perRowH;
			useMaxWidth = Math.max(useMaxWidth, totalWidth);
			totalWidth = 0;
			perRowH = 0;

			mixTempHeight = itemHeight;
			ImageItem image;
			// The tens digit chooses the item type: values above 10 make a RealHeadItem whose flag
			// is true when the tens digit is 2. For example, version 21 gives a RealHeadItem with
			// true that sits on the left.
			if (version > 10) {
				image = new RealHeadItem(StringUtils.replaceAll(str, ".png",
						".hf"), version / 10 == 2);
			} else {
				image = new ImageItem(
						StringUtils.replaceAll(str, ".png", ".hf"), true);
			}
			mixTempH = image.getItemHeight();
			mixTempMaxWidth = maxWidth;
			// Narrowing maxWidth keeps the text in the rows beside the image out of the image's
			// columns.
			maxWidth -= image.getItemWidth();

			// A units digit of 1 puts the image on the left and moves text right by its width; a
			// units digit of 2 puts the image at the right edge of the narrowed width.
			if (version % 10 == 1) {
				mixTempX = image.getItemWidth();
				image.setItemViewX(0);
			} else if (version % 10 == 2) {
				mixTempX = 0;
				image.setItemViewX(maxWidth);
			}
			image.setItemViewY(itemHeight);
			itemVector.addElement(image);
		}
	}

	/**
	 * 添加动画
	 * 
	 * @param name
	 */
	private void addMotion(String name) {
		addItem(new MotionItem(name));
	}

	/**
	 * 添加表情动画
	 * 
	 * @param sp
	 */
	private void addMotion(ShowSprite sp) {
		addItem(new MotionItem(sp));
	}

	/**
	 * 大数字的显示
	 * 
	 * @param num
	 *            数字
	 * @param type
	 *            类型 0+1*16(0是绿色数字，1是普通竖排)
	 */
	private void addNumImg(int num, int type) {
		// The low nibble of type is the first argument and the high nibble the second; for
		// example, type 0x12 gives NumItem(num, 2, 1).
		addItem(new NumItem(num, type & 0x0f, (type & 0xf0) >> 4));
	}

	/**
	 * 添加一个字符串 default color
	 */
	private void addString(String str) {
		if (str == null || str.length() == 0) {
			return;
		}
		addString(str, 0xffffff);
	}

	/**
	 * 添加一个字串
	 * 
	 * @param str
	 * @param color
	 */
	private void addString(String str, int color) {
		if (str == null) {
			return;
		}
		if (needWrap) {
			// Each piece returned here ends its own row, except the last one, which leaves the row
			// open (see the check near the end of the loop).
			String[] s = StringUtils.autoWrapString(str);
			for (int i = 0; i < s.length; i++) {
				restoreData();
				String line = s[i];
				int tempWidth = StringUtils.getFontWidth(line);
				if (tempWidth <= maxWidth - totalWidth) {
					StringItem stringItem = new StringItem(color, line);
					stringItem.setItemViewX(totalWidth + mixTempX);
					stringItem.setItemViewY(itemHeight);
					if (perRowH != stringItem.getItemHeight()) {
						if (perRowH < stringItem.getItemHeight()) {
							int dy = getItemDViewY(stringItem.getItemHeight()
									- perRowH);
							perRowH = stringItem.getItemHeight();
							for (int j = 0; j < tempVector.size(); j++) {
								((Item) tempVector.elementAt(j)).addItemViewY(dy);
							}
						} else if (perRowH > stringItem.getItemHeight()) {
							stringItem.addItemViewY(getItemDViewY(perRowH
									- stringItem.getItemHeight()));
						}
					}
					tempVector.addElement(stringItem);
					totalWidth += tempWidth;
					useMaxWidth = Math.max(useMaxWidth, totalWidth);
				} else {
					// Only part of the piece fits, so the prefix that fits the space left is added
					// through a recursive call into the open row. The row is then flushed, and the
					// rest is laid out from x = mixTempX.
					int tmpLeftWidth = maxWidth - totalWidth;
					String tempString = StringUtils.cutString(line,
							tmpLeftWidth, false);
					addString(tempString, color);
					for (int j = 0; j < tempVector.size(); j++) {
						itemVector.addElement(tempVector.elementAt(j));
					}
					tempVector.removeAllElements();
					itemHeight += perRowH;
					useMaxWidth = Math.max(useMaxWidth, totalWidth);
					totalWidth = 0;
					perRowH = 0;
					line = line.substring(tempString.length());
					// Remainders still wider than a full row are cut at maxWidth, and each cut
					// becomes a complete row placed directly in itemVector.
					while (StringUtils.getFontWidth(line) > maxWidth) {
						restoreData();
						tempString = StringUtils.cutString(line, maxWidth,
								false);
						StringItem stringItem = new StringItem(color,
								tempString);
						stringItem.setItemViewX(totalWidth + mixTempX);
						stringItem.setItemViewY(itemHeight);
						itemVector.addElement(stringItem);
						itemHeight += stringItem.getItemHeight();
						useMaxWidth = Math.max(useMaxWidth, totalWidth);
						totalWidth = 0;
						perRowH = 0;
						line = line.substring(tempString.length());
					}
					// Whatever is left after the full rows opens a new row, so later items can
					// follow on the same line.
					if (line.length() > 0) {
						StringItem stringItem = new StringItem(color, line);
						stringItem.setItemViewX(totalWidth + mixTempX);
						stringItem.setItemViewY(itemHeight);
						tempVector.addElement(stringItem);
						perRowH = stringItem.getItemHeight();
						totalWidth = StringUtils.getFontWidth(line);
						useMaxWidth = Math.max(useMaxWidth, totalWidth);
					}
				}
				// A forced break between pieces flushes the open row even when it is not full.
				if (i < s.length - 1) {
					for (int j = 0; j < tempVector.size(); j++) {
						itemVector.addElement(tempVector.elementAt(j));
					}
					tempVector.removeAllElements();
					itemHeight += perRowH;
					useMaxWidth = Math.max(useMaxWidth, totalWidth);
					totalWidth = 0;
					perRowH = 0;
				}
			}
		} else { // 如果不需要换行
			// In no-wrap mode the whole string is one item appended at the right edge and aligned
			// against the single row height.
			int tempWidth = StringUtils.getFontWidth(str);
			StringItem stringItem = new StringItem(color, str);
			stringItem.setItemViewX(itemWidth + mixTempX);
			if (itemHeight != stringItem.getItemHeight()) {
				if (itemHeight < stringItem.getItemHeight()) {
					int dy = getItemDViewY(stringItem.getItemHeight()
							- itemHeight);
					itemHeight = stringItem.getItemHeight();
					for (int i = 0; i < itemVector.size(); i++) {
						((Item) itemVector.elementAt(i)).addItemViewY(dy);
					}
				} else if (itemHeight > stringItem.getItemHeight()) {
					stringItem.addItemViewY(getItemDViewY(itemHeight
							- stringItem.getItemHeight()));
				}
			}
			itemVector.addElement(stringItem);
			this.itemWidth += tempWidth;
		}
	}

	/**
	 * 剩余时间指示
	 * 
	 * @param s
	 */
	private void addTime(String s) {
		// The body is "expiry,prefix,suffix". Missing parts stay as empty strings, because the
		// index exceptions are caught and ignored.
		String[] strS = StringUtils.split(s, ",");

		String outOfDateS = "";
		try {
			outOfDateS = strS[0];
		} catch (Exception e) {
		}
		String prefixStr = "";
		try {
			prefixStr = strS[1];
		} catch (Exception e) {
		}
		String subffixStr = "";
		try {
			subffixStr = strS[2];
		} catch (Exception e) {
		}

		long outOfDate = Tools.getLong(outOfDateS);
		addItem(new ClockItem(outOfDate, prefixStr, subffixStr));
	}

	/**
	 * 显示起始Y值
	 * 
	 * @param minusDrawHeight
	 * @return
	 */
	private int getItemDViewY(int minusDrawHeight) {
		// Unknown anchor values fall through the switch and give an offset of 0, the same as TOP.
		int dy = 0;
		switch (anchor) {
		case TOP:
			dy = 0;
			break;
		case CENTER:
			dy = minusDrawHeight / 2;
			break;
		case BOTTOM:
			dy = minusDrawHeight;
			break;
		}
		return dy;
	}

	private void parser(String str) {
		// [u] is replaced by the player's name wrapped in a yellow [c] tag, so it is then parsed
		// as coloured text. If the name is null, the tag stays in the text.
		if (str.indexOf(userNameTag) >= 0) { // 支持替换玩家名字功能
			if (WorldStage.getMySprite().getName() != null) {
				str = StringUtils.replaceAll(str, userNameTag, "[c=ffff00]"
						+ WorldStage.getMySprite().getName() + "[/c]");
			}
		}
		int strlen = str.length();
		int prevPos = 0;

		// i jumps to each '[' in turn; the loop's i++ later moves past whatever tag has been
		// consumed.
		for (int i = 0; i < strlen; i++) {
			int newI = str.indexOf(openBracket, i);
			if (newI == -1) {
				break;
			}
			i = newI;
			if (i + 1 < strlen) {
				char tempChar = str.charAt(i + 1);
				// Text before a recognised tag is added in the default colour before the closing
				// tag is even looked for.
				if (tempChar == 'c' || tempChar == 'i' || tempChar == 'n'
						|| tempChar == 'p' || tempChar == 'e' || tempChar == 't'
						|| tempChar == 'l' || tempChar == 'm' || tempChar == 'k'
						|| tempChar == 'w') {
					addString(str.substring(prevPos, i));
					String s = closeTagPrefix + tempChar + closeBracket;
					// The first matching "[/x]" after the tag closes it, so a tag cannot contain
					// another tag of the same letter.
					int temp = str.indexOf(s, i);
					if (temp != -1) {
						int nextPos = temp + s.length();
						switch (tempChar) {
						case 'c':
							// The value between '=' and ']' is read as hex; for example
							// "[c=ff0000]hi[/c]" adds "hi" in 0xff0000. The body goes through
							// addString, so tags inside it appear as plain text.
							int temppos = str.indexOf(closeBracket, i) + 1;
							String colorstr = str.substring(i, temppos);
							int color = Integer.parseInt(colorstr.substring(
									colorstr.indexOf(equalSign) + 1, colorstr
											.length()
											- 1), 16);
							String cc = str.substring(temppos, temp);
							addString(cc, color);
							break;
						case 'i':
							temppos = str.indexOf(closeBracket, i) + 1;
							colorstr = str.substring(i, temppos);
							int type = Tools.getInt(colorstr.substring(colorstr
									.indexOf(equalSign) + 1, colorstr.length() - 1));
							cc = str.substring(temppos, temp);
							addImage(cc, type);
							break;
						case 'e':
							cc = str.substring(
									str.indexOf(closeBracket, i) + 1, temp);
							addExp(cc);
							break;
						case 'k':
							cc = str.substring(
									str.indexOf(closeBracket, i) + 1, temp);
							addKey(cc);
							break;
						case 'l':
							cc = str.substring(
									str.indexOf(closeBracket, i) + 1, temp);
							addLevel(cc);
							break;
						case 'm':
							cc = str.substring(
									str.indexOf(closeBracket, i) + 1, temp);
							addMotion(cc);
							break;
						case 'n':
							// The '=' value is optional hex and defaults to 0. For example,
							// "[n=12]5[/n]" passes 0x12 to addNumImg.
							temppos = str.indexOf(closeBracket, i) + 1;
							String s1 = str.substring(i, temppos);
							int equalPos = s1.indexOf(equalSign);
							int relevecolor = 0;
							if (equalPos != -1) {
								relevecolor = Integer.parseInt(s1.substring(
										equalPos + 1, s1.length() - 1), 16);
							}
							cc = str.substring(temppos, temp);
							addNumImg(Tools.getInt(cc), relevecolor);
							break;
						case 'p':
							cc = str.substring(
									str.indexOf(closeBracket, i) + 1, temp);
							addHMP(cc);
							break;
						case 't':
							cc = str.substring(
									str.indexOf(closeBracket, i) + 1, temp);
							addTime(cc);
							break;
						case 'w':
							temppos = str.indexOf(closeBracket, i) + 1;
							colorstr = str.substring(i, temppos);
							type = Tools.getInt(colorstr.substring(colorstr
									.indexOf(equalSign) + 1, colorstr.length() - 1));
							cc = str.substring(temppos, temp);
							addMixImage(cc, type);
							break;
						}
						// Because of the loop's i++, scanning resumes right after the closing tag.
						i = nextPos - 1;
						prevPos = nextPos;
					} else {
						// 没有结束标签时，标签原样保留为文字
						prevPos = i;
					}
				} else if (showBiaoQing) {
					// For an emoticon, the text between '[' and the next ']' is the key into
					// GameLogic.biaoqingList. On a miss, the bracket stays as text and scanning
					// goes on from the next character.
					int index = str.indexOf(closeBracket, i);
					if (index == -1) {
						continue;
					}
					String biaoQingKey = str.substring(i + 1, str.indexOf(
							closeBracket, i));
					ShowSprite sp = (ShowSprite) GameLogic.biaoqingList
							.get(biaoQingKey);
					if (sp != null) {
						addString(str.substring(prevPos, i));
						addMotion(sp);
						i = index;
						prevPos = index + 1;
					}
				}
			}
		}

		// The trailing text is added, and the final row is flushed so that itemHeight includes it.
		addString(str.substring(prevPos));
		if (needWrap) {
			for (int i = 0; i < tempVector.size(); i++) {
				itemVector.addElement(tempVector.elementAt(i));
			}
			tempVector.removeAllElements();
			itemHeight += perRowH;
			useMaxWidth = Math.max(useMaxWidth, totalWidth);
			totalWidth = 0;
			perRowH = 0;
		}
	}

	/**
	 * 恢复临时数据
	 */
	private void restoreData() {
		// A [w] image counts as finished once the rows added since it started are taller than the
		// image. For example, an image 40 high that started at 20 is released when itemHeight goes
		// past 60.
		if (mixTempMaxWidth != 0 && itemHeight - mixTempHeight > mixTempH) {
			maxWidth = mixTempMaxWidth;
			mixTempMaxWidth = 0;
			mixTempHeight = 0;
			mixTempH = 0;
			mixTempX = 0;
		}
	}

	/**
	 * 添加字符串
	 * 
	 * @param s
	 * @return
	 */
	public int appendContent(String s) {
		// Only the new part is parsed, continuing from the current layout state. The earlier parse
		// flushed its last row, so in wrap mode the appended text starts on a new row, and the
		// return value is the height added.
		content = content + s;
		int tempH = itemHeight;
		parser(s);
		return itemHeight - tempH;
	}

	public boolean canBeSelected() {
		return canBeSelected;
	}

	public String getContent() {
		return content;
	}

	/**
	 * 获取自己的高度
	 * 
	 * @return
	 */
	public int getItemHeight() {
		// Adds one Stage.rowDh of padding above and one below the laid-out content.
		return itemHeight + Stage.rowDh * 2;
	}

	/**
	 * 获取自己的最大有边框，段落内元素的最大x坐标
	 * 
	 * @return
	 */
	public int getUseWidth() {
		return useMaxWidth;
	}

	public void itemKeyPressed(int keyCode, int actionCode) {
	}

	public void itemPaint(Graphics g, int startX, int startY, boolean paintSelect) {
		for (int i = 0; i < itemVector.size(); i++) {
			Item item = (Item) itemVector.elementAt(i);
			// Each child is drawn at its stored offset plus the start point and dx, and moved down
			// by rowDh when moreHeight is set.
			item.itemPaint(g, item.getItemViewX() + startX + dx, item
					.getItemViewY()
					+ startY + (moreHeight ? Stage.rowDh : 0), false);
		}
	}

	public void itemPointerPressed(int x, int y) {
	}

	public void setMoreHeight(boolean moreHeight) {
		this.moreHeight = moreHeight;
	}

	public void setToRight() {
		// The shift is three StringUtils.CFW wide but capped at the unused width. For example,
		// with itemWidth 200, useMaxWidth 190 and CFW 12, the shift of 36 is capped to 10.
		dx = StringUtils.CFW * 3;
		if (itemWidth - useMaxWidth < dx) {
			dx = itemWidth - useMaxWidth;
		}
	}

}
