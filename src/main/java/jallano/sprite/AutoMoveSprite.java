/*
 * Sprite that walks itself along a path found by PathFinding on the world map. setAimPosition
 * stores the first path block that lies on screen. Each doAction call then steps the sprite
 * walkSpeed pixels per axis toward the next block through the parent links until the chain ends.
 * resArray must be set before initDefault or setCurrentMotion, since both build resource names
 * from its first three entries; paint adds a name label over the sprite.
 */
package jallano.sprite;

import game.MySprite;
import game.Stage;
import game.path.Block;
import game.path.PathFinding;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.stage.WorldStage;

import util.Resources;
import util.StringUtils;

/**
 * 自动移动的控件。
 *
 */
public class AutoMoveSprite extends MySprite {

    /**
     * 资源名数组
     */
    protected String[] resArray;
    /**
     * 当前路径节点
     */
    private Block currentBlock;
    /**
     * 每次走的步数
     */
    private int walkSpeed = 4;

    /**
     * 自动移动的控件
     * @param id
     * @param level
     */
    public AutoMoveSprite(int id, int level) {
        super(id, level, 5);
    }

    /**
     * 如果为true即为已经到目的地。
     * @return
     */
    public boolean doAction() {
        // Returns true whenever there is nothing left to walk: no path, a block with no parent, or
        // the final block just reached. In the first two cases the sprite is reset to the
        // actionName[0] motion.
        boolean isEnd = true;
        if (currentBlock == null) {
            setCurrentMotion();
        } else if (currentBlock.parent == null) {
            currentBlock = null;
            setCurrentMotion();
        } else {

            int dx = currentBlock.parent.c - this.getX();
            int dy = currentBlock.parent.r - this.getY();

            // A block counts as reached once both offsets are under walkSpeed, because the sprite
            // moves in steps of walkSpeed and may never land on it exactly. E.g. from x 100 toward
            // c 110 it goes to 104, then 108, then dx 2 ends the leg. Reaching a block with no
            // parent clears the path and returns true without resetting the motion; the next call
            // does that.
            if (Math.abs(dx) < walkSpeed && Math.abs(dy) < walkSpeed) {
                currentBlock = currentBlock.parent;
                if (currentBlock.parent == null) {
                    currentBlock = null;
                    return isEnd;
                }
                dx = currentBlock.parent.c - this.getX();
                dy = currentBlock.parent.r - this.getY();
            }

            int dirX;
            int dirY;

            // Each axis gets a sign of -1, 0 or 1, so a diagonal leg moves walkSpeed on both axes
            // at once.
            if (dx == 0) {
                dirX = 0;
            } else {
                dirX = dx / Math.abs(dx);
            }

            if (dy == 0) {
                dirY = 0;
            } else {
                dirY = dy / Math.abs(dy);
            }

            // Only moving right mirrors the frames; moving left, up or down uses the untransformed
            // image.
            if (dirX == 1) {
                this.setTransType(Sprite.TRANS_MIRROR);
            } else {
                this.setTransType(Sprite.TRANS_NONE);
            }
            super.move(dirX * walkSpeed, dirY * walkSpeed);
            isEnd = false;
        }


        return isEnd;
    }

    public String[] getResArray() {
        return resArray;
    }

    /**
     * Always true, so paint's selection check never hides the name.
     */
    public boolean getSelect() {
        return true;
    }

    public void initDefault() {
        this.motionName = GameLogic.actionName[1];

        // resArray[0] and resArray[1] name the two .hf files, and resArray[2] is the prefix of the
        // motion's .bin names.
        String[] aniHfs = new String[]{"role/" + resArray[0] + ".hf", "role/" + resArray[1] + ".hf"};
        Resources.getSpriteBin("role/" + resArray[2] + "_" + motionName);
        String binName = "role/" + resArray[2] + "_" + motionName + ".bin";
        String indexBinName = "role/" + resArray[2] + "_" + motionName + "_i.bin";

        super.initDefault(motionName, aniHfs, binName, indexBinName, true);
    }

    public void paint(Graphics g) {
        super.paint(g);

        if (visible) {
            if (showName) {
                if (this.getName() != null) {
                    if (getSelect()) {
                        // Name label for types 0 and 2 only: black copies one pixel right and one
                        // pixel up, then green on top; 0x21 is HCENTER | BOTTOM.
                        if (showNameType == 0 || showNameType == 2) {
                            g.setFont(StringUtils.font);
                            g.setColor(0x000000);
                            g.drawString(getName(), getX() + getDx() + 1, getY() + getDy()
                                    - this.getHeight(), 0x21);
                            g.drawString(getName(), getX() + getDx(), getY() + getDy()
                                    - this.getHeight() - 1, 0x21);
                            g.setColor(0x00ff00);
                            g.drawString(getName(), getX() + getDx(), getY() + getDy()
                                    - this.getHeight(), 0x21);
                        }
                    }
                }
            }
        }
    }

    public Block setAimPosition(int currentSceneX, int currentSceneY, int aimX, int aimY) {
        PathFinding pathFinding = new PathFinding();
        // The path is searched from the scene position to the aim with walkSpeed as the last
        // argument, and the result may be null.
        currentBlock = pathFinding.finding(WorldStage.map, currentSceneX,
                currentSceneY, aimX, aimY, walkSpeed);

        while (currentBlock != null) {
            int x = currentBlock.c + this.getDx();
            int y = currentBlock.r + this.getDy();
            // 调整一下现在的y位置。
            int screenY = (Stage.getHeight() - Stage.getWidth()) / 2;
            if (x >= 0 && x <= Stage.getWidth() && y >= screenY
                    && y <= Stage.getHeight() - screenY) {
                break;
            } else {
                // Blocks outside the screen are skipped along the parent chain, so the walk starts
                // at the first visible one, or the result is null if none is visible.
                currentBlock = currentBlock.parent;
            }
        }


        return currentBlock;
    }

    public void setCurrentMotion() {
        this.motionName = GameLogic.actionName[0];
        String[] aniHfs = new String[]{"role/" + resArray[0] + ".hf",
            "role/" + resArray[1] + ".hf"};
        Resources.getSpriteBin("role/" + resArray[2] + "_" + motionName);
        String binName = "role/" + resArray[2] + "_" + motionName + ".bin";
        String indexBinName = "role/" + resArray[2] + "_" + motionName + "_i.bin";

        // Unlike initDefault, this passes isLoop false.
        super.setCurrentMotion(motionName, aniHfs, binName, indexBinName, false);
    }

    public void setResArray(String[] resArray) {
        this.resArray = resArray;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * 该精灵支持的动作列表。
     * @return 
     */
    public String[] spriteHasAction() {
        return new String[]{GameLogic.actionName[0], GameLogic.actionName[1]};
    }
}
