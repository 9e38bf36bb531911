/*
 * Wraps one playback room from the playback SDK. createRoom builds the PBRoom, and enterRoom,
 * setPlayerListener, bindPlayerView and observeMessages all act on it, so a createRoom overload
 * must run first or those calls throw a NullPointerException. Chat updates come through one RxJava
 * subscription, which each observeMessages call replaces and which delivers on the Android main
 * thread. releaseRoom tears down the player view and room, then destroy cancels the subscription
 * and clears the context and the static instance, so the next getInstance builds a fresh manager.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;

import com.baijiahulian.BJVideoPlayerSDK;
import com.ixtavan.player.playback.LivePlaybackSDK;
import com.ixtavan.player.playback.PBRoom;
import com.ixtavan.player.playback.mocklive.OnPlayerListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.player.BJPlayerView;
import com.peldenix.lib.config.AppConfig;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PlaybackManager extends BaseManager {

    public static PlaybackManager instance;

    public PBRoom room = null;
    private Subscription subscription;
    public Context context;

    public PlaybackManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only a null instance causes a rebuild; while one exists, a different context passed here is
     * ignored.
     */
    public static PlaybackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void destroy() {
        unsubscribeSafely(subscription);
        context = null;
        instance = null;
    }

    /**
     * Skips null and already-cancelled subscriptions, so destroy and observeMessages can call it
     * at any time.
     */
    public static void unsubscribeSafely(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public PBRoom createRoom(long roomId ,String token){
        // 回放接口跟随后台地址设置
        LivePlaybackSDK.setBaseUrl(AppConfig.baseUrl.replaceAll("/+$", ""));
        // The regex removes every trailing slash, so a base ending in "//" reaches both SDKs with
        // no trailing slash.
        BJVideoPlayerSDK.getInstance().setBaseUrl(AppConfig.baseUrl.replaceAll("/+$", ""));
        room = LivePlaybackSDK.newPlayBackRoom(context,roomId, token);
        return room;
    }

    /**
     * This overload sets no base URL and also passes the user number to the SDK.
     */
    public PBRoom createRoom(long roomId ,String sdkToken, String userNumber){
        room = LivePlaybackSDK.newPlayBackRoom(context,roomId,sdkToken,userNumber);
        return room;
    }

    public void  enterRoom(LPLaunchListener listener){
        room.enterRoom(listener);
    }

    public void setPlayerListener(OnPlayerListener listener){
        room.setOnPlayerListener(listener);
    }

    public void bindPlayerView(BJPlayerView view){
        room.bindPlayerView(view);
    }

    public void observeMessages(Action1<List<IMessageModel>> listener) {
        // Cancelling the old subscription first keeps only one listener active; otherwise the
        // earlier listener would stay subscribed.
        unsubscribeSafely(subscription);
        subscription = room.getChatVM().getObservableOfNotifyDataChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    public  PBRoom getRoom() {
        return room;
    }

    public void releaseRoom(BJPlayerView playerView) {
        // The player view, the room or both may be null. Each teardown step runs only for what
        // exists, and destroy runs in every case.
        if(playerView!=null)
            playerView.onDestroy();

        if(room != null)
        {
            room.setOnPlayerListener(null);
            room.setOnLiveRoomListener(null);
            room.quitRoom();
        }

        // Afterwards this object's context is null, so createRoom on the same reference would hand
        // the SDK a null context. Get a new manager from getInstance instead.
        destroy();
    }
}
