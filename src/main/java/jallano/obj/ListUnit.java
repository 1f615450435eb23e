/*
 * A general list entry holding an id, two sign values, display text, a key and a name, an optional
 * description paragraph and an optional nested Vector. toString returns the display text, which is
 * null if it was never set.
 */
package jallano.obj;

import java.util.Vector;

import jallano.item.Paragraph;

public class ListUnit {

	private int id;
	private int sign;
	private String listContent;
	private Paragraph paragraph;
	private Vector listUnitV;
	private String key;
	private String name;
	private int sign2;

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getListContent() {
		return listContent;
	}

	public Vector getListUnit() {
		return listUnitV;
	}

	public String getName() {
		return name;
	}

	public Paragraph getParagraph() {
		return paragraph;
	}

	public int getSign() {
		return sign;
	}

	public int getSign2() {
		return sign2;
	}

	/**
	 * Installs an already-built paragraph, unlike setParagraph, which builds a new one from text.
	 */
	public void replaceParagraph(Paragraph para) {
		paragraph = para;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setListContent(String listContent) {
		this.listContent = listContent;
	}

	public void setListUnit(Vector v) {
		listUnitV = v;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 对此对象的段落进行 赋值
	 * 
	 * @param firstParaStr
	 *            段落的内容
	 */
	public void setParagraph(String firstParaStr) {
		// Each call replaces any previous paragraph with a fresh one built from the text.
		paragraph = new Paragraph(firstParaStr, 1, true);
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public void setSign2(int sign2) {
		this.sign2 = sign2;
	}

	@Override
	public String toString() {
		// Returns the raw field, so an unset entry yields null rather than an empty string.
		return listContent;

	}
}
