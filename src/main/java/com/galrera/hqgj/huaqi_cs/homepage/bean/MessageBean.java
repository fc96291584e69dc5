/*
 * Gson holder for a message listing with an int count, read_num, and two lists, read_list and
 * unread_list. Their element types, ReadListBean and UnreadListBean, carry identical string fields
 * but are distinct classes. One cannot be assigned to the other, so a shared change must be made
 * in both.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MessageBean {
    /**
     * Read as an int; a non-numeric value in the JSON makes Gson throw.
     */
    @Expose
    public int read_num;
    @Expose
    public List<ReadListBean> read_list;
    @Expose
    public List<UnreadListBean> unread_list;

    public static class ReadListBean {
        @Expose
        public String id;
        @Expose
        public String receive_id;
        @Expose
        public String info_id;
        @Expose
        public String is_check;
        @Expose
        public String type;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String date;
        @Expose
        public String time;
    }

    public static class UnreadListBean {
        @Expose
        public String id;
        @Expose
        public String receive_id;
        @Expose
        public String info_id;
        @Expose
        public String is_check;
        @Expose
        public String type;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String date;
        @Expose
        public String time;
    }
}
