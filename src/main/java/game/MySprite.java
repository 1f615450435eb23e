/*
 * Defines an abstract animated sprite that draws frame-based motions built from cell and index
 * matrices and image strips fetched through Resources. A motion is chosen with setCurrentMotion or
 * setDefaultMotion, advanced by nextFrame, and drawn by paint or paintFight; when a non-looping
 * motion has played out, nextFrame falls back to the default motion set by initDefault. If a
 * motion's resources are not ready, checkSpriteComplete swaps in a placeholder motion and
 * remembers the real names; each paint retries until everything is cached and then switches back.
 * Separate state holds a fight position (base plus offset), a one-off appear overlay, and a
 * bounding box derived from the current frame.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;

import util.HashList;
import util.Resources;
import util.StringUtils;

public abstract class MySprite extends MyLayer {
    /**
     * Sprite type codes kept in spriteType; GOLD, ALIVEBUILDING, HORSE and SKILL, declared further
     * down, belong to the same set and decide shadows, placeholder handling and fight arrays.
     */
    public static final int ANIMAL = 6;
    public static final int AUTISM = 5;
    public static final int EMENY = 4;
    public static final int EXIT = 7;
    public static final int NPC = 0;// 自主动作NPC
    public static final int PLAYER = 1;
    public static final int CORTEGE = 2;
    public static final int FUN_NPC = 3;
    /**
     * Drawing and bounds only handle 0, drawn as stored, and 2, mirrored horizontally with cell x
     * offsets negated; paint draws no cells for any other value.
     */
    protected int transType = 0; // 翻转
    protected int spriteType;
    protected String[] defaultMotionImageName;// 默认动画图数组名字
    protected Image[] defaultMotionImage;// 默认动画图数组
    protected String defaultMotionCellMatrixName;// 默认动画跑位数组名字
    /**
     * One row per frame; each row is a run of triples of frame id, x offset and y offset relative
     * to the sprite's anchor point.
     */
    protected short[][] defaultMotionCellMatrix;// 默认动画跑位数组
    protected String defaultMotionIndexMatrixName;// 默认动画切图数组名字
    protected String defaultMotionName;
    /**
     * Six ints per frame id: image index into the image array, region x, region y, width, height
     * and drawRegion transform code.
     */
    protected int[] defaultMotionIndexMatrix;// 默认动画切图数组
    protected boolean defaultIsLoop;// 默认动画是否loop
    protected boolean isLoop;
    protected String motionName;
    protected String[] motionImageName;// 动画图数组名字
    protected Image[] motionImage;// 动画图数组
    protected String cellMatrixName;// 动画跑位数组名字
    protected short[][] cellMatrix;// 动画跑位数组
    protected String indexMatrixName;// 动画切图数组名字
    protected int[] indexMatrix;// 动画切图数组
    /**
     * numberFrames is the row count of cellMatrix, or 0 when no cell matrix is loaded, in which
     * case nextFrame does nothing.
     */
    protected int sequenceIndex, numberFrames;// 跑位序列中当前帧
    /**
     * Incremented on every nextFrame call for the timed motions, whether or not the frame actually
     * advanced.
     */
    protected int selectIndex;
    protected int sex = 1;
    /**
     * Timestamp of the last timed frame advance; a timed motion moves on only once more than
     * minFrameTime milliseconds have passed since it.
     */
    private long perFrameTime;
    private long minFrameTime = 200;
    /**
     * Extra nextFrame calls to hold the last frame of a non-looping motion before isPlayEnd
     * reports true.
     */
    private int lastFrame;// 最后一次还要播放多少帧,从0开始
    private String realHeadId;
    /**
     * Bounding box of the current frame's cells relative to the anchor, filled by
     * initPaintPosition; the mirror pair is used instead of the plain x pair when transType is 2.
     */
    private int paintMinX, paintMinY, paintMaxX, paintMaxY;
    private int paintMirrorMinX, paintMirrorMaxX;

    /**
     * Index 0 is the base fight position set by setFightPos, index 1 the offset added by fightMove
     * and wound back by fightBack; the drawn position is their sum.
     */
    private int[] fight_pos_x;
    private int[] fight_pos_y;
    private float fight_pos_dx;
    private float fight_pos_dy;
    protected boolean showName;// 是否显示名字
    protected int showNameType;
    private int nameW;
    /**
     * False while a placeholder motion is shown because the requested motion's resources were
     * missing.
     */
    private boolean spriteComplete = true;// 动画是否完整

    /**
     * Names of the real motion waiting for its resources; cleared once checkSpriteComplete
     * switches to it.
     */
    protected String[] forCheckMotionImageName;// 待检查图片
    protected String forCheckCellMatrixName;// 待检查条带
    protected String forCheckIndexMatrixName;// 待检查索引
    
    /**
     * Both constants hold the same text, so getName returns it for either sex value.
     */
    private final String maleName = "乱舞游客";
    private final String femaleName = "乱舞游客";
    private boolean beSelect ;
    /**
     * Selects which Resources cache images are looked up in: map element cache when true, sprite
     * cache when false.
     */
    public boolean mapImageCache;
    public static final int SKILL = 8;
    /**
     * Countdown of paint calls that still draw the highlight rectangles.
     */
    int loadIndex = 0;
    
    /**
     * Makes the next ten paint calls draw the two-colour highlight frame.
     */
    public void bePointed(){
    	loadIndex = 10;
    }

    /**
     * Polled from paint while the sprite is incomplete; returns quietly and retries on the next
     * paint until the pending cell matrix, index matrix and every pending image are available.
     */
    public void checkSpriteComplete() {
    	if(isSpriteComplete()){
    		return ;
    	}
    	// Matrices are checked first, so no image lookups are made while a matrix is still absent.
    	if(Resources.getSpriteCellMatrix(forCheckCellMatrixName)==null || Resources.getSpriteIndexMatrix(forCheckIndexMatrixName)==null){
    		return ;
    	}
        for (int k = 0; k < forCheckMotionImageName.length; k++) {
        	// Null, empty and the bare "role/.hf" names are not required for completion.
        	if(forCheckMotionImageName[k] == null || forCheckMotionImageName[k].length() == 0 || forCheckMotionImageName[k].equals("role/.hf")){
        		continue;
			}
        	if(mapImageCache){
        		if (Resources.getMapElementImageInCache(forCheckMotionImageName[k])==null) {
        			return ;
				}
			}else{
				if (Resources.getSpriteImageInCache(forCheckMotionImageName[k])==null) {
	    			return ;
    			}
			}
		}
		// Reuses the current motionName and isLoop, which the placeholder motion kept from the
		// original request.
		setCurrentMotion(motionName,forCheckMotionImageName,forCheckCellMatrixName,forCheckIndexMatrixName,isLoop);
		forCheckMotionImageName = null;
		forCheckCellMatrixName = null;
		forCheckIndexMatrixName = null;
		setSpriteComplete(true);
    }
    /**
     * Decides whether a motion's resources are missing and, if so, stores the real names and shows
     * a placeholder built from the "role/d_" files under the same motion name.
     */
    protected void checkSpriteComplete(String cellMatrixName,String indexMatrixName,String motionName,String[] motionImageName,boolean isLoop){
    	// Only NPC, PLAYER, CORTEGE, FUN_NPC and EMENY sprites get placeholders; other types keep
    	// whatever partial motion was set.
    	if(spriteType != FUN_NPC && spriteType != EMENY && spriteType != NPC && spriteType != PLAYER && spriteType != CORTEGE){
    		return;
    	}
    	boolean flag = true;
    	// Unlike the polling version, every check is made here, so one missing item is enough to
    	// switch to the placeholder.
    	if(Resources.getSpriteCellMatrix(cellMatrixName)==null || Resources.getSpriteIndexMatrix(indexMatrixName)==null){
    		flag = false;
    	}
    	if(mapImageCache){
    		for (int k = 0; k < motionImageName.length; k++) {
    			if(motionImageName[k] == null || motionImageName[k].length() == 0 || motionImageName[k].equals("role/.hf")){
    				continue;
    			}
    			if (Resources.getMapElementImageInCache(motionImageName[k])==null) {
    				flag = false;
    			}
    		}
    	}else{
    		for (int k = 0; k < motionImageName.length; k++) {
    			if(motionImageName[k] == null || motionImageName[k].length() == 0 || motionImageName[k].equals("role/.hf")){
    				continue;
    			}
    			if (Resources.getSpriteImage(motionImageName[k])==null) {
    				flag = false;
    			}
    		}
    	}
    	// Saving the names before setCurrentMotion matters, because that call overwrites
    	// motionImageName and the matrix names with the placeholder ones.
    	if(!flag){
    		forCheckCellMatrixName = cellMatrixName;
    		forCheckIndexMatrixName = indexMatrixName;
    		forCheckMotionImageName = motionImageName;
    		setSpriteComplete(false);
    		// 资源未齐时先用默认替身动画
    		Resources.getSpriteBin("role/d_"+motionName);
    		// The placeholder's first image name is "role/d_h.hf", which setCurrentMotion checks
    		// so that a placeholder with missing files does not call back into this method.
    		setCurrentMotion(motionName, new String[]{"role/d_h.hf","role/d_b.hf","role/d_arm.hf","role/d_att.hf"}, "role/d_"+motionName+".bin", "role/d_"+motionName+"_i.bin", isLoop);
    	}
    }

    /**
     * Resets only the offset, snapping the sprite straight back to its base fight position.
     */
    public void clearFightMoveXY() {
        fight_pos_x[1] = 0;
        fight_pos_y[1] = 0;
    }
    
    /**
     * Does nothing in this class; being public and non-final, subclasses may override it.
     */
    public void clearImageCache(HashList mapElementImageCache,HashList spriteImageCache) {
    }

    // 只判断与目标之间的距离
    public final boolean collidesWith(MySprite other) {
        // Compares squared distances to avoid a square root; the radius is 60 for NPC and 20 for
        // other types, times zoom. Example with zoom 1 and a non-NPC: dx 12 and dy 16 give 144 +
        // 256 = 400, which equals 20 squared, so the result is false.
        if (spriteType == NPC) {
            if ((other.getX() - getX()) * (other.getX() - getX()) + (other.getY() - getY()) * (other.getY() - getY()) >= (60 * 60)
                    * zoom * zoom) {
                return false;
            }
        } else {
            if ((other.getX() - getX()) * (other.getX() - getX()) + (other.getY() - getY()) * (other.getY() - getY()) >= (20 * 20)
                    * zoom * zoom) {
                return false;
            }
        }
        return true;
    }

    public final int currentFrame() {
        return sequenceIndex;
    }

    public final String currentMotionName() {
        return motionName;
    }

    public String doCollides() {
        return null;
    }

    /**
     * Moves the fight offset back toward zero by the given steps without overshooting. Example:
     * offset x 7 and stepX 5 gives 2, the next call gives -3, which is clamped to 0.
     */
    public void fightBack(int stepX, int stepY) {
        // Comparing base plus offset against base amounts to testing the sign of the offset.
        if (fight_pos_x[0] + fight_pos_x[1] > fight_pos_x[0]) {
            fight_pos_x[1] = fight_pos_x[1] - stepX;
            if (fight_pos_x[1] < 0) {
                fight_pos_x[1] = 0;
            }
        } else if (fight_pos_x[0] + fight_pos_x[1] < fight_pos_x[0]) {
            fight_pos_x[1] = fight_pos_x[1] + stepX;
            if (fight_pos_x[1] > 0) {
                fight_pos_x[1] = 0;
            }
        }
        if (fight_pos_y[0] + fight_pos_y[1] > fight_pos_y[0]) {
            fight_pos_y[1] = fight_pos_y[1] - stepY;
            if (fight_pos_y[1] < 0) {
                fight_pos_y[1] = 0;
            }
        } else if (fight_pos_y[0] + fight_pos_y[1] < fight_pos_y[0]) {
            fight_pos_y[1] = fight_pos_y[1] + stepY;
            if (fight_pos_y[1] > 0) {
                fight_pos_y[1] = 0;
            }
        }
    }

    /**
     * Offsets accumulate across calls; isBackEnd reports true once fightBack or clearFightMoveXY
     * returns both to zero.
     */
    public void fightMove(int stepX, int stepY) {
        fight_pos_x[1] = fight_pos_x[1] + stepX;
        fight_pos_y[1] = fight_pos_y[1] + stepY;
    }

    /**
     * Returns screen-space minX, maxX, minY, maxY from the anchor plus the bounds computed by
     * initPaintPosition.
     */
    public int[] getArea() {
        int[] area = new int[4];
        // When transType is neither 0 nor 2 the two x entries stay 0.
        if (transType == 0) {
            area[0] = x + dx + paintMinX;
            area[1] = x + dx + paintMaxX;
        }
        if (transType == 2) {
            area[0] = x + dx + paintMirrorMinX;
            area[1] = x + dx + paintMirrorMaxX;
        }
        area[2] = y + dy + paintMinY;
        area[3] = y + dy + paintMaxY;
        return area;
    }

    /**
     * For a mirrored sprite, maps each drawRegion transform code to its mirror pair, 0 with 2, 1
     * with 3, 4 with 5 and 6 with 7; any other transType returns the code unchanged.
     */
    protected int getEndTrans(int transType, int trans) {
        if (transType == 2) {
            switch (trans) {
                case 0:
                	trans = 2;
                	break;
                case 1:
                	trans = 3;
                	break;
                case 2:
                	trans = 0;
                	break;
                case 3:
                	trans = 1;
                	break;
                case 4:
                	trans = 5;
                	break;
                case 5:
                	trans = 4;
                	break;
                case 6:
               		trans = 7;
               		break;
                case 7:
               		trans = 6;
               		break;
            }
        }
        return trans;
    }

    public int getFightInit_x() {
        return fight_pos_x[0];
    }

    public int getFightInit_y() {
        return fight_pos_y[0];
    }

    public int getFightMoveX() {
        return fight_pos_x[1];
    }

    public float getFight_pos_dx() {
        return fight_pos_dx;
    }

    public float getFight_pos_dy() {
        return fight_pos_dy;
    }

    /**
     * Position used by paintFight for both the shadow and the body.
     */
    public int getFight_x() {
        return fight_pos_x[0] + fight_pos_x[1];
    }

    public int getFight_y() {
        return fight_pos_y[0] + fight_pos_y[1];
    }

    /**
     * Names beginning with "mag_" are replaced by a fixed display name when sex is 0 or 1; for any
     * other sex value the raw name is returned.
     */
    public String getName() {
    	if(name != null && name.startsWith("mag_")){
    		if(sex == 0){
    			return maleName;
    		}else if(sex == 1){
    			return femaleName;
    		}
    	}
        return name;
    }

    public int getNameWidth() {
        return nameW;
    }

    public int getNumberFrames() {
        return numberFrames;
    }

    public String getRealHeadId() {
        return realHeadId;
    }
    
    public boolean getSelect(){
    	return beSelect;
    }

    public final int getSpriteType() {
        return spriteType;
    }

    public final int getTransType() {
        return transType;
    }

    /**
     * Loads and keeps the fallback motion, then makes it current; nextFrame returns to it whenever
     * a non-looping motion ends.
     */
    public final void initDefault(String defaultMotionName, String[] defaultMotionImageName, String defaultMotionCellMatrixName,
            String defamotionIndexMatrixName, boolean isLoop) {
        this.defaultMotionName = defaultMotionName;
        this.defaultMotionImageName = defaultMotionImageName;
        this.defaultMotionCellMatrixName = defaultMotionCellMatrixName;
        this.defaultMotionIndexMatrixName = defamotionIndexMatrixName;
        // Null image names leave a null slot, which paint later skips.
        defaultMotionImage = new Image[this.defaultMotionImageName.length];
        for (int k = 0; k < this.defaultMotionImageName.length; k++) {
        	if(this.defaultMotionImageName[k] != null){
        		defaultMotionImage[k] = Resources.getSpriteImage(this.defaultMotionImageName[k]);
			}
        }
        defaultMotionCellMatrix = Resources.getSpriteCellMatrix(this.defaultMotionCellMatrixName);
        defaultMotionIndexMatrix = Resources.getSpriteIndexMatrix(this.defaultMotionIndexMatrixName);
        defaultIsLoop = isLoop;
        // setDefaultMotion already resets sequenceIndex to 0, so the bounds come from the first
        // default frame.
        setDefaultMotion();
        initPaintPosition();
    }

    /**
     * Computes the bounding box of the frame at sequenceIndex from its cells, or, when a matrix is
     * missing, reloads both matrices by name and updates numberFrames without computing bounds.
     */
    protected void initPaintPosition() {
    	if (cellMatrix!=null&&indexMatrix!=null) {
			int tempMinX = 0;
			int tempMinY = 0;
			int tempMaxX = 0;
			int tempMaxY = 0;
			int tempMirrorMinX = 0;
			int tempMirrorMaxX = 0;
			// Steps by three because each cell is a frame id, x, y triple.
			for (int k = 0; k < cellMatrix[sequenceIndex].length; k += 3) {
			    int fID = cellMatrix[sequenceIndex][k];
			    // Ids are stored as signed bytes; adding 256 maps -1 to 255, so ids run 0 to 255.
			    fID = fID < 0 ? fID + 256 : fID;
			    // Each frame id owns six ints, so width and height sit at offsets 3 and 4.
			    int frameWidth = indexMatrix[fID * 6 + 3];
			    int frameHeight = indexMatrix[fID * 6 + 4];
			    frameWidth = frameWidth < 0 ? frameWidth + 256 : frameWidth;
			    frameHeight = frameHeight < 0 ? frameHeight + 256 : frameHeight;
			    // A 90- or 270-degree transform swaps the box's width and height.
			    int[] size = changeSize(frameWidth, frameHeight, indexMatrix[fID * 6 + 5]);
			    if (this.transType == 0) {
			        tempMinX = cellMatrix[sequenceIndex][k + 1] - size[0] / 2;
			        tempMaxX = cellMatrix[sequenceIndex][k + 1] + size[0] / 2;
			    }
			    // Mirroring negates the x offset. Example: a cell at x 10 with width 20 spans 0 to
			    // 20 unmirrored and -20 to 0 mirrored.
			    if (this.transType == 2) {
			        tempMirrorMinX = -cellMatrix[sequenceIndex][k + 1] - size[0] / 2;
			        tempMirrorMaxX = -cellMatrix[sequenceIndex][k + 1] + size[0] / 2;
			    }
			    tempMinY = cellMatrix[sequenceIndex][k + 2] - size[1] / 2;
			    tempMaxY = cellMatrix[sequenceIndex][k + 2] + size[1] / 2;

			    // The first cell seeds the box and later cells only widen it.
			    if (k == 0) {
			        paintMinX = tempMinX;
			        paintMaxX = tempMaxX;
			        paintMirrorMinX = tempMirrorMinX;
			        paintMirrorMaxX = tempMirrorMaxX;
			        paintMinY = tempMinY;
			        paintMaxY = tempMaxY;
			    } else {
			        if (paintMinX > tempMinX) {
			            paintMinX = tempMinX;
			        }
			        if (paintMaxX < tempMaxX) {
			            paintMaxX = tempMaxX;
			        }
			        if (paintMirrorMinX > tempMirrorMinX) {
			            paintMirrorMinX = tempMirrorMinX;
			        }
			        if (paintMirrorMaxX < tempMirrorMaxX) {
			            paintMirrorMaxX = tempMirrorMaxX;
			        }
			        if (paintMinY > tempMinY) {
			            paintMinY = tempMinY;
			        }
			        if (paintMaxY < tempMaxY) {
			            paintMaxY = tempMaxY;
			        }
			    }
			}
		}else{
			// Gives a motion whose matrices were not yet loaded another chance.
			cellMatrix = Resources.getSpriteCellMatrix(cellMatrixName);
			indexMatrix = Resources.getSpriteIndexMatrix(indexMatrixName);
			if (cellMatrix!=null) {
				numberFrames = cellMatrix.length;
			}
		}
    }

    // 旋转90度的变换需交换宽高
    private int[] changeSize(int a, int b, int trans) {
        // Codes 4 to 7 swap, 0 to 3 keep order; any other code returns 0 for both, giving a
        // zero-size box.
        int[] ret = new int[2];
        switch (trans) {
            case 7:
            case 6:
            case 5:
            case 4:
                ret[0] = b;
                ret[1] = a;
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                ret[0] = a;
                ret[1] = b;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * True once both fight offsets are back at zero.
     */
    public boolean isBackEnd() {
        return fight_pos_x[1] == 0 && fight_pos_y[1] == 0;
    }

    private boolean beUpgrade;

    public boolean isBeUpgrade() {
        return beUpgrade;
    }

    /**
     * Null names and "mag_" names count as unnamed, matching the substitution in getName.
     */
    public boolean isNoName() {
        return name == null || name.startsWith("mag_");
    }

    /**
     * A looping motion never ends; a non-looping one ends at its last frame once the lastFrame
     * hold count has run down.
     */
    public boolean isPlayEnd() {
        return !isLoop && sequenceIndex >= numberFrames - 1 && lastFrame <= 0;
    }

    public boolean isSpriteComplete() {
        return spriteComplete;
    }

    /**
     * Advances the appear overlay and the body animation by one step; meant to be called once per
     * game tick.
     */
    public void nextFrame() {
        if (showAppear && appearSequenceIndex >= appearNumberFrames - 1) {// 当播放到最后一帧时——消失
            showAppear = false;
            appearSequenceIndex = 0;
            appearNumberFrames = 0;
            appearMotionImage = null;
            appearIndexMatrix = null;
            appearCellMatrix = null;
        } else if (showAppear) {// 当播放到的时候
            appearSequenceIndex = (appearSequenceIndex + 1) % appearNumberFrames;
        }
        // Also guards the modulo below against a zero divisor.
        if (numberFrames == 0) {
            return;
        }
        // A finished non-looping motion is replaced by the default, and if the default has no
        // frames either nothing advances.
        if (isPlayEnd()) {
            setDefaultMotion();
            if (numberFrames == 0) {
                return;
            }
        }
        // These few motion names from GameLogic advance on time rather than on every call, at most
        // one frame per minFrameTime, 200 ms unless changed.
        if (motionName.equals(GameLogic.actionName[0]) || motionName.equals(GameLogic.actionName[1]) || motionName.equals(GameLogic.actionName[6])
                || motionName.equals(GameLogic.commonName[18])) {
            if (System.currentTimeMillis() - perFrameTime > minFrameTime) {
                perFrameTime = System.currentTimeMillis();
                sequenceIndex = (sequenceIndex + 1) % numberFrames;
            }
            selectIndex++;
        } else {
            // Holds the last frame while lastFrame counts down. Example: five frames, at index 4
            // with lastFrame 2: two calls hold frame 4 and drop the count to 0, then the next call
            // finds isPlayEnd true and restores the default motion.
            if (!isLoop && sequenceIndex >= numberFrames - 1) {
                if (lastFrame-- > 0) {
                    sequenceIndex = numberFrames - 1;
                }
                return;
            }
            sequenceIndex = (sequenceIndex + 1) % numberFrames;
        }
    }

    /**
     * Draws the highlight frame, shadow, body and appear overlay at the anchor plus dx and dy.
     */
    public void paint(Graphics g) {
        if (g == null) {
            throw new NullPointerException();
        }
        // Two nested rectangles, 30 by 40 and 28 by 38 scaled by zoom, sit above the anchor point.
        if (loadIndex > 0) {
        	loadIndex--;
			g.setColor(0xFF0000);
			g.drawRect(x+dx-15*zoom, y+dy-40*zoom, 30*zoom, 40*zoom);
			g.setColor(0xFFFF00);
			g.drawRect(x+dx-15*zoom+1, y+dy-40*zoom+1, 28*zoom, 38*zoom);
		}
    	// Completion is polled here so a placeholder is replaced as soon as resources arrive.
    	if (!spriteComplete) {
			checkSpriteComplete();
		}
        if (visible) {
        	// Shadow is drawn before the body so the body covers it.
        	if(spriteType == PLAYER || spriteType == CORTEGE || spriteType == NPC || spriteType == EMENY || spriteType == FUN_NPC){
	        	Image sshadow = Resources.getMapStageImage("r/shadow.hf");
	        	g.drawImage(sshadow, x + dx, y + dy, Graphics.VCENTER | Graphics.HCENTER);
    		}
            paint(g, x + dx, y + dy, transType);
            if (showAppear) {
                // The overlay cells use the same triple and six-int layout as the body and are
                // centred on the anchor point.
                for (int k = 0; k < appearCellMatrix[appearSequenceIndex].length; k += 3) {
                    short fID = appearCellMatrix[appearSequenceIndex][k];
                    int imageId = appearIndexMatrix[fID * 6];
                    int regionX = appearIndexMatrix[fID * 6 + 1];
                    int regionY = appearIndexMatrix[fID * 6 + 2];
                    int w = appearIndexMatrix[fID * 6 + 3];
                    int h = appearIndexMatrix[fID * 6 + 4];
                    int trans = appearIndexMatrix[fID * 6 + 5];
                    regionX = regionX < 0 ? regionX + 256 : regionX;
                    regionY = regionY < 0 ? regionY + 256 : regionY;
                    int paintX = getX() + getDx();
                    int paintY = getY() + getDy();
                    g.drawRegion(appearMotionImage[imageId], regionX, regionY, w, h, trans, appearCellMatrix[appearSequenceIndex][k + 1]
                            + paintX, appearCellMatrix[appearSequenceIndex][k + 2] + paintY, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
    }
    
    
    /**
     * Draws the current frame's cells at the given point; transType here is the argument, not the
     * field.
     */
    public void paint(Graphics g, int paintX, int paintY, int transType) {
        if (g == null) {
            throw new NullPointerException();
        }
    	if (!spriteComplete) {
			checkSpriteComplete();
		}
    	// With a matrix missing, this call only reloads and draws nothing.
    	if (cellMatrix!=null&&indexMatrix!=null) {
			for (int k = 0; k < cellMatrix[sequenceIndex].length; k += 3) {
			    int a = cellMatrix[sequenceIndex][k];
			    a = a < 0 ? a + 256 : a;
			    int t_mi = indexMatrix[a * 6];
			    // Images missing at motion setup are fetched lazily from the chosen cache; a cell
			    // whose image is still unavailable is skipped.
			    if (this.motionImage[t_mi]==null) {
			    	if(motionImageName[t_mi]==null){
			    		continue;
			    	}
			    	if (mapImageCache) {
						this.motionImage[t_mi] = Resources.getMapElementImageInCache(motionImageName[t_mi]);
					}else{
						this.motionImage[t_mi] = Resources.getSpriteImageInCache(motionImageName[t_mi]);
					}
			    	if(this.motionImage[t_mi] == null){
			    		continue;
			    	}
				}
			    int regionX = indexMatrix[a * 6 + 1];
			    int regionY = indexMatrix[a * 6 + 2];
			    int w = indexMatrix[a * 6 + 3];
			    int h = indexMatrix[a * 6 + 4];
			    int trans = indexMatrix[a * 6 + 5];
			    regionX = regionX < 0 ? regionX + 256 : regionX;
			    regionY = regionY < 0 ? regionY + 256 : regionY;
			    // Only transform modes 0 and 2 draw; mirroring negates the x offset and swaps the
			    // cell's transform through getEndTrans.
			    if (transType == 0) {
			        g.drawRegion(this.motionImage[t_mi], regionX, regionY, w, h, getEndTrans(transType, trans), paintX
			                + cellMatrix[sequenceIndex][k + 1], paintY + cellMatrix[sequenceIndex][k + 2], Graphics.VCENTER
			                | Graphics.HCENTER);
			    }
			    if (transType == 2) {
			        g.drawRegion(this.motionImage[t_mi], regionX, regionY, w, h, getEndTrans(transType, trans), paintX
			                - cellMatrix[sequenceIndex][k + 1], paintY + cellMatrix[sequenceIndex][k + 2], Graphics.VCENTER
			                | Graphics.HCENTER);
			    }
			}
		}else{
			// Same lazy reload as in initPaintPosition, leaving sequenceIndex untouched.
			cellMatrix = Resources.getSpriteCellMatrix(cellMatrixName);
			indexMatrix = Resources.getSpriteIndexMatrix(indexMatrixName);
			if (cellMatrix!=null) {				
				numberFrames = cellMatrix.length;
			}
		}
    }

    /**
     * Draws the shadow and body at the fight position rather than the map position.
     */
    public void paintFight(Graphics g) {
        if (g == null) {
            throw new NullPointerException();
        }
        Image sshadow = Resources.getMapStageImage("r/shadow.hf");
        g.drawImage(sshadow, fight_pos_x[0] + fight_pos_x[1], fight_pos_y[0] + fight_pos_y[1], Graphics.VCENTER | Graphics.HCENTER);
        paint(g, fight_pos_x[0] + fight_pos_x[1], fight_pos_y[0] + fight_pos_y[1], transType);
    }

    public abstract String[] spriteHasAction();

    private int[] appearIndexMatrix;
    private Image[] appearMotionImage;
    private short[][] appearCellMatrix;
    private boolean showAppear;
    private int appearNumberFrames, appearSequenceIndex;

    /**
     * Starts the appear overlay from its first frame; nextFrame clears it after its last frame.
     */
    public void setAppearMotion() {
        appearMotionImage = new Image[2];
        appearMotionImage[0] = Resources.getSpriteImage("m/appear1.hf");
        appearMotionImage[1] = Resources.getSpriteImage("m/appear2.hf");
        Resources.getSpriteBin("m/appear");

        appearCellMatrix = Resources.getSpriteCellMatrix("m/appear.bin");
        appearIndexMatrix = Resources.getSpriteIndexMatrix("m/appear_i.bin");
        // The overlay's frame count is read immediately, so the appear cell matrix must already be
        // loadable here.
        appearNumberFrames = appearCellMatrix.length;
        appearSequenceIndex = 0;
        showAppear = true;
    }

    public void setBeUpgrade(boolean beUpgrade) {
        this.beUpgrade = beUpgrade;
    }
    
    /**
     * Replaces only the matrices and loop flag; motionName and the image array stay as they were.
     */
    public void setCurrentMotion(String cellMatrixName, String indexMatrixName, boolean isLoop) {
    	this.cellMatrixName = cellMatrixName;
    	this.indexMatrixName = indexMatrixName;
        cellMatrix = Resources.getSpriteCellMatrix(cellMatrixName);
        indexMatrix = Resources.getSpriteIndexMatrix(indexMatrixName);
        this.isLoop = isLoop;
        sequenceIndex = 0;
        if(cellMatrix==null){
        	numberFrames = 0;
        }else{
        	numberFrames = cellMatrix.length;
        }
        initPaintPosition();
    }
    
    /**
     * Sets a full motion, loading images and matrices, restarting at frame 0 and recomputing
     * bounds.
     */
    public void setCurrentMotion(String motionName, String[] motionImageName, String cellMatrixName, String indexMatrixName, boolean isLoop) {
    	this.motionName = motionName;
    	this.motionImageName = motionImageName;
    	this.cellMatrixName = cellMatrixName;
    	this.indexMatrixName = indexMatrixName;
    	// Stays true only if every image and both matrices came back null, meaning nothing of the
    	// motion is loaded yet.
    	boolean nullThis = true;
    	motionImage = new Image[motionImageName.length];
        for (int k = 0; k < motionImageName.length; k++) {
        	motionImage[k] = Resources.getSpriteImage(motionImageName[k]);
        	if(nullThis && motionImage[k] != null){
        		nullThis = false;
        	}
        }
        cellMatrix = Resources.getSpriteCellMatrix(cellMatrixName);
        indexMatrix = Resources.getSpriteIndexMatrix(indexMatrixName);
        if(cellMatrix != null || indexMatrix != null){
        	nullThis = false;
        }
        this.isLoop = isLoop;
        sequenceIndex = 0;
        if(cellMatrix==null){
        	numberFrames = 0;
        }else{
        	numberFrames = cellMatrix.length;
        }
        initPaintPosition();
        // Excluding the placeholder's own first image name stops placeholder setup from recursing
        // into checkSpriteComplete.
        if(nullThis && !motionImageName[0].equals("role/d_h.hf")){
        	checkSpriteComplete(cellMatrixName,indexMatrixName,motionName,motionImageName,isLoop);
        }
    }

    public void setCurrentMotion(String dIndex, boolean isLoop) {
    	initPaintPosition();
    }

    /**
     * Restores every default field and restarts at frame 0; the resource check may then replace it
     * with a placeholder.
     */
    public void setDefaultMotion() {
    	motionName = defaultMotionName;
    	motionImageName = defaultMotionImageName;
        indexMatrixName = defaultMotionIndexMatrixName;
        cellMatrixName = defaultMotionCellMatrixName;
        // Shares the default image array, so images that paint fills in lazily are kept for later
        // returns to the default.
        motionImage = defaultMotionImage;
        cellMatrix = defaultMotionCellMatrix;
        indexMatrix = defaultMotionIndexMatrix;
        isLoop = defaultIsLoop;
        sequenceIndex = 0;
        if(cellMatrix==null){
        	numberFrames = 0;
        }else{
        	numberFrames = cellMatrix.length;
        }
        initPaintPosition();
        checkSpriteComplete(cellMatrixName,indexMatrixName,motionName,motionImageName,defaultIsLoop);
    }

    public void setFightPos(int x, int y) {
        fight_pos_x[0] = x;
        fight_pos_y[0] = y;
    }

    public void setFight_pos_dx(float fight_pos_dx) {
        this.fight_pos_dx = fight_pos_dx;
    }

    public void setFight_pos_dy(float fight_pos_dy) {
        this.fight_pos_dy = fight_pos_dy;
    }

    public void setLastFrame(int time) {
        lastFrame = time;
    }

    public void setMinFrameTime(int minFrameTime_t) {
        minFrameTime = minFrameTime_t;
    }

    /**
     * Null becomes an empty name; the font width is measured once and cached for getNameWidth.
     */
    public void setName(String name) {
    	if(name == null){
    		name = "";
    	}
        super.setName(name);
        nameW = StringUtils.getFontWidth(name);
    }

    public void setRealHeadId(String id) {
        realHeadId = id;
    }
    
    public void setSelect(boolean select){
    	beSelect = select;
    }

    public void setShowName(boolean s) {
        showName = s;
    }

    public void setShowNameType(int s) {
        showNameType = s;
    }

    public void setSpriteComplete(boolean spriteComplete) {
        this.spriteComplete = spriteComplete;
    }

    public final void setTransType(int transType) {
        this.transType = transType;
    }

    /**
     * Builds a sprite with the same width, height and type; the raw values are passed, so the zoom
     * scaling is applied again.
     */
    public MySprite(MySprite value) {
        this(value.getWidth(), value.getHeight(), value.getSpriteType());
    }

    /**
     * Width and height are scaled by zoom before reaching MyLayer.
     */
    public MySprite(int width, int height, int spriteType_t) {
        super(zoom * width, zoom * height);
        spriteType = spriteType_t;
        // Fight arrays are allocated for every type not excluded here, such as NPC, PLAYER,
        // CORTEGE, EMENY and SKILL; the fight methods rely on them.
        if(spriteType != FUN_NPC && spriteType != AUTISM && spriteType != ANIMAL && spriteType != EXIT && spriteType != GOLD && spriteType != ALIVEBUILDING && spriteType != HORSE){
        	fight_pos_x = new int[2];
            fight_pos_y = new int[2];
        }
        spriteComplete = true;
    }
    public static final int GOLD = 9;//金币
    public static final int ALIVEBUILDING = 10;
    public static final int HORSE = 11;
    
}
