package com.norvador.kkstudent.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.server.ImRelay;
import com.zenvabex.rongyunui.audio.AppSession;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab, logged in, against the backend and IM stand-ins: the conversation list and my seniors. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private ActivityController<MainActivity> main;

    private void openMessagesTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationViewEx) main.get().findViewById(R.id.main_bottom_nav)).setCurrentItem(2);
        TestBackend.idle(500);
    }

    @After
    public void stop() {
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void conversationsFollowThePeersAndOpenTheChat() throws Exception {
        AppSession.disconnect();
        setOnline(false);
        openMessagesTab();
        showListPageAgain();
        assertEquals("网络出了点问题，过会儿再试试", text(main.get().findViewById(R.id.rl_empty), R.id.fm_mycourse_empty_tv));
        setOnline(true);
        showListPageAgain(); // connects to the IM and loads
        TestBackend.idle(1000);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertEquals("暂无消息", text(main.get().findViewById(R.id.rl_empty), R.id.fm_mycourse_empty_tv));

        peerSays("T_501", "明天上课");
        TestBackend.idle(1500);
        peerSays("T_502", "作业收到了吗");
        RecyclerView list = main.get().findViewById(R.id.rl_conversation_list);
        long end = System.currentTimeMillis() + 10000;
        while (rows(list) < 2 && System.currentTimeMillis() < end) TestBackend.idle(100);
        assertEquals("王学姐 作业收到了吗 1", row(list, 0));
        assertEquals("李学长 明天上课 1", row(list, 1));
        assertTrue(list.isShown());

        list.getChildAt(1).performClick();
        TestBackend.idle(300);
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.norvador.kkstudent.one2one.chat", chat.getAction());
        assertEquals("T_501", chat.getStringExtra("TARGET_RONGYUN_ID"));
        assertEquals("李学长", chat.getStringExtra("TARGET_USER_NAME"));
        rows(list);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_unread_count).getVisibility());
        assertEquals("您有1条新消息", ((TextView) main.get().findViewById(R.id.tv_total_unread_msg)).getText().toString());
    }

    @Test
    public void seniorsComeFromTheBackendWithChatCallAndRenewal() throws Exception {
        openMessagesTab();
        main.get().findViewById(R.id.fm_message_plan_rb).performClick();
        TestBackend.idle(1500);
        RecyclerView list = main.get().findViewById(R.id.fm_me_teacher_rv);
        assertEquals(1, rows(list));
        View senior = list.getChildAt(0);
        assertEquals("李学长", text(senior, R.id.item_tv_chat_name));
        assertEquals("你有1位学长可以来帮助你学习", ((TextView) main.get().findViewById(R.id.tv_total_unread_msg2)).getText().toString());

        senior.findViewById(R.id.item_me_teacher_contact).performClick();
        TestBackend.idle(300);
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("T_501", chat.getStringExtra("TARGET_RONGYUN_ID"));
        assertEquals("13900000501", chat.getStringExtra("TARGET_PHONE"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        senior.findViewById(R.id.item_me_teacher_phone).performClick();
        TestBackend.idle(300);
        assertEquals("tel:13900000501", shadowOf(main.get()).getNextStartedActivity().getDataString());

        senior.findViewById(R.id.item_me_teacher_renewals).performClick();
        TestBackend.idle(1500);
        AlertDialog courses = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("金融学专业课一对一", courses.getListView().getAdapter().getItem(0).toString());
        shadowOf(courses).clickOnItem(0);
        Intent pay = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(501L, pay.getLongExtra("teacherId", 0));
        assertEquals("3", pay.getStringExtra("modelType"));
    }

    private void showListPageAgain() throws Exception {
        main.get().findViewById(R.id.fm_message_plan_rb).performClick();
        main.get().findViewById(R.id.fm_message_desc_rb).performClick();
        TestBackend.idle(300);
    }

    private static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return text(row, R.id.tv_chat_name) + " " + text(row, R.id.tv_content) + " " + text(row, R.id.tv_unread_count);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void peerSays(String peer, String text) {
        JSONObject content = new JSONObject();
        content.put("kind", "text");
        content.put("text", text);
        ImRelay.of(backend.server).send(peer, "10001", "PRIVATE", content, System.currentTimeMillis());
    }
}
