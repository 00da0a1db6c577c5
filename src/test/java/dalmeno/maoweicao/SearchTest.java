/*
 * Drives the search screen opened from the recommend tab. It covers hot words, the results listed
 * live while typing, and the detail results for a chosen or entered name. It also covers the
 * history kept in the "history" SharedPreferences and the no-result page with its recommended
 * games and the button that suggests the missing game. Tests act through taps, typing, Enter and
 * the search button. They then check which layout is visible, how many live rows there are and
 * which activity a tap starts.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.activity.GameSuggestionActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.SearchActivity;
import dalmeno.maoweicao.adapter.SearchWithoutDataAdapter;

/** Search, and recommending a game that search did not find. */
public class SearchTest extends AppTestBase {

    /** The search screen opened from the recommend tab, its hot words loaded. */
    private static SearchActivity search() {
        MainActivity main = startApp();
        click(main.findViewById(R.id.suggestion_title_search));
        SearchActivity s = next(main, SearchActivity.class);
        waitUntil(() -> shows(s, "猫咪"));
        return s;
    }

    /**
     * Row count of the live result list under the edit box; 0 means nothing matches what is typed.
     */
    private static int liveRows(SearchActivity s) {
        return ((ListView) s.findViewById(R.id.search_result_listview)).getCount();
    }

    @Test
    public void hotWordLiveResultsDetailResultsAndHistory() {
        // Five entries, history0 to history4, are written before the screen opens. The history is
        // then full, so the next search pushes out the oldest, 旧0.
        SharedPreferences.Editor e = app().getSharedPreferences("history", 0).edit();
        for (int i = 0; i < 5; i++) e.putString("history" + i, "旧" + i);
        e.commit();
        SearchActivity s = search();
        assertTrue(shows(s, "旧0") && shows(s, "旧4"));
        // A hot word tap lists the matching games live; tapping one then shows the detail layout.
        tap(s, "猫咪");
        waitUntil(() -> shows(s, "猫咪大冒险"));
        tap(s, "猫咪大冒险");
        // the game with the others of its category, each with its download button
        waitUntil(() -> shows(s, "星辰物语"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_result_detail_layout).getVisibility());
        tap(s, "星辰物语");
        // A category neighbour opens its own detail page, appid "1" for 星辰物语.
        assertEquals("1", opened(s, GameDetailActivity.class).getStringExtra("appid"));
        // five entries at most: the oldest made room
        SearchActivity again = launch(SearchActivity.class);
        assertTrue(shows(again, "猫咪大冒险") && shows(again, "旧1"));
        assertFalse(shows(again, "旧0"));
        // an entry tapped on a fresh screen finds the games that match it first
        SearchActivity third = launch(SearchActivity.class);
        tap(third, "猫咪大冒险");
        // Waits for either outcome of the history search: the no-result grid gets an adapter, or
        // the detail layout appears. secondSearchResultList is then checked for the game found
        // first.
        waitUntil(() -> ((GridView) third.findViewById(R.id.search_without_data_gridview)).getAdapter() != null
                || third.findViewById(R.id.search_result_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("猫咪大冒险", third.secondSearchResultList.get(0).getGameName());
        // Clearing on the second screen removes old and new entries alike from that screen.
        tap(again, "清空搜索历史");
        assertFalse(shows(again, "猫咪大冒险") || shows(again, "旧1"));
    }

    @Test
    public void typedLettersShowLiveResultsAndEnterShowsDetails() {
        SearchActivity s = search();
        EditText edit = s.findViewById(R.id.search_edit);
        // setText and then append give two live searches, 星 and then 星辰; the second narrows the
        // list to one row.
        edit.setText("星");
        waitUntil(() -> shows(s, "星际舰队"));
        edit.append("辰");
        waitUntil(() -> liveRows(s) == 1 && shows(s, "星辰物语"));
        edit.requestFocus();
        shadowOf(s).setCurrentFocus(edit);   // Robolectric keeps the activity's focus apart
        // Enter on the edit box runs the full search, whose detail list holds the single match.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> s.findViewById(R.id.search_result_detail_layout).getVisibility() == View.VISIBLE);
        waitUntil(() -> ((ListView) s.findViewById(R.id.search_result_detail_listview)).getCount() == 1);
    }

    @Test
    @Config(qualifiers = TALL)
    public void noResultShowsRecommendationsAndTheRecommendButton() {
        SearchActivity s = search();
        EditText edit = s.findViewById(R.id.search_edit);
        edit.setText("星");
        waitUntil(() -> shows(s, "星际舰队"));
        // A name that matches nothing empties the live list before the search button is pressed.
        edit.setText("无此游戏");
        waitUntil(() -> liveRows(s) == 0);
        click(s.findViewById(R.id.search_search_btn));
        waitUntil(() -> shows(s, "没有找到相关游戏") && shows(s, "猜你喜欢"));
        waitUntil(() -> shows(s, "星辰物语"));   // the most downloaded games, under the finger
        GridView grid = s.findViewById(R.id.search_without_data_gridview);
        SearchWithoutDataAdapter games = (SearchWithoutDataAdapter) grid.getAdapter();
        View reused = games.getView(1, games.getView(0, null, grid), grid);   // a row scrolled on to the next game
        // The reused row must show the game at position 1 and not keep position 0's name.
        assertTrue(texts(reused).contains(games.list.get(1).getGameName()));
        touch(s, "星辰物语");
        assertEquals("1", opened(s, GameDetailActivity.class).getStringExtra("appid"));
        // The suggest button passes the typed name on, so the suggestion screen shows 无此游戏.
        touch(s, "推荐游戏给我们");
        GameSuggestionActivity suggest = next(s, GameSuggestionActivity.class);
        assertTrue(shows(suggest, "无此游戏"));
        // corrected and searched again: the results lie over the no-result page
        edit.setText("星辰");
        waitUntil(() -> liveRows(s) == 1);
        click(s.findViewById(R.id.search_search_btn));
        waitUntil(() -> s.findViewById(R.id.search_result_detail_layout).getVisibility() == View.VISIBLE);
        ViewGroup frame = (ViewGroup) s.findViewById(R.id.search_result_detail_layout).getParent();
        // A parent draws later children over earlier ones, so the detail layout must come after
        // the no-result layout to be seen.
        assertTrue(frame.indexOfChild(s.findViewById(R.id.search_result_without_data_layout))
                < frame.indexOfChild(s.findViewById(R.id.search_result_detail_layout)));
        // and a name that finds nothing after them: the no-result page is on top again
        settle();
        edit.setText("无此名字");
        waitUntil(() -> liveRows(s) == 0);
        click(s.findViewById(R.id.search_search_btn));
        settle();
        touch(s, "推荐游戏给我们");
        // The button must carry the newest typed name as the "gamename" extra, not the earlier
        // 无此游戏.
        assertEquals("无此名字", opened(s, GameSuggestionActivity.class).getStringExtra("gamename"));
    }
}
