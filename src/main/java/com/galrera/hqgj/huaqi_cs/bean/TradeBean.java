/*
 * Gson model of an entry with an id, a name and a pid that the sample shows as null.
 */
package com.galrera.hqgj.huaqi_cs.bean;

import com.google.gson.annotations.Expose;

public class TradeBean {

    /**
     * id : 1
     * name : 物料
     * pid : null
     */

    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String pid;
}
