/*
 * Shows a pageable, pull-to-refresh list of the players a uid follows, fetched through
 * DataHub.GetFollowList into CriticInfoBean rows, and opens PlayerDetailActivity for the player
 * that is tapped. Paging follows the inherited _page: 1 clears the list, each successful load
 * appends rows and increments it, and a failure keeps it, so the same page is requested again.
 * setUid has to be called before initData starts the single first load.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.adapter.SuggestionGamerAdapter;
import dalmeno.maoweicao.bean.CriticInfoBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerFollowListView extends PageableAbsListView implements AdapterView.OnItemClickListener {

    private SuggestionGamerAdapter _adapter;
    public Context mContext;
    private boolean _dataLoaded = false;
    public String uid = "";
    public int getDataCount = 0;

    public PlayerFollowListView(Context context) {
        super(context);
    }

    public PlayerFollowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    void initView(Context context) {
        super.initView(context);
        // mContext is assigned here, not in the constructors, and onRefresh reads it for the
        // network check and the toast.
        mContext = context;
        _adapter = new SuggestionGamerAdapter(getContext());
        if (!isInEditMode()) {
            SetAdapter(_adapter);
            getListView().setOnItemClickListener(this);
        }
        // Refresh is enabled only when the network is available at build time.
        if (InternetUtil.checkNetWorkStatus(getContext()))
            setRefreshable(true);
    }

    public void setUid(String Uid) {
        uid = Uid;
    }

    public void initData() {
        // The flag makes initData run only once; pagination continues through onLoadMore and
        // onRefresh.
        if (!_dataLoaded) {
            _dataLoaded = true;
            LoadData();
        }
    }

    @Override
    void LoadData() {
        DataHub.Instance().GetFollowList(getContext(), uid, _page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
            }

            @Override
            public void onSuccess(JSONArray obj) {
                boolean isRefresh = _page == 1;
                if (isRefresh)//刷新的时候，清空Adapter里过期的列表数据
                    _adapter.getDataList().clear();

                // A null or empty page appends nothing, though a refresh has already emptied the
                // list.
                if (obj!=null&&obj.length()!=0){
                    CriticInfoBean bean;
                    try {
                        for (int i = 0; i < obj.length(); ++i) {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            bean = new CriticInfoBean();
                            bean.PasreJSONObject(jsonObject);
                            _adapter.getDataList().add(bean);
                        }
                    } catch (Exception e) {
                    }
                }

                if (_adapter.getDataList().size() < 10 && getDataCount > 0)
                    _adapter.setIsShow(true);

                getDataCount++;
                setPageable(true);
                refreshFinish(true);
                loadMoreFinish(true);
                // Taken before _page is incremented, so it is true only for pages after the first.
                boolean show_loaded = _page > 1;

                // This decides the show flag and paging: 10 or more items keep paging on, an empty
                // page with an empty list clears the flag, and a short page sets it and stops
                // paging. Example: page 1 returns 10 and _page becomes 2; page 2 returns 6, giving
                // 16 rows, and paging stops.
                if (obj != null && obj.length() >= 10) {
                    _adapter.setIsShow(false);
                } else if (obj.length() == 0 && _adapter.getDataList().size() == 0) {
                    _adapter.setIsShow(false);
                } else
                    _adapter.setIsShow(true);
                if (_adapter.getIsShow())
                    setPageable(false);

                _adapter.notifyDataSetChanged();

                if (show_loaded)
                    ShowLoadedResult();

                _page++;

            }

            @Override
            public void onFailed(String failedReason) {
                // Failure only closes the indicators; rows and _page are kept for a retry.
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
        // Without network, both indicators are stopped and a toast is shown; with network, _page
        // resets to 1 so the next success replaces the list.
        if (!dalmeno.maoweicao.util.InternetUtil.checkNetWorkStatus(mContext)) {
            refreshFinish(false);
            loadMoreFinish(false);
            Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            _page = 1;
            LoadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A position equal to the list size has no bean behind it, so the tap is ignored.
        if (i == _adapter.getDataList().size())
            return;

        Intent intent = new Intent();
        intent.setClass(getContext(), PlayerDetailActivity.class);
        // The selected player's uid is passed under the key "did", with the nickname, follow state
        // and icon that PlayerDetailActivity reads, as the avatar tap sends them.
        intent.putExtra("did", ((CriticInfoBean) _adapter.getDataList().get(i)).getUid() + "");
        intent.putExtra("nickname", ((CriticInfoBean) _adapter.getDataList().get(i)).getUserNickname());
        intent.putExtra("is_follow", ((CriticInfoBean) _adapter.getDataList().get(i)).getIsFollow());
        intent.putExtra("header", ((CriticInfoBean) _adapter.getDataList().get(i)).getUserIcon());
        getContext().startActivity(intent);
    }
}
