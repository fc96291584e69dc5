/*
 * Container for a friends-list reply. friends_list holds FriendsList entries and is initialised to
 * an empty ArrayList.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GetFriendsList {
    @Expose
    public List<FriendsList> friends_list = new ArrayList<>();

    /**
     * One friend entry. Its counts and its is_seller and is_friend flags are Strings; per the
     * field comments, "1" marks a merchant shop and an added friend.
     */
    public class FriendsList {
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public String pic_url;
        @Expose
        public String seller_id;
        @Expose
        public String category_name;//行业
        @Expose
        public String company_name;//企业名称
        @Expose
        public String supply_num;//供应数
        @Expose
        public String buy_num;//求购数
        @Expose
        public String is_seller;//店铺 1商户
        @Expose
        public String is_friend;//是否好友 1添加
    }
}
