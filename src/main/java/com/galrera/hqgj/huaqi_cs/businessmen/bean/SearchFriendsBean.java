/*
 * Search result entry with user id, nickname, avatar URL and phone; SearchFriendsAdapter displays
 * these.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.google.gson.annotations.Expose;

public class SearchFriendsBean {
    @Expose
    public String id;//":"用户id",
    @Expose
    public String nickname;
    @Expose
    public String pic_url;
    @Expose
    public String phone;//":"电话",
}
