/*
 * Shows one user's friend list in a pull-to-refresh RecyclerView. getFriendsList posts
 * "tools/getFriendsList" with the token and the host activity's "id" extra sent as "friends_id",
 * and the reply comes back to the handler as message 0. The handler stops the spinner and, on
 * success, shows linNoResult when friends_list is empty. In every successful case it sets a new
 * FriendsAdapter. The host must be a FriendsHomeActivity for the cast to succeed.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.fragment;

import android.annotation.SuppressLint;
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
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.FriendsAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.GetFriendsList;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

/**
 * 人  好友
 */
public class FriendsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    public View linNoResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);

        linNoResult = view.findViewById(R.id.linNoResult);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(getActivity(), 30));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorTheme);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The spinner is turned on before the first request; getFriendsList sets it again itself.
        swipeRefreshLayout.setRefreshing(true);

        getFriendsList();
        return view;
    }


    public void getFriendsList() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/getFriendsList";
        clientParams.params.put("token", ShareData.getToken());
        // The id from the host's intent is sent under the name "friends_id".
        clientParams.params.put("friends_id", getActivity().getIntent().getStringExtra("id"));
        new NetTask(handler.obtainMessage(0), clientParams, GetFriendsList.class).execute();
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * The lint suppression covers the anonymous Handler, which keeps a reference to this fragment.
     */
    @SuppressLint("HandlerLeak")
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
                GetFriendsList friendsList = (GetFriendsList) responseBody.obj;

                if (friendsList.friends_list.size() == 0) {
                    linNoResult.setVisibility(View.VISIBLE);
                } else {
                    linNoResult.setVisibility(View.GONE);
                }

                // The adapter is rebuilt on each reply, including after a pull to refresh.
                FriendsAdapter adapter = new FriendsAdapter((FriendsHomeActivity) getActivity(), R.layout.adapter_friends, friendsList.friends_list);
                recyclerView.setAdapter(adapter);


            }
        }
    };


    @Override
    public void onRefresh() {
        getFriendsList();
    }
}
