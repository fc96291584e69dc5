/*
 * First step of setting a six-digit payment password. The code view collects the digits, and
 * butNext passes exactly six of them to RepeatNewPasswordActivity in the "password" extra. A
 * static weak reference to the latest instance lets other code close this screen through
 * finishActivity without keeping it in memory.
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
import com.tuo.customview.VerificationCodeView;

import java.lang.ref.WeakReference;

public class NewPasswordActivity extends BaseActivity {

	VerificationCodeView code_edit;

	/**
	 * Each onCreate overwrites this reference, so finishActivity closes only the most recent
	 * instance. It does nothing once that instance has been garbage-collected.
	 */
	private static WeakReference<NewPasswordActivity> sActivityRef;
	public static void finishActivity() {
		if (sActivityRef != null && sActivityRef.get() != null) {
			sActivityRef.get().finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpassword);
		sActivityRef = new WeakReference<NewPasswordActivity>(NewPasswordActivity.this);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_txt)).setText("设置支付密码");
		findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
		BarUtils.setStatusBarAlpha(this, 50);

		code_edit = (VerificationCodeView) findViewById(R.id.code_edit);
	}

	public void butNext(View v) {
		String code = code_edit.getInputContent().trim();
		// Input that is not exactly six characters after trimming is ignored, with no message
		// shown.
		if (code.length() != 6) {
			return;
		}

		Intent intent = new Intent(this, RepeatNewPasswordActivity.class);
		intent.putExtra("password", code);
		startActivity(intent);
	}

	/**
	 * No requests are sent from this screen, so there are no replies to handle.
	 */
	@Override
	public void handlMessage(Message msg) {

	}
}
