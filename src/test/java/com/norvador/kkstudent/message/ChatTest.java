package com.norvador.kkstudent.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.modules.course.LiveActivity;
import com.norvador.kkstudent.modules.message.MyChatActivity;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.norvador.server.ImRelay;
import com.zenvabex.rongyunui.audio.AudioRecorder;
import com.zenvabex.rongyunui.chat.ConversationService;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.emotion.EmotionManager;
import com.zenvabex.rongyunui.model.ChatMessage;
import com.zenvabex.rongyunui.model.ConversationItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-to-one chat (MyChatActivity) with a senior, opened as the app opens it, against the IM and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String PEER = "T_501";
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private ActivityController<MyChatActivity> chat;
    private MyChatActivity activity;

    @Before
    public void openChat() throws Exception {
        for (int i = 1; i <= 24; i++) peerSays("消息" + i);
        waitFor(() -> unread() == 24);
        ServiceLocator.getConversationService().clearUnreadStatus(PEER, null);
        peerSays("消息25");
        waitFor(() -> unread() == 1);

        ConversationItem item = conversation();
        item.title = PEER; // as the seniors page fills it
        item.sentAt = 501;
        item.flag = "1";
        item.avatarUrl = "李学长";
        item.subtitle = "13900000501";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerServiceHelper.startChat(from, item, true, null);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        chat = Robolectric.buildActivity(MyChatActivity.class, open).setup();
        activity = chat.get();
        TestBackend.idle(300);
    }

    @After
    public void stop() {
        AudioRecorder.sampleRate = 44100;
        chat.pause().stop().destroy();
    }

    @Test
    public void historyPagesSendingEveryKindAndThePeersReply() throws Exception {
        assertEquals(21, texts(ChatMessage.TYPE_TEXT_OTHER).size()); // a page of 20 before the latest, then the latest
        assertEquals("消息5", texts(ChatMessage.TYPE_TEXT_OTHER).get(0));
        SwipeRefreshLayout pull = activity.findViewById(R.id.srl_refresher);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        TestBackend.idle(300);
        assertEquals(25, texts(ChatMessage.TYPE_TEXT_OTHER).size());
        assertEquals("消息1", texts(ChatMessage.TYPE_TEXT_OTHER).get(0));

        EditText input = activity.findViewById(R.id.et_text_chat_msg_input);
        input.setText("  ");
        activity.findViewById(R.id.iv_chat_btn_send).performClick();
        input.setText("老师好");
        activity.findViewById(R.id.iv_chat_btn_send).performClick();
        activity.findViewById(R.id.iv_chat_flag_emoj).performClick();
        GridView emoji = (GridView) ((android.view.ViewGroup) activity.findViewById(R.id.rl_emj_container)).getChildAt(0);
        emoji.performItemClick(null, 0, 0);
        activity.findViewById(R.id.iv_chat_btn_send).performClick();
        waitFor(() -> sent("text").size() == 2 && backend.server.getStore().list("smsNotices").size() > 0);
        assertEquals("老师好", sent("text").get(0).getString("text"));
        assertEquals("10001>T_501", backend.server.getStore().list("smsNotices").getJSONObject(0).getString("pair")); // the peer is told by SMS
        assertEquals(EmotionManager.getEmotions().get(0), sent("text").get(1).getString("text"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        activity.findViewById(R.id.iv_chat_flag_other).performClick();
        activity.findViewById(R.id.iv_chat_select_photo).performClick();
        File picked = image(new File(activity.getCacheDir(), "picked.png"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        activity.findViewById(R.id.iv_chat_take_photo).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        for (File f : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) if (f.length() == 0) image(f); // the camera app's part
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> sent("image").size() == 2);

        AudioRecorder.sampleRate = 8000; // the host's microphone: a buffer size the emulated recorder accepts
        activity.findViewById(R.id.iv_chat_flag_voice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View talk = activity.findViewById(R.id.et_voice_chat_msg_input);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, talk.getWidth() / 2f, talk.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, talk.getWidth() / 2f, talk.getHeight() / 2f, 0));
        waitFor(() -> sent("voice").size() == 1);
        assertEquals(1, sent("voice").get(0).getIntValue("duration"));

        peerSays("收到");
        waitFor(() -> texts(ChatMessage.TYPE_TEXT_OTHER).contains("收到"));
        peerSays("我的电话13900000501");
        waitFor(() -> texts(ChatMessage.TYPE_TEXT_OTHER).contains("我的电话***********")); // a phone number in a sentence is hidden
        assertEquals(2, texts(ChatMessage.TYPE_TEXT_SELF).size());
        assertEquals(2, rowsOf(ChatMessage.TYPE_IMAGE_SELF));
        assertEquals(1, rowsOf(ChatMessage.TYPE_VOICE_SELF));
    }

    @Test
    public void renewCallAndEnterClassFromTheChat() throws Exception {
        activity.findViewById(R.id.iv_chat_select_renew).performClick();
        TestBackend.idle(1500);
        AlertDialog courses = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(courses).clickOnItem(0);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("金融学专业课一对一", pay.getStringExtra("courseName"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        activity.findViewById(R.id.tv_contract_frient).performClick();
        TestBackend.idle(300);
        assertEquals("tel:13900000501", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.tv_to_mobile_room).performClick();
        TestBackend.idle(1500);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("13900000501", live.getStringExtra("teacherMobile"));
    }

    private List<String> texts(int type) {
        List<String> out = new ArrayList<>();
        RecyclerView list = layout();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildViewHolder(row).getItemViewType() == type) {
                out.add(((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
            }
        }
        return out;
    }

    private int rowsOf(int type) {
        RecyclerView list = layout();
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == type) n++;
        }
        return n;
    }

    private RecyclerView layout() {
        RecyclerView list = activity.findViewById(R.id.rv_chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private List<JSONObject> sent(String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : ImRelay.of(backend.server).messagesFor(PEER)) {
            if (kind.equals(m.getJSONObject("content").getString("kind"))) out.add(m.getJSONObject("content"));
        }
        return out;
    }

    private static File image(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void peerSays(String text) {
        JSONObject content = new JSONObject();
        content.put("kind", "text");
        content.put("text", text);
        ImRelay.of(backend.server).send(PEER, "10001", "PRIVATE", content, System.currentTimeMillis());
    }

    private static ConversationItem conversation() throws Exception {
        final ConversationItem[] found = new ConversationItem[1];
        ServiceLocator.getConversationService().getConversation(PEER, new ConversationService.ConversationCallback() {
            @Override
            public void onConversation(ConversationItem item) {
                found[0] = item == null ? new ConversationItem() : item;
            }

            @Override
            public void onError(String errorMsg) {
                found[0] = new ConversationItem();
            }
        });
        waitFor(() -> found[0] != null);
        return found[0];
    }

    private static int unread() throws Exception {
        return conversation().getUnreadCount();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            TestBackend.idle(50);
        }
    }

    /** The device's media store as far as a camera intent with a file output needs it (the host has none). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
