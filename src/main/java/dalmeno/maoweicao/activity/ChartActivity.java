/*
 * Shows the ranking chart: a horizontal row of nations, a type selector and an app list for the
 * chosen type. getChartTypes loads the nations into Data. updateView(nation, type) is the one path
 * that syncs the selected nation, the selector and the list. It runs first with (0, 0), then from
 * nationChanger with the type reset to 0, and from typeChange. Both selectors report back through
 * the listener interfaces implemented here.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.ChartHeaderView;
import dalmeno.maoweicao.bean.NationBean;
import dalmeno.maoweicao.custom.ChartAppListView;
import dalmeno.maoweicao.custom.ChartFourView;
import dalmeno.maoweicao.custom.ChartThreeView;
import dalmeno.maoweicao.custom.HorizontalNationList;
import dalmeno.maoweicao.util.DataHub;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：排行榜界面
 */
public class ChartActivity extends Activity implements HorizontalNationList.NationListener, ChartThreeView.Typelistener{

    public Activity mContext;
    public ImageView chart_back;
    public HorizontalNationList horizontal_nation_list;
    public ChartThreeView chart_three_view;
    public ChartFourView chart_four_view;
    public ChartAppListView chart_app_listview;
    public int nationPosition = 0;
    public int typePosition = 0;
    /**
     * Data stays empty until the chart types arrive, then is replaced as a whole by the parsed
     * list; updateView reads nations from it by index.
     */
    public ArrayList<NationBean> Data = new ArrayList<>();
    public ChartHeaderView chart_header;
    public ChartAppListView chart_applistview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_layout);
        mContext = this;

        initView();
    }

    public void initView() {
        chart_back = (ImageView) findViewById(R.id.chart_back);
        horizontal_nation_list = (HorizontalNationList) findViewById(R.id.horizontal_nation_list);
        chart_three_view = (ChartThreeView) findViewById(R.id.chart_three_view);
        chart_four_view = (ChartFourView) findViewById(R.id.chart_four_view);
        chart_applistview = (ChartAppListView) findViewById(R.id.chart_applistview);

        getChartTypes();
        horizontal_nation_list.setNationListener(this);

        chart_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
    }

    public void getChartTypes() {
        DataHub.Instance().GetChartTypes(mContext, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                try {
                    // The response must hold a "data" array. A missing key or a bad item throws a
                    // JSONException, which ends the whole parse and leaves Data and the nation row
                    // unchanged.
                    JSONArray NationArray = obj.getJSONArray("data");
                    if (NationArray == null || NationArray.length() == 0) return;
                    ArrayList<NationBean> NationData = new ArrayList<>();
                    for (int idx = 0; idx < NationArray.length(); idx++) {
                        JSONObject appointItemJSON = NationArray.getJSONObject(idx);
                        NationBean item = new NationBean();
                        item.ParseJSONObject(appointItemJSON);
                        NationData.add(item);
                    }
                    // Data is assigned before updateView, since updateView reads
                    // Data.get(position).
                    Data = NationData;

                    horizontal_nation_list.SetData(NationData);
                    // The first nation and its first type are selected as soon as the data
                    // arrives.
                    updateView(0,0);
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * 更新国籍选择及类型选择的状态,以及内容
     */
    public void updateView(int position,int typeChange){
        horizontal_nation_list.setSelectPosition(position);
        // Exactly three sub-types use the three-option view. Any other count, for example 2 or 4,
        // uses the four-option view, and the unused view is hidden.
        if (Data.get(position).getSubType().size() == 3){
            chart_three_view.setVisibility(View.VISIBLE);
            chart_three_view.setData(Data.get(position).getSubType());
            chart_three_view.updateData(typeChange);
            chart_three_view.setTypelistener(this);
            chart_three_view.setNationLocation(position);
            chart_four_view.setVisibility(View.GONE);
        }else{
            chart_three_view.setVisibility(View.GONE);
            chart_four_view.setVisibility(View.VISIBLE);
            chart_four_view.setData(Data.get(position).getSubType());
            chart_four_view.setNationLocation(position);
            chart_four_view.setTypelistener(this);
            chart_four_view.updateData(typeChange);
        }

        // The list is cleared, given the "id" of the chosen sub-type, marked as not loaded and
        // reset before initData, so it loads the new type from the start. The type index must lie
        // within the nation's sub-type list.
        chart_applistview.get_adapter().getDataList().clear();
        chart_applistview.setType_id(Data.get(position).getSubType().get(typeChange).get("id"));
        chart_applistview._dataLoaded = false;
        chart_applistview.ResetInit();
        chart_applistview.initData();
        chart_applistview.BindDownloadNotificationReceiver();
        chart_applistview.get_adapter().notifyDataSetChanged();

    }

    @Override
    public void nationChanger(int position) {
        // Switching nation always resets the type selection to the first sub-type.
        updateView(position,0);

    }

    @Override
    public void typeChange(int nation, int position) {
        updateView(nation,position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The download receiver is bound again and the rows are redrawn each time the screen comes
        // back.
        chart_applistview.BindDownloadNotificationReceiver();
        chart_applistview.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        // Glide's memory cache is cleared before super.onStop whenever the screen leaves view.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
