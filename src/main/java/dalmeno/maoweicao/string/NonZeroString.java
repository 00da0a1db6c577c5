/*
 * Blanks a count string that is null or exactly "0"; anything else, even " 0" or "00", passes
 * through unchanged.
 */
package dalmeno.maoweicao.string;

/**
 * 计数文字：0或空时不显示。
 */
public class NonZeroString {

    /**
     * @return "0"、null或""时返回""，否则原样返回
     */
    public static String formatString(String count) {
        if (count == null || count.equals("0")) {
            return "";
        }
        return count;
    }
}
