// Stand-in server for the app (NOT the real one): the home feed and the 商机 tab — posts (supply, demand, status and
// group posts), spreads, referrals, comments, search, trade categories, messages — plus real-name and enterprise
// certification, the share card, and the lucky-draw activity of the events base.
package server;

import static server.AppServer.fail;
import static server.AppServer.obj;
import static server.AppServer.ok;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state lives in {@link Store}, hung off {@link Data#home} so other files can read posts, spreads, referrals and
 * certifications and add messages. Admin-made content (banners, news, the lucky-draw activity) and the review of
 * certifications have no screen in the app: the administrator's commands ({@link AppServer#command}) call the
 * public static methods at the end.
 */
public final class HomeApi {
    static final int PAGE_SIZE = 10;
    static final int COMMENT_PAGE = 20;
    static final int MAX_IMAGES = 9;

    private HomeApi() {
    }

    // ---- the state ---------------------------------------------------------------------------------------------

    /** A post. type: "1" supply, "2" demand, "3" status (动态), "4" group post (groupId set). */
    static final class Post {
        final String id, userId, type, title, content, category, classify, address, groupId;
        final List<String> imgs;                                // uploaded image ids
        final long time;
        long seq;                                               // place among posts and spreads (Store.seq)
        String status = "1";                                    // "1" shown, "0" hidden by its author
        int views;
        final List<Comment> comments = new ArrayList<>();

        Post(String id, String userId, String type, String title, String content, String category, String classify,
             String address, String groupId, List<String> imgs) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.title = title;
            this.content = content;
            this.category = category;
            this.classify = classify;
            this.address = address;
            this.groupId = groupId;
            this.imgs = imgs;
            this.time = System.currentTimeMillis();
        }

        boolean shown() {
            return status.equals("1");
        }
    }

    /** A comment; parentId "0" for a top-level one, atte the id of the user answered ("0" for none). */
    static final class Comment {
        final String id, postId, userId, content, atte, parentId;
        final long time = System.currentTimeMillis();
        final List<Comment> replies = new ArrayList<>();

        Comment(String id, String postId, String userId, String content, String atte, String parentId) {
            this.id = id;
            this.postId = postId;
            this.userId = userId;
            this.content = content;
            this.atte = atte;
            this.parentId = parentId;
        }
    }

    /** A spread (扩散): userId re-shared postId. */
    static final class Spread {
        final String id, postId, userId;
        final long time = System.currentTimeMillis();
        long seq;                                               // place among posts and spreads (Store.seq)

        Spread(String id, String postId, String userId) {
            this.id = id;
            this.postId = postId;
            this.userId = userId;
        }
    }

    /** A referral (转介绍): fromId passed postId on to their friend toId. */
    static final class Intro {
        final String id, postId, fromId, toId;
        final long time = System.currentTimeMillis();

        Intro(String id, String postId, String fromId, String toId) {
            this.id = id;
            this.postId = postId;
            this.fromId = fromId;
            this.toId = toId;
        }
    }

    /**
     * A message of the message centre. type: "1" 动态, "2"/"3" 商机, "4" 群组, "5"/"6" 认证, "8" 好友; infoId the
     * post, comment or request it is about.
     */
    static final class Push {
        final String id, userId, type, infoId, title, content;
        final long time = System.currentTimeMillis();
        boolean read;

        Push(String id, String userId, String type, String infoId, String title, String content) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.infoId = infoId;
            this.title = title;
            this.content = content;
        }
    }

    /** Real-name certification. status: "" not submitted, "0" under review, "1" passed, "2" rejected. */
    static final class Personal {
        String name = "", idcard = "", up = "", down = "", hold = "", status = "";
        String alipayName = "", alipayIdcard = "", alipayCertifyId = "";
        boolean alipayPassed;
    }

    /** Enterprise certification; status as {@link Personal}'s ("" also while only step one is done). */
    static final class Enterprise {
        String name = "", licence = "", licenceNum = "", legalName = "", idcard = "", position = "", category = "",
                address = "", province = "", city = "", district = "", up = "", down = "", hold = "", status = "";
    }

    /** A category: industry ones (certification) have pid (null for the first level); trade ones have type. */
    static final class Category {
        final String id, name, pid, type;

        Category(String id, String name, String pid, String type) {
            this.id = id;
            this.name = name;
            this.pid = pid;
            this.type = type;
        }
    }

    /** The running activity (one at a time): type "2" a lucky-draw turntable, else a web page. */
    static final class Activity {
        final String id, name, type, activityUrl, imgUrl;
        final int times;                                        // draws each user gets
        final long start = System.currentTimeMillis();
        final Map<String, Integer> draws = new HashMap<>();     // user id → draws made
        final List<Map<String, Object>> wins = new ArrayList<>();

        Activity(String id, String name, String type, int times, String activityUrl, String imgUrl) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.times = times;
            this.activityUrl = activityUrl;
            this.imgUrl = imgUrl;
        }
    }

    /**
     * Everything this file keeps, on {@link Data#home} for other files too (under the server's data lock, like
     * Data): hiding a post sets its status, removing a spread from {@link #spreads} undoes it; new posts and spreads
     * go in through add(...) (the feeds order by it), messages through {@link #push}.
     */
    static final class Store {
        final Map<String, Post> posts = new LinkedHashMap<>();          // id → post, oldest first
        final List<Spread> spreads = new ArrayList<>();                 // oldest first
        final List<Intro> intros = new ArrayList<>();                   // oldest first
        final List<Push> pushes = new ArrayList<>();                    // oldest first
        final Map<String, Personal> personal = new HashMap<>();        // user id → real-name certification
        final Map<String, Enterprise> enterprise = new HashMap<>();    // user id → enterprise certification
        final List<Map<String, Object>> banners = new ArrayList<>();
        final List<Map<String, Object>> news = new ArrayList<>();
        Activity activity;
        final List<Category> industries = new ArrayList<>();
        final List<Category> trades = new ArrayList<>();
        private int lastPost, lastComment, lastSpread, lastIntro, lastPush, lastActivity;
        private long seq;

        /** Adds a post (its id from {@link #nextPost}). */
        void add(Post p) {
            p.seq = ++seq;
            posts.put(p.id, p);
        }

        void add(Spread sp) {
            sp.seq = ++seq;
            spreads.add(sp);
        }

        Store() {
            String[][] industry = {
                    {"物料", "金属材料", "塑料橡胶", "化工原料", "纺织原料"},
                    {"机械设备", "通用机械", "工程机械", "农业机械", "机床五金"},
                    {"电子电器", "电子元器件", "家用电器", "通讯设备", "照明电工"},
                    {"建筑建材", "建筑工程", "装饰材料", "水泥砂石", "门窗管材"},
                    {"服装纺织", "服装", "鞋帽箱包", "家纺布艺"},
                    {"食品农业", "食品饮料", "农产品", "畜牧水产"},
                    {"商贸服务", "物流运输", "广告传媒", "金融保险", "法律咨询", "教育培训"},
                    {"信息技术", "软件开发", "互联网", "电子商务"}};
            int id = 0;
            for (String[] group : industry) {
                String top = String.valueOf(++id);
                industries.add(new Category(top, group[0], null, null));
                for (int i = 1; i < group.length; i++) {
                    industries.add(new Category(String.valueOf(++id), group[i], top, null));
                }
            }
            String[][] trade = {
                    {"1", "电子电器", "机械设备", "五金工具", "建材家居", "化工原料", "服装纺织", "食品饮料", "农林牧渔",
                            "日用百货", "汽车配件"},
                    {"2", "物流运输", "广告传媒", "教育培训", "金融服务", "法律咨询", "软件开发", "装修设计", "餐饮酒店",
                            "家政维修", "商务服务"}};
            id = 0;
            for (String[] group : trade) {
                for (int i = 1; i < group.length; i++) {
                    trades.add(new Category(String.valueOf(++id), group[i], "0", group[0]));
                }
            }
        }

        /** Posts are numbered from 1001, apart from users. */
        String nextPost() {
            return String.valueOf(1001 + lastPost++);
        }

        /** Adds a message to {@code userId}'s message centre (for any file: type as in {@link Push}). */
        void push(String userId, String type, String infoId, String title, String content) {
            pushes.add(new Push(String.valueOf(++lastPush), userId, type, infoId, title, content));
        }

        /** The user's shown posts of {@code type} ("1" supply, "2" demand, "3" status, "4" group), newest first. */
        List<Post> postsOf(String userId, String type) {
            List<Post> out = new ArrayList<>();
            for (Post p : posts.values()) if (p.userId.equals(userId) && p.type.equals(type) && p.shown()) out.add(p);
            Collections.reverse(out);
            return out;
        }

        /** How many shown posts of {@code type} the user has. */
        int postCount(String userId, String type) {
            return postsOf(userId, type).size();
        }

        /** The shown posts of a group, newest first. */
        List<Post> groupPosts(String groupId) {
            List<Post> out = new ArrayList<>();
            for (Post p : posts.values()) if (groupId.equals(p.groupId) && p.shown()) out.add(p);
            Collections.reverse(out);
            return out;
        }

        /** The user's address: the company address of a passed enterprise certification, "" otherwise. */
        String address(String userId) {
            Enterprise e = enterprise.get(userId);
            return e != null && e.status.equals("1") ? e.address : "";
        }

        Category industry(String id) {
            for (Category c : industries) if (c.id.equals(id)) return c;
            return null;
        }

        Category trade(String id) {
            for (Category c : trades) if (c.id.equals(id)) return c;
            return null;
        }

        /** Picture urls of the uploaded ids. */
        static List<String> urls(List<String> ids, String server) {
            List<String> out = new ArrayList<>();
            for (String id : ids) out.add(server + "/files/" + id);
            return out;
        }
    }

    // ---- the endpoints -----------------------------------------------------------------------------------------

    static void install(AppServer s) {
        Data d = s.data;
        Store h = d.home;

        // ---- the home page ----

        // homepage.bean.HomePageBean. Page 1: data = [groups, news, statuses, people you may know];
        // later pages: data = [more statuses].
        s.api("tools/getAndroidIndexInfo", r -> {
            User me = r.user();
            String server = r.server();
            List<Map<String, Object>> feed = page(feed(d, null, "0", "0"), page(r), PAGE_SIZE);
            List<Object> statuses = new ArrayList<>();
            for (Map<String, Object> row : feed) statuses.add(homeRow(d, row, server));
            if (page(r) > 1) return ok(obj("info", info(h, me), "data", list(statuses)));
            return ok(obj("info", info(h, me), "data", list(groups(s, me, server), news(h),
                    statuses, maybe(d, me, server))));
        });

        // homepage.bean.FloatWindow: the badge of the running activity.
        s.api("tools/getFloatWindow", r -> {
            Activity a = h.activity;
            if (a == null) return ok(obj("display", "0", "activity_url", "", "img_url", ""));
            return ok(obj("display", "1", "activity_url", a.type.equals("2") ? "" : a.activityUrl,
                    "img_url", a.imgUrl));
        });

        // Messages (homepage.bean.MessageBean), newest first.
        s.api("tools/getPushList", r -> {
            User me = r.user();
            List<Object> read = new ArrayList<>(), unread = new ArrayList<>();
            for (int i = h.pushes.size() - 1; i >= 0; i--) {
                Push p = h.pushes.get(i);
                if (!p.userId.equals(me.id)) continue;
                (p.read ? read : unread).add(obj("id", p.id, "receive_id", p.userId, "info_id", p.infoId,
                        "is_check", p.read ? "1" : "0", "type", p.type, "title", p.title, "content", p.content,
                        "date", date(p.time), "time", time(p.time)));
            }
            return ok(obj("read_num", read.size(), "read_list", read, "unread_list", unread));
        });

        s.api("dynamic/checkPush", r -> {
            User me = r.user();
            String id = r.need("id", "消息");
            for (Push p : h.pushes) {
                if (p.id.equals(id) && p.userId.equals(me.id)) {
                    p.read = true;
                    return ok("已读", null);
                }
            }
            throw fail("该消息不存在");
        });

        // ---- publishing ----

        s.api("tools/publishingDynamic", r -> {
            User me = r.user();
            String content = text(r.get("content"), "发布内容", 2000);
            Post p = new Post(h.nextPost(), me.id, "3", "", content, "", "", "", "", images(r));
            h.add(p);
            return ok("发布成功", null);
        });

        s.api("tools/publishingSupplyDynamic", r -> {
            User me = r.user();
            String type = r.get("type");
            if (!type.equals("1") && !type.equals("2")) throw fail("请选择发布类型");
            String classify = r.get("classify");
            if (!classify.equals("1") && !classify.equals("2")) throw fail("请选择产品或服务");
            String title = text(r.get("title"), "标题", 50);
            String content = text(r.get("content"), "内容", 2000);
            Category c = h.trade(r.get("category"));
            if (c == null || !c.type.equals(classify)) throw fail("请选择行业分类");
            String address = r.get("address");
            if (address.length() > 100) throw fail("地址不能超过100个字");
            Post p = new Post(h.nextPost(), me.id, type, title, content, c.id, classify, address, "", images(r));
            h.add(p);
            return ok("发布成功", null);
        });

        // A post into a group the user has joined (homepage.activity.GroupPublish).
        s.api("dynamic/addGroupDynamic", r -> {
            User me = r.user();
            PeopleApi.Group g = group(s, r.need("group_id", "群组"));
            if (g == null) throw fail("该群组不存在");
            if (!g.members.containsKey(me.id)) throw fail("请先加入该群组");
            String content = text(r.get("content"), "发布内容", 2000);
            Post p = new Post(h.nextPost(), me.id, "4", "", content, "", "", "", g.id, images(r));
            h.add(p);
            for (String member : g.members.keySet()) {
                if (!member.equals(me.id))
                    h.push(member, "4", p.id, g.name, me.name() + " 在群组发布了新动态：" + cut(content));
            }
            return ok("发布成功", null);
        });

        // homepage.bean.PublishCategoryBean: the trade categories of one kind (1 产品, 2 服务) and those the user
        // published under lately.
        s.api("dynamic/getClassification", r -> {
            User me = r.user();
            String type = r.get("type");
            if (!type.equals("1") && !type.equals("2")) throw fail("分类类型错误");
            List<Object> all = new ArrayList<>(), history = new ArrayList<>();
            for (Category c : h.trades) if (c.type.equals(type)) all.add(trade(c));
            Set<String> used = new LinkedHashSet<>();
            List<Post> posts = new ArrayList<>(h.posts.values());
            Collections.reverse(posts);
            for (Post p : posts) if (p.userId.equals(me.id) && p.classify.equals(type)) used.add(p.category);
            for (String id : used) if (history.size() < 5) history.add(trade(h.trade(id)));
            return ok(obj("category", all, "history_category", history));
        });

        // [HangYeBean]: every trade category.
        s.api("dynamic/getAllClassification", r -> {
            r.user();
            List<Object> all = new ArrayList<>();
            for (Category c : h.trades) all.add(trade(c));
            return ok(all);
        });

        // ---- lists, details, search ----

        // [BusinessBean]: supply/demand posts and their spreads, newest first; type "0" both, category and
        // district "0" any (district: the author's company county, or city).
        s.api("tools/getDynamicList", r -> {
            String type = or0(r.get("type"));
            if (!type.equals("0") && !type.equals("1") && !type.equals("2")) throw fail("类型错误");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> row : page(feed(d, type, or0(r.get("category")), or0(r.get("district"))),
                    page(r), PAGE_SIZE)) {
                out.add(businessRow(d, row, r.server()));
            }
            return ok(out);
        });

        // business.bean.BusinessContentBean. A view by someone else counts.
        s.api("tools/getDynamicInfo", r -> {
            User me = r.user();
            Post p = post(h, r.need("id", "信息"), me);
            User a = author(d, p);
            if (!p.userId.equals(me.id)) p.views++;
            Enterprise e = h.enterprise.get(a.id);
            List<Object> comments = new ArrayList<>();
            for (Comment c : p.comments) {
                if (c.parentId.equals("0")) comments.add(obj("user_name", name(d, c.userId), "user_id", c.userId,
                        "content", c.content));
            }
            Set<String> friends = d.friends.get(a.id);
            int posts = h.postCount(a.id, "1") + h.postCount(a.id, "2") + h.postCount(a.id, "3");
            return ok(obj("id", p.id, "comment_num", String.valueOf(p.comments.size()),
                    "view_num", String.valueOf(p.views), "content", p.content, "time", time(p.time), "title", p.title,
                    "from_to", "", "from_name", "", "type", p.type, "pic_url", a.picUrl(r.server()),
                    "img", String.join(",", p.imgs), "user_name", a.name(), "user_id", a.id,
                    "classify", p.classify, "category", p.category, "address", p.address,
                    "city", e != null && e.status.equals("1") ? e.city : "",
                    "province", e != null && e.status.equals("1") ? e.province : "",
                    "district", e != null && e.status.equals("1") ? e.district : "", "status", p.status,
                    "company_address", h.address(a.id), "is_guanjia_level", a.guanjiaLevel,
                    "company_name", a.companyName, "is_guanjia", a.guanjiaLevel.matches("[123]") ? "1" : "0",
                    "dynamic_count", String.valueOf(posts),
                    "friends_num", String.valueOf(friends == null ? 0 : friends.size()),
                    "is_seller", a.isSeller, "seller_id", a.sellerId, "category_name", a.category,
                    "is_enterprise", a.isEnterprise, "img_url", Store.urls(p.imgs, r.server()), "comment", comments));
        });

        // homepage.bean.SearchBean: supply, demand and group posts whose title or content holds the keyword
        // (newest first); shop goods are not kept by this server, so shop is always empty.
        s.api("dynamic/searchIndex", r -> {
            r.user();
            String key = r.need("parameter", "搜索关键字").toLowerCase();
            List<Object> supply = new ArrayList<>(), buy = new ArrayList<>(), group = new ArrayList<>();
            List<Post> posts = new ArrayList<>(h.posts.values());
            Collections.reverse(posts);
            for (Post p : posts) {
                if (!p.shown() || !(p.title + "\n" + p.content).toLowerCase().contains(key)) continue;
                String img = String.join(",", p.imgs);
                String first = p.imgs.isEmpty() ? "" : Store.urls(p.imgs, r.server()).get(0);
                if (p.type.equals("1")) {
                    supply.add(obj("id", p.id, "title", p.title, "content", p.content, "img", img, "img_url", first));
                } else if (p.type.equals("2")) {
                    buy.add(obj("title", p.title, "content", p.content, "img", img, "img_url", first, "id", p.id));
                } else if (p.type.equals("4")) {
                    PeopleApi.Group g = group(s, p.groupId);
                    group.add(obj("title", g == null ? "" : g.name, "content", p.content, "img", img,
                            "img_url", first, "user_id", p.userId, "user_name", name(d, p.userId), "id", p.id,
                            "status", p.status, "time", time(p.time), "group_id", p.groupId,
                            "comment_num", String.valueOf(p.comments.size())));
                }
            }
            return ok(obj("shop", new ArrayList<>(), "buy", buy, "supply", supply, "group", group));
        });

        // ---- spreading, referring, commenting ----

        // business.bean.BusinessOneBean of the new spread.
        s.api("dynamic/addFromTo", r -> {
            User me = r.user();
            Post p = post(h, r.need("id", "信息"), me);
            if (p.type.equals("4")) throw fail("群组动态不能扩散");
            if (p.userId.equals(me.id)) throw fail("不能扩散自己发布的信息");
            for (Spread x : h.spreads) if (x.postId.equals(p.id) && x.userId.equals(me.id)) throw fail("您已扩散过该信息");
            Spread sp = new Spread(String.valueOf(++h.lastSpread), p.id, me.id);
            h.add(sp);
            h.push(p.userId, p.type.equals("3") ? "1" : "2", p.id, "信息被扩散",
                    me.name() + " 扩散了您的信息：" + cut(p.title.isEmpty() ? p.content : p.title));
            return ok("扩散成功", obj("id", sp.id, "name", me.name(), "pic_url", me.picUrl(r.server())));
        });

        // [MyFrindsBean]: my friends, in the order they became friends.
        s.api("tools/myFriendsList", r -> {
            User me = r.user();
            List<Object> out = new ArrayList<>();
            for (String id : d.friends.getOrDefault(me.id, Collections.emptySet())) {
                User u = d.users.get(id);
                if (u == null) continue;
                out.add(obj("id", u.id, "name", u.name(), "pic_url", u.picUrl(r.server()),
                        "company_name", u.companyName, "address", h.address(u.id), "category", u.category));
            }
            return ok(out);
        });

        // Referring a post to friends: receive[] holds one or more (comma-joined) friend ids.
        s.api("dynamic/introduce", r -> {
            User me = r.user();
            Post p = post(h, r.need("dynamic_id", "信息"), me);
            if (p.type.equals("4")) throw fail("群组动态不能转介绍");
            String ids = r.get("receive[]");
            if (ids.isEmpty()) ids = r.get("receive");
            List<User> to = new ArrayList<>();
            for (String id : new LinkedHashSet<>(Arrays.asList(ids.split(",")))) {
                if (id.trim().isEmpty()) continue;
                User u = d.users.get(id.trim());
                if (u == null) throw fail("该用户不存在");
                Set<String> mine = d.friends.get(me.id);
                if (mine == null || !mine.contains(u.id)) throw fail("只能转介绍给好友");
                if (u.id.equals(p.userId)) throw fail("不能转介绍给发布者本人");
                for (Intro x : h.intros) {
                    if (x.postId.equals(p.id) && x.fromId.equals(me.id) && x.toId.equals(u.id))
                        throw fail("已向" + u.name() + "转介绍过该信息");
                }
                to.add(u);
            }
            if (to.isEmpty()) throw fail("请选择好友");
            for (User u : to) {
                Intro in = new Intro(String.valueOf(++h.lastIntro), p.id, me.id, u.id);
                h.intros.add(in);
                h.push(u.id, "3", p.id, "转介绍", me.name() + " 向您转介绍了：" + cut(p.title.isEmpty() ? p.content : p.title));
            }
            return ok("转发成功", null);
        });

        // business.bean.PLContentBean: a post's top-level comments (with their replies), oldest first.
        s.api("tools/getCommentAll", r -> {
            User me = r.user();
            Post p = post(h, r.need("dynamic_id", "信息"), me);
            List<Comment> top = new ArrayList<>();
            for (Comment c : p.comments) if (c.parentId.equals("0")) top.add(c);
            List<Object> out = new ArrayList<>();
            for (Comment c : page(top, page(r), COMMENT_PAGE)) out.add(comment(d, c, r.server()));
            return ok(obj("comment_num", p.comments.size(), "data", out));
        });

        // PLContentBean.DataBean of the new comment. comment_id "0" comments the post; another id answers that
        // comment, atte (a user id, "0" for none) is the one answered.
        s.api("dynamic/addComment", r -> {
            User me = r.user();
            Post p = post(h, r.need("dynamic_id", "信息"), me);
            String content = text(r.get("content"), "评论内容", 500);
            String parent = or0(r.get("comment_id"));
            Comment to = null;
            if (!parent.equals("0")) {
                for (Comment c : p.comments) if (c.id.equals(parent) && c.parentId.equals("0")) to = c;
                if (to == null) throw fail("该评论不存在");
            }
            String atte = or0(r.get("atte"));
            if (!atte.equals("0") && !d.users.containsKey(atte)) throw fail("该用户不存在");
            Comment c = new Comment(String.valueOf(++h.lastComment), p.id, me.id, content, atte, parent);
            p.comments.add(c);
            if (to != null) to.replies.add(c);
            String kind = p.type.equals("3") ? "1" : p.type.equals("4") ? "4" : "2";
            if (!p.userId.equals(me.id)) h.push(p.userId, kind, p.id, "新的留言", me.name() + " 留言：" + cut(content));
            if (!atte.equals("0") && !atte.equals(me.id) && !atte.equals(p.userId))
                h.push(atte, kind, p.id, "新的回复", me.name() + " 回复了您：" + cut(content));
            return ok("评论成功", comment(d, c, r.server()));
        });

        // ---- certification ----

        s.api("tools/personalOne", r -> {
            User me = r.user();
            Personal pc = h.personal.computeIfAbsent(me.id, k -> new Personal());
            checkPersonalOpen(me, pc);
            pc.name = trueName(r.get("name"));
            pc.idcard = idcard(r.get("idcard"));
            return ok("提交成功", null);
        });

        s.api("tools/personalTwo", r -> {
            User me = r.user();
            Personal pc = h.personal.get(me.id);
            if (pc == null || pc.name.isEmpty()) throw fail("请先填写真实姓名和身份证号");
            checkPersonalOpen(me, pc);
            pc.up = image(r.get("idcard_up"), "身份证正面照片");
            pc.down = image(r.get("idcard_down"), "身份证反面照片");
            pc.hold = image(r.get("idcard_hold"), "手持身份证照片");
            pc.status = "0";
            return ok("实名认证已提交，请等待审核", null);
        });

        // There is no Alipay here: the certification is recorded and its (stand-in) certify url handed out, but
        // nothing the app can do passes it; getAlipayPersonal answers passed "false" until a test passes it.
        s.api("tools/personalAlipay", r -> {
            User me = r.user();
            Personal pc = h.personal.computeIfAbsent(me.id, k -> new Personal());
            checkPersonalOpen(me, pc);
            pc.alipayName = trueName(r.get("name"));
            pc.alipayIdcard = idcard(r.get("idcard"));
            pc.alipayCertifyId = Data.hex(bytes(8));
            pc.alipayPassed = false;
            return ok("请在支付宝中完成认证", "https://alipay.example/certify?certify_id=" + pc.alipayCertifyId);
        });

        s.api("tools/getAlipayPersonal", r -> {
            User me = r.user();
            Personal pc = h.personal.get(me.id);
            if (pc == null || pc.alipayCertifyId.isEmpty())
                return ok(alipay("false", "请先提交实名信息", "false"));
            if (!pc.alipayPassed) return ok(alipay("true", "支付宝认证未完成，请完成认证后再查询", "false"));
            return ok(alipay("true", "认证通过", "true"));
        });

        // mine.bean.SelectPersonal; status "" when nothing was submitted.
        s.api("tools/selectPersonal", r -> {
            User me = r.user();
            Personal pc = h.personal.get(me.id);
            if (pc == null || pc.status.isEmpty()) return ok(obj("name", "", "idcard", "", "status", ""));
            return ok(obj("name", pc.name, "idcard", mask(pc.idcard), "status", pc.status));
        });

        // [TradeBean]: the first-level industries.
        s.api("tools/getTopCategory", r -> {
            List<Object> out = new ArrayList<>();
            for (Category c : h.industries) if (c.pid == null) out.add(obj("id", c.id, "name", c.name, "pid", null));
            return ok(out);
        });

        // [TradeBean]: the industries under pid.
        s.api("tools/getSubCategory", r -> {
            Category top = h.industry(r.need("pid", "一级行业"));
            if (top == null || top.pid != null) throw fail("该行业不存在");
            List<Object> out = new ArrayList<>();
            for (Category c : h.industries) {
                if (top.id.equals(c.pid)) out.add(obj("id", c.id, "name", c.name, "pid", c.pid));
            }
            return ok(out);
        });

        s.api("tools/enterpriseOne", r -> {
            User me = r.user();
            Enterprise e = h.enterprise.computeIfAbsent(me.id, k -> new Enterprise());
            checkEnterpriseOpen(me, e);
            String name = text(r.get("name"), "企业名称", 50);
            String licence = image(r.get("licence"), "营业执照照片");
            String num = r.need("licence_num", "统一社会信用代码").toUpperCase();
            if (!num.matches("[0-9A-Z]{15}|[0-9A-Z]{18}")) throw fail("统一社会信用代码格式不正确");
            String legal = trueName(r.get("legal_name"));
            String idcard = idcard(r.get("idcard"));
            String position = text(r.get("position"), "职位", 20);
            Category c = h.industry(r.need("category", "所属行业"));
            if (c == null || c.pid == null) throw fail("请选择所属行业");
            String address = text(r.get("address"), "详细地址", 100);
            String province = r.get("province"), city = r.get("city"), district = or0(r.get("district"));
            if (!MineApi.Regions.isCityOf(city, province) || !MineApi.Regions.isAreaOf(district, city))
                throw fail("请选择所在地区");
            e.name = name;
            e.licence = licence;
            e.licenceNum = num;
            e.legalName = legal;
            e.idcard = idcard;
            e.position = position;
            e.category = c.id;
            e.address = address;
            e.province = province;
            e.city = city;
            e.district = district;
            e.status = "";
            return ok("提交成功", null);
        });

        s.api("tools/enterpriseTwo", r -> {
            User me = r.user();
            Enterprise e = h.enterprise.get(me.id);
            if (e == null || e.name.isEmpty()) throw fail("请先填写企业信息");
            checkEnterpriseOpen(me, e);
            e.up = image(r.get("idcard_up"), "身份证正面照片");
            e.down = image(r.get("idcard_down"), "身份证反面照片");
            e.hold = image(r.get("idcard_hold"), "手持身份证照片");
            e.status = "0";
            return ok("企业认证已提交，请等待审核", null);
        });

        // ---- sharing ----

        // businessmen.bean.ShareInfo: the user's invitation (their id is the code registration asks for).
        s.api("tools/getShareInfo", r -> {
            User me = r.user();
            Activity a = h.activity;
            return ok(obj("title", "邀请您一起来做生意", "content", me.name() + " 邀请您注册，注册时填写邀请码 " + me.id,
                    "img_url", me.picUrl(r.server()), "request_code", me.id,
                    "activity_url", a == null || a.type.equals("2") ? "" : a.activityUrl,
                    "download_url", r.server() + "/download/app.apk"));
        });

        // ---- the events base: the lucky draw ----

        // The running activity's id (no token asked).
        s.events("meeting/meeting", r -> {
            if (h.activity == null) throw fail("暂无进行中的活动");
            return ok("获取成功", h.activity.id);
        });

        // homepage.bean.LuckyActivityBean: the activity and how many of the user's draws are used.
        s.events("meeting/events", r -> {
            User me = r.user();
            Activity a = activity(h, r);
            Map<String, Object> meeting = obj("name", a.name, "start_time", time(a.start), "end_time", "");
            return ok(obj("events", obj("id", a.id, "meeting_id", a.id, "title", a.name, "created_by", "",
                    "description", a.type.equals("2") ? "每人可抽奖" + a.times + "次" : "", "start_time", time(a.start),
                    "end_time", "", "status", "1", "type", a.type, "times", String.valueOf(a.times), "word", "",
                    "winning_num", String.valueOf(a.draws.getOrDefault(me.id, 0)), "take_time", "",
                    "join_type", "1", "created_at", time(a.start)),
                    "activity_url", a.activityUrl, "meeting", meeting));
        });

        // bean.LuckyTurntableBean: one draw (prize_yes) out of the six prizes (prize_all).
        s.events("meeting/addWinning", r -> {
            User me = r.user();
            Activity a = activity(h, r);
            if (!a.type.equals("2")) throw fail("该活动没有抽奖");
            int used = a.draws.getOrDefault(me.id, 0);
            if (used >= a.times) throw fail("您的抽奖次数已用完!");
            int roll = RANDOM.nextInt(100), at = 0;
            Object[] won = PRIZES[PRIZES.length - 1];
            for (Object[] p : PRIZES) {
                at += (Integer) p[3];
                if (roll < at) {
                    won = p;
                    break;
                }
            }
            a.draws.put(me.id, used + 1);
            Map<String, Object> prize = prize(won, a);
            a.wins.add(obj("user_id", me.id, "prize", prize, "time", time(System.currentTimeMillis())));
            List<Object> all = new ArrayList<>();
            for (Object[] p : PRIZES) all.add(prize(p, a));
            return ok("抽奖成功", obj("prize_yes", prize, "prize_all", all));
        });
    }

    /** The turntable's prizes: id, name (the app turns the wheel by it), money (yuan), chance in 100. */
    private static final Object[][] PRIZES = {
            {"1", "一等奖", "100", 1}, {"2", "二等奖", "50", 2}, {"3", "三等奖", "20", 5},
            {"4", "四等奖", "10", 12}, {"5", "五等奖", "5", 30}, {"6", "六等奖", "1", 50}};
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Map<String, Object> prize(Object[] p, Activity a) {
        return obj("id", p[0], "name", p[1], "money", p[2], "points", "", "start_time", time(a.start),
                "end_time", "", "description", null);
    }

    private static Activity activity(Store h, AppServer.Req r) throws AppServer.Fail {
        String id = r.need("meeting_id", "活动");
        if (h.activity == null || !h.activity.id.equals(id)) throw fail("该活动已结束");
        return h.activity;
    }

    // ---- the feed ----------------------------------------------------------------------------------------------

    /**
     * Feed rows, newest first: every shown post and every spread of one. kinds null = supply, demand and status
     * posts; else "0" supply and demand, or just "1" / "2". category and district "0" = any. Each row is
     * {post, spread (or null), time, seq}.
     */
    private static List<Map<String, Object>> feed(Data d, String kinds, String category, String district) {
        Store h = d.home;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post p : h.posts.values()) {
            if (fits(h, p, kinds, category, district))
                rows.add(obj("post", p, "spread", null, "time", p.time, "seq", p.seq));
        }
        for (Spread sp : h.spreads) {
            Post p = h.posts.get(sp.postId);
            if (p != null && d.users.containsKey(sp.userId) && fits(h, p, kinds, category, district))
                rows.add(obj("post", p, "spread", sp, "time", sp.time, "seq", sp.seq));
        }
        rows.sort((a, b) -> Long.compare((Long) b.get("seq"), (Long) a.get("seq")));
        return rows;
    }

    private static boolean fits(Store h, Post p, String kinds, String category, String district) {
        if (!p.shown()) return false;
        if (kinds == null) {
            if (!p.type.equals("1") && !p.type.equals("2") && !p.type.equals("3")) return false;
        } else if (kinds.equals("0") ? !p.type.equals("1") && !p.type.equals("2") : !p.type.equals(kinds)) {
            return false;
        }
        if (!category.equals("0") && !category.equals(p.category)) return false;
        if (district.equals("0")) return true;
        Enterprise e = h.enterprise.get(p.userId);
        return e != null && e.status.equals("1") && (district.equals(e.district) || district.equals(e.city));
    }

    /** The fields a feed row shares between the home page and the 商机 list. */
    private static Map<String, Object> row(Data d, Map<String, Object> r, String server) {
        Post p = (Post) r.get("post");
        Spread sp = (Spread) r.get("spread");
        User a = author(d, p);
        List<Object> comments = new ArrayList<>();
        List<Comment> top = new ArrayList<>();
        for (Comment c : p.comments) if (c.parentId.equals("0")) top.add(c);
        for (Comment c : top.subList(Math.max(0, top.size() - 3), top.size())) {
            String n = name(d, c.userId);
            comments.add(obj("user_id", c.userId, "user_name", n, "nickname", n, "content", c.content));
        }
        String kind = p.type.equals("1") ? "供应" : p.type.equals("2") ? "求购" : "动态";
        return obj("id", sp == null ? p.id : sp.id, "select_id", p.id, "type", p.type, "title", p.title,
                "content", p.content, "user_id", a.id, "user_name", a.name(), "pic_url", a.picUrl(server),
                "company_name", a.companyName, "is_guanjia_level", a.guanjiaLevel,
                "time", time((Long) r.get("time")), "view_num", String.valueOf(p.views),
                "comment_num", String.valueOf(p.comments.size()), "from_to", sp == null ? "" : p.id,
                "from_name", sp == null ? "" : name(d, sp.userId),
                "from_title", sp == null ? "发布了" + kind + "信息" : "扩散了一条" + kind + "信息",
                "address", p.address, "category", p.category, "comment", comments);
    }

    /** homepage.bean.HomePageBean.DataBean of a status row. */
    private static Map<String, Object> homeRow(Data d, Map<String, Object> r, String server) {
        Post p = (Post) r.get("post");
        User a = author(d, p);
        Map<String, Object> m = row(d, r, server);
        m.put("img", String.join(",", p.imgs));
        m.put("img_url", Store.urls(p.imgs, server));
        m.put("nickname", a.name());
        m.put("is_enterprise", a.isEnterprise);
        m.put("is_personal", a.isPersonal);
        m.put("is_guanjia", a.guanjiaLevel.matches("[123]") ? "1" : "0");
        return m;
    }

    /** business.bean.BusinessBean of a row. */
    private static Map<String, Object> businessRow(Data d, Map<String, Object> r, String server) {
        Post p = (Post) r.get("post");
        Enterprise e = d.home.enterprise.get(p.userId);
        boolean ok = e != null && e.status.equals("1");
        Map<String, Object> m = row(d, r, server);
        m.put("img", Store.urls(p.imgs, server));
        m.put("classify", p.classify);
        m.put("province", ok ? e.province : "");
        m.put("city", ok ? e.city : "");
        m.put("district", ok ? e.district : "");
        m.put("status", p.status);
        m.put("company_status", author(d, p).isEnterprise);
        return m;
    }

    /** HomePageBean.info: the banners and whether unread messages wait. */
    private static Map<String, Object> info(Store h, User me) {
        boolean unread = false;
        for (Push p : h.pushes) if (p.userId.equals(me.id) && !p.read) unread = true;
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> b : h.banners) images.add(b.get("img_url"));
        return obj("new_push", unread ? "1" : "0", "banner", images, "banner_url", h.banners);
    }

    /** The home page's two hot groups: those the user joined (latest first), then the others by their posts. */
    private static List<Object> groups(AppServer s, User me, String server) {
        PeopleApi people = PeopleApi.of(s);
        List<Object> out = new ArrayList<>();
        if (people == null) return out;
        List<PeopleApi.Group> all = new ArrayList<>(people.groups.values());
        Store h = s.data.home;
        all.sort((a, b) -> {
            Long ja = a.members.get(me.id), jb = b.members.get(me.id);
            if (ja != null || jb != null) return ja == null ? 1 : jb == null ? -1 : Long.compare(jb, ja);
            return h.groupPosts(b.id).size() - h.groupPosts(a.id).size();
        });
        for (PeopleApi.Group g : all.subList(0, 2)) {
            List<Post> posts = h.groupPosts(g.id);
            String img = "";
            for (Post p : posts) {
                if (!p.imgs.isEmpty()) {
                    img = Store.urls(p.imgs, server).get(0);
                    break;
                }
            }
            out.add(obj("id", g.id, "name", g.name, "img_url", list(img),
                    "url", "http://h5.example/groupList.html?id=" + g.id));
        }
        return out;
    }

    private static List<Object> news(Store h) {
        List<Object> out = new ArrayList<>();
        for (int i = h.news.size() - 1; i >= 0; i--) out.add(h.news.get(i));
        return out;
    }

    /** People you may know: not me, not my friends, not asked yet; most friends in common first, then newest. */
    private static List<Object> maybe(Data d, User me, String server) {
        Set<String> mine = d.friends.getOrDefault(me.id, Collections.emptySet());
        Map<String, Long> asked = new HashMap<>();
        for (Map.Entry<String, Map<String, Long>> e : d.friendRequests.entrySet()) {
            if (e.getValue().containsKey(me.id)) asked.put(e.getKey(), 0L);
        }
        List<User> people = new ArrayList<>();
        for (User u : d.users.values()) {
            if (u != me && !mine.contains(u.id) && !asked.containsKey(u.id)) people.add(u);
        }
        Collections.reverse(people);
        Map<String, Integer> common = new HashMap<>();
        for (User u : people) {
            int n = 0;
            for (String f : d.friends.getOrDefault(u.id, Collections.emptySet())) if (mine.contains(f)) n++;
            common.put(u.id, n);
        }
        people.sort((a, b) -> common.get(b.id) - common.get(a.id));
        List<Object> out = new ArrayList<>();
        for (User u : people.subList(0, Math.min(10, people.size()))) {
            List<Object> avatar = u.pic.isEmpty() ? list() : list(u.picUrl(server));
            out.add(obj("id", u.id, "user_id", u.id, "nickname", u.name(), "name", u.name(),
                    "company_name", u.companyName, "is_guanjia_level", u.guanjiaLevel, "img_url", avatar,
                    "pic_url", u.picUrl(server)));
        }
        return out;
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    /** The post, refused when absent, or hidden and not the caller's. */
    private static Post post(Store h, String id, User me) throws AppServer.Fail {
        Post p = h.posts.get(id);
        if (p == null) throw fail("该信息不存在");
        if (!p.shown() && !p.userId.equals(me.id)) throw fail("该信息已被发布者隐藏");
        return p;
    }

    private static User author(Data d, Post p) {
        User u = d.users.get(p.userId);
        return u != null ? u : new User(p.userId, "", "");
    }

    private static String name(Data d, String userId) {
        User u = d.users.get(userId);
        return u == null ? "" : u.name();
    }

    private static PeopleApi.Group group(AppServer s, String id) {
        PeopleApi people = PeopleApi.of(s);
        return people == null ? null : people.groups.get(id);
    }

    private static Map<String, Object> trade(Category c) {
        return obj("id", c.id, "f_id", c.pid, "name", c.name, "type", c.type);
    }

    private static Map<String, Object> comment(Data d, Comment c, String server) {
        User u = d.users.get(c.userId);
        List<Object> replies = new ArrayList<>();
        for (Comment x : c.replies) {
            replies.add(obj("id", x.id, "content", x.content, "time", time(x.time), "user_name", name(d, x.userId),
                    "user_id", x.userId, "atte_name", name(d, x.atte), "atte", x.atte));
        }
        return obj("id", c.id, "content", c.content, "time", time(c.time), "user_name", name(d, c.userId),
                "user_id", c.userId, "pic_url", u == null ? "" : u.picUrl(server), "atte_name", name(d, c.atte),
                "atte", c.atte, "sub_commet", replies);
    }

    private static Map<String, Object> alipay(String code, String msg, String passed) {
        return obj("code", code, "msg", msg, "passed", passed, "attribute_info", null, "identity_info", null,
                "channel_statuses", null);
    }

    private static void checkPersonalOpen(User me, Personal pc) throws AppServer.Fail {
        if (me.isPersonal.equals("1") || pc.status.equals("1")) throw fail("您已通过实名认证");
        if (pc.status.equals("0")) throw fail("实名认证审核中，请耐心等待");
    }

    private static void checkEnterpriseOpen(User me, Enterprise e) throws AppServer.Fail {
        if (me.isEnterprise.equals("1") || e.status.equals("1")) throw fail("您已通过企业认证");
        if (e.status.equals("0")) throw fail("企业认证审核中，请耐心等待");
    }

    /** The uploaded image ids of {@code img} (comma-joined, may be empty). */
    private static List<String> images(AppServer.Req r) throws AppServer.Fail {
        List<String> out = new ArrayList<>();
        for (String id : r.get("img").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!id.trim().matches("\\d+")) throw fail("图片参数错误");
            out.add(id.trim());
        }
        if (out.size() > MAX_IMAGES) throw fail("最多上传" + MAX_IMAGES + "张图片");
        return out;
    }

    private static String image(String id, String what) throws AppServer.Fail {
        if (id.isEmpty() || id.equals("null")) throw fail("请上传" + what);
        if (!id.matches("\\d+")) throw fail(what + "参数错误");
        return id;
    }

    private static String text(String v, String what, int max) throws AppServer.Fail {
        if (v.isEmpty()) throw fail("请输入" + what);
        if (v.length() > max) throw fail(what + "不能超过" + max + "个字");
        return v;
    }

    private static String trueName(String v) throws AppServer.Fail {
        if (v.isEmpty()) throw fail("请输入真实姓名");
        if (!v.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw fail("请输入正确的真实姓名");
        return v;
    }

    /** An 18-character resident id number with its check character (GB 11643). */
    static String idcard(String v) throws AppServer.Fail {
        if (v.isEmpty()) throw fail("请输入身份证号");
        String id = v.toUpperCase();
        if (!id.matches("\\d{17}[0-9X]")) throw fail("身份证号格式不正确");
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weight[i];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) throw fail("身份证号格式不正确");
        return id;
    }

    private static String mask(String idcard) {
        if (idcard.length() < 8) return idcard;
        return idcard.substring(0, 4) + "**********" + idcard.substring(idcard.length() - 4);
    }

    /** A JSON array (Gson writes only plain collections: no Arrays.asList, subList or Collections.*). */
    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String cut(String s) {
        return s.length() <= 30 ? s : s.substring(0, 30) + "…";
    }

    private static String or0(String v) {
        return v.isEmpty() ? "0" : v;
    }

    private static int page(AppServer.Req r) {
        try {
            return Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        long from = (long) (page - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    // ---- what only an administrator does (AppServer's commands call these) ------------------------------------

    /** Adds a home-page banner; {@code url} (may be "") is the page it opens. */
    public static void addBanner(AppServer s, String imgUrl, String url, String title) {
        synchronized (s.data) {
            List<Map<String, Object>> b = s.data.home.banners;
            String id = String.valueOf(b.size() + 1);
            b.add(obj("id", id, "sort", id, "status", "1", "img", imgUrl, "title", title, "url", url,
                    "img_url", imgUrl));
        }
    }

    /** Adds a news article (the newest shows first); returns its id. */
    public static String addNews(AppServer s, String title, String imgUrl) {
        synchronized (s.data) {
            List<Map<String, Object>> n = s.data.home.news;
            String id = String.valueOf(n.size() + 1);
            n.add(obj("id", id, "title", title, "img_url", list(imgUrl),
                    "time", time(System.currentTimeMillis())));
            return id;
        }
    }

    /**
     * Starts an activity, replacing any running one, and shows its float badge: with an empty
     * {@code activityUrl} a lucky-draw turntable giving each user {@code times} draws, else that web page.
     * Returns its (meeting) id.
     */
    public static String startActivity(AppServer s, String name, int times, String activityUrl, String imgUrl) {
        synchronized (s.data) {
            Store h = s.data.home;
            h.activity = new Activity(String.valueOf(++h.lastActivity), name, activityUrl.isEmpty() ? "2" : "1",
                    times, activityUrl, imgUrl);
            return h.activity.id;
        }
    }

    /** Ends the running activity (the badge goes away). */
    public static void endActivity(AppServer s) {
        synchronized (s.data) {
            s.data.home.activity = null;
        }
    }

    /** Reviews the real-name certification under review of the user with {@code phone}; false if none waits. */
    public static boolean reviewPersonal(AppServer s, String phone, boolean pass) {
        synchronized (s.data) {
            User u = s.data.byPhone.get(phone);
            Personal pc = u == null ? null : s.data.home.personal.get(u.id);
            if (pc == null || !pc.status.equals("0")) return false;
            pc.status = pass ? "1" : "2";
            if (pass) {
                u.isPersonal = "1";
                u.trueName = pc.name;
            }
            s.data.home.push(u.id, "5", u.id, "实名认证", pass ? "您的实名认证已通过" : "您的实名认证未通过审核，请重新提交");
            return true;
        }
    }

    /** Reviews the enterprise certification under review of the user with {@code phone}; false if none waits. */
    public static boolean reviewEnterprise(AppServer s, String phone, boolean pass) {
        synchronized (s.data) {
            User u = s.data.byPhone.get(phone);
            Enterprise e = u == null ? null : s.data.home.enterprise.get(u.id);
            if (e == null || !e.status.equals("0")) return false;
            e.status = pass ? "1" : "2";
            if (pass) {
                u.isEnterprise = "1";
                u.companyName = e.name;
                Category c = s.data.home.industry(e.category);
                u.category = c == null ? "" : c.name;
            }
            s.data.home.push(u.id, "6", u.id, "企业认证", pass ? "您的企业认证已通过" : "您的企业认证未通过审核，请重新提交");
            return true;
        }
    }

    /** What Alipay would report once the user finished its certification: passes the one handed out. */
    public static boolean passAlipayCertification(AppServer s, String phone) {
        synchronized (s.data) {
            User u = s.data.byPhone.get(phone);
            Personal pc = u == null ? null : s.data.home.personal.get(u.id);
            if (pc == null || pc.alipayCertifyId.isEmpty()) return false;
            pc.alipayPassed = true;
            pc.name = pc.alipayName;
            pc.idcard = pc.alipayIdcard;
            pc.status = "1";
            u.isPersonal = "1";
            u.trueName = pc.alipayName;
            s.data.home.push(u.id, "5", u.id, "实名认证", "您的实名认证已通过");
            return true;
        }
    }
}
