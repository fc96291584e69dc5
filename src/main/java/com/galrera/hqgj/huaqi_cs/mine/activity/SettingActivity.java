/*
 * Settings screen that shows the phone number, image cache size, app version and payment-password
 * status. It routes taps to feedback, dialing, cache clearing, phone change, payment password and
 * update checks. Logout and the update check are NetTask requests whose replies reach handlMessage
 * as messages 0 and 101. A successful logout then signs out of the IM service through
 * LoginBusiness before local data is cleared and the login screen is opened.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.activity.LoginActivity;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.bean.UpdateBean;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.MyFriendsList;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.GlideCacheUtil;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UpdateUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so the cache-size label can be refreshed after clearing.
     */
    TextView tvHC;

    GlideCacheUtil glideCacheUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.blankj.utilcode.util.BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        TextView title_txt = findViewById(R.id.title_txt);
        title_txt.setText("设置");
        findViewById(R.id.butYJFK).setOnClickListener(this);
        findViewById(R.id.butKFDH).setOnClickListener(this);
        findViewById(R.id.butQCHC).setOnClickListener(this);
        findViewById(R.id.butGHSJH).setOnClickListener(this);
        findViewById(R.id.butZFMM).setOnClickListener(this);
        findViewById(R.id.butBEH).setOnClickListener(this);
        TextView tvPhone = findViewById(R.id.tvPhone);
        tvPhone.setText(ShareData.getShareStringData("phone"));
        tvHC = findViewById(R.id.tvHC);
        glideCacheUtil = new GlideCacheUtil();
        // getCacheSize returns display text, and it is read again after clearing so the label
        // shows the new size.
        tvHC.setText(glideCacheUtil.getCacheSize(this));
        TextView tvBEH = findViewById(R.id.tvBEH);
        tvBEH.setText(AppUtils.getAppVersionName());
        TextView tvMM = findViewById(R.id.tvMM);
        // Only the exact value "0" counts as not set, so any other stored value shows the password
        // as set.
        if ("0".equals(ShareData.getShareStringData("is_pay_pwd"))) {
            tvMM.setText("未设置");
        } else {
            tvMM.setText("已设置");
        }
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:// 退出登录
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                // The server logout has already succeeded at this point. If the IM logout below
                // fails, only a toast appears and the local data stays in place.
                LoginBusiness.logout(new TIMCallBack() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dismissProgressDialog();
                        Toast.makeText(SettingActivity.this,
                                getResources().getString(R.string.setting_logout_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        //清空jpush别名
                        JPushInterface.deleteAlias(SettingActivity.this, 1);
                        // Stored data is cleared only after IM logout succeeds, just before the
                        // login screen is opened.
                        ShareData.clear();
                        Bundle bundle = new Bundle();
                        // The intent_tag value "other" is passed to LoginActivity in the bundle.
                        bundle.putString("intent_tag", "other");
                        ActivityUtils.startActivity(bundle, LoginActivity.class);
                        // MineActivity is finished as well, so Back from the login screen cannot
                        // return to the logged-in screens.
                        ActivityUtils.finishActivity(MineActivity.class);
                        finish();
                    }
                });
                break;
            case 101:// 检查更新
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                UpdateBean upEntity = (UpdateBean) body.obj;
                // A status of 1 is the only value that offers an update, and any other status ends
                // the check with no dialog.
                if (1 == upEntity.status) {
                    // The download only starts when both permissions are already held. If they
                    // have to be requested, the dialog is not shown by this call.
                    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        toUpdateApk(upEntity.url);
                    } else {
                        EasyPermissions.requestPermissions(this, "获取必要的权限", 0, perms);
                    }
                }
                break;
        }
    }

    // 写入是否打招呼
    public void addIsGreet(String friendsId) {
        // Sends the friend id with the token to tools/addIsGreet, and its reply is posted to the
        // handler with message code 2.
        ClientParams params = new ClientParams();
        params.getMethod = "tools/addIsGreet";
        params.params.put("token", ShareData.getToken());
        params.params.put("friends_id", friendsId);
        NetTask task = new NetTask(handler.obtainMessage(2), params, MyFriendsList.class);
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butYJFK:
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.butKFDH: // 电话
                Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intentTel);
                break;
            case R.id.butQCHC: // 清除缓存
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定清除软件缓存?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showProgressDialog("");
                                // Clearing runs inside the click callback, and the size label is
                                // then read again to show the result.
                                glideCacheUtil.clearImageAllCache(SettingActivity.this);
                                dismissProgressDialog();
                                tvHC.setText(glideCacheUtil.getCacheSize(SettingActivity.this));
                            }
                        });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.show();
                break;
            case R.id.butGHSJH:
                Intent intentSJH = new Intent(this, VerifyPasswordActivity.class);
                startActivity(intentSJH);
                break;
            case R.id.butZFMM:
                // With no payment password set, the user goes to BindingBankCardActivity.
                // Otherwise the old password must be verified first in OldPasswordActivity.
                if("0".equals(ShareData.getShareStringData("is_pay_pwd"))) {
                    Intent intentZF = new Intent(this, BindingBankCardActivity.class);
                    startActivity(intentZF);
                } else {
                    Intent intentZF = new Intent(this, OldPasswordActivity.class);
                    startActivity(intentZF);
                }
                break;
            case R.id.butBEH:
                toRequestUpdate();
                break;
        }
    }

    public void logout(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出登录?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The request starts only after the user confirms, and its reply is
                        // handled as case 0 in handlMessage.
                        ClientParams params = new ClientParams();
                        params.getMethod = "tools/logout";
                        params.params.put("token", ShareData.getToken());
                        NetTask task = new NetTask(handler.obtainMessage(0), params, MyFriendsList.class);
                        task.execute();
                        showProgressDialog("");
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /** 检查更新 */
    private void toRequestUpdate() {
        showProgressDialog("");
        ClientParams params = new ClientParams();
        params.getMethod = "public/getVersion";
        params.params.put("token", ShareData.getToken());
        // The installed version name is sent as id so the server can compare it with the latest
        // release.
        params.params.put("id", AppUtils.getAppVersionName());
        NetTask task = new NetTask(handler.obtainMessage(101), params, UpdateBean.class);
        task.execute();
    }

    /** 升级app */
    private void toUpdateApk(final String url) {
        // The dialog cannot be dismissed by touching outside it or pressing Back, so the user must
        // choose update or cancel.
        new MaterialDialog.Builder(this)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .title("更新信息")
                .positiveText("更新")
                .negativeText(R.string.cancel)
                .content("发现新版本")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // UpdateUtil is handed the url from the version reply and starts the
                        // download.
                        UpdateUtil mUpdateUtil = new UpdateUtil(SettingActivity.this, url);
                        mUpdateUtil.downLoadApk();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
