// Stand-in for Tencent IM SDK TIMManager: login, conversations and message delivery through the app's server (system property hqgj.server), which relays them.
package com.tencent.imsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Every call goes to the server's {@code im/*} endpoints as a form POST carrying the user's identifier and the
 * signature the server issued at login; the server answers the app's envelope {success, info, data}. After login a
 * daemon thread asks the server about once a second for messages addressed to the user and hands them to the
 * message listeners on the main thread. Callbacks always run on the main thread.
 */
public class TIMManager {
    static final int ERR_REFUSED = 1;        // the server said no; the text is its reason
    static final int ERR_NOT_LOGGED_IN = 2;
    static final int ERR_UNREACHABLE = 3;    // no server set, no connection, or an unreadable answer
    static final int ERR_LOCAL = 4;          // a local file could not be read or written

    private static final TIMManager INSTANCE = new TIMManager();
    private static final String TAG = "TIMManager";
    private static final long POLL_MS = 1000;

    private final Executor io = AsyncTask.THREAD_POOL_EXECUTOR;   // the app's background pool, as its requests
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();  // peer → conversation
    private final Set<String> peers = new LinkedHashSet<>();    // peers the user has messages with
    private volatile TIMLogLevel logLevel = TIMLogLevel.DEBUG;
    private volatile TIMOfflinePushListener offlinePushListener;
    private volatile TIMUserConfig userConfig;
    private volatile Session session;
    private Application app;
    private volatile int resumed;            // screens of the app in front

    /** A login: who, with which signature; closed by logout or by another login. */
    static final class Session {
        final String identifier, sig;
        volatile boolean open = true;

        Session(String identifier, String sig) {
            this.identifier = identifier;
            this.sig = sig;
        }

        /** A new form with the credentials in it. */
        Map<String, String> form() {
            Map<String, String> f = new LinkedHashMap<>();
            f.put("identifier", identifier);
            f.put("usersig", sig);
            return f;
        }
    }

    /** Work done off the main thread for a logged-in session. */
    interface Job<T> {
        T run(Session s) throws Failure;
    }

    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Sets the log level and starts watching which of the app's screens are in front (for offline pushes). */
    public void init(Context context, TIMLogLevel level) {
        // Only the log level and the tracking of which screens are in front are set up here; no
        // connection to Tencent's service is made.
        logLevel = level == null ? TIMLogLevel.DEBUG : level;
        Context c = context.getApplicationContext();
        if (c instanceof Application && c != app) {
            app = (Application) c;
            resumed = 0;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    resumed++;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    resumed = Math.max(0, resumed - 1);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        log(TIMLogLevel.INFO, "initialised, log level " + logLevel);
    }

    public void setUserConfig(TIMUserConfig config) {
        // Of the config, this class calls only its refresh listener: onRefresh after a new login
        // and onRefreshConversation for new peers.
        userConfig = config;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Logs in with the signature the server gave at account login, then starts receiving messages. */
    public void login(final String identifier, final String userSig, final TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            fail(cb, ERR_REFUSED, "用户名或签名为空");
            return;
        }
        io.execute(() -> {
            Session s = new Session(identifier, userSig);
            try {
                JsonObject d = call("im/login", s.form(), null).getAsJsonObject();
                Session old = session;
                if (old != null && old.open && old.identifier.equals(identifier) && old.sig.equals(userSig)) {
                    s = old;                                  // already logged in: keep the running session
                } else {
                    if (old != null) old.open = false;
                    synchronized (conversations) {
                        peers.clear();
                        for (JsonElement p : d.getAsJsonArray("peers")) peers.add(p.getAsString());
                    }
                    session = s;
                    final Session started = s;
                    Thread t = new Thread(() -> poll(started), "im-poll");
                    t.setDaemon(true);
                    t.start();
                }
                log(TIMLogLevel.INFO, "logged in as " + identifier);
                final Session now = s;
                post(() -> {
                    if (cb != null) cb.onSuccess();
                    TIMUserConfig config = userConfig;
                    if (now == session && config != null && config.refreshListener() != null)
                        config.refreshListener().onRefresh();
                });
            } catch (Failure f) {
                log(TIMLogLevel.WARN, "login failed: " + f.getMessage());
                fail(cb, f.code, f.getMessage());
            } catch (RuntimeException e) {
                log(TIMLogLevel.ERROR, "login: unreadable answer: " + e);
                fail(cb, ERR_UNREACHABLE, "消息服务器的回答无法解析");
            }
        });
    }

    /** Stops receiving messages and forgets the login. */
    public void logout(TIMCallBack cb) {
        // Logging out only closes the local session, which stops the poll thread at its next
        // round; the server is not told.
        Session s = session;
        session = null;
        if (s != null) s.open = false;
        synchronized (conversations) {
            peers.clear();
        }
        post(() -> {
            if (cb != null) cb.onSuccess();
        });
    }

    /** The conversation with {@code peer} (the same object each time). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type + "/" + peer;
            TIMConversation c = conversations.get(key);
            if (c == null) {
                c = new TIMConversation(type, peer);
                conversations.put(key, c);
            }
            return c;
        }
    }

    /** The conversations that have messages (as of login, plus those since). */
    public List<TIMConversation> getConversationList() {
        // The list holds the peers the server named at login plus those seen since, in first-seen
        // order, all as C2C conversations.
        List<String> list;
        synchronized (conversations) {
            list = new ArrayList<>(peers);
        }
        List<TIMConversation> out = new ArrayList<>();
        for (String p : list) out.add(getConversation(TIMConversationType.C2C, p));
        return out;
    }

    // ---- what the other classes of the stand-in call ---------------------------------------------------------

    String loginUser() {
        Session s = session;
        return s == null ? "" : s.identifier;
    }

    void send(final TIMConversation to, final TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (msg == null || msg.getElementCount() == 0) {
            fail(cb, ERR_REFUSED, "消息为空");
            return;
        }
        if (to.getType() != TIMConversationType.C2C) {
            fail(cb, ERR_REFUSED, "只支持单聊");
            return;
        }
        run(s -> {
            for (TIMElem e : msg.elems()) {
                if (e instanceof TIMSoundElem && ((TIMSoundElem) e).uuid == null) {
                    TIMSoundElem sound = (TIMSoundElem) e;
                    // A sound is uploaded once: after its uuid is set, a resend skips the upload.
                    sound.uuid = call("im/upload", s.form(), readFile(sound.getPath())).getAsJsonObject().get("uuid").getAsString();
                }
            }
            Map<String, String> form = s.form();
            form.put("peer", to.getPeer());
            form.put("elems", msg.elemsJson().toString());
            msg.sent(call("im/send", form, null).getAsJsonObject(), to);
            synchronized (conversations) {
                peers.add(to.getPeer());
            }
            return msg;
        }, cb);
    }

    void history(final TIMConversation c, final int count, final TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        run(s -> {
            Map<String, String> form = s.form();
            form.put("peer", c.getPeer());
            form.put("count", String.valueOf(count));
            form.put("before", String.valueOf(last == null ? 0 : last.seq));
            List<TIMMessage> out = new ArrayList<>();
            for (JsonElement x : call("im/history", form, null).getAsJsonArray())
                out.add(TIMMessage.fromJson(x.getAsJsonObject(), s.identifier));
            return out;
        }, cb);
    }

    void fetchSound(final TIMSoundElem elem, final String path, final TIMCallBack cb) {
        TIMValueCallBack<Void> done = new TIMValueCallBack<Void>() {
            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Void v) {
                if (cb != null) cb.onSuccess();
            }
        };
        run(s -> {
            byte[] bytes;
            if (elem.uuid == null) {                         // not sent yet: the sound is the local file
                bytes = readFile(elem.getPath());
            } else {
                Map<String, String> form = s.form();
                form.put("uuid", elem.uuid);
                bytes = Base64.decode(call("im/download", form, null).getAsJsonObject().get("data").getAsString(),
                        Base64.DEFAULT);
            }
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(bytes);
            } catch (IOException | RuntimeException x) {
                throw new Failure(ERR_LOCAL, "语音文件无法保存：" + path);
            }
            return null;
        }, done);
    }

    private static byte[] readFile(String path) throws Failure {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException | RuntimeException x) {
            throw new Failure(ERR_LOCAL, "语音文件无法读取：" + path);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** Runs {@code job} off the main thread for the logged-in user; the answer goes to {@code cb} on the main thread. */
    <T> void run(final Job<T> job, final TIMValueCallBack<T> cb) {
        final Session s = session;
        if (s == null) {
            fail(cb, ERR_NOT_LOGGED_IN, "未登录");
            return;
        }
        io.execute(() -> {
            try {
                answer(cb, job.run(s));
            } catch (Failure f) {
                log(TIMLogLevel.WARN, f.getMessage());
                fail(cb, f.code, f.getMessage());
            } catch (RuntimeException e) {
                log(TIMLogLevel.ERROR, "unreadable answer: " + e);
                fail(cb, ERR_UNREACHABLE, "消息服务器的回答无法解析");
            }
        });
    }

    <T> void answer(final TIMValueCallBack<T> cb, final T value) {
        post(() -> {
            if (cb != null) cb.onSuccess(value);
        });
    }

    private void fail(final TIMValueCallBack<?> cb, final int code, final String why) {
        post(() -> {
            if (cb != null) cb.onError(code, why);
        });
    }

    private void fail(final TIMCallBack cb, final int code, final String why) {
        post(() -> {
            if (cb != null) cb.onError(code, why);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void log(TIMLogLevel level, String msg) {
        if (level == TIMLogLevel.OFF || level.ordinal() > logLevel.ordinal()) return;
        int priority = level == TIMLogLevel.ERROR ? Log.ERROR : level == TIMLogLevel.WARN ? Log.WARN
                : level == TIMLogLevel.INFO ? Log.INFO : Log.DEBUG;
        Log.println(priority, TAG, msg);
    }

    // ---- receiving -------------------------------------------------------------------------------------------

    /** Asks the server for new messages about once a second while {@code s} is open. */
    private void poll(Session s) {
        // Messages arrive by this poll about once a second rather than over a held connection, so
        // they can lag by up to a second plus the request time.
        while (s.open) {
            try {
                JsonArray got = call("im/poll", s.form(), null).getAsJsonArray();
                if (got.size() > 0 && s.open) deliver(s, got);
            } catch (Failure f) {
                // A refused poll ends the session quietly; no user-status listener is told,
                // whereas the SDK reports an expired signature or a forced logout.
                if (f.code == ERR_REFUSED) {               // the signature is no longer good: the login is over
                    log(TIMLogLevel.ERROR, "message poll refused, logged out: " + f.getMessage());
                    s.open = false;
                    if (session == s) session = null;
                    return;
                }
                log(TIMLogLevel.DEBUG, "message poll: " + f.getMessage());
            } catch (RuntimeException e) {
                log(TIMLogLevel.ERROR, "message poll: unreadable answer: " + e);
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliver(final Session s, JsonArray got) {
        final List<TIMMessage> msgs = new ArrayList<>();
        final List<TIMConversation> fresh = new ArrayList<>();
        for (JsonElement x : got) {
            TIMMessage m = TIMMessage.fromJson(x.getAsJsonObject(), s.identifier);
            msgs.add(m);
            boolean added;
            synchronized (conversations) {
                added = peers.add(m.getConversation().getPeer());
            }
            if (added) fresh.add(m.getConversation());
        }
        post(() -> {
            if (session != s) return;
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(new ArrayList<>(msgs))) break;
            }
            TIMOfflinePushListener push = offlinePushListener;
            // An offline push here is only a polled message from someone else, handed to the
            // listener while no screen of the app is resumed; no system push channel is involved.
            if (push != null && resumed == 0) {
                for (TIMMessage m : msgs) {
                    if (!m.isSelf()) push.handleNotification(new TIMOfflinePushNotification(m));
                }
            }
            TIMUserConfig config = userConfig;
            if (!fresh.isEmpty() && config != null && config.refreshListener() != null)
                config.refreshListener().onRefreshConversation(fresh);
        });
    }

    // ---- HTTP ------------------------------------------------------------------------------------------------

    /**
     * POSTs {@code form} to the server's {@code /api/<endpoint>} and returns the envelope's data. With {@code raw}
     * the form goes in the query string and {@code raw} is the body.
     */
    JsonElement call(String endpoint, Map<String, String> form, byte[] raw) throws Failure {
        // Every request depends on this system property; when it is unset, each call fails as
        // unreachable instead of reaching Tencent's service.
        String base = System.getProperty("hqgj.server");
        if (base == null || base.trim().isEmpty())
            throw new Failure(ERR_UNREACHABLE, "未设置消息服务器地址（系统属性 hqgj.server）");
        base = base.trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        HttpURLConnection c = null;
        try {
            String fields = encode(form);
            URL url = new URL(base + "/api/" + endpoint + (raw == null ? "" : "?" + fields));
            byte[] body = raw == null ? fields.getBytes(StandardCharsets.UTF_8) : raw;
            c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(10_000);
            c.setReadTimeout(30_000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type",
                    raw == null ? "application/x-www-form-urlencoded; charset=UTF-8" : "application/octet-stream");
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            int status = c.getResponseCode();
            if (status != 200) throw new Failure(ERR_UNREACHABLE, "消息服务器出错（HTTP " + status + "）");
            String text;
            try (InputStream in = c.getInputStream()) {
                text = new String(readAll(in), StandardCharsets.UTF_8);
            }
            JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
            String info = envelope.has("info") && !envelope.get("info").isJsonNull()
                    ? envelope.get("info").getAsString() : "";
            if (!envelope.has("success") || !"1".equals(envelope.get("success").getAsString()))
                throw new Failure(ERR_REFUSED, info.isEmpty() ? "消息服务器拒绝了请求" : info);
            return envelope.get("data");
        } catch (IOException e) {
            throw new Failure(ERR_UNREACHABLE, "无法连接消息服务器：" + e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            throw new Failure(ERR_UNREACHABLE, "消息服务器的回答无法解析");
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static String encode(Map<String, String> form) throws UnsupportedEncodingException {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (b.length() > 0) b.append('&');
            b.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return b.toString();
    }
}
