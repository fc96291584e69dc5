/*
 * Sets each grid cell's offsets from its adapter position so that every gap, the outer edges
 * included, is the same number of pixels.
 */
package com.galrera.hqgj.huaqi_cs.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even space (in dp) around and between the cells of a grid of spanCount columns, the outer edges
 * included.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public GridSpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int px = (int) (space * parent.getResources().getDisplayMetrics().density + 0.5f);
        int column = position % spanCount;
        // Example: 10dp at density 2 is 20px. With 3 columns the lefts are 20, 14 and 7 and the
        // rights are 6, 13 and 20, so each inner gap is 6+14 or 13+7, which is 20px.
        outRect.left = px - column * px / spanCount;
        outRect.right = (column + 1) * px / spanCount;
        if (position < spanCount) outRect.top = px;
        outRect.bottom = px;
    }
}
