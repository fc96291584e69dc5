/*
 * Checks the balance screen under 我的 and withdrawing from it, for a user who was given a real
 * name, a bound bank card and a 100.00 payment through SERVER before the app opens. The happy path
 * withdraws part of the money and reads it back both from the bill list and from
 * tools/getUserInfo. The refusal path goes through each check on the withdraw form in order, then
 * confirms that the balance did not change. SignedIn.text reads the first view with an id on the
 * top screen, so the item_ checks see the newest bill.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.mine.activity.BalanceActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.BalanceDetail;
import com.galrera.hqgj.huaqi_cs.mine.activity.BalanceExtract;
import com.galrera.hqgj.huaqi_cs.mine.bean.MineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

/** 我的余额: the balance and its bills, withdrawing to a bound card. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void balanceIsShownAndWithdrawnToABoundCard() {
        Phone phone = openBalance("13730000501");
        // 100.00 comes from the payIn command. The income line shows it with "+ " and the bill row
        // without the space.
        assertEquals("100.00", text(phone, R.id.total_money));
        assertEquals("+ 100.00", text(phone, R.id.in_money));
        assertEquals("货款", text(phone, R.id.item_name));
        assertEquals("+100.00", text(phone, R.id.item_money));
        phone.tap("tixian");
        phone.await();
        assertTrue(phone.top() instanceof BalanceExtract);
        // The bound card number is shown masked, with only its last four digits 0128 visible.
        assertEquals("************0128", text(phone, R.id.number));
        phone.tap("工商银行");
        // Withdrawing 30 of 100.00 should leave 70.00, checked against the server at the end.
        phone.type("money", "30");
        phone.tap("tixian");
        phone.await();
        assertEquals("提现转账成功", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof BalanceActivity);
        phone.tap("明细");
        phone.await();
        assertTrue(phone.top() instanceof BalanceDetail);
        // The bill names the bank and the last four card digits and shows the amount as -30.00.
        assertEquals("提现到工商银行(尾号0128)", text(phone, R.id.item_name));
        assertEquals("-30.00", text(phone, R.id.item_money));
        assertEquals("70.00", balance("13730000501"));
    }

    @Test
    public void withdrawalNeedsAnAmountAMethodAndEnoughMoney() {
        Phone phone = openBalance("13730000502");
        phone.tap("tixian");
        phone.await();
        // The form checks in order: the amount, then the method, then whether it is bound, and
        // last the server's balance check.
        phone.tap("tixian");
        assertEquals("请输入提现金额", toast(phone));
        phone.type("money", "30");
        phone.tap("tixian");
        assertEquals("请选择提现方式", toast(phone));
        // check_img picks the Alipay method, which this user never bound, so it is refused.
        phone.tap("check_img");
        phone.tap("tixian");
        assertEquals("未绑定支付宝账户", toast(phone));
        phone.tap("工商银行");
        // 100.01 is one cent more than the 100.00 balance, the smallest amount the server should
        // refuse.
        phone.type("money", "100.01");
        phone.tap("tixian");
        phone.await();
        assertEquals("余额不足", toast(phone));
        assertTrue(phone.top() instanceof BalanceExtract);
        // A refused withdrawal leaves the server balance at the amount paid in.
        assertEquals("100.00", balance("13730000502"));
    }

    /** A user with 100.00 paid in and a bound card, on 我的余额. */
    private static Phone openBalance(String phoneNumber) {
        SignedIn.user(phoneNumber, "老板");
        SignedIn.realName(phoneNumber, "王小明");
        SignedIn.bindCard(phoneNumber, "6222021234567890128");
        SERVER.command("payIn " + phoneNumber + " 100.00 货款");
        Phone phone = SignedIn.mineTab(phoneNumber);
        phone.tap("butYE");
        phone.await();
        return phone;
    }

    private static String balance(String phoneNumber) {
        // The balance is read from the server with a new login token, not from the screen.
        return ((MineBean) Requests.send("tools/getUserInfo", MineBean.class,
                "token", SignedIn.login(phoneNumber).token).obj).balance;
    }

    private static String toast(Phone phone) {
        // await first lets any request behind the last tap finish, so the toast read is the one it
        // caused. String.valueOf turns a missing toast into "null", which fails the comparison.
        phone.await();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
