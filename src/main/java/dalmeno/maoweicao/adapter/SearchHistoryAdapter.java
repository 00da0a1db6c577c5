/*
 * Lists search-history strings for an AdapterView. Callers change the rows through getDataList,
 * and each row is a ViewHolder LinearLayout that inflates its layout by name through ResourceUtil.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * The rows to show; getDataList returns this same list.
     */
    public List<String> list = new ArrayList<>();

    public List<String> getDataList() {
        return list;
    }

    public SearchHistoryAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows read their text from list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder is the row view itself and is set as its own tag, so a recycled
            // convertView leads back to it.
            viewHolder = new ViewHolder(mContext);
            convertView = viewHolder;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setHistoryData((String) (list.get(position)));
        return convertView;
    }

    public class ViewHolder extends LinearLayout {
        public ViewHolder(Context context) {
            super(context);
            InitView(context);
        }

        public ViewHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        public TextView search_history_search_content;

        void InitView(Context context) {
            // The layout and the view id are looked up by resource name at runtime through
            // ResourceUtil.
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "search_history_item_layout"), this);
            search_history_search_content = (TextView) findViewById(ResourceUtil.getId(context, "search_history_search_content"));
        }

        public void setHistoryData(String content) {
            search_history_search_content.setText(content);
        }
    }
}
