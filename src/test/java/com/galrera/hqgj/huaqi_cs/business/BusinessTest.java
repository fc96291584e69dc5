/*
 * Tests the 商机 tab. Posts, friendships and enterprise approval are set up straight through
 * Requests.send, then a new viewer opens the tab through openBusiness and works through it by
 * taps. publish makes posts in trade category 1, befriend makes two accounts ask each other, and
 * refer runs 转介绍 from whichever screen shows the button and checks the friend's newest message.
 * The tall screen in @Config keeps the newest rows visible, so taps and phone.screen reach them
 * without scrolling.
 */
package com.galrera.hqgj.huaqi_cs.business;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.SignedIn;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.business.activity.BusinessContent;
import com.galrera.hqgj.huaqi_cs.business.activity.PLContent;
import com.galrera.hqgj.huaqi_cs.business.fragment.BusinessFragment;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.homepage.activity.MyFrindList;
import com.galrera.hqgj.huaqi_cs.homepage.bean.MessageBean;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyReleaseBean;
import com.galrera.hqgj.huaqi_cs.mine.activity.ShippingAddressActivity;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsSC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import phone.Phone;

/** The 商机 tab: the supply/demand list and its filters, a post's page, comments, spreading and referring. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")   // a long screen: the newest rows of the list are all on it
public class BusinessTest {
    private final Phone phone = Requests.phone();

    /** Signs a new user in and opens the 商机 tab. */
    private LoginBean openBusiness(String number) {
        // The viewer's nickname is fixed here; spreadAndReferToAFriend expects the author's
        // message to begin with it.
        LoginBean me = SignedIn.user(number, "小孙");
        phone.start();
        phone.await();
        phone.tap("businessButton");
        phone.await();
        return me;
    }

    /** type "1" supply, "2" demand; in 电子电器 (trade category 1). */
    private static void publish(LoginBean who, String type, String title) {
        // The content is the title plus a fixed suffix, and postPageTakesCommentsAndRefers looks
        // for exactly that text on the post page.
        assertEquals("1", Requests.send("tools/publishingSupplyDynamic", null, "token", who.token, "type", type,
                "classify", "1", "category", "1", "title", title, "content", title + "，详情电话联系", "img", "",
                "address", "中华大街").base.success);
    }

    private static void befriend(LoginBean me, LoginBean friend) {
        // Each side sends a request to the other; refer then expects the friend to appear by
        // nickname in MyFrindList.
        Requests.send("tools/addFriends", null, "token", me.token, "friends_id[]", friend.user_id);
        Requests.send("tools/addFriends", null, "token", friend.token, "friends_id[]", me.user_id);
    }

    /** 转介绍 on the screen shown, to the friend: they get a message naming the post. */
    private void refer(LoginBean friend, String title) {
        phone.tap("home_item_btn_zhuanjieshao");
        phone.await();
        assertTrue(phone.top() instanceof MyFrindList);
        // The friend is picked by nickname, so two friends sharing a nickname would make this tap
        // ambiguous.
        phone.tap(friend.nickname);
        phone.tap("确定");
        phone.await();
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        MessageBean toFriend = (MessageBean) Requests.send("tools/getPushList", MessageBean.class,
                "token", friend.token).obj;
        // The newest unread message is taken as the first of unread_list, and it must name the
        // post.
        assertTrue(toFriend.unread_list.get(0).content.contains(title));
    }

    @Test
    public void listFiltersByTypeDistrictAndCategory() {
        LoginBean local = SignedIn.other("13710000301", "石家庄老板");
        // The local poster's company is registered in district 130102 and approved, which ties its
        // posts to a district; the far poster has no enterprise at all.
        Requests.send("tools/enterpriseOne", null, "token", local.token, "name", "长安商贸有限公司", "licence", "1",
                "licence_num", "91130100MA0ABCDE1X", "legal_name", "王小明", "idcard", "11010519491231002X",
                "position", "经理", "category", "2", "address", "中山路1号", "province", "130000", "city", "130100",
                "district", "130102");
        Requests.send("tools/enterpriseTwo", null, "token", local.token, "idcard_up", "1", "idcard_down", "2",
                "idcard_hold", "3");
        assertEquals("true", SERVER.command("reviewEnterprise 13710000301 true"));
        LoginBean far = SignedIn.other("13710000302", "外地老板");
        publish(local, "1", "长安供应电缆");
        publish(local, "2", "长安求购电缆");
        publish(far, "2", "外地求购电缆");
        openBusiness("13710000303");
        String all = phone.screen();
        // Without filters the list holds all three posts.
        assertTrue(all.contains("长安供应电缆") && all.contains("长安求购电缆") && all.contains("外地求购电缆"));

        phone.tap("leixing");
        phone.tap("求购");
        phone.await();
        String demand = phone.screen();
        assertFalse(demand.contains("长安供应电缆"));
        assertTrue(demand.contains("长安求购电缆") && demand.contains("外地求购电缆"));

        // Confirming the district picker as it opens keeps the local poster's demand and drops the
        // far one, on top of the type filter already chosen.
        phone.tap("quyu");
        phone.tap("确定");
        phone.await();
        String district = phone.screen();
        assertTrue(district.contains("长安求购电缆"));
        assertFalse(district.contains("外地求购电缆"));

        phone.tap("hangye");
        phone.await();
        // 电子电器 is the category publish uses, so only the local demand remains once all three
        // filters apply together.
        phone.tap("电子电器");
        phone.await();
        String category = phone.screen();
        assertTrue(category.contains("长安求购电缆"));
        assertFalse(category.contains("外地求购电缆") || category.contains("长安供应电缆"));

        phone.tap("hangye");
        // A different category on top of the other filters leaves the list without the post.
        phone.tap("汽车配件");
        phone.await();
        assertFalse(phone.screen().contains("长安求购电缆"));
    }

    @Test
    public void postPageTakesCommentsAndRefers() {
        LoginBean author = SignedIn.other("13710000311", "老周");
        LoginBean friend = SignedIn.other("13710000313", "小郑");
        publish(author, "2", "求购二手叉车");
        // openBusiness returns the viewer, who is befriended to the friend before the post is
        // opened, so refer can find them later.
        befriend(openBusiness("13710000312"), friend);
        phone.tap("求购二手叉车");
        phone.await();
        assertTrue(phone.top() instanceof BusinessContent);
        String page = phone.screen();
        assertTrue(page.contains("\"求购二手叉车，详情电话联系\""));
        // The 'TA的' entries appear only with their counts: none for friends and one post for the
        // author.
        assertFalse(page.contains("\"TA的好友\"") || page.contains("\"TA的发布\""));
        for (String entry : new String[]{"TA的好友   (0)", "TA的发布   (1)"}) {
            phone.tap(entry);
            phone.await();
            assertTrue(phone.top() instanceof FriendsHomeActivity);
            phone.back();
        }
        phone.tap("liao");                                      // 聊一聊: a chat with the post's author
        phone.await();
        // The chat opens on the post author, whose user_id travels as the identify extra.
        assertEquals(author.user_id, phone.top().getIntent().getStringExtra("identify"));
        phone.back();
        phone.tap("留言");
        phone.await();
        assertTrue(phone.top() instanceof PLContent);
        phone.tap("发送");
        // An empty comment is refused before anything is sent.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        phone.type("pinglun_content", "我有一台，价格面议");
        phone.tap("发送");
        phone.await();
        assertEquals("提交评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen().contains("\"我有一台，价格面议\""));
        phone.back();
        // Two backs leave the comment page and the post; opening the post again shows the comment
        // loaded afresh.
        phone.back();
        phone.tap("求购二手叉车");
        phone.await();
        assertTrue(phone.screen().contains("我有一台，价格面议"));
        refer(friend, "求购二手叉车");
    }

    @Test
    public void aPostHiddenMeanwhileOpensAPageThatTakesNoTaps() {
        LoginBean author = SignedIn.other("13710000341", "老何");
        publish(author, "2", "求购旧货架");
        openBusiness("13710000342");
        // The author hides the post after the viewer's list has loaded, so the row is still there
        // to tap.
        String id = ((MyReleaseBean) Requests.send("dynamic/myRelease", MyReleaseBean.class, "token", author.token,
                "type", "2").obj).list.get(0).id;
        Requests.send("dynamic/hideDynamic", null, "token", author.token, "id", id);
        phone.tap("求购旧货架");
        phone.await();
        assertEquals("该信息已被发布者隐藏", ShadowToast.getTextOfLatestToast());
        phone.tap("content_cl");
        phone.tap("留言");
        // The page of a hidden post ignores taps on its content and on 留言, and BusinessContent
        // stays on top.
        assertTrue(phone.top() instanceof BusinessContent);
    }

    /** The screen made again (turned): the 商机 tab opened afterwards holds its list page itself. */
    @Test
    public void listComesBackWhenTheScreenIsMadeAgain() {
        publish(SignedIn.other("13710000351", "老钱"), "2", "求购二手机床");
        openBusiness("13710000352");
        // The activity is recreated as on rotation, and the tab is opened again afterwards.
        phone.top().recreate();
        phone.await();
        phone.tap("businessButton");
        phone.await();
        List<Fragment> tabs = ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(tabs.size() - 1) instanceof BusinessFragment);
        // The tab's container must hold exactly one child: the list page is there once, neither
        // lost nor added twice.
        assertEquals(1, ((ViewGroup) tabs.get(tabs.size() - 1).getView().findViewById(R.id.business_fragment)).getChildCount());
    }

    @Test
    public void spreadAndReferToAFriend() {
        LoginBean author = SignedIn.other("13710000321", "老吴");
        LoginBean friend = SignedIn.other("13710000322", "小郑");
        publish(author, "2", "求购不锈钢板材");
        befriend(openBusiness("13710000323"), friend);
        // Spreads the first row, the author's only post, as seen by the viewer.
        phone.tap("home_item_btn_kuosan");
        phone.await();
        assertEquals("扩散成功!", ShadowToast.getTextOfLatestToast());
        refer(friend, "求购不锈钢板材");
        MessageBean toAuthor = (MessageBean) Requests.send("tools/getPushList", MessageBean.class,
                "token", author.token).obj;
        // The author is told who spread the post: the message begins with the viewer's nickname.
        assertTrue(toAuthor.unread_list.get(0).content.startsWith("小孙 扩散了您的信息"));
    }

    @Test
    public void shopPageGetsTheAddressPickedThroughItsBridge() throws Exception {
        LoginBean me = openBusiness("13710000331");
        // The address is added through a raw ClientParamsSC call; fields holds key/value pairs, so
        // the loop steps by two.
        ClientParamsSC add = new ClientParamsSC();
        add.getMethod = "ucenter/address_edit";
        String[] fields = {"token", me.token, "accept_name", "张三", "mobile", "13710000331", "province", "130000",
                "city", "130100", "area", "130102", "address", "建设大街1号", "zip", "050000", "is_default", "1"};
        for (int i = 0; i < fields.length; i += 2) add.params.put(fields[i], fields[i + 1]);
        assertEquals("1", Requests.run(add, null).base.success);
        phone.tap("商城");
        // The page's SDK WebView wraps an android.webkit.WebView, reached through getView, whose
        // Robolectric shadow records the URLs it loads.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) phone.top().findViewById(R.id.webview)).getView();
        // Calls the page's bridge method as the page's script would, which opens the address list.
        Requests.bridge(phone, R.id.webview, "toJumpActivity", 103);
        assertTrue(phone.top() instanceof ShippingAddressActivity);
        phone.tap("张三");
        // Picking the address answers the page through a javascript: URL and closes the list,
        // leaving MineActivity on top.
        assertEquals("javascript:addressMessage(1)", shadowOf(page).getLastLoadedUrl());
        assertTrue(phone.top() instanceof MineActivity);
    }
}
