/*
 * Exercises the app's forum with Robolectric: the forum tab's plates and paged latest themes, the
 * full plate list, and one plate's pinned, all and essence themes. It also covers a theme's paged
 * replies with its inline image, voting, replying and opening authors' profiles. Paging and
 * refreshing are driven as a user would, by scrollToEnd and by pull, which fakes a drag on a
 * refresh layout. Results are checked against both the rendered rows and the stub server's state
 * from store(); theme and vote read that state, and assertProfile checks the extras a profile
 * screen receives.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.Test;

import dalmeno.maoweicao.activity.ForumBigImageActivity;
import dalmeno.maoweicao.activity.ForumThemeDetailActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.view.ForumPlateView;
import dalmeno.maoweicao.forum.view.ForumReplyThemeView;
import dalmeno.maoweicao.forum.view.ForumThemeView;

/** Browsing and reading the forum, voting and replying. */
public class ForumTest extends AppTestBase {

    /** The app started and its forum tab shown. */
    static MainActivity forumTab() {
        // Tab 2 is the one holding forum_list, whose rows are read before the activity is handed
        // to callers.
        MainActivity main = startApp();
        tab(main, 2);
        rows(main.findViewById(R.id.forum_list), 0);
        return main;
    }

    /**
     * A row without that id gives null and getText then throws NullPointerException; a
     * non-TextView view makes the cast throw.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user scrolls to the list's end and waits until the next page has come (a new last row, even an empty page's footer). */
    static void scrollToEnd(RecyclerView list) {
        // Before scrolling, the item count is captured and, for a MultiTypeAdapter, the last row
        // object too. An empty next page can leave the count unchanged, so a replaced footer row
        // also ends the wait.
        int before = list.getAdapter().getItemCount();
        Object footer = list.getAdapter() instanceof MultiTypeAdapter ? rows(list, 0).get(before - 1) : null;
        list.smoothScrollToPosition(before - 1);
        waitUntil(() -> {
            wait(1);
            // && binds tighter than ||, so the footer comparison is made only when a footer was
            // captured. Each poll first lets one wait step pass.
            return list.getAdapter().getItemCount() != before || footer != null && rows(list, 0).get(before - 1) != footer;
        });
    }

    /**
     * The user pulls the list down until it refreshes. Robolectric runs the spinner's animation but not the
     * view's onAnimationEnd, which the platform calls when drawing and the refresh listener hangs on: call it.
     */
    static void pull(ViewGroup swipe) throws Exception {
        // All events share one timestamp. The drag starts at y=50 and moves in 20-pixel steps from
        // 60 to 1000, which is 48 moves, before lifting at 1000.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1000; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        wait(1);
        // onAnimationEnd is protected on View, hence the reflection. It is invoked on every child
        // rather than one chosen child, so the spinner is reached wherever it sits.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) end.invoke(swipe.getChildAt(i));
    }

    /** A theme of plate 11 in the server's state. */
    static JsonObject theme(String id) {
        // findFirst().get() throws NoSuchElementException when plate 11 has no theme with that id.
        return store().forumThemes("11").stream().filter(t -> t.get("id").getAsString().equals(id)).findFirst().get();
    }

    /** The guest's vote in the server's state: 1 like, 2 against, 0 none. */
    static int vote(JsonObject target) {
        JsonObject votes = target.getAsJsonObject("votes");
        // A missing entry in votes counts as 0, the same as no vote.
        return votes.has(me()) ? votes.get(me()).getAsInt() : 0;
    }

    @Test
    public void forumTabShowsPlatesAndLatestThemesPagesRefreshesAndRetries() throws Exception {
        MainActivity main = startApp();
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        // The active network is kept for restoring. Setting it to null makes the forum tab open
        // with no connection and show no_data_view.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tab(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data_view).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the retry button loads the first page of 16 items.
        click(main.findViewById(R.id.no_data_try));
        RecyclerView list = main.findViewById(R.id.forum_list);
        assertEquals(16, rows(list, 0).size());
        // Rows 1 and 3 together hold the four plate names, and row 4 carries the hot-topics
        // heading.
        String plates = texts(row(list, 1)) + texts(row(list, 3));
        assertTrue(plates, plates.contains("官方公告") && plates.contains("活动专区") && plates.contains("星辰物语吧") && plates.contains("花园物语吧"));
        assertEquals("热门话题", text(row(list, 4), R.id.plate_name));
        assertEquals("新版本更新内容汇总", text(row(list, themeAt(list, "1")), R.id.forum_theme_title).trim());
        scrollToEnd(list);
        // One page adds 10 items, taking 16 to 26. The loop then keeps paging until the last row's
        // footer shows the all-loaded text.
        assertEquals(26, list.getAdapter().getItemCount());
        while (!text(row(list, list.getAdapter().getItemCount() - 1), R.id.bottom_loading).equals("已全部加载")) scrollToEnd(list);

        // The theme is changed in the server's state, so the refreshed title can only come from a
        // new request. finally restores the old title even when an assertion fails.
        JsonObject first = theme("1");
        String title = first.get("title").getAsString();
        first.addProperty("title", "刷新后的标题");
        try {
            list.scrollToPosition(0);
            wait(1);
            pull(main.findViewById(R.id.refreshLayout));
            // Refresh drops the loaded pages and returns to 16 items with the loading footer at
            // index 15. Paging then starts over, and one scroll reaches 26 again.
            waitUntil(() -> list.getAdapter().getItemCount() == 16);
            assertEquals("刷新后的标题", text(row(list, themeAt(list, "1")), R.id.forum_theme_title).trim());
            assertEquals("正在加载…", text(row(list, 15), R.id.bottom_loading));
            scrollToEnd(list);
            assertEquals(26, list.getAdapter().getItemCount());
        } finally {
            first.addProperty("title", title);
        }
    }

    @Test
    public void morePlatesListsEveryGamePlateAndOpensOne() throws Exception {
        MainActivity main = forumTab();
        RecyclerView list = main.findViewById(R.id.forum_list);
        // The more-plates link sits in row 2 of the forum list.
        click(row(list, 2).findViewById(R.id.game_more_plate));
        ForumPlateView plates = next(main, ForumPlateView.class);
        RecyclerView plateList = plates.findViewById(R.id.forum_plate_recyclerview);
        // The first page gives 11 rows and one scroll gives 13, with a plate at index 11. The
        // refresh must bring the count back to 11.
        assertEquals(11, rows(plateList, 0).size());
        assertEquals("星辰物语吧", text(row(plateList, 0), R.id.forum_plate_title));
        scrollToEnd(plateList);
        assertEquals(13, plateList.getAdapter().getItemCount());
        assertEquals("魔法学院吧", text(row(plateList, 11), R.id.forum_plate_title));
        plateList.scrollToPosition(0);
        wait(1);
        pull(plates.findViewById(R.id.refreshLayout));
        waitUntil(() -> plateList.getAdapter().getItemCount() == 11);
        click(row(plateList, 1).findViewById(R.id.forum_plate_item));
        ForumThemeView themes = next(plates, ForumThemeView.class);
        // The plate opened from row 1 is checked against plate 12. Every non-null value mapped
        // from its theme rows must be one of plate 12's ids, so no other plate's theme shows.
        List<String> ids = store().forumThemes("12").stream().map(t -> t.get("id").getAsString()).collect(Collectors.toList());
        List<?> rows = rows(themes.findViewById(R.id.forum_theme_recyclerview), 3);
        assertTrue(rows.stream().map(AppTestBase::id).filter(Objects::nonNull).allMatch(ids::contains));
    }

    @Test
    public void plateShowsPinnedAllAndEssenceThemesByPage() {
        MainActivity main = forumTab();
        RecyclerView list = main.findViewById(R.id.forum_list);
        click(row(list, 3).findViewById(R.id.game_view_one));
        ForumThemeView themes = next(main, ForumThemeView.class);
        RecyclerView themeList = themes.findViewById(R.id.forum_theme_recyclerview);
        List<JsonObject> all = store().forumThemes("11");
        // Themes with top "1" are pinned and appear together in row 0, and row 1 holds the
        // all/essence switch. Then come at most 10 normal themes and a footer, so 14 normal themes
        // would give a first page of 2 + 10 + 1 = 13 rows.
        long normal = all.stream().filter(t -> !t.get("top").getAsString().equals("1")).count();
        assertEquals(2 + Math.min(10, normal) + 1, rows(themeList, 0).size());
        String pinned = texts(row(themeList, 0));
        assertTrue(pinned, pinned.contains("新版本更新内容汇总") && pinned.contains("官方活动来啦"));
        scrollToEnd(themeList);
        // A single scroll must load every remaining normal theme, bringing the count to 2 + normal
        // + 1.
        assertEquals(2 + normal + 1, themeList.getAdapter().getItemCount());

        click(row(themeList, 1).findViewById(R.id.theme_type_essence));
        // The essence filter leaves two themes between the two fixed rows and the footer.
        // Switching back to all returns to the first-page size.
        waitUntil(() -> themeList.getAdapter().getItemCount() == 2 + 2 + 1);
        assertEquals("分享一下我的阵容", text(row(themeList, 2), R.id.forum_theme_title));
        assertEquals("截图分享", text(row(themeList, 3), R.id.forum_theme_title));
        click(row(themeList, 1).findViewById(R.id.theme_type_all));
        waitUntil(() -> themeList.getAdapter().getItemCount() == 2 + Math.min(10, normal) + 1);
        // The first child of forum_top_add is the first pinned theme. The detail list is awaited
        // until it holds more than its header.
        click(((ViewGroup) row(themeList, 0).findViewById(R.id.forum_top_add)).getChildAt(0));
        ForumThemeDetailActivity detail = next(themes, ForumThemeDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.comments_list);
        waitUntil(() -> comments.getAdapter().getItemCount() > 1);
        assertEquals("新版本更新内容汇总", text(row(comments, 0), R.id.theme_detail_title));
    }

    @Test
    public void readsAThemeWithPagedRepliesAndOpensAnImage() throws Exception {
        MainActivity main = forumTab();
        ForumThemeDetailActivity detail = openTheme(main, "1");
        RecyclerView list = detail.findViewById(R.id.comments_list);
        View header = row(list, 0);
        assertEquals("新版本更新内容汇总", text(header, R.id.theme_detail_title));
        assertTrue(text(header, R.id.theme_detail_content).contains("大家怎么看"));
        // The header, five top-level replies and a footer make 7 items on the first page.
        assertEquals(1 + 5 + 1, list.getAdapter().getItemCount());
        assertEquals("第1楼：很好玩，画面不错！", text(row(list, 1), R.id.comments_item_content));
        // Only replies whose parent is "0" are floors. Paging stops at floors + 2 items, counting
        // the header and footer, which puts floor 12 at row 12 and the footer at row 13.
        long floors = store().forumReplies("1").stream().filter(r -> r.get("parent").getAsString().equals("0")).count();
        while (list.getAdapter().getItemCount() < floors + 2) scrollToEnd(list);
        assertEquals("第12楼：值得一玩。", text(row(list, 12), R.id.comments_item_content));
        assertEquals("已全部加载", text(row(list, 13), R.id.bottom_loading));
        list.scrollToPosition(0);
        wait(1);
        // After refresh the list is back to its first page of 7 items. One scroll must then place
        // floor 6 at row 6, so paging restarts from the second page.
        pull(detail.findViewById(R.id.refreshLayout));
        wait(3);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 5 + 1);
        scrollToEnd(list);
        assertEquals("6楼", text(row(list, 6), R.id.comments_item_floor));

        // The theme body is a Spanned, and clicking its first ClickableSpan opens
        // ForumBigImageActivity with the image URL in img_url.
        Spanned content = (Spanned) ((TextView) header.findViewById(R.id.theme_detail_content)).getText();
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(header);
        ForumBigImageActivity big = next(detail, ForumBigImageActivity.class);
        assertTrue(big.getIntent().getStringExtra("img_url").endsWith("/img/forum/1_1.png"));
    }

    @Test
    public void supportsAndOpposesAThemeAndAReply() {
        MainActivity main = forumTab();
        ForumThemeDetailActivity detail = openTheme(main, "3");
        RecyclerView list = detail.findViewById(R.id.comments_list);
        JsonObject theme = theme("3");
        JsonObject floor = store().forumReplies("3").get(0);
        // Theme 3 starts with 2 likes. Liking raises it to 3 and stores 1; voting against brings
        // it back to 2 and stores 2, so the switch drops the earlier like.
        assertEquals("2", text(row(list, 0), R.id.theme_detail_support_num));
        click(row(list, 0).findViewById(R.id.theme_detail_support_icon));
        waitUntil(() -> text(row(list, 0), R.id.theme_detail_support_num).equals("3"));
        assertEquals(1, vote(theme));
        click(row(list, 0).findViewById(R.id.theme_detail_against));
        waitUntil(() -> text(row(list, 0), R.id.theme_detail_support_num).equals("2"));
        assertEquals(2, vote(theme));

        // On the first floor a second tap on like withdraws the vote: the count goes from "1" to
        // empty text, and the stored vote goes from 1 to 0.
        click(row(list, 1).findViewById(R.id.comments_support_icon));
        waitUntil(() -> text(row(list, 1), R.id.comments_support_num).equals("1"));
        assertEquals(1, vote(floor));
        click(row(list, 1).findViewById(R.id.comments_support_icon));
        waitUntil(() -> text(row(list, 1), R.id.comments_support_num).isEmpty());
        assertEquals(0, vote(floor));
    }

    @Test
    public void repliesToAThemeAndSeesTheReplyAfterReload() {
        MainActivity main = forumTab();
        ForumThemeDetailActivity detail = openTheme(main, "5");
        RecyclerView list = detail.findViewById(R.id.comments_list);
        // Theme 5 starts with no replies, so row 1 is the footer showing the no-replies text.
        assertEquals("暂无回复", text(row(list, 1), R.id.bottom_loading));
        click(detail.findViewById(R.id.reply_theme));
        ForumReplyThemeView reply = next(detail, ForumReplyThemeView.class);
        ((TextView) reply.findViewById(R.id.editor)).setText("今天也签到了");
        click(reply.findViewById(R.id.reply_detail_post));
        waitUntil(reply::isFinishing);
        JsonObject floor = store().forumReplies("5").get(0);
        assertEquals("今天也签到了", floor.get("content").getAsString());
        assertEquals(me(), floor.get("uid").getAsString());

        // Robolectric does not deliver the reply screen's result to the detail screen, so it is
        // passed by hand. The reload then shows the header, the new floor as 1楼 and the footer, 3
        // items in all.
        shadowOf(detail).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("今天也签到了", text(row(list, 1), R.id.comments_item_content));
        assertEquals("1楼", text(row(list, 1), R.id.comments_item_floor));
    }

    @Test
    public void opensAnAuthorsProfileFromTheListsAndTheTheme() {
        MainActivity main = forumTab();
        RecyclerView list = main.findViewById(R.id.forum_list);
        // The author icon on a theme row in the forum list, in the plate's theme list and in theme
        // 1's header each open PlayerDetailActivity, for authors 3, 5 and 2.
        click(row(list, themeAt(list, "2")).findViewById(R.id.forum_user_icon));
        assertProfile(next(main, PlayerDetailActivity.class), "3", "玩家小明");

        click(row(list, 3).findViewById(R.id.game_view_one));
        ForumThemeView themes = next(main, ForumThemeView.class);
        RecyclerView themeList = themes.findViewById(R.id.forum_theme_recyclerview);
        click(row(themeList, themeAt(themeList, "4")).findViewById(R.id.forum_user_icon));
        assertProfile(next(themes, PlayerDetailActivity.class), "5", "星空");

        ForumThemeDetailActivity detail = openTheme(main, "1");
        click(row(detail.findViewById(R.id.comments_list), 0).findViewById(R.id.theme_detail_icon));
        assertProfile(next(detail, PlayerDetailActivity.class), "2", "官方客服");
    }

    /**
     * The profile intent must carry the author's did and nickname, is_follow "0", and an avatar
     * URL ending in /img/avatar/<did>.png. So did "3" expects /img/avatar/3.png.
     */
    static void assertProfile(Activity profile, String did, String nickname) {
        Intent i = profile.getIntent();
        assertEquals(did, i.getStringExtra("did"));
        assertEquals(nickname, i.getStringExtra("nickname"));
        assertEquals("0", i.getStringExtra("is_follow"));
        assertTrue(i.getStringExtra("header").endsWith("/img/avatar/" + did + ".png"));
    }
}
