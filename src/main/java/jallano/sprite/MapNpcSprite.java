/*
 * Draws map wall sprites whose frames are built from image cells. One of three initDefault
 * overloads fills the default motion (name, images, cell and index matrices, loop flag), then
 * calls setDefaultMotion and initPaintPosition in that order. paint reads the inherited
 * cellMatrix, indexMatrix and motionImage, and fetches missing matrices or images from Resources
 * when it needs them.
 */
package jallano.sprite;

import game.MySprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;

import util.Resources;

public class MapNpcSprite extends MySprite { 
	/**
	 * One single-image row for each wall type 0 to 3; initDefault(int) picks the row.
	 */
	public static final String[][] qiangImageG=new String[][]{new String[]{"battile-fencelong_a"},new String[]{"hulao-pass-fence_a"},new String[]{"tuqiangg"},new String[]{"chengdu-citywallg_a"}};
	public MapNpcSprite(){
		super(0,0,5);
	}
	
	public MapNpcSprite(int x, int y) {
		super(x,y,5);
	}

	/**
	 * type must be 0 to 4. Type 4 is turned into 3 before any path is built, so it loads the
	 * role/jt_wall_3 matrices and the fourth image row.
	 */
	public final void initDefault(int type) {
		if(type==4)type=3;
		defaultMotionName=GameLogic.actionName[0];
		defaultMotionImageName=qiangImageG[type];
		Resources.getSpriteBin("role/jt_wall_"+type);
		defaultMotionCellMatrixName="role/jt_wall_"+type+".bin";
		defaultMotionIndexMatrixName="role/jt_wall_"+type+"_i.bin";
		defaultMotionCellMatrix=Resources.getSpriteCellMatrix(defaultMotionCellMatrixName);
		defaultMotionIndexMatrix=Resources.getSpriteIndexMatrix(defaultMotionIndexMatrixName);
		defaultMotionImage=new Image[defaultMotionImageName.length];
		for(int i=0; i<defaultMotionImageName.length; i++){
			defaultMotionImage[i]=Resources.getMapSpriteElementImage(defaultMotionImageName[i]);
		}
		defaultIsLoop=true;
		setDefaultMotion();
		initPaintPosition();
	}

	/**
	 * Image names are looked up in the map element cache, and entries missing there stay null for
	 * paint to retry by name. Both matrix names are cleared because the matrices are passed in.
	 */
	public final void initDefault(String defaultMotionName, String defaultMotionImageName[], short defaultMotionCellMatrix[][], int defaultMotionIndexMatrix[], boolean defaultIsLoop){
		this.defaultMotionName=defaultMotionName;
		this.defaultMotionImageName=defaultMotionImageName;
		defaultMotionCellMatrixName=null;
		defaultMotionIndexMatrixName=null;
		defaultMotionImage=new Image[this.defaultMotionImageName.length];
		for(int i=0; i<this.defaultMotionImageName.length; i++){
			defaultMotionImage[i]=Resources.getMapElementImageInCache(this.defaultMotionImageName[i]);
		}
		this.defaultMotionCellMatrix=defaultMotionCellMatrix;
		this.defaultMotionIndexMatrix=defaultMotionIndexMatrix;
		this.defaultIsLoop=defaultIsLoop;
		setDefaultMotion();
		initPaintPosition();
	}

	/**
	 * Takes ready images and leaves defaultMotionImageName as it was; paint uses that name array
	 * only to reload an image that is null.
	 */
	public final void initDefault(String defaultMotionName, Image defaultMotionImage[], short defaultMotionCellMatrix[][], int defaultMotionIndexMatrix[], boolean defaultIsLoop){
		this.defaultMotionName=defaultMotionName;
		defaultMotionCellMatrixName=null;
		defaultMotionIndexMatrixName=null;
		this.defaultMotionImage=defaultMotionImage;
		this.defaultMotionCellMatrix=defaultMotionCellMatrix;
		this.defaultMotionIndexMatrix=defaultMotionIndexMatrix;
		this.defaultIsLoop=defaultIsLoop;
		setDefaultMotion();
		initPaintPosition();
	}
	
	public String[] spriteHasAction() {
		return null;
	}
	public void paint(Graphics g){
		paint(g,getDx(),getDy());
	}
	
	public void paint(Graphics g, int dx, int dy){
		if(g == null){
			throw new NullPointerException();
		}
		if(cellMatrix != null && indexMatrix != null){
			// Each frame row holds triples: cell index, x offset, y offset.
			for(int i=0;i<cellMatrix[sequenceIndex].length;i+=3){
				int cellIndex=cellMatrix[sequenceIndex][i];
				// Negative values are read as unsigned bytes, so -3 becomes 253.
				if(cellIndex<0){
					cellIndex+=256;
				}
				// Each cell has six index entries: image index, then source x, y, width, height
				// and the transform passed to drawRegion.
				int imageIndex=indexMatrix[cellIndex*6];
				if(motionImage[imageIndex]==null){
					motionImage[imageIndex]=Resources.getMapElementImageInCache(defaultMotionImageName[imageIndex]);
					if(motionImage[imageIndex]==null){
						// A cell whose image is still unavailable is skipped, and the rest of the
						// frame is still drawn.
						continue;
					}
				}
				int sx=indexMatrix[cellIndex*6 + 1];
				int sy= indexMatrix[cellIndex*6 + 2];
				int sw=indexMatrix[cellIndex*6 + 3];
				int sh=indexMatrix[cellIndex*6 + 4];
				int ra=indexMatrix[cellIndex*6 + 5];
				if (sx < 0) {
					sx += 0x100;
				}
				if (sy < 0) {
					sy += 0x100;
				}
				if (sw < 0) {
					sw += 0x100;
				}
				if (sh < 0) {
					sh += 0x100;
				}
				// The cell is centred on the sprite position plus the cell offset plus the given
				// offset.
				int ux=getX()+cellMatrix[sequenceIndex][i+1]+dx;
				int uy=getY()+cellMatrix[sequenceIndex][i+2]+dy;
				g.drawRegion(motionImage[imageIndex],sx,sy,sw,sh,ra,ux,uy,Graphics.HCENTER|Graphics.VCENTER);
			}		
		}else{
			// If either matrix is missing, both are fetched by name and nothing is drawn on this
			// call. Once the cell matrix arrives, numberFrames and the paint position are reset so
			// the next call can draw.
			cellMatrix=Resources.getSpriteCellMatrix(cellMatrixName);
			indexMatrix=Resources.getSpriteIndexMatrix(indexMatrixName);
			if(cellMatrix!=null){
				numberFrames=cellMatrix.length;
				initPaintPosition();
			}
		}
	}

}
