/*
 * Fetches a list of MyFrindsBean entries from "tools/myFriendsList" using the stored token and
 * shows them in a RecyclerView, or shows a placeholder layout when the list is empty. The
 * request's reply returns to handlMessage as message 101. Tapping an entry opens a confirm dialog,
 * and confirming sends "dynamic/introduce" with the launching intent's "id" extra and that entry's
 * id; that reply returns as message 102. Both replies dismiss the progress dialog first. initView
 * must run before any reply arrives, because the 101 branch writes to the views it binds.
 */
package com.galrera.hqgj.huaqi_cs.homepage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.MyFrindListAdapter;
import com.galrera.hqgj.huaqi_cs.homepage.bean.MyFrindsBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

public class MyFrindList extends BaseActivity {

    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private MyFrindListAdapter mAdapter;

    /**
     * Set from the 101 reply and read again when the dialog is confirmed, so the tapped position
     * indexes the same list the adapter displays.
     */
    private List<MyFrindsBean> mList;
    /**
     * Placeholder layout; it is made visible only when the 101 reply carries an empty list.
     */
    private LinearLayout mNothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_frind_list);
        // The title bar spans the screen width and is the status bar height plus 48dp tall, so its
        // content sits below the translucent status bar set on the next line.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        // Views are bound before the request is sent, because its reply writes to mRecyclerView
        // and mNothing.
        initView();
        toRequestFrindList();
    }

    private void toRequestFrindList() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/myFriendsList";
        clientParams.params.put("token", ShareData.getToken());
        // Code 101 routes the reply to the list branch of handlMessage. The
        // ArrayList<MyFrindsBean> type is handed to NetTask, and that branch relies on it when it
        // assigns response.list to mList.
        NetTask netTask = new NetTask(handler.obtainMessage(101), clientParams, new TypeToken<ArrayList<MyFrindsBean>>() {
        }.getType());
        netTask.execute();
        // Whatever the message code, this dialog is dismissed at the top of handlMessage.
        showProgressDialog("");
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("我的好友");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNothing = (LinearLayout) findViewById(R.id.nothing);

    }

    @Override
    public void handlMessage(Message msg) {
        ResponseBody response = (ResponseBody) msg.obj;
        dismissProgressDialog();
        switch (msg.what) {
            case 101:
                // When dataStatus returns true, the reply is not processed further; the progress
                // dialog is already gone by then.
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;

                if (response.list.size() > 0) {
                    mList = response.list;
                    // A new adapter and click listener are built for each successful 101 reply,
                    // replacing any earlier ones.
                    mAdapter = new MyFrindListAdapter(R.layout.my_frind_list_item, mList);
                    mRecyclerView.setAdapter(mAdapter);

                    //item的点击事件
                    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyFrindList.this);
                            builder.setTitle("转介绍");
                            builder.setMessage("是否将消息转介绍给该好友?");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClientParams clientParams = new ClientParams();
                                    clientParams.getMethod = "dynamic/introduce";
                                    clientParams.params.put("token", ShareData.getToken());
                                    // Taken from the "id" extra the caller put in the launching
                                    // intent; getStringExtra yields null if the caller left it
                                    // out.
                                    clientParams.params.put("dynamic_id", getIntent().getStringExtra("id"));
                                    // Sends exactly one receiver: the id of the entry at the
                                    // tapped position.
                                    clientParams.params.put("receive[]", mList.get(position).id);
                                    // Code 102 routes the result to the branch that only shows a
                                    // toast.
                                    NetTask netTask = new NetTask(handler.obtainMessage(102), clientParams);
                                    netTask.execute();
                                    showProgressDialog("");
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
                    });
                } else {
                    mNothing.setVisibility(View.VISIBLE);
                }
                break;
            case 102:
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;
                ToastUtils.showShort("转发成功");
                break;
        }


    }
}
