/*
 * A RelativeLayout that inflates the layout named no_data_collect_layout, the same layout
 * NoCollectView uses, into its own children.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dalmeno.maoweicao.util.ResourceUtil;

public class NoCommentView extends RelativeLayout{

    public NoCommentView(Context context) {
        super(context);
    }

    public NoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    void InitView(Context context) {
                // Passing this as the root attaches the inflated views directly under this layout.
                inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "no_data_collect_layout"),this);

    }
}
