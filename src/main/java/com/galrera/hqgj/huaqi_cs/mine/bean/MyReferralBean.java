/*
 * Works like MyProliferationBean, but mp holds a MyZJS.MP entry and there is no bolMyPro flag.
 * getItemType returns the ITEMDATE or ITEM value passed to the constructor.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyReferralBean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return itemType;
    }

    public static final int ITEMDATE = 1; //日期
    public static final int ITEM = 2;

    private int itemType;

    //自定义 转换bean
    public MyZJS.MP mp = null;


    public MyReferralBean(int itemType) {
        this.itemType = itemType;
    }
}
