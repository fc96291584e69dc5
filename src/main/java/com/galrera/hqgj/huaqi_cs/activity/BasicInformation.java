package com.galrera.hqgj.huaqi_cs.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.galrera.hqgj.huaqi_cs.businessmen.bean.SearchFriendsBean;
import com.galrera.hqgj.huaqi_cs.interfaces.UpLoadImageCallBack;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.FileUtil;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UploadImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import me.nereo.multi_image_selector.MultiImageSelector;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 基本资料: the registration step after the password (or a login with no nickname yet). The user
 * sets a nickname and, optionally, an avatar; then real-name certification follows with
 * intent_tag "register". Expects a "phone" extra (not needed by this screen's requests).
 */
public class BasicInformation extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private EditText basic_name;
    private CircleImageView circleImageView;
    /**
     * Id of the uploaded avatar; empty when none was chosen (the server keeps the old picture).
     */
    private String imgId = "";
    private Bitmap bmp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_information);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.title_txt);
        title.setText("基本资料");
        basic_name = findViewById(R.id.basic_name);
        circleImageView = findViewById(R.id.circleImageView);
        circleImageView.setOnClickListener(this);
        findViewById(R.id.basic_commit).setOnClickListener(this);
        // A login without nickname may come back here with a name partly set elsewhere.
        String nickname = ShareData.getShareStringData("nickname");
        if (!ObjectUtils.isEmpty(nickname)) {
            basic_name.setText(nickname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circleImageView:
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    toTakePicture();
                } else {
                    EasyPermissions.requestPermissions(this, "获取必要的权限", 0, perms);
                }
                break;
            case R.id.basic_commit:
                String name = basic_name.getText().toString().trim();
                if (ObjectUtils.isEmpty(name)) {
                    ToastUtils.showShort("请输入昵称");
                    return;
                }
                editCenter(name);
                break;
        }
    }

    // 打开单选图片选择器
    private void toTakePicture() {
        MultiImageSelector.create()
                .single()
                .start(this, 101);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        toTakePicture();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 101: the picked picture is copied and handed to the crop screen; 102: the square crop comes
     * back as a bitmap, is written to a file and uploaded as the avatar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths == null || paths.isEmpty()) return;
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(0));
            if (bitmap == null) {
                ToastUtils.showShort("图片读取失败");
                return;
            }
            File avatarFile;
            try {
                avatarFile = saveBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            routeToCrop(Uri.fromFile(avatarFile));
        }
        if (requestCode == 102 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            bmp = data.getExtras().getParcelable("data");
            if (bmp == null) return;
            String path = FileUtil.createFile(bmp, "hqcs_head.png");
            new UploadImage(this, mCallBack).toUploadHead(path, 101);
        }
    }

    UpLoadImageCallBack mCallBack = new UpLoadImageCallBack() {
        @Override
        public void upLoadResult(int tag, String id) {
            if (tag == 101) {
                circleImageView.setImageBitmap(bmp);
                imgId = id;
            }
        }
    };

    private void routeToCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 102);
    }

    private File saveBitmap(Bitmap bitmap) throws IOException {
        File avatar = new File(getExternalCacheDir(), "face-cache");
        if (!avatar.exists()) {
            avatar.createNewFile();
        }
        try (OutputStream out = new FileOutputStream(avatar)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return avatar;
    }

    // 提交基本资料
    private void editCenter(String nickname) {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/editCenter";
        params.params.put("token", ShareData.getToken());
        params.params.put("nickname", nickname);
        params.params.put("pic", imgId);
        new NetTask(handler.obtainMessage(0), params, SearchFriendsBean.class).execute();
        showProgressDialog("保存中...");
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                SearchFriendsBean bean = (SearchFriendsBean) body.obj;
                String nickname = basic_name.getText().toString().trim();
                if (bean != null && !ObjectUtils.isEmpty(bean.nickname)) {
                    nickname = bean.nickname;
                }
                ShareData.setShareStringData("nickname", nickname);
                if (bean != null && !ObjectUtils.isEmpty(bean.pic_url)) {
                    ShareData.setShareStringData("pic_url", bean.pic_url);
                }
                // 下一步：实名认证
                Bundle bundle = new Bundle();
                bundle.putString("intent_tag", "register");
                ActivityUtils.startActivity(bundle, RealCertification.class);
                finish();
                break;
        }
    }
}
