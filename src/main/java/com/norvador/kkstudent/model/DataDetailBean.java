package com.norvador.kkstudent.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DataDetailBean implements Serializable {
    private long filebankId;
    private String filebankName;
    private long teacherId;
    public String teacherName;
    private String teacherPhone;
    public String teacherHeadPic;
    private String authStatus;
    private int hasAudio;
    private int hasVideo;
    public boolean is985;
    public boolean is211;
    public String schoolName;
    public String majorName;
    public int graduateFirstScore;
    private String pubmedYear;
    private String className;
    private String typeName;
    private String subjectName;
    private String fileYear;
    private int fileNum;
    private int studentNum;
    private BigDecimal score;
    private BigDecimal filePrice;
    private String buyerStatus;
    private String content;
    private String activityFlag;
    private long activityId;
    private BigDecimal discountAmount;
    private int remainingNum;
    public List<FileBean> fileListArray;

    public long getFilebankId() { return filebankId; }
    public void setFilebankId(long filebankId) { this.filebankId = filebankId; }
    public String getFilebankName() { return filebankName; }
    public void setFilebankName(String filebankName) { this.filebankName = filebankName; }
    public long getTeacherId() { return teacherId; }
    public void setTeacherId(long teacherId) { this.teacherId = teacherId; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    public String getTeacherPhone() { return teacherPhone; }
    public void setTeacherPhone(String teacherPhone) { this.teacherPhone = teacherPhone; }
    public String getTeacherHeadPic() { return teacherHeadPic; }
    public void setTeacherHeadPic(String teacherHeadPic) { this.teacherHeadPic = teacherHeadPic; }
    public String getAuthStatus() { return authStatus; }
    public void setAuthStatus(String authStatus) { this.authStatus = authStatus; }
    public int getHasAudio() { return hasAudio; }
    public void setHasAudio(int hasAudio) { this.hasAudio = hasAudio; }
    public int getHasVideo() { return hasVideo; }
    public void setHasVideo(int hasVideo) { this.hasVideo = hasVideo; }
    public String getSchoolName() { return schoolName; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public String getMajorName() { return majorName; }
    public void setMajorName(String majorName) { this.majorName = majorName; }
    public int getGraduateFirstScore() { return graduateFirstScore; }
    public void setGraduateFirstScore(int graduateFirstScore) { this.graduateFirstScore = graduateFirstScore; }
    public String getPubmedYear() { return pubmedYear; }
    public void setPubmedYear(String pubmedYear) { this.pubmedYear = pubmedYear; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public String getFileYear() { return fileYear; }
    public void setFileYear(String fileYear) { this.fileYear = fileYear; }
    public int getFileNum() { return fileNum; }
    public void setFileNum(int fileNum) { this.fileNum = fileNum; }
    public int getStudentNum() { return studentNum; }
    public void setStudentNum(int studentNum) { this.studentNum = studentNum; }
    public BigDecimal getScore() { return score; }
    public void setScore(BigDecimal score) { this.score = score; }
    public BigDecimal getFilePrice() { return filePrice; }
    public void setFilePrice(BigDecimal filePrice) { this.filePrice = filePrice; }
    public String getBuyerStatus() { return buyerStatus; }
    public void setBuyerStatus(String buyerStatus) { this.buyerStatus = buyerStatus; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getActivityFlag() { return activityFlag; }
    public void setActivityFlag(String activityFlag) { this.activityFlag = activityFlag; }
    public long getActivityId() { return activityId; }
    public void setActivityId(long activityId) { this.activityId = activityId; }
    public BigDecimal getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(BigDecimal discountAmount) { this.discountAmount = discountAmount; }
    public int getRemainingNum() { return remainingNum; }
    public void setRemainingNum(int remainingNum) { this.remainingNum = remainingNum; }
    public List<FileBean> getFileListArray() { return fileListArray; }
    public void setFileListArray(List<FileBean> fileListArray) { this.fileListArray = fileListArray; }
}
