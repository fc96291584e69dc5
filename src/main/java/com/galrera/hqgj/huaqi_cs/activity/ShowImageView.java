/*
 * Shows a single image full screen: the URL comes from the "url" intent extra and Glide loads it
 * into the img view. No NetTask requests are made here, so handlMessage has nothing to handle.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;

public class ShowImageView extends BaseActivity {

    private TextView mTitle;
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_view);
        // Title bar height is computed as on the registration screens, with the two terms added in
        // the other order.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight()));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
    }

    @Override
    public void initView() {
        mTitle= (TextView) findViewById(R.id.title_txt);
        mTitle.setText("图片预览");
        mImage= (ImageView) findViewById(R.id.img);
        // app_img_bg is shown while loading and again if the load fails, since it is both the
        // placeholder and the error drawable.
        GlideApp.with(this).load(getIntent().getStringExtra("url"))
                .error(R.drawable.app_img_bg)
                .placeholder(R.drawable.app_img_bg).into(mImage);
    }

    @Override
    public void handlMessage(Message msg) {

    }
}
