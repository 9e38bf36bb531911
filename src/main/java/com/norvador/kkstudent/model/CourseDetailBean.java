package com.norvador.kkstudent.model;

import java.math.BigDecimal;

public class CourseDetailBean {
    private long courserModelId;
    private String courseName;
    private long teacherId;
    private String teacherName;
    private int courseHour;
    private int courseTime;
    private BigDecimal coursePrice;
    private int studentNum;
    private String teacherHeadPic;
    private int graduateFirstScore;
    private String schoolName;
    private String majorName;
    private String courseIntroduce;

    public long getCourserModelId() { return courserModelId; }
    public void setCourserModelId(long courserModelId) { this.courserModelId = courserModelId; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public long getTeacherId() { return teacherId; }
    public void setTeacherId(long teacherId) { this.teacherId = teacherId; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    public int getCourseHour() { return courseHour; }
    public void setCourseHour(int courseHour) { this.courseHour = courseHour; }
    public int getCourseTime() { return courseTime; }
    public void setCourseTime(int courseTime) { this.courseTime = courseTime; }
    public BigDecimal getCoursePrice() { return coursePrice; }
    public void setCoursePrice(BigDecimal coursePrice) { this.coursePrice = coursePrice; }
    public int getStudentNum() { return studentNum; }
    public void setStudentNum(int studentNum) { this.studentNum = studentNum; }
    public String getTeacherHeadPic() { return teacherHeadPic; }
    public void setTeacherHeadPic(String teacherHeadPic) { this.teacherHeadPic = teacherHeadPic; }
    public int getGraduateFirstScore() { return graduateFirstScore; }
    public void setGraduateFirstScore(int graduateFirstScore) { this.graduateFirstScore = graduateFirstScore; }
    public String getSchoolName() { return schoolName; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public String getMajorName() { return majorName; }
    public void setMajorName(String majorName) { this.majorName = majorName; }
    public String getCourseIntroduce() { return courseIntroduce; }
    public void setCourseIntroduce(String courseIntroduce) { this.courseIntroduce = courseIntroduce; }
}
