/*
 * Shows a feedback screen with one text field and a submit button. Pressing submit trims the text,
 * ignores it when empty, and otherwise shows a success toast; handlMessage does nothing here.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;

//意见反馈
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    EditText edtYJ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butTJ:
                String content = edtYJ.getText().toString().trim();
                // Whitespace-only input trims to empty and returns with no message to the user.
                if (content.isEmpty()) {
                    return;
                }
                ToastUtils.showShort("提交成功");
                break;
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this, 50);
        ((TextView) findViewById(R.id.title_txt)).setText("意见反馈");
        edtYJ = (EditText) findViewById(R.id.edtYJ);
        findViewById(R.id.butTJ).setOnClickListener(this);
    }

    @Override
    public void handlMessage(Message msg) {

    }
}
