/*
 * Merges Volley's success and error callbacks so one object can receive both outcomes of a
 * request.
 */
package dalmeno.maoweicao.util;

import com.android.volley.Response;

public interface ResponseListener<T> extends Response.ErrorListener,
        Response.Listener<T> {
}
