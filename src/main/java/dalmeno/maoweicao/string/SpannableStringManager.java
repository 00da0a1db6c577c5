/*
 * Joins the pieces with a SpannableStringBuilder, which keeps each piece's own spans at their new
 * offsets.
 */
package dalmeno.maoweicao.string;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * 把几段带样式的文字按列表顺序拼成一段；不改动列表，可以重复调用。
 */
public class SpannableStringManager {

    public CharSequence spanString(List<ISpannableString> list) {
        // A new builder is made on each call, so an empty list yields an empty result.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (ISpannableString item : list) {
            builder.append(item.getSpannableString());
        }
        return builder;
    }
}
