package com.ixtavan.player.message;

public class UserMessage extends Message2 {
	private long userId;

	public UserMessage(String rawJson, int offset, String messageType) {
		super(rawJson, offset, messageType);
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
