package com.norvador.kkstudent.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class RecordedDetailsInfo implements Serializable {
    private long courseId;
    private String courseName;
    private String teacherName;
    private BigDecimal coursePrice;
    public String courseLongPicUrl;
    public int isBuyNum;
    private int scoreNum;
    private BigDecimal score;
    private int studentNum;
    private List<String> introduceImageUrls;
    private String activityFlag;
    private long activityId;
    private BigDecimal discountAmount;
    private int remainingNum;

    public long getCourseId() { return courseId; }
    public void setCourseId(long courseId) { this.courseId = courseId; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    public BigDecimal getCoursePrice() { return coursePrice; }
    public void setCoursePrice(BigDecimal coursePrice) { this.coursePrice = coursePrice; }
    public String getCourseLongPicUrl() { return courseLongPicUrl; }
    public void setCourseLongPicUrl(String courseLongPicUrl) { this.courseLongPicUrl = courseLongPicUrl; }
    public int getIsBuyNum() { return isBuyNum; }
    public void setIsBuyNum(int isBuyNum) { this.isBuyNum = isBuyNum; }
    public int getScoreNum() { return scoreNum; }
    public void setScoreNum(int scoreNum) { this.scoreNum = scoreNum; }
    public BigDecimal getScore() { return score; }
    public void setScore(BigDecimal score) { this.score = score; }
    public int getStudentNum() { return studentNum; }
    public void setStudentNum(int studentNum) { this.studentNum = studentNum; }
    public List<String> getIntroduceImageUrls() { return introduceImageUrls; }
    public void setIntroduceImageUrls(List<String> introduceImageUrls) { this.introduceImageUrls = introduceImageUrls; }
    public String getActivityFlag() { return activityFlag; }
    public void setActivityFlag(String activityFlag) { this.activityFlag = activityFlag; }
    public long getActivityId() { return activityId; }
    public void setActivityId(long activityId) { this.activityId = activityId; }
    public BigDecimal getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(BigDecimal discountAmount) { this.discountAmount = discountAmount; }
    public int getRemainingNum() { return remainingNum; }
    public void setRemainingNum(int remainingNum) { this.remainingNum = remainingNum; }
}
