/*
 * Exercises a game's detail screen and the screens it starts, under Robolectric against the test
 * server: reaching the detail from the recommend list or launching it directly, then following
 * each control to its next activity, popup or server change. detail launches with an appid extra
 * and waits for the game's name from the store, so tests using it begin on a loaded page; game and
 * marked read the store for the expected texts and states. Effects are checked both on screen and
 * in the server's records: bug reports, appointments, favourites and comments.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import dalmeno.maoweicao.activity.FullScreenActivity;
import dalmeno.maoweicao.activity.GameCommentActivity;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.activity.GameIntroductionActivity;
import dalmeno.maoweicao.activity.GameVideoActivity;
import dalmeno.maoweicao.activity.IndividualCategoryActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.activity.WebViewActivity;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.custom.SuggestionListView;

/** A game's detail page, what it opens, and the game's comments. */
public class GameDetailTest extends AppTestBase {

    /** The detail page as every game row opens it (extra appid), with the server's answer shown. */
    private static GameDetailActivity detail(String appid) {
        // appid is the extra the tests give the detail screen; the wait on pt_name means the
        // server's answer is bound to the views before the caller looks.
        GameDetailActivity d = launch(GameDetailActivity.class, new Intent(app(), GameDetailActivity.class).putExtra("appid", appid));
        waitUntil(() -> shows(d, game(appid, "pt_name")));
        return d;
    }

    private static String game(String appid, String key) {
        // Throws if the store's record lacks key, since Gson's get then returns null.
        return store().game(appid).get(key).getAsString();
    }

    /** The recommend tab's list, loaded. */
    private static SuggestionListView feed(MainActivity main) {
        SuggestionListView feed = main.findViewById(R.id.suggestion_listview);
        // Waits until the feed's adapter holds at least one game.
        waitUntil(() -> feed.get_adapter().getDataList().size() > 0);
        return feed;
    }

    @Test
    public void aListRowOpensTheDetailWithTheServersData() {
        MainActivity main = startApp();
        SuggestionListView feed = feed(main);
        ListView rows = (ListView) feed.getListView();
        int row = 0;
        while (!feed.get_adapter().getDataList().get(row).getGameName().equals("剑影江湖")) row++;
        // The click goes through the ListView so its item listener runs as for a tap.
        rows.performItemClick(feed.get_adapter().getView(row, null, rows), row, 0);
        GameDetailActivity d = next(main, GameDetailActivity.class);
        // 剑影江湖 is game 3 in the store; its score line shows once the detail has loaded.
        waitUntil(() -> shows(d, "评分：" + game("3", "pt_score")));
        for (String s : new String[]{"剑影江湖", "2.38MB", "版本：1.3.0", "单机", "养成", "评论", "收藏", "反馈"})
            assertTrue(s, shows(d, s));
        assertTrue(texts(d.findViewById(R.id.game_detail_desc)).startsWith("剑影江湖是一款体育竞速游戏"));
        // no video, not an upcoming game: neither control shows
        assertFalse(shows(d, "视频") || shows(d, "预约"));
    }

    /** On the server: the guest's appointment ("预约") or favourite of the game. */
    private static boolean marked(String control, String appid) {
        // Only 预约 reads appointments; any other control name is read as a favourite.
        return control.equals("预约") ? store().isAppointed(me(), appid) : store().isFavourite(me(), appid);
    }

    @Test
    public void appointAndFavouriteFromTheDetail() {
        startApp();   // signs in (as the guest)
        GameDetailActivity d = detail("21");
        // Each pair is {label when unset, label when set}; two rounds per control, starting from
        // whatever the server holds, toggle it and back, leaving the state as found.
        for (String[] c : new String[][]{{"预约", "已预约"}, {"收藏", "已收藏"}})
            for (int i = 0; i < 2; i++) {
                boolean was = marked(c[0], "21");
                // Taps the label matching the current state: with was false it taps 预约 and waits
                // for 已预约.
                tap(d, c[was ? 1 : 0]);
                waitUntil(() -> shows(d, c[was ? 0 : 1]));
                assertEquals(!was, marked(c[0], "21"));
            }
    }

    @Test
    public void screenshotsFullScreenSwipeAndTapToClose() throws Exception {
        GameDetailActivity d = detail("1");
        // The banner's first child is the screenshots' ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) d.findViewById(R.id.game_detail_banner)).getChildAt(0);
        // Page 1 is clicked, so the full screen opens at position 1 of the 3 screenshots.
        click(page(d, pager, 1));
        FullScreenActivity full = next(d, FullScreenActivity.class);
        assertEquals("3", full.getIntent().getStringExtra("count"));
        assertTrue(full.getIntent().getStringExtra("image2").endsWith("/img/shot/1_3.png"));
        // position is read by reflection after each swipe, since the activity offers no getter.
        java.lang.reflect.Field position = FullScreenActivity.class.getDeclaredField("position");
        position.setAccessible(true);
        assertEquals(1, position.getInt(full));
        swipe(full, 400, 100);   // to the next screenshot
        assertEquals(2, position.getInt(full));
        swipe(full, 400, 100);   // already the last
        assertEquals(2, position.getInt(full));
        // A rightward swipe goes back one.
        swipe(full, 100, 400);
        assertEquals(1, position.getInt(full));
        assertFalse(full.isFinishing());
        swipe(full, 200, 200);   // a tap
        assertTrue(full.isFinishing());
    }

    private static void swipe(Activity a, float fromX, float toX) {
        // Down and up share down time t, the up 100 ms later at the same y, so only the x distance
        // decides swipe or tap; equal x gives a tap.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        idle();
    }

    @Test
    public void fullIntroduction() {
        GameDetailActivity d = detail("1");
        tap(d, "详情");
        GameIntroductionActivity intro = next(d, GameIntroductionActivity.class);
        String all = texts(intro.getWindow().getDecorView());
        for (String s : new String[]{"星辰物语", "和朋友一起来玩吧！", "适合12岁以上玩家", "1.1.0", "1.125MB", "中文", "猫爪工作室", "100037下载"})
            assertTrue(s, all.contains(s));
        click(intro.findViewById(R.id.game_introduction_close));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void watchTheVideo() {
        GameDetailActivity d = detail("1");
        tap(d, "视频");
        GameVideoActivity video = next(d, GameVideoActivity.class);
        // The player container's first child is the VideoView, checked against pt_video from the
        // store.
        VideoView player = (VideoView) ((ViewGroup) video.findViewById(R.id.game_video_supervideo_player)).getChildAt(0);
        assertTrue(shadowOf(player).getVideoURIString().endsWith(game("1", "pt_video")));
        tap(video, "全屏");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        // Leaving full screen finishes the video screen rather than only rotating back.
        tap(video, "退出全屏");
        assertTrue(video.isFinishing());
    }

    @Test
    public void aTagOpensItsGames() {
        GameDetailActivity d = detail("1");
        tap(d, "单机");
        Intent intent = next(d, IndividualCategoryActivity.class).getIntent();
        assertEquals("tag", intent.getStringExtra("flag"));
        // The started screen's intent is launched again to load the tag's games.
        IndividualCategoryActivity games = launch(IndividualCategoryActivity.class, intent);
        // The 单机 list holds 天空之岛 and 剑影江湖 but not 猫咪大冒险.
        waitUntil(() -> shows(games, "天空之岛"));
        assertTrue(shows(games, "单机") && shows(games, "剑影江湖"));
        assertFalse(shows(games, "猫咪大冒险"));
    }

    @Test
    public void reportAProblemPopup() {
        GameDetailActivity d = detail("2");
        tap(d, "反馈");
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View v = popup.getContentView();
        assertTrue(texts(v).contains("反馈游戏问题"));
        ImageView box = v.findViewById(R.id.judge_the_game_image11);
        // The first option toggles: one click shows the yes checkbox drawable, the next the no
        // one, so it ends unchecked.
        for (String mipmap : new String[]{"judge_the_game_checkbox_yes", "judge_the_game_checkbox_no"}) {
            click(v.findViewById(R.id.judge_the_game_layout11));
            assertEquals(mipmap, app().getResources().getResourceEntryName(shadowOf(box.getDrawable()).getCreatedFromResId()));
        }
        click(v.findViewById(R.id.judge_the_game_layout21));
        click(v.findViewById(R.id.judge_the_game_layout41));
        ((EditText) v.findViewById(R.id.judge_the_game_judge_content)).setText("一进游戏就退出");
        ((EditText) v.findViewById(R.id.judge_the_game_personal_tel)).setText("13800000000");
        // Counted before sending, so the new report sits at index reports whatever earlier tests
        // left.
        int reports = store().bugReports().size();
        click(v.findViewById(R.id.judge_the_game_commit_btn));
        toast("提交成功!");
        assertFalse(popup.isShowing());
        List<JsonObject> sent = store().bugReports();
        assertEquals(reports + 1, sent.size());
        // Content is appid:2, then the checked options and the text, space-separated; option 11
        // ended unchecked, so only 21 and 41 appear.
        assertEquals("appid:2 闪退 广告过多 一进游戏就退出", sent.get(reports).get("content").getAsString());
        assertEquals("13800000000", sent.get(reports).get("phone").getAsString());

        // cancel closes a new popup, and sends nothing
        tap(d, "反馈");
        // A new popup is read, since the first was dismissed on commit.
        PopupWindow again = shadowOf(app()).getLatestPopupWindow();
        click(again.getContentView().findViewById(R.id.judge_the_game_cancel_btn));
        assertFalse(again.isShowing());
        assertEquals(reports + 1, store().bugReports().size());
    }

    @Test
    public void noApkOpensTheStorePage() {
        GameDetailActivity d = detail("17");
        // With the float text gone, the float button opens a web view on the store page for game
        // 17.
        assertEquals(View.GONE, d.findViewById(R.id.custom_game_detail_float_text).getVisibility());
        click(d.findViewById(R.id.custom_game_detail_float_layout));
        WebViewActivity web = next(d, WebViewActivity.class);
        assertTrue(shows(web, "天空之岛"));
        assertTrue(shadowOf(web.webview_web_view).getLastLoadedUrl().endsWith("/web/store/apple/17"));
    }

    /** The comment count the recommend tab shows for game 1. */
    private static String comments(SuggestionListView feed) {
        // Empty when game 1 isn't in the feed, which parseInt below would reject.
        for (SuggestionGameBean b : feed.get_adapter().getDataList()) if (b.getAppid().equals("1")) return b.getComments();
        return "";
    }

    @Test
    public void readPostReplyLikeAndReportComments() {
        SuggestionListView feed = feed(startApp());
        int count = Integer.parseInt(comments(feed));
        GameDetailActivity d = detail("1");
        tap(d, "评论");
        GameCommentActivity c = next(d, GameCommentActivity.class);
        waitUntil(() -> shows(c, "很好玩，画面不错！"));
        // a face from the emoji panel, then words
        click(c.comment_emoji_btn);
        // Laid out so the emoji grid has a child view to click.
        layout(c);
        click(c.emojiGridView.getChildAt(0));
        // nanoTime makes the text unique across runs, so lookups by text find only this comment.
        c.comment_enter_edit.append("评论" + System.nanoTime());
        String text = c.comment_enter_edit.getText().toString();
        // The first emoji of the panel leads the text, ahead of the words.
        assertTrue(text.startsWith(c.emojiconAdapter.getDataList().get(0).getEmoji()));
        click(c.comment_send_msg_btn);
        toast("评论成功！");
        waitUntil(() -> shows(c, text));
        // the "status" broadcast reloads the recommend tab, which shows the new count
        waitUntil(() -> comments(feed).equals(String.valueOf(count + 1)));
        // reply: open the row's actions, tap reply, write after the prefilled "回复@官方客服:"
        click(inRow(c, "很好玩，画面不错！", R.id.comment_click_layout));
        click(inRow(c, "很好玩，画面不错！", R.id.comment_reply));
        assertEquals("回复@官方客服:", c.comment_enter_edit.getText().toString());
        c.comment_enter_edit.append("同意");
        click(c.comment_send_msg_btn);
        waitUntil(() -> shows(c, "回复@官方客服:同意"));
        // reply mode ends with the reply: the next words are a comment of their own
        c.comment_enter_edit.append("也推荐给朋友了");
        assertEquals("也推荐给朋友了", c.comment_enter_edit.getText().toString());
        click(c.comment_send_msg_btn);
        waitUntil(() -> shows(c, "也推荐给朋友了"));
        // like, copy and report the own comment
        click(inRow(c, text, R.id.comment_yes_icon));
        // A count of 1 means only this user liked it, matching likers below.
        waitUntil(() -> ((TextView) inRow(c, text, R.id.comment_yes_num)).getText().toString().equals("1"));
        click(inRow(c, text, R.id.comment_click_layout));
        click(inRow(c, text, R.id.comment_copy));
        assertEquals(text, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(inRow(c, text, R.id.comment_report));
        toast("举报成功!");
        List<JsonObject> all = store().gameComments("1");
        JsonObject mine = all.stream().filter(o -> o.get("content").getAsString().equals(text)).findFirst().get();
        // An own top-level comment has uid me() and puid 0.
        assertEquals(me() + "/0", mine.get("uid").getAsString() + "/" + mine.get("puid").getAsString());
        assertEquals("[\"" + me() + "\"]", mine.get("likers").toString());
        assertEquals("[\"" + me() + "\"]", mine.get("reports").toString());
        // The reply is stored without its 回复@官方客服: prefix and with puid 2, the replied commenter's
        // id; the follow-up has puid 0.
        assertTrue(all.stream().anyMatch(o -> o.get("content").getAsString().equals("同意") && o.get("puid").getAsString().equals("2")));
        assertTrue(all.stream().anyMatch(o -> o.get("content").getAsString().equals("也推荐给朋友了") && o.get("puid").getAsString().equals("0")));
        // the commenter's avatar opens their profile
        click(inRow(c, "很好玩，画面不错！", R.id.comment_user_icon));
        // did 2 is the same id the reply's puid carried.
        assertEquals("2", opened(c, PlayerDetailActivity.class).getStringExtra("did"));
    }
}
