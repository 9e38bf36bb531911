package com.ixtavan.player.message;

/**
 * 回放消息，保存原始json、offset和消息类型
 */
public class Message2 {

	private int offset = -1;
	private String rawJson;
	private String messageType;

	public Message2(String rawJson, int offset, String messageType) {
		this.rawJson = rawJson;
		this.offset = offset;
		this.messageType = messageType;
	}

	public int getOffset() {
		return offset;
	}

	public String getMessageType() {
		return messageType;
	}

	@Override
	public String toString() {
		return rawJson;
	}
}
