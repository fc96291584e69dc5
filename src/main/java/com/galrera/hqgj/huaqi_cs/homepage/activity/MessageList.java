/*
 * Message center: on open it loads the unread and read lists in one request (code 0) and fills two
 * stacked lists from it. Tapping an unread row shows it in a dialog and sends a mark-read request
 * (code 1); a good code 1 reply reloads the lists, which moves the message to the read section.
 * The two lists are the objects the adapters were built with, so a reply refills them in place
 * before notifying.
 */
package com.galrera.hqgj.huaqi_cs.homepage.activity;

import android.app.AlertDialog;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.MessageAdapter;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.MessageUnAdapter;
import com.galrera.hqgj.huaqi_cs.homepage.bean.MessageBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: unread messages (red dot) above read ones. Opening a message shows its text; an unread
 * one is marked read on the server and the list is loaded again.
 */
public class MessageList extends BaseActivity {

    private RecyclerView recycler_unread;
    private RecyclerView recycler_read;
    private View nothing;
    private MessageUnAdapter unAdapter;
    private MessageAdapter readAdapter;
    /**
     * The adapters are built on this list, so it is refilled in place and never replaced.
     */
    private List<MessageBean.UnreadListBean> unreadList = new ArrayList<>();
    private List<MessageBean.ReadListBean> readList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // The title bar's height adds the status bar height to 48dp, so its content sits below the
        // status bar drawn over it.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.title_txt);
        title.setText("消息中心");
        nothing = findViewById(R.id.nothing);

        recycler_unread = findViewById(R.id.recycler_unread);
        recycler_unread.setLayoutManager(new LinearLayoutManager(this));
        // Both lists scroll together inside the page's ScrollView.
        recycler_unread.setNestedScrollingEnabled(false);
        unAdapter = new MessageUnAdapter(R.layout.message_item, unreadList);
        unAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.UnreadListBean item = unreadList.get(position);
                showMessage(item.title, item.content);
                // The dialog shows at once; the read state changes on the server only, and the
                // lists update when the code 1 reply triggers a reload.
                checkPush(item.id);
            }
        });
        recycler_unread.setAdapter(unAdapter);

        recycler_read = findViewById(R.id.recycler_read);
        recycler_read.setLayoutManager(new LinearLayoutManager(this));
        recycler_read.setNestedScrollingEnabled(false);
        readAdapter = new MessageAdapter(R.layout.message_item, readList);
        readAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.ReadListBean item = readList.get(position);
                showMessage(item.title, item.content);
            }
        });
        recycler_read.setAdapter(readAdapter);

        getPushList();
        // Showing after the send is fine: the reply is posted to the main thread and cannot be
        // handled before this method returns.
        showProgressDialog("正在加载...");
    }

    // 消息列表
    private void getPushList() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getPushList";
        params.params.put("token", ShareData.getToken());
        // MessageBean.class makes NetTask parse the payload into body.obj.
        new NetTask(handler.obtainMessage(0), params, MessageBean.class).execute();
    }

    // 消息查看: marks one message read
    private void checkPush(String id) {
        ClientParams params = new ClientParams();
        params.getMethod = "dynamic/checkPush";
        params.params.put("token", ShareData.getToken());
        params.params.put("id", id);
        // No type is given, so the reply carries only base.
        new NetTask(handler.obtainMessage(1), params).execute();
    }

    private void showMessage(String title, String content) {
        // A null button listener just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }

    @Override
    public void handlMessage(Message msg) {
        // Every reply closes the dialog; for code 1 none was shown, and dismissProgressDialog then
        // does nothing.
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                // On failure the lists on screen stay; the empty view appears only if nothing was
                // loaded before.
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    nothing.setVisibility(unreadList.isEmpty() && readList.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                MessageBean bean = (MessageBean) body.obj;
                // Clearing first makes each reload a full replacement, so a message just read
                // leaves the unread list.
                unreadList.clear();
                readList.clear();
                // A missing bean or a missing list counts as empty.
                if (bean != null && bean.unread_list != null) unreadList.addAll(bean.unread_list);
                if (bean != null && bean.read_list != null) readList.addAll(bean.read_list);
                unAdapter.notifyDataSetChanged();
                readAdapter.notifyDataSetChanged();
                // Empty sections are hidden, and the empty view shows only when both are empty.
                recycler_unread.setVisibility(unreadList.isEmpty() ? View.GONE : View.VISIBLE);
                recycler_read.setVisibility(readList.isEmpty() ? View.GONE : View.VISIBLE);
                nothing.setVisibility(unreadList.isEmpty() && readList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 1:
                // A failed mark-read keeps the lists as they are.
                if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                    return;
                }
                // The opened message moves from unread to read (no progress dialog: the message
                // is on screen).
                getPushList();
                break;
        }
    }
}
