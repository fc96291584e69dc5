// Stand-in server for the app (NOT the real one): answers the app's endpoints from in-memory data so the app can
// run on this machine. JDK com.sun.net.httpserver + Gson; replies are the app's envelope {success, info, data}.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server. One port serves the app's three API bases: {@code http://service.example/api/} under {@code /api/},
 * {@code http://events.example/} and {@code https://upload.example/} at the root (their paths don't collide).
 * An endpoint is one line in a table: path → {@link Endpoint} taking the request's form fields and returning a
 * {@link Reply} (or throwing {@link Fail} with a message for the user). Every endpoint runs under one lock on
 * {@link #data}, so handlers need no locking of their own.
 */
public final class AppServer {
    static final String RELOGIN = "登录已失效，请重新登录";

    /** One endpoint: form fields in, envelope out. */
    interface Endpoint {
        Reply call(Req r) throws Fail;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Data data = new Data();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        AccountApi.install(this);
        ImApi.install(this);
        UploadApi.install(this);
        PeopleApi.install(this);
        HomeApi.install(this);
        MineApi.install(this);
    }

    /** Starts on {@code port} (0 = any free port) of 127.0.0.1. */
    public static AppServer start(int port) {
        try {
            AppServer s = new AppServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to {@code phone}, or null. */
    public String lastCode(String phone) {
        synchronized (data) {
            return data.lastSent.get(phone);
        }
    }

    /** True if {@code sig} is the IM signature this server issued for {@code userId}. */
    public boolean checkSig(String userId, String sig) {
        return data.checkSig(userId, sig);
    }

    /** Sets the app version the server offers (public/getVersion); it starts as "1.0". */
    public void setCurrentVersion(String version) {
        synchronized (data) {
            data.version = version;
        }
    }

    /** Starts the server, then runs the administrator's commands, one a line, from standard input. */
    public static void main(String[] args) throws IOException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("stand-in server at " + s.url());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) System.out.println(s.command(line));
        }
    }

    static final String COMMANDS = "commands: addBanner IMG URL TITLE | addNews TITLE IMG"
            + " | startActivity NAME TIMES ACTIVITY_URL IMG | endActivity | reviewPersonal PHONE true|false"
            + " | reviewEnterprise PHONE true|false | passAlipayCertification PHONE | openShop PHONE"
            + " | favourGoods PHONE GOODS_ID NAME IMG SELL_PRICE | payIn PHONE MONEY REMARK | setCurrentVersion VERSION"
            + " (\"\" is an empty argument; one starting with / is a path on this server, e.g. /files/1)";

    /** One administrator command: the name of one of the methods for it, then its arguments; what it returns. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+");
        String[] a = new String[w.length - 1];
        for (int i = 0; i < a.length; i++) {
            String arg = w[i + 1];
            a[i] = arg.equals("\"\"") ? "" : arg.startsWith("/") ? url() + arg : arg;
        }
        try {
            switch (w[0] + " " + a.length) {
                case "addBanner 3": HomeApi.addBanner(this, a[0], a[1], a[2]); return "ok";
                case "addNews 2": return HomeApi.addNews(this, a[0], a[1]);
                case "startActivity 4": return HomeApi.startActivity(this, a[0], Integer.parseInt(a[1]), a[2], a[3]);
                case "endActivity 0": HomeApi.endActivity(this); return "ok";
                case "reviewPersonal 2": return String.valueOf(HomeApi.reviewPersonal(this, a[0], Boolean.parseBoolean(a[1])));
                case "reviewEnterprise 2": return String.valueOf(HomeApi.reviewEnterprise(this, a[0], Boolean.parseBoolean(a[1])));
                case "passAlipayCertification 1": return String.valueOf(HomeApi.passAlipayCertification(this, a[0]));
                case "openShop 1": return String.valueOf(MineApi.openShop(this, a[0]));
                case "favourGoods 5": return MineApi.favourGoods(this, a[0], a[1], a[2], a[3], a[4]);
                case "payIn 3": return String.valueOf(MineApi.payIn(this, a[0], a[1], a[2]));
                case "setCurrentVersion 1": setCurrentVersion(a[0]); return "ok";
                default: return COMMANDS;
            }
        } catch (NumberFormatException e) {
            return COMMANDS;
        }
    }

    // ---- the route table -------------------------------------------------------------------------------------

    /** An endpoint of the main API base ({@code http://service.example/api/}); tools/* ones need a valid token. */
    void api(String path, Endpoint e) {
        routes.put("/api/" + path, e);
    }

    /** An endpoint of the events base ({@code http://events.example/}: meeting/*). */
    void events(String path, Endpoint e) {
        routes.put("/" + path, e);
    }

    /** An endpoint of the shop base ({@code https://upload.example/}: ucenter/*, simple/*). */
    void shop(String path, Endpoint e) {
        routes.put("/" + path, e);
    }

    /** Paths starting with {@code prefix} answered with raw bytes instead of the envelope (files, downloads). */
    void raw(String prefix, com.sun.net.httpserver.HttpHandler h) {
        http.createContext(prefix, h);
    }

    // ---- replies ---------------------------------------------------------------------------------------------

    /** What an endpoint answers on success. */
    static final class Reply {
        final String info;
        final Object data;

        Reply(String info, Object data) {
            this.info = info;
            this.data = data;
        }
    }

    /** A refusal: success "0" with {@code info} shown to the user. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        Fail(String info) {
            super(info, null, false, false);
        }
    }

    static Reply ok(Object data) {
        return new Reply("操作成功", data);
    }

    static Reply ok(String info, Object data) {
        return new Reply(info, data);
    }

    static Fail fail(String info) {
        return new Fail(info);
    }

    /** A JSON object from alternating keys and values, in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- requests --------------------------------------------------------------------------------------------

    /** A request: its form fields (query string and url-encoded body; a key repeated in one is comma-joined). */
    final class Req {
        final String path;
        final Map<String, String> form;
        final byte[] body;
        final String contentType;
        private User user;

        Req(String path, Map<String, String> form, byte[] body, String contentType) {
            this.path = path;
            this.form = form;
            this.body = body;
            this.contentType = contentType;
        }

        /** The field, trimmed, or "" when absent. */
        String get(String name) {
            String v = form.get(name);
            return v == null ? "" : v.trim();
        }

        /** The field, refused when absent or empty. */
        String need(String name, String whatToUser) throws Fail {
            String v = get(name);
            if (v.isEmpty()) throw fail("请输入" + whatToUser);
            return v;
        }

        /** The user the {@code token} field belongs to; refused when it belongs to none. */
        User user() throws Fail {
            if (user == null) user = data.userByToken(get("token"));
            if (user == null) throw fail(RELOGIN);
            return user;
        }

        /** This server's base url, for links it hands out. */
        String server() {
            return url();
        }
    }

    // ---- HTTP ------------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String success = "0", info;
        Object out = null;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("//+", "/");   // as web servers merge slashes
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new LinkedHashMap<>(), posted = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                parseForm(new String(body, StandardCharsets.UTF_8), posted);
            form.putAll(posted);   // a field in the body wins over the same one in the query string
            Endpoint e = routes.get(path);
            if (e == null) {
                info = "接口不存在";
            } else {
                Req r = new Req(path, form, body, type);
                synchronized (data) {
                    if (path.startsWith("/api/tools/")) r.user();
                    Reply reply = e.call(r);
                    success = "1";
                    info = reply.info;
                    out = reply.data;
                }
            }
        } catch (Fail f) {
            info = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            info = "服务器内部错误";
        }
        System.out.println("[api] " + ex.getRequestURI().getPath() + " -> " + success + " " + info);
        Map<String, Object> envelope = obj("success", success, "info", info, "data", out);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws Fail {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.merge(k, v, (a, b) -> a + "," + b);
            }
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            throw fail("请求参数格式错误");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
