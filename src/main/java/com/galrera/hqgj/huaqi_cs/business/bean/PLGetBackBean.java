/*
 * Gson model of the data returned for a comment: its id, time, author name, avatar URL and
 * atte_name. It has no content field.
 */
package com.galrera.hqgj.huaqi_cs.business.bean;

import com.google.gson.annotations.Expose;

public class PLGetBackBean {

    @Expose
    public String id;
    @Expose
    public String time;
    @Expose
    public String user_name;
    @Expose
    public String pic_url;
    @Expose
    public String atte_name;
}
