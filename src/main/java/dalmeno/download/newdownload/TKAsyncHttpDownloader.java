/*
 * Streams an HTTP GET from a byte offset to a Delegate on OkHttp's callback thread. Set it up with
 * the chained url, delegate and startPosition setters, then call begin. The delegate gets the
 * Response first, then each chunk of body bytes, and last either complete or failed. Cancel
 * detaches the delegate before cancelling the call, so the read loop and the failure callbacks,
 * which check the field first, stop reporting.
 */
package dalmeno.download.newdownload;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TKAsyncHttpDownloader {
    private String _url;
    private Delegate _delegate;
    private OkHttpClient _httpClient;
    private Call _httpClientCall;
    private long _startFrom = 0;
    /**
     * One 10 KB buffer is reused for every read and handed to OnTKAsyncHttpData, so a delegate
     * must use or copy the bytes before returning, since the next read overwrites them.
     */
    private byte[] buffer = new byte[10 * 1024];

    public interface Delegate{
        public void OnTKAsyncHttpData(byte[] content, int length);
        public void OnTKAsyncHttpResponse(okhttp3.Response response);
        public void OnTKAsyncHttpComplete();
        public void OnTKAsyncHttpFailed(Exception e);
    }

    public TKAsyncHttpDownloader url(String fileUrl) {
        _url = fileUrl;
        return this;
    }

    public TKAsyncHttpDownloader delegate(Delegate delegateObj) {
        _delegate = delegateObj;
        return this;
    }

    public TKAsyncHttpDownloader startPosition(long pos) {
        _startFrom = pos;
        return this;
    }

    /**
     * url must be set before this; a new client with a 10 s connect and 20 s read timeout is built
     * on each call.
     */
    public TKAsyncHttpDownloader begin() {
        _httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(_url)
                .addHeader("RANGE", "bytes=" + _startFrom + "-")
                .build();
        _httpClientCall = _httpClient.newCall(request);
        // enqueue returns at once, and both callbacks below run on an OkHttp worker thread, not
        // the caller's.
        _httpClientCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (_delegate != null)
                    _delegate.OnTKAsyncHttpFailed(e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (_delegate != null) {
                    // A non-2xx status is reported as a failure with a null exception, so
                    // delegates cannot rely on the argument being non-null.
                    if (!response.isSuccessful()) {
                        response.close();
                        _delegate.OnTKAsyncHttpFailed(null);
                    }
                    else {
                        _delegate.OnTKAsyncHttpResponse(response);
                        // The body is read to the end synchronously on this callback thread, after
                        // the delegate has seen the headers.
                        BeginReadDataThread(response);
                    }
                } else {
                    response.close();
                }
            }
        });
        return this;
    }

    public void BeginReadDataThread(Response response) throws IOException {
        response.headers();
        ResponseBody body = response.body();
        InputStream is = body.byteStream();
        int readSize;
        try {
            // read returns -1 at end of stream, which ends the loop; the stream is closed in
            // finally on both paths.
            while ((readSize = is.read(buffer)) > 0) {
                if (_delegate != null) {
                    _delegate.OnTKAsyncHttpData(buffer, readSize);
                }
            }
        } catch (IOException e) {
            if (_delegate != null)
                _delegate.OnTKAsyncHttpFailed(e);
            return;
        } finally {
            is.close();
        }
        // Complete is reported only when the whole body was read without an IOException.
        if (_delegate != null)
            _delegate.OnTKAsyncHttpComplete();
    }

    /**
     * Needs begin to have run first, because _httpClientCall is only assigned there.
     */
    public void Cancel() {
        _delegate = null;
        _httpClientCall.cancel();
    }
}
