package com.ixtavan.player.message;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MessageSendHandler implements MessageHandler {

	private List<Message2> messageSends = new ArrayList<Message2>();

	@Override
	public boolean handle(String messageType, int currentOffset, JsonObject jsonObject) {
		if ("message_send".equals(messageType)) {
			Message2 message = new Message2(jsonObject.toString(), currentOffset, messageType);
			messageSends.add(message);
			return true;
		}

		return false;
	}

	@Override
	public List<? extends Message2> getMessages(int start, int end) {
		int startIndex = MessageListUtil.binarySearch(messageSends, start, false);
		int endIndex = MessageListUtil.binarySearch(messageSends, end, false);
		List<? extends Message2> result = MessageListUtil.sliceByRange(messageSends, startIndex, endIndex);
		return result;
	}

	@Override
	public void clear() {
		messageSends.clear();
	}
}
