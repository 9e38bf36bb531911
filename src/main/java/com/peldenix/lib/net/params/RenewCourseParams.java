package com.peldenix.lib.net.params;

import com.peldenix.lib.net.request.CourseQuery;

/**
 * 同 {@link CourseQuery}；courseId 即所续费课程的老师 id
 */
public class RenewCourseParams extends CourseQuery {
    public long courseId;
}
