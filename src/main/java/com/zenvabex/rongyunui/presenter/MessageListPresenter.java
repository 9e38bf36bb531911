/*
 * Owns the in-memory chat list shown in a RecyclerView and keeps it decorated with timestamp
 * entries. Incoming messages from the message service are posted to the UI thread and appended.
 * History pages are sorted by message id and prepended, and then time separators are re-inserted
 * before the adapter is refreshed. The adapter and the countdown helper are handed this same list
 * object, so they see every change made here. release unsubscribes from the service, releases the
 * adapter and drops the view references.
 */
package com.zenvabex.rongyunui.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.adapter.MessageAdapter;
import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.chat.DataCallback;
import com.zenvabex.rongyunui.chat.MessageService;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.countdown.CountdownManager;
import com.zenvabex.rongyunui.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息显示与管理
 *  消息接收，消息发送
 */
public class MessageListPresenter implements Releasable {

    /**
     * Mutated in place by every add method. The adapter only shows the changes after a refresh or
     * notify.
     */
    List<ChatMessage> messages;
    /**
     * Static, so once it is built, every presenter shares one animation instance.
     */
    static AnimationDrawable micAnimation;
    private MessageService.MessageObserver receiveListener;//消息接收的listener
    private Handler handler;
    private MessageAdapter adapter;
    private CountdownManager helper;
    private RecyclerView recyclerView;
    private int unreadCount;

    private final long timeoutMillis = 8000L;
    private boolean pending = false;

    /**
     * Five minutes in milliseconds. Messages farther apart than this get a timestamp entry between
     * them.
     */
    private final long timeGap = 5 * 60 * 1000; // 消息显示时间间隔

    public MessageListPresenter(RecyclerView recyclerView) {
        messages = new ArrayList<>();
        handler = new Handler();

        this.recyclerView = recyclerView;
        setupRecyclerView();
        registerMessageListener();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext().getApplicationContext()));
        adapter = new MessageAdapter(messages, recyclerView.getContext());
        adapter.setHasStableIds(true);

        helper = new CountdownManager();
        helper.setItems(messages);
        helper.setView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Off by default, so refresh leaves the countdown helper alone unless this is set.
     */
    boolean helperEnabled = false;
    /**
     * 注册消息接收者
     */
    private void registerMessageListener() {
        receiveListener = new MessageService.MessageObserver() {//在MessageService的消息列表中注册一个MessageObserver
            @Override
            public void onMessageReceived(final ChatMessage message) {
                // Messages that do not involve the current user are dropped before any UI work.
                if (message == null || !message.isInvolvedInCurrentUser()) return;

                // 消息不能为空
                final RecyclerView view = recyclerView;
                // The view is read once. After release it is null and nothing is posted.
                if (view == null) return;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because release may run between posting and running.
                        if (recyclerView != null) {
                            // 走了appendMessage
                            appendMessage(message, true);
                            Context context = recyclerView.getContext();
                            // 发广播，通知消息来了
                            Intent intent = new Intent("com.norvador.rkk.biz.RONG_READ_MSG");
                            // Requires AppSession.currentUser to be set, since its id is read
                            // here.
                            intent.putExtra("rongId", AppSession.currentUser.getUserId());
                            context.sendBroadcast(intent);
                        }
                    }
                });
            }
        };

        ServiceLocator.getMessageService().addObserver(receiveListener);
    }

    /**
     * Fetches unreadCount messages older than the given one, adds that message itself, sorts the
     * batch by id and prepends it. A null message does nothing. setUnreadCount should be called
     * first, or the requested count is 0.
     */
    public void loadMessagesNear(final String rongId, final ChatMessage message) {
        if(message == null)
        {
            return;
        }
        final int oldestMessageId = message.getMessageId();
        ServiceLocator.getMessageService().getHistoryMessages(rongId, oldestMessageId, unreadCount,
                new DataCallback<List<ChatMessage>>() {
                    @Override
                    public void onResult(List<ChatMessage> chatMessages) {
                        // Only the anchor message gets its type resolved here; the fetched
                        // messages are added as returned.
                        message.resolveMessageType();
                        chatMessages.add(message);
                        // true makes refresh scroll to the last item.
                        prependMessages(sortMessages(chatMessages), true);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Toast.makeText(recyclerView.getContext().getApplicationContext(), "获取聊天失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * 加载更多消息
     */
    public void loadOlderMessages(String rongId, int oldestMessageId, final LoadCallback callback) {
        // 第一条不是时间类型的消息
        for (int i = 0; i < messages.size(); i++) {
            // The id of the first entry that is not a TYPE_NONE timestamp replaces the passed
            // oldestMessageId. The argument is only used when the list holds no such entry.
            if (messages.get(i).type != ChatMessage.TYPE_NONE) {
                oldestMessageId = messages.get(i).getMessageId();
                break;
            }
        }

        // 加载聊天历史
        ServiceLocator.getMessageService().getHistoryMessages(rongId, oldestMessageId, 20,
                new DataCallback<List<ChatMessage>>() {
                    @Override
                    public void onResult(List<ChatMessage> data) {
                        // false keeps the scroll position. The callback runs after the list is
                        // updated here, and also on error, so the caller can always stop its
                        // loading state.
                        prependMessages(sortMessages(data), false);
                        callback.onFinished();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (recyclerView != null) {
                            Toast.makeText(recyclerView.getContext().getApplicationContext(), "获取聊天失败", Toast.LENGTH_SHORT).show();
                        }
                        callback.onFinished();
                    }
                });
    }

    /**
     * Sorts in place by ascending message id and returns the same list.
     */
    private List<ChatMessage> sortMessages(List<ChatMessage> data) {
        Collections.sort(data, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage o1, ChatMessage o2) {
                return o1.getMessageId() - o2.getMessageId();
            }
        });
        return data;
    }

    public void onReady() {
    }

    /**
     * 延时刷新列表
     */
    public void scheduleScrollToBottom() {
        // Only notifies the adapter, after a 500 ms delay; no scroll call is made.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataChanged();
            }
        }, 500);
    }

    /**
     * isFromMe decides whether the list jumps to its last item after the adapter is notified.
     */
    public void refresh(boolean isFromMe) {
        notifyDataChanged();

        if (helperEnabled) {
            helper.refresh();
        }

        if (isFromMe) {
            scrollToBottom();
        }
    }

    /**
     * 消息更新
     */
    private void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after a batch was put at the front. The first TYPE_NONE entry marks where the old,
     * already decorated part begins, so only entries before it are processed, or all of them if
     * there is none. Walking backwards from pos-1 down to index 1 means insertions at i or i+1
     * never shift indices still to be visited. Last, a timestamp entry goes to index 0 whenever
     * the list is non-empty.
     */
    private void insertTimeSeparators() {
        // 插入初始时间消息
        // 第一条时间消息之前为新加入的消息
        int pos = -1;
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            if (messages.get(i).type == ChatMessage.TYPE_NONE) {
                pos = i;
                break;
            }
        }
        // Example: for [a, b, c, T, ...] pos is 3, so c, b and a are examined. With no TYPE_NONE
        // entry, pos equals the size.
        pos = pos == -1 ? messages.size() : pos;
        // 消息之间插入时间
        for (int i = pos - 1; i > 0; i--) {
            if (messages.get(i).type == ChatMessage.TYPE_NONE) {
                // 跳过时间对象
                continue;
            }
            // maskSensitiveText加锁定，屏蔽词
            if (messages.get(i).maskSensitiveText()) {
                // An entry of type 8 stamped with message i's time is placed right after it; when
                // i is the last index it is appended instead.
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setType(8);
                chatMessage.lastUpdated = messages.get(i).getSortTime();
                if (i == messages.size() - 1) {
                    messages.add(chatMessage);
                } else {
                    messages.add(i + 1, chatMessage);
                }
            }
            // 加timeGap时间间隔的提示(时间戳)
            long sortTime = messages.get(i).getSortTime();
            long lastSortTime = messages.get(i - 1).getSortTime();
            // Example: sort times of 0 and 360000 ms differ by 6 minutes, which is more than
            // timeGap, so a timestamp entry with the later time is inserted before message i.
            if (sortTime - lastSortTime > timeGap) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.lastUpdated = messages.get(i).getSortTime();
                messages.add(i, chatMessage);
            }
        }
        if (messages.size() > 0) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.lastUpdated = messages.get(0).getSortTime();
            messages.add(0, chatMessage);
        }
    }

    public void scrollToBottom() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Adds the message without timestamps or a refresh; the caller must refresh.
     */
    public void addMessage(ChatMessage message) {
        messages.add(message);
    }

    /**
     * 添加消息，添加时间戳
     */
    public void appendMessage(ChatMessage message, boolean needToUpdate) {
        // 附加在末尾
        if (messages.size() > 0 && message.getSortTime() - messages.get(messages.size() - 1).getSortTime() < timeGap) {
            // Within timeGap of the last entry, no timestamp is added. Example: last entry at
            // 600000 ms and new message at 780000 ms are 3 minutes apart, so the message goes
            // straight on the end.
            messages.add(message);
            if (message.maskSensitiveText()) {
                // 敏感词，加屏蔽成员占位
                ChatMessage chatMessageMask = new ChatMessage();
                chatMessageMask.setType(8);
                chatMessageMask.lastUpdated = message.getSortTime();
                messages.add(chatMessageMask);
            }
            refresh(needToUpdate);
            return;
        }
        // An empty list, or a gap of at least timeGap, gets a timestamp entry stamped with the
        // message's time, placed just before it.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.lastUpdated = message.getSortTime();
        messages.add(chatMessage);
        messages.add(message);
        if (message.maskSensitiveText()) {
            ChatMessage chatMessageMask = new ChatMessage();
            chatMessageMask.setType(8);
            chatMessageMask.lastUpdated = message.getSortTime();
            messages.add(chatMessageMask);
        }
        // 更新ui
        refresh(needToUpdate);
    }

    public void addMessages(List<ChatMessage> messageList) {
        messages.addAll(messageList);
    }

    /**
     * 数据查询结果
     */
    public void prependMessages(List<ChatMessage> messageList, boolean needFromMe) {
        // Index 0 is taken to be the leading timestamp from the previous insertTimeSeparators run.
        // It is removed so the re-run puts a fresh one in front of the new batch.
        if (messages.size() > 0) {
            messages.remove(0);//去掉第一个tip类型的消息chatMessage
        }
        messages.addAll(0, messageList);
        // 插入初始消息
        insertTimeSeparators();
        // 更新ui
        refresh(needFromMe);
    }

    /**
     * Returns this for chaining. The value is the page size loadMessagesNear asks for.
     */
    public MessageListPresenter setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        return this;
    }

    /**
     * 加载动画
     */
    public AnimationDrawable getMicAnimation() {
        // Built once from this presenter's resources and started on the next UI frame through
        // post. Later calls return the same running instance.
        if (micAnimation == null) {
            micAnimation = new AnimationDrawable();
            // Three 300 ms frames loop, one full cycle every 900 ms, because one-shot is turned
            // off.
            micAnimation.addFrame(recyclerView.getResources().getDrawable(R.drawable.mic_send1), 300);//每个300ms
            micAnimation.addFrame(recyclerView.getResources().getDrawable(R.drawable.mic_send2), 300);
            micAnimation.addFrame(recyclerView.getResources().getDrawable(R.drawable.mic_send3), 300);
            micAnimation.setOneShot(false);//这只动画的点击模式（如果是true 每一帧会停留在我最后一帧）
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    micAnimation.start();
                }
            });
        }
        return micAnimation;
    }

    /**
     * 音频播放
     */
    public void setVoiceHandler(VoiceInputHandler voiceInputHandler) {
        // Voice playback requests from list items go through the adapter to the voice handler.
        // This does nothing once the adapter is released.
        if (adapter != null) {
            adapter.setAudioPlayListener(voiceInputHandler);
        }
    }

    @Override
    public void release() {
        // 取消消息订阅
        ServiceLocator.getMessageService().removeObserver(receiveListener);
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        // The helper's view is cleared, but the helper itself is kept.
        if (helper != null) {
            helper.clearView();
        }

        if (recyclerView != null) {
            recyclerView = null;
        }

        // 移除待处理的消息
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    public interface LoadCallback {
        void onFinished();
    }
}
