/*
 * Caches course and teacher lists fetched through RemoteApi and shares them as one instance per
 * Application. loadTeachers and loadCourses parse each JSON reply with fastjson into the shared
 * fields, but only after checkResponse accepts it, and then report through the RequestCallback.
 * The getters read those fields afterwards, so a getter called before a load completes returns an
 * empty list. A separate ErrorListener receives the codes pushed through notifyError.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvador.kkstudent.model.CourseModel;
import com.norvador.kkstudent.model.Teachers;
import com.norvador.kkstudent.model.response.CourseModelsResponse;
import com.norvador.kkstudent.model.response.TeachersResponse;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.StringCallback;
import com.peldenix.lib.net.request.CourseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程信息提供者
 */
public class CourseRepository extends BaseManager{
    private List<CourseModel> courses;
    private List<Teachers> teachers;
    private ErrorListener listener;

    public static CourseRepository instance;
    public static CourseRepository getInstance(Context context) {
        // A new instance replaces the cached one when none exists or when the caller's application
        // context differs from the one it was built with; the second check inside the lock stops
        // two threads from both constructing one.
        if(instance == null || instance.context != context.getApplicationContext()){ // 换了 Application 时重建
            synchronized (AppInfoManager.class){
                if(instance == null || instance.context != context.getApplicationContext()){
                    instance = new CourseRepository(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public CourseRepository(Context context) {
        super(context);
    }

    @Override
    public synchronized void release() {
        // Only the static reference is dropped; the loaded lists stay on this object for anyone
        // still holding it.
        instance = null;
    }

    public void clearListener(){
        this.listener = null;
    }

    public void loadTeachers(final RequestCallback callback) {
        RemoteApi.requestTeachers(new StringCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // When checkResponse rejects the reply, the field keeps its previous value and
                // notifySuccess is not called here.
                if (checkResponse(data, callback)) {
                    TeachersResponse response = JSON.parseObject(data,TeachersResponse.class);
                    // The whole list is replaced, so a reference previously returned by
                    // getTeachers keeps the old data.
                    teachers = response.gettList();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                notifyFailure(errorCode, errorString, callback);
            }
        });
    }

    public void loadCourses(CourseQuery query, final RequestCallback callback) {
        RemoteApi.requestCourses(query, new StringCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (checkResponse(data, callback)) {
                    CourseModelsResponse response = JSON.parseObject(data,CourseModelsResponse.class);
                    courses = response.getCourseModels();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                notifyFailure(errorCode, errorString, callback);
            }
        });
    }

    /**
     * 获取目前所有老师
     * @return 老师集合
     */
    public List<Teachers> getTeachers(){
        // Returns the stored list itself, so changes a caller makes are seen by every later caller
        // until the next load replaces it.
        if(teachers == null)
            teachers = new ArrayList<>();
        return teachers;
    }

    /**
     * 获取目前所有课程模型
     * @return 课程模型集合
     */
    public List<CourseModel> getCourses(){
        if(courses == null)
            courses = new ArrayList<>();
        return courses;
    }

    public void setListener(ErrorListener listener){
        this.listener = listener;
    }

    /**
     * 通知错误
     * @param code 错误代码
     */
    public void notifyError(int code){
        // Codes are dropped while no listener is set, for example after clearListener.
        if(listener != null){
            listener.onError(code);
        }
    }

    public interface ErrorListener{
        void onError(int code);
    }
}
