/*
 * Share payload fields: title, content, image URL, request code, activity URL and download URL,
 * all Strings marked @Expose.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.bean;

import com.google.gson.annotations.Expose;

public class ShareInfo {
    @Expose
    public String title;
    @Expose
    public String content;
    @Expose
    public String img_url;
    @Expose
    public String request_code;
    @Expose
    public String activity_url;
    @Expose
    public String download_url;
}
