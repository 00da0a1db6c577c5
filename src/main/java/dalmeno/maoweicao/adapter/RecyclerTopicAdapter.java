/*
 * Shows a RecyclerView list of topics (ThemeBean), each with an image, a creation date and the
 * topic name. Every item view gets the adapter itself as its click listener. onBindViewHolder
 * stores the topic name as the view's tag, and onClick passes the tapped view and that tag to the
 * listener registered through setOnItemClickListener. The list passed to the constructor is kept
 * by reference and read as is.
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
import dalmeno.maoweicao.bean.ThemeBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecyclerTopicAdapter extends RecyclerView.Adapter<RecyclerTopicAdapter.TopicHolder> implements View.OnClickListener {
    public List<ThemeBean> list;
    public Context mContext;

    public RecyclerTopicAdapter(Context context, List<ThemeBean> mlist) {
        this.mContext = context;
        this.list = mlist;
    }


    // 点击事件回调接口（注意）
    public interface OnRecyclerViewItemClickListener {
        /**
         * symbol receives the tapped item's tag, which is the topic name.
         */
        void onItemClick(View view, String symbol);//此处多加一个string数据
    }

    /**
     * Stays null until setOnItemClickListener is called. A tap made before then installs an empty
     * listener, so taps do nothing until a real one is set.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        //set layout main for every item
        View view = LayoutInflater.from(mContext)
                .inflate(ResourceUtil.getLayoutId(mContext, "topic_cyclerview_item_layout"), viewGroup, false);


        TopicHolder holder = new TopicHolder(view);

        // One listener serves every item; the tapped item is told apart only by the tag set during
        // binding.
        view.setOnClickListener(this);
        return holder;
    }

    // 重写onClick点击事件（注意）
    @Override
    public void onClick(final View v) {

        if (mOnItemClickListener != null) {

            // The String cast holds because onBindViewHolder always sets the theme name as the
            // tag.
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
    public void onBindViewHolder(TopicHolder viewHolder, int i) {
        // created holds Unix seconds as a string: it is parsed, multiplied by 1000 into
        // milliseconds and formatted as year.month.day in the device's default time zone. A
        // non-numeric value throws NumberFormatException.
        String beginDate = list.get(i).getCreated();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        String sd = sdf.format(new Date(Long.parseLong(beginDate) * 1000));

        viewHolder.topic_cyclerview_item_date.setText(sd);

        viewHolder.topic_cyclerview_item_topic_name.setText(list.get(i).getThemeName());

        // Only the first image is shown, so every ThemeBean must carry at least one entry in its
        // images array.
        String imageUrl = list.get(i).getImages()[0];

        // A null or empty image URL shows the bundled placeholder; otherwise Glide loads it with
        // disk caching.
        if (imageUrl == null || imageUrl.equals("")) {
            Glide.with(mContext)
                    .load(R.mipmap.personal_login_temp_icon)
                    .into(viewHolder.topic_cyclerview_item_image);
        } else {
            Glide.with(mContext)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.topic_cyclerview_item_image);
        }

        //set theme name as the item's tag
        viewHolder.itemView.setTag(list.get(i).getThemeName().toString());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three child views once per created item view, so binding only sets content.
     */
    class TopicHolder extends RecyclerView.ViewHolder {

        ImageView topic_cyclerview_item_image;
        TextView topic_cyclerview_item_date;
        TextView topic_cyclerview_item_topic_name;

        public TopicHolder(View view) {
            super(view);

            topic_cyclerview_item_image = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "topic_cyclerview_item_image"));
            topic_cyclerview_item_date = (TextView) view.findViewById(ResourceUtil.getId(mContext, "topic_cyclerview_item_date"));
            topic_cyclerview_item_topic_name = (TextView) view.findViewById(ResourceUtil.getId(mContext, "topic_cyclerview_item_topic_name"));
        }
    }
}
