/*
 * A pull-to-refresh list of the user's collected games, taken from DataHub.PersonalMyCollect and
 * parsed into SuggestionGameBean rows of a PersonalFavDetailAdapter. initView, called from the
 * base constructor, creates and attaches the adapter. initData starts one load; pull-down resets
 * _page to 1, and pull-up calls LoadData again. Each successful reply sets the adapter's show flag
 * from the reply size, turns paging off when that flag is set, and advances _page. A tapped row
 * opens GameDetailActivity.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.adapter.PersonalFavDetailAdapter;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectList extends PageableAbsListView implements
		AdapterView.OnItemClickListener {
	/**
	 * Assigned in initView during the superclass constructor; it has no initializer, so that
	 * assignment is not overwritten afterwards.
	 */
	private PersonalFavDetailAdapter _adapter;
	private boolean _dataLoaded = false;
	public int getDataCount = 0;
	public LocalBroadcastManager lbm;
	public Context mContext;
	public AbsListView listview;
	public PersonalFavDetailAdapter.NoCollectListener noCollectListener;

	public MyCollectList(Context context) {
		super(context);
		mContext = context;
		listview = get_listView();
		listview.setSelector(R.color.white);
		// 获取实例
		lbm = LocalBroadcastManager.getInstance(mContext);
	}

	public MyCollectList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		listview = get_listView();
		listview.setSelector(R.color.white);
		// 获取实例
		lbm = LocalBroadcastManager.getInstance(mContext);
	}

	public void setNoCollectListener(
			PersonalFavDetailAdapter.NoCollectListener noCollectListener) {
		this.noCollectListener = noCollectListener;
		_adapter.setNoCollectListener(noCollectListener);
	}

	public PersonalFavDetailAdapter get_adapter() {
		return _adapter;
	}

	@Override
	void initView(Context context) {
		super.initView(context);
		// Runs inside the superclass constructor, before mContext is set, so getContext() is used
		// here.
		_adapter = new PersonalFavDetailAdapter(getContext());
		if (!this.isInEditMode()) {

			this.SetAdapter(_adapter);
			getListView().setOnItemClickListener(this);
		}

		// Pull-down refresh is allowed only if the network was up when the view was built.
		if (InternetUtil.checkNetWorkStatus(getContext())) {
			this.setRefreshable(true);
		}
	}

	/**
	 * Starts the single initial load; later calls do nothing.
	 */
	public void initData() {
		if (!this._dataLoaded) {
			this._dataLoaded = true;
			LoadData();
		}
	}

	@Override
	void LoadData() {
		// This request takes no page number and returns the whole collection, so a reply replaces
		// the list. Here _page only decides whether a null reply clears the list and whether to scroll.
		DataHub.Instance().PersonalMyCollect(getContext(),
				new DataHub.DataHubCallback() {

					@Override
					public void onSuccessObj(JSONObject obj) {
					}

					@Override
					public void onSuccess(JSONArray obj) {
						boolean isRefresh = _page == 1;

						if (isRefresh || obj != null) {
							_adapter.getDataList().clear();
						}

						// If an item fails to parse, the loop stops there: items added before it
						// stay and the rest of the reply is dropped.
						try {
							for (int i = 0; i < obj.length(); i++) {
								JSONObject jsonObject = obj.getJSONObject(i);
								SuggestionGameBean gameBean = new SuggestionGameBean();
								gameBean.ParseJsonObject(jsonObject);

								_adapter.getDataList().add(gameBean);
							}
						} catch (Exception ex) {
						}
						if (_adapter.getDataList().size() < 10
								&& getDataCount > 0) {
							_adapter.setIsShow(true);
						}
						getDataCount++;
						setPageable(true);
						refreshFinish(true);
						loadMoreFinish(true);

						boolean show_loaded = _page > 1;
						// Because one reply holds the whole collection, 12 items set the flag
						// false and leave paging on, so a pull-up asks for the collection again
						// and replaces the list; 3 items set it true, and paging turns off.
						if (obj != null && obj.length() >= 10) {
							_adapter.setIsShow(false);
						} else if ((obj == null || obj.length() == 0)
								&& _adapter.getDataList().size() == 0) {
							_adapter.setIsShow(false);
						} else {
							_adapter.setIsShow(true);
						}
						if (_adapter.getIsShow()) {
							setPageable(false);
						}
						_adapter.notifyDataSetChanged();
						if (show_loaded) {
							ShowLoadedResult();
						}
						_page++;
					}

					@Override
					public void onFailed(String failedReason) {
						// A failure ends both indicators and leaves the list and _page unchanged.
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
		// With no network, both indicators end as failed and a toast is shown instead of a
		// request.
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			refreshFinish(false);
			loadMoreFinish(false);
			Toast.makeText(mContext, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT)
					.show();
		} else {
			_page = 1;
			LoadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// An index equal to the data list's size is past the last data item and is ignored; other
		// rows pass their item id as the appid string extra.
		if (i != _adapter.getDataList().size()) {
			Intent intent = new Intent();
			intent.setClass(getContext(), GameDetailActivity.class);
			intent.putExtra("appid", "" + this._adapter.getItemId(i));
			getContext().startActivity(intent);
		}
	}

}
