// Stand-in for the live-room SDK (livecore): the PPT view-model (nothing is drawn)
package com.baijiahulian.livecore.viewmodels.impl;

import com.baijiahulian.livecore.context.LPSDKContext;
import com.baijiahulian.livecore.viewmodels.DocListVM;
import com.baijiahulian.livecore.viewmodels.PPTVM;

public class LPPPTViewModel implements PPTVM {
    public LPPPTViewModel(LPPPTFragmentInterface fragmentInterface, LPSDKContext sdkContext, DocListVM docListVM) {
    }
}
