/*
 * Shows the paged comments of one theme, loaded through DataHub.GetThemeCommentData with the
 * current _page and theme_id. A response may arrive as an object holding data.list or as a bare
 * array. Both handlers clear the adapter on page 1, append the parsed comments, use the page size
 * to decide whether paging continues, and advance _page. setTheme_id must be called before
 * initData or a refresh, or the default theme_id is sent. Tapping a comment flips its visibility
 * flag between "0" and "1" and redraws the list.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.adapter.CommentAdapter;
import dalmeno.maoweicao.adapter.ThemeCommentAdapter;
import dalmeno.maoweicao.bean.ThemeCommentBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeCommentListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    public Context mContext;
    private ThemeCommentAdapter _adapter;
    private boolean _dataLoaded = false;
    private String theme_id = "";

    public ThemeCommentListView(Context context) {
        super(context);
    }

    public ThemeCommentListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        mContext = getContext();
        // The hosting context is cast to CommentAdapter.CommentRowActionListener, so a context
        // that does not implement it makes this line throw ClassCastException.
        _adapter = new ThemeCommentAdapter(getContext(), (CommentAdapter.CommentRowActionListener) mContext);
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        // Refresh and paging are switched on here only if the network is up when the view is set
        // up.
        if (InternetUtil.checkNetWorkStatus(getContext())) {
            setRefreshable(true);
            setPageable(true);
        }
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public List<ThemeCommentBean> getDataList() {
        return _adapter.getDataList();
    }

    /**
     * setStatus(false) followed by setPage(1) lets initData load again from the first page.
     */
    public void setStatus(boolean _dataLoaded) {
        this._dataLoaded = _dataLoaded;
    }

    public void setPage(int page) {
        this._page = page;
    }

    public void initData() {
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    /**
     * Counts responses handled without error, across both handlers; it is never reset.
     */
    public int getDataCount = 0;

    @Override
    void LoadData() {

        DataHub.Instance().GetThemeCommentData(getContext(), _page, theme_id, new DataHub.DataHubCallback() {


            @Override
            public void onSuccessObj(JSONObject obj) {

                obj.toString();

                //数据后续处理
                boolean isRefresh = true;
                boolean show_loaded = false;
                // Page 1 replaces the list. The clear runs before parsing, so a page-1 response
                // without data.list leaves the list empty, and the catch below redraws it so the
                // screen matches.
                if (_page == 1)
                    isRefresh = true;
                else
                    isRefresh = false;

                //清除_adapter已经有的数据
                if (isRefresh)
                    _adapter.getDataList().clear();
                int length = 0;
                // All handling is inside the try. A missing "data" or "list" key skips everything
                // below; the catch then finishes the spinners as failed and keeps the same page.
                try {
                    JSONObject datas = obj.getJSONObject("data");
                    JSONArray cont = datas.getJSONArray("list");
                    // length is only a flag: 1 when the list has entries, 0 when it is empty.
                    if (cont != null)
                        length = 1;
                    if (cont.length() == 0)
                        length = 0;
                    if (length != 0) {
                        for (int i = 0; i < cont.length(); i++) {
                            JSONObject jsonObject = cont.getJSONObject(i);
                            ThemeCommentBean bean = new ThemeCommentBean();
                            bean.ParseJsonObject(jsonObject);
                            _adapter.getDataList().add(bean);
                        }

                    }

                    //获取到的数据页不足10
                    if (cont.length() < 10 && getDataCount > 0){
                        _adapter.setIsShow(true);
                    }

                    getDataCount++;

                    // Paging is switched back on for every page handled without error, and
                    // switched off again below when the footer is shown.
                    setPageable(true);
                    refreshFinish(true);
                    loadMoreFinish(true);

                    //非第一次拉取数据，需要显示刷新结果
                    if (_page > 1)
                        show_loaded = true;

                    // The decision uses this page's size. For example, 10 comments keep paging on
                    // and 3 turn it off. An empty page on an empty list shows no footer.
                    if (obj != null && cont.length() >= 10) {
                        //有至少10条数据
                        _adapter.setIsShow(false);
                    }
                    else if (cont.length() == 0 && _adapter.getDataList().size() == 0) {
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

                    if (show_loaded) {
                        ShowLoadedResult();
                    }

                    // _page moves on only after a page has been fully handled; a parse error keeps
                    // it, so the same page is requested next time.
                    _page++;


                } catch (Exception e) {
                    _adapter.notifyDataSetChanged();
                    refreshFinish(false);
                    loadMoreFinish(false);
                }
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

                // Comments are parsed in order. An exception ends the loop, and comments added
                // before it stay in the list.
                try {
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        ThemeCommentBean bean = new ThemeCommentBean();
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

                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);

                //非第一次拉取数据，需要显示刷新结果
                if (_page > 1)
                    show_loaded = true;

                // Same decision as in the object handler, but based on the array's size: 12
                // comments keep paging on, 5 turn it off.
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


                _adapter.notifyDataSetChanged();

                // 数据不足一页时关闭分页加载
                if ( _adapter.getIsShow()) {
                    setPageable(false);
                }

                if (show_loaded) {
                    ShowLoadedResult();
                }

                _page++;
            }


            @Override
            public void onFailed(String failedReason) {
                // _page is unchanged, so the next load requests the same page.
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
        // Offline, the spinners end as failed and a toast is shown; otherwise page 1 is reloaded,
        // which replaces the list.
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
        //最后一项为LoadingRow，点击时不反应
        if (position == _adapter.getDataList().size())
            return;
        else {
            // Any value other than "0" becomes "0", so a comment flagged "1" goes back to "0" on
            // the next tap.
            if (_adapter.getDataList().get(position).getIsVisiable().equals("0")) {
                _adapter.getDataList().get(position).setIsVisiable("1");
            } else {
                _adapter.getDataList().get(position).setIsVisiable("0");
            }
            _adapter.notifyDataSetChanged();

        }
    }
}
