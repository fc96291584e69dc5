// Stand-in for the phone: the Robolectric session the phone runs in; main() starts it with standard input as the finger.
package phone;

import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Microphone.class, Camera.class})
public class PhoneSession {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();     // its user has allowed what the app asks for
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(asked);
        new Phone(System.out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Points the app at the server given as argument, or at one started here; then runs the phone. */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("hqgj.server", args[0]);
        } else if (System.getProperty("hqgj.server") == null) {
            System.setProperty("hqgj.server", AppServer.start(0).url());
        }
        System.out.println("server: " + System.getProperty("hqgj.server"));
        Result result = JUnitCore.runClasses(PhoneSession.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
