// Stand-in for the live-room SDK (livecore) model: a survey answer (type only)
package com.baijiahulian.livecore.models;

public class LPSurveyAnswerModel {
}
