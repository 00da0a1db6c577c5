/*
 * Robolectric tests of the app's start, from the launcher SplashActivity to MainActivity: the
 * permission request, the ad fetched and cached in preferences, the version check and its update
 * dialog, the timed move to the main screen, the start at boot and the silent sign-in. The splash
 * helper builds and grants, and toMain polls until the splash has started something, then takes it
 * as MainActivity. Each test runs against the stub server's store, whose JSON objects are live, so
 * a test that changes one puts it back in a finally block.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.download.newdownload.TKDownloadTaskState;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.SplashActivity;
import dalmeno.maoweicao.dao.AccountSQLDao;
import dalmeno.maoweicao.util.PreferencesUtils;
import stubserver.StubServer;
import user.UserInfo;

/** The app's start. */
public class StartTest extends AppTestBase {

    @Override
    protected boolean onADevice() {
        return true;
    }

    /** The launcher screen started with the given Intent, the permissions it asks for granted. */
    private static SplashActivity splash(Intent intent) {
        // setup() has already driven the activity through create, start and resume, so the
        // permission request it made exists when the grant answers it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        grantRequestedPermissions(splash);
        return splash;
    }

    /** Waits as the user until the splash opens the main screen. */
    private static MainActivity toMain(SplashActivity splash) {
        // Each poll calls wait(1) before peeking, so the clock keeps moving until the splash's
        // delayed start fires; peek leaves the Intent queued for next to take.
        waitUntil(() -> {
            wait(1);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return next(splash, MainActivity.class);
    }

    @Test
    public void opensTheApp() {
        // Built with no Intent and nothing granted, so the request can be checked before any
        // grant.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(((android.widget.ImageView) splash.findViewById(R.id.splash)).getDrawable() != null);   // the default picture
        // The lists compare in order: phone state must be asked for before storage.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        grantRequestedPermissions(splash);
        // the ad is fetched and its picture cached for the next start
        waitUntil(() -> splash.getNetPicBitMap() != null);
        // The "pic" and "appid" preferences hold what the ad response gave, and the picture URL
        // must point at the stub server.
        assertEquals(StubServer.start().base + "/img/splash/1.png", PreferencesUtils.getString(splash, "pic"));
        assertEquals("3", PreferencesUtils.getString(splash, "appid"));
        // same version on the server: no dialog, the main tabs after 5 s
        MainActivity main = toMain(splash);
        // The store's version matches the app's here, so the splash shows no update dialog before
        // the main screen.
        assertNull(ShadowDialog.getLatestDialog());
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("星辰物语"));
        // the four tabs, the selected one (推荐) shown by its icon
        assertEquals("发现\n论坛\n我的\n", texts(main.findViewById(R.id.main_feature_tabbar)));
    }

    @Test
    public void updatesTheAppWhenTheServerHasANewerVersion() {
        // seed is a deep copy of the version as it was; v is changed in place, so the server now
        // reports 1.1 with new content.
        JsonObject v = store().version(), seed = v.deepCopy();
        v.addProperty("number", "1.1");
        v.addProperty("content", "<p>修复了已知问题</p>");
        try {
            onWifi();
            SplashActivity splash = splash(new Intent(app(), SplashActivity.class));
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("当前有版本更新，快来体验最新版。\n修复了已知问题\n\n\n暂不更新\n更新\n", texts(dialog.getWindow().getDecorView()));
            click(dialog.findViewById(R.id.custom_update_download_layout));
            waitUntil(() -> {
                // The download must reach Complete under id "0", and the saved file's length must
                // equal the store's size field.
                TKDownloadTask task = TKDownloadManager.Instance().getTaskById("0");
                return task != null && task.getState() == TKDownloadTaskState.Complete;
            });
            assertEquals(v.get("size").getAsLong(), new File(TKDownloadManager.Instance().getTaskById("0").getSavePath()).length());
            // the button shows "安装" and hands the APK to the system installer
            waitUntil(() -> texts(dialog.findViewById(R.id.version_download_btn)).equals("安装\n"));
            // The installer Intent is taken from the application's queue, so later checks on the
            // splash's queue start after it.
            Intent installer = shadowOf(app()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", installer.getType());
            click(dialog.findViewById(R.id.version_exit_btn));
            assertFalse(dialog.isShowing());
            // The splash may hand the APK to the installer again after the dialog closes; each
            // such Intent of the APK type is drained, and then nothing else may be queued before
            // the main screen.
            wait(1);
            // the button hands the finished APK to the installer on each news of it that comes
            while (shadowOf(splash).peekNextStartedActivity() != null
                    && installer.getType().equals(shadowOf(splash).peekNextStartedActivity().getType()))
                shadowOf(splash).getNextStartedActivity();
            assertNull(shadowOf(splash).peekNextStartedActivity());
            toMain(splash);
        } finally {
            // Writes back each key seed held, so tests that run later see the original version.
            seed.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
        }
    }

    @Test
    public void skipsTheSplashByTappingTheAd() {
        // The first start caches the ad picture, so the second splash has one to tap; the tap
        // opens the main screen without the timed wait.
        startApp();   // caches the ad's picture
        SplashActivity splash = splash(new Intent(app(), SplashActivity.class));
        click(splash.findViewById(R.id.splash));
        next(splash, MainActivity.class);
    }

    @Test
    public void leavingTheSplashWithBackOpensNothing() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, new Intent(app(), SplashActivity.class)).setup();
        grantRequestedPermissions(c.get());
        // Back is pressed and the activity destroyed before the 5 s delay ends; wait(6) runs past
        // it, so an empty queue shows the pending start never fired.
        settle();   // the version checked: the main screen is due in 5 s
        c.get().onBackPressed();
        c.pause().stop().destroy();
        wait(6);
        assertNull(shadowOf(c.get()).peekNextStartedActivity());
    }

    @Test
    public void startsAtBoot() {
        // idle lets the boot receiver run; the Intent it started is then used to build the splash,
        // so the whole start runs from that Intent.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        toMain(splash(opened));
    }

    @Test
    public void signsInSilentlyAsAGuestThenAsTheRememberedAccount() {
        // nanoTime gives each run its own ANDROID_ID, so the guest user matched by machine_id can
        // only be this run's.
        String device = "device-" + System.nanoTime();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        startApp();
        waitUntil(() -> {
            JsonObject u = store().userByToken(UserInfo.getUserInfo().getToken());
            return u != null && device.equals(u.get("machine_id").getAsString());
        });
        assertEquals("guest", store().user(UserInfo.getUserInfo().getId()).get("role").getAsString());

        // a login saved the account as the last one: the next start logs in as that user
        new AccountSQLDao(app()).save("3", "13800000003", "123456", "true");
        startApp();
        waitUntil(() -> "3".equals(UserInfo.getUserInfo().getId()));
        assertEquals("3", store().userByToken(UserInfo.getUserInfo().getToken()).get("id").getAsString());
    }
}
