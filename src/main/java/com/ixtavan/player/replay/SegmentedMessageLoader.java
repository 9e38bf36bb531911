package com.ixtavan.player.replay;

import com.ixtavan.player.message.Message2;
import com.ixtavan.player.message.MessageSendHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class SegmentedMessageLoader {
	private FileSegment[] files;
	private int currentIndex;
	private Gson gson = new Gson();

	private MessageSendHandler messageSendHandler = new MessageSendHandler();

	public SegmentedMessageLoader(FileSegment[] files) {
		this.files = files;

		currentIndex = -1;
	}

	public void close() {
		messageSendHandler.clear();
	}

	private void loadFile(FileSegment segment) throws IOException {
		if (segment == null)
			return;

		JsonReader jsonReader = gson.newJsonReader(new FileReader(segment.localFile));
		try {
			jsonReader.beginArray();
			while (jsonReader.hasNext()) {
				parseMessage(jsonReader);
			}
			jsonReader.endArray();
		} finally {
			jsonReader.close();
		}

	}

	private void parseMessage(JsonReader reader) throws IOException {
		JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
		if (element instanceof JsonObject == false) {
			return;
		}

		JsonObject jsonObject = (JsonObject) element;
		if (!jsonObject.has("message_type"))
			return;
		if (!jsonObject.has("offset_timestamp"))
			return;

		String messageType = jsonObject.get("message_type").getAsString();
		int currentOffset = jsonObject.get("offset_timestamp").getAsInt();

		messageSendHandler.handle(messageType, currentOffset, jsonObject);
	}

	public List<? extends Message2> getMessages(int start, int end) {
		if (files == null) {
			return Collections.emptyList();
		}

		int newIndex = findFileIndex(end);
		if (newIndex >= 0 && newIndex != currentIndex) {
			messageSendHandler.clear();

			currentIndex = newIndex;
			try {
				// 同时加载前一个分段文件
				if (currentIndex > 0) {
					loadFile(files[currentIndex - 1]);
				}
				loadFile(files[currentIndex]);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return messageSendHandler.getMessages(start, end);
	}

	private int findFileIndex(int end) {
		for (int i = 0; i < files.length; i++) {
			// 第一个文件,则比较第一个文件的endOffset
			if (i == 0 && end <= files[i].endOffset) {
				return i;
			}
			// 最后一个文件，则比较最后一个文件的endOffset
			if (i == files.length - 1 && end > files[i].endOffset) {
				return i;
			}

			// 其余文件，则比较当前文件的开头结尾
			if (end <= files[i].endOffset && end > files[i - 1].endOffset) {
				return i;
			}
		}
		return -1;
	}
}
