/*
 * Lets the user write text, attach up to nine pictures and publish them. Each picture follows one
 * chain. The add cell checks the SD card and permissions, a single-image picker returns a path to
 * onActivityResult, and a downscaled bitmap is decoded. UploadImage then uploads the file, and its
 * callback stores the returned id in idList and a bean in mList before refreshing the grid. mList
 * keeps a null at index 0 plus one bean per picture, so idList.get(i) belongs to mList.get(i + 1).
 * Publishing joins the ids with commas, sends them with the text through publishTo, and closes the
 * screen on success.
 */
package com.galrera.hqgj.huaqi_cs.homepage.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.homepage.bean.GroupGridBean;
import com.galrera.hqgj.huaqi_cs.interfaces.UpLoadImageCallBack;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ImageLoader;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UploadImage;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import pub.devrel.easypermissions.EasyPermissions;

public class PublishStatus extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private TextView mTitle;
    private EditText mContent;
    private GridView gridView;
    private MyGridViewAdapter mAdapter;
    //要上传的图片的集合
    private List<GroupGridBean> mList = new ArrayList<>();
    private GroupGridBean mBean;
    private LayoutInflater inflater;
    /**
     * Upload ids in picture order, always one shorter than mList because of the null at mList
     * index 0. The delete handler removes from both lists to keep them aligned.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Path and bitmap of the latest pick, set in onActivityResult and read by mCallBack when the
     * upload reports back.
     */
    String getPath;
    private Bitmap mBitmap;

    /**
     * Runs once an upload finishes. Only the picture, with its id, is added to the grid at this
     * point, so a picture whose upload never reports back is never shown or published.
     */
    UpLoadImageCallBack mCallBack = new UpLoadImageCallBack() {
        @Override
        public void upLoadResult(int requestCode, String mResult) {
            switch (requestCode) {
                // 101 is the code passed to toUpload in onActivityResult.
                case 101:
                    //获取到的图片的id
                    idList.add(mResult);
                    //保存到集合中
                    mBean = new GroupGridBean();
                    mBean.setmBitmap(mBitmap);
                    mBean.setImgPath(getPath);
                    mList.add(mBean);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_status);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight()));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("发布动态");
        findViewById(R.id.publish_btn).setOnClickListener(this);
        mContent = (EditText) findViewById(R.id.content);
        gridView = (GridView) findViewById(R.id.gridView);
        // The null at index 0 is never drawn as a picture. It makes mList.size() - 1 equal the
        // picture count, which puts the add cell at the last grid position.
        mList.add(null);
        mAdapter = new MyGridViewAdapter();
        gridView.setAdapter(mAdapter);


    }


    public class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (null == mList) {
                return 0;
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            inflater = LayoutInflater.from(PublishStatus.this);
            View view;
            // Grid positions 0 through size - 2 are pictures and the last position is the add
            // cell. For example, with two pictures mList has size 3, positions 0 and 1 are
            // pictures, and position 2 is the add cell.
            if (position == mList.size() - 1) {// 加号按钮
                view = inflater.inflate(R.layout.gridview_item_add, null);
                // A size of 10 means nine pictures plus the null, so the add cell is hidden once
                // nine pictures are attached.
                if (mList.size() == 10) {// 限制图片选择的数量
                    view.setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SDCardUtils.isSDCardEnable() == true) {
                                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                if (EasyPermissions.hasPermissions(PublishStatus.this, perms)) {
                                    toTakePhoto();
                                } else {
                                    // Request code 0. The answer returns through
                                    // onRequestPermissionsResult to EasyPermissions, which calls
                                    // onPermissionsGranted and opens the picker.
                                    EasyPermissions.requestPermissions(PublishStatus.this, "获取必要的权限", 0, perms);
                                }
                            } else {
                                ToastUtils.showShort("未找到SD卡");
                            }
                        }
                    });
                }
            } else {// 图片样式
                view = inflater.inflate(R.layout.gridview_item_pic, null);
                // Grid position p shows mList.get(p + 1), skipping the null at index 0. Its upload
                // id is idList.get(p), so position 0 pairs mList.get(1) with idList.get(0).
                ImageView iv_gridview_img = (ImageView) view.findViewById(R.id.grid_img);
                // 设置图片
                iv_gridview_img.setImageBitmap(mList.get(position + 1).getmBitmap());
                // 删除图片
                view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both removals use the same offset as the display, so the picture's id
                        // and its bean leave together and the two lists stay aligned.
                        idList.remove(position);
                        mList.remove(position + 1);
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
            return view;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        toTakePhoto();
    }

    /**
     * On denial nothing happens: no picker opens and no message is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    private void toTakePhoto() {
        MultiImageSelector selector = MultiImageSelector.create();
        // Single-selection mode. Request code 101 is matched in onActivityResult.
        selector.single().start(this, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            //返回的图片的路径
            List<String> array = data.getStringArrayListExtra("select_result");
            // In single mode only the first entry of "select_result" is used.
            getPath = array.get(0);
            try {
                // Decoded at a reduced size of 120 by 200 for the grid cell, while the full file
                // at getPath is what gets uploaded.
                mBitmap = ImageLoader.decodeSampledBitmapFromResource(getPath, 120, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The upload starts only when a bitmap is present. A decode exception is printed and
            // is not rethrown.
            if (null != mBitmap) {
                UploadImage upLoadImage = new UploadImage(this, mCallBack);
                upLoadImage.toUpload(getPath, 101);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_btn:
                toPublish();
                break;
        }
    }

    private void toPublish() {
        if (ObjectUtils.isEmpty(mContent.getText().toString())) {
            ToastUtils.showShort("请输入发布内容");
            return;
        }
        // Joins the ids with commas and no trailing comma: ["7", "9"] becomes "7,9", and an empty
        // idList sends an empty img value.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < idList.size(); i++) {
            if (i != idList.size() - 1) {
                stringBuffer.append(idList.get(i) + ",");
            } else {
                stringBuffer.append(idList.get(i));
            }
        }

        ClientParams clientParams = new ClientParams();
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("content", mContent.getText().toString());
        clientParams.params.put("img", stringBuffer.toString());
        // Runs after token, content and img are put, so it sets the endpoint and can add or
        // override fields before the task is built.
        publishTo(clientParams);
        // Code 101 routes the reply to the publish branch of handlMessage.
        NetTask netTask = new NetTask(handler.obtainMessage(101), clientParams);
        netTask.execute();
        showProgressDialog("正在请求数据...");

    }


    /**
     * Where the post goes: the user's own statuses. Longitude and latitude are always sent as "0".
     */
    protected void publishTo(ClientParams clientParams) {
        clientParams.getMethod = "tools/publishingDynamic";
        clientParams.params.put("longitude", "0");
        clientParams.params.put("latitude", "0");
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody response = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 101:
                // When dataStatus returns true, the screen stays open and the user's text is kept.
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;
                ToastUtils.showShort("发布成功");
                // The activity closes only after a successful reply.
                finish();
                break;
        }

    }
}
