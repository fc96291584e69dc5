/*
 * Models a cart response. goodsList holds GoodsList entries, each with its SellerGoods and their
 * spec values, and delList holds entries of the same shape at the top level. All four nested types
 * are inner classes rather than static ones, so creating one in code needs an enclosing instance,
 * as in bean.new GoodsList(). Each constructor starts its list empty.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ShoppingJKBean {


    /**
     * Starts empty, so it is not null when goodsList is absent from the response.
     */
    @Expose
    public List<GoodsList> goodsList = new ArrayList<>();

    /**
     * Also starts empty. Its entries have the same fields as SellerGoods but are typed as DelList.
     */
    @Expose
    public List<DelList> delList = new ArrayList<>();

    public class GoodsList {
        /**
         * amount : 0.00
         * name : 测试21
         * id : 73
         */

        @Expose
        public String amount;

        @Expose
        public String name;
        @Expose
        public String id;

        @Expose
        public List<SellerGoods> seller_goods;

        /**
         * Runs whenever a GoodsList is created, so seller_goods is an empty list until JSON
         * supplies one.
         */
        public GoodsList() {
            this.seller_goods = new ArrayList<SellerGoods>();
        }

        /**
         * Its fields match DelList one to one, but the types differ, so moving an entry between
         * goodsList and delList means copying each field.
         */
        public class SellerGoods {
            /**
             * product_id : 34
             * name : 测试店铺
             * img : /public/uploads/20180405/57c5353d82c9f4f26a8847fdd8c9eca3.png!medium
             * sum : 0.00
             * cost_price : 0
             * sell_price : 0.00
             * count : 1
             * spec_array : []
             * key : c190546
             * goods_id : 45
             * goods_no : test34
             */

            @Expose
            public String product_id;
            @Expose
            public String name;
            @Expose
            public String img;
            /**
             * sum, cost_price and sell_price arrive as text such as 0.00 and need parsing before
             * arithmetic.
             */
            @Expose
            public String sum;
            @Expose
            public String cost_price;
            @Expose
            public String sell_price;
            @Expose
            public String count;
            @Expose
            public List<SpecArray> spec_array;
            /**
             * In the samples, key appears as c190546 here and as 22_29 in DelList, so treat it as
             * an opaque string rather than parsing it.
             */
            @Expose
            public String key;
            @Expose
            public String goods_id;
            @Expose
            public String goods_no;

            /**
             * Leaves spec_array empty, so an empty JSON array, as in the sample, and a missing key
             * read the same way.
             */
            public SellerGoods() {
                this.spec_array = new ArrayList<SpecArray>();
            }

            /**
             * A separate type from DelList.SpecArray despite having identical fields.
             */
            public class SpecArray {
                /**
                 * id : 3
                 * name : 依恶3
                 * tip :
                 * type : spec
                 * value : test
                 */

                @Expose
                public String id;
                @Expose
                public String name;
                @Expose
                public String tip;
                @Expose
                public String type;
                @Expose
                public String value;
            }
        }
    }

    public class DelList {

        /**
         * count : 1
         * spec_array : []
         * name : 依恶1
         * product_id : 22
         * sell_price : 0.00
         * key : 22_29
         * goods_id : 29
         * goods_no : 20180203191130999
         * sum : 3333
         * img : /public/uploads/20180209/toyota.png!medium
         * cost_price : 0
         */

        @Expose
        public String count;
        @Expose
        public String name;
        @Expose
        public String product_id;
        @Expose
        public String sell_price;
        /**
         * Like SellerGoods.key, this is an opaque string whose form differs between the two
         * samples.
         */
        @Expose
        public String key;
        @Expose
        public String goods_id;
        @Expose
        public String goods_no;
        /**
         * Text, such as 3333 in the sample, so it must be parsed before use.
         */
        @Expose
        public String sum;
        @Expose
        public String img;
        @Expose
        public String cost_price;
        @Expose
        public List<SpecArray> spec_array;

        /**
         * Leaves spec_array empty until JSON replaces it.
         */
        public DelList() {
            this.spec_array = new ArrayList<SpecArray>();
        }

        /**
         * Duplicates SellerGoods.SpecArray field for field, so code that reads spec values has to
         * handle each type separately.
         */
        public class SpecArray {
            /**
             * id : 3
             * name : 依恶3
             * tip :
             * type : spec
             * value : test
             */

            @Expose
            public String id;
            @Expose
            public String name;
            @Expose
            public String tip;
            @Expose
            public String type;
            @Expose
            public String value;
        }

    }

}
