/*
 * Drives the real-name and company certification screens on a Robolectric Phone and checks the
 * toasts, the activity on top and the server's own answer through SERVER.command. Each test uses
 * its own phone number, so submissions made in one test never meet another's. The helpers build on
 * each other: openMine signs in and reaches the 我的 tab, fillRealName goes on to the 实名认证 form and
 * fills it, and pick chooses one of the pictures openMine put on the phone for a given upload
 * slot. Every tap that starts loading or a screen change is followed by await before anything is
 * checked.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** Real-name certification by hand and through Alipay, and company certification, from the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own phone and no
     * screens carry over.
     */
    private final Phone phone = Requests.phone();

    /** Signs the user in, opens 我的 and puts three pictures on the phone. */
    private void openMine(String number) {
        SignedIn.user(number, "证明人");
        // These are the three names pick taps later, and they are put before start, so they are on
        // the phone before any screen opens.
        for (String name : new String[]{"front.png", "back.png", "hold.png"}) phone.put(SignedIn.picture(name), null);
        phone.start();
        phone.await();
        phone.tap("mineButton");
        phone.await();
    }

    /** Opens 实名认证 from 我的 and fills in the name and ID number. */
    private void fillRealName(String number) {
        openMine(number);
        phone.tap("imgSHI");
        phone.await();
        phone.type("real_name", "王小明");
        phone.type("real_idcard", "11010519491231002X");
    }

    /**
     * Taps the upload slot, then the named picture in the chooser that opens, and waits for it to
     * be taken in; the picture must be one that openMine put.
     */
    private void pick(String slot, String picture) {
        phone.tap(slot);
        phone.tap(picture);
        phone.await();
    }

    @Test
    public void personalByHandIsPendingAndShown() {
        fillRealName("13710000101");
        phone.tap("人工认证");
        phone.await();
        // 人工认证 does not submit yet; it leads to the picture form.
        assertTrue(phone.top() instanceof RealCertificationContent);
        pick("real_person_img_1", "front.png");
        pick("real_person_img_2", "back.png");
        pick("real_person_img_3", "hold.png");
        phone.tap("real_commit");
        phone.await();
        assertEquals("实名认证已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof CompanyCertification);
        // The stack is 我的, the form, the picture form and the company screen, so three backs
        // return to 我的, where imgSHI can be tapped again.
        phone.back();
        phone.back();
        phone.back();
        phone.tap("imgSHI");
        phone.await();
        // Once a personal submission exists, imgSHI opens the display screen instead of the form,
        // showing the name and the pending state.
        assertTrue(phone.top() instanceof RealNameCertificationDisplay);
        assertEquals("王小明", ((TextView) phone.top().findViewById(R.id.tvZSXM)).getText().toString());
        assertEquals("待审核", ((TextView) phone.top().findViewById(R.id.tvSFZZP)).getText().toString());
        // The review returns "true" here because a submission is waiting; in
        // incompleteCertificationsAreRefused nothing was submitted and the same command returns
        // "false".
        assertEquals("true", SERVER.command("reviewPersonal 13710000101 true"));
    }

    @Test
    public void alipayResultIsAskedForOnComingBack() {
        fillRealName("13710000104");
        phone.tap("支付宝认证");
        phone.await();
        phone.tap("好的");
        // Going back after confirming stands for returning from the Alipay step; nothing has been
        // passed on the server yet, so the app reports failure and stays on RealCertification.
        phone.back();
        phone.await();
        assertEquals("实名认证失败,请重新认证", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof RealCertification);
        phone.tap("支付宝认证");
        phone.await();
        phone.tap("好的");
        // The check is marked as passed on the server before the return, so this time the app gets
        // success and leaves for MineActivity.
        assertEquals("true", SERVER.command("passAlipayCertification 13710000104"));
        phone.back();
        phone.await();
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof MineActivity);
    }

    @Test
    public void companyIsSubmittedForReview() {
        openMine("13710000102");
        phone.tap("imgQI");
        phone.await();
        pick("real_com_one", "front.png");
        phone.type("real_com_company", "石家庄好运商贸有限公司");
        phone.type("real_com_code", "91130100MA0ABCDE1X");
        phone.type("real_com_name", "王小明");
        phone.type("real_com_idcard", "11010519491231002X");
        phone.type("real_com_position", "经理");
        phone.type("real_com_address", "中华大街1号");
        // The trade picker takes two confirmations with a wait between them; the choice it ends on
        // must read 金属材料.
        phone.tap("real_com_trade");
        phone.tap("确定");
        phone.await();
        phone.tap("确定");
        assertEquals("金属材料", ((TextView) phone.top().findViewById(R.id.real_com_trade)).getText().toString());
        // The address picker is confirmed with whatever it shows when it opens.
        phone.tap("real_com_ads");
        phone.tap("确定");
        phone.tap("com_cer_next");
        phone.await();
        assertTrue(phone.top() instanceof CompanyCertificationTwo);
        // Submitting the second step with no pictures is refused, and the toast is checked right
        // after the tap, without await.
        phone.tap("real_commit");
        assertEquals("请上传相应照片", ShadowToast.getTextOfLatestToast());
        pick("real_person_img_1", "front.png");
        pick("real_person_img_2", "back.png");
        pick("real_person_img_3", "hold.png");
        phone.tap("real_commit");
        phone.await();
        assertEquals("企业认证已提交审核", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof MineActivity);
        assertEquals("true", SERVER.command("reviewEnterprise 13710000102 true"));
    }

    @Test
    public void incompleteCertificationsAreRefused() {
        openMine("13710000103");
        phone.tap("imgSHI");
        phone.await();
        phone.tap("人工认证");
        // An empty name is refused before anything else is looked at.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        phone.type("real_name", "王小明");
        // This number differs from the accepted one only in its last character, and it is refused
        // with a format toast.
        phone.type("real_idcard", "110105194912310021");
        phone.tap("人工认证");
        phone.await();
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof RealCertification);
        phone.type("real_idcard", "11010519491231002X");
        phone.tap("人工认证");
        phone.await();
        // Committing with no pictures is refused, and the front picture is the one asked for
        // first.
        phone.tap("real_commit");
        phone.await();
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof RealCertificationContent);
        assertEquals("false", SERVER.command("reviewPersonal 13710000103 true"));
        // Two backs leave the picture form and the name form, reaching 我的 again.
        phone.back();
        phone.back();
        phone.tap("imgQI");
        phone.await();
        phone.type("real_com_company", "石家庄好运商贸有限公司");
        // The company form with only its name filled is refused on the first step.
        phone.tap("com_cer_next");
        assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof CompanyCertification);
    }
}
