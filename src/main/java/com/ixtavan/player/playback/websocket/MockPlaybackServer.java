/*
 * Gives playback code one object that serves as both a ChatServer and a RoomServer, built on
 * MockWebSocketServer with the MockPlaybackConfig passed straight through. Incoming data is
 * exposed through getObservableOf… methods. Each one builds an Observable from an LPWSResponseOnSubscribe
 * bound to this server, a model class and a message key such as "class_start". The result is
 * stored in a field, and later calls return that same object. Most outgoing request methods have
 * empty bodies. Only requestUserMore, requestNotice and requestShapeAll pass work to the
 * dispatcher from getDispatcher().
 */
package com.ixtavan.player.playback.websocket;

import com.ixtavan.player.engine.MockPlaybackConfig;
import com.baijiahulian.common.networkv2_ws.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.BJWebSocketClient;
import com.baijiahulian.livecore.models.LPDocumentModel;
import com.baijiahulian.livecore.models.LPJsonModel;
import com.baijiahulian.livecore.models.LPMediaModel;
import com.baijiahulian.livecore.models.LPMessageDataModel;
import com.baijiahulian.livecore.models.LPMessageModel;
import com.baijiahulian.livecore.models.LPPresenterChangeModel;
import com.baijiahulian.livecore.models.LPSpeakInviteModel;
import com.baijiahulian.livecore.models.LPSurveyAnswerModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiahulian.livecore.models.roomresponse.LPMockClearCacheModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomActiveUserListModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomClassEndModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomClassStartModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomCodeOnlyModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomDocAddModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomDocDelModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomGiftReceiveModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLinkTypeChangeModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomLoginConflictModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomMediaControlModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomNoticeModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomPreviousSurveyModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomShapeDelModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomShapeMultipleModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomShapeSingleModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomStuSpeakApplyModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomSurveyReceiveModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomSurveyStatisticWrapModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserCountModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserInModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserMoreModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserOutModel;
import com.baijiahulian.livecore.models.roomresponse.LPResRoomUserStateModel;
import com.baijiahulian.livecore.models.roomresponse.LPRoomForbidChatModel;
import com.baijiahulian.livecore.models.roomresponse.LPRoomRollCallModel;
import com.baijiahulian.livecore.network.ChatServer;
import com.baijiahulian.livecore.network.RoomServer;
import com.baijiahulian.livecore.utils.LPWSResponseOnSubscribe;
import com.google.gson.JsonElement;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds one field per incoming message key. Each field starts null and is set the first time its
 * getter runs. Nothing in this class clears them again, so every later caller of a getter receives
 * the object built on that first call.
 */
public class MockPlaybackServer extends MockWebSocketServer implements ChatServer, RoomServer {

    /**
     * Passes the config to MockWebSocketServer unchanged and builds no streams. A stream exists
     * only after its getter has been called at least once.
     */
    public MockPlaybackServer(MockPlaybackConfig config) {
        super(config);
    }

    @Override
    public void requestMediaPublish(LPMediaModel mediaModel) {

    }

    @Override
    public void requestMediaRepublish(LPMediaModel mediaModel) {

    }

    @Override
    public void requestNoticeChange(String id, String content) {

    }

    @Override
    public void requestDocDel(final String documentId) {

    }

    @Override
    public void requestDocAdd(final LPDocumentModel documentModel) {

    }

    /**
     * Holds the "broadcast_cache_res" stream once getObservableOfBroadcastCache has built it;
     * stays null until then.
     */
    private Observable<LPJsonModel> broadcastCache;

    /**
     * The null check makes the build run once. The field stores the result of observeOn(AndroidSchedulers.mainThread()) on the
     * source, not the raw source, so every caller shares that chained object.
     */
    @Override
    public Observable<LPJsonModel> getObservableOfBroadcastCache() {
        if (broadcastCache != null) {
            return broadcastCache;
        }
        Observable<LPJsonModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPJsonModel.class, "broadcast_cache_res"));
        this.broadcastCache = source.observeOn(AndroidSchedulers.mainThread());
        return broadcastCache;
    }

    /**
     * Cached stream for the "broadcast_receive" key. It parses the same LPJsonModel type as
     * broadcastCache, so both broadcast streams carry JSON models rather than a dedicated class.
     */
    private Observable<LPJsonModel> broadcastReceive;

    /**
     * Same build-once pattern as getObservableOfBroadcastCache. It differs only in the key, which
     * has no "_res" suffix here, and it is also chained through observeOn(AndroidSchedulers.mainThread()).
     */
    @Override
    public Observable<LPJsonModel> getObservableOfBroadcastReceive() {
        if (broadcastReceive != null) {
            return broadcastReceive;
        }
        Observable<LPJsonModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPJsonModel.class, "broadcast_receive"));
        this.broadcastReceive = source.observeOn(AndroidSchedulers.mainThread());
        return broadcastReceive;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizEnd() {
        return null;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizRes() {
        return null;
    }

    @Override
    public void sendQuizReq(String quizId) {

    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizStart() {
        return null;
    }

    @Override
    public Observable<LPJsonModel> getObservableOfQuizSolution() {
        return null;
    }

    @Override
    public void sendQuizSubmit(String answer) {

    }

    /**
     * Cached stream of LPResRoomLoginConflictModel values taken from the "login_conflict" key.
     */
    private Observable<LPResRoomLoginConflictModel> loginConflict;

    /**
     * Builds the "login_conflict" source on first call and stores it after observeOn(AndroidSchedulers.mainThread()); later calls
     * skip construction entirely.
     */
    @Override
    public Observable<LPResRoomLoginConflictModel> getObservableOfLoginConfict() {
        if (loginConflict != null) {
            return loginConflict;
        }
        Observable<LPResRoomLoginConflictModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomLoginConflictModel.class, "login_conflict"));
        this.loginConflict = source.observeOn(AndroidSchedulers.mainThread());
        return loginConflict;
    }

    @Override
    public void sendCommonRequest(String content) {

    }

    @Override
    public void requestBroadcastCache(String fileName) {

    }

    @Override
    public void requestBroadcastSend(String fileName, JsonElement data, boolean broadcastToAll, boolean isDeleteOld) {

    }

    @Override
    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state) {

    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody message) {

    }

    /**
     * Cached stream for "user_active_res". Unlike the user-more and user-state fields, it holds
     * the source exactly as Observable.create created it.
     */
    private Observable<LPResRoomActiveUserListModel> userActive;

    /**
     * The source is stored without the observeOn(AndroidSchedulers.mainThread()) step used by most neighbouring getters, so
     * subscribers receive the LPWSResponseOnSubscribe-based object with no further chaining.
     */
    @Override
    public Observable<LPResRoomActiveUserListModel> getObservableOfUserActive() {
        if (userActive != null) {
            return userActive;
        }
        Observable<LPResRoomActiveUserListModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomActiveUserListModel.class, "user_active_res"));
        this.userActive = source;
        return userActive;
    }

    @Override
    public void requestUserActive() {

    }

    /**
     * Cached stream for "user_more_res", filled by getObservableOfUserMore.
     */
    private Observable<LPResRoomUserMoreModel> userMore;

    /**
     * Builds the "user_more_res" source once and keeps the observeOn(AndroidSchedulers.mainThread()) result. It is the incoming
     * side for replies to requestUserMore.
     */
    @Override
    public Observable<LPResRoomUserMoreModel> getObservableOfUserMore() {
        if (userMore != null) {
            return userMore;
        }
        Observable<LPResRoomUserMoreModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserMoreModel.class, "user_more_res"));
        this.userMore = source.observeOn(AndroidSchedulers.mainThread());
        return userMore;
    }

    /**
     * Delegates to the dispatcher from MockWebSocketServer's getDispatcher(). This is one of the
     * three request methods in this class that reach the dispatcher; the others are requestNotice
     * and requestShapeAll.
     */
    @Override
    public void requestUserMore(int userCursor) {
        this.getDispatcher().fetchAllUsers();
    }

    /**
     * Cached stream for "user_state_res", parsed as LPResRoomUserStateModel.
     */
    private Observable<LPResRoomUserStateModel> userState;

    /**
     * Same build-once pattern, chained through observeOn(AndroidSchedulers.mainThread()) before it is stored.
     */
    @Override
    public Observable<LPResRoomUserStateModel> getObservableOfUserState() {
        if (userState != null) {
            return userState;
        }
        Observable<LPResRoomUserStateModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserStateModel.class, "user_state_res"));
        this.userState = source.observeOn(AndroidSchedulers.mainThread());
        return userState;
    }

    @Override
    public void requestUserState(String targetId) {

    }

    /**
     * Cached "user_count_change" stream. It is the only field here whose stored value is produced
     * by distinctUntilChanged with a Func1 key selector.
     */
    private Observable<LPResRoomUserCountModel> userCountChange;

    /**
     * Builds the source, then stores the result of distinctUntilChanged, which is given a Func1 key
     * selector that maps each model to an Integer.
     */
    @Override
    public Observable<LPResRoomUserCountModel> getObservableOfUserCountChange() {
        if (userCountChange != null) {
            return userCountChange;
        }
        final Observable<LPResRoomUserCountModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserCountModel.class, "user_count_change"));
        // The key selector reduces each LPResRoomUserCountModel to its userCount field alone. For
        // example, two models that differ elsewhere but both have userCount 5 both yield 5 from it.
        this.userCountChange = source.distinctUntilChanged(new Func1<LPResRoomUserCountModel, Integer>() {
            @Override
            public Integer call(LPResRoomUserCountModel lpResRoomUserCountModel) {
                return lpResRoomUserCountModel.userCount;
            }
        });
        return userCountChange;
    }

    /**
     * Cached "user_in" stream of LPResRoomUserInModel.
     */
    private Observable<LPResRoomUserInModel> userIn;

    /**
     * Stored as the raw source with no observeOn(AndroidSchedulers.mainThread()) step, the same as getObservableOfUserOut.
     */
    @Override
    public Observable<LPResRoomUserInModel> getObservableOfUserIn() {
        if (userIn != null) {
            return userIn;
        }
        Observable<LPResRoomUserInModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserInModel.class, "user_in"));
        this.userIn = source;
        return userIn;
    }

    /**
     * Cached "user_out" stream of LPResRoomUserOutModel.
     */
    private Observable<LPResRoomUserOutModel> userOut;

    @Override
    public Observable<LPResRoomUserOutModel> getObservableOfUserOut() {
        if (userOut != null) {
            return userOut;
        }
        Observable<LPResRoomUserOutModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserOutModel.class, "user_out"));
        this.userOut = source;
        return userOut;
    }


    /**
     * Cached "presenter_change" stream of LPPresenterChangeModel.
     */
    private Observable<LPPresenterChangeModel> presenterChange;

    /**
     * Assigns the Observable.create result directly to the field without a local variable or any chaining. The
     * effect matches the other raw getters.
     */
    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChange != null) {
            return presenterChange;
        }

        presenterChange = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPPresenterChangeModel.class, "presenter_change"));
        return presenterChange;
    }

    /**
     * Cached "class_switch" stream. It parses LPResRoomModel, the same type as personalSeek, but
     * from a different key.
     */
    private Observable<LPResRoomModel> classSwitch;

    /**
     * Builds the "class_switch" source once and stores its observeOn(AndroidSchedulers.mainThread()) form.
     */
    @Override
    public Observable<LPResRoomModel> getObservableOfClassSwitch() {
        if (classSwitch != null) {
            return classSwitch;
        }
        Observable<LPResRoomModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomModel.class, "class_switch"));
        classSwitch = source.observeOn(AndroidSchedulers.mainThread());
        return classSwitch;
    }

    @Override
    public Observable<LPResRoomPreviousSurveyModel> getObservableOfPreviousSurvey() {
        return null;
    }

    @Override
    public void requestPreviousSurvey(String surveyId) {

    }

    /**
     * Cached "class_start" stream of LPResRoomClassStartModel.
     */
    private Observable<LPResRoomClassStartModel> classStart;

    /**
     * Build-once getter for "class_start", chained through observeOn(AndroidSchedulers.mainThread()) like its "class_end"
     * counterpart.
     */
    @Override
    public Observable<LPResRoomClassStartModel> getObservableOfClassStart() {
        if (classStart != null) {
            return classStart;
        }
        Observable<LPResRoomClassStartModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomClassStartModel.class, "class_start"));
        classStart = source.observeOn(AndroidSchedulers.mainThread());
        return classStart;
    }

    @Override
    public void requestClassStart() {

    }

    /**
     * Cached "class_end" stream of LPResRoomClassEndModel.
     */
    private Observable<LPResRoomClassEndModel> classEnd;

    @Override
    public Observable<LPResRoomClassEndModel> getObservableOfClassEnd() {
        if (classEnd != null) {
            return classEnd;
        }
        Observable<LPResRoomClassEndModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomClassEndModel.class, "class_end"));
        classEnd = source.observeOn(AndroidSchedulers.mainThread());
        return classEnd;
    }

    @Override
    public void requestClassEnd() {

    }

    /**
     * Cached "notice_change" stream. It shares the LPResRoomNoticeModel type with the notice field
     * but uses a separate key and a separate object.
     */
    private Observable<LPResRoomNoticeModel> noticeChange;

    /**
     * Builds the "notice_change" source once and stores it after observeOn(AndroidSchedulers.mainThread()).
     */
    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChange != null) {
            return noticeChange;
        }
        Observable<LPResRoomNoticeModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomNoticeModel.class, "notice_change"));
        this.noticeChange = source.observeOn(AndroidSchedulers.mainThread());
        return noticeChange;
    }

    /**
     * Cached "notice_res" stream, the incoming side for requestNotice.
     */
    private Observable<LPResRoomNoticeModel> notice;

    /**
     * Same pattern as getObservableOfNoticeChange, keyed on "notice_res" instead.
     */
    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (notice != null) {
            return notice;
        }
        Observable<LPResRoomNoticeModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomNoticeModel.class, "notice_res"));
        this.notice = source.observeOn(AndroidSchedulers.mainThread());
        return notice;
    }

    /**
     * Delegates to getDispatcher().requestAnnouncement() with no arguments.
     */
    @Override
    public void requestNotice() {
        this.getDispatcher().requestAnnouncement();
    }

    /**
     * Cached "doc_all_res" stream of LPResRoomDocAllModel.
     */
    private Observable<LPResRoomDocAllModel> docAll;

    /**
     * Build-once getter, chained through observeOn(AndroidSchedulers.mainThread()). The doc add and doc delete getters below
     * store their sources raw.
     */
    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        if (docAll != null) {
            return docAll;
        }
        Observable<LPResRoomDocAllModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomDocAllModel.class, "doc_all_res"));
        this.docAll = source.observeOn(AndroidSchedulers.mainThread());
        return docAll;
    }

    @Override
    public void requestDocAll() {

    }

    /**
     * Cached "doc_add" stream, stored without chaining.
     */
    private Observable<LPResRoomDocAddModel> docAdd;

    @Override
    public Observable<LPResRoomDocAddModel> getObservableOfDocAdd() {
        if (docAdd != null) {
            return docAdd;
        }
        Observable<LPResRoomDocAddModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomDocAddModel.class, "doc_add"));
        this.docAdd = source;
        return docAdd;
    }

    /**
     * Cached "doc_del" stream, stored without chaining.
     */
    private Observable<LPResRoomDocDelModel> docDel;

    @Override
    public Observable<LPResRoomDocDelModel> getObservableOfDocDel() {
        if (docDel != null) {
            return docDel;
        }
        Observable<LPResRoomDocDelModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomDocDelModel.class, "doc_del"));
        this.docDel = source;
        return docDel;
    }

    /**
     * Cached "page_change" stream. It is the only field here whose stored value includes a timed
     * step.
     */
    private Observable<LPResRoomPageChangeModel> pageChange;

    /**
     * Chains the source through debounce with 300 TimeUnit.MILLISECONDS and then observeOn(AndroidSchedulers.mainThread()). The field
     * holds the outcome of both steps, in that order.
     */
    @Override
    public Observable<LPResRoomPageChangeModel> getObservableOfPageChange() {
        if (pageChange != null) {
            return pageChange;
        }
        Observable<LPResRoomPageChangeModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomPageChangeModel.class, "page_change"));
        this.pageChange = source.debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        return pageChange;
    }

    @Override
    public void requestPageChange(String docId, int page) {

    }

    /**
     * Cached "gift_receive" stream of LPResRoomGiftReceiveModel.
     */
    private Observable<LPResRoomGiftReceiveModel> giftReceive;

    @Override
    public Observable<LPResRoomGiftReceiveModel> getObservableOfGiftReceive() {
        if (giftReceive != null) {
            return giftReceive;
        }
        Observable<LPResRoomGiftReceiveModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomGiftReceiveModel.class, "gift_receive"));
        this.giftReceive = source.observeOn(AndroidSchedulers.mainThread());
        return giftReceive;
    }

    @Override
    public void requestGiftSend(LPResRoomGiftReceiveModel model) {

    }

    /**
     * Cached "shape_all_res" stream. It parses LPResRoomShapeMultipleModel, the same type as
     * shapeUpdate.
     */
    private Observable<LPResRoomShapeMultipleModel> shapeAllRes;

    /**
     * Builds the "shape_all_res" source once and stores it raw. It carries replies to
     * requestShapeAll.
     */
    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeAll() {
        if (shapeAllRes != null) {
            return shapeAllRes;
        }
        Observable<LPResRoomShapeMultipleModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeMultipleModel.class, "shape_all_res"));
        this.shapeAllRes = source;
        return shapeAllRes;
    }

    /**
     * Passes both arguments to the dispatcher unchanged. For example, requestShapeAll("d1", 0)
     * reaches getDispatcher() as requestShapeAll("d1", 0).
     */
    @Override
    public void requestShapeAll(String documentId, int pageIndex) {
        this.getDispatcher().fetchDocShapes(documentId, pageIndex);
    }

    /**
     * Cached "shape_add" stream of LPResRoomShapeSingleModel. The type is shared with shapeLaser.
     */
    private Observable<LPResRoomShapeSingleModel> shapeAdd;

    @Override
    public Observable<LPResRoomShapeSingleModel> getObservableOfShapeAdd() {
        if (shapeAdd != null) {
            return shapeAdd;
        }
        Observable<LPResRoomShapeSingleModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeSingleModel.class, "shape_add"));
        this.shapeAdd = source;
        return shapeAdd;
    }

    /**
     * Cached "mock_clear_cache" stream of LPMockClearCacheModel.
     */
    private Observable<LPMockClearCacheModel> mockClearCache;

    /**
     * Build-once getter for "mock_clear_cache", chained through observeOn(AndroidSchedulers.mainThread()).
     */
    @Override
    public Observable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        if (mockClearCache != null) {
            return mockClearCache;
        }
        Observable<LPMockClearCacheModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMockClearCacheModel.class, "mock_clear_cache"));
        this.mockClearCache = source.observeOn(AndroidSchedulers.mainThread());
        return mockClearCache;
    }

    /**
     * Cached "personal_seek" stream, parsed as LPResRoomModel like classSwitch.
     */
    private Observable<LPResRoomModel> personalSeek;

    /**
     * Same build-once pattern as getObservableOfClassSwitch, differing only in the key.
     */
    @Override
    public Observable<LPResRoomModel> getObservableOfPersonalSeek() {
        if (personalSeek != null) {
            return personalSeek;
        }

        Observable<LPResRoomModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomModel.class, "personal_seek"));
        this.personalSeek = source.observeOn(AndroidSchedulers.mainThread());
        return personalSeek;
    }

    @Override
    public Observable<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange() {
        return null;
    }

    /**
     * Cached "shape_del" stream of LPResRoomShapeDelModel, stored raw.
     */
    private Observable<LPResRoomShapeDelModel> shapeDel;

    @Override
    public Observable<LPResRoomShapeDelModel> getObservableOfShapeDel() {
        if (shapeDel != null) {
            return shapeDel;
        }
        Observable<LPResRoomShapeDelModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeDelModel.class, "shape_del"));
        this.shapeDel = source;
        return shapeDel;
    }

    @Override
    public final void requestShapeDel(LPResRoomShapeDelModel shapeModel) {

    }

    @Override
    public final void requestShapeAdd(LPResRoomShapeSingleModel addModel) {

    }

    /**
     * Cached "shape_update" stream, parsed as LPResRoomShapeMultipleModel like shapeAllRes.
     */
    private Observable<LPResRoomShapeMultipleModel> shapeUpdate;

    @Override
    public Observable<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        if (shapeUpdate != null) {
            return shapeUpdate;
        }
        Observable<LPResRoomShapeMultipleModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeMultipleModel.class, "shape_update"));
        this.shapeUpdate = source;
        return shapeUpdate;
    }

    /**
     * Cached "shape_laser" stream of LPResRoomShapeSingleModel, stored raw.
     */
    private Observable<LPResRoomShapeSingleModel> shapeLaser;

    @Override
    public Observable<LPResRoomShapeSingleModel> getObservableOfShapeLaser() {
        if (shapeLaser != null) {
            return shapeLaser;
        }
        Observable<LPResRoomShapeSingleModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeSingleModel.class, "shape_laser"));
        this.shapeLaser = source;
        return shapeLaser;
    }

    /**
     * Cached "media_remote_control" stream. LPResRoomMediaControlModel is shared with the deny and
     * speak-apply-reply fields below.
     */
    private Observable<LPResRoomMediaControlModel> mediaRemoteControl;

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() {
        if (mediaRemoteControl != null) {
            return mediaRemoteControl;
        }
        Observable<LPResRoomMediaControlModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomMediaControlModel.class, "media_remote_control"));
        this.mediaRemoteControl = source.observeOn(AndroidSchedulers.mainThread());
        return mediaRemoteControl;
    }

    /**
     * Cached "media_remote_control_deny" stream of LPResRoomMediaControlModel.
     */
    private Observable<LPResRoomMediaControlModel> mediaRemoteControlDeny;

    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny() {
        if (mediaRemoteControlDeny != null) {
            return mediaRemoteControlDeny;
        }
        Observable<LPResRoomMediaControlModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomMediaControlModel.class, "media_remote_control_deny"));
        this.mediaRemoteControlDeny = source.observeOn(AndroidSchedulers.mainThread());
        return mediaRemoteControlDeny;
    }

    /**
     * Cached "speak_apply_res" stream. It uses the media-control model type rather than
     * LPResRoomStuSpeakApplyModel.
     */
    private Observable<LPResRoomMediaControlModel> speakApplyRes;

    /**
     * Build-once getter for "speak_apply_res", chained through observeOn(AndroidSchedulers.mainThread()) like the two
     * remote-control getters above.
     */
    @Override
    public Observable<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes() {
        if (speakApplyRes != null) {
            return speakApplyRes;
        }
        Observable<LPResRoomMediaControlModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomMediaControlModel.class, "speak_apply_res"));
        this.speakApplyRes = source.observeOn(AndroidSchedulers.mainThread());
        return speakApplyRes;
    }

    @Override
    public final void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel triggerModel) {

    }

    @Override
    public final void requestRecordCourse(boolean isOpen) {

    }

    /**
     * Unlike the other fields, this holds the result of rx.subjects.PublishSubject.create(), not the stream built from a
     * key. The "speak_apply_req" source only feeds values into it.
     */
    private Observable<LPResRoomStuSpeakApplyModel> stuSpeakApply;

    @Override
    public void requestStuSpeakApply(LPUserModel requestModel) {

    }

    @Override
    public void sendRemoteControl(String openUrl, boolean isSuccess, boolean isVideo) {
    }

    @Override
    public void responseStuSpeakApply(LPUserModel requestModel, boolean isAgree) {

    }

    /**
     * On first call, stores the rx.subjects.PublishSubject.create() object and chains a callback onto a new
     * "speak_apply_req" source through subscribe. Later calls return the stored object without building
     * another source.
     */
    @Override
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply() {
        if (stuSpeakApply == null) {
            // The field is assigned before the source is chained. The callback reads this field,
            // so it must already hold the object when models arrive.
            stuSpeakApply = rx.subjects.PublishSubject.create();
            // forward incoming requests into the subject
            Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomStuSpeakApplyModel.class, "speak_apply_req"))
                    .subscribe(new rx.functions.Action1<LPResRoomStuSpeakApplyModel>() {
                        @Override
                        public void call(LPResRoomStuSpeakApplyModel applyModel) {
                            // The field is declared as Observable, so it is cast back to PublishSubject to reach
                            // onNext. The cast reads the field on every call rather than capturing
                            // it once.
                            rx.subjects.PublishSubject.class.cast(MockPlaybackServer.this.stuSpeakApply).onNext(applyModel);
                        }
                    });
        }
        return stuSpeakApply;
    }

    /**
     * Same role as stuSpeakApply, but fed from the "speak_apply_deny" key.
     */
    private Observable<LPResRoomStuSpeakApplyModel> stuSpeakApplyDeny;

    /**
     * Mirrors getObservableOfStuSpeakApply step for step, using its own field and the
     * "speak_apply_deny" key. Each getter therefore forwards only into its own object.
     */
    @Override
    public Observable<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny() {
        if (stuSpeakApplyDeny == null) {
            // As in the request case, the assignment must come before chaining so the callback's
            // cast finds a non-null field.
            stuSpeakApplyDeny = rx.subjects.PublishSubject.create();
            // forward incoming denials into the subject
            Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomStuSpeakApplyModel.class, "speak_apply_deny"))
                    .subscribe(new rx.functions.Action1<LPResRoomStuSpeakApplyModel>() {
                        @Override
                        public void call(LPResRoomStuSpeakApplyModel applyModel) {
                            rx.subjects.PublishSubject.class.cast(MockPlaybackServer.this.stuSpeakApplyDeny).onNext(applyModel);
                        }
                    });
        }
        return stuSpeakApplyDeny;
    }

    @Override
    public void sendSurveyAnswer(LPSurveyAnswerModel answerModel) {

    }

    @Override
    public Observable<LPResRoomSurveyReceiveModel> getObservableOfSurveyReceived() {
        return null;
    }

    @Override
    public Observable<LPResRoomSurveyStatisticWrapModel> getObservableOfSurveyStatistic() {
        return null;
    }

    @Override
    public void sendSpeakInviteRes(int inviteStatus) {

    }

    /**
     * Cached "speak_invite_req" stream of LPSpeakInviteModel, stored raw.
     */
    private Observable<LPSpeakInviteModel> speakInvite;

    @Override
    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        if (speakInvite != null) {
            return speakInvite;
        }
        Observable<LPSpeakInviteModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPSpeakInviteModel.class, "speak_invite_req"));
        this.speakInvite = source;
        return speakInvite;
    }

    /**
     * Cached "command_receive" stream, parsed as LPResRoomDebugModel.
     */
    private Observable<LPResRoomDebugModel> commandReceive;

    /**
     * Build-once getter for "command_receive", chained through observeOn(AndroidSchedulers.mainThread()).
     */
    @Override
    public Observable<LPResRoomDebugModel> getObservableOfCommandReceive() {
        if (commandReceive != null) {
            return commandReceive;
        }
        Observable<LPResRoomDebugModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomDebugModel.class, "command_receive"));
        this.commandReceive = source.observeOn(AndroidSchedulers.mainThread());
        return commandReceive;
    }

    @Override
    public BehaviorSubject<String> getObservableOfJSCommandNotifier() {
        return null;
    }

    /**
     * Cached "call_service_res" stream of LPResRoomCodeOnlyModel.
     */
    private Observable<LPResRoomCodeOnlyModel> callServiceRes;

    /**
     * Stores the raw source and returns it through this.callServiceRes; behaviour matches the
     * other raw getters.
     */
    @Override
    public Observable<LPResRoomCodeOnlyModel> getObservableOfCallService() {
        if (callServiceRes != null) {
            return callServiceRes;
        }
        Observable<LPResRoomCodeOnlyModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomCodeOnlyModel.class, "call_service_res"));
        this.callServiceRes = source;
        return this.callServiceRes;
    }

    /**
     * Cached stream of incoming chat messages. It reads the "message_send" key, not a
     * receive-named key.
     */
    private Observable<LPMessageModel> receiveMessage;

    /**
     * Builds the "message_send" source once, parsed as LPMessageModel, and stores it without
     * chaining.
     */
    @Override
    public Observable<LPMessageModel> getObservableOfReceiveMessage() {
        if (receiveMessage != null) {
            return receiveMessage;
        }
        Observable<LPMessageModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMessageModel.class, "message_send"));
        this.receiveMessage = source;
        return receiveMessage;
    }

    @Override
    public void sendMessage(String accountId, LPMessageDataModel messageModel, LPUserModel sender, IUserModel receiver, String classId) {

    }

    @Override
    public void sendMessage(String message, LPUserModel sender, IUserModel receiver, String classId) {

    }

    @Override
    public final void sendClassTime(long startTime, long stopTime) {

    }

    /**
     * Cached "media_publish" stream. It is the first of four LPMediaModel fields, each with its
     * own key.
     */
    private Observable<LPMediaModel> mediaPublish;

    /**
     * Build-once getter for "media_publish", stored raw like the other three media getters.
     */
    @Override
    public Observable<LPMediaModel> getObservableOfMedia() {
        if (mediaPublish != null) {
            return mediaPublish;
        }

        Observable<LPMediaModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMediaModel.class, "media_publish"));
        this.mediaPublish = source;
        return mediaPublish;
    }

    /**
     * Cached "media_publish_deny" stream of LPMediaModel.
     */
    private Observable<LPMediaModel> mediaPublishDeny;

    @Override
    public Observable<LPMediaModel> getObservableOfMediaPublishDeny() {
        if (mediaPublishDeny != null) {
            return mediaPublishDeny;
        }
        Observable<LPMediaModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMediaModel.class, "media_publish_deny"));
        this.mediaPublishDeny = source;
        return mediaPublishDeny;
    }

    /**
     * Cached "media_republish_deny" stream of LPMediaModel.
     */
    private Observable<LPMediaModel> mediaRepublishDeny;

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublishDeny() {
        if (mediaRepublishDeny != null) {
            return mediaRepublishDeny;
        }

        Observable<LPMediaModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMediaModel.class, "media_republish_deny"));
        this.mediaRepublishDeny = source;
        return mediaRepublishDeny;
    }

    /**
     * Cached "media_republish" stream of LPMediaModel.
     */
    private Observable<LPMediaModel> mediaRepublish;

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublish != null) {
            return mediaRepublish;
        }

        Observable<LPMediaModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMediaModel.class, "media_republish"));
        this.mediaRepublish = source;
        return mediaRepublish;
    }

    /**
     * Reads the forbidChat field declared just after this method, which Java allows. Builds the
     * "message_send_forbid" source once and stores it raw.
     */
    @Override
    public Observable<LPRoomForbidChatModel> getObservableOfForbidChat() {
        if (forbidChat != null) {
            return forbidChat;
        }

        Observable<LPRoomForbidChatModel> source = Observable.create(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPRoomForbidChatModel.class, "message_send_forbid"));
        this.forbidChat = source;
        return forbidChat;
    }


    /**
     * Cached "message_send_forbid" stream of LPRoomForbidChatModel, filled by
     * getObservableOfForbidChat.
     */
    private Observable<LPRoomForbidChatModel> forbidChat;

    @Override
    public void requestForbidChat(LPUserModel fromUser, LPUserModel user, long duration) {
    }

    /* RollCall */
    @Override
    public Observable<LPRoomRollCallModel> getObservableOfRollCall() {
        // Has no backing field and no key. It calls Observable.empty() on every invocation instead of
        // returning a stored object.
        return Observable.empty();
    }

    @Override
    public void responseRollCall() {

    }
}
