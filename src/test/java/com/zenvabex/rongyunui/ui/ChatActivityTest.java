package com.zenvabex.rongyunui.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.server.BackendServer;
import com.norvador.server.ImRelay;
import com.peldenix.lib.config.AppConfig;
import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.chat.ConnectionCallback;
import com.zenvabex.rongyunui.chat.ConversationService;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.model.ChatMessage;
import com.zenvabex.rongyunui.model.ConversationItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-to-one chat against the IM stand-in, connected through the backend stand-in's relay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {
    private static final String PEER = "T_1";
    private BackendServer server;
    private ActivityController<PeerChat> chat;

    @Before
    public void connect() throws Exception {
        server = BackendServer.start(0);
        AppConfig.baseUrl = server.getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        AppSession.init(app, "");
        AppSession.connect(app, server.getStore().issueImToken(7), "学生", "", new ConnectionCallback() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onError(int code) {
                throw new AssertionError("connect failed: " + code);
            }

            @Override
            public void onDisconnected() {
            }
        });
        waitFor(() -> AppSession.connected);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.startChat(PEER, 1L, "王老师", "", "13800000000", null, null, 0, 0L, false, from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        chat = Robolectric.buildActivity(PeerChat.class, intent).setup();
    }

    @After
    public void disconnect() {
        chat.pause().stop().destroy();
        AppSession.logout();
        server.stop();
    }

    @Test
    public void textSentFromTheChatLandsInTheStoreAndThePeersConversation() throws Exception {
        EditText input = chat.get().findViewById(R.id.et_text_chat_msg_input);
        input.setText("老师好");
        chat.get().findViewById(R.id.iv_chat_btn_send).performClick();

        waitFor(() -> !ImRelay.of(server).messagesFor(PEER).isEmpty());
        JSONObject delivered = ImRelay.of(server).messagesFor(PEER).get(0);
        assertEquals("7", delivered.getString("from"));
        assertEquals("老师好", delivered.getJSONObject("content").getString("text"));

        final ConversationItem[] conversation = new ConversationItem[1];
        ServiceLocator.getConversationService().getConversation(PEER, new ConversationService.ConversationCallback() {
            @Override
            public void onConversation(ConversationItem item) {
                conversation[0] = item;
            }

            @Override
            public void onError(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        waitFor(() -> conversation[0] != null);
        assertEquals("老师好", conversation[0].getLastText());
        waitFor(() -> chat.get().reloads == 1);
        View own = row(ChatMessage.TYPE_TEXT_SELF, "老师好");
        int[] at = new int[2];
        own.findViewById(R.id.tv_message_content).getLocationInWindow(at);
        assertTrue("own message on the right", at[0] > 540);
    }

    @Test
    public void messageFromThePeerReachesTheOpenChat() throws Exception {
        JSONObject text = new JSONObject();
        text.put("kind", "text");
        text.put("text", "明天上课");
        ImRelay.of(server).send(PEER, "7", "PRIVATE", text, System.currentTimeMillis());

        waitFor(() -> row(ChatMessage.TYPE_TEXT_OTHER, "明天上课") != null);
    }

    private View row(int type, String text) {
        RecyclerView list = chat.get().findViewById(R.id.rv_chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = row.findViewById(R.id.tv_message_content);
            if (list.getChildViewHolder(row).getItemViewType() == type && content != null && text.contentEquals(content.getText())) {
                return row;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static class PeerChat extends ChatActivity {
        int reloads;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onRenewClick(long studentId) {
        }

        @Override
        protected void reloadMessages(String rongyunId) {
            reloads++;
        }

        @Override
        protected void openMobileRoom() {
        }

        @Override
        protected void openPcRoom() {
        }

        @Override
        protected void openContactFriend() {
        }
    }
}
