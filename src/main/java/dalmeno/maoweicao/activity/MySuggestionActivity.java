/*
 * Shows a user's recommended games and themes as two pages of a ViewPager under two tab headers.
 * onCreate reads the user id and the two counts from the intent. initView then binds views by
 * name, fills the adapter with placeholders, wires header clicks to setCurrentItem and wires page
 * changes to the header colors. SuggestionPagerAdapter builds each page's real view the first time
 * that page is shown, choosing a list or an empty-state layout from the matching count, and keeps
 * it for reuse.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.NoRecommendLayout;
import dalmeno.maoweicao.custom.PlayerRecommendGameListView;
import dalmeno.maoweicao.custom.PlayerRecommendThemeListView;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;

public class MySuggestionActivity  extends FragmentActivity {
    public ImageView personal_my_suggestion_back_btn;
    public TextView personal_my_suggestion_game_text;
    public View personal_my_suggestion_game_view;
    public TextView personal_my_suggestion_topic_text;
    public View personal_my_suggestion_topic_view;
    public RelativeLayout personal_my_suggestion_game_layout;
    public RelativeLayout personal_my_suggestion_topic_layout;
    public ViewPager personal_my_suggestion_viewpager;
    /**
     * uid and the two counts are replaced by intent extras in onCreate; the counts are strings,
     * and "0" selects the empty layout for that page.
     */
    public String uid = "";
    public String recommend_app_count = "";
    public String theme_count = "";
    public Activity mContext;

    /**
     * Created with the activity; its context is set in initView before any page view is built.
     */
    private SuggestionPagerAdapter pagerAdapter = new SuggestionPagerAdapter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_suggestion);
        mContext = this;


        // 进入页面判断是否具有网络
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }

        uid = getIntent().getStringExtra("uid");
        recommend_app_count = getIntent().getStringExtra("recommend_app_count");
        theme_count = getIntent().getStringExtra("theme_count");

        initView();
    }

    public void initView() {

        // IDs are looked up by name at run time through ResourceUtil.
        personal_my_suggestion_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_my_suggestion_back_btn"));
        personal_my_suggestion_game_text = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_my_suggestion_game_text"));
        personal_my_suggestion_game_view = (View) findViewById(ResourceUtil.getId(mContext, "personal_my_suggestion_game_view"));
        personal_my_suggestion_topic_text = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_my_suggestion_topic_text"));
        personal_my_suggestion_topic_view = (View) findViewById(ResourceUtil.getId(mContext, "personal_my_suggestion_topic_view"));
        personal_my_suggestion_game_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_my_suggestion_game_layout"));
        personal_my_suggestion_topic_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_my_suggestion_topic_layout"));
        personal_my_suggestion_viewpager = (ViewPager) findViewById(ResourceUtil.getId(mContext, "personal_my_suggestion_viewpager"));

        // _context must be set before addView, because the placeholder views are built with it.
        pagerAdapter._context = mContext;
        pagerAdapter.addView();
        personal_my_suggestion_viewpager.setAdapter(pagerAdapter);
        personal_my_suggestion_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mContext.finish();

            }
        });
        personal_my_suggestion_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the game header and greys the theme header, and any other
                // position does the reverse; with only two pages, the else branch is page 1.
                if (position == 0) {
                    personal_my_suggestion_game_text.setTextColor(Color.rgb(0, 184, 206));
                    personal_my_suggestion_game_view.setBackgroundColor(Color.rgb(0, 184, 206));
                    personal_my_suggestion_topic_text.setTextColor(Color.rgb(128, 128, 128));
                    personal_my_suggestion_topic_view.setBackgroundColor(Color.rgb(220, 220, 220));
                } else {
                    personal_my_suggestion_game_text.setTextColor(Color.rgb(128, 128, 128));
                    personal_my_suggestion_game_view.setBackgroundColor(Color.rgb(220, 220, 220));
                    personal_my_suggestion_topic_text.setTextColor(Color.rgb(0, 184, 206));
                    personal_my_suggestion_topic_view.setBackgroundColor(Color.rgb(0, 184, 206));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tapping a header changes the page, which in turn fires onPageSelected to update the
        // colors.
        personal_my_suggestion_game_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personal_my_suggestion_viewpager.setCurrentItem(0);
            }
        });
        personal_my_suggestion_topic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personal_my_suggestion_viewpager.setCurrentItem(1);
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
        // Only Glide's memory cache is cleared here; the disk cache is left alone.
        Glide.get(this).clearMemory();
        super.onStop();
    }

    /**
     * A fixed two-page adapter whose _views list starts with plain placeholder views.
     * instantiateItem swaps each placeholder for the real page view the first time and stores it,
     * so later calls only re-add the stored view. destroyItem removes the view from the container
     * but keeps it in _views, so a page's data is loaded once.
     */
    class SuggestionPagerAdapter extends PagerAdapter {
        public Context _context;
        private ArrayList<View> _views = new ArrayList<View>();
        private ViewGroup _container;

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so the match is by identity.
            return arg0 == arg1;
        }
        public void addView() {
            for (int i = 0; i < 2; i++) {
                _views.add(new View(_context));
            }
        }
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in _views so it can be re-added later without reloading its data.
            container.removeView(_views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            this._container = container;
            // v is the placeholder on first use, or the view stored by an earlier call.
            v = _views.get(position);

            // Position 0 uses recommend_app_count: "0" gives NoRecommendLayout, and any other
            // string, such as "5", gives PlayerRecommendGameListView; the count is compared with
            // equals, so the intent must carry it.
            if (position == 0) {
                //推荐内容
                if (!recommend_app_count.equals("0")) {
                    // Already built on an earlier call, so it is only attached again and initData
                    // is not repeated.
                    if (v instanceof PlayerRecommendGameListView) {
                        container.addView(v);
                    } else {
                        // First time: build the list, store it at index 0 for reuse, attach it,
                        // then load its data.
                        v = new PlayerRecommendGameListView(_context);
                        ((PlayerRecommendGameListView)v).SetUid(uid);
                        _views.set(0, v);
                        _container.addView(v);
                        ((PlayerRecommendGameListView)v).setLayoutParams(new ViewPager.LayoutParams());
                        ((PlayerRecommendGameListView)v).initData();
                    }
                } else {
                    // The empty layout needs no data; it is built once and stored the same way.
                    if (v instanceof NoRecommendLayout) {
                        container.addView(v);
                    } else {
                        v = new NoRecommendLayout(_context);
                        _views.set(0, v);
                        _container.addView(v);
                        ((NoRecommendLayout)v).setLayoutParams(new ViewPager.LayoutParams());

                    }
                }

            } else if (position == 1) {
                //主题
                if (!theme_count.equals("0")) {
                    // Page 1 follows the same build-once pattern, using theme_count and the theme
                    // list stored at index 1.
                    if (v instanceof  PlayerRecommendThemeListView) {
                        container.addView(v);
                    } else {
                        v = new PlayerRecommendThemeListView(_context);
                        // 主题部
                        ((PlayerRecommendThemeListView)v).setUid(uid);
                        _views.set(1, v);
                        _container.addView(v);
                        ((PlayerRecommendThemeListView)v).setLayoutParams(new ViewPager.LayoutParams());
                        ((PlayerRecommendThemeListView)v).initData();
                    }

                } else {
                    if (v instanceof NoRecommendLayout) {
                        container.addView(v);
                    } else {
                        v = new NoRecommendLayout(_context);
                        _views.set(1, v);
                        _container.addView(v);
                        ((NoRecommendLayout)v).setLayoutParams(new ViewPager.LayoutParams());

                    }
                }
            }

            // The returned view is the key that isViewFromObject compares against.
            return v;
        }
    }
}
