/*
 * Stands in for the live websocket server during playback, so no socket is ever opened. It
 * registers itself as the listener of a MockPlaybackConfig, and each batch of signal messages that
 * config delivers is fed, message by message, into onMessage as if it had arrived over the
 * network. Connection and login calls do nothing. The address and connection state it reports are
 * fixed, so callers always see a connected server.
 */
package com.ixtavan.player.playback.websocket;

import com.ixtavan.player.engine.MockPlaybackConfig;
import com.ixtavan.player.message.Message2;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.livecore.network.LPWSServer;

import java.util.List;

public class MockWebSocketServer extends LPWSServer implements MockPlaybackConfig.ResponseListener{
    private MockPlaybackConfig dispatcher;

    public MockWebSocketServer(MockPlaybackConfig dispatcher) {
        this.dispatcher = dispatcher;
        // Registration happens in the constructor, so the dispatcher must be non-null and should
        // not send responses before construction finishes.
        this.dispatcher.setListener(this);
    }

    public final MockPlaybackConfig getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onResponse(MockPlaybackConfig config, List<? extends Message2> messages){
        for (Message2 message : messages){
            // There is no real client, so null is passed, and the message's string form is handed
            // over exactly as a received frame would be.
            onMessage(null, message.toString());
            if ("shape_add".equals(message.getMessageType())){
                // wait() needs the dispatcher's monitor held, or it throws
                // IllegalMonitorStateException; wait(5) releases the monitor and returns after
                // about 5 ms or on a notify, so each "shape_add" message delays the next message
                // in the batch.
                synchronized(dispatcher){
                    try {
                        dispatcher.wait(5);
                    }catch (InterruptedException e){
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected final void sendLoginRequest(String enterId) {

    }

    @Override
    public final void setClientName(String nickName) {

    }

    @Override
    public final void onReconnect(BJWebSocketClient client) {

    }

    @Override
    public void onFailure(BJWebSocketClient client, Throwable t) {

    }

    @Override
    public final void connect() {

    }

    @Override
    public final void disconnect() {

    }

    @Override
    public final String getCurrentIpAddress() {
        return "local://mockserver";
    }

    @Override
    public final BJWebSocketClient.State getWSConnectionState() {
        return BJWebSocketClient.State.Connected;
    }

}
