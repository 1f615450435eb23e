/*
 * Shows one mail as a fixed text block with the sender or recipient, the message and the time,
 * followed by a selectable list of attachments. Keys, taps and the middle menu send requests to
 * extract, delete or inspect an attachment, or to delete the whole mail, each first showing a
 * waiting alert. Server replies arrive in doEvent, which shows the result, replaces the attachment
 * list, returns to the previous stage or displays fetched details. changeKey runs after selection
 * changes, so the left key reads 提取 only for an attachment that can be extracted.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.Stage;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jallano.GameInfo;
import jallano.GameLogic;
import jallano.item.Paragraph;
import jallano.item.SellParagraphItem;
import jallano.obj.Arming;
import jallano.obj.Mail;
import jallano.obj.ObjectSG;
import jallano.sprite.CortegeSprite;

import util.StringUtils;

public class MailDetailStage extends BaseStage implements AlertSoftKeyListener{
	/**邮包信息*/
	private Mail mail;
	/**是否是收取的邮件*/
	private boolean isReceive;
	/**
	 * Fixed header text, built once in the constructor and painted by paintSolid.
	 */
	private Paragraph paragraph;
	
	public MailDetailStage(Stage prestage, Mail mail,boolean isReceive) {
		// The title is 来自: or 发给 followed by mail.getSenderName(), which is used for both
		// directions.
		super(prestage,(isReceive?"来自:":"发给")+mail.getSenderName());
		super.setLayout(20);
		this.mail= mail;
		this.isReceive = isReceive;
		StringBuffer sbf=new StringBuffer();
		sbf.append(isReceive?"发信人：":"收信人：");
		sbf.append(mail.getSenderName());
		sbf.append(StringUtils.strret);
		// The message line is skipped for null or empty text, while the sender and time lines
		// always appear.
		if(mail.getMessage()!=null&&!mail.getMessage().equals("")){
			sbf.append("消息内容：");
			sbf.append(mail.getMessage());
			sbf.append(StringUtils.strret);
		}
		sbf.append("时间：");
		sbf.append(mail.getDate());
		
		paragraph = new Paragraph(super.getSolidWidth(),sbf.toString(),1,false);
		// Reserves the paragraph height plus 6 pixels for the fixed area.
		super.appendSolid(paragraph.getItemHeight()+6,1);

		initMail();
		changeKey();
	}
	
	private void changeKey(){
		// The left key is 提取 only for a received mail whose current item is an attachment in state
		// 0. Otherwise it is cleared, which disables the extract branch in keyPressed.
		if(isReceive&&getCurrentItem() instanceof SellParagraphItem&&((SellParagraphItem)getCurrentItem()).getState()==0)
			super.setLeftKeyName("提取");
		else 
			super.setLeftKeyName(null);
		super.setMiddleKeyName("操作");
		super.setRightKeyName("返回");
	}
	
	/**
	 * 填充附件到列表
	 */
	private void initMail(){
		// Clears first so that rebuilding after event 807 does not duplicate items; a null list
		// leaves the list empty.
		super.clearItem();
		if(mail.getListUnit()==null)
			return;	
		
		for(int i=0;i<mail.getListUnit().size();i++){
			// Each element must be a SellParagraphItem, or the cast throws.
			append((SellParagraphItem)mail.getListUnit().elementAt(i));
		}
	}
	
	/**
	 * Types 1 and 5 show goods details, 2 shows arming, and 3 shows cortege; any other type shows
	 * nothing. The object must match its type, or the cast fails.
	 */
	private void showDetail(int type,Object object){
		switch (type) 
		{
		case 1:
		case 5:
			canvasControlListener.showAlert(new Alert(GameInfo.getCurrentGoodsDetailSI((ObjectSG) object,false),11,this));
			break;
		case 2:
			canvasControlListener.showAlert(new Alert(GameInfo.getCurrentArmingDetail((Arming)object),11,this));
			break;
		case 3:
			canvasControlListener.showAlert(new Alert(GameInfo.getCurrentCortegeDetail((CortegeSprite)object),11,this));
			break;
		}
	}
	
	public void doEvent(int eType, Object data) {
		switch (eType) {
		case 805:
		case 806:
			// 805 and 806 carry the server's message text, and changeKey then refreshes the left
			// key.
			canvasControlListener.showAlert(new Alert((String)data,11,this));
			changeKey();
			break;
			
		case 807:
			// 807 replaces the attachment list with the server's list and rebuilds the items.
			mail.setListUnit((Vector)data);
			initMail();
			break;
			
		case 803:
			canvasControlListener.setCurrentStage(perStage);
			// 803 returns to the previous stage and forwards the event to it.
			perStage.doEvent(803,null);
			break;
		case 811:
			SellParagraphItem sellI=(SellParagraphItem)getCurrentItem();
			// 811 stores the fetched object on the item, so a later 附件详情 shows it without another
			// request.
			sellI.setObject(data);
			canvasControlListener.hideAlert();
			showDetail(sellI.getType(),sellI.getObject());
			break;
		}
	}

	public void initMenu() {
		// Received mails offer 提取附件 only for state 0 attachments, and sent mails offer 删除附件
		// instead. Any other current item allows only deleting the mail.
		if(getCurrentItem() instanceof Paragraph)
			appendMidMenu(isReceive?(isReceive&&(getCurrentItem() instanceof SellParagraphItem)&&((SellParagraphItem)getCurrentItem()).getState()==0?new String[]{"附件详情","提取附件","删除邮包"}:new String[]{"附件详情","删除邮包"}):new String[]{"附件详情","删除附件","删除邮包"});
		else 
			appendMidMenu(new String[]{"删除邮包"});
	}
	
	public void keyPressed(int keyCode, int gameAction) {
		// The menu entries are built before super.keyPressed, so FIRE opens a filled menu.
		if((gameAction == Canvas.FIRE||gameAction==11)&&!isShowMenu())
			initMenu();
		/** 处理输入响应*/
		super.keyPressed(keyCode, gameAction);
		/*以下为非输入响应*/
		if(super.isShowMenu())return;
		// Runs after super.keyPressed has handled the key, so changeKey sees the item that is
		// current after that call.
		if(getCurrentItem()!=null&&gameAction==Canvas.UP)
		{
			changeKey();
		}
		else if(getCurrentItem()!=null&&gameAction==Canvas.DOWN)
		{
			changeKey();
		}
		else  if(keyCode==super.getLeftKey()||gameAction==9) 
		{
			if(isReceive&&super.getLeftKeyName()!=null&&super.getLeftKeyName().equals("提取"))
			{
				// A price of 0 sends request 805 directly with the mail id, type, item id and
				// price. Any other price first opens OpStage to ask for the payment.
				int price=((SellParagraphItem)getCurrentItem()).getPrice();
				if(price==0){
					canvasControlListener.showAlert(new Alert("正在提取这个附件",1,this));
					GameLogic.getRequestListener().sendContent(805,mail.getId()+"`B1!"
							+((SellParagraphItem)getCurrentItem()).getType()+"`B1!"
							+((SellParagraphItem)getCurrentItem()).getId()+"`B1!"
							+price);
				}else
				{
					OpStage mit=new OpStage(this, "请输入您提取附件所需要支付的银两数[i=3]r/y.hf[/i][n=9]"+price+"[/n]",
							805, null,0,price,price, 10, 1, mail.getId()+"`B1!"+((SellParagraphItem)getCurrentItem()).getType()+"`B1!"+((SellParagraphItem)getCurrentItem()).getId());
					canvasControlListener.setCurrentStage(mit);
				}
			}
		}
	}
	
	public void menuButtonAction(String item) {
		// Entries are matched by their exact text, so these labels must equal the ones built in
		// initMenu.
		if(item.equals("删除邮包"))
		{
			canvasControlListener.showAlert(new Alert("删除邮件中",1,this));
			GameLogic.getRequestListener().sendContent(803,mail.getId()+"");
		}
		else if(item.equals("删除附件"))
		{
			canvasControlListener.showAlert(new Alert("删除附件中",1,this));
			GameLogic.getRequestListener().sendContent(806,mail.getId()+"`B1!"
					+((SellParagraphItem)getCurrentItem()).getType()+"`B1!"
					+((SellParagraphItem)getCurrentItem()).getId());
		}
		else if(item.equals("提取附件"))
		{
			// Same extraction path as the left key: send directly when free, otherwise ask for the
			// payment first.
			int price=((SellParagraphItem)getCurrentItem()).getPrice();
			if(price==0){
				canvasControlListener.showAlert(new Alert("正在提取这个附件",1,this));
				GameLogic.getRequestListener().sendContent(805,mail.getId()+"`B1!"
						+((SellParagraphItem)getCurrentItem()).getType()+"`B1!"
						+((SellParagraphItem)getCurrentItem()).getId()+"`B1!"
						+price);
			}else {
				OpStage mit=new OpStage(this, "请输入您提取附件所需要支付的银两数[i=3]r/y.hf[/i][n=9]"+price+"[/n]",
						805, null,0,price,price, 10, 1, mail.getId()+"`B1!"+((SellParagraphItem)getCurrentItem()).getType()+"`B1!"+((SellParagraphItem)getCurrentItem()).getId());
				canvasControlListener.setCurrentStage(mit);
			}
		}
		else if(item.equals("附件详情"))
		{
			SellParagraphItem sp=(SellParagraphItem)getCurrentItem();
			// Type 0 needs no request: the getNum amount is shown next to the r/y.hf icon markup.
			if(sp.getType()==0)//银两
			{
				String str="   [i=3]r/y.hf[/i]"+"[n=9]"+((SellParagraphItem)getCurrentItem()).getNum()+"[/n]";
				canvasControlListener.showAlert(new Alert(str,11,this));
				return;
			}
			else if(sp.getObject()==null)
			{
				// Fetches the object once with request 811, and doEvent then shows it.
				canvasControlListener.showAlert(new Alert("获取附件详情中",1,this));
				GameLogic.getRequestListener().sendContent(811,((SellParagraphItem)getCurrentItem()).getType()+"`B1!"+((SellParagraphItem)getCurrentItem()).getId());
			}
			else{
				showDetail(sp.getType(),sp.getObject());
			}
		}
	}
	public void paintSolid(Graphics g){
		super.paintSolid(g);
		// The fixed text is drawn 3 pixels in from the top-left corner, after the base paint.
		paragraph.itemPaint(g, 3,3, false);
	}
	
	@Override
	public int pointerPressed(int x, int y) {
		
		if(super.isShowMenu())
		{
			super.pointerPressed(x, y); 
		}else{
			// Outside the menu, result 4 from the base handler acts as FIRE and result 3 refreshes
			// the left key. The method always returns -1.
			int ptype=super.pointerPressed(x, y); 
			if(ptype==4)
				keyPressed(0, Canvas.FIRE);
			else if(ptype==3)
			{
				changeKey();
			}
		}
		return -1;
	}

	@Override
	public void alertSelect(int selectIndex, int eType, Object selectObj) {
		
	}
	@Override
	public void alertSoftKeyAction(int type, int code, int index) {
		
	}
}
