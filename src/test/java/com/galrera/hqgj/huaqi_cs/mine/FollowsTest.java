/*
 * Checks the 我的 tab's followed-shops and favourite-goods lists on a simulated phone. Each test
 * first sets up the server through user sign-ups, server commands and shop-base requests, then
 * taps through the screens. It checks both what the views show and what the server returns
 * afterwards. The follows helper counts followed shops by asking the shop base with the follower's
 * token.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.mine.bean.MyCollectionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import phone.Phone;

/** 我的关注 (followed shops) and 我的收藏 (favourite goods). */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    @Test
    public void followedShopsCanBeUnfollowedAndFollowedAgain() {
        // The owner has to exist before openShop can make them a seller, and the seller_id
        // followed below comes from this owner's login.
        SignedIn.user("13730000301", "店主");
        SERVER.command("openShop 13730000301");
        String token = SignedIn.user("13730000302", "顾客").token;
        // The follow is made through the shop base rather than the screen, so the tab opens with a
        // follow count of "1".
        SignedIn.shop("simple/favorite_seller_add", null, "token", token,
                "seller_id", SignedIn.login("13730000301").seller_id);
        Phone phone = SignedIn.mineTab("13730000302");
        assertEquals("1", text(phone, R.id.tvGZ));
        phone.tap("butGZ");
        phone.await();
        assertEquals("店主", text(phone, R.id.tvName));
        phone.tap("取消关注");
        phone.await();
        assertEquals("关注", text(phone, R.id.tvGZ));
        // The unfollow must leave no dialog on screen; ShadowDialog reads the latest dialog any
        // screen showed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server is checked as well, so a label that flipped without a saved change would fail
        // here.
        assertEquals(0, follows(token));
        phone.tap("关注");
        phone.await();
        assertEquals("取消关注", text(phone, R.id.tvGZ));
        assertEquals(1, follows(token));
    }

    @Test
    public void favouriteGoodsCanBeRemoved() {
        SignedIn.user("13730000303", "买家");
        // The arguments are user, goods id 88, title, an empty quoted argument and price; the
        // title and price come back in tvTitle and tvMoney, and 88 comes back as id=88 in the
        // details URL.
        SERVER.command("favourGoods 13730000303 88 紫砂茶壶 \"\" 199.00");
        Phone phone = SignedIn.mineTab("13730000303");
        phone.tap("butSC");
        phone.await();
        assertEquals("紫砂茶壶", text(phone, R.id.tvTitle));
        assertEquals("199.00", text(phone, R.id.tvMoney));
        phone.tap("viewZH");
        assertTrue(phone.top() instanceof MyWebView);
        // The URL must carry id=88 followed by more query parameters, hence the trailing &.
        assertTrue(phone.top().getIntent().getStringExtra("url").startsWith("https://h5.shop.example/Details.html?id=88&"));
        phone.back();
        phone.tap("取消收藏");
        phone.await();
        assertEquals(0, ((RecyclerView) phone.top().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The server's first page of favourites must also be empty, not just the adapter.
        MyCollectionBean left = (MyCollectionBean) SignedIn.shop("ucenter/favorite", MyCollectionBean.class,
                "token", SignedIn.login("13730000303").token, "page", "1").obj;
        assertTrue(left.favorite.isEmpty());
    }

    /**
     * The response's obj is cast to a List, so this gives 0 or 1 in these tests.
     */
    private static int follows(String token) {
        return ((List<?>) SignedIn.shop("simple/favorite_seller_list", List.class, "token", token).obj).size();
    }
}
