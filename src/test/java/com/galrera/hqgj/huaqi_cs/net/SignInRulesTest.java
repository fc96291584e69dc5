/*
 * Asserts the server's replies to sign-in requests, each reduced by info to "status message", e.g.
 * "0 密码错误" for a wrong password. Login and code requests are checked against both registered and
 * unregistered phones. The newest SMS code is shown to work once and older codes not at all.
 * Registration is shown to require a verified phone before it compares the passwords. Tokens that
 * are unknown or empty are refused.
 */
package com.galrera.hqgj.huaqi_cs.net;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static com.galrera.hqgj.huaqi_cs.Requests.send;
import static org.junit.Assert.assertEquals;

import com.galrera.hqgj.huaqi_cs.Requests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the server applies to the sign-in screens' requests. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    /**
     * Joins status and message with one space, so a test can compare both in one string or split
     * on the space to keep only the status.
     */
    private static String info(String path, String... fields) {
        Base base = send(path, null, fields).base;
        return base.success + " " + base.info;
    }

    @Test
    public void passwordAndPhoneAreChecked() {
        Requests.register("13800000002", "secret2");
        assertEquals("0 密码错误", info("public/login", "username", "13800000002", "password", "wrong22"));
        assertEquals("0 该手机号未注册", info("public/login", "username", "13800000003", "password", "secret2"));
        assertEquals("0 该手机号已注册", info("public/verifyCode", "phone", "13800000002", "type", "register"));
        assertEquals("0 该手机号未注册", info("public/verifyCode", "phone", "13800000003", "type", "forget"));
    }

    @Test
    public void smsCodeMustBeTheLatestUnusedOne() {
        String phone = "13800000004";
        send("public/verifyCode", null, "phone", phone, "type", "register");
        String first = SERVER.lastCode(phone);
        send("public/verifyCode", null, "phone", phone, "type", "register");
        String code = SERVER.lastCode(phone);
        // Picks a code that surely differs from the real one: if the latest code is 000000, 111111
        // is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("0 验证码错误", info("public/verifyPhone", "phone", phone, "code", wrong));
        // Two requests can produce the same code by chance, so the old code is only tried when it
        // differs from the newest.
        if (!first.equals(code)) {
            assertEquals("0 验证码错误", info("public/verifyPhone", "phone", phone, "code", first));
        }
        // Only the status part is compared; the newest unused code must give "1".
        assertEquals("1", info("public/verifyPhone", "phone", phone, "code", code).split(" ")[0]);
        // Reusing the code just accepted is refused as if no code had been requested, so a code
        // verifies a phone once at most.
        assertEquals("0 请先获取验证码", info("public/verifyPhone", "phone", phone, "code", code));
    }

    @Test
    public void registrationNeedsAVerifiedPhoneAndMatchingPasswords() {
        // Registration is refused while this phone has not yet passed verifyPhone, even with
        // matching passwords.
        assertEquals("0 请先验证手机号", info("public/register", "phone", "13800000005",
                "password", "secret5", "confirm_password", "secret5"));
        send("public/verifyCode", null, "phone", "13800000005", "type", "register");
        // Verifies the phone with its newest code, so the refusal that follows can only come from
        // the differing confirm_password.
        send("public/verifyPhone", null, "phone", "13800000005", "code", SERVER.lastCode("13800000005"));
        assertEquals("0 两次输入的密码不一致", info("public/register", "phone", "13800000005",
                "password", "secret5", "confirm_password", "secret6"));
    }

    @Test
    public void invalidTokenIsRefused() {
        assertEquals("0 登录已失效，请重新登录", info("tools/validToken", "token", "nope"));
        // An empty token is refused with the same message as an unknown one.
        assertEquals("0 登录已失效，请重新登录", info("tools/getUserInfo", "token", ""));
    }
}
