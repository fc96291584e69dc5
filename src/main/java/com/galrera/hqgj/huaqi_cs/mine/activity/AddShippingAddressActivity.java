/*
 * Lets the user pick a province, city and optional county for a new shipping address. The picker
 * uses a list parsed from the asset city.json on a worker thread, and a tap on the area label
 * opens it only once loading has finished. The chosen area IDs are stored in fields, while the
 * title-bar save button only shows a toast and handlMessage does nothing.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加收货地址
 */
public class AddShippingAddressActivity extends BaseActivity implements View.OnClickListener {
    TextView tvSelectArea;
    /**
     * Null until the loader thread assigns the filled list; volatile so the UI thread sees that
     * assignment.
     */
    private volatile ArrayList<Province> data;
    private String getProvince;
    private String getCity;
    /**
     * County ID of the pick, or "0" when the chosen city has no counties.
     */
    private String getDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addshippingaddress);
        initView();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 保存、提交地址
            case R.id.title_right:
                // Saving shows a toast only; the picked IDs are not sent anywhere.
                ToastUtils.showShort("保存");
                break;

            // 选择地区
            case R.id.tvSelectArea:
                if (data == null || data.size() == 0) {
                    ToastUtils.showShort("加载中...");
                    return;
                }
                getAddress();
                break;

        }
    }

    private void  getAddress(){
        // 解析地区数据
        AddressPicker picker = new AddressPicker(AddShippingAddressActivity.this, data);
        picker.setSelectedItem("河北", "石家庄", "");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                getProvince = province.getAreaId();
                getCity = city.getAreaId();
                // A city without counties gives district "0" and a label of province plus city.
                // Otherwise the county's ID is stored and its name is appended to the label.
                if (city.getCounties().size() != 0) {
                    getDistrict = county.getAreaId();
                    tvSelectArea.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                } else {
                    getDistrict = "0";
                    tvSelectArea.setText(province.getAreaName() + city.getAreaName());
                }
            }
        });
        picker.show();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("添加新地址");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48));
        findViewById(R.id.title_ll).setLayoutParams(layoutParams);
        BarUtils.setStatusBarAlpha(this, 50);

        // The right-hand title button is hidden by default in the shared title layout, so it is
        // made visible and wired here.
        TextView title_right = findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("保存");
        title_right.setOnClickListener(this);

        tvSelectArea = findViewById(R.id.tvSelectArea);
        tvSelectArea.setOnClickListener(this);

        // 加载城市信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is filled before it is published, so data stays null until addAll()
                // finishes. onClick() relies on that to detect loading.
                ArrayList<Province> list = new ArrayList<>();
                String json = null;
                try {
                    json = cn.qqtheme.framework.util.ConvertUtils.toString(getAssets().open("city.json"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                list.addAll(JSON.parseArray(json, Province.class));
                data = list;
            }
        }).start();
    }

    /**
     * No request is sent from this screen, so no message is handled.
     */
    @Override
    public void handlMessage(Message msg) {

    }
}
