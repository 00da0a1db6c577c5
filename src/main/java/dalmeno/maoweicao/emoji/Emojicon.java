/*
 * Wraps one Unicode code point as a string; Character.toChars yields a surrogate pair for code
 * points above U+FFFF.
 */
package dalmeno.maoweicao.emoji;

/**
 * 一个表情（Unicode表情字符）。
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(int codePoint) {
        this.emoji = new String(Character.toChars(codePoint));
    }

    public String getEmoji() {
        return emoji;
    }
}
