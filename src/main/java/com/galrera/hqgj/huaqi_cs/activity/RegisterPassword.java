/*
 * Third step of registration: reads two password entries and an optional referral code, checks
 * them locally, then posts a register request for the phone carried in the "phone" extra. The
 * finish(View) callback runs toFinish, whose NetTask reply comes back to handlMessage under tag
 * 101. On success the returned account fields are saved through ShareData. BasicInformation then
 * opens with the phone the server sent back.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.RegisterBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

/**
 * 注册输入密码界面
 */

public class RegisterPassword extends BaseActivity {

    private TextView title;
    //第一次输入密码
    private EditText password;
    //第二次输入密码
    private EditText password_again;
    //推荐人邀请码
    private EditText recommend_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        // Same title bar sizing as the other registration screens: full screen width, status bar
        // height plus 48 dp.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.title_txt);
        title.setText("注册");
        password = (EditText) findViewById(R.id.password);
        password_again = (EditText) findViewById(R.id.password_again);
        recommend_code = (EditText) findViewById(R.id.recommend_code);
    }

    //注册请求
    private void toFinish() {
        // Checks run in the order empty, length, match; the first failure shows its toast and
        // stops, so no request is sent unless all three pass.
        if (ObjectUtils.isEmpty(password.getText().toString()) || ObjectUtils.isEmpty(password_again.getText().toString())) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        // EditText.length() counts the characters of the current text, so each entry must be 6 to
        // 16 long; for example, 5 or 17 characters fail even when both entries match.
        if (password.length() < 6 || password.length() > 16 || password_again.length() < 6 || password_again.length() > 16) {
            ToastUtils.showShort("密码为6-16位");
            return;
        }
        if (!password.getText().toString().equals(password_again.getText().toString())) {
            ToastUtils.showShort("两次密码输入不一致");
            return;
        }
        ClientParams params = new ClientParams();
        params.getMethod = "public/register";
        params.params.put("phone", getIntent().getStringExtra("phone"));
        params.params.put("password", password.getText().toString());
        params.params.put("confirm_password", password_again.getText().toString());
        // be_invited is always sent, as an empty string when the referral field is left blank.
        params.params.put("be_invited", recommend_code.getText().toString());
        NetTask task = new NetTask(handler.obtainMessage(101), params, RegisterBean.class);
        task.execute();
        showProgressDialog("正在请求数据...");
    }

    //完成按钮
    public void finish(View view) {
        toFinish();
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 101:
                //注册请求
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                // Reached only when CommonUtils.dataStatus returned false; body.obj is cast to
                // RegisterBean, the type given to the NetTask in toFinish.
                RegisterBean bean = (RegisterBean) body.obj;
                // Each account field, including token and im_sig, is stored under a key of the
                // same name before the next screen opens.
                ShareData.setShareStringData("user_id", bean.user_id);
                ShareData.setShareStringData("nickname", bean.nickname);
                ShareData.setShareStringData("pic_url", bean.pic_url);
                ShareData.setShareStringData("phone", bean.phone);
                ShareData.setShareStringData("name", bean.name);
                ShareData.setShareStringData("token", bean.token);
                ShareData.setShareStringData("is_pay_pwd", bean.is_pay_pwd);
                ShareData.setShareStringData("im_sig", bean.im_sig);
                //注册成功后，到基本资料填写界面
                Bundle bundle = new Bundle();
                // The phone passed on comes from the server reply, not from this screen's intent
                // extra.
                bundle.putString("phone", bean.phone);
                ActivityUtils.startActivity(bundle, BasicInformation.class);
                break;
        }
    }
}
