/*
 * Drives the main tabs and the account screens end to end under Robolectric against StubServer.
 * Each test checks both what the screens show and what the server's store holds afterwards. Each
 * test starts from a fresh app process through AppTestBase, but the server and its store last for
 * the whole run. Tests that change an account therefore put the old values back in a finally
 * block. Logins go through the real login screen, so the signed-in state comes from the app's own
 * requests.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;


import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dalmeno.maoweicao.activity.ForgetPwdActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.NickPhoneActivity;
import dalmeno.maoweicao.activity.PersonalAccountActivity;
import dalmeno.maoweicao.activity.PersonalLoginActivity;
import dalmeno.maoweicao.activity.PersonalLoginRegisterActivity;
import dalmeno.maoweicao.activity.PersonalMsgNotify;
import dalmeno.maoweicao.activity.PersonalRegisterActivity;
import dalmeno.maoweicao.activity.ResetPwdActivity;
import dalmeno.maoweicao.activity.SelectPicActivity;
import dalmeno.maoweicao.dao.AccountSQLDao;
import dalmeno.maoweicao.fragment.FragmentPersonal;
import user.UserInfo;

/** The tabs, the me tab and the account screens against the stand-in server. */
public class AccountTest extends AppTestBase {

    /** Logs in on the login screen, as the user does before reaching the account screen. */
    private static PersonalLoginActivity login(PersonalLoginActivity screen, String account, String pwd) {
        // Only fills the fields and taps the button; callers wait for a toast or for the screen to
        // finish, since the answer arrives on another thread.
        screen.personal_login_detail_account_edit.setText(account);
        screen.personal_account_login_pwd_edit.setText(pwd);
        click(screen.personal_account_login_btn);
        return screen;
    }

    private static PersonalAccountActivity accountScreenOf(String account) {
        // The accounts used here share the password 123456. Waiting for the screen to finish means
        // the login answer has been handled before the account screen opens.
        PersonalLoginActivity screen = login(launch(PersonalLoginActivity.class), account, "123456");
        waitUntil(screen::isFinishing);
        return launch(PersonalAccountActivity.class);
    }

    @Test
    public void switchesTabsEachKeepingItsState() {
        MainActivity main = startApp();
        // Pairs each tab, in tab bar order 0 to 3, with one text it must show once loaded.
        String[] expected = {"MB", "每日新游", "官方公告", "登录/注册"};
        View[] views = new View[4];
        String[] shown = new String[4];
        for (int i = 0; i < 4; i++) {
            Fragment f = tab(main, i);
            settle();
            assertTrue(texts(f.getView()).contains(expected[i]));
            // Kept to prove below that revisiting a tab reuses the same view and shows the same
            // texts, so tabs are hidden and shown rather than rebuilt.
            views[i] = f.getView();
            shown[i] = texts(main.findViewById(R.id.main_content));
        }
        for (int i = 0; i < 4; i++) {
            assertSame(views[i], tab(main, i).getView());
            assertEquals(shown[i], texts(main.findViewById(R.id.main_content)));
        }
        // Exactly four fragments live in the content container after all the visits: one per tab,
        // with none duplicated by switching.
        assertEquals(4, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.main_content).count());
        // Back on the main screen starts an intent with the HOME category, sending the user to the
        // launcher.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aTurnedPhoneShowsOneTab() {
        startApp();
        // recreate() below plays a rotation of a screen whose tab was switched to index 1.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        tab(c.get(), 1);
        MainActivity turned = c.recreate().get();
        // The fragment manager restores the old fragments on recreation; exactly one must be
        // visible, or two tabs would be drawn over each other.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.main_content && !f.isHidden()).count());
    }

    @Test
    public void meTabShowsTheProfileSummary() {
        // Seeds a remembered account before the app starts, so startup logs that account in and
        // the me tab shows user 1's profile.
        new AccountSQLDao(app()).save("1", "13800000001", "123456", "true");   // remembered from an earlier login
        MainActivity main = startApp();
        FragmentPersonal me = (FragmentPersonal) tab(main, 3);
        // Expected numbers come from the store itself, so the test holds for any seed data:
        // follow[0] is shown as fans and follow[1] as followed.
        int[] follow = store().followCounts("1");
        // Unread means is_see is anything but "1". For example, messages with is_see 1, 0 and 0
        // give 2, and the badge must then be visible and read 2.
        long unread = store().messages("1").stream().filter(m -> !m.get("is_see").getAsString().equals("1")).count();
        waitUntil(() -> me.personal_fans_text.getText().toString().equals(String.valueOf(follow[0])));
        String shown = texts(me.getView());
        for (String s : new String[]{"猫小编", "猫小编的个性签名", "官方认证"}) assertTrue(s, shown.contains(s));
        assertEquals(String.valueOf(follow[1]), me.personal_concern_text.getText().toString());
        assertEquals(unread > 0, me.personal_msg_count_layout.getVisibility() == View.VISIBLE);
        if (unread > 0) assertEquals(String.valueOf(unread), me.personal_msg_count_text.getText().toString());
        // No download was started in this fresh process, so the download manager count is 0.
        assertEquals("0", me.personal_downloadmanager_text.getText().toString());
        assertEquals(View.GONE, me.personal_login_btn.getVisibility());
    }

    @Test
    public void logsInFromTheMeTab() {
        MainActivity main = startApp();
        FragmentPersonal me = (FragmentPersonal) tab(main, 3);
        click(me.personal_login_btn);
        // Pauses and stops main as the account screen takes over, so comeBack later runs the
        // resume path a device would.
        leave(main);
        PersonalAccountActivity account = next(main, PersonalAccountActivity.class);
        click(account.personal_account_login_layout);
        PersonalLoginRegisterActivity chooser = next(account, PersonalLoginRegisterActivity.class);
        click(chooser.personal_login_register_email_login);
        // First tries a wrong password, to check the error toast and that the screen stays open.
        PersonalLoginActivity screen = login(next(chooser, PersonalLoginActivity.class), "user3@example.com", "654321");
        toast("登录失败：账号或密码错误");
        login(screen, "user3@example.com", "123456");
        toast("登录成功！");
        assertTrue(screen.isFinishing());
        assertEquals("3", UserInfo.getUserInfo().getId());
        // No result is passed back, so the me tab must refresh itself from UserInfo when it
        // resumes.
        comeBack(main, null);
        settle();
        assertEquals("玩家小明", me.personal_login_nickname.getText().toString());
        assertEquals(View.GONE, me.personal_login_btn.getVisibility());
        assertEquals(String.valueOf(store().followCounts("3")[1]), me.personal_concern_text.getText().toString());
    }

    @Test
    public void registersWithTheCodeSent() {
        String phone = "13900000046";
        PersonalLoginRegisterActivity chooser = launch(PersonalLoginRegisterActivity.class);
        click(chooser.personal_login_register_register_btn);
        PersonalRegisterActivity register = next(chooser, PersonalRegisterActivity.class);
        register.personal_account_register_account_edit.setText(phone);
        register.personal_account_register_pwd_edit.setText("abc123");
        click(register.personal_account_register_btn);
        // Tapping register does not create the account yet; this screen finishes and the code
        // screen takes over once the server has sent a code.
        waitUntil(register::isFinishing);
        PersonalMsgNotify notify = next(register, PersonalMsgNotify.class);
        assertTrue(texts(notify.getWindow().getDecorView()).contains("即将验证手机号＋86\n" + phone));
        String code = store().lastCode(phone);   // the SMS the user reads
        // Picks a code that must differ from the real one: 111111 if the real code is 000000, else
        // 000000.
        notify.user_register_notify_code_edit.setText(code.equals("000000") ? "111111" : "000000");
        click(notify.user_register_notify_register);
        toast("注册失败：验证码错误");
        // A wrong code must not create the account.
        assertNull(store().user(phone));
        notify.user_register_notify_code_edit.setText(code);
        click(notify.user_register_notify_register);
        toast("注册成功");
        JsonObject user = store().user(phone);
        assertEquals("abc123", user.get("password").getAsString());
        waitUntil(() -> UserInfo.getUserInfo().getId().equals(user.get("id").getAsString()));   // logged in at once
        assertEquals(phone, UserInfo.getUserInfo().getUsername());
    }

    /** Types the code and the new password twice on the reset screen and submits. */
    private static void resetPassword(ResetPwdActivity reset, String code, String pwd) {
        reset.reset_password_code.setText(code);
        reset.reset_password_pwd.setText(pwd);
        reset.reset_password_pwd_again.setText(pwd);
        click(reset.reset_password_submit);
    }

    @Test
    public void resetsAForgottenPassword() {
        String account = "13800000013";
        try {
            PersonalLoginActivity screen = launch(PersonalLoginActivity.class);
            click(screen.personal_login_forget_password_btn);
            ForgetPwdActivity forget = next(screen, ForgetPwdActivity.class);
            forget.forget_password_account_edit.setText(account);
            click(forget.forget_password_next_step);
            waitUntil(forget::isFinishing);
            ResetPwdActivity reset = next(forget, ResetPwdActivity.class);
            assertEquals("重置密码", text(reset, R.id.reset_password_title_notice));
            assertEquals("即将找回密码的手机号＋86", text(reset, R.id.reset_password_account_type));
            String code = store().lastCode(account);
            resetPassword(reset, code.equals("000000") ? "111111" : "000000", "newpass47");
            toast("验证码错误");
            resetPassword(reset, code, "newpass47");
            toast("密码修改成功");
            assertEquals("newpass47", store().user(account).get("password").getAsString());
            // The login screen is still open under the reset flow, so the new password is tried on
            // it directly.
            login(screen, account, "newpass47");
            toast("登录成功！");
        } finally {
            // Restores the seed password even if an assertion fails, since other tests log in to
            // this account with 123456.
            store().user(account).addProperty("password", "123456");
        }
    }

    @Test
    public void changesThePasswordWhileLoggedIn() {
        String account = "13800000014";
        try {
            PersonalAccountActivity screen = accountScreenOf(account);
            click(screen.personal_account_change_pwd);
            ResetPwdActivity reset = next(screen, ResetPwdActivity.class);
            assertEquals("修改密码", text(reset, R.id.reset_password_title_notice));
            // In the change-password flow, the code is sent as the screen opens, with no separate
            // step.
            toast("短信发送成功");
            resetPassword(reset, store().lastCode(account), "newpass48");
            toast("密码修改成功");
            assertEquals("newpass48", store().user(account).get("password").getAsString());
        } finally {
            store().user(account).addProperty("password", "123456");
        }
    }

    @Test
    public void editsNicknamePhoneAndSignature() {
        JsonObject user = store().user("13800000015");
        // Deep-copied because user is the live server record, which the app's requests are about
        // to change.
        JsonObject before = user.deepCopy();
        try {
            PersonalAccountActivity screen = accountScreenOf("13800000015");
            // Each row holds the cell to tap, the store field it changes, the new value, the
            // success toast and the id of the text that shows it afterwards; the signature is
            // stored under "text".
            Object[][] rows = {{screen.personal_account_nickname_layout, "nickname", "新团子", "修改昵称成功！", R.id.personal_account_nickname},
                    {screen.personal_account_phone_layout, "phone", "13900000049", "修改我的手机成功！", R.id.personal_account_phone},
                    {screen.personal_account_note_layout, "text", "新的签名", "修改个性签名成功！", R.id.personal_account_note}};
            for (Object[] row : rows) {
                click((View) row[0]);
                leave(screen);
                NickPhoneActivity edit = next(screen, NickPhoneActivity.class);
                edit.personal_nick_phone_edit.setText((String) row[2]);
                click(edit.personal_nick_phone_save_btn);
                toast((String) row[3]);
                assertTrue(edit.isFinishing());
                assertEquals(row[2], user.get((String) row[1]).getAsString());
                comeBack(screen, null);
                assertEquals(row[2], text(screen, (Integer) row[4]));
            }
        } finally {
            for (String k : new String[]{"nickname", "phone", "text"}) user.add(k, before.get(k));
        }
    }

    @Test
    public void changesTheAvatar() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        File picked = new File(app().getCacheDir(), "gallery.png");
        Files.write(picked.toPath(), png);
        PersonalAccountActivity screen = accountScreenOf("13800000012");
        click(screen.personal_account_portrait);
        SelectPicActivity select = next(screen, SelectPicActivity.class);
        Intent gallery = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Plays the gallery returning the picked file's URI, and then passes SelectPicActivity's
        // result to the account screen as the system would.
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(select.isFinishing());
        shadowOf(screen).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        JsonObject user = store().user("13800000012");
        // The server stores uploads under a path starting with /up/; the app then sets the avatar
        // to a full URL ending in that path.
        waitUntil(() -> user.get("header").getAsString().startsWith("/up/"));
        waitUntil(() -> UserInfo.getUserInfo().getHeader().endsWith(user.get("header").getAsString()));
        // Downloads the avatar from that URL and compares its bytes with the picked file, proving
        // the upload sent the file unchanged.
        try (InputStream in = new URL(UserInfo.getUserInfo().getHeader()).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    @Test
    public void logsOutBackToAGuest() {
        MainActivity main = startApp();
        FragmentPersonal me = (FragmentPersonal) tab(main, 3);
        leave(main);
        // Logs in on a separately launched login screen while main is stopped, as when the user is
        // on another screen.
        waitUntil(login(launch(PersonalLoginActivity.class), "13800000002", "123456")::isFinishing);
        comeBack(main, null);
        waitUntil(() -> texts(me.getView()).contains("官方客服\n官方认证"));
        click(me.personal_login_icon);
        leave(main);
        PersonalAccountActivity account = next(main, PersonalAccountActivity.class);
        click(account.personal_account_logout);
        waitUntil(account::isFinishing);
        // The account screen reports logout through its result code, which comeBack delivers to
        // main.
        assertEquals(PersonalAccountActivity.TO_LOGOUT, shadowOf(account).getResultCode());
        comeBack(main, account);
        assertEquals(View.VISIBLE, me.personal_login_btn.getVisibility());
        String shown = texts(me.getView());
        assertFalse(shown, shown.contains("官方客服") || shown.contains("官方认证"));
        // After logout the app is signed in as a guest: UserInfo holds an id whose server record
        // has role guest.
        assertEquals("guest", store().user(UserInfo.getUserInfo().getId()).get("role").getAsString());
        // Logout also clears the remembered accounts, so no saved login remains.
        assertTrue(new AccountSQLDao(app()).findAll().isEmpty());
    }
}
