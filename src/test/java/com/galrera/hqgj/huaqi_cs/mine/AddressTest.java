/*
 * Goes through the shipping-address list under 我的 as a new user each time: adding through the form
 * and region picker, making an address the default, editing, deleting and checks on bad input. The
 * helpers open the list, fill the form and ask the shop server for the stored addresses, so every
 * screen result is checked against the server too. SignedIn.text reads one view by id from the top
 * screen, so the assertions follow whichever row holds that id first.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.activity.NewDeliveryAddressActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.ShippingAddressActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.AddressListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import phone.Phone;

/** 我的地址: shipping addresses added with the region picker, made default, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void addressesAreAddedMadeDefaultEditedAndDeleted() {
        Phone phone = openAddresses("13730000601");
        add(phone, "张三", "建设大街1号");
        // The first address added becomes the default without any extra tap. Its content line
        // joins the region picked by pickArea with the detail typed.
        assertEquals("默认地址", text(phone, R.id.address_item_default));
        assertEquals("河北石家庄长安区建设大街1号", text(phone, R.id.address_item_content));
        add(phone, "李四", "中华北大街2号");
        // After 李四 is made the default, the row read first shows 李四 with the default label, so the
        // default row moves ahead of the others.
        phone.tap("设为默认");
        phone.await();
        assertEquals("李四", text(phone, R.id.address_item_name));
        assertEquals("默认地址", text(phone, R.id.address_item_default));

        // Tapping a row opens the same form, filled in, and saving it replaces the detail only.
        phone.tap("李四");
        assertTrue(phone.top() instanceof NewDeliveryAddressActivity);
        phone.type("address_detail", "中华北大街8号");
        phone.tap("保存");
        phone.await();
        assertEquals("河北石家庄长安区中华北大街8号", text(phone, R.id.address_item_content));

        // The first 删除 asks to confirm and the second goes ahead; only the second reaches the
        // server, hence the await after it.
        phone.tap("删除");
        phone.tap("删除");
        phone.await();
        assertEquals("张三", text(phone, R.id.address_item_name));
        // The server must agree with the screen: one address left, the one that was not deleted.
        List<AddressListBean.AddressBean> left = addresses("13730000601");
        assertEquals(1, left.size());
        assertEquals("张三", left.get(0).accept_name);
    }

    @Test
    public void incompleteOrWrongAddressesAreRefused() {
        Phone phone = openAddresses("13730000602");
        phone.tap("新建收货地址");
        phone.tap("保存");
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        phone.type("address_name", "张三");
        phone.type("address_phone", "13730000602");
        phone.tap("保存");
        assertEquals("请选择所属地区", ShadowToast.getTextOfLatestToast());
        SignedIn.pickArea(phone, "tvSelectArea");
        phone.type("address_detail", "建设大街1号");
        // A four-digit zip is refused by the server-backed save, while the six-digit 050000 used
        // in add is accepted.
        phone.type("address_zip", "0500");
        phone.tap("保存");
        phone.await();
        assertEquals("请输入正确的邮政编码", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof NewDeliveryAddressActivity);
        // A refused save stores nothing, so the fresh user still has an empty address list.
        assertTrue(addresses("13730000602").isEmpty());
    }

    private static Phone openAddresses(String phoneNumber) {
        // The user is registered first because mineTab signs in with this number.
        SignedIn.user(phoneNumber, "收货人");
        Phone phone = SignedIn.mineTab(phoneNumber);
        phone.tap("butDZ");
        phone.await();
        assertTrue(phone.top() instanceof ShippingAddressActivity);
        return phone;
    }

    /** Adds an address through 新建收货地址 and comes back to the list. */
    private static void add(Phone phone, String name, String detail) {
        // Every address gets the same contact number and zip. Only the name and detail tell them
        // apart.
        phone.tap("新建收货地址");
        phone.type("address_name", name);
        phone.type("address_phone", "13730000600");
        SignedIn.pickArea(phone, "tvSelectArea");
        phone.type("address_detail", detail);
        phone.type("address_zip", "050000");
        phone.tap("保存");
        phone.await();
        assertTrue(phone.top() instanceof ShippingAddressActivity);
    }

    private static List<AddressListBean.AddressBean> addresses(String phoneNumber) {
        // A fresh login supplies the token for the shop server's address endpoint, so this works
        // however the app's own session stands.
        return ((AddressListBean) SignedIn.shop("ucenter/address", AddressListBean.class,
                "token", SignedIn.login(phoneNumber).token).obj).address;
    }
}
