/*
 * Gson model of an update check holding an int status and a url String.
 */
package com.galrera.hqgj.huaqi_cs.bean;

import com.google.gson.annotations.Expose;

public class UpdateBean {


    /**
     * status : 1
     */

    @Expose
    public int status;
    @Expose
    public String url;
}
