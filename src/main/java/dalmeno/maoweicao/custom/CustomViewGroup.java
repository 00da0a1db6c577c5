/*
 * A LinearLayout that only inflates custom_viewgroup_layout into itself.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import dalmeno.maoweicao.R;

public class CustomViewGroup extends LinearLayout {
    public Context mContext;
    public CustomViewGroup(Context context) {
        super(context);
        mContext=context;
        initView(context);
    }

    public CustomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView(context);
    }

    public void initView(Context context){
        // Inflates with mContext, so both constructors set it before calling initView.
        View.inflate(mContext, R.layout.custom_viewgroup_layout,this);
    }
}
