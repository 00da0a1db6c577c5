/*
 * Shows a list of PlateBean rows, each with a name and a radio button whose checked state follows
 * the bean's select flag, and passes taps to an ItemClickListener by row position. setAdapterData
 * and setItemClickListener must both be called before the RecyclerView binds or taps rows. The
 * adapter only reads the beans, so a caller who changes the selection has to update the beans and
 * refresh the adapter itself.
 */
package dalmeno.maoweicao.forum.adapter;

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
    /**
     * Holds the select flag of the row bound most recently; each bind overwrites it, so it keeps
     * no state between rows.
     */
    private boolean isSelect;
    private ArrayList<PlateBean> mList;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
    public ItemClickListener mItemClickListener;

    public AddThemeAdapter(Context context) {
    }

    public void setAdapterData(ArrayList<PlateBean> plateBeanArrayList) {
        mList = plateBeanArrayList;
    }

    @Override
    public AddThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AddThemeAdapter.ViewHolder holder = new AddThemeAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.add_theme_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(AddThemeAdapter.ViewHolder holder, final int position) {
        holder.addThemePlateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so a row that moves without
                // being rebound reports its old position.
                mItemClickListener.onItemClick(position);
            }
        });
        holder.mTextView.setText(mList.get(position).getName());
        isSelect = mList.get(position).isSelect();
        // Both branches set the checked state because a recycled holder still shows the state of
        // the row it held before.
        if (isSelect){
            holder.mRb.setChecked(true);
        }else {
            holder.mRb.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // mList starts as null, so setAdapterData must be called before the RecyclerView asks for
        // the count.
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout addThemePlateView;
        public TextView mTextView;
        public RadioButton mRb;

        public ViewHolder(View itemView) {
            super(itemView);
            addThemePlateView = (RelativeLayout)itemView.findViewById(R.id.add_theme_plate_view);
            mTextView = (TextView) itemView.findViewById(R.id.add_theme_plate);
            mRb = (RadioButton) itemView.findViewById(R.id.add_theme_rb);
        }
    }
    public interface ItemClickListener{
        void onItemClick(int position);
    }

}
