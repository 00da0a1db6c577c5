/*
 * Backs a list of suggested games in which each entry becomes a game row or an ad row, followed by
 * one extra trailing row. getItemViewType picks the kind: an entry whose is_add is "1" gets an ad
 * cell, and any other non-null is_add gets a game cell. The trailing row is a "no more" footer
 * when isShow is set, and a hidden empty view otherwise. getView builds or reuses the cell for
 * that kind and binds the entry, and game rows also look up a download task by app id. Closing an
 * ad row moves its entry out of the list into AdStorage and redraws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.AdStorage;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.custom.CustomSuggestionBtn;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter {
    private Context mContext;
    private List<SuggestionGameBean> list = new ArrayList<SuggestionGameBean>();
    public boolean isShow = false;
    public CustomDialog customDialog;

    public SuggestionAdapter(Context context) {
        mContext = context;
    }

    /**
     * Hands out the adapter's own list object, so entries added or removed through it are exactly
     * what getCount and getView read.
     */
    public List<SuggestionGameBean> getDataList() {
        return list;
    }

    @Override
    public int getCount() {
        // There is one row more than the list holds, and the last position, list.size(), is the
        // trailing row. For example, 5 entries give 6 rows, with position 5 as the footer or
        // hidden row.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null && position < list.size()) {
            if (list.get(position).getIs_add() != null) {
                return list.get(position).getIs_add().equals("1") ? 3 : 1;
            }
        } else if (isShow) {
            return 2;
        }
        // Reached for a list entry whose is_add is null, and for the trailing row while isShow is
        // false. BaseAdapter returns 0 here, which getView draws as a hidden empty view.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // There are four kinds, 0 to 3, so the list view recycles each kind only into rows of the
        // same kind, which keeps the casts in getView valid.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position != list.size()) {
            // The app id string is parsed as a decimal int, so "1024" gives id 1024, and a
            // non-numeric id throws NumberFormatException. The trailing row gets id 0.
            int appId = Integer.valueOf(list.get(position).getAppid());
            return appId;
        }
        return 0l;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean getIsShow() {
        return this.isShow;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                SuggestionListCell cell;
                if (convertView == null) {
                    cell = new SuggestionListCell(parent.getContext());
                    convertView = cell;
                } else {
                    cell = (SuggestionListCell) convertView;
                }
                cell.SetSuggestionInfo(list.get(position));
                // The download task is looked up under the parsed id turned back into a string, so
                // "0042" is looked up as "42". SetDownloadTaskInfo is called only when a task
                // exists.
                int appId = Integer.valueOf(list.get(position).getAppid());
                TKDownloadTask task = TKDownloadManager.Instance().getTaskById("" + appId);
                if (task != null) {
                    cell.SetDownloadTaskInfo(task);
                }
                break;
            case 2:
                if (convertView == null) {
                    // The footer is inflated through the activity's layout inflater, so mContext
                    // must be an Activity here or the cast throws ClassCastException. The
                    // noMoreCell tag stays on the view for reuse.
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_nomore_layout, null);
                    IndividualCategoryAdapter.noMoreCell cell1 = new IndividualCategoryAdapter.noMoreCell();
                    convertView.setTag(cell1);
                } else {
                    IndividualCategoryAdapter.noMoreCell cell1 = (IndividualCategoryAdapter.noMoreCell) convertView.getTag();
                }
                convertView.setClickable(false);
                break;
            case 3:
                SuggestionAdListCell adcell;
                if (convertView == null) {
                    adcell = new SuggestionAdListCell(parent.getContext());
                    convertView = adcell;
                    // The ad cell is stored as its own tag, so a recycled ad row is recovered
                    // through getTag.
                    convertView.setTag(adcell);
                } else {
                    adcell = (SuggestionAdListCell)convertView.getTag();
                }
                adcell.setAdInfo(list.get(position), position);
                break;
            default:
                if (convertView == null) {
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_empty_layout, null);
                    // Kind 0 views are set GONE when first inflated and again each time they are
                    // reused, so entries with a null is_add, and the trailing row while isShow is
                    // false, stay hidden.
                    convertView.setVisibility(View.GONE);
                }
                convertView.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Game row that is its own holder: InitView inflates suggestion_list_item into it and keeps
     * references to its icon, picture, texts, star and comment icons, and download button.
     */
    public class SuggestionListCell extends LinearLayout {

        public ImageView gameIcon;
        public TextView  gameName;
        public ImageView gamePic;
        public TextView gameDesc;
        public TextView gameDate;
        public CustomSuggestionBtn suggestion_custom_btn;
        public TextView suggestion_list_item_comment;
        public TextView suggestion_list_item_score;
        public ImageView suggestion_item_star;
        public ImageView suggestion_item_comment;
        public SuggestionGameBean gameBean;
        public String gameSize="";
        public String downloadUrl="";
        public int gameVersion=-3;

        public SuggestionListCell(Context context) {
            super(context);
            InitView(context);
        }

        public SuggestionListCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "suggestion_list_item"), this);
            gameIcon = (ImageView) findViewById(R.id.suggestionlist_item_icon);
            gameDate = (TextView) findViewById(R.id.suggestionlist_item_date);
            gameName = (TextView) findViewById(R.id.suggestionlist_item_name);
            gamePic = (ImageView) findViewById(R.id.suggestionlist_item_img);
            gameDesc = (TextView) findViewById(R.id.suggestionlist_item_desc);
            gameDesc = (TextView) findViewById(R.id.suggestionlist_item_desc);
            suggestion_custom_btn = (CustomSuggestionBtn)findViewById(R.id.suggestion_custom_btn);
            suggestion_list_item_comment = (TextView)findViewById(R.id.suggestion_list_item_comment);
            suggestion_list_item_score = (TextView)findViewById(R.id.suggestion_list_item_score);
            suggestion_item_star = (ImageView)findViewById(R.id.suggestion_item_star);
            suggestion_item_comment = (ImageView)findViewById(R.id.suggestion_item_comment);
        }

        public void SetDownloadTaskInfo(TKDownloadTask task) {
        }

        public void SetSuggestionInfo(final SuggestionGameBean obj) {
            gameBean = obj;
            downloadUrl=obj.getDownloadUrl();
            // The status that CoouApi's checkAppStatus computes from the apk name and version is
            // kept in gameVersion, replacing its initial -3, and is passed on to the download
            // button.
            gameVersion= CoouApi.getInstance(mContext).checkAppStatus(gameBean.getApkName(),gameBean.getGameVersion());
            // getGameSize must be non-null. An empty size is passed to the button as an empty
            // string, and any other size is passed as it is.
            if(obj.getGameSize().equals("")){
                suggestion_custom_btn.InitData(obj.getAppid(),obj.getGameName(),obj.getIconUrl(),"",obj.getDownloadUrl(),obj.getAppleStoreUrl(),obj.getGoogleUrl(),obj.getApkName(),gameVersion);
            }else {
                suggestion_custom_btn.InitData(obj.getAppid(),obj.getGameName(),obj.getIconUrl(),obj.getGameSize(),obj.getDownloadUrl(),obj.getAppleStoreUrl(),obj.getGoogleUrl(),obj.getApkName(),gameVersion);
            }



            String iconUrl = obj.getIconUrl();
            if (iconUrl != null && !iconUrl.equals("")) {
                // A missing icon url loads the gray color resource instead, so a recycled row does
                // not keep the previous game's icon. With a url, gray is the placeholder while
                // Glide loads and caches on disk.
                Glide.with(mContext).load(iconUrl).placeholder(R.color.gray).diskCacheStrategy(DiskCacheStrategy.ALL).into(gameIcon);
            }else {
                Glide.with(mContext).load(R.color.gray).into(gameIcon);
            }
            String imageUrl = obj.getPicUrl();
            if (imageUrl != null && !imageUrl.equals("")) {
                Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(gamePic);
            }

            // stars and comments must be non-null. The literal "0" draws the gray icon with gray
            // text rgb(176,176,176), and any other value draws the colored icon with
            // rgb(0,184,206) text.
            if(obj.stars.equals("0")){
                suggestion_item_star.setImageResource(R.mipmap.suggestion_item_fav_icon_gray);
                suggestion_list_item_score.setTextColor(Color.rgb(176, 176, 176));
            }else {
                suggestion_item_star.setImageResource(R.mipmap.suggestion_item_fav_icon);
                suggestion_list_item_score.setTextColor(Color.rgb(0, 184, 206));
            }

            if(obj.comments.equals("0")){
                suggestion_item_comment.setImageResource(R.mipmap.suggestion_item_comment_gray);
                suggestion_list_item_comment.setTextColor(Color.rgb(176, 176, 176));
            }else {
                suggestion_list_item_comment.setTextColor(Color.rgb(0, 184, 206));
                suggestion_item_comment.setImageResource(R.mipmap.suggestion_item_comment);
            }


            suggestion_list_item_score.setText(obj.stars);
            suggestion_list_item_comment.setText(obj.comments);
            gameDate.setText(obj.gameDate);
            gameName.setText(obj.gameName);

            // The description is parsed as HTML, so its markup renders as styled text rather than
            // as raw tags.
            gameDesc.setText(Html.fromHtml(obj.gameDesc));

            // The task may be null. It is handed on only when the entry has a non-empty download
            // url, and getDownloadUrl must be non-null.
            TKDownloadTask task = TKDownloadManager.Instance().getTaskById(obj.getAppid());
            if(!obj.getDownloadUrl().equals("")){

                SetDownloadTaskInfo(task);
            }

        }
    }


    public class SuggestionAdListCell extends LinearLayout {
        public ImageView ad_item_bg;
        public RelativeLayout ad_item_close_layout;

        public SuggestionAdListCell(Context context) {
            super(context);
            InitView(context);
        }

        public SuggestionAdListCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "ad_item_layout"), this);
            ad_item_bg = (ImageView)findViewById(R.id.ad_item_bg);
            ad_item_close_layout = (RelativeLayout)findViewById(R.id.ad_item_close_layout);
        }

        public void setAdInfo(SuggestionGameBean obj,final int position){
            String path = obj.getPicUrl();
            if(ad_item_bg==null){
                ad_item_bg = (ImageView)findViewById(R.id.ad_item_bg);
            }
            if (path != null && !path.equals("")) {
                Glide.with(mContext).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).into(ad_item_bg);
            }else {
                Glide.with(mContext).load(R.color.gray).into(ad_item_bg);
            }
            path = obj.getIconUrl();
            notifyDataSetChanged();
            // The listener is replaced on every bind, so it holds the position from the latest
            // bind. After the removal, later entries shift up one position before the redraw.
            ad_item_close_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SuggestionGameBean adObj = list.get(position);
                    AdStorage.getInstance(mContext).getListData().add(adObj);
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

}
