/*
 * Gives playback code one object that serves as both a ChatServer and a RoomServer, built on
 * MockWebSocketServer with the MockPlaybackConfig passed straight through. Incoming data is
 * exposed through getObservableOf… methods. Each one builds a g_2 from an LPWSResponseOnSubscribe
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
import com.google.gson.l;

import java.util.concurrent.TimeUnit;

import rx.a.b.a_2;
import rx.c.p;
import rx.g_2;
import rx.i.d;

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
    private g_2<LPJsonModel> broadcastCache;

    /**
     * The null check makes the build run once. The field stores the result of a(a_2.a()) on the
     * source, not the raw source, so every caller shares that chained object.
     */
    @Override
    public g_2<LPJsonModel> getObservableOfBroadcastCache() {
        if (broadcastCache != null) {
            return broadcastCache;
        }
        g_2<LPJsonModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPJsonModel.class, "broadcast_cache_res"));
        this.broadcastCache = source.a(a_2.a());
        return broadcastCache;
    }

    /**
     * Cached stream for the "broadcast_receive" key. It parses the same LPJsonModel type as
     * broadcastCache, so both broadcast streams carry JSON models rather than a dedicated class.
     */
    private g_2<LPJsonModel> broadcastReceive;

    /**
     * Same build-once pattern as getObservableOfBroadcastCache. It differs only in the key, which
     * has no "_res" suffix here, and it is also chained through a(a_2.a()).
     */
    @Override
    public g_2<LPJsonModel> getObservableOfBroadcastReceive() {
        if (broadcastReceive != null) {
            return broadcastReceive;
        }
        g_2<LPJsonModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPJsonModel.class, "broadcast_receive"));
        this.broadcastReceive = source.a(a_2.a());
        return broadcastReceive;
    }

    @Override
    public g_2<LPJsonModel> getObservableOfQuizEnd() {
        return null;
    }

    @Override
    public g_2<LPJsonModel> getObservableOfQuizRes() {
        return null;
    }

    @Override
    public void sendQuizReq(String quizId) {

    }

    @Override
    public g_2<LPJsonModel> getObservableOfQuizStart() {
        return null;
    }

    @Override
    public g_2<LPJsonModel> getObservableOfQuizSolution() {
        return null;
    }

    @Override
    public void sendQuizSubmit(String answer) {

    }

    /**
     * Cached stream of LPResRoomLoginConflictModel values taken from the "login_conflict" key.
     */
    private g_2<LPResRoomLoginConflictModel> loginConflict;

    /**
     * Builds the "login_conflict" source on first call and stores it after a(a_2.a()); later calls
     * skip construction entirely.
     */
    @Override
    public g_2<LPResRoomLoginConflictModel> getObservableOfLoginConfict() {
        if (loginConflict != null) {
            return loginConflict;
        }
        g_2<LPResRoomLoginConflictModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomLoginConflictModel.class, "login_conflict"));
        this.loginConflict = source.a(a_2.a());
        return loginConflict;
    }

    @Override
    public void sendCommonRequest(String content) {

    }

    @Override
    public void requestBroadcastCache(String fileName) {

    }

    @Override
    public void requestBroadcastSend(String fileName, l data, boolean broadcastToAll, boolean isDeleteOld) {

    }

    @Override
    public void onStateChanged(BJWebSocketClient client, BJWebSocketClient.State state) {

    }

    @Override
    public void onSentMessageFailure(BJWebSocketClient client, BJMessageBody message) {

    }

    /**
     * Cached stream for "user_active_res". Unlike the user-more and user-state fields, it holds
     * the source exactly as g_2.a created it.
     */
    private g_2<LPResRoomActiveUserListModel> userActive;

    /**
     * The source is stored without the a(a_2.a()) step used by most neighbouring getters, so
     * subscribers receive the LPWSResponseOnSubscribe-based object with no further chaining.
     */
    @Override
    public g_2<LPResRoomActiveUserListModel> getObservableOfUserActive() {
        if (userActive != null) {
            return userActive;
        }
        g_2<LPResRoomActiveUserListModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomActiveUserListModel.class, "user_active_res"));
        this.userActive = source;
        return userActive;
    }

    @Override
    public void requestUserActive() {

    }

    /**
     * Cached stream for "user_more_res", filled by getObservableOfUserMore.
     */
    private g_2<LPResRoomUserMoreModel> userMore;

    /**
     * Builds the "user_more_res" source once and keeps the a(a_2.a()) result. It is the incoming
     * side for replies to requestUserMore.
     */
    @Override
    public g_2<LPResRoomUserMoreModel> getObservableOfUserMore() {
        if (userMore != null) {
            return userMore;
        }
        g_2<LPResRoomUserMoreModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserMoreModel.class, "user_more_res"));
        this.userMore = source.a(a_2.a());
        return userMore;
    }

    /**
     * Delegates to the dispatcher from MockWebSocketServer's getDispatcher(). This is one of the
     * three request methods in this class that reach the dispatcher; the others are requestNotice
     * and requestShapeAll.
     */
    @Override
    public void requestUserMore(int userCursor) {
        this.getDispatcher().requestUserMore();
    }

    /**
     * Cached stream for "user_state_res", parsed as LPResRoomUserStateModel.
     */
    private g_2<LPResRoomUserStateModel> userState;

    /**
     * Same build-once pattern, chained through a(a_2.a()) before it is stored.
     */
    @Override
    public g_2<LPResRoomUserStateModel> getObservableOfUserState() {
        if (userState != null) {
            return userState;
        }
        g_2<LPResRoomUserStateModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserStateModel.class, "user_state_res"));
        this.userState = source.a(a_2.a());
        return userState;
    }

    @Override
    public void requestUserState(String targetId) {

    }

    /**
     * Cached "user_count_change" stream. It is the only field here whose stored value is produced
     * by i with a p argument.
     */
    private g_2<LPResRoomUserCountModel> userCountChange;

    /**
     * Builds the source, then stores the result of i, which is given a p that maps each model to
     * an Integer.
     */
    @Override
    public g_2<LPResRoomUserCountModel> getObservableOfUserCountChange() {
        if (userCountChange != null) {
            return userCountChange;
        }
        final g_2<LPResRoomUserCountModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserCountModel.class, "user_count_change"));
        // The p reduces each LPResRoomUserCountModel to its userCount field alone. For example,
        // two models that differ elsewhere but both have userCount 5 both yield 5 from p.
        this.userCountChange = source.i(new p<LPResRoomUserCountModel, Integer>() {
            @Override
            public Integer a(LPResRoomUserCountModel lpResRoomUserCountModel) {
                return lpResRoomUserCountModel.userCount;
            }
        });
        return userCountChange;
    }

    /**
     * Cached "user_in" stream of LPResRoomUserInModel.
     */
    private g_2<LPResRoomUserInModel> userIn;

    /**
     * Stored as the raw source with no a(a_2.a()) step, the same as getObservableOfUserOut.
     */
    @Override
    public g_2<LPResRoomUserInModel> getObservableOfUserIn() {
        if (userIn != null) {
            return userIn;
        }
        g_2<LPResRoomUserInModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserInModel.class, "user_in"));
        this.userIn = source;
        return userIn;
    }

    /**
     * Cached "user_out" stream of LPResRoomUserOutModel.
     */
    private g_2<LPResRoomUserOutModel> userOut;

    @Override
    public g_2<LPResRoomUserOutModel> getObservableOfUserOut() {
        if (userOut != null) {
            return userOut;
        }
        g_2<LPResRoomUserOutModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomUserOutModel.class, "user_out"));
        this.userOut = source;
        return userOut;
    }


    /**
     * Cached "presenter_change" stream of LPPresenterChangeModel.
     */
    private g_2<LPPresenterChangeModel> presenterChange;

    /**
     * Assigns the g_2.a result directly to the field without a local variable or any chaining. The
     * effect matches the other raw getters.
     */
    @Override
    public g_2<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (presenterChange != null) {
            return presenterChange;
        }

        presenterChange = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPPresenterChangeModel.class, "presenter_change"));
        return presenterChange;
    }

    /**
     * Cached "class_switch" stream. It parses LPResRoomModel, the same type as personalSeek, but
     * from a different key.
     */
    private g_2<LPResRoomModel> classSwitch;

    /**
     * Builds the "class_switch" source once and stores its a(a_2.a()) form.
     */
    @Override
    public g_2<LPResRoomModel> getObservableOfClassSwitch() {
        if (classSwitch != null) {
            return classSwitch;
        }
        g_2<LPResRoomModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomModel.class, "class_switch"));
        classSwitch = source.a(a_2.a());
        return classSwitch;
    }

    @Override
    public g_2<LPResRoomPreviousSurveyModel> getObservableOfPreviousSurvey() {
        return null;
    }

    @Override
    public void requestPreviousSurvey(String surveyId) {

    }

    /**
     * Cached "class_start" stream of LPResRoomClassStartModel.
     */
    private g_2<LPResRoomClassStartModel> classStart;

    /**
     * Build-once getter for "class_start", chained through a(a_2.a()) like its "class_end"
     * counterpart.
     */
    @Override
    public g_2<LPResRoomClassStartModel> getObservableOfClassStart() {
        if (classStart != null) {
            return classStart;
        }
        g_2<LPResRoomClassStartModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomClassStartModel.class, "class_start"));
        classStart = source.a(a_2.a());
        return classStart;
    }

    @Override
    public void requestClassStart() {

    }

    /**
     * Cached "class_end" stream of LPResRoomClassEndModel.
     */
    private g_2<LPResRoomClassEndModel> classEnd;

    @Override
    public g_2<LPResRoomClassEndModel> getObservableOfClassEnd() {
        if (classEnd != null) {
            return classEnd;
        }
        g_2<LPResRoomClassEndModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomClassEndModel.class, "class_end"));
        classEnd = source.a(a_2.a());
        return classEnd;
    }

    @Override
    public void requestClassEnd() {

    }

    /**
     * Cached "notice_change" stream. It shares the LPResRoomNoticeModel type with the notice field
     * but uses a separate key and a separate object.
     */
    private g_2<LPResRoomNoticeModel> noticeChange;

    /**
     * Builds the "notice_change" source once and stores it after a(a_2.a()).
     */
    @Override
    public g_2<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (noticeChange != null) {
            return noticeChange;
        }
        g_2<LPResRoomNoticeModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomNoticeModel.class, "notice_change"));
        this.noticeChange = source.a(a_2.a());
        return noticeChange;
    }

    /**
     * Cached "notice_res" stream, the incoming side for requestNotice.
     */
    private g_2<LPResRoomNoticeModel> notice;

    /**
     * Same pattern as getObservableOfNoticeChange, keyed on "notice_res" instead.
     */
    @Override
    public g_2<LPResRoomNoticeModel> getObservableOfNotice() {
        if (notice != null) {
            return notice;
        }
        g_2<LPResRoomNoticeModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomNoticeModel.class, "notice_res"));
        this.notice = source.a(a_2.a());
        return notice;
    }

    /**
     * Delegates to getDispatcher().requestNotice() with no arguments.
     */
    @Override
    public void requestNotice() {
        this.getDispatcher().requestNotice();
    }

    /**
     * Cached "doc_all_res" stream of LPResRoomDocAllModel.
     */
    private g_2<LPResRoomDocAllModel> docAll;

    /**
     * Build-once getter, chained through a(a_2.a()). The doc add and doc delete getters below
     * store their sources raw.
     */
    @Override
    public g_2<LPResRoomDocAllModel> getObservableOfDocAll() {
        if (docAll != null) {
            return docAll;
        }
        g_2<LPResRoomDocAllModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomDocAllModel.class, "doc_all_res"));
        this.docAll = source.a(a_2.a());
        return docAll;
    }

    @Override
    public void requestDocAll() {

    }

    /**
     * Cached "doc_add" stream, stored without chaining.
     */
    private g_2<LPResRoomDocAddModel> docAdd;

    @Override
    public g_2<LPResRoomDocAddModel> getObservableOfDocAdd() {
        if (docAdd != null) {
            return docAdd;
        }
        g_2<LPResRoomDocAddModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomDocAddModel.class, "doc_add"));
        this.docAdd = source;
        return docAdd;
    }

    /**
     * Cached "doc_del" stream, stored without chaining.
     */
    private g_2<LPResRoomDocDelModel> docDel;

    @Override
    public g_2<LPResRoomDocDelModel> getObservableOfDocDel() {
        if (docDel != null) {
            return docDel;
        }
        g_2<LPResRoomDocDelModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomDocDelModel.class, "doc_del"));
        this.docDel = source;
        return docDel;
    }

    /**
     * Cached "page_change" stream. It is the only field here whose stored value includes a timed
     * step.
     */
    private g_2<LPResRoomPageChangeModel> pageChange;

    /**
     * Chains the source through a(a_2.a()) and then e with 300 TimeUnit.MILLISECONDS. The field
     * holds the outcome of both steps, in that order.
     */
    @Override
    public g_2<LPResRoomPageChangeModel> getObservableOfPageChange() {
        if (pageChange != null) {
            return pageChange;
        }
        g_2<LPResRoomPageChangeModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomPageChangeModel.class, "page_change"));
        this.pageChange = source.a(a_2.a()).e(300, TimeUnit.MILLISECONDS);
        return pageChange;
    }

    @Override
    public void requestPageChange(String docId, int page) {

    }

    /**
     * Cached "gift_receive" stream of LPResRoomGiftReceiveModel.
     */
    private g_2<LPResRoomGiftReceiveModel> giftReceive;

    @Override
    public g_2<LPResRoomGiftReceiveModel> getObservableOfGiftReceive() {
        if (giftReceive != null) {
            return giftReceive;
        }
        g_2<LPResRoomGiftReceiveModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomGiftReceiveModel.class, "gift_receive"));
        this.giftReceive = source.a(a_2.a());
        return giftReceive;
    }

    @Override
    public void requestGiftSend(LPResRoomGiftReceiveModel model) {

    }

    /**
     * Cached "shape_all_res" stream. It parses LPResRoomShapeMultipleModel, the same type as
     * shapeUpdate.
     */
    private g_2<LPResRoomShapeMultipleModel> shapeAllRes;

    /**
     * Builds the "shape_all_res" source once and stores it raw. It carries replies to
     * requestShapeAll.
     */
    @Override
    public g_2<LPResRoomShapeMultipleModel> getObservableOfShapeAll() {
        if (shapeAllRes != null) {
            return shapeAllRes;
        }
        g_2<LPResRoomShapeMultipleModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeMultipleModel.class, "shape_all_res"));
        this.shapeAllRes = source;
        return shapeAllRes;
    }

    /**
     * Passes both arguments to the dispatcher unchanged. For example, requestShapeAll("d1", 0)
     * reaches getDispatcher() as requestShapeAll("d1", 0).
     */
    @Override
    public void requestShapeAll(String documentId, int pageIndex) {
        this.getDispatcher().requestShapeAll(documentId, pageIndex);
    }

    /**
     * Cached "shape_add" stream of LPResRoomShapeSingleModel. The type is shared with shapeLaser.
     */
    private g_2<LPResRoomShapeSingleModel> shapeAdd;

    @Override
    public g_2<LPResRoomShapeSingleModel> getObservableOfShapeAdd() {
        if (shapeAdd != null) {
            return shapeAdd;
        }
        g_2<LPResRoomShapeSingleModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeSingleModel.class, "shape_add"));
        this.shapeAdd = source;
        return shapeAdd;
    }

    /**
     * Cached "mock_clear_cache" stream of LPMockClearCacheModel.
     */
    private g_2<LPMockClearCacheModel> mockClearCache;

    /**
     * Build-once getter for "mock_clear_cache", chained through a(a_2.a()).
     */
    @Override
    public g_2<LPMockClearCacheModel> getObservableOfMockClearCache() {
        if (mockClearCache != null) {
            return mockClearCache;
        }
        g_2<LPMockClearCacheModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMockClearCacheModel.class, "mock_clear_cache"));
        this.mockClearCache = source.a(a_2.a());
        return mockClearCache;
    }

    /**
     * Cached "personal_seek" stream, parsed as LPResRoomModel like classSwitch.
     */
    private g_2<LPResRoomModel> personalSeek;

    /**
     * Same build-once pattern as getObservableOfClassSwitch, differing only in the key.
     */
    @Override
    public g_2<LPResRoomModel> getObservableOfPersonalSeek() {
        if (personalSeek != null) {
            return personalSeek;
        }

        g_2<LPResRoomModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomModel.class, "personal_seek"));
        this.personalSeek = source.a(a_2.a());
        return personalSeek;
    }

    @Override
    public g_2<LPResRoomLinkTypeChangeModel> getObservableOfLinkTypeChange() {
        return null;
    }

    /**
     * Cached "shape_del" stream of LPResRoomShapeDelModel, stored raw.
     */
    private g_2<LPResRoomShapeDelModel> shapeDel;

    @Override
    public g_2<LPResRoomShapeDelModel> getObservableOfShapeDel() {
        if (shapeDel != null) {
            return shapeDel;
        }
        g_2<LPResRoomShapeDelModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeDelModel.class, "shape_del"));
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
    private g_2<LPResRoomShapeMultipleModel> shapeUpdate;

    @Override
    public g_2<LPResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        if (shapeUpdate != null) {
            return shapeUpdate;
        }
        g_2<LPResRoomShapeMultipleModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeMultipleModel.class, "shape_update"));
        this.shapeUpdate = source;
        return shapeUpdate;
    }

    /**
     * Cached "shape_laser" stream of LPResRoomShapeSingleModel, stored raw.
     */
    private g_2<LPResRoomShapeSingleModel> shapeLaser;

    @Override
    public g_2<LPResRoomShapeSingleModel> getObservableOfShapeLaser() {
        if (shapeLaser != null) {
            return shapeLaser;
        }
        g_2<LPResRoomShapeSingleModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomShapeSingleModel.class, "shape_laser"));
        this.shapeLaser = source;
        return shapeLaser;
    }

    /**
     * Cached "media_remote_control" stream. LPResRoomMediaControlModel is shared with the deny and
     * speak-apply-reply fields below.
     */
    private g_2<LPResRoomMediaControlModel> mediaRemoteControl;

    @Override
    public g_2<LPResRoomMediaControlModel> getObservableOfMediaRemoteControl() {
        if (mediaRemoteControl != null) {
            return mediaRemoteControl;
        }
        g_2<LPResRoomMediaControlModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomMediaControlModel.class, "media_remote_control"));
        this.mediaRemoteControl = source.a(a_2.a());
        return mediaRemoteControl;
    }

    /**
     * Cached "media_remote_control_deny" stream of LPResRoomMediaControlModel.
     */
    private g_2<LPResRoomMediaControlModel> mediaRemoteControlDeny;

    @Override
    public g_2<LPResRoomMediaControlModel> getObservableOfMediaRemoteControlDeny() {
        if (mediaRemoteControlDeny != null) {
            return mediaRemoteControlDeny;
        }
        g_2<LPResRoomMediaControlModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomMediaControlModel.class, "media_remote_control_deny"));
        this.mediaRemoteControlDeny = source.a(a_2.a());
        return mediaRemoteControlDeny;
    }

    /**
     * Cached "speak_apply_res" stream. It uses the media-control model type rather than
     * LPResRoomStuSpeakApplyModel.
     */
    private g_2<LPResRoomMediaControlModel> speakApplyRes;

    /**
     * Build-once getter for "speak_apply_res", chained through a(a_2.a()) like the two
     * remote-control getters above.
     */
    @Override
    public g_2<LPResRoomMediaControlModel> getObservableOfSpeakApplyRes() {
        if (speakApplyRes != null) {
            return speakApplyRes;
        }
        g_2<LPResRoomMediaControlModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomMediaControlModel.class, "speak_apply_res"));
        this.speakApplyRes = source.a(a_2.a());
        return speakApplyRes;
    }

    @Override
    public final void requestMediaRemoteControlTrigger(LPResRoomMediaControlModel triggerModel) {

    }

    @Override
    public final void requestRecordCourse(boolean isOpen) {

    }

    /**
     * Unlike the other fields, this holds the result of rx.i.c.K(), not the stream built from a
     * key. The "speak_apply_req" source only feeds values into it.
     */
    private g_2<LPResRoomStuSpeakApplyModel> stuSpeakApply;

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
     * On first call, stores the rx.i.c.K() object and chains a callback onto a new
     * "speak_apply_req" source through g. Later calls return the stored object without building
     * another source.
     */
    @Override
    public g_2<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApply() {
        if (stuSpeakApply == null) {
            // The field is assigned before the source is chained. The callback reads this field,
            // so it must already hold the object when models arrive.
            stuSpeakApply = rx.i.c.K();
            // forward incoming requests into the subject
            g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomStuSpeakApplyModel.class, "speak_apply_req"))
                    .g(new rx.c.c<LPResRoomStuSpeakApplyModel>() {
                        @Override
                        public void call(LPResRoomStuSpeakApplyModel applyModel) {
                            // The field is declared as g_2, so it is cast back to rx.i.c to reach
                            // onNext. The cast reads the field on every call rather than capturing
                            // it once.
                            rx.i.c.class.cast(MockPlaybackServer.this.stuSpeakApply).onNext(applyModel);
                        }
                    });
        }
        return stuSpeakApply;
    }

    /**
     * Same role as stuSpeakApply, but fed from the "speak_apply_deny" key.
     */
    private g_2<LPResRoomStuSpeakApplyModel> stuSpeakApplyDeny;

    /**
     * Mirrors getObservableOfStuSpeakApply step for step, using its own field and the
     * "speak_apply_deny" key. Each getter therefore forwards only into its own object.
     */
    @Override
    public g_2<LPResRoomStuSpeakApplyModel> getObservableOfStuSpeakApplyDeny() {
        if (stuSpeakApplyDeny == null) {
            // As in the request case, the assignment must come before chaining so the callback's
            // cast finds a non-null field.
            stuSpeakApplyDeny = rx.i.c.K();
            // forward incoming denials into the subject
            g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomStuSpeakApplyModel.class, "speak_apply_deny"))
                    .g(new rx.c.c<LPResRoomStuSpeakApplyModel>() {
                        @Override
                        public void call(LPResRoomStuSpeakApplyModel applyModel) {
                            rx.i.c.class.cast(MockPlaybackServer.this.stuSpeakApplyDeny).onNext(applyModel);
                        }
                    });
        }
        return stuSpeakApplyDeny;
    }

    @Override
    public void sendSurveyAnswer(LPSurveyAnswerModel answerModel) {

    }

    @Override
    public g_2<LPResRoomSurveyReceiveModel> getObservableOfSurveyReceived() {
        return null;
    }

    @Override
    public g_2<LPResRoomSurveyStatisticWrapModel> getObservableOfSurveyStatistic() {
        return null;
    }

    @Override
    public void sendSpeakInviteRes(int inviteStatus) {

    }

    /**
     * Cached "speak_invite_req" stream of LPSpeakInviteModel, stored raw.
     */
    private g_2<LPSpeakInviteModel> speakInvite;

    @Override
    public g_2<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        if (speakInvite != null) {
            return speakInvite;
        }
        g_2<LPSpeakInviteModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPSpeakInviteModel.class, "speak_invite_req"));
        this.speakInvite = source;
        return speakInvite;
    }

    /**
     * Cached "command_receive" stream, parsed as LPResRoomDebugModel.
     */
    private g_2<LPResRoomDebugModel> commandReceive;

    /**
     * Build-once getter for "command_receive", chained through a(a_2.a()).
     */
    @Override
    public g_2<LPResRoomDebugModel> getObservableOfCommandReceive() {
        if (commandReceive != null) {
            return commandReceive;
        }
        g_2<LPResRoomDebugModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomDebugModel.class, "command_receive"));
        this.commandReceive = source.a(a_2.a());
        return commandReceive;
    }

    @Override
    public d<String> getObservableOfJSCommandNotifier() {
        return null;
    }

    /**
     * Cached "call_service_res" stream of LPResRoomCodeOnlyModel.
     */
    private g_2<LPResRoomCodeOnlyModel> callServiceRes;

    /**
     * Stores the raw source and returns it through this.callServiceRes; behaviour matches the
     * other raw getters.
     */
    @Override
    public g_2<LPResRoomCodeOnlyModel> getObservableOfCallService() {
        if (callServiceRes != null) {
            return callServiceRes;
        }
        g_2<LPResRoomCodeOnlyModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPResRoomCodeOnlyModel.class, "call_service_res"));
        this.callServiceRes = source;
        return this.callServiceRes;
    }

    /**
     * Cached stream of incoming chat messages. It reads the "message_send" key, not a
     * receive-named key.
     */
    private g_2<LPMessageModel> receiveMessage;

    /**
     * Builds the "message_send" source once, parsed as LPMessageModel, and stores it without
     * chaining.
     */
    @Override
    public g_2<LPMessageModel> getObservableOfReceiveMessage() {
        if (receiveMessage != null) {
            return receiveMessage;
        }
        g_2<LPMessageModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMessageModel.class, "message_send"));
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
    private g_2<LPMediaModel> mediaPublish;

    /**
     * Build-once getter for "media_publish", stored raw like the other three media getters.
     */
    @Override
    public g_2<LPMediaModel> getObservableOfMedia() {
        if (mediaPublish != null) {
            return mediaPublish;
        }

        g_2<LPMediaModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMediaModel.class, "media_publish"));
        this.mediaPublish = source;
        return mediaPublish;
    }

    /**
     * Cached "media_publish_deny" stream of LPMediaModel.
     */
    private g_2<LPMediaModel> mediaPublishDeny;

    @Override
    public g_2<LPMediaModel> getObservableOfMediaPublishDeny() {
        if (mediaPublishDeny != null) {
            return mediaPublishDeny;
        }
        g_2<LPMediaModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMediaModel.class, "media_publish_deny"));
        this.mediaPublishDeny = source;
        return mediaPublishDeny;
    }

    /**
     * Cached "media_republish_deny" stream of LPMediaModel.
     */
    private g_2<LPMediaModel> mediaRepublishDeny;

    @Override
    public g_2<LPMediaModel> getObservableOfMediaRepublishDeny() {
        if (mediaRepublishDeny != null) {
            return mediaRepublishDeny;
        }

        g_2<LPMediaModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMediaModel.class, "media_republish_deny"));
        this.mediaRepublishDeny = source;
        return mediaRepublishDeny;
    }

    /**
     * Cached "media_republish" stream of LPMediaModel.
     */
    private g_2<LPMediaModel> mediaRepublish;

    @Override
    public g_2<LPMediaModel> getObservableOfMediaRepublish() {
        if (mediaRepublish != null) {
            return mediaRepublish;
        }

        g_2<LPMediaModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPMediaModel.class, "media_republish"));
        this.mediaRepublish = source;
        return mediaRepublish;
    }

    /**
     * Reads the forbidChat field declared just after this method, which Java allows. Builds the
     * "message_send_forbid" source once and stores it raw.
     */
    @Override
    public g_2<LPRoomForbidChatModel> getObservableOfForbidChat() {
        if (forbidChat != null) {
            return forbidChat;
        }

        g_2<LPRoomForbidChatModel> source = g_2.a(new LPWSResponseOnSubscribe<>(MockPlaybackServer.this, LPRoomForbidChatModel.class, "message_send_forbid"));
        this.forbidChat = source;
        return forbidChat;
    }


    /**
     * Cached "message_send_forbid" stream of LPRoomForbidChatModel, filled by
     * getObservableOfForbidChat.
     */
    private g_2<LPRoomForbidChatModel> forbidChat;

    @Override
    public void requestForbidChat(LPUserModel fromUser, LPUserModel user, long duration) {
    }

    /* RollCall */
    @Override
    public g_2<LPRoomRollCallModel> getObservableOfRollCall() {
        // Has no backing field and no key. It calls g_2.c() on every invocation instead of
        // returning a stored object.
        return g_2.c();
    }

    @Override
    public void responseRollCall() {

    }
}
