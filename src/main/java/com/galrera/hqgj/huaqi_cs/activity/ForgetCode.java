/*
 * Verifies the code sent for a forgotten-password reset. The phone number arrives in the intent
 * extra "phone", the user types the code, and next sends the phone and code for checking; success
 * opens ForgetPassword with the same phone. A 60-second countdown on the send button starts when
 * the view is set up. Tapping the button requests a new code of type "forget" and restarts the
 * countdown once the reply succeeds. Both replies reach handlMessage, code 101 for verification
 * and 102 for a resend.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.RegisterCodeBean;
import com.galrera.hqgj.huaqi_cs.bean.RegisterPhoneBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.CountDownTimerUtils;
import com.tuo.customview.VerificationCodeView;

/**
 * 忘记密码后需要验证的
 */
public class ForgetCode extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private VerificationCodeView codeEdit;
    private Button sendCode;
    private CountDownTimerUtils timerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_code);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();

    }

    @Override
    public void initView() {
        title = findViewById(R.id.title_txt);
        title.setText("验证");
        codeEdit = findViewById(R.id.code_edit);
        sendCode = findViewById(R.id.send_code);
        sendCode.setOnClickListener(this);

        // The countdown gets the send button, a 60000 ms total and a 1000 ms step, which is 60
        // ticks. It starts at once because a code is taken to have been sent before this screen
        // opened.
        timerUtils = new CountDownTimerUtils(this, sendCode, 60000, 1000);
        timerUtils.start();
    }

    /**
     * 下一步
     *
     * @param view
     */
    public void next(View view) {
        // An empty code stops here with a toast, and no request or dialog is started.
        if (ObjectUtils.isEmpty(codeEdit.getInputContent())) {
            ToastUtils.showShort("验证码不能为空");
            return;
        }

        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "public/verifyPhone";
        // The phone is read from the intent on each request, so the same number is used for
        // verifying, resending and the next screen.
        clientParams.params.put("phone", getIntent().getStringExtra("phone"));
        clientParams.params.put("code", codeEdit.getInputContent());

        // Reply code 101 leads to the branch that opens ForgetPassword. The RegisterCodeBean class
        // is passed along as the reply type.
        NetTask netTask = new NetTask(handler.obtainMessage(101), clientParams, RegisterCodeBean.class);
        netTask.execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code:
                sendAgain();
                break;
        }
    }

    private void sendAgain() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "public/verifyCode";
        clientParams.params.put("phone", getIntent().getStringExtra("phone"));
        // The "forget" type marks this code request as belonging to the password reset.
        clientParams.params.put("type", "forget");
        NetTask netTask = new NetTask(handler.obtainMessage(102), clientParams, RegisterPhoneBean.class);
        netTask.execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void handlMessage(Message msg) {
        // Every reply closes the progress dialog, including failures.
        dismissProgressDialog();
        ResponseBody response = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 101:
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("phone", getIntent().getStringExtra("phone"));
                // The verified phone is passed on as "phone" to ForgetPassword.
                ActivityUtils.startActivity(bundle, ForgetPassword.class);
                break;
            case 102://重新获取
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;
                // The countdown restarts only after a successful resend reply. A failed reply
                // returns above and leaves the timer as it was.
                timerUtils.start();
                break;
        }
    }
}
