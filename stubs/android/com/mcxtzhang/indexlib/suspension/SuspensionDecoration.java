// Stand-in for indexlib SuspensionDecoration: draws a group title above the first row of each tag, and keeps the current one stuck on top.
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * getItemOffsets reserves mTitleHeight above each row that starts a tag group, and onDraw paints
 * the title in that gap. onDrawOver pins the first visible row's title at the top, pushed up as
 * the next group nears. Positions are adapter positions less mHeaderViewCount, so header rows fall
 * outside mDatas and get no title.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private int mTitleHeight;
    private int mColorTitleBg = 0xFFEFEFEF;
    private int mColorTitleFont = 0xFF000000;
    private int mHeaderViewCount;
    private final int mTextPadding;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        mTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
    }

    public SuspensionDecoration setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        mColorTitleBg = color;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int size) {
        mPaint.setTextSize(size);
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        mColorTitleFont = color;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    public int getHeaderViewCount() {
        return mHeaderViewCount;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    private ISuspensionInterface item(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) return null;
        return mDatas.get(position);
    }

    private String tagAt(int position) {
        ISuspensionInterface bean = item(position);
        return bean == null ? null : bean.getSuspensionTag();
    }

    // A title goes above a row that shows one and whose tag differs from the row before it.
    private boolean startsGroup(int position) {
        ISuspensionInterface bean = item(position);
        if (bean == null || !bean.isShowSuspension() || bean.getSuspensionTag() == null) return false;
        return position == 0 || !bean.getSuspensionTag().equals(tagAt(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - mHeaderViewCount;
        outRect.set(0, startsGroup(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child) - mHeaderViewCount;
            if (!startsGroup(position)) continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
            drawTitle(c, left, right, bottom - mTitleHeight, tagAt(position));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first) - mHeaderViewCount;
        ISuspensionInterface bean = item(position);
        if (bean == null || !bean.isShowSuspension() || bean.getSuspensionTag() == null) return;
        int top = parent.getPaddingTop();
        String next = tagAt(position + 1);
        // The next group's title pushes this one up as it arrives.
        if (next != null && !next.equals(bean.getSuspensionTag()) && first.getBottom() < top + mTitleHeight) {
            top = first.getBottom() - mTitleHeight;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        c.save();
        c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        drawTitle(c, left, right, top, bean.getSuspensionTag());
        c.restore();
    }

    private void drawTitle(Canvas c, int left, int right, int top, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, top + mTitleHeight, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline is the gap's middle plus half the text's bounds height, which roughly
        // centres the glyphs; for example, height 90 and bounds 40 put it at top+65.
        c.drawText(tag, left + mTextPadding, top + mTitleHeight / 2f + mBounds.height() / 2f, mPaint);
    }
}
