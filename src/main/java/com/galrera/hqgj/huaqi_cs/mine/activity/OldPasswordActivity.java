/*
 * Verifies the user's current six-digit payment password before they can set a new one. butNext
 * sends the digits and the stored token to tools/verifyPayPassword through a NetTask, and the
 * reply comes back to handlMessage as message 0. A successful reply opens NewPasswordActivity and
 * closes this screen. butBankNext goes instead to BindingBankCardActivity, the same screen
 * SettingActivity opens when no payment password is set.
 */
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
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.tuo.customview.VerificationCodeView;

public class OldPasswordActivity extends BaseActivity {

    VerificationCodeView code_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oldpassword);
        initView();
    }

    @Override
    public void initView() {
        TextView title_txt = findViewById(R.id.title_txt);
        title_txt.setText("设置支付密码");
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.blankj.utilcode.util.BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        code_edit = findViewById(R.id.code_edit);
    }

    @Override
    public void handlMessage(Message msg) {
        // The progress dialog opened in butNext is closed for every reply, including failed ones
        // that return early below.
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                // When dataStatus returns true the reply counts as a failure and nothing more
                // happens, so the user stays here and can retry.
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                ToastUtils.showShort(body.base.info);
                Intent intent = new Intent(this, NewPasswordActivity.class);
                startActivity(intent);
                // Finishing here means Back from the new-password screen does not return to this
                // verification step.
                finish();
                break;
        }
    }

    public void butNext(View v) {
        String password = code_edit.getInputContent().trim();
        // Input that is not exactly six characters after trimming is ignored, with no message
        // shown.
        if (password.length() != 6) {
            return;
        }
        ClientParams params = new ClientParams();
        params.getMethod = "tools/verifyPayPassword";
        params.params.put("token", ShareData.getShareStringData("token"));
        params.params.put("password", password);
        // Message code 0 ties this reply to case 0 in handlMessage.
        NetTask task = new NetTask(handler.obtainMessage(0), params, LoginBean.class);
        task.execute();
        showProgressDialog("正在请求数据...");
    }

    public void butBankNext(View v) {
        Intent intent = new Intent(this, BindingBankCardActivity.class);
        startActivity(intent);
        finish();
    }
}
