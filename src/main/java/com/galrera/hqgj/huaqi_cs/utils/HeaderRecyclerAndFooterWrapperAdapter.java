/*
 * Puts header rows in front of the rows of an inner RecyclerView adapter. Headers live in a
 * SparseArray keyed by slot. Positions below the header count map to the array's entries in key
 * order, and later positions are shifted down by that count and passed to the inner adapter.
 * Header view holders are created here from the layout id and bound through the subclass's
 * onBindHeaderHolder.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Wraps an adapter and shows header rows before its rows. Headers are kept by slot: they show in
 * slot order, and an unused slot takes no row, so a header set at slot 1 alone is the first row.
 * A header row's view type is its layout id. After the inner adapter's data changes, call
 * notifyDataSetChanged on this one.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * valueAt walks the entries in ascending key order, which is what makes slot order the display
     * order.
     */
    private final SparseArray<Header> mHeaders = new SparseArray<>();

    private static class Header {
        final int layoutId;
        final Object data;

        Header(int layoutId, Object data) {
            this.layoutId = layoutId;
            this.data = data;
        }
    }

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    /**
     * Binds a header row. headerPos is the row's position (the headers come first).
     */
    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);

    /**
     * Puts (or replaces) the header in slot headerPos.
     */
    public void setHeaderView(int headerPos, int layoutId, Object data) {
        mHeaders.put(headerPos, new Header(layoutId, data));
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with slots 1 and 5 set there are two headers, so position 1 is slot 5's header
        // and position 2 is the inner adapter's row 0.
        if (position < getHeaderViewCount()) return mHeaders.valueAt(position).layoutId;
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (int i = 0; i < mHeaders.size(); i++) {
            if (mHeaders.valueAt(i).layoutId == viewType) {
                // Any view type equal to a header's layout id is taken as a header, so the inner
                // adapter's view types must differ from those ids.
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
            }
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderViewCount()) {
            Header header = mHeaders.valueAt(position);
            // The cast holds because header holders are always created as this package's
            // ViewHolder in onCreateViewHolder.
            onBindHeaderHolder((ViewHolder) holder, position, header.layoutId, header.data);
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }
}
