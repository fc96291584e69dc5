/*
 * Drives the second page of company certification. The user picks three identity photos (front,
 * back and held), each uploaded as soon as it is chosen, and then submits the three upload ids.
 * Request codes 101, 102 and 103 tie each image view to its selector call, its upload tag and its
 * id field, so one code follows a photo from the tap to the callback. Submitting requires all
 * three ids, and a successful reply shows a toast and opens MineActivity.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.interfaces.UpLoadImageCallBack;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ImageLoader;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UploadImage;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 企业资料2
 */
public class CompanyCertificationTwo extends BaseActivity implements View.OnClickListener {
    /**
     * Latest decoded thumbnail, shared by all three slots. The upload callback copies it into
     * whichever view its tag names.
     */
    private Bitmap bmp = null;

    private ImageView idcar_up, idcard_down, idcard_hand;//身份证正面、身份证反面、手持身份证
    private TextView mTitle;

    /**
     * All three ids start empty and are filled only by the upload callback. toUploadCertification
     * refuses to submit while any of them is empty.
     */
    private String getImgId_1 = "";//身份证正面
    private String getImgId_2 = "";//反面
    private String getImgId_3 = "";//手持身份证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_certification_two);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        mTitle = findViewById(R.id.title_txt);
        mTitle.setText("企业认证");
        idcar_up = findViewById(R.id.real_person_img_1);
        idcard_down = findViewById(R.id.real_person_img_2);
        idcard_hand = findViewById(R.id.real_person_img_3);

        findViewById(R.id.real_commit).setOnClickListener(this);
        idcar_up.setOnClickListener(this);
        idcard_down.setOnClickListener(this);
        idcard_hand.setOnClickListener(this);
    }

    /**
     * 上传图片
     */
    private void toTakePictureAuthority(int requestCode) {
        MultiImageSelector.create()
                .single()
                .start(this, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection returns early and leaves every slot unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<String> lst = data.getStringArrayListExtra("select_result");
        // Single mode returns one path, so only the first entry of "select_result" is used.
        String path = lst.get(0);

        try {
            // A failed decode is only logged and leaves bmp at its previous value.
            bmp = ImageLoader.decodeSampledBitmapFromResource(path, 120, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No upload starts while bmp is null, which holds until a decode has succeeded.
        if (bmp != null) {
            // The request code is reused as the upload tag, so the callback can tell which slot
            // the returned id belongs to.
            switch (requestCode) {
                case 101:
                    new UploadImage(CompanyCertificationTwo.this, mCallBack).toUpload(path, 101);
                    break;
                case 102:
                    new UploadImage(CompanyCertificationTwo.this, mCallBack).toUpload(path, 102);
                    break;
                case 103:
                    new UploadImage(CompanyCertificationTwo.this, mCallBack).toUpload(path, 103);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传图片回调
     */
    UpLoadImageCallBack mCallBack = new UpLoadImageCallBack() {
        @Override
        public void upLoadResult(int tag, String imgResultId) {
            // The tag picks the view that shows bmp and the field that stores the id; for example,
            // tag 102 fills the back image and getImgId_2.
            switch (tag) {
                case 101:
                    idcar_up.setImageBitmap(bmp);
                    getImgId_1 = imgResultId;
                    break;
                case 102:
                    idcard_down.setImageBitmap(bmp);
                    getImgId_2 = imgResultId;
                    break;
                case 103:
                    idcard_hand.setImageBitmap(bmp);
                    getImgId_3 = imgResultId;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each image opens the selector with its own request code: front 101, back 102, held 103.
        switch (v.getId()) {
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
                toUploadCertification();//提交
                break;
        }
    }

    /**
     * 提交认证消息
     */
    private void toUploadCertification() {
        // Because the ids start as "", a photo whose upload has not returned blocks submission
        // with a toast.
        if (ObjectUtils.isEmpty(getImgId_1) || ObjectUtils.isEmpty(getImgId_2) || ObjectUtils.isEmpty(getImgId_3)) {
            ToastUtils.showShort("请上传相应照片");
        } else {
            ClientParams clientParams = new ClientParams();
            clientParams.getMethod = "tools/enterpriseTwo";
            clientParams.params.put("token", ShareData.getToken());
            clientParams.params.put("idcard_up", getImgId_1);
            clientParams.params.put("idcard_down", getImgId_2);
            clientParams.params.put("idcard_hold", getImgId_3);

            // The reply comes back under code 101, and only base success and info are read from
            // it.
            NetTask netTask = new NetTask(handler.obtainMessage(101), clientParams);
            netTask.execute();
            showProgressDialog("正在请求数据...");
        }
    }

    @Override
    public void handlMessage(Message msg) {
        ResponseBody response = (ResponseBody) msg.obj;
        // The dialog is dismissed before the status check, so a failed reply also closes it.
        dismissProgressDialog();
        switch (msg.what) {
            case 101:
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;
                // On success the user sees a confirmation toast and MineActivity is started.
                ToastUtils.showShort("企业认证已提交审核");
                ActivityUtils.startActivity(MineActivity.class);
                break;
        }
    }
}
