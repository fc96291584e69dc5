/*
 * Gson model of an upload response whose data is a list of String values.
 */
package com.galrera.hqgj.huaqi_cs.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UploadImageBean {

    @Expose
    public List<String> data;
}
