/*
 * Shows each comment on a post's detail screen as one row with the author's name and the comment
 * text. The name gets ": " appended, so for example user_name "A" with content "hi" reads "A: "
 * followed by "hi".
 */
package com.galrera.hqgj.huaqi_cs.business.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessContentBean;

import java.util.List;

public class BusinessContentPLAdapter extends BaseQuickAdapter<BusinessContentBean.CommentBean, BaseViewHolder> {

    public BusinessContentPLAdapter(int layoutResId, @Nullable List<BusinessContentBean.CommentBean> data) {
        super(layoutResId,data);

    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessContentBean.CommentBean item) {

        helper.setText(R.id.item_pl_name,item.user_name+": ");
        helper.setText(R.id.item_pl_content,item.content);
    }
}
