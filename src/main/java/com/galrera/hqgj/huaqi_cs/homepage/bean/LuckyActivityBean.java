/*
 * Gson holder for a response with an events record, an activity_url string and a meeting record.
 * In both nested types, start_time and end_time are typed Object, so Gson fills them with whatever
 * JSON shape arrives: a String, a Double, a Map, a List or null. Readers must check the runtime
 * type before using them.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import com.google.gson.annotations.Expose;

public class LuckyActivityBean {
    @Expose
    public EventsBean events;
    @Expose
    public String activity_url;
    @Expose
    public MeetingBean meeting;

    public static class EventsBean {
        @Expose
        public String id;
        @Expose
        public String meeting_id;
        @Expose
        public String title;
        @Expose
        public String created_by;
        @Expose
        public String description;
        @Expose
        public Object start_time;
        @Expose
        public Object end_time;
        @Expose
        public String status;
        @Expose
        public String type;
        @Expose
        public String times;
        @Expose
        public String word;
        @Expose
        public String winning_num;
        @Expose
        public String take_time;
        @Expose
        public String join_type;
        @Expose
        public String created_at;
    }

    public static class MeetingBean {
        @Expose
        public String name;
        @Expose
        public Object start_time;
        @Expose
        public Object end_time;
    }
}
