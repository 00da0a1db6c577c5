/*
 * A LinearLayout that, from either constructor, inflates the layout named no_message_layout into
 * itself, with the layout id resolved by name through ResourceUtil.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dalmeno.maoweicao.util.ResourceUtil;

public class NoMessageLayout extends LinearLayout {
    public Context mContext;
    public NoMessageLayout(Context context) {
        super(context);
        mContext = context;
        InitView();
    }

    public NoMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        InitView();
    }

    /**
     * Each call adds the layout's views to this view again, so calling it once more duplicates
     * them.
     */
    public void InitView() {
        inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "no_message_layout"),this);
    }

}
