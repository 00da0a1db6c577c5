/*
 * Only forwards its two constructors to EditText, so it can be created in code or inflated from
 * XML with attributes.
 */
package dalmeno.maoweicao.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 评论输入框，可插入表情字符（表情是Unicode字符，系统字体直接画出）。
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
