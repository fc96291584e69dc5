/*
 * Displays a fixed list through a NoticeAdapter. After setting the layout and sizing the title bar
 * under a translucent status bar, initView builds AddressListBean.AddressBean entries in code and
 * binds them to a vertical RecyclerView. No request is sent and handlMessage does nothing, so the
 * list never changes after creation.
 */
package com.galrera.hqgj.huaqi_cs.homepage.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.homepage.adapter.NoticeAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // The title bar spans the screen width and is the status bar height plus 48dp tall, so its
        // content clears the translucent status bar set next.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        // initView must follow setContentView, because it looks up title_txt and recyclerView in
        // that layout.
        initView();
    }

    @Override
    public void initView() {
        TextView mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("通知");
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each entry built below is appended to this one list, which is the only list passed to
        // the adapter. It holds four entries in the order they are added.
        List<AddressListBean.AddressBean> mList = new ArrayList<>();
        AddressListBean.AddressBean addressBean = new AddressListBean.AddressBean();
        addressBean.accept_name = "好友好友";
        addressBean.mobile = "13800000000";
        addressBean.province_val = "河北";
        addressBean.city_val = "石家庄";
        addressBean.area_val = "桥西";
        addressBean.address = "测试地址";
        addressBean.is_default = "1";
        mList.add(addressBean);

        List<AddressListBean.AddressBean> mList2 = new ArrayList<>();
        AddressListBean.AddressBean addressBean2 = new AddressListBean.AddressBean();
        addressBean2.accept_name = "好友好友";
        addressBean2.mobile = "13800000000";
        addressBean2.province_val = "河北";
        addressBean2.city_val = "石家庄";
        addressBean2.area_val = "桥西";
        addressBean2.address = "测试地址";
        addressBean2.is_default = "1";
        mList.add(addressBean2);


        List<AddressListBean.AddressBean> mList3 = new ArrayList<>();
        AddressListBean.AddressBean addressBean3 = new AddressListBean.AddressBean();
        addressBean3.accept_name = "好友好友";
        addressBean3.mobile = "13800000000";
        addressBean3.province_val = "河北";
        addressBean3.city_val = "石家庄";
        addressBean3.area_val = "桥西";
        addressBean3.address = "测试地址";
        // The entries' is_default values are "1", "1", "0" and "2" in order. Besides the fourth
        // entry's name and address, this is the only field that varies between them.
        addressBean3.is_default = "0";
        mList.add(addressBean3);

        AddressListBean.AddressBean addressBean4 = new AddressListBean.AddressBean();
        addressBean4.accept_name = "测试电话";
        addressBean4.mobile = "13800000000";
        addressBean4.province_val = "河北";
        addressBean4.city_val = "石家庄";
        addressBean4.area_val = "桥西";
        addressBean4.address = "测试地址2";
        addressBean4.is_default = "2";
        mList.add(addressBean4);


        // adapter_notice is the row layout that NoticeAdapter inflates for each entry in mList.
        NoticeAdapter mAdapter = new NoticeAdapter(R.layout.adapter_notice, mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Left empty because this screen sends no request, so no message code has to be handled.
     */
    @Override
    public void handlMessage(Message msg) {

    }
}
