package com.ixtavan.player.message;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 处理shape_add/shape_del/shape_update
 * 
 */
public class ShapeHandler implements MessageHandler {
	private List<ShapeMessage> shapeMessages = new ArrayList<ShapeMessage>();

	@Override
	public boolean handle(String messageType, int currentOffset, JsonObject jsonObject) {
		if ("shape_add".equals(messageType)) {
			if (!jsonObject.has("shape"))
				return false;
			ShapeMessage message = new ShapeMessage(jsonObject.toString(), currentOffset, messageType);
			String docId = jsonObject.get("doc_id").getAsString();
			message.setDocId(docId);
			int page = jsonObject.get("page").getAsInt();
			message.setPage(page);
			String shapeId = jsonObject.get("shape").getAsJsonObject().get("id").getAsString();
			message.setShapeId(shapeId);
			shapeMessages.add(message);
			return true;
		}

		if ("shape_del".equals(messageType)) {
			ShapeMessage message = new ShapeMessage(jsonObject.toString(), currentOffset, messageType);
			String docId = jsonObject.get("doc_id").getAsString();
			message.setDocId(docId);
			int page = jsonObject.get("page").getAsInt();
			message.setPage(page);
			shapeMessages.add(message);
			return true;
		}

		if ("shape_update".equals(messageType)) {
			ShapeMessage message = new ShapeMessage(jsonObject.toString(), currentOffset, messageType);
			String docId = jsonObject.get("doc_id").getAsString();
			message.setDocId(docId);
			int page = jsonObject.get("page").getAsInt();
			message.setPage(page);
			shapeMessages.add(message);
			return true;
		}
		return false;
	}

	@Override
	public List<? extends Message2> getMessages(int start, int end) {
		List<Message2> result = new LinkedList<Message2>();

		int shapeStart = MessageListUtil.binarySearch(shapeMessages, start, false);
		int shapeEnd = MessageListUtil.binarySearch(shapeMessages, end, true);
		result.addAll(MessageListUtil.sliceByRange(shapeMessages, shapeStart, shapeEnd));

		return result;
	}

	@Override
	public void clear() {
		shapeMessages.clear();
	}

	public List<? extends Message2> getShapeMessages(String docId, int page, int start, int end) {
		List<? extends Message2> result = getMessages(start, end);
		Iterator<? extends Message2> iterator = result.iterator();
		while (iterator.hasNext()) {
			ShapeMessage msg = (ShapeMessage) iterator.next();
			if (msg.getDocId().equals(docId) && msg.getPage() == page) {
				// 保留同一文档同一页的图形消息
			} else {
				iterator.remove();
			}
		}
		return result;
	}
}
