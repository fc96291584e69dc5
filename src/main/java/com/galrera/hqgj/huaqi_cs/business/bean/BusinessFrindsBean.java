/*
 * Gson model of a friends response with three lists. myFriends is a list of groups, each group
 * itself a list of MyFriendsBean. applyFriends and newFriends have no declared element type, so
 * Gson fills them with generic parsed JSON values.
 */
package com.galrera.hqgj.huaqi_cs.business.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BusinessFrindsBean {
    @Expose
    public List<?> applyFriends;
    @Expose
    public List<List<MyFriendsBean>> myFriends;
    @Expose
    public List<?> newFriends;

    /**
     * One friend entry; every field, including the counts, is kept as a String.
     */
    public static class MyFriendsBean {
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public String pic_url;

        @Expose
        public String category_name;
        @Expose
        public String company_name;
        @Expose
        public String is_seller;
        @Expose
        public String is_greet;
        @Expose
        public String supply_num;
        @Expose
        public String buy_num;
        @Expose
        public String top;
        @Expose
        public String seller_id;
    }
}
