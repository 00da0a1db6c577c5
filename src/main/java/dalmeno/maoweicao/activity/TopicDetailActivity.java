/*
 * Shows one theme screen: a header describing the theme, a grid of its games and a preview of its
 * newest comments. Everything is keyed by the theme_id passed in the launching Intent. onCreate
 * binds the views, attaches a CategoryGridviewAdapter and a ThemeCommentAdapter, then starts the
 * theme request and the comment request through DataHub; each callback fills its adapter and
 * notifies it. onResume clears the comment adapter and asks for comments again, so the preview
 * reloads whenever the screen comes back to the foreground. Tapping a game opens
 * GameDetailActivity with its appid; tapping the comment area opens ThemeCommentActivity with the
 * same theme_id.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.adapter.CategoryGridviewAdapter;
import dalmeno.maoweicao.adapter.CommentAdapter;
import dalmeno.maoweicao.adapter.ThemeCommentAdapter;
import dalmeno.maoweicao.bean.CategoryGameBean;
import dalmeno.maoweicao.bean.SubjectBean;
import dalmeno.maoweicao.bean.ThemeBean;
import dalmeno.maoweicao.bean.ThemeCommentBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.custom.ThemeSubjectView;
import dalmeno.maoweicao.layout.NoScrollGridView;
import dalmeno.maoweicao.layout.NoScrollListview;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;

public class TopicDetailActivity extends Activity implements CommentAdapter.CommentRowActionListener {
    private final int
            Handler_MSG_InitView = 1,
            Handler_MSG_Update_Download_Progress = 2,
            Handler_MSG_Update_Download_Queue = 3;
    public Activity mContext;
    public NoScrollGridView topic_detail_gridview;
    public RelativeLayout theme_detail_critic_area;
    public RelativeLayout topic_detail_title_layout;

    public ImageLoader imageLoader;
    public NoScrollListview theme_detail_critic_listview;
    public ThemeBean themeBean;
    public ImageView topic_detail_back_btn, topic_title_image;
    public TextView theme_detail_critic_num;
    public CircleImageView theme_detail_critic_own_img;
    /**
     * Total comment count as a string from the last comment response, shown with the "条" suffix;
     * it stays "" until a response with data arrives.
     */
    public String all_count = "";
    public ThemeSubjectView topic_detail_themeSubjectview;
    public ThemeCommentAdapter themeCommentAdapter;
    public CategoryGridviewAdapter adapter;

    /**
     * Set once in onCreate from the Intent and reused by getCommentData and by the comment-area
     * click, so every request and the next screen refer to the same theme.
     */
    public String theme_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Intent must carry extras with a "theme_id" entry; getExtras() returns null when no
        // extras were put, and the chained call would then fail before any view is set up.
        theme_id = getIntent().getExtras().getString("theme_id");
        mContext = this;
        // Without a network this only shows the no-connection notice; the screen still builds and
        // the requests below are still made.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        themeBean = new ThemeBean();
        setContentView(ResourceUtil.getLayoutId(mContext, "topic_detail_layout"));
        //获取界面上的控件
        topic_detail_back_btn = (ImageView) this.findViewById(ResourceUtil.getId(mContext, "topic_detail_back_btn"));
        topic_title_image = (ImageView) this.findViewById(ResourceUtil.getId(mContext, "topic_title_image"));
        topic_detail_title_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "topic_detail_title_layout"));
        topic_detail_gridview = (NoScrollGridView) this.findViewById(ResourceUtil.getId(mContext, "topic_detail_gridview"));
        topic_detail_themeSubjectview = (ThemeSubjectView) this.findViewById(ResourceUtil.getId(mContext, "topic_detail_themeSubjectview"));
        theme_detail_critic_area = (RelativeLayout) this.findViewById(ResourceUtil.getId(mContext, "theme_detail_critic_area"));
        theme_detail_critic_num = (TextView) this.findViewById(ResourceUtil.getId(mContext, "theme_detail_critic_num"));
        theme_detail_critic_own_img = (CircleImageView) this.findViewById(ResourceUtil.getId(mContext, "theme_detail_critic_own_img"));
        theme_detail_critic_listview = (NoScrollListview) this.findViewById(ResourceUtil.getId(mContext, "theme_detail_critic_listview"));


        // Both adapters exist before the requests start, because the DataHub callbacks write
        // straight into their data lists.
        adapter = new CategoryGridviewAdapter(mContext);
        topic_detail_gridview.setAdapter(adapter);
        themeCommentAdapter = new ThemeCommentAdapter(mContext, this);
        theme_detail_critic_listview.setAdapter(themeCommentAdapter);


        //初始化专题数据
        initThemeData(theme_id);
        //获取最新的评论
        getCommentData();
        //初始化头像
        String iconUrl = UserInfo.getUserInfo().getHeader();
        // The user's own avatar is loaded only when a header URL is known; otherwise the view
        // keeps its layout image.
        if (iconUrl != null && !iconUrl.equals("")) {
            CoouApi.getInstance(mContext).setNetIcon(this, iconUrl, theme_detail_critic_own_img);
        }
        topic_detail_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        topic_detail_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, GameDetailActivity.class);
                // The position indexes the same list that initThemeData fills, so the tapped cell
                // maps to the CategoryGameBean parsed from the list entry at that position.
                intent.putExtra("appid", (adapter.getDataList().get(position)).getAppid());
                mContext.startActivity(intent);
            }
        });
        theme_detail_critic_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ThemeCommentActivity.class);
                intent.putExtra("theme_id", theme_id);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Loads the theme header and its game list. The parsed "data" object fills the subject view
     * first, then each entry of data.list becomes a CategoryGameBean appended to the grid adapter.
     */
    public void initThemeData(String theme_id) {

        DataHub.Instance().ThemeDetail(mContext, theme_id, new DataHub.DataHubCallback() {

            @Override
            public void onSuccessObj(JSONObject obj) {
                try {
                    SubjectBean subject = new SubjectBean();
                    JSONObject dataJson = obj.getJSONObject("data");
                    Log.d("topicDetailData:", obj.toString());
                    // SubjectBean reads its own fields from the data object; the header is shown
                    // even if the game list below fails to parse.
                    subject.ParseJSONObject(dataJson);
                    topic_detail_themeSubjectview.SetData(subject);
                    JSONArray appJson = dataJson.getJSONArray("list");

                    if(appJson == null || appJson.length() == 0)
                    {

                    }else{

                        // Entries are appended to the existing list without clearing it; onCreate
                        // is the only caller shown, so on first load the grid holds exactly the
                        // response's games.
                        for (int i = 0; i < appJson.length(); i++) {
                            CategoryGameBean bean = new CategoryGameBean();
                            bean.PasreJSONObject(appJson.getJSONObject(i));
                            adapter.getDataList().add(bean);
                        }
                        DalmenoLog.d("adapter.getDataList():" + adapter.getDataList());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    // Any parse error stops the loop. Games added before the failing entry stay in
                    // the list, but the adapter is only notified after a full pass, so the grid
                    // may not redraw them until the next change.
                    Log.e("topicDetailData:", "theme data parse failed", ex);

                }

            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {

            }
        });
    }

    //获取最新的评论（最多10条）
    public void getCommentData() {

        // Requests page 1 of the theme's comments; the success callback rebuilds the preview from
        // scratch.
        DataHub.Instance().GetThemeCommentData(mContext, 1, theme_id, new DataHub.DataHubCallback() {

            @Override
            public void onSuccessObj(JSONObject obj) {
                // The list is cleared before parsing, so each response replaces the preview
                // instead of adding to it. This also covers onCreate and onResume both asking for
                // comments when the screen first opens.
                themeCommentAdapter.getDataList().clear();
                DalmenoLog.d("themeComment:" + obj.toString());

                try {
                    JSONObject dataJson = obj.getJSONObject("data");
                    {

                        if (dataJson == null || dataJson.length() == 0) {


                        } else {

                            all_count = dataJson.getString("all_count");
                            theme_detail_critic_num.setText(all_count + "条");
                            JSONArray listJson = dataJson.getJSONArray("list");
                            int listlength = 0;
                            // Caps the preview at ten rows: a list of 25 comments shows 10, a list
                            // of 4 shows 4.
                            if (listJson.length() >= 10) {
                                listlength = 10;
                            } else {
                                listlength = listJson.length();
                            }
                            for (int i = 0; i < listlength; i++) {
                                ThemeCommentBean bean = new ThemeCommentBean();
                                //输出ID，循环获取
                                bean.setTheme_id(listJson.getJSONObject(i).getString("theme_id"));
                                bean.setId(listJson.getJSONObject(i).getString("id"));
                                bean.setPuid(listJson.getJSONObject(i).getString("puid"));
                                bean.setUid(listJson.getJSONObject(i).getString("uid"));
                                bean.setContent(listJson.getJSONObject(i).getString("content"));
                                bean.setTime(listJson.getJSONObject(i).getString("created"));
                                //更新点赞数
                                bean.setGood(listJson.getJSONObject(i).getString("good"));
                                bean.setIs_good(listJson.getJSONObject(i).getString("is_good"));
                                // "-1" is set on every preview row, as a fixed value for
                                // ThemeCommentAdapter to read.
                                bean.setIsVisiable("-1");
                                // org.json's getJSONObject throws JSONException when "user" is
                                // missing or not an object. The catch below then ends the whole
                                // loop, keeping only the rows added before it.
                                JSONObject userJson = listJson.getJSONObject(i).getJSONObject("user");
                                if (userJson == null || userJson.length() == 0) {


                                } else {
                                    bean.setUser_id(userJson.getString("id"));
                                    bean.setUser_nickname(userJson.getString("nickname"));
                                    bean.setUser_header(userJson.getString("header"));
                                    bean.setUser_level(userJson.getString("level"));
                                }
                                // "puser" describes the user this comment replies to; an empty
                                // object leaves the puser fields unset, so the row has no reply
                                // target.
                                JSONObject puserJson = listJson.getJSONObject(i).getJSONObject("puser");
                                if (puserJson == null || puserJson.length() == 0) {

                                } else {
                                    if (puserJson.length() == 0) {

                                    } else {
                                        bean.setPuser_id(puserJson.getString("id"));
                                        bean.setPuser_nickname(puserJson.getString("nickname"));
                                        bean.setPuser_header(puserJson.getString("header"));
                                        bean.setPuser_level(puserJson.getString("level"));

                                    }
                                }
                                themeCommentAdapter.getDataList().add(bean);
                                // The adapter is notified after each added row, so rows parsed
                                // before a failure are already displayed.
                                themeCommentAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Clears and redraws the preview before the refetch, so while the request is running no
        // comments are shown, rather than ones from before the screen was left.
        themeCommentAdapter.getDataList().clear();
        themeCommentAdapter.notifyDataSetChanged();
        getCommentData();
    }

    @Override
    public void OnReplyAtRow(int row) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
