package com.norvador.kkstudent.model;

import java.util.List;

public class CourseStudy {
    private String courseName;
    private int allListenTime;
    private int totalCourseTime;
    private String teacherHeadPic;
    private String teacherName;
    private String schoolName;
    private String majorName;
    private long teacherId;
    private String teacherPhone;
    private long courseId;
    private List<Record> records;

    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public int getAllListenTime() { return allListenTime; }
    public void setAllListenTime(int allListenTime) { this.allListenTime = allListenTime; }
    public int getTotalCourseTime() { return totalCourseTime; }
    public void setTotalCourseTime(int totalCourseTime) { this.totalCourseTime = totalCourseTime; }
    public String getTeacherHeadPic() { return teacherHeadPic; }
    public void setTeacherHeadPic(String teacherHeadPic) { this.teacherHeadPic = teacherHeadPic; }
    public String getTeacherName() { return teacherName; }
    public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
    public String getSchoolName() { return schoolName; }
    public void setSchoolName(String schoolName) { this.schoolName = schoolName; }
    public String getMajorName() { return majorName; }
    public void setMajorName(String majorName) { this.majorName = majorName; }
    public long getTeacherId() { return teacherId; }
    public void setTeacherId(long teacherId) { this.teacherId = teacherId; }
    public String getTeacherPhone() { return teacherPhone; }
    public void setTeacherPhone(String teacherPhone) { this.teacherPhone = teacherPhone; }
    public long getCourseId() { return courseId; }
    public void setCourseId(long courseId) { this.courseId = courseId; }
    public List<Record> getRecords() { return records; }
    public void setRecords(List<Record> records) { this.records = records; }

    public static class Record {
        private long detailId;
        private int actualListenTime;
        private String actuallyStartCourseTime;
        public long getDetailId() { return detailId; }
        public void setDetailId(long detailId) { this.detailId = detailId; }
        public int getActualListenTime() { return actualListenTime; }
        public void setActualListenTime(int actualListenTime) { this.actualListenTime = actualListenTime; }
        public String getActuallyStartCourseTime() { return actuallyStartCourseTime; }
        public void setActuallyStartCourseTime(String actuallyStartCourseTime) { this.actuallyStartCourseTime = actuallyStartCourseTime; }
    }
}
