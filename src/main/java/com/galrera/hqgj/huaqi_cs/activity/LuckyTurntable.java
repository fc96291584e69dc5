/*
 * Prize wheel screen: each spin asks the server for a result, then animates the wheel so it stops
 * on the slot for the returned prize, and shows the winnings in a dialog. A request goes out from
 * the start button or from the dialog's button, and its reply arrives on mHandler. setResults maps
 * the prize name to a slot and starts a free spin. Three seconds later endAnimation replaces that
 * spin with a slowing turn to the target angle. The remaining spin count comes from the "times"
 * extra and is lowered when the end animation finishes, and the dialog starts another request only
 * while the count is above zero.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.LuckyTurntableBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsHD;
import com.galrera.hqgj.huaqi_cs.net.NetTaskHD;
import com.galrera.hqgj.huaqi_cs.net.ResponseBodyHD;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.Random;

/***
 * 抽奖
 */
public class LuckyTurntable extends BaseActivity implements View.OnClickListener {

    private TextView mTitle,dial_money,mTimes;
    private ImageView mLuckyTurntable;

    private Button dial_btn;

    //转盘动画
    private Animation mStartAnimation, mEndAnimation;

    //中奖结果（1~6）,控制转盘那一块和等级（大转盘ID从左开始）
    private int mPrizeGrade = 2;

    //转盘划分
    private int mItemCount = 6;

    //位置
    private int[] mPrizePosition = new int[]{0, 1, 2, 3, 4, 5};

    /**
     * Rebuilt for each result; initDialogView captures it so the dialog's own button can dismiss
     * it.
     */
    Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_turntable);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
    }

    /**
     * Empty, because the draw request posts its reply to mHandler, which handles it itself.
     */
    @Override
    public void handlMessage(Message msg) {

    }

    /**
     * Spins left, taken from the "times" extra (0 when the extra is absent) and shown in mTimes.
     * It is lowered only when an end animation finishes, not when a request is sent.
     */
    private int luckyTimes = 0;
    @Override
    public void initView() {
        mTitle = (TextView)findViewById(R.id.title_txt);
        mTitle.setText("百万豪礼大转盘");

        mTimes = (TextView)findViewById(R.id.lucky_times);
        luckyTimes = getIntent().getIntExtra("times",0);
        mTimes.setText(""+luckyTimes);

        mLuckyTurntable = (ImageView) findViewById(R.id.id_lucky_turntable);

        findViewById(R.id.id_start_btn).setOnClickListener(this);
        findViewById(R.id.my_lucky).setOnClickListener(this);

        //旋转动画
        mStartAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        mStartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 接口请求返回数据
     * @param bean
     */
    private void setResults(final LuckyTurntableBean bean){
        // Each known prize name sets a slot from 1 to 6. A name matching none of them leaves
        // mPrizeGrade at its previous value, which is 2 on the first spin.
        if (bean.prize_yes.name.equals("六等奖")) {
            mPrizeGrade = 2;
        }
        if (bean.prize_yes.name.equals("五等奖")) {
            mPrizeGrade = 3;
        }
        if (bean.prize_yes.name.equals("四等奖")) {
            mPrizeGrade = 4;
        }
        if (bean.prize_yes.name.equals("三等奖")) {
            mPrizeGrade = 5;
        }
        if (bean.prize_yes.name.equals("二等奖")) {
            mPrizeGrade = 6;
        }
        if (bean.prize_yes.name.equals("一等奖")) {
            mPrizeGrade = 1;
        }
        // Resetting rewinds the free-spin animation so a second spin starts from the beginning.
        // Any earlier end animation is cancelled so it cannot override the new spin.
        mStartAnimation.reset();//将动画恢复到初始化状态
        mLuckyTurntable.startAnimation(mStartAnimation);//开始动画
        if (mEndAnimation != null) {
            mEndAnimation.cancel();
        }

        // Uses the inherited handler: after 3000 ms the free spin is swapped for the stopping
        // animation with the prize money.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                endAnimation(bean.prize_yes.money);
            }
        }, 3000);

    }

    /**
     * 为试转动画设置结束动画（为了确保中奖动画和选择动画的流畅切换）
     */
    private void endAnimation(final String money ) {
        // Six positions in identity order mean slot g maps to position g-1. 360/mItemCount is
        // integer division, giving 60, so the target is 60*(position-0.5)+1 degrees. For example,
        // grade 3 gives position 2 and 91 degrees, and grade 1 gives position 0 and -29 degrees.
        int finalPosition = mPrizePosition[mPrizeGrade - 1];
        float currentPlace = 360/mItemCount*(finalPosition-0.5f)+1;

        Random random = new Random();
        int d = random.nextInt(360 / mItemCount - 1);
        // Rotates about the image centre from 0 to the target, slowing down over 3000 ms.
        // setFillAfter keeps the wheel at its final angle once it stops.
        mEndAnimation = new RotateAnimation(0, currentPlace, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mEndAnimation.setDuration(3000);
        mEndAnimation.setRepeatCount(0);
        mEndAnimation.setFillAfter(true);
        mEndAnimation.setInterpolator(new DecelerateInterpolator());
        mEndAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束,显示中奖信息
                luckyTimes --;
                mTimes.setText(""+luckyTimes);
                showMyDialog(money);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The end animation starts before the free spin is cancelled, so the view switches
        // directly to the stopping turn.
        mLuckyTurntable.startAnimation(mEndAnimation);
        mStartAnimation.cancel();
    }

    private void showMyDialog(final String money) {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.lucky_dialog, null);
        mDialog.setContentView(view);
        // The dialog window's current attributes are copied, widened to full width with wrapped
        // height, and applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setCancelable(true);

        initDialogView(mDialog,money);
    }

    private void initDialogView(final Dialog mDialog, String money) {
        dial_btn = (Button) mDialog.findViewById(R.id.dialog_btn);
        dial_money = (TextView) mDialog.findViewById(R.id.dialog_money);
        dial_money.setText("恭喜您！中得"+money+"元！");
        dial_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's button starts the next draw only while spins remain, and either way
                // it closes the dialog.
                if(luckyTimes > 0){
                    toRequestResult();
                }else {
                    ToastUtils.showShort("您的抽奖次数已用完!");
                }
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_start_btn:
                toRequestResult();
                break;
            case R.id.my_lucky:
                Bundle b = new Bundle();
                b.putString("url","https://h5.coupon-site.example/Coupon.html?token="+ShareData.getToken());
                ActivityUtils.startActivity(b,MyWebView.class);
                break;
        }
    }



    private void toRequestResult() {
        ClientParamsHD params = new ClientParamsHD();
        params.getMethod = "meeting/addWinning";
        // The meeting id comes from the "id" extra and is sent with the saved token to the draw
        // endpoint.
        params.params.put("meeting_id",getIntent().getStringExtra("id"));
        params.params.put("token", ShareData.getToken());
        new NetTaskHD(mHandler.obtainMessage(101), params, LuckyTurntableBean.class).execute();
        showProgressDialog("");
    }

    /**
     * Separate handler for the draw reply, which arrives as a ResponseBodyHD. On success the bean
     * goes to setResults. On failure nothing spins and the count stays the same.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            ResponseBodyHD body = (ResponseBodyHD) msg.obj;
            switch (msg.what) {
                case 101:// 抽奖
                    if(CommonUtils.dataStatus(body.base.success,body.base.info)){
                        return;
                    }
                    LuckyTurntableBean bean = (LuckyTurntableBean)body.obj;
                    setResults(bean);

                    break;
            }
        }
    };
}
