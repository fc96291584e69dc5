/*
 * Holds two counts plus list, a list of lists of MP entries. MyReferralBean wraps single MP
 * entries as rows.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MyZJS {


    /**
     * introduce_num : 1个服务中
     * receive_num : 0
     */

    @Expose
    public String introduce_num;
    @Expose
    public String receive_num;

    /**
     * The constructor sets this to an empty list, so it is not null when the key is missing; each
     * inner list is one group of entries.
     */
    @Expose
    public List<List<MP>> list;

    /**
     * Static, so MyReferralBean can hold an MP without a MyZJS.
     */
    public static class MP {
        /**
         * id : 6
         * dynamic_id : 0
         * img_url : 0
         * content :
         * date : 3月6日
         * type : 3
         * from_to : 发表了
         * introduce_name : null
         * receive_name : null
         * title :
         * user_name :
         */

        @Expose
        public String id;
        @Expose
        public String dynamic_id;
        @Expose
        public String img_url;
        @Expose
        public String content;
        @Expose
        public String date;
        @Expose
        public String type;
        @Expose
        public String from_to;
        /**
         * May be a JSON null, as in the sample, so expect null here and in receive_name.
         */
        @Expose
        public String introduce_name;
        @Expose
        public String receive_name;
        @Expose
        public String title;
        @Expose
        public String user_name;
    }

    public MyZJS() {
        list = new ArrayList<>();
    }
}
