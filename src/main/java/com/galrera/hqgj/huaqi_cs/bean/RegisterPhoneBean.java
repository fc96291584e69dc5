/*
 * Gson model with an int status, an info message and a String data payload.
 */
package com.galrera.hqgj.huaqi_cs.bean;

import com.google.gson.annotations.Expose;

public class RegisterPhoneBean {


    @Expose
    public int status;
    @Expose
    public String info;
    @Expose
    public String data;
}
