/*
 * Shows the student's chat conversation list on top of BaseConversationFragment. The list reloads
 * when the fragment is created, or becomes visible while a session is logged in, and it is cleared
 * on logout. Loading checks the network and the IM connection: it either enters the base class's
 * connected path directly or asks CustomerServiceHelper to connect. Two broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, react to a connection-success broadcast
 * and to a per-conversation read broadcast. When the base class reports conversation ids, friend
 * details are fetched through ChatManager and merged into the shared conversations list, flagged
 * items are moved to the front, and the list and unread total are refreshed.
 */
package com.norvador.kkstudent.modules.message.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zenvabex.rongyunui.audio.Logger;
import com.zenvabex.rongyunui.audio.ToastUtils;
import com.zenvabex.rongyunui.chat.ConnectionCallback;
import com.zenvabex.rongyunui.model.ConversationItem;
import com.zenvabex.rongyunui.ui.BaseConversationFragment;
import com.norvador.kkstudent.manager.ChatManager;
import com.norvador.kkstudent.manager.CourseRepository;
import com.norvador.kkstudent.manager.LoginEventDispatcher;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.ChatFriendsSimpleInfos;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.cache.ApiClient;
import com.peldenix.lib.state.EmptyStateHelper;
import com.peldenix.lib.state.EmptyStateHost;
import com.peldenix.lib.util.NetworkUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 会话列表
 */
public class ConversationFragment2 extends BaseConversationFragment implements LoginEventDispatcher.LoginOutListener, LoginEventDispatcher.LoginSuccessListener, EmptyStateHost {
    private final String TAG = "MyConversationF";
    private ConnectedReceiver connectedReceiver;
    private ReadMsgReceiver readMsgReceiver;
    /**
     * Friend details cached from ChatManager after each successful load and searched by
     * findFriendInfo; null until the first success.
     */
    private ChatFriendsSimpleInfos friendInfos;
    /**
     * 是否已经初始化过了
     */
    protected boolean initialized = false;

    private boolean autoLoad = true;

    // -----------------几个生命周期的方法-------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each receiver registers itself in its constructor through getContext(), so onDestroy
        // must unregister both.
        connectedReceiver = new ConnectedReceiver("com.norvador.rkk.biz.RONGYUN_CONECCTED");
        readMsgReceiver = new ReadMsgReceiver("com.norvador.rkk.biz.RONG_READ_MSG");
        LoginEventDispatcher.getInstance(getContext()).addLoginOutListener(this);
        LoginEventDispatcher.getInstance(getContext()).addLoginSuccessListener(this);
        // Set before the first load so that setUserVisibleHint calls arriving earlier do nothing.
        initialized = true;
        // Called directly as the initial load: it loads when logged in and otherwise clears the
        // list.
        onLoginSuccess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectedReceiver.unregister();
        readMsgReceiver.unregister();
        LoginEventDispatcher.getInstance(getContext()).removeLoginOutListener(this);
        LoginEventDispatcher.getInstance(getContext()).removeLoginSuccessListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!initialized) {
            return;
        }
        // Each time the page becomes visible, the login check and load run again.
        if (isVisibleToUser) {
            onLoginSuccess();
        }
    }

    /**
     * With network and an existing IM connection, enters the base connected path at once; with
     * network but no connection, asks CustomerServiceHelper to connect; offline, it only updates
     * the empty state.
     */
    public void loadConversations(final boolean silent) {
        // Only a non-null empty list shows state 3 here; a null list skips this check.
        if (conversations != null && conversations.size() == 0) {
            showState(3);
        }
        if (NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                super.onConnected();
            } else {
                //需要去连接一下融云的服务器
                if (getContext() == null) {
                    // A detached fragment has no context, so the connect request is skipped.
                    return;
                }
                CustomerServiceHelper.ensureConnected(getContext().getApplicationContext(), new ConnectionCallback() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onError(int errorCode) {

                    }

                    @Override
                    public void onDisconnected() {

                    }
                });
            }
        } else {
            // Offline, state 2 is shown only when there is nothing to display, so already loaded
            // conversations stay visible.
            if (conversations == null || conversations.size() == 0) {
                showState(2);
            }
        }
    }

    @Override
    protected void onDisconnected() {
        // Shows the host activity's loading dialog through initViews; onDataReady closes it
        // through initListeners.
        initViews();
    }

    @Override
    protected void onDataReady() {
        initListeners();
    }

    @Override
    protected void onConversationClicked(ConversationItem conversationItem) {
        // The dialog is shown on onStart and closed on onFinish of the chat callback.
        CustomerServiceHelper.startChat(getContext(), conversationItem, true, new CustomerServiceHelper.ChatCallback() {
            @Override
            public void onStart() {
                initViews();
            }

            @Override
            public void onFinish() {
                initListeners();
            }
        });
    }

    @Override
    protected void onEmptyAction() {
        //跳转到项目列表里面去显示
        HomeTypeSearchActivity.start(getContext(), HomeTypeSearchActivity.TYPE_SENIOR);
    }

    @Override
    protected void showUnreadCount(int number) {
        // The unread total is forwarded unchanged to CourseRepository.notifyError.
        CourseRepository.getInstance(getContext()).notifyError(number);
    }

    protected void initViews() {
        if (rootView != null) {
            // Posting to rootView runs the dialog call on the UI thread, and the null check skips
            // it before the view exists; hosts that are not a BaseActivity get no dialog.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).showLoadingDialog();
                    }
                }
            });
        }
    }

    protected void initListeners() {
        if (rootView != null) {
            // Mirrors initViews but closes the dialog.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).closeLoadingDialog();
                    }
                }
            });
        }
    }

    @Override
    protected void onConversationIdsLoaded(String targetIds) {
        // Both callbacks read conversations without a null check, so the base class must have
        // created the list before this runs.
        ChatManager.getInstance(KKStudentApp.getAppContext()).loadFriendsInfo(targetIds, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // The state is chosen from the list size before friend details are applied: an
                // empty list shows 3, otherwise 1.
                if (conversations.size() == 0) {
                    Logger.e(TAG, "请求成功，但是没有数据");
                    showState(3);
                } else {
                    showState(1);
                }
                friendInfos = ChatManager.getInstance(KKStudentApp.getAppContext()).getFriendsInfo();
                // With no friend details, neither refreshList nor updateTotalUnread runs.
                if (friendInfos == null || friendInfos.userInfoList == null || friendInfos.userInfoList.size() == 0) {
                    return;
                }
                // Details and reordering are applied to conversations before refreshList redraws
                // it and updateTotalUnread recounts.
                applyFriendInfos();
                refreshList();
                updateTotalUnread();
            }

            @Override
            public void onReqFailed(int code, String msg) {
                Logger.e(TAG, "请求失败");
                //断网时,只有在没有数据的情况下才展示无网络
                if ("哎呀，网络连接不到了".equals(msg) || code == ApiClient.NO_NETWORK) {
                    if (conversations.size() == 0) {
                        showState(2);
                    }
                }
                // The server message is toasted on every failure, including network ones.
                ToastUtils.showShort(KKStudentApp.getAppContext(), msg);
            }
        });
    }

    /**
     * 每次获取到新数据后, 都要刷新好友信息
     */
    private void applyFriendInfos() {
        // Each conversation is matched by targetId with a linear scan of the cache; items without
        // a match are left unchanged.
        for (int i = 0; i < conversations.size(); i++) {
            ConversationItem current = conversations.get(i);
            ChatFriendsSimpleInfos.FriendInfo friendInfo = findFriendInfo(current.getTargetId());
            if (friendInfo != null) {
                friendInfo.update(current);
            }
        }

        //移动未读数量到头部
        if (conversations.size() > 0) {
            // Guarded because moveUnreadToTop reads index 0 and would throw on an empty list.
            moveUnreadToTop();
        }
    }

    /**
     * Returns the first entry whose getRongCloudUId equals the argument, or null when nothing is
     * cached or nothing matches; a null argument throws because equals is called on it.
     */
    protected ChatFriendsSimpleInfos.FriendInfo findFriendInfo(String rongCloudUId) {
        if (friendInfos == null || friendInfos.userInfoList == null) {
            return null;
        }
        for (ChatFriendsSimpleInfos.FriendInfo friendInfo : friendInfos.userInfoList) {
            if (rongCloudUId.equals(friendInfo.getRongCloudUId())) {
                return friendInfo;
            }
        }
        return null;
    }

    /**
     * 把有标记的会话移到头部
     * 第一个有标记时直接返回，否则从第二个开始
     */
    protected void moveUnreadToTop() {
        if (conversations.get(0).hasZeroFlag()) {
            return;
        }
        // Each flagged item from index 1 on is removed and reinserted at 0, which only shifts
        // earlier indices, so every later item is still visited once. For example, flags [no, yes,
        // no, yes] at indices 0 to 3 end as [3, 1, 0, 2]: flagged items end up reversed, and
        // unflagged ones keep their order.
        for (int i = 1; i < conversations.size(); i++) {
            if (conversations.get(i).hasZeroFlag()) {
                ConversationItem targetItem = conversations.get(i);
                conversations.remove(i);
                conversations.add(0, targetItem);
            }
        }
    }

    /**
     * 已登录则加载会话，否则清空列表
     */
    @Override
    public void onLoginSuccess() {
        Logger.log("清空数据");
        // When not logged in, the list is emptied only if the adapter exists, but state 3 is shown
        // either way.
        if (StudentSession.getInstance(KKStudentApp.getAppContext()).isLoggedIn()) {
            loadConversations(false);
        } else {
            if (conversationAdapter != null) {
                conversations.clear();
                conversationAdapter.notifyDataSetChanged();
            }
            showState(3);
        }
    }

    @Override
    public void onLoginOut() {
        // Unlike onLoginSuccess, state 3 is shown here only when the adapter exists.
        if (conversationAdapter != null) {
            if (conversations != null) {
                conversations.clear();
            }
            conversationAdapter.notifyDataSetChanged();
            showState(3);
        }
    }

    class ConnectedReceiver extends BroadcastReceiver {
        /**
         * 参数代表要筛选匹配的字符串
         *
         * @param action
         */
        public ConnectedReceiver(String action) {
            // Registers with the fragment's context, so getContext() must be non-null here and
            // again in unregister.
            IntentFilter filter = new IntentFilter(action);
            getContext().registerReceiver(this, filter);
        }

        public void unregister() {
            getContext().unregisterReceiver(this);
        }

        /**
         * 收到连接成功的广播后加载会话
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing isOk extra defaults to false and is ignored; on true, the base class's
            // onConnected runs directly.
            if (intent.getBooleanExtra("isOk", false)) {
                ConversationFragment2.super.onConnected();
            }
        }
    }

    class ReadMsgReceiver extends BroadcastReceiver {
        /**
         * 参数代表要筛选匹配的字符串
         *
         * @param action
         */
        public ReadMsgReceiver(String action) {
            IntentFilter filter = new IntentFilter(action);
            getContext().registerReceiver(this, filter);
        }

        public void unregister() {
            getContext().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing or empty rongId is ignored; otherwise that conversation's unread count is
            // cleared before the total is recounted.
            String rongId = intent.getStringExtra("rongId");
            Logger.e("rongId", "------" + rongId);
            if (TextUtils.isEmpty(rongId)) {
                return;
            }
            clearUnread(rongId);
            updateTotalUnread();
        }
    }

    @Override
    public void setupEmptyState(ViewGroup mPanelEmptyStateRoot) {
        // Both empty-state methods delegate to EmptyStateHelper with this fragment as host.
        EmptyStateHelper.setupEmptyState(this, mPanelEmptyStateRoot);
    }

    @Override
    protected void onListUpdated() {
    }

    @Override
    public boolean isEmptyStateShown() {
        return EmptyStateHelper.isEmptyStateShown(this);
    }
}
