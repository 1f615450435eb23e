/*
 * Builds a sprite from resource names in resArray and draws it with a name label and a bobbing
 * marker icon. resArray must be set before initDefault, which loads the first action's animation;
 * nextFrame advances signIndex, which paint reads to time the marker bob and the sign-strip
 * frames. Which marker appears depends on the sprite id and on shared flags in GameLogic and
 * FunctionStage.
 */
package jallano.sprite;

import game.MySprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.stage.FunctionStage;

import util.Resources;
import util.StringUtils;

public class FunctionSprite extends MySprite {

  private String intr;

  private int signIndex;
  private String config;
  /**
   * Index 2 names the animation files; indices 0 and 1, plus 3 unless the array has exactly three
   * entries, name body layers.
   */
  protected String[] resArray;

  public FunctionSprite(int x, int y){
    super(x, y, 3);
  }

  public String getConfig(){
    return this.config;
  }

  public String getIntr() {
    return intr;
  }

  public String[] getResArray(){
    return this.resArray;
  }

  public void initDefault(){
    this.motionName = GameLogic.actionName[0];
    // Arrays of any length other than three need at least four entries, since index 3 is read.
    String[] bodyarray = resArray.length == 3 ? new String[] {"role/" + resArray[0] + ".hf",
        "role/" + resArray[1] + ".hf"} : new String[] {"role/" + resArray[0] + ".hf",
        "role/" + resArray[1] + ".hf", "role/" + resArray[3] + ".hf"};
    Resources.getSpriteBin("role/" + resArray[2] + "_" + motionName);
    String tmpAniPath = "role/" + resArray[2] + "_" + motionName+".bin";
    String tmpAniIdxPath = "role/" + resArray[2] + "_" + motionName+"_i.bin";
    super.initDefault(this.motionName, bodyarray, tmpAniPath,
        tmpAniIdxPath, true);
  }

  public void nextFrame() {
    super.nextFrame();
    signIndex++;
  }

  public void paint(Graphics graphics) {
    super.paint(graphics);
    // && binds tighter than ||, so name types 0 and 2 show the label only while selected and types
    // 1 and 3 always, in every case only when visible, showName is set and a name exists.
    if(visible && showName && getName() != null
        && ((showNameType == 0 || showNameType == 2)
            && getSelect() || showNameType == 1 || showNameType == 3)){
      // Selected: a filled box with three nested outlines sits one font height above the sprite's
      // top, with the name in yellow.
      if(getSelect()){
        graphics.setFont(StringUtils.font);
        graphics.setColor(0xBB5029);
        graphics.fillRect(getX() + getDx() - getNameWidth() / 2,
            getY() + getDy() - this.getHeight() - StringUtils.FH, getNameWidth(),
            StringUtils.FH);
        graphics.setColor(0x4A0100);
        graphics.drawRect(getX() + getDx() - getNameWidth() / 2 - 1,
            getY() + getDy() - this.getHeight() - StringUtils.FH - 1, getNameWidth() + 1,
            StringUtils.FH + 1);
        graphics.setColor(0xFFCA4D);
        graphics.drawRect(getX() + getDx() - getNameWidth() / 2 - 2,
            getY() + getDy() - this.getHeight() - StringUtils.FH - 2, getNameWidth() + 3,
            StringUtils.FH + 3);
        graphics.setColor(0x4A0100);
        graphics.drawRect(getX() + getDx() - getNameWidth() / 2 - 3,
            getY() + getDy() - this.getHeight() - StringUtils.FH - 3, getNameWidth() + 5,
            StringUtils.FH + 5);
        graphics.drawImage(Resources.getMapStageImage("r/p_s.hf"),
            getX() + getDx() - getNameWidth() / 2 + 1, getY() + getDy() - this.getHeight(),
            Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0xFFFF00);
        graphics.drawString(getName(), getX() + getDx(), getY() + getDy() - this.getHeight(),
            Graphics.BOTTOM | Graphics.HCENTER);
      }else{
        // Black copies offset one pixel right and one pixel up form a shadow behind the green
        // name.
        graphics.setFont(StringUtils.font);
        graphics.setColor(0x000000);
        graphics.drawString(getName(), getX() + getDx()+1, getY() + getDy() - this.getHeight(),
            Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawString(getName(), getX() + getDx(), getY() + getDy() - 1 - this.getHeight(),
            Graphics.BOTTOM | Graphics.HCENTER);
        graphics.setColor(0x00FF00);
        graphics.drawString(getName(), getX() + getDx(), getY() + getDy() - this.getHeight(),
            Graphics.BOTTOM | Graphics.HCENTER);
      }
    }
    // Groups as (id 99 with GameLogic.hasNewGongGao) or (ids 23 to 27 while paohuanTaskTips is
    // null); every other id gets the npc2 icon, drawn only when selected.
    if(this.getId() == 99 && GameLogic.hasNewGongGao || (this.getId() == 23 || this.getId() == 24 || this.getId() == 25 || this.getId() == 26 || this.getId() == 27) && FunctionStage.paohuanTaskTips == null){
      if(this.getSelect()){
        Image draw = Resources.getMapStageImage("r/npc4.hf", true);
        // (signIndex / 2) % 4 runs 0,1,2,3 and is capped at 2, so the icon bobs 0,1,2,2 pixels,
        // each held for two frames; signIndex 6 gives 3, capped to 2.
        graphics.drawImage(draw,  getX() + getDx(),
            getY() + getDy() - this.getHeight() - StringUtils.FH + 2 +((signIndex / 2) % 4 <= 1 ? (signIndex / 2) % 4 : 2), Graphics.BOTTOM | Graphics.HCENTER);
      }else{
        Image draw = Resources.getMapStageImage("r/sign_b.hf", true);
        int width = zoom * 10;
        // Cell 0 of the sign strip for signIndex % 14 from 0 to 9, then cells 1 to 4; signIndex 12
        // gives cell 3, so posX is 3 * width.
        int posX = (signIndex%14 > 9 ? signIndex%14 - 9 : 0) * width;
        graphics.drawRegion(draw , posX, 0,  zoom * 10,  zoom * 24, 0,
            getX() + getDx(),
            getY() + getDy() - this.getHeight() - StringUtils.FH  + 4 + ((signIndex / 2) % 4 <= 1 ? (signIndex / 2) % 4 : 2), Graphics.BOTTOM | Graphics.HCENTER);
      }
    }else{
      if(this.getSelect()){
        Image draw = Resources.getMapStageImage("r/npc2.hf", true);
        graphics.drawImage(draw,  getX() + getDx(),
            getY() + getDy() - this.getHeight() - StringUtils.FH + 2 +((signIndex / 2) % 4 <= 1 ? (signIndex / 2) % 4 : 2), Graphics.BOTTOM | Graphics.HCENTER);
      }
    }
  }

  public void setConfig(String config){
    this.config = config;
  }

  public void setIntr(String intr) {
    this.intr = intr;
  }

  public void setResArray(String[] resarray){
    this.resArray = resarray;
  }

  public void setVisible(boolean visible) {
    super.setVisible(visible);
  }

  public String[] spriteHasAction() {
    return new String[]{GameLogic.actionName[0]};
  }
}
