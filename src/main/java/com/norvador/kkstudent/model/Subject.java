package com.norvador.kkstudent.model;

import java.io.Serializable;

public class Subject implements Serializable {
    private long subjectId;
    private String subjectName;
    private String name;

    public long getSubjectId() { return subjectId; }
    public void setSubjectId(long subjectId) { this.subjectId = subjectId; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
