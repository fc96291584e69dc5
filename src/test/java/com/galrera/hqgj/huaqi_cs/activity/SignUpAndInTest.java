/*
 * Checks registration by driving the screens from the login page: the number, the SMS code read
 * from the test server, the password twice, the nickname, then skipping real-name certification.
 * It also checks sign-in for an account prepared through the API alone. Both tests look at what
 * ends up in ShareData and at the activity or fragment on top.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.homepage.fragment.HomePageFragment;
import com.galrera.hqgj.huaqi_cs.mine.activity.BindingBankCardActivity;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** Registration and sign-in, driven through the screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndInTest {
    private final Phone phone = Requests.phone();

    @Test
    public void newUserRegistersThroughBasicInformation() {
        phone.start();
        phone.tap("login_register");
        phone.type("register_phone", "13900000011");
        phone.tap("下一步");
        phone.await();
        phone.type("code_edit", SERVER.lastCode("13900000011"));
        phone.tap("下一步");
        phone.await();
        phone.type("password", "secret11");
        phone.type("password_again", "secret11");
        phone.tap("完成");
        phone.await();
        // Registration ends on BasicInformation, which asks for the nickname before anything else.
        assertTrue(phone.top() instanceof BasicInformation);
        phone.type("basic_name", "老王");
        phone.tap("butBC");
        phone.await();
        // Saving the nickname stores it on the phone and moves on to real-name certification,
        // which real_jump then skips.
        assertTrue(phone.top() instanceof RealCertification);
        assertEquals("老王", ShareData.getShareStringData("nickname"));
        phone.tap("real_jump");
        phone.await();
        assertTrue(phone.top() instanceof MineActivity);
        assertTrue(SERVER.checkSig(ShareData.getShareStringData("user_id"), ShareData.getShareStringData("im_sig")));   // IM's login
        phone.tap("mineButton");
        phone.await();
        phone.tap("butSZ");
        // A new account has no pay password, shown as 未设置, and tapping it sends the user to bind a
        // bank card first.
        assertEquals("未设置", ((TextView) phone.top().findViewById(R.id.tvMM)).getText().toString());
        phone.tap("butZFMM");
        assertTrue(phone.top() instanceof BindingBankCardActivity);   // a new user sets the pay password there
    }

    @Test
    public void signInReachesTheHomeTab() {
        // The account and its nickname are set up through the API, so only the login screen is
        // driven through the UI.
        Requests.register("13900000012", "secret12");
        LoginBean user = (LoginBean) Requests.send("public/login", LoginBean.class,
                "username", "13900000012", "password", "secret12").obj;
        Requests.send("tools/editCenter", null, "token", user.token, "nickname", "小李");
        phone.start();
        phone.type("phone", "13900000012");
        phone.type("pwdEdt", "secret12");
        phone.tap("登录");
        phone.await();
        MineActivity main = (MineActivity) phone.top();
        // After login, MineActivity hosts the tabs, and the home tab's fragment is the one in
        // fragmentlayout.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentlayout) instanceof HomePageFragment);
        assertEquals("13900000012", ShareData.getShareStringData("user_name"));
        assertEquals("", ShareData.getShareStringData("user_psw"));   // the password is not kept on the phone
    }
}
