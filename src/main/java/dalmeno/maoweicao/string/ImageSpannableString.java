/*
 * Wraps the placeholder text in a SpannableString whose characters are all covered by one
 * ImageSpan, so the icon is drawn in place of the text.
 */
package dalmeno.maoweicao.string;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 图标（精华、置顶、楼主）：图片画在占位的文字（几个空格）上。
 */
public class ImageSpannableString implements ISpannableString {
    private final SpannableString span;

    public ImageSpannableString(Context context, String text, int drawableRes) {
        span = new SpannableString(text);
        // Empty text gets no span, leaving an empty piece that adds nothing when the pieces are
        // joined.
        if (span.length() > 0) {
            span.setSpan(new ImageSpan(context, drawableRes, ImageSpan.ALIGN_BASELINE),
                    0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public CharSequence getSpannableString() {
        return span;
    }
}
