// Stand-in for the Polyv video SDK: listener: question shown
package com.easefun.polyvsdk.video.listener;

import com.easefun.polyvsdk.QuestionVO;

public interface IPolyvOnQuestionOutListener {
    void onOut(QuestionVO questionVO);
}
