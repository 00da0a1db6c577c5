/*
 * A pageable list view that fetches tool box entries one page at a time through DataHub, turns
 * each JSON object into a ToolBoxBean and appends it to the adapter's list. Pull-to-refresh resets
 * _page to 1, so the next successful response clears the list before adding to it. Load-more
 * requests whatever _page currently holds. The success callback advances _page and turns paging
 * off when a response suggests there is nothing more to load. initData starts the first load at
 * most once per instance.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.adapter.ToolBoxAdapter;
import dalmeno.maoweicao.bean.ToolBoxBean;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolBoxListView extends PageableAbsListView {
    private ToolBoxAdapter _adapter;
    public Context mContext;
    private final int Handler_MSG_InitView = 1;//初始化界面数据
    private final int Handler_MSG_Update_Download_Progress = 2;//更新下载进度
    private final int Handler_MSG_Update_Download_Queue = 3;//更新下载队列
    private boolean _dataLoading = false;
    public boolean _dataLoaded = false;
    /**
     * Counts successful responses; it is read before it is incremented, so it is 0 while the first
     * response is handled.
     */
    public int getDataCount=0;
    public AbsListView listview;




    /**
     * 构造方法
     *
     * @param context
     */
    public ToolBoxListView(Context context) {
        super(context);
        mContext = context;
        listview=get_listView();

    }


    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public ToolBoxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        listview=get_listView();
    }


    /**
     * 初始化页面内部元素
     *
     * @param context
     */
    @Override
    void initView(Context context) {
        super.initView(context);
        _adapter = new ToolBoxAdapter(getContext());
        // isInEditMode is true in the layout editor preview, so the adapter is attached only when
        // the app really runs.
        if (!isInEditMode())
            SetAdapter(_adapter);
        // Pull-to-refresh is enabled only if the network is up when the view is built; it is not
        // re-checked later here.
        if (InternetUtil.checkNetWorkStatus(getContext()))
            setRefreshable(true);
    }

    /**
     * 初始化获取自身数据
     */
    public void initData() {
        // The flag is set before loading starts, so later calls do nothing even if that first load
        // fails.
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }


    public ToolBoxAdapter get_adapter() {
        return _adapter;
    }

    /**
     * 执行数据加载请求
     */
    @Override
    void LoadData() {

        DataHub.Instance().GetToolBoxData(getContext(), _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {

                // Page 1 means a refresh, so old entries are cleared and the list is replaced
                // rather than appended to.
                boolean isRefresh = _page == 1;
                if (isRefresh)
                    _adapter.getDataList().clear();
                DalmenoLog.d("GetToolBoxData:" + obj.toString());
                if (obj != null && obj.length() != 0) {
                    // If one element fails to parse, the loop stops there; beans added before it
                    // stay in the list.
                    try {
                        for (int i = 0; i < obj.length(); i++) {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            ToolBoxBean bean = new ToolBoxBean();
                            //解析json
                            bean.ParseJsonObject(jsonObject);
                            _adapter.getDataList().add(bean);
                        }
                    } catch (Exception e) {

                    }
                }
                if (_adapter.getDataList().size() < 10 && getDataCount > 0) {
                    _adapter.setIsShow(true);
                }
                getDataCount++;
                // Either gesture may have started this load, so both the refresh and the load-more
                // indicators are ended.
                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);
                // Read before _page is advanced, so this is true for every load-more page after
                // the first.
                boolean show_loaded = _page > 1;

                // A full page of 10 or more items means more may follow. For example, 4 items on
                // page 2 take the last branch, so isShow becomes true and paging is switched off
                // below. An empty response on an empty list sets it to false.
                if (obj != null && obj.length() >= 10) {
                    _adapter.setIsShow(false);
                }
                else if (obj.length() == 0 && _adapter.getDataList().size() == 0) {
                    _adapter.setIsShow(false);
                }
                else {
                    _adapter.setIsShow(true);
                }
                if (_adapter.getIsShow()) { //如果不需要显示加载更多
                    setPageable(false);
                }
                _adapter.notifyDataSetChanged();
                if (show_loaded) {
                    ShowLoadedResult();
                }
                // Advanced only on success, so after a failure the next load-more asks for the
                // same page again.
                _page++;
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
        // _page was already advanced by the last successful response, so this fetches the next
        // page.
        LoadData();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // When offline, both indicators are ended and _page is left unchanged, so nothing is
        // cleared.
        if (!InternetUtil.checkNetWorkStatus(getContext())) {
            refreshFinish(false);
            loadMoreFinish(false);
            Toast.makeText(getContext(), "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            _page = 1;
            LoadData();
        }
    }

}
