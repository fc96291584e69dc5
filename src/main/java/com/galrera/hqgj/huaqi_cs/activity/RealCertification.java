/*
 * Collects a real name and ID card number and verifies them in one of two ways. The real_person
 * button posts both to the server and, on success, opens RealCertificationContent with intent_tag
 * 1 for the photo step. The real_zhifubao button posts them to get a signature string, opens it in
 * the Alipay app (or offers a download page), and on return asks the server for the verification
 * result. Each request is tagged 101, 102 or 103 through handler.obtainMessage, and handlMessage
 * dispatches the reply on that code. The sign field carries the signature from the 102 reply into
 * doVerify.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.AlipayBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.net.URLEncoder;
import java.util.List;

public class RealCertification extends BaseActivity implements View.OnClickListener{



  private TextView mTitle;
  private EditText  name;
  private EditText  idcard;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_real_certification);
    View statusbar = findViewById(R.id.title_ll);
    ViewGroup.LayoutParams lp ;
    // The header spans the full screen width and is tall enough for the status bar plus 48dp, so
    // the title sits below the translucent bar; with a 72px status bar and density 3 that is 72 +
    // 144 = 216px.
    lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight()+ConvertUtils.dp2px(48));
    statusbar.setLayoutParams(lp);
    BarUtils.setStatusBarAlpha(this,50);
    initView();
  }

  @TargetApi(Build.VERSION_CODES.N)
  @Override
  public void initView() {
    mTitle = findViewById(R.id.title_txt);
    mTitle.setText("实名认证");
    name = findViewById(R.id.real_name);
    idcard = findViewById(R.id.real_idcard);

    findViewById(R.id.real_person).setOnClickListener(this);
    findViewById(R.id.real_jump).setOnClickListener(this);
    findViewById(R.id.real_zhifubao).setOnClickListener(this);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.real_jump:
        // Skips verification and opens MineActivity; this activity is not finished, so Back
        // returns here.
        ActivityUtils.startActivity(MineActivity.class);
        break;
      case R.id.real_person:
        toHandAttestation();
        break;
      case R.id.real_zhifubao:
        toAlipayAttestation();
        break;
    }
  }

  private void toHandAttestation() {
    // Validation stops at the first empty field with a toast, so no request is sent and no
    // progress dialog is shown.
    if (ObjectUtils.isEmpty(name.getText().toString())) {
      ToastUtils.showShort("请输入真实姓名");
      return;
    }
    if (ObjectUtils.isEmpty(idcard.getText().toString())) {
      ToastUtils.showShort("请输入身份证号");
      return;
    }
    ClientParams params = new ClientParams();
    params.getMethod = "tools/personalOne";
    params.params.put("token",ShareData.getToken());
    params.params.put("name",name.getText().toString());
    params.params.put("idcard",idcard.getText().toString());
    // what=101 lets handlMessage tell this reply from the Alipay ones; the progress dialog shown
    // next is dismissed at the top of handlMessage for every reply.
    new NetTask(handler.obtainMessage(101),params).execute();
    showProgressDialog("正在请求数据...");
  }

  /**
   * Same checks and parameters as toHandAttestation; only the endpoint and the reply code 102
   * differ.
   */
  private void toAlipayAttestation() {
    if (ObjectUtils.isEmpty(name.getText().toString())) {
      ToastUtils.showShort("请输入真实姓名");
      return;
    }
    if (ObjectUtils.isEmpty(idcard.getText().toString())) {
      ToastUtils.showShort("请输入身份证号");
      return;
    }
    ClientParams params = new ClientParams();
    params.getMethod = "tools/personalAlipay";
    params.params.put("token",ShareData.getToken());
    params.params.put("name",name.getText().toString());
    params.params.put("idcard",idcard.getText().toString());
    new NetTask(handler.obtainMessage(102),params).execute();
    showProgressDialog("正在请求数据...");
  }

  @Override
  public void handlMessage(Message msg) {
    // Dismissing before any branch makes sure the dialog also closes when dataStatus reports
    // failure and the method returns early.
    dismissProgressDialog();
    ResponseBody responseBody = (ResponseBody) msg.obj;
    switch (msg.what) {
      case 101:
        // A true result from dataStatus ends handling with no navigation, so the user stays on
        // this screen.
        if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
          return;
        } else {
          Bundle bundle = new Bundle();
          bundle.putInt("intent_tag",1);
          // intent_tag 1 makes RealCertificationContent open CompanyCertification once the photos
          // are submitted.
          ActivityUtils.startActivity(bundle, RealCertificationContent.class);
        }
        break;
      case 102:
        if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
          return;
        } else {
          // The quotes are stripped from the data's string form, so a value printed as "abc" with
          // quotes becomes abc before it is placed in the deep link.
          sign = responseBody.base.data.toString().replace("\"","");
          LogUtils.d(sign);
          doVerify(String.valueOf(sign));
        }
        break;
      case 103:
        if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
          return;
        } else {
          AlipayBean bean = (AlipayBean) responseBody.obj;
          // passed is compared as the string "true"; any other value shows the failure toast and
          // leaves the user here to retry.
          if (bean.passed.equals("true")) {
            // Only a launch extra equal to "register" continues to CompanyCertification with the
            // same tag; any other value shows a success toast and closes this screen.
            if (getIntent().getStringExtra("intent_tag").equals("register")) {
              Bundle bundle = new Bundle();
              bundle.putString("intent_tag", "register");
              ActivityUtils.startActivity(bundle, CompanyCertification.class);
            } else {
              ToastUtils.showShort("实名认证成功");
              finish();
            }
          } else {
            ToastUtils.showShort("实名认证失败,请重新认证");
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Set only by the 102 reply and passed straight into doVerify.
   */
  String sign;
  /**
   * Builds an alipays deep link with a fixed appId and the signature as the url parameter, then
   * starts it with request code 101 so that returning here runs queryAlipay.
   */
  private void doVerify(String content) {
    if (hasApplication()) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      StringBuilder sb = new StringBuilder();
      sb.append("alipays://platformapi/startapp?");

      sb.append("appId=20000067&url=");
      // Encoding keeps characters such as & or = inside content from splitting the query string.
      sb.append(URLEncoder.encode(content));

      String url = sb.toString();
      LogUtils.d(" builder : " + url);
      intent.setData(Uri.parse(url));
      startActivityForResult(intent, 101);
    } else {
      // No app handles the alipays scheme, so the user is asked whether to open the download page
      // instead.
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setMessage("是否下载并安装支付宝完成认证?");
      alertDialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(Uri.parse("https://m.alipay.com"));
          // This uses the same request code 101, so coming back from the download page also
          // triggers queryAlipay.
          startActivityForResult(intent, 101);
        }
      });
      alertDialog.setNegativeButton("算了", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      alertDialog.show();
    }

  }

  /**
   * Asks the package manager for activities that accept a VIEW intent on the alipays scheme; an
   * installed handler means at least one match.
   */
  private boolean hasApplication() {
    PackageManager manager = getPackageManager();
    Intent action = new Intent(Intent.ACTION_VIEW);
    action.setData(Uri.parse("alipays://"));
    List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
    return list != null && list.size() > 0;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // resultCode is not checked because the outcome is read from the server rather than from the
    // returned intent.
    if (requestCode == 101) {
      queryAlipay();
    }
  }

  /**
   * The reply is parsed into AlipayBean and handled under code 103; no progress dialog is shown
   * here, though handlMessage still dismisses one.
   */
  private void queryAlipay() {
    ClientParams params = new ClientParams();
    params.getMethod = "tools/getAlipayPersonal";
    params.params.put("token",ShareData.getToken());
    new NetTask(handler.obtainMessage(103),params, AlipayBean.class).execute();
  }
}
