/*
 * A pull-to-refresh list of the user's appointed games, fetched page by page from
 * DataHub.GetAppointData and parsed into SuggestionGameBean rows of a PersonalAppointAdapter. The
 * base class constructor calls initView, which builds the adapter, so the adapter exists before
 * this class's constructor body runs. initData triggers the first request once; pulling down
 * resets _page to 1 and reloads, and pulling up requests the current _page. Each successful reply
 * sets the adapter's show flag from the reply size, turns paging off when that flag is set, and
 * advances _page. Tapping a row opens GameDetailActivity with the row's id.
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
import dalmeno.maoweicao.adapter.PersonalAppointAdapter;
import dalmeno.maoweicao.adapter.PersonalFavDetailAdapter;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAppointListView extends PageableAbsListView implements AdapterView.OnItemClickListener{
    /**
     * Has no initializer because initView assigns it during the superclass constructor; an
     * initializer here would run afterwards and reset it to null.
     */
    private PersonalAppointAdapter _adapter;
    private boolean _dataLoaded = false;
    /**
     * Number of successful replies handled so far; zero means no reply has been handled yet.
     */
    public int getDataCount = 0;
    public LocalBroadcastManager lbm;
    public Context mContext;
    public AbsListView listview;
    public PersonalFavDetailAdapter.NoCollectListener noCollectListener;


    public MyAppointListView(Context context) {
        super(context);
        // mContext is still null while initView runs from the superclass constructor, which is why
        // initView uses getContext() instead.
        mContext=context;
        listview = get_listView();
        listview.setSelector(R.color.white);
// 获取实例
        lbm = LocalBroadcastManager.getInstance(mContext);
    }

    public MyAppointListView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext=context;
        listview = get_listView();
        listview.setSelector(R.color.white);
        // 获取实例
        lbm = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Needs the adapter, which every constructor creates through initView; the listener is stored
     * here and also forwarded to the adapter.
     */
    public void setNoCollectListener(PersonalFavDetailAdapter.NoCollectListener noCollectListener){
        this.noCollectListener = noCollectListener;
        _adapter.setNoCollectListener(noCollectListener);
    }

    public PersonalAppointAdapter get_adapter() {
        return _adapter;
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        _adapter = new PersonalAppointAdapter(getContext());
        // In the layout editor preview the adapter is created but not attached, and no click
        // listener is set.
        if (!this.isInEditMode()) {

            this.SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }

        // Pull-down refresh is enabled only if the network was available when the view was built;
        // it is not checked again here.
        if (InternetUtil.checkNetWorkStatus(getContext())) {
            this.setRefreshable(true);
        }
    }

    /**
     * Loads the first page only once; later calls do nothing, so a reload has to go through
     * onRefresh.
     */
    public void initData(){
        if (!this._dataLoaded) {
            this._dataLoaded = true;
            LoadData();
        }
    }

    @Override
    void LoadData() {
        // Requests the page held in _page, which advances only on success, so after onFailed the
        // next pull asks for the same page again.
        DataHub.Instance().GetAppointData(getContext(), _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {
                boolean isRefresh = _page == 1;

                // A first-page reply replaces the list, while later pages append to it.
                if (isRefresh) {
                    _adapter.getDataList().clear();
                }

                // A bad item is logged and skipped, and the items after it are still added.
                if(obj!=null&&obj.length()!=0) {
                    for (int i = 0; i < obj.length(); i++) {
                        try {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            SuggestionGameBean gameBean = new SuggestionGameBean();
                            gameBean.ParseJsonObject(jsonObject);
                            _adapter.getDataList().add(gameBean);
                        } catch (Exception ex) {
                            Log.w("MyAppointListView", "item " + i + " could not be parsed", ex);
                        }
                    }
                }
                if(_adapter.getDataList().size()<10&&getDataCount>0){
                    _adapter.setIsShow(true);
                }
                getDataCount++;
                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);

                // Traced through the chain below: a reply of 10 items sets the flag false and
                // paging stays on; a reply of 4 sets it true, and the check after the chain turns
                // paging off; an empty reply with an empty list sets it false, so paging stays on.
                boolean show_loaded = _page > 1;
                if (obj != null && obj.length() >= 10){
                    _adapter.setIsShow(false);
                }else if((obj == null || obj.length()==0)&&_adapter.getDataList().size()==0){
                    _adapter.setIsShow(false);
                }else{
                    _adapter.setIsShow(true);
                }
                if (_adapter.getIsShow()) {
                    setPageable(false);
                }
                _adapter.notifyDataSetChanged();
                // Only for pages after the first: scrolls by the load-more height so the appended
                // rows move into view.
                if (show_loaded) {
                    ShowLoadedResult();
                }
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

        // Without a network, both pull indicators end as failed and a toast is shown; the list and
        // _page are left as they were.
        if(!InternetUtil.checkNetWorkStatus(mContext)){
            refreshFinish(false);
            loadMoreFinish(false);
            Toast.makeText(mContext,"当前网络不可用，请检查网络！",Toast.LENGTH_SHORT).show();
        }else {
            _page = 1;
            LoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // A click at an index equal to the data list's size lies past the last data item and opens
        // nothing; otherwise the adapter's item id goes to GameDetailActivity as a string extra
        // named appid.
        if(i != _adapter.getDataList().size()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), GameDetailActivity.class);
            intent.putExtra("appid",""+this._adapter.getItemId(i));
            getContext().startActivity(intent);
        }
    }

}
