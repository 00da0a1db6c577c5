/*
 * Checks what is reached from the settings screen and the discover tab. That covers the version
 * row against the store's version number, and sharing to WeChat through WXAPIStandIn before and
 * after a com.tencent.mm package is installed. It also covers the Weibo and QQ-group contacts, and
 * a web page opened from a banner whose links load in the same view. The version test changes the
 * store's number and puts it back in finally, so later tests see the first value even when an
 * assertion fails.
 */
package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.activity.PersonalSettingActivity;
import dalmeno.maoweicao.activity.WebViewActivity;
import stubserver.StubServer;

/** The settings screen's version row, sharing the app, contacting the team; a web page. */
public class SettingsTest extends AppTestBase {

    /**
     * Opens the settings screen through the me tab's setting image and returns it.
     */
    private static PersonalSettingActivity settings() {
        MainActivity main = meTab();
        click(main.findViewById(R.id.personal_setting_image));
        return next(main, PersonalSettingActivity.class);
    }

    @Test
    public void showsWhetherTheAppIsUpToDate() {
        PersonalSettingActivity s = settings();
        // Before any change the row says 已是最新版本 and shows 版本：1.0.
        waitUntil(() -> shown(s).contains("已是最新版本"));
        assertTrue(shown(s).contains("版本：1.0"));
        com.google.gson.JsonObject v = store().version();
        String was = v.get("number").getAsString();
        // Once the store's number is raised to 1.2, a newly launched settings screen must offer
        // the download and show 1.2.
        v.addProperty("number", "1.2");
        try {
            PersonalSettingActivity newer = launch(PersonalSettingActivity.class);
            waitUntil(() -> shown(newer).contains("点击下载最新版本"));
            assertTrue(shown(newer).contains("版本：1.2"));
        } finally {
            v.addProperty("number", was);
        }
    }

    @Test
    public void sharesTheAppToAWeChatChatOrMomentsWhenWeChatIsInstalled() {
        PersonalSettingActivity s = settings();
        click(s.findViewById(R.id.personal_setting_share));
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        // lastReq is cleared before each click, so a request left over from earlier cannot satisfy
        // the wait.
        WXAPIStandIn.lastReq = null;
        click(pop.findViewById(R.id.share_pop_wxpy));
        // With no com.tencent.mm package installed, the chat button only shows this toast.
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        // scenes and buttons are paired by index: share_pop_wxpy goes to a chat session,
        // share_pop_wxpyq to the timeline. Each request must carry s.WXUrl and a non-empty
        // thumbnail.
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        int[] buttons = {R.id.share_pop_wxpy, R.id.share_pop_wxpyq};
        for (int i = 0; i < 2; i++) {
            WXAPIStandIn.lastReq = null;
            click(pop.findViewById(buttons[i]));
            waitUntil(() -> WXAPIStandIn.lastReq != null);
            assertEquals(scenes[i], WXAPIStandIn.lastReq.scene);
            assertEquals(s.WXUrl, WXAPIStandIn.lastReq.message.mediaObject.webpageUrl);
            assertTrue(WXAPIStandIn.lastReq.message.thumbData.length > 0);
        }
    }

    @Test
    public void contactsTheTeamOnWeiboOrInTheQQGroup() {
        PersonalSettingActivity s = settings();
        click(s.findViewById(R.id.personal_setting_weibo_layout));
        // The Weibo row starts a VIEW intent whose host is weibo.com.
        Intent browser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("weibo.com", browser.getData().getHost());
        // Copying the QQ group must show a dialog with the group number, put 123456789 on the
        // clipboard and show the success toast.
        click(s.findViewById(R.id.personal_setting_copy_qq));
        String dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("加入玩家QQ群") && dialog.contains("QQ群号：123456789"));
        assertEquals("123456789", s.getSystemService(ClipboardManager.class).getText().toString());
        assertEquals("复制成功，快和我们一起愉快的玩耍吧。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsAWebPageFromTheDiscoverBannerAndFollowsItsLinks() {
        MainActivity main = startApp();
        tab(main, 1);
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.fragment_find_banner)).getChildAt(0);
        waitUntil(() -> pages.getChildCount() > 1);
        click(page(main, pages, 1));   // the second banner, a page without a game
        WebViewActivity web = next(main, WebViewActivity.class);
        // The expected URLs are built on StubServer's base address, the same base the banner's
        // page uses.
        String base = StubServer.start().base;
        assertEquals(base + "/web/event/2", shadowOf(web.webview_web_view).getLastLoadedUrl());
        // shouldOverrideUrlLoading is called directly, as a tapped link would call it; the same
        // view must then have loaded the new URL.
        shadowOf(web.webview_web_view).getWebViewClient().shouldOverrideUrlLoading(web.webview_web_view, base + "/web/event/3");
        assertEquals(base + "/web/event/3", shadowOf(web.webview_web_view).getLastLoadedUrl());
    }
}
