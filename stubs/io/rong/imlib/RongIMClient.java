// Stand-in for the IM SDK's client (the IM service is not available here): a small working replacement.
// connect() has the backend stand-in's relay (AppConfig.baseUrl + "im/...", stubs/com/norvador/server/ImRelay)
// check the token the backend issued; sent and received messages are kept in memory with increasing local ids;
// conversations carry their latest message and unread count; history pages are strictly older than a given id;
// messages from other users arrive by long polling the relay. Every callback runs on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldenix.lib.config.AppConfig;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static Context appContext;
    private static volatile OnReceiveMessageListener receiveListener;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-send");
        t.setDaemon(true);
        return t;
    });
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile int session;
    private volatile HttpURLConnection pollConnection;
    private String token;
    private String userId;

    // the store of the connected user: every message, the latest one and the unread count per conversation
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Message> latest = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private int nextId = 1;
    private int lastSeq;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** checks the token with the relay; a new token starts an empty store, the same one keeps it */
    public void connect(final String newToken, final ConnectCallback callback) {
        if (newToken == null) {
            post(callback::onTokenIncorrect);
            return;
        }
        final int s;
        synchronized (this) {
            if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED && newToken.equals(token)) {
                final String id = userId;
                post(() -> callback.onSuccess(id));
                return;
            }
            s = ++session;
            status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        }
        closePoll();
        worker.execute(() -> {
            try {
                JSONObject reply = post("im/connect", "token", newToken);
                final String id = reply.getString("userId");
                synchronized (this) {
                    if (s != session) return;
                    if (reply.getIntValue("success") != 1000 || id == null) {
                        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                        post(callback::onTokenIncorrect);
                        return;
                    }
                    if (!newToken.equals(token)) {
                        messages.clear();
                        latest.clear();
                        unread.clear();
                        lastSeq = 0;
                        token = newToken;
                    }
                    userId = id;
                    status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                }
                startPolling(s, newToken);
                post(() -> callback.onSuccess(id));
            } catch (IOException e) {
                synchronized (this) {
                    if (s == session) status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
                }
                post(() -> callback.onError(ErrorCode.NETWORK_ERROR));
            }
        });
    }

    public void disconnect() {
        synchronized (this) {
            session++;
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
        closePoll();
    }

    public void logout() {
        disconnect();
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Message> e : latest.entrySet()) {
                list.add(snapshot(e.getValue()));
            }
        }
        Collections.sort(list, (a, b) -> b.getLatestMessageId() - a.getLatestMessageId());
        result(callback, list);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation conversation;
        synchronized (this) {
            Message m = latest.get(key(type, targetId));
            conversation = m == null ? null : snapshot(m);
        }
        result(callback, conversation);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            latest.remove(key(type, targetId));
            unread.remove(key(type, targetId));
        }
        result(callback, true);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            unread.remove(key(type, targetId));
        }
        result(callback, true);
    }

    /** up to count messages of the conversation strictly older than oldestMessageId (-1: from the newest), newest first */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> page = new ArrayList<>();
        synchronized (this) {
            String k = key(type, targetId);
            for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
                Message m = messages.get(i);
                if (k.equals(key(m)) && (oldestMessageId < 0 || m.getMessageId() < oldestMessageId)) {
                    page.add(m);
                }
            }
        }
        result(callback, page);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (int id : messageIds) {
                for (int i = 0; i < messages.size(); i++) {
                    Message m = messages.get(i);
                    if (m.getMessageId() != id) continue;
                    messages.remove(i);
                    if (latest.get(key(m)) == m) {
                        latest.remove(key(m));
                        for (int j = messages.size() - 1; j >= 0; j--) {
                            if (key(messages.get(j)).equals(key(m))) {
                                latest.put(key(m), messages.get(j));
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        result(callback, true);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /** stores the message (onAttached), then hands it to the relay (onSuccess / onError) */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(message, callback, null);
    }

    /** like sendMessage; the image file is uploaded to the relay first (onProgress) and gets its remote URL */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, final SendImageMessageCallback callback) {
        send(Message.obtain(targetId, type, content), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, ErrorCode errorCode) {
                callback.onError(message, errorCode);
            }
        }, callback);
    }

    private void send(final Message message, final IRongCallback.ISendMessageCallback callback, final SendImageMessageCallback progress) {
        final String t = attach(message);
        if (t == null) {
            post(() -> callback.onError(message, ErrorCode.NOT_CONNECTED));
            return;
        }
        post(() -> callback.onAttached(message));
        worker.execute(() -> {
            final ErrorCode error = deliver(message, t, progress);
            post(() -> {
                if (error == null) callback.onSuccess(message);
                else callback.onError(message, error);
            });
        });
    }

    /** gives an outgoing message its id, sender and times and stores it; null when not connected */
    private synchronized String attach(Message message) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) return null;
        message.setSenderUserId(userId);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(message.getSentTime());
        store(message);
        return token;
    }

    private void store(Message message) {
        message.setMessageId(nextId++);
        messages.add(message);
        latest.put(key(message), message);
    }

    private ErrorCode deliver(Message message, String t, SendImageMessageCallback progress) {
        try {
            JSONObject content = encode(message, t, progress);
            JSONObject reply = post("im/send", "token", t, "targetId", message.getTargetId(), "type",
                    message.getConversationType().name(), "content", content.toJSONString(), "sentTime", String.valueOf(message.getSentTime()));
            return reply.getIntValue("success") == 1000 ? null : ErrorCode.REJECTED;
        } catch (IOException e) {
            return ErrorCode.NETWORK_ERROR;
        }
    }

    private JSONObject encode(Message message, String t, SendImageMessageCallback progress) throws IOException {
        MessageContent c = message.getContent();
        JSONObject j = new JSONObject();
        if (c instanceof TextMessage) {
            j.put("kind", "text");
            j.put("text", ((TextMessage) c).getContent());
        } else if (c instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) c;
            image.setRemoteUri(upload(image.getLocalUri(), t, message, progress));
            j.put("kind", "image");
            j.put("url", image.getRemoteUri().toString());
        } else if (c instanceof VoiceMessage) {
            VoiceMessage voice = (VoiceMessage) c;
            j.put("kind", "voice");
            j.put("url", upload(voice.getUri(), t, message, null).toString());
            j.put("duration", voice.getDuration());
        } else {
            throw new IOException("content not supported: " + c);
        }
        return j;
    }

    private static MessageContent decode(JSONObject j) {
        String kind = j.getString("kind");
        if ("image".equals(kind)) {
            Uri url = Uri.parse(j.getString("url"));
            ImageMessage image = ImageMessage.obtain(url, null, false);
            image.setRemoteUri(url);
            return image;
        }
        if ("voice".equals(kind)) {
            return VoiceMessage.obtain(Uri.parse(j.getString("url")), j.getIntValue("duration"));
        }
        return TextMessage.obtain(j.getString("text"));
    }

    private Uri upload(Uri file, String t, final Message message, final SendImageMessageCallback progress) throws IOException {
        InputStream in = file == null ? null : "file".equals(file.getScheme()) ? new FileInputStream(file.getPath())
                : appContext.getContentResolver().openInputStream(file);
        if (in == null) throw new IOException("no file: " + file);
        byte[] body;
        try {
            body = readAll(in);
        } finally {
            in.close();
        }
        JSONObject reply = send("im/upload?token=" + URLEncoder.encode(t, "UTF-8"), body, "application/octet-stream",
                progress == null ? null : percent -> post(() -> progress.onProgress(message, percent)));
        if (reply.getIntValue("success") != 1000) throw new IOException("upload refused");
        return Uri.parse(reply.getString("url"));
    }

    private void startPolling(final int s, final String t) {
        Thread thread = new Thread(() -> {
            while (s == session) {
                try {
                    JSONObject reply = post("im/poll", "token", t, "after", String.valueOf(lastSeq));
                    JSONArray batch = reply.getJSONArray("messages");
                    if (reply.getIntValue("success") != 1000 || batch == null) {
                        Thread.sleep(1000);
                        continue;
                    }
                    for (int i = 0; i < batch.size(); i++) {
                        receive(s, batch.getJSONObject(i), batch.size() - i - 1);
                    }
                } catch (IOException | InterruptedException e) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                        return;
                    }
                }
            }
        }, "im-poll");
        thread.setDaemon(true);
        thread.start();
    }

    /** a message of another user: stored in the conversation with its sender, unread + 1, then to the listener */
    private void receive(int s, JSONObject m, final int left) {
        final Message message = new Message();
        message.setConversationType(Conversation.ConversationType.valueOf(m.getString("type")));
        message.setSenderUserId(m.getString("from"));
        message.setTargetId(m.getString("from"));
        message.setContent(decode(m.getJSONObject("content")));
        message.setSentTime(m.getLongValue("sentTime"));
        message.setReceivedTime(System.currentTimeMillis());
        synchronized (this) {
            if (s != session) return;
            lastSeq = m.getIntValue("seq");
            store(message);
            Integer n = unread.get(key(message));
            unread.put(key(message), n == null ? 1 : n + 1);
        }
        final OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            post(() -> listener.onReceived(message, left));
        }
    }

    private Conversation snapshot(Message m) {
        Integer n = unread.get(key(m));
        return new Conversation(m.getTargetId(), m, n == null ? 0 : n);
    }

    private static String key(Message m) {
        return key(m.getConversationType(), m.getTargetId());
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private void closePoll() {
        HttpURLConnection c = pollConnection;
        try {
            if (c != null) c.disconnect();
        } catch (RuntimeException connecting) {
            // the poll thread is opening it at this moment (the JDK's connection fails then); the session change ends that poll
        }
    }

    private JSONObject post(String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (form[i + 1] == null) continue;
            if (body.length() > 0) body.append('&');
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return send(path, body.toString().getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded", null);
    }

    private interface Progress {
        void onProgress(int percent);
    }

    private JSONObject send(String path, byte[] body, String type, Progress progress) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.baseUrl + path).openConnection();
        if (path.startsWith("im/poll")) pollConnection = c;
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                for (int off = 0; off < body.length; off += 8192) {
                    out.write(body, off, Math.min(8192, body.length - off));
                    if (progress != null) progress.onProgress((int) ((off + Math.min(8192, body.length - off)) * 100L / body.length));
                }
            }
            try (InputStream in = c.getInputStream()) {
                JSONObject reply = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
                if (reply == null) throw new IOException("empty reply from " + path);
                return reply;
            }
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static <T> void result(final ResultCallback<T> callback, final T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED }
    }

    public enum ErrorCode {
        NOT_CONNECTED("not connected"), NETWORK_ERROR("the relay could not be reached"), REJECTED("refused by the relay");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
