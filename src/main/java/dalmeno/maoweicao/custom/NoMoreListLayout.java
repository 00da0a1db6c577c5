/*
 * A LinearLayout that, from either constructor, inflates the layout named list_nomore_layout into
 * itself, with the layout id resolved by name through ResourceUtil.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dalmeno.maoweicao.util.ResourceUtil;

public class NoMoreListLayout extends LinearLayout {
    public NoMoreListLayout(Context context) {
        super(context);
        InitView(context);
    }

    public NoMoreListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    void InitView(Context context) {
        inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "list_nomore_layout"),this);
    }
}
