/*
 * Shows an empty friend-picker screen that only sizes its title bar and sets the status bar alpha.
 * initView and handlMessage have empty bodies, so no views are bound and any message sent to the
 * handler is ignored.
 */
package com.galrera.hqgj.huaqi_cs.business.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;

/**
 * 选择好友
 */

public class SelectFrind extends BaseActivity {

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frind);
        View view = findViewById(R.id.title_ll);
        // The title bar is made 48dp plus the status bar height tall, so the title stays below the
        // see-through status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight());
        view.setLayoutParams(params);
        BarUtils.setStatusBarAlpha(this,50);

        initView();
    }

    @Override
    public void initView() {
    }

    @Override
    public void handlMessage(Message msg) {

    }
}
