/*
 * Shows a user's favourited games in a ListView, plus one trailing row that is either a no-more
 * footer or a hidden placeholder, depending on isShow. Data rows are PersonalFavDetailCell views
 * that show name, type and icon, and a cancel-favourite icon. Each also sets up a download button
 * from the app's install status reported by CoouApi. Cancelling sends the request through DataHub
 * and drops the row locally at once, without waiting for the reply. It notifies the
 * NoCollectListener when the last favourite is gone.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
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
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomIndividualBtn;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalFavDetailAdapter extends BaseAdapter {
    public List<SuggestionGameBean> list = new ArrayList<>();
    public Context mContext;
    public NoCollectListener noCollectListener;
    public boolean isShow = false;

    public PersonalFavDetailAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Always one more than the data size: the row at index size is the trailing footer or
        // placeholder, so an empty list still yields one row.
        return getDataList().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    public List<SuggestionGameBean> getDataList() {
        return list;
    }


    public void setNoCollectListener(NoCollectListener mNoCollectListener) {
        noCollectListener = mNoCollectListener;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        // The trailing row has no bean and gets id 0; data rows parse appid as a long, so a
        // non-numeric appid throws NumberFormatException.
        if (position != getDataList().size()) {
            id = Long.valueOf(getDataList().get(position).getAppid());
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        // Positions past the data (only the trailing one) get TYPE_LOADMORE when isShow is set,
        // else BaseAdapter's default type 0, which getView draws as a hidden view.
        if (list == null || position >= list.size()) {
            if (this.isShow) {
                type = TYPE_LOADMORE;
            } else {
                type = super.getItemViewType(position);
            }
        } else {
            type = TYPE_LIST;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Three types cover 0 (hidden placeholder), 1 (data) and 2 (footer); ListView needs every
        // returned type to be below this count.
        return 3;
    }

    public static final int TYPE_LIST = 1;
    private static final int TYPE_LOADMORE = 2;

    public void setIsShow(boolean isShow) {
        // Changes only the flag; the trailing row switches type the next time the list asks for
        // its views.
        this.isShow = isShow;
    }

    public boolean getIsShow() {
        return isShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_LIST: {
                final PersonalFavDetailCell individualCell;
                int color = 0;
                // Recycled views come from a pool kept per view type, so a non-null convertView
                // here is a PersonalFavDetailCell tagged with itself.
                if (convertView == null) {
                    individualCell = new PersonalFavDetailCell(mContext);
                    convertView = individualCell;
                    convertView.setTag(individualCell);
                } else {
                    individualCell = (PersonalFavDetailCell) convertView.getTag();
                }
                individualCell.setFavInfo(list.get(position), position);
                color = Integer.valueOf(list.get(position).getAppid());
            }
            break;
            case TYPE_LOADMORE: {
                if (convertView == null) {
                    // Casting mContext to Activity requires that the adapter was built with an
                    // Activity; the footer is tagged with a noMoreCell holder from
                    // IndividualCategoryAdapter.
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_nomore_layout, null);
                    IndividualCategoryAdapter.noMoreCell holder = new IndividualCategoryAdapter.noMoreCell();
                    convertView.setTag(holder);
                } else {
                    IndividualCategoryAdapter.noMoreCell holder = (IndividualCategoryAdapter.noMoreCell) convertView.getTag();
                }

            }
            break;

            default: {
                if (convertView == null) {
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_empty_layout, null);

                    convertView.setVisibility(View.GONE);
                }
                // Set on every call, not only on creation, so a recycled placeholder stays hidden.
                convertView.setVisibility(View.GONE);
            }
            break;
        }
        return convertView;
    }

    public class PersonalFavDetailCell extends LinearLayout {
        public ImageView personal_fav_detail_game_image;//游戏图片
        public TextView personal_fav_detail_game_name;//游戏名称
        public TextView personal_fav_detail_game_type;//游戏类型
        public ImageView personal_fav_detail_cancel_fav_btn;//取消收藏
        public View personal_fav_detail_departview;//分割线
        public CustomIndividualBtn personal_fav_detail_download_btn;//下载按钮
        public String downloadUrl = "";
        /**
         * Starts at -2 and is replaced in setFavInfo by CoouApi's status for the bound game.
         */
        public int gameVersion = -2;
        public SuggestionGameBean suggestionGameBean;

        public PersonalFavDetailCell(Context context) {
            super(context);
            InitView(context);

        }

        public PersonalFavDetailCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "personal_fav_detail_list_item"), this);
            personal_fav_detail_game_image = (ImageView) findViewById(ResourceUtil.getId(context, "personal_fav_detail_game_image"));
            personal_fav_detail_game_name = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_fav_detail_game_name"));
            personal_fav_detail_game_type = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_fav_detail_game_type"));
            personal_fav_detail_cancel_fav_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_fav_detail_cancel_fav_btn"));
            personal_fav_detail_departview = findViewById(ResourceUtil.getId(mContext, "personal_fav_detail_departview"));
            personal_fav_detail_download_btn = (CustomIndividualBtn) findViewById(ResourceUtil.getId(mContext, "personal_fav_detail_download_btn"));
        }

        public void setFavInfo(final SuggestionGameBean bean, final int position) {
            downloadUrl = bean.getDownloadUrl();
            suggestionGameBean = bean;
            // The last data row hides its divider; e.g. with 4 favourites, position 3 shows none.
            if (position == (getDataList().size() - 1)) {
                personal_fav_detail_departview.setVisibility(View.GONE);
            } else {
                personal_fav_detail_departview.setVisibility(View.VISIBLE);
            }
            personal_fav_detail_game_name.setText(bean.getGameName());
            personal_fav_detail_game_type.setText(bean.getGametypes());
            // The status comes from the package name and version and is passed, with the bean's
            // store and download URLs, to set up the download button.
            gameVersion = CoouApi.getInstance(mContext).checkAppStatus(bean.getApkName(), bean.getGameVersion());
            personal_fav_detail_download_btn.InitData(bean.getAppid(), bean.getGameName(), bean.getIconUrl(),
                    bean.getGameSize(), bean.getDownloadUrl(), bean.getAppleStoreUrl(), bean.getGoogleUrl(),
                    bean.getApkName(), gameVersion);

            String iconUrl = bean.getIconUrl();
            // A null or empty icon URL falls back to a bundled placeholder; real URLs load through
            // Glide with DiskCacheStrategy.ALL disk caching.
            if (iconUrl == null || iconUrl.equals("")) {
                Glide.with(mContext).load(R.mipmap.personal_login_temp_icon).into(personal_fav_detail_game_image);
            } else {
                Glide.with(mContext).load(iconUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(personal_fav_detail_game_image);
            }
            personal_fav_detail_cancel_fav_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server request is fired first, but the row is removed right away using
                    // the position captured at bind time, so the list does not depend on the
                    // reply.
                    cancelCollectGame(bean.getAppid());
                    list.remove(position);
                    if (list.size() == 0) {
                        noCollectListener.withoutData();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Only logs the outcome, and the array-form success callback does nothing; on failure the row
     * has already been removed from the list.
     */
    public void cancelCollectGame(final String appid) {
        DataHub.Instance().CancellCollectGame(mContext, appid, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onSuccessObj(JSONObject obj) {
                DalmenoLog.d("取消收藏成功");

            }

            @Override
            public void onFailed(String failedReason) {
                DalmenoLog.d("取消收藏失败" + failedReason);
            }
        });
    }

    //没有收藏时的回调接口
    public interface NoCollectListener {
        /**
         * Called from the cancel handler right after the removal that empties the list, before
         * notifyDataSetChanged.
         */
        void withoutData();
    }

}
