/*
 * Shows a row of four tappable type tabs, one highlighted at a time, with labels taken from the
 * name entries of list. A tap highlights its tab through updateData. It then reports the tab
 * index, together with the stored nationLocation, to the listener, which uses ChartThreeView's
 * Typelistener interface. setData only replaces the list; the labels change on the next updateData
 * call.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartFourView extends LinearLayout implements View.OnClickListener{

    public Context mContext;  //上下文Context

    public RelativeLayout chart_second_four_first_layout;//排行榜下拉按钮
    public TextView chart_second_four_first_text;

    public RelativeLayout chart_second_four_second_layout;//排行榜下拉按钮
    public TextView chart_second_four_second_text;

    public RelativeLayout chart_second_four_third_layout;//排行榜下拉按钮
    public TextView chart_second_four_third_text;

    public RelativeLayout chart_second_four_fourth_layout;//排行榜下拉按钮
    public TextView chart_second_four_fourth_text;

    /**
     * Once non-empty, this needs at least four entries, since updateData reads indexes 0 to 3.
     */
    public List<Map<String,String>> list = new ArrayList<Map<String,String>>();//类型数据集合

    /**
     * Read only when the view is built, to pick the tab highlighted first (0, the first tab).
     */
    public int location = 0; //当前选中的第几个按钮

    /**
     * Passed unchanged as the first argument of every typeChange call.
     */
    public int nationLocation = 0; //国家类型，默认0

    public ChartThreeView.Typelistener typelistener;

    /**
     * initView runs before mContext is set, so it works from the context argument.
     */
    public ChartFourView(Context context) {
        super(context);
        initView(context);
        this.mContext = context;
    }


    public ChartFourView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
        this.mContext = context;
    }

    /**
     * Must be set before a tab is tapped, since onClick calls it without a check.
     */
    public void setTypelistener(ChartThreeView.Typelistener typelistener){
        this.typelistener = typelistener;
    }

    public void setNationLocation(int nationLocation){
        this.nationLocation = nationLocation;
    }

    /**
     * Inflates the four-tab layout into this view, finds each tab container and its label, and
     * registers this view as the click handler for the containers.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.chart_second_four_layout, this);
        chart_second_four_first_layout = (RelativeLayout) findViewById(R.id.chart_second_four_first_layout);
        chart_second_four_second_layout = (RelativeLayout) findViewById(R.id.chart_second_four_second_layout);
        chart_second_four_third_layout = (RelativeLayout) findViewById(R.id.chart_second_four_third_layout);
        chart_second_four_fourth_layout = (RelativeLayout) findViewById(R.id.chart_second_four_fourth_layout);

        chart_second_four_first_text = (TextView) findViewById(R.id.chart_second_four_first_text);
        chart_second_four_second_text = (TextView) findViewById(R.id.chart_second_four_second_text);
        chart_second_four_third_text = (TextView) findViewById(R.id.chart_second_four_third_text);
        chart_second_four_fourth_text = (TextView) findViewById(R.id.chart_second_four_fourth_text);

        chart_second_four_first_layout.setOnClickListener(this);
        chart_second_four_second_layout.setOnClickListener(this);
        chart_second_four_third_layout.setOnClickListener(this);
        chart_second_four_fourth_layout.setOnClickListener(this);

        // Applies the initial highlight; list is still empty here, so no labels are set.
        updateData(location);
    }

    public void setData(List<Map<String,String>> mlist){
        this.list = mlist;
    }

    /**
     * Gives the chosen tab the highlight colour and every other tab the normal colour. An index
     * outside 0 to 3 changes no colours, but the labels still refresh. For example, updateData(2)
     * highlights the third tab and greys the first, second and fourth.
     */
    public void updateData(int mlocation){
        switch (mlocation){
            case 0:
                chart_second_four_first_text.setTextColor(Color.rgb(0,184,206));
                chart_second_four_second_text.setTextColor(Color.rgb(57,57,57));
                chart_second_four_third_text.setTextColor(Color.rgb(57,57,57));
                chart_second_four_fourth_text.setTextColor(Color.rgb(57,57,57));
                break;
            case 1:
                chart_second_four_second_text.setTextColor(Color.rgb(0,184,206));
                chart_second_four_first_text.setTextColor(Color.rgb(57,57,57));
                chart_second_four_third_text.setTextColor(Color.rgb(57,57,57));
                chart_second_four_fourth_text.setTextColor(Color.rgb(57,57,57));
                break;
            case 2:
                chart_second_four_third_text.setTextColor(Color.rgb(0,184,206));
                chart_second_four_first_text.setTextColor(Color.rgb(57,57,57));
                chart_second_four_second_text.setTextColor(Color.rgb(57,57,57));
                chart_second_four_fourth_text.setTextColor(Color.rgb(57,57,57));
                break;
            case 3:
                chart_second_four_fourth_text.setTextColor(Color.rgb(0,184,206));
                chart_second_four_first_text.setTextColor(Color.rgb(57,57,57));
                chart_second_four_second_text.setTextColor(Color.rgb(57,57,57));
                chart_second_four_third_text.setTextColor(Color.rgb(57,57,57));
                break;
        }

        // An empty list leaves the labels as the layout defines them.
        if(list.size() != 0){
            chart_second_four_first_text.setText(list.get(0).get("name"));
            chart_second_four_second_text.setText(list.get(1).get("name"));
            chart_second_four_third_text.setText(list.get(2).get("name"));
            chart_second_four_fourth_text.setText(list.get(3).get("name"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab's container id maps to its index, 0 to 3. Highlighting comes before the
        // listener call, so the tab is already marked when the listener runs.
        switch (v.getId()){
            case R.id.chart_second_four_first_layout:
                updateData(0);
                typelistener.typeChange(nationLocation, 0);
                break;
            case R.id.chart_second_four_second_layout:
                updateData(1);
                typelistener.typeChange(nationLocation,1);
                break;
            case R.id.chart_second_four_third_layout:
                updateData(2);
                typelistener.typeChange(nationLocation,2);
                break;
            case R.id.chart_second_four_fourth_layout:
                updateData(3);
                typelistener.typeChange(nationLocation,3);
                break;
        }
    }
}
