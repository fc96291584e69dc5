/*
 * Shows the verification screen with a title bar sized to clear the translucent status bar. butOK
 * takes a View so it can serve as a click handler, and it only shows a short "完成" toast.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;

/*
 * 验证
 * */
public class VerificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("验证");
        // The title bar's height is the status bar height plus 48dp, as on the address screen, so
        // the title sits below the translucent status bar.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
    }

    public void butOK(View view) {
        ToastUtils.showShort("完成");
    }

    @Override
    public void handlMessage(Message msg) {

    }
}
