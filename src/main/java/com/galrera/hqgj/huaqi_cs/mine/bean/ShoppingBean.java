/*
 * Holds one cart row for local use, and none of its fields has @Expose. The bol flags mark whether
 * the row stands for a goods item, a shop or a lapsed entry.
 */
package com.galrera.hqgj.huaqi_cs.mine.bean;

public class ShoppingBean {
    public String product_id;
    public String key;
    public String img;
    public String count;
    public String guiGe;
    public String commodityId;
    public String commodityName;
    public String shopName;
    public String shopId;
    public String sell_price;


    //辅助自定义
    public boolean bolCommodit = false; //转换为TopBottomBean 判断商品
    public boolean bolShop = false; //转换为TopBottomBean 判断店铺
    public boolean bolSX = false; //转换为TopBottomBean 判断失效
    /**
     * Starts at -1, outside any list index, until it is set.
     */
    public int position = -1;


}
