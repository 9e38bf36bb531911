// Stand-in for the IM SDK's conversation (the IM SDK is not available here): a snapshot of one conversation of
// the stand-in RongIMClient's store, with its latest message and unread count.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE, CUSTOMER_SERVICE }

    private final String targetId;
    private final Message latest;
    private final int unreadCount;

    public Conversation(String targetId, Message latest, int unreadCount) {
        this.targetId = targetId;
        this.latest = latest;
        this.unreadCount = unreadCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latest.getContent();
    }

    public String getSenderUserId() {
        return latest.getSenderUserId();
    }

    public int getLatestMessageId() {
        return latest.getMessageId();
    }

    public long getSentTime() {
        return latest.getSentTime();
    }

    public long getReceivedTime() {
        return latest.getReceivedTime();
    }

    public int getUnreadMessageCount() {
        return unreadCount;
    }
}
