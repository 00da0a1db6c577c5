package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dalmeno.maoweicao.activity.CategoryListActivity;
import dalmeno.maoweicao.activity.ChartActivity;
import dalmeno.maoweicao.activity.CriticRankActivity;
import dalmeno.maoweicao.activity.FindAppCategoryActivity;
import dalmeno.maoweicao.activity.FindAppointActivity;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.activity.GameTestActivity;
import dalmeno.maoweicao.activity.IndividualCategoryActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.activity.SuggestionGamerActivity;
import dalmeno.maoweicao.activity.ThemeCommentActivity;
import dalmeno.maoweicao.activity.TopicCategoryActivity;
import dalmeno.maoweicao.activity.TopicDetailActivity;
import dalmeno.maoweicao.activity.WebViewActivity;
import dalmeno.maoweicao.custom.RankListView;
import stubserver.StubServer;
import stubserver.Store;

/** Jobs 8-18: the discover tab and what it opens. */
public class DiscoverTest extends AppTestBase {

    /** The user has touched the screen: lists keep no key selection that scrolls them. */
    @Before
    public void touched() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void untouched() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    // ---- the user's hands: lay the screen out, find a shown text, tap it ----

    static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
    }

    static boolean shows(Activity a, String text) {
        layout(a);
        return find(a.getWindow().getDecorView(), text) != null;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps the shown text: the nearest clickable view holding it, or else its row of a list. */
    static void tap(Activity a, String text) {
        layout(a);
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("not shown: " + text, v);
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

    /** The view with this id in the list row that shows the text. */
    static View inRow(Activity a, String text, int id) {
        layout(a);
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("not shown: " + text, v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** The screen the user reached from {@code from}, with the Intent the app built. */
    static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Store store() {
        return StubServer.start().store();
    }

    static String me() {
        return user.UserInfo.getUserInfo().getId();
    }

    /** The app started, on the discover tab with its page loaded. */
    static MainActivity discover() {
        MainActivity main = startApp();
        click(((LinearLayout) main.findViewById(R.id.main_feature_tabbar)).getChildAt(1));
        waitUntil(() -> shows(main, "玩家小明"));
        return main;
    }

    // ---- the jobs ----

    @Test
    public void job8_discoverPageShowsEverySectionAndRetriesWhenOffline() {
        MainActivity main = startApp();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(((LinearLayout) main.findViewById(R.id.main_feature_tabbar)).getChildAt(1));
        tap(main, "网络不给力，点击重试");
        assertEquals(View.GONE, main.findViewById(R.id.fragment_find_list).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(main, "网络不给力，点击重试");
        waitUntil(() -> shows(main, "玩家小明"));
        // new-in, appointments, featured topic and its author, topic strip, beta, garden, players
        for (String s : new String[]{"星辰物语", "星际舰队", "冬日暖心游戏合集", "猫小编", "十款好玩的单机", "深海迷城", "幻想王国", "玩家小明"})
            assertTrue(s, shows(main, s));
    }

    @Test
    public void job9_bannerOpensAGameOrAWebPage() {
        MainActivity main = discover();
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_find_banner)).getChildAt(0);
        click(page(main, pager, 0));
        GameDetailActivity game = launch(GameDetailActivity.class, opened(main, GameDetailActivity.class));
        waitUntil(() -> shows(game, "星辰物语"));
        click(page(main, pager, 1));
        WebViewActivity web = launch(WebViewActivity.class, opened(main, WebViewActivity.class));
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_web_view)).getLastLoadedUrl().endsWith("/web/event/2"));
    }

    private static View page(Activity a, ViewPager pager, int i) {
        pager.setCurrentItem(i, false);
        layout(a);
        for (int c = 0; c < pager.getChildCount(); c++)
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) return pager.getChildAt(c);
        throw new AssertionError("no page " + i);
    }

    @Test
    public void job10_sectionHeaderOpensTheFullList() {
        MainActivity main = discover();
        tap(main, "热门游戏");
        FindAppCategoryActivity list = launch(FindAppCategoryActivity.class, opened(main, FindAppCategoryActivity.class));
        waitUntil(() -> shows(list, "猫咪大冒险"));
        assertTrue(shows(list, "热门游戏"));
        tap(list, "猫咪大冒险");
        assertEquals("2", opened(list, GameDetailActivity.class).getStringExtra("appid"));
    }

    @Test
    public void job11_appointAnUpcomingGameAndCancel() {
        MainActivity main = discover();
        tap(main, "新游预约");
        FindAppointActivity list = launch(FindAppointActivity.class, opened(main, FindAppointActivity.class));
        waitUntil(() -> shows(list, "星际舰队"));
        String[] toasts = {"预约成功！", "取消预约成功！"};
        boolean before = store().isAppointed(me(), "19");
        for (int i = 0; i < 2; i++) {
            click(inRow(list, "星际舰队", R.id.individual_appoint_item_btn));
            String toast = toasts[before ? 1 - i % 2 : i % 2];
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before == (i % 2 == 1), store().isAppointed(me(), "19"));
        }
    }

    @Test
    public void job12_browseByCategory() {
        MainActivity main = discover();
        click(main.findViewById(R.id.suggestion_title_category_btn));
        CategoryListActivity categories = launch(CategoryListActivity.class, opened(main, CategoryListActivity.class));
        waitUntil(() -> shows(categories, "休闲益智"));
        tap(categories, "休闲益智");
        Intent intent = opened(categories, IndividualCategoryActivity.class);
        assertEquals("classid", intent.getStringExtra("flag"));
        IndividualCategoryActivity games = launch(IndividualCategoryActivity.class, intent);
        waitUntil(() -> shows(games, "魔法学院"));
        assertFalse(shows(games, "星辰物语"));
    }

    @Test
    public void job13_rankingsByNationAndType() {
        MainActivity main = discover();
        click(main.findViewById(R.id.find_chart_btn));
        ChartActivity chart = launch(ChartActivity.class, opened(main, ChartActivity.class));
        waitUntil(() -> shows(chart, "星辰物语"));
        tap(chart, "海外");
        waitUntil(() -> shows(chart, "忍者之路"));   // its first chart, 畅销榜
        tap(chart, "期待榜");
        waitUntil(() -> shows(chart, "像素农场"));
        assertFalse(shows(chart, "星辰物语"));
    }

    @Test
    public void job14_topicsListHeaderGamesAndLatestComments() {
        MainActivity main = discover();
        tap(main, "往期专题");
        TopicCategoryActivity topics = launch(TopicCategoryActivity.class, opened(main, TopicCategoryActivity.class));
        waitUntil(() -> shows(topics, "十款好玩的单机"));
        tap(topics, "十款好玩的单机");
        TopicDetailActivity topic = launch(TopicDetailActivity.class, opened(topics, TopicDetailActivity.class));
        waitUntil(() -> shows(topic, "好专题！"));
        for (String s : new String[]{"十款好玩的单机", "猫小编", "极速足球", "忍者之路", "1条"}) assertTrue(s, shows(topic, s));
        tap(topic, "忍者之路");
        assertEquals("16", opened(topic, GameDetailActivity.class).getStringExtra("appid"));
    }

    @Test
    public void job15_commentOnATopicReplyLikeAndReport() {
        startApp();   // signs in (as the guest)
        TopicDetailActivity topic = launch(TopicDetailActivity.class, new Intent(app(), TopicDetailActivity.class).putExtra("theme_id", "1"));
        click(topic.findViewById(R.id.theme_detail_critic_area));
        ThemeCommentActivity c = launch(ThemeCommentActivity.class, opened(topic, ThemeCommentActivity.class));
        waitUntil(() -> shows(c, "剧情有点短，期待更新。"));
        EditText edit = c.findViewById(R.id.theme_comment_enter_edit);
        edit.setText("专题不错");
        click(c.findViewById(R.id.theme_comment_send_msg_btn));
        waitUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()) && shows(c, "专题不错"));
        // reply: open the row's actions, tap reply, write after the prefilled "回复@玩家小明:"
        click(inRow(c, "剧情有点短，期待更新。", R.id.comment_click_layout));
        click(inRow(c, "剧情有点短，期待更新。", R.id.comment_reply));
        assertEquals("回复@玩家小明:", edit.getText().toString());
        edit.append("同感");
        click(c.findViewById(R.id.theme_comment_send_msg_btn));
        waitUntil(() -> shows(c, "回复:@玩家小明:同感"));
        List<JsonObject> all = store().topicComments("1");
        assertTrue(all.stream().anyMatch(o -> o.get("content").getAsString().equals("专题不错") && o.get("uid").getAsString().equals(me())));
        assertTrue(all.stream().anyMatch(o -> o.get("content").getAsString().equals("同感") && o.get("puid").getAsString().equals("3")));
        // like and report the comment "剧情有点短，期待更新。" (id 2, 3 likes)
        click(inRow(c, "剧情有点短，期待更新。", R.id.comment_yes_icon));
        waitUntil(() -> ((TextView) inRow(c, "剧情有点短，期待更新。", R.id.comment_yes_num)).getText().toString().equals("4"));
        click(inRow(c, "剧情有点短，期待更新。", R.id.comment_report));
        waitUntil(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject liked = store().topicComments("1").stream().filter(o -> o.get("id").getAsString().equals("2")).findFirst().get();
        assertTrue(liked.get("likers").toString().contains("\"" + me() + "\""));
        assertTrue(liked.get("reports").toString().contains("\"" + me() + "\""));
    }

    @Test
    public void job16_recommendedPlayersFollowUnfollowAndProfile() {
        MainActivity main = discover();
        tap(main, "玩家推荐");
        SuggestionGamerActivity players = launch(SuggestionGamerActivity.class, opened(main, SuggestionGamerActivity.class));
        waitUntil(() -> shows(players, "玩家小明"));
        boolean before = store().isFollowing(me(), "3");
        for (int i = 0; i < 2; i++) {
            boolean now = before == (i == 1);
            click(inRow(players, "玩家小明", R.id.concern_item_btn));
            waitUntil(() -> ((TextView) inRow(players, "玩家小明", R.id.concern_item_btn)).getText().toString().equals(now ? "已关注" : "关注"));
            assertEquals(now, store().isFollowing(me(), "3"));
        }
        click(inRow(players, "玩家小明", R.id.concern_item_image));
        PlayerDetailActivity player = launch(PlayerDetailActivity.class, opened(players, PlayerDetailActivity.class));
        waitUntil(() -> shows(player, "玩家小明"));
    }

    @Test
    public void job17_criticRankingsThisWeekAndHistory() {
        CriticRankActivity rank = launch(CriticRankActivity.class);
        ViewPager pager = rank.findViewById(R.id.critic_rank_viewpager);
        waitUntil(() -> shows(rank, "玩家小明"));
        tap(rank, "历史排行");
        assertEquals(1, pager.getCurrentItem());
        RankListView history = (RankListView) page(rank, pager, 1);
        waitUntil(() -> history.get_listView().getCount() > 1);
    }

    @Test
    public void job18_betaTestScreen() {
        GameTestActivity test = launch(GameTestActivity.class);
        for (String s : new String[]{"新游测试", "正在招募", "我的测试"}) assertTrue(s, shows(test, s));
    }
}
