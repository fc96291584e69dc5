/*
 * Edits the user's nickname and avatar, starting from the locally stored pic_url and nickname.
 * Tapping the avatar runs a chain of activity results: one image is picked (request 101), written
 * to a cache file, cropped square (request 102), saved again and uploaded. The upload callback
 * then shows the new picture and records its id in imgId. Saving sends the nickname with imgId to
 * tools/editCenter, and its reply arrives as message 0, which closes the screen on success.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.SearchFriendsBean;
import com.galrera.hqgj.huaqi_cs.interfaces.UpLoadImageCallBack;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.FileUtil;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UploadImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    EditText basic_name;
    CircleImageView circleImageView;
    /**
     * Id of the uploaded avatar, sent as pic when saving. It stays empty until an upload reports
     * back, so saving without picking a picture sends an empty string.
     */
    String imgId = "";
    /**
     * Holds the cropped bitmap between onActivityResult and the upload callback, which is where it
     * gets displayed.
     */
    private Bitmap bmp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinformation);
        initView();
    }

    @Override
    public void initView() {
        TextView title_txt = findViewById(R.id.title_txt);
        title_txt.setText("个人资料");
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.blankj.utilcode.util.BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        Button butBC = findViewById(R.id.butBC);
        butBC.setOnClickListener(this);
        circleImageView = findViewById(R.id.circleImageView);
        circleImageView.setOnClickListener(this);
        basic_name = findViewById(R.id.basic_name);
        // The placeholder and error drawable keep the default avatar showing when no URL is stored
        // or loading fails.
        GlideApp.with(this)
                .load(ShareData.getShareStringData("pic_url"))
                .placeholder(R.drawable.touxiang)
                .error(R.drawable.touxiang)
                .into(circleImageView);
        basic_name.setText(ShareData.getShareStringData("nickname"));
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
                ToastUtils.showShort(body.base.info);
                // Closing on success returns the user to the previous screen once the profile is
                // saved.
                finish();
                break;
            // When a message with code 101 arrives, the first entry of the reply list is taken as
            // the image id.
            case 101:
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                imgId = (String) body.list.get(0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circleImageView:
                // Both permissions must be held before the picker opens. Otherwise they are
                // requested with code 0, and onPermissionsGranted opens the picker once they are
                // granted.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    toTakePictureAuthority();
                } else {
                    EasyPermissions.requestPermissions(this, "获取必要的权限", 0, perms);
                }
                break;
            case R.id.butBC:
                String name = basic_name.getText().toString();
                // StringUtils.isEmpty rejects only null or zero-length text, and the name is not
                // trimmed, so a name made of spaces passes.
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showShort("请填写姓名");
                    return;
                }
                editCenter(name);
                break;
        }
    }

    // 打开单选图片选择器
    private void toTakePictureAuthority() {
        MultiImageSelector.create()
                .single()
                .start(PersonalInformationActivity.this, 101);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The picker opens whatever the requestCode is, because code 0 is the only permission
        // request made here.
        toTakePictureAuthority();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // The selector returns the chosen paths under select_result, and in single mode only
            // the first is used.
            List<String> paths = data.getStringArrayListExtra("select_result");
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(0));
            File avatarFile = null;
            try {
                // The decoded picture is written to a file first because the crop intent is given
                // a file Uri rather than a bitmap.
                avatarFile = saveBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                // If the write fails, no crop is started and the avatar stays unchanged.
                return;
            }
            routeToCrop(Uri.fromFile(avatarFile));
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
//            获取图片
            bmp = extras.getParcelable("data");
            String url = FileUtil.createFile(bmp, "hqcs_head.png");
            UploadImage uploadImageUtils = new UploadImage(this, mCallBack);
            // Tag 101 is passed so that mCallBack recognises this upload as the avatar.
            uploadImageUtils.toUploadHead(url, 101);
        }
    }

    UpLoadImageCallBack mCallBack = new UpLoadImageCallBack() {
        @Override
        public void upLoadResult(int tag, String id) {
            // Only tag 101 is handled, so the preview and imgId always change together after an
            // avatar upload.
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
        // An aspectX and aspectY of 1 force a square selection, and the output is scaled to 150 by
        // 150 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true); //在Intent当中设置return-data这个值，可以直接返回剪切过后的bitmap
        startActivityForResult(intent, 102);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private File saveBitmap(Bitmap bitmap) throws IOException {
        // The same face-cache file in the external cache directory is reused, so each pick
        // overwrites the one before.
        File avatar = new File(getExternalCacheDir(), "face-cache");
        if (!avatar.exists()) {
            avatar.createNewFile();
        }
        // 以最高质量写出JPEG
        try (OutputStream out = new FileOutputStream(avatar)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return avatar;
    }

    // 保存个人资料
    public void editCenter(String nickname) {
        showProgressDialog("保存中...");
        ClientParams params = new ClientParams();
        params.getMethod = "tools/editCenter";
        params.params.put("token", ShareData.getToken());
        params.params.put("nickname", nickname);
        // The current imgId is what the server receives as pic, whether or not a new avatar was
        // uploaded in this visit.
        params.params.put("pic", imgId);
        NetTask task = new NetTask(handler.obtainMessage(0), params, SearchFriendsBean.class);
        task.execute();
    }
}
