/*
 * Backs a suggestion dropdown of game names. Callers fill the list through getDataList. getView
 * shows each entry in an AutoCell, and a tap on a cell passes its position to
 * autoClickListener.SelectItem. The Filter does not narrow anything by the typed prefix: it hands
 * back the whole current list and then notifies whether any rows exist. What appears is therefore
 * exactly what the caller last put into the list.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SuggestionGameBean;

import java.util.ArrayList;
import java.util.List;

public class AutoAdapter extends BaseAdapter implements Filterable,  AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * The constructor replaces this list again. The field is changed only by the constructor and
     * getDataList.
     */
    private List<SuggestionGameBean> list = new ArrayList<SuggestionGameBean>();
    public AutoClickListener autoClickListener;
    private ArrayFilter mFilter;


    public interface AutoClickListener {
        public abstract void SelectItem(int position);
    }


    public AutoAdapter(Context context, AutoClickListener autoClickListener) {
        mContext = context;
        this.autoClickListener = autoClickListener;
        list = new ArrayList<SuggestionGameBean>();
    }

    /**
     * Returns the adapter's own list, so items the caller adds are what getCount and getView read.
     * An empty list is swapped for a fresh empty one, which becomes the field.
     */
    public List<SuggestionGameBean> getDataList() {
        if (list.size() == 0 || list == null) {
            list = new ArrayList<SuggestionGameBean>();
        }
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AutoCell cell;
        // This adapter only ever creates AutoCell rows, so a recycled view can be cast back
        // safely.
        if (convertView == null) {
            cell = new AutoCell(mContext);
            convertView = cell;
        } else {
            cell = (AutoCell) convertView;
        }
        cell.setAutoCellInfo(list.get(position));
        // The click handler is replaced on each bind so it carries the row's current position.
        cell.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                autoClickListener.SelectItem(position);

            }
        });
        return convertView;
    }

    /**
     * Inflates its row layout directly into itself and keeps a reference to the single text view.
     */
    public class AutoCell extends LinearLayout {
        public TextView auto_item_textview;

        public AutoCell(Context context) {
            super(context);
            InitView(context);
        }

        public AutoCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        public void InitView(Context context) {
            LayoutInflater.from(getContext()).inflate(R.layout.auto_item_layout, this);
            auto_item_textview = (TextView) findViewById(R.id.auto_item_textview);
        }

        public void setAutoCellInfo(SuggestionGameBean bean) {
            auto_item_textview.setText(bean.getGameName());
        }
    }

  @Override
    public Filter getFilter() {
        // Created on first request; after that the same filter instance is returned.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    public class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if(list.size()!=0){
                results.values = list;
                results.count =  list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty result refreshes the rows. A count of 0 tells the view that the data is
            // no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
