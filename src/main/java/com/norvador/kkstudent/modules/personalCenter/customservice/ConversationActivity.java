/*
 * When the screen opens, it sends a text message through RongIMClient into a CUSTOMER_SERVICE
 * conversation, carrying the student's user name and phone from StudentSession. Once the send
 * succeeds, it deletes that message by its id, and every outcome is only logged. Back navigation
 * from either the toolbar or the system back key is first offered to the ConversationFragment
 * hosted in the layout, and the activity finishes only when the fragment does not consume it.
 */
package com.norvador.kkstudent.modules.personalCenter.customservice;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.peldenix.lib.utils.LogUtils;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationActivity extends BaseActivity {
    private Toolbar toolbar; //自定义导航栏

    @Override
    protected int getContentLayout() {
        return R.layout.conversation;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void init() {
        setStatusBarColor(R.color.color_white, true);
        // Both %s slots are filled from StudentSession, user name first and phone second; a null
        // value would be formatted as the text "null".
        final String mess = String.format("来源：Android学生端\n姓名：%s\n手机号：%s",
                StudentSession.getInstance(mActivity).getUserName(), StudentSession.getInstance(mActivity).getPhone());
        TextMessage content = TextMessage.obtain(mess);
        // The two null arguments pass no push content and no push data, so only the callback below
        // reports the outcome.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "YOUR_KEFU_ID", content, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                LogUtils.log("客服消息发送成功：" + mess);
                // deleteMessages takes an array of ids, so the single id returned for the sent
                // message is wrapped in a one-element array.
                int[] messageIds = new int[1];
                messageIds[0] = message.getMessageId();
                RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The result is cast to Boolean and handed to onDeleted, which logs the
                        // same line whatever value it receives.
                        onDeleted((Boolean) o);
                    }

                    public void onDeleted(Boolean bool) {
                        LogUtils.log("客服消息删除成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // A failed send is only logged; nothing is retried and the conversation screen
                // stays open.
                LogUtils.log("客服消息发送失败");
            }
        });
    }

    @Override
    protected void setListener() {
        // Routing the navigation icon through onBackPressed makes toolbar and hardware back share
        // the fragment check below.
        toolbar.setNavigationOnClickListener((view -> onBackPressed()));  //点击返回
    }

    @Override
    public void onBackPressed() {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        // The fragment is asked first; when it reports true it handled back itself, and the
        // activity stays open.
        if (!fragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
