package com.galrera.hqgj.huaqi_cs.constants;

import com.galrera.hqgj.huaqi_cs.mine.bean.AddressListBean;

import java.util.List;

/**
 * Data shared between screens.
 */
public class ConstantsData {
    /**
     * The user's delivery addresses, as the address list last loaded them.
     */
    public static List<AddressListBean.AddressBean> addressList;
}
