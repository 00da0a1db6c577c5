/*
 * Drives the app's feedback screens through Robolectric and checks both the UI and the stub
 * server's state. It covers a game recommendation chosen through name completion, a topic
 * recommendation that needs six games, a bug report with an attached picture, the hub that opens
 * each form, and one user's list of topic suggestions. Each test reaches its screen through
 * openCell from the started app and acts on the activity's public view fields. It waits on
 * asynchronous work with waitUntil, then reads store() to confirm what the server received.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dalmeno.maoweicao.activity.BugAdviceActivity;
import dalmeno.maoweicao.activity.GameSuggestionActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.MySuggestionActivity;
import dalmeno.maoweicao.activity.PersonalSuggestionActivity;
import dalmeno.maoweicao.activity.SelectPicActivity;
import dalmeno.maoweicao.activity.TopicSuggestionActivity;
import dalmeno.maoweicao.adapter.AutoAdapter;
import dalmeno.maoweicao.custom.CustomThemeSuggestionItemView;
import dalmeno.maoweicao.fragment.TopicSuggestionFragment;
import dalmeno.maoweicao.util.DataHub;
import stubserver.StubServer;

/** Recommending a game or a topic, reporting a bug, the feedback hub, my topic suggestions. */
public class FeedbackTest extends AppTestBase {

    /** Types a part of a game's name and taps the first completion. */
    private static void pick(AutoCompleteTextView field, String typed) {
        field.setText(typed);
        AutoAdapter adapter = (AutoAdapter) field.getAdapter();
        // The completion list fills asynchronously, so the wait is needed before row 0 exists.
        // Clicking that row's view puts the full game name into the field.
        waitUntil(() -> adapter.getCount() > 0);
        click(adapter.getView(0, null, null));
    }

    @Test
    public void recommendsAGamePickedFromTheNameCompletion() {
        MainActivity main = startApp();
        GameSuggestionActivity g = openCell(main, "推荐游戏", GameSuggestionActivity.class);
        pick(g.game_suggestion_game_name, "猫咪");
        assertEquals("猫咪大冒险", g.game_suggestion_game_name.getText().toString());
        // A picked name alone leaves commit disabled; the reason typed next is what lets the click
        // go through.
        assertFalse(g.game_suggestion_commit_btn.isEnabled());
        g.game_suggestion_game_content.setText("画风可爱，关卡有趣");
        click(g.game_suggestion_commit_btn);
        waitUntil(g::isFinishing);
        assertEquals("推荐游戏成功！", ShadowToast.getTextOfLatestToast());
        // The newest recommendation is the last entry. Its appid "2" is the id attached by the
        // completion pick.
        List<JsonObject> mine = store().recommends(me());
        JsonObject last = mine.get(mine.size() - 1);
        assertEquals("2", last.get("appid").getAsString());
        assertEquals("画风可爱，关卡有趣", last.get("comment").getAsString());

        // a picked game, then the name emptied and another typed: the pick is gone with the name
        GameSuggestionActivity again = openCell(main, "推荐游戏", GameSuggestionActivity.class);
        pick(again.game_suggestion_game_name, "疾风");
        // Emptying the field drops the id from the earlier pick, so the stored record keeps the
        // typed name with an empty appid. Name plus "/" plus "" gives the expected "山海小镇/".
        again.game_suggestion_game_name.setText("");
        again.game_suggestion_game_name.setText("山海小镇");
        again.game_suggestion_game_content.setText("朋友都在玩");
        click(again.game_suggestion_commit_btn);
        waitUntil(again::isFinishing);
        mine = store().recommends(me());
        assertEquals("山海小镇/", mine.get(mine.size() - 1).get("appname").getAsString() + "/" + mine.get(mine.size() - 1).get("appid").getAsString());
    }

    @Test
    public void recommendsATopicOfAtLeastSixGames() {
        TopicSuggestionActivity t = openCell(startApp(), "推荐专题", TopicSuggestionActivity.class);
        ViewGroup rows = t.topic_suggestion_itemview_layout;
        t.topic_suggestion_topic_name.setText("轻松一刻");
        t.topic_suggestion_topic_detail.setText("适合午休时玩的轻松小游戏");
        String[] games = {"猫咪", "像素", "花园", "喵喵", "钓鱼", "星辰", "料理"};
        // Rows 0 to 5 are filled from games[0] to games[5]; games[6] is held back for a row added
        // later.
        for (int i = 0; i < 6; i++) pick(row(rows, i).custom_theme_sugg_item_autotext, games[i]);
        click(row(rows, 5).custom_theme_sugg_item_image_delete);   // the sixth game taken back
        String uid = me();
        // Counting before the refused commit lets the final before + 1 check prove that the
        // five-game attempt stored nothing.
        int before = store().topicsBy(uid).size();
        click(t.topic_suggestion_commit_btn);                      // five games: refused
        click(t.topic_suggestion_add_listview_btn);
        click(t.topic_suggestion_add_listview_btn);
        click(row(rows, 7).custom_theme_sugg_item_image_delete);  // an empty row beyond six goes
        // Seven children after two adds and one removal means six rows stood before the adds. So
        // deleting in row 5 emptied that row instead of removing it, while deleting row 7, past
        // the sixth, removed it.
        assertEquals(7, rows.getChildCount());
        pick(row(rows, 6).custom_theme_sugg_item_autotext, games[6]);
        click(t.topic_suggestion_commit_btn);
        waitUntil(t::isFinishing);
        assertEquals("推荐成功!", ShadowToast.getTextOfLatestToast());
        List<JsonObject> mine = store().topicsBy(uid);
        assertEquals(before + 1, mine.size());
        JsonObject topic = mine.get(before);
        assertEquals("轻松一刻", topic.get("name").getAsString());
        // Ids follow row order with the emptied row 5 skipped: five ids from rows 0 to 4, then
        // "22" from games[6] in row 6.
        assertEquals("[\"2\",\"5\",\"8\",\"13\",\"24\",\"22\"]", topic.get("games").toString());
    }

    /**
     * Every child of the topic rows layout is taken to be a CustomThemeSuggestionItemView; any
     * other child makes the cast throw.
     */
    private static CustomThemeSuggestionItemView row(ViewGroup rows, int i) {
        return (CustomThemeSuggestionItemView) rows.getChildAt(i);
    }

    @Test
    public void reportsABugWithAPictureAndRefusesAShortText() throws Exception {
        BugAdviceActivity b = openCell(startApp(), "问题反馈", BugAdviceActivity.class);
        b.game_bug_advice_content.setText("打开就闪退了");
        // The first text is refused and the second accepted. The button state follows each setText
        // without any wait.
        assertFalse(b.game_bug_advice_commit_btn.isEnabled());
        b.game_bug_advice_content.setText("打开游戏详情页时闪退了两次");
        assertTrue(b.game_bug_advice_commit_btn.isEnabled());

        click(b.game_bug_advice_upload_image2_layout);
        // SelectPicActivity itself starts an ACTION_PICK request. Robolectric has no gallery, so
        // the test answers that request by hand.
        SelectPicActivity picker = next(b, SelectPicActivity.class);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picture is fetched from the stub server so the same bytes can be compared after
        // upload.
        byte[] png = new URL(StubServer.start().base + "/img/shot.png").openStream().readAllBytes();
        Uri shot = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves these bytes for the content URI, so the picker reads
        // the picked image as if from the media store.
        shadowOf(app().getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(png));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(shot));
        assertTrue(picker.isFinishing());
        // Robolectric does not route a finished activity's result back to its caller. The picker's
        // result code and intent are therefore handed to the bug form by hand, with the picker's
        // start intent matching the request.
        shadowOf(b).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        int before = store().bugReports().size();
        click(b.game_bug_advice_commit_btn);
        waitUntil(b::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        JsonObject report = store().bugReports().get(before);
        assertEquals("打开游戏详情页时闪退了两次", report.get("content").getAsString());
        // The first entry of pics is a server path. Fetching it and comparing byte for byte shows
        // the upload kept the picture unchanged.
        String pic = report.getAsJsonArray("pics").get(0).getAsString();
        assertArrayEquals(png, new URL(StubServer.start().base + pic).openStream().readAllBytes());
    }

    @Test
    public void theFeedbackHubOpensEachForm() {
        PersonalSuggestionActivity hub = openCell(startApp(), "推荐与反馈", PersonalSuggestionActivity.class);
        click(hub.personal_suggestion_advice_suggest_game_btn);
        // The game form is also checked by a label on screen; the other forms are checked only by
        // the class started.
        assertTrue(shown(next(hub, GameSuggestionActivity.class)).contains("推荐理由"));
        click(hub.personal_suggestion_advice_suggest_topic_btn);
        next(hub, TopicSuggestionActivity.class);
        click(hub.personal_suggestion_advice_question_btn);
        next(hub, BugAdviceActivity.class);
        click(hub.personal_suggestion_advice_detail_my_suggestion);
        // This start is awaited rather than taken at once. The started screen's uid field must
        // equal me().
        waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(me(), next(hub, MySuggestionActivity.class).uid);
    }

    @Test
    public void listsMyTopicSuggestions() {
        for (String uid : new String[]{"2", "3"}) {
            // Each pass sets the token for that uid before building a fresh host, so the fragment
            // loads as that user.
            DataHub.Instance().setToken(store().tokenFor(uid));
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TopicSuggestionFragment f = new TopicSuggestionFragment();
            // commitNow attaches the fragment synchronously, so its view fields exist when read on
            // the next line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            ListView list = f.my_suggestion_topic_listview;
            // User "2" is expected to have no topic suggestions: the empty-state view appears and
            // the list is hidden. User "3" gets one row per stored topic, and the first row shows
            // the topic name and a second line.
            if (uid.equals("2")) {
                waitUntil(() -> f.my_suggestion_topic_withouttopic.getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, list.getVisibility());
            } else {
                waitUntil(() -> list.getAdapter() != null);
                assertEquals(store().topicsBy("3").size(), list.getAdapter().getCount());
                assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("萌宠养成推荐\n通过"));
            }
        }
    }
}
