/*
 * Plays a single animated effect from sprite resources and draws it centred on given map
 * coordinates. Both initDefault overloads derive the .bin and _i.bin matrix names from actionName,
 * load them through Resources, and register the animation under GameLogic.actionName[0], the only
 * action spriteHasAction reports. nextFrame either loops or plays once and then hides the sprite.
 * paint lazily loads the matrices and images before drawing each cell.
 */
package jallano.sprite;

import game.MySprite;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;

import util.Resources;

public class ShowSprite extends MySprite {

	private int speed;

	public ShowSprite(int x, int y) {
		super(x, y, 5);
	}

	public int getSpeed() {
		return speed;
	}

	public void initDefault(String imageName, String actionName, boolean loop) {

		// The single image name gets the .hf suffix added here; the array overload expects
		// complete file names.
		String[] imageNameArray = { imageName + ".hf" };
		String action = actionName + ".bin";
		String index = actionName + "_i.bin";
		Resources.getSpriteBin(actionName);

		super.initDefault(GameLogic.actionName[0],
				imageNameArray, action, index, loop);
	}

	public void initDefault(String[] imageName, String actionName, boolean loop) {

		String action = actionName + ".bin";
		String index = actionName + "_i.bin";

		Resources.getSpriteBin(actionName);

		super.initDefault(GameLogic.actionName[0],
				imageName, action, index, loop);
	}

	public void nextFrame() {
		if (isLoop) {
			super.nextFrame();
		} else {
			// One-shot playback holds on the last frame and hides the sprite. With 6 frames,
			// indexes 0 to 5 play, and the call made at index 5 hides it.
			if (sequenceIndex < numberFrames - 1) {
				super.nextFrame();
			} else {
				setVisible(false);
			}
		}
	}

	public void paint(Graphics g, int mapX, int mapY) {
		if (g == null)
			throw new NullPointerException();
		// If there is no Sprite cell matrix or index matrix,nothing to paint.
		if (cellMatrix == null || indexMatrix == null) {
			// The matrices are fetched on first use, and this call returns without drawing, so the
			// first paint after init shows nothing.
			cellMatrix = Resources.getSpriteCellMatrix(cellMatrixName);
			indexMatrix = Resources.getSpriteIndexMatrix(indexMatrixName);
			if (cellMatrix != null)
				numberFrames = cellMatrix.length;
			return;
		}
		// Prepare some Sprite message.
		int index = 0;
		int renderSpriteCellX = 0;
		int renderSpriteCellY = 0;

		int rx = 0;
		int ry = 0;
		int region_x = 0;
		int region_y = 0;
		int region_width = 0;
		int region_height = 0;
		int transform = 0;

		// Each frame row holds triples of cell index, x offset and y offset. Each cell takes six
		// indexMatrix entries: image slot, region x, y, width, height and transform.
		for (int i = 0; i < cellMatrix[sequenceIndex].length; i += 3) {
			index = cellMatrix[sequenceIndex][i];
			// Entries are stored signed, so adding 256 maps -128..-1 to 128..255; for example, -3
			// becomes 253.
			if (index < 0)
				index += 256;
			if (motionImage[indexMatrix[index * 6]] == null) {
				motionImage[indexMatrix[index * 6]] = Resources
						.getSpriteImageInCache(motionImageName[indexMatrix[index * 6]]);
				// A cell whose image is not yet in the cache is skipped on this paint and tried
				// again on the next one.
				if (motionImage[indexMatrix[index * 6]] == null)
					continue;
			}

			region_x = indexMatrix[index * 6 + 1];
			region_y = indexMatrix[index * 6 + 2];
			region_width = indexMatrix[index * 6 + 3];
			region_height = indexMatrix[index * 6 + 4];
			transform = indexMatrix[index * 6 + 5];

			if (region_x < 0)
				region_x += 256;
			if (region_y < 0)
				region_y += 256;
			if (region_width < 0)
				region_width += 256;
			if (region_height < 0)
				region_height += 256;

			if (transType == Sprite.TRANS_NONE) {
				renderSpriteCellX = mapX + cellMatrix[sequenceIndex][i + 1];
				renderSpriteCellY = mapY + cellMatrix[sequenceIndex][i + 2];
				// The cell is drawn only when its centred box, extending half the region size to
				// each side, overlaps the stage area.
				if ((renderSpriteCellX + (region_width / 2)) > 0
						&& (renderSpriteCellX - (region_width / 2)) < Stage
								.getWidth()
						&& (renderSpriteCellY + (region_height / 2)) > 0
						&& (renderSpriteCellY - (region_height / 2)) < Stage
								.getHeight()) {
					try{
					g.drawRegion(motionImage[indexMatrix[index * 6]], 
					// 左上起点坐标
							region_x, region_y,
							// 区域的宽和高
							region_width,
							region_height,
							// render Sprite cell addData's transType.
							getEndTrans(transType, transform),
							// render Sprite cell addData's position.
							renderSpriteCellX, renderSpriteCellY,
							Graphics.VCENTER | Graphics.HCENTER);
					}catch (Exception e) {
					}
				}
			}

			if (transType == Sprite.TRANS_MIRROR) {
				// Mirrored frames negate the x offset so the whole figure flips about mapX. Any
				// transType other than none or mirror draws nothing.
				renderSpriteCellX = mapX - cellMatrix[sequenceIndex][i + 1];
				renderSpriteCellY = mapY + cellMatrix[sequenceIndex][i + 2];
				if ((renderSpriteCellX + (region_width / 2)) > 0
						&& (renderSpriteCellX - (region_width / 2)) < Stage.getWidth()
						&& (renderSpriteCellY + (region_height / 2)) > 0
						&& (renderSpriteCellY - (region_height / 2)) < Stage.getHeight()) {
					g.drawRegion(motionImage[indexMatrix[index * 6]], 
					// 左上起点坐标
							region_x, region_y,
							// 区域的宽和高
							region_width,
							region_height,
							// render Sprite cell addData's transType.
							getEndTrans(transType, transform),
							// render Sprite cell addData's position.
							renderSpriteCellX, renderSpriteCellY,
							Graphics.VCENTER | Graphics.HCENTER);
				}
			}
		}
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String[] spriteHasAction() {

		return new String[] { GameLogic.actionName[0] };

	}

}
