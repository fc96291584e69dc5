/*
 * Creates a delivery address, or prefills and updates an existing one when the intent_tag extra is
 * "edit". initView wires the fields, decides the default flag, starts a background read of the
 * region list from the city.json asset, and then calls newOrEdit to prefill. The area picker fills
 * getProvince, getCity and getDistrict with region ids. done validates the form and posts
 * everything to "ucenter/address_edit". A successful reply in handlMessage shows the server
 * message, sets result 102 and closes the screen, while back closes it with result 101.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.constants.ConstantsData;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsSC;
import com.galrera.hqgj.huaqi_cs.net.NetTaskSC;
import com.galrera.hqgj.huaqi_cs.net.ResponseBodySC;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.io.IOException;
import java.util.ArrayList;

public class NewDeliveryAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSelectArea;


    /**
     * Province tree parsed from city.json. It stays empty until the background thread finishes,
     * and onClick relies on that to refuse opening the picker.
     */
    private ArrayList<Province> data;
    private LinearLayout is_default;
    private EditText address_name,address_phone,address_detail,zip;
    private CheckBox isDefault;
    /**
     * Value sent as is_default: 1 or 0 from the checkbox, forced to 1 when there are no saved
     * addresses.
     */
    private int defaultNum=0;
    /**
     * Region ids of the chosen province, city and district, filled either by the picker or from
     * the edit extras. An empty getProvince is what done treats as no area chosen.
     */
    private String getProvince,getCity,getDistrict;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdeliveryaddress);
        findViewById(R.id.status_bar_title).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), CommonUtils.getStatusBarHeight(this)));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title)).setText("新建收货地址");
        address_name = (EditText)findViewById(R.id.address_name);
        address_phone = (EditText)findViewById(R.id.address_phone);
        address_detail = (EditText)findViewById(R.id.address_detail);
        zip = (EditText)findViewById(R.id.address_zip);
        isDefault = (CheckBox)findViewById(R.id.address_check);
        // The listener is attached before newOrEdit runs, so the setChecked(true) made there for a
        // default address also sets defaultNum to 1.
        isDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    defaultNum=1;
                }else {
                    defaultNum=0;
                }
            }
        });

        // When ConstantsData.addressList is null or empty, the default row is hidden and
        // defaultNum is fixed at 1, so the first address is always sent as default.
        if (ConstantsData.addressList==null || ConstantsData.addressList.size()==0){
            is_default = (LinearLayout)findViewById(R.id.is_default);
            is_default.setVisibility(View.GONE);
            defaultNum=1;
        }
        findViewById(R.id.tvSelectArea).setOnClickListener(this);
        tvSelectArea = (TextView) findViewById(R.id.tvSelectArea);

        // Load the region list from assets off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                String JsonData = null;
                // data is replaced with an empty list before parsing. Until addAll runs, a picker
                // click sees size 0 and shows the loading toast instead.
                data = new ArrayList<>();
                try {
                    JsonData = ConvertUtils.toString(getAssets().open("city.json"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                data.addAll(JSON.parseArray(JsonData, Province.class));
            }
        }).start();
        newOrEdit();
    }
    private void newOrEdit(){
        // Every caller must supply intent_tag, because equals is called on it directly here and
        // again in done.
        if (getIntent().getStringExtra("intent_tag").equals("edit")){
            address_name.setText(getIntent().getStringExtra("accept_name"));
            address_phone.setText(getIntent().getStringExtra("mobile"));
            address_detail.setText(getIntent().getStringExtra("address"));
            // The label joins the province, city and area names with no separator, the same way
            // the picker listener builds it.
            tvSelectArea.setText(getIntent().getStringExtra("province_name")+getIntent().getStringExtra("city_name")+
                    getIntent().getStringExtra("area_name"));
            getProvince=getIntent().getStringExtra("province");
            getCity=getIntent().getStringExtra("city");
            getDistrict=getIntent().getStringExtra("area");
            zip.setText(getIntent().getStringExtra("zip"));
            // Only "1" checks the box; any other value leaves it unchecked and defaultNum
            // unchanged.
            if (getIntent().getStringExtra("is_default").equals("1")){
                isDefault.setChecked(true);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectArea:
                // The picker is not opened while the region list is still loading or is empty.
                if (data == null || data.size() == 0) {
                    ToastUtils.showShort("加载中...");
                    return;
                }
                getAddress();
                break;
        }
    }

    @Override
    public void back(View view) {
        setResult(101);
        finish();
    }

    private void getAddress(){
        AddressPicker picker = new AddressPicker(this, data);
        // The picker opens on a fixed province and city, with no county preselected.
        picker.setSelectedItem("河北", "石家庄", "");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                getProvince=province.getAreaId();
                getCity=city.getAreaId();

                // A city without counties stores district id "0" and leaves the county out of the
                // label. Otherwise the county's id and name are used.
                if (city.getCounties().size()==0){
                    getDistrict="0";
                    tvSelectArea.setText(province.getAreaName()+
                            city.getAreaName());
                }else {
                    getDistrict=county.getAreaId();
                    tvSelectArea.setText(province.getAreaName()+
                            city.getAreaName()+ county.getAreaName());
                }
            }
        });
        picker.show();
    }


    @RequiresApi(api = 3)
    public void done(View view){
        // Checks run in the order name, phone, area, detail, zip. The first missing value shows
        // its toast and stops the submit.
        if (StringUtils.isEmpty(address_name.getText().toString())){
            ToastUtils.showShort("请填写收货人");
            return;
        }
        if (StringUtils.isEmpty(address_phone.getText().toString())){
            ToastUtils.showShort("请填写手机号码");
            return;
        }
        if (getProvince==null || getProvince.equals("")){
            ToastUtils.showShort("请选择所属地区");
            return;
        }
        if (StringUtils.isEmpty(address_detail.getText().toString())){
            ToastUtils.showShort("请填写详细地址");
            return;
        }
        if (StringUtils.isEmpty(zip.getText().toString())){
            ToastUtils.showShort("请填写邮政编码");
            return;
        }
        ClientParamsSC clientParams = new ClientParamsSC();
        clientParams.getMethod = "ucenter/address_edit";
        clientParams.params.put("token", ShareData.getToken());
        clientParams.params.put("accept_name", address_name.getText().toString());
        clientParams.params.put("mobile",address_phone.getText().toString());
        clientParams.params.put("address",address_detail.getText().toString());
        clientParams.params.put("province",getProvince);
        clientParams.params.put("city",getCity);
        clientParams.params.put("area",getDistrict);
        clientParams.params.put("zip",zip.getText().toString());
        clientParams.params.put("is_default",defaultNum+"");
        // The record id from the extras is added only in edit mode; a new address is sent without
        // one.
        if (getIntent().getStringExtra("intent_tag").equals("edit")){
            clientParams.params.put("id",getIntent().getStringExtra("id"));
        }
        // The reply arrives in handlMessage as what 101, and the progress dialog shown next is
        // dismissed there.
        NetTaskSC netTask = new NetTaskSC(handler.obtainMessage(101), clientParams);
        netTask.execute();
        showProgressDialog("正在加载...");

    }
    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBodySC responseBody = (ResponseBodySC) msg.obj;
        switch (msg.what) {
            case 101:
                // A false dataStatus is handled as success: the server's info is shown, result 102
                // is set and the screen closes. When dataStatus is true, only the dialog is
                // dismissed and the form stays open.
                if (!CommonUtils.dataStatus(responseBody.base.success, responseBody.base.info)) {
                    ToastUtils.showShort(responseBody.base.info);
                    setResult(102);
                    ActivityUtils.finishActivity(this);
                }
                break;
            default:
                break;
        }
    }
}
