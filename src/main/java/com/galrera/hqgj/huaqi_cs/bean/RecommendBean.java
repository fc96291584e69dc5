/*
 * Plain bean holding one name shown in the recommendation grid.
 */
package com.galrera.hqgj.huaqi_cs.bean;

/**
 * One entry of the recommendation grid.
 */
public class RecommendBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
