// Stand-in for the live-room SDK (livecore): the PPT view-model interface
package com.baijiahulian.livecore.viewmodels;

public interface PPTVM {
    interface LPPPTFragmentInterface {
        /** the room turned to a page of a document */
        void onPageChanged(String docId, int page);
    }
}
