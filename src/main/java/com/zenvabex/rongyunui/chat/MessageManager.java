/*
 * Sends text, image and voice messages to private chats through the RongIM client, fetches
 * history, and fans incoming messages out to registered observers. Each send turns the client's
 * attached message into a ChatMessage for the caller before the final success or error callback.
 * Own image messages stay in sendingImages from attach until success or error. During that time
 * upload progress is written onto the same ChatMessage object the caller received. Incoming
 * messages flow only after registerReceiveListener installs the listener, and each one goes to
 * every observer registered when it arrives.
 */
package com.zenvabex.rongyunui.chat;

import android.net.Uri;
import android.util.Log;

import com.zenvabex.rongyunui.model.ChatMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageManager implements MessageService {
    /**
     * Lower bound applied to the page size in getHistoryMessages.
     */
    public final static int MIN_HISTORY_COUNT = 20;
    public final String tag = "MessageManager";

    /**
     * Own image messages between attach and completion. updateSendProgress changes these entries
     * in place, and the caller sees the changes because onAttached was handed the same objects.
     */
    private List<ChatMessage> sendingImages = new ArrayList<>();

    /**
     * Observers are called in the order they were added. Adding the same observer twice makes it
     * fire twice, and removeObserver drops only one copy.
     */
    private List<MessageObserver> observers = new ArrayList<>();


    @Override
    public void sendTextMessage(String targetId, String content, final MessageSendCallback callback) {
        // Text goes out as a PRIVATE message through the generic sendMessage path.
        TextMessage messageContent = TextMessage.obtain(content);
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, messageContent);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    // The ChatMessage is built only when there is a callback to receive it.
                    ChatMessage msg = new ChatMessage().fromMessage(message);
                    callback.onAttached(msg);
                }
                Log.e(tag, "msg attached");
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess();
                }
                Log.e(tag, "msg onSuccess");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError();
                }
                Log.e(tag, "msg onError  ---" + errorCode);
            }
        });
    }

    @Override
    public void sendImageMessage(String targetId, Uri imgUri, final MessageSendCallback callback) {
        // The same Uri is passed for both Uri arguments, with the boolean flag false.
        ImageMessage messageContent = ImageMessage.obtain(imgUri, imgUri, false);
        RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, targetId, messageContent, null, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {
                ChatMessage item = new ChatMessage().fromMessage(message);
                // only own image messages (TYPE_IMAGE_SELF) are tracked for upload progress
                if (item.getType() == ChatMessage.TYPE_IMAGE_SELF) {
                    sendingImages.add(item);
                }
                if (callback != null) {
                    callback.onAttached(item);
                }
                Log.e("chatModel", "Img msg attached");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Stops tracking the failed message. The break right after remove keeps the
                // for-each loop from going on over the changed list.
                for (ChatMessage item : sendingImages) {
                    if (item.getMessageId() == message.getMessageId()) {
                        sendingImages.remove(item);
                        break;
                    }
                }
                if (callback != null) {
                    callback.onError();
                }
                Log.e(tag, "msg onError  ---" + errorCode);
            }

            @Override
            public void onSuccess(Message message) {
                // 2018 is the value updateSendProgress treats as finished: it becomes the item's
                // progress and the entry is removed.
                updateSendProgress(message.getMessageId(), 2018);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(Message message, int i) {
                Log.e(tag, "msg 开始上传  ---" + i);
                // The reported progress i is copied onto the tracked ChatMessage with the same
                // message id.
                updateSendProgress(message.getMessageId(), i);
            }
        });
    }

    /**
     * Updates the first tracked image whose id matches, then returns; untracked ids are ignored.
     * For example, progress 40 for id 7 sets that item to 40 and keeps it, while 2018 sets it and
     * removes it.
     */
    private void updateSendProgress(int messageId, int progress) {
        for (int index = 0; index < sendingImages.size(); ++index) {
            ChatMessage item = sendingImages.get(index);
            if (item.getMessageId() == messageId) {
                item.setProgress(progress);
                if (2018 == progress) {
                    sendingImages.remove(item);
                }
                return;
            }
        }
    }

    @Override
    public void sendVoiceMessage(String targetId, Uri voiceUri, int duration, final MessageSendCallback callback) {
        // The voice message is built field by field rather than with Message.obtain, but ends up
        // with the same PRIVATE type and target as the text path.
        Message message = new Message();
        VoiceMessage vMessage = VoiceMessage.obtain(voiceUri, duration);
        message.setContent(vMessage);
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setTargetId(targetId);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    ChatMessage item = new ChatMessage().fromMessage(message);
                    callback.onAttached(item);
                }
                Log.e(tag, "voc msg attached");
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError();
                }
                Log.e(tag, "voc msg onError  ---" + errorCode);
            }
        });
    }

    @Override
    public void registerReceiveListener() {
        // Incoming messages reach observers only after this call, and each call creates a new
        // listener instance.
        RongIM.setOnReceiveMessageListener(new ReceivedMessageListener());
    }


    @Override
    public void getHistoryMessages(String targetId, int oldestMessageId, int count, final DataCallback<List<ChatMessage>> callback) {
        // Raises the page size to at least MIN_HISTORY_COUNT: a count of 5 becomes 20, while 30
        // stays 30.
        count = count < MIN_HISTORY_COUNT ? MIN_HISTORY_COUNT : count;
        RongIMClient.getInstance().getHistoryMessages(Conversation
                .ConversationType.PRIVATE, targetId, oldestMessageId, count, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleMessages((List<Message>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode.getMessage());
                }
            }

            public void handleMessages(List<Message> list) {
                List<ChatMessage> result = new ArrayList<>();
                // Null and empty results both produce an empty list, never null.
                if (list == null || list.size() == 0) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    return;
                }
                for (Message message : list) {
                    ChatMessage item = new ChatMessage().fromMessage(message);
                    result.add(item);
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    @Override
    public void addObserver(MessageObserver observer) {
        // Null observers are rejected at registration, so dispatchMessage never calls into a null.
        if (observer == null) {
            throw new RuntimeException("MessageRecieverObserver cannot be null");
        }
        observers.add(observer);
    }

    @Override
    public void removeObserver(MessageObserver observer) {
        if (observer == null) {
            throw new RuntimeException("MessageRecieverObserver cannot be null");
        }
        observers.remove(observer);
    }

    /**
     * Calls each registered observer synchronously with the same ChatMessage instance.
     */
    public void dispatchMessage(ChatMessage message) {
        for (MessageObserver observer : observers) {
            observer.onMessageReceived(message);
        }
    }

    /**
     * 消息监听器
     */
    private class ReceivedMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            Log.e("Msg", "receiver");
            // Each received message is converted once, and that single object is shared by all
            // observers.
            ChatMessage item = new ChatMessage().fromMessage(message);
            dispatchMessage(item);
            return false;
        }
    }
}
