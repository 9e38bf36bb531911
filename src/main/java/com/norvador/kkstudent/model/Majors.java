package com.norvador.kkstudent.model;

import java.io.Serializable;

public class Majors implements Serializable {
    private int id;
    private String name;
    private String majorNo;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMajorNo() { return majorNo; }
    public void setMajorNo(String majorNo) { this.majorNo = majorNo; }
}
