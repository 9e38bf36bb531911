// Stand-in for the live-room SDK common network library: download callback (called on the network thread)
package com.baijiahulian.common.networkv2;

import java.io.File;

public interface BJDownloadCallback {
    void onProgress(long numberOfBytes, long totalNumberOfBytes);

    void onDownloadFinish(BJResponse response, File resultFile);

    void onFailure(HttpException exception);
}
