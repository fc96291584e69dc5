/*
 * Test helper that sends app-style requests to a local AppServer. Every entry point first sets the
 * hqgj.server system property to that server's URL. It then either builds a Phone or runs a
 * NetTask whose reply arrives as a Message on a Handler, which run collects by idling
 * Robolectric's main looper.
 */
package com.galrera.hqgj.huaqi_cs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;

import java.lang.reflect.Method;

import phone.Phone;
import server.AppServer;

/** The stand-in server, started once and set as the app's server, and requests sent as the screens send them. */
public final class Requests {
    /**
     * Started when the class loads and shared by every test in the JVM.
     */
    public static final AppServer SERVER = AppServer.start(0);

    /** Points the app at this server (each Robolectric sandbox has its own; the setting is the JVM's). */
    private static void use() {
        System.setProperty("hqgj.server", SERVER.url());
    }

    /** A phone whose app talks to this server. */
    public static Phone phone() {
        use();
        return new Phone(System.out);
    }

    /** Posts the fields (name, value, ...) to path through NetTask and waits for the reply on the main looper. */
    public static ResponseBody send(String path, Class<?> bean, String... fields) {
        use();
        ClientParams params = new ClientParams();
        params.getMethod = path;
        // Fields come as name, value pairs; an odd count makes the last name index past the end of
        // the array.
        for (int i = 0; i < fields.length; i += 2) params.params.put(fields[i], fields[i + 1]);
        return run(params, bean);
    }

    public static ResponseBody run(ClientParams params, Class<?> bean) {
        // A one-element array lets the anonymous Handler store the reply that run returns.
        final ResponseBody[] reply = new ResponseBody[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (ResponseBody) msg.obj;
            }
        };
        Message msg = handler.obtainMessage(1);
        (bean == null ? new NetTask(msg, params) : new NetTask(msg, params, bean)).execute();
        long end = System.currentTimeMillis() + 20000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            // The reply is delivered as a main-looper message, so the looper is idled until the
            // reply arrives or 20 seconds pass; on timeout run returns null.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return reply[0];
    }

    /** A page's call of the app's JavaScript bridge "Android" in the X5 view with id webview: the method named, with
     *  these arguments, on the WebView's own thread, as a page's calls come; then the phone settles. */
    public static void bridge(Phone phone, int webview, String name, Object... args) throws Exception {
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) phone.top().findViewById(webview)).getView();
        Object android = shadowOf(page).getJavascriptInterface("Android");
        // Every public method with that name is called, one after another, each on its own thread
        // that is joined before the next.
        for (Method m : android.getClass().getMethods()) {
            if (!m.getName().equals(name)) continue;
            // Lets the call go through even when the bridge object's class is not public.
            m.setAccessible(true);
            Thread t = new Thread(() -> {
                try {
                    m.invoke(android, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }, "JavaBridge");
            t.start();
            t.join();
        }
        phone.await();
    }

    /** A new user through the sign-in endpoints: the SMS code, its check, then the registration. */
    public static void register(String phone, String password) {
        send("public/verifyCode", null, "phone", phone, "type", "register");
        // The server's last code for the phone is sent back, so verifyCode must come first.
        send("public/verifyPhone", null, "phone", phone, "code", SERVER.lastCode(phone));
        send("public/register", null, "phone", phone, "password", password, "confirm_password", password);
    }
}
