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
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.SupplyAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.FriendDynamic;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

/**
 * Shows one friend's dynamics, requested with type "1", for the user whose id the hosting activity
 * got through its intent.
 */
public class SupplyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public View linNoResult;

    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    FriendsHomeActivity friendsHomeActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supply, container, false);

        linNoResult = view.findViewById(R.id.linNoResult);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(getActivity(), 30));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorTheme);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The fragment must be hosted by FriendsHomeActivity. The adapter below casts the activity
        // the same way.
        friendsHomeActivity= (FriendsHomeActivity) getActivity();

        // Called last, after swipeRefreshLayout exists, because friendDynamic turns the spinner
        // on.
        friendDynamic();
        return view;
    }

    public void friendDynamic(){
        ClientParams params = new ClientParams();
        params.getMethod = "tools/friendDynamic";
        params.params.put("token", ShareData.getToken());
        // The user id comes from the host activity's "id" intent extra.
        params.params.put("user_id", getActivity().getIntent().getStringExtra("id"));
        params.params.put("type","1");
        new NetTask(handler.obtainMessage(0), params, FriendDynamic.class).execute();
        // The spinner is turned on here and off again by the handler for every reply.
        swipeRefreshLayout.setRefreshing(true);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeRefreshLayout.setRefreshing(false);

            ResponseBody responseBody= (ResponseBody) msg.obj;
            switch (msg.what){
                case 0:
                    // A true result from dataStatus means the load failed. The previous list and
                    // empty view are left unchanged.
                    if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {

                    } else {
                        FriendDynamic friendDynamic= (FriendDynamic) responseBody.obj;
                        // The empty view appears only when the list is empty, and the adapter is
                        // set either way.
                        if (friendDynamic.dynamic.size()==0){
                            linNoResult.setVisibility(View.VISIBLE);
                        }else {
                            linNoResult.setVisibility(View.GONE);
                        }
                        SupplyAdapter supplyAdapter=new SupplyAdapter((FriendsHomeActivity) getActivity(),R.layout.adapter_supply,friendDynamic.dynamic);
                        recyclerView.setAdapter(supplyAdapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        friendDynamic();
    }
}
