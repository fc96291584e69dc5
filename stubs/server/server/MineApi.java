// Stand-in server for the app (NOT the real one): the 我的 area — bank cards (bound with an SMS code), balance,
// bills and withdrawals, the pay password, shipping addresses, followed shops, favourite goods, logging out, and
// the user's own posts, spreads (扩散) and referrals (转介绍).
package server;

import static server.AppServer.fail;
import static server.AppServer.obj;
import static server.AppServer.ok;

import com.galrera.hqgj.huaqi_cs.utils.BankUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Everything here belongs to one user, kept in a {@link Mine} per {@link User}. Ids (cards, addresses, bills,
 * favourites) count up per user; every call acts only on the caller's own things. Shop-base calls (ucenter/*,
 * simple/*) check the token themselves. Posts, spreads and referrals are HomeApi's ({@link Data#home}). What the
 * web shop and the payment side do (opening a shop, favouring goods, paying money in) has no screen in the app: the
 * administrator's commands ({@link AppServer#command}) call the public static methods at the end.
 */
public final class MineApi {
    static final int PAGE_SIZE = 10;
    static final long PAY_PERMIT_TTL = 10 * 60_000L;   // a passed check lets the pay password be set this long
    static final int PAY_TRIES = 5;                     // wrong pay passwords before it must be reset by card
    static final BigDecimal MAX_MONEY = new BigDecimal("1000000");

    private static final Map<User, Mine> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private MineApi() {
    }

    /** What one user has in this area; touched only under the server's lock. */
    static final class Mine {
        private int lastId;
        final Map<String, Card> cards = new LinkedHashMap<>();          // id → bound card
        Card pendingCard;                                               // submitted, waiting for its SMS code
        Card payCard;                                                   // pay-password check: the card whose phone got a code
        long payPermitUntil;                                            // may set a new pay password until then
        int payWrong;                                                   // wrong pay passwords in a row
        final Map<String, Address> addresses = new LinkedHashMap<>();   // id → address
        final List<Bill> bills = new ArrayList<>();                     // oldest first
        final Set<String> follows = new LinkedHashSet<>();              // followed shops' seller ids, in order
        final Map<String, Favourite> favourites = new LinkedHashMap<>(); // id → favourite goods

        String nextId() {
            return String.valueOf(++lastId);
        }
    }

    static final class Card {
        String id;
        final String tel, number, openingBank, province, city, bank, bankType;

        Card(String tel, String number, String openingBank, String province, String city) {
            this.tel = tel;
            this.number = number;
            this.openingBank = openingBank;
            this.province = province;
            this.city = city;
            this.bank = bankOf(number);
            this.bankType = number.length() >= 17 ? "1" : "2";   // 19-digit debit cards, 16-digit credit cards
        }

        String tail() {
            return number.substring(number.length() - 4);
        }
    }

    static final class Address {
        final String id;
        String acceptName, province, city, area, zip, address, mobile;
        boolean isDefault;

        Address(String id) {
            this.id = id;
        }
    }

    static final class Bill {
        final String id, type, sourceType, sourceId, remark, tradeNumber;   // type "1" income, "2" expense
        final BigDecimal money;
        final long time;

        Bill(String id, String type, BigDecimal money, String sourceType, String sourceId, String remark, long time) {
            this.id = id;
            this.type = type;
            this.money = money;
            this.sourceType = sourceType;
            this.sourceId = sourceId;
            this.remark = remark;
            this.time = time;
            this.tradeNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)) + id;
        }
    }

    static final class Favourite {
        final String id, goodsId, name, img, sellPrice;

        Favourite(String id, String goodsId, String name, String img, String sellPrice) {
            this.id = id;
            this.goodsId = goodsId;
            this.name = name;
            this.img = img;
            this.sellPrice = sellPrice;
        }
    }

    static Mine of(User u) {
        return ALL.computeIfAbsent(u, k -> new Mine());
    }

    // ---- counters the 我的 tab shows (AccountApi.mineBean) ----

    /** tools/getUserInfo's MineBean with the counters kept here: shops followed, posts referred to the user. */
    static Map<String, Object> counted(Data d, User u, Map<String, Object> mineBean) {
        mineBean.put("favorite_seller_num", String.valueOf(of(u).follows.size()));
        mineBean.put("introduce_num", String.valueOf(intros(d, u, "2").size()));
        return mineBean;
    }

    static void install(AppServer s) {
        Data d = s.data;

        // ---- bank cards ----

        s.api("tools/bankcardList", r -> {
            User u = r.user();
            List<Object> out = new ArrayList<>();
            for (Card c : of(u).cards.values()) out.add(cardBean(u, c));
            return ok(out);
        });

        // Binding a card: the card is held until the code sent to its reserved phone comes back (verifyBankCode).
        // Sending it again (the resend button) sends a fresh code.
        s.api("tools/submitBank", r -> {
            User u = r.user();
            if (!u.isPersonal.equals("1")) throw fail("请先完成实名认证");
            String tel = phone(r, "tel", "预留手机号");
            String number = cardNumber(r);
            String branch = r.need("opening_bank", "开户行");
            if (branch.length() > 50) throw fail("开户行名称过长");
            String province = r.need("province", "开户行所在地");
            String city = r.need("city", "开户行所在地");
            if (!Regions.isCityOf(city, province)) throw fail("开户行所在地不正确");
            Mine m = of(u);
            for (Card c : m.cards.values()) if (c.number.equals(number)) throw fail("该银行卡已绑定");
            m.pendingCard = new Card(tel, number, branch, province, city);
            d.sendCode(tel);
            return ok("验证码已发送至" + masked(tel), null);
        });

        s.api("tools/verifyBankCode", r -> {
            User u = r.user();
            Mine m = of(u);
            Card c = m.pendingCard;
            if (c == null) throw fail("请先提交银行卡信息");
            String why = checkCode(d, c.tel, r.need("code", "验证码"));
            if (why != null) throw fail(why);
            for (Card x : m.cards.values()) if (x.number.equals(c.number)) throw fail("该银行卡已绑定");
            c.id = m.nextId();
            m.cards.put(c.id, c);
            m.pendingCard = null;
            return ok("银行卡绑定成功", null);
        });

        s.api("tools/delBank", r -> {
            User u = r.user();
            Mine m = of(u);
            List<String> ids = split(r.get("id"));
            if (ids.isEmpty()) throw fail("请选择要删除的银行卡");
            for (String id : ids) if (!m.cards.containsKey(id)) throw fail("银行卡不存在");
            for (String id : ids) m.cards.remove(id);
            return ok("删除成功", null);
        });

        // ---- balance, bills, withdrawal ----

        // mine.bean.BalanceBean: the balance and one month's bills (time "" = this month, else yyyy-MM).
        s.api("tools/getBillListByMonth", r -> {
            User u = r.user();
            Calendar from = Calendar.getInstance();
            String time = r.get("time");
            if (!time.isEmpty()) from.setTime(parse(time, "yyyy-MM", "请选择正确的月份"));
            from.set(Calendar.DAY_OF_MONTH, 1);
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            from.set(Calendar.MILLISECOND, 0);
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
            List<Bill> bills = bills(u, from.getTimeInMillis(), to.getTimeInMillis());
            Map<String, Object> out = totals(bills);
            List<Object> list = new ArrayList<>();
            for (Bill b : page(bills, r)) list.add(billBean(u, b));
            out.put("balance_num", u.balance);
            out.put("freezing_num", "0.00");
            out.put("date", new SimpleDateFormat("yyyy年MM月").format(from.getTime()));
            out.put("list", list);
            return ok(out);
        });

        // mine.bean.BalanceDetailBean: the bills between start_time and end_time (yyyy-MM-dd, both days included;
        // "" = no bound).
        s.api("tools/getBillListByTime", r -> {
            User u = r.user();
            long from = r.get("start_time").isEmpty() ? Long.MIN_VALUE
                    : parse(r.get("start_time"), "yyyy-MM-dd", "请选择正确的开始日期").getTime();
            long to = Long.MAX_VALUE;
            if (!r.get("end_time").isEmpty()) {
                Calendar c = Calendar.getInstance();
                c.setTime(parse(r.get("end_time"), "yyyy-MM-dd", "请选择正确的结束日期"));
                c.add(Calendar.DAY_OF_MONTH, 1);
                to = c.getTimeInMillis();
            }
            if (from >= to) throw fail("开始日期不能晚于结束日期");
            List<Bill> bills = bills(u, from, to);
            Map<String, Object> out = totals(bills);
            List<Object> list = new ArrayList<>();
            for (Bill b : r.get("page").isEmpty() ? bills : page(bills, r)) list.add(billBean(u, b));
            out.put("list", list);
            return ok(out);
        });

        // Withdrawal: type "1" to the bound Alipay account (account_id = alipay_user), "2" to a bound card (its id).
        s.api("tools/transferAccounts", r -> {
            User u = r.user();
            Mine m = of(u);
            BigDecimal money = money(r.need("money", "提现金额"));
            String type = r.get("type");
            String account = r.need("account_id", "提现账户");
            String remark, source;
            if (type.equals("1")) {
                if (u.alipayUser.isEmpty() || u.alipayUser.equals("0")) throw fail("未绑定支付宝账户");
                if (!u.alipayUser.equals(account)) throw fail("支付宝账户不正确");
                remark = "提现到支付宝";
                source = "3";
            } else if (type.equals("2")) {
                Card c = m.cards.get(account);
                if (c == null) throw fail("银行卡不存在");
                remark = "提现到" + c.bank + "(尾号" + c.tail() + ")";
                source = "2";
            } else {
                throw fail("请选择提现方式");
            }
            BigDecimal balance = new BigDecimal(u.balance);
            if (money.compareTo(balance) > 0) throw fail("余额不足");
            u.balance = balance.subtract(money).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
            m.bills.add(new Bill(m.nextId(), "2", money, source, account, remark, System.currentTimeMillis()));
            return ok("提现成功", null);
        });

        // ---- pay password ----

        // Setting it (or resetting a forgotten one) starts with a bound card and the code sent to its phone.
        s.api("tools/payBankcardInfo", r -> {
            User u = r.user();
            Mine m = of(u);
            String tel = phone(r, "tel", "预留手机号");
            String number = r.need("number", "银行卡号").replaceAll("\\s", "");
            Card card = null;
            for (Card c : m.cards.values()) if (c.number.equals(number)) card = c;
            if (card == null) throw fail("该银行卡未绑定，请先添加银行卡");
            if (!card.tel.equals(tel)) throw fail("手机号与该银行卡预留手机号不一致");
            m.payCard = card;
            d.sendCode(tel);
            return ok("验证码已发送至" + masked(tel), null);
        });

        s.api("tools/payBankCode", r -> {
            User u = r.user();
            Mine m = of(u);
            if (m.payCard == null) throw fail("请先验证银行卡信息");
            String why = checkCode(d, m.payCard.tel, r.need("code", "验证码"));
            if (why != null) throw fail(why);
            m.payCard = null;
            m.payWrong = 0;
            m.payPermitUntil = System.currentTimeMillis() + PAY_PERMIT_TTL;
            return ok("验证成功", null);
        });

        // Changing it starts with the old one.
        s.api("tools/verifyPayPassword", r -> {
            User u = r.user();
            Mine m = of(u);
            String password = r.need("password", "支付密码");
            if (u.payPassword.isEmpty()) throw fail("尚未设置支付密码");
            if (m.payWrong >= PAY_TRIES) throw fail("支付密码错误次数过多，请通过银行卡验证重置");
            if (!u.payPassword.equals(password)) {
                m.payWrong++;
                int left = PAY_TRIES - m.payWrong;
                throw fail(left > 0 ? "支付密码错误，还可以输入" + left + "次" : "支付密码错误次数过多，请通过银行卡验证重置");
            }
            m.payWrong = 0;
            m.payPermitUntil = System.currentTimeMillis() + PAY_PERMIT_TTL;
            return ok("验证成功", null);
        });

        s.api("tools/setPayPassword", r -> {
            User u = r.user();
            Mine m = of(u);
            String password = r.need("password", "支付密码");
            if (!password.equals(r.get("passwords"))) throw fail("两次输入的密码不一致");
            if (!password.matches("\\d{6}")) throw fail("支付密码应为6位数字");
            if (m.payPermitUntil == 0) throw fail("请先完成身份验证");
            if (System.currentTimeMillis() > m.payPermitUntil) throw fail("验证已失效，请重新验证");
            u.payPassword = password;
            m.payPermitUntil = 0;
            m.payWrong = 0;
            return ok("支付密码设置成功", null);
        });

        // ---- my posts, spreads and referrals (kept by HomeApi in Data.home) ----

        // mine.bean.MyReleaseBean: my posts of one type (1 供应, 2 求购, 3 动态, 4 小组), hidden ones included,
        // newest first, 10 a page; the counts are of all my posts of each type.
        s.api("dynamic/myRelease", r -> {
            User u = r.user();
            HomeApi.Store h = d.home;
            String type = type(r, "1", "2", "3", "4");
            Map<String, Integer> counts = new HashMap<>();
            List<HomeApi.Post> posts = new ArrayList<>();
            for (HomeApi.Post p : h.posts.values()) {
                if (!p.userId.equals(u.id)) continue;
                counts.merge(p.type, 1, Integer::sum);
                if (p.type.equals(type)) posts.add(p);
            }
            Collections.reverse(posts);
            List<Object> list = new ArrayList<>();
            for (HomeApi.Post p : page(posts, r)) {
                int spreads = 0, referrals = 0;
                for (HomeApi.Spread sp : h.spreads) if (sp.postId.equals(p.id)) spreads++;
                for (HomeApi.Intro in : h.intros) if (in.postId.equals(p.id)) referrals++;
                list.add(obj("id", p.id, "type", p.type, "title", p.title, "content", p.content, "date", day(p.time),
                        "from_to", "", "address_all", p.address, "comment_num", String.valueOf(p.comments.size()),
                        "introduce_num", orEmpty(referrals), "group_id", p.groupId, "status", p.status,
                        "from_num", orEmpty(spreads), "img_url", HomeApi.Store.urls(p.imgs, r.server())));
            }
            return ok(obj("dynamic_num", count(counts, "3"), "buy_num", count(counts, "2"),
                    "supply_num", count(counts, "1"), "group_num", count(counts, "4"), "comment_img", new ArrayList<>(),
                    "list", list));
        });

        s.api("dynamic/hideDynamic", r -> {
            HomeApi.Post p = myPost(d, r);
            if (!p.shown()) throw fail("该信息已隐藏");
            p.status = "0";
            return ok("已隐藏", null);
        });

        s.api("dynamic/displayDynamic", r -> {
            HomeApi.Post p = myPost(d, r);
            if (p.shown()) throw fail("该信息已显示");
            p.status = "1";
            return ok("已显示", null);
        });

        // mine.bean.MyKS: my spreads of posts of one type (1 供应, 2 求购, 3 动态), newest first, 10 a page, grouped
        // by day; id is the spread's, from_to the post's.
        s.api("dynamic/myFromTo", r -> {
            User u = r.user();
            HomeApi.Store h = d.home;
            String type = type(r, "1", "2", "3");
            Map<String, Integer> counts = new HashMap<>();
            List<HomeApi.Spread> spreads = new ArrayList<>();
            for (HomeApi.Spread sp : h.spreads) {
                HomeApi.Post p = h.posts.get(sp.postId);
                if (!sp.userId.equals(u.id) || p == null || !p.shown()) continue;
                counts.merge(p.type, 1, Integer::sum);
                if (p.type.equals(type)) spreads.add(sp);
            }
            Collections.reverse(spreads);
            List<List<Object>> days = new ArrayList<>();
            String lastDay = null;
            for (HomeApi.Spread sp : page(spreads, r)) {
                HomeApi.Post p = h.posts.get(sp.postId);
                lastDay = addByDay(days, lastDay, sp.time, obj("id", sp.id, "title", p.title, "content", p.content,
                        "date", day(sp.time), "img_url", firstImage(p, r.server()), "type", p.type, "from_to", p.id));
            }
            return ok(obj("dynamic_num", count(counts, "3"), "buy_num", count(counts, "2"),
                    "supply_num", count(counts, "1"), "list", days));
        });

        // Undoes spreads: id[] is one or more (comma-joined) spread ids of mine.
        s.api("dynamic/delFromTo", r -> {
            User u = r.user();
            List<HomeApi.Spread> spreads = d.home.spreads;
            List<String> ids = split(r.get("id[]").isEmpty() ? r.get("id") : r.get("id[]"));
            if (ids.isEmpty()) throw fail("请选择要删除的扩散");
            for (String id : ids) {
                boolean found = false;
                for (HomeApi.Spread sp : spreads) if (sp.id.equals(id) && sp.userId.equals(u.id)) found = true;
                if (!found) throw fail("扩散记录不存在");
            }
            spreads.removeIf(sp -> sp.userId.equals(u.id) && ids.contains(sp.id));
            return ok("删除成功", null);
        });

        // mine.bean.MyZJS: referrals to me (type "2") or by me ("1"), newest first, 10 a page, grouped by day. A row
        // stands for the referred post: id and dynamic_id are both the post's (the screen opens dynamic_id on
        // every row).
        s.api("dynamic/myIntroduce", r -> {
            User u = r.user();
            String type = type(r, "1", "2");
            List<HomeApi.Intro> intros = intros(d, u, type);
            List<List<Object>> days = new ArrayList<>();
            String lastDay = null;
            for (HomeApi.Intro in : page(intros, r)) {
                HomeApi.Post p = d.home.posts.get(in.postId);
                lastDay = addByDay(days, lastDay, in.time, obj("id", p.id, "dynamic_id", p.id,
                        "img_url", firstImage(p, r.server()), "content", p.content, "date", day(in.time),
                        "type", p.type, "from_to", "", "introduce_name", name(d, in.fromId),
                        "receive_name", name(d, in.toId), "title", p.title, "user_name", name(d, p.userId)));
            }
            return ok(obj("introduce_num", String.valueOf(intros(d, u, "1").size()),
                    "receive_num", String.valueOf(intros(d, u, "2").size()), "list", days));
        });

        // ---- logging out: this device's token stops working ----

        s.api("tools/logout", r -> {
            r.user();
            d.tokens.remove(r.get("token"));
            return ok("退出成功", null);
        });

        // ---- shipping addresses (shop base) ----

        // mine.bean.AddressListBean: the default address first, then the others in the order they were added.
        s.shop("ucenter/address", r -> ok(addressList(r.user())));

        s.shop("ucenter/get_address", r -> {
            Mine m = of(r.user());
            String id = r.get("id");
            Address a = null;
            if (id.isEmpty()) {
                for (Address x : m.addresses.values()) if (x.isDefault) a = x;
                if (a == null) throw fail("暂无默认收货地址");
            } else {
                a = m.addresses.get(id);
                if (a == null) throw fail("收货地址不存在");
            }
            return ok(addressBean(r.user(), a));
        });

        // New (no id) or edited (id). The first address is the default; a new default replaces the old one.
        s.shop("ucenter/address_edit", r -> {
            User u = r.user();
            Mine m = of(u);
            String id = r.get("id");
            Address a;
            if (id.isEmpty()) {
                a = null;
            } else {
                a = m.addresses.get(id);
                if (a == null) throw fail("收货地址不存在");
            }
            String name = r.need("accept_name", "收货人");
            if (name.length() > 20) throw fail("收货人姓名不能超过20个字");
            String mobile = phone(r, "mobile", "手机号码");
            String province = r.need("province", "所在地区");
            String city = r.need("city", "所在地区");
            String area = r.get("area");
            if (!Regions.isCityOf(city, province) || !Regions.isAreaOf(area, city)) throw fail("所在地区不正确");
            String address = r.need("address", "详细地址");
            if (address.length() > 100) throw fail("详细地址不能超过100个字");
            String zip = r.need("zip", "邮政编码");
            if (!zip.matches("\\d{6}")) throw fail("请输入正确的邮政编码");
            String isDefault = r.get("is_default");
            if (!isDefault.equals("0") && !isDefault.equals("1")) throw fail("默认地址参数错误");
            if (a == null) {
                a = new Address(m.nextId());
                m.addresses.put(a.id, a);
            }
            a.acceptName = name;
            a.mobile = mobile;
            a.province = province;
            a.city = city;
            a.area = area;
            a.address = address;
            a.zip = zip;
            a.isDefault = isDefault.equals("1") || m.addresses.size() == 1;
            if (a.isDefault) for (Address x : m.addresses.values()) if (x != a) x.isDefault = false;
            return ok(id.isEmpty() ? "添加成功" : "修改成功", null);
        });

        s.shop("ucenter/address_del", r -> {
            Mine m = of(r.user());
            if (m.addresses.remove(r.need("id", "收货地址")) == null) throw fail("收货地址不存在");
            return ok("删除成功", null);
        });

        // Answers the whole list, which the screen shows in place of its own.
        s.shop("ucenter/address_default", r -> {
            User u = r.user();
            Mine m = of(u);
            Address a = m.addresses.get(r.need("id", "收货地址"));
            if (a == null) throw fail("收货地址不存在");
            String isDefault = r.get("is_default");
            if (isDefault.equals("1")) {
                for (Address x : m.addresses.values()) x.isDefault = x == a;
            } else if (isDefault.equals("0")) {
                a.isDefault = false;
            } else {
                throw fail("默认地址参数错误");
            }
            return ok("设置成功", addressList(u));
        });

        // ---- followed shops (shop base; a shop's own page follows it) ----

        // [mine.bean.AttentionBean], in the order followed.
        s.shop("simple/favorite_seller_list", r -> {
            User u = r.user();
            List<Object> out = new ArrayList<>();
            for (String sellerId : of(u).follows) {
                User shop = seller(d, sellerId);
                if (shop != null) out.add(shopBean(d, shop, r.server()));
            }
            return ok(out);
        });

        s.shop("simple/favorite_seller_add", r -> {
            User u = r.user();
            User shop = seller(d, r.need("seller_id", "店铺"));
            if (shop == null) throw fail("该店铺不存在");
            if (shop == u) throw fail("不能关注自己的店铺");
            if (!of(u).follows.add(shop.sellerId)) throw fail("您已关注该店铺");
            return ok("关注成功", null);
        });

        s.shop("simple/favorite_seller_del", r -> {
            User u = r.user();
            if (!of(u).follows.remove(r.need("seller_id", "店铺"))) throw fail("您未关注该店铺");
            return ok("已取消关注", null);
        });

        // ---- favourite goods (shop base; the goods pages add them) ----

        // mine.bean.MyCollectionBean: newest first, 10 a page.
        s.shop("ucenter/favorite", r -> {
            List<Favourite> all = new ArrayList<>(of(r.user()).favourites.values());
            Collections.reverse(all);
            List<Object> out = new ArrayList<>();
            for (Favourite f : page(all, r)) {
                out.add(obj("id", f.id, "goods_id", f.goodsId, "name", f.name, "img", f.img,
                        "sell_price", f.sellPrice));
            }
            return ok(obj("favorite", out));
        });

        s.shop("ucenter/ajax_favorite_del", r -> {
            if (of(r.user()).favourites.remove(r.need("id", "收藏")) == null) throw fail("该收藏不存在");
            return ok("已取消收藏", null);
        });
    }

    // ---- beans ----

    /** mine.bean.BankBean; the number is given by its last four digits only. */
    private static Map<String, Object> cardBean(User u, Card c) {
        return obj("id", c.id, "tel", c.tel, "user_id", u.id, "true_name", u.trueName, "idcard", "",
                "opening_bank", c.openingBank, "province", c.province, "city", c.city, "bank", c.bank,
                "number", c.tail(), "bankcard_photo", "", "status", "1", "bank_type", c.bankType);
    }

    /** mine.bean.BalanceBean.ListBean. */
    private static Map<String, Object> billBean(User u, Bill b) {
        return obj("id", b.id, "type", b.type, "money", b.money.toPlainString(), "source_type", b.sourceType,
                "source_id", b.sourceId, "user_id", u.id,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(b.time)), "remark", b.remark,
                "trade_number", b.tradeNumber);
    }

    /** income_num and pay_num of {@code bills}. */
    private static Map<String, Object> totals(List<Bill> bills) {
        BigDecimal in = BigDecimal.ZERO.setScale(2), out = BigDecimal.ZERO.setScale(2);
        for (Bill b : bills) {
            if (b.type.equals("1")) in = in.add(b.money);
            else out = out.add(b.money);
        }
        return obj("income_num", in.toPlainString(), "pay_num", out.toPlainString());
    }

    /** The user's bills in [from, to), newest first. */
    private static List<Bill> bills(User u, long from, long to) {
        List<Bill> out = new ArrayList<>();
        for (Bill b : of(u).bills) if (b.time >= from && b.time < to) out.add(b);
        Collections.reverse(out);
        return out;
    }

    private static Map<String, Object> addressList(User u) {
        List<Object> out = new ArrayList<>();
        for (Address a : of(u).addresses.values()) if (a.isDefault) out.add(addressBean(u, a));
        for (Address a : of(u).addresses.values()) if (!a.isDefault) out.add(addressBean(u, a));
        return obj("address", out);
    }

    /** mine.bean.AddressListBean.AddressBean. */
    private static Map<String, Object> addressBean(User u, Address a) {
        return obj("id", a.id, "user_id", u.id, "accept_name", a.acceptName, "province", a.province,
                "city", a.city, "area", a.area, "zip", a.zip, "address", a.address, "mobile", a.mobile,
                "telphone", "", "remark", "", "is_default", a.isDefault ? "1" : "0", "country", "",
                "province_val", Regions.name(a.province), "city_val", Regions.name(a.city),
                "area_val", Regions.name(a.area));
    }

    /** mine.bean.AttentionBean of a shop: named after its owner's company, with the owner's supply and demand posts. */
    private static Map<String, Object> shopBean(Data d, User shop, String server) {
        return obj("id", shop.sellerId, "user_id", shop.id, "category", shop.category, "nickname", shop.name(),
                "logo", shop.picUrl(server), "pic_url", shop.picUrl(server),
                "true_name", shop.companyName.isEmpty() ? shop.name() : shop.companyName, "server_num", "0",
                "buy", String.valueOf(d.home.postCount(shop.id, "2")),
                "supply", String.valueOf(d.home.postCount(shop.id, "1")), "sale", "0",
                "address", d.home.address(shop.id));
    }

    /** The user whose shop has {@code sellerId}, or null. */
    private static User seller(Data d, String sellerId) {
        if (sellerId.isEmpty()) return null;
        for (User u : d.users.values()) if (u.isSeller.equals("1") && u.sellerId.equals(sellerId)) return u;
        return null;
    }

    // ---- posts (HomeApi's store) ----

    /** The post named by id, refused unless it is the caller's (and, when type is given, of that type). */
    private static HomeApi.Post myPost(Data d, AppServer.Req r) throws AppServer.Fail {
        User u = r.user();
        HomeApi.Post p = d.home.posts.get(r.need("id", "信息"));
        String type = r.get("type");
        if (p == null || !p.userId.equals(u.id) || !type.isEmpty() && !type.equals(p.type)) throw fail("该信息不存在");
        return p;
    }

    /** Referrals of shown posts by {@code u} (type "1") or to {@code u} ("2"), newest first. */
    private static List<HomeApi.Intro> intros(Data d, User u, String type) {
        List<HomeApi.Intro> out = new ArrayList<>();
        for (HomeApi.Intro in : d.home.intros) {
            HomeApi.Post p = d.home.posts.get(in.postId);
            if (p != null && p.shown() && (type.equals("1") ? in.fromId : in.toId).equals(u.id)) out.add(in);
        }
        Collections.reverse(out);
        return out;
    }

    /** Adds {@code row} to {@code days}: to the last group if it is of the same day, else as a new group. */
    private static String addByDay(List<List<Object>> days, String lastDay, long time, Object row) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        if (!day.equals(lastDay)) days.add(new ArrayList<>());
        days.get(days.size() - 1).add(row);
        return day;
    }

    private static String firstImage(HomeApi.Post p, String server) {
        return p.imgs.isEmpty() ? "" : server + "/files/" + p.imgs.get(0);
    }

    /** The type field, refused unless one of {@code allowed}. */
    private static String type(AppServer.Req r, String... allowed) throws AppServer.Fail {
        String type = r.get("type");
        for (String a : allowed) if (a.equals(type)) return type;
        throw fail("类型错误");
    }

    private static String name(Data d, String userId) {
        User u = d.users.get(userId);
        return u == null ? "" : u.name();
    }

    /** "11月9日". */
    private static String day(long time) {
        return new SimpleDateFormat("M月d日").format(new Date(time));
    }

    private static String count(Map<String, Integer> counts, String type) {
        return String.valueOf(counts.getOrDefault(type, 0));
    }

    /** A count that the screen hides when there is none. */
    private static String orEmpty(int n) {
        return n == 0 ? "" : String.valueOf(n);
    }

    // ---- checks ----

    /** Checks an SMS code without counting as the phone check of registration or password reset. */
    private static String checkCode(Data d, String phone, String code) {
        Long before = d.verified.get(phone);
        String why = d.checkCode(phone, code);
        if (before == null) d.verified.remove(phone);
        else d.verified.put(phone, before);
        return why;
    }

    private static String phone(AppServer.Req r, String field, String what) throws AppServer.Fail {
        String phone = r.need(field, what);
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的" + what);
        return phone;
    }

    private static String cardNumber(AppServer.Req r) throws AppServer.Fail {
        String number = r.need("number", "银行卡号").replaceAll("\\s", "");
        if (!number.matches("\\d{16,19}")) throw fail("请输入正确的银行卡号");
        if (bankOf(number).isEmpty()) throw fail("暂不支持该银行的银行卡");
        return number;
    }

    private static BigDecimal money(String text) throws AppServer.Fail {
        BigDecimal m;
        try {
            m = new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw fail("请输入正确的金额");
        }
        if (m.signum() <= 0 || m.scale() > 2 || m.compareTo(MAX_MONEY) > 0) throw fail("请输入正确的金额");
        return m.setScale(2, RoundingMode.UNNECESSARY);
    }

    private static Date parse(String text, String pattern, String why) throws AppServer.Fail {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            return f.parse(text);
        } catch (ParseException e) {
            throw fail(why);
        }
    }

    private static String masked(String tel) {
        return tel.substring(0, 3) + "****" + tel.substring(7);
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String s : ids.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** The {@code page} (1-based, default 1) slice of {@code list}, PAGE_SIZE long. */
    static <T> List<T> page(List<T> list, AppServer.Req r) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        long from = (long) (page - 1) * PAGE_SIZE;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + PAGE_SIZE)));
    }

    // ---- what the web shop and the payment side do (AppServer's commands call these) ----

    /** Opens a shop for the user with {@code phone} (shops are numbered from 1001, apart from users); false if there
     *  is no such user. */
    public static boolean openShop(AppServer s, String phone) {
        synchronized (s.data) {
            User u = s.data.byPhone.get(phone);
            if (u == null) return false;
            if (!u.isSeller.equals("1"))
                u.sellerId = String.valueOf(1001 + s.data.users.values().stream().filter(x -> x.isSeller.equals("1")).count());
            u.isSeller = "1";
            return true;
        }
    }

    /** Adds goods to the favourites of the user with {@code phone} (the goods page's 收藏); its favourite id or null. */
    public static String favourGoods(AppServer s, String phone, String goodsId, String name, String imgUrl,
                                     String sellPrice) {
        synchronized (s.data) {
            User u = s.data.byPhone.get(phone);
            if (u == null) return null;
            Mine m = of(u);
            for (Favourite f : m.favourites.values()) if (f.goodsId.equals(goodsId)) return f.id;
            Favourite f = new Favourite(m.nextId(), goodsId, name, imgUrl, sellPrice);
            m.favourites.put(f.id, f);
            return f.id;
        }
    }

    /** Pays {@code money} (e.g. "12.50") into the balance of the user with {@code phone}, as an income bill. */
    public static boolean payIn(AppServer s, String phone, String money, String remark) {
        synchronized (s.data) {
            User u = s.data.byPhone.get(phone);
            if (u == null) return false;
            BigDecimal m;
            try {
                m = money(money);
            } catch (AppServer.Fail e) {
                return false;
            }
            Mine mine = of(u);
            u.balance = new BigDecimal(u.balance).add(m).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
            mine.bills.add(new Bill(mine.nextId(), "1", m, "0", "", remark, System.currentTimeMillis()));
            return true;
        }
    }

    // ---- reference data ----

    /** The issuing bank of a card number from its first six digits (the BIN), "" when not known. */
    static String bankOf(String number) {
        String bank = BankUtil.getNameOfBank(number);
        return "未知银行".equals(bank) ? "" : bank;
    }

    /** The regions of the app's assets/city.json: province, city, county ids (areaId) and names. */
    static final class Regions {
        private static final Map<String, String> NAMES = new HashMap<>();
        private static final Map<String, String> PARENT = new HashMap<>();
        private static final Map<String, Integer> LEVEL = new HashMap<>();   // 0 province, 1 city, 2 county

        static {
            try (Reader in = new InputStreamReader(new FileInputStream("src/main/assets/city.json"), StandardCharsets.UTF_8)) {
                add(new JsonParser().parse(in).getAsJsonArray(), null, 0);
            } catch (IOException e) {
                throw new IllegalStateException("the regions of src/main/assets/city.json", e);
            }
        }

        private static void add(JsonArray regions, String parent, int level) {
            for (JsonElement e : regions) {
                JsonObject region = e.getAsJsonObject();
                String id = region.get("areaId").getAsString();
                NAMES.put(id, region.get("areaName").getAsString());
                LEVEL.put(id, level);
                if (parent != null) PARENT.put(id, parent);
                JsonElement below = region.get(level == 0 ? "cities" : "counties");
                if (below != null) add(below.getAsJsonArray(), id, level + 1);
            }
        }

        /** The region's name, "" for none. */
        static String name(String id) {
            String n = NAMES.get(id);
            return n == null ? "" : n;
        }

        static boolean isCityOf(String city, String province) {
            return Integer.valueOf(1).equals(LEVEL.get(city)) && province.equals(PARENT.get(city));
        }

        /** A county of the city, or "0" for a city that has none. */
        static boolean isAreaOf(String area, String city) {
            if (area.equals("0") || area.isEmpty()) return !PARENT.containsValue(city);
            return Integer.valueOf(2).equals(LEVEL.get(area)) && city.equals(PARENT.get(area));
        }
    }
}
