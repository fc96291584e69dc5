/*
 * Lists one user's dynamics of type "2" in a pull-to-refresh RecyclerView. friendDynamic sends the
 * "tools/friendDynamic" request with the token and the host activity's "id" extra, and shows the
 * spinner. The reply comes back to the handler as message 0. The handler stops the spinner and, on
 * success, shows or hides the empty view and sets a fresh BuyingAdapter. The host activity must be
 * a FriendsHomeActivity, because the handler casts to it.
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
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.BuyingAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.FriendDynamic;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

/**
 * 求购
 */
public class BuyingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    public View linNoResult;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buying, container, false);
        linNoResult = view.findViewById(R.id.linNoResult);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The spinner scales in, starts at offset 0 and comes to rest 30dp below the top.
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(getActivity(), 30));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorTheme);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The first load runs after swipeRefreshLayout is found, because friendDynamic
        // dereferences it.
        friendDynamic();
        return view;
    }

    public void friendDynamic() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/friendDynamic";
        clientParams.params.put("token", ShareData.getToken());
        // The user id comes from the hosting activity's intent rather than from fragment
        // arguments.
        clientParams.params.put("user_id", getActivity().getIntent().getStringExtra("id"));
        // Type "2" selects this list; DynamicFragment sends the same request with "3".
        clientParams.params.put("type", "2");
        new NetTask(handler.obtainMessage(0), clientParams, FriendDynamic.class).execute();
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * The handler binds to the looper of the thread that builds the fragment, so the view updates
     * below run on that thread.
     */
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

                // An empty list still gets an adapter below, so old rows are cleared while
                // linNoResult is shown.
                if (friendDynamic.dynamic.size() == 0) {
                    linNoResult.setVisibility(View.VISIBLE);
                } else {
                    linNoResult.setVisibility(View.GONE);
                }

                // A new adapter replaces the old one on every reply instead of updating it in
                // place.
                BuyingAdapter adapter = new BuyingAdapter((FriendsHomeActivity) getActivity(), R.layout.adapter_supply, friendDynamic.dynamic);
                recyclerView.setAdapter(adapter);
            }
        }
    };

    @Override
    public void onRefresh() {
        // A pull reissues exactly the same request as the first load.
        friendDynamic();
    }
}
