/*
 * Supplies rows for a ranked list of CriticInfoBean entries held in list. Counts and items come
 * straight from list, and item ids are parsed from each bean's uid. Every row is a ViewHolder, a
 * LinearLayout that inflates critic_rank_item into itself and keeps its child views. A new row is
 * built only when no view is offered for reuse; otherwise the recycled view is returned as it is.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.bean.CriticInfoBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CriticRankAdapter extends BaseAdapter{

	public Context mContext;
	public List<CriticInfoBean> list = new ArrayList<CriticInfoBean>();
	
	public CriticRankAdapter(Context context) {
		mContext = context;
	}
	
	public List<CriticInfoBean> getDataList(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The uid must parse as a long. For example, "1024" gives id 1024, while a non-numeric uid
	 * throws NumberFormatException.
	 */
	@Override
	public long getItemId(int position) {
		long id = Long.valueOf(list.get(position).getUid());
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The ViewHolder is both the row and its own tag, so getTag on a recycled row returns the
		// same object.
		if (convertView == null) {
			holder = new ViewHolder(mContext);
			convertView = holder;
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Row layout that holds the rank, avatar, level, name and count views for one entry.
	 */
	public class ViewHolder extends LinearLayout{
		public ImageView critic_rank_item_img,critic_rank_item_person_image,
					critic_rank_item_person_level;
		public TextView critic_rank_item_rank,critic_rank_item_person_name,
					critic_rank_item_person_fire_num;
		
		public ViewHolder(Context context) {
			super(context);
			InitView(context);
		}
		
		public ViewHolder(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}
		
		/**
		 * Child views are found by resource name through ResourceUtil after the layout is inflated
		 * into this view.
		 */
		void InitView(Context context) {
			inflate(getContext(), ResourceUtil.getLayoutId(getContext(), 
					"critic_rank_item"), this);
			critic_rank_item_img = (ImageView) findViewById(ResourceUtil.getId
					(context, "critic_rank_item_img"));
			critic_rank_item_person_image = (ImageView) findViewById(ResourceUtil.getId
					(mContext, "critic_rank_item_person_image"));
			critic_rank_item_person_level = (ImageView) findViewById(ResourceUtil.getId
					(mContext, "critic_rank_item_person_level"));
			critic_rank_item_rank = (TextView) findViewById(ResourceUtil.getId
					(mContext, "critic_rank_item_rank"));
			critic_rank_item_person_name = (TextView) findViewById(ResourceUtil.getId
					(mContext, "critic_rank_item_person_name"));
			critic_rank_item_person_fire_num = (TextView) findViewById(ResourceUtil.getId
					(mContext, "critic_rank_item_person_fire_num"));
		}
	}
}
