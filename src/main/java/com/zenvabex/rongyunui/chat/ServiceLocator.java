/*
 * Lazily creates one shared MessageManager and one ConversationManager by reflection and hands
 * them out through static getters. The public static fields can be assigned beforehand, and the
 * getters then return those objects instead of creating new ones.
 */
package com.zenvabex.rongyunui.chat;

public class ServiceLocator {

    public static MessageService messageService;
    public static ConversationService conversationService;

    public static MessageService getMessageService() {
        if (messageService == null) {
            messageService = createInstance(MessageManager.class);
        }
        return messageService;
    }

    public static ConversationService getConversationService() {
        if (conversationService == null) {
            conversationService = createInstance(ConversationManager.class);
        }

        return conversationService;
    }


    private static <T> T createInstance(Class<T> clazz) {
        if (clazz == null) {
            throw new RuntimeException("clazz can not be null");
        }
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after a reflection failure has been printed, so callers get an unchecked
        // exception rather than null.
        throw new RuntimeException("clazz create instance failed");
    }
}
