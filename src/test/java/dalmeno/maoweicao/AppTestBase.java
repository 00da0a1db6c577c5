package dalmeno.maoweicao;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.SplashActivity;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server (one instance for the whole run): the
 * user's steps (start, tap, type) and waiting until the server's answer has reached the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Each test is a new start of the app (Robolectric makes a new Application per test), but the
     * app's singletons are plain statics that would outlive it: clear them, as a new process would.
     */
    @After
    public void endProcess() throws Exception {
        Object manager = field("dalmeno.download.newdownload.TKDownloadManager", "_Instance").get(null);
        if (manager != null) {
            for (Field f : manager.getClass().getDeclaredFields()) {
                if (f.getType() == Timer.class) {
                    f.setAccessible(true);
                    ((Timer) f.get(manager)).cancel();
                }
            }
        }
        Object queue = field("dalmeno.maoweicao.util.VolleyUtil", "sRequestQueue").get(null);
        if (queue != null) ((com.android.volley.RequestQueue) queue).stop();
        String[][] statics = {
                {"dalmeno.download.newdownload.TKDownloadManager", "_Instance"},
                {"dalmeno.maoweicao.util.VolleyUtil", "sRequestQueue"},
                {"dalmeno.maoweicao.util.DataHub", "mInstance"},
                {"dalmeno.maoweicao.icoouhttp.ICInternetEngine", "mEngine"},
                {"dalmeno.maoweicao.core.CoouApi", "instance"},
                {"dalmeno.maoweicao.fragment.FragmentPersonal", "instance"},
                {"dalmeno.maoweicao.fragment.FragmentSuggestion", "instance"},
                {"dalmeno.maoweicao.forum.view.ForumView", "instance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"}};
        for (String[] s : statics) field(s[0], s[1]).set(null, null);
        field("user.UserInfo", "userInfo").set(null, user.UserInfo.class.getDeclaredConstructor().newInstance());
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on, as the user waits. */
    protected static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main thread until the condition holds (the server answers on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** The screen the given one started last (its Intent as built by the app), now shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return launch(expected, intent);
    }

    protected static void click(View v) {
        assertTrue("not clickable: " + v, v.performClick());
        idle();
    }

    /** Every text shown in the view tree, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Starts the app from its launcher screen as the user does: grants what the splash asks, waits for the tabs. */
    protected static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app(), SplashActivity.class)).setup().get();
        grantRequestedPermissions(splash);
        waitUntil(() -> {
            wait(1);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return next(splash, MainActivity.class);
    }

    /** Plays the user who allows every permission the screen asked for. */
    protected static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        shadowOf(activity).getNextStartedActivity();   // the system's permission screen
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /**
     * Robolectric's legacy graphics adds windows as not visible to the app and not in touch mode. A device
     * shows them, and its user has touched it: onWindowVisibilityChanged(VISIBLE) comes (the download
     * buttons subscribe to their events) and lists keep no key selection. On before the screens start, off after.
     */
    protected static void likeADevice(boolean on) {
        if (on) System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        else System.clearProperty("robolectric.areWindowsMarkedVisible");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(on);
    }
}
