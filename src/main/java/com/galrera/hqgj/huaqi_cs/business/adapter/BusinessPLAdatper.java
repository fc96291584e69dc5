/*
 * Shows comments nested inside a BusinessAdapter row, using each comment's nickname rather than
 * its user_name.
 */
package com.galrera.hqgj.huaqi_cs.business.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessBean;

import java.util.List;

public class BusinessPLAdatper extends BaseQuickAdapter<BusinessBean.CommentBean, BaseViewHolder> {

    public BusinessPLAdatper(int layoutResId, @Nullable List<BusinessBean.CommentBean> data) {
        super(layoutResId,data);

    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessBean.CommentBean item) {

        helper.setText(R.id.item_pl_name,item.nickname);
        // Here the separator is put in front of the content, so nickname "A" and content "hi"
        // display as "A" and ":  hi". BusinessContentPLAdapter appends the colon to the name
        // instead.
        helper.setText(R.id.item_pl_content,":  "+item.content);
    }
}
