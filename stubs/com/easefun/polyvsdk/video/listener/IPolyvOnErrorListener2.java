// Stand-in for the Polyv video SDK: listener: player error
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnErrorListener2 {
    boolean onError();
}
