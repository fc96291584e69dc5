/*
 * Holds a name, an id-card number and a status, all read from JSON as strings.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

public class SelectPersonal {

    @Expose
    public String name;
    @Expose
    public String idcard;
    @Expose
    public String status;
}
