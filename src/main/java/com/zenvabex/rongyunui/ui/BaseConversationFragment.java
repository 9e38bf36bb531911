package com.zenvabex.rongyunui.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.adapter.ConversationAdapter;
import com.zenvabex.rongyunui.chat.ConversationService;
import com.zenvabex.rongyunui.chat.DataCallback;
import com.zenvabex.rongyunui.chat.MessageService;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.model.ChatMessage;
import com.zenvabex.rongyunui.model.ConversationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表共用逻辑抽取
 */

public abstract class BaseConversationFragment extends Fragment implements MessageService.MessageObserver, ConversationOperator {

    public static final int STATE_CONTENT = 1;
    public static final int STATE_NET_ERROR = 2;
    public static final int STATE_EMPTY = 3;
    protected View rootView;
    protected ConversationAdapter conversationAdapter;
    protected RelativeLayout emptyLayout;
    // 显示数据列表的RecyclerView
    private RecyclerView conversationList;
    private TextView totalUnreadView;
    //没有信息时的提示文字
    private TextView emptyText;
    private Button emptyButton;

    protected List<ConversationItem> conversations = new ArrayList<>();

    // 收到新消息后置为 true
    private boolean needRefresh = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册数据观察者
        ServiceLocator.getMessageService().addObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_conversation_list, container, false);
            initViews();
            initListeners();

            onError(0);
        } else {// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
        emptyText = (TextView) rootView.findViewById(R.id.fm_mycourse_empty_tv);
        conversationList = (RecyclerView) rootView.findViewById(R.id.rl_conversation_list);
        conversationList.setLayoutManager(new LinearLayoutManager(getContext()));
        conversationAdapter = new ConversationAdapter(this, conversations, getContext());
        conversationList.setAdapter(conversationAdapter);
        totalUnreadView = (TextView) rootView.findViewById(R.id.tv_total_unread_msg);
        emptyButton = (Button) rootView.findViewById(R.id.empty_bt);
    }

    protected void onConnected() {
        if (needRefresh) {
            needRefresh = false;
        }

        ServiceLocator.getConversationService().loadConversations(new ConversationService.ConversationListCallback() {
            @Override
            public void onLoaded(List<ConversationItem> conversationItems) {
                //如果 conversation 为空，则不需要显示（既 setData ）
                if (conversations == null) {
                    return;
                }
                conversations.clear();
                if (conversationItems != null) {
                    conversations.addAll(conversationItems);
                }
                if (conversations.size() == 0) {
                    showState(STATE_EMPTY);
                } else {
                    //获取到对话列表了
                    String ids = buildIdList(conversations);
                    onConversationIdsLoaded(ids);
                }
            }

            @Override
            public void onError(String errorInfo) {
                //获取对话列表失败
                Log.e("rongyunDebug", "Coneversation = " + errorInfo);

                if (conversations.size() == 0) {
                    showState(STATE_NET_ERROR);
                }
            }
        });
    }

    private String buildIdList(List<ConversationItem> conversations) {
        StringBuilder ids = new StringBuilder();

        for (int i = 0; i < conversations.size(); i++) {
            ids.append(conversations.get(i).getTargetId());

            if (i != conversations.size() - 1) {
                ids.append(",");
            }
        }
        return ids.toString();
    }

    private void initListeners() {

        conversationAdapter.setItemClickListener(new ConversationAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ConversationItem conversation) {
                BaseConversationFragment.this.onConversationClicked(conversation);
            }
        });

        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyAction();
            }
        });

    }

    /**
     * 移除一个对话
     *
     * @param userId 用户的targetId
     */
    @Override
    public void removeConversation(String userId) {
        // 发送请求删除对话
        ServiceLocator.getConversationService().removeConversation(userId, new DataCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                Toast.makeText(getContext(), success ? "移除成功!" : "移除失败，请求成功", Toast.LENGTH_SHORT).show();
                needRefresh = true;
                onConnected();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(getContext(), "移除失败，请求成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceLocator.getMessageService().removeObserver(this);

        if (conversationAdapter != null) {
            conversationAdapter.setItemClickListener(null);
        }
    }


    @Override
    public void onMessageReceived(ChatMessage message) {
        if (message == null) {
            return;
        }

        // 收到消息时标记需要刷新列表数据
        needRefresh = true;

        // 如果当前列表页可见，那么需要立即调用
        if (isVisible()) {
            onConnected();
        }
    }

    public void refreshList() {
        if (conversationAdapter != null) {
            conversationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除某个对话总未读数
     */
    public void clearUnread(String userId) {
        if (conversations == null || conversations.size() == 0) {
            return;
        }

        for (int i = 0; i < conversations.size(); i++) {
            if (!TextUtils.isEmpty(conversations.get(i).getTargetId()) && userId.equals(conversations.get(i).getTargetId())) {
                conversations.get(i).setUnreadCount(0);
                refreshList();
                return;
            }
        }
    }

    protected void updateTotalUnread(){
        int totalUnread = 0;

        for (ConversationItem conversationItem : conversations) {
            totalUnread += conversationItem.getUnreadCount();
        }

        onError(totalUnread);
    }

    // 更新未读数显示，负数按 0 处理
    public void onError(int totalUnread) {
        int unReadNum = totalUnread;
        if (unReadNum <= 0) {
            showUnreadCount(0);

        } else {
            showUnreadCount(unReadNum);
        }
    }

    // 显示不同的数据内容和状态，以及空视图情况下的视图内容
    public void showState(int state) {
        if (emptyLayout == null) {
            return;
        }

        switch (state) {
            case STATE_CONTENT:
                emptyLayout.setVisibility(View.GONE);
                conversationList.setVisibility(View.VISIBLE);
                break;
            case STATE_NET_ERROR:
                emptyLayout.setVisibility(View.VISIBLE);
                conversationList.setVisibility(View.GONE);
                Drawable netErrDra = emptyLayout.getResources().getDrawable(R.drawable.app_no_net);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(null, netErrDra, null, null);
                emptyText.setText(emptyLayout.getResources().getString(R.string.net_error));
                emptyButton.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                emptyLayout.setVisibility(View.VISIBLE);
                conversationList.setVisibility(View.GONE);
                Drawable empDra = emptyLayout.getResources().getDrawable(R.drawable.my_message_null);
                emptyText.setCompoundDrawablesWithIntrinsicBounds(null, empDra, null, null);
                emptyText.setText(emptyLayout.getResources().getString(R.string.my_message_empty));
                emptyButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // 显示未读数
    protected abstract void showUnreadCount(int totalUnread);

    // 点击有对话内容时的回调
    protected abstract void onConversationClicked(ConversationItem conversationItem);

    // 获取到对话列表后回调，参数为逗号分隔的 targetId
    protected abstract void onConversationIdsLoaded(String ids);

    protected abstract void onDisconnected();

    protected abstract void onDataReady();

    protected abstract void onListUpdated();

    protected abstract void onEmptyAction();
}
