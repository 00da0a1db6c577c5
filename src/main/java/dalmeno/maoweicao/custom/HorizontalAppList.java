/*
 * Shows a one-row horizontal strip of FindAppBean entries, each cell with an icon, a name and a
 * type, and opens a game detail screen when one is tapped. Rows come in through SetData, which
 * fills the inherited data list and refreshes the inherited adapter. The adapter then asks
 * OnCreateViewHolder and OnBindViewHolder here for cells. A tap goes from the base onClick to
 * OnClickItem, carrying the position stored on the cell.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.bean.FindAppBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HorizontalAppList extends HorizontalList implements DatableObject {
    public Context mContext;
    public HorizontalAppList(Context context) {
        super(context,"");
        mContext = getContext();
        initView(context);
    }
    public HorizontalAppList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs,"");
        initView(context);
    }

    public HorizontalAppList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context) {
        // Uses a fixed 600-pixel height with full width, in AbsListView row params, so the strip
        // is sized to sit as a row of a list view.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,600));
    }
    public static int ViewType(){
        return -9528;
    }
    @Override
    protected RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_list_item, parent, false);
        RecyclerView.ViewHolder vh = new HorizontalAppListCell(view);
        // Registers the list itself as the cell's click listener, so every tap goes through
        // HorizontalList.onClick and then OnClickItem below.
        super.BindClickEventForItem(vh);
        return vh;
    }
    @Override
    public void OnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HorizontalAppListCell cell = (HorizontalAppListCell)holder;
        Object data = this.data.get(position);
        cell.OnBindData(data);
        // The base call must not be dropped, because it stores the position as the view tag that
        // onClick later unboxes.
        super.OnBindViewHolder(holder, position);
    }
    @Override
    public void SetData(Object obj) {
        // An ArrayList that is empty or whose first element is a FindAppBean replaces the rows, so
        // an empty list clears them. Null or other input leaves them as they are, and later
        // elements are not checked.
        if (obj != null && obj instanceof ArrayList && (((ArrayList)obj).size()==0 || ((ArrayList)obj).get(0) instanceof FindAppBean)) {
            ArrayList<FindAppBean> datas = (ArrayList<FindAppBean>)obj;
            data.clear();
            data.addAll(datas);
            dataAdapter.notifyDataSetChanged();
        }
        new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");//设置日期格式
        Date curDate   =   new  Date(System.currentTimeMillis());//获取当前时间
        // Logs the current time on every call, including calls whose input was rejected above.
        Log.d("findTime_applist_data:",curDate+"");
    }
    @Override
    protected void OnClickItem(RecyclerView.ViewHolder item, int position) {
        // The position is the tag saved at bind time, so it indexes the same list the cell was
        // drawn from; the cast relies on every row being a FindAppBean.
        FindAppBean app = (FindAppBean)data.get(position);
        Intent intent=new Intent();
        intent.setClass(getContext(), GameDetailActivity.class);
        intent.putExtra("appid",app.appid);
        getContext().startActivity(intent);
    }
    class HorizontalAppListCell extends RecyclerView.ViewHolder {
        ImageView horizontal_item_imageview;
        TextView horizontal_item_game_name;
        TextView horizontal_item_game_type;
        public HorizontalAppListCell(View itemView) {
            super(itemView);
            horizontal_item_imageview = (ImageView) itemView.findViewById(R.id.horizontal_item_imageview);
            horizontal_item_game_name = (TextView)itemView.findViewById(R.id.horizontal_item_game_name);
            horizontal_item_game_type = (TextView)itemView.findViewById(R.id.horizontal_item_game_type);
        }
        public void OnBindData(Object data) {
            FindAppBean obj = (FindAppBean)data;
            mContext = getContext();
            // mContext is reassigned to the view's context on each bind before Glide uses it, and
            // DiskCacheStrategy.ALL keeps the loaded icon in Glide's disk cache for later binds.
            Glide.with(mContext).load(obj.gameIconUrl).diskCacheStrategy( DiskCacheStrategy.ALL ).into(horizontal_item_imageview);
            horizontal_item_game_name.setText(obj.gameName);
            horizontal_item_game_type.setText(obj.gameType);
        }
    }
}
