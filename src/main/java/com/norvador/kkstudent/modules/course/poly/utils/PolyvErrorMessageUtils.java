package com.norvador.kkstudent.modules.course.poly.utils;

public class PolyvErrorMessageUtils {

    /** 播放错误码对应的提示 (调用方会在后面加上错误码) */
    public static String getPlayErrorMessage(int errorCode) {
        return errorCode < 0 ? "网络异常，请检查网络后重试" : "视频播放失败";
    }
}
