/*
 * Gson model for a HangYe entry; HangYeAdapter displays only its name.
 */
package com.galrera.hqgj.huaqi_cs.business.bean;

import com.google.gson.annotations.Expose;

public class HangYeBean {
    @Expose
    public String id;
    @Expose
    public String f_id;
    @Expose
    public String name;
    @Expose
    public String type;
}
