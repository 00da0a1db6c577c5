/*
 * Backs a ListView of AppBean entries plus one extra row after the last entry, using the same
 * three-type scheme as the other paged list adapters. Rows below list.size() become RecruitCell
 * views, which inflate recruit_item_layout and find the image, name, type, status and time views.
 * getView passes each AppBean to SetRecruitInfo. The trailing row is the "no more" footer while
 * isShow is true and a hidden empty view otherwise. getItem and getItemId both read the appid of
 * the entry at a position.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.custom.CustomDialog;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecruitAdapter extends BaseAdapter {

    public Context mContext;
    public List<AppBean> list = new ArrayList<>();
    public CustomDialog customDialog;
    public String name = "";

    public RecruitAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The +1 is the trailing footer or empty row; 3 apps give 4 rows, with position 3 as the
        // extra row.
        return this.list.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Parses the appid to an Integer. Only positions below list.size() are valid here; the
        // trailing row has no entry.
        return Integer.valueOf(list.get(i).getAppid());
    }

    public List<AppBean> getDataList() {
        return this.list;
    }

    @Override
    public long getItemId(int i) {
        // The trailing row reports id 0, and every other row reports its parsed appid. For
        // example, with 3 apps, position 3 gives 0 and position 1 gives list.get(1)'s appid.
        return (i == getDataList().size())?0:Integer.valueOf(list.get(i).getAppid());
    }

    public boolean isShow = false;

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are type 1. The trailing position is type 2 when isShow is
        // set, otherwise BaseAdapter's default type 0.
        if (list != null && position < list.size()) {
            return 1;
        } else if (isShow) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    public boolean getIsShow() {
        return isShow;
    }

    @Override
    public int getViewTypeCount() {
        // Covers types 0, 1 and 2 so ListView recycles each shape only into rows of the same type.
        return 3;
    }


    public void SetName(String _name) {
        name = _name;
    }

    /**
     * Serves as both the row view and the holder: the recruit layout is inflated into this
     * LinearLayout and its children are cached in the public fields.
     */
    public class RecruitCell extends LinearLayout {
        public CircleImageView recruit_item_image;
        public TextView recruit_item_name;
        public TextView recruit_item_type;
        public TextView recruit_item_status;
        public TextView recruit_item_time;

        public RecruitCell(Context context) {
            super(context);
            InitView(context);
        }

        public RecruitCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            // Inflating with this as root attaches the layout's children, so the lookups below
            // find them; ids are resolved by name through ResourceUtil.
            LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "recruit_item_layout"), this);

            recruit_item_image = (CircleImageView)findViewById(ResourceUtil.getId(mContext, "recruit_item_image"));
            recruit_item_name = (TextView)findViewById(ResourceUtil.getId(mContext, "recruit_item_name"));
            recruit_item_type = (TextView)findViewById(ResourceUtil.getId(mContext, "recruit_item_type"));
            recruit_item_status = (TextView)findViewById(ResourceUtil.getId(mContext, "recruit_item_status"));
            recruit_item_time = (TextView)findViewById(ResourceUtil.getId(mContext, "recruit_item_time"));

        }

        public void SetRecruitInfo(final AppBean app) {
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        int TYPE = getItemViewType(i);
        switch (TYPE) {

            case 1:

                RecruitCell cell;
                // A recycled view carries its RecruitCell as its tag; ListView only hands back
                // views of the same type here.
                if (view == null) {
                    cell = new RecruitCell(mContext);
                    view = cell;
                    view.setTag(cell);
                } else {
                    cell = (RecruitCell) view.getTag();
                }

                cell.SetRecruitInfo(list.get(i));
                int appid = Integer.valueOf(list.get(i).getAppid());

                break;
            // The footer comes from list_nomore_layout; its tag holder has no fields, so nothing
            // is bound on reuse.
            case 2:
                IndividualCategoryAdapter.noMoreCell noMoreCell;
                IndividualCategoryAdapter.noMoreCell oneCell;
                if (view == null) {
                    LayoutInflater layoutInflater = ((Activity)mContext)
                            .getLayoutInflater();
                    view = layoutInflater.
                            inflate(R.layout.list_nomore_layout, null);

                    oneCell = new IndividualCategoryAdapter.noMoreCell();
                    view.setTag(oneCell);
                } else {
                    noMoreCell = (IndividualCategoryAdapter.noMoreCell) view.getTag();


                }
                break;
            // Type 0, used when isShow is false, is an empty layout kept GONE so the trailing row
            // takes no space.
            default:
                if (view == null) {

                    LayoutInflater layoutInflater = ((Activity)mContext)
                            .getLayoutInflater();
                    view = layoutInflater.
                            inflate(R.layout.list_empty_layout, null);
                    view.setVisibility(View.GONE);

                }
                view.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    static class noMoreCell {
    }
}
