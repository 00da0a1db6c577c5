/*
 * Shows a paged list of apps fetched through DataHub, with pull-to-refresh, and opens a detail
 * screen for a tapped row. initView builds the adapter and wires row clicks. initData starts the
 * first LoadData, and onRefresh and onLoadMore start the later ones. Each successful response
 * appends parsed AppBean entries to the adapter's list, advances the inherited _page counter and
 * uses the page size to decide whether paging stays on. A refresh resets _page to 1, so the next
 * response clears the list before adding rows.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.adapter.IndividualCategoryAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAppListView extends PageableAbsListView implements AdapterView.OnItemClickListener{
    private final int Handler_MSG_InitView = 1;
    private final int Handler_MSG_Update_Download_Progress = 2;
    private final int Handler_MSG_Update_Download_Queue = 3;
    private IndividualCategoryAdapter _adapter;
    /**
     * Guards initData so that only its first call loads; nothing in this class sets it back to
     * false.
     */
    private boolean _dataLoaded = false;
    private boolean _dataLoading = false;
    public Context mContext;
    /**
     * Sent as the category argument of every AppList request, so set it before initData.
     */
    public String category = "";
    public String flag = "";
    /**
     * Counts load-more calls plus successful responses. LoadData only checks whether it is above
     * zero, which is false for the very first response.
     */
    public int getDataCount = 0;
    public String cate = "";
    public ListView listView;

    public FindAppListView(Context context) {
        super(context);
        mContext = context;
        listView = get_listView();
    }

    public FindAppListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        listView = get_listView();
    }

    public IndividualCategoryAdapter getAdapter() {
        return _adapter;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    @Override
    void initView(Context context)
    {
        //定制PageableAbsListView
        super.initView(context);
        // The adapter is created even in layout preview, so getAdapter and setFlag still have an
        // object to work with there.
        _adapter = new IndividualCategoryAdapter(getContext());
        //预览模式下不设置适配器，列表没有数据
        if(!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        // Refresh and paging are switched on only if the network is up when the view is built;
        // otherwise they stay as the base class left them.
        boolean isNetworkAvailable = InternetUtil.checkNetWorkStatus(getContext());
        if(isNetworkAvailable) {
            setRefreshable(true);
            setPageable(true);
        }
    }

    public IndividualCategoryAdapter get_adapter() {
        return _adapter;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFlag(String _flag) {
        flag = _flag;
        // Requires _adapter to exist, so call this only after initView has run.
        _adapter.SetName(flag);
    }
    public String getFlag() {
        return flag;
    }

    public void initData()
    {
        // Later calls return at once; a reload goes through onRefresh instead.
        if(_dataLoaded) return;
        _dataLoaded = true;

        LoadData();
    }

    @Override
    void LoadData()
    {
        String action = "game";
        // Every request uses action "game" and an empty fourth argument. The page sent is the
        // current _page, which only a successful response advances.
        DataHub.Instance().AppList(getContext(), action, category, "", _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
            }

            @Override
            public void onSuccess(JSONArray obj) {
                // Page 1 means a first load or a refresh, so the old rows are dropped before the
                // new ones are added.
                boolean isRefresh = _page == 1;
                if(isRefresh)
                {
                    _adapter.getDataList().clear();
                }
                // If a parse throws, that entry is logged and skipped, the remaining entries are
                // still parsed, and the rest of the callback still runs.
                for (int i = 0; i < obj.length(); i++) {
                    try {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        AppBean appBean = new AppBean();
                        appBean.ParseJSONObject(jsonObject);
                        _adapter.getDataList().add(appBean);
                    } catch (Exception e) {
                        Log.w("FindAppListView", "Failed to parse app entry " + i, e);
                    }
                }
                if(_adapter.getDataList().size() < 10 && getDataCount > 0){
                    _adapter.setIsShow(true);
                }

                getDataCount = getDataCount+1;
                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);

                final boolean show_loaded = _page > 1 ? true :false;
                // A page of 10 or more entries clears the show flag and keeps paging on. A shorter
                // page sets the flag and turns paging off, e.g. 7 entries on page 3. An empty page
                // on an empty list clears the flag, so paging stays on after an empty first
                // result.
                if (obj != null && obj.length() >= 10){
                    _adapter.setIsShow(false);
                } else if (obj.length() ==0 && _adapter.getDataList().size() ==0){
                    _adapter.setIsShow(false);
                }else {
                    _adapter.setIsShow(true);
                }
                if(_adapter.getIsShow()){
                    setPageable(false);
                }
                _adapter.notifyDataSetChanged();
                // The loaded-result notice appears only for pages after the first.
                if (show_loaded)
                    ShowLoadedResult();

                // Advanced only on success, so after onFailed the next load asks for the same page
                // again.
                _page++;
            }

            @Override
            public void onFailed(String failedReason) {
                // Ends both the refresh and load-more indicators as failed and leaves _page and
                // the list unchanged.
                refreshFinish(false);
                loadMoreFinish(false);
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Adds one before the request; the success callback adds another.
        getDataCount = getDataCount+1;
        LoadData();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        boolean isNetworkAvailable = InternetUtil.checkNetWorkStatus(mContext);

        // Without network, both indicators end as failed and a toast is shown, while _page and the
        // list stay as they were.
        if (!isNetworkAvailable) {
            refreshFinish(false);
            loadMoreFinish(false);
            _dataLoading = false;
            Toast.makeText(mContext, "当前网络不可用，请检查网络！",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Resetting to page 1 makes the success callback clear the list and rebuild it.
            _page = 1;
            LoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the number of data rows, e.g. 5 with 5 items, is one past the last
        // entry and opens nothing.
        if(position != _adapter.getDataList().size()){
            Intent intent = new Intent();
            intent.setClass(getContext(), GameDetailActivity.class);
            // The adapter's item id for the row is passed as a string extra named appid.
            intent.putExtra("appid",_adapter.getItemId(position)+"");
            getContext().startActivity(intent);
        }
    }


}
