/*
 * Shows a paged ranking list of players, fetched from DataHub by a type id and page number. The
 * type id defaults to "2" and can be changed with set_typeId before loading. initData starts the
 * first load once, and refresh and load-more drive later pages through the shared LoadData
 * callback. That callback rebuilds or extends the SuggestionGamerAdapter with CriticInfoBean rows
 * and turns paging off once a short page arrives. Tapping a row opens PlayerDetailActivity,
 * passing the player's id, nickname, follow state and icon.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.adapter.SuggestionGamerAdapter;
import dalmeno.maoweicao.bean.CriticInfoBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankListView extends PageableAbsListView implements AdapterView.OnItemClickListener {
    public Context mContext;

    /**
     * Sent as the ranking type in each RankList request; change it before initData or before a
     * refresh so the next page-1 load uses it.
     */
    private String _typeId = "2";
    private SuggestionGamerAdapter _adapter;
    private boolean _dataLoaded = false;
    /**
     * Number of successful responses so far; the first response is handled with the value 0.
     */
    public int getDataCount = 0;

    public RankListView(Context context) {
        super(context);
    }

    public RankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        // Stored for onRefresh, which checks the network and shows its Toast with it.
        mContext = context;

        _adapter = new SuggestionGamerAdapter(getContext());
        // Outside the editor preview, the list gets its adapter and click listener.
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        // Refresh is allowed only if the network works at build time.
        if (InternetUtil.checkNetWorkStatus(getContext())) {
            setRefreshable(true);
        }
    }

    public void initData() {
        // The guard flips before the request, so a second initData never reloads, even after a
        // failure.
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    public void set_typeId(String id) {
        _typeId = id;
    }

    @Override
    void LoadData() {
        DataHub.Instance().RankList(getContext(), _typeId, _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {
                boolean isRefresh = _page == 1;
                // A page-1 response replaces the whole list, which is how a refresh discards old
                // rankings.
                if (isRefresh) {
                    _adapter.getDataList().clear();
                }

                // Null or empty arrays add no rows; otherwise each element becomes a
                // CriticInfoBean, and a parse exception stops the loop while keeping earlier rows.
                if (null == obj || obj.length() == 0) {
                } else {
                    try {
                        for (int i = 0; i < obj.length(); i++) {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            CriticInfoBean criticInfoBean = new CriticInfoBean();
                            criticInfoBean.PasreJSONObject(jsonObject);
                            _adapter.getDataList().add(criticInfoBean);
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

                // True only for load-more pages, because _page is read before it is incremented.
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
                // Incremented only after a successful response, so a failed page is requested
                // again on the next load-more.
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
        // A click at a position equal to the number of beans has no row data and is ignored.
        if (position != _adapter.getDataList().size()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), PlayerDetailActivity.class);
            // The uid is concatenated with an empty string so the "did" extra is sent as a String.
            intent.putExtra("did", _adapter.getDataList().get(position).getUid() + "");
            intent.putExtra("nickname", _adapter.getDataList().get(position).getUserNickname());
            intent.putExtra("is_follow", _adapter.getDataList().get(position).getIsFollow());
            intent.putExtra("header", _adapter.getDataList().get(position).getUserIcon());
            getContext().startActivity(intent);
        }
    }

}
