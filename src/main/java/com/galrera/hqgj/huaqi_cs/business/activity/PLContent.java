/*
 * Lists every comment on one post and lets the user add a comment. onCreate requests page 1 of
 * tools/getCommentAll for the "id" extra. Message 101 stores the list and builds the adapter. The
 * submit button keeps the typed text in mMessage and posts dynamic/addComment. Message 102 then
 * puts that text into the returned DataBean and appends it to the shown list.
 */
package com.galrera.hqgj.huaqi_cs.business.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.business.adapter.PLContentAdapter;
import com.galrera.hqgj.huaqi_cs.business.bean.PLContentBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.List;

public class PLContent extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private EditText mPingLun;
    private List<PLContentBean.DataBean> mList;
    private PLContentAdapter mAdapter;
    /**
     * Holds the text from the latest submit, and the 102 handler reads it when the reply arrives.
     */
    private String mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plcontent);
        View view = findViewById(R.id.title_ll);
        // Uses the same sizing as the detail page: 48dp plus the status bar height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(48) + BarUtils.getStatusBarHeight());
        view.setLayoutParams(params);
        BarUtils.setStatusBarAlpha(this,50);

        initView();
        getContentData(getIntent().getStringExtra("id"));
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("全部评论");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mPingLun = (EditText) findViewById(R.id.pinglun_content);
        findViewById(R.id.pl_btn).setOnClickListener(this);
    }

    private void getContentData(String id) {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/getCommentAll";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("dynamic_id", id);
        // Only the first page is requested. This screen asks for no further pages.
        clientParams.params.put("page","1");
        NetTask netTask = new NetTask(handler.obtainMessage(101),clientParams, PLContentBean.class);
        netTask.execute();
        showProgressDialog("...");
    }

    @Override
    public void handlMessage(Message msg) {
        // Closes the dialog before the status check, so it also closes on failure.
        dismissProgressDialog();
        ResponseBody responseBody = (ResponseBody) msg.obj;
        switch (msg.what){
            case 101:
                if(CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)){
                    return;
                }
                // mList is assigned only here. Case 102 adds to it once this load has succeeded;
                // before that a posted comment is only confirmed by the toast.
                mList = ((PLContentBean) responseBody.obj).data;
                LinearLayoutManager manager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(manager);
                mAdapter = new PLContentAdapter(this, R.layout.plcontent_item, mList);
                mRecyclerView.setAdapter(mAdapter);
                break;
            case 102:
                if(CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)){
                    return;
                }
                // The input is cleared only after the server accepts the comment, so the text
                // survives a failed post.
                mPingLun.setText("");
                PLContentBean.DataBean dataBean = (PLContentBean.DataBean) responseBody.obj;
                // The content shown comes from the locally typed text, not from the reply.
                dataBean.content = mMessage;
                if (mList != null) {
                    mList.add(dataBean);
                    mAdapter.notifyDataSetChanged();
                }
                ToastUtils.showShort("提交评论成功");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pl_btn:
                mMessage = mPingLun.getText().toString();
                // A zero-length comment is blocked with a toast, and no request is sent.
                if(ObjectUtils.isEmpty(mMessage)){
                    ToastUtils.showShort("请输入评论内容");
                    return;
                }
                ClientParams clientParams = new ClientParams();
                clientParams.getMethod = "dynamic/addComment";
                clientParams.params.put("token", ShareData.getToken());
                clientParams.params.put("dynamic_id", getIntent().getStringExtra("id"));
                clientParams.params.put("content", mMessage);
                clientParams.params.put("atte", "0");
                clientParams.params.put("comment_id", "0");
                // The reply is parsed as a single DataBean, and the message what of 102 routes it
                // to the append branch.
                NetTask netTask = new NetTask(handler.obtainMessage(102),clientParams, PLContentBean.DataBean.class);
                netTask.execute();
                showProgressDialog("...");
                break;
        }
    }
}
