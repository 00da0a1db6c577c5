/*
 * Shows UserBean entries as a horizontal strip of cells with an avatar, a nickname and a count,
 * and opens a player detail screen for the tapped user. Its own initView adds a 20-pixel
 * decoration and a fresh one-row horizontal layout manager on top of what the base constructor set
 * up. SetData fills the inherited data list. Binding goes through OnBindViewHolder here, and taps
 * go through the base onClick to OnClickItem.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.adapter.SpacesItemDecoration;
import dalmeno.maoweicao.bean.UserBean;
import dalmeno.maoweicao.core.CoouApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HorizontalUserList extends HorizontalList implements DatableObject {
    /**
     * Set to the constructor's context after initView; the cells use their own local context
     * instead.
     */
    public Context mContext;

    public HorizontalUserList(Context context) {
        super(context, "");
        initView(context);
        mContext = context;
    }

    public HorizontalUserList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, "");
        initView(context);
        mContext = context;
    }

    public HorizontalUserList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        mContext = context;
    }

    private void initView(Context context) {
        // Width fills the parent and height wraps the content, in AbsListView row params.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        int spacingInPixels = 20;
        // Added next to the decoration the base constructor already installed, so both decorations
        // apply to every cell.
        this.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        setLayoutManager(gridLayoutManager);
        setAdapter(dataAdapter);
    }

    public static int ViewType() {
        return -9530;
    }

    @Override
    protected RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_user_list_item, parent, false);
        RecyclerView.ViewHolder vh = new HorizontalUserListCell(view);
        super.BindClickEventForItem(vh);
        return vh;
    }

    @Override
    public void OnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HorizontalUserListCell cell = (HorizontalUserListCell) holder;
        Object data = this.data.get(position);
        cell.OnBindData(data);
        super.OnBindViewHolder(holder, position);
    }

    @Override
    public void SetData(Object obj) {
        // Replaces the rows only for a non-empty ArrayList starting with a UserBean; null, empty
        // or other input keeps the current rows.
        if (obj != null && obj instanceof ArrayList && ((ArrayList) obj).size() != 0 && ((ArrayList) obj).get(0) instanceof UserBean) {
            ArrayList<UserBean> datas = (ArrayList<UserBean>) obj;
            data.clear();
            data.addAll(datas);
            dataAdapter.notifyDataSetChanged();
        }
        new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");//设置日期格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // Logs the time of each call, including calls whose input was rejected.
        Log.d("findTime_user_data:", curDate + "");
    }

    @Override
    protected void OnClickItem(RecyclerView.ViewHolder item, int position) {
        // The position comes from the tag set at bind, and the cast assumes each row is a
        // UserBean.
        UserBean app = (UserBean) data.get(position);
        Intent intent = new Intent();
        intent.setClass(getContext(), PlayerDetailActivity.class);
        // Passes the user's id under "did" and the icon under "header", and the nickname and
        // follow flag under their own names.
        intent.putExtra("did",app.id);
        intent.putExtra("nickname",app.nickname);
        intent.putExtra("is_follow",app.is_follow);
        intent.putExtra("header",app.icon);
        getContext().startActivity(intent);
    }

    class HorizontalUserListCell extends RecyclerView.ViewHolder {
        ImageView horizontal_user_item_imageview;
        TextView horizontal_user_item_user_name;
        TextView horizontal_user_item_good_num;
        ImageView horizontal_user_item_fire;

        public HorizontalUserListCell(View itemView) {
            super(itemView);
            horizontal_user_item_imageview = (ImageView) itemView.findViewById(R.id.horizontal_user_item_imageview);
            horizontal_user_item_user_name = (TextView) itemView.findViewById(R.id.horizontal_user_item_user_name);
            horizontal_user_item_good_num = (TextView) itemView.findViewById(R.id.horizontal_user_item_good_num);
            horizontal_user_item_fire = (ImageView)itemView.findViewById(R.id.horizontal_user_item_fire);
        }

        public void OnBindData(Object data) {
            UserBean obj = (UserBean) data;
            String iconUrl = obj.icon;
            // Clears the image first, so a recycled cell never shows the previous user's avatar
            // while the new one loads or when this user has no icon.
            horizontal_user_item_imageview.setImageDrawable(null);
            Context mContext = getContext();
            // A null or empty URL skips the network load and leaves the avatar blank.
            if (iconUrl != null && !iconUrl.equals("")) {
                CoouApi.getInstance(mContext).setNetIcon(mContext, iconUrl, horizontal_user_item_imageview);
            }
            horizontal_user_item_user_name.setText(obj.nickname);
            horizontal_user_item_good_num.setText(obj.num);
        }
    }
}
