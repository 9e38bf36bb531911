// Stand-in for the live-room SDK (livecore): the websocket server base: each received JSON frame goes by its message_type to the streams subscribed to that type (no socket here)
package com.baijiahulian.livecore.network;

import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LPWSServer {
    /** One receiver of the JSON objects of one message_type. */
    public interface MessageReceiver {
        void onReceive(JsonObject message);
    }

    private final Map<String, List<MessageReceiver>> receivers = new ConcurrentHashMap<>();
    private BJWebSocketClient.State state = BJWebSocketClient.State.Offline;
    private String clientName;

    public void addReceiver(String messageType, MessageReceiver receiver) {
        List<MessageReceiver> list = receivers.get(messageType);
        if (list == null) {
            receivers.put(messageType, list = new CopyOnWriteArrayList<>());
        }
        list.add(receiver);
    }

    public void removeReceiver(String messageType, MessageReceiver receiver) {
        List<MessageReceiver> list = receivers.get(messageType);
        if (list != null) {
            list.remove(receiver);
        }
    }

    /** A received frame: routed by its message_type to the receivers of that type. */
    public void onMessage(BJWebSocketClient client, String message) {
        JsonElement element;
        try {
            element = new JsonParser().parse(message);
        } catch (RuntimeException e) {
            return;
        }
        if (!element.isJsonObject() || !element.getAsJsonObject().has("message_type")) {
            return;
        }
        JsonObject json = element.getAsJsonObject();
        List<MessageReceiver> list = receivers.get(json.get("message_type").getAsString());
        if (list != null) {
            for (MessageReceiver receiver : list) {
                receiver.onReceive(json);
            }
        }
    }

    protected void sendLoginRequest(String enterId) {
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void onReconnect(BJWebSocketClient client) {
    }

    public void onFailure(BJWebSocketClient client, Throwable t) {
        state = BJWebSocketClient.State.Offline;
    }

    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state) {
        this.state = state;
    }

    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody message) {
    }

    public void connect() {
        state = BJWebSocketClient.State.Connected;
    }

    public void disconnect() {
        state = BJWebSocketClient.State.Offline;
    }

    public String getCurrentIpAddress() {
        return clientName;
    }

    public BJWebSocketClient.State getWSConnectionState() {
        return state;
    }
}
