/*
 * Map is a tile-grid layer that stores a cell matrix of tile values, draws it with its map objects
 * and exit portals, and holds per-map settings such as type, weather, fight type and stat
 * increments. initMapData must run before paint because it sizes the layer and fills cellMatrix
 * from a row-major byte array. paint then draws in three passes: terrain cells, animated objects
 * from objectMatrix placed by objectList, and exit portals whose frame cycles on loadIndex. Each
 * drawable piece is found through indexMatrix, six ints per record, and its source image is
 * reloaded by name from the resource cache if it is null. paintView separately spawns, moves and
 * removes falling decoration sprites kept in pathV.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.sprite.ShowSprite;

import util.Resources;
import util.Tools;

public class Map extends MyLayer {
   /**
    * Three zoomed portal images: index 1 is drawn as a mirrored pair, index 2 is a sheet of
    * animation frames, and index 0 is drawn last, centred on each exit.
    */
   private static final Image[] exit;
   public static final int baseTileSize = 16;
   /**
    * Static and shared by every Map; each constructor overwrites it with zoom * 16, so getCellSize
    * always reflects the most recently built map.
    */
   public static int tileSize;
   private String area;
   /**
    * Slot 0 is never used; animated tile n lives at index n and is referenced in cells as -n.
    */
   private int[] anim_to_static;
   /**
    * Indexed [row][col]; positive values are tiles, negative values animated-tile references.
    */
   private int[][] cellMatrix;
   private int columns;
   //传送门坐标
   private int[][] exitPosition;
   private float inc_dsl;
   private float inc_fjl;
   private float inc_fsbjl;
   private float inc_fzl;
   private float inc_ljl;
   private float inc_mzl;
   private float inc_wlbjl;
   private float inc_zml;
   /**
    * Six ints per record: source image number, x, y, width, height and drawRegion transform, so
    * record t starts at 6 * t.
    */
   private int[] indexMatrix;
   private String level;
   /**
    * Advanced once per paint while exits exist; its value mod 6 picks the portal frame, so every
    * exit animates in step.
    */
   private int loadIndex;
   private int numOfAnimTiles;
   private int numberOfTiles;
   /**
    * Each row is {object type, x, y}, where the type is 1-based into objectMatrix.
    */
   private int[][] objectList;
   //地图物件的动画帧数据
   private short[][][] objectMatrix;
   /**
    * Current frame per object type, or -1 for a type with fewer than two frames, which always
    * shows frame 0.
    */
   private int[] objectSequenceIndex;
   private int resetX;
   private int resetY;
   private int rows;
   private Image[] sourceImage;
   /**
    * Names used to refetch an image from the cache when its slot in sourceImage is null.
    */
   private String[] sourceImageName;
   int[] tileSetX;
   int[] tileSetY;
   public static final int FRESH_VILLAGE_MAP = 1;
   public static final int WILD_MAP = 2;
   public static final int TRAIN_MAP = 3;
   public static final int HUODONG_MAP = 5;
   public static final int CITY_MAP = 6;
   public static final int WABAO_MAP = 8;
   private int type;
   private int weather;
   /**
    * ShowSprite instances that paintView moves each call and drops once they leave the view.
    */
   private Vector pathV;
   private int standType;
   private int fightType;
   private int inc_roletype;
   private boolean enforceNotShowCortege;

   public static final int getCellSize() {
      return tileSize;
   }

   static {
      exit = new Image[3];
      exit[0] = Resources.zoomImage(Resources.loadImageCode("r/exit.hf"));
      exit[1] = Resources.zoomImage(Resources.loadImageCode("r/exit1.hf"));
      exit[2] = Resources.zoomImage(Resources.loadImageCode("r/exit2.hf"));
      // Holds 16 until a constructor rescales it by zoom.
      tileSize = 16;
   }

   public Map() {
      super(0, 0);
      this.standType = 0;
      this.pathV = new Vector(4, 4);
      // For example, zoom 2 gives 32-pixel cells, which also changes pixel-to-cell conversion for
      // every Map.
      tileSize = zoom * baseTileSize;

   }

   /**
    * Only the position and positive values are range-checked; negative values (animated
    * references) and 0 are stored as given.
    */
   private void setCell(int col, int row, int tileIndex) {
      if (col < 0 || col >= this.columns || row < 0 || row >= this.rows) {
         throw new IndexOutOfBoundsException();
      } else if (tileIndex > 0 && tileIndex > this.numberOfTiles) {
         throw new IndexOutOfBoundsException("col = " + col + "/ row = " + row + "/ numberOfTiles is " + this.numberOfTiles + "/ tileIndex is " + tileIndex);
      } else {
         this.cellMatrix[row][col] = tileIndex;
      }
   }

   /**
    * The first call allocates four slots and sets the count to 1 so slot 0 stays empty; when full
    * the array doubles. The first call returns -1, the second -2, and on the fourth call (count 4
    * of 4) the array grows to 8.
    */
   public int createAnimatedTile(int tileIndex) {
      if (tileIndex >= 0 && tileIndex < this.numberOfTiles) {
         if (this.anim_to_static == null) {
            this.anim_to_static = new int[4];
            this.numOfAnimTiles = 1;
         } else if (this.numOfAnimTiles == this.anim_to_static.length) {
            int[] temp = new int[this.anim_to_static.length * 2];
            System.arraycopy(this.anim_to_static, 0, temp, 0, this.anim_to_static.length);
            this.anim_to_static = temp;
         }

         this.anim_to_static[this.numOfAnimTiles] = tileIndex;
         ++this.numOfAnimTiles;
         return -(this.numOfAnimTiles - 1);
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   /**
    * 获取当前位置所在tile的tile索引
    */
   public int currentCells(int x, int y) {

      // Integer division truncates toward zero, so x from -15 to -1 still maps to column 0;
      // positions past the grid return -1 from getCell.
      return this.getCell(x / Map.getCellSize(), y / Map.getCellSize());

   }

   /**
    * 获取以当前位置为中心、偏移a的周围8个格子的tile索引
    */
   public int[] currentCells(int x, int y, int a) {

      // Order is top-left, top, top-right, left, right, bottom-left, bottom, bottom-right; the
      // centre cell is not included, and any offset that leaves the grid yields -1.
      return new int[] {

            this.getCell((x - a) / Map.getCellSize(), (y - a) / Map.getCellSize()),

            this.getCell(x / Map.getCellSize(), (y - a) / Map.getCellSize()),

            this.getCell((x + a) / Map.getCellSize(), (y - a) / Map.getCellSize()),

            this.getCell((x - a) / Map.getCellSize(), y / Map.getCellSize()),

            this.getCell((x + a) / Map.getCellSize(), y / Map.getCellSize()),

            this.getCell((x - a) / Map.getCellSize(), (y + a) / Map.getCellSize()),

            this.getCell(x / Map.getCellSize(), (y + a) / Map.getCellSize()),

            this.getCell((x + a) / Map.getCellSize(), (y + a) / Map.getCellSize())

      };

   }

   /**
    * 设置格子值
    * 
    * @param col
    *           列索引
    * @param row
    *           行索引
    * @param width
    *           格子宽度
    * @param height
    *           格子高度
    * @param tileIndex
    *           tile索引
    */
   public void fillCells(int col, int row, int width, int height, int tileIndex) {
      // The whole rectangle must lie inside the grid; a width or height of 0 passes the check and
      // changes nothing.
      if (col >= 0 && col < this.columns && row >= 0 && row < this.rows && width >= 0 && col + width <= this.columns
            && height >= 0 && row + height <= this.rows) {
         // 0 is accepted unchecked, positive values must be below numberOfTiles, and negative
         // values must name an animated tile already created.
         if (tileIndex > 0) {
            if (tileIndex >= this.numberOfTiles) {
               throw new IndexOutOfBoundsException();
            }
         } else if (tileIndex < 0 && (this.anim_to_static == null || -tileIndex >= this.numOfAnimTiles)) {
            throw new IndexOutOfBoundsException();
         }

         for (int j = row; j < row + height; ++j) {
            for (int i = col; i < col + width; ++i) {
               this.cellMatrix[j][i] = tileIndex;
            }
         }
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   public int getAnimatedTile(int tileIndex) {
      // Negates the reference back to its slot, so -2 reads anim_to_static[2].
      tileIndex = -tileIndex;
      if (this.anim_to_static != null && tileIndex > 0 && tileIndex < this.numOfAnimTiles) {
         return this.anim_to_static[tileIndex];
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   public String getArea() {
      return this.area;
   }

   public int getCell(int col, int row) {
      // Returns -1 instead of throwing for any position outside the grid.
      return col >= 0 && col < this.columns && row >= 0 && row < this.rows ? this.cellMatrix[row][col] : -1;
   }

   public final int getColumns() {
      return this.columns;
   }

   public int getFightType() {
      return this.fightType;
   }

   public float getInc_dsl() {
      return this.inc_dsl;
   }

   public float getInc_fjl() {
      return this.inc_fjl;
   }

   public float getInc_fsbjl() {
      return this.inc_fsbjl;
   }

   public float getInc_fzl() {
      return this.inc_fzl;
   }

   public float getInc_ljl() {
      return this.inc_ljl;
   }

   public float getInc_mzl() {
      return this.inc_mzl;
   }

   public int getInc_roletype() {
      return this.inc_roletype;
   }

   public float getInc_wlbjl() {
      return this.inc_wlbjl;
   }

   public float getInc_zml() {
      return this.inc_zml;
   }

   public String getLevel() {
      return this.level;
   }

   public int getResetX() {
      return this.resetX;
   }

   public int getResetY() {
      return this.resetY;
   }

   public final int getRows() {
      return this.rows;
   }

   public int getStandType() {
      return this.standType;
   }

   public int getType() {
      return this.type;
   }

   public int getWeather() {
      return this.weather;
   }

   public void initMapData(int columns, int rows, Image[] sourceImage, String[] sourceName, byte[] storage, int[] indexMatrix) {

      // Pixel size is cells times tileSize, or -1 when the count is below 1.
      this.setWidthImpl(columns >= 1 && tileSize >= 1 ? tileSize * columns : -1);
      this.setHeightImpl(rows >= 1 && tileSize >= 1 ? tileSize * rows : -1);

      // Rejects an indexMatrix that is not whole six-int records; width and height have already
      // been set by then.
      if (indexMatrix.length % 6 != 0) {
         throw new IllegalArgumentException();
      } else {
         this.columns = columns;
         this.rows = rows;
         this.sourceImage = sourceImage;
         this.sourceImageName = sourceName;
         this.cellMatrix = new int[rows][columns];
         this.indexMatrix = indexMatrix;
         this.numberOfTiles = indexMatrix.length / 4;
         // storage is row-major: with 10 columns, byte 23 gives column 3 and row (23 - 3) / 10 =
         // 2. Bytes are signed, so values 128 to 255 arrive negative, and a storage longer than
         // rows * columns makes setCell throw.
         for (int i = 0; i < storage.length; i++) {
            int x = i % columns;
            this.setCell(x, (i - x) / columns, storage[i]);
         }

      }

   }

   public boolean isEnforceNotShowCortege() {
      return this.enforceNotShowCortege;
   }

   @Override
   public final void paint(Graphics g) {
      // Draws with no extra offset beyond the layer's own dx and dy.
      this.paint(g, 0, 0);
   }

   /**
    * 绘制场景
    * 
    * @param g
    *           图形上下文的引用
    * @param x
    *           绘制的基准点(起点)
    * @param y
    *           绘制的基准点(起点)
    */
   public final void paint(Graphics g, int x, int y) {
      if (g == null) {
         throw new NullPointerException();
      } else {
         if (this.visible) {
            // 1.绘制场景元素
            // 场景元素层
            int sourTile;
            int sourTileX;
            int sourTileY;
            int sourMapNum;
            // Screen position of cell (0,0): the layer offset plus the caller's offset.
            int startX = this.dx + x;
            int startY = this.dy + y;
            // keep this data locally for fast access
            int[][] cells = this.cellMatrix;
            int localTileX;
            int localTileY;
            int cellRow;
            int cellUpperBound;
            int cellValue;
            int cellColumn;
            int tileValue;

            localTileY = startY;
            for (cellRow = 0; cellRow < cells.length; cellRow++) {
               // Rows entirely above the screen or below its height are skipped, but localTileY
               // still advances so later rows stay aligned.
               if (localTileY > -tileSize && localTileY < Stage.getHeight() + 1) {
                  localTileX = startX;
                  cellUpperBound = cells[cellRow].length;
                  for (cellColumn = 0; cellColumn < cellUpperBound; cellColumn++, localTileX += tileSize) {
                     // Same culling per column; localTileX advances in the loop header whether or
                     // not the cell is drawn.
                     if (localTileX > -tileSize && localTileX < Stage.getWidth() + 1) {
                        cellValue = cells[cellRow][cellColumn];
                        // The sign is dropped, so a cell holding -n is drawn with value n
                        // directly. Value 1 is skipped and value v uses record v - 2; for example,
                        // 5 reads indexMatrix[18] to [23].
                        tileValue = cellValue < 0 ? -cellValue : cellValue;
                        // 如果不为空地形，则进行绘制
                        if (tileValue != 1) {
                           // 实际Tile对象
                           sourTile = tileValue - 2;
                           // 找到tile关联的地图块
                           sourMapNum = indexMatrix[6 * sourTile];
                           // 如果地图块没加载，重新加载
                           if (this.sourceImage[sourMapNum] == null) {
                              this.sourceImage[sourMapNum] = Resources.getMapElementImageInCache(this.sourceImageName[sourMapNum]);
                              if (this.sourceImage[sourMapNum] == null) {
                                 // With no cached image the cell is left blank this frame, and
                                 // loading is tried again on the next paint.
                                 continue;
                              }
                           }
                           // 从tile图片列表中获取tile对应的tile图片区域起始位置
                           sourTileX = indexMatrix[6 * sourTile + 1];
                           sourTileY = indexMatrix[6 * sourTile + 2];

                           int transform = indexMatrix[6 * sourTile + 5];
                           // 修正值
                           if (sourTileX < 0) {
                              // Offsets stored as signed bytes are restored to 0..255, so -16
                              // becomes 240.
                              sourTileX += 256;
                           }
                           if (sourTileY < 0) {
                              sourTileY += 256;
                           }

                           // 绘制图像局部tile块
                           g.drawRegion(this.sourceImage[sourMapNum], sourTileX, sourTileY, tileSize, tileSize, transform, localTileX, localTileY, 20);
                        }
                     }
                  }
               }
               localTileY += tileSize;
            }

            // 2.绘制地图物件
            if (this.objectList != null) {
               for (int i = 0; i < this.objectList.length; ++i) {

                  // Converts the 1-based type in objectList to an objectMatrix index.
                  int objectTileX = this.objectList[i][0] - 1;
                  // 设定位置即图片的xy坐标
                  int objectX = this.objectList[i][1];
                  int objectY = this.objectList[i][2];

                  // 获取该元素对应的图像矩阵
                  short[][] cachePointer = this.objectMatrix[objectTileX];

                  // 获取播放索引
                  int seqIndex;
                  // Frames advance by one per paint and wrap, so three frames go 0, 1, 2, 0. The
                  // counter is per type, so two objects of the same type advance it twice in one
                  // paint.
                  if (this.objectSequenceIndex[objectTileX] != -1) {
                     // 计算该对象中图片的播放序号
                     seqIndex = (this.objectSequenceIndex[objectTileX] + 1) % cachePointer.length;
                     // 更新播放序号
                     this.objectSequenceIndex[objectTileX] = seqIndex;
                  } else {
                     seqIndex = 0;
                  }

                  // A frame is a run of triples: record number, x offset, y offset.
                  for (int index = 0; index < cachePointer[seqIndex].length; index += 3) {
                     sourTile = cachePointer[seqIndex][index];
                     // Record numbers are read as unsigned bytes, giving 0..255.
                     if (sourTile < 0) {
                        sourTile += 256;
                     }

                     // 找到tile关联的地图块
                     sourMapNum = indexMatrix[6 * sourTile];

                     // 如果地图块没加载，重新加载
                     if (this.sourceImage[sourMapNum] == null) {
                        this.sourceImage[sourMapNum] = Resources.getMapElementImageInCache(this.sourceImageName[sourMapNum]);
                        if (this.sourceImage[sourMapNum] == null) {
                           // Skips only this piece; the object's other pieces still draw.
                           continue;
                        }
                     }
                     // 从tile图片列表中获取tile对应的tile图片区域起始位置
                     sourTileX = indexMatrix[6 * sourTile + 1];
                     sourTileY = indexMatrix[6 * sourTile + 2];
                     int regionW = indexMatrix[6 * sourTile + 3];
                     int regionH = indexMatrix[6 * sourTile + 4];

                     int transform = indexMatrix[6 * sourTile + 5];

                     // 修正值
                     if (sourTileX < 0) {
                        sourTileX += 256;
                     }
                     if (sourTileY < 0) {
                        sourTileY += 256;
                     }
                     if (regionW < 0) {
                        regionW += 256;
                     }
                     if (regionH < 0) {
                        regionH += 256;
                     }

                     // The piece's centre is the layer offset plus the object position, the piece
                     // offset and the caller offset.
                     int tempX = this.dx + objectX + cachePointer[seqIndex][index + 1] + x;
                     int tempY = this.dy + objectY + cachePointer[seqIndex][index + 2] + y;
                     // Drawn only if a box of regionW by regionH centred there overlaps the stage;
                     // with regionW 32 and tempX -10, -10 + 16 = 6 > 0, so it still draws.
                     if ((regionW / 2) + tempX > 0 && tempX - regionW / 2 < Stage.getWidth()
                           && (regionH / 2) + tempY > 0 && tempY - regionH / 2 < Stage.getHeight()) {

                        // Shifts the centre back by half the size to get the top-left corner used
                        // with anchor 20.
                        g.drawRegion(this.sourceImage[sourMapNum], sourTileX, sourTileY, regionW, regionH, transform, tempX - regionW / 2, tempY - regionH / 2, 20);
                     }
                  }
               }
            }
            // 3.绘制传送门
            if (this.exitPosition != null) {
               // Incremented before drawing, so the first painted frame uses loadIndex 1.
               this.loadIndex++;
               // 循环传送门的坐标位置
               for (int i = 0; i < this.exitPosition.length; i++) {
                  // Anchor 10 (VCENTER | RIGHT) puts the image's right edge on the exit point, and
                  // the mirrored copy (transform 2) with anchor 6 (VCENTER | LEFT) puts its left
                  // edge there, forming a symmetric pair.
                  g.drawImage(Map.exit[1], this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1] + this.dy + y, 10);
                  g.drawRegion(Map.exit[1], 0, 0, Map.exit[1].getWidth(),
                        Map.exit[1].getHeight(), 2, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1] + this.dy
                              + y, 6);
                  // Frames take 28x18 cells of exit[2] centred on the point (anchor 3), or, for
                  // steps 2 and 5, a 14x18 half drawn plain and mirrored on either side of the
                  // point.
                  if (this.loadIndex % 6 == 0) {
                     g.drawRegion(Map.exit[2], 0, 0, 28, 18, 0, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1] + this.dy + y, 3);
                  } else if (this.loadIndex % 6 == 1) {
                     g.drawRegion(Map.exit[2], 0, 18, 28, 18, 0, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1] + this.dy + y, 3);
                  } else if (this.loadIndex % 6 == 2) {
                     g.drawRegion(Map.exit[2], 28, 0, 14, 18, 0, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1] + this.dy + y, 10);
                     g.drawRegion(Map.exit[2], 28, 0, 14, 18, 2, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1]
                           + this.dy + y, 6);
                  } else if (this.loadIndex % 6 == 3) {
                     g.drawRegion(Map.exit[2], 0, 18, 28, 18, 2, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1]
                           + this.dy + y, 3);
                  } else if (this.loadIndex % 6 == 4) {
                     g.drawRegion(Map.exit[2], 0, 18, 28, 18, 2, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1]
                           + this.dy + y, 3);
                  } else if (this.loadIndex % 6 == 5) {
                     g.drawRegion(Map.exit[2], 28, 18, 14, 18, 0, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1] + this.dy + y, 10);
                     g.drawRegion(Map.exit[2], 28, 18, 14, 18, 2, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1]
                           + this.dy + y, 6);
                  }
                  // Drawn last with transform 3 (rotated 180 degrees) and centred on the exit.
                  g.drawRegion(Map.exit[0], 0, 0, Map.exit[0].getWidth(),
                        Map.exit[0].getHeight(), 3, this.exitPosition[i][0] + this.dx + x, this.exitPosition[i][1] + this.dy
                              + y, 3);
               }
            }
         }

      }
   }

   public final void paintView(Graphics g) {
      // Walks backwards so removing an element does not skip the one after it; sprites past the
      // left edge or below the bottom by more than 10 pixels are dropped.
      for (int j = this.pathV.size() - 1; j > -1; --j) {
         ShowSprite s = (ShowSprite) this.pathV.elementAt(j);
         if (s.getX() < -10 || s.getY() > this.getHeight() + 10) {
            this.pathV.removeElementAt(j);
         }
      }

      int random = Tools.getRandomIntForShow(15);
      // Values below 6 spawn a sprite: 0 and 1 choose variant 0, and 2 to 5 choose variant 1.
      if (random < 6) {
         int spriteType;
         if (random < 2) {
            spriteType = 0;
         } else {
            spriteType = 1;
         }

         ShowSprite sprite = new ShowSprite(40, 40);
         // Start x is a random step times ((width + height / 2) / 50 + 1); with width 480 and
         // height 320 the step is 13, so x runs in multiples of 13 from 0, always starting at y 0.
         sprite.setPosition(Tools.getRandomIntForShow(50) * ((this.getWidth() + this.getHeight() / 2) / 50 + 1), 0);
         // Speed is 3, 6 or 9, giving a per-frame move of that much down and speed / 3 (1, 2 or 3)
         // pixels left.
         sprite.setSpeed((Tools.getRandomIntForShow(3) + 1) * 3);
         sprite.initDefault("m/hb", "m/hb_" + (spriteType + 1), true);
         this.pathV.addElement(sprite);
      }

      for (int i = 0; i < this.pathV.size(); ++i) {
         ShowSprite ss = (ShowSprite) this.pathV.elementAt(i);
         ss.paint(g, ss.getX(), ss.getY());
         ss.nextFrame();
         // Each sprite is drawn at its current position, stepped to its next frame, then moved for
         // the next call.
         ss.setPosition(ss.getX() - ss.getSpeed() / 3, ss.getY() + ss.getSpeed());
      }

   }

   /**
    * Both the new static tile value and the animated reference are range-checked before anything
    * is written.
    */
   public void setAnimatedTile(int tileIndex, int tileValue) {
      int temp;
      if (tileValue >= 0 && tileValue < this.numberOfTiles) {
         temp = -tileIndex;
         if (this.anim_to_static != null && temp > 0 && temp < this.numOfAnimTiles) {
            this.anim_to_static[temp] = tileValue;
         } else {
            throw new IndexOutOfBoundsException();
         }
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   public void setArea(String area) {
      this.area = area;
   }

   public void setEnforceNotShowCortege(boolean enforceNotShowCortege) {
      this.enforceNotShowCortege = enforceNotShowCortege;
   }

   /**
    * Each entry is an {x, y} point in map coordinates; paint adds the layer and caller offsets.
    */
   public void setExitPostiton(int[][] exitPosition) {
      this.exitPosition = exitPosition;
   }

   public void setFightType(int fightType) {
      this.fightType = fightType;
   }

   public void setInc_dsl(float inc_dsl) {
      this.inc_dsl = inc_dsl;
   }

   public void setInc_fjl(float inc_fjl) {
      this.inc_fjl = inc_fjl;
   }

   public void setInc_fsbjl(float inc_fsbjl) {
      this.inc_fsbjl = inc_fsbjl;
   }

   public void setInc_fzl(float inc_fzl) {
      this.inc_fzl = inc_fzl;
   }

   public void setInc_ljl(float inc_ljl) {
      this.inc_ljl = inc_ljl;
   }

   public void setInc_mzl(float inc_mzl) {
      this.inc_mzl = inc_mzl;
   }

   public void setInc_roletype(int inc_roletype) {
      this.inc_roletype = inc_roletype;
   }

   public void setInc_wlbjl(float inc_wlbjl) {
      this.inc_wlbjl = inc_wlbjl;
   }

   public void setInc_zml(float inc_zml) {
      this.inc_zml = inc_zml;
   }

   public void setLevel(String level) {
      this.level = level;
   }

   public void setObjectList(int[][] objectList) {
      this.objectList = objectList;
   }

   /**
    * Frame counters start at 0; types with fewer than two frames are marked -1 so paint keeps them
    * on frame 0. This must be set before paint draws an objectList that refers to it.
    */
   public void setObjectMatrix(short[][][] objectMatrix) {
      this.objectMatrix = objectMatrix;
      this.objectSequenceIndex = new int[objectMatrix.length];

      for (int i = 0; i < objectMatrix.length; ++i) {
         if (objectMatrix[i].length < 2) {
            this.objectSequenceIndex[i] = -1;
         }
      }

   }

   /**
    * Stores the reset coordinates as given; nothing here checks them.
    */
   public void setResetPosition(int resetX, int resetY) {
      this.resetX = resetX;
      this.resetY = resetY;
   }

   public void setStandType(int standType) {
      this.standType = standType;
   }

   public void setType(int type) {
      this.type = type;
   }

   public void setWeather(int weather) {
      this.weather = weather;
   }
}
