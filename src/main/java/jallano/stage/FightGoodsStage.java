/*
 * Shows the items of a battle inventory as a scrolling grid of four columns by four visible rows,
 * with a pop-up tooltip for the selected cell. Each item is a String array read by position: name
 * at 0, detail text at 1, type id at 2, count at 3, icon key at 4 and level at 5. The key and
 * touch handlers change selectIndex and startRow, then call initFloatWindows, which recomputes the
 * tooltip text, box and pointer triangle. itemPaint draws the background, the grid and that cached
 * tooltip. Cells past the last item can be selected, but they show no icon and no tooltip.
 */
package jallano.stage;

import game.MyLayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.fight.SelectMenu;

import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * 战斗中的物品栏
 */
public class FightGoodsStage extends SelectMenu{
	/** 当前选中的物品在List中的索引 */
	private int selectIndex;
	/** 行号区域的宽度 */
	private final int rowNumW = 9;
	/** 格子区域的起始X */
	private int X_W = rowNumW + MyLayer.getZoom() * 7;
	/** 格子区域的起始Y */
	private int Y_W = MyLayer.getZoom() * 16;
	/** 正方形边长 */
	private int rectEdgeLength = MyLayer.getZoom() * 22;
	/** 正方形的间距 */
	private int rectBlank = MyLayer.getZoom() * 4;
	/** 每行显示的个数 */
	private int rectColumnNum;
	/** 可见行数 */
	private int rectRowNum;
	/** 显示的所有行数 */
	private int totalRowNum;
	/** 开始显示的行数 */
	private int startRow;

	/** 存储物品背包中所有物品 */
	private String[][] info;
	/** 记数显示order光标 */
	private int loadIndex;

	/** 选择物品的悬浮窗口 */
	private int floatWidth, floatHeight;
	/** 提示内容 */
	private String[] showContent;
	/** 悬浮窗口X,Y */
	private int floatX, floatY, floatPadding = MyLayer.getZoom() * 2,
			floatOverlap = rectEdgeLength, triangleLength = MyLayer
					.getZoom() * 8;
	/** 悬浮窗口三角形坐标 */
	private int[] trianglePosition;

	public FightGoodsStage(String[][] s){
		info = s;
		rectColumnNum = 4;
		rectRowNum = 4;
		// The row count is the ceiling of item count over four, raised to at least the four
		// visible rows. For example, 10 items give 3 rows, raised to 4, and 17 items give 5. An
		// empty info also ends up with 4 rows.
		totalRowNum = info.length % rectColumnNum == 0 ? info.length
				/ rectColumnNum : info.length / rectColumnNum + 1;
		if (totalRowNum < rectRowNum) {
			totalRowNum = rectRowNum;
		}
		// The height is four cell steps plus 28 zoom units of margin, and the width is four steps
		// plus both left offsets. At zoom 1 that gives 132 by 129 pixels.
		WIN_H = (rectEdgeLength + rectBlank) * rectRowNum + MyLayer.getZoom() * 12
				+ MyLayer.getZoom() * 16;
		WIN_W = (rectEdgeLength + rectBlank) * rectColumnNum + X_W
				+ rowNumW;
		// This runs after WIN_W and WIN_H are set because the tooltip is wrapped and placed inside
		// them. With no items it returns before allocating trianglePosition.
		initFloatWindows();
	}

	/**
	 * Moves the view one row at a time until the selection is visible, so a selection left out
	 * of view by dragging is brought back. Wrapping jumps still reset startRow themselves.
	 */
	private void checkShowRect() {
		// While the selection is above the first visible cell, the view scrolls up one row.
		while (selectIndex - startRow * rectColumnNum < 0) {
			startRow--;
		}
		// While the selection is past the last visible cell, (startRow + rectRowNum) *
		// rectColumnNum - 1, the view scrolls down one row.
		while (selectIndex - (startRow + rectRowNum) * rectColumnNum + 1 > 0) {
			startRow++;
		}
	}

	/**
	 * 平铺绘制背景图
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param commonName
	 */
	public static final void drawBlock(Graphics g, int x, int y, int w, int h,
			String commonName) {
		Image im = Resources.getStageTempImage("r/" + commonName + ".hf");
		if (w == im.getWidth() && h == im.getHeight()) {
			g.drawImage(im, x, y, 20);
		} else {
			// Tile counts round up, so the last tiles can extend past w and h. For example, w 129
			// with a 40-pixel tile draws 4 tiles covering 160 pixels. Anchor 20 is TOP|LEFT.
			int imw = w % im.getWidth() == 0 ? w / im.getWidth() : w
					/ im.getWidth() + 1;
			int imh = h % im.getHeight() == 0 ? h / im.getHeight() : h
					/ im.getHeight() + 1;
			for (int j = 0; j < imh; j++) {
				for (int i = 0; i < imw; i++) {
					g.drawImage(im, i * im.getWidth() + x, j * im.getHeight()
							+ y, 20);
				}
			}
		}
	}

	private String[] getCurrentGoods() {
		// Returns null for an empty cell, since selectIndex can reach totalRowNum*4-1, which may
		// exceed the item count.
		return selectIndex > info.length - 1 ? null : info[selectIndex];
	}

	/**
	 * 获得物品名称
	 * 
	 * @param goods
	 * @return
	 */
	private String getCurrentGoodsSI(String[] goods) {
		// name,Property,type,num,icon,grade
		return new StringBuffer().append(goods[0]).toString();
	}

	private void initFloatWindows() {
		// For an empty cell the tooltip fields keep their old values. paintFloatWindows makes the
		// same check, so nothing stale is drawn.
		if (selectIndex > info.length - 1) {
			return;
		}
		// Holds three vertices as x,y pairs. Vertices 1 and 2 share a y on the box edge, and
		// vertex 0 shares vertex 1's x.
		trianglePosition = new int[6];

		String s = getCurrentGoodsSI(getCurrentGoods())
				+ StringUtils.strret
				+ getSelectInfo(getCurrentGoods());

		// x and y are the selected cell's offset inside the window. y includes startRow, so the
		// tooltip follows scrolling, and it is pushed down one font height.
		int x = X_W
				+ (rectEdgeLength + rectBlank)
				* (selectIndex % rectColumnNum);

		int y = Y_W
				+ (rectEdgeLength + rectBlank)
				* (selectIndex / rectColumnNum - startRow) + StringUtils.FH;
		showContent = StringUtils.autoWrapString(s, WIN_W);

		floatHeight = showContent.length * StringUtils.FH + floatPadding * 2;
		floatWidth = 0;
		for (int i = 0; i < showContent.length; i++) {
			floatWidth = Math.max(StringUtils.getFontWidth(showContent[i])
					+ floatPadding * 2, floatWidth);
		}

		int diff = MyLayer.getZoom() * 1;

		// The box goes right when the space right of the cell fits its width minus the part that
		// overlaps the cell; the triangle's vertical side then sits on the cell's right edge.
		// Otherwise the box goes left.
		if (WIN_W - (rectEdgeLength + x) >= floatWidth - floatOverlap) {
			// 三角形绘制左边
			floatX = x + rectEdgeLength - floatOverlap + rowNumW
					+ 7;
			trianglePosition[0] = rectEdgeLength + x;
			trianglePosition[2] = rectEdgeLength + x;
			trianglePosition[4] = rectEdgeLength + x + triangleLength;
			diff = MyLayer.getZoom() * 1;
		} else {
			// Together these two statements give floatX = max(0, x - (floatWidth - floatOverlap)).
			// For example, x 16 with a 60-pixel box and overlap 22 gives 0 rather than -22.
			floatX = x < floatWidth - floatOverlap ? floatWidth - floatOverlap
					- x : 0;
			floatX += x - (floatWidth - floatOverlap);

			trianglePosition[0] = x;
			trianglePosition[2] = x;
			trianglePosition[4] = x - triangleLength;
			diff = MyLayer.getZoom() * -1;
		}
		// The box goes below the cell when the window has room for it plus the triangle, with the
		// apex at y pointing up. Otherwise it sits above the cell, and the third vertex moves one
		// more zoom unit in its own horizontal direction through diff.
		if (WIN_H - (rectEdgeLength + y) >= floatHeight + triangleLength) {
			// 三角形绘制上边
			floatY = y + triangleLength;
			trianglePosition[1] = y;
			trianglePosition[3] = y + triangleLength;
			trianglePosition[5] = y + triangleLength;
		} else {
			floatY = y - triangleLength - floatHeight - rectEdgeLength;
			trianglePosition[1] = y - rectEdgeLength;
			trianglePosition[3] = y - triangleLength - 1 - rectEdgeLength;
			trianglePosition[5] = y - triangleLength - 1 - rectEdgeLength;
			trianglePosition[4] += diff;

		}
	}

	/**
	 * 绘制提示信息
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	private void paintFloatWindows(Graphics g, int x, int y) {
		if (selectIndex > info.length - 1) {
			return;
		}

		g.setColor(0xFFB23E); // 填充颜色
		// 绘制悬浮窗背景
		g.fillRect(floatX + x, floatY + y, floatWidth, floatHeight);
		g.setColor(0xC54C1F); // 边框颜色
		g.drawRect(floatX + x, floatY + y, floatWidth - 1, floatHeight - 1);

		g.setColor(0xFFB23E); // 填充颜色
		// 绘制对话气泡
		g.drawLine(trianglePosition[2] + x, trianglePosition[3] + y,
				trianglePosition[4] + x, trianglePosition[5] + y);
		g.fillTriangle(trianglePosition[0] + x, y + trianglePosition[1],
				trianglePosition[2] + x, y + trianglePosition[3],
				trianglePosition[4] + x, y + trianglePosition[5]);

		g.setFont(StringUtils.font);
		g.setColor(0xC54C1F); // 边框颜色
		g.drawLine(trianglePosition[0] + x, trianglePosition[1] + y,
				trianglePosition[2] + x, trianglePosition[3] + y);
		g.drawLine(trianglePosition[0] + x, trianglePosition[1] + y,
				trianglePosition[4] + x, trianglePosition[5] + y);

		g.setColor(0x000000); // 文字颜色
		for (int i = 0; i < showContent.length; i++) {
			g.drawString(showContent[i], floatX + floatPadding + x, floatY + y
					+ floatPadding + i * StringUtils.FH, 20);
		}

	}

	/**
	 * 绘制底层
	 * 
	 * @param g
	 * @param X
	 * @param Y
	 */
	private void paintFloor(Graphics g, int X, int Y) {
		drawBlock(g, X, Y, WIN_W, WIN_H, "back_b");

		g.setColor(0xFCAD1B);
		g.drawRect(X + 2, Y + 2, WIN_W, WIN_H - 5);
		g.setColor(0x663300);
		g.fillRect(X + 8, Y + 5, WIN_W - 15, 8);
		g.fillRect(X + 8, WIN_H + Y - 5 - 8, WIN_W - 15, 8);
		g.setColor(0xffff00);
		// Both triangles are centred near WIN_W/2 + 1. The top one has its apex at the top and the
		// bottom one at the bottom.
		g.fillTriangle((WIN_W >> 1) - 4 + X, Y + 4 + 8, (WIN_W >> 1) - 4 + 5
				+ X, Y + 4 + 3, (WIN_W >> 1) - 4 + 10 + X, Y + 4 + 8);
		g.fillTriangle((WIN_W >> 1) - 4 + X, WIN_H + Y - 4 - 8, (WIN_W >> 1)
				- 4 + 5 + X, WIN_H + Y - 4 - 4, (WIN_W >> 1) - 4 + 10 + X,
				WIN_H + Y - 4 - 8);

		g.setColor(0xFCAD1B);
		g.drawRect(X + 8, Y + 5, WIN_W - 15, 8);
		g.drawRect(X + 8, WIN_H + Y - 5 - 8, WIN_W - 15, 8);
	}

	private int pointPackage(int x, int y) {
		// Tests each visible cell against a box two pixels larger than the drawn square, using
		// strict bounds and window-relative offsets. It returns the absolute index using startRow,
		// or -1 outside every cell; empty cells still return their index. For example, at zoom 1
		// with startRow 2, the point (45,20) lies in column 1, row 0, and gives 9.
		for (int j = 0; j < rectRowNum; j++) {
			for (int k = 0; k < rectColumnNum; k++) {
				if (x > X_W + (rectEdgeLength + rectBlank) * k
						&& x < X_W + (rectEdgeLength + rectBlank) * k
								+ rectEdgeLength + 2
						&& y > Y_W + (rectEdgeLength + rectBlank) * j
						&& y < Y_W + (rectEdgeLength + rectBlank) * j
								+ rectEdgeLength + 2) {
					return (j + startRow) * rectColumnNum + k;
				}
			}
		}
		return -1;
	}

	@Override
	public void down() {
		selectIndex += rectColumnNum;
		// Wrapping past the bottom goes back to the same column in the first row. startRow is
		// reset directly here.
		if (selectIndex > totalRowNum * rectColumnNum - 1) {
			// Subtracting the total cell count keeps the column. For example, with 5 rows, 18
			// becomes 22 and then 2.
			selectIndex -= totalRowNum * rectColumnNum;
			startRow = 0;
		} else {
			checkShowRect();
		}
		initFloatWindows();
	}

	@Override
	public int getSelectId() {
		// Returns 0 for an empty cell; otherwise returns the item's type field parsed as an int.
		return getCurrentGoods() == null ? 0 : Tools
				.getInt(getCurrentGoods()[2]);

	}

	@Override
	public String getSelectInfo() {
		// The tooltip text comes from the overload below, not from this method.
		return "";
	}

	public String getSelectInfo(String[] d) {
		// 获得详细信息
		return d == null ? "" : d[1];
	}

	@Override
	public String getSelectName() {
		return getCurrentGoods() == null ? null : getCurrentGoods()[0];
	}

	/**
	 * 绘制整个窗口
	 * 
	 * @param g
	 * @param x
	 * @param y
	 */
	@Override
	public void itemPaint(Graphics g, int x, int y) {
		// The tooltip is painted last so it covers the cells beneath it.
		paintFloor(g, x, y);
		paintRect(g, X_W + x, Y_W + y);
		paintFloatWindows(g, x, y);
	}

	@Override
	public void left() {
		selectIndex--;
		if (selectIndex < 0) {
			// Wrapping left from the first cell selects the last cell and shows the last page of
			// rows.
			selectIndex = totalRowNum * rectColumnNum - 1;
			startRow = totalRowNum - rectRowNum;
		} else {
			checkShowRect();
		}
		initFloatWindows();
	}

	/**
	 * 绘制物品等级
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param w
	 * @param leve
	 */
	protected void paintLevel(Graphics g, int x, int y, int w, int leve) {
		// The level is drawn as yellow one-pixel ticks every 2 pixels down a black strip w tall,
		// with up to 10 in one column. Higher levels add a second column at x+3 on a 5-wide strip;
		// for example, level 13 draws 10 ticks plus 3.
		if (leve < 11) {
			g.setColor(0x000000);
			g.fillRect(x, y, 2, w);
			g.setColor(0xffff00);
			for (int i = 0; i < leve; i++) {
				g.drawLine(x, i * 2 + y, x + 1, i * 2 + y);
			}
		} else {
			g.setColor(0x000000);
			g.fillRect(x, y, 5, w);
			g.setColor(0xffff00);
			for (int i = 0; i < 10; i++) {
				g.drawLine(x, i * 2 + y, x + 1, i * 2 + y);
			}
			for (int i = 0; i < leve - 10; i++) {
				g.drawLine(x + 3, i * 2 + y, x + 1 + 3, i * 2 + y);
			}

		}
	}

	/**
	 * 用数字图片绘制数字
	 * 
	 * @param g
	 * @param num
	 * @param x
	 * @param y
	 * @param d
	 * @param str
	 */
	protected void paintNum(Graphics g, String num, int x, int y, int d,
			String str) {
		// A null str selects the "0" digit image.
		if (str == null)
			str = "0";
		int[] n = Tools.getIntArray(num);

		g.translate(x, y);

		// Bits of d: 16 shifts down 4 zoom units and 32 shifts up. Bit 4 draws digits left to
		// right from x, and bit 8 draws them right to left ending at x. If neither 4 nor 8 is set,
		// nothing is drawn.
		int offy = 0;
		if ((d & 16) == 16) {
			offy = MyLayer.getZoom() * 4;
		} else if ((d & 32) == 32)
			offy = MyLayer.getZoom() * -4;
		int tempx = 0;

		Image im = Resources.getMapStageImage("r/" + str + ".hf", true);
		int w = im.getWidth() / 10;
		int h = im.getHeight();
		// 这些图片有11个字符
		if (str.equals("fb_h") || str.equals("fd") || str.equals("fe")
				|| str.equals("fh") || str.equals("fm")) {
			w = im.getWidth() / 11;
		} else {
			w = im.getWidth() / 10;
		}

		if ((d & 4) == 4) {// 居左
			for (int i = 0; i < n.length; i++) {
				if (n[i] == -5) {
					Image n0 = Resources.getMapStageImage("r/11.hf", true);
					// Anchor 6 is LEFT|VCENTER, so each glyph is vertically centred on offy;
					// anchor 10 below is RIGHT|VCENTER.
					g.drawImage(n0, tempx, offy, 6);
				} else if (n[i] == -3) {
					Image n0 = Resources.getMapStageImage("r/12.hf", true);
					g.drawImage(n0, tempx, offy, 6);
				} else {
					g.drawRegion(im, n[i] * w, 0, w, h, 0, tempx, offy, 6);
				}
				// Glyphs overlap by one pixel; for example, 5-pixel glyphs advance by 4.
				tempx += w - 1;
			}
		} else if ((d & 8) == 8) {// 居右
			// Walking from the last digit back to the first puts the last digit's right edge at x.
			for (int i = n.length - 1; i > -1; i--) {
				if (n[i] == -5) {
					Image n0 = Resources.getMapStageImage("r/11.hf", true);
					g.drawImage(n0, tempx, offy, 10);
				} else if (n[i] == -3) {
					Image n0 = Resources.getMapStageImage("r/12.hf", true);
					g.drawImage(n0, tempx, offy, 10);
				} else {
					g.drawRegion(im, n[i] * w, 0, w, h, 0, tempx, offy, 10);
				}

				tempx -= w - 1;
			}
		}
		// Undoes the translate so later drawing uses the caller's origin.
		g.translate(-x, -y);

	}

	protected void paintRect(Graphics g, int x, int y) {
		for (int j = 0; j < rectRowNum; j++) {
			// Row labels show the absolute 1-based row number, right-aligned 3 pixels left of the
			// grid. Flag 24 means right-aligned and shifted down 4 zoom units.
			paintNum(g, String.valueOf(j + 1 + startRow), x - 3,
					(rectEdgeLength + rectBlank) * j + y + 1
							+ (rectEdgeLength - 8) / 2, 24, null);
			for (int k = 0; k < rectColumnNum; k++) {
				g.setColor(0xAF8F70);
				g.drawRect((rectEdgeLength + rectBlank) * k + x,
						(rectEdgeLength + rectBlank) * j + y, rectEdgeLength,
						rectEdgeLength);
				if (startRow + j == selectIndex / rectColumnNum
						&& k == selectIndex % rectColumnNum) {
					// loadIndex counts paints of the visible selected cell. The highlight shows
					// when the count mod 6 is 3, 4 or 5, so it blinks every three paints.
					if (loadIndex++ % 6 > 2) {
						g.setColor(0xffff00);
						g.drawRect((rectEdgeLength + rectBlank) * k + x - 1,
								(rectEdgeLength + rectBlank) * j + y - 1,
								rectEdgeLength - 1 + 2, rectEdgeLength - 1 + 2);
					}
				}
				if ((startRow + j) * rectColumnNum + k < info.length) {
					// 绘制icon
					String[] goods = info[(startRow + j) * rectColumnNum + k];
					Image goodsIm = Resources.getIconImage(goods[4]);
					if (goodsIm != null) {
						g.drawImage(goodsIm, (rectEdgeLength + rectBlank) * k
								+ x + 1, (rectEdgeLength + rectBlank) * j + y
								+ 1, 20);
					}
					// The count appears only above 1. It is drawn right-aligned at the cell's
					// bottom-right corner with the "n" digits, raised 4 zoom units by flag 40.
					if (Tools.getInt(goods[3]) > 1) {
						paintNum(g, goods[3], (rectEdgeLength + rectBlank) * k
								+ x + rectEdgeLength,
								(rectEdgeLength + rectBlank) * j + y
										+ rectEdgeLength, 40, "n");
					}
					// 绘制等级
					paintLevel(g, (rectEdgeLength + rectBlank) * k + x + 1,
							(rectEdgeLength + rectBlank) * j + y + 1,
							rectEdgeLength - 2, Tools.getInt(goods[5]));
				}
			}
		}
	}

	@Override
	public int point(int X, int Y) {
		int res = -1;
		int ind = pointPackage(X, Y);
		if (ind != -1) {
			// A tap on the already selected cell returns 0. A tap on another cell selects it and
			// returns -1, and a tap outside the grid also returns -1.
			if (ind == selectIndex) {
				res = 0;
			} else {
				selectIndex = ind;
				initFloatWindows();
			}
		}
		return res;
	}

	/**
	 * Drag distance in units where 10 make one row; startRow is pointDy / 10 within the clamped
	 * range.
	 */
	private int pointDy;

	@Override
	public int pointerDragged(int x, int y, int x_down, int y_down) {
		// 只有行数超过可见行数时才能拖动滚动
		if (totalRowNum > rectRowNum) {
			// For example, pointDy 0 and y_down -25 give 25, so startRow becomes 2 if there are at
			// least 6 rows. selectIndex stays put, so the selection can scroll out of view until
			// the next key move.
			pointDy -= y_down;
			int r = pointDy / 10;
			if (r < 0) {
				pointDy = 0;
				startRow = 0;
			} else if (r > totalRowNum - rectRowNum) {
				pointDy = (totalRowNum - rectRowNum) * 10;
				startRow = totalRowNum - rectRowNum;
			} else {
				startRow = r;
			}
			// Recomputed because the tooltip's y depends on startRow.
			initFloatWindows();
		}
		return -1;
	}

	@Override
	public void right() {
		selectIndex++;

		if (selectIndex > totalRowNum * rectColumnNum - 1) {
			// Wrapping right from the last cell returns to the first cell and the top of the list.
			selectIndex = 0;
			startRow = 0;
		} else {
			checkShowRect();
		}
		initFloatWindows();
	}

	@Override
	public boolean setSelectIndex(int index) {
		// Ignores the index and leaves the selection unchanged.
		return false;
	}

	@Override
	public void up() {
		selectIndex -= rectColumnNum;
		if (selectIndex < 0) {
			// Adding the cell count keeps the column. For example, with 5 rows, index 1 becomes -3
			// and then 17, and the view shows rows 1 to 4.
			selectIndex = totalRowNum * rectColumnNum + selectIndex;
			startRow = totalRowNum - rectRowNum;
		} else {
			checkShowRect();
		}
		initFloatWindows();
	}

}
