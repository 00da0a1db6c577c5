/*
 * Feeds a list view with one row per app in a category, plus one trailing row that is a "no more"
 * footer when isShow is set and a hidden placeholder otherwise. getView rebinds a recycled
 * IndividualCategoryCell to an AppBean on every call. The cell fills in the name, HTML
 * description, type (falling back to the adapter's name), formatted size and icon. It also asks
 * CoouApi.checkAppStatus for the app's status and hands that, with the download data, to a
 * CustomIndividualBtn. The file also declares noMoreCell, the empty tag class that every footer in
 * the three adapters shown here uses.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.custom.CustomIndividualBtn;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class IndividualCategoryAdapter extends BaseAdapter {
    public Context mContext;
    public CustomDialog customDialog;  //dialog条
    public List<AppBean> list  = new ArrayList<AppBean>();
    /**
     * Used as the type label for apps whose own game type is empty.
     */
    public String name="";//专题名（分类名）
    public boolean isShow=false;

    public IndividualCategoryAdapter(Context context){
        this.mContext = context;
    }


    @Override
    public int getCount() {
        // The extra position after the data is reserved for the footer or placeholder row.
        return list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Data positions only; asking for position list.size() throws because no bean exists
        // there.
        int appid = Integer.valueOf(list.get(position).getAppid());
        return appid;
    }

    public List<AppBean> getDataList(){
        return this.list;
    }

    @Override
    public long getItemId(int position) {
        long position1=0;
        // Gives 0 for the trailing row and the parsed appid otherwise; a non-numeric appid throws
        // NumberFormatException.
        if(position != getDataList().size()){
            position1 = Integer.valueOf(list.get(position).getAppid());
        }
        return position1;
    }
    @Override
    public int getItemViewType(int position) {
        // Example with 3 apps: positions 0 to 2 are type 1, and position 3 is type 2 if isShow is
        // set, else BaseAdapter's default 0.
        return (list == null || position >= list.size())?(isShow?2:super.getItemViewType(position)):1;
    }

    @Override
    public int getViewTypeCount() {
        // Must count types 0, 1 and 2 or the list view may recycle a footer into a data row.
        return 3;
    }
    public void setIsShow(boolean isshow){
        isShow=isshow;
    }
    public boolean getIsShow(){
        return isShow;
    }
    public void SetName(String _name){
        this.name=_name;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                IndividualCategoryCell cellView = null;
                // The cell is stored as its own tag, so reuse only needs a cast.
                if(convertView == null){
                    cellView = new IndividualCategoryCell(mContext);
                    convertView = cellView;
                    convertView.setTag(cellView);
                }else{
                    cellView = (IndividualCategoryCell)convertView.getTag();

                }
                // Every call rebinds, because a reused cell still holds the previous row's data.
                cellView.SetIndividualCategoryInfo(list.get(position));

                int appid = Integer.valueOf(list.get(position).getAppid());
                break;
            case 2: // Nomore cell.
                if (convertView == null) {
                    convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.list_nomore_layout, null);

                    // The empty holder only marks the footer view; there is nothing inside to
                    // bind.
                    noMoreCell noMoreViewHolder = new noMoreCell();

                    convertView.setTag(noMoreViewHolder);
                } else {
                    noMoreCell noMoreViewHolder = (noMoreCell) convertView.getTag();
                }
                break;
            default: // Trailing placeholder, hidden.
                if (convertView == null) {
                    convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.list_empty_layout, null);
                    convertView.setVisibility(View.GONE);
                }
                // Repeated for reused views so the placeholder never becomes visible.
                convertView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }
    /**
     * Package-visible, so the other adapters in this package also use it as the footer tag.
     */
    static class noMoreCell{
    }

    public class IndividualCategoryCell extends LinearLayout{
        public String downloadUrl="";
        public int gameVersion=-2;

        public IndividualCategoryCell(Context context){
            super(context);
            InitView(context);
        }

        public IndividualCategoryCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }


        void InitView(Context context){
            // The row layout inflates into this LinearLayout, making the cell both the row view
            // and its holder.
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "individual_category_game_list_item"), this);

            individual_category_item_image=(ImageView) findViewById(ResourceUtil.getId(mContext, "individual_category_item_image"));
            individual_category_item_game_name=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_category_item_game_name"));
            individual_category_item_game_desc=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_category_item_game_desc"));
            individual_category_item_game_type=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_category_item_game_type"));
            individual_category_item_game_size=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_category_item_game_size"));
            individual_category_item_download_btn=(CustomIndividualBtn) findViewById(ResourceUtil.getId(mContext, "individual_category_item_download_btn"));
            individual_category_item_departview=findViewById(ResourceUtil.getId(mContext, "individual_category_item_departview"));
        }

        public ImageView individual_category_item_image;
        public TextView individual_category_item_game_name;
        public TextView individual_category_item_game_desc;
        public TextView individual_category_item_game_type;
        public TextView individual_category_item_game_size;
        public CustomIndividualBtn individual_category_item_download_btn;
        public View individual_category_item_departview;

        public AppBean appBean;
        public void SetIndividualCategoryInfo(AppBean app){
             appBean = app;

            // The row whose appid matches the last bean's appid gets no separator.
            if(getDataList().get(getDataList().size()-1).getAppid().equals(app.getAppid())){ //最后显示列表条目
                individual_category_item_departview.setVisibility(View.GONE);
            }else{
                individual_category_item_departview.setVisibility(View.VISIBLE);
            }

            individual_category_item_game_name.setText(app.getGameName());
            individual_category_item_game_desc.setText(Html.fromHtml(app.getGameDes().toString()));

            downloadUrl = app.getDownloadUrl();
            String type=app.getGameType();
            // An empty type falls back to the category name set through SetName.
            if(type.length()==0){
                individual_category_item_game_type.setText(name);
            }else{
                individual_category_item_game_type.setText(type);
            }

            String size = app.getGameSize();
            // An empty size leaves the previous text, so a recycled cell can still show the old
            // row's size; a non-numeric size makes Long.valueOf throw.
            if(!size.equals("")){
                individual_category_item_game_size.setText(CoouApi.getDataSize(Long.valueOf(size)));
            }

            // The status value is stored in gameVersion and passed on to the download button
            // below.
            gameVersion= CoouApi.getInstance(mContext).checkAppStatus(app.getApkName(), app.getGameVersion());

            // The button receives every link, the package name and the status, so it can decide
            // its own label and action.
            individual_category_item_download_btn.InitData(app.getAppid(),app.getGameName(),
                    app.getGameIconUrl(),app.getGameSize(),app.getDownloadUrl(),
                    app.getAppstoreUrl(),app.getGoogleUrl(),app.getApkName(),gameVersion);

            String iconUrl=app.getGameIconUrl();
            // Without an icon URL only the gray color is shown; with one, gray is the placeholder
            // while Glide loads and caches the image.
            if(iconUrl == null || iconUrl.equals("")){
                Glide.with(mContext)
                        .load(R.color.gray)
                        .into(individual_category_item_image);
            }else{
                Glide.with(mContext)
                        .load(iconUrl)
                        .placeholder(R.color.gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(individual_category_item_image);
            }
        }
    }

}
