/*
 * Plain course summary with public fields: school, major and class names, course name and type,
 * pictures, teacher, score, price and time counts.
 */
package com.norvador.kkstudent.model;

import java.math.BigDecimal;

public class CourseZb {

    public long courseId;
    public String schoolName;
    public String majorName;
    public String className;
    public String productName;
    public String courseName;
    public String modelType;
    public int courseHour;

    public String courseSquarePicUrl;
    public String courseLongPicUrl;

    public String pubmedYear;

    public int graduateFirstScore;

    public long teacherId;
    public String teacherName;

    /**
     * BigDecimal keeps score and price exact; compare with compareTo, since equals also checks
     * scale, so 4.5 and 4.50 differ under equals.
     */
    public BigDecimal score;
    public BigDecimal coursePrice;
    public int courseTime;

}
