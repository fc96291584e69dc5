/*
 * Walks the forgotten-password screens: the phone number, the SMS code the test server last issued
 * for it, a new password typed twice, and back to the login screen. newPasswordSignsIn follows the
 * path through to a sign-in with the new password. refusedInputsStayOnTheirScreen gives each
 * screen a bad value first and checks the toast and that the same screen stays on top. The account
 * exists but this phone is not signed in, since login_forget is tapped right after start.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** The forgotten password: phone, SMS code, new password, back at login, and sign-in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private final Phone phone = Requests.phone();

    @Test
    public void newPasswordSignsIn() {
        SignedIn.other("13710000001", "老张");
        phone.start();
        phone.tap("login_forget");
        phone.type("forget_phone", "13710000001");
        phone.tap("下一步");
        phone.await();
        // SERVER.lastCode reads the code the server sent to this number, so the test types exactly
        // what the SMS would carry.
        phone.type("code_edit", SERVER.lastCode("13710000001"));
        phone.tap("下一步");
        phone.await();
        phone.type("psw", "newpass1");
        phone.type("psw_again", "newpass1");
        phone.tap("完成");
        phone.await();
        assertTrue(phone.top() instanceof LoginActivity);
        phone.type("phone", "13710000001");
        phone.type("pwdEdt", "newpass1");
        phone.tap("登录");
        phone.await();
        assertTrue(phone.top() instanceof MineActivity);
    }

    @Test
    public void refusedInputsStayOnTheirScreen() {
        SignedIn.other("13710000002", "老李");
        phone.start();
        phone.tap("login_forget");
        phone.type("forget_phone", "1371000000");
        phone.tap("下一步");
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused on the phone itself: no code was ever asked for that number.
        assertNull(SERVER.lastCode("1371000000"));
        phone.type("forget_phone", "13710000099");
        phone.tap("下一步");
        phone.await();
        // A well-formed number that has no account is refused by the server, and the screen does
        // not move on.
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof ForgetPhone);
        phone.type("forget_phone", "13710000002");
        phone.tap("下一步");
        phone.await();
        String code = SERVER.lastCode("13710000002");
        // Picks a code that is surely wrong: "000000", or "111111" if the real code happens to be
        // "000000".
        phone.type("code_edit", code.equals("000000") ? "111111" : "000000");
        phone.tap("下一步");
        phone.await();
        assertTrue(phone.top() instanceof ForgetCode);
        phone.type("code_edit", code);
        phone.tap("下一步");
        phone.await();
        phone.type("psw", "newpass2");
        phone.type("psw_again", "newpass3");
        phone.tap("完成");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        phone.type("psw", "short");
        phone.type("psw_again", "short");
        phone.tap("完成");
        // "short" has 5 characters, under the 6 to 16 allowed, so it is refused even though both
        // entries match.
        assertEquals("密码为6-16位", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof ForgetPassword);
        // None of the refused attempts changed anything: the account's original password still
        // signs in with success "1".
        assertEquals("1", Requests.send("public/login", null, "username", "13710000002", "password", "secret1").base.success);
    }
}
