/*
 * Shows the forum topic list as a fragment that acts as the view side of a presenter contract. It
 * builds its layout once and passes user actions to the presenter: pull-to-refresh, reaching the
 * list end, retry and the write button. The presenter calls back into it to toggle the refresh
 * spinner, the no-network placeholder and the adapter. setNullData creates the layout manager,
 * factory and adapter, so it must run before showTopic and before the first scroll, since both use
 * what it creates. Item, plate and avatar clicks open other screens through OpenActManager or
 * explicit intents. A deletion reported back from the theme detail screen removes that row in
 * place.
 */
package dalmeno.maoweicao.forum.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.ForumThemeDetailActivity;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.forum.Factory.ForumFactory;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.contract.ForumContract;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.forum.model.ThemeBean;
import dalmeno.maoweicao.forum.presenter.ForumPresenter;
import dalmeno.maoweicao.forum.util.OpenActManager;

import java.util.ArrayList;

public class ForumView extends Fragment implements ForumContract.View,View.OnClickListener{

    /**
     * Extra keys for the player detail screen; onPhotoClick puts the user's id, nickname and a
     * follow flag under these, next to a literal "header" key.
     */
    public static final String NICKNAME = "nickname";
    public static final String DID = "did";
    public static final String IS_follow = "is_follow";

    /**
     * Root view inflated once and reused: because getInstance hands out one fragment, later
     * onCreateView calls return this same view and skip initView.
     */
    private View _view = null;
    /**
     * Shared by getInstance; the synchronized getter keeps two racing first calls from creating
     * two fragments.
     */
    private static ForumView instance;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter multiTypeAdapter ;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout notDataView;
    private TextView retryData;
    private ImageView writeTheme;
    public Context mContext;
    private ForumContract.presenter presenter;
    /**
     * Created together with the adapter in setNullData and given the item click listener in
     * showTopic; null until setNullData runs.
     */
    private ForumFactory forumFactory;

    /**
     * Lazily creates the single shared fragment.
     */
    public static synchronized ForumView getInstance() {
        if (instance == null) {
            instance = new ForumView();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hosting activity is captured on every call and returned by getContext, which
        // therefore yields null before the first onCreateView.
        mContext = getActivity();
        View view;
        if (_view != null) {
            view = _view;
        } else {
            // With a null parent the root's layout attributes are not resolved against container;
            // the fragment manager attaches the returned view.
            view = LayoutInflater.from(mContext).inflate(R.layout.forum_fragment_layout, null);
            _view = view;
            initView(view);
        }
        return view;
    }
    private void initView(View view) {
        // The new presenter is not stored here; the presenter field is filled only through
        // setPresenter, and the refresh, load-more and retry handlers below all call through it.
        new ForumPresenter(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        writeTheme = (ImageView) view.findViewById(R.id.forum_write_theme);
        notDataView = (RelativeLayout) view.findViewById(R.id.no_data_view);
        retryData = (TextView) notDataView.findViewById(R.id.no_data_try);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.forum_list);
        writeTheme.setOnClickListener(this);
        retryData.setOnClickListener(this);
        initializeSwipe();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // linearLayoutManager and the adapter come from setNullData, so scrolling before
                // that call would fail. Example: with 20 rows and row 19 the last visible, 19 + 1
                // equals 20 and another page is requested.
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Load more topics once the last item becomes visible
                if (lastVisibleItemPosition + 1 == getAdapter().getItemCount()) {
                    // Skipping load-more while the spinner is active keeps a pull-to-refresh and a
                    // page load from running at the same time.
                    boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        return;
                    }
                    presenter.addTopic();
                }
            }
        });
    }

    private void initializeSwipe() {
        // The spinner scales in and stops 200 pixels from the top.
        mSwipeRefreshLayout.setProgressViewEndTarget(true, 200);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.light_green);
        // Posting defers the first load until after onCreateView has returned and the layout is
        // attached, so any spinner shown during start appears on a laid-out view.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                presenter.start();
            }
        });
        // A user pull calls refreshTopic, separate from the addTopic call made when the list end
        // is reached.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshTopic();
            }
        });
    }

    @Override
    public void setPresenter(@NonNull ForumContract.presenter presenter) {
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
    public void showTopic(ArrayList<Visitable> topicList) {
        // Installs click handling on the factory built in setNullData, so it must follow that
        // call; a later setNullData creates a new factory without this listener.
        forumFactory.setOnItemClickListener(new ForumFactory.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, Bundle data) {
                // The bundle must carry theme_id and content as strings and position as an
                // Integer; the unboxing cast fails if position is missing.
                String tId = (String) data.get("theme_id");
                String tcontent = (String) data.get("content");
                int tPosition = (int) data.get("position");
                ThemeBean plateActTransfer = new ThemeBean(tId, tcontent, tPosition);
                // Request code 1, started from this fragment, so a deletion reported back reaches
                // onActivityResult here.
                OpenActManager.get().goActivityResult(ForumView.this, ForumThemeDetailActivity.class, plateActTransfer, 1);
            }

            @Override
            public void onOfficialOneClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onOfficialTwoClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onOfficialThreeClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onOfficialFourClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onGameMoreClick(String data) {
                // The more entry opens the plate overview without a plate id, unlike the numbered
                // entries, which all go through plateIntent.
                OpenActManager.get().goActivity(mContext, ForumPlateView.class);
            }

            @Override
            public void onGameOneClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onGameTwoClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onGameThreeClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onGameFourClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onGameFiveClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onGameSixClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onGameSevenClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onGameEightClick(String data) {
                plateIntent(data);
            }

            @Override
            public void onPlateClick(int position) {
            }

            @Override
            public void onPhotoClick(ThemeBean.UserBean data) {
                // The follow flag is always sent as "0", and the header goes under a plain
                // "header" key rather than a constant.
                startActivity(obtainFourIntent(mContext, PlayerDetailActivity.class,
                        DID, data.getId(),
                        NICKNAME, data.getNickname(),
                        IS_follow, "0",
                        "header", data.getHeader()));
            }
        });
    }

    @Override
    public void showToast(String tostString) {
        Toast.makeText(mContext,tostString,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNetHint() {
        // The placeholder and the list swap visibility so only one shows; hideNetHint reverses it.
        notDataView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideNetHint() {
        notDataView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNullData() {
        // Builds a fresh layout manager, factory and adapter on each call, dropping the rows and
        // click listener of the previous ones; showTopic has to run again afterwards to restore
        // click handling.
        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        forumFactory = new ForumFactory(mContext);
        // onAction is left empty, so adapter actions have no effect in this screen.
        multiTypeAdapter = new MultiTypeAdapter(forumFactory){

            @Override
            public void onAction(String action, int position) {
            }
        };
        mRecyclerView.setAdapter(multiTypeAdapter);
    }

    @Override
    public MultiTypeAdapter getAdapter() {
        return multiTypeAdapter;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forum_write_theme:
                // The write button opens the new-theme screen without requesting a result.
                OpenActManager.get().goActivity(mContext,ForumAddThemeView.class);
                break;
            case R.id.no_data_try:
                // Retry hands control to the presenter; this view changes nothing itself.
                presenter.retryData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A deleted theme comes back with its list position
        if(resultCode == 256){
            // A missing extra falls back to 0, removing the first row. Example: with 10 rows and
            // position 3, row 3 is removed, the count becomes 9 and rows 3 to 8 are rebound so
            // each picks up its new position.
            int deletePosition = data.getIntExtra("position", 0);
            getAdapter().getData().remove(deletePosition);
            getAdapter().notifyItemRemoved(deletePosition);
            getAdapter().notifyItemRangeChanged(deletePosition, getAdapter().getItemCount() - deletePosition);
        }
    }
    /**
     * Builds an explicit intent to cls with four string extras; if two keys are equal, the later
     * value replaces the earlier one.
     */
    public static Intent obtainFourIntent(Context context, Class cls, String keyOne,
                                          String valueOne, String keyTwo, String valueTwo, String keyThree, String valueThree, String keyFour, String valueFour) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(keyOne, valueOne);
        intent.putExtra(keyTwo, valueTwo);
        intent.putExtra(keyThree, valueThree);
        intent.putExtra(keyFour, valueFour);
        return intent;
    }

    private void plateIntent(String plateId) {
        // Wraps the plate id in PlateBean so OpenActManager can pass it on to ForumThemeView.
        PlateBean plateActTransfer = new PlateBean(plateId);
        OpenActManager.get().goActivity(mContext, ForumThemeView.class, plateActTransfer);
    }
}
