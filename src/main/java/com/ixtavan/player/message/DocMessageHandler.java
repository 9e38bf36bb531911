package com.ixtavan.player.message;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 处理doc_add/page_change/wb/doc_all_res消息
 * 
 */
public class DocMessageHandler implements MessageHandler {
	private Message2 whiteboardMessage;
	private List<DocPageMessage> docAddMessages;

	private List<DocPageMessage> docDelMessages;
	private List<DocPageMessage> pageChangeMessages;
	private List<DocPageMessage> docAllResMessages;

	private final String docAddTemplate = "{\n" + "  \"agent_id\": 0,\n" + "  \"agent_policy\": 3,\n" + "  \"doc\": {\n" + "    \"ext\": \".jpg\",\n"
			+ "    \"id\": \"0\",\n" + "    \"name\": \"whiteboard\",\n" + "    \"page_info\": {\n" + "      \"height\": {board_url_height},\n"
			+ "      \"is_doc\": false,\n" + "      \"total_pages\": 0,\n" + "      \"url\": \"{real_board_url}\",\n"
			+ "      \"url_prefix\": \"{real_board_url}\",\n" + "      \"width\": {board_url_width}\n" + "    }\n" + "  },\n"
			+ "  \"message_type\": \"doc_add\",\n" + "  \"offset_timestamp\": -1,\n" + "  \"timestamp\": 0\n" + "}";
	private final String pageChangeTemplate = "{\n" + "  \"agent_id\": 0,\n" + "  \"agent_policy\": 3,\n" + "  \"doc_id\": \"0\",\n"
			+ "  \"message_type\": \"page_change\",\n" + "  \"offset_timestamp\": -1,\n" + "  \"page\": 0,\n" + "  \"timestamp\": 0,\n"
			+ "  \"user_id\": \"0\"\n" + "}";

	public DocMessageHandler() {
		docAddMessages = new ArrayList<DocPageMessage>();
		docDelMessages = new ArrayList<DocPageMessage>();
		pageChangeMessages = new ArrayList<DocPageMessage>();
		docAllResMessages = new ArrayList<DocPageMessage>();
	}

	@Override
	public boolean handle(String messageType, int currentOffset, JsonObject jsonObject) {
		if ("doc_add".equals(messageType)) {
			if (!jsonObject.has("doc"))
				return false;
			DocPageMessage message = new DocPageMessage(jsonObject.toString(), currentOffset, messageType);
			String docId = jsonObject.get("doc").getAsJsonObject().get("id").getAsString();
			message.setDocId(docId);
			docAddMessages.add(message);
			return true;
		} else if ("doc_del".equals(messageType)) {
			// doc_del消息不在此处理
		} else if ("page_change".equals(messageType)) {
			DocPageMessage message = new DocPageMessage(jsonObject.toString(), currentOffset, messageType);
			String docId = jsonObject.get("doc_id").getAsString();
			int page = jsonObject.get("page").getAsInt();
			message.setDocId(docId);
			message.setPage(page);
			pageChangeMessages.add(message);
			return true;

		} else if ("wb".equals(messageType)) {
			JsonObject pageInfo = jsonObject.get("doc").getAsJsonObject().get("page_list").getAsJsonArray().get(0).getAsJsonObject();
			int width = pageInfo.get("width").getAsInt();
			int height = pageInfo.get("height").getAsInt();
			String url = pageInfo.get("url").getAsString();
			whiteboardMessage = new Message2(
					docAddTemplate.replace("{board_url_height}", String.valueOf(height)).replace("{board_url_width}", String.valueOf(width)).replace("{real_board_url}", url),
					-1, "doc_add");
			DocPageMessage message = new DocPageMessage(pageChangeTemplate, -1, "page_change");
			message.setDocId("0");
			message.setPage(0);
			pageChangeMessages.add(message);

			return true;
		} else if ("doc_all_res".equals(messageType)) {
			DocPageMessage message = new DocPageMessage(jsonObject.toString(), currentOffset, messageType);
			String docId = jsonObject.get("doc_id").getAsString();
			message.setDocId(docId);
			docAllResMessages.add(message);
			pageChangeMessages.add(message);
			return true;
		}

		return false;
	}

	@Override
	public List<? extends Message2> getMessages(int start, int end) {
		List<Message2> result = new LinkedList<Message2>();
		if (start < 0 && whiteboardMessage != null) {
			result.add(whiteboardMessage);
		}
		int docAddStart = MessageListUtil.binarySearch(docAddMessages, start, false);
		int docAddEnd = MessageListUtil.binarySearch(docAddMessages, end, false);
		result.addAll(MessageListUtil.sliceByRange(docAddMessages, docAddStart, docAddEnd));

		int index = MessageListUtil.findIndexAtOrBefore(pageChangeMessages, end);
		if (pageChangeMessages.size() > index)
			result.add(pageChangeMessages.get(index));

		int docAllResStart = MessageListUtil.binarySearch(docAllResMessages, start, false);
		int docAllResEnd = MessageListUtil.binarySearch(docAllResMessages, end, false);
		List<? extends Message2> docAllResInRange = MessageListUtil.sliceByRange(docAllResMessages, docAllResStart, docAllResEnd);
		if (docAllResInRange.size() > 0 && !result.contains(docAllResInRange.get(0)))
			result.add(docAllResInRange.get(0));

		return result;
	}

	@Override
	public void clear() {
		docAddMessages.clear();
		docDelMessages.clear();
		pageChangeMessages.clear();
		docAllResMessages.clear();
	}

	public Message2 getPageMessage(int end) {
		int index = MessageListUtil.findIndexAtOrBefore(pageChangeMessages, end);
		if (pageChangeMessages.size() > index) {
			return pageChangeMessages.get(index);
		} else {
			return null;
		}
	}
}
