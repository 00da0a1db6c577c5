/*
 * Shows a row of three tappable type tabs, one highlighted at a time, labelled from the name
 * entries of list. It also declares the Typelistener callback that this view and ChartFourView
 * report to. A tap highlights its tab and passes the stored nationLocation and the tab index to
 * the listener. setData only swaps the list; the labels change on the next updateData call.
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

public class ChartThreeView extends LinearLayout implements View.OnClickListener{

    public Context mContext;  //上下文Context

    public RelativeLayout chart_second_three_first_layout;//排行榜下拉按钮
    public TextView chart_second_three_first_text;

    public RelativeLayout chart_second_three_second_layout;//排行榜下拉按钮
    public TextView chart_second_three_second_text;

    public RelativeLayout chart_second_three_third_layout;//排行榜下拉按钮
    public TextView chart_second_three_third_text;

    /**
     * Once non-empty, this needs at least three entries, since updateData reads indexes 0 to 2.
     */
    public List<Map<String,String>> list = new ArrayList<Map<String,String>>();//类型数据集合

    /**
     * Read only when the view is built, to choose the first highlighted tab.
     */
    public int location = 0; //当前选中的第几个按钮

    public int nationLocation = 0; //国家类型，默认0

    public Typelistener typelistener;

    /**
     * initView runs before mContext is set, so it uses the context argument.
     */
    public ChartThreeView(Context context) {
        super(context);
        initView(context);
        this.mContext = context;
    }


    public ChartThreeView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
        this.mContext = context;
    }

    /**
     * Must be set before any tap, since onClick calls it without a check.
     */
    public void setTypelistener(Typelistener typelistener){
        this.typelistener = typelistener;
    }

    public void setNationLocation(int nationLocation){
        this.nationLocation = nationLocation;
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.chart_second_three_layout, this);
        chart_second_three_first_layout = (RelativeLayout) findViewById(R.id.chart_second_three_first_layout);
        chart_second_three_second_layout = (RelativeLayout) findViewById(R.id.chart_second_three_second_layout);
        chart_second_three_third_layout = (RelativeLayout) findViewById(R.id.chart_second_three_third_layout);

        chart_second_three_first_text = (TextView) findViewById(R.id.chart_second_three_first_text);
        chart_second_three_second_text = (TextView) findViewById(R.id.chart_second_three_second_text);
        chart_second_three_third_text = (TextView) findViewById(R.id.chart_second_three_third_text);

        chart_second_three_first_layout.setOnClickListener(this);
        chart_second_three_second_layout.setOnClickListener(this);
        chart_second_three_third_layout.setOnClickListener(this);

        // list is still empty here, so only the colours are applied.
        updateData(location);
    }

    public void setData(List<Map<String,String>> mlist){
        this.list = mlist;
    }

    /**
     * Highlights the chosen tab and greys the other two. An index outside 0 to 2 changes no
     * colours, but the labels still refresh. For example, updateData(1) highlights the middle tab.
     */
    public void updateData(int mlocation){
        switch (mlocation){
            case 0:
                chart_second_three_first_text.setTextColor(Color.rgb(0,184,206));
                chart_second_three_second_text.setTextColor(Color.rgb(57,57,57));
                chart_second_three_third_text.setTextColor(Color.rgb(57,57,57));
                break;
            case 1:
                chart_second_three_second_text.setTextColor(Color.rgb(0,184,206));
                chart_second_three_first_text.setTextColor(Color.rgb(57,57,57));
                chart_second_three_third_text.setTextColor(Color.rgb(57,57,57));
                break;
            case 2:
                chart_second_three_third_text.setTextColor(Color.rgb(0,184,206));
                chart_second_three_first_text.setTextColor(Color.rgb(57,57,57));
                chart_second_three_second_text.setTextColor(Color.rgb(57,57,57));
                break;
        }

        if(list.size() != 0){
            chart_second_three_first_text.setText(list.get(0).get("name"));
            chart_second_three_second_text.setText(list.get(1).get("name"));
            chart_second_three_third_text.setText(list.get(2).get("name"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab container id maps to index 0, 1 or 2. The highlight is applied before the
        // listener hears of the change.
        switch (v.getId()){
            case R.id.chart_second_three_first_layout:
                updateData(0);
                typelistener.typeChange(nationLocation, 0);
                break;
            case R.id.chart_second_three_second_layout:
                updateData(1);
                typelistener.typeChange(nationLocation,1);
                break;
            case R.id.chart_second_three_third_layout:
                updateData(2);
                typelistener.typeChange(nationLocation,2);
                break;
        }
    }

    /**
     * Receives the nation type set on the view and the index of the tapped tab.
     */
    public interface Typelistener{
        void typeChange(int nationLocation,int mlocation);      //国家类型  类型
    }
}
