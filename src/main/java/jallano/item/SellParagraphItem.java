/*
 * Holds, beside the Paragraph text it shows, the data of one thing on offer: its kind, id, name,
 * level, amount, price, picture, the object it carries and a state. The fields are only stored and
 * returned; nothing here reads them to draw or decide.
 */
package jallano.item;

/**
 * A Paragraph row that carries something to send or sell: a mail attachment, a market slot or a
 * skill to learn.
 */
public class SellParagraphItem extends Paragraph {
	// 1 物品, 2 装备, 3 副将, 5 类型6的物品
	private int type;
	private int id;
	private String name;
	private int level;
	private int num;
	private int price;
	private String pic;
	// 所带的ObjectSG / Arming / Stone / CortegeSprite
	private Object object;
	private String otherInfo;
	// 0 未提取/未出售
	private int state;

	/**
	 * 不换行, 可选中
	 */
	public SellParagraphItem(String content, int anchor) {
		// Passes true as the third Paragraph argument and leaves the width to that Paragraph
		// constructor.
		super(content, anchor, true);
	}

	public SellParagraphItem(int width, String content, int anchor, boolean canBeSelected) {
		// Lets the caller set the width and whether the row can be selected.
		super(width, content, anchor, canBeSelected);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
