/*
 * Shows a paged list of games recommended for one user, fetched from DataHub using the uid set
 * through SetUid. initView installs an IndividualCategoryAdapter and the click listener. initData
 * runs the first LoadData once, and later pull-to-refresh or load-more calls from
 * PullToRefreshLayout run LoadData again. Each successful response adds parsed AppBean rows,
 * advances the inherited _page counter, and uses the response size to decide whether the adapter
 * shows its end marker and whether paging stays on. Tapping a row opens GameDetailActivity for
 * that game.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.adapter.IndividualCategoryAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩家详情页游戏推荐
 */
public class PlayerRecommendGameListView extends PageableAbsListView implements AdapterView.OnItemClickListener {
    public Context mContext;
    private IndividualCategoryAdapter _adapter;

    private final int Handler_MSG_InitView = 1;
    private final int Handler_MSG_Update_Download_Progress = 2;
    private final int Handler_MSG_Update_Download_Queue = 3;
    private boolean _dataLoaded = false;
    /**
     * Counts successful responses. It is still 0 while the first response is handled, so the size
     * check in onSuccess does nothing on the first load.
     */
    public int getDataCount = 0;
    /**
     * Sent as the user id with each request, so SetUid has to run before initData for the first
     * request to carry the right user.
     */
    private String uid = "";
    public AbsListView listView=get_listView();

    public PlayerRecommendGameListView(Context context) {
        super(context);
    }

    public PlayerRecommendGameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        // Kept for onRefresh, which runs its network check and builds its Toast from this context.
        mContext = context;
        _adapter = new IndividualCategoryAdapter(getContext());
        // The adapter and click listener are installed only at runtime, not in the layout editor
        // preview.
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        // Pull-to-refresh is enabled only if the network is up when the view is built; nothing
        // here enables it later.
        if (InternetUtil.checkNetWorkStatus(getContext())) {
            setRefreshable(true);
        }
    }

    public void initData() {
        // The flag is set before the request is sent, so repeat calls do nothing even if that
        // first load fails; later loads come only from refresh or load-more.
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    public void SetUid(String Uid) {
        uid = Uid;
    }

    @Override
    void LoadData() {
        DataHub.Instance().GetRecommendGame(getContext(),uid, _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {
                // Page 1 means a refresh, so the old rows are dropped and the list is rebuilt from
                // this response alone.
                boolean isRefresh = _page == 1;
                if (isRefresh) {
                    _adapter.getDataList().clear();
                }
                // A parse error ends the loop early; beans added before it stay in the list and
                // the rest of the callback still runs.
                try {
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        AppBean appBean = new AppBean();
                        appBean.ParseJSONObject(jsonObject);
                        _adapter.getDataList().add(appBean);
                    }

                } catch (Exception e) {
                }
                //判断是否显示“到底了”
                if (_adapter.getDataList().size() < 10 && getDataCount > 0) {
                    _adapter.setIsShow(true);
                }
                getDataCount++;

                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);

                // Read before _page is advanced, so the loaded result is shown for load-more pages
                // only, never for page 1.
                boolean show_loaded = _page > 1;
                //是否显示“到底了”
                if (obj != null && obj.length() >= 10) {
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
                // Advanced only on success, so after a failed load-more the next attempt asks for
                // the same page again.
                _page++;
            }

            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                refreshFinish(false);
                loadMoreFinish(false);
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
        // A position equal to the list size lies past the last bean and opens nothing.
        if (position != _adapter.getDataList().size()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), GameDetailActivity.class);
            intent.putExtra("appid", _adapter.getDataList().get(position).appid);
            getContext().startActivity(intent);
        }
    }
}
