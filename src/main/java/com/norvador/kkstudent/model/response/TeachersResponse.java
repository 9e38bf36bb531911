package com.norvador.kkstudent.model.response;

import com.norvador.kkstudent.model.Teachers;

import java.util.List;

/**
 * 我的学长（键名 tList）
 */
public class TeachersResponse {
    private List<Teachers> tList;

    public List<Teachers> gettList() {
        return tList;
    }

    public void settList(List<Teachers> tList) {
        this.tList = tList;
    }
}
