/*
 * Shows a paged list of games for one user, loaded through DataHub's GetRecommendGame with the uid
 * from SetUid and the inherited page counter. initView attaches an IndividualCategoryAdapter and
 * click handling. initData triggers the first load once, and pull-to-refresh and load-more reuse
 * the same LoadData. The success callback clears the list on page 1, appends parsed AppBean rows,
 * sets the end-of-list marker from the response size and advances the page. Selecting a row opens
 * GameDetailActivity with that game's appid.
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
 * 招募列表
 */
public class RecruitListView extends PageableAbsListView implements AdapterView.OnItemClickListener {
    public Context mContext;
    private IndividualCategoryAdapter _adapter;
    private boolean _dataLoaded = false;
    /**
     * Success counter; the size check in onSuccess only applies from the second response on.
     */
    public int getDataCount = 0;
    /**
     * Used as the uid argument of every request, so SetUid should run before initData.
     */
    private String uid = "";
    public AbsListView listView=get_listView();

    public RecruitListView(Context context) {
        super(context);
    }

    public RecruitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        // onRefresh relies on this context for its network check and message.
        mContext = context;

        _adapter = new IndividualCategoryAdapter(getContext());
        // Adapter and click listener are skipped in the layout editor preview.
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        // Refreshing is enabled only when the network is reachable at build time.
        if (InternetUtil.checkNetWorkStatus(getContext())) {
            setRefreshable(true);
        }
    }

    public void initData() {
        // Set before loading, so only the first call starts a request, whether or not it succeeds.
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
        DataHub.Instance().GetRecommendGame(getContext(), uid, _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {
                boolean isRefresh = _page == 1;
                // A page-1 result is a refresh, so the previous rows are cleared first.
                if (isRefresh) {
                    _adapter.getDataList().clear();
                }

                // If an element fails to parse, the loop stops and the rows already added remain.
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

                // Taken before the increment below, so only pages after the first show the loaded
                // result.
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
                // Runs only on success; after a failure _page stays put and the same page is
                // fetched again.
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
        // The position equal to the list size has no bean and opens nothing.
        if (position != _adapter.getDataList().size()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), GameDetailActivity.class);
            intent.putExtra("appid", _adapter.getDataList().get(position).appid);
            getContext().startActivity(intent);
        }
    }
}
