/*
 * Serializable course record pairing a course and its main id with school, class, product and
 * teacher details, a status and two time counters. Callers fill it through setters and read it
 * through getters; no method checks, derives or changes a value beyond storing it.
 */
package com.norvador.kkstudent.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a field makes earlier serialized copies fail to read back with InvalidClassException.
 */
public class CourseMain implements Serializable {
    /**
     * Kept apart from courseId with its own setter, so callers must not assume the two ids are
     * equal.
     */
    private long courseMainId;
    private long courseId;
    private String schoolName;
    private long teacherId;
    /**
     * Status fields are plain strings with no allowed set enforced here; comparisons must match
     * the exact text supplied.
     */
    private String authStatus;
    private String teacherName;
    /**
     * Stored as a String, so leading zeros or a plus sign are kept as given.
     */
    private String teacherPhone;
    private String teacherHeadPic;
    private String courseName;
    private String className;
    private String productName;
    private String modelType;
    private String courseStatus;
    /**
     * Plain ints that read as 0 when never set; no method relates them, so a used time above the
     * course time is stored as given.
     */
    private int usedTime;
    private int courseTime;

    public long getCourseMainId() {
        return courseMainId;
    }

    public void setCourseMainId(long courseMainId) {
        this.courseMainId = courseMainId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherHeadPic() {
        return teacherHeadPic;
    }

    public void setTeacherHeadPic(String teacherHeadPic) {
        this.teacherHeadPic = teacherHeadPic;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public int getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(int courseTime) {
        this.courseTime = courseTime;
    }

    public String getTeacherPhone() {
        return teacherPhone;
    }

    public void setTeacherPhone(String teacherPhone) {
        this.teacherPhone = teacherPhone;
    }

    /**
     * Concatenation prints "null" for unset strings and 0 for unset numbers, so an empty record
     * still yields a full line.
     */
    @Override
    public String toString() {
        return "CourseMain{" +
                "courseMainId=" + courseMainId +
                ", schoolName='" + schoolName + '\'' +
                ", teacherId=" + teacherId +
                ", authStatus='" + authStatus + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", teacherPhone='" + teacherPhone + '\'' +
                ", teacherHeadPic='" + teacherHeadPic + '\'' +
                ", courseName='" + courseName + '\'' +
                ", className='" + className + '\'' +
                ", productName='" + productName + '\'' +
                ", modelType='" + modelType + '\'' +
                ", courseStatus='" + courseStatus + '\'' +
                ", usedTime=" + usedTime +
                ", courseTime=" + courseTime +
                '}';
    }
}
