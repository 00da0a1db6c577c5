/*
 * Lists appointment entries page by page, with pull-to-refresh and load-more, and opens the game
 * detail screen when a row is tapped. initView makes an IndividualAppointAdapter. initData starts
 * the first LoadData, and onRefresh and onLoadMore request later pages. Responses are parsed into
 * AppointBean objects and appended to the adapter's list, and the inherited _page counter advances
 * after each success. The request is an AppList call with action "game" and the current category.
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
import dalmeno.maoweicao.adapter.IndividualAppointAdapter;
import dalmeno.maoweicao.bean.AppointBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAppointListView extends PageableAbsListView implements AdapterView.OnItemClickListener{
    private IndividualAppointAdapter _adapter;
    /**
     * Set by the first initData call and never cleared here, so only that call loads.
     */
    private boolean _dataLoaded = false;
    private boolean _dataLoading = false;
    public Context mContext;
    /**
     * Passed as the category of each AppList request, so set it before initData.
     */
    public String category = "";
    public String flag = "";
    /**
     * Goes up once per load-more and once per successful response; it is only tested for being
     * above zero.
     */
    public int getDataCount = 0;
    public String cate = "";
    public ListView listView;

    public FindAppointListView(Context context) {
        super(context);
        mContext = context;
        listView = get_listView();
    }

    public FindAppointListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        listView = get_listView();
    }

    public IndividualAppointAdapter getAdapter() {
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
        // Made before the edit-mode check, so the adapter exists in layout preview even though it
        // is not attached there.
        _adapter = new IndividualAppointAdapter(getContext());
        //预览模式下不设置适配器，列表没有数据
        if(!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        boolean isNetworkAvailable = InternetUtil.checkNetWorkStatus(getContext());
        // Paging and refresh are enabled only when the network is reachable at build time.
        if(isNetworkAvailable) {
            setRefreshable(true);
            setPageable(true);
        }
    }

    public IndividualAppointAdapter get_adapter() {
        return _adapter;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFlag(String _flag) {
        flag = _flag;
        // Needs the adapter that initView creates, so call this after initView.
        _adapter.SetName(flag);
    }
    public String getFlag() {
        return flag;
    }

    public void initData()
    {
        if(_dataLoaded) return;
        _dataLoaded = true;

        LoadData();
    }

    @Override
    void LoadData()
    {
        String action = "game";
        DataHub.Instance().AppList(getContext(), action, category, "", _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
            }

            @Override
            public void onSuccess(JSONArray obj) {
                // A request for page 1 replaces the list instead of extending it.
                boolean isRefresh = _page == 1;
                if(isRefresh)
                {
                    _adapter.getDataList().clear();
                }
                // A bad entry is logged and skipped; the entries after it are still added.
                for (int i = 0; i < obj.length(); i++) {
                    try {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        AppointBean appointBean = new AppointBean();
                        appointBean.ParseJSONObject(jsonObject);
                        _adapter.getDataList().add(appointBean);
                    } catch (Exception e) {
                        Log.w("FindAppointListView", "entry " + i + " could not be parsed", e);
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
                // For example, 10 entries keep paging on and 4 entries set the show flag and turn
                // paging off. 0 entries on an empty list clear the flag and keep paging on, while
                // 0 entries after earlier pages set it.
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
                // Only pages after the first show the loaded-result notice.
                if (show_loaded)
                    ShowLoadedResult();

                // Moves to the next page only after success; a failed request is retried at the
                // same page.
                _page++;
            }

            @Override
            public void onFailed(String failedReason) {
                // On failure the list and _page are kept and both indicators stop as failed.
                refreshFinish(false);
                loadMoreFinish(false);
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Counted here as well as in the success callback, so one load-more that succeeds adds
        // two.
        getDataCount = getDataCount+1;
        LoadData();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        boolean isNetworkAvailable = InternetUtil.checkNetWorkStatus(mContext);

        // Without network nothing is requested, both indicators stop as failed, and a toast is
        // shown.
        if (!isNetworkAvailable) {
            refreshFinish(false);
            loadMoreFinish(false);
            _dataLoading = false;
            Toast.makeText(mContext, "当前网络不可用，请检查网络！",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Page 1 makes the next response clear the list first.
            _page = 1;
            LoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position one past the last data entry opens nothing.
        if(position != _adapter.getDataList().size()){
            Intent intent = new Intent();
            intent.setClass(getContext(), GameDetailActivity.class);
            // The row's adapter item id goes to the detail screen as the string extra appid.
            intent.putExtra("appid",_adapter.getItemId(position)+"");
            getContext().startActivity(intent);
        }
    }


}
