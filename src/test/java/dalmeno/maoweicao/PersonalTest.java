/*
 * Drives the personal area of the app as user 3. Each test starts from myMeTab, which stores a
 * remembered login and waits for the me tab's fans counter to match the store. It then opens a
 * screen by a tap, acts on one row and checks that the screen and store() agree afterwards. Rows
 * are read from each screen's adapter data to pick ids and names, then found on screen by the game
 * name that name() returns. The message tests share seen() and reminders(), which read user 3's
 * messages back from the store to confirm reads and deletions.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import dalmeno.maoweicao.activity.AppointActivity;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.MessageDetailActivity;
import dalmeno.maoweicao.activity.MySuggestionActivity;
import dalmeno.maoweicao.activity.PersonalFavDetailActivity;
import dalmeno.maoweicao.activity.PersonalMailActivity;
import dalmeno.maoweicao.activity.PlayerCommentActivity;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.activity.PlayerFansActivity;
import dalmeno.maoweicao.activity.PlayerFavDetailActivity;
import dalmeno.maoweicao.activity.PlayerFollowActivity;
import dalmeno.maoweicao.bean.MessageDataBean;
import dalmeno.maoweicao.bean.PlayerDetailCommentBean;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.dao.AccountSQLDao;
import dalmeno.maoweicao.fragment.FragmentPersonal;

/** My favourites, appointments, recommendation lists, fans, follows and comments; a player's profile; messages. */
public class PersonalTest extends AppTestBase {

    /**
     * The user the remembered login is saved for in myMeTab, and the owner in every store() check
     * below; myMeTab asserts that me() reports this same id.
     */
    private static final String ME = "3";

    /** The app from its start with user 3 remembered from an earlier login, on the me tab with its counters in. */
    private static MainActivity myMeTab() {
        // Saved before meTab() starts the app, so the started app finds this account already
        // logged in.
        new AccountSQLDao(app()).save(ME, "13800000003", "123456", "true");
        MainActivity main = meTab();
        assertEquals(ME, me());
        // Index 0 of followCounts is the figure the me tab shows in personal_fans_text. Waiting
        // for the two to match means the counters are in before a test goes on.
        String fans = String.valueOf(store().followCounts(ME)[0]);
        waitUntil(() -> text(main, R.id.personal_fans_text).equals(fans));
        return main;
    }

    /**
     * Clicks the view with that id on from and returns the activity of the expected class that
     * next() reports. It is used for counters and icons that have no text to tap.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        click(from.findViewById(id));
        return next(from, expected);
    }

    /** Lays the (paged) screen out, so that its pages load, until the list has rows. */
    private static boolean shown(Activity a, List<?> rows) {
        layout(a);
        return !rows.isEmpty();
    }

    /**
     * Maps an appid to the game's pt_name in the store, the text a list row shows, so rows can be
     * found on screen by name.
     */
    private static String name(String appid) {
        return store().game(appid).get("pt_name").getAsString();
    }

    @Test
    public void myFavouritesListRemoveOpen() {
        MainActivity main = myMeTab();
        tap(main, "收藏");
        PersonalFavDetailActivity fav = next(main, PersonalFavDetailActivity.class);
        // rows is read again by each check below, so a size seen later is whatever the adapter
        // holds at that moment.
        List<SuggestionGameBean> rows = fav.personal_fav_listview.get_adapter().getDataList();
        waitUntil(() -> rows.size() > 1);
        // The screen's total is held as a string and must equal the number of rows loaded, for
        // example 3 rows against "3".
        assertEquals(fav.collects, String.valueOf(rows.size()));
        // The first row is removed and the second is kept, to show that a removal leaves its
        // neighbour working; the wait above guarantees at least two rows.
        String gone = rows.get(0).getAppid(), kept = rows.get(1).getAppid();
        assertTrue(store().isFavourite(ME, gone) && shows(fav, name(gone)));
        // The cancel button is looked up inside the row that shows this game's name, so the click
        // hits that game and not whichever row is first.
        click(inRow(fav, name(gone), R.id.personal_fav_detail_cancel_fav_btn));
        // Waits for the store first; only once the favourite is gone there is the row checked to
        // have left the screen.
        waitUntil(() -> !store().isFavourite(ME, gone));
        assertFalse(shows(fav, name(gone)));
        // After the removal the kept row must still start GameDetailActivity with its own appid as
        // the "appid" extra.
        tap(fav, name(kept));
        assertEquals(kept, opened(fav, GameDetailActivity.class).getStringExtra("appid"));
    }

    @Test
    public void myAppointmentsListCancelOpen() {
        MainActivity main = myMeTab();
        tap(main, "预约");
        AppointActivity ap = next(main, AppointActivity.class);
        List<SuggestionGameBean> rows = ap.personal_appoint_listview.get_adapter().getDataList();
        waitUntil(() -> rows.size() > 0);
        String appid = rows.get(0).getAppid();
        // Precondition: the first listed game is one that user 3 has booked in the store.
        assertTrue(store().isAppointed(ME, appid));
        click(inRow(ap, name(appid), R.id.personal_appoint_cancel_fav_btn));
        waitUntil(() -> !store().isAppointed(ME, appid));
        // The name is still tapped after the cancel, so the row must stay and still open the
        // detail page with its appid.
        tap(ap, name(appid));
        assertEquals(appid, opened(ap, GameDetailActivity.class).getStringExtra("appid"));
    }

    @Test
    public void myRecommendedGamesAndTopics() {
        MainActivity main = myMeTab();
        tap(main, "推荐清单");
        MySuggestionActivity s = next(main, MySuggestionActivity.class);
        // Opened from the me tab, the screen must be for the logged-in user; the profile test
        // checks the same screen for uid "5".
        assertEquals(ME, s.uid);
        List<JsonObject> games = store().recommends(ME), topics = store().topicsBy(ME);
        // Waiting for the last recommended game's name means the whole list has reached the
        // screen, not just its first rows.
        waitUntil(() -> shows(s, name(games.get(games.size() - 1).get("appid").getAsString())));
        tap(s, "推荐专题");
        // The topics tab moves the pager to index 1, where every topic of user 3 must then show by
        // name.
        assertEquals(1, s.personal_my_suggestion_viewpager.getCurrentItem());
        for (JsonObject t : topics) waitUntil(() -> shows(s, t.get("name").getAsString()));
    }

    @Test
    public void myFansFollowsAndComments() {
        MainActivity main = myMeTab();
        PlayerFansActivity fans = open(main, R.id.personal_fans_layout, PlayerFansActivity.class);
        waitUntil(() -> shows(fans, "星空"));
        for (boolean now : new boolean[]{false, true}) {   // I follow my fan 5 already: unfollow, follow again
            // Each pass clicks the follow button in the 星空 row. Both the store and the button text
            // must then agree with now: 已关注 while following, 关注 otherwise.
            click(inRow(fans, "星空", R.id.concern_item_btn));
            waitUntil(() -> store().isFollowing(ME, "5") == now);
            waitUntil(() -> ((TextView) inRow(fans, "星空", R.id.concern_item_btn)).getText().toString().equals(now ? "已关注" : "关注"));
        }
        // Follows and comments are each opened from the me tab, so every list starts from the same
        // screen.
        PlayerFollowActivity follows = open(main, R.id.personal_concern_layout, PlayerFollowActivity.class);
        waitUntil(() -> shows(follows, "团子"));
        PlayerCommentActivity comments = open(main, R.id.personal_comment_layout, PlayerCommentActivity.class);
        List<PlayerDetailCommentBean> rows = comments.player_comment_list.get_adapter().getDataList();
        waitUntil(() -> rows.size() > 0);
        // Picks a comment that user 3 has not liked yet (isClickYes not "1"), so the like adds
        // exactly one; get() fails the test if every comment is already liked.
        PlayerDetailCommentBean c = rows.stream().filter(b -> !b.isClickYes().equals("1")).findFirst().get();
        int good = Integer.parseInt(c.getCommentNum());
        click(inRow(comments, c.getGameName(), R.id.player_detail_comment_item_comment_yes_btn));
        // c is the row object taken from the adapter's list, so waiting on it sees the screen's
        // update; for example "4" must become "5".
        waitUntil(() -> c.getCommentNum().equals(String.valueOf(good + 1)));
        // The like must also be recorded in the store: the comment with this id gets user 3 in its
        // likers, matched as the quoted "3" in the array's JSON text.
        assertTrue(store().gameComments(c.appid).stream().anyMatch(o -> o.get("id").getAsString().equals(c.commentid)
                && o.get("likers").toString().contains("\"" + ME + "\"")));
        // The game image in the same row leads to that game's detail page.
        click(inRow(comments, c.getGameName(), R.id.player_detail_comment_item_game_img));
        assertEquals(c.appid, opened(comments, GameDetailActivity.class).getStringExtra("appid"));
    }

    @Test
    public void aFansProfileFollowUnfollowAndTheirLists() {
        MainActivity main = myMeTab();
        PlayerFansActivity fans = open(main, R.id.personal_fans_layout, PlayerFansActivity.class);
        waitUntil(() -> shows(fans, "星空"));
        tap(fans, "星空");   // the row, which once gave only the id
        PlayerDetailActivity p = next(fans, PlayerDetailActivity.class);
        // User 5's fans count, index 0 as on the me tab, is used to wait until the profile's
        // counters have loaded.
        String count = String.valueOf(store().followCounts("5")[0]);
        waitUntil(() -> text(p, R.id.player_detail_fans_text).equals(count));
        // User 3 follows user 5 at the start, so the button first reads 已关注.
        assertTrue(shows(p, "星空") && text(p, R.id.player_detail_concern_btn).equals("已关注"));
        // Three taps go unfollow, follow, unfollow. After each one the button text and isFollowing
        // must both match now, which leaves user 3 not following.
        for (boolean now : new boolean[]{false, true, false}) {
            click(p.player_detail_concern_btn);
            waitUntil(() -> text(p, R.id.player_detail_concern_btn).equals(now ? "已关注" : "关注"));
            assertEquals(now, store().isFollowing(ME, "5"));
        }
        // to their fans and back: the button keeps the state the taps left, and the next tap follows
        open(p, R.id.player_detail_fans_layout, PlayerFansActivity.class);
        // leave and then comeBack(p, null) take the profile into the background and back with no
        // result, as happens when the fans screen is closed.
        leave(p);
        comeBack(p, null);
        settle();   // the counts it asks for again are in
        assertEquals("关注", text(p, R.id.player_detail_concern_btn));
        // One more tap after the return must follow again, both on the button and in the store.
        click(p.player_detail_concern_btn);
        waitUntil(() -> text(p, R.id.player_detail_concern_btn).equals("已关注"));
        assertTrue(store().isFollowing(ME, "5"));
        // User 5's own fans list must include 玩家小明.
        PlayerFansActivity theirFans = open(p, R.id.player_detail_fans_layout, PlayerFansActivity.class);
        waitUntil(() -> shows(theirFans, "玩家小明"));
        // 收藏 on the profile leads to user 5's favourites, which hold the game with appid 3; 推荐清单
        // then opens MySuggestionActivity with uid "5".
        tap(p, "收藏");
        PlayerFavDetailActivity fav = next(p, PlayerFavDetailActivity.class);
        waitUntil(() -> shows(fav, name("3")));
        tap(p, "推荐清单");
        assertEquals("5", next(p, MySuggestionActivity.class).uid);
    }

    @Test
    public void readMyMessagesByTab() {
        PersonalMailActivity m = open(myMeTab(), R.id.personal_mail_image, PersonalMailActivity.class);
        List<MessageDataBean> notices = m.noticeList.get_adapter().getDataList();
        waitUntil(() -> shown(m, notices));
        // An unread notice has isSee "0". Opening it must show its title and content, and the
        // store must then mark it "1". findFirst().get() fails if none is unread.
        MessageDataBean unread = notices.stream().filter(b -> b.getIsSee().equals("0")).findFirst().get();
        tap(m, unread.getMsgContent());
        MessageDetailActivity d = next(m, MessageDetailActivity.class);
        assertTrue(shows(d, unread.getMsgTitle()) && shows(d, unread.getMsgContent()));
        waitUntil(() -> seen(unread.getMsgId()).equals("1"));
        // The xx tab moves the pager to index 1, whose list must show this message.
        click(m.personal_mail_xx_layout);
        assertEquals(1, m.personal_mail_viewPager.getCurrentItem());
        waitUntil(() -> shows(m, "你好，一起玩星辰物语吧！"));
    }

    /**
     * Reads is_see for user 3's message with this id straight from the store; get() fails if the
     * id is absent.
     */
    private static String seen(String id) {
        return store().messages(ME).stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst().get().get("is_see").getAsString();
    }

    @Test
    public void deleteAReminderThenAllOfThem() {
        PersonalMailActivity m = open(myMeTab(), R.id.personal_mail_image, PersonalMailActivity.class);
        // The tx tab lists the reminders; at least two are needed so one is left after the single
        // delete.
        click(m.personal_mail_tx_layout);
        List<MessageDataBean> rows = m.remindList.get_adapter().getDataList();
        waitUntil(() -> shown(m, rows) && rows.size() > 1);
        MessageDataBean one = rows.get(0);
        tap(m, one.getMsgContent());   // read it first
        opened(m, MessageDetailActivity.class);
        waitUntil(() -> seen(one.getMsgId()).equals("1"));
        click(m.personal_mail_select_btn);   // 编辑
        // In edit mode a tap selects the row instead of opening it, so delete removes just this
        // reminder.
        tap(m, one.getMsgContent());
        click(m.personal_mail_delete_btn);
        // rows shrinks as the screen drops the deleted row, so the store's count and rows must
        // match: with 3 reminders, both hold 2 afterwards.
        waitUntil(() -> reminders().size() == rows.size());
        assertFalse(reminders().stream().anyMatch(o -> o.get("id").getAsString().equals(one.getMsgId())));
        // the unread reminder now in its row does not look read
        assertEquals(m.getResources().getColor(R.color.black), ((TextView) inRow(m, rows.get(0).getMsgContent(), R.id.message_item_title)).getCurrentTextColor());
        click(m.personal_mail_select_btn);   // 编辑
        click(m.personal_mail_select_btn);   // 全选
        click(m.personal_mail_delete_btn);
        // With every reminder deleted, the pager stays on index 2, the page the tx tab opened, and
        // shows 暂无消息.
        waitUntil(() -> reminders().isEmpty());
        assertEquals(2, m.personal_mail_viewPager.getCurrentItem());
        assertTrue(shows(m, "暂无消息"));
    }

    @Test
    public void deleteAllNoticesHidesTheEditButton() {
        new AccountSQLDao(app()).save("4", "13800000004", "123456", "true");   // user 4 has one notice
        MainActivity main = meTab();
        // Index 3 is the me tab; its notice count reaching 1 shows the counts have loaded before
        // the mail screen opens.
        FragmentPersonal me = (FragmentPersonal) tab(main, 3);
        waitUntil(() -> me.msg_count_notice == 1);
        PersonalMailActivity m = open(main, R.id.personal_mail_image, PersonalMailActivity.class);
        waitUntil(() -> shown(m, m.noticeList.get_adapter().getDataList()));
        click(m.personal_mail_select_btn);   // 编辑
        click(m.personal_mail_select_btn);   // 全选
        click(m.personal_mail_delete_btn);
        waitUntil(() -> store().messages("4").isEmpty());
        // With no notices left, the edit button is removed from the layout (GONE).
        assertEquals(View.GONE, m.personal_mail_select_btn.getVisibility());
    }

    /**
     * User 3's messages of type "3", the kind whose count the reminders list must match, read from
     * the store.
     */
    private static List<JsonObject> reminders() {
        return store().messages(ME).stream().filter(o -> o.get("type").getAsString().equals("3")).collect(Collectors.toList());
    }
}
