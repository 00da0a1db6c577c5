/*
 * A section header row that inflates a title TextView and opens a screen when it is clicked. The
 * title comes from an XML attribute, SetTitle or a String passed to SetData. Clicking anywhere on
 * the cell compares the shown title text with a fixed set of section names. Each match starts its
 * activity, most with flag and category extras, and a title that matches none does nothing. A
 * second XML attribute is kept as user data and returned by GetUserData.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.CriticRankActivity;
import dalmeno.maoweicao.activity.FindAppCategoryActivity;
import dalmeno.maoweicao.activity.FindAppointActivity;
import dalmeno.maoweicao.activity.SuggestionGamerActivity;
import dalmeno.maoweicao.activity.TopicCategoryActivity;

/**
 * 数据拥有类，用于自动随ListView的转动而设置的数据
 */
public class ListViewSectionCell extends LinearLayout implements DatableObject, View.OnClickListener {
    private TextView _title;

    /**
     * 类型标记，int
     */
    public static int ViewType() {
        // The fixed tag differs from the value ImageBanner.ViewType returns.
        return -9527;
    }

    public ListViewSectionCell(Context context) {
        super(context);
        InitView(context);
    }

    /**
     * InitAttrs must run after InitView, because the title attribute is written into the _title
     * view that InitView creates.
     */
    public ListViewSectionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
        InitAttrs(attrs);
    }

    private void InitView(Context context) {
        inflate(context, R.layout.listview_section_cell, this);
        _title = (TextView) findViewById(R.id.listview_section_cell_title);

        // The whole cell, not just the title text, reacts to clicks.
        this.setOnClickListener(this);
    }

    //设置cell预先传入的参数
    private String _userData;        //作为扩展用的

    private void InitAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ListViewSectionCell);
            // Only the attributes actually set are visited. Case 0 and case 1 compare the
            // attribute's position in the ListViewSectionCell styleable: the first sets the title
            // and the second the user data.
            for (int idx = 0; idx < typedArray.getIndexCount(); idx++) {
                int attr = typedArray.getIndex(idx);
                switch (attr) {
                    case 0:
                        _title.setText(typedArray.getString(idx));
                        break;
                    case 1:
                        _userData = typedArray.getString(idx);
                        break;
                }
            }
            // Recycling returns the array to the framework's pool, so it must not be read after
            // this.
            typedArray.recycle();
        }
    }

    public void SetTitle(String str) {
        _title.setText(str);
    }

    @Override
    public void SetData(Object obj) {
        // Values that are not Strings, null included, are ignored, and the title stays unchanged.
        if (obj instanceof String)
            _title.setText((String) obj);
    }

    public String GetUserData() {
        return _userData;
    }


    @Override
    public void onClick(View v) {
        // Routing depends on the exact displayed text. If a title is renamed in the layout or the
        // data, its click does nothing. For example, "热门游戏" opens FindAppCategoryActivity with
        // category "newhot".
        if (_title.getText().equals("每日新游")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), FindAppCategoryActivity.class);
            intent.putExtra("flag", "每日新游");
            intent.putExtra("category", "new");
            getContext().startActivity(intent);
        } else if (_title.getText().equals("热门游戏")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), FindAppCategoryActivity.class);
            intent.putExtra("flag", "热门游戏");
            intent.putExtra("category", "newhot");
            getContext().startActivity(intent);
        } else if (_title.getText().equals("新游预约")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), FindAppointActivity.class);
            intent.putExtra("category", "future");
            intent.putExtra("flag", "新游预约");
            getContext().startActivity(intent);
        } else if (_title.getText().equals("往期专题")) {
            // The topic list and the ranking screen below are started with no extras. The other
            // matches send at least a flag.
            Intent intent = new Intent();
            intent.setClass(getContext(), TopicCategoryActivity.class);
            getContext().startActivity(intent);
        } else if (_title.getText().equals("玩家推荐")) {
            Intent intent = new Intent();
            String flag = "玩家推荐";
            intent.putExtra("flag", flag);
            intent.setClass(getContext(), SuggestionGamerActivity.class);
            getContext().startActivity(intent);
        } else if (_title.getText().equals("达人榜")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), CriticRankActivity.class);
            getContext().startActivity(intent);
        } else if (_title.getText().equals("内测游戏")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), FindAppCategoryActivity.class);
            intent.putExtra("flag", "内测游戏");
            intent.putExtra("category", "beta");
            getContext().startActivity(intent);
        } else if (_title.getText().equals("猫奴的后花园")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), FindAppCategoryActivity.class);
            intent.putExtra("flag", "猫奴的后花园");
            intent.putExtra("category", "extend");
            getContext().startActivity(intent);
        }
    }
}
