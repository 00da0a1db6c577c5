/*
 * Feeds a list view with one row per appointment entry in list, plus one extra trailing row after
 * the data. getItemViewType picks the kind of each row. Data rows (type 1) get an
 * IndividualAppointCell that binds an AppointBean. The trailing row becomes a "no more" footer
 * when isShow is true and a hidden placeholder otherwise. The cell's button calls
 * DataHub.OrderApp, and on success it flips the bean's order status between "1" and "0" and
 * restyles the button. list is public and is read on every call, so its contents at draw time
 * decide the rows.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.AppointBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndividualAppointAdapter extends BaseAdapter {
    public Context mContext;
    public CustomDialog customDialog;  //dialog条
    public List<AppointBean> list  = new ArrayList<AppointBean>();
    /**
     * Shown in a row's type label whenever that row's bean has an empty game type.
     */
    public String name="";//专题名（分类名）
    /**
     * Decides whether the trailing row is a visible footer (true) or a hidden placeholder (false).
     */
    public boolean isShow=false;

    public IndividualAppointAdapter(Context context){
        this.mContext = context;
    }


    @Override
    public int getCount() {
        // One row more than the data, e.g. 5 beans give 6 rows, with position 5 as the footer or
        // placeholder.
        return list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for data positions; the trailing position equals list.size(), so list.get
        // would throw IndexOutOfBoundsException there.
        int appid = Integer.valueOf(list.get(position).getAppid());
        return appid;
    }

    public List<AppointBean> getDataList(){
        return this.list;
    }

    @Override
    public long getItemId(int position) {
        long position1=0;
        // The trailing position gets id 0; data rows use their appid string parsed as an int, so
        // two beans with the same appid share an id.
        if(position != getDataList().size()){
            position1 = Integer.valueOf(list.get(position).getAppid());
        }
        return position1;
    }
    @Override
    public int getItemViewType(int position) {
        // Data positions map to 1. The trailing position maps to 2 when isShow is set, and
        // otherwise to BaseAdapter's default 0, which lands in getView's hidden branch.
        return (list == null || position >= list.size())?(isShow?2:super.getItemViewType(position)):1;
    }

    @Override
    public int getViewTypeCount() {
        // Covers types 0, 1 and 2, so the list view only recycles a view into a row of the same
        // kind.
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
                IndividualAppointCell cellView = null;
                // The cell is its own tag, so a recycled view gives back the same cell to rebind.
                if(convertView == null){
                    cellView = new IndividualAppointCell(mContext);
                    convertView = cellView;
                    convertView.setTag(cellView);
                }else{
                    cellView = (IndividualAppointCell)convertView.getTag();

                }
                // Rebinding on every call is needed because a recycled cell still shows the
                // previous row's bean.
                cellView.SetIndividualAppointInfo(list.get(position));

                int appid = Integer.valueOf(list.get(position).getAppid());
                break;
            case 2: // Nomore cell.
                if (convertView == null) {
                    convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.list_nomore_layout, null);

                    IndividualCategoryAdapter.noMoreCell noMoreViewHolder = new IndividualCategoryAdapter.noMoreCell();

                    // The footer has nothing to bind; the empty noMoreCell object only marks the
                    // view.
                    convertView.setTag(noMoreViewHolder);
                } else {
                    IndividualCategoryAdapter.noMoreCell noMoreViewHolder = (IndividualCategoryAdapter.noMoreCell) convertView.getTag();
                }
                break;
            default: // Trailing placeholder, hidden.
                if (convertView == null) {
                    convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.list_empty_layout, null);
                    convertView.setVisibility(View.GONE);
                }
                // Set again outside the null check so that a reused placeholder view also stays
                // hidden.
                convertView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }
    static class noMoreCell{
    }

    /**
     * Non-static so it can read the adapter's mContext, name and list while binding.
     */
    public class IndividualAppointCell extends LinearLayout{
        public String downloadUrl="";
        /**
         * Overwritten on each bind with the result of CoouApi.checkAppStatus; -2 is the value
         * before the first bind.
         */
        public int gameVersion=-2;

        public IndividualAppointCell(Context context){
            super(context);
            InitView(context);
        }
        public IndividualAppointCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }


        void InitView(Context context){
            // Inflates the row layout into this cell itself, so the views found below are its
            // children; resource ids are looked up by name at run time.
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "individual_appoint_list_item"), this);

            individual_appoint_item_image=(ImageView) findViewById(ResourceUtil.getId(mContext, "individual_appoint_item_image"));
            individual_appoint_item_game_name=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_appoint_item_game_name"));
            individual_appoint_item_game_desc=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_appoint_item_game_desc"));
            individual_appoint_item_game_type=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_appoint_item_game_type"));
            individual_appoint_item_game_size=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_appoint_item_game_size"));
            individual_appoint_item_btn=(TextView) findViewById(ResourceUtil.getId(mContext, "individual_appoint_item_btn"));
            individual_appoint_item_departview=findViewById(ResourceUtil.getId(mContext, "individual_appoint_item_departview"));
        }
        public ImageView individual_appoint_item_image;
        public TextView individual_appoint_item_game_name;
        public TextView individual_appoint_item_game_desc;
        public TextView individual_appoint_item_game_type;
        public TextView individual_appoint_item_game_size;
        public TextView individual_appoint_item_btn;
        public View individual_appoint_item_departview;

        /**
         * The bean this cell shows now; orderApp compares against it to detect that the cell was
         * rebound while a request was pending.
         */
        public AppointBean appBean;
        public void SetIndividualAppointInfo(AppointBean app){
            appBean = app;

            // Hides the separator when this bean's appid equals the last bean's appid, so the last
            // row has none; any other bean sharing that appid also loses its separator.
            if(getDataList().get(getDataList().size()-1).getAppid().equals(app.getAppid())){ //最后显示列表条目
                individual_appoint_item_departview.setVisibility(View.GONE);
            }else{
                individual_appoint_item_departview.setVisibility(View.VISIBLE);
            }

            individual_appoint_item_game_name.setText(app.getGameName());
            // The description is rendered from HTML markup rather than shown as plain text.
            individual_appoint_item_game_desc.setText(Html.fromHtml(app.getGameDes().toString()));

            downloadUrl = app.getDownloadUrl();
            String type=app.getGameType();
            // An empty game type falls back to the adapter's name.
            if(type.length()==0){
                individual_appoint_item_game_type.setText(name);
            }else{
                individual_appoint_item_game_type.setText(type);
            }

            gameVersion= CoouApi.getInstance(mContext).checkAppStatus(app.getApkName(), app.getGameVersion());

            // Status "1" gives white text on the "yes" background; any other value gives teal text
            // (0,184,206) on the "no" background.
            if(appBean.getOrder_status().equals("1")){
                individual_appoint_item_btn.setTextColor(Color.rgb(255,255,255));
                individual_appoint_item_btn.setBackgroundResource(R.drawable.personal_appoint_yes_bg);
            }else{
                individual_appoint_item_btn.setTextColor(Color.rgb(0, 184, 206));
                individual_appoint_item_btn.setBackgroundResource(R.drawable.personal_appoint_no_bg);
            }

            // Each bind installs a new listener, so a click always acts on the bean bound last.
            individual_appoint_item_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderApp();
                }
            });

            String iconUrl=app.getGameIconUrl();
            // A null or empty URL loads only the gray color; otherwise the URL loads with gray as
            // the placeholder and Glide's DiskCacheStrategy.ALL disk caching.
            if(iconUrl == null || iconUrl.equals("")){
                Glide.with(mContext)
                        .load(R.color.gray)
                        .into(individual_appoint_item_image);
            }else{
                Glide.with(mContext)
                        .load(iconUrl)
                        .placeholder(R.color.gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(individual_appoint_item_image);
            }
        }

        public void orderApp(){
            // Captured now because appBean changes if the cell is rebound before the server
            // answers.
            final AppointBean bean = appBean;
            DataHub.Instance().OrderApp(mContext, bean.getAppid(), new DataHub.DataHubCallback() {
                @Override
                public void onSuccessObj(JSONObject obj) {
                    // The toggle reads the status at answer time: "1" becomes "0" with a cancel
                    // toast, and any other value becomes "1" with a booked toast.
                    if(bean.getOrder_status().equals("1")){
                        bean.setOrder_status("0");
                        // Restyles only if this cell still shows the same bean; after a rebind,
                        // the old bean's status is still updated but the button keeps its new
                        // bean's look.
                        if(appBean == bean){
                            individual_appoint_item_btn.setTextColor(Color.rgb(0, 184, 206));
                            individual_appoint_item_btn.setBackgroundResource(R.drawable.personal_appoint_no_bg);
                        }
                        Toast.makeText(mContext,"取消预约成功！",Toast.LENGTH_SHORT).show();
                    }else{
                        bean.setOrder_status("1");
                        if(appBean == bean){
                            individual_appoint_item_btn.setTextColor(Color.rgb(255,255,255));
                            individual_appoint_item_btn.setBackgroundResource(R.drawable.personal_appoint_yes_bg);
                        }
                        Toast.makeText(mContext,"预约成功！",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(JSONArray obj) {

                }

                @Override
                public void onFailed(String failedReason) {

                }
            });
        }
    }


}
