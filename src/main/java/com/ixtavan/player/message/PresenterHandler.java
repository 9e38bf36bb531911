package com.ixtavan.player.message;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理presenter_change消息
 * 
 */
public class PresenterHandler implements MessageHandler {
	private List<PresenterMessage> presenterMessages = new ArrayList<PresenterMessage>();

	@Override
	public boolean handle(String messageType, int currentOffset, JsonObject jsonObject) {
		if ("presenter_change".equals(messageType)) {
			PresenterMessage message = new PresenterMessage(jsonObject.toString(), currentOffset, messageType);
			if (jsonObject.has("presenter_id")) {
				String id = jsonObject.get("presenter_id").getAsString();
				message.setPresenterId(id);
			}
			presenterMessages.add(message);
			return true;
		}
		return false;
	}

	@Override
	public List<? extends Message2> getMessages(int start, int end) {
		int startIndex = MessageListUtil.binarySearch(presenterMessages, start, false);
		int endIndex = MessageListUtil.binarySearch(presenterMessages, end, false);
		return MessageListUtil.sliceByRange(presenterMessages, startIndex, endIndex);
	}

	@Override
	public void clear() {
		presenterMessages.clear();
	}
}
