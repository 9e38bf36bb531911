package com.norvador.kkstudent.model;

import java.math.BigDecimal;

public class CourseOrderDetail {
    private String courseName;
    private BigDecimal coursePrice;
    private int courseTime;
    private BigDecimal orderPrice;
    private int productNum;
    private long teacherId;
    private String teacherName;

    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public BigDecimal getCoursePrice() { return coursePrice; }
    public void setCoursePrice(BigDecimal coursePrice) { this.coursePrice = coursePrice; }
    public int getCourseTime() { return courseTime; }
    public void setCourseTime(int courseTime) { this.courseTime = courseTime; }
    public BigDecimal getOrderPrice() { return orderPrice; }
    public void setOrderPrice(BigDecimal orderPrice) { this.orderPrice = orderPrice; }
    public int getProductNum() { return productNum; }
    public void setProductNum(int productNum) { this.productNum = productNum; }
    public long getTeacherId() { return teacherId; }
    public void setTeacherId(long teacherId) { this.teacherId = teacherId; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
}
