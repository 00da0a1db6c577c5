/*
 * Backs a list of topics with one trailing footer row. Each ThemeBean becomes a ViewHolder cell
 * showing the topic name and its first image. The footer is a "no more" view when isShow is set
 * and a hidden placeholder otherwise. Callers fill the list from getDataList and toggle setIsShow.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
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
import dalmeno.maoweicao.bean.ThemeBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to reach the layout inflater for footer rows.
	 */
	public Context mContext;

	public boolean isShow;

	public List<ThemeBean> list;

	public TopicAdapter(Context context) {
		this.list = new ArrayList<ThemeBean>();
		mContext = context;
		isShow = false;
	}

	@Override
	public int getCount() {
		// The extra position is the footer: with 4 topics, position 4 is the footer.
		return list.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (list != null && position < list.size()) {
			return 1;
		}
		if (isShow) {
			return 2;
		}
		// Falls back to BaseAdapter's 0, which getView handles as the hidden loading row.
		return super.getItemViewType(position);
	}

	// 说明有多少种不同的视图类型
	@Override
	public int getViewTypeCount() {
		return 3;
	}


	public void setIsShow(boolean show) {
		isShow = show;
	}

	public boolean getIsShow() {
		return isShow;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		// The footer position gets id 0. Topic ids must parse as integers, or Integer.valueOf
		// throws.
		if (position != getDataList().size()) {
			id = Integer.valueOf(list.get(position).getId());
		}
		return id;
	}

	public List<ThemeBean> getDataList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 1:// 属于数据
		{
			// The cell is its own tag, so a recycled cell is rebound in place.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder(mContext);
				convertView = viewHolder;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.setTopicInfo(list.get(position));
		}
			break;
		case 2:// 无数据可加载

		{
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.list_nomore_layout, null);
				// Tag only; nothing is bound on the "no more" view.
				IndividualCategoryAdapter.noMoreCell viewHolder = new IndividualCategoryAdapter.noMoreCell();
				convertView.setTag(viewHolder);
			} else {
				IndividualCategoryAdapter.noMoreCell viewHolder = (IndividualCategoryAdapter.noMoreCell) convertView.getTag();
			}

		}
		break;
		default:// 属于加载
		{
			// The loading row is hidden both on creation and on reuse.
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.list_empty_layout, null);
				convertView.setVisibility(View.GONE);
			}
			convertView.setVisibility(View.GONE);
		}
		break;
		}
		return convertView;
	}

	// 列表项view
	public class ViewHolder extends LinearLayout {
		public TextView topic_item_topic_name;
		public ImageView topic_item_image;

		public ViewHolder(Context context) {
			super(context);
			InitView(context);
		}

		public ViewHolder(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}

		void InitView(Context context) {
			// The layout and view ids are resolved by name through ResourceUtil, and the layout is
			// inflated into this cell.
			inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "topic_item_layout"), this);
			topic_item_topic_name = (TextView) findViewById(ResourceUtil.getId(mContext, "topic_item_topic_name"));
			topic_item_image =(ImageView) findViewById(ResourceUtil.getId(mContext, "topic_item_image"));
		}

		public void setTopicInfo(ThemeBean theme) {
			topic_item_topic_name.setText(theme.getThemeName());
			// Only the first image is used; a null or empty images array throws here.
			String IconUrl =theme.getImages()[0];

			// A null or empty URL loads a null model instead. Loading into the view cancels any
			// earlier request on it, so a recycled cell does not receive the previous topic's
			// icon.
			if (IconUrl != null && !IconUrl.equals("")) {
				Glide.with(mContext)
						.load( IconUrl)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(topic_item_image);

			} else {
				Glide.with(mContext)
						.load((String) null)
						.into(topic_item_image);
			}
		}

	}
}
