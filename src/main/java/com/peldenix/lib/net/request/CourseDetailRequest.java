package com.peldenix.lib.net.request;

/**
 * 课程详情
 */
public class CourseDetailRequest {
    public long courseModelId;
}
