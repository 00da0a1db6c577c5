/*
 * Each implementation returns one finished piece, styled or plain, which SpannableStringManager
 * appends as it is.
 */
package dalmeno.maoweicao.string;

/**
 * 一段带样式的文字，由SpannableStringManager按顺序拼起来。
 */
public interface ISpannableString {
    CharSequence getSpannableString();
}
