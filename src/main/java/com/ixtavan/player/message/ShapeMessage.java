package com.ixtavan.player.message;

public class ShapeMessage extends Message2 {
	private String docId;
	private String shapeId;
	private int page;

	public ShapeMessage(String rawJson, int offset, String messageType) {
		super(rawJson, offset, messageType);
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setShapeId(String shapeId) {
		this.shapeId = shapeId;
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
