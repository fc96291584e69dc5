/*
 * Checks the bank-card screens under 我的: binding a card whose number is read off a photo and
 * confirmed with an SMS code, listing it, deleting it, refusing a bad form or wrong code, and
 * sending users without a real name to real-name certification. The Camera shadow takes the photo
 * from the phone, and SERVER.lastCode gives the code last sent to a number, so each test can type
 * the right code or a wrong one. openAddCard sets up a real-named user with the permissions the
 * camera needs and stops on the add-card form. Card lists are always checked on the server as
 * well.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.activity.RealCertification;
import com.galrera.hqgj.huaqi_cs.mine.activity.AddBankCardActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.BankCardActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.VerifyBankCardVerificationCodeActivity;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import phone.Camera;
import phone.Phone;

/** 我的银行卡: binding a card (number read off a photo, SMS code), the list, deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Camera.class)
public class BankCardTest {

    @Test
    public void cardReadOffAPhotoIsBoundListedAndDeleted() throws Exception {
        Phone phone = openAddCard("13730000401");
        // The photo holds the card number with spaces and is given the "camera" tag so the camera
        // button takes it. The form must fill in the number without spaces and the bank it belongs
        // to.
        phone.put(SignedIn.photo("6222 0212 3456 7890 128"), "camera");
        phone.tap("imgXJ");
        phone.await();
        assertEquals("6222021234567890128", text(phone, R.id.edtYHK));
        assertEquals("工商银行", text(phone, R.id.tvYH));
        phone.type("edtSFZ", "110101199003077774");
        phone.type("edtKHH", "石家庄中山路支行");
        // pickArea fills tvYHHXX with the picked region, checked on the next line.
        SignedIn.pickArea(phone, "tvYHHXX");
        assertEquals("河北石家庄", text(phone, R.id.tvYHHXX));
        phone.tap("提交");
        phone.await();
        assertTrue(phone.top() instanceof VerifyBankCardVerificationCodeActivity);
        // The code sent when 提交 was tapped is read back from the server and typed in.
        phone.type("code_edit", SERVER.lastCode("13730000401"));
        phone.tap("完成");
        phone.await();
        assertTrue(phone.top() instanceof BankCardActivity);
        assertEquals("工商银行", text(phone, R.id.tvYHK));
        // The list shows the bank, the last four digits of the number and the card type.
        assertEquals("0128", text(phone, R.id.tvKH));
        assertEquals("储蓄卡", text(phone, R.id.tvLX));

        // 编辑 puts the list in edit mode; butBankcard and 删除银行卡 then delete the only card.
        phone.tap("编辑");
        phone.tap("butBankcard");
        phone.tap("删除银行卡");
        phone.await();
        assertEquals(0, ((RecyclerView) phone.top().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(((List<?>) Requests.send("tools/bankcardList", List.class,
                "token", SignedIn.login("13730000401").token).obj).isEmpty());
    }

    @Test
    public void incompleteFormAndWrongCodeAreRefused() {
        Phone phone = openAddCard("13730000402");
        // The last code on record is the one from registration. If it is still the last after a
        // refused 提交, no code was sent.
        String registrationCode = SERVER.lastCode("13730000402");
        phone.type("edtYHK", "6222021234567890128");
        phone.type("edtKHH", "石家庄中山路支行");
        phone.tap("提交");
        phone.await();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof AddBankCardActivity);
        assertEquals(registrationCode, SERVER.lastCode("13730000402"));   // no code was sent

        phone.type("edtSFZ", "110101199003077774");
        SignedIn.pickArea(phone, "tvYHHXX");
        phone.tap("提交");
        phone.await();
        String code = SERVER.lastCode("13730000402");
        // Either choice is sure to differ from the code actually sent.
        phone.type("code_edit", code.equals("000000") ? "111111" : "000000");
        phone.tap("完成");
        phone.await();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof VerifyBankCardVerificationCodeActivity);
        assertTrue(((List<?>) Requests.send("tools/bankcardList", List.class,
                "token", SignedIn.login("13730000402").token).obj).isEmpty());
    }

    @Test
    public void bankCardsAskForRealNameFirst() {
        // Without a realName call, the user is sent to RealCertification instead of the card list.
        SignedIn.user("13730000403", "未认证");
        Phone phone = SignedIn.mineTab("13730000403");
        phone.tap("butYHK");
        phone.await();
        assertTrue(phone.top() instanceof RealCertification);
    }

    @Test
    public void editAndAddWorkWithoutTheCardList() {
        SignedIn.user("13730000404", "持卡人");
        SignedIn.realName("13730000404", "王小明");
        Phone phone = SignedIn.mineTab("13730000404");
        // The app's stored token is logged out on the server, so the card list cannot load. The
        // title button and the add button must still work.
        Requests.send("tools/logout", null, "token", ShareData.getToken());   // the session ended elsewhere
        phone.tap("butYHK");
        phone.await();
        assertTrue(phone.top() instanceof BankCardActivity);
        phone.tap("编辑");
        assertEquals("编辑", text(phone, R.id.title_right));
        phone.tap("添加银行卡");
        assertTrue(phone.top() instanceof AddBankCardActivity);
    }

    /** A real-named user on the add-card screen, opened from 我的 → 我的银行卡. */
    private static Phone openAddCard(String phoneNumber) {
        SignedIn.user(phoneNumber, "持卡人");
        SignedIn.realName(phoneNumber, "王小明");
        // The camera needs these permissions, granted before the screen opens so the photo can be
        // taken without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
        Phone phone = SignedIn.mineTab(phoneNumber);
        phone.tap("butYHK");
        phone.await();
        phone.tap("添加银行卡");
        phone.await();
        // The add form is pre-filled with the user's real name and registered phone number, and
        // the tests rely on both.
        assertEquals("王小明", text(phone, R.id.tvXM));
        assertEquals(phoneNumber, text(phone, R.id.edtSJH));
        return phone;
    }
}
