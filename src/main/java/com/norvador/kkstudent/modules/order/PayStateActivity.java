/*
 * Shows the result of a payment and offers one follow-up action, chosen by the teacherId extra
 * that start() puts on the intent. When the id is not positive, the button returns to
 * MainActivity's study area. When it is positive, the button loads the teacher's user info through
 * ChatManager, finds the matching friend entry and asks the conversation service for that friend's
 * conversation. The result then goes to startPrivateChat, which opens the chat through
 * CustomerServiceHelper. The friendInfo field is shared between the request callback and
 * startPrivateChat. The loading dialog is opened before the request, closed in both request
 * callbacks and reopened around the chat start.
 */
package com.norvador.kkstudent.modules.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvabex.rongyunui.chat.ConversationService;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.model.ConversationItem;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.ChatManager;
import com.norvador.kkstudent.model.ChatFriendsSimpleInfos;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.norvador.kkstudent.utils.ToastHelper;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.NetworkUtils;
import com.peldenix.lib.util.ToastUtils;

/**
 * 描述：支付状态页面
 */
public class PayStateActivity extends BaseActivity {
    //标题栏
    private Toolbar toolbar;
    //标题文字
    private TextView titleText;
    //状态图片
    private ImageView stateImage;
    //状态文字
    private TextView stateText;
    //提示文字
    private TextView hintText;
    //按钮
    private Button actionButton;
    //好友信息
    private ChatFriendsSimpleInfos.FriendInfo friendInfo;

    /**
     * 描述：启动支付状态页面
     */
    public static void start(Context context, long teacherId) {
        // The extra key "teacherId" has to match the key read in init and in the button handler.
        // If the extra is missing, both reads give the default 0.
        Intent intent = new Intent(context, PayStateActivity.class);
        intent.putExtra("teacherId", teacherId);
        context.startActivity(intent);
    }
    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.pay_state_toolbar);
        titleText = findViewById(R.id.pay_state_title);
        stateImage = findViewById(R.id.pay_state_iv);
        stateText = findViewById(R.id.pay_state_tv);
        hintText = findViewById(R.id.pay_state_hint);
        actionButton = findViewById(R.id.pay_state_btn);
    }

    @Override
    protected void init() {
        //设置状态栏背景色
        setStatusBarColor(R.color.color_white, true);
        //获取前一页传递的数据
        long teacherId = getIntent().getLongExtra("teacherId", 0);
        // Zero or a negative id, including a missing extra, counts as having no teacher. The
        // button label and the click branch both test the same teacherId<=0 condition, so they
        // stay consistent.
        if (teacherId<=0) {
            actionButton.setText("查看课程");
        }else {
            actionButton.setText("联系学长，马上约课");
        }
    }

    @Override
    protected void setListener() {
        //左上角返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一页
                onBackPressed();
            }
        });
        //按钮
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取前一页传递的数据
                final long teacherId = getIntent().getLongExtra("teacherId", 0);
                if (teacherId<=0) {
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("page", 1);//跳转到学习页面
                    intent.putExtra("studyPage",2);//跳转到课程页面
                    startActivity(intent);
                    // Finishing this screen after starting MainActivity takes it off the back
                    // stack, so Back does not return to the payment result.
                    finish();
                }else {
                    // The connection is checked before the loading dialog opens, so when offline
                    // the user only gets the toast and no dialog is left open.
                    if (!NetworkUtils.isConnected(KKStudentApp.getAppContext())) {
                        ToastHelper.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
                        return;
                    }
                    // Each request outcome closes this dialog: onReqSuccess closes it before
                    // reading the result, and onReqFailed closes it as well.
                    showLoadingDialog();
                    //好友用户信息
                    /**
                     * 注：从后台刷新了一下老师的用户信息
                     */
                    String userId = "T_" +getIntent().getLongExtra("teacherId",0);
                    // The request key is the teacher id with a "T_" prefix, so id 42 is sent as
                    // "T_42". On success the loaded data is read back through getFriendsInfo.
                    ChatManager.getInstance(mActivity).loadFriendsInfo(userId,new RequestCallback() {
                        @Override
                        public void onReqSuccess() {
                            ToastUtils.show("获取对应的用户信息成功");
                            closeLoadingDialog();
                            ChatFriendsSimpleInfos userInfos = ChatManager.getInstance(mActivity).getFriendsInfo();
                            // A null result ends the flow quietly, and the dialog has already been
                            // closed above.
                            if (userInfos == null) return;
                            // The loop scans the whole list and compares the numeric userId with
                            // teacherId. If several entries match, the last one is kept in
                            // friendInfo.
                            for (int i = 0;i<userInfos.userInfoList.size();i++) {
                                if (teacherId==userInfos.userInfoList.get(i).userId) {
                                    friendInfo=userInfos.userInfoList.get(i);
                                }
                            }
                            // With no matching entry, the click ends without opening a chat.
                            if (friendInfo==null) return;
                            // The conversation is looked up by the friend's rongCloudUId, not by
                            // the teacher id.
                            ServiceLocator.getConversationService().getConversation(friendInfo.rongCloudUId,
                                    new ConversationService.ConversationCallback() {
                                        @Override
                                        public void onConversation(ConversationItem item) {
                                            // A null conversation is replaced with an empty
                                            // ConversationItem, so startPrivateChat always
                                            // receives an object.
                                            if (item==null) {
                                                item= new ConversationItem();
                                            }
                                            startPrivateChat(friendInfo.rongCloudUId,item);
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            // A lookup error still opens the chat, using a fresh
                                            // empty item.
                                            ConversationItem item= new ConversationItem();
                                            startPrivateChat(friendInfo.rongCloudUId,item);
                                        }
                                    });
                        }

                        @Override
                        public void onReqFailed(int errorCode, String errorMsg) {
                            ToastUtils.show("获取对应的用户信息失败");
                            closeLoadingDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * 描述：跳转到私聊页面
     */
    private void startPrivateChat(String rongCloudUId,ConversationItem conversationItem) {
        // friendInfo is filled into the item before startChat, so the item passed on carries the
        // friend's data. friendInfo is non-null here only because the caller returns early when it
        // is null.
        friendInfo.update(conversationItem); //融云id, 昵称, 头像
        CustomerServiceHelper.startChat(PayStateActivity.this, conversationItem, true, new CustomerServiceHelper.ChatCallback() {
            @Override
            public void onStart() { // 显示进度条
                // The helper's start and finish callbacks are posted through runOnUiThread, so the
                // dialog is touched on the UI thread whichever thread the helper calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayStateActivity.this.showLoadingDialog();
                    }
                });
            }

            @Override
            public void onFinish() { // 取消进度条
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayStateActivity.this.closeLoadingDialog();
                    }
                });
            }
        });
    }

    @Override
    protected int getContentLayout() {
        // This layout supplies every id bound in findViewById.
        return R.layout.activity_pay_state;
    }
}
