package com.ixtavan.player.message;

public class DocPageMessage extends Message2 {
	private String docId;
	private int page;

	public DocPageMessage(String rawJson, int offset, String messageType) {
		super(rawJson, offset, messageType);
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocId() {
		return this.docId;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return this.page;
	}
}
