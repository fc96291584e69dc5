/*
 * Carries one bank-card record from JSON, plus a bolbank flag that starts false.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

public class BankBean {

    /**
     * Boxed Boolean, so unlike a boolean it can hold null, and unboxing a null throws.
     */
    @Expose
    public Boolean bolbank = false;

    @Expose
    public String id;
    @Expose
    public String tel;
    @Expose
    public String user_id;
    @Expose
    public String true_name;
    @Expose
    public String idcard;
    @Expose
    public String opening_bank;
    @Expose
    public String province;
    @Expose
    public String city;
    @Expose
    public String bank;
    @Expose
    public String number;
    /**
     * Typed Object, so it accepts null or any JSON shape for the photo.
     */
    @Expose
    public Object bankcard_photo;
    @Expose
    public String status;
    @Expose
    public String bank_type;
}
