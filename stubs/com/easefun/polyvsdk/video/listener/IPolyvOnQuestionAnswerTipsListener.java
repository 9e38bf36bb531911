// Stand-in for the Polyv video SDK: listener: answer tips
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnQuestionAnswerTipsListener {
    void onTips(String tips);
}
