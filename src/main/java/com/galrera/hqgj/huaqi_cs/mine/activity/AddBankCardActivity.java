/*
 * Collects bank card details and submits them for binding. The holder name and phone come from the
 * launching Intent. The card number is typed or filled by Baidu OCR from a camera photo, and the
 * branch region is picked from a province/city list parsed on a worker thread. OCR is initialised
 * in onCreate and again on demand in scannIng if that first token request has not succeeded.
 * Submit posts the fields to tools/submitBank through NetTask, and on success handlMessage
 * forwards the same values to VerifyBankCardVerificationCodeActivity.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.BankUtil;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks  {
    /**
     * activity弱引用
     */
    private static WeakReference<AddBankCardActivity> sActivityRef;

    /**
     * 用于OCR进行识别
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * 检查OCR是否初始化
     */
    private boolean initialization = false;

    /**
     * Province tree parsed from the asset city.json. It is assigned once by the loader thread in
     * initView, and volatile makes that assignment visible to the UI thread that reads it in
     * onClick.
     */
    private volatile ArrayList<Province> data;
    /**
     * Area IDs, not display names, of the picked province and city, set by the picker callback.
     * Both must be non-empty before submit, where they are sent as province and city.
     */
    private String getProvince = "";
    private String getCity = "";

    TextView tvXM;
    EditText edtSJH;
    EditText edtSFZ;
    EditText edtYHK;
    TextView tvYH;
    EditText edtKHH;
    TextView tvYHHXX;

    /**
     * Trimmed field values captured at submit time and kept as fields, so handlMessage can forward
     * them after the asynchronous request returns.
     */
    String strSJH;
    String strSFZ;
    String strYHK;
    String strKHH;

    // 关闭此Activity实例
    public static void finishActivity(){
        // The target is checked as well because the instance may already have been collected.
        // sActivityRef only ever points at the most recently created instance.
        if (sActivityRef != null && sActivityRef.get() != null) {
            AddBankCardActivity activity = sActivityRef.get();
            activity.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        // Replaces any earlier reference, so finishActivity closes only the latest instance of
        // this screen.
        sActivityRef = new WeakReference<AddBankCardActivity>(this);
        initView();

        // 初始化百度OCR
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // Only a successful token request sets this flag; the empty onError leaves it
                // false, so scannIng requests a token again when the camera icon is tapped.
                initialization = true;
            }

            @Override
            public void onError(OCRError ocrError) {}
        }, getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 调用摄像头拍照
            case R.id.imgXJ:
                toTakePicture();
                break;

            // 点击选择银行所在地
            case R.id.tvYHHXX:
                // The city list loads on a background thread and stays null until parsing
                // finishes. Until then the picker is not opened.
                if (data == null || data.size() == 0) {
                    ToastUtils.showShort("加载中...");
                    return;
                }
                getAddress();
                break;

            // 提交
            case R.id.butTJ:
                strSJH = edtSJH.getText().toString().trim();
                strSFZ = edtSFZ.getText().toString().trim();
                strYHK = edtYHK.getText().toString().trim();
                strKHH = edtKHH.getText().toString().trim();
                // All four text fields and both picked area IDs are required. The name label and
                // bank label are not checked, and any empty value stops here with a toast and
                // sends nothing.
                if (StringUtils.isEmpty(strSJH) || StringUtils.isEmpty(strSFZ) || StringUtils.isEmpty(strYHK) || StringUtils.isEmpty(strKHH) || StringUtils.isEmpty(getProvince) || StringUtils.isEmpty(getCity)) {
                    ToastUtils.showShort("请填写完整");
                    break;
                }

                // The request carries the stored token, phone, card number, branch and area IDs.
                // The ID number is not sent here; it is only passed on to the next screen.
                ClientParams params = new ClientParams();
                params.getMethod = "tools/submitBank";
                params.params.put("token", ShareData.getShareStringData("token"));
                params.params.put("tel", strSJH);
                params.params.put("number", strYHK);
                params.params.put("opening_bank", strKHH);
                params.params.put("province", getProvince);
                params.params.put("city", getCity);
                // The reply is delivered to handlMessage as message what 0, and that method also
                // dismisses the progress dialog shown next.
                new NetTask(handler.obtainMessage(0), params, LoginBean.class).execute();
                showProgressDialog("正在请求数据...");
                break;
        }
    }

    /**
     * 获取选择地区的信息
     */
    private void getAddress() {
        // 解析地区数据
        AddressPicker picker = new AddressPicker(this, data);
        // Only the province and city columns are shown, so the county argument in the callback is
        // not read.
        picker.setHideCounty(true);
        picker.setSelectedItem("河北", "石家庄", "");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // IDs are stored for submission while the label shows names; both branches write
                // the province name followed by the city name.
                getProvince = province.getAreaId();
                getCity = city.getAreaId();
                if (city.getCounties().size() != 0) {
                    tvYHHXX.setText(province.getAreaName() + city.getAreaName());
                } else {
                    tvYHHXX.setText(province.getAreaName() + city.getAreaName());
                }
            }
        });
        picker.show();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("添加银行卡");

        // The title bar height is the status bar height plus 48dp, so the bar also covers the area
        // behind the status bar made translucent below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48));
        findViewById(R.id.title_ll).setLayoutParams(layoutParams);
        BarUtils.setStatusBarAlpha(this, 50);

        // 点击调用摄像头拍照
        findViewById(R.id.imgXJ).setOnClickListener(this);
        tvXM = findViewById(R.id.tvXM);
        // Display only: the name is never read on submit or forwarded.
        tvXM.setText(getIntent().getStringExtra("true_name"));

        edtSJH = findViewById(R.id.edtSJH);
        // Prefilled from the Intent but still editable, and the edited value is what gets
        // submitted.
        edtSJH.setText(getIntent().getStringExtra("phone"));

        edtSFZ = findViewById(R.id.edtSFZ);

        edtYHK = findViewById(R.id.edtYHK);

        edtKHH = findViewById(R.id.edtKHH);

        tvYH = findViewById(R.id.tvYH);

        tvYHHXX = findViewById(R.id.tvYHHXX);
        tvYHHXX.setOnClickListener(this);

        findViewById(R.id.butTJ).setOnClickListener(this);

        edtYHK.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including text set by OCR, so the bank label always matches
                // the trimmed card number in the field.
                tvYH.setText(BankUtil.getNameOfBank(editable.toString().trim()));
            }
        });

        // 加载城市信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is published only after addAll() returns, so onClick() treats the null
                // before that as still loading.
                ArrayList<Province> list = new ArrayList<>();
                String json = null;
                try {
                    // Reads the whole asset into a string on this worker thread to keep file
                    // access off the UI thread.
                    json = cn.qqtheme.framework.util.ConvertUtils.toString(getAssets().open("city.json"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                list.addAll(JSON.parseArray(json, Province.class));
                data = list;
            }
        }).start();
    }

    @Override
    public void handlMessage(Message msg) {
        // Dismissed before the status check so the dialog also closes when the request fails.
        dismissProgressDialog();
        ResponseBody result = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                // When CommonUtils.dataStatus returns true the method returns here without a toast
                // or navigation.
                if (CommonUtils.dataStatus(result.base.success, result.base.info)) return;
                ToastUtils.showShort(result.base.info);
                // The next screen receives the submitted values together with the ID number.
                Intent intent = new Intent(AddBankCardActivity.this, VerifyBankCardVerificationCodeActivity.class);
                intent.putExtra("getProvince", getProvince);
                intent.putExtra("getCity", getCity);
                intent.putExtra("strSJH", strSJH);
                intent.putExtra("strSFZ", strSFZ);
                intent.putExtra("strYHK", strYHK);
                intent.putExtra("strKHH", strKHH);
                startActivity(intent);

                break;
        }
    }


    /**
     * 对 EasyPermissions 封装,
     */
    private void toTakePicture() {
        // All three permissions must already be held to scan straight away. Otherwise
        // EasyPermissions asks for them, and a grant arrives in onPermissionsGranted with the same
        // request code.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            scannIng(REQUEST_CODE_CAMERA);
        } else {
            EasyPermissions.requestPermissions(this, "获取必要的权限", REQUEST_CODE_CAMERA, perms);
        }
    }

    /**
     * 调用百度的OCR扫描银行卡
     */
    public void scannIng(final int requestCode) {
        // With a token ready the camera opens at once; otherwise a new token request opens it from
        // its success callback.
        if (initialization) {
            Intent intent = new Intent(this, CameraActivity.class);
            // CameraActivity saves the photo to this path, and onActivityResult reads the same
            // path from CommonUtils.getSaveFile.
            intent.putExtra("outputFilePath", CommonUtils.getSaveFile(getApplication()).getAbsolutePath());
            intent.putExtra("contentType", "bankCard");
            startActivityForResult(intent, requestCode);
        } else {
            // OCR未初始化时在此重新初始化
            OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(final AccessToken accessToken) {
                    // Marks OCR ready so later taps skip the token request.
                    initialization = true;
                    Intent intent = new Intent(AddBankCardActivity.this, CameraActivity.class);
                    intent.putExtra("outputFilePath", CommonUtils.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra("contentType", "bankCard");
                    startActivityForResult(intent, requestCode);
                }

                @Override
                public void onError(OCRError ocrError) {
                    // runOnUiThread shows the toast on the main thread whichever thread delivers
                    // the error.
                    AddBankCardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddBankCardActivity.this, "扫描启动失败，请手动填写", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }, getApplicationContext());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture ends here without starting recognition.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 识别成功回调，银行卡识别
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            String filePath = CommonUtils.getSaveFile(getApplicationContext()).getAbsolutePath();
            BankCardParams param = new BankCardParams();
            param.setImageFile(new File(filePath));

            OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
                @Override
                public void onResult(BankCardResult bankCardResult) {
                    // Spaces are removed from the recognised number, e.g. "1234 5678" becomes
                    // "12345678", before it fills the field and the bank label.
                    String strRes = bankCardResult.getBankCardNumber().replace(" ", "");
                    edtYHK.setText(strRes);
                    tvYH.setText(BankUtil.getNameOfBank(strRes));
                }

                @Override
                public void onError(OCRError ocrError) {
                    AddBankCardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("未识别银行卡卡号，请重新扫描或手动填写");
                        }
                    });

                }
            }
            );
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This screen only requests REQUEST_CODE_CAMERA; any other code shows a failure toast.
        if(requestCode == REQUEST_CODE_CAMERA){
            scannIng(requestCode);
        }else{
            ToastUtils.showShort("扫描失败");
        }
    }

    /**
     * A denial does nothing, and the card number can still be typed by hand.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
