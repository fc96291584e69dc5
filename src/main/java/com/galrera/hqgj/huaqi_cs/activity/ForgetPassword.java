/*
 * Final step of password recovery: the user types a new password twice, and after local checks the
 * pair is sent with the phone number to the change-password endpoint. onCreate sizes the title bar
 * and then calls initView, which must run before finish(View) because that method reads both
 * password fields. The request carries message code 101 from the inherited handler, and
 * handlMessage handles the reply under the same code. On success it closes every activity except
 * LoginActivity.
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
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;

public class ForgetPassword extends BaseActivity {

    private TextView title;

    private EditText psw,psw_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
    }

    @Override
    public void initView() {
        title = (TextView)findViewById(R.id.title_txt);
        title.setText("修改密码");
        psw = (EditText)findViewById(R.id.psw);
        psw_again = (EditText)findViewById(R.id.psw_again);
    }

    /**
     * Bound as a click handler, so it takes a View. The checks run in the order empty, length,
     * match, so an empty field always gets the empty-field message rather than the length one.
     */
    public void finish(View view){
        if(ObjectUtils.isEmpty(psw.getText().toString())||ObjectUtils.isEmpty(psw_again.getText().toString())){
            ToastUtils.showShort("密码不能为空");
            return;
        }
        // Both fields must hold 6 to 16 characters inclusive: 5 characters is rejected, 6 and 16
        // are accepted, and 17 is rejected.
        if(!(psw.length() >= 6 && psw.length() <= 16) ||!(psw_again.length() >= 6 && psw_again.length() <= 16) ){
            ToastUtils.showShort("密码为6-16位");
            return;
        }
        if (!psw.getText().toString().equals(psw_again.getText().toString())){
            ToastUtils.showShort("两次密码输入不一致");
            return;
        }

        ClientParams params = new ClientParams();
        params.getMethod = "public/changePassword";
        // The phone number comes from the launching intent's "phone" extra; this screen never asks
        // for it.
        params.params.put("phone",getIntent().getStringExtra("phone"));
        params.params.put("password",psw.getText().toString());
        params.params.put("confirm_password",psw_again.getText().toString());
        new NetTask(handler.obtainMessage(101), params).execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 101:
                // When dataStatus returns true the reply counts as failed and the screen stays
                // open.
                if(CommonUtils.dataStatus(body.base.success,body.base.info)){
                    return;
                }
                ActivityUtils.finishOtherActivities(LoginActivity.class);
                break;
        }
    }
}
