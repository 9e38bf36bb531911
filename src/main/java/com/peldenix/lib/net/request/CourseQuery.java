package com.peldenix.lib.net.request;

/**
 * 可续费课程请求（按老师）
 */
public class CourseQuery {
    public long teacherId;
}
