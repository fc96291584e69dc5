/*
 * Wraps an address list whose entries repeat AddressListBean.AddressBean field for field and add a
 * bolbank flag that starts false.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BankCardBean {

    /**
     * id : 6
     * user_id : 43
     * province : 11
     * city : 110
     * area : 1102
     * zip : 
     * telphone : 
     * remark : 
     * is_default : 1
     * country : null
     * province_val : 北京
     * city_val : 北京市
     * area_val : 东城区
     */

    @Expose
    public List<AddressBean> address;

    /**
     * A separate type from AddressListBean.AddressBean, so a list of one cannot be passed where a
     * list of the other is expected.
     */
    public static class AddressBean {
        @Expose
        public String id;
        @Expose
        public String user_id;
        @Expose
        public String accept_name;
        @Expose
        public String province;
        @Expose
        public String city;
        @Expose
        public String area;
        @Expose
        public String zip;
        @Expose
        public String address;
        @Expose
        public String mobile;
        @Expose
        public String telphone;
        @Expose
        public String remark;
        @Expose
        public String is_default;

        /**
         * Typed Object, so a null country, as in the sample, parses without a type error.
         */
        @Expose
        public Object country;
        @Expose
        public String province_val;
        @Expose
        public String city_val;
        @Expose
        public String area_val;

        /**
         * Boxed and exposed, so it can hold null as well as its default false.
         */
        @Expose
        public Boolean bolbank = false;
    }
}
