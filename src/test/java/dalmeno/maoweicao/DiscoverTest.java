/*
 * Robolectric tests that drive the app's discover tab and the screens its sections open. Each test
 * either reaches the loaded page through discover() or launches a screen directly, then taps
 * through the UI. It checks what the screen shows, the extras on the intent it started, or the
 * Store state that a button changed. The appointment and follow tests toggle twice, so the Store
 * ends as it began. The featured-topic test restores its flags in a finally block.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import stubserver.Store;

/** The discover tab and what it opens. */
public class DiscoverTest extends AppTestBase {

    /** The app started, on the discover tab with its page loaded. */
    static MainActivity discover() {
        // The wait is on the players section's name. The existing comment below calls players the
        // last section, so the sections above it are in place when callers check them.
        MainActivity main = startApp();
        tab(main, 1);
        waitUntil(() -> shows(main, "玩家小明"));
        return main;
    }

    // ---- the jobs ----

    @Test
    public void discoverPageShowsEverySectionAndRetriesWhenOffline() {
        MainActivity main = startApp();
        // The active network is kept so it can be put back later. Setting it to null makes the app
        // see no connection, so the tab shows the retry text instead of loading the list.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tab(main, 1);
        tap(main, "网络不给力，点击重试");
        // While offline, the retry tap must not load anything: the list view stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.fragment_find_list).getVisibility());
        // With the saved network restored, the same retry text loads the whole page.
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(main, "网络不给力，点击重试");
        waitUntil(() -> shows(main, "玩家小明"));
        // new-in, appointments, featured topic and its author, topic strip, beta, garden, players
        for (String s : new String[]{"星辰物语", "星际舰队", "冬日暖心游戏合集", "猫小编", "十款好玩的单机", "深海迷城", "幻想王国", "玩家小明"})
            assertTrue(s, shows(main, s));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withoutAFeaturedTopicTheLaterSectionsStillShow() throws Exception {
        // The Store's topics map is private, so it is read by reflection. Every topic whose
        // is_recommend is "1" is collected first and only then flipped to "0", so the page loads
        // with no featured topic.
        Field f = Store.class.getDeclaredField("topics");
        f.setAccessible(true);
        List<JsonObject> featured = new ArrayList<>();
        for (JsonObject t : ((Map<String, JsonObject>) f.get(store())).values())
            if (t.get("is_recommend").getAsString().equals("1")) featured.add(t);
        featured.forEach(t -> t.addProperty("is_recommend", "0"));
        // The finally block sets each collected topic back to "1" even if an assertion fails, so
        // later tests see the featured topic again.
        try {
            MainActivity main = discover();   // the players, the last section
            for (String s : new String[]{"十款好玩的单机", "深海迷城", "幻想王国"}) assertTrue(s, shows(main, s));
        } finally {
            featured.forEach(t -> t.addProperty("is_recommend", "1"));
        }
    }

    @Test
    public void bannerOpensAGameOrAWebPage() {
        MainActivity main = discover();
        // The banner's ViewPager is the first child of the banner container. Page 0 is expected to
        // open a game detail and page 1 a web page.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_find_banner)).getChildAt(0);
        click(page(main, pager, 0));
        GameDetailActivity game = next(main, GameDetailActivity.class);
        waitUntil(() -> shows(game, "星辰物语"));
        click(page(main, pager, 1));
        WebViewActivity web = next(main, WebViewActivity.class);
        // Only the end of the loaded URL is compared, so the stub server's base address does not
        // matter.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_web_view)).getLastLoadedUrl().endsWith("/web/event/2"));
    }

    @Test
    public void sectionHeaderOpensTheFullList() {
        MainActivity main = discover();
        tap(main, "热门游戏");
        FindAppCategoryActivity list = next(main, FindAppCategoryActivity.class);
        waitUntil(() -> shows(list, "猫咪大冒险"));
        assertTrue(shows(list, "热门游戏"));
        tap(list, "猫咪大冒险");
        // The game row's tap is checked through the appid extra of the intent it started; here it
        // is id 2.
        assertEquals("2", opened(list, GameDetailActivity.class).getStringExtra("appid"));
    }

    @Test
    public void appointAnUpcomingGameAndCancel() {
        MainActivity main = discover();
        tap(main, "新游预约");
        FindAppointActivity list = next(main, FindAppointActivity.class);
        waitUntil(() -> shows(list, "星际舰队"));
        String[] toasts = {"预约成功！", "取消预约成功！"};
        // The starting state is read from the Store, and each tap's expected toast and state are
        // derived from it. If before is false, i=0 picks toasts[0] and expects appointed, and i=1
        // picks toasts[1] and expects not appointed. If before is true, the index 1 - i % 2 swaps
        // them. Two taps leave game 19 as it was found.
        boolean before = store().isAppointed(me(), "19");
        for (int i = 0; i < 2; i++) {
            click(inRow(list, "星际舰队", R.id.individual_appoint_item_btn));
            toast(toasts[before ? 1 - i % 2 : i % 2]);
            assertEquals(before == (i % 2 == 1), store().isAppointed(me(), "19"));
        }
    }

    @Test
    public void browseByCategory() {
        MainActivity main = discover();
        click(main.findViewById(R.id.suggestion_title_category_btn));
        CategoryListActivity categories = next(main, CategoryListActivity.class);
        waitUntil(() -> shows(categories, "休闲益智"));
        tap(categories, "休闲益智");
        // The category screen is not followed with next(). Its intent is taken from the started
        // activities, its flag extra is checked to be "classid", and it is then launched by hand.
        Intent intent = opened(categories, IndividualCategoryActivity.class);
        assertEquals("classid", intent.getStringExtra("flag"));
        IndividualCategoryActivity games = launch(IndividualCategoryActivity.class, intent);
        waitUntil(() -> shows(games, "魔法学院"));
        // A game outside the chosen category must be missing from the list.
        assertFalse(shows(games, "星辰物语"));
    }

    @Test
    public void rankingsByNationAndType() {
        MainActivity main = discover();
        click(main.findViewById(R.id.find_chart_btn));
        ChartActivity chart = next(main, ChartActivity.class);
        waitUntil(() -> shows(chart, "星辰物语"));
        // Switching region and then chart type each reload the list. The first game's absence
        // after the last switch shows the list was replaced rather than extended.
        tap(chart, "海外");
        waitUntil(() -> shows(chart, "忍者之路"));   // its first chart, 畅销榜
        tap(chart, "期待榜");
        waitUntil(() -> shows(chart, "像素农场"));
        assertFalse(shows(chart, "星辰物语"));
    }

    @Test
    public void topicsListHeaderGamesAndLatestComments() {
        MainActivity main = discover();
        tap(main, "往期专题");
        TopicCategoryActivity topics = next(main, TopicCategoryActivity.class);
        // topics the users recommended are published at once, newest first: scroll to the editor's one
        ListView rows = topics.topic_category_listview.get_listView();
        // The adapter fills asynchronously, so the scan waits for more than two rows. Each row is
        // built through getView with no recycled view only to read its texts. setSelection scrolls
        // the matching row onto the screen so tap can find it.
        waitUntil(() -> rows.getCount() > 2);
        for (int i = 0; i < rows.getCount(); i++)
            if (texts(rows.getAdapter().getView(i, null, rows)).contains("十款好玩的单机")) rows.setSelection(i);
        waitUntil(() -> shows(topics, "十款好玩的单机"));
        tap(topics, "十款好玩的单机");
        TopicDetailActivity topic = next(topics, TopicDetailActivity.class);
        waitUntil(() -> shows(topic, "十款好玩的单机") && shows(topic, "好专题！"));   // the topic's answer, its comments' answer
        for (String s : new String[]{ "猫小编", "极速足球", "忍者之路", "1条"}) assertTrue(s, shows(topic, s));
        tap(topic, "忍者之路");
        // A game listed in the topic opens its detail with appid 16.
        assertEquals("16", opened(topic, GameDetailActivity.class).getStringExtra("appid"));
    }

    @Test
    public void commentOnATopicReplyLikeAndReport() {
        // The app is started only so a user is signed in. The topic screen is then launched
        // straight from an intent carrying theme_id "1".
        startApp();   // signs in (as the guest)
        TopicDetailActivity topic = launch(TopicDetailActivity.class, new Intent(app(), TopicDetailActivity.class).putExtra("theme_id", "1"));
        click(topic.findViewById(R.id.theme_detail_critic_area));
        ThemeCommentActivity c = next(topic, ThemeCommentActivity.class);
        waitUntil(() -> shows(c, "剧情有点短，期待更新。"));
        EditText edit = c.findViewById(R.id.theme_comment_enter_edit);
        edit.setText("专题不错");
        click(c.findViewById(R.id.theme_comment_send_msg_btn));
        toast("评论成功！");
        waitUntil(() -> shows(c, "专题不错"));
        // reply: open the row's actions, tap reply, write after the prefilled "回复@玩家小明:"
        click(inRow(c, "剧情有点短，期待更新。", R.id.comment_click_layout));
        click(inRow(c, "剧情有点短，期待更新。", R.id.comment_reply));
        // Tapping reply must prefill the edit box with the reply prefix, and the test appends its
        // text after it.
        assertEquals("回复@玩家小明:", edit.getText().toString());
        edit.append("同感");
        click(c.findViewById(R.id.theme_comment_send_msg_btn));
        waitUntil(() -> shows(c, "回复:@玩家小明:同感"));
        // The Store is checked directly. The new comment must carry the current user's uid, and
        // the reply must carry puid "3", the same id the follow test uses for this player.
        List<JsonObject> all = store().topicComments("1");
        assertTrue(all.stream().anyMatch(o -> o.get("content").getAsString().equals("专题不错") && o.get("uid").getAsString().equals(me())));
        assertTrue(all.stream().anyMatch(o -> o.get("content").getAsString().equals("同感") && o.get("puid").getAsString().equals("3")));
        // like and report the comment "剧情有点短，期待更新。" (id 2)
        JsonObject liked = all.stream().filter(o -> o.get("id").getAsString().equals("2")).findFirst().get();
        // The expected count is computed before the tap: the Store's likers for comment 2 plus
        // one. For example, two earlier likers make the row show "3".
        String likes = String.valueOf(liked.getAsJsonArray("likers").size() + 1);
        click(inRow(c, "剧情有点短，期待更新。", R.id.comment_yes_icon));
        waitUntil(() -> ((TextView) inRow(c, "剧情有点短，期待更新。", R.id.comment_yes_num)).getText().toString().equals(likes));
        click(inRow(c, "剧情有点短，期待更新。", R.id.comment_report));
        toast("举报成功！");
        // The likers and reports arrays are matched as JSON text, so the user id is searched with
        // its surrounding quotes.
        assertTrue(liked.get("likers").toString().contains("\"" + me() + "\""));
        assertTrue(liked.get("reports").toString().contains("\"" + me() + "\""));
    }

    @Test
    public void recommendedPlayersFollowUnfollowAndProfile() {
        MainActivity main = discover();
        tap(main, "玩家推荐");
        SuggestionGamerActivity players = next(main, SuggestionGamerActivity.class);
        waitUntil(() -> shows(players, "玩家小明"));
        boolean before = store().isFollowing(me(), "3");
        for (int i = 0; i < 2; i++) {
            // now is the state expected after tap i: the opposite of before on the first tap, and
            // before again on the second. The button label must switch between 已关注 and 关注 to
            // match.
            boolean now = before == (i == 1);
            click(inRow(players, "玩家小明", R.id.concern_item_btn));
            waitUntil(() -> ((TextView) inRow(players, "玩家小明", R.id.concern_item_btn)).getText().toString().equals(now ? "已关注" : "关注"));
            assertEquals(now, store().isFollowing(me(), "3"));
        }
        click(inRow(players, "玩家小明", R.id.concern_item_image));
        PlayerDetailActivity player = next(players, PlayerDetailActivity.class);
        waitUntil(() -> shows(player, "玩家小明"));
    }

    @Test
    public void criticRankingsThisWeekAndHistory() {
        MainActivity main = discover();
        tap(main, "达人榜");
        CriticRankActivity rank = next(main, CriticRankActivity.class);
        ViewPager pager = rank.findViewById(R.id.critic_rank_viewpager);
        waitUntil(() -> shows(rank, "玩家小明"));
        tap(rank, "历史排行");
        // Tapping the history tab must move the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        RankListView history = (RankListView) page(rank, pager, 1);
        // The history list loads after the switch, so the test waits until it has more than one
        // row.
        waitUntil(() -> history.get_listView().getCount() > 1);
    }

    @Test
    public void betaTestScreen() {
        // The beta screen is launched on its own, without the app start, and only its fixed labels
        // are checked.
        GameTestActivity test = launch(GameTestActivity.class);
        for (String s : new String[]{"新游测试", "正在招募", "我的测试"}) assertTrue(s, shows(test, s));
    }
}
