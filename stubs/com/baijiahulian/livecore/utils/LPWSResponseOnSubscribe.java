// Stand-in for the live-room SDK (livecore): a stream of the frames of one message_type, each parsed into its model class
package com.baijiahulian.livecore.utils;

import com.baijiahulian.livecore.network.LPWSServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class LPWSResponseOnSubscribe<T> implements Observable.OnSubscribe<T> {
    private final LPWSServer server;
    private final Class<T> clazz;
    private final String key;

    public LPWSResponseOnSubscribe(LPWSServer server, Class<T> clazz, String key) {
        this.server = server;
        this.clazz = clazz;
        this.key = key;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        final LPWSServer.MessageReceiver receiver = new LPWSServer.MessageReceiver() {
            @Override
            public void onReceive(JsonObject message) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                T model;
                try {
                    model = LPJsonUtils.parseJsonObject(message, clazz);
                } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                    LPLogger.d("cannot parse " + key + ": " + e.getMessage());
                    return;
                }
                subscriber.onNext(model);
            }
        };
        server.addReceiver(key, receiver);
        subscriber.add(Subscriptions.create(() -> server.removeReceiver(key, receiver)));
    }
}
