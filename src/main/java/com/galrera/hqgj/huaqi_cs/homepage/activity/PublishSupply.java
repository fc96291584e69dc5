/*
 * Lets the user compose a supply or demand post with a title, content, an industry category and up
 * to nine uploaded images, then sends it to the server. The radio group sets classify to "1" or
 * "2", and every change refetches the category list through getCategory. That reply arrives in
 * handlMessage as what 102 and clears any category already chosen. Adding an image runs through a
 * permission check, the single-image selector, onActivityResult and an upload, whose callback
 * appends the returned id to idList and a thumbnail bean to mList. toPublish checks the fields,
 * joins idList and posts the result; a good reply (what 101) closes the page.
 */
package com.galrera.hqgj.huaqi_cs.homepage.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.PublishTradeAdapter;
import com.galrera.hqgj.huaqi_cs.homepage.bean.GroupGridBean;
import com.galrera.hqgj.huaqi_cs.homepage.bean.PublishCategoryBean;
import com.galrera.hqgj.huaqi_cs.interfaces.UpLoadImageCallBack;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ImageLoader;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UploadImage;
import com.galrera.hqgj.huaqi_cs.views.TradeGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 发布供求的页面
 */
public class PublishSupply extends BaseActivity implements View.OnClickListener
,EasyPermissions.PermissionCallbacks{

    private TextView mTitle,mTradeName;
    private EditText mBiaoTi,mContent;
    private RadioGroup radioGroup;
    private RelativeLayout mTrade;
    private GridView gridView;
    /**
     * Always holds a null placeholder at index 0, so its size is the image count plus one. The
     * grid uses that size as the number of image cells plus the trailing add cell.
     */
    private List<GroupGridBean> mList = new ArrayList<>();
    /**
     * Bean for the most recently uploaded image; a new one is built on each upload callback.
     */
    GroupGridBean mBean;
    private MyGridViewAdapter mAdapter;
    private LayoutInflater inflater;
    private CustomPopWindow mPopWindow;
    /**
     * Classify value sent with both requests, "1" or "2" following the checked radio button. It
     * starts at "1", which is what onCreate fetches categories for.
     */
    private String mClassify = "1";
    /**
     * "0" means no category is chosen yet. toPublish refuses to send while it holds this value,
     * and it is reset whenever a new category list arrives.
     */
    private String mCategory = "0";//行业分类
    /**
     * Taken from the launching intent's "type" extra and passed unchanged to the publish request.
     */
    private String mType;

    /**
     * Server ids of uploaded images, kept index-aligned with the image beans at mList positions 1
     * onward.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * getPath and mBitmap carry the picked file from onActivityResult to the upload callback, so
     * the callback uses whatever they hold when it fires.
     */
    String getPath;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_supply);
        // Title bar height is 48dp plus the status bar height, so the bar content sits below the
        // translucent status bar set next.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight()));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
        // Loads categories for the default classify before the user touches the radio group.
        getCategory(mClassify);
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText(getIntent().getStringExtra("title"));
        mType = getIntent().getStringExtra("type");
        radioGroup = (RadioGroup) findViewById(R.id.publish_radio);
        mTradeName = (TextView) findViewById(R.id.publish_trade_txt);
        mTrade = (RelativeLayout) findViewById(R.id.publish_select_trade);
        mBiaoTi = (EditText) findViewById(R.id.publish_biaoti);
        mContent = (EditText) findViewById(R.id.publish_content);
        gridView = (GridView) findViewById(R.id.gridView);

        // The placeholder shifts images to index 1 onward; see getView.
        mList.add(null);
        mAdapter = new MyGridViewAdapter();
        gridView.setAdapter(mAdapter);

        mTrade.setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each classify change triggers a new category fetch, and the reply in case 102
                // clears the previous selection. So a category chosen under one classify is never
                // posted with the other.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.publish_rbtn_1:
                        mClassify = "1";
                        getCategory(mClassify);
                        break;
                    case R.id.publish_rbtn_2:
                        mClassify = "2";
                        getCategory(mClassify);
                        break;
                }
            }
        });

    }

    /**
     * Posts the classify type to the category endpoint; the reply is parsed as PublishCategoryBean
     * and delivered to handlMessage as what 102. The parameter shadows the field of the same name.
     */
    private void getCategory(String mClassify) {
        ClientParams params = new ClientParams();
        params.getMethod = "dynamic/getClassification";
        params.params.put("token", ShareData.getToken());
        params.params.put("type",mClassify);
        new NetTask(handler.obtainMessage(102), params, PublishCategoryBean.class).execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code handed to the selector in toTakePhoto; only a successful pick is
        // handled.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            List<String> mList = data.getStringArrayListExtra("select_result");
            // The selector runs in single mode, so only the first path matters.
            getPath = mList.get(0);
            try {
                // Decodes a reduced bitmap for the grid thumbnail. If decoding throws, mBitmap
                // keeps its earlier value.
                mBitmap = ImageLoader.decodeSampledBitmapFromResource(getPath, 120, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mBitmap != null) {
                // The upload reuses 101 as its type tag, which the callback checks before adding
                // the image.
                new UploadImage(this, mCallBack).toUpload(getPath, 101);
            }
        }
    }

    private void toTakePhoto(){
        MultiImageSelector.create().single().start(this,101);
    }

    UpLoadImageCallBack mCallBack = new UpLoadImageCallBack() {
        @Override
        public void upLoadResult(int type, String result) {
            // Ids and beans are appended together in completion order, keeping idList[i] paired
            // with mList[i + 1].
            if (type == 101) {
                idList.add(result);
                mBean = new GroupGridBean();
                mBean.setmBitmap(mBitmap);
                mBean.setImgPath(getPath);
                mList.add(mBean);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Any grant opens the selector; requestCode is not checked because only one request (code
        // 0) is ever issued.
        toTakePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Grid adapter over mList: the last position is the add cell, and every other position p shows
     * the image at mList index p + 1. For example, mList = [null, A, B] gives a count of 3;
     * positions 0 and 1 show A and B, and position 2 is the add button.
     */
    public class MyGridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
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
            View view;
            // A fresh view is inflated on every call; convertView is not reused.
            inflater = LayoutInflater.from(PublishSupply.this);
            if (position == mList.size()-1) {
                view = inflater.inflate(R.layout.gridview_item_add, null);
                // Size 10 means nine images plus the placeholder, so the add cell is hidden and no
                // more images can be added.
                if (mList.size() == 10) {
                    view.setVisibility(View.GONE);
                }else {
                    view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Requires external storage first, then camera and write permission
                            // before opening the selector. Without those permissions, a request is
                            // issued with code 0.
                            if (SDCardUtils.isSDCardEnable()) {
                                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.
                                        WRITE_EXTERNAL_STORAGE};
                                if (EasyPermissions.hasPermissions(PublishSupply.this, permissions)) {
                                    toTakePhoto();
                                } else {
                                    EasyPermissions.requestPermissions(PublishSupply.this, "获取必要的权限",
                                            0,permissions);
                                }
                            }else {
                                ToastUtils.showShort("未找到SD卡");
                            }
                        }
                    });
                }
            }else {
                view = inflater.inflate(R.layout.gridview_item_pic, null);
                ((ImageView) view.findViewById(R.id.grid_img))
                        .setImageBitmap(mList.get(position + 1).getmBitmap());
                view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the id and the bean at the same logical index so the two lists
                        // stay aligned: deleting grid position 0 drops idList[0] and mList[1].
                        idList.remove(position);
                        mList.remove(position +1);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_select_trade://行业分类点击事件
                // list stays null until the first category reply arrives, so the popup cannot open
                // before then.
                if (list == null) {
                    ToastUtils.showShort("数据加载中...");
                } else {
                    showTradeList();
                }
                break;
            case R.id.publish_btn://发布文章
                toPublish();
                break;
        }
    }

    private void toPublish() {
        // Checks run in the order title, content, category; the first failure shows a toast and
        // nothing is sent.
        if (ObjectUtils.isEmpty(mBiaoTi.getText().toString())) {
            ToastUtils.showShort("标题不能为空");
            return;
        }
        if (ObjectUtils.isEmpty(mContent.getText().toString())) {
            ToastUtils.showShort("内容不能为空");
            return;
        }
        if (mCategory.equals("0")) {
            ToastUtils.showShort("请选择行业分类");
            return;
        }
        StringBuffer sb = new StringBuffer();
        // Joins the ids with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c". With
        // no images, img is sent as an empty string.
        for (int i = 0;i < idList.size();i++) {
            if (i != idList.size() - 1) {
                sb.append(idList.get(i)).append(",");
            } else {
                sb.append(idList.get(i));
            }
        }
        ClientParams params = new ClientParams();
        params.getMethod = "tools/publishingSupplyDynamic";
        params.params.put("token", ShareData.getToken());
        params.params.put("title", mBiaoTi.getText().toString());
        params.params.put("content", mContent.getText().toString());
        params.params.put("address","中华大街");
        params.params.put("img", sb.toString());
        params.params.put("category", mCategory);
        params.params.put("type", mType);
        params.params.put("classify", mClassify);
        // Coordinates are sent as fixed "0" values.
        params.params.put("longitude", "0");
        params.params.put("latitude", "0");
        LogUtils.d("type : " + mType);
        // The reply comes back as what 101; unlike getCategory, no bean class is passed.
        new NetTask(handler.obtainMessage(101), params).execute();
        showProgressDialog("正在请求数据...");
    }

    private void showTradeList() {
        View view = LayoutInflater.from(this).inflate(R.layout.publish_trade_recycler, null);
        handleListView(view);
        // Full-size popup anchored 20px below the category row. It is kept in mPopWindow so an
        // item click can dismiss it.
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAsDropDown(mTrade, 0, 20);
    }

    /**
     * Categories from the latest what 102 reply; null until the first one arrives.
     */
    List<PublishCategoryBean.CategoryBean> list = null;

    private void handleListView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.trade_recycler);
        // Four categories per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        //为RecyclerView添加装饰
        recyclerView.addItemDecoration(new TradeGridItemDecoration(5));
        //为RecyclerView添加适配器
        PublishTradeAdapter adapter = new PublishTradeAdapter(R.layout.trade_recycler_item,list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a category closes the popup, shows its name and stores its id as the
                // value toPublish sends.
                mPopWindow.dissmiss();
                mTradeName.setText(list.get(position).name);
                mCategory = list.get(position).id;
            }
        });
    }

    @Override
    public void handlMessage(Message msg) {
        ResponseBody body = (ResponseBody) msg.obj;
        // The dialog is dismissed before the status check, so it also closes when the handler
        // returns early.
        dismissProgressDialog();
        switch (msg.what) {
            case 101:
                // When dataStatus returns true the handler stops here, so the page stays open.
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                ToastUtils.showShort("发布成功");
                finish();
                break;
            case 102:
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                // Clears the old list before the reference is replaced, so any adapter still
                // holding the old list sees it empty.
                if (list != null) {
                    list.clear();
                }
                // Reset so a category from the previous classify cannot be submitted.
                mCategory = "0";
                mTradeName.setText("行业名称");
                PublishCategoryBean mCategoryBean = (PublishCategoryBean) body.obj;
                list = mCategoryBean.category;
                break;
        }
    }
}
