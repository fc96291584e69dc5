/*
 * Login screen: it validates the phone, the password and the agreement checkbox, then calls the
 * login endpoint. With the returned user id and signature it logs into Tencent IM, and only then
 * saves the profile and moves on. Two request codes share handlMessage: 101 for the login reply
 * and 102 for checking a stored token. If a token is already saved, onCreate checks it right after
 * initView and goes straight to MineActivity when the server accepts it. The last phone number
 * used is kept in ShareData as "user_name" and filled in on the next visit.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private EditText phone,password;

    private CheckBox mRead;

    /**
     * Mirrors the agreement checkbox. It starts true, so login is allowed until the user unchecks
     * the box.
     */
    private Boolean isRead = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
        // 用户已经登录过
        if (!ObjectUtils.isEmpty(ShareData.getToken())){
            // When the token is rejected, handlMessage returns early and the login form stays in
            // place for a normal login.
            judgeToken();
        }
    }

    /**
     * Sends the saved token to the token-validation endpoint under code 102; there is no local
     * expiry check.
     */
    private void judgeToken() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/validToken";
        params.params.put("token",ShareData.getToken());
        new NetTask(handler.obtainMessage(102), params).execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void initView() {
        title = (TextView)findViewById(R.id.title_txt);
        title.setText(R.string.login);
        findViewById(R.id.title_back).setVisibility(View.GONE);

        phone = (EditText)findViewById(R.id.phone);
        password = (EditText)findViewById(R.id.pwdEdt);

        mRead = (CheckBox)findViewById(R.id.read);
        // Every toggle updates isRead, which login checks last among its guards.
        mRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isRead = true;
                }else {
                    isRead = false;
                }
            }
        });
        // 显示上次登录的手机号
        if (!ObjectUtils.isEmpty(ShareData.getShareStringData("user_name"))){
            phone.setText(ShareData.getShareStringData("user_name"));
        }

        findViewById(R.id.login_forget).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.temp_btn_1).setOnClickListener(this);
        findViewById(R.id.xieyi).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // 登录
    public void login(View view){
        // The guards run in the order phone, password, agreement. Only emptiness is checked here,
        // with no length or format rule, unlike ForgetPhone's 11-character check.
        if(ObjectUtils.isEmpty(phone.getText().toString())){
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        if(ObjectUtils.isEmpty(password.getText().toString())){
            ToastUtils.showShort("密码不能为空");
            return;
        }
        if (!isRead){
            ToastUtils.showShort("请阅读协议并登陆");
            return;
        }
        ClientParams params = new ClientParams();
        params.getMethod = "public/login";
        params.params.put("username",phone.getText().toString());
        params.params.put("password",password.getText().toString());
        // The reply is parsed into LoginBean, which case 101 later casts from body.obj.
        new NetTask(handler.obtainMessage(101), params, LoginBean.class).execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.temp_btn_1:
                ActivityUtils.startActivity(MyWebView.class);
                break;
            case R.id.login_register:
                ActivityUtils.startActivity(RegisterPhone.class);
                break;
            case R.id.login_forget:
                ActivityUtils.startActivity(ForgetPhone.class);
                break;
            case R.id.xieyi:
                Bundle b=  new Bundle();
                b.putString("url","https://www.service-site.example/site/serveAnnounce");
                ActivityUtils.startActivity(b,MyWebView.class);
                break;
        }
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 101:// 登录成功，登录腾讯IM
                // A failed login reply ends here, before any IM call or any stored data.
                if(CommonUtils.dataStatus(body.base.success,body.base.info)){
                    return;
                }
                final LoginBean bean = (LoginBean)body.obj;
                // The server login alone does not finish the process. The profile is saved only in
                // onSuccess, so an IM failure writes nothing to ShareData and leaves the user on
                // this screen with a toast.
                TIMManager.getInstance().login(
                        bean.user_id,
                        bean.im_sig,
                        new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                dismissProgressDialog();
                                ToastUtils.showShort("登录失败");
                                LogUtils.d("i : "+i+"  s : "+s);
                            }

                            @Override
                            public void onSuccess() {
                                dismissProgressDialog();
                                // 保存用户信息
                                ShareData.setShareStringData("id", bean.user_id);
                                // "id" and "user_id" get the same value. The token saved below is
                                // what onCreate later checks to skip this screen.
                                ShareData.setShareStringData("user_id", bean.user_id);
                                ShareData.setShareStringData("user_psw","");   // 不保存密码明文，并清除以前保存的
                                // Saves the typed phone text, not bean.phone, so the field is
                                // later refilled with exactly what the user entered.
                                ShareData.setShareStringData("user_name",phone.getText().toString());
                                ShareData.setShareStringData("name", bean.name);
                                ShareData.setShareStringData("phone", bean.phone);
                                ShareData.setShareStringData("token", bean.token);
                                ShareData.setShareStringData("pic_url", bean.pic_url);
                                ShareData.setShareStringData("is_enterprise", bean.is_enterprise);
                                ShareData.setShareStringData("category", bean.category);
                                ShareData.setShareStringData("company_name", bean.company_name);
                                ShareData.setShareStringData("is_personal", bean.is_personal);
                                ShareData.setShareStringData("nickname", bean.nickname);
                                ShareData.setShareStringData("is_seller",bean.is_seller);
                                ShareData.setShareStringData("seller_id", bean.seller_id);
                                ShareData.setShareStringData("is_pay_pwd",bean.is_pay_pwd);
                                ShareData.setShareStringData("alipay_user",bean.alipay_user);
                                ShareData.setShareStringData("im_sig",bean.im_sig);
                                // 设置极光推送别名
                                JPushInterface.setAlias(LoginActivity.this, 1, bean.user_id);
                                //如果昵称为空，则调转到修改信息界面
                                if (ObjectUtils.isEmpty(bean.nickname)){
                                    Bundle b = new Bundle();
                                    b.putString("phone",bean.phone);
                                    ActivityUtils.startActivity(b,BasicInformation.class);
                                }else {
                                    ActivityUtils.startActivity(MineActivity.class);
                                    finish();
                                }
                            }
                        });
                break;
            case 102:// 校验Token
                // A rejected token returns here without being cleared, so the next launch of this
                // screen checks it again.
                if(CommonUtils.dataStatus(body.base.success,body.base.info)){
                    return;
                }
                ActivityUtils.startActivity(MineActivity.class);
                finish();
                break;
        }
    }
}
