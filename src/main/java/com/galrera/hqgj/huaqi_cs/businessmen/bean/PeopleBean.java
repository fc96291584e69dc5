/*
 * Row model for PeopleAdapter. It extends BaseIndexPinyinBean so the index bar can order people by
 * name. name and is_default are private behind accessors, while the other fields are public.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

public class PeopleBean extends BaseIndexPinyinBean {

    private String name;
    public String id;
    public String pic_url;
    public String category_name;
    public String company_name;
    public String supply_num;
    public String buy_num;
    public String is_greet;//招呼 1 可以 2 不可以
    private String is_default;


    public PeopleBean() {
    }

    public PeopleBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns this so calls can be chained while building a bean.
     */
    public PeopleBean setName(String name) {
        this.name = name;
        return this;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getIs_default() {
        return is_default;
    }

    /**
     * Hands the name to the index base class as the text to work from. A null name yields null.
     */
    @Override
    public String getTarget() {
        return name;
    }
}
