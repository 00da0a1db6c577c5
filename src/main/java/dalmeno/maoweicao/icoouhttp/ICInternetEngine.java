/*
 * A process-wide singleton that sends form POSTs through the shared Volley queue and hands the raw
 * response text or the VolleyError to an IGBNetCallback. getIntance creates it once and
 * initializes VolleyUtil with the first caller's context; contexts passed later are ignored.
 */
package dalmeno.maoweicao.icoouhttp;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import dalmeno.maoweicao.util.VolleyUtil;

/**
 * 网络引擎:把表单 POST 放进 Volley 队列,应答原文或错误交给 IGBNetCallback(主线程)。
 */
public class ICInternetEngine {

    private static ICInternetEngine mEngine;

    private ICInternetEngine(Context context) {
        VolleyUtil.initialize(context);
    }

    public static synchronized ICInternetEngine getIntance(Context context) {
        if (mEngine == null) {
            mEngine = new ICInternetEngine(context);
        }
        return mEngine;
    }

    /**
     * POST 表单参数到 url;值为 null 的参数发成空串。
     */
    public void addPostTask(String url, Map<String, String> params, final IGBNetCallback callback) {
        // Copied into a new map before queuing, so later changes to params do not alter the
        // request body.
        final Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads the form here when it builds the body, which happens after the
                // request is queued.
                return form;
            }
        };
        request.setShouldCache(false);
        // A 10000 ms timeout, zero retries and a backoff multiplier of 1, so a timed-out POST is
        // reported as an error rather than sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        VolleyUtil.getRequestQueue().add(request);
    }

}
