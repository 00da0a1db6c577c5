/*
 * Drives a RecyclerView of category names in which one row at a time is drawn as selected.
 * selectedIndex holds the chosen position. onBindViewHolder colors that row in the highlight color
 * and the others gray. Both a row click and setSelectedIndex change the index and rebind every
 * row. Clicks reach the outside through MyItemClickListener, which must be set before view holders
 * are created, because each holder keeps the listener it was given at creation.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalmeno.maoweicao.bean.CategoryBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.MyViewHolder> {


    public Context mContext;
    public ArrayList<CategoryBean> str = new ArrayList<CategoryBean>();
    private MyItemClickListener mListener;

    /**
     * Position drawn as selected; it is 0 by default, so the first category is highlighted before
     * any click.
     */
    public int selectedIndex = 0;
    public int lastIndex = 0;
    public CategoryRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public ArrayList<CategoryBean> getDataList() {
        return str;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "category_cycler_item_layout"), parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view,mListener);


        return myViewHolder;
    }


    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Both branches set the same name and tag; only the text and bar colors differ, the
        // highlight color for the selected row and gray shades for the rest.
        if (position == selectedIndex) {
            holder.category_cycler_item_name.setText(str.get(position).Name);

            holder.category_cycler_item_name.setTextColor(Color.rgb(0, 184, 206));
            holder.category_cycler_item_view.setBackgroundColor(Color.rgb(0, 184, 206));

            holder.itemView.setTag(str.get(position).Name);
        } else {
            holder.category_cycler_item_name.setText(str.get(position).Name);

            holder.category_cycler_item_name.setTextColor(Color.rgb(169, 169, 169));
            holder.category_cycler_item_view.setBackgroundColor(Color.rgb(224, 224, 224));


            holder.itemView.setTag(str.get(position).Name);
        }


    }

    @Override
    public int getItemCount() {
        return str.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView category_cycler_item_name;
        View category_cycler_item_view;
        private MyItemClickListener mListener;

        public MyViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            category_cycler_item_name = (TextView) itemView.findViewById(ResourceUtil.getId(mContext, "category_cycler_item_name"));
            category_cycler_item_view = (View) itemView.findViewById(ResourceUtil.getId(mContext, "category_cycler_item_view"));

            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener a click does nothing, not even move the selection.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());



                // Storing the new index and calling notifyDataSetChanged repaints the previously
                // selected row in gray. The direct color changes on this holder show before that
                // rebind happens.
                selectedIndex = getPosition();

                category_cycler_item_name.setTextColor(Color.rgb(0,184,206));
                category_cycler_item_view.setBackgroundColor(Color.rgb(0,184,206));

                notifyDataSetChanged();
            }
        }

    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }




    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
        notifyDataSetChanged();
    }


}
