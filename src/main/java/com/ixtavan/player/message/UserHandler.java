package com.ixtavan.player.message;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于处理user_in/user_out/user_count_change消息
 */
public class UserHandler implements MessageHandler {
	private List<UserMessage> userMessages = new ArrayList<UserMessage>();
	private List<Message2> userCountMessages = new ArrayList<Message2>();

	@Override
	public boolean handle(String messageType, int currentOffset, JsonObject jsonObject) {
		if ("user_in".equals(messageType)) {

			UserMessage message = new UserMessage(jsonObject.toString(), currentOffset, messageType);
			if (!jsonObject.has("user"))
				return false;
			long userId = jsonObject.get("user").getAsJsonObject().get("id").getAsLong();
			message.setUserId(userId);
			userMessages.add(message);
			return true;
		} else if ("user_out".equals(messageType)) {
			UserMessage message = new UserMessage(jsonObject.toString(), currentOffset, messageType);
			if (!jsonObject.has("user_id"))
				return false;
			long userId = jsonObject.get("user_id").getAsLong();
			message.setUserId(userId);
			userMessages.add(message);
			return true;
		} else if ("user_count_change".equals(messageType)) {
			Message2 message = new Message2(jsonObject.toString(), currentOffset, messageType);
			userCountMessages.add(message);
			return true;
		}

		return false;
	}

	@Override
	public List<? extends Message2> getMessages(int start, int end) {
		int startIndex = MessageListUtil.binarySearch(userMessages, start, false);
		int endIndex = MessageListUtil.binarySearch(userMessages, end, false);
		List<? extends Message2> result = MessageListUtil.sliceByRange(userMessages, startIndex, endIndex);

		List<Message2> tempResult = new LinkedList<Message2>();
		int index = MessageListUtil.findIndexAtOrBefore(userCountMessages, end);
		if (userCountMessages.size() > index)
			tempResult.add(userCountMessages.get(index));

		tempResult.addAll(result);

		return tempResult;
	}

	@Override
	public void clear() {
		userMessages.clear();
		userCountMessages.clear();
	}

	public List<? extends Message2> getUserMessages(int end) {
		List<Message2> tempResult = new LinkedList<Message2>();
		int startIndex = MessageListUtil.binarySearch(userMessages, -1, false);
		int endIndex = MessageListUtil.binarySearch(userMessages, end, false);
		tempResult.addAll(MessageListUtil.sliceByRange(userMessages, startIndex, endIndex));
		return tempResult;
	}
}
