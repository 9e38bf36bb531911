/*
 * Public-field details of one course order line: order number, course and teacher data, school,
 * college and major ids and names, price, hours and count.
 */
package com.norvador.kkstudent.model;

import java.math.BigDecimal;

public class OrderDetailBean {

    public String orderNo;
    public String courseType;
    public String courseName;
    public String teacherName;
    public String teacherMobilePhone;
    /**
     * These ids are int while courseId, detail_id and teacherId are long; keep the widths when
     * copying values in or out.
     */
    public int schoolId;
    public int collegeId;
    public int majorId;
    public BigDecimal childOrderPrice;
    public int courseHours;
    public String courseSquarePicUrl;
    public String courseLongPicUrl;
    public int orderNum;
    public long courseId;
    public String schoolName;
    public String collegeName;
    public String majorName;
    public long detail_id;


    public long teacherId;

}
