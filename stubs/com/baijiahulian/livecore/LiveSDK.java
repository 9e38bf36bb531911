// Stand-in for the live-room SDK entry (LiveSDK.enterRoom): a room of its own, see the class comment
package com.baijiahulian.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.LPExpressionModel;
import com.baijiahulian.livecore.models.LPMessageDataModel;
import com.baijiahulian.livecore.models.LPMessageModel;
import com.baijiahulian.livecore.models.LPUserModel;
import com.baijiahulian.livecore.network.ChatServer;
import com.baijiahulian.livecore.network.RoomServer;
import com.baijiahulian.livecore.viewmodels.impl.LPChatViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiahulian.livecore.viewmodels.impl.LPGlobalViewModel;
import com.baijiahulian.livecore.wrapper.impl.LPAVManagerImpl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.peldenix.lib.config.AppConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * There is no live-class server here: enterRoom succeeds with a room of its own whose chat server
 * echoes what is sent, whose emoji list comes from the backend stand-in, whose recorder and player
 * keep their switches and move no media, and whose other streams stay silent.
 */
public class LiveSDK {
    public static void enterRoom(Context context, long roomId, String userName, String avatar, LPConstants.LPUserType userType,
                                 String webcastDomain, String nickName, LPLaunchListener listener) {
        launch(context, roomId, userName, avatar, userType, listener);
    }

    public static void enterRoom(Context context, String roomInfo, String userName, LPLaunchListener listener) {
        launch(context, 0, userName, null, LPConstants.LPUserType.Student, listener);
    }

    public static void enterRoom(Context context, String userNumber, String nickName, LPConstants.LPUserType userType,
                                 String webcastDomain, LPLaunchListener listener) {
        launch(context, 0, nickName, webcastDomain, userType, listener);
    }

    private static void launch(Context context, long roomId, String name, String avatar, LPConstants.LPUserType type,
                               final LPLaunchListener listener) {
        final LiveRoom room = new StandInRoom(context, roomId, name, avatar, type).room;
        new Thread(() -> {
            final List<LPExpressionModel> expressions = loadExpressions(roomId);
            new Handler(Looper.getMainLooper()).post(() -> {
                room.getChatVM().setExpressions(expressions);
                listener.onLaunchSteps(1, 1);
                listener.onLaunchSuccess(room);
                // the chat history arrives after entering (none in a new room)
                ((LPChatViewModel) room.getChatVM()).deliverHistory();
            });
        }).start();
    }

    /** The room's emoji list, as the backend stand-in serves it to the replay (empty when it can't be had). */
    private static List<LPExpressionModel> loadExpressions(long roomId) {
        try {
            Request request = new Request.Builder().url(AppConfig.baseUrl + "appapi/playback/getExpressionInfo")
                    .post(new FormBody.Builder().add("class_id", String.valueOf(roomId)).build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                return new Gson().fromJson(reply.getAsJsonObject("data").get("expression"),
                        new TypeToken<List<LPExpressionModel>>() { }.getType());
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Answers what no handler gives: silent streams, false, zero or null. */
    static Object inert(Method method) {
        Class<?> t = method.getReturnType();
        if (Observable.class.isAssignableFrom(t)) {
            return t == Observable.class ? Observable.never() : PublishSubject.create();
        }
        if (t == boolean.class) {
            return false;
        }
        if (t.isPrimitive() && t != void.class) {
            return t == float.class ? 0f : t == double.class ? 0d : t == long.class ? 0L : (Object) 0;
        }
        if (t.isInterface()) {
            return proxy(t, new HashMap<String, Handler0>());
        }
        return null;
    }

    interface Handler0 {
        Object call(Object[] args);
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, final Map<String, Handler0> handlers, Class<?>... more) {
        Class<?>[] types = new Class<?>[more.length + 1];
        types[0] = type;
        System.arraycopy(more, 0, types, 1, more.length);
        InvocationHandler h = (Object p, Method m, Object[] args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getSimpleName();
            }
            Handler0 handler = handlers.get(m.getName());
            return handler != null ? handler.call(args) : inert(m);
        };
        return (T) Proxy.newProxyInstance(LiveSDK.class.getClassLoader(), types, h);
    }

    private static class StandInRoom {
        final LiveRoom room;
        private final Map<String, Object> lazy = new HashMap<>();
        private OnLiveRoomListener roomListener;
        private boolean quit;

        StandInRoom(Context context, long roomId, String name, String avatar, LPConstants.LPUserType type) {
            final LPUserModel self = user(String.valueOf(Math.abs(String.valueOf(name).hashCode())), name, avatar, type);
            final LPUserModel teacher = user("-1", "老师", null, LPConstants.LPUserType.Teacher);
            final PublishSubject<LPMessageModel> received = PublishSubject.create();
            Map<String, Handler0> server = new HashMap<>();
            server.put("getObservableOfReceiveMessage", args -> received);
            server.put("sendMessage", args -> {
                LPMessageModel message = new LPMessageModel();
                message.content = args.length == 4 ? (String) args[0] : ((LPMessageDataModel) args[1]).content;
                message.from = (LPUserModel) args[args.length - 3];
                message.timestamp = System.currentTimeMillis();
                received.onNext(message);
                return null;
            });
            final Object chatServer = proxy(ChatServer.class, server, RoomServer.class);
            Map<String, Handler0> ctx = new HashMap<>();
            final LPSDKContext[] sdk = new LPSDKContext[1];
            ctx.put("getContext", args -> context);
            ctx.put("getCurrentUser", args -> self);
            ctx.put("getTeacherUser", args -> teacher);
            ctx.put("getChatServer", args -> chatServer);
            ctx.put("getRoomServer", args -> chatServer);
            ctx.put("getGlobalVM", args -> once("global", () -> new LPGlobalViewModel(sdk[0])));
            ctx.put("getAVManager", args -> once("av", () -> new LPAVManagerImpl(context, sdk[0])));
            sdk[0] = proxy(LPSDKContext.class, ctx);
            Map<String, Handler0> r = new HashMap<>();
            r.put("getCurrentUser", args -> self);
            r.put("getTeacherUser", args -> teacher);
            r.put("getRoomId", args -> roomId);
            r.put("isLiveRoom", args -> true);
            r.put("isClassStarted", args -> true);
            r.put("isQuit", args -> quit);
            r.put("getChatVM", args -> once("chat", () -> new LPChatViewModel(sdk[0])));
            r.put("getDocListVM", args -> once("doc", () -> new LPDocListViewModel(sdk[0])));
            r.put("getRecorder", args -> sdk[0].getAVManager().getRecorder());
            r.put("getPlayer", args -> sdk[0].getAVManager().getPlayer());
            r.put("getObservableOfUserIn", args -> sdk[0].getGlobalVM().getPublishSubjectUserIn().map(m -> m));
            r.put("setOnLiveRoomListener", args -> roomListener = (OnLiveRoomListener) args[0]);
            r.put("quitRoom", args -> {
                quit = true;
                if (lazy.containsKey("chat")) {
                    ((LPChatViewModel) lazy.get("chat")).destroy();
                }
                sdk[0].getAVManager().destroy();
                return null;
            });
            room = proxy(LiveRoom.class, r);
        }

        private Object once(String key, java.util.concurrent.Callable<Object> make) {
            if (!lazy.containsKey(key)) {
                try {
                    lazy.put(key, make.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return lazy.get(key);
        }

        private static LPUserModel user(String id, String name, String avatar, LPConstants.LPUserType type) {
            LPUserModel user = new LPUserModel();
            user.userId = id;
            user.name = name;
            user.avatar = avatar;
            user.type = type;
            user.endType = LPConstants.LPEndType.Android;
            user.status = LPConstants.LPUserState.Online;
            return user;
        }
    }
}
