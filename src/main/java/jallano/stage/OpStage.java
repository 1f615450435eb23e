/*
 * Shows a modal input box over the previous stage (perStage), collects values for one game
 * operation and sends them to the server through GameLogic's request listener. Each constructor
 * fixes `type`, builds a prompt Paragraph and up to three InputItems (or a number counter for
 * SELECT_NUM and GOLD_BORROW), sizes and centres the box, and then calls changeKey. StagePaint
 * draws perStage first and then the box and its rows, laid out by `type`. keyPressed moves
 * `selectIndex` between rows or steps `selectNum`, and sends other keys either to the focused item
 * or to a choice menu whose pick comes back through menuButtonAction. On the left softkey it
 * checks the fields, sends them joined by the "`B1!" separator, and closes the box. pointerPressed
 * turns taps into the same key events, and alertSoftKeyAction handles the confirmation alert with
 * id 19.
 */
package jallano.stage;

import game.Alert;
import game.AlertSoftKeyListener;
import game.MyLayer;
import game.Stage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jallano.GameLogic;
import jallano.item.InputItem;
import jallano.item.Paragraph;
import jallano.sprite.Player;

import util.Resources;
import util.StringUtils;
import util.Tools;

public class OpStage extends BaseStage implements AlertSoftKeyListener {
	/**
	 * Width of the whole box, taken from the base stage's width. Every row is built 8 px narrower
	 * than this on each side, so content width is opRectW - 16.
	 */
	private int opRectW;
	
	/**
	 * Left edge that centres the box horizontally. For example, a screen 240 wide with a base
	 * width of 200 gives (240 - 200) / 2 = 20.
	 */
	private int opRectX;
	private int opRectY;
	/**
	 * Total box height: 8 px padding top and bottom plus the height of each row the constructor
	 * created. Paint and tap handling stack rows from opRectY + 8 in the same order, so this sum
	 * must match what is drawn.
	 */
	private int opRectH;

	private Paragraph mainParagraph;// 主内容文本
	private Paragraph otherParagraph;	//额外内容，一般放置货币奖励前提需求显示使用
	private Paragraph unitParagraph;	//单位文本，用于动态文本位置
	private InputItem mainInputItem;// 主输入项
	private InputItem otherInputItem;//副输入项
	private InputItem thirdInputItem;//三位输入项
	
	/**
	 * Also picks the branch used on submit for the INPUT_NUM, INPUT_STR, SELECT_NUM, GOLD_BORROW
	 * and ABOUT_ACCOUNT layouts. Orders it does not list in a branch send nothing, but the box
	 * still closes.
	 */
	private int orderId;			//OP操作指令，提交请求时使用
	private String content;			//附加内容，提交时随请求发送
	/**
	 * One of the type constants below, fixed by the constructor. It decides layout, key routing,
	 * tap regions and which request is built on submit.
	 */
	private int type;
	/**
	 * Chooses which range check and alert INPUT_NUM applies (1 to 4; any other value skips the
	 * checks). It also chooses the currency icon in initPay (1 or 2) and is sent as a field for
	 * order 921.
	 */
	private int numType;
	/**
	 * Used only for ABOUT_ACCOUNT. A value of 1 adds a new-password row and 2 adds a new-account
	 * row. Paint, height and tap handling leave out the third row when the value is 3.
	 */
	private int inputType;
	
	private int totalRow;			//总行数，用于显示，最多有3行，视操作不同而添加
	/**
	 * Kept within 0..totalRow-1: UP and DOWN wrap around, and a tap sets it directly before a
	 * synthetic FIRE.
	 */
	private int selectIndex;		//被选中显示的行，用户输入用

	/**
	 * In the whisper channel this holds the target's id and becomes the player cache key. In other
	 * channels it is sent as channel index + 1.
	 */
	private int chatChannelId;		//聊天频道
	
	/**
	 * When non-zero and different from the player's own area, it is put in front of the cache key
	 * as "area_id".
	 */
	private int areaId;
	
	private int minNum;				//OP所用数字指令，最小值
	/**
	 * Also the upper limit for selectNum in the counter layouts.
	 */
	private long maxNum;				//OP所用数字指令，最大值
	
	/**
	 * Minimum text length for INPUT_STR. A value of 0 turns the length check off.
	 */
	private int minSize;
	
	/**
	 * Starts at 1. Arrow keys and taps keep it between 1 and maxNum.
	 */
	private long selectNum;			//选择的数量
	private int businessType;		//商业类型，1购买,2出售
	/**
	 * For SELECT_NUM it is drawn as plain text to the right of the counter. For GOLD_BORROW it is
	 * wrapped in unitParagraph so its width can be used in centring.
	 */
	private String unit;
	/**
	 * Price per unit. When it is greater than 0, the payment line exists and is rebuilt after
	 * every change to selectNum; its total is selectNum * perPrice.
	 */
	private int perPrice;
	
	/**
	 * Sprite sheet for the counter arrows. Paint and tap code cut regions from it using offsets
	 * multiplied by MyLayer.getZoom(). jHeight is the full sheet height and is used as the height
	 * of the up and down arrow rows.
	 */
	private Image jImg;
	private int jHeight;
	/**
	 * The number box is as wide as "0000" plus 4 px, so four digits fit with 2 px on each side.
	 */
	private int inputRectW;
	private int inputRectH;
	
	/**
	 * Values for `type`. They are all distinct and are compared with ==, so adding a layout needs
	 * a new unused value plus branches in paint, keys, taps and submit.
	 */
	public static final int ZHUAN = 12;
	public static final int CORTEGE_ZHUAN = 13;
	public static final int CORTEGE_ROLETYPE_CHANGE = 14;
	public static final int SECT_KANG = 1;  //设置门派抗性
	public static final int SECT_CREAT = 2; //成立门派
	public static final int INPUT_NUM = 3;  //输入数字
	public static final int INPUT_STR = 4;  //输入字符
	public static final int SELECT_NUM = 5; //选择数量
	public static final int GOLD_BUSINESS = 6; //金砖交易
	public static final int CHAT = 7;         //聊天
	public static final int GOLD_BORROW = 8; //金币借款
	public static final int ABOUT_ACCOUNT = 9; //注册帐号依赖信息
	public static final int PHONE_AND_NAME = 10; //获取推荐信息时所填写的
	public static final int DATE = 11; //战况年月查询使用
	/**
	 * Choices for the SECT_CREAT type row. The first entry is the default, and the chosen text is
	 * joined directly to the name when submitted.
	 */
	private final String[] sectType = new String[] { "军", "教", "族", "会" };
	
	
	/**
	 * Builds the sex and role change box. The role type ids are 1-based, so they are reduced by 1
	 * to index GameLogic.roleTypeName.
	 */
	public OpStage(Stage stage ) {
		
		super(stage, null);
		type = ZHUAN;
		
		StringBuffer mainBuf = new StringBuffer();
		// The prompt shows the current role type, while the role row below starts at the base role
		// type. Both rows start with the current values, so submitting without changes sends them
		// unchanged.
		mainBuf.append("当前性别[c=ffff00]<" + GameLogic.sexStr[WorldStage.getMySprite().getSex()] + ">[/c]，职业[c=ffff00]<" + GameLogic.roleTypeName[WorldStage.getMySprite().getRoletype() - 1] + ">[/c]")
 					  .append(StringUtils.strret)
 					  .append(StringUtils.strret)
 					  .append("选择转职性别和职业");
		// Two editable rows, sex and role, both filled from menus on FIRE.
		totalRow = 2;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		
		// The Paragraph is built 16 px narrower than the box so it fits inside the 8 px padding.
		mainParagraph = new Paragraph(opRectW - 8 * 2, mainBuf.toString(), 1, false);
		mainInputItem = new InputItem("性别", GameLogic.sexStr[WorldStage.getMySprite().getSex()], opRectW - 8 * 2);
		otherInputItem = new InputItem("职业", GameLogic.roleTypeName[WorldStage.getMySprite().getBaseRoletype() - 1], opRectW - 8 * 2);
		// For example, a prompt 40 high and two rows 20 high each give 16 + 40 + 20 + 20 = 96.
		opRectH = 8 * 2 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
		// Centres the box in the area above the softkey bar. A height of 320, a box of 96 and a
		// softKeyH of 24 give (320 - 96 - 24) / 2 = 100.
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		
		
		// Must run after `type` is set, because changeKey tests `type` to decide on the middle
		// key.
		changeKey();
	}
	
	/**
	 * Used for the CORTEGE_ZHUAN and CORTEGE_ROLETYPE_CHANGE boxes. The parameter `type` shadows
	 * the field and only picks the 1-based role shown first. `typeFlag` becomes the layout, and
	 * `content` is sent after the chosen role id.
	 */
	public OpStage(Stage stage, int type, String prompt, String content, int typeFlag) {
		
		super(stage, null);
		this.type = typeFlag;
		this.content = content;
		totalRow = 1;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		
		mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		// A single role row with no other inputs, so totalRow stays 1.
		mainInputItem = new InputItem("职业", GameLogic.roleTypeName[type - 1], opRectW - 8 * 2);
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		
		changeKey();
	}
	
	/**
	 * Sect creation box with name, type and slogan rows. Name and slogan are typed; the type row
	 * is picked from sectType through the menu.
	 */
	public OpStage(Stage stage, String prompt) {
		
		super(stage, null);
		type = SECT_CREAT;
		totalRow = 3;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		
		mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		// Starts empty. Submit rejects a null or empty name before sending.
		mainInputItem = new InputItem("名称", null, 2, 0, false, opRectW - 8 * 2);		
		otherInputItem = new InputItem("类型", sectType[0], opRectW - 8 * 2);
		thirdInputItem = new InputItem("口号", null, 20, 0, false, opRectW - 8 * 2);
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight() + otherInputItem.getItemHeight() + thirdInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		
		changeKey();
	}
	
	/**
	 * Account box. Current account and password rows always exist, and the third row depends on
	 * inputType. Which request is sent is decided later by orderId.
	 */
	public OpStage(Stage stage, int orderId, int inputType, String prompt) {
		
		super(stage, null);
		type = ABOUT_ACCOUNT;
		this.orderId = orderId;
		this.inputType = inputType;
		totalRow = 3;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;
		
		mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		mainInputItem = new InputItem("当前帐号", null, 20, 6, false, opRectW - 8 * 2);		
		otherInputItem = new InputItem("当前密码", null, 20, 6, false, opRectW - 8 * 2);	
		// Any inputType other than 1 or 2 leaves thirdInputItem null and totalRow at 2.
		if(this.inputType == 1) {
			thirdInputItem = new InputItem("输入新密码", null, 20, 6, false, opRectW - 8 * 2);	
		} else if(this.inputType == 2) {
			thirdInputItem = new InputItem("输入新账号", null, 20, 6, false, opRectW - 8 * 2);	
		} else {
			totalRow = 2;
		}
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight() + otherInputItem.getItemHeight() + (inputType == 3?0:thirdInputItem.getItemHeight());
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		
		changeKey();
	}
	
	/**
	 * Resistance setting box. mainKang and subKang are 1-based ids; a value of 0 leaves that row
	 * empty, and a non-zero value is shown through kangName(id - 1).
	 */
	public OpStage(Stage stage, String prompt, int mainKang, int subKang) {
		
		super(stage, null);
		type = SECT_KANG;
		totalRow = 2;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;
		

		
		mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		
		mainInputItem = new InputItem("主抗性", mainKang==0?null:MySectStage.kangName(mainKang - 1), opRectW - 8 * 2);
		otherInputItem = new InputItem("副抗性", subKang==0?null:MySectStage.kangName(subKang - 1), opRectW - 8 * 2);
		
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		

		changeKey();		
	}
	
	/**
	 * Chat box with one text row. The prompt gets a second line naming the channel, and the
	 * channel and area ids are kept for building the message.
	 */
	public OpStage(Stage stage, String prompt, int chatChannelId, int areaId, String channelName) {
		
		super(stage, null);
		type = CHAT;
		this.chatChannelId = chatChannelId;
		this.areaId = areaId;
		totalRow = 1;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		
		StringBuffer buf = new StringBuffer();
		buf.append(prompt)
		   .append(StringUtils.strret)
		   .append(" [c=ffff00]当前频道: ")
		   .append(channelName)
		   .append("[/c]");
		
		mainParagraph = new Paragraph(opRectW - 8 * 2, buf.toString(), 1, false);
		// This is the only InputItem built with the extra seventh argument.
		mainInputItem = new InputItem(" 发言内容", null, 30, 0, false, opRectW - 8 * 2, true);		
		
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		

		changeKey();
	}
	
	/**
	 * 输入数字使用Op
	 * @param stage
	 * @param prompt
	 * @param orderId
	 * @param label
	 * @param content
	 * @param minNum
	 * @param maxNum
	 * @param len
	 * @param type
	 */
	public OpStage(Stage stage, String prompt, int orderId, String label, int content, int minNum, long maxNum, int len, int type) {

		// Number-entry box. The prompt may be null, in which case the box has no paragraph and the
		// row starts at opRectY + 8. `content` is shown as the starting text, and the value is
		// checked against minNum and maxNum using numType on submit.
		super(stage, null);
		this.type = INPUT_NUM;
		this.orderId = orderId;
		this.minNum = minNum;
		this.maxNum = maxNum;
		this.numType = type;
		totalRow = 1;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		if(prompt != null)
			mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		
		mainInputItem = new InputItem(label, String.valueOf(content), len, 1, false, opRectW - 8 * 2);
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;

		changeKey();
	}
	
	public OpStage(Stage stage, String prompt, int orderId, String label, int content, int minNum, long maxNum, int len, int type, String content2) {
		// Reuses the number-entry setup and then sets `content`, which many orders send in front
		// of the typed value.
		this(stage, prompt, orderId, label, content, minNum, maxNum, len, type);
		this.content = content2;
	}
	
	/**
	 * Text-entry box. content2 is sent alongside the text by some orders, and minSize sets the
	 * minimum length checked on submit.
	 */
	public OpStage(Stage stage, String prompt, int orderId, String label, int minSize, int len, String content2) {

		super(stage, null);
		this.type = INPUT_STR;
		this.orderId = orderId;
		
		this.content = content2;
		this.minSize = minSize;
		totalRow = 1;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		if(prompt != null)
			mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);

		// The first argument is null and the label text is passed in the second argument.
		mainInputItem = new InputItem(null, label, len, 0, false, opRectW - 8 * 2);
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;

		changeKey();
	}
	
	/**
	 * 选择枚举数量使用Op
	 * @param stage
	 * @param prompt
	 * @param unit
	 * @param orderId
	 * @param maxNum
	 * @param content
	 * @param price
	 * @param type
	 */
	public OpStage(Stage stage, String prompt, String unit, int orderId, int maxNum, String content, int price, int type) {
		// Counter box with up and down arrows (step 10), left and right arrows (step 1), and a
		// number box. It has no InputItem, so paint, keys and taps use dedicated branches for it.
		super(stage, null);
		this.type = SELECT_NUM;
		this.orderId = orderId;
		this.maxNum = maxNum;
		this.unit = unit;
		this.content = content;
		this.perPrice = price;
		this.numType = type;
		this.selectNum = 1;
		
		// Loaded here because both paint and hit-testing take arrow regions and jHeight from this
		// image.
		jImg = Resources.getStageTempImage("r/j.hf", true);
		jHeight = jImg.getHeight();
		
		inputRectW = StringUtils.getFontWidth("0000") + 4;
		inputRectH = StringUtils.FH + 4;
		
		totalRow = 1;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;
		
		if(prompt != null)
			mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		
		// The payment line is only created when a price is given, so otherParagraph stays null for
		// free selections.
		if(price > 0) {
			otherParagraph = initPay();
		} 
		
		
		// Stack: up arrow row (jHeight), number box with a 2 px gap above and below, and down
		// arrow row (jHeight). For example, with jHeight 17, FH 12 and a 40 px prompt: 16 + 40 +
		// 17 + 6 + 17 + 16 = 112, plus the payment line if there is one.
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + jHeight + 6 + jHeight + inputRectH ;
		opRectH += (otherParagraph == null ? 0 : otherParagraph.getItemHeight());
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		

		changeKey();
	}

	/**
	 * 输入数字使用Op，附带额外提示
	 * @param stage
	 * @param prompt
	 * @param otherPrompt
	 * @param orderId
	 * @param label
	 * @param content
	 * @param minNum
	 * @param maxNum
	 * @param len
	 * @param type
	 */
	public OpStage(Stage stage, String prompt, String otherPrompt, int orderId, String label, int content, int minNum, long maxNum, int len, int type) {
		// Number-entry variant with an extra prompt. Validation and submission are the same as the
		// number-entry box.
		super(stage, null);
		this.type = INPUT_NUM;
		this.orderId = orderId;
		this.minNum = minNum;
		this.maxNum = maxNum;
		this.numType = type;

		totalRow = 1;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;
		
		if(prompt != null)
			mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		
		if(otherPrompt != null)
			otherParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		
		mainInputItem = new InputItem(label, String.valueOf(content), len, 1, false, opRectW - 8 * 2);
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		

		changeKey();
	}
	
	
	/**
	 * Phone and signature box. The phone row is checked on submit to be exactly 11 characters, and
	 * the signature must be non-empty.
	 */
	public OpStage(Stage stage, String prompt, int orderId, boolean flag) {

		super(stage, null);
		this.type = PHONE_AND_NAME;
		this.orderId = orderId;
		totalRow = 2;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		if(prompt != null)
			mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);

		mainInputItem = new InputItem("我的手机号", null, 11, 7, false, opRectW - 8 * 2);	
		otherInputItem = new InputItem("短信内署名", null, 5, 0, false, opRectW - 8 * 2);	
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;

		changeKey();
	}
	
	/**
	 * Month and year query box, preset to the current month and year. Submit checks the ranges,
	 * sends nothing itself, and opens a ListStage after closing.
	 */
	public OpStage(Stage stage, String prompt, int orderId) {

		super(stage, null);
		this.type = DATE;
		this.orderId = orderId;
		totalRow = 2;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		if(prompt != null)
			mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);

		mainInputItem = new InputItem("月份", StringUtils.nowTimestamp("MM"), 2, 1, false, opRectW - 8 * 2);	
		otherInputItem = new InputItem("年份", StringUtils.nowTimestamp("yyyy"), 4, 1, false, opRectW - 8 * 2);	
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;

		changeKey();
	}
	
	/**
	 * Gold brick order box. A businessType of 1 gives buy labels and any other value gives sell
	 * labels. Price starts at `price` and quantity at "1".
	 */
	public OpStage(Stage stage, String prompt, String price, int type) {
		
		super(stage, null);
		this.type = GOLD_BUSINESS;
		this.businessType = type;
		totalRow = 2;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;

		
		mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);
		mainInputItem = new InputItem((type == 1 ? "求购价格" : "出售价格"), price, 5, 1, false, opRectW - 8 * 2);	
		otherInputItem = new InputItem((type == 1 ? "求购数量" : "出售数量"), "1", 5, 1, false, opRectW - 8 * 2);	
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + mainInputItem.getItemHeight() + otherInputItem.getItemHeight();
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;

		changeKey();
	}
	
	/**
	 * Borrowing counter box. It has only left and right steps of 1, and the unit text sits next to
	 * the number box and is centred together with it.
	 */
	public OpStage(Stage stage, String prompt, String otherPrompt, String unit, int orderId, int maxNum, String content) {
		super(stage, null);
		this.type = GOLD_BORROW;
		this.orderId = orderId;
		this.maxNum = maxNum;
		this.unit = unit;
		this.content = content;
		this.selectNum = 1;
		
		jImg = Resources.getStageTempImage("r/j.hf", true);
		jHeight = jImg.getHeight();
		
		unitParagraph = new Paragraph(unit, 1, false);
		
		inputRectW = StringUtils.getFontWidth("0000") + 4;
		// The box is at least as tall as the unit paragraph, so a unit taller than one text line
		// still fits beside it.
		inputRectH = Math.max(unitParagraph.getItemHeight(), StringUtils.FH + 4);
		
		totalRow = 1;
		opRectW = super.getBaseWidth();
		opRectX = (BaseStage.getWidth() - super.getBaseWidth()) / 2;
		
		if(prompt != null)
			mainParagraph = new Paragraph(opRectW - 8 * 2, prompt, 1, false);	
		
		if(otherPrompt != null)
			otherParagraph = new Paragraph(opRectW - 8 * 2, otherPrompt, 1, false);
		
		
		// A single row whose height is the taller of the arrow image and the box, plus 2 px,
		// followed by the optional second paragraph.
		opRectH = 8 * 2 + (mainParagraph == null ? 0 : mainParagraph.getItemHeight()) + Math.max(jHeight, inputRectH) + 2;
		opRectH += (otherParagraph == null ? 0 : otherParagraph.getItemHeight());
		opRectY = (BaseStage.getHeight() - opRectH - super.softKeyH) / 2;
		

		changeKey();
	}
	
	
	/**
	 * Builds the payment line: a label, a currency icon chosen by numType (1 or 2; other values
	 * get no icon), and the total. For example, selectNum 3 and perPrice 50 give 150. The
	 * Paragraph is made from a fixed string, so callers rebuild it whenever selectNum changes.
	 */
	private Paragraph initPay() {
		StringBuffer otherBuf = new StringBuffer();
		otherBuf.append(" [c=ffff00]需要支付[/c] ");
		//1 银两; 2 金子
		if(numType == 1) {
			otherBuf.append("[i=3]r/y.hf[/i]");
		} else if(numType == 2) {
			otherBuf.append("[i=3]r/z.hf[/i]");
		}
		otherBuf.append("[n=9]" + selectNum * perPrice + "[/n]");
		
		return new Paragraph(opRectW - 8 * 2, otherBuf.toString(), 1, false);
	}
	
	/**
	 * Draws perStage first so this box appears on top of it. It then fills the box black and draws
	 * four nested frame outlines, each inset by 1 px, before drawing the rows for the current
	 * `type`.
	 */
	public void StagePaint(Graphics g) {
		super.perStage.StagePaint(g);
		
		g.setColor(0);
		g.fillRect(opRectX, opRectY, opRectW, opRectH);
		g.setColor(0x701808);
		g.drawRect(opRectX, opRectY, opRectW - 1, opRectH - 1);
		g.setColor(0xf8e868);
		g.drawRect(opRectX + 1, opRectY + 0 + 1, opRectW - 1 - 2, opRectH - 1 - 2);
		g.setColor(0x882820);
		g.drawRect(opRectX + 1 + 1, opRectY + 0 + 1 + 1, opRectW - 1 - 4, opRectH - 1 - 4);
		g.setColor(0xa2623b);
		g.drawRect(opRectX + 1 + 1 + 1, opRectY + 0 + 1 + 1 + 1, opRectW - 1 - 6, opRectH - 1 - 6);

		// Corner decoration: one image drawn at each corner using MIDP anchors (TOP|LEFT,
		// TOP|RIGHT, BOTTOM|LEFT, BOTTOM|RIGHT), with mirror and rotate transforms so each copy
		// faces into its corner.
		g.drawImage(alertCImage, opRectX, opRectY, 0x14);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_MIRROR, opRectX + opRectW + 0, opRectY + 0, 0x18);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_MIRROR_ROT180, opRectX + 0, opRectY + opRectH + 0, 0x24);
		g.drawRegion(alertCImage, 0, 0, alertCImage.getWidth(), alertCImage.getHeight(), Sprite.TRANS_ROT180, opRectX + opRectW + 0, opRectY + opRectH + 0, 0x28);


		// Rows are stacked from opRectY + 8, and each row's y is the previous y plus the previous
		// row's height. The selectIndex test decides which InputItem is drawn as focused.
		if(type == CHAT) {
			mainParagraph.itemPaint(g, opRectX + 8, opRectY + 8, false);
			this.mainInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight(), selectIndex == 0);
		} else if(type == SECT_KANG || type == GOLD_BUSINESS || type == PHONE_AND_NAME || type == DATE || type == this.ZHUAN) {
			mainParagraph.itemPaint(g, opRectX + 8, opRectY + 8, false);
			this.mainInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight(), selectIndex == 0);
			this.otherInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight(), selectIndex == 1);
		} else if(type == SECT_CREAT) {
			mainParagraph.itemPaint(g, opRectX + 8, opRectY + 8, false);
			this.mainInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight(), selectIndex == 0);
			this.otherInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight(), selectIndex == 1);
			this.thirdInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight() + otherInputItem.getItemHeight(), selectIndex == 2);
		} else if(type == ABOUT_ACCOUNT) {
			mainParagraph.itemPaint(g, opRectX + 8, opRectY + 8, false);
			this.mainInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight(), selectIndex == 0);
			this.otherInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight(), selectIndex == 1);
			if(inputType != 3)
				this.thirdInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight() + otherInputItem.getItemHeight(), selectIndex == 2);
		} else if(type == SELECT_NUM) {
			// The counter layout is centred on opRectW / 2. The up arrow is drawn TOP|HCENTER, and
			// the number is drawn TOP|RIGHT 2 px inside the box's right edge. The left and right
			// arrows are anchored at the box edges with VCENTER|RIGHT and VCENTER|LEFT.
			mainParagraph.itemPaint(g, opRectX + 8, opRectY + 8, false);
			
			// Source rectangles are offsets multiplied by MyLayer.getZoom(), so the same numbers
			// cut the same frames from the sheet at any zoom.
			g.drawRegion(jImg, 52 * MyLayer.getZoom(), 0, 22 * MyLayer.getZoom(), 17 * MyLayer.getZoom(), Sprite.TRANS_NONE, opRectX + opRectW / 2, opRectY + 8 + mainParagraph.getItemHeight() + 2, 0x11);
			g.setColor(0xffffff);
			g.fillRect(opRectX + (opRectW - inputRectW) / 2, opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + 2, inputRectW, inputRectH);
			g.setColor(0);
			g.drawString(String.valueOf(selectNum), opRectX + (opRectW + inputRectW) / 2 - 2, opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + 4, 0x18);
			g.drawRegion(jImg, 0, 0, 15 * MyLayer.getZoom(), 17 * MyLayer.getZoom(), Sprite.TRANS_NONE, opRectX + (opRectW - inputRectW) / 2, opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + inputRectH / 2 + 2, 0x0A);
			g.drawRegion(jImg, 15 * MyLayer.getZoom(), 0, 15 * MyLayer.getZoom(), 17 * MyLayer.getZoom(), Sprite.TRANS_NONE, opRectX + (opRectW + inputRectW) / 2, opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + inputRectH / 2 + 2, 0x06);
		
			g.setColor(0xffffff);
			// The unit is placed jHeight to the right of the box so it clears the right arrow.
			g.drawString(unit, opRectX + (opRectW + inputRectW) / 2 + jHeight, opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + 4, 0x14);
			
			g.drawRegion(jImg, 30 * MyLayer.getZoom(), 0, 22 * MyLayer.getZoom(), 17 * MyLayer.getZoom(), Sprite.TRANS_NONE, opRectX + opRectW / 2, opRectY + 8 + (jHeight + 2 + inputRectH) + mainParagraph.getItemHeight() + 4, 0x11);
			
			// The payment line is aligned to the bottom of the box, 8 px up from the lower edge.
			if(otherParagraph != null)
				otherParagraph.itemPaint(g, opRectW - 8 - otherParagraph.getUseWidth(), opRectY + opRectH - 8 - otherParagraph.getItemHeight(), false);
		} else if(type == GOLD_BORROW) {
			mainParagraph.itemPaint(g, opRectX + 8, opRectY + 8 , false);
			g.setColor(0xffffff);
			g.fillRect(opRectX + (opRectW - inputRectW - unitParagraph.getItemWidth()) / 2, opRectY + 8 + mainParagraph.getItemHeight() + 2, inputRectW, inputRectH);
			g.setColor(0);
			g.drawString(String.valueOf(selectNum), opRectX + (opRectW + inputRectW - unitParagraph.getItemWidth()) / 2 - 2, opRectY + 8 + mainParagraph.getItemHeight() + 2 + 2, 0x18);
			
			unitParagraph.itemPaint(g, opRectX + (opRectW + inputRectW - unitParagraph.getItemWidth()) / 2 + 2, opRectY + 8 + mainParagraph.getItemHeight() + 2 + 2, false);

			
			g.drawRegion(jImg, 0, 0, 15 * MyLayer.getZoom(), 17 * MyLayer.getZoom(), Sprite.TRANS_NONE, opRectX + (opRectW - inputRectW - unitParagraph.getItemWidth()) / 2, opRectY + 8 + mainParagraph.getItemHeight() + 2 + inputRectH / 2, 0x0A);
			g.drawRegion(jImg, 15 * MyLayer.getZoom(), 0, 15 * MyLayer.getZoom(), 17 * MyLayer.getZoom(), Sprite.TRANS_NONE, opRectX + (opRectW + inputRectW + unitParagraph.getItemWidth()) / 2, opRectY + 8 + mainParagraph.getItemHeight() + 2 + inputRectH / 2, 0x06);

			
			if(otherParagraph != null)
				otherParagraph.itemPaint(g, opRectX + 8, opRectY + opRectH - 8 - otherParagraph.getItemHeight(), false);
		} else {
			if(mainParagraph == null) {
				this.mainInputItem.itemPaint(g, opRectX + 8, opRectY + 8, selectIndex == 0);
			} else {
				mainParagraph.itemPaint(g, opRectX + 8, opRectY + 8, false);
				this.mainInputItem.itemPaint(g, opRectX + 8, opRectY + 8 + mainParagraph.getItemHeight(), selectIndex == 0);
			}
		}
		
		// Key names and the choice menu are drawn last so they cover the box.
		super.paintKeyName(g);
		paintMenu(g);
	}
	
	/**
	 * While a FightStage is underneath, it keeps being updated instead of this stage.
	 */
	public void StageRun(int t) {
		if(perStage instanceof FightStage) {
			perStage.StageRun(t);
		} else
			super.StageRun(t);
	}
	
	/**
	 * Does nothing; this stage only reacts to alert softkeys.
	 */
	public void alertSelect(int AlertID, int selectId, Object context) {}
	/**
	 * Alert 19 is the confirmation that SELECT_NUM order 691 shows instead of sending right away.
	 * Confirming sends orderId with selectNum and returns to perStage. Cancelling only hides the
	 * alert, so the counter stays open. byAction 9 and 12 are treated the same as the left and
	 * right keys, as in keyPressed.
	 */
	public void alertSoftKeyAction(int AlertID, int keyCode, int byAction) {
		if(AlertID == 19) {
			if ( ( keyCode == super.getLeftKey() ) ||  byAction == 9) { // 左功能键
				canvasControlListener.showAlert(new Alert("提交训练请求中", 1, this));
				GameLogic.getRequestListener().sendContent(orderId, String.valueOf(selectNum));	
				canvasControlListener.setCurrentStage(super.perStage);
			} else if ( ( keyCode == super.getRightKey() ) ||  byAction == 12) { // 右功能键
				canvasControlListener.hideAlert();
			}
		}
	}
	
	/**
	 * The counter layouts have no item to edit, so their middle key label is cleared.
	 */
	public void changeKey() {
		super.setLeftKeyName("提交");
		super.setRightKeyName("返回");
		if(type == SELECT_NUM || type == GOLD_BORROW) {
			super.setMiddleKeyName(null);
		}
	}
	
	/**
	 * Events that arrive while the box is open go to the stage underneath.
	 */
	public void doEvent(int type, Object context) {
		 perStage.doEvent(type, context);
	}

	
	/**
	 * While the choice menu is open, every key goes to the base handler. Otherwise UP and DOWN
	 * step selectNum or move between rows, LEFT and RIGHT step the counters, softkeys submit or go
	 * back, and FIRE (or action 11) edits the focused row or opens its menu.
	 */
	public void keyPressed(int keyCode, int byAction) {
		if(super.isShowMenu())
			super.keyPressed(keyCode, byAction);
		else if (byAction ==  Graphics.UP) {
			// Steps by 10 and clamps to maxNum. For example, 95 with a maximum of 100 becomes 100.
			// GOLD_BORROW has totalRow 1, so these keys leave its selectIndex at 0.
			if(type == SELECT_NUM){
				selectNum += 10;
				if(selectNum > maxNum)
					selectNum = maxNum;
				
				// Rebuilding the payment line here is what keeps the drawn total equal to
				// selectNum * perPrice.
				if(perPrice > 0)
					otherParagraph = initPay();
			} else {
				selectIndex--;
				if (selectIndex < 0) 
					selectIndex = totalRow - 1;
			}
		} else if (byAction ==  Graphics.DOWN) {
			if(type == SELECT_NUM){
				// Clamped to 1, so 5 becomes 1 rather than -5.
				selectNum -= 10;
				if(selectNum < 1)
					selectNum = 1;
				
				if(perPrice > 0)
					otherParagraph = initPay();
			} else {
				selectIndex++;
				if (selectIndex > totalRow - 1) 
					selectIndex = 0;
			}
		} else if (byAction ==  Canvas.LEFT) {
			// Steps by 1 in both counter layouts. Other layouts ignore left and right at this
			// level.
			if(type == SELECT_NUM || type == GOLD_BORROW){
				selectNum -= 1;
				if(selectNum < 1)
					selectNum = 1;
				
				if(perPrice > 0)
					otherParagraph = initPay();
			} 
		} else if (byAction ==  Canvas.RIGHT) {
			if(type == SELECT_NUM || type == GOLD_BORROW){
				selectNum += 1;
				if(selectNum > maxNum)
					selectNum = maxNum;
				
				if(perPrice > 0)
					otherParagraph = initPay();
			}
		} else if (byAction !=  Graphics.FIRE && byAction != 11) {  //软键
			if ( ( keyCode == super.getLeftKey() ) ||  byAction == 9) { //左软键提交
				if(type == CHAT) {
					// The whisper needs the target in the player cache. If the lookup misses,
					// nothing is sent, but the box still closes below.
					if(GameLogic.simpleChatAlert.getCurrentChannel() == 6) { //悄悄话
						String senderName = String.valueOf(chatChannelId);
						if(areaId != 0 && areaId != GameLogic.config.getMyAreaId()) {
							senderName = areaId + "_" + senderName;
						}
						Player player = (Player)GameLogic.playerCache.get(senderName);
						if(player != null) {
							GameLogic.insertPsersonalMessage(senderName, this.mainInputItem.getInputText());
							// Fields in order: last chat id, target player id, text, target area.
							// The message is also stored locally and the player is moved up in the
							// contact order.
							GameLogic.getRequestListener().sendContent(72, GameLogic.getLastChatId() + "`B1!" + player.getId() + "`B1!" + this.mainInputItem.getInputText() + "`B1!" + player.getAreaId() + "`B1!");
							GameLogic.orderLastContact(player);
						}
					} else {
						// Public channels send channel index + 1 and 0 in the area field.
						GameLogic.getRequestListener().sendContent(72, GameLogic.getLastChatId() + "`B1!" + (chatChannelId + 1) + "`B1!" + this.mainInputItem.getInputText() + "`B1!0`B1!");
					}
				} else if(type == PHONE_AND_NAME) {
					// The null and empty checks come before length() so that a missing text does
					// not reach the length test. Returning here keeps the box open so the user can
					// correct the field.
					if(this.mainInputItem.getInputText() == null || this.mainInputItem.getInputText().equals("") || this.mainInputItem.getInputText().length() != 11) {
						canvasControlListener.showAlert(new Alert("请输入正确的手机号", 11, this));
						return;
					} else if(this.otherInputItem.getInputText() == null || this.otherInputItem.getInputText().equals("")) {
						canvasControlListener.showAlert(new Alert("您的名字不能为空", 11, this));
						return;
					}
					canvasControlListener.showAlert(new Alert("获取推荐短信中，请稍候", 11, this));
					GameLogic.getRequestListener().sendContent(8000, this.mainInputItem.getInputText() + "`B1!" + this.otherInputItem.getInputText());
				} else if(type == DATE) {
					// Month must be 1 to 12 and year must be from 2011 to the current year. Valid
					// input sends nothing in this branch; the query is opened after the box
					// closes.
					if(this.mainInputItem.getInputText() == null || this.mainInputItem.getInputText().equals("") ||
					   Tools.getInt(this.mainInputItem.getInputText()) > 12 || Tools.getInt(this.mainInputItem.getInputText()) < 1) {
						canvasControlListener.showAlert(new Alert("请输入正确的月份", 11, this));
						return;
					} else if(this.otherInputItem.getInputText() == null || this.otherInputItem.getInputText().equals("") ||
							  Tools.getInt(this.otherInputItem.getInputText()) < 2011 || Tools.getInt(this.otherInputItem.getInputText()) > Tools.getInt(StringUtils.nowTimestamp("yyyy"))) {
						canvasControlListener.showAlert(new Alert("请输入正确的年份", 11, this));
						return;
					} 
				} else if(type == SECT_KANG) {
					// A row whose text matches no name leaves its slot at 0. For example, an empty
					// secondary resistance is sent as 0.
					int[] temp = new int[2];
					for(int i=0;i < MySectStage.KANG_NAMES.length; i++) {
						if(MySectStage.KANG_NAMES[i].equals(this.mainInputItem.getInputText())) {
							temp[0] = MySectStage.KANG_ID[i] + 1; //服务器定义的数要从1开始
							break;
						}
					}
					
					for(int i=0;i < MySectStage.KANG_NAMES.length; i++) {
						if(MySectStage.KANG_NAMES[i].equals(this.otherInputItem.getInputText())) {
							temp[1] = MySectStage.KANG_ID[i] + 1; //服务器定义的数要从1开始
							break;
						}
					}
					
					canvasControlListener.showAlert(new Alert("提交抗性设置中", 1, this));
					GameLogic.getRequestListener().sendContent(194, GameLogic.mySect.getId() + "`B1!" + temp[0] + "`B1!" + temp[1]);
				} else if(type == ZHUAN) {
					// Sex is sent as its 0-based index in sexStr and role as its 1-based index. If
					// either text matches no entry, that field is sent as 0.
					int[] a = new int[2];
					
					
					for(int i=0;i<GameLogic.sexStr.length;i++)
						if(GameLogic.sexStr[i].equals(this.mainInputItem.getInputText())) {
							a[0] = i;
							break;
						}
					
					for(int i=0;i<GameLogic.roleTypeName.length;i++)
						if(GameLogic.roleTypeName[i].equals(this.otherInputItem.getInputText())) {
							a[1] = i + 1;
							break;
						}
					canvasControlListener.showAlert(new Alert("提交转职请求中，请稍候", 1, this));
					GameLogic.getRequestListener().sendContent(41000, a[0] + "`B1!" + a[1] + "`B1!");
				} else if(type == CORTEGE_ZHUAN) {
					// Sends the 1-based role id followed by the `content` given to the
					// constructor. An unmatched role is sent as 0.
					int id = 0;
					
					for(int i=0;i<GameLogic.roleTypeName.length;i++)
						if(GameLogic.roleTypeName[i].equals(this.mainInputItem.getInputText())) {
							id = i + 1;
							break;
						}
					canvasControlListener.showAlert(new Alert("提交转职请求中，请稍候", 1, this));
					GameLogic.getRequestListener().sendContent(41001, id + "`B1!" + this.content + "`B1!");
				} else if(type == CORTEGE_ROLETYPE_CHANGE) {
					int id = 0;
					
					for(int i=0;i<GameLogic.roleTypeName.length;i++)
						if(GameLogic.roleTypeName[i].equals(this.mainInputItem.getInputText())) {
							id = i + 1;
							break;
						}
					canvasControlListener.showAlert(new Alert("提交更换职业请求中，请稍候", 1, this));
					GameLogic.getRequestListener().sendContent(396, id + "`B1!" + this.content + "`B1!");
				} else if(type == this.GOLD_BUSINESS) {
					// A price or quantity of 0 returns without any alert and keeps the box open.
					int price = Tools.getInt(this.mainInputItem.getInputText());
					int number = Tools.getInt(this.otherInputItem.getInputText());
					if(price == 0 || number == 0) return;
					if(businessType == 1) {
						// A buy needs price * quantity silver. For example, 120 * 5 = 600 is
						// refused when silver is 500. A sell only checks quantity against gold.
						if(price * number > WorldStage.getMySprite().getSilver()) {
							canvasControlListener.showAlert(new Alert("您没有足够的银两", 11, this));
							return;
						}
					} else if(businessType == 2) {
						if(number > WorldStage.getMySprite().getGold()) {
							canvasControlListener.showAlert(new Alert("您没有足够的金砖", 11, this));
							return;
						}
					}
					
					canvasControlListener.showAlert(new Alert("提交订单", 1, this));
					GameLogic.getRequestListener().sendContent(560, businessType + "`B1!" + price + "`B1!" + number);
				} else if(type == SECT_CREAT) {
					// The chosen type text is joined to the name with no separator, so the first
					// field is name plus type.
					if(this.mainInputItem.getInputText() == null || this.mainInputItem.getInputText().equals("")) {
						canvasControlListener.showAlert(new Alert("军团名称不能为空", 11, this));
						return;
					} else if(this.thirdInputItem.getInputText() == null || this.thirdInputItem.getInputText().equals("")) {
						canvasControlListener.showAlert(new Alert("军团口号不能为空", 11, this));
						return;
					} else {
						canvasControlListener.showAlert(new Alert("创建中", 1, this));
						GameLogic.getRequestListener().sendContent(776, this.mainInputItem.getInputText() + this.otherInputItem.getInputText() + "`B1!" + this.thirdInputItem.getInputText());
					}
				} else if(type == INPUT_NUM) {
					// The value is parsed once and checked before any order branch. When numType 1
					// has minNum equal to maxNum, the amount must equal that fixed value exactly.
					int value = Tools.getInt(this.mainInputItem.getInputText());
					switch(numType) {
						case 1 : 
							if(maxNum == minNum) {
								if(value != maxNum) {
									canvasControlListener.showAlert(new Alert("输入的银两数与实际支付的银两数不符，无法购买！", 11, this));
									return;
								}
							}
							if(value > maxNum) {
								canvasControlListener.showAlert(new Alert("您没有足够的银两，或超过上限[i=3]r/y.hf[/i][n=9]" + maxNum + "[/n]", 11, this));
								return;
							} else if(value < minNum) {
								canvasControlListener.showAlert(new Alert("最少不能小于[i=3]r/y.hf[/i][n=9]" + minNum + "[/n]", 11, this));
								return;
							}
							break;
						case 2 : 
							if(value > maxNum) {
								canvasControlListener.showAlert(new Alert("您没有足够的金子，或超过上限[i=3]r/z.hf[/i][n=9]" + maxNum + "[/n]", 11, this));
								return;
							} else if(value < minNum) {
								canvasControlListener.showAlert(new Alert("最少不能小于[i=3]r/z.hf[/i][n=9]" + minNum + "[/n]", 11, this));
								return;
							}
							break;
						case 3 : 
							if(value > maxNum) {
								canvasControlListener.showAlert(new Alert("设置的等级不能超过99级", 11, this));
								return;
							} else if(value < minNum) {
								canvasControlListener.showAlert(new Alert("等级不能小于" + minNum, 11, this));
								return;
							}
							break;
						case 4 : 
							if(value > maxNum) {
								canvasControlListener.showAlert(new Alert("您没有足够的筹码", 11, this));
								return;
							} else if(value < minNum) {
								canvasControlListener.showAlert(new Alert("最少不能小于[i=3]icon/cm.hf[/i][n=9]" + minNum + "[/n]", 11, this));
								return;
							}
							break;
					}
					
					// Each order has its own alert and field layout. Most send `content` followed
					// by the typed value.
					if(this.orderId == 195) {
						canvasControlListener.showAlert(new Alert("提交入会限制中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, GameLogic.mySect.getId() + "`B1!" + this.mainInputItem.getInputText());
					} else if(this.orderId == 778) {
						if(value < minNum) {
							canvasControlListener.showAlert(new Alert("最少贡献" + minNum + "两", 11, this));
							return;
						}
						canvasControlListener.showAlert(new Alert("贡献中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText());
					} else if(this.orderId == 881) {
						canvasControlListener.showAlert(new Alert("下注中，请稍候", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + this.mainInputItem.getInputText());	
					} else if(this.orderId == 903) {
						canvasControlListener.showAlert(new Alert("下注中，请稍候", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + this.mainInputItem.getInputText());	
					} else if(this.orderId == 921) {
						canvasControlListener.showAlert(new Alert("发布您的挑战中，请稍候", 1, this));
						// This order also sends numType in front of `content`.
						GameLogic.getRequestListener().sendContent(orderId, numType + "`B1!" + content + "`B1!" + this.mainInputItem.getInputText());	
					} else if(this.orderId == 877) {
						canvasControlListener.showAlert(new Alert("提交打包价格中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText());	
					} else if(this.orderId == 892) {
						canvasControlListener.showAlert(new Alert("提交购买请求中", 1, this));
						// A third field fixed to 1 is added after the value.
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + this.mainInputItem.getInputText() + "`B1!1");	
					} else if(this.orderId == 805) {
						canvasControlListener.showAlert(new Alert("正在提取这个附件", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + this.mainInputItem.getInputText());	
					} else if(this.orderId == 6505) {
						canvasControlListener.showAlert(new Alert("提交购买请求中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + this.mainInputItem.getInputText());		
					} else if(this.orderId == 41002) {
						canvasControlListener.showAlert(new Alert("提交兑换请求中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + this.mainInputItem.getInputText());		
					} 
				} else if(type == INPUT_STR) {
					// The text must be non-empty and, when minSize is above 0, at least minSize
					// characters long. Orders not listed below fall into the generic send.
					if(this.mainInputItem.getInputText() == null || this.mainInputItem.getInputText().equals("")) {
						canvasControlListener.showAlert(new Alert("内容不能为空", 11, this));
						return;
					} else if(minSize > 0 && this.mainInputItem.getInputText().length() < minSize) {
						canvasControlListener.showAlert(new Alert("字数不能少于" + minSize, 11, this));
						return;
					} 
					
					if(this.orderId == 775) {
						canvasControlListener.showAlert(new Alert("散财中，请稍候", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + this.mainInputItem.getInputText());
					} else if(this.orderId == 6120) {
						// Opens a list instead of sending. This stage is the list's parent, so
						// going back from the list returns here.
						ListStage listStage = new ListStage(this, "结拜席位", 6120, this.mainInputItem.getInputText(), false);
						canvasControlListener.setCurrentStage(listStage);
					} else if(this.orderId == 210) {
						canvasControlListener.showAlert(new Alert("提交新口号中，请稍候", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText());
					} else if(this.orderId == 780) {
						canvasControlListener.showAlert(new Alert("正在搜索，耐心等待", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText());
					} else if(this.orderId == 900) {
						canvasControlListener.showAlert(new Alert("提交名字中，请稍候", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText() + "`B1!" + this.content);
					} else if(this.orderId == 876) {
						canvasControlListener.showAlert(new Alert("提交摊位名称中，请稍候", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText());
					} else if(this.orderId == 891) {
						// Opens the search results with perStage as parent, so going back skips
						// this box.
						ListStage ls = new ListStage(super.perStage, "搜索结果", 891, this.mainInputItem.getInputText(), true);
						ls.appendMidMenu(new String[]{"摊位详情", "和摊主私聊", "摊主成交记录", "摊主资料"});
						canvasControlListener.setCurrentStage(ls);	
					} else {
						canvasControlListener.showAlert(new Alert("提交内容中，请稍候", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText());
					}
				} else if (type == SELECT_NUM) {
					// Every branch sends `content` followed by the chosen count, except 691 (which
					// asks first) and 892 (which also sends a total).
					if(this.orderId == 641 || this.orderId == 6406) { //存储
						canvasControlListener.showAlert(new Alert("提交存储请求中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + selectNum);
					} else if(this.orderId == 642 || this.orderId == 6407) {  //提取
						canvasControlListener.showAlert(new Alert("提交提取请求中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + selectNum);
					}  else if(this.orderId == 634) { //修炼
						canvasControlListener.showAlert(new Alert("提交修炼中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + selectNum);
					} else if(this.orderId == 633) { //修炼
						canvasControlListener.showAlert(new Alert("提交修炼中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + selectNum);
					} else if(this.orderId == 691) { //训练
						// Experience is perHour * n + perHour * n * (n - 1) / 100. For example,
						// perHour 1000 and n 3 give 3000 + 60 = 3060. The cost is trainPrice * n
						// and the stamina cost is 20 * n. The request is only sent from
						// alertSoftKeyAction.
						long exp = FunctionStage.trainPerHourExp * this.selectNum + FunctionStage.trainPerHourExp * selectNum * (selectNum - 1)/100;
						StringBuffer buf = new StringBuffer();
						buf.append("训练[c=ffff00]" + selectNum + "[/c]小时，")
						   .append("将获得[c=ffff00]" + exp + "[/c]点经验。")
						   .append(StringUtils.strret)
						   .append("将花费[i=3]r/z.hf[/i][n=9]" + FunctionStage.trainPrice * selectNum + "[/n]，")
						   .append("并消耗[c=ffff00]" + selectNum * 20 + "[/c]点体力值。")
						   .append(StringUtils.strret)
						   .append("确认要训练[c=ffff00]" + selectNum + "[/c]小时么？");
						   
					   canvasControlListener.showAlert(new Alert(buf.toString(), 19, this));
					} else if(this.orderId == 601 || this.orderId == 611 || this.orderId == 621) { //购买 
						canvasControlListener.showAlert(new Alert("提交购买请求中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + selectNum);
					}  else if(this.orderId == 612) { //出售
						canvasControlListener.showAlert(new Alert("提交出售请求中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + selectNum);
					}  else if(this.orderId == 322) { //丢弃
						canvasControlListener.showAlert(new Alert("正在丢弃中", 1, this));
						GameLogic.getRequestListener().sendContent(322, content + "`B1!" + selectNum);
					}  else if(this.orderId == 892) { //按单价购买
						
						canvasControlListener.showAlert(new Alert("提交购买请求中", 1, this));
						// Sends the total price selectNum * perPrice in front of the count. For
						// example, 4 at 25 sends 100 and 4.
						GameLogic.getRequestListener().sendContent(orderId, content + "`B1!" + (selectNum * perPrice) + "`B1!" + selectNum);
					} 
				} else if(type == GOLD_BORROW) {
					// Only order 6507 sends anything, and it sends only the count.
					if(orderId == 6507) {
						canvasControlListener.showAlert(new Alert("提交借款信息中", 1, this));
						GameLogic.getRequestListener().sendContent(6507, String.valueOf(selectNum));
					}
				} else if(type == ABOUT_ACCOUNT) {
					// Account and password are always required. The third row is required only for
					// inputType 1 or 2.
					if(this.mainInputItem.getInputText() == null || this.mainInputItem.getInputText().equals("")) {
						canvasControlListener.showAlert(new Alert("当前帐号不能为空", 11, this));
						return;
					} else if(this.otherInputItem.getInputText() == null || this.otherInputItem.getInputText().equals("")) {
						canvasControlListener.showAlert(new Alert("当前密码不能为空", 11, this));
						return;
					} else if(inputType == 1) {
						if(this.thirdInputItem.getInputText() == null || this.thirdInputItem.getInputText().equals("")) {
							canvasControlListener.showAlert(new Alert("新密码不能为空", 11, this));
							return;
						}
					} else if(inputType == 2) {
						if(this.thirdInputItem.getInputText() == null || this.thirdInputItem.getInputText().equals("")) {
							canvasControlListener.showAlert(new Alert("新帐号不能为空", 11, this));
							return;
						}
					}
					// 2051 and 2052 send all three fields, and 2050 and 2055 send two. Any other
					// order adds the third field only when that row exists.
					if(orderId == 2051 || orderId == 2052) {
						canvasControlListener.showAlert(new Alert("提交修改请求中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText() + "`B1!" + this.otherInputItem.getInputText() + "`B1!" + this.thirdInputItem.getInputText());
					} else if(orderId == 2050 || orderId == 2055) {
						canvasControlListener.showAlert(new Alert("获取短信中", 1, this));
						//仅用帐号和密码
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText() + "`B1!" + this.otherInputItem.getInputText());
					} else {
						canvasControlListener.showAlert(new Alert("获取短信中", 1, this));
						GameLogic.getRequestListener().sendContent(orderId, this.mainInputItem.getInputText() + "`B1!" + this.otherInputItem.getInputText() + (this.thirdInputItem == null ? "":("`B1!" + this.thirdInputItem.getInputText())));
					}
				}

				//691等待确认，891、6120已切换到结果界面，不返回上一界面
				if(this.orderId != 691 && this.orderId != 891 && this.orderId != 6120)
					super.keyPressed(super.getRightKey(), byAction);	
				
				// For order 88, the text has already gone through the generic send above. The box
				// then closes and a friend search list opens over perStage. On map type 5 the last
				// menu option is left out.
				if(type == INPUT_STR && orderId == 88) {
					String[] operating = null;
					if(WorldStage.map.getType() == 5) {
						operating = new String[]{"查看资料", "私聊", "加为好友", "发邮包"};
					} else 
						operating = new String[]{"查看资料", "私聊", "加为好友", "发邮包", "切磋"};
					ListStage listStage = new ListStage(super.perStage, "搜索好友", 88, this.mainInputItem.getInputText(), true);
					listStage.setLoadingStr("获取搜索结果中");
					listStage.appendMidMenu(operating);	
					canvasControlListener.setCurrentStage(listStage);	
				} else if(type == DATE) {
					StringBuffer sendBuf = new StringBuffer();
					sendBuf.append(this.otherInputItem.getInputText()).append("`B1!").append(this.mainInputItem.getInputText());
					String[] operating = null;
					if(WorldStage.map.getType() == 5) {
						operating = new String[]{"详细战绩", "查看资料", "私聊", "发邮包"};
					} else 
						operating = new String[]{"详细战绩", "查看资料", "私聊", "发邮包", "切磋"};
					ListStage listStage = new ListStage(super.perStage, otherInputItem.getInputText() + "年" + mainInputItem.getInputText() + "月战况", 2020, sendBuf.toString(), true);
					listStage.appendMidMenu(operating);	
					canvasControlListener.setCurrentStage(listStage);	
				}
			} else if ( ( keyCode == super.getRightKey() ) ||  byAction == 12) {
				super.keyPressed(keyCode, byAction);
			}
		} else {
			// FIRE or action 11 arrives here. Menu-driven rows call appendMidMenu and then pass
			// the key on so the base opens the menu; text rows receive the key directly.
			if(type == SELECT_NUM || type == GOLD_BORROW ) {
				//数量选择界面无输入项
			} else if(type == SECT_KANG) {
				// Picking a new main resistance clears the secondary one, so a secondary equal to
				// the old main cannot remain. Both rows use the same name list.
				if(selectIndex == 0) {
					this.otherInputItem.setText(null);
				}
				
				super.appendMidMenu(MySectStage.KANG_NAMES);
				super.keyPressed(keyCode, byAction);
			} else if(type == ZHUAN) {
				if(selectIndex == 0) {
					super.appendMidMenu(GameLogic.sexStr);
					super.keyPressed(keyCode, byAction);
				} else if(selectIndex == 1) {
					
					super.appendMidMenu(GameLogic.roleTypeName);
					super.keyPressed(keyCode, byAction);
				}
			} else if(type == CORTEGE_ZHUAN || type == CORTEGE_ROLETYPE_CHANGE) {
				super.appendMidMenu(GameLogic.roleTypeName);
				super.keyPressed(keyCode, byAction);
			} else if(type == SECT_CREAT) {
				// Only the type row uses a menu. The name and slogan rows are edited directly.
				if(selectIndex == 1) {
					super.appendMidMenu(sectType);
					super.keyPressed(keyCode, byAction);
				} else {
					if(selectIndex == 0) {
						this.mainInputItem.itemKeyPressed(keyCode, byAction);
					} else if(selectIndex == 2) {
						this.thirdInputItem.itemKeyPressed(keyCode, byAction);
					} 
				}
			} else if(type == CHAT) {
				this.mainInputItem.itemKeyPressed(keyCode, byAction);
			} else if(type == GOLD_BUSINESS || type == PHONE_AND_NAME || type == DATE) {
				if(selectIndex == 0) {
					this.mainInputItem.itemKeyPressed(keyCode, byAction);
				} else if(selectIndex == 1) {
					this.otherInputItem.itemKeyPressed(keyCode, byAction);
				}
			} else if(type == ABOUT_ACCOUNT) {
				if(selectIndex == 0) {
					this.mainInputItem.itemKeyPressed(keyCode, byAction);
				} else if(selectIndex == 1) {
					this.otherInputItem.itemKeyPressed(keyCode, byAction);
				} else if(selectIndex == 2) {
					this.thirdInputItem.itemKeyPressed(keyCode, byAction);
				}
			} else {
				// Default layouts have a single text row.
				this.mainInputItem.itemKeyPressed(keyCode, byAction);
			}
		} 
	}
	
	/**
	 * Receives the name picked from the menu and writes it into the row selected by selectIndex.
	 */
	public void menuButtonAction(String name) {
		if(type == SECT_KANG) {
			if(selectIndex == 0) {
				this.mainInputItem.setText(name);
			} else if(selectIndex == 1) {
				// A secondary pick equal to the current main is refused with an alert, and the row
				// keeps its old value.
				if(name.equals(this.mainInputItem.getInputText()))
					canvasControlListener.showAlert(new Alert("副抗性不能和主抗性一样", 11, this));
				else
					this.otherInputItem.setText(name);
			}
		} else if(type == ZHUAN) {
			if(selectIndex == 0) {
				this.mainInputItem.setText(name);
			} else if(selectIndex == 1) {
				this.otherInputItem.setText(name);
			} 
		}  else if(type == CORTEGE_ZHUAN || type == CORTEGE_ROLETYPE_CHANGE) {
			this.mainInputItem.setText(name);
		} else if(type == SECT_CREAT) {
			if(selectIndex == 1)
				this.otherInputItem.setText(name);
		}
	}
	
	/**
	 * Tap handling follows paint's stacking. A tap on a row sets selectIndex and sends a synthetic
	 * FIRE, so taps reuse the key logic; counter arrows send LEFT, RIGHT, UP or DOWN. Rows below
	 * the first are found by multiples of mainInputItem's height. The method returns -1 in every
	 * case.
	 */
	public int pointerPressed(int x,int y){
		if(super.isShowMenu())
			super.pointerPressed(x,y);
		else {
			if(type == CHAT) {
				if(x > opRectX && x < opRectX + super.getBaseWidth())
					if(y > opRectY + 8 + mainParagraph.getItemHeight() && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight())
						this.keyPressed(0, Graphics.FIRE);	
			} else if(type == SECT_KANG || type == GOLD_BUSINESS || type == PHONE_AND_NAME || type == DATE || type == this.ZHUAN) {
				if(x > opRectX && x < opRectX + super.getBaseWidth())
					if(y > opRectY + 8 + mainParagraph.getItemHeight() && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight()) {
						selectIndex = 0;
						this.keyPressed(0, Graphics.FIRE);	
					} else if(y > opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight() && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight()  * 2) {
						selectIndex = 1;
						this.keyPressed(0, Graphics.FIRE);	
					}
			} else if(type == SECT_CREAT) {
				if(x > opRectX && x < opRectX + super.getBaseWidth())
					if(y > opRectY + 8 + mainParagraph.getItemHeight() && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight()) {
						selectIndex = 0;
						this.keyPressed(0, Graphics.FIRE);	
					} else if(y > opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight() && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight()  * 2) {
						selectIndex = 1;
						this.keyPressed(0, Graphics.FIRE);	
					} else if(y > opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight() * 2 && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight()  * 3) {
						selectIndex = 2;
						this.keyPressed(0, Graphics.FIRE);	
					}
			} else if(type == SELECT_NUM || type == GOLD_BORROW ) {
				if(type == SELECT_NUM) {
					// The left arrow zone is 15 * zoom wide, just left of the number box and level
					// with it. The up and down zones are 22 * zoom wide (±11 around the centre)
					// and 17 * zoom tall, matching the drawn regions.
					if(x > (opRectW - inputRectW) / 2 + opRectX - 15 * MyLayer.getZoom() && x < (opRectW - inputRectW) / 2 + opRectX && 
					   y > (opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + 2) && y < (opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + inputRectH + 2)) {	
						this.keyPressed(0, Canvas.LEFT);
					} else if(x > (opRectW + inputRectW) / 2 && x < (opRectW + inputRectW) / 2 + 15 * MyLayer.getZoom() && 
							  y > (opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + 2) && y < (opRectY + 8 + mainParagraph.getItemHeight() + 2 + jHeight + inputRectH + 2)) {	
						this.keyPressed(0, Canvas.RIGHT);
					} else if(x > opRectW / 2 + opRectX - 11 * MyLayer.getZoom() && x <  opRectW / 2 + opRectX + 11 * MyLayer.getZoom() && 
							  y > opRectY + 8 + mainParagraph.getItemHeight() + 2 && y < opRectY  + 8 + mainParagraph.getItemHeight() + 2 + (17 * MyLayer.getZoom())) {	
						this.keyPressed(0, Graphics.UP);
					} else if(x > opRectW / 2 + opRectX - 11 * MyLayer.getZoom() && x <  opRectW / 2 + opRectX + 11 * MyLayer.getZoom() && 
							  y > opRectY + 8 + (jHeight + 2 + inputRectH) + mainParagraph.getItemHeight() + 4 && y < opRectY  + 8 + (jHeight + 2 + inputRectH) + mainParagraph.getItemHeight() + 4 + (17 * MyLayer.getZoom())) {	
						this.keyPressed(0, Graphics.DOWN);
					}
				} else {
					// Only taps level with the number box count. The 17 * zoom zones sit just
					// outside the combined box-and-unit block on each side.
					if(y > opRectY + 8 + mainParagraph.getItemHeight() + 2 && y < opRectY + 8 + mainParagraph.getItemHeight() + 2 + inputRectH) { 
						if(x > (opRectW - inputRectW - unitParagraph.getItemWidth()) / 2 + opRectX - 17 * MyLayer.getZoom() && x < (opRectW - inputRectW - unitParagraph.getItemWidth()) / 2 + opRectX) {	
							this.keyPressed(0, Canvas.LEFT);
						} else if(x > (opRectW + inputRectW + unitParagraph.getItemWidth()) / 2 + opRectX && x < (opRectW + inputRectW + unitParagraph.getItemWidth()) / 2 + opRectX + 17 * MyLayer.getZoom()) {	
							this.keyPressed(0, Canvas.RIGHT);
						}
					}
				
				}
			} else if(type == ABOUT_ACCOUNT) {
				if(x > opRectX && x < opRectX + super.getBaseWidth())
					if(y > opRectY + 8 + mainParagraph.getItemHeight() && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight()) {
						selectIndex = 0;
						this.keyPressed(0, Graphics.FIRE);	
					} else if(y > opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight() && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight()  * 2) {
						selectIndex = 1;
						this.keyPressed(0, Graphics.FIRE);	
					} else if(y > opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight() * 2 && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight()  * 3 && inputType != 3) {
						selectIndex = 2;
						this.keyPressed(0, Graphics.FIRE);	
					}
			} else {
				// Same as paint: without a prompt the single row starts at opRectY + 8.
				if(mainParagraph == null) {
					if(x > opRectX && x < opRectX + super.getBaseWidth())
						if(y > opRectY + 8 && y < opRectY + 8 + mainInputItem.getItemHeight())
							this.keyPressed(0, Graphics.FIRE);	
				} else {
					if(x > opRectX && x < opRectX + super.getBaseWidth())
						if(y > opRectY + 8 + mainParagraph.getItemHeight() && y < opRectY + 8 + mainParagraph.getItemHeight() + mainInputItem.getItemHeight())
							this.keyPressed(0, Graphics.FIRE);	
				}
			}
		}
		return -1;
	}

}
