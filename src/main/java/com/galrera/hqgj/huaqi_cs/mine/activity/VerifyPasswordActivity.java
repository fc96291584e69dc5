/*
 * Checks the user's current login password before a phone number change. butXYB sends the stored
 * phone as username and the typed password to UrlConstant.LOGIN through NetTask. handlMessage
 * opens NewPhoneNumberActivity once the reply passes dataStatus.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.url.UrlConstant;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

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
        // Full width; height is the status bar plus 48 dp in pixels.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));

        BarUtils.setStatusBarAlpha(this, 50);
    }

    /**
     * The login check of the password typed here: only a right password opens the new-phone screen.
     */
    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        // msg.what is not checked, so every message is treated as the login reply. butXYB is the
        // only method here that sends to handler.
        ResponseBody body = (ResponseBody) msg.obj;
        if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
            return;
        }
        // This screen is not finished, so back from the new-phone screen returns here.
        startActivity(new Intent(this, NewPhoneNumberActivity.class));
    }

    /**
     * 修改新手机号
     *
     * @param v
     */
    public void butXYB(View v) {
        ClientParams params = new ClientParams();
        params.getMethod = UrlConstant.LOGIN;
        params.params.put("username", ShareData.getShareStringData("phone"));
        // The password goes out exactly as typed, with no trimming.
        params.params.put("password", ((EditText) findViewById(R.id.pwdEdt)).getText().toString());
        new NetTask(handler.obtainMessage(0), params, LoginBean.class).execute();
        showProgressDialog("正在验证...");
    }
}
