/*
 * Friends data in three parts: newFriends, myFriends and applyFriends. newFriends and applyFriends
 * start as empty lists. myFriends is an array of lists with no initial value. Each inner class
 * carries its own subset of id, avatar, name, company and date fields.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsList {
    @Expose
    public List<NewFriends> newFriends = new ArrayList<>();
    /**
     * Has no initialiser, so it is null until assigned. Each array element is a separate List of
     * MyFriends.
     */
    @Expose
    public List<MyFriends>[] myFriends;
    @Expose
    public List<ApplyFriends> applyFriends = new ArrayList<>(); //待申请

    public class NewFriends {
        @Expose
        public String id;
        @Expose
        public String pic_url;
        @Expose
        public String name;
        @Expose
        public String company_name;//企业名称
    }

    public class MyFriends {

        @Expose
        public String id;
        @Expose
        public String pic_url;
        @Expose
        public String name;
        @Expose
        public String category_name;//行业
        @Expose
        public String company_name;//企业名称
        @Expose
        public String supply_num;//供应数
        @Expose
        public String buy_num;//求购数
        @Expose
        public String date;
        /**
         * Kept as a String code, like the other flags in this package.
         */
        @Expose
        public String is_greet;//申请招呼状态
    }
    /**
     * Entries pending application, per the field comment. Only identity, company and date are
     * kept.
     */
    public class ApplyFriends{
        @Expose
        public String id;
        @Expose
        public String pic_url;
        @Expose
        public String name;
        @Expose
        public String company_name;//企业名称
        @Expose
        public String date;
    }
}
