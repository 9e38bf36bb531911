// Stand-in for lljjcoder city picker (com.lljjcoder.city_20170724.bean.DistrictBean): a district of the picker's data file (id, name).
package com.lljjcoder.city_20170724.bean;

public class DistrictBean {
    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getCounty_id() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
