/*
 * Checks three parts of 设置: the picture cache's size and clearing it, the version check against
 * the server's current version, and the login-password check before 更换手机号. openSettings signs a
 * new user in and opens 设置 from the 我的 tab. The update test waits on UpdateUtil's log messages to
 * know when the download and its check have finished.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import static com.galrera.hqgj.huaqi_cs.Requests.SERVER;
import static com.galrera.hqgj.huaqi_cs.mine.SignedIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.mine.activity.NewPhoneNumberActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.SettingActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.VerifyPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import phone.Phone;

/** 设置: the picture cache's size and clearing it, the check for a newer version, and the password asked before 更换手机号. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void pictureCacheIsShownAndCleared() throws Exception {
        Glide.tearDown();   // Glide would still be the one an earlier test's application made, with its cache folder
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // A 2048-byte file in Glide's photo cache folder is shown as 2.0KB (2048 / 1024), and as
        // 0B once cleared.
        Files.write(new File(cache, "picture.0").toPath(), new byte[2048]);
        Phone phone = openSettings("13730000801");
        assertEquals("2.0KB", text(phone, R.id.tvHC));
        phone.tap("butQCHC");
        phone.tap("确定");
        assertEquals("0B", text(phone, R.id.tvHC));
    }

    @Test
    public void versionCheckOffersTheServersNewerVersion() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone phone = openSettings("13730000802");
        // The installed version reads 1.0. With the server also at 1.0, a check must show no
        // dialog, or only a closed one.
        assertEquals("1.0", text(phone, R.id.tvBEH));
        phone.tap("butBEH");
        phone.await();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The finally block restores 1.0 on the server even if the taps throw, so later checks
        // meet the usual version.
        SERVER.command("setCurrentVersion 1.1");
        try {
            phone.tap("butBEH");
            phone.await();
        } finally {
            SERVER.command("setCurrentVersion 1.0");
        }
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(phone.screen().contains("发现新版本"));
        phone.tap("更新");
        // This waits for at most 100 awaits until UpdateUtil logs a message starting with
        // completed.
        for (int i = 0; i < 100 && !logged("completed"); i++) phone.await();   // the download, then its check
        // At some point a dialog with the download_progress view was shown.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.download_progress) != null));
        assertTrue(logged("apk package or signature mismatch"));   // the stand-in's apk isn't signed like the app
        // After the failed check, no apk file is left at this path on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName() + "/apk/HQCS1.0.apk").exists());
    }

    @Test
    public void changingThePhoneNumberAsksForTheLoginPasswordFirst() {
        Phone phone = openSettings("13730000803");
        phone.tap("butGHSJH");
        phone.tap("下一步");
        phone.await();
        assertTrue(phone.top() instanceof VerifyPasswordActivity);
        phone.type("pwdEdt", "wrong1");
        phone.tap("下一步");
        phone.await();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof VerifyPasswordActivity);
        // The right password is the shared PASSWORD that users of these tests are given; after a
        // wrong one the screen stays on VerifyPasswordActivity.
        phone.type("pwdEdt", com.galrera.hqgj.huaqi_cs.SignedIn.PASSWORD);
        phone.tap("下一步");
        phone.await();
        assertTrue(phone.top() instanceof NewPhoneNumberActivity);
    }

    /**
     * Matches on the start of any message logged under the UpdateUtil tag, across the whole test.
     */
    private static boolean logged(String start) {
        return ShadowLog.getLogsForTag("UpdateUtil").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    private static Phone openSettings(String phoneNumber) {
        SignedIn.user(phoneNumber, "设置者");
        Phone phone = SignedIn.mineTab(phoneNumber);
        phone.tap("butSZ");
        assertTrue(phone.top() instanceof SettingActivity);
        return phone;
    }
}
