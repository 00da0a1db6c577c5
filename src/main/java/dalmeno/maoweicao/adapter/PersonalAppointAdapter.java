/*
 * Lists the user's appointed games plus one trailing footer row, drawing each game with an icon, a
 * name, a type and a toggle button. Toggle state lives in the adapter's cancelledAppIds set rather
 * than in the recycled cells, so each bind restores it by appid. Tapping the button sends an order
 * request for that appid through DataHub, flips the state in the set and the button styling, then
 * calls notifyDataSetChanged so the visible rows rebind. The footer shows a no-more view when
 * isShow is set; otherwise it is a hidden empty view.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalAppointAdapter extends BaseAdapter {

	public List<SuggestionGameBean> list = new ArrayList<SuggestionGameBean>();

	public Context mContext;

	public PersonalFavDetailAdapter.NoCollectListener noCollectListener;

	public CustomDialog customDialog;

	public boolean isShow = false;

	/**
	 * Holds the appids the user has toggled off. All cells share it and it outlives any single
	 * cell, which keeps the button state right when a cell is recycled for another game.
	 */
	private Set<String> cancelledAppIds = new HashSet<String>();

	public PersonalAppointAdapter(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public int getCount() {

		// One extra position past the data is reserved for the footer. A list of 3 games reports 4
		// rows with the footer at position 3, and an empty list still reports 1.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	public List<SuggestionGameBean> getDataList() {
		return list;
	}

	public void setNoCollectListener(
			PersonalFavDetailAdapter.NoCollectListener mNoCollectListener) {
		this.noCollectListener = mNoCollectListener;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		// The footer position has no game behind it, so its id stays 0. Data rows parse the appid
		// as a long.
		if (position != getDataList().size()) {
			id = Long.valueOf(list.get(position).getAppid());
		}
		return id;
	}

	@Override
	public int getItemViewType(int position) {
		// Data rows are type 1. The footer is type 2 when isShow is true; otherwise it falls back
		// to BaseAdapter's default type 0, which getView renders as a hidden empty view.
		if (list != null) {
			if (position < list.size()) {
				return 1;
			} else {
				if (isShow) {
					return 2;
				}
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {

		// Must cover the three types 0, 1 and 2 returned above, so that a recycled view is only
		// handed back to a row of its own type.
		return 3;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean getIsShow() {
		return isShow;
	}

	@Override
	public View getView(int position, View convert_view, ViewGroup parent) {
		PersonalAppointlCell hostGridCell;
		int type = getItemViewType(position);
		switch (type) {
		case 1:
			if (convert_view == null) {
				hostGridCell = new PersonalAppointlCell(mContext);
				convert_view = hostGridCell;
				convert_view.setTag(hostGridCell);
			} else {
				hostGridCell = (PersonalAppointlCell) convert_view.getTag();
			}
			hostGridCell.setFavInfo(list.get(position), position);
			Integer.valueOf(list.get(position).getAppid());
			break;
		case 2:
			IndividualCategoryAdapter.noMoreCell mNoMoreCell;
			if (convert_view == null) {
				// Both footer layouts are inflated through the context cast to Activity, so this
				// adapter requires an Activity context.
				convert_view = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.list_nomore_layout, null);

				mNoMoreCell = new IndividualCategoryAdapter.noMoreCell();
				convert_view.setTag(mNoMoreCell);
			} else {
				mNoMoreCell = (IndividualCategoryAdapter.noMoreCell) convert_view
						.getTag();
			}
			break;
		default:
			if (convert_view == null) {
				convert_view = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.list_empty_layout, null);
				convert_view.setVisibility(View.GONE);
			}
			// Set again on every bind, not only on creation, so a reused empty view stays gone.
			convert_view.setVisibility(View.GONE);
			break;
		}
		return convert_view;
	}

	/*
	 * 布局................................................
	 */

	public class PersonalAppointlCell extends LinearLayout {

		public ImageView personal_appoint_game_image;
		public TextView personal_appoint_game_name;
		public TextView personal_appoint_game_type;

		public TextView personal_appoint_cancel_fav_btn;

		public View personal_appoint_departview;


		public SuggestionGameBean suggestionGameBean;

		public String downloadUrl = "";

		public int gameVersion = -2;

		public PersonalAppointlCell(Context context) {
			super(context);
			InitView(context);
		}

		public PersonalAppointlCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}

		/**
		 * 初始化layout
		 * 
		 * @param context
		 */
		void InitView(Context context) {
			inflate(getContext(), ResourceUtil.getLayoutId(getContext(),
					"personal_appoint_list_item"), this);
			personal_appoint_game_image = (ImageView) findViewById(ResourceUtil
					.getId(context, "personal_appoint_game_image"));
			personal_appoint_game_name = (TextView) findViewById(ResourceUtil
					.getId(mContext, "personal_appoint_game_name"));
			personal_appoint_game_type = (TextView) findViewById(ResourceUtil
					.getId(mContext, "personal_appoint_game_type"));
			personal_appoint_cancel_fav_btn = (TextView) findViewById(ResourceUtil
					.getId(mContext, "personal_appoint_cancel_fav_btn"));
			personal_appoint_departview = (View)findViewById(ResourceUtil
					.getId(mContext, "personal_appoint_departview"));
			
		}

		/**
		 * Toggle state of the game shown in this cell, restored from the adapter on every bind.
		 */
		public boolean isAppoint = true;

		public void setFavInfo(final SuggestionGameBean gameBean, int position) {

			downloadUrl = gameBean.getDownloadUrl();
			suggestionGameBean = gameBean;
			// A game shows as appointed unless its appid is in the cancelled set, so a fresh
			// adapter shows every game as appointed.
			isAppoint = !cancelledAppIds.contains(gameBean.getAppid());
			if (isAppoint) {
				personal_appoint_cancel_fav_btn.setTextColor(Color.rgb(255, 255, 255));
				personal_appoint_cancel_fav_btn.setBackgroundResource(R.drawable.personal_appoint_yes_bg);
			} else {
				personal_appoint_cancel_fav_btn.setTextColor(Color.rgb(0, 184, 206));
				personal_appoint_cancel_fav_btn.setBackgroundResource(R.drawable.personal_appoint_no_bg);
			}
			
			// Hides the divider on the last game row only. With 3 games, position 2 gets no
			// divider while positions 0 and 1 keep it.
			if(position==PersonalAppointAdapter.this.getDataList().size()-1){
				personal_appoint_departview.setVisibility(View.GONE);
			}else{
				personal_appoint_departview.setVisibility(View.VISIBLE);
			}

			// 设置游戏名
			personal_appoint_game_name.setText(gameBean.getGameName());
			// 设置游戏类型
			personal_appoint_game_type.setText(gameBean.getGametypes());

			gameVersion = CoouApi.getInstance(mContext).checkAppStatus(
					gameBean.getApkName(), gameBean.getGameVersion());

			String imageUrl = gameBean.getIconUrl();
			// A null or empty icon URL falls back to a bundled placeholder. Otherwise Glide loads
			// the URL and caches both the source and the transformed images on disk.
			if (imageUrl == null || imageUrl.equals("")) {
				Glide.with(mContext).load(R.mipmap.personal_login_temp_icon)
						.into(personal_appoint_game_image);
			} else {
				Glide.with(mContext).load(imageUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(personal_appoint_game_image);

			}

			// 取消收藏按钮

			personal_appoint_cancel_fav_btn
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The same order request is sent whichever way the toggle goes; only
							// the local state and styling depend on isAppoint.
							cancelAppointGame(gameBean.getAppid());
							if (isAppoint) {
								isAppoint = false;
								cancelledAppIds.add(gameBean.getAppid());
								personal_appoint_cancel_fav_btn
										.setTextColor(Color.rgb(0, 184, 206));
								personal_appoint_cancel_fav_btn
										.setBackgroundResource(R.drawable.personal_appoint_no_bg);
								
								
							} else {
								isAppoint = true;
								cancelledAppIds.remove(gameBean.getAppid());
								personal_appoint_cancel_fav_btn
										.setTextColor(Color.rgb(255, 255, 255));
								personal_appoint_cancel_fav_btn
										.setBackgroundResource(R.drawable.personal_appoint_yes_bg);
								
							}
							// Rebinding all rows makes every cell reread cancelledAppIds, keeping
							// any other visible row for the same appid in step.
							PersonalAppointAdapter.this.notifyDataSetChanged();
						}
					});

		}

	}

	/**
	 * 取消预约游戏;
	 * 
	 * */
	public void cancelAppointGame(String appId) {
		// Sends the order request for the given appid through the DataHub singleton. The call
		// returns at once, and the outcome reaches only the callbacks below.
		DataHub.Instance().OrderApp(mContext, appId,
				new DataHub.DataHubCallback() {

					@Override
					public void onSuccessObj(JSONObject obj) {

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
