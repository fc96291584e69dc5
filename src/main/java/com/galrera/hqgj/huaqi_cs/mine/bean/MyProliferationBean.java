/*
 * Wraps one row for a multi-item list adapter: getItemType returns the type given to the
 * constructor, ITEMDATE or ITEM, and mp, which is null until assigned, holds a MyKS.MP entry.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyProliferationBean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return itemType;
    }

    public static final int ITEMDATE = 1; //日期
    public static final int ITEM = 2;

    private int itemType;

    //自定义 转换bean
    public Boolean bolMyPro = false;
    public MyKS.MP mp = null;


    public MyProliferationBean(int itemType) {
        this.itemType = itemType;
    }
}
