/*
 * Covers 设置 → 支付密码 in both its branches. A user without a pay password goes through card binding
 * and an SMS code; a user with one must first type it correctly. openSettings prepares a
 * real-named user with a bound card, and optionally a pay password made through the same API
 * steps, then opens 设置. After each flow, verify asks the server whether the new password is
 * accepted.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.mine.activity.BindingBankCardActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.NewPasswordActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.OldPasswordActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.RepeatNewPasswordActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.SettingActivity;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** 设置 → 支付密码: set with a bound card and an SMS code, changed with the old one. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    /**
     * The same number is bound in openSettings and typed or sent again in the flows, so both name
     * one card.
     */
    static final String CARD = "6222021234567890128";

    @Test
    public void payPasswordIsSetWithABoundCardAndAnSmsCode() {
        // With no pay password, butZFMM leads to BindingBankCardActivity instead of
        // OldPasswordActivity.
        Phone phone = openSettings("13730000701", null);
        phone.tap("butZFMM");
        assertTrue(phone.top() instanceof BindingBankCardActivity);
        phone.type("edtYHK", CARD);
        phone.type("edtSJH", "13730000701");
        phone.tap("下一步");
        phone.await();
        // SERVER.lastCode reads the SMS code the server just sent to that number, and the test
        // types it as the user would.
        phone.type("code_edit", SERVER.lastCode("13730000701"));
        phone.tap("下一步");
        phone.await();
        enterNew(phone, "135790");
        assertTrue(phone.top() instanceof SettingActivity);
        // The local is_pay_pwd flag is "1" once the new password is saved.
        assertEquals("1", ShareData.getShareStringData("is_pay_pwd"));
        assertEquals("1", verify("13730000701", "135790").base.success);
    }

    @Test
    public void payPasswordIsChangedWithTheOldOneTypedRight() {
        Phone phone = openSettings("13730000702", "111111");
        assertEquals("已设置", text(phone, R.id.tvMM));
        phone.tap("butZFMM");
        assertTrue(phone.top() instanceof OldPasswordActivity);
        phone.type("code_edit", "222222");
        phone.tap("下一步");
        phone.await();
        // One wrong old password leaves four more tries, and the screen stays on
        // OldPasswordActivity.
        assertEquals("支付密码错误，还可以输入4次", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof OldPasswordActivity);
        phone.type("code_edit", "111111");
        phone.tap("下一步");
        phone.await();
        assertTrue(phone.top() instanceof NewPasswordActivity);
        phone.type("code_edit", "246800");
        phone.tap("下一步");
        // A second entry that differs by one digit is refused on RepeatNewPasswordActivity. back
        // then leaves that screen so enterNew can type both entries again.
        phone.type("code_edit", "246801");
        phone.tap("完成");
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof RepeatNewPasswordActivity);
        phone.back();
        enterNew(phone, "246800");
        assertTrue(phone.top() instanceof SettingActivity);
        assertEquals("1", verify("13730000702", "246800").base.success);
    }

    /** A real-named user with a bound card (and a pay password, if given), on 我的 → 设置. */
    private static Phone openSettings(String phoneNumber, String payPassword) {
        SignedIn.user(phoneNumber, "老钱");
        SignedIn.realName(phoneNumber, "钱多多");
        SignedIn.bindCard(phoneNumber, CARD);
        if (payPassword != null) setPayPassword(phoneNumber, payPassword);
        Phone phone = SignedIn.mineTab(phoneNumber);
        phone.tap("butSZ");
        return phone;
    }

    /** The new password, then the same again. */
    private static void enterNew(Phone phone, String password) {
        // Both screens name their field code_edit. 下一步 moves from the first entry to the repeat,
        // and only 完成 sends, so await comes last.
        phone.type("code_edit", password);
        phone.tap("下一步");
        phone.type("code_edit", password);
        phone.tap("完成");
        phone.await();
    }

    private static void setPayPassword(String phoneNumber, String password) {
        // These are the screen's steps done through the API: card and phone first, which makes the
        // server send the code read back here, then the code, then the password twice.
        String token = SignedIn.login(phoneNumber).token;
        Requests.send("tools/payBankcardInfo", null, "token", token, "tel", phoneNumber, "number", CARD);
        Requests.send("tools/payBankCode", null, "token", token, "code", SERVER.lastCode(phoneNumber));
        Requests.send("tools/setPayPassword", null, "token", token, "password", password, "passwords", password);
    }

    /**
     * base.success is "1" when the server accepts the password for that user.
     */
    private static ResponseBody verify(String phoneNumber, String password) {
        return Requests.send("tools/verifyPayPassword", null, "token", SignedIn.login(phoneNumber).token,
                "password", password);
    }
}
