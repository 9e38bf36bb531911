// Stand-in for the live-room SDK (livecore): the chat server: received messages and sending
package com.baijiahulian.livecore.network;

import com.baijiahulian.livecore.models.*;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.models.responsedebug.LPResRoomDebugModel;
import com.baijiahulian.livecore.models.roomresponse.*;
import com.google.gson.JsonElement;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public interface ChatServer {
    Observable<LPMessageModel> getObservableOfReceiveMessage();
    void sendMessage(String accountId, LPMessageDataModel messageModel, LPUserModel sender, IUserModel receiver, String classId);
    void sendMessage(String message, LPUserModel sender, IUserModel receiver, String classId);
    Observable<LPRoomForbidChatModel> getObservableOfForbidChat();
    void requestForbidChat(LPUserModel fromUser, LPUserModel user, long duration);
}
