package com.galrera.hqgj.huaqi_cs.bean;

public class RegisterCodeBean {

    /**
     * status : 1
     * info : success
     * data : null
     */

    public int status;
    public String info;
    public Object data;
}
