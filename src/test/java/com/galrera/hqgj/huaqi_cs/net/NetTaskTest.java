/*
 * Exercises the request path against the server object in Requests.SERVER. A registered user's
 * login reply is parsed into a LoginBean, and the server then accepts that bean's IM signature and
 * token. An unregistered phone gives a failure status, no bean and a Toast with the server's info.
 * A port that refuses the connection is reported as status "999". Throughout,
 * CommonUtils.dataStatus is read as false for a success reply and true for a failure.
 */
package com.galrera.hqgj.huaqi_cs.net;

import static com.galrera.hqgj.huaqi_cs.Requests.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetTaskTest {

    @Test
    public void loginReplyIsReadIntoTheBean() {
        // The account must exist before logging in. Each test uses a phone number no other test
        // uses, so the accounts one test registers cannot change another test's outcome.
        Requests.register("13800000001", "secret1");
        // After the path and the bean class, the remaining arguments are request fields given as
        // name, value pairs.
        ResponseBody body = send("public/login", LoginBean.class, "username", "13800000001", "password", "secret1");
        // dataStatus answers false for a success reply, so this asserts that the login succeeded.
        assertFalse(CommonUtils.dataStatus(body.base.success, body.base.info));
        LoginBean bean = (LoginBean) body.obj;
        assertEquals("13800000001", bean.phone);
        assertTrue(Requests.SERVER.checkSig(bean.user_id, bean.im_sig));
        // With null as the bean class only the base status is read; "1" is the success code, as
        // the "0" refusals in SignInRulesTest show.
        assertEquals("1", send("tools/validToken", null, "token", bean.token).base.success);
    }

    @Test
    public void failureShowsItsInfoAndLeavesNoBean() {
        ResponseBody body = send("public/login", LoginBean.class, "username", "13800000009", "password", "secret1");
        assertTrue(CommonUtils.dataStatus(body.base.success, body.base.info));
        assertNull(body.obj);
        // Idling the main looper lets a Toast posted there be shown before the latest Toast is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerIsAFailure() {
        ClientParams params = new ClientParams();
        // Port 1 on the loopback address is expected to refuse the connection, which run reports
        // as a reply rather than an exception.
        params.authority = "http://127.0.0.1:1/api/";
        params.getMethod = "public/login";
        // run takes explicit ClientParams, unlike send, so the authority can point at an address
        // with no server.
        ResponseBody body = Requests.run(params, LoginBean.class);
        assertEquals("999", body.base.success);
        assertEquals("连接失败", body.base.info);
        assertTrue(CommonUtils.dataStatus(body.base.success, body.base.info));
    }
}
