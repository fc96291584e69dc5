/*
 * Drives the home tab end to end through a Phone helper that talks to a shared test server. Each
 * test signs in a new user under its own phone number and seeds data first, either through
 * Requests.send or SERVER commands. It then taps, types and reads the screen to check what the
 * feed shows and which page each link opens. The screen dump is matched as plain text, so
 * assertions look for quoted strings or for a view id followed by its class name. Because the
 * server is shared, every test uses a different number so its users and posts stay apart.
 */
package com.galrera.hqgj.huaqi_cs.homepage;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.SignedIn;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.homepage.activity.PublishStatus;
import com.galrera.hqgj.huaqi_cs.homepage.activity.PublishSupply;
import com.galrera.hqgj.huaqi_cs.homepage.bean.HomePageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import phone.Phone;

/** The home feed and publishing from its menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own Phone and no
     * open screens carry over from another test.
     */
    private final Phone phone = Requests.phone();

    /** Signs a new user in, allows camera and storage, and opens the app on the home tab. */
    private LoginBean start(String number) {
        LoginBean me = SignedIn.user(number, "小赵");
        // The permissions are granted before the app starts, so any check the publish screens make
        // for camera or storage already finds them allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Anything a test wants in the first feed page has to be seeded before this call, because
        // the home tab loads its data as the app starts.
        phone.start();
        phone.await();
        return me;
    }

    @Test
    public void feedShowsWhatOthersPublishedHotGroupsAndBanners() {
        LoginBean other = SignedIn.other("13710000201", "老刘");
        // The other user's post goes to the server before this user's app starts, so it must
        // already be in the first feed page.
        Requests.send("tools/publishingDynamic", null, "token", other.token, "content", "今天进了一批新货", "img", "");
        SERVER.command("addBanner /files/0 http://h5.example/ad.html 广告");
        SERVER.command("addNews 钢材价格回落 /files/0");
        LoginBean me = start("13710000202");
        String home = phone.screen();
        assertTrue(home.contains("\"今天进了一批新货\""));
        // The hot groups are read from the same index endpoint the app uses. data.get(0) is the
        // first list in the response, and exactly two entries are expected, one for each of the
        // home_group_name1 and home_group_name2 views.
        List<HomePageBean.DataBean> hot = ((HomePageBean) Requests.send("tools/getAndroidIndexInfo",
                HomePageBean.class, "token", me.token, "page", "1").obj).data.get(0);
        assertEquals(2, hot.size());
        assertTrue(home.contains("home_group_name1 AppCompatTextView \"" + hot.get(0).name + "\"")
                && home.contains("home_group_name2 AppCompatTextView \"" + hot.get(1).name + "\""));
        phone.tap(hot.get(1).name);
        phone.await();
        assertTrue(phone.top() instanceof MyWebView);
        // The group URL already carries a query string, so the token is joined with "&". The
        // banner link checked below has no query, so it gets "?token=".
        assertEquals(hot.get(1).url + "&token=" + me.token, phone.top().getIntent().getStringExtra("url"));
        phone.back();
        // The banner container's first child is taken as the ViewPager, and the page it currently
        // shows is clicked directly.
        ViewPager banner = (ViewPager) ((ViewGroup) phone.top().findViewById(R.id.home_page_banner)).getChildAt(0);
        banner.getChildAt(banner.getCurrentItem()).performClick();
        phone.await();
        assertTrue(phone.top() instanceof MyWebView);
        assertTrue(phone.top().getIntent().getStringExtra("url").endsWith("?token=" + me.token));
        phone.back();
        // No await follows this tap: the web view intent is read at once, before anything is
        // loaded.
        phone.tap("home_all");
        assertEquals("https://h5.example/news_list.html?token=" + me.token, phone.top().getIntent().getStringExtra("url"));
        phone.back();
        phone.tap("钢材价格回落");
        // The article id is given by the server, so only the fixed part of the URL is compared.
        assertTrue(phone.top().getIntent().getStringExtra("url").startsWith("https://h5.example/news_article.html?id="));
        phone.back();
        phone.tap("shop_car");
        assertEquals("https://h5.example/Shopping-Cart.html?token=" + me.token, phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void publishedStatusWithPictureAppearsInTheFeed() {
        start("13710000203");
        // The picture is placed on the phone under the name shop.png. Tapping add and then that
        // name picks it as the status image.
        phone.put(SignedIn.picture("shop.png"), null);
        phone.tap("home_action_btn");
        phone.tap("发布动态");
        assertTrue(phone.top() instanceof PublishStatus);
        phone.type("content", "新店开业，欢迎光临");
        phone.tap("add");
        phone.tap("shop.png");
        phone.await();
        // grid_img shows that the chosen picture reached the form before it is published.
        assertTrue(phone.screen().contains("grid_img"));
        phone.tap("发布");
        phone.await();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A successful publish closes PublishStatus, so the activity below it is back on top.
        assertFalse(phone.top() instanceof PublishStatus);
        // The app is started again so the home feed reloads and includes the new status.
        phone.start();
        phone.await();
        String home = phone.screen();
        assertTrue(home.contains("\"新店开业，欢迎光临\""));
        // The row's item_recycler holding an item_img shows that the picture is published with the
        // text.
        assertTrue(home.contains("item_recycler RecyclerView\n") && home.contains("item_img"));
    }

    @Test
    public void publishedSupplyAppearsInTheBusinessList() {
        start("13710000204");
        phone.tap("home_action_btn");
        phone.tap("发布供应");
        assertTrue(phone.top() instanceof PublishSupply);
        // await lets the supply form finish opening before its fields are filled.
        phone.await();
        phone.type("publish_biaoti", "供应优质钢管");
        phone.type("publish_content", "现货充足，量大从优");
        phone.tap("publish_select_trade");
        phone.tap("五金工具");
        phone.tap("发布");
        phone.await();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // businessButton switches to the business list, where the new post must appear with its
        // title and the 发布了供应信息 line.
        phone.tap("businessButton");
        phone.await();
        String list = phone.screen();
        assertTrue(list.contains("\"供应优质钢管\""));
        assertTrue(list.contains("\"发布了供应信息\""));
    }

    @Test
    public void incompletePostsAreRefused() {
        start("13710000205");
        phone.tap("home_action_btn");
        phone.tap("发布动态");
        // An empty status is refused by a toast, with no server call and no await, and the screen
        // stays open.
        phone.tap("发布");
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof PublishStatus);
        phone.back();
        phone.tap("home_action_btn");
        // 发布需求 opens the same PublishSupply form, which is asserted at the end. The form checks
        // title, then content, then trade, one toast at a time.
        phone.tap("发布需求");
        phone.await();
        phone.tap("发布");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        phone.type("publish_biaoti", "求购办公桌椅");
        phone.tap("发布");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        phone.type("publish_content", "二十套");
        phone.tap("publish_select_trade");
        phone.tap("日用百货");
        // Tapping 服务 after 日用百货 leaves the trade label at its placeholder 行业名称, and the form
        // treats that as no trade chosen.
        phone.tap("服务");
        phone.await();
        assertTrue(phone.screen().contains("publish_trade_txt AppCompatTextView \"行业名称\""));
        phone.tap("发布");
        assertEquals("请选择行业分类", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof PublishSupply);
    }
}
