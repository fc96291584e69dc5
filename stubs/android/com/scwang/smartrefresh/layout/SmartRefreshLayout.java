// Stand-in for SmartRefreshLayout 1.x SmartRefreshLayout: a vertical container around one content view; pulling down at its top refreshes, pulling up at its bottom loads more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private View content;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean headerTranslatesContent = true;

    private int state = IDLE;
    /** How far the content is pulled: positive down (header shows), negative up (footer shows). */
    private int offset;
    private ValueAnimator animator;
    private final int touchSlop;
    private final int defaultTrigger;
    private float downX;
    private float downY;
    private float startY;
    private int startOffset;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = child;
            } else if (content == null) {
                content = child;
            }
        }
        bringHeaderToFront();
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        header = (View) refreshHeader;
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter refreshFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = (View) refreshFooter;
        addView(footer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bringHeaderToFront();
        return this;
    }

    /** With false the header slides over the content, which stays in place. */
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        headerTranslatesContent = enabled;
        applyOffset();
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Finishing takes effect at once and is ignored unless a refresh is running, whereas the
        // library's finishRefresh() keeps the refresh shown for a short minimum time and plays the
        // header's finish step before retracting.
        if (state == REFRESHING) {
            state = IDLE;
            if (header != null) {
                ((RefreshHeader) header).onFinished();
            }
            animateTo(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            if (footer != null) {
                ((RefreshFooter) footer).onFinished();
            }
            animateTo(0);
        }
        return this;
    }

    private void bringHeaderToFront() {
        if (header != null && indexOfChild(header) != getChildCount() - 1) {
            // Drawn last, so a header that does not move the content is seen over it.
            header.bringToFront();
        }
    }

    private int headerTrigger() {
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : defaultTrigger;
    }

    private int footerTrigger() {
        return footer != null && footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : defaultTrigger;
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) {
            header.measure(innerWidth, anyHeight);
        }
        if (footer != null) {
            footer.measure(innerWidth, anyHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        // The header waits just above the top edge and the footer just below the bottom edge;
        // the pull offset moves them into sight.
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            int bottom = getMeasuredHeight() - getPaddingBottom();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
        applyOffset();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        follow(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Reached when no child took the touch: keep following it, it may become a pull.
            follow(ev);
            return state == IDLE || dragging;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, kept on the side the pull started.
                int next = startOffset + (int) ((ev.getY() - startY) / 2);
                if (state == PULL_DOWN) {
                    next = Math.max(0, Math.min(next, headerTrigger() * 3));
                } else {
                    next = Math.min(0, Math.max(next, -footerTrigger() * 3));
                }
                moveTo(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    /** Watches a touch that is not yet a pull and starts one when it drags past the edge. */
    private void follow(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != IDLE || dragging) {
                    break;
                }
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
                    break;
                }
                // A pull down starts only when a refresh listener is set, and a pull up only when
                // a load-more listener is set; the library decides this with its own enable flags
                // instead.
                if (dy > 0 && refreshListener != null && !canScroll(content, downX, downY, -1)) {
                    beginDrag(PULL_DOWN, ev.getY());
                } else if (dy < 0 && loadMoreListener != null && !canScroll(content, downX, downY, 1)) {
                    beginDrag(PULL_UP, ev.getY());
                }
                break;
            default:
                break;
        }
    }

    private void beginDrag(int direction, float y) {
        if (animator != null) {
            animator.cancel();
        }
        state = direction;
        dragging = true;
        startY = y;
        startOffset = offset;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release(boolean lifted) {
        if (state == PULL_DOWN && lifted && offset >= headerTrigger()) {
            state = REFRESHING;
            if (header != null) {
                ((RefreshHeader) header).onStarted();
            }
            animateTo(headerTrigger());
            refreshListener.onRefresh(this);
        } else if (state == PULL_UP && lifted && -offset >= footerTrigger()) {
            state = LOADING;
            if (footer != null) {
                ((RefreshFooter) footer).onStarted();
            }
            animateTo(-footerTrigger());
            loadMoreListener.onLoadMore(this);
        } else {
            state = IDLE;
            animateTo(0);
        }
    }

    /** True when a view under the point (in this layout's coordinates) can still scroll that way. */
    private static boolean canScroll(View view, float x, float y, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, localX, localY, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- moving ----

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void moveTo(int value) {
        offset = value;
        applyOffset();
        // The header hears of movement only while the finger drags, because release() has already
        // moved the state off PULL_DOWN before it animates, and the footer never hears of
        // movement; the library also reports movement while the layout springs back.
        if (state == PULL_DOWN && header != null) {
            ((RefreshHeader) header).onMoving(offset / (float) headerTrigger());
        }
    }

    private void applyOffset() {
        int down = Math.max(offset, 0);
        int up = Math.min(offset, 0);
        if (header != null) {
            header.setTranslationY(down);
        }
        if (footer != null) {
            footer.setTranslationY(up);
        }
        if (content != null) {
            content.setTranslationY((headerTranslatesContent ? down : 0) + up);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
