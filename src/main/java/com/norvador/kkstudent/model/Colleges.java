package com.norvador.kkstudent.model;

import java.util.ArrayList;
import java.util.List;

public class Colleges {
    private String id;
    private String name;
    private List<Majors> majorsList = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<Majors> getMajorsList() { return majorsList; }
}
