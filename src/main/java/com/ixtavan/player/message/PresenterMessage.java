package com.ixtavan.player.message;

public class PresenterMessage extends Message2 {

	private String presenterId;

	public PresenterMessage(String rawJson, int offset, String messageType) {
		super(rawJson, offset, messageType);
	}

	public void setPresenterId(String presenterId) {
		this.presenterId = presenterId;
	}
}
