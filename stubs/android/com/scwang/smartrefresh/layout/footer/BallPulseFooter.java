// Stand-in for SmartRefreshLayout 1.x BallPulseFooter: three dots that pulse while more is loading.
package com.scwang.smartrefresh.layout.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class BallPulseFooter extends View implements RefreshFooter {
    private static final int IDLE_COLOR = 0xffeeeeee;
    private static final int LOADING_COLOR = 0xff999999;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final float radius;
    private final float gap;
    private ValueAnimator pulse;
    private float phase;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        height = (int) (60 * density);
        radius = 4 * density;
        gap = 6 * density;
        paint.setColor(IDLE_COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (pulse != null) {
                // Each dot shrinks and grows a third of a cycle after the one before it.
                scale = 0.3f + 0.7f * (float) Math.abs(Math.cos(Math.PI * (phase - i / 3f)));
            }
            canvas.drawCircle(cx + (i - 1) * (2 * radius + gap), cy, radius * scale, paint);
        }
    }

    @Override
    public void onStarted() {
        paint.setColor(LOADING_COLOR);
        if (pulse == null) {
            pulse = ValueAnimator.ofFloat(0f, 1f);
            pulse.setDuration(750);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setInterpolator(new LinearInterpolator());
            pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            pulse.start();
        }
    }

    /**
     * Takes no arguments and returns nothing, while the 1.x footer's onFinish takes the layout and
     * a success flag and returns a delay before the footer closes.
     */
    @Override
    public void onFinished() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        paint.setColor(IDLE_COLOR);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        onFinished();
        super.onDetachedFromWindow();
    }
}
