// Stand-in for boommenu BoomMenuButton: a round button that opens a dialog with one row per added HamButton; a row calls its listener with its index.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends View {
    private final List<HamButton.Builder> mBuilders = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PiecePlaceEnum mPiecePlaceEnum = PiecePlaceEnum.Unknown;
    private Dialog mDialog;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoomMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("bmb_piecePlaceEnum".equals(attrs.getAttributeName(i))) {
                    mPiecePlaceEnum = piecePlace(attrs.getAttributeValue(i), attrs.getAttributeIntValue(i, 0));
                }
            }
        }
    }

    // The layout names the piece place as "piecePlace_ham_N", or as an enum attribute whose value is N.
    private static PiecePlaceEnum piecePlace(String raw, int value) {
        int n = value;
        if (raw != null && raw.startsWith("piecePlace_ham_")) {
            try {
                n = Integer.parseInt(raw.substring("piecePlace_ham_".length()));
            } catch (NumberFormatException ignored) {
            }
        }
        for (PiecePlaceEnum e : PiecePlaceEnum.values()) {
            if (e != PiecePlaceEnum.Unknown && e.pieceNumber() == n) return e;
        }
        return PiecePlaceEnum.Unknown;
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return mPiecePlaceEnum;
    }

    public void addBuilder(HamButton.Builder builder) {
        mBuilders.add(builder);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setColor(0xFFFF4081);
        canvas.drawCircle(cx, cy, r, mPaint);
        // The number of bars follows the added builders, capped at six, and ignores the piece
        // place, unlike the library, which draws its pieces from the piecePlaceEnum.
        int bars = Math.max(1, Math.min(mBuilders.size(), 6));
        float barW = r, barH = r / 10f, gap = r / 4f;
        float top = cy - (bars * barH + (bars - 1) * (gap - barH)) / 2f;
        mPaint.setColor(Color.WHITE);
        for (int i = 0; i < bars; i++) {
            float y = top + i * gap;
            canvas.drawRect(cx - barW / 2f, y, cx + barW / 2f, y + barH, mPaint);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        boom();
        return handled;
    }

    /**
     * Entries appear as rows in a plain dialog with no animation, unlike the library, which
     * animates its buttons out over the screen.
     */
    private void boom() {
        if (mBuilders.isEmpty() || (mDialog != null && mDialog.isShowing())) return;
        Context context = getContext();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(dp(24), dp(24), dp(24), dp(24));
        for (int i = 0; i < mBuilders.size(); i++) {
            final int index = i;
            final HamButton.Builder b = mBuilders.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(4));
            bg.setColor(b.getNormalColorRes() != 0 ? context.getResources().getColor(b.getNormalColorRes()) : 0xFFFF4081);
            row.setBackground(bg);
            if (b.getNormalImageRes() != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(b.getNormalImageRes());
                Rect p = b.getImagePadding();
                icon.setPadding(p.left, p.top, p.right, p.bottom);
                row.addView(icon, new LinearLayout.LayoutParams(dp(60), dp(60)));
            }
            TextView text = new TextView(context);
            text.setText(b.getNormalText());
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.getTextSize());
            text.setPadding(dp(12), 0, dp(12), 0);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.setMinimumHeight(dp(60));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    OnBMClickListener listener = b.getListener();
                    if (listener != null) listener.onBoomButtonClick(index);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) lp.topMargin = dp(12);
            list.addView(row, lp);
        }
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog = dialog;
        dialog.show();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
