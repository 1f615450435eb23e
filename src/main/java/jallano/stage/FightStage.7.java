package jallano.stage;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.MySprite;
import game.Stage;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.fight.SelectMenu;
import jallano.item.Paragraph;
import jallano.sprite.CommonSprite;
import jallano.sprite.HumanSprite;
import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * Battle screen stage: paints the opening intro, the HP/MP bars, damage digits, status icons and
 * the attack and target menus. It also listens for alert soft keys.
 */
public class FightStage extends Stage implements AlertSoftKeyListener {
  private Image          Left_w;
  private Image          Right_w;
  protected int          status         = 0;
  private int            startFrame1    = 0;
  private int            startFrame2    = 0;
  private int            startFrame3    = 0;
  public int             rectX          = MyLayer.getZoom() * 20;
  public int             rectW          = Stage.getWidth() - rectX * 2;
  public int             rectH          = MyLayer.getZoom() * 20 + StringUtils.FH * 3;
  protected int          headH          = MyLayer.getZoom() * 60 + MyLayer.getZoom() * 25 + StringUtils.FH;
  protected int          headDX         = MyLayer.getZoom() * 40;
  protected int          sHeadX         = (Stage.getWidth() - MyLayer.getZoom() * 240) / 2;
  protected int          headDY         = (Stage.getHeight() - headH - rectH) / 3;
  protected int          rectY          = headH + headDY * 2;
  public int             curframe       = 0;
  public Image           hpmpcao;
  public String          header1;
  public String          header2;
  public Paragraph       p1;
  public Paragraph       p2;
  int                    s_x            = 0;
  protected int[]        attackTypeMenuTemp = null;
  protected int          attTypeIndex;
  int                    endX           = topH + MyLayer.getZoom() * 15;
  private Image          fight_name_back;
  private String         selectObjectName = "";
  public boolean         drawStart;
  SelectMenu             item;
  int                    a_x            = 0;
  public int             rectDY;
  int                    end_a_x        = topH;
  int                    itemX          = 0;
  public Paragraph       startParagraph;
  int                    scene_offset_y = 0;
  public int             paintHMpW      = MyLayer.getZoom() * 34;
  public int             hpW            = 0;
  public int             mpW            = 0;
  private int            fightType;
  private Image          mo;
  private Image          menuItem_2;
  public Image           sp_back;
  public Vector          spriteList;
  public static HashList needClearSpriteImageTable = new HashList(30);
  public static HashList needClearSpriteBinTable   = new HashList(30);
  private CommonSprite   htmd_1;
  private CommonSprite   htmd_2;
  private CommonSprite   s_du;
  private Image          s_f;
  private int            headSlideFrame;
  private int            startOffsetY;
  private int            statusTranX;
  private Image          s_gu;
  private CommonSprite   s_luan;
  private Image          s_su;
  private CommonSprite   s_wei;

  protected void paintMySideHMP(final Graphics g, final HumanSprite sp) {
    if (sp.getHp_max() == 0) {
      this.hpW = 0;
    }
    else {
      // Bar length scales to paintHMpW - 2 pixels. With zoom 1 that is 32 * tempHp / hpMax, for
      // example 32 * 250 / 500 = 16. A zero max is checked first so the division never happens.
      this.hpW = (this.paintHMpW - 2) * sp.getTempHp() / sp.getHp_max();
    }
    // A living unit never shows an empty bar. Integer division rounds small ratios to 0, for
    // example 32 * 1 / 500 = 0, so any nonzero HP is forced to at least 1 pixel.
    if (this.hpW == 0 && sp.getTempHp() != 0) {
      this.hpW = 1;
    }
    if (sp.getMp_max() == 0) {
      this.mpW = 0;
    }
    else {
      this.mpW = (this.paintHMpW - 2) * sp.getTempMp() / sp.getMp_max();
    }
    // Same 1-pixel floor as HP, so remaining MP always stays visible.
    if (this.mpW == 0 && sp.getTempMp() != 0) {
      this.mpW = 1;
    }
    // A positive spindex gets a backing plate plus one 5x7 cell cut from the r/n.hf strip, with
    // the cell offset being spindex * 5. Index 0 draws nothing here.
    if (sp.getSpindex() > 0) {
      g.drawImage(this.sp_back, sp.getFight_x() - MyLayer.getZoom() * 18, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9, 33);
      final Image im = Resources.getMapStageImage("r/n.hf", true);
      g.drawRegion(im, MyLayer.getZoom() * (sp.getSpindex() * 5), 0, MyLayer.getZoom() * 5, MyLayer.getZoom() * 7, 0, sp.getFight_x() - MyLayer.getZoom() * 18, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9 - MyLayer.getZoom() * 7, 3);
    }
    // Two mirrored (transform 2) bar frames, offset by 3*zoom, give the stacked MP and HP troughs.
    // The fills below are drawn over them, so this order must stay.
    g.drawRegion(this.hpmpcao, 0, 0, this.hpmpcao.getWidth(), this.hpmpcao.getHeight(), 2, sp.getFight_x() - MyLayer.getZoom() * 17, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9, 20);
    g.drawRegion(this.hpmpcao, 0, 0, this.hpmpcao.getWidth(), this.hpmpcao.getHeight(), 2, sp.getFight_x() - MyLayer.getZoom() * 20, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 12, 20);
    g.setColor(255);
    g.drawLine(sp.getFight_x() - MyLayer.getZoom() * 17, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 7, sp.getFight_x() - MyLayer.getZoom() * 17 + this.mpW, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 7);
    g.drawLine(sp.getFight_x() - MyLayer.getZoom() * 16, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 6, sp.getFight_x() - MyLayer.getZoom() * 16 + this.mpW, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 6);
    g.setColor(16711680);
    g.drawLine(sp.getFight_x() - MyLayer.getZoom() * 18, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 10, sp.getFight_x() - MyLayer.getZoom() * 18 + this.hpW, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 10);
    g.drawLine(sp.getFight_x() - MyLayer.getZoom() * 17, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9, sp.getFight_x() - MyLayer.getZoom() * 17 + this.hpW, sp.getFight_y() - MyLayer.getZoom() * 30 - MyLayer.getZoom() * 9);
  }

  protected void paintNum(final Graphics g, final String light_str, final int x, final int y, final int anchor, String color) {
    if (null == color) {
      color = "0";
    }
    int startPos = 0;
    // Sheet "0" advances each glyph by w + 1, adding a 1px gap. Every other colour advances by w -
    // 1, so adjacent glyphs overlap by a pixel.
    if (color.equals("0")) {
      startPos = 1;
    }
    else {
      startPos = -1;
    }
    // Each element indexes a glyph cell. 11, 12 and 13 are drawn from their own image files, and
    // every other value is a column in the digit sheet.
    final int[] nums = Tools.getIntArray(light_str);
    // All glyph positions are relative to (x, y). The matching translate back at the end must run
    // on every path or later painting would be shifted.
    g.translate(x, y);
    int dx = 0;
    // Bit 16 (TOP) shifts the row down 4*zoom and bit 32 (BOTTOM) shifts it up by the same amount.
    // Any other vertical anchor gets no shift.
    if ((anchor & 16) == 16) {
      dx = MyLayer.getZoom() * 4;
    }
    else if ((anchor & 32) == 32) {
      dx = MyLayer.getZoom() * -4;
    }
    int startX = 0;
    final Image im = Resources.getMapStageImage("r/" + color + ".hf", true);
    int w;
    final int h = im.getHeight();
    // these digit sheets carry an extra glyph, so they are split into 11 cells
    if (color.equals("fb_h") || color.equals("fd") || color.equals("fe") || color.equals("fh") || color.equals("fm")) {
      w = im.getWidth() / 11;
    }
    else {
      w = im.getWidth() / 10;
    }
    // LEFT (4) lays glyphs out left to right from x. RIGHT (8) walks the digits from last to
    // first, stepping leftwards, so the final digit ends at x. With neither bit set, nothing is
    // drawn.
    if ((anchor & 4) == 4) {
      for (int i = 0; i < nums.length; ++i) {
        if (nums[i] == 11) {
          g.drawImage(Resources.getMapStageImage("r/11.hf", true), startX, dx, 6);
        }
        else if (nums[i] == 12) {
          g.drawImage(Resources.getMapStageImage("r/12.hf", true), startX, dx, 6);
        }
        else if (nums[i] == 13) {
          g.drawImage(Resources.getMapStageImage("r/13.hf", true), startX, dx, 6);
        }
        else {
          g.drawRegion(im, nums[i] * w, 0, w, h, 0, startX, dx, 6);
        }
        startX += startPos + w;
      }
    }
    else if ((anchor & 8) == 8) {
      for (int i = nums.length - 1; i > -1; --i) {
        if (nums[i] == 11) {
          g.drawImage(Resources.getMapStageImage("r/11.hf", true), startX, dx, 10);
        }
        else if (nums[i] == 12) {
          g.drawImage(Resources.getMapStageImage("r/12.hf", true), startX, dx, 10);
        }
        else if (nums[i] == 13) {
          g.drawImage(Resources.getMapStageImage("r/13.hf", true), startX, dx, 10);
        }
        else {
          g.drawRegion(im, nums[i] * w, 0, w, h, 0, startX, dx, 10);
        }
        startX -= startPos + w;
      }
    }
    g.translate(-x, -y);
  }

  public void paintRollMenuList(final Graphics g) {
    // Slides the menu in from the right by halving the remaining distance plus zoom each frame,
    // then clamps so it stops exactly at the right edge. This reads item.WIN_W before the null
    // check below, so item must already be set while itemX is past the edge.
    if (this.itemX > getWidth() - this.item.WIN_W) {
      this.itemX += (getWidth() - this.item.WIN_W - this.itemX) / 2 + MyLayer.getZoom() * 1;
      if (this.itemX < getWidth() - this.item.WIN_W) {
        this.itemX = getWidth() - this.item.WIN_W;
      }
    }
    if (this.item != null) {
      this.item.itemPaint(g, this.itemX, MyLayer.getZoom() * 80 + this.scene_offset_y);
    }
  }

  public final void paintSelectAttackType(final Graphics g) {
    // Eases s_x toward endX by a third of the gap plus one pixel. The extra pixel keeps it from
    // stalling when the gap is under 3, and the clamp stops any overshoot.
    if (this.s_x > this.endX) {
      this.s_x += (this.endX - this.s_x) / 3 - 1;
      if (this.s_x < this.endX) {
        this.s_x = this.endX;
      }
    }
    g.drawImage(this.mo, getWidth() / 2 - MyLayer.getZoom() * 30, this.s_x, 6);
    // attackTypeMenuTemp[attTypeIndex] chooses the 28*zoom-tall row in the menuItem_2 strip, so
    // the index must stay inside that array.
    g.drawRegion(this.menuItem_2, 0, MyLayer.getZoom() * (this.attackTypeMenuTemp[this.attTypeIndex] * 28), MyLayer.getZoom() * 50, MyLayer.getZoom() * 28, 0, getWidth() / 2 + MyLayer.getZoom() * 5, this.s_x, 3);
  }

  public final void paintSelectItem(final Graphics g) {
    // An empty name hides the target label. The name starts as "" so this is never null on first
    // paint.
    if (this.selectObjectName.length() > 0) {
      if (this.a_x > this.end_a_x) {
        this.a_x += (this.end_a_x - this.a_x) / 3 - 1;
        if (this.a_x < this.end_a_x) {
          this.a_x = this.end_a_x;
        }
      }
      g.drawRegion(this.fight_name_back, 0, 0, this.fight_name_back.getWidth(), this.fight_name_back.getHeight(), 2, getWidth() / 2 + MyLayer.getZoom() * 20, this.a_x + this.scene_offset_y, 20);
      this.drawString(g, this.selectObjectName, 16776960, 7934996, getWidth() / 2 + MyLayer.getZoom() * 55, this.a_x + MyLayer.getZoom() * 3 + this.scene_offset_y, 20);
    }
  }

  public void paintSkillSprite(final Graphics g) {
    // Sprites that reach their last frame are removed right after drawing it. The index steps back
    // after a removal so the element shifted into slot i is not skipped.
    for (int i = 0; i < this.spriteList.size(); ++i) {
      final MySprite spite = (MySprite) this.spriteList.elementAt(i);
      spite.paint(g, spite.getFight_x(), spite.getFight_y(), spite.getTransType());
      spite.nextFrame();
      if (spite.currentFrame() == spite.getNumberFrames()) {
        this.spriteList.removeElementAt(i);
        --i;
      }
    }
  }

  /**
   * Status sprites and images are created on first use and then reused. statusTranX builds up
   * across the du, gu and su icons so they sit side by side, and it is reset to 0 at the end for
   * the next unit.
   */
  public void paintSkillStatus(final Graphics g, final HumanSprite hs) {
    if (hs.isFengShow()) {
      if (this.s_wei == null) {
        (this.s_wei = new CommonSprite(0, 0, 8)).setCurrentMotion(GameLogic.commonName[17], true);
        this.s_wei.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
      }
      this.s_wei.paint(g, hs.getFight_x(), hs.getFight_y() - MyLayer.getZoom() * 10, 0);
      this.s_wei.nextFrame();
    }
    if (hs.isWeiShow()) {
      if (this.s_f == null) {
        this.s_f = Resources.getStageTempImage("fs/s_f.hf", true);
      }
      g.drawImage(this.s_f, hs.getFight_x(), hs.getFight_y() + MyLayer.getZoom() * 5, 33);
    }
    if (hs.isLuanShow()) {
      if (this.s_luan == null) {
        (this.s_luan = new CommonSprite(0, 0, 8)).setCurrentMotion(GameLogic.commonName[19], true);
        this.s_luan.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
      }
      this.s_luan.paint(g, hs.getFight_x(), hs.getFight_y() - MyLayer.getZoom() * 30, 0);
      this.s_luan.nextFrame();
    }
    if (hs.isHuiShow()) {
      // A bout count of 0 or 1 uses the htmd_1 animation and 2 uses htmd_2. Any other count draws
      // nothing. Both are anchored at the unit's initial fight position, not its current one.
      if (hs.getHtmdBoutCount() == 1 || hs.getHtmdBoutCount() == 0) {
        if (this.htmd_1 == null) {
          (this.htmd_1 = new CommonSprite(0, 0, 8)).setCurrentMotion("htmd_1", true);
          this.htmd_1.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
        }
        this.htmd_1.paint(g, hs.getFightInit_x(), hs.getFightInit_y(), 0);
        this.htmd_1.nextFrame();
      }
      else if (hs.getHtmdBoutCount() == 2) {
        if (this.htmd_2 == null) {
          (this.htmd_2 = new CommonSprite(0, 0, 8)).setCurrentMotion("htmd_2", true);
          this.htmd_2.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
        }
        this.htmd_2.paint(g, hs.getFightInit_x(), hs.getFightInit_y(), 0);
        this.htmd_2.nextFrame();
      }
    }
    if (hs.isDuShow()) {
      if (this.s_du == null) {
        (this.s_du = new CommonSprite(0, 0, 8)).setCurrentMotion(GameLogic.commonName[18], true);
        this.s_du.clearImageCache(FightStage.needClearSpriteImageTable, FightStage.needClearSpriteBinTable);
      }
      // For mirrored units (transform 2) the icons go to the right of the unit, and for others to
      // the left, anchored on the facing edge.
      if (hs.getTransType() == 2) {
        this.s_du.paint(g, hs.getFight_x() + MyLayer.getZoom() * 10, hs.getFight_y() - MyLayer.getZoom() * 35, 0);
      }
      else {
        this.s_du.paint(g, hs.getFight_x() - MyLayer.getZoom() * 10, hs.getFight_y() - MyLayer.getZoom() * 35, 0);
      }
      this.s_du.nextFrame();
      this.statusTranX += MyLayer.getZoom() * 5;
    }
    if (hs.isGuShow()) {
      if (this.s_gu == null) {
        this.s_gu = Resources.getStageTempImage("fs/s_gu.hf", true);
      }
      if (hs.getTransType() == 2) {
        g.drawImage(this.s_gu, hs.getFight_x() + MyLayer.getZoom() * 10 + this.statusTranX, hs.getFight_y() - MyLayer.getZoom() * 30, 36);
      }
      else {
        g.drawImage(this.s_gu, hs.getFight_x() - MyLayer.getZoom() * 10 - this.statusTranX, hs.getFight_y() - MyLayer.getZoom() * 30, 40);
      }
      this.statusTranX += MyLayer.getZoom() * 12;
    }
    if (hs.isSuShow()) {
      if (this.s_su == null) {
        this.s_su = Resources.getStageTempImage("fs/s_su.hf", true);
      }
      if (hs.getTransType() == 2) {
        g.drawRegion(this.s_su, 0, 0, this.s_su.getWidth(), this.s_su.getHeight(), 2, hs.getFight_x() + MyLayer.getZoom() * 10 + this.statusTranX, hs.getFight_y() - MyLayer.getZoom() * 30, 36);
      }
      else {
        g.drawImage(this.s_su, hs.getFight_x() - MyLayer.getZoom() * 10 - this.statusTranX, hs.getFight_y() - MyLayer.getZoom() * 30, 40);
      }
      // This step does not scale with zoom, unlike the gu step above it.
      this.statusTranX += 12;
    }
    if (hs.isAnShow()) {}
    this.statusTranX = 0;
  }

  /**
   * Intro animation driven by curframe. Counter 1 runs for frames 0-4, counter 2 for 4-6, counter
   * 3 for 7-9, and the head slide for 4-9, so frame 4 bumps three counters at once.
   */
  public void paintStart(final Graphics g) {
    if (this.curframe <= 4) {
      ++this.startFrame1;
    }
    if (this.curframe >= 4 && this.curframe <= 6) {
      ++this.startFrame2;
    }
    if (this.curframe >= 7 && this.curframe <= 9) {
      ++this.startFrame3;
    }
    if (this.curframe >= 4 && this.curframe <= 9) {
      ++this.headSlideFrame;
    }
    // Drops 15*zoom per frame and is capped so that getHeight() - startOffsetY never goes below
    // rectY.
    this.startOffsetY += MyLayer.getZoom() * 15;
    if (getHeight() - this.startOffsetY < this.rectY) {
      this.startOffsetY = getHeight() - this.rectY;
    }
    g.setColor(2300182);
    g.fillRect(0, 0, Stage.getWidth(), Stage.getHeight());
    if (this.startFrame2 > 0) {}
    if (this.startFrame3 > 0) {
      // Each half of the name banner is clipped to its own side, with a 10*zoom overlap, as the
      // two halves slide apart from the centre at 22*zoom per frame.
      g.setClip(Stage.getWidth() / 2 - MyLayer.getZoom() * 10, 0, Stage.getWidth() / 2, Stage.getHeight());
      g.drawImage(this.fight_name_back, Stage.getWidth() / 2 + this.startFrame3 * 22 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 25, 40);
      g.setClip(0, 0, Stage.getWidth() / 2 + MyLayer.getZoom() * 10, Stage.getHeight());
      g.drawRegion(this.fight_name_back, 0, 0, this.fight_name_back.getWidth(), this.fight_name_back.getHeight(), 2, Stage.getWidth() / 2 - this.startFrame3 * 22 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 21, 20);
    }
    g.setClip(0, 0, Stage.getWidth(), Stage.getHeight());
    if (this.headSlideFrame > 0) {
      // A head with no image for its key falls back to the "default" portrait.
      if (Resources.getResources().getRHeadImage(this.header2) == null) {
        g.drawImage(Resources.getResources().getRHeadImage("default"), this.sHeadX + this.headSlideFrame * this.headDX, this.headH + this.headDY, 40);
      }
      else {
        g.drawImage(Resources.getResources().getRHeadImage(this.header2), this.sHeadX + this.headSlideFrame * this.headDX, this.headH + this.headDY, 40);
      }
      if (this.p2 != null) {
        this.p2.itemPaint(g, this.sHeadX + this.headSlideFrame * this.headDX - this.p2.getItemWidth(), this.headH + this.headDY, false);
      }
      if (Resources.getResources().getRHeadImage(this.header1) == null) {
        g.drawImage(Resources.getResources().getRHeadImage("default"), Stage.getWidth() - this.headSlideFrame * this.headDX - this.sHeadX, this.headH + this.headDY - 25, 36);
      }
      else {
        g.drawImage(Resources.getResources().getRHeadImage(this.header1), Stage.getWidth() - this.headSlideFrame * this.headDX - this.sHeadX, this.headH + this.headDY - 25, 36);
      }
      if (this.p1 != null) {
        this.p1.itemPaint(g, Stage.getWidth() - this.headSlideFrame * this.headDX - this.sHeadX, this.headH + this.headDY - 25, false);
      }
    }
    // Fight types 0 and 1 use the four-piece wing entry. Other types slide the two wings in from
    // opposite edges. Either way they settle at the centre once startFrame1 passes 3.
    if (this.fightType == 0 || this.fightType == 1) {
      if (this.startFrame1 <= 3) {
        g.drawImage(this.Right_w, this.startFrame1 * 40 + -20 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 30, 10);
        g.drawImage(this.Left_w, this.startFrame1 * 40 - MyLayer.getZoom() * 30, this.headH + this.headDY - MyLayer.getZoom() * 25, 3);
        g.drawRegion(this.Right_w, 0, 0, this.Right_w.getWidth(), this.Right_w.getHeight(), 2, Stage.getWidth() - (this.startFrame1 * 30 - 10) * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 30, 6);
        g.drawRegion(this.Left_w, 0, 0, this.Left_w.getWidth(), this.Left_w.getHeight(), 2, Stage.getWidth() - this.startFrame1 * 30 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 25, 3);
      }
      else {
        g.drawImage(this.Left_w, Stage.getWidth() / 2, this.headH + this.headDY - MyLayer.getZoom() * 25, 3);
        g.drawRegion(this.Left_w, 0, 0, this.Left_w.getWidth(), this.Left_w.getHeight(), 2, Stage.getWidth() / 2, this.headH + this.headDY - MyLayer.getZoom() * 25, 3);
      }
    }
    else if (this.startFrame1 <= 3) {
      g.drawImage(this.Left_w, this.startFrame1 * 45, this.headH + this.headDY - MyLayer.getZoom() * 10, 40);
      g.drawImage(this.Right_w, Stage.getWidth() - this.startFrame1 * 47 * MyLayer.getZoom(), this.headH + this.headDY - MyLayer.getZoom() * 30, 20);
    }
    else {
      g.drawImage(this.Left_w, Stage.getWidth() / 2 + MyLayer.getZoom() * 10, this.headH + this.headDY - MyLayer.getZoom() * 10, 40);
      g.drawImage(this.Right_w, Stage.getWidth() / 2 - MyLayer.getZoom() * 15, this.headH + this.headDY - MyLayer.getZoom() * 30, 20);
    }
    if (this.startParagraph != null) {
      g.setColor(6829857);
      g.fillRect(this.rectX, this.rectY, this.rectW, this.rectH);
      g.setColor(6758169);
      g.drawRect(this.rectX, this.rectY, this.rectW - 1, this.rectH - 1);
      g.setColor(16645489);
      g.drawRect(this.rectX + 1, this.rectY + 1, this.rectW - 3, this.rectH - 3);
      g.setColor(14582813);
      g.drawRect(this.rectX + 2, this.rectY + 2, this.rectW - 5, this.rectH - 5);
      // The intro paragraph is centred horizontally in the framed box, rectDY below its top edge.
      this.startParagraph.itemPaint(g, this.rectX + (this.rectW - this.startParagraph.getItemWidth()) / 2, this.rectY + this.rectDY, false);
    }
    // Frame 20 moves the stage to status -100. The intro is torn down only later, once something
    // else has set status to -99 and curframe is past 20.
    if (this.curframe == 20) {
      this.setStatus(-100);
    }
    // Teardown happens once: status goes back to 0, the wing images are dropped, curframe resets,
    // and the temp intro images are freed. Left_w and Right_w are null after this, so paintStart
    // must not run again until they are reloaded.
    if (this.curframe > 20 && this.status == -99) {
      this.setStatus(0);
      this.drawStart = false;
      this.Left_w = null;
      this.Right_w = null;
      this.curframe = 0;
      this.clearStartStageTempImage();
    }
  }
}
