// Stand-in for lljjcoder city picker (com.lljjcoder.city_20170724.bean.CityBean): a city of the picker's data file (id, name).
package com.lljjcoder.city_20170724.bean;

public class CityBean {
    private final String id;
    private final String name;

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getCity_id() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
