/*
 * A RecyclerView adapter for a list of PlateBean rows, each showing the plate name and a radio
 * button. Whether the button is checked comes only from the bean's isSelect value, so a caller
 * changes a selection by updating the beans and notifying the adapter. A tap on a row reports its
 * position to mItemClickListener. setAdapterData has to be called before the list is shown,
 * because mList has no other source.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.forum.model.PlateBean;

import java.util.ArrayList;

public class AddThemeAdapter extends RecyclerView.Adapter<AddThemeAdapter.ViewHolder> {

	private ArrayList<PlateBean> mList;
	private boolean isSelect;

	public ItemClickListener mItemClickListener;

	public static interface ItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * A listener is needed before any row is tapped, since the click handler calls it without a
	 * null check.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	/**
	 * The context is not stored; inflation uses the parent view's context instead.
	 */
	public AddThemeAdapter(Context context) {

	}

	public void setAdapterData(ArrayList<PlateBean> list) {
		this.mList = list;
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.add_theme_item, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Every bind replaces the row's click handler, so a recycled view reports the position it
		// was last bound to.
		holder.addThemePlateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemClickListener.onItemClick(position);
			}
		});
		holder.mTextView.setText(mList.get(position).getName());
		// Both branches set the checked state, so a recycled row never keeps the state left by its
		// previous bean.
		isSelect = mList.get(position).isSelect();
		if(isSelect){
			holder.mRb.setChecked(true);
		}else{
			holder.mRb.setChecked(false);
		}
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/**
	 * Looks up the row container, text and radio button once for each inflated view.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder{
		public RelativeLayout addThemePlateView;
		public TextView mTextView;
		public RadioButton mRb;
		
		public ViewHolder(View view) {
			super(view);
			addThemePlateView = (RelativeLayout) view.findViewById(R.id.add_theme_plate_view);
			mTextView = (TextView)view.findViewById(R.id.add_theme_plate);
			mRb = (RadioButton)view.findViewById(R.id.add_theme_rb);
		}
	}
}
