/*
 * Tests the 人脉 tab: 发现, friend requests, the contact lists, search, a person's home page, groups
 * and IM chat. Accounts are made with SignedIn.other and tied together through the API (addFriend,
 * befriend), a test opens the tab through openPeopleTab, and the server's view is read back
 * through friendsOf. rows and collect gather the texts of chosen views out of the shown tree, so
 * list checks go by what is visible. IM tests use say, imHistory and a second Phone against the
 * same server, while native graphics and the Microphone shadow let text layout and voice recording
 * behave as on a device.
 */
package com.galrera.hqgj.huaqi_cs.businessmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.SignedIn;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.businessmen.activity.FriendsHomeActivity;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.MyFriendsList;
import com.galrera.hqgj.huaqi_cs.businessmen.fragment.BusinessmenFragment;
import com.galrera.hqgj.huaqi_cs.ui.ChatActivity;
import com.tencent.qcloud.presentation.event.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import phone.Microphone;
import phone.Phone;

/** The 人脉 tab: 发现, the contacts with their requests, search, a person's home page and groups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)                 // text measured as on a phone
@Config(shadows = Microphone.class)
public class BusinessmenTest {
    /**
     * A new phone per test instance, so no screens carry over between tests.
     */
    private final Phone phone = Requests.phone();

    @Test
    public void findTabAddsAFriendAndTheOtherGetsARequest() {
        LoginBean me = SignedIn.other("13720000101", "孔明");
        LoginBean other = SignedIn.other("13720000102", "周瑜");     // the newest account: first on 发现
        // The shop opened here gives the account a seller_id, which the 进入店铺 URL uses below.
        Requests.SERVER.command("openShop 13720000102");
        openPeopleTab(me);
        // findViewById under the list returns the first row's name, which is the newest account's.
        assertEquals("周瑜", ((TextView) phone.top().findViewById(R.id.recyclerView).findViewById(R.id.tvName)).getText().toString());
        phone.tap("添加好友");
        phone.await();
        assertEquals("好友请求已发送，请等待对方同意", ShadowToast.getTextOfLatestToast());
        // The request is stored on the other account's side as an application, named by the
        // requester's nickname.
        assertEquals(Arrays.asList("孔明"), names(friendsOf(other).applyFriends));
        phone.tap("进入店铺");
        // The shop URL is built from the other account's seller_id and the viewer's own token.
        assertEquals("https://m.shop.example/shops_index.html?id=" + SignedIn.login("13720000102").seller_id
                + "&token=" + me.token, phone.top().getIntent().getStringExtra("url"));
    }

    /** The screen made again (turned) while the contacts load: the 人脉 tab opened afterwards shows its pages. */
    @Test
    public void pagesComeBackWhenTheScreenIsMadeAgain() {
        SignedIn.signIn(SignedIn.other("13720000191", "徐庶"));
        phone.start();
        phone.await();
        phone.tap("businessmenButton");                      // the contacts are on their way
        // Recreating while the contacts are still loading makes their answer arrive after the old
        // fragment is gone.
        phone.top().recreate();
        phone.await();
        phone.tap("businessmenButton");
        // Switching to another tab and back makes the tab show its pages again.
        phone.tap("homepageButton");
        phone.tap("businessmenButton");
        Fragment tab = null;
        // The last BusinessmenFragment in the manager is kept, the one the tab shows now.
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof BusinessmenFragment) tab = f;
        }
        assertTrue(((ViewGroup) tab.getView().findViewById(R.id.viewpager)).getChildCount() > 0);
    }

    @Test
    public void contactsAnswerRequestsThroughIm() {
        LoginBean me = SignedIn.other("13720000111", "刘备");
        LoginBean asked = SignedIn.other("13720000112", "关羽");
        LoginBean refused = SignedIn.other("13720000113", "曹操");
        LoginBean stale = SignedIn.other("13720000114", "吕布");
        addFriend(stale, me);
        addFriend(asked, me);
        // Requests come in order, and the newest comes first: the refused account's, then the
        // asked one's, then the stale one's.
        addFriend(refused, me);                               // newest request: first row
        openPeopleTab(me);
        phone.tap("人脉");
        phone.await();
        // 拒绝 on the first row refuses the newest request, and 同意 then accepts the next, which has
        // moved up to first.
        phone.tap("拒绝");
        phone.await();
        assertEquals("已拒绝好友请求", ShadowToast.getTextOfLatestToast());
        phone.tap("同意");
        phone.await();
        assertEquals("已同意好友请求", ShadowToast.getTextOfLatestToast());
        // 吕布's request is answered on another device meanwhile: the IM answer fails and nothing else is sent.
        Requests.send("tools/editFriends", null, "token", me.token, "friends_id", stale.user_id, "status", "2");
        // The remaining request was answered on the server meanwhile, so agreeing fails and the
        // list shows only the accepted friend.
        phone.tap("同意");
        phone.await();
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("关羽"), rows(R.id.rv, R.id.viewZH, R.id.tvName));
        MyFriendsList mine = friendsOf(me);
        assertEquals(Arrays.asList("关羽"), names(mine.myFriends[0]));
        assertTrue(mine.applyFriends.isEmpty());
        // The refused account gained no friend, and the accepted one is the only friend on this
        // side.
        assertEquals(0, friendsOf(refused).myFriends.length);
    }

    @Test
    @Config(qualifiers = "h960dp")                          // a tall phone: both lists on one screen
    public void contactsListFriendsByNameAndGreetNewOnes() {
        LoginBean me = SignedIn.other("13720000121", "孙权");
        LoginBean first = SignedIn.other("13720000122", "赵云");
        befriend(first, me);
        befriend(SignedIn.other("13720000123", "安娜"), me);
        befriend(SignedIn.other("13720000124", "Bob"), me);
        befriend(SignedIn.other("13720000125", "陈宫"), me);
        openPeopleTab(me);
        phone.tap("人脉");
        phone.await();
        // The four friends come back not in the order they were added but sorted by name, with the
        // Latin name among the Chinese ones.
        assertEquals(Arrays.asList("安娜", "Bob", "陈宫", "赵云"), rows(R.id.rv, R.id.viewZH, R.id.tvName));
        // All four are new, so the new-friend list shows four greet buttons.
        assertEquals(4, rows(R.id.rvCity1, R.id.butLYL, R.id.butLYL).size());
        phone.tap("打招呼");                                  // the first new friend, 赵云 (the earliest)
        phone.await();
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
        // Greeting takes that friend out of the new list, from 4 rows to 3, and the IM history on
        // the friend's side holds the greeting.
        assertEquals(3, rows(R.id.rvCity1, R.id.butLYL, R.id.butLYL).size());
        assertTrue(imHistory(first, me.user_id).contains("打了个招呼"));
    }

    @Test
    public void searchFindsAPersonWhosePageAddsThem() {
        LoginBean me = SignedIn.other("13720000131", "司马懿");
        LoginBean stranger = SignedIn.other("13720000132", "甄宓宓");
        openPeopleTab(me);
        phone.tap("butTianJia");
        // Only part of the nickname is typed, and the person is still found, shown by their phone
        // number.
        phone.type("keyword", "宓宓");
        phone.tap("sousuo");
        phone.await();
        assertEquals(Arrays.asList("13720000132"), rows(R.id.recyclerView, R.id.viewZH, R.id.tvPhone));
        phone.tap("甄宓宓");
        phone.await();
        assertTrue(phone.top() instanceof FriendsHomeActivity);
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.butJWHY).getVisibility());
        // A stranger's page offers 加为好友 and hides the menu meant for friends.
        assertFalse(phone.top().findViewById(R.id.imgGengDuo).isShown());
        phone.tap("加为好友");
        phone.await();
        assertEquals(Arrays.asList("司马懿"), names(friendsOf(stranger).applyFriends));
    }

    @Test
    public void searchRules() {
        LoginBean me = SignedIn.other("13720000141", "黄忠");
        LoginBean friend = SignedIn.other("13720000142", "黄盖盖");
        SignedIn.other("13720000143", "黄月英英");
        befriend(friend, me);
        openPeopleTab(me);
        phone.tap("butSouSuo");                               // search among my friends
        // A keyword of spaces only is refused as empty.
        phone.type("keyword", "  ");
        phone.tap("sousuo");
        phone.await();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // The number prefix matches all three accounts, yet only the friend is listed, because
        // butSouSuo searches among friends.
        phone.type("keyword", "13720000");
        phone.tap("sousuo");
        phone.await();
        assertEquals(Arrays.asList("黄盖盖"), rows(R.id.recyclerView, R.id.viewZH, R.id.tvName));
    }

    @Test
    public void friendsPageShowsTheirPostsAndDeletesThem() {
        LoginBean me = SignedIn.other("13720000151", "张飞");
        LoginBean friend = SignedIn.other("13720000152", "马超");
        befriend(friend, me);
        // The friend makes one supply post and one plain dynamic; their page lists the post first
        // and the dynamic under 动态.
        Requests.send("tools/publishingSupplyDynamic", null, "token", friend.token, "type", "1", "classify", "1",
                "category", "3", "title", "M8螺丝批发", "content", "现货充足", "address", "");
        Requests.send("tools/publishingDynamic", null, "token", friend.token, "content", "今天到货一批螺丝");
        openPeopleTab(me);
        phone.tap("人脉");
        phone.await();
        phone.tap("马超");
        phone.await();
        assertTrue(phone.top() instanceof FriendsHomeActivity);
        assertEquals(Arrays.asList("M8螺丝批发"), rows(R.id.viewpage, R.id.viewZH, R.id.tvName));
        phone.tap("动态");
        phone.await();
        assertTrue(rows(R.id.viewpage, R.id.viewZH, R.id.tvContent).contains("今天到货一批螺丝"));
        phone.tap("imgGengDuo");
        phone.tap("删除好友");
        phone.await();
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        // Deleting the friend leaves their page for MineActivity, and the server then holds no
        // friends for the viewer.
        assertTrue(phone.top() instanceof MineActivity);
        assertEquals(0, friendsOf(me).myFriends.length);
    }

    @Test
    public void groupsTabShowsJoinedAndOtherGroups() {
        LoginBean me = SignedIn.other("13720000161", "诸葛瑾");
        LoginBean friend = SignedIn.other("13720000162", "鲁肃");
        befriend(friend, me);
        // Both join group 2 and the friend posts in it, which gives the counts checked below.
        Requests.send("dynamic/joinGroup", null, "token", me.token, "id", "2");
        Requests.send("dynamic/joinGroup", null, "token", friend.token, "id", "2");
        Requests.send("dynamic/addGroupDynamic", null, "token", friend.token, "group_id", "2", "content", "瓷砖特价");
        openPeopleTab(me);
        phone.tap("群组");
        phone.await();
        assertEquals(Arrays.asList("建材家居交流群", "五金机电交流群", "服装纺织交流群", "食品农业交流群", "电子数码交流群",
                "物流运输交流群"), rows(R.id.viewpager, R.id.cardView, R.id.tvName));   // joined, then the others
        // Only the joined group shows counts: one friend and two members.
        assertEquals(Arrays.asList("1好友/2参与"), rows(R.id.viewpager, R.id.cardView, R.id.tvHYCY));
        // The joined group shows one new post, the friend's.
        assertEquals(Arrays.asList("1"), rows(R.id.viewpager, R.id.viewZX, R.id.tvDaiFuKuan));   // 1 new post
        phone.tap("建材家居交流群");
        phone.await();
        assertTrue(phone.top() instanceof MyWebView);
        // Opening a group leads to a web page for that group's id.
        assertTrue(phone.top().getIntent().getStringExtra("url").startsWith("http://m.shop.example/groupList.html?id=2&"));
    }

    @Test
    public void friendsTalkThroughImFromTheContactRow() {
        LoginBean me = SignedIn.other("13720000171", "黄承彦");
        LoginBean friend = SignedIn.other("13720000172", "庞统");
        befriend(friend, me);
        openPeopleTab(me);
        phone.tap("人脉");
        phone.await();
        phone.tap("聊一聊");
        phone.await();
        assertTrue(phone.top() instanceof ChatActivity);
        assertEquals("庞统", ((TextView) phone.top().findViewById(R.id.title_txt)).getText().toString());
        phone.tap("chat_send");
        // An empty message is refused before anything goes to IM.
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        phone.type("chat_input", "明天来看货");
        phone.tap("chat_send");
        phone.await();
        // rightMessage holds this phone's own messages; field 0 takes every text inside them.
        assertEquals(Arrays.asList("明天来看货"), rows(phone, R.id.chat_list, R.id.rightMessage, 0));
        // The recording permission is granted first, and the sound file is put as "mic" for the
        // Microphone shadow to hear.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        phone.put(sound(), "mic");
        phone.tap("chat_voice");
        // Holding the record button for 3 gives a voice message that shows as 3’.
        phone.hold("chat_record", 3);
        phone.await();
        assertEquals(Arrays.asList("明天来看货", "3’"), rows(phone, R.id.chat_list, R.id.rightMessage, 0));

        // A second phone on the same server signs in as the friend and opens the same chat, where
        // both messages arrive on the left.
        Phone theirs = Requests.phone();                      // the friend, on their phone
        SignedIn.signIn(friend);
        theirs.start();
        theirs.await();
        theirs.tap("businessmenButton");
        theirs.tap("人脉");
        theirs.await();
        theirs.tap("聊一聊");
        theirs.await();
        assertEquals(Arrays.asList("明天来看货", "3’"), rows(theirs, R.id.chat_list, R.id.leftMessage, 0));
    }

    @Test
    public void aMessageIsNotifiedOnlyWhenNoScreenOfTheAppIsInFront() throws Exception {
        LoginBean me = SignedIn.other("13720000181", "诸葛均");
        LoginBean friend = SignedIn.other("13720000182", "崔州平");
        befriend(friend, me);
        openPeopleTab(me);
        ShadowNotificationManager bar = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        say(friend, me, "在吗");
        // With the app in front, an incoming message raises no notification.
        assertEquals(0, bar.size());
        phone.back();
        phone.back();                                          // 再按一次退出程序: the home screen comes in front
        say(friend, me, "明天见");
        // Tapping the notification opens the chat with the sender's name as its title.
        bar.getNotification(1).contentIntent.send();           // PushUtil's notification, tapped
        phone.await();
        assertTrue(phone.top() instanceof ChatActivity);
        assertEquals("崔州平", ((TextView) phone.top().findViewById(R.id.title_txt)).getText().toString());
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    /** The app started by a signed-in user, on the 人脉 tab. */
    private void openPeopleTab(LoginBean u) {
        // The sign-in must come before start, so the app opens on its tabs rather than the login
        // screen.
        SignedIn.signIn(u);
        phone.start();
        phone.await();
        phone.tap("businessmenButton");
        phone.await();
    }

    /** {@code from} sends a text to {@code to} through IM; returns once the phone has received it. */
    private void say(LoginBean from, LoginBean to, String text) {
        // An observer on MessageEvent collects what the phone receives; it is removed afterwards
        // so it does not outlive this call.
        List<Object> got = new ArrayList<>();
        Observer counter = (o, message) -> got.add(message);
        MessageEvent.getInstance().addObserver(counter);
        Requests.send("im/send", null, "identifier", from.user_id, "usersig", from.im_sig, "peer", to.user_id,
                "elems", "[{\"type\":\"Text\",\"text\":\"" + text + "\"}]");
        // Waits at most 100 awaits for the message, then fails if none arrived.
        for (int i = 0; i < 100 && got.isEmpty(); i++) phone.await();
        MessageEvent.getInstance().deleteObserver(counter);
        assertFalse(got.isEmpty());
    }

    private static void addFriend(LoginBean from, LoginBean to) {
        Requests.send("tools/addFriends", null, "token", from.token, "friends_id[]", to.user_id);
    }

    /** {@code from} asks {@code to}, who agrees. */
    private static void befriend(LoginBean from, LoginBean to) {
        addFriend(from, to);
        // The receiving side answers with status "1", the agreement this helper stands for.
        Requests.send("tools/editFriends", null, "token", to.token, "friends_id", from.user_id, "status", "1");
    }

    private static MyFriendsList friendsOf(LoginBean u) {
        return (MyFriendsList) Requests.send("tools/getMyFriendsList", MyFriendsList.class, "token", u.token).obj;
    }

    /**
     * Accepts only lists of ApplyFriends or MyFriends; any other element fails the cast.
     */
    private static List<String> names(List<?> people) {
        List<String> out = new ArrayList<>();
        for (Object p : people) {
            if (p instanceof MyFriendsList.ApplyFriends) out.add(((MyFriendsList.ApplyFriends) p).name);
            else out.add(((MyFriendsList.MyFriends) p).name);
        }
        return out;
    }

    /**
     * rows on this test's own phone.
     */
    private List<String> rows(int container, int row, int field) {
        return rows(phone, container, row, field);
    }

    /** The texts of the {@code field} views (0: any) inside the {@code row} views shown under {@code container}. */
    private static List<String> rows(Phone on, int container, int row, int field) {
        List<String> out = new ArrayList<>();
        collect(on.top().findViewById(container), row, field, false, out);
        return out;
    }

    /**
     * Walks the tree depth first and skips invisible views with all their children; once a row
     * view is entered, inRow stays true for everything below it. With field 0 every TextView in a
     * row counts, otherwise only the one with that id, and texts are trimmed. For example
     * rows(R.id.rv, R.id.viewZH, R.id.tvName) returns the tvName text of each visible viewZH row
     * under rv, in order.
     */
    private static void collect(View v, int row, int field, boolean inRow, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        inRow |= v.getId() == row;
        if (inRow && (field == 0 || v.getId() == field) && v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), row, field, inRow, out);
        }
    }

    /** A short AMR sound file, for the microphone to hear. */
    private static String sound() {
        try {
            File f = File.createTempFile("sound", ".amr");
            Files.write(f.toPath(), "#!AMR\n<voice frames>".getBytes(StandardCharsets.US_ASCII));
            return f.getPath();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the IM relay holds of {@code u}'s conversation with {@code peer}, as its JSON text. */
    private static String imHistory(LoginBean u, String peer) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Requests.SERVER.url() + "/api/im/history").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("identifier=" + u.user_id + "&usersig=" + URLEncoder.encode(u.im_sig, "UTF-8") + "&peer=" + peer)
                        .getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
            }
            return body.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
