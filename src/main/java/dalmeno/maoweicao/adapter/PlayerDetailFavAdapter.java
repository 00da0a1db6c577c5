/*
 * Backs a ListView of games, one row per SuggestionGameBean, with no extra footer row. getView
 * builds a ViewHolder the first time a row view is needed and tags the row with it. On every call
 * it rebinds the icon, name and type text from the list entry at that position. getItemId reports
 * each game's appid as the row id.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerDetailFavAdapter extends BaseAdapter {

    /**
     * Exposed directly and through getDataList; getCount reports exactly its size.
     */
    public List<SuggestionGameBean> list = new ArrayList<>();
    public Context mContext;

    @Override
    public int getCount() {
        return this.list.size();
    }

    public PlayerDetailFavAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Parses the appid string, so "1024" gives id 1024. A non-numeric appid throws
        // NumberFormatException.
        return Long.valueOf(list.get(i).getAppid());
    }

    public List<SuggestionGameBean> getDataList() {
        return this.list;
    }

    /**
     * A LinearLayout that inflates player_detail_fav_list_item into itself, so it is both the row
     * view and the holder for its child views.
     */
    public class ViewHolder extends LinearLayout {
        public ImageView player_detail_fav_game_img;
        public TextView player_detail_fav_game_name;
        public TextView player_detail_fav_game_type;

        public ViewHolder(Context context) {
            super(context);
            InitView(context);
        }

        public ViewHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
           LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "player_detail_fav_list_item"), this);

            player_detail_fav_game_img = (ImageView) findViewById(ResourceUtil
                    .getId(context, "player_detail_fav_game_img"));

            player_detail_fav_game_name = (TextView) findViewById(ResourceUtil.getId(mContext, "player_detail_fav_game_name"));
            player_detail_fav_game_type = (TextView) findViewById(ResourceUtil.getId(mContext, "player_detail_fav_game_type"));

        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag, so the child views are not
        // looked up again.
        if (view == null) {
            viewHolder = new ViewHolder(this.mContext);
            view = viewHolder;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.player_detail_fav_game_name.setText(list.get(i).getGameName());
        viewHolder.player_detail_fav_game_type.setText(list.get(i).getGametypes());
        String iconUrl = list.get(i).getIconUrl();
        // A null or empty URL falls back to the bundled placeholder; otherwise Glide loads the URL
        // with all versions cached on disk.
        if (iconUrl == null || iconUrl.equals("")) {
            Glide.with(mContext)
                    .load(R.mipmap.personal_login_temp_icon)
                    .into(viewHolder.player_detail_fav_game_img);
        } else {
            Glide.with(mContext)
                    .load(iconUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.player_detail_fav_game_img);
        }
        return view;
    }
}
