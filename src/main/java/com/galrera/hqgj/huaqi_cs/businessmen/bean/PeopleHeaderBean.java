/*
 * Contact-list header entry for the index library: its index-bar tag comes from the constructor
 * and its sticky title from getSuspensionTag.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * A header row of the contact list (new friends, friend requests): the index bar shows its short
 * tag, the sticky title its longer one, and sorting leaves it where it is.
 */
public class PeopleHeaderBean extends BaseIndexPinyinBean {
    private MyFriendsList data;
    private String suspensionTag;

    public PeopleHeaderBean(MyFriendsList data, String suspensionTag, String indexBarTag) {
        this.data = data;
        this.suspensionTag = suspensionTag;
        setBaseIndexTag(indexBarTag);
    }

    @Override
    public String getTarget() {
        return null;
    }

    /**
     * Returning false means no pinyin tag is derived from getTarget's null, so the header keeps
     * the index tag set in the constructor.
     */
    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return suspensionTag;
    }
}
