// Stand-in for the live-room SDK (livecore): the PPT view-model: hands the room's page changes to the PPT fragment (nothing is drawn)
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.baijiahulian.livecore.viewmodels.PPTVM;

import rx.android.schedulers.AndroidSchedulers;

public class LPPPTViewModel implements PPTVM {
    public LPPPTViewModel(LPPPTFragmentInterface fragmentInterface, LPSDKContext sdkContext, DocListVM docListVM) {
        sdkContext.getRoomServer().getObservableOfPageChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> fragmentInterface.onPageChanged(model.docId, model.page), Throwable::printStackTrace);
    }
}
