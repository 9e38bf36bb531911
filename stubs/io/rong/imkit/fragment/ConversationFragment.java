// Stand-in for the IM SDK's conversation screen fragment (the IM SDK is not available here): a minimal chat for
// the conversation its activity's rong://.../conversation/<type>?targetId=... intent names: the history of the
// stand-in RongIMClient's store, a text field and a send button.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity().getIntent().getData();
        if (data != null) {
            targetId = data.getQueryParameter("targetId");
            if ("customer_service".equals(data.getLastPathSegment())) {
                type = Conversation.ConversationType.CUSTOMER_SERVICE;
            }
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text) || targetId == null) return;
                input.setText("");
                RongIMClient.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), null, null,
                        new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                                adapter.add(line(message));
                            }

                            @Override
                            public void onSuccess(Message message) {
                                loadHistory();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                if (getContext() != null) Toast.makeText(getContext(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    private void loadHistory() {
        if (targetId == null) return;
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (adapter == null) return;
                adapter.clear();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    adapter.add(line(messages.get(i)));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private String line(Message message) {
        String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "[" + message.getContent().getClass().getSimpleName() + "]";
        return (targetId.equals(message.getSenderUserId()) ? targetId : "我") + "：" + text;
    }

    /** nothing of its own to close: the activity handles back */
    public boolean onBackPressed() {
        return false;
    }
}
