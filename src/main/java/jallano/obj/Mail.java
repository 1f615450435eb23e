/*
 * Keeps the sender id and name, the message and the date beside the ListUnit data of one mail;
 * these are plain stored fields with no logic of their own.
 */
package jallano.obj;

/**
 * One mail in the mail box; the row text is the ListUnit content and the attachments are its unit
 * list of SellParagraphItems.
 */
public class Mail extends ListUnit {
	private int senderId;
	private String senderName;
	private String message;
	private String date;

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
