/*
 * Shows NationBean entries as a horizontal strip of text tabs, with one position highlighted as
 * selected. A tap updates selectPosition, redraws every row so the highlight moves, and reports
 * the position to a NationListener set from outside. SetData fills the inherited data list. At
 * bind time, each row's position is compared with selectPosition to pick its style.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.NationBean;

import java.util.ArrayList;

public class HorizontalNationList extends HorizontalList implements DatableObject {
    /**
     * Index of the highlighted row; it starts at the first row and is not checked against the row
     * count.
     */
    public int selectPosition = 0;
    public Context mContext;
    public HorizontalNationList(Context context, @Nullable AttributeSet attrs) {
        // Passes "nation" before the base initView runs, so strips built from a layout get
        // 20-pixel spacing.
        super(context, attrs,"nation");
        initView(context);
    }
    public HorizontalNationList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    public HorizontalNationList(Context context,String type) {
        super(context,type);
        mContext = getContext();
        setSpacing(20);
        initView(context);
    }
    private void initView(Context context) {
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,200));
    }
    public static int ViewType(){
        return -9528;
    }
    @Override
    protected RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.horizontal_nation_item, null, false);
        RecyclerView.ViewHolder vh = new HorizontalNationListCell(view);
        super.BindClickEventForItem(vh);
        return vh;
    }
    @Override
    public void OnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HorizontalNationListCell cell = (HorizontalNationListCell)holder;
        Object data = this.data.get(position);
        cell.OnBindData(position,data);
        super.OnBindViewHolder(holder, position);
    }
    @Override
    public void SetData(Object obj) {
        if (obj != null && obj instanceof ArrayList && ((ArrayList)obj).size()!=0 && ((ArrayList)obj).get(0) instanceof NationBean) {
            ArrayList<NationBean> datas = (ArrayList<NationBean>)obj;
            data.clear();
            data.addAll(datas);
            dataAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void OnClickItem(RecyclerView.ViewHolder item, int position) {
        selectPosition = position;
        // A full refresh rebinds every visible row, so the old selected row returns to the
        // unselected style as the new one is highlighted.
        dataAdapter.notifyDataSetChanged();
        // setNationListener must be called before any tab is tapped, because the listener is
        // called here directly.
        nationListener.nationChanger(position);
    }
    /**
     * Only stores the index; rows change style on their next bind, such as after SetData or a
     * refresh.
     */
    public void setSelectPosition(int position){
        selectPosition = position;
    }
    public NationListener nationListener = null;
    public interface NationListener{
        void nationChanger(int position);
    }
    public void setNationListener(NationListener listener){
        nationListener = listener;
    }
    class HorizontalNationListCell extends RecyclerView.ViewHolder {
        TextView horizontal_item_nation;
        public HorizontalNationListCell(View itemView) {
            super(itemView);
            horizontal_item_nation = (TextView)itemView.findViewById(R.id.horizontal_item_nation);

        }
        public void OnBindData(int position, Object data) {
            NationBean obj = (NationBean)data;
            mContext = getContext();
            horizontal_item_nation.setText(obj.getChartType());
            // With selectPosition 2, rows 0 and 1 get the unclicked background and light grey text
            // (220,220,220), and row 2 gets the clicked background with white text. Both branches
            // set both properties, so a recycled cell never keeps its old style.
            if(position != selectPosition){
                horizontal_item_nation.setBackgroundResource(R.drawable.nation_text_bg_no_click);
                horizontal_item_nation.setTextColor(Color.rgb(220, 220, 220));
            }else{
                horizontal_item_nation.setBackgroundResource(R.drawable.nation_text_bg_click);
                horizontal_item_nation.setTextColor(Color.rgb(255, 255, 255));
            }
        }
    }
}
