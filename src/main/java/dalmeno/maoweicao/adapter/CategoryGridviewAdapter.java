/*
 * Fills a grid of CategoryGameBean cells. Each cell shows an icon loaded through Glide, the name,
 * a formatted size, a normalised download count, and a CustomCategoryBtn set up with the bean's
 * download data. The button also gets an install status from CoouApi.checkAppStatus. getItem and
 * getItemId both return the bean's appid parsed as an integer, and getPosition maps an appid
 * string back to a row. Download count text is rewritten with getString, which removes the first
 * occurrence of a marker string.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.CategoryGameBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomCategoryBtn;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.util.ResourceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CategoryGridviewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public CustomDialog customDialog;
    public Context mContext;
    /**
     * Filled by callers through getDataList, which returns this same list.
     */
    public List<CategoryGameBean> mCategoryGameList = new ArrayList<CategoryGameBean>();


    public CategoryGridviewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCategoryGameList.size();
    }

    @Override
    public Object getItem(int position) {
        // The appid must be a numeric string, because Integer.valueOf throws on anything else.
        int appid = Integer.valueOf(mCategoryGameList.get(position).getAppid());
        return appid;
    }

    @Override
    public long getItemId(int position) {
        int appid = Integer.valueOf(mCategoryGameList.get(position).getAppid());
        return appid;
    }

    /**
     * A linear scan that keeps the last matching index. It returns 0 when nothing matches, which
     * is the same value as a match on the first row.
     */
    public int getPosition(String appid) {
        int position = 0;
        for (int i = 0; i < mCategoryGameList.size(); i++) {
            if (mCategoryGameList.get(i).getAppid().equals(appid)) {
                position = i;
            }

        }
        return position;
    }

    public List<CategoryGameBean> getDataList() {
        return mCategoryGameList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryGridCell cell;
        // Only CategoryGridCell views are created here, so a recycled view can be cast back.
        if (convertView == null) {
            cell = new CategoryGridCell(mContext);
            convertView = cell;
        } else {
            cell = (CategoryGridCell) convertView;
        }
        int appid = Integer.valueOf(mCategoryGameList.get(position).getAppid());
        cell.setCategoryInfo(mCategoryGameList.get(position));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
    }





    public class CategoryGridCell extends LinearLayout {
        public ImageView gameImage;
        public CustomCategoryBtn category_grid_game_download_btn;
        public TextView gameName, gameSize, gameDownloadNum;
        public CategoryGameBean categoryGameBean;
        /**
         * Holds -2 until setCategoryInfo replaces it with the checkAppStatus result.
         */
        public int gameVersion = -2;
        private int _appid;

        public CategoryGridCell(Context context) {
            super(context);
            InitView(context);
        }

        public CategoryGridCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "category_grid_item"), this);
            gameImage = (ImageView) findViewById(ResourceUtil.getId(mContext, "category_grid_img"));
            gameName = (TextView) findViewById(ResourceUtil.getId(mContext, "category_grid_game_name"));
            gameSize = (TextView) findViewById(ResourceUtil.getId(mContext, "category_grid_game_size"));
            gameDownloadNum = (TextView) findViewById(ResourceUtil.getId(mContext, "category_grid_game_download_num"));
            category_grid_game_download_btn = (CustomCategoryBtn) findViewById(ResourceUtil.getId(mContext,
                    "category_grid_game_download_btn"));

        }

        public void setCategoryInfo(CategoryGameBean bean) {
            // The status is worked out from the apk name and version and passed on to the download
            // button.
            gameVersion = CoouApi.getInstance(mContext).checkAppStatus(bean.getApkName(), bean.getGameVersion());
            category_grid_game_download_btn.InitData(bean.getAppid(), bean.getGameName(), bean.getGameImageUrl(),
                    bean.getGameSize(), bean.getDownloadUrl(), bean.getAppStoreUrl(), bean.getGoogleUrl(),
                    bean.getApkName(), gameVersion);
            categoryGameBean = bean;
            // The appid must parse as an int; Integer.parseInt throws on anything else.
            _appid = Integer.parseInt(bean.getAppid());

            gameName.setText(bean.getGameName());
            if (!bean.getGameSize().equals("")) {
                long intSize = Long.valueOf(bean.getGameSize());
                gameSize.setText(CoouApi.getDataSize(intSize));
            }
            // The size text is set again here with getIntDataSize. A null or empty size shows as
            // 0.
            long intSize = 0;
            if (bean.getGameSize() != null && bean.getGameSize().length() > 0) {
                intSize = Long.valueOf(bean.getGameSize());
            }
            gameSize.setText(CoouApi.getIntDataSize(intSize));

            String downloadNum = bean.getDownloadNum();
            // Removes "次" and then "下载", so the suffix added below is not doubled. For example,
            // "12万次下载" becomes "12万" and is shown as "12万下载".
            if (downloadNum.contains("次")) {
                downloadNum = getString(downloadNum, "次");
            }
            if (downloadNum.contains("下载")) {
                downloadNum = getString(downloadNum, "下载");
            }
            if (downloadNum.contains("万")) {
                // The part before 万 must be an integer. Values above 9999 are turned into 亿 with
                // one decimal; for example, 25000万 becomes 2.5 and then "2.5亿".
                if (Integer.valueOf(getString(downloadNum, "万").trim()) > 9999) {
                    DecimalFormat formater = new DecimalFormat("####.0");
                    float newDownloadNum = (float) Integer.valueOf(getString(downloadNum, "万").trim()) / 10000;
                    downloadNum = formater.format(newDownloadNum) + "亿";
                }
            }
            gameDownloadNum.setText(downloadNum + "下载");

            final String iconUrl = bean.getGameImageUrl();
            // A null URL loads the gray colour itself. Otherwise the gray colour is a placeholder
            // while Glide loads the icon and caches it on disk.
            if (iconUrl != null) {
            	Glide
                .with(mContext)
                .load(iconUrl)
                .placeholder(R.color.gray).diskCacheStrategy(DiskCacheStrategy.ALL).into(gameImage);
            } else {
            	Glide
                .with(mContext)
                .load(R.color.gray).into(gameImage);
            }

        }


    }

    /**
     * Removes the first occurrence of content from value; for example, ("3万次", "次") gives "3万".
     * content must be present, because an indexOf of -1 makes substring throw, so callers check
     * contains first.
     */
    public String getString(String value, String content) {
        int i, j;
        i = value.indexOf(content);
        j = content.length();
        int len = value.length();
        String t = value.substring(0, i) + value.substring(i + j, len);
        return t;
    }
}
