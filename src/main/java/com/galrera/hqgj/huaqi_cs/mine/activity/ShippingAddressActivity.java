/*
 * Shows the shipping addresses for the stored token and lets them be added, edited, deleted or
 * made the default. Each server request is posted with a handler message: 101 for anything that
 * returns the address list and 102 for delete. handlMessage receives the reply on the UI side. The
 * list lives in the shared ConstantsData.addressList; the adapter is built on it and the row
 * handlers read it by position. The add and edit screens are opened with request code 101, and a
 * result code of 102 from them reloads the list.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.business.fragment.BusinessTwo;
import com.galrera.hqgj.huaqi_cs.constants.ConstantsData;
import com.galrera.hqgj.huaqi_cs.mine.adapter.ShippingAddressAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.AddressListBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsSC;
import com.galrera.hqgj.huaqi_cs.net.NetTaskSC;
import com.galrera.hqgj.huaqi_cs.net.ResponseBodySC;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

/*
 * 收货地址
 * */
public class ShippingAddressActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ShippingAddressAdapter mAdapter;
    /**
     * Row index of the address whose delete was last tapped. handlMessage reads it when the delete
     * reply (what 102) arrives and removes that row, so a second delete tapped before the first
     * reply comes back overwrites it.
     */
    private int getPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shippingaddress);
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
        // Runs after initView because the reply handler calls recyclerView.setAdapter, so
        // recyclerView must already be found.
        getAddressList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.title_txt)).setText("收货地址");
        // The title bar is made as tall as the status bar plus 48dp so its content clears the
        // translucent status bar; for example, a 72px status bar at density 3 gives 72 + 144 =
        // 216px.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /*
     * 获取收货地址列表
     * */
    private void getAddressList() {
        ClientParamsSC clientParamsSC = new ClientParamsSC();
        clientParamsSC.getMethod = "ucenter/address";
        clientParamsSC.params.put("token", ShareData.getToken());
        // The reply comes back to handlMessage as what 101, and its obj is cast to AddressListBean
        // there. The progress dialog shown next is closed at the start of handlMessage for every
        // reply.
        new NetTaskSC(handler.obtainMessage(101), clientParamsSC, AddressListBean.class).execute();
        showProgressDialog("正在加载...");
    }

    /*
     * 新增收货地址
     * */
    public void newDelivertAddress(View view) {
        Intent intent = new Intent();
        intent.setClass(ShippingAddressActivity.this, NewDeliveryAddressActivity.class);
        intent.putExtra("intent_tag", "new");
        // Request code 101 is the one onActivityResult checks; a result code of 102 from the new
        // screen triggers a reload.
        startActivityForResult(intent, 101);
    }

    /*
     * ItemClickListener
     * */
    private void setItemListener() {
        // Registered only once, right after the adapter is first created in handlMessage, so the
        // listeners stay in place across later list refreshes.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When opened with intent_tag "web", a tap hands the address id to the page in
                // BusinessTwo.mWebView by calling its addressMessage function, then closes this
                // screen; id 15 gives "javascript:addressMessage(15)", with the id inserted
                // unquoted.
                if(getIntent().getStringExtra("intent_tag").equals("web")){
                    BusinessTwo.mWebView.loadUrl("javascript:addressMessage("+ConstantsData.addressList.get(position).id+")");
                    finish();

                }else{
                    // Any other intent_tag opens the editor prefilled in "edit" mode. The region
                    // codes go under province, city and area, while the display names taken from
                    // the *_val fields go under the *_name keys.
                    Intent intent = new Intent();
                    intent.setClass(ShippingAddressActivity.this, NewDeliveryAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", ConstantsData.addressList.get(position).id);
                    bundle.putString("intent_tag", "edit");
                    bundle.putString("accept_name", ConstantsData.addressList.get(position).accept_name);
                    bundle.putString("province", ConstantsData.addressList.get(position).province);
                    bundle.putString("city", ConstantsData.addressList.get(position).city);
                    bundle.putString("area", ConstantsData.addressList.get(position).area);
                    bundle.putString("province_name", ConstantsData.addressList.get(position).province_val);
                    bundle.putString("city_name", ConstantsData.addressList.get(position).city_val);
                    bundle.putString("area_name", ConstantsData.addressList.get(position).area_val);
                    bundle.putString("address", ConstantsData.addressList.get(position).address);
                    bundle.putString("zip", ConstantsData.addressList.get(position).zip);
                    bundle.putString("mobile", ConstantsData.addressList.get(position).mobile);
                    bundle.putString("is_default", ConstantsData.addressList.get(position).is_default);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 101);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child views are told apart by id: delete asks for confirmation, edit opens the
                // same prefilled editor as a row tap, and the item body sets the default.
                switch (view.getId()) {
                    case R.id.address_item_delete:
                        // Saved in the field because the row is removed only later, when the
                        // delete reply arrives.
                        getPosition = position;
                        showDial(getPosition);
                        break;
                    case R.id.address_item_edit:
                        Intent intent = new Intent();
                        intent.setClass(ShippingAddressActivity.this, NewDeliveryAddressActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", ConstantsData.addressList.get(position).id);
                        bundle.putString("intent_tag", "edit");
                        bundle.putString("accept_name", ConstantsData.addressList.get(position).accept_name);
                        bundle.putString("province", ConstantsData.addressList.get(position).province);
                        bundle.putString("city", ConstantsData.addressList.get(position).city);
                        bundle.putString("area", ConstantsData.addressList.get(position).area);
                        bundle.putString("province_name", ConstantsData.addressList.get(position).province_val);
                        bundle.putString("city_name", ConstantsData.addressList.get(position).city_val);
                        bundle.putString("area_name", ConstantsData.addressList.get(position).area_val);
                        bundle.putString("address", ConstantsData.addressList.get(position).address);
                        bundle.putString("zip", ConstantsData.addressList.get(position).zip);
                        bundle.putString("mobile", ConstantsData.addressList.get(position).mobile);
                        bundle.putString("is_default", ConstantsData.addressList.get(position).is_default);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 101);
                        break;
                    case R.id.address_item_ll:
                        // Only an address whose is_default is not "1" sends a request, so tapping
                        // the current default does nothing.
                        if (!ConstantsData.addressList.get(position).is_default.equals("1")) {
                            changeDefault(ConstantsData.addressList.get(position).id, "1");
                        }
                        break;
                }
            }
        });
    }

    /*
     * 删除提示框
     * */
    private void showDial(final int getPosition) {
        // The delete request goes out only from the positive button; cancel just closes the
        // dialog.
        new MaterialDialog.Builder(ShippingAddressActivity.this)
                .content(R.string.verify_delete_address)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The parameter shadows the field but carries the same index, saved at the
                        // click.
                        deleteAddress(ConstantsData.addressList.get(getPosition).id);
                        dialog.dismiss();
                    }
                }).show();
    }

    /*
     * 更改默认地址
     * */
    private void changeDefault(String id, String isDefault) {
        ClientParamsSC clientParamsSC = new ClientParamsSC();
        clientParamsSC.getMethod = "ucenter/address_default";
        clientParamsSC.params.put("token", ShareData.getToken());
        clientParamsSC.params.put("id", id);
        clientParamsSC.params.put("is_default", isDefault);
        // Uses what 101 and AddressListBean like the list load, so the reply goes through the same
        // branch of handlMessage. That branch replaces the whole list with the reply's address
        // field and redraws it.
        new NetTaskSC(handler.obtainMessage(101), clientParamsSC, AddressListBean.class).execute();
        showProgressDialog("正在加载...");
    }

    /*
     * 删除收货地址
     * */
    private void deleteAddress(String id) {
        ClientParamsSC clientParamsSC = new ClientParamsSC();
        clientParamsSC.getMethod = "ucenter/address_del";
        clientParamsSC.params.put("token", ShareData.getToken());
        clientParamsSC.params.put("id", id);
        // No bean class is passed; the delete reply is handled under what 102 using only its base
        // status and info.
        new NetTaskSC(handler.obtainMessage(102), clientParamsSC).execute();
        showProgressDialog("正在加载...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with result 102 reloads; any other result, such as a back press
        // returning RESULT_CANCELED, keeps the list as it is.
        switch (requestCode) {
            case 101:

                switch (resultCode) {
                    // 返回刷新
                    case 102:
                        getAddressList();
                        break;
                }
                break;
        }
    }

    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBodySC responseBodySC = (ResponseBodySC) msg.obj;
        switch (msg.what) {
            case 101:
                // When CommonUtils.dataStatus returns true, the reply is dropped and nothing on
                // screen changes.
                if (CommonUtils.dataStatus(responseBodySC.base.success, responseBodySC.base.info)) {
                    return;
                }
                AddressListBean addressListBean = (AddressListBean) responseBodySC.obj;
                // The first reply adopts the reply's list object. Later replies clear and refill
                // that same object in place, so the adapter built on it only needs to be notified.
                if (ConstantsData.addressList == null) {
                    ConstantsData.addressList = addressListBean.address;
                } else {
                    ConstantsData.addressList.clear();
                    ConstantsData.addressList.addAll(addressListBean.address);
                }
                // 适配器为空时创建，否则刷新
                if (mAdapter == null) {
                    mAdapter = new ShippingAddressAdapter(this, R.layout.adapter_shippingaddress, ConstantsData.addressList);
                    recyclerView.setAdapter(mAdapter);
                    setItemListener();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 102:
                if (CommonUtils.dataStatus(responseBodySC.base.success, responseBodySC.base.info)) {
                    return;
                }
                ToastUtils.showShort(responseBodySC.base.info);

                // Removes the row at the index saved when delete was tapped, and only after a
                // reply that passed the status check.
                mAdapter.remove(getPosition);

                break;
        }
    }
}
