/*
 * Holds income and pay totals with the same record list as BalanceBean, but without its
 * balance_num, freezing_num and date fields.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 余额
 */
public class BalanceDetailBean {


    /**
     * income_num : 10
     * pay_num : 0.00
     * list : [{"id":"25","type":"充值","money":"0.01","source_type":"","source_id":"0","user_id":"47","time":"2018-03-06","remark":"充值：0.00","trade_number":"055023956666"},{"id":"24","type":"充值","money":"10.00","source_type":"","source_id":"0","user_id":"47","time":"2018-03-06","remark":"充值：0.00","trade_number":"054940805555"}]
     */

    @Expose
    public String income_num;
    @Expose
    public String pay_num;
    /**
     * Null when the response has no list key, since nothing initializes it.
     */
    @Expose
    public List<ListBean> list;

    /**
     * Duplicates BalanceBean.ListBean field for field. The two are distinct types, so any change
     * to the record shape must be made in both.
     */
    public static class ListBean {
        /**
         * id : 25
         * type : 充值
         * money : 0.01
         * source_type :
         * source_id : 0
         * user_id : 47
         * time : 2018-03-06
         * remark : 充值：0.00
         * trade_number : 055023956666
         */

        @Expose
        public String id;
        @Expose
        public String type;
        /**
         * Text such as 0.01, which must be parsed before summing.
         */
        @Expose
        public String money;
        @Expose
        public String source_type;
        @Expose
        public String source_id;
        @Expose
        public String user_id;
        @Expose
        public String time;
        @Expose
        public String remark;
        @Expose
        public String trade_number;
    }
}
