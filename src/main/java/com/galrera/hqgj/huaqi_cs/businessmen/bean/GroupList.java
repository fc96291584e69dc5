/*
 * Splits groups into my_group (MyGroup entries) and un_group (UnGroup entries). Both lists are
 * initialised empty.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GroupList {
    @Expose
    public List<MyGroup> my_group = new ArrayList<>();
    @Expose
    public List<UnGroup> un_group = new ArrayList<>();

    public class MyGroup {
        @Expose
        public String id;
        @Expose
        public String name;
        /**
         * The only numeric field here. The comment gives 1 for new posts and 2 for none, while the
         * other counts are Strings.
         */
        @Expose
        public int new_num; //新动态（1 有，2 没有）
        @Expose
        public String img_url;
        @Expose
        public String dynamic_id;
        @Expose
        public String num;
        @Expose
        public String friends_num;//群成员数
        @Expose
        public String comment_num; //群动态
        public String is_default;//默认群
    }

    public class UnGroup {
        @Expose
        public String id;
        @Expose
        public String name;
        /**
         * Initialised to a one-element array holding an empty string.
         */
        @Expose
        public String[] img_url = {""};
    }
}
