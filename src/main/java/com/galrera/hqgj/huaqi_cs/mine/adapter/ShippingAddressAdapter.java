/*
 * Binds shipping address items into rows showing the recipient name, mobile number and the full
 * address. Each row also shows a default marker with its own icon, colour and label. Clicks on the
 * row, edit and delete views are registered as child clicks, so the activity's item-child-click
 * listener decides what each one does.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.activity.ShippingAddressActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.AddressListBean;

import java.util.List;

/**
 * 我的地址收货地址管理适配器
 */

public class ShippingAddressAdapter extends BaseQuickAdapter<AddressListBean.AddressBean,BaseViewHolder>{
    public ShippingAddressAdapter(ShippingAddressActivity shippingAddressActivity,int layoutResId, @Nullable List<AddressListBean.AddressBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressListBean.AddressBean item) {
        // accept_name and mobile are shown as given, with no formatting.
        helper.setText(R.id.address_item_name, item.accept_name);
        helper.setText(R.id.address_item_phone, item.mobile);

        // The parts are joined with no separators. A province "A", city "B", area "C" and address
        // "D" display as "ABCD".
        helper.setText(R.id.address_item_content, item.province_val + item.city_val + item.area_val + item.address);
        // is_default must not be null, since equals is called on it. Only "1" counts as default;
        // any other value shows the gray set-as-default label.
        if (item.is_default.equals("1")) {
            helper.setImageResource(R.id.address_item_img, R.drawable.morendizhixuanzhong);
            helper.setTextColor(R.id.address_item_default, mContext.getResources().getColor(R.color.colorTheme));
            helper.setText(R.id.address_item_default, R.string.address_default);
        } else {
            helper.setImageResource(R.id.address_item_img, R.drawable.morendizhiweixuanzhong);
            helper.setTextColor(R.id.address_item_default, mContext.getResources().getColor(R.color.colorGray));
            helper.setText(R.id.address_item_default,R.string.address_default_set);
        }

        // These three ids are reported through BaseQuickAdapter's item-child-click listener, which
        // receives the clicked view and the row position.
        helper.addOnClickListener(R.id.address_item_ll);
        helper.addOnClickListener(R.id.address_item_edit);
        helper.addOnClickListener(R.id.address_item_delete);
    }
}
