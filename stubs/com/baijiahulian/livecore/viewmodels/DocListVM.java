// Stand-in for the live-room SDK (livecore): the document list view-model interface
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;

public interface DocListVM {
    void uploadImageWithProgress(String path, Object tag, BJProgressCallback callback);
    void destroy();
}
