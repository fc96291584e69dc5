/*
 * Maps one entry of a JSON response into string fields, plus the local isgz flag, which starts
 * true and changes only when the payload has that key.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

public class AttentionBean {

    /**
     * id : 9
     * user_id : 7
     * category : 服务商
     * pic_url :
     * true_name : 员工333
     * server_num : 2
     * buy :
     * supply :
     * sale : 3
     * address : 天宁城区，天宁区
     */

    @Expose
    public String id;
    @Expose
    public String user_id;
    @Expose
    public String category;
    /**
     * nickname and logo do not appear in the sample, and missing keys leave them null.
     */
    @Expose
    public String nickname;
    @Expose
    public String logo;
    @Expose
    public String pic_url;
    @Expose
    public String true_name;
    @Expose
    public String server_num;
    @Expose
    public String buy;
    @Expose
    public String supply;
    @Expose
    public String sale;
    @Expose
    public String address;

    //自定义
    @Expose
    public boolean isgz = true;

}
