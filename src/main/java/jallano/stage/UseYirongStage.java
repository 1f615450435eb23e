/*
 * Shows a framed dialog over the previous stage in which the player pages through head portraits
 * three at a time and picks one to switch to. The constructor sends request 502 with the sprite's
 * sex. doEvent stores the name list from the 502 reply, requests image data with 503 for names not
 * yet cached, and keeps the decoded images in headTable. Key, tap and drag input move a selection
 * slot and turn pages, starting a slide that StageRun advances tick by tick and StagePaint draws.
 * Confirming through alert type 19 sends 504 with the chosen name and returns to the previous
 * stage.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.item.Paragraph;

import util.Base64;
import util.Resources;
import util.StringUtils;

/**
 * Acts as listener for its own alerts, so the confirmation alert's soft keys come back to
 * alertSoftKeyAction.
 */
public class UseYirongStage extends BaseStage implements AlertSoftKeyListener {

    /**
     * Dialog rectangle; opRectY starts at 10, but the constructor replaces it with a vertically
     * centred value.
     */
    private int opRectX = 10;
    private int opRectY = 10;
    private int opRectW;
    private int opRectH;

    private String[] headNames;

    /**
     * Horizontal distance the page slide moves per StageRun tick: a quarter of the base width, so
     * a slide lasts a few ticks.
     */
    private int pageDx = getBaseWidth() / 4;
    /**
     * Index in headNames of the first of the three names currently shown; perPageStartIndex keeps
     * the page being slid away from while doMotion is set.
     */
    private int currentPageStartIndex;
    private int perPageStartIndex;

    /**
     * Slide state: motionCount counts ticks since the page turn, and wayType is 1 for a forward
     * turn, -1 for a backward one and 0 when idle.
     */
    private int motionCount;
    private boolean doMotion;
    private int wayType;

    /**
     * Slot within the visible page, kept in 0..2 by keyPressed; the chosen name is
     * headNames[currentPageStartIndex + selectIndex].
     */
    private int selectIndex;
    private Image defaultImage;

    /**
     * Maps a head name to its decoded, zoomed image; names without an entry are painted with
     * defaultImage.
     */
    private Hashtable headTable;

    private int headSpace;
    private int headDX;
    private int buttonH;
    /**
     * Sum of horizontal drag deltas since the last page turn; dragged marks that the sum passed a
     * third of the screen width.
     */
    private int moveTotal;
    private boolean dragged = false;
    /**
     * Title shown in the dialog's header band; its item height shifts every vertical position
     * below it.
     */
    private Paragraph paragraph = new Paragraph("[c=ffff00]选择您想要更换的头像：[/c]", 1, false);

    public UseYirongStage(Stage stage) {
        super(stage, null);

        // Leaves a 10-pixel margin on each side. The height stacks the title, the head row, the
        // label font and zoom-scaled spacing, plus buttonH at its current value.
        this.opRectW = (BaseStage.getWidth() - this.opRectX * 2);
        this.opRectH = (this.paragraph.getItemHeight() + 8 + GameLogic.realHeadH + MyLayer.getZoom() * 8
                + StringUtils.FH + MyLayer.getZoom() * 8 + this.buttonH);

        // Centres the dialog in the space above the soft key bar.
        this.opRectY = ((BaseStage.getHeight() - softKeyH - this.opRectH) / 2);

        // The request goes out before headTable and defaultImage are set below, so handling its
        // replies depends on doEvent running after the constructor has returned.
        getHeadName();

        // Loaded and zoomed once; it stands in for any head whose image is not in headTable.
        this.defaultImage = Resources.zoomImage(Resources.loadImageCode("head/default.hf"));
        // Splits the width left after 32 pixels of padding and three frames of realHeadW + 6 into
        // four equal gaps; headDX centres what integer division leaves over. Example: a base width
        // of 240 and realHeadW 48 leave 240 - 32 - 162 = 46, so headSpace is 11 and headDX is (46
        // - 44) / 2 = 1.
        this.headSpace = ((getBaseWidth() - 8 - 24 - (GameLogic.realHeadW + 6) * 3) / 4);
        this.headDX = ((getBaseWidth() - 8 - 24 - (GameLogic.realHeadW + 6) * 3 - this.headSpace * 4) / 2);

        this.headTable = new Hashtable(9);
        super.setRightKeyName("返回");
        super.setMiddleKeyName("选择");
    }

    /**
     * Draws three consecutive heads starting at startIndex, each with its 1-based list number
     * below it. x and y are the page origin, so StagePaint can draw two pages at different offsets
     * during a slide. startIndex + 2 must be a valid index into headNames.
     */
    private void paintHeadList(Graphics graphics, int x, int y, int startIndex) {
        for (int i = startIndex; i - startIndex < 3; i++) {
            // Compares selectIndex with the slot position, not the list index, so during a slide
            // both pages highlight the same slot.
            if (this.selectIndex == i - startIndex) {
                // Slot k sits at headDX + headSpace + k * (realHeadW + 6 + headSpace) from x;
                // pointIndex uses the same formula for hit testing.
                paintRealHead(graphics, this.headDX + this.headSpace + (GameLogic.realHeadW + 6 + this.headSpace)
                        * (i - startIndex) + x, y + 5,
                        (Image) this.headTable.get(this.headNames[i]), true, false);
            } else {
                paintRealHead(graphics, this.headDX + this.headSpace + (GameLogic.realHeadW + 6 + this.headSpace)
                        * (i - startIndex) + x, y + 5,
                        (Image) this.headTable.get(this.headNames[i]), false, false);
            }
            graphics.setFont(StringUtils.font);
            graphics.setColor(16776960);
            // Anchor 17 is TOP | HCENTER, so the number is centred under the head, 6 pixels below
            // the head image.
            graphics.drawString(
                    String.valueOf(i + 1),
                    this.headDX + this.headSpace + (GameLogic.realHeadW + 6 + this.headSpace) * (i - startIndex)
                            + x + GameLogic.realHeadW / 2, y + 5 + GameLogic.realHeadH + 6, 17);
        }
    }

    /**
     * Draws one head inside a frame realHeadW + 6 wide and realHeadH + 6 high, with its top-left
     * at (x, y); the head sits inset by 3 pixels, and a null image falls back to defaultImage.
     * Both branches draw the same outline geometry with different colours and decoration images;
     * only the unselected one fills the head area first. Anchors 20, 24, 36 and 40 are top-left,
     * top-right, bottom-left and bottom-right, and transforms 2, 1 and 3 mirror, flip vertically
     * and rotate 180 degrees, so one image serves all four corners.
     */
    private void paintRealHead(Graphics graphics, int x, int y, Image headImage,
            boolean selected, boolean altFrame) {
        String frameName = "r/role_b_s.hf";

        if (altFrame) {
            frameName = "r/role_bz_s.hf";
        }

        if (selected) {
            Resources.getMapStageImage(frameName, true);

            // Corner pieces go at the four corners of the head area before the head image, so the
            // head is painted over them.
            graphics.drawImage(Resources.getMapStageImage("r/role_b_s.hf", true), (x + 3), (y + 3),
                    20);

            graphics.drawRegion(Resources.getMapStageImage("r/role_b_s.hf", true), 0, 0,
                    Resources.getMapStageImage("r/role_b_s.hf", true).getWidth(),
                    Resources.getMapStageImage("r/role_b_s.hf", true).getHeight(), 2, x + 3
                            + GameLogic.realHeadW - 1, y + 3, 24);

            graphics.drawRegion(Resources.getMapStageImage("r/role_b_s.hf", true), 0, 0,
                    Resources.getMapStageImage("r/role_b_s.hf", true).getWidth(),
                    Resources.getMapStageImage("r/role_b_s.hf", true).getHeight(), 1, x + 3, y + 3
                            + GameLogic.realHeadH - 1, 36);

            graphics.drawRegion(Resources.getMapStageImage("r/role_b_s.hf", true), 0, 0,
                    Resources.getMapStageImage("r/role_b_s.hf", true).getWidth(),
                    Resources.getMapStageImage("r/role_b_s.hf", true).getHeight(), 3, x + 3
                            + GameLogic.realHeadW - 1, y + 3 + GameLogic.realHeadH - 1, 40);

            if (headImage == null)
                graphics.drawImage(this.defaultImage, x + 3, y + 3, 20);
            else {
                graphics.drawImage(headImage, x + 3, y + 3, 20);
            }

            // Each side gets three parallel lines one pixel apart, in three colours from the
            // outside in. The horizontal lines stop 8 pixels short of each frame corner and the
            // vertical ones start 8 pixels below the top, leaving the corners to the images drawn
            // afterwards.
            graphics.setColor(0);
            graphics.drawLine(x + 8, y + 0, x + (GameLogic.realHeadW + 6) - 9,
                    y + 0);

            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 1, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH - 1);

            graphics.drawLine(x + 0, y + 8, x + 0, y + 6 + GameLogic.realHeadH - 9);

            graphics.drawLine(x + (GameLogic.realHeadW + 6) - 1, y + 8, x
                    + (GameLogic.realHeadW + 6) - 1, y + 6 + GameLogic.realHeadH - 9);

            graphics.setColor(16379291);
            graphics.drawLine(x + 8, y + 1, x + (GameLogic.realHeadW + 6) - 9,
                    y + 1);

            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 2, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH - 2);

            graphics.drawLine(x + 1, y + 8, x + 1, y + 6 + GameLogic.realHeadH - 9);

            graphics.drawLine(x + (GameLogic.realHeadW + 6) - 2, y + 8, x
                    + (GameLogic.realHeadW + 6) - 2, y + 6 + GameLogic.realHeadH - 9);

            graphics.setColor(6625793);
            graphics.drawLine(x + 8, y + 2, x + (GameLogic.realHeadW + 6) - 9,
                    y + 2);

            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 3, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH - 3);

            graphics.drawLine(x + 2, y + 8, x + 2, y + 6 + GameLogic.realHeadH - 9);

            graphics.drawLine(x + (GameLogic.realHeadW + 6) - 3, y + 8, x
                    + (GameLogic.realHeadW + 6) - 3, y + 6 + GameLogic.realHeadH - 9);

            // Lines just below the frame's bottom edge form a strip under it, on which the
            // bottom-centre piece hangs.
            graphics.setColor(1770866);
            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH);

            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 1, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH + 1);

            graphics.setColor(16753718);
            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 2, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH + 2);

            graphics.setColor(0);
            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 3, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH + 3);

            // Two mirrored halves meet at the frame's horizontal centre, hanging from its bottom
            // edge.
            graphics.drawImage(Resources.getMapStageImage("r/role_s_b.hf"), (GameLogic.realHeadW + 6) / 2
                    + x, y + 6 + GameLogic.realHeadH, 24);

            graphics.drawRegion(Resources.getMapStageImage("r/role_s_b.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_s_b.hf").getWidth(),
                    Resources.getMapStageImage("r/role_s_b.hf").getHeight(), 2, (GameLogic.realHeadW + 6) / 2 + x,
                    y + 6 + GameLogic.realHeadH, 20);

            // Lower side pieces start 4 pixels above the frame bottom: the left one is anchored at
            // x, and its mirror is right-anchored at the frame's right edge.
            graphics.drawImage(Resources.getMapStageImage("r/role_e.hf"), x + 0, y + 6
                    + GameLogic.realHeadH - 4, 20);

            graphics.drawRegion(Resources.getMapStageImage("r/role_e.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_e.hf").getWidth(),
                    Resources.getMapStageImage("r/role_e.hf").getHeight(), 2, x + (GameLogic.realHeadW + 6),
                    y + 6 + GameLogic.realHeadH - 4, 24);

            // The four frame corners come from one image: as-is at top-left, mirrored at
            // top-right, flipped vertically at bottom-left and rotated at bottom-right.
            graphics.drawImage(Resources.getMapStageImage("r/role_r.hf"), x + 0, y + 0, 20);

            graphics.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_r.hf").getWidth(),
                    Resources.getMapStageImage("r/role_r.hf").getHeight(), 2, x + (GameLogic.realHeadW + 6),
                    y + 0, 24);

            graphics.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_r.hf").getWidth(),
                    Resources.getMapStageImage("r/role_r.hf").getHeight(), 1, x + 0, y + 6
                            + GameLogic.realHeadH, 36);

            graphics.drawRegion(Resources.getMapStageImage("r/role_r.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_r.hf").getWidth(),
                    Resources.getMapStageImage("r/role_r.hf").getHeight(), 3, x + (GameLogic.realHeadW + 6),
                    y + 6 + GameLogic.realHeadH, 40);
        } else {
            // Unselected heads get a filled background first, so any transparent pixels of the
            // portrait show that fill.
            graphics.setColor(7546382);

            graphics.fillRect(x + 3, y + 3, GameLogic.realHeadW, GameLogic.realHeadH);

            if (headImage == null) {
                graphics.drawImage(this.defaultImage, x + 3, y + 3, 20);
            } else {
                graphics.drawImage(headImage, x + 3, y + 3, 20);
            }

            graphics.setColor(0);

            graphics.drawLine(x + 8, y + 0, x + (GameLogic.realHeadW + 6) - 9,
                    y + 0);

            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 1, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH - 1);

            graphics.drawLine(x + 0, y + 8, x + 0, y + 6 + GameLogic.realHeadH - 9);

            graphics.drawLine(x + (GameLogic.realHeadW + 6) - 1, y + 8, x
                    + (GameLogic.realHeadW + 6) - 1, y + 6 + GameLogic.realHeadH - 9);

            graphics.setColor(9850116);
            graphics.drawLine(x + 8, y + 1, x + (GameLogic.realHeadW + 6) - 9,
                    y + 1);

            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 2, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH - 2);

            graphics.drawLine(x + 1, y + 8, x + 1, y + 6 + GameLogic.realHeadH - 9);

            graphics.drawLine(x + (GameLogic.realHeadW + 6) - 2, y + 8, x
                    + (GameLogic.realHeadW + 6) - 2, y + 6 + GameLogic.realHeadH - 9);

            graphics.setColor(3866624);
            graphics.drawLine(x + 8, y + 2, x + (GameLogic.realHeadW + 6) - 9,
                    y + 2);

            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH - 3, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH - 3);

            graphics.drawLine(x + 2, y + 8, x + 2, y + 6 + GameLogic.realHeadH - 9);

            graphics.drawLine(x + (GameLogic.realHeadW + 6) - 3, y + 8, x
                    + (GameLogic.realHeadW + 6) - 3, y + 6 + GameLogic.realHeadH - 9);

            graphics.setColor(4136724);
            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH);

            graphics.setColor(0);
            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 1, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH + 1);

            graphics.setColor(7880196);
            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 2, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH + 2);

            graphics.setColor(0);
            graphics.drawLine(x + 8, y + 6 + GameLogic.realHeadH + 3, x
                    + (GameLogic.realHeadW + 6) - 9, y + 6 + GameLogic.realHeadH + 3);

            graphics.drawImage(Resources.getMapStageImage("r/role_e_un.hf"), x + 0, y + 6
                    + GameLogic.realHeadH - 4, 20);

            graphics.drawRegion(Resources.getMapStageImage("r/role_e_un.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_e_un.hf").getWidth(),
                    Resources.getMapStageImage("r/role_e_un.hf").getHeight(), 2, x + (GameLogic.realHeadW + 6),
                    y + 6 + GameLogic.realHeadH - 4, 24);

            graphics.drawImage(Resources.getMapStageImage("r/role_r_un.hf"), x + 0, y + 0, 20);

            graphics.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_r_un.hf").getWidth(),
                    Resources.getMapStageImage("r/role_r_un.hf").getHeight(), 2, x + (GameLogic.realHeadW + 6),
                    y + 0, 24);

            graphics.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_r_un.hf").getWidth(),
                    Resources.getMapStageImage("r/role_r_un.hf").getHeight(), 1, x + 0, y + 6
                            + GameLogic.realHeadH, 36);

            graphics.drawRegion(Resources.getMapStageImage("r/role_r_un.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_r_un.hf").getWidth(),
                    Resources.getMapStageImage("r/role_r_un.hf").getHeight(), 3, x + (GameLogic.realHeadW + 6),
                    y + 6 + GameLogic.realHeadH, 40);

            // Side pieces are drawn one pixel outside the frame on both sides, starting 7 pixels
            // below its top.
            graphics.drawImage(Resources.getMapStageImage("r/role_k_un.hf"), x - 1, y + 7, 20);

            graphics.drawRegion(Resources.getMapStageImage("r/role_k_un.hf"), 0, 0,
                    Resources.getMapStageImage("r/role_k_un.hf").getWidth(),
                    Resources.getMapStageImage("r/role_k_un.hf").getHeight(), 2, x + (GameLogic.realHeadW + 6)
                            + 1, y + 7, 24);
        }
    }

    /**
     * Maps a tap to slot 0..2 of the visible page, or -1 if it hits no slot. The row band and slot
     * bounds repeat paintHeadList's layout, with the page origin at opRectX + 4 and the row at
     * opRectY + 12 plus the title height. The comparisons are strict, so a tap on a slot's
     * outermost pixel misses.
     */
    private int pointIndex(int x, int y) {
        if ((y > this.opRectY + 12 + this.paragraph.getItemHeight() + 5)
                && (y < this.opRectY + 12 + this.paragraph.getItemHeight() + 5 + 6 + GameLogic.realHeadH)) {
            for (int i = 0; i < 3; i++) {
                if ((x > this.headDX + this.headSpace + (GameLogic.realHeadW + 6 + this.headSpace) * i
                        + this.opRectX + 4)
                        && (x < this.headDX + this.headSpace + (GameLogic.realHeadW + 6 + this.headSpace) * i
                                + this.opRectX + 4 + 6 + GameLogic.realHeadW)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Paints the previous stage first so the dialog appears over it. Then come the header band and
     * body fill, the title, the head row and the border, with the soft key labels on top.
     */
    public void StagePaint(Graphics graphics) {
        this.perStage.StagePaint(graphics);
        graphics.setColor(10768687);

        graphics.fillRect(this.opRectX, this.opRectY, this.opRectW, this.paragraph.getItemHeight() + 6);

        graphics.setColor(6301717);
        graphics.fillRect(this.opRectX, this.opRectY + 6 + this.paragraph.getItemHeight(), this.opRectW,
                this.opRectH - (this.paragraph.getItemHeight() + 6));

        this.paragraph.itemPaint(graphics, this.opRectX + 8, this.opRectY + 4, false);

        // headNames stays null until the 502 reply arrives, so until then only the empty dialog is
        // drawn.
        if (this.headNames != null) {
            // During a slide the old page is offset by motionCount * pageDx in direction wayType,
            // and the new page trails it by a full screen width; the clip hides whatever leaves
            // the dialog. Example: wayType 1, pageDx 60, motionCount 2 and a width of 240 put the
            // old page 120 pixels right of its rest position and the new page 120 pixels left of
            // it.
            if (this.doMotion) {
                graphics.setClip(this.opRectX, this.opRectY, this.opRectW - 1, this.opRectH - 1);
                paintHeadList(graphics, this.opRectX + 4 + this.motionCount * this.pageDx * this.wayType,
                        this.opRectY + 12 + this.paragraph.getItemHeight(), this.perPageStartIndex);

                paintHeadList(graphics, this.opRectX + 4 - this.wayType * 1 * BaseStage.getWidth()
                        + this.motionCount * this.pageDx * this.wayType,
                        this.opRectY + 12 + this.paragraph.getItemHeight(), this.currentPageStartIndex);

                // Restores the full-screen clip so the border and soft keys drawn below are not
                // cut off.
                graphics.setClip(0, 0, BaseStage.getWidth(), BaseStage.getHeight());
            } else {
                // Arrows are drawn only while no slide is running. The left one is at opRectX + 6,
                // and the right one is its mirror, right-anchored 6 pixels inside the right edge;
                // these are the same boxes pointerPressed tests.
                paintHeadList(graphics, this.opRectX + 4, this.opRectY + 12 + this.paragraph.getItemHeight(),
                        this.currentPageStartIndex);

                graphics.drawImage(Resources.getStageTempImage("r/arrow.hf", true), this.opRectX + 6, this.opRectY
                        + 12 + this.paragraph.getItemHeight() + GameLogic.realHeadH / 2 + 5, 20);

                graphics.drawRegion(Resources.getStageTempImage("r/arrow.hf", true), 0, 0, Resources
                        .getStageTempImage("r/arrow.hf", true).getWidth(), Resources
                        .getStageTempImage("r/arrow.hf", true).getHeight(), 2,
                        this.opRectX + this.opRectW - 6, this.opRectY + 12 + this.paragraph.getItemHeight()
                                + GameLogic.realHeadH / 2 + 5, 24);
            }

        }

        // drawRect covers width + 1 pixels, hence the -1, -3, -5 and -7 sizes: four nested
        // one-pixel outlines, each inset one pixel from the last.
        graphics.setColor(7346184);
        graphics.drawRect(this.opRectX, this.opRectY, this.opRectW - 1, this.opRectH - 1);

        graphics.setColor(16312424);
        graphics.drawRect(this.opRectX + 1, this.opRectY + 1, this.opRectW - 3, this.opRectH - 3);

        graphics.setColor(8923168);
        graphics.drawRect(this.opRectX + 2, this.opRectY + 2, this.opRectW - 5, this.opRectH - 5);

        graphics.setColor(10641979);
        graphics.drawRect(this.opRectX + 3, this.opRectY + 3, this.opRectW - 7, this.opRectH - 7);

        // alertCImage is placed at the four outer corners, using the same anchor and transform
        // pairs as the head frames.
        graphics.drawImage(alertCImage, this.opRectX, this.opRectY, 20);

        graphics.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 2, this.opRectX
                + this.opRectW, this.opRectY, 24);

        graphics.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 1, this.opRectX,
                this.opRectY + this.opRectH, 36);

        graphics.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), 3, this.opRectX
                + this.opRectW, this.opRectY + this.opRectH, 40);

        paintKeyName(graphics);
    }

    /**
     * Advances a slide by one step per tick and ends it once the next step would pass the screen
     * width, clearing the offset and direction. Example: if both widths are 240, pageDx is 60, so
     * motionCount 1, 2 and 3 are painted; the tick that reaches 4 sees 5 * 60 > 240 and stops the
     * slide.
     */
    public void StageRun(int time) {
        if (this.doMotion) {
            this.motionCount += 1;
            if ((this.motionCount + 1) * this.pageDx > BaseStage.getWidth()) {
                this.doMotion = false;
                this.motionCount = 0;
                this.wayType = 0;
            }
        }
    }

    public void alertPointerPressed(int x, int y) {
    }

    public void alertSelect(int alertType, int index, Object data) {
    }

    /**
     * Handles only the type 19 confirmation alert opened by keyPressed. The left soft key or
     * GAME_A shows a wait alert, sends the selected name as 504 and switches back to the previous
     * stage. The right soft key or GAME_D only closes the alert and keeps the dialog open.
     */
    public void alertSoftKeyAction(int alertType, int keyCode, int gameAction) {
        if (alertType == 19)
            if ((keyCode == BaseStage.getLeftKey()) || (gameAction == 9)) {
                this.canvasControlListener.showAlert(new Alert("更改头像中，请稍候", 1, this));

                GameLogic.getRequestListener().sendContent(504, this.headNames[(this.currentPageStartIndex + this.selectIndex)]);

                this.canvasControlListener.setCurrentStage(this.perStage);
            } else if ((keyCode == BaseStage.getRightKey()) || (gameAction == 12))
                this.canvasControlListener.hideAlert();
    }

    /**
     * Handles the replies to this stage's requests: 502 carries the array of head names and 503
     * carries image entries. A null payload for either shows a message alert instead.
     */
    public void doEvent(int eventId, Object data) {
        if (eventId == 502) {
            if (data == null) {
                this.canvasControlListener.showAlert(new Alert("无可选头像列表", 11, this));
            } else {
                this.headNames = ((String[]) data);

                this.canvasControlListener.hideAlert();

                // Asks for the first page's three images as a comma-joined list with a trailing
                // comma, for example "a,b,c,"; the list must hold at least three names.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < 3; i++) {
                    buffer.append(this.headNames[i]);
                    buffer.append(",");
                }
                getHeadData(buffer.toString());
            }
        } else if (eventId == 503)
            if (data == null) {
                this.canvasControlListener.showAlert(new Alert("无对应的头像", 11, this));
            } else {
                String[] entries = (String[]) data;

                // Entries that do not split into exactly two parts, or that have empty image data,
                // are skipped without notice; a repeated name replaces the earlier image.
                for (int j = 0; j < entries.length; j++) {
                    // each entry is the head name and its Base64 image data
                    String[] parts = StringUtils.split(entries[j], "`B2@");

                    if ((parts != null) && (parts.length == 2) && (!parts[1].equals(""))) {
                        String name = parts[0];

                        byte[] imageData = Base64.decode(parts[1]);

                        // Images are zoomed once on arrival, so painting draws them directly.
                        this.headTable.put(name,
                                Resources.zoomImage(Image.createImage(imageData, 0, imageData.length)));
                    }
                }

                // The wait alert is closed only after every entry has been handled.
                this.canvasControlListener.hideAlert();
            }
    }

    /**
     * Sends 503 with a comma-separated name list behind a wait alert. A null or empty list sends
     * nothing, which is how a page turn with all three images cached avoids a request.
     */
    public void getHeadData(String names) {
        if ((names != null) && (!names.equals(""))) {
            this.canvasControlListener.showAlert(new Alert("获取头像中", 1, this));

            GameLogic.getRequestListener().sendContent(503, names);
        }
    }

    /**
     * Sends request 502 with the current sprite's sex behind a wait alert; doEvent's 502 branch
     * expects the reply as a String array.
     */
    public void getHeadName() {
        this.canvasControlListener.showAlert(new Alert("获取可选头像列表中", 1, this));

        GameLogic.getRequestListener().sendContent(502, String.valueOf(WorldStage.getMySprite().getSex()));
    }

    /**
     * Game actions follow the MIDP Canvas constants: 2 is LEFT, 5 RIGHT, 8 FIRE, 11 GAME_C and 12
     * GAME_D. Left and right move the slot; stepping past either end turns the page by three,
     * starts a slide and requests the images not yet in headTable.
     */
    public void keyPressed(int keyCode, int gameAction) {
        // The right soft key and GAME_D are passed on to BaseStage's key handling.
        if ((keyCode == BaseStage.getRightKey()) || (gameAction == 12)) {
            super.keyPressed(keyCode, gameAction);
        } else if ((gameAction == 8) || (gameAction == 11)) {
            // FIRE and GAME_C only open the confirmation alert; alertSoftKeyAction carries out the
            // change.
            this.canvasControlListener.showAlert(new Alert("确定更换为这个头像么？", 19, this));
        } else if (gameAction == 2) {
            this.selectIndex -= 1;

            if (this.selectIndex < 0) {
                // Wrapping to slot 2 keeps the selection on the neighbouring head, which is now at
                // the right end of the previous page.
                this.selectIndex = 2;
                this.wayType = -1;
                this.doMotion = true;
                this.perPageStartIndex = this.currentPageStartIndex;
                // Example with nine names: a start of 0 becomes -3 and wraps to 6, showing the
                // heads labelled 7 to 9; going forward from 6 gives 9, which passes 9 - 3 and
                // wraps to 0.
                this.currentPageStartIndex -= 3;

                if (this.currentPageStartIndex < 0) {
                    this.currentPageStartIndex = (this.headNames.length - 3);
                }

                // Only uncached names go into the request; if all three are cached, the list stays
                // empty and no request is sent.
                StringBuffer buffer = new StringBuffer();

                for (int i = 0; i < 3; i++) {
                    if (this.headTable.get(this.headNames[(this.currentPageStartIndex + i)]) == null) {
                        buffer.append(this.headNames[(this.currentPageStartIndex + i)]);
                        buffer.append(",");
                    }
                }
                getHeadData(buffer.toString());
            }
        } else if (gameAction == 5) {
            this.selectIndex += 1;

            if (this.selectIndex > 2) {
                // Moving right off slot 2 lands on slot 0 of the next page, again the neighbouring
                // head.
                this.selectIndex = 0;
                this.wayType = 1;
                this.doMotion = true;
                this.perPageStartIndex = this.currentPageStartIndex;
                this.currentPageStartIndex += 3;

                // Moving forward wraps to the first page once the new start passes length - 3.
                if (this.currentPageStartIndex > this.headNames.length - 3) {
                    this.currentPageStartIndex = 0;
                }
                StringBuffer buffer = new StringBuffer();

                for (int i = 0; i < 3; i++) {
                    if (this.headTable.get(this.headNames[(this.currentPageStartIndex + i)]) == null) {
                        buffer.append(this.headNames[(this.currentPageStartIndex + i)]);
                        buffer.append(",");
                    }
                }
                getHeadData(buffer.toString());
            }
        }
    }

    /**
     * Accumulates horizontal drag until the total passes a third of the screen width in either
     * direction, then turns one page and starts counting again. A negative total turns backward
     * and a positive one forward.
     */
    public int pointerDragged(int x, int y, int dx, int dy) {
        this.moveTotal += dx;

        if ((this.moveTotal > BaseStage.getWidth() / 3) || (this.moveTotal < -BaseStage.getWidth() / 3)) {
            this.dragged = true;
        }
        if (this.dragged) {
            if (this.moveTotal < 0) {
                // Subtracting 3 first ensures the LEFT step below takes selectIndex under 0, so
                // the page turns whatever slot was selected; for example, slot 1 becomes -2 and
                // then -3.
                this.selectIndex -= 3;
                keyPressed(0, 2);
            } else if (this.moveTotal > 0) {
                // Likewise, adding 3 makes the RIGHT step go past 2 from any slot; for example, 0
                // becomes 3 and then 4.
                this.selectIndex += 3;
                keyPressed(0, 5);
            }
            this.moveTotal = 0;
            this.dragged = false;
        }
        return -1;
    }

    /**
     * A tap on the left arrow box turns back a page and one on the right arrow box turns forward,
     * using the same plus-or-minus 3 step as pointerDragged. A tap on a head selects its slot, and
     * a tap on the slot already selected opens the confirmation alert as FIRE does.
     */
    public int pointerPressed(int x, int y) {
        if ((x > this.opRectX + 6)
                && (x < this.opRectX + 6 + Resources.getStageTempImage("r/arrow.hf", true).getWidth())
                && (y > this.opRectY + 12 + this.paragraph.getItemHeight() + GameLogic.realHeadH / 2 + 5)
                && (y < this.opRectY + 12 + this.paragraph.getItemHeight() + GameLogic.realHeadH / 2 + 5
                        + Resources.getStageTempImage("r/arrow.hf", true).getHeight())) {
            this.selectIndex -= 3;
            keyPressed(0, 2);
        } else if ((x > this.opRectX + this.opRectW - 6
                - Resources.getStageTempImage("r/arrow.hf", true).getWidth())
                && (x < this.opRectX + this.opRectW - 6)
                && (y > this.opRectY + 12 + this.paragraph.getItemHeight() + GameLogic.realHeadH / 2 + 5)
                && (y < this.opRectY + 12 + this.paragraph.getItemHeight() + GameLogic.realHeadH / 2 + 5
                        + Resources.getStageTempImage("r/arrow.hf", true).getHeight())) {
            this.selectIndex += 3;
            keyPressed(0, 5);
        } else {
            int index = pointIndex(x, y);

            if (index != -1) {
                if (index == this.selectIndex) {
                    keyPressed(0, 8);
                } else {
                    this.selectIndex = index;
                }
            }
        }
        return -1;
    }
}
