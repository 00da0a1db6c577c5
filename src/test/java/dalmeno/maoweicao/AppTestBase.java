package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Interpolator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import dalmeno.maoweicao.activity.ForumThemeDetailActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.SplashActivity;
import dalmeno.maoweicao.custom.PersonalSectionCell;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.model.NewThemeBean;
import dalmeno.maoweicao.forum.model.ThemeBean;
import dalmeno.maoweicao.util.VolleyUtil;
import stubserver.Store;
import stubserver.StubServer;
import user.UserInfo;

/**
 * Runs the app under Robolectric against the stand-in server (one instance for the whole run): the
 * user's steps (start, tap, type) and waiting until the server's answer has reached the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.KeyFrameInterpolator.class)
public abstract class AppTestBase {

    /**
     * Robolectric's legacy graphics leaves the native side of Interpolator empty, so timeToValues never
     * reaches its end: a scroll bar that fades (300 ms after it shows) asks for a new frame on every frame,
     * for ever, in a shown window. This keeps the key frames' times, so that the fade ends as on a device.
     */
    @Implements(Interpolator.class)
    public static class KeyFrameInterpolator {
        private static final Map<Long, int[]> times = new HashMap<>();
        private static long last;

        @Implementation
        protected static long nativeConstructor(int valueCount, int frameCount) {
            times.put(++last, new int[frameCount]);
            return last;
        }

        @Implementation
        protected static void nativeReset(long instance, int valueCount, int frameCount) {
            times.put(instance, new int[frameCount]);
        }

        @Implementation
        protected static void nativeSetKeyFrame(long instance, int index, int msec, float[] values, float[] blend) {
            times.get(instance)[index] = msec;
        }

        /** 0 NORMAL, 1 FREEZE_START (before the first key frame), 2 FREEZE_END (from the last one on). */
        @Implementation
        protected static int nativeTimeToValues(long instance, int msec, float[] values) {
            int[] t = times.get(instance);
            return msec < t[0] ? 1 : msec >= t[t.length - 1] ? 2 : 0;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Robolectric's legacy graphics adds windows as not visible to the app and not in touch mode. On a
     * device they show, and its user has touched it: onWindowVisibilityChanged(VISIBLE) comes (the download
     * buttons subscribe to their events) and lists keep no key selection that scrolls them. Tests of those
     * screens say so; the others stay off, as drawing every frame is slow there.
     */
    protected boolean onADevice() {
        return false;
    }

    /** The process's start is done first: the Application's own silent login has its answer, so that a late one overwrites no login of the test. */
    @Before
    public void startProcess() throws Exception {
        // the clock restarts each test, but the animation clock keeps the last test's later time: a scroll
        // bar would then wait that long to fade, asking for a new frame on every frame
        ((ThreadLocal<?>) field("android.view.animation.AnimationUtils", "sAnimationState").get(null)).remove();
        if (onADevice()) System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        else System.clearProperty("robolectric.areWindowsMarkedVisible");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(onADevice());
        settle();
    }

    /**
     * Each test is a new start of the app (Robolectric makes a new Application per test), but the
     * app's singletons are plain statics that would outlive it: clear them, as a new process would,
     * and drop the answers still on their way.
     */
    @After
    @SuppressWarnings("unchecked")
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
        // the test's windows go with its process: a late answer (an image, a download's news) then lays out
        // and draws none of them, and leaves no traversal barrier in the next test's main looper
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        for (View root : new ArrayList<>((List<View>) field("android.view.WindowManagerGlobal", "mViews").get(windows)))
            windows.getClass().getMethod("removeView", View.class, boolean.class).invoke(windows, root, true);
        RequestQueue queue = VolleyUtil.getRequestQueue();
        if (queue != null) {
            queue.cancelAll((RequestQueue.RequestFilter) r -> true);
            queue.stop();
        }
        String[][] statics = {
                {"dalmeno.download.newdownload.TKDownloadManager", "_Instance"},
                {"dalmeno.maoweicao.util.VolleyUtil", "sRequestQueue"},
                {"dalmeno.maoweicao.util.DataHub", "mInstance"},
                {"dalmeno.maoweicao.icoouhttp.ICInternetEngine", "mEngine"},
                {"dalmeno.maoweicao.core.CoouApi", "instance"},
                {"dalmeno.maoweicao.custom.AdStorage", "adStorage"},
                {"dalmeno.maoweicao.fragment.FragmentPersonal", "instance"},
                {"dalmeno.maoweicao.fragment.FragmentSuggestion", "instance"},
                {"dalmeno.maoweicao.forum.view.ForumView", "instance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"}};
        for (String[] s : statics) field(s[0], s[1]).set(null, null);
        field("user.UserInfo", "userInfo").set(null, UserInfo.class.getDeclaredConstructor().newInstance());
        // the FileProvider's roots name the test's external storage folder, which is new each test
        ((Map<?, ?>) field("android.support.v4.content.FileProvider", "sCache").get(null)).clear();
    }

    private static Field field(String cls, String name) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static Store store() {
        return StubServer.start().store();
    }

    /** The id of the user the app is signed in as. */
    protected static String me() {
        return UserInfo.getUserInfo().getId();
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

    /** Waits until every request the app has sent is answered and handled (e.g. the silent login at start). */
    protected static void settle() {
        waitUntil(() -> {
            RequestQueue queue = VolleyUtil.getRequestQueue();
            if (queue == null) return true;
            Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
            f.setAccessible(true);
            Set<?> current = (Set<?>) f.get(queue);
            synchronized (current) {
                return current.isEmpty();
            }
        });
    }

    protected static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    /** The user leaves a screen for another one (pause, stop), and comes back to it with the closed one's result, if any. */
    protected static void leave(Activity a) {
        Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnStop(a);
    }

    protected static void comeBack(Activity a, Activity closed) {
        Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        i.callActivityOnRestart(a);
        i.callActivityOnStart(a);
        if (closed != null) shadowOf(a).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        i.callActivityOnResume(a);
        idle();
    }

    /** The screen the given one started last (its Intent as built by the app), now shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return launch(expected, opened(from, expected));
    }

    /** The Intent the app built for the screen the user reached from {@code from}. */
    protected static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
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

    /** Every text on the screen. */
    protected static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- the user's hands: lay the screen out, find a shown text, tap it ----

    /** The qualifiers of a window of layout()'s size. */
    protected static final String TALL = "w480dp-h1600dp";

    protected static void layout(Activity a) {
        layout(a.getWindow().getDecorView());
    }

    protected static void layout(View d) {
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
    }

    protected static boolean shows(Activity a, String text) {
        layout(a);
        return find(a.getWindow().getDecorView(), text) != null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The view that shows the text, the screen laid out. */
    private static View shownView(Activity a, String text) {
        layout(a);
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("not shown: " + text, v);
        return v;
    }

    /** Taps the shown text: the nearest clickable view holding it, or else its row of a list. */
    protected static void tap(Activity a, String text) {
        View v = shownView(a, text);
        for (; ; v = (View) v.getParent()) {
            if (v.isClickable()) {
                click(v);
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                idle();
                return;
            }
        }
    }

    /**
     * Touches the shown text as a finger does, down and up at its place through the activity: a view lying
     * over it takes the touch. The test's window must have layout()'s size ({@link #TALL}), or the window's
     * own next layout may move the view away before its click runs.
     */
    protected static void touch(Activity a, String text) {
        wait(1);   // the finger comes once the screen is still: a row that goes has gone
        View v = shownView(a, text);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        wait(1);
    }

    /** The view with this id in the list row that shows the text. */
    protected static View inRow(Activity a, String text, int id) {
        View v = shownView(a, text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** The pager's page i, scrolled to and laid out. */
    protected static View page(Activity a, ViewPager pager, int i) {
        pager.setCurrentItem(i, false);
        layout(a);
        for (int c = 0; c < pager.getChildCount(); c++)
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) return pager.getChildAt(c);
        throw new AssertionError("no page " + i);
    }

    // ---- the app ----

    /** Starts the app from its launcher screen as the user does: grants what the splash asks, waits for the tabs and the sign-in. */
    protected static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app(), SplashActivity.class)).setup().get();
        grantRequestedPermissions(splash);
        waitUntil(() -> {
            wait(1);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        MainActivity main = next(splash, MainActivity.class);
        settle();
        return main;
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

    /** Taps the tab (0 recommend, 1 discover, 2 forum, 3 me): its page. */
    protected static Fragment tab(MainActivity main, int index) {
        click(((ViewGroup) main.findViewById(R.id.main_feature_tabbar)).getChildAt(index));
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.main_content && !f.isHidden()) return f;
        throw new AssertionError("no tab shown");
    }

    /** The app from its start, on the me tab. */
    protected static MainActivity meTab() {
        MainActivity main = startApp();
        tab(main, 3);
        return main;
    }

    /** The me tab's cell with this title, tapped: the screen it opens. */
    protected static <T extends Activity> T openCell(MainActivity main, String title, Class<T> screen) {
        click(cell(tab(main, 3).getView(), title));
        return next(main, screen);
    }

    private static View cell(View v, String title) {
        if (v instanceof PersonalSectionCell && texts(v).startsWith(title + "\n")) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = cell(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    protected static void onWifi() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    // ---- forum lists ----

    /** The list's rows as the adapter holds them, once it has more than min. */
    protected static List<?> rows(RecyclerView list, int min) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > min);
        return ((MultiTypeAdapter<?>) list.getAdapter()).getData();
    }

    /** The id of a theme row, else null. */
    protected static String id(Object row) {
        return row instanceof ThemeBean ? ((ThemeBean) row).getId()
                : row instanceof NewThemeBean.DataBean.ListsBean ? ((NewThemeBean.DataBean.ListsBean) row).getId() : null;
    }

    /** The position of the theme with this id in a forum or plate list, once it is there. */
    protected static int themeAt(RecyclerView list, String id) {
        waitUntil(() -> rows(list, 0).stream().anyMatch(r -> id.equals(id(r))));
        List<?> rows = rows(list, 0);
        for (int i = 0; ; i++) if (id.equals(id(rows.get(i)))) return i;
    }

    /** The row at pos as the list shows it, or as its adapter makes and binds it when off screen. */
    protected static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        if (h == null) h = a.createViewHolder(list, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /** Opens the theme from the forum tab's list. */
    protected static ForumThemeDetailActivity openTheme(MainActivity main, String id) {
        RecyclerView list = main.findViewById(R.id.forum_list);
        click(row(list, themeAt(list, id)).findViewById(R.id.forum_item_view));
        ForumThemeDetailActivity detail = next(main, ForumThemeDetailActivity.class);
        waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.comments_list)).getAdapter().getItemCount() > 1);
        return detail;
    }
}
