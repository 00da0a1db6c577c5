/*
 * Robolectric tests, on a 400x3000dp screen so list rows get built, that drive the app's download
 * manager, storage settings, toolbox, uninstall screen and notifications. The helpers stand in for
 * the platform. savedTask writes an APK of a given length plus a database row before startApp, so
 * the manager restores the task. install and uninstall change the shadow package manager and hand
 * the package broadcast straight to AppInstallReceiver. holdDownloads makes the stub server wait,
 * so a test can act while a download is still connecting. Views are found by walking the decor
 * tree after a short main-looper idle and a layout pass.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import dalmeno.download.newdownload.TKAppInfo;
import dalmeno.download.newdownload.TKDownloadDB;
import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.download.newdownload.TKDownloadTaskState;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.PersonalDownloadActivity;
import dalmeno.maoweicao.activity.PersonalSettingActivity;
import dalmeno.maoweicao.activity.ToolBoxActivity;
import dalmeno.maoweicao.activity.UninstallAppActivity;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomIndividualBtn;
import dalmeno.maoweicao.custom.CustomSuggestionBtn;
import dalmeno.maoweicao.receiver.AppInstallReceiver;

/** Downloads and installs, storage settings, toolbox, uninstall, notifications. */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
public class DownloadTest extends AppTestBase {

    @Override
    protected boolean onADevice() {
        return true;
    }

    /**
     * Package name used for game id 1 by the saved tasks and the install steps.
     */
    static final String GAME1 = "com.example.game1";

    // ---- helpers ----

    /** Every view of the class in the tree, as laid out on the (tall) screen. */
    static <T extends View> List<T> views(View root, Class<T> cls) {
        // A frame runs before the walk, so rows added since the last layout exist. Results come
        // parent before children in tree order, which callers rely on when they take the first
        // match or index into the list.
        frame(root);
        List<T> out = new ArrayList<>();
        collect(root, cls, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        // A view that matches is added before its children are visited, which keeps the pre-order.
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
    }

    /** Lets a frame pass and lays the screen out, so that it shows what changed (list rows appear then). */
    static void frame(View root) {
        // Advancing the main looper by 20 ms runs posted work and short delays. The layout pass
        // that follows is what makes list views create their rows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        layout(root);
    }

    /** Every text on the screen, once laid out. */
    static String screen(Activity a) {
        frame(decor(a));
        return texts(decor(a));
    }

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The first list button that shows the game, once the list is on screen. */
    static CustomSuggestionBtn gameButton(MainActivity main, String gameId) {
        // The first walk only waits for a matching button to exist. A second walk then returns the
        // first one in tree order.
        waitUntil(() -> views(decor(main), CustomSuggestionBtn.class).stream().anyMatch(b -> gameId.equals(b.gameId)));
        return views(decor(main), CustomSuggestionBtn.class).stream().filter(b -> gameId.equals(b.gameId)).findFirst().get();
    }

    static void waitForText(TextView v, String expected) {
        waitUntil(() -> text(v).equals(expected));
    }

    /** Taps the continue button of the mobile network dialog. */
    static void confirmMobileDownload() {
        // Only the most recent dialog is read, so this fails if some other dialog was shown after
        // the mobile-network prompt.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(d).contains("检测到你当前的网络是移动网络是否继续下载"));
        click(d.findViewById(R.id.custom_dialog_continue));
    }

    /** The steps, while the server holds every download back (a slow network): nothing completes under them. */
    static void holdDownloads(Runnable steps) {
        // The latch is handed to the stub server, which holds downloads on it.
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        stubserver.StubServer.start().downloadGate = gate;
        try {
            steps.run();
        } finally {
            // The field is cleared before the latch is released. Requests made after the steps
            // then go through at once, and a request already waiting is let go even if the steps
            // threw.
            stubserver.StubServer.start().downloadGate = null;
            gate.countDown();
        }
    }

    static File apk(String name) {
        // Callers pass the game name followed by its id, so game 1's file is 星辰物语1.apk under
        // maoweicao/Download.
        return new File(Environment.getExternalStorageDirectory(), "maoweicao/Download/" + name + ".apk");
    }

    static long size(String gameId) {
        // A game's full size is its pt_size in the stub server's store; the finished-download
        // checks compare file lengths against it.
        return stubserver.StubServer.start().store().game(gameId).get("pt_size").getAsLong();
    }

    /** A task the app saved in an earlier run (state and bytes on disk), restored at start as the app does. */
    static TKDownloadTask savedTask(String id, String name, String pkg, TKDownloadTaskState state, long done) throws Exception {
        // The file is set to exactly done bytes (for example 100000 for a paused task), so the
        // bytes on disk match the progress stored with the task. The task and its app info carry
        // the game's full size from the store. The row goes into the download database under
        // "default", and it must be written before startApp for the app to restore it.
        TKDownloadTask.creatFolder();
        File f = apk(name + id);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(done);
        }
        String url = stubserver.StubServer.start().base + "/apk/game" + id + ".apk";
        TKDownloadTask task = new TKDownloadTask(id, url, f.getPath(), size(id), done,
                TKAppInfo.createTestApp(name, "", url, pkg, id, size(id))).setRawState(state);
        TKDownloadDB.SetApplicationContext(app());
        new TKDownloadDB().InsertTask(task, "default");
        return task;
    }

    /** Plays the system installer: the package appears and the system sends PACKAGE_ADDED. */
    static void install(String pkg) {
        addPackage(pkg);
        // The package is registered before the broadcast, so the receiver finds it when it reacts.
        fromSystem(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    /** A package on the device (named by its last part). */
    static void addPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "9.9.9";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        // The label is the part after the last dot, for example game5 for com.example.game5; the
        // uninstall list is searched by that label.
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        android.content.pm.PackageStats stats = new android.content.pm.PackageStats(pkg);
        // 3 << 20 is 3,145,728 bytes, which the uninstall test expects to see as "3.15 MB".
        stats.codeSize = 3 << 20;
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).addPackage(info, stats);   // with its size
    }

    /** Plays the system uninstaller. */
    static void uninstall(String pkg) {
        // The package is removed before the broadcast, so the receiver sees it already gone.
        shadowOf(app().getPackageManager()).removePackage(pkg);
        fromSystem(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
    }

    /**
     * A system broadcast as the system delivers it to the manifest's receiver (Robolectric registers
     * the receiver with its actions but without the data scheme, so package broadcasts would not match).
     */
    static void fromSystem(Intent intent) {
        // Each registered AppInstallReceiver gets onReceive called directly with the intent.
        // Afterwards the looper is idled so the work it posted runs before the caller checks the
        // screen.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
            if (w.getBroadcastReceiver() instanceof AppInstallReceiver) w.getBroadcastReceiver().onReceive(app(), intent);
        idle();
    }

    /** The list row (of a RecyclerView or ListView) that shows this name. */
    static View row(Activity a, String name) {
        // The walk goes in tree order, and the first view sitting directly in a RecyclerView or
        // ListView whose texts include the name wins. The test fails with an AssertionError if no
        // row matches.
        for (View v : views(decor(a), View.class))
            if ((v.getParent() instanceof android.support.v7.widget.RecyclerView || v.getParent() instanceof android.widget.ListView)
                    && texts(v).contains(name)) return v;
        throw new AssertionError("no row " + name);
    }

    // ---- jobs ----

    /** Off Wi-Fi the dialog, then download, pause, resume, install. */
    @Test
    public void downloadsAGameFromAList() {
        MainActivity main = startApp();
        CustomSuggestionBtn btn = gameButton(main, "1");
        // With no task for game 1, the button offers a download with the game's size.
        assertEquals("下载  1.12MB", text(btn.custom_suggestion_loading_text));
        click(btn.custom_suggestion_download_layout);
        holdDownloads(() -> {
            // The steps run while the server holds the request. The mobile prompt is confirmed,
            // and the button is tapped again at once, with only one idle after it. The task is
            // then still connecting, so that tap pauses it and the label becomes 继续.
            View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            d.findViewById(R.id.custom_dialog_continue).performClick();
            btn.custom_suggestion_download_layout.performClick();   // at once: pauses while connecting
            idle();
            assertEquals("继续", text(btn.custom_suggestion_loading_text));
        });
        // Once the gate is open, the tap resumes the download. The test never switched to Wi-Fi,
        // so the mobile prompt is asked again.
        click(btn.custom_suggestion_download_layout);
        confirmMobileDownload();
        waitForText(btn.custom_suggestion_loading_text, "安装");
        // A finished download must leave a file whose length equals the game's full size.
        assertEquals(size("1"), apk("星辰物语1").length());
        click(btn.custom_suggestion_download_layout);
        // Tapping 安装 hands the APK to the system installer through an ACTION_VIEW intent with the
        // package-archive MIME type.
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    /** A task restored from the database still drives its list button. */
    @Test
    public void resumesASavedDownloadOnItsButton() throws Exception {
        // One task is restored as paused at 100000 bytes and another as failed at 4096 bytes. The
        // asserts below show that both buttons offer 继续.
        savedTask("1", "星辰物语", GAME1, TKDownloadTaskState.Paused, 100000);
        savedTask("2", "猫咪大冒险", "com.example.game2", TKDownloadTaskState.Failed, 4096);
        MainActivity main = startApp();
        CustomSuggestionBtn btn = gameButton(main, "1");
        assertEquals("继续", text(btn.custom_suggestion_loading_text));
        assertEquals("继续", text(gameButton(main, "2").custom_suggestion_loading_text));   // a failed one resumes too
        // On Wi-Fi no prompt appears, so one tap resumes game 1 straight to completion.
        onWifi();
        click(btn.custom_suggestion_download_layout);
        waitForText(btn.custom_suggestion_loading_text, "安装");
        assertEquals(size("1"), apk("星辰物语1").length());
    }

    /** The download list: resume, install, open the game, delete. */
    @Test
    public void managesDownloads() throws Exception {
        // One paused task and one complete task, so the list's headers start at 下载中(1) and 待安装(1).
        savedTask("2", "猫咪大冒险", "com.example.game2", TKDownloadTaskState.Paused, 4096);
        savedTask("3", "剑影江湖", "com.example.game3", TKDownloadTaskState.Complete, size("3"));
        MainActivity main = startApp();
        click(main.findViewById(R.id.suggestion_title_download));
        PersonalDownloadActivity list = next(main, PersonalDownloadActivity.class);
        String shown = screen(list);
        assertTrue(shown, shown.contains("下载中(1)") && shown.contains("待安装(1)") && shown.contains("猫咪大冒险"));
        click(row(list, "猫咪大冒险").findViewById(R.id.personal_download_item_game_download));
        confirmMobileDownload();
        // After the paused task finishes, both tasks are complete, and the ready-to-install count
        // rises to 2.
        waitUntil(() -> screen(list).contains("待安装(2)"));
        assertEquals(size("2"), apk("猫咪大冒险2").length());
        click(row(list, "剑影江湖").findViewById(R.id.personal_download_item_game_download));
        // A complete row's button starts the installer, and its image opens the game detail with
        // appid 3.
        assertEquals("application/vnd.android.package-archive", shadowOf(list).getNextStartedActivity().getType());
        click(row(list, "剑影江湖").findViewById(R.id.personal_download_item_game_image));
        assertEquals("3", shadowOf(list).getNextStartedActivity().getStringExtra("appid"));
        click(row(list, "剑影江湖").findViewById(R.id.personal_download_item_game_delete));
        click(row(list, "猫咪大冒险").findViewById(R.id.personal_download_item_game_delete));
        // Deleting both rows must leave the empty view visible and the manager with no tasks at
        // all.
        assertEquals(View.VISIBLE, list.findViewById(R.id.personal_download_nogame).getVisibility());
        assertEquals(0, TKDownloadManager.Instance().AllTaskCount());
    }

    /** The me tab counts downloads as they are added and deleted. */
    @Test
    public void countsDownloadsOnTheMeTab() {
        MainActivity main = startApp();
        tab(main, 3);
        TextView count = main.findViewById(R.id.personal_downloadmanager_text);
        assertEquals("0", text(count));
        tab(main, 0);
        onWifi();
        click(gameButton(main, "1").custom_suggestion_download_layout);
        // The me tab's count rises as soon as the task is added, before the download finishes.
        assertEquals("1", text(count));
        // Completion is read from the manager's task state rather than from any screen.
        waitUntil(() -> TKDownloadManager.Instance().getTaskById("1").getState() == TKDownloadTaskState.Complete);
        tab(main, 3);
        click(main.findViewById(R.id.personal_downloadmanager_layout));
        PersonalDownloadActivity list = next(main, PersonalDownloadActivity.class);
        assertTrue(screen(list).contains("待安装(1)"));
        click(row(list, "星辰物语").findViewById(R.id.personal_download_item_game_delete));
        assertEquals("0", text(count));
    }

    /** After an install the toast, the task gone, the package kept (auto-delete off); a network loss pauses. */
    @Test
    public void handlesAnInstall() throws Exception {
        savedTask("1", "星辰物语", GAME1, TKDownloadTaskState.Complete, size("1"));
        MainActivity main = startApp();
        click(main.findViewById(R.id.suggestion_title_download));
        PersonalDownloadActivity list = next(main, PersonalDownloadActivity.class);
        // The complete task's button must start the installer before the install broadcast is
        // played.
        click(row(list, "星辰物语").findViewById(R.id.personal_download_item_game_download));
        assertTrue(shadowOf(list).getNextStartedActivity() != null);
        install(GAME1);
        // After the install, the receiver shows a toast made of the success text followed by the
        // package name.
        assertEquals("安装成功" + GAME1, ShadowToast.getTextOfLatestToast());
        // The installed task leaves the list, so the empty view shows. Its APK stays on disk
        // because auto-delete is off.
        assertEquals(View.VISIBLE, list.findViewById(R.id.personal_download_nogame).getVisibility());
        assertTrue(apk("星辰物语1").exists());
        assertEquals(0, CoouApi.getInstance(app()).checkAppStatus(GAME1, "1.0.0"));
        onWifi();   // then the network goes while a download runs: it pauses
        CustomSuggestionBtn btn = gameButton(main, "2");
        holdDownloads(() -> {
            btn.custom_suggestion_download_layout.performClick();
            // A connectivity broadcast whose network info is Wi-Fi in the DISCONNECTED state is
            // delivered to the receiver. This happens while the server still holds the download,
            // so the running task pauses and the button shows 继续.
            fromSystem(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)));
            assertEquals("继续", text(btn.custom_suggestion_loading_text));
        });
    }

    /** The Wi-Fi-only and auto-delete switches, and what they change. */
    @Test
    public void storageSwitchesChangeDownloadsAndInstalls() throws Exception {
        savedTask("2", "猫咪大冒险", "com.example.game2", TKDownloadTaskState.Complete, size("2"));
        MainActivity main = startApp();
        tab(main, 3);
        click(main.findViewById(R.id.personal_setting_image));
        PersonalSettingActivity settings = next(main, PersonalSettingActivity.class);
        View wifi = settings.findViewById(R.id.personal_setting_wifi_switch);
        // The Wi-Fi-only switch is checked by the drawable its background was made from: open at
        // first, and switch_close_anim after one click.
        assertEquals(R.mipmap.single_choice_open0007, shadowOf(wifi.getBackground()).getCreatedFromResId());
        click(wifi);   // 省钱模式 off: downloads on mobile data without asking
        assertEquals(R.drawable.switch_close_anim, shadowOf(wifi.getBackground()).getCreatedFromResId());
        click(settings.findViewById(R.id.personal_setting_auto_del_switch));
        // After both clicks, downloads without Wi-Fi and package deletion are both on.
        assertTrue(CoouApi.getInstance(app()).isAccessDownloadWithoutWifi() && CoouApi.getInstance(app()).isDeletePackage());
        tab(main, 0);
        CustomSuggestionBtn btn = gameButton(main, "1");
        // With mobile downloads allowed, the tap starts without the prompt that
        // confirmMobileDownload expects elsewhere.
        click(btn.custom_suggestion_download_layout);
        waitForText(btn.custom_suggestion_loading_text, "安装");
        install("com.example.game2");
        // With auto-delete on, installing game 2 removes its APK from disk.
        assertFalse(apk("猫咪大冒险2").exists());
        // auto-delete off again: the package just downloaded stays after its install, its task goes
        click(settings.findViewById(R.id.personal_setting_auto_del_switch));
        assertFalse(CoouApi.getInstance(app()).isDeletePackage());
        install(GAME1);
        assertTrue(apk("星辰物语1").exists());
        // The task for game 1 is gone from the manager after its install, whatever the auto-delete
        // setting.
        assertEquals(null, TKDownloadManager.Instance().getTaskById("1"));
    }

    /** Delete the packages and clear the cache, with the sizes shown. */
    @Test
    public void freesSpace() throws Exception {
        savedTask("1", "星辰物语", GAME1, TKDownloadTaskState.Complete, size("1"));
        MainActivity main = startApp();
        tab(main, 3);
        click(main.findViewById(R.id.personal_setting_image));
        PersonalSettingActivity settings = next(main, PersonalSettingActivity.class);
        // 1.12M is what the settings screen shows for the one saved complete APK. Clearing
        // packages brings it to 0M and deletes the file.
        assertEquals("1.12M", text(settings.findViewById(R.id.personal_setting_del_text)));
        click(settings.findViewById(R.id.personal_setting_del_package));
        assertEquals("已清空下载安装包", ShadowToast.getTextOfLatestToast());
        assertEquals("0M", text(settings.findViewById(R.id.personal_setting_del_text)));
        assertFalse(apk("星辰物语1").exists());
        click(settings.findViewById(R.id.personal_setting_del_cache));
        assertEquals("已清空缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0MB", text(settings.findViewById(R.id.personal_setting_del_cache_text)));
    }

    /** The toolbox lists the server's tools; notes expand; a tool downloads; an installed one opens. */
    @Test
    public void getsHelperTools() {
        // tool2 is made an installed package with a launcher activity, so the toolbox can show 运行
        // for it and start it. The anonymous IntentFilter subclass adds CATEGORY_LAUNCHER in its
        // initializer.
        addPackage("com.example.tool2");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("com.example.tool2", "com.example.tool2.Main"));
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName("com.example.tool2", "com.example.tool2.Main"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        MainActivity main = startApp();
        ToolBoxActivity box = openCell(main, "辅助工具", ToolBoxActivity.class);
        // Tool buttons appear only once the server's list is bound, so the test waits for at least
        // two.
        waitUntil(() -> views(decor(box), CustomIndividualBtn.class).size() >= 2);
        String shown = screen(box);
        assertTrue(shown, shown.contains("游戏加速器") && shown.contains("游戏加速器，让游戏更顺畅"));
        // The first notes layout in tree order belongs to the first tool, and tapping it expands
        // that tool's instructions.
        View notes = views(decor(box), View.class).stream().filter(v -> v.getId() == R.id.personal_toolbox_item_notice_layout).findFirst().get();
        click(notes);
        assertTrue(screen(box).contains("游戏加速器使用说明"));
        click(box.findViewById(R.id.personal_toolbox_what_is_root));
        assertEquals(View.VISIBLE, box.findViewById(R.id.personal_toolbox_notice_content).getVisibility());
        List<CustomIndividualBtn> btns = views(decor(box), CustomIndividualBtn.class);
        // In tree order, the second button belongs to the installed tool, so it reads 运行 and its
        // tap starts an activity in tool2's package.
        assertEquals("运行", text(btns.get(1).custom_individual_download_status));
        click(btns.get(1).custom_individual_download_layout);
        assertEquals("com.example.tool2", shadowOf(box).getNextStartedActivity().getComponent().getPackageName());
        onWifi();
        // The first tool is not installed. On Wi-Fi its tap downloads it until the label reads 安装.
        click(btns.get(0).custom_individual_download_layout);
        waitForText(btns.get(0).custom_individual_download_status, "安装");
        assertTrue(apk("游戏加速器1").length() > 0);
        // a failed task offers to go on
        TKDownloadManager.Instance().getTaskById(btns.get(0).gameId).OnDownloaderFailed("网络错误");
        waitForText(btns.get(0).custom_individual_download_status, "继续");
        // a row drawn while downloading, bound again to an update with no task, shows its label
        btns.get(1).custom_individual_download_status.setVisibility(View.GONE);
        btns.get(1).InitData("99", "新工具", "", "", "tool99.apk", "", "", "com.example.tool99", 1);
        assertEquals(View.VISIBLE, btns.get(1).custom_individual_download_status.getVisibility());
    }

    /** Uninstall one game, then several selected; the list follows the system's broadcasts. */
    @Test
    public void uninstallsGames() {
        addPackage("com.example.game5");
        addPackage("com.example.game6");
        addPackage("com.example.game7");
        MainActivity main = startApp();
        UninstallAppActivity un = openCell(main, "卸载游戏", UninstallAppActivity.class);
        String shown = screen(un);
        // Each package shows under its label with the 3 << 20 bytes from addPackage shown as 3.15
        // MB.
        assertTrue(shown, shown.contains("game5") && shown.contains("game6") && shown.contains("game7") && shown.contains("3.15 MB"));
        click(row(un, "game5").findViewById(R.id.uninstall_app_uninstall_btn));
        // The uninstall request may start only after posted work, so the test waits for it before
        // reading it.
        waitUntil(() -> shadowOf(un).peekNextStartedActivity() != null);
        Intent delete = shadowOf(un).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.game5", delete.getDataString());
        uninstall("com.example.game5");
        assertFalse(screen(un).contains("game5"));
        // The commit button switches the list to multi-select, and performItemClick at the row's
        // own position selects game6.
        click(un.findViewById(R.id.uninstall_commit_btn));   // 多选
        android.widget.ListView lv = un.findViewById(R.id.uninstall_listview);
        int pos = lv.getPositionForView(row(un, "game6"));
        lv.performItemClick(row(un, "game6"), pos, 0);
        idle();
        click(un.findViewById(R.id.uninstall_delete_btn));
        assertEquals("package:com.example.game6", shadowOf(un).getNextStartedActivity().getDataString());
        // Asking the system is not enough. The row stays until the removal broadcast arrives.
        assertTrue(screen(un).contains("game6"));   // until the system reports it gone
        uninstall("com.example.game6");
        shown = screen(un);
        assertTrue(shown, !shown.contains("game6") && shown.contains("game7"));
    }

    /** The notification (as the push shows it) and the ButtonClick broadcast open a game's detail. */
    @Test
    public void opensAGameFromANotification() throws Exception {
        MainActivity main = startApp();
        // The notification is posted by calling the activity directly. Its content intent must
        // open the game detail with appid 26762.
        main.NotificationMsg();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        idle();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("26762", detail.getStringExtra("appid"));
        // The ACTION_BUTTON broadcast with appid "3" must start the detail from the receiver.
        // Launching that intent shows game 3's name once the page loads.
        app().sendBroadcast(new Intent(AppInstallReceiver.ACTION_BUTTON).putExtra("appid", "3"));
        idle();
        detail = shadowOf(app()).getNextStartedActivity();
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);   // a receiver has no task of its own
        GameDetailActivity game = launch(GameDetailActivity.class, detail);
        waitUntil(() -> screen(game).contains("剑影江湖"));
    }
}
