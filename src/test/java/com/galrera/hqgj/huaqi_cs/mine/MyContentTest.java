package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.mine.activity.MyProliferationActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.MyReferralActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.MyReleaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyKS;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyReleaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** 我的发布, 我的扩散 and 我的转介绍, opened from the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class MyContentTest {

    @Test
    public void myReleasesHideAndShowAPost() {
        String token = SignedIn.user("13730000201", "老李").token;
        post(token, "今天到了一批新货");
        Phone phone = SignedIn.mineTab("13730000201");
        phone.tap("butFB");
        phone.await();
        assertTrue(phone.top() instanceof MyReleaseActivity);
        assertEquals(phone.top().getColor(R.color.colorWhite), ((TextView) phone.top().findViewById(R.id.butGongYing))
                .getCurrentTextColor());
        phone.tap("butDongTai");
        phone.await();
        assertEquals("动态（1）", text(phone, R.id.butDongTai));
        assertEquals("今天到了一批新货", text(phone, R.id.tvContent));
        phone.tap("编辑");
        phone.tap("隐藏");
        phone.await();
        phone.tap("完成");
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.imgYinCang).getVisibility());
        assertEquals("0", myPost(token).status);
        phone.tap("编辑");
        phone.tap("启用");
        phone.await();
        phone.tap("完成");
        assertEquals(View.GONE, phone.top().findViewById(R.id.imgYinCang).getVisibility());
        assertEquals("1", myPost(token).status);
    }

    @Test
    public void myDiffusionsListAndDeleteASpread() {
        String postId = post(SignedIn.user("13730000202", "发布人").token, "求合作伙伴");
        String me = SignedIn.user("13730000203", "扩散人").token;
        Requests.send("dynamic/addFromTo", null, "token", me, "id", postId);
        Phone phone = SignedIn.mineTab("13730000203");
        phone.tap("butKS");
        phone.await();
        assertTrue(phone.top() instanceof MyProliferationActivity);
        phone.tap("butDongTai");
        phone.await();
        assertEquals("求合作伙伴", text(phone, R.id.tvContent));
        phone.tap("编辑");
        phone.tap("butMyProCheck");
        phone.tap("删除");
        phone.await();
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.linNoResult).getVisibility());
        MyKS left = (MyKS) Requests.send("dynamic/myFromTo", MyKS.class, "token", me, "type", "3").obj;
        assertTrue(left.list.isEmpty());
    }

    @Test
    public void myReferralsShowWhoReferredWhatToWhom() {
        String postId = post(SignedIn.user("13730000204", "发布人").token, "转让二手设备");
        LoginBean from = SignedIn.user("13730000205", "老赵"), to = SignedIn.user("13730000206", "收到人");
        Requests.send("tools/addFriends", null, "token", from.token, "friends_id", to.user_id);
        Requests.send("tools/addFriends", null, "token", to.token, "friends_id", from.user_id);
        Requests.send("dynamic/introduce", null, "token", from.token, "receive[]", to.user_id, "dynamic_id", postId);
        Phone phone = SignedIn.mineTab("13730000206");
        phone.tap("butZJS");
        phone.await();
        assertTrue(phone.top() instanceof MyReferralActivity);
        assertEquals("介绍给我（1）", text(phone, R.id.butJieShaoGeiWo));
        assertEquals("转让二手设备", text(phone, R.id.tvContent));
        assertEquals("介绍人：老赵", text(phone, R.id.tvJieShao));
        phone.back();
        phone.await();
        assertEquals("1", text(phone, R.id.tvZJS));
    }

    /** Publishes a 动态 and returns its id. */
    private static String post(String token, String content) {
        Requests.send("tools/publishingDynamic", null, "token", token, "content", content);
        return myPost(token).id;
    }

    private static MyReleaseBean.MyRelease myPost(String token) {
        return ((MyReleaseBean) Requests.send("dynamic/myRelease", MyReleaseBean.class, "token", token,
                "type", "3").obj).list.get(0);
    }
}
