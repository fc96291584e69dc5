/*
 * Gives every row but the first a top offset of space dp, converted to pixels with rounding.
 */
package com.galrera.hqgj.huaqi_cs.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space (in dp) between the rows of a vertical list.
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public LinearSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, and neither does NO_POSITION (-1), which a view being removed
        // can have.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = (int) (space * parent.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
