/*
 * Turns a button into a countdown for resending a verification code. While the timer runs, each
 * tick disables the button and shows the remaining whole seconds. When it ends, the button is
 * re-enabled with resend text. Callers start it with the start() method inherited from
 * CountDownTimer.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.galrera.hqgj.huaqi_cs.R;

public class CountDownTimerUtils extends CountDownTimer {
    private Button mBtn;
    private Context mContext;

    /**
     * @param mContext
     * @param mBtn     Button
     * @param millisInFuture    总时长
     * @param countDownInterval 时间间隔
     */
    public CountDownTimerUtils(Context mContext, Button mBtn, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mBtn = mBtn;
        this.mContext = mContext;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        mBtn.setClickable(false);
        // Integer division floors, so 59500 ms shows 59.
        mBtn.setText(millisUntilFinished / 1000 + "秒内收到验证码");
        mBtn.setTextSize(14);
        mBtn.setTextColor(mContext.getResources().getColor(R.color.colorTitle));
    }

    @Override
    public void onFinish() {
        mBtn.setText("重新发送");
        mBtn.setClickable(true);
        mBtn.setTextSize(16);
        mBtn.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
    }
}
