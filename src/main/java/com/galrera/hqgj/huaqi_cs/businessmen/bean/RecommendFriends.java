/*
 * Recommended-friend entry. It holds profile fields, counts such as common_num, and String flags
 * (is_seller, is_enterprise, is_personal, is_guanjia) whose field comments list "1" as the set
 * value.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.google.gson.annotations.Expose;

public class RecommendFriends {
    @Expose
    public String id;
    @Expose
    public String pic_url;
    @Expose
    public String nickname;
    @Expose
    public String seller_id;//":"店铺id",
    @Expose
    public String category_name;//行业
    @Expose
    public String company_name;//企业名称
    @Expose
    public String supply_num;//供应数
    @Expose
    public String buy_num;//求购数
    @Expose
    public String common_num;//共同好友数
    @Expose
    public String is_seller;//店铺 1商户
    @Expose
    public String is_enterprise;//类型 1企业
    @Expose
    public String is_personal;//1个人
    @Expose
    public String is_guanjia;//管家 1会员
    @Expose
    public String is_guanjia_level;//管家层级
}
