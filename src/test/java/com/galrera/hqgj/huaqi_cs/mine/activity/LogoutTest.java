/*
 * Registers and names a user through the API, signs in on the login screen, then logs out from 设置
 * and checks the session ended in three places: on screen, in the stored token and on the server.
 * It also checks that back leaves no screen of the signed-in app, and that signing in again
 * reaches MineActivity. signInOnTheScreen types the credentials into the login screen the way a
 * user would.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.activity.LoginActivity;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

/** 退出登录 in the settings: back to the login screen with the session ended; signing in again works. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own phone from
     * Requests.phone().
     */
    private final Phone phone = Requests.phone();

    @Test
    public void logoutEndsTheSessionAndSigningInAgainWorks() {
        Requests.register("13720000201", "pw0201");
        LoginBean u = (LoginBean) Requests.send("public/login", LoginBean.class,
                "username", "13720000201", "password", "pw0201").obj;
        Requests.send("tools/editCenter", null, "token", u.token, "nickname", "徐庶");
        phone.start();
        signInOnTheScreen();
        // The token is kept from before the logout so the server can be asked about it afterwards.
        String token = ShareData.getToken();
        phone.tap("mineButton");
        phone.await();
        phone.tap("butSZ");
        phone.tap("退出登录");
        phone.tap("确定");
        phone.await();
        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("", ShareData.getToken());
        // The old token must no longer be reported valid with "1".
        assertNotEquals("1", Requests.send("tools/validToken", null, "token", token).base.success);
        phone.back();
        // With nothing left under the login screen, back empties the stack.
        assertNull(phone.top());                              // nothing of the signed-in app was left under it
        phone.start();
        signInOnTheScreen();
        assertTrue(phone.top() instanceof MineActivity);
    }

    /**
     * The phone and pwdEdt fields of the login screen take the credentials, and 登录 sends them.
     */
    private void signInOnTheScreen() {
        phone.type("phone", "13720000201");
        phone.type("pwdEdt", "pw0201");
        phone.tap("登录");
        phone.await();
    }
}
