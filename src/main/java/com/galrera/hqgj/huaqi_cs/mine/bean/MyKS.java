/*
 * Holds three counts plus list, a list of lists of MP entries. MyProliferationBean wraps single MP
 * entries as rows.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MyKS {


    /**
     * dynamic_num : 3个动态
     * buy_num : 0
     * supply_num : 0
     */

    @Expose
    public String dynamic_num;
    @Expose
    public String buy_num;
    @Expose
    public String supply_num;

    /**
     * Each inner list is one group of entries. The constructor sets the outer list to an empty
     * one, so it is not null when the key is missing.
     */
    @Expose
    public List<List<MP>> list;

    /**
     * Static, so an MP can exist without a MyKS, as MyProliferationBean.mp requires.
     */
    public static class MP {
        /**
         * id : 70
         * title :
         * content : 王大哥王大哥啊
         * date : 11月10日
         * img_url :
         * type : 3
         * from_to : 发表了
         */

        @Expose
        public String id;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String date;
        @Expose
        public String img_url;
        @Expose
        public String type;
        @Expose
        public String from_to;
    }

    public MyKS() {
        list = new ArrayList<>();
    }
}
