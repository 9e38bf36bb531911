// Stand-in for the live-room SDK common network library: upload callback
package com.baijiahulian.common.networkv2;

public interface BJProgressCallback {
    void onProgress(long progress, long max);

    void onFailure(HttpException exception);

    void onResponse(BJResponse response);
}
