/*
 * Registration step where the user picks a nickname: the screen and most replies behave as on the
 * personal information screen, and only the reply with code 0 is handled here. A successful code 0
 * reply stores the nickname and avatar URL, then opens real-name certification in register mode
 * and closes this screen.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.SearchFriendsBean;
import com.galrera.hqgj.huaqi_cs.mine.activity.PersonalInformationActivity;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

/**
 * 基本资料: the registration step after the password (or a login with no nickname yet). The user
 * sets a nickname and, optionally, an avatar as on 个人资料; then real-name certification follows
 * with intent_tag "register". Expects a "phone" extra (not needed by this screen's requests).
 */
public class BasicInformation extends PersonalInformationActivity {

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title_txt)).setText("基本资料");
    }

    @Override
    public void handlMessage(Message msg) {
        // Every other reply code keeps the parent screen's handling.
        if (msg.what != 0) {
            super.handlMessage(msg);
            return;
        }
        dismissProgressDialog();
        ResponseBody body = (ResponseBody) msg.obj;
        if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
            return;
        }
        SearchFriendsBean bean = (SearchFriendsBean) body.obj;
        String nickname = ((EditText) findViewById(R.id.basic_name)).getText().toString().trim();
        // The name returned by the server wins; if it is missing or empty, the trimmed text of the
        // name field is stored instead.
        if (bean != null && !ObjectUtils.isEmpty(bean.nickname)) {
            nickname = bean.nickname;
        }
        ShareData.setShareStringData("nickname", nickname);
        // An empty or missing URL leaves any stored pic_url as it was.
        if (bean != null && !ObjectUtils.isEmpty(bean.pic_url)) {
            ShareData.setShareStringData("pic_url", bean.pic_url);
        }
        // 下一步：实名认证
        Bundle bundle = new Bundle();
        bundle.putString("intent_tag", "register");
        ActivityUtils.startActivity(bundle, RealCertification.class);
        // Closing here means that going back from certification does not return to this step.
        finish();
    }
}
