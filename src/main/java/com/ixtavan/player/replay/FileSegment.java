package com.ixtavan.player.replay;

import java.io.File;

/**
 * 一个聊天文件及其覆盖的offset范围
 */
public class FileSegment {
	public final int startOffset;
	public final int endOffset;
	public final File localFile;

	public FileSegment(int startOffset, int endOffset, File localFile) {
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.localFile = localFile;
	}
}
