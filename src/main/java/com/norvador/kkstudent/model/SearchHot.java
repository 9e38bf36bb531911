package com.norvador.kkstudent.model;

import java.util.List;

public class SearchHot {
    private List<String> searchName;

    public List<String> getSearchName() { return searchName; }
    public void setSearchName(List<String> searchName) { this.searchName = searchName; }
}
