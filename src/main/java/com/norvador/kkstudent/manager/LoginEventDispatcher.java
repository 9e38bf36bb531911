/*
 * Broadcasts login-success and logout events to listeners held in two lists on one shared
 * instance. Screens register through the add methods and are called back in registration order
 * when notifyLoginSuccess or notifyLoginOut runs. release clears both lists, sets them to null and
 * drops the singleton, so later callers have to go through getInstance again.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;

import com.zenvabex.rongyunui.audio.Logger;

import java.util.ArrayList;
import java.util.List;

public class LoginEventDispatcher extends BaseManager{

    public static LoginEventDispatcher instance;

    public static LoginEventDispatcher getInstance(Context context){
        if(instance == null){
            synchronized (LoginEventDispatcher.class){
                if(instance == null){
                    // Built from the application context, so the singleton is not tied to the
                    // screen that first asked for it.
                    instance = new LoginEventDispatcher(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public LoginEventDispatcher(Context context) {
        super(context);
    }

    @Override
    public synchronized void release() {
        instance = null;
        clearLoginSuccessListeners();
        clearLoginOutListeners();
        // After this both lists are null: the notify methods still return quietly, but add, remove
        // and clear on this old instance would throw.
        loginSuccessListeners = null;
        loginOutListeners = null;
    }

    private List<LoginOutListener> loginOutListeners = new ArrayList<>();
    private List<LoginSuccessListener> loginSuccessListeners = new ArrayList<>();

    /**
     * 广播通知退出登录消息
     */
    public void notifyLoginOut(){
        // The listener list is logged through its toString before dispatch.
        Logger.log("===sendLoginOutMessage=====>"+loginOutListeners);
        if(loginOutListeners != null && loginOutListeners.size() > 0) {
            // Listeners run synchronously on the caller's thread; a listener that adds or removes
            // a listener during this loop makes the ArrayList iterator throw
            // ConcurrentModificationException.
            for (LoginOutListener loginOutListener: loginOutListeners){
                loginOutListener.onLoginOut();
            }
        }
    }

    /**
     * 广播通知登录成功消息
     */
    public void notifyLoginSuccess(){
        Logger.log("===sendLoginSuccessMessage=====>"+loginSuccessListeners);
        if(loginSuccessListeners != null && loginSuccessListeners.size() > 0) {
            for (LoginSuccessListener loginSuccessListener: loginSuccessListeners){
                loginSuccessListener.onLoginSuccess();
            }
        }
    }

    /**
     * 添加登出事件监听
     */
    public void addLoginOutListener(LoginOutListener listener){
        if(listener != null){
            // Null listeners and listeners already registered (by equals) are ignored, so each
            // listener is called at most once per event.
            if(!loginOutListeners.contains(listener)){
                loginOutListeners.add(listener);
            }
        }
    }

    public void clearLoginOutListeners(){
        loginOutListeners.clear();
    }

    /**
     * 移除
     */
    public void removeLoginOutListener(LoginOutListener listener){
        if(listener != null){
            // The contains check makes removing an unregistered listener a no-op.
            if(loginOutListeners.contains(listener)){
                loginOutListeners.remove(listener);
            }
        }
    }

    /**
     * 添加登录成功事件监听
     */
    public void addLoginSuccessListener(LoginSuccessListener listener){
        if(listener != null){
            if(!loginSuccessListeners.contains(listener)){
                loginSuccessListeners.add(listener);
            }
        }
    }

    /**
     * 移除
     */
    public void removeLoginSuccessListener(LoginSuccessListener listener){
        if(listener != null){
            if(loginSuccessListeners.contains(listener)){
                loginSuccessListeners.remove(listener);
            }
        }
    }

    /**
     * 移除全部
     */
    public void clearLoginSuccessListeners(){
        loginSuccessListeners.clear();
    }



    /**
     * 登录成功事件监听器
     */
    public interface LoginSuccessListener{
        void onLoginSuccess();
    }

    /**
     * 登出监听器
     */
    public interface LoginOutListener{
        void onLoginOut();
    }
}
