/*
 * Runs the shopping cart screen: a pull-to-refresh list of ShoppingBean items in
 * ShoppingActivityAdapter, a bottom bar with select-all, selected count, total and checkout, and
 * an edit panel with share, favorite and delete. Selection lives in each item's bolCommodit flag,
 * and select-all also sets bolShop. After each change, settlementQuantity and setMoney recompute
 * the count and the total from those flags. Delete and favorite count the selected items and
 * confirm in a dialog. They then join the selected keys or commodity ids with commas and pass the
 * string to removeCart or favoriteAddAll. Reloading goes through getCart, called from
 * pull-to-refresh and from onResume.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.ShoppingActivityAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.ShoppingBean;
import com.galrera.hqgj.huaqi_cs.mine.bean.ShoppingJKBean;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class ShoppingActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    ShoppingActivityAdapter adapter;
    /**
     * tvBianJi is a CheckBox used as the edit toggle; its checked state decides whether
     * relativeBianJi, the edit panel, is shown.
     */
    CheckBox checkBox, tvBianJi;
    RelativeLayout relativeBianJi;
    /**
     * tvNum and tv_sell_price hold the quantity and price views of the row last passed to
     * getInsertCart.
     */
    TextView tvQuantity, tvMoney, tvNum, tv_sell_price;
    public View linNoResult, jieSuann;
    /**
     * While this is null, getInsertCart returns without doing anything.
     */
    ShoppingJKBean shoppingJKBean;
    /**
     * Row index saved by getInsertCart together with the two views above.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.status_bar_title).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.getStatusBarHeight(this)));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner scales in and comes to rest 30dp below the top, drawn in white.
        swipeRefreshLayout.setProgressViewOffset(true, 0, CommonUtils.dip2px(this, 30));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorWhite);
        swipeRefreshLayout.setOnRefreshListener(this);
        findViewById(R.id.butFenXiang).setOnClickListener(this);
        findViewById(R.id.butShouCang).setOnClickListener(this);
        findViewById(R.id.butShanChu).setOnClickListener(this);
        tvBianJi = (CheckBox) findViewById(R.id.tvBianJi);
        tvBianJi.setOnClickListener(this);
        relativeBianJi = (RelativeLayout) findViewById(R.id.relativeBianJi);
        tvQuantity = (TextView) findViewById(R.id.tvQuantity);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        linNoResult = findViewById(R.id.linNoResult);
        jieSuann = findViewById(R.id.jieSuann);
        findViewById(R.id.viewJieSuan).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShoppingActivityAdapter(this);
        recyclerView.setAdapter(adapter);
        showProgressDialog("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBianJi://编辑
                // A CheckBox flips its own checked state before onClick runs, so isChecked already
                // gives the new state. Checked means edit mode, labelled "完成" with the panel
                // visible; unchecked shows "编辑" and hides the panel.
                if (tvBianJi.isChecked()) {
                    tvBianJi.setChecked(true);
                    tvBianJi.setText("完成");
                    relativeBianJi.setVisibility(View.VISIBLE);
                } else {
                    tvBianJi.setChecked(false);
                    tvBianJi.setText("编辑");
                    relativeBianJi.setVisibility(View.GONE);
                }
                break;

            case R.id.checkBox://全选
                // The same toggle rule applies here: the new state of the select-all box is copied
                // to both flags of every item.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    for (int i = 0; i < adapter.list.size(); i++) {
                        adapter.list.get(i).bolShop = true;
                        adapter.list.get(i).bolCommodit = true;
                    }
                } else {
                    checkBox.setChecked(false);
                    for (int i = 0; i < adapter.list.size(); i++) {
                        adapter.list.get(i).bolShop = false;
                        adapter.list.get(i).bolCommodit = false;
                    }
                }
                // The count and the total are recomputed from the flags just set, then the rows
                // are redrawn so their own checkboxes match.
                settlementQuantity();
                setMoney();
                notifyDataSetChangedGX();
                break;
            case R.id.viewJieSuan://结算
                addConfrimOrder();
                break;

            case R.id.butFenXiang://分享
                popupWindowShare();
                break;
            case R.id.butShanChu://删除
                deleteSP();
                break;

            case R.id.butShouCang://收藏
                collectionSP();
                break;
        }
    }

    /**
     * Rebuilds the adapter on the same list and attaches it anew, so every row is bound from
     * scratch. notifyDataSetChangedGX below keeps the current adapter and only notifies it.
     */
    public void notifyDataSetChanged() {
        List<ShoppingBean> list = adapter.list;
        adapter = new ShoppingActivityAdapter(this);
        adapter.list = list;
        recyclerView.setAdapter(adapter);
    }

    public void notifyDataSetChangedGX() {
        adapter.notifyDataSetChanged();
    }

    /*
     * 改变全选按钮状态
     * */
    public void checkBoxQX(boolean bol) {
        // setChecked does not fire the OnClickListener, so this changes only the box and leaves
        // the items' flags alone.
        checkBox.setChecked(bol);
    }

    /*
     * 结算商品总数量
     * */
    public void settlementQuantity() {
        // Counts selected items, not their quantities: 3 of 5 items selected shows "（3）".
        int selected = 0;
        for (int i = 0; i < adapter.list.size(); i++) {
            if (adapter.list.get(i).bolCommodit) {
                selected++;
            }
        }
        tvQuantity.setText("（" + selected + "）");

    }

    /*
     * 设置合计
     * */
    public void setMoney() {
        // Adds sell_price once per selected item, exactly, as a BigDecimal. Prices "12.50" and "7.5"
        // show "合计： ￥20.00". A price that is not a number makes new BigDecimal throw.
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < adapter.list.size(); i++) {
            if (adapter.list.get(i).bolCommodit) {
                total = total.add(new BigDecimal(adapter.list.get(i).sell_price));
            }
        }
        // With nothing selected, the total keeps its starting scale of 2 and shows "合计： ￥0.00". A
        // lone "7.5" shows ￥7.50, because add keeps the larger scale.
        tvMoney.setText("合计： ￥" + total);
    }

    /*
     * 删除的商品
     * */
    public void deleteSP() {
        int selected = 0;
        for (int i = 0; i < adapter.list.size(); i++) {
            if (adapter.list.get(i).bolCommodit) {
                selected++;
            }
        }
        // With nothing selected, no dialog appears.
        if (selected == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The number in the message is the count of selected items, the same count
        // settlementQuantity shows.
        builder.setMessage("确认要删除这" + selected + "种商品吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Joins the keys of selected items with commas and no leading comma. Keys a, b, c
                // give "a,b,c". index here only decides whether a comma is needed.
                StringBuffer stringBuffer = new StringBuffer();
                int index = 0;
                for (ShoppingBean shoppingBean : adapter.list) {
                    if (shoppingBean.bolCommodit) {
                        if (index != 0) {
                            stringBuffer.append(",");
                        }
                        stringBuffer.append(shoppingBean.key);
                        index++;
                    }
                }
                // Called only from the confirm button, with the joined keys.
                removeCart(stringBuffer.toString());
            }
        });
        // Cancel needs no code; the dialog closes itself.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


            }
        });
        builder.show();
    }

    /*
     * 收藏的商品
     * */
    public void collectionSP() {
        int selected = 0;
        for (int i = 0; i < adapter.list.size(); i++) {
            if (adapter.list.get(i).bolCommodit) {
                selected++;
            }
        }
        if (selected == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要将" + selected + "种商品移入收藏吗？");
        builder.setPositiveButton("移入收藏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Same join as in deleteSP but over commodityId, so ids 7 and 9 give "7,9".
                Iterator<ShoppingBean> it = adapter.list.iterator();
                StringBuffer stringBuffer = new StringBuffer();
                int index = 0;
                while (it.hasNext()) {
                    ShoppingBean shoppingBean = it.next();
                    if (shoppingBean.bolCommodit) {
                        if (index != 0) {
                            stringBuffer.append(",");
                        }
                        stringBuffer.append(shoppingBean.commodityId);
                        index++;
                    }

                }
                favoriteAddAll(stringBuffer.toString());
            }
        });
        // The negative button only closes the dialog.
        builder.setNegativeButton("我在想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /*
     * 分享
     * */
    public void popupWindowShare() {
//        将布局文件转换成对应view对象
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_share_popxml, null);
//        将view对象封装为PopupWindow
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
//        设置焦点，响应点击事件,响应返回事件
        popupWindow.setFocusable(true);
//        设置弹入弹出动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
//        指定任意位置将PopupWindow消除响应返回按钮
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
//        在底部显示
        popupWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        // Tapping pop_layout or cancel_pop closes the popup.
        view.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.cancel_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.to_wx_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each share target only shows a toast naming it, and the popup stays open.
                Toast.makeText(ShoppingActivity.this,"微信好友分享",Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.to_wx_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ShoppingActivity.this,"微信朋友圈分享",Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.to_qq_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ShoppingActivity.this,"QQ好友分享",Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.to_qq_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ShoppingActivity.this,"QQ空间分享",Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.to_xl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ShoppingActivity.this,"新浪微博分享",Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.to_lj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ShoppingActivity.this,"复制链接",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 刷新*/
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through getCart, the same call onResume makes.
        getCart();
    }

    public void getCart() {
    }

    /*
     * 购物车数量修改
     * */
    public void getInsertCart(int position, String key, String sku, String id, String type, String quantity, int operation, TextView tvNum, TextView tv_sell_price) {
        // Nothing happens until shoppingJKBean is set. Otherwise, the row's views and index are
        // kept in fields so they outlive this call, and a progress dialog is shown.
        if (shoppingJKBean == null) {
            return;
        }
        this.tvNum = tvNum;
        this.tv_sell_price = tv_sell_price;
        this.position = position;
        showProgressDialog("");
    }

    /*
     * 生成订单
     * */
    public void addConfrimOrder() {
        // Checkout does nothing when no item is selected.
        int selected = 0;
        for (int i = 0; i < adapter.list.size(); i++) {
            if (adapter.list.get(i).bolCommodit) {
                selected++;
            }
        }
        if (selected == 0) {
            return;
        }
        showProgressDialog("");
    }

    /*
     * 购物车的商品删除
     * */
    public void removeCart(String keys) {
        showProgressDialog("");
    }

    /*
     * 购物车的商品收藏
     * */
    public void favoriteAddAll(String commodityIds) {
        showProgressDialog("");
    }

    @Override
    public void handlMessage(Message msg) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload while a pull-to-refresh is already running, and also whenever the
        // shared CommonUtils.bol flag is false.
        if (!swipeRefreshLayout.isRefreshing() && CommonUtils.bol) {
            getCart();
        }
    }
}
