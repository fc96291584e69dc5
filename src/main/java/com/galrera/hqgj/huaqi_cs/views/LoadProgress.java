/*
 * Builds one untitled, non-cancellable dialog holding a ProgressBar when the object is created;
 * show and hide toggle that same dialog.
 */
package com.galrera.hqgj.huaqi_cs.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small spinning "loading" dialog that the user cannot cancel.
 */
public class LoadProgress {
    private final Context context;
    private final Dialog dialog;

    public LoadProgress(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the spinner visible.
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Does nothing while it is showing or once its screen is closing.
     */
    public void show() {
        if (dialog.isShowing()) return;
        // Only an Activity context is checked; any other context always reaches dialog.show().
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog.show();
    }

    public void hide() {
        // Dismissing only when the dialog is showing means repeated hide calls do nothing.
        if (dialog.isShowing()) dialog.dismiss();
    }
}
