/*
 * Gson model of a login response. Every field is a String, numeric ones such as user_id, seller_id
 * and is_pay_pwd included, so callers compare or parse values themselves. @Expose marks each field
 * for a Gson instance that skips unannotated fields.
 */
package com.galrera.hqgj.huaqi_cs.bean;

import com.google.gson.annotations.Expose;

public class LoginBean {


    /**
     * user_id : 6
     * is_seller : 0
     * is_personal :
     * company_name :
     * is_enterprise :
     * seller_id : 0
     * is_pay_pwd : 1
     * alipay_user : null
     * im_sig :
     * category :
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
    public String is_seller;
    @Expose
    public String nickname;
    @Expose
    public String pic_url;
    @Expose
    public String is_personal;
    @Expose
    public String company_name;
    @Expose
    public String is_enterprise;
    @Expose
    public String seller_id;
    @Expose
    public String is_pay_pwd;
    @Expose
    public String alipay_user;
    @Expose
    public String im_sig;
    @Expose
    public String category;
}
