/*
 * Shows ThemeBean entries as a horizontal strip of cells with an image and a name, and opens a
 * topic detail screen for the tapped theme. SetData fills the inherited data list and refreshes
 * the adapter. The adapter builds cells through OnCreateViewHolder and fills them through
 * OnBindViewHolder here. A tap goes from the base onClick to OnClickItem, using the position saved
 * on the cell.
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
import dalmeno.maoweicao.activity.TopicDetailActivity;
import dalmeno.maoweicao.bean.ThemeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HorizontalThemeList extends HorizontalList implements DatableObject {
    public HorizontalThemeList(Context context) {
        super(context,"");
        initView(context);
    }
    public HorizontalThemeList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs,"");
        initView(context);
    }

    public HorizontalThemeList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context) {
        // Uses a fixed 600-pixel height with full width, in AbsListView row params.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,600));
    }
    public static int ViewType(){
        return -9528;
    }
    @Override
    protected RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_theme_list_item, parent, false);
        RecyclerView.ViewHolder vh = new HorizontalThemeListCell(view);
        super.BindClickEventForItem(vh);
        return vh;
    }
    @Override
    public void OnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HorizontalThemeListCell cell = (HorizontalThemeListCell)holder;
        Object data = this.data.get(position);
        cell.OnBindData(data);
        // The base call tags the view with its position, and onClick depends on that tag.
        super.OnBindViewHolder(holder, position);
    }
    @Override
    public void SetData(Object obj) {
        // Replaces the rows only for a non-empty ArrayList whose first element is a ThemeBean.
        // Later elements are not checked, and null or empty input keeps the current rows.
        if (obj != null && obj instanceof ArrayList && ((ArrayList)obj).size()!=0 && ((ArrayList)obj).get(0) instanceof ThemeBean) {
            ArrayList<ThemeBean> datas = (ArrayList<ThemeBean>)obj;
            data.clear();
            data.addAll(datas);
            dataAdapter.notifyDataSetChanged();
        }
        new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");//设置日期格式
        Date curDate   =   new  Date(System.currentTimeMillis());//获取当前时间
        // Logs the call time whether or not the rows changed.
        Log.d("findTime_theme_data:",curDate+"");
    }
    @Override
    protected void OnClickItem(RecyclerView.ViewHolder item, int position) {
        ThemeBean theme = (ThemeBean)data.get(position);
        Intent intent=new Intent();
        intent.setClass(getContext(),TopicDetailActivity.class);
        // The theme's id is sent under the "theme_id" key; the position comes from the tag set at
        // bind, so it indexes the same data list.
        intent.putExtra("theme_id",theme.id);
        getContext().startActivity(intent);
    }
    class HorizontalThemeListCell extends RecyclerView.ViewHolder {
        ImageView horizontal_theme_item_image;
        TextView horizontal_theme_item_name;
        public HorizontalThemeListCell(View itemView) {
            super(itemView);
            horizontal_theme_item_image = (ImageView) itemView.findViewById(R.id.horizontal_theme_item_image);
            horizontal_theme_item_name = (TextView)itemView.findViewById(R.id.horizontal_theme_item_name);

        }
        public void OnBindData(Object data) {
            ThemeBean obj = (ThemeBean)data;
            Context mContext = getContext();
            // Only the first image is shown, so getImages() must return a non-empty array; Glide
            // keeps it in its disk cache through DiskCacheStrategy.ALL.
            Glide.with(mContext).load(obj.getImages()[0]).diskCacheStrategy( DiskCacheStrategy.ALL ).into(horizontal_theme_item_image);
            horizontal_theme_item_name.setText(obj.themeName);
        }
    }
}
