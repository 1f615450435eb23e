/*
 * Base for game screens: static init methods fill in the screen size, row and soft-key bar
 * metrics, soft-key codes, listeners, the game logic and shared images that every stage reads.
 * Each instance keeps its own four soft-key labels, type, id and the stage given to its
 * constructor. Subclasses supply painting, per-frame running and key, pointer and event handling.
 * initScreen must run before layout is read, since rowDh, softKeyH and the sizes stay zero until
 * then.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.TextBoxListener;

import util.Resources;
import util.StringUtils;

public abstract class Stage {
	/**
	 * Stage kind codes a hundred apart; setStageType accepts any int, so nothing here ties
	 * stageType to them.
	 */
	public static final int MAP_STAGE = 100;
	public static final int INFO_STAGE = 200;
	public static final int FIGHT_STAGE = 300;

	public static final int CHANGE_MAP = 400;
	/**
	 * Fixed by initKey rather than read from the device.
	 */
	private static int LEFT_KEY;
	private static int RIGHT_KEY;

	private static int SCREEN_HEIGHT;
	private static int SCREEN_WIDTH;
	private static String screenSize;

	public static int softKeyH;

	public static Image channelImage;
	
	private String leftKeyName;
	private String leftSecondKeyName;
	private String middleKeyName;
	private String rightKeyName;

	public static int iconRectEdgeWidth;
	public static int iconRectEdgeHeight;
	public static int iconRectBlankW;
	public static int iconRectBlankH;
	/**
	 * Padding above and below a text row, a fraction of the font height picked in initScreen;
	 * MenuItem and paintBackRect use it.
	 */
	public static int rowDh;

	protected static KeyListener keyListener;
	protected static CanvasControlListener canvasControlListener;
	protected static TextBoxListener textBoxListener;

	protected static GameLogic gameLogic;
	protected int stageType;

	protected static Image alertCImage;
	protected static Image noticeImage;
	protected static Image hmkImage;
	protected static Image hmpImage;
	protected static Image llvImage;
	protected static Image lrImage;
	protected static Image lcImage;
	protected static Image keyBImage;

	protected int stageId;
	/**
	 * Stage passed to the constructor, stored without checks and returned by getPerStage.
	 */
	protected Stage perStage;

	public Stage ( Stage perStage ) {
		this.perStage = perStage;
	}

	public abstract void StagePaint ( Graphics g );

	public abstract void StageRun ( int subFrame );

	public static int getHeight () {
		return SCREEN_HEIGHT;
	}

	public String getLeftKeyName () {
		return leftKeyName;
	}

	public String getLeftSecondKeyName () {
		return leftSecondKeyName;
	}

	public static int getLeftKey () {
		return LEFT_KEY;
	}

	public String getMiddleKeyName () {
		return middleKeyName;
	}

	/**
	 * Space above the soft-key bar; e.g. a 320-pixel screen with a 26-pixel bar leaves 294.
	 */
	public static int getMapHeight () {
		return getHeight() - softKeyH;
	}

	public Stage getPerStage () {
		return perStage;
	}

	public String getRightKeyName () {
		return rightKeyName;
	}

	public static int getRightKey () {
		return RIGHT_KEY;
	}

	public final int getStageId () {
		return stageId;
	}

	public int getStageType () {
		return stageType;
	}

	public static String getScreenSize () {
		return screenSize;
	}

	public static int getWidth () {
		return SCREEN_WIDTH;
	}

	public static void initGameLogic ( GameLogic logic ) {
		gameLogic = logic;
	}

	public static void initKey () {
		LEFT_KEY = -100;
		RIGHT_KEY = -101;
	}

	public static void initListener ( CanvasControlListener canvasAdapter, KeyListener keyadapter,
			TextBoxListener textBoxAdapter ) {
		canvasControlListener = canvasAdapter;
		keyListener = keyadapter;
		textBoxListener = textBoxAdapter;
	}

	public abstract void keyPressed ( int keyCode, int gameAction );

	public static void initScreen ( int width, int height ) {
		SCREEN_WIDTH = width;
		SCREEN_HEIGHT = height;
		screenSize = "" + SCREEN_WIDTH + "x" + SCREEN_HEIGHT;
		// Taller screens get more row padding: over 600 pixels half the font height, over 400 a
		// third, otherwise a quarter, in integer division.
		if ( SCREEN_HEIGHT > 600 ) {
			rowDh = StringUtils.FH / 2;
		} else if ( SCREEN_HEIGHT > 400 ) {
			rowDh = StringUtils.FH / 3;
		} else
			rowDh = StringUtils.FH / 4;
		iconRectEdgeWidth = 22 * MyLayer.getZoom();
		iconRectEdgeHeight = 22 * MyLayer.getZoom();
		iconRectBlankW = 4 * MyLayer.getZoom();
		iconRectBlankH = 4 * MyLayer.getZoom();

		// The bar is the font height plus 8 zoom units plus twice rowDh, so FH 12, zoom 1 and
		// height 320 give rowDh 3 and a 26-pixel bar.
		softKeyH = StringUtils.FH + MyLayer.getZoom() * 2 + MyLayer.getZoom() * 3 * 2 + rowDh * 2;
	}

	public static void initStageImage () {
		// Every image except alertCImage is replaced by its Resources.zoomImage result; System.gc
		// is requested once all are loaded.
		alertCImage = Resources.loadImageCode( "r/alert_c.hf" );
		noticeImage = Resources.loadImageCode( "r/notice.hf" );
		noticeImage = Resources.zoomImage( noticeImage );

		llvImage = Resources.loadImageCode( "r/llv.hf" );
		llvImage = Resources.zoomImage( llvImage );
		lrImage = Resources.loadImageCode( "r/lr.hf" );
		lrImage = Resources.zoomImage( lrImage );
		lcImage = Resources.loadImageCode( "r/lc.hf" );
		lcImage = Resources.zoomImage( lcImage );
		hmkImage = Resources.loadImageCode( "r/hmk.hf" );
		hmkImage = Resources.zoomImage( hmkImage );
		hmpImage = Resources.loadImageCode( "r/hmp.hf" );
		hmpImage = Resources.zoomImage( hmpImage );

		keyBImage = Resources.loadImageCode( "r/keyb.hf" );
		keyBImage = Resources.zoomImage( keyBImage );

		channelImage = Resources.loadImageCode( "r/p.hf" );
		channelImage = Resources.zoomImage( channelImage );
		
		System.gc();
	}

	/**
	 * Draws a labelled button: a dark fill inset from the edges, two dark outlines, yellow
	 * highlight lines along the top and the upper half of each side, orange ones along the bottom
	 * and lower halves, and the name centered at rx + rw/2.
	 */
	public void paintBackRect ( Graphics g, int rx, int ry, int rw, int rh, String name ) {
		g.setColor( 0x333300 );
		g.fillRect( rx + 3, ry + 4, rw - 6, rh - 6 );

		g.setColor( 0x4D0200 );

		g.drawRect( rx, ry + 1, rw - 1, rh - 1 );
		g.drawRect( rx + 2, ry + 3, rw - 5, rh - 5 );

		g.setColor( 0xFFF90A );

		g.drawLine( rx + 1, ry + 2, rx - 3 + rw + 1, ry + 2 );
		g.drawLine( rx + 1, ry + 2, rx + 1, ry + 2 + ( rh - 2 ) / 2 - 1 );

		g.drawLine( rx - 3 + rw + 1, ry + 2, rx - 3 + rw + 1, ry + 2 + ( rh - 2 ) / 2 - 1 );

		g.setColor( 0xE9A213 );
		g.drawLine( rx + 1, ry + rh - 1, rx - 3 + rw + 1, ry + rh - 1 );
		g.drawLine( rx + 1, ry + 2 + ( rh - 2 ) / 2, rx + 1, ry + rh - 1 );

		g.drawLine( rx - 3 + rw + 1, ry + 2 + ( rh - 2 ) / 2, rx - 3 + rw + 1, ry + rh - 1 );

		g.setColor( 0xFFFF00 );
		g.drawString( name, rx + rw / 2, ry + 3 + 2 + rowDh, Graphics.HCENTER | Graphics.TOP );
	}

	/**
	 * Blacks out the bar below getMapHeight and splits it into four quarter-width slots for the
	 * left, second left, middle and right labels; a null label leaves its slot plain black. The
	 * font is set first because paintBackRect draws with the current one.
	 */
	public void paintKeyName ( Graphics g ) {
		g.setColor( 0x000000 );
		g.fillRect( 0, getHeight() - softKeyH, getWidth(), softKeyH );
		g.setFont( StringUtils.font );
		if ( getLeftKeyName() != null ) {
			paintBackRect( g, 0, getHeight() - softKeyH, getWidth() / 4, softKeyH, getLeftKeyName() );
		}
		if ( getLeftSecondKeyName() != null ) {
			paintBackRect( g, getWidth() / 4, getHeight() - softKeyH, getWidth() / 4, softKeyH, getLeftSecondKeyName() );
		}
		if ( getMiddleKeyName() != null ) {
			paintBackRect( g, getWidth() * 2 / 4, getHeight() - softKeyH, getWidth() / 4, softKeyH, getMiddleKeyName() );
		}
		if ( getRightKeyName() != null ) {
			paintBackRect( g, getWidth() * 3 / 4, getHeight() - softKeyH, getWidth() / 4, softKeyH, getRightKeyName() );
		}
	}

	public abstract int pointerDragged ( int x, int y, int lastX, int lastY );

	public abstract int pointerPressed ( int x, int y );

	/**
	 * Default clean-up only asks Resources to clear stage temporary images.
	 */
	public void release () {
		Resources.clearStageTempImage();
	}

	public void reload ( int type ) {
	}

	public void setLeftKeyName ( String leftKeyName ) {
		this.leftKeyName = leftKeyName;
	}

	public void setLeftSecondKeyName ( String leftSecondKeyName ) {
		this.leftSecondKeyName = leftSecondKeyName;
	}

	public void setMiddleKeyName ( String middleKeyName ) {
		this.middleKeyName = middleKeyName;
	}

	public void setRightKeyName ( String rightKeyName ) {
		this.rightKeyName = rightKeyName;
	}

	public void setStageType ( int stageType ) {
		this.stageType = stageType;
	}

	public abstract void doEvent ( int eventName, Object obj );
}
