/*
 * First step of registration: validates the typed phone number and asks the server to send a
 * register code for it. When the reply is accepted, it opens RegisterCode with the number in the
 * "phone" extra. The number is kept in phoneNum between toRegister and handlMessage, and the reply
 * is matched by tag 101.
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
import com.galrera.hqgj.huaqi_cs.bean.RegisterPhoneBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;

/**
 * 注册输入手机号界面
 */

public class RegisterPhone extends BaseActivity {

    private TextView title;
    //手机号编辑框
    private EditText phone;
    /**
     * Holds the number that was actually sent, so the next screen gets it even if the field is
     * edited while the request is pending.
     */
    String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.title_txt);
        title.setText("注册");
        phone = (EditText) findViewById(R.id.register_phone);
    }

    //到下一步验证
    public void next(View view) {
        toRegister();
    }

    private void toRegister() {
        phoneNum = phone.getText().toString();
        // Only exactly 11 characters pass; a 10- or 12-character entry shows the toast and sends
        // nothing. The characters are not checked for digits here.
        if (ObjectUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            ToastUtils.showShort("请输入正确手机号码");
            return;
        }
        ClientParams params = new ClientParams();
        params.getMethod = "public/verifyCode";
        params.params.put("phone", phoneNum);
        params.params.put("type", "register");
        // RegisterCode resends with this same method and type, and it starts its countdown on open
        // because this request has already gone out.
        NetTask task = new NetTask(handler.obtainMessage(101), params, RegisterPhoneBean.class);
        task.execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 101:
                //获取验证码
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("phone", phoneNum);
                ActivityUtils.startActivity(bundle, RegisterCode.class);
                break;
        }
    }
}
