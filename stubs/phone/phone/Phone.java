// Stand-in for the phone: runs the app under Robolectric (its host here) and acts as its screen and finger,
// one command a line. It starts the launcher, brings up the screens the app starts and closes the ones it finishes;
// it is also the system's crop screen.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class Phone {
    private static final String CROP = "com.android.camera.action.CROP";
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<ActivityController<?>, Integer> requestCodes = new HashMap<>();
    private final PrintStream out;
    private int shots;
    private boolean away;   // a screen outside the app is in front of the app's
    private int awayRequestCode;   // the request code that screen was started with, -1 when not for a result
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int starts;
    private CharSequence lastToast;

    public Phone(PrintStream out) {
        this.out = out;
    }

    /** Starts the app's launcher screen. */
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone's shared storage is there
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch, -1);
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The command loop: screen, tap X, type ID TEXT, back, wait, put FILE [PATH|mic|camera], quit. */
    public void run(BufferedReader in) throws IOException {
        start();
        out.println(screen());
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "": case "#": continue;
                    case "screen": out.println(screen()); continue;
                    case "tap": tap(arg); break;
                    case "type": String[] t = arg.split("\\s+", 2); type(t[0], t.length > 1 ? t[1] : ""); break;
                    case "hold": String[] h = arg.split("\\s+", 2); hold(h[0], Integer.parseInt(h[1])); break;
                    case "back": back(); break;
                    case "wait": await(); break;
                    case "put": String[] p = arg.split("\\s+", 2); out.println("put " + put(p[0], p.length > 1 ? p[1] : null)); break;
                    case "quit": return;
                    default: out.println("commands: screen | tap ID-or-TEXT | type ID TEXT | hold ID SECONDS | back | wait | put FILE [PATH|mic|camera] | quit");
                }
            } catch (RuntimeException e) {
                out.println("! " + e);
            }
            toast();
        }
    }

    public void tap(String what) {
        View v = find(what, true);
        while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v == null) throw new IllegalArgumentException("nothing to tap: " + what);
        if (!v.isClickable()) {                          // a row of a list (a menu's, a dialog's): the list takes it
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
        settle();
    }

    /** Presses the view with the finger and keeps it there for the seconds given, then lifts it. */
    public void hold(String what, int seconds) {
        View v = find(what, false);
        if (v == null) throw new IllegalArgumentException("nothing to hold: " + what);
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        long up = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    public void type(String id, String text) {
        View v = find(id, false);
        if (!(v instanceof EditText)) v = first(v, EditText.class);
        if (v == null) throw new IllegalArgumentException("no field: " + id);
        ((EditText) v).setText(text);
        settle();
    }

    public void back() {
        if (away) {                                   // from the screen outside the app back to the app's
            bringBack(awayRequestCode, Activity.RESULT_CANCELED, null);
            away = false;
            settle();
            return;
        }
        List<View> windows = windows();
        View topWindow = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (topWindow != null) {                      // the key goes to the window in front: a dialog's, or the screen's
            topWindow.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            topWindow.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** Waits until the app's pending requests have come back and their replies are handled. */
    public void await() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            settle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the phone's clock goes on meanwhile
        }
        settle();
    }

    /** Puts a picture file on the phone's storage: in Pictures, or at the given path; "mic": what the microphone hears; "camera": what the camera sees. */
    public String put(String file, String path) {
        if ("mic".equals(path)) {
            Microphone.sound = new File(file);
            return "the microphone";
        }
        if ("camera".equals(path)) {
            Camera.picture = new File(file);
            return "the camera";
        }
        File to = path != null ? new File(path)
                : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(file).getName());
        try {
            to.getParentFile().mkdirs();
            Files.copy(new File(file).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return to.getAbsolutePath();
    }

    /** The current screen and what is shown on top of it, as text; it is also saved as a PNG. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + (top() == null ? "(app closed)" : top().getClass().getName()) + "\n");
        List<View> windows = windows();
        for (View w : windows) {
            if (w != windows.get(0)) sb.append("-- on top: ").append(w.getClass().getSimpleName()).append('\n');
            describe(w, sb, 1);
        }
        sb.append("(picture: ").append(picture(windows)).append(")");
        return sb.toString();
    }

    // ---- driving the app's screens -------------------------------------------------------------------------

    private void open(Intent intent, int requestCode) {
        ComponentName c = intent.getComponent();
        Class<? extends Activity> cls;
        try {
            cls = c == null ? null : Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        // A real phone shows a crop screen the user works; this one answers at once with the
        // middle square, e.g. a 400×300 picture gives side 300 cut from x 50, y 0, scaled to
        // outputX×outputY (300×300 when those extras are absent). A picture that does not decode
        // comes back as RESULT_CANCELED.
        if (cls == null && CROP.equals(intent.getAction()) && requestCode >= 0 && top() != null) {
            Intent cropped = crop(intent);
            shadowOf(top()).callOnActivityResult(requestCode, cropped == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, cropped);
            return;
        }
        // Every covered screen is stopped here, even under a translucent or dialog-themed screen,
        // which a real phone would only pause.
        if (!away && !stack.isEmpty()) stack.peek().pause().stop();   // the screen in front is covered
        // Only an intent naming a class in the app opens a screen: an implicit intent is never
        // matched against the app's intent filters as on a real phone, and always counts as a
        // screen outside the app.
        if (cls == null) {
            out.println("(outside the app: " + intent + ")");
            away = !stack.isEmpty();
            awayRequestCode = requestCode;
            return;
        }
        away = false;
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.put(stack.peek(), requestCode);
    }

    /** The app's screen in front again: the result first when it started the one it comes back from for a result. */
    private void bringBack(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 0) shadowOf(top()).callOnActivityResult(requestCode, resultCode, data);
        stack.peek().restart().resume();
    }

    /** The system crop screen: the middle square of the picture at the intent's data, at outputX×outputY, in "data". */
    private static Intent crop(Intent intent) {
        Bitmap picture = BitmapFactory.decodeFile(intent.getData().getPath());
        if (picture == null) return null;
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        return new Intent().putExtra("data", Bitmap.createScaledBitmap(square,
                intent.getIntExtra("outputX", side), intent.getIntExtra("outputY", side), true));
    }

    /** The system's part in startService: the service is created once, then each start is handed to it. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("no such service: " + intent);
            }
            services.put(name, c);
        }
        // A real phone counts start ids per service; here one counter runs across all services, so
        // a second service's first start does not get id 1.
        c.withIntent(intent).startCommand(0, ++starts);   // each start has its own id
    }

    /** Runs the main looper, then starts the services and opens the screens the app started, and closes the ones it finished. */
    private void settle() {
        // A real phone has no such limit: after 20 rounds that each changed something, settle
        // returns even if more started screens are still waiting.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) startService(s);
            boolean changed = false;
            // Robolectric keeps one list of started screens for the whole app; it is read before the finished
            // screens close, as a screen may start the next one and finish.
            IntentForResult next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                open(next.intent, next.requestCode);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (!c.get().isFinishing()) continue;
                boolean wasTop = c == stack.peek();
                int requestCode = requestCodes.remove(c);
                stack.remove(c);
                if (wasTop && !away) c.pause().stop();     // a screen below was stopped when it was covered
                c.destroy();
                if (wasTop && !stack.isEmpty() && !top().isFinishing()) {   // one finishing too is not brought back
                    bringBack(requestCode, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                changed = true;
            }
            next = top() != null ? null : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (next != null) {                   // started with no screen left, from the application
                open(next.intent, next.requestCode);
                changed = true;
            }
            if (!changed) return;
        }
    }

    private void toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        if (t != null && ShadowToast.shownToastCount() > 0 && t != lastToast) out.println("(toast: " + t + ")");
        lastToast = t;
    }

    // ---- reading the screen ----------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        View decor = top() == null ? null : top().getWindow().getDecorView();
        boolean above = false;
        for (View v : new ArrayList<>(all)) {
            if (v == decor) above = true;
            if (above && v.isShown()) shown.add(v);
        }
        return shown;
    }

    /** The view with that id name or text, in the topmost window that has one; to tap, one that takes taps. */
    private View find(String what, boolean tap) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = match(windows.get(i), what, tap);
            if (v != null) return v;
        }
        return null;
    }

    private static View match(View v, String what, boolean tap) {
        if (!v.isShown()) return null;
        if ((what.equals(idName(v)) || v instanceof TextView && what.equals(String.valueOf(((TextView) v).getText()).trim()))
                && (!tap || takesTaps(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = match(g.getChildAt(i), what, tap);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean takesTaps(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof AdapterView) return true;
        }
        return false;
    }

    private static View first(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Shown views with an id or a text, indented by depth; plain containers are left out. */
    private static void describe(View v, StringBuilder sb, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        StringBuilder line = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) line.append(" \"").append(t.getText()).append('"');
            if (t.getHint() != null && t.getText().length() == 0) line.append(" hint=\"").append(t.getHint()).append('"');
        }
        if (v instanceof Checkable) line.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        if (!v.isEnabled()) line.append(" [disabled]");
        boolean print = id != null || line.length() > 0;
        if (print) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName()).append(line).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb, print ? depth + 1 : depth);
        }
    }

    private String picture(List<View> windows) {
        if (windows.isEmpty()) return "none";
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View w : windows) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/phone/screen-" + (++shots) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            return "not saved: " + e;
        }
        return file.getAbsolutePath();
    }
}
