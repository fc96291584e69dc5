/*
 * Second step of phone registration: the user types the code sent to the number carried in the
 * "phone" extra. The resend button runs toSendCode and the next button runs toVerifyCode. Each
 * posts a NetTask with a handler message tagged 102 or 101, and handlMessage dispatches the reply
 * by that tag. A verified code opens RegisterPassword with the same phone. A successful resend
 * restarts timerUtils, the countdown shared by initView, handlMessage and onDestroy.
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
 * 验证码界面
 */

public class RegisterCode extends BaseActivity {

    /**
     * The countdown on sendCode starts when the screen opens and restarts after each successful
     * resend.
     */
    private TextView title;
    //等待验证的验证码编辑框
    private VerificationCodeView codeEdit;
    //发送验证码按钮
    private Button sendCode;
    private CountDownTimerUtils timerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        // Sizes the title bar to the full screen width and to the status bar height plus 48 dp, so
        // it reaches under the half-transparent status bar; with a 72 px status bar and 48 dp
        // equal to 144 px, the bar is 216 px tall.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.title_txt);
        title.setText("验证");
        codeEdit = (VerificationCodeView) findViewById(R.id.code_edit);
        sendCode = (Button) findViewById(R.id.send_code);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSendCode();
            }
        });
        // RegisterPhone has already requested a code before opening this screen, so the countdown
        // on sendCode runs at once; it is given 60000 and 1000 milliseconds.
        timerUtils = new CountDownTimerUtils(this, sendCode, 60000, 1000);
        timerUtils.start();
    }

    //重发验证码
    private void toSendCode() {
        ClientParams params = new ClientParams();
        params.getMethod = "public/verifyCode";
        // The resend repeats the verifyCode request RegisterPhone made, with the same phone and
        // type, and parses the reply into RegisterPhoneBean.
        params.params.put("phone", getIntent().getStringExtra("phone"));
        params.params.put("type", "register");
        NetTask task = new NetTask(handler.obtainMessage(102), params, RegisterPhoneBean.class);
        task.execute();
        showProgressDialog("正在请求数据...");
    }

    //验证验证码
    private void toVerifyCode() {
        // An empty code never reaches the server; only a toast is shown.
        if (ObjectUtils.isEmpty(codeEdit.getInputContent())) {
            ToastUtils.showShort("验证码不能为空");
            return;
        }
        ClientParams params = new ClientParams();
        params.getMethod = "public/verifyPhone";
        params.params.put("phone", getIntent().getStringExtra("phone"));
        params.params.put("code", codeEdit.getInputContent());
        NetTask task = new NetTask(handler.obtainMessage(101), params, RegisterCodeBean.class);
        task.execute();
        showProgressDialog("正在请求数据...");
    }

    //下一步按钮
    public void next(View view) {
        toVerifyCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown, which may still be running from initView or a resend, once the
        // screen goes away.
        timerUtils.cancel();
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        // Tags 101 and 102 come from the messages obtained in toVerifyCode and toSendCode; when
        // CommonUtils.dataStatus returns true the handler returns without navigating or restarting
        // the timer.
        switch (msg.what) {
            case 101:
                //验证验证码
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("phone", getIntent().getStringExtra("phone"));
                ActivityUtils.startActivity(bundle, RegisterPassword.class);
                break;
            case 102:
                //重发验证码
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                timerUtils.start();
                break;
        }
    }
}
