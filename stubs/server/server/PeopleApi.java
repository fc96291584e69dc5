// Stand-in server for the app (NOT the real one): people — friend requests and answers, greetings, deleting a
// friend, the 人脉 contact list, searching people, recommended people, a person's home page and friend list, and
// groups (joining, the joined / not joined lists).
package server;

import static server.AppServer.fail;
import static server.AppServer.obj;
import static server.AppServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Friendship itself lives in {@link Data#friends} / {@link Data#friendRequests} (the IM friend answers act on the
 * same maps); this file keeps what only it needs: who has greeted whom, since when two users are friends, and the
 * groups with their members.
 */
final class PeopleApi {
    static final int PAGE_SIZE = 10;
    private static final Map<AppServer, PeopleApi> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final Data d;
    private final Map<String, Set<String>> greeted = new HashMap<>();   // user id → friends that user has greeted
    private final Map<String, Long> since = new HashMap<>();            // pair key → when they became friends
    final Map<String, Group> groups = new LinkedHashMap<>();            // group id → group

    /** A group: reference data (the app creates none); users join it. */
    static final class Group {
        final String id, name;
        final Map<String, Long> members = new LinkedHashMap<>();        // user id → when joined

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private PeopleApi(Data d) {
        this.d = d;
        String[] names = {"五金机电交流群", "建材家居交流群", "服装纺织交流群", "食品农业交流群", "电子数码交流群",
                "物流运输交流群"};
        for (String n : names) {
            Group g = new Group(String.valueOf(groups.size() + 1), n);
            groups.put(g.id, g);
        }
    }

    /** This file's state on {@code s}. */
    static PeopleApi of(AppServer s) {
        return ALL.get(s);
    }

    static void install(AppServer s) {
        PeopleApi p = new PeopleApi(s.data);
        ALL.put(s, p);
        Data d = s.data;

        // ---- friend requests and answers ----

        s.api("tools/addFriends", r -> {
            User me = r.user();
            String ids = r.get("friends_id[]");
            if (ids.isEmpty()) ids = r.get("friends_id");
            if (ids.isEmpty()) throw fail("请选择要添加的好友");
            List<User> to = new ArrayList<>();
            for (String id : new LinkedHashSet<>(split(ids))) {          // all checked before any is asked
                User u = d.users.get(id);
                if (u == null) throw fail("该用户不存在");
                if (u == me) throw fail("不能添加自己为好友");
                if (p.areFriends(me.id, u.id)) throw fail("对方已经是您的好友");
                to.add(u);
            }
            String info = null;
            for (User u : to) {
                if (p.asked(u.id, me.id)) {                            // they asked first: this is a yes
                    d.answerFriendRequest(me.id, u.id, true);
                    p.befriended(me, u);
                    info = "你们已经成为好友";
                } else if (p.asked(me.id, u.id)) {
                    if (info == null) info = "已发送过好友请求，请等待对方同意";
                } else {
                    d.requestFriend(me.id, u.id);
                    d.home.push(u.id, "8", me.id, "好友请求", me.name() + " 请求添加您为好友");
                    if (info == null) info = "好友请求已发送，请等待对方同意";
                }
            }
            return ok(info, null);
        });

        // The app answers through IM first (im/friendResponse already made them friends or dropped the request),
        // then tells this endpoint: an answer that IM already carried out is a success.
        s.api("tools/editFriends", r -> {
            User me = r.user();
            User u = p.other(r);
            String status = r.get("status");
            if (!status.equals("1") && !status.equals("2")) throw fail("操作类型错误");
            boolean agree = status.equals("1");
            if (!d.answerFriendRequest(me.id, u.id, agree) && agree != p.areFriends(me.id, u.id))
                throw fail(agree ? "没有该好友请求" : "对方已经是您的好友");
            if (agree) p.befriended(me, u);
            return ok(agree ? "已同意好友请求" : "已拒绝好友请求", null);
        });

        s.api("tools/addIsGreet", r -> {
            User me = r.user();
            User u = p.other(r);
            if (!p.areFriends(me.id, u.id)) throw fail("对方不是您的好友");
            boolean first = p.greeted.computeIfAbsent(me.id, k -> new HashSet<>()).add(u.id);
            return ok(first ? "打招呼成功" : "已经打过招呼了", null);
        });

        s.api("tools/delFriends", r -> {
            User me = r.user();
            User u = p.other(r);
            if (!p.areFriends(me.id, u.id)) throw fail("对方不是您的好友");
            d.friends.get(me.id).remove(u.id);
            Set<String> back = d.friends.get(u.id);
            if (back != null) back.remove(me.id);
            Set<String> g = p.greeted.get(me.id);
            if (g != null) g.remove(u.id);
            g = p.greeted.get(u.id);
            if (g != null) g.remove(me.id);
            p.since.remove(pair(me.id, u.id));
            return ok("删除好友成功", null);
        });

        // ---- lists ----

        // businessmen.bean.MyFriendsList: friends not yet greeted (新好友), pending requests to me, all friends.
        s.api("tools/getMyFriendsList", r -> {
            User me = r.user();
            List<Object> fresh = new ArrayList<>(), all = new ArrayList<>(), asks = new ArrayList<>();
            Set<String> greetedByMe = p.greeted.getOrDefault(me.id, Collections.emptySet());
            for (User u : p.friendsOf(me.id)) {
                boolean greet = greetedByMe.contains(u.id);
                if (!greet) fresh.add(obj("id", u.id, "pic_url", u.picUrl(r.server()), "name", u.name(),
                        "company_name", u.companyName));
                all.add(obj("id", u.id, "pic_url", u.picUrl(r.server()), "name", u.name(),
                        "category_name", u.category, "company_name", u.companyName,
                        "supply_num", String.valueOf(p.postCount(u.id, "1")),
                        "buy_num", String.valueOf(p.postCount(u.id, "2")),
                        "date", p.since.containsKey(pair(me.id, u.id)) ? date(p.since.get(pair(me.id, u.id))) : "",
                        "is_greet", greet ? "2" : "1"));
            }
            List<Map.Entry<String, Long>> pending = new ArrayList<>(
                    d.friendRequests.getOrDefault(me.id, Collections.emptyMap()).entrySet());
            Collections.reverse(pending);                               // newest request first
            for (Map.Entry<String, Long> e : pending) {
                User u = d.users.get(e.getKey());
                if (u == null) continue;
                asks.add(obj("id", u.id, "pic_url", u.picUrl(r.server()), "name", u.name(),
                        "company_name", u.companyName, "date", date(e.getValue())));
            }
            List<Object> groupsOfFriends = new ArrayList<>();
            if (!all.isEmpty()) groupsOfFriends.add(all);
            return ok(obj("newFriends", fresh, "myFriends", groupsOfFriends, "applyFriends", asks));
        });

        // businessmen.bean.GetFriendsList: the friends of the user friends_id, as the caller sees them.
        s.api("tools/getFriendsList", r -> {
            User me = r.user();
            User owner = p.other(r);
            List<Object> out = new ArrayList<>();
            for (User u : p.friendsOf(owner.id)) {
                out.add(obj("id", u.id, "name", u.name(), "pic_url", u.picUrl(r.server()), "seller_id", u.sellerId,
                        "category_name", u.category, "company_name", u.companyName,
                        "supply_num", String.valueOf(p.postCount(u.id, "1")),
                        "buy_num", String.valueOf(p.postCount(u.id, "2")), "is_seller", u.isSeller,
                        "is_friend", u == me || p.areFriends(me.id, u.id) ? "1" : "0"));
            }
            return ok(obj("friends_list", out));
        });

        // [SearchFriendsBean]: everybody else whose name or phone contains the keyword, 10 a page.
        s.api("tools/searchFriends", r -> {
            User me = r.user();
            String key = r.need("name", "搜索关键字");
            List<User> found = new ArrayList<>();
            for (User u : d.users.values()) if (u != me && matches(u, key)) found.add(u);
            return ok(p.searchPage(found, r));
        });

        // [SearchFriendsBean]: my friends whose name or phone contains the keyword, 10 a page.
        s.api("tools/searchMyFriends", r -> {
            User me = r.user();
            String key = r.need("name", "搜索关键字");
            List<User> found = new ArrayList<>();
            for (User u : p.friendsOf(me.id)) if (matches(u, key)) found.add(u);
            return ok(p.searchPage(found, r));
        });

        // [RecommendFriends]: people who are not my friends and not asked by me yet, most friends in common first,
        // then the newest accounts; 10 a page.
        s.api("tools/getRecommendFriends", r -> {
            User me = r.user();
            List<User> people = new ArrayList<>();
            for (User u : d.users.values()) {
                if (u != me && !p.areFriends(me.id, u.id) && !p.asked(me.id, u.id)) people.add(u);
            }
            Collections.reverse(people);
            Map<String, Integer> common = new HashMap<>();
            for (User u : people) common.put(u.id, p.common(me.id, u.id));
            people.sort((a, b) -> common.get(b.id) - common.get(a.id));  // stable: newest first within a count
            List<Object> out = new ArrayList<>();
            for (User u : page(people, r)) {
                int c = common.get(u.id);
                out.add(obj("id", u.id, "pic_url", u.picUrl(r.server()), "nickname", u.name(),
                        "seller_id", u.sellerId, "category_name", u.category, "company_name", u.companyName,
                        "supply_num", String.valueOf(p.postCount(u.id, "1")),
                        "buy_num", String.valueOf(p.postCount(u.id, "2")),
                        "common_num", c == 0 ? "" : String.valueOf(c), "is_seller", u.isSeller,
                        "is_enterprise", u.isEnterprise, "is_personal", u.isPersonal,
                        "is_guanjia", u.guanjiaLevel.matches("[123]") ? "1" : "0",
                        "is_guanjia_level", u.guanjiaLevel));
            }
            return ok(out);
        });

        // ---- a person's home page ----

        // businessmen.bean.FriendDynamic: the profile of user_id and their posts of one type (1 供应, 2 求购, 3 动态).
        s.api("tools/friendDynamic", r -> {
            User me = r.user();
            User u = d.users.get(r.need("user_id", "用户"));
            if (u == null) throw fail("该用户不存在");
            String type = r.get("type");
            if (!type.equals("1") && !type.equals("2") && !type.equals("3")) throw fail("类型错误");
            return ok(obj("address", p.address(u), "dynamic", p.posts(u.id, type, r.server()),
                    "pic_url", u.picUrl(r.server()), "category", u.category, "company_name", u.companyName,
                    "nick_name", u.name(), "is_seller", u.isSeller, "seller_id", u.sellerId,
                    "is_friend", u == me || p.areFriends(me.id, u.id) ? "1" : "0",
                    "is_guanjia_level", u.guanjiaLevel));
        });

        // ---- groups ----

        // businessmen.bean.GroupList: the groups I joined (most recently joined first) and the others.
        s.api("dynamic/getGroupList", r -> {
            User me = r.user();
            List<Group> joined = new ArrayList<>();
            List<Object> others = new ArrayList<>();
            for (Group g : p.groups.values()) {
                if (g.members.containsKey(me.id)) joined.add(g);
                else others.add(obj("id", g.id, "name", g.name, "img_url", new String[]{p.groupImage(g, r.server())}));
            }
            joined.sort((a, b) -> Long.compare(b.members.get(me.id), a.members.get(me.id)));
            List<Object> mine = new ArrayList<>();
            for (Group g : joined) {
                int friendsIn = 0;
                for (String id : g.members.keySet()) if (p.areFriends(me.id, id)) friendsIn++;
                mine.add(obj("id", g.id, "name", g.name, "new_num", p.newPosts(g, me.id),
                        "img_url", p.groupImage(g, r.server()), "dynamic_id", p.lastPost(g),
                        "num", String.valueOf(g.members.size()), "friends_num", String.valueOf(friendsIn),
                        "comment_num", String.valueOf(p.commenters(g, me.id))));
            }
            return ok(obj("my_group", mine, "un_group", others));
        });

        // Joining a group (the group's web page does it; the app's own code has no join button).
        s.api("dynamic/joinGroup", r -> {
            User me = r.user();
            Group g = p.groups.get(r.need("id", "群组"));
            if (g == null) throw fail("该群组不存在");
            if (g.members.containsKey(me.id)) throw fail("您已加入该群组");
            g.members.put(me.id, System.currentTimeMillis());
            return ok("加入群组成功", null);
        });
    }

    // ---- friendship helpers (read through Data) ----

    /** True if {@code from} has a pending request to {@code to}. */
    boolean asked(String from, String to) {
        Map<String, Long> m = d.friendRequests.get(to);
        return m != null && m.containsKey(from);
    }

    /** Notes that {@code me} and {@code u} have just become friends (once) and tells {@code u}. */
    private void befriended(User me, User u) {
        if (since.containsKey(pair(me.id, u.id))) return;
        since.put(pair(me.id, u.id), System.currentTimeMillis());
        d.home.push(u.id, "8", me.id, "好友请求已通过", me.name() + " 同意了您的好友请求，你们已经成为好友");
    }

    boolean areFriends(String a, String b) {
        Set<String> f = d.friends.get(a);
        return f != null && f.contains(b);
    }

    /** The friends of {@code id}, earliest friend first. */
    List<User> friendsOf(String id) {
        List<User> out = new ArrayList<>();
        for (String f : d.friends.getOrDefault(id, Collections.emptySet())) {
            User u = d.users.get(f);
            if (u != null) out.add(u);
        }
        return out;
    }

    /** How many friends {@code a} and {@code b} have in common. */
    int common(String a, String b) {
        Set<String> fa = d.friends.get(a), fb = d.friends.get(b);
        if (fa == null || fb == null) return 0;
        int n = 0;
        for (String x : fa) if (fb.contains(x)) n++;
        return n;
    }

    /** The user named by friends_id, refused when absent or when it is the caller. */
    private User other(AppServer.Req r) throws AppServer.Fail {
        User u = d.users.get(r.need("friends_id", "好友"));
        if (u == null) throw fail("该用户不存在");
        if (u == r.user()) throw fail("不能对自己进行此操作");
        return u;
    }

    private List<Object> searchPage(List<User> found, AppServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (User u : page(found, r)) out.add(u.friendBean(r.server()));
        return out;
    }

    private static boolean matches(User u, String key) {
        return u.name().toLowerCase().contains(key.toLowerCase()) || u.phone.contains(key);
    }

    /** The {@code page} (1-based, default 1) slice of {@code list}, PAGE_SIZE long. */
    private static <T> List<T> page(List<T> list, AppServer.Req r) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.get("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        long from = (long) (page - 1) * PAGE_SIZE;
        if (from >= list.size()) return Collections.emptyList();
        return list.subList((int) from, (int) Math.min(list.size(), from + PAGE_SIZE));
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String s : ids.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + " " + b : b + " " + a;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    // ---- what HomeApi keeps: posts, comments, addresses ----

    /** The user's address as shown on their home page. */
    String address(User u) {
        return d.home.address(u.id);
    }

    /** How many shown posts of {@code type} ("1" supply, "2" demand) the user has. */
    int postCount(String userId, String type) {
        return d.home.postCount(userId, type);
    }

    /** businessmen.bean.FriendDynamic.Dynamic rows: the user's shown posts of {@code type}, newest first. */
    List<Object> posts(String userId, String type, String server) {
        List<Object> out = new ArrayList<>();
        for (HomeApi.Post x : d.home.postsOf(userId, type)) {
            out.add(obj("id", x.id, "time", HomeApi.time(x.time), "title", x.title, "content", x.content,
                    "img", HomeApi.Store.urls(x.imgs, server), "address", x.address,
                    "comment_num", String.valueOf(x.comments.size()), "type", x.type));
        }
        return out;
    }

    /** The group's cover: the first picture of its latest post that has one, "" for none. */
    String groupImage(Group g, String server) {
        for (HomeApi.Post x : d.home.groupPosts(g.id)) {
            if (!x.imgs.isEmpty()) return HomeApi.Store.urls(x.imgs, server).get(0);
        }
        return "";
    }

    /** Posts in {@code g} by others since {@code userId} joined or last posted there. */
    int newPosts(Group g, String userId) {
        List<HomeApi.Post> posts = d.home.groupPosts(g.id);           // newest first
        long after = g.members.getOrDefault(userId, 0L);
        for (HomeApi.Post x : posts) {
            if (x.userId.equals(userId)) {
                after = Math.max(after, x.time);
                break;
            }
        }
        int n = 0;
        for (HomeApi.Post x : posts) if (!x.userId.equals(userId) && x.time >= after) n++;
        return n;
    }

    /** Id of the group's latest post, "" for none. */
    String lastPost(Group g) {
        List<HomeApi.Post> posts = d.home.groupPosts(g.id);
        return posts.isEmpty() ? "" : posts.get(0).id;
    }

    /** How many people commented on {@code userId}'s posts in {@code g}. */
    int commenters(Group g, String userId) {
        Set<String> who = new HashSet<>();
        for (HomeApi.Post x : d.home.groupPosts(g.id)) {
            if (!x.userId.equals(userId)) continue;
            for (HomeApi.Comment c : x.comments) if (!c.userId.equals(userId)) who.add(c.userId);
        }
        return who.size();
    }
}
