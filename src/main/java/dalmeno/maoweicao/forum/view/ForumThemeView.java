/*
 * Lists the topics of one forum plate, chosen by the PlateBean that OpenActManager carries in the
 * starting intent. Refresh, load-more and the no-data retry panel follow the same pattern as the
 * plate list, with the presenter given the plate id just before it starts. Tapping a topic opens
 * its detail screen for a result with request code 2. Tapping an avatar opens the player's detail
 * screen, and a type choice is sent to the presenter. When a returned result reports a deleted
 * topic, onActivityResult removes that row from the adapter.
 */
package dalmeno.maoweicao.forum.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.ForumThemeDetailActivity;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.forum.Factory.IDynamicForumThemeFactory;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.contract.ForumThemeContract;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.forum.model.ThemeBean;
import dalmeno.maoweicao.forum.presenter.ForumThemePresenter;
import dalmeno.maoweicao.forum.util.OpenActManager;

import java.util.ArrayList;

//话题界面
public class ForumThemeView extends AppCompatActivity implements ForumThemeContract.view, View.OnClickListener {

    private IDynamicForumThemeFactory iDynamicForumThemeFactory;
    private MultiTypeAdapter multiTypeAdapter;

    private ForumThemeContract.presenter presenter;

    private ImageView topBack;
    private TextView topTitle;

    private RelativeLayout noDataView;
    private TextView noDataTry;

    private RecyclerView themeRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context mContext;

    private String plateId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_theme);
        PlateBean mainActTransfer = (PlateBean) OpenActManager.get().getParcelableExtra(this);
        // Without the extra, plateId stays null and is still passed to the presenter before start.
        if(mainActTransfer != null)plateId = mainActTransfer.getId();
        mContext = this;
        initView();
    }

    private void initView() {
        new ForumThemePresenter(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        //top bar
        topBack = (ImageView) findViewById(R.id.top_back);
        topTitle = (TextView) findViewById(R.id.top_title);
        topBack.setOnClickListener(this);
        //noData
        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        noDataTry = (TextView) findViewById(R.id.no_data_try);
        noDataTry.setOnClickListener(this);

        themeRecyclerView = (RecyclerView) findViewById(R.id.forum_theme_recyclerview);
        initializeSwipe();
        themeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The layout manager comes from setNullData, so this listener assumes setNullData
                // ran before any scroll.
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 items, the end is reached when position 19 is the last one visible, and
                // then addTheme runs unless a refresh is in progress.
                if (lastVisibleItemPosition + 1 == getAdapter().getItemCount()) {
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                    if (!isRefreshing) {
                        presenter.addTheme();
                    }
                }
            }
        });
    }

    private void initializeSwipe() {
        mSwipeRefreshLayout.setProgressViewEndTarget(true, 200);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.light_green);
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The plate id is given to the presenter before start, so the first load already
                // knows which plate to fetch.
                presenter.getPlateId(plateId);
                presenter.start();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshTheme();
            }
        });
    }

    @Override
    public void setPresenter(ForumThemeContract.presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return mContext;
    }


    @Override
    public void showSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public boolean isSwipeRefresh() {
        return false;
    }

    @Override
    public void showTheme(ArrayList<Visitable> mListData) {
        // Each call replaces the factory's listener, so it must come after setNullData has created
        // the factory.
        iDynamicForumThemeFactory.setOnItemClickListener(new  IDynamicForumThemeFactory.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Bundle data) {
                // The bundle must hold a String under theme_id and content and an Integer under
                // position, or the casts or unboxing throw.
                String tId = (String)data.get("theme_id");
                String tcontent = (String)data.get("content");
                int tPosition = (Integer)data.get("position");
                ThemeBean themeActTransfer = new ThemeBean(tId,tcontent,tPosition);
                // Casting mContext to Activity holds because onCreate sets it to this activity.
                // The 2 is the request code for the detail screen.
                OpenActManager.get().goActivityResult((Activity)mContext, ForumThemeDetailActivity.class, themeActTransfer,2);
            }

            @Override
            public void onPhotoClick(ThemeBean.UserBean userBean) {
                Intent i = new Intent();
                i.setClass(mContext, PlayerDetailActivity.class);
                i.putExtra("did", userBean.getId());
                i.putExtra("nickname", userBean.getNickname());
                // The follow state is always sent as the string 0 from this screen.
                i.putExtra("is_follow", "0");
                i.putExtra("header", userBean.getHeader());
                startActivity(i);
            }

            @Override
            public void onTypeChoice(View view, int data) {
                // The chosen type index goes to the presenter as-is; any reload or filtering is
                // left to it.
                presenter.choiceType(data);
            }
        });
    }

    @Override
    public void showMoreTheme(ArrayList<Visitable> mListData) {
    }

    @Override
    public void showToast(String tostString) {

    }

    @Override
    public void showNetHint() {
        noDataView.setVisibility(View.VISIBLE);
        themeRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideNetHint() {
        noDataView.setVisibility(View.GONE);
        themeRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNullData() {
        // Each call makes a new manager, factory and adapter, so earlier rows and listeners are
        // dropped.
        linearLayoutManager = new LinearLayoutManager(mContext);
        themeRecyclerView.setLayoutManager(linearLayoutManager);
        iDynamicForumThemeFactory = new IDynamicForumThemeFactory(mContext);
        multiTypeAdapter = new MultiTypeAdapter(iDynamicForumThemeFactory){
            @Override
            public void onAction(String action, int position) {

            }
        };
        themeRecyclerView.setAdapter(multiTypeAdapter);
    }

    @Override
    public void setTitle() {
        // The plate view's setTitle is empty, but here the top bar shows the topic string.
        topTitle.setText(getString(R.string.topic));
    }

    @Override
    public void setBottomText(String text) {

    }

    @Override
    public MultiTypeAdapter getAdapter() {
        return multiTypeAdapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back:
                finish();
                break;
            case R.id.no_data_try:
                presenter.retryData();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 256 (a deleted theme, with its list position) is acted on; any started
        // activity returning 256 lands here, whatever the request code.
        if (resultCode == 256) {
            // A missing position extra falls back to 0, which would remove the first row.
            int deletePosition = data.getIntExtra("position", 0);
            getAdapter().getData().remove(deletePosition);
            getAdapter().notifyItemRemoved(deletePosition);
            // Rebinding from the removed slot to the end keeps the later rows' stored positions
            // current: with 5 rows and position 2 removed, 4 remain and 4 - 2 = 2 rows, at
            // positions 2 and 3, are refreshed.
            getAdapter().notifyItemRangeChanged(deletePosition, getAdapter().getItemCount() - deletePosition);
        }
    }
}
