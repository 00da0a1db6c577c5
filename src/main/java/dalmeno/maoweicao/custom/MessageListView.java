/*
 * A pull-to-refresh, paged list of messages for one type, built on PageableAbsListView. It loads
 * pages from DataHub's GetMessageData with the same page and paging rules the app list uses. It
 * also has an edit mode: isOpen, set through setOpen, makes item clicks toggle selection in the
 * MessageAdapter instead of opening the message. Outside edit mode a click opens
 * MessageDetailActivity, marks the message read locally and reports it read to the server. The
 * hosting context must implement SelectAllListener, because initView casts it.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.activity.MessageDetailActivity;
import dalmeno.maoweicao.adapter.MessageAdapter;
import dalmeno.maoweicao.bean.MessageDataBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表listview
 */
public class MessageListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    public Context mContext;
    public AbsListView listview;
    private MessageAdapter _adapter;

    public MessageListView(Context context) {
        super(context);
        mContext = context;
        listview = get_listView();
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        listview = get_listView();
    }

    /**
     * Keeps initData to one call of LoadData. The field is public, so outside code can also reset
     * it.
     */
    public boolean _dataLoaded = false;
    private boolean _dataLoading = false;

    //是否有全选
    public boolean selectAll = false;
    //是否是编辑状态
    public boolean isOpen = false;
    //区分类型进行详情网络请求
    public String type = "";

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the choice and passes it to the adapter, so initView must have created _adapter
     * already.
     */
    public void SelectAll(boolean selectall) {

        selectAll = selectall;

        _adapter.SelectAll(selectAll);
    }

    public void CancelSelectAll() {

        _adapter.cancelSelectAll();

    }

    public void deleteSelected() {

        _adapter.deleteSelected();

    }

    /**
     * isOpen decides which branch onItemClick takes.
     */
    public void setOpen(boolean isopen) {

        isOpen = isopen;

        _adapter.setOpen(isOpen);

    }

    /**
     * The MessageAdapter receives this callback through the hosting context.
     */
    public interface SelectAllListener {
        void getSelectAll(boolean selectall, boolean isselect);
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        Context _context = getContext();
        // A context that does not implement SelectAllListener makes this cast throw
        // ClassCastException.
        _adapter = new MessageAdapter(_context, (SelectAllListener) _context);
        if (!this.isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        //判断是否需要刷新网络
        if (InternetUtil.checkNetWorkStatus(getContext()))
            setRefreshable(true);
    }


    /**
     * Loads the first page only once. Later loads come through onRefresh and onLoadMore.
     */
    public void initData() {
        if (!_dataLoaded) {
            _dataLoaded = true;
            //调用刷新网络数据的代码
            LoadData();
        }
    }

    //返回Adapter数据
    public MessageAdapter get_adapter() {
        return _adapter;
    }

    //数据加载网络，
    public int getDataCount = 0;

    @Override
    void LoadData() {
        /**
         * 通过DataHub获取数据，并进行处理
         */
        DataHub.Instance().GetMessageData(getContext(), _page, type, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {
                // Page 1 clears the old rows, so a refresh replaces the list instead of adding to
                // it.
                boolean isRefresh = _page == 1;
                //当前加载为首次加载，清空list
                if (isRefresh)
                    _adapter.getDataList().clear();
                //解析填充Dat数据的JSON数据，并填充进List中
                if (obj != null && obj.length() != 0) {
                    // One try wraps the whole loop, so a row that fails to parse stops the rest of
                    // that page. The rows before it stay in the list.
                    try {
                        for (int i = 0; i < obj.length(); i++) {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            MessageDataBean bean = new MessageDataBean();
                            bean.ParseJsonObject(jsonObject);
                            _adapter.getDataList().add(bean);
                        }
                    } catch (Exception ex) {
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
                // As in the app list, a page of ten or more rows keeps paging on. So does an empty
                // response with an empty list. Anything else, for example 3 rows, turns paging off
                // here.
                if (_adapter.getIsShow()) {
                    setPageable(false);
                }

                //更新完数据，notify
                _adapter.notifyDataSetChanged();
                if (show_loaded)
                    ShowLoadedResult();
                // The page advances only on success, so after a failure the same page is requested
                // again.
                _page++;
            }

            @Override
            public void onFailed(String failedReason) {
                refreshFinish(false);
                loadMoreFinish(false);
                // A failure ends both indicators as failed and leaves _page unchanged.
                _dataLoading = false;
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
        // Without a network connection the page stays as it is, and a toast is shown instead.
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
        // A position equal to the data count is past the last message and is ignored. In edit mode
        // the row's selection is toggled and no screen opens.
        if (i != _adapter.getDataList().size()) {
            if (isOpen) {
                _adapter.setItemSelected(i);
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), MessageDetailActivity.class);
                intent.putExtra("messageTitle", _adapter.getDataList().get(i).getMsgTitle());
                intent.putExtra("messageDate", _adapter.getDataList().get(i).getMsgDate());
                intent.putExtra("messageContent", _adapter.getDataList().get(i).getMsgContent());
                // The message is marked read locally before the server call, so a later redraw
                // shows it as read even if that call fails.
                _adapter.getDataList().get(i).setIsSee("1");
                //在网络中修改这个消息已读
                setMsgSee(_adapter.getDataList().get(i).getMsgId());
                // The title, date and content go to the detail screen as extras. The detail screen
                // does not fetch them again.
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * On server success the adapter is redrawn. On failure nothing happens, and the local read
     * mark stays.
     */
    public void setMsgSee(String msg_id) {
        DataHub.Instance().SetMessageSee(getContext(), msg_id, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                _adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {

            }
        });
    }
}
