/*
 * Builds and runs a one- or two-panel picker for the target of an item or an order: the first
 * panel lists the player, companions, friends, area players or skills, and in two-panel modes each
 * first-panel row carries its own list of skills. Either initSelectList overload fills selectListV
 * with ListUnit rows and records the widest row per panel, then initAbove sizes and centers the
 * panels and initSecondList places the second one. keyPressed and pointerPressed share the
 * selection indices, scroll offsets and the focus field state. Confirming returns to the previous
 * stage, shows a waiting alert and sends the chosen ids.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import jallano.GameLogic;
import jallano.obj.ListUnit;
import jallano.obj.ObjectSG;
import jallano.obj.Skill;
import jallano.sprite.CortegeSprite;
import jallano.sprite.Player;
import jallano.sprite.RoleSprite;

import util.FightMath;
import util.Resources;
import util.StringUtils;

/**
 * Implements the alert soft-key listener so that it can pass itself to the waiting alerts it shows
 * when a choice is confirmed.
 */
public class UseGoodsStage extends BaseStage implements AlertSoftKeyListener {

	/**
	 * Left edge of the first panel, set in initAbove so that the panel, or both panels together,
	 * are centered across the screen width.
	 */
	private int aboveX;
	/**
	 * Height of each scroll arrow bar, one font height; the row area of a scrolling panel starts
	 * this many pixels plus 2 below its top.
	 */
	private final int aboveScrollH = StringUtils.FH;
	private final int aboveScrollBgDH = 2;
	
	private final int aboveTh = 1;
	/**
	 * Row height is the larger of font height plus 2 and 24 pixels, plus rowDh padding above and
	 * below; with FH 16 and rowDh 2 that is max(18, 24) + 4 = 28.
	 */
	private int aboveRowH = Math.max(StringUtils.FH + 2, 24)
			+ rowDh * 2;
	/**
	 * Vertical margin that centers a 16-pixel-high element in a row: with a row of 28 it is (28 -
	 * 16) / 2 = 6.
	 */
	private int dh = (aboveRowH - 16) / 2;

	private final int aboveTd = 8;
	/**
	 * Number of rows that fit in the map height after the tip bar and both scroll bars are taken
	 * out; set in initAbove.
	 */
	private int aboveMaxRow;
	/**
	 * Full height of a scrolling panel: aboveMaxRow rows plus both scroll bars with 2 pixels each.
	 */
	private int aboveMaxH;
	/**
	 * Top of a full-height panel that centers it together with the tip bar.
	 */
	private int aboveMaxY;
	
	/**
	 * Rows of the first panel as ListUnit objects; in two-panel modes each row holds its own
	 * Vector of second-panel rows through setListUnit.
	 */
	private Vector selectListV;
	/**
	 * Second-panel rows of the currently selected first-panel row, refreshed by initSecondList
	 * each time that selection changes.
	 */
	private Vector selectSecondListV;

	/**
	 * Text drawn in the bar above the first panel; when null only the bar itself is painted.
	 */
	private String tips;
	
	/**
	 * Drag distance gathered since the last one-row scroll step; pointerDragged resets it to 0
	 * after each step.
	 */
	private int tempScroll;
	/**
	 * Set once the gathered drag passes one row height, which triggers a single scroll step in
	 * pointerDragged.
	 */
	private boolean draggedController;
	
	/**
	 * Pixel scroll offset of the first panel; pointerPressed recomputes it from aboveStartIndex
	 * before using it, so the drag value is never read there.
	 */
	private int scrollY;
	
	/**
	 * Panel that has focus, ONEPANEL (0) or TWOPANEL (1); it also indexes the per-panel arrays, so
	 * key handling always acts on the focused panel.
	 */
	private int state;
	private final int ONEPANEL = 0;
	private final int TWOPANEL = 1;

	/**
	 * Per-panel layout arrays indexed by ONEPANEL and TWOPANEL: total rows, visible rows, whether
	 * scroll bars are drawn, top, width and height.
	 */
	private int[] totalRow = new int[2];
	private int[] showRow = new int[2];
	private boolean[] scrollList = new boolean[2];
	private int[] listY = new int[2];
	private int[] listW = new int[2];
	private int[] listH = new int[2];

	
	/**
	 * Height of the tip bar drawn directly above the first panel.
	 */
	private int tipsH = StringUtils.FH + 2;

	/**
	 * Selected row per panel as an absolute index into that panel's list; keyPressed keeps it
	 * within the visible window from aboveStartIndex to aboveStartIndex + showRow - 1.
	 */
	private int[] aboveSelectIndex = new int[2];
	/**
	 * Index of the first visible row per panel; above 0 only when that panel scrolls.
	 */
	private int[] aboveStartIndex = new int[2];

	/**
	 * True when the player's own row was put first in the list, so that first-panel index 0 stands
	 * for the player when the request is built; the send cases that read it clear it afterwards.
	 */
	private boolean hasMe;
	/**
	 * Whether the current list type uses a second panel; set from initSelectList through
	 * initAbove.
	 */
	private boolean hasSecond;
	/**
	 * Whether the selected first-panel row actually has a second list; the second panel is
	 * painted, hit-tested and focusable only when this is true.
	 */
	private boolean secondNotNull;
	
	/**
	 * List type given to the three-argument constructor; keyPressed uses it to choose the request
	 * format on the order path.
	 */
	private int type;
	
	/**
	 * True when the stage was built with a type and order id; confirming then sends to orderId,
	 * otherwise to request 321 with the item from objectSG.
	 */
	private boolean forShowList ;
	
	/**
	 * Item being used on the item path; its used type picks both the rows built and the request
	 * fields sent.
	 */
	private ObjectSG objectSG;
	
	/**
	 * Builds no list: initSelectList(ObjectSG) has to run before the stage is painted or gets
	 * input, since it sets selectListV and every layout field.
	 */
	public UseGoodsStage(Stage stage) {
		super(stage, null);
		super.setRightKeyName("返回");
		super.setLeftKeyName("选择");
	}
	
	/**
	 * Builds the list right away; storing forShowList, type and orderId routes the confirmed
	 * choice through the order path of keyPressed.
	 */
	public UseGoodsStage(Stage stage, int type, int orderId) {
		super(stage, null);
		forShowList = true;
		this.type = type;
		this.orderId = orderId;
		initSelectList(type);
		super.setRightKeyName("返回");
		super.setLeftKeyName("选择");
	}

	private void clearSelectList() {
		selectListV = null;
	}

	/**
	 * Returns the second-level Vector attached to the selected first-panel row, which is null for
	 * rows built without setListUnit; initSecondList checks for that.
	 */
	private Vector getCurrentSecondList() {
		return ((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getListUnit();
	}
	
	/**
	 * Lays out the panels from the per-panel widths built by initSelectList (widest row plus 16).
	 * It stores that same array as listW, so the 6-pixel widening below changes the caller's array
	 * too.
	 */
	private void initAbove(int[] listW, boolean hasSecond) {
		this.hasSecond = hasSecond;

		totalRow[ONEPANEL] = selectListV.size();
		// Example with a map height of 320, tipsH 18, aboveScrollH 16 and rows of 28: (320 - 18 -
		// 36) / 28 = 9 rows, aboveMaxH = 9 * 28 + 36 = 288, aboveMaxY = (320 - 18 - 288) / 2 = 7.
		aboveMaxRow = (getMapHeight() - tipsH - (aboveScrollH + 2) * 2)
				/ aboveRowH;

		aboveMaxH = aboveMaxRow * aboveRowH + (aboveScrollH + 2) * 2;

		aboveMaxY = (getMapHeight() - tipsH - aboveMaxH) / 2;

		this.listW = listW;
		// More rows than fit gives a full-height scrolling panel just below the tip bar; otherwise
		// the panel is centered on the map and only as tall as its rows, e.g. 3 rows of 28 on 320
		// gives listY (320 - 84) / 2 = 118 and listH 86.
		if (totalRow[ONEPANEL] > aboveMaxRow) {
			scrollList[ONEPANEL] = true;
			showRow[ONEPANEL] = aboveMaxRow;
			listY[ONEPANEL] = aboveMaxY + tipsH;
			listH[ONEPANEL] = aboveMaxH;
		} else {
			scrollList[ONEPANEL] = false;
			showRow[ONEPANEL] = totalRow[ONEPANEL];
			listY[ONEPANEL] = (getMapHeight() - totalRow[ONEPANEL] * aboveRowH)
					/ 2;

			// The extra 2 pixels cover the one-pixel gap paintList leaves above the rows when the
			// panel does not scroll.
			listH[ONEPANEL] = totalRow[ONEPANEL] * aboveRowH + 2;
		}
		if (hasSecond) {
			// Both panels are centered on their unwidened widths; the first is then widened by 6,
			// and StagePaint draws the second at aboveX + listW[0] - 6, so the two overlap by
			// those 6 pixels.
			aboveX = (getWidth() - this.listW[ONEPANEL] - this.listW[TWOPANEL]) / 2;
			
			this.listW[ONEPANEL] += 6;
			// Must run after listY[ONEPANEL] and aboveMaxRow are set above, because the second
			// panel is placed relative to them.
			initSecondList();
		}else{
			aboveX = (getWidth() - this.listW[ONEPANEL]) / 2;
		}
		
	}

	/**
	 * Refreshes the second panel for the current first-panel row; the second panel never scrolls
	 * and is exactly as tall as its rows. Each change of the first selection has to be followed by
	 * a call here or the wrong list is shown.
	 */
	private void initSecondList(){
		selectSecondListV = getCurrentSecondList();
		if(selectSecondListV != null){
			
			totalRow[TWOPANEL] = selectSecondListV.size();
			scrollList[TWOPANEL] = false;
			showRow[TWOPANEL] = totalRow[TWOPANEL];
			listH[TWOPANEL] = totalRow[TWOPANEL] * aboveRowH + 2;
			
			// selectY is the selected row's position inside the visible window, and lessNumber is
			// how many visible rows remain from there to the bottom.
			int selectY = aboveSelectIndex[ONEPANEL] - aboveStartIndex[ONEPANEL];
			int lessNumber = aboveMaxRow - selectY;
			
			// keep the second list inside the visible rows of the first list
			if(showRow[TWOPANEL] > lessNumber){
				// Example with aboveMaxRow 9, selectY 6 and rows of 28: a 5-row list exceeds the 3
				// remaining rows, so it starts at listY + (9 - 5) * 28 = listY + 112 and ends at
				// the last row; a 2-row list starts level with the selected row at listY + 168.
				listY[TWOPANEL] = listY[ONEPANEL] + (aboveMaxRow - showRow[TWOPANEL]) * aboveRowH;
			}else{
				listY[TWOPANEL] = listY[ONEPANEL] + selectY * aboveRowH;
			}
			
			secondNotNull = true;
		}else{
			secondNotNull = false;
		}
	}
	
	/**
	 * Paints one panel: background colored by focus, highlight box on the selected row only when
	 * the panel has focus, an arrow on rows that lead to a second list, each row's paragraph,
	 * separators, a border and, when scrolling, the two arrow bars.
	 */
	private void paintList(Graphics g, Vector listV, int x, int y, int w, int h,
			boolean scrollList, int showRow, int selectIndex, int startIndex,
			boolean hasSecond, boolean isEffect) {
		
		g.setFont(StringUtils.font);
		
		if (isEffect) {
			g.setColor(0xa05f31);
		} else {
			g.setColor(0x5b5a58);
		}
		
		g.fillRect(x, y, w, h);
		
		int scrollH = 0;
		// Rows begin below the top scroll bar plus 2 pixels when the panel scrolls, otherwise 1
		// pixel below its top edge.
		if (scrollList) {
			scrollH = aboveScrollH + 2;
		} else {
			scrollH = 1;
		}
		
		for (int i = 0; i < showRow; i++) {
			// i + startIndex turns a visible position into an index in listV, so only the selected
			// row gets the highlight.
			if ( isEffect && selectIndex == i + startIndex ){
				g.setColor(0x441100);
				g.fillRect(x, y + scrollH + aboveRowH * i, w, aboveRowH);
				g.setColor(0xffff00);
				g.drawRect(x + 1, y + scrollH + aboveRowH * i, w - 3, aboveRowH - 1);
			}
			
			// The arrow is bright on every row while this panel has focus, and on the selected row
			// alone when the second panel has focus, showing which row the second list belongs to.
			if(hasSecond && secondNotNull){
				if ((state == 1 && selectIndex == i + startIndex) || isEffect) {
					g.setColor(0xffff00);
				} else {
					g.setColor(0x999999);
				}

				int triangleY = y + scrollH + aboveRowH * i + aboveRowH / 2;
				g.fillTriangle(x + w - 10, triangleY - 4, x + w - 10, triangleY + 4,
						x + w - 10 + 4, triangleY);
			}
			
			((ListUnit) listV.elementAt(i + startIndex)).getParagraph().itemPaint(
					g, x + 8, y + scrollH + 1 + aboveRowH * i, false);
			
			// No separator after the last visible row, so the border is not doubled.
			if ( i < showRow - 1) {
				g.setColor(0x441100);
				g.drawLine(x, y + scrollH + 1 + (i + 1) * aboveRowH, x + w, y + scrollH + 1 + (i + 1) * aboveRowH);
			}
		}
		
		g.setColor(0x000000);
		g.drawRect(x, y, w - 1, h - 1);
		
		if (scrollList) {
			
			if (isEffect) {
				g.setColor(0x3c64);
			} else {
				g.setColor(0x333333);
			}
			
			g.fillRect(x + 2, y + 2, w - 4, aboveScrollH);
			// The bottom bar is placed with aboveMaxH rather than h; for a scrolling first panel
			// initAbove makes the two equal.
			g.fillRect(x + 2, aboveMaxH + y - 2 - aboveScrollH, w - 4, aboveScrollH);

			if (isEffect) {
				g.setColor(0xffffff);
			} else {
				g.setColor(0x999999);
			}

			g.fillTriangle(w / 2 + x - 4, aboveScrollH / 2 + y + 8, w / 2 + x - 4 + 5, aboveScrollH / 2 + y + 3,
							w / 2 + x - 4 + 10, aboveScrollH / 2 + y + 8);
			g.fillTriangle(w / 2 + x - 4, y - aboveScrollH / 2 + aboveMaxH - 8, w / 2 + x - 4 + 5,
							y - aboveScrollH / 2 + aboveMaxH - 4, w / 2 + x - 4 + 10, y - aboveScrollH / 2 + aboveMaxH - 8);
		}
	}

	/**
	 * Maps a touch to an absolute first-panel index, or -1. Row i covers the open range listY +
	 * offset + i * rowH to that plus rowH, with offset 2 or aboveScrollH + 3. Example: listY 118,
	 * no scrolling, rows of 28, y 150 fails row 0 (120 to 148) and lands in row 1 (148 to 176).
	 */
	private int pointFirstIndex(int x, int y) {
		int scrollY;
		int listScrollY = 1;
		
		if (scrollList[ONEPANEL]) {
			listScrollY = 1 + aboveScrollH + 1;
		} 
		
		if (x > (aboveX) && x < (aboveX + listW[ONEPANEL])) {
			for(int i = 0; i < showRow[ONEPANEL]; i++){
				scrollY = listScrollY + 1 + aboveRowH * i;
				if (y > (listY[ONEPANEL] + scrollY) && y < listY[ONEPANEL] + scrollY + aboveRowH) {
					return aboveStartIndex[ONEPANEL] + i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Same mapping for the second panel, only while it is shown; the x range starts at the end of
	 * the widened first panel, leaving out the 6 pixels where the two overlap.
	 */
	private int pointSecondIndex(int x, int y) {
		int listScrollY = 1;
		
		int rowY;
		
		if (hasSecond && secondNotNull) {
			
			if (scrollList[TWOPANEL]) {
				listScrollY = 1 + aboveScrollH + 1;
			}
			
			if (x > (aboveX + listW[ONEPANEL]) && x < (aboveX + listW[ONEPANEL] + listW[TWOPANEL] - 6)) {
				for( int i = 0; i < showRow[TWOPANEL]; i++){
					rowY = listScrollY + 1 + aboveRowH * i;
					if (y > (listY[TWOPANEL] + rowY) && y < (listY[TWOPANEL] + rowY + aboveRowH)) {
						return aboveStartIndex[TWOPANEL] + i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Paints the previous stage first so this picker appears over it, then the backdrop, the tip
	 * bar across the first panel's width, both panels and the soft key names.
	 */
	public void StagePaint(Graphics g) {

		perStage.StagePaint(g);
		
		Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");
		
		g.setFont(StringUtils.font);
		g.setColor(0xc19265);
		
		g.fillRect(aboveX, listY[ONEPANEL] - tipsH, listW[ONEPANEL], tipsH);
		
		// The tip is drawn twice, black and then white one pixel lower, to give the white text a
		// shadow.
		if (tips != null) {
			
			
			g.setColor(0x000000);
			g.drawString(tips, aboveX + 5, listY[ONEPANEL] - tipsH + 1, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xffffff);
			g.drawString(tips, aboveX + 5, listY[ONEPANEL] - tipsH + 1 + 1, Graphics.LEFT | Graphics.TOP);
		}
		
		paintList(g, selectListV, 
				aboveX,
				listY[ONEPANEL], 
				listW[ONEPANEL], 
				listH[ONEPANEL], 
				scrollList[ONEPANEL],
				showRow[ONEPANEL], 
				aboveSelectIndex[ONEPANEL], 
				aboveStartIndex[ONEPANEL], 
				hasSecond, 
				state == ONEPANEL);
		
		// No arrows are asked for in the second panel because its rows have no further level.
		if(hasSecond && secondNotNull){
			paintList(g, getCurrentSecondList(), 
					aboveX + listW[ONEPANEL] - 6, 
					listY[TWOPANEL], 
					listW[TWOPANEL], 
					listH[TWOPANEL], 
					scrollList[TWOPANEL], 
					showRow[TWOPANEL], 
					aboveSelectIndex[TWOPANEL], 
					aboveStartIndex[TWOPANEL], 
					false, 
					state == TWOPANEL);
		}
		
		super.paintKeyName(g);
	}


	/**
	 * Builds the list for the item's used type (4 to 10), resets focus and both selections, and
	 * returns false with no layout done when there is nothing to pick; any other type also ends
	 * with an empty list and false.
	 */
	public boolean initSelectList(ObjectSG objectSG) {
		
		this.objectSG = objectSG;
		
		ListUnit unit;
		boolean hasSecond = false;
		
		// This local type hides the field, which stays unchanged on the item path.
		int type = objectSG.getUsedType();
		
		state = 0;
		aboveSelectIndex[ONEPANEL] = 0;
		aboveStartIndex[ONEPANEL] = 0;
		
		aboveSelectIndex[TWOPANEL] = 0;
		aboveStartIndex[TWOPANEL] = 0;
		
		selectListV = new Vector(4, 4);
		
		// Widest row per panel in pixels: each paragraph's item width plus 16, of which 8 is the
		// left indent paintList draws rows at.
		int[] stringLengthSum = new int[2];
		
		switch ( type ) {
			// Companions with experience figures: needexp is the amount needed for the next level
			// minus current experience, e.g. 500 needed with 320 held gives 180.
			case 4: {
				for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); ++i) {
					
					CortegeSprite sprite = ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i));
					
					int selfTol = FightMath.getUpdateNeedExp(sprite.getLvl());
					int needexp = selfTol - sprite.getExp();
					
					unit = new ListUnit();
					unit.setId(sprite.getId());
					unit.setParagraph(new StringBuffer()
							.append("[c=f8f8a8]")
							.append(sprite.getName())
							.append("[/c][l]")
							.append(sprite.getRoletype() + "," + sprite.getLvl() + ",")
							.append("[/l]").append("[e]").append(needexp).append(",").append(selfTol).append(",").append("[/e]").toString());
					
					stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL], unit.getParagraph().getItemWidth() + 16);
					selectListV.addElement(unit);
				}
				
				tips = "请选择：";
			}break;
			// Player and companions, leaving out those whose resource is already full for this
			// item: item type 1 checks HP, 2 checks MP and 3 needs both full to exclude. When the
			// player is included it is the first row and hasMe is set.
			case 5: {
				if((objectSG.getType() == 1 && WorldStage.getMySprite().getHp() == WorldStage.getMySprite().getHp_max())
						|| (objectSG.getType() == 2 && WorldStage.getMySprite().getMp() == WorldStage.getMySprite().getMp_max()) 
						|| (objectSG.getType() == 3 && WorldStage.getMySprite().getHp() == WorldStage.getMySprite().getHp_max() && WorldStage.getMySprite().getMp() == WorldStage.getMySprite().getMp_max()) ){
					
				}else{
					hasMe = true;
					unit = new ListUnit();
					unit.setId(WorldStage.getMyId());
					unit.setParagraph(new StringBuffer()
							.append("[c=f8f8a8]")
							.append(WorldStage.getMySprite().getName())
							.append("[/c][l]")
							.append(WorldStage.getMySprite().getRoletype() + "," + WorldStage.getMySprite().getLvl() + ",")
							.append("[/l]").append("[p]").append(WorldStage.getMySprite().getHp()).append(",").append(WorldStage.getMySprite().getHp_max()).append(",").append(WorldStage.getMySprite().getMp()).append(",").append(WorldStage.getMySprite().getMp_max())
							.append(",").append("[/p]").toString());

					stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL],	unit.getParagraph().getItemWidth() + 16);
					selectListV.addElement(unit);
				}
				for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); ++i) {
					if((objectSG.getType() == 1 && ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i)).getHp() == ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i)).getHp_max())
							|| (objectSG.getType() == 2 && ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i)).getMp() == ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i)).getMp_max()) 
							|| (objectSG.getType() == 3 && ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i)).getHp() == ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i)).getHp_max() && ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i)).getMp() == ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i)).getMp_max()) ){
						
					}else{
						CortegeSprite sprite = ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i));
						
						unit = new ListUnit();
						unit.setId(sprite.getId());
						unit.setParagraph(new StringBuffer()
								.append("[c=f8f8a8]")
								.append(sprite.getName())
								.append("[/c][l]")
								.append(sprite.getRoletype() + "," + sprite.getLvl() + ",")
								.append("[/l]").append("[p]").append(sprite.getHp()).append(",").append(sprite.getHp_max()).append(",").append(sprite.getMp()).append(",").append(sprite.getMp_max())
								.append(",").append("[/p]").toString());

						stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL],	unit.getParagraph().getItemWidth() + 16);
						selectListV.addElement(unit);
					}
				}
				tips = "请选择：";
			}break;
			// Friends from both social lists, list 1 first and then list 0, skipping the two fixed
			// ids 1001 and 1002.
			case 6: {
				for (int i = 0; i < GameLogic.snsPlayerList[1].size(); ++i) {
					if(((Player) GameLogic.snsPlayerList[1].elementAt(i)).getId() == 1001 || ((Player) GameLogic.snsPlayerList[1].elementAt(i)).getId() == 1002){
						
					}else{
						unit = new ListUnit();
						unit.setId(((Player) GameLogic.snsPlayerList[1].elementAt(i)).getId());
						unit.setParagraph(new StringBuffer().append("[i=3]" + ((Player) GameLogic.snsPlayerList[1].elementAt(i)).getSmallHeader() + "[/i]")
								.append("[c=ffff00]").append(((Player) GameLogic.snsPlayerList[1].elementAt(i)).getName()).append("[/c][l]")
								.append(((Player) GameLogic.snsPlayerList[1].elementAt(i)).getRoleType() + "," + ((Player) GameLogic.snsPlayerList[1].elementAt(i)).getLevel() + ",")
								.append("[/l]").append("[c=f8f8a8]").append("友好[/c]").append(((Player) GameLogic.snsPlayerList[1].elementAt(i)).getFriendlyPoint()).toString());

						stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL],	unit.getParagraph().getItemWidth() + 16);
						selectListV.addElement(unit);
					}
				}
				for (int i = 0; i < GameLogic.snsPlayerList[0].size(); ++i){
					if(((Player) GameLogic.snsPlayerList[0].elementAt(i)).getId() == 1001 || ((Player) GameLogic.snsPlayerList[0].elementAt(i)).getId() == 1002){
						
					}else{
						unit = new ListUnit();
						unit.setId(((Player) GameLogic.snsPlayerList[0].elementAt(i)).getId());
						unit.setParagraph(new StringBuffer().append("[i=3]" + ((Player) GameLogic.snsPlayerList[0].elementAt(i)).getSmallHeader() + "[/i]")
								.append("[c=ffff00]").append(((Player) GameLogic.snsPlayerList[0].elementAt(i)).getName()).append("[/c][l]")
								.append(((Player) GameLogic.snsPlayerList[0].elementAt(i)).getRoleType() + "," + ((Player) GameLogic.snsPlayerList[0].elementAt(i)).getLevel() + ",")
								.append("[/l]").append("[c=f8f8a8]").append("友好[/c]").append(((Player) GameLogic.snsPlayerList[0].elementAt(i)).getFriendlyPoint()).toString());

						stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL],	unit.getParagraph().getItemWidth() + 16);
						selectListV.addElement(unit);
					}
				}
				tips = "请选择：";
			}break;
			// Players in the current area, leaving out the player's own sprite by id.
			case 7: {
				for (int i = 0; i < WorldStage.areaPlayerSprites.size(); ++i) {
					if(((RoleSprite) WorldStage.areaPlayerSprites.elementAt(i)).getId() == WorldStage.getMyId()){
						
					}else{
						unit = new ListUnit();
						unit.setId(((RoleSprite) WorldStage.areaPlayerSprites.elementAt(i)).getId());		
						unit.setParagraph(new StringBuffer()
								.append("[c=f8f8a8]")
								.append(((RoleSprite) WorldStage.areaPlayerSprites.elementAt(i)).getName())
								.append("[/c][l]")
								.append(((RoleSprite) WorldStage.areaPlayerSprites.elementAt(i)).getRoletype() + "," + ((RoleSprite) WorldStage.areaPlayerSprites.elementAt(i)).getLvl() + ",")
								.append("[/l]").toString());

						stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL],	unit.getParagraph().getItemWidth() + 16);
						selectListV.addElement(unit);
					}
				}
				tips = "请选择：";
			}break;
			// The player's own skills; effect type 0 shows the level as a number, any other type
			// looks up chineseNum at level - 1, so such a skill's level must be at least 1.
			case 8: {
				if(WorldStage.getMySprite().getSkill() != null){
					for (int i = 0; i < WorldStage.getMySprite().getSkill().length; ++i) {
						Skill skill = WorldStage.getMySprite().getSkill()[i];
						unit = new ListUnit();
						unit.setId(skill.getId());
						StringBuffer sb = new StringBuffer();
						
						sb.append("[c=f8f8a8]");
						if(skill.getEffectType() == 0){
							sb.append(skill.getLevel());
							sb.append("级");
						}else{
							sb.append("化境");
							sb.append(GameLogic.chineseNum[skill.getLevel()-1]);
							sb.append("级");
						}
							
						unit.setParagraph(sb.append(skill.getName())		
								.append("[/c]")
								.append(" [n]")
								.append(skill.getSld())
								.append("[/n]")
								.toString()
								);

						stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL],	unit.getParagraph().getItemWidth() + 16);
						selectListV.addElement(unit);
					}
				}
				tips = "请选择：";
			}break;	
			// Companions with at least one skill, each carrying its skill rows as the second
			// panel; companions without skills are left out, so every first-panel row has a second
			// list.
			case 9: {
				hasSecond = true;
				for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); ++i) {
					CortegeSprite sprite = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
					if (sprite.getSkill() != null && sprite.getSkill().length > 0) {
						ListUnit u = new ListUnit();
						u.setId(sprite.getId());
						u.setParagraph(new StringBuffer()
								.append("[c=f8f8a8]")
								.append(sprite.getName())
								.append("[/c][l]")
								.append(sprite.getRoletype() + "," + sprite.getLvl() + ",")
								.append("[/l]").toString());

						stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL],	u.getParagraph().getItemWidth() + 16);

						Vector secondListV = new Vector(4, 4);
						for (int j = 0; j < sprite.getSkill().length; ++j) {
							ListUnit unit2 = new ListUnit();
							
							unit2.setId(sprite.getSkill()[j].getId());
							StringBuffer sb = new StringBuffer();
							sb.append("[c=f8f8a8]");
							if(sprite.getSkill()[j].getEffectType() == 0){
								sb.append(sprite.getSkill()[j].getLevel());
								sb.append("级");
							}else{
								sb.append("化境");
								sb.append(GameLogic.chineseNum[sprite.getSkill()[j].getLevel()-1]);
								sb.append("级");
							}
								
							unit2.setParagraph(sb.append(sprite.getSkill()[j].getName())		
									.append("[/c]")
									.append(" [n]")
									.append(sprite.getSkill()[j].getSld())
									.append("[/n]")
									.toString()
									);

							stringLengthSum[TWOPANEL] = Math.max(stringLengthSum[TWOPANEL],	unit2.getParagraph().getItemWidth() + 16);
							secondListV.addElement(unit2);
						}
						u.setListUnit(secondListV);
						selectListV.addElement(u);
					}
				}
				tips = "请选择：";
			}break;
			// As in case 9, with the player's own row first when the player has skills, which also
			// sets hasMe.
			case 10: {
				hasSecond = true;
				if (WorldStage.getMySprite().getSkill() != null && WorldStage.getMySprite().getSkill().length > 0) {
					hasMe = true;
					ListUnit u = new ListUnit();
					u.setId(WorldStage.getMyId());
					u.setParagraph(new StringBuffer()
							.append("[c=f8f8a8]")
							.append(WorldStage.getMySprite().getName())
							.append("[/c][l]")
							.append(WorldStage.getMySprite().getRoletype() + "," + WorldStage.getMySprite().getLvl() + ",")
							.append("[/l]").toString());

					stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL], u.getParagraph().getItemWidth() + 16);

					Vector secondListV = new Vector(4, 4);
					for (int j = 0; j < WorldStage.getMySprite().getSkill().length; ++j) {
						ListUnit unit2 = new ListUnit();
						
						unit2.setId(WorldStage.getMySprite().getSkill()[j].getId());
						StringBuffer sb = new StringBuffer();
						sb.append("[c=f8f8a8]");
						if(WorldStage.getMySprite().getSkill()[j].getEffectType() == 0){
							sb.append(WorldStage.getMySprite().getSkill()[j].getLevel());
							sb.append("级");
						}else{
							sb.append("化境");
							sb.append(GameLogic.chineseNum[WorldStage.getMySprite().getSkill()[j].getLevel()-1]);
							sb.append("级");
						}
							
						unit2.setParagraph(sb.append(WorldStage.getMySprite().getSkill()[j].getName())		
								.append("[/c]")
								.append(" [n]")
								.append(WorldStage.getMySprite().getSkill()[j].getSld())
								.append("[/n]")
								.toString()
								);

						stringLengthSum[TWOPANEL] = Math.max(stringLengthSum[TWOPANEL], unit2.getParagraph().getItemWidth() + 16);
						secondListV.addElement(unit2);
					}
					u.setListUnit(secondListV);
					selectListV.addElement(u);
				}
				for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); ++i) {
					CortegeSprite sprite = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
					if (sprite.getSkill() != null && sprite.getSkill().length > 0) {
						ListUnit u = new ListUnit();
						u.setId(sprite.getId());
						u.setParagraph(new StringBuffer()
								.append("[c=f8f8a8]")
								.append(sprite.getName())
								.append("[/c][l]")
								.append(sprite.getRoletype() + "," + sprite.getLvl() + ",")
								.append("[/l]").toString());

						stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL], u.getParagraph().getItemWidth() + 16);

						Vector secondListV = new Vector(4, 4);
						for (int j = 0; j < sprite.getSkill().length; ++j) {
							ListUnit unit2 = new ListUnit();
							
							unit2.setId(sprite.getSkill()[j].getId());
							StringBuffer sb = new StringBuffer();
							sb.append("[c=f8f8a8]");
							if(sprite.getSkill()[j].getEffectType() == 0){
								sb.append(sprite.getSkill()[j].getLevel());
								sb.append("级");
							}else{
								sb.append("化境");
								sb.append(GameLogic.chineseNum[sprite.getSkill()[j].getLevel()-1]);
								sb.append("级");
							}
							
							unit2.setParagraph(sb.append(sprite.getSkill()[j].getName())	
									.append("[/c]")
									.append(" [n]")
									.append(sprite.getSkill()[j].getSld())
									.append("[/n]")
									.toString()
									);
							stringLengthSum[TWOPANEL] = Math.max(stringLengthSum[TWOPANEL],	unit2.getParagraph().getItemWidth() + 16);
							secondListV.addElement(unit2);
						}
						u.setListUnit(secondListV);
						selectListV.addElement(u);
					}
				}
				tips = "请选择：";
			}break;
		}
		// An empty list returns false before initAbove, so the layout fields keep whatever a
		// previous build set.
		if (selectListV == null || selectListV.size() == 0) {
			return false;
		}
		initAbove(stringLengthSum, hasSecond);
		return true;
	}
	
	/**
	 * Builds the order-path lists: type 1 is the player followed by all companions, type 2
	 * companions only, type 3 the player and companions that have skills, each with a skill list.
	 * Type 3 shows skill levels as plain numbers with no effect-type check.
	 */
	public boolean initSelectList(int type) {
		
		ListUnit unit;
		boolean hasSecond = false;
		
		state = 0;
		aboveSelectIndex[ONEPANEL] = 0;
		aboveStartIndex[ONEPANEL] = 0;
		
		aboveSelectIndex[TWOPANEL] = 0;
		aboveStartIndex[TWOPANEL] = 0;
		
		selectListV = new Vector(4, 4);
		
		int[] stringLengthSum = new int[2];
		
		switch (type) {
			case 1 : {
				
				hasMe = true;
				
				unit = new ListUnit();
				unit.setId(WorldStage.getMyId());
				
				unit.setParagraph(new StringBuffer()
						.append("[c=f8f8a8]")
						.append(WorldStage.getMySprite().getName())
						.append("[/c][l]")
						.append(WorldStage.getMySprite().getRoletype() + "," + WorldStage.getMySprite().getLvl() + ",")
						.append("[/l]").toString());
				
				stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL], unit.getParagraph().getItemWidth() + 16);
				selectListV.addElement(unit);

				for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); ++i) {
					
					CortegeSprite sprite = ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i));

					unit = new ListUnit();
					unit.setId(sprite.getId());
					unit.setParagraph(new StringBuffer()
							.append("[c=f8f8a8]")
							.append(sprite.getName())
							.append("[/c][l]")
							.append(sprite.getRoletype() + "," + sprite.getLvl() + ",")
							.append("[/l]").toString());

					stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL], unit.getParagraph().getItemWidth() + 16);
					selectListV.addElement(unit);
				}
				
				tips = "请选择：";
			}break;
			case 2 : {
				for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); ++i) {
					
					CortegeSprite sprite = ((CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i));

					int selfNeed = FightMath.getUpdateNeedExp(sprite.getLvl());
					int needexp = selfNeed - sprite.getExp();
					
					unit = new ListUnit();
					unit.setId(sprite.getId());
					unit.setParagraph(new StringBuffer()
							.append("[c=f8f8a8]")
							.append(sprite.getName())
							.append("[/c][l]")
							.append(sprite.getRoletype() + "," + sprite.getLvl() + ",")
							.append("[/l]").toString());
					
					stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL],	unit.getParagraph().getItemWidth() + 16);
					selectListV.addElement(unit);
				}
				
				tips = "请选择：";
			}break;
			case 3 : {
				hasSecond = true;
				if (WorldStage.getMySprite().getSkill() != null && WorldStage.getMySprite().getSkill().length > 0) {
					
					hasMe = true;
					
					unit = new ListUnit();
					unit.setId(WorldStage.getMyId());
					
					unit.setParagraph(new StringBuffer()
							.append("[c=f8f8a8]")
							.append(WorldStage.getMySprite().getName())
							.append("[/c][l]")
							.append(WorldStage.getMySprite().getRoletype() + "," + WorldStage.getMySprite().getLvl() + ",")
							.append("[/l]").toString());
					
					stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL], unit.getParagraph().getItemWidth() + 16);

					Vector secondListV = new Vector(4, 4);
					for (int i = 0; i < WorldStage.getMySprite().getSkill().length; ++i) {
						ListUnit u = new ListUnit();
						u.setId(WorldStage.getMySprite().getSkill()[i].getId());
						u.setParagraph(new StringBuffer()
								.append("[c=f8f8a8]")
								.append(WorldStage.getMySprite().getSkill()[i].getLevel()).append("级")
								.append(WorldStage.getMySprite().getSkill()[i].getName())
								.append("[/c]")
								.append(" [n]")
								.append(WorldStage.getMySprite().getSkill()[i].getSld())
								.append("[/n]")
								.toString()
							);

						stringLengthSum[TWOPANEL] = Math.max(stringLengthSum[TWOPANEL], u.getParagraph().getItemWidth() + 16);
						secondListV.addElement(u);
					}
					unit.setListUnit(secondListV);
					selectListV.addElement(unit);
				}
				
				for (int i = 0; i < GameLogic.myCortegeSpriteTable.size(); ++i) {
					CortegeSprite sprite = (CortegeSprite) GameLogic.myCortegeSpriteTable.elementAt(i);
					if (sprite.getSkill() != null && sprite.getSkill().length > 0) {
						ListUnit u = new ListUnit();
						u.setId(sprite.getId());
						u.setParagraph(new StringBuffer()
								.append("[c=f8f8a8]")
								.append(sprite.getName())
								.append("[/c][l]")
								.append(sprite.getRoletype() + "," + sprite.getLvl() + ",")
								.append("[/l]").toString());

						stringLengthSum[ONEPANEL] = Math.max(stringLengthSum[ONEPANEL], u.getParagraph().getItemWidth() + 16);

						Vector secondListV = new Vector(4, 4);
						for (int j = 0; j < sprite.getSkill().length; ++j) {
							ListUnit unit2 = new ListUnit();
							unit2.setId(sprite.getSkill()[j].getId());
							unit2.setParagraph(new StringBuffer()
									.append("[c=f8f8a8]")
									.append(sprite.getSkill()[j].getLevel()).append("级")
									.append(sprite.getSkill()[j].getName())
									.append("[/c]")
									.append(" [n]")
									.append(sprite.getSkill()[j].getSld())
									.append("[/n]")
									.toString()
									);
							stringLengthSum[TWOPANEL] = Math.max(stringLengthSum[TWOPANEL],	unit2.getParagraph().getItemWidth() + 16);
							secondListV.addElement(unit2);
						}
						u.setListUnit(secondListV);
						selectListV.addElement(u);
					}
				}

				tips = "请选择：";
			}break;			
		}
		if (selectListV == null || selectListV.size() == 0) {
			return false;
		}
		initAbove(stringLengthSum, hasSecond);
		return true;
	}

	
	/**
	 * Moves the selection within the focused panel with wrap-around: key 1 goes up, 6 down, 2
	 * returns to the first panel, 5 enters the second, and the listed confirm keys choose.
	 */
	public void keyPressed(int keyCode, int gameKey) {
		if(gameKey == 1){
			
			if (aboveSelectIndex[state] > 0) {

				// At the top of the visible window the window scrolls up one row before the
				// selection moves, keeping the selected row visible.
				if (aboveSelectIndex[state] == aboveStartIndex[state]) {
					aboveStartIndex[state]--;
				}
				aboveSelectIndex[state]--;

			} else {
				// Wrapping from the first row to the last; when scrolling, the window is moved so
				// the last row sits at the bottom, e.g. 12 rows with 9 visible gives a start of 3,
				// showing rows 3 to 11.
				aboveSelectIndex[state] = totalRow[state] - 1;
				if (scrollList[state]) {
					aboveStartIndex[state] = totalRow[state] - aboveMaxRow;
				}
			}
			
			// Moving in the first panel changes which row owns the second list, so the second
			// panel must be rebuilt.
			if (hasSecond && state == ONEPANEL) {
				initSecondList();
			}
			
		} else if(gameKey == 6){
			
			if (aboveSelectIndex[state] < totalRow[state] - 1) {

				// At the bottom of the visible window the window scrolls down one row; wrapping
				// past the last row returns to row 0 with the window at the top.
				if (aboveSelectIndex[state] == aboveStartIndex[state]
						+ showRow[state] - 1) {
					aboveStartIndex[state]++;
				}

				aboveSelectIndex[state]++;

			} else {
				aboveSelectIndex[state] = 0;
				aboveStartIndex[state] = 0;
			}
			
			if (hasSecond && state == ONEPANEL) {
				initSecondList();
			}
		
		} else if ( gameKey == 2 ){

			// Leaving the second panel resets its selection so that entering it again starts from
			// its top row.
			state = 0;
			
			aboveSelectIndex[TWOPANEL] = 0;
			aboveStartIndex[TWOPANEL] = 0;
			
		} else if ( gameKey == 5 ){
			// Focus enters the second panel only when the selected first-panel row has one.
			if (secondNotNull) {
				state = 1;
			}
		} else if (keyCode == getRightKey()
				|| gameKey == 12) {
			super.keyPressed(keyCode, gameKey);
		} else if (keyCode == getLeftKey() || gameKey == 8 
				|| gameKey == 9 || gameKey == 11 ) {
			 // In a two-panel list with the first panel focused, confirm only moves focus into the
			 // second panel; the choice is sent from the second panel.
			 if (hasSecond && state == ONEPANEL) { 
				 if (secondNotNull) {
						state = 1;
				}
				 
			} else {
				
				if(forShowList){
					
					if (selectListV.size() == 0) {
						return;
					}
					
					// The previous stage is made current before the waiting alert is shown and the
					// request sent, so this picker is gone once the choice is made.
					canvasControlListener.setCurrentStage(perStage);
					canvasControlListener.showAlert(new Alert("正在获取结果中", 1,	this));
					
					switch (type) {
						case 1 : {
							// The player's own row is sent as 0 rather than an id; other rows send
							// their id followed by the separator, e.g. companion 57 gives
							// "57`B1!0".
							if (hasMe && aboveSelectIndex[ONEPANEL] == 0) {
								GameLogic.getRequestListener().sendContent(orderId,
										"0`B1!0");
							} else {
								GameLogic.getRequestListener().sendContent(orderId,
										String.valueOf(((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getId()) 
										+ "`B1!0");
							}
						
							hasMe = false;
						
						}break;
						case 2 : {
						
							GameLogic.getRequestListener().sendContent(orderId,
									String.valueOf(((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getId()) 
									+ "`B1!0");
						
						}break;
						case 3 : {
							// The skill row comes from the selected first-panel row's list at the
							// second panel's selection; a companion 57 with skill 12 sends
							// "57`B1!12".
							ListUnit u = (ListUnit) (((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getListUnit()
									.elementAt(aboveSelectIndex[TWOPANEL]));
							
							if (hasMe && aboveSelectIndex[ONEPANEL] == 0) {
								GameLogic.getRequestListener().sendContent(orderId,
										"0`B1!" + u.getId() );
							} else {
								GameLogic.getRequestListener().sendContent(orderId,
										String.valueOf(((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getId()) 
										+ "`B1!" + u.getId());
							}
						
							hasMe = false;
							
						}break;
					}
				} else {
					// Item path: request 321 carries the used type, the item id and the target
					// ids, all joined with the same separator.
					int type = objectSG.getUsedType();

					canvasControlListener.setCurrentStage(perStage);
					canvasControlListener.showAlert(new Alert("正在使用中", 1, this));
					
					switch (type) {
						case 4: {
							GameLogic.getRequestListener().sendContent(321, 
									type + "`B1!" + objectSG.getId() + "`B1!" + ((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getId());
						}break;
						case 5: {
							
							// Type 5 sends two target slots, player first and companion second,
							// with 0 in the unused one; companion 57 with item 900 gives
							// "5`B1!900`B1!0`B1!57".
							if (hasMe && aboveSelectIndex[ONEPANEL] == 0) {
								GameLogic.getRequestListener().sendContent(321,
										type + "`B1!" + objectSG.getId() + "`B1!" + ((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getId() + "`B1!" + 0);
							} else {
								GameLogic.getRequestListener().sendContent(321,
										type + "`B1!" + objectSG.getId() + "`B1!" + 0 + "`B1!" + ((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getId());
							}
						
							hasMe = false;
							
						}break;
						case 6:
						case 7:
						case 8: {
							GameLogic.getRequestListener().sendContent(321,
									type + "`B1!" + objectSG.getId() + "`B1!" + ((ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL])).getId());
						}break;
						// Type 9 sends the companion id and then the skill id picked from that
						// companion's list.
						case 9: {
							ListUnit unit1 = (ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL]);
							ListUnit unit2 = (ListUnit) unit1.getListUnit().elementAt(aboveSelectIndex[TWOPANEL]);
							
							GameLogic.getRequestListener().sendContent(321, 
									type + "`B1!" + objectSG.getId() + "`B1!" + unit1.getId() + "`B1!" + unit2.getId());
						}break;
						case 10: {
							ListUnit unit1 = (ListUnit) selectListV.elementAt(aboveSelectIndex[ONEPANEL]);
							ListUnit unit2 = (ListUnit) unit1.getListUnit().elementAt(aboveSelectIndex[TWOPANEL]);
							
							// Type 10 sends four slots, the player's pair first and the
							// companion's pair second, with zeros in the pair not used.
							if (hasMe && aboveSelectIndex[ONEPANEL] == 0) {
								GameLogic.getRequestListener().sendContent(321, 
										type + "`B1!" + objectSG.getId() + "`B1!" + unit1.getId() + "`B1!" + unit2.getId() + "`B1!" + 0 + "`B1!" + 0);
							} else {
								GameLogic.getRequestListener().sendContent(321, 
										type + "`B1!" + objectSG.getId() + "`B1!" + 0 + "`B1!" + 0 + "`B1!" + unit1.getId() + "`B1!" + unit2.getId());
							}
						
							hasMe = false;
							
						}break;
					}
				}
			}
		}
	}

	/**
	 * Request id given to the three-argument constructor; order-path sends go to it.
	 */
	private int orderId;

	public void alertSelect(int orderid, int outcome, Object obj) {

	}
	
	public void alertSoftKeyAction(int orderid, int outcome, int keyCode) {

	}

	public void doEvent(int whichEvent, Object o) {

	}

	/**
	 * Drag scrolling works only for one-panel lists. Each time the gathered drag passes one row
	 * height the window moves one row: with rows of 28, three drags of dy 10 give tempScroll -30,
	 * so the start index drops by one and the counter resets to 0. Always returns -1.
	 */
	public int pointerDragged(int x, int y, int dx, int dy) {
		
		if( hasSecond || secondNotNull ){
			
		} else {
			listCount = 0;
			
			scrollY -= dy;
			tempScroll -= dy;
			if(tempScroll > aboveRowH || tempScroll < -aboveRowH){
				draggedController = true;
			}
			if(draggedController){
				if(tempScroll < 0){
					if(aboveStartIndex[state] > 0){
						aboveStartIndex[state]--;
					}
					if (hasSecond && state == ONEPANEL) {
						initSecondList();
					}
				}else if(tempScroll > 0){
					// The start index stops at totalRow - showRow[0], so the last window is always
					// full.
					if(aboveStartIndex[state] < totalRow[state] - showRow[0]){
						aboveStartIndex[state]++;
					}
					
					if (hasSecond && state == ONEPANEL) {
						initSecondList();
					}
				}
				tempScroll = 0;
				draggedController = false;
			}
			
			// scrollY is kept between 0 and (totalRow - showRow) * aboveRowH, the pixel range of
			// the first panel's window.
			if(scrollY < 0){
				scrollY = 0;
			}else{
				if(showRow[ONEPANEL] * aboveRowH + scrollY > totalRow[ONEPANEL] * aboveRowH){
					scrollY = totalRow[ONEPANEL] * aboveRowH - showRow[ONEPANEL] * aboveRowH;
				}
			}
		}
		
		return -1;
	}

	/**
	 * Touch handling: tapping the selected row again acts as confirm (key 8), tapping another row
	 * selects it, and tapping a scroll bar acts as the up or down key. Always returns -1.
	 */
	public int pointerPressed(int x, int y) {
		
		int listScrollY = 1;
		
		if( hasSecond && secondNotNull ){
			if( scrollList[TWOPANEL] ){
				if( x > aboveX + listW[ONEPANEL] - 6 && x < aboveX + listW[ONEPANEL] - 6 + listW[TWOPANEL] ){
					if( y > (listY[TWOPANEL] + 1 + 1 ) && y < ( listY[TWOPANEL] + 1 + 1 + aboveScrollH )){
						keyPressed(0, 1);					//向上
					} else if( y > (listY[TWOPANEL] + aboveMaxH - 1 - 1 - aboveScrollH ) && y < ( listY[TWOPANEL] + aboveMaxH - 1 - 1 )){
						keyPressed(0, 6);				//向下
					}
				}
			} else {
				
				int tag = pointFirstIndex(x, y);
				if (tag != -1) {
					state = 0;
					// A tap in the first panel also takes focus back from the second; changing the
					// row rebuilds the second list for it.
					if (tag == aboveSelectIndex[0]) {
						keyPressed(0, 8);
					} else {
					
						aboveSelectIndex[0] = tag;
						
						if (hasSecond) {
							initSecondList();
						}
					}
				}else{
					tag = pointSecondIndex(x, y);
					if (tag != -1) {
						// The first tap in the second panel only gives it focus and selects the
						// row; a second tap on that row confirms.
						if (state == 0) {
							state = 1;
							aboveSelectIndex[TWOPANEL] = tag;
						} else {
							if (tag == aboveSelectIndex[TWOPANEL]) {
								keyPressed(0, 8);
							} else {
								aboveSelectIndex[TWOPANEL] = tag;
							}
						}
					}
				}
			}
		} else {
			
			if( !scrollList[ONEPANEL] ){
				listScrollY = 1 + 1;
			} else {
				listScrollY = 1 + 1 + aboveScrollH;
			}
			
			// scrollY is rebuilt from the window start so the division below gives an absolute
			// index: with listY 118, an offset of 2, rows of 28 and start 0, a tap at y 150 gives
			// (0 + 150 - 120) / 28 = 1.
			scrollY = aboveStartIndex[state] * aboveRowH;
			if( x > aboveX && x < ( aboveX + listW[ONEPANEL] - 4 ) && y > ( listY[ONEPANEL] + listScrollY ) 
					&& y < ( listY[ONEPANEL] + listScrollY + showRow[ONEPANEL] * aboveRowH ) ){
				
				if( aboveSelectIndex[state] == ( (scrollY + y - (listY[ONEPANEL] + listScrollY))/aboveRowH)){
					keyPressed(0, 8);
				} else {
					aboveSelectIndex[state] = ( (scrollY + y - (listY[ONEPANEL] + listScrollY))/aboveRowH);
				}
				
			} else {

				// Outside the rows of a scrolling panel, taps on its top or bottom bar act as the
				// up or down key.
				if( scrollList[ONEPANEL] ){
					if( x > aboveX && x < aboveX + listW[ONEPANEL] ){
						if( y > ( listY[0] + 1 + 1 ) && y < ( listY[0] + 1 + 1 + aboveScrollH )){
							keyPressed(0, 1);					//向上
						} else if( y > ( listY[0] + aboveMaxH - 1 - 1 - aboveScrollH ) && y < ( listY[0] + aboveMaxH - 1 - 1 )){
							keyPressed(0, 6);				//向下
						}
					}
				} else {
					
					int tag = pointFirstIndex(x, y);
					if (tag != -1) {
						state = 0;
						if (tag == aboveSelectIndex[0]) {
							keyPressed(0, 8);
						} else {
						
							aboveSelectIndex[0] = tag;
							
							if (hasSecond) {
								initSecondList();
							}
						}
					}
				}
			}
		}
		
		return -1;
	}

}
