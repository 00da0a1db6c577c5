/*
 * Shows a pageable, pull-to-refresh list of AppBean items fetched for a uid through
 * DataHub.PersonalSelectList, and opens GameDetailActivity for a tapped item. The inherited _page
 * counter drives the flow: page 1 clears the adapter list, each successful load appends parsed
 * beans and advances _page, and a failure leaves _page unchanged, so the next attempt asks for the
 * same page. setUid has to run before initData, and refresh resets _page to 1.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.adapter.IndividualCategoryAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalSelectListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    private IndividualCategoryAdapter _adapter;
    private boolean _dataLoaded = false;
    public String uid = "";
    public int getDataCount = 0;
    public LocalBroadcastManager lbm;
    public Context mContext;
    /**
     * This field initializer runs after the superclass constructor has finished and before the
     * constructor bodies below set its selector.
     */
    public AbsListView listview = get_listView();
    private final int Handler_MSG_InitView = 1;
    private final int Handler_MSG_Update_Download_Progress = 2;
    private final int Handler_MSG_Update_Download_Queue = 3;

    public PersonalSelectListView(Context context) {
        super(context);
        this.mContext = context;
        this.listview.setSelector(R.color.white);
        lbm = LocalBroadcastManager.getInstance(mContext);
    }

    public PersonalSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.listview.setSelector(R.color.white);
        lbm = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        _adapter = new IndividualCategoryAdapter(getContext());
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        // Pull-to-refresh is enabled only if the network is available when the view is built.
        if (InternetUtil.checkNetWorkStatus(getContext()))
            setRefreshable(true);
    }

    public void setUid(String Uid) {
        uid = Uid;
    }

    public void initData() {
        // _dataLoaded turns repeat calls into no-ops, so later loads come only from refresh and
        // load-more.
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    @Override
    void LoadData() {
        DataHub.Instance().PersonalSelectList(getContext(), uid, _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
            }

            @Override
            public void onSuccess(JSONArray obj) {
                // A _page of 1 marks a first load or a refresh, so the old rows are dropped before
                // the new page is appended.
                boolean isRefresh = _page == 1;
                if (isRefresh)//刷新的时候，清空Adapter里过期的列表数据
                    _adapter.getDataList().clear();

                AppBean bean;
                try {
                    for (int i = 0; i < obj.length(); ++i) {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        bean = new AppBean();
                        bean.ParseJSONObject(jsonObject);
                        _adapter.getDataList().add(bean);
                    }
                } catch (Exception e) {
                }

                if (_adapter.getDataList().size() < 10 && getDataCount > 0)
                    _adapter.setIsShow(true);

                getDataCount++;
                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);
                // Read before _page is incremented, so it is true for every page after the first.
                boolean show_loaded = _page > 1;

                // The final show flag: a page of 10 or more items clears it and keeps paging on,
                // and an empty result with an empty list also clears it; otherwise it is set and
                // paging is turned off. Example: page 1 with 10 items keeps paging and _page
                // becomes 2; page 2 with 4 items gives 14 rows, sets the flag, stops paging and
                // calls ShowLoadedResult.
                if (obj != null && obj.length() >= 10) {
                    _adapter.setIsShow(false);
                } else if (obj.length() == 0 && _adapter.getDataList().size() == 0) {
                    _adapter.setIsShow(false);
                } else
                    _adapter.setIsShow(true);
                if (_adapter.getIsShow())
                    setPageable(false);

                _adapter.notifyDataSetChanged();

                if (show_loaded)
                    ShowLoadedResult();

                _page++;
            }

            @Override
            public void onFailed(String failedReason) {
                // Both indicators end as failed, and _page is not advanced.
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
        // With no network, both indicators stop and a toast is shown; _page keeps its value.
        if (!dalmeno.maoweicao.util.InternetUtil.checkNetWorkStatus(mContext)) {
            refreshFinish(false);
            loadMoreFinish(false);
            Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            _page = 1;
            LoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A position equal to the list size has no bean behind it, so the tap is ignored instead
        // of reading past the list.
        if (i == _adapter.getDataList().size())
            return;

        Intent intent = new Intent();
        intent.setClass(getContext(), GameDetailActivity.class);
        intent.putExtra("appid", _adapter.getItemId(i) + "");
        getContext().startActivity(intent);
    }
}
