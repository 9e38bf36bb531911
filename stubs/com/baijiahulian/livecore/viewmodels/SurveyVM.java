// Stand-in for the live-room SDK (livecore): the survey view-model (type only)
package com.baijiahulian.livecore.viewmodels;

public interface SurveyVM {
}
