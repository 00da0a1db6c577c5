/*
 * Drives the forum screens under Robolectric against the test server, seeding themes and replies
 * over HTTP as other users, then checking both the views and the server's store after each action.
 * as posts a form with a user's token; theme and reply build on it, and theme records every theme
 * it creates in made so the @After method deletes them through the same request path. startAs
 * launches the app and then overwrites the shared token and user info, so the app's later requests
 * run as that seeded user. popup reads and taps the latest popup menu, which the delete and report
 * flows rely on.
 */
package dalmeno.maoweicao;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import dalmeno.maoweicao.activity.ForumThemeDetailActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.forum.view.ForumAddThemeView;
import dalmeno.maoweicao.forum.view.ForumDetailReplyView;
import dalmeno.maoweicao.forum.view.ForumPlateView;
import dalmeno.maoweicao.forum.view.ForumReportView;
import dalmeno.maoweicao.forum.view.ForumThemeView;
import dalmeno.maoweicao.forum.view.ForumView;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.HttpConstant;
import user.UserInfo;

/** Writing in the forum (a floor's replies, report, delete, a new theme). */
public class ForumWriteTest extends AppTestBase {

    /** Themes the test made, as {author, id}: deleted again after it, so other tests see the seeded forum. */
    private final List<String[]> made = new ArrayList<>();

    /**
     * JUnit runs this after each test, passed or failed; each entry's author is the one whose
     * token sends its delete.
     */
    @After
    public void deleteMadeThemes() throws IOException {
        for (String[] t : made) as(t[0], "PostDeleteForumTheme", "theme_id", t[1]);
    }

    /** A request of another user's app to the server (the test's own data); answers the new item's id, if any. */
    static String as(String uid, String method, String... kv) throws IOException {
        // The token comes first, then each pair from kv is appended as &key=value; kv must hold an
        // even number of entries since kv[i + 1] is read for every even i, and only values are
        // URL-encoded, so keys must already be form-safe.
        StringBuilder form = new StringBuilder("token=" + store().tokenFor(uid));
        for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // The method name becomes the path under HttpConstant.DOMAIN, e.g. AddThemeData posts to
        // DOMAIN/AddThemeData.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConstant.DOMAIN + "/" + method).openConnection();
        // With output enabled, HttpURLConnection sends the form as a POST body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(UTF_8));
        // Reading the input stream waits for the answer; the body must parse as a JSON object, and
        // only its data member is used.
        JsonElement data = new JsonParser().parse(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject().get("data");
        // Null when data is absent, not an object, or has no id, so only calls that create an item
        // give a usable id.
        return data instanceof JsonObject && ((JsonObject) data).has("id") ? ((JsonObject) data).get("id").getAsString() : null;
    }

    String theme(String uid, String title) throws IOException {
        // Every theme goes to plate 12 with fixed content and is recorded with its author before
        // the id is returned, so cleanup covers it even if a later step fails.
        made.add(new String[]{uid, as(uid, "AddThemeData", "plate_id", "12", "title", title, "content", "正文")});
        return made.get(made.size() - 1)[1];
    }

    /**
     * to is the reply being answered: the tests pass "0" for a new floor on the theme and a
     * floor's id for a reply inside that floor, which the server keeps as the reply's parent.
     */
    static String reply(String uid, String theme, String to, String text) throws IOException {
        return as(uid, "ReplyThemeData", "theme_id", theme, "reply_id", to, "content", text);
    }

    /** The app started (its silent guest login done), then logged in as a seeded user by the server's token. */
    static MainActivity startAs(String uid) {
        MainActivity main = startApp();
        // Set after startApp returns, once its guest login is done, so these values replace the
        // guest's; token, id and nickname together make the app act as uid.
        DataHub.Instance().setToken(store().tokenFor(uid));
        UserInfo.getUserInfo().setId(uid);
        UserInfo.getUserInfo().setNickname(store().user(uid).get("nickname").getAsString());
        return main;
    }

    /** The titles of the popup menu shown last; taps the one given. */
    static String popup(String tap) {
        // The latest popup's content is read as a ListView of MenuItem entries, the layout a popup
        // menu uses.
        ListView l = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        String titles = "";
        int at = -1;
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Titles are joined with no separator, so a menu of 举报 then 删除 returns 举报删除, as the
            // tests assert.
            titles += ((MenuItem) l.getAdapter().getItem(i)).getTitle();
            if (((MenuItem) l.getAdapter().getItem(i)).getTitle().equals(tap)) at = i;
        }
        // tap must be one of the titles; if several match, the last one is clicked.
        l.performItemClick(l.getAdapter().getView(at, null, l), at, at);
        idle();
        return titles;
    }

    @Test
    public void repliesInsideAFloor() throws Exception {
        // Seeded as three users: 15 owns the theme, 8 writes the floor, 9 replies inside it; the
        // app then runs as 6, who wrote none of these.
        String theme = theme("15", "楼中楼"), floor = reply("8", theme, "0", "一楼");
        reply("9", theme, floor, "楼中回复");
        MainActivity main = startAs("6");
        tab(main, 2);
        ForumThemeDetailActivity detail = openTheme(main, theme);
        RecyclerView floors = detail.findViewById(R.id.comments_list);
        // Row 1 is the floor seeded above; its comment icon opens that floor's own reply screen.
        click(row(floors, 1).findViewById(R.id.comments_comments_icon));
        ForumDetailReplyView floorView = next(detail, ForumDetailReplyView.class);
        RecyclerView list = floorView.findViewById(R.id.detail_reply_list);
        TextView input = floorView.findViewById(R.id.detail_reply_input);
        input.setText("顶楼主");
        click(floorView.findViewById(R.id.detail_reply_send));
        // Each send adds one row and the delete below takes one away, which is what the waits on
        // 4, 5 and 4 rows follow.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        click(row(list, 1).findViewById(R.id.reply_detail_reply));
        // Replying to row 1 prefills @, that reply's author's nickname and a space; the text
        // appended next completes the content asserted later.
        assertEquals("@小鱼干 ", input.getText().toString());
        input.append("说得好");
        click(floorView.findViewById(R.id.detail_reply_send));
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // The vote lands on index 1 of the server's replies, 9's reply, not on the floor at index
        // 0, as the asserts below check.
        click(row(list, 1).findViewById(R.id.reply_detail_support));
        waitUntil(() -> store().forumReplies(theme).get(1).getAsJsonObject("votes").has("6"));
        // Row 2 is 顶楼主, the first reply sent here; the server's list below no longer holds it.
        click(row(list, 2).findViewById(R.id.reply_detail_reply));   // own reply: "删除"
        waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // Left on the server, in order: the floor, 9's reply and 6's @-reply, whose parent is the
        // floor.
        List<JsonObject> r = store().forumReplies(theme);
        assertEquals(3, r.size());
        assertFalse(r.get(0).getAsJsonObject("votes").has("6"));
        assertEquals(floor, r.get(2).get("parent").getAsString());
        assertEquals("@小鱼干 说得好", r.get(2).get("content").getAsString());
        // The reply screen's result is handed to the detail screen by hand, after which floor 1's
        // row shows the new reply.
        shadowOf(detail).receiveResult(floorView.getIntent(), shadowOf(floorView).getResultCode(), shadowOf(floorView).getResultIntent());
        assertTrue(texts(row(floors, 1)).contains("说得好"));
        // the floor's author, from the floor's header
        click(row(list, 0).findViewById(R.id.comments_item_icon));
        // The profile is opened with the floor author's id in the did extra; 8 wrote the floor.
        assertEquals("8", opened(floorView, PlayerDetailActivity.class).getStringExtra("did"));
    }

    @Test
    public void reportsATheme() throws Exception {
        // Theme by 7 viewed as 6, so the top menu offers only 举报, as popup's joined titles show.
        String theme = theme("7", "举报这个");
        MainActivity main = startAs("6");
        tab(main, 2);
        ForumThemeDetailActivity detail = openTheme(main, theme);
        click(detail.findViewById(R.id.top_delete));
        assertEquals("举报", popup("举报"));
        ForumReportView report = next(detail, ForumReportView.class);
        assertTrue(texts(report.getWindow().getDecorView()).contains("大橙子"));
        click(report.findViewById(R.id.report_option_two));
        ((TextView) report.findViewById(R.id.report_content)).setText("广告");
        click(report.findViewById(R.id.report_post));
        // Success is seen only through the toast and the screen finishing; the report isn't looked
        // up in the store.
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    @Config(qualifiers = TALL)
    public void deletesOwnReplyAndTheme() throws Exception {
        // Both themes are by 6, the user the app runs as, and below is created first.
        String below = theme("6", "下面再删的帖子"), theme = theme("6", "要删除的帖子");
        reply("6", theme, "0", "要删除的回复");
        MainActivity main = startAs("6");
        ForumView forum = (ForumView) tab(main, 2);
        ForumThemeDetailActivity detail = openTheme(main, theme);
        click(row(detail.findViewById(R.id.comments_list), 1).findViewById(R.id.comments_item_delete));
        popup("删除");
        waitUntil(() -> !texts(detail.getWindow().getDecorView()).contains("要删除的回复"));
        assertTrue(store().forumReplies(theme).isEmpty());

        click(detail.findViewById(R.id.top_delete));
        // For a theme of one's own the menu holds both entries, joined as 举报删除.
        assertEquals("举报删除", popup("删除"));
        waitUntil(detail::isFinishing);
        // Passing the result back is what lets the forum tab drop the row; the tab's adapter data
        // is checked first, then plate 12 on the server.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertFalse(forum.getAdapter().getData().stream().anyMatch(r -> theme.equals(id(r))));
        assertTrue(store().forumThemes("12").stream().noneMatch(t -> t.get("id").getAsString().equals(theme)));
        // the one below it, deleted next without scrolling: its own row goes
        touch(main, "下面再删的帖子");
        deleteOpenedTheme(main);
        assertFalse(forum.getAdapter().getData().stream().anyMatch(r -> below.equals(id(r))));

        // deleted from its plate's theme list: the row goes from that list too, and so does the next one's
        String second = theme("6", "板块里再删的帖子"), other = theme("6", "板块里删除的帖子");
        // Row 2's more-plates control opens ForumPlateView, whose row 1 leads to the plate's theme
        // list.
        click(row(main.findViewById(R.id.forum_list), 2).findViewById(R.id.game_more_plate));
        ForumPlateView plates = next(main, ForumPlateView.class);
        RecyclerView plateList = plates.findViewById(R.id.forum_plate_recyclerview);
        rows(plateList, 0);
        click(row(plateList, 1).findViewById(R.id.forum_plate_item));
        ForumThemeView themes = next(plates, ForumThemeView.class);
        RecyclerView themeList = themes.findViewById(R.id.forum_theme_recyclerview);
        // themeAt finds other's row by id, so the test doesn't depend on where the list puts it.
        click(row(themeList, themeAt(themeList, other)).findViewById(R.id.forum_item_view));
        deleteOpenedTheme(themes);
        assertFalse(rows(themeList, 0).stream().anyMatch(r -> other.equals(id(r))));
        touch(themes, "板块里再删的帖子");
        deleteOpenedTheme(themes);
        assertFalse(rows(themeList, 0).stream().anyMatch(r -> second.equals(id(r))));
    }

    /** Deletes the theme just opened from the list's screen by its menu, and hands the result back to that screen. */
    private static void deleteOpenedTheme(Activity list) {
        ForumThemeDetailActivity detail = next(list, ForumThemeDetailActivity.class);
        // Waits for the theme to load into comments_list before opening its menu.
        waitUntil(() -> ((RecyclerView) detail.findViewById(R.id.comments_list)).getAdapter().getItemCount() > 0);
        click(detail.findViewById(R.id.top_delete));
        popup("删除");
        waitUntil(detail::isFinishing);
        // The result goes to the list screen that started the detail, which the row checks after
        // each call depend on.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void postsANewThemeWithAPicture() throws Exception {
        MainActivity main = startAs("6");
        tab(main, 2);
        click(main.findViewById(R.id.forum_write_theme));
        ForumAddThemeView add = next(main, ForumAddThemeView.class);
        RecyclerView plates = add.findViewById(R.id.add_theme_plate_list);
        // The plate list's adapter must be set before row 5 can be read.
        waitUntil(() -> plates.getAdapter() != null);
        click(add.findViewById(R.id.add_theme_plate_choose));
        // Row 5 is the plate 猫咪大冒险吧, the one the post is later found in as plate 12.
        click(row(plates, 5).findViewById(R.id.add_theme_plate_view));
        assertEquals("猫咪大冒险吧", ((TextView) add.findViewById(R.id.add_theme_plate_name)).getText().toString());
        ((TextView) add.findViewById(R.id.add_theme_title)).setText("新帖带图");
        ((TextView) add.findViewById(R.id.add_theme_content)).setText("看图");
        click(add.findViewById(R.id.add_theme_pic));
        File pic = new File(app().getCacheDir(), "pic.png");
        // The picture is fetched from the server's /img/pic.png so its bytes can be compared with
        // the upload afterwards.
        Files.write(pic.toPath(), new URL(HttpConstant.DOMAIN + "/img/pic.png").openStream().readAllBytes());
        // The picker the app started is answered with RESULT_OK and a file Uri, as a gallery pick
        // would be.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        click(add.findViewById(R.id.add_theme_post));
        waitUntil(add::isFinishing);

        JsonObject posted = store().forumThemes("12").stream().filter(t -> t.get("title").getAsString().equals("新帖带图")).findFirst().get();
        // Recorded by hand since the app, not theme(), created it, so the @After still deletes it.
        made.add(new String[]{"6", posted.get("id").getAsString()});
        // The picture must appear inline as an img tag pointing under DOMAIN/up/; group 1 captures
        // that URL.
        Matcher img = Pattern.compile("<img src=\"(" + HttpConstant.DOMAIN + "/up/[^\"]+)\">").matcher(posted.get("content").getAsString());
        assertTrue(posted.toString(), img.find());
        // The uploaded file must download as exactly the local picture's bytes.
        assertArrayEquals(Files.readAllBytes(pic.toPath()), new URL(img.group(1)).openStream().readAllBytes());
        assertEquals("6", posted.get("uid").getAsString());
    }
}
