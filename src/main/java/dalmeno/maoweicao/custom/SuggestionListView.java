/*
 * Shows a pull-to-refresh, paged list of suggested games fetched through DataHub.AppList with the
 * arguments "game" and "todayhot". Each request also sends the comma-joined ad ids from AdStorage.
 * initData starts the first load once. onRefresh and refresh reset _page to 1 and reload, while
 * onLoadMore requests the current _page. The success callback clears the adapter on page 1,
 * appends the parsed rows, sets the footer flag and paging from the page size, then advances _page
 * so the next load-more fetches the following page. Tapping a game opens GameDetailActivity.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.adapter.SuggestionAdapter;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    public Context mContext;
    public LocalBroadcastManager lbm;
    public AbsListView listview;
    private SuggestionAdapter _adapter;
    private final int Handler_MSG_InitView = 1;
    private final int Handler_MSG_Update_Download_Progress = 2;
    private final int Handler_MSG_Update_Download_Queue = 3;
    private boolean _dataLoading = false;
    public boolean _dataLoaded = false;
    /**
     * Counts successful responses and is never reset, so a refresh does not bring it back to zero.
     */
    public int getDataCount = 0;

    public SuggestionListView(Context context) {
        super(context);
        mContext = context;
        listview = get_listView();
        listview.setSelector(R.color.white);

        lbm = LocalBroadcastManager.getInstance(mContext);
    }

    public SuggestionListView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        listview = get_listView();
        listview.setSelector(R.color.white);
        lbm = LocalBroadcastManager.getInstance(mContext);
    }

    public void setContext(Context context){
        mContext = context;
    }


    @Override
    void initView(Context context) {

        super.initView(context);
        mContext = getContext();
        _adapter = new SuggestionAdapter(getContext());
        // isInEditMode is true in the layout editor preview; there the adapter and click listener
        // are not attached.
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        setRefreshable(true);
        setPageable(true);
    }

    /**
     * _dataLoaded is set before the request, so a second call does nothing even if the first
     * request is still pending or has failed; refresh() is the way to reload after that.
     */
    public void initData() {
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    public SuggestionAdapter get_adapter() {
        return _adapter;
    }


    @Override
    public void LoadData() {

        // The request uses the current _page, which only the success callback advances; after a
        // failure the next load asks for the same page again.
        String add_id = getAdScreen();
        DataHub.Instance().AppList(getContext(), "game", "todayhot", add_id, _page, new DataHub.DataHubCallback() {


            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {

                //数据后续处理

                boolean isRefresh = false;
                boolean show_loaded = false;

                // Page 1 means a fresh load, so rows already in the adapter are dropped before the
                // new ones are added.
                if (_page == 1)
                    isRefresh = true;

                //清除_adapter已经有的数据
                if (isRefresh)
                    _adapter.getDataList().clear();

                // A row that fails to parse is logged and skipped; the rows after it are still
                // added.
                for (int i = 0; i < obj.length(); i++) {
                    try {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        SuggestionGameBean bean = new SuggestionGameBean();
                        bean.ParseJsonObject(jsonObject);
                        _adapter.getDataList().add(bean);
                    } catch (Exception e) {
                        Log.w("SuggestionListView", "row " + i + " could not be parsed", e);
                    }
                }

                if(_adapter.getDataList().size() <10 && getDataCount >0){
                    _adapter.setIsShow(true);
                }

                getDataCount++;

                refreshFinish(true);
                loadMoreFinish(true);

                //非第一次拉取数据，需要显示刷新结果
                if (_page > 1)
                    show_loaded = true;

                // Every branch sets the footer flag from this response's size, and that flag then
                // drives paging. For example, 10 rows give false and paging stays on, 4 rows give
                // true and paging turns off, and an empty response on an empty list gives false
                // with paging left on.
                if (obj != null && obj.length() >= 10) {
                    //至少有10条数据
                    _adapter.setIsShow(false);
                } else if (obj.length() == 0 && _adapter.getDataList().size() == 0) {
                    //无服务器回应内容，默认不显示
                    _adapter.setIsShow(false);
                } else {

                    _adapter.setIsShow(true);
                }

                // 数据不足一页时关闭分页加载
                setPageable(!_adapter.getIsShow());


                _adapter.notifyDataSetChanged();


                if (show_loaded) {
                    ShowLoadedResult();
                }

                // _page advances even when the response was empty.
                _page++;

            }

            @Override
            public void onFailed(String failedReason) {
                // Both spinners end as failed; the list and _page stay as they were.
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
        // Offline, no request is sent: the spinners end as failed and a toast says the network is
        // unavailable.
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

    /**
     * Same steps as onRefresh, for callers without a pull gesture.
     */
    public void refresh() {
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

    /**
     * Joins the add ids of the stored ad list with commas and drops the trailing comma; ids 5 and
     * 9 give "5,9", and an empty list gives an empty string.
     */
    public String getAdScreen() {
        List<SuggestionGameBean> listdata = new ArrayList<SuggestionGameBean>();
        listdata = AdStorage.getInstance(mContext).getListData();
        String add_ids = "";
        for (int i = 0; i < listdata.size(); i++) {
            add_ids = add_ids + listdata.get(i).getAdd_id() + ",";
        }
        if (add_ids.length() != 0) {
            add_ids = add_ids.substring(0, add_ids.length() - 1);
        }
        return add_ids;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the data count is the extra row after the data, so it opens nothing.
        if (position == _adapter.getDataList().size())
            return;
        else {
            Intent intent = new Intent();
            intent.setClass(getContext(), GameDetailActivity.class);
            // The adapter's item id is passed as a string under "appid".
            intent.putExtra("appid", _adapter.getItemId(position) + "");
            getContext().startActivity(intent);
        }
    }
}
