/*
 * Shows detailed search results for an AdapterView: game image, name, type, description and a
 * download button. Each row is a ViewHolder LinearLayout that inflates its layout by name.
 * setResultInfo loads the image with Glide, renders the description as HTML and asks CoouApi for a
 * status code for the game. It then passes that code and the bean's download fields to
 * CustomSearchBtn.InitData. getItem and getItemId both expose the row's appid as a number.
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
import dalmeno.maoweicao.bean.SearchResultBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.custom.CustomSearchBtn;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultDetailAdapter extends BaseAdapter {

    /**
     * Serves as both the Glide context and the context for resource lookups and the CoouApi
     * instance.
     */
    public Activity mContext;
    public List<SearchResultBean> list = new ArrayList<>();
    public CustomDialog customDialog;

    public SearchResultDetailAdapter(Activity context, List<SearchResultBean> mlist) {
        this.mContext = context;
        this.list = mlist;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Parses the appid string to an Integer; an appid that is not numeric makes
        // Integer.valueOf throw NumberFormatException.
        int appid = Integer.valueOf(list.get(position).getAppid());
        return appid;
    }

    @Override
    public long getItemId(int position) {
        // The same parsed appid, widened to long, serves as the stable row id.
        int appid = Integer.valueOf(list.get(position).getAppid());
        return appid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder is the row view itself and is set as its own tag, so a recycled
            // convertView leads back to it.
            viewHolder = new ViewHolder(mContext);
            convertView = viewHolder;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setResultInfo(list.get(position));
        return convertView;
    }

    public class ViewHolder extends LinearLayout {
        public ViewHolder(Context context) {
            super(context);
            InitView(context);
        }

        public ViewHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        public ImageView search_result_detail_item_game_img;
        public TextView search_result_detail_item_game_name;
        public TextView search_result_detail_item_game_type;
        public TextView search_result_detail_item_game_desc;
        public CustomSearchBtn search_result_detail_item_download_btn;
        public SearchResultBean searchResultBean;

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "search_result_detail_item_layout"), this);
            search_result_detail_item_game_img = (ImageView) findViewById(ResourceUtil.getId(context, "search_result_detail_item_game_img"));
            search_result_detail_item_game_name = (TextView) findViewById(ResourceUtil.getId(mContext, "search_result_detail_item_game_name"));
            search_result_detail_item_game_type = (TextView) findViewById(ResourceUtil.getId(mContext, "search_result_detail_item_game_type"));
            search_result_detail_item_game_desc = (TextView) findViewById(ResourceUtil.getId(mContext, "search_result_detail_item_game_desc"));
            search_result_detail_item_download_btn = (CustomSearchBtn) findViewById(ResourceUtil.getId(mContext, "search_result_detail_item_download_btn"));
        }

        /**
         * Copies of the bound bean's values, overwritten on each setResultInfo; gameVersion keeps
         * -2 until the first bind.
         */
        public String downloadUrl = "";
        public int gameVersion = -2;
        public String gameSize = "";

        public void setResultInfo(SearchResultBean bean) {
            searchResultBean = bean;
            // Concatenating with "" turns the size into a string whatever its numeric type.
            gameSize = "" + bean.getGameSize();
            downloadUrl = bean.getGameDownloadUrl();
            String imageUrl = bean.getGameImage();
            // A null or empty image URL loads the bundled placeholder icon instead of a network
            // image.
            if (imageUrl == null || imageUrl.equals("")) {
                Glide.with(mContext).load(R.mipmap.personal_login_temp_icon).into(search_result_detail_item_game_img);
            } else {
                // DiskCacheStrategy.ALL makes Glide cache both the source image and the resized
                // result on disk.
                Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(search_result_detail_item_game_img);
            }
            search_result_detail_item_game_name.setText(bean.getGameName());
            search_result_detail_item_game_type.setText(bean.getGameType());
            // Html.fromHtml renders the description's markup as styled text.
            search_result_detail_item_game_desc.setText(Html.fromHtml(bean.getGameDesc()));
            // The status code from CoouApi is stored on the holder and then passed as the last
            // argument to the download button.
            this.gameVersion = CoouApi.getInstance(mContext).checkAppStatus(bean.getApkName(), bean.getGameVersion());
            search_result_detail_item_download_btn.InitData(bean.getAppid(), bean.getGameName(), bean.getGameImage(), "" + bean.getGameSize(), bean.getGameDownloadUrl(), bean.getAppStoreUrl(), bean.getGoogleUrl(), bean.getApkName(), gameVersion);
        }
    }
}
