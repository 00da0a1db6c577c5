/*
 * Keeps a context in a lazily created, process-wide instance; getInstance keeps the first context
 * it is given and ignores any later ones.
 */
package dalmeno.maoweicao.icoouhttp;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Handler;

public class URLAvailability {

    public static URLAvailability murlUrlAvailability;

    private static HttpURLConnection con;
    private static URL url;
    private static int state = -1;
    public Context mContext;

    /**
     * Per the import, this Handler is java.util.logging.Handler, not Android's.
     */
    public Handler mHandler = null;

    public URLAvailability(Context context) {
        mContext = context;
    }

    public static URLAvailability getInstance(Context mContext) {

        if (murlUrlAvailability == null) {
            murlUrlAvailability = new URLAvailability(mContext);
        }
        return murlUrlAvailability;
    }

}
