/*
 * Holds counts, image paths and a list of MyRelease entries. Both lists start empty, so they are
 * empty rather than null when their keys are missing from the response.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MyReleaseBean {


    /**
     * dynamic_num : 3个动态
     * buy_num : 0
     * supply_num : 0
     * group_num : 0
     */

    @Expose
    public String dynamic_num;
    @Expose
    public String buy_num;
    @Expose
    public String supply_num;
    @Expose
    public String group_num; //群简介个数

    @Expose
    public List<String> comment_img = new ArrayList<>();

    @Expose
    public List<MyRelease> list = new ArrayList<>();

    public static class MyRelease {
        /**
         * id : 56
         * type : 4
         * title : BACK
         * content : 顶顶顶顶顶顶
         * date : 11月9日
         * comment_num : 0
         * from_to : 发表了
         * address_all :
         * introduce_num :
         */
        @Expose public String id;
        @Expose public String type;
        @Expose public String title;
        @Expose public String content;
        @Expose public String date;
        @Expose public String from_to;
        @Expose public String address_all;
        /**
         * Like every other count here, it arrives as text and must be parsed before any numeric
         * comparison.
         */
        @Expose public String comment_num; //评价数
        @Expose public String introduce_num;
        @Expose public String group_id; //群简介id
        @Expose public String status;
        @Expose public String from_num;
        /**
         * An array with no initializer, so it is null when the key is missing; check it before
         * indexing.
         */
        @Expose public String[] img_url;


        //Local 特有
        public boolean isEnable = true;
    }
}
