package com.norvador.kkstudent.model;

import java.math.BigDecimal;
import java.util.List;

public class Student {
    private long studentId;
    private String studentName;
    private String authFlag;
    private String nickName;
    private String mobilePhone;
    private String sex;
    private int age;
    private int recommendTotal;
    private BigDecimal balance;
    private String eMail;
    private String qq;
    private String createTime;
    private int status;
    private String headPic;
    private String lastLoginTime;
    private int undergraduateSchoolId;
    private String undergraduateSchoolName;
    private int undergraduateCollegeId;
    private String undergraduateCollegeName;
    private int undergraduateMajorId;
    private String undergraduateMajorName;
    private String undergraduateInDate;
    private String undergraduateOutDate;
    private int graduateSchoolId;
    private String graduateSchoolName;
    private int graduateCollegeId;
    private String graduateCollegeName;
    private int graduateMajorId;
    private String graduateMajorName;
    private String graduateArea;
    private String pubmedYear;
    private String wechatNumber;
    private String shareUrl;
    private String newestVersion;
    private List<String> list;

    public long getStudentId() { return studentId; }
    public void setStudentId(long studentId) { this.studentId = studentId; }
    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
    public String getAuthFlag() { return authFlag; }
    public void setAuthFlag(String authFlag) { this.authFlag = authFlag; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getMobilePhone() { return mobilePhone; }
    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }
    public void setSex(String sex) { this.sex = sex; }
    public void setAge(int age) { this.age = age; }
    public void setRecommendTotal(int recommendTotal) { this.recommendTotal = recommendTotal; }
    public void setBalance(BigDecimal balance) { this.balance = balance; }
    public void seteMail(String eMail) { this.eMail = eMail; }
    public void setQq(String qq) { this.qq = qq; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setStatus(int status) { this.status = status; }
    public String getHeadPic() { return headPic; }
    public void setHeadPic(String headPic) { this.headPic = headPic; }
    public void setLastLoginTime(String lastLoginTime) { this.lastLoginTime = lastLoginTime; }
    public void setUndergraduateSchoolId(int undergraduateSchoolId) { this.undergraduateSchoolId = undergraduateSchoolId; }
    public void setUndergraduateSchoolName(String undergraduateSchoolName) { this.undergraduateSchoolName = undergraduateSchoolName; }
    public void setUndergraduateCollegeId(int undergraduateCollegeId) { this.undergraduateCollegeId = undergraduateCollegeId; }
    public void setUndergraduateCollegeName(String undergraduateCollegeName) { this.undergraduateCollegeName = undergraduateCollegeName; }
    public void setUndergraduateMajorId(int undergraduateMajorId) { this.undergraduateMajorId = undergraduateMajorId; }
    public void setUndergraduateMajorName(String undergraduateMajorName) { this.undergraduateMajorName = undergraduateMajorName; }
    public void setUndergraduateInDate(String undergraduateInDate) { this.undergraduateInDate = undergraduateInDate; }
    public void setUndergraduateOutDate(String undergraduateOutDate) { this.undergraduateOutDate = undergraduateOutDate; }
    public void setGraduateSchoolId(int graduateSchoolId) { this.graduateSchoolId = graduateSchoolId; }
    public void setGraduateSchoolName(String graduateSchoolName) { this.graduateSchoolName = graduateSchoolName; }
    public void setGraduateCollegeId(int graduateCollegeId) { this.graduateCollegeId = graduateCollegeId; }
    public void setGraduateCollegeName(String graduateCollegeName) { this.graduateCollegeName = graduateCollegeName; }
    public void setGraduateMajorId(int graduateMajorId) { this.graduateMajorId = graduateMajorId; }
    public void setGraduateMajorName(String graduateMajorName) { this.graduateMajorName = graduateMajorName; }
    public void setGraduateArea(String graduateArea) { this.graduateArea = graduateArea; }
    public void setPubmedYear(String pubmedYear) { this.pubmedYear = pubmedYear; }
    public void setWechatNumber(String wechatNumber) { this.wechatNumber = wechatNumber; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getNewestVersion() { return newestVersion; }
    public void setNewestVersion(String newestVersion) { this.newestVersion = newestVersion; }
    public List<String> getList() { return list; }
    public void setList(List<String> list) { this.list = list; }
}
