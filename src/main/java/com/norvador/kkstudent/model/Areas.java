package com.norvador.kkstudent.model;

import java.io.Serializable;

public class Areas implements Serializable {
    private int id;
    private String name;
    private String flag;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
}
