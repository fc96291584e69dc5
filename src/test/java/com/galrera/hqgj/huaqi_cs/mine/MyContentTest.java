/*
 * Publishes and spreads 动态 through the API, then checks three screens opened from the 我的 tab: 我的发布
 * (hiding and showing a post), 我的扩散 (deleting a spread, also after a second page was loaded) and
 * 我的转介绍 (a referral with its introducer). Each check covers both the list on screen and the
 * server's copy. The post and myPost helpers find a new post's id by taking the first entry of the
 * author's own list. So post relies on the newest post coming first, with no other post by that
 * user made in between.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
        // Before butDongTai is tapped, the screen starts on the butGongYing tab, drawn in
        // colorWhite.
        assertEquals(phone.top().getColor(R.color.colorWhite), ((TextView) phone.top().findViewById(R.id.butGongYing))
                .getCurrentTextColor());
        phone.tap("butDongTai");
        phone.await();
        // The tab label carries the count of the user's posts, here one.
        assertEquals("动态（1）", text(phone, R.id.butDongTai));
        assertEquals("今天到了一批新货", text(phone, R.id.tvContent));
        // 编辑 opens edit mode, 隐藏 hides the post and 完成 closes edit mode. The hidden marker
        // imgYinCang then shows and the server status is "0"; 启用 turns both back to GONE and "1".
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
        // a picture the server no longer has: none lands in the picture cache that SettingsTest measures
        Requests.send("tools/publishingDynamic", null, "token", token, "content", "新货的照片", "img", "0");
        phone.tap("butDongTai");   // the row that showed the post without pictures now shows this one
        phone.await();
        assertEquals("新货的照片", text(phone, R.id.tvContent));
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.linearLayout).getVisibility());
    }

    @Test
    public void myDiffusionsListAndDeleteASpread() {
        String postId = post(SignedIn.user("13730000202", "发布人").token, "求合作伙伴");
        String me = SignedIn.user("13730000203", "扩散人").token;
        // The second user spreads the first user's post, so it appears in their 我的扩散 and not in
        // the author's.
        Requests.send("dynamic/addFromTo", null, "token", me, "id", postId);
        Phone phone = SignedIn.mineTab("13730000203");
        phone.tap("butKS");
        phone.await();
        assertTrue(phone.top() instanceof MyProliferationActivity);
        phone.tap("butDongTai");
        phone.await();
        assertEquals("求合作伙伴", text(phone, R.id.tvContent));
        phone.tap("编辑");
        // The row's checkbox is ticked before 删除. An emptied list shows linNoResult, and the
        // server's type-3 list of spreads is empty too.
        phone.tap("butMyProCheck");
        phone.tap("删除");
        phone.await();
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.linNoResult).getVisibility());
        MyKS left = (MyKS) Requests.send("dynamic/myFromTo", MyKS.class, "token", me, "type", "3").obj;
        assertTrue(left.list.isEmpty());
    }

    @Test
    public void myDiffusionsDeleteARowAfterTheSecondPage() {
        String author = SignedIn.user("13730000207", "发布人").token;
        String me = SignedIn.user("13730000208", "扩散人").token;
        // Eleven spreads are more than the first page shows, so the eleventh arrives only with the
        // pull-up below.
        for (int i = 1; i <= 11; i++) Requests.send("dynamic/addFromTo", null, "token", me, "id", post(author, "合作" + i));
        Phone phone = SignedIn.mineTab("13730000208");
        phone.tap("butKS");
        phone.await();
        phone.tap("butDongTai");
        phone.await();
        RecyclerView list = phone.top().findViewById(R.id.recyclerView);
        list.scrollBy(0, 100000);   // to the bottom, then pulled up: the second page
        View pulled = phone.top().findViewById(R.id.merchantrefresh);
        long t = SystemClock.uptimeMillis();
        // All events share the time t. The finger goes down at y 300 and moves to 250, then -300,
        // and lifts at -300: an upward drag of 600 past the list's bottom.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, -300}, {MotionEvent.ACTION_UP, -300}})
            pulled.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        phone.await();
        // Both pages must be in the adapter before the delete. The count drops from 11 to exactly
        // 10, so only the ticked row goes.
        assertEquals(11, list.getAdapter().getItemCount());
        phone.tap("编辑");
        phone.tap("butMyProCheck");
        phone.tap("删除");
        phone.await();
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void myReferralsShowWhoReferredWhatToWhom() {
        String postId = post(SignedIn.user("13730000204", "发布人").token, "转让二手设备");
        // Friendship is added in both directions before the introduction names to as a receiver of
        // the post.
        LoginBean from = SignedIn.user("13730000205", "老赵"), to = SignedIn.user("13730000206", "收到人");
        Requests.send("tools/addFriends", null, "token", from.token, "friends_id", to.user_id);
        Requests.send("tools/addFriends", null, "token", to.token, "friends_id", from.user_id);
        Requests.send("dynamic/introduce", null, "token", from.token, "receive[]", to.user_id, "dynamic_id", postId);
        Phone phone = SignedIn.mineTab("13730000206");
        phone.tap("butZJS");
        phone.await();
        assertTrue(phone.top() instanceof MyReferralActivity);
        // The tab label counts the posts introduced to this user. tvJieShao names the introducer
        // by nickname.
        assertEquals("介绍给我（1）", text(phone, R.id.butJieShaoGeiWo));
        assertEquals("转让二手设备", text(phone, R.id.tvContent));
        assertEquals("介绍人：老赵", text(phone, R.id.tvJieShao));
        phone.back();
        phone.await();
        // After back and await, the tab's tvZJS shows the same count of one.
        assertEquals("1", text(phone, R.id.tvZJS));
    }

    /** Publishes a 动态 and returns its id. */
    private static String post(String token, String content) {
        Requests.send("tools/publishingDynamic", null, "token", token, "content", content);
        return myPost(token).id;
    }

    /**
     * Type "3" is the list asked for here; list.get(0) throws if the user has no post.
     */
    private static MyReleaseBean.MyRelease myPost(String token) {
        return ((MyReleaseBean) Requests.send("dynamic/myRelease", MyReleaseBean.class, "token", token,
                "type", "3").obj).list.get(0);
    }
}
