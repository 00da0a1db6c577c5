/*
 * Shows a paged list of themes from DataHub.ThemeList for the current _page. Only the array
 * callback does anything. It clears the adapter on page 1, appends the parsed themes, and turns
 * paging on. Paging turns off again when the page holds fewer than 10 rows, unless both the page
 * and the list are empty. Then _page advances. initView enables only pull-to-refresh, so paging
 * starts after the first successful load. Tapping a theme opens TopicDetailActivity.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.activity.TopicDetailActivity;
import dalmeno.maoweicao.adapter.TopicAdapter;
import dalmeno.maoweicao.bean.ThemeBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    private TopicAdapter _adapter;

    private boolean _dataLoading = false;

    private boolean _dataLoaded = false;

    public ThemeListView(Context context) {
        super(context);
    }

    public ThemeListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        _adapter = new TopicAdapter(getContext());
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        // Refresh is enabled only when the network is up at setup; paging is not enabled here at
        // all.
        if (InternetUtil.checkNetWorkStatus(getContext())) {
            setRefreshable(true);
        }
    }

    /**
     * The guard flag is set before loading and never cleared, so later loads go through onRefresh
     * or onLoadMore.
     */
    public void initData() {
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    public int getDataCount = 0;

    @Override
    void LoadData() {

        DataHub.Instance().ThemeList(getContext(), _page, new DataHub.DataHubCallback() {

            // Object responses are ignored; the list and _page stay unchanged.
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {

                //数据后续处理
                boolean isRefresh = false;
                boolean show_loaded = false;

                if (_page == 1)
                    isRefresh = true;

                //清除_adapter已经有的数据
                if (isRefresh)
                    _adapter.getDataList().clear();

                try {
                    // An exception stops parsing; themes added before it stay in the list.
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        ThemeBean bean = new ThemeBean();
                        bean.ParseJsonObject(jsonObject);
                        _adapter.getDataList().add(bean);
                    }

                } catch (Exception e) {

                }

                //获取到的数据页不足10
                if (_adapter.getDataList().size() < 10 && getDataCount > 0){
                    _adapter.setIsShow(true);
                }

                getDataCount++;

                // The first place paging is turned on for this view.
                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);

                //非第一次拉取数据，需要显示刷新结果
                if (_page > 1)
                    show_loaded = true;

                // For example, 10 themes keep paging on and 7 turn it off. An empty response on an
                // empty list leaves paging on with no footer.
                if (obj != null && obj.length() >= 10) {
                    //有至少10条数据
                    _adapter.setIsShow(false);
                }
                else if (obj.length() == 0 && _adapter.getDataList().size() == 0) {
                    //无服务器回应内容，默认不显示
                    _adapter.setIsShow(false);
                }
                else {
                    _adapter.setIsShow(true);
                }

                // 数据不足一页时关闭分页加载
                if ( _adapter.getIsShow()) {
                    setPageable(false);
                }

                _adapter.notifyDataSetChanged();

                if (show_loaded)
                    ShowLoadedResult();

                // _page advances after every successful response, including an empty one.
                _page++;


            }

            @Override
            public void onFailed(String failedReason) {
                // _page is not advanced, so the next load asks for the same page.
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
        // Offline, the spinners end as failed and a toast is shown. Online, page 1 is reloaded,
        // which replaces the list.
        if (!InternetUtil.checkNetWorkStatus(getContext())) {
            refreshFinish(false);
            loadMoreFinish(false);

            Toast.makeText(getContext(), "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            _page = 1;
            LoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //最后一项为LoadingRow，点击时不反应
        if (position == _adapter.getDataList().size())
            return;
        else {
            Intent intent = new Intent();
            intent.setClass(getContext(), TopicDetailActivity.class);
            // The tapped bean's id is passed under "theme_id".
            intent.putExtra("theme_id", _adapter.getDataList().get(position).getId());
            getContext().startActivity(intent);
        }
    }
}
