/*
 * Shows the topic category list. onCreate checks the network, inflates the layout by name, lets
 * the custom theme list view load its own data, and wires the back button to finish the screen.
 * Lifecycle callbacks report sessions to Umeng analytics and clear Glide's memory cache on stop.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.adapter.TopicAdapter;
import dalmeno.maoweicao.bean.ThemeBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.ThemeListView;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * TopicCategoryActivity:专题分类
 */

public class TopicCategoryActivity extends Activity {

    public TopicAdapter TopicListAdapter;

    public List<ThemeBean> themeListData;

    public Activity mContext;

    public ThemeListView topic_category_listview;

    public ImageView topic_category_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // When offline, CoouApi reports it, but the layout is still built and the list is still
        // asked to load.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        themeListData = new ArrayList<ThemeBean>();
        setContentView(ResourceUtil.getLayoutId(mContext, "topic_category_layout"));
        topic_category_back = (ImageView) findViewById(ResourceUtil.getId(mContext, "topic_category_back"));
        topic_category_listview = (ThemeListView) findViewById(ResourceUtil.getId(mContext, "topic_category_listview"));

        // The list view fetches and shows its data itself; nothing from this activity is handed to
        // it.
        topic_category_listview.initData();

        topic_category_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Glide's in-memory cache is cleared before super.onStop runs.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
