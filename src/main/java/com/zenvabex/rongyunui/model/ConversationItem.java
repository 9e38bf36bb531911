/*
 * Conversation list row built from an IM library Conversation. fromConversation turns the latest
 * message into a ChatMessage through fromContent and derives preview text from its content class.
 * It then fills a new item with the unread count, target id, receive time and latest message id as
 * strings, plus the preview and the model. Setters return this for chaining and normalize empty
 * strings.
 */
package com.zenvabex.rongyunui.model;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;

public class ConversationItem implements Serializable {
    private boolean top;
    public String lastText;
    public String subtitle;
    public String avatarUrl;
    public String displayName;
    public String lastTime;
    public long sentAt;
    public String title;
    public String flag;
    public long order;

    /**
     * True only when flag is exactly "0"; a null or empty flag counts as false.
     */
    public boolean hasZeroFlag() {
        if (TextUtils.isEmpty(flag)) return false;
        return "0".equals(flag);
    }

    public int unreadCount;
    private String targetId;
    private String latestMessageId;
    /**
     * The ChatMessage built from the latest message, kept with the row.
     */
    private ChatMessage chatModel;

    public String getLastTime() {
        return lastTime;
    }

    public ConversationItem setLastTime(String lastTime) {
        // A null or empty value becomes "0", so the stored time is never empty.
        if (TextUtils.isEmpty(lastTime)) {
            lastTime = "0";
        }
        this.lastTime = lastTime;
        return this;
    }

    public ConversationItem setLastText(String lastText) {
        // null is stored as an empty string.
        if (TextUtils.isEmpty(lastText)) {
            lastText = "";
        }
        this.lastText = lastText;
        return this;
    }

    public String getLastText() {
        return lastText;
    }

    public ConversationItem setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        return this;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public ConversationItem setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public ConversationItem setLatestMessageId(String latestMessageId) {
        this.latestMessageId = latestMessageId;
        return this;
    }

    public String getLatestMessageId() {
        return latestMessageId;
    }

    public boolean isTop() {
        return top;
    }

    public ConversationItem setTop(boolean top) {
        this.top = top;
        return this;
    }

    public ConversationItem setChatModel(ChatMessage chatModel) {
        this.chatModel = chatModel;
        return this;
    }

    public ChatMessage getChatModel() {
        return chatModel;
    }


    /**
     * Returns a new item and leaves this instance untouched; the new ChatMessage serves only as
     * the receiver for fromContent.
     */
    public ConversationItem fromConversation(Conversation conversation) {
        MessageContent latestMessage = conversation.getLatestMessage();
        ChatMessage model = new ChatMessage().fromContent(latestMessage, conversation.getSenderUserId(),
                conversation.getTargetId(), conversation.getLatestMessageId(), new MessageTimes(conversation.getSentTime(), conversation.getReceivedTime()));

        String lastText = "";
        // Text shows its content, voice and image show fixed bracketed labels, and any other class
        // leaves the preview empty.
        if (latestMessage instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) latestMessage;
            String textMessagecontent = textMessage.getContent();
            lastText = TextUtils.isEmpty(textMessagecontent) ? "" : textMessagecontent;
        } else if (latestMessage instanceof VoiceMessage) {
            lastText = "[语音]";
        } else if (latestMessage instanceof ImageMessage) {
            lastText = "[图片]";
        }

        // lastTime takes the receive time, not the send time, as a decimal string; for example,
        // 1500 gives "1500".
        ConversationItem item = new ConversationItem()
                .setUnreadCount(conversation.getUnreadMessageCount())
                .setTargetId(conversation.getTargetId())
                .setLastTime("" + conversation.getReceivedTime())
                .setLatestMessageId("" + conversation.getLatestMessageId())
                .setLastText(lastText)
                .setChatModel(model);

        return item;
    }
}
