/*
 * Checks what the home page's title bar, message badge and 福利 entry open: search results and their
 * targets, the message list with its read state, the lucky-draw wheel and an activity web page
 * with its JavaScript bridge. Each test seeds the shared server first, through a second user's
 * requests or SERVER commands, then starts the app as a new user and reads the screen text. The
 * two activity tests start a server activity and always end it in a finally block, because every
 * other test on the same server would otherwise see it. The tall screen qualifier keeps every
 * result row on screen, so the screen dump contains them all.
 */
package com.galrera.hqgj.huaqi_cs.homepage;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.SignedIn;
import com.galrera.hqgj.huaqi_cs.activity.LuckyTurntable;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.homepage.activity.MessageList;
import com.galrera.hqgj.huaqi_cs.homepage.activity.SearchActivity;
import com.galrera.hqgj.huaqi_cs.homepage.bean.HomePageBean;
import com.galrera.hqgj.huaqi_cs.homepage.bean.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import phone.Phone;

/** What the home page's title bar and badge open: search, the message centre and the lucky draw. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")   // a long screen: every result row is on it
public class HomeToolsTest {
    private final Phone phone = Requests.phone();

    private LoginBean start(String number) {
        LoginBean me = SignedIn.user(number, "小钱");
        phone.start();
        phone.await();
        return me;
    }

    /**
     * Reads the text of the view with this id in the top activity; the cast fails if that view is
     * not a TextView.
     */
    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    @Test
    public void searchFindsSupplyAndDemandPostsThenNothing() {
        LoginBean other = SignedIn.other("13710000401", "老孔");
        // Both posts contain the keyword 铝合金 but are sent with different type values. The results
        // are expected to label one 供应 and the other 求购.
        for (String[] p : new String[][]{{"1", "供应铝合金门窗"}, {"2", "求购铝合金型材"}}) {
            Requests.send("tools/publishingSupplyDynamic", null, "token", other.token, "type", p[0], "classify", "1",
                    "category", "1", "title", p[1], "content", "量大从优", "img", "", "address", "");
        }
        // The other user joins group 2 and posts there, so search also returns a group post for
        // the same keyword.
        Requests.send("dynamic/joinGroup", null, "token", other.token, "id", "2");
        Requests.send("dynamic/addGroupDynamic", null, "token", other.token, "group_id", "2", "content", "铝合金团购");
        start("13710000402");
        phone.tap("home_search");
        assertTrue(phone.top() instanceof SearchActivity);
        // An empty keyword is refused by a toast before any request is made.
        phone.tap("搜索");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        phone.type("keyword", "铝合金");
        phone.tap("搜索");
        phone.await();
        String found = phone.screen();
        assertFalse(found.contains("没有找到相关内容"));
        assertTrue(found.contains("search_txt_1 AppCompatTextView \"供应\"") && found.contains("\"供应铝合金门窗\""));
        assertTrue(found.contains("search_txt_2 AppCompatTextView \"求购\"") && found.contains("\"求购铝合金型材\""));
        phone.tap("求购铝合金型材");
        phone.await();
        assertTrue(phone.top() instanceof BusinessContent);
        assertEquals("求购铝合金型材", text(R.id.content_title));
        phone.back();
        phone.tap("铝合金团购");
        // Group posts open in a web page whose id is given by the server, so only the start of the
        // URL is compared.
        assertTrue(phone.top().getIntent().getStringExtra("url").startsWith("https://h5.shop.example/groupDetails.html?id="));
        phone.back();
        phone.type("keyword", "没有这种货");
        phone.tap("搜索");
        phone.await();
        String nothing = phone.screen();
        assertTrue(nothing.contains("\"没有找到相关内容\""));
        // After a search that finds nothing, none of the earlier rows or search_txt_ labels are
        // left, so the list is cleared and not added to.
        assertFalse(nothing.contains("铝合金") || nothing.contains("search_txt_"));
    }

    @Test
    public void commentOnMyPostIsAMessageMarkedReadWhenOpened() {
        LoginBean other = SignedIn.other("13710000411", "老冯");
        // This test signs in without the start helper, because its own post and the comment on it
        // must exist before the app opens.
        LoginBean me = SignedIn.user("13710000412", "小钱");
        Requests.send("tools/publishingDynamic", null, "token", me.token, "content", "本周末展会见", "img", "");
        HomePageBean feed = (HomePageBean) Requests.send("tools/getAndroidIndexInfo", HomePageBean.class,
                "token", me.token, "page", "1").obj;
        // The first item of the third list in the index response is taken as this user's new post,
        // and its select_id is sent as the dynamic_id being commented on.
        Requests.send("dynamic/addComment", null, "token", other.token, "dynamic_id", feed.data.get(2).get(0).select_id,
                "content", "一定到场", "atte", "0", "comment_id", "0");
        phone.start();
        phone.await();
        phone.tap("home_rl_message");
        phone.await();
        assertTrue(phone.top() instanceof MessageList);
        String list = phone.screen();
        // The is_read marker appears only while the comment is unread. The list line joins the
        // commenter's name, 留言 and the comment text.
        assertTrue(list.contains("is_read") && list.contains("\"新的留言\"") && list.contains("\"老冯 留言：一定到场\""));
        phone.tap("新的留言");
        phone.await();
        assertTrue(phone.screen().contains("老冯 留言：一定到场"));
        phone.tap("确定");
        // Confirming the dialog removes the unread marker straight away, and the server is then
        // asked to confirm the state.
        assertFalse(phone.screen().contains("is_read"));
        MessageBean mine = (MessageBean) Requests.send("tools/getPushList", MessageBean.class, "token", me.token).obj;
        assertEquals(0, mine.unread_list.size());
        assertTrue(mine.read_list.get(0).content.endsWith("一定到场"));
    }

    @Test
    public void luckyDrawUsesTheRemainingTimes() {
        // The server activity is started with 2 as its second argument, which the test expects as
        // lucky_times. The finally block ends it even when an assertion fails.
        SERVER.command("startActivity 幸运大转盘 2 \"\" /files/0");
        try {
            start("13710000421");
            phone.tap("viewFuLi");
            phone.await();
            assertTrue(phone.top() instanceof LuckyTurntable);
            assertEquals("2", text(R.id.lucky_times));
            phone.tap("开始抽奖");
            phone.await();
            // The main looper does not run delayed tasks until its clock is moved on. Moving it 7
            // s lets the six-second spin and its result dialog finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));   // the wheel turns for six seconds
            // (?s) lets .* cross the newlines of the screen dump, and \d+ accepts any whole amount
            // won.
            assertTrue(phone.screen().matches("(?s).*\"恭喜您！中得\\d+元！\".*"));
            assertEquals("1", text(R.id.lucky_times));
            phone.tap("再抽一次");
            phone.await();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertEquals("0", text(R.id.lucky_times));
            // With no draws left, the tap is refused by a toast, with no request.
            phone.tap("再抽一次");
            assertEquals("您的抽奖次数已用完!", ShadowToast.getTextOfLatestToast());
            phone.tap("我的奖品");
            assertTrue(phone.top() instanceof MyWebView);
            assertTrue(phone.top().getIntent().getStringExtra("url").startsWith("https://h5.coupon-site.example/"));
        } finally {
            SERVER.command("endActivity");
        }
    }

    @Test
    public void activityPageSharesThenOpensTheContacts() throws Exception {
        // This activity is started with 0 and a page URL, and opening 福利 goes to MyWebView with no
        // await.
        SERVER.command("startActivity 年会 0 http://h5.example/party.html /files/0");
        try {
            start("13710000431");
            phone.tap("businessmenButton");
            phone.await();
            phone.tap("homepageButton");
            phone.tap("viewFuLi");
            assertTrue(phone.top() instanceof MyWebView);
            // Requests.bridge calls the named method of the web view's JavaScript bridge with
            // these arguments, as the page would. Here webShare opens the share options.
            Requests.bridge(phone, R.id.my_webview, "webShare", "年会", "欢迎参加", "http://h5.example/party.html");
            assertTrue(phone.screen().contains("\"微信\""));   // the share options
            phone.back();
            // toJumpActivity with 101 leaves MineActivity on top, with its fragment's ViewPager on
            // the second page.
            Requests.bridge(phone, R.id.my_webview, "toJumpActivity", 101);
            MineActivity main = (MineActivity) phone.top();
            View people = main.getSupportFragmentManager().findFragmentById(R.id.fragmentlayout).getView();
            assertEquals(1, ((ViewPager) people.findViewById(R.id.viewpager)).getCurrentItem());   // 人脉
        } finally {
            SERVER.command("endActivity");
        }
    }
}
