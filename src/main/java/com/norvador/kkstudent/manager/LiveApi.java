/*
 * Fetches the data needed to enter a live class or a class playback, keeps the last parsed result
 * in a shared instance, and reports the outcome through a RequestCallback. Each response goes
 * through handleResponse first. Only when that returns true is the body converted with fastjson
 * and stored, and then success is posted to the main thread. Transport failures are forwarded with
 * the ApiClient's own code and message.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.model.BJLiveEnterInfo;
import com.norvador.kkstudent.model.BJPlaybackEnterInfo;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.cache.ResponseCallback;

/**
 * 课程相关api
 */
public class LiveApi extends BaseManager{

    public static LiveApi instance;

    public LiveApi(Context context) {
        super(context);
    }

    /**
     * This uses double-checked locking. It builds a new instance when none exists or when the
     * caller's application context differs from the stored one, so each Application gets its own
     * instance.
     */
    public static LiveApi getInstance(Context context){
        if(instance == null || instance.context != context.getApplicationContext()){ // 换了 Application 时重建
            synchronized (LiveApi.class){
                if(instance == null || instance.context != context.getApplicationContext()){
                    instance = new LiveApi(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * This is null until the first enterLive succeeds, and each later success replaces it.
     */
    private BJLiveEnterInfo liveEnterInfo;

    /**
     * 进入直播间
     */
    public void enterLive(String roomId, long studentId, String code, RequestCallback callback){
        api.enterLive(roomId, studentId, code, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The object is stored before success is posted, so a getter called from
                // onReqSuccess sees this response.
                if(handleResponse(response, callback)){
                    JSONObject jo = (JSONObject) JSON.parse(response);
                    liveEnterInfo = jo.toJavaObject(BJLiveEnterInfo.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyFailed(code, msg, callback);
            }
        });
    }

    /**
     * The three arguments are passed in the same order to enterLive, where they become the room
     * id, student id and code.
     */
    public void loadLiveEnterInfo(String teacherId, long courseId, String headPic, RequestCallback callback) {
        enterLive(teacherId, courseId, headPic, callback);
    }

    public BJLiveEnterInfo getLiveEnterInfo() {
        return liveEnterInfo;
    }

    public BJLiveEnterInfo getEnterInfo() {
        return liveEnterInfo;
    }

    /**
     * This is null until enterPlayback succeeds, and it is overwritten by each later success.
     */
    private BJPlaybackEnterInfo playbackEnterInfo;

    /**
     * 进入课程回放
     */
    public void enterPlayback(String code, RequestCallback callback){
        api.enterPlayback(code, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if(handleResponse(response, callback)){
                    JSONObject jo = (JSONObject) JSON.parse(response);
                    playbackEnterInfo = jo.toJavaObject(BJPlaybackEnterInfo.class);
                    notifySuccess( callback);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyFailed(code, msg, callback);
            }
        });
    }

    public BJPlaybackEnterInfo getPlaybackEnterInfo() {
        return playbackEnterInfo;
    }
}
