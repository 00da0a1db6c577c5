/*
 * Backs a list of tool entries with one extra row at the end. getView picks a row kind from
 * getItemViewType. Each bean becomes a ToolBoxCell showing the name, description, HTML notice
 * text, icon and a download button. The final row is a "no more" view when isShow is set and a
 * hidden placeholder otherwise. Callers fill the list from getDataList and toggle setIsShow, and
 * each cell's notice header expands or collapses its own detail panel.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.ToolBoxBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.custom.CustomIndividualBtn;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolBoxAdapter extends BaseAdapter {
	/**
	 * getView casts this to Activity to reach a layout inflater for the footer rows, so it must be
	 * an Activity; cells also hand it to Glide and CoouApi.
	 */
	public Context mContext;

	/**
	 * Data rows in display order; the position equal to its size is the footer.
	 */
	public List<ToolBoxBean> list;

	/**
	 * There is one expanded/collapsed flag on the adapter, set by the last notice tap on any row.
	 * A tap decides by its own row's detail, not by this flag.
	 */
	public boolean isShowItemCotent;

	/**
	 * When true, the footer row takes type 2 and shows the "no more" layout; when false it falls
	 * to the default type and stays hidden.
	 */
	public boolean isShow;

	public CustomDialog customDialog;

	public ToolBoxAdapter(Context context) {
		this.list = new ArrayList<ToolBoxBean>();
		mContext = context;
		isShowItemCotent = false;
		isShow = false;
	}

	@Override
	public int getCount() {
		// One more than the data so the footer always exists: with 3 tools, positions 0 to 2 are
		// cells and position 3 is the footer.
		return list.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Any position below the list size is a tool row of type 1.
		if (list != null && position < list.size()) {
			return 1;
		}
		if (isShow) {
			return 2;
		}
		// BaseAdapter returns 0 here, which getView handles as the hidden loading row.
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Covers types 0, 1 and 2, so a recycled view is only reused for a row of the same kind.
		return 3;
	}


	/**
	 * Only changes the footer's type; the change shows the next time the list calls getView for
	 * that row.
	 */
	public void setIsShow(boolean show) {
		isShow = show;
	}

	public boolean getIsShow() {
		return isShow;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; rows read the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		// The footer, at the position equal to the size, gets id 0.
		if (position != getDataList().size()) {
			// Parses the tool id string, so a non-numeric id throws NumberFormatException.
			id = Integer.valueOf(list.get(position).getToolId());
		}
		return id;
	}

	public List<ToolBoxBean> getDataList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case 1:// 数据
		{
			// A cell is its own holder: the view and its tag are the same object, so recycling
			// only rebinds it.
			ToolBoxCell viewHolder = null;
			if (convertView == null) {
				viewHolder = new ToolBoxCell(mContext);
				convertView = viewHolder;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ToolBoxCell) convertView.getTag();
			}
			// Rebinding replaces the text, image, button data and click listener of a recycled
			// cell.
			viewHolder.setToolBoxCellData(list.get(position));
		}
			break;
		case 2:// 没有数据
		{
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.list_nomore_layout, null);
				// The holder is only attached as a tag; nothing on this view is bound per
				// position.
				IndividualCategoryAdapter.noMoreCell viewHolder = new IndividualCategoryAdapter.noMoreCell();
				convertView.setTag(viewHolder);
			} else {
				IndividualCategoryAdapter.noMoreCell viewHolder = (IndividualCategoryAdapter.noMoreCell) convertView
						.getTag();
			}
		}
		break;
		default:// 正在加载
		{
			// Loading row: it is inflated once and set to GONE on creation and again on every
			// reuse.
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

	/**
	 * An inner class, so it reads the adapter's mContext and writes its isShowItemCotent.
	 */
	public class ToolBoxCell extends LinearLayout {

		public ImageView personal_toolbox_item_image;
		public TextView personal_toolbox_item_app_name;
		public TextView personal_toolbox_item_app_desc;
		public RelativeLayout personal_toolbox_item_notice_layout;
		public ImageView personal_toolbox_arrow;
		public LinearLayout personal_toolbox_item_notice_detail;
		public TextView  personal_toolbox_item_content;
		public CustomIndividualBtn personal_toobox_download_btn;
		public ToolBoxBean mToolBoxBean;
		/**
		 * Overwritten on every bind by the status from CoouApi and passed to the download button.
		 */
		public int gameVersion=-2;


		public ToolBoxCell(Context context) {
			super(context);
			InitView(context);
		}

		public ToolBoxCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}

		void InitView(Context context) {

			// Inflates the item layout with this cell as parent. Layout and view ids are looked up
			// by name through ResourceUtil, so the views found below are this cell's children.
			inflate(getContext(), ResourceUtil.getLayoutId(getContext(),"personal_toolbox_item_layout"),this);

			personal_toolbox_item_image = (ImageView) findViewById(ResourceUtil.getId(context, "personal_toolbox_item_image"));
			personal_toolbox_item_app_name = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_item_app_name"));
			personal_toolbox_item_app_desc = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_item_app_desc"));
			personal_toolbox_item_notice_layout  = (RelativeLayout)findViewById(ResourceUtil.getId(mContext, "personal_toolbox_item_notice_layout"));
			personal_toolbox_arrow = (ImageView)findViewById(ResourceUtil.getId(mContext, "personal_toolbox_arrow"));
			personal_toolbox_item_notice_detail = (LinearLayout)findViewById(ResourceUtil.getId(mContext, "personal_toolbox_item_notice_detail"));
			personal_toolbox_item_content = (TextView)findViewById(ResourceUtil.getId(mContext, "personal_toolbox_item_content"));
			personal_toobox_download_btn = (CustomIndividualBtn)findViewById(ResourceUtil.getId(mContext,"personal_toobox_download_btn"));
		}


		/**
		 * Binds one tool to the cell and wires the notice toggle; getView calls it each time the
		 * cell is shown for a position.
		 */
		public void setToolBoxCellData(ToolBoxBean toolDetailItem) {
			mToolBoxBean = toolDetailItem;
			personal_toolbox_item_app_name.setText(toolDetailItem.getToolName());
			personal_toolbox_item_app_desc.setText(toolDetailItem.getToolDesc());
			// Content is parsed as HTML, so markup in it is rendered rather than shown as text.
			personal_toolbox_item_content.setText(Html.fromHtml(toolDetailItem.getContent()));
			// The status is looked up from the package name and tool version and handed to the
			// button as its last argument.
			gameVersion = CoouApi.getInstance(mContext).checkAppStatus(toolDetailItem.getPackageName(), toolDetailItem.getToolVersion());
			personal_toobox_download_btn.InitData(toolDetailItem.getToolId(), toolDetailItem.getToolName(), toolDetailItem.getImageUrl(),"",
					toolDetailItem.getDownloadUrl(), "",""	,toolDetailItem.getPackageName(),gameVersion);

			String imageUrl = toolDetailItem.getImageUrl();
			// A null or empty URL skips the network load and fills the image with the gray color
			// instead, which also replaces a recycled cell's old icon.
			if (imageUrl != null && !imageUrl.equals("")) {
				// Gray shows while loading, and the ALL disk strategy caches both the source and
				// the resized image.
				Glide.with(mContext)
						.load(imageUrl)
						.placeholder(R.color.gray)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(personal_toolbox_item_image);
			} else {
				Glide.with(mContext)
						.load(R.color.gray)
						.into(personal_toolbox_item_image);
			}

			// 初始化点击事件
			personal_toolbox_item_notice_layout.setOnClickListener(new OnClickListener() {

				// A new listener is set on each bind, replacing the old one; it closes over this
				// cell's own arrow and detail views.
				@Override
				public void onClick(View v) {
					// The row's own detail visibility decides what a tap on this row does.
					if (personal_toolbox_item_notice_detail.getVisibility() == View.VISIBLE) {
						// Collapse: the arrow points down and the detail panel is removed from the
						// layout.
						isShowItemCotent = false;

						personal_toolbox_arrow.setImageResource(ResourceUtil.getMipmapId(mContext, "arrowdown_gray_icon"));
						personal_toolbox_item_notice_detail.setVisibility(View.GONE);
					} else {

						// Expand: the arrow points up and the detail panel with the HTML content
						// is shown.
						isShowItemCotent = true;
						personal_toolbox_arrow.setImageResource(ResourceUtil.getMipmapId(mContext, "arrowup_gray_icon"));
						personal_toolbox_item_notice_detail.setVisibility(View.VISIBLE);
					}
				}

			});
		}
	}
}
