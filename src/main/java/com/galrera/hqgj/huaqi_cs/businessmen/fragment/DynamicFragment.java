/*
 * Lists one user's dynamics of type "3" in a pull-to-refresh RecyclerView. friendDynamic posts
 * "tools/friendDynamic" with the token and the host activity's "id" extra, and shows the spinner.
 * The handler receives the reply as message 0, stops the spinner and, on success, toggles the
 * empty view and sets a fresh DynamicAdapter. The host must be a FriendsHomeActivity, because the
 * handler casts to it.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.DynamicAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.FriendDynamic;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

/**
 * 动态
 */
public class DynamicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    public View linNoResult;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        linNoResult = view.findViewById(R.id.linNoResult);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(getActivity(), 30));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorTheme);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Called only after swipeRefreshLayout is assigned, since friendDynamic turns its spinner
        // on.
        friendDynamic();
        return view;
    }

    public void friendDynamic() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/friendDynamic";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("user_id", getActivity().getIntent().getStringExtra("id"));
        // Type "3" is the only parameter that sets this list apart from BuyingFragment's request.
        clientParams.params.put("type", "3");
        new NetTask(handler.obtainMessage(0), clientParams, FriendDynamic.class).execute();
        swipeRefreshLayout.setRefreshing(true);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 好友主页信息
            swipeRefreshLayout.setRefreshing(false);
            ResponseBody responseBody = (ResponseBody) msg.obj;
            if (msg.what == 0) {
                // 错误处理
                if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                    return;
                }
                FriendDynamic friendDynamic = (FriendDynamic) responseBody.obj;

                // Zero items shows linNoResult; the empty adapter is still set, which clears old
                // rows.
                if (friendDynamic.dynamic.size() == 0) {
                    linNoResult.setVisibility(View.VISIBLE);
                } else {
                    linNoResult.setVisibility(View.GONE);
                }

                // Rows use the adapter_supply layout, the same one BuyingFragment uses.
                DynamicAdapter adapter = new DynamicAdapter((FriendsHomeActivity) getActivity(), R.layout.adapter_supply, friendDynamic.dynamic);
                recyclerView.setAdapter(adapter);
            }
        }
    };

    @Override
    public void onRefresh() {
        friendDynamic();
    }
}
