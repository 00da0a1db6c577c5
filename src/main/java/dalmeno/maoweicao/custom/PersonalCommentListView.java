/*
 * A pull-to-refresh list of comments fetched page by page from DataHub.PersonalCommentList for the
 * value set through setDid, and parsed into PlayerDetailCommentBean rows of a
 * PlayerDetailCommentAdapter. initView, run from the base constructor, creates and attaches the
 * adapter. initData loads the first page once; pull-down resets _page to 1, and pull-up requests
 * the current _page. Each successful reply advances _page first, sets the adapter's show flag from
 * the reply size, and turns paging off when the flag is set.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import dalmeno.maoweicao.PullRefresh.PullToRefreshLayout;
import dalmeno.maoweicao.adapter.PlayerDetailCommentAdapter;
import dalmeno.maoweicao.bean.PlayerDetailCommentBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalCommentListView extends PageableAbsListView implements
		AdapterView.OnItemClickListener {
	/**
	 * Assigned in initView during the superclass constructor; it has no initializer, so that
	 * assignment survives.
	 */
	private PlayerDetailCommentAdapter _adapter;
	private boolean _dataLoaded = false;
	public int getDataCount = 0;
	/**
	 * Sent with every request and empty until setDid is called, so setDid must come before
	 * initData for the first page to use it.
	 */
	private String did = "";

	public PersonalCommentListView(Context context) {
		super(context);
	}

	public PersonalCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	void initView(Context context) {
		super.initView(context);
		_adapter = new PlayerDetailCommentAdapter(getContext());
		if (!this.isInEditMode()) {

			this.SetAdapter(_adapter);
			getListView().setOnItemClickListener(this);
		}

		// Pull-down refresh is enabled only if the network was up when the view was built.
		if (InternetUtil.checkNetWorkStatus(context)) {
			this.setRefreshable(true);
		}
	}

	public void setDid(String did) {
		this.did = did;
	}

	public PlayerDetailCommentAdapter get_adapter() {
		return _adapter;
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
		// Requests the current _page, which changes only on success, so a failed request is
		// retried with the same page.
		DataHub.Instance().PersonalCommentList(getContext(), did, _page,
				new DataHub.DataHubCallback() {
					@Override
					public void onSuccessObj(JSONObject obj) {

					}

					@Override
					public void onSuccess(JSONArray obj) {
						boolean isRefresh = _page == 1;
						// The page is advanced before the rest runs, so show_loaded below is taken
						// from isRefresh rather than from the page.
						_page++;
						if (isRefresh) {
							_adapter.getDataList().clear();
						}
						// If an item fails to parse, the loop ends there: items added before it
						// stay and the rest of the reply is dropped.
						try {
							if (obj != null && obj.length() != 0) {
								for (int i = 0; i < obj.length(); i++) {
									JSONObject jsonObject = obj
											.getJSONObject(i);
									PlayerDetailCommentBean bean = new PlayerDetailCommentBean();
									bean.ParseJsonObject(jsonObject);
									_adapter.getDataList().add(bean);
								}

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
						boolean show_loaded = !isRefresh;
						// A reply of 10 comments sets the flag false and paging stays on; a reply
						// of 4 sets it true and paging turns off; an empty reply with an empty
						// list sets it false.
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
					}

					@Override
					public void onFailed(String failedReason) {
						// A failure ends both indicators and leaves the comments and _page
						// unchanged.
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
		// Resets to the first page; the reply's isRefresh branch then clears the old comments
		// before adding new ones.
		_page = 1;
		LoadData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {

	}
}
