/*
 * Fills a list view with game rows built from SearchResultBean entries, each showing a picture, a
 * name and a type. getView reuses a recycled row by casting it back to the ViewHolder row class
 * and refills all three children for the new position. Pictures go through one AsyncImageLoader,
 * with a placeholder icon set before each load.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.bean.SearchResultBean;
import dalmeno.maoweicao.icoouhttp.AsyncImageLoader;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchWithoutDataAdapter extends BaseAdapter {

    /**
     * Created once in the constructor and shared by every row, so all picture loads go through one
     * loader bound to the activity.
     */
    private AsyncImageLoader imageLoader;
    public Activity                mContext;

    /**
     * The constructor replaces this with the caller's own list object, so the empty list set here
     * is discarded and the caller's list is what getView reads.
     */
    public List<SearchResultBean>  list              = new ArrayList<>();

    public SearchWithoutDataAdapter(Activity context, List<SearchResultBean> mlist) {
        mContext = context;
        this.list = mlist;

        imageLoader = new AsyncImageLoader(mContext);


    }

    @Override public int getCount() {
        // The count is fixed at four rows whatever the list size. Positions 0 to 3 are read with
        // list.get, so a shorter list throws IndexOutOfBoundsException when those rows are drawn.
        return 4;
    }

    @Override public Object getItem(int position) {
        return null;
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    /**
     * A row is created once and filled again for each position it shows, so a recycled row shows
     * its new game.
     */
    @Override public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(mContext);
            convertView = viewHolder;
        } else {
            viewHolder = (ViewHolder) convertView;
        }

        String url = list.get(position).getGameImage();

        // The url goes on the image view's tag, and the placeholder icon is set before any load,
        // so a recycled row drops the previous game's picture. A bitmap that loadImage returns at
        // once replaces the placeholder, and null leaves it.
        viewHolder.horizontal_item_imageview.setTag(url);
        viewHolder.horizontal_item_imageview.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_login_temp_icon"));
        if (url != null && !url.equals("")) {
            Bitmap bit = imageLoader.loadImage(viewHolder.horizontal_item_imageview, url);
            if (bit != null) {
                viewHolder.horizontal_item_imageview.setImageBitmap(bit);
            }
        }

        viewHolder.horizontal_item_game_name.setText(list.get(position).getGameName());
        String game_type = list.get(position).getGameType();

        // A null or empty type leaves the text view empty, as the layout defines it.
        if (game_type != null && !game_type.equals("")) {
            viewHolder.horizontal_item_game_type.setText(list.get(position).getGameType());
        } else {
            viewHolder.horizontal_item_game_type.setText("");
        }

        return convertView;
    }

    /**
     * Row view that is its own holder: it inflates horizontal_list_item into itself and keeps
     * references to its three children, so getView can reuse it by casting the recycled view back.
     */
    public class ViewHolder extends LinearLayout {

        public ImageView horizontal_item_imageview;
        public TextView  horizontal_item_game_name;
        public TextView  horizontal_item_game_type;

        public ViewHolder(Context context) {
            super(context);
            InitView(context);
        }

        public ViewHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "horizontal_list_item"), this);
            horizontal_item_imageview = (ImageView) findViewById(ResourceUtil.getId(mContext, "horizontal_item_imageview"));
            horizontal_item_game_name = (TextView) findViewById(ResourceUtil.getId(mContext, "horizontal_item_game_name"));
            horizontal_item_game_type = (TextView) findViewById(ResourceUtil.getId(mContext, "horizontal_item_game_type"));

        }
    }

}
