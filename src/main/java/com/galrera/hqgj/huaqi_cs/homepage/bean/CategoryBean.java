/*
 * Gson data holder for one category: id, name and pid strings.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import com.google.gson.annotations.Expose;

public class CategoryBean {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String pid;
}
