/*
 * Gson holder for publish categories; history_category elements arrive untyped. Inside this class,
 * CategoryBean resolves to the nested type with f_id and type, not the package-level one with pid.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PublishCategoryBean {
        @Expose
        public List<CategoryBean> category;
        @Expose
        public List<?> history_category;

        public static class CategoryBean {
            @Expose
            public String id;
            @Expose
            public String name;
            @Expose
            public String f_id;
            @Expose
            public String type;
        }
    }
