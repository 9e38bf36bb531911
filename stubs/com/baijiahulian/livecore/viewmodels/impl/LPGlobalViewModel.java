// Stand-in for the live-room SDK (livecore): the room-wide view-model: user in/out/count and chat bans taken from the room server
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.models.LPKVModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiahulian.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiahulian.livecore.network.RoomServer;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class LPGlobalViewModel {
    private final PublishSubject<LPKVModel> broadcastRev = PublishSubject.create();
    private final PublishSubject<LPResRoomUserInModel> userIn = PublishSubject.create();
    private final PublishSubject<LPResRoomUserOutModel> userOut = PublishSubject.create();
    private final PublishSubject<Integer> userCount = PublishSubject.create();
    private final PublishSubject<Void> classSwitch = PublishSubject.create();
    private final PublishSubject<LPRoomForbidChatModel> forbidChatUser = PublishSubject.create();
    private final PublishSubject<Boolean> forbidChatSelf = PublishSubject.create();
    private final BehaviorSubject<Boolean> cloudRecordStatus = BehaviorSubject.create(false);
    private final BehaviorSubject<Boolean> forbidAllChatStatus = BehaviorSubject.create(false);
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LPGlobalViewModel(LPSDKContext sdkContext) {
        RoomServer server = sdkContext.getRoomServer();
        subscriptions.add(server.getObservableOfUserIn().subscribe(userIn::onNext, Throwable::printStackTrace));
        subscriptions.add(server.getObservableOfUserOut().subscribe(userOut::onNext, Throwable::printStackTrace));
        subscriptions.add(server.getObservableOfUserCountChange().subscribe(m -> userCount.onNext(m.userCount), Throwable::printStackTrace));
        subscriptions.add(sdkContext.getChatServer().getObservableOfForbidChat().subscribe(forbidChatUser::onNext, Throwable::printStackTrace));
    }

    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        return broadcastRev;
    }

    public PublishSubject<LPResRoomUserInModel> getPublishSubjectUserIn() {
        return userIn;
    }

    public PublishSubject<LPResRoomUserOutModel> getPublishSubjectUserOut() {
        return userOut;
    }

    public PublishSubject<Integer> getPublishSubjectUserCount() {
        return userCount;
    }

    public PublishSubject<Void> getPublishSubjectClassSwitch() {
        return classSwitch;
    }

    public PublishSubject<LPRoomForbidChatModel> getPublishSubjectForbidChatUser() {
        return forbidChatUser;
    }

    public PublishSubject<Boolean> getPublishSubjectForbidChatSelf() {
        return forbidChatSelf;
    }

    public Observable<Boolean> getObservableOfCloudRecordStatus() {
        return cloudRecordStatus;
    }

    public Observable<Boolean> getObservableOfForbidAllChatStatus() {
        return forbidAllChatStatus;
    }

    public void onDestroy() {
        subscriptions.unsubscribe();
    }
}
