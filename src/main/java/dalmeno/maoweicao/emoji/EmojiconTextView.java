/*
 * Only forwards its two constructors to TextView, so it can be created in code or inflated from
 * XML with attributes.
 */
package dalmeno.maoweicao.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示评论里表情字符的TextView（表情是Unicode字符，系统字体直接画出）。
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
