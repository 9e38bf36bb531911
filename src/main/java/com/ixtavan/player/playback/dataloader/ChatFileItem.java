package com.ixtavan.player.playback.dataloader;

/**
 * One entry of chatFileInfo.json: the offset range of one chat file, in the order of signal.chat.
 */
public class ChatFileItem {
    public int startOffset;
    public int endOffset;
}
