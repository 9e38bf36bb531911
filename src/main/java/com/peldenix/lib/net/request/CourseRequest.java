package com.peldenix.lib.net.request;

/**
 * 同 {@link CourseQuery}
 */
public class CourseRequest extends CourseQuery {
}
