/*
 * Shows the group lists in one vertical RecyclerView. Groups from my_group form its rows, and a
 * footer view holds a two-column grid of the un_group groups. getGroupList posts
 * "dynamic/getGroupList" with the token once, from onCreateView. The handler dismisses the host's
 * progress dialog, tags each my_group item with its position, and attaches both adapters. The host
 * must be a MineActivity.
 */
package com.galrera.hqgj.huaqi_cs.businessmen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.GroupJRAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.adapter.GroupQBAdapter;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.GroupList;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.HeaderRecyclerAndFooterWrapperAdapter;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

/**
 * 群组
 */
public class GroupFragment extends Fragment {

    RecyclerView recyclerViewqz;
    RecyclerView recyclerView;
    View viewqz;
    MineActivity mineActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated without being attached to container; it only enters the list later as the main
        // adapter's footer.
        viewqz = inflater.inflate(R.layout.adapter_groupqz, container, false);
        recyclerViewqz = viewqz.findViewById(R.id.recyclerView);
        // The grid inside the footer has two columns.
        recyclerViewqz.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The cast fails unless the host is a MineActivity; the handler uses it to dismiss the
        // progress dialog.
        mineActivity = (MineActivity) getActivity();

        // 群组列表
        getGroupList();

        return view;
    }

    /**
     * There is no refresh control, so the list is loaded once per view creation.
     */
    public void getGroupList() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "dynamic/getGroupList";
        clientParams.params.put("token", ShareData.getToken());
        new NetTask(handler.obtainMessage(0), clientParams, GroupList.class).execute();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the result is checked, so the dialog also closes on failure.
            mineActivity.dismissProgressDialog();
            ResponseBody responseBody = (ResponseBody) msg.obj;
            if (msg.what == 0) {
                // 错误处理
                if (CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                    return;
                }
                GroupList groupList = (GroupList) responseBody.obj;
                // is_default is overwritten here to mark each item's position: "3" for the only
                // item, "1" for the first, "2" for the last and "0" for the middle ones. With
                // three groups the values are "1", "0", "2"; with one group, "3". An empty list
                // leaves nothing to mark.
                for (int i = 0; i < groupList.my_group.size(); i++) {
                    if (groupList.my_group.size() == 1) {
                        groupList.my_group.get(i).is_default = "3";
                    } else if (i == 0) {
                        groupList.my_group.get(i).is_default = "1";
                    } else if (i == groupList.my_group.size() - 1) {
                        groupList.my_group.get(i).is_default = "2";
                    } else {
                        groupList.my_group.get(i).is_default = "0";
                    }
                }
                GroupJRAdapter adapter = new GroupJRAdapter(getActivity(), R.layout.adapter_groupjrqz, groupList.my_group);
                GroupQBAdapter adapterqz = new GroupQBAdapter(getActivity(), R.layout.adapter_groupqbqz, groupList.un_group);
                // The grid adapter goes into the footer view before that view is added to the
                // outer list.
                recyclerViewqz.setAdapter(adapterqz);
                // The footer is added before the adapter is attached, so the first layout already
                // includes the grid.
                adapter.addFooterView(viewqz);
                recyclerView.setAdapter(adapter);
            }
        }
    };

    HeaderRecyclerAndFooterWrapperAdapter mHeaderAdapter;
}
