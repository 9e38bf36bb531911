package com.norvador.kkstudent.model;

import java.math.BigDecimal;

public class CourseModel {
    private long courseId;
    private String courseName;
    private int courseHour;
    private int courseTime;
    private BigDecimal coursePrice;

    public long getCourseId() { return courseId; }
    public void setCourseId(long courseId) { this.courseId = courseId; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public int getCourseHour() { return courseHour; }
    public void setCourseHour(int courseHour) { this.courseHour = courseHour; }
    public int getCourseTime() { return courseTime; }
    public void setCourseTime(int courseTime) { this.courseTime = courseTime; }
    public BigDecimal getCoursePrice() { return coursePrice; }
    public void setCoursePrice(BigDecimal coursePrice) { this.coursePrice = coursePrice; }
}
