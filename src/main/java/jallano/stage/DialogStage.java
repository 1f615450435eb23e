/*
 * Draws a two-row conversation panel on top of the world map: the NPC row sits above and the
 * player row below. Each row has a portrait, a name and a framed speech box sized to its wrapped
 * text. initDialog works out heights and offsets from the Dialog's current paragraphs, and
 * StagePaint draws everything at alertD/topY plus those offsets. keyPressed and pointerPressed
 * step through the talk, then move and confirm options. Confirming sends request 51 and returns to
 * perStage. An option named "先取个名字" first opens a name input whose result comes back through
 * doEvent as event 900.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.MySprite;
import game.Stage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import jallano.Dialog;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.obj.TaskSelect;
import jallano.sprite.NPCSprite;

import util.Resources;
import util.StringUtils;
import util.Tools;

public class DialogStage extends BaseStage implements AlertSoftKeyListener
{
	/**
	 * Vertical gap between the NPC row and the player row, scaled by the zoom.
	 */
	private final int space;
	
	private final int dw;
	/**
	 * Padding between the panel edge and the rows; text inside a speech box is indented by this
	 * amount again.
	 */
	private final int alertDW;
	/**
	 * Horizontal gap between a portrait cell and its speech box.
	 */
	private final int hcW;
	
	/**
	 * Panel width is the screen width minus an alertD margin on both sides.
	 */
	private final int alertW;
	private static int alertD = rowDh + 4; 
	
	
	/**
	 * The portrait cell is the real head size plus padding; headH leaves room for the name drawn
	 * under the portrait.
	 */
	private final int headW;
	private final int headH;
	/**
	 * Speech box width is what alertW leaves after two paddings, the portrait cell, the gap and
	 * two rowDh. For example 220-16-46-8-8 gives 142.
	 */
	private final int showW;
	
	/**
	 * Wrap width handed to dialog.getCurrentParagraph; with the example above it is 142-16=126.
	 */
	private final int contentW;
	/**
	 * A portrait plus one font line, so a row always fits the head and name even with no text.
	 */
	private final int minH;//不够的话，用最小高度
	/**
	 * Row heights: index 0 is the NPC row and index 1 is the player row.
	 */
	private int[] showH;
	
	private int[][] paintX;
	private int[][] paintY;
	
	/**
	 * Per side, [0] is the text x and [1] is the text y, both relative to the panel's left edge
	 * and topY.
	 */
	private int[][] contentPosition;
	
	Paragraph[] paragraph;
	
	private int totalH;
	/**
	 * Screen y of the panel's top edge; every painted y and the option hit test add it.
	 */
	private int topY;
	
	private boolean showSelect;//是否显示选择框
	private int selectIndex;//选项index
	/**
	 * Offset from the player box's content top to the first option, shared by the highlight
	 * painting and pointIndex.
	 */
	private int paragraphSelectY;//选择的y   
	

	private NPCSprite npcSprite;
	private Dialog dialog;

	/**
	 * The zoom-dependent sizes are fixed once here. initDialog runs last because it reads all of
	 * them.
	 */
	public DialogStage(Stage perStage_,Dialog dialog,NPCSprite npcSprite)
	{
		super(perStage_, null);
	
		space = 6*MyLayer.getZoom(); 
		dw = 4;
		alertDW = 8*MyLayer.getZoom();
	
		hcW = 8*MyLayer.getZoom();
		alertW = getWidth() - alertD * 2;
		headW = GameLogic.realHeadW + 6;
		headH = GameLogic.realHeadH + 10;
		showW = alertW - alertDW * 2 - headW - hcW - rowDh * 2;
		contentW = showW - alertDW * 2;
		minH = headH + StringUtils.FH;
		showH = new int[2]; 
		
		paintX = new int[2][2];//左或右,头或底
		paintY = new int[2][2];//高度也是同一坐标
		
		contentPosition = new int[2][2];
		
		this.npcSprite = npcSprite;
		this.dialog = dialog;
		initDialog();
	}
	
	/**
	 * Rebuilds the layout for the current talk step. It is called again after every advance or
	 * skip, so totalH is reset first.
	 */
	private void initDialog()
	{
		totalH = 0;
		
		paragraph = dialog.getCurrentParagraph(contentW);//取得对话语句
		for(int i = 0; i< paragraph.length;i++)
		{//滚动
			if(paragraph[i] != null)
			{
				paragraph[i].setMoreHeight(false);
			}
		}
		// While more talk remains the keys read skip/continue. On the last step they read select
		// (only if options exist) and return.
		if(dialog.hasNextTalk())
		{//有接着继续的对话
			super.setRightKeyName("跳过");
			super.setMiddleKeyName("继续");
		}else
		{
			if(dialog.getSelectV() != null && dialog.getSelectV().size() > 0)
			{
				showSelect = true;
				paragraphSelectY = dialog.getSelectY();
				super.setMiddleKeyName("选择");
			}else
			{
				super.setMiddleKeyName(null);
			}
			super.setRightKeyName("返回");
		}
		// Index 1 is read without a length check. Each row is its text height plus 16, or minH
		// when that side has no paragraph. The player row also adds every option height. For
		// example, text 30 gives 46, which is raised to minH if minH is larger.
		for(int i = 0;i < 2;i ++)
		{
			if(paragraph[i] == null)
			{
				showH[i] = minH;
			}else
			{
				showH[i] = paragraph[i].getItemHeight() + 16;
			}
			if(showSelect && i == 1)
			{
				for(int j = 0;j < dialog.getSelectH().length;j ++)
				{
					showH[i] += dialog.getSelectH()[j];
				}
			}
			showH[i] = Math.max(showH[i], minH);
			totalH += showH[i];
		}
		// Adds top and bottom padding plus the row gap, then centres the panel above the soft key
		// strip. For example (320-140-20)/2 gives a topY of 80.
		totalH += alertDW*2 + space;
		topY = (getHeight() - totalH - softKeyH) / 2; 
		
		// Row 0 puts the head at the left and the box after head and gap. Row 1 mirrors this, with
		// the box at the left and the head against the right edge.
		paintX[0][0] = alertDW + rowDh;
		paintX[0][1] = alertDW + headW +  hcW + rowDh;
		paintX[1][0] = alertW - alertDW - headW - rowDh;
		paintX[1][1] = alertDW + rowDh;
		
		paintY[0][0] = alertDW;
		paintY[0][1] = alertDW;
		// Both parts of row 1 start below row 0's height plus the gap.
		paintY[1][0] = alertDW + showH[0] + space;
		paintY[1][1] = alertDW + showH[0] + space;
		
		
		// Text sits 8 pixels below its row top. NPC text is indented alertDW past its box, and
		// player text starts at twice alertDW.
		contentPosition[0][0] = alertDW + headW + hcW + alertDW + rowDh;
		contentPosition[0][1] = alertDW + 8 + rowDh;
		contentPosition[1][0] = alertDW + alertDW;
		contentPosition[1][1] = alertDW + showH[0] + space + 8;
	}

		
	
	
	/**画头像及名字
	 */
	private void paintHeadImg(Graphics g,MySprite mySprite,int x,int y,boolean active,int side,boolean blue)
	{
		super.paintRealHead(g, x, y,active, mySprite.getRealHeadId(),blue);
		
		g.setColor(0xffff00);
		// The name is centred on the portrait cell width and placed just under the portrait.
		g.drawString(mySprite.getName(), x + (GameLogic.realHeadW + 6) / 2, y + GameLogic.realHeadH + 10, Graphics.TOP | Graphics.HCENTER);
	}

	
	/**
	 * 画对话框 
	 */
	private void paintTalkBar(Graphics g,int x,int y,int w,int h,boolean isRight)
	{
		// The black fill is inset 4 pixels. Four one-pixel frame lines follow on each side,
		// stopping 7 pixels short of the corners, which the corner images cover.
		g.setColor(0x000000);
		g.fillRect(x + 4, y + 4, w - 8, h - 8);
		
		g.setColor(0x701808);
		g.drawLine(x + 7, y, x + w - 8, y);
		g.drawLine(x + 7, y + h - 1, x + w - 8, y + h - 1);

		g.drawLine(x, y + 7, x, y + h - 8);
		g.drawLine(x + w - 1, y + 7, x + w - 1, y + h - 8);

		g.setColor(0xf8e868);
		g.drawLine(x + 7, y + 1, x + w - 8, y + 1);
		// The side highlights switch colour at three quarters of the height to shade the lower
		// part.
		g.drawLine(x + 1, y + 7, x + 1, y + h * 3 / 4 - 8);
		g.drawLine(x + w - 1 - 1, y + 7, x + w - 1 - 1, y + h * 3 / 4 - 8);

		g.setColor(0xf8b028);
		g.drawLine(x + 7, y + h - 1 - 1, x + w - 8, y + h - 1 - 1);
		g.drawLine(x + 1, y + h * 3 / 4 - 8, x + 1, y + h - 8);
		g.drawLine(x + w - 1 - 1, y + h * 3 / 4 - 8, x + w - 1 - 1, y + h - 8);
		
		
		g.setColor(0xf5c533);
		g.drawLine(x + 7, y + 2, x + w - 8, y + 2);
		g.drawLine(x + 7, y + h - 1 - 2, x + w - 8, y + h - 1 - 2);

		g.drawLine(x + 2, y + 7, x + 2, y + h - 8);
		g.drawLine(x + w - 1 - 2, y + 7, x + w - 1 - 2, y + h - 8);
		
		g.setColor(0x671f19);
		g.drawLine(x + 7, y + 3, x + w - 8, y + 3);
		g.drawLine(x + 7, y + h - 1 - 3, x + w - 8, y + h - 1 - 3);

		g.drawLine(x + 3, y + 7, x + 3, y + h - 8);

		g.drawLine(x + w - 1 - 3, y + 7, x + w - 1 - 3, y + h - 8);
		
		
		// Top and bottom corner images are drawn at the left and mirrored onto the right.
		g.drawImage(Resources.getMapStageImage("r/t_t_c.hf"), x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(Resources.getMapStageImage("r/t_t_c.hf"), 0, 0, Resources
				.getMapStageImage("r/t_t_c.hf").getWidth(), 
				Resources.getMapStageImage("r/t_t_c.hf").getHeight(), Sprite.TRANS_MIRROR, x + w, y,
				Graphics.TOP | Graphics.RIGHT);
		g.drawImage(Resources.getMapStageImage("r/t_b_c.hf"), x, y + h, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawRegion(Resources.getMapStageImage("r/t_b_c.hf"), 0, 0, Resources
				.getMapStageImage("r/t_b_c.hf").getWidth(), Resources
				.getMapStageImage("r/t_b_c.hf").getHeight(), Sprite.TRANS_MIRROR, x
				+ w, y + h, Graphics.BOTTOM | Graphics.RIGHT);

		// The speech tail points toward the speaker's head. The player's box has its head on the
		// right, so the tail is mirrored 10 pixels past the right edge; otherwise it sits 10
		// pixels left of x.
		if (isRight == true)
		{
			g.drawRegion(Resources.getMapStageImage("r/t_t_j.hf"), 0, 0, Resources
							.getMapStageImage("r/t_t_j.hf").getWidth(), Resources
							.getMapStageImage("r/t_t_j.hf").getHeight(), Sprite.TRANS_MIRROR, x+w+10, y + 5,
							Graphics.TOP | Graphics.RIGHT);
		} else
		{
			g.drawImage(Resources.getMapStageImage("r/t_t_j.hf"), x - 10, y + 5, Graphics.TOP
							| Graphics.LEFT);
		}
	}
	
	/**
	 * Option i spans from the base (topY + player row top + 8 + paragraphSelectY) plus the heights
	 * of earlier options, with strict bounds. For example, heights {20,24} and a tap 30 below the
	 * base fall in (20,44), which gives 1. A tap outside every option gives -1.
	 */
	private int pointIndex(int y)
	{//当前触点是否在选择框
		for(int i = 0;i < dialog.getSelectH().length;i ++)
		{
			int offset = 0;
			if(i > 0)
			{
				for(int j = 0;j < i;j ++)
				{
					offset += dialog.getSelectH()[j];
				}
			}
			if(y > topY + paintY[1][1] + 8 + paragraphSelectY + offset && 
					y < topY + paintY[1][1] + 8 + paragraphSelectY + offset + dialog.getSelectH()[i])
			{
				return i;
			}
		}
		return -1;//指定到空白处
	}
	@Override
	public void StagePaint(Graphics g)
	{
		GameLogic.worldStage.StagePaint(g); // 先画地图和精灵

		g.setFont(StringUtils.font);
		g.setColor(0x602815);
		// The background is inset 4 pixels so the four outer frame lines drawn at the end surround
		// it.
		g.drawRect(alertD+4, topY + 4, alertW-8, totalH-8);
		
		Resources.drawBlock(g, alertD+4, topY + 4, alertW-8, totalH-8, "back_b");
		
		
		// Talk person 0 shows NPC text, 1 shows player text and 3 shows both. A silent side gets
		// only an inactive portrait.
		if(((dialog.getCurrentTalkPerson() == 0 || dialog.getCurrentTalkPerson() == 3)  && paragraph[0] != null))
		{
			paintHeadImg(g, npcSprite, alertD + paintX[0][0], topY + paintY[0][0],true,2,false);
			paintTalkBar(g, alertD + paintX[0][1], topY + paintY[0][1], showW, showH[0], false);
			paragraph[0].itemPaint(g, alertD + contentPosition[0][0], topY + contentPosition[0][1], false);
		}else
		{
			paintHeadImg(g, npcSprite, alertD + paintX[0][0], topY + paintY[0][0],false,2,false);
		}
		
		if(((dialog.getCurrentTalkPerson() == 1 || dialog.getCurrentTalkPerson() == 3)  && paragraph[1] != null))
		{
			paintHeadImg(g,WorldStage.getMySprite(), alertD + paintX[1][0], topY + paintY[1][0],true,0,WorldStage.getMySprite().getRoletype() > 10);
			paintTalkBar(g, alertD + paintX[1][1], topY + paintY[1][1], showW, showH[1], true);
			if(showSelect)
			{
				// The highlight is drawn before the text so the option text stays on top. Its y
				// adds the heights of every option before selectIndex.
				int offset = 0;
				if(selectIndex > 0)
				{
					for(int i = 0;i < selectIndex;i ++)
					{
						offset += dialog.getSelectH()[i];
					}
				}
				g.setColor(0x004f82);
				g.fillRect(alertD + contentPosition[1][0], topY + paintY[1][1] + 8+paragraphSelectY+offset, showW - alertDW*2, dialog.getSelectH()[selectIndex]);
				
				g.setColor(0xa3dbff);
				g.drawRect(alertD + contentPosition[1][0], topY + paintY[1][1] + 8+paragraphSelectY+offset, showW - alertDW*2 - 1, dialog.getSelectH()[selectIndex] - 1);
				g.setColor(0x4892c1);
				g.drawRect(alertD + contentPosition[1][0]-1, topY + paintY[1][1] + 8+paragraphSelectY+offset-1, showW - alertDW*2 + 1, dialog.getSelectH()[selectIndex] + 1);
				g.drawRect(alertD + contentPosition[1][0]+1, topY + paintY[1][1] + 8+paragraphSelectY+offset+1, showW - alertDW*2 - 3, dialog.getSelectH()[selectIndex] - 3);
				
			}
			paragraph[1].itemPaint(g, alertD + contentPosition[1][0], topY + contentPosition[1][1], false);
			if(showSelect)
			{
				// Options are stacked under the player paragraph, starting at that paragraph's
				// height.
				int disableH = paragraph[1].getItemHeight();
				for(int i = 0;i < dialog.getSelectParagraph().length;i ++)
				{
					dialog.getSelectParagraph()[i].itemPaint(g, alertD + contentPosition[1][0], topY + contentPosition[1][1] + disableH, false);
					disableH += dialog.getSelectParagraph()[i].getItemHeight(); 
				}
			}
		}else
		{
			paintHeadImg(g,WorldStage.getMySprite(), alertD + paintX[1][0], topY + paintY[1][0],false,0,WorldStage.getMySprite().getRoletype() > 10);
		}
		
		
		// Four nested rectangles shrink one pixel per side to form the outer frame. The corner
		// image is then mirrored or rotated for each corner.
		g.setColor(0x651a01);
		g.drawRect(alertD, topY, alertW-1, totalH-1);
		g.setColor(0xfffda0);
		g.drawRect(alertD+1, topY + 1, alertW-3, totalH-3);
		g.setColor(0xf4761c);
		g.drawRect(alertD+2, topY + 2, alertW-5, totalH-5);
		g.setColor(0x651a01);
		g.drawRect(alertD+3, topY + 3, alertW-7, totalH-7);
		
		g.drawImage(this.alertCImage, alertD-1, topY-1, Graphics.LEFT | Graphics.TOP); // 左上角
		
		g.drawRegion(this.alertCImage, 0, 0, this.alertCImage.getWidth(),
				this.alertCImage.getHeight(), Sprite.TRANS_MIRROR, alertD+alertW+1, topY-1,
				Graphics.RIGHT | Graphics.TOP); // 右上角
		g.drawRegion(this.alertCImage, 0, 0, this.alertCImage.getWidth(),
				this.alertCImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, alertD-1, topY+totalH+1,
				Graphics.LEFT | Graphics.BOTTOM); // 左下角
		g.drawRegion(this.alertCImage, 0, 0, this.alertCImage.getWidth(),
				this.alertCImage.getHeight(), Sprite.TRANS_ROT180, alertD+alertW+1, topY+totalH+1,
				Graphics.RIGHT | Graphics.BOTTOM); // 右下角

		// Soft key labels are painted last, over the panel.
		super.paintKeyName(g);
	}

	@Override
	public void StageRun(int time)
	{
		super.StageRun(time);
	}

	@Override
	public void doEvent(int topEventIndex_, Object result_)
	{
		switch (topEventIndex_)
		{
		// Event 900 is raised by the OpStage opened in keyPressed. A null result cancels and hides
		// the alert. A negative code in input[0] shows input[1] as the message.
		case 900:// 输入成功，并返回的字符串,“取名字”用
			if(result_ == null)
			{
				canvasControlListener.hideAlert();
				break;
			}
			String[] input = (String[]) result_;
			//合法吗？
			if(Tools.getInt(input[0]) < 0)
			{
				canvasControlListener.showAlert(new Alert(input[1], 11,this));
				break;
			}
			//通信
			canvasControlListener.showAlert(new Alert("剧情推进中", 1,this));
			// The option is read at selectIndex, which is unchanged while the input stage was
			// shown.
			TaskSelect taskSelect = (TaskSelect) dialog.getSelectV().elementAt(selectIndex);
			WorldStage.isSameNpcToPush = taskSelect.getNextIsSameNpc();
			WorldStage.getMySprite().setName(input[1]);
			GameLogic.getRequestListener().sendContent(51, dialog.getId() + "`B1!"
					+ taskSelect.getSelectId());
			canvasControlListener.setCurrentStage(perStage);
			break;
		}
	}

	@Override
	public void keyPressed(int keyCode, int gameAction)
	{
		// While talk remains, the right key or action 12 jumps to the end and any other key
		// advances. The layout is rebuilt either way.
		if(dialog.hasNextTalk())
		{
			if(keyCode == getRightKey() || gameAction == 12)
			{//跳过
				dialog.toEndTalk();
			}
			else
			{
				dialog.nextTalk();
			}
			initDialog();
		}else
		{//无待提示对话，处理选择或返回
			if(dialog.getSelectV() != null && dialog.getSelectV().size() != 0)
			{//有选择选项
				if(gameAction == Canvas.UP)
				{//上移
					// Up and down wrap around the option list.
					if(-- selectIndex < 0)
					{
						selectIndex = dialog.getSelectV().size() - 1; 
					}
				}else 
					if(gameAction == Canvas.DOWN)
				{//下移
					if(++ selectIndex  > dialog.getSelectV().size() - 1)
					{
						selectIndex = 0; 
					}
				}else 
					if(gameAction == Canvas.FIRE || gameAction == 11)
				{//选择
					TaskSelect select = (TaskSelect) dialog.getSelectV().elementAt(selectIndex);
						// The naming option defers the request until doEvent receives the name.
						if(select.getSelectName().equals("先取个名字")){
							OpStage opStage1 = new OpStage(this, "输入您的名字(2-4个字)", 900, null,0,4,"1");
							canvasControlListener.setCurrentStage(opStage1);

						}else{
							canvasControlListener.showAlert(new Alert("剧情推进中", 1,this));
							
							
							WorldStage.isSameNpcToPush = select.getNextIsSameNpc();
								// A path-find option walks there directly when the target is on
								// the current map. Otherwise request 168 asks for the route with
								// the map id and coordinates.
								if(select.isIsPathFind())
							{//跑
							if( select.getNextNpcMapId()==WorldStage.map.getId()){
								//跑过去
								WorldStage.doPathFind(
										select.getNextNpcX()* MyLayer.getZoom(),
										select.getNextNpcY() * MyLayer.getZoom()
								);
								
								WorldStage.taskAutoPath = true;

							}else{
								canvasControlListener.showAlert(new Alert("获取路径信息", 11,this));
								GameLogic.getRequestListener().insertContent(168, select.getNextNpcMapId() + "`B1!"
										+ select.getNextNpcX() + "`B1!"
										+ select.getNextNpcY());
								
							}
							}
					// Request 51 carries the dialog id and the chosen select id, joined by the
					// same separator used in doEvent.
					GameLogic.getRequestListener().sendContent(51, dialog.getId() + "`B1!"
					+ select.getSelectId());
					canvasControlListener.setCurrentStage(perStage);
						
						}
					
					
					
				}else if(keyCode == getRightKey() || gameAction == 12)
				{
					super.keyPressed(keyCode, gameAction);//返回
				}
			}else
			{//无选择选项，直接返回
				// With no options left, any key returns to the previous stage.
				canvasControlListener.setCurrentStage(perStage);
			}
		}
	}
	
	@Override
	public int pointerPressed(int x, int y)
	{
		// During talk or with no options, any tap acts as FIRE. keyCode 0 is passed, so this
		// advances unless it matches the right key.
		if(dialog.hasNextTalk() || dialog.getSelectV() == null || dialog.getSelectV().size() <= 0)
		{
			keyPressed(0,Canvas.FIRE);
		}else if(x > alertD + contentPosition[1][0] && x < alertD + contentPosition[1][0] + showW - alertDW * 2)
		{
			int index = pointIndex(y);
			if(index != -1)
			{
				if(index == selectIndex)
				{
					keyPressed(0,Canvas.FIRE);
				}else
				{
					selectIndex = index;
				}
			}
		}
		
		
		
		return -1;
	}
	
	@Override
	public void alertSoftKeyAction(int softKeyId, int softKeyType,
			int currentAlertType) {
		
	}
	
	@Override
	public void alertPointerPressed(int x, int y) {
		
	}

	@Override
	public void alertSelect(int currentAlertType, int softKeyId, Object data) {
		
	}
}
