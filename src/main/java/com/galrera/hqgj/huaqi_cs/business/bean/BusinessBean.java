/*
 * Gson model for one post in the business list, bound by BusinessAdapter. The @Expose marks let a
 * Gson built with excludeFieldsWithoutExposeAnnotation read these fields. Fields typed Object,
 * such as address and city, accept whatever JSON value arrives without a fixed shape.
 */
package com.galrera.hqgj.huaqi_cs.business.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BusinessBean {

    @Expose
    public String id;
    @Expose
    public String comment_num;
    @Expose
    public String view_num;
    @Expose
    public String content;
    @Expose
    public String time;
    @Expose
    public String title;
    @Expose
    public String from_to;
    /**
     * BusinessAdapter compares this with "1" and "2" to pick the supply or demand tag.
     */
    @Expose
    public String type;
    @Expose
    public String pic_url;
    /**
     * Image URLs; BusinessAdapter calls size() on this list and feeds it to
     * BusinessRecyclerAdapter.
     */
    @Expose
    public List<String> img;
    @Expose
    public String user_name;
    @Expose
    public String user_id;
    @Expose
    public String classify;
    @Expose
    public String category;
    @Expose
    public Object address;
    @Expose
    public Object city;
    @Expose
    public Object province;
    @Expose
    public Object district;
    @Expose
    public String status;
    @Expose
    public String company_status;
    /**
     * BusinessAdapter maps "1", "2" and "3" to badge images and hides the badge for other values.
     */
    @Expose
    public String is_guanjia_level;
    @Expose
    public String company_name;
    @Expose
    public String from_title;
    @Expose
    public String from_name;
    /**
     * Sent as the "id" extra when an image in this post's grid is tapped.
     */
    @Expose
    public String select_id;
    @Expose
    public List<CommentBean> comment;

    /**
     * A comment embedded in a list post; BusinessPLAdatper displays its nickname and content.
     */
    public static class CommentBean {
        @Expose
        public String user_name;
        @Expose
        public String user_id;
        @Expose
        public String nickname;
        @Expose
        public String content;
    }
}
