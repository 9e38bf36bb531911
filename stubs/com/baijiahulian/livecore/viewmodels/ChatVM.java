// Stand-in for the live-room SDK (livecore): the chat view-model interface
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.LPExpressionModel;
import com.baijiahulian.livecore.models.imodels.IExpressionModel;
import com.baijiahulian.livecore.models.imodels.IMessageModel;

import java.util.List;

import rx.Observable;

public interface ChatVM {
    void sendMessage(String content);
    void sendEmojiMessage(String emoji);
    void sendImageMessage(String content, int width, int height);
    List<IExpressionModel> getExpressions();
    void setExpressions(List<LPExpressionModel> expressions);
    Observable<IMessageModel> getObservableOfReceiveMessage();
    /** The whole message list, each time it changes. */
    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();
    void destroy();
}
