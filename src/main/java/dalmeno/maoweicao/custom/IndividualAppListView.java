/*
 * A pull-to-refresh, paged list of apps for one category, built on PageableAbsListView. initView
 * creates the IndividualCategoryAdapter and registers the list view's item click listener.
 * initData starts the first load only once. Each LoadData asks DataHub for the current _page with
 * flag and _classID, and the success callback parses AppBean rows into the adapter. It then
 * decides whether more pages may be loaded and advances _page. onRefresh goes back to page 1,
 * onLoadMore fetches the next page, and an item click opens the game detail screen.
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
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.adapter.IndividualCategoryAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndividualAppListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    public Context mContext;
    public AbsListView listView;
    /**
     * This category id is sent with every request, so setClassID must run before the first load to
     * take effect.
     */
    private String _classID = "3";                  //APP刷新的类别
    private IndividualCategoryAdapter _adapter;
    private final int Handler_MSG_InitView = 1;
    private final int Handler_MSG_Update_Download_Progress = 2;
    private final int Handler_MSG_Update_Download_Queue = 3;

    //返回出Adapter，共外面设置数据
    public IndividualCategoryAdapter get_adapter() {
        // Callers get the same adapter instance that LoadData clears and fills.
        return _adapter;
    }

    public IndividualAppListView(Context context) {
        super(context);
        mContext = context;
        listView = get_listView();
    }

    public IndividualAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        listView = get_listView();
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        _adapter = new IndividualCategoryAdapter(getContext());
        _adapter.SetName(name);
        if (!this.isInEditMode()) {
            SetAdapter(_adapter);

            getListView().setOnItemClickListener(this);

        }
        //判断是需要刷新和加载更多 是否需要
        if (InternetUtil.checkNetWorkStatus(getContext()))
            setRefreshable(true);
    }

    private boolean _dataLoaded = false;

    /**
     * Repeated calls fetch only once. Later pages come through onLoadMore and onRefresh.
     */
    public void initData() {
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    public void setClassID(String id) {
        _classID = id;
    }

    //请求列表数据时使用的标志位
    public String flag = "";
    //定义一个UserList名称
    public String name = "";

    public void setFlag(String _flag) {
        flag = _flag;
    }

    /**
     * This also updates the adapter, so it needs initView to have created _adapter first.
     */
    public void setName(String _name) {
        name = _name;
        _adapter.SetName(name);
    }

    /**
     * Counts successful responses. It is used to leave the first response out of the under-ten
     * check.
     */
    public int getDataCount = 0;


    @Override
    void LoadData() {                   //获取网络对象，修改Adapter显示数据

        /**
         * 通过DataHub获取数据，并进行处理
         */
        DataHub.Instance().CategoryAppList(getContext(), flag, _classID, "2", _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {
                // Page 1 means a first load or a refresh, so the old rows are cleared and the new
                // ones replace them rather than add to them.
                boolean isRefresh = _page == 1;
                //当前加载为首次加载，清空list
                if (isRefresh)
                    _adapter.getDataList().clear();
                //解析填充Dat数据的JSON数据，并填充进List中
                // A row that fails to parse is skipped, and the rows after it are still added.
                for (int i = 0; i < obj.length(); i++) {
                    try {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        AppBean bean = new AppBean();
                        bean.ParseJSONObject(jsonObject);
                        _adapter.getDataList().add(bean);
                    } catch (Exception ex) {
                        Log.w("IndividualAppListView", "row " + i + " could not be parsed", ex);
                    }
                }
                if (_adapter.getDataList().size() < 10 && getDataCount > 0) {
                    _adapter.setIsShow(true);
                }
                getDataCount++;
                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);
                //判断是否是第一页数据，决定是否显示载入更多
                boolean show_loaded = _page > 1;
                //使Adapter去根据这些数据，进行显示数据
                if (obj != null && obj.length() >= 10) {
                    //数据取满，是最后一个标签是加载更多
                    _adapter.setIsShow(false);
                } else if (obj.length() == 0 && _adapter.getDataList().size() == 0) {
                    _adapter.setIsShow(false);
                } else {
                    //数据已经取完，不显示加载跟多
                    _adapter.setIsShow(true);
                }
                // The chain above sets the adapter's flag from the row count. A response of ten or
                // more rows leaves it false and paging on. An empty response with an empty list
                // also leaves it false. Anything else, for example 4 rows, sets it true, and
                // paging is then turned off here.
                if (_adapter.getIsShow()) {
                    setPageable(false);
                }

                //更新完数据，notify
                _adapter.notifyDataSetChanged();
                // show_loaded is read before _page is incremented, so only page 2 and later show
                // the loaded result.
                if (show_loaded)
                    ShowLoadedResult();
                // The page advances only on success. After a failure the next load asks for the
                // same page again.
                _page++;
            }

            @Override
            public void onFailed(String failedReason) {
                // Both indicators end as failed, and the list and _page stay as they were.
                refreshFinish(false);
                loadMoreFinish(false);
            }
        });
    }

    //上拉加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        //调用刷新网络数据的代码
        LoadData();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The page is reset only when the network is up. Otherwise the indicators end as failed
        // and a toast is shown.
        if (InternetUtil.checkNetWorkStatus(mContext)) {
            _page = 1;
            LoadData();
        } else {
            refreshFinish(false);
            loadMoreFinish(false);
            //网络不可用，给出Toast信息提示
            Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        }
    }

    //对应监听item事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A position equal to the data count is past the last bean and is ignored. Other rows send
        // the adapter's item id as the appid string.
        if (i != _adapter.getDataList().size()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), GameDetailActivity.class);
            intent.putExtra("appid", _adapter.getItemId(i) + "");
            getContext().startActivity(intent);
        }
    }
}
