// Stand-in for lljjcoder city picker (com.lljjcoder.city_20170724.bean.ProvinceBean): a province of the picker's data file (id, name).
package com.lljjcoder.city_20170724.bean;

public class ProvinceBean {
    private final String id;
    private final String name;

    public ProvinceBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getProvince_id() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
