/*
 * Maps a home page JSON response through Gson into two parts. The info object holds a new_push
 * string, banner strings and banner link records, and data is a list of lists of entry records.
 * Every leaf field is a public String, so numbers and booleans in the JSON arrive as text, and any
 * key absent from the response leaves its field null. Fields marked @Expose are read when the Gson
 * instance is set to honor that annotation.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class HomePageBean {

    @Expose
    public InfoBean info;
    /**
     * Each outer element is itself a JSON array of entry objects; an empty array gives an empty
     * list, and a missing key gives null.
     */
    @Expose
    public List<List<DataBean>> data;

    public static class InfoBean {
        @Expose
        public String new_push;
        @Expose
        public List<String> banner;
        /**
         * Sits alongside banner, but each entry here is a full object rather than a bare string.
         */
        @Expose
        public List<BannerUrlBean> banner_url;

        public static class BannerUrlBean {
            @Expose
            public String id;
            @Expose
            public String sort;
            @Expose
            public String status;
            @Expose
            public String img;
            @Expose
            public String title;
            @Expose
            public String url;
            @Expose
            public String img_url;
        }
    }

    public static class DataBean {

        @Expose
        public String url;
        @Expose
        public String is_enterprise;
        @Expose
        public String type;
        @Expose
        public String label;
        @Expose
        public String id;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String img;
        @Expose
        public List<String> img_url;
        @Expose
        public String from_to;
        @Expose
        public String from_name;
        @Expose
        public String from_title;
        @Expose
        public String name;
        @Expose
        public String user_id;
        @Expose
        public String user_name;
        @Expose
        public String nickname;
        @Expose
        public String address;
        @Expose
        public String view_num;
        @Expose
        public String comment_num;
        @Expose
        public String is_read;
        @Expose
        public String is_personal;
        @Expose
        public String  personal;
        @Expose
        public String enterprise;
        @Expose
        public String is_guanjia_level;
        @Expose
        public String is_guanjia;
        @Expose
        public String time;
        @Expose
        public String pic_url;
        @Expose
        public String select_id;
        /**
         * Nested comment records, mapped to CommentBean objects rather than plain strings.
         */
        @Expose
        public List<CommentBean> comment;
        @Expose
        public String company_name;
        public static class CommentBean {
            @Expose
            public String user_id;
            @Expose
            public String user_name;
            @Expose
            public String nickname;
            @Expose
            public String content;
        }
    }
}
