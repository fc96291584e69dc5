/*
 * Shows the user's submitted real-name data as read-only text. initView sends a
 * tools/selectPersonal request with the stored token, and handlMessage fills in the name, the ID
 * number and a status label from the SelectPersonal reply. The request uses message code 0, the
 * only code handlMessage acts on.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.bean.SelectPersonal;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

public class RealNameCertificationDisplay extends BaseActivity {
    TextView tvZSXM,tvSFZH,tvSFZZP;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realnamecertificationdisplay);
        View statusbar = findViewById(R.id.title_ll);
        ViewGroup.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48));
        statusbar.setLayoutParams(lp);
        BarUtils.setStatusBarAlpha(this, 50);
        initView();
    }

    @Override
    public void initView() {
        TextView mTitle;
        mTitle = findViewById(R.id.title_txt);
        mTitle.setText("实名认证");
        tvZSXM = findViewById(R.id.tvZSXM);
        tvSFZH = findViewById(R.id.tvSFZH);
        tvSFZZP = findViewById(R.id.tvSFZZP);
        // The request is sent only after the three TextViews are bound, so the reply always has
        // views to write into.
        selectPersonal();

    }
    public void selectPersonal() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/selectPersonal";
        params.params.put("token", ShareData.getToken());
        new NetTask(handler.obtainMessage(0), params, SelectPersonal.class).execute();
        // The dialog has an empty message and is dismissed at the top of handlMessage.
        showProgressDialog("");
    }
    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody responseBody = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 0:
                // When dataStatus returns true, handling ends without touching the views.
                if (CommonUtils.dataStatus(responseBody.base.success,responseBody.base.info))return;
                SelectPersonal selectPersonal = (SelectPersonal) responseBody.obj;
                tvZSXM.setText(selectPersonal.name);
                tvSFZH.setText(selectPersonal.idcard);
                // The status codes map to labels: "0" pending review, "1" verification passed, "2"
                // rejected. Putting the constant first means a null or unknown status leaves the
                // label as the layout set it.
                if ("0".equals(selectPersonal.status)) {
                    tvSFZZP.setText("待审核");
                } else if ("1".equals(selectPersonal.status)) {
                    tvSFZZP.setText("实名认证通过");
                } else if ("2".equals(selectPersonal.status)) {
                    tvSFZZP.setText("被驳回");
                }
                break;
        }
    }
}
