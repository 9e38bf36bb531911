// Stand-in for the live-room SDK (livecore): the chat view-model: collects the received messages (cleared on a replay seek) and signals each change
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.models.LPExpressionModel;
import com.baijiahulian.livecore.models.LPMessageModel;
import com.baijiahulian.livecore.models.imodels.IExpressionModel;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.livecore.utils.LPChatMessageParser;
import com.baijiahulian.livecore.viewmodels.ChatVM;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class LPChatViewModel implements ChatVM {
    private final LPSDKContext sdkContext;
    private final List<IMessageModel> messages = new ArrayList<>();
    private final List<IExpressionModel> expressions = new ArrayList<>();
    private final PublishSubject<IMessageModel> receiveMessage = PublishSubject.create();
    private final PublishSubject<List<IMessageModel>> notifyDataChange = PublishSubject.create();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LPChatViewModel(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
        // messages arrive on the server's thread; they are kept on the main thread, in arrival order
        subscriptions.add(sdkContext.getChatServer().getObservableOfReceiveMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReceive, Throwable::printStackTrace));
        // a replay seek clears the list before the history up to the new position comes again
        subscriptions.add(sdkContext.getRoomServer().getObservableOfMockClearCache()
                .subscribe(model -> {
                    messages.clear();
                    notifyDataChange.onNext(new ArrayList<>(messages));
                }, Throwable::printStackTrace));
    }

    private void onReceive(LPMessageModel message) {
        String image = LPChatMessageParser.imageUrlOf(message.content);
        if (image != null) {
            message.messageType = LPConstants.LPMessageType.Image;
            message.url = image;
        } else {
            for (IExpressionModel expression : expressions) {
                if (("[" + expression.getKey() + "]").equals(message.content)) {
                    message.messageType = LPConstants.LPMessageType.Emoji;
                    message.url = expression.getUrl();
                }
            }
        }
        messages.add(message);
        receiveMessage.onNext(message);
        notifyDataChange.onNext(new ArrayList<>(messages));
    }

    /** The live room's history as it arrives after entering: the messages kept so far. */
    public void deliverHistory() {
        notifyDataChange.onNext(new ArrayList<>(messages));
    }

    @Override
    public void sendMessage(String content) {
        sdkContext.getChatServer().sendMessage(content, sdkContext.getCurrentUser(), null, null);
    }

    @Override
    public void sendEmojiMessage(String emoji) {
        sendMessage(emoji);
    }

    @Override
    public void sendImageMessage(String content, int width, int height) {
        sendMessage(content);
    }

    @Override
    public List<IExpressionModel> getExpressions() {
        return expressions;
    }

    @Override
    public void setExpressions(List<LPExpressionModel> list) {
        expressions.clear();
        if (list != null) {
            expressions.addAll(list);
        }
    }

    @Override
    public Observable<IMessageModel> getObservableOfReceiveMessage() {
        return receiveMessage;
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return notifyDataChange;
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
    }
}
