/*
 * Shows shopping cart rows in a RecyclerView and keeps the per-row and per-shop selection flags in
 * the shared list in step with the host ShoppingActivity. Each bind picks one of two row forms by
 * the bean's bolSX flag. Flagged rows show their data and a button that opens a confirmation
 * dialog leading to isDelProducts. Other rows add a shop header, shop and item checkboxes, plus
 * and minus quantity controls and a swipe menu. Checkbox taps rewrite bolShop and bolCommodit
 * across rows sharing a shopId, report through checkBoxQX whether every row's shop flag is set,
 * then call settlementQuantity, setMoney and notifyDataSetChangedGX in that order.
 */
package com.galrera.hqgj.huaqi_cs.mine.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.activity.ShoppingActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.ShoppingBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class ShoppingActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order, public so it can be filled from outside; rows of one shop must sit
     * next to each other, since onBindViewHolder shows a shop header only where shopId differs
     * from the row above.
     */
    public List<ShoppingBean> list = new ArrayList<>();
    ShoppingActivity shoppingActivity;
    /**
     * Set to the current adapter position of a row when its delete button is tapped; starts at 0.
     */
    int pos = 0;
    LayoutInflater layoutInflater;

    public ShoppingActivityAdapter(ShoppingActivity shoppingActivity) {
        this.shoppingActivity = shoppingActivity;
        // The inflater is taken from the activity once and reused for every row.
        layoutInflater = LayoutInflater.from(shoppingActivity);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the adapter position here, because getItemViewType returns the position, so
        // it can index list directly to choose the layout: adapter_shoppingxx for bolSX rows,
        // adapter_shopping otherwise; both layouts are wrapped in MyViewHolder.
        if (list.get(viewType).bolSX) {
            // With a null root, the XML root's layout parameters are not resolved against parent;
            // RecyclerView supplies layout parameters when it attaches the row.
            return new MyViewHolder(layoutInflater.inflate(R.layout.adapter_shoppingxx, null, false));
        } else {
            return new MyViewHolder(layoutInflater.inflate(R.layout.adapter_shopping, null, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (list.get(position).bolSX) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Uses the bean's own position field, not the adapter position, so among flagged rows
            // only beans whose position is 0 show shopView.
            if (list.get(position).position == 0) {
                myViewHolder.shopView.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.shopView.setVisibility(View.GONE);
            }
            myViewHolder.tv_title.setText(list.get(position).commodityName);
            myViewHolder.tv_Content.setText(list.get(position).guiGe);
            myViewHolder.tv_sell_price.setText("￥" + list.get(position).sell_price);
            myViewHolder.tvQuantity.setText(list.get(position).count);
            GlideApp.with(shoppingActivity).load(list.get(position).img).error(R.drawable.app_img_bg).placeholder(R.drawable.app_img_bg).into(myViewHolder.imageLogo);
            // The clear button only asks for confirmation: isDelProducts runs on the positive
            // button alone, and the negative button just dismisses the dialog.
            myViewHolder.butQingKong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(shoppingActivity);
                    builder.setMessage("确定清除失效商品？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isDelProducts();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();


                }
            });
        } else {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Header rule: row 0 always shows shopView, and later rows show it only when their
            // shopId differs from the previous row's. Example: shopIds A, A, B give headers at
            // positions 0 and 2. shopId must be non-null, because equals is called on it.
            if (position == 0) {

                myViewHolder.shopView.setVisibility(View.VISIBLE);

            } else {
                if (list.get(position).shopId.equals(list.get(position - 1).shopId)) {
                    myViewHolder.shopView.setVisibility(View.GONE);
                } else {
                    myViewHolder.shopView.setVisibility(View.VISIBLE);

                }

            }
            myViewHolder.tv_title.setText(list.get(position).commodityName);
            myViewHolder.tv_Content.setText(list.get(position).guiGe);
            myViewHolder.tv_sell_price.setText("￥" + list.get(position).sell_price);
            myViewHolder.tvQuantity.setText(list.get(position).count);
            GlideApp.with(shoppingActivity).load(list.get(position).img).error(R.drawable.app_img_bg).placeholder(R.drawable.app_img_bg).into(myViewHolder.imageLogo);
            // viewLinear and tvShangPu get empty click listeners, so taps on them are taken and do
            // nothing.
            myViewHolder.viewLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            myViewHolder.tvShangPu.setText(list.get(position).shopName);
            // Both boxes are set from the bean flags on every bind; the handlers below change only
            // the bean flags, and the shown boxes match them again at the next bind.
            myViewHolder.shopCheckBox.setChecked(list.get(position).bolShop);
            myViewHolder.checkbox.setChecked(list.get(position).bolCommodit);
            myViewHolder.tvShangPu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //店铺选择按钮
            myViewHolder.shopCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every listener in this bind captures the bind-time position and is replaced
                    // at each bind. Checking a shop sets bolShop and bolCommodit on every row with
                    // the same shopId. bolYY then stays true only if no row in the whole list,
                    // flagged rows included, has bolShop false.
                    boolean bolYY = true;
                    if (list.get(position).bolShop == false) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(position).shopId.equals(list.get(i).shopId)) {
                                list.get(i).bolShop = true;
                                list.get(i).bolCommodit = true;
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).bolShop) {
                                bolYY = false;
                                break;
                            }
                        }
                        shoppingActivity.checkBoxQX(bolYY);
                    } else {
                        // Unchecking a shop clears both flags on all of its rows, and select-all
                        // is reported as false without scanning.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(position).shopId.equals(list.get(i).shopId)) {
                                list.get(i).bolShop = false;
                                list.get(i).bolCommodit = false;
                            }
                        }
                        shoppingActivity.checkBoxQX(false);

                    }
                    // These three calls come after the flags change, so the activity sees the
                    // updated selection.
                    shoppingActivity.settlementQuantity();
                    shoppingActivity.setMoney();
                    shoppingActivity.notifyDataSetChangedGX();
                }
            });

            //商品选择按钮
            myViewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bolShang ends true only if every row of this shop now has bolCommodit set,
                    // because the scan breaks at the first unset row. Example: shop A rows with
                    // true (just set) and false give false, so bolShop stays unset; with both
                    // true, every row of A gets bolShop.
                    boolean bolShang = false;
                    boolean bolYY = true;
                    if (list.get(position).bolCommodit == false) {
                        list.get(position).bolCommodit = true;

                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(position).shopId.equals(list.get(i).shopId)) {
                                if (list.get(i).bolCommodit) {
                                    bolShang = true;
                                } else {
                                    bolShang = false;
                                    break;
                                }

                            }
                        }
                        if (bolShang) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(position).shopId.equals(list.get(i).shopId)) {
                                    list.get(i).bolShop = true;
                                }
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).bolShop) {
                                bolYY = false;
                                break;
                            }

                        }
                        shoppingActivity.checkBoxQX(bolYY);
                    } else {
                        // Unchecking one item clears bolShop on all rows of its shop, because the
                        // shop is no longer fully selected, and reports select-all as false.
                        list.get(position).bolCommodit = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(position).shopId.equals(list.get(i).shopId)) {
                                list.get(i).bolShop = false;
                            }
                        }
                        shoppingActivity.checkBoxQX(false);
                    }
                    shoppingActivity.settlementQuantity();
                    shoppingActivity.setMoney();
                    shoppingActivity.notifyDataSetChangedGX();
                }
            });


            //商品选择按钮
            myViewHolder.onClickCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same logic as the checkbox handler above, attached to the view found by
                    // relative_shangpinCheckBox, so a tap there toggles the row's selection the
                    // same way.
                    boolean bolShang = false;
                    boolean bolYY = true;
                    if (list.get(position).bolCommodit == false) {
                        list.get(position).bolCommodit = true;

                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(position).shopId.equals(list.get(i).shopId)) {
                                if (list.get(i).bolCommodit) {
                                    bolShang = true;
                                } else {
                                    bolShang = false;
                                    break;
                                }

                            }
                        }
                        if (bolShang) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(position).shopId.equals(list.get(i).shopId)) {
                                    list.get(i).bolShop = true;
                                }
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).bolShop) {
                                bolYY = false;
                                break;
                            }

                        }
                        shoppingActivity.checkBoxQX(bolYY);
                    } else {
                        list.get(position).bolCommodit = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(position).shopId.equals(list.get(i).shopId)) {
                                list.get(i).bolShop = false;
                            }
                        }
                        shoppingActivity.checkBoxQX(false);
                    }
                    shoppingActivity.settlementQuantity();
                    shoppingActivity.setMoney();
                    shoppingActivity.notifyDataSetChangedGX();
                }
            });


            myViewHolder.viewJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus reads the shown text, not the bean's count. A value above 1 drops by
                    // one, while 1 or empty text becomes "1", so the shown quantity never goes
                    // below 1. Example: "3" gives "2". Non-numeric text makes Integer.parseInt
                    // throw NumberFormatException.
                    String current = myViewHolder.tvQuantity.getText().toString();
                    if (!StringUtils.isEmpty(current)) {
                        if (Integer.parseInt(current) > 1) {
                            int quantity = Integer.parseInt(myViewHolder.tvQuantity.getText().toString()) - 1;
                            myViewHolder.tvQuantity.setText(quantity + "");
                        } else {
                            myViewHolder.tvQuantity.setText("1");
                        }
                    } else {
                        myViewHolder.tvQuantity.setText("1");
                    }

                    // The shown text is changed before getInsertCart is called, so the call
                    // carries the new value. The type string is "goods" when guiGe is empty and
                    // "product" otherwise. The 2 marks a decrease, where the plus button passes 1,
                    // and both the quantity and price views are handed over.
                    String strQuantity = myViewHolder.tvQuantity.getText().toString();
                    if (StringUtils.isEmpty(list.get(position).guiGe)) {
                        //修改购物车
                        shoppingActivity.getInsertCart(position, list.get(position).key, list.get(position).product_id, list.get(position).commodityId, "goods", strQuantity, 2, myViewHolder.tvQuantity, myViewHolder.tv_sell_price);

                    } else {
                        //修改购物车
                        shoppingActivity.getInsertCart(position, list.get(position).key, list.get(position).product_id, list.get(position).commodityId, "product", strQuantity, 2, myViewHolder.tvQuantity, myViewHolder.tv_sell_price);
                    }
                }
            });

            myViewHolder.viewJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus adds one to the shown number, or shows "1" when the text is empty;
                    // there is no upper bound here. Example: "2" gives "3".
                    String current = myViewHolder.tvQuantity.getText().toString();
                    if (!StringUtils.isEmpty(current)) {
                        int quantity = Integer.parseInt(current) + 1;
                        myViewHolder.tvQuantity.setText(quantity + "");
                    } else {
                        myViewHolder.tvQuantity.setText("1");
                    }

                    // Same getInsertCart call as the minus button, but with 1 in place of 2.
                    String strQuantity = myViewHolder.tvQuantity.getText().toString();
                    if (StringUtils.isEmpty(list.get(position).guiGe)) {
                        //修改购物车
                        shoppingActivity.getInsertCart(position, list.get(position).key, list.get(position).product_id, list.get(position).commodityId, "goods", strQuantity, 1, myViewHolder.tvQuantity, myViewHolder.tv_sell_price);

                    } else {
                        //修改购物车
                        shoppingActivity.getInsertCart(position, list.get(position).key, list.get(position).product_id, list.get(position).commodityId, "product", strQuantity, 1, myViewHolder.tvQuantity, myViewHolder.tv_sell_price);
                    }
                }
            });

            myViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe menu is closed, and settlementQuantity and setMoney run before
                    // removeCart is called.
                    myViewHolder.swipeMenuLayout.quickClose();
                    shoppingActivity.settlementQuantity();
                    shoppingActivity.setMoney();
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the captured bind-time position. It returns RecyclerView.NO_POSITION (-1)
                    // when the holder has no current position, and list.get would then throw. Both
                    // branches below pass the same key.
                    pos = myViewHolder.getAdapterPosition();
                    if (StringUtils.isEmpty(list.get(position).guiGe)) {

                        removeCart(list.get(myViewHolder.getAdapterPosition()).key);

                    } else {
                        removeCart(list.get(myViewHolder.getAdapterPosition()).key);
                    }


                }
            });

            myViewHolder.btnUnRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the commodityId of the row bound at this position, then closes the
                    // swipe menu.
                    favoriteAdd(list.get(position).commodityId);
                    myViewHolder.swipeMenuLayout.quickClose();
                }
            });


        }


    }


    @Override
    public int getItemCount() {
        // Each bean is one row, flagged or not.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so onCreateViewHolder can read
        // the bean at viewType. It also means a recycled holder is only reused at the same
        // position.
        return position;
    }

    /**
     * Called from btnUnRead with the row's commodityId; the body here is empty.
     */
    public void favoriteAdd(String strId) {

    }

    //清空失效商品
    public void isDelProducts() {

    }

    /**
     * Called from the delete button with the row's key field.
     */
    public void removeCart(String key) {

    }


    /**
     * Holds the views of either row layout. findViewById returns null for an id missing from the
     * inflated layout. The bolSX branch reads only imageLogo, the title, content and price text
     * views, tvQuantity, shopView and butQingKong.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageLogo;
        TextView tv_title;
        TextView tv_Content;
        TextView tv_sell_price;
        TextView tvQuantity;
        View viewJian;
        View viewJia;
        View shopView;
        Button btnUnRead;
        Button btnDelete;
        CheckBox checkbox;
        CheckBox shopCheckBox;
        LinearLayout viewLinear;
        View onClickCheckBox;
        TextView tvShangPu;
        SwipeMenuLayout swipeMenuLayout;
        Button butQingKong;

        @SuppressLint("WrongViewCast")
        public MyViewHolder(View itemView) {
            super(itemView);
            onClickCheckBox = itemView.findViewById(R.id.relative_shangpinCheckBox);
            shopCheckBox = (CheckBox) itemView.findViewById(R.id.shopCheckBox);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            viewJia = itemView.findViewById(R.id.viewJia);
            viewJian = itemView.findViewById(R.id.viewJian);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_Quantity);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            // Lookups without a cast rely on the generic return type of findViewById.
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout);
            shopView = itemView.findViewById(R.id.shopView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            viewLinear = itemView.findViewById(R.id.viewLinear);
            tv_Content = itemView.findViewById(R.id.tv_Content);
            tv_sell_price = (TextView) itemView.findViewById(R.id.tv_sell_price);
            btnUnRead = (Button) itemView.findViewById(R.id.btnUnRead);
            imageLogo = (ImageView) itemView.findViewById(R.id.imageLogo);
            tvShangPu = itemView.findViewById(R.id.tvShangPu);
            butQingKong = itemView.findViewById(R.id.butQingKong);
        }
    }

    /**
     * Looks up only the seven views that the bolSX branch uses; onCreateViewHolder builds
     * MyViewHolder for both layouts.
     */
    class MyViewHolderXX extends RecyclerView.ViewHolder {
        ImageView imageLogo;
        TextView tv_title;
        TextView tv_Content;
        TextView tv_sell_price;
        TextView tvQuantity;
        View shopView;
        Button butQingKong;

        @SuppressLint("WrongViewCast")
        public MyViewHolderXX(View itemView) {
            super(itemView);
            tvQuantity = (TextView) itemView.findViewById(R.id.tv_Quantity);
            shopView = itemView.findViewById(R.id.shopView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_Content = itemView.findViewById(R.id.tv_Content);
            tv_sell_price = (TextView) itemView.findViewById(R.id.tv_sell_price);
            imageLogo = (ImageView) itemView.findViewById(R.id.imageLogo);
            butQingKong = itemView.findViewById(R.id.butQingKong);
        }
    }


}
