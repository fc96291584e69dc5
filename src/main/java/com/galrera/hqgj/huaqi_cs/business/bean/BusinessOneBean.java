/*
 * Gson model holding an id, a name and a picture URL, all as strings.
 */
package com.galrera.hqgj.huaqi_cs.business.bean;

import com.google.gson.annotations.Expose;

public class BusinessOneBean {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String pic_url;
}
