/*
 * Maps an address-list response: Gson fills address with one AddressBean per entry, and every
 * field carries @Expose, so a Gson set to honour that annotation reads all of them.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AddressListBean {

    /**
     * Nothing initializes this, so it stays null when the response has no address key.
     */
    @Expose
    public List<AddressBean> address;

    public static class AddressBean {
        /**
         * id : 7
         * user_id : 11
         * accept_name : 18
         * province : 35
         * city : 354
         * area : 3541
         * zip : 181
         * address : 181
         * mobile : 18
         * telphone :
         * remark :
         * is_default : 0
         * country : null
         * province_val : 北京
         * city_val : 北京市
         * area_val : 石景山区
         */

        @Expose
        public String id;
        @Expose
        public String user_id;
        @Expose
        public String accept_name;
        /**
         * In the sample, province, city and area hold numeric ids as text, while province_val,
         * city_val and area_val hold the readable names.
         */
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
         * Typed Object, so a JSON null (as in the sample) or any other shape parses without a type
         * error.
         */
        @Expose
        public Object country;
        @Expose
        public String province_val;
        @Expose
        public String city_val;
        @Expose
        public String area_val;
    }
}
