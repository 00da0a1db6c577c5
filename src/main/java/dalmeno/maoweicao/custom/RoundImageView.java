/*
 * Adds nothing to CircleImageView; both constructors only forward, so it is clipped to the same
 * circle.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形的图片按钮（帖子详情的回复按钮），画法同CircleImageView。
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
