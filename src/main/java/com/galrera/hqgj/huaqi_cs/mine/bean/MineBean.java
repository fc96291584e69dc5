package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

/**
 * Profile summary. Every field is a string, including the flags is_personal, is_enterprise,
 * is_guanjia_level and is_seller, which the notes give as "0" or "1".
 */
public class MineBean {


    /**
     * prop_num : 总驻镉商数
     * introduce_num : 20生服务中
     * seller_id : 总驻镉商数里用户
     * name : 帐户
     * phone : 手机号
     * id : 邀请码
     * is_personal : 是否完善个人信息 0 未完善， 1完善
     * is_enterprise : 是否发布过企业 0=>未完善，1=>已完善
     * true_name : 用户的昵称
     * is_guanjia_level : 绑定管家码 0 未绑定，1 已绑定
     * favorite_seller_num : 0
     * balance : 余额
     * is_seller : 0=>否，1=>是
     * company_name : 公司认证名字（如果有公司的话显示）
     * category : 服务商等级
     * pic_url : 微信头像
     */

    @Expose
    public String prop_num;
    @Expose
    public String introduce_num;
    @Expose
    public String seller_id;
    @Expose
    public String name;
    @Expose
    public String phone;
    /**
     * Per the field notes, id doubles as the invitation code.
     */
    @Expose
    public String id;
    @Expose
    public String is_personal;
    @Expose
    public String is_enterprise;
    @Expose
    public String true_name;
    @Expose
    public String is_guanjia_level;
    @Expose
    public String favorite_seller_num;
    /**
     * String amount, so parse it before any arithmetic.
     */
    @Expose
    public String balance;
    @Expose
    public String is_seller;
    @Expose
    public String company_name;
    @Expose
    public String category;
    @Expose
    public String pic_url;

}
