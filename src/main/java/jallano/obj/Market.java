/*
 * A market stall entry built on ListUnit, adding a total price, a stall name, an owner id and up
 * to five sale items.
 */
package jallano.obj;

import jallano.item.SellParagraphItem;

public class Market extends ListUnit {

	// 元梁价格
	private int allPrice;
	// 摊位的名称
	private String marketName;
	// 摊位的出售项
	private SellParagraphItem[] sellPG;
	// 摊位所属人的id
	private int userId;

	public int getAllPrice() {
		return allPrice;
	}

	public String getMarketName() {
		return marketName;
	}

	public SellParagraphItem[] getSellPG() {
		return sellPG;
	}

	public int getUserId() {
		return userId;
	}

	public void setAllPrice(int allPrice) {
		this.allPrice = allPrice;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public void setSellPG(SellParagraphItem[] sellPG) {
		this.sellPG = sellPG;
	}

	public boolean setSellPG(int index, SellParagraphItem sellPG) {
		// Indices above 4 are refused with false. The array is created with five slots on first
		// use, so indices 0 to 4 work on a fresh stall; an array installed by the other setter
		// must also be long enough for the index.
		if (index > 4) {
			return false;
		}
		if (this.sellPG == null) {
			this.sellPG = new SellParagraphItem[5];
		}
		this.sellPG[index] = sellPG;
		return true;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
