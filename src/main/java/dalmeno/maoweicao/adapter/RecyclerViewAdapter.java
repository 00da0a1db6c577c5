/*
 * Shows games (AppBean) in a RecyclerView whose item layout is horizontal_list_item, each with an
 * icon, a name and a type line. Every item view gets the adapter itself as its click listener.
 * onBindViewHolder stores the game name as the view's tag, and onClick passes the tapped view and
 * that name to the listener set through setOnItemClickListener. The list passed to the constructor
 * is kept by reference and read as is.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> implements View.OnClickListener {
    public List<AppBean> list;
    public Context mContext;

    public RecyclerViewAdapter(Context context, List<AppBean> mlist) {
        this.mContext = context;
        this.list = mlist;
    }


    // 点击事件回调接口（注意）
    public interface OnRecyclerViewItemClickListener {
        /**
         * symbol receives the tapped item's tag, which is the game name.
         */
        void onItemClick(View view, String symbol);//此处多加一个string数据
    }

    /**
     * Stays null until setOnItemClickListener is called. A tap made before then installs an empty
     * listener, so taps do nothing until a real one is set.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        //set layout main for every item
        View view = LayoutInflater.from(mContext)
                .inflate(ResourceUtil.getLayoutId(mContext, "horizontal_list_item"), viewGroup, false);


        MyViewHolder holder = new MyViewHolder(view);

        // One listener serves every item; which game was tapped is carried only by the tag set
        // during binding.
        view.setOnClickListener(this);
        return holder;
    }

    // 重写onClick点击事件（注意）
    @Override
    public void onClick(final View v) {

        if (mOnItemClickListener != null) {

            // The String cast holds because onBindViewHolder always tags the item view with the
            // game name.
            mOnItemClickListener.onItemClick(v, (String) v.getTag());

        } else {
            mOnItemClickListener = new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, String symbol) {
                    // No listener was set, so a tap has no one to tell.
                }
            };
        }

    }

    // 设置条目点击回调
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        viewHolder.horizontal_item_game_name.setText(list.get(i).getGameName());
        List<String> _gameCategoryList = new ArrayList<>();
        String type = list.get(i).getGameType();

        viewHolder.horizontal_item_game_type.setText(type);


        // This tag is what onClick later passes to the listener as symbol.
        viewHolder.itemView.setTag(list.get(i).getGameName());

        String iconUrl = list.get(i).getGameIconUrl();

        // A null or empty icon URL shows the bundled placeholder; otherwise Glide loads it with
        // all versions cached on disk.
        if (iconUrl == null || iconUrl.equals("")) {
            Glide.with(mContext)
                    .load(R.mipmap.personal_login_temp_icon)
                    .into(viewHolder.horizontal_item_imageview);
        } else {
            Glide.with(mContext)
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.horizontal_item_imageview);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the icon, name and type views once per created item view, so each bind only sets their
     * content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView horizontal_item_imageview;
        TextView horizontal_item_game_name;
        TextView horizontal_item_game_type;

        public MyViewHolder(View view) {
            super(view);

            horizontal_item_imageview = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "horizontal_item_imageview"));
            horizontal_item_game_name = (TextView) view.findViewById(ResourceUtil.getId(mContext, "horizontal_item_game_name"));
            horizontal_item_game_type = (TextView) view.findViewById(ResourceUtil.getId(mContext, "horizontal_item_game_type"));
        }
    }
}
