package com.ixtavan.player.message;

import com.google.gson.JsonObject;

import java.util.List;

public interface MessageHandler {
	/**
	 * 处理消息，返回是否处理
	 * 
	 * @param messageType
	 *            消息类型
	 * @param currentOffset
	 *            消息偏移
	 * @param jsonObject
	 *            消息内容json
	 */
	boolean handle(String messageType, int currentOffset, JsonObject jsonObject);

	/**
	 * 获取start到end范围内的消息
	 * 
	 * @param start
	 *            开始offset
	 * @param end
	 *            结束offset
	 */
	List<? extends Message2> getMessages(int start, int end);

	void clear();
}
