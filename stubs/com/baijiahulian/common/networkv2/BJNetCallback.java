// Stand-in for the live-room SDK common network library: call callback (called on the network thread)
package com.baijiahulian.common.networkv2;

public interface BJNetCallback {
    void onFailure(HttpException exception);

    void onResponse(BJResponse response);
}
