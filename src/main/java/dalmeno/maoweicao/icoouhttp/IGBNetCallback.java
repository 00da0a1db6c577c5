/*
 * Callback pair for a Volley request: one method gets the error, the other the raw response
 * string.
 */
package dalmeno.maoweicao.icoouhttp;

import com.android.volley.VolleyError;

/**
 * 获取数据监听
 */
public interface IGBNetCallback {
    void onError(VolleyError error);
    void onResponse(String response);
}
