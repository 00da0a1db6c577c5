/*
 * Backs a list of users, one row each, followed by a trailing row that is a "no more" footer while
 * isShow is set and a hidden empty view otherwise. Each user row shows the avatar, nickname and
 * description, and a follow button whose look follows the entry's isFollow flag. Tapping the
 * button sends a follow or unfollow request through DataHub, and only a successful reply flips the
 * flag and redraws the list. Tapping the avatar opens PlayerDetailActivity for that user.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.bean.CriticInfoBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionGamerAdapter extends BaseAdapter {

    /**
     * The live list that every method reads; getDataList returns this same object.
     */
    public List<CriticInfoBean>list = new ArrayList<CriticInfoBean>();
    public boolean isShow=false;
    public Context mContext;

    public SuggestionGamerAdapter (Context context){
        this.mContext=context;
    }
    @Override
    public int getCount() {
        // There is one row beyond the list, so 3 users give 4 rows, with position 3 as the
        // trailing row.
        return list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public List<CriticInfoBean> getDataList(){
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        if(list!=null&&position< list.size()){
            return 1;
        }else if(isShow){
            return 2;
        }
        // Only the trailing row reaches here, and only while isShow is false. BaseAdapter gives 0,
        // which getView draws as a hidden empty view.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // There are three kinds, 0, 1 and 2, so recycled views only come back to a row of the same
        // kind and the casts in getView hold.
        return 3;
    }

    public void setIsShow(boolean isShow){
        this.isShow = isShow;
    }
    public boolean getIsShow(){
        return this.isShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        switch (type){
            case 1:
                SuggestionGamerCell cell;
                if(convertView==null){
                    cell = new SuggestionGamerCell(viewGroup.getContext());
                    convertView = cell;
                }else {
                    cell=(SuggestionGamerCell)convertView;
                }
                CriticInfoBean obj = list.get(position);
                cell.SetSuggestionGamerInfo(obj);
                break;
            case 2:
                if(convertView==null){
                    // mContext must be an Activity to reach its layout inflater, otherwise the
                    // cast throws ClassCastException.
                    convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.list_nomore_layout,null);
                    IndividualCategoryAdapter.noMoreCell cell1 = new IndividualCategoryAdapter.noMoreCell ();
                    convertView.setTag(cell1);
                }else {
                    IndividualCategoryAdapter.noMoreCell cell1 = (IndividualCategoryAdapter.noMoreCell)convertView.getTag();
                }
                break;
            default:
                if(convertView==null){
                    convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.list_empty_layout,null);
                    convertView.setVisibility(View.GONE);
                }
                // Kind 0 views are hidden both when inflated and each time they are reused.
                convertView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * User row that is its own holder: InitView inflates concern_item_layout into it and keeps its
     * avatar, texts, follow button and divider.
     */
    public class SuggestionGamerCell extends LinearLayout {

        public CircleImageView concern_item_image;
        public TextView concern_item_name;
        public TextView concern_item_desc;
        public Button concern_item_btn;
        public  View concern_item_departview;

        public SuggestionGamerCell(Context context) {
            super(context);
            InitView(context);
        }
        public SuggestionGamerCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "concern_item_layout"), this);
            concern_item_image=(CircleImageView)findViewById(R.id.concern_item_image);
            concern_item_name=(TextView)findViewById(R.id.concern_item_name);
            concern_item_desc = (TextView)findViewById(R.id.concern_item_desc);
            concern_item_btn=(Button)findViewById(R.id.concern_item_btn);
            concern_item_departview = findViewById(R.id.concern_item_departview);
        }
        public void SetSuggestionGamerInfo(final CriticInfoBean criticInfoBean){
            // Hides the divider on any row whose uid equals the last list entry's uid, so the
            // final row has none. With three users A, B, A, rows 1 and 3 both lose it.
            if(getDataList().get(getDataList().size()-1).getUid().equals(criticInfoBean.getUid())){
                concern_item_departview.setVisibility(GONE);
            }else {
                concern_item_departview.setVisibility(VISIBLE);
            }
            String iconUrl = criticInfoBean.getUserIcon();
            if (iconUrl != null) {
                CoouApi.getInstance(mContext).setNetIcon(mContext, iconUrl, concern_item_image);
            }
            concern_item_name.setText(criticInfoBean.getUserNickname());
            concern_item_desc.setText(criticInfoBean.getUserDesc());
            // getIsFollow must be non-null. "0" shows the not-followed style, and any other value
            // shows the followed one.
            if(criticInfoBean.getIsFollow().equals("0")){
                concern_item_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"concern_item_btn_bg_clicked"));
                concern_item_btn.setTextColor(Color.rgb(0, 184, 206));
                concern_item_btn.setText("关注");
            }else {
                // Of these four calls the last background and color win, so a followed row shows
                // concern_item_btn_bg_normal with white text.
                concern_item_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"concern_item_btn_bg_clicked"));
                concern_item_btn.setTextColor(Color.rgb(0, 184, 206));
                concern_item_btn.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"concern_item_btn_bg_normal"));
                concern_item_btn.setTextColor(Color.rgb(255,255,255));
                concern_item_btn.setText("已关注");
            }
            // A new listener is set on each bind, so it always acts on the bean now bound to this
            // row.
            concern_item_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The flag is read at click time, so "0" sends action "1" and any other value
                    // sends "0". The bean changes only in onSuccessObj, after which
                    // notifyDataSetChanged rebinds the row in its new style. A failed request or a
                    // JSONArray reply leaves the flag and the button as they were.
                    if(criticInfoBean.getIsFollow().equals("0")){
                        DataHub.Instance().ConcernReuqest(mContext, "", "1", criticInfoBean.getUid(), new DataHub.DataHubCallback() {
                            @Override public void onSuccess(JSONArray obj) {

                            }

                            @Override public void onSuccessObj(JSONObject obj) {
                                String result = obj.toString();
                                criticInfoBean.setIsFollow("1");
                                notifyDataSetChanged();

                            }

                            @Override public void onFailed(String failedReason) {

                            }

                        });
                    }else{
                        DataHub.Instance().ConcernReuqest(mContext, "", "0", criticInfoBean.getUid(), new DataHub.DataHubCallback() {
                            @Override public void onSuccess(JSONArray obj) {

                            }

                            @Override public void onSuccessObj(JSONObject obj) {
                                String result = obj.toString();
                                criticInfoBean.setIsFollow("0");
                                notifyDataSetChanged();

                            }

                            @Override public void onFailed(String failedReason) {

                            }

                        });
                    }
                }
            });
            concern_item_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The detail screen receives the nickname, the current follow flag, the uid as
                    // a string under "did" and the icon url under "header".
                    intent.setClass(mContext, PlayerDetailActivity.class);
                    intent.putExtra("nickname", criticInfoBean.getUserNickname());
                    intent.putExtra("is_follow", criticInfoBean.getIsFollow());
                    intent.putExtra("did", criticInfoBean.getUid()+"");
                    intent.putExtra("header", criticInfoBean.getUserIcon());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
