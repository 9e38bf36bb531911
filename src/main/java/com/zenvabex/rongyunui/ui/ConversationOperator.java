/*
 * Lets a caller ask for the conversation with a given target id to be removed.
 */
package com.zenvabex.rongyunui.ui;

/**
 * 操作对话
 */
public interface ConversationOperator {
    void removeConversation(String targetId);
}
