/*
 * Shows a paged, pull-to-refresh list of chart apps for one chart type. LoadData asks DataHub for
 * the page in _page under type_id. On success it parses the items into the adapter and advances
 * _page; on failure it only closes the refresh and load-more spinners. initData loads once,
 * ResetInit rearms that guard, refresh and onRefresh restart from page 1, and onLoadMore fetches
 * the next page. Tapping a data row opens the game detail screen with that item's id.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.adapter.ChartAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartAppListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    private final int Handler_MSG_InitView = 1;//初始化界面
    private final int Handler_MSG_Update_Download_Progress = 2;//更新下载进度
    private final int Handler_MSG_Update_Download_Queue = 3;//更新下载后的列表界面
    private ChartAdapter _adapter;
    private boolean _dataLoading = false;//数据是否正在加载
    public boolean _dataLoaded = false;//数据是否已经加载
    public AbsListView listview;
    public Context mContext;//全局上下文
    public ChartAppListView(Context context) {
        super(context);
        mContext = context;
        listview = get_listView();
        listview.setSelector(R.color.white);
    }

    public ChartAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        listview = get_listView();
        listview.setSelector(R.color.white);
    }

    /**
     * 得到适配器
     */
    public ChartAdapter getAdapter() {
        return _adapter;
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        _adapter = new ChartAdapter(getContext());
        // The adapter and click listener are attached only at runtime, not in the layout editor
        // preview.
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);

        }
        setRefreshable(true);
        setPageable(true);
    }

    /**
     * The _dataLoaded guard means only the first call loads; ResetInit clears the guard.
     */
    public void initData() {
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    public String type_id = "";

    public void setType_id(String type_) {
        type_id = type_;
    }

    /**
     * 绑定下载安装的动作
     */
    public void BindDownloadNotificationReceiver() {

    }

    /**
     * 得到适配器
     */
    public ChartAdapter get_adapter() {
        return _adapter;
    }

    /**
     * Clears state but fetches nothing; the next initData call then loads page 1.
     */
    public void ResetInit() {
        _dataLoaded = false;
        getDataCount = 0;
        _adapter.setIsShow(false);
        setRefreshable(true);
        setPageable(true);
        _page = 1;
    }

    /**
     * Counts successful loads since the last ResetInit.
     */
    public int getDataCount = 0;//已获取数据次数

    @Override
    public void LoadData() {
        //加载AppList的数据
        DataHub.Instance().GetChartTypeDetail(mContext, type_id, _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {
                //加载Applist成功后的回调
                boolean isOk = false;
                // Page 1 replaces the list; later pages append to it.
                if (_page == 1) {
                    isOk = true;
                    if (isOk) {
                        _adapter.getDataList().clear();
                    }
                }
                // A malformed item is logged and skipped; the items after it are still parsed.
                for (int i = 0; i < obj.length(); i++) {
                    try {
                        JSONObject jsonObject = obj.getJSONObject(i);

                        AppBean model = new AppBean();
                        model.ParseJSONObject(jsonObject);//赋值
                        _adapter.getDataList().add(model);
                    } catch (Exception ex) {
                        Log.w("ChartAppListView", "item " + i + " could not be parsed", ex);
                    }
                }

                if (_adapter.getDataList().size() < 10 && getDataCount > 0) {
                    _adapter.setIsShow(true);
                }
                getDataCount++;

                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);
                boolean show_loaded = _page > 1;
                // A page of ten or more items means more may follow, so the end flag stays off. A
                // shorter page turns it on, except when both this page and the whole list are
                // empty. For example, page 3 returning 4 items sets the flag and disables paging.
                if (obj != null && obj.length() >= 10)
                    _adapter.setIsShow(false);
                else {
                    if(obj.length() == 0 && _adapter.getDataList().size() == 0)
                        _adapter.setIsShow(false);
                    else
                        _adapter.setIsShow(true);
                }

                if (_adapter.getIsShow()) {
                    setPageable(false);
                }
                _adapter.notifyDataSetChanged();
                // The loaded-result notice shows only for a page past the first, since show_loaded
                // was taken before _page advances.
                if (show_loaded) {
                    ShowLoadedResult();
                }
                // Advanced only on success, so after onFailed the next load retries the same page.
                _page++;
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
        // Without a network, the spinners are closed and a toast is shown; no request is made.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            refreshFinish(false);
            loadMoreFinish(false);
            _dataLoading = false;
            Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            _page = 1;
            LoadData();
        }
    }

    ///重新加载
    public void refresh() {
        // Unlike onRefresh, this restarts at page 1 without checking the network.
        _page = 1;
        LoadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A position equal to the data size is the row after the last item and opens nothing.
        if (i != _adapter.getDataList().size()) {

            Intent intent = new Intent();
            intent.setClass(getContext(), GameDetailActivity.class);
            // The adapter's long item id is sent as a string extra.
            intent.putExtra("appid",
                    _adapter.getItemId(i) + "");
            getContext().startActivity(intent);
        }
    }
}
