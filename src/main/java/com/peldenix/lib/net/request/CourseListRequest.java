package com.peldenix.lib.net.request;

/**
 * 同 {@link CourseQuery}
 */
public class CourseListRequest extends CourseQuery {
}
