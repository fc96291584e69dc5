/*
 * Screen for a new phone number whose only action, butXYB, opens VerificationActivity. It sends no
 * requests, so handlMessage is left empty.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;

public class NewPhoneNumberActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newphonenumber);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_txt)).setText("新手机号码");
		// Title bar height is the status bar height plus 48dp, so the bar's content clears the
		// translucent status bar set on the next line.
		findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
		BarUtils.setStatusBarAlpha(this, 50);
	}

	public void butXYB(View v) {
		startActivity(new Intent(this, VerificationActivity.class));
	}

	@Override
	public void handlMessage(Message msg) {
		
	}
}
