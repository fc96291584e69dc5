/*
 * Spreads the space between the cells of a grid so that no cell has an offset on an outer edge.
 * The span count comes from the GridLayoutManager, or is 1 for any other layout manager.
 */
package com.galrera.hqgj.huaqi_cs.views;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space (in dp) only between the cells of a GridLayoutManager grid, none on its outer edges, so the
 * cells of each row stay equally wide.
 */
public class TradeGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public TradeGridItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int px = (int) (space * parent.getResources().getDisplayMetrics().density + 0.5f);
        int column = position % spanCount;
        // Example: 20px and 3 columns give lefts of 0, 6 and 13 and rights of 14, 7 and 0. The
        // inner gaps are 14+6 and 7+13, and the first row gets no top.
        outRect.left = column * px / spanCount;
        outRect.right = px - (column + 1) * px / spanCount;
        if (position >= spanCount) outRect.top = px;
    }
}
