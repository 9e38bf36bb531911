package com.ixtavan.player.message;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理media_publish/media_republish消息
 * 
 */
public class MediaHandler implements MessageHandler {

	private List<Message2> mediaMessages = new ArrayList<Message2>();

	@Override
	public boolean handle(String messageType, int currentOffset, JsonObject jsonObject) {
		if (!"media_publish".equals(messageType) && !"media_republish".equals(messageType))
			return false;
		MediaPublishMessage message = new MediaPublishMessage(jsonObject.toString(), currentOffset, messageType);
		if (!jsonObject.has("audio_on") && !jsonObject.has("video_on"))
			return false;

		if (jsonObject.has("user_id")) {
			String userId = jsonObject.get("user_id").getAsString();
			message.setUserId(userId);
		}
		if (jsonObject.has("audio_on")) {
			boolean on = jsonObject.get("audio_on").getAsBoolean();
			message.setAudioOn(on);
		}
		if (jsonObject.has("video_on")) {
			boolean on = jsonObject.get("video_on").getAsBoolean();
			message.setVideoOn(on);
		}
		mediaMessages.add(message);
		return true;
	}

	@Override
	public List<? extends Message2> getMessages(int start, int end) {
		int startIndex = MessageListUtil.binarySearch(mediaMessages, start, false);
		int endIndex = MessageListUtil.binarySearch(mediaMessages, end, false);
		List<? extends Message2> result = MessageListUtil.sliceByRange(mediaMessages, startIndex, endIndex);
		if (result.size() > 0) {
			System.out.println();
		}
		return result;
	}

	@Override
	public void clear() {
		mediaMessages.clear();
	}

}
