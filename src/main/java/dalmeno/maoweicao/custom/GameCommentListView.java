/*
 * Shows the comments for one app, identified by appid, as a paged pull-to-refresh list whose rows
 * expand or collapse when tapped. initView builds a CommentAdapter whose row-action listener is
 * the hosting Context, so that Context must implement CommentAdapter.CommentRowActionListener.
 * LoadData asks DataHub for the comment page at _page. The reply may arrive as a bare array in
 * onSuccess or wrapped in an object in onSuccessObj; both parse CommentBean rows into the
 * adapter's list and advance _page. setStatus and setPage let a caller rearm initData and choose
 * the page it loads.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.adapter.CommentAdapter;
import dalmeno.maoweicao.bean.CommentBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCommentListView extends PageableAbsListView implements AdapterView.OnItemClickListener{
    private CommentAdapter _adapter;
    private boolean _dataLoaded = false;
    public Context _ctx;
    /**
     * Sent with every GameCommentList request, so set it before initData.
     */
    private String appid = "";
    /**
     * Read in the object path only, to tell whether a response has already been handled.
     */
    public int getDataCount = 0;

    public GameCommentListView(Context context) {
        super(context);

    }

    public GameCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context)
    {
        //定制PageableAbsListView
        super.initView(context);
        _ctx = getContext();
        // The cast throws ClassCastException if the view's Context does not implement the listener
        // interface.
        _adapter = new CommentAdapter(_ctx, ((CommentAdapter.CommentRowActionListener)_ctx));
        //预览模式下不设置适配器，列表没有数据
        if(!isInEditMode()) {
            SetAdapter(_adapter);

            getListView().setOnItemClickListener(this);
        }
        boolean isNetworkAvailable = InternetUtil.checkNetWorkStatus(getContext());
        if(isNetworkAvailable) {
            setRefreshable(true);
            setPageable(true);
        }
    }

    public void setAppid(String id){
        this.appid = id;
    }

    public List<CommentBean> getDataList() {
        return _adapter.getDataList();
    }

    public void setStatus(boolean status){
        // Passing false lets the next initData call load again. For example, setStatus(false),
        // setPage(1), initData() reloads from the first page and clears the list.
        this._dataLoaded = status;
    }
    public void setPage(int page){
        this._page = page;
    }
    public void initData()
    {
        if(_dataLoaded) return;
        _dataLoaded = true;

        LoadData();
    }

    @Override
    void LoadData() {
        DataHub.Instance().GameCommentList(getContext(), appid, _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {
                boolean isRefresh = _page == 1 ;
                // Page 1 replaces the list instead of extending it.
                if (isRefresh) {
                    _adapter.getDataList().clear();
                }

                // The try wraps the whole loop, so the first entry that fails to parse ends it.
                // Rows added before it stay, later ones are dropped, and nothing is logged.
                try {
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject jsonObject = obj.getJSONObject(i);
                        CommentBean commentBean = new CommentBean();
                        commentBean.ParseJsonObject(jsonObject);
                        _adapter.getDataList().add(commentBean);
                    }

                } catch (Exception e) {

                }
                getDataCount = getDataCount+1;
                refreshFinish(true);
                loadMoreFinish(true);
                final boolean show_loaded = _page > 1 ;
                // An empty array sets the show flag. This path never clears the flag and never
                // changes paging.
                if (obj == null || obj.length() == 0){
                    _adapter.setIsShow(true);
                }
                _adapter.notifyDataSetChanged();
                if (show_loaded)
                    ShowLoadedResult();

                // The page advances after every array response, even one that stopped parsing
                // early.
                _page++;
            }

            // Expects the comments under data.list. A missing key throws into the catch below, so
            // the page does not advance and the request is finished as failed.
            @Override
            public void onSuccessObj(JSONObject obj) {
                obj.toString();
                boolean isRefresh = _page == 1;
                try {
                    if (isRefresh) {
                        _adapter.getDataList().clear();
                    }

                    //获取commentlist
                    JSONObject commentJsonObject = obj.getJSONObject("data");
                    JSONArray commentJsonArray = commentJsonObject.getJSONArray("list");

                    // An empty list adds no rows and skips the short-page check, but the size
                    // checks below still run.
                    if(commentJsonArray != null && commentJsonArray.length() != 0){
                        for (int i = 0; i < commentJsonArray.length(); i++) {
                            JSONObject jsonObject = commentJsonArray.getJSONObject(i);
                            CommentBean commentBean = new CommentBean();
                            commentBean.ParseJsonObject(jsonObject);
                            _adapter.getDataList().add(commentBean);
                        }

                        //如果获取的数据不足10条，则不需要显示加载更多。
                        if(commentJsonArray.length() < 10 && getDataCount > 0){
                            _adapter.setIsShow(true);
                        }
                    }

                    getDataCount = getDataCount+1;
                    setPageable(true);
                    refreshFinish(true);
                    loadMoreFinish(true);
                    final boolean show_loaded = _page > 1 ;
                    // Same size rule as the app lists: 10 or more rows keep paging on, and fewer
                    // set the show flag and stop paging. An empty page on an empty list clears the
                    // flag.
                    if (obj != null && commentJsonArray.length() >= 10){
                        _adapter.setIsShow(false);
                    } else if (commentJsonArray.length() ==0 && _adapter.getDataList().size() ==0){
                        _adapter.setIsShow(false);
                    }else {
                        _adapter.setIsShow(true);
                    }
                    if(_adapter.getIsShow()){
                        setPageable(false);
                    }
                    _adapter.notifyDataSetChanged();
                    if (show_loaded)
                        ShowLoadedResult();

                    _page++;
                }catch (Exception e){
                    e.printStackTrace();
                    _adapter.notifyDataSetChanged();
                    refreshFinish(false);
                    loadMoreFinish(false);
                }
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
        // Unlike the app lists, load-more here does not bump getDataCount before the request.
        LoadData();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        boolean isNetworkAvailable = InternetUtil.checkNetWorkStatus(_ctx);
        // Without network no request is sent, both indicators stop as failed, and a toast is
        // shown.
        if (!isNetworkAvailable) {
            refreshFinish(false);
            loadMoreFinish(false);
            Toast.makeText(_ctx, "当前网络不可用，请检查网络！",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Page 1 makes the response handlers clear the list before adding rows.
            _page = 1;
            LoadData();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position one past the last comment has no entry in the data list, so it is ignored.
        if (position == _adapter.getDataList().size())
            return;

        CommentBean commentBean = _adapter.getDataList().get(position);
        // Toggles between "0" and "1"; any value other than "0" becomes "0".
        if(commentBean.getIsVisiable().equals("0")){
            _adapter.getDataList().get(position).setIsVisiable("1");
        }else {
            _adapter.getDataList().get(position).setIsVisiable("0");
        }
        // Redraws so the tapped row shows its new state.
        _adapter.notifyDataSetChanged();
    }



}
