/*
 * Gson model of a registration response, carrying the new account's id, token, profile fields and
 * im_sig, all as Strings.
 */
package com.galrera.hqgj.huaqi_cs.bean;

import com.google.gson.annotations.Expose;

public class RegisterBean {


    /**
     * user_id : 7
     */

    @Expose
    public String user_id;
    @Expose
    public String name;
    @Expose
    public String phone;
    @Expose
    public String token;
    @Expose
    public String nickname;
    @Expose
    public String pic_url;
    @Expose
    public String is_pay_pwd;
    @Expose
    public String im_sig;
}
