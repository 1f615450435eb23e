/*
 * An item of category STONE whose insertPart bit mask says which slot indexes it can be set into.
 */
package jallano.obj;

public class Stone extends ObjectSG {
	private int insertPart;
	
	public static final int[] insertPartValue = {1, 2, 4, 8,16,32};
	
	/**
	 * arm must be 0 to 5. For example, insertPart 5 (1|4) gives true for arm 2 and false for arm
	 * 1.
	 */
	public boolean canInsert(int arm){
		return (insertPart & insertPartValue[arm]) == insertPartValue[arm];
	}

	public int getInsertPart() {
		return insertPart;
	}

	public void setInsertPart(int mount) {
		insertPart = mount;
	}

	public Stone() {
		super(ObjectSG.STONE);
	}

}
