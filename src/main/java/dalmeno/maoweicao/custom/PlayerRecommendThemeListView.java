/*
 * Shows a paged list of topics recommended for one user, requested from DataHub by uid and page
 * number. initView sets up a TopicAdapter and item clicks, and initData runs the first LoadData
 * once. Refresh resets _page to 1 before loading, while load-more just loads the next page. Each
 * successful response is parsed into ThemeBean rows, and its size decides the end-of-list marker
 * and whether more pages may be requested. A tap opens TopicDetailActivity with the chosen topic's
 * id.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.activity.TopicDetailActivity;
import dalmeno.maoweicao.adapter.TopicAdapter;
import dalmeno.maoweicao.bean.ThemeBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人详情页  推荐话题列表
 */
public class PlayerRecommendThemeListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    public Context mContext;

    private boolean _dataLoading = false;
    private boolean _dataLoaded = false;

    private TopicAdapter _adapter;

    /**
     * Passed unchanged to GetRecommendTheme; set it through setUid before initData so the first
     * request is for the right user.
     */
    public String uid = "";
    /**
     * Incremented once per successful response; while it is 0 the first size check below is
     * skipped.
     */
    public int getDataCount = 0;

    public PlayerRecommendThemeListView(Context context) {
        super(context);

    }

    public PlayerRecommendThemeListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    void initView(Context context) {
        super.initView(context);

        // onRefresh later uses this context for its network check and its Toast.
        mContext = context;

        _adapter = new TopicAdapter(getContext());
        // In the layout editor preview no adapter or click listener is attached.
        if (!isInEditMode()) {
            SetAdapter(_adapter);

            getListView().setOnItemClickListener(this);
        }

        //初始话时前提使网络是通的  否则不能刷新
        if (InternetUtil.checkNetWorkStatus(getContext())) {
            setRefreshable(true);
        }
    }

    public void initData() {
        // Marked loaded before the request goes out, so this runs at most once, even when that
        // request fails.
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    // 设置Uid
    public void setUid(String Uid) {
        uid = Uid;
    }

    @Override
    void LoadData() {
        DataHub.Instance().GetRecommendTheme(getContext(), uid, _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {
                boolean isRefresh = _page == 1;
                // On page 1 the list is cleared first, so a refresh replaces rows instead of
                // appending to them.
                if (isRefresh) {
                    _adapter.getDataList().clear();
                }

                // Parsing is skipped for a null or empty array; a bad element stops the loop but
                // keeps the beans already added.
                if (null != obj && obj.length() != 0) {
                    try {
                        for (int i = 0; i < obj.length(); i++) {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            ThemeBean themeBean = new ThemeBean();
                            themeBean.ParseJsonObject(jsonObject);
                            _adapter.getDataList().add(themeBean);
                        }

                    } catch (Exception e) {
                    }
                }

                //判断是否显示“到底了”
                if (_adapter.getDataList().size() < 10 && getDataCount > 0) {
                    _adapter.setIsShow(true);
                }
                getDataCount++;

                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);

                // Captured before _page is advanced, so ShowLoadedResult runs only after pages 2
                // and up.
                boolean show_loaded = _page > 1;

                //判断是否显示“到底了”
                if (null != obj && obj.length() >= 10) {
                    _adapter.setIsShow(false);
                } else if (obj.length() == 0 && _adapter.getDataList().size() == 0)//没有数据的情况
                {
                    _adapter.setIsShow(false);
                } else {
                    _adapter.setIsShow(true);
                }

                if (_adapter.getIsShow()) {
                    setPageable(false);//如果不可加载更多，则不加载更多
                }

                _adapter.notifyDataSetChanged();
                if (show_loaded) {
                    ShowLoadedResult();
                }
                // Only a successful response moves to the next page; on failure _page is unchanged
                // and the same page is retried.
                _page++;
            }

            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                refreshFinish(false);
                loadMoreFinish(false);
                _dataLoading = false;
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        LoadData();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            refreshFinish(false);
            loadMoreFinish(false);
            Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            _page = 1;
            LoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions equal to the list size have no bean behind them, so the click is ignored.
        if (position != _adapter.getDataList().size()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), TopicDetailActivity.class);
            intent.putExtra("theme_id", _adapter.getDataList().get(position).getId());
            getContext().startActivity(intent);
        }
    }
}
