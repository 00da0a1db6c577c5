/*
 * Builds the coloured nickname piece shown before a nested reply's text, using the light_green
 * colour resource.
 */
package dalmeno.maoweicao.string;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import dalmeno.maoweicao.R;

/**
 * 楼中楼回复前面的“昵称:”，用绿色突出。
 */
public class ReplySpannableString implements ISpannableString {
    private final SpannableString span;

    public ReplySpannableString(Context context, String nickName) {
        // Null becomes an empty piece. An empty piece is left unstyled, because a span over zero
        // characters would have nothing to colour.
        span = new SpannableString(nickName == null ? "" : nickName);
        if (span.length() > 0) {
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.light_green)),
                    0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public CharSequence getSpannableString() {
        return span;
    }
}
