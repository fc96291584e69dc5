/*
 * Binds a bank card. The user types a card number and a tel value, or scans the card with the
 * Baidu OCR camera to fill the number in, then submits both to "tools/payBankcardInfo" and goes on
 * to VerifyMobileNumberActivity on success. Scanning runs in order: the permission check in
 * toTakePicture, then scannIng opens CameraActivity, which writes to the CommonUtils.getSaveFile
 * path, then onActivityResult reads that same file back for recognition. The initialization flag,
 * set by either access-token callback, decides whether scannIng can open the camera at once or
 * must fetch a token first.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

//银行卡绑定Activity
public class BindingBankCardActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    TextView tvXM;
    EditText edtSJH;
    EditText edtSFZ;
    EditText edtYHK;
    TextView tvSSYH;
    /**
     * Used both as the permission request code and as the startActivityForResult code, so
     * onPermissionsGranted and onActivityResult both match on this one value.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Becomes true only after an OCR access token arrives, from onCreate or from scannIng; after a
     * token error it stays false, so the next scan asks for a token again.
     */
    private boolean initialization = false;
    /**
     * Captured when submit is pressed and read later in handlMessage, so the extras passed on are
     * the submitted values even if the fields change while the request runs.
     */
    String strYHK = "", strSJH = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingbankcard);
        initView();
        // Requesting the token at creation lets the first scan usually open the camera straight
        // away; the empty onError just leaves the flag false for scannIng to retry.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                initialization = true;
            }

            @Override
            public void onError(OCRError error) {

            }
        }, getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgXJ:
                toTakePicture();
                break;
            case R.id.butTJ:
                // Only outer whitespace is trimmed: "  6222 0000 " is sent as "6222 0000", with
                // the inner space kept.
                strYHK = edtYHK.getText().toString().trim();
                strSJH = edtSJH.getText().toString().trim();
                // The card number is checked first, so when both fields are empty only the card
                // toast appears.
                if (StringUtils.isEmpty(strYHK)) {
                    ToastUtils.showShort("请输入银行卡");
                    return;
                }
                if (StringUtils.isEmpty(strSJH)) {
                    ToastUtils.showShort("请输入银行卡预留手机号");
                    return;
                }
                ClientParams params = new ClientParams();
                params.getMethod = "tools/payBankcardInfo";
                params.params.put("token", ShareData.getShareStringData("token"));
                params.params.put("tel", strSJH);
                params.params.put("number", strYHK);
                // The reply comes back to handlMessage as what 0, where the progress dialog shown
                // next is dismissed.
                new NetTask(handler.obtainMessage(0), params, LoginBean.class).execute();
                showProgressDialog("正在请求数据...");
                break;
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("设置支付密码");
        // The title bar height is the status bar height plus 48dp, so the title sits below the
        // translucent status bar set on the next line.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(BindingBankCardActivity.this, 50);
        findViewById(R.id.imgXJ).setOnClickListener(this);
        findViewById(R.id.butTJ).setOnClickListener(this);
        tvXM = (TextView) findViewById(R.id.tvXM);
        tvXM.setText(ShareData.getShareStringData("true_name"));
        edtSJH = (EditText) findViewById(R.id.edtSJH);
        edtSFZ = (EditText) findViewById(R.id.edtSFZ);
        edtYHK = (EditText) findViewById(R.id.edtYHK);
        tvSSYH = (TextView) findViewById(R.id.tvSSYH);
        // Runs on every edit, including the setText done after an OCR scan, and shows the BankUtil
        // bank name for the trimmed number.
        edtYHK.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvSSYH.setText(BankUtil.getNameOfBank(s.toString().trim()));
            }
        });
    }

    @Override
    public void handlMessage(Message msg) {
        // The dialog is dismissed before any check, so it closes whatever the outcome.
        dismissProgressDialog();
        ResponseBody responseBody = (ResponseBody) msg.obj;
        if (msg.what == 0) {
            // When dataStatus returns true the method stops here, with no toast of its own and no
            // navigation.
            if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                return;
            }
            // On success the server's info is shown, the two submitted values are passed on, and
            // finish removes this screen so Back does not return to it.
            ToastUtils.showShort(responseBody.base.info);
            Intent intent = new Intent(BindingBankCardActivity.this, VerifyMobileNumberActivity.class);
            intent.putExtra("strSJH", strSJH);
            intent.putExtra("strYHK", strYHK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the camera request code starts a scan; any other granted code shows the scan-failed
        // toast.
        if (requestCode == REQUEST_CODE_CAMERA) {
            scannIng(REQUEST_CODE_CAMERA);
        } else {
            ToastUtils.showShort("扫描失败");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void toTakePicture() {
        // The camera opens only if all three permissions are already held; otherwise they are
        // requested with a rationale, and the grant comes back through onRequestPermissionsResult.
        String[] permission = {Manifest.permission.CAMERA, Manifest.permission
                .WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
        if (EasyPermissions.hasPermissions(BindingBankCardActivity.this, permission)) {
            scannIng(REQUEST_CODE_CAMERA);
        } else {
            EasyPermissions.requestPermissions(BindingBankCardActivity.this, "获取必要的权限", REQUEST_CODE_CAMERA, permission);
        }
    }

    public void scannIng(final int requestCode) {
        // With a token already held the camera opens directly; otherwise the same Intent is built
        // inside the token callback, so the camera opens only once a token has arrived.
        if (initialization) {
            Intent intent = new Intent(BindingBankCardActivity.this, CameraActivity.class);
            // This output path must be the same file that onActivityResult reads, since both
            // resolve it through CommonUtils.getSaveFile.
            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                    CommonUtils.getSaveFile(getApplication()).getAbsolutePath());
            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                    CameraActivity.CONTENT_TYPE_BANK_CARD);
            startActivityForResult(intent, requestCode);
        } else {
            OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken accessToken) {
                    initialization = true;
                    Intent intent = new Intent(BindingBankCardActivity.this, CameraActivity.class);
                    intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                            CommonUtils.getSaveFile(getApplication()).getAbsolutePath());
                    intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                            CameraActivity.CONTENT_TYPE_BANK_CARD);
                    startActivityForResult(intent, requestCode);
                }

                @Override
                public void onError(OCRError error) {
                    // The toast is posted through runOnUiThread, so it is shown on the main thread
                    // whichever thread the OCR callback runs on.
                    BindingBankCardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BindingBankCardActivity.this, "扫描启动失败，请手动填写", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }, getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera result returns here, before any file is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // Reads the image that CameraActivity wrote to the path passed in scannIng.
            String mPath = CommonUtils.getSaveFile(getApplicationContext()).getAbsolutePath();
            BankCardParams param = new BankCardParams();
            param.setImageFile(new File(mPath));

            // 调用银行卡识别服务
            OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
                @Override
                public void onResult(BankCardResult result) {
                    // Spaces are removed from the recognized number, e.g. "6222 0000 1111" becomes
                    // "622200001111".
                    String banknumber = result.getBankCardNumber().replace(" ", "");
                    // This setText also triggers the TextWatcher, so the bank name is set there as
                    // well as on the next line.
                    edtYHK.setText(banknumber);
                    tvSSYH.setText(BankUtil.getNameOfBank(banknumber));
                }

                @Override
                public void onError(OCRError error) {
                    // Recognition errors are also shown through runOnUiThread, leaving the field
                    // as it was for manual entry.
                    BindingBankCardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("未识别银行卡卡号，请重新扫描或手动填写");
                        }
                    });
                }
            });
        }
    }
}
