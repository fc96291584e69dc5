/*
 * Gives each item of a horizontal list a left offset of space dp in pixels, and gives the last
 * item a right offset as well, so the row has equal gaps at both ends.
 */
package com.galrera.hqgj.huaqi_cs.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space (in dp) before each item of a horizontal list, and after the last one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int px = (int) (space * parent.getResources().getDisplayMetrics().density + 0.5f);
        outRect.left = px;
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Example: 8dp at density 1.5 is 12px; with 4 items, only position 3 gets right = 12.
        if (adapter != null && position == adapter.getItemCount() - 1) outRect.right = px;
    }
}
