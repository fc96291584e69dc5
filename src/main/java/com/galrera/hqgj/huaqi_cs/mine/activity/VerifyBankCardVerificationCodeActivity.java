/*
 * Second step of adding a bank card. The user types a code into codeEdit and butOK posts it to
 * tools/verifyBankCode, while sendCode asks for a new code by posting the card details from the
 * starting intent to tools/submitBank. Both requests run through NetTask and return to
 * handlMessage, which tells them apart by msg.what (0 for a resend, 1 for a verify), set by
 * handler.obtainMessage when each request is built. A CountDownTimerUtils bound to sendCode starts
 * when the screen opens and is replaced after each accepted resend. onDestroy cancels whichever
 * timer the field holds at that time.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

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
 * 添加银行卡验证界面
 */
public class VerifyBankCardVerificationCodeActivity extends BaseActivity implements View.OnClickListener {
    private Button sendCode;
    private CountDownTimerUtils timerUtils;

    private VerificationCodeView codeEdit;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhksjyz);

        //动态设置toolbar高度
        View titleLayout = findViewById(R.id.title_ll);
        // Height is the status bar height plus 48 dp in pixels, so the title row clears the status
        // bar. For example, a 72 px bar at 3x density gives 72 + 144 = 216 px.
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
        // Span is 60 * 1000 = 60 000 ms with a tick every 1 000 ms, and it begins as soon as the
        // views are set up, before any resend.
        timerUtils = new CountDownTimerUtils(this, sendCode, 60 * 1000, 1000);
        timerUtils.start();

        sendCode.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the timer the field refers to at this point is cancelled.
        timerUtils.cancel();
    }

    @Override
    public void handlMessage(Message msg) {
        // The dialog is dismissed before the branches so it also closes on replies that return
        // early.
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;

        switch (msg.what) {
            case 0://再次获取验证码
                // When dataStatus returns true for the reply's success flag and info, handling
                // stops here and no new timer starts.
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }

                ToastUtils.showShort(body.base.info);
                // The field now points at the fresh timer, so a later onDestroy cancels this one.
                timerUtils = new CountDownTimerUtils(this, sendCode, 60 * 1000, 1000);
                timerUtils.start();
                break;
            case 1:
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }

                ToastUtils.showShort(body.base.info);
                // After an accepted code, AddBankCardActivity's static finishActivity runs before
                // this screen finishes itself.
                AddBankCardActivity.finishActivity();

                finish();


                break;
        }
    }

    /**
     * 确定
     *
     * @param v
     */
    public void butOK(View v) {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/verifyBankCode";
        params.params.put("token", ShareData.getShareStringData("token"));
        // Spaces around the entered code are trimmed before sending.
        params.params.put("code", codeEdit.getInputContent().trim());

        new NetTask(handler.obtainMessage(1), params, LoginBean.class).execute();
        showProgressDialog("正在验证...");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sendCode.getId()) {
            //再次获取验证码
            ClientParams params = new ClientParams();
            params.getMethod = "tools/submitBank";
            params.params.put("token", ShareData.getShareStringData("token"));
            // getStringExtra yields null for any of these five extras that the starting intent
            // lacks.
            params.params.put("tel", getIntent().getStringExtra("strSJH"));
            params.params.put("number", getIntent().getStringExtra("strYHK"));
            params.params.put("opening_bank", getIntent().getStringExtra("strKHH"));
            params.params.put("province", getIntent().getStringExtra("getProvince"));
            params.params.put("city", getIntent().getStringExtra("getCity"));

            new NetTask(handler.obtainMessage(0), params, LoginBean.class).execute();
            showProgressDialog("正在请求数据...");
        }
    }
}
