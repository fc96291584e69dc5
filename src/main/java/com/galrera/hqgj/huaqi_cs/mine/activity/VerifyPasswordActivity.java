package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;

/**
 * 验证密码界面
 */
public class VerifyPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifypassword);

        initView();
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.title_txt);
        title.setText("验证密码");

        //动态设置toolbar高度
        View titleLayout = findViewById(R.id.title_ll);
        // Width is MATCH_PARENT here, while the other verify screens use the screen width. Height
        // is still status bar plus 48dp.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));

        BarUtils.setStatusBarAlpha(this, 50);
    }

    /**
     * This screen sends no request, so nothing is handled here.
     */
    @Override
    public void handlMessage(Message msg) {

    }

    /**
     * 修改新手机号
     *
     * @param v
     */
    public void butXYB(View v) {
        // This screen is not finished, so Back from the new-phone screen returns here.
        startActivity(new Intent(this, NewPhoneNumberActivity.class));
    }
}
