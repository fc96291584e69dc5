/*
 * Gson model of a comment page: a total count and a list of top-level comments, each holding its
 * replies one level deep.
 */
package com.galrera.hqgj.huaqi_cs.business.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PLContentBean {


    /**
     * Declared as int, unlike the String comment_num in BusinessBean, so Gson must read this key
     * as a number.
     */
    @Expose
    public int comment_num;
    @Expose
    public List<DataBean> data;

    public static class DataBean {
        @Expose
        public String id;
        @Expose
        public String content;
        @Expose
        public String time;
        @Expose
        public String user_name;
        @Expose
        public String user_id;
        @Expose
        public String pic_url;
        @Expose
        public String atte_name;
        @Expose
        public String atte;
        @Expose
        public List<SubCommetBean> sub_commet;

        public static class SubCommetBean {
            @Expose
            public String id;
            @Expose
            public String content;
            @Expose
            public String time;
            @Expose
            public String user_name;
            @Expose
            public String user_id;
            @Expose
            public String atte_name;
            @Expose
            public String atte;
        }
    }
}
