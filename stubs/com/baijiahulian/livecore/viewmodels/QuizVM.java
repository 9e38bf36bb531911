// Stand-in for the live-room SDK (livecore): the quiz view-model (type only)
package com.baijiahulian.livecore.viewmodels;

public interface QuizVM {
}
