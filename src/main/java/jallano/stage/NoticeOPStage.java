/*
 * Shows a modal notice box over the world map: a portrait with a name, a speech bar holding a
 * wrapped message and, for most notice types, a list of options below it. Each constructor picks a
 * notice type and fills the message and options. It then derives alertShowH, totalH and alertY,
 * which StagePaint, paintSelectList and pointIndex all reuse, so the drawn rows and the tap
 * targets line up. Keys and taps move selectIndex with wrap-around or confirm it. Confirming
 * branches on noticeType and selectIndex to open another stage, show an Alert, or send a request
 * and return to perStage; doEvent handles the replies.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.sprite.CortegeSprite;
import jallano.sprite.Player;

import util.HashList;
import util.Resources;
import util.StringUtils;

public class NoticeOPStage extends BaseStage implements AlertSoftKeyListener{
    /** 显示文字内容 */
    public static final int SHOW_WORD = 100;
    /**
     * Notice type codes. Each constructor stores one in noticeType, and keyPressed and
     * paintNpcHead branch on it.
     */
    public static final int ME_UP = 20;                   
    public static final int CORTEGE_UP= 21;
    public static final int ORDER_TEAM=30;                //请求加入队伍
    public static final int CORTEGE_LEVEL=23;
    public static final int QIECUO = 16;
    public static final int SHOUTU = 17;
    public static final int BAISHI = 18;
    public static final int ADD_FRIENDS = 15;
    public static final int JB_PJ=55;
    public static final int LI_HUN=52;
    public static final int KF_PING=60;
    public static final int ASK_IN_TEAM=31;               //组队邀请
    
    public static final int CORTEGE_ZCD=22;               //副将忠诚度
    /**
     * Starts at 0, so the first option is highlighted; kept within 0..alertSelectList.length-1 by
     * the wrap-around in keyPressed.
     */
    protected int selectIndex;                            //选中项索引
    private int noticeType;  
    /**
     * Used for portrait, name and request payloads; the cortege constructor leaves it unset and
     * uses cortegeSprite instead.
     */
    private Player player;                                //来访者
    /**
     * Null means no option rows: the box shrinks and keyPressed ignores all but the cancel keys.
     */
    protected String[] alertSelectList;                   //选项列表
    protected Paragraph alertShowP;                       //提示显示内容  
    protected int alertShowH;                             //提示显示高度
    /**
     * Full box height: speech area plus option rows and padding; drawn from alertY.
     */
    private int totalH;                                   //提示总高度
    /**
     * Top of the box, set to (screen height - totalH) / 2 by each constructor and by doEvent so
     * the box stays vertically centred.
     */
    protected int alertY;
    
    protected int alertD = 12;                            //Point X(提示框左上角x坐标)
    private final int alertDW = 8;                        //提示框宽度差值
    /**
     * Box width is the screen width less an alertD margin on each side, e.g. 240 - 24 = 216.
     */
    protected int alertW = getWidth() - alertD*2;          //提示框的宽
   
    
    protected final int rowDH=3;                          //每行选项上下差
    protected final int space=6;                          //选项和边的距离
    /**
     * One option row is a font line plus 6 px, e.g. 16 + 6 = 22 for a 16 px font.
     */
    protected int alertRowSelectH=StringUtils.FH+space;   //每行选择项高度
        
    private final int hcW=8;                               //显示框内边距
    private final int dw=3;
    /**
     * Portrait height plus the 10 px offset at which paintHeadImg draws the name, so the name
     * starts right at headH.
     */
    private final int headH=GameLogic.realHeadH+8+2;             //头像高
    /**
     * The speech area is never shorter than portrait plus one name line, so the name never hangs
     * below the bar.
     */
    private final int minH=headH+StringUtils.FH;             //显示框的最小高度
    /**
     * Portrait width plus 3 px each side; paintHeadImg centres the name on half of this.
     */
    private final int headW=GameLogic.realHeadW+3*2;             //头像宽
    /**
     * Bar width is the box width less the portrait and three paddings (left edge, gap after the
     * portrait, right edge), e.g. 216 - 46 - 24 = 146 if headW were 46.
     */
    private final int showW=alertW-headW-hcW-2*hcW;   
    /**
     * Text wraps within the bar less hcW on each side, e.g. 146 - 16 = 130.
     */
    private final int contentW=showW-hcW*2;
    private boolean isRelive;//是否转生
    private CortegeSprite cortegeSprite;
    /**
     * Level-up notice for the player's own character, spoken by a fixed local maid character with
     * id -1000 and no server counterpart.
     */
    public NoticeOPStage(Stage stage) {
        super(stage, null);
        noticeType=ME_UP;
        player=new Player();
        player.setId(-1000);
        player.setRealHeadId("gn_16");
        player.setName("丫环");
        //判断是否需要手动分配属性
        if(WorldStage.getMySprite().isResetPoint()||WorldStage.getMySprite().getLvl()>=20){
            alertSelectList=new String[]{"立刻分配属性点"};
        } else {
            alertSelectList=null;
        }
        super.setRightKeyName("忽略");
        String showStr=null; 
        // Same test as above, so the message and the middle key name always agree with whether an
        // option exists.
        if(WorldStage.getMySprite().isResetPoint()||WorldStage.getMySprite().getLvl()>=20){
            showStr="主公，您变得更强了，我伺候您把属性点分配了吧？"+StringUtils.strret+" [c=ffff00]菜单-属性[/c]";
            super.setMiddleKeyName("选择");
        }else{
            showStr="主公，您升级了。已经自动帮您分配完4点属性点，您也可以在[c=ffff00]菜单-属性[/c]中重置并手动分配。";
        }
        alertShowP=new Paragraph(contentW, showStr, Graphics.HCENTER, false);
        if(alertShowP==null){
            alertShowH=minH;
        }else{
            // Paragraph height plus 6 px top and bottom, clamped up to minH.
            alertShowH=Math.max(alertShowP.getItemHeight()+space*2, minH);
        }
        if(alertSelectList==null){
            // Without options the box is the speech area plus hcW padding above and below, e.g. 60
            // + 16 = 76.
            totalH=alertShowH+2*hcW;
        }else{
            // With options: speech area, a 6 px gap, the rows, 3 px and bottom padding; e.g. 60 +
            // 6 + 22*1 + 3 + 8 = 99, centred on a 320 px screen at alertY = (320 - 99) / 2 = 110.
            totalH=alertShowH+space+alertRowSelectH*alertSelectList.length+rowDH+hcW;
        }
        alertY=(getHeight()-totalH)/2;
    }
    
    /**
     * Plain message from a player with no options: the left key name is cleared and only the back
     * key acts.
     */
    public NoticeOPStage(Stage stage,String word,Player player) {
        super(stage,null);
        this.player=player;
        isRelive=player.getRoleType()>10;
        noticeType=SHOW_WORD;
        super.setLeftKeyName(null);
        super.setRightKeyName("返回");
        alertShowP=new Paragraph(contentW, word, Graphics.HCENTER, false);
        if(alertShowP==null){
            alertShowH=minH;
        }else{
            alertShowH=Math.max(alertShowP.getItemHeight()+space*2, minH);
        }
        totalH=alertShowH+2*hcW;
        alertY=(getHeight()-totalH)/2;
    }
    /**
     * 副将相关提示（升级、忠诚度、心法书）
     */
    public NoticeOPStage(Stage stage,CortegeSprite cortegeSprite,int noticeType){
        super(stage,null);
        this.noticeType=noticeType;
        this.cortegeSprite=cortegeSprite;
        isRelive=cortegeSprite.getRoletype()>10;
        if(noticeType==CORTEGE_UP){
            alertSelectList=new String[]{"立刻分配属性点"};
            alertShowP=new Paragraph(contentW, "主公，在您的带领下我又成长了，请指导我分配属性点。", Graphics.HCENTER, false);
        }else if(noticeType==CORTEGE_ZCD){
            alertSelectList=new String[]{"奖赏副将"};
            // The message reflects the cortege's current loyalty; doEvent rebuilds it on event
            // 381.
            alertShowP=new Paragraph(contentW, getCortegeFightTalk(), Graphics.HCENTER, false);
        }else if(noticeType==CORTEGE_LEVEL){
            alertShowP=new Paragraph(contentW, "如主公可赏赐卑职一本心法书，卑职将可快速提升实力为主公效力！", Graphics.HCENTER, false);
        }
        super.setRightKeyName("忽略");
        if(alertShowP==null){
            alertShowH=minH;
        }else{
            alertShowH=Math.max(alertShowP.getItemHeight()+space*2, minH);
        }
        if(alertSelectList==null){
            totalH=alertShowH+2*hcW;
        }else{
            super.setMiddleKeyName("选择");
            totalH=alertShowH+space+alertRowSelectH*alertSelectList.length+rowDH+hcW;
        }
        alertY=(getHeight()-totalH)/2;
    }
    /**
     * 其他玩家发起的请求
     */
    public NoticeOPStage(Stage stage,Player player,int noticeType) {
        super(stage,null);
        this.player=player;
        isRelive=player.getRoleType()>10;
        this.noticeType=noticeType;
        String showStr=null;
        switch(noticeType){
            case ADD_FRIENDS:
            {
                showStr="我想加你为好友。";
                alertSelectList=new String[]{"查看对方资料","同意","拒绝"};
                break;
            }
            case QIECUO:
            {
                showStr="我想和你切磋。";
                alertSelectList=new String[]{"查看对方资料","同意","拒绝"};
                break;
            }
            case SHOUTU:
            {
                showStr="我想收你为徒。";
                alertSelectList=new String[]{"查看对方资料","同意","拒绝"};
                break;
            }
            case BAISHI:
            {
                showStr="我想拜你为师。";
                alertSelectList=new String[]{"查看对方资料","同意","拒绝"};
                break;
            }
            case ORDER_TEAM:
            {
                showStr="我想加入你的队伍";
                alertSelectList=new String[]{"查看对方资料","同意","拒绝"};
                break;
            }
            case LI_HUN:
            {
                showStr="我想和你离婚";
                alertSelectList=new String[]{"查看对方资料","同意","拒绝"};
                break;
            }
            case JB_PJ:
            {
                showStr="我与您解除了结拜关系";
                alertSelectList=new String[]{"查看对方资料","谅解","气愤"};
                break;
            }
            case KF_PING:{
                showStr="请您对我本次服务进行评价";
                alertSelectList=new String[]{"满意","一般","不满意"};
                break;
            }
            case ASK_IN_TEAM:
            {
                showStr="我想邀请你加入我的队伍";
                // Four options here, so the reply indices in keyPressed are shifted by two instead
                // of one.
                alertSelectList=new String[]{"查看对方资料","查看队伍详情","同意","拒绝"};
                break;
            } 
        }
        super.setMiddleKeyName("选择");
        // Without this skip the rating notice would show an ignore key that keyPressed does
        // nothing for.
        if(noticeType!=KF_PING)
        super.setRightKeyName("忽略");
        alertShowP=new Paragraph(contentW, showStr, Graphics.HCENTER, false);
        if(alertShowP==null){
            alertShowH=minH;
        }else{
            alertShowH=Math.max(alertShowP.getItemHeight()+space*2, minH);
        }
        if(alertSelectList==null){
            totalH=alertShowH+2*hcW;
        }else{
            totalH=alertShowH+space+alertRowSelectH*alertSelectList.length+rowDH+hcW;
        }
        alertY=(getHeight()-totalH)/2;
    }
    
    /**
     * 带赌注的切磋请求
     */
    public NoticeOPStage(Stage stage,Player player,String word){
        super(stage,null);
        this.player=player;
        isRelive=player.getRoleType()>10;
        noticeType=QIECUO;
        alertSelectList=new String[]{"查看资料","同意","拒绝"};
        word="我想和你切磋。"+StringUtils.strret+"赌注："+word+"两";
        super.setLeftKeyName("选择");
        super.setRightKeyName("忽略");
        alertShowP=new Paragraph(contentW, word, Graphics.HCENTER, false);
        if(alertShowP==null){
            alertShowH+=2*hcW;
        }else{
            alertShowH=Math.max(alertShowP.getItemHeight()+space*2, minH);
        }
        // Always the option-row formula, since this notice always has three options.
        totalH=alertShowH+space+alertRowSelectH*alertSelectList.length+rowDH+hcW;
        alertY=(getHeight()-totalH)/2;
    }
    
    /**
     * Draws the portrait via the base stage, then the name in yellow centred under it at the same
     * offsets that headW and headH are built from.
     */
    private void paintHeadImg(Graphics g,String head,String name,int x,int y){
       super.paintRealHead(g, x, y, true, head,isRelive);
        g.setColor(0xFFFF00);
        g.drawString(name, (GameLogic.realHeadW+3*2)/2+x,GameLogic.realHeadH+y+8+2, Graphics.HCENTER|Graphics.TOP);
    }

    /**
     * Draws the framed speech bar. The inner fill is inset 4 px, then four 1 px border lines per
     * side in different colours. Every line stops 7 px short of each end so the corner images
     * cover the gap. w1 = h*3/4 splits each side: lighter above and orange below, e.g. h = 60
     * gives the split at y + 37.
     */
    private void paintTalkBar(Graphics g,int x,int y,int w,int h,boolean rotate){
        int w1=h*3/4;
        g.setColor(0x3F1F14);
        g.fillRect(x+4, y+4, w-8, h-8);
        g.setColor(0x701808);
        g.drawLine(x+7, y, x+w-8, y);
        g.drawLine(x+7, y+h-1, x+w-8, y+h-1);
        g.drawLine(x, y+7, x, y+h-8);
        g.drawLine(x+w-1, y+7, x+w-1, y+h-8);
        g.setColor(0xF8E868);
        g.drawLine(x+7, y+1, x+w-8, y+1);
        g.drawLine(x+1, y+7, x+1, y+w1-8);
        g.drawLine(x+w-1-1, y+7, x+w-1-1, y+w1-8);
        g.setColor(0xF8B028);
        g.drawLine(x+7, y+h-1-1, x+w-8, y+h-1-1);
        g.drawLine(x+1, y+w1-8, x+1, y+h-8);
        g.drawLine(x+w-1-1, y+w1-8, x+w-1-1, y+h-8);
        g.setColor(0xF5C533);
        g.drawLine(x+7, y+2, x+w-8, y+2);
        g.drawLine(x+7, y+h-1-2, x+w-8, y+h-1-2);
        g.drawLine(x+2, y+7, x+2, y+h-8);
        g.drawLine(x+w-1-2, y+7, x+w-1-2, y+h-8);
        g.setColor(0x671F19);
        g.drawLine(x+7, y+3, x+w-8, y+3);
        g.drawLine(x+7, y+h-1-3, x+w-8, y+h-1-3);
        g.drawLine(x+3, y+7, x+3, y+h-8);
        g.drawLine(x+w-1-3, y+7, x+w-1-3, y+h-8);
        // Left corners are drawn as-is; the right corners reuse the same images mirrored and
        // anchored at the right edge.
        g.drawImage(Resources.getMapStageImage("r/t_t_c.hf"),x,y,Graphics.TOP|Graphics.LEFT);
        g.drawRegion(Resources.getMapStageImage("r/t_t_c.hf"), 0, 0, Resources.getMapStageImage("r/t_t_c.hf").getWidth(), Resources.getMapStageImage("r/t_t_c.hf").getHeight(), Sprite.TRANS_MIRROR,x+w,y,Graphics.TOP|Graphics.RIGHT);
        g.drawImage(Resources.getMapStageImage("r/t_b_c.hf"),x,y+h,Graphics.LEFT|Graphics.BOTTOM);
        g.drawRegion(Resources.getMapStageImage("r/t_b_c.hf"), 0, 0, Resources.getMapStageImage("r/t_b_c.hf").getWidth(), Resources.getMapStageImage("r/t_b_c.hf").getHeight(), Sprite.TRANS_MIRROR,x+w,y+h,Graphics.BOTTOM|Graphics.RIGHT);
        // rotate picks the side of the pointer tail: mirrored 10 px past the right edge, or 10 px
        // left of the bar. paintNpcHead passes false so the tail points at the portrait.
        if(rotate){
            g.drawRegion(Resources.getMapStageImage("r/t_t_j.hf"), 0, 0, Resources.getMapStageImage("r/t_t_j.hf").getWidth(), Resources.getMapStageImage("r/t_t_j.hf").getHeight(), Sprite.TRANS_MIRROR,x+w+10,y+5,Graphics.TOP|Graphics.RIGHT);
        }else {
            g.drawImage(Resources.getMapStageImage("r/t_t_j.hf"),x-10,y+5,Graphics.TOP|Graphics.LEFT);
        }
    }
    
    @Override
    public void StageRun(int loadCount) {
        super.StageRun(loadCount);
    }
    
    /**
     * Maps a screen y to an option row using the same geometry as paintSelectList. Both bounds are
     * strict, so the one-pixel line between rows returns -1. E.g. alertY 110, alertShowH 60, row
     * 22: row 0 is top 179, hits y 180..200, y 201 misses, row 1 takes 202..222.
     */
    private int pointIndex(int y){
        if(alertSelectList==null||alertSelectList.length==0){
            return -1;
        }
        for(int i=0;i<alertSelectList.length;i++){
            if(y>alertY+alertShowH+rowDH+space+alertRowSelectH*i&&y<alertY+alertShowH+rowDH+space+alertRowSelectH*i+alertRowSelectH){
                return i;
            }
        }
        return -1;        
    }
    
    @Override
    public void StagePaint(Graphics g) {
        // The world stage is painted first so the box overlays the live map.
        GameLogic.worldStage.StagePaint(g);
        g.setColor(0x602815);
        g.fillRect(alertD, alertY, alertW, totalH);
        g.setFont(StringUtils.font);
        paintNpcHead(g);
        paintSelectList(g, alertSelectList);
        g.setColor(0x651A01);
        // The four nested rectangles are drawn after the content so the frame sits on top of the
        // option background; each step inward shrinks width and height by 2.
        g.drawRect(alertD, alertY, alertW-1, totalH-1);
        g.setColor(0xFFFDA0);
        g.drawRect(alertD+1, alertY+1,alertW-3, totalH-3);
        g.setColor(0xF4761C);
        g.drawRect(alertD+2, alertY+2, alertW-5, totalH-5);
        g.setColor(0x651A01);
        g.drawRect(alertD+3, alertY+3, alertW-7, totalH-7);
        // One corner image serves all four corners through mirror and rotate transforms, each
        // offset 1 px outside the box.
        g.drawImage(alertCImage, alertD-1, alertY-1,Graphics.TOP|Graphics.LEFT);
        g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_MIRROR, alertD+alertW+1, alertY-1, Graphics.TOP|Graphics.RIGHT);
        g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, alertD-1, alertY+totalH+1, Graphics.BOTTOM|Graphics.LEFT);
        g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_ROT180, alertD+alertW+1, alertY+totalH+1, Graphics.RIGHT|Graphics.BOTTOM);
        // Key names last, so no box part covers them.
        super.paintKeyName(g);
    }
    
    protected void paintNpcHead(Graphics g){
        // Cortege notices take portrait and name from cortegeSprite; all others from player.
        if(noticeType==CORTEGE_UP||noticeType==CORTEGE_ZCD||noticeType==CORTEGE_LEVEL){
            paintHeadImg(g,cortegeSprite.getRealHeadId(),cortegeSprite.getName(),alertD+hcW,alertY+hcW);
        }else{
            paintHeadImg(g,player.getRealHeadId(),player.getName(),alertD+hcW,alertY+hcW);
        }         
        paintTalkBar(g,alertD+hcW+headW+hcW,alertY+hcW,showW,alertShowH,false);
        g.setFont(StringUtils.font);
        // Text starts one hcW inside the bar and 6 px below its top, matching the space*2 added to
        // alertShowH.
        alertShowP.itemPaint(g, alertD+hcW+headW+hcW+hcW, alertY+hcW+3*2, false);
    }
   
    protected void paintSelectList(Graphics g,String[] paintStrArr){
        if(paintStrArr==null){
            return;
        }
        g.setColor(0);
        // One black strip behind all rows, starting 1 px below the speech bar since the bar begins
        // hcW lower than alertY.
        g.fillRect(alertD+hcW, alertY+alertShowH+rowDH+space, alertW-2*hcW, alertRowSelectH*paintStrArr.length);
        g.setFont(StringUtils.font);
        for(int i=0;i<paintStrArr.length;i++){
           if(selectIndex==i){
               g.setColor(0x4f82);
               g.fillRect(alertD+hcW, alertY+alertShowH+rowDH+space+alertRowSelectH*i, alertW-2*hcW, alertRowSelectH);
               // Blink on loadCount: in frames 3 to 5 of every 6 the selected row gets a triple
               // border, otherwise a single one.
               if((loadCount%6)>2){
                   g.setColor(0xA3DBFF);
                   g.drawRect(alertD+hcW, alertY+alertShowH+rowDH+space+alertRowSelectH*i, alertW-2*hcW-1, alertRowSelectH-1);
                   g.setColor(0x4892C1);
                   g.drawRect(alertD+hcW-1, alertY+alertShowH+rowDH+space+alertRowSelectH*i-1, alertW-2*hcW+1, alertRowSelectH+1);
                   g.drawRect(alertD+hcW+1, alertY+alertShowH+rowDH+space+alertRowSelectH*i+1, alertW-2*hcW-3, alertRowSelectH-3);
               }else {
                   g.setColor(0x4892C1);
                   g.drawRect(alertD+hcW, alertY+alertShowH+rowDH+space+alertRowSelectH*i, alertW-2*hcW-1, alertRowSelectH-1);  
               }
           }
           // The selected label is drawn four times in black, shifted 1 px left, right, up and
           // down, giving an outline under the white text drawn next.
           if(selectIndex==i){
               g.setColor(0);
               g.drawString(paintStrArr[i], getWidth()/2-1, alertY+alertShowH+rowDH+space+rowDH+alertRowSelectH*i, Graphics.HCENTER|Graphics.TOP);
               g.drawString(paintStrArr[i], getWidth()/2+1, alertY+alertShowH+rowDH+space+rowDH+alertRowSelectH*i, Graphics.HCENTER|Graphics.TOP);
               g.drawString(paintStrArr[i], getWidth()/2, alertY+alertShowH+rowDH+space+rowDH+alertRowSelectH*i-1, Graphics.HCENTER|Graphics.TOP);
               g.drawString(paintStrArr[i], getWidth()/2, alertY+alertShowH+rowDH+space+rowDH+alertRowSelectH*i+1, Graphics.HCENTER|Graphics.TOP);
               
           }
            g.setColor(0xFFFFFF);
            g.drawString(paintStrArr[i], getWidth()/2, alertY+alertShowH+rowDH+space+rowDH+alertRowSelectH*i, Graphics.HCENTER|Graphics.TOP);
        }
    }
    
    /**
     * 点中已选项即确认，否则切换选中项；始终返回-1
     */
    @Override
    public int pointerPressed(int xp,int yp){
        if(xp>alertD&&xp<alertD+alertW){
            int index=pointIndex(yp);
            if(index!=-1){
                if(index==selectIndex){
                    keyPressed(0,8);
                }else{
                    selectIndex=index;
                }
            }
        }
        return -1;
    }
    
    @Override
    public void keyPressed(int key,int keyCode){
        // Back key or keyCode 12 closes through the base stage, except a rating, which cannot be
        // dismissed this way.
        if(key==getRightKey()||keyCode==12){
            if(noticeType==KF_PING){
                return;
            }
            super.keyPressed(key, keyCode);       
        }else if(alertSelectList==null){
            return;
        }   
        if(keyCode==1){
            selectIndex--;
            if(selectIndex<0){
                selectIndex=alertSelectList.length-1;
            }
        }else if(keyCode==6){
            selectIndex++;
            if(selectIndex>alertSelectList.length-1){
                selectIndex=0;
            }
        }else if(keyCode==8||key==getLeftKey()||keyCode==9||keyCode==11){
            switch (noticeType) {
                case NoticeOPStage.QIECUO:
                    switch(selectIndex){
                        case 0:
                            GameLogic.eventShowPlayerDetail(this, player, this);
                            break;
                        case 1://同意
                            // Accepting shows an alert of type 11, which doEvent leaves open,
                            // while the reply is sent.
                            canvasControlListener.showAlert(new Alert("等待战斗发起",11,this));
                            GameLogic.getRequestListener().sendContent(2011,"0`B1!");
                            break;
                        case 2://拒绝
                            GameLogic.getRequestListener().sendContent(2011,"1`B1!");
                            canvasControlListener.setCurrentStage(perStage);
                            break;   
                    }
                    break;
                case NoticeOPStage.ME_UP:
                    AttributeConfigStage ac = new AttributeConfigStage(perStage, 0, WorldStage.getMySprite(), false);
                    canvasControlListener.setCurrentStage(ac);
                    break;
                case NoticeOPStage.ADD_FRIENDS:
                    switch (selectIndex) {
                        case 0:
                            GameLogic.eventShowPlayerDetail(this, player, this);
                            break;
                        case 1://同意
                        case 2://拒绝
                            // Sends the raw index, so 1 means agree and 2 refuse, followed by the
                            // sender's id.
                            GameLogic.getRequestListener().sendContent(75,String.valueOf(selectIndex)+"`B1!"+player.getId());
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                    }
                    break;
                case NoticeOPStage.BAISHI:
                    switch (selectIndex) {
                        case 0:
                            GameLogic.eventShowPlayerDetail(this, player, this);
                            break;
                        case 1://同意
                        case 2://拒绝
                            // Master/apprentice replies put the id first and the raw index second;
                            // SHOUTU differs only in request code.
                            GameLogic.getRequestListener().sendContent(757,player.getId()+"`B1!"+String.valueOf(selectIndex));
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                    }
                    break;
                case NoticeOPStage.SHOUTU:
                    switch (selectIndex) {
                        case 0:
                            GameLogic.eventShowPlayerDetail(this, player, this);
                            break;
                        case 1://同意
                        case 2://拒绝
                            GameLogic.getRequestListener().sendContent(759,player.getId()+"`B1!"+String.valueOf(selectIndex));
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                    }
                    break;
                case NoticeOPStage.CORTEGE_ZCD:
                    // Loyalty 100 counts as full and sends nothing; otherwise the reward request
                    // goes out behind a type 1 alert, which the next event in doEvent closes.
                    if(cortegeSprite.getZcd()==100){
                        canvasControlListener.showAlert(new Alert("[c=ffff00]"+cortegeSprite.getName()+"[/c]忠诚度已满！",11,this));
                    }else{
                        canvasControlListener.showAlert(new Alert("提交请求中",1,this));
                        GameLogic.getRequestListener().sendContent(383,""+cortegeSprite.getId());
                    }
                    break;
                case NoticeOPStage.CORTEGE_UP:
                    //属性分配窗口  
                    AttributeConfigStage ac1 = new AttributeConfigStage(perStage, cortegeSprite, false);
                    canvasControlListener.setCurrentStage(ac1);
                    break;
                case NoticeOPStage.ORDER_TEAM:
                    switch (selectIndex) {
                        case 0:
                            GameLogic.eventShowPlayerDetail(this, player, this);
                            break;
                        case 1://同意
                        case 2://拒绝
                            // Index minus one, so agree sends 0 and refuse 1, followed by the
                            // sender's id and the team key from their description.
                            GameLogic.getRequestListener().sendContent(6002,String.valueOf(selectIndex-1)+"`B1!"+player.getId()+"`B1!"+player.getDescByKey("teamKey"));
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                    }
                    break; 
                case NoticeOPStage.ASK_IN_TEAM:
                    switch (selectIndex) {
                        case 0:
                            GameLogic.eventShowPlayerDetail(this, player, this);
                            break;
                        case 1:
                         //查看队伍详情
                            canvasControlListener.showAlert(new Alert("获取队伍信息中", 1, this));
                            // Fetches the team; the reply arrives in doEvent as event 6012 and
                            // this box stays open.
                            GameLogic.getRequestListener().sendContent(6012, player.getDescByKey("teamKey"));
                            break;   
                        case 2://同意
                        case 3://拒绝
                            // Index minus two maps agree to 0 and refuse to 1, followed by the
                            // team key.
                            GameLogic.getRequestListener().sendContent(6010,String.valueOf(selectIndex-2)+"`B1!"+player.getDescByKey("teamKey"));
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                    }
                    break;    
                case NoticeOPStage.JB_PJ:
                    switch (selectIndex) {
                        case 0:
                            GameLogic.eventShowPlayerDetail(this, player, this);
                            break;
                        case 1://谅解
                            // Sends the mateId, the sender's id and 1 for forgive or 2 for anger.
                            GameLogic.getRequestListener().sendContent(6150, player.getDescByKey("mateId")+"`B1!"+player.getId()+"`B1!1`B1!");
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                        case 2://气愤
                            GameLogic.getRequestListener().sendContent(6150, player.getDescByKey("mateId")+"`B1!"+player.getId()+"`B1!2`B1!");
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                    }
                    break;          
                case NoticeOPStage.LI_HUN:
                    switch (selectIndex) {
                        case 0:
                            GameLogic.eventShowPlayerDetail(this, player, this);
                            break;
                        case 1://同意
                            // Agree sends 0 and refuse 1 with no id.
                            GameLogic.getRequestListener().sendContent(6098, "0");
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                        case 2://拒绝
                            GameLogic.getRequestListener().sendContent(6098, "1");
                            canvasControlListener.setCurrentStage(perStage);
                            break;
                    }
                    break;          
                case NoticeOPStage.KF_PING:
                    // Rating is index plus one, so satisfied, average and unsatisfied send 1, 2
                    // and 3 with the stored ping key.
                    GameLogic.getRequestListener().sendContent(910, player.getDescByKey("ping")+"`B1!"+(selectIndex+1));
                    canvasControlListener.setCurrentStage(perStage);
            }
        }
    }
    
    @Override
    public void doEvent(int evtID,Object message){
        // Rebuilds the loyalty text from the cortege's current value and recomputes height and
        // alertY, keeping the box centred after its height changes.
        if(evtID==381){
            alertShowP=new Paragraph(contentW, getCortegeFightTalk(), Graphics.HCENTER, false);
            if(alertShowP==null){
                alertShowH=minH;
            }else{
                alertShowH=Math.max(alertShowP.getItemHeight()+space*2, minH);
            }
            if(alertSelectList==null){
                totalH=alertShowH+space+rowDH;
            }else{
                super.setMiddleKeyName("选择");
                totalH=alertShowH+space+alertRowSelectH*alertSelectList.length+rowDH;
            }  
            alertY=(getHeight()-totalH)/2;
        }else if (evtID==6012) {
            // A null reply means the team could not be read, shown in a type 11 alert.
            if (message == null) {
                String failure = "无法查看队伍详情,该队伍可能已经解散";
                canvasControlListener.showAlert(new Alert(failure, 11, this));
            } else {
                // Opens the team details with this stage as the one to return to, then closes the
                // pending alert.
                TeamDetailStage tds = new TeamDetailStage(this, (HashList) message, false, null);
                canvasControlListener.setCurrentStage(tds);
                canvasControlListener.hideAlert();
            }
        }else if(canvasControlListener.getShowAlertType()!=11){
            canvasControlListener.hideAlert();
        }
    }
    
    /**
     * Picks a line by loyalty band: above 100, 71 to 100, 41 to 70, 11 to 40, or 10 and below,
     * then adds a line break and the number. E.g. 55 gives the third line followed by "[忠诚度:55]";
     * 100 falls in the second band.
     */
    public String getCortegeFightTalk(){
        StringBuffer sbf=new StringBuffer();
        if(cortegeSprite.getZcd()>100){
            sbf.append(" [c=00ff00]我的命是你的了！[/c]");
        }else if(cortegeSprite.getZcd()>70){
            sbf.append(" [c=ffff00]我对现在的状况很满意,赴汤蹈火在所不辞！[/c]");
        }else if(cortegeSprite.getZcd()>40){
            sbf.append(" [c=f8f8f8]如蒙主公赏赐,卑职必将尽心尽力奋勇杀敌！[/c]");
        }else if(cortegeSprite.getZcd()>10){
            sbf.append(" [c=c1c1c1]主公,该发工钱了吧,兜里的零花钱不够使了！[/c]");
        }else{
            sbf.append(" [c=c1c1c1]主公,家里已经揭不开锅了,还有啥心情打仗。[/c]");
        }
        sbf.append(StringUtils.strret);
        sbf.append(" [忠诚度:"+cortegeSprite.getZcd()+"]");  
        return sbf.toString();
    }

    @Override
    public void alertSoftKeyAction(int alertType, int keyCode, int key) {
    }

    @Override
    public void alertSelect(int key, int selectIndex, Object message) {
    }   
}
