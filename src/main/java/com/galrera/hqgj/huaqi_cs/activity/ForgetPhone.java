/*
 * First step of password recovery: the user enters a phone number, which is checked locally and
 * sent to the verification-code endpoint with type "forget". On a successful reply the same number
 * is passed on to ForgetCode in a Bundle under "phone". next(View) sets getPhone and handlMessage
 * reads it later, so that field carries the number across the asynchronous request.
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
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;

public class ForgetPhone extends BaseActivity {

    private TextView title;

    private EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_phone);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
    }

    @Override
    public void initView() {
        title = (TextView)findViewById(R.id.title_txt);
        title.setText("忘记密码");
        mPhone = (EditText)findViewById(R.id.forget_phone);
    }

  /**
   * Holds the number as it was submitted, not the live field text, so edits made while the request
   * runs don't change what is forwarded.
   */
  String getPhone;
    public void next(View view){
        getPhone = mPhone.getText().toString();
        // Only emptiness and an exact length of 11 characters are checked, so any 11 characters
        // pass while 10 or 12 are rejected.
        if(ObjectUtils.isEmpty(getPhone) || getPhone.length() != 11){
            ToastUtils.showShort("请输入正确手机号码");
            return;
        }

        ClientParams params = new ClientParams();
        params.getMethod = "public/verifyCode";
        params.params.put("phone",getPhone);
        params.params.put("type","forget");
        // LoginBean.class is given as the reply type, though handlMessage only reads the base
        // status.
        new NetTask(handler.obtainMessage(101), params, LoginBean.class).execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 101:
                // A failed reply returns here, so ForgetCode is opened only after the server
                // accepts the number.
                if(CommonUtils.dataStatus(body.base.success,body.base.info)){
                    return;
                }
                Bundle b = new Bundle();
                b.putString("phone",getPhone);
                ActivityUtils.startActivity(b,ForgetCode.class);
                break;
        }
    }
}
