/*
 * Hosts the main screen: a bottom tab bar whose buttons switch among four fragments kept in one
 * container, plus helpers that bring up the home screen and post a custom notification. onCreate
 * restores any fragments the system kept and clears Glide caches. It then sets up the API
 * singleton, builds the tab bar through initView and calls login. Every tab switch goes through
 * ClickedTabbarButton, which shares selectIndex, preSelectIndex and the fragments map. The
 * selected index is saved in onSaveInstanceState and read back on recreation, and Umeng page start
 * and end events follow each tab change.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.TabbarButton;
import dalmeno.maoweicao.forum.view.ForumView;
import dalmeno.maoweicao.fragment.FragmentFind;
import dalmeno.maoweicao.fragment.FragmentPersonal;
import dalmeno.maoweicao.fragment.FragmentSuggestion;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import user.UserInfo;

public class MainActivity extends FragmentActivity {

    /**
     * Fragments keyed by tab index as a string; the same string is the fragment's tag in the
     * FragmentManager, which is how onCreate finds them again after recreation.
     */
    private Map<String, Fragment> fragments = new HashMap<String, Fragment>() {};
    /**
     * Tab buttons in tab bar order; a button's position in this list is expected to equal the
     * index stored in its tag.
     */
    private ArrayList<TabbarButton> featureButtons = new ArrayList<TabbarButton>();
    /**
     * Index of the tab shown, -1 before any is shown; preSelectIndex holds the tab shown before
     * the last switch and is also -1 at first.
     */
    private int selectIndex = -1;
    private int preSelectIndex = -1;

    public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick"; //通知栏按钮广播
    private static final int NOTIFICATION_FLAG = 1;
    private Context mContext; //上下文
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager already holds the old fragments under tags "0" to
        // "3"; they go back into the map and are hidden, so that initView shows only the saved tab
        // again.
        if (savedInstanceState != null) {
            selectIndex = savedInstanceState.getInt("selectIndex", 0);
            FragmentTransaction restoreFt = getSupportFragmentManager().beginTransaction();
            for (int idx = 0; idx < 4; idx++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(idx));
                if (restored != null) {
                    fragments.put(String.valueOf(idx), restored);
                    restoreFt.hide(restored);
                }
            }
            restoreFt.commit();
        }
        mContext = this;
        // The memory cache is cleared here on the main thread, while the disk cache is cleared on
        // a new thread.
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {   // 必须在子线程中进行进行清理空间
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();

        mActivity = this;
        // Must be set before login(), which calls dalmenoApi.login().
        if(dalmenoApi == null){
            dalmenoApi = CoouApi.getInstance(getApplicationContext());
        }

        // The layout is looked up by name at run time rather than through R.layout.
        setContentView(ResourceUtil.getLayoutId(mContext, "activity_main"));

        initView();

        // login runs after initView, so the first or restored tab is already shown when it starts.
        login();
    }
    @Override
    protected void onResume() {
        // Fetches the API singleton again if the field is still null when the activity resumes.
        if(dalmenoApi == null){
            dalmenoApi = CoouApi.getInstance(getApplicationContext());
        }
        super.onResume();
        MobclickAgent.onResume(this);
        // The "Suggestion" page start is reported on every resume, whichever tab is shown.
        MobclickAgent.onPageStart( "Suggestion" );
    }

    /**
     * Tags every tab bar child with its position and wires only the TabbarButton children to
     * ClickedTabbarButton, then shows the first or the restored tab. The child at the chosen
     * position is cast to TabbarButton, so it must be one.
     */
    public void initView() {
        LinearLayout tabbar = (LinearLayout)findViewById(R.id.main_feature_tabbar);
        for (int idx = 0; idx < tabbar.getChildCount(); idx++) {
            View item = tabbar.getChildAt(idx);
            item.setTag(idx);
            if (item instanceof TabbarButton) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickedTabbarButton((TabbarButton) v);
                    }
                });
                featureButtons.add((TabbarButton) item);
            }
        }

        // selectIndex is reset to -1 so that ClickedTabbarButton sees a change; for example, a
        // saved index of 2 gives i = 2, and the click then moves from -1 to 2 and shows the
        // restored fragment without adding it again.
        int i = selectIndex >= 0 ? selectIndex : 0;
        selectIndex = -1;
        ClickedTabbarButton((TabbarButton)tabbar.getChildAt(i));
    }

    /**
     * Starts the API login only when the stored user id is null or empty; a user who already has
     * an id skips it.
     */
    public void login() {
        String uid = UserInfo.getUserInfo().getId();
        if (uid == null || uid.length() == 0) {
            dalmenoApi.login();
        }
    }


    /**
     * Switches tabs in one transaction: it reuses or creates the fragment for the tapped index,
     * hides the previous fragment, shows the new one and updates the button states. Tapping the
     * tab already shown does nothing.
     */
    private void ClickedTabbarButton(TabbarButton item) {
        int itemIdx = (Integer)item.getTag();
        if (selectIndex != itemIdx) {
            preSelectIndex = selectIndex;
            selectIndex = itemIdx;

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            Fragment fragment = fragments.get(String.valueOf(selectIndex));
            // created is true only when the map has no fragment for this index; a new one is then
            // made below and added under its index tag.
            boolean created = fragment == null;
            // Each case starts the analytics page of the new tab and ends the other three.
            switch (selectIndex) {
                case 0:
                    if (created) fragment = new FragmentSuggestion();
                    MobclickAgent.onPageStart( "Suggestion" );
                    MobclickAgent.onPageEnd( "Find" );
                    MobclickAgent.onPageEnd( "Forum" );
                    MobclickAgent.onPageEnd( "Personal" );
                    break;
                case 1:
                    if (created) fragment = new FragmentFind();
                    MobclickAgent.onPageStart( "Find" );
                    MobclickAgent.onPageEnd( "Suggestion" );
                    MobclickAgent.onPageEnd( "Forum" );
                    MobclickAgent.onPageEnd( "Personal" );
                    break;
                case 2:
                    MobclickAgent.onPageStart( "Forum" );
                    MobclickAgent.onPageEnd( "Suggestion" );
                    MobclickAgent.onPageEnd( "Find" );
                    MobclickAgent.onPageEnd( "Personal" );
                    if (created) fragment = new ForumView();
                    break;
                case 3:
                    if (created) fragment = new FragmentPersonal();
                    MobclickAgent.onPageStart( "Personal" );
                    MobclickAgent.onPageEnd( "Suggestion" );
                    MobclickAgent.onPageEnd( "Find" );
                    MobclickAgent.onPageEnd( "Forum" );
                // Case 3 has no break and falls through to default, which only breaks.
                default:
                    break;
            }
            if (created) {
                // The tag String.valueOf(selectIndex) is what onCreate looks up after recreation.
                ft.add(R.id.main_content, fragment, String.valueOf(selectIndex));
                fragments.put(String.valueOf(selectIndex), fragment);
            }
            // On the first switch preSelectIndex is -1, so there is nothing to hide.
            if (preSelectIndex != -1) {
                Fragment oldFragment = fragments.get(String.valueOf(preSelectIndex));
                ft.hide(oldFragment);
                Log.d("preSelectIndex","preSelectIndex hide :" + preSelectIndex);
            }
            ft.show(fragment);
            Log.d("preSelectIndex","selectIndex :" + selectIndex);
            ft.commit();
            // featureButtons is indexed by tab index, which matches only while every tab bar child
            // is a TabbarButton.
            featureButtons.get(selectIndex).SetSelectedStatus(true);
            if (preSelectIndex != -1) {
                featureButtons.get(preSelectIndex).SetSelectedStatus(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so that it is in the bundle onCreate reads back.
        outState.putInt("selectIndex", selectIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK){        //按返回键时先打开桌面
            // Starts the home launcher so the app goes to the background; the key is still passed
            // to the superclass handler below.
            Intent intent= new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Brings up the home screen from any Context; FLAG_ACTIVITY_NEW_TASK is needed when the
     * context is not an Activity.
     */
    public static void makeAppBackToHome(Context context){
        Intent intent= new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    public CoouApi dalmenoApi;

    public Activity mActivity;

    public long exitTime = 0L;
    @Override
    protected void onStop() {
        // The same cache clearing as in onCreate, repeated each time the activity stops.
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {   // 必须在子线程中进行进行清理空间
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
        super.onStop();
    }
    /**
     * Posts a notification with a custom RemoteViews layout under id NOTIFICATION_FLAG, so each
     * call replaces the previous one. The builder first gets the default PendingIntent; its
     * content intent is then replaced by one that opens GameDetailActivity with an "appid" extra,
     * and the notification posted comes from the second build.
     */
    @SuppressWarnings("deprecation")
    public void NotificationMsg() {

        RemoteViews view_custom = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
        view_custom.setImageViewResource(R.id.custom_notification_image, R.mipmap.app_icon);
        view_custom.setTextViewText(R.id.custom_notification_title, "猫尾草");
        view_custom.setTextViewText(R.id.custom_notification_content,"金州勇士官方宣布球队已经解雇了主帅马克-杰克逊，随后宣布了最后的结果。");

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContent(view_custom)
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
                .setTicker("有新资讯") // 第一次提示消息的时候显示在通知栏上
                .setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
                .setOngoing(false)// ture，设置他为一个正在进行的通知。
                .setSmallIcon(R.mipmap.app_icon);

        android.app.Notification notify = mBuilder.build();
        notify.contentView = view_custom;

        //自定义跳转的Activities
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("appid", "26762");
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras.
        PendingIntent pi = PendingIntent.getActivities(this, 0,
                new Intent[] { intent }, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pi);
        Notification notification = mBuilder.build();
        // Assigning flags replaces every flag the builder set with FLAG_AUTO_CANCEL alone, so the
        // notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(NOTIFICATION_FLAG, notification);
    }
    /*
    * 获得PendingIntent
    * @param flags
    * @return
    */
    public PendingIntent getDefalutIntent(int flags){
        // Wraps an empty Intent with request code 1 and passes the caller's flags straight to
        // PendingIntent.getActivity.
        PendingIntent pendingIntent= PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }

}
