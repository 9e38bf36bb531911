/*
 * Holds one teacher's profile as a plain data object, along with the courses, file banks and
 * videos listed under that teacher. Every field is reached only through its getter and setter, and
 * no method checks or changes a value on the way in or out. CourseModel and FileBank both report
 * an item type through MultiItemEntity, so one mixed list can show courses and file banks side by
 * side and choose a layout per entry. Comment holds a student review that points to a teacher,
 * course or file bank by id. The three toString methods build debug text, and a teacher's text
 * includes its lists.
 */
package com.norvador.kkstudent.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * The object starts empty: references are null and numbers are 0 until a setter is called. A zero
 * score or flag therefore looks the same as one that was never set.
 */
public class Teacher {

    private long teacherId;     //老师id
    private String headUrl;     //头像链接
    private String userName;        //老师名字
    private String authStatus;  //认证状态
    private String pubmedYear;  //pubmed年份
    private int graduateFirstScore;     //大学录取分数
    private String unschoolName;        //大学的名字

    public String getUnschoolName() {
        return unschoolName;
    }

    public void setUnschoolName(String unschoolName) {
        this.unschoolName = unschoolName;
    }

    /**
     * Returns the stored int unchanged, and nothing limits it to 0 or 1.
     */
    public int is985() {
        return is985;
    }

    public void setIs985(int is985) {
        this.is985 = is985;
    }

    public int is211() {
        return is211;
    }

    public void setIs211(int is211) {
        this.is211 = is211;
    }

    /**
     * This flag is stored apart from audioUrl, and nothing in the class keeps the two in
     * agreement.
     */
    public int getHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(int hasAudio) {
        this.hasAudio = hasAudio;
    }

    /**
     * Like hasAudio, this flag is not tied to videoInfoList; a teacher can report 1 while the list
     * is null or empty.
     */
    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    /**
     * These fields are declared below the accessors that use them, which Java allows because field
     * order within a class does not matter.
     */
    private int is985;
    private int is211;
    private int hasAudio;   //是否有音频资料，1有，0没有
    private int hasVideo;   //是否有视频资料，1有，0没有
    /**
     * This is separate from the className fields of CourseModel and FileBank, and setting one does
     * not change the others.
     */
    private String className;

    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }

    public int getGraduateSecondScore() {
        return graduateSecondScore;
    }

    public void setGraduateSecondScore(int graduateSecondScore) {
        this.graduateSecondScore = graduateSecondScore;
    }

    /**
     * This is an int, so a missing second score reads as 0, the same as a real score of 0.
     */
    private int graduateSecondScore;     //大学二录分数

    public String getUnmajorName() {
        return unmajorName;
    }

    public void setUnmajorName(String unmajorName) {
        this.unmajorName = unmajorName;
    }

    private String unmajorName;     //大学专业的名字

    public String getGraduateCollegeName() {
        return graduateCollegeName;
    }

    public void setGraduateCollegeName(String graduateCollegeName) {
        this.graduateCollegeName = graduateCollegeName;
    }

    private String graduateCollegeName;   //大学学院名字

    private String graduateSchoolName;  //研究生学校名
    private String graduateMajorName;   //研究生学专业名
    private String summary;     //老师简介
    private String personalSummary;     //个人资料简介
    private String selfIntroduction; //自我介绍
    private String audioUrl; //语音介绍
    /**
     * All three lists are null until set, and their setters keep the caller's list itself rather
     * than a copy. Changes the caller makes to the list later show up here too.
     */
    private List<Video> videoInfoList;       //视频信息
    private List<CourseModel> courseModelList;      //课程
    private List<FileBank> filebankList;    //资料

    /**
     * The score is null until set, unlike FileBank.score, which starts at zero. Code that reads it
     * must handle null before doing arithmetic or comparing.
     */
    private BigDecimal teacherScore;

    public BigDecimal getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(BigDecimal teacherScore) {
        this.teacherScore = teacherScore;
    }

    /**
     * Video defines no toString, so Teacher.toString prints each video in the default Object form,
     * the class name plus a hash.
     */
    public static class Video {
        private String videoUrl;    //视频链接
        private String thumbnailUrl;    //缩略图url

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

    }

     /**
      * The adapter library's MultiItemEntity asks for getItemType, which a multi-type list uses to
      * pick the view for each entry. For example, a course set to 0 and a file bank set to 1 can
      * share one list and still get different layouts.
      */
     public static class CourseModel implements MultiItemEntity{
        private long courseModelId; //课程id
        private String courseName;  //课程名称
        /**
         * The price is a String here, while FileBank keeps filePrice as a BigDecimal. Code
         * comparing the two must convert first.
         */
        private String coursePrice; //课程价格
        private String majorClassName;      //分类
        private String courseSummary;       //课程简介
        /**
         * This defaults to 0, so a CourseModel reports the course type even when no one calls
         * setItemType.
         */
        private int itemType;   //类型，0课程，1资料

         public String getCourseSummary() {
             return courseSummary;
         }

         public void setCourseSummary(String courseSummary) {
             this.courseSummary = courseSummary;
         }

         public int getCourseTime() {
             return courseTime;
         }

         public void setCourseTime(int courseTime) {
             this.courseTime = courseTime;
         }

         public int getCourseNum() {
             return courseNum;
         }

         public void setCourseNum(int courseNum) {
             this.courseNum = courseNum;
         }

         public int getStudentNum() {
             return studentNum;
         }

         public void setStudentNum(int studentNum) {
             this.studentNum = studentNum;
         }

         /**
          * All three counts default to 0 and have no range checks, so a negative value passes
          * through unchanged.
          */
         private int courseTime; //课时
         private int courseNum;  //课空（时段）
         private int studentNum; //报名学生

         public BigDecimal getCourseScore() {
             return courseScore;
         }

         public void setCourseScore(BigDecimal courseScore) {
             this.courseScore = courseScore;
         }

         public String getClassName() {
             return className;
         }

         public void setClassName(String className) {
             this.className = className;
         }

         /**
          * The score is null until set.
          */
         private BigDecimal courseScore;
         private String className;

        public long getCourseModelId() {
            return courseModelId;
        }

        public void setCourseModelId(long courseModelId) {
            this.courseModelId = courseModelId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCoursePrice() {
            return coursePrice;
        }

        public void setCoursePrice(String coursePrice) {
            this.coursePrice = coursePrice;
        }

        public String getMajorClassName() {
            return majorClassName;
        }

        public void setMajorClassName(String majorClassName) {
            this.majorClassName = majorClassName;
        }

        /**
         * Returns the stored type unchanged, so the list layout depends only on what setItemType
         * last stored.
         */
        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * The text covers only the id, name, price, category, summary and item type. Course time,
         * counts, courseScore and className are left out.
         */
        @Override
        public String toString() {
            return "CourseModel{" +
                    "courseModelId=" + courseModelId +
                    ", courseName='" + courseName + '\'' +
                    ", coursePrice='" + coursePrice + '\'' +
                    ", majorClassName='" + majorClassName + '\'' +
                    ", courseSummary='" + courseSummary + '\'' +
                    ", itemType=" + itemType +
                    '}';
        }
    }

    /**
     * A FileBank repeats the teacher's id, name, avatar, schools and scores in its own fields, so
     * one entry can be shown without its Teacher. Values copied here do not follow later changes
     * made on the Teacher.
     */
    public static class FileBank implements MultiItemEntity{
        private long teacherId;     //老师id
        private String headUrl;     //头像链接
        private String userName;        //老师名字
        private int graduateFirstScore;     //大学录取分数
        private String graduateSchoolName;  //大学学校名
        private String graduateMajorName;   //大学专业名
        private long filebankId;    //资料库id
        private String typeName;  //类型名称
        /**
         * The price is a BigDecimal, so the exact decimal amount is kept. It stays null until set.
         */
        private BigDecimal filePrice;     //资料价格
        private String filebankName;
        /**
         * This also defaults to 0, the value the comment gives for a course. A file bank therefore
         * reports the course type until a caller sets it to 1.
         */
        private int itemType;   //项目类型，0课程，1资料
        private String subjectName; //科目名字
        private String authStatus;  //认证状态
        private String fileTypeName;    //文件类型
        private int sellNum;    //出售数量
        private int filebankNum;    //资料包数量
        private BigDecimal filebankScore;   //资料包评分
        /**
         * The setter stores the caller's list as is, and the list is null until set.
         */
        private List<String> typeArray; //文件分类

        public List<String> getTypeArray() {
            return typeArray;
        }

        public void setTypeArray(List<String> typeArray) {
            this.typeArray = typeArray;
        }

        public String getFileYear() {
            return fileYear;
        }

        public void setFileYear(String fileYear) {
            this.fileYear = fileYear;
        }

        public int getFileNum() {
            return fileNum;
        }

        public void setFileNum(int fileNum) {
            this.fileNum = fileNum;
        }

        private String fileYear;    //年份
        private int fileNum;    //数量

        public int getFilebankNum() {
            return filebankNum;
        }

        public void setFilebankNum(int filebankNum) {
            this.filebankNum = filebankNum;
        }

        public int getSellNum() {
            return sellNum;
        }

        public void setSellNum(int sellNum) {
            this.sellNum = sellNum;
        }

        public BigDecimal getFilebankScore() {
            return filebankScore;
        }

        public void setFilebankScore(BigDecimal filebankScore) {
            this.filebankScore = filebankScore;
        }

        public String getFileTypeName() {
            return fileTypeName;
        }

        public void setFileTypeName(String fileTypeName) {
            this.fileTypeName = fileTypeName;
        }

        public String getAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(String authStatus) {
            this.authStatus = authStatus;
        }

        public String getGraduateSchoolName() {
            return graduateSchoolName;
        }

        public void setGraduateSchoolName(String graduateSchoolName) {
            this.graduateSchoolName = graduateSchoolName;
        }

        public String getGraduateMajorName() {
            return graduateMajorName;
        }

        public void setGraduateMajorName(String graduateMajorName) {
            this.graduateMajorName = graduateMajorName;
        }
        public int getGraduateFirstScore() {
            return graduateFirstScore;
        }

        public void setGraduateFirstScore(int graduateFirstScore) {
            this.graduateFirstScore = graduateFirstScore;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        /**
         * This never returns null unless null was passed to setScore, because the field starts at
         * zero.
         */
        public BigDecimal getScore() {
            return score;
        }

        public void setScore(BigDecimal score) {
            this.score = score;
        }

        public long getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(long teacherId) {
            this.teacherId = teacherId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getIs211() {
            return is211;
        }

        public void setIs211(int is211) {
            this.is211 = is211;
        }

        public int getIs985() {
            return is985;
        }

        public void setIs985(int is985) {
            this.is985 = is985;
        }

        private int is985;
        private int is211;
        private String className;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        /**
         * The score starts at a BigDecimal of zero, so a file bank without a score reads as 0
         * rather than null.
         */
        private BigDecimal score = new BigDecimal("0");

            /**
             * This is the only constructor, so FileBank can still be created with no arguments
             * once a custom constructor exists. All values are then set afterwards through
             * setters.
             */
            public FileBank(){
        }

         /**
          * As in CourseModel, the stored type is returned unchanged for the list to use.
          */
         @Override
         public int getItemType() {
             return itemType;
         }

         public void setItemType(int itemType) {
             this.itemType = itemType;
         }

         public String getTypeName() {
             return typeName;
         }

         public void setTypeName(String typeName) {
             this.typeName = typeName;
         }

         public long getFilebankId() {
             return filebankId;
         }

         public void setFilebankId(long filebankId) {
             this.filebankId = filebankId;
         }

         public BigDecimal getFilePrice() {
             return filePrice;
         }

         public void setFilePrice(BigDecimal filePrice) {
             this.filePrice = filePrice;
         }

         public String getFilebankName() {
             return filebankName;
         }

         public void setFilebankName(String filebankName) {
             this.filebankName = filebankName;
         }

        /**
         * The text lists most fields, but sellNum, filebankNum, filebankScore and typeArray are
         * left out.
         */
        @Override
        public String toString() {
            return "FileBank{" +
                    "teacherId=" + teacherId +
                    ", headUrl='" + headUrl + '\'' +
                    ", userName='" + userName + '\'' +
                    ", graduateFirstScore=" + graduateFirstScore +
                    ", graduateSchoolName='" + graduateSchoolName + '\'' +
                    ", graduateMajorName='" + graduateMajorName + '\'' +
                    ", filebankId=" + filebankId +
                    ", typeName='" + typeName + '\'' +
                    ", filePrice=" + filePrice +
                    ", filebankName='" + filebankName + '\'' +
                    ", itemType=" + itemType +
                    ", subjectName='" + subjectName + '\'' +
                    ", authStatus='" + authStatus + '\'' +
                    ", fileTypeName='" + fileTypeName + '\'' +
                    ", is211=" + is211 +
                    ", is985=" + is985 +
                    ", className='" + className + '\'' +
                    ", score=" + score +
                    ", fileYear='" + fileYear + '\'' +
                    ", fileNum=" + fileNum +
                    '}';
        }
    }

    /**
     * Comment does not implement MultiItemEntity and has no toString. It carries both a file bank
     * id and a course id; each is 0 when not set.
     */
    public static class Comment{
        private String studentName;     //学生名
        /**
         * Unlike FileBank.score, this score starts as null.
         */
        private BigDecimal score;    //评分
        private long filebankId;    //资料id
        private long courseModelId; //课程id
        private long teacherId;      //老师id
        private String studentPic;   //学生头像
        private String content;     //评论
        /**
         * The setter stores the caller's list as is, and the list is null until set.
         */
        private List<String> tags;  //标签
        private String productName;       //具体项名

         public String getStudentName() {
             return studentName;
         }

         public void setStudentName(String studentName) {
             this.studentName = studentName;
         }



        public long getFilebankId() {
            return filebankId;
        }

        public void setFilebankId(long filebankId) {
            this.filebankId = filebankId;
        }

        public long getCourseModelId() {
            return courseModelId;
        }

        public void setCourseModelId(long courseModelId) {
            this.courseModelId = courseModelId;
        }

        public BigDecimal getScore() {
            return score;
        }

        public void setScore(BigDecimal score) {
            this.score = score;
        }

        public long getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(long teacherId) {
            this.teacherId = teacherId;
        }

        public String getStudentPic() {
            return studentPic;
        }

        public void setStudentPic(String studentPic) {
            this.studentPic = studentPic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

         public String getProductName() {
             return productName;
         }

         public void setProductName(String productName) {
             this.productName = productName;
         }
     }

    /**
     * Includes every Teacher field. Course and file bank lists print through their own toString,
     * while videos print in the default Object form, so the text can get long for a teacher with
     * many entries.
     */
    @Override
    public String toString() {
        return "Teacher{" +
                "teacherId=" + teacherId +
                ", headUrl='" + headUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", authStatus='" + authStatus + '\'' +
                ", pubmedYear='" + pubmedYear + '\'' +
                ", graduateFirstScore=" + graduateFirstScore +
                ", unschoolName='" + unschoolName + '\'' +
                ", graduateSchoolName='" + graduateSchoolName + '\'' +
                ", graduateMajorName='" + graduateMajorName + '\'' +
                ", summary='" + summary + '\'' +
                ", personalSummary='" + personalSummary + '\'' +
                ", selfIntroduction='" + selfIntroduction + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", videoInfoList=" + videoInfoList +
                ", courseModelList=" + courseModelList +
                ", filebankList=" + filebankList +
                ", is985=" + is985 +
                ", is211=" + is211 +
                ", hasAudio=" + hasAudio +
                ", hasVideo=" + hasVideo +
                ", className='" + className + '\'' +
                ", graduateSecondScore=" + graduateSecondScore +
                ", unmajorName='" + unmajorName + '\'' +
                ", graduateCollegeName='" + graduateCollegeName + '\'' +
                ", teacherScore=" + teacherScore +
                '}';
    }

    /**
     * Returns the same list that was set, or null, so callers must check for null before looping
     * over it.
     */
    public List<FileBank> getFilebankList() {
        return filebankList;
    }

    /**
     * Stores the reference directly and adds no copy or null check.
     */
    public void setFilebankList(List<FileBank> filebankList) {
        this.filebankList = filebankList;
    }


    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Returns the stored list or null, the same way getFilebankList does.
     */
    public List<Video> getVideoInfoList() {
        return videoInfoList;
    }

    public void setVideoInfoList(List<Video> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }



    public long getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public int getGraduateFirstScore() {
        return graduateFirstScore;
    }

    public void setGraduateFirstScore(int graduateFirstScore) {
        this.graduateFirstScore = graduateFirstScore;
    }

    public String getGraduateSchoolName() {
        return graduateSchoolName;
    }

    public void setGraduateSchoolName(String graduateSchoolName) {
        this.graduateSchoolName = graduateSchoolName;
    }

    public String getGraduateMajorName() {
        return graduateMajorName;
    }

    public void setGraduateMajorName(String graduateMajorName) {
        this.graduateMajorName = graduateMajorName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPubmedYear() {
        return pubmedYear;
    }

    public void setPubmedYear(String pubmedYear) {
        this.pubmedYear = pubmedYear;
    }

    public String getPersonalSummary() {
        return personalSummary;
    }

    public void setPersonalSummary(String personalSummary) {
        this.personalSummary = personalSummary;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    /**
     * Returns the stored list or null, and the same list object is handed back on each call.
     */
    public List<CourseModel> getCourseModelList() {
        return courseModelList;
    }

    public void setCourseModelList(List<CourseModel> courseModelList) {
        this.courseModelList = courseModelList;
    }
}
