// Stand-in for the live-room SDK (livecore): the PPT view-model interface
package com.baijiahulian.livecore.viewmodels;

public interface PPTVM {
    interface LPPPTFragmentInterface {
    }
}
