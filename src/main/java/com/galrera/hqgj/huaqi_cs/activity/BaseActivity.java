/*
 * Base for every screen: network replies posted to handler are handed to the subclass's
 * handlMessage on the main thread, and one progress dialog per screen can be shown and hidden from
 * any thread. onDestroy drops queued replies and closes the dialog before the activity goes away.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Every screen: replies of its requests come back through handler to handlMessage on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handlMessage(msg);
        }
    };
    /**
     * Created on first show and then reused, so a second showProgressDialog only changes the text
     * of the dialog already open.
     */
    private ProgressDialog progressDialog;

    public abstract void initView();

    public abstract void handlMessage(Message msg);

    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A closing activity gets no dialog, since showing a window for it would fail.
                if (isFinishing()) return;
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * The title bar's back arrow.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Replies already queued at this point never reach handlMessage of a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        super.onDestroy();
    }
}
