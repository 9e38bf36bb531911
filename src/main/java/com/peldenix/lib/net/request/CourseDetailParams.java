package com.peldenix.lib.net.request;

/**
 * 同 {@link CourseDetailRequest}；courseId 为详情返回的课程 id
 */
public class CourseDetailParams extends CourseDetailRequest {
    public long courseId;
}
