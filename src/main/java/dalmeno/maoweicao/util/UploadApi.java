/*
 * Queues a PostUploadRequest that sends the given image files to the forum image path. The
 * listener receives the response or the error.
 */
package dalmeno.maoweicao.util;

import com.android.volley.Request;

import java.util.List;

public class UploadApi {

    public static void uploadImg(List<FileParams> imgFiles, ResponseListener responseListener){
        Request<String> request = new PostUploadRequest(HttpConstant.DOMAIN + "/forum/upImages", imgFiles, responseListener);
        VolleyUtil.getRequestQueue().add(request);
    }

}
