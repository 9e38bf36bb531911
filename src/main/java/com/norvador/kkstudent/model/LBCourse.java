/*
 * Bean for one course tied to an order: order number, student and teacher ids, school, major,
 * class, subject and product names, teacher display data, course pictures, price, hours and
 * enrolment count. Every field is private and reached through a plain getter and setter pair with
 * no checks, defaults or derived values, so a caller reads exactly what was last set, or 0 and
 * null when never set.
 */
package com.norvador.kkstudent.model;

import java.math.BigDecimal;

public class LBCourse {

    /**
     * Kept as a String, so an order number with leading zeros or letters is held exactly.
     */
    private String orderNo;
    private String schoolName;
    private String majorName;
    /**
     * teacherId and studentId are long and read as 0 when unset, which callers cannot tell apart
     * from a real id of 0.
     */
    private long teacherId;
    private long studentId;
    /**
     * Status held as free text; nothing here limits it to known values.
     */
    private String authStatus;
    private String teacherName;
    private String teacherHeadPic;
    private String courseName;
    private String className;
    private String productName;

    private String subjectName;

    private long courseId;

    /**
     * Two picture URLs for the course, one per shape, returned exactly as stored with no null
     * fallback.
     */
    private String courseSquarePicUrl;
    private String courseLongPicUrl;
    /**
     * BigDecimal keeps the price exact; compare prices with compareTo, because equals also checks
     * scale, so 9.9 and 9.90 are unequal under equals.
     */
    private BigDecimal coursePrice;
    /**
     * Plain int counts that read as 0 when never set.
     */
    private int courseHour;
    private int studentNum;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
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

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseSquarePicUrl() {
        return courseSquarePicUrl;
    }

    public void setCourseSquarePicUrl(String courseSquarePicUrl) {
        this.courseSquarePicUrl = courseSquarePicUrl;
    }

    public String getCourseLongPicUrl() {
        return courseLongPicUrl;
    }

    public void setCourseLongPicUrl(String courseLongPicUrl) {
        this.courseLongPicUrl = courseLongPicUrl;
    }

    /**
     * Returns the stored reference; BigDecimal is immutable, so a caller cannot change the held
     * price through it.
     */
    public BigDecimal getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(BigDecimal coursePrice) {
        this.coursePrice = coursePrice;
    }

    public int getCourseHour() {
        return courseHour;
    }

    public void setCourseHour(int courseHour) {
        this.courseHour = courseHour;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Lists all eighteen fields in declaration order; null strings print as "null" and the price
     * prints with its own scale, so 10.00 stays 10.00.
     */
    @Override
    public String toString() {
        return "LBCourse{" +
                "orderNo='" + orderNo + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", majorName='" + majorName + '\'' +
                ", teacherId=" + teacherId +
                ", studentId=" + studentId +
                ", authStatus='" + authStatus + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", teacherHeadPic='" + teacherHeadPic + '\'' +
                ", courseName='" + courseName + '\'' +
                ", className='" + className + '\'' +
                ", productName='" + productName + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", courseId=" + courseId +
                ", courseSquarePicUrl='" + courseSquarePicUrl + '\'' +
                ", courseLongPicUrl='" + courseLongPicUrl + '\'' +
                ", coursePrice=" + coursePrice +
                ", courseHour=" + courseHour +
                ", studentNum=" + studentNum +
                '}';
    }
}
