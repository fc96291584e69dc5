// Stand-in server for the app (NOT the real one): the IM relay that the app's IM SDK stand-in talks to — login with
// the im_sig that public/login issued, C2C text and sound messages (polled by the receiver), sound files, profiles,
// and friend-request answers.
package server;

import static server.AppServer.fail;
import static server.AppServer.obj;
import static server.AppServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every im/* call carries {@code identifier} (user id) and {@code usersig} (its im_sig). Messages: {seq, from,
 * from_name, to, time (seconds), elems}, elems being {type: "Text", text} or {type: "Sound", uuid, duration}.
 */
final class ImApi {
    static final int MAX_FILE = 10 * 1024 * 1024;
    static final int MAX_TEXT = 5000;
    static final int MAX_ELEMS = 20;

    private ImApi() {
    }

    static void install(AppServer s) {
        Data d = s.data;

        s.api("im/login", r -> {
            User me = user(d, r);
            Set<String> peers = new LinkedHashSet<>();              // most recent conversation first
            for (int i = d.imMessages.size() - 1; i >= 0; i--) {
                Data.ImMessage m = d.imMessages.get(i);
                if (m.from.equals(me.id)) peers.add(m.to);
                else if (m.to.equals(me.id)) peers.add(m.from);
            }
            return ok("登录成功", obj("peers", new ArrayList<>(peers)));
        });

        s.api("im/send", r -> {
            User me = user(d, r);
            String peer = r.need("peer", "接收人");
            if (!d.users.containsKey(peer)) throw fail("接收人不存在");
            if (peer.equals(me.id)) throw fail("不能给自己发消息");
            Data.ImMessage m = new Data.ImMessage(d.imMessages.size() + 1, me.id, peer,
                    System.currentTimeMillis() / 1000, elems(d, me, r.need("elems", "消息内容")));
            d.imMessages.add(m);
            return ok("发送成功", json(d, m));
        });

        s.api("im/poll", r -> {
            User me = user(d, r);
            long after = d.imDelivered.getOrDefault(me.id, 0L);
            List<Object> out = new ArrayList<>();
            for (int i = (int) after; i < d.imMessages.size(); i++) {
                Data.ImMessage m = d.imMessages.get(i);
                if (m.to.equals(me.id)) out.add(json(d, m));
            }
            d.imDelivered.put(me.id, (long) d.imMessages.size());
            return ok(out);
        });

        s.api("im/history", r -> {
            User me = user(d, r);
            String peer = r.need("peer", "会话对象");
            int count = (int) Math.min(number(r.get("count"), 20), 1000);
            if (count < 1 || count > 100) count = 20;
            long before = number(r.get("before"), 0);
            if (before <= 0 || before > d.imMessages.size() + 1) before = d.imMessages.size() + 1;
            List<Object> out = new ArrayList<>();
            for (int i = (int) before - 2; i >= 0 && out.size() < count; i--) {   // seq before-1 is index before-2
                Data.ImMessage m = d.imMessages.get(i);
                if (m.from.equals(me.id) && m.to.equals(peer) || m.from.equals(peer) && m.to.equals(me.id))
                    out.add(json(d, m));
            }
            return ok(out);
        });

        s.api("im/upload", r -> {
            User me = user(d, r);
            if (r.body.length == 0) throw fail("语音文件为空");
            if (r.body.length > MAX_FILE) throw fail("语音文件过大");
            String uuid = UUID.randomUUID().toString().replace("-", "");
            d.imFiles.put(uuid, new Data.ImFile(me.id, r.body));
            return ok("上传成功", obj("uuid", uuid));
        });

        s.api("im/download", r -> {
            User me = user(d, r);
            String uuid = r.need("uuid", "文件编号");
            Data.ImFile f = d.imFiles.get(uuid);
            if (f == null || !f.owner.equals(me.id) && !sharedWith(d, uuid, me.id)) throw fail("文件不存在");
            return ok(obj("data", Base64.getEncoder().encodeToString(f.bytes)));
        });

        s.api("im/profiles", r -> {
            user(d, r);
            List<Object> out = new ArrayList<>();
            for (String id : new LinkedHashSet<>(Arrays.asList(r.get("ids").split(",")))) {
                User u = d.users.get(id.trim());
                if (u == null) continue;
                out.add(obj("identifier", u.id, "nickname", u.name(), "face_url", u.picUrl(r.server()),
                        "gender", u.gender, "remark", ""));
            }
            return ok(out);
        });

        s.api("im/friendResponse", r -> {
            User me = user(d, r);
            String peer = r.need("peer", "好友");
            boolean agree = r.get("agree").equals("1");
            if (!d.answerFriendRequest(me.id, peer, agree)) throw fail("没有该好友请求");
            return ok(agree ? "已同意好友请求" : "已拒绝好友请求", obj("identifier", peer));
        });
    }

    /** The user the IM credentials belong to; refused when the signature is not one this server issued. */
    private static User user(Data d, AppServer.Req r) throws AppServer.Fail {
        String id = r.get("identifier");
        User u = d.users.get(id);
        if (u == null || !d.checkSig(id, r.get("usersig"))) throw fail("IM签名无效，请重新登录");
        return u;
    }

    /** The message parts from the client's JSON, checked. */
    private static List<Map<String, Object>> elems(Data d, User me, String text) throws AppServer.Fail {
        JsonArray a;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonArray()) throw fail("消息格式错误");
            a = e.getAsJsonArray();
        } catch (JsonParseException e) {
            throw fail("消息格式错误");
        }
        if (a.size() == 0) throw fail("消息为空");
        if (a.size() > MAX_ELEMS) throw fail("消息内容过多");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement x : a) {
            JsonObject o = x.isJsonObject() ? x.getAsJsonObject() : new JsonObject();
            String type = string(o, "type");
            if (type.equals("Text")) {
                String t = string(o, "text");
                if (t.isEmpty()) throw fail("消息内容为空");
                if (t.length() > MAX_TEXT) throw fail("消息过长");
                out.add(obj("type", "Text", "text", t));
            } else if (type.equals("Sound")) {
                String uuid = string(o, "uuid");
                Data.ImFile f = d.imFiles.get(uuid);
                if (f == null || !f.owner.equals(me.id)) throw fail("语音文件不存在");
                long duration;
                try {
                    duration = o.get("duration").getAsLong();
                } catch (RuntimeException e) {
                    throw fail("语音时长错误");
                }
                if (duration < 0) throw fail("语音时长错误");
                out.add(obj("type", "Sound", "uuid", uuid, "duration", duration));
            } else {
                throw fail("不支持的消息类型");
            }
        }
        return out;
    }

    /** True if a message to or from {@code userId} carries the sound {@code uuid}. */
    private static boolean sharedWith(Data d, String uuid, String userId) {
        for (Data.ImMessage m : d.imMessages) {
            if (!m.from.equals(userId) && !m.to.equals(userId)) continue;
            for (Map<String, Object> e : m.elems) if (uuid.equals(e.get("uuid"))) return true;
        }
        return false;
    }

    /** A message as clients get it, with the sender's display name. */
    private static Map<String, Object> json(Data d, Data.ImMessage m) {
        User from = d.users.get(m.from);
        return obj("seq", m.seq, "from", m.from, "from_name", from == null ? m.from : from.name(), "to", m.to,
                "time", m.time, "elems", m.elems);
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static long number(String s, long otherwise) {
        try {
            return s.isEmpty() ? otherwise : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
