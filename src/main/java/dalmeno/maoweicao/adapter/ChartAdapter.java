/*
 * Backs a ranked list of apps, with one extra position after the data that serves as a footer.
 * Each AppBean becomes a ChartCell showing rank, name, size, tags, icon and a download button.
 * getItemViewType sorts positions into data rows (1), a footer shown when isShow is true (2), or
 * type 0, which getView returns as a hidden view. getViewTypeCount reports 3 so each kind recycles
 * separately. ChartCell is an inner class and reads the adapter's list to decide whether its
 * divider shows.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import dalmeno.maoweicao.custom.HorizontalChartTypeList;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartAdapter extends BaseAdapter {

    public Context mContext;
    public List<AppBean> list = new ArrayList<AppBean>();
    public CustomDialog customDialog;

    public ChartAdapter(Context context) {
        this.mContext = context;

    }

    @Override
    public int getCount() {
        // one extra row for the footer
        return list.size() + 1;

    }

    @Override
    public Object getItem(int i) {
        int index = Integer.valueOf(list.get(i).getAppid());
        return null;
    }

    public List<AppBean> getDataList() {
        return list;
    }

    @Override
    public long getItemId(int position) {


        // The footer position equals the list size and keeps id 0; every other position parses its
        // appid as an integer, so a non-numeric appid throws NumberFormatException. With 5 apps,
        // positions 0-4 get their ids and position 5 gets 0.
        long itemId = 0;

        if (position != getDataList().size()) {
            itemId = Integer.valueOf(list.get(position).getAppid());
        }


        return itemId;
    }


    @Override
    public int getItemViewType(int position) {
        // Example with 5 apps: positions 0-4 are type 1; position 5 is type 2 if isShow is set,
        // otherwise 0 from BaseAdapter.
        if (list != null && position < list.size()) {
            return 1;
        } else if (isShow) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean getIsShow() {
        return isShow;
    }

    /**
     * Whether the footer position is drawn as the no-more view; when false it stays a hidden empty
     * view.
     */
    public boolean isShow = false;

    public String name = "";

    public void SetName(String n) {
        name = n;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        int type = getItemViewType(i);
        switch (type) {
            case 1:

                ChartCell chartHolder = null;
                // The cell itself is stored as the view's tag so a recycled row hands back the
                // same ChartCell.
                if (view == null) {

                    chartHolder = new ChartCell(mContext);

                    view = chartHolder;
                    view.setTag(chartHolder);


                } else {
                    chartHolder = (ChartCell) view.getTag();
                }

                chartHolder.SetIndividualCategoryInfo(i, list.get(i));

                int gameId = Integer.valueOf(list.get(i).getAppid());
                break;
            case 2:

                if (view == null) {
                    // Inflating through the Activity's layout inflater requires mContext to be an
                    // Activity; any other Context makes this cast throw ClassCastException.
                    LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
                    view = layoutInflater.inflate(R.layout.list_nomore_layout, null);
                    IndividualCategoryAdapter.noMoreCell noMoreHolder = new IndividualCategoryAdapter.noMoreCell();
                    view.setTag(noMoreHolder);

                } else {
                    IndividualCategoryAdapter.noMoreCell noMoreHolder = (IndividualCategoryAdapter.noMoreCell) view.getTag();
                }
                break;
            default:

                if (view == null) {
                    LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
                    view = layoutInflater.inflate(R.layout.list_empty_layout, null);

                    view.setVisibility(View.GONE);
                }

                view.setVisibility(View.GONE);


                break;
        }

        return view;
    }


    static class noMoreCell {

    }


    public class ChartCell extends LinearLayout {


        public ImageView chart_item_image;
        public TextView chart_item_rank;
        public TextView chart_item_game_name;
        public TextView chart_item_game_size;
        public View chart_item_departview;
        public CustomIndividualBtn chart_item_custom_download_btn;
        public HorizontalChartTypeList chart_horizontal_type_list;
        public boolean isAddTpe = false;

        public String downloadUrl = "";
        public int gameVersion = -2;

        public ChartCell(Context context) {
            super(context);
            InitView(context);


        }

        public ChartCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }


        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "chart_item_layout"), this);

            chart_item_image = (ImageView) findViewById(ResourceUtil.getId(mContext, "chart_item_image"));
            chart_item_rank = (TextView) findViewById(R.id.chart_item_rank);
            chart_item_game_name = (TextView) findViewById(ResourceUtil.getId(mContext, "chart_item_game_name"));
            chart_item_game_size = (TextView) findViewById(ResourceUtil.getId(mContext, "chart_item_game_size"));

            chart_item_custom_download_btn = (CustomIndividualBtn) findViewById(ResourceUtil.getId(mContext, "chart_item_custom_download_btn"));
            chart_item_departview = (View) findViewById(ResourceUtil.getId(mContext, "chart_item_departview"));

            chart_horizontal_type_list = (HorizontalChartTypeList) findViewById(ResourceUtil.getId(mContext, "chart_horizontal_type_list"));
        }


        public AppBean mAppBean;

        public void SetIndividualCategoryInfo(int position, AppBean individual) {


            mAppBean = null;
            mAppBean = individual;

            // The divider is hidden only where the appid equals the last list entry's, so the
            // final row has no separator; repeated appids would hide it on each matching row.
            if (getDataList().get(getDataList().size() - 1).getAppid().equals(individual.getAppid())) {
                chart_item_departview.setVisibility(View.GONE);
            } else {
                chart_item_departview.setVisibility(View.VISIBLE);
            }

            chart_item_game_name.setText(individual.getGameName());

            chart_item_rank.setText((position+1)+"");
            // Ranks are 1-based: positions 0, 1 and 2 show ranks 1 to 3 in orange, and every later
            // rank is gray.
            if (position==0||position==1||position==2){
                chart_item_rank.setTextColor(Color.rgb(243, 151, 0));
            }else {
                chart_item_rank.setTextColor(Color.rgb(129, 129, 129));
            }

            downloadUrl = individual.getDownloadUrl();
            // CoouApi derives gameVersion from the package name and version, and it is handed to
            // the download button along with the app's fields.
            gameVersion = CoouApi.getInstance(mContext).checkAppStatus(individual.getApkName(), individual.getGameVersion());


            // The button appears when a direct download URL or an app store URL is present; with
            // both empty it is hidden and left uninitialized.
            if (downloadUrl.equals("")&&individual.getAppstoreUrl().equals("")){
                chart_item_custom_download_btn.setVisibility(View.GONE);
            }else {
                chart_item_custom_download_btn.setVisibility(View.VISIBLE);
                chart_item_custom_download_btn.InitData(individual.getAppid(), individual.getGameName(), individual.getGameIconUrl(), individual.getGameSize(), individual.getDownloadUrl(),individual.getAppstoreUrl(),individual.getGoogleUrl(), individual.getApkName(), gameVersion);
            }

            String type = individual.getGameType();
            String size = individual.getGameSize();
            // A non-empty size is parsed as a long and turned into display text by
            // CoouApi.getDataSize; a non-numeric size throws NumberFormatException.
            if (!size.equals("")) {
                chart_item_game_size.setText(CoouApi.getDataSize(Long.valueOf(size).longValue()));
            } else {
                chart_item_game_size.setText("");
            }

            // The tag list is given the new tags and its adapter notified, so a recycled cell
            // drops the previous app's tags.
            chart_horizontal_type_list.SetData(individual.getApptags());
            chart_horizontal_type_list.getAdapter().notifyDataSetChanged();

            String url = individual.getGameIconUrl();

            // Same icon rule as the category list: gray color without a URL, otherwise the URL
            // with a gray placeholder and full disk caching.
            if (url == null || url.equals("")) {

                Glide.with(mContext).load(R.color.gray).into(chart_item_image);

            } else {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.color.gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(chart_item_image);
            }


        }
    }


}
