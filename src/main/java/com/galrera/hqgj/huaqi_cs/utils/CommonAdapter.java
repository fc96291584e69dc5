/*
 * Generic RecyclerView adapter: onCreateViewHolder inflates the same layout id for every row, and
 * onBindViewHolder hands the item at that position to the subclass's convert. Rows use this
 * package's ViewHolder, built from the inflated view.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter whose rows all use one layout; a subclass only fills a row from its item.
 * The list may be null (no rows).
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Called on every bind, including rebinding a recycled holder, so it must set every view it
     * uses.
     */
    public abstract void convert(ViewHolder holder, T t);

    /**
     * Replaces the rows and redraws them.
     */
    public void setDatas(List<T> datas) {
        // Keeps the given list instance itself; passing null empties the adapter, because
        // getItemCount then returns 0.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
