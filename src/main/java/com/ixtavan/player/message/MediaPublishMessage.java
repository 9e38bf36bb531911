package com.ixtavan.player.message;

public class MediaPublishMessage extends Message2 {

	private boolean videoOn;
	private boolean audioOn;
	private String userId;

	public MediaPublishMessage(String rawJson, int offset, String messageType) {
		super(rawJson, offset, messageType);
	}

	public void setAudioOn(boolean audioOn) {
		this.audioOn = audioOn;
	}

	public void setVideoOn(boolean videoOn) {
		this.videoOn = videoOn;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
