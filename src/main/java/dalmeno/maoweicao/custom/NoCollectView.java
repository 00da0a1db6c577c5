/*
 * A RelativeLayout that fills itself, from either constructor, with the layout resource named
 * no_data_collect_layout. That layout's id is resolved from the name through ResourceUtil.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dalmeno.maoweicao.util.ResourceUtil;

public class NoCollectView extends RelativeLayout{

    public NoCollectView(Context context) {
        super(context);
        InitView(context);
    }

    public NoCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    void InitView(Context context) {
                inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "no_data_collect_layout"),this);

    }
}
