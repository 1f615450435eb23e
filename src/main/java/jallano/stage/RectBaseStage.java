/*
 * Draws grid-shaped lists of goods, armings, cortege sprites, stones and show sprites for stages
 * that extend it. It also draws a tooltip window, per-cell level bars, a scroll bar and a weight
 * and money line. paintRect walks the visible rows of a HashList and uses one of the *_RECT
 * constants to choose how each element is cast and drawn, reading the optional canUsed mask for a
 * grey-out overlay. initFloatWindows computes a tooltip's box and pointer triangle into fields
 * that paintFloatWindows later draws, and clearFloatWindows drops them. The three-argument
 * initFloatWindows and paintFloatWindows are gated by getNoShow, which returns true here.
 * loadIndex, advanced by StageRun and by the flashing tooltip border, times both blinks.
 */
package jallano.stage;

import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.Arming;
import jallano.obj.ObjectSG;
import jallano.obj.Stone;
import jallano.sprite.CortegeSprite;
import jallano.sprite.ShowSprite;

import util.HashList;
import util.Resources;
import util.StringUtils;
import util.Tools;

/**
 * Every cell's top-left corner in paintRect is x + column * (rectEdgeWidth + rectBlankW), y + row
 * * (rectEdgeHeight + rectBlankH), using the sizes given to the constructor.
 */
public class RectBaseStage extends BaseStage
{
    /**
     * The six *_RECT values are passed as the type argument of paintRect and choose the class each
     * list element is cast to; any other value draws only the empty cell frames.
     */
    public static final int GOODS_RECT = 0;// 此时一维数组中是一个goods列表。
    public static final int ARMING_RECT = 1;// 此时一维数组中是一个arming列表。
    public static final int CORTEGE_RECT = 2;// 此时一维数组中是一个cortege列表。
    public static final int ONLY_ARMING_RECT = 3;//此时一位数组中是一个arming列表，这些arming装备在同一个基础武器上，也就是tuxing相同
    public static final int ONLY_STONE_RECT = 4; //此时一位数组中式装备了的宝石
    public static final int SHOWSPRITE_RECT = 5;// 此时一维数组中是一个showSprite列表。
	/**
	 * Optional mask indexed by list position, not by screen cell. In the two arming cases of
	 * paintRect a false entry lays the icon/un.hf overlay on the cell, and null draws no overlay.
	 * When set it needs an entry for every list position that is drawn, since it is read at (top +
	 * row) * columns + column.
	 */
	private boolean[] canUsed;

    /**
     * 一个矩形的宽度
     */
    protected int rectEdgeWidth;
    /**
     * 一个矩形的高度
     */
    protected int rectEdgeHeight;
    /**
     * 矩形和矩形之间的横向间隙距离
     */
    protected int rectBlankW;
    /**
     * 矩形和矩形之间的纵向间隙距离
     */
    protected int rectBlankH;

    /**
     * 每行显示的矩形个数
     */
    protected int rowNumW = MyLayer.getZoom() * 9;
    /**
     * Blink counter: paintRect shows the cursor and paintFloatWindows shows the flashing frame
     * only while loadIndex % 6 is 3, 4 or 5, so each is lit for three counts out of every six.
     */
    protected int loadIndex = 0;

    // 显示包裹信息所占的高度.
    protected int packageInfoH = MyLayer.getZoom() * 22;

    /**
     * Position in this array is the tile index n into icon/icon.hf, laid out ten tiles per row
     * with tiles 18*zoom wide and 20*zoom high. Tile n starts at column n % 10, row n / 10, so
     * "stone1" at index 12 is read from (36*zoom, 20*zoom). A picture name not listed here falls
     * back to Resources.getIconImage.
     */
    protected String[] iconName = { "ah", "ak1", "ak2", "ak3", "at1", "at2", "at3", "aw1", "aw2", "aw3", "ax", "az", "stone1", "stone2", "stone3", "stone4",
            "stone5", "stone6", "stone7", "stone8", "stone9", "stone10", "stone11", "stone12", "iron", "silver", "gold", "hp", "mp", "hmp", "ore1", "ore2", "ore3",
            "jian", "double1", "ebook1", "ebook2", "ebook3", "jineng1", "jineng2", "jineng3", "jineng4", "jineng5", "order1", "order2", "key1", "key2", "key3",
            "hammer1", "hammer2", "hammer3", "kefu", "zero", "mask1", "mask2", "box1", "box2", "box3", "flower", "gamble1", "gamble2", "gbook1", "gbook2", "gbook3",
            "gbook4", "gohome", "bag", "flower10", "flower100" };
    /**
     * 显示物品图标的横坐标起点
     */
    int w = MyLayer.getZoom() * 2;
    /**
     * w is both the width of one level-bar column and the amount icons are pushed right so that
     * bar stays visible beside them; d is the gap between the two level-bar columns used above
     * level 10.
     */
    int d = MyLayer.getZoom() * 1;
    // 浮动窗口文字的内边距
    private int floatPadding = MyLayer.getZoom() * 2;
    // 浮动窗口指示三角形的偏移
    private int triangleOffset = MyLayer.getZoom() * 8;

    /**
     * Stores the cell size and gaps that paintRect uses for every position and that the
     * three-argument initFloatWindows passes on as the clicked rectangle's size.
     */
    public RectBaseStage( Stage parentStage, String title, int rectEdgeWidth, int rectEdgeHeight, int rectBlankW, int rectBlankH )
    {
        super( parentStage, title );
        this.rectEdgeWidth = rectEdgeWidth;
        this.rectEdgeHeight = rectEdgeHeight;
        this.rectBlankW = rectBlankW;
        this.rectBlankH = rectBlankH;
        super.setLayout( 16 );
    }

    /**
     * 每次运行时递增loadIndex，用于闪烁效果
     */
    @Override
    public void StageRun( int tick )
    {
        super.StageRun( tick );
        // Advanced once per tick after the parent's work; together with the extra advance in
        // paintFloatWindows it paces the blink of the cursor and the tooltip frame.
        ++loadIndex;
    }

    /**
     * Left empty, so a grid stage reacts to no event unless a subclass overrides it.
     */
    @Override
    public void doEvent( int eventId, Object value )
    {
        // 当需要对矩形阵列点击的时候必须重写这个方法。
    }

    /**
     * Returns the stored mask reference itself, so changes made through it show on the next
     * paintRect.
     */
    public boolean[] getCanUsed()
    {
        return canUsed;
    }

    /**
     * 返回true时不初始化也不绘制浮动窗口
     */
    public boolean getNoShow()
    {
        // Fixed true here, which makes the three-argument initFloatWindows and paintFloatWindows
        // do nothing; returning false enables tooltips. The seven-argument initFloatWindows does
        // not check it.
        return true;
    }

    /**
     * Linear search returning the index of the first entry equal to toCompareValue, or -1 when
     * none matches; a null toCompareValue matches nothing because the call is
     * iconArr[i].equals(...). paintRect treats -1 as the cue to load a separate icon image.
     */
    protected int iconIndex( String[] iconArr, String toCompareValue )
    {
        int index = -1;
        for ( int i = 0; i < iconArr.length; ++i )
        {
            if ( iconArr[i].equals( toCompareValue ) )
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Nulling floatParagraph is what stops paintFloatWindows from drawing, since it is the only
     * field that method checks; the next initFloatWindows rebuilds both.
     */
    protected void clearFloatWindows()
    {
        floatParagraph = null;
        trianglePosition = null;
    }

    /**
     * Anchors a tooltip to a grid cell whose top-left is (x, y), using the whole stage area as the
     * bounds and this stage's cell size as the rectangle.
     */
    protected void initFloatWindows( String info, int x, int y )
    {
        if ( !getNoShow() )
        {
            initFloatWindows( info, x, y, getSolidWidth(), getSolidHeight(), rectEdgeWidth, rectEdgeHeight );
        }
    }

    /**
     * Sizes the tooltip from the wrapped text, then places it to the right of the rectangle when
     * it fits there and otherwise to the left. It goes below the rectangle when it fits together
     * with the pointer, otherwise above. A zero rectEdgeW means (x, y) is a point to centre on: x
     * = 100 with a 60-pixel-wide window gives rectEdgeW = 30 and x = 70, so the window spans 70 to
     * 130. A zero rectEdgeH likewise becomes half the window height, but y is not moved.
     */
    protected void initFloatWindows( String info, int x, int y, int stagePixeWidth, int stagePixeHeight, int rectEdgeW, int rectEdgeH )
    {
        this.trianglePosition = new int[6];
        // The text is wrapped to the full stage width; getUseWidth then gives the width actually
        // used, and the window adds 4*zoom to that width and floatPadding above and below the
        // text.
        this.floatParagraph = new Paragraph( stagePixeWidth, info, 1, false );
        this.floatHeight = this.floatParagraph.getItemHeight() + floatPadding * 2;
        this.floatWidth = this.floatParagraph.getUseWidth() + 4 * MyLayer.getZoom();

        if ( rectEdgeW == 0 )
        {
            rectEdgeW = this.floatWidth / 2;
            x -= rectEdgeW;
        }
        rectEdgeH = rectEdgeH == 0 ? ( this.floatHeight / 2 ) : rectEdgeH;

        int unit = MyLayer.getZoom() * 1;
        int nFloatX = 0;
        // 此时显示在点击物品的右部分,同时控制triangle上x2,x3,x5的位置。
        if ( stagePixeWidth - ( x + rectEdgeW ) >= this.floatWidth - rectEdgeW )
        {
            // x + rectEdgeW - rectEdgeW is just x, so the window's left edge lines up with the
            // rectangle's left edge; the test above asks whether the part extending past the
            // rectangle's right edge fits before the stage edge.
            this.floatX = x + rectEdgeW - rectEdgeW;
            // Even slots hold the pointer's x values: vertices 0 and 1 sit on the rectangle's
            // right edge and vertex 2 lies triangleOffset further right, so the pointer's upright
            // side is flush with that edge.
            this.trianglePosition[0] = x + rectEdgeW;
            this.trianglePosition[2] = x + rectEdgeW;
            this.trianglePosition[4] = ( x + rectEdgeW ) + triangleOffset;
            // nFloatX records the side chosen so the above-placement branch can nudge the outer
            // vertex one pixel that way.
            nFloatX = 1;
        }
        // 显示在左边,同时控制triangle上x2,x3,x5的位置。
        else
        {
            // nTestWidth keeps the window from leaving the stage on the left. For example, x = 10,
            // floatWidth = 60 and rectEdgeW = 20 need 40 pixels, so nTestWidth = 30 and floatX =
            // 10 - 40 + 30 = 0. When x is at least 40, nTestWidth is 0 and the window's right edge
            // ends at x + rectEdgeW.
            int nTestWidth = ( x < this.floatWidth - rectEdgeW ) ? this.floatWidth - rectEdgeW - x : 0;
            this.floatX = ( x - ( this.floatWidth - rectEdgeW ) ) + nTestWidth;
            // The pointer now hangs from the rectangle's left edge and opens to the left.
            this.trianglePosition[0] = x;
            this.trianglePosition[2] = x;
            this.trianglePosition[4] = x - triangleOffset;
            nFloatX = -1;
        }
        // 显示 在点击物品矩形的下部,同时控制triangle上x1,x3,y3,x5,y5,的位置。
        if ( stagePixeHeight - ( y + rectEdgeH ) >= this.floatHeight + triangleOffset )
        {
            // Below: the window starts triangleOffset under the rectangle, vertex 0 touches the
            // rectangle's bottom, and vertices 1 and 2 lie on the window's top edge.
            this.floatY = y + rectEdgeH + triangleOffset;
            this.trianglePosition[1] = y + rectEdgeH;
            this.trianglePosition[3] = y + rectEdgeH + triangleOffset;
            this.trianglePosition[5] = y + rectEdgeH + triangleOffset;
        }
        // 显示在矩形的上部,同时控制triangle上x1,x3,y3,x5,y5,的位置。
        else
        {
            // Above: the window ends triangleOffset above y, vertex 0 touches the rectangle's top,
            // and vertices 1 and 2 sit on the window's last pixel row.
            this.floatY = y - triangleOffset - this.floatHeight;
            this.trianglePosition[1] = y;
            this.trianglePosition[3] = ( y - triangleOffset ) - 1;
            this.trianglePosition[5] = ( y - triangleOffset ) - 1;
            // Moves the outer vertex one pixel further out, right when nFloatX is 1 and left when
            // it is -1.
            this.trianglePosition[4] += nFloatX;
        }

    }

    /**
     * Tooltip state written by initFloatWindows and read by paintFloatWindows; a null
     * floatParagraph means no tooltip.
     */
    private Paragraph floatParagraph;
    private int floatWidth;
    private int floatHeight;
    private int floatX;
    private int floatY;
    /**
     * Three pointer vertices stored as x0, y0, x1, y1, x2, y2.
     */
    private int[] trianglePosition;
    /**
     * Set through setFlashFloat; when true, paintFloatWindows overlays the back_b frame in blinks.
     */
    private boolean isFlashFloat;

    /**
     * 绘制触击物品时显示的浮动窗口
     * 
     * @param graphics
     */
    protected void paintFloatWindows( Graphics graphics )
    {
        // Draw order matters: the back_l background first, then the pointer, then the text, then
        // the optional flashing frame on top.
        if ( !getNoShow() && floatParagraph != null )
        {
            Resources.drawBlock( graphics, floatX, floatY, floatWidth, floatHeight, "back_l" );

            // 绘制relation line。
            graphics.setColor( 0x000000 );
            graphics.drawLine( this.trianglePosition[2], this.trianglePosition[3], this.trianglePosition[4], this.trianglePosition[5] );
            graphics.fillTriangle( this.trianglePosition[0], this.trianglePosition[1], this.trianglePosition[2], this.trianglePosition[3], this.trianglePosition[4],
                    this.trianglePosition[5] );

            graphics.setFont( StringUtils.font );

            // 绘制floatParagraph文字内容。
            this.floatParagraph.itemPaint( graphics, floatX + floatPadding, floatY + floatPadding, false );

            // The blink test below also advances loadIndex on each paint while flashing, so the
            // grid cursor, which reads the same counter, blinks faster while this runs.
            if ( isFlashFloat )
            {
                // 绘制闪烁边框。
                if ( loadIndex++ % 6 > 2 )
                {
                    Resources.drawBlock( graphics, floatX, floatY, floatWidth, floatHeight, "back_b" );
                }
            }
        }
    }

    /**
     * 绘制物品等级条，超过10级时分两列绘制
     */
    protected void paintLevel( Graphics graphics, int x, int y, int rectEdgeHeight, int level )
    {
        // Levels up to 10 fill one black column w wide; 11 and up widen it to w * 2 + d. Line i is
        // drawn 2*zoom*i below y, so at zoom 1 level 13 puts ten lines in the left column from y
        // to y + 18 and three in the right column from y to y + 4.
        if ( level < 11 )
        {
            graphics.setColor( 0x000000 );
            graphics.fillRect( x, y, w, rectEdgeHeight );
            graphics.setColor( 0xffff00 );

            // A level of zero or below draws no lines, only the black strip.
            for ( int i = 0; i < level; i++ )
            {
                graphics.drawLine( x, i * 2 * MyLayer.getZoom() + y, x + w - 1 * MyLayer.getZoom(), i * 2 * MyLayer.getZoom() + y );
            }
        }
        else
        {
            graphics.setColor( 0x000000 );
            graphics.fillRect( x, y, w * 2 + d, rectEdgeHeight );
            graphics.setColor( 0xffff00 );
            for ( int i = 0; i < 10; i++ )
            {
                graphics.drawLine( x, i * 2 * MyLayer.getZoom() + y, x + w - 1 * MyLayer.getZoom(), i * 2 * MyLayer.getZoom() + y );
            }
            for ( int i = 0; i < level - 10; i++ )
            {
                // The second column starts at x + w + d, and each of its lines spans w - zoom, the
                // same as in the first column.
                graphics.drawLine( x + w + d, i * 2 * MyLayer.getZoom() + y, x + w - 1 * MyLayer.getZoom() + w + d,
                        i * 2 * MyLayer.getZoom() + y );
            }
        }
    }

    /**
     * 显示背包相关信息（负重信息、重量信息、钱币信息）
     */
    protected void paintMyBag( Graphics graphics, int topLeftX, int topLeftY )
    {
        // Draws the weight label and value at (topLeftX, topLeftY). The gold row at topLeftY and
        // the silver row 10*zoom below it are right-aligned against getSolidWidth() - topLeftX, so
        // topLeftX also acts as the right margin.
        graphics.setFont( StringUtils.font );
        graphics.setColor( 0xffff00 );
        String str_txt = "负重:";

        // While the extra-weight time is still ahead, the label carries the time left. Whole hours
        // above 24 are shown as days, 1 to 24 as hours, and anything under an hour as minutes; 50
        // hours left gives 50 / 24 = 2 days, while exactly 24 stays 24 hours.
        if ( WorldStage.getMySprite().getMoreWeightTime() > System.currentTimeMillis() ) // 负重时间
        {
            int a = 0;
            if ( ( a = (int) ( ( WorldStage.getMySprite().getMoreWeightTime() - System.currentTimeMillis() ) / 3600000 ) ) > 24 )
            {
                str_txt = "负重(" + ( a / 24 ) + "天" + "):";
            }
            else if ( a > 0 )
            {
                str_txt = "负重(" + a + "时" + "):";
            }
            else
            {
                str_txt = "负重("
                        + String.valueOf( ( WorldStage.getMySprite().getMoreWeightTime() - System.currentTimeMillis() ) / ( 60 * 1000 ) ) + "分" + "):";
            }
        }

        // Anchor 20 is TOP|LEFT; the weight figures follow straight after the label's pixel width
        // and a third of a font height lower.
        graphics.drawString( str_txt, topLeftX, topLeftY - 2, 20 );
        paintNum( graphics, String.valueOf( WorldStage.getMySprite().getWeight() + "/" + WorldStage.getMySprite().getMax_weight() ),
                topLeftX + StringUtils.getFontWidth( str_txt ), topLeftY - 2 + StringUtils.FH / 3, 20, null );

        long lTempGold = WorldStage.getMySprite().getGold();
        long lTempSilver = WorldStage.getMySprite().getSilver();
        // Negative balances are shown as 0.
        if ( lTempGold < 0 )
            lTempGold = 0;
        if ( lTempSilver < 0 )
            lTempSilver = 0;
        int[] intGoldArr = null;
        int[] intSilverArr = null;
        intGoldArr = Tools.getIntArray( String.valueOf( lTempGold ) );
        intSilverArr = Tools.getIntArray( String.valueOf( lTempSilver ) );
        // Each entry of the arrays picks the column entry * w of r/m.hf, w by h in size. Anchor 24
        // is TOP|RIGHT, so each glyph's right edge sits at the running wOffset from the right
        // margin.
        Image img = Resources.getMapStageImage( "r/m.hf", true );
        int w = 7 * MyLayer.getZoom();
        int h = 10 * MyLayer.getZoom();
        int wOffset = -8;
        // Entries are placed right to left starting 8 pixels in from the margin, and each glyph
        // moves the cursor w - 1 left so neighbours overlap by one pixel. An entry below zero only
        // moves the cursor one pixel. The last four entries use the glyph row at 0 and earlier
        // ones the row at h.
        for ( int i = intSilverArr.length - 1; i >= 0; --i )
        {
            if ( intSilverArr[i] < 0 )
            {
                wOffset--;
                continue;
            }
            if ( ( intSilverArr.length - i ) <= 4 )
            {
                graphics.drawRegion( img, w * intSilverArr[i], 0, w, h, 0, super.getSolidWidth() - topLeftX + wOffset, topLeftY + 10 * MyLayer.getZoom(), 24 );
                wOffset -= w - 1;
            }
            else
            {
                graphics.drawRegion( img, w * intSilverArr[i], h, w, h, 0, super.getSolidWidth() - topLeftX + wOffset, topLeftY + 10 * MyLayer.getZoom(), 24 );
                wOffset -= w - 1;
            }

        }
        // The silver icon goes 2 pixels left of the last glyph; its left edge is wOffset minus
        // that gap and its own width, which is why it is drawn with the TOP|LEFT anchor 20.
        int wTempOffsetY = wOffset - ( 2 + Resources.getMapStageImage( "r/y.hf", true ).getWidth() );
        graphics.drawImage( Resources.getMapStageImage( "r/y.hf", true ), wTempOffsetY + ( super.getSolidWidth() - topLeftX ), topLeftY + 10 * MyLayer.getZoom(), 20 );
        // Resets the cursor so the gold row starts at the same right margin as silver.
        wOffset = -8;
        for ( int i = intGoldArr.length - 1; i >= 0; --i )
        {
            if ( intGoldArr[i] < 0 )
            {
                wOffset--;
                continue;
            }
            if ( ( intGoldArr.length - i ) <= 4 )
            {
                graphics.drawRegion( img, w * intGoldArr[i], 0, w, h, 0, super.getSolidWidth() - topLeftX + wOffset, topLeftY, 24 );
                wOffset -= w - 1;
            }
            else
            {
                graphics.drawRegion( img, intGoldArr[i] * w, h, w, h, 0, super.getSolidWidth() - topLeftX + wOffset, topLeftY, 24 );
                wOffset -= w - 1;
            }
        }
        // The gold icon's gap is 2*zoom rather than the fixed 2 pixels used for silver.
        wTempOffsetY = wOffset - ( 2 * MyLayer.getZoom() + Resources.getMapStageImage( "r/z.hf", true ).getWidth() );
        graphics.drawImage( Resources.getMapStageImage( "r/z.hf", true ), wTempOffsetY + ( super.getSolidWidth() - topLeftX ), topLeftY, 20 );

    }

    /**
     * Draws rectNumH rows by rectNumW columns starting at list row top. Cell (i, j) shows list
     * element (i + top) * rectNumW + j, and cells past goodsList.size() stay as empty frames. hand
     * is a list index, and begin turns its blinking cursor on.
     */
    protected void paintRect( Graphics graph, int x, int y, boolean begin, int top, int hand, HashList goodsList, int rectNumH, int rectNumW, int type )
    {
        for ( int i = 0; i < rectNumH; ++i ) // 行
        {
            // The row label is top + i + 1, so the first list row is numbered 1. It is
            // right-aligned 3 pixels left of the grid and roughly centred on the row by the
            // (rectEdgeHeight - 8) / 2 offset.
            super.paintNum( graph, ( i + 1 + top ), x - 3, y + 1 + i * ( rectEdgeHeight + rectBlankH ) + ( rectEdgeHeight - 8 ) / 2, 24, null );
            for ( int j = 0; j < rectNumW; ++j ) // 列
            {
                // Each cell is a filled interior inset by 1 pixel, with a one-pixel outline drawn
                // around it.
                graph.setColor( 0xa4512f );
                graph.fillRect( x + j * ( rectEdgeWidth + rectBlankW ) + 1, y + i * ( rectEdgeHeight + rectBlankH ) + 1, rectEdgeWidth - 2, rectEdgeHeight - 2 );
                graph.setColor( 0xaf8f70 );
                graph.drawRect( x + j * ( rectEdgeWidth + rectBlankW ), y + i * ( rectEdgeHeight + rectBlankH ), rectEdgeWidth, rectEdgeHeight );
                // hand maps to row hand / rectNumW and column hand % rectNumW; hand 13 with 5
                // columns is row 2, column 3, drawn only while top <= 2 < top + rectNumH. The two
                // yellow outlines sit 1 and 2 pixels outside the cell.
                if ( begin && i + top == hand / rectNumW && j == hand % rectNumW && loadIndex % 6 > 2 )
                {
                    graph.setColor( 0xffff00 );
                    graph.drawRect( x + j * ( rectEdgeWidth + rectBlankW ) - 1, y + i * ( rectEdgeHeight + rectBlankH ) - 1, rectEdgeWidth - 1 + 2, rectEdgeHeight
                            - 1 + 2 );
                    graph.drawRect( x + j * ( rectEdgeWidth + rectBlankW ) - 2, y + i * ( rectEdgeHeight + rectBlankH ) - 2, rectEdgeWidth - 1 + 4, rectEdgeHeight
                            - 1 + 4 );
                }

                // The index is checked against goodsList even for SHOWSPRITE_RECT, which reads
                // another list.
                if ( ( i + top ) * rectNumW + j < goodsList.size() ) // goods
                {

                    switch ( type )
                    {
                        case GOODS_RECT:
                        {
                            ObjectSG goods = (ObjectSG) goodsList.elementAt( ( i + top ) * rectNumW + j );
                            // Icons listed in iconName are cut from the shared sheet and anything
                            // else is loaded by name; both are shifted right by this.w to leave
                            // the level bar's column free.
                            int n = this.iconIndex( this.iconName, goods.getPic() );
                            if ( n != -1 )
                            {
                                Image img = Resources.getMapStageImage( "icon/icon.hf", true );
                                int h = 20 * ( n / 10 ) * MyLayer.getZoom();
                                // Inside this block the local w shadows the field; the else branch
                                // below reads the field w.
                                int w = 18 * ( n % 10 ) * MyLayer.getZoom();
                                graph.drawRegion( img, w, h, 18 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0, x + j * ( rectEdgeWidth + rectBlankW ) + 1
                                        + this.w, y + i * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                            }
                            else
                            {
                                graph.drawImage( Resources.getIconImage( goods.getPic() ), x + j * ( rectEdgeWidth + rectBlankW ) + 1 + w, y + i
                                        * ( rectEdgeHeight + rectBlankH ) + 1, 20 );

                            }
                            // Stack counts show only above 1, anchored BOTTOM|RIGHT (40) at the
                            // cell's bottom-right corner.
                            if ( goods.getShowNum() > 1 )
                            {
                                this.paintNum( graph, goods.getShowNum(), x + j * ( rectEdgeWidth + rectBlankW ) + rectEdgeWidth, y + i
                                        * ( rectEdgeHeight + rectBlankH ) + rectEdgeHeight, 40, "n" );
                            }
                            // The level bar is drawn last, inset 1 pixel and rectEdgeHeight - 2
                            // high, so it lies over the left strip of whatever was drawn in the
                            // cell.
                            this.paintLevel( graph, x + j * ( rectEdgeWidth + rectBlankW ) + 1, y + i * ( rectEdgeHeight + rectBlankH ) + 1, rectEdgeHeight - 2,
                                    goods.getLevel() );
                            break;
                        }
                        case ARMING_RECT:
                        {
                            ObjectSG arm = (ObjectSG) goodsList.elementAt( ( i + top ) * rectNumW + j );
                            int n = this.iconIndex( this.iconName, arm.getPic() );
                            // Type 9 elements are cast to Arming and get a base frame from
                            // icon/t.hf, with three 20*zoom tiles per row picked by base_id - 1.
                            // For example, base_id 5 gives tile 4, column 1, row 1, at (20*zoom,
                            // 20*zoom). These cells show no stack count.
                            if ( arm.getType() == 9 )//如果是装备
                            {
                                Arming arming = (Arming) arm;
                                Image imgArming = Resources.getMapStageImage( "icon/t.hf", true );
                                int wArming = 20 * ( ( arming.getBase_id() - 1 ) % 3 ) * MyLayer.getZoom();
                                int hArming = 20 * ( ( arming.getBase_id() - 1 ) / 3 ) * MyLayer.getZoom();
                                graph.drawRegion( imgArming, wArming, hArming, 20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0, x + j * ( rectEdgeWidth + rectBlankW )
                                        + 1, y + i * ( rectEdgeHeight + rectBlankH ) + 1, 20 );

                                if ( n != -1 )
                                {
                                    Image img = Resources.getMapStageImage( "icon/icon.hf", true );
                                    int h = 20 * ( n / 10 ) * MyLayer.getZoom();
                                    int w = 18 * ( n % 10 ) * MyLayer.getZoom();
                                    graph.drawRegion( img, w, h, 18 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0, x + j * ( rectEdgeWidth + rectBlankW ) + 1
                                            + this.w, y + i * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                                }
                                else
                                {
                                    graph.drawImage( Resources.getIconImage( arming.getPic() ), x + j * ( rectEdgeWidth + rectBlankW ) + 1 + w, y + i
                                            * ( rectEdgeHeight + rectBlankH ) + 1, 20 );

                                }
                                // A false canUsed entry greys the cell with icon/un.hf at its
                                // top-left, under the level bar.
                                if ( canUsed != null && canUsed[( i + top ) * rectNumW + j] != true )
                                {
                                    graph.drawImage( Resources.getMapStageImage( "icon/un.hf", true ), x + j * ( rectEdgeWidth + rectBlankW ) + 1, y + i
                                            * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                                }
                                this.paintLevel( graph, x + j * ( rectEdgeWidth + rectBlankW ) + 1, y + i * ( rectEdgeHeight + rectBlankH ) + 1, rectEdgeHeight - 2,
                                        arming.getLevel() );
                            }
                            else
                            {
                                // Other elements are drawn exactly as in GOODS_RECT.
                                if ( n != -1 )
                                {
                                    Image img = Resources.getMapStageImage( "icon/icon.hf", true );
                                    int h = 20 * ( n / 10 ) * MyLayer.getZoom();
                                    int w = 18 * ( n % 10 ) * MyLayer.getZoom();
                                    graph.drawRegion( img, w, h, 18 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0, x + j * ( rectEdgeWidth + rectBlankW ) + 1
                                            + this.w, y + i * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                                }
                                else
                                {
                                    graph.drawImage( Resources.getIconImage( arm.getPic() ), x + j * ( rectEdgeWidth + rectBlankW ) + 1 + w, y + i
                                            * ( rectEdgeHeight + rectBlankH ) + 1, 20 );

                                }
                                if ( arm.getShowNum() > 1 )
                                {

                                    this.paintNum( graph, arm.getShowNum(), x + j * ( rectEdgeWidth + rectBlankW ) + rectEdgeWidth, y + i
                                            * ( rectEdgeHeight + rectBlankH ) + rectEdgeHeight, 40, "n" );
                                }
                                this.paintLevel( graph, x + j * ( rectEdgeWidth + rectBlankW ) + 1, y + i * ( rectEdgeHeight + rectBlankH ) + 1, rectEdgeHeight - 2,
                                        arm.getLevel() );
                            }
                            break;

                        }

                        case CORTEGE_RECT:
                        {
                            // A null header image falls back to role/d_h.hf; the image sits 2 + w
                            // pixels in and 3 pixels down so it clears the cell border.
                            CortegeSprite cortegeSprite = (CortegeSprite) goodsList.elementAt( ( i + top ) * rectNumW + j );
                            Image img = Resources.getSpriteImage( cortegeSprite.getSmallHeader() );
                            if ( img == null )
                                img = Resources.getSpriteImage( "role/d_h.hf" );
                            graph.drawImage( img, x + j * ( rectEdgeWidth + rectBlankW ) + 2 + w, y + i * ( rectEdgeHeight + rectBlankH ) + 3, 20 );
                            // 排在前面的随从额外绘制标记动画
                            if ( cortegeSprite.isIsTop() )
                            {

                                // GameLogic.topCortegeSprite is one shared sprite, advanced a
                                // frame for each top-flagged cell painted, so several such cells
                                // on screen speed up its animation.
                                GameLogic.topCortegeSprite.paint( graph, x + j * ( rectEdgeWidth + rectBlankW ) + 1 + 4, y + i * ( rectEdgeHeight + rectBlankH )
                                        + 1 + 11 );
                                GameLogic.topCortegeSprite.nextFrame();
                            }
                            break;
                        }
                        case ONLY_ARMING_RECT:
                        {
                            // Every element is cast to Arming without the type check used in
                            // ARMING_RECT, so the list must hold only Arming objects.
                            Arming arming = (Arming) goodsList.elementAt( ( i + top ) * rectNumW + j );
                            int n = this.iconIndex( this.iconName, arming.getPic() );

                            Image imgArming = Resources.getMapStageImage( "icon/t.hf", true );
                            int wArming = 20 * ( ( arming.getBase_id() - 1 ) % 3 ) * MyLayer.getZoom();
                            int hArming = 20 * ( ( arming.getBase_id() - 1 ) / 3 ) * MyLayer.getZoom();
                            graph.drawRegion( imgArming, wArming, hArming, 20 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0, x + j * ( rectEdgeWidth + rectBlankW )
                                    + 1, y + i * ( rectEdgeHeight + rectBlankH ) + 1, 20 );

                            if ( n != -1 )
                            {
                                Image img = Resources.getMapStageImage( "icon/icon.hf", true );
                                int h = 20 * ( n / 10 ) * MyLayer.getZoom();
                                int w = 18 * ( n % 10 ) * MyLayer.getZoom();
                                graph.drawRegion( img, w, h, 18 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0, x + j * ( rectEdgeWidth + rectBlankW ) + 1
                                        + this.w, y + i * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                            }
                            else
                            {
                                graph.drawImage( Resources.getIconImage( arming.getPic() ), x + j * ( rectEdgeWidth + rectBlankW ) + 1 + w, y + i
                                        * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                            }
                            if ( canUsed != null && canUsed[( i + top ) * rectNumW + j] != true )
                            {
                                graph.drawImage( Resources.getMapStageImage( "icon/un.hf", true ), x + j * ( rectEdgeWidth + rectBlankW ) + 1, y + i
                                        * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                            }
                            this.paintLevel( graph, x + j * ( rectEdgeWidth + rectBlankW ) + 1, y + i * ( rectEdgeHeight + rectBlankH ) + 1, rectEdgeHeight - 2,
                                    arming.getLevel() );

                            break;
                        }
                        case ONLY_STONE_RECT:
                        {
                            // Drawn the same way as GOODS_RECT, with each element cast to Stone.
                            Stone stone = (Stone) goodsList.elementAt( ( i + top ) * rectNumW + j );
                            int n = this.iconIndex( this.iconName, stone.getPic() );
                            if ( n != -1 )
                            {
                                Image img = Resources.getMapStageImage( "icon/icon.hf", true );
                                int w = 18 * ( n % 10 ) * MyLayer.getZoom();
                                int h = 20 * ( n / 10 ) * MyLayer.getZoom();
                                graph.drawRegion( img, w, h, 18 * MyLayer.getZoom(), 20 * MyLayer.getZoom(), 0, x + j * ( rectEdgeWidth + rectBlankW ) + 1
                                        + this.w, y + i * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                            }
                            else
                            {
                                graph.drawImage( Resources.getIconImage( stone.getPic() ), x + j * ( rectEdgeWidth + rectBlankW ) + 1 + w, y + i
                                        * ( rectEdgeHeight + rectBlankH ) + 1, 20 );
                            }
                            if ( stone.getShowNum() > 1 )
                            {
                                this.paintNum( graph, stone.getShowNum(), x + j * ( rectEdgeWidth + rectBlankW ) + rectEdgeWidth, y + i
                                        * ( rectEdgeHeight + rectBlankH ) + rectEdgeHeight, 40, "n" );
                            }
                            this.paintLevel( graph, x + j * ( rectEdgeWidth + rectBlankW ) + 1, y + i * ( rectEdgeHeight + rectBlankH ) + 1, rectEdgeHeight - 2,
                                    stone.getLevel() );
                            break;
                        }
                        case SHOWSPRITE_RECT:
                        {
                            // Elements come from GameLogic.biaoqingList at the same index, so that
                            // list needs at least goodsList.size() entries. The sprite is painted
                            // at the middle of the cell's inner width and at the cell's bottom
                            // edge, and advanced one frame per paint.
                            ShowSprite showSprite = (ShowSprite) GameLogic.biaoqingList.elementAt( ( i + top ) * rectNumW + j );
                            showSprite.paint( graph, x + j * ( rectEdgeWidth + rectBlankW ) + 1 + 2 + ( rectEdgeWidth - 4 ) / 2, y + i
                                    * ( rectEdgeHeight + rectBlankH ) + 1 + rectEdgeHeight - 1 );
                            showSprite.nextFrame();
                            break;
                        }

                    }
                }
            }
        }
    }

    /**
     * 绘制包裹列表右边滚动条
     * 
     * @param graph
     * @param isShow
     * @param x
     * @param y -
     *            滚动条所在的x, y坐标
     * @param h -
     *            滚动条整体的高度，以像素为单位
     * @param listsize -
     *            列表的总个数
     * @param viewlistsize -
     *            列表的视口大小
     * @param top -
     *            列表的起始序列号，从0开始
     */
    protected void paintScroll( Graphics graph, boolean isShow, int x, int y, int h, int listsize, int viewlistsize, int top )
    {
        // When isShow is true, listsize must be above 0, since both the thumb offset and its
        // height divide by it.
        if ( isShow )
        {
            graph.setColor( 0x511b0d ); // 背景颜色
            graph.fillRect( x, y, 3, h );
            // The offset uses the track height less 4, plus 2, keeping the thumb 2 pixels from the
            // ends; h = 100, listsize = 20 and top = 10 move it 10 * 96 / 20 + 2 = 50 pixels down.
            y += top * ( h - 4 ) / listsize + 2;
            // The thumb height uses the full h: with viewlistsize 5 the example above gives 100 *
            // 5 / 20 = 25, and multiplying first means integer rounding happens only once.
            h = h * viewlistsize / listsize;
            // Three one-pixel columns in light, middle and dark green make up the 3-pixel-wide
            // thumb.
            graph.setColor( 0xc1e9cb );
            graph.drawLine( x, y, x, y + h - 1 );
            graph.setColor( 0x7aae4a );
            graph.drawLine( x + 1, y, x + 1, y + h - 1 );
            graph.setColor( 0x47602e );
            graph.drawLine( x + 2, y, x + 2, y + h - 1 );
            // These two single-pixel lines repaint the top and bottom pixel of the light column in
            // the dark colour, rounding the thumb's corners.
            graph.drawLine( x, y, x, y );
            graph.drawLine( x, y + h - 1, x, y + h - 1 );
        }
    }

    public void setCanUsed( boolean[] canUsed )
    {
        // Stores the caller's array reference, so later changes to that array show in paintRect;
        // null removes every overlay.
        this.canUsed = canUsed;
    }

    protected void setFlashFloat( boolean isFlashFloat )
    {
        // Only visible while a tooltip exists and getNoShow returns false.
        this.isFlashFloat = isFlashFloat;
    }

}
