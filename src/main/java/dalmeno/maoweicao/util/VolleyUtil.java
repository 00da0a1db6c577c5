/*
 * Holds one Volley RequestQueue for the whole app; initialize must run before getRequestQueue,
 * which otherwise returns null.
 */
package dalmeno.maoweicao.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用的一个 Volley 请求队列;第一次 initialize 时创建。
 */
public class VolleyUtil {

    private static RequestQueue sRequestQueue;

    public static synchronized void initialize(Context context) {
        if (sRequestQueue == null) {
            // The application context keeps the queue from holding an Activity alive; later calls
            // keep the first queue.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

}
