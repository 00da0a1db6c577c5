/*
 * Binds a list of suggestion records to list rows, showing each record's date, game name and a
 * status label with a colored background. The row view doubles as its own holder. getView builds a
 * ViewHolder layout once and stores it as its own tag, and on reuse it reads the holder back to
 * refresh the fields.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmeno.maoweicao.bean.MySuggestionBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推荐适配器
 */
public class MySuggestionAdapter extends BaseAdapter {

	/**
	 * Callers fill this public list. getCount and getView read it directly, so its size sets the
	 * row count and each position indexes into it.
	 */
	public List<MySuggestionBean> list=new ArrayList<MySuggestionBean>();
	public Context mContext;
	
	public MySuggestionAdapter(Context context) {
		super();
		this.mContext = context;
	}

	
	
	@Override
	public int getCount() {
		
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row is built only when there is none to recycle. The tag points to the view
		// itself, so a recycled row casts straight back to its holder.
		if (convertView==null) {
			mViewHolder=new ViewHolder(mContext);
			convertView=mViewHolder;
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		mViewHolder.my_suggestion_item_date.setText(list.get(position).getDate().toString());
		mViewHolder.my_suggestion_item_game_name.setText(list.get(position).getGameName().toString());
		
		// Status 0 gives the green pass label, 1 the gray duplicate label and 2 the red rejection
		// label. The drawables are looked up by name at runtime through ResourceUtil.
		switch (list.get(position).getStatus())
		{
		  case 0:
			    mViewHolder.my_suggestion_item_status.setText("通过");
				mViewHolder.my_suggestion_item_status_layout.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "my_suggestion_item_status_bg_green"));
		    break;
		  case 1:
			   mViewHolder.my_suggestion_item_status.setText("重复推荐");
			   mViewHolder.my_suggestion_item_status_layout.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "my_suggestion_item_status_bg_gray"));
		    break;
		  case 2:
			   mViewHolder.my_suggestion_item_status.setText("未通过");
			   mViewHolder.my_suggestion_item_status_layout.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "my_suggestion_item_status_bg_red"));
		  break;
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Row view that inflates its item layout into itself and keeps references to the four child
	 * views, so getView avoids repeated lookups.
	 */
	public class ViewHolder extends LinearLayout {

		public ViewHolder(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}

		public ViewHolder(Context context) {
			super(context);
			InitView(context);
		}

		void InitView(Context context) {
			// Inflating with this as root attaches the layout's children to the holder, which must
			// happen before the findViewById calls below can find them.
			inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "my_suggestion_item_layout"), this);
			my_suggestion_item_date = (TextView) findViewById(ResourceUtil.getId(context, "my_suggestion_item_date"));
			my_suggestion_item_game_name = (TextView) findViewById(ResourceUtil.getId(mContext, "my_suggestion_item_game_name"));
			my_suggestion_item_status = (TextView) findViewById(ResourceUtil.getId(mContext, "my_suggestion_item_status"));
			my_suggestion_item_status_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "my_suggestion_item_status_layout"));
		}
     
		public TextView my_suggestion_item_date;
		public TextView my_suggestion_item_game_name;
		public TextView my_suggestion_item_status;
		public RelativeLayout my_suggestion_item_status_layout;
	}
	

}
