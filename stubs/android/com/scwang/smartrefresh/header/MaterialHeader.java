// Stand-in for SmartRefreshLayout 1.x MaterialHeader: a white disc with a Material progress ring that follows the pull and spins while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {
    private final CircularProgressDrawable progress;
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final int discRadius;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        height = (int) (64 * density);
        discRadius = (int) (20 * density);
        discPaint.setColor(Color.WHITE);
        discPaint.setShadowLayer(2 * density, 0, density, 0x40000000);
        setLayerType(LAYER_TYPE_SOFTWARE, discPaint);
        progress = new CircularProgressDrawable(context);
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        progress.setColorSchemeColors(0xff0099cc, 0xffff4444, 0xff669900, 0xffaa66cc, 0xffff8800);
        progress.setCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == progress || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        canvas.drawCircle(cx, cy, discRadius, discPaint);
        int r = discRadius - discRadius / 5;
        progress.setBounds(cx - r, cy - r, cx + r, cy + r);
        progress.draw(canvas);
    }

    /**
     * This gets only the pull's share of the trigger distance, while the library's header
     * callbacks also receive offsets and heights.
     */
    @Override
    public void onMoving(float percent) {
        float shown = Math.min(1f, percent);
        progress.setArrowEnabled(true);
        progress.setArrowScale(shown);
        progress.setStartEndTrim(0f, 0.8f * shown);
        progress.setProgressRotation(0.5f * percent);
        invalidate();
    }

    @Override
    public void onStarted() {
        progress.setArrowEnabled(false);
        progress.start();
    }

    @Override
    public void onFinished() {
        progress.stop();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        progress.stop();
        super.onDetachedFromWindow();
    }
}
