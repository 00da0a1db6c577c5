/*
 * Shows ChartTypeBean entries as a one-row horizontal strip of text cells, each labelled with the
 * chart type name. SetData fills the inherited data list and refreshes the inherited adapter,
 * which calls back into OnCreateViewHolder and OnBindViewHolder here. Taps reach OnClickItem but
 * cause no action.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.ChartTypeBean;

import java.util.ArrayList;

public class HorizontalChartTypeList extends HorizontalList implements DatableObject {
    public Context mContext;
    public HorizontalChartTypeList(Context context) {
        super(context,"");
        mContext = getContext();
        initView(context);
    }
    public HorizontalChartTypeList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs,"");
        initView(context);
    }

    public HorizontalChartTypeList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context) {
        // Width fills the parent and height follows the cell content, unlike the fixed 600-pixel
        // height of the app and theme strips.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
    }
    public static int ViewType(){
        return -9528;
    }
    @Override
    protected RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent and not attached; the RecyclerView attaches the cell itself
        // after it is returned.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.chart_type_item_layout, null, false);
        RecyclerView.ViewHolder vh = new ChartTypeCell(view);
        super.BindClickEventForItem(vh);
        return vh;
    }
    @Override
    public void OnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChartTypeCell cell = (ChartTypeCell)holder;
        Object data = this.data.get(position);
        cell.OnBindData(position,data);
        super.OnBindViewHolder(holder, position);
    }
    @Override
    public void SetData(Object obj) {
        // Replaces the rows only for a non-empty ArrayList whose first element is a ChartTypeBean.
        // Null, empty or other input leaves the current rows in place, and later elements are not
        // checked.
        if (obj != null && obj instanceof ArrayList && ((ArrayList)obj).size()!=0 && ((ArrayList)obj).get(0) instanceof ChartTypeBean) {
            ArrayList<ChartTypeBean> datas = (ArrayList<ChartTypeBean>)obj;
            data.clear();
            data.addAll(datas);
            dataAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Empty override: each cell still has the list as its click listener, but a tap does nothing.
     */
    @Override
    protected void OnClickItem(RecyclerView.ViewHolder item, int position) {

    }
    class ChartTypeCell extends RecyclerView.ViewHolder {
        TextView chart_type_item_text;
        public ChartTypeCell(View itemView) {
            super(itemView);
            chart_type_item_text = (TextView)itemView.findViewById(R.id.chart_type_item_text);

        }
        public void OnBindData(int position, Object data) {
            ChartTypeBean obj = (ChartTypeBean)data;
            mContext = getContext();
            chart_type_item_text.setText(obj.getChartTypeName());
        }
    }
}
