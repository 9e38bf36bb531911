package com.ixtavan.player.message;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeHandler implements MessageHandler {
	private List<Message2> noticeMessages = new ArrayList<Message2>();

	@Override
	public boolean handle(String messageType, int currentOffset, JsonObject jsonObject) {
		if ("notice_change".equals(messageType)) {
			Message2 message = new Message2(jsonObject.toString(), currentOffset, messageType);
			noticeMessages.add(message);
			return true;
		}

		return false;
	}

	@Override
	public List<? extends Message2> getMessages(int start, int end) {
		int index = MessageListUtil.findIndexAtOrBefore(noticeMessages, end);
		if (noticeMessages.size() > index && index >= 0) {
			List<Message2> result = new LinkedList<Message2>();
			result.add(noticeMessages.get(index));
			return result;
		}
		return Collections.emptyList();
	}

	@Override
	public void clear() {
		noticeMessages.clear();
	}

	public List<? extends Message2> getLatestNotices() {
		if (noticeMessages.size() <= 0) {
			return Collections.emptyList();
		}
		return noticeMessages.subList(noticeMessages.size() - 1, noticeMessages.size());
	}
}
