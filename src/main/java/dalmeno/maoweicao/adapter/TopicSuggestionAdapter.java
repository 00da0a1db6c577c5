/*
 * Shows editable suggestion rows backed by the caller's SuggestionItemBean list; each row has an
 * icon, an auto-complete text field and a delete button. Typing in a row sends the text as a
 * keyword to DataHub. Up to five results go into searchResultList, which all rows share, and are
 * copied into that row's AutoAdapter dropdown. oldKeyword holds the latest keyword, and replies
 * for any other keyword are dropped. Choosing a dropdown entry goes through SelectItem, which
 * writes the game name and icon into the row's bean and resets the shared search state.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.bean.SuggestionItemBean;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicSuggestionAdapter extends BaseAdapter {

	/**
	 * The caller's list: the constructor keeps the passed list, and edits and deletions change it
	 * in place.
	 */
	public List<SuggestionItemBean> currentData;

	/**
	 * Latest search results, at most five, shared by every row and cleared after a selection.
	 */
	public List<SuggestionGameBean> searchResultList;

	public Activity mContext;
	public TopicSuggestionAdapter adapter;
	public AutoAdapter autoAdapter;
	/**
	 * Keyword of the newest search, compared against each reply; reset to empty after a selection.
	 */
	public String oldKeyword = "";

	public TopicSuggestionAdapter(Activity context, List<SuggestionItemBean> mList) {
		// Replaced by mList two lines below, so the rows are the caller's own list.
		currentData = new ArrayList<SuggestionItemBean>();
		mContext = context;
		currentData = mList;
		searchResultList = new ArrayList<SuggestionGameBean>();
	}

	@Override
	public int getCount() {

		// One row per bean, with no footer row.
		return currentData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public List<SuggestionItemBean> getCurrentData() {
		return currentData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(mContext);
			convertView = viewHolder;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The old watcher is removed before InitTopicInfo sets the text, so rebinding a recycled
		// row does not start a search with the previous row's position.
		if (viewHolder.textWatcher != null) {
			viewHolder.topic_suggestion_item_autotext.removeTextChangedListener(viewHolder.textWatcher);
		}
		viewHolder.InitTopicInfo(currentData.get(position));
		// Final copy so the listeners below can reach this row's views.
		final ViewHolder holder = viewHolder;
		// A fresh watcher is made on each bind so that it captures the current position.
		viewHolder.textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 文字改变时的接口回调

				if (!oldKeyword.equals(holder.topic_suggestion_item_autotext.getText().toString())) {

					// Only text that differs from oldKeyword gets here. isExit marks text that
					// exactly matches a result name, as after picking a suggestion, and such text
					// starts no new search.
					boolean isExit = false;

					for (int i = 0; i< searchResultList.size(); i++){
						if( holder.topic_suggestion_item_autotext.getText().toString().equals( searchResultList.get(i).getGameName())){
							isExit = true;
						}
					}

					// Records this row so that SelectItem writes the choice into the right bean.
					holder.setIndex(position);

					// Example: typing "ab" after "a" is not a result name, so oldKeyword becomes
					// "ab" and a search for "ab" starts.
					if( !isExit  ) {

						if (s.equals("")) {

						} else {

							oldKeyword = holder.topic_suggestion_item_autotext.getText().toString();

						}

						// An empty keyword starts no request.
						if (!oldKeyword.equals("")) {
							getSearchData(oldKeyword, holder.topic_suggestion_item_autotext);
						}

						// The newly typed text no longer matches a chosen game, so the icon goes
						// back to the placeholder.
						holder.topic_suggestion_item_image.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_login_temp_icon"));
					}
					else{
						DalmenoLog.d("do not exit");
					}

				}
			}
		};
		// Added after InitTopicInfo has set the text, so only later edits trigger it.
		viewHolder.topic_suggestion_item_autotext.addTextChangedListener(viewHolder.textWatcher);

		viewHolder.topic_suggestion_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String str = holder.topic_suggestion_item_autotext.getText().toString();


				// With more than six rows, an empty row is removed and a filled row is only
				// cleared; with six or fewer rows, delete only clears. Example: with seven rows,
				// deleting an empty one leaves six, after which no more rows are removed.
				if (currentData.size() > 6 && str.length() != 0) {
					holder.topic_suggestion_item_image.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_login_temp_icon"));
					holder.topic_suggestion_item_autotext.setText("");
					// The bean is cleared as well as the view, so the row stays empty when it is
					// rebound.
					currentData.get(position).setContent("");
					currentData.get(position).setIconUrl("");

				} else if (currentData.size() > 6 && str.length() == 0) {
					currentData.remove(position);
					// Redraws so that every row is rebound with its new position, since each
					// listener holds the position it was bound with.
					notifyDataSetChanged();
				} else {
					holder.topic_suggestion_item_image.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_login_temp_icon"));
					holder.topic_suggestion_item_autotext.setText("");
					currentData.get(position).setContent("");
					currentData.get(position).setIconUrl("");

				}
			}
		});
		return convertView;
	}

	public void getSearchData(final String keyword, final AutoCompleteTextView view) {

		// An empty keyword clears the shared results without sending a request.
		if (keyword.equals("")) {
			searchResultList.clear();
		} else {

			// Asks DataHub for results for the keyword; the reply arrives in the callback below.
			DataHub.Instance().SearchFirstList(mContext, keyword, 1, new DataHub.DataHubCallback() {

				@Override
				public void onSuccess(JSONArray obj) {


					// A null or empty reply leaves the current results and dropdown as they are.
					if (obj != null && obj.length() != 0) {
						try {
							if (!keyword.equals(oldKeyword)) {
								return;
							}
							// Only a reply for the newest keyword gets here, and it replaces the
							// old results.
							searchResultList.clear();
							// At most five results are kept, so a reply of eight yields its first
							// five.
							if (obj.length() > 5) {
								for (int i = 0; i < 5; i++) {
									SuggestionGameBean sgb = new SuggestionGameBean();
									// Each result needs id, pt_name and pt_pic. A missing key
									// throws JSONException, which is printed and ends parsing; the
									// results read so far stay in the list and the dropdown is not
									// updated.
									sgb.setAppid(obj.getJSONObject(i).getString("id"));
									sgb.setGameName(obj.getJSONObject(i).getString("pt_name"));
									sgb.setIconUrl(obj.getJSONObject(i).getString("pt_pic"));
									// A reply whose keyword no longer matches oldKeyword is stale,
									// so it is ignored above and adds nothing. Example:
									// a reply for "ab" that arrives after the text has become
									// "abc".
									if (keyword.equals(oldKeyword)) {
										searchResultList.add(sgb);
									} else {
										searchResultList.clear();
									}
								}
							} else {
								for (int i = 0; i < obj.length(); i++) {
									SuggestionGameBean sgb = new SuggestionGameBean();
									sgb.setAppid(obj.getJSONObject(i).getString("id"));
									sgb.setGameName(obj.getJSONObject(i).getString("pt_name"));
									sgb.setIconUrl(obj.getJSONObject(i).getString("pt_pic"));
									if (keyword.equals(oldKeyword)) {
										searchResultList.add(sgb);
									} else {
										searchResultList.clear();
									}
								}
							}

							// num is the smaller of the result count and 5.
							int num = 0;
							if (searchResultList.size() >= 5) {
								num = 5;
							} else {
								num = searchResultList.size();
							}

							// Names of up to five results are gathered, but the dropdown itself is
							// filled from searchResultList.
							if (searchResultList.size() != 0) {

								String mlist[] = new String[num];
								for (int i = 0; i < num; i++) {
									mlist[i] = searchResultList.get(i).getGameName();
								}

								initAutoTextView(oldKeyword, view, mlist);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailed(String failedReason) {

				}

				@Override
				public void onSuccessObj(JSONObject obj) {

				}
			});
		}
	}

	/**
	 * Fills the given field's dropdown with the shared results. It sets text only when old differs
	 * from oldKeyword; getSearchData passes oldKeyword itself, so the typed text is left alone
	 * there.
	 */
	public void initAutoTextView( String old ,AutoCompleteTextView view, String[] mlist) {
		// The dropdown can show after a single typed character.
		view.setThreshold(1);

		DalmenoLog.d("mlst========================================" + mlist.toString());

		// ViewHolder.InitView gives each field its own AutoAdapter, so this reads that field's
		// adapter.
		autoAdapter = (AutoAdapter)view.getAdapter();

		if ( adapter == null){
			view.setAdapter(autoAdapter);
		}

		// Replaces this field's own adapter list with the shared results.
		autoAdapter.getDataList().clear();
		for (int i = 0; i < searchResultList.size(); i++) {

			autoAdapter.getDataList().add(searchResultList.get(i));
		}

		// Tells the dropdown that its data changed so that it redraws.
		autoAdapter.notifyDataSetChanged();


		if( !old.equals(oldKeyword)){
			view.setText(old);
		}
	}

	/**
	 * Row view that passes itself to its AutoAdapter as the AutoClickListener; SelectItem handles
	 * a chosen position.
	 */
	public class ViewHolder extends LinearLayout implements AutoAdapter.AutoClickListener {

		public ImageView topic_suggestion_item_image;
		public ImageView topic_suggestion_item_delete;
		public AutoCompleteTextView topic_suggestion_item_autotext;

		/**
		 * Position of the bean this row edits; the watcher sets it on text changes and SelectItem
		 * reads it.
		 */
		public int SelectedIndex = 0;
		/**
		 * The watcher now attached to the text field, kept so that getView can remove it before
		 * rebinding.
		 */
		public TextWatcher textWatcher;


		public ViewHolder(Context context) {
			super(context);
			InitView(context);
		}

		public ViewHolder(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}

		void InitView(Context context) {

			inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "topic_suggestion_listview_item_layout"), this);

			topic_suggestion_item_image = (ImageView) findViewById(ResourceUtil.getId(context, "topic_suggestion_item_image"));
			topic_suggestion_item_delete = (ImageView) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_item_delete"));
			topic_suggestion_item_autotext = (AutoCompleteTextView) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_item_autotext"));
			// Each row gets its own dropdown adapter, which initAutoTextView fills later.
			topic_suggestion_item_autotext.setAdapter(new AutoAdapter(mContext, this));
		}


		public void InitTopicInfo(SuggestionItemBean itemBean) {


			// A missing icon URL shows the placeholder icon, which also replaces a recycled row's
			// old image.
			String IconUrl = itemBean.getIconUrl();
			if (IconUrl != null && !IconUrl.equals("")) {
				Glide.with(mContext)
						.load(IconUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(topic_suggestion_item_image);

			} else {
				Glide.with(mContext)
						.load(R.mipmap.personal_login_temp_icon)
						.into(topic_suggestion_item_image);
			}

			// Content must be non-null. Empty content clears the field.
			if (!itemBean.getContent().equals("")) {
				topic_suggestion_item_autotext.setText(itemBean.getContent());
			} else {
				topic_suggestion_item_autotext.setText("");
			}
		}

		public void setIndex(int index){
			this.SelectedIndex = index;
		}

		/**
		 * position indexes the dropdown adapter's list, not currentData.
		 */
		@Override
		public void SelectItem(int position) {

			SuggestionGameBean selected = (SuggestionGameBean) ((AutoAdapter) topic_suggestion_item_autotext.getAdapter()).getDataList().get(position);
			// Setting the name fires the watcher; the name is among the shared results, so no new
			// search starts.
			topic_suggestion_item_autotext.setText(selected.getGameName());
			String IconUrl = selected.getIconUrl();

			// The choice is stored in the bean at SelectedIndex, so it survives rebinding.
			currentData.get(SelectedIndex).setContent(topic_suggestion_item_autotext.getText().toString());
			currentData.get(SelectedIndex).setIconUrl(selected.IconUrl);


			if (IconUrl != null && !IconUrl.equals("")) {
				Glide.with(mContext)
						.load(IconUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(topic_suggestion_item_image);

			} else {
				Glide.with(mContext)
						.load(R.mipmap.personal_login_temp_icon)
						.into(topic_suggestion_item_image);
			}

			// Clearing the results and oldKeyword makes the next typed text start a fresh search.
			searchResultList.clear();
			oldKeyword = "";

		}
	}


}
