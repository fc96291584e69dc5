/*
 * Verification step for changing the payment password. butNext posts the typed code to
 * tools/payBankCode, and sendCode requests a new one from tools/payBankcardInfo using the phone
 * and card number carried in the starting intent. Replies reach handlMessage through NetTask, with
 * msg.what 0 for a resend and 1 for a verify. An accepted code opens NewPasswordActivity and
 * closes this screen. A CountDownTimerUtils on sendCode starts at launch and restarts after each
 * accepted resend.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.CountDownTimerUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.tuo.customview.VerificationCodeView;

/**
 * 修改支付密码验证界面
 */
public class VerifyMobileNumberActivity extends BaseActivity implements View.OnClickListener {
    private Button sendCode;
    private CountDownTimerUtils timerUtils;

    private VerificationCodeView codeEdit;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationnumber);

        //动态设置toolbar高度
        View titleLayout = findViewById(R.id.title_ll);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));

        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        title = findViewById(R.id.title_txt);
        title.setText("验证");

        codeEdit = findViewById(R.id.code_edit);
        sendCode = findViewById(R.id.send_code);
        // Span is 60 000 ms with 1 000 ms ticks, started right after the views are found.
        timerUtils = new CountDownTimerUtils(this, sendCode, 60 * 1000, 1000);
        timerUtils.start();

        sendCode.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer the field holds now, which is the latest one started.
        timerUtils.cancel();
    }

    @Override
    public void handlMessage(Message msg) {
        // Closed first so the dialog never stays up after a rejected reply.
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;

        switch (msg.what) {
            case 0://再次获取验证码
                // A true result from dataStatus ends handling with the timer untouched.
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }

                ToastUtils.showShort(body.base.info);
                // Replacing the field keeps onDestroy pointed at the running countdown.
                timerUtils = new CountDownTimerUtils(this, sendCode, 60 * 1000, 1000);
                timerUtils.start();
                break;
            case 1:
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }

                ToastUtils.showShort(body.base.info);
                startActivity(new Intent(this, NewPasswordActivity.class));
                // finish removes this screen from the back stack, so back from the new-password
                // screen skips it.
                finish();
                break;
        }
    }

    /**
     * 下一步
     *
     * @param v
     */
    public void butNext(View v) {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/payBankCode";
        params.params.put("token", ShareData.getShareStringData("token"));
        // The code is trimmed and sent with the saved token.
        params.params.put("code", codeEdit.getInputContent().trim());

        new NetTask(handler.obtainMessage(1), params, LoginBean.class).execute();
        showProgressDialog("正在验证...");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sendCode.getId()) {
            //再次获取验证码
            ClientParams params = new ClientParams();
            params.getMethod = "tools/payBankcardInfo";
            params.params.put("token", ShareData.getShareStringData("token"));
            // Only the phone and card number go with a resend here, and either is null if the
            // starting intent has no such extra.
            params.params.put("tel", getIntent().getStringExtra("strSJH"));
            params.params.put("number", getIntent().getStringExtra("strYHK"));

            new NetTask(handler.obtainMessage(0), params, LoginBean.class).execute();
            showProgressDialog("正在请求数据...");
        }
    }
}
