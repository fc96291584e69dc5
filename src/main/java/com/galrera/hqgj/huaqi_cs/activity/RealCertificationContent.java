/*
 * Lets the user pick three ID photos (front, back and held in hand), uploads each one as soon as
 * it is picked, and submits the returned ids for real-name review. Each image view starts the
 * single-image selector with its own request code 101, 102 or 103. onActivityResult decodes a
 * preview into the shared bmp field and passes the same code to UploadImage as a tag. mCallBack
 * uses that tag to show bmp in the matching view and to store the upload result in getImgId_1,
 * getImgId_2 or getImgId_3. Tapping real_commit sends the stored ids, and the reply's navigation
 * depends on the int intent_tag extra.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.interfaces.UpLoadImageCallBack;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ImageLoader;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UploadImage;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

public class RealCertificationContent extends BaseActivity implements View.OnClickListener {


  private TextView mTitle;
  private ImageView idcar_up;
  private ImageView idcard_down;
  private ImageView idcard_hand;


  private String getImgId_1;//身份证正面照
  private String getImgId_2;//身份证反面照
  private String getImgId_3;//手持身份证正面照片

  /**
   * Shared between onActivityResult and mCallBack: it holds the most recently decoded preview,
   * which the callback shows when an upload finishes.
   */
  private Bitmap bmp = null;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_real_certification_content);
    View statusbar = findViewById(R.id.title_ll);
    ViewGroup.LayoutParams lp ;
    lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight()+ConvertUtils.dp2px(48));
    statusbar.setLayoutParams(lp);
    BarUtils.setStatusBarAlpha(this,50);
    initView();
  }

  @Override
  public void initView() {
    mTitle = findViewById(R.id.title_txt);
    mTitle.setText("实名认证");
    idcar_up = findViewById(R.id.real_person_img_1);
    idcard_down = findViewById(R.id.real_person_img_2);
    idcard_hand = findViewById(R.id.real_person_img_3);

    findViewById(R.id.real_commit).setOnClickListener(this);

    idcar_up.setOnClickListener(this);
    idcard_down.setOnClickListener(this);
    idcard_hand.setOnClickListener(this);

  }
  /**
   * single() limits the pick to one image, and requestCode comes back in onActivityResult to tell
   * which of the three views started it.
   */
  private void toTakePictureAuthority(int requestCode) {
    MultiImageSelector.create().single().start(this, requestCode);
  }
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.real_person_img_1:
        toTakePictureAuthority(101);
        break;
      case R.id.real_person_img_2:
        toTakePictureAuthority(102);
        break;
      case R.id.real_person_img_3:
        toTakePictureAuthority(103);
        break;
      case R.id.real_commit:
        toRequestPerson();
        break;
    }

  }

  private void toRequestPerson() {
    ClientParams params = new ClientParams();
    params.getMethod = "tools/personalTwo";
    params.params.put("token",ShareData.getToken());
    params.params.put("idcard_up",getImgId_1);
    params.params.put("idcard_down",getImgId_2);
    params.params.put("idcard_hold",getImgId_3);
    // The reply is parsed as LoginBean, although handlMessage reads only its base status.
    new NetTask(handler.obtainMessage(101),params, LoginBean.class).execute();
    showProgressDialog("正在请求数据...");

  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick returns here, leaving earlier previews and stored ids as they were.
    if (resultCode!=RESULT_OK) {
      return;
    }
    //获取选择器返回的数据
    ArrayList<String> images = data.getStringArrayListExtra("select_result");
    //此处是输出图片的路径
    String path = images.get(0);//单张图片返回的图片数据；
    try {
      // Decodes a sampled bitmap with limits of 120 and 200 for the preview. The upload itself
      // uses the file at path.
      bmp = ImageLoader.decodeSampledBitmapFromResource(
          path,120,200);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // An upload starts only while bmp is non-null.
    if (bmp != null) {
      // The request code is forwarded unchanged as the upload tag, so a pick from the front view
      // (101) is stored in getImgId_1.
      switch (requestCode) {
        case 101:
          new UploadImage(this,mCallBack).toUpload(path,101);
          break;
        case 102:
          new UploadImage(this,mCallBack).toUpload(path,102);
          break;
        case 103:
          new UploadImage(this,mCallBack).toUpload(path,103);
          break;
      }

    }
  }

  /**
   * The result string becomes the id that toRequestPerson sends: tag 101 as idcard_up, 102 as
   * idcard_down and 103 as idcard_hold.
   */
  UpLoadImageCallBack mCallBack = new UpLoadImageCallBack(){

    @Override
    public void upLoadResult(int tag, String result) {
      LogUtils.d(result+"   num");
      switch (tag) {
        case 101:
          idcar_up.setImageBitmap(bmp);
          getImgId_1 = result;
          break;
        case 102:
          idcard_down.setImageBitmap(bmp);
          getImgId_2 = result;
          break;
        case 103:
          idcard_hand.setImageBitmap(bmp);
          getImgId_3 = result;
          break;
      }

    }
  };

  @Override
  public void handlMessage(Message msg) {
    dismissProgressDialog();
    ResponseBody responseBody = (ResponseBody) msg.obj;
    switch (msg.what) {
      case 101:
        if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
          return;
        } else {
          ToastUtils.showShort("实名认证已提交");
          // intent_tag defaults to 0. A value of 1, set by RealCertification, opens
          // CompanyCertification; 2 opens MineActivity; any other value only shows the toast. This
          // activity is not finished in any of these cases.
          switch (getIntent().getIntExtra("intent_tag",0)) {
            case 1:
              ActivityUtils.startActivity(CompanyCertification.class);
              break;
            case 2:
              ActivityUtils.startActivity(MineActivity.class);
              break;
          }
        }
        break;
      default:
        break;
    }
  }
}
