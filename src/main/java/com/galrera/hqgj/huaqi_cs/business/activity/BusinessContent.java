/*
 * Shows one post's details and the actions around it. onCreate opens the IM SQLite helper, binds
 * the views and requests tools/getDynamicInfo. Its reply comes back through the activity's handler
 * as message 101, where handlMessage keeps it in bean and setContentData fills the text, badge,
 * avatar, image grid and comment list. Taps then lead from bean to the comment page, the author's
 * home page, the shop web view, the friend list or a chat. The chat path writes the author's
 * nickname and avatar into txtimdata before it starts ChatActivity. The spread dialog posts
 * dynamic/addFromTo, which answers as message 102.
 */
package com.galrera.hqgj.huaqi_cs.business.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.activity.ShowImageView;
import com.galrera.hqgj.huaqi_cs.business.adapter.BusinessContentPLAdapter;
import com.galrera.hqgj.huaqi_cs.business.adapter.BusinessRecyclerAdapter;
import com.galrera.hqgj.huaqi_cs.business.bean.BusinessContentBean;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.homepage.activity.MyFrindList;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.ui.ChatActivity;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.presentation.db.TIMDataBase;

/**
 * Detail page for one post, loaded by the "id" extra. Click handlers read fields of bean, so they
 * need a successful 101 response first; until then taps do nothing.
 */
public class BusinessContent extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private TextView mContentTitle,mContent,mKuoSan,mLiuYanNum;
    private RecyclerView mPicRecycler,mLyRecyler;
    private TextView mPeopleName,mPeopleJob,mCompanyName;
    private ImageView mRenZheng;
    private TextView mFrindNum,mPublishNum;
    private RelativeLayout mZhuan,mLiuYan;
    private ImageView mHead;
    private LinearLayout kuosan_ll,pl_ll;

    /**
     * Stays null until a 101 reply passes the status check, and is replaced by each later
     * successful 101 reply.
     */
    BusinessContentBean bean;
    /**
     * Helper over the IM data file at version 1. onCreate creates it and onDestroy closes it, so
     * db is only usable between those two calls.
     */
    TIMDataBase timDataBase;
    /**
     * Obtained through getReadableDatabase, yet the chat click also runs its insert and update
     * statements through it.
     */
    SQLiteDatabase db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_content);
        View view = findViewById(R.id.title_ll);
        // The bar height is 48dp plus the status bar height, so the title stays below the
        // see-through status bar. For example, at density 3 with a 72px status bar, that is 144 +
        // 72 = 216px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight());
        view.setLayoutParams(params);
        BarUtils.setStatusBarAlpha(this,50);
        timDataBase = new TIMDataBase(this,"TXTIM_File",1);
        // Opened here, before any click can reach the chat case that queries it.
        db=timDataBase.getReadableDatabase();

        initView();
        // Runs after initView, so every view that setContentData touches is already bound when the
        // reply arrives.
        getContentData(getIntent().getStringExtra("id"));
    }

    private void getContentData(String id) {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/getDynamicInfo";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("id",id);
        // The message what is 101, so handlMessage routes the parsed BusinessContentBean to
        // setContentData. The progress dialog shown next is dismissed there.
        NetTask netTask = new NetTask(handler.obtainMessage(101),clientParams, BusinessContentBean.class);
        netTask.execute();
        showProgressDialog("...");
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("供需详情");
        mContentTitle = (TextView) findViewById(R.id.content_title);
        mContent = (TextView) findViewById(R.id.content_content);
        mKuoSan = (TextView) findViewById(R.id.kuosan_name);
        mLiuYanNum = (TextView) findViewById(R.id.item_comment_num);
        mPicRecycler = (RecyclerView) findViewById(R.id.recycler_img);
        mLyRecyler = (RecyclerView) findViewById(R.id.pl_recycler);
        mPeopleName = (TextView) findViewById(R.id.name);
        mPeopleJob = (TextView) findViewById(R.id.hangye);
        mRenZheng = (ImageView) findViewById(R.id.renzheng);
        mCompanyName = (TextView) findViewById(R.id.company);
        mFrindNum = (TextView) findViewById(R.id.ta_haoyou_num);
        mPublishNum = (TextView) findViewById(R.id.ta_fabu_num);
        mPicRecycler = (RecyclerView) findViewById(R.id.recycler_img);
        mZhuan = (RelativeLayout) findViewById(R.id.home_item_btn_zhuanjieshao);
        mHead = (ImageView) findViewById(R.id.head_img);
        kuosan_ll =(LinearLayout)findViewById(R.id.kuosan_ll);
        pl_ll =(LinearLayout)findViewById(R.id.pl_ll);
        mZhuan.setOnClickListener(this);
        mLiuYan = (RelativeLayout) findViewById(R.id.home_item_btn_liuyan);
        mLiuYan.setOnClickListener(this);
        // The transfer button stays visible only when the "type" extra is exactly "2". Any other
        // value hides it.
        if (!getIntent().getStringExtra("type").equals("2")){
            mZhuan.setVisibility(View.GONE);
        }
        mHead.setOnClickListener(this);
        findViewById(R.id.liao).setOnClickListener(this);
        findViewById(R.id.ta_haoyou).setOnClickListener(this);
        findViewById(R.id.ta_shop).setOnClickListener(this);
        findViewById(R.id.ta_fabu).setOnClickListener(this);
        findViewById(R.id.home_item_btn_kuosan).setOnClickListener(this);
        findViewById(R.id.content_cl).setOnClickListener(this);

    }

    @Override
    public void handlMessage(Message msg) {
        // Runs before the status check, so the dialog also closes on a failed reply.
        dismissProgressDialog();
        ResponseBody responseBody = (ResponseBody) msg.obj;
        switch (msg.what){
            case 101:
                // A true result from dataStatus ends handling. bean then stays as it was, so on a
                // first load every click keeps returning early.
                if(CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)){
                    return;
                }
                bean = (BusinessContentBean) responseBody.obj;
                setContentData(bean);
                break;
            case 102:
                // This reply comes from the spread request, which names no bean class, so only the
                // base status is read.
                if(CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)){
                    return;
                }
                ToastUtils.showShort("扩散成功");
                break;
        }
    }

    private void setContentData(BusinessContentBean bean) {

        // An empty title hides the heading instead of showing a blank line.
        if (ObjectUtils.isEmpty(bean.title)){
            mContentTitle.setVisibility(View.GONE);
        }else {
            mContentTitle.setText(bean.title);
        }
        mContent.setText(bean.content);

        // With no from_name, the whole "spread from" row is hidden.
        if (ObjectUtils.isEmpty(bean.from_name)){
            kuosan_ll.setVisibility(View.GONE);
        }else {
            mKuoSan.setText(bean.from_name);
        }
        mLiuYanNum.setText(bean.comment_num);
        mCompanyName.setText(bean.company_name);
        mPeopleName.setText(bean.user_name);
        mPeopleJob.setText(bean.category_name);
        // The count is wrapped in the label. For example, friends_num 12 gives "TA的好友   (12)".
        mFrindNum.setText("TA的好友   (" + bean.friends_num + ")");
        mPublishNum.setText("TA的发布   (" + bean.dynamic_count + ")");

        // Level "0" hides the badge, and "1" to "3" choose the matching drawable. Any other value
        // leaves the badge visible with the layout's default image.
        if(bean.is_guanjia_level.equals("0")){
            mRenZheng.setVisibility(View.GONE);
            mRenZheng.setImageResource(R.drawable.renzheng4);
        }
        if(bean.is_guanjia_level.equals("1")){
            mRenZheng.setImageResource(R.drawable.renzheng1);
        }
        if(bean.is_guanjia_level.equals("2")){
            mRenZheng.setImageResource(R.drawable.renzheng2);
        }
        if(bean.is_guanjia_level.equals("3")){
            mRenZheng.setImageResource(R.drawable.renzheng3);
        }
        // With no pic_url, the avatar keeps the layout's image. Otherwise Glide shows the
        // placeholder while loading and on error.
        if(!ObjectUtils.isEmpty(bean.pic_url)) {
            GlideApp.with(this).load(bean.pic_url).placeholder(R.drawable.app_img_bg).error(R.drawable.app_img_bg).into(mHead);
        }

        // Images go into a three-column grid, so 7 URLs give rows of 3, 3 and 1. With no URLs, the
        // recycler gets no adapter and stays empty.
        if (bean.img_url.size()>0){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
            mPicRecycler.setLayoutManager(gridLayoutManager);
            BusinessRecyclerAdapter mAdapter = new BusinessRecyclerAdapter(R.layout.business_gridview_item,bean.img_url);
            mPicRecycler.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
                    Bundle bundle = new Bundle();
                    // The position indexes the same img_url list the adapter was built from, so
                    // the tapped cell and the opened URL match.
                    bundle.putString("url",bean.img_url.get(position));
                    ActivityUtils.startActivity(bundle,ShowImageView.class);
                }
            });
        }
        // With no comments, the whole comment section is hidden. Otherwise the list is shown in a
        // vertical layout.
        if (bean.comment.size()>0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mLyRecyler.setLayoutManager(layoutManager);
            BusinessContentPLAdapter adapter = new BusinessContentPLAdapter(R.layout.pinglun_item, bean.comment);
            mLyRecyler.setAdapter(adapter);
        }else {
            pl_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Guards every click, because each case below reads bean.
        if (bean == null) {
            return;
        }
        switch (v.getId()){
            case R.id.home_item_btn_liuyan:
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.id);
                ActivityUtils.startActivity(bundle, PLContent.class);
                break;
            // The content block, avatar, friends row and posts row all open FriendsHomeActivity
            // with the author's user_id.
            case R.id.content_cl:
                Bundle bundle1 = new Bundle();
                bundle1.putString("id",bean.user_id);
                ActivityUtils.startActivity(bundle1,FriendsHomeActivity.class);
                break;
            case R.id.head_img:
                Bundle bundle2 = new Bundle();
                bundle2.putString("id",bean.user_id);
                ActivityUtils.startActivity(bundle2,FriendsHomeActivity.class);
                break;
            case R.id.ta_haoyou:
                Bundle bundle3 = new Bundle();
                bundle3.putString("id",bean.user_id);
                LogUtils.d("id : "+bean.user_id);
                ActivityUtils.startActivity(bundle3,FriendsHomeActivity.class);
                break;
            case R.id.ta_fabu:
                Bundle bundle4 = new Bundle();
                bundle4.putString("id",bean.user_id);
                ActivityUtils.startActivity(bundle4,FriendsHomeActivity.class);
                break;
            case R.id.home_item_btn_kuosan:
                showKuosanDialog();
                break;
            // Passes the post id, not the author's, to the friend list.
            case R.id.home_item_btn_zhuanjieshao:
                Bundle bundle6 = new Bundle();
                bundle6.putString("id", bean.id);
                ActivityUtils.startActivity(bundle6, MyFrindList.class);
                break;
            case R.id.ta_shop:
                // An empty seller_id means the author has no shop, so only a toast is shown.
                if (ObjectUtils.isEmpty(bean.seller_id)){
                    ToastUtils.showShort("该用户暂未开通店铺");
                }else {
                    Bundle bundle5 = new Bundle();
                    // The shop page gets the seller id and the current session token as query
                    // parameters.
                    bundle5.putString("url","https://h5.shop-portal.example/shops_index.html?id="+bean.seller_id+"&token="+ShareData.getToken());
                    ActivityUtils.startActivity(bundle5,MyWebView.class);
                }
                break;
            case R.id.liao:
                // The conversation is keyed by the author's user_id. The same value is used as timid
                // in txtimdata and as the "identify" extra.
                String identify=bean.user_id;
                String nickname=bean.user_name;
                String avatar=bean.pic_url;
                // Store the chat partner's nickname and avatar for the IM conversation list
                Cursor cursor=db.rawQuery("select * from txtimdata where timid=?",new String[]{String.valueOf(identify)});
                if (cursor.getCount()==0){
                    db.execSQL("insert into txtimdata(timid,timnickname,timavatar) values(?,?,?)",new Object[]{identify,nickname,avatar});
                }else {
                    db.execSQL("update txtimdata set timnickname=?,timavatar=? where timid=?",new Object[]{nickname,avatar,identify});
                }
                // The cursor is only needed for its count, so it is closed before the chat starts.
                cursor.close();
                Intent chatIntent=new Intent(BusinessContent.this,ChatActivity.class);
                chatIntent.putExtra("identify",identify);
                // Opens a one-to-one (C2C) conversation with the author.
                chatIntent.putExtra("type", TIMConversationType.C2C);
                startActivity(chatIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the helper that db came from.
        timDataBase.close();
        super.onDestroy();
    }

    /**
     * Asks for confirmation before spreading the post. Cancel only dismisses the dialog.
     */
    private void showKuosanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发布扩散");
        builder.setMessage("是否扩散这条信息?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClientParams clientParams = new ClientParams();
                clientParams.getMethod = "dynamic/addFromTo";
                clientParams.params.put("token", ShareData.getToken());
                clientParams.params.put("id", bean.id);
                // No response class is given, and the reply is handled as message 102.
                NetTask netTask = new NetTask(handler.obtainMessage(102), clientParams);
                netTask.execute();
                showProgressDialog("...");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
