/*
 * A drop-down choice control for a game menu: it draws a labelled button with a right-pointing
 * arrow, and when opened it draws a framed list of the entries beside the button. Key and pointer
 * handlers move a highlight through the list and commit it. In single mode the commit records one
 * chosen index; in multi mode it toggles a per-entry flag. paintTree records the list's screen
 * position in treeX/treeY, and the pointer hit-test reads that position, so the list must be
 * painted before taps on it are handled.
 */
package game.menu;

import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;

import util.StringUtils;

public class MenuTree extends MenuModule {

	/**
	 * Padding around the drop-down box, scaled by the zoom level: the box is moreX wider and moreY
	 * taller than its rows, and it starts moreY/2 above treeY.
	 */
	private int moreY = MyLayer.getZoom() * 10;

	private int moreX = MyLayer.getZoom() * 8;

	private String[] tree;

	// 是否多选
	private boolean isMult;

	// 选中标示的数组
	private boolean[] selectedArray;

	/**
	 * Chosen entry in single-select mode; it is only updated when a choice is committed, not when
	 * the highlight moves.
	 */
	private int selectIndex;

	private int treeX;

	private int treeY;

	/**
	 * Currently highlighted entry; the arrow keys wrap it within 0..tree.length-1.
	 */
	private int treeIndex;

	private boolean showTree;

	private int treeWidth;

	private int perTreeHeight;

	private int treeHeight;

	public MenuTree(String buttonName, String[] arr, boolean ifMult) {
		super(buttonName);
		// Widens the module by three quarters of a character width, which leaves room for the
		// arrow that paint draws at the right edge.
		this.moduleWidth += (StringUtils.CFW / 4 * 3);
		tree = arr;
		isMult = ifMult;

		if (isMult) {
			selectedArray = new boolean[tree.length];
		}
		for (int i = 0; i < tree.length; i++) {
			int width = StringUtils.font.stringWidth(tree[i]);
			if (width > treeWidth) {
				treeWidth = width;
			}
		}
		// Box width is the widest entry label plus one character width and the inherited dw
		// margin; an empty array leaves only that margin.
		treeWidth += StringUtils.CFW + dw;
		// Each row is four pixels taller than the closed button (moduleHeight) so that the
		// separator lines fit between entries.
		perTreeHeight = StringUtils.FH + 1 + Stage.rowDh * 2 + 4;
		treeHeight = tree.length * perTreeHeight;
		moduleHeight = StringUtils.FH + 1 + Stage.rowDh * 2;
	}

	/**
	 * Returns the first index whose flag is set, or -1 when none is set.
	 */
	private int check(boolean[] checkArr) {
		int checkIndex = -1;
		for (int i = 0; i < checkArr.length; i++) {
			if (checkArr[i]) {
				checkIndex = i;
				break;
			}
		}
		return checkIndex;
	}

	private void commitTreeIndex() {
		if (isMult) {
			selectedArray[treeIndex] = !selectedArray[treeIndex];
		} else {
			selectIndex = treeIndex;
		}
	}

	public boolean beShowTree() {
		return showTree;
	}

	public boolean canBeSelected() {
		return true;
	}

	public void defaultMenuItemKeyAction(int k, int type) {
		boolean iszfb = false;
		// A recognised key code picks an entry directly. Codes 49..57 give indices 0..8 through k
		// - 49; code 48 gives -1, which becomes 9 below. The ten other listed codes map to 0..9 in
		// the order of the switch.
		if ((k >= 48 && k <= 57) || k == 114 || k == 116 || k == 121 || k == 102
				|| k == 103 || k == 104 || k == 118 || k == 98 || k == 110
				|| k == 109) {
			int index = 0;
			if (k >= 48 && k <= 57) {
				iszfb = true;
				index = k - 49;
			} else {
				switch (k) {
				case 114:
					index = 0;
					break;
				case 116:
					index = 1;
					break;
				case 121:
					index = 2;
					break;
				case 102:
					index = 3;
					break;
				case 103:
					index = 4;
					break;
				case 104:
					index = 5;
					break;
				case 118:
					index = 6;
					break;
				case 98:
					index = 7;
					break;
				case 110:
					index = 8;
					break;
				case 109:
					index = 9;
					break;
				}
			}
			if (index < 0) {
				index = 9;
			}
			// Both branches commit the same way; an index past the last entry is ignored and the
			// list stays open.
			if (iszfb && index <= tree.length - 1) {
				treeIndex = index;
				commitTreeIndex();
				showTree = false;
			} else if (!iszfb && index <= tree.length - 1) {
				treeIndex = index;
				commitTreeIndex();
				showTree = false;
			}
		} else if (type == 2) {
			showTree = false;
		} else if (type == 1) {
			treeIndex--;
			if (treeIndex < 0) {
				treeIndex = tree.length - 1;
			}
		} else if (type == 6) {
			treeIndex++;
			if (treeIndex > tree.length - 1) {
				treeIndex = 0;
			}
		} else if (type == 8 || type == 11) {
			if (isMult) {
				boolean old = selectedArray[treeIndex];
				selectedArray[treeIndex] = old ? false : true;
			} else {
				selectIndex = treeIndex;
			}
			showTree = false;
		}
	}

	/**
	 * Returns true for any point inside the drawn box, including the padding, so the tap is
	 * consumed even when no row is hit.
	 */
	public boolean defaultMenuItemPointAction(int x, int y) {
		boolean b = false;
		if (x > treeX && x < treeX + treeWidth + moreX && y > treeY - moreY / 2
				&& y < treeY - moreY / 2 + treeHeight + moreY) {
			b = true;
			// Row number is the ceiling of the offset divided by the row height, minus one. With
			// perTreeHeight 20, an offset of 25 gives 2, so index 1; an offset of exactly 20 gives
			// 1, so index 0. Offsets of zero or less fall in the top padding and select nothing.
			int temp = y - treeY;
			if (temp > 0) {
				if (temp % perTreeHeight == 0) {
					temp = (temp / perTreeHeight);
				} else {
					temp = (temp / perTreeHeight) + 1;
				}
				if (temp > 0 && temp <= tree.length) {
					temp--;
					treeIndex = temp;
					commitTreeIndex();
					showTree = false;
				}
			}
		}
		return b;
	}

	/**
	 * Reports true only while the list is closed.
	 */
	public boolean doOrder() {
		return showTree ? false : true;
	}

	public String getButtonName() {
		// Returns the highlighted entry's text, not the button's own label.
		return tree[treeIndex];
	}

	public boolean[] getSelectedFlags() {
		// In single mode it builds a fresh array with only selectIndex set; in multi mode it
		// returns the internal array itself, so changes made by the caller alter the control's
		// state.
		if (!isMult) {
			boolean[] check = new boolean[tree.length];
			check[selectIndex] = true;
			return check;
		} else {
			return selectedArray;
		}
	}

	public int getSelectedIndex() {
		if (!isMult) {
			return selectIndex;
		}
		return -1;
	}

	public void hideTree() {
		showTree = false;
	}

	/**
	 * Opens the list as a side effect and always returns true.
	 */
	public boolean isShowTree() {
		showTree = true;
		return true;
	}

	public void paint(Graphics g, int menuX, int menuY, int menuWidth) {
		g.setFont(StringUtils.font);
		// The label is drawn first in colour 0 one pixel lower and then in the menu font colour,
		// giving a drop shadow; anchor 20 is TOP|LEFT in MIDP Graphics.
		g.setColor(0);
		g.drawString(buttonName, menuX + StringUtils.CFW / 2, menuY + 1
				+ Stage.rowDh + 1, 20);
		g.setColor(menuFontColor);
		g.drawString(buttonName, menuX + StringUtils.CFW / 2, menuY + 1
				+ Stage.rowDh, 20);
		// Arrow triangle: two base corners at CFW/2 from the right edge, a quarter and three
		// quarters down the font height, and its tip at CFW/4 from the edge, halfway down.
		g.fillTriangle(menuX + menuWidth - StringUtils.CFW / 2, menuY + 1
				+ Stage.rowDh + StringUtils.FH / 4, menuX + menuWidth
				- StringUtils.CFW / 4, menuY + 1 + Stage.rowDh
				+ StringUtils.FH / 2, menuX + menuWidth - StringUtils.CFW / 2,
				menuY + 1 + Stage.rowDh + StringUtils.FH / 4 * 3);
	}

	public void paintTree(Graphics g, int menuX, int menuY, int menuWidth) {
		if (showTree) {
			// The list opens to the right of the menu with a moreX/2 gap; if it would pass the
			// screen's right edge, it is placed flush against that edge.
			if (menuX + menuWidth + moreX / 2 + treeWidth + moreX <= Stage
					.getWidth()) {
				treeX = menuX + menuWidth + moreX / 2;
			} else if (menuX + menuWidth + moreX / 2 + treeWidth + moreX > Stage
					.getWidth()) {
				treeX = Stage.getWidth() - treeWidth - moreX;
			}
			treeY = menuY;
			// Raises the list one text line at a time until its bottom clears the screen height
			// minus one and a half font heights.
			while (treeY + treeHeight > Stage.getHeight() - StringUtils.FH * 3
					/ 2) {
				treeY -= (StringUtils.FH + 1);
			}
			g.setColor(10116148);
			g.fillRect(treeX, treeY - moreY / 2, treeWidth + moreX, treeHeight
					+ moreY);
			// Four nested outlines, each inset one pixel more than the last, form the frame.
			g.setColor(8923168);
			g.drawRect(treeX, treeY - moreY / 2, treeWidth + moreX - 1,
					treeHeight + moreY - 1);
			g.setColor(16234568);
			g.drawRect(treeX + 1, treeY - moreY / 2 + 1, treeWidth + moreX - 2
					- 1, treeHeight + moreY - 2 - 1);
			g.setColor(12930079);
			g.drawRect(treeX + 2, treeY - moreY / 2 + 2, treeWidth + moreX - 4
					- 1, treeHeight + moreY - 4 - 1);
			g.setColor(6758169);
			g.drawRect(treeX + 3, treeY - moreY / 2 + 3, treeWidth + moreX - 6
					- 1, treeHeight + moreY - 6 - 1);

			for (int i = 0; i < tree.length; i++) {
				g.setFont(StringUtils.font);
				g.setColor(0);
				g.drawString(tree[i], treeX + StringUtils.CFW / 2 + moreX / 2,
						treeY + Stage.rowDh + perTreeHeight * i + 1, 20);
				g.setColor(menuFontColor);
				g.drawString(tree[i], treeX + StringUtils.CFW / 2 + moreX / 2,
						treeY + Stage.rowDh + perTreeHeight * i, 20);
				// Two-tone separators are drawn only between rows, two pixels and one pixel above
				// each row boundary.
				if (i < tree.length - 1) {
					g.setColor(4460800);
					g.drawLine(treeX + 4, treeY + perTreeHeight * (i + 1) - 2,
							treeX + treeWidth + moreX - 1 - 1 - 4, treeY
									+ perTreeHeight * (i + 1) - 2);
					g.setColor(15302217);
					g.drawLine(treeX + 4, treeY + perTreeHeight * (i + 1) - 1,
							treeX + treeWidth + moreX - 1 - 1 - 4, treeY
									+ perTreeHeight * (i + 1) - 1);
				}
			}
		}
	}

	public void setSelectedFlags(boolean[] selectedArr) {
		// Keeps the caller's array rather than a copy. In single mode it forces exactly one flag:
		// with none set, entry 0 is chosen; otherwise the first set flag wins and later ones are
		// cleared.
		selectedArray = null;
		selectedArray = selectedArr;
		if (!isMult) {
			int index = check(selectedArray);
			if (index == -1) {
				selectedArray[0] = true;
				selectIndex = 0;
			} else {
				selectIndex = index;
				for (int i = index + 1; i < selectedArray.length; i++) {
					selectedArray[i] = false;
				}
			}
		}
	}

	public void setSelectedIndex(int index) {
		// Has effect only in single mode; it keeps selectedArray, when one is present, one-hot
		// with the new index.
		if (!isMult) {
			selectIndex = index;
			for (int i = 0; selectedArray != null && i < selectedArray.length; i++) {
				if (i == index) {
					selectedArray[i] = true;
				} else {
					selectedArray[i] = false;
				}
			}
		}
	}

}
