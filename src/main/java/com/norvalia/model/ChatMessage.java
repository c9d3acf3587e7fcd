package com.norvalia.model;

/**
 * One chat message: its text, who sent it, its delivery state and its time in epoch milliseconds.
 */
public class ChatMessage {

	private String messageText;
	private UserType userType;
	private Status messageStatus;
	/**
	 * Epoch milliseconds, as returned by System.currentTimeMillis.
	 */
	private long messageTime;

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	public String getMessageText() {
		return messageText;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}
	public UserType getUserType() {
		return userType;
	}

	public void setMessageStatus(Status messageStatus) {
		this.messageStatus = messageStatus;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}
	public long getMessageTime() {
		return messageTime;
	}
}
