/*
 * Holds a friend's profile fields together with that friend's dynamic posts. Dynamic is the row
 * type SupplyAdapter renders. The is_* and seller_id values are kept as Strings. The dynamic list
 * is initialised to an empty ArrayList.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class FriendDynamic {

    @Expose
    public String address;//"":"地址",
    @Expose
    public List<Dynamic> dynamic = new ArrayList<>();
    @Expose
    public String pic_url;
    @Expose
    public String category;//"分类",
    @Expose
    public String company_name;
    @Expose
    public String nick_name;//"": "昵称",
    @Expose
    public String is_seller;//"":"是否是加入了店铺",
    @Expose
    public String seller_id;//"店铺id",
    @Expose
    public String is_friend;//"是否好友",

    //判断是否关注推送
    @Expose
    public String is_guanjia_level;//"":"是否有推送权限",

    /**
     * One post: id, time, title, content, address, comment_num and type are all Strings. It is a
     * non-static inner class tied to a FriendDynamic instance. img is initialised to a
     * single-element array holding an empty string.
     */
    public class Dynamic {
        @Expose
        public String id;//单条动态id
        @Expose
        public String time;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String[] img = {""};
        @Expose
        public String address;
        @Expose
        public String comment_num;
        @Expose
        public String type;
    }
}
