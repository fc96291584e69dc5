/*
 * Publishing screen for a group: it reuses the status publisher's form and flow, changes only the
 * title, refuses to publish without a group id extra, and points the request at the group endpoint
 * with that id.
 */
package com.galrera.hqgj.huaqi_cs.homepage.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;

/**
 * 群组发布: a post into one group (extra "id" = group id, from the group page's web bridge), made as
 * PublishStatus makes a status: text and up to nine pictures, the ids comma-joined as img.
 */
public class GroupPublish extends PublishStatus {

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_txt)).setText("群组发布");
    }

    @Override
    public void onClick(View v) {
        // The web page hands over the group it was showing; without one there is nowhere to post.
        if (v.getId() == R.id.publish_btn && ObjectUtils.isEmpty(getIntent().getStringExtra("id"))) {
            ToastUtils.showShort("未找到该群组");
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void publishTo(ClientParams clientParams) {
        // Replaces the request path and adds group_id, so the post goes to the group endpoint with
        // the fields already in clientParams.
        clientParams.getMethod = "dynamic/addGroupDynamic";
        clientParams.params.put("group_id", getIntent().getStringExtra("id"));
    }
}
