/*
 * Gson holder for one friend record: id, name, pic_url, company_name, address and category
 * strings.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import com.google.gson.annotations.Expose;

public class MyFrindsBean {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String pic_url;
    @Expose
    public String company_name;
    @Expose
    public String address;
    @Expose
    public String category;
}
