/*
 * Gson holder for search results split into four lists, shop, buy, supply and group, each with its
 * own element type. Every leaf field is a String except SupplyBean.img, which is typed Object.
 * Gson fills that field with a String, Double, Map, List or null depending on the JSON, so callers
 * must check its type. A list absent from the response stays null rather than empty.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SearchBean {
    @Expose
    public List<ShopBean> shop;
    @Expose
    public List<BuyBean> buy;
    @Expose
    public List<SupplyBean> supply;
    @Expose
    public List<GroupBean> group;

    public static class ShopBean {
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public String img;
        @Expose
        public String img_url;
        @Expose
        public String sell_price;
    }

    /**
     * Unlike the other three element types, this one carries user and group ids, a status and a
     * comment count, all as strings.
     */
    public static class GroupBean {
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String img;
        @Expose
        public String img_url;
        @Expose
        public String user_id;
        @Expose
        public String user_name;
        @Expose
        public String id;
        @Expose
        public String status;
        @Expose
        public String time;
        @Expose
        public String group_id;
        @Expose
        public String comment_num;
    }

    public static class BuyBean {
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String img;
        @Expose
        public String img_url;
        @Expose
        public String id;
    }

    public static class SupplyBean {
        @Expose
        public String id;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public Object img;
        @Expose
        public String img_url;
    }
}
