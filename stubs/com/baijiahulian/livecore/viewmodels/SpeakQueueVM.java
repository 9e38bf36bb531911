// Stand-in for the live-room SDK (livecore): the speak queue view-model interface
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.imodels.IMediaControlModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;

import java.util.List;

import rx.Observable;

public interface SpeakQueueVM {
    void cancelSpeakApply();
    void requestActiveUsers();
    Observable<List<IMediaModel>> getObservableOfActiveUsers();
    Observable<IMediaModel> getObservableOfMediaChange();
    Observable<IMediaModel> getObservableOfMediaNew();
    Observable<IMediaModel> getObservableOfMediaClose();
    Observable<IMediaControlModel> getObservableOfMediaControl();
    Observable<IMediaControlModel> getObservableOfSpeakResponse();
}
