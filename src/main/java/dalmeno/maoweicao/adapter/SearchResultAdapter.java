/*
 * Shows game-name suggestions for a search keyword and colours the matched part of each name.
 * getView matches the keyword against the name, first as typed and then in two case variants. It
 * splits the name into normal, green and normal text-appearance spans around the first match.
 * Names with no match are shown without spans. Row views are ViewHolder LinearLayouts that inflate
 * their layout by resource name.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Set once by the constructor and used to highlight every row.
     */
    public String keyWord = "";
    public List<SuggestionGameBean> list;

    public SearchResultAdapter(Context context, List<SuggestionGameBean> mlist, String keyword) {
        this.mContext = context;
        // Keeps the caller's list as given, so getCount follows later changes the caller makes to
        // it.
        this.list = mlist;
        this.keyWord = keyword;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(mContext);
            convertView = viewHolder;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String searchResult = list.get(position).getGameName();
        // A fresh SpannableString for each bind, so a recycled row keeps no spans from its last
        // name.
        SpannableString styledText = new SpannableString(searchResult);
        // Tries the keyword as given, then lower case, then the upper case of that. Each row
        // starts again from keyWord as given. For example, keyword
        // "ABC" fails on "abc game", becomes "abc", and matches at 0.
        String key = keyWord;
        int order = searchResult.indexOf(key);
        if (order == -1) {
            key = key.toLowerCase();
            order = searchResult.indexOf(key);
            if (order == -1) {
                key = key.toUpperCase();
                order = searchResult.indexOf(key);
            }
        }
        // For example, key "abc" at 0 in "abc game" gives normal over 0–0, green over 0–3 and
        // normal over 3–8. Using key.length() after the case changes keeps the green span the
        // length of the text that was found.
        if (order > -1) {
            styledText.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_normal")), 0, order, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_green")), order, order + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_normal")), order + key.length(), searchResult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // BufferType.SPANNABLE makes the TextView keep the text in spannable form.
        viewHolder.search_result_item_text.setText(styledText, TextView.BufferType.SPANNABLE);
        return convertView;
    }

    public class ViewHolder extends LinearLayout {
        public ImageView search_result_item_img;
        public TextView search_result_item_text;

        public ViewHolder(Context context) {
            super(context);
            InitView(context);
        }

        public ViewHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            // The layout and view ids are looked up by resource name at runtime through
            // ResourceUtil.
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "search_result_item_layout"), this);
            search_result_item_img = (ImageView) findViewById(ResourceUtil.getId(context, "search_result_item_img"));
            search_result_item_text = (TextView) findViewById(ResourceUtil.getId(mContext, "search_result_item_text"));
        }
    }
}
