package com.galrera.hqgj.huaqi_cs.bean;

import com.google.gson.annotations.Expose;

/**
 * Gson reads a JSON false into these String fields as the text "false". The sample's nulls leave
 * fields null.
 */
public class AlipayBean {

    /**
     * code : false
     * msg : 请刷新页面再进行实名认证！
     * passed : false
     * attribute_info : null
     * identity_info : null
     * channel_statuses : null
     */

    @Expose
    public String code;
    @Expose
    public String msg;
    @Expose
    public String passed;
    @Expose
    public String attribute_info;
    @Expose
    public String identity_info;
    @Expose
    public String channel_statuses;

}
