package com.norvador.kkstudent.model;

import java.math.BigDecimal;
import java.util.List;

public class CourseDetailForStu {

    /**
     * collegeName 学校名称
     * majorClassName 班级名称
     * majorName 专业名称
     * productName 产品名称
     * courseSummar 简介
     * courseName 课程名字
     * courseHour  课时
     * teacherId 老师id
     * courserModelId  课程模板id
     * courseIntroduce 课程描述
     * courseTime  课程时长
     * audioUrl  音频
     * isFileBank 是否有题库
     * hasAudio  是否有音频
     * hasVideo    是否有视频
     * coursePrice 课程价格
     * score 老师评分
     * graduateSecondScore 第二毕业院校
     * graduateFirstScore 第一毕业院校
     * pubmedYear  核心期刊数/投稿期刊数
     * commentArray 评论模块
     */

    public int is211;

    public int is985;

    public String schoolName;

    public String collegeName;

    public String majorClassName;

    public String majorName;

    public String productName;

    public String courseSummar;

    public String courseName;

    public int courseHour;
    public int courseTime;

    public int studentNum;

    public String unmajorName;
    public String unschoolName;

    public String pubmedYear;

    public long teacherId;

    public long courserModelId;

    public String courseIntroduce;

    public String isFileBank;

    public String hasAudio;
    public String hasVideo;

    public String audioUrl;

    public BigDecimal coursePrice;

    public BigDecimal score;


    public String picSquare;
    public String picLong;

    public int graduateFirstScore;

    public int graduateSecondScore;

    public String authStatus;

    public String teacherName;
    public String teacherHeadPic;

    public List<Teacher.Comment> commentArray;



}
