/*
 * Shows the user's profile screen, built from three sources: a header drawn from the shared
 * UserInfo record, counters fetched through DataHub, and a download-task count. It also holds the
 * entry points to related screens. onCreateView binds every view field, registers with EventBus,
 * and then calls InitView and getUserCount. InitView runs again on onHiddenChanged, on onResume
 * and on a logout result from the account screen, and getUserCount runs again on onResume. The
 * count fields are written by the network callback and read by the click listeners, which pass
 * them on as string extras. Queue-change events move the task counter between InitView calls, and
 * each InitView call resets it from the download manager.
 */
package dalmeno.maoweicao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskQueueChanged;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.PersonalAccountActivity;
import dalmeno.maoweicao.activity.PersonalDownloadActivity;
import dalmeno.maoweicao.activity.PersonalMailActivity;
import dalmeno.maoweicao.activity.PersonalSettingActivity;
import dalmeno.maoweicao.activity.PlayerCommentActivity;
import dalmeno.maoweicao.activity.PlayerFansActivity;
import dalmeno.maoweicao.activity.PlayerFollowActivity;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.custom.PersonalSectionCell;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;

public class FragmentPersonal extends FragmentBase {
    /**
     * Role read from UserInfo in InitView. A null role becomes "guest", and any other value is
     * treated as a signed-in user.
     */
    public String flag = "";
    private Activity mContext;

    /**
     * Counters filled by getUserCount. They stay 0 until a response with a non-empty data object
     * arrives.
     */
    public int fans = 0;
    public int concerns = 0;
    public int comments = 0;
    public int collects = 0;
    public int appoints = 0;
    /**
     * Download task count shown in the header. InitView resets it from TKDownloadManager, and
     * OnQueueChangedEvent moves it by one per event.
     */
    public int tasks = 0;

    public int recommend_app_count = 0;
    public int theme_count = 0;

    /**
     * Sum of the msg_count entries, and the only value the badge uses. After a full parse, the
     * three per-category fields below hold the msg_allcount entries instead.
     */
    public int msg_total_count = 0;
    public int msg_count_notice = 0;
    public int msg_count_msg = 0;
    public int msg_count_remind = 0;

    /**
     * Listeners read this at click time rather than at creation, so they send whatever id was read
     * most recently.
     */
    public String uid = "";

    /**
     * Network state at creation only. onHiddenChanged, onResume and onActivityResult check the
     * network again instead of reading this.
     */
    public boolean isConnection = false;

    private static FragmentPersonal instance;
    /**
     * Lazily creates one shared instance. The method is synchronized so concurrent first calls
     * still produce a single object.
     */
    public static synchronized FragmentPersonal getInstance(){
        if(instance == null)instance = new FragmentPersonal();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // When offline, the notice is shown but the view is still built. InitView then leaves the
        // user-specific header fields untouched.
        isConnection = InternetUtil.checkNetWorkStatus(mContext);
        if(!isConnection)
            CoouApi.getInstance(mContext).NoConnection(mContext);
        View contentview = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "personal_fragment_layout"), null);
        personal_login_nickname = (TextView) contentview.findViewById(R.id.personal_login_nickname);
        personal_login_btn = (TextView) contentview.findViewById(R.id.personal_login_btn);
        personal_downloadmanager_layout = (RelativeLayout) contentview.findViewById(R.id.personal_downloadmanager_layout);
        personal_offical_layout = (LinearLayout) contentview.findViewById(R.id.personal_offical_layout);
        personal_fans_layout = (RelativeLayout) contentview.findViewById(R.id.personal_fans_layout);
        personal_concern_layout = (RelativeLayout) contentview.findViewById(R.id.personal_concern_layout);
        personal_comment_layout = (RelativeLayout) contentview.findViewById(R.id.personal_comment_layout);
        personal_fans_text = (TextView) contentview.findViewById(R.id.personal_fans_text);
        personal_concern_text = (TextView) contentview.findViewById(R.id.personal_concern_text);
        personal_comment_text = (TextView) contentview.findViewById(R.id.personal_comment_text);
        personal_downloadmanager_text = (TextView) contentview.findViewById(R.id.personal_downloadmanager_text);
        personal_msg_count_text = (TextView) contentview.findViewById(R.id.personal_msg_count_text);
        personal_offical_text = (TextView) contentview.findViewById(R.id.personal_offical_text);
        personal_offical_icon = (ImageView) contentview.findViewById(R.id.personal_offical_icon);
        personal_collect_cell = (PersonalSectionCell) contentview.findViewById(R.id.personal_collect_cell);
        personal_recommend_cell = (PersonalSectionCell) contentview.findViewById(R.id.personal_recommend_cell);
        personal_appoint_cell = (PersonalSectionCell) contentview.findViewById(R.id.personal_appoint_cell);
        personal_mail_image = (RelativeLayout) contentview.findViewById(R.id.personal_mail_image);
        personal_msg_count_layout = (RelativeLayout) contentview.findViewById(R.id.personal_msg_count_layout);
        personal_setting_image = (ImageView) contentview.findViewById(R.id.personal_setting_image);
        personal_login_icon = (CircleImageView) contentview.findViewById(R.id.personal_own_login_icon);
        personal_login_note = (TextView) contentview.findViewById(R.id.personal_login_note);

        // Paired with unregister in onDestroyView. EventBus rejects registering the same
        // subscriber twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        // uid has to be read before SetUid below, or the recommend cell would receive the empty
        // initial value.
        uid = UserInfo.getUserInfo().getId();

        personal_recommend_cell.SetUid(uid);

        // InitView and getUserCount touch the view fields, so they must run only after every
        // findViewById above.
        InitView(isConnection);

        getUserCount();

        return contentview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the header and download count are rebuilt each time the
        // visibility flips.
        InitView(InternetUtil.checkNetWorkStatus(mContext));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public CircleImageView personal_login_icon;
    public TextView personal_login_nickname;
    public TextView personal_login_note;
    public TextView personal_login_btn;
    public TextView personal_offical_text;

    public TextView personal_fans_text;
    public TextView personal_concern_text;
    public TextView personal_comment_text;
    public TextView personal_msg_count_text;
    public TextView personal_downloadmanager_text;

    public PersonalSectionCell personal_collect_cell;
    public PersonalSectionCell personal_recommend_cell;
    public PersonalSectionCell personal_appoint_cell;

    public RelativeLayout personal_fans_layout;
    public RelativeLayout personal_concern_layout;
    public RelativeLayout personal_comment_layout;
    public ImageView personal_setting_image;
    public RelativeLayout personal_msg_count_layout;
    public RelativeLayout personal_mail_image;
    public RelativeLayout personal_downloadmanager_layout;
    public LinearLayout personal_offical_layout;
    public ImageView personal_offical_icon;

    /**
     * Lays out the header, fills the user text when connected, reloads the task count and attaches
     * every click listener. Each call replaces the listeners set by the previous call.
     */
    public void InitView(boolean isconnection){
        flag = UserInfo.getUserInfo().getRole();
        DalmenoLog.d("flag=" + flag);
        // The log line runs before this default, so it can print null for a missing role.
        if(flag == null)flag = "guest";

        String offical_icon = UserInfo.getUserInfo().getOffical_icon();
        String offical_title = UserInfo.getUserInfo().getOffical_title();
        // A non-empty official icon shows the badge row and shifts the header text. The nickname
        // and button go to 10dp from the top and the note to 53dp, instead of 13dp and 48dp. At
        // density 2.0, 53dp becomes 106px.
        if(offical_icon != null && !offical_icon.equals("")) {
            personal_offical_layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams personal_login_nickname_layout = new RelativeLayout.LayoutParams(dip2px(mContext, 100), RelativeLayout.LayoutParams.WRAP_CONTENT);
            personal_login_nickname_layout.setMargins(dip2px(mContext, 100), dip2px(mContext, 10), 0, 0);
            personal_login_nickname.setLayoutParams(personal_login_nickname_layout);

            RelativeLayout.LayoutParams personal_login_btn_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            personal_login_btn_layout.setMargins(dip2px(mContext, 200), dip2px(mContext, 10), 0, 0);
            personal_login_btn.setLayoutParams(personal_login_btn_layout);

            RelativeLayout.LayoutParams personal_login_note_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            personal_login_note_layout.setMargins(dip2px(mContext, 100), dip2px(mContext, 53), 0, 0);
            personal_login_note.setLayoutParams(personal_login_note_layout);

            Glide.with(mContext).load(offical_icon).placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL).into(personal_offical_icon);
            personal_offical_text.setText(offical_title);
        } else {
            personal_offical_layout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams personal_login_nickname_layout = new RelativeLayout.LayoutParams(dip2px(mContext, 100), RelativeLayout.LayoutParams.WRAP_CONTENT);
            personal_login_nickname_layout.setMargins(dip2px(mContext, 100), dip2px(mContext, 13), 0, 0);
            personal_login_nickname.setLayoutParams(personal_login_nickname_layout);

            RelativeLayout.LayoutParams personal_login_btn_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            personal_login_btn_layout.setMargins(dip2px(mContext, 200), dip2px(mContext, 13), 0, 0);
            personal_login_btn.setLayoutParams(personal_login_btn_layout);

            RelativeLayout.LayoutParams personal_login_note_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            personal_login_note_layout.setMargins(dip2px(mContext, 100), dip2px(mContext, 48), 0, 0);
            personal_login_note.setLayoutParams(personal_login_note_layout);
        }

        // When offline, the nickname, note, login button visibility and avatar keep whatever they
        // showed before.
        if (isconnection) {
            if (!flag.equals("guest")) {
                personal_login_btn.setVisibility(View.GONE);
                // A signed-in user with no nickname gets a fixed prefix followed by the id. The
                // result is stored back into UserInfo, so later calls read it directly.
                if (UserInfo.getUserInfo().getNickname() == null)
                    UserInfo.getUserInfo().setNickname("游客" + UserInfo.getUserInfo().getId());
                personal_login_nickname.setText(UserInfo.getUserInfo().getNickname());

            } else {
                personal_login_nickname.setText(UserInfo.getUserInfo().getNickname());
                personal_login_btn.setVisibility(View.VISIBLE);
            }

            String note = UserInfo.getUserInfo().getNote();
            personal_login_note.setText(note);

            String iconUrl = UserInfo.getUserInfo().getHeader();
            // The avatar loads only for a non-empty URL. Otherwise the image view keeps its
            // current content.
            if (iconUrl != null && !iconUrl.equals("")) {
                CoouApi.getInstance(mContext).setNetIcon(getContext(), iconUrl, personal_login_icon);
            }
        }

        // Resetting from the manager's task list corrects any difference the event counter built
        // up between calls.
        tasks = TKDownloadManager.Instance().AllTasks().size();
        personal_downloadmanager_text.setText(tasks+"");

        personal_fans_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("uid", uid);
                // Counts travel as strings, made by concatenating with an empty string. Receivers
                // must read them with getStringExtra.
                intent.putExtra("fansNum", fans+"");
                intent.setClass(mContext, PlayerFansActivity.class);
                mContext.startActivity(intent);
            }
        });

        personal_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PlayerCommentActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("commentNum", comments+"");
                mContext.startActivity(intent);
            }
        });

        personal_concern_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("uid", uid);
                intent.putExtra("followNum", concerns+"");
                intent.setClass(mContext, PlayerFollowActivity.class);
                mContext.startActivity(intent);
            }
        });

        personal_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PersonalAccountActivity.class);
                mContext.startActivity(intent);
            }
        });

        personal_login_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalAccountActivity.class);
                // The avatar uses startActivityForResult with TO_ACCOUNT_SETTING so
                // onActivityResult sees the outcome. The login button above uses plain
                // startActivity, so its result never reaches onActivityResult.
                startActivityForResult(intent, TO_ACCOUNT_SETTING);
            }
        });

        personal_mail_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // These extras carry the msg_allcount values written last by getUserCount, not the
                // values that produced the badge total.
                intent.putExtra("msg_count_notice", msg_count_notice+"");
                intent.putExtra("msg_count_msg", msg_count_msg+"");
                intent.putExtra("msg_count_remind", msg_count_remind+"");
                intent.setClass(mContext, PersonalMailActivity.class);
                mContext.startActivity(intent);
            }
        });

        personal_setting_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PersonalSettingActivity.class);
                mContext.startActivity(intent);
            }
        });

        personal_downloadmanager_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PersonalDownloadActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * onActivityResult compares requestCode against TO_ACCOUNT_SETTING and resultCode against
     * TO_LOGIN or TO_LOGOUT.
     */
    public static int TO_ACCOUNT_SETTING = 1;
    public static int TO_LOGIN = 2;
    public static int TO_LOGOUT = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request TO_ACCOUNT_SETTING with result TO_LOGOUT rebuilds the header. The TO_LOGIN
        // pair is accepted and ignored.
        if(requestCode == TO_ACCOUNT_SETTING && resultCode == TO_LOGIN){

        } else if(requestCode == TO_ACCOUNT_SETTING && resultCode == TO_LOGOUT){
            // Rebuilds the header with a fresh network check, because after logout UserInfo no
            // longer holds the previous user's data.
            InitView(InternetUtil.checkNetWorkStatus(mContext));
        }
    }

    /**
     * Delivered on the main thread, so the setText below runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnQueueChangedEvent(TKDownloadMessageTaskQueueChanged msg) {
        // isAdded is checked first, so an event with both flags counts as an add. An event with
        // neither flag only re-renders the current value.
        if(msg.isAdded){
            tasks++;
        } else if(msg.isRemoved){
            tasks--;
        }
        personal_downloadmanager_text.setText(tasks+ "");
    }

    /**
     * Refreshes uid, then requests the user's counters. On success it stores every counter field
     * and updates the count texts, the section cells and the message badge.
     */
    public void getUserCount(){
        uid = UserInfo.getUserInfo().getId();
        DataHub.Instance().GetUserCount(mContext, "0", new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                String str = obj.toString();
                try {
                    JSONObject jsonobj = obj.getJSONObject("data");
                    // An empty data object returns early, leaving all counters and views as they
                    // were. A missing "data" key makes getJSONObject throw, so that case goes to
                    // the catch instead.
                    if(jsonobj == null || jsonobj.length() == 0)return;
                    // getInt throws on a missing or non-numeric key. The catch then leaves the
                    // fields assigned so far updated, but no view is refreshed.
                    fans = jsonobj.getInt("fans_count");
                    concerns = jsonobj.getInt("follow_count");
                    comments = jsonobj.getInt("comment_count");
                    collects = jsonobj.getInt("collect_count");
                    appoints = jsonobj.getInt("app_order_count");
                    recommend_app_count = jsonobj.getInt("recommend_app_count");
                    theme_count = jsonobj.getInt("theme_count");

                    // Reads indexes 0 to 2. An array shorter than three throws, and the catch
                    // handles it.
                    JSONArray array = jsonobj.getJSONArray("msg_count");
                    msg_count_notice = array.getInt(0);
                    msg_count_msg = array.getInt(1);
                    msg_count_remind = array.getInt(2);
                    msg_total_count = msg_count_notice + msg_count_msg + msg_count_remind;

                    // Overwrites the three per-category fields. msg_total_count keeps the
                    // msg_count sum computed above.
                    array = jsonobj.getJSONArray("msg_allcount");
                    msg_count_notice = array.getInt(0);
                    msg_count_msg = array.getInt(1);
                    msg_count_remind = array.getInt(2);

                    personal_fans_text.setText(fans+"");
                    personal_concern_text.setText(concerns+"");
                    personal_comment_text.setText(comments+"");

                    personal_collect_cell.SetCollects(collects+"");
                    personal_recommend_cell.SetRecommendAppCount(recommend_app_count+"");
                    personal_appoint_cell.SetAppointCount(appoints+"");
                    personal_recommend_cell.SetThemeCount(theme_count + "");

                    personal_msg_count_layout.setVisibility(View.VISIBLE);
                    // Badge rules: a total of 0 hides the badge but keeps its space, 1 to 99 shows
                    // the number, and 100 or more shows "99". For example, 40 + 30 + 35 = 105
                    // shows "99". A negative total matches no branch, so the badge stays visible
                    // with its previous text.
                    if(msg_total_count == 0){
                        personal_msg_count_layout.setVisibility(View.INVISIBLE);
                    } else if(msg_total_count!= 0 && msg_total_count < 100){
                        personal_msg_count_layout.setVisibility(View.VISIBLE);
                        personal_msg_count_text.setText(msg_total_count + "");
                    } else if(msg_total_count >= 100){
                        personal_msg_count_layout.setVisibility(View.VISIBLE);
                        personal_msg_count_text.setText("99");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONArray _array) {

            }

            @Override
            public void onFailed(String failedReason) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        personal_recommend_cell.SetUid(uid);
        InitView(InternetUtil.checkNetWorkStatus(mContext));
        // Runs on every return to the screen, so counts changed on other screens show up here.
        getUserCount();
    }

    /**
     * Converts dp to pixels, rounding half up. At density 2.0, 100dp gives 200.5, which truncates
     * to 200. At density 1.5, 13dp gives 19.5 + 0.5 = 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
