/*
 * Shows a two-page critic ranking screen: a ViewPager whose pages are RankListView lists, with two
 * tab headers above it. onCreate builds the views, gives the adapter its context, fills the
 * adapter with placeholders, then wires swipes and header taps so the shown page and the header
 * colours stay matched. Each page's list is built the first time the pager asks for it, tagged
 * with a type id taken from its position, and then kept for reuse. On stop the Glide memory cache
 * is emptied.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.bean.CriticInfoBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.RankListView;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;

public class CriticRankActivity extends Activity
{
    public Activity mContext;
    public ViewPager critic_rank_viewpager;
    public View critic_history_view, critic_rank_this_week_view;
    public TextView critic_rank_this_week, critic_rank_history;
    public ImageView critic_rank_back_btn;
    public RelativeLayout critic_rank_this_week_layout, critic_rank_history_layout;
    public boolean _criticRankIsLoading = false;
    private RankPagerAdapter pagerAdapter = new RankPagerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A missing network only triggers the no-connection handler; the screen is still built
        // afterwards.
        if(!InternetUtil.checkNetWorkStatus(mContext)){
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        setContentView(ResourceUtil.getLayoutId(mContext, "critic_rank_layout"));
        critic_rank_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "critic_rank_back_btn"));
        critic_rank_this_week_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "critic_rank_this_week_layout"));
        critic_rank_history_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "critic_rank_history_layout"));
        critic_rank_viewpager = (ViewPager) findViewById(ResourceUtil.getId(mContext, "critic_rank_viewpager"));
        critic_rank_this_week = (TextView) findViewById(ResourceUtil.getId(mContext, "critic_rank_this_week"));
        critic_rank_history = (TextView) findViewById(ResourceUtil.getId(mContext, "critic_rank_history"));
        critic_rank_this_week_view = (View) findViewById(ResourceUtil.getId(mContext, "critic_rank_this_week_view"));
        critic_history_view = (View) findViewById(ResourceUtil.getId(mContext, "critic_history_view"));
        critic_rank_back_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        // The context must be set before setRanks, which creates the placeholder views with it.
        pagerAdapter._context = mContext;
        critic_rank_viewpager.setAdapter(pagerAdapter);
        // setRanks puts two entries in _views, and instantiateItem reads _views.get(position), so
        // this must run before the pager first builds a page.
        this.pagerAdapter.setRanks();
        critic_rank_viewpager.setCurrentItem(0);
        // The listener is attached only after setCurrentItem(0), so that first selection does not
        // recolour the headers; instantiateItem does that when the first list is built.
        critic_rank_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelectedHeader(position);
            }
        });
        critic_rank_this_week_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header of the page already shown does nothing. Otherwise the pager
                // moves to page 0, this header gets the selected colour (4,172,170), and the other
                // header gets black text on a grey (224,224,224) bar. Moving the pager also fires
                // onPageSelected, which applies the same colours.
                int selectIndex = critic_rank_viewpager.getCurrentItem();
                if(selectIndex != 0){
                    critic_rank_viewpager.setCurrentItem(0);
                    critic_rank_this_week.setTextColor(Color.rgb(4, 172, 170));;
                    critic_rank_history.setTextColor(Color.rgb(0, 0, 0));
                    critic_rank_this_week_view.setBackgroundColor(Color.rgb(4, 172, 170));;
                    critic_history_view.setBackgroundColor(Color.rgb(224, 224, 224));
                }
            }
        });
        critic_rank_history_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Mirror of the handler above, for page 1.
                int selectIndex = critic_rank_viewpager.getCurrentItem();
                if(selectIndex != 1){
                    critic_rank_viewpager.setCurrentItem(1);
                    critic_rank_this_week.setTextColor(Color.rgb(0, 0, 0));;
                    critic_rank_history.setTextColor(Color.rgb(4, 172, 170));
                    critic_rank_this_week_view.setBackgroundColor(Color.rgb(224, 224, 224));;
                    critic_history_view.setBackgroundColor(Color.rgb(4, 172, 170));
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop()
    {
        // Clearing before super.onStop frees the images Glide holds in memory while the screen is
        // hidden.
        Glide.get(this).clearMemory();
        super.onStop();
    }

    /** Colours the header of the page at position as selected and the other one as not. */
    private void showSelectedHeader(int position)
    {
        // Only position 0 gets the this-week colouring; any other position, including 1, colours
        // the history header.
        if (position == 0){
            critic_rank_this_week.setTextColor(Color.rgb(4, 172, 170));
            critic_rank_history.setTextColor(Color.rgb(0, 0, 0));
            critic_rank_this_week_view.setBackgroundColor(Color.rgb(4, 172, 170));
            critic_history_view.setBackgroundColor(Color.rgb(224, 224, 224));
        }else
        {
            critic_rank_this_week.setTextColor(Color.rgb(0, 0, 0));
            critic_rank_history.setTextColor(Color.rgb(4, 172, 170));
            critic_rank_this_week_view.setBackgroundColor(Color.rgb(224, 224, 224));
            critic_history_view.setBackgroundColor(Color.rgb(4, 172, 170));
        }
    }

    /**
     * Keeps the two page views in _views, indexed by pager position; getCount is fixed at 2 to
     * match the two placeholders that setRanks adds. A slot starts as a plain View and is replaced
     * by a RankListView the first time it is instantiated.
     */
    class RankPagerAdapter extends PagerAdapter{
        private ArrayList<View> _views = new ArrayList<View>();
        private ArrayList<CriticInfoBean> _ranks;
        private ViewGroup _container;
        public Context _context;

        // Fills both pages with placeholder views; real lists are created lazily in instantiateItem
        public void setRanks(){
            for(int i = 0; i < 2; i++){
                _views.add(new View(_context));
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as its key, so the match test is
            // identity.
            return view == object;
        }

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view. The list stays in _views with its data, so a later
            // instantiateItem re-adds it through the first branch without calling initData again.
            container.removeView(_views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            _container = container;
            View view = _views.get(position);
            if(view instanceof RankListView){
                container.addView(view);
            }else{
                RankListView list = new RankListView(_context);
                // The type id is the 1-based position as a string: page 0 asks for "1" and page 1
                // for "2".
                list.set_typeId("" + (position+1));
                // Storing the list back in its slot is what sends later calls down the reuse
                // branch, and it lets destroyItem remove the right view.
                _views.set(position, list);
                container.addView(list);
                list.setLayoutParams(new ViewPager.LayoutParams());
                list.initData();
                // On a first build the headers are recolored to match the current page; the page
                // change listener keeps them in step when the user swipes.
                showSelectedHeader(critic_rank_viewpager.getCurrentItem());
                view = list;
            }
            return view;
        }
    }

}
