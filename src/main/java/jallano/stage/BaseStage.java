/*
 * Builds a scrollable list screen: a decorated title bar, optional bands (a tab row, a select
 * strip, a solid bar) stacked below it, and a list of items the user moves through by keys or
 * pointer. The screen is set up by calling the append methods in top-to-bottom order, because each
 * band is placed at the running cursor currentY and then shrinks the list viewport (listY,
 * hasHeight) through initListPosition. append stacks items at cumulative offsets. scrollY,
 * selectItemIndex and totalHeight are the shared state that the navigation, pointer and paint
 * methods all read and clamp. StagePaint draws each band whose bit is set in layout, then the key
 * names and, last, any active menu, while protected helpers draw numbers, money and portrait
 * frames.
 */
package jallano.stage;

import game.MyLayer;
import game.Stage;
import game.menu.Menu;
import game.menu.MenuButtonListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.item.Item;
import jallano.item.Paragraph;

import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * 物品列表类
 */
public abstract class BaseStage extends Stage implements MenuButtonListener {
    /**
     * Layout bit flags, combined with | and passed to setLayout: TAB 1, H_SELECT 2, ITEM_LIST 4,
     * ITEM_VECTOR 8, SOLID_BAR 16. StagePaint and the input handlers test each bit on its own.
     */
    public static final int ITEM_LIST = 1 << 2;
    public static final int ITEM_VECTOR = 1 << 3;
    public static final int TAB = 1 << 0;
    public static final int H_SELECT = 1 << 1;
    public static final int SOLID_BAR = 1 << 4;
    /**
     * Anchors for appendSolid: AT_NEXT puts the bar at the layout cursor, AT_BOTTOM at the bottom
     * of the base area, and AT_MIDDLE centres it and needs layout to be exactly SOLID_BAR.
     */
    public static final int AT_NEXT = 1;
    public static final int AT_BOTTOM = 2;
    public static final int AT_MIDDLE = 3;
    /**
     * Result codes of pointerPressed and stagePointerPressed, where -1 means the press hit
     * nothing; their values overlap the anchor constants (POINT_SELECT_ITEM equals AT_MIDDLE), so
     * compare them only with one another.
     */
    public static final int POINT_SELECT_ITEM = 3;
    public static final int POINT_DO_ITEM = 4;
    public static final int POINT_TAB = 2;
    public static final int POINT_MENU = 1;
    /**
     * Width of the scroll bar strip at the right edge: paintScroll draws its three one-pixel
     * columns at x, x+1 and x+2, and the marquee test in paintItem subtracts it from the viewport
     * width.
     */
    public final static int scrollW = 3;
    /**
     * Gap per tab boundary that appendTab adds when it sums the natural tab widths to decide
     * whether they fit.
     */
    private static final int defaultDh = 1;
    private static Paragraph pageKeyParagraph;
    /**
     * Height of the title band: one font line plus 2, plus 5 per zoom step. topBarPaint fills all
     * but the last 5 rows and draws five one-pixel rules in those rows, and every layout starts
     * its cursor below this band.
     */
    private final int topBarHeight = StringUtils.FH + 2 + MyLayer.getZoom() * 5;
    /**
     * Pixels scrolled per key step when the current item does not fit in the viewport, one font
     * line plus 6.
     */
    protected final int scrollSpeed = StringUtils.FH + 6;
    /**
     * Pixels the selected item's text moves left per painted frame during the horizontal marquee
     * in paintItem.
     */
    protected final int listSpeed = 2;
    protected final int th = 2;
    protected final int tw = 8;
    protected final int thick = 0;
    /**
     * Left margin of the first tab, shared by paintTab and pointTabIndex so the drawn tabs and
     * their hit areas line up.
     */
    private final int tabPadWidth = 5;
    /**
     * Marquee frame counter for the selected item. paintItem advances it, and key moves, pointer
     * presses and drags reset it to 0 so the text restarts at its left edge.
     */
    protected int listCount;
    /**
     * Frame counter advanced by StageRun; paintItem uses loadCount % 6 to blink the selection
     * border.
     */
    protected int loadCount;
    /**
     * True only while totalHeight exceeds hasHeight; initScroll keeps it, and it gates every
     * scroll change and the drawing of the scroll bar.
     */
    private boolean isShowScrollBar;
    /**
     * Items in display order; append creates the vector on first use and clearItem drops it, so
     * null means an empty list.
     */
    private Vector itemVector;
    private int selectItemIndex;
    /**
     * Vertical content offset of the list; while the scroll bar is shown, the navigation and drag
     * code keep it within 0..totalHeight - hasHeight.
     */
    private int scrollY;
    /**
     * Sum of all item heights, which is also the view Y that the next appended item receives.
     */
    private int totalHeight;
    /**
     * perTabW holds the natural width of each label (font width + 4); usedTabW holds the width
     * actually drawn after appendTab spreads or squeezes the tabs.
     */
    private int[] perTabW, usedTabW;
    /**
     * Tab labels as given and as drawn; in the squeezed case appendTab cuts the non-selected
     * labels to fit.
     */
    private String[] tabStr, usedTabStr;
    private int tabHeight;
    private Menu menu;
    /**
     * Screen tops of the tab or select band and of the solid bar.
     */
    private int tabY, solidY;
    /**
     * Top of the list panel, equal to the layout cursor at the last initListPosition call.
     */
    private int listY;
    private int tabIndex;
    private int tabNum;
    private String topStr;
    /**
     * Solid bar height, including the 3-pixel border at its top and at its bottom.
     */
    private int solidHeight;
    /**
     * Height of the list viewport: the base height minus 6 minus everything held in usedHeight.
     */
    private int hasHeight;
    /**
     * currentY is the running layout cursor: each append places its band there and then advances
     * it. layout holds the flag bits.
     */
    private int currentY, layout;
    private Image barImage;
    /**
     * Width of the bar image slice drawn on each side of the centre; the constructor caps it at
     * half the base width.
     */
    private int topPaintWidth;
    /**
     * Total height reserved by the title and the appended bands; initListPosition subtracts it to
     * size the list.
     */
    private int usedHeight = 0;
    /**
     * When true, StagePaint first paints the previous stage underneath this one.
     */
    private boolean showPerStage;
    private boolean morePage;

    /**
     * Reserves the title band first: usedHeight and the cursor start at topBarHeight and the list
     * is sized from them. perStage is the stage that the back key returns to, and the bar image
     * must be loaded before topPaintWidth reads its width.
     */
    public BaseStage(Stage perStage, String topStr) {
        super(perStage);
        this.stageId = 200;
        this.topStr = topStr;
        this.usedHeight += topBarHeight;
        this.currentY = this.usedHeight;
        initImage();
        initListPosition();
        // Example: a 180-pixel bar image on a 240-pixel screen gives min(180, 120) = 120, so the
        // two mirrored halves meet at the centre and never span more than the full width.
        this.topPaintWidth = this.barImage.getWidth() > this.getBaseWidth() / 2 ? (this.getBaseWidth() / 2) : this.barImage.getWidth();
    }

    private void initImage() {
        barImage = Resources.loadImageCode("r/bar.hf");
    }

    /**
     * Places the list at the current cursor and gives it whatever height the reserved bands leave,
     * less 6 for the panel border. Every append that reserves space calls this, so the list always
     * follows the latest band.
     */
    private void initListPosition() {
        listY = currentY;
        hasHeight = getBaseHeight() - 6 - usedHeight;
    }

    /**
     * Shows the scroll bar only when the stacked items are taller than the viewport. For example,
     * 250 pixels of items in a 200-pixel viewport turn it on, while exactly 200 keeps it off.
     */
    private final void initScroll() {
        if (totalHeight > hasHeight) {
            isShowScrollBar = true;
        } else {
            isShowScrollBar = false;
        }
    }

    private void listTopX() {
    }

    /**
     * Draws a one-pixel outline inset by one pixel; each edge starts two pixels in, so the corners
     * are cut off.
     */
    private void paintKuang(Graphics g, int x, int y, int width, int height) {
        //内框
        g.setColor(0xFDC94C);
        g.drawLine(x + 2, y + 1, x + width - 1 - 2, y + 1);
        g.drawLine(x + 2, y + height - 2, x + width - 1 - 2, y + height - 2);
        g.drawLine(x + 1, y + 2, x + 1, y + height - 3);
        g.drawLine(x + width - 2, y + 2, x + width - 2, y + height - 3);
    }

    /**
     * Draws tabNum tabs left to right from tabPadWidth, each usedTabW[i] wide, with a one-pixel
     * gap between them. The tab at tabIndex gets a fill, a block and layered edge lines that run
     * to tabHeight + 1; the others get a plain fill and paintKuang's outline.
     */
    private void paintTab(Graphics g, int y) {
        g.setFont(StringUtils.font);
        int x = tabPadWidth;
        for (int i = 0; i < tabNum; i++) {
            if (i == tabIndex) {
                g.setColor(0x9B6F6F);
                g.fillRect(x, y, usedTabW[i], tabHeight);
                Resources.drawBlock(g, x + 3, y + 3, usedTabW[i] - 6, tabHeight - 3, "back_tas", true);
                g.setColor(0x511B0D);
                g.drawLine(x + 1, y + 0, x + usedTabW[i] - 1 - 1, y + 0);
                g.drawLine(x + 0, y + 1, x + 0, y + tabHeight);
                g.drawLine(x + usedTabW[i] - 1, y + 1, x + usedTabW[i] - 1, y + tabHeight);
                g.setColor(0xFDC94C);
                g.drawLine(x + 2, y + 1, x + usedTabW[i] - 1 - 2, y + 1);
                g.drawLine(x + 1, y + 2, x + 1, y + tabHeight);
                g.drawLine(x + usedTabW[i] - 2, y + 2, x + usedTabW[i] - 2, y + tabHeight);
                g.setColor(0x511B0D);
                g.drawLine(x + 3, y + 2, x + usedTabW[i] - 1 - 3, y + 2);
                g.drawLine(x + 2, y + 3, x + 2, y + tabHeight + 1);
                g.drawLine(x + usedTabW[i] - 3, y + 3, x + usedTabW[i] - 3, y + tabHeight + 1);
                g.drawLine(x + 1, y + tabHeight + 1, x + 1, y + tabHeight + 1);
                g.drawLine(x + usedTabW[i] - 2, y + tabHeight + 1, x + usedTabW[i] - 2, y + tabHeight + 1);
            } else {
                g.setColor(0x46883F);
                g.fillRect(x, y, usedTabW[i], tabHeight);
                g.setColor(0x46883F);
                g.fillRect(x + 3, y + 3, usedTabW[i] - 6, tabHeight - 6);
                paintKuang(g, x, y, usedTabW[i], tabHeight);
            }
            // Each label is drawn four times in black, one pixel up, down, left and right of its
            // spot, then once on top in colour, which gives outlined text. The selected tab uses
            // the brighter label colour.
            g.setColor(0x000000);
            g.drawString(usedTabStr[i], x + usedTabW[i] / 2, y + 1 + rowDh, Graphics.HCENTER | Graphics.TOP);
            g.drawString(usedTabStr[i], x + usedTabW[i] / 2, y + 3 + rowDh, Graphics.HCENTER | Graphics.TOP);
            g.drawString(usedTabStr[i], x + usedTabW[i] / 2 + 1, y + 2 + rowDh, Graphics.HCENTER | Graphics.TOP);
            g.drawString(usedTabStr[i], x + usedTabW[i] / 2 - 1, y + 2 + rowDh, Graphics.HCENTER | Graphics.TOP);
            if (i == tabIndex) {
                g.setColor(0xFFFF00);
            } else {
                g.setColor(0xCFCF00);
            }
            g.drawString(usedTabStr[i], x + usedTabW[i] / 2, y + 2 + rowDh, Graphics.HCENTER | Graphics.TOP);
            // Advances by the tab width plus the one-pixel gap that pointTabIndex also assumes.
            x = x + usedTabW[i] + 1;
        }
    }

    /**
     * Maps a screen y to an item by turning each item's content offset into screen space (listY +
     * view Y - scrollY) and returning the first item whose span holds y. Returns -1 for an empty
     * list or for a y past every item.
     */
    private int pointItem(int y) {
        if ((itemVector == null) || (itemVector.size() == 0)) {
            return -1;
        }
        for (int i = 0; i < itemVector.size(); i++) {
            Item item = (Item) itemVector.elementAt(i);
            if (y <= listY + item.getItemViewY() - scrollY) {
                continue;
            }
            if (y < listY + item.getItemViewY() - scrollY + item.getItemHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a screen x to a tab by walking the same widths and one-pixel gaps that paintTab uses.
     * The gaps between tabs and the tab edges return -1.
     */
    private int pointTabIndex(int x) {
        int sumX = tabPadWidth;
        for (int i = 0; i < tabNum; i++) {
            if ((x > sumX) && (x < sumX + usedTabW[i])) {
                return i;
            }
            sumX = sumX + usedTabW[i] + 1;
        }
        return -1;
    }

    @Override
    public void StagePaint(Graphics g) {
        // The Graphics may arrive translated, so the translation is reset to the origin here and
        // again before each section, because some sections translate on their own.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setColor(0x602815);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The previous stage is painted after the background fill, so this stage covers it
        // wherever it draws.
        if (showPerStage) {
            perStage.StagePaint(g);
        }
        topBarPaint(g);
        if ((layout & ITEM_VECTOR) == ITEM_VECTOR || (layout & ITEM_LIST) == ITEM_LIST) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // The panel height is the viewport plus 6 per zoom step; paintItem takes 3 pixels off
            // each end for the border before it clips.
            paintItem(g, listY, hasHeight + MyLayer.getZoom() * 6);
            paintScroll(g, this.getBaseWidth() - scrollW, listY, hasHeight, totalHeight, scrollY, isShowScrollBar);
        }
        if ((layout & TAB) == TAB) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            paintTab(g, tabY);
        }
        if ((layout & SOLID_BAR) == SOLID_BAR) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // The solid and select bars draw from their own origin, so the graphics is shifted to
            // their top and shifted back afterwards.
            g.translate(0, solidY);
            paintSolid(g);
            g.translate(0, -solidY);
        }
        if ((layout & H_SELECT) == H_SELECT) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(0, tabY);
            paintSelect(g);
            g.translate(0, -tabY);
        }
        // The clip is widened to the whole screen because paintItem leaves it limited to the base
        // area above the soft-key strip.
        g.setClip(0, 0, getWidth(), getHeight());
        super.paintKeyName(g);
        // The menu is painted last so it lies over every other section.
        paintMenu(g);
    }

    @Override
    public void StageRun(int sleepTime) {
        // Runs once per frame: it calls GameLogic.prepareHeartBeat and advances loadCount, which
        // drives the selection blink.
        GameLogic.prepareHeartBeat();
        loadCount++;
    }

    /**
     * Returns false when appendMidMenu never created a menu; otherwise activates the menu and
     * returns true.
     */
    public boolean activeMenu() {
        if (menu == null) {
            return false;
        }
        menu.activeMenu();
        return true;
    }

    public void alertPointerPressed(int x, int y) {
    }

    /**
     * Stacks the item under the previous ones, using the old totalHeight as its view Y. Example:
     * heights 20 then 30 give view Y 0 and 20 and a totalHeight of 50. Returns the new item's
     * index and rechecks the scroll bar.
     */
    public int append(Item item) {
        if (itemVector == null) {
            itemVector = new Vector(4, 4);
        }
        itemVector.addElement(item);
        item.setItemViewY(totalHeight);
        totalHeight += item.getItemHeight();
        initScroll();
        return itemVector.size() - 1;
    }

    /**
     * Replaces any existing menu with a new centred menu that holds the given words and has this
     * stage as its listener. Null words leave the current menu in place.
     */
    public void appendMidMenu(String[] words) {
        if (words != null) {
            menu = new Menu(this);
            menu.append(words);
            menu.setToCenter();
        }
    }

    /**
     * Reserves a band of the given height at the cursor for the H_SELECT strip and sets tabNum
     * without labels, so left and right keys cycle tabIndex over num positions. The list moves
     * down by the band height.
     */
    public void appendSelect(int height, int num) {
        tabNum = num;
        tabHeight = height;
        tabY = currentY;
        currentY = currentY + tabHeight;
        usedHeight += tabHeight;
        initListPosition();
    }

    /**
     * Adds 6 to the requested height for the 3-pixel border that paintSolid draws at each edge.
     */
    public void appendSolid(int height, int anchor) {
        solidHeight = height + 6;
        // A centred bar takes no slot, so usedHeight and the list stay unchanged.
        // setLayout(SOLID_BAR) must have been called on its own beforehand, or this throws.
        if (anchor == AT_MIDDLE) {
            if (layout != SOLID_BAR) {
                throw new IllegalArgumentException("Anchor 'AT_MIDDLE' in 'SOLID_BAR' used which layout is 'SOLID_BAR' only.");
            }
            this.solidY = (this.getBaseHeight() - this.solidHeight) / 2;
        } else {
            // AT_NEXT takes the next slot and moves the cursor; AT_BOTTOM sits at the bottom of
            // the base area (base 300, height 30 gives solidY 264) and leaves the cursor alone.
            // Both reserve the height, so the list loses it from its bottom.
            if (anchor == AT_NEXT) {
                solidY = currentY;
                currentY += solidHeight;
            } else if (anchor == AT_BOTTOM) {
                this.solidY = this.getBaseHeight() - solidHeight + thick * 0;
            }
            usedHeight += solidHeight;
            initListPosition();
        }
    }

    /**
     * Computes the tab widths once, using tabIndex as it is at call time. If the natural widths
     * plus gaps fit into base width - 10, the spare space is shared equally. Example: base 240
     * gives 230 pixels; labels 40, 50 and 60 wide become 44, 54, 64, which sum to 164 with gaps;
     * dh = 66 / 3 = 22, so the widths are 66, 76, 86.
     */
    public void appendTab(String[] words) {
        tabStr = words;
        tabNum = tabStr.length;
        usedTabStr = new String[tabNum];
        perTabW = new int[tabNum];
        usedTabW = new int[tabNum];
        int maxWidth = getBaseWidth() - 10;
        boolean use = true;
        int sumWidth = 0;
        for (int i = 0; i < words.length; i++) {
            perTabW[i] = StringUtils.getFontWidth(words[i]) + 4;
            sumWidth += perTabW[i];
        }
        sumWidth += (tabNum - 1) * defaultDh;
        if (sumWidth > maxWidth) {
            use = false;
        }
        // Too wide: the selected tab keeps its natural width and the others share what is left
        // after 2 pixels per boundary. Example: 4 tabs, 230 available and a selected width of 64
        // give (230 - 64 - 6) / 3 = 53 each, with their labels cut to 53 - CFW.
        if (!use) {
            usedTabStr = new String[tabNum];
            int perNumW = (maxWidth - perTabW[tabIndex] - (tabNum - 1) * 2) / (tabNum - 1);
            for (int i = 0; i < tabNum; i++) {
                if (i == tabIndex) {
                    usedTabW[i] = perTabW[tabIndex];
                } else {
                    usedTabW[i] = perNumW;
                }
            }
            for (int i = 0; i < tabNum; i++) {
                if (i == tabIndex) {
                    usedTabStr[i] = words[tabIndex];
                } else {
                    usedTabStr[i] = StringUtils.cutString(words[i], perNumW - StringUtils.CFW, true);
                }
            }
        } else {
            int dh = (maxWidth - sumWidth) / tabNum;
            usedTabStr = tabStr;
            for (int i = 0; i < tabNum; i++) {
                usedTabW[i] = perTabW[i] + dh;
            }
        }
        // The tab band is one font line plus 2 plus rowDh above and below, matching the label
        // offsets in paintTab. It is reserved at the cursor in the same way as in appendSelect.
        tabHeight = StringUtils.FH + 2 + rowDh * 2;
        tabY = currentY;
        currentY = currentY + tabHeight;
        usedHeight += tabHeight;
        initListPosition();
        listTopX();
    }

    /**
     * Empties the list and resets the selection, the marquee and the scroll, but keeps the layout
     * and the tab, select and solid bands.
     */
    public void clearItem() {
        listCount = 0;
        selectItemIndex = 0;
        itemVector = null;
        totalHeight = 0;
        isShowScrollBar = false;
        scrollY = 0;
    }

    /**
     * Removes the first item equal to the argument, moves every later item up by its height, and
     * clamps the scroll and the selection. Returns Vector.indexOf's result, -1 when the item is
     * absent, in which case nothing changes. The list must be non-null, because itemVector is read
     * without a check.
     */
    public int deleteItem(Item item) {
        int deletePosition = itemVector.indexOf(item);
        for (int i = 0; i < itemVector.size(); i++) {
            if (!item.equals((Item) itemVector.elementAt(i))) {
                continue;
            }
            int itemHeight = ((Item) itemVector.elementAt(i)).getItemHeight();
            itemVector.removeElementAt(i);
            // i continues from the removed slot, which now holds the item that followed it.
            for (; i < itemVector.size(); i++) {
                ((Item) itemVector.elementAt(i)).modifyViewY(-itemHeight);
            }
            totalHeight -= itemHeight;
            initScroll();
            // Keeps the view from running past the new end. Example: totalHeight 300, viewport 200
            // and scrollY 100; deleting a 40-pixel item leaves 260 and sets scrollY to 60.
            if (isShowScrollBar && scrollY + hasHeight > totalHeight) {
                scrollY = totalHeight - hasHeight;
            } else if (!isShowScrollBar) {
                scrollY = 0;
            }
            // Pulls the selection back onto the last remaining item if it pointed past the end.
            if ((selectItemIndex > 0) && (selectItemIndex > itemVector.size() - 1)) {
                selectItemIndex = itemVector.size() - 1;
            }
            break;
        }
        return deletePosition;
    }

    /**
     * Moves the selection down to the next selectable item, scrolling as needed. If the selected
     * item's bottom is inside the viewport, it searches forward; otherwise it only scrolls by
     * scrollSpeed, so a tall item is scrolled through before the selection moves. Example:
     * viewport 100 and an item at view Y 80 that is 40 high with scrollY 0: its bottom is at 120 >
     * 100, so only scrollY grows.
     */
    public final void findNearestNeighborDown() {
        if (getCurrentItem() == null) {
            return;
        }
        if (getCurrentItem().getItemViewY() + getCurrentItem().getItemHeight() - scrollY <= hasHeight) {
            int currentIndex = selectItemIndex;
            while (true) {
                Item currentItem = getCurrentItem();
                // getCurrentItem reads selectItemIndex, which changes only when the loop exits, so
                // this test stays true while unselectable items are skipped.
                if (currentItem.getItemViewY() + currentItem.getItemHeight() - scrollY <= hasHeight) {
                    currentIndex++;
                    // Past the last item the selection wraps to the first item, without checking
                    // whether it can be selected, and the view returns to the top.
                    if (currentIndex >= itemVector.size()) {
                        selectItemIndex = 0;
                        if (isShowScrollBar) {
                            scrollY = 0;
                        }
                        break;
                    }
                    Item item = (Item) itemVector.elementAt(currentIndex);
                    // The next item reaches below the viewport: it is selected if allowed and the
                    // view scrolls one step, clamped so scrollY never exceeds totalHeight -
                    // hasHeight.
                    if (item.getItemViewY() + item.getItemHeight() - scrollY > hasHeight) {
                        if (item.canBeSelected()) {
                            selectItemIndex = currentIndex;
                        }
                        if (isShowScrollBar) {
                            scrollY += scrollSpeed;
                            if (scrollY + hasHeight > totalHeight) {
                                scrollY = totalHeight - hasHeight;
                            }
                        }
                        break;
                    }
                    // A fully visible, selectable item ends the search; otherwise the loop moves
                    // on to the following item.
                    if (item.canBeSelected()) {
                        selectItemIndex = currentIndex;
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            // Scrolls down only while content remains below, clamped at the end.
            if (isShowScrollBar) {
                if (scrollY < totalHeight - hasHeight) {
                    scrollY += scrollSpeed;
                    if (scrollY + hasHeight > totalHeight) {
                        scrollY = totalHeight - hasHeight;
                    }
                }
            }
        }
    }

    /**
     * Mirrors findNearestNeighborDown using item tops. If the selected item's top is visible, it
     * searches back for a selectable item; if the top is above the viewport, it scrolls up by
     * scrollSpeed, stopping at 0, without moving the selection.
     */
    protected final void findNearestNeighborUp() {
        if (getCurrentItem() == null) {
            return;
        }
        if (getCurrentItem().getItemViewY() - scrollY >= 0) {
            int currentIndex = selectItemIndex;
            Item currentItem;
            do {
                currentItem = getCurrentItem();
                if (currentItem.getItemViewY() - scrollY < 0) {
                    break;
                }
                currentIndex--;
                if (currentIndex < 0) {
                    // Before the first item the selection wraps to the last item and, with a
                    // scroll bar, the view jumps to the end (totalHeight - hasHeight).
                    selectItemIndex = itemVector.size() - 1;
                    if (isShowScrollBar) {
                        scrollY = totalHeight - hasHeight;
                    }
                    break;
                }
                Item item = (Item) itemVector.elementAt(currentIndex);
                // The previous item starts above the viewport: it is selected if allowed and the
                // view scrolls up one step, not below 0.
                if (item.getItemViewY() - scrollY < 0) {
                    if (item.canBeSelected()) {
                        selectItemIndex = currentIndex;
                    }
                    if (isShowScrollBar) {
                        scrollY -= scrollSpeed;
                        if (scrollY < 0) {
                            scrollY = 0;
                        }
                    }
                    break;
                }
                if (item.canBeSelected()) {
                    selectItemIndex = currentIndex;
                    return;
                }
            } while (true);
        } else {
            if (isShowScrollBar) {
                if (scrollY > 0) {
                    scrollY -= scrollSpeed;
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                }
            }
        }
    }

    /**
     * Screen height less the soft-key strip height from Stage; all vertical layout works inside
     * this area.
     */
    public int getBaseHeight() {
        return getHeight() - softKeyH;
    }

    public int getBaseWidth() {
        return getWidth();
    }

    public Item getCurrentItem() {
        return getItem(selectItemIndex);
    }

    public int getCurrentSelectIndex() {
        return selectItemIndex;
    }

    /**
     * Recomputes the space left below the reserved bands on each call, as base height - 9 -
     * usedHeight, without reading the hasHeight field.
     */
    public int getHasHeight() {
        return getBaseHeight() - 3 - 6 - usedHeight;
    }

    /**
     * Returns null for an empty list; otherwise the index must be in range, since Vector.elementAt
     * throws for a bad index.
     */
    public Item getItem(int index) {
        if ((itemVector == null) || (itemVector.size() == 0)) {
            return null;
        }
        return (Item) itemVector.elementAt(index);
    }

    public int getLayout() {
        return layout;
    }

    /**
     * Y of the selected item's centre, from listY plus the 3-pixel border plus the item's content
     * offset, without subtracting scrollY. Example: listY 30, view Y 40 and height 20 give 30 + 3
     * + 40 + 10 = 83. Returns 0 for an empty list.
     */
    public int getSelectListMiddleY() {
        if ((itemVector == null) || (itemVector.size() == 0)) {
            return 0;
        }
        Item item = (Item) itemVector.elementAt(selectItemIndex);
        int sumY = listY + 3 + item.getItemViewY();
        sumY += item.getItemHeight() / 2;
        return sumY;
    }

    public int getSolidHeight() {
        return solidHeight;
    }

    public int getSolidWidth() {
        return getBaseWidth();
    }

    public int getSolidY() {
        return solidY;
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getTabNum() {
        return tabNum;
    }

    public int getTabY() {
        return tabY;
    }

    /**
     * Returns the stage to a fresh layout: it clears every band, the menu and the list, reserves
     * the title band again and resizes the list, after which the append methods can be called
     * again from the top.
     */
    public void initBase() {
        layout = 0;
        solidY = 0;
        tabY = 0;
        listY = 0;
        currentY = 0;
        solidHeight = 0;
        tabStr = null;
        usedTabStr = null;
        perTabW = null;
        usedTabW = null;
        tabHeight = 0;
        tabNum = 0;
        listCount = 0;
        menu = null;
        hasHeight = 0;
        clearItem();
        // Must come after clearItem and the field resets, so the cursor and the list restart just
        // under the title band.
        usedHeight = topBarHeight;
        this.currentY = usedHeight;
        initListPosition();
    }

    public boolean isMorePage() {
        return morePage;
    }

    public boolean isShowMenu() {
        return (menu != null) ? menu.isActive() : false;
    }

    /**
     * Keys are handled in priority order. An active menu takes every key; otherwise actions 8 or
     * 11 open the menu if there is one, the right soft key or action 12 goes back, actions 1 and 6
     * move the selection up or down, and actions 2 and 5 step tabIndex.
     */
    @Override
    public void keyPressed(int keyCode, int gameAction) {
        if ((menu != null) && (menu.isActive())) {
            menu.menuKeyPressedAction(keyCode, gameAction);
        } else if (menu != null && ((gameAction == 8) || (gameAction == 11))) {
            menu.activeMenu();
        } else if ((keyCode == getRightKey()) || (gameAction == 12)) {
            canvasControlListener.setCurrentStage(perStage);
        } else if (gameAction == 1) {
            // Restarts the marquee so the newly selected item's text begins at its left edge.
            listCount = 0;
            findNearestNeighborUp();
        } else if (gameAction == 6) {
            listCount = 0;
            findNearestNeighborDown();
        } else if (gameAction == 2) {
            // Left steps back and wraps from 0 to tabNum - 1, and right wraps the other way. With
            // tabNum 0, from neither appendTab nor appendSelect, both keys are ignored.
            if (tabNum != 0) {
                tabIndex--;
                if (tabIndex < 0) {
                    tabIndex = tabNum - 1;
                }
                listTopX();
            }
        } else if (gameAction == 5) {
            if (tabNum != 0) {
                tabIndex++;
                if (tabIndex > tabNum - 1) {
                    tabIndex = 0;
                }
                listTopX();
            }
        }
    }

    @Override
    public void menuButtonAction(String index) {
    }

    /**
     * Fills and outlines the panel from y over the given height, then insets 3 pixels at top and
     * bottom and clips to the interior so items are cut at the panel edges. On an empty list only
     * the panel is drawn.
     */
    public void paintItem(Graphics g, int y, int height) {
        g.setColor(0x77341B);
        g.fillRect(0, y, getBaseWidth() + 0 - 0, height);
        paintKuang(g, 0, y, getBaseWidth() + 0 - 0, height);
        y = y + 3;
        height -= 6;
        if (getCurrentItem() == null) {
            return;
        }
        g.setFont(StringUtils.font);
        g.setClip(2, y, getBaseWidth() - 6, height);
        // ITEM_LIST is tested first, so it wins when both list bits are set. In this style every
        // item gets a separator line, the selected item is always highlighted, and a too-wide
        // selected item scrolls sideways.
        if ((layout & ITEM_LIST) == ITEM_LIST && itemVector != null) {
            for (int i = 0; i < itemVector.size(); i++) {
                Item item = (Item) itemVector.elementAt(i);
                if (item.getItemViewY() + y - scrollY < getBaseHeight() || item.getItemViewY() + y - scrollY + item.getItemHeight() > 0) {
                    if (selectItemIndex == i) {
                        g.setColor(0x4F82);
                        g.fillRect(0 + 3, item.getItemViewY() + y - scrollY + 2, getBaseWidth() + 0 - 0 - 4 - 3, item.getItemHeight() - 6);
                        // Blink: in 3 of every 6 frames (loadCount % 6 of 3, 4 or 5) a three-line
                        // border is drawn, otherwise a single line.
                        if (loadCount % 6 > 2) {
                            g.setColor(0x4892C1);
                            g.drawLine(0 + 1, item.getItemViewY() + y - scrollY + 0, 0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + 0);
                            g.drawLine(0 + 1, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2, 0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2);
                            g.drawLine(0 + 0, item.getItemViewY() + y - scrollY + 1, 0 + 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1);
                            g.drawLine(0 + getBaseWidth() + 0 - 1 - 0, item.getItemViewY() + y - scrollY + 1, 0 + getBaseWidth() + 0 - 1 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1);
                            g.setColor(0xA3DBFF);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + 1, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + 1);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1);
                            g.drawLine(0 + 1, item.getItemViewY() + y - scrollY + 2, 0 + 1, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                            g.drawLine(0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + 2, 0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                            g.setColor(0x4892C1);
                            g.drawLine(0 + 3, item.getItemViewY() + y - scrollY + 2, 0 + getBaseWidth() + 0 - 4 - 0, item.getItemViewY() + y - scrollY + 2);
                            g.drawLine(0 + 3, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2, 0 + getBaseWidth() + 0 - 4 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + 3, 0 + 2, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 3);
                            g.drawLine(0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + 3, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 3);
                        } else {
                            g.setColor(0x4892C1);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + 1, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + 1);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1);
                            g.drawLine(0 + 1, item.getItemViewY() + y - scrollY + 2, 0 + 1, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                            g.drawLine(0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + 2, 0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                        }
                    }
                    // Draws a separator on the last row of every item.
                    g.setColor(0x7D472D);
                    g.drawLine(0 + 4, item.getItemViewY() + y + item.getItemHeight() - 1 - scrollY, 0 + getBaseWidth() + 0 - 2 - 4 - 2, item.getItemViewY() + y + item.getItemHeight() - 1 - scrollY);
                    if (selectItemIndex == i) {
                        // Marquee: text wider than the viewport (base width minus the scroll bar)
                        // moves left listSpeed pixels per frame. Example: with a 237-pixel
                        // viewport and a 300-pixel item, once listCount * 2 exceeds 300 - 118 =
                        // 182, at listCount 92, it resets to -30, which puts the text 61 pixels
                        // right of its start so it runs in again.
                        if (item.getItemWidth() > getBaseWidth() - scrollW + 0 - 0) {
                            listCount++;
                            if ((listCount * listSpeed > (item.getItemWidth() - ((getBaseWidth() - scrollW + 0 - 0) >> 1)))) {
                                listCount = -30;
                            }
                        }
                        item.itemPaint(g, 1 - listCount * listSpeed, 0 + y + item.getItemViewY() - scrollY, true);
                    } else {
                        item.itemPaint(g, 0 + 1, 0 + y + item.getItemViewY() - scrollY, false);
                    }
                }
            }
        } else if ((layout & ITEM_VECTOR) == ITEM_VECTOR) {
            for (int i = 0; i < itemVector.size(); i++) {
                Item item = (Item) itemVector.elementAt(i);
                if (item.getItemViewY() + y - scrollY < getBaseHeight() || item.getItemViewY() + y - scrollY + item.getItemHeight() > 0) {
                    if (item.canBeSelected() && selectItemIndex == i) {
                        g.setColor(0x4F82);
                        g.fillRect(0 + 3, item.getItemViewY() + y - scrollY + 2, getBaseWidth() + 0 - 0 - 4 - 3, item.getItemHeight() - 6);
                        if (loadCount % 6 > 2) {
                            g.setColor(0x4892C1);
                            g.drawLine(0 + 1, item.getItemViewY() + y - scrollY + 0, 0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + 0);
                            g.drawLine(0 + 1, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2, 0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2);
                            g.drawLine(0 + 0, item.getItemViewY() + y - scrollY + 1, 0 + 0,
                                    item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1);
                            g.drawLine(0 + getBaseWidth() + 0 - 1 - 0, item.getItemViewY() + y - scrollY + 1, 0 + getBaseWidth() + 0 - 1 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1);
                            g.setColor(0xA3DBFF);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + 1, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + 1);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1);
                            g.drawLine(0 + 1, item.getItemViewY() + y - scrollY + 2, 0 + 1, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                            g.drawLine(0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + 2, 0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                            g.setColor(0x4892C1);
                            g.drawLine(0 + 3, item.getItemViewY() + y - scrollY + 2, 0 + getBaseWidth() + 0 - 4 - 0, item.getItemViewY() + y - scrollY + 2);
                            g.drawLine(0 + 3, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2, 0 + getBaseWidth() + 0 - 4 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + 3, 0 + 2, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 3);
                            g.drawLine(0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + 3, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 3);
                        } else {
                            g.setColor(0x4892C1);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + 1, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + 1);
                            g.drawLine(0 + 2, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1, 0 + getBaseWidth() + 0 - 3 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 1);
                            g.drawLine(0 + 1, item.getItemViewY() + y - scrollY + 2, 0 + 1, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                            g.drawLine(0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + 2, 0 + getBaseWidth() + 0 - 2 - 0, item.getItemViewY() + y - scrollY + item.getItemHeight() - 2 - 2);
                        }
                    }
                    item.itemPaint(g, 0 + 5, 0 + y + item.getItemViewY() - scrollY, selectItemIndex == i);
                }
            }
        }
        // Leaves the clip at the base area; StagePaint widens it again before painting the key
        // names.
        g.setClip(0, 0, getBaseWidth(), getBaseHeight());
    }

    /**
     * Draws nothing unless a menu exists and is active; otherwise it covers the whole screen with
     * the back_b block twice and paints the menu on top.
     */
    public final void paintMenu(Graphics g) {
        if (menu == null || !menu.isActive()) {
            return;
        }
        Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");
        Resources.drawBlock(g, 0, 0, getWidth(), getHeight(), "back_b");
        menu.paint(g);
    }

    /**
     * Draws two amounts right to left, ending at x: the gold digits, an icon, a gap of 5 per zoom
     * step, the money digits, then a second icon. Negative amounts are shown as 0. Each digit is a
     * fontWidth by fontHeight cell of the digit sheet, picked across by its value, and
     * neighbouring glyphs overlap by one pixel.
     */
    protected void paintMoney(Graphics g, int x, int y, long money, long gold) {
        if (gold < 0) {
            gold = 0;
        }
        if (money < 0) {
            money = 0;
        }
        int[] numMoney = Tools.getIntArray(String.valueOf(money));
        int[] numGold = Tools.getIntArray(String.valueOf(gold));
        int offsetX = 0;
        Image mImg = Resources.getMapStageImage("r/m.hf", true);
        int fontWidth = 7 * MyLayer.getZoom();
        int fontHeight = 10 * MyLayer.getZoom();
        // Walks the digits from the last one; entries below zero draw nothing and only step one
        // pixel left. Digits beyond the fourth from the right come from the sheet's second row,
        // for example the leading 1 of 12345.
        for (int i = numGold.length - 1; i >= 0; i--) {
            if (numGold[i] < 0) {
                offsetX--;
                continue;
            }
            if (numGold.length - i > 4) {
                g.drawRegion(mImg, numGold[i] * fontWidth, fontHeight, fontWidth, fontHeight,
                        0, x + offsetX, y, Graphics.RIGHT | Graphics.TOP);
            } else {
                g.drawRegion(mImg, numGold[i] * fontWidth, 0, fontWidth, fontHeight,
                        0, x + offsetX, y, Graphics.RIGHT | Graphics.TOP);
            }
            offsetX -= fontWidth - 1;
        }
        // Moves left by the icon width plus 2 and draws the icon left-anchored there, leaving a
        // small gap before the digits.
        offsetX -= Resources.getMapStageImage("r/y.hf", true).getWidth() + 2;
        g.drawImage(Resources.getMapStageImage("r/y.hf", true), x + offsetX, y, Graphics.LEFT | Graphics.TOP);
        offsetX -= 5 * MyLayer.getZoom();
        for (int i = numMoney.length - 1; i >= 0; i--) {
            if (numMoney[i] < 0) {
                offsetX--;
                continue;
            }
            if (numMoney.length - i > 4) {
                g.drawRegion(mImg, numMoney[i] * fontWidth, fontHeight, fontWidth, fontHeight,
                        0, x + offsetX, y, Graphics.RIGHT | Graphics.TOP);
            } else {
                g.drawRegion(mImg, numMoney[i] * fontWidth, 0, fontWidth, fontHeight,
                        0, x + offsetX, y, Graphics.RIGHT | Graphics.TOP);
            }
            offsetX -= fontWidth - 1;
        }
        offsetX -= Resources.getMapStageImage("r/z.hf", true).getWidth() + 2;
        g.drawImage(Resources.getMapStageImage("r/z.hf", true), x + offsetX, y - 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Convenience form that draws the decimal text of num.
     */
    protected void paintNum(Graphics g, int num, int x, int y, int anclor, String type) {
        paintNum(g, String.valueOf(num), x, y, anclor, type);
    }

    /**
     * Draws the symbols that Tools.getIntArray produces from num, using the glyph sheet chosen by
     * type. A null type selects the default sheet with a one-pixel gap between glyphs; any named
     * type makes glyphs overlap by one pixel. The sheet is split into 10 cells, or into 11 for the
     * listed types, which hold an extra symbol in cell 10.
     */
    protected void paintNum(Graphics g, String num, int x, int y, int anclor, String type) {
        int[] data;
        int addX;
        int addY = 0;
        int changedAddX;
        if (type == null) {
            type = "0";
            addX = 1;
        } else {
            addX = -1;
        }
        Image imgNum = Resources.getMapStageImage("r/" + type + ".hf", true);
        int rowNum = imgNum.getWidth() / 10;
        int h = imgNum.getHeight();
        int w = 0;
        if (type.equals("fb_h") || type.equals("fd") || type.equals("fe") || type.equals("fh") || type.equals("fm")) {
            w = imgNum.getWidth() / 11;
        } else {
            w = imgNum.getWidth() / 10;
        }
        data = Tools.getIntArray(num);
        // Glyphs are drawn vertically centred, so a TOP anchor moves them down 4 per zoom step and
        // BOTTOM moves them up by the same amount.
        if ((anclor & Graphics.TOP) == Graphics.TOP) {
            addY = 4 * MyLayer.getZoom();
        } else if ((anclor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            addY = -4 * MyLayer.getZoom();
        }
        // LEFT lays glyphs out rightwards from x. Values 0 to 9 are sheet cells; 12 for the fd
        // types and 10 for fh and fm use cell 10; any other value above 9 is drawn from a separate
        // image named by that value. Example: a named type with 8-pixel cells puts glyphs at x,
        // x+7, x+14.
        if ((anclor & Graphics.LEFT) == Graphics.LEFT) {
            changedAddX = 0;
            for (int i = 0; i < data.length; i++) {
                if (data[i] == 12 && (type.equals("fd_h") || type.equals("fd") || type.equals("fe"))) {
                    g.drawRegion(imgNum, w * 10, 0, w, h,
                            0, x + changedAddX, y + addY, Graphics.LEFT | Graphics.VCENTER);
                } else if (data[i] == 10 && (type.equals("fh") || type.equals("fm"))) {
                    g.drawRegion(imgNum, w * 10, 0, w, h,
                            0, x + changedAddX, y + addY, Graphics.LEFT | Graphics.VCENTER);
                } else if (data[i] > 9) {
                    g.drawImage(Resources.getMapStageImage("r/" + String.valueOf(data[i]) + ".hf", true),
                            x + changedAddX, y + addY, Graphics.LEFT | Graphics.VCENTER);
                } else {
                    g.drawRegion(Resources.getMapStageImage("r/" + type + ".hf", true), data[i] * w, 0, w,
                            h, 0, x + changedAddX, y + addY, Graphics.LEFT | Graphics.VCENTER);
                }
                changedAddX = changedAddX + addX + w;
            }
        } else if ((anclor & Graphics.RIGHT) == Graphics.RIGHT) {
            changedAddX = 0;
            for (int i = data.length - 1; i > -1; i--) {
                if (data[i] == 12 && (type.equals("fd_h") || type.equals("fd") || type.equals("fe"))) {
                    g.drawRegion(imgNum, w * 10, 0, w, h,
                            0, x + changedAddX, y + addY, Graphics.RIGHT | Graphics.VCENTER);
                } else if (data[i] == 10 && (type.equals("fh") || type.equals("fm"))) {
                    g.drawRegion(imgNum, w * 10, 0, w, h,
                            0, x + changedAddX, y + addY, Graphics.RIGHT | Graphics.VCENTER);
                } else if (data[i] > 9) {
                    g.drawImage(Resources.getMapStageImage("r/" + String.valueOf(data[i]) + ".hf", true),
                            x + changedAddX, y + addY, Graphics.RIGHT | Graphics.VCENTER);
                } else {
                    g.drawRegion(Resources.getMapStageImage("r/" + type + ".hf", true), data[i] * w, 0, w,
                            h, 0, x + changedAddX, y + addY, Graphics.RIGHT | Graphics.VCENTER);
                }
                changedAddX = changedAddX - (addX + w);
            }
        }
    }

    /**
     * Draws a portrait box 6 + realHeadW wide and 6 + realHeadH high from (x, y), with the head
     * image inset 3 pixels. When weihu is true it draws the corner image chosen by b and the
     * framed decorations; otherwise a filled backing and the _un decoration images. Any exception
     * while fetching the head image is ignored and leaves the box without a portrait.
     */
    protected void paintRealHead(Graphics g, int x, int y, boolean weihu,
                                 String id, boolean b) {
        String str = b ? "r/role_bz_s.hf" : "r/role_b_s.hf";
        if (weihu == true) {
            Image frameImage = Resources.getMapStageImage(str, true);
            // The same corner image is drawn four times with transforms 0, 2, 1 and 3 (as is,
            // mirrored, flipped vertically, turned 180 degrees), one at each corner of the head
            // area.
            g.drawImage(frameImage, x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 2, x + 3 + GameLogic.realHeadW - 1, y + 3, Graphics.RIGHT | Graphics.TOP);
            g.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 1, x + 3, y + 3 + GameLogic.realHeadH - 1, Graphics.LEFT | Graphics.BOTTOM);
            g.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), 3, x + 3 + GameLogic.realHeadW - 1, y + 3 + GameLogic.realHeadH - 1, Graphics.RIGHT | Graphics.BOTTOM);
            try {
                // Falls back to the head image named default when id is null or has no image.
                if ((id == null) || (Resources.getResources().getRHeadImage(id) == null)) {
                    g.drawImage(Resources.getResources().getRHeadImage("default"), x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(Resources.getResources().getRHeadImage(id), x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
                }
            } catch (Exception e) {
            }
            // The border lines stop 8 pixels from each corner, where the corner images drawn at
            // the end of this branch sit.
            g.setColor(0x000000);
            g.drawLine(x + 8, y + 0, x + 6 + GameLogic.realHeadW - 1 - 8, y + 0);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 1, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH - 1);
            g.drawLine(x + 0, y + 8, x + 0, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.drawLine(x + 6 + GameLogic.realHeadW - 1, y + 8, x + 6 + GameLogic.realHeadW - 1, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.setColor(0xF9ED9B);
            g.drawLine(x + 8, y + 1, x + 6 + GameLogic.realHeadW - 1 - 8, y + 1);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 2, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH - 2);
            g.drawLine(x + 1, y + 8, x + 1, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.drawLine(x + 6 + GameLogic.realHeadW - 1 - 1, y + 8, x + 6 + GameLogic.realHeadW - 1 - 1, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.setColor(0x651A01);
            g.drawLine(x + 8, y + 2, x + 6 + GameLogic.realHeadW - 1 - 8, y + 2);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 3, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH - 3);
            g.drawLine(x + 2, y + 8, x + 2, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.drawLine(x + 6 + GameLogic.realHeadW - 1 - 2, y + 8, x + 6 + GameLogic.realHeadW - 1 - 2, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.setColor(0x1B0572);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 1, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH + 1);
            g.setColor(0xFFA436);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 2, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH + 2);
            g.setColor(0x000000);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 3, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH + 3);
            g.drawImage(Resources.getMapStageImage("r/role_s_b.hf"), x + (6 + GameLogic.realHeadW) / 2, y + 6 + GameLogic.realHeadH, Graphics.RIGHT | Graphics.TOP);
            g.drawRegion(Resources.getMapStageImage("r/role_s_b.hf"), 0, 0, Resources.getMapStageImage("r/role_s_b.hf").getWidth(), Resources.getMapStageImage("r/role_s_b.hf").getHeight(), 2, x + (6 + GameLogic.realHeadW) / 2, y + 6 + GameLogic.realHeadH, Graphics.LEFT | Graphics.TOP);
            g.drawImage(Resources.getMapStageImage("r/role_e.hf"), x + 0, y + 6 + GameLogic.realHeadH - 3 - 1, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(Resources.getMapStageImage("r/role_e.hf"), 0, 0, Resources.getMapStageImage("r/role_e.hf").getWidth(), Resources.getMapStageImage("r/role_e.hf").getHeight(), 2, x + 6 + GameLogic.realHeadW, y + 6 + GameLogic.realHeadH - 3 - 1, Graphics.RIGHT | Graphics.TOP);
            g.drawImage(Resources.getMapStageImage("r/role_r.hf"), x, y, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0, Resources.getMapStageImage("r/role_r.hf").getWidth(), Resources.getMapStageImage("r/role_r.hf").getHeight(), 2, x + 6 + GameLogic.realHeadW, y + 0, Graphics.RIGHT | Graphics.TOP);
            g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0, Resources.getMapStageImage("r/role_r.hf").getWidth(), Resources.getMapStageImage("r/role_r.hf").getHeight(), 1, x + 0, y + 6 + GameLogic.realHeadH, Graphics.LEFT | Graphics.BOTTOM);
            g.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0, Resources.getMapStageImage("r/role_r.hf").getWidth(), Resources.getMapStageImage("r/role_r.hf").getHeight(), 3, x + 6 + GameLogic.realHeadW, y + 6 + GameLogic.realHeadH, Graphics.RIGHT | Graphics.BOTTOM);
        } else {
            g.setColor(0x73260E);
            g.fillRect(x + 3, y + 3, GameLogic.realHeadW, GameLogic.realHeadH);
            try {
                if ((id == null) || (Resources.getResources().getRHeadImage(id) == null)) {
                    g.drawImage(Resources.getResources().getRHeadImage("default"), x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(Resources.getResources().getRHeadImage(id), x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
                }
            } catch (Exception e) {
            }
            g.setColor(0x000000);
            g.drawLine(x + 8, y + 0, x + 6 + GameLogic.realHeadW - 1 - 8, y + 0);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 1, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH - 1);
            g.drawLine(x + 0, y + 8, x + 0, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.drawLine(x + 6 + GameLogic.realHeadW - 1, y + 8, x + 6 + GameLogic.realHeadW - 1, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.setColor(0x964D04);
            g.drawLine(x + 8, y + 1, x + 6 + GameLogic.realHeadW - 1 - 8, y + 1);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 2, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH - 2);
            g.drawLine(x + 1, y + 8, x + 1, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.drawLine(x + 6 + GameLogic.realHeadW - 1 - 1, y + 8, x + 6 + GameLogic.realHeadW - 1 - 1, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.setColor(0x3B0000);
            g.drawLine(x + 8, y + 2, x + 6 + GameLogic.realHeadW - 1 - 8, y + 2);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 3, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH - 3);
            g.drawLine(x + 2, y + 8, x + 2, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.drawLine(x + 6 + GameLogic.realHeadW - 1 - 2, y + 8, x + 6 + GameLogic.realHeadW - 1 - 2, y + 6 + GameLogic.realHeadH - 1 - 8);
            g.setColor(0x3F1F14);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH);
            g.setColor(0x000000);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 1, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH + 1);
            g.setColor(0x783E04);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 2, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH + 2);
            g.setColor(0x000000);
            g.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 3, x + 6 + GameLogic.realHeadW - 1 - 8, y + 6 + GameLogic.realHeadH + 3);
            g.drawImage(Resources.getMapStageImage("r/role_e_un.hf"), x + 0, y + 6 + GameLogic.realHeadH - 3 - 1, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(Resources.getMapStageImage("r/role_e_un.hf"), 0, 0, Resources.getMapStageImage("r/role_e_un.hf").getWidth(), Resources.getMapStageImage("r/role_e_un.hf").getHeight(), 2, x + 6 + GameLogic.realHeadW, y + 6 + GameLogic.realHeadH - 3 - 1, Graphics.RIGHT | Graphics.TOP);
            g.drawImage(Resources.getMapStageImage("r/role_r_un.hf"), x, y, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0, Resources.getMapStageImage("r/role_r_un.hf").getWidth(), Resources.getMapStageImage("r/role_r_un.hf").getHeight(), 2, x + 6 + GameLogic.realHeadW, y + 0, Graphics.RIGHT | Graphics.TOP);
            g.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0, Resources.getMapStageImage("r/role_r_un.hf").getWidth(), Resources.getMapStageImage("r/role_r_un.hf").getHeight(), 1, x + 0, y + 6 + GameLogic.realHeadH, Graphics.LEFT | Graphics.BOTTOM);
            g.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0, Resources.getMapStageImage("r/role_r_un.hf").getWidth(), Resources.getMapStageImage("r/role_r_un.hf").getHeight(), 3, x + 6 + GameLogic.realHeadW, y + 6 + GameLogic.realHeadH, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawImage(Resources.getMapStageImage("r/role_k_un.hf"), x - 1, y + 7, Graphics.LEFT | Graphics.TOP);
            g.drawRegion(Resources.getMapStageImage("r/role_k_un.hf"), 0, 0, Resources.getMapStageImage("r/role_k_un.hf").getWidth(), Resources.getMapStageImage("r/role_k_un.hf").getHeight(), 2, x + 6 + GameLogic.realHeadW + 1, y + 7, Graphics.RIGHT | Graphics.TOP);
        }
    }

    /**
     * Draws the track and a thumb whose length is the visible share of the content and whose
     * position follows the scroll offset inside a 2-pixel margin. Example: track 200, content 400,
     * scroll 100 give an offset of 196 * 100 / 400 + 2 = 51 and a thumb of 200 * 200 / 400 = 100.
     * A content length of 0 skips the thumb and so avoids division by zero.
     */
    protected void paintScroll(Graphics g, final int x, final int y, final int lenth, final int allLenth, final int scrollLenth, final boolean isShow) {
        if (isShow) {
            g.setColor(0x511B0D);
            g.fillRect(x, y, scrollW, lenth);
            if (allLenth != 0) {
                int tmpH = (lenth - 4) * scrollLenth / allLenth + 2;
                int tmpScrollH = (lenth * lenth) / allLenth;
                g.setColor(0xC1E9CB);
                g.drawLine(x, y + tmpH, x, y + tmpH + tmpScrollH - 1);
                g.setColor(0x7AAE4A);
                g.drawLine(x + 1, y + tmpH, x + 1, y + tmpH + tmpScrollH - 1);
                g.setColor(0x47602E);
                g.drawLine(x + 2, y + tmpH, x + 2, y + tmpH + tmpScrollH - 1);
                g.drawLine(x, y + tmpH, x, y + tmpH);
                g.drawLine(x, y + tmpH + tmpScrollH - 1, x, tmpH + y + tmpScrollH - 1);
            }
        }
    }

    /**
     * Draws the select strip from its own origin (StagePaint translates to tabY) as a full-width
     * band whose top and bottom each carry three rules: dark, light, dark.
     */
    public void paintSelect(Graphics g) {
        g.setColor(0x602815);
        g.fillRect(0, 3, getBaseWidth() + 0 - 0, tabHeight - 6);
        g.setColor(0x511B0D);
        g.drawLine(0, 0, getBaseWidth() + 0 - 1 - 0, 0);
        g.drawLine(0, tabHeight - 1, getBaseWidth() + 0 - 1 - 0, tabHeight - 1);
        g.setColor(0xECFF51);
        g.drawLine(0, 1, getBaseWidth() + 0 - 1 - 0, 1);
        g.setColor(0xECFF51);
        g.drawLine(0, tabHeight - 2, getBaseWidth() + 0 - 1 - 0, tabHeight - 2);
        g.setColor(0x511B0D);
        g.drawLine(0, 2, getBaseWidth() + 0 - 1 - 0, 2);
        g.drawLine(0, tabHeight - 3, getBaseWidth() + 0 - 1 - 0, tabHeight - 3);
    }

    /**
     * Draws the solid bar from its own origin (StagePaint translates to solidY) as a full-width
     * band of solidHeight, with three rules at each edge that match the 6 pixels appendSolid adds.
     */
    public void paintSolid(Graphics g) {
        g.setColor(0x602815);
        g.fillRect(0, 0, getBaseWidth() + 0 - 0, solidHeight);
        g.setColor(0x511B0D);
        g.drawLine(0, 0, getBaseWidth() + 0 - 1 - 0, 0);
        g.drawLine(0, solidHeight - 1, getBaseWidth() + 0 - 1 - 0, solidHeight - 1);
        g.setColor(0xFFC847);
        g.drawLine(0, 1, getBaseWidth() + 0 - 1 - 0, 1);
        g.setColor(0xFFC847);
        g.drawLine(0, solidHeight - 2, getBaseWidth() + 0 - 1 - 0, solidHeight - 2);
        g.setColor(0x511B0D);
        g.drawLine(0, 2, getBaseWidth() + 0 - 1 - 0, 2);
        g.drawLine(0, solidHeight - 3, getBaseWidth() + 0 - 1 - 0, solidHeight - 3);
    }

    /**
     * A drag scrolls the list by speed, kept within 0..totalHeight - hasHeight, and restarts the
     * marquee; without a scroll bar nothing moves. The result is -1 in every case.
     */
    @Override
    public int pointerDragged(int x, int y, int button, int speed) {
        if ((layout & ITEM_VECTOR) == ITEM_VECTOR || (layout & ITEM_LIST) == ITEM_LIST) {
            listCount = 0;
            if (isShowScrollBar) {
                scrollY -= speed;
                if (scrollY < 0) {
                    scrollY = 0;
                } else if (scrollY + hasHeight > totalHeight) {
                    scrollY = totalHeight - hasHeight;
                }
            }
        }
        return -1;
    }

    /**
     * Resolves a press. An active menu takes it (POINT_MENU); a different tab inside the tab band
     * is chosen (POINT_TAB); inside the list area a first press on an item selects it
     * (POINT_SELECT_ITEM) and a press on the item already selected returns POINT_DO_ITEM; anything
     * else gives -1.
     */
    @Override
    public int pointerPressed(int x, int y) {
        int tmpIndex;
        if ((menu != null) && (menu.isActive())) {
            menu.menuPointPressedAction(x, y);
            return POINT_MENU;
        } else {
            if ((layout & TAB) == TAB) {
                if ((y > tabY) && (y < tabY + tabHeight)) {
                    tmpIndex = pointTabIndex(x);
                    // A press on the current tab is not reported, so it falls through to the list
                    // check.
                    if ((tmpIndex != -1) && (tmpIndex != tabIndex)) {
                        tabIndex = tmpIndex;
                        return POINT_TAB;
                    }
                }
            }
            if ((layout & ITEM_VECTOR) == ITEM_VECTOR || (layout & ITEM_LIST) == ITEM_LIST) {
                listCount = 0;
                // The list hit area leaves out 6 pixels on the left and 12 on the right, where the
                // border and scroll bar are drawn, and reaches 6 pixels below the viewport to
                // cover the panel border.
                if ((x > 6) && (x < (getBaseWidth() - 2 - 4 - 6)) && (y > listY)
                        && (y < listY + hasHeight + 6)) {
                    tmpIndex = pointItem(y);
                    if (tmpIndex != -1) {
                        if (selectItemIndex == tmpIndex) {
                            return POINT_DO_ITEM;
                        }
                        selectItemIndex = tmpIndex;
                        return POINT_SELECT_ITEM;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Stores the flags. With SOLID_BAR alone, the bar fills the rest of the base area from the
     * cursor, using usedHeight and currentY as they are at this call: base height 300 and
     * usedHeight 40 give a height of 300 - 3 - 40 = 257 at y = currentY.
     */
    public void setLayout(int layout) {
        this.layout = layout;
        if (layout == SOLID_BAR) {
            this.solidHeight = this.getBaseHeight() - 3 - usedHeight;
            this.solidY = currentY;
        }
    }

    public void setMorePage(boolean morePage) {
        this.morePage = morePage;
    }

    public void setShowPerStage(boolean showPerStage) {
        this.showPerStage = showPerStage;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    /**
     * Changes the selected tab without recomputing the tab widths, which appendTab fixed for the
     * tab selected when it ran.
     */
    public void setTabIndex(int index) {
        tabIndex = index;
    }

    public void setTopStr(String topStr) {
        this.topStr = topStr;
    }

    /**
     * Follows the same key order as keyPressed, but returns at once after handing a key to the
     * menu or opening it.
     */
    public void stageKeyPressed(int keyCode, int gameAction) {
        if ((menu != null) && (menu.isActive())) {
            menu.menuKeyPressedAction(keyCode, gameAction);
            return;
        } else if (menu != null && ((gameAction == 8) || (gameAction == 11))) {
            menu.activeMenu();
            return;
        } else if ((keyCode == getRightKey()) || (gameAction == 12)) {
            canvasControlListener.setCurrentStage(perStage);
        } else if (gameAction == 1) {
            listCount = 0;
            findNearestNeighborUp();
        } else if (gameAction == 6) {
            listCount = 0;
            findNearestNeighborDown();
        } else if (gameAction == 2) {
            if (tabNum != 0) {
                tabIndex--;
                if (tabIndex < 0) {
                    tabIndex = tabNum - 1;
                }
                listTopX();
            }
        } else if (gameAction == 5) {
            if (tabNum != 0) {
                tabIndex++;
                if (tabIndex > tabNum - 1) {
                    tabIndex = 0;
                }
                listTopX();
            }
        }
    }

    /**
     * Handles a press the same way, with the same return codes, as pointerPressed.
     */
    public int stagePointerPressed(int x, int y) {
        int tmpIndex;
        if ((menu != null) && (menu.isActive())) {
            menu.menuPointPressedAction(x, y);
            return POINT_MENU;
        } else {
            if ((layout & TAB) == TAB) {
                if ((y > tabY) && (y < tabY + tabHeight)) {
                    tmpIndex = pointTabIndex(x);
                    if ((tmpIndex != -1) && (tmpIndex != tabIndex)) {
                        tabIndex = tmpIndex;
                        return POINT_TAB;
                    }
                }
            }
            if ((layout & ITEM_VECTOR) == ITEM_VECTOR || (layout & ITEM_LIST) == ITEM_LIST) {
                listCount = 0;
                if ((x > 6) && (x < (getBaseWidth() - 2 - 4 - 6)) && (y > listY)
                        && (y < listY + hasHeight + 6)) {
                    tmpIndex = pointItem(y);
                    if (tmpIndex != -1) {
                        if (selectItemIndex == tmpIndex) {
                            return POINT_DO_ITEM;
                        }
                        selectItemIndex = tmpIndex;
                        return POINT_SELECT_ITEM;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Draws the title band: a fill over all but the last 5 rows, the bar image repeated on every
     * row of that fill as two halves that meet at the screen centre (the left-anchored half
     * mirrored with transform 2), five one-pixel rules, and the title outlined by four one-pixel
     * offset copies under the centred text.
     */
    public final void topBarPaint(final Graphics g) {
        g.setColor(0x721600);
        g.fillRect(0, 0, getBaseWidth() + 0 - 0, topBarHeight - 5);
        for (int i = 0; i < topBarHeight - 5; i++) {
            g.drawRegion(barImage, 0, 0, topPaintWidth, barImage.getHeight(), 0, getWidth() / 2, i, Graphics.TOP
                    | Graphics.RIGHT);
            g.drawRegion(barImage, 0, 0, topPaintWidth, barImage.getHeight(), 2, getWidth() / 2, i, Graphics.TOP
                    | Graphics.LEFT);
        }
        g.setColor(0x45170E);
        g.drawLine(0, topBarHeight - 5, getBaseWidth() + 0 - 1 - 0, topBarHeight - 5);
        g.setColor(0xFFC847);
        g.drawLine(0, topBarHeight - 4, getBaseWidth() + 0 - 1 - 0, topBarHeight - 4);
        g.setColor(0x50170D);
        g.drawLine(0, topBarHeight - 3, getBaseWidth() + 0 - 1 - 0, topBarHeight - 3);
        g.setColor(0xECFF51);
        g.drawLine(0, topBarHeight - 2, getBaseWidth() + 0 - 1 - 0, topBarHeight - 2);
        g.setColor(0xF4761C);
        g.drawLine(0, topBarHeight - 1, getBaseWidth() + 0 - 1 - 0, topBarHeight - 1);
        g.setFont(StringUtils.font);
        g.setColor(0x660000);
        g.drawString(topStr, (getBaseWidth() + 0 - 0) >> 1, 0, Graphics.TOP | Graphics.HCENTER);
        g.drawString(topStr, (getBaseWidth() + 0 - 0) >> 1, 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString(topStr, ((getBaseWidth() + 0 - 0) >> 1) - 1, 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString(topStr, ((getBaseWidth() + 0 - 0) >> 1) + 1, 1, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xFFE400);
        g.drawString(topStr, (getBaseWidth() + 0 - 0) >> 1, 1, Graphics.TOP | Graphics.HCENTER);
    }
}
