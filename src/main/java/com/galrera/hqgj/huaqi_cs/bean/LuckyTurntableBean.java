/*
 * Gson model of a lucky-turntable response. prize_yes holds the single prize that was drawn and
 * prize_all lists every prize on the wheel. Both nested classes share the same fields.
 */
package com.galrera.hqgj.huaqi_cs.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LuckyTurntableBean {

    @Expose
    public PrizeYesBean prize_yes;
    @Expose
    public List<PrizeAllBean> prize_all;

    /**
     * money and points stay Strings because either may come back empty, as the samples show.
     * description is an Object because its sample value is null.
     */
    public static class PrizeYesBean {
        /**
         * id : 57
         * name : 现金5元
         * money : 5
         * points :
         * description : null
         */
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public String money;
        @Expose
        public String points;
        @Expose
        public String start_time;
        @Expose
        public String end_time;
        @Expose
        public Object description;

    }

    public static class PrizeAllBean {
        /**
         * id : 48
         * name : 谢谢参与
         * money :
         * points :
         * description : null
         */
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public String money;
        @Expose
        public String points;
        @Expose
        public String start_time;
        @Expose
        public String end_time;
        @Expose
        public Object description;

    }
}
