/*
 * Gson model for a single post's detail data. Unlike BusinessBean, its img is untyped and the
 * image URLs come in img_url instead. Its address is a String, and it adds company and seller
 * fields. Its comments carry no nickname.
 */
package com.galrera.hqgj.huaqi_cs.business.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BusinessContentBean {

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
    @Expose
    public String from_name;
    @Expose
    public String type;
    @Expose
    public String pic_url;
    /**
     * Typed Object, so Gson accepts any JSON shape here. The usable image list is img_url below.
     */
    @Expose
    public Object img;
    @Expose
    public String user_name;
    @Expose
    public String user_id;
    @Expose
    public String classify;
    @Expose
    public String category;
    @Expose
    public String address;
    @Expose
    public Object city;
    @Expose
    public Object province;
    @Expose
    public Object district;
    @Expose
    public String status;
    @Expose
    public String company_address;
    @Expose
    public String is_guanjia_level;
    @Expose
    public String company_name;
    @Expose
    public String is_guanjia;
    @Expose
    public String dynamic_count;
    @Expose
    public String friends_num;
    @Expose
    public String is_seller;
    @Expose
    public String seller_id;
    @Expose
    public String category_name;
    @Expose
    public String is_enterprise;
    /**
     * List of image URLs for the detail view.
     */
    @Expose
    public List<String> img_url;
    @Expose
    public List<CommentBean> comment;

    /**
     * Comment on the detail screen; BusinessContentPLAdapter shows user_name and content.
     */
    public static class CommentBean {
        @Expose
        public String user_name;
        @Expose
        public String user_id;
        @Expose
        public String content;
    }
}
