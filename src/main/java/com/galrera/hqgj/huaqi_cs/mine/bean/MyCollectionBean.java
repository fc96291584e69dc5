/*
 * Holds a list of favorite entries, each carrying ids, a name, an image and a price as text.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionBean {

    @Expose
    public List<Collection> favorite;

    /**
     * Starts with an empty list, so favorite is not null when the key is missing.
     */
    public MyCollectionBean() {
        favorite = new ArrayList<>();
    }

    /**
     * Not static, so creating one outside this class needs an enclosing MyCollectionBean.
     */
    public class Collection {
        /**
         * id : 55号收藏id
         * goods_id : 28商品id
         * sell_price : 2000.00元
         */

        @Expose public String id;
        @Expose public String goods_id;
        @Expose public String name;
        @Expose public String img;
        @Expose public String sell_price;

    }
}
