/*
 * Holds plain text, with null turned into an empty string, and returns it as a String that carries
 * no spans.
 */
package dalmeno.maoweicao.string;

import android.content.Context;

/**
 * 普通文字（标题、正文），不加样式。
 */
public class TextSpannableString implements ISpannableString {
    private final String text;

    public TextSpannableString(Context context, String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public CharSequence getSpannableString() {
        return text;
    }
}
