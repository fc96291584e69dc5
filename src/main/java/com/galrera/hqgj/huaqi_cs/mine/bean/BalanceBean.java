/*
 * Holds a balance summary and its money records. Every amount arrives as text such as 10.00, so
 * callers must parse it before doing arithmetic.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 余额
 */
public class BalanceBean {

    /**
     * balance_num : 10.00
     * income_num : 10
     * pay_num : 0.00
     * freezing_num : 0
     * date : 
     * list : [{"id":"25","type":"充值","money":"0.01","source_type":"","source_id":"0","user_id":"47","time":"2018-03-06","remark":"充值：0.00","trade_number":"055023956666"},{"id":"24","type":"充值","money":"10.00","source_type":"","source_id":"0","user_id":"47","time":"2018-03-06","remark":"充值：0.00","trade_number":"054940805555"}]
     */

    @Expose
    public String balance_num;
    @Expose
    public String income_num;
    @Expose
    public String pay_num;
    @Expose
    public String freezing_num;
    @Expose
    public String date;
    /**
     * Nothing initializes this, so a response without a list key leaves it null rather than empty.
     */
    @Expose
    public List<ListBean> list;

    /**
     * Has the same fields as BalanceDetailBean.ListBean but is a separate type, so a record from
     * one cannot go into the other's list without copying each field.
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
        /**
         * Kept as a String so that leading zeros in values like those in the sample are not lost.
         */
        @Expose
        public String trade_number;
    }
}
