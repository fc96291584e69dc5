/*
 * Covers the 我的 tab's profile, balance and shop entries, and the profile screen that opens from
 * the avatar. Users and balances are set up through server commands before the tab is opened.
 * Profile edits are checked twice: on the tab after the save, and again through a fresh login on
 * the server. The certification test ends the session on the server while the phone still holds
 * its token, then taps the icons.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.mine.activity.PersonalInformationActivity;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import phone.Phone;

/** The 我的 tab and the profile screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabShowsTheProfileAndBalance() {
        SignedIn.user("13730000101", "老张");
        // The 12.50 credited here must appear unchanged in tvYE.
        SERVER.command("payIn 13730000101 12.50 红包");
        // Opening a shop is what makes wodeDianPu visible on the tab.
        SERVER.command("openShop 13730000101");
        Phone phone = SignedIn.mineTab("13730000101");
        assertTrue(phone.top() instanceof MineActivity);
        // tvName holds the nickname followed by three spaces, so the expected text keeps them; the
        // same holds after a rename.
        assertEquals("老张   ", text(phone, R.id.tvName));
        assertEquals("12.50", text(phone, R.id.tvYE));
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.wodeDianPu).getVisibility());
        // Each entry must open MyWebView on the shop's h5 base. back returns to the tab before the
        // next entry is tapped.
        for (String page : new String[]{"wodeDianPu", "butYHQ", "butGWDD", "butGWC"}) {   // the shop's pages
            phone.tap(page);
            assertTrue(phone.top() instanceof MyWebView);
            assertTrue(phone.top().getIntent().getStringExtra("url").startsWith("https://h5.shop.example/"));
            phone.back();
        }
    }

    @Test
    public void certificationIconsWaitForTheProfile() {
        SignedIn.user("13730000104", "小郑");
        Phone phone = SignedIn.start("13730000104");
        // The phone's token no longer works, so the tab's profile request fails. The test passes
        // only if taps on imgSHI and imgQI leave MineActivity on top.
        Requests.send("tools/logout", null, "token", ShareData.getToken());   // the session ended elsewhere
        phone.tap("mineButton");
        phone.await();
        phone.tap("imgSHI");
        phone.tap("imgQI");
        phone.await();
        assertTrue(phone.top() instanceof MineActivity);
    }

    @Test
    public void profileScreenSavesANewNicknameAndAvatar() throws Exception {
        SignedIn.user("13730000102", "小周");
        // Camera and storage are granted up front so the avatar picker meets no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone phone = SignedIn.mineTab("13730000102");
        // The file name of the photo put on the phone is the label tapped in the picker below.
        String face = new File(phone.put(SignedIn.photo("face"), null)).getName();
        phone.tap("imageTX");
        assertTrue(phone.top() instanceof PersonalInformationActivity);
        phone.tap("circleImageView");
        phone.tap(face);
        phone.await();
        phone.type("basic_name", "周老板");
        phone.tap("butBC");
        phone.await();
        assertTrue(phone.top() instanceof MineActivity);
        assertEquals("周老板   ", text(phone, R.id.tvName));
        // A fresh login shows what the server saved; a non-empty pic_url means the avatar upload
        // went through.
        LoginBean me = SignedIn.login("13730000102");
        assertEquals("周老板", me.nickname);
        assertNotEquals("", me.pic_url);
    }

    @Test
    public void profileRefusesAnEmptyOrTooLongNickname() {
        SignedIn.user("13730000103", "小吴");
        Phone phone = SignedIn.mineTab("13730000103");
        phone.tap("imageTX");
        // An empty name is refused first, then a 21-character one (one over the 20 the toast
        // names). Both refusals leave the profile screen open and the server nickname unchanged.
        phone.type("basic_name", "");
        phone.tap("butBC");
        phone.await();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        phone.type("basic_name", "一二三四五六七八九十一二三四五六七八九十一");
        phone.tap("butBC");
        phone.await();
        assertEquals("昵称不能超过20个字", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof PersonalInformationActivity);
        assertEquals("小吴", SignedIn.login("13730000103").nickname);
    }
}
