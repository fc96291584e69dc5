/*
 * Industry category entry with an id and name read through Gson; boldx is a local flag starting
 * false with no @Expose annotation.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.google.gson.annotations.Expose;

/**
 * 分类信息
 */
public class BusinessClassificationBean {
    @Expose
    public String id;//"": "行业ID",
    @Expose
    public String name;//"": "行业名称"

    public boolean boldx = false;
}
