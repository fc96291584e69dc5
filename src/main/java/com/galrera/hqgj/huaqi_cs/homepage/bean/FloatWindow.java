/*
 * Gson data holder with three string fields: display, activity_url and img_url.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import com.google.gson.annotations.Expose;

public class FloatWindow {
    @Expose
    public String display;
    @Expose
    public String activity_url;
    @Expose
    public String img_url;
}
