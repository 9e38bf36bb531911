package com.ixtavan.player.replay;

import com.ixtavan.player.message.DocMessageHandler;
import com.ixtavan.player.message.DocPageMessage;
import com.ixtavan.player.message.Message2;
import com.ixtavan.player.message.MessageHandler;
import com.ixtavan.player.message.MediaHandler;
import com.ixtavan.player.message.NoticeHandler;
import com.ixtavan.player.message.PresenterHandler;
import com.ixtavan.player.message.ShapeHandler;
import com.ixtavan.player.message.UserHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SignalFileReader {
	private boolean isOpen;
	private File file;
	// 把对每个消息的不同处理独立出来，分派到不同的消息处理器
	private UserHandler userHandler = new UserHandler();
	private DocMessageHandler docHandler = new DocMessageHandler();
	private ShapeHandler shapeHandler = new ShapeHandler();
	private NoticeHandler noticeHandler = new NoticeHandler();
	private PresenterHandler presenterHandler = new PresenterHandler();
	private MediaHandler mediaHandler = new MediaHandler();
	private MessageHandler[] handlers = new MessageHandler[] { userHandler, docHandler, shapeHandler, noticeHandler, presenterHandler, mediaHandler };

	public SignalFileReader(File file) {
		this.file = file;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void close() {
		isOpen = false;
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].clear();
		}
	}

	/**
	 * 打开，并把信令文件中的所有消息分别保存
	 * 
	 * @throws IOException
	 */
	public void open() throws IOException {
		if (isOpen()) {
			throw new IllegalStateException("已经打开了信令文件，需要再次打开请先关闭文件!");
		}

		Gson gson = new Gson();
		JsonReader jsonReader = gson.newJsonReader(new FileReader(file));
		try {
			jsonReader.beginArray();
			while (jsonReader.hasNext()) {
				dispatchMessage(jsonReader);
			}
			jsonReader.endArray();
		} finally {
			jsonReader.close();
		}
		isOpen = true;
	}

	private void dispatchMessage(JsonReader reader) throws IOException {
		JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
		if (element instanceof JsonObject == false) {
			return;
		}

		JsonObject jsonObject = (JsonObject) element;
		if (!jsonObject.has("message_type"))
			return;

		String messageType = jsonObject.get("message_type").getAsString();
		int currentOffset = -1;
		if (messageType.equals("wb")) {
			currentOffset = -1;
		} else {
			if (!jsonObject.has("offset_timestamp"))
				return;
			currentOffset = jsonObject.get("offset_timestamp").getAsInt();
		}

		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].handle(messageType, currentOffset, jsonObject)) {
				return;
			}
		}
	}

	/**
	 * 获取各处理器在start到end范围内的消息
	 * 
	 * @param start
	 *            开始offset
	 * @param end
	 *            结束offset
	 * @param needShapes
	 *            是否附带当前页的图形消息
	 */
	public List<? extends Message2> getMessages(int start, int end, boolean needShapes) {
		checkOpen();

		List<Message2> result = new LinkedList<Message2>();

		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i] == shapeHandler) {
				continue;
			}
			List<? extends Message2> list = handlers[i].getMessages(start, end);
			if (list != null) {
				result.addAll(list);
			}
		}
		if (needShapes) {
			DocPageMessage pageMessage = (DocPageMessage) getPageMessage(end);
			if (pageMessage != null) {
				result.addAll(shapeHandler.getShapeMessages(pageMessage.getDocId(), pageMessage.getPage(), start, end));
			}
		}
		return result;
	}

	public List<? extends Message2> getShapeMessages(String docId, int page, int start, int end) {
		checkOpen();

		List<Message2> result = new LinkedList<Message2>();
		result.addAll(shapeHandler.getShapeMessages(docId, page, start, end));
		return result;
	}

	public List<? extends Message2> getUserMessages(int end) {
		checkOpen();

		List<Message2> result = new LinkedList<Message2>();
		result.addAll(userHandler.getUserMessages(end));
		return result;
	}

	public Message2 getPageMessage(int end) {
		checkOpen();
		return docHandler.getPageMessage(end);
	}

	public List<? extends Message2> getNoticeMessages() {
		checkOpen();
		return noticeHandler.getLatestNotices();
	}

	private void checkOpen() {
		if (!isOpen) {
			throw new IllegalStateException("信令文件还未打开");
		}
	}

}
