/*
 * Shows a list of forum plates with pull-to-refresh, loading more when scrolled to the end, and a
 * no-data panel with a retry button. The activity hands itself to a new ForumPlatePresenter and
 * keeps the presenter only through setPresenter. Once the layout's queue runs, it starts the
 * presenter, and from then on the presenter drives the screen through the view callbacks.
 * setNullData must run before the list is scrolled or shown, because only it creates the layout
 * manager, factory and adapter that the scroll listener and showPlate read.
 */
package dalmeno.maoweicao.forum.view;

import android.content.Context;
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
import dalmeno.maoweicao.forum.Factory.ForumPlateFactory;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.contract.ForumPlateContract;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.forum.presenter.ForumPlatePresenter;
import dalmeno.maoweicao.forum.util.OpenActManager;

import java.util.ArrayList;

public class ForumPlateView extends AppCompatActivity implements ForumPlateContract.view, View.OnClickListener {

    private MultiTypeAdapter multiTypeAdapter;
    private ForumPlateContract.presenter presenter;
    private ForumPlateFactory forumPlateFactory;

    private ImageView back;

    private RelativeLayout noDataView;
    private TextView noDataTry;

    private RecyclerView plateRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_plate);
        mContext = this;
        initView();
    }

    private void initView() {
        // The returned object is not kept; every later presenter call depends on setPresenter
        // having filled the field.
        new ForumPlatePresenter(this);
        //swipe
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        //top bar
        back = (ImageView) findViewById(R.id.top_back);
        back.setOnClickListener(this);
        //noData
        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        noDataTry = (TextView) findViewById(R.id.no_data_try);
        noDataTry.setOnClickListener(this);
        plateRecyclerView = (RecyclerView) findViewById(R.id.forum_plate_recyclerview);
        initializeSwipe();
        plateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This needs the layout manager from setNullData, so the listener assumes
                // setNullData has already run.
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when the last item is visible: with 10 items and last visible
                // position 9, 9 + 1 == 10 fires addPlate.
                if (lastVisibleItemPosition + 1 == getAdapter().getItemCount()) {
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                    // Skipping load-more during a pull-to-refresh keeps a page append from racing
                    // a reload from the first page.
                    if (!isRefreshing) {
                        presenter.addPlate();
                    }
                }
            }
        });
    }

    private void initializeSwipe() {
        // Scales the spinner as it appears and stops it 200 pixels from the top.
        mSwipeRefreshLayout.setProgressViewEndTarget(true, 200);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.light_green);
        // Posting defers start until the layout's message queue runs, after onCreate returns, so
        // refresh-state calls from the presenter act on an attached view.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                presenter.start();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1; the "try again" tap goes through retryData.
                presenter.refreshPlate();
            }
        });
    }

    @Override
    public void setPresenter(ForumPlateContract.presenter presenter) {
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
    public void showPlate(ArrayList<Visitable> mListData) {
        // Each call replaces the factory's item click listener; the clicked item's string becomes
        // a PlateBean that is passed on to ForumThemeView.
        forumPlateFactory.setOnItemClickListener(new  ForumPlateFactory.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                PlateBean plateActTransfer = new PlateBean(data);
                OpenActManager.get().goActivity(mContext, ForumThemeView.class, plateActTransfer);
            }
        });
    }

    @Override
    public void showMorePlate(ArrayList<Visitable> mListData) {

    }

    @Override
    public void showToast(String tostString) {

    }

    @Override
    public void showNetHint() {
        // The no-data panel and the list are toggled together, so only one of them is visible at a
        // time.
        noDataView.setVisibility(View.VISIBLE);
        plateRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideNetHint() {
        noDataView.setVisibility(View.GONE);
        plateRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNullData() {
        // Each call builds a new layout manager, factory and adapter, which drops the previous
        // items and any click listener set on the old factory.
        linearLayoutManager = new LinearLayoutManager(mContext);
        plateRecyclerView.setLayoutManager(linearLayoutManager);
        forumPlateFactory = new ForumPlateFactory(mContext);
        multiTypeAdapter = new MultiTypeAdapter(forumPlateFactory){
            @Override
            public void onAction(String action, int position) {

            }
        };
        plateRecyclerView.setAdapter(multiTypeAdapter);
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void setBottomText(String text) {

    }

    @Override
    public MultiTypeAdapter getAdapter() {
        return multiTypeAdapter;
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen; the no-data retry text asks the presenter to fetch
        // again.
        switch (v.getId()){
            case R.id.top_back:
                finish();
                break;
            case R.id.no_data_try:
                presenter.retryData();
                break;
        }
    }
}
