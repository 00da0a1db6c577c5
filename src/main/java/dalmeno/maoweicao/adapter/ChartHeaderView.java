/*
 * Picks one of two sub-views to show, depending on how many subtypes the nations carry. SetData
 * parses the JSON's "data" array into NationBean objects. initData then shows ChartFourView when
 * the first nation has exactly four subtypes and ChartThreeView otherwise, filled from the nation
 * at localPosition. Callers must call SetData before initData; the call made during construction
 * finds no list and changes nothing.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.NationBean;
import dalmeno.maoweicao.custom.ChartFourView;
import dalmeno.maoweicao.custom.ChartThreeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartHeaderView extends LinearLayout {

    public Context mContext;
    public ChartFourView chart_header_four_view;
    public ChartThreeView chart_header_three_view;
    public int localPosition = 0;
    public List<NationBean> nationList;

    public ChartHeaderView(Context context) {
        super(context);
        initView(context);
        // mContext is assigned after initView, so it is still null while the layout inflates;
        // initView works from the context parameter instead.
        this.mContext = context;
    }

    public ChartHeaderView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initView(context);
        this.mContext = context;

    }

    private void initView(Context context) {
        View.inflate(context, R.layout.chart_header_layout, this);
        chart_header_four_view = (ChartFourView) findViewById(R.id.chart_header_four_view);
        chart_header_three_view = (ChartThreeView) findViewById(R.id.chart_header_three_view);
        initData();

    }


    public void SetData(JSONObject jsonObject) {

        try {
            List<NationBean> list = new ArrayList<NationBean>();
            JSONArray arr = jsonObject.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                NationBean nation = new NationBean();
                nation.ParseJSONObject(arr.getJSONObject(i));
                list.add(nation);
            }

            // The list is replaced only after every element has parsed. A JSONException leaves the
            // previous nationList in place and only prints the stack trace.
            nationList = list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void initData() {
        // nothing to show until SetData has supplied the nations
        if (nationList == null || nationList.isEmpty()) {
            return;
        }

        // The view choice follows the first nation's subtype count while the data comes from
        // localPosition, which must be a valid index into nationList.
        if (nationList.get(0).getSubType().size() == 4) {
            chart_header_four_view.setVisibility(View.VISIBLE);

            chart_header_four_view.setData(nationList.get(localPosition).getSubType());

            chart_header_three_view.setVisibility(View.GONE);
        } else {
            chart_header_four_view.setVisibility(View.GONE);

            chart_header_three_view.setVisibility(View.VISIBLE);

            chart_header_three_view.setData(nationList.get(localPosition).getSubType());
        }


    }
}
