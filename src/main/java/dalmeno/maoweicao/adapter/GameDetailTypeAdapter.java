/*
 * Shows tags, one per map in mlist, reading each through the keys "name" and "id". Each row's text
 * shows the tag name. Tapping it opens IndividualCategoryActivity with flag "tag" plus that tag's
 * name and id. Rows are ViewHolder views reused through their own tag.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.activity.IndividualCategoryActivity;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameDetailTypeAdapter extends BaseAdapter{
	public Activity mContext;
	public List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
	
	/**
	 * The caller's list is kept by reference and the initial empty list is discarded, so later
	 * changes to that list show after a redraw.
	 */
	public GameDetailTypeAdapter(Activity context,List<Map<String, String>> list) {
		mContext = context;
		mlist = list;
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView==null){
			viewHolder = new ViewHolder(mContext);
			convertView = viewHolder;
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A map without a "name" key gives null text.
		viewHolder.game_detail_tag_grid_text.setText(mlist.get(position).get("name"));
		// The listener is set again on every bind, so a recycled row opens the tag at its current
		// position rather than the one it was created for.
		viewHolder.game_detail_tag_grid_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String name = mlist.get(position).get("name");
				intent.putExtra("flag", "tag");
				intent.putExtra("name", name);
				String classid = mlist.get(position).get("id");
				intent.putExtra("id", classid);
				intent.setClass(mContext, IndividualCategoryActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Row view that inflates game_detail_tag_grid_item into itself and keeps its one text view.
	 */
	public class ViewHolder extends LinearLayout{
		
		public TextView game_detail_tag_grid_text;
		
		public ViewHolder(Context context) {
			super(context);
			InitView(context);
		}
		
		public ViewHolder(Context context,AttributeSet attrs) {
			super(context,attrs);
			InitView(context);
		}
		
		void InitView(Context context) {
			
			inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "game_detail_tag_grid_item"), this);
			game_detail_tag_grid_text = (TextView) findViewById(ResourceUtil.getId(context, "game_detail_tag_grid_text"));
		}
	}
}
