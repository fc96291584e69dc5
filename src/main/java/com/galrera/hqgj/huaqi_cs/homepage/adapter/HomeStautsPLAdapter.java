/*
 * Binds each comment under a status to two text views: the commenter's nickname and the content.
 */
package com.galrera.hqgj.huaqi_cs.homepage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.homepage.bean.HomePageBean;

import java.util.List;

/**
 * 首页状态页内部评论列表——适配器
 */

public class HomeStautsPLAdapter extends BaseQuickAdapter<HomePageBean.DataBean.CommentBean, BaseViewHolder> {

    public HomeStautsPLAdapter(int layoutResId, @Nullable List<HomePageBean.DataBean.CommentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageBean.DataBean.CommentBean item) {

        helper.setText(R.id.item_pl_name, item.nickname);
        // The colon and two spaces separate the content from the name; a null content prints as
        // the text null after them.
        helper.setText(R.id.item_pl_content, ":  " + item.content);
    }

}
